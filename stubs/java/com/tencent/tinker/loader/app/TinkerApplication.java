package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemClock;

/**
 * Stand-in for Tinker's TinkerApplication (hot-patch loader, not served): loads no patch. It
 * creates the application-like class named by the subclass through its
 * (Application, int, boolean, long, long, Intent) constructor and passes attachBaseContext,
 * onCreate, onConfigurationChanged and onTerminate on to it.
 */
public abstract class TinkerApplication extends Application {

    private final int mTinkerFlags;
    private final String mDelegateClassName;
    private final boolean mTinkerLoadVerifyFlag;
    private final long mStartElapsedTime = SystemClock.elapsedRealtime();
    private final long mStartMillisTime = System.currentTimeMillis();
    private DefaultApplicationLike mApplicationLike;

    /**
     * loaderClassName is ignored; the real application loads that loader to apply any patch before
     * the delegate is created.
     */
    protected TinkerApplication(int tinkerFlags, String delegateClassName, String loaderClassName,
                                boolean tinkerLoadVerifyFlag) {
        mTinkerFlags = tinkerFlags;
        mDelegateClassName = delegateClassName;
        mTinkerLoadVerifyFlag = tinkerLoadVerifyFlag;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Class<?> delegateClass = Class.forName(mDelegateClassName, false, getClass().getClassLoader());
            // The empty Intent stands where the real class passes the loader's result intent.
            mApplicationLike = (DefaultApplicationLike) delegateClass.getConstructor(Application.class,
                    int.class, boolean.class, long.class, long.class, Intent.class)
                    .newInstance(this, mTinkerFlags, mTinkerLoadVerifyFlag, mStartElapsedTime,
                            mStartMillisTime, new Intent());
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + mDelegateClassName, e);
        }
        mApplicationLike.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationLike.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mApplicationLike.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        mApplicationLike.onTerminate();
    }
}
