/*
 * Shows the splash screen and holds start-up until the user has agreed to the stored agreement
 * flag, then init starts the push, analytics and verification SDKs, parses a cached start-page ad
 * and sets the mask-version flag. For the OPPO/near and Huawei channels the flag comes from an
 * HTTP store check whose result reaches mHandler, and mHandler then schedules tast1. Other
 * channels schedule tast1 directly. One second later tast1 hops to the UI thread and calls
 * startFun, which routes to login or the main screen, may open the ad page, and finishes this
 * activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;
import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.SplashXieYiDialog;
import com.solvito.newer.tiku.login.AdStartPageActivity;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.commonsdk.UMConfigure;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePhoneActivity extends Activity {

	/**
	 * SUCCESS takes this value, so a message whose what is 17 means the store check answered yes.
	 */
	private static final int REQCODE=17;
	private static final long DURATION_TIME=2000l;

	private Timer  timer ;
	private TimerTask  tast1;

	private AdInfo mAdInfo = null;
	public int SUCCESS = REQCODE;
	/**
	 * 17 + 0x11 gives 34, so SUCCESS and FAILED never collide.
	 */
	public int FAILED = SUCCESS + 0x11;
	/**
	 * This handler is built without a looper argument, so it handles messages on the thread that
	 * created the activity. It uses timer and tast1, which init assigns before it starts the store
	 * check.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {
				ExamApplication.isMaskVersion = true;
			} else if (msg.what == FAILED) {
				ExamApplication.isMaskVersion = false;
			}
			// A TimerTask can be scheduled only once. The store runnable sends exactly one message
			// per run, and init skips the direct schedule for those channels.
			timer.schedule(tast1,1000L);

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ExamApplication.initPageName("");

		// Restores the selected subject, which defaults to 0 and an empty name on first launch.
		ExamApplication.subjectParentId = MySharedPreferences.getMySharedPreferences(WelcomePhoneActivity.this).getIntValue("subjectParentId", 0);
		ExamApplication.subjectParentName = MySharedPreferences.getMySharedPreferences(WelcomePhoneActivity.this).getValue("subjectParentName", "");

		boolean isAgreeXieYi = MySharedPreferences.getMySharedPreferences(WelcomePhoneActivity.this).getbooleanValue("isAgreeXieYi", false);

		// init runs only after agreement. Otherwise the dialog decides, and backing out finishes
		// without starting any SDK.
		if (isAgreeXieYi) {
			init();
		} else {
			SplashXieYiDialog dialog = new SplashXieYiDialog(this, new SplashXieYiDialog.Listener() {
				@Override
				public void submit() {
					init();
					// The flag is stored after init, so later launches skip the dialog.
					MySharedPreferences.getMySharedPreferences(WelcomePhoneActivity.this).setbooleanValue("isAgreeXieYi", true);
				}

				@Override
				public void back() {
					finish();
				}
			});
			dialog.show();
		}

	}

	private void init() {
		new DeviceUuidFactory(this);

		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);

		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		JVerificationInterface.setDebugMode(false);
        // Uses a 10000 ms timeout. The callback only logs the result and does not gate navigation.
        JVerificationInterface.init(this,10000, new RequestCallback<String>() {
			@Override
			public void onResult(int code, String result) {
				Log.e("tag", "JVerificationis code = " + code + " msg = " + result);
				boolean initSuccess = JVerificationInterface.isInitSuccess();
				Log.e("===JVerificationis", "===JVerificationis " + initSuccess);
			}
		});

		String registrationID = JPushInterface.getRegistrationID(this);
		Log.e("===JPushInterface", "JPushInterface " + registrationID);

		String regId = MiPushClient.getRegId(getApplicationContext());
		Log.e("===JPushInterface", "JPushInterfaceMiPushClient " + regId);

		// Must run before tast1 can fire, because startFun reads mAdInfo.
		initAdParse();

		timer = new Timer();
		tast1 = new TimerTask() {          //创建任务，执行任务
			@Override
			public void run() {
				runOnUiThread(new Runnable(){

					@Override
					public void run() {

						startFun();

					}
				});
			}
		};

		String channel = Utils.getMetaValue(WelcomePhoneActivity.this,"UMENG_CHANNEL");
		Log.e("UMENG_CHANNEL","UMENG_CHANNEL : "+channel);
		// The channel comes from the UMENG_CHANNEL manifest meta-data. "Oppo" matches
		// case-insensitively, but "near" and "huawei" match only exactly, so "Huawei" falls to the
		// default branch.
		if ("Oppo".equalsIgnoreCase(channel) || "near".equals(channel)) {
			Utils.executeTask(new AndroidStoreCheckedRunnable(1));
		}else if ("huawei".equals(channel)) {
			Utils.executeTask(new AndroidStoreCheckedRunnable(4));
		} else {
			// Other channels skip the network check, clear the mask flag and navigate after one
			// second.
			ExamApplication.isMaskVersion = false;
			timer.schedule(tast1,1000L);
		}
	}

	private void initAdParse() {
		// Strips the prefix, so com.solvito.jiazhao becomes jiazhao, and ads are disabled for
		// package names containing any of these three parts.
		String packageName = ExamApplication.getInstance().getPackageName().replace("com.solvito.", "");
		if (packageName.contains("jiazhao") || packageName.contains("putonghua") || packageName.contains("shehuiGZ")) {
			mAdInfo = null;
		} else {
			String content = ExamApplication.getStartPageAd();
			// An empty cached string leaves mAdInfo null, so no ad page is shown.
			if (!content.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					int s = jsonObject.optInt("S");
					// The ad is built only when S is 1 and "Ad" is present.
					JSONObject adJson = jsonObject.optJSONObject("Ad");
					if (s == 1 && adJson != null) {
						mAdInfo = new AdInfo();
						mAdInfo.adId = adJson.optInt("ADId");
						mAdInfo.adTitle = adJson.optString("ADTitle");
						mAdInfo.isDel = adJson.optInt("IsDel");
						mAdInfo.adUrl = adJson.optString("Url");
						mAdInfo.adIntentType = adJson.optInt("ADType");
						mAdInfo.CourseId = adJson.optString("CourseId");
						Log.v("GetStartPageAdRunnable","nfo.isDel :: "+mAdInfo.adTitle);
					}
				} catch (JSONException e) {
					// Malformed JSON also leaves no ad.
					mAdInfo = null;
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
    protected void onResume(){
        super.onResume();
    }

	/**
	 * Exactly one branch starts the next screen. finish runs in every case, so Back never returns
	 * to the splash.
	 */
	private void startFun(){
		// 开启首页
		if (ExamApplication.getTutorial()) {
			IntentUtil.startLoginPreActivity(WelcomePhoneActivity.this,1);
			// Cleared after use, so this branch is taken only once.
			ExamApplication.setTutorial(false);
		} else if (ExamApplication.getLogoutTourist()) {
			IntentUtil.startMainActivity(this);
			// The ad page opens on top of the main screen only when the ad exists, is not deleted
			// (isDel 0) and has a non-zero id.
			if (mAdInfo != null) {
				if (mAdInfo.isDel == 0 && mAdInfo.adId != 0) {
					Intent intent = new Intent(WelcomePhoneActivity.this, AdStartPageActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
				}
			}
		} else if (ExamApplication.getLogined()) {
			IntentUtil.startMainActivity(this);
			if (mAdInfo != null) {
				if (mAdInfo.isDel == 0 && mAdInfo.adId != 0) {
					Intent intent = new Intent(WelcomePhoneActivity.this, AdStartPageActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
				}
			}
		} else {
			IntentUtil.startLoginPreActivity(WelcomePhoneActivity.this,1);
		}
		finish();
	}

	/**
	 * Reports SUCCESS only when the response has S equal to 1 and inreview exactly "yes". Any
	 * other outcome sends FAILED, including S of 1 with inreview "no", or an exception from the
	 * download or the JSON parsing.
	 */
	class AndroidStoreCheckedRunnable implements Runnable {
		private int androidStore;
		// 1 : oppo
		// 4 : 华为
		AndroidStoreCheckedRunnable(int androidStore) {
			this.androidStore = androidStore;
		}

		private String getExerciseCountURL() {
			String url = "";
			// Fills the string resource with the store code as text, e.g. "4" for the huawei
			// channel.
			url = getString(R.string.url_AndroidStoreChecked, androidStore + "");
			return url;
		}

		@Override
		public void run() {
			String url = getExerciseCountURL();
			try {
				HttpDownload hDownload = new HttpDownload(url);
				String json = hDownload.getContent();

				JSONObject jsonObject = new JSONObject(json);
				int servertime = jsonObject.optInt("S");

				if (servertime == 1) {
					String inreview = jsonObject.optString("inreview");
					if ("yes".equals(inreview)) {
						mHandler.sendEmptyMessage(SUCCESS);
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}
}
