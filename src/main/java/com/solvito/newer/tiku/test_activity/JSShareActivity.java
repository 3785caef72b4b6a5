/*
 * Shows a poster image and lets the user share it through the WXAPI SDK to either of two targets,
 * chosen by the first argument passed to ShareUtils.shareImageToWx. Each share button first logs
 * an analytics event and starts a background report request, then checks the SDK's support level
 * before sharing. The second button goes through JSShareFreindDialog, whose two buttons both end
 * in shareToFreind.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.JSShareFreindDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Description:分享海报得会员时长
 */
public class JSShareActivity  extends BaseFragmentActivity {
	private ImageView icon;
	private LinearLayout share_btn;
	private TextView share_circle_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_js_share);
		setTitle("分享海报得会员时长");
		setHeadLine(8);
		getTitleView().setTextColor(Color.parseColor("#333333"));
		getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
		initView();
		MobclickAgent.onEvent(this, "zhuanjie_haibao_detail_exposure");
	}

	private void initView() {
	   icon= (ImageView) findViewById(com.baidu.fsg.api.R.id.icon);
	   // The poster is the static bitmap held in ExamApplication.js_bitmap; this screen only
	   // displays and shares it and never creates it.
	   icon.setImageBitmap(ExamApplication.js_bitmap);
	   
	   share_btn = (LinearLayout) findViewById(R.id.share_btn);
	   share_circle_btn = (TextView) findViewById(R.id.share_circle_btn);
	   share_btn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(JSShareActivity.this, "zhuanjie_haibao_detail_weixin_clcik");
			// The report request starts before the support check, so it is sent even when sharing
			// stops with the install toast.
			Utils.executeTask(new GetSaveVipInviteDataReportRunnable());
			IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
			api.registerApp(Keys.APP_ID);
			// Sharing needs the SDK to report a support level at or above this fixed minimum;
			// below it only a toast is shown.
			boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
			if (!isPaySupported) {
			ToastUtils.showToast(JSShareActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
			return;
			}else {
				ShareUtils.shareImageToWx(0, ExamApplication.js_bitmap);
			}
		}
	});
	   share_circle_btn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(JSShareActivity.this, "zhuanjie_haibao_detail_pengyouquan_clcik");
			Utils.executeTask(new GetSaveVipInviteDataReportRunnable());
			// Both dialog buttons share the same way, so either choice leads to shareToFreind.
			new JSShareFreindDialog(JSShareActivity.this, new JSShareFreindDialog.Listener() {
				
				@Override
				public void submitLeft() {
					shareToFreind();
				}
				
				@Override
				public void submit() {
					shareToFreind();
				}
			}).show();	
		}
	});
	}
	
	/**
	 * Same support check as the first button, but passes 1 instead of 0 as the share target to
	 * ShareUtils.shareImageToWx.
	 */
	private void shareToFreind(){
		IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
		api.registerApp(Keys.APP_ID);
		boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
		if (!isPaySupported) {
		ToastUtils.showToast(JSShareActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
		return;
		}else {
			ShareUtils.shareImageToWx(1, ExamApplication.js_bitmap);
		}
	}
	
	/*
	 * 会员邀请分享数据上报接口
	 */
	class GetSaveVipInviteDataReportRunnable implements Runnable{

		@Override  
		public void run() {
			// The reply is parsed but never read, so success and failure look the same; exceptions
			// are only printed.
			String url = getString(R.string.url_SaveVipInviteDataReport);
				
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jobj = new JSONObject(content);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
}
