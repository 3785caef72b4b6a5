/*
 * Shows a coupon web page in a WebView and lets scripts on that page start WeChat shares. onCreate
 * must call findViewById before initloadURL and webviewSetting, because both use webViewSuccess.
 * The page passes an op code and share fields to the JavaScript bridge. The bridge stores them in
 * activity fields and sends mHandler a message whose what is the op code. mHandler downloads the
 * icon on a new thread and shares from the UI thread, while the web client toggles the loading
 * image and switches to an empty view on errors.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class CouponAcitvity extends BaseActivity implements View.OnClickListener {
	
	private ImageView mProgressBarLoading;
	private WebView webViewSuccess;
	private LinearLayout mLinearEmpty;
	/**
	 * Share fields written by the bridge runnable on the main thread and read later by mHandler's
	 * worker and UI runnables; they always hold the most recent bridge call's values.
	 */
	private String mTitle,mDescripion,mIconUrl,mWebUrl;
	/**
	 * Assigned on the worker thread from mIconUrl, then read by the runnable posted back to the UI
	 * thread.
	 */
	private Bitmap mShareBitp = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_coupon);
		findViewById();
		initloadURL();
		webviewSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The notification tag reset applies only when the package name equals "wannengku"
		// ignoring case, the same test that shows the right button.
		String packageName = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			setNotifyTag(0);
		}
	}

	private void findViewById() {
		webViewSuccess = (WebView) getContentView().findViewById(R.id.webView_success);
		webViewSuccess.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// A colour string with alpha 00 makes the WebView background fully transparent.
		webViewSuccess.setBackgroundColor(Color.parseColor("#00000000"));
		
		mProgressBarLoading = (ImageView) getContentView().findViewById(R.id.iv_loading);
		mLinearEmpty = (LinearLayout) getContentView().findViewById(R.id.data_empty_lin);
		setTitle("学习红包");
		final String packageName = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The notification screen is opened only from the ClickListener given to
					// TouristManager.onClick, never directly by the button.
					TouristManager.onClick(CouponAcitvity.this, 1, 0, false, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							MobclickAgent.onEvent(CouponAcitvity.this,"V3_PersonalCenterNotify");
							Intent intent = new Intent(CouponAcitvity.this, NotificationMessageActivity.class);
							intent.putExtra("Flag", "0");
							startActivityForResult(intent, 1638);
							// The transition call comes right after startActivityForResult so that
							// it applies to this launch.
							overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
						}
					}, -1);
				}
			});
		}
	}

	private void initloadURL() {
		// The url_coupon format is filled with two arguments in this order: the subject parent
		// from VersionConfig, then the registered mobile from ExamApplication.
		String loadingUrl = String.format(getString(R.string.url_coupon),
				VersionConfig.getSubjectParent(), ExamApplication.getRegMobile());
		Log.v("loadingUrl", "loadingUrl = " + loadingUrl);
		webViewSuccess.loadUrl(loadingUrl);
	}

	private Object AndroidCallback;
	private void webviewSetting() {
		WebSettings webviewSettings = webViewSuccess.getSettings();
		webviewSettings.setJavaScriptEnabled(true);
		// Together with clearCache(true) below, this keeps loads from being served from the
		// WebView cache.
		webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webviewSettings.setSupportZoom(false);
		webviewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webviewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webviewSettings.setNeedInitialFocus(true);
		webviewSettings.setUseWideViewPort(true);
		webviewSettings.setLoadWithOverviewMode(true);
		// The mixed-content setter exists only from Lollipop on, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// For Android API 21 and later
			webviewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webViewSuccess.requestFocus();
		webViewSuccess.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webViewSuccess.setFocusable(false);
		webViewSuccess.clearCache(true);
		webViewSuccess.setWebViewClient(new MyWebViewClient());
		webViewSuccess.setWebChromeClient(new MyWebChromeClient());
		// Bridge called from the page's JavaScript to trigger a share
		AndroidCallback = new Object() {
			@JavascriptInterface
			public void OnAndroidCallback(final int opCode, final String iconUrl, final String webUrl,
					final String title, final String descripion) {
				// JavascriptInterface methods run on a WebView background thread, so the field
				// writes and the message send are moved onto the main thread through mHandler.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Log.v("OnAndroidCallback", "OnAndroidCallback:" + opCode + ",arguments :" + iconUrl + "," + title + ","+descripion + "," + webUrl);
						mIconUrl = iconUrl;
						mTitle = title;
						mDescripion = descripion;
						mWebUrl = webUrl;
						Message msg = new Message();
						// The op code passes through unchanged as the share target; for example, a
						// page call with opCode 1 ends in ShareUtils.wechatShare(1, ...).
						msg.what = opCode;
						mHandler.sendMessage(msg);
					}
				});
			}
		};
		// Page scripts reach the bridge under the name "CouponAcitvity", as
		// CouponAcitvity.OnAndroidCallback(...).
		webViewSuccess.addJavascriptInterface(AndroidCallback, "CouponAcitvity");
	}

	// Loads the share icon off the main thread, then shares to WeChat with msg.what as the target
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// msg.what is copied into a final local before the thread starts, because the Looper
			// may recycle the Message once handleMessage returns.
			final int flag = msg.what;
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					mShareBitp = Utils.getBitMBitmap(mIconUrl);
					runOnUiThread(new Runnable() {	
						@Override
						public void run() {
							ShareUtils.wechatShare(flag,mWebUrl,mTitle,mDescripion,mShareBitp);
						}
					});
				}
			}).start();
		}
	};
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			MyToast.show(getApplicationContext(), message, Toast.LENGTH_LONG);
			result.confirm();/* WebView中处理弹出框 */
			return true;
		}// 不支持js的alert弹窗，需要自己监听

	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgressBarLoading.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgressBarLoading.setVisibility(View.VISIBLE);
			
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			mProgressBarLoading.setVisibility(View.GONE);
			// On a load error the empty layout takes the WebView's place; nothing in this class
			// makes the WebView visible again.
			mLinearEmpty.setVisibility(View.VISIBLE);
			webViewSuccess.setVisibility(View.GONE);
			mProgressBarLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackTopPressed() {
		Log.v("loadingUrl", "BackTop");
		MobclickAgent.onEvent(this, "BackTop");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		Log.v("loadingUrl", "onBackPressed");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

}
