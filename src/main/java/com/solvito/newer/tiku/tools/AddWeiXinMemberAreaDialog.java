/*
 * Shows a full-screen dialog with a head teacher's avatar, name and WeChat ID, plus a title and
 * button text passed in by the caller. It then counts down and accepts on the user's behalf when
 * the count ends. The constructor builds the views and starts a java.util.Timer that posts message
 * 0 to TimerHandler once a second. On each tick the handler updates the time label, and at zero it
 * dismisses and calls Listener.onAddWeiXin, the same path a tap on submit takes. Every dismissal
 * runs the dismiss listener, which stops the timer and clears any queued ticks.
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

/**
 * 微信弹框
 */
public class AddWeiXinMemberAreaDialog extends Dialog implements View.OnClickListener{
	private Context mContext;
	private TextView submit;
	/**
	 * Seconds left: createTimer resets it to 8, and each tick shows it and then lowers it by one.
	 * Zero means the next tick accepts.
	 */
	private int countdown;
	private ImageView mClose ;
	private HeadMasterInfo mHeadMasterInfo = null;
	private TextView time;
	private Timer mTimer;
	private CircleImageView mHead;
	private TextView teacher_name;
	private TextView title_content;
	private TextView weixin_hao;
	private int SourceType;
	private String title, button;
	Listener mListener;
	/**
	 * Constructing the dialog also shows it, because init ends with show(). mHeadMasterInfo must
	 * be non-null, since initView reads its fields without a check.
	 */
	public AddWeiXinMemberAreaDialog(Context context,
			HeadMasterInfo mHeadMasterInfo, String title, String button,int SourceType,
			Listener l) {
		super(context, R.style.upgrade_dialog);
		this.mHeadMasterInfo = mHeadMasterInfo;
		this.title = title;
		this.button = button;
		this.SourceType=SourceType;
		mListener = l;
		countdown=8;
		init(context);
	}
	private void init(Context context) {
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		setContentView(R.layout.add_weixin_member_area_dialog);
		setCanceledOnTouchOutside(true);
		initView();

		// Close, a touch outside and both accept paths all come here. The timer thread stops and
		// no queued tick can touch the views afterwards.
		setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mTimer != null){
					mTimer.cancel();
				}
				//关闭handler
				if(TimerHandler != null){
					TimerHandler.removeCallbacksAndMessages(null);
				}
			}     
		});
		mTimer = createTimer();
		show();
	}
	
	
	private void initView(){
		title_content = (TextView) findViewById(R.id.title_content);
			title_content.setText(title);
		mClose = (ImageView) findViewById(R.id.close);
		mClose.setOnClickListener(this);
		mHead=(CircleImageView) findViewById(R.id.head);
		ExamApplication.imageLoader.displayImage(mHeadMasterInfo.avatar, mHead, Utils.optionshead);
		teacher_name = (TextView) findViewById(R.id.teacher_name);
		teacher_name .setText(mHeadMasterInfo.masterName);
		time = (TextView) findViewById(com.baidu.fsg.api.R.id.time);
		weixin_hao =  (TextView) findViewById(R.id.weixin_hao);
		weixin_hao.setText(mHeadMasterInfo.weChat);
		submit = (TextView) findViewById(R.id.submit);
		submit.setText(button);
		submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		// Stopping the timer and clearing queued messages before dismiss() keeps a pending tick
		// from reaching the zero branch and calling the listener a second time.
		case R.id.submit:
			//停掉定时器
			if(mTimer != null){
				mTimer.cancel();
			}
			//关闭handler
			if(TimerHandler != null){
				TimerHandler.removeCallbacksAndMessages(null);
			}
			//关闭弹窗
			dismiss();
			if (mListener != null) {
				mListener.onAddWeiXin();
			}
			break;
		}
	}
	
	/**
	 * 打开微信
	 */
	private void openWeixin(){

		//微信弹框统计
				WeChatStatisticsUtils.getInstence().
				execute(mContext, SourceType, 2);
		dismiss();
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
			MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
		}else{
			MobclickAgent.onEvent(mContext, "V4_open_wexin");
			Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
			Intent intent = new Intent();
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			mContext.startActivity(intent);
		}
	}

	Handler TimerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Trace: the first tick shows 8s and sets countdown to 7, and the eighth tick
				// shows 1s and sets it to 0. The ninth tick, about 8 seconds after show(), lands
				// here and accepts.
				if(countdown == 0){
                    //停掉定时器
                    mTimer.cancel();
                    //关闭弹窗
                    dismiss();
                    if (mListener != null) {
                        mListener.onAddWeiXin();
                    }
				}else{
					time.setText(countdown+"s");
					countdown--;
				}
			}
		};
	};

	/**
	 * 倒计时定时器, 每秒发送一次消息
	 */
	private Timer createTimer(){
		countdown=8;
		Timer timer = new Timer();
		// Zero delay and a 1000 ms period, so the first tick is posted at once from the Timer's
		// own thread and the rest follow every second.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerHandler.sendEmptyMessage(0);                                                     
			}
		}, 0, 1000);
		return timer;
	}

	/**
	 * Fired only when submit is tapped or the countdown reaches zero. It is not fired when the
	 * dialog is closed or touched outside.
	 */
	public static interface Listener {
		public void onAddWeiXin();
	}
}
