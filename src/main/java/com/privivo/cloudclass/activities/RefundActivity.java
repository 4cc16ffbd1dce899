/*
 * Lets the user apply for a refund on one order, showing its price, a reason picked from a
 * server-supplied list and a typed explanation. The order id and price come from the launching
 * fragment's intent or from saved state, and the reason list is requested as soon as the screen
 * opens. Tapping the reason field opens a bottom dialog with a NumberPicker over that list, and
 * picker changes update the shared selected index and the field text. Submitting needs the list to
 * be loaded, a reason to be chosen and at least 10 trimmed characters; on success it sets
 * RESULT_OK and finishes so the calling fragment can react.
 */
package com.privivo.cloudclass.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.RefundReasonBean;
import com.privivo.cloudclass.bean.RequestRefundBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.views.CustomDialogFragment;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 申请退款界面
 */
public class RefundActivity extends BaseActivity implements TextWatcher, View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * Request code for the reason list; REQUEST_REFUND is the code for submitting.
     */
    private static final int GET_REFUND_RESON = 0;
    private static final int REQUEST_REFUND = 1;
    private static final String ORDER_ID = "orderid";
    private static final String PRICE = "price";
    private TextView mTvRefundReason;
    private TextView mTvRefundMoney;
    private TextView mTvRefundReasonNum;
    private EditText mEdtReason;
    /**
     * -1 means no reason chosen yet; the first time the dialog is built it becomes 0, so just
     * opening the dialog selects the first reason.
     */
    private int mRefundReasonSelectedPosition=-1;
    /**
     * Null until the reason request succeeds; both submitting and the dialog depend on it.
     */
    private RefundReasonBean mRefundReasonBean;
    /**
     * 订单号
     */
    private String mOrderId;
    /**
     * 退款金额
     */
    private String mPrice;


    /**
     * Started from a fragment so that the result is delivered back to that fragment.
     */
    public static void startRefundActivityForResult(Fragment context, String orderId, String price, int requestCode) {
        Intent intent = new Intent(context.getActivity(), RefundActivity.class);
        intent.putExtra(ORDER_ID, orderId);
        intent.putExtra(PRICE, price);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    public int getRootView() {
        return R.layout.activity_refund;
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.refund_title);
        tvTitle.setMaxWidth(AutoUtils.getPercentWidthSize(180));
        findViewById(R.id.tv_right_title).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.tv_right_title)).setText(R.string.refund_submit);

        mTvRefundReason = (TextView) findViewById(R.id.tv_refund_reason);
        mTvRefundMoney = (TextView) findViewById(R.id.tv_money);
        mTvRefundReasonNum = (TextView) findViewById(R.id.tv_reason_num);
        mEdtReason = (EditText) findViewById(R.id.edt_refund_reason);

        // The starting counter matches the 200 limit set below and is updated in afterTextChanged.
        mTvRefundReasonNum.setText("0/200");
        // LengthFilter blocks input beyond 200 characters, so the counter never goes past 200/200.
        mEdtReason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        mEdtReason.addTextChangedListener(this);
        setOnClickListener(this,new int[]{R.id.iv_back,R.id.tv_refund_reason,R.id.tv_right_title});
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mPrice = intent.getStringExtra(PRICE);
            mOrderId = intent.getStringExtra(ORDER_ID);
        } else {
            mPrice = savedInstanceState.getString(PRICE);
            mOrderId = savedInstanceState.getString(ORDER_ID);
        }
        mTvRefundMoney.setText(mPrice);
        // If this request fails the bean stays null; tapping the reason field requests it again.
        postLoadData(GET_REFUND_RESON, "http://api.school.example/api/v2.0/universal/refundreason","",false);
    }

    @Override
    public void onLoadDataSucess(int requestCode, String result) {
        super.onLoadDataSucess(requestCode, result);
        switch (requestCode) {
            case GET_REFUND_RESON:
                mRefundReasonBean = CommonUtils.getGson().fromJson(result, RefundReasonBean.class);
                break;
            case REQUEST_REFUND:
                setResult(RESULT_OK);
                CommonUtils.showToast(this,getString(R.string.refund_toast_submit_success));
                toFinish();
                break;
        }
    }

    @Override
    public void onLoadDataError(int requestCode, String result, boolean isSystemError) {
        // Only submit errors are handled, so a failed reason fetch shows nothing here, and
        // submitting then shows the "fail get reason" toast.
        switch (requestCode) {
            case REQUEST_REFUND:
                // Non-system errors show no toast here; a system error with a body shows the
                // parsed message, and one without a body shows the generic failure text.
                if (isSystemError) {
                    if (!TextUtils.isEmpty(result)) {
                        CommonUtils.showToast(this,CommonUtils.getGson().fromJson(result, ErrorDataBean.class).getMsg());
                    } else {
                        CommonUtils.showToast(this,getString(R.string.toast_load_fail));
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated activity does not depend on the intent.
        outState.putString(PRICE, mPrice);
        outState.putString(ORDER_ID, mOrderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.tv_right_title:
                // The checks run in order: list loaded, then reason chosen, then text length.
                if (mRefundReasonBean == null) {
                    CommonUtils.showToast(this,getString(R.string.refund_toast_fail_get_reason));
                    return;
                }
                if (-1 == mRefundReasonSelectedPosition) {
                    CommonUtils.showToast(this,getString(R.string.refund_toast_no_reason));
                    return;
                }
                String content = mEdtReason.getText().toString().trim();
                // Length is measured after trimming: "  too short " trims to 9 characters and is
                // rejected, while exactly 10 characters pass.
                if (!TextUtils.isEmpty(content) && content.length() >= 10 ) {
                        // The selected index points into the reason list, whose id is sent with
                        // the order id and the text as a JSON body.
                        postLoadData(REQUEST_REFUND,"http://api.school.example/api/v2.0/center/applyrefund",
                                CommonUtils.getGson().toJson(new RequestRefundBean(mRefundReasonBean.getList().get(mRefundReasonSelectedPosition).getId(), mOrderId, content)), true);
                } else {
                    CommonUtils.showToast(this,getString(R.string.refund_toast_content_lessthan_10));
                }
                break;
            case R.id.tv_refund_reason:
                if (mRefundReasonBean == null) {
                    // Only re-requests the list; the user has to tap again after it arrives to
                    // open the dialog.
                    postLoadData(GET_REFUND_RESON, "http://api.school.example/api/v2.0/universal/refundreason","",false);
                    return;
                }
                showRefundReasonDialog();
                break;
        }
    }

    public void showRefundReasonDialog() {
        CustomDialogFragment.Builder.getInstance()
                .setResId(R.layout.layout_all_industry
                ).setGravity(Gravity.BOTTOM)
                .setDimAmount(0.5f).setStyleId(R.style.refund_reason)
                .setWidth(getWindow().getWindowManager().getDefaultDisplay().getWidth())
                .setOnRootViewReadyListener(new CustomDialogFragment.Builder.OnRootViewReadyListener() {
                    @Override
                    public void rootView(View rootView, Bundle bundle, DialogFragment fragment) {
                        NumberPicker pickerReason = (NumberPicker) rootView.findViewById(R.id.refund_reason);
                        CommonUtils.removeNumberPickerDivider(pickerReason);
                        // Values are built in list order, so picker value i is list index i.
                        int size = mRefundReasonBean.getList().size();
                        String[] values = new String[size];
                        for (int i = 0; i < size; i++) {
                            values[i] = mRefundReasonBean.getList().get(i).getName();
                        }
                        if (-1 == mRefundReasonSelectedPosition) {
                            mRefundReasonSelectedPosition = 0;
                        }
                        // Shows the current reason in the field as soon as the dialog opens, even
                        // before the picker is moved.
                        mTvRefundReason.setText(mRefundReasonBean.getList().get(mRefundReasonSelectedPosition).getName());
                        pickerReason.setDisplayedValues(values);
                        // The range 0 to size-1 matches the indices of the displayed values.
                        pickerReason.setMaxValue(size - 1);
                        pickerReason.setMinValue(0);
                        pickerReason.setValue(mRefundReasonSelectedPosition);
                        pickerReason.setOnValueChangedListener(RefundActivity.this);
                        // Without wrapping the wheel stops at the first and last reasons.
                        pickerReason.setWrapSelectorWheel(false);
                        // Blocking descendant focus keeps the picker's inner text field from
                        // taking focus for keyboard input.
                        pickerReason.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    }
                }).show(getSupportFragmentManager());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts raw length, including spaces that submit trims away, e.g. "  abc  " shows 7/200.
        mTvRefundReasonNum.setText(s.toString().length() + "/200");
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The picker value is used directly as the list index.
        mRefundReasonSelectedPosition = newVal;
        mTvRefundReason.setText(mRefundReasonBean.getList().get(mRefundReasonSelectedPosition).getName());

    }

}
