/*
 * Runs the forgotten-password reset by phone: the user enters a phone number, asks for a
 * verification code, then types the code and a new password and submits. Submitting starts a chain
 * of background tasks, each reporting to its own main-thread Handler, which starts the next step:
 * check the code (postRegistRunnable), reset the password (ResetPswRunnable), log in with the new
 * password (LoginRunable), then fetch the account status (UpdateUserInfo), which decides between
 * the main screen and an info-completion screen. The code check stores MobileContext and RegMobile
 * in ExamApplication, and the reset step reads them back, so the steps must run in that order. The
 * mMyDialog progress dialog stays up from submit until a handler branch that ends the chain
 * dismisses it.
 */
package com.solvito.newer.tiku.login;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.QQLoginParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 忘记密码重置
 */
public class PhonePswResetNewActivity extends BaseActivity implements View.OnClickListener{

	private ImageView back;
	private EditText Edit_UserName;
	private EditText Edit_password;
	private ImageView image_user_close;
	private ImageView image_password_close;
	private TextView get_verify;
	private EditText aEdit_password;
	private ImageView aimage_password_close;
	private ImageView aimage_password_see;
	private TextView submit;
	private MyDialog mMyDialog;
	/**
	 * Seconds left before the code can be requested again; the Timer thread decrements it and
	 * mTimerHandler displays it.
	 */
	private int mContDown = 60;
	/**
	 * what-code sent by UpdateUserInfo when the status list contains -10001; it opens the
	 * registration-info page with the password hint.
	 */
	private static final int RegistPhoneUnPerfect = 51;// 进入手机注册信息未完善页面
	/**
	 * what-code sent by UpdateUserInfo for status -10003, when no higher-priority status is
	 * present; it opens the phone info update page.
	 */
	private static final int PhoneInfoUpdate = 34;// 用户信息进入手机注册修改完善页面
	/**
	 * The same value is used by mHandler, for a failed code request, and by
	 * mUpdateUserInfoHandler, for statuses -10002 and -10004; each handler reads it in its own
	 * way.
	 */
	private final int ExceptionCode = 17;// 验证码没通过进入注册或完善页面，传展示密码值
	/**
	 * Passed as "phoneUpdate" in every bundle built by mUpdateUserInfoHandler; no shown code
	 * assigns it after initialisation.
	 */
	private boolean mBphoneUpdate = true;// 先进入修改信息界面，返回时刷新
	/**
	 * UpdateUserInfo sets it to false when the status list contains -10004 or -10002; it is passed
	 * as "RegistUserInfo" to the phone info update page.
	 */
	private boolean mBRegistUserInfo = true; // 先进入手机注册完善信息界面，完成后跳到修改信息界面，返回时刷新
	/**
	 * Holds the QQLoginParser result from the QQ_LOGIN_SUCCESS branch; the shown code only tests
	 * it for null.
	 */
	private String[] string;
	/**
	 * Created anew on each code request and cancelled by resetVerCodeBtn or when the countdown
	 * reaches zero.
	 */
	private Timer timter;
	private RegistErroDialog mRegistErroDialog;
	private static final int RegistUserInfo = 17;// 进入手机注册信息完善页面
	/**
	 * Custom what-codes handled by mLoginHandler alongside the server's MsgCode values.
	 */
	private final int LOGIN_FAILED = 1092;
	private final int QQ_LOGIN_SUCCESS = 1365;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(5);
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_phone_psw_reset_new);
		hideTitleView();
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在提交数据");
		
		// Created once and reused; mPhoneRegistHandler only changes its text before showing it for
		// code errors.
		mRegistErroDialog = new RegistErroDialog(this, R.style.dialog);
		initView();
	}

	private void initView() {	
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		Edit_UserName = (EditText) findViewById(R.id.Edit_UserName);//输入要注册的手机号
		Edit_password=(EditText) findViewById(R.id.Edit_password);//输入验证码
		
		image_user_close = (ImageView) findViewById(R.id.image_user_close);
		image_user_close.setOnClickListener(this);
		image_password_close = (ImageView) findViewById(R.id.image_password_close);
		image_password_close.setOnClickListener(this);
		get_verify = (TextView) findViewById(R.id.get_verify);//重新获取验证码
		get_verify.setOnClickListener(this);
		aEdit_password = (EditText) findViewById(R.id.aEdit_password);//请输入密码
		aimage_password_close = (ImageView) findViewById(R.id.aimage_password_close);
		aimage_password_close.setOnClickListener(this);
		aimage_password_see = (ImageView) findViewById(R.id.aimage_password_see);
		aimage_password_see.setOnClickListener(this);
		
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		
		// All three watchers call refreshUI on every edit, so the submit background and the clear
		// icons always match the current input.
		Edit_UserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				refreshUI();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		Edit_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				refreshUI();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		aEdit_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				refreshUI();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		// Pre-fills the phone stored by an earlier step; setText fires the watcher above, so the
		// clear icon and button state update at once.
		String phone = ExamApplication.getRegMobile();
		if (!TextUtils.isEmpty(phone)) {
			Edit_UserName.setText(phone);
		}
	} 

	/**刷新UI*/
	private void refreshUI() {
		// The phone length is checked after trimming, but the code and password lengths are not,
		// so "12345 " already counts as six characters here; done() applies the same thresholds.
		if (Edit_UserName.getText().toString().trim().length() >= 11 && Edit_password.getText().toString().length() >=6 && aEdit_password.getText().toString().length() >= 6) {
			submit.setBackgroundResource(R.drawable.login_new_btn_bg_focus);
		}else {
			submit.setBackgroundResource(R.drawable.login_new_btn_bg_normal);
		}
		
		// Each clear icon is visible only while its field holds something other than spaces.
		if (Edit_UserName.getText().toString().trim().equals("")) {
			image_user_close.setVisibility(View.GONE);
		}else {
			image_user_close.setVisibility(View.VISIBLE);
		}
		
		if (Edit_password.getText().toString().trim().equals("")) {
			image_password_close.setVisibility(View.GONE);
		}else {
			image_password_close.setVisibility(View.VISIBLE);
		}
		
		if (aEdit_password.getText().toString().trim().equals("")) {
			aimage_password_close.setVisibility(View.GONE);
		}else {
			aimage_password_close.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Receives the result of the code request. MsgCode 1 means sent, ExceptionCode comes from the
	 * request's catch block, and any other code shows the server's Msg text; both failure paths
	 * re-enable the button so the user can retry without waiting for the countdown.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Edit_password.requestFocus();
				MyToast.show(PhonePswResetNewActivity.this, "验证码发送成功，请注意查收", Toast.LENGTH_LONG);
				break;
			case ExceptionCode:
				resetVerCodeBtn();
				MyToast.show(PhonePswResetNewActivity.this, "验证码发送失败，请重新获", Toast.LENGTH_LONG);
				break;
			default:
				resetVerCodeBtn();
				MyToast.show(PhonePswResetNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			}
		};
	};

	/**重置获取验证码按钮*/
	private void resetVerCodeBtn() {
		// timter is always set here, because this is reached only from mHandler, which only runs
		// after the get_verify branch has created the timer.
		timter.cancel();
		mContDown = 60;
		get_verify.setEnabled(true);
		get_verify.setText("重新获取");
		get_verify.setTextColor(getResources().getColor(R.color.new_head_bg));
	}

	/**
	 * what 0 shows the remaining seconds and keeps the button disabled; what 1 arrives once the
	 * count reaches zero, restores the button and stops the timer.
	 */
	private Handler mTimerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				get_verify.setEnabled(false);
				get_verify.setText("重新获取(" + mContDown + ")");
				get_verify.setTextColor(0xffbbbbbb);
				break;
			case 1:
				get_verify.setEnabled(true);
				get_verify.setText("重新获取");
				get_verify.setTextColor(getResources().getColor(R.color.new_head_bg));
				timter.cancel();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break; 
		case R.id.image_user_close:
			Edit_UserName.setText("");
			break;
		case R.id.image_password_close:
			Edit_password.setText("");
			break;
		case R.id.get_verify:
			// Stops before any request or countdown when Utils.isPhone rejects the trimmed number.
			String strMobile = Edit_UserName.getText().toString().trim();
			if (!Utils.isPhone(strMobile)) {
				MyToast.show(this, "你输入的是一个无效的手机号", Toast.LENGTH_SHORT);
				return;
			}
			// The button is disabled before the request starts so the code cannot be requested
			// twice while one request or countdown is running.
			get_verify.setEnabled(false);
			get_verify.setTextColor(0xffbbbbbb);
			mContDown = 60;
			timter = new Timer();
			// With delay 0 and period 1000 ms, the first tick runs at once and takes 60 to 59, so
			// the label first shows 59; after 60 ticks the count is 0 and the 61st tick sends
			// message 1, which cancels the timer.
			timter.schedule(new TimerTask() {
				public void run() {
					if (mContDown > 0) {
						mContDown--;
						mTimerHandler.sendEmptyMessage(0);
					} else {
						mTimerHandler.sendEmptyMessage(1);
					}
				}
			}, 0, 1000);
			// The HTTP call runs off the main thread; its outcome goes back through mHandler as a
			// Message whose what is the server's MsgCode and whose obj is its Msg text.
			Utils.executeTask(new Runnable() {
				@Override
				public void run() {
					String strUrl = getMobileUrl();
					try {
						HttpDownload httpDownload = new HttpDownload(strUrl);
						String content = httpDownload.getContent();
						JSONObject jsonObject = new JSONObject(content);
						Message msg = new Message();
						msg.what = jsonObject.optInt("MsgCode");
						msg.obj = jsonObject.optString("Msg");
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure, whether network, a null body or unparsable JSON, is
						// reported as ExceptionCode so mHandler shows the generic failure toast.
						mHandler.sendEmptyMessage(ExceptionCode);
					}
				}
				// 获取手机验证码url
				private String getMobileUrl() {
					String url = String.format(getString(R.string.url_phone_forget_psw_vercode), Edit_UserName.getText().toString().trim());
					return url;
				}
			});
			break;
			case R.id.aimage_password_close:
				aEdit_password.setText("");
				break;
			case R.id.aimage_password_see:
				// Compares against the shared PasswordTransformationMethod instance to tell if the
				// password is masked, then switches between masked and plain text and swaps the
				// eye icon to match.
				if (aEdit_password.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
					aEdit_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Changing the transformation moves the cursor, so it is put back at the end;
					// the trimmed length is always a valid index, though with trailing spaces the
					// cursor lands before them.
					aEdit_password.setSelection(aEdit_password.getText().toString().trim().length());
					aimage_password_see.setImageResource(R.drawable.login_ic_xianshi);
				}else {
					aEdit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
					aEdit_password.setSelection(aEdit_password.getText().toString().trim().length());
					aimage_password_see.setImageResource(R.drawable.login_ic_yincang);
				}
				break;
			case R.id.submit:
				done();
				break;
		default:
			break;
		}
	}

	/**点击重置密码*/
	private void done() {
		// Checks run in order and only the first failure is shown; e.g. a 10-digit phone reports
		// the phone error even if the code is empty.
		if (Edit_UserName.getText().toString().trim().length() < 11) {
			MyToast.show(PhonePswResetNewActivity.this, "手机号不能小于11位", Toast.LENGTH_SHORT);
		} else if (Edit_password.getText().toString().length() < 6) {
			MyToast.show(PhonePswResetNewActivity.this, "验证码不能小于6位", Toast.LENGTH_SHORT);
		} else if(aEdit_password.getText().toString().length() < 6){
			MyToast.show(PhonePswResetNewActivity.this, "密码不能小于6位", Toast.LENGTH_SHORT);
		}else {
			// The dialog shown here stays up through the whole submit chain and is dismissed only
			// by a failure branch or by the final success in mUpdateUserInfoHandler.
			mMyDialog.show();
			Utils.executeTask(new postRegistRunnable());
		}
	}
	
	/**
	 * Posts the phone and the code for checking. HttpUtil.post receives them as a list of maps,
	 * each with a "key" and a "value" entry.
	 */
	class postRegistRunnable implements Runnable{

		@Override
		public void run() {
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> MobileMap = new HashMap<String, String>();
			MobileMap.put("key", "Mobile");
			MobileMap.put("value", "" + Edit_UserName.getText().toString().trim());
			HashMap<String, String> VerCodeMap = new HashMap<String, String>();
			VerCodeMap.put("key", "VerCode");
			VerCodeMap.put("value", "" + Edit_password.getText().toString().trim());
			maPlist.add(MobileMap);
			maPlist.add(VerCodeMap);
			try {
				String result = HttpUtil.post(getString(R.string.url_vercode_check), maPlist);
				JSONObject jsonObject = new JSONObject(result);
				Message msg = new Message();
				// Only on success are MobileContext and Mobile saved, because ResetPswRunnable
				// sends these stored values and not the text in the phone field.
				if (jsonObject.optInt("MsgCode") == 1) {
					ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
					ExamApplication.setRegMobile(jsonObject.optString("Mobile"));
				}
				msg.obj = jsonObject.optString("Msg");
				msg.what = jsonObject.optInt("MsgCode");
				mPhoneRegistHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// -1 marks a local failure such as network or JSON errors, separate from the
				// server's own codes.
				mPhoneRegistHandler.sendEmptyMessage(-1);
			}
		}
		
	}
	
	/**
	 * Routes the result of the code check: 1 goes on to the password reset with the progress
	 * dialog still showing; 0 and -200 show the server's message as a toast; -11001 to -11003 show
	 * it in RegistErroDialog under a "verification code error" title.
	 */
	private Handler mPhoneRegistHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Utils.executeTask(new ResetPswRunnable());
				break;
			case 0:
			case -200:
				mMyDialog.dismiss();
				MyToast.show(PhonePswResetNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			case -1:
				mMyDialog.dismiss();
				MyToast.show(PhonePswResetNewActivity.this, "提交数据异常！", Toast.LENGTH_LONG);
				break;
			case -11001:
				mMyDialog.dismiss();
				mRegistErroDialog.setTextContent(msg.obj.toString());
				mRegistErroDialog.setTextTip("验证码错误");
				mRegistErroDialog.show();
				break;
			case -11002:
				mMyDialog.dismiss();
				mRegistErroDialog.setTextContent(msg.obj.toString());
				mRegistErroDialog.setTextTip("验证码错误");
				mRegistErroDialog.show();
				break;
			case -11003:
				mMyDialog.dismiss();
				mRegistErroDialog.setTextContent(msg.obj.toString());
				mRegistErroDialog.setTextTip("验证码错误");
				mRegistErroDialog.show();
				break;
			default:
				break;
			}
		};
	};
	
	class ResetPswRunnable implements Runnable{

		@Override
		public void run() {
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> MobileMap = new HashMap<String, String>();
			MobileMap.put("key", "Mobile");
			// Sends the phone and the MobileContext saved by postRegistRunnable, together with the
			// trimmed new password.
			MobileMap.put("value", ExamApplication.getRegMobile());
			HashMap<String, String> MobileContextMap = new HashMap<String, String>();
			MobileContextMap.put("key", "MobileContext");
			MobileContextMap.put("value", ExamApplication.getMobileContext());
			HashMap<String, String> PasswordMap = new HashMap<String, String>();
			PasswordMap.put("key", "Password");
			PasswordMap.put("value", aEdit_password.getText().toString().trim());
			maPlist.add(MobileMap);
			maPlist.add(MobileContextMap);
			maPlist.add(PasswordMap);

			// The Message is created before the try block so the catch block can reuse it with
			// what -1 and a readable obj, which the default branch of ResetPswHandler then
			// displays.
			Message msg = new Message();
			try {
				String result = HttpUtil.post(getString(R.string.url_phone_reset_psw), maPlist);
				JSONObject jsonObject = new JSONObject(result);
				msg.what = jsonObject.optInt("MsgCode");
				msg.obj = jsonObject.optString("Msg");
				ResetPswHandler.sendMessage(msg);
			} catch (Exception e) {
				msg.what = -1;
				msg.obj = "提交数据异常!";
				e.printStackTrace();
				ResetPswHandler.sendMessage(msg);
			}
		}		
	}
	
	private Handler ResetPswHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On success the user is logged in at once with the new password, and the progress
			// dialog stays up for that step.
			case 1:
				MyToast.show(PhonePswResetNewActivity.this, "密码重置成功", Toast.LENGTH_LONG);
				Utils.executeTask(new LoginRunable());
				break;

			default:
				mMyDialog.dismiss();
				MyToast.show(PhonePswResetNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			}
		};
	};
	
	private Handler mLoginHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 1 goes on to the account status check. LOGIN_FAILED chooses its toast by whether the
			// network is connected. QQ_LOGIN_SUCCESS expects a JSONObject in msg.obj and only
			// shows the dialog when parsing returns a result. Other codes show the server's Msg.
			switch (msg.what) {
			case 1:
				Utils.executeTask(new UpdateUserInfo());
				break;
			case -1:
				mMyDialog.dismiss();
				MyToast.show(PhonePswResetNewActivity.this, "登录异常!", Toast.LENGTH_LONG);
				break;
			case LOGIN_FAILED:
				mMyDialog.dismiss();
				if (!Utils.isNetConnected(PhonePswResetNewActivity.this)) {
					MyToast.show(PhonePswResetNewActivity.this, R.string.no_net_work_message, Toast.LENGTH_LONG);
				} else {					
					MyToast.show(PhonePswResetNewActivity.this,getString(R.string.login_failed), Toast.LENGTH_LONG);
				}
				break;
				//QQ
			case QQ_LOGIN_SUCCESS:
				JSONObject response = (JSONObject) msg.obj;
				string = QQLoginParser.parse(response);
				try {
					if(string != null) {
						mMyDialog.setTextTip("正在登录");
						mMyDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				mMyDialog.dismiss();
				MyToast.show(PhonePswResetNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			}
		};
	};
	
	class LoginRunable implements Runnable {
		@Override
		public void run() {
			String url = getLoginUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				Message msg = new Message();
				// On success the account, token, mobile context, portrait and registered mobile
				// are stored in ExamApplication and cached; UpdateUserInfo later reads the userId
				// saved here.
				if (jsonObject.optInt("MsgCode") == 1) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.userId = jsonObject.optInt("UserID");
					accountInfo.userName = jsonObject.optString("UserName");
					accountInfo.password = jsonObject.optString("Password");
					accountInfo.isRegist = false;
					accountInfo.isTourist = false;
					ExamApplication.setIsLogoutTourist(false);
					ExamApplication.setToken(jsonObject.optString("Token"));
					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setAccountInfoCach();
					ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject.optString("RegMobile"));
					VersionConfig.setPageName(jsonObject.optInt("SubjectParentId"));
					MobclickAgent.onEvent(ExamApplication.getInstance(), "login_Sucesss");
					// When custom exam state is on, the subject id just set from SubjectParentId
					// is replaced with the value returned by VersionConfig.FakesubjectParentId.
					if (VersionConfig.getCustomExamState()) {
						ExamApplication.subjectParentId = VersionConfig.FakesubjectParentId(ExamApplication.getInstance());
						ExamApplication.setSubjectID(ExamApplication.subjectParentId);
					}
				}
				msg.what = jsonObject.optInt("MsgCode");
				msg.obj = jsonObject.optString("Msg");
				mLoginHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				mLoginHandler.sendEmptyMessage(-1);
			}
		}
		// 登录url
		private String getLoginUrl() {
			String UserName = Edit_UserName.getText().toString().trim();
			String userPassword = aEdit_password.getText().toString().trim();

			try {
				// The phone is URL-encoded before it goes into the query string; if encoding
				// fails, the raw trimmed text is used.
				UserName = URLEncoder.encode(UserName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The password is sent as Utils.md5EncryptStr of the trimmed input, not as plain text,
			// and both values are then formatted into the login URL template.
			userPassword = Utils.md5EncryptStr(userPassword, false);
			String url = String.format(getString(R.string.url_login_phone), UserName, userPassword);
			return url;
		}
	}
	
	class UpdateUserInfo implements Runnable {
		@Override
		public void run() {
			String url = getUpdateUserUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String strContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strContent);
				Log.v("infoId", "strContent = " + strContent);
				// Only MsgCode 1 is examined further; any other code becomes -1, which
				// mUpdateUserInfoHandler shows as a login error.
				if(jsonObject.optInt("MsgCode")==1){
					// The nickname update has its own try block, so a missing NickName does not
					// stop the status list from being read.
					try {
						AccountInfo accountInfo = ExamApplication.getAccountInfo();
						accountInfo.nickName = jsonObject.getString("NickName");
						ExamApplication.setAccountInfo(accountInfo);
						ExamApplication.setAccountInfoCach();
					} catch (Exception e) {
						e.printStackTrace();
					}
					JSONArray jsonArray = jsonObject.getJSONArray("StatusList");
					List<Integer> list = new ArrayList<Integer>();
					for(int i=0; i<jsonArray.length(); i++){
						list.add(jsonArray.getInt(i));
					}
					// Statuses have a priority order: -10001 first, then -10004 or -10002, then
					// -10003. For example, [-10003, -10002] gives ExceptionCode and [] gives 1,
					// meaning no completion is needed.
					if (list.contains(-10001) || list.contains(-10002) || list.contains(-10003) || list.contains(-10004)) {
						if (list.contains(-10001)) {
							mUpdateUserInfoHandler.sendEmptyMessage(RegistPhoneUnPerfect);
						} else if (list.contains(-10004) || list.contains(-10002)) {
							mUpdateUserInfoHandler.sendEmptyMessage(ExceptionCode);
						} else if (list.contains(-10003)) {
							mUpdateUserInfoHandler.sendEmptyMessage(PhoneInfoUpdate);
						}
					}else{
						mUpdateUserInfoHandler.sendEmptyMessage(1);
					}
					// This runs after the message has been sent, so the flag matters only for
					// later reads of mBRegistUserInfo.
					if (list.contains(-10004) || list.contains(-10002)) {
						mBRegistUserInfo = false;// 账户关联和设置密码后刷新信息标记为false
					}
				}else{
					mUpdateUserInfoHandler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Parse or network failures here are sent to mLoginHandler as -1, which shows the
				// same login-error toast.
				mLoginHandler.sendEmptyMessage(-1);
			}
		}

		private String getUpdateUserUrl() {
			// Depends on LoginRunable having stored the AccountInfo with its userId first.
			String userUrl = String.format(getString(R.string.url_phone_perfect), ExamApplication.getAccountInfo().userId);
			return userUrl;
		}
	}
	
	private Handler mUpdateUserInfoHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// If a session was already marked as logged in, all activities are destroyed before
			// the main screen opens; otherwise the flag is set first. Either way this screen
			// finishes.
			case 1:
				mMyDialog.dismiss();
				if(ExamApplication.getLogined()){
					finish();
					Utils.destoryAllActivitiys();
					IntentUtil.startMainActivity(PhonePswResetNewActivity.this);
				}else{
					ExamApplication.setLogined(true);
					finish();
					IntentUtil.startMainActivity(PhonePswResetNewActivity.this);
				}
				finish();
				break;
			case -1:// 提交异常
				mMyDialog.dismiss();
				MyToast.show(PhonePswResetNewActivity.this, "登录异常!", Toast.LENGTH_LONG);
				break;
			// The three completion cases each dismiss the progress dialog and open a follow-up
			// page with a bundle of flags; they differ only in the target page and in which flags
			// they pass.
			case RegistPhoneUnPerfect:// 未完善注册信息
				mMyDialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putBoolean("HintPassword", true);
				bundle.putBoolean("phoneUpdate", mBphoneUpdate);
				IntentUtil.startRegistUserInfoActivity(PhonePswResetNewActivity.this, bundle);
				break;
			case ExceptionCode:// 已注册未完善注册信息
				mMyDialog.dismiss();
				Bundle RegistUserInfoBundle = new Bundle();
				RegistUserInfoBundle.putBoolean("phoneUpdate", mBphoneUpdate);
				RegistUserInfoBundle.putBoolean("HintPassword", true);
				IntentUtil.startRegistUserInfoActivity(PhonePswResetNewActivity.this, RegistUserInfoBundle);
				break;
			case PhoneInfoUpdate:// 用户信息进入手机注册修改完善页面
				mMyDialog.dismiss();
				Bundle InfoUpdateBundle = new Bundle();
				InfoUpdateBundle.putBoolean("phoneUpdate", mBphoneUpdate);
				InfoUpdateBundle.putBoolean("RegistUserInfo", mBRegistUserInfo);
				IntentUtil.startPhoneInforUpdateAcivity(PhonePswResetNewActivity.this, InfoUpdateBundle);
				break;
			default:
				mMyDialog.dismiss();
				MyToast.show(PhonePswResetNewActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			}
		};
	};
	
	/**
	 * Modal error dialog without a title bar; touching outside does not close it, so only the
	 * positive button dismisses it.
	 */
	class RegistErroDialog extends Dialog implements View.OnClickListener {
		private TextView textTip;
		private TextView textContent;
		private TextView btnPositive;

		public RegistErroDialog(Context context, int theme) {
			super(context, theme);
			// requestWindowFeature must come before setContentView, and setContentView must come
			// before the lookups in findViewById(), which would otherwise find no views.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_regist_erro_dialog);
			setCanceledOnTouchOutside(false);
			findViewById();
		}
		private void findViewById() {
			textTip = (TextView) findViewById(R.id.text_tip);
			textContent = (TextView) findViewById(R.id.text_Content);
			btnPositive = (TextView) findViewById(R.id.btn_positive);
			btnPositive.setOnClickListener(this);
		}

		public void setTextTip(String strTip) {
			textTip.setText(strTip);
		}
		public void setTextContent(String strContent) {
			textContent.setText(strContent);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_positive:
				dismiss();
				break;
			default:
				break;
			}
		}

	}
	
}
