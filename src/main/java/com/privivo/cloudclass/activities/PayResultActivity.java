/*
 * Shows the outcome of a course order payment and, on the failure layout, lets the user retry the
 * payment through the Alipay SDK, the WeChat SDK or a PayPal web page. The static start methods
 * pack status, mode, order id, course id and course type into the intent. getRootView picks the
 * success or failure layout from the status, and initData and onSaveInstanceState carry the retry
 * fields across recreation. A retry fetches payment data from the order/pay endpoint, and
 * onLoadDataSucess hands it to the matching channel. Each channel's callback (a Handler message,
 * onNewIntent, onActivityResult or onResume) then asks checkorderstatus for the order state, and a
 * paid state swaps the success layout into the failure page's holder.
 */
package com.privivo.cloudclass.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dl7.player.utils.SpUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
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

import java.util.Map;

/**
 * 支付结果页面
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 跳转到支付结果页面失败的
     */
    public static final int PAY_FAIL = 1;
    /**
     * 跳转到提交成功页面
     */
    public static final int PAY_SUCESS = 0;

    /**
     * 支付宝
     */
    public static final int PAY_ALI = 0;
    /**
     * 微信
     */
    public static final int PAY_WECHAT = 1;

    /**
     * paypal
     */
    public static final int PAY_PAYPAL = 2;


    /**
     * Container on the failure layout only; when the server reports the order paid, its children
     * are replaced by an inflated success layout.
     */
    private FrameLayout mFlHolder;

    //支付方式，支付结果，订单号，课程id，课程类型
    private static final String PAY_MODE = "mode", PAY_STATUS = "status", ORDER_ID = "order", COURSE_ID = "course_id", COURSE_TYPE = "couse_type";

    //权限请求码
    private static final int REQUEST_GET_PHONE_STATE = 0;
    /**
     * Request codes 0 and 1 chain the two Alipay permission prompts and share onActivityResult
     * with REQUEST_CODE_PAYPAL_PAY, so all three values must stay distinct.
     */
    private static final int REQUEST_WRITE_PERMISSION = 1;

    // 重试支付需要用到的
    private int mPayMode, mPayStatus = 0, mCourseId,mCourseType;
    /**
     * Together with mPayMode and mCourseId, read from the intent or the saved bundle in initData;
     * a retry needs all three to rebuild the pay request.
     */
    private String mOrderId;

    /**
     * ALI_SDK_PAY_FLAG and GET_PAY_RESPONSE are Handler message codes, while GET_ORDER_INFO and
     * CHECK_PAY_RESULT are postLoadData request codes that come back in onLoadDataSucess or
     * onLoadDataError.
     */
    private static final int ALI_SDK_PAY_FLAG = 3;
    //请求paypal返回码
    private static final int REQUEST_CODE_PAYPAL_PAY = 6;
    //查看支付是否成功
    private static final int CHECK_PAY_RESULT = 4, GET_PAY_RESPONSE = 5, GET_ORDER_INFO = 2;

    /**
     * Remaining delayed re-queries of the order status. Trace from 3: the first check fails, then
     * 3 delayed messages each re-query and count down to 0, and the next message shows the failure
     * toast. That makes at most 4 queries, 2000 ms apart, and the count is not restored
     * afterwards.
     */
    private int mCheckResponeNum = 3;

    /**
     * Intent extra key for the WeChat result code that startPayResultActivityClearTop sends and
     * onNewIntent reads.
     */
    private static final String WEICHAT_PAY_RESULT = "pay_reuslt";

    /**
     * Runs on the main thread, so the Alipay worker thread posts its result here instead of
     * touching views or starting requests itself.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_SDK_PAY_FLAG: {
                    // msg.obj is the map that goAliPay's worker got from PayTask.payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果
                    String resultStatus = payResult.getResultStatus();

                    // The code treats status "9000" as success, yet it still confirms the order
                    // with the server through CHECK_PAY_RESULT before switching to the success
                    // view. Any other status fails at once, with no server check.
                    if (TextUtils.equals(resultStatus, "9000")) {//支付成功
                        postLoadData(CHECK_PAY_RESULT, "https://api.school.example/api/v2.0/order/checkorderstatus", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId)), true);
                    } else {
                        MobclickAgent.onEvent(PayResultActivity.this," PaymentFailure");
                        CommonUtils.showToast(PayResultActivity.this, getResources().getString(R.string.pay_fail));
                    }
                    break;
                }

                case GET_PAY_RESPONSE: {
                    // Hides the loading dialog that onLoadDataError shows before it queues this
                    // message; it is dismissed on both branches.
                    LoadingFragment.getInstance().dismiss();
                    // Re-query until the counter reaches zero; each failed check in
                    // onLoadDataSucess queues this message again after 2000 ms.
                    if (mCheckResponeNum > 0) {
                        postLoadData(CHECK_PAY_RESULT, "https://api.school.example/api/v2.0/order/checkorderstatus", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId)), true);
                        mCheckResponeNum--;
                    } else {
                        MobclickAgent.onEvent(PayResultActivity.this," PaymentFailure");
                        CommonUtils.showToast(PayResultActivity.this, getResources().getString(R.string.pay_fail));
                    }

                    break;
                }
            }
        }
    };

    /**
     * 跳转到提交失败页面
     *
     * @param activity
     * @param mode     支付方式
     * @param orderId  订单号
     */
    public static void startPayResultFailActivity(Activity activity, int mode, String orderId, int courseId,int couseType) {
        // The failure event is recorded at launch, before the activity is created.
        MobclickAgent.onEvent(activity," PaymentFailure");
        Intent intent = new Intent(activity, PayResultActivity.class);
        // PAY_FAIL makes getRootView choose the failure layout, which is the only one with the
        // retry button and the fl_holder container.
        intent.putExtra(PAY_STATUS, PayResultActivity.PAY_FAIL);
        intent.putExtra(PAY_MODE, mode);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(COURSE_TYPE, couseType);
        activity.startActivity(intent);
    }

    /**
     * 跳转到支付成功页面
     *
     * @param activity
     * @param courseId
     */
    public static void startPayResultSucessActivity(Activity activity, int courseId,int couseType) {
        // No status extra is set, so getRootView falls back to its default of 0, which equals
        // PAY_SUCESS and gives the success layout.
        MobclickAgent.onEvent(activity,"PaymentSuccess");
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(COURSE_TYPE, couseType);
        activity.startActivity(intent);
    }

    /**
     * Called with a WeChat result code. CLEAR_TOP with SINGLE_TOP lets an instance already in the
     * back stack receive the intent in onNewIntent instead of a new page opening.
     */
    public static void startPayResultActivityClearTop(Activity activity, int payResult) {
        Intent intent = new Intent(activity, PayResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(WEICHAT_PAY_RESULT, payResult);
        activity.startActivity(intent);
    }

    @Override
    public int getRootView() {
        // Read here as well as in initData because the layout choice depends on it, and a missing
        // extra gives 0, which is success.
        mPayStatus = getIntent().getIntExtra(PAY_STATUS, 0);
        mCourseType = getIntent().getIntExtra(COURSE_TYPE,0);
        switch (mPayStatus) {
            case PAY_SUCESS:
                return R.layout.activity_pay_result_sucess;
            default:
                return R.layout.activity_pay_result_fail;
        }
    }

    @Override
    protected void initView() {
        TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.payresult_title);

        switch (mPayStatus) {
            case PAY_SUCESS://成功
                // Stores the "pay_money" flag as true in shared preferences; the CHECK_PAY_RESULT
                // success path stores it too.
                SpUtils.putBoolean(PayResultActivity.this, "pay_money", true);


                setOnClickListener(this, R.id.iv_back, R.id.tv_see_order, R.id.tv_start_learn);

                // Course type 2 relabels the same tv_start_learn button to "see course"; every
                // other type, including the default 0, shows "start learning".
                switch (mCourseType){
                    case 2://此类课程显示查看课程
                        TextView mTvSeeCourse = (TextView) findViewById(R.id.tv_start_learn);
                        mTvSeeCourse.setText(R.string.payresult_see_course);
                        break;

                    default:
                        TextView mTvStartLearn = (TextView) findViewById(R.id.tv_start_learn);
                        mTvStartLearn.setText(R.string.payresult_start_learn);
                        break;
                }

                break;
            default://失败

                // Only the failure layout has this holder, so it stays null when the page opens in
                // success state.
                mFlHolder = (FrameLayout) findViewById(R.id.fl_holder);

                setOnClickListener(this, R.id.iv_back, R.id.tv_see_order, R.id.tv_retry);
                break;
        }
    }

    @Override
    protected void initData(Bundle saveInstanceState) {
        // On a fresh start the fields come from the intent; after recreation the bundle written in
        // onSaveInstanceState also restores status and course type.
        if (saveInstanceState == null) {
            mPayMode = getIntent().getIntExtra(PAY_MODE, 0);
            mOrderId = getIntent().getStringExtra(ORDER_ID);
            mCourseId = getIntent().getIntExtra(COURSE_ID, 0);
        } else {
            mPayMode = saveInstanceState.getInt(PAY_MODE);
            mPayStatus = saveInstanceState.getInt(PAY_STATUS);
            mOrderId = saveInstanceState.getString(ORDER_ID);
            mCourseId = saveInstanceState.getInt(COURSE_ID);
            mCourseType = saveInstanceState.getInt(COURSE_TYPE);
        }

    }

    /**
     * mWechatPay is set when a WeChat request is sent, and mGetPayResult once onNewIntent delivers
     * a result; onResume uses the pair to detect a return from WeChat with no result.
     */
    private boolean mWechatPay = false, mGetPayResult = false;

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the WeChat app without a result callback still checks the order with the
        // server, so a paid order is not left on the failure page.
        if (mWechatPay && !mGetPayResult) {
            postLoadData(CHECK_PAY_RESULT, "https://api.school.example/api/v2.0/order/checkorderstatus", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId)), true);
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.tv_retry://重试
                MobclickAgent.onEvent(this,"Payment");
                // The retry posts the order id with the channel name ("alipay", "wechat" or
                // "paypal"); the GET_ORDER_INFO response is then routed by mPayMode.
                switch (mPayMode) {
                    case PAY_ALI://支付宝
                        // From Android M on, Alipay first needs READ_PHONE_STATE and then the
                        // read/write permissions. Each missing one opens
                        // RequestPermissionActivity, and onActivityResult continues the same
                        // chain.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (!CommonUtils.hasPermission(PayResultActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                                startActivityForResult(RequestPermissionActivity.getIntent(this, new String[]{Manifest.permission.READ_PHONE_STATE}, getResources().getString(R.string.explain_phoneinfo_permission)), REQUEST_GET_PHONE_STATE);
                            } else {
                                if (CommonUtils.lacksPermissions(PayResultActivity.this, RequestPermissionActivity.READ_WIRTE_PERMISSION)) {
                                    startActivityForResult(RequestPermissionActivity.getIntent(this, RequestPermissionActivity.READ_WIRTE_PERMISSION, getResources().getString(R.string.explain_readwrite_permission)), REQUEST_WRITE_PERMISSION);
                                } else {
                                    postLoadData(GET_ORDER_INFO, "https://api.school.example/api/v2.0/order/pay", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId, "alipay")), true);
                                }
                            }
                        } else {
                            // Below Android M, permissions are granted at install time, so the pay
                            // request goes out directly.
                            postLoadData(GET_ORDER_INFO, "https://api.school.example/api/v2.0/order/pay", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId, "alipay")), true);
                        }
                        break;
                    case PAY_WECHAT://微信
                        postLoadData(GET_ORDER_INFO, "https://api.school.example/api/v2.0/order/pay", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId, "wechat")), true);
                        break;
                    case PAY_PAYPAL://Paypal
                        postLoadData(GET_ORDER_INFO, "https://api.school.example/api/v2.0/order/pay", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId, "paypal")), true);
                        break;
                }

                break;
            case R.id.tv_see_order://我的订单
                // The current pay status is passed to OrderActivity, and this page is then closed.
                OrderActivity.startOrderActivity(PayResultActivity.this, mPayStatus);
                toFinish();
                break;
            case R.id.tv_start_learn://开始学习
                // Opens the course page by its clear-top starter without closing this page.
                ClassDetailsActivity.startClassDetailsActivityClearTop(PayResultActivity.this, mCourseId);
                break;
        }

    }

    @Override
    public void onLoadDataSucess(int requestCode, String result) {
        super.onLoadDataSucess(requestCode, result);

        switch (requestCode) {
            case GET_ORDER_INFO://获取订单信息
                switch (mPayMode) {
                    case PAY_ALI://支付宝
                        // For Alipay, the data string of the response is passed unchanged to
                        // PayTask.payV2 as its order info.
                        String accessToken = CommonUtils.getGson().fromJson(result, AliPayDataBean.class).getData();
                        goAliPay(accessToken);
                        break;
                    case PAY_WECHAT://微信
                        // The WeChat fields needed for PayReq are taken from the response's data
                        // object; goWechatPay does nothing if that object is null.
                        WechatPayInfoBean chatPayInfoBean = CommonUtils.getGson().fromJson(result, WechatPayInfoBean.class);
                        WechatPayInfoBean.DataBean dataBean = chatPayInfoBean.getData();
                        goWechatPay(dataBean);
                        break;

                    case PAY_PAYPAL://Paypal
                        PaypalInfoBean bean = CommonUtils.getGson().fromJson(result, PaypalInfoBean.class);
                        goPaypalPay(bean);
                        break;
                }

                break;
            case CHECK_PAY_RESULT://查询支付是否成功
                // order_status 1 means paid; any other value is treated as not yet confirmed.
                AliPayResponseBean payResultBean = CommonUtils.getGson().fromJson(result, AliPayResponseBean.class);
                int payState = payResultBean.getData().getOrder_status();
                if (1 == payState) {
                    MobclickAgent.onEvent(this,"PaymentSuccess");
                    mPayStatus = PAY_SUCESS;

                    // This page is on the failure layout here. The success layout is inflated into
                    // its holder, and initView runs again with mPayStatus now PAY_SUCESS to bind
                    // the new buttons and label.
                    mFlHolder.removeAllViews();
                    View view = LayoutInflater.from(this).inflate(R.layout.activity_pay_result_sucess, null);
                    mFlHolder.addView(view);
                    initView();

                    SpUtils.putBoolean(PayResultActivity.this, "pay_money", true);
                } else {
                    // A status that is not 1 is retried through GET_PAY_RESPONSE, which counts
                    // down mCheckResponeNum.
                    mHanlder.sendEmptyMessageDelayed(GET_PAY_RESPONSE, 2000);//查询支付失败，可能是因为服务器还没有响应，需要延迟再查询
                }

                break;
            default:
                break;
        }

    }

    /**
     * 调起paypal支付：
     *
     * @param paypalPayBean
     */
    private void goPaypalPay(PaypalInfoBean paypalPayBean) {
        // The PayPal page opens for a result, and onActivityResult checks the order only when it
        // returns RESULT_OK.
        ExternalH5Activity.startPaypalH5ActivityForResult(PayResultActivity.this, paypalPayBean.getData(), REQUEST_CODE_PAYPAL_PAY, 1);

    }

    @Override
    public void onLoadDataError(int requestCode, String result, boolean hasNet) {
        super.onLoadDataError(requestCode, result, hasNet);

        switch (requestCode) {
            case GET_ORDER_INFO://获取订单信息
                // Without a network nothing is shown here, presumably because the base class
                // reacts to hasNet itself. A non-empty body is read as ErrorDataBean for its
                // message.
                if (hasNet) {
                    if (!TextUtils.isEmpty(result)) {// 有错误信息
                        ErrorDataBean bean = CommonUtils.getGson().fromJson(result, ErrorDataBean.class);
                        CommonUtils.showToast(PayResultActivity.this, bean.getMsg());
                    } else {
                        CommonUtils.showToast(PayResultActivity.this, getString(R.string.toast_load_fail));
                    }
                }
                break;

            case CHECK_PAY_RESULT://查询支付是否成功
                // Only Alipay and PayPal retry a failed status request, with a loading dialog and
                // the same 2000 ms delayed message; WeChat falls through with no further action.
                switch (mPayMode) {
                    case PAY_ALI://支付宝
                    case PAY_PAYPAL://paypal
                        LoadingFragment.getInstance().show(getSupportFragmentManager());
                        mHanlder.sendEmptyMessageDelayed(GET_PAY_RESPONSE, 2000);
                        break;
                }

                break;

        }
    }


    /**
     * 调支付宝支付
     *
     * @param payInfo
     */
    private void goAliPay(final String payInfo) {
        // payV2 blocks until the payment finishes, so it runs on a new thread and returns its
        // result map to the main thread through the Handler.
        Runnable aliRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask aliPay = new PayTask(PayResultActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = aliPay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = ALI_SDK_PAY_FLAG;
                msg.obj = result;
                // 页面销毁后 Handler 已被置空
                Handler handler = mHanlder;
                // The field is read once into a local, so the null check and the send use the same
                // reference even if onDestroy clears the field in between.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        };

        Thread aliThread = new Thread(aliRunnable);
        aliThread.start();
    }

    /**
     * 调微信支付
     *
     * @param data
     */
    private void goWechatPay(final WechatPayInfoBean.DataBean data) {
        if (data != null) {
            // Marks a WeChat payment as started so that onResume can query the order if no result
            // arrives through onNewIntent.
            mWechatPay = true;
            // Stores false under the "from_paymoney" preference key before the WeChat request is
            // sent.
            SpUtils.putBoolean(PayResultActivity.this, "from_paymoney", false);
            // The same app ID is used to create the API, to register the app and in the request's
            // appId.
            final IWXAPI api = WXAPIFactory.createWXAPI(PayResultActivity.this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");

            // The PayReq fields are copied from the server's prepay data, and sendReq runs on a
            // separate thread.
            Runnable wechatRunnable = new Runnable() {
                @Override
                public void run() {
                    PayReq request = new PayReq();
                    request.appId = "YOUR_WECHAT_APP_ID";
                    request.partnerId = data.getPartnerid();
                    request.prepayId = data.getPrepayid();
                    request.nonceStr = data.getNoncestr();
                    request.timeStamp = data.getTimestamp();
                    request.packageValue = data.getPackageX();
                    request.sign = data.getSign();
                    api.sendReq(request);
                }
            };

            Thread wechatThread = new Thread(wechatRunnable);
            wechatThread.start();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The same keys as the intent extras are used, so initData can read back the status and
        // course type it otherwise takes from getRootView and the intent.
        outState.putString(ORDER_ID, mOrderId);
        outState.putInt(PAY_MODE, mPayMode);
        outState.putInt(PAY_STATUS, mPayStatus);
        outState.putInt(COURSE_ID, mCourseId);
        outState.putInt(COURSE_TYPE,mCourseType);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A missing extra gives -1, which is not ERR_OK and so is handled as a failure.
        int payResult = intent.getIntExtra(WEICHAT_PAY_RESULT, -1);
        // Set before the switch, so onResume does not repeat the status query once a result has
        // been delivered.
        mGetPayResult = true;
        switch (payResult) {
            // Only the SDK's OK code triggers a server check; cancel and error codes show the
            // failure toast at once.
            case BaseResp.ErrCode.ERR_OK:
                postLoadData(CHECK_PAY_RESULT, "https://api.school.example/api/v2.0/order/checkorderstatus", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId)), true);
                break;
            default:
                MobclickAgent.onEvent(this," PaymentFailure");
                CommonUtils.showToast(PayResultActivity.this, getResources().getString(R.string.pay_fail));
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every request code is ignored unless the result is RESULT_OK, so a cancelled PayPal page
        // or a refused permission ends the flow silently.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PAYPAL_PAY://paypal支付返回码
                    postLoadData(CHECK_PAY_RESULT, "https://api.school.example/api/v2.0/order/checkorderstatus", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId)), true);
                    break;
                // The read/write permission is the last step of the Alipay chain, so granting it
                // sends the Alipay pay request.
                case REQUEST_WRITE_PERMISSION:
                    postLoadData(GET_ORDER_INFO, "https://api.school.example/api/v2.0/order/pay", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId,"alipay")), true);
                    break;
                // When phone state is granted, the read/write permissions are checked next,
                // mirroring the branch in onClick.
                case REQUEST_GET_PHONE_STATE:
                    if (CommonUtils.lacksPermissions(PayResultActivity.this, RequestPermissionActivity.READ_WIRTE_PERMISSION)) {
                        startActivityForResult(RequestPermissionActivity.getIntent(this, RequestPermissionActivity.READ_WIRTE_PERMISSION, getResources().getString(R.string.explain_readwrite_permission)), REQUEST_WRITE_PERMISSION);
                    } else {
                        postLoadData(GET_ORDER_INFO, "https://api.school.example/api/v2.0/order/pay", CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId, "alipay")), true);
                    }
                    break;
            }
        }

        // The base class is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Drops queued GET_PAY_RESPONSE messages so that no status query or toast runs after the
        // page is gone.
        mHanlder.removeCallbacksAndMessages(null);
        // Nulling the field is what goAliPay's worker checks before it posts its result.
        mHanlder = null;
        super.onDestroy();
    }
}
