/*
 * Shows one check-in circle, chosen by the "CircleID" intent extra, with its details, a paged list
 * of check-in logs and a join button. initView starts two background tasks through
 * Utils.executeTask. GetCheckInCircleDetail fills the detail fields on a worker thread and signals
 * mHandler, which renders them on the UI thread. GetCheckInLog fetches the page numbered pageCount
 * and passes it to mLogHandler, which appends it; reaching the scroll bottom asks for the next
 * page, gated by isLoading and isLastPage. The join button runs JoinCircleRunnable, whose result
 * goes to JoinHandler, and onDestroy clears pending messages of the three handler fields.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaLogAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.ScrollBottomScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaCheckInLogInfo;
import com.solvito.tiku.info.DaKaCheckInLogUserInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class DaKaDetailActivity extends BaseFragmentActivity {

    /**
     * Shared result codes used as msg.what by mHandler, mLogHandler and JoinHandler; each
     * background task sends exactly one of them per outcome.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;
    private ImageView mCirclePicture;
    private TextView mCircleName;
    private CircleImageView mHead1;
    private CircleImageView mHead2;
    private CircleImageView mHead3;
    private TextView mJoinNumTv;
    private TextView mTodayNumTv;
    private MyListView mDakaLogListView;
    private DaKaLogAdapter mDaKaLogAdapter;
    private TextView mSubmit;
    private RelativeLayout img_layout;
    private LinearLayout daka_intro_layout;
    private LinearLayout intro_img_layout;
    private ScrollBottomScrollView mScrollView;
    private TextView bottom;

    private ArrayList<DaKaCheckInLogInfo> mDakaLogList = new ArrayList<DaKaCheckInLogInfo>();
    private ArrayList<String> mIntroLists = new ArrayList<String>();
    private MyDialog mMyDialog;

    /**
     * Stays -1 when the extra is absent, and that value is still formatted into every request URL
     * and the join post body.
     */
    private int mCircleID = -1;
    /**
     * Selects the VIP styling of the submit button and counters, the privilege check before
     * joining, and which circle activity JoinHandler opens.
     */
    private boolean mShowPrice;

    //Recent
    private String headIcon1;
    private String headIcon2;
    private String headIcon3;
    // Detail
    private int CircleId;
    /**
     * Assigned on a worker thread by GetCheckInCircleDetail before it sends SUCESS; mHandler then
     * reads CircleName, CirclePicture, the two counts and Introduction from these fields.
     */
    private String CircleName;
    private String CirclePicture;
    private String CoverPicture;
    private int CircleUserCount;
    private int TodayCheckInCount;
    private boolean IsJoin;
    private boolean IsCheckIn;
    private String Introduction;
    private boolean IsRecommend;
    private boolean HasWechatGroup;
    private int HeadMasterId;
    private boolean ShowShareRewardIcon;
    private int ShareRewardId;
    private int QualityType;
    private boolean IsFirstTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("打卡营详情");
        setContentLayout(R.layout.new_activity_daka_detail);
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mShowPrice = getIntent().getBooleanExtra("ShowPrice", false);

        initView();

    }

    /**
     * isLastPage becomes true once a log page comes back empty. isLoading is true while a
     * GetCheckInLog request is in flight and is reset by mLogHandler on success and on failure, so
     * a failed page can be requested again.
     */
    private boolean isLastPage = false;
    private boolean isLoading = false;

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        bottom = (TextView) findViewById(R.id.bottom);
        mScrollView = (ScrollBottomScrollView) findViewById(R.id.scroll_view);
        mScrollView.onScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void scrollToBottom() {
                // With no more pages, the footer only shows a notice and hides it after 1000 ms;
                // no request is made.
                if (isLastPage) {
                    bottom.setText("无更多内容");
                    bottom.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottom.setVisibility(View.GONE);
                        }
                    }, 1000);
                } else {
                    bottom.setText("加载中...");
                    bottom.setVisibility(View.VISIBLE);
                    // pageCount only advances when mLogHandler handles a page, so without this
                    // guard repeated bottom events would fetch the same page twice and append
                    // duplicates.
                    if (!isLoading) {
                        isLoading = true;
                        Utils.executeTask(new GetCheckInLog());
                    }
                }

            }
        });

        mCirclePicture = (ImageView) findViewById(R.id.CirclePicture);
        mCircleName = (TextView) findViewById(R.id.CircleName);
        img_layout = (RelativeLayout) findViewById(R.id.img_layout);
        mHead1 = (CircleImageView) findViewById(R.id.head1);
        mHead2 = (CircleImageView) findViewById(R.id.head2);
        mHead3 = (CircleImageView) findViewById(R.id.head3);
        mJoinNumTv = (TextView) findViewById(R.id.join_num);
        mTodayNumTv = (TextView) findViewById(R.id.today_num);

        daka_intro_layout = (LinearLayout) findViewById(R.id.daka_intro_layout);
        intro_img_layout = (LinearLayout) findViewById(R.id.intro_img_layout);


        mDakaLogListView = (MyListView) findViewById(R.id.daka_log_list);
        mDaKaLogAdapter = new DaKaLogAdapter(this, mDakaLogList, mShowPrice, new DaKaLogAdapter.Listener() {
            @Override
            public void click(int postion) {

            }
        });
        mDakaLogListView.setAdapter(mDaKaLogAdapter);

        mSubmit = (TextView) findViewById(R.id.submit);
        // The VIP variant uses dark text on bg2, the normal one white text on bg1; mHandler
        // applies matching colours to the counters.
        if (mShowPrice) {
            mSubmit.setTextColor(Color.parseColor("#333333"));
            mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg2);
        } else {
            mSubmit.setTextColor(Color.parseColor("#FFFFFF"));
            mSubmit.setBackgroundResource(R.drawable.daka_detail_bottom_submit_bg1);
        }
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In VIP mode joining needs privilege 8; without it a VipInfoDialog is shown
                // instead and no join request is sent.
                if (mShowPrice) {
                    if (VipUtils.hasPrivilege(8)) {
                        Utils.executeTask(new JoinCircleRunnable());
                    } else {
                        VipInfoDialog dialog = new VipInfoDialog(DaKaDetailActivity.this, 8822);
                        dialog.show();
                    }
                } else {
                    Utils.executeTask(new JoinCircleRunnable());
                }


            }
        });


        // The loading dialog stays up until mHandler receives either result code from the detail
        // task.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetCheckInCircleDetail());
        // isLoading is set before the first log request so that a bottom event during the initial
        // load does not start a second request for page 1.
        isLoading = true;
        Utils.executeTask(new GetCheckInLog());
    }


    /**
     * Runs on the UI thread with the detail fields already filled by GetCheckInCircleDetail;
     * FAILED only dismisses the dialog and leaves the views as laid out.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    mMyDialog.dismiss();
                    ExamApplication.imageLoader.displayImage(CirclePicture, mCirclePicture);
                    mCircleName.setText(CircleName);
                    // headIcon1 is null only when the Users array was empty, so the whole avatar
                    // row is hidden; otherwise optString yields a non-null string for each
                    // existing entry.
                    if (headIcon1 != null) {
                        mHead1.setVisibility(View.VISIBLE);
                        ExamApplication.imageLoader.displayImage(headIcon1, mHead1, Utils.optionshead1);
                    } else {
                        img_layout.setVisibility(View.GONE);
                        mHead1.setVisibility(View.GONE);
                    }
                    if (headIcon2 != null) {
                        mHead2.setVisibility(View.VISIBLE);
                        ExamApplication.imageLoader.displayImage(headIcon2, mHead2, Utils.optionshead1);
                    } else {
                        mHead2.setVisibility(View.GONE);
                    }

                    if (headIcon3 != null) {
                        mHead3.setVisibility(View.VISIBLE);
                        ExamApplication.imageLoader.displayImage(headIcon3, mHead3, Utils.optionshead1);
                    } else {
                        mHead3.setVisibility(View.GONE);
                    }
                    // Counts are converted to text by concatenation, since setText with a bare int
                    // would be read as a resource id.
                    mJoinNumTv.setText(CircleUserCount + "");
                    mTodayNumTv.setText(TodayCheckInCount + "");
                    if (mShowPrice) {
                        mJoinNumTv.setTextColor(Color.parseColor("#FEBE53"));
                        mTodayNumTv.setTextColor(Color.parseColor("#FEBE53"));
                    } else {
                        mJoinNumTv.setTextColor(getResources().getColor(R.color.new_head_bg));
                        mTodayNumTv.setTextColor(getResources().getColor(R.color.new_head_bg));
                    }
                    // analysisStr appends to mIntroLists, so it is cleared first to avoid keeping
                    // URLs from an earlier parse.
                    mIntroLists.clear();
                    analysisStr(Introduction);

                    if (mIntroLists != null && mIntroLists.size() > 0) {
                        daka_intro_layout.setVisibility(View.VISIBLE);
                        intro_img_layout.setVisibility(View.VISIBLE);
                        // Each extracted URL becomes a full-width ImageView; setAdjustViewBounds
                        // with wrap_content height keeps the image's aspect ratio.
                        for (int i = 0; i < mIntroLists.size(); i++) {
                            String url = mIntroLists.get(i);
                            ImageView iv = new ImageView(DaKaDetailActivity.this);
                            iv.setAdjustViewBounds(true);
                            iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            ExamApplication.imageLoader.displayImage(url, iv);
                            intro_img_layout.addView(iv);
                        }
                    } else {

                        daka_intro_layout.setVisibility(View.GONE);
                        intro_img_layout.setVisibility(View.GONE);
                    }

                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    break;

            }
        }
    };

    /**
     * Receives one page per GetCheckInLog run; msg.obj carries the page list built on the worker
     * thread.
     */
    Handler mLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    isLoading = false;
                    mDakaLogList.addAll((List<DaKaCheckInLogInfo>) msg.obj);
                    mDakaLogListView.setVisibility(View.VISIBLE);
                    mDaKaLogAdapter.notifyDataSetChanged();
                    // Advancing only here means a failed page keeps its number and is requested
                    // again on the next bottom event.
                    pageCount++;
                    // The footer is visible only when the load came from a bottom event, so the
                    // initial load shows no "done" notice.
                    if (bottom.isShown()) {
                        bottom.setText("加载完成");
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bottom.setVisibility(View.GONE);
                            }
                        }, 1000);

                    }

                    break;
                case FAILED:
                    isLoading = false;
                    // A failed page hides the whole list, including pages already appended.
                    mDakaLogListView.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Pages are numbered from 1; GetCheckInLog reads this value when its run starts.
     */
    private int pageCount = 1;

    // 从简介文本中递归提取以 "https:" 开头、以空格结束的图片地址
    private void analysisStr(String text) {
        int startIndex = text.indexOf("https:");
        int endIndex = text.indexOf(" ", startIndex);
        if (startIndex >= 0) {
            if (endIndex > startIndex) {
                String url = text.substring(startIndex, endIndex);
                mIntroLists.add(url);
                String rest = text.substring(endIndex);
                analysisStr(rest);

            }
        }
    }


    /**
     * Removing pending messages keeps a late network result from updating views or starting an
     * activity after this one is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mLogHandler != null) {
            mLogHandler.removeCallbacksAndMessages(null);
        }
        if (JoinHandler != null) {
            JoinHandler.removeCallbacksAndMessages(null);
        }
    }


    // 加入打卡营
    Handler JoinHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // Posted before leaving so EventBus subscribers learn that a circle was
                    // joined.
                    EventBus.getDefault().post(new DaKaEventBusMsg(1, 1, -1));
                    Intent intent = null;
                    if (mShowPrice) {
                        intent = new Intent(DaKaDetailActivity.this, DaKaYingVipActivity.class);

                    } else {
                        intent = new Intent(DaKaDetailActivity.this, DaKaYingActivity.class);
                    }
                    intent.putExtra("CircleID", mCircleID);
                    intent.putExtra("ShowPrice", mShowPrice);
                    intent.putExtra("isCheckIn", false);
                    // The stored "daka_IsFirstTime" string is compared with today's date in
                    // yyyy-MM-dd form: equal gives IsFirstTime 2, anything else, including the
                    // empty default, gives 1.
                    String date = MySharedPreferences.getMySharedPreferences(DaKaDetailActivity.this).getValue("daka_IsFirstTime", "");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String today = sdf.format(new Date());
                    if (today.equals(date)) {
                        intent.putExtra("IsFirstTime", 2);
                    } else {
                        intent.putExtra("IsFirstTime", 1);
                    }
                    startActivity(intent);
                    // Finishing replaces this screen with the circle screen, so back does not
                    // return to the join page.
                    finish();
                    break;
                case FAILED:
                    ToastUtils.showToast(DaKaDetailActivity.this, "加入打卡圈失败", 1000);
                    break;

            }
        }
    };
    // 加入打卡圈
    class JoinCircleRunnable implements Runnable {
        @Override
        public void run() {

            // HttpUtil.post takes form fields as a list of maps, each holding one "key" and one
            // "value" entry; only circleId is sent.
            List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("key", "circleId");
            map.put("value", mCircleID + "");

            listPost.add(map);

            String url = getString(R.string.url_JoinCircle);
            try {
                String post = HttpUtil.post(url, listPost);
                JSONObject json = new JSONObject(post);
                // optInt returns 0 when "S" is missing, so an unexpected response takes the
                // failure path and shows the toast.
                if (json.optInt("S") == 1) {
                    IsFirstTime = json.optBoolean("IsFirstTime");
                    JoinHandler.sendEmptyMessage(SUCESS);
                } else {
                    JoinHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                JoinHandler.sendEmptyMessage(FAILED);
            }

        }
    }

    // 获取最近的签到用户
    class GetRecentCheckInUser implements Runnable {
        /**
         * Only reports failure to mHandler, which then just dismisses the dialog; a successful
         * response sends no message.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_GetRecentCheckInUser, mCircleID + "");
            try {
                HttpDownload download = new HttpDownload(url);
                String response = download.getContent();
                JSONObject json = new JSONObject(response);
                if (json.optInt("S") != 1) {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    //获取打卡记录
    class GetCheckInLog implements Runnable {
        @Override
        public void run() {
            // The URL template receives the circle id, a fixed "0" and the current page number,
            // all as strings.
            String url = getString(R.string.url_GetCheckInLog, mCircleID + "", "0", pageCount + "");

            try {
                HttpDownload download = new HttpDownload(url);
                String response = download.getContent();
                JSONObject json = new JSONObject(response);
                if (json.optInt("S") == 1) {
                    // A missing "CheckInLog" array makes optJSONArray return null; the resulting
                    // exception is caught and reported as FAILED.
                    JSONArray jsonArray = json.optJSONArray("CheckInLog");
                    ArrayList<DaKaCheckInLogInfo> pageList = new ArrayList<DaKaCheckInLogInfo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        DaKaCheckInLogInfo info = new DaKaCheckInLogInfo();
                        info.Id = item.optInt("Id");
                        info.UserId = item.optInt("UserId");

                        info.User = new DaKaCheckInLogUserInfo();

                        // An entry without a "User" object throws on the next line, which fails
                        // the whole page rather than skipping the entry.
                        JSONObject userJson = item.optJSONObject("User");
                        info.User.UserId = userJson.optInt("UserId");
                        info.User.UserName = userJson.optString("UserName");
                        info.User.UserPicture = userJson.optString("UserPicture");
                        info.User.ContiniousDay = userJson.optInt("ContiniousDay");
                        info.User.MinnappPicture = userJson.optString("MinnappPicture");

                        info.CheckInTime = item.optString("CheckInTime");
                        info.LogPictures = item.optString("LogPictures");
                        info.LikeCount = item.optInt("LikeCount");
                        info.SubjectName = item.optString("SubjectName");
                        info.Message = item.optString("Message");

                        // Message may itself hold JSON with practice statistics; it is parsed only
                        // when it contains "PracticeSeconds", and invalid JSON there fails the
                        // page.
                        if (!TextUtils.isEmpty(info.Message)) {
                            if (info.Message.contains("PracticeSeconds")) {
                                JSONObject mesJson = new JSONObject(info.Message);
                                info.PracticeSeconds = mesJson.optInt("PracticeSeconds");
                                info.TotalQuestionNum = mesJson.optInt("TotalQuestionNum");
                                info.RightRate = mesJson.optDouble("RightRate");
                            }

                        }

                        info.PictureCount = item.optInt("PictureCount");
                        info.ThemeId = item.optInt("ThemeId");
                        info.IsLike = item.optBoolean("IsLike");
                        info.SignDateStatus = item.optString("SignDateStatus");
                        info.SignType = item.optInt("SignType");
                        // Results are collected on the worker thread into a page list. They are
                        // appended to the list the adapter reads only when mLogHandler runs on the
                        // UI thread.
                        pageList.add(info);
                    }
                    // An empty page still goes to mLogHandler as SUCESS, so pageCount advances
                    // once more and later bottom events stop at the isLastPage branch.
                    if (jsonArray.length() == 0) {
                        isLastPage = true;
                    }
                    mLogHandler.obtainMessage(SUCESS, pageList).sendToTarget();
                } else {
                    mLogHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLogHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Reads the circle detail response into the activity's fields and signals mHandler once, with
     * SUCESS or FAILED.
     */
    class GetCheckInCircleDetail implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetCheckInCircleDetail, mCircleID + "");
            try {
                HttpDownload download = new HttpDownload(url);
                String response = download.getContent();
                JSONObject json = new JSONObject(response);
                if (json.optInt("S") == 1) {
                    CircleId = json.optInt("CircleId");
                    CircleName = json.optString("CircleName");
                    CirclePicture = json.optString("CirclePicture");
                    CoverPicture = json.optString("CoverPicture");
                    CircleUserCount = json.optInt("CircleUserCount");
                    TodayCheckInCount = json.optInt("TodayCheckInCount");
                    IsJoin = json.optBoolean("IsJoin");
                    IsCheckIn = json.optBoolean("IsCheckIn");
                    Introduction = json.optString("Introduction");
                    IsRecommend = json.optBoolean("IsRecommend");
                    HasWechatGroup = json.optBoolean("HasWechatGroup");
                    HeadMasterId = json.optInt("HeadMasterId");
                    JSONArray jsonArray = json.optJSONArray("Users");
                     // Reset before the loop so that fewer than three users leave the remaining
                     // icons null, which mHandler uses to hide those avatars.
                     headIcon1 =null;
                     headIcon2 =null;
                     headIcon3=null;
                    // Only the first three users are kept. A missing "Users" array throws here
                    // after the earlier fields were already assigned, and mHandler then receives
                    // FAILED.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        if (i==0){
                            headIcon1= item.optString("UserPicture");
                        }
                        if (i==1){
                            headIcon2 =item.optString("UserPicture");
                        }
                        if (i==2){
                            headIcon3=item.optString("UserPicture");
                        }

                    }
                    ShowShareRewardIcon = json.optBoolean("ShowShareRewardIcon");
                    ShareRewardId = json.optInt("ShareRewardId");
                    QualityType = json.optInt("QualityType");
                    // Every field, including the head icons, is assigned before this message is
                    // sent, so mHandler renders a complete set.
                    mHandler.sendEmptyMessage(SUCESS);
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }
}
