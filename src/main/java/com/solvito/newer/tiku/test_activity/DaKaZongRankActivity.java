/*
 * Shows the overall check-in ranking screen: a header with the user's rank, consecutive days and
 * total days, above a sliding-up panel that holds a two-page ViewPager of ranking lists. onCreate
 * builds the views, creates the WXAPI client, then passes two runnables that download JSON to
 * Utils.executeTask. The check-in runnable stores its results in fields and posts message 1 to
 * mHandler, which writes them into the header views. Tab header clicks and pager swipes both set
 * currentTag and call setMode. Each page change also points the panel's scrollable view at the
 * selected fragment's list. The share button captures the screen and sends it as the cover image
 * of a mini program message.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.DaKaRankZongGuizeDialog;
import com.solvito.newer.tiku.test_fragment.DakaZongLXFragment;
import com.solvito.newer.tiku.test_fragment.DakaZongNLFragment;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Listens for clicks on the two tab headers itself; the share and rules buttons get their own
 * anonymous listeners.
 */
public class DaKaZongRankActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private RelativeLayout share_btn, rl_live_course_detail, rl_live_course_date;
    private TextView tv_lianxu_daka, tv_yi_daka, paiming_tv, btn_live_course_detail, btn_live_course_date;
    private LinearLayout guize;
    private IWXAPI mIWXApi;
    private ViewPager mViewPager; // 通过viewpager让页面进行滑动
    private DakaZongLXFragment mDakaZongLXFragment;
    private DakaZongNLFragment mDakaZongNLFragment;
    private SlidingUpPanelLayout mLayout;
    private View tv_live_course_detail, tv_live_course_date;
    /**
     * Holds the pages in pager order: index 0 is the LX fragment and index 1 is the NL fragment.
     * MyPagerAdapter reads it directly, so it must be filled before the adapter is set.
     */
    private ArrayList<Fragment> list = null; // 需要让fragment添加到这里，才能在滑动的时候显示对应的界面

    /**
     * Holds 0 or 1 for the selected page. setMode styles nothing for any other value.
     */
    private int currentTag = 0;// 当前界面的标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_daka_zong_rank);
        setTitle("打卡排行榜");

        String[] ShareIds = VersionConfig.getShareIds();

        // Index 2 of the configured share ids is the app id. createWXAPI's third argument turns on
        // signature checking.
        String APP_ID = ShareIds[2];
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        initView();
        // The header values arrive later through mHandler, so until then the header views show
        // whatever the layout gives them.
        Utils.executeTask(new GetCheckInCountRunnable());
        Utils.executeTask(new NaiLiRunnable());
    }

    private void initView() {

        share_btn = (RelativeLayout) findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The whole activity screen is captured, then scaled by a factor of 0.4 before it
                // becomes the message thumbnail.
                Bitmap btm = Utils.captureScreen(DaKaZongRankActivity.this);
                btm = Utils.small(btm, 0.4);
                inviteWxFriend(btm);
            }
        });
        guize = (LinearLayout) findViewById(R.id.guize);
        guize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DaKaRankZongGuizeDialog(DaKaZongRankActivity.this).show();
            }
        });

        paiming_tv = (TextView) findViewById(R.id.paiming_tv);
        tv_lianxu_daka = (TextView) findViewById(R.id.tv_lianxu_daka);
        tv_yi_daka = (TextView) findViewById(R.id.tv_yi_daka);

        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mLayout.setVisibility(View.VISIBLE);
        // Both fragments get the same panel instance, so they work against the panel this activity
        // configures.
        mDakaZongLXFragment = new DakaZongLXFragment(mLayout);
        mDakaZongNLFragment = new DakaZongNLFragment(mLayout);

        list = new ArrayList<Fragment>();

        list.add(mDakaZongLXFragment);
        list.add(mDakaZongNLFragment);

        // 设置滑动面板距离顶部的距离
        int maxheight = UiUtil.getFullActivityHeight(this)
                - PixelsUtil.dip2px(this, 48)
                - PixelsUtil.dip2px(this, 195) - BaseUtils.getStatusBarHeight();
        // The panel height is the full activity height minus 48dp, 195dp (both converted to pixels
        // by PixelsUtil) and the status bar height. This leaves the panel filling the space below
        // the header.
        mLayout.setPanelHeight(maxheight);

        rl_live_course_detail = (RelativeLayout) findViewById(R.id.rl_live_course_detail);
        rl_live_course_date = (RelativeLayout) findViewById(R.id.rl_live_course_date);

        btn_live_course_detail = (TextView) findViewById(R.id.btn_live_course_detail);
        btn_live_course_date = (TextView) findViewById(R.id.btn_live_course_date);

        tv_live_course_detail = findViewById(R.id.tv_live_course_detail);
        tv_live_course_date = findViewById(R.id.tv_live_course_date);

        rl_live_course_detail.setOnClickListener(this);
        rl_live_course_date.setOnClickListener(this);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager
                .setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either list.
        mViewPager.setOffscreenPageLimit(2);// 预加载两个界面
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                if (position == 0) {
                    currentTag = 0;
                    // The panel must scroll the visible list. Without this switch, dragging on
                    // page 1 would still drive page 0's list.
                    mLayout.setScrollableView(mDakaZongLXFragment.mListView);
                } else if (position == 1) {
                    currentTag = 1;
                    mLayout.setScrollableView(mDakaZongNLFragment.mListView);
                }
                setMode();

            }

        });
        // Selecting the page already shown does not fire onPageSelected, so the scrollable view
        // and tab styling for page 0 are applied directly on the next two lines.
        mViewPager.setCurrentItem(currentTag); // 显示第一个界面
        mLayout.setScrollableView(mDakaZongLXFragment.mListView);
        setMode();
    }

    @Override
    public void onClick(View v) {
        // Sets the tab style first, then moves the pager. If the page actually changes,
        // onPageSelected repeats the same state and also swaps the panel's scrollable view.
        switch (v.getId()) {
            case R.id.rl_live_course_detail:
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.rl_live_course_date:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
        }

    }

    /**
     * 根据当前选择需求，进行样式的选择
     */
    private void setMode() {
        // Only one underline view is visible at a time, under the active tab. The active label
        // takes new_head_bg and the other label turns gray.
        if (currentTag == 0) {
            btn_live_course_detail.setTextColor(getResources().getColor(
                    R.color.new_head_bg));
            btn_live_course_date
                    .setTextColor(Color.parseColor("#666666"));

            tv_live_course_detail.setBackgroundColor(getResources().getColor(
                    R.color.new_head_bg));
            tv_live_course_detail.setVisibility(View.VISIBLE);

            tv_live_course_date.setBackgroundColor(Color.parseColor("#EBEBEB"));
            tv_live_course_date.setVisibility(View.GONE);
        } else if (currentTag == 1) {
            btn_live_course_detail.setTextColor(Color.parseColor("#666666"));
            btn_live_course_date.setTextColor(getResources().getColor(
                    R.color.new_head_bg));

            tv_live_course_detail.setBackgroundColor(Color.parseColor("#666666"));
            tv_live_course_detail.setVisibility(View.GONE);
            tv_live_course_date.setBackgroundColor(getResources().getColor(
                    R.color.new_head_bg));
            tv_live_course_date.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分享微信
     */
    private void inviteWxFriend(Bitmap mCoverBitmap) {
        MobclickAgent.onEvent(this, "daka_app_share");
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.quizapp.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        // Defaults of 0 and "0" are kept for any subjectParentId other than 432 or 715.
        int UserAreaId = 0;
        String shiyedanwei = "0";
        // For 432 the area comes from the province id and the institution area stays "0". For 715
        // the area is 0 and the institution area comes from getShiYeDWAreID.
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";

        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        //不需要打开起始页 小程序直接定位到相应页面
        String path = "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";
        // Each value is appended as a raw query parameter. For example, with subjectParentId 432
        // the path continues "&SubjectParentId=432&SubjectLevel=…" after the IsShare and from
        // parameters.
        path = path + "&from=" + ExamApplication.getAccountInfo().userId;
        path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
        path = path + "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        path = path + "&SubjectId=" + ExamApplication.getSubjectID();
        path = path + "&SubjectParentName=" + ExamApplication.subjectParentName;
        path = path + "&SubjectName=" + ExamApplication.getExamSubjectName();
        path = path + "&UserAreaId=" + UserAreaId;
        path = path + "&InstitutionAreaId=" + shiyedanwei;
        miniProgramObj.path = path; // 小程序页面路径；

        // 小程序消息对象
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        int day_n;
        // A count of 0 or below is shown as 1 day in the title. For example, daka_Number 0 gives
        // "…坚持打卡1天…", and 12 gives "…坚持打卡12天…".
        if (ExamApplication.daka_Number > 0) {
            day_n = ExamApplication.daka_Number;
        } else {
            day_n = 1;
        }
        msg.title = ExamApplication.subjectParentName + "我已坚持打卡" + day_n + "天，随时随地学习刷题"; // 小程序消息title
        // The scaled screenshot becomes the cover bytes. The false argument is passed through to
        // ShareUtils.bmpToByteArray unchanged.
        msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, false); // 小程序消息封面图片

        // 发送消息的请求
        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.message = msg;
        wxReq.scene = SendMessageToWX.Req.WXSceneSession; // 发送到好友会话
        mIWXApi.sendReq(wxReq);
    }

    class NaiLiRunnable implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetRallyRank);
            try {
                HttpDownload download = new HttpDownload(url);
                String downloadContent = download.getContent();
                JSONObject jsonObject = new JSONObject(downloadContent);
                if (jsonObject.optInt("MsgCode") == 1) {
                    jsonObject.optJSONObject("Data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Fetches the user's own check-in summary. The results are only written to fields here and
     * never to views. The UI update is handed to mHandler as message 1.
     */
    class GetCheckInCountRunnable implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_Getrank1);
            try {
                HttpDownload download = new HttpDownload(url);
                String downloadContent = download.getContent();
                JSONObject jsonObject = new JSONObject(downloadContent);
                // Only MsgCode 1 with a non-null Data object updates the fields. Any other
                // response, or any exception during download or parsing, leaves the fields at 0
                // and sends no message.
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("Data");
                    if (dataObject != null) {
                        ContinuesDays = dataObject.optInt("ContinuesDays"); //连续打卡总天数
                        TotalDays = dataObject.optInt("TotalDays"); //累计打卡总天数
                        RankNum = dataObject.optInt("RankNum");
                        mHandler.sendEmptyMessage(1);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Written by GetCheckInCountRunnable and read by mHandler. RankNum is negative when the server
     * has no rank to show.
     */
    private int TotalDays = 0, ContinuesDays = 0, RankNum = 0, RankNum_naili = 0;

    /**
     * Created when the activity instance is constructed, so it is bound to that thread's looper,
     * and messages sent from the runnable are handled there where views can be changed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    // Text size shrinks as the rank gains digits: up to two digits use 35.52sp,
                    // three use 30.72sp, four use 25.92sp, and five or more use 21.12sp. For
                    // example, rank 1234 falls below 10000 and gets 25.92sp, while a negative rank
                    // keeps the largest size for "--".
                    if (RankNum < 0) {
                        paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.52f);
                    } else if (RankNum < 10) {
                        paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.52f);
                    } else if (RankNum < 100) {
                        paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.52f);
                    } else if (RankNum < 1000) {
                        paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.72f);
                    } else if (RankNum < 10000) {
                        paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.92f);
                    } else {
                        paiming_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21.12f);
                    }
                    if (RankNum < 0) {
                        paiming_tv.setText("--");
                    } else {
                        paiming_tv.setText(RankNum + "");
                    }
                    tv_lianxu_daka.setText(ContinuesDays + "");
                    tv_yi_daka.setText(TotalDays + "");
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Serves the fragments straight from list by position, so page order and count follow list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

}
