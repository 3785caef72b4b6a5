package com.solvito.newer.tiku.live_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.HeadMasterInfo2;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.net.RtComp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import org.json.JSONObject;

public class PlayerLiveActivity extends BaseFragmentActivity  implements RtComp.Callback, IVoteCallBack,
		View.OnClickListener, View.OnLayoutChangeListener, SocketListener {

	private MyDialog mMyDialog;
	private HeadMasterInfo mHeadMasterInfo;
	HashMap<String, Object> hashMap;
	private AdView adview;
	Handler mSuperHandler;
	private ImageView mAddWeiXinIconBtn;//微信图标
	private ChatFragment mChatFragment;
	private AddWeiXinDialogFull mAddWeiXinDialogFull;
	private AddWeiXinDialog2 mAddWeiXinDialog2;
	/**
	 * Downloads the image at the given URL on a worker thread, then shares it to chat on the UI
	 * thread. bm is recycled after the share call.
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
					if (bm != null)
						bm.recycle();
				}
			});

		}

	}

	

	private void top2() {
		boolean isCloseOrClick = false;
		// The stored value is the day the top2 ad was last closed or clicked. If it equals today's
		// "yyyy-MM-dd", the ad is skipped and top3 is tried instead, so it stays hidden for the
		// rest of that calendar day.
		String date = MySharedPreferences
				.getMySharedPreferences(PlayerLiveActivity.this).getValue(
						"5ad_isClose_or_click_top2"
								+ ExamApplication.subjectParentId, "");
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(d); // 当期日期
		if (date.equals(currentDate)) {
			isCloseOrClick = true;
		}
		if (!isCloseOrClick) {
			// Only the first "top2" entry is used; an empty or missing list throws here. A
			// ConfigType of 11 is shown only when ExamApplication.hasTongGuanBtn is set.
			if ((((ArrayList<Ad2Info>) hashMap.get("top2")).get(0)).ConfigType != 11
					|| ExamApplication.hasTongGuanBtn) {
				isShow = true;
				isAdShow = true;
				MobclickAgent.onEvent(this, "block_live_pay_pv");
				Utils.executeTask(new StatisticRunnable(this,
						StatisticRunnable.setData(((ArrayList<Ad2Info>) hashMap
								.get("top2")).get(0).ConfigType), -1, 1, 21));
				adview.setAd(5,
						((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType,
						((ArrayList<Ad2Info>) hashMap.get("top2")).get(0),
						((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).AheadEnd,
						null);
			}
		} else {
			// top3 is reached only after top2 was dismissed today. If top2 was not dismissed but
			// its type-11 check fails, nothing is shown at all.
			top3();
		}
	}

	/**
	 * Picks the study (ConfigType 2) and daka (ConfigType 3) entries from "top3"; when several
	 * share a type, the last one wins. Each has its own per-day dismissal key. AheadEnd always
	 * comes from the first list entry, whichever ad is shown.
	 */
	private void top3() {
		if (hashMap.containsKey("top3")
				&& ((ArrayList) hashMap.get("top3")).size() > 0) {

			ArrayList<Ad2Info> infos = (ArrayList<Ad2Info>) hashMap.get("top3");
			Ad2Info study = null;
			Ad2Info daka = null;
			for (int i = 0; i < infos.size(); i++) {
				Ad2Info ad = infos.get(i);
				if (ad.ConfigType == 2) {
					study = ad;
				}
				if (ad.ConfigType == 3) {
					daka = ad;
				}
			}
			boolean isCloseOrClick = false;
			String date = MySharedPreferences.getMySharedPreferences(
					PlayerLiveActivity.this).getValue(
					"5ad_isClose_or_click_top3_study"
							+ ExamApplication.subjectParentId, "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d); // 当期日期
			if (date.equals(currentDate)) {
				isCloseOrClick = true;
			}
			boolean isCloseOrClick1 = false;
			String date1 = MySharedPreferences.getMySharedPreferences(
					PlayerLiveActivity.this).getValue(
					"5ad_isClose_or_click_top3_daka"
							+ ExamApplication.subjectParentId, "");
			if (date1.equals(currentDate)) {
				isCloseOrClick1 = true;
			}
			// "5pre_show" stores which ad was shown last time both were eligible: 1 means study, 2
			// means daka. It makes the two take turns: 0 or 2 shows study and writes 1; 1 shows
			// daka and writes 2.
			int preShow = MySharedPreferences.getMySharedPreferences(
					PlayerLiveActivity.this).getIntValue(
					"5pre_show" + ExamApplication.subjectParentId,
					0);
			if (study != null && daka != null) {
				if (!isCloseOrClick && !isCloseOrClick1) {
					if (preShow != 1) {
						MobclickAgent.onEvent(this, "block_live_plan_pv");
						ReportMeta.getInstence().execute(this, 4, 2, 2);
						isAdShow = true;
						isShow = true;
						adview.setAd(5, study.ConfigType, study,
								((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
						MySharedPreferences.getMySharedPreferences(
								PlayerLiveActivity.this).setIntValue(
								"5pre_show"
										+ ExamApplication.subjectParentId, 1);
					} else {
						MobclickAgent.onEvent(this, "block_live_daka_pv");
						ReportMeta.getInstence().execute(this, 4, 2, 3);
						isAdShow = true;
						isShow = true;
						adview.setAd(5, daka.ConfigType, daka,
								((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
						MySharedPreferences.getMySharedPreferences(
								PlayerLiveActivity.this).setIntValue(
								"5pre_show"
										+ ExamApplication.subjectParentId, 2);
					}
				} else if (!isCloseOrClick || !isCloseOrClick1) {
					if (!isCloseOrClick) {
						MobclickAgent.onEvent(this, "block_live_plan_pv");
						ReportMeta.getInstence().execute(this, 4, 2, 2);
						isAdShow = true;
						isShow = true;
						adview.setAd(5, study.ConfigType, study,
								((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
					}
					if (!isCloseOrClick1) {
						MobclickAgent.onEvent(this, "block_live_daka_pv");
						ReportMeta.getInstence().execute(this, 4, 2, 3);
						isAdShow = true;
						isShow = true;
						adview.setAd(5, daka.ConfigType, daka,
								((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
					}
				}
			} else {
				if (study != null && !isCloseOrClick) {
					MobclickAgent.onEvent(this, "block_live_plan_pv");
					ReportMeta.getInstence().execute(this, 4, 2, 2);
					isAdShow = true;
					isShow = true;
					adview.setAd(5, study.ConfigType, study,
							((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
				}
				if (daka != null && !isCloseOrClick1) {
					MobclickAgent.onEvent(this, "block_live_daka_pv");
					ReportMeta.getInstence().execute(this, 4, 2, 3);
					isAdShow = true;
					isShow = true;
					adview.setAd(5, daka.ConfigType, daka,
							((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
				}
			}
		}
	}

	/**
	 * Runs off the UI thread. It replaces hashMap with the parsed config, then signals
	 * mSuperHandler: 1 on success, 2 on any exception. hashMap is written before the message is
	 * sent, so the handler sees the new map.
	 */
	public class SuperDistributeRunnable implements Runnable {

		Context mContext;
		int source;

		public SuperDistributeRunnable(Context context, int source) {
			this.mContext = context;
			this.source = source;
		}

		@Override
		public void run() {
			String url = mContext.getApplicationContext().getString(
					R.string.url_SuperDistributeConfig, source + "");
 
			try {
				HttpDownload download = new HttpDownload(url);
				String str = download.getContent();

				hashMap = SuperDistributeParse.parse(str);
				mSuperHandler.sendEmptyMessage(1);

			} catch (Exception e) {

				mSuperHandler.sendEmptyMessage(2);
			}

		}

	}

	private boolean isShow;
	public boolean isAdShow;
	private int mDuration;
	private Timer mTimer;

	/**
	 * Reports mDuration to the server. mDuration is trimmed by 5 when it exceeds 5: 12 becomes 7,
	 * while 5 or less is sent unchanged. The timer is cancelled first so the count stops during
	 * the upload.
	 */
	private class AddLearnDuantion implements Runnable {

		@Override
		public void run() {
			try {
				mTimer.cancel();
				if (mDuration > 5) {
					mDuration = mDuration - 5;
				}
				String url = getString(R.string.url_zhibo_AddLearnDuantion, ExamApplication.couserID+"",
						mDuration + "", 0 + "");
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// The response is parsed but not checked. The counter is reset whether the upload
				// succeeds or fails, so a failed report is lost rather than retried.
				mDuration = 0;
			} catch (Exception e) {
				mDuration = 0;
			}
		}
	}

	/**
	 * Full-screen dialog for the HeadMasterInfo2 contact: a QR code, an optional WeChat number, a
	 * share-card button and an add button.
	 */
	class AddWeiXinDialog2 extends Dialog {
		Activity mContent = null;

		ImageView head;//二维码
		ColorTextView addweixin;//加微信按钮
		ColorTextView mingpian;//分享名片
		ImageView close;
		TextView weixinhao;
		TextView teacherName;//老师名称
		ImageView wenxin_img;

		public AddWeiXinDialog2(Activity context, final HeadMasterInfo2 headMasterInfo) {
			super(context, R.style.AddWeiXinDialog);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setLayout(-1, -1);
			setContentView(R.layout.dialog_add_weixin2);
			setCanceledOnTouchOutside(true);
			mContent = context;

			close = (ImageView) findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			head = (ImageView) findViewById(R.id.head);
			wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
			weixinhao = (TextView) findViewById(R.id.weixinhao);

			teacherName = (TextView) findViewById(R.id.teacher_name);
			teacherName.setText(headMasterInfo.masterName);//获取老师的名称
			addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);
			ExamApplication.imageLoader
					.displayImage(headMasterInfo.qrCode, head, Utils.optSDcardCach);//获取二维码
			// The server can send the literal string "null"; that is treated like an empty value
			// and hides the number row.
			if (TextUtils.isEmpty(headMasterInfo.weChat) || "null".equals(headMasterInfo.weChat)) {
				weixinhao.setVisibility(View.GONE);
				wenxin_img.setVisibility(View.GONE);
			} else {
				wenxin_img.setVisibility(View.VISIBLE);
				weixinhao.setVisibility(View.VISIBLE);
				weixinhao.setText(headMasterInfo.weChat);//获取微信号
			}

			mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
			mingpian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dismiss();
					// This check comes after headMasterInfo was already dereferenced in the
					// constructor, so it can never be true here.
					if (headMasterInfo == null) {
						MyToast.show(PlayerLiveActivity.this, "数据出错", Toast.LENGTH_LONG);
						return;
					}
					MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_share_mingpian");
					IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
					api.registerApp(Keys.APP_ID);
					// 0x22000001 is the minimum WeChat SDK level compared against here. A lower
					// value shows the "install WeChat" toast instead of sharing.
					boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
					if (!isPaySupported) {
						MyToast.show(PlayerLiveActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);

					} else {
						mMyDialog.setTextTip("正在分享图片");
						mMyDialog.show();
						// mMyDialog is dismissed by ShareQCimage on the UI thread once the bitmap
						// has been fetched.
						Utils.executeTask(new ShareQCimage(headMasterInfo.businessCard));
					}
				}

			});
			addweixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					showWeiXinDialog2(headMasterInfo);
				}

			});

		}

	}


	
	
	/**
	 * masterId is stored but the request URL does not use it. mHeadMasterInfo2 is only assigned
	 * when MsgCode is "1" and Data is present; otherwise any previous value is kept and may still
	 * build the dialog.
	 */
	class HeadMasterRunnable2 implements Runnable {
		String masterId;

		public HeadMasterRunnable2(String masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = getString(R.string.url_GetCourseConsultConfigWeChat);
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);

				JSONObject jsonObject = new JSONObject(content);
				if ("1".equals(jsonObject.optString("MsgCode"))) {
					if (jsonObject.has("Data")) {
						mHeadMasterInfo2 = new HeadMasterInfo2();
						JSONObject object = jsonObject.getJSONObject("Data");
						mHeadMasterInfo2.subjectId = object.optInt("SubjectId");
						mHeadMasterInfo2.masterName = object
								.optString("WeChatName");
						mHeadMasterInfo2.weChat = object.optString("WeChatNum");
						mHeadMasterInfo2.qrCode = object.optString("QRCode");
						mHeadMasterInfo2.businessCard = object
								.optString("BusinessCard");
					}
				}
				// The dialog must be built on the UI thread; here it is only created, not shown.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mHeadMasterInfo2 != null) {
							mAddWeiXinDialog2 = new AddWeiXinDialog2(
									PlayerLiveActivity.this, mHeadMasterInfo2);

						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	class ToLiveRoomRunnable implements Runnable {

		@Override
		public void run() {
			String url = getToLiveRoomRunnable();
			try {
				String jsonForScore = HttpUtil.postGetString(url, JsonString, "UTF-8");
				JSONObject jsonObject = new JSONObject(jsonForScore);
				if (jsonObject.optInt("MsgCode") == 1) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Log.v("ToLiveRoom", "Success");
							
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private String getToLiveRoomRunnable() {
			String url = getString(R.string.url_tolive_room);
			return url;
		}
	}
	
	String JsonString;
	private HeadMasterInfo mHeadMasterInfo1;
	private Handler mHandler4;
	private HeadMasterInfo2 mHeadMasterInfo2;
	/**
	 * Signals mHandler4 with 1 only when a parsed master has a real name, meaning not empty and
	 * not the string "null". Every other outcome, including exceptions, sends 2.
	 */
	class HeadMasterRunnable1 implements Runnable {
		int masterId;

		public HeadMasterRunnable1(int masterId) {
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_GetHeadMaster),
					masterId + "");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);

				mHeadMasterInfo1 = HeadMasterParser.parse(content);
				JSONObject jsonObject = new JSONObject(content);
				if (mHeadMasterInfo1 != null) {
					if (!"null".equals(mHeadMasterInfo1.masterName)
							&& !TextUtils.isEmpty(mHeadMasterInfo1.masterName)) {
						mHandler4.sendEmptyMessage(1);
					} else {
						mHandler4.sendEmptyMessage(2);
					}
				} else {
					mHandler4.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler4.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * With bPushRunnable false, it stores mHeadMasterInfo and toggles the WeChat icon and chat
	 * notice, without showing the dialog. With true, it builds a separate dialog from the response
	 * and shows it at once, leaving the stored state alone.
	 */
	class HeadMasterRunnableFull implements Runnable {
	    boolean bPushRunnable;
		String masterId;

		public HeadMasterRunnableFull(boolean bPushrunnable,String masterId) {
		    bPushRunnable = bPushrunnable;
			this.masterId = masterId;
		}

		@Override
		public void run() {
			String url = String.format(getString(R.string.url_HeadMaster),
					masterId + "");
			Log.v("HeadMaster", "url = " + url);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("HeadMaster", "content = " + content);
	            if (!bPushRunnable){
	            mHeadMasterInfo = HeadMasterParser.parse(content);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A masterId of 0 means no master is assigned, so the icon is hidden.
						if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0) {
							if (mChatFragment != null) {
								mChatFragment.showTongZhi(mHeadMasterInfo);
							}
							//设置微信图标可见
							mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
							
							mAddWeiXinDialogFull = new AddWeiXinDialogFull(PlayerLiveActivity.this, mHeadMasterInfo);
							Window window = mAddWeiXinDialogFull.getWindow();// 得到对话框的窗口
							// Zero decor padding plus WRAP_CONTENT width, MATCH_PARENT height and
							// RIGHT gravity make the dialog a full-height panel at the right edge,
							// which slides in with AnimRight.
							window.getDecorView().setPadding(0, 0, 0, 0);
							android.view.WindowManager.LayoutParams lp = window.getAttributes();
							lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
							lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
							lp.gravity = Gravity.RIGHT;
							window.setAttributes(lp);
							window.setWindowAnimations(R.style.AnimRight);
						} else {
							mAddWeiXinIconBtn.setVisibility(View.GONE);
							if (mChatFragment != null) {
								mChatFragment.hidenTongzhi(mHeadMasterInfo);
							}
						}
					}
				});
	            }
	            else{
	            	final HeadMasterInfo headMasterInfo = HeadMasterParser.parse(content);
					   runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AddWeiXinDialogFull autoDialog = new AddWeiXinDialogFull(PlayerLiveActivity.this, headMasterInfo);
							Window window = autoDialog.getWindow();// 得到对话框的窗口
							window.getDecorView().setPadding(0, 0, 0, 0);
							android.view.WindowManager.LayoutParams lp = window.getAttributes();
							lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
							lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
							lp.gravity = Gravity.RIGHT;
							window.setAttributes(lp);
							window.setWindowAnimations(R.style.AnimRight);
							autoDialog.show();
						}
					});
	            	
	            	
	            }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
