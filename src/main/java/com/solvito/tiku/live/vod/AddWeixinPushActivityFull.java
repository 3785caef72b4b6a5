/*
 * Presents a group's QR code on a half-transparent screen and offers to share it. initData records
 * this activity with ExamApplication under the "message" extra, then a worker task requests the
 * group data and reports success or failure to a main-thread handler. On success the handler loads
 * QRCodeUrl into the image view; on failure it finishes the screen. Sharing downloads the image on
 * another task, keeps the full bitmap in bm and a 150 by 150 thumbnail, and posts both to
 * ShareUtils on the UI thread.
 */
package com.solvito.tiku.live.vod;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class AddWeixinPushActivityFull extends BaseActivity implements View.OnClickListener {

	private TextView tv_title_name, bt_QRcode;
	private ColorImageView btn_negative;
	// 加载中
	private LinearLayout lin_loading;
	private LinearLayout re_paytype;
	private ImageView im_gensee_QRcode;
	private Bitmap bm;
	private MyDialog mMyDialog;
	private String strQQGroup = "iogwxjHwcigEOw6u2Z1j_ECFncP1lQL4";
	private String key = "";
	private String groupName = "";
	private String QRCodeUrl = "";
	private String WeChatGroupId = "";
	/**
	 * The only two message codes: the fetch task sends one, and handler switches on it.
	 */
	private final int Sucess = 0X11;
	private final int failed = 0X22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(6);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_add_weixin_push_full);
		hideTitleView();
		setLinearContentBg(R.color.xn_black_half);
		findViewById();
		// Runs after findViewById because it needs lin_loading and begins the network fetch.
		initData();
	}

	private void initData() {
		key = getIntent().getStringExtra("message");
		// 保存该activity+key
		WeChatGroupId = getIntent().getStringExtra("WeChatGroupId");
		DialogActivityInfo dialogActivityInfo = new DialogActivityInfo();
		dialogActivityInfo.key = key;
		dialogActivityInfo.activity = this;
		// The entry is removed in onDestroy by this key; a missing "message" extra leaves key
		// null.
		ExamApplication.addDialog(dialogActivityInfo);
		lin_loading.setVisibility(View.VISIBLE);
		refresh();
	}

	public void refresh() {
		Utils.executeTask(new AddWeiXinPushRunnable());
	}

	private void findViewById() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		btn_negative = (ColorImageView)findViewById(R.id.btn_negative);
		bt_QRcode=(TextView)findViewById(R.id.bt_QRcode);
		im_gensee_QRcode=(ImageView)findViewById(R.id.im_gensee_QRcode);
		re_paytype=(LinearLayout)findViewById(R.id.re_paytype);
		lin_loading=(LinearLayout)findViewById(R.id.lin_loading);
		// The close control is a ColorImageView, but any view id of btn_negative finishes the
		// screen in onClick.
		btn_negative.setOnClickListener(this);
		im_gensee_QRcode.setOnClickListener(this);
		bt_QRcode.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_gensee_QRcode:
			btQRcodeOnclick();
			break;
		case R.id.bt_QRcode:
			btQRcodeOnclick();
			break;
		case R.id.btn_negative:
			finish();
			break;

		}
	}

	private void btQRcodeOnclick() {
		mMyDialog.setTextTip("正在分享图片");
		mMyDialog.show();
		// The URL is read when tapped, so a tap before the fetch succeeds uses the initial value.
		Utils.executeTask(new ShareQCimage(QRCodeUrl));
	}
	/**
	 * Created on the main thread with no Looper given, so it is bound to that thread and can
	 * update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Sucess:
					lin_loading.setVisibility(View.GONE);
					re_paytype.setVisibility(View.VISIBLE);
					ExamApplication.imageLoader.displayImage(QRCodeUrl,im_gensee_QRcode);
					break;
				case failed:
					lin_loading.setVisibility(View.GONE);
					re_paytype.setVisibility(View.VISIBLE);
					// finish() runs before the toast, which still shows through this activity as
					// context.
					finish();
					MyToast.show(AddWeixinPushActivityFull.this,"数据加载失败！",1000);
					break;
			}
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExamApplication.removeDialog(key);
	}

	/**
	 * 获取网络图片转换成Bitmap
	 */
	private Bitmap getBitmap(String url) {
		Bitmap thumbBmp = null;
		try {
			URL iconUrl = new URL(url);
			URLConnection conn = iconUrl.openConnection();
			HttpURLConnection http = (HttpURLConnection) conn;

			// Reading the length first triggers the connection; it is -1 when the response
			// declares none.
			int length = http.getContentLength();

			conn.connect();
			InputStream is = conn.getInputStream();
			// When the length is known the buffer fits the whole response; otherwise a
			// default-sized buffer is used.
			BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
			// Stored in bm rather than a local so the callback posted to the UI thread can share
			// and recycle it.
			bm = BitmapFactory.decodeStream(bis);
			// 压缩至具体像素值或在Options中设置inSampleSize=2
			thumbBmp = Bitmap.createScaledBitmap(bm, 150, 150, true);
			bis.close();
			is.close();
		} catch (Exception e) {
			// Errors are swallowed: a failed cast, connection, or decode that leaves bm null for
			// createScaledBitmap all return null.
			e.printStackTrace();
		}
		return thumbBmp;
	}


	class ShareQCimage implements Runnable {
		String QCStrurl;
		public ShareQCimage(String url) {
			this.QCStrurl = url;
		}

		@Override
		public void run() {
			// 此处执行分享代码
			final Bitmap bitmap = getBitmap(QCStrurl);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mMyDialog.dismiss();
					ShareUtils.SheraImageToChat(bitmap, bm);
					// Recycled once ShareUtils returns, so ShareUtils may not keep using bm
					// afterwards.
					if (bm != null) {
						bm.recycle();
						bm = null;
					}
				}
			});
		}
	}


	class AddWeiXinPushRunnable implements Runnable {
		@Override
		public void run() {
			String httpUrl = String.format(getString(R.string.url_add_weixin_push),WeChatGroupId);
			try {
				HttpDownload httpDownload = new HttpDownload(httpUrl);
				// 获取微信群二维码信息接口
				String strContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strContent);
				// A missing MsgCode reads as 0 through optInt; anything other than 1 is a failure.
				if (jsonObject.optInt("MsgCode") == 1) {
					JSONObject dataObject = jsonObject.optJSONObject("Data");
					if (dataObject != null) {
						groupName = dataObject.optString("GroupName");
						// Fields are set before the message is sent, so handleMessage sees the
						// fresh URL.
						QRCodeUrl = dataObject.optString("QRCodeUrl");
						handler.sendEmptyMessage(Sucess);
					} else {
						handler.sendEmptyMessage(failed);
					}
				} else {
					handler.sendEmptyMessage(failed);
				}

			} catch (Exception e) {
				// Network and JSON parse errors alike end up as the failed message.
				handler.sendEmptyMessage(failed);
				e.printStackTrace();
			}
		}
	}
}
