/*
 * Shows a full-screen unlock prompt that displays the head master's WeChat id and copies it to the
 * clipboard, then counts down 8 seconds before closing itself and calling Listener1.onAddWeiXin.
 * The add-WeChat button takes that same path at once. A java.util.Timer ticks once a second and
 * hands each tick to TimerHandler, and the dismiss listener stops both. unLockSucess runs
 * VerifyRunnable, whose result reaches mHandler: success sets ExamApplication.IsLock and calls the
 * refresh Listener, and anything else opens UnlockDialog2.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.http.HttpDownload;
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

public class UnlockDialog1 extends Dialog implements View.OnClickListener{

	private Context mContext;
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
	 * Created without a Looper, this handler is bound to the thread that builds the dialog, so the
	 * view and toast work below runs there and not on VerifyRunnable's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				ExamApplication.IsLock = 1;
				if(UnlockDialog1.this.listerner != null) {
					UnlockDialog1.this.listerner.refresh();
				}
				MyToast.show(mContext,"解锁成功",1000);
				break;
			case FAILED:
				// Reached for any MsgCode other than 1, an unparseable reply or a network
				// exception; the fallback dialog is kept in ExamApplication.unlockDialog2.
				ExamApplication.unlockDialog2 = new UnlockDialog2(UnlockDialog1.this.mContext);
                ExamApplication.unlockDialog2.show();
				break;
			}
			
		}
	};
	// 倒计时8秒，结束后关闭弹窗
	private int n = 8;
	/**
	 * Trace: the first tick shows 8s and leaves n at 7, and later ticks show 7s down to 1s,
	 * leaving n at 0. The ninth tick, about 8 seconds in, cancels the timer, dismisses and calls
	 * onAddWeiXin.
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
	 * The delegated constructor has already run initView and shown the dialog while mFreeUnlock
	 * was still false, so initView runs again to make the VIP row's visibility and click handler
	 * follow the flag.
	 */
	public UnlockDialog1(Context context, boolean freeUnlock,Listener1 listener1) {
		this(context,listener1);
		this.mFreeUnlock = freeUnlock;
		initView();
	}
    
	public UnlockDialog1(Context context,Listener1 listener1) {
		super(context, R.style.upgrade_dialog);
		this.mListener1 = listener1;
		init(context);
	}

	/**
	 * The window feature must be requested before setContentView, and initView needs the content
	 * set for findViewById. show() comes last, so the constructors display the dialog themselves.
	 */
	private void init(Context context) {
		this.mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.view_unlock1_dialog);
		setCanceledOnTouchOutside(true);
		initView();
		MobclickAgent.onEvent(context, "huiyuan_jiesuo_tankuang_exposure");
		WeChatStatisticsUtils.getInstence().execute(mContext, 5, 1);

		// Clearing queued ticks covers every way of closing, including back and an outside touch,
		// so that a late tick cannot dismiss again or fire onAddWeiXin after the close.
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

		ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(ExamApplication.mHeadMasterInfo.weChat);
		show();
	}

	/**
	 * Set this before the verify result arrives, or refresh is skipped by the null check.
	 */
	public void setListener(Listener listener) {
		listerner = listener;
	}

	private void initView() {
		btn_add_wenxin = (TextView) findViewById(R.id.btn_add_weixin);
		time = (TextView) findViewById(R.id.time);
		weixin_hao = (TextView) findViewById(R.id.weixin_hao);
		weixin_hao.setText(ExamApplication.mHeadMasterInfo.weChat);
		mVipFreeLock = (TextView)findViewById(R.id.text_vip_free_lock);
		if (mFreeUnlock) {
			mVipFreeLock.setVisibility(View.VISIBLE);
			mVipFreeLock.setOnClickListener(this);
		}else {
			mVipFreeLock.setVisibility(View.GONE);
		}
		btn_add_wenxin.setOnClickListener(this);
	}

	/**
	 * The add-WeChat button stops the countdown first and then matches the last tick's
	 * dismiss-then-onAddWeiXin path. The VIP row is only clickable when mFreeUnlock is true.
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
	 * Returns at once; the outcome arrives later through mHandler.
	 */
	public void unLockSucess() {
		Utils.executeTask(new VerifyRunnable());
	}

	class VerifyRunnable implements Runnable {

		@Override
		public void run() {
			String url = mContext.getString(R.string.url_UnlockChapterNew);
			try {
				HttpDownload hd = new HttpDownload(url);
				String string = hd.getContent();
				JSONObject jObject = new JSONObject(string);
				// optInt yields 0 for a missing MsgCode, so only an explicit 1 counts as success.
				int status = jObject.optInt("MsgCode");
				if (status == 1) {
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

		// Both values are stored before the WeChat check, so they stay set even when only the
		// toast is shown.
		ExamApplication.mUnlockTime = System.currentTimeMillis();
		// 付款标识
		ExamApplication.mUnlockPay = true;
		
		WeChatStatisticsUtils.getInstence().execute(mContext, 5, 2);

		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);

		// 注册到微信
		api.registerApp(Keys.APP_ID);

		// If WeChat reports an API level below this fixed minimum, only the toast appears.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x21020001;
		if (!isPaySupported) {
			MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(mContext, "V4_open_wexin");

			// 提交微聊统计
			Utils.executeTask(new MasterIdCountRunnable(
					ExamApplication.mHeadMasterInfo.masterId, 2));
			// Starts WeChat's launcher activity by explicit component; FLAG_ACTIVITY_NEW_TASK
			// allows starting it from a Context that is not an Activity.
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
	 * Ticks start at once and repeat every 1000 ms on the Timer's own thread, so the task only
	 * posts message 0 for TimerHandler to handle.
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
