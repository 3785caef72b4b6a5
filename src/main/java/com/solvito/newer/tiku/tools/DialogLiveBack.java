/*
 * Shows a full-screen exit prompt for the live page, built from head-teacher info and a current id
 * that the caller passes in. The constructor stores both before binding the views, because the
 * binding step hides or relabels the add-contact button based on that info, and then shows the
 * dialog. A tap on the add-contact button copies the contact, records statistics and opens a
 * DialogUtils prompt that can launch WeChat or QQ. The survey entry opens
 * SatisfactionSurveyActivity with the id.
 */
package com.solvito.newer.tiku.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.test_activity.SatisfactionSurveyActivity;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 直播返回页退出提示的dialog
 */
@SuppressLint("HandlerLeak")
public class DialogLiveBack extends Dialog implements View.OnClickListener {
    TextView tvPositive;
    TextView tv_xn,tv_wx,red_dolt;
    LinearLayout survey;
    ImageView close;
    /**
     * Supplied by the caller and may be null; a null value or a masterId of 0 hides tv_wx.
     */
    HeadMasterInfo mHeadMasterInfo;
    Activity content;
    /**
     * Passed to the survey activity as the "currentId" extra.
     */
    String CurrentId;
    private OnDialogListener listener;
    private PermissionsChecker mChecker;

    /**
     * The context must be an Activity because of the cast below. mhm and id are stored before
     * findViewById runs, since it reads mHeadMasterInfo.
     */
    @SuppressLint("InlinedApi")
    public DialogLiveBack(Context context, String id, HeadMasterInfo mhm, OnDialogListener listener) {
        super(context, R.style.upgrade_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_live_back_dialog);
        this.setCanceledOnTouchOutside(true);
        mHeadMasterInfo = mhm;
        CurrentId = id;
        findViewById();
        content = (Activity) context;
        mChecker = new PermissionsChecker(content);
        this.listener = listener;
        // The back key and outside taps cancel the dialog and report onOutCancel; the close icon
        // and the buttons use dismiss(), which does not run this listener.
        this.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onOutCancel();
            }
        });
        this.show();
    }

    /**
     * Binds and wires the views. tv_xn always starts hidden, while tv_wx's visibility and label
     * come from mHeadMasterInfo.
     */
    @SuppressLint("InlinedApi")
    private void findViewById() {
        tvPositive = (TextView) findViewById(R.id.btn_positive);
        tv_xn = (TextView) findViewById(R.id.tv_xn);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        survey = (LinearLayout) findViewById(R.id.survey);
        close = (ImageView) findViewById(R.id.close);
        red_dolt = (TextView) findViewById(R.id.red_dolt);

        tvPositive.setOnClickListener(this);
        tv_xn.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
        survey.setOnClickListener(this);
        close.setOnClickListener(this);

        tv_xn.setVisibility(View.GONE);

        //没有班主任信息时隐藏加微信/QQ按钮
        if(null == mHeadMasterInfo || mHeadMasterInfo.masterId == 0) {
            tv_wx.setVisibility(View.GONE);
        }
        // The label follows QQOrWeChat: 0 gives the WeChat text and any other value the QQ text.
        // Info that is non-null but has masterId 0 still gets a label, but the button stays
        // hidden.
        if(null != mHeadMasterInfo) {
            if (mHeadMasterInfo.QQOrWeChat == 0){
                tv_wx.setText("加微信领资料");
            }
            else{
                tv_wx.setText("加QQ群领资料");
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the dialog without calling any listener method.
            case R.id.close:
                dismiss();
                break;

            case R.id.btn_positive:
                listener.onRightButton();
                dismiss();
                break;
            case R.id.tv_xn:
                String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without storage permissions, the user is sent to PermissionsActivity with
                // request code 0 and this dialog stays open.
                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(content, 0, PERMISSIONS);
                } else {
                    dismiss();
                    XNConfig.StartXNActivity(content);
                }
                break;
            case R.id.tv_wx: //点击领取免费资料
                // Two statistics calls with different arguments come before the prompt. This path
                // runs only while tv_wx is visible, which requires a non-null mHeadMasterInfo for
                // showWeiXinDialog to read.
                dismiss();
                WeChatStatisticsUtils.getInstence().execute(9, 1);
                WeChatStatisticsUtils.getInstence().execute(content, 9, 2);
                    showWeiXinDialog();
                break;
            case R.id.survey:
                dismiss();
                MobclickAgent.onEvent(content, "live_satisfaction_survey");
                // Passes CurrentId and surveyType 1 as extras to SatisfactionSurveyActivity.
                Intent intent = new Intent(content, SatisfactionSurveyActivity.class);
                intent.putExtra("currentId", CurrentId);
                intent.putExtra("surveyType", 1);
                content.startActivity(intent);
                break;
        }
    }

    //复制微信号或QQ群号并显示提示的dialog
    private void showWeiXinDialog() {
        // Logs the add event and counts masterId with type 1, then copies the weChat field to the
        // clipboard. That field is copied whether the prompt then mentions WeChat or a QQ group.
        MobclickAgent.onEvent(content, "V4_add_weixin");
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));

        ClipboardManager cm = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(mHeadMasterInfo.weChat);
        if (mHeadMasterInfo.QQOrWeChat == 0)  {  //微信
            DialogUtils dialogUtils = new DialogUtils(content, 2, "已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！" + mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {

                @Override
                public void onRightButton() {
                    WeChatStatisticsUtils.getInstence().execute(content, 9, 3);

                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                    api.registerApp(Keys.APP_ID);
                    // Below the fixed minimum API level reported by the SDK, only a toast is
                    // shown. Otherwise the open is logged, masterId is counted with type 2 and
                    // WeChat's LauncherUI starts in a new task.
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                    if (!isPaySupported) {
                        MyToast.show(content, "检查是否安装微信", Toast.LENGTH_LONG);
                    } else {
                        MobclickAgent.onEvent(content, "V4_open_wexin");
                        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm",
                                "com.tencent.mm.ui.LauncherUI");
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        content.startActivity(intent);
                    }
                }

            });
            dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
            dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
        } else {    //QQ
            DialogUtils dialogUtils = new DialogUtils(content, 2, "已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！快去打开QQ，加入QQ群吧！" + mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开QQ"}, true, new OnDialogListener() {

                @Override
                public void onRightButton() {
                    // Utils.isQQClientAvailable decides between launching the QQ splash activity
                    // and showing an install reminder; this path makes no masterId count.
                    if (Utils.isQQClientAvailable(content)) {

                        ComponentName componet = new ComponentName(
                                "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                        Intent intent = new Intent();
                        intent.setComponent(componet);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        content.startActivity(intent);
                    } else {
                        MyToast.show(content, "检查是否安装QQ", Toast.LENGTH_LONG);
                    }
                }
            });
            dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
            dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);

        }
    }

}
