/*
 * A full-screen splash screen that shows one advertisement image and closes after four seconds,
 * when it is left, or when it is tapped. onCreate first parses the stored ad JSON in initAdParse.
 * That method picks mAdInfo from the single "Ad" object or, when an "AdList" array is present,
 * rotates through the list using an index kept in shared preferences. If an ad was chosen, its
 * type decides which statistic is sent, its ADTitle value is loaded into the image view, and a tap
 * on the image opens the ad's target through Utils.startActivityFromAd.
 */
package com.solvito.newer.tiku.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdStartPageActivity extends Activity implements OnClickListener {

	private Timer timer;
	private TimerTask tast1;
	private ImageView im_ad;
	private TextView tv_goto;

	private AdInfo mAdInfo = null;
	private ArrayList<AdInfo> mAdInfoLists = new ArrayList<AdInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ad_startpage);
		initAdParse();

		// Schedules finish() on the Timer's own background thread 4000 ms after onCreate, so the
		// ad stays up for at most about four seconds.
		timer = new Timer();
		tast1 = new TimerTask() {

			@Override
			public void run() {
				finish();
			}

		};
		timer.schedule(tast1, 4000);
		im_ad = (ImageView) findViewById(R.id.im_ad);
		tv_goto = (TextView) findViewById(R.id.tv_goto);
		im_ad.setOnClickListener(this);
		tv_goto.setOnClickListener(this);

		// When parsing found no ad, nothing is loaded or counted, and the screen stays empty until
		// the timer or a click closes it.
		if (mAdInfo != null) {
			Log.v("GetStartPageAdRunnable", "getURL() :: " + mAdInfo.adTitle);
			// Each of these eight ad types sends its own statistic code with the same remaining
			// arguments; any other type sends no statistic.
			if (mAdInfo.adIntentType == 8) {
				Utils.executeTask(new StatisticRunnable(this, 20, -1, 1, 2));
			} else if (mAdInfo.adIntentType == 26) {
				Utils.executeTask(new StatisticRunnable(this, 40, -1, 1, 2));
			} else if (mAdInfo.adIntentType == 30) {
				Utils.executeTask(new StatisticRunnable(this, 45, -1, 1, 2));
			} else if (mAdInfo.adIntentType == 24) {
				Utils.executeTask(new StatisticRunnable(this, 50, -1, 1, 2));
			} else if (mAdInfo.adIntentType == 7) {
				Utils.executeTask(new StatisticRunnable(this, 8, -1, 1, 2));
			} else if (mAdInfo.adIntentType == 6) {
				Utils.executeTask(new StatisticRunnable(this, 10, -1, 1, 2));
			} else if (mAdInfo.adIntentType == 51) {
				Utils.executeTask(new StatisticRunnable(this, 170, -1, 1, 2));
			} else if (mAdInfo.adIntentType == 57) {
				Utils.executeTask(new StatisticRunnable(this, 175, -1, 1, 2));
			}
			// The image address comes from adTitle, while adUrl is used only as the click target.
			ExamApplication.imageLoader.displayImage(mAdInfo.adTitle, im_ad,
					Utils.optSDcardCach);
			MobclickAgent.onEvent(AdStartPageActivity.this,
					"splashscreen_pageview");
		}

	}

	private void initAdParse() {
		String adStr = ExamApplication.getStartPageAd();

		if (!adStr.equals("")) {
			JSONObject adJson = null;
			try {
				adJson = new JSONObject(adStr);
				// Only JSON whose "S" field equals 1 is read; any other value leaves mAdInfo null.
				if (adJson.optInt("S") == 1) {
					// optJSONObject returns null when "Ad" is missing; the single ad is then
					// skipped and only the ad list below is used.
					JSONObject adInfo = adJson.optJSONObject("Ad");
					if (adInfo != null) {
						mAdInfo = new AdInfo();
						mAdInfo.adId = adInfo.optInt("ADId");
						mAdInfo.adTitle = adInfo.optString("ADTitle");
						mAdInfo.isDel = adInfo.optInt("IsDel");
						mAdInfo.adUrl = adInfo.optString("Url");
						mAdInfo.adIntentType = adInfo.optInt("ADType");
						mAdInfo.CourseId = adInfo
								.optString("CourseId");
						Log.v("GetStartPageAdRunnable", "nfo.isDel :: "
								+ mAdInfo.adTitle);
					}
					
					//处理开屏页广告轮插
					if(adJson.has("AdList")){
						JSONArray adList = adJson.optJSONArray("AdList");
				        for(int i=0;i<adList.length();i++) {
							AdInfo adInfo_2 = new AdInfo();
				        	// getJSONObject throws JSONException for an entry that is not an
				        	// object, which lands in the catch block and clears mAdInfo.
				        	JSONObject jsb = adList.getJSONObject(i);
				        	adInfo_2.adId = jsb.optInt("ADId");
							adInfo_2.adTitle = jsb.optString("ADTitle");
							adInfo_2.isDel = jsb.optInt("IsDel");
							adInfo_2.adUrl = jsb.optString("Url");
							adInfo_2.adIntentType = jsb.optInt("ADType");
							adInfo_2.CourseId = jsb.optString("CourseId");
							adInfo_2.HeadMasterId = jsb.optInt("HeadMasterId");
							mAdInfoLists.add(adInfo_2);
				        	 
				        }
				       
				        // The stored "imgId" is the index to show now, and the next index is saved
				        // for the following launch. With 3 ads and imgId 1, index 1 is shown and 2
				        // is saved; with imgId 2, index 2 is shown and 0 is saved. An out-of-range
				        // imgId such as 5 shows index 0 and saves 0, so index 0 is also shown next
				        // time.
				        if(mAdInfoLists.size() > 0){
				        	int n = MySharedPreferences.getMySharedPreferences(this).getIntValue("imgId", 0);
				        	if(n > mAdInfoLists.size() -1){
				        		MySharedPreferences.getMySharedPreferences(this).setIntValue("imgId", 0);
			        			mAdInfo = mAdInfoLists.get(0);
			        		}else{
				        		mAdInfo = mAdInfoLists.get(n);
				        		if(n == mAdInfoLists.size()-1){
				        			MySharedPreferences.getMySharedPreferences(this).setIntValue("imgId", 0);
				        		}else{
				        			int nn = n+1;
				        			MySharedPreferences.getMySharedPreferences(this).setIntValue("imgId", nn);
				        		}
				        	}
				        }
					}
				}
			} catch (JSONException e) {
				// Any parse error drops a partly built ad, so a half-filled one is never
				// displayed.
				mAdInfo = null;
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Finishing in onStop removes the splash as soon as another screen covers it or the app
		// moves to the background.
		finish();
	}
	
	@Override
	protected void onResume() {
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_ad:
			// Taps on the image are ignored when no ad was parsed.
			if (mAdInfo != null) {
				MobclickAgent.onEvent(this, "start_page_ad");
				MobclickAgent.onEvent(AdStartPageActivity.this,
						"splashscreen_click");
				// Collects the launch details: the ad's url and course id, the account's display
				// title and subject id, and flag 1. These are passed with the ad type to
				// Utils.startActivityFromAd.
				AdIntentType bean = new AdIntentType();
				bean.adUrl = mAdInfo.adUrl;
				bean.displayTitle = ExamApplication.getAccountInfo().displayTitle;
				bean.subjectId = ExamApplication.getAccountInfo().subjectId;
				bean.CourseId = mAdInfo.CourseId;
				bean.flag = 1;
				
				Utils.startActivityFromAd(this, mAdInfo.adIntentType, bean, 1);
				// Finishing here keeps Back from returning to the splash after the ad target
				// opens.
				finish();
			}

			break;
		case R.id.tv_goto:
			// The skip text closes the splash at once instead of waiting for the timer.
			finish();
			break;
		}
	}
}
