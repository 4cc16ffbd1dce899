/*
 * Shows guide pages in a ViewPager and meanwhile prefetches two requests. The home data is kept in
 * memory, and the category JSON is cached under "sort_cache". toMainActivity saves the
 * "has_guide_user" flag and passes the home data to MainActivity.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.GuidePagerAdapter;
import com.privivo.cloudclass.bean.NewHomeDataBean;
import com.privivo.cloudclass.utils.ApiConstants;
import com.privivo.cloudclass.utils.CacheHelper;
import com.privivo.cloudclass.utils.CommonUtils;

public class GuideActivity extends BaseActivity {
    private static final int GET_INDEX_DATA = 1;
    private static final int GET_SORT_DATA = 2;
    private ViewPager mVpGuide;
    private GuidePagerAdapter mGuideAdapter;
    private NewHomeDataBean mIndexDataBean;

    public static void startGuideActivity(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
    }

    @Override
    protected int getRootViewType() {
        return 1;
    }

    @Override
    public int getRootView() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initView() {
        mVpGuide = (ViewPager) findViewById(R.id.activity_guide);
        mGuideAdapter = new GuidePagerAdapter(this);
        mVpGuide.setAdapter(mGuideAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both requests go out at once without waiting for each other, so their results may arrive
        // in either order.
        postLoadData(GET_INDEX_DATA, ApiConstants.indexPageUrl, "", false);
        postLoadData(GET_SORT_DATA, "http://api.learning-portal.example/api/v2.0/course/category", "", false);
    }

    @Override
    public void onLoadDataSucess(int requestId, String resultJson) {
        switch (requestId) {
        case GET_INDEX_DATA:
            // If toMainActivity runs before this response arrives, mIndexDataBean is still null
            // and null is what MainActivity receives.
            mIndexDataBean =CommonUtils.getGson().fromJson(resultJson,NewHomeDataBean.class);
            break;
        case GET_SORT_DATA:
            // The raw JSON is stored without parsing, for later readers of the "sort_cache" key.
            CacheHelper.getInstance(GuideActivity.this).put("sort_cache", resultJson);
            break;
        }
    }

    /**
     * 跳转到主界面
     */
    public void toMainActivity() {
        // The flag is written before leaving, so it is saved even though the activity finishes
        // right after.
        SpUtils.putBoolean(this, "has_guide_user", true);
        MainActivity.startMainActivity(GuideActivity.this, mIndexDataBean, null);
        toFinish();
        // Called right after finishing so the given enter and exit animations replace the default
        // transition.
        overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
        System.gc();
    }
}
