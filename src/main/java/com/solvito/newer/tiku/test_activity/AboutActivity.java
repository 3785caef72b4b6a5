/*
 * About screen that shows the installed version, site and policy links, feedback, rating and a
 * version check. onCreate binds the views, then starts a background update lookup that stores its
 * result in info. It then posts to handler1, which runs on the main thread and labels whether a
 * newer version exists. Tapping the version row checks the same cached info again and may offer
 * the update dialog. A second background task fetches a QQ group value, and mHandler saves it to
 * shared preferences on the main thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.login.UpdateDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.UpdateInfo;
import com.solvito.tiku.service.UpdateService;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.UpdateManager;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
    private TextView mBtnVersion;
    private Button mBtnComment;
    private Button mBtnFeed;
    private Button mBtnChanQuan;
    /**
     * Written by the background check thread and read on the main thread; it stays null until a
     * lookup returns something, and isNeedUpdate treats null as no update.
     */
    private UpdateInfo info;
    private TextView mVersionState;
    private RelativeLayout mLinUpdateVisiton;
    private TextView mTextQQ;
    /**
     * Message code that mHandler takes as a successful QQ-group response.
     */
    private final int Sucess = 0x111;
    private ColorTextView mTextCopyright;
    private ColorButton yinsi;
    private ColorButton user_xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_about);
        setTitle("关于");
        // Must run before the update thread starts, because handler1 writes to mVersionState,
        // which is bound here.
        findViewById();
        initView();
        initData();
        // The lookup runs off the main thread; message 0 is posted only for a non-null result, so
        // on failure or an empty result the status label keeps its layout text.
        new Thread() {
            @Override
            public void run() {
                try {
                    UpdateManager updateManager = new UpdateManager(
                            AboutActivity.this);
                    info = updateManager.getUpDateInfo();
                    if (info != null) {
                        handler1.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs on that
     * thread's looper and may update views.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, a server version code of 25 against an installed 24 shows the upgrade
            // text, while 24 against 24 shows the up-to-date text.
            if (isNeedUpdate()) {
                mVersionState.setText("升级到最新版本");
            } else {
                mVersionState.setText("已是最新版本");
            }

        };
    };

    @Override
    protected void onResume() {
        super.onResume();
        String packageName = Utils.getPackageName();

        if ("wannengku".equalsIgnoreCase(packageName)) {
            // Repeated on every resume, and only for the package name that also gets the notice
            // button in initData (matched case-insensitively).
            setNotifyTag(0);
        }
    }

    /**
     * Needs info to be non-null; it is reached only from onClickVersion after isNeedUpdate has
     * returned true.
     */
    private void showUpdateDialog() {
        final UpdateDialog updateDialog = new UpdateDialog(AboutActivity.this,
                info.getDescription());
        updateDialog.setListener(new UpdateDialog.Listener() {
            @Override
            public void update() {
                // 后台下载
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent it = new Intent(AboutActivity.this, UpdateService.class);
                    it.putExtra("downloadUrl", info.getUrl());
                    it.putExtra("versioncode", info.getVersionCode());
                    startService(it);
                } else {
                    MyToast.show(AboutActivity.this, "SD卡不可用，请插入SD卡", 1000);
                }
            }
        });
        updateDialog.show();
    }

    /**
     * 判断是否需要更新
     */
    private boolean isNeedUpdate() {
        boolean bInfo = false;
        if (info != null) {
            int serverVersion = info.getVersionCode();
            // getVersion returns 0 when the package lookup fails, so in that case any positive
            // server version counts as newer.
            if (serverVersion > getVersion()) {
                bInfo = true;
            }
        }
        return bInfo;
    }

    /**
     * 获取本机软件版本号
     */
    private int getVersion() {
        int version = 0;
        PackageManager packageManager;
        PackageInfo packInfo;
        try {
            packageManager = getPackageManager();
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // Left at 0 if the package cannot be found.
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 设置极光标签
     */
    private void setJpushTag() {
        // Puts the registered mobile number into the URL template from resources.
        final String url = String.format(getString(R.string.url_jpush_name),
                ExamApplication.getRegMobile());
        Log.v("JpushTag", "url = " + url);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    HttpDownload mHttpDownload = new HttpDownload(url);
                    String mcontent = mHttpDownload.getContent();
                    JSONObject JResult = new JSONObject(mcontent);
                    Log.v("JpushTag", "httpContent = " + mcontent);
                    // optInt gives 0 for a missing key, so a reply without these fields sets no
                    // tag.
                    int MsgCode = JResult.optInt("MsgCode");
                    int Exist = JResult.optInt("Exist");
                    if (MsgCode == 1 && Exist == 1){
                        // The push registration is done on the main thread; only when both flags
                        // equal 1 is a single-entry tag set registered, with a null alias.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Set<String> tagSet = new LinkedHashSet<>();
                                tagSet.add("白名单");
                                JPushInterface.setAliasAndTags(
                                        getApplicationContext(), null, tagSet,
                                        new TagAliasCallback() {

                                            @Override
                                            public void gotResult(int code,
                                                                  String alias, Set<String> tags) {
                                                Log.v("JpushTag", "code = " + code);
                                            }
                                        });

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * A no-argument helper, separate from the platform's findViewById(int): it binds the header
     * views, fills in the version text and attaches the click handlers.
     */
    private void findViewById() {
        mTextQQ = (TextView) findViewById(R.id.text_QQ);
        mBtnVersion = (TextView) findViewById(R.id.btn_version);
        mBtnComment = (Button) findViewById(R.id.btn_goodcomment);
        mBtnFeed = (Button) findViewById(R.id.btn_feekback);
        mBtnChanQuan = (Button) findViewById(R.id.btn_chanquan);
        mLinUpdateVisiton = (RelativeLayout) findViewById(R.id.lin_update_visiton);
        mVersionState = (TextView) findViewById(R.id.version_state);


        mBtnVersion.setText("版本v" + Utils.getVersionCode(this));
        mLinUpdateVisiton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(AboutActivity.this, "V3_mBtnVersion");
                onClickVersion();
            }
        });
        mBtnComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClickAppGood();
            }
        });
        mBtnFeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // TouristManager decides when the listener runs and shows the given login prompt
                // text; the listener logs the event and opens the suggestion screen.
                TouristManager.onClick(AboutActivity.this, 2, 0, true, "登录/注册即可反馈意见。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(AboutActivity.this, "V3_mBtnFeed");
                        Intent intent = new Intent(AboutActivity.this, SuggestionActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);
            }
        });
        mBtnChanQuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    private void initView() {
        TextView textView = (TextView) findViewById(R.id.text_netpage);
        // Html.fromHtml renders the markup stored in the string resource as styled text.
        textView.setText(Html.fromHtml(getResources().getString(R.string.about_netpage)));
        textView = (TextView) findViewById(R.id.text_weibo);
        textView.setText(Html.fromHtml(getResources().getString(R.string.about_weibo)));
        final String QQ = MySharedPreferences.getMySharedPreferences(AboutActivity.this).
                getValue("QQ_Group", "");


        user_xieyi = (ColorButton) findViewById(R.id.user_xieyi);

        yinsi = (ColorButton) findViewById(R.id.yinsi);
        // Both policy buttons open the same web view activity, told apart by the Type value and
        // the page URL in the bundle.
        user_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Type", "user_xieyi");
                bundle.putString("Url", "http://www.questionbank.example/app/agreement.html");
                IntentUtil.startWebViewActivity(AboutActivity.this, bundle);
            }
        });
        yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Type", "yinsi");
                bundle.putString("Url", "http://www.questionbank.example/app/privacy.html");
                IntentUtil.startWebViewActivity(AboutActivity.this, bundle);
            }
        });

        mTextCopyright = (ColorTextView) findViewById(R.id.text_copyright);
        if ("wannengku".equals(Utils.getPackageName1())) {
            mTextCopyright.setText("Copyright © 2022\n示例甲公司");
        } else if ("kaoshiba".equals(Utils.getPackageName1())) {
            mTextCopyright.setText("Copyright © 2004-2022\n示例乙公司");
        }
    }

    private void initData() {
        String packageName = Utils.getPackageName();

        if ("wannengku".equalsIgnoreCase(packageName)) {
            // The title bar's right button is shown and wired only for this package name.
            getbtn_right().setVisibility(View.VISIBLE);
            getbtn_right().setDrawRight(R.attr.new_wanneng_notice);

            getbtn_right().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TouristManager.onClick(AboutActivity.this, 1, 0, false, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(AboutActivity.this, "V3_PersonalCenterNotify");
                            Intent intent = new Intent(AboutActivity.this, NotificationMessageActivity.class);
                            intent.putExtra(
                                    "Flag",
                                    "0");
                            startActivityForResult(intent, 1638);
                            overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                        }
                    }, -1);
                }
            });
        }
        // Starts the QQ-group fetch on a background task; its result comes back through mHandler.
        Utils.executeTask(new QQGroupRunnable());
    }
    /**
     * The public (View) signature is the form the platform requires for a method bound through a
     * layout's onClick attribute.
     */
    public void openNetPage(View view) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://www.questionbank.example");
        intent.setData(content_url);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    public void openWeibo(View view) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse("http://weibo.com/questionbank");
        intent.setData(content_url);
        startActivity(intent);
        overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }


    public void yingyong(View view) {
        IntentUtil.startRecommendActivity(this);
    }

    /**
     * Uses the cached info rather than querying again, so a tap before the background check
     * finishes reports the latest version.
     */
    private void onClickVersion() {
        MyToast.show(AboutActivity.this, "正在检查版本", Toast.LENGTH_SHORT);
        if (isNeedUpdate()) {
            // While an update is already running, this shows a progress toast instead of opening a
            // second dialog.
            if (ExamApplication.isUpdate) {
                MyToast.show(AboutActivity.this, "正在升级中...", 1000);
            } else {
                showUpdateDialog();
            }
        } else {
            MyToast.show(AboutActivity.this, "已是最新版本", Toast.LENGTH_SHORT);
        }
    }

    private void onClickAppGood() {
        // Opens this app's own store listing through the market scheme, using the runtime package
        // name.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Sucess:
                    // msg.obj holds the optString result, which is never null because optString
                    // returns an empty string for a missing key.
                    final String QQ = msg.obj.toString();
                    MySharedPreferences.getMySharedPreferences(AboutActivity.this)
                            .setValue("QQ_Group", QQ);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Runs on a background task: it asks the server for the feedback QQ group and hands a
     * successful result to mHandler.
     */
    class QQGroupRunnable implements Runnable {

        public QQGroupRunnable() {

        }

        @Override
        public void run() {
            // The secure code is built for the name passed here and added to the end of the
            // request URL by getQQURL.
            String Md5 = Utils.buildSecureCode("GetArticleList");
            String urlpath = getQQURL(Md5);
            HttpDownload mHttpDownload;
            try {
                mHttpDownload = new HttpDownload(urlpath);
                String mcontent = mHttpDownload.getContent();

                JSONObject JResult = new JSONObject(mcontent);
                // getJSONObject throws if the key is missing; the catch below then just logs, and
                // nothing is stored.
                JSONObject result = JResult.getJSONObject("GetFeedBackContactResult");
                // Only an S value of "1" posts the QQ value; any other reply is ignored.
                if (result.optString("S").equals("1")) {
                    Message msg = new Message();
                    msg.what = Sucess;
                    msg.obj = result.optString("QQ");
                    mHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private String getQQURL(String md5) {
            String subject = VersionConfig.getSubjectParent() + "";
            // The parent subject id is turned into a string, placed into the feedback-contact URL
            // template, and the secure code is appended after it.
            String url = String.format(getString(R.string.url_feed_backcontact), subject);
            url = url + md5;
            return url;
        }

    }
}
