/*
 * Copies a teacher's chat ID from HeadMasterInfo to the clipboard, shows it, and counts down eight
 * seconds before calling the listener's onAddWeiXin; the add button calls it at once. The
 * constructor shows the dialog itself and starts a Timer. The Timer's ticks are posted to
 * TimerHandler, so the countdown text changes on the thread that built the dialog. Every dismissal
 * stops the countdown. Separately, unLockSucess runs a server check; success produces a toast and
 * an EventBus message, and failure produces a KaoBaUnlockDialog2.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 复制老师微信号并引导添加微信的弹框（倒计时结束后自动跳转）
 */
public class KaoBaUnlockDialog1 extends Dialog implements View.OnClickListener {
	private TextView btn_add_wenxin;
	private Context mContext;
	private HeadMasterInfo mHeadMasterInfo;
	private TextView time;//时间倒计时
	private Timer mTimer;
	private static final int SUCESS = 1;
	private static final int FAILED = 2;
	private TextView weixin_hao;
	private TextView cancel;

	private Listener1 mListener1;

	public interface Listener1 {
		/**
		 * 调微信
		 */
		void onAddWeiXin();
	}


	public KaoBaUnlockDialog1(Context context, HeadMasterInfo info,Listener1 listener1) {
		super(context, R.style.upgrade_dialog);
		mHeadMasterInfo=info;
		mListener1=listener1;
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.kaoba_view_unlock1_dialog);
		setCanceledOnTouchOutside(true);
		initView();
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				// Stops future ticks and removes any already queued, so a tick that arrives after
				// dismissal cannot call onAddWeiXin again.
				if (mTimer != null) {
					mTimer.cancel();
				}
				if (TimerHandler != null) {
					TimerHandler.removeCallbacksAndMessages(null);
				}
			}
		});
		// The ticks go to TimerHandler, a field initializer, which already exists by the time the
		// constructor body reaches init.
		mTimer=createTimer();
		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		// The ID is copied before the dialog is shown, so it is on the clipboard even if the user
		// closes the dialog at once.
		cmb.setText(mHeadMasterInfo.weChat);
		show();
	}

	private void initView() {
		btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
		time = (TextView) findViewById(R.id.time);
		weixin_hao=(TextView)findViewById(R.id.weixin_hao);
		weixin_hao.setText(mHeadMasterInfo.weChat);
		btn_add_wenxin.setOnClickListener(this);
		cancel=(TextView)findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_add_weixin:
				if (mTimer != null) {
					mTimer.cancel();
				}
				if (TimerHandler != null) {
					TimerHandler.removeCallbacksAndMessages(null);
				}
				dismiss();
				// dismiss runs first, so the dismiss listener has already cleared the countdown
				// when the callback starts.
				if(mListener1!=null){
					mListener1.onAddWeiXin();
				}
				break;
			case R.id.cancel:
				dismiss();
				break;
		}
	}


	public void unLockSucess() {
		Utils.executeTask(new VerifyRunnable());
	}

	class VerifyRunnable implements Runnable {

		@Override
		public void run() {
			// The unlock counts as successful only when MsgCode is 1; any other code, a body that
			// is not JSON, or an exception all lead to FAILED.
			String url = mContext.getString(R.string.Url_kbjt_Unlock, "3");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject object = new JSONObject(content);
				if (object.optInt("MsgCode") == 1) {
					mHandler.sendEmptyMessage(SUCESS);
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}
		}
	}

	/**
	 * Created on the thread that builds the dialog, so the results VerifyRunnable posts are
	 * handled there; on FAILED the new dialog is kept in ExamApplication.kaobaUnlockDialog2.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUCESS:
					MyToast.show(mContext, "解锁成功", 1000);
					EventBus.getDefault().post(new KaoBaEventBusMsg(1, 1, "", ""));
					break;
				case FAILED:
					ExamApplication.kaobaUnlockDialog2 = new KaoBaUnlockDialog2(mContext);
					ExamApplication.kaobaUnlockDialog2.show();
					break;
			}
		}

	};

	private int n = 8;//倒计时秒数
	Handler TimerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Trace: the first tick, at delay 0, shows "8s" and leaves n at 7. Ticks one
				// second apart then show 7 down to 1. The ninth tick, about eight seconds in,
				// finds n at 0 and closes the dialog.
				if (n == 0) {
					mTimer.cancel();
					dismiss();
					if(mListener1!=null){
						mListener1.onAddWeiXin();
					}
				} else {
					time.setText(n + "s");
					n--;
				}
			}
		}
	};

	private Timer createTimer() {
		// Resets n so every new timer counts down from 8.
		n=8;
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);
		return timer;
	}


}
