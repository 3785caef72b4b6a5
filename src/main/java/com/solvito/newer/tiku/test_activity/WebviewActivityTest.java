/*
 * Shows web pages in an embedded WebView and keeps the page's login cookie in step with the app's
 * account. The page comes from the "url" extra or, when none is given, from
 * ExamApplication.sMingtianUrl. When a finished page carries an x-mt-fetch-token cookie equal to
 * "1", a new token is fetched, saved, written back as cookies, and the page reloads its
 * x-back-url. A second flow fetches settings for a draggable floating button. Tapping that button
 * loads contact details, copies the WeChat id, and offers to open WeChat. Runnables given to
 * Utils.executeTask report only through the two Handlers, which do all view and dialog work.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.ReWebChomeClient;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * webview页面
 */
public class WebviewActivityTest extends BaseActivity implements ReWebChomeClient.OpenFileChooserCallBack{
	private WebView mWebView;
	private DisplayMetrics dm;
	private ImageView mImZhixun;
	/**
	 * Drives the token refresh. Message 0 starts GetMingTianToken, 1 applies the token it stored,
	 * and 2 reports failure. Messages 1 and 2 are only sent by GetMingTianToken.
	 */
	Handler mMingtianHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// GetMingTianToken answers with message 1 or 2 on this handler, so nothing waits
				// here.
				Utils.executeTask(new GetMingTianToken());
				break;
			case 1:
				// The keys end with the account's userId, so each account keeps its own saved
				// token and expiry.
				MySharedPreferences.getMySharedPreferences(WebviewActivityTest.this).setValue("mingtian_token" + ExamApplication.getAccountInfo().userId,ExamApplication.sMingtianToken);
				MySharedPreferences.getMySharedPreferences(WebviewActivityTest.this).setLongValue("ming_expire_time" + ExamApplication.getAccountInfo().userId,ExamApplication.expire_time);
				// clearCookie wipes the whole cookie store, so it must run before setCookie, or
				// the fresh token cookie would be removed too.
				clearCookie();
				setCookie();
				// x_back_url holds the last x-back-url value that onPageFinished decoded; the page
				// reloads there so it can continue with the new cookie.
				mWebView.loadUrl(x_back_url);
				break;
			case 2:
				MyToast.show(WebviewActivityTest.this, "信息获取失败",Toast.LENGTH_LONG);
				break;
			}
		}
	};
	/**
	 * Drag limits for the floating button, in pixels. initXNzhixun sets them from the display
	 * before the button can appear.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	/**
	 * Value returned by the touch listener. A move that changes position sets it true; a move that
	 * reports the same raw point sets it false. It is not reset on ACTION_DOWN, so each gesture
	 * starts with what the last one left.
	 */
	private boolean falg = false;
	/**
	 * oldX/oldY is the press point and newX/newY the release point; their difference decides
	 * between a tap and a drag.
	 */
	private int oldX;
	private int oldY;
	private int newX;
	private int newY;
	/**
	 * Means "not moved yet" for mleft and mright, which start at 0; ACTION_UP skips snapping while
	 * both still equal it.
	 */
	private final int INIT_NUM = 0;
	/**
	 * Raw screen point of the last processed event; each move shifts the button by the difference
	 * from it.
	 */
	private int lastX;
	private int lastY;
	/**
	 * Last clamped bounds from a move; ACTION_UP snaps them to a side edge and lays the button out
	 * again.
	 */
	private int mleft;
	private int mtop;
	private int mright;
	private int mbottom;
	private long startWXTime;
	private MyLoadingDialog mMyLoadingDialog;
	/**
	 * Subtracted as raw pixels from the display height to give the lowest point the button may be
	 * dragged to.
	 */
	private final int INTI_HEIGHT_NUM = 50;// 底部菜单栏的高度
	private MyDialog mMyDialog;
	/**
	 * Replaced by HeadMasterRunnable on every tap; mHandler message 1 and openWeixin read the
	 * replaced instance.
	 */
	private HeadMasterInfo mHeadMasterInfo = new HeadMasterInfo();
	/**
	 * Message 1 means contact details loaded, 2 means they failed, 3 means the server enabled the
	 * floating button, and 4 hides it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				WeChatStatisticsUtils.getInstence().execute(WebviewActivityTest.this, 24, 1);
				Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,1));
				// 将数据复制至粘贴板
				ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				// The WeChat id goes on the clipboard before the dialog opens. It can then be
				// pasted once the dialog's button leads through callback to openWeixin.
				cm.setText(mHeadMasterInfo.weChat);
				new AddWeiXinReportDialog(WebviewActivityTest.this, mHeadMasterInfo, Title, ButtonText, 24,
						new AddWeiXinReportDialog.Listener() {

							@Override
							public void onAddWeiXin() {
								callback(24);
							}
						});
				break;
			case 2:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				new HeadMasterQrCodeDialog(WebviewActivityTest.this).show();
				break;
			case 3:
				// Status1 is set by GetCustomerRunnable just before it sends message 3.
				// initDragBtn needs the ImageUrl stored with it.
				if (Status1) {
					initDragBtn();
					mImZhixun.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				if (mImZhixun != null){
					mImZhixun.setVisibility(View.GONE);
				}
				break;
			}
		};
	};
	/**
	 * Filled by GetCustomerRunnable from the server reply. ImageUrl is the floating button's
	 * picture, and Title and ButtonText are passed to AddWeiXinReportDialog.
	 */
	private String  ImageUrl = "", 	Title = "", 	ButtonText = "";
	private boolean Status1 = false;

	/**
	 * The layout must be set before initView looks up views. source and url must be read before
	 * initView, because initView sets cookies from source and loads url.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("time===", "time===" + new Date().getTime());
		super.onCreate(savedInstanceState);
		 setContentLayout(R.layout.activity_webview_test);

		mChecker = new PermissionsChecker(this);
		source = getIntent().getStringExtra("source");
		if (getIntent().hasExtra("url")){
			url = getIntent().getStringExtra("url");
		}
		initView();
		// Screen limits are measured here, before GetCustomerRunnable can make the button visible
		// and draggable.
		initXNzhixun(); 
		Utils.executeTask(new GetCustomerRunnable(26));
	}

	@Override
	protected void onResume() {
		// setCookie reads this flag to pick mt_installed=1 or 0. On first creation onCreate runs
		// before onResume, so that first setCookie sees the value left by an earlier check.
		ExamApplication.isMingTianAvilible = Utils.isAvilible(this, "com.betterfuture.app.account");
		super.onResume();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void initView() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		setTitle("美好明天VIP直播课");

		ColorImageView mleft2 = (ColorImageView) getbtn_left2();
		mleft2.setImageRes(R.attr.new_back);
		mleft2.setVisibility(View.VISIBLE);
		mleft2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed, so the arrow first steps back through the WebView
				// history.
				onBackPressed();
			}
		});

		ColorImageView mleft=(ColorImageView) getbtn_left();
		
		mleft.setImageRes(R.attr.new_icon_mingtian_webview_close);;
		mleft.setVisibility(View.VISIBLE);
		mleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen at once, whatever the WebView history holds.
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			}
		});
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setDrawRight(R.attr.new_share_icon);
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing always uses a fixed link, title and text, not the page currently shown.
				String url = "http://vip.mingtian.com/m/jianzao1/?from_wtk=1";
				String title = "我在学习美好明天VIP课，你也来吧！超级赞！";
				String content = "我在学" + getResources().getString(R.string.app_paper) + "VIP课，效果超赞，快来一起听课吧！";
				new ShareUtils(WebviewActivityTest.this, title, BitmapFactory
						.decodeResource(getResources(), R.drawable.share_img), url,
						content, false).share();
			}
		});
		mImZhixun = (ImageView) findViewById(R.id.im_xiaoneng_zhixun);
		// Taps are detected by the touch listener that initDragBtn installs, which tells a tap
		// from a drag by distance.
		mImZhixun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mWebView = (WebView) findViewById(R.id.webview);
		// A fully transparent background lets the layout behind show through until the page
		// paints.
		mWebView.setBackgroundColor(Color.parseColor("#00000000"));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			// From API 21 the WebView blocks mixed content by default. Compatibility mode lets an
			// https page load some http resources.
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalFadingEdgeEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8");		
		// Cookies and the client, JavaScript, and bridge settings must all be in place before
		// loadUrl, or the first request goes out without them.
		setCookie();
		webviewSetting();
		// An empty or missing url extra falls back to the application-wide default address.
		if(TextUtils.isEmpty(url)){
			mWebView.loadUrl(ExamApplication.sMingtianUrl);
		}else {
			mWebView.loadUrl(url);
		}
	}

	
	private void webviewSetting() {
		// MyWebViewClient reads the token cookies after each page and decides how each navigation
		// is routed.
		mWebView.setWebViewClient(new MyWebViewClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// Every load bypasses the cache, so each page is fetched again with the current cookies.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setNeedInitialFocus(false);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setNeedInitialFocus(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setDomStorageEnabled(true);
		mWebView.requestFocus();
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setFocusable(false);
		mWebView.getSettings().setDefaultFontSize(12);
		mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed to an outside app with ACTION_VIEW, and only for http and
				// https addresses. Any other scheme is ignored.
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}

			}
		});
		mWebView.setFocusableInTouchMode(true);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setSaveEnabled(true);
		mWebView.setWebChromeClient(new ReWebChomeClient(this));
		// Page script can call WebviewActivityTest.OnAndroidCallback(json); the argument is passed
		// on to gotoTargerActvity.
		AndroidCallback = new Object() {

			@JavascriptInterface
			public void OnAndroidCallback(String opStrJson) {
				Log.v("AndroidCallback", "opStrJson :: " + opStrJson);
				gotoTargerActvity(opStrJson);
			}
		};
		mWebView.addJavascriptInterface(AndroidCallback, "WebviewActivityTest");
	}
	@Override
	protected void onDestroy() {
		// Exceptions here are only logged, so super.onDestroy always runs.
		try {
			if (mWebView != null) {
				// All cookies, including the u_token cookie, are removed when the screen closes.
				clearCookie();
				// The WebView is detached from its parent before destroy is called on it.
				ViewGroup parerent = (ViewGroup) mWebView.getParent();
				if (parerent != null) {
					parerent.removeView(mWebView);
				}
				mWebView.removeAllViews();
				mWebView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Reads the integer "Target" from the JSON. 1 and 2 each show a toast naming the value; other
	 * values, or a missing key (optInt gives 0), do nothing. Malformed JSON is only logged.
	 */
	protected void gotoTargerActvity(String opStrJson) {

		try {
			int Target = new JSONObject(opStrJson).optInt("Target");
			switch (Target) {
			case 1:

				MyToast.show(this, "Target" + Target,Toast.LENGTH_LONG);
				break;
			case 2:
				MyToast.show(this, "Target" + Target,Toast.LENGTH_LONG);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Written by onPageFinished and read by mMingtianHandler message 1 when the page is reloaded
	 * after a token refresh.
	 */
	private String x_back_url = "";
	/**
	 * Prefix put before every cookie name this class writes, and before the names it searches for
	 * in page cookies; the shown code never reassigns it.
	 */
	private String test = "";

	@Override
	public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,
			String acceptType) {
		
	}
	private String source = "";
	private String url = "";
	private PermissionsChecker mChecker;
	private Object AndroidCallback;
	/**
	 * Writes five cookies for ExamApplication.sMingdomain. They are the current token, two fixed
	 * flags, mt_installed (1 or 0 from isMingTianAvilible), and track_flag from the source extra.
	 * A null source becomes the text "null" through string concatenation.
	 */
	private void setCookie() {
		String cookie1 = test + "u_token=" + ExamApplication.sMingtianToken;
		String cookie2 = test + "h5_app=1";
		String cookie3 = test + "mt_installed=0";
		String cookie4 = test + "h5_app_ver=1";
		String cookie5 = test + "track_flag=" + source;
		if (ExamApplication.isMingTianAvilible) {
			cookie3 = test + "mt_installed=1";
		}

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(ExamApplication.sMingdomain, cookie1);
		cookieManager.setCookie(ExamApplication.sMingdomain, cookie2);
		cookieManager.setCookie(ExamApplication.sMingdomain, cookie3);
		cookieManager.setCookie(ExamApplication.sMingdomain, cookie4);
		cookieManager.setCookie(ExamApplication.sMingdomain, cookie5);
		// Before API 21, CookieManager changes reach the WebView only after
		// CookieSyncManager.sync().
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		}

	}

	private void setCookie1() {
		String cookie1 = test + "u_token=" + ExamApplication.sMingtianToken;

		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setCookie(ExamApplication.sMingdomain, cookie1);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().sync();
		}

	}

	/**
	 * Clears cookies for every site, not only the token domain. On API 21 and later, flush writes
	 * the removal to storage.
	 */
	@SuppressWarnings("deprecation")
	private void clearCookie() {
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.removeSessionCookies(null);
			cookieManager.removeAllCookie();
			cookieManager.flush();
		} else {

			cookieManager.removeSessionCookie();
			cookieManager.removeAllCookie();
		}
	}

	/**
	 * The hardware back key walks back through WebView history; the activity closes only when no
	 * history is left.
	 */
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The same history-first rule applies to the top-bar back hook from BaseActivity.
	 */
	@Override
	public void onBackTopPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackTopPressed();
		}
	}

	/**
	 * referer starts as a fixed site root. After each http, https or ftp navigation it becomes the
	 * URL just loaded, so the next load sends it as Referer.
	 */
	public class MyWebViewClient extends WebViewClient {
		String referer="http://mingtian.com";
		@Override
		public void onPageFinished(WebView view, String url) {
			mWebView.setVisibility(View.VISIBLE);
			CookieManager cookieManager = CookieManager.getInstance();
			// Example: for "a=1; x-back-url=%2Fm%2Fp; x-mt-fetch-token=1", splitting on ";" gives
			// three entries. The value after the first '=' yields x_back_url "/m/p" (after
			// decoding) and token flag "1". The match uses contains(), so any entry holding those
			// words matches, and later entries overwrite earlier ones.
			String CookieStr = cookieManager.getCookie(url);
			String x_mt_fetch_token = "";// 获取token
			if (!TextUtils.isEmpty(CookieStr)) {

				String[] cookies = CookieStr.split(";");
				if (cookies != null && cookies.length != 0) {
					for (int i = 0; i < cookies.length; i++) {
						if (cookies[i].contains(test + "x-back-url")) {
							int equalsIndex = cookies[i].indexOf('=');
							if (equalsIndex != -1) {
								// Decodes percent escapes and turns '+' into a space before the
								// URL is stored for the later reload.
								x_back_url = URLDecoder.decode(cookies[i].substring(equalsIndex + 1).trim());
							}
						}
						if (cookies[i].contains(test + "x-mt-fetch-token")) {
							int equalsIndex = cookies[i].indexOf('=');
							if (equalsIndex != -1) {
								x_mt_fetch_token = cookies[i].substring(equalsIndex + 1).trim();
							}
						}
					}
				}
			}
			// Only the exact value "1" starts a refresh. Tourist accounts get a login prompt
			// instead; others post message 0 after 500 ms. Every finished page that still carries
			// the cookie schedules another fetch.
			if ("1".equals(x_mt_fetch_token)) {
				if (ExamApplication.getAccountInfo().isTourist) {
					MyToast.show(WebviewActivityTest.this, "请先登录",Toast.LENGTH_LONG);
				} else {
					mMingtianHandler.sendEmptyMessageDelayed(0, 500);
				}
			}

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load instead of going ahead.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		private WebResourceResponse InterceptRequest(String url,
				Map<String, String> map) {

			WebResourceResponse response = null;
			if (url == null || url.trim().equals(""))
				return response;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getConnectionManager().closeExpiredConnections();
			HttpUriRequest httpRequest = new HttpGet(url);
			try {
				httpRequest.setHeader("Cookie", test + "u_token=" + ExamApplication.sMingtianToken + ";"
										+ test + "h5_app=1;path=/;domain=mingtian.com");
				if (map != null) {
					Set<Map.Entry<String, String>> keys = map.entrySet();
					for (Map.Entry<String, String> entry : keys) {
						httpRequest.setHeader(entry.getKey(), entry.getValue());
					}
				}

				HttpResponse httpResponse = httpClient.execute(httpRequest);

				Header[] headers = httpResponse.getHeaders("Content-Type");
				Header[] header;
				String x_mt_fetch_token = "";// 获取token
				if (httpResponse.containsHeader("x-back-url")) {
					header = httpResponse.getHeaders("x-back-url");
					if (header != null && header.length > 0) {
						Log.e("header", "header2-backUrl : " + header[0]);
						x_back_url = header[0].getValue();
					}
				}
				if (httpResponse.containsHeader("x-mt-fetch-token")) {
					header = httpResponse.getHeaders("x-mt-fetch-token");
					if (header != null && header.length > 0) {
						Log.e("header", "header2-token : " + header[0]);
						x_mt_fetch_token = String.valueOf(header[0].getValue());
						if ("1".equals(x_mt_fetch_token)) {
							mMingtianHandler.sendEmptyMessageDelayed(0, 2000);
						}
					}
				}
				String mimeType = "";
				String encoding = "";
				if (headers != null && headers.length > 0) {
					String type = headers[0].getValue();
					int semicolonIndex = type.indexOf(';');
					if (semicolonIndex != -1) {
						mimeType = type.substring(0, semicolonIndex).trim();
						encoding = type.substring(semicolonIndex + 1).trim();
						int equalsIndex = encoding.indexOf('=');
						if (equalsIndex != -1) {
							encoding = encoding.substring(equalsIndex + 1).trim();
						}
					} else {
						mimeType = type;
					}
				}
				HttpEntity entity = httpResponse.getEntity();
				response = new WebResourceResponse(mimeType, encoding,
						entity.getContent());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e2) {
				e2.printStackTrace();
			} finally {
				httpClient.getConnectionManager().closeExpiredConnections();
			}

			return response;
		}
		
		/**
		 * Always returns true, so the WebView never navigates by itself. Web schemes are loaded
		 * again here with a Referer header; "http" also matches "https". weixin pay links go to an
		 * outside app, and every other scheme is parsed as an intent.
		 */
		@Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            //处理http和https开头的url 
	            if(url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {  
	            	  Map<String, String> extraHeaders = new HashMap<String, String>();  
		              extraHeaders.put("Referer", referer);   
		              view.loadUrl(url, extraHeaders);   
		              this.referer = url;   ;}
	            //处理微信
	            else if(url.startsWith("weixin://wap/pay?")){
	            	Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_VIEW);
	                intent.setData(Uri.parse(url));
					startActivity(intent);
	            }
	            else {  
	                //处理其他的scheme
	               Intent intent;  
	                try {  
	                    // Handles intent: and other custom URIs. A URI that cannot be parsed is
	                    // dropped, and the navigation still counts as handled.
	                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);  
	                } catch (URISyntaxException ex) {  
	                    return true;  
	                }  
	                // Adding BROWSABLE and clearing the component and selector means only apps
	                // that accept browsable links can receive it; the page cannot name a target
	                // activity. If no app matches, nothing happens.
	                intent.addCategory(Intent.CATEGORY_BROWSABLE);
	                intent.setComponent(null);  
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
	                    intent.setSelector(null);
	                }
	                try {  
	                    startActivity(intent);  
	                }   
	                catch (ActivityNotFoundException e) {  
	                  } }  
	            return true;  
	    }

		/**
		 * Request-based form of the same callback, with the same routing and Referer handling as
		 * the String version above.
		 */
		@TargetApi(Build.VERSION_CODES.LOLLIPOP)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view,WebResourceRequest request) {
			 String url = request.getUrl().toString();
			 if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
			 Map<String, String> extraHeaders = new HashMap<String, String>();
	          extraHeaders.put("Referer", referer);
	          view.loadUrl(url, extraHeaders);
	          this.referer = url;
			 }     
	          else if (url.startsWith("weixin://wap/pay?")) {
	        	  Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_VIEW);
	                intent.setData(Uri.parse(url));
	
	                startActivity(intent);
	        } else {
	                   //处理其他的scheme
	                       Intent intent;
	               try {
	                   intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
	               } catch (URISyntaxException ex) {
	                   return true;
	               }
	
	               intent.addCategory(Intent.CATEGORY_BROWSABLE);
	               intent.setComponent(null);
	               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
	                   intent.setSelector(null);
	               }
	               try {
	                   startActivity(intent);
	               } catch (ActivityNotFoundException e) {
	               }
	           }
	           return true;
		}
	}
	/**
	 * Example: a 1080×1920 display gives a drag area 1080 wide and 1870 high.
	 */
	private void  initXNzhixun() {
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels ;
		screenHeight = dm.heightPixels - INTI_HEIGHT_NUM;
	}

	/**
	 * The server-given image is loaded into the button first; the touch listener then handles
	 * drag, edge snap and tap in one place.
	 */
	private void initDragBtn() {
		ExamApplication.imageLoader.displayImage(ImageUrl, mImZhixun, Utils.optionXiaoNeng);
		mImZhixun.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ea = event.getAction();
				switch (ea) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					oldX = lastX;
					oldY = lastY;
					break;
				case MotionEvent.ACTION_MOVE:
					int pawX = (int) event.getRawX();
					int pawY = (int) event.getRawY();
					if (pawX == lastX && pawY == lastY) {
						falg = false;
					} else {
						// Example: a press at (100,500) followed by a move to (130,520) shifts the
						// bounds by 30 and 20. Each edge is then clamped to the screen limits
						// while the width and height stay the same.
						int dx = pawX - lastX;
						int dy = pawY - lastY;
						int left = v.getLeft() + dx;
						int top = v.getTop() + dy;
						int right = v.getRight() + dx;
						int bottom = v.getBottom() + dy;
						if (left < 0) {
							left = 0;
							right = left + v.getWidth();
						}
						if (right > screenWidth) {
							right = screenWidth;
							left = right - v.getWidth();
						}
						if (top < 0) {
							top = 0;
							bottom = top + v.getHeight();
						}
						if (bottom > screenHeight) {
							bottom = screenHeight;
							top = bottom - v.getHeight();
						}
						mleft = left;
						mright = right;
						mbottom = bottom;
						mtop = top;
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
						// Laying out the view directly moves it on screen, and the new bounds are
						// kept for the snap on release.
						v.layout(left, top, right, bottom);
						falg = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mright != INIT_NUM || mleft != INIT_NUM) {
						// The button snaps to the nearer side. With a 1080-wide screen and a
						// 150-wide button whose right edge is at 700, 700 > 540, so it moves to
						// left 930 and right 1080.
						if (mright > screenWidth / 2) {
							mright = screenWidth;
							mleft = mright - v.getWidth();
						} else {
							mleft = INIT_NUM;
							mright = mleft + v.getWidth();
						}
						v.layout(mleft, mtop, mright, mbottom);
						lastX = (int) event.getRawX();
						lastY = (int) event.getRawY();
					}
					newX = (int) event.getRawX();
					newY = (int) event.getRawY();
					Log.v("MoveXiaoNeng", "dx = " + (newX - oldX) + " ,dy = " + (newY - oldY));
					// A release less than 10 pixels from the press on both axes counts as a tap.
					// It shows the loading dialog and asks for contact details.
					if (Math.abs(newX - oldX) < 10 && Math.abs(newY - oldY) < 10) {
						// 点击事件
						mMyDialog.setTextTip("加载中");
						mMyDialog.show();
						Utils.executeTask(new HeadMasterRunnable(26));
					}
					break;
				}
				// Once a move has repositioned the button, true consumes the events.
				return falg;
			}
		});
	}
	
	/**
	 * Shows a loading dialog for 1.5 seconds, then opens WeChat and closes the dialog. The Handler
	 * is created on the calling thread, which is the UI thread here, so run() executes there.
	 */
	private void callback(int source) {
		mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1, false);
		mMyLoadingDialog.show();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}
		}, 1500);
	}
	
	
	/**
	 * Records a statistic, then registers the app id with the WeChat SDK. If the installed client
	 * reports an API level below the required value, the user is told to check the install.
	 * Otherwise it records the open and launches the client's main screen in a new task.
	 */
	private void openWeixin(int source) {
		WeChatStatisticsUtils.getInstence().execute(this, source, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),Keys.APP_ID);
		startWXTime = System.currentTimeMillis();
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);;
		} else {
			MobclickAgent.onEvent(this, "V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,2));
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		}
	}
	
	/**
	 * The id is put into a URL template from a string resource. A reply with Status true stores
	 * the button settings and sends message 3; any other reply or any exception sends message 4.
	 */
	class GetCustomerRunnable implements Runnable {
		int masterId;

		public GetCustomerRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_GetCustomerHeadMasterInfo), ""+masterId);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsb = new JSONObject(content);
				if (jsb!=null&&jsb.has("Status")&&jsb.optBoolean("Status")==true) {
					Status1 = jsb.optBoolean("Status");
					Title = jsb.optString("Title");
					ButtonText = jsb.optString("ButtonText");
					ImageUrl = jsb.optString("ImageUrl");
					mHandler.sendEmptyMessage(3);
				} else {
					mHandler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(4);
			}
		}
	}
	
	
	/**
	 * Parses the reply into mHeadMasterInfo. A non-empty masterName that is not the literal "null"
	 * sends message 1; everything else, including exceptions, sends message 2.
	 */
	class HeadMasterRunnable implements Runnable {
		int masterId;

		public HeadMasterRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster_masterType), ""+masterId);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				mHeadMasterInfo = HeadMasterParser.parse(content);
				JSONObject jsb = new JSONObject(content);
				if (mHeadMasterInfo != null && !TextUtils.isEmpty(mHeadMasterInfo.masterName)
						&& !"null".equals(mHeadMasterInfo.masterName)) {
					mHandler.sendEmptyMessage(1);
				} else {
					mHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * Only MsgCode 1 with a "Data" object holding a non-empty token succeeds. It stores the token
	 * and expire_time in ExamApplication and sends message 1. Every other outcome sends message 2
	 * and blanks sMingtianToken; that includes a "Data" that is not an object, where the null
	 * result throws inside the try.
	 */
	private class GetMingTianToken implements Runnable {
		@Override
		public void run() {
			try {
				String url = getString(R.string.url_getMingtianToken);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("MsgCode") == 1) {
					if(jsonObject.has("Data")){
						JSONObject jsb=jsonObject.optJSONObject("Data");
						ExamApplication.sMingtianToken = jsb.optString("token");
						ExamApplication.expire_time = jsb.optInt("expire_time");
						if (!TextUtils.isEmpty(ExamApplication.sMingtianToken)) {
							mMingtianHandler.sendEmptyMessage(1);
						} else {
							mMingtianHandler.sendEmptyMessage(2);
							ExamApplication.sMingtianToken = "";
						}
					}else {
						mMingtianHandler.sendEmptyMessage(2);
						ExamApplication.sMingtianToken = "";
					}
					
				} else {
					mMingtianHandler.sendEmptyMessage(2);
					ExamApplication.sMingtianToken = "";
				}
			} catch (Exception e) {
				mMingtianHandler.sendEmptyMessage(2);
				ExamApplication.sMingtianToken = "";
				e.printStackTrace();
			}
		}
	}
}
