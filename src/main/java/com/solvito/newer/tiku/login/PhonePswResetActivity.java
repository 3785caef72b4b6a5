/*
 * Sets the new password in a phone-based password reset, using two password fields, a submit
 * button and three reusable dialogs. Typing in either field re-evaluates whether the button is
 * enabled. A click validates the input, shows a progress dialog and hands ResetPswRunnable to
 * Utils.executeTask. The runnable posts mobile, context and password to the server and forwards
 * the reply's MsgCode and Msg to mHandler. On code 1 the handler shows the success dialog, which
 * leads to phone login; any other code shows the message as a toast.
 */
package com.solvito.newer.tiku.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 *手机重置密码 填写密码
 */
public class PhonePswResetActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText mEditPsw;
	private EditText mEditPswConfirm;
	private ColorButton mBtnResetPsw;
	private ColorTextView mLine1;
	private ColorTextView mLine2;
	
	private MyDialog mMyDialog;
	
	private RegistErroDialog mRegistErroDialog;
	private CancelBackDialog mCancelBackDialog;
	private ResetPswSuccessDialog  mResetPswSuccessDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(5);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_psw_reset);
		// Order matters: initView and eiditInputListener use the views that findViewById stores in
		// fields, so they must run after it.
		findViewById();
		initView();
		eiditInputListener();
	}
	
	private void onChangeFouceListener() {
		
		mEditPsw.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mLine1.setBackResource(R.attr.new_wenzi_cheng);
				}else {
					mLine1.setBackResource(R.attr.new_wenzi_qian);
				}
				
			}
		});
		
		mEditPswConfirm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                	mLine2.setBackResource(R.attr.new_wenzi_cheng);
				}else {
					mLine2.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
	}
	
	/**
	 * The no-argument private overload is separate from Activity.findViewById(int), so the calls
	 * inside it still reach the framework lookup.
	 */
	private void findViewById() {
		mEditPsw = (EditText) findViewById(R.id.Edit_psw);
		mEditPswConfirm = (EditText) findViewById(R.id.Edit_psw_confirm);
		mBtnResetPsw = (ColorButton) findViewById(R.id.btn_reset_psw);
		mLine1 = (ColorTextView) getContentView().findViewById(R.id.line1);
		mLine2 = (ColorTextView)getContentView().findViewById(R.id.line2);
		setHeadLine(8);
	}
	
	private void initView() {
		
		mBtnResetPsw.setOnClickListener(this);
		
		// Each dialog is built once here and reused; the error dialog's texts are overwritten
		// before every show.
		mRegistErroDialog = new RegistErroDialog(this, R.style.dialog);
		mCancelBackDialog = new CancelBackDialog(this, R.style.dialog);
		mResetPswSuccessDialog = new ResetPswSuccessDialog(this, R.style.dialog);
		
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在提交数据");
		
		hidebtn_left();
		show_left3();
		getTitleView().setVisibility(View.GONE);
		setTitle1("填写密码");
	}
	
	private void eiditInputListener() {

		mEditPsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				RefreshResetBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mEditPswConfirm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				RefreshResetBtn();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * 控制重置密码按钮状态 
	 */
	protected void RefreshResetBtn() {
		// Both fields are trimmed, so a field holding only spaces counts as empty and keeps the
		// button disabled. This runs only on text changes, so the button's state before any typing
		// comes from the layout.
		if (mEditPsw.getText().toString().trim().equals("")
				|| mEditPswConfirm.getText().toString().trim().equals("")) {
			mBtnResetPsw.setEnabled(false);
			mBtnResetPsw.setBackgroundResource(R.attr.login_btn_disable);
			mBtnResetPsw.setTextColor(getResources().getColor(R.color.new_login_btn_color_nomal));
		}else {
			mBtnResetPsw.setEnabled(true);
			mBtnResetPsw.setBackgroundResource(R.attr.login_new_selector_button_orange);
			mBtnResetPsw.setTextColor(getResources().getColor(R.color.new_login_btn_color_focus));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reset_psw:
			OnBtnResetPsw();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back never finishes the screen directly; leaving goes through the positive button of the
		// confirmation dialog.
		mCancelBackDialog.show();
	}
	
	private void OnBtnResetPsw() {
		String editPsw = mEditPsw.getText().toString().trim();
		String editPswConfirm = mEditPswConfirm.getText().toString().trim();
		
		// Length is measured after trimming, so "abc12" (5) or a 21-character entry shows the
		// error, while "abc123" passes this check.
		if (editPsw.length() < 6 || editPsw.length() > 20) {
			mRegistErroDialog.setTextContent("密码必需由6-20位英文字母.数字或特殊符号组成");
			mRegistErroDialog.setTextTip("密码错误");
			mRegistErroDialog.show();
		}else if (!editPsw.equals(editPswConfirm)) {
			mRegistErroDialog.setTextContent("两次填写密码不一致");
			mRegistErroDialog.setTextTip("密码错误");
			mRegistErroDialog.show();
		} else {
			// 提交数据
			mMyDialog.show();
			// The progress dialog stays up until mHandler dismisses it on either outcome.
			Utils.executeTask(new ResetPswRunnable());
		}
		
	}
	
	// 提交重置密码信息
	class ResetPswRunnable implements Runnable {

		@Override
		public void run() {
			// Parameters are a list of maps, each with "key" and "value", sent in the order
			// Mobile, MobileContext, Password. The password is read from the field again here when
			// run executes, not taken from the value checked in OnBtnResetPsw.
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String,String> MobileMap=new HashMap<String,String>();
			MobileMap.put("key","Mobile");
			MobileMap.put("value", ExamApplication.getRegMobile());
			HashMap<String,String> MobileContextMap=new HashMap<String,String>();
			MobileContextMap.put("key","MobileContext");
			MobileContextMap.put("value", ExamApplication.getMobileContext());
			HashMap<String,String> PasswordMap=new HashMap<String,String>();
			PasswordMap.put("key", "Password");
			PasswordMap.put("value", mEditPsw.getText().toString().trim());
			maPlist.add(MobileMap);
			maPlist.add(MobileContextMap);
			maPlist.add(PasswordMap);
			Message msg = new Message();
			try {
				String result = HttpUtil.post(getString(R.string.url_phone_reset_psw), maPlist);
				JSONObject jsonObject = new JSONObject(result);
				// optInt gives 0 when MsgCode is missing, so such a reply takes the handler's
				// default branch. optString gives an empty string when Msg is missing.
				msg.what = jsonObject.optInt("MsgCode");
				msg.obj = jsonObject.optString("Msg");
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				// Any failure, whether a network error or unparseable JSON, is reported as code -1
				// with a fixed message, so the handler always receives exactly one message per
				// run.
				msg.what = -1;
				msg.obj = "提交数据异常!";
				e.printStackTrace();
				mHandler.sendMessage(msg);
			}
		}

	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity. This
	 * lets handleMessage touch dialogs and views, whichever thread sent the message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only 1 counts as success; 0, -1 and every other code dismiss the progress dialog and
			// toast msg.obj.
			case 1:
				mMyDialog.dismiss();
				mResetPswSuccessDialog.show();
				break;
			default:
				mMyDialog.dismiss();
				MyToast.show(PhonePswResetActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			}
		}
	};
	
	/**
	 * Error dialog whose tip and content texts are set by the caller before each show; its single
	 * button only dismisses it.
	 */
	class RegistErroDialog extends Dialog implements View.OnClickListener {

		private TextView textTip;
		private TextView textContent;
		private TextView btnPositive;

		public RegistErroDialog(Context context, int theme) {
			super(context, theme);
			// Window features must be requested before setContentView, so this call has to come
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_regist_erro_dialog);
			// With outside touches ignored, the dialog closes only through its button or the back
			// key.
			this.setCanceledOnTouchOutside(false);
			findViewById();
		}

		private void findViewById() {
			textTip = (TextView) findViewById(R.id.text_tip);
			textContent = (TextView) findViewById(R.id.text_Content);
			btnPositive = (TextView) findViewById(R.id.btn_positive);
			btnPositive.setOnClickListener(this);
		}

		public void setTextTip(String strTip) {
			this.textTip.setText(strTip);
		}

		public void setTextContent(String strContent) {
			this.textContent.setText(strContent);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_positive:
				this.dismiss();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Confirmation shown on back press: the cancel button keeps the user on the screen, and the
	 * positive button closes the whole activity.
	 */
	class CancelBackDialog extends Dialog implements View.OnClickListener {

		private TextView btnPositive;
		private TextView btnCancel;
		private TextView textContent;

		public CancelBackDialog(Context context, int theme) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_banding_back_dialog);
			this.setCanceledOnTouchOutside(false);
			findViewById();
		}

		private void findViewById() {
			btnPositive = (TextView) findViewById(R.id.btn_positive);
			btnCancel = (TextView) findViewById(R.id.btn_cancel);
			textContent = (TextView) findViewById(R.id.text_Content);
			btnPositive.setOnClickListener(this);
			btnCancel.setOnClickListener(this);
			// The button and content texts are fixed here in code, overriding whatever the shared
			// layout contains.
			btnPositive.setText("放弃修改");
			btnCancel.setText("不放弃");
			textContent.setText("是否放弃重置密码");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				this.dismiss();
				break;
			case R.id.btn_positive:
				// finish() runs before dismiss(), so the activity is already finishing when the
				// dialog closes.
				PhonePswResetActivity.this.finish();
				this.dismiss();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Shown after the server returns code 1; its button dismisses the dialog and opens the phone
	 * login screen.
	 */
	class ResetPswSuccessDialog extends Dialog implements View.OnClickListener {

		private TextView textTip;
		private TextView textContent;
		private TextView btnPositive;

		public ResetPswSuccessDialog(Context context, int theme) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_reset_psw_dialog);
			this.setCanceledOnTouchOutside(false);
			findViewById();
		}

		private void findViewById() {
			textTip = (TextView) findViewById(R.id.text_tip);
			textContent = (TextView) findViewById(R.id.text_Content);
			btnPositive = (TextView) findViewById(R.id.btn_positive);
			btnPositive.setOnClickListener(this);
		}

		public void setTextTip(String strTip) {
			this.textTip.setText(strTip);
		}

		public void setTextContent(String strContent) {
			this.textContent.setText(strContent);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_positive:
				this.dismiss();
				// The login screen is started from the activity context; this activity is not
				// finished here.
				IntentUtil.startLoginPhoneActivity(PhonePswResetActivity.this);
				break;
			default:
				break;
			}
		}
	}
}
