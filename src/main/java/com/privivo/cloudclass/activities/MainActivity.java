/*
 * Hosts the main screen's four bottom tabs as fragments in one container, showing one at a time
 * and tinting the matching icon and label. initData builds or recovers the fragments, picks the
 * visible tab, then posts a version check. When a version name exists, the push payload or scheme
 * link is handled by dealWithBrowerOpenApp only after that check fails or answers without a forced
 * alert. mPreSelectedFragment holds the visible tab index: setTableSelected updates it,
 * onSaveInstanceState saves it and initData restores it. The back key needs two presses within two
 * seconds, and toFinish is passed on to every tab fragment.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl7.player.utils.SpUtils;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.NewHomeDataBean;
import com.privivo.cloudclass.bean.NewVersionDataBean;
import com.privivo.cloudclass.bean.RequestNewVersionBean;
import com.privivo.cloudclass.bean.UMMiPushDataBean;
import com.privivo.cloudclass.fragments.BaseFragment;
import com.privivo.cloudclass.fragments.CourseFragment;
import com.privivo.cloudclass.fragments.MyFragment;
import com.privivo.cloudclass.fragments.NewHomeFragment;
import com.privivo.cloudclass.fragments.NewVersionUpdateDialogFragment;
import com.privivo.cloudclass.fragments.NormalDialogFragment;
import com.privivo.cloudclass.fragments.SortFragment;
import com.privivo.cloudclass.utils.CacheHelper;
import com.privivo.cloudclass.utils.CommonUtils;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra read by initData and onNewIntent: 5 opens on the My tab with MyFragment built
     * with 5, while 1 in onNewIntent switches back to the first tab.
     */
    private static final String TYPE = "type";

    /**
     * Tags used when adding the tabs and again to look them up after recreation, so each must
     * match the tag in the add transaction.
     */
    private static final String FIRST_PAGE_FRAGMENT = "first_page";
    private static final String SORT_FRAGMENT = "srot";
    private static final String SCHEDULE_FRAGMENT = "sechedule";
    private static final String MY_FRAGMENT = "my";
    /**
     * Bundle key under which onSaveInstanceState keeps the selected tab index.
     */
    private static final String PRE_SELECTED_POSITION = "pre_selected";
    private static final String MI_PUSH_DATA = "mi_push_data";
    /**
     * Request code for the version check; onLoadDataSucess and onLoadDataError branch on it.
     */
    private static final int CHECK_NEW_VERSION = 0x12;
    private ImageView mIvFirstPage;
    private ImageView mIvSort;
    private ImageView mIvSchedule;
    private ImageView mIvMy;
    private TextView mtvFirstPage;
    private TextView mTvSort;
    private TextView mTvSchedule;
    private TextView mTvMy;

    /**
     * Tab fragments in tab order: 0 home, 1 sort, 2 schedule, 3 my; the list index is the position
     * used by setTableSelected.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Index into mFragmentList of the tab currently shown; starts at 0 to match the default first
     * tab.
     */
    private int mPreSelectedFragment = 0;

    /**
     * 推送服务用
     *
     * @param activity
     */
    public static void miPushStartMainActivity(Activity activity, NewHomeDataBean dataBean, UMMiPushDataBean pushBean) {
        // The parsed push payload; dealWithBrowerOpenApp reads it only when the intent carries no
        // data URI.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(MI_PUSH_DATA, pushBean);
        intent.putExtra("index_data", dataBean);
        activity.startActivity(intent);
    }

    /**
     * 启动入口
     *
     * @param activity
     */
    public static void startMainActivity(Activity activity, NewHomeDataBean dataBean, Uri scheme) {
        Intent intent = new Intent(activity, MainActivity.class);
        // The scheme URI set as intent data makes dealWithBrowerOpenApp pass the intent to
        // CommonUtils.handleSchemeIntent instead of taking the push path.
        intent.setData(scheme);
        intent.putExtra("index_data", dataBean);
        activity.startActivity(intent);
    }

    public static void startMainActivity(Activity activity, int type) {

        Intent intent = new Intent(activity, MainActivity.class);

        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top, so the type then
        // arrives through onNewIntent rather than initData.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(TYPE, type);
        activity.startActivity(intent);
    }

    public static void startMainActivityChangeLanguage(Activity activity) {

        Intent intent = new Intent(activity, MainActivity.class);

        // NEW_TASK with CLEAR_TASK rebuilds the task, so the new instance goes through initData
        // and type 5 lands it on the My tab.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CacheHelper.getInstance(activity).put("sort_cache", "");
        intent.putExtra(TYPE, 5);

        activity.startActivity(intent);
    }

    @Override
    public int getRootViewType() {
        return 1;
    }

    @Override
    public int getRootView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

        mIvFirstPage = (ImageView) findViewById(R.id.iv_first_page);
        mIvSort = (ImageView) findViewById(R.id.iv_sort);
        mIvSchedule = (ImageView) findViewById(R.id.iv_schedule);
        mIvMy = (ImageView) findViewById(R.id.iv_my);

        mtvFirstPage = (TextView) findViewById(R.id.tv_first_page);
        mTvSort = (TextView) findViewById(R.id.tv_sort);
        mTvSchedule = (TextView) findViewById(R.id.tv_schedule);
        mTvMy = (TextView) findViewById(R.id.tv_my);


        // The four tab holder layouts share onClick, which maps each id to a tab index.
        setOnClickListener(this, new int[]{
                R.id.ll_first_page_holder,
                R.id.ll_sort_holder,
                R.id.ll_schedule_holder,
                R.id.ll_my_holder,
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A null bundle means a fresh start, so the four fragments are created and added;
        // otherwise the fragment manager has already restored them.
        if (savedInstanceState == null) {
            int type = getIntent().getIntExtra(TYPE, 0);

            // Null when the activity was started without index_data, as from
            // startMainActivity(activity, type); it is handed to NewHomeFragment either way.
            NewHomeDataBean dataBean = getIntent().getParcelableExtra("index_data");

            mFragmentList.add(NewHomeFragment.getInstance(dataBean));
            mFragmentList.add(SortFragment.getInstance());
            mFragmentList.add(CourseFragment.getInstance());
            if (5 == type) {
                mFragmentList.add(MyFragment.getInstance(5));
            } else {
                mFragmentList.add(MyFragment.getInstance(0));
            }

            // All four are added to the same container up front so later switches only hide and
            // show, keeping each tab's state; commitAllowingStateLoss does not throw if state was
            // already saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_holder, mFragmentList.get(0), FIRST_PAGE_FRAGMENT)
                    .add(R.id.fl_holder, mFragmentList.get(1), SORT_FRAGMENT)
                    .add(R.id.fl_holder, mFragmentList.get(2), SCHEDULE_FRAGMENT)
                    .add(R.id.fl_holder, mFragmentList.get(3), MY_FRAGMENT)
                    .commitAllowingStateLoss();

            // Type 5 shows the My tab, and mPreSelectedFragment must become 3 too, or the next tab
            // click would hide tab 0 instead of My.
            if (5 == type) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mFragmentList.get(0))
                        .hide(mFragmentList.get(1))
                        .hide(mFragmentList.get(2))
                        .show(mFragmentList.get(3))
                        .commitAllowingStateLoss();

                setSelectedState(3);

                mPreSelectedFragment = 3;
            } else {

                // Default path shows tab 0; mPreSelectedFragment already holds 0, so it is not
                // reassigned.
                getSupportFragmentManager()
                        .beginTransaction()
                        .hide(mFragmentList.get(1))
                        .hide(mFragmentList.get(2))
                        .hide(mFragmentList.get(3))
                        .show(mFragmentList.get(0))
                        .commitAllowingStateLoss();

                setSelectedState(0);


            }

        } else {
            //从保存状态恢复时按tag取回已有的Fragment，只显示之前选中的那个
            mPreSelectedFragment = savedInstanceState.getInt(PRE_SELECTED_POSITION);
            // Looked up in the same order as the fresh path so list indexes still match the saved
            // position.
            mFragmentList.add(getSupportFragmentManager().findFragmentByTag(FIRST_PAGE_FRAGMENT));
            mFragmentList.add(getSupportFragmentManager().findFragmentByTag(SORT_FRAGMENT));
            mFragmentList.add(getSupportFragmentManager().findFragmentByTag(SCHEDULE_FRAGMENT));
            mFragmentList.add(getSupportFragmentManager().findFragmentByTag(MY_FRAGMENT));

            // Each tab except the saved one is hidden in its own transaction; with saved index 2,
            // tabs 0, 1 and 3 are hidden and tab 2 is shown below.
            int mFragmentListSize = mFragmentList.size();
            for (int i = 0; i < mFragmentListSize; i++) {
                if (mPreSelectedFragment != i) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(mFragmentList.get(i))
                            .commitAllowingStateLoss();
                }
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .show(mFragmentList.get(mPreSelectedFragment))
                    .commitAllowingStateLoss();

            // Only the saved tab is tinted; the views were just inflated, so the other tabs keep
            // their layout defaults.
            setSelectedState(mPreSelectedFragment);
        }


        // The version name is split on dots into three parts, so 2.3.1 becomes the strings 2, 3
        // and 1 passed to RequestNewVersionBean.
        String versionName = CommonUtils.getVersionName(this);

        if (!TextUtils.isEmpty(versionName)) {

            String[] split = versionName.split("\\.");

            String postData = CommonUtils.getGson().toJson(new RequestNewVersionBean(split[0], split[1], split[2]));
            // The reply comes back through onLoadDataSucess or onLoadDataError under
            // CHECK_NEW_VERSION, and those decide whether the launch link is handled.
            postLoadData(CHECK_NEW_VERSION, "http://api.edu-platform.example/api/v2.0/universal/version", postData, false);
        } else {
            // Without a version name no check is sent, so the push or scheme link is handled right
            // away.
            dealWithBrowerOpenApp();
        }


    }


    /**
     * 浏览器跳转启动App 中间需要跳过的Activity
     */
    private void dealWithBrowerOpenApp() {
        // A data URI takes priority, and the push extra is read only when there is none; with
        // neither, nothing happens.
        if (getIntent().getData() == null) {
            UMMiPushDataBean pushDataBean = getIntent().getParcelableExtra(MI_PUSH_DATA);
            if (pushDataBean != null) {
                // The push type and value pick the target screen inside
                // CommonUtils.handlePushJump.
                CommonUtils.handlePushJump(MainActivity.this,
                        pushDataBean.getExtra().getParam().getPushType(),
                        pushDataBean.getExtra().getParam().getValue());
            }
        } else {
            CommonUtils.handleSchemeIntent(getIntent(), this);
        }
    }

    /**
     * <p>
     * 设置fragment的选中与未选中
     *
     * @param position 要选中的fragment 对应的tab位置（从0）
     */
    private void setTableSelected(int position) {


        //位置不同才可以切换
        if (mPreSelectedFragment != position) {
            // Reverts the previously selected tab to its normal icon and assist color before the
            // new one is highlighted.
            switch (mPreSelectedFragment) {
                case 0:
                    setStatePicColor(mIvFirstPage, R.drawable.icon_first_page_normal, mtvFirstPage, R.color.assist_one_color);
                    break;
                case 1:
                    setStatePicColor(mIvSort, R.drawable.icon_sort_normal, mTvSort, R.color.assist_one_color);
                    break;
                case 2:
                    setStatePicColor(mIvSchedule, R.drawable.icon_schedule_noraml, mTvSchedule, R.color.assist_one_color);
                    break;
                case 3:
                    setStatePicColor(mIvMy, R.drawable.icon_my_normal, mTvMy, R.color.assist_one_color);
                    break;
                default:
                    break;
            }
            // Hide and show run as separate transactions, and mPreSelectedFragment is updated last
            // so it names the tab just shown; from 0 to 2, tab 0 is greyed and hidden, tab 2
            // tinted and shown, and the index becomes 2.
            getSupportFragmentManager()
                    .beginTransaction()
                    .hide(mFragmentList.get(mPreSelectedFragment))
                    .commitAllowingStateLoss();
            setSelectedState(position);
            getSupportFragmentManager()
                    .beginTransaction()
                    .show(mFragmentList.get(position))
                    .commitAllowingStateLoss();

            mPreSelectedFragment = position;
        }
    }


    /**
     * Sets only the selected icon and main color and never clears another tab, which
     * setTableSelected does first; positions outside 0 to 3 change nothing.
     */
    private void setSelectedState(int position) {
        switch (position) {
            case 0:
                setStatePicColor(mIvFirstPage, R.drawable.icon_first_page_selected, mtvFirstPage, R.color.main_color);
                break;
            case 1:
                setStatePicColor(mIvSort, R.drawable.icon_sort_selected, mTvSort, R.color.main_color);
                break;
            case 2:
                setStatePicColor(mIvSchedule, R.drawable.icon_shcedule_selected, mTvSchedule, R.color.main_color);
                break;
            case 3:
                setStatePicColor(mIvMy, R.drawable.icon_my_selected, mTvMy, R.color.main_color);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only type 1 acts, switching to the first tab; type 5 or any other value on a reused
        // instance is ignored.
        switch (intent.getIntExtra(TYPE, 0)) {

            case 1:
                setTableSelected(0);
                break;
            default:
                break;
        }
    }

    /**
     * <p>
     * 设置图片及状态
     *
     * @param ivTab   图片控件
     * @param resId   图片id
     * @param Tab     文本控件
     * @param color 文本颜色
     */
    private void setStatePicColor(ImageView ivTab, int resId, TextView Tab, int color) {
        // The icon bitmap is decoded anew by CommonUtils.decodeRawBitmap on every tab change.
        ivTab.setImageBitmap(CommonUtils.decodeRawBitmap(this, resId));
        Tab.setTextColor(getResources().getColor(color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_first_page_holder:
                setTableSelected(0);
                break;

            case R.id.ll_sort_holder:
                setTableSelected(1);
                break;

            case R.id.ll_schedule_holder:
                setTableSelected(2);
                break;

            case R.id.ll_my_holder:
                setTableSelected(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so initData can show the same tab after recreation.
        outState.putInt(PRE_SELECTED_POSITION, mPreSelectedFragment);
    }

    /**
     * True for two seconds after the first back press; a second press inside that window finishes
     * the activity.
     */
    private boolean mCanExist = false;

    private static final int EXIST = 0x11;
    /**
     * The delayed EXIST message resets mCanExist, closing the double-press window.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXIST:
                    mCanExist = false;
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back presses are always consumed by returning true; every other key goes to the
        // superclass.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {//按两次才退出（双击退出）
                if (mCanExist) {
                    toFinish();
                } else {
                    mCanExist = true;
                    // Each first press posts a fresh 2000 ms reset message.
                    mHandler.sendEmptyMessageDelayed(EXIST, 2000);
                    CommonUtils.showToast(this,
                            getString(R.string.main_double_exit));
                }

                break;
            }

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;

    }

    @Override
    public void toFinish() {

        // Every entry is cast to BaseFragment and told to finish before the activity itself, so
        // each tab fragment must extend BaseFragment.
        if (mFragmentList != null) {
            for (int i = 0; i < mFragmentList.size(); i++) {
                ((BaseFragment) mFragmentList.get(i)).toFinish();
            }

        }
        super.toFinish();

    }

    @Override
    protected void onDestroy() {
        // Drops any pending EXIST message so it cannot be delivered after destruction.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadDataSucess(int requestCode, String data) {
        super.onLoadDataSucess(requestCode, data);
        switch (requestCode) {
            case CHECK_NEW_VERSION:

                // With is_alert 1 the update dialog is shown and this branch ends, so the launch
                // link is not handled in that case.
                NewVersionDataBean newVersionDataBean = CommonUtils.getGson().fromJson(data, NewVersionDataBean.class);
                if (newVersionDataBean.getData() != null && newVersionDataBean.getData().getIs_alert() == 1) {
                    NewVersionUpdateDialogFragment.getInstance(newVersionDataBean.getData()).show(getSupportFragmentManager());
                } else {
                    // The notification prompt appears at most once: only when notifications are
                    // off, and the check_notifacation flag is set before it is shown.
                    if (!SpUtils.getBoolean(this, "check_notifacation") && !CommonUtils.isNotificationEnabled(this)) {
                        SpUtils.putBoolean(this, "check_notifacation", true);
                        NormalDialogFragment.getInstance(getString(R.string.dialog_open_notification_title), getString(R.string.dialog_open_notification_positive), getString(R.string.dialog_open_notification_negative)).setOnPositiveClickListener(new NormalDialogFragment.PositiveClickListener() {
                            @Override
                            public void onPositiveClick() {


                                // Opens this app's details settings page; if no activity handles
                                // that, it falls back to the general settings screen.
                                try {
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
                                    MainActivity.this.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    try {
                                        if (Build.VERSION.SDK_INT >= 1) {
                                            Intent intent = new Intent("android.settings.SETTINGS");
                                            MainActivity.this.startActivity(intent);
                                        } else if (Build.VERSION.SDK_INT >= 21) {
                                            Intent intent = new Intent("android.settings.SETTINGS");
                                            MainActivity.this.startActivity(intent);
                                        }
                                    } catch (ActivityNotFoundException e1) {
                                        e1.printStackTrace();
                                    }
                                }


                            }
                        }).show(getSupportFragmentManager(), "");
                    }

                    // Runs right after the notification dialog is put up, whether or not it was
                    // shown.
                    dealWithBrowerOpenApp();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onLoadDataError(int requestCode, String error, boolean isError) {
        super.onLoadDataError(requestCode, error, isError);
        switch (requestCode) {
            case CHECK_NEW_VERSION:
                // A failed check still handles the push or scheme link, so the launch target is
                // not lost.
                dealWithBrowerOpenApp();
                break;
            default:
                break;
        }
    }

    /**
     * 检查更新更新最新版本的dialog弹出
     *
     * @param dataBean
     */
    public void showUpdateDialog(NewVersionDataBean.DataBean dataBean) {
        // Shows the same dialog as the is_alert path, with an empty tag; it is public, so callers
        // outside this class can use it.
        NewVersionUpdateDialogFragment.getInstance(dataBean).show(getSupportFragmentManager(), "");
    }
}
