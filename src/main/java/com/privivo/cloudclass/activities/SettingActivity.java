/*
 * Settings screen that toggles the "can_play_4g" preference, shows and clears the cache size,
 * opens an about page and logs the user out. Logout goes through a confirmation dialog whose
 * positive button posts the logout request and sets RESULT_OK for the calling fragment. Whether
 * that request succeeds or fails, clearLoginAndExit wipes the stored login strings, blanks
 * CloudClassApplication.mUserKey and hides the logout button.
 */
package com.privivo.cloudclass.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.fragments.NormalDialogFragment;
import com.privivo.cloudclass.utils.CacheUtils;
import com.privivo.cloudclass.utils.CommonUtils;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the logout request; both the success and the error callback match on it.
     */
    private static final int USER_EXIT = 1;

    private ImageView mIvChangeOpenVideo;
    private TextView mTvMemorySize;
    private TextView mTvExitLogin;

    public static void startSettingActivityForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), SettingActivity.class), requestCode);
    }

    @Override
    public int getRootView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        mIvChangeOpenVideo = (ImageView) findViewById(R.id.iv_change_wifi);
        mTvMemorySize = (TextView) findViewById(R.id.tv_memory_size);
        mTvExitLogin = (TextView) findViewById(R.id.tv_exit);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.setting_title);
        setOnClickListener(this, new int[]{R.id.iv_back, R.id.iv_change_wifi, R.id.fl_clear_memory, R.id.tv_about_us, R.id.tv_exit});
        // The icon mapping is inverted: a true "can_play_4g" shows icon_unselected and false shows
        // icon_selected, and onClick keeps the same mapping when it flips the value.
        if (SpUtils.getBoolean(this, "can_play_4g")) {
            mIvChangeOpenVideo.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_unselected));
        } else {
            mIvChangeOpenVideo.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_selected));
        }
        // With no user key there is nobody to log out, so the button is hidden.
        if (TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
            mTvExitLogin.setVisibility(View.GONE);
        }

        // If measuring the cache fails, the size text keeps its layout default.
        try {
            String size = CacheUtils.getCacheSize(this);
            mTvMemorySize.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onLoadDataSucess(int requestCode, String result) {
        super.onLoadDataSucess(requestCode, result);
        switch (requestCode) {
            case USER_EXIT:
                clearLoginAndExit();
                break;
        }
    }

    /**
     * Clears three stored preference strings and the in-memory user key, so the logged-out state
     * holds both now and after a restart.
     */
    private void clearLoginAndExit() {
        SpUtils.putString(this, "user_key", "");
        SpUtils.putString(this, "`", "");
        SpUtils.putString(this, "nick", "");
        CommonUtils.showToast(this, getString(R.string.setting_exit_sucess));
        CloudClassApplication.mUserKey = "";
        userExit();
    }

    /**
     * A failed logout request, network errors included, still logs out locally.
     */
    @Override
    public void onLoadDataError(int requestCode, String errorMessage, boolean isNetworkError) {
        super.onLoadDataError(requestCode, errorMessage, isNetworkError);
        switch (requestCode) {
            case USER_EXIT:
                clearLoginAndExit();
                break;
        }
    }

    private void userExit() {
        mTvExitLogin.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.iv_change_wifi:
                if (SpUtils.getBoolean(this, "can_play_4g")) {
                    SpUtils.putBoolean(this, "can_play_4g", false);
                    mIvChangeOpenVideo.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_selected));
                } else {
                    SpUtils.putBoolean(this, "can_play_4g", true);
                    mIvChangeOpenVideo.setImageBitmap(CommonUtils.decodeRawBitmap(this, R.drawable.icon_unselected));
                }
                break;
            case R.id.fl_clear_memory:
                try {
                    CacheUtils.clearCache(this);
                    // Shows zero without measuring again; if clearing throws, the old size stays
                    // on screen.
                    mTvMemorySize.setText(0 + "k");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_about_us:
                // The app version name is sent to the about page as a query parameter prefixed
                // with "V".
                String url = "http://www.courses.example/center/aboutus?" + "version=V" + CommonUtils.getVersionName(this) + "&";
                WebActivity.startWebActivity(this, url);
                break;
            case R.id.tv_exit:
                NormalDialogFragment dialog = NormalDialogFragment.getInstance(getString(R.string.my_certian_exit_title),
                        getString(R.string.my_certian_exit_content), getString(R.string.certian), getString(R.string.cancle));
                dialog.show(getSupportFragmentManager(), "");
                dialog.setOnPositiveClickListener(new NormalDialogFragment.PositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // RESULT_OK is set as soon as the user confirms, before the logout request
                        // answers.
                        postLoadData(USER_EXIT, "http://api.courses.example/api/v2.0/account/userlogout", "", true);
                        setResult(RESULT_OK);
                    }
                });
                break;
        }
    }
}
