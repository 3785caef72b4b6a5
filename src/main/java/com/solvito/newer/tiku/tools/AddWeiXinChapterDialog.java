/*
 * Dialog that shows a teacher's avatar, name and WeChat ID from a HeadMasterInfo, counts down
 * eight seconds, then dismisses itself and calls Listener.onAddWeiXin; submit does the same
 * immediately. The close button only dismisses. The constructor builds the views, starts a
 * one-second java.util.Timer and shows the dialog; each tick is posted to TimerHandler so the
 * countdown text changes on the UI thread. The dismiss listener stops the timer and drops queued
 * ticks whichever way the dialog closes.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.info.HeadMasterInfo;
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

public class AddWeiXinChapterDialog extends Dialog implements View.OnClickListener {
	public interface Listener {
		public void onAddWeiXin();
	}

	private Context mContext;
	private TextView submit, time, weixin_hao, teacher_name;
	private CircleImageView head;
	private ImageView close;
	/**
	 * Must be non-null: initView reads its avatar, name and WeChat fields during construction.
	 */
	private HeadMasterInfo mHeadMasterInfo;
	private int source;
	private int n = 8;
	private Timer mTimer;
	private Listener mListener;

	public AddWeiXinChapterDialog(Context context, HeadMasterInfo info,
			int source, Listener mListener) {
		super(context, R.style.upgrade_dialog);
		this.mHeadMasterInfo = info;
		this.mListener = mListener;
		this.source = source;
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		setContentView(R.layout.add_weixin_chapter_dialog);
		setCanceledOnTouchOutside(true);
		initView();
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mTimer != null) {
					mTimer.cancel();
				}
				if (TimerHandler != null) {
					TimerHandler.removeCallbacksAndMessages(null);
				}
			}
		});
		// The timer starts after initView, so time already refers to the view the first tick
		// writes to.
		mTimer = createTimer();
		show();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(this);
		head = (CircleImageView) findViewById(R.id.head);
		String url = "";
		// A null or empty avatar leaves url as an empty string; otherwise surrounding whitespace
		// is trimmed before loading.
		if (!TextUtils.isEmpty(mHeadMasterInfo.avatar)) {
			url = mHeadMasterInfo.avatar.trim();
		}
		ExamApplication.imageLoader.displayImage(url, head, Utils.optionshead);
		teacher_name = (TextView) findViewById(R.id.teacher_name);
		teacher_name.setText(mHeadMasterInfo.masterName);
		time = (TextView) findViewById(R.id.time);
		weixin_hao = (TextView) findViewById(R.id.weixin_hao);
		weixin_hao.setText(mHeadMasterInfo.weChat);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			// The dismiss listener cancels the timer, so closing here stops the countdown and does
			// not itself call onAddWeiXin.
			dismiss();
			break;
		case R.id.submit:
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
	 * As a field initializer it exists before init runs; it binds to the Looper of the thread that
	 * builds the dialog.
	 */
	Handler TimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 定时器
			case 0:
				// Trace: n=8 shows "8s" when the dialog appears, each second lowers it, and the
				// ninth tick, about eight seconds in, sees 0 and finishes.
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
		// Below this fixed API level only a toast appears and WeChat is not started.
		boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(mContext, "V4_open_wexin");
			// The teacher's masterId is passed along with the constant 2.
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");

			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			mContext.startActivity(intent);

		}
	}

	/**
	 * 定时器
	 */
	private Timer createTimer() {
		// Resetting here makes each new timer count the full eight seconds.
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
