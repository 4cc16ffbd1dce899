/*
 * Builds the language picker. initView puts a check icon on the row of the stored language, and
 * onClick sends each tap either to choose or to closing the screen. choose saves the pick and
 * restarts Main only when the language really changes.
 */
package com.privivo.cloudclass.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.utils.AppManager;
import com.privivo.cloudclass.utils.CommonUtils;

/**
 * Language screen: Chinese or English. A new choice is kept (AppManager applies it to every
 * screen) and Main starts again so all texts switch.
 */
public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvChinese;
    private TextView mTvEnglish;

    /**
     * Takes a Fragment, so the intent is built from the fragment's host activity.
     */
    public static void startChangeLanguageActivity(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), ChangeLanguageActivity.class));
    }

    @Override
    public int getRootView() {
        return R.layout.activity_change_language;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.change_language_title);
        mTvChinese = (TextView) findViewById(R.id.tv_chinese);
        mTvEnglish = (TextView) findViewById(R.id.tv_english);
        setOnClickListener(this, R.id.iv_back, R.id.tv_chinese, R.id.tv_english);
        // Any stored value other than LANGUAGE_ENGLISH puts the check on the Chinese row.
        boolean english = AppManager.LANGUAGE_ENGLISH.equals(AppManager.getInstance().getLanguage(this));
        Drawable check = new BitmapDrawable(getResources(), CommonUtils.decodeRawBitmap(this, R.drawable.icon_selected));
        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the bitmap's
        // own size.
        check.setBounds(0, 0, check.getIntrinsicWidth(), check.getIntrinsicHeight());
        (english ? mTvEnglish : mTvChinese).setCompoundDrawables(null, null, check, null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_chinese:
                choose(AppManager.LANGUAGE_CHINESE);
                break;
            case R.id.tv_english:
                choose(AppManager.LANGUAGE_ENGLISH);
                break;
            // iv_back, the only other id passed to setOnClickListener, lands here.
            default:
                toFinish();
                break;
        }
    }

    private void choose(String language) {
        // current must be read before setLanguage overwrites it. Read afterwards, it would always
        // equal language, and Main would never restart.
        String current = AppManager.getInstance().getLanguage(this);
        AppManager.getInstance().setLanguage(this, language);
        if (!language.equals(current)) {
            MainActivity.startMainActivityChangeLanguage(this);
        }
        // The screen closes in both cases, so tapping the language already in use just goes back.
        toFinish();
    }
}
