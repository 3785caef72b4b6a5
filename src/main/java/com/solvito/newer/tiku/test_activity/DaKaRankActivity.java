/*
 * Shows a two-page check-in ranking screen: a ViewPager holds two fragments built from the circle
 * id, name and user count in the launching Intent, and two tab headers stay in step with it
 * through currentTag and setMode. Tab clicks and page swipes both write currentTag and restyle the
 * headers, so either input leaves header and page agreeing. On creation it starts two background
 * requests for ranking JSON. The share button captures the screen, shrinks it and sends it as the
 * thumbnail of a WeChat mini-program card. mIWXApi is created in onCreate, before initView wires
 * that button.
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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_fragment.DakaLXFragment;
import com.solvito.newer.tiku.test_fragment.DakaNLFragment;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 打卡-排行榜
 */

public class DaKaRankActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Pager for the two ranking pages; its page index always equals currentTag once a selection
     * settles.
     */
    private ViewPager mViewPager;

    /**
     * Backs MyPagerAdapter: index 0 is mDakaLXFragment and index 1 is mDakaNLFragment, so this
     * order decides which header maps to which page.
     */
    private ArrayList<Fragment> list = null;

    /**
     * rl_live_course_detail is the header for page 0 and rl_live_course_date the header for page
     * 1.
     */
    private RelativeLayout rl_live_course_detail, rl_live_course_date, share_btn;

    /**
     * Underline views; setMode shows only the one under the selected header.
     */
    private View tv_live_course_detail, tv_live_course_date;

    private TextView btn_live_course_detail, btn_live_course_date;

    /**
     * Selected page, 0 or 1; shared by the page listener, onClick and setMode.
     */
    private int currentTag = 0;

    private DakaLXFragment mDakaLXFragment;

    private DakaNLFragment mDakaNLFragment;

    /**
     * These counters start at 0 and are overwritten only when GetCheckInCountRunnable gets MsgCode
     * 1 with a Data object.
     */
    private int TotalDays = 0;

    private int ContinuesDays = 0;

    private int RankNum = 0;

    private int RankNum_naili = 0;

    /**
     * Comes from the "CircleID" extra, -1 when absent, and is passed to both fragments.
     */
    private int mCircleID;

    private String mCircleName;

    private int mCircleUserCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the base activity's creation already runs with this tag.
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_daka_rank);
        setTitle("打卡排行榜");

        // Extras are read before initView because the fragments are constructed from them.
        mCircleID = getIntent().getIntExtra("CircleID", -1);
        mCircleName = getIntent().getStringExtra("CircleName");
        mCircleUserCount = getIntent().getIntExtra("CircleUserCount", -1);

        // Uses entry 2 of VersionConfig.getShareIds() as the WeChat app id; the final true asks
        // the SDK to check the app signature.
        final String APP_ID = VersionConfig.getShareIds()[2];

        mIWXApi = WXAPIFactory.createWXAPI(DaKaRankActivity.this, APP_ID,
                true);

        initView();

        // Both requests go to Utils.executeTask and share no fields with each other, so their
        // order does not matter.
        Utils.executeTask(new GetCheckInCountRunnable());
        Utils.executeTask(new NaiLiRunnable());
    }

    private void initView() {
        share_btn = (RelativeLayout) findViewById(R.id.share_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap btm = Utils.captureScreen(DaKaRankActivity.this);
                // The capture is scaled by 0.4 before it becomes the share thumbnail.
                btm = Utils.small(btm, 0.4);

                inviteWxFriend(btm);
            }
        });

        // Both fragments are built once here with the same three Intent values and kept in list,
        // so the adapter hands out these instances.
        mDakaLXFragment = new DakaLXFragment(mCircleID, mCircleName, mCircleUserCount);
        mDakaNLFragment = new DakaNLFragment(mCircleID, mCircleName, mCircleUserCount);

        list = new ArrayList<>();
        list.add(mDakaLXFragment);
        list.add(mDakaNLFragment);

        rl_live_course_detail = (RelativeLayout) findViewById(R.id.rl_live_course_detail);
        rl_live_course_date = (RelativeLayout) findViewById(R.id.rl_live_course_date);
        btn_live_course_detail = (TextView) findViewById(R.id.btn_live_course_detail);
        btn_live_course_date = (TextView) findViewById(R.id.btn_live_course_date);
        tv_live_course_detail = findViewById(R.id.tv_live_course_detail);
        tv_live_course_date = findViewById(R.id.tv_live_course_date);
        // Both headers route to this activity's onClick.
        rl_live_course_detail.setOnClickListener(this);
        rl_live_course_date.setOnClickListener(this);

        mViewPager = (ViewPager)findViewById(R.id.pager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // With only two pages, a limit of 2 keeps both fragments attached, so switching tabs never
        // rebuilds a page.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position maps straight to currentTag; the adapter only has positions 0 and 1.
                if (position == 0) {
                    currentTag = 0;
                } else if (position == 1) {
                    currentTag = 1;
                }
                setMode();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // setMode is called directly because setCurrentItem(0) on a pager already at 0 does not
        // fire onPageSelected, and the headers would stay unstyled.
        mViewPager.setCurrentItem(currentTag);

        setMode();
    }

    /**
     * FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for that
     * position, so the pre-built instances in list are the ones attached.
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

    /**
     * The header is restyled first, then the pager moves; if the page actually changes,
     * onPageSelected runs setMode again with the same value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
     * Selected header text takes R.color.new_head_bg and the other turns #666666; only the
     * selected underline is VISIBLE, the other GONE. Values other than 0 or 1 leave styles
     * unchanged.
     */
    private void setMode(){
        if(currentTag == 0){
            btn_live_course_detail.setTextColor(getResources().getColor(R.color.new_head_bg));
            btn_live_course_date.setTextColor(Color.parseColor("#666666"));

            tv_live_course_detail.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
            tv_live_course_detail.setVisibility(View.VISIBLE);

            tv_live_course_date.setBackgroundColor(Color.parseColor("#EBEBEB"));
            tv_live_course_date.setVisibility(View.GONE);
        }else if(currentTag == 1){
            btn_live_course_detail.setTextColor(Color.parseColor("#666666"));
            btn_live_course_date.setTextColor(getResources().getColor(R.color.new_head_bg));

            tv_live_course_detail.setBackgroundColor(Color.parseColor("#666666"));
            tv_live_course_detail.setVisibility(View.GONE);

            tv_live_course_date.setBackgroundColor(getResources().getColor(R.color.new_head_bg));
            tv_live_course_date.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives what 1 from GetCheckInCountRunnable after the three counters are stored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    break;
            }
        }
    };

    /**
     * 获取用户打卡数量
     */
    class GetCheckInCountRunnable implements Runnable {
        /**
         * Fetches the url_Getrank1 resource; any network or JSON exception is printed and
         * swallowed, and the counters keep their previous values.
         */
        @Override
        public void run() {
            String url = getString(R.string.url_Getrank1);
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();

                JSONObject jsonObject = new JSONObject(str);
                // optInt yields 0 for a missing MsgCode, so such a reply counts as failure.
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("Data");
                    if (dataObject != null) {
                        ContinuesDays = dataObject.optInt("ContinuesDays");
                        TotalDays = dataObject.optInt("TotalDays");
                        RankNum = dataObject.optInt("RankNum");

                        mHandler.sendEmptyMessage(1);
                    }
                }
                ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests url_GetRallyRank and applies the same MsgCode == 1 check; exceptions are printed
     * and swallowed.
     */
    class NaiLiRunnable implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_GetRallyRank);
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();

                JSONObject jsonObject = new JSONObject(str);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    jsonObject.optJSONObject("Data");
                }
                ;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Created in onCreate; inviteWxFriend is its only user.
     */
    private IWXAPI mIWXApi;

    /**
     * 微信分享
     * @param mCoverBitmap
     */
    private void inviteWxFriend(Bitmap mCoverBitmap) {
        // Logs the "daka_app_share" analytics event, then builds and sends the mini-program card.
        MobclickAgent.onEvent(DaKaRankActivity.this, "daka_app_share");

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.quizsite.example"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";// 小程序原始id
        // subjectParentId 432 sends the province id with InstitutionAreaId "0"; 715 sends
        // UserAreaId 0 with getShiYeDWAreID(); any other parent keeps 0 and "0".
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }

        // Every parameter is appended after IsShare=1 with &, in fixed order; for userId 123 and
        // parent 432 the path continues "?IsShare=1&from=123&SubjectParentId=432&…".
        String path = "/packageClock/pages/clockThemeList/clockThemeList?IsShare=1";

        path += "&from=" + ExamApplication.getAccountInfo().userId;
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + UserAreaId;
        path += "&InstitutionAreaId=" + shiyedanwei;

        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // Falls back to 1 when daka_Number is 0 or negative, so the title never claims 0 days;
        // daka_Number 12 gives 12.
        int day_n = 1;
        if(ExamApplication.daka_Number > 0){
            day_n = ExamApplication.daka_Number;
        }
        msg.title = ExamApplication.subjectParentName + "我已坚持打卡" + day_n + "天，随时随地学习刷题";

        msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, false);

        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.message = msg;
        // WXSceneSession sends the card to a single chat rather than Moments.
        wxReq.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXApi.sendReq(wxReq);
    }
}
