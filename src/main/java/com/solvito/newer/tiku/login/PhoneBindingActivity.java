/*
 * Runs a phone-number verification screen: the user enters a number, requests an SMS code, types
 * the code and submits both to the server. A background thread started in onCreate ticks once a
 * second, and while mStartContDown is false it decrements mContDown and redraws the code button on
 * the UI thread. StartCountdownVerCode arms that countdown, and resetVerCodeBtn or the count
 * reaching zero disarms it. Network work runs through Utils.executeTask and posts the JSON MsgCode
 * as Message.what to mHandler or mPhoneRegistHandler, which react on the main thread;
 * RefreshRegistBtn recomputes button states after each text change.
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
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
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

public class PhoneBindingActivity extends BaseActivity  implements View.OnClickListener{
	/**
	 * Keeps the countdown thread's loop alive; onDestroy clears it so the thread ends after its
	 * current one-second sleep.
	 */
	private boolean mTimer = true;
	private EditText mEditPhone,mEditVerCode;
	private RegistErroDialog mRegistErroDialog;
	private PhoneRegistdeDialog mPhoneRegistdeDialog;
	private MyDialog mMyDialog;
	private ImageView mImageDelPhone;
	private ColorButton mBtnRegist;
	private ColorTextView mBtnVerCode,mLine1,mLine2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(5);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_phone_binding);
		// Views must be looked up before initView attaches listeners to them, and the ticking
		// thread is started before any countdown can be armed.
		findViewById();
		initView();
		timerSechedule();
		eiditInputListener();
	}
	/**
	 * Swaps the underline colour attribute of mLine1 or mLine2 as the matching field gains or
	 * loses focus.
	 */
	private void onChangeFouceListener() {
		mEditPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mLine1.setBackResource(R.attr.new_wenzi_cheng);
				}else{
					mLine1.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
		mEditVerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					  mLine2.setBackResource(R.attr.new_wenzi_cheng);
				}else{
					mLine2.setBackResource(R.attr.new_wenzi_qian);
				}
			}
		});
	}
    /**
     * Reads message bodies from the SMS content provider dated within the last ten minutes, that
     * is current time minus 600000 ms, sorted newest first.
     */
    public void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[] { "body" };
        String where = " date >  "
                + (System.currentTimeMillis() - 10 * 60 * 1000);
         Cursor cur = cr.query(Uri.parse("content://sms"), projection, where, null,
          "date desc");
        if (null == cur)
            return;
        // Only the newest matching row is examined; with no rows the code field is left unchanged.
        if (cur.moveToNext()) {
            String body = cur.getString(cur.getColumnIndex("body"));
            // take the first six-digit number in the newest message as the code
                Pattern pattern = Pattern.compile("\\d{6}");
                                              Matcher matcher = pattern.matcher(body);
                                              // For a body such as "code 123456 valid 5 min" the
                                              // match is 123456; in a run like 12345678 it takes
                                              // the first six digits, 123456; a body with no
                                              // six-digit run changes nothing.
                                              if (matcher.find()) {
                                                    String res = matcher.group();
                                                    mEditVerCode.setText(res);
                                              }
        }
    }
	/**
	 * Looks up views inside getContentView() from BaseActivity rather than the whole window, and
	 * hides the head line.
	 */
	private void findViewById(){
		mEditPhone = (EditText) getContentView().findViewById(R.id.Edit_phone);
		mEditVerCode = (EditText) getContentView().findViewById(R.id.Edit_verification_code);
		mImageDelPhone = (ImageView)getContentView().findViewById(R.id.image_delete_phone);
		mBtnRegist = (ColorButton)getContentView().findViewById(R.id.btn_Regist);
		mBtnVerCode =  (ColorTextView)getContentView().findViewById(R.id.btn_verification_code);
		mLine1 = (ColorTextView)getContentView().findViewById(R.id.line1);
		mLine2 =  (ColorTextView)getContentView().findViewById(R.id.line2);
		setHeadLine(View.GONE);
	}
	private void initView(){
		mImageDelPhone.setOnClickListener(this);
		mBtnRegist.setOnClickListener(this);
		mBtnVerCode.setOnClickListener(this);
		
		// Each dialog is built once and reused; callers set its texts before every show.
		mRegistErroDialog = new RegistErroDialog(this, R.style.dialog);
		mPhoneRegistdeDialog = new PhoneRegistdeDialog(this, R.style.dialog);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在提交信息");
		hidebtn_left();show_left3();getTitleView().setVisibility(View.GONE);
		setTitle1("手机号验证");
	}
	/**
	 * Both watchers call RefreshRegistBtn on every edit, so the enabled state of the buttons
	 * always follows the current field contents.
	 */
	private void eiditInputListener(){
		mEditPhone.addTextChangedListener(new TextWatcher(){	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				RefreshRegistBtn();
			}
			@Override
			public void afterTextChanged(Editable s) {				
			}});
		mEditVerCode.addTextChangedListener(new TextWatcher(){	
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				RefreshRegistBtn();
			}
			@Override
			public void afterTextChanged(Editable s) {				
			}});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer = false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Regist:
			onClickRegist();
			break;
		case R.id.image_delete_phone:
			mEditPhone.setText("");
			break;
		case R.id.btn_verification_code:
			onClickBtnVerCode();
			break;
		default:
			break;
		}
	}
	/**
	 * Submit is enabled only when both trimmed fields are non-empty; the code button is enabled
	 * only when the phone is non-empty and no countdown is running; the delete icon shows only for
	 * a non-empty phone. Input of only spaces trims to empty, so it counts as blank.
	 */
	private void RefreshRegistBtn(){
		if (!mEditPhone.getText().toString().trim().equals("")
				&& !mEditVerCode.getText().toString().trim().equals("")) {
			mBtnRegist.setEnabled(true);
			mBtnRegist.setBackgroundResource(R.attr.login_new_selector_button_orange);
			mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_focus));
		} else{
			mBtnRegist.setEnabled(false);
			mBtnRegist.setBackgroundResource(R.attr.login_btn_disable);
			mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_nomal));
		}
		// mStartContDown true means idle; false means a countdown is in progress.
		if (!mEditPhone.getText().toString().trim().equals("") && mStartContDown){
			mBtnVerCode.setEnabled(true);
			mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
		} else{
			mBtnVerCode.setEnabled(false);
			mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
		}
		if(mEditPhone.getText().toString().trim().equals("")){
			mImageDelPhone.setVisibility(View.GONE);
		}else{
			mImageDelPhone.setVisibility(View.VISIBLE);
		}
	}
	public Handler smsHandler = new Handler(){};
	/**
	 * Puts the code button back to its idle state at once, so that after a failed request the user
	 * can ask again without waiting out the count.
	 */
	private void resetVerCodeBtn(){
			mContDown = 60;
			mStartContDown = true;
			mBtnVerCode.setEnabled(true);
			mBtnVerCode.setText("重新获取");
			mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
	}
	private void onClickBtnVerCode(){
		String strMobile = mEditPhone.getText().toString().trim();
		if (!Utils.isPhone(strMobile)) {
			mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
			mRegistErroDialog.setTextTip("手机号码错误");
			mRegistErroDialog.show();
		} else {
	        // The countdown is armed before the request starts, so the button stays disabled while
	        // the request is in flight.
	        StartCountdownVerCode();
			Utils.executeTask(new Runnable() {
			@Override
				public void run() {
					String strUrl = getMobileUrl();
					try {
						HttpDownload httpDownload = new HttpDownload(strUrl);
						String content = httpDownload.getContent();
						JSONObject jsonObject = new JSONObject(content);
						Message msg = new Message();
						// The server's MsgCode selects the handler branch, and Msg travels in obj
						// for the default branch to show.
						msg.what = jsonObject.optInt("MsgCode");
						msg.obj = jsonObject.optString("Msg");
						mHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure in downloading or parsing the JSON is reported as
						// ExceptionCode.
						mHandler.sendEmptyMessage(ExceptionCode);
					}
				}
				private String getMobileUrl() {
					String url = String.format(getString(R.string.url_phone_vercode),mEditPhone.getText().toString().trim());

					return url;
				}
			});
		}
	}
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ExceptionCode:
				resetVerCodeBtn();
				MyToast.show(PhoneBindingActivity.this, "数据异常！", Toast.LENGTH_LONG);
				break;
			// On success the countdown keeps running, and the button stays disabled until it
			// reaches zero.
			case 1:
				break;
			// This code shows the dialog that offers a way to the phone login screen.
			case -12001:
				resetVerCodeBtn();
				mPhoneRegistdeDialog.show();
				break;
			default:
				resetVerCodeBtn();
				MyToast.show(PhoneBindingActivity.this,
						msg.obj.toString(), Toast.LENGTH_LONG);
				break;				
			}
		}		
	};
	/**
	 * Declared final and set from a constant, which makes it a constant variable that the switch
	 * in mHandler can use as a case label.
	 */
	private final int ExceptionCode = 0x00000011;
	private boolean mStartContDown = true;
	private int mContDown = 60;
	/**
	 * Resets the count to 60 and clears mStartContDown, the flag the timer thread polls to decide
	 * whether to count.
	 */
	protected void StartCountdownVerCode(){
		mBtnVerCode.setEnabled(false);
		mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
		mContDown = 60;
		mStartContDown = false;
	}
	/**
	 * Each pass sleeps one second and, when a countdown is armed, decrements on the background
	 * thread before posting the label update. Starting at 60, the first tick shows (59) and the
	 * sixtieth tick brings the count to 0, which restores the idle text and colour and re-enables
	 * the button.
	 */
	private void timerSechedule() {
		new Thread(new Runnable() {
			public void run() {
				while (mTimer) {
					Utils.sleep(1000);
					if (!mStartContDown) {
						mContDown --;
						PhoneBindingActivity.this.runOnUiThread(new Runnable() {								
							@Override
							public void run() {
								mBtnVerCode.setText("("+mContDown+")重新获取");
								if(mContDown<=0){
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
	/**
	 * Validates the number the same way as the code request, then shows the progress dialog and
	 * posts Mobile and VerCode in the background.
	 */
	private void onClickRegist(){
		String strMobile = mEditPhone.getText().toString().trim();
		if (!Utils.isPhone(strMobile)) {
			mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
			mRegistErroDialog.setTextTip("手机号码错误");
			mRegistErroDialog.show();
		} else {
			mMyDialog.show();
			Utils.executeTask(new postRegistRunnable());
		}
	}
	class SmsObserver  extends ContentObserver {  
		public SmsObserver(Context context,Handler handler)  
		{  
			super(handler);  
		}  
		@Override
		public void onChange(boolean selfChange)  
		{  
			super.onChange(selfChange);  
		}  
	}  
	/**
	 * Sends the form as a list of key/value maps, one map for Mobile and one for VerCode, to
	 * url_vercode_check. On MsgCode 1 it stores MobileContext and Mobile on ExamApplication and
	 * logs an analytics event before handing the result to mPhoneRegistHandler.
	 */
	class postRegistRunnable implements Runnable {
		@Override
		public void run() {
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> MobileMap = new HashMap<String, String>();
				MobileMap.put("key", "Mobile");
				MobileMap.put("value", mEditPhone.getText().toString().trim()+ "");
				HashMap<String, String> VerCodeMap = new HashMap<String, String>();
				VerCodeMap.put("key", "VerCode");
				VerCodeMap.put("value", mEditVerCode.getText().toString().trim() + "");
				maPlist.add(MobileMap);
				maPlist.add(VerCodeMap);
			try {
				String result = HttpUtil.post(getString(R.string.url_vercode_check), maPlist);
				JSONObject jsonObject = new JSONObject(result);
				Message msg = new Message();
				if(jsonObject.optInt("MsgCode") == 1){
					ExamApplication
					.setMobileContext(jsonObject.optString("MobileContext"));
					ExamApplication.setRegMobile(jsonObject.optString("Mobile"));
					MobclickAgent.onEvent(ExamApplication.getInstance(),
							"Regist_PhoneBinding_Sucesss");
				}
				msg.obj = jsonObject.optString("Msg");
				msg.what = jsonObject.optInt("MsgCode");
				mPhoneRegistHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				// -1 marks a network or parse failure, separate from the server codes.
				mPhoneRegistHandler.sendEmptyMessage(-1);
			}
		}
	}
	/**
	 * Each branch here first dismisses the progress dialog opened by onClickRegist.
	 */
	private Handler mPhoneRegistHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:// 注册成功
				mMyDialog.dismiss();
				// A true RegistUserInfo extra goes to the success screen; otherwise it opens
				// RegistUserInfoActivity with BindingPhoe set.
				boolean bRegistUserInfo = getIntent().getExtras().getBoolean(
						"RegistUserInfo");
				if (bRegistUserInfo) {
					IntentUtil.startPhoneBindingSuccessActivity(PhoneBindingActivity.this);
				} else {
					Intent intent = new Intent(PhoneBindingActivity.this,
							RegistUserInfoActivity.class);
					intent.putExtra("BindingPhoe", true);
					startActivity(intent);
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
				break;
			case 0:// 注册失败
				mMyDialog.dismiss();
				MyToast.show(PhoneBindingActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			case -1:
				mMyDialog.dismiss();
				MyToast.show(PhoneBindingActivity.this, "注册异常！", Toast.LENGTH_LONG);
				break;
			case -200:
				mMyDialog.dismiss();
				MyToast.show(PhoneBindingActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			// Codes -11001 to -11003 all show the server's message in the error dialog under the
			// same tip.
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
			}
		}
	};
	
	/**
	 * An error dialog with no title; touching outside does not close it, and its single button
	 * only dismisses it.
	 */
	class RegistErroDialog extends Dialog implements View.OnClickListener {

		private TextView btnPositive, textTip, textContent;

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
	/**
	 * Shown for MsgCode -12001; cancel dismisses and opens the phone login screen through
	 * IntentUtil, while positive only dismisses.
	 */
	class PhoneRegistdeDialog extends Dialog implements View.OnClickListener {

		private TextView btnPositive, btnCancel;

	    public PhoneRegistdeDialog(Context context, int theme) {
			super(context, theme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_phone_registed_dialog);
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
				IntentUtil.startLoginPhoneActivity(PhoneBindingActivity.this);
				break;
			case R.id.btn_positive:
				dismiss();
				break;
				default:
					break;
			}
		}

	}
}
