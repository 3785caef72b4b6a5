/*
 * Unlocks chapters with a code typed by the user. The OK click stores the code and shows a
 * progress dialog. It then submits VerifyRunnable, which requests url_UnlockChapter and reports
 * SUCESS or FAILED through mHandler. The handler sets ExamApplication.IsLock to 1, refreshes the
 * listener and closes on success, or reveals error_info on failure. A second button opens
 * AddWeixinChapterActivity.
 */
package com.solvito.newer.tiku.tools;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class UnlockDialog extends Dialog implements OnClickListener {
	private EditText edit_code;
	private TextView btn_ok;
	private TextView error_info;
	private MyDialog mMyDialog;
	/**
	 * Written in onClick before the task is submitted and read by VerifyRunnable when it builds
	 * the URL.
	 */
	private String code = "";
	private RelativeLayout btn_add_wenxin;
	/** 解锁成功 **/
	private static final int SUCESS = 1;
	/** 验证码错误 **/
	private static final int FAILED = 2;
	private Context mContext;
	public interface Listener{
		void refresh();
	}
	private Listener listerner;

	@SuppressWarnings("static-access")
	public UnlockDialog(Context context, Listener listener) {
		super(context, R.style.upgrade_dialog);
		mContext = context;
		this.listerner = listener;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(R.layout.view_unlock_dialog);
		setCanceledOnTouchOutside(true);
		initView();
		MobclickAgent.onEvent(context, "verify_study_play");
		show();
	}

	private void initView() {
		// One progress dialog is created here and reused for every verification attempt.
		mMyDialog = new MyDialog(mContext, R.style.dialog);
		mMyDialog.setTextTip("正在验证");
		edit_code = (EditText) findViewById(R.id.edit_code);
		btn_ok = (TextView) findViewById(R.id.btn_ok);
		error_info = (TextView) findViewById(R.id.error_info);
		btn_add_wenxin = (RelativeLayout) findViewById(R.id.btn_add_weixin);
		btn_ok.setOnClickListener(this);
		btn_add_wenxin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_weixin:
			MobclickAgent.onEvent(mContext, "verify_add_weixin");
			Intent intent = new Intent(mContext, AddWeixinChapterActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.btn_ok:
			code = edit_code.getText().toString();
			// Empty input is stopped with a toast before any request or progress dialog.
			if (TextUtils.isEmpty(code)) {
				MyToast.show(mContext, "请输入验证码", 1000);
				return;
			}
			mMyDialog.show();
			// Clears the previous attempt's error so it only reappears if this attempt fails.
			error_info.setVisibility(View.INVISIBLE);
			MobclickAgent.onEvent(mContext, "verify_ok");
			Utils.executeTask(new VerifyRunnable());
			break;
		}
	}

	class VerifyRunnable implements Runnable {
		@Override
		public void run() {
			// The entered code is inserted into the url_UnlockChapter format string as its single
			// argument.
			String url = String.format(mContext.getString(R.string.url_UnlockChapter), code);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject json = new JSONObject(content);
				// Only MsgCode 1 unlocks. Any other value, a missing key (optInt yields 0), bad
				// JSON or a network exception all end in FAILED.
				int result = json.optInt("MsgCode");
				if (result == 1) {// 成功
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

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCESS:
				// The flag is set before refresh() so the listener's refresh already sees the
				// unlocked state.
				ExamApplication.IsLock = 1;
				if(listerner!=null){
					listerner.refresh();
				}
				mMyDialog.dismiss();
				dismiss();
				MyToast.show(mContext, "解锁成功", 1000);
				break;
			case FAILED:
				mMyDialog.dismiss();
				error_info.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	/**
	 * Hides the soft keyboard opened for edit_code; it uses edit_code's window token, so it needs
	 * the view to be attached.
	 */
	public void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit_code.getWindowToken(), 0);
	}
}
