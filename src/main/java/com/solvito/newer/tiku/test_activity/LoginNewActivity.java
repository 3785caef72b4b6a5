/*
 * Runs a phone login screen with two modes, SMS verification code and password, switched by tabs
 * and tracked in currentIndex. Text watchers call refreshUI to restyle the submit button and the
 * clear icons for the active mode. get_verify starts a one-second Timer countdown and a background
 * code request, which report back through mTimerHandler and mHandler. login checks the agreement
 * box and field lengths, then runs VerCodeLoginRegRunnable or LoginRunable off the main thread.
 * Both post to mLoginHandler, which on code 1 starts UpdateUserInfo, and its status list makes
 * mUpdateUserInfoHandler pick the next screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.uiapi.Ntalker;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.login.PhonePswResetNewActivity;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.QQLoginParser;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ToastUtils;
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

public class LoginNewActivity extends BaseActivity implements OnClickListener {
	private TextView forget_pwd, login_btn_info,
			verify_btn_info, user_xieyi, yinsi,checkbox_text;
	private TextView get_verify, submit;
	private ImageView back, image_user_close, image_password_close,
			aimage_user_close, aimage_password_close, aimage_password_see,checkbox;
	private EditText Edit_UserName, Edit_password, aEdit_UserName,
			aEdit_password;
	private RelativeLayout login_btn,verify_btn;
	private View login_btn_line,verify_btn_line;
	private LinearLayout login_layout,verify_layout;
	/**
	 * Read from the "flag" intent extra, default 1. onBackPressed maps 1 to the user-info screen
	 * as a tourist, 2 to the main screen, and 3 to a plain finish.
	 */
	private int flag = 1;
	/**
	 * Set from the "index" extra only when that extra is present. refreshUI and login only tell
	 * apart 1 and anything else, or 1 and 2.
	 */
	private int currentIndex = 1;//记录用户上次输入的键值1验证码登录，2密码登录
	/**
	 * A new Timer is made on each accepted code request. It is cancelled by the countdown end, by
	 * resetVerCodeBtn, or in onDestroy.
	 */
	private Timer timter;
	/**
	 * Decremented on the timer thread and read on the main thread by mTimerHandler. It counts down
	 * from 60 with one step per 1000 ms tick.
	 */
	private int mContDown = 60;
	/**
	 * Not changed anywhere in this class. It is forwarded as the "phoneUpdate" extra by
	 * mUpdateUserInfoHandler.
	 */
	private boolean mBphoneUpdate = true;
	/**
	 * Cleared by UpdateUserInfo when the status list holds -10004 or -10002. It is forwarded as
	 * the "RegistUserInfo" extra for the phone-info update screen.
	 */
	private boolean mBRegistUserInfo = true;
	/**
	 * Agreement checkbox state. Both the icon and its label toggle it, and login refuses to
	 * proceed while it is false.
	 */
	private boolean isCheck = false;
	/**
	 * Sent to mHandler when the code request throws, where it lands in the literal case 17.
	 */
	private final int ExceptionCode = 17;
	/**
	 * Message codes for mUpdateUserInfoHandler only. RegistUserInfo shares the value 17 with
	 * ExceptionCode, but the two go to different handlers, so they never meet.
	 */
	private static final int RegistUserInfo = 17;
	private static final int RegistPhoneUnPerfect = 51;
	private static final int PhoneInfoUpdate = 34;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(5);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_login_new);
		hideTitleView();
		mMyDialog = new MyDialog(this, R.style.dialog);
		// Decides where onBackPressed navigates, so it must be read before any back press can
		// happen.
		flag = getIntent().getIntExtra("flag", 1);
		if (getIntent().hasExtra("index")) {
			currentIndex = getIntent().getIntExtra("index", 1);
		}
		initView();
	}

	private void initView() {
		MobclickAgent.onEvent(LoginNewActivity.this,
				"onelogin-codeway-page");

		user_xieyi = (TextView) findViewById(R.id.user_xieyi);
		yinsi = (TextView) findViewById(R.id.yinsi);
		user_xieyi.setOnClickListener(this);
		yinsi.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		verify_btn = (RelativeLayout) findViewById(R.id.verify_btn);
		verify_btn.setOnClickListener(this);
		login_btn = (RelativeLayout) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		verify_btn_info = (TextView) findViewById(R.id.verify_btn_info);
		login_btn_info = (TextView) findViewById(R.id.login_btn_info);
		verify_btn_line = findViewById(R.id.verify_btn_line);
		login_btn_line = findViewById(R.id.login_btn_line);
		verify_layout = (LinearLayout) findViewById(R.id.verify_layout);
		login_layout = (LinearLayout) findViewById(R.id.login_layout);
		checkbox = (ImageView) findViewById(R.id.checkbox);
		checkbox_text = (TextView) findViewById(R.id.checkbox_text);

		// Toggling swaps the icon and flips isCheck together. The same logic sits on the label so
		// a tap on either one changes the state.
		checkbox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCheck) {
					checkbox.setImageResource(R.drawable.new_secure_pay_select_nor);
					isCheck = false;
				} else {
					checkbox.setImageResource(R.drawable.new_secure_pay_select_pre);
					isCheck = true;
				}
			}
		});
		checkbox_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCheck) {
					checkbox.setImageResource(R.drawable.new_secure_pay_select_nor);
					isCheck = false;
				} else {
					checkbox.setImageResource(R.drawable.new_secure_pay_select_pre);
					isCheck = true;
				}
			}
		});
		
		Edit_UserName = (EditText) findViewById(R.id.Edit_UserName);
		Edit_password = (EditText) findViewById(R.id.Edit_password);
		image_user_close = (ImageView) findViewById(R.id.image_user_close);
		image_user_close.setOnClickListener(this);
		image_password_close = (ImageView) findViewById(R.id.image_password_close);
		image_password_close.setOnClickListener(this);

		get_verify = (TextView) findViewById(R.id.get_verify);
		get_verify.setOnClickListener(this);

		aEdit_UserName = (EditText) findViewById(R.id.aEdit_UserName);
		aEdit_password = (EditText) findViewById(R.id.aEdit_password);
		aimage_user_close = (ImageView) findViewById(R.id.aimage_user_close);
		aimage_user_close.setOnClickListener(this);
		aimage_password_close = (ImageView) findViewById(R.id.aimage_password_close);
		aimage_password_close.setOnClickListener(this);
		aimage_password_see = (ImageView) findViewById(R.id.aimage_password_see);
		aimage_password_see.setOnClickListener(this);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		forget_pwd.setOnClickListener(this);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// Each of the four watchers calls refreshUI on every keystroke. refreshUI only looks at
		// the pair of fields for the current mode, so edits in the hidden mode change nothing
		// until the tabs switch.
		Edit_UserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				refreshUI();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		Edit_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				refreshUI();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		aEdit_UserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				refreshUI();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		aEdit_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				refreshUI();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Pre-fills both phone fields from the stored registered mobile. setText fires the
		// watchers, and refreshUI runs again below once the mode is applied.
		String phone = ExamApplication.getRegMobile();
		if (!TextUtils.isEmpty(phone)) {
			Edit_UserName.setText(phone);
			aEdit_UserName.setText(phone);
		}
		// Applies the same tab styling as the verify_btn and login_btn clicks. The selected tab
		// gets 16.3sp text in the theme color plus its underline, and the other tab gets 14.7sp
		// grey text with the underline hidden.
		if (currentIndex == 1) {
			MobclickAgent.onEvent(LoginNewActivity.this,
					"onelogin-codeway-page");
			verify_btn_info.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.3f);
			login_btn_info.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.7f);
			verify_btn_info.setTextColor(getResources().getColor(R.color.new_head_bg));
			login_btn_info.setTextColor(0xff999999);
			verify_btn_line.setVisibility(View.VISIBLE);
			login_btn_line.setVisibility(View.GONE);
			verify_layout.setVisibility(View.VISIBLE);
			login_layout.setVisibility(View.GONE);
			currentIndex = 1;
			refreshUI();
		} else {
			MobclickAgent.onEvent(LoginNewActivity.this, "onelogin-pwdway-page");
			verify_btn_info.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.7f);
			login_btn_info.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.3f);
			verify_btn_info.setTextColor(0xff999999);
			login_btn_info.setTextColor(getResources().getColor(R.color.new_head_bg));
			verify_btn_line.setVisibility(View.GONE);
			login_btn_line.setVisibility(View.VISIBLE);
			verify_layout.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
			currentIndex = 2;
			refreshUI();
		}
	}
	
	/**
	 * Shared by the watchers and the tab switches. The submit background is highlighted only when
	 * the trimmed phone has at least 11 characters and the untrimmed code or password has at least
	 * 6. For example, an 11-digit phone with a 4-digit code stays normal. The clear icons use
	 * trimmed emptiness, so six spaces light up submit while the password clear icon stays hidden.
	 */
	private void refreshUI(){
		if(currentIndex == 1){
			if(Edit_UserName.getText().toString().trim().length() >= 11 && Edit_password.getText().toString().length() >= 6){
				submit.setBackgroundResource(R.drawable.login_new_btn_bg_focus);
			}else{
				submit.setBackgroundResource(R.drawable.login_new_btn_bg_normal);
			}
			if (Edit_UserName.getText().toString().trim().equals("")) {
				image_user_close.setVisibility(View.GONE);
			}else{
				image_user_close.setVisibility(View.VISIBLE);
			}
			if (Edit_password.getText().toString().trim().equals("")) {
				image_password_close.setVisibility(View.GONE);
			}else{
				image_password_close.setVisibility(View.VISIBLE);
			}
		}else if(currentIndex == 2){
			if(aEdit_UserName.getText().toString().trim().length() >= 11 && aEdit_password.getText().toString().length() >= 6){
				submit.setBackgroundResource(R.drawable.login_new_btn_bg_focus);
			}else{
				submit.setBackgroundResource(R.drawable.login_new_btn_bg_normal);
			}
			if (aEdit_UserName.getText().toString().trim().equals("")) {
				aimage_user_close.setVisibility(View.GONE);
			}else{
				aimage_user_close.setVisibility(View.VISIBLE);
			}
			if (aEdit_password.getText().toString().trim().equals("")) {
				aimage_password_close.setVisibility(View.GONE);
			}else{
				aimage_password_close.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Called only from mHandler after a code request has been started. timter is always assigned
	 * before that request runs, so the cancel has a timer to stop.
	 */
	private void resetVerCodeBtn() {
		timter.cancel();
		mContDown = 60;
		get_verify.setEnabled(true);
		get_verify.setText("重新获取");
		get_verify.setTextColor(getResources().getColor(R.color.new_head_bg));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.verify_btn:
			 MobclickAgent.onEvent(LoginNewActivity.this,
			 "onelogin-codeway-page");
			verify_btn_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.3f);
			login_btn_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.7f);
			verify_btn_info.setTextColor(getResources().getColor(R.color.new_head_bg));
			login_btn_info.setTextColor(0xff999999);
			verify_btn_line.setVisibility(View.VISIBLE);
			login_btn_line.setVisibility(View.GONE);
			verify_layout.setVisibility(View.VISIBLE);
			login_layout.setVisibility(View.GONE);
			currentIndex = 1;
			refreshUI();
			break;
		case R.id.login_btn:
			MobclickAgent.onEvent(LoginNewActivity.this, "onelogin-pwdway-page");
			verify_btn_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.7f);
			login_btn_info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.3f);
			verify_btn_info.setTextColor(0xff999999);
			login_btn_info.setTextColor(getResources().getColor(R.color.new_head_bg));
			verify_btn_line.setVisibility(View.GONE);
			login_btn_line.setVisibility(View.VISIBLE);
			verify_layout.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
			currentIndex = 2;
			refreshUI();
			break;
		// Clearing the text fires the watcher, and refreshUI then hides this icon again.
		case R.id.image_user_close:
			Edit_UserName.setText("");
			break;
		case R.id.image_password_close:
			Edit_password.setText("");
			break;
		// Requests an SMS code for the phone typed in the code-login tab.
		case R.id.get_verify:
			 MobclickAgent.onEvent(LoginNewActivity.this,
			 "onelogin-codeway-getcode");
			final String strMobile = Edit_UserName.getText().toString().trim();
			// An invalid number returns before the button is disabled or a timer starts, so a
			// later valid attempt begins from a clean state.
			if (!Utils.isPhone(strMobile)) {
				MyToast.show(LoginNewActivity.this, "你输入的是一个无效的手机号", Toast.LENGTH_SHORT);
				return;
			}

			// Disables the button right away so repeated taps cannot start a second timer or
			// request.
			get_verify.setEnabled(false);
			get_verify.setTextColor(0xffbbbbbb);
			mContDown = 60;
			timter = new Timer();
			// The first tick comes after a 0 ms delay and the rest every 1000 ms. Views can't be
			// touched from the timer thread, so each tick only posts to mTimerHandler. Trace:
			// ticks 1 through 60 take mContDown from 59 to 0 and post 0, and tick 61 posts 1,
			// which re-enables the button and cancels the timer.
			timter.schedule(new TimerTask() {

				@Override
				public void run() {
					if (mContDown > 0) {
						--mContDown;
						mTimerHandler.sendEmptyMessage(0);
					} else {
						mTimerHandler.sendEmptyMessage(1);
					}
				}
			}, 0, 1000);
			// The request runs off the main thread. The server's MsgCode becomes msg.what and its
			// Msg text becomes msg.obj. Any exception, including network failure or a non-JSON
			// body, is turned into ExceptionCode.
			Utils.executeTask(new Runnable() {
				private String getMobileUrl() {
					// Fills the URL template with the phone read again from the field at run time,
					// not with strMobile.
					String url = String.format(
							getString(R.string.url_phone_forget_psw_vercode),
							Edit_UserName.getText().toString().trim());
					return url;
				}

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
						mHandler.sendEmptyMessage(ExceptionCode);
					}
				}
			});
			break;
		case R.id.aimage_user_close:
			aEdit_UserName.setText("");
			break;
		case R.id.aimage_password_close:
			aEdit_password.setText("");
			break;
		// Detects masking by comparing with the shared PasswordTransformationMethod instance.
		// After each switch the cursor moves to the trimmed length, so with trailing spaces it
		// lands before them.
		case R.id.aimage_password_see:
			if (aEdit_password.getTransformationMethod() == PasswordTransformationMethod
					.getInstance()) {
				aEdit_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				aEdit_password.setSelection(aEdit_password.getText().toString()
						.trim().length());
				aimage_password_see.setImageResource(R.drawable.login_ic_xianshi);
			} else {
				aEdit_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				aEdit_password.setSelection(aEdit_password.getText().toString()
						.trim().length());
				aimage_password_see.setImageResource(R.drawable.login_ic_yincang);
			}
			break;
		case R.id.forget_pwd:
			 MobclickAgent.onEvent(LoginNewActivity.this,
			 "onelogin-pwdway-forget");
			// Opens the reset screen on top of this one without finishing it.
			startActivity(new Intent(LoginNewActivity.this,
					PhonePswResetNewActivity.class));
			break;
		case R.id.submit:
			login();
			break;
		case R.id.user_xieyi:
			// Each agreement page opens in the web view activity with a "Type" tag and a fixed
			// "Url" extra.
			Bundle bundle2 = new Bundle();
			bundle2.putString("Type", "user_xieyi");
			bundle2.putString("Url", "http://www.quiz-portal.example/app/xieyiweilai.html");
			IntentUtil.startWebViewActivity(LoginNewActivity.this, bundle2);
			break;
		case R.id.yinsi:
			Bundle bundle1 = new Bundle();
			bundle1.putString("Type", "yinsi");
			bundle1.putString("Url", "http://www.quiz-portal.example/app/yinsiweilai.html");
			IntentUtil.startWebViewActivity(LoginNewActivity.this, bundle1);
			break;
		default:
			break;
		}
	}

	/*
	 * 验证码获取结果处理
	 */
	private Handler mHandler = new Handler() {

		// Runs on the main thread with the result of the code request.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 17 (ExceptionCode) resets the button and reports failure. 1 means the code was sent,
			// so focus moves to the code field and the countdown keeps running. Any other server
			// code resets the button and shows the server's Msg text.
			switch (msg.what) {
			case 17:
				resetVerCodeBtn();
				MyToast.show(LoginNewActivity.this, "验证码发送失败，请重新获", Toast.LENGTH_LONG);
				break;
			case 1:
				Edit_password.requestFocus(); 
				MyToast.show(LoginNewActivity.this, "验证码发送成功，请注意查收", Toast.LENGTH_LONG);
				break;
			default:
				resetVerCodeBtn();
				MyToast.show(LoginNewActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG);
				break;
			}
		}
	};

	/**
	 * Turns timer ticks into UI changes. What 0 shows the seconds left, and what 1 restores the
	 * button and stops the timer.
	 */
	private Handler mTimerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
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
	protected void onDestroy() {
		super.onDestroy();
		// The null check is needed because a timer exists only after a code request. Cancelling
		// stops the timer thread from posting ticks after the activity is gone.
		if (timter != null)
			timter.cancel();
	}

	/*
	 * 验证码或密码登录
	 */
	private void login() {
		// Nothing happens without agreement except a toast.
		if (isCheck) {
			if (currentIndex == 1) {
				MobclickAgent.onEvent(LoginNewActivity.this,
						"onelogin-codeway-login");
				// Uses the same thresholds as refreshUI. A dimmed submit can still be tapped, and
				// it is rejected here with a specific toast.
				if (Edit_UserName.getText().toString().trim().length() < 11) {
					MyToast.show(LoginNewActivity.this, "手机号不能小于11位",
							Toast.LENGTH_SHORT);
				} else if (Edit_password.getText().toString().length() < 6) {
					MyToast.show(LoginNewActivity.this, "验证码不能小于6位",
							Toast.LENGTH_SHORT);
				} else {
					// The dialog stays open until a later handler dismisses it, either on an error
					// or when navigation finishes.
					mMyDialog.show();
					mMyDialog.setTextTip("正在登录");

					// Uses the account and mobile already stored before this login. The result is
					// only logged and does not block the server login below.
					int IsConnect = Ntalker.getInstance().login(
							ExamApplication.getAccountInfo().userId + "",
							ExamApplication.getRegMobile(), 0);
					if (IsConnect == 0) {
						Log.v("login", "登录成功:" + ExamApplication.getRegMobile());
					} else {
						Log.v("login", "登录失败，错误码:" + IsConnect + "：："
								+ ExamApplication.getRegMobile());
					}

					// The server login runs in the background and reports to mLoginHandler.
					Utils.executeTask(new VerCodeLoginRegRunnable());
				}
			} else {
				// Password mode follows the same checks and flow, but posts to the password login
				// URL instead.
				MobclickAgent.onEvent(LoginNewActivity.this, "onelogin-pwdway-login");

				if (aEdit_UserName.getText().toString().trim().length() < 11) {
					MyToast.show(LoginNewActivity.this, "手机号不能小于11位",
							Toast.LENGTH_SHORT);
				} else if (aEdit_password.getText().toString().length() < 6) {
					MyToast.show(LoginNewActivity.this, "密码不能小于6位",
							Toast.LENGTH_SHORT);
				} else {
					mMyDialog.show();
					mMyDialog.setTextTip("正在登录");
					int IsConnect = Ntalker.getInstance().login(
							ExamApplication.getAccountInfo().userId + "",
							ExamApplication.getRegMobile(), 0);
					if (IsConnect == 0) {
						Log.v("login", "登录成功:" + ExamApplication.getRegMobile());
					} else {
						Log.v("login", "登录失败，错误码:" + IsConnect + "：："
								+ ExamApplication.getRegMobile());
					}
					Utils.executeTask(new LoginRunable());
				}
			}
		} else {
			ToastUtils.showToast(LoginNewActivity.this, "请先阅读并同意《用户协议》",
					0);
		}
	}

	@Override
	public void onBackPressed() {
		// Records an analytics event for the mode being left.
		if (currentIndex == 1) {
			MobclickAgent.onEvent(LoginNewActivity.this,
					"onelogin-codeway-return");
		} else {
			MobclickAgent.onEvent(LoginNewActivity.this,
					"onelogin-pwdway-return");
		}
		// The tourist route passes touristUser together with the current mode index. Every route
		// ends in finish.
		if (flag == 1) {
			Bundle touristBundle = new Bundle();
			touristBundle.putBoolean("touristUser", true);
			touristBundle.putInt("index", currentIndex);
			IntentUtil.startRegistUserInfoActivity(
					LoginNewActivity.this, touristBundle);
		} else if (flag == 2) {
			IntentUtil.startMainActivity(LoginNewActivity.this);
		} else if (flag == 3) {
		}
		finish();

	}

	/**
	 * Sends the phone and code as two key/value maps in a list to HttpUtil.post. Both values are
	 * read from the code-login fields on this worker thread.
	 */
	class VerCodeLoginRegRunnable implements Runnable {
		@Override
		public void run() {

			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIDMap = new HashMap<String, String>();
			UserIDMap.put("key", "Mobile");
			UserIDMap.put("value",
					"" + Edit_UserName.getText().toString().trim());
			HashMap<String, String> VerCodeMap = new HashMap<String, String>();
			VerCodeMap.put("key", "VerCode");
			VerCodeMap
					.put("value", "" + Edit_password.getText().toString().trim());
			maPlist.add(UserIDMap);
			maPlist.add(VerCodeMap);
			try {
				String DeviceUuid = DeviceUuidFactory.getDeviceUuid()
						.toString();
				String strRegv3;
				// The device UUID goes into the URL only when a user is already logged in,
				// otherwise an empty string is used.
				if (ExamApplication.getLogined()) {
					strRegv3 = String.format(
							getString(R.string.url_VerCodeLoginReg),
							DeviceUuid);
				} else {
					strRegv3 = String.format(
							getString(R.string.url_VerCodeLoginReg), "");
				}
				String result = HttpUtil.post(strRegv3, maPlist);
				JSONObject jsonObject = new JSONObject(result);
				Message msg = new Message();
				// MsgCode 1 and -12002 are both handled as success. A new AccountInfo is built
				// with isRegist true, and the current subject id is kept only if someone was
				// already logged in. Token, account cache, mobile context, portrait and registered
				// mobile are then stored in ExamApplication.
				if (jsonObject.optInt("MsgCode") == 1
						|| jsonObject.optInt("MsgCode") == -12002) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.userId = jsonObject.optInt("UserID");
					accountInfo.userName = jsonObject.optString("UserName");
					accountInfo.password = jsonObject.optString("Password");
					accountInfo.isRegist = true;
					accountInfo.isTourist = false;
					ExamApplication.setIsLogoutTourist(false);
					if (!ExamApplication.getLogined()) {
					} else {
						accountInfo.subjectId = ExamApplication.getSubjectID();
					}
					ExamApplication.setToken(jsonObject.optString("Token"));
					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setAccountInfoCach();
					ExamApplication.setMobileContext(jsonObject
							.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject
							.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject
							.optString("RegMobile"));
				} else {

					// 登录异常 手机验证登录失败 友盟统计
					MobclickAgent.onEvent(ExamApplication.getInstance(),
							"Tourist_Regist_Erro");
				}
				msg.obj = jsonObject.optString("Msg");
				// -12002 is rewritten to 1 so mLoginHandler starts UpdateUserInfo for both success
				// codes. Any other code passes through unchanged, and the default case shows its
				// Msg.
				msg.what = jsonObject.optInt("MsgCode") == -12002 ? 1 : jsonObject.optInt("MsgCode");
				mLoginHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// Network or JSON failure maps to -1, which shows a generic login error.
				mLoginHandler.sendEmptyMessage(-1);
			}
		}
	}

	/**
	 * Started only after a successful login, because it builds its URL from the userId that login
	 * just stored.
	 */
	class UpdateUserInfo implements Runnable {

		@Override
		public void run() {
			String url = getUpdateUserUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String strContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(strContent);
				Log.v("infoId", "strContent = " + strContent);
				if (jsonObject.optInt("MsgCode") == 1) {
					// The nickname update has its own try block, so a missing NickName does not
					// stop the status handling below.
					try {
						AccountInfo accountInfo = ExamApplication
								.getAccountInfo();
						accountInfo.nickName = jsonObject.getString("NickName");
						ExamApplication.setAccountInfo(accountInfo);
						ExamApplication.setAccountInfoCach();
					} catch (Exception e3) {
						e3.printStackTrace();
					}
					// getJSONArray throws if StatusList is absent. That is caught below and
					// reported as -1 through mLoginHandler.
					JSONArray jsonArray = jsonObject.getJSONArray("StatusList");

					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(jsonArray.getInt(i));
					}
					// Priority is -10001 first, then -10004 or -10002, then -10003, and an empty
					// list means success (1). For example, [-10003, -10002] sends RegistUserInfo,
					// not PhoneInfoUpdate.
					if (list.contains(-10001)
							|| list.contains(-10002)
							|| list.contains(-10003)
							|| list.contains(-10004)) {
						if (list.contains(-10001)) {
							mUpdateUserInfoHandler
									.sendEmptyMessage(RegistPhoneUnPerfect);
						} else if (list.contains(-10004)
								|| list.contains(-10002)) {
							mUpdateUserInfoHandler
									.sendEmptyMessage(RegistUserInfo);
						} else if (list.contains(-10003)) {
							mUpdateUserInfoHandler
									.sendEmptyMessage(PhoneInfoUpdate);
						}
					} else {
						mUpdateUserInfoHandler.sendEmptyMessage(1);
					}
					// Checked separately from the branch above, so the flag is cleared whenever
					// -10004 or -10002 appears.
					if (list.contains(-10004) || list.contains(-10002)) {
						mBRegistUserInfo = false;
					}
				} else {
					// A MsgCode other than 1 sends -1 to this class's update handler, while
					// exceptions go to mLoginHandler. Both show the same error toast.
					mUpdateUserInfoHandler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mLoginHandler.sendEmptyMessage(-1);
			}
		}

		private String getUpdateUserUrl() {
			String userUrl = String.format(
					getString(R.string.url_phone_perfect), ExamApplication
							.getAccountInfo().userId);
			return userUrl;
		}

	}

	/**
	 * Picks the screen that follows a successful login, based on UpdateUserInfo's result.
	 */
	private Handler mUpdateUserInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// An already logged-in user has every activity destroyed before the main screen opens.
			// Otherwise the logged-in flag is set first.
			case 1:
				mMyDialog.dismiss();
				if (ExamApplication.getLogined()) {
					Utils.destoryAllActivitiys();
					IntentUtil.startMainActivity(LoginNewActivity.this);
					finish();
				} else {
					ExamApplication.setLogined(true);
					IntentUtil.startMainActivity(LoginNewActivity.this);
					finish();
				}
				break;
			case -1:
				mMyDialog.dismiss();
				MyToast.show(LoginNewActivity.this, "登录异常!", Toast.LENGTH_LONG);
				break;
			// Both codes open the user-info screen with HintPassword set and then finish this
			// activity.
			case RegistUserInfo:
			case RegistPhoneUnPerfect:
				mMyDialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putBoolean("HintPassword", true);
				bundle.putBoolean("phoneUpdate", mBphoneUpdate);
				IntentUtil.startRegistUserInfoActivity(
						LoginNewActivity.this, bundle);
				finish();
				break;
			// Opens the phone-info update screen without finishing, so going back returns to this
			// login screen.
			case PhoneInfoUpdate:
				mMyDialog.dismiss();
				Bundle InfoUpdateBundle = new Bundle();
				InfoUpdateBundle.putBoolean("phoneUpdate", mBphoneUpdate);
				InfoUpdateBundle.putBoolean("RegistUserInfo", mBRegistUserInfo);
				IntentUtil.startPhoneInforUpdateAcivity(
						LoginNewActivity.this, InfoUpdateBundle);
				break;
			default:
				mMyDialog.dismiss();
				MyToast.show(LoginNewActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG);
				break;
			}

		}

	};

	/**
	 * Password login using a GET URL. Success needs MsgCode 1 exactly, and isRegist is false here.
	 */
	class LoginRunable implements Runnable {
		@Override
		public void run() {
			String url = getLoginUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				// 响应中含有Token和密码，不写入日志
				Log.v("Login", "content received");
				JSONObject jsonObject = new JSONObject(content);
				Message msg = new Message();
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
					ExamApplication.setMobileContext(jsonObject
							.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject
							.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject
							.optString("RegMobile"));
					// The page name follows the returned SubjectParentId. When getCustomExamState
					// is true, subjectParentId and the subject ID are replaced with
					// VersionConfig's FakesubjectParentId value.
					VersionConfig.setPageName(jsonObject
							.optInt("SubjectParentId"));
					// 手机登陆成功统计
					MobclickAgent.onEvent(ExamApplication.getInstance(),
							"login_Sucesss");
					if (VersionConfig.getCustomExamState()) {
						ExamApplication.subjectParentId = VersionConfig
								.FakesubjectParentId(ExamApplication
										.getInstance());
						ExamApplication
								.setSubjectID(ExamApplication.subjectParentId);
					}
				}
				// MsgCode is forwarded unchanged, so only 1 continues to UpdateUserInfo.
				msg.what = jsonObject.optInt("MsgCode");
				msg.obj = jsonObject.optString("Msg");
				mLoginHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				mLoginHandler.sendEmptyMessage(-1);
			}
		}

		/**
		 * The phone is URL-encoded as UTF-8. Java always supports that charset, so the catch never
		 * leaves the raw name in practice. The trimmed password is passed through
		 * Utils.md5EncryptStr before it goes into the URL.
		 */
		private String getLoginUrl() {
			String UserName = aEdit_UserName.getText().toString().trim();
			String userPassword = aEdit_password.getText().toString().trim();
			try {
				UserName = URLEncoder.encode(UserName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			userPassword = Utils.md5EncryptStr(userPassword, false);
			String url = String.format(getString(R.string.url_login_phone),
					UserName, userPassword);
			return url;
		}
	}

	/**
	 * Codes that mLoginHandler handles besides the server's MsgCode values.
	 */
	private final int LOGIN_FAILED = 1092;
	private final int QQ_LOGIN_SUCCESS = 1365;
	/**
	 * Holds the QQLoginParser output. The dialog is shown only when it is non-null.
	 */
	private String[] qqLoginResult;
	/**
	 * Receives every login result on the main thread. 1 keeps the dialog open and starts
	 * UpdateUserInfo, -1 shows a generic error, LOGIN_FAILED picks an offline or failure message
	 * based on connectivity, and any other code shows the server's Msg.
	 */
	private Handler mLoginHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN_FAILED:
				mMyDialog.dismiss();
				if (!Utils.isNetConnected(LoginNewActivity.this)) {
					MyToast.show(LoginNewActivity.this,
							R.string.no_net_work_message, Toast.LENGTH_LONG);
				} else {
					MyToast.show(LoginNewActivity.this,
							getString(R.string.login_failed), Toast.LENGTH_LONG);
				}
				break;
			case 1:
				Utils.executeTask(new UpdateUserInfo());
				break;
			case QQ_LOGIN_SUCCESS:
				JSONObject response = (JSONObject) msg.obj;
				qqLoginResult = QQLoginParser.parse(response);

				try {
					if (qqLoginResult != null) {
						mMyDialog.setTextTip("正在登录");
						mMyDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -1:
				mMyDialog.dismiss();
				MyToast.show(LoginNewActivity.this, "登录异常!", Toast.LENGTH_LONG);
				break;
			default:
				mMyDialog.dismiss();
				MyToast.show(LoginNewActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG);
				break;
			}
		}
	};

}
