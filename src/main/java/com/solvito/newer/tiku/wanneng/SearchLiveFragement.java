/*
 * Shows live-course search results as a month-grouped expandable list and lets the user book,
 * cancel, buy or join each course. searchByTargKey or initRefresh starts NearLiveDataRunnable on a
 * background task. That task downloads and parses nested month, day and course JSON and posts the
 * result to mHandler, which copies it into mParentList and mHashMap for NearLiveBaseAdapber to
 * read. Taps on a row or its state icon go through TouristManager and, unless the row offers a
 * purchase, reach onStateClick. onStateClick edits the shared LivePlayInfo in place, may start
 * OrderCurserRunnable to send the booking change, and opens the player through IntentLivePlay.
 * initView must run before initData, because initData attaches the adapter to the list view that
 * initView looks up.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchLiveFragement extends BaseFragment{

    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    private ExpandableListView mExpandableListView;
    /**
     * Group labels (the "month" strings) in server order; every entry must also be a key in
     * mHashMap, since the adapter looks up each group's children by this string.
     */
    private List<String> mParentList;
    /**
     * Maps each month label to its courses in server order; the LivePlayInfo objects here are the
     * same ones the row click handlers change in place.
     */
    private HashMap<String, List<LivePlayInfo>> mHashMap;
    private NearLiveBaseAdapber mNearLiveBaseAdapber;
    private Animation mPanimation;
    private Animation mDanimation;
    /**
     * Page number sent with every search; it starts at 1 and nothing in this class assigns it, so
     * each request asks for the first page.
     */
    private int mCurrentPage = 1;
    /**
     * Last keyword passed to searchByTargKey, kept so that initRefresh and the retry button can
     * repeat the same search.
     */
    public String keyWordstr = "";
    /**
     * what code for a parsed result posted by NearLiveDataRunnable; startWebLive also uses the
     * same value as its request code.
     */
    private final int Success = 273;
    private final int Failed = 546;
    /**
     * Receives results posted from background tasks, so the list and empty/loading views are only
     * changed on this Handler's looper thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    showHideLoading(false);
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                    // The pull-to-refresh spinner is stopped whatever the result, so a failed or
                    // empty search does not leave it spinning.
                    mPullToRefreshExpandableListView.onRefreshComplete();
                    if (hashMap != null) {
                        // initData sets both collections, so this branch is only reached if a
                        // result arrives before initData has run.
                        if (mParentList == null||mHashMap==null) {
                            showHideEmpty(true, "未搜索到相关直播哦~",null);
                            break;
                        }
                        // Old results are cleared first. If the new payload lacks either list, the
                        // group list stays empty and the size check below shows the empty view.
                        mParentList.clear();
                        mHashMap.clear();
                        List<String> parentListCacth = (List<String>) hashMap.get("ParentList");
                        // The adapter reads mParentList and mHashMap from the fields on every
                        // call. Refilling the map here is therefore seen by the list
                        // without creating a new adapter.
                        HashMap<String, List<LivePlayInfo>> hashMapCacth = (HashMap<String, List<LivePlayInfo>>) hashMap.get("HashMap");
                        if ((parentListCacth != null) && (hashMapCacth != null)) {
                            mHashMap.putAll(hashMapCacth);
                            mParentList.addAll(parentListCacth);
                            // Every group is expanded after each load; together with the group
                            // click listener that consumes taps, groups stay open.
                            for (int i = 0; i < mNearLiveBaseAdapber.getGroupCount(); i++) {
                                mExpandableListView.expandGroup(i);
                            }
                        }
                    } else {
                        showHideEmpty(true, "未搜索到相关直播哦~",null);
                    }
                    mNearLiveBaseAdapber.notifyDataSetChanged();
                    // Decides the final view from what is actually held. On the null-payload path
                    // the earlier entries were not cleared, so old results can still be shown.
                    if (mParentList.size() == 0) {
                        showHideEmpty(true, "未搜索到相关直播哦~",null);
                    } else {
                        showContentView(true);
                    }
                    break;
                case Failed:
                    showHideLoading(false);
                    // The retry empty view appears only when nothing is listed; if earlier results
                    // exist they stay visible and the failure is silent.
                    if (mParentList == null||mParentList.size()==0) {
                        showHideEmpty(true, "", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                showHideLoading(true);
                                initRefresh();
                            }
                        });
                    }
                    mPullToRefreshExpandableListView.onRefreshComplete();
                    break;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and passed to setContentView; the returned view
        // comes from the base class, which is why the local view is not returned directly.
        View view = inflater.inflate(R.layout.new_fragment_near_live_list, null);
        setContentView(view);
        initView(view);
        initData();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView(View view) {
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.expandable_listView);
        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
        // Removes the default expand/collapse arrow; groups are kept expanded by the handler, so
        // an arrow would be meaningless.
        mExpandableListView.setGroupIndicator(null);
        // Two separate Animation objects are loaded from the same resource, one for the "+1" badge
        // and one for the "-1" badge, so the two badges do not share one animation instance.
        mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
        mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
    }

    /**
     * Stores the keyword for later retries, shows the loading view and starts the download; the
     * keyword must not be null, because NearLiveDataRunnable calls replaceAll on it in its
     * constructor.
     */
    public void searchByTargKey(String keyWord) {
        keyWordstr = keyWord;
        showHideLoading(true);
        Utils.executeTask(new NearLiveDataRunnable(keyWord,mCurrentPage));
    }

    /**
     * Does nothing before initData has created the adapter. After that it swaps in fresh empty
     * collections; the adapter reads the fields, so it sees them at its next redraw.
     */
    public void initRefresh() {
        if (mNearLiveBaseAdapber != null) {
            showHideLoading(true);
            mParentList = new ArrayList<String>();
            mHashMap = new HashMap<String, List<LivePlayInfo>>();
            Utils.executeTask(new NearLiveDataRunnable(keyWordstr,mCurrentPage));

        }
    }

    private void initData() {
        mParentList = new ArrayList<String>();
        mHashMap = new HashMap<String, List<LivePlayInfo>>();
        mNearLiveBaseAdapber = new NearLiveBaseAdapber();
        mExpandableListView.setAdapter(mNearLiveBaseAdapber);
        // Returning true consumes every group tap, so the user cannot collapse a month.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

    }

    /**
     * Holds the child-row views found once per inflated row; getChildView keeps it as the row's
     * tag and reuses it when the row is recycled.
     */
    class ViewHolder {// 缓存类
        ImageView ImHeadPhoto;//老师头像
        TextView TvSubjectName;//课程名字
        ColorImageView ImPlayState;//课程状态名字
        TextView TvPlayTime;//上课时间
        TextView TvTeacher;//老师名字
        RelativeLayout ReMain;//主布局
        LinearLayout LinOrderNumber;//预约人数总布局
        LinearLayout LinOrderLimit;//预约人数全局
        TextView TvDay;//预约天数
        TextView TvButtom;//下线
        TextView TvTop;//上线
        TextView TvAnimationAdd;//“人数＋1”动画
        TextView TvAnimationDifference;//人数”-1“动画
        TextView TvOrderNumber;//预约人数控件
        TextView TvUpperLimitNumber;
        TextView tv_live_buy;

        TextView TvRemainNumber;
        ImageView ImOrderFull;
    }

    /**
     * 课程状态点击
     *
     * @param viewHolderCahche 缓存类
     * @param livePlayInfo     对象
     */
    private void onStateClick(final ViewHolder viewHolderCahche, final LivePlayInfo livePlayInfo) {
        //未上课－未预约
        if ((livePlayInfo.getPlayState() == 0 )) {
            // Acts on a course according to its play state: 0 not booked, 1 booked, 2 live, 3
            // ended, 5 fully booked. For state 0, the current time picks the action: before the
            // start it books, after the end it marks the course ended, and between the two it
            // joins the live room.
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {
                TouristManager.onClick(getActivity(), 2, 0, true, new ClickListener() {
                    @Override
                    public void onClick() {
                        viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
                            }
                        }, 1000);
                        CustomToast.show(getActivity(), "预约成功");
                        // Booking updates the local counts at once. Example: remaining 1 and
                        // booked 10 become remaining 0 and booked 11.
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
                        livePlayInfo.setIsBooking(1);
                        // A zero limit means no cap, so the course only becomes full (state 5)
                        // when a nonzero limit has been reached. Example: remaining 0 with limit
                        // 50 gives 5; remaining 0 with limit 0 gives 1.
                        if ((livePlayInfo.getRemainBookingNum() <= 0) && (livePlayInfo.getLimitBookingNum() != 0)) {
                            livePlayInfo.setPlayState(5);
                        } else {
                            livePlayInfo.setPlayState(1);
                        }
                        // Flag 0 sends a booking. The local state was already changed above, and
                        // OrderCurserRunnable only logs a success, so the counts shown do not
                        // depend on the reply.
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
                    }
                }, 4);
            } else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                // The course has already ended: it is marked as state 3 and nothing is sent to the
                // server.
                TouristManager.onClick(getActivity(), 2, 0, true, new ClickListener() {
                    @Override
                    public void onClick() {
                        CustomToast.show(getActivity(), "直播已结束,无法为您预约");
                        livePlayInfo.setPlayState(3);
                    }
                }, 4);
            } else {
               boolean tag = true ;
                // The gate flag passed to TouristManager is false while mTotalLiveNum is greater
                // than mLiveNum, and true otherwise.
                if(TouristManager.mTotalLiveNum>TouristManager.mLiveNum){
                    tag = false;
                }
                TouristManager.onClick(getActivity(), 2, 8, tag, new ClickListener() {
                    @Override
                    public void onClick() {
                        // The course is inside its time window, so it is switched to live (state
                        // 2) before the room is opened.
                        livePlayInfo.setPlayState(2);
                        IntentLivePlay(livePlayInfo);
                    }
                }, 4);


            }
        }

        //未上课－已预约
        else if (livePlayInfo.getPlayState() == 1) {
            // A booked paid course (price above 0) cannot be cancelled here; only a free booking
            // is reversed.
            TouristManager.onClick(getActivity(), 2, 0, true, new ClickListener() {
                @Override
                public void onClick() {
                    if (livePlayInfo.getCoursePrice() > 0) {
                        CustomToast.show(getActivity(), "您已预约~");
                    } else {
                        viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                        viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                            }
                        }, 1000);
                        CustomToast.show(getActivity(), "预约已取消");
                        // Cancelling undoes the booking changes. Example: booked 11 and remaining
                        // 0 become 10 and 1, and the state goes back to 0. Flag 1 sends the
                        // cancellation.
                        livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                        livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                        livePlayInfo.setPlayState(0);
                        livePlayInfo.setIsBooking(0);
                        Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                    }
                }
            }, 4);



        }

        //正在上课
        else if (livePlayInfo.getPlayState() == 2) {
           // Same gate flag as in state 0: false while mTotalLiveNum exceeds mLiveNum.
           boolean tag = true;
            if(TouristManager.mTotalLiveNum>TouristManager.mLiveNum){
                tag = false;
            }

            TouristManager.onClick(getActivity(), 2, 8, tag, new ClickListener() {
                @Override
                public void onClick() {
                    // The state may be stale once the end time has passed, so it is corrected to
                    // ended instead of opening the room.
                    if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                        CustomToast.show(getActivity(), "直播已结束");
                        livePlayInfo.setPlayState(3);
                    } else {
                        // An unbooked paid course is offered the booking dialog instead of the
                        // room; a free course, or one already booked, goes straight to
                        // IntentLivePlay.
                        if ((livePlayInfo.getIsBooking() == 0 )&& livePlayInfo.getCoursePrice() > 0) {
                            showCancelDialog(livePlayInfo);
                        } else {
                            IntentLivePlay(livePlayInfo);
                        }
                    }
                }
            }, 4);


        }
        //课程结束
        else if (livePlayInfo.getPlayState() == 3) {
            // An ended course only shows a message; no state or count is changed.
            TouristManager.onClick(getActivity(), 2, 0, true, new ClickListener() {
                @Override
                public void onClick() {
                    CustomToast.show(getActivity(), "直播已结束");
                }
            }, 4);


        //已经预约满员了
        } else if (livePlayInfo.getPlayState() == 5) {
            TouristManager.onClick(getActivity(), 2, 0, true, new ClickListener() {
                @Override
                public void onClick() {
                // From the full state a free booking can still be cancelled, which returns the
                // course to state 0 with one more seat. A paid booking stays, and an unbooked user
                // is told the course is full.
                if(livePlayInfo.getIsBooking() == 1&&livePlayInfo.getCoursePrice()<=0){
                    viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                    viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                    new Handler().postDelayed(new Runnable() {
                        @Override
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
                }else if(livePlayInfo.getIsBooking() == 1){
                    CustomToast.show(getActivity(), "您已预约~");
                }else {
                    CustomToast.show(getActivity(), "预约已满");
                }
                }
            }, 4);


        }

    }

    /**
     * 直播提示是否需要继续预约
     *
     * @param livePlayInfo 对象
     */
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        // Asks an unbooked user of a paid live course whether to book now. The left button does
        // nothing beyond its base behavior; the right button opens the course detail screen.
        new DialogUtils(getActivity(), 2, "您未预约此课程,现在预约马上可观看直播!", new String[]{
                "遗憾错过", "立即观看"}, false, new OnDialogListener(){
            @Override
            public void onLeftButton() {
                super.onLeftButton();
            }

            @Override
            public void onRightButton() {
                super.onRightButton();
                //立即预约
                TouristManager.onClick(getActivity(), 2, 0, new ClickListener() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                        intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                        intent.putExtra("type", 1);
                        intent.putExtra("flag", 3);
                        // Opens the detail screen with the course id as a string, type 1 and flag
                        // 3, the same extras the buy button and row click use.
                        startActivityForResult(intent,273) ;
                    }
                });


            }

        }) ;


    }

    /**
     * Reads mParentList and mHashMap directly, so any change to those fields is shown after
     * notifyDataSetChanged or the next layout pass.
     */
    class NearLiveBaseAdapber extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Group count is the number of month labels; an empty list gives zero groups and the
            // handler then shows the empty view.
            return mParentList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Looks up the month's course list by label. If two groups had the same label, the map
            // keeps only the last list, so both groups would show the same children.
            return mHashMap.get(mParentList.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mParentList.get(groupPosition);
        }

        /**
         * Returns null and getChildId returns 0; getChildView reads the course from mHashMap
         * itself, so nothing here uses these values.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int position, boolean isExpanded, View view, ViewGroup parent) {
            // A recycled group view is reused and only its month text is replaced.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adpter_near_live_group, null);
            }

            TextView tvMonth = (TextView) view.findViewById(R.id.tv_month);
            tvMonth.setText(mParentList.get(position));
            return view;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,final View convertView, ViewGroup parent) {
            final ViewHolder viewHolderCahche;
            //创建缓存类
            View view = null;
            // A new row is inflated and its views are found once into a ViewHolder; a recycled row
            // gets its holder back from the tag.
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.new_adpter_live_near_item, null);
                viewHolderCahche = new ViewHolder();
                viewHolderCahche.ImHeadPhoto = (ImageView) view.findViewById(R.id.ImHeadPhone);
                viewHolderCahche.TvSubjectName = (TextView) view.findViewById(R.id.tv_subject_name);
                viewHolderCahche.TvPlayTime = (TextView) view.findViewById(R.id.tv_play_time);
                viewHolderCahche.ImPlayState = (ColorImageView) view.findViewById(R.id.Im_play_state_name);

                viewHolderCahche.TvTeacher = (TextView) view.findViewById(R.id.tv_teacher);
                viewHolderCahche.ReMain = (RelativeLayout) view.findViewById(R.id.re_main);
                viewHolderCahche.LinOrderNumber = (LinearLayout) view.findViewById(R.id.lin_order_number);
                viewHolderCahche.TvOrderNumber = (TextView) view.findViewById(R.id.tv_order_number);

                viewHolderCahche.TvDay = (TextView) view.findViewById(R.id.tv_near_day);
                viewHolderCahche.TvButtom = (TextView) view.findViewById(R.id.lin_below);
                viewHolderCahche.TvTop = (TextView) view.findViewById(R.id.lin_top);
                //add动画
                viewHolderCahche.TvAnimationAdd = (TextView) view.findViewById(R.id.live_near_animation_add);
                //difference动画
                viewHolderCahche.TvAnimationDifference = (TextView) view.findViewById(R.id.live_near_animation_difference);


                viewHolderCahche.LinOrderLimit = (LinearLayout) view.findViewById(R.id.lin_order_Limit);
                viewHolderCahche.TvRemainNumber = (TextView) view.findViewById(R.id.tv_remain_number);
                viewHolderCahche.TvUpperLimitNumber = (TextView) view.findViewById(R.id.tv_Upper_limit_number);
                viewHolderCahche.ImOrderFull = (ImageView) view.findViewById(R.id.im_order_full);
                viewHolderCahche.tv_live_buy  = (TextView) view.findViewById(R.id.tv_live_buy);

               //缓存
                view.setTag(viewHolderCahche);
            } else {
                view = convertView;
                viewHolderCahche = (ViewHolder) view.getTag();// 取出缓存类
            }
            // Looks up the course by month label and index. Every view below is set again because
            // a recycled row still shows the previous course.
            final LivePlayInfo livePlayInfo = mHashMap.get(mParentList.get(groupPosition)).get(childPosition);
            viewHolderCahche.TvSubjectName.setText(Html.fromHtml(livePlayInfo.getSubjectName()));
            viewHolderCahche.TvPlayTime.setText(livePlayInfo.getPlayTime());
            viewHolderCahche.TvTeacher.setText("主讲：" + livePlayInfo.getTeacherName());
            ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(), viewHolderCahche.ImHeadPhoto, Utils.optionshead);
            viewHolderCahche.TvOrderNumber.setText("" + livePlayInfo.getBookingNum());
            viewHolderCahche.TvDay.setText(livePlayInfo.getOrderDay());
            viewHolderCahche.TvRemainNumber.setText("" + livePlayInfo.getRemainBookingNum());
            viewHolderCahche.TvUpperLimitNumber.setText("" + livePlayInfo.getLimitBookingNum());
            // The price is truncated to a whole number for the label. Example: 9.9 shows as "9元约".
            // A missing price parses as NaN, which casts to 0.
            viewHolderCahche.tv_live_buy.setText((int)livePlayInfo.getCoursePrice()+"元约");


            // Only the first course of each day carries the day text (set in
            // NearLiveDataRunnable), so later courses on the same day hide the day label.
            if (livePlayInfo.getOrderDay().equals("")) {
                viewHolderCahche.TvDay.setVisibility(View.GONE);
            } else {
                viewHolderCahche.TvDay.setVisibility(View.VISIBLE);
            }
          //是否是当月最后一天的课程
            if (livePlayInfo.isLastLine()) {
                viewHolderCahche.TvButtom.setVisibility(View.INVISIBLE);
                viewHolderCahche.TvTop.setVisibility(View.INVISIBLE);
                if(!livePlayInfo.getOrderDay().equals("")&&childPosition!=0){
                    viewHolderCahche.TvTop.setVisibility(View.VISIBLE);
                }
            } else {
                // For other rows, the first row in the month has no line above, and the last row
                // in the month (index equal to size minus one) has no line below.
                if (0 == childPosition) {
                    viewHolderCahche.TvTop.setVisibility(View.INVISIBLE);
                } else {
                    viewHolderCahche.TvTop.setVisibility(View.VISIBLE);
                }
                if ((mHashMap.get(mParentList.get(groupPosition)).size()) == (childPosition + 1)) {
                    viewHolderCahche.TvButtom.setVisibility(View.INVISIBLE);
                } else {
                    viewHolderCahche.TvButtom.setVisibility(View.VISIBLE);
                }
            }
            // Chooses the state icon, the full stamp, and whether the booked count or the
            // remaining/limit counts are shown (IsShowBookingNum 0 shows the booked count). States
            // not listed leave these views as the recycled row last set them.
            switch (livePlayInfo.getPlayState()) {
                //未预约
                case 0:
                    viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_unorder);
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);

                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
                //已预约
                case 1:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_order);
                    break;
                //正在进行
                case 2:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_playing);
                    // The live icon is assumed to resolve to an AnimationDrawable; the cast fails
                    // otherwise, and the animation is started on every bind.
                    AnimationDrawable animation = (AnimationDrawable) viewHolderCahche.ImPlayState.getDrawable();
                    animation.start();
                    break;
                //已结束
                case 3:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_over);
                    break;
                //预约已满
                case 5:
                    viewHolderCahche.ImOrderFull.setVisibility(View.VISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    // A full course shows the booked or unbooked icon according to whether this
                    // user holds one of the seats.
                    if (livePlayInfo.getIsBooking() == 0) {
                        viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_unorder);

                    } else {
                        viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_order);
                    }
                    break;
            }

            //付费课程未预约、且直播未开始也未结束时显示购买按钮
           if ((livePlayInfo.getCoursePrice() > 0) && (livePlayInfo.getIsBooking() == 0)&&(livePlayInfo.getPlayState()!=2)&&(livePlayInfo.getPlayState()!=3)) {
               // A paid, unbooked course that is neither live nor ended shows its price button in
               // place of the state icon; this includes a full course, whose button then only
               // shows a full message.
               viewHolderCahche.tv_live_buy.setVisibility(View.VISIBLE);
               viewHolderCahche.ImPlayState.setVisibility(View.GONE);
            }else {
               viewHolderCahche.tv_live_buy.setVisibility(View.GONE);
               viewHolderCahche.ImPlayState.setVisibility(View.VISIBLE);
            }
            // Listeners are attached again on every bind so that they capture this row's current
            // LivePlayInfo and not the one from the row's previous use.
            viewHolderCahche.tv_live_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TouristManager.onClick(getActivity(), 2, 10, new ClickListener() {
                        @Override
                        public void onClick() {
                            if(livePlayInfo.getPlayState() == 5){
                                CustomToast.show(getActivity(),"预约已满~") ;
                            }else {
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                startActivityForResult(intent,273) ;
                            }

                        }
                    });
                }
            });
            // After onStateClick has run, the list is redrawn so that changed states and counts
            // appear.
            viewHolderCahche.ImPlayState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TouristManager.onClick(getActivity(), 2, 0, true, new ClickListener() {
                        @Override
                        public void onClick() {
                            onStateClick(viewHolderCahche, livePlayInfo);
                            notifyDataSetChanged();
                        }
                    }, 4);

                }
            });
            // The row click uses the same test as the buy button: a purchasable course opens the
            // detail screen, and any other course goes through onStateClick.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((livePlayInfo.getCoursePrice() > 0) && (livePlayInfo.getIsBooking() == 0)&&(livePlayInfo.getPlayState()!=2)&&(livePlayInfo.getPlayState()!=3)) {

                        TouristManager.onClick(getActivity(), 2, 10, new ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);
                                startActivityForResult(intent,273);
                            }
                        });
                    }else {
                        TouristManager.onClick(getActivity(), 2, 0, true, new ClickListener() {
                            @Override
                            public void onClick() {
                                onStateClick(viewHolderCahche, livePlayInfo);
                                notifyDataSetChanged();
                            }
                        }, 4);
                    }

                }
            });
            return view;
        }

        /**
         * Children are not selectable, so taps are handled only by the row's own click listener.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }

    /**
     * Downloads one page of search results off the UI thread and reports them to mHandler as a
     * Success message with a map, or as a Failed message.
     */
    class NearLiveDataRunnable implements Runnable {

        String keyWord ;
        int pageIndex;

        public NearLiveDataRunnable(String keyWordStr,int pageIndexCach){
            // Removes every space, not only the outer ones. Example: "a b c" becomes "abc".
            this.keyWord = keyWordStr.replaceAll(" ","") ;
            this.pageIndex = pageIndexCach;
        }

        @Override
        public void run() {
            // Skipped when the fragment is not attached, since getString needs a context. In that
            // case no message is sent and the loading view stays as it was.
            if (SearchLiveFragement.this.isAdded()) {
                // The keyword and page number fill the placeholders of the url_SearchZhibo string
                // resource.
                String httpUrl = String.format(getString(R.string.url_SearchZhibo),  keyWord.trim(),pageIndex);
                httpUrl = Utils.getURL(httpUrl);

                try {
                    HttpDownload httpDownload = new HttpDownload(httpUrl);
                    String content = httpDownload.getContent();
                    System.out.println("content:"+content);
                    JSONObject jsonObject = new JSONObject(content);
                    // Only S equal to 1 counts as success. A missing S, bad JSON or a network
                    // error throws and ends in the catch below, which reports Failed.
                    int state = jsonObject.getInt("S");
                    if (state == 1) {
                        List<String> parentList = new ArrayList<String>();
                        HashMap<String, List<LivePlayInfo>> hashMapCache = new HashMap<String, List<LivePlayInfo>>();
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        // The JSON has three levels: CourseList of months, each with a DayList of
                        // days, each with its own CourseList of courses. The days are flattened
                        // into one list per month.
                        JSONArray jsonArray = jsonObject.getJSONArray("CourseList");

                        for (int i = 0; i < jsonArray.length(); i++) {// 月份
                            JSONObject jsonObjectFirst = jsonArray.getJSONObject(i);
                            JSONArray jsonArrayMonth = jsonObjectFirst.getJSONArray("DayList");
                            List<LivePlayInfo> livePlayInfoList = new ArrayList<LivePlayInfo>();
                            for (int j = 0; j < jsonArrayMonth.length(); j++) {// 二级日目录
                                //其日期是day

                                JSONObject jsonObjectDay = jsonArrayMonth.getJSONObject(j);
                                JSONArray JSONArrayDay = jsonObjectDay.getJSONArray("CourseList");
                                for (int k = 0; k < JSONArrayDay.length(); k++) {
                                    LivePlayInfo livePlayInfo = new LivePlayInfo();
                                    JSONObject liveJsonObject = JSONArrayDay.getJSONObject(k);
                                    // The day text is stored only on the first course of a day,
                                    // which is how the adapter shows one day label per day.
                                    if (k == 0) {
                                        livePlayInfo.setOrderDay(jsonObjectDay.optString("day"));
                                    }
                                    // Every course of the month's last day gets the last-line
                                    // mark, not only the final course.
                                    if (j == jsonArrayMonth.length() - 1) {
                                        livePlayInfo.setLastLine(true);
                                    }
                                    livePlayInfo.setBookingNum(liveJsonObject.optInt("BookingNum")); //预约个数
                                    // The server times are in seconds and are multiplied by 1000
                                    // so they compare with System.currentTimeMillis. Example: 1000
                                    // becomes 1000000.
                                    livePlayInfo.setDataEndTime(liveJsonObject.optLong("dataEndTime") * 1000);
                                    livePlayInfo.setDataStartTime(liveJsonObject.optLong("dataStartTime") * 1000);
                                    livePlayInfo.setDomain(liveJsonObject.optString("domain"));
                                    livePlayInfo.setJoinpwd(liveJsonObject.optString("JoinPassword"));
                                    livePlayInfo.setLiveUrl(liveJsonObject.optString("CourseUrl"));
                                    livePlayInfo.setNumber(liveJsonObject.optString("RoomNumber"));
                                    livePlayInfo.setPlayState(liveJsonObject.optInt("PlayState"));
                                    livePlayInfo.setPlayTime(liveJsonObject.optString("PlayTime"));
                                    livePlayInfo.setSubjectName(liveJsonObject.optString("CourseTitle"));
                                    livePlayInfo.setTeacherName(liveJsonObject.optString("TeacherName"));
                                    livePlayInfo.setUrlPhoto(liveJsonObject.optString("TeacherUrl"));
                                    livePlayInfo.setCourseID(liveJsonObject.optInt("CourseID"));
                                    livePlayInfo.setShortSlogan(liveJsonObject.optString("ShortTitle"));
                                    livePlayInfo.setLimitBookingNum(liveJsonObject.optInt("LimitBookingNum"));//限制人数
                                    livePlayInfo.setRemainBookingNum(liveJsonObject.optInt("RemainBookingNum"));//剩余人数
                                    livePlayInfo.setIsShowBookingNum(liveJsonObject.optInt("IsShowBookingNum"));//是否显示剩余预约人数 ：0=显示已预约人数
                                    livePlayInfo.setIsBookingJoinRoom(liveJsonObject.optInt("IsBookingJoinRoom"));//要求没预约的不能成功加入教室 //1=要求预约才能加入房间
                                    livePlayInfo.setIsBooking(liveJsonObject.optInt("IsBooking"));
                                    livePlayInfo.setCoursePrice(liveJsonObject.optDouble("CoursePrice"));

                                    //踢出标记，1表示无法进入直播
                                    livePlayInfo.Kickout = liveJsonObject.optInt("Kickout");
                                    livePlayInfoList.add(livePlayInfo);
                                }
                            }
                            parentList.add(jsonObjectFirst.optString("month"));
                            hashMapCache.put(jsonObjectFirst.optString("month"), livePlayInfoList);
                            // Both lists are put in the result inside the loop. With an empty
                            // CourseList the map stays empty, the handler gets null lists, and it
                            // shows the empty view.
                            hashMap.put("ParentList", parentList);
                            hashMap.put("HashMap", hashMapCache);
                        }
                        Message msg = new Message();
                        msg.what = Success;
                        msg.obj = hashMap;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(Failed);
                    }
                } catch (Exception e) {
                    // Any failure, including a missing array key, is reported the same way as a
                    // server refusal.
                    mHandler.sendEmptyMessage(Failed);
                    e.printStackTrace();
                }
            }

        }
    }

    private void IntentLivePlay(LivePlayInfo livePlayInfo) {

        // A Kickout value of 1 blocks entry before any other check.
        if(livePlayInfo.Kickout == 1){
            CustomToast.show(getActivity(), "抱歉，您无法进入本场直播！");
            return;

        }
        // 要求预约才能进入的直播间，未预约时拦截
        if((livePlayInfo.getIsBooking() == 0)&&(livePlayInfo.getIsBookingJoinRoom() == 1)){
            // A course that requires booking to join (IsBookingJoinRoom 1) is refused while the
            // user has not booked it.
            CustomToast.show(getActivity(), "抱歉，你未预约！");
            return ;
        }



        MobclickAgent.onEvent(getActivity(), "V3_live_today_IntentLivePlay");
        // isOpenWebAndroid decides between opening the live page in a WebView and the app's own
        // player, which receives the whole LivePlayInfo as the "liveinfo" extra.
        if (livePlayInfo.isOpenWebAndroid()) {// 网页直播
                startWebLive(livePlayInfo);
        } else {// Android 自己的播放器
            Intent intent = new Intent();
            intent.putExtra("Flag", true);
            intent.putExtra("liveinfo", livePlayInfo);
            intent.setClass(getActivity(), PlayerLiveActivity.class);
            startActivity(intent);
        }
    }

    //网页直播
    private void startWebLive(LivePlayInfo livePlayInfo) {
        String nickName;
        // The nickname falls back to the user name only when it is exactly the empty string.
        nickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }

        // A name that Utils.isPhone1 accepts is masked to its first 3 and last 4 characters.
        // Example: "12345678901" becomes "123****8901". Shorter input makes substring throw, and
        // the name is kept unmasked.
        boolean mobile = Utils.isPhone1(nickName);
        if (mobile) {
            try {
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent();
        intent.putExtra("Type", "Live");
        intent.putExtra("Title", livePlayInfo.getShortSlogan());
        // The display name is appended to the live URL as the nickName query parameter, and the
        // short title becomes the page title.
        intent.putExtra("Url", livePlayInfo.getLiveUrl() + "?nickName=" + nickName);
        intent.setClass(getActivity(), WebviewActivity.class);
        startActivityForResult(intent,Success);

    }

    class OrderCurserRunnable implements Runnable {
        LivePlayInfo livePlayInfo;
        int flag;

        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
            this.livePlayInfo = livePlayInfo;
            this.flag = flag;
        }

        @Override
        public void run() {
            // The booking change is sent only while the fragment is attached, because getString
            // needs a context.
            if (SearchLiveFragement.this.isAdded()) {
                // The course id and the flag fill the url_zhibo_booking resource. Flag 0 is passed
                // when booking and 1 when cancelling.
                String strUrl = String.format(getString(R.string.url_zhibo_booking), livePlayInfo.getCourseID(), flag);
                try {
                    HttpDownload httpDownload = new HttpDownload(strUrl);
                    String content = httpDownload.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    int state = jsonObject.optInt("MsgCode");
                    // A MsgCode of 1 is only logged; other codes and errors change nothing, so the
                    // local counts set in onStateClick stay as they are.
                    if (state == 1) {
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
}
