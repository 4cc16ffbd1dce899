/*
 * Sends JSON POST requests, serves them from a local cache when possible, and passes each result
 * to success and error hooks that subclasses override, keyed by an int request type. postLoadData
 * wraps the HexStrings-encrypted body under a "data" key and tags each request so it can be
 * cancelled later. A reply is unwrapped from SecretBaseBean, decrypted or kept as plain text,
 * cached, and then sorted by parseResponse according to its status code. Callbacks are ignored
 * once toFinish has run or the activity is finishing. onDestroy cancels every tagged request and
 * drops the tag list.
 */
package com.privivo.cloudclass.fragments;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.dl7.player.utils.SpUtils;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;
import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.BaseBean;
import com.privivo.cloudclass.bean.ErrorDataBean;
import com.privivo.cloudclass.bean.NewVersionDataBean;
import com.privivo.cloudclass.bean.RequestNewVersionBean;
import com.privivo.cloudclass.bean.SecretBaseBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.HexStrings;
import com.privivo.cloudclass.utils.NetDataCache;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class BaseFragment extends Fragment {
    /**
     * Used both as the request type of the version check and as the server status that
     * parseResponse treats as "update required" (compared there by the literal 100000).
     */
    public static final int CHECK_NEW_VERSION = 100000;

    /**
     * Tags of requests that are still in flight, which cancleAllConnection cancels; set to null in
     * onDestroy and recreated by postLoadData if it is needed again.
     */
    private LinkedList<String> mConnectNetList = new LinkedList<>();
    /**
     * Set by toFinish; once it is true, response and error callbacks return at once, so no hook
     * runs.
     */
    private boolean mActivityFinished = false;

    /**
     * Needs the fragment's root view, so it does nothing until onCreateView has returned one.
     */
    public void setOnClickListener(View.OnClickListener listener, @IdRes int... viewId) {
        if (null != getView()) {
            for (int i = 0; i < viewId.length; i++) {
                View btn = getView().findViewById(viewId[i]);
                btn.setOnClickListener(listener);
            }
        }
    }

    /**
     * For views already in hand; every element is dereferenced, so none may be null.
     */
    public void setOnClickListener(View.OnClickListener listener, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(listener);
        }
    }

    /**
     * type comes back unchanged to the hooks and is part of the tag; data is the plain JSON body
     * before encryption. A cache hit with non-empty content calls onLoadDataSucess synchronously,
     * with no network call and no loading dialog.
     */
    public void postLoadData(final int type, final String url, final String data, final boolean showLoading) {
        // 把包含了当前Fragment类名的name作为tag方便后面统一cancel
        final String tag = this.getClass().getName() + String.valueOf(type);
        if (NetDataCache.isCached(url)) {
            String jsonData = NetDataCache.loadCache(url, data);
            if (!TextUtils.isEmpty(jsonData)) {
                onLoadDataSucess(type, jsonData);
                return;
            }
        }
        // onDestroy nulls the list, so it is rebuilt here before add is called.
        if (null == mConnectNetList) {
            mConnectNetList = new LinkedList<>();
        }
        if (showLoading) {
            LoadingFragment.getInstance().show(getChildFragmentManager());
        }
        CommonUtils.recordEvent(url);
        CommonUtils.recordEvent(data);
        // Body sent is {"data":"<encrypted text>"}; the encrypted text is inserted between quotes
        // without escaping.
        String content = "{\"data\":\"" + HexStrings.encrypt(data) + "\"}";
        // Two requests of the same type share one tag, so cancelTag cancels both, while
        // remove(tag) on reply drops only one entry.
        mConnectNetList.add(tag);
        Map<String, String> headers = new HashMap<>();
        // The UserKey header is sent only after login; parseResponse clears the key on status 605.
        if (!TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
            headers.put("UserKey", CloudClassApplication.mUserKey);
        }
        headers.put("appid", "YOUR_APP_ID");
        headers.put("source", "android");
        headers.put("apiVersion", "v1_2_1");
        headers.put("locale", "cn");
        OkHttpUtils.postString()
                .url(url)
                .content(content)
                .headers(headers)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(tag)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(Object response, int id) {
                        handleResponse((String) response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure a cached copy is tried first; only if none exists
                        // is onLoadDataError called with null.
                        if (!mActivityFinished && null != getActivity() && !getActivity().isFinishing()) {
                            if (showLoading) {
                                LoadingFragment.getInstance().dismiss();
                            }
                            mConnectNetList.remove(tag);
                            CommonUtils.recordEvent(e.toString());
                            if (NetDataCache.isCached(url)) {
                                String jsonData = NetDataCache.loadCache(url, data);
                                if (!TextUtils.isEmpty(jsonData)) {
                                    onLoadDataSucess(type, jsonData);
                                    return;
                                }
                            }
                            // A null response tells subclasses that there is no server body to
                            // parse for a message.
                            onLoadDataError(type, null);
                        }
                    }

                    // Not an override; onResponse forwards to it with the response cast to String.
                    public void handleResponse(String response, int id) {
                        if (!mActivityFinished && null != getActivity() && !getActivity().isFinishing()) {
                            mConnectNetList.remove(tag);
                            if (showLoading) {
                                LoadingFragment.getInstance().dismiss();
                            }
                            SecretBaseBean entBean = null;
                            try {
                                // An envelope that is not valid JSON is reported, and the raw text
                                // is passed on to parseResponse as it is.
                                entBean = CommonUtils.getGson().fromJson(response, SecretBaseBean.class);
                            } catch (JsonSyntaxException e) {
                                CrashReport.postCatchedException(new RuntimeException("返回数据没有加密,接口为: " + url + "   结果为:  " + response));
                                entBean = null;
                                e.printStackTrace();
                            }
                            if (null != entBean) {
                                // Only successful envelopes are decrypted and cached; other
                                // statuses go straight to parseResponse with the whole envelope.
                                if (SecretBaseBean.REQUEST_SUCESS == entBean.getStatus()) {
                                    if (TextUtils.isEmpty(entBean.getData())) {
                                        onLoadDataError(type, null);
                                    } else {
                                        // Encrypted payloads are taken to contain none of ':', '['
                                        // or '{'; if any of them appears, the whole envelope, not
                                        // just its data field, is cached and parsed.
                                        if (entBean.getData().contains(":") || entBean.getData().contains("[") || entBean.getData().contains("{")) {
                                            // 返回的数据未加密时上报并按原文处理
                                            CrashReport.postCatchedException(new RuntimeException("返回数据没有加密,接口为: " + url + "   结果为:  " + response));
                                            NetDataCache.saveCache(url, data, response);
                                            parseResponse(url, response, type);
                                        } else {
                                            // The decrypted text replaces response, so the cache,
                                            // parseResponse and the log below all see the plain
                                            // JSON.
                                            response = HexStrings.decrypt(entBean.getData());
                                            NetDataCache.saveCache(url, data, response);
                                            parseResponse(url, response, type);
                                        }
                                    }
                                } else {
                                    parseResponse(url, response, type);
                                }

                            } else {
                                parseResponse(url, response, type);
                            }
                            CommonUtils.recordEvent("ApiTest 解密后  " + response);
                        }
                    }
                });
    }

    /**
     * Branches on BaseBean status: 200 is success; 605 clears the saved and in-memory user key,
     * then reports an error; 100000 shows the update dialog with the server msg, then reports an
     * error; anything else is an error. If an exception occurs after a bean was parsed (for
     * example inside a hook), handed is true, so no second error hook runs.
     */
    private void parseResponse(String url, String response, int type) {
        boolean handed = false;
        try {
            BaseBean entBean = CommonUtils.getGson().fromJson(response, BaseBean.class);
            handed = entBean != null;
            if (200 == entBean.getStatus()) {
                onLoadDataSucess(type, response);
            } else if (605 == entBean.getStatus()) {
                SpUtils.putString(getActivity(), "user_key", "");
                CloudClassApplication.mUserKey = null;
                onLoadDataError(type, response);
            } else if (100000 == entBean.getStatus()) {
                ErrorDataBean error = CommonUtils.getGson().fromJson(response, ErrorDataBean.class);
                showUpDataDialog(error.getMsg());
                onLoadDataError(type, response);
            } else {
                onLoadDataError(type, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            if (!handed) onLoadDataError(type, null);
        }
    }

    /**
     * The positive button splits the version name on dots and sends its first three parts as a
     * version check with no loading dialog. For example, "1.2.1" becomes "1", "2", "1", which is
     * routed to onLoadDataSucess as CHECK_NEW_VERSION.
     */
    private void showUpDataDialog(String msg) {
        NormalDialogFragment.getInstance(msg, getString(R.string.version_updata_positive), getString(R.string.version_updata_negative))
                .setOnPositiveClickListener(new NormalDialogFragment.PositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        String version = CommonUtils.getVersionName(getActivity());
                        if (!TextUtils.isEmpty(version)) {
                            String[] mVersionArray = version.split("\\.");
                            postLoadData(CHECK_NEW_VERSION, "http://api.edu.example/api/v2.0/universal/version", CommonUtils.getGson().toJson(new RequestNewVersionBean(mVersionArray[0], mVersionArray[1], mVersionArray[2])), false);
                        }
                    }
                }).show(getChildFragmentManager(), "MSG");
    }

    /**
     * The base class handles only the version-check reply, showing the update dialog when data is
     * present and is_alert is 1. Subclasses call super so that this still runs.
     */
    protected void onLoadDataSucess(int type, String response) {
        switch (type) {
            case CHECK_NEW_VERSION:
                NewVersionDataBean versionDataBean = CommonUtils.getGson().fromJson(response, NewVersionDataBean.class);
                if (null != versionDataBean.getData() && 1 == versionDataBean.getData().getIs_alert()) {
                    NewVersionUpdateDialogFragment.getInstance(versionDataBean.getData()).show(getChildFragmentManager());
                }
                break;
        }
    }

    /**
     * response is null for network failures, for unparsable replies with no bean, and for empty
     * success data; otherwise it is the server JSON.
     */
    protected void onLoadDataError(int type, String response) {

    }

    public void toFinish() {
        // The flag is set before cancelling, so callbacks that are already queued are ignored.
        mActivityFinished = true;
        cancleAllConnection();
    }

    @Override
    public void onDestroy() {
        // Cancels first, because cancleAllConnection reads the list that is nulled next.
        cancleAllConnection();
        mConnectNetList = null;
        super.onDestroy();
    }

    /**
     * Returns true if at least one tag was cancelled; cancelled tags are left in the list.
     */
    public boolean cancleAllConnection() {
        boolean cancleAction = false;
        if (null != mConnectNetList) {
            int size = mConnectNetList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    cancleAction = true;
                    OkHttpUtils.getInstance().cancelTag(mConnectNetList.get(i));
                }
            }
        }
        return cancleAction;
    }


}
