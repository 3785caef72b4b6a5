/*
 * Shows today's live courses in a list under an auto-rotating ad banner, and lets the user book,
 * cancel, buy or join each course. Two runnables fetch the ad list and the course list and pass
 * the results to Handlers, which rebuild the banner (refresh, addDot) or refill the shared course
 * list and redraw the adapter. Row taps go through OnPlayStateClick, which changes a LivePlayInfo
 * in place, sends a booking request and lets the adapter redraw. Scroll offsets of the list become
 * pixel values for a registered Listener and set the shared LiveFragmentNewStyle.isCanScroll flag;
 * this happens only while the page is visible. Banner auto-slide is a loop of delayed messages on
 * mHandler: a drag pauses it and reaching idle resumes it.
 */
package com.solvito.tiku.newstyle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.AdIntentType;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.tiku.view.loopviewpager.EnableChildSlideFrameLayout;
import com.solvito.tiku.view.loopviewpager.LoopPagerAdapterWrapper;
import com.solvito.tiku.view.loopviewpager.LoopViewPager;
import com.solvito.tiku.view.loopviewpager.ViewPagerModify;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 当前今日直播页
 */
public class TodayFragmentNewStyle extends BaseFragment implements ViewPagerModify.PageTransformer {

    private Animation mPanimation;
    private Animation mDanimation;
    private ListView listView;
    private View mMainView;
    /**
     * Rows shown by LivePlayAdapter; mHandler1 clears and refills this same list object after each
     * successful load.
     */
    private List<LivePlayInfo> mLivePlayInfoList;
    private LivePlayAdapter mLivePlayAdapter;

    /**
     * Milliseconds between banner auto-advances.
     */
    private static final int VIEWPAGER_AUTO_SLIDE_DELAY_TIME = 3000;
    /**
     * Message code for the auto-slide loop on mHandler.
     */
    private static final int VIEWPAGER_AUTO_SLIDE = 1001;
    /**
     * Sizes in dp, turned into pixels with Utils.dip2px before use: height1 is the offset limit
     * used by the scroll logic, and height2 is the banner height that refresh sets.
     */
    private static int height1 = 140;
    private static int height2 = 200;

    private Listener listener;
    private EnableChildSlideFrameLayout homeHeaderView;
    private LoopViewPager loopViewPager;
    private LoopViewPagerAdapter mLoopViewPagerAdapter;
    private ImageView mClose;
    private ArrayList<AdInfo> mAdLists = new ArrayList<AdInfo>();
    private int mMiddleBannerWidth;
    private int mMiddleBannerHeight;
    /**
     * Index of the selected banner dot; onPageSelected writes it and the close button reads it to
     * choose which ad to remove.
     */
    private int mCurrentItem = 0;
    private LinearLayout ll_dots;
    private boolean mIsFrstCreate = false;
    /**
     * Set when the first visible row moves back toward the top; while it is set, row-0 offsets
     * past height1 are not reported.
     */
    private boolean scrollFlag = false;
    /**
     * First visible position from the previous scroll callback, compared with the new one to tell
     * the scroll direction.
     */
    private int lastVisibleItemPosition = 0;

    //广告数据id
    private int mAdId;

    /**
     * When the page becomes visible, reports the list's current offset to the listener and
     * attaches the real scroll listener; when hidden, installs a no-op scroll listener so a
     * background page stops driving isCanScroll and the listener.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (listView != null) {
                View topChildView = listView.getChildAt(0);
                if (topChildView != null) {
                    // Three bands, with height1 at 280 px (density 2): an offset of 0 reports 0
                    // and allows outer scrolling; 1 to 279 reports the offset itself; 280 or more
                    // reports 280. The second value is the height1 pixel value in all three bands.
                    int count = listViewScorllY();
                    if (count == 0) {
                        if (listener != null) {
                            LiveFragmentNewStyle.isCanScroll = true;
                            listener.onChange1(0);
                            listener.onChange2(Utils.dip2px(getActivity(), height1));
                        }
                    } else if (count > 0 && count < Utils.dip2px(getActivity(), height1)) {
                        LiveFragmentNewStyle.isCanScroll = false;
                        if (listener != null) {
                            listener.onChange1(count);
                            listener.onChange2(Utils.dip2px(getActivity(), height1));
                        }
                    } else {
                        LiveFragmentNewStyle.isCanScroll = false;
                        if (listener != null) {
                            listener.onChange1(Utils.dip2px(getActivity(), height1));
                            listener.onChange2(Utils.dip2px(getActivity(), height1));
                        }
                    }
                }
                // Attached again on each visible transition, because the hidden branch replaces it
                // with an empty listener.
                setListViewListener();

            }
        } else {
            if (listView != null) {
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
            }
        }
    }

    private void initMember() {
        // Each animation is loaded separately from the same resource, so the booking and cancel
        // indicators each own an Animation instance.
        mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
        mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);

    }

    /**
     * Estimates the scrolled distance in pixels by assuming every row above the first visible one
     * has that row's height. Example: first visible position 2, row height 100, top -30 gives 30 +
     * 200 = 230. Returns 0 when the list has no laid-out child.
     */
    private int listViewScorllY() {
        View firstChildView = listView.getChildAt(0);
        int count = 0;
        if (firstChildView != null) {
            int position = listView.getFirstVisiblePosition();
            count = -firstChildView.getTop() + (firstChildView.getHeight() * position);
        }
        return count;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset so a recreated view selects the first ad again.
        mCurrentItem = 0;
        // Runs after onCreateView, so the banner and the list exist before either fetch hands
        // results to its Handler.
        Utils.executeTask(new GetAdListRunnable());
        Utils.executeTask(new LiveCourseListRunnable());
    }

    /**
     * listView must be found before initData sets its adapter and before addHeadView adds the
     * header row.
     */
    private void initView() {
        listView = (ListView) mMainView.findViewById(R.id.list);
        initMember();
        initData();
        addHeadView();
        loopViewPager = (LoopViewPager) mMainView.findViewById(R.id.pager_container);
        ll_dots = (LinearLayout) mMainView.findViewById(R.id.home_dot_ll);

        loopViewPager.setPageTransformer(false, this);
        loopViewPager.setOnPageChangeListener(onPageChangeListener);
        // Asks the banner pager to keep four off-screen pages attached on each side.
        loopViewPager.setOffscreenPageLimit(4);
        homeHeaderView = (EnableChildSlideFrameLayout) mMainView.findViewById(R.id.root);
        // Starts with the flag false; refresh sets it true when only one ad remains.
        homeHeaderView.setDisableLoop(false);
        mClose = (ImageView) mMainView.findViewById(R.id.close);

        // Both branches of the mCurrentItem test do the same thing. With one ad, that ad is
        // removed and the banner is hidden. Otherwise the ad at mCurrentItem is removed and
        // refresh rebuilds the adapter and dots. Example: three ads with dot 1 selected; close
        // removes the second ad and two remain.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentItem == 0) {
                    if (mAdLists.size() == 1) {
                        mAdId = mAdLists.get(0).adId;
                        mAdLists.remove(0);
                        homeHeaderView.setVisibility(View.GONE);
                    } else {
                        mAdId = mAdLists.get(mCurrentItem).adId;
                        mAdLists.remove(mCurrentItem);
                        refresh();
                    }
                } else {
                    if (mAdLists.size() == 1) {
                        mAdId = mAdLists.get(0).adId;
                        mAdLists.remove(0);
                        homeHeaderView.setVisibility(View.GONE);
                    } else {
                        mAdId = mAdLists.get(mCurrentItem).adId;
                        mAdLists.remove(mCurrentItem);
                        refresh();
                    }
                }
            }
        });
    }

    /**
     * The backing list is created before the adapter, since getCount reads its size on the first
     * layout.
     */
    private void initData() {
        mLivePlayInfoList = new ArrayList<LivePlayInfo>();
        mLivePlayAdapter = new LivePlayAdapter();
        listView.setAdapter(mLivePlayAdapter);
    }

    /**
     * Turns list scrolling into listener calls. onChange1 carries the header offset, capped at
     * height1, and onChange2 a second pixel value. isCanScroll is set true only while the first
     * row sits exactly at top 0.
     */
    private void setListViewListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0, the header row, is still the first visible row.
                if (firstVisibleItem == 0) {
                    View topChildView = listView.getChildAt(0);
                    if (topChildView != null && topChildView.getTop() == 0) {
                        LiveFragmentNewStyle.isCanScroll = true;
                        Log.e("ListView", "##### 滚动到顶部 #####");
                        if (listener != null) {
                            listener.onChange1(0);
                            scrollFlag = false;
                        }
                    } else {
                        LiveFragmentNewStyle.isCanScroll = false;
                        if (topChildView != null) {
                            int top = topChildView.getTop();
                            // Still within height1 of the top, so the exact offset is reported.
                            // Example at density 2 (height1 = 280 px): top -120 sends
                            // onChange1(120) and onChange2(280).
                            if (top > -Utils.dip2px(getActivity(), height1)) {
                                if (listener != null) {
                                    listener.onChange1(-top);
                                }
                                if (listener != null) {
                                    listener.onChange2(Utils.dip2px(getActivity(), height1));
                                }
                                scrollFlag = false;
                            } else {
                                if (!scrollFlag) {
                                    if (listener != null) {
                                        listener.onChange1(Utils.dip2px(getActivity(), height1));
                                    }
                                    if (listener != null) {
                                        listener.onChange2(-top);
                                    }
                                }
                            }

                        }
                    }
                } else {
                    // The header has scrolled out. Calls happen only when the first visible
                    // position changes, because an equal position skips both direction branches.
                    LiveFragmentNewStyle.isCanScroll = false;
                    // Moving down the list: reports height2 as the second value and clears
                    // scrollFlag.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        if (listener != null) {
                            listener.onChange2(Utils.dip2px(getActivity(), height2));
                        }
                        if (listener != null) {
                            listener.onChange1(Utils.dip2px(getActivity(), height1));
                        }
                        scrollFlag = false;
                    }
                    // Moving back up: reports height1 for both values and sets scrollFlag. Row-0
                    // offsets past height1 are then held back until a downward move or a partial
                    // offset clears the flag.
                    if (firstVisibleItem < lastVisibleItemPosition) {
                        if (listener != null) {
                            listener.onChange2(Utils.dip2px(getActivity(), height1));
                        }
                        if (listener != null) {
                            listener.onChange1(Utils.dip2px(getActivity(), height1));
                        }
                        scrollFlag = true;
                    }
                    //上下边界处理
                    if (firstVisibleItem != lastVisibleItemPosition) {//首个可见项发生变化
                        // Updated only when the position changes; the bottom check below only
                        // writes a log line.
                        lastVisibleItemPosition = firstVisibleItem;
                        int lastCount = firstVisibleItem + visibleItemCount;
                        if (lastCount == totalItemCount) {//如果滚动到最后一行
                            View lastChildView = listView.getChildAt(listView
                                    .getChildCount() - 1);
                            if (lastChildView != null && lastChildView.getBottom() == listView.getHeight()) {//如果最后一行刚好完全显示出来（滑动到最底部）
                                Log.d("ListView", "##### 滚动到底部 ######");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The head layout becomes list position 0, which is why the scroll code treats position 0 as
     * the header.
     */
    private void addHeadView() {
        View mRlHead = LayoutInflater.from(getActivity()).inflate(
                R.layout.head_live_fragment, null);
        listView.addHeaderView(mRlHead);
    }

    /**
     * Inflates without a parent and passes the view to BaseFragment through setContentView; the
     * view returned comes from BaseFragment's own onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_today_newstyle, null);
        setContentView(mMainView);
        initView();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Registered on the banner pager in initView, but applies no transformation.
     */
    @Override
    public void transformPage(View view, float position) {

    }

    /**
     * Binds each LivePlayInfo to a reused row and sets the row's click handlers. Each click ends
     * in the course-detail screen, in OnPlayStateClick or in a toast.
     */
    class LivePlayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLivePlayInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mLivePlayInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they follow the row order, not the course.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder pattern: child views are looked up once per inflated row and stored as
            // the row's tag.
            ViewHolder1 viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.new_adpter_live_play_item_newstyle, null);
                viewHolder = new ViewHolder1();
                viewHolder.ImHeadPhoto = (CircleImageView) convertView.findViewById(R.id.ImHeadPhone);
                viewHolder.TvSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
                viewHolder.TvPlayTime = (TextView) convertView.findViewById(R.id.tv_play_time);
                viewHolder.ImPlayState = (ColorImageView) convertView.findViewById(R.id.Im_play_state_name);
                viewHolder.TvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
                viewHolder.ReMain = (RelativeLayout) convertView.findViewById(R.id.re_main);
                viewHolder.LinOrderNumber = (LinearLayout) convertView.findViewById(R.id.lin_order_number);
                viewHolder.TvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                viewHolder.TvAnimationAdd = (TextView) convertView.findViewById(R.id.live_near_animation_add);
                viewHolder.TvAnimationDifference = (TextView) convertView.findViewById(R.id.live_near_animation_difference);
                viewHolder.LinOrderLimit = (LinearLayout) convertView.findViewById(R.id.lin_order_Limit);
                viewHolder.TvRemainNumber = (TextView) convertView.findViewById(R.id.tv_remain_number);
                viewHolder.TvUpperLimitNumber = (TextView) convertView.findViewById(R.id.tv_Upper_limit_number);
                viewHolder.ImOrderFull = (ImageView) convertView.findViewById(R.id.im_order_full);
                viewHolder.tv_live_buy = (TextView) convertView.findViewById(R.id.tv_live_buy);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder1) convertView.getTag();
            }
            // Final copies so the click listeners below capture the holder and the item bound in
            // this call.
            final ViewHolder1 viewHolderCahche = viewHolder;
            final LivePlayInfo livePlayInfo = mLivePlayInfoList.get(position);
            viewHolder.TvSubjectName.setText(livePlayInfo.getSubjectName());
            viewHolder.TvPlayTime.setText(livePlayInfo.getPlayTime());
            viewHolder.TvTeacher.setText("主讲：" + livePlayInfo.getTeacherName());
            ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(), viewHolder.ImHeadPhoto, Utils.optionshead);
            viewHolder.TvOrderNumber.setText("" + livePlayInfo.getBookingNum());
            viewHolder.TvRemainNumber.setText("" + livePlayInfo.getRemainBookingNum());
            viewHolder.TvUpperLimitNumber.setText("" + livePlayInfo.getLimitBookingNum());
            // The price is cast to int, so 9.9 shows as 9 followed by the suffix.
            viewHolder.tv_live_buy.setText((int) livePlayInfo.getCoursePrice() + "元约");
            // Each handled state sets ImOrderFull, both count rows and the state icon, because a
            // recycled row may still show the previous item's state.
            switch (livePlayInfo.getPlayState()) {
                case 0:
                    //未开始 未预约
                    viewHolder.ImPlayState.setImageRes(R.attr.new_live_unorder);
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    // IsShowBookingNum 0 shows the booked count; any other value shows remaining
                    // and limit instead.
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolder.LinOrderNumber.setVisibility(View.GONE);
                        viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    //未开始 已经预约
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolder.LinOrderNumber.setVisibility(View.GONE);
                        viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    viewHolder.ImPlayState.setImageRes(R.attr.new_live_order);
                    break;
                case 2:
                    //播放中
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolder.LinOrderNumber.setVisibility(View.GONE);
                    viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    viewHolder.ImPlayState.setImageRes(R.attr.new_live_playing);
                    // The playing icon must resolve to an AnimationDrawable, or this cast throws.
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.ImPlayState.getDrawable();
                    animationDrawable.start();
                    break;
                case 3:
                    //播放结束
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolder.LinOrderNumber.setVisibility(View.GONE);
                    viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    viewHolder.ImPlayState.setImageRes(R.attr.new_live_over);
                    break;
                case 5:
                    //未开始 约满
                    viewHolder.ImOrderFull.setVisibility(View.VISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolder.LinOrderNumber.setVisibility(View.GONE);
                        viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    if (livePlayInfo.getIsBooking() == 0) {
                        //未预约
                        viewHolder.ImPlayState.setImageRes(R.attr.new_live_unorder);
                    } else {
                        //已经预约
                        viewHolder.ImPlayState.setImageRes(R.attr.new_live_order);
                    }
                    break;
            }
            // A paid course that is not booked and is neither live nor finished shows the price
            // label in place of the state icon; the row click below uses the same test.
            if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0
                    && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {
                viewHolder.tv_live_buy.setVisibility(View.VISIBLE);
                viewHolder.ImPlayState.setVisibility(View.GONE);
            } else {
                viewHolder.tv_live_buy.setVisibility(View.GONE);
                viewHolder.ImPlayState.setVisibility(View.VISIBLE);
            }
            viewHolder.tv_live_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ClickListener is passed to TouristManager.onClick, which decides when to
                    // call it. Full courses (state 5) get a toast instead of the detail screen.
                    TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            if (livePlayInfo.getPlayState() == 5) {
                                CustomToast.show(getActivity(), "预约已满~");
                            } else {
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                // The result returns to onActivityResult under REQUEST_CODE, where
                                // an OK result reloads the course list.
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        }
                    });

                }
            });
            viewHolder.ImPlayState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged redraws the rows from whatever state OnPlayStateClick
                    // has written by then.
                    OnPlayStateClick(viewHolderCahche, livePlayInfo);
                    notifyDataSetChanged();
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same test as the price label: paid and unbooked courses that are not live or
                    // finished open the detail screen; every other course goes to
                    // OnPlayStateClick.
                    if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0
                            && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {
                        TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                startActivityForResult(intent, REQUEST_CODE);
                            }
                        });
                    } else {
                        OnPlayStateClick(viewHolderCahche, livePlayInfo);
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Child views of one row, found once in getView; TvAnimationAdd and TvAnimationDifference are
     * the short booking and cancel indicators that OnPlayStateClick animates.
     */
    class ViewHolder1 {
        CircleImageView ImHeadPhoto;
        ColorImageView ImPlayState;
        TextView TvTeacher;
        TextView TvSubjectName;
        TextView TvPlayTime;
        RelativeLayout ReMain;
        LinearLayout LinOrderNumber;
        TextView TvOrderNumber;
        TextView TvAnimationAdd;
        TextView TvAnimationDifference;
        LinearLayout LinOrderLimit;
        TextView TvRemainNumber;
        TextView TvUpperLimitNumber;
        ImageView ImOrderFull;
        TextView tv_live_buy;
    }

    ;

    /**
     * Keeps the dots in step with the banner and pauses auto-slide while the pager is dragged or
     * settling.
     */
    ViewPagerModify.OnPageChangeListener onPageChangeListener = new ViewPagerModify.OnPageChangeListener() {

        // position is treated as the real index that matches a dot; mCurrentItem is only updated when
        // that index has a dot, so with a single ad (no dots) it stays unchanged.
        public void onPageSelected(int position) {
            //底部播放点
            if (ll_dots == null) return;
            int count = ll_dots.getChildCount();
            for (int i = 0; i < count; i++) {
                if (position == i) {
                    mCurrentItem = i;
                    ll_dots.getChildAt(position).setBackgroundResource(
                            R.drawable.new_icon_dot_selected);
                } else {
                    ll_dots.getChildAt(i).setBackgroundResource(
                            R.drawable.new_icon_dot_normal);
                }
            }

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        // A drag or a settle removes every pending slide message; reaching idle posts one new
        // message, so the next auto-advance comes 3000 ms after the pager stops.
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                case ViewPager.SCROLL_STATE_SETTLING:
                    releaseAutoScroll();
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    startAutoScroll();
                    break;
            }
        }
    };

    /**
     * Auto-slide loop: each tick moves the real item forward by one and posts the next tick after
     * 3000 ms. With exactly one ad nothing moves. If the pager throws, no next tick is posted.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case VIEWPAGER_AUTO_SLIDE:
                    if (loopViewPager != null && mAdLists != null && mAdLists.size() != 1) {
                        try {
                            int curItem = loopViewPager.getCurrentRealItem();

                            loopViewPager.setCurrentRealItem(++curItem);
                            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE,
                                    VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
                        } catch (Exception e) {

                        }
                    }
                    break;
            }
        }
    };

    /**
     * Removes all messages and callbacks on mHandler, which ends the auto-slide loop.
     */
    private void releaseAutoScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Posts one delayed slide message without removing any that are already queued.
     */
    private void startAutoScroll() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(VIEWPAGER_AUTO_SLIDE, VIEWPAGER_AUTO_SLIDE_DELAY_TIME);
        }
    }

    /**
     * Applies the result of the ad fetch to the banner: Adsuccess rebuilds it and AdFail hides it.
     */
    private Handler mHandlerAd = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Adsuccess:
                    refresh();
                    break;
                case AdFail:
                    //服务器失败,无广告
                    if (homeHeaderView != null) {
                        homeHeaderView.setVisibility(View.GONE);
                    }
                    break;
                case AdsuccessDel:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for mHandlerAd; AdsuccessDel is 273 * 2 = 546 and triggers no action.
     */
    private final int Adsuccess = 273;
    private final int AdFail = 274;
    private final int AdsuccessDel = Adsuccess * 2;

    /**
     * Rebuilds the banner from mAdLists: a new adapter, new dots, and a size and loop mode chosen
     * by the ad count. Returns early when the fragment is detached. One ad fills the width, with
     * the disable-loop flag set, no dots and no auto-slide. Two or more use the screen width, keep
     * mCurrentItem and start auto-slide. None shrinks the pager to 0 x 0.
     */
    private void refresh() {
        if (!isAdded()) {
            return;
        }
        mMiddleBannerWidth = UiUtil.getScreenWidth();
        // Banner height is height2 dp, e.g. 200 dp = 400 px at density 2.
        mMiddleBannerHeight = Utils.dip2px(getActivity(), height2);

        if (mAdLists.size() > 0) {
            // A new adapter each time, so its SparseArray view cache starts empty for the current
            // list.
            mLoopViewPagerAdapter = new LoopViewPagerAdapter(getActivity());
            loopViewPager.setAdapter(mLoopViewPagerAdapter);
            homeHeaderView.setVisibility(View.VISIBLE);

            addDot();

            if (mAdLists.size() == 1) {
                homeHeaderView.setDisableLoop(true);
                ViewGroup.LayoutParams lp = loopViewPager.getLayoutParams();
                lp.width = ViewGroup.LayoutParams.FILL_PARENT;
                lp.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(lp);
                releaseAutoScroll();
            } else {
                ViewGroup.LayoutParams lp = loopViewPager.getLayoutParams();
                lp.width = mMiddleBannerWidth;
                lp.height = mMiddleBannerHeight;
                loopViewPager.setLayoutParams(lp);
                if (mCurrentItem == 0) {
                    loopViewPager.setCurrentItem(0);
                } else {
                    loopViewPager.setCurrentItem(mCurrentItem);
                }
                homeHeaderView.setDisableLoop(false);
                startAutoScroll();
            }
        } else {
            ViewGroup.LayoutParams lp = loopViewPager.getLayoutParams();
            lp.width = 0;
            lp.height = 0;
            homeHeaderView.setDisableLoop(false);
            loopViewPager.setLayoutParams(lp);
            releaseAutoScroll();
        }
    }

    /**
     * Clears and recreates the dots: one per ad, the first shown as selected, each with an 8 dp
     * left and 1 dp bottom margin. Exceptions are caught and leave the dot row as it is.
     */
    public void addDot() {
        try {

            ll_dots.removeAllViews();
            int size = mAdLists.size();
            if (size != 1) {
                for (int i = 0; i < size; i++) {
                    ImageView imgV = new ImageView(getActivity());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(Utils.dip2px(getActivity(), 8), 0, 0,
                            Utils.dip2px(getActivity(), 1));
                    imgV.setLayoutParams(lp);
                    if (i == 0) {
                        imgV.setBackgroundResource(R.drawable.new_icon_dot_selected);
                    } else {
                        imgV.setBackgroundResource(R.drawable.new_icon_dot_normal);
                    }
                    ll_dots.addView(imgV);
                }
            }
        } catch (Exception e) {

        }
    }

    //轮播
    class LoopViewPagerAdapter extends PagerAdapter {
        /**
         * Shows a launcher icon while loading, for an empty URI and on failure; caches on disk,
         * not in memory, with RGB_565 bitmaps.
         */
        private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(com.gensee.rtlib.R.drawable.ic_launcher).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(com.gensee.rtlib.R.drawable.ic_launcher)
                .showImageOnFail(com.gensee.rtlib.R.drawable.ic_launcher).cacheInMemory(false).cacheOnDisk(true).build();
        /**
         * Page views keyed by virtual position; each is created once and added again on later
         * instantiateItem calls. The initial capacity is the ad count plus two.
         */
        private SparseArray<ImageView> views;
        private ImageLoader imageLoader;
        private Context context;

        public LoopViewPagerAdapter(Context context) {
            this.context = context;
            imageLoader = ImageLoader.getInstance();
            views = new SparseArray<>(mAdLists.size() + 2);
        }

        @Override
        public int getCount() {
            // Reports the real ad count; looping positions are mapped through
            // LoopPagerAdapterWrapper.getVirtual and getReal.
            return mAdLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Detaches the cached view for the position but keeps it in views for reuse; with a single
         * ad the position is used directly as the key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int virtual = 0;
            if (mAdLists.size() != 1) {
                virtual = LoopPagerAdapterWrapper.getVirtual(position);
            } else {
                virtual = position;
            }
            container.removeView(views.get(virtual));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int virtual = 0;
            int i = 0;
            if (mAdLists.size() != 1) {
                virtual = LoopPagerAdapterWrapper.getVirtual(position);
                i = LoopPagerAdapterWrapper.getReal(position);
            } else {
                i = position;
                virtual = position;
            }
            ImageView imgV = views.get(virtual);
            if (imgV != null) {
                container.addView(imgV, 0, lp);
            } else {
                imgV = new ImageView(context);
                imgV.setScaleType(ImageView.ScaleType.FIT_XY);
                imgV.setImageResource(R.drawable.bbgg);
                views.put(virtual, imgV);
                try {
                    // The container is cast to ViewPagerModify; if the cast throws, the new view
                    // is still cached and returned but not added.
                    ViewPagerModify viewPagerModify = (ViewPagerModify) container;
                    viewPagerModify.addView(imgV, 0, lp);
                } catch (Exception e) {

                }

                // Captures the real index; the click reads mAdLists when it happens, not when the
                // page is built.
                final int finalVirtual = i;
                imgV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdInfo adInfo = mAdLists.get(finalVirtual);
                        // An ad without a URL does nothing. Type 27 does nothing either. Type 29
                        // calls OnBtnThumbClick on the host, which must be a HomeActivity. Any
                        // other type starts an activity through Utils.startActivityFromAd, with
                        // the account's title and subject added.
                        if (adInfo.adUrl != null && !"".equals(adInfo.adUrl)) {
                            MobclickAgent.onEvent(getActivity(), "V3_Ad_GO");// 广告
                            if (adInfo.adIntentType != 27) {
                                if (adInfo.adIntentType == 29) {
                                    ((HomeActivity) getActivity()).OnBtnThumbClick();
                                } else {
                                    AdIntentType adintent = new AdIntentType();
                                    adintent.adUrl = adInfo.adUrl;
                                    adintent.displayTitle = ExamApplication.getAccountInfo().displayTitle;
                                    adintent.subjectId = ExamApplication.getAccountInfo().subjectId;
                                    adintent.HeadMasterId = adInfo.HeadMasterId;
                                    Utils.startActivityFromAd(getActivity(), adInfo.adIntentType, adintent, -1);
                                }
                            }
                        }
                    }
                });
            }

            return imgV;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null gives the pager no adapter state to restore.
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
     * Set this before the course list loads, because mHandler1 calls onChange3 without a null
     * check.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * onChange1 and onChange2 receive pixel values from the scroll logic; onChange3 is called when
     * a course-list load ends, whether it succeeded or failed.
     */
    public interface Listener {
        public void onChange1(int count);

        public void onChange2(int count);

        public void onChange3();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the slide loop so no tick touches the pager after its views are torn down.
        releaseAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAutoScroll();
    }

    /**
     * Called from OnPlayStateClick on the tenth booking. The left button logs an event and opens
     * SuggestionActivity with a slide-in transition; the right one logs an event and opens the
     * store page.
     */
    public void ShowPraiseDialog() {
        MobclickAgent.onEvent(getActivity(), "V3_thumb_piarse");
        DialogUtils dialogUtils = new DialogUtils(getActivity(),
                2, "约满10节直播课了，帮忙好评呗",
                new String[]{"吐个槽", "必须好评"}, true, new OnDialogListener() {

            @Override
            public void onLeftButton() {
                MobclickAgent.onEvent(getActivity(), "V3_Home_mBtnFeed");
                Intent mIntent = new Intent(getActivity(),
                        SuggestionActivity.class);
                mIntent.putExtra("Suggestion", 1);
                startActivity(mIntent);
                getActivity()
                        .overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation);

            }

            @Override
            public void onRightButton() {
                MobclickAgent.onEvent(getActivity(), "V3_Home_praise");
                // 跳转到应用市场评分
                startPraiseActivity();
            }
        });
        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    private void startPraiseActivity() {
        // Builds a VIEW intent for the app-market details page of this package and opens it in a
        // new task.
        Uri uri = Uri.parse("market://details?id=" + Utils.getPackageName());
        Intent mIntent = new Intent("android.intent.action.VIEW", uri);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    /**
     * Handles a tap on a course according to its play state, with each branch run through
     * TouristManager.onClick. Bookings and cancellations change livePlayInfo locally first and
     * then send the change with OrderCurserRunnable without waiting for the reply. The start and
     * end times are milliseconds (seconds × 1000 at load), compared with System.currentTimeMillis.
     */
    private void OnPlayStateClick(final ViewHolder1 viewHolderCahche,
                                  final LivePlayInfo livePlayInfo) {
        if (livePlayInfo.getPlayState() == 0) {

            // A state-0 course is booked before its start time, marked finished after its end
            // time, and treated as live in between.
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
                TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
                            }
                        }, 1000);
                        MobclickAgent.onEvent(getActivity(), "V3_live_today_order");
                        CustomToast.show(getActivity(), "预约成功");
                        // 判断是否已经弹出过
                        boolean mIsLessonPraiseShow = MySharedPreferences.getMySharedPreferences(
                                getActivity()).getbooleanValue(
                                "mIsLessonPraiseShow", false);

                        // Counts bookings until the tenth, which shows the praise dialog once and
                        // sets the flag that stops counting. Example: a stored 9 becomes 10, so
                        // the dialog opens and 10 is never stored.
                        if (!mIsLessonPraiseShow) {
                            int mLessonFrequency = MySharedPreferences
                                    .getMySharedPreferences(getActivity())
                                    .getIntValue("mLessonFrequency", 0);
                            mLessonFrequency++;
                            if (mLessonFrequency >= 10) {
                                ShowPraiseDialog();
                                MySharedPreferences
                                        .getMySharedPreferences(getActivity())
                                        .setbooleanValue(
                                                "mIsLessonPraiseShow", true);
                            } else {
                                MySharedPreferences
                                        .getMySharedPreferences(getActivity())
                                        .setIntValue("mLessonFrequency",
                                                mLessonFrequency);
                            }
                        }

                        // Local update before the server reply. Example: remaining 1 and limit 30
                        // give remaining 0 and state 5; with a limit of 0 the course never turns
                        // full here.
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);// 剩余预约人数

                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);// 已预约人数
                        livePlayInfo.setIsBooking(1);
                        if (livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0) {
                            livePlayInfo.setPlayState(5);// 约满
                        } else {
                            livePlayInfo.setPlayState(1);// 预约
                        }
                        // Flag 0 is sent after a booking and flag 1 after a cancellation; it goes
                        // into the booking URL.
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));

                    }
                }, 4);
            } else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {// 直播已经结束
                TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        CustomToast.show(getActivity(), "直播已结束,无法为您预约");
                        livePlayInfo.setPlayState(3);
                    }
                }, 4);
            } else {// 正在直播

                // login is true once TouristManager.mLiveNum has reached mTotalLiveNum; it is
                // passed to TouristManager.onClick.
                boolean login = TouristManager.mTotalLiveNum <= TouristManager.mLiveNum;
                TouristManager.onClick(getActivity(), 2, 8, login, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        livePlayInfo.setPlayState(2);
                        IntentLivePlay(livePlayInfo);
                    }
                }, 4);

            }
        } else if (livePlayInfo.getPlayState() == 1) {
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // A paid booking cannot be cancelled here. A free one is undone: both counts
                    // are reversed, the state goes back to 0 and flag 1 is sent.
                    if (livePlayInfo.getCoursePrice() > 0) {
                        CustomToast.show(getActivity(), "您已预约~");
                    } else {
                        viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                            }
                        }, 1000);
                        CustomToast.show(getActivity(), "预约已取消");
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                        livePlayInfo.setPlayState(0);
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    }
                }
            }, 4);

        } else if (livePlayInfo.getPlayState() == 2) {
            boolean login = TouristManager.mTotalLiveNum <= TouristManager.mLiveNum;
            TouristManager.onClick(getActivity(), 2, 8, login, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // A live course past its end time is marked finished, an unbooked paid course
                    // gets the buy prompt, and any other course is joined.
                    if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                        CustomToast.show(getActivity(), "直播已结束");
                        livePlayInfo.setPlayState(3);
                    } else {
                        if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
                            showCancelDialog(livePlayInfo);
                        } else {
                            IntentLivePlay(livePlayInfo);
                        }
                    }
                }
            }, 4);

        } else if (livePlayInfo.getPlayState() == 3) {
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    CustomToast.show(getActivity(), "直播已结束");
                }
            }, 4);
        } else if (livePlayInfo.getPlayState() == 5) {
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // Cancelling from the full state resets to 0 and clears isBooking, as the
                    // cancel in state 1 does.
                    if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
                        viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                            }
                        }, 1000);
                        CustomToast.show(getActivity(), "预约已取消");
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                        livePlayInfo.setPlayState(0);
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    } else if (livePlayInfo.getIsBooking() == 1) {
                        CustomToast.show(getActivity(), "您已预约~");
                    } else {
                        CustomToast.show(getActivity(), "预约已满");
                    }
                }
            }, 4);
        }
    }

    /**
     * Joins a live course. It is blocked when the room requires a booking the user lacks, or when
     * Kickout is 1. Otherwise it opens the web player, or PlayerLiveActivity with the LivePlayInfo
     * as an extra.
     */
    private void IntentLivePlay(LivePlayInfo livePlayInfo) {
        if (livePlayInfo.getIsBooking() == 0
                && livePlayInfo.getIsBookingJoinRoom() == 1) {// 判断是否预定
            CustomToast.show(getActivity(), "抱歉，您未预约！");
        } else {
            MobclickAgent.onEvent(getActivity(), "V3_live_today_IntentLivePlay");
            if (livePlayInfo.Kickout == 1) {
                CustomToast.show(getActivity(), "抱歉，您无法进入本场直播！");
            } else {
                if (livePlayInfo.isOpenWebAndroid()) {
                    startWebLive(livePlayInfo);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("Flag", true);
                    intent.putExtra("liveinfo", livePlayInfo);
                    intent.putExtra("EnterType", 2);
                    intent.setClass(getActivity(),
                            PlayerLiveActivity.class);
                    startActivity(intent);
                }
            }

        }
    }

    /**
     * Used by the course-detail and web-live launches; onActivityResult reloads the list on an OK
     * result with this code.
     */
    private static final int REQUEST_CODE = 273;

    /**
     * WEB直播
     *
     * @param liveinfo
     */
    private void startWebLive(LivePlayInfo liveinfo) {
        // Uses the nickname, or the user name when the nickname is empty.
        String nickname = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickname)) {
            nickname = ExamApplication.getAccountInfo().userName;
        }
        // Names that Utils.isPhone1 accepts are masked, keeping characters 0–2 and 7–10:
        // 12345678901 becomes 123****8901. If substring throws, the exception is caught and the
        // name stays unmasked.
        boolean isPhoneNumber = Utils.isPhone1(nickname);
        if (isPhoneNumber) {
            try {
                nickname = nickname.substring(0, 3) + "****"
                        + nickname.substring(7, 11);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("Type", "Live");
        intent.putExtra("Title", liveinfo.getShortSlogan());
        // The name is appended as it is, as the nickName query parameter.
        intent.putExtra("Url", liveinfo.getLiveUrl() + "?nickName=" + nickname);
        intent.setClass(getActivity(), WebviewActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    protected void refreshBtnState() {

        {
            boolean isHavePlay = false;
            for (int i = 0; i < mLivePlayInfoList.size(); i++) {
                LivePlayInfo mLivePlayInfo = mLivePlayInfoList.get(i);
                if (mLivePlayInfo.getPlayState() != 3 && mLivePlayInfo.getPlayState() != 5) {
                    isHavePlay = true;
                    break;
                }
            }
        }
    }

    /**
     * Prompt for a live, paid course the user has not booked. The right button opens the
     * course-detail screen for a result; the left one only calls the base handler.
     */
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        new DialogUtils(getActivity(), 2,
                "您未预约此课程,现在预约马上可观看直播!", new String[]{"遗憾错过", "立即观看"}, false, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                TouristManager.onClick(getActivity(), 2, 0, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                        intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
                        intent.putExtra("type", 1);
                        intent.putExtra("flag", 3);
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                });
            }
        });
    }

    /**
     * Builds a new footer layout on each call, holding a clickable label. The click compares
     * Utils.getPackageName with two fixed names to choose the host activity type and asks it to
     * show recent live courses.
     */
    private void addFooterView() {
        if (layout != null) {
        }
        layout = new LinearLayout(getActivity());
        ColorTextView layout_footer_view = new ColorTextView(getActivity());
        layout_footer_view.setPadding(20, 25, 20, 25);
        layout_footer_view.setColorResource(R.attr.new_wenzi_zhong);
        layout_footer_view.setGravity(Gravity.CENTER);
        layout_footer_view.setBackResource(R.attr.new_bg_white);
        layout_footer_view.setClickable(true);
        layout_footer_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = Utils.getPackageName();
                if ("wannengku".equalsIgnoreCase(packageName)) {
                    ((WanNengHomeActivity) getActivity()).onLookNearLive();
                } else if ("wantiku".equalsIgnoreCase(packageName)) {
                    ((HomeActivity) getActivity()).onLookNearLive();
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, Utils.dip2px(getActivity(), 10), 0, 0);
        layout.addView(layout_footer_view, lp);
        layout_footer_view.setText("查看近期直播");
        layout_footer_view.setClickable(true);
    }

    private void removeFooterView() {
        if (layout != null) {
        }
    }

    private LinearLayout layout;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == getActivity().RESULT_OK) {
            Log.v("onActivityResult", "Success--onActivityResult--TodayLive");
            // 预约成功之后，刷新列表
            CustomToast.show(getActivity(), "预约成功~");
            Utils.executeTask(new LiveCourseListRunnable());
        }
    }

    /**
     * Reloads only once initData has created the adapter, which happens in onCreateView.
     */
    public void initRefresh() {
        if (mLivePlayAdapter != null) {
            showHideLoading(true);
            Utils.executeTask(new LiveCourseListRunnable());
        }
    }

    /***
     * 刷新filed的dataNull
     */
    public void refreshDataNull() {
        // Reloads only when the last load left bDataCreate set, which mHandler1 does for an empty
        // list or a detached fragment.
        if (bDataCreate) {
            Log.v("refreshDataNull", "TodayLiveFrament :: ");
            initRefresh();
        }
    }

    /***
     * filed ：刷新时,当有缓存数据,本页面不刷新
     */
    private boolean bDataCreate = false;

    /**
     * Run through Utils.executeTask; posts Success with the parsed courses, or Failed, to
     * mHandler1. isAdded is checked first because getString needs an attached fragment. A MsgCode
     * other than 1, or any exception from the request or from parsing, gives Failed.
     */
    class LiveCourseListRunnable implements Runnable {

        @Override
        public void run() {

            if (isAdded()) {
                String url = getString(R.string.url_zhibo_getCourseList);
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String content = httpDownload.getContent();
                    JSONObject jsonObj = new JSONObject(content);
                    if (jsonObj.optInt("MsgCode") == 1) {
                        //代表，数据能够被正确的获取，成功
                        JSONObject jsonObjPush = jsonObj.getJSONObject("ZhiboConfig");
                        // Stores the CompelPush value from ZhiboConfig in
                        // ExamApplication.RapePushLive.
                        ExamApplication.RapePushLive = jsonObjPush.optBoolean("CompelPush");
                        JSONArray couseList = jsonObj.getJSONArray("CourseList");
                        List<LivePlayInfo> livePlayInfoList = new ArrayList<LivePlayInfo>();

                        for (int i = 0; i < couseList.length(); i++) {
                            LivePlayInfo livePlayInfo = new LivePlayInfo();
                            JSONObject jsonLiveInfo = couseList.getJSONObject(i);
                            // OpenWebAndroid is read from the shared config, so every course in
                            // one load gets the same value.
                            livePlayInfo.setOpenWebAndroid(jsonObjPush.optBoolean("OpenWebAndroid"));
                            livePlayInfo.setDefauleShowVideo(jsonLiveInfo.optInt("DefauleShowVideo") == 0 ? false : true);
                            livePlayInfo.setBookingNum(jsonLiveInfo
                                    .optInt("BookingNum"));
                            // Server times are in seconds; × 1000 gives milliseconds, e.g. 60
                            // becomes 60000.
                            livePlayInfo.setDataEndTime(jsonLiveInfo
                                    .optLong("dataEndTime") * 1000);
                            livePlayInfo.setDataStartTime(jsonLiveInfo
                                    .optLong("dataStartTime") * 1000);
                            livePlayInfo.setDomain(jsonLiveInfo
                                    .optString("domain"));
                            livePlayInfo.setJoinpwd(jsonLiveInfo
                                    .optString("JoinPassword"));
                            livePlayInfo.setLiveUrl(jsonLiveInfo
                                    .optString("CourseUrl"));
                            livePlayInfo.setNumber(jsonLiveInfo
                                    .optString("RoomNumber"));
                            livePlayInfo.setPlayState(jsonLiveInfo
                                    .optInt("PlayState"));
                            livePlayInfo.setPlayTime(jsonLiveInfo
                                    .optString("PlayTime"));
                            livePlayInfo.setSubjectName(jsonLiveInfo
                                    .optString("CourseTitle"));
                            livePlayInfo.setTeacherName(jsonLiveInfo
                                    .optString("TeacherName"));
                            livePlayInfo.setUrlPhoto(jsonLiveInfo
                                    .optString("TeacherUrl"));
                            livePlayInfo.setCourseID(jsonLiveInfo
                                    .optInt("CourseID"));
                            livePlayInfo.setShortSlogan(jsonLiveInfo
                                    .optString("ShortTitle"));
                            livePlayInfo.setTeacherId(jsonLiveInfo.optString("TeacherId"));
                            livePlayInfo.setLimitBookingNum(jsonLiveInfo.optInt("LimitBookingNum"));
                            livePlayInfo.setRemainBookingNum(jsonLiveInfo.optInt("RemainBookingNum"));
                            livePlayInfo.setIsShowBookingNum(jsonLiveInfo.optInt("IsShowBookingNum"));
                            livePlayInfo.setIsBookingJoinRoom(jsonLiveInfo.optInt("IsBookingJoinRoom"));
                            livePlayInfo.setIsBooking(jsonLiveInfo.optInt("IsBooking"));
                            livePlayInfo.setCoursePrice(jsonLiveInfo.optDouble("CoursePrice"));
                            livePlayInfo.masterId = jsonLiveInfo.optInt("HeadMasterId");
                            livePlayInfo.Kickout = jsonLiveInfo.optInt("Kickout");//是否踢出课堂
                            livePlayInfoList.add(livePlayInfo);
                        }
                        // The parsed list travels as msg.obj; the shared mLivePlayInfoList is
                        // refilled in the handler.
                        Message msg = new Message();
                        msg.what = Success;
                        msg.obj = livePlayInfoList;
                        mHandler1.sendMessage(msg);
                    } else {
                        mHandler1.sendEmptyMessage(Failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler1.sendEmptyMessage(Failed);
                }
            }
        }
    }

    /**
     * Same numeric value as Adsuccess, but the codes go to different handlers; Failed is 273 * 2 =
     * 546.
     */
    private final int Success = 273;
    private final int Failed = Success * 2;
    /**
     * Applies the result of a course-list load: hides loading, notifies the listener, refills the
     * shared list, then shows the content, a footer or the empty view.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    showHideLoading(false);
                    listener.onChange3();
                    if (mLivePlayInfoList == null) {
                        mLivePlayInfoList = new ArrayList<LivePlayInfo>();
                    }
                    // Cleared and refilled so the field keeps the same list object that
                    // LivePlayAdapter reads.
                    mLivePlayInfoList.clear();
                    mLivePlayInfoList.addAll((Collection<? extends LivePlayInfo>) msg.obj);
                    if (mLivePlayAdapter != null) {
                        mLivePlayAdapter.notifyDataSetChanged();
                        if (mLivePlayInfoList.size() != 0) {
                            bDataCreate = false;
                            showContentView(true);
                            // The footer is built only when every course is finished (state 3);
                            // the first unfinished course ends the scan.
                            boolean bAllFinished = true;
                            for (int i = 0; i < mLivePlayInfoList.size(); i++) {
                                int playState = mLivePlayInfoList.get(i).getPlayState();
                                if (playState != 3) {
                                    bAllFinished = false;
                                    break;
                                }
                            }
                            if (bAllFinished) {
                                addFooterView();
                            } else {
                                removeFooterView();
                            }
                        } else {
                            // An empty list sets bDataCreate so refreshDataNull will reload, and
                            // shows the empty view, whose action opens recent live courses.
                            bDataCreate = true;
                            showHideEmpty(true, "今日无直播", "查看近期直播", new OnFragmentClick() {
                                @Override
                                public void onClick() {
                                    String packageName = Utils.getPackageName();
                                    if ("wannengku".equalsIgnoreCase(packageName)) {
                                        ((WanNengHomeActivity) getActivity()).onLookNearLive();
                                    } else if ("wantiku".equalsIgnoreCase(packageName)) {
                                        ((HomeActivity) getActivity()).onLookNearLive();
                                    }
                                }
                            });
                        }
                        if (isAdded() && mLivePlayInfoList != null) {
                            refreshBtnState();
                        } else {
                            bDataCreate = true;
                        }
                    }
                    break;
                case Failed:
                    showHideLoading(false);
                    listener.onChange3();

                    // On failure, shows an empty view; tapping it shows loading again and restarts
                    // the fetch.
                    showHideEmpty(true, "", new OnFragmentClick() {
                        @Override
                        public void onClick() {
                            showHideLoading(true);
                            Utils.executeTask(new LiveCourseListRunnable());
                        }
                    });
                    break;
            }
        }
    };

    /**
     * 提交预约或取消预约
     */
    class OrderCurserRunnable implements Runnable {
        /**
         * The course to send and the flag: 0 after a booking, 1 after a cancellation.
         */
        LivePlayInfo livePlayInfo;
        int flag;

        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
            this.livePlayInfo = livePlayInfo;
            this.flag = flag;
        }

        @Override
        public void run() {
            // Formats the booking URL with the course id and flag as strings. The local state has
            // already changed by now; the reply only produces a log line when MsgCode is 1.
            if (isAdded()) {
                String urlString = String.format(
                        getString(R.string.url_zhibo_booking), livePlayInfo.getCourseID() + "", flag + "");

                try {
                    HttpDownload httpDownload = new HttpDownload(urlString);
                    String content = httpDownload.getContent();
                    JSONObject jsonObject = new JSONObject(content);

                    if (jsonObject.optInt("MsgCode") == 1) {
                        //代表，数据能够被正确的获取，成功
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Log.v("OrderCurser", "Success");
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /*
     * 获取广告列表
     */
    class GetAdListRunnable implements Runnable {
        public GetAdListRunnable() {
            super();
        }

        /**
         * Fills mAdLists with the ads whose IsDel is 0, then signals Adsuccess if any were kept
         * and AdFail otherwise. A MsgCode other than 1 and any exception also give AdFail; getInt
         * throws when MsgCode is missing, which leads to the catch.
         */
        public void run() {

            if (isAdded()) {
                String urlString = getString(R.string.url_ad_list);
                try {
                    Thread.sleep(100);

                    HttpDownload httpDownload = new HttpDownload(urlString);
                    String content = httpDownload.getContent();
                    JSONObject jsonObject = new JSONObject(content);

                    if (jsonObject.getInt("MsgCode") == 1) {
                        // 加载广告列表成功
                        JSONArray adInfoArray = jsonObject.getJSONArray("AdList");
                        // Cleared before parsing, so an error partway through leaves a partial
                        // list behind, and AdFail then hides the banner.
                        mAdLists.clear();
                        if (adInfoArray != null && adInfoArray.length() != 0) {
                            for (int i = 0; i < adInfoArray.length(); i++) {
                                AdInfo adInfo = new AdInfo();
                                JSONObject jsonObject1 = adInfoArray.getJSONObject(i);
                                adInfo.adId = jsonObject1.optInt("ADId");
                                adInfo.adTitle = jsonObject1.optString("ADTitle");
                                adInfo.isDel = jsonObject1.optInt("IsDel");
                                adInfo.adUrl = jsonObject1.optString("Url");
                                adInfo.adIntentType = jsonObject1.optInt("ADType");
                                adInfo.HeadMasterId = jsonObject1.optInt("HeadMasterId");
                                if (adInfo.isDel == 0) {
                                    mAdLists.add(adInfo);
                                }

                            }
                            if (mAdLists.size() == 0) {
                                mHandlerAd.sendEmptyMessage(AdFail);
                            } else {
                                Message msg = new Message();
                                msg.what = Adsuccess;
                                mHandlerAd.sendMessage(msg);
                            }
                        } else {
                            mHandlerAd.sendEmptyMessage(AdFail);
                        }

                    } else {
                        mHandlerAd.sendEmptyMessage(AdFail);
                    }

                } catch (Exception e) {
                    mHandlerAd.sendEmptyMessage(AdFail);
                    e.printStackTrace();
                }
            }
        }
    }
}
