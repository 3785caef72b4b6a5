/*
 * Shows today's live courses in a pull-to-refresh list and turns each row tap into booking,
 * cancelling, entering a live room, opening a web room or playing a replay. The first visible call
 * starts the load, and later loads come from onResume, pull-down, the retry view, refresh calls
 * and a successful 273 activity result. Each load runs LiveCourseListRunnable on a worker through
 * Utils.executeTask, which parses the JSON and posts the rows to mHandler; mHandler then swaps
 * them into mLivePlayInfoList on the handler's thread and redraws the adapter. Row taps go through
 * OnPlayStateClick, which branches on the row's play state, changes the shared LivePlayInfo in
 * place, and sends booking changes to the server through OrderCurserRunnable. Replays are
 * requested from a Gensee VodSite, and its onVodObject callback reads the mTeacherId, mCourseId,
 * mMasterID and defaultShowVedio fields that were set just before the request.
 */
package com.solvito.newer.tiku.live_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.VipInviteDialog;
import com.solvito.newer.tiku.group_book.widget.CenterAlignImageSpan;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.StudyLiveActivity;
import com.solvito.newer.tiku.test_activity.SubscribeActivity;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.FuWuDialog3;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CalendarReminderUtils;
import com.solvito.newer.tiku.util.PixelsUtil;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailDialog;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;
import com.gensee.common.ServiceType;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page fragment built on BaseFragment's visibility hooks; it listens to VodSite only to learn when
 * a replay object is ready to play.
 */
public class TodayLiveFrament extends BaseFragment implements VodSite.OnVodListener {

    /** 布局填充器 */
    private LayoutInflater inflater;
    // 直播数据的List
    private List<LivePlayInfo> mLivePlayInfoList;

    /** 适配器 */
    private LivePlayAdapter mLivePlayAdapter;
    /** 预约增加动画 */
    private Animation mPanimation;
    /** 预约减少动画 */
    private Animation mDanimation;
    /**
     * Pull-to-refresh list found in initView; it receives its adapter only in initData, so it
     * shows no rows until onFirstUserVisible has run.
     */
    private MyPullToRefreshListView mPullToRefreshListView;
    /**
     * Set true when the last successful load had no rows, or when the page was no longer added at
     * that point; refreshDataNull reloads only while it is true, and a load with rows sets it back
     * to false.
     */
    private boolean bDataCreate = false;

    /**
     * Stays false until the first onResume, so that call starts no load; every later onResume, for
     * example after returning from a booking or detail screen, fetches the list again.
     */
    private boolean mIsFrstCreate = false;
    /**
     * Wrapper of the "recent live" footer, kept so it can be removed before a new one is added;
     * null until the first footer is built.
     */
    private LinearLayout layout;
    /**
     * mTeacherId, mCourseId, mMasterID and defaultShowVedio hold the row whose replay was last
     * requested, because onVodObject gets only the play parameter and takes the other extras from
     * these fields.
     */
    private String mTeacherId = "";
    private String mCourseId = "";
    private int mMasterID = -1;
    /**
     * Created in initData with this fragment as its listener, so getVodObject answers arrive in
     * onVodObject.
     */
    private VodSite vodSite;
    private boolean defaultShowVedio;
    /**
     * Told after each successful load whether no row is in state 2, live; it may be null, and it
     * is then skipped.
     */
    private Listener mListener;
    private int mType = 1;

    /**
     * type 1 makes the "recent live" links cast the host to HomeActivity; any other value casts it
     * to StudyLiveActivity, so the fragment must sit in the matching activity. The type is kept in
     * the arguments too, so a page the system re-creates through the empty constructor keeps it.
     */
    public TodayLiveFrament(int type) {
        mType = type;
        // Stored under "type" and read back in onCreateView, where it replaces the field value.
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    /**
     * Used when the system re-creates the page; with no arguments mType keeps its initial value of
     * 1.
     */
    public TodayLiveFrament() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Bundle.getInt returns 0 for a missing key, and the footer and empty-view links then cast
        // the host to StudyLiveActivity.
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
        this.inflater = inflater;
        // Inflated with no parent and passed to setContentView; the view returned to the system is
        // whatever super.onCreateView builds.
        View viewPhelper = inflater.inflate(R.layout.new_fragment_today_live_list, null);
        setContentView(viewPhelper);
        // Only looks up the list view; the adapter, VodSite and animations wait for
        // onFirstUserVisible.
        initView(viewPhelper);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private PermissionsChecker mChecker;

    private void initView(View viewPhelper) {
        mChecker = new PermissionsChecker(getActivity());
        mPullToRefreshListView = (MyPullToRefreshListView) viewPhelper.findViewById(R.id.list);
    }

    /**
     * initData runs first, so the list, adapter and VodSite exist before any click or load result
     * needs them; the load is started last, with the loading view shown until mHandler hides it.
     */
    @Override
    public void onFirstUserVisible() {
        initData();
        onRefreshScrollViewListener();
        initMember();
        showHideLoading(true);
        Utils.executeTask(new LiveCourseListRunnable());
    }

    // 初始化项目
    private void initMember() {
        // 自定义动画
        this.mPanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
        // The booking (+) text and the cancel text each get their own Animation instance, both
        // loaded from the same resource, so both can run at once on different rows.
        this.mDanimation = AnimationUtils.loadAnimation(getActivity(), R.anim.applaud_animation);
    }

    /**
     * 初始化数据获取视频列表
     */
    private void initData() {
        // A VodSite bound to the current activity; getInitParams later supplies the replay's
        // domain, id and password.
        vodSite = new VodSite(getActivity());
        vodSite.setVodListener(this);
        // 初始化集合
        mLivePlayInfoList = new ArrayList<>();
        //初始化适配器
        mLivePlayAdapter = new LivePlayAdapter();
        //设置适配器
        mPullToRefreshListView.setAdapter(mLivePlayAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("onActivityResult", "onResume()");
        // Skips the very first resume, so that resume alone does not start a load; each later
        // resume reloads the rows.
        if (mIsFrstCreate) {
            Utils.executeTask(new LiveCourseListRunnable());
        }
        mIsFrstCreate = true;
    }

    /**
     * Of the VodSite callbacks, only onVodObject acts; the chat, QA, error and detail callbacks
     * have empty bodies.
     */
    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {
    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {
    }

    @Override
    public void onVodErr(int i) {

    }

    @Override
    public void onVodObject(final String s) {
        // The VodSite callback is not assumed to arrive on the UI thread, so the activity start is
        // posted to it. The extras come from fields that were set just before getVodObject was
        // called. A callback after the fragment is detached is dropped.
        if (!isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // Sectionid, LectureUrl and LecturePdfUrl are sent empty, and islive and
                // isPlayBack are both true, to open the player on a finished live course.
                Intent intent = new Intent(getActivity(), PlayerSingleVodActivity.class);
                intent.putExtra("play_param", s);
                intent.putExtra("Sectionid", "");
                intent.putExtra("TeacherId", mTeacherId);
                intent.putExtra("LectureUrl", "");
                intent.putExtra("LecturePdfUrl", "");
                intent.putExtra("DefaultShowVedio", defaultShowVedio);
                intent.putExtra("masterId", mMasterID);
                intent.putExtra("islive", true);
                intent.putExtra("courseId", mCourseId);
                intent.putExtra("isPlayBack", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onVodDetail(VodObject vodObject) {

    }


    /**
     * 添加下拉刷新Scrollview回调
     */
    private void onRefreshScrollViewListener() {
        // Only pull-down reloads the list; the pull-up callback has an empty body.
        this.mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        Utils.executeTask(new LiveCourseListRunnable());
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                    }
                });
    }

    /**
     * 添加查看近期直播的底部按钮
     */
    private void addFooterView() {
        // The old footer is removed first, so repeated loads that each end with every row in
        // replay state do not stack footers.
        if (layout != null) {
            this.mPullToRefreshListView.getRefreshableView().removeFooterView(
                    layout);
        }
        layout = new LinearLayout(getActivity());
        ColorTextView footerView = new ColorTextView(getActivity());
        footerView.setPadding(20, 25, 20, 25);
        footerView.setColorResource(R.attr.new_wenzi_zhong);
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackResource(R.attr.new_bg_white);
        footerView.setClickable(true);
        // The host cast follows mType: 1 means HomeActivity and any other value means
        // StudyLiveActivity, so a page in the wrong host would throw ClassCastException here.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击跳转到直播第二页
                if (mType == 1) {
                    ((HomeActivity) getActivity()).onLookNearLive();
                } else {
                    ((StudyLiveActivity) getActivity()).onLookNearLive();
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Converts 10 dp to pixels for the top margin that separates the footer from the last row.
        params.setMargins(0, Utils.dip2px(getActivity(), 10), 0, 0);
        layout.addView(footerView, params);
        this.mPullToRefreshListView.getRefreshableView().addFooterView(layout);
        footerView.setText("查看近期直播");
        footerView.setClickable(true);
    }

    /**
     * 去除Footer
     */
    private void removeFooterView() {
        // Does nothing before the first footer; afterwards layout stays set, so later removals of
        // an already removed footer are harmless to call.
        if (layout != null) {
            this.mPullToRefreshListView.getRefreshableView().removeFooterView(
                    layout);
        }
    }

    /**
     * Builds the first row's teacher name followed by its short slogan in 《》, for example teacher
     * "A" and slogan "B" give "A《B》"; gives "" before the first load or when the list is empty.
     */
    public String getFirstCourseMsg() {
        if (mLivePlayInfoList == null || mLivePlayInfoList.size() == 0) {
            return "";
        }
        String msg = mLivePlayInfoList.get(0).getTeacherName() + "《"
                + mLivePlayInfoList.get(0).getShortSlogan() + "》";
        return msg;
    }

    /**
     * Gives the first row's teacher name, or "" when no rows are loaded.
     */
    public String getFirstCoureTitcherName() {
        if (mLivePlayInfoList == null || mLivePlayInfoList.size() == 0) {
            return "";
        }
        String teacherName = mLivePlayInfoList.get(0).getTeacherName();
        return teacherName;
    }


    /**
     * 进入精品课预约详情界面
     */
    private void toSubscribeActivity(LivePlayInfo livePlayInfo) {
        // Opens the booking detail screen for courses whose IsNeedZhuLi flag is 1, passing the
        // course id as an int.
        Intent intent = new Intent(getContext(), SubscribeActivity.class);
        intent.putExtra("CourseId", livePlayInfo.getCourseID());
        getActivity().startActivity(intent);
        MobclickAgent.onEvent(getContext(), "live_list_today_jingpin");
    }

    // 弹出评价弹出框
    public void ShowPraiseDialog() {
        //统计赞的数
        MobclickAgent.onEvent(getActivity(), "V3_thumb_piarse");
        // The left button opens SuggestionActivity with Suggestion set to 1 and a slide-in
        // transition; the right button opens the app's store page through startPraiseActivity.
        final DialogUtils dialogUtils = new DialogUtils(getActivity(),
                2, "约满10节公开课了，帮忙好评呗",
                new String[]{"吐个槽", "必须好评"}, true, new OnDialogListener() {
            @Override
            public void onLeftButton() {
                MobclickAgent.onEvent(getActivity(),
                        "V3_Home_mBtnFeed");
                Intent intent = new Intent(getActivity(),
                        SuggestionActivity.class);
                intent.putExtra("Suggestion", 1);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation);
            }

            @Override
            public void onRightButton() {
                MobclickAgent.onEvent(getActivity(),
                        "V3_Home_praise");
                startPraiseActivity();
            }

        });
        dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
        dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);

    }

    /**
     * 去应用市场给个好评
     */
    private void startPraiseActivity() {
        Uri uri = Uri.parse("market://details?id="
                + Utils.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * 点击小图标 改变样式
     *
     * @param viewHolderCahche
     * @param livePlayInfo
     */
    private void OnPlayStateClick(final TodayLiveFrament.ViewHolder viewHolderCahche,
                                  final LivePlayInfo livePlayInfo) {

        // State 0 is split by the clock: before the start time the tap books, after the end time
        // it marks the row as replay, and in between the row is treated as live.
        if (livePlayInfo.getPlayState() == 0) {// 直播未开始
            // Start and end times were stored in milliseconds by LiveCourseListRunnable, which
            // multiplies the server's seconds by 1000, so they compare directly with
            // currentTimeMillis.
            if (System.currentTimeMillis() < livePlayInfo.getDataStartTime()) { // 未到期
                // Rows with IsNeedZhuLi 1 are never booked here; they open the booking detail
                // screen instead.
                if (livePlayInfo.getIsNeedZhuLi() == 1) {
                    //进入预约详情界面
                    toSubscribeActivity(livePlayInfo);
                } else {
                    // The booking body runs only when TouristManager calls the listener back, so
                    // whether a visitor may book is decided by TouristManager.
                    TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            // 点击进行预约
                            viewHolderCahche.TvAnimationAdd.setVisibility(View.VISIBLE);
                            // Shows the "+" text with its animation on this row's cached views;
                            // the Handler below hides it again after 1000 ms.
                            viewHolderCahche.TvAnimationAdd.startAnimation(mPanimation);
                            // 1秒后消失
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolderCahche.TvAnimationAdd
                                            .setVisibility(View.GONE);
                                }
                            }, 1000);
                            MobclickAgent.onEvent(getActivity(), "V3_live_today_order");
                            CustomToast.show(getActivity(), "预约成功");
                            // 提示添加服务号
                            Utils.executeTask(new FuWuIsFollowRunnable());

                            // The push tag is "BookZhibo_" plus the course id, for example course
                            // 42 gives "BookZhibo_42"; cancelling deletes the same tag, so both
                            // paths must build it the same way.
                            Set<String> set = new LinkedHashSet<String>();
                            // 封装课程ID作为Tag
                            set.add("BookZhibo_" + livePlayInfo.getCourseID());

                            JPushInterface.addTags(getActivity(), 1, set);
                            // App-wide counter, raised for each booking and lowered for each
                            // cancel made from this list.
                            ExamApplication.isOrderSuccess++;
                            // 点赞过就不再出弹框
                            boolean mIsLessonPraiseShow = MySharedPreferences.getMySharedPreferences(
                                    getActivity()).getbooleanValue(
                                    "mIsLessonPraiseShow", false);

                            // The count goes up once per booking until the dialog has been shown;
                            // after that the flag stops all counting.
                            if (!mIsLessonPraiseShow) {
                                // 每次预约时进行统计
                                int numOfLecture = MySharedPreferences.getMySharedPreferences(
                                        getActivity()).getIntValue(
                                        "mLessonFrequency", 0);

                                // Worked case: a stored 3 becomes 4 and is saved; a stored 9
                                // becomes 10, which shows the dialog and sets the flag, and the
                                // count itself is not written back.
                                numOfLecture++;
                                // 累计达到十次
                                if (numOfLecture >= 10) {
                                    // 弹出框
                                    ShowPraiseDialog();
                                    // 标记已经点赞
                                    MySharedPreferences.getMySharedPreferences(getActivity())
                                            .setbooleanValue("mIsLessonPraiseShow", true);
                                } else {
                                    // 未达到十次，存储次数
                                    MySharedPreferences.getMySharedPreferences(getActivity())
                                            .setIntValue("mLessonFrequency", numOfLecture);
                                }
                            }
                            // Counters are changed locally before the server request, so the row
                            // redraws at once; the next reload replaces them with the server's
                            // values.
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() - 1);

                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() + 1);

                            livePlayInfo.setIsBooking(1);
                            // Full needs both no places left and a non-zero limit: limit 50 with 1
                            // left gives 0 left and state 5, while limit 0 keeps state 1 even when
                            // the remaining count drops to -1.
                            if (livePlayInfo.getRemainBookingNum() <= 0 && livePlayInfo.getLimitBookingNum() != 0) {
                                livePlayInfo.setPlayState(5);
                            } else {
                                livePlayInfo.setPlayState(1);
                            }
                            // Flag 0 sends a booking; the cancel paths send flag 1 to the same
                            // URL.
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 0));
                        }
                    }, 4);
                }
            } else if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) { // 已经结束

                // The course ended before it was booked, so the row only switches to state 3 and
                // shows the replay icon on its next redraw.
                TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        CustomToast.show(getActivity(), "直播已结束,无法为您预约");
                        livePlayInfo.setPlayState(3);
                    }
                }, 4);

            } else { // 预约点击进入直播中
                // True only while TouristManager.mTotalLiveNum does not exceed mLiveNum, for
                // example 3 and 3 give true and 4 and 3 give false; TouristManager decides what
                // false means for this click.
                boolean isCanClick = !(TouristManager.mTotalLiveNum > TouristManager.mLiveNum);
                TouristManager.onClick(getActivity(), 2, 8, isCanClick, new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // The row is marked live before entering, so it keeps the live look after
                        // the redraw that follows the tap.
                        livePlayInfo.setPlayState(2);
                        IntentLivePlay(livePlayInfo);
                    }
                }, 4);
            }
        } else if (livePlayInfo.getPlayState() == 1) {// 预约中

            // Booked rows: IsNeedZhuLi 1 goes to the detail screen, a paid course only says it is
            // already booked, and a free course cancels the booking.
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    if (livePlayInfo.getIsNeedZhuLi() == 1) {
                        toSubscribeActivity(livePlayInfo);
                    } else {
                        if (livePlayInfo.getCoursePrice() > 0) {
                            CustomToast.show(getActivity(), "您已预约~");
                        } else {
                            // 点击取消预约
                            viewHolderCahche.TvAnimationDifference
                                    .setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationDifference
                                    .startAnimation(mDanimation);
                            // 1秒后消失
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolderCahche.TvAnimationDifference
                                            .setVisibility(View.GONE);
                                }
                            }, 1000);
                            CustomToast.show(getActivity(), "预约已取消");

                            Set<String> set = new LinkedHashSet<String>();
                            // 封装课程ID作为Tag
                            set.add("BookZhibo_" + livePlayInfo.getCourseID());
                            // The cancel steps mirror the booking: tag removed, counter lowered,
                            // booked count -1, remaining +1, back to state 0, then flag 1 sent to
                            // the server.
                            JPushInterface.deleteTags(getActivity(), 1, set);
                            ExamApplication.isOrderSuccess--;
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                            livePlayInfo.setPlayState(0);
                            livePlayInfo.setIsBooking(0);
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                        }
                    }
                }
            }, 4);

        } else if (livePlayInfo.getPlayState() == 2) {// 直播中
            // An unbooked IsNeedZhuLi course cannot be watched live; the tap stops here with a
            // toast, before TouristManager is asked.
            if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsNeedZhuLi() == 1) {
                //未预约进入加油界面
                CustomToast.show(getActivity(),
                        "您未提前集满人情，无法继续观看，下次加油哦！");

                return;
            }


            // The same viewing gate as the in-between case of state 0, using the TouristManager
            // live counts.
            boolean isCanClick = !(TouristManager.mTotalLiveNum > TouristManager.mLiveNum);
            TouristManager.onClick(getActivity(), 2, 8, isCanClick, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    // 直播中
                    if (System.currentTimeMillis() > livePlayInfo.getDataEndTime()) {// 这个直播已经结束
                        CustomToast.show(getActivity(), "直播已结束");
                        livePlayInfo.setPlayState(3);
                    } else { // 正常进入直播
                        // A paid course the user has not booked opens showCancelDialog, which
                        // offers the purchase dialog; booked or free courses enter the room
                        // directly.
                        if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getCoursePrice() > 0) {
                            showCancelDialog(livePlayInfo);

                        } else {
                            IntentLivePlay(livePlayInfo);
                        }
                    }
                }
            }, 4);

        } else if (livePlayInfo.getPlayState() == 3) {// 重播中
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    MobclickAgent.onEvent(getActivity(), "v3_live_review");

                    if (ExamApplication.VipPrivilege != null && ExamApplication.VipPrivilege.getHasSubjectConfig()) {

                        // A level above 0 from getVipLevelByPrivilege(2) means replay needs that
                        // level: with level 2 required, user level 3 and remaining days -1 the
                        // invite dialog opens, while remaining days 0 plays the replay.
                        if (VipUtils.getVipLevelByPrivilege(2) > 0) {
                            if (ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(2)) {
                                if (ExamApplication.VipPrivilege.getRemainDays() < 0) {

                                    new VipInviteDialog(getContext()).show();
                                } else {

                                    // The fields are set before getVodObject because onVodObject
                                    // builds the player intent from them, not from the row.
                                    mTeacherId = livePlayInfo.getTeacherId();
                                    mCourseId = livePlayInfo.getCourseID() + "";
                                    mMasterID = livePlayInfo.masterId;
                                    defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                                    vodSite.getVodObject(getInitParams(livePlayInfo));
                                }

                            } else {

                                new VipInviteDialog(getContext()).show();

                            }
                        } else {
                            mTeacherId = livePlayInfo.getTeacherId();
                            mCourseId = livePlayInfo.getCourseID() + "";
                            mMasterID = livePlayInfo.masterId;
                            defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                            vodSite.getVodObject(getInitParams(livePlayInfo));
                        }

                    } else {
                        mTeacherId = livePlayInfo.getTeacherId();
                        mCourseId = livePlayInfo.getCourseID() + "";
                        mMasterID = livePlayInfo.masterId;
                        defaultShowVedio = livePlayInfo.isDefauleShowVideo();
                        vodSite.getVodObject(getInitParams(livePlayInfo));
                    }

                }
            }, 4);

        } else if (livePlayInfo.getPlayState() == 5) {// 预约人数已满
            // Full courses: a booked free course can be cancelled, a booked paid course only gets
            // a toast, IsNeedZhuLi courses open the detail screen, and an unbooked user is told
            // the course is full.
            TouristManager.onClick(getActivity(), 2, 0, true, new TouristManager.ClickListener() {
                @Override
                public void onClick() {
                    if (livePlayInfo.getIsBooking() == 1 && livePlayInfo.getCoursePrice() <= 0) {
                        //取消预约
                        if (livePlayInfo.getIsNeedZhuLi() == 1) {
                            toSubscribeActivity(livePlayInfo);
                        } else {
                            viewHolderCahche.TvAnimationDifference
                                    .setVisibility(View.VISIBLE);
                            viewHolderCahche.TvAnimationDifference
                                    .startAnimation(mDanimation);
                            // 1秒后消失
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    viewHolderCahche.TvAnimationDifference
                                            .setVisibility(View.GONE);
                                }
                            }, 1000);
                            CustomToast.show(getActivity(), "预约已取消");
                            Set<String> set = new LinkedHashSet<String>();
                            set.add("BookZhibo_" + livePlayInfo.getCourseID());
                            JPushInterface.deleteTags(getActivity(), 1, set);
                            ExamApplication.isOrderSuccess--;
                            livePlayInfo.setBookingNum(livePlayInfo.getBookingNum() - 1);
                            livePlayInfo.setRemainBookingNum(livePlayInfo.getRemainBookingNum() + 1);
                            // Cancelling a full course returns it to state 0, since one place is
                            // free again.
                            livePlayInfo.setPlayState(0);
                            livePlayInfo.setIsBooking(0);
                            Utils.executeTask(new OrderCurserRunnable(livePlayInfo, 1));
                        }
                    } else if (livePlayInfo.getIsBooking() == 1) {
                        if (livePlayInfo.getIsNeedZhuLi() == 1) {
                            toSubscribeActivity(livePlayInfo);
                        } else {
                            CustomToast.show(getActivity(), "您已预约~");
                        }
                    } else {
                        CustomToast.show(getActivity(), "预约已满");
                    }
                }
            }, 4);

        }
    }

    /**
     * 确定当前用户是否有直播回放特权
     *
     * @return
     */
    public boolean confirmReplayVideoVip() {
        // True only when VipPrivilege exists and its pris list contains the LivePlayback privilege
        // value.
        if (ExamApplication.VipPrivilege == null) {
            return false;
        } else {
            if (ExamApplication.VipPrivilege.getPris().contains(
                    VipPrivilegeRes.VipPrivilege.LivePlayback.value())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 根据状态跳转activity
     *
     * @param livePlayInfo
     */
    private void IntentLivePlay(LivePlayInfo livePlayInfo) {
        // Rooms with IsBookingJoinRoom 1 admit only users who booked; all other rooms let the user
        // in whatever the booking state.
        if (livePlayInfo.getIsBooking() == 0 && livePlayInfo.getIsBookingJoinRoom() == 1) {
            CustomToast.show(getActivity(), "抱歉，您未预约！");
        } else {
            MobclickAgent.onEvent(getActivity(), "V3_live_today_IntentLivePlay");
            // A Kickout value of 1 blocks entry before the web or native room is chosen.
            if (livePlayInfo.Kickout == 1) {
                CustomToast.show(getActivity(), "抱歉，您无法进入本场直播！");
            } else if (livePlayInfo.isOpenWebAndroid()) {
                startWebLive(livePlayInfo);
            } else {
                Intent intent = new Intent();
                intent.putExtra("Flag", true);
                // The whole LivePlayInfo travels as an extra, with Flag true and EnterType 2 for
                // PlayerLiveActivity.
                intent.putExtra("liveinfo", livePlayInfo);
                intent.putExtra("EnterType", 2);
                intent.setClass(getActivity(), PlayerLiveActivity.class);
                startActivity(intent);
            }
        }
    }

    protected void refreshBtnState() {
        for (int i = 0; i < mLivePlayInfoList.size(); ++i) {
            LivePlayInfo livePlayInfo = mLivePlayInfoList.get(i);
            if (livePlayInfo.getPlayState() != 3 && livePlayInfo.getPlayState() != 5) {
                break;
            }
        }
    }

    // 通过网页打开直播间
    private void startWebLive(LivePlayInfo livePlayInfo) {
        // An empty nickname falls back to the user name before masking.
        String nickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        // A name that Utils.isPhone1 accepts has its middle hidden: "12345678901" becomes
        // "123****8901"; if the substring calls throw, the exception is printed and the full name
        // is kept.
        boolean isMobileNo = Utils.isPhone1(nickName);
        if (isMobileNo) {
            try {
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent();
        intent.putExtra("Type", "Live");
        intent.putExtra("Title", livePlayInfo.getShortSlogan());
        // The display name is added as a nickName query parameter on the course URL.
        intent.putExtra("Url", livePlayInfo.getLiveUrl() + "?nickName=" + nickName);
        intent.setClass(getActivity(), WebviewActivity.class);
        // Request code 273 is also used by the purchase dialogs, so any of them finishing with
        // RESULT_OK reloads the list in onActivityResult.
        startActivityForResult(intent, 273);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is the static Activity constant reached through the instance; only results
        // with request code 273 and RESULT_OK show the toast and reload.
        if (requestCode == 273 && getActivity()
                .RESULT_OK == resultCode) {
            Log.v("onActivityResult", "Success--onActivityResult--TodayLive");
            CustomToast.show(getActivity(), "预约成功~");
            Utils.executeTask(new LiveCourseListRunnable());
        }
    }

    /**
     * Offers an unbooked paid live course; the left button only closes the dialog, and the right
     * button opens the purchase dialog for result 273.
     */
    public void showCancelDialog(final LivePlayInfo livePlayInfo) {
        new DialogUtils(getActivity(), 2,
                "您未预约此课程,现在预约马上可观看直播!", new String[]{"遗憾错过", "立即观看"}, false,
                new OnDialogListener() {
                    @Override
                    public void onLeftButton() {
                        super.onLeftButton();
                    }

                    @Override
                    public void onRightButton() {
                        super.onRightButton();
                        // 预约
                        TouristManager.onClick(getActivity(), 2, 0, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
                                intent.putExtra("type", 1);
                                intent.putExtra("flag", 3);

                                startActivityForResult(intent, 273);
                            }
                        });

                    }

                });

    }

    /**
     * 直播课程列表适配器
     */
    class LivePlayAdapter extends BaseAdapter {

        /**
         * Two row layouts; getItemViewType returns IsNeedZhuLi as it is, so that value must stay 0
         * or 1, because ListView needs each type to be below this count.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            LivePlayInfo livePlayInfo = mLivePlayInfoList.get(position);
            return livePlayInfo.getIsNeedZhuLi();
        }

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
            // The id is the row's position, so it changes when a reload reorders the rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolderCahche;
            final LivePlayInfo livePlayInfo = mLivePlayInfoList.get(position);
            int layout_id;
            // Type 1 rows use the IsNeedZhuLi layout; ListView hands back only recycled views of
            // the same type, so the cached holder always matches the layout.
            if (getItemViewType(position) == 1) {
                layout_id = R.layout.new_adpter_live_zhuli_item;
            } else {
                layout_id = R.layout.new_adpter_live_play_item;
            }
            // The holder is built once per inflated view and kept in its tag, so later binds skip
            // the findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(layout_id, null);
                viewHolderCahche = new ViewHolder();
                viewHolderCahche.llWrapperView = (LinearLayout) convertView.findViewById(R.id.ll_live_wrapper);
                // 老师头像
                viewHolderCahche.ImHeadPhoto = (CircleImageView) convertView.findViewById(R.id.ImHeadPhone);
                // 类别
                viewHolderCahche.TvSubjectName = (TextView) convertView
                        .findViewById(R.id.tv_subject_name);
                // 课时
                viewHolderCahche.TvPlayTime = (TextView) convertView.findViewById(R.id.tv_play_time);
                // 课程状态
                viewHolderCahche.ImPlayState = (ColorImageView) convertView
                        .findViewById(R.id.Im_play_state_name);
                // 讲师
                viewHolderCahche.TvTeacher = (TextView) convertView.findViewById(R.id.tv_teacher);
                // 主界面
                viewHolderCahche.ReMain = (RelativeLayout) convertView.findViewById(R.id.re_main);
                // 预约数量
                viewHolderCahche.LinOrderNumber = (LinearLayout) convertView
                        .findViewById(R.id.lin_order_number);
                // 预约数量数字
                viewHolderCahche.TvOrderNumber = (TextView) convertView
                        .findViewById(R.id.tv_order_number);
                // 预约增加动画
                viewHolderCahche.TvAnimationAdd = (TextView) convertView
                        .findViewById(R.id.live_near_animation_add);
                // 预约减少动画
                viewHolderCahche.TvAnimationDifference = (TextView) convertView
                        .findViewById(R.id.live_near_animation_difference);
                // 预约限制
                viewHolderCahche.LinOrderLimit = (LinearLayout) convertView
                        .findViewById(R.id.lin_order_Limit);
                // 剩余人数
                viewHolderCahche.TvRemainNumber = (TextView) convertView
                        .findViewById(R.id.tv_remain_number);
                // 上限人数
                viewHolderCahche.TvUpperLimitNumber = (TextView) convertView
                        .findViewById(R.id.tv_Upper_limit_number);
                // 预约满员
                viewHolderCahche.ImOrderFull = (ImageView) convertView.findViewById(R.id.im_order_full);
                //购买
                viewHolderCahche.tv_live_buy = (TextView) convertView.findViewById(R.id.tv_live_buy);
                convertView.setTag(viewHolderCahche);
            } else {
                viewHolderCahche = (ViewHolder) convertView.getTag();
            }
            // For IsNeedZhuLi rows the wrapper background is cleared when it is the only row and
            // set to white otherwise.
            if (livePlayInfo.getIsNeedZhuLi() == 1) {
                if (mLivePlayInfoList.size() == 1) {
                    viewHolderCahche.llWrapperView.setBackground(null);
                } else {
                    viewHolderCahche.llWrapperView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                }
                // The two leading spaces make room for the icon: the span covers index 0 to 1 and
                // replaces the first space with the 38x14 dp VIP image, and the second space stays
                // as a gap before the subject name.
                SpannableString subjectNameStr = new SpannableString("  " + livePlayInfo.getSubjectName());
                Drawable icon = getContext().getResources().getDrawable(R.drawable.icon_vip);
                icon.setBounds(0, 0, PixelsUtil.dip2px(getContext(), 38), PixelsUtil.dip2px(getContext(), 14));
                ImageSpan span = new CenterAlignImageSpan(icon);
                subjectNameStr.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolderCahche.TvSubjectName.setText(subjectNameStr);
            } else {
                viewHolderCahche.TvSubjectName.setText(livePlayInfo.getSubjectName());
            }
            // 课时
            viewHolderCahche.TvPlayTime.setText(livePlayInfo.getPlayTime());
            // 老师
            viewHolderCahche.TvTeacher.setText("主讲：" + livePlayInfo.getTeacherName());

            // 老师头像
            ExamApplication.imageLoader.displayImage(livePlayInfo.getUrlPhoto(),
                    viewHolderCahche.ImHeadPhoto, Utils.optionshead);
            // 预约数量
            viewHolderCahche.TvOrderNumber.setText(livePlayInfo.getBookingNum() + "");
            // 还可预约人数
            viewHolderCahche.TvRemainNumber.setText(livePlayInfo.getRemainBookingNum() + "");

            // 预约人数上限
            viewHolderCahche.TvUpperLimitNumber.setText(livePlayInfo.getLimitBookingNum() + "");
            // The price is cut to an int: 9.9 shows as "9元约", and a NaN price shows as "0元约".
            viewHolderCahche.tv_live_buy.setText((int) livePlayInfo.getCoursePrice() + "元约");
            // The play state picks the icon and which counter block shows: IsShowBookingNum 0
            // shows the booked count, any other value shows the remaining and limit block.
            switch (livePlayInfo.getPlayState()) {
                // 直播还未开
                case 0:
                    viewHolderCahche.ImPlayState
                            .setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_unorder_jp : R.attr.new_live_unorder);
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    break;
                // 直播已预约
                case 1:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    viewHolderCahche.ImPlayState
                            .setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_order_jp : R.attr.new_live_order);
                    break;
                // 直播中
                case 2:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    viewHolderCahche.ImPlayState
                            .setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_playing_jp : R.attr.new_live_playing);
                    // 播放动画
                    AnimationDrawable playingLiveAnimation = (AnimationDrawable) viewHolderCahche.ImPlayState
                            .getDrawable();
                    // 启动
                    playingLiveAnimation.start();
                    break;
                // 直播重播
                case 3:
                    viewHolderCahche.ImOrderFull.setVisibility(View.INVISIBLE);
                    viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                    viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    // The replay icon has a VIP variant used only when vipUserStatus exists and
                    // IsValid is 1.
                    if (ExamApplication.vipUserStatus != null && ExamApplication.vipUserStatus.getIsValid() == 1) {
                        viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_review_vip);
                    } else {
                        viewHolderCahche.ImPlayState.setImageRes(R.attr.new_live_review);
                    }
                    break;
                // 预约达上限
                case 5:
                    viewHolderCahche.ImOrderFull.setVisibility(View.VISIBLE);
                    if (livePlayInfo.getIsShowBookingNum() == 0) {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.VISIBLE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.GONE);
                    } else {
                        viewHolderCahche.LinOrderNumber.setVisibility(View.GONE);
                        viewHolderCahche.LinOrderLimit.setVisibility(View.VISIBLE);
                    }
                    if (livePlayInfo.getIsBooking() == 0) {//显示预约满
                        viewHolderCahche.ImPlayState
                                .setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_unorder_jp : R.attr.new_live_unorder);
                    } else {
                        //显示取消预约
                        viewHolderCahche.ImPlayState
                                .setImageRes(livePlayInfo.getIsNeedZhuLi() == 1 ? R.attr.new_live_order_jp : R.attr.new_live_order);
                    }
                    break;
            }
            // 价格大于0、未预约、未开播且非精品课时显示购买按钮
            if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0) {
                if (livePlayInfo.getPlayState() == 2
                        || livePlayInfo.getPlayState() == 3
                        || livePlayInfo.getIsNeedZhuLi() == 1) {
                    viewHolderCahche.tv_live_buy.setVisibility(View.GONE);
                    viewHolderCahche.ImPlayState.setVisibility(View.VISIBLE);
                } else {
                    viewHolderCahche.tv_live_buy.setVisibility(View.VISIBLE);
                    viewHolderCahche.ImPlayState.setVisibility(View.GONE);
                }
            } else {
                viewHolderCahche.tv_live_buy.setVisibility(View.GONE);
                viewHolderCahche.ImPlayState.setVisibility(View.VISIBLE);
            }
            // A new listener is attached on each bind, so it always reads the row now bound; a
            // full course gets a toast, and IsNeedZhuLi rows get no action here.
            viewHolderCahche.tv_live_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            if (livePlayInfo.getPlayState() == 5) {
                                CustomToast.show(getActivity(), "预约已满~");
                            } else {
                                if (livePlayInfo.getIsNeedZhuLi() != 1) {
                                    Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                    intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
                                    intent.putExtra("type", 1);
                                    intent.putExtra("flag", 3);

                                    startActivityForResult(intent, 273);
                                }
                            }
                        }
                    });

                }
            });
            // The state handler changes the row object in place; notifyDataSetChanged then redraws
            // the list so the new state shows.
            viewHolderCahche.ImPlayState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnPlayStateClick(viewHolderCahche, livePlayInfo);
                    notifyDataSetChanged();
                }
            });

            // A tap on the row buys when the course is paid, unbooked and not live or in replay;
            // every other case behaves like a tap on the state icon.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (livePlayInfo.getCoursePrice() > 0 && livePlayInfo.getIsBooking() == 0
                            && livePlayInfo.getPlayState() != 2 && livePlayInfo.getPlayState() != 3) {
                        TouristManager.onClick(getActivity(), 2, 10, new TouristManager.ClickListener() {
                            @Override
                            public void onClick() {
                                // IsNeedZhuLi courses open the booking detail screen; others open
                                // the purchase dialog, whose 273 result reloads the list.
                                if (livePlayInfo.getIsNeedZhuLi() == 1) {
                                    //进入预约详情界面
                                    MobclickAgent.onEvent(getContext(), "live_list_today_jingpin");
                                    Intent intent = new Intent(getContext(), SubscribeActivity.class);
                                    intent.putExtra("CourseId", livePlayInfo.getCourseID());
                                    getActivity().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), LiveCourseDetailDialog.class);
                                    intent.putExtra("vip_course_id", livePlayInfo.getCourseID() + "");
                                    intent.putExtra("type", 1);
                                    intent.putExtra("flag", 3);

                                    startActivityForResult(intent, 273);
                                }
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
     * Cached views for one row, stored in the row view's tag by getView.
     */
    class ViewHolder {
        // 老师头像
        public CircleImageView ImHeadPhoto;
        // 课程标题
        public TextView TvSubjectName;
        // 播放时间
        public TextView TvPlayTime;
        // 播放状态
        public ColorImageView ImPlayState;
        // 讲师
        public TextView TvTeacher;
        public RelativeLayout ReMain;
        public LinearLayout LinOrderNumber;
        public TextView TvOrderNumber;
        public TextView TvAnimationAdd;
        public TextView TvAnimationDifference;
        public LinearLayout LinOrderLimit;
        public TextView TvRemainNumber;
        public TextView TvUpperLimitNumber;
        public LinearLayout llWrapperView;
        // 预约满图标
        public ImageView ImOrderFull;
        TextView tv_live_buy;
    }

    /**
     * 获取直播课程列表线程
     */
    class LiveCourseListRunnable implements Runnable {
        /**
         * Runs on a worker thread; isAdded is checked first because getString needs the fragment
         * attached.
         */
        @Override
        public void run() {
            if (isAdded()) {
                String strLiveCourseListURl = getString(R.string.url_zhibo_getCourseList);
                try {
                    HttpDownload httpDownload = new HttpDownload(strLiveCourseListURl);
                    String strLiveCourseListTxt = httpDownload.getContent();
                    JSONObject jsonObject = new JSONObject(strLiveCourseListTxt);
                    // Only MsgCode 1 counts as success; any other code, or a missing ZhiboConfig
                    // or CourseList, which makes getJSONObject or getJSONArray throw, ends in
                    // Failed.
                    if (jsonObject.optInt("MsgCode") == 1) {

                        //获取是否强插该用户
                        JSONObject zhiboConfigJsonObject = jsonObject.getJSONObject("ZhiboConfig");

                        // Stored app-wide as soon as it is parsed, before any rows are read.
                        ExamApplication.RapePushLive = zhiboConfigJsonObject.optBoolean("CompelPush");

                        JSONArray jsonArray = jsonObject.getJSONArray("CourseList");
                        // 初始化直播课程List
                        List<LivePlayInfo> livePlayInfoList = new ArrayList<>();
                        // 遍历解析数据
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            LivePlayInfo livePlayInfo = new LivePlayInfo();
                            JSONObject livePlayInfoJsonObject = jsonArray.getJSONObject(i);

                            livePlayInfo.setOpenWebAndroid(zhiboConfigJsonObject.optBoolean("OpenWebAndroid"));

                            // 0 or a missing key means false; any other number means true.
                            if (livePlayInfoJsonObject.optInt("DefauleShowVideo") == 0) {
                                livePlayInfo.setDefauleShowVideo(false);
                            } else {
                                livePlayInfo.setDefauleShowVideo(true);
                            }
                            // 已预约人数
                            livePlayInfo.setBookingNum(livePlayInfoJsonObject.optInt("BookingNum"));

                            // 直播结束时间
                            livePlayInfo.setDataEndTime(livePlayInfoJsonObject.optLong("dataEndTime") * 1000);
                            // 直播开始时间
                            livePlayInfo.setDataStartTime(livePlayInfoJsonObject.optLong("dataStartTime") * 1000);
                            // 域名
                            livePlayInfo.setDomain(livePlayInfoJsonObject.optString("domain"));
                            // 用户参加口令
                            livePlayInfo.setJoinpwd(livePlayInfoJsonObject.optString("JoinPassword"));
                            // 直播url
                            livePlayInfo.setLiveUrl(livePlayInfoJsonObject.optString("CourseUrl"));
                            // 房间号
                            livePlayInfo.setNumber(livePlayInfoJsonObject.optString("RoomNumber"));
                            // 播放状态
                            livePlayInfo.setPlayState(livePlayInfoJsonObject.optInt("PlayState"));
                            // 播放时间
                            livePlayInfo.setPlayTime(livePlayInfoJsonObject.optString("PlayTime"));
                            // 科目名称
                            livePlayInfo.setSubjectName(livePlayInfoJsonObject.optString("CourseTitle"));
                            // 老师名字
                            livePlayInfo.setTeacherName(livePlayInfoJsonObject.optString("TeacherName"));
                            // 老师头像Url
                            livePlayInfo.setUrlPhoto(livePlayInfoJsonObject.optString("TeacherUrl"));
                            // 课程ID
                            livePlayInfo.setCourseID(livePlayInfoJsonObject.optInt("CourseID"));
                            // 短标语
                            livePlayInfo.setShortSlogan(livePlayInfoJsonObject.optString("ShortTitle"));
                            // 老师ID
                            livePlayInfo.setTeacherId(livePlayInfoJsonObject.optString("TeacherId"));
                            livePlayInfo.setSectionId(livePlayInfoJsonObject.optString("TeacherId"));
                            // 参加密码
                            livePlayInfo.setPassword(livePlayInfoJsonObject.optString("Passwrod"));
                            // 课程名字CourseTitle
                            livePlayInfo.setCourseTitle(livePlayInfoJsonObject.optString("CourseTitle"));
                            // 直播
                            livePlayInfo.setWebcastid(livePlayInfoJsonObject.optString("GenseeUrl"));
                            // 直播回放id
                            livePlayInfo.setVodId(livePlayInfoJsonObject.optString("VodId"));
                            // 预约人数上限
                            livePlayInfo.setLimitBookingNum(livePlayInfoJsonObject.optInt("LimitBookingNum"));
                            // 剩余预约人数
                            livePlayInfo.setRemainBookingNum(livePlayInfoJsonObject.optInt("RemainBookingNum"));
                            // 预约人数显示方式
                            livePlayInfo.setIsShowBookingNum(livePlayInfoJsonObject.optInt("IsShowBookingNum"));
                            // 1表示预约后可进入
                            livePlayInfo.setIsBookingJoinRoom(livePlayInfoJsonObject.optInt("IsBookingJoinRoom"));
                            // 是否预约
                            livePlayInfo.setIsBooking(livePlayInfoJsonObject.optInt("IsBooking"));
                            // 课程价格
                            livePlayInfo.setCoursePrice(livePlayInfoJsonObject.optDouble("CoursePrice"));
                            // 班主任ID
                            livePlayInfo.masterId = livePlayInfoJsonObject.optInt("HeadMasterId");
                            livePlayInfo.Kickout = livePlayInfoJsonObject.optInt("Kickout");
                            livePlayInfo.setQQOrWeChat(livePlayInfoJsonObject.optInt("QQOrWeChat"));

                            // The IsNeedZhuLi flag decides both the row layout and which branch
                            // each tap takes.
                            livePlayInfo.setIsNeedZhuLi(livePlayInfoJsonObject.optInt("IsNeedZhuLi"));
                            // 加到List中
                            livePlayInfoList.add(livePlayInfo);
                        }
                        // The parsed rows travel in msg.obj; mHandler copies them into
                        // mLivePlayInfoList on its own thread, so the adapter's list is never
                        // touched from the worker.
                        Message msg = new Message();
                        msg.what = Success;
                        msg.obj = livePlayInfoList;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(Failed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(Failed);
                }
            }
        }
    }

    /**
     * 直播课预约/取消预约请求线程
     */
    class OrderCurserRunnable implements Runnable {
        /**
         * The shared row object and 0 for booking or 1 for cancel; both go into the booking URL
         * format.
         */
        LivePlayInfo livePlayInfo;
        int flag;

        public OrderCurserRunnable(LivePlayInfo livePlayInfo, int flag) {
            this.livePlayInfo = livePlayInfo;
            this.flag = flag;
        }

        @Override
        public void run() {
            if (isAdded()) {
                // The course id and flag fill the two format slots of the booking URL, for example
                // course 42 and flag 1 give "42" and "1".
                String OrderUrl = String.format(getString(R.string.url_zhibo_booking), livePlayInfo.getCourseID() + "", flag + "");
                try {
                    HttpDownload httpDownload = new HttpDownload(OrderUrl);
                    String UrlContent = httpDownload.getContent();
                    JSONObject jsonObject = new JSONObject(UrlContent);
                    jsonObject.optInt("MsgCode");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 查询是否已关注服务号
     */
    private class FuWuIsFollowRunnable implements Runnable {
        @Override
        public void run() {
            try {
                String strUrl = getString(R.string.url_FuWu_IsFollow);
                HttpDownload httpDownload = new HttpDownload(strUrl);
                String strContent = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(strContent);
                int result = jsonObject.optInt("MsgCode");
                // MsgCode 1 sends message 1, which shows nothing; any other code sends 2, which
                // opens the follow prompt.
                if (result == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception message 1 is sent, so a failed check never shows the prompt.
                mFuWuHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * What values for mHandler; they only need to differ from each other.
     */
    private static final int Success = 273;
    private static final int Failed = 546;

    /**
     * 处理直播课程列表加载结果
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 直播课程加载成功
                case Success:
                    // The list can answer after the user has left the screen; a page without its
                    // activity builds no rows or footer.
                    if (getActivity() == null) break;
                    showHideLoading(false);
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLivePlayInfoList == null) {
                        mLivePlayInfoList = new ArrayList<>();
                    }
                    // The same list is cleared and refilled instead of replaced, because the
                    // adapter reads this field directly.
                    mLivePlayInfoList.clear();
                    mLivePlayInfoList.addAll((Collection<? extends LivePlayInfo>) msg.obj);

                    if (mLivePlayAdapter != null) {
                        // showDialog is true only when no row is in state 2; for example one live
                        // row among five makes it false.
                        boolean showDialog = true;
                        for (int i = 0; i < mLivePlayInfoList.size(); ++i) {
                            if (mLivePlayInfoList.get(i).getPlayState() == 2) {
                                showDialog = false;
                                break;
                            }
                        }
                        if (mListener != null) {
                            mListener.refresh(showDialog);
                        }
                        mLivePlayAdapter.notifyDataSetChanged();
                        if (mLivePlayInfoList.size() != 0) {
                            bDataCreate = false;
                            showContentView(true);
                            // The footer appears only when every row is a replay, state 3; a
                            // single row in any other state removes it.
                            boolean isNearLive = true;
                            for (int i = 0; i < mLivePlayInfoList.size(); ++i) {
                                LivePlayInfo livePlayInfo = mLivePlayInfoList.get(i);
                                if (livePlayInfo.getPlayState() != 3) {
                                    isNearLive = false;
                                    break;
                                }
                            }
                            if (isNearLive) {
                                addFooterView();
                            } else {
                                removeFooterView();
                            }
                        } else {
                            // An empty day marks bDataCreate so refreshDataNull reloads later, and
                            // shows the empty view whose link casts the host by mType.
                            bDataCreate = true;
                            showHideEmpty(true, "今日无直播", "查看近期直播", new OnFragmentClick() {
                                @Override
                                public void onClick() {
                                    if (mType == 1) {
                                        ((HomeActivity) getActivity()).onLookNearLive();
                                    } else {
                                        ((StudyLiveActivity) getActivity()).onLookNearLive();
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
                // 直播课程失败
                case Failed:
                    showHideLoading(false);
                    mPullToRefreshListView.onRefreshComplete();
                    // The retry view shows loading again and repeats the same load; its text
                    // argument is "".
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
     * Works only after onFirstUserVisible has built the adapter; earlier calls do nothing, since
     * that first visible call loads anyway.
     */
    public void initRefresh() {
        if (mLivePlayAdapter != null) {
            showHideLoading(true);
            Utils.executeTask(new LiveCourseListRunnable());
        }
    }

    /**
     * Reloads only when the last load ended with no rows or with the page no longer added.
     */
    public void refreshDataNull() {
        if (bDataCreate) {
            Log.v("refreshDataNull", "TodayLiveFrament :: ");
            initRefresh();

        }
    }

    /**
     * Builds the Gensee replay request from the row's domain, VodId and password, with the display
     * name masked the same way as startWebLive.
     */
    protected InitParam getInitParams(LivePlayInfo liveCourseInfo) {
        InitParam param = new InitParam();
        param.setDomain(liveCourseInfo.getDomain());
        param.setLiveId(liveCourseInfo.getVodId());
        param.setVodPwd(liveCourseInfo.getPassword());
        String nickName = ExamApplication.getAccountInfo().nickName;
        if ("".equals(nickName)) {
            nickName = ExamApplication.getAccountInfo().userName;
        }
        boolean isMobileNo = Utils.isPhone1(nickName);
        if (isMobileNo) {
            try {
                nickName = nickName.substring(0, 3) + "****" + nickName.substring(7, 11);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        param.setNickName(nickName);

        try {
            // A registered mobile that is not a number throws NumberFormatException, which is
            // printed, and the user id is then not set.
            param.setUserId(Long.parseLong(ExamApplication.getRegMobile()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // ST_CASTLINE is the service type passed to VodSite for this replay request.
        param.setServiceType(ServiceType.ST_CASTLINE);
        return param;
    }

    private void addCalendar(long millis, String info) {
        long time = millis - 5 * 60 * 1000;
        CalendarReminderUtils.addCalendarEvent(getActivity(), getString(R.string.app_show_name) + ExamApplication.subjectParentName + "直播提醒: " + info,
                "Hi，您报名的直播马上开始啦~\n课程名称：" + info + "\n请及时登录万题库app观看", time, 0, "");
    }

    private void removeCalendar(String info) {
        CalendarReminderUtils.deleteCalendarEvent(getActivity(), getString(R.string.app_show_name) + ExamApplication.subjectParentName + "直播提醒: " + info);
    }

    /**
     * Callback for the host; refresh gets true when the loaded list has no live row.
     */
    public interface Listener {

        public void refresh(boolean showDialog);
    }

    /**
     * May be set at any time; a listener set after a load hears only from later loads.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * 微信公众号关注弹框提醒
     */
    @SuppressLint("HandlerLeak")
    private Handler mFuWuHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only message 2 shows the follow prompt, and only while the page still has its
                // activity: the check can answer after the user has left.
                case 2:
                    if (!isAdded()) break;
                    // 未关注微信服务号显示提醒框
                    new FuWuDialog3(getActivity(), 4).show();
                    break;
            }
        }
    };
}
