/*
 * Dialog that announces a new app version, built from a NewVersionDataBean.DataBean that is passed
 * as an argument and kept in saved state across recreation. "Update" first obtains read/write
 * permission through RequestPermissionActivity. On Android O and later it also needs permission to
 * install packages, and then it dismisses itself and opens DownLoadNewApkDialogFragment.
 * Permission results return through onActivityResult and onRequestPermissionsResult. When
 * getIs_must() is 1, the ignore button is hidden, outside touches do nothing, and Back must be
 * pressed twice within two seconds to dismiss the dialog and finish the host activity.
 */
package com.privivo.cloudclass.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.RequestPermissionActivity;
import com.privivo.cloudclass.bean.NewVersionDataBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

public class NewVersionUpdateDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String VERSION_INFO = "version_info";

    /**
     * Request codes are kept distinct so that onActivityResult and onRequestPermissionsResult can
     * tell the permission and settings flows apart.
     */
    private static final int REQUEST_WRITE_PERMISSION = 52;
    private static final int REQUEST_CODE_INSTALL_APK = 53;
    private static final int REQUEST_CODE_SETTING_INSTALL_APK = 54;

    /**
     * Message code that the handler receives two seconds after the first Back press in forced
     * mode.
     */
    private static final int EXIST = 51;

    private TextView mTvUpdate, mTvVersonDes, mTvIgonreUpdate;

    private View mDivide;

    private NewVersionDataBean.DataBean mInfoBean;
    //强制更新，判断是否可以退出的变量
    private boolean mCanExist = false;
    /**
     * Clears mCanExist when the delayed EXIST message arrives, so a Back press after two seconds
     * starts the sequence again.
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

    public static NewVersionUpdateDialogFragment getInstance(NewVersionDataBean.DataBean info) {
        NewVersionUpdateDialogFragment fragment = new NewVersionUpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(VERSION_INFO, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first creation reads the arguments. After recreation the saved bean is used, so the
        // same version info survives.
        if (savedInstanceState == null) {
            mInfoBean = getArguments().getParcelable(VERSION_INFO);
        } else {
            mInfoBean = savedInstanceState.getParcelable(VERSION_INFO);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(VERSION_INFO, mInfoBean);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature is requested here, before the dialog's content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_new_version, container, false);
        AutoUtils.autoSize(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvVersonDes = (TextView) view.findViewById(R.id.tv_new_version_des);
        mTvUpdate = (TextView) view.findViewById(R.id.tv_update);
        mTvIgonreUpdate = (TextView) view.findViewById(R.id.tv_ignore_update);
        mDivide = view.findViewById(R.id.divide);
        mTvUpdate.setOnClickListener(this);
        mTvIgonreUpdate.setOnClickListener(this);

        //强制更新
        if (mInfoBean.getIs_must() == 1) {
            mTvIgonreUpdate.setVisibility(View.GONE);
            mDivide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Dialog width is set from an AutoUtils-scaled width once the dialog window exists.
        layoutParams.width = AutoUtils.getPercentWidthSize(323);
        window.setAttributes(layoutParams);

        mTvVersonDes.setText(mInfoBean.getMsg());
        //强制更新
        if (mInfoBean.getIs_must() == 1) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts only on Back key-up, and returning true consumes every key, so Back
                    // never cancels the dialog on its own. For example, the first press shows a
                    // toast and schedules EXIST in 2000 ms, and a second press before then
                    // dismisses the dialog and finishes the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (!mCanExist) {
                            CommonUtils.showToast(getActivity(), getString(R.string.main_double_exit));
                            mHandler.sendEmptyMessageDelayed(EXIST, 2000);
                            mCanExist = true;
                        } else {
                            dismiss();
                            getActivity().finish();
                        }
                    }
                    return true;
                }
            });
        } else {
            // Optional update: touching outside the dialog or pressing Back closes it.
            getDialog().setCanceledOnTouchOutside(true);
            getDialog().setCancelable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update:
                // A missing read/write permission is requested through RequestPermissionActivity,
                // and the outcome returns to onActivityResult as REQUEST_WRITE_PERMISSION.
                if (CommonUtils.lacksPermissions(getActivity(), RequestPermissionActivity.READ_WIRTE_PERMISSION)) {
                    startActivityForResult(RequestPermissionActivity.getIntent(getActivity(),
                            RequestPermissionActivity.READ_WIRTE_PERMISSION, getString(R.string.explain_readwrite_permission)), REQUEST_WRITE_PERMISSION);
                } else {
                    showDownLoadDialog();
                }
                break;
            case R.id.tv_ignore_update:
                dismiss();
                break;
        }
    }

    private void showDownLoadDialog() {
        // This dialog closes first, and the download dialog is shown on the activity's fragment
        // manager rather than on this fragment's child manager.
        dismiss();
        DownLoadNewApkDialogFragment.getInstance(mInfoBean).show(getActivity().getSupportFragmentManager());
    }

    public void show(FragmentManager fragmentManager) {
        // Shows with an empty tag.
        show(fragmentManager, "");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The isAdded guard stops the same instance from being added twice, and
        // commitAllowingStateLoss allows showing after state has been saved.
        if (!isAdded()) {
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the result code: after returning from the unknown-sources settings
        // screen, the download starts only if installing is now allowed on Android O or later, and
        // otherwise the dialog stays open.
        if (requestCode == REQUEST_CODE_SETTING_INSTALL_APK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getActivity().getPackageManager().canRequestPackageInstalls()) {
                showDownLoadDialog();
            }
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_WRITE_PERMISSION:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (getActivity().getPackageManager().canRequestPackageInstalls()) {
                            showDownLoadDialog();
                        } else {
                            // Explains the install permission. Confirming requests
                            // REQUEST_INSTALL_PACKAGES, and cancelling on a forced update closes
                            // the dialog and finishes the activity.
                            NormalDialogFragment.getInstance(getString(R.string.dialog_install_apk_permission),
                                    getString(R.string.certian), getString(R.string.cancle))
                                    .setOnPositiveClickListener(new NormalDialogFragment.PositiveClickListener() {
                                        @Override
                                        public void onClick() {
                                            requestPermissions(
                                                    new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}
                                                    , REQUEST_CODE_INSTALL_APK);
                                        }
                                    })
                                    .setOnNegativeClickListener(new NormalDialogFragment.NegativeClickListener() {
                                        @Override
                                        public void onClick() {
                                            if (mInfoBean.getIs_must() == 1) {
                                                dismiss();
                                                getActivity().finish();
                                            }
                                        }
                                    })
                                    .show(getChildFragmentManager(), "");
                        }
                    } else {
                        showDownLoadDialog();
                    }
                    break;
            }
        } else {
            // Any other non-OK result means permission was not granted, so the user gets a toast
            // and the dialog stays open.
            CommonUtils.showToast(getActivity(), getString(R.string.version_updata_no_permission));
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the state-loss-allowing variant, so callbacks can close the
        // dialog even after state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_INSTALL_APK:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && getActivity().getPackageManager().canRequestPackageInstalls()) {
                    showDownLoadDialog();
                } else {
                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        startActivityForResult(intent, REQUEST_CODE_SETTING_INSTALL_APK);
                    } catch (ActivityNotFoundException e) {
                        // If no settings screen exists, the stack trace is printed and the dialog
                        // stays as it is.
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
