/*
 * Shows the sales page for a question-bank package and loads its details from the server. It lets
 * the user claim a coupon, which starts a countdown to midnight, and creates an order before
 * handing off to a payment screen. initView wires the views and starts GetTongGuanBiShuaDetail on
 * a worker thread, which fills info and the shared lists mAdLists, mLists and mEvaluationInfoLists
 * and then posts SUCCESS to mTongGuanHandler. That handler either forwards users who already own
 * the package to TG2DetailActivity or renders the page and calls refresh for the banner. Coupon
 * state lives in isGetCoupon and in shared preferences. After payment returns, CheckIsBuy forwards
 * to the detail page once the server reports the purchase.
 */
package com.solvito.newer.tiku.test_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.MemberNewYinDaoDialog;
import com.solvito.newer.tiku.dialog.TG2CouponDialog;
import com.solvito.newer.tiku.tools.TG2BuyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.EvaluationInfo;
import com.solvito.tiku.info.ProductListInfo;
import com.solvito.tiku.info.Tg2DetailInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.AnimUtil;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewHelper;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every clickable view and as the page transformer of the
 * banner pager.
 */
public class TG2Activity extends FragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {
    /**
     * Lower bound for page scale in transformPage, so a banner page never shrinks below 95% of its
     * size.
     */
    private float mMinBannerScale = 0.95f;

    private LinearLayout title_layout;
    private ImageView back1;
    private ImageView back2;
    private TextView title;
    private RelativeLayout root_layout;
    private RelativeLayout vip_layout;
    private TextView vip_btn;
    private TextView vip_name;
    private MyScrollView scroll_view;
    private EnableChildSlideFrameLayout homeHeaderView;
    private ImageView nav_img1, nav_img2, nav_img3;
    private RelativeLayout nav_layout1, nav_layout2, nav_layout3;
    private TextView nav_tv1, nav_tv2, nav_tv3;

    private TextView buy_btn;

    /**
     * Banner image URLs, appended by GetTongGuanBiShuaDetail on a worker thread and read on the
     * main thread by LoopViewPagerAdapter, addDot1, refresh and the auto-slide handler. Its size
     * picks the banner mode: none, single, or looping.
     */
    private ArrayList<String> mAdLists = new ArrayList<String>();
    private LoopViewPager loopViewPager;
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    /**
     * Index of the dot last highlighted in onPageSelected; refresh puts the pager back on it when
     * there are several banners.
     */
    private int mCurrentItem = 0;
    private LinearLayout ll_dots;
    private RelativeLayout youhuiquan_layout;
    private TextView quan_num;
    private RelativeLayout no_youhuiquan_layout;
    private MyListView listview;
    private TG2DetailAdapter mAdapter;
    private TextView price;
    private TextView price2;
    private TextView line_price;

    private TextView jian_price;
    private TextView jian_price_info;
    private TextView tm1;
    private TextView tm2;
    private TextView tm3;
    private TextView tm4;
    private TextView yigou_num;
    private TextView ping_num;
    private MyListView evaluation_listview;

    private TG2PingLunAdapter mEvaluationmAdapter;
    /**
     * Reviews shown on this page, which holds at most the first two reviews the server returns.
     */
    private ArrayList<EvaluationInfo> mEvaluationInfoLists = new ArrayList<EvaluationInfo>();
    private LinearLayout pinglun_more;

    private TextView name;
    private TextView name2;

    private RelativeLayout detail_layout;
    private LinearLayout pinglun_layout;

    /**
     * Detail image URLs shown one per row by TG2DetailAdapter. GetTongGuanBiShuaDetail fills it
     * before posting SUCCESS, so the handler's notifyDataSetChanged sees the full list.
     */
    ArrayList<String> mLists = new ArrayList<String>();

    private RelativeLayout info_layout;

    /**
     * Message codes that GetTongGuanBiShuaDetail posts to mTongGuanHandler.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    /**
     * Order fields stored from a successful createForm response; zhifumoney decides whether the
     * payment screen opens.
     */
    protected String ordername;
    protected String time;
    protected String duration;
    protected double zhifumoney;

    /**
     * Taken from the SourceType extra of the launching intent in onCreate, and 1 when the extra is
     * absent.
     */
    private int SourceType = 1;

    /**
     * Runs on the main thread after the detail request. Only SUCCESS has a case, so a FAILED
     * message changes nothing and root_layout stays hidden as initView left it.
     */
    private Handler mTongGuanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // A user who already owns the package skips this sales page: the detail screen
                    // opens and this activity finishes.
                    if (info.IsBuy) {
                        Intent intent = new Intent(TG2Activity.this, TG2DetailActivity.class);
                        startActivity(intent);
                        finish();
                    } else {

                        // The page stays hidden from initView until info is loaded, so no view
                        // shows empty values before then.
                        root_layout.setVisibility(View.VISIBLE);

                        ping_num.setText("已购评论 (" + info.EvaluationCount + ")");
                        // Both lists were filled on the worker thread before SUCCESS was sent;
                        // these calls make the list views pick up the new rows.
                        mEvaluationmAdapter.notifyDataSetChanged();
                        mAdapter.notifyDataSetChanged();

                        name.setText(info.Title);
                        name2.setText(info.SubTitle);


                        // With a coupon already claimed for this subject parent, the claim banner
                        // is hidden and the discounted price block with its countdown is shown.
                        if (isGetCoupon) {
                            info_layout.setVisibility(View.GONE);
                            showYouhui();
                        } else {
                            // Unclaimed case: the full price shows, the claim banner appears only
                            // for a positive CouponPrice, and the claim dialog opens at once.
                            showNoYouhui();
                            if (info.CouponPrice > 0) {
                                info_layout.setVisibility(View.VISIBLE);
                                double youhui = info.CouponPrice;
                                if (info.IsTodayRegisterUser) {
                                    // The amount is cast to int, so a CouponPrice of 20.5 reads as
                                    // 20. The wording differs for users who registered today.
                                    quan_num.setText("恭喜获得新用户专属优惠券：" + (int) youhui + "元");
                                } else {
                                    quan_num.setText("恭喜获得老用户专属优惠券：" + (int) youhui + "元");
                                }
                            } else {
                                info_layout.setVisibility(View.GONE);
                            }
                            // Claim dialog opened automatically on load; its submit does the same
                            // work as a tap on info_layout in onClick.
                            new TG2CouponDialog(TG2Activity.this, (int) info.CouponPrice, new TG2CouponDialog.Listener() {
                                @Override
                                public void submit() {
                                    ToastUtils.showToast(TG2Activity.this, "领取优惠券成功", 1000);
                                    info_layout.setVisibility(View.GONE);
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    // Discounted price; for example, SellPrice 99 and CouponPrice
                                    // 20 give "79.00" here and "¥99.00" as the struck-through
                                    // price.
                                    String p = df.format(info.SellPrice - info.CouponPrice);
                                    price.setText("" + p);
                                    line_price.setText("¥" + df.format(info.SellPrice));
                                    double jian = info.CouponPrice;
                                    jian_price.setText("已售" + info.SaleCount + "件");
                                    jian_price_info.setText("已使用：专属优惠券减" + (int) jian + "元");
                                    // Starts the ticker that counts down to the next local
                                    // midnight.
                                    countDownTime();
                                    isGetCoupon = true;
                                    AnimUtil.FlipAnimatorXViewShow(no_youhuiquan_layout, youhuiquan_layout, 400);
                                    // The flag is stored under a key prefixed with
                                    // ExamApplication.subjectParentId, so initView reads it as
                                    // claimed next time and the dialog is not opened again for
                                    // this subject parent.
                                    MySharedPreferences.getMySharedPreferences(TG2Activity.this).
                                            setbooleanValue(ExamApplication.subjectParentId + "isGetCoupon", true);
                                }
                            }).show();
                        }

                        // Called after the lists and texts are set, so the banner adapter sees the
                        // loaded mAdLists.
                        refresh();

                        // Returns to the top once the content has been filled in.
                        scroll_view.smoothScrollTo(0, 0);
                    }
                    break;
            }

        }
    };

    /**
     * Timer that drives the countdown: countDownTime schedules a 10 ms task on it, and onDestroy
     * cancels it.
     */
    private Timer timter = new Timer();
    /**
     * Milliseconds left until midnight, written and decremented on the Timer thread.
     */
    private long countDownTime;

    /**
     * Copies the four time strings computed on the Timer thread into the countdown views, because
     * views may only be changed on the main thread.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    tm1.setText(hourText);
                    tm2.setText(minuteText);
                    tm3.setText(secondText);
                    tm4.setText(millisecondText);
                    break;
            }
        }

        ;
    };

    /**
     * Date-only pattern: formatting the current time and parsing the result back yields today's
     * local midnight, which countDownTime uses as the start of the day.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Progress dialog shown while createForm waits for the server.
     */
    private MyDialog mMyDialog;
    /**
     * True once the coupon is claimed. initView loads it from preferences and the claim callbacks
     * set it; it drives the price display, the buy dialog and the IsUseCoupon order field.
     */
    private boolean isGetCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tg2);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        if (getIntent().hasExtra("SourceType")) {
            SourceType = getIntent().getIntExtra("SourceType", 1);
        }
        initView();
    }

    private void initView() {
        // Reused by createForm for its progress text.
        mMyDialog = new MyDialog(this, R.style.dialog);

        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        // Hidden until mTongGuanHandler receives SUCCESS.
        root_layout.setVisibility(View.GONE);

        //判断是否领取了优惠券
        isGetCoupon = MySharedPreferences.getMySharedPreferences(this).
                getbooleanValue(ExamApplication.subjectParentId + "isGetCoupon", false);

        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        back1 = (ImageView) findViewById(R.id.back1);
        back1.setOnClickListener(this);
        back2 = (ImageView) findViewById(R.id.back2);
        back2.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);

        // The title depends on VersionConfig.getSubjectParent(): 804 gets the 1000-question title,
        // the eight ids listed below get the 200-question title, and any other id gets the
        // 500-question title.
        if (VersionConfig.getSubjectParent() == 804) {
            title.setText("通关必刷1000题");
        } else if (VersionConfig.getSubjectParent() == 8 ||
                VersionConfig.getSubjectParent() == 532 ||
                VersionConfig.getSubjectParent() == 58 ||
                VersionConfig.getSubjectParent() == 435 ||
                VersionConfig.getSubjectParent() == 443 ||
                VersionConfig.getSubjectParent() == 795 ||
                VersionConfig.getSubjectParent() == 515 ||
                VersionConfig.getSubjectParent() == 649) {
            title.setText("通关必刷200题");
        } else {
            title.setText("通关必刷500题");
        }

        pinglun_layout = (LinearLayout) findViewById(R.id.pinglun_layout);
        vip_layout = (RelativeLayout) findViewById(R.id.vip_layout);
        vip_name = (TextView) findViewById(R.id.vip_name);
        // The VIP banner shows only when a subject config exists and privilege 23 maps to a
        // positive VIP level; that level's privilege name becomes the label.
        if (VipUtils.HasSubjectConfig()) {
            final int vipLevelByPrivilege = VipUtils.getVipLevelByPrivilege(23);
            if (vipLevelByPrivilege > 0) {
                vip_layout.setVisibility(View.VISIBLE);
                vip_name.setText(VipUtils.getPrivilegeName(vipLevelByPrivilege));
            } else {
                vip_layout.setVisibility(View.GONE);
            }
        } else {
            vip_layout.setVisibility(View.GONE);
        }

        nav_layout1 = (RelativeLayout) findViewById(R.id.nav_layout1);
        nav_layout1.setOnClickListener(this);
        nav_layout2 = (RelativeLayout) findViewById(R.id.nav_layout2);
        nav_layout2.setOnClickListener(this);
        nav_layout3 = (RelativeLayout) findViewById(R.id.nav_layout3);
        nav_layout3.setOnClickListener(this);
        nav_img1 = (ImageView) findViewById(R.id.nav_img1);
        nav_tv1 = (TextView) findViewById(R.id.nav_tv1);
        nav_img2 = (ImageView) findViewById(R.id.nav_img2);
        nav_tv2 = (TextView) findViewById(R.id.nav_tv2);
        nav_img3 = (ImageView) findViewById(R.id.nav_img3);
        nav_tv3 = (TextView) findViewById(R.id.nav_tv3);

        detail_layout = (RelativeLayout) findViewById(R.id.detail_layout);

        scroll_view = (MyScrollView) findViewById(R.id.scroll_view);
        scroll_view.smoothScrollTo(0, 0);
        // Keeps the sticky title bar and the three section tabs in step with the scroll offset. h2
        // is the same 115 dp offset that the tab clicks in onClick subtract, so a tapped tab lands
        // inside its own range below.
        scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // height is a 271 dp header region, and the title bar fades in across the first
                // height - h2 pixels.
                int height = Utils.dip2px(TG2Activity.this, 271);
                int h2 = Utils.dip2px(TG2Activity.this, 115);
                // At the very top the transparent-header look returns, with no title bar and only
                // the floating back button.
                if (scrollY <= 0) {
                    title_layout.setAlpha(1f);
                    title_layout.setVisibility(View.GONE);
                    back2.setVisibility(View.VISIBLE);
                } else if (scrollY > 0 && scrollY < height - h2) {
                    nav_img1.setVisibility(View.VISIBLE);
                    nav_img2.setVisibility(View.INVISIBLE);
                    nav_img3.setVisibility(View.INVISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#FF5757"));
                    nav_tv2.setTextColor(Color.parseColor("#666666"));
                    nav_tv3.setTextColor(Color.parseColor("#666666"));
                    // Linear fade: for example, with height - h2 = 300 px and scrollY = 75, the
                    // title bar gets alpha 0.25 and back2 gets 0.75.
                    Double f = scrollY * 1.0 / (height - h2);
                    title_layout.setAlpha(f.floatValue());
                    title_layout.setVisibility(View.VISIBLE);
                    Double g = 1.0 - f;
                    back2.setAlpha(g.floatValue());
                } else if (scrollY >= height && scrollY < pinglun_layout.getTop() - h2) {
                    nav_img1.setVisibility(View.VISIBLE);
                    nav_img2.setVisibility(View.INVISIBLE);
                    nav_img3.setVisibility(View.INVISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#FF5757"));
                    nav_tv2.setTextColor(Color.parseColor("#666666"));
                    nav_tv3.setTextColor(Color.parseColor("#666666"));
                    title_layout.setVisibility(View.VISIBLE);
                    title_layout.setAlpha(1f);
                    back2.setVisibility(View.GONE);
                } else if (scrollY >= pinglun_layout.getTop() - h2 && scrollY < detail_layout.getTop() - h2) {
                    nav_img1.setVisibility(View.INVISIBLE);
                    nav_img2.setVisibility(View.VISIBLE);
                    nav_img3.setVisibility(View.INVISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#666666"));
                    nav_tv2.setTextColor(Color.parseColor("#FF5757"));
                    nav_tv3.setTextColor(Color.parseColor("#666666"));
                    title_layout.setVisibility(View.VISIBLE);
                    title_layout.setAlpha(1f);
                    back2.setVisibility(View.GONE);
                } else if (scrollY >= detail_layout.getTop() - h2) {
                    nav_img1.setVisibility(View.INVISIBLE);
                    nav_img2.setVisibility(View.INVISIBLE);
                    nav_img3.setVisibility(View.VISIBLE);
                    nav_tv1.setTextColor(Color.parseColor("#666666"));
                    nav_tv2.setTextColor(Color.parseColor("#666666"));
                    nav_tv3.setTextColor(Color.parseColor("#FF5757"));
                    title_layout.setVisibility(View.VISIBLE);
                    title_layout.setAlpha(1f);
                    back2.setVisibility(View.GONE);
                }
            }
        });

        jian_price = (TextView) findViewById(R.id.jian_price);
        jian_price_info = (TextView) findViewById(R.id.jian_price_info);
        youhuiquan_layout = (RelativeLayout) findViewById(R.id.youhuiquan_layout);
        price = (TextView) findViewById(R.id.price);
        line_price = (TextView) findViewById(R.id.line_price);
        // The original price is drawn struck through next to the discounted one.
        line_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        tm1 = (TextView) findViewById(R.id.tm1);
        tm2 = (TextView) findViewById(R.id.tm2);
        tm3 = (TextView) findViewById(R.id.tm3);
        tm4 = (TextView) findViewById(R.id.tm4);

        no_youhuiquan_layout = (RelativeLayout) findViewById(R.id.no_youhuiquan_layout);
        price2 = (TextView) findViewById(R.id.price2);
        yigou_num = (TextView) findViewById(R.id.yigou_num);
        ping_num = (TextView) findViewById(R.id.ping_num);
        pinglun_more = (LinearLayout) findViewById(R.id.pinglun_more);
        pinglun_more.setOnClickListener(this);

        // Both list adapters read the activity's own lists, which GetTongGuanBiShuaDetail fills
        // later.
        evaluation_listview = (MyListView) findViewById(R.id.evaluation_listview);
        mEvaluationmAdapter = new TG2PingLunAdapter();
        evaluation_listview.setAdapter(mEvaluationmAdapter);

        listview = (MyListView) findViewById(R.id.listview);
        mAdapter = new TG2DetailAdapter();
        listview.setAdapter(mAdapter);

        name = (TextView) findViewById(R.id.name);
        name2 = (TextView) findViewById(R.id.name2);

        listview.setFocusable(false);
        info_layout = (RelativeLayout) findViewById(R.id.info_layout);
        info_layout.setOnClickListener(this);
        quan_num = (TextView) findViewById(R.id.quan_num);
        ll_dots = (LinearLayout) findViewById(R.id.home_dot_ll);
        //广告
        homeHeaderView = (EnableChildSlideFrameLayout) findViewById(R.id.root);

        // Looping stays enabled until refresh knows how many banners there are.
        homeHeaderView.setDisableLoop(false);
        loopViewPager = (LoopViewPager) findViewById(R.id.head_view_pager);
        // This activity scales neighbouring pages through transformPage.
        loopViewPager.setPageTransformer(false, this);
        loopViewPager.setOnPageChangeListener(onPageChangeListener);
        loopViewPager.setOffscreenPageLimit(3);

        vip_btn = (TextView) findViewById(R.id.vip_btn);
        buy_btn = (TextView) findViewById(R.id.buy_btn);
        vip_btn.setOnClickListener(this);
        buy_btn.setOnClickListener(this);


        homeHeaderView.setFocusable(true);
        homeHeaderView.setFocusableInTouchMode(true);
        homeHeaderView.requestFocus();

        // Loads the package detail off the main thread; everything beyond the view setup waits for
        // its SUCCESS message.
        Utils.executeTask(new GetTongGuanBiShuaDetail());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vip_btn:
                // Opens the member page at the VIP level tied to privilege 23. Request code 1638
                // is shared with payment, so RESULT_OK from this page also triggers CheckIsBuy.
                Intent intent1 = new Intent(this, MemberActivityNew.class);
                intent1.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(23));
                intent1.putExtra("source", 65);
                startActivityForResult(intent1, 1638);
                break;
            case R.id.buy_btn:
                // TouristManager decides whether the callback runs; only then is the buy statistic
                // logged and the buy dialog shown.
                TouristManager.onClick(this, 1, 10, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Utils.executeTask(new StatisticRunnable(TG2Activity.this, 200, -1, 3, 1));

                        // The dialog receives info and the coupon flag. Its submit hands back the
                        // chosen subject ids for the order and logs a second statistic.
                        new TG2BuyDialog(TG2Activity.this, info, isGetCoupon, new TG2BuyDialog.Listener() {
                            @Override
                            public void submit(String subjectIds) {
                                createForm(subjectIds);
                                Utils.executeTask(new StatisticRunnable(TG2Activity.this, 200, -1, 4, 1));
                            }
                        }).show();
                    }
                });

                break;
            case R.id.back1:
            case R.id.back2:
                back();
                break;
            case R.id.info_layout:
                // Tapping the claim banner opens the same claim dialog; CouponPrice is cast to
                // int, so 20.5 shows as 20.
                double youhui = info.CouponPrice;
                new TG2CouponDialog(this, (int) youhui, new TG2CouponDialog.Listener() {
                    @Override
                    public void submit() {
                        ToastUtils.showToast(TG2Activity.this, "领取优惠券成功", 1000);
                        info_layout.setVisibility(View.GONE);
                        DecimalFormat df = new DecimalFormat("0.00");
                        String p = df.format(info.SellPrice - info.CouponPrice);
                        price.setText("" + p);
                        line_price.setText("¥" + df.format(info.SellPrice));
                        double jian = info.CouponPrice;
                        jian_price.setText("已售" + info.SaleCount + "件");
                        jian_price_info.setText("已使用：专属优惠券减" + (int) jian + "元");
                        countDownTime();
                        isGetCoupon = true;
                        // Flips from the full-price block to the discounted block over 400 ms.
                        AnimUtil.FlipAnimatorXViewShow(no_youhuiquan_layout, youhuiquan_layout, 400);
                        MySharedPreferences.getMySharedPreferences(TG2Activity.this).
                                setbooleanValue(ExamApplication.subjectParentId + "isGetCoupon", true);
                    }
                }).show();
                break;
            case R.id.pinglun_more:
                Intent intent = new Intent(this, TG2PingLunActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_layout1:
                // The first tab scrolls to the top, and nav1 restores the header look straight
                // away instead of waiting for scroll callbacks.
                scroll_view.smoothScrollTo(0, 0);
                nav1();
                break;
            case R.id.nav_layout2:
                // The scroll target is the section top minus 115 dp, matching the scroll
                // listener's offset, so the same tab stays selected when scrolling stops.
                int y2 = pinglun_layout.getTop() - Utils.dip2px(this, 115);
                scroll_view.smoothScrollTo(0, y2);
                nav2();
                break;
            case R.id.nav_layout3:
                int y3 = detail_layout.getTop() - Utils.dip2px(this, 115);
                scroll_view.smoothScrollTo(0, y3);
                nav3();
                break;
        }

    }

    /**
     * Applies the first-tab state with the header look of the listener's scrollY <= 0 branch.
     */
    private void nav1() {
        nav_img1.setVisibility(View.VISIBLE);
        nav_img2.setVisibility(View.INVISIBLE);
        nav_img3.setVisibility(View.INVISIBLE);
        nav_tv1.setTextColor(Color.parseColor("#FF5757"));
        nav_tv2.setTextColor(Color.parseColor("#666666"));
        nav_tv3.setTextColor(Color.parseColor("#666666"));
        title_layout.setVisibility(View.GONE);
        back2.setVisibility(View.VISIBLE);
    }

    /**
     * Selects the second tab and shows the solid title bar, as the reviews branch of the scroll
     * listener does.
     */
    private void nav2() {
        title_layout.setVisibility(View.VISIBLE);
        nav_img1.setVisibility(View.INVISIBLE);
        nav_img2.setVisibility(View.VISIBLE);
        nav_img3.setVisibility(View.INVISIBLE);
        nav_tv1.setTextColor(Color.parseColor("#666666"));
        nav_tv2.setTextColor(Color.parseColor("#FF5757"));
        nav_tv3.setTextColor(Color.parseColor("#666666"));
        back2.setVisibility(View.GONE);
    }

    /**
     * Selects the third tab, matching the details branch of the scroll listener.
     */
    private void nav3() {
        title_layout.setVisibility(View.VISIBLE);
        nav_img1.setVisibility(View.INVISIBLE);
        nav_img2.setVisibility(View.INVISIBLE);
        nav_img3.setVisibility(View.VISIBLE);
        nav_tv1.setTextColor(Color.parseColor("#666666"));
        nav_tv2.setTextColor(Color.parseColor("#666666"));
        nav_tv3.setTextColor(Color.parseColor("#FF5757"));
        back2.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timter != null)
            timter.cancel();
        if (mTimerHandler != null)
            mTimerHandler.removeCallbacksAndMessages(null);
        releaseAutoScroll();

    }

    /**
     * Shows the discounted block (price after coupon, struck-through original price, sold count
     * and coupon line) and starts the countdown.
     */
    private void showYouhui() {
        youhuiquan_layout.setVisibility(View.VISIBLE);
        no_youhuiquan_layout.setVisibility(View.GONE);

        DecimalFormat df = new DecimalFormat("0.00");
        String p = df.format(info.SellPrice - info.CouponPrice);
        price.setText("" + p);
        line_price.setText("¥" + df.format(info.SellPrice));
        double jian = info.CouponPrice;
        jian_price.setText("已售" + info.SaleCount + "件");
        jian_price_info.setText("已使用：专属优惠券减" + (int) jian + "元");

        countDownTime();
    }

    /**
     * Shows the full-price block; it also runs from the Timer task when the countdown reaches
     * zero.
     */
    private void showNoYouhui() {
        youhuiquan_layout.setVisibility(View.GONE);
        no_youhuiquan_layout.setVisibility(View.VISIBLE);
        DecimalFormat df = new DecimalFormat("0.00");
        price2.setText(df.format(info.SellPrice));
        yigou_num.setText("已售" + info.SaleCount + "件");
    }

    /**
     * Scales pages by their distance from centre, clamped to [0.95, 1]: position 0 gives 1, 0.02
     * gives 0.98, and 0.5 or beyond gives 0.95. Pages outside -2..2 keep their last scale.
     */
    @Override
    public void transformPage(View view, float position) {
        if (-2 <= position && position <= 2) {
            ViewHelper.setScaleX(view, Math.min(Math.max(mMinBannerScale, 1 - Math.abs(position)), 1f));
            ViewHelper.setScaleY(view, Math.min(Math.max(mMinBannerScale, 1 - Math.abs(position)), 1f));
        }
    }

    /**
     * Zero-padded countdown parts, written by the Timer thread and read by mTimerHandler.
     */
    private String hourText;
    private String minuteText;
    private String secondText;
    private String millisecondText;

    /**
     * Computes the time left until the next local midnight and starts a task that runs every 10
     * ms, formats that time and posts it to mTimerHandler.
     */
    private void countDownTime() {
        Date date = new Date();
        long time = date.getTime();
        String strtime = sdf.format(date);
        Date start = null;
        try {
            start = sdf.parse(strtime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Next midnight is today's midnight plus 24 h; for example, at 13:45:30.250 this leaves
        // 36,869,750 ms.
        long end = start.getTime() + 24 * 60 * 60 * 1000;
        countDownTime = end - time;
        // The period is a fixed 10 ms and each run subtracts 10 ms, so the shown time follows the
        // count of runs, not the wall clock.
        timter.schedule(new TimerTask() {
            public void run() {
                if (countDownTime > 0) {
                    //将时间转换为时分秒
                    int hh = (int) (countDownTime / 60 / 60 / 1000);
                    if (hh < 10) {
                        hourText = "0" + hh;
                    } else {
                        hourText = "" + hh;
                    }
                    // Continuing the example: hh = 10, and removing whole hours leaves hy =
                    // 869,750 ms, which gives mm = 14, my = 29,750 and ss = 29.
                    int hy = (int) (countDownTime % (60 * 60 * 1000));
                    int mm = hy / 60 / 1000;
                    if (mm < 10) {
                        minuteText = "0" + mm;
                    } else {
                        minuteText = "" + mm;
                    }
                    int my = hy % (60 * 1000);
                    int ss = my / 1000;
                    if (ss < 10) {
                        secondText = "0" + ss;
                    } else {
                        secondText = "" + ss;
                    }
                    // Hundredths of a second: a 750 ms remainder gives 75, and values below 10 get
                    // a leading zero, so 50 ms shows "05".
                    int oy = my % (1000);
                    int sss = oy / 10;
                    if (sss < 10) {
                        millisecondText = "" + "0" + sss;
                    } else {
                        millisecondText = "" + sss;
                    }
                    // One tick is used up, and the message tells the main thread to show the new
                    // strings.
                    countDownTime -= 10;
                    mTimerHandler.sendEmptyMessage(0);
                } else {
                    //时间结束
                    cancel();
                    // Countdown over: the task cancels itself and the full-price block returns on
                    // the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showNoYouhui();
                        }
                    });
                }
            }
        }, 0, 10);

    }

    /**
     * Banner size set by refresh: the full screen width and 223 dp high.
     */
    private int mMiddleBannerWidth;
    private int mMiddleBannerHeight;

    /**
     * Sizes and configures the banner from mAdLists. No images collapses the pager to 0x0; one
     * shows a single full-width page without loop or auto-slide; two or more enable looping, dots
     * and auto-slide.
     */
    private void refresh() {
        mMiddleBannerWidth = UiUtil.getScreenWidth();
        mMiddleBannerHeight = Utils.dip2px(this, 223);

        if (mAdLists.size() > 0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(this);
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            homeHeaderView.setVisibility(View.VISIBLE);

            addDot1();
            // One image: loop off, no dots (addDot1 adds none for size 1), and any pending
            // auto-slide is removed.
            if (mAdLists.size() == 1) {
                homeHeaderView.setDisableLoop(true);
                ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams);
                releaseAutoScroll();
            } else {
                ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
                layoutParams.width = mMiddleBannerWidth;
                layoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams);
                //解决中间位置
                if (mCurrentItem == 0) {
                    loopViewPager.setCurrentItem(0);
                } else {
                    loopViewPager.setCurrentItem(mCurrentItem);
                }
                homeHeaderView.setDisableLoop(false);
                startAutoScroll();
            }
        } else {
            ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;

            homeHeaderView.setDisableLoop(false);
            loopViewPager.setLayoutParams(layoutParams);
            releaseAutoScroll();
        }
    }

    /**
     * Supplies the banner ImageViews, creating each one once and caching it in views so a page
     * that comes back into the pager reuses it.
     */
    class LoopViewPagerAdapter extends PagerAdapter {

        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .build();

        private ImageLoader imageLoader;

        private Context context;

        /**
         * Cached page views. With more than one ad they are keyed by the position getVirtual maps
         * a pager index to; with a single ad the raw index is the key.
         */
        private SparseArray<ImageView> views;


        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            imageLoader = ImageLoader.getInstance();
            // Initial capacity only; the array grows as pages are cached.
            views = new SparseArray<ImageView>(mAdLists.size() + 2);
        }

        @Override
        public int getCount() {
            return mAdLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int realPosition, Object object) {
            int position = realPosition;
            if (mAdLists.size() != 1) {
                position = LoopPagerAdapterWrapper.getVirtual(realPosition);
            }

            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int realPosition) {
            int position = realPosition;
            int realPos = realPosition;
            if (mAdLists.size() != 1) {
                position = LoopPagerAdapterWrapper.getVirtual(realPosition);
                //真实轮播到的位置
                realPos = LoopPagerAdapterWrapper.getReal(realPosition);
            }


            ImageView imageView = views.get(position);
            // A cached view is added back at index 0 instead of being rebuilt, so its image is not
            // loaded again.
            if (imageView != null) {
                container.addView(imageView, 0);
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageView img = new ImageView(context);
                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                // Loads the image with the shared application loader and the Utils.optionAd
                // options; FIT_XY stretches it to fill the page.
                ExamApplication.imageLoader.displayImage(mAdLists.get(realPos), img, Utils.optionAd);

                views.put(position, img);//缓存imageView
                try {
                    ((ViewPagerModify) container).addView(img, 0);//添加到ViewPager
                } catch (Exception e) {

                }
                imageView = img;
            }
            // The returned view is the page key, which isViewFromObject compares by identity.
            return imageView;
        }

        /**
         * Page state is neither saved nor restored.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }


        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    /**
     * Builds one ImageView dot per banner with the first one selected; size 1 leaves the row
     * empty.
     */
    public void addDot() {
        try {
            ll_dots.removeAllViews();
            int size = mAdLists.size();
            if (size == 1) {

            } else {
                LinearLayout.LayoutParams params;
                for (int i = 0; i < size; i++) {
                    ImageView imageView = new ImageView(this);
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(Utils.dip2px(this, 8), 0, 0, Utils.dip2px(this, 1));
                    imageView.setLayoutParams(params);
                    if (i == 0) {
                        imageView.setBackgroundResource(R.drawable.new_icon_dot_selected);
                    } else {
                        imageView.setBackgroundResource(R.drawable.new_icon_dot_normal);
                    }
                    ll_dots.addView(imageView);
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Builds one bar-shaped TextView per banner, 6.72 x 1.92 dp with a 3 dp left margin, with the
     * first one selected; size 1 leaves the row empty. refresh calls this version, and
     * onPageSelected switches between the same two backgrounds.
     */
    public void addDot1() {
        try {
            ll_dots.removeAllViews();
            int size = mAdLists.size();
            if (size == 1) {

            } else {
                LinearLayout.LayoutParams params;
                for (int i = 0; i < size; i++) {
                    TextView tv = new TextView(this);
                    params = new LinearLayout.LayoutParams(Utils.dip2px(this, 6.72f), Utils.dip2px(this, 1.92f));
                    params.setMargins(Utils.dip2px(this, 3.0f), 0, 0, Utils.dip2px(this, 1.0f));
                    tv.setLayoutParams(params);
                    if (i == 0) {
                        tv.setBackgroundResource(R.drawable.tg2_dolt_bg_select);
                    } else {
                        tv.setBackgroundResource(R.drawable.tg2_dolt_bg_normal);
                    }
                    ll_dots.addView(tv);
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Queues one auto-slide message 3000 ms ahead; the handler then queues the next one itself
     * after each slide.
     */
    private void startAutoScroll() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
        }
    }

    /**
     * Drops every pending message of mHandler, which stops auto-slide.
     */
    private void releaseAutoScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private static final int VIEWPAGER_AUTO_SLIDE = 1001;
    private final static int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case VIEWPAGER_AUTO_SLIDE:
                    // The size check means a message already queued does nothing when only one
                    // banner exists.
                    if (loopViewPager != null && mAdLists != null && mAdLists.size() != 1) {
                        try {
                            int index = loopViewPager.getCurrentRealItem();
                            loopViewPager.setCurrentRealItem(++index);
                            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Keeps the dots and auto-slide in step with the banner pager.
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (ll_dots != null) {
                int childCount = ll_dots.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    if (position == index) {
                        mCurrentItem = index;
                        ll_dots.getChildAt(position).setBackgroundResource(R.drawable.tg2_dolt_bg_select);
                    } else {
                        ll_dots.getChildAt(index).setBackgroundResource(R.drawable.tg2_dolt_bg_normal);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 0:
                    startAutoScroll();
                    break;
                case 1:
                case 2:
                    releaseAutoScroll();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onBackPressed() {
        // Hardware back takes the same path as the on-screen back buttons.
        back();
    }

    /**
     * Set once the exit dialog has been shown, after which the next back press finishes directly.
     */
    private boolean isShowDialog = false;

    /**
     * On the first exit, a user whose subject has a VIP level for privilege 23 but who lacks that
     * privilege sees MemberNewYinDaoDialog, whose close finishes the activity. Every other case
     * finishes at once.
     */
    private void back() {

        if (isShowDialog) {
            finish();
            return;
        }
        if (VipUtils.HasSubjectConfig()) {
            final int vipLevel = VipUtils.getVipLevelByPrivilege(23);
            if (vipLevel > 0 && !VipUtils.hasPrivilege(23)) {
                isShowDialog = true;
                //拦截
                MemberNewYinDaoDialog memberNewYinDaoDialog = new MemberNewYinDaoDialog(this ,
                        23, new MemberNewYinDaoDialog.Listener() {
                    @Override
                    public void close() {
                        finish();
                    }
                });
                memberNewYinDaoDialog.show();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    /**
     * Lists the detail images from mLists, one image per row, reusing rows through the ViewHolder
     * tag.
     */
    class TG2DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_tg2_detail_list, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = mLists.get(position);
            ExamApplication.imageLoader.displayImage(url, holder.img, Utils.optionAd);

            return convertView;
        }

        class ViewHolder {
            ImageView img;
        }

    }

    /**
     * 生成订单
     */
    private void createForm(final String SubjectIds) {
        // The progress dialog stays up until one of the three outcomes below dismisses it.
        mMyDialog.setTextTip("生成订单中");
        mMyDialog.show();
        // The request runs on a worker thread, and each outcome returns to the UI through
        // runOnUiThread.
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The form body is a list of key/value maps: SubjectIds from the buy dialog,
                    // an empty Channel, IsUseCoupon as 1 or 0 from isGetCoupon, and BalanceDeduct
                    // 0.
                    List<HashMap<String, String>> listPost = new ArrayList<HashMap<String, String>>();
                    HashMap<String, String> map1 = new HashMap<String, String>();
                    HashMap<String, String> map2 = new HashMap<String, String>();
                    HashMap<String, String> map3 = new HashMap<String, String>();
                    HashMap<String, String> map4 = new HashMap<String, String>();
                    map1.put("key", "SubjectIds");
                    map1.put("value", SubjectIds);
                    map2.put("key", "Channel");
                    map2.put("value", "");
                    map3.put("key", "IsUseCoupon");
                    if (isGetCoupon) {
                        map3.put("value", "1");
                    } else {
                        map3.put("value", "0");
                    }
                    map4.put("key", "BalanceDeduct");
                    map4.put("value", "0");
                    listPost.add(map1);
                    listPost.add(map2);
                    listPost.add(map3);
                    listPost.add(map4);

                    String urlPath = getOrderInfoURL();
                    // HttpUtil.post sends the maps to the order-confirm URL from resources and
                    // returns the body text parsed below.
                    final String post = HttpUtil.post(urlPath, listPost);
                    JSONObject jobj = new JSONObject(post);
                    // A MsgCode other than 1 is a server refusal, and its Msg text is shown to the
                    // user.
                    if (jobj.getInt("MsgCode") != 1) {
                        final String msg = jobj.getString("Msg");
                        TG2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                MyToast.show(TG2Activity.this, msg, Toast.LENGTH_SHORT);
                            }
                        });

                    } else {
                        // The order fields go into activity fields; the UI runnable below reads
                        // zhifumoney after this thread has written it.
                        ordername = jobj.getString("OrderName");
                        time = jobj.getString("ExpireDesc");
                        duration = jobj.getString("ExpireDate");
                        zhifumoney = jobj.getDouble("OrderPaymentAmount");
                        TG2Activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyDialog.dismiss();
                                // Amounts under 0.0001 count as free, and only the dialog is
                                // dismissed.
                                if (zhifumoney < 0.0001) {//0元购
                                } else {
                                    // The payment screen gets the amount, the raw response, and
                                    // fixed values Channel 200, NoticeId -1 and SourceType 1.
                                    // Request code 1638 routes its result back to
                                    // onActivityResult.
                                    Intent intent = new Intent(TG2Activity.this, SecurePayChoice4Activity.class);
                                    intent.putExtra("Price", zhifumoney);
                                    intent.putExtra("post", post);
                                    intent.putExtra("Channel", 200);
                                    intent.putExtra("NoticeId", -1);
                                    intent.putExtra("SourceType", 1);
                                    startActivityForResult(intent, 1638);
                                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // A network or JSON failure, including a missing field in the success branch,
                    // shows the generic order-failed toast.
                    TG2Activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(TG2Activity.this, "订单生成失败", Toast.LENGTH_SHORT);
                            mMyDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }

            private String getOrderInfoURL() {
                String urlPath = TG2Activity.this.getString(R.string.url_TongGuanBiShuaOrderBatchConfirm);
                return urlPath;
            }
        });

    }

    //支付返回后 统一处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1638, from payment or from the member page,
        // triggers the purchase check.
        if (resultCode == RESULT_OK && requestCode == 1638) {
            Utils.executeTask(new CheckIsBuy());
        }
    }

    /**
     * Last purchase state reported by CheckIsBuy and read by mCheckHandler.
     */
    private boolean IsBuy;
    /**
     * Message 1 carries a fresh IsBuy, and when it is true the detail screen replaces this one.
     * Message 2, sent on error, does nothing.
     */
    private Handler mCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (IsBuy) {
                        Intent intent2 = new Intent(TG2Activity.this, TG2DetailActivity.class);
                        startActivity(intent2);
                        finish();
                    }
                    break;
                case 2:
                    break;
            }

        }
    };

    /**
     * Asks the server whether the package is now bought. MsgCode 1 stores IsBuy and sends message
     * 1; any other code or an exception sends message 2.
     */
    class CheckIsBuy implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_tongguanbishua_CheckIsBuy);

            try {

                HttpDownload download = new HttpDownload(url);
                String downloadContent = download.getContent();
                JSONObject jsonObject = new JSONObject(downloadContent);
                if (jsonObject.optInt("MsgCode") == 1) {
                    // optBoolean yields false when the field is missing, so the user then stays on
                    // this page.
                    IsBuy = jsonObject.optBoolean("IsBuy");
                    mCheckHandler.sendEmptyMessage(1);
                } else {
                    mCheckHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                mCheckHandler.sendEmptyMessage(2);
                e.printStackTrace();
            }

        }

    }

    /**
     * Lists the top reviews, at most two, with avatar, name, stars, text and relative time.
     */
    class TG2PingLunAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEvaluationInfoLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mEvaluationInfoLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_tg2_pinglun_list, null);
                holder.line = convertView.findViewById(R.id.line);
                holder.head_space = convertView.findViewById(R.id.head_space);
                holder.head_icon = (CircleImageView) convertView.findViewById(R.id.head_icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.rating_bar = (RatingBar) convertView.findViewById(R.id.rating_bar);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.time = (TextView) convertView.findViewById(R.id.time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            EvaluationInfo info = mEvaluationInfoLists.get(position);

            // The first row drops its divider and top spacer.
            if (position == 0) {
                holder.line.setVisibility(View.GONE);
                holder.head_space.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
                holder.head_space.setVisibility(View.VISIBLE);
            }

            ExamApplication.imageLoader.displayImage(info.PicUrl, holder.head_icon, Utils.optionshead);

            // An empty or missing user name shows an anonymous label.
            if (TextUtils.isEmpty(info.UserName)) {
                holder.name.setText("匿名用户");
            } else {
                holder.name.setText(info.UserName);
            }

            holder.info.setText(info.Content);
            Double d = info.Stars;
            // Stars are truncated to whole stars, so 4.5 shows as 4.
            holder.rating_bar.setRating(d.intValue());


            // CreateDate is parsed as a local date-time in this pattern; a parse failure leaves
            // date null and the time text untouched.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;
            try {
                date = sdf.parse(info.CreateDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                //将时间转换为时间戳
                long timeStamp = date.getTime();
                // Relative time: under 1 minute shows a just-now label, under 1 hour whole
                // minutes, and under 24 hours whole hours (150 minutes ago shows 2 hours). Under
                // 48 hours shows one day; anything older shows the yyyy-MM-dd date.
                if (System.currentTimeMillis() - timeStamp < 1 * 60 * 1000) {
                    holder.time.setText("刚刚");
                } else if (System.currentTimeMillis() - timeStamp < 60 * 60 * 1000) {
                    holder.time.setText((System.currentTimeMillis() - timeStamp) / 1000 / 60 + "分钟前");
                } else if (System.currentTimeMillis() - timeStamp < 24 * 60 * 60 * 1000) {
                    holder.time.setText((System.currentTimeMillis() - timeStamp) / 1000 / 60 / 60 + "小时前");
                } else if (System.currentTimeMillis() - timeStamp < 2 * 24 * 60 * 60 * 1000) {
                    holder.time.setText("1天前");
                } else {
                    holder.time.setText(sdf2.format(date));
                }
            }


            return convertView;
        }

        class ViewHolder {
            CircleImageView head_icon;
            TextView name;
            TextView info;
            TextView time;
            RatingBar rating_bar;
            View line;
            View head_space;
        }
    }

    /**
     * Downloads the package detail. For users who have not bought it, it copies banners, detail
     * images, reviews and products into info and the activity's lists, then posts SUCCESS. It
     * posts FAILED for a MsgCode other than 1 or any exception.
     */
    class GetTongGuanBiShuaDetail implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetTongGuanBiShuaDetail);

            try {

                HttpDownload download = new HttpDownload(url);
                String downloadContent = download.getContent();
                JSONObject jsonObject = new JSONObject(downloadContent);
                if (jsonObject.optInt("MsgCode") == 1) {
                    // The opt getters return defaults for missing fields (false, 0, an empty
                    // string, or NaN from optDouble), so an absent price becomes NaN.
                    info = new Tg2DetailInfo();
                    info.IsBuy = jsonObject.optBoolean("IsBuy");
                    info.IsVipPrivilege = jsonObject.optBoolean("IsVipPrivilege");
                    info.IsTodayRegisterUser = jsonObject.optBoolean("IsTodayRegisterUser");
                    info.ProductId = jsonObject.optInt("ProductId");
                    info.SubjectParentId = jsonObject.optInt("SubjectParentId");
                    info.SubjectId = jsonObject.optInt("SubjectId");
                    info.Title = jsonObject.optString("Title");
                    info.SubTitle = jsonObject.optString("SubTitle");
                    info.SellPrice = jsonObject.optDouble("SellPrice");
                    info.CouponPrice = jsonObject.optDouble("CouponPrice");
                    info.SaleCount = jsonObject.optInt("SaleCount");
                    info.ExpireMonth = jsonObject.optInt("ExpireMonth");
                    info.BannerImageUrl = jsonObject.optString("BannerImageUrl");

                    info.EvaluationCount = jsonObject.optInt("EvaluationCount");
                    info.EvaluationCountTitle = jsonObject.optString("EvaluationCountTitle");
                    info.IsHasEvaluation = jsonObject.optBoolean("IsHasEvaluation");

                    info.AdImageUrlList = new ArrayList<String>();
                    // Lists are filled only for users who have not bought the package, since the
                    // handler forwards users who have to the detail screen without showing them.
                    if (!info.IsBuy) {

                        JSONArray jsonArray = jsonObject.optJSONArray("AdImageUrlList");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String AdImageUrl = jsonArray.optString(i);
                                info.AdImageUrlList.add(AdImageUrl);

                                // Also appended to mAdLists, which the banner adapter and the dots
                                // read.
                                mAdLists.add(AdImageUrl);
                            }
                        }

                        JSONArray jsonArray1 = jsonObject.optJSONArray("DetailImageUrlList");
                        if (jsonArray1 != null) {
                            info.DetailImageUrlList = new ArrayList<String>();
                            for (int m = 0; m < jsonArray1.length(); m++) {
                                String DetailImageUrl = jsonArray1.optString(m);
                                info.DetailImageUrlList.add(DetailImageUrl);

                                mLists.add(DetailImageUrl);
                            }
                        }

                        info.TopEvaluation = new ArrayList<EvaluationInfo>();
                        JSONArray jsonArray2 = jsonObject.optJSONArray("TopEvaluation");
                        if (jsonArray2 != null) {
                            for (int n = 0; n < jsonArray2.length(); n++) {
                                EvaluationInfo evaluationInfo = new EvaluationInfo();
                                JSONObject EvaluationJSB = jsonArray2.optJSONObject(n);
                                evaluationInfo.EvaluationId = EvaluationJSB.optInt("EvaluationId");
                                evaluationInfo.UserName = EvaluationJSB.optString("UserName");
                                evaluationInfo.UserId = EvaluationJSB.optInt("UserId");
                                evaluationInfo.Stars = EvaluationJSB.optDouble("Stars");
                                evaluationInfo.Content = EvaluationJSB.optString("Content");
                                evaluationInfo.CreateDate = EvaluationJSB.optString("CreateDate");
                                evaluationInfo.PicUrl = EvaluationJSB.optString("PicUrl");
                                info.TopEvaluation.add(evaluationInfo);

                                // Every review goes into info.TopEvaluation, but only the first
                                // two reach the list shown on this page.
                                if (n == 0 || n == 1) {
                                    mEvaluationInfoLists.add(evaluationInfo);
                                }
                            }
                        }

                        info.ProductList = new ArrayList<ProductListInfo>();
                        JSONArray jsonArray3 = jsonObject.optJSONArray("ProductList");
                        if (jsonArray3 != null) {
                            for (int q = 0; q < jsonArray3.length(); q++) {
                                ProductListInfo productListInfo = new ProductListInfo();
                                JSONObject productListJSB = jsonArray3.optJSONObject(q);
                                productListInfo.SubjectParentId = productListJSB.optInt("SubjectParentId");
                                productListInfo.ProductId = productListJSB.optInt("ProductId");
                                productListInfo.SubjectId = productListJSB.optInt("SubjectId");
                                productListInfo.SubjectName = productListJSB.optString("SubjectName");
                                productListInfo.SellPrice = productListJSB.optDouble("SellPrice");
                                productListInfo.CouponPrice = productListJSB.optDouble("CouponPrice");
                                info.ProductList.add(productListInfo);
                            }
                        }


                    }

                    // Sent after every list is filled, so the handler's notifyDataSetChanged calls
                    // see complete data.
                    mTongGuanHandler.sendEmptyMessage(SUCCESS);

                } else {
                    //错误
                    mTongGuanHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mTongGuanHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }

        }

    }

    /**
     * Loaded package detail, null until GetTongGuanBiShuaDetail succeeds. The handler, the buy and
     * claim dialogs and the price views read it.
     */
    private Tg2DetailInfo info;
}
