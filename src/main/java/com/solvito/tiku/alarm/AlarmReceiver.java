/*
 * Reacts to each alarm broadcast by checking the current hour, minute and second against alarm
 * lists held statically in ExamApplication. When an entry matches and the app is not in front, it
 * starts a looping sound or a vibration; it then posts a message to mHandler, which either opens
 * AlarmWelecome and posts a reminder (background) or only posts the reminder (foreground). Each
 * call also broadcasts a mock-exam start intent when the saved BeginDate equals the current second
 * and the app's state flags allow it. It posts a TestGodActivity notification once the configured
 * number of hours has passed since the last recorded time. A static NotificationManager is shared,
 * with notification ids 1, 2 and 3 for the three kinds.
 */
package com.solvito.tiku.alarm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.TestGodActivity;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.wantiku.R;

import java.util.Calendar;
import java.util.List;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Fetched lazily by whichever notify method runs first and shared by all receiver instances.
	 */
	public static NotificationManager mNotificationManager;
	/**
	 * Set at the start of onReceive; mHandler and the LivePlayInfo setNotify read it, so they
	 * depend on onReceive having run on this instance.
	 */
	private Context context = null;
	private TimerAlarm tAlarm = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		int hour;
		int minute;
		int secends;
		hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		minute = Calendar.getInstance().get(Calendar.MINUTE);
		secends = Calendar.getInstance().get(Calendar.SECOND);

		// Probe entry for the current time; contains and indexOf below match it against stored
		// alarms through TimerAlarm.equals.
		tAlarm = new TimerAlarm();
		tAlarm.Hour = hour;
		tAlarm.Minute = minute;
		tAlarm.Seconds = secends;
		tAlarm.isAlarm = true;
		tAlarm.state = true;
		
		// A hit in listAlarm is handled first; the same time is also removed from listLaterAlarm
		// so that later entry is dropped.
		if(ExamApplication.listAlarm.contains(tAlarm)){
			// 1.如果还有后续闹铃
			if(ExamApplication.listLaterAlarm.contains(tAlarm)){
				ExamApplication.listLaterAlarm.remove(tAlarm);
			}
			// The stored entry, not the probe, is used from here on, so its own state decides
			// between sound and vibration.
			TimerAlarm timerAlarm = ExamApplication.listAlarm.get(ExamApplication.listAlarm.indexOf(tAlarm));
			
			// Sound or vibration starts only when the app is not in front. Any previous player is
			// released before a new looping one replaces it, so ExamApplication.mediaPlayer holds
			// at most one playing player.
			if(!isRunningForeground(context)){
				if (timerAlarm.state) {
					try{
						if (ExamApplication.mediaPlayer != null) {
							ExamApplication.mediaPlayer.release();
						}
						ExamApplication.mediaPlayer = MediaPlayer.create(context, R.raw.wantiku1);
						ExamApplication.mediaPlayer.setLooping(true);
						ExamApplication.mediaPlayer.start();
					}catch(Exception e){
						
					}
				} else {
					// Repeat index 0 makes the whole pattern repeat from its first element until
					// the vibration is cancelled.
					ExamApplication.mVibrator.vibrate(new long[]{ 300, 200, 300, 200, 200, 100}, 0);
				}
			}
			Message msg = new Message();
			
			// what 1 (foreground) leads only to a notification; what 0 (background) opens
			// AlarmWelecome and then notifies.
			if (isRunningForeground(context))
				msg.what = 1;
			else
				msg.what = 0;
			msg.obj = timerAlarm;
			mHandler.sendMessage(msg);
			
		}else if(ExamApplication.listLaterAlarm.contains(tAlarm)){
			TimerAlarm timerAlarm = ExamApplication.listLaterAlarm.get(ExamApplication.listLaterAlarm.indexOf(tAlarm));
			// Lists the pending later alarms as hour:minute:isAlarm:state, comma-joined with the
			// trailing comma trimmed; for example, entries 8:30 and 9:0 give
			// "8:30:true:true,9:0:true:false".
			StringBuilder str = new StringBuilder();
			for (int i = 0; i < ExamApplication.listLaterAlarm.size(); i++) {
				str.append(ExamApplication.listLaterAlarm.get(i).Hour + ":"
						+ ExamApplication.listLaterAlarm.get(i).Minute + ":"
						+ ExamApplication.listLaterAlarm.get(i).isAlarm + ":"
						+ ExamApplication.listLaterAlarm.get(i).state + ",");
			}
			String result = str.toString();
			if (result.length() > 1)
				result = result.substring(0, result.toString().length() - 1);
			
			if(!isRunningForeground(context)){
				if (timerAlarm.state) {
					try{
						if (ExamApplication.mediaPlayer != null) {
							ExamApplication.mediaPlayer.release();
						}
						ExamApplication.mediaPlayer = MediaPlayer.create(context, R.raw.wantiku1);
						ExamApplication.mediaPlayer.setLooping(true);
						ExamApplication.mediaPlayer.start();
					}catch(Exception e){
						
					}
				} else {
					ExamApplication.mVibrator.vibrate(new long[]{ 300, 200, 300, 200, 200, 100}, 0);
				}
			}
			Message msg = new Message();
			
			if (isRunningForeground(context))
				msg.what = 1;
			else
				msg.what = 0;
			msg.obj = timerAlarm;
			mHandler.sendMessage(msg);
			// The later alarm is removed after it fires, so each later entry rings once.
			ExamApplication.listLaterAlarm.remove(tAlarm);
			
		}

		// BeginDate is compared in whole seconds since the epoch (currentTimeMillis / 1000); this
		// block only logs the seconds remaining.
		if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()) != null) {
			Log.v("AlarmDount", "BeginDate :: "
					+ PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate);
			Log.v("AlarmDount", "currentTimeMillis :: " + System.currentTimeMillis() / 1000);
			long alarmDount = PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate
					- System.currentTimeMillis() / 1000;
			Log.v("AlarmDount", "alarmDount :: " + (alarmDount));
		}

		// Fires only at the exact second of BeginDate, with the app in front, no play, countdown
		// or mock paper in progress, and HadEntry set. Push notifications are cleared before the
		// match broadcast.
		if (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()) != null
				&& (PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()).BeginDate == System
						.currentTimeMillis() / 1000)
				&& isRunningForeground(context) && !ExamApplication.UserInPlay && !ExamApplication.IsInMokaoConutDown
				&& !ExamApplication.IsInMoKaoPaper && ExamApplication.HadEntry) {
			JPushInterface.clearAllNotifications(context);
			Intent matchIntent = new Intent("com.solvito.zhukuai.tiku.MoKao_Match");
			Bundle bundle = new Bundle();
			bundle.putSerializable("MoKaoInfo", PreUserManger.getPreUserManger().getMoKaoInfo("" + ExamApplication.getSubjectID()));
			matchIntent.putExtras(bundle);
			context.sendBroadcast(matchIntent);
		}

		// Frequency is a string of hours, and "0" means off. For example, "1.5" needs 1.5 ×
		// 3,600,000 = 5,400,000 ms since the last time; once that has passed it is reset to "0",
		// so the notification is posted once until the frequency is set again.
		if (!ExamApplication.getFrequency(ExamApplication.getSubjectID()).equals("0")) {
			double dFrequency = Double.parseDouble(ExamApplication.getFrequency(ExamApplication.getSubjectID()));
			long timeLong = Long.parseLong(ExamApplication.getLastBlessTime(ExamApplication.getSubjectID()));
			Log.v("Frequency", "Frequency Diff :: " + (System.currentTimeMillis() - timeLong));
			Log.v("Frequency", "dFrequency * 60 * 60 * 1000 :: " + dFrequency * 60 * 60 * 1000);
			if ((System.currentTimeMillis() - timeLong) >= dFrequency * 60 * 60 * 1000) {
				ExamApplication.setFrequency(ExamApplication.getSubjectID(), "0");
				Log.v("Frequency", "getFrequency-time :: " + ExamApplication.getFrequency(ExamApplication.getSubjectID()));
				setTestGodNotify(ExamApplication.getInstance());
			}
		}
	}

	private void livePlay() {
	}

	/**
	 * Compares the package of the top activity in the most recent task with this app's package; it
	 * returns false when no task is reported.
	 */
	private boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty())
			return false;
		ComponentName cn = tasks.get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName()))
			return true;
		return false;
	}

	/**
	 * Created without a looper argument, so it binds to the looper of the thread that constructs
	 * the receiver; messages sent from onReceive are handled later on that looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Re-broadcasts a LivePlayInfo payload under the live action, using the context saved
			// by onReceive.
			case 273:
				Intent intentResever = new Intent();
				intentResever.setAction("com.solvito.zhukuai.tiku.live.live");
				LivePlayInfo livePlayInfo = (LivePlayInfo) msg.obj;

				Bundle bundle = new Bundle();
				bundle.putSerializable("LivePlayInfo", livePlayInfo);

				intentResever.putExtras(bundle);
				context.sendBroadcast(intentResever);
				break;
			case 0:
				Intent intent = new Intent(ExamApplication.getInstance(), AlarmWelecome.class);
				TimerAlarm tAlarm = (TimerAlarm) msg.obj;
				intent.putExtra("Hour", tAlarm.Hour);
				intent.putExtra("Minute", tAlarm.Minute);
				intent.putExtra("State", tAlarm.state);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ExamApplication.getInstance().startActivity(intent);
				setNotify(ExamApplication.getInstance(), tAlarm);
				// Clears the application's current alarm after AlarmWelecome is started and the
				// reminder is posted.
				ExamApplication.settAlarm(null);
				break;
			case 1:
				setNotify(ExamApplication.getInstance(), (TimerAlarm) msg.obj);
				break;
			}
		};
	};

	/**
	 * Posts notification id 3, which opens TestGodActivity with NEW_TASK and CLEAR_TOP and is
	 * removed when tapped.
	 */
	public void setTestGodNotify(Context context) {
		String ns = Context.NOTIFICATION_SERVICE;
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(ns);
		}

		CharSequence tickerText = context.getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();
		tickerText = "拜考神时间到了！";
		CharSequence contentTitle = tickerText;
		CharSequence contentText = "考神庇佑，考试必过~";
		Intent notificationIntent = new Intent(context, TestGodActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		Notification.Builder builder = new Notification.Builder(context);
		builder.setTicker(tickerText);				//提示在通知栏里显示的标题
		builder.setContentTitle(contentTitle);		//在通知面板中显示的标题
		builder.setContentText(contentText);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(contentIntent);

		Notification notification = builder.getNotification();
		notification.flags|=Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(3, notification);
	}

	/**
	 * cancelAll removes all of the app's notifications, including ids 2 and 3, before id 1 is
	 * posted. The intent carries Hour, Minute and State so AlarmWelecome can show the alarm.
	 */
	public void setNotify(Context context, TimerAlarm tAlarm) {
		String ns = Context.NOTIFICATION_SERVICE;
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(ns);
		}

		mNotificationManager.cancelAll();
		CharSequence tickerText = context.getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();
		tickerText = context.getResources().getString(R.string.app_name);
		CharSequence contentTitle = tickerText;
		CharSequence contentText = "亲，再不学习就老了！";
		Intent notificationIntent = new Intent(context, AlarmWelecome.class);
		notificationIntent.putExtra("Hour", tAlarm.Hour);
		notificationIntent.putExtra("Minute", tAlarm.Minute);
		notificationIntent.putExtra("State", tAlarm.state);
		notificationIntent.putExtra("isFromNotify", false);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		Notification.Builder builder = new Notification.Builder(context);
		builder.setTicker(tickerText);
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentIntent(contentIntent);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(contentIntent);

		Notification notification = builder.getNotification();
		notification.flags|=Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(1, notification);
	}

	/**
	 * Posts notification id 2 that opens PlayerLiveActivity with the LivePlayInfo; it reads the
	 * context field rather than tiKuApplication, so onReceive must have run first.
	 */
	protected void setNotify(ExamApplication tiKuApplication, LivePlayInfo livePlayInfo) {
		String ns = Context.NOTIFICATION_SERVICE;
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(ns);
		}

		mNotificationManager.cancelAll();
		CharSequence tickerText = context.getResources().getString(R.string.app_name);
		long when = System.currentTimeMillis();
		tickerText = context.getResources().getString(R.string.app_name);
		CharSequence contentTitle = tickerText;
		CharSequence contentText = livePlayInfo.getShortSlogan() + "直播马上开始~";
		Intent notificationIntent = new Intent();
		notificationIntent.putExtra("liveinfo", livePlayInfo);
		notificationIntent.setClass(context, PlayerLiveActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification.Builder builder = new Notification.Builder(context);
		builder.setTicker(tickerText);
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentIntent(contentIntent);

		Notification notification = builder.getNotification();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(2, notification);
	}
}
