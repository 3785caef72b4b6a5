/*
 * Loads a teacher's contact record in the background and shows its QR code, WeChat ID and name;
 * the button then records the unlock with the server, opens WeChat and closes the screen. onCreate
 * shows a loading dialog and starts HeadMasterRunnable, which downloads and parses the record into
 * mHeadMasterInfo and then updates the views through runOnUiThread. A failed load shows the empty
 * layout, and tapping it repeats the same fetch. The button stays unclickable until a load yields
 * a usable QR code, so SaveUnlockHeadMasterQR only runs after mHeadMasterInfo has been filled.
 */
package com.solvito.newer.tiku.tools;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xiaoneng.xpush.XPush;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class AddPastExamWeixinChapterActivity extends BaseActivity {

    private TextView weixinhao, btn_ok;
    /**
     * Written on the worker thread by HeadMasterRunnable, then read on the UI thread and by
     * SaveUnlockHeadMasterQR; it stays null until the first successful parse.
     */
    private HeadMasterInfo mHeadMasterInfo = null;
    private MyDialog mMyDialog;
    private ImageView image;
    private ColorLinearLayout mEmptyLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_addweixin_past_exam);
        mMyDialog = new MyDialog(this, R.style.dialog);
        mMyDialog.setTextTip("加载中");
        setTitle("老师");
        initView();
        // Both branches of HeadMasterRunnable, success and failure, dismiss this dialog again.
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
                // The unlock request runs as a separate task; the activity finishes right after
                // without waiting for it.
                Utils.executeTask(new SaveUnlockHeadMasterQR());
                MobclickAgent.onEvent(AddPastExamWeixinChapterActivity.this, "verify_btn_save_img");
                WeChatStatisticsUtils.getInstence().execute(XPush.mContext,
                        4, 3);
                toWeChatScan();
                finish();
            }
        });
        // Must come after setOnClickListener, which makes the view clickable again; the button is
        // enabled only once a QR code has loaded.
        btn_ok.setClickable(false);

        mEmptyLayout = (ColorLinearLayout) findViewById(R.id.ll_nullinfo);
        mEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyDialog.show();
                // Retry path: the same fetch as in onCreate, with the loading dialog shown again.
                Utils.executeTask(new HeadMasterRunnable());
            }
        });


    }

    // 跳转到微信
    private void toWeChatScan() {
        try {
            // Both values are stored before the launch is attempted, so they are set even when
            // WeChat cannot be opened.
            ExamApplication.mUnlockPastExamTime = System.currentTimeMillis();
            ExamApplication.mUnlockPastExamPay = true;
            Intent intent = getPackageManager().getLaunchIntentForPackage(
                    "com.tencent.mm");
            // When the package is not installed, getLaunchIntentForPackage returns null and
            // starting it fails, which lands in the catch and shows the toast.
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, "无法跳转到微信，请检查您是否安装了微信！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    class HeadMasterRunnable implements Runnable {
        public HeadMasterRunnable() {
        }

        public void run() {
            String url = getString(R.string.url_HeadMaster_masterType);
            url = String.format(url, "7");
            Log.v("HeadMaster", "url = " + url);
            HttpDownload download = null;
            try {
                download = new HttpDownload(url);
                String content = download.getContent();
                Log.v("HeadMaster", "content = " + content);
                // An exception from the download or the parser skips the UI update below and goes
                // to the catch, which shows the empty layout instead.
                mHeadMasterInfo = HeadMasterParser.parse(content);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        mEmptyLayout.setVisibility(View.GONE);
                        // A literal "null" string is treated like an empty value; in that case the
                        // button stays disabled and no image is loaded.
                        if ("null".equals(mHeadMasterInfo.qrCode) || TextUtils.isEmpty(mHeadMasterInfo.qrCode)) {
                            btn_ok.setClickable(false);
                        } else {
                            btn_ok.setClickable(true);
                            ExamApplication.imageLoader.displayImage(mHeadMasterInfo.qrCode, image, Utils.optionAd);
                        }
                        // When the name is missing, the title keeps the value set in onCreate.
                        if ("null".equals(mHeadMasterInfo.masterName) || TextUtils.isEmpty(mHeadMasterInfo.masterName)) {
                        } else {
                            setTitle(mHeadMasterInfo.masterName);
                        }
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // The ID is copied to the clipboard on every successful load, before the
                        // check below decides what the text view shows.
                        cm.setText(mHeadMasterInfo.weChat);
                        if ("null".equals(mHeadMasterInfo.weChat) || TextUtils.isEmpty(mHeadMasterInfo.weChat)) {
                            weixinhao.setText("");
                        } else {
                            weixinhao.setText(mHeadMasterInfo.weChat);
                        }

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        mEmptyLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    class SaveUnlockHeadMasterQR implements Runnable {
        public SaveUnlockHeadMasterQR() {
        }

        public void run() {
            String url = getString(R.string.url_SaveUnlockHeadMasterQR);
            // masterId is concatenated with "" so it can be the format argument.
            url = String.format(url, mHeadMasterInfo.masterId + "");
            Log.v("HeadMaster", "url = " + url);
            HttpDownload download = null;
            // Failures are only printed; the user sees nothing and the activity has already
            // finished.
            try {
                download = new HttpDownload(url);
                String content = download.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
