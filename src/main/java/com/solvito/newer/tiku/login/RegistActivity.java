/*
 * Drives a phone-number registration screen where the user enters a phone number, password and SMS
 * code, requests the code, then submits the form. Text watchers call RefreshRegistBtn so the
 * register and code buttons follow the field contents. Requesting a code starts a 60-second
 * countdown held in mContDown and mStartContDown, which a background timer thread shares with the
 * UI thread, and sends an HTTP request whose MsgCode comes back through mHandler. Submitting
 * validates the input, shows a progress dialog and posts the form on a worker thread via
 * postRegistRunnable. The reply reaches mPhoneRegistHandler, which dismisses the dialog and then
 * shows an error, opens a follow-up screen or finishes related activities.
 */
package com.solvito.newer.tiku.login;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.newer.tiku.util.UmengEvent;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.SoftKeyboardStateHelper;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick dispatches every button on the screen by view
 * id.
 */
public class RegistActivity extends BaseActivity implements
		View.OnClickListener {
	
	private EditText mEditPhone;
	private EditText mEditPassword;
	private EditText mEditVerCode;
	
	private ColorButton mBtnRegist;
	private ColorTextView mBtnVerCode;
	private TextView user_xieyi;
	private TextView yinsi;
	
	private ImageView mImagePsdShow;
	private ImageView mImageDelPhone;
	private ImageView tv_welecom_logo;
	private ColorTextView mLine1;
	private ColorTextView mLine2;
	private ColorTextView mLine3;

	private PhoneRegistdeDialog mPhoneRegistdeDialog;
	private RegistErroDialog mRegistErroDialog;
	private MyDialog mMyDialog;
	
	/**
	 * Read from intent extras with a default of -1, these are passed to the success analytics call
	 * and forwarded to RegistUserInfoActivity.
	 */
	private int statisticsType1 ,statisticsType2;

    public RegistActivity() {

    }

    @Override
     protected void onCreate(Bundle savedInstanceState) {
		setTag(5);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_regist);
		// Must run before initView and eiditInputListener, because both dereference the view
		// fields it assigns.
		findViewById();
		initView();
		// Starts one timer thread for the activity's lifetime; it runs until onDestroy clears
		// mTimer.
		timerSechedule();
		eiditInputListener();
		// The "Tourist_Regist" event is only counted when a session already exists before
		// registering.
		if(ExamApplication.getLogined())
		{
		  MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_Regist");
		}
		addKeyBoardListener();
	};	
	
	/**
	 * Hides the logo and shows the title text while the soft keyboard is open, and restores both
	 * when it closes, which frees space for the form.
	 */
	private void addKeyBoardListener(){
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(findViewById(R.id.re_main));
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener(){
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                Log.e("onLayoutChange", "onSoftKeyboardOpened");
                tv_welecom_logo.setVisibility(View.GONE);
                setTitle1("新用户注册");
            }

            @Override
            public void onSoftKeyboardClosed() {
                Log.e("onLayoutChange", "onSoftKeyboardClosed");
                tv_welecom_logo.setVisibility(View.VISIBLE);
                setTitle1("");
            }
        });
    }

	/**
	 * Switches each field's underline to the highlight attribute while that field has focus and
	 * back to the normal one when it loses focus.
	 */
	private void onChangeFouceListener() {
		mEditPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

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
		mEditVerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mLine3.setBackResource(R.attr.new_wenzi_cheng);
				} else {
					mLine3.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
	}

	/**
	 * Fills the code field from the device SMS store, using only the newest message and only if it
	 * holds a six-digit run.
	 */
	public void getSmsFromPhone() {
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "body" };
		// 10 * 60 * 1000 = 600,000 ms, so only messages dated within the last ten minutes qualify.
		String where = " date >  "
				+ (System.currentTimeMillis() - 10 * 60 * 1000);
		// Sorting by date descending makes the first row the latest message.
		Cursor cur = cr.query(Uri.parse("content://sms"), projection, where,
				null, "date desc");
		// The query can return null, for example when the provider is unavailable, so the method
		// returns without touching the field.
		if (null == cur)
			return;
		// Only the first row is examined; if the window holds no messages the field stays as it
		// is.
		if (cur.moveToNext()) {
			String number = cur.getString(cur.getColumnIndex("body"));
			// 从最新短信中取出6位验证码
			Pattern p = Pattern.compile("\\d{6}");
			Matcher m = p.matcher(number);
			// find takes the first six consecutive digits, so a body containing "12345678" yields
			// "123456".
			if (m.find()) {
				String res = m.group();
				mEditVerCode.setText(res);
			}
		}
	}

	/**
	 * Only forwards onChange to the base class and adds no behaviour of its own.
	 */
	class SmsObserver extends ContentObserver {
		public SmsObserver(Context context, Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
		}
	}

	/**
	 * Most views are looked up in the base activity's content view, while user_xieyi and yinsi use
	 * the activity's own lookup.
	 */
	private void findViewById() {
		mEditPhone = (EditText) getContentView().findViewById(R.id.Edit_phone);
		mEditPassword = (EditText) getContentView().findViewById(R.id.Edit_password);
		mEditVerCode = (EditText) getContentView().findViewById(R.id.Edit_verification_code);
		
		mImageDelPhone = (ImageView) getContentView().findViewById(R.id.image_delete_phone);
		mImagePsdShow = (ImageView) getContentView().findViewById(R.id.image_password_show);
		user_xieyi = (TextView)findViewById(R.id.user_xieyi);
		yinsi = (TextView)findViewById(R.id.yinsi);

		mBtnRegist = (ColorButton) getContentView().findViewById(R.id.btn_Regist);
		mBtnVerCode = (ColorTextView) getContentView().findViewById(R.id.btn_verification_code);

		mLine1 = (ColorTextView) getContentView().findViewById(R.id.line1);
		mLine2 = (ColorTextView) getContentView().findViewById(R.id.line2);
		mLine3 = (ColorTextView) getContentView().findViewById(R.id.line3);
		
		tv_welecom_logo = (ImageView)getContentView().findViewById(R.id.tv_welecom_logo);
	}

	private void initView() {
		
		mImageDelPhone.setOnClickListener(this);
		mImagePsdShow.setOnClickListener(this);
		mBtnRegist.setOnClickListener(this);
		mBtnVerCode.setOnClickListener(this);
		user_xieyi.setOnClickListener(this);
		yinsi.setOnClickListener(this);

		// The dialogs are built once and reused; callers set their text before each show.
		mRegistErroDialog = new RegistErroDialog(this, R.style.dialog);
		mPhoneRegistdeDialog = new PhoneRegistdeDialog(this, R.style.dialog);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在提交注册");
		
		hidebtn_left();
		show_left3();
		getTitleView().setVisibility(View.GONE);
		setHeadLine(View.GONE);
		
		// -1 marks a missing extra.
		statisticsType1 = getIntent().getIntExtra("statisticsType1", -1);
		statisticsType2 = getIntent().getIntExtra("statisticsType2", -1);
    }

	/**
	 * Each watcher calls RefreshRegistBtn on every change, so the button states always match the
	 * three fields.
	 */
	private void eiditInputListener() {
		mEditPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				RefreshRegistBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mEditPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				RefreshRegistBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mEditVerCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				RefreshRegistBtn();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag ends the timer loop at its next check, up to one second later.
		mTimer = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Opens the user agreement page in the web view activity; the next case does the same for
		// the privacy page.
		case R.id.user_xieyi:
			Bundle bundle = new Bundle();
			bundle.putString("Type", "user_xieyi");
			bundle.putString("Url", "http://www.examapp.example/app/xieyiweilai.html");
			IntentUtil.startWebViewActivity(this, bundle);
			break;
		case R.id.yinsi:
			Bundle bundle1 = new Bundle();
			bundle1.putString("Type", "yinsi");
			bundle1.putString("Url", "http://www.examapp.example/app/yinsiweilai.html");
			IntentUtil.startWebViewActivity(this, bundle1);
			break;

		case R.id.btn_Regist:
			onClickRegist();
			break;

		case R.id.image_password_show:

			// Compares against the shared singleton to learn whether the password is masked right
			// now, then flips to the other mode and matching icon.
			if (mEditPassword.getTransformationMethod() == PasswordTransformationMethod
					.getInstance()) {// 当前隐藏需改成可见
				mEditPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				// The cursor is moved after the text because changing the transformation method
				// resets it.
				mEditPassword.setSelection(mEditPassword.getText().toString()
						.trim().length());
				mImagePsdShow
						.setImageResource(R.drawable.new_btn_password_see_focus);
			} else {
				mEditPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				mEditPassword.setSelection(mEditPassword.getText().toString()
						.trim().length());
				mImagePsdShow
						.setImageResource(R.drawable.new_btn_password_see_normal);
			}

			break;

		case R.id.image_delete_phone:
			// Clearing the field also fires the phone watcher, which hides this delete icon again.
			mEditPhone.setText("");
			break;

		case R.id.btn_verification_code:
			onClickBtnVerCode();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Recomputes the enabled state and look of both buttons and the visibility of the two field
	 * icons from the current text.
	 */
	private void RefreshRegistBtn() {
		// The register button needs all three fields non-empty after trimming; whitespace-only
		// input counts as empty.
		if (mEditPhone.getText().toString().trim().equals("")
				|| mEditPassword.getText().toString().trim().equals("")
				|| mEditVerCode.getText().toString().trim().equals("")) {
			mBtnRegist.setEnabled(false);
			mBtnRegist.setBackgroundResource(R.attr.login_btn_disable);
			mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_nomal));
		} else {
			mBtnRegist.setEnabled(true);
			mBtnRegist.setBackgroundResource(R.attr.login_new_selector_button_orange);
			mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_focus));
		}

		// The code button is enabled only when a phone number is present and no countdown is
		// running, since true in mStartContDown means idle.
		if (mEditPhone.getText().toString().trim().equals("") || !mStartContDown) {
			mBtnVerCode.setEnabled(false);
			mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
		} else {
			mBtnVerCode.setEnabled(true);
			mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
		}

		if (mEditPhone.getText().toString().trim().equals("")) {
			mImageDelPhone.setVisibility(View.GONE);
		} else {
			mImageDelPhone.setVisibility(View.VISIBLE);
		}

		if (mEditPassword.getText().toString().trim().equals("")) {
			mImagePsdShow.setVisibility(View.GONE);
		} else {
			mImagePsdShow.setVisibility(View.VISIBLE);
		}
	}

	// 获取验证码请求异常
	private final int ExceptionCode = 17;

	/**
	 * Receives the code-request reply on the main thread, keyed by the server's MsgCode.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			// Success keeps the countdown running, so the user must wait before asking again.
			case 1:
				break;

			// -12001 stops the countdown and opens the dialog that offers the phone login screen.
			case -12001:
				resetVerCodeBtn();
				mPhoneRegistdeDialog.show();

				break;
				
			case ExceptionCode:
				resetVerCodeBtn();
				MyToast.show(RegistActivity.this, "数据异常！", Toast.LENGTH_LONG);
				break;
				
			// Any other code, including 0 when MsgCode is absent, stops the countdown and shows
			// the server's Msg text.
			default:
				resetVerCodeBtn();
				MyToast.show(RegistActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				
				break;
			}
		}};
	
	/**
	 * Setting mStartContDown to true stops the timer thread from decrementing and makes the button
	 * usable again right away.
	 */
	private void resetVerCodeBtn(){
		mContDown = 60;
		mStartContDown = true;
		mBtnVerCode.setEnabled(true);
		mBtnVerCode.setText("重新获取");
		mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
	}

	private void onClickBtnVerCode() {
		String strMobile = mEditPhone.getText().toString().trim();
		// Checking the number first keeps an invalid entry from locking the button for a
		// countdown.
		if (!Utils.isPhone(strMobile)) {
			mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
			mRegistErroDialog.setTextTip("手机号码错误");
			mRegistErroDialog.show();
			return;
		} 
		
		// The countdown starts before the request returns; every reply except 1 resets it through
		// mHandler.
		StartCountdownVerCode();
		
		// Network work runs off the main thread; the result is handed back only through mHandler.
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				String strUrl = getMobileUrl();
				try {
					HttpDownload httpDownload = new HttpDownload(strUrl);
					String content;
					content = httpDownload.getContent();
					JSONObject jsonObject = new JSONObject(content);
					Message msg = new Message();
					// optInt gives 0 when MsgCode is missing, which lands in the handler's default
					// branch.
					msg.what = jsonObject.optInt("MsgCode");
					msg.obj = jsonObject.optString("Msg");
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, such as a network error or non-JSON body, is reported as
					// ExceptionCode.
					mHandler.sendEmptyMessage(ExceptionCode);
				}
			}
			
			private String getMobileUrl() {
				// The trimmed phone number is inserted into the url_phone_vercode template; it is
				// read again from the field at request time.
				String url = String.format(getString(R.string.url_phone_vercode),
						mEditPhone.getText().toString().trim());
				return url;
			}
		});
	}

	/**
	 * Disables and greys the code button and arms a fresh 60-second countdown for the timer
	 * thread.
	 */
	protected void StartCountdownVerCode() {
		mBtnVerCode.setEnabled(false);
		mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
		mContDown = 60;
		mStartContDown = false;
	}

	/**
	 * Seconds left in the countdown, decremented by the timer thread and displayed by the UI
	 * thread.
	 */
	private int mContDown = 60;
	/**
	 * True means no countdown is running; false makes the timer thread count down.
	 */
	private boolean mStartContDown = true;

	/**
	 * Ticks once a second; while a countdown is armed it decrements mContDown and posts a label
	 * update. After a click, the first tick shows 59, and after 60 ticks the value reaches 0, the
	 * label resets and the flag turns true so later ticks skip.
	 */
	private void timerSechedule() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (mTimer) {
					Utils.sleep(1000L);
					if (!mStartContDown) {
						mContDown--;
						// Views may only be touched on the UI thread, so the label update is
						// posted there and reads mContDown when it runs.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mBtnVerCode.setText("(" + mContDown + ")重新获取");
								// Uses <= rather than == so the countdown still ends if the value
								// has already gone below zero by the time this runs.
								if (mContDown <= 0) {
									mStartContDown = true;
									mBtnVerCode.setEnabled(true);
									mBtnVerCode.setText("重新获取");
									mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
								}
							}
						});
					}
				}
			}
		}).start();
	}

	private boolean mTimer = true;

	/**
	 * Validates locally, then posts the form on a worker thread; the code itself is only required
	 * to be non-empty, which the button state enforces.
	 */
	private void onClickRegist() {
		String strMobile = mEditPhone.getText().toString().trim();
		String strPassword = mEditPassword.getText().toString().trim();

		if (!Utils.isPhone(strMobile)) {
			mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
			mRegistErroDialog.setTextTip("手机号码错误");
			mRegistErroDialog.show();
			return;
		}

		// Length is checked after trimming, so 5 characters or 21 characters both fail, and 6
		// through 20 pass.
		if (strPassword.length() < 6 || strPassword.length() > 20) {
			mRegistErroDialog.setTextContent("密码必需由6-20位英文字母.数字或特殊符号组成");
			mRegistErroDialog.setTextTip("密码错误");
			mRegistErroDialog.show();
			return;
		}
		
		// The progress dialog opened here is dismissed by mPhoneRegistHandler in most result
		// branches.
		mMyDialog.show();
		Utils.executeTask(new postRegistRunnable());
	}

	/**
	 * Builds the registration form, posts it and forwards the reply code and message to
	 * mPhoneRegistHandler.
	 */
	class postRegistRunnable implements Runnable {
		public postRegistRunnable() {
		}

		@Override
		public void run() {
			// Each form field is a map holding a "key" name and its "value", in the order added
			// below.
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> UserIDMap = new HashMap<String, String>();
			UserIDMap.put("key", "UserName");
			UserIDMap.put("value", "" + mEditPhone.getText().toString().trim());

			HashMap<String, String> PasswordMap = new HashMap<String, String>();
			PasswordMap.put("key", "Password");
			PasswordMap.put("value", ""
					+ mEditPassword.getText().toString().trim());

			HashMap<String, String> VerCodeMap = new HashMap<String, String>();
			VerCodeMap.put("key", "VerCode");
			VerCodeMap
					.put("value", "" + mEditVerCode.getText().toString().trim());

			HashMap<String, String> IsOAuthMap = new HashMap<String, String>();
			IsOAuthMap.put("key", "IsOAuth");
			IsOAuthMap.put("value", "0");

			HashMap<String, String> InfoTypeMap = new HashMap<String, String>();
			InfoTypeMap.put("key", "InfoType");
			InfoTypeMap.put("value", "");

			maPlist.add(UserIDMap);
			maPlist.add(PasswordMap);
			maPlist.add(VerCodeMap);
			maPlist.add(IsOAuthMap);
			maPlist.add(InfoTypeMap);
			try {
                String DeviceUuid = DeviceUuidFactory.getDeviceUuid().toString();
                String strRegv3;
                // The device UUID goes into the URL only when a session already exists; otherwise
                // the template is formatted with an empty argument.
                if(ExamApplication.getLogined()){
                    strRegv3 = String.format(
                            getString(R.string.url_Login_RegV3),DeviceUuid);
                }else{
                    strRegv3 = String.format(
                            getString(R.string.url_Login_RegV3),"");
                }
				String result = HttpUtil.post(strRegv3, maPlist);
				JSONObject jsonObject = new JSONObject(result);
				Message msg = new Message();

				// Both 1 and -12002 store the returned account, token and profile fields before
				// the handler decides what to show.
				if (jsonObject.optInt("MsgCode") == 1 || jsonObject.optInt("MsgCode") == -12002 ) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.userId = jsonObject.optInt("UserID");
					accountInfo.userName = jsonObject.optString("UserName");
					accountInfo.password = jsonObject.optString("Password");
					accountInfo.isRegist = true;
					accountInfo.isTourist = false;
					ExamApplication.setIsLogoutTourist(false);
                    if(ExamApplication.getLogined())
                        accountInfo.subjectId = ExamApplication.getSubjectID();
					ExamApplication.setToken(jsonObject.optString("Token"));
					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setAccountInfoCach();
					ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject.optString("RegMobile"));
					UmengEvent.onEnent(statisticsType1, statisticsType2, 1);//统计
					MobclickAgent.onEvent(ExamApplication.getInstance(), "Regist_Sucesss");
					
					
				}else{
				    MobclickAgent.onEvent(ExamApplication.getInstance(), "Tourist_Regist_Erro");
				}
				
					// The reply's message and code are sent for every parsed response, success or
					// not.
					msg.obj = jsonObject.optString("Msg");
					msg.what = jsonObject.optInt("MsgCode");	
					mPhoneRegistHandler.sendMessage(msg);			
				
			} catch (Exception e) {
				e.printStackTrace();
                // Network, parse or other exceptions are reported as -1, which the handler shows
                // as a registration error.
                mPhoneRegistHandler.sendEmptyMessage(-1);
			}
		}
	}

	public Handler smsHandler = new Handler() {

	};

	/**
	 * 273 is also sent as a literal from the RegistUserInfo branch below, so the two values must
	 * stay equal.
	 */
	private final int UpdateUserInfoSuccess = 273;
	private final int UpdateUserInfoFailed = 546;

	/**
	 * Receives registration and user-info results on the main thread, keyed by MsgCode or one of
	 * the two local codes.
	 */
	private Handler mPhoneRegistHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// -12002 opens RegistPhoneExist instead of continuing registration.
			case -12002:
				mMyDialog.dismiss();
				Intent existIntent = new Intent(RegistActivity.this,
						RegistPhoneExist.class);
				startActivity(existIntent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
				break;

			case -12001:
				mMyDialog.dismiss();
				mPhoneRegistdeDialog.show();
				break;

			// All three codes share the code-error dialog, showing the server's own message.
			case -11003:
			case -11002:
			case -11001:
				mMyDialog.dismiss();
				mRegistErroDialog.setTextContent(msg.obj.toString());
				mRegistErroDialog.setTextTip("验证码错误");
				mRegistErroDialog.show();
				break;

			// -200 falls through to 0, so both show the server message as a toast.
			case -200:
				
			case 0:
				
				mMyDialog.dismiss();
				MyToast.show(RegistActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;

			// -1 is the local code sent when the request or parsing failed.
			case -1:
				mMyDialog.dismiss();
				MyToast.show(RegistActivity.this, "注册异常！", Toast.LENGTH_LONG);
				break;
				
			case 1:
				// With an existing session, the login and user-info screens held by
				// ExamApplication are finished, then this one.
				if (ExamApplication.getLogined()) {
					if (ExamApplication.LoginPhoneActivity != null) {
						((LoginPhoneActivity) ExamApplication.LoginPhoneActivity)
								.finish();
					}
					if (ExamApplication.RegistUserInfoActivity != null) {
						((RegistUserInfoActivity) ExamApplication.RegistUserInfoActivity)
								.finish();
					}
					finish();
					
				} else {

                    // The RegistUserInfo extra decides whether the user-info screen is opened or
                    // the flow jumps straight to the success branch.
                    boolean bRegistUserInfo = getIntent().getExtras().getBoolean("RegistUserInfo");
					
					if(!bRegistUserInfo) {						
						mMyDialog.dismiss();		
						final Intent intent = new Intent(RegistActivity.this,
								RegistUserInfoActivity.class);
						intent.putExtra("statisticsType1", statisticsType1);
						intent.putExtra("statisticsType2", statisticsType2);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation);
					}
					else {
                        mPhoneRegistHandler.sendEmptyMessage(273);
					}
				}

				break;
			// Without a session, it opens the main screen and marks the user logged in; with one,
			// an unregistered account clears all activities first.
			case UpdateUserInfoSuccess://设置用户信息完毕
                if (ExamApplication.getLogined()) {
					if(!ExamApplication.getAccountInfo().isRegist) {
						Utils.destoryAllActivitiys();
						IntentUtil.startMainActivity(RegistActivity.this);
					} else {
						if (ExamApplication.LoginPhoneActivity != null) {
							((LoginPhoneActivity) ExamApplication.LoginPhoneActivity)
									.finish();
						}
						if (ExamApplication.RegistUserInfoActivity != null) {
							((RegistUserInfoActivity) ExamApplication.RegistUserInfoActivity)
									.finish();
						}
						
						finish();//关闭
					}
                } else {
                    IntentUtil.startMainActivity(RegistActivity.this);
                    ExamApplication.setLogined(true);
                }
                mMyDialog.dismiss();
				break;
				
			case UpdateUserInfoFailed:
			    mMyDialog.dismiss();
				break;
			}
		}
	};

	/**
	 * Posts the user's area, city, chosen subjects and level, then sends UpdateUserInfoSuccess
	 * only when MsgCode is 1.
	 */
	class postUserMsgRunnable implements Runnable {
		public postUserMsgRunnable() {
		}

		@Override
		public void run() {
			Message msg = new Message();
			String ExamSubjectId = "";
			List<ExamSubject> slidingMenuEaxmList = StaticMemberUtils.geSlidingMenuExamList();
			if (slidingMenuEaxmList != null) {
				// Joins subject ids with commas and no trailing comma, so ids 3, 7 and 12 give
				// "3,7,12"; a null or empty list leaves "".
				for (int i = 0; i < slidingMenuEaxmList.size(); i++) {
					 ExamSubject slidingMenuEaxmListInfo = StaticMemberUtils.geSlidingMenuExamList().get(i);
					 ExamSubjectId += slidingMenuEaxmListInfo.getSubjectID();
					 if(i != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
						 ExamSubjectId += ",";
					 }
				}
			}
			
			int EnterAreaId = ExamApplication.getProvinceID();
			int CityID = ExamApplication.getCityID();
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> UserIDMap = new HashMap<String, String>();
			UserIDMap.put("key", "UserId");
			UserIDMap.put("value", "" + ExamApplication.getAccountInfo().userId);

			HashMap<String, String> EnterAreaIdMap = new HashMap<String, String>();
			EnterAreaIdMap.put("key", "EnterAreaId");
			EnterAreaIdMap.put("value", EnterAreaId + "");

			HashMap<String, String> CityIDMap = new HashMap<String, String>();
			CityIDMap.put("key", "CityID");
			CityIDMap.put("value", CityID + "");

			HashMap<String, String> ExamSubjectsMap = new HashMap<String, String>();
			ExamSubjectsMap.put("key", "ExamSubjects");
			ExamSubjectsMap.put("value", ExamSubjectId + "");
			
			HashMap<String, String> ExamSubjectLevelMap = new HashMap<String, String>();
			ExamSubjectLevelMap.put("key", "SubjectLevel");
			ExamSubjectLevelMap.put("value", ConfigExam.subject_exam_level + "");

			maPlist.add(CityIDMap);
			maPlist.add(EnterAreaIdMap);
			maPlist.add(ExamSubjectsMap);
			maPlist.add(UserIDMap);
			maPlist.add(ExamSubjectLevelMap);
			

			try {
				String result = HttpUtil.post(getString(R.string.url_user_msg_ok),
						maPlist);
				JSONObject jsonObject = new JSONObject(result);
				// getInt throws when MsgCode is absent, and the catch then reports failure.
				if (jsonObject.getInt("MsgCode") == 1) {
					mPhoneRegistHandler.sendEmptyMessage(UpdateUserInfoSuccess);//无需返回信息
				} else {
					mPhoneRegistHandler.sendEmptyMessage(UpdateUserInfoFailed);
				}

			} catch (Exception e) {
				e.printStackTrace();
				mPhoneRegistHandler.sendEmptyMessage(UpdateUserInfoFailed);
			}
		}
	}
	
	/**
	 * Cancel dismisses and opens the phone login screen; positive only dismisses.
	 */
	class PhoneRegistdeDialog extends Dialog implements View.OnClickListener {

		private TextView btnPositive;
		private TextView btnCancel;

		public PhoneRegistdeDialog(Context context, int theme) {
			super(context, theme);
			// Android requires window features to be requested before content is set, so this must
			// precede setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_phone_registed_dialog);
			// Taps outside do not close the dialog; only its buttons do.
			setCanceledOnTouchOutside(false);

			findViewById();
		}

		private void findViewById() {
			btnPositive = (TextView) findViewById(R.id.btn_positive);
			btnCancel = (TextView) findViewById(R.id.btn_cancel);

			btnPositive.setOnClickListener(this);
			btnCancel.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_cancel:
				dismiss();
				IntentUtil.startLoginPhoneActivity(RegistActivity.this);
				break;

			case R.id.btn_positive:
				dismiss();
				break;
			}
		}
	}

	/**
	 * Callers set the tip and content text before each show, since the same instance is reused for
	 * every validation error.
	 */
	class RegistErroDialog extends Dialog implements View.OnClickListener {

		private TextView textContent;
		private TextView textTip;
		private TextView btnPositive;

		public RegistErroDialog(Context context, int theme) {
			super(context, theme);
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
