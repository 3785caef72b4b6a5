/*
 * Drives the phone-number step of password reset. The user enters a mobile number, requests an SMS
 * code, types the code, and submits both for a server check. A background thread started in
 * onCreate ticks once a second and counts mContDown down from 60 on the code button while
 * mStartContDown is false; true means no countdown is running. Network calls run through
 * Utils.executeTask and report back by Message to main-thread handlers: mHandler for the code
 * request and mPhoneRegistHandler for the check. Text watchers on both fields call
 * RefreshRegistBtn to keep the button states in step with the input and the countdown.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhonePswResetVercodeActivity extends BaseActivity implements View.OnClickListener{

    private 	EditText  mEditPhone;
    private     EditText  mEditVerCode;
    private     ImageView mImageDelPhone;
    private     ColorButton mBtnRegist;
    private  	ColorTextView mBtnVerCode;
    private 	MyDialog			mMyDialog;

    private  	ColorTextView mLine1;
    private  	ColorTextView mLine2;
    private 	RegistErroDialog	mRegistErroDialog;
    private 	PhoneRegistdeDialog	mPhoneRegistdeDialog;

    /**
     * Keeps the ticker thread from timerSechedule looping. onDestroy clears it, so the loop exits
     * after its current one-second sleep.
     */
    private 	boolean 			mTimer = true ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag( 5 );
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_phone_psw_reset_vercode);
        findViewById();
        initView();
        // Starts the ticker thread once. It does nothing each second until StartCountdownVerCode
        // clears mStartContDown.
        timerSechedule();
        eiditInputListener();
    }



    /**
     * Recolors the underline under each field, mLine1 for the phone and mLine2 for the code. It
     * uses the new_wenzi_cheng attribute while the field has focus and new_wenzi_qian once it
     * loses focus.
     */
    private void onChangeFouceListener() {
        mEditPhone.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if ( hasFocus ) {
                    mLine1.setBackResource(R.attr.new_wenzi_cheng);
                }else{
                    mLine1.setBackResource(R.attr.new_wenzi_qian);
                }
            }
        });
        mEditVerCode.setOnFocusChangeListener( new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if ( hasFocus ) {
                    mLine2.setBackResource(R.attr.new_wenzi_cheng);
                }else{
                    mLine2.setBackResource(R.attr.new_wenzi_qian);
                }
            }
        });
    }
    /**
     * Queries the SMS content provider for message bodies dated within the last ten minutes (now
     * minus 600,000 ms), newest first, and reads only the first row. It copies the first run of
     * six digits into the code field, so a body like "code 482913, valid 5 min" fills in 482913,
     * and a longer digit run gives its first six. A null cursor, an empty result or no match
     * leaves the field unchanged.
     */
    public  void getSmsFromPhone() {
        ContentResolver cr = getContentResolver();
        String[] projection = new String[] { "body" };
        String where = " date >  "
                + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(Uri.parse("content://sms"), projection, where, null, "date desc");
        if (null == cur)
            return ;
        //noinspection ConstantConditions
        if (cur.moveToNext()) {
            String name = cur.getString(cur.getColumnIndex("body"));
            //这里我是要获取自己短信服务号码中的验证码~~
            Pattern pattern = Pattern.compile("\\d{6}");
            Matcher matcher = pattern.matcher(name);
            if (matcher.find()) {
                String res = matcher.group();
                mEditVerCode.setText(res);
            }
        }
    }

    /**
     * Binds the views from the content layout. onCreate calls this first because initView and
     * eiditInputListener attach listeners to these views.
     */
    private void findViewById() {
        mEditPhone		= ((EditText) getContentView().findViewById(R.id.Edit_phone));
        mEditVerCode	= ((EditText) getContentView().findViewById(R.id.Edit_verification_code));
        mImageDelPhone   = (ImageView) getContentView().findViewById(R.id.image_delete_phone);
        mImageDelPhone.setOnClickListener(this);
        mBtnRegist	= (ColorButton) getContentView().findViewById(R.id.btn_Regist);
        mBtnVerCode = (ColorTextView) getContentView().findViewById(R.id.btn_verification_code);
        mLine1 = (ColorTextView) getContentView().findViewById(R.id.line1);
        mLine2 = (ColorTextView) getContentView().findViewById(R.id.line2);
        setHeadLine(8);
    }

    /**
     * Wires the two buttons, builds the dialogs once for reuse, and sets the progress text that
     * mMyDialog shows while the code check runs.
     */
    private void initView() {
        mBtnRegist.setOnClickListener(this);
        mBtnVerCode.setOnClickListener(this);
        mRegistErroDialog	= new RegistErroDialog(this, R.style.dialog);
        mPhoneRegistdeDialog	= new PhoneRegistdeDialog(this ,R.style.dialog);

        mMyDialog	= new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("正在提交信息");
        hidebtn_left();
        show_left3();
        getTitleView().setVisibility(View.GONE);
        setTitle1("填写手机号");
    }
    /**
     * Both watchers react in onTextChanged, so every keystroke, paste or clear re-evaluates the
     * buttons through RefreshRegistBtn.
     */
    private void eiditInputListener()
    {
        mEditPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                RefreshRegistBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Regist:
                onClickRegist();
                break;
            case R.id.image_delete_phone:
                // Clearing the phone fires the phone watcher, which hides this delete icon again
                // and disables both buttons.
                mEditPhone.setText("");
                break;
            case R.id.btn_verification_code :
                onClickBtnVerCode();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * 刷新注册按钮状态
     */
    private void RefreshRegistBtn() {
        // Submit is enabled only when both trimmed fields are non-empty. A code field holding only
        // spaces trims to an empty string and keeps submit disabled.
        if ( mEditPhone.getText().toString().trim().equals("") || mEditVerCode.getText().toString().trim().equals("") ) {
            mBtnRegist.setEnabled(false);
            mBtnRegist.setBackgroundResource(R.attr.login_btn_disable);
            mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_nomal));
        }else{
            mBtnRegist.setEnabled(true);
            mBtnRegist.setBackgroundResource(R.attr.login_new_selector_button_orange);
            mBtnRegist.setTextColor(getResources().getColor(R.color.new_login_btn_color_focus));
        }
        // The code button also needs mStartContDown to be true, so typing during a countdown
        // cannot re-enable it early.
        if ( mEditPhone.getText().toString().trim().equals("") || !mStartContDown ) {
            mBtnVerCode.setEnabled(false);
            mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
        }else{
            mBtnVerCode.setEnabled(true);
            mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
        }
        if(mEditPhone.getText().toString().trim().equals("")){
            mImageDelPhone.setVisibility(View.GONE);
        }else{
            mImageDelPhone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the code button to idle after a failed request so the user can ask again at once.
     * Resetting mContDown to 60 readies the next countdown.
     */
    private void resetVerCodeBtn() {
        mContDown = 60;
        mStartContDown =  true;
        mBtnVerCode.setEnabled(true);
        mBtnVerCode.setText("重新获取");
        mBtnVerCode.setColorResource(R.attr.new_wenzi_cheng);
    }


    /**
     * Local what value for a request that throws or a reply that does not parse as JSON.
     */
    private final int ExceptionCode 	= 17;
    private Handler mHandler 	= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MsgCode 1 leaves the countdown running. Any other code ends it and shows the
            // server's Msg text. optString returns an empty string when Msg is absent, so msg.obj
            // is not null in the default branch.
            switch (msg.what) {
                case 1:
                    break;
                case ExceptionCode:
                    resetVerCodeBtn();
                    MyToast.show(PhonePswResetVercodeActivity.this, "数据异常！", Toast.LENGTH_LONG);
                    break;
                default:
                    resetVerCodeBtn();
                    MyToast.show(PhonePswResetVercodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    /**
     * Numbers that fail Utils.isPhone get the error dialog before any countdown starts or any
     * request is sent.
     */
    private void onClickBtnVerCode() {
        String strMobile	= mEditPhone.getText().toString().trim();
        if( !Utils.isPhone(strMobile)){
            mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
            mRegistErroDialog.setTextTip("手机号码错误");
            mRegistErroDialog.show();
            return;
        }
        // The countdown starts before the request goes out, so the button is already disabled
        // while it runs. mHandler puts it back to idle if the request fails.
        StartCountdownVerCode();						///	开始验证码倒计时
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                String strUrl	= getMobileUrl();
                try {
                    HttpDownload httpDownload = new HttpDownload(strUrl);
                    String content =   httpDownload.getContent();
                    JSONObject jsonObject	= new JSONObject(content);
                    Message msg		= new Message();
                    // MsgCode becomes the message type that mHandler switches on. A missing key
                    // gives 0, which falls to the default branch.
                    msg.what		= jsonObject.optInt("MsgCode");
                    msg.obj			= jsonObject.optString("Msg");
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(ExceptionCode);
                }
            }

            // Fills the trimmed phone number into the url_phone_forget_psw_vercode format string,
            // reading the field again from the worker thread.
            private String getMobileUrl() {
                String url	= String.format(getString(R.string.url_phone_forget_psw_vercode), mEditPhone.getText().toString().trim());
                return url;
            }
        });

    }

    /**
     * The ticker thread watches the cleared mStartContDown. Within about a second the button shows
     * (59)重新获取 and keeps counting down from there.
     */
    protected void StartCountdownVerCode() {
        mBtnVerCode.setEnabled(false);
        mBtnVerCode.setColorResource(R.attr.new_wenzi_qian);
        mContDown 		= 60;
        mStartContDown 	= false;
    }

    /**
     * Seconds left in the countdown. The ticker thread writes it and the UI thread reads it.
     */
    private int 		mContDown 			= 60;
    /**
     * True while no countdown runs, meaning the code button may be enabled.
     */
    private boolean 	mStartContDown 		= true;
    private Handler mPhoneRegistHandler	= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each handled code first dismisses the progress dialog. -1 is posted locally on a
            // failed request, and 1 opens the reset page. -11001 to -11003 show the server's Msg
            // under the same code-error title.
            switch (msg.what) {
                case -200:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetVercodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
                case -1:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetVercodeActivity.this, "提交数据异常！", Toast.LENGTH_LONG);
                    break;
                case 0:
                    mMyDialog.dismiss();
                    MyToast.show(PhonePswResetVercodeActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
                case 1:		/// 验证通过，进入重置密码页
                    mMyDialog.dismiss();
                    IntentUtil.startPhonePswResetActivity(PhonePswResetVercodeActivity.this);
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
            }
        }
    };
    /**
     * Each second, if a countdown is active, the loop decrements mContDown and posts a text update
     * to the UI thread. On the sixtieth tick the value reaches 0. The posted runnable then sets
     * mStartContDown back to true, which stops further decrements, and restores the button.
     */
    private void timerSechedule() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while ( mTimer ) {
                    Utils.sleep(1000);
                    if ( !mStartContDown ) {
                        mContDown--;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtnVerCode.setText("("+ mContDown + ")重新获取");
                                if ( mContDown <= 0 ) {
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
     * Runs the same phone check as the code request, then shows mMyDialog until
     * mPhoneRegistHandler dismisses it.
     */
    private void onClickRegist() {
        String strMobile	= mEditPhone.getText().toString().trim();
        if( !Utils.isPhone(strMobile)){
            mRegistErroDialog.setTextContent("你输入的是一个无效的手机号");
            mRegistErroDialog.setTextTip("手机号码错误");
            mRegistErroDialog.show();
            return;
        }
        mMyDialog.show();
        Utils.executeTask(new postRegistRunnable());
    }
    /**
     * Posts Mobile and VerCode as key/value pairs to url_vercode_check and forwards MsgCode and
     * Msg to mPhoneRegistHandler. Any exception becomes code -1.
     */
    class postRegistRunnable implements Runnable {

        @Override
        public void run() {
            List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> MobileMap	= new HashMap<String, String>();
            MobileMap.put("key", "Mobile");
            MobileMap.put("value", ""+ mEditPhone.getText().toString().trim());
            HashMap<String, String> VerCodeMap	= new HashMap<String, String>();
            VerCodeMap.put("key", "VerCode");
            VerCodeMap.put("value", ""+ mEditVerCode.getText().toString().trim());
            maPlist.add(MobileMap);
            maPlist.add(VerCodeMap);
            try {
                String result = HttpUtil.post(getString(R.string.url_vercode_check), maPlist);
                JSONObject jsonObject = new JSONObject(result);
                Message msg			= new Message();
                // On success, MobileContext and Mobile are stored in ExamApplication before the
                // message is sent, so both are set by the time the handler starts the reset page.
                if ( jsonObject.optInt("MsgCode") == 1 ) {
                    ExamApplication.setMobileContext(jsonObject.optString("MobileContext"));
                    ExamApplication.setRegMobile(jsonObject.optString("Mobile"));
                }
                msg.obj				= jsonObject.optString("Msg");
                msg.what			= jsonObject.optInt("MsgCode");
                mPhoneRegistHandler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                mPhoneRegistHandler.sendEmptyMessage(-1);
            }
        }
    }
    /**
     * Error dialog whose title line and body text are set before each show. It has no window
     * title, and touches outside it do not close it.
     */
    class RegistErroDialog extends Dialog implements View.OnClickListener {
        private TextView btnPositive,textTip,textContent;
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
        public void setTextTip(String strTip){
            textTip.setText(strTip);
        }
        public void setTextContent(String strContent){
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
     * Two-button dialog. Cancel closes it and shows a toast; positive only closes it.
     */
    class PhoneRegistdeDialog extends Dialog implements View.OnClickListener {
        private TextView btnPositive,btnCancel;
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
                    MyToast.show(PhonePswResetVercodeActivity.this, "马上登录", Toast.LENGTH_LONG);
                    break;
                case R.id.btn_positive:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
    class SmsObserver extends ContentObserver {

        public SmsObserver(Context context, Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }

    public Handler smsHandler = new Handler() {
    };
}
