/*
 * Shows one refund order: it posts the order id to a refund-info endpoint, parses the JSON reply
 * into RefundDetailBean and fills the labels and a three-step status track. initData sends the
 * request, onLoadDataSucess hands the parsed bean to setData, and setData picks the step styling
 * from the refund status. For a refund still waiting (status 1) it starts a once-per-second
 * countdown in mHandler, which shares mTime with setData and re-posts itself until mTime drops
 * below zero. The order id is kept in the saved state so a recreated screen reloads the same
 * refund, and onDestroy drops any pending ticks.
 */
package com.privivo.cloudclass.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.RefundDetailBean;
import com.privivo.cloudclass.bean.RequestPayInfoBean;
import com.privivo.cloudclass.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RefundDetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Extra key for the order id in the start Intent, and also the key for it in the
     * saved-instance Bundle.
     */
    private static final String ORDER_ID = "orderid";

    /**
     * Request code passed to postLoadData and matched again in the success and error callbacks.
     */
    private static final int GET_REFUND_DETAIL = 0; // 加载退款详情信息

    /**
     * Message what for one countdown tick; only the waiting-status path in setData posts it first,
     * and the handler then re-posts it.
     */
    private static final int NEXT_SECOND = 1;

    private String mOrderId; // 订单id

    private TextView mTvRefund; // 退款单号
    private TextView mTvRefundTime; // 申请时间
    private TextView mTvRefundNum; // 退款金额
    private TextView mTvReason; // 退款原因
    private TextView mTvShouMing; // 退款说明
    private TextView mTvStateOneContent; // 第一步标题
    private TextView mTvStateTwo;  // 第二步图标
    private TextView mTvStateTwoContent; // 第二步文字内容
    private TextView mTvStateThree; // 第三步图标
    private TextView mTvStateThreeContent; // 第三步内容

    /**
     * Milliseconds left until the review deadline (start time plus three days); lowered by 1000 on
     * each tick and may already be negative when the deadline has passed.
     */
    private long mTime; //退款时间


    /**
     * Runs on the main thread, so it may touch the views directly. Each tick subtracts one second
     * first and then checks the sign: a negative result shows an all-zero time, highlights step
     * two and returns without re-posting, which ends the countdown; otherwise it shows the
     * remaining whole seconds and posts the next tick one second later.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case NEXT_SECOND:
                    mTime = mTime-1000;
                    // If setData found the deadline already passed, mTime starts negative and the
                    // very first tick lands here after one second.
                    if (mTime<0){
                        mTvStateOneContent.setText(getString(R.string.refund_detail_wait_deal_top)
                                +"00"
                                +getString(R.string.refund_detail_time_day)
                                +"00"
                                +getString(R.string.refund_detail_time_hour)
                                +"00"
                                +getString(R.string.refund_detail_time_minute)
                                +"00"
                                +getString(R.string.refund_detail_time_second)
                                +getString(R.string.refund_detail_wait_deal_end));

                        mTvStateTwo.setBackgroundResource(R.drawable.bg_refund_state_selected);
                        return;
                    }
                    mTvStateOneContent.setText(getString(R.string.refund_detail_wait_deal_top)
                            +secondTodata(mTime/1000)
                            +getString(R.string.refund_detail_wait_deal_end));
                    sendEmptyMessageDelayed(NEXT_SECOND,1000);
                    break;
            }
        }
    };



    /**
     * Entry point from a fragment: the fragment's activity is the Intent context, and the order id
     * travels as the ORDER_ID extra.
     */
    public static void startRefundDetailActivity(Fragment fragment, String orderID){
        Intent intent = new Intent(fragment.getActivity(), RefundDetailActivity.class);
        intent.putExtra(ORDER_ID, orderID);
        fragment.startActivity(intent);
    }

    @Override
    public int getRootView() {
        return R.layout.activity_refund_detail;
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.refund_detail_title);

        mTvRefund = (TextView) findViewById(R.id.tv_order);
        mTvRefundTime = (TextView) findViewById(R.id.tv_time);
        mTvRefundNum = (TextView) findViewById(R.id.tv_order_num);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        mTvShouMing = (TextView) findViewById(R.id.tv_shuoming);
        mTvStateTwo = (TextView) findViewById(R.id.tv_state_two);
        mTvStateThree = (TextView) findViewById(R.id.tv_state_three);
        mTvStateOneContent = (TextView) findViewById(R.id.tv_state_one_content);
        mTvStateTwoContent = (TextView) findViewById(R.id.tv_state_two_content);
        mTvStateThreeContent = (TextView) findViewById(R.id.tv_state_three_content);

        setOnClickListener(this, R.id.iv_back);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A fresh start reads the id from the Intent; a recreation reads the copy stored by
        // onSaveInstanceState. Either way the detail request is sent again.
        if (savedInstanceState == null) {
            mOrderId = getIntent().getStringExtra(ORDER_ID);
        } else {
            mOrderId = savedInstanceState.getString(ORDER_ID);
        }

        // The request body is the JSON form of RequestPayInfoBean wrapping the order id.
        String jsonStr = CommonUtils.getGson().toJson(new RequestPayInfoBean(mOrderId));
        postLoadData(GET_REFUND_DETAIL, "http://api.school.example/api/v2.0/center/refundinfo", jsonStr, true);
    }

    @Override
    public void onLoadDataSucess(int requestCode, String response) {
        super.onLoadDataSucess(requestCode, response);

        // Only GET_REFUND_DETAIL is handled; any other request code has no effect here.
        switch (requestCode) {
            case GET_REFUND_DETAIL:
                RefundDetailBean bean = CommonUtils.getGson().fromJson(response, RefundDetailBean.class);
                setData(bean);
                break;
        }
    }

    /**
     * Fills every label from bean.getData() and expects both getData() and getRefund_reason() to
     * be non-null, since they are dereferenced without checks.
     */
    private void setData(RefundDetailBean bean) {
        mTvRefund.setText(getString(R.string.refund_detail_number)+bean.getData().getRefund_no());
        mTvRefundTime.setText(getString(R.string.refund_detail_apply_time)+bean.getData().getRefund_starttime());
        mTvRefundNum.setText(getString(R.string.refund_detail_apply_money)+getString(R.string.simble_money)+bean.getData().getReal_price());

        List<RefundDetailBean.RefundReasonBean> refundList = bean.getRefund_reason();
        int listSize = refundList.size();
        int myReasonType =bean.getData().getRefund_reason();

        // Linear search of the reason list for the id stored on the refund; the first match sets
        // the reason label and stops. With no match, or an empty list, the reason label keeps its
        // layout text.
        for (int i = 0; i < listSize; i++) {
            if (myReasonType==refundList.get(i).getId()){
                mTvReason.setText(getString(R.string.refund_detail_refund_reason)+refundList.get(i).getName());
                break;
            }
        }
        mTvShouMing.setText(getString(R.string.refund_detail_refund_des)+bean.getData().getRefund_detail());

        switch (bean.getData().getRefund_status()) {
            case 1: // 等待审核中
                // The deadline is the start time plus 3*24*60*60*1000 = 259,200,000 ms. Example: a
                // refund started two hours ago gives 72 h minus 2 h = 70 h = 252,000,000 ms, shown
                // as 2 days 22 hours 0 minutes 0 seconds. If the start time fails to parse,
                // dateTimeMs returns -1 and mTime comes out negative.
                mTime = (dateTimeMs(bean.getData().getRefund_starttime())+3*24*60*60*1000)-System.currentTimeMillis();
                // Negative time is clamped to zero for this first display only; the tick handler
                // makes the final all-zero update.
                mTvStateOneContent.setText(getString(R.string.refund_detail_wait_deal_top)
                        +secondTodata(Math.max(mTime, 0)/1000)
                        +getString(R.string.refund_detail_wait_deal_end));

                // Starts the countdown; onDestroy removes any tick still queued.
                mHandler.sendEmptyMessageDelayed(NEXT_SECOND,1000);
                break;
            case 2: // 审核通过，进入退款流程
                // For statuses 2 to 4 the review step is over, so the countdown is shown as zeros,
                // step two is highlighted and no tick is posted.
                mTvStateOneContent.setText(getString(R.string.refund_detail_wait_deal_top)
                                +"00"
                                +getString(R.string.refund_detail_time_day)
                                +"00"
                                +getString(R.string.refund_detail_time_hour)
                                +"00"
                                +getString(R.string.refund_detail_time_minute)
                                +"00"
                                +getString(R.string.refund_detail_time_second)
                                +getString(R.string.refund_detail_wait_deal_end));


                mTvStateTwo.setBackgroundResource(R.drawable.bg_refund_state_selected);

                break;
            // Statuses 3 and 4 share the zero countdown and both highlighted steps; they differ
            // only in the step-three title and the label text before the last-state time.
            case 3: // 退款关闭
                ((TextView) findViewById(R.id.tv_state_three_title)).setText(R.string.refund_detail_refund_close);


                mTvStateOneContent.setText(getString(R.string.refund_detail_wait_deal_top)
                        +"00"
                        +getString(R.string.refund_detail_time_day)
                        +"00"
                        +getString(R.string.refund_detail_time_hour)
                        +"00"
                        +getString(R.string.refund_detail_time_minute)
                        +"00"
                        +getString(R.string.refund_detail_time_second)
                        +getString(R.string.refund_detail_wait_deal_end));

                mTvStateTwo.setBackgroundResource(R.drawable.bg_refund_state_selected);

                mTvStateThree.setBackgroundResource(R.drawable.bg_refund_state_selected);
                mTvStateThreeContent.setText(getString(R.string.refund_detail_refund_close)+bean.getData().getRefund_lastStatetime());
                break;
            case 4: // 退款成功
                mTvStateOneContent.setText(getString(R.string.refund_detail_wait_deal_top)
                        +"00"
                        +getString(R.string.refund_detail_time_day)
                        +"00"
                        +getString(R.string.refund_detail_time_hour)
                        +"00"
                        +getString(R.string.refund_detail_time_minute)
                        +"00"
                        +getString(R.string.refund_detail_time_second)
                        +getString(R.string.refund_detail_wait_deal_end));

                mTvStateTwo.setBackgroundResource(R.drawable.bg_refund_state_selected);

                mTvStateThree.setBackgroundResource(R.drawable.bg_refund_state_selected);
                mTvStateThreeContent.setText(getString(R.string.refund_detail_refund_success_time)+bean.getData().getRefund_lastStatetime());
                break;
        }
    }

    @Override
    public void onLoadDataError(int requestCode, String response, boolean errorNet) {
        super.onLoadDataError(requestCode, response, errorNet);

        switch (requestCode) {
            case GET_REFUND_DETAIL:
                // A toast appears only when errorNet is true: a non-empty body is parsed as
                // ErrorDataBean and its message shown, an empty body falls back to the generic
                // load-failure text. With errorNet false nothing is shown beyond what the
                // superclass does.
                if (errorNet) {
                    if (!TextUtils.isEmpty(response)) {
                        ErrorDataBean errorDataBean =
                                CommonUtils.getGson().fromJson(response, ErrorDataBean.class);
                        CommonUtils.showToast(this, errorDataBean.getMsg());
                    } else {
                        CommonUtils.showToast(this, getString(R.string.toast_load_fail));
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the order id so initData can reload this refund after the activity is recreated.
        outState.putString(ORDER_ID, mOrderId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                toFinish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing all queued messages before the field is nulled stops the countdown from
        // touching views after destroy.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    /**
     * 时间转毫秒
     * @param time
     * @return
     */
    public long dateTimeMs(String time) {
        // Returns -1 when the text does not match yyyy-MM-dd HH:mm:ss; the ParseException is only
        // printed. The time is read in the device's default time zone.
        long l = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(time);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }


    /**
     * 秒转时间
     *
     * @param Long
     * @return
     */
    public String secondTodata(long Long) {
        // Splits a count of seconds into days, hours, minutes and seconds by repeated modulo and
        // division. Example: 90061 gives 90061 % 60 = 1 second, 1501 % 60 = 1 minute, 25 % 24 = 1
        // hour and 1 day. Fields are not zero-padded and days have no upper limit.
        long num = Long;
        int second = (int) (num % 60);
        num /= 60;
        int minute = (int) (num % 60);
        num /= 60;
        int hour = (int) (num % 24);
        num /= 24;
        int day = (int) (num);

        StringBuilder sb = new StringBuilder();
        sb.append(day)
                .append(getString(R.string.refund_detail_time_day))
                .append(hour)
                .append(getString(R.string.refund_detail_time_hour))
                .append(minute)
                .append(getString(R.string.refund_detail_time_minute))
                .append(second)
                .append(getString(R.string.refund_detail_time_second));
        return sb.toString();
    }
}
