/*
 * Receives JPush broadcasts, keeps track of each incoming notification and, when the user taps
 * one, opens the screen chosen by the push's type code. onReceive always builds its log text
 * through printBundle first, and that call is also where the push's ExtraInfo JSON is parsed into
 * the static mJpushExtraInfo, allLiveVodInfo and HeadMasterId. The branches for received and
 * opened notifications then read that shared static state. An opened notification is routed by
 * startTargetActivity, which uses the context stored by the current onReceive call. Live-play
 * pushes are also added to a JSON array kept in preferences under "PushInfo" by createJsonArray.
 */
package com.solvito.tiku.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.CouponFetchActivity;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.AddWeixinPushActivity;
import com.solvito.newer.tiku.test_activity.AddXnPushActivity;
import com.solvito.newer.tiku.test_activity.BigDataActivity;
import com.solvito.newer.tiku.test_activity.CouponAcitvity;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.LastNPaperActivity;
import com.solvito.newer.tiku.test_activity.LuckyEventActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.MemberAreaActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.NewsFlashDetailActivity;
import com.solvito.newer.tiku.test_activity.NotificationInfoActivity;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.test_activity.OneYuanSpikeActivity;
import com.solvito.newer.tiku.test_activity.PassPaperActivity;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.newer.tiku.test_activity.TrainBookActivity;
import com.solvito.newer.tiku.test_activity.UpScoreActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivityTest;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.test_activity.ZiLiaoActivity;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.JpushExtraInfo;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.util.BadgeUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
	/**
	 * Tag for the receiver's own logs; some live-play lines log under the literal "JPush" or
	 * "LivePlay" instead.
	 */
	private static final String TAG = "JPush";	
	/**
	 * Holds the parsed extras of the latest push. It is static, so it outlives each receiver
	 * instance and keeps values from earlier pushes. printBundle always overwrites the top-level
	 * fields, but it only overwrites the nested mokaoInfo and livePlayInfo when the push carries
	 * those sections.
	 */
	private static JpushExtraInfo mJpushExtraInfo = new JpushExtraInfo();
	/**
	 * Course-bundle details that printBundle fills only when a push has VipCourseInfo; otherwise
	 * the LiveVodDetail screen gets whatever an earlier push left here.
	 */
	private static AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();
	/**
	 * Starts at -1 and changes only when a push has a non-null HeadMasterId, so AddWeixinPush
	 * pushes without one reuse the last value seen.
	 */
	private static int HeadMasterId = -1;
	/**
	 * Set at the start of each onReceive so that startTargetActivity, which takes no arguments,
	 * can start activities and send broadcasts.
	 */
	private Context context;
	
	/**
	 * Push type codes compared against mJpushExtraInfo.PushType in onReceive and
	 * startTargetActivity. Codes 18 to 33 and 37 have no constant, so those types take the default
	 * branch.
	 */
	private static final int gaopin = 1;
	private static final int dashuju = 2;
	private static final int jiaocai = 3;
	private static final int tifen = 4;
	private static final int yuehou = 5;
	private static final int tzList = 6;
	private static final int tzXiangqing = 7;
	private static final int tjYoujiang = 8;
	private static final int luckyEvent = 9;
	private static final int LivePlay = 10;
	private static final int LiveList = 11;
	private static final int VodLiveList = 12;
	private static final int LastNPaper = 13;
	private static final int MoKaoMatch = 14;  //模考赛参加
	private static final int LiveVodDetail = 15;  //直播课程
	private static final int MoKaoPushOut = 16;  //模考赛结束
	private static final int TestGod = 17;  //测试之神
	private static final int AddWeixinPush = 34;  //成功加微信推送学习资料和领取群学习资料
	private static final int AddXnPush = 35;  //首次加入学员圈推送学习资料
	private static final int coupon = 36; // 领取优惠券
	
	private static final int ResultInquiry = 38; //成绩查询
	private static final int TreasureBook = 39; //训练宝典
	private static final int Mingshimiya = 40; //名师秘芽
	private static final int HuiYuanVIP = 41; //会员VIP
	private static final int Zhangjieke = 42; //章节课
	private static final int OneYuan = 43; //一元秒杀推送
	private static final int StudyPlan = 44; //学习攻略
	private static final int zhentimokao = 45; //真题模考
	private static final int gonggumokao = 46; //巩固模考
	private static final int jiaWXlingziliao = 47; //成功加微信领取资料
	private static final int kuaixun = 48; //快讯推送
	private static final int VipArea = 49; //会员专区
	private static final int Ziliao = 50; //资料下载列表
	private static final int TG2 = 51; //TG测试之神推送

	/**
	 * Handles one broadcast per call. The notification branches depend on printBundle having
	 * already parsed the extras on the logging line below.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Must be stored before startTargetActivity runs, because that method reads this field
		// rather than a parameter.
		this.context = context;
		Bundle bundle = intent.getExtras();
		// This log line does real work: its argument calls printBundle, which fills
		// mJpushExtraInfo from the extras. Removing or moving the line would leave the branches
		// below reading the previous push's data.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);           
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // The notification id is only logged; it is not used to clear or track this single
            // notification.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            // Sets the launcher badge one above the application's stored notify count. This
            // receiver does not write the count back itself; the log below shows the value as read
            // again.
            BadgeUtil.setBadgeCount(ExamApplication.getInstance(), (ExamApplication.getNOtifyNumber()+1));
            Log.d(TAG, "notify_number = " + ExamApplication.getNOtifyNumber());
            // Announces the new notification to in-app listeners registered for the
            // "JpushNumberReceiver" action.
            context.sendBroadcast(new Intent("JpushNumberReceiver"));		
            Log.d(TAG, "mJpushExtraInfo.PushInfoId = " + mJpushExtraInfo.PushInfoId);
			// A live-play push that arrives while this app is on top, and the user is neither
			// watching a live stream nor sitting a mock-exam paper, is shown in-app instead of in
			// the tray. Tray notifications are cleared and the stream details are broadcast; the
			// push is also recorded in preferences like any other live-play push.
			if (mJpushExtraInfo.PushType == LivePlay && isRunningForeground(context) && !ExamApplication.UserInPlay && !ExamApplication.IsInMoKaoPaper) {
				JPushInterface.clearAllNotifications(context);
				Intent intentExtraInfo = new Intent("com.solvito.zhukuai.tiku.live.live");
				Bundle bundletemp = new Bundle();
				bundletemp.putSerializable("LivePlayInfo", mJpushExtraInfo.livePlayInfo);
				intentExtraInfo.putExtras(bundletemp);
				context.sendBroadcast(intentExtraInfo);
				try {
					// On a JSONException the stored list is left unchanged and only the stack
					// trace is printed.
					String JsonString = createJsonArray(mJpushExtraInfo.livePlayInfo);
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue("PushInfo", JsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.v("JPush","clearAllNotifications----");
			}else if (mJpushExtraInfo.PushType == MoKaoMatch && isRunningForeground(context) && !ExamApplication.UserInPlay) { //推送模考赛相关
				JPushInterface.clearAllNotifications(context);
				Intent intentExtraInfo = new Intent("com.solvito.zhukuai.tiku.MoKao_Match");
				Bundle bundletemp = new Bundle();
				bundletemp.putSerializable("MoKaoInfo", mJpushExtraInfo.mokaoInfo);
				intentExtraInfo.putExtras(bundletemp);
				context.sendBroadcast(intentExtraInfo);
			}else if (mJpushExtraInfo.PushType == LivePlay) {
				//通知栏显示直播推送消息
				try {
					// A live-play push that cannot be shown in-app stays in the notification tray,
					// but it is still added to the "PushInfo" history.
					String JsonString = createJsonArray(mJpushExtraInfo.livePlayInfo);
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).setValue("PushInfo", JsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}	
			
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");	
            // A tap while logged out only goes to the login entry screen with mode 3; the push
            // target is not opened afterwards by this code.
            if (!ExamApplication.getLogined()) {
            	IntentUtil.startLoginPreActivity(context, 3);
    		} else {
    			// Before the target screen, the home screen is started unless the JHomeLive flag
    			// is set or the push is a LiveList type. LiveList starts home itself in
    			// startTargetActivity, with the live tab flags set.
    			if (!ExamApplication.JHomeLive && mJpushExtraInfo.PushType != LiveList) {
	    			ExamApplication.initPageName("");
					// Restores the parent subject id and name from preferences so the home screen
					// starts with the last chosen subject; the defaults are 0 and "".
					ExamApplication.subjectParentId = MySharedPreferences.getMySharedPreferences(context).getIntValue("subjectParentId", 0);
	    			ExamApplication.subjectParentName = MySharedPreferences.getMySharedPreferences(context).getValue("subjectParentName", "");
	    			// The package name chooses between the two home activities. "wannengku" and
	    			// "wantiku" are compared case-insensitively.
	    			String packageName = Utils.getPackageName();
	    			Intent HomeIntent = null;
	    			if ("wannengku".equalsIgnoreCase(packageName)) {
	    				HomeIntent = new Intent(context, WanNengHomeActivity.class);
	    			}else if ("wantiku".equalsIgnoreCase(packageName)) {
	    			    HomeIntent = new Intent(context, HomeActivity.class);
	    			}
	    			HomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    		    context.startActivity(HomeIntent);
    			}
    			// Runs after the home start, so the target activity is launched second and appears
    			// above home.
    			startTargetActivity();
    		}
            
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        	
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
        	// Defaults to false when the extra is missing.
        	boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        	Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
        	Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
		
	}
	
	/**
	 * Appends one record for this live push to the JSON array stored under "PushInfo" and returns
	 * the whole array as text. Callers write that text back, so each call grows the stored list by
	 * one; this method never removes entries. For example, a stored array of two records comes
	 * back with three.
	 */
	private String createJsonArray(LivePlayInfo livePlayInfo) throws JSONException {
		
		JSONArray array = null;
		// A missing or empty stored value starts a new array. A stored value that is not a valid
		// JSON array throws JSONException to the caller, which then stores nothing.
		String jsonString = MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance()).getValue("PushInfo", "");
		if (TextUtils.isEmpty(jsonString)) {
			array = new JSONArray();
		}else {
			array = new JSONArray(jsonString);
		}
		JSONObject object = null;
		object = new JSONObject();
		 
		// PushId was copied into livePlayInfo by printBundle from the top-level PushId of the same
		// push.
		object.put("PushId", livePlayInfo.PushId);
		 
		object.put("LiveId", livePlayInfo.getCourseID());
		 
		// Records the entry type as 0; PlayerLiveActivity is opened with EnterType 1 when the user
		// taps the notification.
		object.put("EnterType", 0);
		 
		// Takes the user id from the current account info on ExamApplication.
		object.put("UserId", ExamApplication.getAccountInfo().userId);
		 
		object.put("LiveName", livePlayInfo.getSubjectName());
		 
		// Arrival time in milliseconds, whereas the live start and end values below are the raw
		// StartTimestamp and EndTimestamp from the push. The LivePlay case compares those against
		// seconds.
		object.put("PushStamp", System.currentTimeMillis());
		 
		object.put("LiveStartTimeStamp", livePlayInfo.getDataStartTime());
		 
		object.put("LiveEndTimeStamp", livePlayInfo.getDataEndTime());

		array.put(object);
		 
		return array.toString();
		
	}

	/**
	 * Opens the screen for mJpushExtraInfo.PushType using the stored context. Nearly every launch
	 * uses FLAG_ACTIVITY_NEW_TASK, because a receiver context has no activity task of its own.
	 * Several branches send "NoticeId" (the PushInfoId) with SourceType 4 and queue a
	 * StatisticRunnable in the background before starting the screen.
	 */
	private void startTargetActivity() {
		
		String packageName;
		Intent startintent = null;
		new DeviceUuidFactory(context);
		
		// Types without a case, including 0, which optInt returns when PushType is missing, go to
		// default and open the home screen.
		switch (mJpushExtraInfo.PushType) {
		//高频考点
		case gaopin:
			startintent = new Intent(context, HighFrequencyFragmentActivity.class);
			startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle gaopinBundle = new Bundle();
			gaopinBundle.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
			gaopinBundle.putInt("SourceType", 4);
			startintent.putExtras(gaopinBundle);
			// The StatisticRunnable calls differ between screens only in their second argument;
			// the push id and the trailing 2 and 4 are the same in every branch.
			Utils.executeTask(new StatisticRunnable(context,8,mJpushExtraInfo.PushInfoId,2,4));
			context.startActivity(startintent);
			break;
			//大数据分析
		case dashuju:
			startintent = new Intent(context, BigDataActivity.class);
			startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(startintent);
			break;
			//同步教材
		case jiaocai:
			startintent = new Intent(context, SyncBookActivity.class);
			startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle syncBookBundle = new Bundle();
			syncBookBundle.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
			syncBookBundle.putInt("SourceType", 4);  
			startintent.putExtras(syncBookBundle);
			Utils.executeTask(new StatisticRunnable(context,10,mJpushExtraInfo.PushInfoId,2,4));
			context.startActivity(startintent);
			break;
			//提分套餐
		case tifen:
			startintent = new Intent(context, UpScoreActivity.class);
			startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle extraInfo = new Bundle();
			extraInfo.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
			extraInfo.putInt("SourceType", 4);  
			startintent.putExtras(extraInfo);
			Utils.executeTask(new StatisticRunnable(context,40,mJpushExtraInfo.PushInfoId,2,4));
			context.startActivity(startintent);
			break;
			//一对一
		case yuehou:
			startintent = new Intent(context, ExamSprintIntroActivity.class);
			startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle extrainfo1 = new Bundle();
			extrainfo1.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
			extrainfo1.putInt("SourceType", 4);
			startintent.putExtras(extrainfo1);
			Utils.executeTask(new StatisticRunnable(context,20,mJpushExtraInfo.PushInfoId,2,4));
			context.startActivity(startintent);
			break;
			//系统通知list
		case tzList:
			startintent = new Intent(context, NotificationMessageActivity.class);
			startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(startintent);
			break;	
			//系统通知详情
		case tzXiangqing:
			// The notification detail screen gets a new AppNotice whose ID is the push id; its
			// other fields are left as constructed.
			startintent = new Intent(context, NotificationInfoActivity.class);
			Bundle notificationbundle = new Bundle();
			AppNotice mAppNotice = new AppNotice();
			mAppNotice.ID = mJpushExtraInfo.PushInfoId;
			notificationbundle.putSerializable("msg", mAppNotice);
			startintent.putExtras(notificationbundle);
			startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(startintent);
			break;
			//优惠券
		case tjYoujiang:
			startintent = new Intent(context, CouponAcitvity.class);
			startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(startintent);
			break;
			//幸运事件
		case luckyEvent:
			startintent = new Intent(context, LuckyEventActivity.class);
			startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// This variable is reused by the LiveVodDetail case further down, since all cases
			// share one switch scope.
			Bundle bundle = new Bundle();
			bundle.putString("LuckyURL", ExamApplication.mLuckyUrl);
			startintent.putExtras(bundle);
			context.startActivity(startintent);
			break;
			//直播播放
		case LivePlay:
			// While a stream is playing or a mock-exam paper is open, a live-play tap does nothing
			// beyond the home launch in onReceive.
			if (!ExamApplication.UserInPlay && !ExamApplication.IsInMoKaoPaper) {
				
				Log.v("LivePlay","currentTimeMillis :: " + System.currentTimeMillis() / 1000);
				Log.v("LivePlay","getDataEndTime :: " + mJpushExtraInfo.livePlayInfo.getDataEndTime());
				Log.v("LivePlay","getDataStartTime :: " + mJpushExtraInfo.livePlayInfo.getDataStartTime());
				
			// Opens the player only when the current time in whole seconds lies strictly between
			// the push's start and end timestamps. For example, with start 1000 and end 4600, a
			// time of 2000 opens the player, while 1000 or 4600 falls through to the later
			// branches.
			if (System.currentTimeMillis() / 1000 < mJpushExtraInfo.livePlayInfo.getDataEndTime()
					&& System.currentTimeMillis() / 1000 > mJpushExtraInfo.livePlayInfo.getDataStartTime()) {
				
                startintent = new Intent(context, PlayerLiveActivity.class);
			    startintent.putExtra("Flag", true);
			    startintent.putExtra("EnterType", 1);
			    startintent.putExtra("liveinfo", mJpushExtraInfo.livePlayInfo);
				startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(startintent);
				Log.v("JPush","LivePlay----");
				
			} else if (mJpushExtraInfo.PushType == LivePlay && isRunningForeground(context) && !ExamApplication.UserInPlay)
			{
				// Outside the live window but with the app on top, the stream details are
				// broadcast for in-app handling, as the received-notification branch does.
				Log.v("JPush","UserInPlay----");
				Intent intentExtraInfo = new Intent("com.solvito.zhukuai.tiku.live.live");
				Bundle bundletemp = new Bundle();
				bundletemp.putSerializable("LivePlayInfo", mJpushExtraInfo.livePlayInfo);
				intentExtraInfo.putExtras(bundletemp);
				context.sendBroadcast(intentExtraInfo);
			} else {
				
				// With the app in the background and outside the live window, home is started as a
				// launcher MAIN intent with FLAG_ACTIVITY_RESET_TASK_IF_NEEDED. This brings the
				// app's existing task forward rather than opening the player.
				packageName = Utils.getPackageName();
    			if ("wannengku".equalsIgnoreCase(packageName)) {
    			    Intent intenPusht = new Intent(context, WanNengHomeActivity.class);
    			    intenPusht.addCategory(Intent.CATEGORY_LAUNCHER);
    			    intenPusht.setAction(Intent.ACTION_MAIN);
    			    intenPusht.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    			    context.startActivity(intenPusht);
    			} else if ("wantiku".equalsIgnoreCase(packageName)) {
    			    Intent intenPusht = new Intent(context, HomeActivity.class);
    			    intenPusht.addCategory(Intent.CATEGORY_LAUNCHER);  
    			    intenPusht.setAction(Intent.ACTION_MAIN);  
    			    intenPusht.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    			    context.startActivity(intenPusht);
    			}
			}
			}
			break;
			//直播list
		case LiveList:
			// Sets the JSelectLive flag, and on "wantiku" also goRefreshVedio, before starting
			// home, presumably so home can select the live section on open. onReceive skips its
			// own home launch for this type, so this is the only start.
			packageName = Utils.getPackageName();
			if ("wannengku".equalsIgnoreCase(packageName)) {
			    ExamApplication.JSelectLive = true;
			    Intent liveIntent = new Intent(context, WanNengHomeActivity.class);
				liveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(liveIntent);
			} else if ("wantiku".equalsIgnoreCase(packageName)) {
			    ExamApplication.goRefreshVedio = true;
			    ExamApplication.JSelectLive = true;
			    Intent liveIntent = new Intent(context, HomeActivity.class);
				liveIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(liveIntent);
			}
			break;
		case VodLiveList:
			// With no sMingtianUrl set, HomeActivity opens for both packages. Otherwise a web view
			// opens with source "w_a_jp", and no URL is passed in the intent.
			if (TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
				   Intent vodliveintent = new Intent(context, HomeActivity.class);
				   vodliveintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				   context.startActivity(vodliveintent);
				
			} else {
				Intent intent = new Intent(context, WebviewActivityTest.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("source", "w_a_jp");
				context.startActivity(intent);
			}
			break;
			//历年真题
		case LastNPaper:
			Intent LastNPaperintent = new Intent(context, LastNPaperActivity.class);
			LastNPaperintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle LastNPBundle = new Bundle();
			LastNPBundle.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
			LastNPBundle.putInt("SourceType", 4);
			LastNPaperintent.putExtras(LastNPBundle);
			Utils.executeTask(new StatisticRunnable(context,45,mJpushExtraInfo.PushInfoId,2,4) );
			
			context.startActivity(LastNPaperintent);
			break;
			//模考赛
		case MoKaoMatch: 
			// A mock-contest tap only sends an in-app broadcast, and only with the app on top and
			// no stream playing; otherwise nothing besides the earlier home launch happens.
			if (!ExamApplication.UserInPlay && mJpushExtraInfo.PushType == MoKaoMatch && isRunningForeground(context) && !ExamApplication.UserInPlay) { //推送模考赛相关
				JPushInterface.clearAllNotifications(context);
				Intent intentExtraInfo = new Intent("com.solvito.zhukuai.tiku.MoKao_Match");
				Bundle bundletemp = new Bundle();
				bundletemp.putSerializable("MoKaoInfo", mJpushExtraInfo.mokaoInfo);
				intentExtraInfo.putExtras(bundletemp);
				context.sendBroadcast(intentExtraInfo);
			}
			break;
		case LiveVodDetail: //百日直播集合相关
			// The course detail screen receives the shared allLiveVodInfo, which reflects the most
			// recent push that carried VipCourseInfo.
			startintent = new Intent();
			startintent.setClass(context, LiveCourseDetailActivity.class);
			startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			bundle = new Bundle();
			bundle.putSerializable("AllLiveVodInfo", allLiveVodInfo);
			startintent.putExtras(bundle);
			context.startActivity(startintent);
			break;
		case MoKaoPushOut: //模考赛推送
			// Opens the contest screen only when the push's contest belongs to the subject
			// currently selected in the app; otherwise the tap does nothing here.
			if (mJpushExtraInfo.mokaoInfo != null
					&& mJpushExtraInfo.mokaoInfo.SubjectId == ExamApplication
							.getSubjectID()) {
				Intent examintent = new Intent(context,
						MoKaoMatchActivity.class);
				examintent.putExtra("SubjectID", ExamApplication.getSubjectID());
				examintent.putExtra("ExamFightID",
						mJpushExtraInfo.mokaoInfo.ExamFightID);
				examintent.putExtra("DisplayTitle", "模考大赛");
				examintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(examintent);
			}
			break;
		case TestGod: //测试之神推送
			Intent TestGodintent = new Intent(context,
					TestGodActivity.class);
			TestGodintent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(TestGodintent);
			break;
		case AddWeixinPush: //加微信推送学习资料和领取群学习资料
			Intent AddWeixinPush = new Intent(context,AddWeixinPushActivity.class);
			// Passes HeadMasterId, which stays -1 until some push has supplied one.
			AddWeixinPush.putExtra("masterId",HeadMasterId);
			AddWeixinPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(AddWeixinPush); 
		break;
		case AddXnPush: //加入学员圈推送学习资料
			Intent AddXnPush = new Intent(context,AddXnPushActivity.class);
			AddXnPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(AddXnPush); 
		break;
		
		case coupon: // 领取优惠券
			Intent couponIntent = new Intent(context,CouponFetchActivity.class);
			couponIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// LuckyUrl must hold a decimal integer here. Otherwise Integer.parseInt throws
			// NumberFormatException, which nothing in this receiver catches.
			int activityId = Integer.parseInt(mJpushExtraInfo.LuckyUrl);
			couponIntent.putExtra("COUPON_ACTIVITY_ID", activityId);
			context.startActivity(couponIntent);
			break;
		//成绩查询
         case ResultInquiry: 
			
			Intent ResultInquiryIntent = new Intent(context,
					ScoreInquireActivity.class);
			ResultInquiryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(ResultInquiryIntent);
			break; 
		//训练宝典
         case TreasureBook: 
			
			Intent TreasureBookIntent = new Intent(context,TrainBookActivity.class);
			TreasureBookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(TreasureBookIntent);
			break; 
		//名师秘芽
         case Mingshimiya: 
			
			Intent MingshimiyaIntent = new Intent(context,PassPaperActivity.class);
			MingshimiyaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle MingshiBundle = new Bundle();
			MingshiBundle.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
			MingshiBundle.putInt("SourceType", 4);
			MingshimiyaIntent.putExtras(MingshiBundle);
			Utils.executeTask(new StatisticRunnable(context,170,mJpushExtraInfo.PushInfoId,2,4) );
			context.startActivity(MingshimiyaIntent);
			break; 
         //HuiYuanVIP
         case HuiYuanVIP: 
			
			Intent HuiYuanVIPIntent = new Intent(context,MemberActivityNew.class);
			HuiYuanVIPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Opens the member screen with source code 24; no push id is passed.
			HuiYuanVIPIntent.putExtra("source", 24);
			context.startActivity(HuiYuanVIPIntent);
			break; 
			//章节课
         case Zhangjieke: 
			
			Intent ZhangjiekeIntent = new Intent(context,HomeActivity.class);
			ZhangjiekeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle ZhangjiekeBundle = new Bundle();
			ZhangjiekeBundle.putInt("NoticeId", mJpushExtraInfo.PushInfoId);
			ZhangjiekeBundle.putInt("SourceType", 4);
			ZhangjiekeIntent.putExtras(ZhangjiekeBundle);
			Utils.executeTask(new StatisticRunnable(context,50,mJpushExtraInfo.PushInfoId,2,4) );
			context.startActivity(ZhangjiekeIntent);
			break;
			//一元秒杀推送
         case OneYuan: 
			
			Intent OneYuanIntent = new Intent(context,OneYuanSpikeActivity.class);
			OneYuanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Sets the same two values as the bundle-based branches, but as direct intent extras.
			OneYuanIntent.putExtra("NoticeId", mJpushExtraInfo.PushInfoId);
			OneYuanIntent.putExtra("SourceType", 4);
			Utils.executeTask(new StatisticRunnable(context,175,mJpushExtraInfo.PushInfoId,2,4) );
			context.startActivity(OneYuanIntent);
			break;
			//学习攻略
         case StudyPlan: 
			
        	 Intent StudyPlanIntent = new Intent(context,StudyPlanActivity.class);
        	 StudyPlanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        			 | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	 context.startActivity(StudyPlanIntent);
        	 break;
			//真题模考    推送类型为45
         case zhentimokao:
        	 
        	 Bundle zhentimokaobundle = new Bundle();             
        	 // Both mock-paper screens are given only a display title; no push id or statistic
        	 // call is involved.
        	 zhentimokaobundle.putString("DisplayTitle", "真题模考");
        	 Intent zhentimokaointent = new Intent( context,PastExamActivity.class);
        	 zhentimokaointent.putExtras(zhentimokaobundle);
        	 zhentimokaointent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	 context.startActivity(zhentimokaointent);
        	 break;
         case gonggumokao:
        	//巩固模考      推送类型为46
             
        	 Bundle gonggumokaobundle = new Bundle();             
        	 gonggumokaobundle.putString("DisplayTitle", "巩固模考");
        	 Intent gonggumokaointent = new Intent( context,SimulationPaperActivity.class);
        	 gonggumokaointent.putExtras(gonggumokaobundle);
        	 gonggumokaointent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	 context.startActivity(gonggumokaointent);
        	 break;
         case jiaWXlingziliao:
        	  //成功加微信领取资料
        	 Intent jiaWXlingziliaoIntent = new Intent( context, WxStudyInfoActivity.class);
			   jiaWXlingziliaoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
  	 			context.startActivity(jiaWXlingziliaoIntent);
  	 			break;
  	 			
         case kuaixun:
       	  //快讯推送
				Intent kuaixunIntent = new Intent(context,NewsFlashDetailActivity.class);
				// The news screen gets the push id as "fastnewsid" plus a flag marking that it was
				// opened from a push.
				kuaixunIntent.putExtra("FromPush", true);
				kuaixunIntent.putExtra("fastnewsid", mJpushExtraInfo.PushInfoId);
				kuaixunIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(kuaixunIntent);
 	 			break;
         case VipArea:
           	                 //会员专区
				Intent vipAreaIntent = new Intent(context,MemberAreaActivity.class);
				vipAreaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(vipAreaIntent);
     	 			    break;
				case Ziliao:
					                   //资料下载列表
					Intent ZiLiaoIntent = new Intent(context,
							ZiLiaoActivity.class);
					ZiLiaoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(ZiLiaoIntent);
					break;
					
					case TG2:
	               //TG2测试之神
						Intent tg2Intent = new Intent(context,
								TG2Activity.class);
						tg2Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(tg2Intent);
						break;
						
			default:
				// Fallback for unrecognised types: it opens home, with JSelectLive set, for either
				// known package; any other package name starts nothing.
				packageName = Utils.getPackageName();
				if ("wannengku".equalsIgnoreCase(packageName)) {
				    ExamApplication.JSelectLive = true;
				    Intent defaultIntent = new Intent(context, WanNengHomeActivity.class);
					defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(defaultIntent);
				} else if ("wantiku".equalsIgnoreCase(packageName)) {
				    ExamApplication.JSelectLive = true;
				    Intent defaultIntent = new Intent(context, HomeActivity.class);
					defaultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(defaultIntent);
				}
				break;
		}
	}

	// 打印所有的 intent extra 数据，并解析推送附加信息
	private static String printBundle(Bundle bundle) {
		// Builds the log text from every extra and, as a side effect, parses EXTRA_EXTRA into the
		// shared static fields. The extra itself is not added to the returned text.
		StringBuilder sb = new StringBuilder();
		// The keys are read with the getter matching their known type; any other key is read as a
		// string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// The raw extra JSON is logged here instead, because it is left out of the
				// returned text.
				Log.v(TAG,"printBundle :: " + bundle.getString(key));
				
				
					try {
						// ExtraInfo is a JSON object written as a string inside the extra's JSON,
						// so it is read with optString and parsed a second time.
						JSONObject jsonToJpush = new JSONObject(bundle.getString(key));
			 	    	// Any parsing failure below goes to the catch at the end. Fields assigned
			 	    	// before the failure keep their new values, and the rest keep those of an
			 	    	// earlier push.
			 	    	JSONObject jsonObjectExtraInfo = new JSONObject(jsonToJpush.optString("ExtraInfo"));
			 	    	mJpushExtraInfo.Androidpath = jsonObjectExtraInfo.optString("Androidpath");
			 	    	mJpushExtraInfo.LuckyUrl = jsonObjectExtraInfo.optString("LuckyUrl");
			 	    	// Missing numeric keys become 0 through optInt, and missing string keys
			 	    	// become "" through optString.
			 	    	mJpushExtraInfo.PushInfoId = jsonObjectExtraInfo.optInt("PushInfoId");
			 	    	mJpushExtraInfo.PushId = jsonObjectExtraInfo.optString("PushId");
			 	    	mJpushExtraInfo.PushType = jsonObjectExtraInfo.optInt("PushType");
			 	    	// Checked with isNull, so a push without HeadMasterId keeps the previous
			 	    	// value instead of resetting it to 0.
			 	    	if (!jsonObjectExtraInfo.isNull("HeadMasterId")) {
							HeadMasterId = jsonObjectExtraInfo.optInt("HeadMasterId");
						}
			 	    	// The contest fields are written into the existing mokaoInfo object; a
			 	    	// push without ExamFightInfo leaves the previous contest data in place.
			 	    	if(!jsonObjectExtraInfo.isNull("ExamFightInfo")){
			 	    		JSONObject MoKhoJson = jsonObjectExtraInfo.optJSONObject("ExamFightInfo");
			 	    		mJpushExtraInfo.mokaoInfo.BeginDate = MoKhoJson.optLong("BeginDate");
			 	    		mJpushExtraInfo.mokaoInfo.EndDate = MoKhoJson.optLong("EndDate");
			 	    		mJpushExtraInfo.mokaoInfo.ExamName = MoKhoJson.optString("ExamName");
			 	    		mJpushExtraInfo.mokaoInfo.ExamFightID = MoKhoJson.optInt("ExamFightID");
			 	    		mJpushExtraInfo.mokaoInfo.SubjectId = MoKhoJson.optInt("SubjectId");
			 	    		mJpushExtraInfo.mokaoInfo.HadEntry = MoKhoJson.optBoolean("HadEntry");
			 	    		mJpushExtraInfo.mokaoInfo.HadSubmitPager = MoKhoJson.optBoolean("HadSubmitPager");
			 	    		mJpushExtraInfo.mokaoInfo.IsIndexTip = MoKhoJson.optBoolean("IsIndexTip"); 
			 	    		mJpushExtraInfo.mokaoInfo.PaperId = MoKhoJson.optInt("PaperId");
			 	    		mJpushExtraInfo.mokaoInfo.ExamTimeTip = MoKhoJson.optString("ExamTimeTip"); //提示时间
			 	    	}
			 	    	if(!jsonObjectExtraInfo.isNull("WebcastCourse")){
			 	    		Log.v("LivePlay","jsonObjectExtraInfo :: " + jsonObjectExtraInfo.toString());
			 	    		JSONObject WebcastCourse = jsonObjectExtraInfo.optJSONObject("WebcastCourse");
			 	    		
			 	    		// Any nonzero IsDefauleShowVideo means true, and a missing key reads
			 	    		// as 0 and so false.
			 	    		if (WebcastCourse.optInt("IsDefauleShowVideo") == 0) {
								
			 	    			mJpushExtraInfo.livePlayInfo.setDefauleShowVideo(false);
							} else {
								
								mJpushExtraInfo.livePlayInfo.setDefauleShowVideo(true);
							}
			 	    		
			 	    		mJpushExtraInfo.livePlayInfo.setDomain(WebcastCourse.optString("Domain"));
			 	    		mJpushExtraInfo.livePlayInfo.setNumber(WebcastCourse.optString("Number"));
			 	    		mJpushExtraInfo.livePlayInfo.setJoinpwd(WebcastCourse.optString("Joinpwd"));
			 	    		mJpushExtraInfo.livePlayInfo.setShortSlogan(WebcastCourse.optString("ShortSlogan"));
			 	    		// If CourseInfo is missing, the next line throws on a null object and
			 	    		// the catch absorbs it. The remaining live fields, including PushId
			 	    		// and VodLive, then keep their earlier values.
			 	    		JSONObject JsonCourseInfo = WebcastCourse.optJSONObject("CourseInfo");
			 	    		mJpushExtraInfo.livePlayInfo.setSectionId(JsonCourseInfo.optString("SectionId"));
			 	    		mJpushExtraInfo.livePlayInfo.setTeacherId(JsonCourseInfo.optString("TeacherId"));
			 	    		mJpushExtraInfo.livePlayInfo.setCourseID(JsonCourseInfo.optInt("CourseId"));
			 	    		mJpushExtraInfo.livePlayInfo.setTeacherName(JsonCourseInfo.optString("TeacherName"));
			 	    		mJpushExtraInfo.livePlayInfo.setDataStartTime(JsonCourseInfo.optLong("StartTimestamp"));
			 	    		mJpushExtraInfo.livePlayInfo.setDataEndTime(JsonCourseInfo.optLong("EndTimestamp"));
			 	    		mJpushExtraInfo.livePlayInfo.masterId = JsonCourseInfo.optInt("HeadMasterId");
			 	    		// Copies the push id into the live info so createJsonArray can record
			 	    		// it with the course.
			 	    		mJpushExtraInfo.livePlayInfo.PushId = mJpushExtraInfo.PushId;
			 	    		
			 	    		// Follows the same rule as IsDefauleShowVideo: 0 or a missing key
			 	    		// gives false, any other value true.
			 	    		if (WebcastCourse.optInt("VodLive") == 0) {
								
			 	    			mJpushExtraInfo.livePlayInfo.setVodLive(false);
							} else {
								
								mJpushExtraInfo.livePlayInfo.setVodLive(true);
							}
			 	    		
			 	    	}
			 	    	// Fills the shared allLiveVodInfo, which the LiveVodDetail case later
			 	    	// passes to the course detail screen.
			 	    	if (!jsonObjectExtraInfo.isNull("VipCourseInfo")) {
			 	    		JSONObject JSONObjectAllLive = jsonObjectExtraInfo.optJSONObject("VipCourseInfo");
			 	    		allLiveVodInfo.setBeginCourseDateStr(JSONObjectAllLive.optString("BeginCourseDateStr"));
			 	    		allLiveVodInfo.setBuyInfo(JSONObjectAllLive.optString("BuyInfo"));
			 	    		allLiveVodInfo.setCourseName(JSONObjectAllLive.optString("CourseName"));
			 	    		allLiveVodInfo.setCoursePrice(JSONObjectAllLive.optString("CoursePrice"));
			 	    		allLiveVodInfo.setCourseQuantityStr(JSONObjectAllLive.optString("CourseQuantityStr"));
			 	    		allLiveVodInfo.setEndCourseDateStr(JSONObjectAllLive.optString("EndCourseDateStr"));
			 	    		allLiveVodInfo.setEndSaleDateStr(JSONObjectAllLive.optString("EndSaleDateStr"));
			 	    		allLiveVodInfo.setSaleInfo(JSONObjectAllLive.optString("SaleInfo"));
			 	    		allLiveVodInfo.setWebcastCourseId(JSONObjectAllLive.optString("WebcastCourseId"));
			 	    		allLiveVodInfo.setBuyInfoColor(JSONObjectAllLive.optString("BuyInfoColor"));
			 	    		allLiveVodInfo.setEndSaleDateStrColor(JSONObjectAllLive.optString("EndSaleDateStrColor"));
						}
			 	    	
			 	    	Log.v(TAG,"printBundle :: ShortSlogan = " + mJpushExtraInfo.livePlayInfo.getShortSlogan());
					} catch (Exception e) {
						// Exceptions are only printed and logged, so onReceive goes on with
						// whatever state parsing managed to reach.
						e.printStackTrace();
						Log.v(TAG,"printBundle :: Exception e = " + e.toString());
					}  
			 	    
		        	
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		// The returned text is used only for the log line in onReceive.
		return sb.toString();
	}
	
	//判断程序是否在运行 是否在最前端
	 private boolean isRunningForeground(Context context) {
		    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    // Only the topmost task is checked; an empty list counts as not in front, and newer Android
		    // versions may return only the caller's own tasks.
		    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		    if (tasks.isEmpty()) {
		        return false;
		    }
		    // The app counts as in front only when the top activity of the top task belongs to
		    // this app's own package.
		    ComponentName cn = tasks.get(0).topActivity;
		    String currentPackageName = cn.getPackageName();
		    if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
		        return true;
		    }

		    return false;
		}


	
}
