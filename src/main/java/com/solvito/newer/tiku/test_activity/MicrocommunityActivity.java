/*
 * Shows a community web page in a WebView, starting from the URL passed in the launching intent's
 * "SheQuURL" extra. onCreate runs initView to configure the WebView and the back, forward,
 * refresh, share and close buttons, then doReceiver loads the start URL and sends the Back key
 * through the WebView's history. The WebViewClient keeps http/https navigation inside the WebView,
 * shows or hides the loading image and swaps the arrow icons. The isHome, bBack and currentPath
 * fields are shared between the page callbacks and the refresh button. A file-chooser request from
 * the page is parked in mUploadMessage and answered in onActivityResult.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.wantiku.R;

/**
  * 微社区界面
 *
 */
public class MicrocommunityActivity extends BaseActivity implements View.OnClickListener {

	private static final int SUCCESS = 0x111;
	@SuppressWarnings("unused")
	private static final int FAIL = 0x222;
	private final int FILECHOOSER_RESULTCODE = 819;
	private WebView mWebView;

    private ImageButton mBtnBack;
    private ImageButton mBtnForward;
    private ImageButton mBtnRefresh;
    private ImageButton mBtnShare;
    private ImageButton mBtnClose;
    
    private ImageView mIvLoading;
    private ValueCallback<Uri> mUploadMessage;

    private boolean isHome = true;
    private boolean bBack;
    protected Object currentPath;

    private String sheQuStr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(2);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_community);
		// The launching intent must carry extras with a SheQuURL string, because this value is
		// loaded, shared and compared with page URLs in the callbacks below.
		sheQuStr = this.getIntent().getExtras().getString("SheQuURL");
		// initView must run before doReceiver, because doReceiver uses mWebView, which initView
		// assigns.
		initView();
		doReceiver();
		
		hideTitleView(); 
	}
	
	private void doReceiver() {
		mWebView.loadUrl(sheQuStr);
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN of Back is consumed: it steps back through history when
				// possible, otherwise it closes the activity with the slide-out animation. Every
				// other key or action returns false, so the WebView handles it normally.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
					if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
						mWebView.goBack(); //goBack()表示返回WebView的上一页面
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
						MicrocommunityActivity.this.finish();
						overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
						return true;
					}
				}
				return false;
			}
		});
	}
	
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mBtnBack = (ImageButton) getContentView().findViewById(R.id.btn_back);
		mBtnForward = (ImageButton) getContentView().findViewById(R.id.btn_forward);
		mBtnRefresh = (ImageButton) getContentView().findViewById(R.id.btn_refresh);
		mBtnShare = (ImageButton) getContentView().findViewById(R.id.btn_share);
		mBtnClose = (ImageButton) getContentView().findViewById(R.id.btn_close);
		mBtnBack.setOnClickListener(this);
		mBtnForward.setOnClickListener(this);
		mBtnRefresh.setOnClickListener(this);
		mBtnShare.setOnClickListener(this);
		mBtnClose.setOnClickListener(this);
		mIvLoading = (ImageView) getContentView().findViewById(R.id.iv_loading);
		mWebView = (WebView) getContentView().findViewById(R.id.webview);
		mWebView.setBackgroundColor(Color.parseColor("#00000000"));
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false); //设置是否支持使用屏幕控件进行缩放，默认为true
		mWebView.getSettings().setNeedInitialFocus(false); //设置当webview调用requestFocus时是否他会移动焦点,默认为true
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// setMixedContentMode exists only from Lollipop, hence the version check before allowing
		// http content inside https pages.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {   // android5.0以上兼容模式下https和http混用
			mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSavePassword(true);
		mWebView.getSettings().setSaveFormData(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDefaultFontSize(12);
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mWebView.setDownloadListener(new DownloadListener() {
			// Downloads are handed to whatever app handles ACTION_VIEW, and only for http/https
			// URLs; any other download URL is ignored.
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});
		mWebView.setFocusableInTouchMode(true);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setSaveEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				MicrocommunityActivity.this.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				MicrocommunityActivity.this.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				MicrocommunityActivity.this.startActivityForResult(Intent.createChooser(i, "完成操作需要使用"), FILECHOOSER_RESULTCODE);
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isWebUrl(url)) {
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// The first time the start URL finishes loading, history is cleared, so that page
				// becomes the root and canGoBack is false there. isHome makes this happen only
				// once, so later visits to the start URL keep their history.
				if (isHome && sheQuStr.equals(url)) {
					mWebView.clearHistory();
					isHome = false;
				}
				// Arrow icons are refreshed after every finished page, so they match canGoBack and
				// canGoForward for the page now shown.
				if (mWebView.canGoBack()) {
					mBtnBack.setImageBitmap(BitmapFactory.decodeResource(MicrocommunityActivity.this.getResources(), R.drawable.wsq_left_on));
				} else {
					mBtnBack.setImageBitmap(BitmapFactory.decodeResource(MicrocommunityActivity.this.getResources(), R.drawable.wsq_left));
					
				}
				if (mWebView.canGoForward()) {
					mBtnForward.setImageBitmap(BitmapFactory.decodeResource(MicrocommunityActivity.this.getResources(), R.drawable.wsq_right_on));
				} else {
					mBtnForward.setImageBitmap(BitmapFactory.decodeResource(MicrocommunityActivity.this.getResources(), R.drawable.wsq_right));
				}
				mIvLoading.setVisibility(View.GONE);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// bBack is false only for the first load and right after the refresh button. If a
				// new load of the start URL begins while currentPath is already the start URL, the
				// activity closes. For example, after the initial load sets currentPath to
				// sheQuStr and bBack to true, the page navigating to sheQuStr again finishes the
				// activity. Pressing refresh clears bBack so a reload does not close it.
				if (url.equals(sheQuStr) && bBack && currentPath.equals(sheQuStr)) {
					onBackPressed();
				}
				
				// The loading image is shown only on the first load and on refresh, and it is
				// hidden by onPageFinished or onReceivedError.
				if (! bBack) {
					mIvLoading.setVisibility(View.VISIBLE);
				}
				
				currentPath = url;
				bBack = true;
				
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// Hides the loading image on failure; otherwise it would stay visible if
				// onPageFinished is not reached.
				mIvLoading.setVisibility(View.GONE);
			}
		});
		
		Display dis = this.getWindowManager().getDefaultDisplay();
		int screenWidth = dis.getWidth();
		int screenHeight = dis.getHeight();
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	public static int px2dip(Context context, float pxValue) {
		// Divides by screen density and adds 0.5 to round: 300 px at density 2.0 gives 150.5,
		// which becomes 150 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	public static int dip2px(Context context, float dipValue) {
		// Multiplies by density and adds 0.5 to round: 10 dp at density 1.75 gives 18.0, which
		// becomes 18 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled pick or a missing intent delivers null, so the page's pending request still
		// gets an answer. Clearing mUploadMessage afterwards makes sure each callback is answered
		// only once.
		if (requestCode == FILECHOOSER_RESULTCODE ) {
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;

		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back and forward act only when the history allows it.
		case R.id.btn_back:
			if (mWebView != null && mWebView.canGoBack()) {
	            mWebView.goBack();
	        }
			break;
		case R.id.btn_forward:
			if (mWebView != null && mWebView.canGoForward()) {
	            mWebView.goForward();
	        }
			
			break;
		case R.id.btn_refresh:
			
			if (mWebView != null) {
				// Clearing bBack makes onPageStarted show the loading image and skip the
				// close-on-start-URL check for this reload.
				bBack = false;
				mWebView.reload();
			}
			
			break;
		case R.id.btn_share:
			
			// Shares the start URL sheQuStr, not the page currently displayed.
			ShareUtils share = new ShareUtils(this, "快快加入  "+ getResources().getString(R.string.app_name) + "("+ ExamApplication.getInstance().getString(R.string.app_in_name)+ "  )微社区吐吐槽、晒晒图、交流学习，让做题的苦闷从此一扫而空! .",
				BitmapFactory.decodeResource(getResources(), R.drawable.share_img),
				sheQuStr, getResources().getString(R.string.app_name) + "  微社区", false);
			share.share();
			
			break;
		case R.id.btn_close:
			finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			break;
		default:
			break;
		}
	}
}
