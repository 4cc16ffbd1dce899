/*
 * Drives the login screen, which offers two paths: a phone number with an SMS code, or a social
 * login through UMShareAPI for SHARE_MEDIA.WEIXIN or QQ. On the phone path, a captcha dialog must
 * succeed first; it then posts the code request, whose response supplies the verify token and
 * starts the resend countdown, and that token is sent with the later login request. On the social
 * path, authorization leads to a profile fetch and then a server check; an account with no bound
 * phone number goes to BindPhoneActivity, whose OK result closes this screen with OK. Every server
 * answer returns through onLoadDataSucess or onLoadDataError, keyed by the request-type constants.
 * mUShareLoginType and mUShareData carry state from one callback to the next.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.RequestBindPhoneBean;
import com.privivo.cloudclass.bean.RequestUserLoginBean;
import com.privivo.cloudclass.bean.RequestVerificationCodeBean;
import com.privivo.cloudclass.bean.RequestWeixinQQLoginBean;
import com.privivo.cloudclass.bean.UShareLoginBean;
import com.privivo.cloudclass.bean.VerificationCodeResponeBean;
import com.privivo.cloudclass.fragments.LoadingFragment;
import com.privivo.cloudclass.utils.ApiConstants;
import com.privivo.cloudclass.utils.CommonUtils;

import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These request-type codes tag each postLoadData call so the success and error callbacks can
     * tell responses apart; GET_VERIFICATION_CODE also serves as the handler's message what for
     * each countdown tick.
     */
    private static final int GET_VERIFICATION_CODE = 0;
    private static final int USER_LOGIN = 1;
    private static final int CHECK_LOGIN_INFO = 2;
    private static final int REQUEST_BIND_PHONE_CODE = 3;
    /**
     * share平台
     */
    private int mUShareLoginType = 4;
    /**
     * These are keys into the profile map delivered to mUserInfoListener.onComplete; the server
     * check and the bind-phone request read openid, unionid, name and head image from that stored
     * map.
     */
    private static final String USHARE_OPENID = "openid";
    private static final String USHARE_USERNAME = "screen_name";
    private static final String USHARE_UNIONID = "unionid";
    private static final String USHARE_USEGENDER = "gender";
    private static final String USHARE_HEADURL = "iconurl";

    private FrameLayout mFlRoot;
    private Bitmap mBgBitmap;


    private EditText mEdtPhone;
    private EditText mEdtVerificationCode;
    private TextView mTvGetVerficationCode;
    private String mPhoneNum;
    /**
     * Token from the SMS code response, set only when that request succeeds; until then it holds
     * null, and a login sent earlier carries that null.
     */
    private String verify;

    /**
     * Seconds left before another code may be requested; only the countdown handler and the code
     * response change it.
     */
    private int mReTryTime;

    private TCaptchaDialog dialog;
    /**
     * Each GET_VERIFICATION_CODE tick lowers the count by one and reposts itself after 1000 ms
     * while the count is above zero. Starting from 59, the first tick shows "58s"; the 59th tick
     * reaches 0, which restores the label and enables the button again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_VERIFICATION_CODE:
                    mReTryTime--;
                    if (mReTryTime > 0) {
                        mTvGetVerficationCode.setText(mReTryTime + "s");
                        sendEmptyMessageDelayed(GET_VERIFICATION_CODE, 1000);
                    } else {
                        mTvGetVerficationCode.setText(R.string.login_get_verficationcode);
                        mTvGetVerficationCode.setEnabled(true);
                    }
                    break;
            }

        }
    };
    /**
     * Profile map from the last successful platform-info fetch; a CHECK_LOGIN_INFO response that
     * arrives while this is null is dropped.
     */
    private Map<String, String> mUShareData;

    /**
     * The caller gets RESULT_OK back only after a login response has been stored.
     */
    public static void startLoginActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startLoginActivityForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), LoginActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getRootViewType() {
        return 1;
    }

    @Override
    public int getRootView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        mFlRoot = (FrameLayout) findViewById(R.id.rl_root);
        // The background bitmap is decoded by hand so that onDestroy can detach and recycle it.
        mBgBitmap = CommonUtils.decodeRawBitmap(this, R.raw.icon_bg_login);
        mFlRoot.setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
        //添加下划线
        TextView tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // One listener serves all six views, and onClick dispatches on the view id.
        setOnClickListener(this, R.id.iv_close, R.id.tv_get_verification_code, R.id.tv_login, R.id.tv_agreement, R.id.iv_login_weichat, R.id.iv_login_qq);
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mEdtVerificationCode = (EditText) findViewById(R.id.edt_verification_code);
        mTvGetVerficationCode = (TextView) findViewById(R.id.tv_get_verification_code);
        CommonUtils.showSoftInput(this, mEdtPhone);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                toFinish();
                break;
            case R.id.tv_get_verification_code:
                //获取验证码
                if (mEdtPhone.getText().toString().trim().length() != 11 || !mTvGetVerficationCode.isEnabled()) {
                    CommonUtils.showToast(this, getString(R.string.error_phone_num));
                    return;
                }
                //显示验证码
                try {
                    // Any earlier dialog is dismissed before the field is replaced, so at most one
                    // captcha is on screen.
                    if (dialog != null)
                        dialog.dismiss();
                    dialog = new TCaptchaDialog(LoginActivity.this, "YOUR_CAPTCHA_APP_ID", captchaVerifyListener, null);
                    // The back key dismisses the dialog; returning false leaves the event to the
                    // dialog's default handling as well.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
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
                break;
            case R.id.tv_agreement:
                WebActivity.startWebActivity(this, "http://passport.school.example/account/agreement");
                break;
            case R.id.iv_login_weichat:
                if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                    CommonUtils.showToast(this, getString(R.string.login_toast_no_wechat));
                    return;
                }
                // The loading overlay is dismissed by the error and cancel callbacks of either
                // auth listener.
                LoadingFragment.getInstance().show(getSupportFragmentManager());
                // Value 4 marks WEIXIN and 5 marks QQ. It must be set before the OAuth call,
                // because umAuthListener picks the platform from it and the login and bind
                // requests send it.
                mUShareLoginType = 4;
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform, umAuthListener);
                break;
            case R.id.iv_login_qq:
                if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                    CommonUtils.showToast(this, getString(R.string.login_toast_no_qq));
                    return;
                }
                LoadingFragment.getInstance().show(getSupportFragmentManager());
                mUShareLoginType = 5;
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ.toSnsPlatform().mPlatform, umAuthListener);
                break;
            case R.id.tv_login:
                mPhoneNum = mEdtPhone.getText().toString().trim();
                String verification = mEdtVerificationCode.getText().toString().trim();
                // The phone number must be 11 characters and the code 6, both after trimming;
                // otherwise a toast is shown and nothing is sent.
                if (mPhoneNum.length() != 11) {
                    CommonUtils.showToast(this, getString(R.string.error_phone_num));
                    return;
                }
                if (verification.length() != 6) {
                    CommonUtils.showToast(this, getString(R.string.error_verification));
                    return;
                }
                CommonUtils.hideSoftInput(this);
                // The body carries the phone, the typed code and the verify token from the earlier
                // code response.
                postLoadData(USER_LOGIN, ApiConstants.userLoginVerifyUrl, CommonUtils.getGson().toJson(new RequestUserLoginBean(mPhoneNum, verification, verify)), true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadDataSucess(int requestType, String response) {
        super.onLoadDataSucess(requestType, response);
        switch (requestType) {
            case GET_VERIFICATION_CODE:
                // This stores the token, moves focus to the code field, disables the button and
                // starts the 59-second countdown; its first tick comes one second later.
                verify = CommonUtils.getGson().fromJson(response, VerificationCodeResponeBean.class).getData().getVerify();
                CommonUtils.showSoftInput(this, mEdtVerificationCode);
                mReTryTime = 59;
                mTvGetVerficationCode.setText(mReTryTime + "s");
                mTvGetVerficationCode.setEnabled(false);
                mHandler.sendEmptyMessageDelayed(GET_VERIFICATION_CODE, 1000);
                CommonUtils.showToast(this, getString(R.string.login_toast_has_send_verficationcode));
                break;
            case USER_LOGIN:
                saveUserInfo(response);
                break;
            case CHECK_LOGIN_INFO:
                // Without the stored profile, the bind-phone request could not be built, so the
                // response is ignored.
                if (mUShareData == null)
                    return;
                UShareLoginBean bean = CommonUtils.getGson().fromJson(response, UShareLoginBean.class);
                String code = bean.getData().getCode();
                // no phone number is bound to this account yet
                if ("100010".equals(code)) {
                    String headUrl = mUShareData.get(USHARE_HEADURL);
                    if (TextUtils.isEmpty(headUrl)) {
                        headUrl = "https://assets.school.example/201711061711025a002726223e5.png";
                    }
                    // The bind request reuses the stored profile and the current platform type; a
                    // missing icon URL falls back to a fixed image.
                    BindPhoneActivity.startBindPhoneActivityForResult(this, new RequestBindPhoneBean(mUShareData.get(USHARE_OPENID), mUShareData.get(USHARE_UNIONID), mUShareLoginType, mUShareData.get(USHARE_USERNAME), headUrl), REQUEST_BIND_PHONE_CODE);
                } else {
                    // Any other code is treated as a completed login, and the response is saved as
                    // user info.
                    saveUserInfo(response);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared end of the phone and social logins: it stores the raw response, reports RESULT_OK and
     * closes the screen.
     */
    public void saveUserInfo(String response) {
        CommonUtils.saveUserLogin(this, response);
        setResult(RESULT_OK);
        toFinish();
    }

    /**
     * Second step of the social login: it receives the platform profile, keeps it in mUShareData,
     * and asks the server whether this account already exists.
     */
    private UMAuthListener mUserInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            mUShareData = map;
            // The request sends openid, platform type and unionid; the server's answer comes back
            // as CHECK_LOGIN_INFO.
            RequestWeixinQQLoginBean bean = new RequestWeixinQQLoginBean(map.get(USHARE_OPENID), mUShareLoginType, map.get(USHARE_UNIONID));
            postLoadData(CHECK_LOGIN_INFO, "https://api.school.example/api/v2.0/account/mobilelogin", CommonUtils.getGson().toJson(bean), true);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LoadingFragment.getInstance().dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LoadingFragment.getInstance().dismiss();
        }
    };

    /**
     * First step of the social login: authorization. Its result map is not used; on completion it
     * only triggers the profile fetch for the same platform.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            //请求用户信息
            switch (mUShareLoginType) {
                // Type 4 fetches the WEIXIN profile; any other value, including 5, fetches the QQ
                // profile.
                case 4:
                    UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN.toSnsPlatform().mPlatform, mUserInfoListener);
                    break;
                default:
                    UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ.toSnsPlatform().mPlatform, mUserInfoListener);
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LoadingFragment.getInstance().dismiss();
            CommonUtils.showToast(LoginActivity.this, getString(R.string.toast_load_fail));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            LoadingFragment.getInstance().dismiss();
        }
    };


    @Override
    public void onLoadDataError(int requestType, String responseString, boolean isFail) {
        super.onLoadDataError(requestType, responseString, isFail);
        switch (requestType) {
            case USER_LOGIN:
                // A failed login sets RESULT_CANCELED but leaves the screen open for another try.
                setResult(RESULT_CANCELED);
                CommonUtils.showToast(this, getString(R.string.login_toast_login_fail));
                break;
            case GET_VERIFICATION_CODE:
                // This stops any pending countdown tick, and the button is reset so the user can
                // ask again.
                mHandler.removeMessages(GET_VERIFICATION_CODE);
                mTvGetVerficationCode.setText(R.string.login_get_verficationcode);
                mTvGetVerficationCode.setEnabled(true);
                break;
        }
        // When the failure carries a body, it is parsed as ErrorDataBean and its message is shown,
        // in addition to any toast from the cases above.
        if (isFail && !TextUtils.isEmpty(responseString)) {
            CommonUtils.showToast(this, CommonUtils.getGson().fromJson(responseString, ErrorDataBean.class).getMsg());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so its auth callbacks fire. Only an OK result from
        // the bind-phone screen also closes this one with OK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_BIND_PHONE_CODE) {
            setResult(RESULT_OK);
            toFinish();
        }
    }

    @Override
    public void toFinish() {
        super.toFinish();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same exit as the close button and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {

        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            // The message starts as the failure text. ret 0 sends the SMS code request with the
            // captcha's randstr and ticket; -1001 selects the load-error text; any other value
            // keeps the failure text. A JSON parse error skips the toast entirely.
            String captchaMsg = "验证失败";
            try {
                JSONObject result = jsonObject;
                int ret = result.getInt("ret");
                if (ret == 0) {
                    captchaMsg = "验证成功";
                    String randstr = result.getString("randstr");
                    String ticket = result.getString("ticket");
                    postLoadData(GET_VERIFICATION_CODE, ApiConstants.sendCaptchaVerifyUrl, CommonUtils.getGson().toJson(new
                            RequestVerificationCodeBean(mEdtPhone.getText().toString().trim(), randstr, ticket)), true);
                } else if (ret == -1001) {
                    captchaMsg = "验证码加载错误";
                }
                CommonUtils.showToast(LoginActivity.this, captchaMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before the handler is dropped, so no countdown message touches
        // views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
        if (mFlRoot != null) {
            // The background is detached before the bitmap is recycled, so the view no longer
            // draws from a recycled bitmap.
            mFlRoot.setBackground(null);
        }
        CommonUtils.recycleBitmaps(mBgBitmap);
    }
}
