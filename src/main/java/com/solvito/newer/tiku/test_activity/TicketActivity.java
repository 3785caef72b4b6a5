/*
 * Shows and submits a score-inquiry ticket form: a province, the credentials that province needs,
 * and a mobile number. The activity is opened with a CourseScoreData extra. If its state is 0, the
 * form is prefilled from that data. Otherwise a background request fetches the province's
 * ScoreConfigInfo, and mHandler then shows only the fields that config needs. submit() checks the
 * form and posts it through GetUserScoreRunnable, and mHandler1 shows the result on the UI thread.
 * The submit button stays disabled until the agreement row is toggled on, and the form can also be
 * shared as a mini-program card through the WX API.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.login.SelectTicketAreaActivity;
import com.solvito.newer.tiku.scoreinquire.CourseScoreData;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireResultActivity;
import com.solvito.newer.tiku.tools.TicketToastDialog;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

// 准考证信息
public class TicketActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Agreement tick icon; it is swapped between ic_default and ic_selected when the layout row is
     * clicked.
     */
    private ImageView checkbox;
    private LinearLayout layout;

    private EditText mName;
    private EditText mUsername;
    private EditText mTicket;
    private EditText mId;
    private EditText mPassword;
    private TextView mInvite;

    private LinearLayout mLayoutName;
    private LinearLayout mLayoutUsername;
    private LinearLayout mLayoutTicket;
    private LinearLayout mLayoutId;
    private LinearLayout mLayoutPassword;

    private EditText phoneNumber;
    private Button mLogin;
    private Button mSubmit;

    private TextView system_info;
    private TextView mTextInfo;
    private TextView xieyi;

    private IWXAPI mIWXApi;

    private ColorTextView mArea;
    private String area = "北京";
    private int areaId = 1;

    private CourseScoreData mCourseScoreData;

    /**
     * Whether the agreement row is ticked; it decides whether mSubmit can be clicked.
     */
    private boolean isSelect = false;

    /**
     * Field rules for the current province and exam date. A flag of 1 means the field is shown and
     * required. Both CheckScoreConfigRunnable and the prefill in initView write these flags, and
     * submit() and GetUserScoreRunnable read them.
     */
    ScoreConfigInfo scoreConfigInfo;

    private MyDialog mMyDialog;

    /**
     * Unmasked mobile and ID numbers kept behind the masked text in the fields; touching a field
     * or submitting swaps them back in.
     */
    private String mPhoneNum;
    private String mIdNum;

    private TicketToastDialog mTickToastDialog;

    /**
     * what codes for mHandler, sent by CheckScoreConfigRunnable.
     */
    public int SUCCESS = 0x00000011;
    public int FAILED = 0x00000022;

    // 成绩查询配置信息
    class ScoreConfigInfo {
        private int ID;
        private int ProvinceId;
        private int ExamDateId;
        private int NeedIdCard;
        private int NeedUserName;
        private int NeedExamTicks;

        /**
         * Read by mHandler: 0 labels the button 提交, 1 labels it 查询, and any other value also opens
         * TicketToastDialog.
         */
        private int IsOpen;

        private int NeedPwd;
        private int NeedUserLoginName;
    }

    /**
     * Built as a field on the main thread, so it handles config results there even though
     * CheckScoreConfigRunnable posts from the task it runs in. The loading dialog is dismissed
     * first on either outcome.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mMyDialog.dismiss();
            if (msg.what == SUCCESS) {
                // Every branch leaves the button disabled; only toggling the agreement row in
                // onClick enables it again.
                if (scoreConfigInfo.IsOpen == 0) {
                    mSubmit.setText("提交");
                    mSubmit.setClickable(false);
                    mSubmit.setBackgroundResource(R.drawable
                            .new_ticket_submit_bg_disable);
                } else if(scoreConfigInfo.IsOpen==1){
                    mSubmit.setText("查询");
                    mSubmit.setClickable(false);
                    mSubmit.setBackgroundResource(R.drawable
                            .new_ticket_submit_bg_disable);
                } else {
                    mSubmit.setText("提交");
                    mSubmit.setClickable(false);
                    mSubmit.setBackgroundResource(R.drawable
                            .new_ticket_submit_bg_disable);
                    // 弹出对话框
                    showFailedDialog();
                }

                // Each Need* flag of 0 hides its input row and any other value shows it, so the
                // form matches what submit() will check.
                if (scoreConfigInfo.NeedUserName == 0) {
                    mLayoutName.setVisibility(View.GONE);
                } else {
                    mLayoutName.setVisibility(View.VISIBLE);
                }
                if (scoreConfigInfo.NeedUserLoginName == 0) {
                    mLayoutUsername.setVisibility(View.GONE);
                } else {
                    mLayoutUsername.setVisibility(View.VISIBLE);
                }
                if (scoreConfigInfo.NeedExamTicks == 0) {
                    mLayoutTicket.setVisibility(View.GONE);
                } else {
                    mLayoutTicket.setVisibility(View.VISIBLE);
                }
                if (scoreConfigInfo.NeedIdCard == 0) {
                    mLayoutId.setVisibility(View.GONE);
                } else {
                    mLayoutId.setVisibility(View.VISIBLE);
                }
                if (scoreConfigInfo.NeedPwd == 0) {
                    mLayoutPassword.setVisibility(View.GONE);
                } else {
                    mLayoutPassword.setVisibility(View.VISIBLE);
                }

            } else if (msg.what == FAILED) {
                // Covers both a non-1 "S" and any exception during the fetch; the field layout
                // stays as it was.
                MyToast.show(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * 检查成绩查询配置信息Runnable
     */
    class CheckScoreConfigRunnable implements Runnable {

        /**
         * Builds the config URL from the url_GetInfoByProvId format with the current areaId and
         * the exam date id from mCourseScoreData. It must run after an area change has updated
         * areaId.
         */
        private String getExerciseCountURL() {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.url_GetInfoByProvId,
                    "" + areaId, ""
                            + mCourseScoreData.getExamDateId()));
            return builder.toString();
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only "S" == 1 counts as success. The flags are copied from "Data" before SUCCESS
                // is sent, so the handler sees them all. optInt turns a missing key into 0, which
                // hides that field.
                if (jsonObject.optInt("S") == 1) {
                    JSONObject jsb = jsonObject.optJSONObject("Data");
                    scoreConfigInfo.IsOpen = jsb.optInt("IsOpen");
                    scoreConfigInfo.ID = jsb.optInt("ID");
                    scoreConfigInfo.ProvinceId = jsb.optInt("ProvinceId");
                    scoreConfigInfo.ExamDateId = jsb.optInt("ExamDateId");
                    scoreConfigInfo.NeedIdCard = jsb.optInt("NeedIdCard");
                    scoreConfigInfo.NeedUserName = jsb.optInt("NeedUserName");
                    scoreConfigInfo.NeedExamTicks = jsb.optInt("NeedExamTicks");
                    scoreConfigInfo.NeedPwd = jsb.optInt("NeedPwd");
                    scoreConfigInfo.NeedUserLoginName = jsb.optInt("NeedUserLoginName");
                    mHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                // Network, parse and null-Data failures all end here, so the loading dialog is
                // still dismissed.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before initView, because every findViewById there reads from it.
        setContentLayout(R.layout.new_activity_ticket);
        setTitle("新建准考证");
        initView();
    }

    private void initView() {
        // App id for the WX API, taken from slot 2 of the share id array.
        String APP_ID = VersionConfig.getShareIds()[2];
        layout = (LinearLayout) findViewById(R.id.layout);
        layout.setOnClickListener(this);
        checkbox = (ImageView) findViewById(com.baidu.fsg.api.R.id.checkbox);
        xieyi = (TextView) findViewById(R.id.xieyi);
        xieyi.setOnClickListener(this);
        mIWXApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        mInvite = (TextView) findViewById(R.id.invite);
        mTextInfo = (TextView) findViewById(R.id.text_info);
        system_info = (TextView) findViewById(R.id.system_info);
        // Required extra: the province, exam date and state used below all read from it.
        mCourseScoreData = (CourseScoreData) getIntent().getSerializableExtra("CourseScoreData");
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");

        // Created before the prefill branch so that branch can set its flags directly.
        scoreConfigInfo = new ScoreConfigInfo();

        mLayoutName = (LinearLayout) findViewById(R.id.layout_name);
        mLayoutUsername = (LinearLayout) findViewById(R.id.layout_username);
        mLayoutTicket = (LinearLayout) findViewById(R.id.layout_ticket);
        mLayoutId = (LinearLayout) findViewById(R.id.layout_id);
        mLayoutPassword = (LinearLayout) findViewById(R.id.layout_password);

        mArea = (ColorTextView) findViewById(R.id.edit_area);
        mArea.setOnClickListener(this);
        mName = (EditText) findViewById(R.id.edit_name);
        mUsername = (EditText) findViewById(R.id.edit_username);
        mTicket = (EditText) findViewById(R.id.edit_ticket);
        mId = (EditText) findViewById(R.id.edit_id);
        mPassword = (EditText) findViewById(R.id.edit_password);
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        mSubmit = (Button) findViewById(R.id.submit);
        mLogin = (Button) findViewById(R.id.login);
        mSubmit.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mInvite.setOnClickListener(this);
        mTickToastDialog = new TicketToastDialog(this);
        // Guests see the system notice and a login button, while signed-in users see the info text
        // instead.
        if (ExamApplication.getAccountInfo().isTourist) {
            system_info.setVisibility(View.VISIBLE);
            mTextInfo.setVisibility(View.GONE);
            mLogin.setVisibility(View.VISIBLE);
        } else {
            system_info.setVisibility(View.GONE);
            mLogin.setVisibility(View.GONE);
            mTextInfo.setVisibility(View.VISIBLE);
        }
        // The starting province comes from the passed data; onActivityResult can replace it later.
        area = mCourseScoreData.getProvinceName();
        areaId = mCourseScoreData.getProvinceId();
        mArea.setText(area);

        // State 0 means existing credentials: flags come from which stored values are non-empty,
        // so no config request is made on this path.
        if (mCourseScoreData.getState()==0) {


            if (TextUtils.isEmpty(mCourseScoreData.getUserName())) {
                mLayoutName.setVisibility(View.GONE);
                scoreConfigInfo.NeedUserName = 0;
            } else {
                mLayoutName.setVisibility(View.VISIBLE);
                mName.setText(mCourseScoreData.getUserName());
                scoreConfigInfo.NeedUserName = 1;
            }

            if (TextUtils.isEmpty(mCourseScoreData.getUserLoginName())) {
                mLayoutUsername.setVisibility(View.GONE);
                scoreConfigInfo.NeedUserLoginName = 0;
            } else {
                mLayoutUsername.setVisibility(View.VISIBLE);
                mUsername.setText(mCourseScoreData.getUserLoginName());
                scoreConfigInfo.NeedUserLoginName = 1;
            }

            if (TextUtils.isEmpty(mCourseScoreData.getExamTicks())) {
                mLayoutTicket.setVisibility(View.GONE);
                scoreConfigInfo.NeedExamTicks = 0;
            } else {
                mTicket.setText(mCourseScoreData.getExamTicks());
                scoreConfigInfo.NeedExamTicks = 1;
                mLayoutTicket.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(mCourseScoreData.getIDCard())) {
                mLayoutId.setVisibility(View.GONE);
                scoreConfigInfo.NeedIdCard = 0;
            } else {
                scoreConfigInfo.NeedIdCard = 1;
                mIdNum = mCourseScoreData.getIDCard();
                // Masks the ID by keeping the first 4 and last 3 characters, e.g.
                // 123456789012345678 becomes "1234 *********** 678". The full value stays in
                // mIdNum.
                mId.setText(mIdNum.substring(0, 4) + " *********** " + mIdNum.substring(mIdNum.length() - 3, mIdNum.length()));
                mLayoutId.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(mCourseScoreData.getUserPwd())) {
                mLayoutPassword.setVisibility(View.GONE);
                scoreConfigInfo.NeedPwd = 0;
            } else {
                scoreConfigInfo.NeedPwd = 1;
                mPassword.setText(mCourseScoreData.getUserPwd());
                mLayoutPassword.setVisibility(View.VISIBLE);
            }

            // The button stays disabled even here; ticking the agreement row enables it.
            mSubmit.setText("查询");
            mSubmit.setClickable(false);
            mSubmit.setBackgroundResource(R.drawable
                    .new_ticket_submit_bg_disable);
        } else {
            mSubmit.setText("提交");
            mSubmit.setClickable(false);
            mSubmit.setBackgroundResource(R.drawable
                    .new_ticket_submit_bg_disable);
            // Dismissed by mHandler when CheckScoreConfigRunnable reports back.
            mMyDialog.show();
            Utils.executeTask(new CheckScoreConfigRunnable());
        }

        // Same masking as the ID but with 4 stars, e.g. 12345678901 becomes "1234 **** 901".
        mPhoneNum = ExamApplication.getRegMobile();
        if (!TextUtils.isEmpty(mPhoneNum)) {
            phoneNumber.setText(mPhoneNum.substring(0, 4) + " **** " + mPhoneNum.substring(mPhoneNum.length() - 3, mPhoneNum.length()));
        }

        // On the first touch, a masked value is replaced with the real number so the user edits
        // the full text. Returning false lets the EditText still take focus and place the cursor.
        mId.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mId.getText().toString().contains("*")) {
                    mId.setText(mIdNum);
                }
                return false;
            }
        });

        phoneNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (phoneNumber.getText().toString().contains("*")) {
                    phoneNumber.setText(mPhoneNum);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the agreement flag, the icon and the button state together, so they always
            // match.
            case R.id.layout:
                if (isSelect) {
                    isSelect = false;
                    checkbox.setImageResource(R.drawable.ic_default);
                    mSubmit.setClickable(false);
                    mSubmit.setBackgroundResource(R.drawable
                            .new_ticket_submit_bg_disable);
                } else {
                    isSelect = true;
                    checkbox.setImageResource(R.drawable.ic_selected);
                    mSubmit.setClickable(true);
                    mSubmit.setBackgroundResource(R.drawable
                            .new_ticket_submit_bg);
                }
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.invite:
                // A screenshot scaled to 0.4 of its size becomes the share card's thumbnail.
                Bitmap btm = Utils.small(Utils.captureScreen(this), 0.4);
                inviteWxFriend(btm);
                break;
            case R.id.xieyi:
                Bundle bundle2 = new Bundle();
                bundle2.putString("Type", "yinsi");
                bundle2.putString("Url", "file:////android_asset/yinsi.html");
                IntentUtil.startWebViewActivity(this, bundle2);
                break;
            case R.id.edit_area:
                Intent intent = new Intent(this, SelectTicketAreaActivity.class);
                intent.putExtra("area", area);
                intent.putExtra("areaId", areaId);
                // Request code 1 is the one onActivityResult checks for the area reply.
                startActivityForResult(intent, 1);
                break;
            case R.id.login:
                IntentUtil.startLoginPreActivity(this,3);
            default:
                break;
        }
    }

    /**
     * Centered custom toast with a tick icon and one line; used for both success codes.
     */
    private void showSucessToast() {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        final View view = LayoutInflater.from(this).inflate(R.layout.toast_view1, null);
        ((TextView) view.findViewById(R.id.tv_message_toast)).setText("提交成功");
        ((ImageView) view.findViewById(R.id.img)).setImageResource(R.drawable.new_icon_duihao);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Two-line variant of the success toast built on toast_view2.
     */
    private void showSucessToast1() {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        final View view = LayoutInflater.from(this).inflate(R.layout.toast_view2, null);
        ((TextView) view.findViewById(R.id.tv_message_toast)).setText("提交成功");
        ((TextView) view.findViewById(R.id.tv_message_toast1)).setText("我们会为您重新回去成绩单");
        ((ImageView) view.findViewById(R.id.img)).setImageResource(R.drawable.new_icon_duihao);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Shown for FAILED_1, which covers both a non-success "S" and any exception from the submit
     * request.
     */
    private void showFailedToast() {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        final View view = LayoutInflater.from(this).inflate(R.layout.toast_view2, null);
        ((TextView) view.findViewById(R.id.tv_message_toast)).setText("请求超时");
        ((TextView) view.findViewById(R.id.tv_message_toast1)).setText("请检查所填信息是否正确");
        ((ImageView) view.findViewById(R.id.img)).setImageResource(R.drawable.new_icon_cuowutishi);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    private void showFailedDialog() {
        mTickToastDialog.show();
    }

    /**
     * Reads every field into the et_ fields, then checks them in order and shows only the first
     * error. On success it starts GetUserScoreRunnable, which reads those same fields.
     */
    private void submit() {
        mArea.getText().toString();
        et_name = mName.getText().toString();
        et_username = mUsername.getText().toString();
        et_tic = mTicket.getText().toString();
        et_id = mId.getText().toString();
        // A masked ID still holds stars, so the real value from mIdNum is sent instead.
        if (et_id.contains("*")) {
            et_id = mIdNum;
        }
        et_pawd = mPassword.getText().toString();
        et_phn = phoneNumber.getText().toString();

        if (et_phn.contains("*")) {
            // A masked phone is swapped for the registered mobile before the length check, so
            // masked text never reaches it.
            et_phn = ExamApplication.getRegMobile();
        }

        // Fields are required only when their flag is 1, while the phone is always required.
        // Hidden fields with flag 0 may be empty and are left out of the request.
        if (scoreConfigInfo.NeedUserName == 1 && TextUtils.isEmpty(et_name)) {
            MyToast.show(this, "请填写考生姓名", 1000);
        } else if (scoreConfigInfo.NeedUserLoginName == 1 && TextUtils.isEmpty(et_username)) {
            MyToast.show(this, "请填写用户名", 1000);
        } else if (scoreConfigInfo.NeedExamTicks == 1 && TextUtils.isEmpty(et_tic)) {
            MyToast.show(this, "请填写准考证号", 1000);
        } else if (scoreConfigInfo.NeedIdCard == 1 && TextUtils.isEmpty(et_id)) {
            MyToast.show(this, "请填写身份证号", 1000);
        } else if (scoreConfigInfo.NeedPwd == 1 && TextUtils.isEmpty(et_pawd)) {
            MyToast.show(this, "请填写查询密码", 1000);
        } else if (TextUtils.isEmpty(et_phn)) {
            MyToast.show(this, "请填写手机号", 1000);
        } else if (et_phn.length() != 11) {
            MyToast.show(this, "手机号格式不正确", 1000);
        } else {

            mMyDialog.show();
            Utils.executeTask(new GetUserScoreRunnable());
        }
    }

    /**
     * Form values snapshotted by submit() and read by GetUserScoreRunnable and mHandler1. They
     * hold the values from the latest submit.
     */
    private String et_name;
    private String et_tic;
    private String et_id;
    private String et_username;
    private String et_pawd;
    private String et_phn;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the area picker reply is handled; a cancel leaves the current province.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            area = data.getStringExtra("area");
            // Falls back to 1 if the reply has no areaId.
            areaId = data.getIntExtra("areaId", 1);
            mArea.setText(area);
            mMyDialog.show();
            // A new province may need other fields, so the config is fetched again and the layout
            // is rebuilt in mHandler.
            Utils.executeTask(new CheckScoreConfigRunnable());
        }
    }

    /**
     * what codes for mHandler1: SUCCESS_1 for "S" 1, FAILED_1 for errors, and SUCCESS_2 below for
     * "S" -300.
     */
    public int SUCCESS_1 = 0x01;

    public int FAILED_1 = 0x02;

    /**
     * Handles submit results on the main thread. Both success codes store the submitted phone and
     * ID as the new unmasked values and mask the fields again.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mMyDialog.dismiss();
            // Full success also opens ScoreInquireResultActivity.
            if (msg.what == SUCCESS_1) {
                mPhoneNum = et_phn;
                mIdNum = et_id;
                showSucessToast();
                phoneNumber.setText(mPhoneNum.substring(0, 4) + " **** " + mPhoneNum.substring(mPhoneNum.length() - 3, mPhoneNum.length()));
                if (!TextUtils.isEmpty(mIdNum)) {
                    mId.setText(mIdNum.substring(0, 4) + " *********** " + mIdNum.substring(mIdNum.length() - 3, mIdNum.length()));
                }
                ScoreInquireResultActivity.show(TicketActivity.this);
            } else if (msg.what == SUCCESS_2) {
                showSucessToast();
                mPhoneNum = et_phn;
                mIdNum = et_id;
                phoneNumber.setText(mPhoneNum.substring(0, 4) + " **** " + mPhoneNum.substring(mPhoneNum.length() - 3, mPhoneNum.length()));
                if (!TextUtils.isEmpty(mIdNum)) {
                    mId.setText(mIdNum.substring(0, 4) + " *********** " + mIdNum.substring(mIdNum.length() - 3, mIdNum.length()));
                }
            } else if (msg.what == FAILED_1) {
                showFailedToast();
            }
        }
    };

    public int SUCCESS_2 = 0x03;

    /**
     * 发送请求
     */
    class GetUserScoreRunnable implements Runnable {

        /**
         * The submit URL is fixed; all parameters go in the POST body.
         */
        private String getExerciseCountURL() {
            StringBuilder builder = new StringBuilder();
            builder.append(getString(R.string.url_GetUserScore));
            return builder.toString();
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                //1. ProvinceId  areaId
                //2. examdateid  mCourseScoreData.getExamDateId()
                //3. IDCard      et_id
                //4. Username    et_name
                //5. ExamTicks   et_tic
                //6. UserId      ExamApplication.getAccountInfo().userId
                //7. UserPwd     et_pawd
                //8. Sign        MD5(ProvinceId_examdateid_MD5(ProvinceId_examdateid + salt).toLowerCase())
                //9. Mobile      et_phn
                //10.UserLoginName et_username
                List<HashMap<String, String>> listPost = new ArrayList<>();
                // Each map is one form parameter with a "key" and a "value" entry, the shape
                // passed to HttpUtil.post.
                HashMap<String, String> map1 = new HashMap<>();
                HashMap<String, String> map2 = new HashMap<>();
                HashMap<String, String> map3 = new HashMap<>();
                HashMap<String, String> map4 = new HashMap<>();
                HashMap<String, String> map5 = new HashMap<>();
                HashMap<String, String> map6 = new HashMap<>();
                HashMap<String, String> map7 = new HashMap<>();
                HashMap<String, String> map8 = new HashMap<>();
                HashMap<String, String> map9 = new HashMap<>();
                HashMap<String, String> map10 = new HashMap<>();
                map1.put("key", "ProvinceId");
                map1.put("value", areaId + "");
                map2.put("key", "examdateid");
                map2.put("value", mCourseScoreData.getExamDateId() + "");
                map3.put("key", "IDCard");
                map3.put("value", et_id);
                map4.put("key", "Username");
                map4.put("value", et_name);
                map5.put("key", "ExamTicks");
                map5.put("value", et_tic);
                map6.put("key", "UserId");
                map6.put("value", ExamApplication.getAccountInfo().userId + "");
                map7.put("key", "UserPwd");
                map7.put("value", et_pawd);
                // Two MD5 passes. The inner one hashes areaId, "_", the exam date id, "_" and a
                // constant suffix, and its result is lowercased. The outer one hashes areaId "_"
                // examDateId "_" and that inner hash. E.g. area 1 and date 5 give an outer input
                // of "1_5_" plus the inner hash.
                String sign = Utils.md5EncryptStr(areaId + "_" + mCourseScoreData.getExamDateId() + "_" + Utils.md5EncryptStr(areaId + "_" + mCourseScoreData.getExamDateId() + "_SIGN_SALT_PLACEHOLDER", true).toLowerCase(), true);
                map8.put("key", "Sign");
                map8.put("value", sign);
                map9.put("key", "Mobile");
                map9.put("value", et_phn);
                map10.put("key", "UserLoginName");
                map10.put("value", et_username);
                // ProvinceId, examdateid, UserId, Sign and Mobile are always sent. The other five
                // are added only when their flag is 1, matching the checks in submit().
                listPost.add(map1);
                listPost.add(map2);
                if (scoreConfigInfo.NeedIdCard == 1) listPost.add(map3);
                if (scoreConfigInfo.NeedUserName == 1) listPost.add(map4);
                if (scoreConfigInfo.NeedExamTicks == 1) listPost.add(map5);
                listPost.add(map6);
                if (scoreConfigInfo.NeedPwd == 1) listPost.add(map7);
                listPost.add(map8);
                listPost.add(map9);
                if (scoreConfigInfo.NeedUserLoginName == 1) listPost.add(map10);
                String content = HttpUtil.post(url, listPost);
                JSONObject jsb = new JSONObject(content);
                // Every other "S" value, or a body that does not parse, ends as FAILED_1.
                if (jsb.optInt("S") == 1) {
                    mHandler1.sendEmptyMessage(SUCCESS_1);
                } else if (jsb.optInt("S") == -300) {
                    mHandler1.sendEmptyMessage(SUCCESS_2);
                } else {
                    mHandler1.sendEmptyMessage(FAILED_1);
                }
            } catch (Exception e) {
                mHandler1.sendEmptyMessage(FAILED_1);
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a mini-program card to a WX chat. The card points at the exam info page and carries
     * the current subject and area as query parameters, with the screenshot as its thumbnail.
     */
    private void inviteWxFriend(Bitmap mCoverBitmap){
        //向微信小程序发起邀请
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();

        miniProgramObj.webpageUrl = "http://www.quiz-app.example";

        //正式版:0，测试版:1，体验版:2
        miniProgramObj.miniprogramType =0;

        // Mini-program id taken from VersionConfig.
        miniProgramObj.userName = VersionConfig.getWxMinAppId();

        int UserAreaId = 0;
        String shiyedanwei ="0";
        // Parent 432 sends the province id with institution area "0", and parent 715 sends area 0
        // with the institution area id. Any other parent sends 0 and "0".
        if (ExamApplication.subjectParentId == 432){
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei="0";
        }
        else if (ExamApplication.subjectParentId == 715){
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }

        // The page path carries the share flag, the subject fields, the two area ids and a fixed
        // pageIndex of 2, joined as a plain query string.
        String path = "/pages/examInfo/examInfo/examInfo?IsShare=1";
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + UserAreaId;
        path += "&InstitutionAreaId=" + shiyedanwei;
        path += "&pageIndex=" + 2;

        miniProgramObj.path = path;


        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // Card title is the parent subject name followed by 成绩查询.
        msg.title = ExamApplication.subjectParentName+"成绩查询";	// 小程序消息title
        // Thumbnail bytes come from the scaled screenshot taken in onClick.
        msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, false);	// 小程序消息封面图片

        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.message = msg;
        // WXSceneSession sends the card to a chat session, not to timeline or favorites.
        wxReq.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXApi.sendReq(wxReq);
    }
}
