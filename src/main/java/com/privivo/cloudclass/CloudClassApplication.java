/*
 * Holds the application logic, run through the Tinker delegate. onBaseContextAttached installs
 * MultiDex and then Tinker. onCreate initialises the data cache and push in every process; only in
 * the main process does it also load the saved user key, register activity callbacks, and
 * initialise crash reporting, the app manager, the X5 web engine and the image loader. The
 * lifecycle callbacks keep a static list of live activities and the current one, and forward
 * resume and pause to analytics.
 */
package com.privivo.cloudclass;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.dl7.player.utils.SpUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.Config;
import com.privivo.cloudclass.utils.AppManager;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.utils.NetDataCache;
import com.privivo.cloudclass.utils.PushManager;

import java.util.ArrayList;

public class CloudClassApplication extends DefaultApplicationLike {

    private Handler handler;

    public static String mUserKey = "";
    public static int sLanguage;
    /**
     * Activities are added when created and removed when destroyed, so the list holds those not
     * yet destroyed.
     */
    public static ArrayList<Activity> mTaskActivityList = new ArrayList<>();
    /**
     * Set on create and on resume, so it points at the activity most recently created or resumed;
     * it is not cleared when that activity is destroyed.
     */
    private Activity mCurrentShowActivity;

    private Application.ActivityLifecycleCallbacks mActivitylifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCurrentShowActivity = activity;
            mTaskActivityList.add(activity);
            // Push start is reported for every activity created, not only the first.
            PushAgent.getInstance(activity).onAppStart();
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentShowActivity = activity;
            MobclickAgent.onResume(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            MobclickAgent.onPause(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mTaskActivityList.remove(activity);
        }
    };

    public CloudClassApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();



        // 初始化
        NetDataCache.init(getApplication());

        PushManager.init(getApplication());

        // A process whose name ends the application ID, such as the main process named after it,
        // passes; a name with an extra suffix does not, so the setup below is skipped in such
        // processes.
        if (BuildConfig.APPLICATION_ID.endsWith(CommonUtils.getCurrentProcessName(getApplication()))) {

            mUserKey = SpUtils.getString(getApplication(), "user_key");

            registerActivityLifecycleCallback(mActivitylifecycleCallbacks);//注册Acitvity的生命周期监听器
            Config.DEBUG = (BuildConfig.DEBUG);


            // 集成 bug 收集并开启开发模式调试
            Bugly.init(getApplication(), "YOUR_BUGLY_APP_ID", false);
            WifiManager wifiManager = (WifiManager)getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            String wifiId = null;

            if (wifiInfo != null) {
                // WifiManager reports the SSID wrapped in double quotes, hence the quoted constant
                // below; the device is flagged as a development device only on that network.
                wifiId = wifiInfo.getSSID();
            }
            if (!TextUtils.isEmpty(wifiId)) {
                if ("\"Office-Work\"".equals(wifiId)) {
                    Bugly.setIsDevelopmentDevice(getApplication(), true);

                }
            }

            AppManager.getInstance().init(getApplication());

            //x5内核初始化接口
            QbSdk.initX5Environment(getApplication(), new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean arg0) {
                    //x5內核初始化完成的回调
                }

                @Override
                public void onCoreInitFinished() {
                }
            });

            ImageLoader.init(getApplication());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context context) {
        super.onBaseContextAttached(context);
        // MultiDex is installed first so that classes in secondary dex files can be found when
        // Tinker is installed.
        MultiDex.install(context);
        // 安装 tinker
        Beta.installTinker(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        // Registered on the underlying Application, since this delegate is not itself an
        // Application.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

}
