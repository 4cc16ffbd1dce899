/*
 * Base screen for the app's activities. It builds the content view in a layout mode chosen by
 * subclasses, then runs initView and initData in that order. It also offers a POST helper that
 * encrypts the body with HexStrings, adds fixed headers, and routes replies to the overridable
 * onLoadDataSucess and onLoadDataError. A reply passes from the network callback through
 * unwrapping of an encrypted envelope, storage in NetDataCache, and parseResponse, which turns
 * status codes into success, a cleared login, or a version-update dialog. Request tags kept in
 * mConnectNetList are cancelled when the screen finishes or is destroyed; after that only cached
 * answers are served.
 */
package com.privivo.cloudclass.activities;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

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
import com.privivo.cloudclass.fragments.LoadingFragment;
import com.privivo.cloudclass.fragments.NewVersionUpdateDialogFragment;
import com.privivo.cloudclass.fragments.NormalDialogFragment;
import com.privivo.cloudclass.utils.HexStrings;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.NetDataCache;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public abstract class BaseActivity extends AutoLayoutActivity {

    /**
     * 存放请求链接的集合
     */
    protected LinkedList<String> mConnectNetList = new LinkedList<>();
    /**
     * 页面是否销毁
     */
    protected boolean mActivityFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout modes work as follows. -1 leaves all view setup to initData and skips
        // initView. 2 sets the layout directly and keeps the default status bar. 0 wraps the
        // subclass layout inside ll_root of activity_base and makes the status bar translucent.
        // Any other value, such as 1, sets the layout directly and makes the status bar
        // translucent.
        switch (getRootViewType()) {
            case -1: //不用布局, 全部自己实现
                initData(savedInstanceState);
                break;
            case 2: //不使用沉浸式状态栏
                setContentView(getRootView());
                initView();
                initData(savedInstanceState);
                break;
            case 0: //使用基础布局
                setContentView(R.layout.activity_base);
                LinearLayout llRoot = (LinearLayout) findViewById(R.id.ll_root);
                LayoutInflater inflater = LayoutInflater.from(this);
                // attachToRoot is false, so the inflated view takes its layout params from llRoot
                // and is attached only by the explicit addView.
                llRoot.addView(inflater.inflate(getRootView(), llRoot, false));
                //沉浸式状态栏
                CommonUtils.setStatusBarTranslucent(this);
                initView();
                initData(savedInstanceState);
                break;
            default:
                setContentView(getRootView());
                CommonUtils.setStatusBarTranslucent(this);
                initView();
                initData(savedInstanceState);
                break;
        }
    }

    /**
     * The default mode is 0. Subclasses override this to pick another branch in onCreate.
     */
    protected int getRootViewType() {
        return 0;
    }

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    public abstract int getRootView();


    /**
     * 设置监听器
     *
     * @param listener
     * @param ids
     */
    public void setOnClickListener(View.OnClickListener listener, @IdRes int... ids) {
        // Every id must resolve to a view in the current content. Call this after setContentView,
        // for example from initView.
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setOnClickListener(listener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 设置监听器
     *
     * @param listener
     * @param views
     */
    public void setOnClickListener(View.OnClickListener listener, View... views) {
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(listener);
        }
    }

    /**
     * 通过OkHttp 访问网络
     *
     * @param requestCode
     * @param url
     * @param bodyString
     */
    public void postLoadData(final int requestCode, final String url, final String bodyString, final boolean showLoading) {
        CommonUtils.recordEvent("ApiTest 请求Url：" + url);
        CommonUtils.recordEvent("ApiTest 请求参数：" + bodyString);

        // A cache hit with non-empty content answers at once through onLoadDataSucess, with no
        // loading indicator and no network request. The cache lookup uses both url and bodyString.
        if (NetDataCache.isCached(url)) {
            String cacheResult = NetDataCache.loadCache(url, bodyString);
            if (!TextUtils.isEmpty(cacheResult)) {
                onLoadDataSucess(requestCode, cacheResult);
                return;
            }
        }
        // The plain body is encrypted with HexStrings and sent as a JSON object with a single
        // "data" string field.
        final String bodyData = "{\"data\":\"" + HexStrings.encrypt(bodyString) + "\"}";
        CommonUtils.recordEvent("ApiTest 请求参数加密：" + bodyData);
        // Null means cancelAllConnection has already run, so the request is dropped without any
        // callback.
        if (mConnectNetList != null) {
            if (showLoading) {
                LoadingFragment.getInstance().show(getSupportFragmentManager());
            }
            // For example, requestCode 2 in BindPhoneActivity gives the tag
            // "com.privivo.cloudclass.activities.BindPhoneActivity2". Concurrent requests with the
            // same code share a tag, and each later remove drops one matching entry.
            final String tag = getClass().getName() + String.valueOf(requestCode);
            mConnectNetList.add(tag);

            //额外的头
            Map<String, String> headers = new HashMap<>();
            // The UserKey header is sent only while the application holds a non-empty key. Status
            // 605 in parseResponse clears that key.
            if (!TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                headers.put("UserKey", CloudClassApplication.mUserKey);
            }
            headers.put("appid", "YOUR_APP_ID");
            headers.put("source", "android");
            headers.put("apiVersion", "v1_2_1");
            headers.put("locale", "cn");
            OkHttpUtils
                    .postString()
                    .url(url)
                    .content(bodyData)
                    .headers(headers)
                    .tag(tag)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String response, int id) {
                            handleResponse(response, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.getStackTrace();
                            // Once the screen has finished, nothing is done here at all.
                            if (!mActivityFinished && !isFinishing()) {
                                if (showLoading) {
                                    LoadingFragment.getInstance().dismiss();
                                }
                                mConnectNetList.remove(tag);
                                //显示缓存数据
                                if (NetDataCache.isCached(url)) {
                                    String cacheResult = NetDataCache.loadCache(url, bodyString);
                                    if (!TextUtils.isEmpty(cacheResult)) {
                                        onLoadDataSucess(requestCode, cacheResult);
                                    } else {
                                        onLoadDataError(requestCode, null, true);
                                    }
                                } else {
                                    onLoadDataError(requestCode, null, true);
                                }
                            }
                        }

                        public void handleResponse(String response, int id) {
                            if (!mActivityFinished && !isFinishing()) {
                                if (showLoading) {
                                    LoadingFragment.getInstance().dismiss();
                                }
                                mConnectNetList.remove(tag);
                                // The raw reply is logged before any unwrapping.
                                CommonUtils.recordError(response);
                                SecretBaseBean secretBaseBean;
                                // The reply is first read as the outer envelope. If it does not
                                // parse, that is reported to CrashReport and the text is handled
                                // as a plain reply.
                                try {
                                    //解析加密外层
                                    secretBaseBean = CommonUtils.getGson().fromJson(response, SecretBaseBean.class);
                                } catch (JsonSyntaxException e) {
                                    CrashReport.postCatchedException(new RuntimeException("返回数据没有加密,接口为: " + url + "   返回结果为: " + response));
                                    e.printStackTrace();
                                    parseResponse(url, response, requestCode);
                                    return;
                                }
                                if (secretBaseBean != null) {
                                    // Only an envelope with status 200 is unwrapped and cached.
                                    // Any other envelope status falls through to parseResponse
                                    // with the raw reply.
                                    if (HttpURLConnection.HTTP_OK == secretBaseBean.getStatus()) {
                                        // Empty data under status 200 counts as a failure with no
                                        // server body.
                                        if (TextUtils.isEmpty(secretBaseBean.getData())) {
                                            onLoadDataError(requestCode, null, true);
                                            return;
                                        }
                                        // Data containing ':', '[' or '{' is taken as unencrypted
                                        // JSON, so the whole reply is cached and parsed as it is.
                                        // Otherwise the data is decrypted, and the decrypted text
                                        // replaces response and is cached.
                                        if (secretBaseBean.getData().contains(":")||secretBaseBean.getData().contains("[")||secretBaseBean.getData().contains("{")) {
                                            CrashReport.postCatchedException(new RuntimeException("返回数据没有加密,接口为: " + url + "   返回结果为: " + response));
                                            NetDataCache.saveCache(url, bodyString, response);
                                            parseResponse(url, response, requestCode);
                                            return;
                                        } else {
                                            response = HexStrings.decrypt(secretBaseBean.getData());
                                            NetDataCache.saveCache(url, bodyString, response);
                                        }
                                    }
                                    CommonUtils.recordEvent("ApiTest 解密后  " + url + "  " + response);
                                    parseResponse(url, response, requestCode);
                                } else {
                                    // Gson returns null for empty input, so an empty reply goes
                                    // straight to parseResponse.
                                    parseResponse(url, response, requestCode);
                                }
                            }
                        }
                    });

        }
    }

    /**
     * 解析数据返回码
     *
     * @param url
     * @param response
     * @param requestCode
     */
    private void parseResponse(final String url, String response, final int requestCode) {
        // handed records whether a bean was obtained. Exceptions after that point, including any
        // from subclass callbacks, are only reported to CrashReport. Earlier ones lead to
        // onLoadDataError with null.
        boolean handed = false;
        try {
            BaseBean baseBean = CommonUtils.getGson().fromJson(response, BaseBean.class);
            handed = baseBean != null;
            // A null bean throws here, and the catch then reports a generic error because handed
            // is still false.
            if (HttpURLConnection.HTTP_OK == baseBean.getStatus()) {
                onLoadDataSucess(requestCode, response);

            } else {
                //自动登出
                if (baseBean.getStatus() == 605) {
                    SpUtils.putString(this, "user_key", "");
                    CloudClassApplication.mUserKey = null;
                }
                //版本号异常
                if (baseBean.getStatus() == 100000) {
                    ErrorDataBean errorBean = CommonUtils.getGson().fromJson(response, ErrorDataBean.class);
                    showUpDataDialog(errorBean.getMsg());
                    onLoadDataError(requestCode, response, false);
                } else {
                    onLoadDataError(requestCode, response, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            if (!handed) onLoadDataError(requestCode, null, true);
        }
    }

    /**
     * 显示版本更新的弹窗
     *
     * @param msg
     */
    private void showUpDataDialog(String msg) {
        NormalDialogFragment.getInstance(msg, getString(R.string.version_updata_positive), getString(R.string.version_updata_negative))
                .setOnPositiveClickListener(new NormalDialogFragment.PositiveClickListener() {
                    @Override
                    public void onPositiveClick() {
                        //检查版本
                        String versionName = CommonUtils.getVersionName(BaseActivity.this);
                        // The version name is split on dots, and its first three parts become the
                        // three constructor arguments. For example, "1.2.1" gives "1", "2" and
                        // "1".
                        if (!TextUtils.isEmpty(versionName)) {
                            String[] s = versionName.split("\\.");
                            // The reply comes back to onLoadDataSucess with CHECK_NEW_VERSION, and
                            // no loading indicator is shown.
                            postLoadData(CHECK_NEW_VERSION, "http://api.edu-service.example/api/v2.0/universal/version", CommonUtils.getGson().toJson(new RequestNewVersionBean(s[0], s[1], s[2])), false);
                        }
                    }
                }).show(getSupportFragmentManager(), "MSG");
    }

    /**
     * The base onLoadDataSucess treats this request code as a version-check reply, so subclasses
     * reusing the value would get that handling too.
     */
    private static final int CHECK_NEW_VERSION = 100000;

    /**
     * 请求到数据, 解析后调用
     *
     * @param requestCode
     * @param response
     */
    public void onLoadDataSucess(int requestCode, String response) {
        //处理版本检查结果
        if (requestCode == CHECK_NEW_VERSION) {
            // The update dialog appears only when data is present and is_alert equals 1. Overrides
            // must call super for this to run.
            NewVersionDataBean newVersionDataBean = CommonUtils.getGson().fromJson(response, NewVersionDataBean.class);
            if (newVersionDataBean.getData() != null && newVersionDataBean.getData().getIs_alert() == 1) {
                NewVersionUpdateDialogFragment.getInstance(newVersionDataBean.getData()).show(getSupportFragmentManager());
            }
        }
    }

    /**
     * 请求失败后调用, errorJsonMsg 为 null 表示没有服务器返回的错误数据
     *
     * @param requestCode
     * @param errorJsonMsg
     */
    public void onLoadDataError(int requestCode, String errorJsonMsg, boolean showSystemMsg) {
        // The base only logs the error body. Subclasses decide what the user sees.
        CommonUtils.recordEvent(errorJsonMsg);
    }

    /**
     * 结束界面
     */
    public void toFinish() {
        // The flag is set before cancelling, so callbacks that are already queued do nothing;
        // finish() runs last.
        mActivityFinished = true;
        cancleAllConnection();
        finish();
    }

    @Override
    protected void onDestroy() {
        //页面已经销毁
        mActivityFinished = true;
        // After toFinish the list is already null, so this call is skipped.
        if (mConnectNetList != null) {
            cancleAllConnection();
        }
        super.onDestroy();
    }

    private void cancleAllConnection() {
        if (mConnectNetList != null) {
            // Every stored tag is cancelled through OkHttpUtils. The list is then set to null,
            // which stops later postLoadData calls from reaching the network.
            int length = mConnectNetList.size();
            String url;
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    url = mConnectNetList.get(i);
                    OkHttpUtils.getInstance().cancelTag(url);
                }
            }
            mConnectNetList = null;
        }
    }
}
