package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the Tencent captcha dialog (human check service, not served): a plain dialog with
 * a confirm button (android.R.id.button1), which passes with ret 0 and a fresh ticket and
 * randstr, and a cancel button (android.R.id.button2), which answers ret 2 (closed by the user).
 */
public class TCaptchaDialog extends Dialog {

    private final TCaptchaVerifyListener mListener;

    /**
     * appId and params are ignored here, whereas the real dialog needs the appId to load its
     * check.
     */
    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String params) {
        super(context);
        mListener = listener;
        addButtons();
    }

    public TCaptchaDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
                          String appId, TCaptchaVerifyListener listener, String params) {
        super(context, cancelable, cancelListener);
        mListener = listener;
        addButtons();
    }

    private void addButtons() {
        LinearLayout root = new LinearLayout(getContext());
        root.addView(button(android.R.id.button1, android.R.string.ok, 0));
        root.addView(button(android.R.id.button2, android.R.string.cancel, 2));
        setContentView(root);
    }

    private Button button(int id, int text, final int ret) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onVerifyCallback(result(ret));
            }
        });
        return button;
    }

    private static JSONObject result(int ret) {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", ret);
            if (ret == 0) {
                // The ticket and randstr are random, not issued by the captcha service as the real
                // ones are.
                result.put("ticket", UUID.randomUUID().toString().replace("-", ""));
                result.put("randstr", "@" + UUID.randomUUID().toString().substring(0, 8));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }
}
