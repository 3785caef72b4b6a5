/*
 * Fetches a teacher record for master type "5" in the background, shows its QR code and WeChat ID,
 * copies the ID to the clipboard and lets the user jump into WeChat. onCreate shows a loading
 * dialog and runs HeadMasterRunnable through Utils.executeTask. On success its result is applied
 * on the UI thread; on failure the empty layout appears, and tapping it retries. btn_ok starts
 * unclickable and is enabled only when a QR code URL arrives. Tapping it sends
 * SaveUnlockHeadMasterQR, records statistics, opens WeChat and finishes the activity.
 * mHeadMasterInfo is written on a worker thread and read by the button handler and
 * SaveUnlockHeadMasterQR, so both depend on a load having succeeded.
 */
package com.solvito.newer.tiku.tools;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.xpush.XPush;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * @see 加微信解锁VIP权限
 */
public class AddWeixinChapterActivity extends BaseActivity {
    private TextView weixinhao, btn_ok;
    private ImageView image;
    // 页面空数据提示布局
    private ColorLinearLayout mEmptyLayout;
    // 老师信息
    private HeadMasterInfo mHeadMasterInfo = null;
    // 多功能对话框（在这里显示加载等待框）
    private MyDialog mMyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_addweixin_chapter);
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        setTitle("老师");
        initView();
        mMyDialog.show();
        Utils.executeTask(new HeadMasterRunnable());
    }

    private void initView() {
        weixinhao = (TextView) findViewById(R.id.weixinhao);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        image = (ImageView) findViewById(R.id.image);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request reads mHeadMasterInfo.masterId in the background. It can only be
                // tapped after a QR code has loaded, so the record is set by then.
                Utils.executeTask(new SaveUnlockHeadMasterQR());
                //检测到微信二维码点击统计
                MobclickAgent.onEvent(AddWeixinChapterActivity.this, "verify_btn_save_img");
                WeChatStatisticsUtils.getInstence().execute(XPush.mContext, 5, 3);
                toWeChatScan();
                // The activity closes right after launching WeChat; the save request keeps running
                // on its own thread.
                finish();
            }
        });
        // This must come after setOnClickListener, which makes a view clickable. The button stays
        // disabled until HeadMasterRunnable finds a QR code.
        btn_ok.setClickable(false);
        mEmptyLayout = (ColorLinearLayout) this.findViewById(R.id.ll_nullinfo);
        // The empty layout is shown only after a failed load, so tapping it acts as a retry that
        // reopens the loading dialog and fetches again.
        mEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹加载框
                mMyDialog.show();
                // 获取数据
                Utils.executeTask(new HeadMasterRunnable());
            }
        });
    }

    /**
     * 跳转到微信界面
     */
    private void toWeChatScan() {
        // Any exception while creating the API or starting WeChat ends in a short toast instead of
        // reaching the caller.
        try {
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
            msgApi.registerApp(Keys.APP_ID);
            boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
            if (isPaySupported) {
                // Stores the launch time and a flag in ExamApplication's static fields before
                // leaving for WeChat.
                ExamApplication.mUnlockTime = System.currentTimeMillis();
                ExamApplication.mUnlockPay = true;
                Intent intent = new Intent();
                // Names WeChat's launcher activity explicitly; FLAG_ACTIVITY_NEW_TASK starts it in
                // its own task.
                ComponentName cmp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            } else {
                MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            Toast.makeText(this, "无法跳转到微信，请检查您是否安装了微信！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 线程：领取页面信息请求
     */
    class HeadMasterRunnable implements Runnable {

        @Override
        public void run() {
            // The request URL template is filled in with master type "5".
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "5");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                // Download and parse both run on the worker thread, so any exception from either
                // goes to the catch block below.
                mHeadMasterInfo = HeadMasterParser.parse(content);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        mEmptyLayout.setVisibility(View.GONE);
                        // The literal string "null" counts as empty, so a null QR code from the
                        // server leaves the button disabled and loads no image.
                        if (!"null".equals(mHeadMasterInfo.qrCode) && !TextUtils.isEmpty(mHeadMasterInfo.qrCode)) {
                            btn_ok.setClickable(true);
                            ExamApplication.imageLoader.displayImage(mHeadMasterInfo.qrCode, image, Utils.optionAd);
                        } else {
                            btn_ok.setClickable(false);
                        }
                        if (!"null".equals(mHeadMasterInfo.masterName) && !TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                            setTitle(mHeadMasterInfo.masterName);
                        }
                        // Copies whatever WeChat value arrived so the user can paste it in WeChat;
                        // the check that follows affects only the label.
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(mHeadMasterInfo.weChat);
                        if (!"null".equals(mHeadMasterInfo.weChat) && !TextUtils.isEmpty(mHeadMasterInfo.weChat)) {
                            weixinhao.setText(mHeadMasterInfo.weChat);
                        } else {
                            weixinhao.setText("");
                        }
                    }
                });
            } catch (Exception e1) {
                // After any failure the loading dialog closes and the empty layout becomes
                // visible, which is the retry target.
                e1.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        // 显示网络错误页面
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

    }

    /**
     * 线程：请求保存解锁老师二维码的接口
     */
    class SaveUnlockHeadMasterQR implements Runnable {

        @Override
        public void run() {
            // Reports the unlock with the loaded record's masterId. The response body is read and
            // discarded, and failures are only logged.
            String url = String.format(
                    getString(R.string.url_SaveUnlockHeadMasterQR),
                    "" + mHeadMasterInfo.masterId);
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                httpDownload.getContent();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

    }
}
