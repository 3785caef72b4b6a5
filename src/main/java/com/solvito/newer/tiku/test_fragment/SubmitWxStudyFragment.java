/*
 * Collects a WeChat account on a screen hosted by WxStudyInfoActivity, submits it to a server and
 * then, depending on ExamApplication.ReceiveFreeDocumentType, either switches the host to its
 * success page or copies a head master's WeChat ID to the clipboard and opens the WeChat app.
 * initWidget binds the views and starts three background downloads (study count, head master info,
 * page configuration), each of which hands its result to the UI through its own Handler or
 * runOnUiThread. A text watcher and the click handler keep a masked or plain copy of the typed
 * account in phone_text, switched by isShow. After WeChat is opened, onResume sees the stored
 * launch time and finishes the host with RESULT_OK.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.xpush.XPush;

import com.bumptech.glide.Glide;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.WxLoadingDialog;
import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmitWxStudyFragment extends BaseFragment implements View.OnClickListener {

    private Button mSubmitWx;
    private EditText mEditWxAccount;
    ImageView topImage;
    private int mTopMargin = 25;

    /**
     * SUCC and FAIL are read only by mHandler4, and SUCC_5 only by mHandler5; each handler has its
     * own switch, so the two sets sharing the values 0 and 1 does not mix the flows.
     */
    private static final int SUCC = 0;
    private static final int FAIL = 1;
    private static final int SUCC_5 = 0;
    private static final int FAIL_5 = 1;
    /**
     * Posted by SaveWxRequest to mWxHandler.
     */
    private static final int SAVE_WX_SUCCESS = 3;
    private static final int SAVE_WX_FAILED = 4;

    /**
     * Created at the end of initWidget; SaveWxRequest posts to it from a worker thread.
     */
    private WxHandler mWxHandler;
    private TextView mInfo1, mInfo2, mInfo3;
    private TextView title1, title2, title3;
    ScrollView mScrollView;

    LinearLayout mTopView;

    /**
     * Null unless the host is a WxStudyInfoActivity, in which case jumpToSuccessPage does nothing.
     */
    WxStudyInfoActivity mStudyInfoActivity;

    /**
     * Milliseconds timestamp taken just before WeChat is started; zero means no launch is pending,
     * and onResume consumes it and resets it.
     */
    private long openweixinTime = 0;
    private boolean flag = false;

    /**
     * Refreshed from the registered mobile on every onResume; the yijian button fills the input
     * with it.
     */
    private String phone = "";
    private TextView phone_text;
    private WxLoadingDialog mDialog;
    private ImageView see;
    private ImageView close;
    /**
     * False means phone_text shows the masked account, true shows it in full; the see button flips
     * it.
     */
    private boolean isShow = false;
    private ImageView icon1, icon2, icon3;

    /**
     * AppTitle and BgImgUrl are written by GetStudyInfoConfigVWRunnable on a worker thread and
     * read by mHandler5 after it posts SUCC_5.
     */
    private String AppTitle;
    private String BgImgUrl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof WxStudyInfoActivity) {
            mStudyInfoActivity = (WxStudyInfoActivity) context;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        phone = ExamApplication.getRegMobile();
        // A nonzero time means this fragment opened WeChat, so returning finishes the host with
        // RESULT_OK. The difference is in milliseconds: a launch at 1000 and a resume at 1500
        // gives 500, which is above 10 and closes the screen. The reset stops later resumes from
        // acting again.
        if (openweixinTime != 0) {
            long s = System.currentTimeMillis() - openweixinTime;
            if (s > 10) {
                //跳转
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
            openweixinTime = 0;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_submit_wx_study;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mSubmitWx = (Button) root.findViewById(R.id.button_submit_wx);
        people_num = (TextView) root.findViewById(R.id.people_num);
        people_num1 = (TextView) root.findViewById(R.id.people_num1);
        topImage = (ImageView) root.findViewById(R.id.image_wx_banner);
        root.findViewById(R.id.image_wx_banner);
        mSubmitWx.setOnClickListener(this);
        mEditWxAccount = (EditText) root.findViewById(R.id.edit_wx_account);
        if (ExamApplication.ReceiveFreeDocumentType == 1) {
            mEditWxAccount.setVisibility(View.VISIBLE);
        } else {
            mEditWxAccount.setVisibility(View.VISIBLE);
        }

        // The watcher uses close, yijian, see and phone_text, which are looked up further down in
        // this method; the field's text is not changed here before then.
        mEditWxAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String ss = s.toString();
                // Non-empty input shows the clear and reveal icons and hides the one-tap fill
                // button; empty input reverses all three.
                if (ss.length() > 0) {
                    close.setVisibility(View.VISIBLE);
                    yijian.setVisibility(View.GONE);
                    see.setVisibility(View.VISIBLE);
                } else {
                    close.setVisibility(View.GONE);
                    yijian.setVisibility(View.VISIBLE);
                    see.setVisibility(View.GONE);
                }
                if (isShow) {
                    phone_text.setText(ss);
                } else {
                    // Masking keeps the length of the input: up to three characters are shown as
                    // typed; four to seven keep the first three and star the rest ("abcde" gives
                    // "abc**"); longer input keeps the first three, four stars, and the tail from
                    // index 7 ("wx12345678" gives "wx1****678").
                    if (ss.length() > 3) {
                        if (ss.length() <= 7) {
                            String temp = ss.substring(0, 3);
                            for (int i = 0; i < ss.length() - 3; i++) {
                                temp = temp + "*";
                            }
                            phone_text.setText(temp);
                        } else {
                            String temp = ss.substring(0, 3) + "****" + ss.substring(7, ss.length());
                            phone_text.setText(temp);
                        }
                    } else {
                        phone_text.setText(ss);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        icon1 = (ImageView) root.findViewById(R.id.icon1);
        icon2 = (ImageView) root.findViewById(R.id.icon2);
        icon3 = (ImageView) root.findViewById(R.id.icon3);
        mInfo1 = (TextView) root.findViewById(R.id.info1);
        mInfo2 = (TextView) root.findViewById(R.id.info2);
        mInfo3 = (TextView) root.findViewById(R.id.info3);
        title1 = (TextView) root.findViewById(R.id.title1);
        title2 = (TextView) root.findViewById(R.id.title2);
        title3 = (TextView) root.findViewById(R.id.title3);
        yijian = (TextView) root.findViewById(R.id.yijian);
        close = (ImageView) root.findViewById(R.id.close);
        see = (ImageView) root.findViewById(R.id.see);
        yijian.setOnClickListener(this);
        close.setOnClickListener(this);
        see.setOnClickListener(this);
        phone_text = (TextView) root.findViewById(R.id.phone_text);
        mDialog = new WxLoadingDialog(getContext());
        mScrollView = (ScrollView) root.findViewById(R.id.scroll_submit_wx);
        mTopView = (LinearLayout) root.findViewById(R.id.ll_top_view);
        numlayout = (LinearLayout) root.findViewById(R.id.numlayout);
        numlayout1 = (LinearLayout) root.findViewById(R.id.numlayout1);
        teacher_info = (TextView) root.findViewById(R.id.teacher_info);
        // Reads the default display's height in pixels into mScreenHeight.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowMgr = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowMgr.getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        // The three downloads run concurrently through Utils.executeTask, so they can finish in
        // any order; mHandler5 allows for the count not having arrived yet.
        Utils.executeTask(new GetStudyCountRunnable());
        //显示老师的微信号
        Utils.executeTask(new HeadMasterRunnable());
        //获取默认图片
        Utils.executeTask(new GetStudyInfoConfigVWRunnable());
        // A Handler built with no Looper argument binds to the Looper of the thread running
        // initWidget, and its handleMessage runs on that thread.
        mWxHandler = new WxHandler();
    }

    /**
     * 屏幕高度
     */
    private int mScreenHeight;
    TextView people_num;
    TextView people_num1;
    private LinearLayout numlayout;
    LinearLayout numlayout1;
    private TextView yijian;

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the clear, reveal, one-tap fill and submit views.
        switch (v.getId()) {
            case R.id.close:
                close.setVisibility(View.GONE);
                yijian.setVisibility(View.VISIBLE);
                see.setVisibility(View.GONE);
                // Clearing the text also fires the text watcher, which sets the same icon
                // visibility and empties phone_text.
                mEditWxAccount.setText("");
                phone_text.setText("");
                break;
            case R.id.see:
                if (isShow) {
                    isShow = false;
                    see.setImageResource(R.drawable.lingziliao_ic_yincang);
                    // Re-masks the trimmed account with the same rule as the text watcher; with
                    // three characters or fewer phone_text is left as shown, which equals the
                    // masked form because masking starts at the fourth character.
                    String wxAccount = mEditWxAccount.getText().toString().trim();
                    if (wxAccount.length() > 3) {
                        if (wxAccount.length() <= 7) {

                            String temp = wxAccount.substring(0, 3);
                            for (int i = 0; i < wxAccount.length() - 3; i++) {
                                temp = temp + "*";
                            }
                            phone_text.setText(temp);
                        } else {
                            String temp = wxAccount.substring(0, 3) + "****" + wxAccount.substring(7, wxAccount.length());
                            phone_text.setText(temp);
                        }

                    }
                } else {
                    isShow = true;
                    see.setImageResource(R.drawable.lingziliao_ic_xianshi);
                    // Reveals the trimmed account in full.
                    phone_text.setText(mEditWxAccount.getText().toString().trim());
                }
                break;
            case R.id.yijian:
                // Nothing happens when no registered mobile is known.
                if (!TextUtils.isEmpty(phone)) {
                    MobclickAgent.onEvent(getActivity(), "quick-get");
                    // setText fires the text watcher, which already updates phone_text; the lines
                    // below then set it again from phone.
                    mEditWxAccount.setText(phone);
                    yijian.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);
                    see.setVisibility(View.VISIBLE);
                    if (isShow) {
                        phone_text.setText(phone);
                    } else {
                        // Same mask as for long input, so substring(7) needs phone to have at
                        // least seven characters; "12345678901" gives "123****8901".
                        String temp = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                        phone_text.setText(temp);
                    }


                }
                break;
            case R.id.button_submit_wx:
                // Type 1 submits the account without waiting for the server's answer, then uses
                // the head master data to decide whether to open WeChat; other types wait for the
                // answer and act on it through mWxHandler.
                if (ExamApplication.ReceiveFreeDocumentType == 1) {
                    String wxAccount = mEditWxAccount.getText().toString().trim();
                    if (TextUtils.isEmpty(wxAccount)) {
                        Toast.makeText(getContext(), "请输入微信号", Toast.LENGTH_SHORT).show();
                    } else {
                        // With flag false the response is not parsed, so no success message is
                        // sent; an exception during the request still posts SAVE_WX_FAILED and
                        // shows a toast.
                        Utils.executeTask(new SaveWxRequest(wxAccount, "", false));
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // mHeadMasterInfo is written by HeadMasterRunnable on a worker thread and
                        // stays null if the click comes before that download finishes.
                        if (cm != null && mHeadMasterInfo != null) {
                            cm.setText(mHeadMasterInfo.weChat);
                        }
                        // A masterId of 0 counts as no head master available, and the user gets a
                        // toast saying the materials are gone.
                        if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0) {
                            mDialog.show();
                            // The loading dialog stays up for 2000 ms before the statistics call
                            // and the WeChat check run on this thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WeChatStatisticsUtils.getInstence().execute(XPush.mContext, 12, 2);
                                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                                    api.registerApp(Keys.APP_ID);
                                    // The WeChat SDK's supported API level is compared with a
                                    // fixed threshold; below it the user gets a toast and WeChat
                                    // is not opened.
                                    boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                                    if (!isPaySupported) {
                                        MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
                                    } else {
                                        Intent intent = new Intent();
                                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                        intent.setAction(Intent.ACTION_MAIN);
                                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setComponent(cmp);
                                        // Set before startActivity so that onResume, on return
                                        // from WeChat, finishes the host.
                                        openweixinTime = System.currentTimeMillis();
                                        mDialog.dismiss();
                                        // The fragment may have been detached during the 2000 ms
                                        // delay, and getActivity() returns null once it is.
                                        if (SubmitWxStudyFragment.this.isAdded())
                                            getActivity().startActivity(intent);
                                    }
                                }
                            }, 2000);
                        } else {
                            MyToast.show(getActivity(), "资料库存已抢光", Toast.LENGTH_LONG);
                        }
                    }
                } else {
                    MobclickAgent.onEvent(getActivity(), "btn_get_study_data_receice");
                    String wxAccount = mEditWxAccount.getText().toString().trim();
                    if (TextUtils.isEmpty(wxAccount)) {
                        Toast.makeText(getContext(), "请输入微信号", Toast.LENGTH_SHORT).show();
                    } else {
                        // flag true makes SaveWxRequest parse the answer and post either success
                        // or failure to mWxHandler.
                        Utils.executeTask(new SaveWxRequest(wxAccount, "", true));
                    }
                }
                break;
        }
    }

    /**
     * Null until HeadMasterParser returns a result; read on the UI thread and in the submit click.
     */
    private HeadMasterInfo mHeadMasterInfo = null;
    private TextView teacher_info;

    /**
     * 头部老师的微信号
     */
    class HeadMasterRunnable implements Runnable {
        @Override
        public void run() {
            // getString needs the fragment to be attached, so a detached fragment skips the
            // request.
            if (!isAdded()) return;
            // The fixed argument fills the placeholder in the URL template from resources.
            String url = String.format(getString(R.string.url_GetHeadMaster), "14");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                mHeadMasterInfo = HeadMasterParser.parse(content);
                // Views are updated through runOnUiThread because this runs on a worker thread. If
                // the download or parse throws, teacher_info keeps the visibility it has in the
                // layout.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0) {
                            teacher_info.setText("老师微信号“" + mHeadMasterInfo.weChat + "”");
                            teacher_info.setVisibility(View.VISIBLE);
                        } else {
                            teacher_info.setVisibility(View.GONE);

                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Delegates to the host activity; has no effect when the host is not a WxStudyInfoActivity.
     */
    private void jumpToSuccessPage() {
        if (mStudyInfoActivity != null) {
            mStudyInfoActivity.switchToSuccessPage();
        }
    }

    /**
     * Sends one account and mobile to the save endpoint; its own flag field, separate from the
     * fragment's, decides whether the answer is parsed and reported.
     */
    class SaveWxRequest implements Runnable {

        private String mWxAccount;
        private String mMobile;

        public SaveWxRequest(String wxAccount, String mobile, boolean flag) {
            this.mWxAccount = wxAccount;
            this.mMobile = mobile;
            this.flag = flag;
        }

        private boolean flag = false;

        @Override
        public void run() {
            if (!isAdded()) return;
            // mWxAccount and mMobile fill the template's two placeholders in that order.
            String url = String.format(getString(R.string.url_SaveWxStudyInfo), mWxAccount, mMobile);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                // A MsgCode of 1 means success; any other code is reported with the server's Msg
                // text. A missing MsgCode or Msg makes the getter throw, which lands in the catch
                // below.
                if (flag) {
                    JSONObject jsonObject = new JSONObject(content);
                    LogUtil.print("SaveWxRequest", "content " + content);
                    int msgCode = jsonObject.getInt("MsgCode");
                    // Message.obtain takes a message from the shared pool instead of allocating a
                    // new one.
                    Message message = Message.obtain();
                    if (msgCode == 1) {
                        message.what = SAVE_WX_SUCCESS;
                        mWxHandler.sendMessage(message);
                    } else {
                        message.what = SAVE_WX_FAILED;
                        message.obj = jsonObject.getString("Msg");
                        mWxHandler.sendMessage(message);
                    }
                }


            } catch (Exception e) {
                // Any failure, including a body that is not JSON, posts SAVE_WX_FAILED with
                // default text, whatever the value of flag.
                e.printStackTrace();
                Message message = Message.obtain();
                message.what = SAVE_WX_FAILED;
                message.obj = "提交微信号失败";
                mWxHandler.sendMessage(message);
            }
        }
    }


    /**
     * Turns SaveWxRequest results into UI actions: success logs an analytics event and switches
     * the host to its success page; failure shows the server text, or the default text when it is
     * empty.
     */
    private class WxHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_WX_SUCCESS:
                    MobclickAgent.onEvent(getActivity(), "ziliao_submit_success");
                    jumpToSuccessPage();
                    break;
                case SAVE_WX_FAILED:
                    String failedReason = (String) msg.obj;
                    if (TextUtils.isEmpty(failedReason)) {
                        failedReason = "提交微信号失败";
                    }
                    Toast.makeText(getContext(), failedReason, Toast.LENGTH_LONG).show();

                    break;

            }
        }
    }

    /**
     * Reads the number of people sent materials; peopleNum is assigned before SUCC is posted, so
     * mHandler4 sees the new value.
     */
    private class GetStudyCountRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_studyinfo_GetStudyCount);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // optInt returns 0 when MsgCode is missing, which takes the FAIL branch; mHandler4
                // handles FAIL through its default case and leaves the layout as it is.
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    peopleNum = jsonObject.optString("SendCount");
                    mHandler4.sendEmptyMessage(SUCC);
                } else {
                    mHandler4.sendEmptyMessage(FAIL);
                }
            } catch (Exception e) {
                mHandler4.sendEmptyMessage(FAIL);
            }
        }
    }

    private String peopleNum = "";
    /**
     * Type 1 shows numlayout and hides numlayout1. Other types hide numlayout and show numlayout1
     * only for a positive count: a SendCount of "25" shows 25, a SendCount of "0" hides the row.
     */
    Handler mHandler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCC:
                    if (ExamApplication.ReceiveFreeDocumentType == 1) {
                        numlayout1.setVisibility(View.GONE);
                        numlayout.setVisibility(View.VISIBLE);
                    } else {
                        numlayout.setVisibility(View.GONE);
                        //如果peopleNum==0,就不要显示这个元素
                        if (Integer.parseInt(peopleNum) > 0) {
                            numlayout1.setVisibility(View.VISIBLE);
                            people_num1.setText(peopleNum);
                        } else {
                            numlayout1.setVisibility(View.GONE);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取默认的图片以及商标
     */
    private List<Icon> mIconLists = new ArrayList<>();

    class GetStudyInfoConfigVWRunnable implements Runnable {

        @Override
        public void run() {
            if (!isAdded()) return;
            String url = getString(R.string.url_GetStudyInfo);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only a response with S equal to 1 posts SUCC_5; otherwise nothing is sent and
                // the page keeps its layout defaults.
                if (jsonObject.optInt("S") == 1) {
                    BgImgUrl = jsonObject.optString("BgImgUrl");
                    AppTitle = jsonObject.optString("AppTitle");
                    // optBoolean returns false when IsDefault is absent, which makes mHandler5
                    // apply the server's layout.
                    IsDefault = jsonObject.optBoolean("IsDefault");
                    // If Icons is absent, optJSONArray returns null, the length call throws, the
                    // exception is caught and no message is sent.
                    JSONArray jsonArray = jsonObject.optJSONArray("Icons");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Icon icon = new Icon();
                        JSONObject jsb = jsonArray.getJSONObject(i);
                        icon.IconTitle = jsb.optString("IconTitle");
                        icon.IconUrl = jsb.optString("IconUrl");
                        mIconLists.add(icon);
                    }

                    mHandler5.sendEmptyMessage(SUCC_5);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Title and image URL for one header icon slot.
     */
    class Icon {
        String IconTitle;
        String IconUrl;

    }

    /**
     * Stays true until the configuration download says otherwise; while it is true, mHandler5
     * changes nothing.
     */
    private boolean IsDefault = true;
    private Handler mHandler5 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCC_5:
                    // A non-default configuration hides the three info texts and loads the server
                    // background into topImage; Glide is given the application context, so the
                    // load is not tied to this fragment's lifecycle.
                    if (!IsDefault) {
                        mInfo1.setVisibility(View.GONE);
                        mInfo2.setVisibility(View.GONE);
                        mInfo3.setVisibility(View.GONE);
                        Glide.with(ExamApplication.getInstance()).load(BgImgUrl).into(topImage);
                        //如果peopleNum==0,就不要显示这个元素
                        if (!TextUtils.isEmpty(peopleNum) && Integer.parseInt(peopleNum) > 0) {
                            numlayout1.setVisibility(View.VISIBLE);
                            people_num1.setText(peopleNum);
                            numlayout.setVisibility(View.GONE);
                        } else {
                            numlayout1.setVisibility(View.GONE);
                            numlayout.setVisibility(View.VISIBLE);
                            people_num.setText(AppTitle);
                        }

                        // Icons fill the slots in order, and slots beyond the list keep their
                        // layout content: two icons set title1/icon1 and title2/icon2 and leave
                        // slot three unchanged, while four or more use only the first three.
                        if (mIconLists.size() > 0) {

                            if (mIconLists.size() == 1) {
                                title1.setText(mIconLists.get(0).IconTitle);

                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(0).IconUrl).into(icon1);

                            } else if (mIconLists.size() == 2) {

                                title1.setText(mIconLists.get(0).IconTitle);
                                title2.setText(mIconLists.get(1).IconTitle);

                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(0).IconUrl).into(icon1);
                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(1).IconUrl).into(icon2);
                            } else {
                                title1.setText(mIconLists.get(0).IconTitle);
                                title2.setText(mIconLists.get(1).IconTitle);
                                title3.setText(mIconLists.get(2).IconTitle);

                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(0).IconUrl).into(icon1);
                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(1).IconUrl).into(icon2);
                                Glide.with(ExamApplication.getInstance()).load(mIconLists.get(2).IconUrl).into(icon3);
                            }

                        }
                    }


                    break;
                default:
                    break;
            }
        }
    };
}
