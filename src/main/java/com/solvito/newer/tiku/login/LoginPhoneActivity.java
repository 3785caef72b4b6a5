/*
 * Runs the phone-number and password login screen and sends the user on to the main screen or to a
 * profile-completion screen. Text watchers keep the login button enabled only while both fields
 * have text. Login() checks the password length and then runs LoginRunable off the main thread; on
 * MsgCode 1 it stores the account in ExamApplication. mHandler then starts UpdateUserInfo, which
 * reads a status list and posts a routing code to mUpdateUserInfoHandler. The mBphoneUpdate and
 * mBRegistUserInfo flags carry that status into the bundles given to the next screen.
 */
package com.solvito.newer.tiku.login;

import android.app.Dialog;
import android.content.Context;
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.uiapi.Ntalker;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.util.UmengEvent;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.QQLoginParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.SoftKeyboardStateHelper;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity 手机登录界面
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {

	// 图片点击图标
	private ImageView mImagePasswordShow;
	// 忘记密码
	private TextView mResetPassword;
	// 注册手机号
	private TextView mRegistPhone;
	// 登录按钮
	private ColorButton mBtnLogin;

	// 密码明文暗文
	private ImageView mImagePasswordSee;

	private TextView user_xieyi;
	private TextView yinsi;

	// 登录时输入的用户名
	private EditText mEditUserName;
	// 登录时输入的密码
	private EditText mEditPassword;

	private ImageView mLoginQQ, mLoginBaidu, mLoginRenRen, mLoginSina;

	// 登录异常dialog
	private LoginErroDialog mLoginErroDialog;

	// 常规进度条
	private MyDialog mMyDialog;
	// QQ登录时使用
	private Tencent mTencent;
	/**
	 * Public and static, and replaced on every onCreate; updateUserInfo reads it to check the QQ
	 * session.
	 */
	public static QQAuth mQQAuth;
	private UserInfo mInfo;
	/**
	 * Holds the last QQLoginParser.parse result; a non-null value is what makes the QQ branch show
	 * the progress dialog.
	 */
	private String[] string;
	private TextView tv_welecom_log, login_cooperation;
	private ImageView tv_welecom_logo;
	private LinearLayout lin_welecom;
	private ColorTextView mLine1, mLine2;

	// 登录失败消息
	private final int LOGIN_FAILED = 1092;
	private final int QQ_LOGIN_SUCCESS = 1365;
	// 手机登录手机信息是否完善
	private boolean mBphoneUpdate = true;
	// 手机登录用户信息是否完善
	private boolean mBRegistUserInfo = true;

	/**
	 * Routing codes that UpdateUserInfo posts to mUpdateUserInfoHandler; they are kept apart from
	 * 1 (success) and -1 (failure), which use the same handler.
	 */
	private static final int RegistUserInfo = 17;
	private static final int PhoneInfoUpdate = 34;
	private static final int RegistPhoneUnPerfect = 51;
	private boolean isPasswordSee = false;

	/**
	 * Built without a Looper argument while the activity is constructed, so it runs on the main
	 * thread; the background runnables and the QQ listener post here so every dialog and toast
	 * change happens on the UI thread. msg.what is the server MsgCode as returned.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// MsgCode 1 means LoginRunable has already stored the new account, so the second
			// request for profile status can use its userId.
			case 1:// 登录成功
				Utils.executeTask(new UpdateUserInfo());
				break;
			case QQ_LOGIN_SUCCESS:

				JSONObject response = (JSONObject)msg.obj;
				string = QQLoginParser.parse(response);
				try {
					if (string != null) {
						mMyDialog.setTextTip("正在登录");
						mMyDialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Posted by sendFailMsg; the toast text depends on whether the device has a network
			// connection at that moment.
			case LOGIN_FAILED:
				mMyDialog.dismiss();
				if(!Utils.isNetConnected(LoginPhoneActivity.this)){
					MyToast.show(LoginPhoneActivity.this,
							R.string.no_net_work_message, Toast.LENGTH_LONG);
				}else{
					MyToast.show(LoginPhoneActivity.this,
							getString(R.string.login_failed), Toast.LENGTH_LONG);
				}
				break;
			// Posted when LoginRunable, or the outer catch of UpdateUserInfo, throws (bad JSON,
			// network error).
			case -1:
				mMyDialog.dismiss();
				MyToast.show(LoginPhoneActivity.this,
						"登录异常!", Toast.LENGTH_LONG);
				break;
			// Any other MsgCode lands here with the server Msg as text; if the response has no
			// MsgCode, optInt gives 0 and this branch runs, and optString gives "" rather than
			// null, so toString cannot fail.
			default:
				mMyDialog.dismiss();
				MyToast.show(LoginPhoneActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			}
		}
	};
	/**
	 * Read from the launching intent with a default of -1, then passed on to RegistActivity and to
	 * UmengEvent.onEnent after a successful login.
	 */
	private int statisticsType1;
	private int statisticsType2;

	/**
	 * Receives the routing result of UpdateUserInfo; every branch first dismisses the progress
	 * dialog that Login() opened.
	 */
	private Handler mUpdateUserInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 登录成功
				mMyDialog.dismiss();
				// When getLogined is already true, the whole activity stack is cleared before the
				// main screen opens; otherwise the flag is set first. onCreate uses the same flag
				// to record the Tourist_login event.
				if (ExamApplication.getLogined()){
					finish();
					Utils.destoryAllActivitiys();
					IntentUtil.startMainActivity(LoginPhoneActivity.this);
				} else {
					ExamApplication.setLogined(true);
					finish();
					IntentUtil.startMainActivity(LoginPhoneActivity.this);
				}
				break;
			case -1:
				mMyDialog.dismiss();
				MyToast.show(LoginPhoneActivity.this,
						"登录异常!", Toast.LENGTH_LONG);
				break;
			case RegistUserInfo:
				mMyDialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putBoolean("HintPassword", true);
				bundle.putBoolean("phoneUpdate", mBphoneUpdate); // 手机信息是否缺少信息，true为不缺少，false缺少
				IntentUtil.startRegistUserInfoActivity(LoginPhoneActivity.this,bundle);
				break;
			case PhoneInfoUpdate:
				mMyDialog.dismiss();
				Bundle InfoUpdateBundle = new Bundle();
				InfoUpdateBundle.putBoolean("phoneUpdate", mBphoneUpdate);
				InfoUpdateBundle.putBoolean("RegistUserInfo", mBRegistUserInfo); // 是否缺少用户信息信息,true为不缺少，false为缺少
				IntentUtil.startPhoneInforUpdateAcivity(LoginPhoneActivity.this,InfoUpdateBundle);
				break;
			// Opens PhoneBindingActivity directly with zero for both statistics extras instead of
			// the values held in statisticsType1 and statisticsType2.
			case RegistPhoneUnPerfect:
				// 手机号未绑定，跳转到绑定手机界面
				mMyDialog.dismiss();
				Intent PhoneUnPerfectIntent = new Intent(LoginPhoneActivity.this,PhoneBindingActivity.class);
				Bundle bundlepPre = new Bundle();
				bundlepPre.putBoolean("RegistUserInfo", mBRegistUserInfo);
				bundlepPre.putBoolean("HintPassword", false);
				PhoneUnPerfectIntent.putExtras(bundlepPre);
				PhoneUnPerfectIntent.putExtra("touristUser", false);
				PhoneUnPerfectIntent.putExtra("statisticsType1", 0);
				PhoneUnPerfectIntent.putExtra("statisticsType2", 0);
				startActivity(PhoneUnPerfectIntent);
				LoginPhoneActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				break;
			default:
				mMyDialog.dismiss();
				MyToast.show(LoginPhoneActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//统计
		setTag(5);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_login_phone);

		// Views must be looked up first, because initView and eiditInputListener dereference these
		// fields.
		findViewById();
		initView();
		// 监听输入框是否为空，判断登录按钮是否可点击
		eiditInputListener();

		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		// mTencent must exist before any result comes back, because onActivityResult forwards to
		// it.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		if (ExamApplication.getLogined()){
			MobclickAgent.onEvent(ExamApplication.getInstance(),"Tourist_login");
		}
		// A static reference that other code can reach; onDestroy sets it back to null.
		ExamApplication.LoginPhoneActivity = this;
		setHeadLine(8);
		addKeyBoardListener();
	}

	/**
	 * Hides the logo and shows a title while the soft keyboard is open, then restores both when it
	 * closes, which gives the input fields more room.
	 */
	private void addKeyBoardListener() {
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
				this.findViewById(R.id.re_main));
		softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

					@Override
					public void onSoftKeyboardOpened(int keyboardHeightInPx) {
						Log.e("onLayoutChange", "onSoftKeyboardOpened");

						tv_welecom_logo.setVisibility(View.GONE);
						setTitle1("使用账号和密码登录");

					}

					@Override
					public void onSoftKeyboardClosed() {
						Log.e("onLayoutChange", "onSoftKeyboardClosed");
						tv_welecom_logo.setVisibility(View.VISIBLE);

						setTitle1("");

					}
				});

	}

	@Override
	protected void onDestroy() {
		// Cleared so the static field does not keep hold of a destroyed activity.
		ExamApplication.LoginPhoneActivity = null;
		
		super.onDestroy();
	}

	private void onChangeFouceListener() {
		mEditUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mLine1.setBackResource(R.attr.new_wenzi_cheng);
				} else {
					mLine1.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});

		mEditPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mLine2.setBackResource(R.attr.new_wenzi_cheng);
				} else {
					mLine2.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
	}

	/**
	 * 获取控件
	 */
	private void findViewById() {
		// These two are found through the activity itself; the rest are found through
		// getContentView().
		user_xieyi = (TextView) findViewById(R.id.user_xieyi);
		yinsi = (TextView) findViewById(R.id.yinsi);

		mEditUserName = (EditText) getContentView().findViewById(// 用户名(手机号)
				R.id.Edit_UserName);
		mEditPassword = (EditText) getContentView().findViewById(R.id.Edit_password);
		mBtnLogin = (ColorButton) getContentView().findViewById(R.id.btn_login);
		mRegistPhone = (TextView) getContentView().findViewById(R.id.regist_phone);
		mResetPassword = (TextView) getContentView().findViewById(R.id.reset_password);
		mImagePasswordShow = (ImageView) getContentView().findViewById(R.id.image_password_show);

		mImagePasswordSee = (ImageView) getContentView().findViewById(R.id.image_password_see);

		mLoginQQ = (ImageView) getContentView().findViewById(R.id.login_qq);
		mLoginBaidu = (ImageView) getContentView().findViewById(R.id.login_baidu);
		mLoginRenRen = (ImageView) getContentView().findViewById(R.id.login_renren);
		mLoginSina = (ImageView) getContentView().findViewById(R.id.login_sina);
		mLine1 = (ColorTextView) getContentView().findViewById(com.baidu.fsg.api.R.id.line1);
		mLine2 = (ColorTextView) getContentView().findViewById(R.id.line2);

		login_cooperation = (TextView) getContentView().findViewById(R.id.login_cooperation);

		tv_welecom_log = (TextView) getContentView().findViewById(R.id.tv_welecom_log);
		tv_welecom_logo = (ImageView) getContentView().findViewById(R.id.tv_welecom_logo);
		lin_welecom = (LinearLayout) getContentView().findViewById(R.id.lin_welecom);
		// Touching the root area hides the keyboard; returning false leaves the event unconsumed,
		// so child views still receive it.
		findViewById(R.id.re_main).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftWindow();

				return false;
			}
		});
	}

	/**
	 * 实例化
	 */
	private void initView() {
		// 用户注册
		mRegistPhone.setOnClickListener(this);
		// 忘记密码
		mResetPassword.setOnClickListener(this);
		// 登录
		mBtnLogin.setOnClickListener(this);
		// qq
		mLoginQQ.setOnClickListener(this);
		mLoginBaidu.setOnClickListener(this);
		mLoginRenRen.setOnClickListener(this);
		mLoginSina.setOnClickListener(this);
		mImagePasswordShow.setOnClickListener(this);
		mImagePasswordSee.setOnClickListener(this);
		login_cooperation.setOnClickListener(this);
		user_xieyi.setOnClickListener(this);
		yinsi.setOnClickListener(this);

		// 登录失败dialog
		mLoginErroDialog = new LoginErroDialog(this, R.style.dialog);
		// 进度条
		mMyDialog = new MyDialog(this, R.style.dialog);
		// 设置用户名
		if (ExamApplication.getAccountInfo() != null) {
			// Prefills the username from getRegMobile, falling back to the stored account userName
			// when that is null or empty.
			String userName = ExamApplication.getRegMobile();
			if (userName == null || userName.equals(""))
			{
				userName = ExamApplication.getAccountInfo().userName;
			}
				// If both sources are empty the field is cleared, the cursor goes to 0 and the
				// clear icon is hidden; otherwise, for example with an 11-digit number, the cursor
				// goes to 11 and the clear icon is shown.
				if (TextUtils.isEmpty(userName)) {
					// 用户名(手机号)
					mEditUserName.setText(userName);
					mEditUserName.setSelection(0);
					mImagePasswordShow.setVisibility(View.GONE);
				} else {
					// 用户名(手机号)
					mEditUserName.setText(userName);
					mEditUserName.setSelection(userName.length());
					mImagePasswordShow.setVisibility(View.VISIBLE);
				}
		}
		statisticsType1 = getIntent().getIntExtra("statisticsType1", -1);
		statisticsType2 = getIntent().getIntExtra("statisticsType2", -1);
		hidebtn_left();
		show_left3();
		getTitleView().setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_xieyi:// 用户协议
			Bundle bundle2 = new Bundle();
			bundle2.putString("Type", "user_xieyi");
			bundle2.putString("Url","http://www.exam-app.example/app/xieyiweilai.html");
			IntentUtil.startWebViewActivity(LoginPhoneActivity.this, bundle2);
			break;

		case R.id.yinsi:// 隐私政策
			Bundle bundle1 = new Bundle();
			bundle1.putString("Type", "yinsi");
			bundle1.putString("Url","http://www.exam-app.example/app/yinsiweilai.html");
			IntentUtil.startWebViewActivity(LoginPhoneActivity.this, bundle1);
			break;

		// Clearing the text fires the TextWatcher, so RefreshLoginBtn also disables the login
		// button and hides this icon.
		case R.id.image_password_show:// 清空账号
			mEditUserName.setText("");
			break;

		case R.id.image_password_see:// 显示密码
			// Compares against the shared singleton, so any transformation other than
			// PasswordTransformationMethod counts as visible and the next tap masks the text
			// again.
			if (mEditPassword.getTransformationMethod() == PasswordTransformationMethod
					.getInstance()) {
				mEditPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				// The cursor is placed at the trimmed length; when the password has trailing
				// spaces it sits before them.
				mEditPassword.setSelection(mEditPassword.getText().toString()
						.trim().length());
				mImagePasswordSee
						.setImageResource(R.drawable.new_btn_password_see_focus);
			} else {
				mEditPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mEditPassword.setSelection(mEditPassword.getText().toString()
						.trim().length());
				mImagePasswordSee
						.setImageResource(R.drawable.new_btn_password_see_normal);
			}
			break;

		// A new bottom-sheet dialog is built on every tap.
		case R.id.login_cooperation:// 合作帐号
			CooperativeDialog cooperativeDialog = new CooperativeDialog(
					LoginPhoneActivity.this);
			cooperativeDialog.show();
			break;

		case R.id.btn_login:// 登录
			Login();
			break;

		// Opens registration with both completion flags false and passes the statistics types
		// through.
		case R.id.regist_phone:
			//统计
			MobclickAgent.onEvent(ExamApplication.getInstance(), "refiset_new");
			Intent intent = new Intent(LoginPhoneActivity.this,RegistActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("HintPassword", false);
			bundle.putBoolean("RegistUserInfo", false);
			intent.putExtras(bundle);
			intent.putExtra("statisticsType1", statisticsType1);
			intent.putExtra("statisticsType2", statisticsType2);
			intent.putExtra("touristUser", false);
			startActivity(intent);
			LoginPhoneActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			break;

		case R.id.reset_password:// 忘记密码
			IntentUtil.startPhonePswResetVercodeActivity(LoginPhoneActivity.this);

			break;

		default:
			break;
		}
	}

	/**
	 * Public so callers outside this class can report failure; the message runs on the main thread
	 * through mHandler.
	 */
	public void sendFailMsg() {
		Message msg = new Message();
		msg.what = LOGIN_FAILED;
		mHandler.sendMessage(msg);
	}

	/**
	 * 点击登录获取返回数据
	 */
	private void Login() {

		// The length is measured after trimming, so "abc12" (5) or "  abc12  " opens the error
		// dialog, while 6 to 20 characters go ahead.
		int passWordLength = mEditPassword.getText().toString().trim().length();
		if (passWordLength <= 20 && passWordLength >= 6) {

			mMyDialog.show();
			mMyDialog.setTextTip("正在登录");
			// The Ntalker result code is only logged (0 is logged as success); login continues
			// either way.
			int logIn = Ntalker.getInstance().login("" + ExamApplication.getAccountInfo().userId, ExamApplication.getRegMobile(), 0);
				if (logIn == 0) {
					Log.v("login", "登录成功:" + ExamApplication.getRegMobile());
				} else {
					Log.v("login", "登录失败，错误码:" + logIn + "：：" + ExamApplication.getRegMobile());
				}

			// The network call runs in the background through Utils.executeTask; its result comes
			// back only through mHandler.
			Utils.executeTask(new LoginRunable());
		} else {
			mLoginErroDialog.setTextContent("密码必需由6-20位英文字母.数字或特殊符号组成");
			mLoginErroDialog.setTextTip("密码错误");
			mLoginErroDialog.show();
		}
	}

	/**
	 * 监听输入框变化，刷新登录按钮状态
	 */
	private void eiditInputListener() {
		// Both watchers run RefreshLoginBtn on every edit, so the button state always matches the
		// current text.
		mEditUserName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				RefreshLoginBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mEditPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				RefreshLoginBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 用户名和密码都不为空时登录按钮可点击
	 */
	protected void RefreshLoginBtn() {
		// Whitespace-only input counts as empty: username "13800000000" with password "   " leaves
		// the button disabled.
		if (!mEditUserName.getText().toString().trim().equals("")
				&& !mEditPassword.getText().toString().trim().equals("")) {
			mBtnLogin.setEnabled(true);
			mBtnLogin.setBackgroundResource(R.attr.login_new_selector_button_orange);
			mBtnLogin.setTextColor(getResources().getColor(R.color.new_login_btn_color_focus));
		} else {
			mBtnLogin.setEnabled(false);
			mBtnLogin.setBackgroundResource(R.attr.login_btn_disable);
			mBtnLogin.setTextColor(getResources().getColor(R.color.new_login_btn_color_nomal));
		}
		// The clear icon follows the username field and the show-password icon follows the
		// password field, each on its own.
		if (!mEditUserName.getText().toString().trim().equals("")) {
			mImagePasswordShow.setVisibility(View.VISIBLE);
		} else {
			mImagePasswordShow.setVisibility(View.GONE);
		}
		if (!mEditPassword.getText().toString().trim().equals("")) {
			mImagePasswordSee.setVisibility(View.VISIBLE);
		} else {
			mImagePasswordSee.setVisibility(View.GONE);
		}
	}

	class LoginRunable implements Runnable {

		@Override
		public void run() {
			// Reads the EditText contents from the worker thread when it builds the URL.
			String url = getLoginUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				// 返回内容含Token等信息，只记录长度
				Log.v("Login", "content length :: " + (content == null ? 0 : content.length()));
				// A null body makes the JSONObject constructor throw, which ends in the catch and
				// posts -1.
				JSONObject jsonObject = new JSONObject(content);
				Message msg = new Message();
				// 如果是登录失败或是网络异常,就不走下述步骤
				if (jsonObject.optInt("MsgCode") == 1) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.userId = jsonObject.optInt("UserID");
					accountInfo.userName = jsonObject.optString("UserName");
					accountInfo.password = jsonObject.optString("Password");
					accountInfo.isRegist = false;
					accountInfo.isTourist = false;// 登录成功 不再为游客
					ExamApplication.setIsLogoutTourist(false);
					ExamApplication.setToken(jsonObject.optString("Token"));
					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setAccountInfoCach();
					ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject.optString("RegMobile"));
					VersionConfig.setPageName(jsonObject.optInt("SubjectParentId"));
					
					UmengEvent.onEnent(statisticsType1, statisticsType2, 0);
					MobclickAgent.onEvent(ExamApplication.getInstance(),
							"login_Sucesss");
					// When custom exam state is on, the subject from the server is replaced by the
					// value from FakesubjectParentId.
					if (VersionConfig.getCustomExamState()) {
						ExamApplication.subjectParentId = VersionConfig
								.FakesubjectParentId(ExamApplication
										.getInstance());
						ExamApplication
								.setSubjectID(ExamApplication.subjectParentId);
					}
				}
				// Posted for every MsgCode; mHandler picks the branch, and only code 1 goes on to
				// UpdateUserInfo.
				msg.what = jsonObject.optInt("MsgCode");
				msg.obj = jsonObject.optString("Msg"); // 失败消息
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(-1);
			}
		}

		/**
		 * 获取登录接口
		 * 
		 * @return
		 */
		private String getLoginUrl() {
			String userPassword = mEditPassword.getText().toString().trim();
			String UserName = mEditUserName.getText().toString().trim();
			try {
				// If encoding throws, the name stays unencoded and the request still goes out.
				UserName = URLEncoder.encode(UserName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The password is sent only as the Utils.md5EncryptStr hash; the URL template gets the
			// encoded name first and the hash second.
			userPassword = Utils.md5EncryptStr(userPassword, false); // 密码需要md5加密
			String url = String.format(getString(R.string.url_login_phone),UserName, userPassword);
			return url;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the QQ SDK can finish its authorization flow.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs only with a valid QQ session; the profile response is sent to mHandler as
	 * QQ_LOGIN_SUCCESS, and errors and cancels do nothing.
	 */
	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {

					Message msg = new Message();
					msg.obj = response;
					msg.what = QQ_LOGIN_SUCCESS;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {
				}
			};
			mInfo = new UserInfo(this, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}
	
	
	/**
	 * Uses the root view's window token, which is valid whichever field has focus.
	 */
	private void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.findViewById(R.id.re_main)
				.getWindowToken(), 0);
	}

	/**
	 * 
	 * 登录失败提示框
	 * 
	 */
	class LoginErroDialog extends Dialog implements View.OnClickListener {

		private TextView textTip;
		private TextView textContent;
		private TextView btnPositive;

		/**
		 * requestWindowFeature has to come before setContentView, and the views can only be found
		 * after the layout is set.
		 */
		public LoginErroDialog(Context context, int theme) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_regist_erro_dialog);
			// The dialog closes only through its button.
			setCanceledOnTouchOutside(false); // 设置窗口外部不可点击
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
			// 取消
			case R.id.btn_positive:
				dismiss();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Casts the response to JSONObject and passes it to doComplete for subclasses to handle; the
	 * base class does nothing with it.
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(final Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}

	}

	/**
	 * 登录成功更新用户信息
	 * 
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
				// 更新用户信息的网络请求成功后
				if (jsonObject.optInt("MsgCode") == 1) {
					try {
						// A missing NickName throws only inside this inner try, so the status list
						// is still read.
						AccountInfo accountInfo = ExamApplication
								.getAccountInfo();
						accountInfo.nickName = jsonObject.getString("NickName");
						ExamApplication.setAccountInfo(accountInfo);
						ExamApplication.setAccountInfoCach();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A missing StatusList throws to the outer catch, which posts -1 to mHandler.
					JSONArray jsonArray = jsonObject.getJSONArray("StatusList");
					List<Integer> list = new ArrayList<Integer>();
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(jsonArray.getInt(i));
					}
					// Order sets precedence: -10001 wins, then -10004 or -10002, then -10003. For
					// example, [-10003, -10002] routes to RegistUserInfo, and an empty list posts
					// 1 (success).
					if (list.contains(-10001) || list.contains(-10002) || list.contains(-10003) || list.contains(-10004)) {
						if (list.contains(-10001)) {
							mUpdateUserInfoHandler.sendEmptyMessage(RegistPhoneUnPerfect);
						} else if (list.contains(-10004) || list.contains(-10002)) {
							mUpdateUserInfoHandler.sendEmptyMessage(RegistUserInfo);
						} else if (list.contains(-10003)) {
							mUpdateUserInfoHandler.sendEmptyMessage(PhoneInfoUpdate);
						}

					} else {
						mUpdateUserInfoHandler.sendEmptyMessage(1);
					}
					// 说明手机信息要完善的用户,需要手机号验证
					if (list.contains(-10001)) {
						mBphoneUpdate = false;
					}
					// 说明用户信息需要完善
					if (list.contains(-10004) || list.contains(-10002)) {
						mBRegistUserInfo = false;
					}
				} else {// 获取用户信息失败
					mUpdateUserInfoHandler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Posted to mHandler rather than mUpdateUserInfoHandler; both handle -1 by
				// dismissing the dialog and showing the same toast.
				mHandler.sendEmptyMessage(-1);
			}

		}

		/**
		 * 获取当前用户信息
		 * 
		 * @return
		 */
		private String getUpdateUserUrl() {
			// Needs getAccountInfo to be non-null, which LoginRunable guarantees before it posts
			// MsgCode 1.
			String userUrl = String.format(getString(R.string.url_phone_perfect),
					ExamApplication.getAccountInfo().userId);
			return userUrl;
		}
	}
	
	/**
	 * 
	 * 合作帐号
	 * 
	 */
	class CooperativeDialog extends Dialog implements View.OnClickListener {

		Context context;

		public CooperativeDialog(Context context) {
			super(context, R.style.dialog);
			this.context = context;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.new_view_cooperative_dialog);
			findViewById();
			initSearchDialog();
		}

		private void findViewById() {
			findViewById(R.id.new_login_baidu).setOnClickListener(this);
			findViewById(R.id.new_login_qq).setOnClickListener(this);
			findViewById(R.id.new_login_renren).setOnClickListener(this);
			findViewById(R.id.new_login_sina).setOnClickListener(this);
		}

		// 初始化dialog，底部全宽显示
		@SuppressWarnings("deprecation")
		private void initSearchDialog() {
			setCanceledOnTouchOutside(true); // 设置弹出框窗口外部可以点击
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

			layoutParams.gravity = Gravity.BOTTOM;
			layoutParams.width = wm.getDefaultDisplay().getWidth();
			layoutParams.alpha = 1.0f;
			getWindow().setAttributes(layoutParams);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.new_login_qq:
				dismiss();
				break;

			case R.id.new_login_sina:
				dismiss();
				break;

			case R.id.new_login_renren:
				dismiss();
				break;

			case R.id.new_login_baidu:
				dismiss();
				break;

			default:
				break;
			}

		}
	}

	enum LoginType {
		Baidu, Sina, QQ, Renren
	}
}
