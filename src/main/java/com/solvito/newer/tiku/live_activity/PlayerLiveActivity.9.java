package com.solvito.newer.tiku.live_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.AddWeiXinChapterDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.socketInfo.GiftInfo;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.net.RtComp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import java.util.LinkedList;

public class PlayerLiveActivity extends BaseFragmentActivity implements RtComp.Callback, IVoteCallBack, View.OnClickListener, View.OnLayoutChangeListener,
        SocketListener  {

    private MyDialog mMyDialog;
    private HeadMasterInfo mHeadMasterInfo;
    private ChatFragment mChatFragment;

    private Bitmap bm;


    /**
     * Text appended to the purchase success message. It starts empty, so the message shows only
     * the fixed prefix.
     */
    public String mBuySuccess = "";


    /**
     * Contact card for the head master, shown after a push fetch. The same HeadMasterInfo is
     * captured by all button handlers.
     */
    class AddWeiXinDialog extends Dialog{
        Activity mContent;
        ImageView close;
        CircleImageView head;
        ImageView wenxin_img;
        ImageView qq_img;
        TextView teacherName;
        TextView weixinhao;
        TextView qqhao;
        ColorTextView addweixin;
        ColorTextView mingpian;

        public AddWeiXinDialog(final Activity context, final HeadMasterInfo headMasterInfo) {
            super(context, R.style.AddWeiXinDialog);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setContentView(R.layout.dialog_add_weixin);
            this.setCanceledOnTouchOutside(true);
            this.mContent = context;

            close = (ImageView) findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AddWeiXinDialog.this.dismiss();
                }
            });

            head = (CircleImageView) findViewById(R.id.head);
            wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
            qq_img = (ImageView) findViewById(R.id.qqhao_img);
            teacherName = (TextView) findViewById(R.id.teacher_name);
            teacherName.setText(headMasterInfo.masterName);
            weixinhao = (TextView) findViewById(R.id.weixinhao);
            qqhao = (TextView) findViewById(R.id.qqhao);
            addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);


            // A QQOrWeChat value of 0 means WeChat; any other value is treated as a QQ group. In
            // the QQ branch, the QQ number row is hidden and the button offers the group instead.
            if (headMasterInfo.QQOrWeChat == 0) {
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.wexin_tip);
                // Both an empty value and the literal text "null" count as missing, so the row and
                // its icon are hidden.
                if(TextUtils.isEmpty(headMasterInfo.weChat)||"null".equals(headMasterInfo.weChat)){
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                }else{
                    weixinhao.setVisibility(View.VISIBLE);
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setImageResource(R.drawable.qq_tip);
                if(TextUtils.isEmpty(headMasterInfo.qq)||"null".equals(headMasterInfo.qq)){
                    qq_img.setVisibility(View.GONE);
                    qqhao.setVisibility(View.GONE);
                }else{
                    qq_img.setVisibility(View.VISIBLE);
                    qqhao.setVisibility(View.VISIBLE);
                    qqhao.setText(headMasterInfo.qq);
                }
                addweixin.setText("加微信");
            } else {
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.vip_detail_qq);
                if(TextUtils.isEmpty(headMasterInfo.weChat)||"null".equals(headMasterInfo.weChat)){
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                }else{
                    weixinhao.setVisibility(View.VISIBLE);
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setVisibility(View.GONE);
                qqhao.setVisibility(View.GONE);
                addweixin.setText("加QQ群");
            }

            mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);

            mingpian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so the toast or share flow appears over the
                    // activity rather than over this dialog.
                    AddWeiXinDialog.this.dismiss();
                    if (headMasterInfo == null) {
                        MyToast.show(PlayerLiveActivity.this, "数据出错", Toast.LENGTH_LONG);
                    } else {
                        if (headMasterInfo.QQOrWeChat == 0) { //微信
                            /*查看名片*/
                            MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_share_mingpian");
                            IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                            api.registerApp(Keys.APP_ID);
                            // If the installed WeChat reports a support level below this
                            // threshold, the share is refused with a toast and the progress dialog
                            // is never shown.
                            boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                            if(!isPaySupported){
                                MyToast.show(PlayerLiveActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                                return;
                            }
                            // mMyDialog is shown here and dismissed by ShareQCimage or
                            // ShareQQimage once the image is fetched. It must not be null at this
                            // point.
                            mMyDialog.setTextTip("正在分享图片");
                            mMyDialog.show();
                            Utils.executeTask(new ShareQCimage(headMasterInfo.businessCard));

                        } else {
                            if (!Utils.isQQClientAvailable(PlayerLiveActivity.this)) { //qq
                                MyToast.show(PlayerLiveActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
                                return;
                            }
                            mMyDialog.setTextTip("正在分享图片");
                            mMyDialog.show();
                            Utils.executeTask(new ShareQQimage(headMasterInfo.businessCard, headMasterInfo.masterName));
                        }
                    }


                }
            });

            addweixin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialog.this.dismiss();
                    WeChatStatisticsUtils.getInstence().execute(PlayerLiveActivity.this, 9, 2);
                    showWeiXinDialog(headMasterInfo);
                }
            });
        }
    }

    /**
     * Full-screen variant of AddWeiXinDialog with its own style and layout. Unlike
     * AddWeiXinDialog, its add button sends no statistics event.
     */
    class AddWeiXinDialogFull extends Dialog{
        Activity mContent;
        ImageView close;
        CircleImageView head;
        ImageView wenxin_img;
        ImageView qq_img;
        TextView teacherName;
        TextView weixinhao;
        TextView qqhao;
        ColorTextView addweixin;
        ColorTextView mingpian;

        public AddWeiXinDialogFull(final Activity context, final HeadMasterInfo headMasterInfo) {
            super(context, R.style.AddWeiXinDialogFull);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.setContentView(R.layout.dialog_add_weixin_full);
            this.setCanceledOnTouchOutside(true);
            this.mContent = context;

            close = (ImageView) findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AddWeiXinDialogFull.this.dismiss();
                }
            });

            head = (CircleImageView) findViewById(R.id.head);
            // The avatar is also loaded inside each branch below, so it is requested twice.
            ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head,Utils.optSDcardCach);
            wenxin_img = (ImageView) findViewById(R.id.wexin_tip_img);
            qq_img = (ImageView) findViewById(R.id.qqhao_img);
            teacherName = (TextView) findViewById(R.id.teacher_name);
            teacherName.setText(headMasterInfo.masterName);
            weixinhao = (TextView) findViewById(R.id.weixinhao);
            qqhao = (TextView) findViewById(R.id.qqhao);
            addweixin = (ColorTextView) findViewById(R.id.btn_add_weixin);

            if(headMasterInfo.QQOrWeChat == 0) { //微信
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.wexin_tip);
                if(TextUtils.isEmpty(headMasterInfo.weChat)||"null".equals(headMasterInfo.weChat)){
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                }else{
                    weixinhao.setVisibility(View.VISIBLE);
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setImageResource(R.drawable.qq_tip);
                if(TextUtils.isEmpty(headMasterInfo.qq)||"null".equals(headMasterInfo.qq)){
                    qq_img.setVisibility(View.GONE);
                    qqhao.setVisibility(View.GONE);
                }else{
                    qq_img.setVisibility(View.VISIBLE);
                    qqhao.setVisibility(View.VISIBLE);
                    qqhao.setText(headMasterInfo.qq);
                }
                addweixin.setText("加微信");
            }
            else {
                ExamApplication.imageLoader.displayImage(headMasterInfo.avatar, head, Utils.optSDcardCach);
                wenxin_img.setImageResource(R.drawable.vip_detail_qq);
                if(TextUtils.isEmpty(headMasterInfo.weChat)||"null".equals(headMasterInfo.weChat)){
                    weixinhao.setVisibility(View.GONE);
                    wenxin_img.setVisibility(View.GONE);
                }else{
                    weixinhao.setVisibility(View.VISIBLE);
                    wenxin_img.setVisibility(View.VISIBLE);
                    weixinhao.setText(headMasterInfo.weChat);
                }
                qq_img.setVisibility(View.GONE);
                qqhao.setVisibility(View.GONE);
                addweixin.setText("加QQ群");
            }

            mingpian = (ColorTextView) findViewById(R.id.btn_mingpian);
            mingpian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AddWeiXinDialogFull.this.dismiss();
                    if (headMasterInfo == null) {
                        MyToast.show(PlayerLiveActivity.this, "数据出错", Toast.LENGTH_LONG);
                    } else {

                        if (headMasterInfo.QQOrWeChat == 0) { //微信
                            /*查看名片*/
                            MobclickAgent.onEvent(PlayerLiveActivity.this, "V4_share_mingpian");
                            IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                            api.registerApp(Keys.APP_ID);
                            boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                            if(!isPaySupported){
                                MyToast.show(PlayerLiveActivity.this, "检查是否安装微信", Toast.LENGTH_LONG);
                                return;
                            }
                            mMyDialog.setTextTip("正在分享图片");
                            mMyDialog.show();
                            Utils.executeTask(new ShareQCimage(headMasterInfo.businessCard));

                        } else { //qq
                            if (!Utils.isQQClientAvailable(PlayerLiveActivity.this)) {
                                MyToast.show(PlayerLiveActivity.this, "检查是否安装QQ", Toast.LENGTH_LONG);
                                return;
                            }
                            mMyDialog.setTextTip("正在分享图片");
                            mMyDialog.show();
                            Utils.executeTask(new ShareQQimage(headMasterInfo.businessCard, headMasterInfo.masterName));
                        }
                    }


                }
            });

            // Opens the follow-up dialog for the same head master after this one closes.
            addweixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddWeiXinDialogFull.this.dismiss();
                    showWeiXinDialog(headMasterInfo);
                }
            });
        }
    }

    /**
     * Fetches head master data off the UI thread. Every UI change is posted back through
     * runOnUiThread.
     */
    class HeadMasterRunnable implements Runnable {
        boolean bPushRunnable;
        String masterId;

        public HeadMasterRunnable(boolean bPushRunnable, String masterId) {
            this.bPushRunnable = bPushRunnable;
            this.masterId = masterId;
        }

        public void run() {
            // The master type "13" is fixed here. The masterId passed in does not take part in the
            // URL.
            String url = String.format(getString(R.string.url_HeadMaster_masterType), "13");
            Log.v("HeadMaster", "url = " + url);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                Log.v("HeadMaster", "content = " + content);
                // With bPushRunnable false, the parsed result replaces the mHeadMasterInfo field
                // and drives the chat notice and clipboard. With true, only a local copy is parsed
                // and shown in AddWeiXinDialog, and the field is left alone.
                if (!bPushRunnable) {
                    mHeadMasterInfo = HeadMasterParser.parse(content);
                    runOnUiThread(new Runnable() {

                        public void run() {
                            if (mMyDialog != null)
                                mMyDialog.dismiss();
                            // A null result or a masterId of 0 counts as no head master. That case
                            // takes the same path as a failed download: hide the notice and show
                            // the QR code dialog.
                            if (null != mHeadMasterInfo && mHeadMasterInfo.masterId != 0) {

                                if (mChatFragment != null) {
                                    mChatFragment.showTongZhi(mHeadMasterInfo);
                                }

                                WeChatStatisticsUtils.getInstence().execute(PlayerLiveActivity.this, 9, 1);

                                //写入剪切板
                                Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 1));
                                // The WeChat id is copied to the clipboard before the add dialog
                                // is built, so it can be pasted straight into WeChat.
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(mHeadMasterInfo.weChat);
                                new AddWeiXinChapterDialog(PlayerLiveActivity.this, mHeadMasterInfo, 9, new AddWeiXinChapterDialog.Listener() {
                                    @Override
                                    public void onAddWeiXin() {
                                        // The 9 matches the source code passed to
                                        // AddWeiXinChapterDialog and to the statistics call above.
                                        callback(9);
                                    }
                                });
                            }else {

                                if (mChatFragment != null) {
                                    mChatFragment.hidenTongzhi(mHeadMasterInfo);
                                }

                                new HeadMasterQrCodeDialog(PlayerLiveActivity.this).show();
                            }
                        }
                    });
                } else {
                    final HeadMasterInfo headMasterInfo = HeadMasterParser.parse(content);
                    runOnUiThread(new Runnable() {

                        public void run() {
                            AddWeiXinDialog addWeiXinDialog = new AddWeiXinDialog(PlayerLiveActivity.this, headMasterInfo);
                            addWeiXinDialog.show();
                        }
                    });
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        if (mMyDialog != null)
                            mMyDialog.dismiss();

                        if (mChatFragment != null) {
                            mChatFragment.hidenTongzhi(mHeadMasterInfo);
                        }

                        new HeadMasterQrCodeDialog(PlayerLiveActivity.this).show();
                    }
                });

            }

        }
    }




    class GetUserInfoRunnable implements Runnable {
        /**
         * 获取URL
         */
        private String getExerciseCountURL() {
            // Built from the current account's userId, so an account must be logged in before this
            // runs.
            String url = String.format(getString(R.string.url_getuserinfo),
                    ExamApplication.getAccountInfo().userId + "");
            return url;
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                Log.v("PersonalCenter", "getmAccoutInfo--url = " + url);
                //获取服务器返回值
                String content = httpDownload.getContent();
                // The parsed result is not kept here. Network or parse errors are only printed,
                // and the UI is not told.
                UserInfoParser.parser(content);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    class ShareQQimage implements Runnable {
        String QCStrurl;
        String teacherName;

        public ShareQQimage(String QCStrurl, String teacherName) {
            this.QCStrurl = QCStrurl;
            this.teacherName = teacherName;
        }

        public void run() {
            // The image is fetched on the worker thread. Only the dismiss and the share call run
            // on the UI thread.
            getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {
                public void run() {
                    mMyDialog.dismiss();
                    // The URL is passed as both the image and the target, so QQ receives the link
                    // rather than a local bitmap.
                    ShareUtils.SheraToQQ(PlayerLiveActivity.this, "加QQ群", teacherName + "QQ群", QCStrurl, QCStrurl);
                    if (bm != null)
                        bm.recycle();
                }
            });
        }
    }

    class ShareQCimage implements Runnable {
        String QCStrurl;

        public ShareQCimage(String QCStrurl) {
            this.QCStrurl = QCStrurl;
        }

        public void run() {
            // The bitmap is fetched off the UI thread and handed to the share call together with
            // the shared bm field.
            final Bitmap bitmap = getBitmap(QCStrurl);
            runOnUiThread(new Runnable() {
                public void run() {
                    mMyDialog.dismiss();
                    ShareUtils.SheraImageToChat(bitmap, bm);
                    // bm is recycled right after the share call returns, so it must not be reused
                    // for display after this point.
                    if (bm != null)
                        bm.recycle();
                }
            });
        }
    }

    /*购买成功提示*/
    class BuySuccessDialog extends Dialog implements android.view.View.OnClickListener   {

        TextView tv_buy_msg ;

        public BuySuccessDialog(Context context,int theme) {
            super(context,theme);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_live_pay_success);
            // Outside touches do not close this dialog; only the two buttons do.
            setCanceledOnTouchOutside(false);

            findViewById(R.id.im_close).setOnClickListener(this);
            findViewById(R.id.btn_go_live).setOnClickListener(this);

            tv_buy_msg = (TextView) findViewById(R.id.tv_buy_msg);
            // mBuySuccess is read once, when the dialog is constructed. It must be set before the
            // dialog is created, because later changes do not show.
            tv_buy_msg.setText("恭喜您成功"+mBuySuccess);

            TextView tv_go_live = (TextView) findViewById(R.id.btn_go_live);
            tv_go_live.setText("继续听课");

        }

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.im_close:
                    dismiss();
                    break;

                // Continuing the lesson only closes the dialog, the same as the close icon.
                case R.id.btn_go_live:

                    dismiss();

                    break;
            }
        }

    }

    /**
     * mLinkedListALl is the main gift queue. mLinkedList holds gifts that are grouped by sender
     * and gift id when shown.
     */
    private LinkedList<GiftInfo> mLinkedListALl;
    private LinkedList<GiftInfo> mLinkedList;
    private Boolean mIsRunning;
    /**
     * Set when the gift just taken from mLinkedList has an identical successor waiting. Only the
     * gift loop reads and resets it.
     */
    boolean flag;

    /**
     * Background consumer that feeds queued gifts to showGiftEffect one at a time. It runs while
     * mIsRunning is true, and mIsRunning must be set before this starts.
     */
    class GiftRunnable implements Runnable{

        @Override
        public void run() {
            while (mIsRunning){
                try {
                    GiftInfo giftInfo = null;
                    // Gifts are taken from mLinkedList when it holds exactly two entries, or when
                    // flag says the previous gift from it had an identical follower. Otherwise
                    // mLinkedListALl is served first.
                    if(mLinkedList.size() == 2 || flag ){
                        giftInfo = mLinkedList.poll();
                        flag = false;
                        giftInfo.preflag = true;
                        GiftInfo temp_info = mLinkedList.peek();
                        if(temp_info != null){
                            // A following gift with the same UserId and the same GiftId sets flag.
                            // The next pass then takes it from mLinkedList as well, so a run of
                            // identical gifts is shown back to back.
                            if(( giftInfo.UserId == temp_info.UserId ) && (giftInfo.GiftId == temp_info.GiftId)  ){
                                flag = true;
                            }
                        }
                    }else {
                        // When mLinkedListALl is empty, mLinkedList is tried next. When both are
                        // empty, the loop sleeps 100 ms and retries instead of spinning.
                        giftInfo = mLinkedListALl.poll();
                        if(giftInfo == null){
                            giftInfo = mLinkedList.poll();
                            if(giftInfo == null){
                                Thread.sleep(100);
                                continue;
                            }
                            giftInfo.preflag = true;
                        }
                        giftInfo.preflag = false;
                    }
                    Log.e("giftInfo", "giftInfo : " + giftInfo.toString());
                    showGiftEffect(giftInfo);
                    // Effects are spaced at least 100 ms apart. The loop only ends when mIsRunning
                    // becomes false.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
