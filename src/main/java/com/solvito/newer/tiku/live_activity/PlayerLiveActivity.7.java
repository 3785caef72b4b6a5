package com.solvito.newer.tiku.live_activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.HeadMasterInfo2;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.socketInfo.GiftInfo;
import com.solvito.tiku.socketInfo.ResposeInfo;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.GiftEffectView;
import com.solvito.tiku.view.GiftPanelView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.net.RtComp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerLiveActivity extends BaseFragmentActivity implements RtComp.Callback, IVoteCallBack, View.OnClickListener, View.OnLayoutChangeListener, SocketListener {
    public static int IsManager = 0;
    HashMap<String, Object> hashMap;
    private HeadMasterInfo headMasterInfoCach;
    private GiftPanelView mGiftPanelView;
    private boolean isShow;
    private GiftInfo mGiftInfo1;
    private GiftInfo mGiftInfo2;
    private GiftEffectView mGiftView1;
    private GiftEffectView mGiftView2;
    private boolean isGift1Visible;
    private boolean isGift2Visible;
    private LinkedList<GiftInfo> mLinkedList;



    int EnterType = -1;

    private ChatFragment mChatFragment;
    private MyLoadingDialog mMyLoadingDialog;


    /**
     * Status 203 and 204 report the result of a kick request sent by this user. 202 is accepted
     * and does nothing. Callbacks may arrive off the UI thread, so toasts are posted to it.
     */
    @Override
    public void socketRespose(ResposeInfo resposeInfo) {
        Log.v("SocketCallback", resposeInfo.toString());
        if (resposeInfo.StatusCode == 202) {

        } else if (resposeInfo.StatusCode == 203) {
            Log.v("SocketCallback", "203");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(PlayerLiveActivity.this, "踢出成功", 1000).show();
                }
            });


        } else if (resposeInfo.StatusCode == 204) {
            Log.v("SocketCallback", "204");
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(PlayerLiveActivity.this, "踢出失败", 1000).show();
                }
            });
        }
    }

    @Override
    public void socketKickOut() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MyToast.show(PlayerLiveActivity.this, "你已经被踢出，请重新登录~", 1);
                Utils.destoryAllActivitiys();
                ExamApplication.setLogined(false);
                IntentUtil.startLoginPreActivity(PlayerLiveActivity.this, 2);
            }
        });
    }

    @Override
    public void socketIsManger(int isManagerCach) {
        // Static, so the manager flag is shared by all instances and stays set after this activity
        // finishes.
        IsManager = isManagerCach;
    }

    @Override
    public void socketKickOutLiveRoom() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                MyToast.show(PlayerLiveActivity.this, "你已经被管理员踢出直播间~", 1);
                PlayerLiveActivity.this.finish();
            }
        });
    }

    @Override
    public void socketGag() {
        // Mutes chat. mChatFragment must already be attached when this arrives.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mChatFragment.chatEnable(false);
                Log.v("socketGag", "禁言");
            }
        });
    }

    private int position;

    private Handler mHandler2;

    /**
     * Fills two on-screen gift slots. A gift from the same user with the same gift id as a slot's
     * current gift reuses that slot, so repeated sends refresh one effect instead of taking both.
     * Message 1 drives slot one and message 2 drives slot two on mHandler2.
     */
    @SuppressLint("NewApi")
    private void showGiftEffect(GiftInfo info) throws InterruptedException {
        // Slot one matches whenever its last gift has the same user and gift id, even after that
        // slot has been hidden. The slot is then marked visible again and redrawn.
        if (mGiftInfo1 != null &&
                mGiftInfo1.UserId == info.UserId && mGiftInfo1.GiftId == info.GiftId) {
            isGift1Visible = true;
            mGiftInfo1 = info;
            mHandler2.sendEmptyMessage(1);
        } else if (mGiftInfo2 != null &&
                mGiftInfo2.UserId == info.UserId && mGiftInfo2.GiftId == info.GiftId) {
            // Slot two is reused only while it is still showing. Once hidden, the gift goes to
            // slot one if that is free, otherwise back into slot two.
            if (isGift2Visible) {
                isGift2Visible = true;
                mGiftInfo2 = info;
                mHandler2.sendEmptyMessage(2);
            } else {
                if (!isGift1Visible) {
                    isGift1Visible = true;
                    mGiftInfo1 = info;
                    mHandler2.sendEmptyMessage(1);
                } else {
                    isGift2Visible = true;
                    mGiftInfo2 = info;
                    mHandler2.sendEmptyMessage(2);
                }
            }
        } else {
            if (!isGift1Visible) {
                mGiftInfo1 = info;
                isGift1Visible = true;
                mHandler2.sendEmptyMessage(1);
            } else if (!isGift2Visible) {
                mGiftInfo2 = info;
                isGift2Visible = true;
                mHandler2.sendEmptyMessage(2);
            } else {
                // Both slots busy: a priority gift replaces the older slot, others wait in the queue
                if (info.preflag) {
                    // position alternates between 1 and 2, so each priority gift that arrives
                    // while both slots are busy replaces a different slot from the last one. Its
                    // starting value of 0 sends the first replacement to slot two.
                    if (position == 1) {
                        position = 2;
                        mGiftInfo1 = info;
                        // The info and position are set on the calling thread, but hiding the view
                        // must run on the UI thread. The visible flag is set there, before the
                        // redraw message is sent.
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mGiftView1.hiddenRightNow();
                                isGift1Visible = true;
                                mHandler2.sendEmptyMessage(1);
                            }
                        });

                    } else {
                        position = 1;
                        mGiftInfo2 = info;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                isGift2Visible = true;
                                mGiftView2.hiddenRightNow();
                                mHandler2.sendEmptyMessage(2);
                            }
                        });

                    }
                } else {
                    // Non-priority gifts that arrive while both slots are busy are appended here;
                    // nothing in this method takes them back out.
                    mLinkedList.add(info);
                }

            }
        }
    }

    /**
     * Closes the gift panel and brings back the small video. Does nothing before the panel exists.
     */
    public void onTouchClick() {

        if (mGiftPanelView != null) {
            showSmallVedio();

            mGiftPanelView.setVisibility(View.GONE);
        }
    }


    /**
     * Keeps the info in headMasterInfoCach so the dialog's button callback reads the same teacher.
     * Copies the contact to the clipboard before the dialog appears. QQOrWeChat 0 means the WeChat
     * text and button; any other value uses the QQ group text and button.
     */
    private void showWeiXinDialog(HeadMasterInfo headMasterInfo) {
        this.headMasterInfoCach = headMasterInfo;
        MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_add_weixin");
        // Counts the add action with code 1. Opening the app later counts with code 2.
        Utils.executeTask(new MasterIdCountRunnable(headMasterInfoCach.masterId, 1));
        ClipboardManager cm = (ClipboardManager)this.getSystemService(this.CLIPBOARD_SERVICE);
        cm.setText(headMasterInfoCach.weChat);
        if(headMasterInfoCach.QQOrWeChat ==0) {
            DialogUtils dialogUtils = new DialogUtils(this, 2,
                    "已经成功复制“"+headMasterInfoCach.masterName+"“的微信号啦！快去打开微信，加个好友吧！"+headMasterInfoCach.masterName+"有问必答~",
                    "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {


                @Override
                public void onRightButton() {

                    WeChatStatisticsUtils.getInstence().execute(PlayerLiveActivity.this, 9, 3);
                    IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                    api.registerApp(Keys.APP_ID);
                    boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                    if (!isPaySupported) {
                        MyToast.show(PlayerLiveActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                    } else {
                        MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_open_wexin");
                        Utils.executeTask(new MasterIdCountRunnable(headMasterInfoCach.masterId, 2));
                        Intent intent = new Intent();
                        // Launches WeChat's own launcher activity in a new task, since this opens
                        // a screen in another app.
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                        intent.setAction(Intent.ACTION_MAIN);

                        intent.addCategory(Intent.CATEGORY_LAUNCHER);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.setComponent(cmp);
                        startActivity(intent);
                    }
                }
            }


            );
            dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
            dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);

        }else{

            DialogUtils dialogUtils = new DialogUtils(this, 2,
                    "已经成功复制“"+headMasterInfoCach.masterName+"“的QQ群啦！快去打开QQ，加入QQ群吧！"+headMasterInfoCach.masterName+"有问必答~",
                    "好棒啊", new String[]{"加过了", "打开QQ"}, true, new OnDialogListener() {


                @Override
                public void onRightButton() {

                    if(!Utils.isQQClientAvailable(PlayerLiveActivity.this)) {
                        MyToast.show(PlayerLiveActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
                    }else {

                        ComponentName componet = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
                        Intent intent = new Intent();
                        intent.setComponent(componet);
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        PlayerLiveActivity.this.startActivity(intent);

                    }

                }
            }


            );
            dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
            dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);

        }
    }


    /**
     * Same flow as showWeiXinDialog for WeChat only, but without the masterId counting and the
     * statistics call.
     */
    private void showWeiXinDialog2(HeadMasterInfo2 headMasterInfo) {
        MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_add_weixin");
        ClipboardManager cm = (ClipboardManager)this.getSystemService(this.CLIPBOARD_SERVICE);
        cm.setText(headMasterInfo.weChat);
        DialogUtils dialogUtils = new DialogUtils(this, 2,
                "已经成功复制“"+headMasterInfo.masterName+"“的微信号啦！快去打开微信，加个好友吧！"+headMasterInfo.masterName+"有问必答~",
                "好棒啊", new String[]{"加过了", "打开微信"}, true, new OnDialogListener() {


            @Override
            public void onRightButton() {

                IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                api.registerApp(Keys.APP_ID);
                boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                if (!isPaySupported) {
                    MyToast.show(PlayerLiveActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                } else {
                    MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_open_wexin");
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

                    intent.setAction(Intent.ACTION_MAIN);

                    intent.addCategory(Intent.CATEGORY_LAUNCHER);

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setComponent(cmp);
                    startActivity(intent);
                }
            }
        }


        );
        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }



    Handler TimerHandler;

    // Ticks TimerHandler once a second
    private Timer createTimer() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                TimerHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);
        return timer;
    }


    /**
     * Builds the report payload. PushId is sent only when EnterType is 1; any other entry sends an
     * empty string. EnterType starts at -1 until it is set elsewhere. PushStamp is the current
     * time in milliseconds.
     */
    private String createJson(LivePlayInfo livePlayInfo) throws JSONException {
        JSONObject jsonObj2 = new JSONObject();

        if (EnterType == 1) {
            jsonObj2.put("PushId", livePlayInfo.PushId);
        } else {
            jsonObj2.put("PushId", "");
        }

        jsonObj2.put("LiveId", livePlayInfo.getCourseID());
        jsonObj2.put("EnterType", EnterType);
        jsonObj2.put("UserId", ExamApplication.getAccountInfo().userId);
        jsonObj2.put("LiveName", livePlayInfo.getSubjectName());
        jsonObj2.put("PushStamp", System.currentTimeMillis());
        jsonObj2.put("LiveStartTimeStamp", livePlayInfo.getDataStartTime());
        jsonObj2.put("LiveEndTimeStamp", livePlayInfo.getDataEndTime());
        return jsonObj2.toString();
    }



    private long startWXTime;

    /**
     * Shows a loading dialog for 1500 ms before opening WeChat. The Handler is created on the
     * calling thread, so that thread needs a Looper, normally the UI thread.
     */
    private void callback(final int data) {
        mMyLoadingDialog = new MyLoadingDialog(PlayerLiveActivity.this, R.style.dialog1, false);
        mMyLoadingDialog.show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                openWeixin(data);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);

    }

    /**
     * startWXTime is recorded before the install check, so it is set even when WeChat turns out
     * not to be available. mHeadMasterInfo must be set before this runs when WeChat is available,
     * because its masterId is read there.
     */
    @SuppressLint("NewApi")
    private void openWeixin(int data) {
        WeChatStatisticsUtils.getInstence().execute(this, data, 2);
        if (data == 20) {
            ReportMeta.getInstence().execute(this, 4, 4, 1);
        }
        IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        startWXTime = System.currentTimeMillis();
        api.registerApp(Keys.APP_ID);
        // The installed WeChat API level must be at least 0x22000001. Below that, including when
        // WeChat is not installed, only a toast is shown.
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported) {
            MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_open_wexin");
            Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

            intent.setAction(Intent.ACTION_MAIN);

            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setComponent(cmp);
            startActivity(intent);
        }


    }

    private AdView adview;
    public boolean isAdShow;
    private HeadMasterInfo mHeadMasterInfo;

    @SuppressLint("SimpleDateFormat")
    public void showAd() {
        MobclickAgent.onEvent(PlayerLiveActivity.this, "block_data_total_pv");
        boolean isAddWX = MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getbooleanValue("5ad_isAddWeixin" + ExamApplication.subjectParentId, false);
        boolean isCloseOrClick = false;
        String date = MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getValue("5ad_isClose_or_click" + ExamApplication.subjectParentId, "");
        Date d = new Date();
        // The date is compared as a "yyyy-MM-dd" string in the default time zone, so the daily
        // limits reset at local midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(d);
        if (date.equals(currentDate)) {
            isCloseOrClick = true;
        }
        String date1 = MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getValue("5ad_showdate" + ExamApplication.subjectParentId, "");
        int showTimes = MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).getIntValue("5ad_show_count" + ExamApplication.subjectParentId, 0);

        // The ad is shown only when none of these hold: the user has already added the account,
        // the ad was closed or clicked today, or there is no "top1" entry. It shows at most three
        // times per calendar day. The count and date are kept per subjectParentId in shared
        // preferences.
        if (!isAddWX && !isCloseOrClick && hashMap.containsKey("top1") && ((ArrayList) hashMap.get("top1")).size() > 0) {
            // Same day as the last recorded show: count up to three. For example, with a stored
            // count of 2 the ad shows once more and the count is stored as 3; after that nothing
            // is shown until the date changes.
            if (date1.equals(currentDate)) {
                if (showTimes < 3) {
                    MobclickAgent.onEvent(PlayerLiveActivity.this, "block_live_source_pv");
                    ReportMeta.getInstence().execute(PlayerLiveActivity.this, 4, 2, 1);
                    isShow = true;
                    isAdShow = true;
                    adview.setAd(5, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0),
                            ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).AfterBegin, new AdView.Listener() {

                                @Override
                                public void addWeixin() {
                                    mMyDialog.setTextTip("加载中");
                                    mMyDialog.show();
                                    Utils.executeTask(new HeadMasterRunnable1(23));
                                }

                            });
                    MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).setIntValue("5ad_show_count" + ExamApplication.subjectParentId, showTimes + 1);
                }
            } else {
                // First show on a new day: the counter restarts at 1 and today's date is stored,
                // which starts the three-per-day window.
                MobclickAgent.onEvent(PlayerLiveActivity.this, "block_live_source_pv");
                ReportMeta.getInstence().execute(PlayerLiveActivity.this, 4, 2, 1);
                isShow = true;
                isAdShow = true;
                adview.setAd(5, 1, (Ad2Info) ((ArrayList) hashMap.get("top1")).get(0),
                        ((Ad2Info) ((ArrayList) hashMap.get("top1")).get(0)).AfterBegin, new AdView.Listener() {

                            @Override
                            public void addWeixin() {
                                mMyDialog.setTextTip("加载中");
                                mMyDialog.show();
                                Utils.executeTask(new HeadMasterRunnable1(23));
                            }

                        });
                MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).setIntValue("5ad_show_count" + ExamApplication.subjectParentId, 1);
                MySharedPreferences.getMySharedPreferences(PlayerLiveActivity.this).setValue("5ad_showdate" + ExamApplication.subjectParentId, currentDate);
            }
        }

    }

    /**
     * A "top2" ad with ConfigType 4 is replaced by top3 for users whose VIP level and remaining
     * days are both above zero. Any other ConfigType always uses top2, and an empty or missing
     * "top2" list uses top3.
     */
    private void showAd2() {
        if (hashMap.containsKey("top2") && ((ArrayList) hashMap.get("top2")).size() > 0) {
            if (((Ad2Info) ((ArrayList) hashMap.get("top2")).get(0)).ConfigType == 4) {
                if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() > 0) {
                    top3();
                } else {
                    top2();
                }

            } else {
                top2();
            }
        } else {

            top3();
        }
    }

    private MyDialog mMyDialog;

    private Bitmap bm;
    /**
     * Downloads an image and scales it to 150x150. Any failure is printed and null is returned.
     * The content length is used as the buffer size, so a server that sends no length (-1) makes
     * the buffer constructor throw, and the result is null.
     */
    private Bitmap getBitmap(String url) {
        Bitmap bmp = null;
        try {
            URL imgUrl = new URL(url);
            URLConnection conn = imgUrl.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            int length = httpConn.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, length);
            // The unscaled bitmap is kept in the bm field after this returns.
            bm = BitmapFactory.decodeStream(bis);
            bmp = Bitmap.createScaledBitmap(bm, 150, 150,
                    true);

            bis.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

}
