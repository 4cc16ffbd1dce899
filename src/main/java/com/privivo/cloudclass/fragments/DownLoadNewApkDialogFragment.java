/*
 * Downloads a new app package in a progress dialog and hands the finished file to
 * Tools.installApk. The update info arrives as a Parcelable in the arguments and is kept in saved
 * state; its is_must flag decides whether the cancel view is shown, while the dialog itself
 * ignores back and outside taps. onStart starts one request tagged "url", whose callbacks update
 * the bar, install on success, or close the dialog and reopen MainActivity's update dialog on
 * failure. A user cancel and onDestroy both cancel that tag and set a flag so the error that
 * follows is not reported.
 */
package com.privivo.cloudclass.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.activities.MainActivity;
import com.privivo.cloudclass.bean.NewVersionDataBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.views.FileStorage;
import com.privivo.cloudclass.views.Tools;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class DownLoadNewApkDialogFragment extends DialogFragment {

    private TextView mTvProgress;
    private TextView mTvCancle;
    private ProgressBar mPbProgress;
    /**
     * Bundle key for the update info; it uses the same string as the request tag, but the two are
     * used separately.
     */
    private static final String DATA_BEAN = "url";

    private NewVersionDataBean.DataBean mInfoBean;
    /**
     * Set when the download is stopped on purpose, so onError can tell a cancel from a real
     * failure.
     */
    private boolean mUserCancleDownLoad = false;
    /**
     * onStart runs each time the dialog becomes visible again, and this flag keeps it from
     * starting a second download; it is not saved, so a recreated fragment starts a fresh one.
     */
    private boolean mDownloadStarted = false;
    private View mDivide;

    public static DownLoadNewApkDialogFragment getInstance(NewVersionDataBean.DataBean infoBean) {
        DownLoadNewApkDialogFragment fragment = new DownLoadNewApkDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(DATA_BEAN, infoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments on first creation, saved state after recreation; both hold the same bean under
        // the same key.
        if(savedInstanceState==null){
            mInfoBean = getArguments().getParcelable(DATA_BEAN);
        }else{
            mInfoBean = savedInstanceState.getParcelable(DATA_BEAN);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the dialog gets its content, which happens
        // after onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_download_apk, container, false);
        AutoUtils.autoSize(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvProgress = (TextView) view.findViewById(R.id.tv_progress);
        mTvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        mPbProgress = (ProgressBar) view.findViewById(R.id.pb_progress);
        // Progress is shown as a whole percentage, so the bar runs from 0 to 100.
        mPbProgress.setMax(100);
        mDivide = view.findViewById(R.id.divide);
        // When is_must is 1 the cancel view and its divider are hidden, and since the dialog is
        // not cancelable, it closes only when the download finishes or fails.
        if(mInfoBean.getIs_must() == 1){
            mTvCancle.setVisibility(View.GONE);
            mDivide.setVisibility(View.GONE);
        }else{
            mTvCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消下载
                    mUserCancleDownLoad = true;
                    OkHttpUtils.getInstance().cancelTag("url");
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(mDownloadStarted){
            return;
        }
        mDownloadStarted = true;

        // Saves into the FileStorage root, or the app's private files directory when that path is
        // empty, always under the name cloudclass.apk.
        FileStorage fileStorage = new FileStorage();
        String rootFilePath = fileStorage.getRootFilePath();
        if(TextUtils.isEmpty(rootFilePath)){
            rootFilePath = getActivity().getFilesDir().getAbsolutePath();
        }
        OkHttpUtils
                .get()
                .tag("url")
                .url(mInfoBean.getApk_url())
                .build()
                .execute(new FileCallBack(rootFilePath, "cloudclass.apk")
                {

                    @Override
                    public void onResponse(File response, int id) {
                        // Callbacks can arrive after the fragment is detached; each one checks
                        // isAdded before using getActivity or getString.
                        if(!isAdded()){
                            return;
                        }
                        onDownloadFinished(response, id);

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if(!isAdded()){
                            return;
                        }
                        // Any error closes the dialog; only an error not caused by a cancel brings
                        // back the update dialog and a failure toast. The cast requires the host
                        // to be MainActivity.
                        dismissAllowingStateLoss();

                        if(mUserCancleDownLoad){
                            return;
                        }
                        MainActivity activity = (MainActivity) getActivity();
                        activity.showUpdateDialog(mInfoBean);


                        CommonUtils.showToast(getActivity(), getString(R.string.version_updata_toast_fail));
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        if(!isAdded()){
                            return;
                        }

                        // progress is a fraction, so 0.427 shows 42% and sets the bar to 42.
                        mTvProgress.setText(getString(R.string.version_updata_loading)+(int)((progress*100))+"%");
                        mPbProgress.setProgress((int) (progress * 100));
                    }

                    public void onDownloadFinished(File file,int id){
                        dismissAllowingStateLoss();
                        Tools.installApk(getActivity(), file);
                    }

                });



    }

    public void show(FragmentManager manager){
        this.show(manager, "");
    }

    @Override
    public void onDestroy() {
        // The flag is set before cancelling, so an error delivered for the cancelled request is
        // treated as a user stop.
        mUserCancleDownLoad = true;
        OkHttpUtils.getInstance().cancelTag("url");
        super.onDestroy();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if(!isAdded()){
            manager.beginTransaction().add(this,tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the bean under the key onCreate reads after recreation.
        super.onSaveInstanceState(outState);
        outState.putParcelable(DATA_BEAN, mInfoBean);
    }
}
