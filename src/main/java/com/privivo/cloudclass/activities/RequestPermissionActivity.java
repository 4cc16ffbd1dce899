/*
 * Requests a set of runtime permissions for a caller and reports the outcome as the activity
 * result. The static getIntent packs the permission array and an optional explanation into an
 * Intent; onCreate unpacks them and at once calls requestPermission. When the system says a
 * rationale should be shown for the first permission and an explanation was given, ExplainFragment
 * shows a dialog whose confirm button issues the request and whose cancel button finishes with
 * RESULT_CANCELED; otherwise the request goes out directly. onRequestPermissionsResult then sets
 * RESULT_OK or RESULT_CANCELED and closes the screen with a fade.
 */
package com.privivo.cloudclass.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.views.LiveCustomDialog;

/**
 * activity:申请传入的权限，并返回申请结果
 */

public class RequestPermissionActivity extends FragmentActivity {
    private static final int MY_REQUEST_CODE = 1; // 权限请求码
    private static final String REQUEST_PERMISSIONS = "requestpermission"; //界面传入的权限
    private static final String EXPLAIN_OPEN_PERMISSION = "explain"; //界面传入权限说明,如果为空，则不予提示说明直接申请权限
    private String mExplainOpenPermissionMsg; //权限用意说明
    private String[] mRequestPermission; //申请的权限

    /**
     * 读写内存权限
     */
    public static final String[] READ_WIRTE_PERMISSION = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * 传入权限参数和用意说明，跳转该页面就会自动权限设置
     *
     * @param parent           主界面父窗口
     * @param requestPermisson 请求的权限
     * @param explain          用意说明
     * @return 可跳转意图
     */
    public static Intent getIntent(Activity parent, String[] requestPermisson, String explain) {
        // Overloads, not overrides, Activity.getIntent(); the result codes set later reach the
        // caller only if it starts this Intent for a result.
        Intent intent = new Intent(parent, RequestPermissionActivity.class);
        intent.putExtra(REQUEST_PERMISSIONS, requestPermisson);
        intent.putExtra(EXPLAIN_OPEN_PERMISSION, explain);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the no-argument Activity.getIntent(), not the static builder above.
        Intent intent = getIntent();
        mRequestPermission = intent.getStringArrayExtra(REQUEST_PERMISSIONS);
        mExplainOpenPermissionMsg = intent.getStringExtra(EXPLAIN_OPEN_PERMISSION);
        requestPermission();
    }

    /**
     * Only the first permission in the array decides whether the rationale path is taken, so the
     * array must be non-null and hold at least one entry.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                mRequestPermission[0])) {
            //如果用意说明不为空，就显示解释，否者直接申请前跳转
            if (mExplainOpenPermissionMsg != null) {
                ExplainFragment.newInstance(mExplainOpenPermissionMsg, mRequestPermission).show(getFragmentManager(), "");
            } else {
                // No explanation text was given, so the permission is requested directly.
                ActivityCompat.requestPermissions(
                        this,
                        mRequestPermission,
                        MY_REQUEST_CODE);
            }
        } else {
            /**
             * 请求权限
             */
            ActivityCompat.requestPermissions(
                    this,
                    mRequestPermission,
                    MY_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_REQUEST_CODE) {
            // Only the first grant result is checked: RESULT_OK is reported when that permission
            // was granted, even if later ones were denied. An empty result array counts as
            // cancelled.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setResult(Activity.RESULT_OK);
                toFinish();
            } else {
                setResult(Activity.RESULT_CANCELED);
                toFinish();
            }
        }
        // The superclass is called after the result is set, for every request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The fade animations replace the default exit transition; overridePendingTransition is called
     * straight after finish so it applies to this close.
     */
    private void toFinish() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Explanation dialog shown before the request. It can only be left through its two buttons:
     * outside touches are ignored and the back key is consumed.
     */
    public static class ExplainFragment extends DialogFragment {
        private static final String explainMsgKey = "explainmsg";
        private static final String permissionKey = "permission";

        /**
         * Message and permissions travel in the arguments Bundle, which the framework keeps when
         * it recreates the fragment.
         */
        public static ExplainFragment newInstance(String explainMsg, String[] permission) {
            ExplainFragment explainFragment = new ExplainFragment();
            Bundle args = new Bundle();
            args.putString(explainMsgKey, explainMsg);
            args.putStringArray(permissionKey, permission);
            explainFragment.setArguments(args);
            return explainFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            LiveCustomDialog dialog = new LiveCustomDialog(getActivity());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getArguments().getString(explainMsgKey))//设置提示内容
                    .setTitle("提示")
                    .setNegtive(getString(android.R.string.cancel))
                    .setPositive(getString(R.string.submit))
                    .setSingle(false).setOnClickBottomListener(new LiveCustomDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    // This callback does not finish the activity; that happens once the permission
                    // result arrives in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            getArguments().getStringArray(permissionKey),
                            MY_REQUEST_CODE);
                }

                @Override
                public void onNegtiveClick() {
                    // Cancel sets the result on the hosting activity and closes it with the same
                    // fade as a denied request.
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    ((RequestPermissionActivity) getActivity()).toFinish();
                }
            }).show();

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { // 屏蔽返回键
                        return true;
                    }
                    return false;
                }
            });
            return dialog;
        }
    }
}
