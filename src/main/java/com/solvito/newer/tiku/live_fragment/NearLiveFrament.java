/*
 * Shows upcoming live courses in a pull-to-refresh expandable list, grouped by month, and lets the
 * user book, cancel, buy or open each course. NearLiveDataRunnable downloads and parses the
 * schedule and hands a month list and a month-to-courses map to mHandler. mHandler copies them
 * into mParentList and mHashMap, the two fields NearLiveBaseAdapber reads on every call. Taps on a
 * row or its state icon pass through TouristManager to onStateClick, which changes the
 * LivePlayInfo in memory and starts OrderCurserRunnable; the adapter is then notified so the row
 * rebinds. initData must run before initRefresh, because initRefresh does nothing until the
 * adapter exists.
 */
package com.solvito.newer.tiku.live_fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.SubscribeActivity;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearLiveFrament extends BaseFragment {
    private ExpandableListView mExpandableListView;
    private NearLiveBaseAdapber mNearLiveBaseAdapber;
    private List<String> mParentList;/*  月份List  */
    /**
     * Keyed by the month strings held in mParentList. The adapter expects every entry of
     * mParentList to have a list here, so mHandler always fills both together.
     */
    private HashMap<String, List<LivePlayInfo>> mHashMap;
    /**
     * Loaded from the same animation resource as mDanimation but as a separate instance, so the
     * booking animation and the cancel animation do not share one Animation object.
     */
    private Animation mPanimation;
    private Animation mDanimation;
    /**
     * Root view inflated in onCreateView; initView finds its children through it, so it must be
     * set before initView runs.
     */
    private View view;
    private PermissionsChecker mChecker;
    private PullToRefreshExpandableListView mPullToRefreshExpandableListView;
    /**
     * Made visible when a successful load yields no usable month data, and hidden again once data
     * arrives.
     */
    private TextView mTvLiveNo;
    /**
     * True only after a successful load returned no months. refreshDataNull checks it so a reload
     * happens only when the list is known to be empty.
     */
    private boolean bDataCreate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and handed to setContentView of BaseFragment; the view
        // returned below is the one BaseFragment.onCreateView produces.
        view = inflater.inflate(R.layout.new_fragment_near_live_list, null);
        setContentView(view);
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        mChecker = new PermissionsChecker(getActivity());
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.expandable_listView);
        // The pull-to-refresh widget wraps the real ExpandableListView. The adapter, the listeners
        // and the expandGroup calls all go to this inner list.
        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
        // The default arrow indicator is removed, in line with the group click handler that stops
        // groups from collapsing.
        mExpandableListView.setGroupIndicator(null);
        mTvLiveNo = (TextView) view.findViewById(R.id.tv_live_no);
    }

    @Override
    public void onFirstUserVisible() {
        // Order matters here: initData creates the adapter that initRefresh checks for, so
        // swapping the two calls would skip the first load.
        initData();
        initMember();
        onRefreshScrollViewListener();
        expandableListViewClick();
        initRefresh();
    }

    /** 刷新 **/
    public void initRefresh() {
        // Guards against a call that arrives before onFirstUserVisible has built the adapter, such
        // as an outside call to initRefresh or refreshDataNull.
        if (mNearLiveBaseAdapber != null) {
            showHideLoading(true);
            // Fresh empty containers replace the old ones, and mHandler later fills them in place.
            // Until the download succeeds, the adapter sees empty lists.
            mParentList = new ArrayList<>();
            mHashMap = new HashMap<>();
            Utils.executeTask(new NearLiveDataRunnable());
        }
    }

    private void expandableListViewClick() {
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so a group cannot be collapsed by the user.
                // mHandler expands every group after each load.
                return true;
            }
        });
    }

    /**
     * 下拉刷新
     */
    private void onRefreshScrollViewListener() {
        mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // Unlike initRefresh, this keeps the current lists and shows no loading view. The
                // old rows stay on screen until mHandler replaces them or reports a failure.
                Utils.executeTask(new NearLiveDataRunnable());
            }
        });
    }

    private void initMember() {
        mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
        mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
    }

    private void initData() {
        mParentList = new ArrayList<>();
        mHashMap = new HashMap<>();
        // The adapter holds no data of its own and reads mParentList and mHashMap on each call, so
        // both fields are set before it is attached.
        mNearLiveBaseAdapber = new NearLiveBaseAdapber();
        mExpandableListView.setAdapter(mNearLiveBaseAdapber);
    }

    public void ShowPraiseDialog() {
        MobclickAgent.onEvent(getActivity(), "V3_thumb_piarse");
        // Left button opens SuggestionActivity with a slide-in transition; right button opens the
        // app store page. Each button records its analytics event before acting.
        DialogUtils gmDialog = new DialogUtils(getActivity(), 2, "约满10节公开课了，帮忙好评呗", new String[]{ "吐个槽", "必须好评"}, true,new OnDialogListener() {
            @Override
            public void onLeftButton() {//吐槽
                MobclickAgent.onEvent(getActivity(), "V3_Home_mBtnFeed");
                Intent intent = new Intent(getActivity(), SuggestionActivity.class);
                intent.putExtra("Suggestion",1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            }

            @Override
            public void onRightButton() {
                MobclickAgent.onEvent(getActivity(), "V3_Home_praise");
                startPraiseActivity();
            }
        });
        // Text colours are passed as theme attribute ids (R.attr), not as colour values.
        gmDialog.setPostiveTextColor(R.attr.new_wenzi_cheng);
        gmDialog.setNegativeTextColor(R.attr.new_wenzi_qian);
    }

    private void startPraiseActivity() {
        Uri uri = Uri.parse("market://details?id=" + Utils.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Applies one tap on a course to its in-memory LivePlayInfo, chosen by playState as labelled
     * below: 0 not booked, 1 booked, 2 live, 3 ended, 5 full. Courses with IsNeedZhuLi 1 are sent
     * to SubscribeActivity. Other courses are booked or cancelled on the spot with an animation, a
     * toast, a push tag, a change to ExamApplication.isOrderSuccess and a server call. Only data
     * and the animation views change here, so callers follow it with notifyDataSetChanged.
     */
    private void onStateClick(final ViewHolder viewHolderCahche, LivePlayInfo livePlayInfo) {
        if (livePlayInfo.getPlayState() == 0) {//未预约
            // Booking is offered only before the start time. Once that time has passed, the else
            // branch moves the course to state 3 or state 2 using only the clock.
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) {//未开始
                if (livePlayInfo.getIsNeedZhuLi() == 1) { //精品直播
                    toSubscribeActivity(livePlayInfo);
                } else { //免费直播
                    //预约成功动画
                    viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);    //添加一个预约
                    // The add overlay is shown and animated, then hidden after 1000 ms by a
                    // Handler bound to the calling thread's looper.
                    viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
                    Handler aHandler = new Handler();
                    aHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolderCahche.TvAnimationAdd.setVisibility(View.GONE);
                        }
                    }, 1000);

                    CustomToast.show(getActivity(), "预约成功");
                    // Asks the server via url_FuWu_IsFollow; if the reply has a MsgCode other than
                    // 1, mFuWuHandler opens FuWuDialog3.
                    Utils.executeTask(new FuWuIsFollowRunnable());
                    Set<String> tagSet = new LinkedHashSet<>();
                    // The push tag is built from the course id; for example, course 42 gives the
                    // tag BookZhibo_42.
                    tagSet.add("BookZhibo_" + livePlayInfo.getCourseID());
                    JPushInterface.addTags(getActivity(), 1, tagSet);
                    // Shared booking counter on ExamApplication; the cancel branches below
                    // decrement it.
                    ExamApplication.isOrderSuccess++;
                    // Praise prompt: once mIsLessonPraiseShow is true, this whole block is skipped
                    // on every later booking.
                    boolean isLessonPraiseShow = MySharedPreferences.getMySharedPreferences(getActivity()).getbooleanValue("mIsLessonPraiseShow", false);
                    if (!isLessonPraiseShow) {
                        int watchVideoFrequency = MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue("mLessonFrequency", 0);
                        // Worked example: a stored count of 9 becomes 10 here, so the dialog opens
                        // and the flag is set, but the count itself is not saved. Stored counts 0
                        // to 8 are saved back as 1 to 9.
                        if (++watchVideoFrequency >= 10) {
                            ShowPraiseDialog();
                            MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("mIsLessonPraiseShow", true);
                        } else {
                            MySharedPreferences.getMySharedPreferences(getActivity()).setIntValue("mLessonFrequency", watchVideoFrequency);
                        }

                    }
                    //友盟事件
                    MobclickAgent.onEvent(getActivity(), "V3_live_today_order");
                    // Counts change locally before the server is told. OrderCurserRunnable only
                    // logs its result, so these values remain whatever the response.
                    livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);
                    livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);
                    livePlayInfo.setIsBooking(1);
                    // A limit of 0 never leads to the full state. With limit 50 and 1 seat left, a
                    // booking leaves 0 and moves to state 5. With limit 0, the remaining count can
                    // drop below zero while the state becomes 1.
                    if (livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0) {
                        livePlayInfo.setPlayState(5);
                    } else {
                        livePlayInfo.setPlayState(1);
                    }
                    //更新服务器已预约人数
                    Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
                }
            } else {
                // The start time has passed, so the course is not booked. After the end time it is
                // marked ended (3); otherwise it is treated as live (2).
                if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {
                    CustomToast.show(getActivity(), "直播已结束,无法为您预约");
                    livePlayInfo.setPlayState(3);
                } else {
                    livePlayInfo.setPlayState(2);
                    CustomToast.show(getActivity(), "服务器错误");
                }
            }
        } else if (livePlayInfo.getPlayState() == 1) {// 已预约

            if (livePlayInfo.getIsNeedZhuLi() == 1) { //精品直播
                toSubscribeActivity(livePlayInfo);
            } else { // 免费直播
                // A non-premium course with a price above 0 cannot be cancelled from the list; the
                // method returns before any state change.
                if (livePlayInfo.getCoursePrice() > 0) {
                    CustomToast.show(getActivity(), "您已预约~");
                    return;
                }
                //预约取消动画
                viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                Handler dHandler = new Handler();
                dHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                    }
                }, 1000);
                CustomToast.show(getActivity(), "预约已取消");
                Set<String> tagSet = new LinkedHashSet<>();
                tagSet.add("BookZhibo_" + livePlayInfo.getCourseID());
                JPushInterface.addTags(getActivity(), 1, tagSet);
                ExamApplication.isOrderSuccess--;
                // Reverses the booking step: booked count minus 1, remaining plus 1, back to state
                // 0 and IsBooking 0. The request below uses flag 1, where booking used flag 0.
                livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                livePlayInfo.setPlayState(0);
                livePlayInfo.setIsBooking(0);
                //更新服务器已预约人数
                Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
            }

        } else if (livePlayInfo.getPlayState() == 2) {//去观看
            // A premium course can be watched only by users who booked before it began; everyone
            // else gets a toast and nothing changes.
            if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsNeedZhuLi() == 1) {
                CustomToast.show(getActivity(), "您未提前集满人情，无法继续观看，下次加油哦！");
                return;
            }

            // Past the end time, the state is corrected to 3, which the following rebind shows as
            // ended.
            if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {//直播时间已过
                CustomToast.show(getActivity(), "直播已结束");
                livePlayInfo.setPlayState(3);
                return;
            }
            CustomToast.show(getActivity(), "服务器错误");
        } else if (livePlayInfo.getPlayState() == 3) {
            CustomToast.show(getActivity(), "直播已结束");

        } else if (livePlayInfo.getPlayState() == 5) {// 预约满

            // In state 5, a user who holds a free booking can still cancel.
            if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {// 取消预约
                // Even with price 0 or less, a premium course in this branch still goes to
                // SubscribeActivity instead of being cancelled.
                if (livePlayInfo.getIsNeedZhuLi() == 1) { //精品直播
                    toSubscribeActivity(livePlayInfo);
                } else { //免费直播
                    viewHolderCahche.TvAnimationDifference.setVisibility(View.VISIBLE);
                    viewHolderCahche.TvAnimationDifference.startAnimation(mDanimation);
                    Handler aHandler = new Handler();
                    aHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewHolderCahche.TvAnimationDifference.setVisibility(View.GONE);
                        }
                    }, 1000);
                    CustomToast.show(getActivity(), "预约已取消");
                    Set<String> tagSet = new LinkedHashSet<>();
                    tagSet.add("BookZhibo_" + livePlayInfo.getCourseID());
                    JPushInterface.deleteTags(getActivity(), 1, tagSet);
                    ExamApplication.isOrderSuccess--;
                    livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                    livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                    livePlayInfo.setPlayState(0);
                    livePlayInfo.setIsBooking(0);
                    //更新服务器已预约人数
                    Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                }
            } else if (livePlayInfo.getIsBooking() == 1) {// 已预约
                if (livePlayInfo.getIsNeedZhuLi() == 1) { //精品直播
                    toSubscribeActivity(livePlayInfo);
                } else {
                    CustomToast.show(getActivity(), "您已预约~");
                }
            } else {
                //预约满
                CustomToast.show(getActivity(), "预约已满");
            }
        }
    }

    /**
     * Opens SubscribeActivity for one course, passing its id as the CourseId extra, then logs the
     * same analytics event the row click logs for premium courses.
     */
    private void toSubscribeActivity(LivePlayInfo livePlayInfo) {
        Intent subscribeIntent = new Intent(getContext(), SubscribeActivity.class);
        subscribeIntent.putExtra("CourseId", livePlayInfo.getCourseID());
        getActivity().startActivity(subscribeIntent);
        MobclickAgent.onEvent(getContext(), "live_list_near_jingpin");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success is also the request code used when the row or buy button opens
        // LiveCourseDetailDialog, so a RESULT_OK from that screen reloads the list.
        if (requestCode == Success) {
            if (resultCode == getActivity().RESULT_OK) {
                Log.v("onActivityResult", "refresh -- ");
                // The lists are emptied and the adapter notified before the request, so the list
                // stays blank until mHandler refills it.
                mParentList = new ArrayList<>();
                mHashMap = new HashMap<>();
                mNearLiveBaseAdapber.notifyDataSetChanged();
                Utils.executeTask(new NearLiveDataRunnable());                /* 请求数据  */

            }
        }
    }

    public void refreshDataNull() {
        // Reloads only when the last successful load had no months; while data is on screen, this
        // call does nothing.
        if (bDataCreate) {
            Log.v("refreshDataNull", "NearLiveFrament :: ");
            initRefresh();
        }
    }

    private void addCalendar(long Rim, String name) {
        // The reminder time is five minutes before the given millisecond time; for example,
        // 1,000,000 ms gives 700,000 ms.
        long mTime = Rim - 5 * 60 * 1000;
        CalendarReminderUtils.addCalendarEvent(getActivity(), getString(R.string.app_show_name) + ExamApplication.subjectParentName + "直播提醒: " + name, "Hi，您报名的直播马上开始啦~\n课程名称：" + name + "\n请及时登录考试助手app" +
                "观看", mTime, 0, "");
    }

    private void removeCalendar(String name) {
        // Deletes by title, so the title must be built exactly as addCalendar builds it, including
        // the value of ExamApplication.subjectParentName at call time.
        CalendarReminderUtils.deleteCalendarEvent(getActivity(), getString(R.string.app_show_name) + ExamApplication.subjectParentName + "直播提醒: " + name);
    }

    /**
     * Downloads the upcoming course list and turns it into a month list plus a month-to-courses
     * map, sent to mHandler in one HashMap under the keys ParentList and HashMap. A MsgCode other
     * than 1, or any exception, becomes a Failed message.
     */
    class NearLiveDataRunnable implements Runnable {

        @Override
        public void run() {
            // getString needs an attached fragment. A detached fragment sends no message at all,
            // so the loading view is left as it was.
            if (isAdded()) {
                String httpUrl = getString(R.string.url_zhibo_getYuGaoList);
                try {
                    HttpDownload httpDownload = new HttpDownload(httpUrl);
                    String content = httpDownload.getContent();
                    System.out.println("content:" + content);
                    JSONObject jsonObject = new JSONObject(content);
                    // getInt throws if MsgCode is missing, and the catch turns that into Failed;
                    // any value other than 1 sends Failed directly.
                    if (jsonObject.getInt("MsgCode") == 1) {
                        List<String> parentList = new ArrayList<>();
                        HashMap<String, List<LivePlayInfo>> hashMapCache = new HashMap<>();
                        HashMap<String, Object> hashMap = new HashMap<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("CourseList");
                        // Three levels of nesting: months in CourseList, days in each month's
                        // DayList, and courses in each day's CourseList. All courses of a month
                        // end up in one flat list.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectFirst = jsonArray.getJSONObject(i);
                            JSONArray jsonArrayMonth = jsonObjectFirst.getJSONArray("DayList");
                            List<LivePlayInfo> livePlayInfoList = new ArrayList<>();
                            for (int j = 0; j < jsonArrayMonth.length(); j++) {
                                JSONObject jsonObjectDay = jsonArrayMonth.getJSONObject(j);
                                JSONArray JSONArrayDay = jsonObjectDay.getJSONArray("CourseList");
                                for (int k = 0; k < JSONArrayDay.length(); k++) {
                                    LivePlayInfo livePlayInfo = new LivePlayInfo();
                                    JSONObject liveJsonObject = JSONArrayDay.getJSONObject(k);
                                    // Only the first course of a day gets the day label. The
                                    // adapter shows TvDay only where the label is set, so later
                                    // courses of the same day do not repeat it.
                                    if (k == 0) {
                                        livePlayInfo.setOrderDay(jsonObjectDay.optString("day"));
                                    }
                                    // Every course on the month's last day is flagged, not only
                                    // the final course. The adapter uses this flag to decide how
                                    // the connector views are shown.
                                    if (j == jsonArrayMonth.length() - 1) {
                                        livePlayInfo.setLastLine(true);
                                    }
                                    livePlayInfo.setBookingNum(liveJsonObject.optInt("BookingNum"));
                                    // Server times are multiplied by 1000 to match
                                    // System.currentTimeMillis, which onStateClick compares them
                                    // with; for example, 3600 becomes 3,600,000.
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
                                    livePlayInfo.setPassword(liveJsonObject.optString("Passwrod"));
                                    livePlayInfo.setCourseTitle(liveJsonObject.optString("CourseTitle"));
                                    livePlayInfo.setWebcastid(liveJsonObject.optString("GenseeUrl"));
                                    livePlayInfo.setLimitBookingNum(liveJsonObject.optInt("LimitBookingNum"));
                                    livePlayInfo.setRemainBookingNum(liveJsonObject.optInt("RemainBookingNum"));
                                    livePlayInfo.setIsShowBookingNum(liveJsonObject.optInt("IsShowBookingNum"));
                                    livePlayInfo.setIsBookingJoinRoom(liveJsonObject.optInt("IsBookingJoinRoom"));
                                    livePlayInfo.setIsBooking(liveJsonObject.optInt("IsBooking"));
                                    livePlayInfo.setQQOrWeChat(liveJsonObject.optInt("QQOrWeChat"));
                                    livePlayInfo.setCoursePrice(liveJsonObject.optDouble("CoursePrice"));
                                    livePlayInfo.setIsNeedZhuLi(liveJsonObject.optInt("IsNeedZhuLi"));
                                    livePlayInfoList.add(livePlayInfo);
                                }
                            }
                            // If two months share a label, the later put replaces the first list
                            // while parentList keeps both entries, so both groups show the later
                            // courses.
                            parentList.add(jsonObjectFirst.optString("month"));
                            hashMapCache.put(jsonObjectFirst.optString("month"), livePlayInfoList);
                            // Put again on every pass with the same objects, which gives the same
                            // result as putting once. With an empty CourseList nothing is put,
                            // mHandler finds null lists and shows mTvLiveNo.
                            hashMap.put("ParentList", parentList);
                            hashMap.put("HashMap", hashMapCache);
                        }
                        Message msg = new Message();
                        // what = Success routes the message to the success branch of mHandler; the
                        // map is its only payload.
                        msg.what = Success;
                        msg.obj = hashMap;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(Failed);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(Failed);
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Tells the server about one booking (flag 0) or one cancellation (flag 1) by formatting the
     * course id and flag into url_zhibo_booking. The response is only logged, and errors are
     * printed and dropped.
     */
    class OrderCurserRunnable implements Runnable {
        LivePlayInfo livePlayInfo;
        int flag;

        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
            super();
            this.livePlayInfo = livePlayInfo;
            this.flag = flag;
        }

        @Override
        public void run() {
            if (isAdded()) {
                // String.format fills the placeholders in order: course id first, then flag.
                String url = String.format(getString(R.string.url_zhibo_booking), livePlayInfo.getCourseID(), flag);
                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String content = httpDownload.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    // Only a MsgCode of 1 is acted on, and only by a log line on the UI thread; no
                    // data changes either way.
                    if (jsonObject.optInt("MsgCode") == 1) {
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

    /**
     * Message code for a loaded list, and also the request code passed to startActivityForResult.
     */
    private final int Success = 273;
    /**
     * Message code for a failed load; it only needs to differ from Success.
     */
    private final int Failed = 546;
    /**
     * Built with the default constructor, so it runs on the looper of the thread that creates the
     * fragment. The runnables post here instead of touching views themselves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    showHideLoading(false);
                    // The success path clears and refills mParentList and mHashMap in place. The
                    // adapter reads both fields on every call, so it picks up the new data without
                    // being set again.
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
                    // Stops the pull-to-refresh spinner whether or not the new data turns out to
                    // be usable.
                    mPullToRefreshExpandableListView.onRefreshComplete();
                    if (hashMap != null) {
                        // Null fields mean initData never ran. The break then skips
                        // notifyDataSetChanged and the empty check below.
                        if (mParentList != null && mHashMap != null) {
                            mParentList.clear();
                            mHashMap.clear();
                            List<String> mParentListhashMap = (List<String>) hashMap.get("ParentList");
                            HashMap<String, List<LivePlayInfo>> hashMapCacth = (HashMap<String, List<LivePlayInfo>>) hashMap.get("HashMap");
                            if (mParentListhashMap != null && hashMapCacth != null) {
                                mTvLiveNo.setVisibility(View.GONE);
                                mHashMap.putAll(hashMapCacth);
                                mParentList.addAll(mParentListhashMap);
                                // getGroupCount now reads the filled mParentList, so every month
                                // group is expanded; since group taps are consumed, they stay
                                // open.
                                for (int i = 0; i < mNearLiveBaseAdapber.getGroupCount(); i++) {
                                    mExpandableListView.expandGroup(i);
                                }
                            } else {
                                mTvLiveNo.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mTvLiveNo.setVisibility(View.VISIBLE);
                            break;
                        }
                    } else {
                        mTvLiveNo.setVisibility(View.VISIBLE);
                    }
                    // Runs after the lists are filled, so the adapter redraws with the new
                    // contents.
                    mNearLiveBaseAdapber.notifyDataSetChanged();
                    // An empty result sets bDataCreate so refreshDataNull can retry later; any
                    // data clears it.
                    if (mParentList.size() == 0) {
                        bDataCreate = true;
                        showHideEmpty(true, "近期暂无直播", null);
                    } else {
                        bDataCreate = false;
                        showContentView(true);
                    }
                    break;
                case Failed://失败
                    showHideLoading(false);
                    // If rows are already on screen, a failed load keeps them and shows nothing
                    // more. Only an empty list gets the retry view, whose tap shows loading and
                    // calls initRefresh.
                    if (mParentList == null || mParentList.size() == 0) {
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
        }
    };
    /**
     * Receives the answer from FuWuIsFollowRunnable; only code 2 opens a dialog.
     */
    private Handler mFuWuHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1://已经关注
                    break;
                case 2://未关注
                    new FuWuDialog3(getActivity(),4).show();
                    break;
            }
        }
    };

    //判断是否关注服务号
    private class FuWuIsFollowRunnable implements Runnable{
        @Override
        public void run() {
            // MsgCode 1 maps to message 1 and any other code to message 2. On any exception,
            // message 1 is sent, so a network error never opens the dialog.
            try {
                String path=getString(R.string.url_FuWu_IsFollow);
                HttpDownload hd=new HttpDownload(path);
                String str=hd.getContent();
                JSONObject jo=new JSONObject(str);
                if (jo.optInt("MsgCode")==1){
                    mFuWuHandler.sendEmptyMessage(1);
                }else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(1);
            }
        }
    }

    /** 内部类  **/
     class ViewHolder {
        ImageView ImHeadPhoto;/* 头像  */
        TextView TvSubjectName;/* 课程名称  */
        TextView TvPlayTime;/* 开播时间  */
        ColorImageView ImPlayState;/* 播放状态  */
        TextView TvTeacher;/* 老师名称  */
        RelativeLayout ReMain;
        LinearLayout LinOrderNumber;
        TextView TvOrderNumber;/* 预约人数  */
        TextView TvDay;/* 天数 */
        /**
         * TvButtom and TvTop are the views above and below a row; getChildView shows or hides them
         * to join the rows of one month.
         */
        TextView TvButtom;
        TextView TvTop;
        /**
         * Overlay views that are visible only while the booking or cancel animation runs, about
         * one second.
         */
        TextView TvAnimationAdd;
        TextView TvAnimationDifference;
        LinearLayout LinOrderLimit; /* 发放限量线性布局  */
        TextView TvRemainNumber; /* 剩余票数  */
        TextView TvUpperLimitNumber;/* 票数上限  */
        ImageView ImOrderFull;/* 预约满的图标  */
        /**
         * Price button, shown in place of ImPlayState for paid courses that are not yet booked.
         */
        TextView tv_live_buy;
    }

    /**
     * Expandable adapter with months as groups and LivePlayInfo rows as children, read directly
     * from mParentList and mHashMap. Its two child view types keep premium and normal rows in
     * separate recycled layouts.
     */
    class NearLiveBaseAdapber extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mParentList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Expects every month in mParentList to have a list in mHashMap; a missing key would
            // make get return null here.
            return mHashMap.get(mParentList.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mParentList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns null; getChildView and getChildType read child data straight from mHashMap.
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
            // Ids are plain positions, so they do not stay stable across reloads.
            return false;
        }

        @Override
        public View getGroupView(int position, boolean isExpanded, View view, ViewGroup parent) {
            // A recycled group view may be the empty FrameLayout made below. The tv_month check
            // sends such views back through inflation.
            if (view == null || view.findViewById(R.id.tv_month) == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.adpter_near_live_group, null);
            }
            // Month labels containing 精品 get an empty FrameLayout, so that group has no visible
            // header while its children still show.
            if (mParentList.get(position).contains("精品")) {/* 精品直播  */
                view = new FrameLayout(getContext());
            } else {
                TextView tvMonth = (TextView) view.findViewById(R.id.tv_month);
                tvMonth.setText(mParentList.get(position));
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable; taps are handled by the click listeners set in
            // getChildView.
            return false;
        }

        @Override
        public int getChildTypeCount() {
            // Two types, matching the values 0 and 1 returned by getChildType.
            return 2;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Must agree with the layout choice in getChildView: IsNeedZhuLi 1 gives type 1 and
            // the premium layout; any other value gives type 0.
            return mHashMap.get(mParentList.get(groupPosition)).get(childPosition).getIsNeedZhuLi() == 1 ? 1 : 0;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // getChildType separates the two course types, so convertView always comes from the
            // layout of the same course type.
            final LivePlayInfo livePlayInfo = mHashMap.get(mParentList.get(groupPosition)).get(childPosition);
            // Chosen by the same test as getChildType. Inflation happens only when convertView is
            // null, and every ViewHolder id is looked up the same way in either layout.
            int  layout_id;
            if (livePlayInfo.getIsNeedZhuLi() == 1) {
                layout_id = R.layout.new_adpter_live_near_zhuli_item;
            } else {
                layout_id = R.layout.new_adpter_live_near_item;
            }
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(layout_id, null);
                viewHolder = new ViewHolder();
                viewHolder.ImHeadPhoto = (ImageView) convertView.findViewById(R.id.ImHeadPhone);
                viewHolder.TvSubjectName = (TextView) convertView.findViewById(R.id.tv_subject_name);
                viewHolder.TvPlayTime = (TextView) convertView.findViewById(R.id.tv_play_time);
                viewHolder.ImPlayState = (ColorImageView) convertView.findViewById(R.id.Im_play_state_name);
                viewHolder.TvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
                viewHolder.ReMain = (RelativeLayout) convertView.findViewById(R.id.re_main);
                viewHolder.LinOrderNumber = (LinearLayout) convertView.findViewById(R.id.lin_order_number);
                viewHolder.TvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                viewHolder.TvDay = (TextView) convertView.findViewById(R.id.tv_near_day);
                viewHolder.TvButtom = (TextView) convertView.findViewById(R.id.lin_below);
                viewHolder.TvTop = (TextView) convertView.findViewById(R.id.lin_top);
                viewHolder.TvAnimationAdd = (TextView) convertView.findViewById(R.id.live_near_animation_add);
                viewHolder.TvAnimationDifference = (TextView) convertView.findViewById(R.id.live_near_animation_difference);

                viewHolder.LinOrderLimit = (LinearLayout) convertView.findViewById(R.id.lin_order_Limit);
                viewHolder.TvRemainNumber = (TextView) convertView.findViewById(R.id.tv_remain_number);
                viewHolder.TvUpperLimitNumber = (TextView) convertView.findViewById(R.id.tv_Upper_limit_number);
                viewHolder.ImOrderFull = (ImageView) convertView.findViewById(R.id.im_order_full);
                viewHolder.tv_live_buy = convertView.findViewById(R.id.tv_live_buy);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder viewHolderCahche = viewHolder;

            if (livePlayInfo.getIsNeedZhuLi() == 1) {
                // The two leading spaces give the span a character to cover. The VIP icon, sized
                // 38 by 14 dp, is set over index 0 to 1, and the second space separates it from
                // the title.
                SpannableString spannableString = new SpannableString("  " + livePlayInfo.getSubjectName());
                Drawable dRight=getContext().getResources().getDrawable(R.drawable.icon_vip);
                dRight.setBounds(0,0,PixelsUtil.dip2px(getContext(),38),PixelsUtil.dip2px(getContext(),14));
                ImageSpan imageSpan=new CenterAlignImageSpan(dRight);
                spannableString.setSpan(imageSpan,0,1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.TvSubjectName.setText(spannableString);
                // Premium rows show the start date in the MM月dd日 pattern followed by the PlayTime
                // string; normal rows show only PlayTime.
                SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                String formatDate = sdf.format(new Date(livePlayInfo.getDataStartTime()));
                viewHolder.TvPlayTime.setText(formatDate + " " + livePlayInfo.getPlayTime());
            } else {
                viewHolder.TvSubjectName.setText(livePlayInfo.getSubjectName());
                viewHolder.TvPlayTime.setText(livePlayInfo.getPlayTime());
            }

            viewHolder.TvTeacher.setText("主讲：" + livePlayInfo.getTeacherName());
            // Image loading goes to the shared loader on ExamApplication, using the
            // Utils.optionshead display options.
            ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(), viewHolder.ImHeadPhoto, Utils.optionshead);
            viewHolder.TvOrderNumber.setText(livePlayInfo.getBookingNum() + "");
            viewHolder.TvDay.setText(livePlayInfo.getOrderDay());
            viewHolder.TvRemainNumber.setText(livePlayInfo.getRemainBookingNum() + "");
            viewHolder.TvUpperLimitNumber.setText(livePlayInfo.getLimitBookingNum() + "");
            // The price is cast to int before display, so 19.9 shows as 19元约.
            viewHolder.tv_live_buy.setText((int) livePlayInfo.getCoursePrice() + "元约");
            // An empty day label hides TvDay; parsing leaves it empty for every course after the
            // first one of a day.
            if (livePlayInfo.getOrderDay().equals("")) {
                viewHolder.TvDay.setVisibility(View.GONE);
            } else {
                viewHolder.TvDay.setVisibility(View.VISIBLE);
            }
            // On rows of the last day, both views start hidden and TvTop returns only for a
            // labelled row that is not child 0. On other rows, child 0 has no TvTop and the
            // month's last child has no TvButtom. Example: days A with two courses and B with one:
            // child 0 shows only TvButtom, child 1 shows both, and child 2 shows only TvTop.
            if (livePlayInfo.isLastLine()) {
                viewHolder.TvButtom.setVisibility(View.INVISIBLE);
                viewHolder.TvTop.setVisibility(View.INVISIBLE);
                if (!livePlayInfo.getOrderDay().equals("") && childPosition != 0) {
                    viewHolder.TvTop.setVisibility(View.VISIBLE);
                }
            } else {
                if (childPosition == 0) {
                    viewHolder.TvTop.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.TvTop.setVisibility(View.VISIBLE);
                }
                if (mHashMap.get(mParentList.get(groupPosition)).size() == childPosition + 1) {
                    viewHolder.TvButtom.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.TvButtom.setVisibility(View.VISIBLE);
                }
            }

            // Sets the icon and counter panel per state. IsShowBookingNum 0 shows the booked-count
            // panel, and any other value shows the remaining-and-limit panel. States 2 and 3 hide
            // both panels and the full badge.
            switch (livePlayInfo.getPlayState()) {
                case 0: //未预约
                    viewHolder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_unorder_jp : R.attr.new_live_unorder);
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {//不显示具体人数
                        viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolder.LinOrderNumber.setVisibility(View.GONE);
                        viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1: //已预约
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolder.LinOrderNumber.setVisibility(View.GONE);
                        viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    viewHolder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_order_jp : R.attr.new_live_order);
                    break;
                case 2: //播放中
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolder.LinOrderNumber.setVisibility(View.GONE);
                    viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    viewHolder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_playing_jp : R.attr.new_live_playing);
                    break;
                case 3://已结束
                    viewHolder.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolder.LinOrderNumber.setVisibility(View.GONE);
                    viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    viewHolder.ImPlayState.setImageRes(R.attr.new_live_over);
                    break;
                case 5:   //预约已满
                    // The full state shows the badge, while the icon still reflects whether this
                    // user holds a booking.
                    viewHolder.ImOrderFull.setVisibility(View.VISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {//不显示具体人数
                        viewHolder.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolder.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolder.LinOrderNumber.setVisibility(View.GONE);
                        viewHolder.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    if (livePlayInfo.getIsBooking() == 0) {
                        viewHolder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_unorder_jp : R.attr.new_live_unorder);
                    } else {
                        viewHolder.ImPlayState.setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_order_jp : R.attr.new_live_order);
                    }
                    break;
            }
            // Paid, not booked, not live or ended, and not premium: the price button replaces the
            // state icon. The same test without the premium part chooses the row click path below.
            if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0
                    && (livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3)
                    && livePlayInfo.getIsNeedZhuLi() != 1) {
                viewHolder.tv_live_buy.setVisibility(View.VISIBLE);
                viewHolder.ImPlayState.setVisibility(View.GONE);
            } else {
                viewHolder.tv_live_buy.setVisibility(View.GONE);
                viewHolder.ImPlayState.setVisibility(View.VISIBLE);
            }

            // Listeners are set on every bind, so the captured livePlayInfo always matches the row
            // a recycled view currently shows.
            viewHolder.tv_live_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // TouristManager.onClick decides whether the callback runs; the numeric
                    // arguments are passed through as they are.
                    TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // A full course only shows a toast, and a premium course returns
                            // without action. Other courses open LiveCourseDetailDialog with
                            // request code Success so that onActivityResult can reload.
                            if (livePlayInfo.getPlayState() == 5) {
                                CustomToast.show(getActivity(), "预约已满~");
                            } else {
                                if (livePlayInfo.getIsNeedZhuLi() == 1) { //精品直播
                                    return;
                                } else {
                                    Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                    intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                                    intent.putExtra("type", 1);
                                    intent.putExtra("flag", 3);
                                    startActivityForResult(intent, Success);
                                }
                            }
                        }

                    });
                }
            });

            viewHolder.ImPlayState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // onStateClick changes only data, so notifyDataSetChanged rebinds the
                            // rows to show the new state and counts.
                            onStateClick(viewHolderCahche, livePlayInfo);
                            notifyDataSetChanged();
                        }

                    }, 4);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Paid, not booked, and not live or ended: premium rows go to
                    // SubscribeActivity and the rest open the detail dialog. Every other row
                    // behaves like a tap on the state icon.
                    if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0
                            && (livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3)) {
                        TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                if (livePlayInfo.getIsNeedZhuLi() == 1) { //精品直播
                                    MobclickAgent.onEvent(getContext(), "live_list_near_jingpin");
                                    Intent subscribeIntent = new Intent(getContext(), SubscribeActivity.class);
                                    subscribeIntent.putExtra("CourseId", livePlayInfo.getCourseID());
                                    getActivity().startActivity(subscribeIntent);
                                } else {
                                    Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                    intent.putExtra("vip_course_id", "" + livePlayInfo.getCourseID());
                                    intent.putExtra("type", 1);
                                    intent.putExtra("flag", 3);
                                    startActivityForResult(intent, Success);
                                }
                            }
                        });
                    } else {
                        TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                onStateClick(viewHolderCahche, livePlayInfo);
                                notifyDataSetChanged();
                            }
                        }, 4);
                    }
                }
            });
            return convertView;
        }
    }
}
