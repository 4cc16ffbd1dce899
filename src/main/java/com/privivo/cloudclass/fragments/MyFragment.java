/*
 * Builds the personal page. It shows the signed-in user's avatar, nickname and short description,
 * and routes taps on menu entries to other screens. Login state is read from
 * CloudClassApplication.mUserKey. When the key is non-empty, the fragment requests user info
 * through postLoadData. onLoadDataSucess then parses the reply into mUserAccountBean, stores the
 * avatar and nickname, and fills the views through setData. Results from the login, settings and
 * edit-profile screens return through onActivityResult, which refetches the info, reruns the
 * visibility logic of onHiddenChanged, or resets the page with userExit.
 */
package com.privivo.cloudclass.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.ChangeLanguageActivity;
import com.privivo.cloudclass.activities.ChangeUserInfoActivity;
import com.privivo.cloudclass.activities.CouponActivity;
import com.privivo.cloudclass.activities.FeedBackActivity;
import com.privivo.cloudclass.activities.LoginActivity;
import com.privivo.cloudclass.activities.MyCollectionActivity;
import com.privivo.cloudclass.activities.OrderActivity;
import com.privivo.cloudclass.activities.SettingActivity;
import com.privivo.cloudclass.bean.UserAccountBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;

/**
 * 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Load type passed to postLoadData and handed back to onLoadDataSucess to choose how the reply
     * is parsed.
     */
    private static final int GET_USER_ACCOUNT = 0;
    /**
     * Activity request code for the edit-profile screen, handled in onActivityResult.
     */
    private static final int CHANGE_USER_INFO = 1;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvDes;
    /**
     * Stays null until the user-info request succeeds. A null value makes onHiddenChanged fetch
     * the info again and stops the edit-profile screen from opening.
     */
    private UserAccountBean mUserAccountBean;// 用户信息
    private TextView mTvNoLogin;
    /**
     * Argument key for the caller's from value, which onActivityResult's sibling onActivityCreated
     * reads on first creation.
     */
    private static final String TYPE = "type";

    // 请求码
    private static final int REQUEST_CODE_LOGIN = 19;
    private static final int REQUEST_CODE_SETTING = 20;

    public static MyFragment getInstance(int from) {
        MyFragment fragment = new MyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mIvHead = (ImageView) view.findViewById(R.id.iv_head);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvDes = (TextView) view.findViewById(R.id.tv_des);
        mTvNoLogin = (TextView) view.findViewById(R.id.tv_no_login);
        TextView tvLanguage = (TextView) view.findViewById(R.id.tv_language);

        setOnClickListener(this,
                new int[]{
                        R.id.tv_order, R.id.tv_setting, R.id.tv_feedback, R.id.tv_change_language,
                        R.id.fl_my_holder, R.id.tv_coupon, R.id.tv_collection
                });

        // Label text is fixed here and does not depend on the current locale.
        tvLanguage.setText("简体中文");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 存在保存信息
        if (savedInstanceState != null) {
            // 已经登录
            if (!TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                // 获取个人信息
                postLoadData(GET_USER_ACCOUNT, "http://api.edu-platform.example/api/v2.0/center/getUserInfo", "", false);
                mTvNoLogin.setVisibility(View.GONE);
            }
        } else {
            int from = getArguments().getInt(TYPE);
            // On first creation only a from value of 5 loads the info. For any other value the
            // page stays empty until onHiddenChanged shows it again.
            if (5 == from) {
                // 已经登录
                if (!TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                    // 获取个人信息
                    postLoadData(GET_USER_ACCOUNT, "http://api.edu-platform.example/api/v2.0/center/getUserInfo", "", false);
                    mTvNoLogin.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 已经登录
            if (!TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                mTvNoLogin.setVisibility(View.GONE);
                mTvDes.setVisibility(View.VISIBLE);
                mTvName.setVisibility(View.VISIBLE);
                // Fetches only while no info is cached, so showing the page again does not send a
                // new request once the info has loaded.
                if (mUserAccountBean == null && !TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                    // 获取个人信息
                    postLoadData(GET_USER_ACCOUNT, "http://api.edu-platform.example/api/v2.0/center/getUserInfo", "", false);
                }
            } else {
                mTvNoLogin.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The language, feedback and settings entries open without a login. Every other registered
        // id falls to default, which needs a user key and otherwise opens the login screen.
        switch (v.getId()) {
            case R.id.tv_change_language:
                // 切换语言
                ChangeLanguageActivity.startChangeLanguageActivity(this);
                break;
            case R.id.tv_feedback:
                // 意见反馈
                FeedBackActivity.startFeedBackActivity(this);
                break;
            case R.id.tv_setting:
                // 设置
                SettingActivity.startSettingActivityForResult(this, REQUEST_CODE_SETTING);
                break;

            default:
                // 已经登录
                if (!TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                    switch (v.getId()) {
                        case R.id.tv_order:
                            // 订单
                            OrderActivity.startOrderActivity(this);
                            break;
                        case R.id.fl_my_holder:
                            // 修改个人信息
                            if (mUserAccountBean != null) {
                                ChangeUserInfoActivity.startChangeUserInfoActivity(this, CHANGE_USER_INFO, mUserAccountBean);
                            }
                            break;
                        case R.id.tv_coupon:
                            // 卡券
                            CouponActivity.startCouponActivity(this);
                            break;
                        case R.id.tv_collection:
                            // 我的收藏界面
                            MyCollectionActivity.startMyCollectionActivity(getActivity());
                            break;
                    }
                } else {
                    // 登录
                    LoginActivity.startLoginActivityForResult(this, REQUEST_CODE_LOGIN);
                }
                break;
        }
    }

    @Override
    protected void onLoadDataSucess(int type, String json) {
        super.onLoadDataSucess(type, json);
        switch (type) {
            case GET_USER_ACCOUNT:
                // getData() is dereferenced right after parsing, so these lines expect the reply
                // to contain a data object.
                mUserAccountBean = CommonUtils.getGson().fromJson(json, UserAccountBean.class);
                // 保存个人信息
                SpUtils.putString(getActivity(), "`", mUserAccountBean.getData().getAvatar_url());
                SpUtils.putString(getActivity(), "nick", mUserAccountBean.getData().getNick_name());

                setData();

                break;
        }
    }

    @Override
    protected void onLoadDataError(int type, String json) {
        // 用户key为空退出
        if (TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
            userExit();
        }
    }

    /**
     * Resets the page to its signed-out look. Clearing the bean makes the next show fetch the info
     * again, the default head image replaces the avatar, and the name and description are hidden.
     */
    private void userExit() {
        // 清除当前用户数据
        mUserAccountBean = null;
        mIvHead.setImageBitmap(CommonUtils.decodeRawBitmap((Context) getActivity(), R.raw.icon_default_head));
        mTvNoLogin.setVisibility(View.VISIBLE);
        mTvName.setVisibility(View.GONE);
        mTvDes.setVisibility(View.GONE);
    }

    private void setData() {
        ImageLoader.loadUrlImage(mUserAccountBean.getData().getAvatar_url(), 60, 60,
                mIvHead, R.drawable.bg_icon_head);
        mTvName.setText(mUserAccountBean.getData().getNick_name());
        // TextUtils.isEmpty is true for both null and "", so a missing description shows the
        // my_no_des text.
        if (TextUtils.isEmpty(mUserAccountBean.getData().getShort_desc())) {
            mTvDes.setText(R.string.my_no_des);
        } else {
            mTvDes.setText(mUserAccountBean.getData().getShort_desc());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on. A screen closed any other way leaves the page
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHANGE_USER_INFO:
                    // 修改个人信息
                    mUserAccountBean = null;
                    // 重新获取信息
                    postLoadData(GET_USER_ACCOUNT, "http://api.edu-platform.example/api/v2.0/center/getUserInfo", "", false);
                    break;

                case REQUEST_CODE_LOGIN:
                    // 登录成功后获取用户信息
                    mTvDes.setText("");
                    mTvName.setText("");
                    onHiddenChanged(false);
                    break;

                case REQUEST_CODE_SETTING:
                    // 退出登录
                    userExit();
                    break;
            }
        }
    }
}
