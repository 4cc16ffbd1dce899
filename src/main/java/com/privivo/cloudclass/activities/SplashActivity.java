/*
 * Splash screen with no layout that goes fullscreen, starts two requests (home page data and
 * course categories) and routes to the main or guide screen after one second. The home data parsed
 * into mIndexDataBean is handed to MainActivity; it stays null if it has not arrived by then. The
 * category response is cached under "sort_cache", which is blanked first so an earlier category
 * list is not kept.
 */
package com.privivo.cloudclass.activities;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.NewHomeDataBean;
import com.privivo.cloudclass.utils.ApiConstants;
import com.privivo.cloudclass.utils.CacheHelper;
import com.privivo.cloudclass.utils.CommonUtils;

public class SplashActivity extends BaseActivity {

    private static final int TO_MAIN_ACTIVITY = 1;
    private static final int GET_INDEX_DATA = 2;
    private static final int GET_SORT_DATA = 3;
    private NewHomeDataBean mIndexDataBean;
    /**
     * Delayed routing runs here. If the guide was already seen and MainActivity is first in the
     * task list, only the launch intent's scheme is handled and the splash closes; otherwise
     * MainActivity is started. If the guide was not yet seen, the guide screen opens.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TO_MAIN_ACTIVITY:
                    if (SpUtils.getBoolean(SplashActivity.this, "has_guide_user")) {
                        if (CloudClassApplication.mTaskActivityList != null && CloudClassApplication.mTaskActivityList.size() > 0 && CloudClassApplication.mTaskActivityList.get(0).getClass().equals(MainActivity.class)) {
                            CommonUtils.handleSchemeIntent(getIntent(), SplashActivity.this);
                            toFinish();
                        } else {
                            toMainActivity();
                        }
                    } else {
                        toGuideActivity();
                    }
                    break;
            }
        }
    };

    @Override
    protected int getRootViewType() {
        return -1;
    }

    @Override
    public int getRootView() {
        return 0;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // API levels 12 to 18 get fullscreen with a hidden navigation bar. Level 19 and up also
        // adds immersive sticky mode, so the bars hide again after a swipe.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        CacheHelper.getInstance(this).put("sort_cache", "");
        postLoadData(GET_INDEX_DATA, ApiConstants.indexPageUrl, "", false);
        postLoadData(GET_SORT_DATA, "http://api.courses.example/api/v2.0/course/category", "", false);
        // The one-second delay is fixed and does not wait for either request to finish.
        mHandler.sendEmptyMessageDelayed(TO_MAIN_ACTIVITY, 1000);
    }

    @Override
    public void onLoadDataSucess(int requestCode, String result) {
        switch (requestCode) {
            case GET_INDEX_DATA:
                mIndexDataBean = CommonUtils.getGson().fromJson(result, NewHomeDataBean.class);
                break;
            case GET_SORT_DATA:
                CacheHelper.getInstance(this).put("sort_cache", result);
                break;
        }
    }

    private void toMainActivity() {
        // The launch intent's data URI is passed on to MainActivity together with the home data.
        MainActivity.startMainActivity(this, mIndexDataBean, getIntent().getData());
        toFinish();
        System.gc();
    }

    private void toGuideActivity() {
        GuideActivity.startGuideActivity(this);
        toFinish();
    }

    @Override
    public void toFinish() {
        super.toFinish();
        System.gc();
        // 覆盖返回时的退出动画
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows every key press, Back included, so the splash cannot be left
        // before routing.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Detaches and recycles a bitmap window background so its memory is freed with the
        // activity.
        if (getWindow() != null) {
            Drawable drawable = getWindow().getDecorView().getBackground();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                getWindow().setBackgroundDrawable(null);
                drawable.setCallback(null);
                CommonUtils.recycleBitmaps(((BitmapDrawable) drawable).getBitmap());
            }
        }
        super.onDestroy();
        // Removing pending messages stops the delayed routing from firing after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }
}
