/*
 * Fetches a head master's contact record for a notice, shows it with the WeChat or QQ layout
 * picked by the record's QQOrWeChat flag, and lets the user share a business-card image or copy
 * the contact and open the chat client. initData reads the intent extras and starts
 * HeadMasterRunnable off the UI thread. That runnable fills mHeadMasterInfo and
 * mNoticeHeadMasterId, then posts Sucess or Failed to mHandler, which updates the views on the
 * main thread. Share clicks download the card through getBitmap on a worker, which leaves the
 * full-size image in the shared field bm for the UI-thread share step to use and recycle.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Serves as the click listener for the share, add-friend and reload buttons registered in
 * findViewById.
 */
public class NoticeAddWeixinPushActivity extends BaseActivity implements View.OnClickListener{


	
	private TextView tv_name;
	private TextView tv_weixin;
	private TextView tv_QQ;
	private TextView tv_msg;
	private ImageView im_phone;
	
	private TextView btn_share_business_card;
	
	private TextView btn_add_weixin;
	private HeadMasterInfo mHeadMasterInfo = null;
	private MyDialog mMyDialog;
	private LinearLayout lin_bottom;
	private LinearLayout lin_scroll;
	private Button mReLoading;
	private View mViewNetworkErro;
	/**
	 * masterId, NoticeId and SourceType default to -1 when the intent lacks them;
	 * mNoticeHeadMasterId keeps -1 unless the server response carries that key.
	 */
	private int masterId = -1;
	private int NoticeId = -1;
	private int mNoticeHeadMasterId = -1;
	/**
	 * Message codes posted by HeadMasterRunnable and handled in mHandler; only these two values
	 * trigger a UI change.
	 */
	private final int Failed = 273;
	private final int Sucess = 546;
	private int SourceType;
	/**
	 * Full-size decoded card image written by getBitmap on a worker thread, then read and recycled
	 * on the UI thread by the share runnables.
	 */
	private Bitmap bm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_add_push_weixin);

		// Must run before initData, which shows mMyDialog and so needs the dialog created here.
		findViewById();

		initData();

	}


	/**
	 * A no-argument overload that wires each view through the inherited findViewById(int) and
	 * registers this activity for the three buttons.
	 */
	private void findViewById() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_weixin = (TextView) findViewById(R.id.tv_weixin);
		tv_QQ = (TextView) findViewById(R.id.tv_QQ);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		im_phone = (ImageView) findViewById(R.id.im_phone);
		
		btn_share_business_card = (TextView) findViewById(R.id.btn_share_business_card);
		
		btn_add_weixin = (TextView) findViewById(R.id.btn_add_weixin);
		lin_bottom = (LinearLayout) findViewById(R.id.lin_bottom);
		lin_scroll = (LinearLayout) findViewById(R.id.lin_scroll);
		mViewNetworkErro = findViewById(R.id.include_network);
		mReLoading = (Button) findViewById(R.id.reLoading);
		
		btn_share_business_card.setOnClickListener(this);
		btn_add_weixin.setOnClickListener(this);
		mReLoading.setOnClickListener(this);
		
		mMyDialog = new MyDialog(this, R.style.dialog,true);
		mMyDialog.setTextTip("正在加载...");
	}

	private void initData() {
		setTitle("加微信QQ群享福利");
		NoticeId = getIntent().getIntExtra("NoticeId", -1);
		masterId = getIntent().getIntExtra("masterId", -1);
		SourceType = getIntent().getIntExtra("SourceType", -1);
		
		mMyDialog.show();
		// mMyDialog stays up until mHandler handles the Sucess or Failed message that the runnable
		// posts.
		Utils.executeTask(new HeadMasterRunnable(masterId));
		
		
	}
	

	
	/**
	 * Created during construction on the main thread, so it binds to the main looper and
	 * handleMessage may touch views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				mMyDialog.dismiss();
				
				lin_bottom.setVisibility(View.VISIBLE);
				lin_scroll.setVisibility(View.VISIBLE);
				mViewNetworkErro.setVisibility(View.GONE);
				
				// A flag of 0 selects the WeChat layout, which shows both WeChat and QQ when
				// present; any other value uses the QQ icon, shows only the weChat field beside it
				// and hides tv_QQ.
				if (mHeadMasterInfo.QQOrWeChat == 0) {
					Drawable img_off = getResources().getDrawable(  
							R.drawable.wexin_tip);  
					// setCompoundDrawables draws nothing unless the drawable has bounds, so they
					// are set to its intrinsic minimum size first.
					img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight()); 
					tv_weixin.setCompoundDrawables(img_off, null, null, null);
					
					// Both an empty value and the literal text "null" hide the row instead of
					// displaying it.
					if(!TextUtils.isEmpty(mHeadMasterInfo.weChat) && !"null".equals(mHeadMasterInfo.weChat)){
						tv_weixin.setText(mHeadMasterInfo.weChat);
						tv_weixin.setVisibility(View.VISIBLE);
					}else{
						tv_weixin.setVisibility(View.GONE);
					}
					
					if(!TextUtils.isEmpty(mHeadMasterInfo.qq) && !"null".equals(mHeadMasterInfo.qq)){
						tv_QQ.setText(mHeadMasterInfo.qq);
						tv_QQ.setVisibility(View.VISIBLE);
					}else{
						tv_QQ.setVisibility(View.GONE);
					}
					
				
					// The introduction is rendered as HTML, so markup in the server text becomes
					// styled text.
					tv_msg.setText(Html.fromHtml(mHeadMasterInfo.introduce));
					tv_name.setText(mHeadMasterInfo.masterName);					
					ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, im_phone,Utils.optSDcardCach);
					
					btn_add_weixin.setText("加为好友");
					setTitle("加微信享福利");
				} else {
					tv_msg.setText(Html.fromHtml(mHeadMasterInfo.introduce));
					tv_name.setText(mHeadMasterInfo.masterName);
					
					ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, im_phone,Utils.optSDcardCach);
					
					Drawable img_off = getResources().getDrawable(  
							R.drawable.vip_detail_qq);  
					img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight()); 
					tv_weixin.setCompoundDrawables(img_off, null, null, null);
					
					if(!TextUtils.isEmpty(mHeadMasterInfo.weChat) && !"null".equals(mHeadMasterInfo.weChat)){
						tv_weixin.setText(mHeadMasterInfo.weChat);
						tv_weixin.setVisibility(View.VISIBLE);
					}else{
						tv_weixin.setVisibility(View.GONE);
					}
					
					tv_QQ.setVisibility(View.GONE);
					
					btn_add_weixin.setText("加为好友");
					setTitle("加QQ群享福利");
				}
				break;
			case Failed:
				mMyDialog.dismiss();
				
				lin_bottom.setVisibility(View.GONE);
				lin_scroll.setVisibility(View.GONE);
				mViewNetworkErro.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		};
	};
	

	/**
	 * Loads the record on a worker thread; the id is captured at construction while NoticeId is
	 * read from the activity field when run executes.
	 */
	class HeadMasterRunnable implements Runnable {
		int masterId;

		public HeadMasterRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			// Both ids are turned into strings for the resource template, e.g. masterId 12 and
			// NoticeId -1 fill in "12" and "-1".
			String url = String.format(
					getString(R.string.url_HeadMaster_notice), masterId+"", NoticeId+"");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				// The body is parsed twice: the parser result decides success, while
				// noticeHeadMasterId is read from the raw top-level JSON. Any exception, including
				// malformed JSON, leads to Failed.
				mHeadMasterInfo = HeadMasterParser.parse(content);
				JSONObject jsonObject = new JSONObject(content);
				if(jsonObject.has("noticeHeadMasterId")){
					mNoticeHeadMasterId = jsonObject.optInt("noticeHeadMasterId");
				}
				if (mHeadMasterInfo != null) {
					mHandler.sendEmptyMessage(Sucess);
				} else{
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_business_card:
			//每个学员分享类型 设置名片 + QQ 或者微信
			if (mHeadMasterInfo == null) {
				MyToast.show(this, "数据出错", Toast.LENGTH_LONG);
				return;
			}
			// Flag 0 shares the card to WeChat after a client API check; other values share to QQ
			// after checking the QQ client is installed.
			if (mHeadMasterInfo.QQOrWeChat == 0) {
				MobclickAgent.onEvent(this,"V4_share_mingpian");
				IWXAPI api = WXAPIFactory.createWXAPI(
						ExamApplication.getInstance(), Keys.APP_ID);
				api.registerApp(Keys.APP_ID);
				// A supported-API value below this fixed threshold stops the share with a toast.
				boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
				if (!isPaySupported) {
					MyToast.show(this,"检查是否安装微信", Toast.LENGTH_LONG);
					return;
				}
				mMyDialog.setTextTip("正在分享图片");
				mMyDialog.show();
				// Both share paths download mHeadMasterInfo.businessCard on a worker and dismiss
				// the dialog on the UI thread.
				Utils.executeTask(new ShareQCimage(
						mHeadMasterInfo.businessCard));
			} else {
				if (!Utils.isQQClientAvailable(NoticeAddWeixinPushActivity.this)) {
					MyToast.show(this,"检查是否安装QQ", Toast.LENGTH_LONG);
					return;
				}
				mMyDialog.setTextTip("正在分享图片");
				mMyDialog.show();
				Utils.executeTask(new ShareQQimage(
						mHeadMasterInfo.businessCard));
			}
			break;
		case R.id.btn_add_weixin:
			if (mHeadMasterInfo == null) {
				MyToast.show(this, "数据出错", Toast.LENGTH_LONG);
				return;
			}
			
			// Statistics code 3 marks the add click; the WeChat dialog's right button reports code
			// 4.
			WeChatStatisticsUtils.getInstence().execute(this, SourceType,3);
			
			showWeiXinDialog();
			break;
		case R.id.reLoading:
			mMyDialog.show();
			mViewNetworkErro.setVisibility(View.GONE);
			// Reloads with the same masterId; the error panel is hidden first so only the dialog
			// shows while waiting.
			Utils.executeTask(new HeadMasterRunnable(masterId));
			break;
		default:
			break;
		}
		
	}
	/**
	 * Blocking network call, so it runs only from the share runnables. It stores the full decoded
	 * image in bm and returns a 150x150 scaled copy, or null on any exception.
	 */
	private Bitmap getBitmap(String pictureURL) {
		URL iconUrl;
		Bitmap thumbBmp = null;

		try {
			iconUrl = new URL(pictureURL);
			URLConnection conn = iconUrl.openConnection();
			HttpURLConnection http = (HttpURLConnection) conn;
			int length = http.getContentLength();// 获得内容的长度
			conn.connect();
			InputStream is = conn.getInputStream();// 获得图片的数据流
			// 长度未知时使用默认缓冲区大小
			BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			// If decodeStream yields null, createScaledBitmap throws. The catch then makes this
			// method return null and clears bm.
			thumbBmp = Bitmap.createScaledBitmap(bm, 150, 150, true);
			bis.close();
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			bm = null;
		}
		return thumbBmp;
	}
	/**
	 * Copies mHeadMasterInfo.weChat to the clipboard in both branches, then shows a two-button
	 * dialog whose right button opens the matching client.
	 */
	private void showWeiXinDialog(){
		MobclickAgent.onEvent(this,"V4_add_weixin");
		// Action code 1 records the add click; opening WeChat later records code 2.
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));//行为
		ClipboardManager cm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(mHeadMasterInfo.weChat);
		if(mHeadMasterInfo.QQOrWeChat == 0 ){
			DialogUtils dialogUtils = new DialogUtils(
					NoticeAddWeixinPushActivity.this, 2,
					"已经成功复制“"+mHeadMasterInfo.masterName+"“的微信号啦！快去打开微信，加个好友吧！"+mHeadMasterInfo.masterName+"有问必答~", "好棒啊",
					new String[] { "加过了", "打开微信" }, true,
					new OnDialogListener() {
						@Override
						public void onRightButton() {
							WeChatStatisticsUtils.getInstence().execute(NoticeAddWeixinPushActivity.this, SourceType,4);
							// The notice count update is sent before the client check, so it is
							// reported even when the check below stops the launch.
							Utils.executeTask(new UpdateNoticeCountRunnable(mNoticeHeadMasterId));
							IWXAPI api = WXAPIFactory.createWXAPI(
									ExamApplication.getInstance(), Keys.APP_ID);
							api.registerApp(Keys.APP_ID);
							boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
							if (!isPaySupported) {
								MyToast.show(NoticeAddWeixinPushActivity.this,"检查是否安装微信", Toast.LENGTH_LONG);
								return;
							}
							MobclickAgent.onEvent(NoticeAddWeixinPushActivity.this, "V4_open_wexin");
							Utils.executeTask(new MasterIdCountRunnable(
									mHeadMasterInfo.masterId, 2));
							Intent intent = new Intent();
							// Launches the client's main screen by explicit component;
							// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
							ComponentName cmp = new ComponentName("com.tencent.mm",
									"com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							startActivity(intent);
						}
				
			});
			// Button colors are applied after construction, taking theme attribute ids.
			dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
		}else{
			DialogUtils dialogUtils = new DialogUtils(
					NoticeAddWeixinPushActivity.this, 2,
					"已经成功复制“"+mHeadMasterInfo.masterName+"“的QQ群啦！快去打开QQ，加入QQ群吧！"+mHeadMasterInfo.masterName+"有问必答~", "好棒啊",
					new String[] { "加过了", "打开QQ" }, true,
					new OnDialogListener() {
						@Override
						public void onRightButton() {
							// The QQ branch records no statistics, action counts or notice count
							// before launching.
							if (!Utils.isQQClientAvailable(NoticeAddWeixinPushActivity.this)) {
								MyToast.show(NoticeAddWeixinPushActivity.this,"检查是否安装QQ", Toast.LENGTH_LONG);
								return;
							}
							ComponentName componet = new ComponentName("com.tencent.mobileqq",
									"com.tencent.mobileqq.activity.SplashActivity");
							Intent intent = new Intent();
							intent.setComponent(componet);
							intent.setAction("android.intent.action.MAIN");
							intent.addCategory("android.intent.category.LAUNCHER");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
				
			});
			dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
		}
	}
	
	/**
	 * Calls getBitmap only to fill bm and discards the thumbnail; the share gets the card URL for
	 * both URL arguments, and bm is recycled afterwards.
	 */
	class ShareQQimage implements Runnable {
		String QCStrurl;
		
		public ShareQQimage(String imageUrl) {
			QCStrurl = imageUrl;
		}

		@Override
		public void run() {
			getBitmap(QCStrurl);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mMyDialog.dismiss();
					ShareUtils.SheraToQQ(NoticeAddWeixinPushActivity.this, "加QQ群", mHeadMasterInfo.masterName+"QQ群", QCStrurl, QCStrurl);
					if (bm != null)
						bm.recycle();
				}
			});
		}
	}

	/**
	 * Shares the downloaded thumbnail and full image to WeChat; a null thumbnail means the
	 * download or decode failed, so a toast replaces the share.
	 */
	class ShareQCimage implements Runnable {
		String QCStrurl;
		public ShareQCimage(String imageUrl) {
			QCStrurl = imageUrl;
		}

		@Override
		public void run() {
			// Held in a final local so the UI-thread runnable can capture it.
			final Bitmap bitmap = getBitmap(QCStrurl);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mMyDialog.dismiss();
					if (bitmap == null) {
						MyToast.show(NoticeAddWeixinPushActivity.this, "图片加载失败", Toast.LENGTH_LONG);
						return;
					}
					ShareUtils.SheraImageToChat(bitmap,bm);
					if(bm!=null)
					bm.recycle();
				}
			});
		}
	}
	/**
	 * Fire-and-forget request to bump the notice counter; the response is ignored and failures are
	 * only logged, and an id of -1 is sent unchanged.
	 */
	class UpdateNoticeCountRunnable implements Runnable {
		int noticeHeadMasterId;

		public UpdateNoticeCountRunnable(int noticeHeadMasterId) {
			this.noticeHeadMasterId = noticeHeadMasterId;
		}

		@Override
		public void run() {
			String url = String.format(
					getString(R.string.url_HeadMaster_UpdateNoticeCount), noticeHeadMasterId+"");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				httpDownload.getContent();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}
	
}
