/*
 * Offers to open a WeChat mini program page that carries the current subject and user context,
 * while closing the dialog notifies the Listener instead. Touching outside does not close it, so
 * the close icon is the path that reports back to the caller. MiniProgram reads subject, area and
 * account state from ExamApplication. It then builds a query string and sends a launch request
 * through the WeChat OpenSDK.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.LogUtil;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FuWuDaTongDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context mContext;
	private ImageView close;
	private TextView submit_btn;
	private Listener mListener;

	public FuWuDaTongDialog(Context context, Listener listener) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		mListener = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_fuwu_datong);
		setCanceledOnTouchOutside(false);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		initView();
	}

	private void initView() {
		close = (ImageView) findViewById(R.id.close);
		submit_btn = (TextView) findViewById(R.id.submit_btn);

		close.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Submit does not call the listener; only the close icon reports back.
		case R.id.submit_btn:
			MiniProgram();
			dismiss();
			break;
		case R.id.close:
			if (mListener != null) {
				mListener.back();
			}
			dismiss();
			break;

		default:
			break;
		}
	}

	public void MiniProgram() {
		// The area values depend on the subject parent. Parent 432 sends the province id with
		// institution "0", and 715 sends area 0 with the institution area id. Any other parent
		// keeps 0 and "0".
		int UserAreaId = 0;
		String shiyedanwei = "0";
		if (ExamApplication.subjectParentId == 432) {
			UserAreaId = ExamApplication.getProvinceID();
			shiyedanwei = "0";
		} else if (ExamApplication.subjectParentId == 715) {
			UserAreaId = 0;
			shiyedanwei = ExamApplication.getShiYeDWAreID();
		}

		String APP_ID = VersionConfig.getShareIds()[2]; // 填移动应用(App)的
		// AppId，非小程序的 AppID
		IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);

		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = "gh_xxxxxxxxxxxx"; // 填小程序原始id

		String path = "/pages/OfficialAccounts/OfficialAccounts?IsShare=1";// 拉起小程序页面的可带参路径，不填默认拉起小程序首页
		path = path + "&from=" + "7";

		// Tourist accounts get no token parameter, while logged-in users have
		// ExamApplication.Token appended.
		if (!ExamApplication.getAccountInfo().isTourist) {
			path = path + "&token=" + ExamApplication.Token;
		}

		// Each value is appended as it is, giving for example
		// "…?IsShare=1&from=7&token=T&SubjectParentId=432&SubjectLevel=L&…&UserAreaId=P&InstitutionAreaId=0".
		path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
		path = path + "&SubjectLevel=" + ExamApplication.getSubjectLevel();
		path = path + "&SubjectId=" + ExamApplication.getSubjectID();
		path = path + "&SubjectParentName=" + ExamApplication.subjectParentName;
		path = path + "&SubjectName=" + ExamApplication.getExamSubjectName();

		path = path + "&UserAreaId=" + UserAreaId;
		path = path + "&InstitutionAreaId=" + shiyedanwei;

		// 日志中隐去 token
		LogUtil.print("FindNewFragment ", path.replaceAll("&token=[^&]*", "&token=***"));
		req.path = path;
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 拉起的小程序类别
		// sendReq hands the request to the WeChat client, and onClick dismisses the dialog right
		// after, whatever the outcome.
		api.sendReq(req);
	}

	public interface Listener {
		void back();
	}
}
