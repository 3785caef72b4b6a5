/*
 * Shows a sale screen with two fragment pages (a goods list and a bought list) in a ViewPager
 * inside a sliding-up panel, a clock counting down to the next local midnight, and a share button
 * that sends a mini-program card through the WeChat SDK. onCreate reads the intent extras, builds
 * everything in initView, then sends a background report request with step type 1. Tab clicks and
 * page swipes both set currentTag and call setMode, so the tab styling follows the visible page. A
 * Timer thread writes the shared h/m/s/milis fields and posts to mHandler, which copies them into
 * the clock views on the main thread.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_fragment.OneYuanBuyFragment;
import com.solvito.newer.tiku.test_fragment.OneYuanGoodsFragment;
import com.solvito.newer.tiku.util.BaseFragmentActivity;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class OneYuanSpikeActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SlidingUpPanelLayout mLayout;
    private ImageView mBanner;
    private TextView oneyuan_title;
    /**
     * Fallback header text, replaced in onCreate when the intent carries an InfoName extra.
     */
    private String title = "秒杀专区";
    private RelativeLayout mHeaderLayout;
    private View mHeaderBg;

    private ImageView mBack;
    private ImageView mShare;

    private ViewPager mViewPager;

    private OneYuanGoodsFragment mOneYuanGoodsFragment;
    private OneYuanBuyFragment mOneYuanBuyFragment;

    private ArrayList<Fragment> list = null;

    /**
     * Index of the visible page: 0 for goods, 1 for bought. setMode styles the tabs from it.
     */
    private int currentTag = 0;

    private TextView mGoodsBtn;
    private TextView mBuyBtn;
    private View mGoodsLine;
    private View mBuyLine;

    private TextView hour;
    private TextView min;
    private TextView sec;
    private TextView milisec;

    /**
     * Ticks every 10 ms on its own background thread from initView until onDestroy cancels it.
     */
    private Timer timter = new Timer();
    /**
     * Milliseconds left until the next midnight. The timer thread lowers it by 10 on each tick.
     */
    private long countDownTime;
    /**
     * The timer thread writes these four fields and the main-thread handler reads them.
     */
    private int h = 0;
    private int m = 0;
    private int s = 0;
    private int milis = 0;

    /**
     * Date-only pattern: formatting the current time and parsing it back truncates it to today's
     * midnight.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private IWXAPI mIWXApi;
    /**
     * Defaults stay in place when the intent lacks the matching extras.
     */
    private int NoticeId=-1;
    private int SourceType=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setType(0);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_oneyuan_spike);
        setTitle("");

        if (getIntent().hasExtra("InfoName")) {
            title = getIntent().getStringExtra("InfoName");
        } else {
            title = "秒杀专区";
        }
        if (getIntent().hasExtra("NoticeId")) {
            NoticeId =  getIntent().getIntExtra("NoticeId",-1);
        }
        if (getIntent().hasExtra("SourceType")) {
            SourceType =  getIntent().getIntExtra("SourceType",100);
        }
        hidenTitleBar();
        initView();

        // Runs off the main thread through Utils.executeTask; step type 1 is reported each time
        // the screen is created.
        Utils.executeTask(new SaveOnepurchaseReportRunnable(1));
    }

    private void initView() {
        // Entry 2 of the share id array; inviteWxFriend sends through the API object created here.
        String APP_ID = VersionConfig.getShareIds()[2];
        mIWXApi = WXAPIFactory.createWXAPI (this, APP_ID, true) ;

        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        mBanner = (ImageView) findViewById(R.id.banner);
        oneyuan_title = (TextView) findViewById(R.id.oneyuan_title);
        oneyuan_title.setText(title);
        mHeaderLayout = (RelativeLayout) findViewById(R.id.header_layout);
        mHeaderLayout.setOnClickListener(this);
        mHeaderBg = findViewById(R.id.headerbg);

        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // The header background fades in as the panel slides: offset 0 (collapsed) is
                // transparent and 1 (expanded) is opaque.
                mHeaderBg.setAlpha(slideOffset);
            }

            @Override
            public void onPanelCollapsed(View panel) {

            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });

        mBack = (ImageView) findViewById(R.id.oneyuan_back);
        mShare = (ImageView) findViewById(R.id.oneyuan_share);
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);

        // Both fragments share the panel; the goods fragment's refresh callback also refreshes the
        // bought list.
        mOneYuanBuyFragment = new OneYuanBuyFragment(mLayout);
        mOneYuanGoodsFragment = new OneYuanGoodsFragment(mLayout, new OneYuanGoodsFragment.Listener() {
            @Override
            public void refresh() {
                if (mOneYuanBuyFragment != null) {
                    mOneYuanBuyFragment.refresh();
                }
            }
        });

        // Insertion order fixes the page positions, 0 goods and 1 bought, which must match
        // currentTag.
        list = new ArrayList<Fragment>();
        list.add(mOneYuanGoodsFragment);
        list.add(mOneYuanBuyFragment);
        int NavigationBarHeight=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NavigationBarHeight = BaseUtils.getNavigationBarHeight(this);
        }
        Log.e("====","====NavigationBarHeight : "+NavigationBarHeight);
        // Banner band taken as 764/1080 of screen width. Example: 1080×1920 screen, density 3
        // (65dp = 195 px), no nav bar: band 764, panel height 1920 + 195 + 0 − 764 = 1351.
        int height = BaseUtils.getScreenWidth() * 764 / 1080;
        int maxheight = BaseUtils.getScreenHeight() + PixelsUtil.dip2px(this, 65)+NavigationBarHeight - height;
        mLayout.setPanelHeight(maxheight);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps both fragments created, so either page's mListView can be handed to
        // the panel.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The panel takes its inner scroll from the visible page's list, so dragging hands
                // off to the right list.
                if (position == 0) {
                    currentTag = 0;
                    mLayout.setScrollableView(mOneYuanGoodsFragment.mListView);
                } else if (position == 1) {
                    currentTag = 1;
                    mLayout.setScrollableView(mOneYuanBuyFragment.mListView);
                }
                setMode();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
        mGoodsBtn = (TextView) findViewById(R.id.goods_btn);
        mBuyBtn = (TextView) findViewById(R.id.buy_btn);
        mGoodsBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        mGoodsLine = findViewById(R.id.goods_btn_line);
        mBuyLine = findViewById(R.id.buy_btn_line);


        hour = (TextView) findViewById(R.id.hour);
        min = (TextView) findViewById(R.id.min);
        sec = (TextView) findViewById(R.id.sec);
        milisec = (TextView) findViewById(R.id.milisec);
        // Count down to the start of the next day
        Date date = new Date();
        long date_now = date.getTime();
        String strtime = sdf.format(date);
        Date start = null;
        try {
            start = sdf.parse(strtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 86,400,000 ms is 24 hours.
        long date_next = start.getTime() + 86400000;
        countDownTime = date_next - date_now;

        // Zero delay, 10 ms period; run executes on the Timer's thread, not the UI thread.
        timter.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countDownTime > 0) {

                    // Splits the remaining time. Example: 3,723,456 ms gives h=1, hy=123,456, m=2,
                    // my=3,456, s=3, sy=456, milis=45 (hundredths of a second).
                    h = (int) (countDownTime / (60 * 60 * 1000));
                    int hy = (int) (countDownTime % (60 * 60 * 1000));
                    m = hy / (60 * 1000);
                    int my = hy % (60 * 1000);
                    s = my / 1000;
                    int sy = my % (1000);
                    milis = sy / 10;

                    // Steps down by a fixed 10 per tick rather than rereading the clock.
                    countDownTime = countDownTime - 10;

                    // The handler was created with the activity on the main thread, so the view
                    // updates run there.
                    mHandler.sendEmptyMessage(0);
                } else {
                    // At zero the count restarts at a full day without posting, so the display
                    // skips that one tick.
                    countDownTime = 24 * 60 * 60 * 1000;
                }
            }
        }, 0, 10);

        // currentTag is still 0 here, so the goods tab starts highlighted.
        setMode();
    }

    @Override
    public void onClick(View v) {
        // The tab buttons set currentTag and restyle before moving the pager; the move also fires
        // onPageSelected, which sets the same state.
        switch (v.getId()) {
            case R.id.oneyuan_back:
                finish();
                break;
            case R.id.goods_btn:
                currentTag = 0;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.buy_btn:
                currentTag = 1;
                setMode();
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.oneyuan_share: {
                // The install check uses the older SDK package with Keys.APP_ID; the actual send
                // goes through mIWXApi from initView. Below the API threshold the share stops with
                // a toast.
                com.tencent.mm.sdk.openapi.IWXAPI api = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                api.registerApp(Keys.APP_ID);
                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                if (!isPaySupported) {
                    MyToast.show(this, "检查是否安装微信", Toast.LENGTH_LONG);
                    return;
                }
                // The drawable is scaled by 0.4 through Utils.small1 before it becomes the card
                // thumbnail.
                Bitmap btm = ((BitmapDrawable) getResources().getDrawable(R.drawable.oneyuan_share_img)).getBitmap();
                btm = Utils.small1(btm, 0.4);
                inviteWxFriend(btm);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The selected tab gets 14.4sp, white and fake-bold text with its underline shown. The other
     * gets 13.4sp, #FFE8E8, not bold, with its line GONE. Any other currentTag leaves the styling
     * unchanged.
     */
    private void setMode() {
        if (currentTag == 0) {
            mGoodsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4f);
            mGoodsBtn.setTextColor(Color.parseColor("#FFFFFF"));
            TextPaint tp = mGoodsBtn.getPaint();
            tp.setFakeBoldText(true);
            mBuyBtn.setTextColor(Color.parseColor("#FFE8E8"));
            mBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.4f);
            TextPaint tp1 = mBuyBtn.getPaint();
            tp1.setFakeBoldText(false);
            mGoodsLine.setVisibility(View.VISIBLE);
            mBuyLine.setVisibility(View.GONE);
        } else if (currentTag == 1) {
            mGoodsBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.4f);
            mGoodsBtn.setTextColor(Color.parseColor("#FFE8E8"));
            TextPaint tp = mGoodsBtn.getPaint();
            tp.setFakeBoldText(false);
            mBuyBtn.setTextColor(Color.parseColor("#FFFFFF"));
            mBuyBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.4f);
            TextPaint tp1 = mBuyBtn.getPaint();
            tp1.setFakeBoldText(true);
            mGoodsLine.setVisibility(View.GONE);
            mBuyLine.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the activity's list, which must be filled before setAdapter; initView fills it first.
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
     * Only message 0 is handled; it copies the latest countdown fields into the four clock views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    hour.setText(getStr(h));
                    min.setText(getStr(m));
                    sec.setText(getStr(s));
                    milisec.setText(getStr(milis));
                    break;
            }
        }
    };

    /**
     * Pads to two digits: 5 gives "05" and 45 gives "45"; values of 10 or more are returned
     * unchanged.
     */
    private String getStr(int i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return "" + i;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the ticks, so no more messages are posted after the activity is gone.
        if (timter != null) {
            timter.cancel();
        }
    }

    /**
     * Builds a mini-program card whose path carries the current subject and area values from
     * ExamApplication as query parameters.
     */
    private   void inviteWxFriend(Bitmap mCoverBitmap) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.quizsite.example";
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = VersionConfig.getWxMinAppId();
        int UserAreaId = 0;
        String shiyedanwei = "0";
        // Parent id 432 sends the province ID with InstitutionAreaId "0". Parent id 715 sends
        // UserAreaId 0 with the shiyedanwei area ID. Any other id keeps 0 and "0".
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";
        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        // Each value is appended as-is after "&name=".
        String path = "/packageStudyPlan/pages/seckillList/seckillList?IsShare=1";
        path += "&SubjectParentId=" + ExamApplication.subjectParentId;
        path += "&SubjectLevel=" + ExamApplication.getSubjectExamLevel();
        path += "&SubjectId=" + ExamApplication.getSubjectID();
        path += "&SubjectParentName=" + ExamApplication.subjectParentName;
        path += "&SubjectName=" + ExamApplication.getExamSubjectName();
        path += "&UserAreaId=" + UserAreaId;
        path += "&InstitutionAreaId=" + shiyedanwei;
        miniProgramObj.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = ExamApplication.subjectParentName + "vip资源1元疯抢!";
        msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, false);
        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.message = msg;
        // WXSceneSession targets a chat session rather than moments or favorites.
        wxReq.scene = SendMessageToWX.Req.WXSceneSession;
        mIWXApi.sendReq(wxReq);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0x111 shows the success toast and refreshes both lists.
        if (resultCode == RESULT_OK && requestCode == 0x111) {
            showToast("秒杀成功!");
            if(mOneYuanGoodsFragment!=null){
                mOneYuanGoodsFragment.refresh();
            }
            if (mOneYuanBuyFragment != null) {
                mOneYuanBuyFragment.refresh();
            }
        }
    }

    /**
     * Shows a centered, long-duration toast built from the toast_view4 layout instead of the
     * default toast view.
     */
    public void showToast(String text) {
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(this).inflate(R.layout.toast_view4, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message_toast);
        tvMessage.setText(text);

        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Reports a step to the server. The step type is formatted into the url_saveonepurchasereport
     * string, the response body is fetched and ignored, and any exception is only printed.
     */
    class SaveOnepurchaseReportRunnable implements Runnable {
        int steptype;

        SaveOnepurchaseReportRunnable(int steptype) {
            this.steptype = steptype;
        }
        @Override
        public void run() {
            String url = getString(R.string.url_saveonepurchasereport, "" + steptype);
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                httpDownload.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
