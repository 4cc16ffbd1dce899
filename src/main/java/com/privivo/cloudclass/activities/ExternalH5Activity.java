/*
 * Shows the page whose address arrives in the launching intent, in a WebView that is built in code
 * and added to a frame, and then reports a result code to the caller. The WebViewClient shows a
 * progress bar while a page loads. If the main frame fails before any page has finished cleanly,
 * it shows an error panel with a retry label. For type TYPE_PAYPLE it finishes with RESULT_OK or
 * RESULT_CANCELED when a navigated URL contains a result marker. The mLoadingError and
 * mLoadingSucess flags are shared by the client callbacks and the retry click. Lifecycle methods
 * pause, resume and tear down the WebView, and the back key walks page history first.
 */
package com.privivo.cloudclass.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privivo.cloudclass.R;
import com.privivo.cloudclass.utils.CommonUtils;
import com.privivo.cloudclass.utils.ImageLoader;
import com.zhy.autolayout.AutoLayoutActivity;

public class ExternalH5Activity extends AutoLayoutActivity implements View.OnClickListener {
	/**
	 * The same key is used for the intent extra and the saved bundle, so onCreate can read the
	 * address from either source.
	 */
	private static final String URL = "url";
	private static final String TYPE = "type";
	/**
	 * Only this mType value turns on the result-marker checks in shouldOverrideUrlLoading; any
	 * other value, including the default 0, just loads the URL.
	 */
	private static final int TYPE_PAYPLE = 1;
	/**
	 * 带进度条的webView
	 */
	private WebView mWebView;
	/**
	 * 进度条
	 */
	private ProgressBar mPbLoadingProgress;
	/**
	 * 显示加载错误
	 */
	private FrameLayout mErrorView;
	/**
	 * webview的布局
	 */
	private FrameLayout mLayout;
	/**
	 * 是否已经加载过，是否需要重新刷新
	 */
	private boolean mLoadingSucess;
	/**
	 * 是否加载出错
	 */
	private boolean mLoadingError = false;
	/**
	 * 标题
	 */
	private TextView mTvTitle;
	private String mUrl;
	private int mType;
	private ImageView mIvLoading;
	private TextView mTvLoadError;

	/**
	 * The requestCode comes back to the caller's onActivityResult with RESULT_OK, RESULT_CANCELED,
	 * or 0 from the back icon.
	 */
	public static void startPaypalH5ActivityForResult(Activity activity, String url, int requestCode, int type) {
		Intent intent = new Intent(activity, ExternalH5Activity.class);
		intent.putExtra(URL, url);
		intent.putExtra(TYPE, type);
		activity.startActivityForResult(intent, requestCode);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		CommonUtils.setStatusBarTranslucent(ExternalH5Activity.this);
		// On first creation the values come from the intent; after recreation they come from
		// onSaveInstanceState. Since mUrl is never updated, this restores the starting address,
		// not the page last shown.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			mUrl = intent.getStringExtra(URL);
			mType = intent.getIntExtra(TYPE, 0);
		} else {
			mUrl = savedInstanceState.getString(URL);
			mType = savedInstanceState.getInt(TYPE);
		}
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mPbLoadingProgress = (ProgressBar) findViewById(R.id.pb_progress);
		mLayout = (FrameLayout) findViewById(R.id.web_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The view is created with the application context rather than inflated, and is added to
		// mLayout; onDestroy removes it from that parent again before destroying it.
		mWebView = new WebView(getApplicationContext());
		mWebView.setLayoutParams(params);
		mLayout.addView(mWebView);

		mErrorView = (FrameLayout) findViewById(R.id.fl_loading);
		mIvLoading = (ImageView) findViewById(R.id.iv_loading);
		mTvLoadError = (TextView) findViewById(R.id.tv_load_error);
		mTvLoadError.setOnClickListener(this);
		// Stays hidden until onReceivedError shows it for a main-frame failure.
		mErrorView.setVisibility(View.GONE);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		WebSettings settings = mWebView.getSettings();
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		//设置编码
		settings.setDefaultTextEncodingName("utf-8");
		// 支持自动加载图片
		settings.setLoadsImagesAutomatically(true);
		//允许javascript自动打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		//开启文件访问
		settings.setAllowFileAccess(true);
		// With LOAD_NO_CACHE, every load, reloads from the retry label included, goes to the
		// network instead of the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//启用javascript
		settings.setJavaScriptEnabled(true);

		mWebView.setWebChromeClient(webChromeClient);
		mWebView.setWebViewClient(webViewClient);

		// Loading starts only after both clients are set, so the first page's start, progress,
		// title and error callbacks reach them.
		mWebView.loadUrl(mUrl);
		//返回键
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0 is the same value as RESULT_CANCELED, so the caller sees a cancel.
				setResult(0);
				finish();
			}
		});

	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
		// pauseTimers acts on the whole process's WebView timers, not just this view, so onResume
		// must call resumeTimers to undo it.
		mWebView.pauseTimers();
	}


	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
		mWebView.resumeTimers();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back steps through it. Only without history does the
		// activity handle the key and close without setting a result of its own.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(TYPE, mType);
		outState.putString(URL, mUrl);
	}

	@Override
	protected void onDestroy() {
		// Teardown order: detach the view from its parent, blank it, stop loading, and drop the
		// clients so no late callback touches views after destroy. Nulling the field makes
		// onClick's null check skip the reload.
		if (mWebView != null) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_load_error:
			// Retry reloads the page and swaps the error text for the loading image. Clearing
			// mLoadingError lets the next onPageFinished hide the panel; until then the panel
			// stays visible.
			if (mWebView != null) {
				//刷新
				mWebView.reload();
				mTvLoadError.setVisibility(View.GONE);
				mIvLoading.setVisibility(View.VISIBLE);
				ImageLoader.loadPlaceholder(mIvLoading);
				mLoadingError = false;
			}
			break;
		}
	}


	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView does not navigate by itself; each URL is loaded
			// explicitly into this same view. For TYPE_PAYPLE, a URL such as "...?result=success"
			// finishes with RESULT_OK and "...&result=fail" with RESULT_CANCELED. The marker may
			// appear anywhere in the string, and a URL with neither keeps the screen open.
			switch (mType) {
			case TYPE_PAYPLE:
				view.loadUrl(url);
				if (!TextUtils.isEmpty(url)) {
					if (url.contains("result=success")) {
						setResult(RESULT_OK);
						finish();
					} else if (url.contains("result=fail")) {
						setResult(RESULT_CANCELED);
						finish();
					}
				}
				break;
			default:
				view.loadUrl(url);
				break;
			}
			return true;
		}

		// 开始加载进网页的时候执行 可以显示加载图标
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown on each page start and hidden again in onPageFinished, whatever the outcome.
			mPbLoadingProgress.setVisibility(View.VISIBLE);
		}

		// 网页加载完毕的时候执行
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mPbLoadingProgress.setVisibility(View.GONE);
			// onPageFinished is also called after a failed load, so this flag keeps the error
			// panel up when the main frame failed.
			if (!mLoadingError) {
				//没有加载出错
				mErrorView.setVisibility(View.GONE);
				mLoadingSucess = true;
			}
		}

		// 网页加载失败执行
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Only main-frame failures that happen before any clean finish show the panel.
			// Sub-resource errors, and errors after a page has loaded once, leave the current view
			// as it is.
			if (!mLoadingSucess && request.isForMainFrame()) {
				//没有加载成功，现实加载失败，让用户重新加载
				mErrorView.setVisibility(View.VISIBLE);
				mTvLoadError.setVisibility(View.VISIBLE);
				mIvLoading.setVisibility(View.GONE);
				mLoadingError = true;
				mLoadingSucess = false;
			}
		}
	};
	WebChromeClient webChromeClient = new WebChromeClient() {
		//获取网页图标
		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			super.onReceivedIcon(view, icon);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The toolbar title follows each page's document title.
			mTvTitle.setText(title);
		}

		//获取定位
		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		//被WebView加载的网页可以延伸打开一个新的窗口
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// Instead of opening a new window, the existing WebView is handed back through the
			// transport, so window.open or target links load into the current view. sendToTarget
			// completes the handoff.
			WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
			transport.setWebView(view);
			resultMsg.sendToTarget();
			return true;
		}

		//加载进度的处理
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// newProgress runs from 0 to 100 and maps straight onto the bar.
			mPbLoadingProgress.setProgress(newProgress);
		}

		//js警告框的处理
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	};


}
