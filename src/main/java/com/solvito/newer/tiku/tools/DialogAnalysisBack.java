/*
 * Shows a full-screen exit prompt with a confirm button and a free-materials entry that fetches
 * head-teacher contact info and leads the user to WeChat or to a QR code. The constructor builds
 * the dialog and shows it at once. A tap on tv_wx dismisses the dialog, shows mMyDialog as a
 * loading tip and passes HeadMasterRunnable to Utils.executeTask. The runnable stores its parsed
 * result in mHeadMasterInfo and sends message 1 or 2 to handler. The handler closes the loading
 * tip and shows either the copy-and-add dialog or HeadMasterQrCodeDialog; the later steps all read
 * mHeadMasterInfo.
 */
package com.solvito.newer.tiku.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.util.XNConfig;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 点击退出提示的dialog
 *
 */
public class DialogAnalysisBack extends Dialog implements View.OnClickListener {
    TextView tvPositive;
    RelativeLayout tv_wx;
    TextView tv_xn;
    TextView wx_text;

    /**
     * Written only by HeadMasterRunnable and null until a fetch returns parsed info;
     * showWeiXinDialog1, showWeiXinDialog and openWeixin all read it.
     */
    HeadMasterInfo mHeadMasterInfo;

    /**
     * Host activity, taken from the constructor's context; it is used for permission checks,
     * clipboard access, statistics and starting other apps.
     */
    Activity content;
    private OnDialogListener listener;
    private PermissionsChecker mChecker;
    private MyDialog mMyDialog;
    private MyLoadingDialog mMyLoadingDialog;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException. The window is
     * stretched to match its parent in both directions, and show() is called at the end, so
     * callers only need to construct the dialog.
     */
    public DialogAnalysisBack(Context context, OnDialogListener listener) {
        super(context, R.style.upgrade_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_analysis_back_dialog);
        this.setCanceledOnTouchOutside(true);
        // Must follow setContentView, because the view lookups run against the layout inflated
        // there.
        findViewById();
        content = (Activity) context;
        mChecker = new PermissionsChecker(content);
        this.listener = listener;
        // Outside taps and the back key cancel the dialog and report onOutCancel; the dismiss()
        // calls in onClick do not reach this listener.
        this.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onOutCancel();
            }
        });

        // Created once and reused as the loading tip for the head-teacher fetch; handler dismisses
        // it on both outcomes.
        mMyDialog = new MyDialog(content, R.style.dialog);

        this.show();
    }


    /**
     * Private no-arg overload of findViewById that caches the views, underlines wx_text through
     * its Paint flags, sends clicks to onClick and starts tv_xn hidden.
     */
    private void findViewById() {
        tvPositive = (TextView) findViewById(R.id.btn_positive);
        wx_text = (TextView) findViewById(R.id.wx_text);
        wx_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_xn = (TextView) findViewById(R.id.tv_xn);
        tv_wx = (RelativeLayout) findViewById(R.id.tv_wx);

        tvPositive.setOnClickListener(this);
        tv_xn.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
        tv_xn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                // The listener is notified before the dialog closes.
                listener.onRightButton();
                dismiss();
                break;
            case R.id.tv_xn:
                String[] PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without storage read and write permission, the request goes to
                // PermissionsActivity with request code 0 and this dialog stays open; otherwise
                // the dialog closes and XNConfig starts its activity.
                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(content, 0, PERMISSIONS);
                } else {
                    dismiss();
                    XNConfig.StartXNActivity(content);
                }

                break;
            case R.id.tv_wx://点击领取免费资料
                // This dialog is closed before the loading tip appears, so only one dialog is on
                // screen while HeadMasterRunnable runs.
                dismiss();
                WeChatStatisticsUtils.getInstence().execute(content, 7, 1);
                mMyDialog.setTextTip("加载中");
                mMyDialog.show();
                Utils.executeTask(new HeadMasterRunnable());
                break;
        }
    }

    //复制微信号并显示添加微信的dialog
    private void showWeiXinDialog1() {
        // Logs an add event and counts masterId with type 1, then copies the weChat value to the
        // clipboard. Confirming in AddWeiXin1Dialog leads through callback to openWeixin.
        MobclickAgent.onEvent(content, "V4_add_weixin");
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
        ClipboardManager cm = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(mHeadMasterInfo.weChat);

        new AddWeiXin1Dialog(content, mHeadMasterInfo.weChat, mHeadMasterInfo.masterId,
                7, new AddWeiXin1Dialog.Listener() {

            @Override
            public void onAddWeiXin() {
                callback();
            }

        });

    }


    //复制微信号或QQ群号并显示提示的dialog
    private void showWeiXinDialog() {
        MobclickAgent.onEvent(content, "V4_add_weixin");
        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));

        ClipboardManager cm = (ClipboardManager) content.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(mHeadMasterInfo.weChat);
        // QQOrWeChat 0 selects the WeChat wording and launcher, and any other value selects the QQ
        // one; the clipboard receives the weChat field in both cases.
        if (mHeadMasterInfo.QQOrWeChat == 0) {  //微信
            DialogUtils dialogUtils = new DialogUtils(content, 2, "已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！快去打开微信，加个好友吧！" + mHeadMasterInfo.masterName + "有问必答~", "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {

                @Override
                public void onRightButton() {
                    WeChatStatisticsUtils.getInstence().execute(content, 7, 2);
                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                    api.registerApp(Keys.APP_ID);

                    // The WeChat API level reported by the SDK is compared with a fixed minimum;
                    // below it, only a toast is shown and nothing is launched or counted.
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                    if (!isPaySupported) {
                        MyToast.show(content, "检查是否安装微信", Toast.LENGTH_LONG);
                    } else {
                        MobclickAgent.onEvent(content, "V4_open_wexin");
                        Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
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

    /**
     * Runs the head-teacher request and turns the outcome into a handler message. It sends 1 when
     * parsing gives info whose masterName is neither empty nor the literal text "null", and 2 in
     * every other case, including any exception.
     */
    class HeadMasterRunnable implements Runnable {

        @Override
        public void run() {
            // Fills the placeholder of url_HeadMaster_masterType with master type "2".
            String url = String.format(content.getString(R.string.url_HeadMaster_masterType), "2");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                // This local content holds the response body and shadows the Activity field for
                // the rest of the try block.
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                // The field is written before the message is sent, so the what-1 path reads the
                // info that was just parsed.
                mHeadMasterInfo = HeadMasterParser.parse(content);
                if (mHeadMasterInfo != null) {
                    if (TextUtils.isEmpty(mHeadMasterInfo.masterName)
                            || "null".equals(mHeadMasterInfo.masterName)) {
                        handler.sendEmptyMessage(2);
                    } else
                        handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                handler.sendEmptyMessage(2);
            }
        }

    }

    /**
     * Created with the no-arg constructor, so messages are handled on the Looper of the thread
     * that constructed the dialog. Both cases close the loading tip before the next dialog opens.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    showWeiXinDialog1();
                    break;

                //未获取到班主任信息时显示二维码
                case 2:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    new HeadMasterQrCodeDialog(content).show();
                    break;
            }
        }
    };

    /**
     * Shows a loading dialog, waits 1500 ms on a Handler bound to the calling thread's Looper,
     * then runs openWeixin and dismisses the loading dialog.
     */
    private void callback() {
        mMyLoadingDialog = new MyLoadingDialog(content, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                openWeixin();
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    private void openWeixin() {
        // Records a statistics call first. If the installed WeChat passes the API-level check,
        // masterId is counted with type 2 and WeChat's LauncherUI starts as a new task; otherwise
        // an install reminder toast is shown.
        WeChatStatisticsUtils.getInstence().execute(content, 7, 2);
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        api.registerApp(Keys.APP_ID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(content, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(content, "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            content.startActivity(intent);
        }
    }

}
