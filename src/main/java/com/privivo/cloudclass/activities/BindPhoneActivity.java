/*
 * Screen that binds a phone number using a RequestBindPhoneBean passed in by the launching
 * activity. The user passes a captcha, which triggers a verification-code request. Its reply
 * stores the verify token and starts a 59-second countdown driven by mHandler messages. Tapping
 * login posts the phone, the six-character code and verify through the base postLoadData. A
 * successful bind saves the login reply and returns RESULT_OK. The bean and verify survive
 * recreation through the saved state.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.RequestBindPhoneBean;
import com.privivo.cloudclass.bean.RequestVerificationCodeBean;
import com.privivo.cloudclass.bean.VerificationCodeResponeBean;
import com.privivo.cloudclass.utils.ApiConstants;
import com.privivo.cloudclass.utils.CommonUtils;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This value serves both as a request code for postLoadData and as the countdown message id in
     * mHandler.
     */
    private static final int GET_VERIFICATION_CODE = 0X1;  //获取验证码
    private static final int BUIND_PHONE = 0X2;   //绑定手机号
    /**
     * Key for the bean in both the launching intent and the saved state.
     */
    private static final String REQUEST_BIND_PHONE = "bean";
    private FrameLayout mFlRoot;
    private Bitmap mBgBitmap;
    private EditText mEdtPhone;
    private EditText mEdtVerificationCode;
    private TextView mTvGetVerficationCode;
    /**
     * Seconds left on the resend countdown.
     */
    private int mReTryTime;
    private String mPhoneNum;
    /**
     * Any previous captcha dialog is dismissed before a new one is shown, and again in onDestroy.
     */
    private TCaptchaDialog dialog;
    private RequestBindPhoneBean mRequestBindPhoneBean;
    /**
     * 验证码的校验码
     */
    private String verify;

    /**
     * The caller gets RESULT_OK for requestCode only after a successful bind. The back key
     * finishes the screen without setting a result.
     */
    public static void startBindPhoneActivityForResult(Activity activity, RequestBindPhoneBean bean, int requestCode) {
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        intent.putExtra(REQUEST_BIND_PHONE, bean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getRootView() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected int getRootViewType() {
        // Value 1 takes the default branch of BaseActivity.onCreate: the layout is set directly
        // with a translucent status bar.
        return 1;
    }

    @Override
    protected void initView() {
        mFlRoot = (FrameLayout) findViewById(R.id.rl_root);
        // The bitmap is kept in a field so onDestroy can detach and recycle it.
        mBgBitmap = CommonUtils.decodeRawBitmap(this, R.raw.icon_bg_login);
        mFlRoot.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));

        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mEdtVerificationCode = (EditText) findViewById(R.id.edt_verification_code);
        mTvGetVerficationCode = (TextView) findViewById(R.id.tv_get_verification_code);
        setOnClickListener(this, R.id.tv_get_verification_code, R.id.tv_login);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On a fresh start the bean comes from the intent. After recreation, both the bean and
        // verify come from onSaveInstanceState, so a verify token obtained earlier survives.
        if (savedInstanceState == null) {
            mRequestBindPhoneBean = getIntent().getParcelableExtra(REQUEST_BIND_PHONE);
        } else {
            mRequestBindPhoneBean = savedInstanceState.getParcelable(REQUEST_BIND_PHONE);
            verify = savedInstanceState.getString("verify");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verification_code:
                String trim = mEdtPhone.getText().toString().trim();
                // The captcha is shown only for a valid number while the code field is enabled.
                // Exceptions while creating or showing the dialog are only printed.
                if (CommonUtils.isMobileNumber(trim) && mEdtVerificationCode.isEnabled()) {
                    try {
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                        dialog = new TCaptchaDialog(this, false, null, "YOUR_CAPTCHA_APP_ID", captchaVerifyListener, null);
                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Returning false lets default key handling continue after the
                                // dismiss.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtils.showToast(this, getString(R.string.error_phone_num));
                }
                break;
            case R.id.tv_login:
                mPhoneNum = mEdtPhone.getText().toString().trim();
                String verificationCode = mEdtVerificationCode.getText().toString().trim();

                if (CommonUtils.isMobileNumber(mPhoneNum)) {
                    // The code must be exactly six characters after trimming.
                    if (verificationCode.length() == 6) {
                        CommonUtils.hideSoftInput(BindPhoneActivity.this);
                        // Without a bean there is nothing to bind, so the screen closes with no
                        // result set.
                        if (mRequestBindPhoneBean != null) {
                            mRequestBindPhoneBean.setPhone(mPhoneNum);
                            mRequestBindPhoneBean.setCaptcha(verificationCode);
                            mRequestBindPhoneBean.setVerify(verify);
                            postLoadData(BUIND_PHONE, ApiConstants.mobileBindVerifyUrl, CommonUtils.getGson().toJson(mRequestBindPhoneBean), true);
                        } else {
                            toFinish();
                        }
                    } else {
                        CommonUtils.showToast(this, getString(R.string.error_verification));
                    }
                } else {
                    CommonUtils.showToast(this, getString(R.string.error_phone_num));
                }
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_VERIFICATION_CODE:
                    // Each message is one second. Starting from 59, the first tick shows "58s" and
                    // the last shows "1s". At 0 the label is restored and the button is enabled
                    // again.
                    mReTryTime--;
                    if (mReTryTime > 0) {
                        mTvGetVerficationCode.setText(mReTryTime + "s");
                        mHandler.sendEmptyMessageDelayed(GET_VERIFICATION_CODE, 1000);
                    } else {
                        mTvGetVerficationCode.setText(R.string.login_get_verficationcode);
                        mTvGetVerficationCode.setEnabled(true);
                    }
                    break;
            }
        }

    };

    private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            try {
                // A ret of 0 means the captcha passed. randstr and ticket are then sent with the
                // trimmed phone and type 8 to request the code. -1001 means the captcha failed to
                // load. A toast is shown for every outcome, including success.
                int ret = jsonObject.getInt("ret");
                String msg = "";
                if (0 == ret) {
                    msg = "验证成功";
                    //随机串
                    String randstr = jsonObject.getString("randstr");
                    //票据
                    String ticket = jsonObject.getString("ticket");
                    postLoadData(GET_VERIFICATION_CODE, ApiConstants.sendCaptchaVerifyUrl, CommonUtils.getGson().toJson(new RequestVerificationCodeBean(mEdtPhone.getText().toString().trim(), 8, randstr, ticket)), true);
                } else if (-1001 == ret) {
                    msg = "验证码加载错误";
                } else {
                    msg = "验证失败";
                }
                CommonUtils.showToast(BindPhoneActivity.this, msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onLoadDataSucess(int requestCode, String response) {
        super.onLoadDataSucess(requestCode, response);
        switch (requestCode) {
            case GET_VERIFICATION_CODE:

                // The verify token from this reply is kept for the later bind request and saved
                // across recreation.
                VerificationCodeResponeBean verificationCodeResponeBean = CommonUtils.getGson().fromJson(response, VerificationCodeResponeBean.class);
                verify = verificationCodeResponeBean.getData().getVerify();

                CommonUtils.showSoftInput(this, mEdtVerificationCode);
                // The countdown starts at 59 with the button disabled, and the first tick is
                // queued one second later.
                mReTryTime = 59;
                mTvGetVerficationCode.setText(mReTryTime + "s");
                mTvGetVerficationCode.setEnabled(false);
                mHandler.sendEmptyMessageDelayed(GET_VERIFICATION_CODE, 1000);
                CommonUtils.showToast(this, getString(R.string.login_toast_has_send_verficationcode));
                break;
            case BUIND_PHONE:
                // The bind reply is stored as the login data, and RESULT_OK is set before toFinish
                // so the caller receives it.
                CommonUtils.saveUserLogin(BindPhoneActivity.this, response);
                setResult(RESULT_OK);
                toFinish();
                break;
        }
    }

    @Override
    public void onLoadDataError(int requestCode, String errorReason, boolean showSystemMsg) {
        super.onLoadDataError(requestCode, errorReason, showSystemMsg);
        switch (requestCode) {
            case GET_VERIFICATION_CODE:
                // Any pending tick is removed and the button is restored, so the user can request
                // a code again right away.
                mHandler.removeMessages(GET_VERIFICATION_CODE);
                mTvGetVerficationCode.setText(R.string.login_get_verficationcode);
                mTvGetVerficationCode.setEnabled(true);
                break;
            default:
                break;
        }
        // A non-empty errorReason is parsed for its msg and shown. A null or empty one shows the
        // generic load-error text.
        if (showSystemMsg) {
            if (!TextUtils.isEmpty(errorReason)) {
                ErrorDataBean errorDataBean = CommonUtils.getGson().fromJson(errorReason, ErrorDataBean.class);
                CommonUtils.showToast(this, errorDataBean.getMsg());
            } else {
                CommonUtils.showToast(this, getString(R.string.load_data_error));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through toFinish so pending requests are cancelled, and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void toFinish() {
        super.toFinish();
        // A garbage collection is requested after the base finish has cancelled requests.
        System.gc();
    }

    @Override
    protected void onDestroy() {
        // Messages are removed before mHandler is set to null, so no countdown tick runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        // The background is cleared before recycling, so the view no longer references the bitmap.
        if (mFlRoot != null) {
            mFlRoot.setBackground(null);
        }
        CommonUtils.recycleBitmaps(mBgBitmap);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in initData.
        outState.putParcelable(REQUEST_BIND_PHONE, mRequestBindPhoneBean);
        outState.putString("verify", verify);
    }
}
