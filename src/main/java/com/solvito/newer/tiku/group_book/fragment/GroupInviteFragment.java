/*
 * Shows an open group that still needs members: a fixed four-slot member row, the rule list, a
 * countdown to the group's end and a share control. initData asks the host to refresh with type 3,
 * and refreshData(GroupInfo) fills the views, then either starts the countdown and opens the
 * invite dialog, or switches straight to the ended state. Sharing, from the share control or the
 * dialog's invite callback, shows a loading dialog, downloads the share image in a
 * BitmapDownloader task, then on the UI thread sends a WeChat mini-program message and recycles
 * the bitmap. mGroupInfo is shared by all these steps and is null until the first non-null
 * refresh.
 */
package com.solvito.newer.tiku.group_book.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.activity.GroupRefresh;
import com.solvito.newer.tiku.group_book.activity.GroupTrigger;
import com.solvito.newer.tiku.group_book.adaper.RuleRecyclerAdapter;
import com.solvito.newer.tiku.group_book.adaper.UserRecyclerAdapter;
import com.solvito.newer.tiku.group_book.base.BaseFragment;
import com.solvito.newer.tiku.group_book.bean.GroupInfo;
import com.solvito.newer.tiku.group_book.bean.User;
import com.solvito.newer.tiku.group_book.widget.InviteGroupBookDialog;
import com.solvito.newer.tiku.group_book.widget.recycler.RecyclerAdapter;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

public class GroupInviteFragment extends BaseFragment implements InviteGroupBookDialog.InviteWxListener, View.OnClickListener {

    RecyclerView mInviteRecycler;
    RecyclerView mRulesRecycler;
    TextView mTextReceive;
    TextView mTextRestUser;
    TextView mTextFinishTime;
    LinearLayout mShare;
    Button mCheckBook;
    FrameLayout mAnimationWrapper;
    private GroupTrigger mGroupTrigger;
    private GroupRefresh mGroupRefresh;
    private RecyclerAdapter<String> mRuleRecyclerAdapter;
    private RecyclerAdapter<User> mUserRecyclerAdapter;
    private GroupInfo mGroupInfo;
    /**
     * At most one countdown is kept: refreshOtherData cancels the previous one before starting
     * another, and onDestroy cancels the current one.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Shown when a share starts and dismissed on the UI thread after the message has been sent.
     */
    private MyDialog mLoadingDialog;
    private IWXAPI mIWXApi;
    /**
     * Last downloaded share image; getBitmap writes it and the UI step in BitmapDownloader
     * recycles it after use.
     */
    private Bitmap mBitmap;
    /**
     * Scale animation replayed on mAnimationWrapper each time the invite dialog is dismissed.
     */
    private Animation mShareScaleAnimation;
    public static final int REFRESH_TYPE = 3;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts throw ClassCastException unless the host implements GroupRefresh and
        // GroupTrigger.
        mGroupRefresh = (GroupRefresh) context;
        mGroupTrigger = (GroupTrigger) context;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_group_invite;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mInviteRecycler = (RecyclerView) root.findViewById(R.id.invite_recycler_users);
        mRulesRecycler = (RecyclerView) root.findViewById(R.id.group_recycler_rules);
        mTextReceive = (TextView) root.findViewById(R.id.group_text_receive);
        mTextRestUser = (TextView) root.findViewById(R.id.group_text_rest_user);
        mTextFinishTime = (TextView) root.findViewById(R.id.group_text_finish_time);
        mAnimationWrapper = (FrameLayout) root.findViewById(R.id.invite_animation_wrapper);
        mShare = (LinearLayout) root.findViewById(R.id.invite_wx);
        mShare.setOnClickListener(this);
        mShareScaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.invite_wx_scale);
        mCheckBook = (Button) root.findViewById(R.id.invite_button_check);
        // Stays hidden until groupFinish shows it; tapping it requests another refresh.
        mCheckBook.setVisibility(View.GONE);
        mCheckBook.setOnClickListener(this);

        // Horizontal scrolling is switched off, so the member row cannot be swiped and shows its
        // padded slots in place.
        LinearLayoutManager userLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        userLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mInviteRecycler.setLayoutManager(userLayoutManager);
        mUserRecyclerAdapter = new UserRecyclerAdapter(getContext());
        mInviteRecycler.setItemAnimator(new DefaultItemAnimator());
        mInviteRecycler.setAdapter(mUserRecyclerAdapter);

        LinearLayoutManager ruleLayoutManager = new LinearLayoutManager(getContext());
        ruleLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRulesRecycler.setLayoutManager(ruleLayoutManager);
        mRuleRecyclerAdapter = new RuleRecyclerAdapter(getContext());
        mRulesRecycler.setItemAnimator(new DefaultItemAnimator());
        mRulesRecycler.setAdapter(mRuleRecyclerAdapter);
        mRulesRecycler.setHasFixedSize(true);
        mRulesRecycler.setNestedScrollingEnabled(false);

        mLoadingDialog = new MyDialog(getActivity(), R.style.dialog);
        // The WeChat app id is the third entry of VersionConfig.getShareIds(); an array shorter
        // than three throws ArrayIndexOutOfBoundsException here.
        String[] shareIds = VersionConfig.getShareIds();
        String APP_ID = shareIds[2];
        mIWXApi = WXAPIFactory.createWXAPI(getContext(), APP_ID, true);
    }

    @Override
    protected void initData() {
        super.initData();
        mGroupRefresh.refresh(REFRESH_TYPE);
    }


    public void refreshData(GroupInfo groupInfo) {
        if (groupInfo != null) {
            mGroupInfo = groupInfo;
            refreshOtherData(groupInfo);
            List<User> userList = groupInfo.getUserList();
            refreshUserData(userList);
            List<String> rules = groupInfo.getGrouponRule();
            refreshRulesData(rules);
        }
    }

    private void refreshOtherData(GroupInfo groupInfo) {
        // Both numbers are formatted with %d; the price is truncated by the int cast, so 19.9
        // prints as 19.
        mTextRestUser.setText(String.format(Locale.CHINA, "还差%d人拼团即可开启%d元资料包", groupInfo.getRestUser(), (int) groupInfo.getGrouponPrice()));
        mTextReceive.setText(groupInfo.getReceivePageText());
        // getExpireTimeStamp is treated as seconds remaining: zero or less goes straight to the
        // ended state, with no timer and no invite dialog.
        if (groupInfo.getExpireTimeStamp() <= 0) {
            groupFinish();
        } else {
            mTextFinishTime.setText(formatRestTime(groupInfo.getExpireTimeStamp()));
            // Cancelling the old timer first keeps two timers from writing to the same TextView
            // after repeated refreshes.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
            // The timer runs 10 seconds past the stored value and ticks each second, and each tick
            // shows the timer's own remaining whole seconds; for 3600 it runs 3,610,000 ms, so the
            // ticks start near 01:00:10 although the text set just above shows 01:00:00.
            mCountDownTimer = new CountDownTimer((groupInfo.getExpireTimeStamp() + 10) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTextFinishTime.setText(formatRestTime(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    groupFinish();
                }
            };
            mCountDownTimer.start();
            // The invite dialog opens on every refresh that still has time left, not only the
            // first.
            showInviteDialog(mGroupInfo);
        }
    }

    /**
     * Ended state, reached from a non-positive expiry or from the timer's onFinish: the share
     * control is hidden and the check button is shown.
     */
    private void groupFinish() {
        mTextFinishTime.setText("拼团已结束");
        mCheckBook.setVisibility(View.VISIBLE);
        mShare.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its ticks do not write to views after the fragment is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void refreshUserData(List<User> userList) {
        // Same four-slot padding as the success screen: blank Users are appended to GroupInfo's
        // own list, e.g. 3 members gain 1 blank and 5 gain none.
        int userCount = userList.size();
        for (int i = 0; i < 4 - userCount; i++) {
            userList.add(new User());
        }
        mUserRecyclerAdapter.replace(userList);
    }


    private void refreshRulesData(List<String> rules) {
        mRuleRecyclerAdapter.replace(rules);
    }

    private void showInviteDialog(GroupInfo groupInfo) {
        // The share animation is stopped while the dialog is up and restarted whenever it is
        // dismissed.
        mAnimationWrapper.clearAnimation();
        InviteGroupBookDialog inviteDialog = new InviteGroupBookDialog(getContext(), groupInfo);
        inviteDialog.setInviteListener(this);
        inviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mAnimationWrapper.startAnimation(mShareScaleAnimation);
            }
        });
        inviteDialog.show();
    }


    /**
     * Splits a count of seconds into two-digit hours, minutes and seconds, without wrapping hours
     * at 24. Example: 3725 gives 1 hour, remainder 125, then 2 minutes and 5 seconds, so 01:02:05
     * plus the suffix; 90000 gives 25:00:00.
     */
    public static String formatRestTime(long second) {
        long hour = second / 3600;
        long minuteTmp = second % 3600;
        long minute = minuteTmp / 60;
        long secondTmp = minuteTmp % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d后结束", hour, minute, secondTmp);
    }


    private void preShareMini() {
        // Until refreshData() has run with data there is nothing to share.
        if (mGroupInfo == null)
            return;
        // The dialog stays up until the UI step in BitmapDownloader dismisses it.
        mLoadingDialog.setTextTip("正在生成分享图片");
        mLoadingDialog.show();
        Utils.executeTask(new BitmapDownloader(mGroupInfo.getShareImageUrl()));
    }

    private void inviteWxFriend(Bitmap mCoverBitmap) {
        // 初始化一个WXMiniProgramObject，填写xcx原始id
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.share-site.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = VersionConfig.getWxMinAppId(); // 小程序原始id

        // The area fields depend on subjectParentId: 432 uses the province ID, 715 uses
        // getShiYeDWAreID(), and any other value leaves them at 0 and "0".
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID(); //用户所在地区ID
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }

        // The path carries the group ids, the current subject and the area values as query
        // parameters, with IsShare fixed at 1.
        String path = "/pages/group/groupBuy/groupBuy?";
        path = path + "grouponid=" + mGroupInfo.getGrouponId();
        path = path + "&groupInfoId=" + mGroupInfo.getGroupInfoId();
        path = path + "&IsShare=1";
        path = path + "&SubjectParentId=" + ExamApplication.subjectParentId; //当前考试 大类ID
        path = path + "&SubjectLevel=" + ExamApplication.getSubjectExamLevel(); //当前考试科目级别
        path = path + "&SubjectId=" + ExamApplication.getSubjectID(); //当前考试科目ID
        path = path + "&SubjectParentName=" + ExamApplication.subjectParentName; //当前考试大类名称
        path = path + "&SubjectName=" + ExamApplication.getExamSubjectName(); //当前考试科目名称
        path = path + "&UserAreaId=" + UserAreaId; //用户所在地区ID
        path = path + "&InstitutionAreaId=" + shiyedanwei; //事业单位所在区域ID
        miniProgramObj.path = path; //小程序页面路径

        // 用WXMiniProgramObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // 小程序消息title
        msg.title = mGroupInfo.getShareText();
        // If the download failed, the bitmap passed in here is null and no thumbnail is set.
        if (mCoverBitmap != null)
            msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, true);  // 设置缩略图

        // 构造一个Req
        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.message = msg;
        wxReq.scene = SendMessageToWX.Req.WXSceneSession;  //表示发送给朋友
        // Sent through the IWXAPI created in initWidget.
        mIWXApi.sendReq(wxReq);
    }


    /**
     * Returns whatever mBitmap holds. If the download throws, the exception is only printed, and
     * the method returns null.
     */
    private Bitmap getBitmap(String url) {
        URL imgUrl;
        try {
            imgUrl = new URL(url);
            //使用HttpURLConnection打开连接
            URLConnection urlConn = imgUrl.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) urlConn;
            // 获取到文件的大小
            int length = httpConn.getContentLength();
            urlConn.connect();
            InputStream is = urlConn.getInputStream();
            // 获取到 InputStream j就像是我们通过 BufferedReader 获取到 Reader
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            // The decoded bitmap is stored in mBitmap as well as returned, which is how the UI
            // step can later recycle it.
            mBitmap = BitmapFactory.decodeStream(bis);
            bis.close();
            is.close();//关闭流
        } catch (Exception e) {
            e.printStackTrace();
            mBitmap = null;
        }
        return mBitmap;
    }


    /**
     * Callback from InviteGroupBookDialog; it follows the same share path as tapping the share
     * control.
     */
    @Override
    public void invite() {
        preShareMini();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invite_wx:
                preShareMini();
                break;
            case R.id.invite_button_check:
                // Shown only after the group has ended; asks the host to refresh this screen's
                // type again.
                mGroupRefresh.refresh(REFRESH_TYPE);
                break;
            default:
                break;
        }
    }

    /**
     * Share work: downloads the image, then hands the sending and cleanup to the UI thread.
     */
    private class BitmapDownloader implements Runnable {
        String mShareUrl;

        BitmapDownloader(String url) {
            mShareUrl = url;
        }

        @Override
        public void run() {
            // Null when the download failed; the message is still sent, just without a thumbnail.
            final Bitmap shareBitmap = getBitmap(mGroupInfo.getShareImageUrl());
            // If the fragment has been detached before the download finishes, getActivity() is
            // null here and the share is skipped.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Sending, dismissing the loading dialog and recycling all run on the UI thread,
            // whichever thread runs this task.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Order matters: inviteWxFriend turns the bitmap into thumbnail bytes before
                    // the recycle below frees it, since shareBitmap and mBitmap are the same
                    // object.
                    inviteWxFriend(shareBitmap);
                    mLoadingDialog.dismiss();
                    if (null != mBitmap)
                        mBitmap.recycle();
                }
            });
        }
    }
}
