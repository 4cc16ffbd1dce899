/*
 * Shows one web page in a full-screen embedded WebView and links it to the rest of the app. The
 * page address gets locale and app query flags, and a user-key cookie is written before the first
 * load and again for each intercepted request. The page's title and load progress drive the header
 * views. Main-frame load errors switch on an error overlay with a retry button. Pages call back
 * through a JavaScript bridge that parses JSON and opens other screens, the login screen or a
 * share dialog. A successful login from here restarts the activity on the same address.
 */
package com.privivo.cloudclass.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.privivo.cloudclass.CloudClassApplication;
import com.privivo.cloudclass.R;
import com.privivo.cloudclass.bean.WebToClassDetialBean;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

import okhttp3.Cookie;

/**
 * web页
 */
public class WebActivity extends AutoLayoutActivity implements View.OnClickListener {
    /**
     * Built in code rather than taken from the layout, then added to web_layout; it is set to null
     * in onDestroy.
     */
    private WebView mWebView;
    private FrameLayout mErrorView;
    private TextView mTvLoadError;
    private ImageView mIvLoading;
    /**
     * Set when a main-frame error shows the overlay and cleared by the retry button; while set,
     * onPageFinished leaves the overlay as it is.
     */
    private boolean mLoadingError = false;
    /**
     * Becomes true after the first page finishes with no error and stays true, so later main-frame
     * errors no longer show the overlay.
     */
    private boolean mLoadingSucess;
    private static final String URL = "url";
    /**
     * Holds the intent address plus the appended locale and is_app parameters; onActivityResult
     * trims those parameters off again.
     */
    private String mUrl;
    private FrameLayout mLayout;
    private TextView mTvTitle;
    private ProgressBar mPbLoadingProgress;

    /**
     * The address travels as the "url" extra; onCreate calls contains on it, so a null extra makes
     * onCreate throw.
     */
    public static void startWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        CommonUtils.setStatusBarTranslucent(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        mUrl = getIntent().getStringExtra(URL);
        if (mUrl.contains("?")) {
            mUrl += "&locale=zh&is_app=1";
        } else {
            mUrl += "?locale=zh&is_app=1";
        }
        CommonUtils.recordEvent(mUrl);

        mTvTitle = findViewById(R.id.tv_title);
        mPbLoadingProgress = findViewById(R.id.pb_progress);

        mLayout = findViewById(R.id.web_layout);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Created with the application context, so the view holds no reference to this activity.
        mWebView = new WebView(getApplicationContext());
        mWebView.setLayoutParams(params);
        mLayout.addView(mWebView);
        mErrorView = findViewById(R.id.fl_loading);
        mIvLoading = findViewById(R.id.iv_loading);
        mTvLoadError = findViewById(R.id.tv_load_error);
        mTvLoadError.setOnClickListener(this);
        mErrorView.setVisibility(View.GONE);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);//是否可以缩放，默认true
        settings.setLoadWithOverviewMode(true);//设置此属性，可任意比例缩放。
        settings.setUseWideViewPort(true); // 让WebView支持屏幕，从而实现网页支持屏幕的缩放功能。
        settings.setDefaultTextEncodingName("utf-8");//设置编码格式
        settings.setLoadsImagesAutomatically(true); //支持自动加载图片
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);//设置允许访问文件数据
        // LOAD_NO_CACHE makes each load come from the network, while saveData still turns on DOM
        // storage, database and app cache for page scripts.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存

        // JavaScript must be on for the bridge registered just below, which pages reach as the
        // global "Android" object.
        settings.setJavaScriptEnabled(true);
        //与js交互;第二个参数是标志Bridge的，与js调用的一致
        mWebView.addJavascriptInterface(new JsBridge(), "Android");

        // A null X5 extension means the plain system engine is in use, and only then is the view
        // put on a hardware layer.
        if (mWebView.getX5WebViewExtension() != null) {
            CommonUtils.recordEvent("使用的X5引擎");
        } else {
            CommonUtils.recordEvent("不是使用的X5引擎");
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        String userAgent = settings.getUserAgentString();
        String newUserAgent;
        // Swaps the "MQQBrowser" token for "appclient" in the user agent; an empty or null agent
        // is passed back unchanged.
        if (!TextUtils.isEmpty(userAgent)) {
            newUserAgent = userAgent.replace("MQQBrowser", "appclient");
        } else {
            newUserAgent = userAgent;
        }
        settings.setUserAgentString(newUserAgent);
        saveData(settings);
        newWin(settings);
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        // Writes the cookie for the start address before loadUrl so the first request already
        // carries it.
        syncCookie(this, mUrl);
        mWebView.loadUrl(mUrl);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the page and its JavaScript timers while the activity is hidden; onResume undoes
        // both.
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    /**
     * Turns multiple windows off while still letting scripts open windows, so window.open stays in
     * this view; onCreateWindow below hands back the same view.
     */
    private void newWin(WebSettings settings) {
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Points the app cache at the app's cache directory.
     */
    private void saveData(WebSettings settings) {
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        String dir = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(dir);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back walks the WebView history first and leaves the activity only when there is no page
        // to return to.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The view is detached from its parent and blanked, its clients are cleared, and then
            // it is destroyed; the null check covers a second call.
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.loadUrl("about:blank");
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void syncCookie(Context context, String url) {
        // Skips stylesheet and script addresses, so those requests rewrite no cookie; an empty url
        // does not take this early return.
        if (!TextUtils.isEmpty(url) && (url.endsWith(".css") || url.endsWith(".js"))) {
            return;
        }
        try {
            Cookie.Builder builder = new Cookie.Builder();
            builder.name("userkey");
            builder.value(CloudClassApplication.mUserKey);
            builder.httpOnly();
            // Both tests read the same literal, which contains "siteone", so the first branch sets
            // the domain.
            if ("http://api.siteone.example/api/v2.0/".contains("siteone")) {
                builder.domain("siteone.example");
            } else if ("http://api.siteone.example/api/v2.0/".contains("sitetwo")) {
                builder.domain("sitetwo.example");
            } else  {
                builder.domain("sitethree.example");
            }
            builder.path("/");
            Cookie cookie = builder.build();
            // The cookie string has the form "userkey=<key>; domain=siteone.example; path=/" and
            // is set on the address that was asked for.
            String strCookie = cookie.name() + "=" + cookie.value() + "; domain=" + cookie.domain() + "; path=" + cookie.path();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, strCookie);
            // Below API 21 cookies are persisted through CookieSyncManager; from 21 on,
            // CookieManager.flush does it.
            if(Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(getApplicationContext());
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            // Retry reloads the page, shows the loading image in place of the error text, and
            // clears mLoadingError so onPageFinished can hide the overlay.
            case R.id.tv_load_error:
                if (mWebView != null) {
                    mWebView.reload();
                    mTvLoadError.setVisibility(View.GONE);
                    mIvLoading.setVisibility(View.VISIBLE);
                    ImageLoader.loadPlaceholder(mIvLoading);
                    mLoadingError = false;
                }
                break;
        }
    }

    /**
     * Drives the progress bar and error overlay and refreshes the cookie for each intercepted
     * request.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            CommonUtils.recordEvent(url);
            // With no user key, a page that goes to any of the three passport login addresses
            // opens the native login screen in place of the web form.
            if (TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                if (url.contains("passport.siteone.example/account/login")
                        || url.contains("passport.test.sitetwo.example/account/login")
                        || url.contains("passport.sitethree.example/account/login")) {
                    toLoginActivity();
                } else {
                    view.loadUrl(url);
                }
            } else {
                view.loadUrl(url);
            }
            // Returning true means the engine itself never follows the link; each address that is
            // followed is loaded here by loadUrl.
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            mPbLoadingProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            mPbLoadingProgress.setVisibility(View.GONE);
            // A failed load also ends in onPageFinished; the flag stops that call from hiding the
            // error view onReceivedError just showed.
            if (!mLoadingError) {
                mErrorView.setVisibility(View.GONE);
                mLoadingSucess = true;
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Only main-frame failures count, so a broken image or script does not show the
            // overlay.
            if (!mLoadingSucess && webResourceRequest.isForMainFrame()) {
                mErrorView.setVisibility(View.VISIBLE);
                mTvLoadError.setVisibility(View.VISIBLE);
                mIvLoading.setVisibility(View.GONE);
                mLoadingError = true;
                mLoadingSucess = false;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            // Called for each resource request, so the cookie is rewritten before most page, frame
            // and XHR loads; .css and .js addresses are skipped.
            syncCookie(WebActivity.this, s);
            return super.shouldInterceptRequest(webView, s);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            // The request form turns its Uri into a string and uses the same cookie step and
            // default handling as the string form.
            String sUrl = webResourceRequest.getUrl().toString();
            syncCookie(WebActivity.this, sUrl);
            return super.shouldInterceptRequest(webView, sUrl);
        }

    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedIcon(WebView webView, Bitmap bitmap) {
            super.onReceivedIcon(webView, bitmap);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            mTvTitle.setText(s);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            // Grants location to every origin that asks, without retaining the choice, so the next
            // request asks again.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message message) {
            // Hands the same WebView back through the transport, so a page's new-window request
            // loads into this view.
            WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) message.obj;
            webViewTransport.setWebView(webView);
            message.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            // Progress runs 0 to 100 and goes straight into the bar, which onPageFinished hides.
            mPbLoadingProgress.setProgress(i);
        }
    };

    /**
     * The result comes back in onActivityResult under CHECK_USER_LOGIN.
     */
    private void toLoginActivity() {
        LoginActivity.startLoginActivityForResult(this, CHECK_USER_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for CHECK_USER_LOGIN act; on any other result code the activity closes, so
        // backing out of login also leaves the page.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;

                case CHECK_USER_LOGIN:
                    if (!TextUtils.isEmpty(mUrl)) {
                        mUrl = mUrl.substring(0, mUrl.lastIndexOf("locale=zh&is_app=1") - 1);
                        WebActivity.startWebActivity(this, mUrl);
                        finish();
                    }
                    break;
            }
        } else {
            switch (requestCode) {
                default:
                    break;

                case CHECK_USER_LOGIN:
                    finish();
                    break;
            }
        }
    }

    /**
     * Request code that ties the login result to this screen.
     */
    private static final int CHECK_USER_LOGIN = 1;


    /**
     * JavaScript interface methods run off the main thread, so the ones that act on views hand
     * their work to runOnUiThread.
     */
    class JsBridge {
        @JavascriptInterface
        public String HtmlcallJava(){
            return "Html call Java";
        }

        @JavascriptInterface
        public String HtmlcallJava2(String param){
            return "Html call Java : " + param;
        }

        @JavascriptInterface
        public void JavacallHtml() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void detail(String jsonData) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.recordEvent(jsonData);
                    // Gson maps the page's JSON onto the bean; its two-digit type string picks the
                    // action below.
                    WebToClassDetialBean webToClassDetialBean = CommonUtils.getGson().fromJson(jsonData, WebToClassDetialBean.class);

                    // The "01" and "02" cases parse course_id as an integer, while "03" treats the
                    // same field as a web address and opens it in a new WebActivity.
                    switch (webToClassDetialBean.getType()) {
                        case "01":
                            ClassDetailsActivity.startClassDetailsActivity(WebActivity.this, Integer.parseInt(webToClassDetialBean.getCourse_id()), webToClassDetialBean.getChannel_id());
                            break;

                        case "02":
                            CourseListActivity.startClassListActivity(WebActivity.this, Integer.parseInt(webToClassDetialBean.getCourse_id()));
                            break;

                        case "03":
                            WebActivity.startWebActivity(WebActivity.this, webToClassDetialBean.getCourse_id());
                            break;

                        case "04":
                            MainActivity.startMainActivity(WebActivity.this, 1);
                            break;

                        case "05":
                            if (!TextUtils.isEmpty(CloudClassApplication.mUserKey)) {
                                // Posted to the view so that, for a logged-in user, the page's own
                                // spring() function runs on the view's thread; without a key the
                                // login screen opens instead.
                                mWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.loadUrl("javascript:spring()");
                                    }
                                });
                            } else {
                                toLoginActivity();
                            }
                            break;

                        case "06":
                            // An institute_type of 1 opens the personal institute page; any other
                            // value opens the general one.
                            if (webToClassDetialBean.getInstitute_type() == 1) {
                                PersonInstituteDetailActivity.startActivity(WebActivity.this, webToClassDetialBean.getInstitute_id());
                            } else {
                                InstituteDetailActivity.startActivity(WebActivity.this, webToClassDetialBean.getInstitute_id());
                            }
                            break;

                        case "07":
                            //如果包含is_app 去掉
                            if (webToClassDetialBean.getUrl().contains("is_app=1")){
                                // Deletes only the "is_app=1" text before sharing, so
                                // "p?locale=zh&is_app=1" becomes "p?locale=zh&".
                                webToClassDetialBean.setUrl(webToClassDetialBean.getUrl().replace("is_app=1",""));
                            }
                            CommonUtils.showShareDialog(WebActivity.this, webToClassDetialBean.getUrl(), webToClassDetialBean.getShareMiniPath(), webToClassDetialBean.getTitle(), webToClassDetialBean.getThumbnail(), webToClassDetialBean.getDesc());
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * Accepts one string from the page and posts an empty task to the main thread.
         */
        @JavascriptInterface
        public void callHandler(String p1) {
            runOnUiThread(new Runnable() {
                public void run() {}
            });
        }
    }
}
