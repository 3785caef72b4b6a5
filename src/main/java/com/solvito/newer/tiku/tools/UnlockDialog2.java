/*
 * Shows the fallback unlock prompt, whose single add-WeChat button opens WeChat directly instead
 * of going through a listener. The constructor lays out the dialog, reports its exposure to
 * analytics and shows it. openWeixin records the unlock time and pay flag on ExamApplication, then
 * launches WeChat only if its reported API level is high enough. unLockSucess marks
 * ExamApplication.IsLock and calls the optional refresh Listener.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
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

public class UnlockDialog2 extends Dialog implements View.OnClickListener{

	private Context mContext;
	private Listener listerner;
	private RelativeLayout btn_add_wenxin;
	/**
	 * The window feature must come before setContentView, and initView after it so that
	 * findViewById finds the button; show() is called last.
	 */
	public UnlockDialog2(Context context) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.view_unlock2_dialog);
		setCanceledOnTouchOutside(true);
		initView();
		MobclickAgent.onEvent(context, "verify_study_play");
		WeChatStatisticsUtils.getInstence().execute(mContext, 5, 1);
		show();
	}

	public void setListener(Listener listener) {
		listerner = listener;
	}

	private void initView() {
		btn_add_wenxin = (RelativeLayout) findViewById(R.id.btn_add_weixin);
		btn_add_wenxin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_add_weixin:
			MobclickAgent.onEvent(mContext,"verify_add_weixin");	
			openWeixin();
			break;
		
		default:
			break;
		}
	}

	/**
	 * Marks the content unlocked with no server check, refreshes the listener only if one was set,
	 * and shows a toast.
	 */
	public void unLockSucess() {
		ExamApplication.IsLock = 1;
		if(this.listerner != null) {
			this.listerner.refresh();
		}
		MyToast.show(mContext,"解锁成功", 1000);
	}


	/**
	 * 微信公众号开启
	 */
	private void openWeixin() {

		// Stored before the WeChat check, so they stay set even when WeChat cannot be opened.
		ExamApplication.mUnlockTime = System.currentTimeMillis();
		// 付款标识
		ExamApplication.mUnlockPay = true;
		
		WeChatStatisticsUtils.getInstence().execute(mContext, 5, 2);

		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);

		// 注册到微信
		api.registerApp(Keys.APP_ID);

		// A reported level below this fixed minimum shows the install toast and does not launch
		// WeChat.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x21020001;
		if (!isPaySupported) {
			MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(mContext, "V4_open_wexin");

			// 提交微聊统计
			Utils.executeTask(new MasterIdCountRunnable(
					ExamApplication.mHeadMasterInfo.masterId, 2));
			// Explicit component for WeChat's launcher activity; FLAG_ACTIVITY_NEW_TASK lets
			// mContext start it even when it is not an Activity.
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

	public interface Listener {
		void refresh();
	}
}
