/*
 * Shows the past-exam unlock prompt with the given head master's WeChat id, then counts down 8
 * seconds before dismissing and calling Listener1.onAddWeiXin. The add-WeChat button does the same
 * at once. A java.util.Timer posts one tick a second to TimerHandler, and the dismiss listener
 * stops both. unLockSucess sends VerifyRunnable to the papers unlock URL. mHandler turns MsgCode 1
 * into ExamApplication.IsPastExamLock, a listener refresh and a centred toast, and any other
 * result into UnlockPastExamDialog2.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UnlockPastExamDialog1 extends Dialog implements View.OnClickListener{

	private Context mContext;
	private HeadMasterInfo mHeadMasterInfo;
	private Timer mTimer;
	private Listener listerner;
	private TextView btn_add_wenxin;
	private TextView mVipFreeLock;
	private TextView time, weixin_hao;
	private boolean mFreeUnlock;
	private Listener1 mListener1;
	private static final int SUCESS = 1;
	private static final int FAILED = 2;
	/**
	 * Bound to the constructing thread's Looper, so both branches touch views there rather than on
	 * VerifyRunnable's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				ExamApplication.IsPastExamLock = 1;
				if(UnlockPastExamDialog1.this.listerner != null) {
					UnlockPastExamDialog1.this.listerner.refresh();
				}
				// Builds a custom toast from R.layout.toast_view and centres it on screen.
				Toast toast = new Toast(UnlockPastExamDialog1.this.getContext());
				toast.setGravity(Gravity.CENTER, 0, 0);
				View layout = LayoutInflater.from(getContext()).inflate(R.layout.toast_view, null);
				TextView textView = (TextView)layout.findViewById(R.id.tv_message_toast);
				textView.setText("解锁成功");
				toast.setView(layout);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				break;
			// Covers any MsgCode other than 1, an unparseable reply and a network exception; the
			// fallback dialog is kept in ExamApplication.unlockPastExamDialog2.
			case FAILED:
				ExamApplication.unlockPastExamDialog2 = new UnlockPastExamDialog2(UnlockPastExamDialog1.this.mContext);
                ExamApplication.unlockPastExamDialog2.show();
				break;
			}
			
		}
	};
	// 倒计时8秒，结束后关闭弹窗
	private int n = 8;
	/**
	 * Trace: the ticks show 8s through 1s and bring n from 8 down to 0. The ninth tick, about 8
	 * seconds in, cancels the timer, dismisses and calls onAddWeiXin.
	 */
	Handler TimerHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (n == 0) {
					mTimer.cancel();
					dismiss();
					if(mListener1 != null){
						mListener1.onAddWeiXin();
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

	/**
	 * All fields are assigned before initView, which reads mHeadMasterInfo and mFreeUnlock, so one
	 * initView call suffices. The window feature must precede setContentView, and show() comes
	 * last.
	 */
	public UnlockPastExamDialog1(Context context, boolean freeUnlock,HeadMasterInfo headMasterInfo,Listener1 listener1) {
		super(context, R.style.upgrade_dialog);
		
		mContext = context;
		mFreeUnlock = freeUnlock;
		mHeadMasterInfo = headMasterInfo;
		mListener1 = listener1;
		
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	  setContentView(R.layout.view_unlock_pastexam1_dialog);
	  setCanceledOnTouchOutside(true);
	  
	  initView();
	  MobclickAgent.onEvent(this.mContext, "huiyuan_jiesuo_tankuang_exposure");
	  WeChatStatisticsUtils.getInstence().execute(mContext, 4, 1);
	  // Removing queued ticks on every kind of close stops a late tick from dismissing again or
	  // calling onAddWeiXin after the dialog is gone.
	  setOnDismissListener(new OnDismissListener() {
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

	    mTimer = createTimer();
	    show();
	}

	private void initView() {
		btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
		btn_add_wenxin.setOnClickListener(this);
		time = (TextView) findViewById(R.id.time);
		weixin_hao = (TextView) findViewById(R.id.weixin_hao);
		// headMasterInfo must be non-null, since its weChat is read directly here.
		weixin_hao.setText(mHeadMasterInfo.weChat);
		mVipFreeLock = (TextView)findViewById(R.id.text_vip_free_lock);
		if (mFreeUnlock) {
			mVipFreeLock.setVisibility(View.VISIBLE);
			mVipFreeLock.setOnClickListener(this);
		}else {
			mVipFreeLock.setVisibility(View.GONE);
		}
	}

	/**
	 * The countdown is stopped before the dismiss, which matches what the last tick does.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_add_weixin:
			MobclickAgent.onEvent(mContext,"verify_add_weixin");	
			if(mTimer != null){
				mTimer.cancel();
			}
			if(TimerHandler != null){
				TimerHandler.removeCallbacksAndMessages(null);
			}
			dismiss();
			if(mListener1 != null){
				mListener1.onAddWeiXin();
			}
			break;
		case R.id.text_vip_free_lock:
			// Opens the membership screen with source 10 and the VIP level that VipUtils gives for
			// privilege 4.
			Intent vip = new Intent(mContext,MemberActivityNew.class);
			vip.putExtra("source", 10);
			vip.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(4));
			mContext.startActivity(vip);
			MobclickAgent.onEvent(this.mContext, "huiyuan_jiesuo_tankuang_click");
			dismiss();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Returns at once, and the result comes later through mHandler, so call setListener beforehand
	 * to receive refresh.
	 */
	public void unLockSucess() {
		Utils.executeTask(new VerifyRunnable());
	}


	public void setListener(Listener listener) {
	  this.listerner = listener;
	}

	class VerifyRunnable implements Runnable {

		@Override
		public void run() {
			String url = mContext.getString(R.string.url_UnlockPapers);
			try {
				HttpDownload hd = new HttpDownload(url);
				String string = hd.getContent();
				JSONObject jObject = new JSONObject(string);
				int status = jObject.optInt("MsgCode");
				// optInt gives 0 for a missing MsgCode, so only an explicit 1, the SUCESS value,
				// counts as success.
				if (status == SUCESS) {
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
	 * 微信公众号开启
	 */
	private void openWeixin() {

		// Uses the past-exam time and pay fields and passes 4 where UnlockDialog1 passes 5. Both
		// fields are set before the WeChat check.
		ExamApplication.mUnlockPastExamTime = System.currentTimeMillis();
		// 付款标识
		ExamApplication.mUnlockPastExamPay = true;
		
		WeChatStatisticsUtils.getInstence().execute(mContext, 4, 2);

		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);

		// 注册到微信
		api.registerApp(Keys.APP_ID);

		// If WeChat reports an API level below this fixed minimum, only the install toast appears.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x21020001;
		if (!isPaySupported) {
			MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(mContext, "V4_open_wexin");

			// 提交微聊统计
			Utils.executeTask(new MasterIdCountRunnable(
					mHeadMasterInfo.masterId, 2));
			// Explicit component for WeChat's launcher; FLAG_ACTIVITY_NEW_TASK allows starting it
			// from a non-Activity Context.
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
	 * n is reset to 8, and ticks start at once and repeat every 1000 ms on the Timer's thread,
	 * which only posts message 0.
	 */
	private Timer createTimer() {
		n = 8;
		Timer timer = new Timer();

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerHandler.sendEmptyMessage(0);
			}
		}, 0, 1000);

		return timer;
	}
	public interface Listener1 {
		 void onAddWeiXin();
	}
	public interface Listener {
		void refresh();
	}


}
