/*
 * Shows a course order confirmation screen, then sends the user on to payment. On creation it
 * posts a confirm request for the course. The reply fills the institute, course and price views
 * and picks the first coupon, and the discounted price is fetched. A bottom-sheet list changes the
 * coupon through mPreSelectedCouponPosition, and the new choice is applied when the sheet closes.
 * Confirming posts a payment request and opens PayMoneyActivity with the new order; a 909 error
 * instead offers to cancel or pay an existing order. Every request goes through postLoadData and
 * comes back to onLoadDataSucess or onLoadDataError, keyed by the request-code constants below.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.adapters.CouponFragmentAdapter;
import com.privivo.cloudclass.bean.CertianOrderDataBean;
import com.privivo.cloudclass.bean.CouponPriceBean;
import com.privivo.cloudclass.bean.CoursePaymentDataBean;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.RequestCancleOrderBean;
import com.privivo.cloudclass.bean.RequestCouponCoursePriceBean;
import com.privivo.cloudclass.bean.RequestCoursePaymentBean;
import com.privivo.cloudclass.bean.RequestFaceCoursePaymentBena;
import com.privivo.cloudclass.bean.RetainOrderDataBean;
import com.privivo.cloudclass.fragments.NormalDialogFragment;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.CustomDialogFragment;
import com.privivo.cloudclass.views.OnRecyclerItemClickListener;

public class CertainOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These keys serve both as Intent extra names and as saved-state Bundle keys, so initData
     * reads back with the same constant that the launchers and onSaveInstanceState write with.
     */
    private static final String COURSE_ID = "class_info";
    private static final String CLASS_ID = "class_id";
    private static final String FACE_COURSE_USER_NAME = "user_name";
    private static final String FACE_COURSE_USER_PHONE = "user_phone";
    private static final String COURSE_TYPE = "course_type";
    private static final String CHANNEL_ID = "channel_id";
    /**
     * 获取优惠券
     */
    private static final int GET_COUPON_LIST = 1;
    /**
     * 获取优惠券价格
     */
    private static final int GET_COUPON_PRICE = 2;
    /**
     * 请求支付课程
     */
    private static final int GET_COURSE_PAYMENT = 3;
    /**
     * 支付课程请求码
     */
    private static final int REQUEST_CODE_PAY_MONEY = 4;
    /**
     * 取消订单请求码
     */
    private static final int CANCLE_ORDER = 5;
    /**
     * 确认订单Bean
     */
    private CertianOrderDataBean mCertianOrderDataBean;
    /**
     * 当前选中的优惠券所在items下标
     */
    private int mPreSelectedCouponPosition = 0;
    /**
     * 确认订单机构名
     */
    private TextView mTvOrginazeName;
    /**
     * 确认订单机构头像
     */
    private ImageView mIvOrginazeImage;
    /**
     * 确认订单课程图片
     */
    private ImageView mIvCourseImage;
    /**
     * 确认订单优惠券
     */
    private TextView mTvCoupon;
    /**
     * 确认订单课程名
     */
    private TextView mTvCourseName;
    /**
     * 确认订单原价
     */
    private TextView mTvCoursePrice;
    /**
     * 确认订单使用优惠券后的价格
     */
    private TextView mTvRealPayMoney;
    /**
     * 课程id
     */
    private int mCourseId;
    /**
     * 当面课程班级id
     */
    private int mClassId;
    /**
     * 当面课程学员姓名
     */
    private String mFaceUserName;
    /**
     * 当面课程学员电话
     */
    private String mFaceUserPhone;

    /**
     * 当前课程类型
     */
    private int mCourseType;
    /**
     * 加载图标
     */
    private ImageView mIvLoading;
    /**
     * 加载失败文字
     */
    private TextView mTvError;
    /**
     * 加载错误rootview
     */
    private FrameLayout mFlErrorHolder;
    /**
     * 渠道id
     */
    private int mChannelId;
    /**
     * 未选中图片
     */
    private Bitmap mUnSelectedBitmap;
    /**
     * 选中图片
     */
    private Bitmap mSelectedBitmap;


    /**
     * 启动确认支付页
     */
    public static void startCertainOrderActivity(Activity activity, int courseId, int cousreType, int channelId) {
        // This launch puts no class or attendee extras, so initData leaves mClassId at 0 and the
        // confirm button sends the plain payment request.
        Intent intent = new Intent(activity, CertainOrderActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(COURSE_TYPE, cousreType);
        intent.putExtra(CHANNEL_ID, channelId);
        activity.startActivity(intent);
    }

    /**
     * 启动确认支付页
     */
    public static void startCertainOrderActivityForResult(Fragment fragment, int courseId, int requestCode, int type) {
        // No channel extra is put here, so mChannelId reads back as 0; the fragment receives
        // whatever this screen passes to setResult.
        Intent intent = new Intent(fragment.getActivity(), CertainOrderActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(COURSE_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动确认支付页
     */
    public static void startCertainOrderActivity(Activity activity, int courseId, int classId, String
            faceUserName, String faceUserPhone, int courseType, int channelId) {
        // A non-zero classId makes the confirm button send the face-to-face request, which carries
        // the attendee name and phone passed here.
        Intent intent = new Intent(activity, CertainOrderActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(CLASS_ID, classId);
        intent.putExtra(CHANNEL_ID, channelId);
        intent.putExtra(FACE_COURSE_USER_NAME, faceUserName);
        intent.putExtra(COURSE_TYPE, courseType);
        intent.putExtra(FACE_COURSE_USER_PHONE, faceUserPhone);
        activity.startActivity(intent);
    }

    /**
     * 启动确认支付页
     */
    public static void startCertainOrderActivityForResult(Fragment fragment, int courseId, int classId, String
            faceUserName, String faceUserPhone, int requestCode, int courseType) {
        // Like the face-to-face launch above, but it returns a result to the fragment and puts no
        // channel extra, so mChannelId stays 0.
        Intent intent = new Intent(fragment.getActivity(), CertainOrderActivity.class);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(CLASS_ID, classId);
        intent.putExtra(FACE_COURSE_USER_NAME, faceUserName);
        intent.putExtra(COURSE_TYPE, courseType);
        intent.putExtra(FACE_COURSE_USER_PHONE, faceUserPhone);
        fragment.startActivityForResult(intent, requestCode);

    }

    @Override
    public int getRootView() {
        return R.layout.activity_certain_order;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        // Only the confirm and back views are registered at first; the coupon row gets its
        // listener only once coupons have loaded.
        setOnClickListener(this, R.id.tv_certain, R.id.iv_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.certain_order_title);
        mTvOrginazeName = (TextView) findViewById(R.id.tv_originaze_name);
        mIvOrginazeImage = (ImageView) findViewById(R.id.iv_originaze_head);
        mIvCourseImage = (ImageView) findViewById(R.id.iv_course_img);
        mTvCoupon = (TextView) findViewById(R.id.tv_coupon);
        mTvCourseName = (TextView) findViewById(R.id.tv_course_name);
        mTvCoursePrice = (TextView) findViewById(R.id.tv_course_price);
        mTvRealPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        mIvLoading = (ImageView) findViewById(R.id.iv_loading);
        mTvError = (TextView) findViewById(R.id.tv_load_error);
        mFlErrorHolder = (FrameLayout) findViewById(R.id.fl_loading);
        // The placeholder stays visible inside mFlErrorHolder until the coupon-list request
        // succeeds and hides the holder.
        ImageLoader.loadPlaceholder(mIvLoading);
        // The error text doubles as a retry button; onClick re-sends the confirm request when it
        // is tapped.
        setOnClickListener(this, mTvError);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On a first launch, values come from the Intent with defaults (course id 1, the others 0
        // or null); after recreation they come from the Bundle that onSaveInstanceState filled.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            mCourseId = intent.getIntExtra(COURSE_ID, 1);
            mClassId = intent.getIntExtra(CLASS_ID, 0);
            mFaceUserName = intent.getStringExtra(FACE_COURSE_USER_NAME);
            mFaceUserPhone = intent.getStringExtra(FACE_COURSE_USER_PHONE);
            mCourseType = intent.getIntExtra(COURSE_TYPE, 0);
            mChannelId = intent.getIntExtra(CHANNEL_ID, 0);
        } else {
            mCourseId = savedInstanceState.getInt(COURSE_ID);
            mClassId = savedInstanceState.getInt(CLASS_ID, 0);
            mFaceUserName = savedInstanceState.getString(FACE_COURSE_USER_NAME);
            mFaceUserPhone = savedInstanceState.getString(FACE_COURSE_USER_PHONE);
            mCourseType = savedInstanceState.getInt(COURSE_TYPE);
            mChannelId = savedInstanceState.getInt(CHANNEL_ID, 0);
        }
        // This request runs on every creation, recreation included. mPreSelectedCouponPosition is
        // not saved, so it restarts at 0, which matches the first coupon that the success handler
        // marks selected.
        postLoadData(GET_COUPON_LIST, "https://api.service.example/api/v2.0/course/confirm", CommonUtils.getGson().toJson(new
                RequestCouponCoursePriceBean(mCourseId)), false);

    }

    @Override
    public void onLoadDataSucess(int requestCode, String jsonData) {
        // The base handler runs before the views are updated for the request code.
        super.onLoadDataSucess(requestCode, jsonData);
        switch (requestCode) {
            case GET_COUPON_LIST:
                // Hides the loading/error overlay; this happens only on success, so a failed load
                // keeps the overlay showing the retry text.
                mFlErrorHolder.setVisibility(View.GONE);
                mCertianOrderDataBean = CommonUtils.getGson().fromJson(jsonData, CertianOrderDataBean.class);
                ImageLoader.loadImage(mCertianOrderDataBean.getData().getCourse().getInstitute_logo(), 20, 20,
                        mIvOrginazeImage);
                ImageLoader.loadImage(mCertianOrderDataBean.getData().getCourse().getCourse_img(), 110, 62,
                        mIvCourseImage);
                mTvOrginazeName.setText(mCertianOrderDataBean.getData().getCourse().getInstitute_name());
                mTvCourseName.setText(mCertianOrderDataBean.getData().getCourse().getCourse_name());
                mTvCoursePrice.setText(getString(R.string.simble_money) + mCertianOrderDataBean.getData().getCourse()
                        .getCur_price());
                // With no coupons, no "don't use" entry is added and the row gets no click
                // listener, so the original price is also the pay price.
                if (mCertianOrderDataBean.getData().getCoupon().size() == 0) {
                    mTvCoupon.setText(R.string.certain_order_no_coupon);
                    mTvRealPayMoney.setText(getString(R.string.simble_money) + mCertianOrderDataBean.getData()
                            .getCourse().getCur_price());
                } else {
                    // A "don't use coupon" entry is appended, so the last index always means no
                    // coupon. For example, 2 server coupons give a list of size 3, and index 2 is
                    // the opt-out that onDissmisss and the confirm branch test for.
                    mCertianOrderDataBean.getData().getCoupon().add(new CertianOrderDataBean.DataBean.CouponBean(
                            getResources().getString(R.string.certain_order_unuse_coupon)));
                    // The first real coupon is preselected to match mPreSelectedCouponPosition's
                    // starting value of 0, so the adapter's checked row and the tracked index
                    // agree.
                    CertianOrderDataBean.DataBean.CouponBean couponBean = mCertianOrderDataBean.getData().getCoupon()
                            .get(0);
                    couponBean.setSelected(true);
                    mTvCoupon.setText(couponBean.getCoupon_name());
                    mTvCoupon.setOnClickListener(this);
                    // The discounted price for the preselected coupon arrives later under
                    // GET_COUPON_PRICE; until then mTvRealPayMoney keeps its layout text.
                    postLoadData(GET_COUPON_PRICE, "https://api.service.example/api/v2.0/order/useCoupon",
                            CommonUtils.getGson().toJson(new RequestCouponCoursePriceBean(
                                    mCourseId, couponBean.getId())), true);
                }
                break;
            case GET_COUPON_PRICE:
                // The server computes the discounted price; this screen only shows it with the
                // currency symbol.
                CouponPriceBean couponPriceBean = CommonUtils.getGson().fromJson(jsonData, CouponPriceBean.class);
                mTvRealPayMoney.setText(getString(R.string.simble_money) + couponPriceBean.getData().getCur_price());
                break;
            case GET_COURSE_PAYMENT:
                // RESULT_OK is set as soon as an order exists, before payment, so a fragment that
                // launched this screen for a result sees success even if payment later fails.
                setResult(RESULT_OK);
                CoursePaymentDataBean facePaymentBean = CommonUtils.getGson().fromJson(jsonData,
                        CoursePaymentDataBean.class);
                CoursePaymentDataBean.DataBean data = facePaymentBean.getData();
                // The pay screen receives the displayed text (currency symbol included) and the
                // new order id. The course name falls back to "" if the confirm data never loaded,
                // and the result returns in onActivityResult under REQUEST_CODE_PAY_MONEY.
                PayMoneyActivity.startPayMoneyActivityForResult(
                        CertainOrderActivity.this,
                        mCertianOrderDataBean == null ? "" : mCertianOrderDataBean.getData().getCourse().getCourse_name(),
                        mTvRealPayMoney.getText().toString(),
                        data.getOrder_id(),
                        REQUEST_CODE_PAY_MONEY);

                break;
            // A cancelled order also sets RESULT_OK, but the screen stays open so the user can
            // confirm again.
            case CANCLE_ORDER:
                setResult(RESULT_OK);
                CommonUtils.showToast(this, getString(R.string.certain_order_toast_cancle_order_success));
                break;
        }
    }

    @Override
    public void onLoadDataError(int requestCode, String errorData, boolean isShowErrorTip) {
        // The base error handling runs first; the cases below add the per-request reactions.
        super.onLoadDataError(requestCode, errorData, isShowErrorTip);
        switch (requestCode) {
            // Swaps the spinner for the error text, which the user can tap to retry.
            case GET_COUPON_LIST:
                mIvLoading.setVisibility(View.GONE);
                mTvError.setVisibility(View.VISIBLE);
                break;
            case GET_COURSE_PAYMENT:
                // An empty error body cannot be parsed, so a generic failure toast is shown and
                // parsing is skipped.
                if (TextUtils.isEmpty(errorData)) {
                    CommonUtils.showToast(this, getString(R.string.toast_load_fail));
                    return;
                }
                ErrorDataBean errorDataBean = CommonUtils.getGson().fromJson(errorData, ErrorDataBean.class);
                // 909: 存在未完成的订单，询问取消订单或继续支付
                if (errorDataBean.getStatus() == 909) {
                    // The same error body is parsed again as RetainOrderDataBean to get the
                    // unfinished order's id and price. The positive button cancels that order
                    // through CANCLE_ORDER. The negative button pays it using its own price, not
                    // the price shown on this screen.
                    final RetainOrderDataBean retainOrderData = CommonUtils.getGson().fromJson(errorData,
                            RetainOrderDataBean.class);
                    NormalDialogFragment.getInstanceNoTitle(getString(R.string.certain_order_dialog_title),
                            getString(R.string.certain_order_dialog_positive),
                            getString(R.string.certain_order_dialog_negative)).setOnPositiveClickListener(new NormalDialogFragment.OnPositiveClickListener() {
                        @Override
                        public void onPositiveClick() {
                            postLoadData(CANCLE_ORDER, "https://api.service.example/api/v2.0/center/cancelorder", CommonUtils.getGson().toJson(new
                                    RequestCancleOrderBean(retainOrderData.getData().getOrder_id())), true);
                        }
                    }).setOnNegativeClickListener(new NormalDialogFragment.OnNegativeClickListener() {
                        @Override
                        public void onNegativeClick() {
                            PayMoneyActivity.startPayMoneyActivityForResult(
                                    CertainOrderActivity.this,
                                    mCertianOrderDataBean == null ? "" : mCertianOrderDataBean.getData().getCourse().getCourse_name(),
                                    getString(R.string.simble_money) + retainOrderData.getData().getPrice(),
                                    retainOrderData.getData().getOrder_id(),
                                    REQUEST_CODE_PAY_MONEY);

                        }
                    }).show(getSupportFragmentManager(), "");
                } else {
                    // Any other status only shows the server message, and only when the caller
                    // asked for error tips.
                    if (isShowErrorTip)
                        CommonUtils.showToast(this, errorDataBean.getMsg());
                }
                break;
            case CANCLE_ORDER:
                if (TextUtils.isEmpty(errorData)) {
                    CommonUtils.showToast(this, getString(R.string.toast_load_fail));
                    return;
                }
                // A cancel failure reuses the generic ErrorDataBean shape and shows only its
                // message.
                ErrorDataBean cancleOrderErroBean = CommonUtils.getGson().fromJson(errorData, ErrorDataBean.class);
                if (isShowErrorTip)
                    CommonUtils.showToast(this, cancleOrderErroBean.getMsg());
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that initData reads after recreation; the loaded order data and
        // coupon selection are not saved.
        outState.putInt(COURSE_ID, mCourseId);
        outState.putInt(CLASS_ID, mClassId);
        outState.putString(FACE_COURSE_USER_NAME, mFaceUserName);
        outState.putString(FACE_COURSE_USER_PHONE, mFaceUserPhone);
        outState.putInt(COURSE_TYPE, mCourseType);
        outState.putInt(CHANNEL_ID, mChannelId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                toFinish();
                break;
            case R.id.tv_coupon:
                //优惠卷列表
                initBitmap();
                // The sheet is inflated from fragment_coupon, anchored at the bottom and sized to
                // the screen width.
                CustomDialogFragment.Builder.getInstance().setResId(R.layout.fragment_coupon)
                        .setStyleId(R.style.style_share).setGravity(Gravity.BOTTOM).setWidth(CommonUtils
                        .getScreenWidth((Context) this))
                        .setOnRootViewReadyListener(new CustomDialogFragment.Builder.OnRootViewReadyListener() {
                            @Override
                            public void rootView(View view, Bundle bundle, final DialogFragment fragment) {
                                RecyclerView rcCouponList = (RecyclerView) view.findViewById(R.id.rc_coupon_list);
                                rcCouponList.setLayoutManager(new LinearLayoutManager(view.getContext()));
                                rcCouponList.setHasFixedSize(true);
                                // The adapter shares the bean's coupon list, so the selected flags
                                // changed below show up after notifyDataSetChanged.
                                final CouponFragmentAdapter couponAdapter = new CouponFragmentAdapter(
                                        mCertianOrderDataBean.getData().getCoupon(), mSelectedBitmap, mUnSelectedBitmap);
                                rcCouponList.setAdapter(couponAdapter);
                                rcCouponList.addOnItemTouchListener(new OnRecyclerItemClickListener(rcCouponList) {
                                    @Override
                                    public void onItemClick(RecyclerView.ViewHolder vh) {
                                        // The previous row is cleared before the tapped row is
                                        // set, which keeps exactly one row flagged. For example,
                                        // with row 0 selected, tapping row 2 gives row 0 false,
                                        // row 2 true and position 2.
                                        mCertianOrderDataBean.getData().getCoupon().get(mPreSelectedCouponPosition)
                                                .setSelected(false);
                                        mPreSelectedCouponPosition = vh.getAdapterPosition();
                                        mCertianOrderDataBean.getData().getCoupon().get(mPreSelectedCouponPosition)
                                                .setSelected(true);
                                        couponAdapter.notifyDataSetChanged();
                                    }
                                });
                                view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // dismissAllowingStateLoss lets the sheet close even after
                                        // the activity's state has been saved, where dismiss would
                                        // throw.
                                        fragment.dismissAllowingStateLoss();
                                    }
                                });
                            }
                        }).setOnDilogDisssmissListener(new CustomDialogFragment.Builder.OnDilogDisssmissListener() {
                    @Override
                    public void onDissmisss() {
                        // Runs on every close, so the current choice is re-applied and re-priced
                        // even if it did not change.
                        mTvCoupon.setText(mCertianOrderDataBean.getData().getCoupon().get
                                (mPreSelectedCouponPosition).getCoupon_name());
                        // 最后一项为“不使用优惠券”
                        if (mPreSelectedCouponPosition == mCertianOrderDataBean.getData().getCoupon()
                                .size() - 1) {
                            // The "don't use" entry needs no request; it shows the original course
                            // price.
                            mTvRealPayMoney.setText(getString(R.string.simble_money) +
                                    mCertianOrderDataBean
                                    .getData().getCourse().getCur_price());
                        } else {
                            // Any real coupon is priced by the server, and the reply updates
                            // mTvRealPayMoney through GET_COUPON_PRICE.
                            postLoadData(GET_COUPON_PRICE, "https://api.service.example/api/v2.0/order/useCoupon",
                                    CommonUtils
                                            .getGson().toJson(new RequestCouponCoursePriceBean(mCourseId,
                                            mCertianOrderDataBean
                                                    .getData().getCoupon().get(mPreSelectedCouponPosition).getId())),
                                    true);
                        }
                    }
                }).show(getSupportFragmentManager());
                break;
            case R.id.tv_certain:
                // 0 is sent as the coupon id when there is no coupon: data not loaded, an empty
                // coupon list, or the trailing "don't use" entry selected.
                int couponId = 0;
                if (mCertianOrderDataBean == null || mCertianOrderDataBean.getData().getCoupon().size() == 0 ||
                        mPreSelectedCouponPosition == mCertianOrderDataBean.getData().getCoupon().size() - 1) {
                    couponId = 0;
                } else {
                    couponId = mCertianOrderDataBean.getData().getCoupon().get(mPreSelectedCouponPosition).getId();
                }
                // mClassId 0 selects the online-course body; any other value sends the
                // face-to-face body with class, name and phone. Both go to the same endpoint and
                // carry the channel id.
                if (mClassId == 0)
                    postLoadData(GET_COURSE_PAYMENT, "https://api.service.example/api/v2.0/course/payment", CommonUtils.getGson().toJson(
                            new RequestCoursePaymentBean(mCourseId, couponId,
                                    mChannelId)), true);
                else
                    postLoadData(GET_COURSE_PAYMENT, "https://api.service.example/api/v2.0/course/payment", CommonUtils.getGson().toJson(
                            new RequestFaceCoursePaymentBena(mCourseId, couponId, mClassId, mFaceUserName,
                                    mFaceUserPhone, mChannelId)), true);
                break;
            case R.id.tv_load_error:
                // The spinner is restored before the retry, so a second failure swaps it out
                // again.
                mIvLoading.setVisibility(View.VISIBLE);
                mTvError.setVisibility(View.GONE);
                postLoadData(GET_COUPON_LIST, "https://api.service.example/api/v2.0/course/confirm", CommonUtils.getGson().toJson(new
                        RequestCouponCoursePriceBean(mCourseId)), false);
                break;
        }
    }

    /**
     * 初始化图片
     */
    public void initBitmap() {
        // Each bitmap is decoded at most once per activity and both are released in onDestroy.
        if (mSelectedBitmap == null)
            mSelectedBitmap = CommonUtils.decodeRawBitmap(this, R.drawable.icon_pay_selected);
        if (mUnSelectedBitmap == null)
            mUnSelectedBitmap = CommonUtils.decodeRawBitmap(this, R.drawable.icon_pay_unselected);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment opens the success result screen for this course and closes the
        // confirmation.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PAY_MONEY:
                    PayResultActivity.startPayResultSucessActivity(this, mCourseId, mCourseType);
                    toFinish();
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_PAY_MONEY:
                    // A failed payment opens the fail screen only when result data came back,
                    // using its pay channel and order id; with null data this screen stays open.
                    if (data != null) {
                        PayResultActivity.startPayResultFailActivity(this, data.getIntExtra("pay_channel", 0), data
                                .getStringExtra("pay_orderid"), mCourseId, mCourseType);
                        toFinish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the coupon icons decoded in initBitmap once the activity is gone.
        CommonUtils.recycleBitmaps(mSelectedBitmap, mUnSelectedBitmap);
    }
}
