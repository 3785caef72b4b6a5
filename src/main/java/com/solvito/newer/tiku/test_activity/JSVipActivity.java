/*
 * Shows three swipeable poster templates that a user can share to earn membership days, and builds
 * a shareable image of the chosen poster. onCreate starts three background requests: study
 * statistics, reward day counts and new-invite status. Each writes its fields on a worker thread
 * and then posts to its own main-thread Handler, which updates the screen. The pager is built only
 * after the statistics request answers, because the third template's layout depends on HasDate. A
 * member's tap on the make button loads a mini-program code into the current poster, snapshots
 * that poster into ExamApplication.js_bitmap and opens JSShareActivity; anyone else sees
 * JsVipMemberDialog.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.JsVipMemberDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.CircleBitmapDisplayer;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewHelper;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 分享海报得会员时长
 */
public class JSVipActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPagerModify.PageTransformer {
    /**
     * Pager of poster templates; it gets its adapter only in refresh(), so it stays empty until
     * the statistics request finishes.
     */
    private LoopViewPager loopViewPager;
    private TextView js_date;
    private LinearLayout ll_dots;
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    /**
     * Lower bound for the page scale in transformPage; pages half a width or more from the centre
     * shrink to 86%.
     */
    private float mMinBannerScale = 0.86f;
    /**
     * Template entries added in initView; their count drives the page count, the number of dots
     * and the single-page or looping layout in refresh().
     */
    private ArrayList<Info> mLists = new ArrayList<>();
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    /**
     * Banner size in pixels, computed in refresh() from the screen width.
     */
    private int mMiddleBannerWidth;
    private int mMiddleBannerHeight;
    private TextView dingzhi_btn;
    private RelativeLayout loading_layout;
    /**
     * Page views keyed by the virtual position, so instantiateItem can reuse a view and
     * destroyItem can find it to remove it.
     */
    private SparseArray<View> views;
    /**
     * Page views keyed by the real template index (0 to 2); the click handler reads this with
     * mCurrentItem to find the poster on screen. It is null until refresh() creates the adapter.
     */
    private SparseArray<View> views2;
    /**
     * Index of the selected dot, set in onPageSelected and used as the key into views2.
     */
    private int mCurrentItem = 0;
    /**
     * Reward day counts written by GetVipInviteConfigRunnable on a worker thread and shown by
     * mInviteHandler.
     */
    private int ThreeMonth, SixMonth, OneYear;
    private String DateStr;
    private TextView time1, time2, time3;
    /**
     * Whether the invite record has something new; read by mRedHandler to show or hide the red
     * dot.
     */
    private boolean HasNew;
    /**
     * Set before DataReportHandler gets its message, so refresh() and the adapter already see it
     * and pick layout4 (with statistics) or layout3 for the third template.
     */
    private boolean HasDate = false;
    /**
     * Statistics shown only on the layout4 poster: correct ratio, answer count and study days.
     */
    private double RightRatio;
    private int MyTotalAnswerCount;
    private int DurationDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_js_vip);
        setTitle("分享海报得会员时长");
        setHeadLine(8);
        getTitleView().setTextColor(Color.parseColor("#333333"));
        getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.76f);
        // initView runs before the background tasks start, so the handlers find the pager, the
        // date and day views already bound.
        initView();
        getbtn_right().setText("邀请记录");
        getbtn_right().setTextColor(Color.parseColor("#333333"));
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(JSVipActivity.this, "zhuanjie_haibao_zhizuo_yaoqingJL_clcik");
                // Opening the invite records hides the red dot right away, without waiting for
                // another record request.
                getMsgBg().setVisibility(View.GONE);
                Intent intent = new Intent(JSVipActivity.this, JSYaoQJLActivity.class);
                startActivity(intent);
            }
        });
        getbtn_right().setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(this, "zhuanjie_haibao_zhizuo_exposure");
        // The three requests run at the same time and in no fixed order; only the statistics
        // request leads to refresh(), on success or failure alike.
        Utils.executeTask(new DataReportRunnable());
        Utils.executeTask(new GetVipInviteConfigRunnable());//会员时长数据
        Utils.executeTask(new GetVipInviteRecordRunnable());//是否有红点
    }

    private EnableChildSlideFrameLayout homeHeaderView;

    private void initView() {
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        homeHeaderView = (EnableChildSlideFrameLayout) findViewById(R.id.root);
        homeHeaderView.setDisableLoop(false);
        ll_dots = (LinearLayout) findViewById(R.id.home_dot_ll);
        loopViewPager = (LoopViewPager) findViewById(R.id.head_view_pager);
        // Makes transformPage scale each page as it scrolls.
        loopViewPager.setPageTransformer(false, this);
        loopViewPager.setOnPageChangeListener(onPageChangeListener);   //页面切换时更新指示点
        // A limit of 3 keeps all three templates alive, so a poster's view stays in the caches
        // while the user swipes.
        loopViewPager.setOffscreenPageLimit(3);//预加载页面个数

        // List order matches the real index that instantiateItem uses: 0 gets layout1, 1 gets
        // layout2 and 2 gets the statistics or plain layout.
        Info info_1 = new Info();
        Info info_2 = new Info();
        Info info_3 = new Info();
        info_1.pic = R.drawable.js_yaoqing_img1;
        info_2.pic = R.drawable.js_yaoqing_img2;
        info_3.pic = R.drawable.js_yaoqing_img3;
        mLists.add(info_1);
        mLists.add(info_2);
        mLists.add(info_3);
        dingzhi_btn = (TextView) findViewById(R.id.dingzhi_btn);
        dingzhi_btn.setOnClickListener(this);
        js_date = (TextView) findViewById(R.id.js_date);
        time1 = (TextView) findViewById(R.id.time1);
        time2 = (TextView) findViewById(R.id.time2);
        time3 = (TextView) findViewById(R.id.time3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dingzhi_btn:
                // Only a user with a VIP level above 0 and zero or more remaining days can make a
                // poster; anyone else gets the membership dialog.
                if (ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                    // Does nothing if the pager is not built yet (views2 is null before refresh)
                    // or the current page has not been inflated.
                    if (views2 == null || views2.get(mCurrentItem) == null) {
                        break;
                    }
                    MobclickAgent.onEvent(this, "zhuanjie_haibao_zhizuo_clcik");
                    loading_layout.setVisibility(View.VISIBLE);
                    // The qrcode view of the current poster receives the downloaded code, so it
                    // appears in the snapshot.
                    ImageView iv = views2.get(mCurrentItem).findViewById(R.id.qrcode);
                    int UserAreaId = 0;
                    String shiyedanwei = "0";
                    // The area fields depend on the parent subject id: for 432 the province id is
                    // used, for 715 the string area id. Any other id keeps 0 and "0".
                    if (ExamApplication.subjectParentId == 432) {
                        UserAreaId = ExamApplication.getProvinceID();
                        shiyedanwei = "0";
                    } else if (ExamApplication.subjectParentId == 715) {
                        UserAreaId = 0;
                        shiyedanwei = ExamApplication.getShiYeDWAreID();
                    }
                    // Comma-separated scene fields in a fixed order, ending with a comma; e.g.
                    // parent 432, level 2, subject 5, province 3, user 100 gives
                    // "1,432,2,5,3,0,11,100,".
                    String id = "1," + ExamApplication.subjectParentId + "," + ExamApplication.getSubjectExamLevel() + ","
                            + ExamApplication.getSubjectID() + "," + UserAreaId + "," + shiyedanwei + ",11," + ExamApplication.getAccountInfo().userId + ",";
                    // The query carries the scene string, the target landing page path and a
                    // package id.
                    String img_url = "https://weixin.miniapp.example/api/checkin/GetMinAppCodeImage?scene=" + id + "&page=packageVideo/pages/vipRecommendLandingPage/vipRecommendLandingPage&packageId=1";
                    // Memory and disk caching let a repeated tap with the same scene reuse the
                    // image; CircleBitmapDisplayer shows it clipped to a circle.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .displayer(new CircleBitmapDisplayer())
                            .build();
                    // Failure and cancel hide loading_layout without making a poster.
                    ExamApplication.imageLoader.displayImage(img_url, iv, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            loading_layout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                            // The poster is looked up again when loading ends, using the page that
                            // is current at that moment.
                            View layout = views2.get(mCurrentItem);
                            // The snapshot is drawn while the downloaded code is still in the
                            // qrcode view. It goes into the shared static field before the share
                            // screen starts.
                            ExamApplication.js_bitmap = createBitmap2(layout);
                            Intent intent = new Intent(JSVipActivity.this, JSShareActivity.class);
                            startActivity(intent);
                            ((ImageView) layout.findViewById(R.id.qrcode)).setImageResource(R.drawable.js_vip_qrcode);
                            loading_layout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            loading_layout.setVisibility(View.GONE);
                        }
                    });
                } else {
                    JsVipMemberDialog dialog = new JsVipMemberDialog(this);
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Sets HasNew before posting SUCCESS, so the handler reads the new value. A MsgCode other than
     * 1 or any exception posts FAILED, which hides the red dot.
     */
    class GetVipInviteRecordRunnable implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetVipInviteRecord);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    HasNew = jsonObject.optBoolean("HasNew");
                    mRedHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mRedHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mRedHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts only on success. On failure nothing is sent, and the date and day views keep the text
     * set in the layout.
     */
    class GetVipInviteConfigRunnable implements Runnable {

        @Override
        public void run() {
            String url = getString(R.string.url_GetVipInviteConfig);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    ThreeMonth = jsonObject.optInt("ThreeMonth");
                    SixMonth = jsonObject.optInt("SixMonth");
                    OneYear = jsonObject.optInt("OneYear");
                    DateStr = jsonObject.optString("DateStr");
                    mInviteHandler.sendEmptyMessage(SUCCESS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both outcomes post a message and both lead to refresh(), so the pager is built even without
     * statistics. In that case HasDate is false and the third poster uses layout3.
     */
    class DataReportRunnable implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_data_report);
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int MsgCode = jsonObject.optInt("MsgCode");
                if (MsgCode == 1) {
                    HasDate = true;
                    RightRatio = jsonObject.optDouble("RightRatio");
                    MyTotalAnswerCount = jsonObject.optInt("MyTotalAnswerCount");
                    DurationDay = jsonObject.optInt("DurationDay");
                    DataReportHandler.sendEmptyMessage(SUCCESS);
                } else {
                    HasDate = false;
                    DataReportHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                HasDate = false;
                DataReportHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    private void refresh() {
        // Width is the screen minus 90dp, and height keeps a 270:403 ratio; e.g. a 1080 px screen
        // where 90dp is 270 px gives 810 wide and 810*403/270 = 1209 high.
        mMiddleBannerWidth = UiUtil.getScreenWidth() - Utils.dip2px(this, 90);
        mMiddleBannerHeight = mMiddleBannerWidth * 403 / 270;

        if (mLists.size() > 0) {
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(this);
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            homeHeaderView.setVisibility(View.VISIBLE);
            addDot();
            // One page: looping is turned off and the pager fills the parent's width.
            if (mLists.size() == 1) {
                homeHeaderView.setDisableLoop(true);

                ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                layoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams);
            } else {
                // Several pages: the pager is narrower than the screen, loops, and starts on the
                // first template.
                ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
                layoutParams.width = mMiddleBannerWidth;
                layoutParams.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(layoutParams);
                loopViewPager.setCurrentItem(0);
                homeHeaderView.setDisableLoop(false);
            }
        } else {
            // No templates: the pager collapses to zero size.
            ViewGroup.LayoutParams layoutParams = loopViewPager.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            loopViewPager.setLayoutParams(layoutParams);
            homeHeaderView.setDisableLoop(false);
        }
    }

    /**
     * One template entry holding a drawable resource id.
     */
    class Info {
        int pic;
    }

    class LoopViewPagerAdapter extends PagerAdapter {
        private Context context;

        /**
         * Recreates both caches, so each call to refresh() drops the views inflated before.
         */
        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            views = new SparseArray<>(mLists.size() + 2);
            views2 = new SparseArray<>(mLists.size());
        }

        @Override
        public int getCount() {
            // Returns the real template count; for more than one page, positions are mapped
            // through LoopPagerAdapterWrapper in instantiateItem and destroyItem.
            return mLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With more than one page, the position is mapped to a virtual key for the views cache
            // and to a real index that picks the layout. A single page uses the position directly.
            int virtual = position;
            int real = position;
            if (mLists.size() != 1) {
                virtual = LoopPagerAdapterWrapper.getVirtual(position);
                real = LoopPagerAdapterWrapper.getReal(position);
            }
            // A cached view is added back at index 0 and not inflated again.
            View view = views.get(virtual);
            if (view != null) {
                container.addView(view, 0);
            } else {
                if (real == 0) {
                    view = LayoutInflater.from(JSVipActivity.this).inflate(R.layout.view_js_vip_layout1, null);
                    TextView name = view.findViewById(R.id.name);
                    ImageView qrcode = view.findViewById(R.id.qrcode);
                    CircleImageView head = view.findViewById(R.id.head);
                    // An empty or null nickname leaves the name blank.
                    if (TextUtils.isEmpty(ExamApplication.getAccountInfo().nickName)) {
                        name.setText("");
                    } else {
                        name.setText(ExamApplication.getAccountInfo().nickName);
                    }
                    qrcode.setImageResource(R.drawable.js_vip_qrcode);
                    ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head, Utils.optionshead1);
                } else if (real == 1) {
                    view = LayoutInflater.from(JSVipActivity.this).inflate(R.layout.view_js_vip_layout2, null);
                    TextView name = view.findViewById(R.id.name);
                    ImageView qrcode = view.findViewById(R.id.qrcode);
                    CircleImageView head = view.findViewById(R.id.head);
                    if (TextUtils.isEmpty(ExamApplication.getAccountInfo().nickName)) {
                        name.setText("");
                    } else {
                        name.setText(ExamApplication.getAccountInfo().nickName);
                    }
                    qrcode.setImageResource(R.drawable.js_vip_qrcode);
                    ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head, Utils.optionshead1);
                } else {
                    if (HasDate) {
                        view = LayoutInflater.from(JSVipActivity.this).inflate(R.layout.view_js_vip_layout4, null);
                        TextView name = view.findViewById(R.id.name);
                        ImageView qrcode = view.findViewById(R.id.qrcode);
                        CircleImageView head = view.findViewById(R.id.head);
                        TextView study_day = view.findViewById(R.id.study_day);
                        TextView zuoti_num = view.findViewById(R.id.zuoti_num);
                        TextView rate = view.findViewById(R.id.rate);
                        if (TextUtils.isEmpty(ExamApplication.getAccountInfo().nickName)) {
                            name.setText("");
                        } else {
                            name.setText(ExamApplication.getAccountInfo().nickName);
                        }
                        qrcode.setImageResource(R.drawable.js_vip_qrcode);
                        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head, Utils.optionshead1);
                        // Days and answer count are shown as plain integers. The ratio gets two
                        // decimals, e.g. 72.5 becomes "72.50" and 0.856 becomes "0.86".
                        study_day.setText(DurationDay + "");
                        zuoti_num.setText(MyTotalAnswerCount + "");
                        DecimalFormat df = new DecimalFormat("0.00");
                        rate.setText(df.format(RightRatio) + "");
                    } else {
                        view = LayoutInflater.from(JSVipActivity.this).inflate(R.layout.view_js_vip_layout3, null);
                        TextView name = view.findViewById(R.id.name);
                        ImageView qrcode = view.findViewById(R.id.qrcode);
                        CircleImageView head = view.findViewById(R.id.head);
                        if (TextUtils.isEmpty(ExamApplication.getAccountInfo().nickName)) {
                            name.setText("");
                        } else {
                            name.setText(ExamApplication.getAccountInfo().nickName);
                        }
                        qrcode.setImageResource(R.drawable.js_vip_qrcode);
                        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head, Utils.optionshead1);
                    }
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);

                // Several virtual keys can map to the same real index; views2 keeps the view put
                // last for that index.
                views.put(virtual, view);
                views2.put(real, view);
                // If the container is not a ViewPagerModify, the cast throws, the exception is
                // ignored and the view is returned without being added here.
                try {
                    ViewPagerModify pagerContainer = (ViewPagerModify) container;
                    pagerContainer.addView(view, 0);
                } catch (Exception e) {

                }
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view but keeps it in views, so a later instantiateItem for the same
            // virtual key adds it back.
            int virtual = position;
            if (mLists.size() != 1) {
                virtual = LoopPagerAdapterWrapper.getVirtual(position);
            }
            container.removeView(views.get(virtual));
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Returning null means the pager keeps no adapter state across recreation.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(View container) {
        }
    }


    /**
     * 页面监听器
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // The selected dot grows to 7.68dp with the selected drawable, and the others shrink to
        // 5.76dp. mCurrentItem changes only when a dot index matches the position, so with no dots
        // it stays 0.
        @Override
        public void onPageSelected(int position) {
            if (ll_dots != null) {
                int count = ll_dots.getChildCount();
                for (int i = 0; i < count; i++) {
                    if (position == i) {
                        mCurrentItem = i;
                        ImageView iv = (ImageView) ll_dots.getChildAt(i);
                        iv.setBackgroundResource(R.drawable.js_vip_share_dolt_s1);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(JSVipActivity.this, 7.68f), Utils.dip2px(JSVipActivity.this, 7.68f));
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        params.setMargins(Utils.dip2px(JSVipActivity.this, 3), 0, Utils.dip2px(JSVipActivity.this, 3), 0);
                        iv.setLayoutParams(params);
                    } else {
                        ImageView iv = (ImageView) ll_dots.getChildAt(i);
                        iv.setBackgroundResource(R.drawable.js_vip_share_dolt_n1);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(JSVipActivity.this, 5.76f), Utils.dip2px(JSVipActivity.this, 5.76f));
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        params.setMargins(Utils.dip2px(JSVipActivity.this, 3), 0, Utils.dip2px(JSVipActivity.this, 3), 0);
                        iv.setLayoutParams(params);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int mCurrentScrollState) {
            // All scroll states are ignored; dots update only through onPageSelected.
            switch (mCurrentScrollState) {
                case ViewPager.SCROLL_STATE_IDLE:
                    break;

                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;

                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };

    /**
     * 添加点
     */
    public void addDot() {
        try {
            // Old dots are cleared first, so calling refresh() again does not add a second set.
            ll_dots.removeAllViews();
            int count = mLists.size();
            // A single template gets no dots. Otherwise the first dot starts selected, matching
            // setCurrentItem(0) in refresh().
            if (count != 1) {
                for (int i = 0; i < count; i++) {
                    ImageView iv = new ImageView(JSVipActivity.this);
                    if (i == 0) {
                        iv.setBackgroundResource(R.drawable.js_vip_share_dolt_s1);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(JSVipActivity.this, 7.68f), Utils.dip2px(JSVipActivity.this, 7.68f));
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        params.setMargins(Utils.dip2px(JSVipActivity.this, 3), 0, Utils.dip2px(JSVipActivity.this, 3), 0);
                        iv.setLayoutParams(params);
                    } else if (i == 1) {
                        iv.setBackgroundResource(R.drawable.js_vip_share_dolt_n1);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(JSVipActivity.this, 5.76f), Utils.dip2px(JSVipActivity.this, 5.76f));
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        params.setMargins(Utils.dip2px(JSVipActivity.this, 3), 0, Utils.dip2px(JSVipActivity.this, 3), 0);
                        iv.setLayoutParams(params);
                    } else {
                        iv.setBackgroundResource(R.drawable.js_vip_share_dolt_n1);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(JSVipActivity.this, 5.76f), Utils.dip2px(JSVipActivity.this, 5.76f));
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        params.setMargins(Utils.dip2px(JSVipActivity.this, 3), 0, Utils.dip2px(JSVipActivity.this, 3), 0);
                        iv.setLayoutParams(params);
                    }
                    ll_dots.addView(iv);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void transformPage(View view, float position) {
        // Pages more than two widths from the centre keep whatever scale they had.
        if (position < -2 || position > 2) {
            return;
        }

        // [-2,2]
        ViewHelper.setScaleX(view, Math.min(Math.max(mMinBannerScale, 1 - Math.abs(position)), 1));
        // Y uses the same clamp as X, so pages scale evenly: scale = clamp(1 - |position|, 0.86,
        // 1). For example 0 gives 1, 0.1 gives 0.9, and 0.5 or -1 gives 0.86.
        ViewHelper.setScaleY(view, Math.min(Math.max(mMinBannerScale, 1 - Math.abs(position)), 1));
    }

    /**
     * Success and failure both call refresh(); HasDate, set before the message, decides the third
     * poster's layout.
     */
    private Handler DataReportHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    refresh();
                    break;
                case FAILED:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shows the date text and each day count with the "天" suffix, e.g. 30 becomes "30天".
     */
    private Handler mInviteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    js_date.setText(DateStr);
                    time1.setText(ThreeMonth + "天");
                    time2.setText(SixMonth + "天");
                    time3.setText(OneYear + "天");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * On success the red dot follows HasNew; on failure it is hidden.
     */
    private Handler mRedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    if (HasNew) {
                        getMsgBg().setVisibility(View.VISIBLE);
                    } else {
                        getMsgBg().setVisibility(View.GONE);
                    }
                    break;
                case FAILED:
                    getMsgBg().setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending invite-config messages are removed when the screen is destroyed.
        if (mInviteHandler != null) {
            mInviteHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current laid-out size, 4 bytes per pixel;
     * e.g. 810 by 1209 takes about 3.9 MB. The view must already be laid out, because
     * Bitmap.createBitmap throws for a zero width or height. The transparent fill leaves areas the
     * view does not paint transparent.
     */
    public Bitmap createBitmap2(View v) {
        Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas c = new android.graphics.Canvas(bmp);
        c.drawColor(android.graphics.Color.TRANSPARENT);
        v.draw(c);
        return bmp;
    }
}
