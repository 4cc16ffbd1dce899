/*
 * Screen where a signed-in user edits their profile: avatar, nickname, short description, sex,
 * birthday and industry. It starts from a UserAccountBean passed by the calling fragment. setData
 * fills the views and builds one RequestChangeAccountBean that holds every editable field. Each
 * edit changes that bean and posts all of it as JSON to the same save endpoint, tagged with a
 * request code. onLoadDataSucess and onLoadDataError then update the view for that code. The
 * industry list is fetched at start and cached for the picker dialog, and a new avatar is uploaded
 * first, with its returned URL then saved like any other field.
 */
package com.privivo.cloudclass.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.AllIndustryDataBean;
import com.privivo.cloudclass.bean.ChangeHeadBean;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.RequestChangeAccountBean;
import com.privivo.cloudclass.bean.UserAccountBean;
import com.privivo.cloudclass.fragments.DateTimePickerDialogFragment;
import com.privivo.cloudclass.fragments.LoadingFragment;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.privivo.cloudclass.views.ClearEditText;
import com.privivo.cloudclass.views.CustomDialogFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 修改个人信息
 */
public class ChangeUserInfoActivity extends BaseActivity implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * Key used both for the intent extra written by startChangeUserInfoActivity and for the copy
     * kept in the saved-instance bundle, so initData can read either with the same name.
     */
    private static final String USER_ACCOUNT_DATA = "data";

    /**
     * Profile as received. It is read to fill the views and to find the user's current industry,
     * but edits are never written back to it.
     */
    private UserAccountBean     mUserAccountBean;

    private TextView            mTvSexWomen;
    private TextView            mTvSexMan;
    private TextView            mTvphoneNum;
    private TextView            mTvPhone;
    private TextView            mTvCity;
    private TextView            mTvWork;
    private TextView            mTvBirthday;
    private ImageView           mIvHead;
    private ClearEditText       mEditName;
    private ClearEditText       mEditDes;

    /**
     * Request codes passed to postLoadData and echoed back to onLoadDataSucess and
     * onLoadDataError, which branch on them. Several share one endpoint and differ only in what
     * the screen does once the save returns.
     */
    private static final int    CHANGE_DES               = 3;
    private static final int    CHANGE_NICK_NAME         = 2;
    private static final int    CHANGE_HEAD              = 1;
    private static final int    CHANGE_SEX               = 4;
    private static final int    GET_ALL_INDUSTRY         = 5;
    private static final int    CHANGE_INDUSTRY          = 6;
    private static final int    CHANGE_BIRTHDAY          = 7;
    /**
     * Local path of the picture picked in TakePhotoActivity. It is set in onActivityResult and
     * read again when the CHANGE_HEAD save succeeds, to show the new avatar from disk.
     */
    private String              mFileName;

    /**
     * Holds the full set of fields sent on every save. Earlier successful or pending edits are
     * carried into each later request because the whole bean is serialised each time. It stays
     * null until setData runs.
     */
    private RequestChangeAccountBean            mRequestChangeAccountBean;
    /**
     * Activity request code for the photo picker, distinct from the postLoadData codes above.
     */
    private static final int                    GET_PIC_PATH             = 0;
    /**
     * Cached industry list. It is null until the GET_ALL_INDUSTRY response arrives, and the work
     * row refetches rather than opening the picker while it is null.
     */
    private AllIndustryDataBean                 mAllIndustryDataBean;
    /**
     * Index into the industry list of the picker's current choice. -1 means it has not yet been
     * resolved against the user's stored industry.
     */
    private int                                 mIndustrySelectedPosition = -1;

    /**
     * 接收用户信息页传递过来的参数
     *
     * @param from        发起页面的fragment
     * @param requestCode 请求码
     * @param data        用户信息
     */
    public static void startChangeUserInfoActivity(Fragment from, int requestCode, UserAccountBean data) {
        // The bean travels as a Parcelable extra, and the result comes back to the fragment's
        // onActivityResult with the given request code.
        Intent intent = new Intent(from.getActivity(), ChangeUserInfoActivity.class);
        intent.putExtra(USER_ACCOUNT_DATA, data);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getRootView() {
        return R.layout.activity_change_user_info;
    }

    @Override
    protected void initView() {
        // A single onClick handles the back button, the avatar frame, both sex options, work and
        // birthday, each by view id.
        setOnClickListener(this, R.id.iv_back, R.id.fl_head, R.id.tv_sex_women, R.id.tv_sex_man, R.id.tv_work, R.id.tv_birthday);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.change_user_info_title);

        mEditName = (ClearEditText) findViewById(R.id.tv_name);
        mEditDes = (ClearEditText) findViewById(R.id.tv_des);
        mTvCity = (TextView) findViewById(R.id.tv_city);
        mTvWork = (TextView) findViewById(R.id.tv_work);
        mTvphoneNum = (TextView) findViewById(R.id.tv_phonenum);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mIvHead = (ImageView) findViewById(R.id.iv_head);
        mTvSexWomen = (TextView) findViewById(R.id.tv_sex_women);
        mTvSexMan = (TextView) findViewById(R.id.tv_sex_man);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);

        // Nicknames are limited to 15 characters and descriptions to 20, with spaces filtered out
        // by the CommonUtils filter.
        CommonUtils.setNoSpaceLengthFilter(mEditName, 15);
        CommonUtils.setNoSpaceLengthFilter(mEditDes, 20);

        //焦点改变事件
        mEditName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Text present when the field last gained focus. It decides both whether anything
            // changed and what to restore if the field is left empty.
            private String originalText;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Saving happens on loss of focus, not per keystroke. dispatchTouchEvent makes a
                // tap outside the field take its focus away, which lands here.
                if (hasFocus) {
                    originalText = mEditName.getText().toString();
                    mEditName.setSelection(originalText.length()); // 将光标移到最后
                    mEditName.setClearIconVisible(true);

                } else {
                    // Empty input is rejected by putting the old text back, so an empty nickname
                    // is never posted. Unchanged text posts nothing either.
                    mEditName.setClearIconVisible(false);
                    String newText = mEditName.getText().toString();
                    if (TextUtils.isEmpty(newText)) {
                        mEditName.setText(originalText);
                    } else if (!newText.equals(originalText)) {
                        mRequestChangeAccountBean.setNick_name(newText);
                        postLoadData(CHANGE_NICK_NAME, "https://api.school.example/api/v2.0/center/saveinfo", CommonUtils.getGson().toJson(
                                mRequestChangeAccountBean), false);
                    }

                }
            }
        });

        // Same save-on-blur rule as the nickname, applied to the short description. This branch
        // also checks that the request bean has been built.
        mEditDes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            private String originalText;

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    originalText = mEditDes.getText().toString();
                    mEditDes.setSelection(originalText.length()); // 将光标移到最后
                    mEditDes.setClearIconVisible(true);

                } else {
                    mEditDes.setClearIconVisible(false);
                    String newText = mEditDes.getText().toString();
                    if (TextUtils.isEmpty(newText)) {
                        mEditDes.setText(originalText);
                    } else if (mRequestChangeAccountBean != null && !newText.equals(originalText)) {
                        mRequestChangeAccountBean.setShort_desc(newText);
                        postLoadData(CHANGE_DES, "https://api.school.example/api/v2.0/center/saveinfo", CommonUtils.getGson().toJson(
                                mRequestChangeAccountBean), false);
                    }
                }
            }
        });

    }

    @Override
    protected void initData(Bundle bundle) {

        // A fresh start reads the bean from the intent. After recreation the copy saved in
        // onSaveInstanceState is used instead.
        if (bundle == null) {
            mUserAccountBean = getIntent().getParcelableExtra(USER_ACCOUNT_DATA);
        } else {
            // Activity重建的时候，防止数据为空，导致的异常
            mUserAccountBean = bundle.getParcelable(USER_ACCOUNT_DATA);
        }

        // With no bean, nothing is shown and no request is made. The save handlers then have no
        // request bean to fill.
        if (mUserAccountBean != null) {
            setData();
            // Prefetches the industry list so the work picker usually opens on the first tap. The
            // success handler only caches the list.
            postLoadData(GET_ALL_INDUSTRY, "https://api.school.example/api/v2.0/universal/industrylist", "", false);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the profile across recreation so initData can rebuild the screen from the bundle.
        outState.putParcelable(USER_ACCOUNT_DATA, mUserAccountBean);


    }

    /**
     * 设置要显示的数据
     */
    private void setData() {
        // Avatar is loaded from its URL at 60 by 60, with bg_icon_head as the placeholder.
        ImageLoader.loadUrlImage(mUserAccountBean.getData().getAvatar_url(), 60, 60, mIvHead,
                R.drawable.bg_icon_head);

        // Empty nickname, description and industry show a placeholder string in the field. Because
        // originalText then equals that placeholder, leaving the field untouched posts nothing.
        if (TextUtils.isEmpty(mUserAccountBean.getData().getNick_name())) {
            mEditName.setText(R.string.change_user_info_no_des);
        } else {
            mEditName.setText(mUserAccountBean.getData().getNick_name());
        }

        if (TextUtils.isEmpty(mUserAccountBean.getData().getShort_desc())) {
            mEditDes.setText(R.string.change_user_info_no_des);
        } else {
            mEditDes.setText(mUserAccountBean.getData().getShort_desc());
        }

        // Joins county, province and city with single spaces. A null part prints as the text
        // "null" through string concatenation.
        mTvCity.setText(mUserAccountBean.getData().getCounty() + " "
                + mUserAccountBean.getData().getProvince() + " "
                + mUserAccountBean.getData().getCity());

        mTvphoneNum.setText(mUserAccountBean.getData().getPhone());

        if (TextUtils.isEmpty(mUserAccountBean.getData().getIndustry_name())) {
            mTvWork.setText(R.string.change_user_info_no_des);
        } else {
            mTvWork.setText(mUserAccountBean.getData().getIndustry_name());
        }

        // Industry is stored as a string id and parsed to int for the request bean. -1 stands for
        // no industry, and a non-numeric value would throw NumberFormatException here.
        int industry = -1;
        if (!TextUtils.isEmpty(mUserAccountBean.getData().getIndustry())) {
            industry = Integer.valueOf(mUserAccountBean.getData().getIndustry());
        }


        // Sex code 1 marks the man option selected, 2 the woman option, and any other value leaves
        // both unselected. onClick uses the selected state to skip re-posting the current value.
        switch (mUserAccountBean.getData().getSex()) {
            case 1:
                setDrawableLeft(mTvSexMan, R.drawable.icon_men_selected);
                setDrawableLeft(mTvSexWomen, R.drawable.icon_women_unselected);
                mTvSexMan.setSelected(true);
                break;
            case 2:
                setDrawableLeft(mTvSexMan, R.drawable.icon_men_unselected);
                setDrawableLeft(mTvSexWomen, R.drawable.icon_women_selected);
                mTvSexWomen.setSelected(true);
                break;
            default:
                setDrawableLeft(mTvSexMan, R.drawable.icon_men_unselected);
                setDrawableLeft(mTvSexWomen, R.drawable.icon_women_unselected);
                break;
        }

        if (TextUtils.isEmpty(mUserAccountBean.getData().getBirthday())) {
            mTvBirthday.setText(R.string.change_user_info_change_birthday);
        } else {
            mTvBirthday.setText(mUserAccountBean.getData().getBirthday());
        }

        // Decides which contact is shown: with an empty phone the label switches to email and the
        // email address replaces the phone text set above.
        if (TextUtils.isEmpty(mUserAccountBean.getData().getPhone())) {
            mTvPhone.setText(R.string.change_user_info_email);
            mTvphoneNum.setText(mUserAccountBean.getData().getEmail());
        } else {
            mTvPhone.setText(R.string.change_user_info_phone);
            mTvphoneNum.setText(mUserAccountBean.getData().getPhone());
        }

        // Snapshot of the editable fields, taken after the views are filled. From here on, edits
        // change this bean rather than mUserAccountBean.
        mRequestChangeAccountBean = new RequestChangeAccountBean(
                mUserAccountBean.getData().getAvatar_url(),
                mUserAccountBean.getData().getNick_name(),
                mUserAccountBean.getData().getShort_desc(), mUserAccountBean.getData().getSex(),
                mUserAccountBean.getData().getBirthday(), mUserAccountBean.getData().getProvince(), mUserAccountBean.getData().getCity(), industry);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // back
            case R.id.iv_back:
                // Always returns RESULT_OK so the calling fragment can reload the profile, whether
                // or not anything was saved.
                setResult(RESULT_OK);
                toFinish();
                break;
            // change head
            case R.id.fl_head:
                // Opens the photo picker with no transition animation. The chosen path arrives in
                // onActivityResult under GET_PIC_PATH.
                startActivityForResult(TakePhotoActivity.getIntentInstance(this, true, TakePhotoActivity.MODE_DEFAULT), GET_PIC_PATH);
                overridePendingTransition(0, 0);
                break;
            // sex man
            case R.id.tv_sex_man:
                // Tapping the already-selected option is ignored. Otherwise the icons and selected
                // flags switch at once, before the save request returns.
                if (!mTvSexMan.isSelected()) {
                    setDrawableLeft(mTvSexMan, R.drawable.icon_men_selected);
                    setDrawableLeft(mTvSexWomen, R.drawable.icon_women_unselected);
                    mTvSexMan.setSelected(true);
                    mTvSexWomen.setSelected(false);
                    mRequestChangeAccountBean.setSex(1);
                    postLoadData(CHANGE_SEX, "https://api.school.example/api/v2.0/center/saveinfo", CommonUtils.getGson().toJson(
                            mRequestChangeAccountBean), false);
                }
                break;
            // sex women
            case R.id.tv_sex_women:
                if (!mTvSexWomen.isSelected()) {
                    setDrawableLeft(mTvSexMan, R.drawable.icon_men_unselected);
                    setDrawableLeft(mTvSexWomen, R.drawable.icon_women_selected);
                    mTvSexWomen.setSelected(true);
                    mTvSexMan.setSelected(false);
                    mRequestChangeAccountBean.setSex(2);
                    postLoadData(CHANGE_SEX, "https://api.school.example/api/v2.0/center/saveinfo", CommonUtils.getGson().toJson(
                            mRequestChangeAccountBean), false);
                }
                break;
            // birthday
            case R.id.tv_birthday:
                showChangeBirthdayDialog();
                break;
            // work
            case R.id.tv_work:
                // If the prefetch has not arrived or failed, this tap only refetches. The dialog
                // opens on a later tap, once the list is cached.
                if (mAllIndustryDataBean == null) {
                    postLoadData(GET_ALL_INDUSTRY, "https://api.school.example/api/v2.0/universal/industrylist", "", false);
                } else {
                    showAllIndustryDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示修改日期的dilogfragment
     */
    private void showChangeBirthdayDialog() {
        // The stored birthday is read as an 8-character yyyyMMdd string. For "19900307", year is
        // "1990", month "03" and day "07", which parseInt turns into 1990, 3 and 7.
        String birthday = mRequestChangeAccountBean.getBirthday();

        String year;
        String month;
        String day;
        if (TextUtils.isEmpty(birthday)) {
            Time time = new Time();
            time.setToNow();
            year = String.valueOf(time.year);
            // Time.month counts from zero, so 1 is added to match the one-based months used by the
            // picker and the stored string.
            month = String.valueOf(time.month + 1);
            day = String.valueOf(time.monthDay);
        } else {
            year = birthday.substring(0, 4);
            month = birthday.substring(4, 6);
            day = birthday.substring(6, 8);
        }

        // The picker's range is fixed by the start and end dates given here, and it opens on the
        // date found above.
        DateTimePickerDialogFragment dtp = DateTimePickerDialogFragment.DateTimePickerBuilder
                .create().setStart(1900, 1, 1).setEnd(2018, 1, 22).setSelected(Integer.parseInt(year),
                        Integer.parseInt(month), Integer.parseInt(day)).build();

        dtp.show(getSupportFragmentManager());
        dtp.setOnCertainClickListener(new DateTimePickerDialogFragment.OnCertainClickListener() {

            @Override
            public void onCertainClick(int selectedYear, int selectedMonth, int selectedDay) {
                // Builds yyyyMM as text with a zero before single-digit months, for example 1990
                // and 3 give "199003". The leading "" in the other branch forces string
                // concatenation, so 1990 and 12 give "199012" rather than the sum 2002.
                String month = selectedMonth < 10 ? selectedYear + "0" + selectedMonth : "" + selectedYear
                        + selectedMonth;
                // Appends a two-digit day to the yyyyMM text, so day 7 gives "19900307". This
                // matches the format parsed back in showChangeBirthdayDialog.
                String day = selectedDay < 10 ? month + "0" + selectedDay : month + selectedDay;
                mRequestChangeAccountBean.setBirthday(day);
                postLoadData(CHANGE_BIRTHDAY, "https://api.school.example/api/v2.0/center/saveinfo", CommonUtils.getGson().toJson(
                        mRequestChangeAccountBean), false);
            }
        });
    }

    private void showAllIndustryDialog() {
        CustomDialogFragment.Builder.getInstance().setResId(R.layout.layout_all_industry).setGravity(Gravity.BOTTOM)
                .setCanceledOnTouchOutside(true).setDimAmount(0.4f).setStyleId(R.style.refund_reason)
                .setWidth(getWindow().getWindowManager().getDefaultDisplay().getWidth())
                .setOnRootViewReadyListener(new CustomDialogFragment.Builder.OnRootViewReadyListener() {

                    @Override
                    public void rootView(View rootView, Bundle savedInstanceState, final DialogFragment dialog) {

                        NumberPicker numberPicker = (NumberPicker) rootView.findViewById(R.id.refund_reason);
                        CommonUtils.removeNumberPickerDivider(numberPicker);

                        // One picker entry per list item. The picker's value is the list index,
                        // which onValueChange stores and the dismiss listener maps back to an
                        // industry id.
                        int size = mAllIndustryDataBean.getList().size();

                        String[] values = new String[size];

                        for (int i = 0; i < size; i++) {

                            values[i] = mAllIndustryDataBean.getList().get(i).getName();

                            // The starting index is resolved only once per screen, while it is
                            // still -1. If the user has no industry it becomes 0. Otherwise it is
                            // the index whose id equals the stored id: for ids 3, 5 and 8 with
                            // stored "5", it is 1.
                            if (-1 == mIndustrySelectedPosition) {
                                if (!TextUtils.isEmpty(mUserAccountBean.getData().getIndustry())) {
                                    if (Integer.parseInt(mUserAccountBean.getData().getIndustry()) == mAllIndustryDataBean.getList().get(i).getId()) {
                                        mIndustrySelectedPosition = i;
                                    }
                                } else {
                                    mIndustrySelectedPosition = 0;
                                }
                            }
                        }

                        // Indices run from 0 to size-1 so each value lines up with an entry of
                        // values.
                        numberPicker.setDisplayedValues(values);
                        numberPicker.setMaxValue(size-1);
                        numberPicker.setMinValue(0);
                        numberPicker.setValue(mIndustrySelectedPosition);
                        numberPicker.setOnValueChangedListener(ChangeUserInfoActivity.this);
                        // The wheel stops at both ends, and blocking descendant focus keeps the
                        // picker's inner text field from taking focus or opening a keyboard.
                        numberPicker.setWrapSelectorWheel(false);
                        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    }
                }).setOnDilogDisssmissListener(new CustomDialogFragment.Builder.OnDilogDisssmissListener() {
            @Override
            public void onDissmisss() {
                // The choice is committed when the dialog closes, not on each scroll. A save is
                // posted only if the chosen id differs from the one already in the request bean.
                if (-1 != mIndustrySelectedPosition && mAllIndustryDataBean.getList().get(mIndustrySelectedPosition).getId() != mRequestChangeAccountBean.getIndustry()) {
                    mRequestChangeAccountBean.setIndustry(mAllIndustryDataBean.getList().get(mIndustrySelectedPosition).getId());
                    postLoadData(CHANGE_INDUSTRY, "https://api.school.example/api/v2.0/center/saveinfo", CommonUtils.getGson().toJson(
                            mRequestChangeAccountBean), false);
                }
            }
        }).show(getSupportFragmentManager());
    }

    /**
     * 设置drawableleft
     *
     * @param textView textview
     * @param resId    drawbale id
     */
    public void setDrawableLeft(TextView textView, int resId) {

        // Loads the drawable and sizes it to its own minimum size before placing it at the left of
        // the text.
        Drawable drawable = getResources().getDrawable(resId);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean flag;
        // Only a finger-down can hide the keyboard. Every other action goes straight to the window
        // and then to onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // A press outside the focused text field hides the soft keyboard. Through
            // isShouldHideInput it also ends editing, which triggers the save in the focus
            // listeners.
            if (isShouldHideInput(v, event)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            flag = super.dispatchTouchEvent(event);
        } else {
            // Same routing the default Activity dispatch would use for these events, taken without
            // the extra ACTION_DOWN handling above.
            flag = getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
        }

        return flag;
    }

    /**
     * 判断点击位置是否在EditText的范围内
     *
     * @param v     当前获得焦点的view
     * @param event 触摸事件
     * @return 点击位置在EditText之外时返回true
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText is checked. A null or non-text focused view never hides the
        // keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // Bounds of the field in window coordinates, so they can be compared with the event's
            // coordinates in this activity's window.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();

            // The comparisons are strict, so a touch exactly on an edge counts as outside the
            // field.
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                // Making the view non-focusable takes focus away from it, which fires the focus
                // listeners set in initView. Turning focusable-in-touch-mode back on lets a later
                // tap focus it again.
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLoadDataSucess(int requestCode, String result) {
        // Each save shows the shared success toast, except the industry list fetch, which only
        // caches data.
        super.onLoadDataSucess(requestCode, result);

        switch (requestCode) {

            case CHANGE_DES:
            case CHANGE_NICK_NAME:
            case CHANGE_SEX:
                CommonUtils.showToast(this, getString(R.string.change_user_info_change_sucess));
                break;
            case CHANGE_HEAD:
                if (mFileName != null) {
                    ImageLoader.loadFileImage(new File(mFileName), mIvHead);
                }
                CommonUtils.showToast(this, getString(R.string.change_user_info_change_sucess));
                LoadingFragment.getInstance().dismiss();
                break;
            // Returns early so loading the industry list does not call setResult. Fetching data is
            // not treated as a profile change.
            case GET_ALL_INDUSTRY:
                mAllIndustryDataBean = CommonUtils.getGson().fromJson(result, AllIndustryDataBean.class);
                return;
            case CHANGE_INDUSTRY:
                CommonUtils.showToast(this, getString(R.string.change_user_info_change_sucess));
                // Shows the industry at the index current when the response arrives, read from the
                // cached list.
                mTvWork.setText(mAllIndustryDataBean.getList().get(mIndustrySelectedPosition).getName());
                break;
            case CHANGE_BIRTHDAY:
                CommonUtils.showToast(this, getString(R.string.change_user_info_change_sucess));
                mTvBirthday.setText(mRequestChangeAccountBean.getBirthday());
                break;
            default:
                break;
        }

        // Any successful save marks the result OK so the calling fragment knows the profile
        // changed.
        setResult(RESULT_OK);

    }

    @Override
    public void onLoadDataError(int requestCode, String result, boolean showToast) {
        super.onLoadDataError(requestCode, result, showToast);
        switch (requestCode) {
            // The avatar save is the only request that runs under the loading dialog, so only its
            // failure must close it here.
            case CHANGE_HEAD:
                LoadingFragment.getInstance().dismiss();
                break;
            default:
                break;
        }
        // A non-empty error body is read as an ErrorDataBean and its message shown. An empty body
        // falls back to the generic load-failure text.
        if (showToast) {
            if (!TextUtils.isEmpty(result)) {
                ErrorDataBean errorData = CommonUtils.getGson().fromJson(result, ErrorDataBean.class);
                CommonUtils.showToast(this, errorData.getMsg());
            } else {
                CommonUtils.showToast(this, getString(R.string.toast_load_fail));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored, leaving the avatar unchanged.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case GET_PIC_PATH:
                    if (data != null) {
                        // The picker returns the local file path in the "pic_path" extra. An empty
                        // path fails at once, before the loading dialog is shown.
                        mFileName = data.getStringExtra("pic_path");
                        if (TextUtils.isEmpty(mFileName)) {
                            CommonUtils.showToast(this, getString(R.string.change_user_info_head_change_fail));
                            return;
                        }
                        // The loading dialog shown here is dismissed by the upload callbacks on
                        // failure or by the CHANGE_HEAD success or error handler.
                        LoadingFragment.getInstance().show(getSupportFragmentManager());
                        File file = new File(mFileName);
                        // Upload name is the text after the last slash: "/a/b/c.jpg" gives
                        // "c.jpg". A path with no slash gives lastIndexOf -1, so the whole path is
                        // used.
                        int index = mFileName.lastIndexOf("/");
                        String fileName = mFileName.substring(index + 1);

                        Map<String, String> headers = new HashMap<>();
                        // The user key saved in shared preferences is sent as the UserKey header
                        // with the upload.
                        headers.put("UserKey", SpUtils.getString(this, "user_key"));

                        // Multipart form post with the picture in the "image" part. Its response
                        // is handled by the callback below, not by onLoadDataSucess.
                        PostFormBuilder postFormBuilder = OkHttpUtils.post().addFile("image",
                                fileName, file);

                        postFormBuilder
                                .url("https://api.school.example/api/v2.0/universal/uploadimage")
                                .headers(headers).build().execute(new StringCallback() {

                            @Override
                            public void onResponse(Object result, int id) {
                                handleUploadResponse((String) result, id);
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                                CommonUtils.showToast(ChangeUserInfoActivity.this,
                                        getString(R.string.change_user_info_head_change_fail));
                                LoadingFragment.getInstance().dismiss();
                            }

                            public void handleUploadResponse(String result, int id) {
                                ChangeHeadBean changeHeadBean = CommonUtils.getGson()
                                        .fromJson(result, ChangeHeadBean.class);
                                // Status 200 means the server stored the image and returned its
                                // URL. The profile is then saved with that URL under CHANGE_HEAD,
                                // whose handlers close the loading dialog. Any other status closes
                                // it here.
                                if (200 == changeHeadBean.getStatus()) {
                                    mRequestChangeAccountBean.setAvatar_url(changeHeadBean.getData().getUrl());
                                    postLoadData(CHANGE_HEAD, "https://api.school.example/api/v2.0/center/saveinfo", CommonUtils.getGson()
                                            .toJson(mRequestChangeAccountBean), false);

                                } else {
                                    CommonUtils.showToast(ChangeUserInfoActivity.this,
                                            getString(R.string.change_user_info_head_change_fail));
                                    LoadingFragment.getInstance().dismiss();
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Records the wheel position only. The industry is saved when the dialog is dismissed.
        mIndustrySelectedPosition = newVal;
    }
}
