/*
 * Shows a bottom payment chooser for one order and takes a WeChat, Alipay or PayPal payment
 * through to a server-checked result that is returned to the caller. Callers start it for result
 * with a title, price and order id. The dialog's confirm button calls pay(), which asks the server
 * for channel-specific order data, and onLoadDataSucess hands that data to the matching SDK or web
 * page. Each successful channel flow ends in checkPayResult, which polls the order-status endpoint
 * and retries through mHanlder. A paid order sets RESULT_OK, while payFail sets RESULT_CANCELED
 * with the channel and order id.
 */
package com.privivo.cloudclass.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dl7.player.utils.SpUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.AliPayDataBean;
import com.privivo.cloudclass.bean.AliPayResponseBean;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.PayResult;
import com.privivo.cloudclass.bean.PaypalInfoBean;
import com.privivo.cloudclass.bean.RequestPayInfoBean;
import com.privivo.cloudclass.bean.WechatPayInfoBean;
import com.privivo.cloudclass.fragments.LoadingFragment;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.views.CustomDialogFragment;

import java.util.Map;

public class PayMoneyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code on mHanlder for the Alipay SDK result; it shares the what space with
     * GET_PAY_RESPONSE, so the two values must stay distinct.
     */
    private static final int ALI_SDK_PAY_FLAG = 0;
    private static final int REQUEST_WRITE_PERMISSION = 0x02;
    private static final int REQUEST_GET_PHONE_STATE = 0x01;

    private static final String WX_APPID = "YOUR_WECHAT_APP_ID";
    private static final String TITLE = "title";
    private static final String PRICE = "price";
    private static final String NEED_LAYOUT = "show";
    /**
     * Extra that carries the WeChat result code into onNewIntent; 0 leads to a server check, and
     * any other value, including a missing extra, counts as failure.
     */
    private static final String WEICHAT_PAY_RESULT = "wechat_pay";
    private static final String ORDER_ID = "order";
    private static final int REQUEST_CODE_PAYPAL_PAY = 0x08;
    private static final int GET_PAYPLE_ORDER_INFO = 0x07;

    /**
     * Selected channel: 0 WeChat, 1 Alipay, 2 PayPal. These differ from the channel codes passed
     * to payFail, which are translated in the handler.
     */
    private int mPayType = 0;//默认为微信

    /**
     * True only when the activity is launched through startPayMoneyActivityForResult; when false,
     * initData neither loads the order fields nor shows the dialog.
     */
    private boolean mNeedLayout;//控制是否需要付款
    private String mTitle;
    private String mPrice;

    private ImageView mIvWechat;
    private ImageView mIvAlipay;
    private ImageView mIvPaypal;
    private Bitmap mSelectedBitmap;
    private Bitmap mUnSelectedBitmap;
    private String mOrderId;
    private static final int GET_ALIPAY_ORDER_INFO = 0x03;
    private static final int GET_WECHATPAY_ORDER_INFO = 0x06;
    private static final int CHECK_PAY_RESULT = 0x04;
    private static final int GET_PAY_RESPONSE = 0x05;
    /**
     * Delayed status re-checks left after the first check. With 3, one failed initial check plus
     * three failed re-checks (four server calls, about 8 s of 2 s delays) reach 0 and end in
     * payFail.
     */
    private int mCheckResponeNum = 3;
    /**
     * Set once a WeChat pay request is sent, so that onResume polls the server when the user comes
     * back.
     */
    private boolean mWechatPay = false;
    /**
     * Set by onNewIntent when the WeChat result arrives, so that onResume stops starting its own
     * checks.
     */
    private boolean mGetPayResult = false;

    @Override
    protected int getRootViewType() {
        return -1;
    }

    @Override
    public int getRootView() {
        return 0;
    }

    /**
     * Puts NEED_LAYOUT as true so that initData shows the dialog; the fade_in has no exit
     * animation for the caller.
     */
    public static void startPayMoneyActivityForResult(Activity activity,String title,
                                                      String price,String orderId,int requestCode){
        Intent intent = new Intent(activity,PayMoneyActivity.class);
        intent.putExtra(TITLE,title);
        intent.putExtra(PRICE,price);
        intent.putExtra(ORDER_ID,orderId);
        intent.putExtra(NEED_LAYOUT,true);
        activity.startActivityForResult(intent,requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in,0);
    }

    /**
     * Fragment variant; the result goes to the fragment's onActivityResult, and the fragment must
     * be attached because getActivity() supplies the transition.
     */
    public static void startPayMoneyActivityForResult(Fragment fragment,String title,
                                                      String price,String orderId,int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PayMoneyActivity.class);
        intent.putExtra(TITLE, title);
        intent.putExtra(PRICE, price);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(NEED_LAYOUT, true);
        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(android.R.anim.fade_in, 0);
    }

    /**
     * Sends a WeChat pay result back to the running instance. CLEAR_TOP removes activities above
     * it and SINGLE_TOP lets the existing instance receive onNewIntent instead of being recreated.
     * No NEED_LAYOUT extra is put here.
     */
    public static void startPayMoneyActivityClearTop(Activity activity,int payResult){
        Intent intent = new Intent(activity,PayMoneyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(WEICHAT_PAY_RESULT,payResult);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {

    }

    /**
     * A fresh start reads the extras and shows the dialog. A restore reads the saved fields and
     * decodes the bitmaps again, because bitmaps are not saved, but it does not call
     * showPayDialog.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mNeedLayout = intent.getBooleanExtra(NEED_LAYOUT, false);
            if (mNeedLayout){
                mTitle = intent.getStringExtra(TITLE);
                mPrice = intent.getStringExtra(PRICE);
                mOrderId = intent.getStringExtra(ORDER_ID);
                initBitmap();
                showPayDialog();
            }
        } else {
            mNeedLayout = savedInstanceState.getBoolean(NEED_LAYOUT);
            if (mNeedLayout){
                mTitle = savedInstanceState.getString(TITLE);
                mPrice = savedInstanceState.getString(PRICE);
                mOrderId = savedInstanceState.getString(ORDER_ID);
                initBitmap();
            }
        }
    }

    /**
     * Saves the same keys that initData reads back when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(NEED_LAYOUT,mNeedLayout);
        outState.putString(TITLE,mTitle);
        outState.putString(PRICE,mPrice);
        outState.putString(ORDER_ID,mOrderId);
    }

    private void showPayDialog(){
        CustomDialogFragment
                .Builder
                .getInstance()
                .setResId(R.layout.fragmeng_payment)//根布局
                .setStyleId(R.style.style_share)//弹窗样式
                .setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(false)
                .setWidth(CommonUtils.getScreenWidth(this))
                .setOnRootViewReadyListener(new CustomDialogFragment.Builder.OnRootViewReadyListener() {
                    @Override
                    public void rootView(View view,Bundle savedInstanceState,final DialogFragment dialogFragment) {
                        // Back inside the dialog both closes it and finishes the activity, so the
                        // user is not left on an activity with no visible content.
                        dialogFragment.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK){
                                    dialog.dismiss();
                                    toFinish();
                                    return true;
                                }
                                return false;
                            }
                        });

                        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogFragment.dismissAllowingStateLoss();
                                toFinish();
                            }
                        });

                        ((TextView)view.findViewById(R.id.tv_title)).setText(mTitle);
                        ((TextView)view.findViewById(R.id.tv_price)).setText(mPrice);
                        ((TextView)view.findViewById(R.id.tv_certain)).setText(getString(R.string.payment_certain) + mPrice);
                        mIvWechat = (ImageView) view.findViewById(R.id.iv_wechat);
                        mIvAlipay = (ImageView) view.findViewById(R.id.iv_alipay);
                        mIvPaypal = (ImageView) view.findViewById(R.id.iv_paypal);

                        // The initial icons match the default mPayType of 0 (WeChat).
                        mIvWechat.setImageBitmap(mSelectedBitmap);
                        mIvAlipay.setImageBitmap(mUnSelectedBitmap);
                        mIvPaypal.setImageBitmap(mUnSelectedBitmap);

                        // Confirm dismisses before paying; dismissAllowingStateLoss does not throw
                        // if the state has already been saved.
                        view.findViewById(R.id.tv_certain).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogFragment.dismissAllowingStateLoss();
                                pay();
                            }
                        });

                        // All three channel icons are routed to this activity's onClick, which
                        // keeps mPayType and the icons in step.
                        setOnClickListener(PayMoneyActivity.this,mIvWechat,mIvAlipay,mIvPaypal);
                    }
                })
                .show(this.getSupportFragmentManager());
    }

    /**
     * Each channel posts the order id and its channel name to the same endpoint; onLoadDataSucess
     * tells the replies apart by request id.
     */
    private void pay() {
        MobclickAgent.onEvent(this, "Payment");
        switch (mPayType) {
            case 0: {
                postLoadData(GET_WECHATPAY_ORDER_INFO, "https://api.course.example/api/v2.0/order/pay",
                        CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId,
                                "wechat")), true);

            }
            break;
            case 1: {
                // On API 23 and later, phone-state and then read/write permission are requested in
                // turn. Each RESULT_OK in onActivityResult moves the chain on, and a refusal posts
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //6.0要获取读取设备信息权限
                    if (!CommonUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                        startActivityForResult(RequestPermissionActivity.getIntent(this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                getString(R.string.explain_phoneinfo_permission)), REQUEST_GET_PHONE_STATE);
                    } else {
                        if (CommonUtils.lacksPermissions(this, RequestPermissionActivity.READ_WIRTE_PERMISSION)) {
                            startActivityForResult(RequestPermissionActivity.getIntent(this,
                                    RequestPermissionActivity.READ_WIRTE_PERMISSION,
                                    getString(R.string.explain_readwrite_permission)), REQUEST_WRITE_PERMISSION);
                        } else {
                            postLoadData(GET_ALIPAY_ORDER_INFO, "https://api.course.example/api/v2.0/order/pay",
                                    CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId,
                                            "alipay")), true);
                        }
                    }
                } else {
                    // Below API 23, permissions are granted at install, so the order request is
                    // posted directly.
                    postLoadData(GET_ALIPAY_ORDER_INFO, "https://api.course.example/api/v2.0/order/pay",
                            CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId,
                                    "alipay")), true);
                }

            }
            break;
            case 2: {
                postLoadData(GET_PAYPLE_ORDER_INFO, "https://api.course.example/api/v2.0/order/pay",
                        CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId,
                                "paypal")), true);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The null checks decode each bitmap only once, even though initData can call this again.
     */
    public void initBitmap(){
        if (mSelectedBitmap == null)
            mSelectedBitmap = CommonUtils.decodeRawBitmap(this, R.drawable.icon_pay_selected);
        if (mUnSelectedBitmap == null)
            mUnSelectedBitmap = CommonUtils.decodeRawBitmap(this, R.drawable.icon_pay_unselected);
    }

    @Override
    public void onLoadDataSucess(int requestId, String response) {
        super.onLoadDataSucess(requestId, response);

        // Dispatches server replies by the request id that was given to postLoadData.
        switch (requestId) {
            case GET_ALIPAY_ORDER_INFO: {
                AliPayDataBean aliPayDataBean = CommonUtils.getGson().fromJson(response, AliPayDataBean.class);
                String data = aliPayDataBean.getData();
                goAliPay(data);
                break;
            }

            case GET_WECHATPAY_ORDER_INFO: {
                WechatPayInfoBean wechatPayInfoBean = CommonUtils.getGson().fromJson(response, WechatPayInfoBean.class);
                goWechatPay(wechatPayInfoBean.getData());
                break;
            }

            case CHECK_PAY_RESULT: {
                AliPayResponseBean aliPayDataBean = CommonUtils.getGson().fromJson(response, AliPayResponseBean.class);
                // Only order_status 1 counts as paid. Any other value schedules another check in 2
                // s through GET_PAY_RESPONSE, which uses up mCheckResponeNum.
                if (1 == aliPayDataBean.getData().getOrder_status()){
                    setResult(RESULT_OK);
                    LoadingFragment.getInstance().dismiss();
                    toFinish();
                }else {
                    // The handler is null after onDestroy, so a late reply schedules nothing.
                    if (mHanlder != null) mHanlder.sendEmptyMessageDelayed(GET_PAY_RESPONSE,2000);
                }
                break;
            }

            case GET_PAYPLE_ORDER_INFO: {
                PaypalInfoBean paypalInfoBean = CommonUtils.getGson().fromJson(response, PaypalInfoBean.class);
                // The PayPal page is opened for result with REQUEST_CODE_PAYPAL_PAY;
                // onActivityResult checks with the server on RESULT_OK and calls payFail(2) on any
                // other result.
                ExternalH5Activity.startPaypalH5ActivityForResult(this,paypalInfoBean.getData(),
                        REQUEST_CODE_PAYPAL_PAY, 1);
                break;
            }
        }
    }

    @Override
    public void onLoadDataError(int requestId, String error, boolean showError) {
        super.onLoadDataError(requestId, error, showError);
        // A failure to fetch order data ends the activity, while a failed status check is retried
        // like an unpaid order.
        switch (requestId){
            case GET_ALIPAY_ORDER_INFO:
            case GET_WECHATPAY_ORDER_INFO:
            case GET_PAYPLE_ORDER_INFO: {
                if (showError) {
                    if (!TextUtils.isEmpty(error)) {
                        // When an error body is present, it is parsed as JSON and its msg is
                        // shown.
                        ErrorDataBean errorData = CommonUtils.getGson().fromJson(error, ErrorDataBean.class);
                        CommonUtils.showToast(this, errorData.getMsg());
                    } else {
                        CommonUtils.showToast(this, getString(R.string.toast_load_fail));
                    }
                }
                toFinish();
                break;
            }

            case CHECK_PAY_RESULT: {
                // A network failure during a status check uses the same delayed retry and the same
                // counter as an unpaid status.
                if (mHanlder != null) mHanlder.sendEmptyMessageDelayed(GET_PAY_RESPONSE,2000);
                break;
            }
        }
    }

    /**
     * Created on the main thread, so messages from the Alipay worker thread and the delayed
     * retries run there.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" goes on to server checking; every other status reports an
                    // Alipay failure through channel code 0.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        checkPayResult();
                    } else {
                        payFail(0);
                    }
                    break;
                }

                case GET_PAY_RESPONSE: {
                    // Each retry calls checkPayResult before decrementing. When the counter is
                    // already 0, the next failure lands in the else branch and ends the payment.
                    if (mCheckResponeNum > 0) {
                        checkPayResult();
                        mCheckResponeNum--;
                    } else {
                        // failure channel codes: 0 = Alipay, 1 = WeChat, 2 = PayPal
                        switch (mPayType) {
                            // mPayType 0 (WeChat) maps to channel code 1 and mPayType 1 (Alipay)
                            // to code 0, following the codes above.
                            case 0: {
                                payFail(1);
                                break;
                            }
                            case 1: {
                                payFail(0);
                                break;
                            }
                            case 2: {
                                payFail(2);
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        }
    };

    /**
     * Shows the loading fragment, which makes onKeyDown ignore back until success or payFail
     * dismisses it; the request body carries only the order id.
     */
    private void checkPayResult() {
        LoadingFragment.getInstance().show(this.getSupportFragmentManager());
        postLoadData(CHECK_PAY_RESULT, "https://api.course.example/api/v2.0/order/checkorderstatus",
                CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId)), false);
    }

    /**
     * payV2 blocks until the Alipay flow returns, so it runs on a new thread and its result map
     * goes back to the main thread as an ALI_SDK_PAY_FLAG message.
     */
    private void goAliPay(final String data) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayMoneyActivity.this);
                Map<String, String> result = alipay.payV2(data, true);
                Message msg = new Message();
                msg.what = ALI_SDK_PAY_FLAG;
                msg.obj = result;
                // A local copy keeps the null check and the send on the same reference even if
                // onDestroy clears the field in between.
                Handler handler = mHanlder;
                if (handler != null) handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * A null dataBean does nothing; the dialog is already dismissed, so the activity stays open
     * with no pending request.
     */
    private void goWechatPay(final WechatPayInfoBean.DataBean dataBean) {
        if (null != dataBean) {
            // Flags are set before WeChat opens, so that the onResume after returning starts a
            // status check.
            mWechatPay = true;
            SpUtils.putBoolean(this,"from_paymoney",true);
            // The API is created and registered on the calling thread; only sendReq runs on the
            // worker thread.
            final IWXAPI api = WXAPIFactory.createWXAPI(PayMoneyActivity.this, WX_APPID, true);
            api.registerApp(WX_APPID);
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayReq req = new PayReq();
                    req.appId = WX_APPID;
                    req.partnerId = dataBean.getPartnerid();
                    req.prepayId = dataBean.getPrepayid();
                    req.nonceStr = dataBean.getNoncestr();
                    req.timeStamp = dataBean.getTimestamp();
                    req.packageValue = dataBean.getPackageX();
                    req.sign = dataBean.getSign();
                    api.sendReq(req);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * When a result intent arrives, Android calls onNewIntent before onResume, so mGetPayResult is
     * already true and no second check starts. Returning without a result triggers a check on each
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWechatPay && !mGetPayResult){
            checkPayResult();
        }
    }

    /**
     * Works like a radio group: tapping the channel that is already selected changes nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_wechat:
                if (mPayType != 0){
                    mPayType = 0;
                    mIvWechat.setImageBitmap(mSelectedBitmap);
                    mIvAlipay.setImageBitmap(mUnSelectedBitmap);
                    mIvPaypal.setImageBitmap(mUnSelectedBitmap);
                }
                break;

            case R.id.iv_alipay:
                if (mPayType != 1){
                    mPayType = 1;
                    mIvAlipay.setImageBitmap(mSelectedBitmap);
                    mIvWechat.setImageBitmap(mUnSelectedBitmap);
                    mIvPaypal.setImageBitmap(mUnSelectedBitmap);
                }
                break;

            case R.id.iv_paypal:
                if (mPayType != 2){
                    mPayType = 2;
                    mIvPaypal.setImageBitmap(mSelectedBitmap);
                    mIvAlipay.setImageBitmap(mUnSelectedBitmap);
                    mIvWechat.setImageBitmap(mUnSelectedBitmap);
                }
                break;

            default:
                break;
        }
    }

    /**
     * A missing extra defaults to -1 and takes the failure branch; mGetPayResult is set first, so
     * onResume does not also poll.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int payResult = intent.getIntExtra(WEICHAT_PAY_RESULT,-1);
        mGetPayResult = true;
        switch (payResult){
            case 0:{
                checkPayResult();
                break;
            }
            default:{
                payFail(1);
                break;
            }
        }
    }

    /**
     * RESULT_OK moves the permission chain or PayPal flow forward. Other results from the
     * permission screens leave the activity open, and only PayPal reports a failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_PHONE_STATE: {
                    if (CommonUtils.lacksPermissions(this, RequestPermissionActivity.READ_WIRTE_PERMISSION)) {
                        startActivityForResult(RequestPermissionActivity.getIntent(this,
                                RequestPermissionActivity.READ_WIRTE_PERMISSION,
                                getString(R.string.explain_readwrite_permission)), REQUEST_WRITE_PERMISSION);
                    } else {
                        postLoadData(GET_ALIPAY_ORDER_INFO, "https://api.course.example/api/v2.0/order/pay",
                                CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId,
                                        "alipay")), true);
                    }
                    break;
                }

                case REQUEST_WRITE_PERMISSION: {
                    // Reaching this point means phone-state permission was already handled, so the
                    // Alipay order request is posted.
                    postLoadData(GET_ALIPAY_ORDER_INFO, "https://api.course.example/api/v2.0/order/pay",
                            CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId,
                                    "alipay")), true);
                    break;
                }
                case REQUEST_CODE_PAYPAL_PAY:{
                    checkPayResult();
                    break;
                }

                default:
                    break;
            }
        }else {
            switch (requestCode){
                case REQUEST_CODE_PAYPAL_PAY:{
                    payFail(2);
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * payType here is a channel code (0 Alipay, 1 WeChat, 2 PayPal), not mPayType. It hides any
     * loading fragment and returns RESULT_CANCELED with the channel and order id.
     */
    public void payFail(int payType){
        LoadingFragment.getInstance().dismiss();
        Intent intent = new Intent();
        intent.putExtra("pay_channel",payType);
        intent.putExtra("pay_orderid",mOrderId);
        setResult(RESULT_CANCELED,intent);
        toFinish();
    }

    @Override
    public void toFinish() {
        super.toFinish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed while the loading fragment is added, so status polling cannot be cut
        // short.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (LoadingFragment.getInstance().isAdded()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clearing pending messages stops queued retries. Nulling the field makes later replies
        // and the Alipay thread skip sending. The bitmaps are recycled only after
        // super.onDestroy().
        mHanlder.removeCallbacksAndMessages(null);
        mHanlder = null;
        super.onDestroy();
        CommonUtils.recycleBitmaps(mUnSelectedBitmap,mSelectedBitmap);
    }
}
