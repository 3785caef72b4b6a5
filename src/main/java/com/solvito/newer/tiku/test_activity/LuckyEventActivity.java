/*
 * Hosts a lucky-draw web page inside a WebView and turns the page's JavaScript requests into
 * native actions. The page calls OnAndroidCallback with an operation code, which goes through
 * mHandler onto the main thread. There it opens rank, bonus, prize-info or exam screens, or starts
 * sharing. Every code is stored in currentTag, so onStart knows which action the user is returning
 * from and can refresh the page. Sharing downloads a ranking image on a worker thread in
 * GetRankRunnable and hands it to ShareUtils with contentStr as the text.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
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
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.InputStream;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class LuckyEventActivity extends BaseActivity {

	private WebView webViewSuccess;
	/**
	 * Object exposed to the page's JavaScript under the name LuckyEventActivity; it is built in
	 * webviewSetting.
	 */
	private Object AndroidCallback;
	private String contentStr;
	private String appStr;
	/**
	 * Progress dialog shown while a share image downloads; GetRankRunnable dismisses it on both
	 * success and failure.
	 */
	private MyDialog mShereDialog;
	private AnimationDrawable background;
	private ImageView mIvLoading;

	/**
	 * Last operation code received from the page, written by mHandler; onStart reads it to decide
	 * whether to re-check status and reload the page.
	 */
	private int currentTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(2);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_luckyevent);

		 // The title-bar buttons depend on the app flavour: wannengku gets a share button plus a
		 // notice button, wantiku gets a single share button.
		 String packageName =Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			getbtn_right2().setVisibility(View.VISIBLE);
			getbtn_right2().setImageResource(R.drawable.new_share_gray);
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice1);
		} else if ("wantiku".equalsIgnoreCase(packageName)) {
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.new_share_gray), null);
		}
		 
		setTitle("幸运活动");
		// findViewById must run first, because initloadURL and webviewSetting both use
		// webViewSuccess, which is assigned there.
		findViewById();
		initView();
		initData();
		initloadURL();
		webviewSetting();
	}

	@Override
	protected void onResume() {
		super.onResume();
		 // For wannengku, the notice icon is set again each time the screen comes back to the
		 // front.
		 String packageName =Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			setNotifyTag(1);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice1);
		}

	}

	private void initloadURL() {
		// The caller must supply a LuckyURL extra that already contains a query string, since
		// parameters are appended with "&".
		String strURL = getIntent().getStringExtra("LuckyURL");
		Date time = new Date();
		// The millisecond clock is cast to int, which keeps only its low 32 bits; the result is a
		// changing time parameter that, together with the no-cache settings below, makes each load
		// distinct.
		int createtime = (int) time.getTime();
		strURL = strURL + "&ver=1.8&time=" + createtime;
		webViewSuccess.setBackgroundColor(Color.parseColor("#00000000"));
		webViewSuccess.loadUrl(strURL);
	}

	private void webviewSetting() {
		final WebSettings webSettings = webViewSuccess.getSettings();
		// 允许使用javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 去除缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setNeedInitialFocus(false);
		webViewSuccess.setFocusable(false);
		//清楚缓存
		webViewSuccess.clearCache(true);
		// 设置WebViewClient
		webViewSuccess.setWebViewClient(new MyWebViewClient());
		// 设置WebChromeClient
		webViewSuccess.setWebChromeClient(new MyWebChromeClient());
		// 实例化JS调用客户端
		AndroidCallback = new Object() {
			@JavascriptInterface
			public void OnAndroidCallback(int OpCode) {
				// JavascriptInterface methods run on a WebView background thread, so the code is
				// posted to mHandler and all the resulting UI work happens on the main thread.
				mHandler.sendEmptyMessage(OpCode);
			}
		};
		// 设置WebView所使用的JS调用客户端
		webViewSuccess.addJavascriptInterface(AndroidCallback,
				"LuckyEventActivity");

	}

	/**
	 * findViewById
	 */
	private void findViewById() {
		webViewSuccess = (WebView) findViewById(R.id.webView_success);
		webViewSuccess.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mIvLoading = (ImageView) findViewById(R.id.iv_loading);
		// This cast assumes the iv_loading background in the layout is an AnimationDrawable; any
		// other drawable throws ClassCastException here.
		background = (AnimationDrawable) mIvLoading.getBackground();
	}

	private void initView() {
		mShereDialog = new MyDialog(this, R.style.dialog);
		mShereDialog.setTextTip("正在生成图片");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Code 505 (follow prompt) checks the follow status on a worker thread and reloads the
		// page only when the server's JSON reports MsgCode 1. Network or parse errors are only
		// printed.
		if(currentTag==505){
			Utils.executeTask(new Runnable() {
				
				@Override
				public void run() {
					try {
						HttpDownload downloader = new HttpDownload(getResources().getString(R.string.url_guanzhu_weixin));
						String content = downloader.getContent();
						//处理数据，刷新webview
						if (new JSONObject(content).getInt("MsgCode") == 1) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webViewSuccess.reload();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		}
		// Code 503 (share) does the same check against the share-status URL. Codes 502 and 504
		// reload straight away, because prize info or exam practice may have changed what the page
		// shows.
		if(currentTag==503){
			Utils.executeTask(new Runnable() {
				
				@Override
				public void run() {
					try {
						HttpDownload downloader = new HttpDownload(getResources().getString(R.string.url_lucky_share));
						String content = downloader.getContent();
						//处理数据，刷新webview
						if (new JSONObject(content).getInt("MsgCode") == 1) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webViewSuccess.reload();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
		}
		else if(currentTag==502||currentTag==504){
			webViewSuccess.reload();
		}
	}

	private void initData() {
		// Share caption used by GetRankRunnable when it shares the downloaded image.
		contentStr = "做个题也能中奖真是醉了！\n万能库带你轻松通关"
				+ getString(R.string.app_paper)
				+ "~";
		appStr = getResources().getString(com.umeng.umzid.R.string.app_name);
		 String packageName =Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(packageName)) {
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice1);
			getbtn_right().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The notification screen opens only through TouristManager's click gate; the
					// listener fires when that gate lets the action through.
					TouristManager.onClick(LuckyEventActivity.this,1,0,false,new TouristManager.ClickListener() {
						
						@Override
						public void onClick() {
							MobclickAgent.onEvent(LuckyEventActivity.this,
									"V3_PersonalCenterNotify");
							Intent intent = new Intent(LuckyEventActivity.this,
									NotificationMessageActivity.class);
							intent.putExtra("Flag", "0");
							startActivityForResult(intent, 1638);
							overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
						}
					}, -1);
					
				}
			});
			getbtn_right2().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(LuckyEventActivity.this,
							"ShareLuckyActivity");
					String strRankURL = "http://share.example/api/rank/shareScratchIndexImg";
					if (strRankURL == null || "".equals(strRankURL)) {
						MyToast.show(getApplicationContext(), "分享失败",
								Toast.LENGTH_SHORT);
					} else {
						mShereDialog.show();
						// Sharing from the title bar works the same way as page code 503: show the
						// dialog, then download and share the image in the background.
						Utils.executeTask(new GetRankRunnable(strRankURL));
					}
				}
			});
		} else if ("wantiku".equalsIgnoreCase(packageName)) {
			getbtn_right().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(LuckyEventActivity.this,
							"ShareLuckyActivity");
					String strRankURL = "http://share.example/api/rank/shareScratchIndexImg";
					if (strRankURL == null || "".equals(strRankURL)) {
						MyToast.show(getApplicationContext(), "分享失败",
								Toast.LENGTH_SHORT);
					} else {
						mShereDialog.show();
						Utils.executeTask(new GetRankRunnable(strRankURL));
					}
				}
			});
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every code is recorded, including ones the switch ignores, so onStart reacts to the
			// last page request before the user left.
			currentTag = msg.what;
			switch (msg.what) {
			// 返回
			case 100:
				finish();
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
				break;
			// 查看排行
			case 200:

				MobclickAgent.onEvent(LuckyEventActivity.this, "LuckyRank");
				Intent rank = new Intent(LuckyEventActivity.this,
						LuckyRankActivity.class);
				// Request code 2457 is matched in onActivityResult: if the rank screen returns
				// RESULT_OK, this activity closes too.
				startActivityForResult(rank,2457);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				break;
			// 活动规则说明
			case 300:
				MobclickAgent.onEvent(LuckyEventActivity.this, "lucky_Explain");
				Bundle ShareBundle = new Bundle();
				ShareBundle.putString("Type", "QuestionTag");
				IntentUtil.startWebViewActivity(LuckyEventActivity.this,
						ShareBundle);
				break;
			// 做题统计
			case 400:
				Log.v("luckyCout", "luckyCout");
				MobclickAgent.onEvent(LuckyEventActivity.this, "luckyCout");
				break;
			// 查看奖励
			case 501:
				Bundle myBonusBundle = new Bundle();
				myBonusBundle.putBoolean("bIsMyBonus", true);
				myBonusBundle.putInt("userid", 0);
				myBonusBundle.putInt("tag", 0);
				IntentUtil.startBonusRecordActivity(LuckyEventActivity.this, myBonusBundle);
				break;
			// 添加领奖信息
			case 502:
				
				Intent addInfoD = new Intent();
				addInfoD.setClass(LuckyEventActivity.this, PersonalInfoActivity.class);
				addInfoD.putExtra("number", 0);
				addInfoD.putExtra("fromlucky", true);
				// Tells PersonalInfoActivity it was opened from the lucky page; on return, onStart
				// reloads because currentTag is 502.
				addInfoD.putExtra("luckycode", 501);
				startActivity(addInfoD);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				
				break;
			// 分享排行图片
			case 503:
				String strURL = "http://share.example/api/rank/shareScratchIndexImg";
				if (strURL == null || "".equals(strURL)) {
					MyToast.show(getApplicationContext(), "分享失败",
							Toast.LENGTH_SHORT);
				} else {
					mShereDialog.show();
					Utils.executeTask(new GetRankRunnable(strURL));
				}
				break;
			//立即做题
			case 504:
				Bundle pastBundle = new Bundle();
				pastBundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
				pastBundle.putString("DisplayTitle", ExamApplication.LuckyWrokName);
				// ExamApplication.hasSpecial chooses between the special exam screen and the
				// past-paper screen; both get the account's subject id and LuckyWrokName as the
				// title.
				if(ExamApplication.hasSpecial){
					IntentUtil.startSpacialExamActivity(LuckyEventActivity.this, pastBundle);
				}else{
					IntentUtil.startPastExamAxtivity(LuckyEventActivity.this, pastBundle);
				}
				break;

			// 分享关注
			case 505:
				// Shares a follow invitation with a bundled image; on return, onStart's 505 branch
				// checks whether the follow took effect.
				ShareUtils share = new ShareUtils(LuckyEventActivity.this, ExamApplication.getInstance().getString(R.string.app_in_name)+ "--考试通关大杀器！" , BitmapFactory
						.decodeResource(getResources(),
								R.drawable.wantiku_weixin), "http://t.cn/Rw4zvrY",
						"请点击这里↘ 关注万能库！", false);
				share.share();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2457 && resultCode == RESULT_OK){
			finish();
		}
		// 处理SSO授权回调
		UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 下载分享图片并分享
	 */
	class GetRankRunnable implements Runnable {
		private Bitmap bitmap;
		String tag;

		public GetRankRunnable(String tag) {
			this.tag = tag;
		}

		@Override
		public void run() {
			String url = tag;
			try {
				HttpDownload downloader = new HttpDownload();
				InputStream inStream = downloader.getInputStreamFromURL(url);
				if (bitmap != null) {
					bitmap.recycle();
				}
				// decodeStream returns null when the body is not a decodable image; the UI step
				// below then shows the failure toast instead of sharing.
				bitmap = BitmapFactory.decodeStream(inStream);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The dialog is dismissed before the result is checked, so it closes
						// whether the share goes ahead or fails.
						mShereDialog.dismiss();
						if (bitmap != null) {
							ShareUtils share = new ShareUtils(
									LuckyEventActivity.this, contentStr,
									bitmap, null, null);
							share.share();
						} else {
							MyToast.show(getApplicationContext(), "分享失败",
									Toast.LENGTH_SHORT);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception from the download or decode ends on this path, which still
				// dismisses the dialog so it never stays open.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mShereDialog.dismiss();
						MyToast.show(getApplicationContext(), "分享失败",
								Toast.LENGTH_SHORT);

					}
				});

			}
		}

	}

	@Override
	public void onBackTopPressed() {
		// The title-bar back action and the system back key both log an event and close with the
		// same slide-out animation as page code 100.
		MobclickAgent.onEvent(LuckyEventActivity.this, "BackTop");
		finish();
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(LuckyEventActivity.this, "BackEvent");
		finish();
		overridePendingTransition(R.anim.animation,
				R.anim.animation_right_out);
	}

	/**
	 * 自定义 WebChromeClient
	 */
	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Page alert() text becomes a toast. Calling confirm releases the script waiting on
			// the alert, and returning true stops the WebView's default dialog.
			MyToast.show(getApplicationContext(), message, Toast.LENGTH_LONG);
			result.confirm();
			return true;
		}
	}

	/**
	 * 自定义WebViewClient
	 * 
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// The WebView is made visible only after a page load completes, including each reload
			// triggered from onStart.
			webViewSuccess.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
