package com.solvito.newer.tiku.chapter_activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
	private MyDialog mMyDialog;
	private MyLoadingDialog mMyLoadingDialog1;
	private HeadMasterInfo mHeadMasterInfo = null;

	private boolean mPraisePay;
	private long mPariseTime;
	Handler TimerHandler;
	private long startWXTime;

	public void showPraiseDialog() {
		MobclickAgent.onEvent(this, "V3_thumb_piarse");
		mMyDialog.dismiss();
		DialogUtils mQuitDialog = new DialogUtils(this, 2, "老师讲课很辛苦，给个好评吧。", new String[]{"吐个槽", "必须好评"}, true, new OnDialogListener() {

			@Override
			public void onLeftButton() {
				MobclickAgent.onEvent(CCPlayChapterActivity.this, "V3_Home_mBtnFeed");
				Intent intent = new Intent(CCPlayChapterActivity.this, SuggestionActivity.class);
				intent.putExtra("Suggestion", 1);
				startActivity(intent);
				CCPlayChapterActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}

			@Override
			public void onRightButton() {
				MobclickAgent.onEvent(CCPlayChapterActivity.this, "V3_Home_praise");
				// The praise flag and time are recorded before leaving for the market page, so
				// they are already set when this activity resumes.
				mPraisePay = true;
				mPariseTime = System.currentTimeMillis();
				startPraiseActivity();
			}
		});
		mQuitDialog.setPostiveTextColor(R.attr.new_wenzi_cheng);
		mQuitDialog.setNegativeTextColor(R.attr.new_wenzi_qian);
	}
	private void startPraiseActivity() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK opens the store page in its own task, apart from this activity's back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	// Ticks TimerHandler once per second
	private Timer createTimer() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerHandler.sendEmptyMessage(0);
			}
		}, 0L, 1000L);
		return timer;
	}


	private MyLoadingDialog mMyLoadingDialog;

	/**
	 * Shows a loading dialog, then opens WeChat 1.5 s later on the main-thread Handler created
	 * here and dismisses the dialog.
	 */
	private void callback(final int source) {
		mMyLoadingDialog = new MyLoadingDialog(this, R.style.dialog1,false);
		mMyLoadingDialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin(source);
				mMyLoadingDialog.dismiss();
			}
		}, 1500);
	}

	/**
	 * Records the unlock time and flag in ExamApplication before the support check, so they are
	 * set even when WeChat is not launched. Source 19 also sends a ReportMeta event.
	 */
	private void openWeixin(int source) {
		ExamApplication.mUnlockTime = System.currentTimeMillis();
		ExamApplication.mUnlockPay = true;
		startWXTime = System.currentTimeMillis();
		if (source == 19) {
			ReportMeta.getInstence().execute(this, 5, 4, 1);
		}
		WeChatStatisticsUtils.getInstence().execute(this, source, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		// The WeChat support level on the device is checked against this threshold; below it, only
		// a toast is shown and WeChat is not launched.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", 1);
		} else {

			MobclickAgent.onEvent(this, "V4_open_wexin");
			// Counts against the application-wide head master; openWeixin1 uses this activity's
			// mHeadMasterInfo instead, which starts out null.
			Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));
			Intent intent = new Intent();
			ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		}

	}

	private void callback1(final int source) {
		mMyLoadingDialog1 = new MyLoadingDialog(this, R.style.dialog1,false);
		mMyLoadingDialog1.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openWeixin1(source);
				mMyLoadingDialog1.dismiss();
			}
		}, 1500);
	}

	/**
	 * Same as openWeixin, but it does not record unlock time or flags, or startWXTime.
	 */
	private void openWeixin1(int source) {
		WeChatStatisticsUtils.getInstence().execute(this, source, 2);
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			MyToast.show(this, "检查是否安装微信", 1);
		} else {
			MobclickAgent.onEvent(this, "V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
			Intent intent = new Intent();
			ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivity(intent);
		}
	}
	private AdView adview;
	HashMap<String, Object> hashMap;
	private boolean isShow;
	/**
	 * Picks at most one "top1" banner per call; nothing shows if WeChat was already added for this
	 * subject, or if the stored close/click date equals today's "yyyy-MM-dd" string. Every
	 * preference key is suffixed with ExamApplication.subjectParentId, so each subject keeps its
	 * own counters and dates.
	 */
	public void showAd() {


		MobclickAgent.onEvent(this, "block_report_pay_pv");
		boolean isAddWX = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("5ad_isAddWeixin"+ExamApplication.subjectParentId, false);
		boolean isCloseOrClick = false;
		String date = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click"+ExamApplication.subjectParentId, "");
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(d);
		if(date.equals(currentDate)){
			isCloseOrClick=true;
		}
		String date1 = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_showdate"+ExamApplication.subjectParentId, "");
		int showtimes = MySharedPreferences.getMySharedPreferences(this).getIntValue("4ad_show_count"+ExamApplication.subjectParentId,0);
		if(!isAddWX &&!isCloseOrClick  && hashMap.containsKey("top1") && ((ArrayList<Ad2Info>) hashMap.get("top1")).size() > 0){
			// The daily cap is three shows: the stored show date must equal today and the count be
			// 0, 1 or 2; the count is then bumped, so the fourth call on the same day shows
			// nothing.
			if(date1.equals(currentDate)){
				if(showtimes<3){
					MobclickAgent.onEvent(this, "block_chapter_source_pv");
					ReportMeta.getInstence().execute(this, 5, 2, 1);
					isShow =true;
					isAdShow = true;
					adview.setAd(4, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).AfterBegin,  new AdView.Listener() {
						@Override
						public void addWeixin() {
							mMyDialog.setTextTip("加载中");
							mMyDialog.show();
							Utils.executeTask(new HeadMasterRunnable1(24));
						}
					});
					MySharedPreferences.getMySharedPreferences(this).setIntValue("4ad_show_count"+ExamApplication.subjectParentId,showtimes+1);
				}
			}else{
				MobclickAgent.onEvent(this, "block_chapter_source_pv");
				ReportMeta.getInstence().execute(this, 5, 2, 1);
				isShow =true;
				isAdShow = true;
				adview.setAd(4, 1, ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0), ((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).AfterBegin,  new AdView.Listener() {
					@Override
					public void addWeixin() {
						mMyDialog.setTextTip("加载中");
						mMyDialog.show();
						Utils.executeTask(new HeadMasterRunnable1(24));
					}
				});
				MySharedPreferences.getMySharedPreferences(this).setIntValue("4ad_show_count"+ExamApplication.subjectParentId,1);
				MySharedPreferences.getMySharedPreferences(this).setValue("4ad_showdate"+ExamApplication.subjectParentId,currentDate);
			}

		}

	}
	/**
	 * Chooses which "top2"/"top3" banner to show. A "top2" entry with ConfigType 4 gives way to
	 * "top3" when the user has a VIP level above 0 with remaining days; an empty or absent "top2"
	 * list falls through to "top3".
	 */
	private void showAd2() {
		if(hashMap.containsKey("top2") && ((ArrayList<Ad2Info>) hashMap.get("top2")).size() > 0){
			if(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType == 4){
				if(ExamApplication.VipPrivilege.getUserVipLevel()>0 && ExamApplication.VipPrivilege.getRemainDays()>0){
					top3();
				}else{
					top2();
				}
			}else{
				top2();
			}
		}else{
			top3();
		}



	}
	/**
	 * Reads only index 0 of "top2", so a caller must first confirm the list is non-empty, as
	 * showAd2 does. If this banner was closed or clicked today, "top3" is tried instead.
	 */
	private void top2() {
		boolean isCloseOrClick = false;
		String date = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top2"+ExamApplication.subjectParentId, "");
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(d);
		if(date.equals(currentDate)){
			isCloseOrClick=true;
		}
		if (!isCloseOrClick ) {
			// ConfigType 11 only shows when ExamApplication.hasTongGuanBtn is set; otherwise
			// nothing is shown here, and "top3" is not tried either.
			if(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType != 11 || ExamApplication.hasTongGuanBtn){
				isShow =true;
				isAdShow = true;
				MobclickAgent.onEvent(this, "block_chapter_pay_pv");
				Utils.executeTask(new StatisticRunnable(this, StatisticRunnable.setData(((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType), -1, 1, 20));
				adview.setAd(4, ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).ConfigType, ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0), ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).AheadEnd, null);
			}

		}else{
			top3();
		}



	}
	/**
	 * Scans "top3" for a study ad (ConfigType 2) and a daka ad (ConfigType 3); if either type
	 * appears more than once, the later entry wins. The AheadEnd passed to setAd always comes from
	 * the first list element, whatever ad is chosen.
	 */
	private void top3() {
		if(hashMap.containsKey("top3") && ((ArrayList<Ad2Info>) hashMap.get("top3")).size() > 0){
			ArrayList<Ad2Info> list = (ArrayList<Ad2Info>)hashMap.get("top3");
			Ad2Info ad_study = null;
			Ad2Info ad_daka = null;
			for (int i = 0; i < list.size(); i++) {
				Ad2Info ad = list.get(i);
				if(ad.ConfigType==2){
					ad_study = ad;

				}
				if(ad.ConfigType==3){
					ad_daka = ad;
				}
			}
			boolean isCloseOrClick = false;
			String date = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top3_study"+ExamApplication.subjectParentId, "");
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentDate = sdf.format(d);
			if(date.equals(currentDate)){
				isCloseOrClick=true;
			}
			boolean isCloseOrClick1 = false;
			String date1 = MySharedPreferences.getMySharedPreferences(this).getValue("4ad_isClose_or_click_top3_daka"+ExamApplication.subjectParentId, "");
			if(date1.equals(currentDate)){
				isCloseOrClick1=true;
			}
			// "4pre_show" holds the last pick: 1 means study was shown, 2 means daka was shown,
			// and 0 means none yet.
			int isShow_ad = MySharedPreferences.getMySharedPreferences(this).getIntValue("4pre_show"+ExamApplication.subjectParentId,0);
			if(ad_study !=null&& ad_daka !=null){
				if (!isCloseOrClick && !isCloseOrClick1) {
					// Alternate between the study and daka ads
					if(isShow_ad !=1){
						MobclickAgent.onEvent(this, "block_chapter_plan_pv");
						ReportMeta.getInstence().execute(this, 5, 2, 2);
						isAdShow = true;
						isShow =true;
						adview.setAd(4, ad_study.ConfigType, ad_study, ((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
						MySharedPreferences.getMySharedPreferences(this).setIntValue("4pre_show"+ExamApplication.subjectParentId,1);
						
					}else{
						MobclickAgent.onEvent(this, "block_chapter_daka_pv");
						ReportMeta.getInstence().execute(this, 5, 2, 3);
						isAdShow = true;
						isShow =true;
						adview.setAd(4, ad_daka.ConfigType, ad_daka, ((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
						MySharedPreferences.getMySharedPreferences(this).setIntValue("4pre_show"+ExamApplication.subjectParentId,2);
					}
				}else if (!isCloseOrClick){
					MobclickAgent.onEvent(this, "block_chapter_plan_pv");
					ReportMeta.getInstence().execute(this, 5, 2, 2);
					isAdShow = true;
					isShow =true;
					adview.setAd(4, ad_study.ConfigType, ad_study,((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
				}else if (!isCloseOrClick1){
					MobclickAgent.onEvent(this, "block_chapter_daka_pv");
					ReportMeta.getInstence().execute(this, 5, 2, 3);
					isAdShow = true;
					isShow =true;
					adview.setAd(4, ad_daka.ConfigType, ad_daka,((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
				}

			}else{
				// With only one type present, each is shown on its own. The daka branch here does
				// not check its closed-today date, and if both ads were found the later setAd call
				// would replace the earlier one.
				if (ad_study !=null &&!isCloseOrClick ) {
					MobclickAgent.onEvent(this, "block_chapter_plan_pv");
					ReportMeta.getInstence().execute(this, 5, 2, 2);
					isAdShow = true;
					isShow =true;
					adview.setAd(4, ad_study.ConfigType, ad_study, ((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);

				}
				if ( ad_daka !=null) {
					MobclickAgent.onEvent(this, "block_chapter_daka_pv");
					ReportMeta.getInstence().execute(this, 5, 2, 3);
					isAdShow = true;
					isShow =true;
					adview.setAd(4, ad_daka.ConfigType, ad_daka,((ArrayList<Ad2Info>) hashMap.get("top3")).get(0).AheadEnd, null);
				}

			}
		}

	}
	public boolean isAdShow;
	/**
	 * Hides the banner when scrolling moves t more than 5 past oldt and brings it back when it
	 * moves more than 5 the other way. Smaller moves leave it as is; isAdShow stops repeated
	 * off/in calls.
	 */
	public void scrollView( int t, int oldt){
		if(isShow && ExamApplication.AnimeStatus){

			if(t-oldt>5 && isAdShow){
				adview.off();
				isAdShow=false;
			}
			if(t-oldt<-5 && !isAdShow){
				adview.in();
				isAdShow = true;
			}
		}

	}
}
