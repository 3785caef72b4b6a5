/*
 * Shows the past-exam fallback prompt, reusing the view_unlock2_dialog layout, whose single button
 * opens WeChat. The constructor lays out the dialog, reports its exposure with code 4 and shows
 * itself. openWeixin stores the past-exam unlock time and pay flag on ExamApplication, then
 * launches WeChat only when the API level it reports meets a fixed minimum.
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

public class UnlockPastExamDialog2 extends Dialog implements View.OnClickListener{

	private Context mContext;
	private RelativeLayout btn_add_wenxin;
	
	/**
	 * The window feature precedes setContentView, initView follows it so the button can be found,
	 * and show() comes last.
	 */
	public UnlockPastExamDialog2(Context context) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.view_unlock2_dialog);
		setCanceledOnTouchOutside(true);
		initView();
		MobclickAgent.onEvent(context, "verify_study_play");
		WeChatStatisticsUtils.getInstence().execute(mContext, 4, 1);
		show();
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
	 * 微信公众号开启
	 */
	private void openWeixin() {

		// Set before the WeChat check, so both stay set even when only the toast appears.
		ExamApplication.mUnlockPastExamTime = System.currentTimeMillis();
		// 付款标识
		ExamApplication.mUnlockPastExamPay = true;
		
		WeChatStatisticsUtils.getInstence().execute(mContext, 4, 2);

		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
				Keys.APP_ID);

		// 注册到微信
		api.registerApp(Keys.APP_ID);

		// A lower reported level shows the install toast and does not launch WeChat.
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x21020001;
		if (!isPaySupported) {
			MyToast.show(mContext, "检查是否安装微信", Toast.LENGTH_LONG);
		} else {
			MobclickAgent.onEvent(mContext, "V4_open_wexin");

			// 提交微聊统计
			Utils.executeTask(new MasterIdCountRunnable(
					android.R.attr.id, 2));
			// Starts WeChat's launcher activity by explicit component; FLAG_ACTIVITY_NEW_TASK
			// permits this from a Context that is not an Activity.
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

}
