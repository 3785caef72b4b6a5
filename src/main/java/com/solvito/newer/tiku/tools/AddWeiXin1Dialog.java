/*
 * Dialog that shows a WeChat ID with an eight-second countdown, then dismisses itself and calls
 * Listener.onAddWeiXin; tapping submit does the same at once. The constructor builds the views,
 * starts the timer and shows the dialog. A java.util.Timer ticks every second on its own thread
 * and posts message 0 to TimerHandler, which updates the countdown text and decides when to finish
 * on the UI thread. Dismissing by any route cancels the timer and drops queued ticks.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class AddWeiXin1Dialog extends Dialog implements View.OnClickListener {
	public interface Listener {
		public void onAddWeiXin();
	}

	private Context mContext;
	private TextView submit, time, weixin_hao;
	/**
	 * Seconds left on the countdown; createTimer resets it to 8.
	 */
	private int n = 8;
	private Timer mTimer;
	private int id;
	private int source;
	private String weixin;
	private Listener mListener;

	public AddWeiXin1Dialog(Context context, String weixin, int id,
			int source, Listener mListener) {
		super(context, R.style.upgrade_dialog);
		this.weixin = weixin;
		this.id = id;
		this.source = source;
		this.mListener = mListener;
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setContentView(R.layout.add_weixin1_dialog);
		setCanceledOnTouchOutside(true);
		initView();
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Also runs for a dismiss caused by touching outside, so the timer stops and
				// queued ticks cannot reach the listener after the dialog is gone.
				if (mTimer != null) {
					mTimer.cancel();
				}
				if (TimerHandler != null) {
					TimerHandler.removeCallbacksAndMessages(null);
				}
			}
		});
		mTimer = createTimer();
		show();
	}

	private void initView() {
		time = (TextView) findViewById(R.id.time);
		weixin_hao = (TextView) findViewById(R.id.weixin_hao);
		weixin_hao.setText(weixin);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.submit:
			// Stopping the ticks before dismissing keeps the countdown from calling the listener a
			// second time.
			if (mTimer != null) {
				mTimer.cancel();
			}
			if (TimerHandler != null) {
				TimerHandler.removeCallbacksAndMessages(null);
			}
			dismiss();
			if (mListener != null) {
				mListener.onAddWeiXin();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * As a field initializer it exists before the constructor body calls init, and it binds to the
	 * Looper of the constructing thread, which must therefore have one.
	 */
	Handler TimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 定时器
			case 0:
				// With n starting at 8, ticks show 8s down to 1s, and the ninth tick, about eight
				// seconds after show, dismisses and notifies the listener.
				if (n == 0) {
					mTimer.cancel();
					dismiss();
					if (mListener != null) {
						mListener.onAddWeiXin();
					}

				} else {
					time.setText(n + "s");
					n--;
				}

				break;
			default:
				break;
			}
		}

	};

	private void openWeixin() {
		dismiss();
		WeChatStatisticsUtils.getInstence().execute(mContext, source, 2);
		IWXAPI msgApi = WXAPIFactory.createWXAPI(
				ExamApplication.getInstance(), Keys.APP_ID);
		msgApi.registerApp(Keys.APP_ID);
		// Compares the installed WeChat API level with a fixed threshold; below it only a toast is
		// shown.
		boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(mContext, "V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(id, 2));
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");

			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Required for starting an activity when mContext is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			mContext.startActivity(intent);

		}
	}

	/**
	 * 定时器
	 */
	private Timer createTimer() {
		n = 8;
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);
		return timer;
	}
}
