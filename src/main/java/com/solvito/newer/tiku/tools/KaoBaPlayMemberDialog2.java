/*
 * Shows a bottom-sheet dialog that displays caller-supplied HTML in a WebView and, based on the
 * type passed in, offers a plain close, a teacher-unlock callback, or a jump to the membership
 * screen. The constructor stores the type, HTML and listener, inflates the layout and calls
 * initView. initView styles the title, button and mask for the type, then calls initWebView to
 * load the HTML. When the page finishes, the WebViewClient injects a script that shrinks images to
 * the view width. onClick routes the submit button by the same type value, so the type chosen at
 * construction decides both the look and the action.
 */
package com.solvito.newer.tiku.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

/**
 * 前往开通会员选项弹框（加老师解锁和开通超级会员）
 */
public class KaoBaPlayMemberDialog2 extends Dialog implements
		View.OnClickListener {
	private Activity mContext;
	private RelativeLayout close;//关闭弹窗按钮
	private TextView title;//标题
	private WebView webView;//文案
	private LinearLayout zhezhao;//遮罩层
	private TextView submit_btn;//提交按钮
	/**
	 * Read by both initView and onClick; any value other than 1, 2 or 3 keeps the layout's own
	 * title and button text and, on submit, only dismisses.
	 */
	private int mType = 0;//弹窗类型(1.直接观看视频2.加老师解锁一对一3.开通超级会员）
	private String contentStr;//文案内容

	private Listener mListener;

	public interface Listener {
		/**
		 * 加老师解锁
		 */
		void headMaster();
	}


	public KaoBaPlayMemberDialog2(final Activity context, int type,String contentStr,Listener listener) {
		super(context, R.style.upgrade_dialog);
		mContext=context;
		mType=type;
		this.contentStr=contentStr;
		this.mListener=listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_kaoba_play_member2);
		// The dialog is anchored to the bottom and as wide as the screen, with its height wrapping
		// the content.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.AnimBottom);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);

		initView();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		close = (RelativeLayout) findViewById(R.id.close);
		close.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.webview);
		zhezhao = (LinearLayout) findViewById(R.id.zhezhao);
		submit_btn = (TextView) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
		switch (mType){
			case 1://直接观看
				// Type 1 hides only the mask; the title and button keep the text and colours from
				// the layout.
				zhezhao.setVisibility(View.GONE);
				break;
			case 2://加老师解锁
				zhezhao.setVisibility(View.VISIBLE);
				title.setText("加老师解锁，学习更多内容");
				title.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
				submit_btn.setText("立即加老师解锁");
				submit_btn.setBackgroundResource(R.drawable.kaoba_play_member_dialog_btn_bg2);
				submit_btn.setTextColor(Color.parseColor("#FFFFFF"));
				// Consuming every touch event means the HTML under the mask cannot be scrolled or
				// zoomed by the user.
				webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				break;
			case 3://开通超级会员
				zhezhao.setVisibility(View.VISIBLE);
				title.setText("开通会员，学习更多内容");
				title.setTextColor(Color.parseColor("#FFAE05"));
				submit_btn.setText("开通超级会员");
				submit_btn.setBackgroundResource(R.drawable.kaoba_play_member_dialog_btn_bg1);
				submit_btn.setTextColor(Color.parseColor("#333333"));
				webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				break;
		}
		// Every type, including 1, loads contentStr; the type only changes what surrounds the
		// HTML.
		initWebView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close://折叠
				dismiss();
				break;
			case R.id.submit_btn://提交
				switch (mType){
					case 1://直接观看
						dismiss();
						break;
					case 2://加老师解锁
						// The listener is optional; without one, type 2 just closes.
						if(mListener!=null){
							mListener.headMaster();
						}
						dismiss();
						break;
					case 3://开通超级会员
						Intent i = new Intent(mContext, MemberActivityNew.class);
						// currentPosition takes whatever level VipUtils maps the privilege code
						// to, and source is a fixed code; both are passed to the membership screen
						// unchanged.
						i.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(41));
						i.putExtra("source", 61);
						mContext.startActivity(i);
						dismiss();
						break;
					default:
						dismiss();
						break;
				}
				break;
		}
	}

	private void initWebView() {
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// The colour has alpha 00, so it is fully transparent and the dialog layout shows behind
		// the HTML.
		webView.setBackgroundColor(Color.parseColor("#00000000")); // 默认为白色
		// 隐藏滚动条！！
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalFadingEdgeEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		WebSettings webSettings = webView.getSettings();
		// JavaScript must stay on because imgReset works by loading a javascript: URL, which does
		// nothing when scripting is disabled.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 关闭缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 显示缩放控件
		webSettings.setDisplayZoomControls(true);
		// 设置支持缩放，才能双指放大缩小
		webSettings.setSupportZoom(true);
		webSettings.setNeedInitialFocus(false);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		// The HTML string is rendered directly as UTF-8 text/html instead of being fetched from a
		// URL; with caching off it is rendered fresh each time the dialog is built.
		webView.loadDataWithBaseURL("", contentStr, "text/html", "UTF-8", "");
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after load, when the img elements already exist in the document; an earlier
			// call would find none.
			imgReset();// 重置webview中img标签的图片大小
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description,
									String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Confirming right away and returning true closes page alerts without any native alert
			// window appearing.
			result.confirm();
			return true;
		}
	}




	/**
	 * 重置webview中img标签的图片大小
	 */
	private void imgReset() {
		// Sets max-width 100% and height auto on each img, so wide images scale down to the
		// WebView width and keep their aspect ratio.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName('img'); "
				+ "for(var i=0;i<objs.length;i++) " + "{"
				+ "var img = objs[i]; "
				+ " img.style.maxWidth = '100%'; img.style.height = 'auto'; "
				+ "}" + "})()");
	}

}
