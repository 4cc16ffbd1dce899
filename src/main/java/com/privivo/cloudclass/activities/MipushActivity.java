/*
 * Receives a push notification click, parses the message body into UMMiPushDataBean and, two
 * seconds later, opens MainActivity with that payload before finishing itself. onMessage fills a
 * Message and pushHandler acts on it on the main thread. The screen is kept full-screen, and key
 * presses are swallowed during the wait.
 */
package com.privivo.cloudclass.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonParseException;
import com.umeng.message.UmengNotifyClickActivity;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.UMMiPushDataBean;
import com.privivo.cloudclass.utils.CommonUtils;

/**
 * <p>
 * 推送点击跳转中转页面 MipushActivity
 */


public class MipushActivity extends UmengNotifyClickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 12 to 18 this hides the navigation and status bars; from 19 on one more flag is
        // ORed in.
        if (android.os.Build.VERSION.SDK_INT > 11 && android.os.Build.VERSION.SDK_INT < 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (android.os.Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | 0x00001000;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private static final int WHAT_PUSH_DATA = 0x01;
    private static final String PUSH_DATA_KEY = "push_data";
    /**
     * Runs on the main thread two seconds after onMessage: starts MainActivity with no home data,
     * closes this page and applies the custom transition.
     */
    private Handler pushHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_PUSH_DATA:
                    Bundle data = msg.getData();
                    UMMiPushDataBean pushData = data.getParcelable(PUSH_DATA_KEY);
                    MainActivity.miPushStartMainActivity(MipushActivity.this, null, pushData);
                    finish();

                    overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Message msg = Message.obtain();
        // On a parse failure msg.what keeps 0, which falls to the default branch of pushHandler
        // and does nothing.
        try {
            UMMiPushDataBean pushDataBean = CommonUtils.getGson().fromJson(body, UMMiPushDataBean.class);

            msg.what = WHAT_PUSH_DATA;
            Bundle data = new Bundle();
            data.putParcelable(PUSH_DATA_KEY, pushDataBean);
            msg.setData(data);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        pushHandler.sendMessageDelayed(msg, 2000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, back included, is consumed and does nothing.
        return true;
    }
}
