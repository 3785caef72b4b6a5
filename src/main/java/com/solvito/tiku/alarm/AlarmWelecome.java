/*
 * Alarm screen that, while in front, turns the display on and holds off the lock screen, shows the
 * clock, a random study slogan and a snooze notice, and lets the user either go study or snooze
 * for five minutes. A worker thread ticks about once a second into mAlarmHandler on the main
 * thread. Each tick refreshes the clock, silences the ring after 40 ticks, and starts sound or
 * vibration when the stored ExamApplication timer alarm's minute comes round. The player,
 * vibrator, stored alarm, snooze list and notification manager are static state shared through
 * ExamApplication and AlarmReceiver. setNotify posts the notification that reopens this screen.
 */
package com.solvito.tiku.alarm;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class AlarmWelecome extends BaseActivity implements View.OnClickListener {
	private TextView mTvAlarmTime;
	private TextView mTvMinesAfter;
	private Button mBtnAlarmLater;
	private Button mBtnAlarmDo;
	/**
	 * Set only by the snooze button; it keeps onDestroy from clearing the alarm that setNotify has
	 * just stored.
	 */
	private boolean IsLaterBtn = false;
	/**
	 * Loop flag for the ticker thread; onDestroy clears it so the loop ends after its current
	 * one-second sleep.
	 */
	private boolean bAlarm = true;
	private PowerManager pm;
	PowerManager.WakeLock wakeLock;
	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	private TextView mTvRandom;
	private List<String> list;
	/**
	 * Created without a Looper, so it runs on the thread that builds the activity, the main
	 * thread, and may touch views; it gets one empty message per tick from AlarmThread.
	 */
	private Handler mAlarmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			mTvAlarmTime.setText(getAlarmFormat(Calendar.getInstance().get(
					Calendar.HOUR_OF_DAY))
					+ ":"
					+ getAlarmFormat(Calendar.getInstance().get(Calendar.MINUTE)));

			// With ticks about a second apart, a ring that began at AlarmNumber 0 is stopped after
			// roughly 40 seconds; on a device with a vibrator this check passes even when no
			// player exists.
			if (ExamApplication.mediaPlayer != null
					|| ExamApplication.mVibrator.hasVibrator()) {
				if (AlarmNumber >= 40) {
					AlarmNumber = 0;
					stopAlarm();
				}
			}

			// Only the minute is compared, not the hour, so a stored alarm for 09:05 matches at
			// any hh:05.
			if (ExamApplication.getTimerAlarm() != null
					&& ExamApplication.getTimerAlarm().Minute == Calendar
							.getInstance().get(Calendar.MINUTE)) {
				// Restarting the counter gives the new ring its full 40 ticks.
				AlarmNumber = 0;
				mTvMinesAfter.setVisibility(View.GONE);
				mBtnAlarmLater.setVisibility(View.VISIBLE);
				if (ExamApplication.getTimerAlarm().state) {
					// A true state means sound: any old player is released first so only one
					// plays, and exceptions from create or start are ignored, leaving the alarm
					// silent.
					try {
						if (ExamApplication.mediaPlayer != null) {
							ExamApplication.mediaPlayer.release();
						}
						ExamApplication.mediaPlayer = MediaPlayer.create(
								AlarmWelecome.this, R.raw.wantiku1);
						ExamApplication.mediaPlayer.setLooping(true);
						ExamApplication.mediaPlayer.start();
					} catch (Exception ex) {

					}
				} else {
					// Off/on durations in milliseconds, repeated from index 0 until stopAlarm
					// calls cancel().
					ExamApplication.mVibrator.vibrate(new long[] { 300, 200,
							300, 200, 200, 100 }, 0);
				}
				// With later false, setNotify passes null to settAlarm and posts the plain
				// reminder text instead of a snooze time.
				TimerAlarm tAlarm = new TimerAlarm();
				setNotify(AlarmWelecome.this, tAlarm, false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(2);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_alarm_welecome);
		hideTitleView();
		mTvAlarmTime = (TextView) findViewById(R.id.Tv_alarmtime);
		mBtnAlarmLater = (Button) findViewById(R.id.btn_alarm_later);
		mBtnAlarmDo = (Button) findViewById(R.id.btn_do_papers);
		mTvMinesAfter = (TextView) findViewById(R.id.tv_mines_after);
		mBtnAlarmLater.setOnClickListener(this);
		mBtnAlarmDo.setOnClickListener(this);
		mTvRandom=(TextView) findViewById(R.id.Tv_alarm_random);
		list=new ArrayList<String>();
		list.add("向学霸致敬！");
		list.add("从现在起，做个安静的扫地僧。");
		list.add("千万不要自己骗自己哦~");
		list.add("先做再说，远离拖延。");
		list.add("每天刷几题，考试不再难！");
		list.add("明日何其多，现在行动吧！");
		list.add("亲~制定个学习计划吧~");
		list.add("今天的目标是刷多少题呢？");
		list.add("你必须非常努力，才能看起来毫不费力。");
		list.add("心有多大，舞台就有多大。");
		list.add("人生没有彩排，每天都是现场直播。");
		list.add("业精于勤，荒于嬉。");
		list.add("行动是治愈拖延的良药。");
		list.add("志存当高远，一起来刷题！");
		// nextInt(size) yields 0 to 13, so any of the 14 slogans can appear on each launch.
		mTvRandom.setText(list.get(new Random().nextInt(list.size())));

		TvAlarmTime();
		AlarmThread();
	}

	public void unlockScreen() {
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		// The lock screen stays disabled until onPause calls reenableKeyguard.
		keyguardLock = keyguardManager.newKeyguardLock("");

		keyguardLock.disableKeyguard();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it lit
		// briefly after release. Each onResume makes a new lock, and onPause releases the one held
		// in the field.
		wakeLock = pm.newWakeLock(
				(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE),
				"SimpleTimer");
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}

	}

	/**
	 * Static, so one receiver is shared across instances; non-null means it is registered.
	 */
	private static com.solvito.tiku.alarm.HomeWatcherReceiver mHomeKeyReceiver = null;

	/**
	 * Registers once; later onResume calls keep the existing receiver until onDestroy
	 * unregisters it.
	 */
	private static void registerHomeKeyReceiver(Context context) {
		if (mHomeKeyReceiver != null) {
			return;
		}
		mHomeKeyReceiver = new com.solvito.tiku.alarm.HomeWatcherReceiver();
		final IntentFilter homeFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Because of the permission argument, only broadcasters that hold it reach this receiver.
		context.registerReceiver(mHomeKeyReceiver, homeFilter,
				"com.solvito.custom.permission", null);
	}

	/**
	 * 取消注册Home键广播
	 */
	private static void unregisterHomeKeyReceiver(Context context) {
		if (null != mHomeKeyReceiver) {
			context.unregisterReceiver(mHomeKeyReceiver);
			// Clearing the field lets the next onResume register again.
			mHomeKeyReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and pairs with the release in onPause.
		unlockScreen();
		registerHomeKeyReceiver(AlarmWelecome.this);
	}

	private void AlarmThread() {
		new Thread() {
			public void run() {
				super.run();
				while (bAlarm) {
					Utils.sleep(1000);
					// The worker thread bumps AlarmNumber here, and the handler on the main thread
					// reads and resets it.
					AlarmNumber = AlarmNumber + 1;
					mAlarmHandler.sendEmptyMessage(0);
				}
			};
		}.start();
	}

	/**
	 * Sets the screen's first state: with a stored alarm at Hour 9, Minute 5, the notice reads
	 * 将在09:05再次提醒您 and the later button hides. If the current minute is already 5, the button
	 * shows again, as it also does when no alarm is stored.
	 */
	private void TvAlarmTime() {
		mTvAlarmTime.setText(getAlarmFormat(Calendar.getInstance().get(
				Calendar.HOUR_OF_DAY))
				+ ":"
				+ getAlarmFormat(Calendar.getInstance().get(Calendar.MINUTE)));
		if (ExamApplication.getTimerAlarm() != null) {
			mTvMinesAfter.setText("将在"
					+ getAlarmFormat(ExamApplication.getTimerAlarm().Hour)
					+ ":"
					+ getAlarmFormat(ExamApplication.getTimerAlarm().Minute)
					+ "再次提醒您");
			mTvMinesAfter.setVisibility(View.VISIBLE);
			mBtnAlarmLater.setVisibility(View.GONE);
		} else {
			mTvMinesAfter.setVisibility(View.GONE);
			mBtnAlarmLater.setVisibility(View.VISIBLE);
		}
		if (ExamApplication.getTimerAlarm() != null) {
			if (ExamApplication.getTimerAlarm().Minute == Calendar
					.getInstance().get(Calendar.MINUTE)) {
				mTvMinesAfter.setVisibility(View.GONE);
				mBtnAlarmLater.setVisibility(View.VISIBLE);
			}
		} else {
			mTvMinesAfter.setVisibility(View.GONE);
			mBtnAlarmLater.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_do_papers:
			// Silencing first keeps the ring from carrying into the next screen.
			stopAlarm();
			// While JHomeLive is set, no screen is started and this activity just closes.
			if (!ExamApplication.JHomeLive) {
				if (ExamApplication.getLogined()) {
					intent = new Intent();
					intent.setClassName(AlarmWelecome.this,
							"com.solvito.newer.tiku.test_activity.HomeActivity");
					startActivity(intent);
				} else {
					IntentUtil.startLoginPhoneActivity(this);
				}
			}
			if (AlarmReceiver.mNotificationManager != null) {
				AlarmReceiver.mNotificationManager.cancelAll();
			}
			finish();
			overridePendingTransition(R.anim.animation,
					R.anim.animation_right_out);
			break;

		case R.id.btn_alarm_later:
			stopAlarm();
			TimerAlarm tAlarm = new TimerAlarm();
			// 300000 ms is five minutes, and Date wraps past midnight, so 23:58 gives Hour 0,
			// Minute 3.
			Date afterDate = new Date(new Date().getTime() + 300000);

			tAlarm.Hour = afterDate.getHours();
			tAlarm.Minute = afterDate.getMinutes();
			tAlarm.isAlarm = true;
			tAlarm.state = getIntent().getBooleanExtra("State", true);
			// The whole list is saved as comma-separated H:M:isAlarm:State items, e.g.
			// 9:5:true:true; minutes are not zero-padded here.
			ExamApplication.listLaterAlarm.add(tAlarm);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < ExamApplication.listLaterAlarm.size(); i++) {
				sb.append(ExamApplication.listLaterAlarm.get(i).Hour + ":"
						+ ExamApplication.listLaterAlarm.get(i).Minute + ":"
						+ ExamApplication.listLaterAlarm.get(i).isAlarm + ":"
						+ getIntent().getBooleanExtra("State", true) + ",");
			}
			// The list holds at least the entry just added, so the builder is never empty and
			// dropping its last character removes only the trailing comma.
			String str = sb.toString().substring(0, sb.toString().length() - 1);

			MySharedPreferences.getMySharedPreferences(AlarmWelecome.this)
					.setValue("alarmlater", str);

			IsLaterBtn = true;

			// With later true, setNotify stores tAlarm through settAlarm; TvAlarmTime and the
			// handler read that stored alarm back.
			setNotify(AlarmWelecome.this, tAlarm, true);
			finish();
			overridePendingTransition(R.anim.animation,
					R.anim.animation_right_out);
			break;

		default:
			break;
		}
	}

	public void setNotify(Context context, TimerAlarm tAlarm, boolean later) {
		String ns = Context.NOTIFICATION_SERVICE;
		if (AlarmReceiver.mNotificationManager == null) {
			AlarmReceiver.mNotificationManager = (NotificationManager) context
					.getSystemService(ns);
		}
		// Clearing first and posting under id 1 leaves this code with one alarm notification at a
		// time.
		AlarmReceiver.mNotificationManager.cancelAll();
		int icon = com.gensee.rtlib.R.drawable.ic_launcher;
		CharSequence tickerText = context.getResources().getString(
				R.string.app_name);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_NO_CLEAR;

		CharSequence contentTitle = context.getResources().getString(
				R.string.app_name);
		CharSequence contentText;
		if (later) {
			contentText = "将在" + getAlarmFormat(tAlarm.Hour) + ":"
					+ getAlarmFormat(tAlarm.Minute) + " 再次提醒您";
			ExamApplication.settAlarm(tAlarm);
		} else {
			contentText = "亲，再不学习就老了！";
			ExamApplication.settAlarm(null);
		}
		// Tapping reopens this activity with the alarm's time and state; SINGLE_TOP reuses an
		// instance already on top instead of stacking another.
		Intent notificationIntent = new Intent(context, AlarmWelecome.class);
		notificationIntent.putExtra("Hour", tAlarm.Hour);
		notificationIntent.putExtra("Minute", tAlarm.Minute);
		notificationIntent.putExtra("State", tAlarm.state);
		notificationIntent.putExtra("isFromNotify", true);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		Notification.Builder builder = new Notification.Builder(context);

		builder.setSmallIcon(icon);
		builder.setTicker(contentTitle);
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentText);
		builder.setWhen(System.currentTimeMillis());
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentIntent(contentIntent);
		notification = builder.build();

		AlarmReceiver.mNotificationManager.notify(1, notification);
	}

	/**
	 * Zero-pads 0 to 9 to two digits: 7 gives 07, while 12 stays 12.
	 */
	private String getAlarmFormat(int value) {
		String formatValue = "";
		if (value < 10) {
			formatValue = "0" + value;
		} else {
			formatValue = "" + value;
		}
		return formatValue;
	}

	public void stopAlarm() {
		if (ExamApplication.mVibrator.hasVibrator()) {
			ExamApplication.mVibrator.cancel();
		}

		if (ExamApplication.mediaPlayer != null
				&& ExamApplication.mediaPlayer.isPlaying()) {
			ExamApplication.mediaPlayer.stop();
			// Releasing and then nulling the shared player lets the handler's null checks see that
			// nothing is playing.
			ExamApplication.mediaPlayer.release();
			ExamApplication.mediaPlayer = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock != null) {
			wakeLock.release();
		}
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
		}
	}

	/**
	 * super is not called, so Back only silences the alarm and the activity stays open.
	 */
	@Override
	public void onBackPressed() {
		stopAlarm();
	}

	@Override
	protected void onStop() {
		// Leaving the screen stops the ring only when ExamApplication's HomeKeyState flag is set.
		if (ExamApplication.HomeKeyState) {
			stopAlarm();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unless the user snoozed, closing clears the stored alarm.
		if (!IsLaterBtn) {
			ExamApplication.settAlarm(null);
		}
		stopAlarm();
		// Ends the ticker loop, resets HomeKeyState for the next alarm and lets go of the shared
		// receiver.
		bAlarm = false;
		ExamApplication.HomeKeyState = false;
		unregisterHomeKeyReceiver(AlarmWelecome.this);

	}

	/**
	 * Counts ticks since start or since the last ring began; the handler compares it with 40.
	 */
	private int AlarmNumber = 0;
}
