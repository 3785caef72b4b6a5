/*
 * Shows a contact card for the id passed as the "masterId" intent extra. onCreate binds the views
 * and starts HeadMasterRunnable on a background task. That task downloads and parses the record
 * into mHeadMasterInfo, then posts Sucess or Failed to mHandler, which shows either the card or
 * the network-error view. The QQOrWeChat field picks the mode (0 is WeChat, any other value QQ)
 * and steers the labels, the share target and the dialog. Both buttons need a loaded record.
 * Sharing downloads the card image through getBitmap, which leaves the full-size image in the
 * shared field bm for a UI-thread callback to use and recycle.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class AddWeixinPushActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Null until a load returns a parsed record; written on a worker thread by HeadMasterRunnable.
	 * The click paths check it for null, and the handler reads it only on Sucess, which is sent
	 * only when the parse result was non-null.
	 */
	private HeadMasterInfo mHeadMasterInfo = null;
	private TextView tv_name;
	private TextView tv_weixin;
	private TextView tv_msg;
	private TextView tv_QQ;
	private TextView btn_share_business_card;
	private TextView btn_add_weixin;
	private ImageView im_phone;
	private LinearLayout lin_bottom;
	private LinearLayout lin_scroll;
	private MyDialog mMyDialog;
	private Button mReLoading;
	private View mViewNetworkErro;
	/**
	 * Stays -1 when the intent has no masterId extra, and -1 is then formatted into the request
	 * URL as is.
	 */
	private int masterId = -1;
	/**
	 * Full-size image from the latest getBitmap call; set on a worker thread, then used and
	 * recycled on the UI thread by the share callbacks.
	 */
	private Bitmap bm;
	/**
	 * Message codes for mHandler; its switch ignores any other value.
	 */
	private final int Failed = 0x111;
	private final int Sucess = 0x222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_add_push_weixin);
		// Views and the dialog must exist before initData shows the dialog and starts the load.
		findViewById();
		initData();
	}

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
		// One loading dialog serves both loading and sharing, with its tip text changed for each
		// use.
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载...");

	}

	private void initData() {
		setTitle("加微信QQ群享福利");
		Intent intent = getIntent();
		masterId = intent.getIntExtra("masterId", -1);
		mMyDialog.show();
		Utils.executeTask(new HeadMasterRunnable(masterId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_business_card:
			// Before a Sucess message, or after a failed parse, the record is null and only this
			// toast is shown.
			if (mHeadMasterInfo == null) {
				MyToast.show(AddWeixinPushActivity.this, "数据出错", Toast.LENGTH_LONG);
				return;
			}
			// 0 shares the card image to WeChat; any other value shares to QQ.
			if (mHeadMasterInfo.QQOrWeChat == 0) {
				MobclickAgent.onEvent(AddWeixinPushActivity.this,
						"V4_share_mingpian");
				IWXAPI api = WXAPIFactory.createWXAPI(
						ExamApplication.getInstance(), Keys.APP_ID);
				api.registerApp(Keys.APP_ID);
				// WeChat counts as usable only when its reported support level reaches this
				// threshold; any lower value stops here with a hint to check that WeChat is
				// installed.
				boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
				if (!isPaySupported) {
					MyToast.show(AddWeixinPushActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
					return;
				}
				mMyDialog.setTextTip("正在分享图片");
				mMyDialog.show();
				// The download runs off the main thread; ShareQCimage dismisses the dialog once
				// the image is fetched.
				Utils.executeTask(new ShareQCimage(mHeadMasterInfo.businessCard));
			} else {
				if (!Utils.isQQClientAvailable(this)) {
					MyToast.show(AddWeixinPushActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
					return;
				}
				mMyDialog.setTextTip("正在分享图片");
				mMyDialog.show();
				Utils.executeTask(new ShareQQimage(mHeadMasterInfo.businessCard));
			}
			break;
		case R.id.btn_add_weixin:
			if (mHeadMasterInfo == null) {
				MyToast.show(AddWeixinPushActivity.this, "数据出错", Toast.LENGTH_LONG);
				return;
			}
			showWeiXinDialog();
			break;
		case R.id.reLoading:
			mMyDialog.show();
			// Hides the error view and shows the dialog, then refetches with the same stored
			// masterId. The handler restores one view state or the other when the result arrives.
			mViewNetworkErro.setVisibility(View.GONE);
			Utils.executeTask(new HeadMasterRunnable(masterId));
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the record on a worker thread by formatting the id into the url_HeadMaster string
	 * resource, downloading it and parsing it. A null parse result and any exception both post
	 * Failed, so the dialog is dismissed on either outcome.
	 */
	class HeadMasterRunnable implements Runnable {

		int masterId;

		public HeadMasterRunnable(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = String.format(
					getString(R.string.url_HeadMaster), masterId);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
				// The field is assigned before the message is sent, so the handler sees the new
				// value when it runs.
				mHeadMasterInfo = HeadMasterParser.parse(content);
				if (mHeadMasterInfo != null) {
					mHandler.sendEmptyMessage(Sucess);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}
	}

	/**
	 * Bound to the thread that constructs the activity, so the view changes for the background
	 * fetch happen here. Failed hides both content layouts and shows the error view with its
	 * reload button; Sucess does the reverse and fills the card.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Failed:
				mMyDialog.dismiss();
				lin_bottom.setVisibility(View.GONE);
				lin_scroll.setVisibility(View.GONE);
				mViewNetworkErro.setVisibility(View.VISIBLE);
				break;
			case Sucess:
				mMyDialog.dismiss();
				lin_bottom.setVisibility(View.VISIBLE);
				lin_scroll.setVisibility(View.VISIBLE);
				mViewNetworkErro.setVisibility(View.GONE);

				// WeChat mode shows the WeChat id and the QQ number, each only when it is
				// non-empty and not the literal text "null".
				if(mHeadMasterInfo.QQOrWeChat == 0){
					Drawable img_off = getResources().getDrawable(R.drawable.wexin_tip);
					// setCompoundDrawables needs bounds already set on the drawable, so they are
					// set to its minimum size first.
					img_off.setBounds(0, 0, img_off.getMinimumWidth(),img_off.getMinimumHeight());
					tv_weixin.setCompoundDrawables(img_off, null, null, null);
					if(TextUtils.isEmpty(mHeadMasterInfo.weChat) || "null".equals(mHeadMasterInfo.weChat)){
						tv_weixin.setVisibility(View.GONE);
					}else{
						tv_weixin.setText(mHeadMasterInfo.weChat);
						tv_weixin.setVisibility(View.VISIBLE);
					}
					if(TextUtils.isEmpty(mHeadMasterInfo.qq) || "null".equals(mHeadMasterInfo.qq)){
						tv_QQ.setVisibility(View.GONE);
					}else{
						tv_QQ.setText(mHeadMasterInfo.qq);
						tv_QQ.setVisibility(View.VISIBLE);
					}
					tv_msg.setText(Html.fromHtml(mHeadMasterInfo.introduce));
					tv_name.setText(mHeadMasterInfo.masterName);
					ExamApplication.imageLoader.displayImage(
							mHeadMasterInfo.avatar, im_phone,
							Utils.optSDcardCach);
					btn_add_weixin.setText("加为好友");
					AddWeixinPushActivity.this.setTitle("加微信享福利");
				}else{
					// In QQ mode tv_weixin shows the weChat field beside the QQ icon;
					// showWeiXinDialog copies this same value and calls it the QQ group. tv_QQ is
					// always hidden in this mode.
					tv_msg.setText(Html.fromHtml(mHeadMasterInfo.introduce));
					tv_name.setText(mHeadMasterInfo.masterName);
					ExamApplication.imageLoader.displayImage(
							mHeadMasterInfo.avatar, im_phone,
							Utils.optSDcardCach);
					Drawable img_off = getResources().getDrawable(R.drawable.vip_detail_qq);
					img_off.setBounds(0, 0, img_off.getMinimumWidth(),img_off.getMinimumHeight());
					tv_weixin.setCompoundDrawables(img_off, null, null, null);
					if(TextUtils.isEmpty(mHeadMasterInfo.weChat) || "null".equals(mHeadMasterInfo.weChat)){
						tv_weixin.setVisibility(View.GONE);
					}else{
						tv_weixin.setText(mHeadMasterInfo.weChat);
						tv_weixin.setVisibility(View.VISIBLE);
					}
					tv_QQ.setVisibility(View.GONE);
					btn_add_weixin.setText("加为好友");
					AddWeixinPushActivity.this.setTitle("加QQ群享福利");
				}
				break;
			}
		};
	};

	// 下载图片，原图存入 bm，返回 150x150 缩略图
	private Bitmap getBitmap(String path) {
		// Returns null if connecting, decoding or scaling throws; the exception is only printed.
		Bitmap thumbBmp = null;
		URL iconUrl;
		try {
			iconUrl = new URL(path);
			URLConnection conn = iconUrl.openConnection();
			HttpURLConnection http = (HttpURLConnection) conn;
			// getContentLength returns -1 when the length is unknown. BufferedInputStream rejects
			// a size of zero or less, so the default buffer size is used then.
			int length = http.getContentLength();
			conn.connect();
			InputStream is = conn.getInputStream();

			BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length)
					: new BufferedInputStream(is);
			// decodeStream returns null for data it cannot decode, and createScaledBitmap then
			// throws on null, so the method returns null with bm left null.
			bm = BitmapFactory.decodeStream(bis);
			
			// Scales to exactly 150 by 150 and ignores aspect ratio: a 600x300 card has its width
			// cut to a quarter and its height to a half.
			thumbBmp = Bitmap.createScaledBitmap(bm, 150, 150, true);
			bis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return thumbBmp;
	}

	/**
	 * WeChat share: downloads the card, then on the UI thread passes the 150x150 thumbnail and the
	 * full image to ShareUtils.SheraImageToChat.
	 */
	class ShareQCimage implements Runnable {

		String QCStrurl;

		public ShareQCimage(String url) {
			this.QCStrurl = url;
		}

		@Override
		public void run() {

			final Bitmap bitmap = getBitmap(QCStrurl);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mMyDialog.dismiss();
					ShareUtils.SheraImageToChat(bitmap, bm);
					// bm is recycled as soon as the share call returns, so that call must be
					// finished with the full image by then.
					if (bm != null) {
						bm.recycle();
						bm = null;
					}
				}
			});
		}
	}

	/**
	 * Records the add event and a count with code 1, and copies the record's weChat field to the
	 * clipboard in both modes. It then shows a two-button dialog whose right button opens WeChat
	 * or QQ.
	 */
	private void showWeiXinDialog() {
		MobclickAgent.onEvent(AddWeixinPushActivity.this, "V4_add_weixin");
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
		ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cm.setText(mHeadMasterInfo.weChat);

		if (mHeadMasterInfo.QQOrWeChat == 0) {
			DialogUtils dialogUtils = new DialogUtils(
					AddWeixinPushActivity.this, 2, "已经成功复制“"
							+ mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！"
							+ mHeadMasterInfo.masterName + "有问必答~", "好棒啊",
					new String[] { "加过了", "打开微信" }, true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
							api.registerApp(Keys.APP_ID);
							// Same support threshold as the share path in onClick.
							boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
							if (!isPaySupported) {
								MyToast.show(AddWeixinPushActivity.this,"检查是否安装微信", Toast.LENGTH_LONG);
							} else {
								MobclickAgent.onEvent(AddWeixinPushActivity.this, "V4_open_wexin");
								// Only the WeChat path records the open action, with count code 2.
								Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
								Intent intent = new Intent(); 
					            // Opens WeChat's launcher screen by explicit component; NEW_TASK
					            // starts it in its own task.
					            ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI"); 
					            intent.setAction(Intent.ACTION_MAIN); 
					            intent.addCategory(Intent.CATEGORY_LAUNCHER); 
					            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					            intent.setComponent(cmp); 
					            startActivity(intent);
							}
						}
					});
			// Button colors are passed as theme attribute ids, not as color values.
			dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
		} else {
			DialogUtils dialogUtils = new DialogUtils(AddWeixinPushActivity.this, 2, "已经成功复制“"
					+ mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！" + mHeadMasterInfo.masterName + "有问必答~",
					"好棒啊", new String[] { "加过了", "打开QQ" }, true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							// The QQ path sends no analytics event and no count before launching
							// QQ's splash screen.
							if (!Utils.isQQClientAvailable(AddWeixinPushActivity.this)) {
								MyToast.show(AddWeixinPushActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
							} else {
								ComponentName componet = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
								Intent intent = new Intent();
								intent.setComponent(componet);
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					});
			dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
		}

	}

	/**
	 * QQ share: the download only fills bm, which is then recycled, and the thumbnail is
	 * discarded. SheraToQQ receives the card URL itself for both URL arguments.
	 */
	class ShareQQimage implements Runnable {
		String QCStrurl;

		public ShareQQimage(String url) {
			this.QCStrurl = url;
		}

		@Override
		public void run() {

			getBitmap(QCStrurl);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mMyDialog.dismiss();
					ShareUtils.SheraToQQ(AddWeixinPushActivity.this, "加QQ群",
							mHeadMasterInfo.masterName + "QQ群", QCStrurl, QCStrurl);
					if (bm != null) {
						bm.recycle();
						bm = null;
					}
				}
			});
		}
	}
}
