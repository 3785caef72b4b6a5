/*
 * Loads a chapter video course tree from the server, shows it as an expandable list under a header
 * with course progress and a resume button, and keeps the user's expanded rows across visits.
 * StandardReportRunnable downloads the JSON on an executor thread and parses it into the shared
 * fields (SpecialFirstList, progress, ChapterInfo, Tags, siteid, courseid). It wires the header
 * button through runOnUiThread, then posts Success with the list to handler. handler refills mList
 * and replays the expansion indexes that saveStatus wrote on onStop. getBuyState, getIsLockState
 * and getListDownloadInfo walk the same three-level tree to choose between the unlock flow and
 * launching the player with a playlist. initView must run before initData, because initData
 * attaches the adapter to the list view that initView looked up.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterTreeAdapter;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.chapter_activity.ChapterLoadActivity;
import com.solvito.newer.tiku.chapter_activity.OnLineTimeActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.newer.tiku.wanneng.MyScrollView;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.chapter.RoundProgressBar;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.CourseProgress;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint is suppressed because the class has constructors with arguments. When the framework
 * recreates the fragment it uses the no-argument constructor, so scrollView, ExamName, SubjectId,
 * flag, pullToRefrsh and mLayout fall back to their field defaults.
 */
@SuppressLint("ValidFragment")
public class ChapterVedioFragment extends BaseFragment {

    /**
     * getBuyState fills this with the path of the matched tree item ("" for a top-level match, "i"
     * or "i,j" for deeper ones) and the site id. handler copies its courseid into
     * ExamApplication.examidchapter.
     */
    CurrentLocation location = null;
    /**
     * Optional outer scroll container. It is only used when the first constructor supplied it, and
     * it is handed the list view in initView.
     */
    private MyScrollView scrollView;
    /**
     * Selects the purchased-course URL variant. It also skips the response cache and Tags parsing,
     * and forces the header into its intro state. It must be set through setOriginBuy before a
     * download starts.
     */
    private boolean bMyBuy = false;
    /**
     * Theme id captured on first display. onUserVisible compares it with the application theme to
     * decide whether the header and footer must be rebuilt.
     */
    private int currentTheme = 0;

    @Override
    public void onFirstUserVisible() {
        currentTheme = ExamApplication.currentTheme;
        setLoadingHeight();
        initView();
        initData();
        // For this package, or when the version flag is on, refreshLoad also shows the loading
        // view and queues its own StandardReportRunnable. The task on the next line is queued in
        // every case, so under this condition two downloads are started.
        if ("wannengku".equals(Utils.getPackageName()) || (VersionConfig.getGWyuanState())) {
            refreshLoad();
        }
        Utils.executeTask(new StandardReportRunnable());
    }

    @Override
    public void onStop() {
        super.onStop();
        saveStatus();
    }

    /**
     * Records which rows of the adapter's flattened list are expanded, as a semicolon-separated
     * string. Example: rows 0 and 3 expanded gives "0;3;", and the trailing separator is cut to
     * "0;3". With no expanded rows the empty string is stored. When the adapter list is null or
     * empty, nothing is written and the previous value stays. The indexes refer to the flattened
     * list, including child rows inserted by earlier expansions, which is why handler replays them
     * in ascending order.
     */
    public void saveStatus() {
        StringBuilder seletedPosition = new StringBuilder("");
        if (mTreeViewAdapter != null && mTreeViewAdapter.treeElementList != null
                && mTreeViewAdapter.treeElementList.size() != 0) {
            try {
                for (int i = 0; i < mTreeViewAdapter.treeElementList.size(); i++) {
                    boolean isExapnd = mTreeViewAdapter.treeElementList.get(i)
                            .isExpanded();
                    if (isExapnd) {
                        seletedPosition.append(i).append(";");
                    }
                }
                String data = seletedPosition.toString();
                // The string always ends with ';' when it is non-empty, so any non-empty value is
                // longer than one character. A single expanded row 0 gives "0;", which becomes
                // "0".
                if (data.length() > 1) {
                    data = data.substring(0, data.length() - 1);
                }
                // The key is per subject, so each subject remembers its own expanded chapters.
                MySharedPreferences.getMySharedPreferences(getActivity())
                        .setValue("chapter_state_" + ExamApplication.getSubjectID(),
                                data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * The root layout, inflated in onCreateView and searched by initView for the pull-to-refresh
     * list.
     */
    private View mainView;
    private PullToRefreshListView mPullToRefreshListView1;
    private View mRlHead;
    private MyDialog mMyDialog;
    private TextView mTvChapterName;
    private TextView mTvChapterOver;
    private TextView mTvChapterAll;
    private RoundProgressBar mRoundProgressBar3;

    /**
     * The ListView wrapped by mPullToRefreshListView1. The header, the footer and the adapter are
     * all attached to this inner view, not to the wrapper.
     */
    public ListView mMyListView;
    private ChapterTreeAdapter mTreeViewAdapter;
    /**
     * The single list instance given to the adapter. It is cleared and refilled on each load, and
     * notifyExapanded inserts and removes rows in it in place, so the adapter must keep referring
     * to this same object.
     */
    private List<TreeElementInfo> mList;

    /**
     * Created in initData. StandardReportRunnable fills it on the executor thread before posting
     * Success, and handler and addHeadView read it on the UI side.
     */
    private CourseProgress progress;
    private Intent service;

    /**
     * Copied from the account in initData. The field SubjectId is separate and is used for
     * building the URL.
     */
    private int mSubjecId;
    private int mUserID;
    private ColorRelativeLayout ll_bottom;
    private ColorTextView tv_name;
    private ColorTextView footerView;
    private LinearLayout change_tips_layout;
    private TextView change_tips_tv;
    private TextView change_tips;

    /**
     * Needed for framework recreation. Every field keeps its default, so flag is true and
     * pull-to-refresh is disabled.
     */
    public ChapterVedioFragment() {
    }

    /**
     * flag true makes the header title come from ExamApplication.currentExamName, and false uses
     * examName. pullToRefrsh turns on the pull-down gesture in initView. SubjectId is overwritten
     * from the application before each download when the package is wannengku and flag is true.
     */
    @SuppressLint("ValidFragment")
    public ChapterVedioFragment(MyScrollView scrollView, String examName,
                                int subjectId, boolean flag, boolean pullToRefrsh) {
        this.scrollView = scrollView;
        ExamName = examName;
        SubjectId = subjectId;
        this.flag = flag;
        this.pullToRefrsh = pullToRefrsh;
    }

    /**
     * Same as the first constructor but without an outer scroll container, so initView skips
     * scrollView.setListView.
     */
    @SuppressLint("ValidFragment")
    public ChapterVedioFragment(String examName, int subjectId, boolean flag,
                                boolean pullToRefrsh) {
        ExamName = examName;
        SubjectId = subjectId;
        this.flag = flag;
        this.pullToRefrsh = pullToRefrsh;
    }

    /**
     * Used inside a sliding panel. initView registers the list as the panel's scrollable view.
     * flag stays true and pull-to-refresh stays disabled.
     */
    @SuppressLint("ValidFragment")
    public ChapterVedioFragment(SlidingUpPanelLayout mLayout) {
        this.mLayout = mLayout;
    }

    private LayoutInflater inflater;
    private ImageView Im_chapter_download;
    private ColorLinearLayout mLinearLayout;
    private boolean isCurrent;
    private String ExamName;
    private int SubjectId;
    private boolean flag = true;
    private boolean pullToRefrsh = false;
    /**
     * Integer version tags from the JSON "Tags" array, cleared before each download. When there
     * are two or more, handler shows the version switch. isCurrent true corresponds to Tags.get(0)
     * and false to Tags.get(1).
     */
    private ArrayList<Integer> Tags = new ArrayList<Integer>();
    /**
     * The last raw JSON response. handler and changeTips re-parse it with the isCurrent flag to
     * pick the tree for the selected version without downloading again.
     */
    private String returnData = "";
    /**
     * Message codes for handler. Success is also used as the request code when the player activity
     * is started for a result.
     */
    private final int Success = 273;
    private final int Failed = 546;
    /**
     * The top-level chapter list. It is assigned from the executor thread in
     * StandardReportRunnable and again on the UI side when a version is selected. The header
     * button's lock checks read whichever list is current at click time.
     */
    public List<TreeElementInfo> SpecialFirstList;
    /**
     * A separate copy of the top-level list. Expanding rows inserts children into mList but not
     * into this list, so getListDownloadInfo can always walk the tree from its roots.
     */
    protected List<TreeElementInfo> treeElementList0;
    private SlidingUpPanelLayout mLayout;
    private final int SHOT = 819;
    private final int ReFreshItem = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is handed to the base class through setContentView rather than returned. The
        // returned view is whatever BaseFragment builds around it.
        mainView = inflater.inflate(R.layout.new_fragment_chapter, null);
        setContentView(mainView);
        this.inflater = inflater;
        // The inflater is kept because addHeadView inflates the header again whenever the theme
        // changes.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        mMyDialog = new MyDialog(getActivity(), R.style.dialog);
        mPullToRefreshListView1 = (PullToRefreshListView) mainView
                .findViewById(R.id.capacity_report_exam_content_list);
        // The header and footer are added to this inner ListView, so adapter positions in it are
        // offset by the header.
        mMyListView = mPullToRefreshListView1.getRefreshableView();
        // With pull-to-refresh off, the widget still hosts the list but ignores the gesture.
        // handler still calls onRefreshComplete, which then has no effect.
        if (pullToRefrsh) {
            mPullToRefreshListView1.setMode(Mode.PULL_FROM_START);
        } else {
            mPullToRefreshListView1.setMode(Mode.DISABLED);
        }
        addHeadView();
        addFooterView();
        // The sliding panel and the custom scroll view both need the real ListView to coordinate
        // nested scrolling.
        if (mLayout != null) {
            mLayout.setScrollableView(mMyListView);
        }
        if (scrollView != null) {
            scrollView.setListView(mMyListView);
        }
        mMyListView.setFocusable(false);
        // A pull starts a fresh download. handler ends the refresh indicator on both Success and
        // Failed.
        mPullToRefreshListView1
                .setOnRefreshListener(new OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        Log.v("PullToRefreshListView", "refresh--");
                        Utils.executeTask(new StandardReportRunnable());
                    }
                });
    }

    /**
     * Builds a new footer each time so that theme attributes are resolved again. The old footer is
     * removed first, otherwise a theme switch would leave two footers.
     */
    private void addFooterView() {
        if (footerView != null) {
            mMyListView.removeFooterView(footerView);
        }
        footerView = new ColorTextView(getActivity());
        footerView.setPadding(20, 20, 20, 20);
        footerView.setColorResource(R.attr.new_wenzi_zhong);
        footerView.setGravity(Gravity.CENTER);
        footerView.setBackResource(R.attr.new_wenzi_bai);
        footerView.setClickable(true);
        // Tapping the footer opens the release-time screen with type 0. Clickability is toggled
        // below according to ChapterInfo.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OnLineTimeActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation);
            }
        });
        mMyListView.addFooterView(footerView);
        // A ChapterInfo ending in 完成 is shown as plain text and the footer becomes non-clickable.
        // Any other non-empty value gets an orange HTML suffix and stays clickable. An empty value
        // leaves the footer blank but still clickable from the earlier setClickable(true).
        if (ChapterInfo.endsWith("完成")) {
            footerView.setText(ChapterInfo);
            footerView.setClickable(false);
        } else {
            if (!"".equals(ChapterInfo)) {
                footerView.setText(Html.fromHtml(ChapterInfo
                        + "        <font color='#ff6c00'>上线时间  ></font>"));
                footerView.setClickable(true);
            }
        }
    }

    /**
     * Rebuilds the header for the current theme, removing the previous one first. It is called
     * from initView and from onUserVisible after a theme change, and it uses whatever progress and
     * siteid were last loaded.
     */
    private void addHeadView() {
        if (mRlHead != null) {
            mMyListView.removeHeaderView(mRlHead);
        }
        mRlHead = inflater.inflate(R.layout.new_fragment_chapter_head, null);
        mLinearLayout = (ColorLinearLayout) mRlHead.findViewById(R.id.ll_content);
        mTvChapterName = (TextView) mRlHead.findViewById(R.id.chapter_tv_name);
        mTvChapterOver = (TextView) mRlHead.findViewById(R.id.chapter_tv_over);
        mTvChapterAll = (TextView) mRlHead.findViewById(R.id.chapter_tv_all);
        Im_chapter_download = (ImageView) mRlHead.findViewById(R.id.Im_chapter_download);
        mRoundProgressBar3 = (RoundProgressBar) mRlHead
                .findViewById(R.id.roundProgressBar3);
        change_tips_layout = (LinearLayout) mRlHead.findViewById(R.id.change_tips_layout);
        change_tips_tv = (TextView) mRlHead.findViewById(R.id.change_tips_tv);
        change_tips = (TextView) mRlHead.findViewById(R.id.change_tips);
        // The download entry is routed through TouristManager with a login prompt.
        // ChapterLoadActivity only opens when TouristManager invokes the callback.
        Im_chapter_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristManager.onClick(getActivity(), 1, 0, true, "登录/注册后即可下载。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        MobclickAgent.onEvent(getActivity(), "V3_study_vedio_download");
                        Intent intent = new Intent(getActivity(),
                                ChapterLoadActivity.class);
                        intent.putExtra("currentTag", 0);
                        startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.animation_right_in, R.anim.animation);
                    }
                }, -1);

            }
        });
        ll_bottom = (ColorRelativeLayout) mRlHead.findViewById(R.id.ll_bottom);
        tv_name = (ColorTextView) mRlHead.findViewById(R.id.tv_name);
        tv_name.setDrawRight(R.attr.new_icon1);
        mMyListView.addHeaderView(mRlHead);

        if (flag == true) {
            mTvChapterName.setText(ExamApplication.currentExamName);
        } else {
            mTvChapterName.setText(ExamName);
        }

        // progress is null on the first call from initView, because initData creates it
        // afterwards. The ring is only configured when the total duration cast to int exceeds 1.
        // Example: total 3600 and user 900 give max 3600 and progress 900, while a total of 0 or 1
        // leaves the ring untouched.
        if (progress != null) {
            mTvChapterAll.setText(progress.TotalCourseDurationFormat);
            mTvChapterOver.setText(progress.UserTotalCourseDurationFormat);
            if ((int) progress.TotalCourseDuration > 1) {
                mRoundProgressBar3.setMax((int) progress.TotalCourseDuration);//设置最大进度
                mRoundProgressBar3.setProgress((int) progress.UserTotalCourseDuration);//设置第一圈进度
            }
        }
        // siteid 0 or -1 (-1 is the initial value before any load), a purchased view, or a missing
        // tree all give the intro button, which plays the chapter intro video. Otherwise the
        // resume button is set up for the last studied course.
        if (siteid == 0 || bMyBuy || siteid == -1 || SpecialFirstList == null) {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_name.setText("了解章节课");
            tv_name.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCCPlay();
                }
            });
        } else {
            // These globals record the last studied course for other screens. getBuyState also
            // writes location as a side effect.
            ExamApplication.positionChapter = courseid;
            ExamApplication.examidchapter = siteid;
            ll_bottom.setVisibility(View.VISIBLE);
            // The button is enabled only when the last studied item is found in the tree with buy
            // state 1.
            boolean isLock = getBuyState(siteid, courseid, SpecialFirstList);
            tv_name.setText("继续上次学习");
            tv_name.setEnabled(isLock);
            tv_name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A request is needed when the watched-video counter has reached the allowed
                    // total, or when a tourist account with IsLock 0 targets a locked video. The
                    // result goes to TouristManager, which decides whether to run the callback.
                    boolean isNeedRequest = TouristManager.mTotalVideoNum <= TouristManager.mVideoNum ||
                            (ExamApplication.getAccountInfo().isTourist && ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList));
                    TouristManager.onClick(getActivity(), 1, 6, isNeedRequest, new TouristManager.ClickListener() {
                        @Override
                        public void onClick() {
                            boolean getIsLockState;
                            // The per-video lock flag is only consulted when the global IsLock is
                            // 0. Any other value treats the video as unlocked.
                            if (ExamApplication.IsLock == 0) {
                                getIsLockState = getIsLockState(siteid, courseid, SpecialFirstList);
                            } else {
                                getIsLockState = false;
                            }
                            // For a locked video, the loading dialog covers the HeadMasterRun
                            // request. On success an UnlockDialog1 is stored in ExamApplication:
                            // its add-WeChat action calls callback(5), and its refresh listener
                            // redraws the list and marks handouts for refresh. On failure a
                            // QR-code dialog is shown instead.
                            if (getIsLockState) {
                                mMyDialog.setTextTip("加载中");
                                mMyDialog.show();
                                Utils.executeTask(new HeadMasterRun(getActivity(), new HeadMasterRun.Listener() {
                                    @Override
                                    public void success() {
                                        if (mMyDialog != null) {
                                            mMyDialog.dismiss();
                                        }
                                        ExamApplication.unlockDialog1 = new UnlockDialog1(getActivity(), new UnlockDialog1.Listener1() {
                                            @Override
                                            public void onAddWeiXin() {
                                                callback(5);
                                            }
                                        });
                                        ExamApplication.unlockDialog1.setListener(
                                                new UnlockDialog1.Listener() {
                                                    @Override
                                                    public void refresh() {
                                                        refreshVideoAdapter();
                                                        ExamApplication.goRefreshHandout = true;
                                                    }
                                                }
                                        );
                                    }

                                    @Override
                                    public void failed() {
                                        if (mMyDialog != null) {
                                            mMyDialog.dismiss();
                                        }
                                        new HeadMasterQrCodeDialog(getActivity()).show();
                                    }
                                }));
                            } else {
                                // For an unlocked video, the player gets a playlist starting at
                                // the last studied course. It is started for a result with the
                                // Success request code.
                                MobclickAgent.onEvent(getActivity(), "V3_vedio_siteid_Continue");

                                Intent intent = new Intent();
                                intent.setClass(getActivity(),
                                        CCPlayChapterActivity.class);
                                ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo(courseid);
                                intent.putParcelableArrayListExtra("CCDownloadInfoList",
                                        downloadInfoList);
                                intent.putExtra("jiangyi", true);
                                startActivityForResult(intent, Success);
                            }
                        }
                    }, 2);
                }
            });

        }

    }

    /**
     * Opens the intro video screen. chapterInfoVideoId is set from the JSON "CCID" field whenever
     * that field is non-empty.
     */
    private void gotoCCPlay() {
        MobclickAgent.onEvent(getActivity(), "video_material_synchro");
        Intent intent1 = new Intent(getActivity(), CCPlayCommentActivity3.class);
        Bundle bundle = new Bundle();
        bundle.putString("MainVideo", ExamApplication.chapterInfoVideoId);
        intent1.putExtras(bundle);
        startActivity(intent1);
        getActivity().overridePendingTransition(R.anim.fast_fade_in,
                R.anim.fast_fade_out);
    }

    private void initData() {
        // These locals shadow the field SubjectId, so only mSubjecId and mUserID change here. The
        // URL-building field keeps its constructor or refreshed value.
        int SubjectId = ExamApplication.getAccountInfo().subjectId;
        int UserID = ExamApplication.getAccountInfo().userId;
        mSubjecId = SubjectId;
        mUserID = UserID;
        location = new CurrentLocation();
        mList = new ArrayList<TreeElementInfo>();
        // The adapter receives this fragment and handler, so rows can post messages back to the
        // same handler that processes downloads.
        mTreeViewAdapter = new ChapterTreeAdapter(this, getActivity(), mList,
                true, handler);
        // When a row reports an unlock, the whole list is redrawn and the handout screen is
        // flagged for refresh.
        mTreeViewAdapter.setListener(new ChapterTreeAdapter.Listener() {
            @Override
            public void refresh() {
                refreshVideoAdapter();
                ExamApplication.goRefreshHandout = true;
            }
        });
        mMyListView.setAdapter(mTreeViewAdapter);
        // progress must exist before any download finishes, because StandardReportRunnable writes
        // its fields without a null check. onFirstUserVisible calls initData before starting a
        // download.
        progress = new CourseProgress();

        if (flag == true) {
            mTvChapterName.setText(ExamApplication.currentExamName);
        } else {
            mTvChapterName.setText(ExamName);
        }

    }

    /**
     * Switches the tree to the version selected by isCurrent by re-parsing the stored returnData
     * with the three-argument parser. SpecialFirstList, treeElementList0 and mList are replaced,
     * and the adapter is reset. Unlike the Success path, saved expansion indexes are not replayed
     * here.
     */
    private void changeTips(boolean isCurrent) {
        StandardReportParser standardReportParser;
        HashMap<String, Object> hashMap;
        standardReportParser = new StandardReportParser();
        hashMap = standardReportParser.parserDownloadCapter(
                returnData, false, isCurrent);
        SpecialFirstList = (List<TreeElementInfo>) hashMap
                .get("SpecialFirstList");
        treeElementList0 = new ArrayList<TreeElementInfo>();
        for (int i = 0; i < SpecialFirstList.size(); i++) {
            treeElementList0.add(SpecialFirstList.get(i));
        }
        mList.clear();
        mList.addAll(SpecialFirstList);
        mTreeViewAdapter.setList(mList, true);
        mTreeViewAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新数据
     *
     */
    private Handler handler = new Handler() {
        private boolean hasFooter;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // isCurrent is read per parent subject and subject, and defaults to true. The
                // switch therefore starts on the version for Tags.get(0).
                case Success:
                    isCurrent = MySharedPreferences.getMySharedPreferences(getActivity())
                            .getbooleanValue(ExamApplication.subjectParentId + "iscurrent" + ExamApplication.getSubjectID(), true);

                    mPullToRefreshListView1.onRefreshComplete();
                    if (flag == true) {
                        mTvChapterName.setText(ExamApplication.currentExamName);
                    } else {
                        mTvChapterName.setText(ExamName);
                    }
                    showHideLoading(false);
                    // This local list comes from the parse without a version flag. When there are
                    // two or more tags it is replaced below by the parse for the chosen version.
                    List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;
                    // The label always names the version that is not selected. Example: with Tags
                    // [7, 8] and isCurrent true, the label offers a switch to 8.
                    if (Tags != null && Tags.size() >= 2) {
                        if (isCurrent) {
                            change_tips_tv.setText("切换至" + Tags.get(1)
                                    + "版");
                        } else {
                            change_tips_tv.setText("切换至" + Tags.get(0)
                                    + "版");
                        }

                        change_tips_layout.setVisibility(View.VISIBLE);
                        // The bubble is shown at most once. The preference is cleared before the
                        // animation starts, and the bubble is hidden again when the animation
                        // ends.
                        boolean isshow = MySharedPreferences.getMySharedPreferences(getActivity())
                                .getbooleanValue("is_show_home_chapter_tips_bubble", true);
                        if (isshow) {
                            MySharedPreferences.getMySharedPreferences(getActivity()).setbooleanValue("is_show_home_chapter_tips_bubble", false);
                            change_tips.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.chapter_tips_qipao);
                            animation.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    change_tips.setVisibility(View.GONE);
                                }
                            });
                            change_tips.startAnimation(animation);
                        }

                        // Re-parses the stored JSON for the selected version. Both the field and
                        // the local are updated, so the copy, the adapter fill and the lock checks
                        // below all use the version-specific tree.
                        StandardReportParser standardReportParser;
                        HashMap<String, Object> hashMap;
                        standardReportParser = new StandardReportParser();
                        hashMap = standardReportParser.parserDownloadCapter(
                                returnData, false, isCurrent);
                        ChapterVedioFragment.this.SpecialFirstList = (List<TreeElementInfo>) hashMap
                                .get("SpecialFirstList");
                        SpecialFirstList = ChapterVedioFragment.this.SpecialFirstList;
                        // Each tap flips isCurrent, persists it under the same key read above,
                        // points the label at the other tag and reloads the tree through
                        // changeTips. The toast names the version just chosen: Tags.get(1) when
                        // isCurrent becomes false, Tags.get(0) when it becomes true.
                        change_tips_layout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isCurrent) {
                                    isCurrent = false;
                                    MySharedPreferences.getMySharedPreferences(getActivity())
                                            .setbooleanValue(ExamApplication.subjectParentId + "iscurrent" + ExamApplication.getSubjectID(),
                                                    false);
                                    change_tips_tv.setText("切换至" + Tags.get(0)
                                            + "版");
                                    changeTips(isCurrent);
                                    ToastUtils.showToast(getActivity(), "已切换至" + Tags.get(1)
                                            + "版", Toast.LENGTH_SHORT);
                                } else {
                                    isCurrent = true;
                                    MySharedPreferences.getMySharedPreferences(getActivity())
                                            .setbooleanValue(ExamApplication.subjectParentId + "iscurrent" + ExamApplication.getSubjectID(),
                                                    true);
                                    change_tips_tv.setText("切换至" + Tags.get(1)
                                            + "版");
                                    changeTips(isCurrent);
                                    ToastUtils.showToast(getActivity(), "已切换至" + Tags.get(0)
                                            + "版", Toast.LENGTH_SHORT);
                                }
                            }
                        });
                    } else {
                        change_tips_layout.setVisibility(View.GONE);
                        change_tips.setVisibility(View.GONE);
                    }
                    // A fresh copy is made so that getListDownloadInfo sees the unexpanded
                    // top-level list after later row expansions.
                    treeElementList0 = new ArrayList<TreeElementInfo>();
                    for (int i = 0; i < SpecialFirstList.size(); i++) {
                        treeElementList0.add(SpecialFirstList.get(i));
                    }
                    mList.clear();
                    mList.addAll(SpecialFirstList);
                    // Replays the indexes from saveStatus on the freshly filled top-level list.
                    // Example: "0;3" expands row 0 first, which inserts its children, so that row
                    // 3 then means the same flattened row as when it was saved.
                    String value = MySharedPreferences.getMySharedPreferences(getActivity())
                            .getValue("chapter_state_" + ExamApplication.getSubjectID(), "");
                    // location.courseid was set by getBuyState to the site id of the last studied
                    // course, if a header was wired earlier.
                    if (location != null) {
                        ExamApplication.examidchapter = location.courseid;
                    }
                    if (!"".equals(value)) {
                        //最后把指定位置展开
                        if (value != null && value.length() > 0) {
                            //获取 视频列表的展开状态  进行处理
                            String[] regex = value.split(";");
                            for (int temp = 0; temp < regex.length; temp++) {
                                int pos = Integer.parseInt(regex[temp]);
                                notifyExapanded(mList, pos);
                            }
                        }
                    }
                    mTreeViewAdapter.setList(mList, true);
                    mTreeViewAdapter.notifyDataSetChanged();
                    // With exactly two tags the content view is always shown, even for an empty
                    // tree, so the header with the switch stays visible. Otherwise an empty tree
                    // shows the empty-state message.
                    if (Tags.size() != 2) {
                        if (mList.size() == 0) {
                            showHideEmpty(true, "即将上线，\n要保持期待哦~", null);
                        } else {
                            showContentView(true);
                        }
                    } else {
                        showContentView(true);
                    }

                    // Same progress update as in addHeadView, now with the downloaded values.
                    // progress is never null here, because initData created it.
                    mTvChapterAll.setText(progress.TotalCourseDurationFormat);
                    mTvChapterOver.setText(progress.UserTotalCourseDurationFormat);
                    if ((int) progress.TotalCourseDuration > 1) {
                        mRoundProgressBar3.setMax((int) progress.TotalCourseDuration);//设置最大进度
                        mRoundProgressBar3.setProgress((int) progress.UserTotalCourseDuration);//设置第一圈进度
                    }
                    if (ChapterInfo.endsWith("完成")) {
                        footerView.setText(ChapterInfo);
                        footerView.setClickable(false);
                    } else {
                        if (!"".equals(ChapterInfo)) {
                            footerView.setText(Html.fromHtml(ChapterInfo
                                    + "        <font color='#ff6c00'>上线时间  ></font>"));
                            footerView.setClickable(true);
                        }
                    }
                    break;

                // Any download or parse error lands here. The refresh indicator is ended, the
                // empty view is shown with a no-op click, and the host activity's loading state is
                // stopped.
                case Failed:
                    if (mPullToRefreshListView1 != null) {
                        mPullToRefreshListView1.onRefreshComplete();
                    }
                    showHideEmpty(true, "暂无章节课", new OnFragmentClick() {
                        @Override
                        public void onClick() {
                        }
                    });
                    // The cast is wrapped because the host activity is not guaranteed to be a
                    // BaseFragmentActivity.
                    try {
                        ((BaseFragmentActivity) getActivity()).cacheStopLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };
    /**
     * The footer text from the JSON "ChapterInfo" field. It stays empty until a download succeeds,
     * and addFooterView and handler both check it.
     */
    public String ChapterInfo = "";
    /**
     * The site and course of the last studied item. -1 means nothing has been loaded yet, which
     * addHeadView treats like 0 and shows the intro button.
     */
    public int siteid = -1;
    public int courseid = -1;

    /**
     * Searches the top level, the children and the grandchildren for chapterCourseId. On every
     * match it records the path in location ("" at the top level, "i" for a child, "i,j" for a
     * grandchild) and sets courseid to examid. It returns true at the first match whose buy state
     * is 1. A match that is not bought does not stop the search, so a later match can overwrite
     * location. It returns false when nothing is found or the list is empty. The list must not be
     * null.
     */
    protected boolean getBuyState(int examid, int chapterCourseId,
                                List<TreeElementInfo> treeElementList0) {
        boolean isLock = false;
        for (int i = 0; i < treeElementList0.size(); i++) {
            if (chapterCourseId == treeElementList0.get(i).getChapterCourseId()) {
                location.index = "";
                location.courseid = examid;
                if (treeElementList0.get(i).getBuyState() == 1) {
                    isLock = true;
                    return isLock;
                }
            }
            List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
                    .getChildList();
            if (treeElementList1 != null && treeElementList1.size() != 0) {
                for (int j = 0; j < treeElementList1.size(); j++) {
                    if (chapterCourseId == treeElementList1.get(j)
                            .getChapterCourseId()) {
                        location.index = i + "";
                        location.courseid = examid;
                        if (treeElementList1.get(j).getBuyState() == 1) {
                            isLock = true;
                            return isLock;
                        }
                    }
                    List<TreeElementInfo> treeElementList2 = treeElementList1
                            .get(j).getChildList();
                    if (treeElementList2 != null && treeElementList2.size() != 0) {
                        for (int a = 0; a < treeElementList2.size(); a++) {
                            if (chapterCourseId == treeElementList2.get(a)
                                    .getChapterCourseId()) {
                                location.index = i + "," + j;
                                location.courseid = examid;
                                if (treeElementList2.get(a).getBuyState() == 1) {
                                    isLock = true;
                                    return isLock;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isLock;
    }

    /**
     * Walks the same three levels as getBuyState but checks the video lock flag and never touches
     * location. Each break leaves only the loop it sits in, so the scan goes on. Once isLock is
     * true it is never reset, and the result is true if any matching item is locked.
     */
    protected boolean getIsLockState(int examid, int chapterCourseId,
                                     List<TreeElementInfo> treeElementList0) {
        boolean isLock = false;
        for (int i = 0; i < treeElementList0.size(); i++) {
            if (chapterCourseId == treeElementList0.get(i).getChapterCourseId()) {
                if (treeElementList0.get(i).getIsLockVideo() == 1) {
                    isLock = true;
                    break;
                }
            }
            List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
                    .getChildList();
            if (treeElementList1 != null && treeElementList1.size() != 0) {
                for (int j = 0; j < treeElementList1.size(); j++) {
                    if (chapterCourseId == treeElementList1.get(j)
                            .getChapterCourseId()) {
                        if (treeElementList1.get(j).getIsLockVideo() == 1) {
                            isLock = true;
                            break;
                        }
                    }
                    List<TreeElementInfo> treeElementList2 = treeElementList1
                            .get(j).getChildList();
                    if (treeElementList2 != null && treeElementList2.size() != 0) {
                        for (int a = 0; a < treeElementList2.size(); a++) {
                            if (chapterCourseId == treeElementList2.get(a)
                                    .getChapterCourseId()) {
                                if (treeElementList2.get(a).getIsLockVideo() == 1) {
                                    isLock = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isLock;
    }

    /**
     * Only redraws the rows. It is a no-op before initData has created the adapter.
     */
    public void refreshVideoAdapter() {
        if (mTreeViewAdapter != null) {
            mTreeViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the download entries of the chapter tree starting at the given chapter course.
     */
    protected ArrayList<DownloadInfo> getListDownloadInfo(int courseid) {
        boolean Start = false;
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
        DownloadInfo download = new DownloadInfo();
        for (int i = 0; i < treeElementList0.size(); i++) {
            if (courseid == treeElementList0.get(i).getChapterCourseId()) {
                if (treeElementList0.get(i).getIsGuide() == 1) {
                    DownloadInfo download1 = new DownloadInfo(treeElementList0.get(i).getVideoId(), treeElementList0
                            .get(i).getChapterCourseId(), treeElementList0
                            .get(i).getLectureId(), treeElementList0.get(i)
                            .getLectureURL(), treeElementList0.get(i)
                            .getExamSiteName(), treeElementList0.get(i)
                            .getExamSiteId(), getParentSiteId(treeElementList0.get(i)),
                            ExamApplication.getSubjectID(), treeElementList0.get(i)
                            .getChapterSize());
                    download1.setIsLockVideo(treeElementList0.get(i).getIsLockVideo());
                    download1.setIsLockLecture(treeElementList0.get(i).getIsLockLecture());
                    downloadInfoList.add(download1);
                    return downloadInfoList;
                } else {
                    // A non-guide top-level match starts collection, so all of its children and
                    // grandchildren are added by the loops below before the next top-level item
                    // ends the walk.
                    Start = true;
                    DownloadInfo download1 = new DownloadInfo(treeElementList0.get(i).getVideoId(), treeElementList0
                            .get(i).getChapterCourseId(), treeElementList0
                            .get(i).getLectureId(), treeElementList0.get(i)
                            .getLectureURL(), treeElementList0.get(i)
                            .getExamSiteName(), treeElementList0.get(i)
                            .getExamSiteId(), getParentSiteId(treeElementList0.get(i)),
                            ExamApplication.getSubjectID(), treeElementList0.get(i)
                            .getChapterSize());
                    download1.setIsLockVideo(treeElementList0.get(i).getIsLockVideo());
                    download1.setIsLockLecture(treeElementList0.get(i).getIsLockLecture());
                    downloadInfoList.add(download1);
                }
            } else {
                // Reaching a non-matching top-level item after collection has started means the
                // matched chapter is finished, so the list is returned here.
                if (Start) {
                    return downloadInfoList;
                } else {
                    Start = false;
                }

            }
            List<TreeElementInfo> treeElementList1 = treeElementList0.get(i)
                    .getChildList();
            if (treeElementList1 != null && treeElementList1.size() != 0) {
                for (int j = 0; j < treeElementList1.size(); j++) {
                    // Start is set before the add below, so the matched child itself is the first
                    // entry. Every child and grandchild after it in this top-level chapter is
                    // added too.
                    if (courseid == treeElementList1.get(j).getChapterCourseId()) {
                        Start = true;
                    }
                    DownloadInfo download1 = new DownloadInfo(treeElementList1.get(j).getVideoId(), treeElementList1
                            .get(j).getChapterCourseId(), treeElementList1
                            .get(j).getLectureId(), treeElementList1.get(j)
                            .getLectureURL(), treeElementList1.get(j)
                            .getExamSiteName(), treeElementList1.get(j)
                            .getExamSiteId(), getParentSiteId(treeElementList1.get(j)),
                            ExamApplication.getSubjectID(), treeElementList1.get(j)
                            .getChapterSize());
                    download1.setIsLockVideo(treeElementList1.get(j).getIsLockVideo());
                    download1.setIsLockLecture(treeElementList1.get(j).getIsLockLecture());
                    if (Start) {
                        downloadInfoList.add(download1);
                    }

                    List<TreeElementInfo> treeElementList2 = treeElementList1
                            .get(j).getChildList();
                    if (treeElementList2 != null && treeElementList2.size() != 0) {
                        for (int k = 0; k < treeElementList2.size(); k++) {
                            if (courseid == treeElementList2.get(k)
                                    .getChapterCourseId()) {
                                Start = true;
                            }
                            DownloadInfo download2 = new DownloadInfo(treeElementList2.get(k).getVideoId(), treeElementList2
                                    .get(k).getChapterCourseId(), treeElementList2
                                    .get(k).getLectureId(), treeElementList2.get(k)
                                    .getLectureURL(), treeElementList2.get(k)
                                    .getExamSiteName(), treeElementList2.get(k)
                                    .getExamSiteId(), getParentSiteId(treeElementList2.get(k)),
                                    ExamApplication.getSubjectID(), treeElementList2.get(k)
                                    .getChapterSize());
                            download2.setIsLockVideo(treeElementList2.get(k).getIsLockVideo());
                            download2.setIsLockLecture(treeElementList2.get(k).getIsLockLecture());
                            if (Start) {
                                downloadInfoList.add(download2);
                            }
                        }
                    }
                }
            }
        }
        return downloadInfoList;
    }

    /**
     * Returns the exam site id of the top-level ancestor. A root returns its own id, a child
     * returns its parent's id, and a grandchild returns its grandparent's id. Deeper ancestors are
     * not followed.
     */
    private int getParentSiteId(TreeElementInfo treeElementInfo) {
        if (treeElementInfo.getParent() == null) {
            return treeElementInfo.getExamSiteId();
        } else if (treeElementInfo.getParent().getParent() == null) {
            return treeElementInfo.getParent().getExamSiteId();
        }
        return treeElementInfo.getParent().getParent().getExamSiteId();
    }

    /**
     * 章节展开的分支 树节点展开
     *
     * @param position
     */
    public void notifyExapanded(List<TreeElementInfo> treeElementList, int position) {
        if (treeElementList.size() > position) {
            if (treeElementList.get(position).isExpanded()) {// 已经展开，则合并
                //该节点展开状态为false
                treeElementList.get(position).setExpanded(false);
                TreeElementInfo element = treeElementList.get(position);

                ArrayList<TreeElementInfo> temp = new ArrayList<TreeElementInfo>();
                int i = position + 1;
                //移除掉该节点下的所有子元素
                while (i < treeElementList.size()) {
                    // The scan stops at the first row whose level is not deeper, so only this
                    // node's descendants are collected, including any expanded grandchildren.
                    if (element.getLevel() < treeElementList.get(i).getLevel()) {
                        temp.add(treeElementList.get(i));
                    } else {
                        break;
                    }
                    i++;
                }
                treeElementList.removeAll(temp);
                for (i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
            } else {// 没展开，把子节点插入到该节点之后
                TreeElementInfo obj = treeElementList.get(position);
                //找到该节点展开的列表
                ArrayList<TreeElementInfo> tempList = (ArrayList<TreeElementInfo>) obj
                        .getChildList();
                if (tempList != null) {
                    obj.setExpanded(true);
                    int level = obj.getLevel();
                    TreeElementInfo element;
                    int level0 = level + 1;

                    for (int j = 0; j < tempList.size(); j++) {
                        element = tempList.get(j);
                        // Children take their level from the parent rather than from the data.
                        // This keeps the collapse test above consistent with what was inserted.
                        element.setLevel(level0);
                        element.setExpanded(false);
                        treeElementList.add(position + j + 1, element);
                    }
                }
                for (int i = position + 1; i < treeElementList.size(); i++) {
                    treeElementList.get(i).setPosition(i);
                }
            }
        }
    }

    // 通知数据有变化了
    public void notifyDataChanged() {
        mTreeViewAdapter.notifyDataSetChanged();
    }

    /**
     * value is always empty here, so the loading view is always shown before the download is
     * queued.
     */
    private void refreshLoad() {
        String value = "";
        if ("".equals(value)) {
            showHideLoading(true);
        }
        Utils.executeTask(new StandardReportRunnable());
    }

    /**
     * Parses a JSON string the same way StandardReportRunnable does, but without Tags or CCID and
     * without storing returnData. A null parse result or any exception posts Failed. On success it
     * posts Success with the tree. The site and course ids are locals, so the siteid and courseid
     * fields are left unchanged.
     */
    private void parser(String value) {
        try {
            StandardReportParser standardReportParser = new StandardReportParser();
            String returnData = value;
            HashMap<String, Object> hashMap = standardReportParser.parserDownloadCapter(
                    returnData, false);
            if (hashMap == null) {
                handler.sendEmptyMessage(Failed);
            } else {
                // 专项中的列表
                List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) hashMap
                        .get("SpecialFirstList");
                // The four progress values come from the "CourseProgress" object. Its keys are
                // spelled with "Formart" for the formatted strings, and a missing key throws and
                // leads to Failed.
                progress.TotalCourseDuration = new JSONObject(returnData)
                        .getJSONObject("CourseProgress").getLong(
                                "TotalCourseDuration");
                progress.TotalCourseDurationFormat = new JSONObject(returnData)
                        .getJSONObject("CourseProgress").getString(
                                "TotalCourseDurationFormart");
                progress.UserTotalCourseDuration = new JSONObject(returnData)
                        .getJSONObject("CourseProgress").getLong(
                                "UserTotalCourseDuration");
                progress.UserTotalCourseDurationFormat = new JSONObject(
                        returnData).getJSONObject("CourseProgress").getString(
                        "UserTotalCourseDurationFormart");

                ChapterInfo = new JSONObject(returnData).getString("ChapterInfo");
                // Failures in the last-course block are caught here on their own, so a response
                // without "LastestCourseHistory" still reaches the Success message.
                try {
                    int siteid = new JSONObject(returnData).getJSONObject("LastestCourseHistory").getInt("ChapterCourseSiteId");
                    final int courseid = new JSONObject(returnData).getJSONObject("LastestCourseHistory").getInt("ChapterCourseId");
                    String strname = new JSONObject(returnData).getJSONObject("LastestCourseHistory").getString("AllCourseSiteName");
                    // Strips the enclosing brackets and the quotes, then joins the names with
                    // arrows. Example: ["A","B"] becomes A  >  B.
                    strname = strname.substring(1, strname.length() - 1).replaceAll("\"", "");
                    strname = strname.replaceAll(",", "  >  ");
                    // A site id of 0 or a purchased view gives the intro button. Any other site id
                    // sets up the resume button, on the UI thread.
                    if (siteid == 0 || bMyBuy) {
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_name.setText("了解章节课");
                        tv_name.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoCCPlay();
                            }
                        });
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached by the time the UI thread
                                // runs this, so views and getActivity are only used while it is
                                // still added.
                                if (isAdded()) {
                                    ExamApplication.positionChapter = courseid;
                                    ExamApplication.examidchapter = siteid;
                                    ll_bottom.setVisibility(View.VISIBLE);
                                    boolean isLock = getBuyState(siteid, courseid, SpecialFirstList);
                                    tv_name.setText("继续上次学习");
                                    tv_name.setEnabled(isLock);
                                    tv_name.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            boolean isNeedRequest = TouristManager.mTotalVideoNum <= TouristManager.mVideoNum ||
                                                    (ExamApplication.getAccountInfo().isTourist && ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList));
                                            TouristManager.onClick(getActivity(), 1, 6, isNeedRequest, new TouristManager.ClickListener() {
                                                @Override
                                                public void onClick() {
                                                    boolean getIsLockState = false;
                                                    if (ExamApplication.IsLock == 0) {
                                                        getIsLockState = getIsLockState(siteid, courseid, SpecialFirstList);
                                                    }
                                                    if (getIsLockState) {
                                                        mMyDialog.setTextTip("加载中");
                                                        mMyDialog.show();
                                                        Utils.executeTask(new HeadMasterRun(getActivity(), new HeadMasterRun.Listener() {
                                                            @Override
                                                            public void success() {
                                                                if (mMyDialog != null) {
                                                                    mMyDialog.dismiss();
                                                                }
                                                                ExamApplication.unlockDialog1 = new UnlockDialog1(getActivity(), new UnlockDialog1.Listener1() {
                                                                    @Override
                                                                    public void onAddWeiXin() {
                                                                        callback(5);
                                                                    }
                                                                });
                                                                ExamApplication.unlockDialog1.setListener(
                                                                        new UnlockDialog1.Listener() {
                                                                            @Override
                                                                            public void refresh() {
                                                                                refreshVideoAdapter();
                                                                                ExamApplication.goRefreshHandout = true;
                                                                            }
                                                                        }
                                                                );
                                                            }

                                                            @Override
                                                            public void failed() {
                                                                if (mMyDialog != null) {
                                                                    mMyDialog.dismiss();
                                                                }
                                                                new HeadMasterQrCodeDialog(getActivity()).show();
                                                            }
                                                        }));
                                                    } else {
                                                        Intent intent = new Intent();
                                                        intent.setClass(getActivity(),
                                                                CCPlayChapterActivity.class);
                                                        ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo(courseid);
                                                        intent.putParcelableArrayListExtra("CCDownloadInfoList",
                                                                downloadInfoList);
                                                        intent.putExtra("jiangyi", true);
                                                        // Setting this makes onUserVisible start a fresh
                                                        // download when the user returns from the player, so
                                                        // progress and history are updated.
                                                        ExamApplication.goRefreshVedio = true;
                                                        startActivityForResult(intent, Success);
                                                    }
                                                }
                                            }, 2);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                long currentTimeMillis = System.currentTimeMillis();

                Message msg = new Message();
                msg.what = Success;
                msg.obj = SpecialFirstList;
                handler.sendMessage(msg);

            }
        } catch (Exception e) {
            handler.sendEmptyMessage(Failed);
            e.printStackTrace();
        }
    }

    /**
     * Downloads and parses the chapter tree on the thread used by Utils.executeTask. Results are
     * written into the fragment fields. Header wiring is posted to the UI thread, and the outcome
     * goes to handler as Success or Failed.
     */
    class StandardReportRunnable implements Runnable {

        /**
         * For the wannengku package, the subject is taken from the application when flag is true,
         * the class type and "1" fill the format in a different order for the purchased and normal
         * templates, and SubjectId is appended. For wantiku, only "1" is formatted into the
         * template. Any other package name returns null.
         */
        private String getStandardReportURL() {
            String standardReportURL = null;
            String packageName = Utils.getPackageName();
            if ("wannengku".equalsIgnoreCase(packageName)) {
                if (flag) {
                    SubjectId = ExamApplication.getSubjectID();
                }
                if (bMyBuy) {
                    standardReportURL = String
                            .format(getString(R.string.url_chapter_vedio_buy_wanneng),
                                    ExamApplication.currentClassType, "1") + "&SubjectId=" + SubjectId;
                } else {
                    standardReportURL = String.format(getString(R.string.url_chapter_vedio_wanneng),
                            "1", ExamApplication.currentClassType) + "&SubjectId=" + SubjectId;

                }
            } else if ("wantiku".equalsIgnoreCase(packageName)) {
                if (bMyBuy) {
                    standardReportURL = String.format(
                            getString(R.string.url_chapter_vedio_buy), "1");
                } else {
                    standardReportURL = String.format(
                            getString(R.string.url_chapter_vedio), "1");
                }
            }
            return standardReportURL;
        }

        @Override
        public void run() {
            // Nothing is posted when the fragment is not added, so the loading view stays as it is
            // in that case.
            if (isAdded()) {
                String packageName = Utils.getPackageName();
                //如果className = -1 则表示是游客身份 (主题切换但是没有课程的情况) ||目前只针对于万能库
                if (!("wannengku".equalsIgnoreCase(packageName) && ExamApplication.currentClassType == -1)) {
                    String standardReportURL = getStandardReportURL();
                    StandardReportParser standardReportParser;
                    try {
                        HttpDownload downloader = new HttpDownload(standardReportURL);
                        standardReportParser = new StandardReportParser();
                        String returnData = downloader.getContent();
                        Log.e("dd", "aaaaa:" + returnData);
                        // Kept for the version switch, which re-parses it without a new download.
                        ChapterVedioFragment.this.returnData = returnData;
                        // 得到返回的专项专项中的信息
                        HashMap<String, Object> hashMap = standardReportParser
                                .parserDownloadCapter(returnData, false);
                        if (hashMap == null) {
                            handler.sendEmptyMessage(Failed);
                        } else {
                            // Only the normal (non-purchased) response is cached per subject.
                            if (!bMyBuy) {
                                MySharedPreferences
                                        .getMySharedPreferences(getActivity())
                                        .setValue("new_chapter_" + ExamApplication.getSubjectID(), returnData);
                            }

                            // 专项中的列表
                            SpecialFirstList = (List<TreeElementInfo>) hashMap
                                    .get("SpecialFirstList");
                            progress.TotalCourseDuration = new JSONObject(
                                    returnData).getJSONObject("CourseProgress")
                                    .getLong("TotalCourseDuration");
                            progress.TotalCourseDurationFormat = new JSONObject(
                                    returnData).getJSONObject("CourseProgress")
                                    .getString("TotalCourseDurationFormart");
                            progress.UserTotalCourseDuration = new JSONObject(
                                    returnData).getJSONObject("CourseProgress")
                                    .getLong("UserTotalCourseDuration");
                            progress.UserTotalCourseDurationFormat = new JSONObject(
                                    returnData).getJSONObject("CourseProgress")
                                    .getString("UserTotalCourseDurationFormart");
                            // org.json getString throws for a missing key. A response without
                            // "ChapterInfo", "CCID" or any of the "CourseProgress" values
                            // therefore goes to the outer catch and posts Failed.
                            ChapterInfo = new JSONObject(returnData).getString("ChapterInfo");
                            // Cleared on every load, so a purchased load (which skips parsing)
                            // leaves no tags and handler hides the version switch.
                            Tags.clear();
                            if (!bMyBuy) {
                                if (new JSONObject(returnData).has("Tags")) {
                                    JSONArray jsonArray = new JSONObject(returnData).getJSONArray("Tags");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Tags.add(jsonArray.getInt(i));
                                    }
                                }
                                Log.e("tags===", "=====Tags==");
                                for (int i = 0; i < Tags.size(); i++) {
                                    Log.e("Tags==", "=====Tags" + Tags.toString());
                                }
                            }
                            String ccid = new JSONObject(returnData).getString("CCID");
                            // The intro video id is only replaced when the response carries a
                            // non-empty id, so an earlier value survives an empty one.
                            if (!TextUtils.isEmpty(ccid)) {
                                ExamApplication.chapterInfoVideoId = ccid;
                            }
                            try {
                                // The fields are written on this thread and read by the UI
                                // runnable and the click handlers below. A missing history object
                                // skips the header wiring entirely.
                                siteid = new JSONObject(returnData).getJSONObject("LastestCourseHistory").getInt("ChapterCourseSiteId");
                                courseid = new JSONObject(returnData).getJSONObject("LastestCourseHistory").getInt("ChapterCourseId");
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (isAdded()) {
                                            Log.v("instanceof", "loading-ing");
                                            ((BaseFragmentActivity) getActivity()).cacheStopLoading();
                                            // Unlike addHeadView, only site id 0 or a purchased
                                            // view gives the intro button here. Any other value
                                            // from the server, including negative ones, gets the
                                            // resume button.
                                            if (siteid != 0 && !bMyBuy) {
                                                ll_bottom.setVisibility(View.VISIBLE);
                                                ExamApplication.positionChapter = courseid;
                                                ExamApplication.examidchapter = siteid;
                                                // Lock checks run against SpecialFirstList as
                                                // assigned above from the non-versioned parse.
                                                // handler may later replace it with the
                                                // version-specific tree.
                                                boolean isLock = getBuyState(siteid,
                                                        courseid, SpecialFirstList);
                                                tv_name.setText("继续上次学习");
                                                tv_name.setEnabled(isLock);
                                                tv_name.setOnClickListener(new OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        boolean isNeedRequest = TouristManager.mTotalVideoNum <= TouristManager.mVideoNum ||
                                                                (ExamApplication.getAccountInfo().isTourist && ExamApplication.IsLock == 0 && getIsLockState(siteid, courseid, SpecialFirstList));
                                                        TouristManager.onClick(getActivity(), 1, 6, isNeedRequest, new TouristManager.ClickListener() {
                                                            @Override
                                                            public void onClick() {
                                                                boolean getIsLockState;
                                                                if (ExamApplication.IsLock == 0) {
                                                                    getIsLockState = getIsLockState(siteid, courseid, SpecialFirstList);
                                                                } else {
                                                                    getIsLockState = false;
                                                                }
                                                                if (getIsLockState) {
                                                                    mMyDialog.setTextTip("加载中");
                                                                    mMyDialog.show();
                                                                    Utils.executeTask(new HeadMasterRun(getActivity(), new HeadMasterRun.Listener() {
                                                                        @Override
                                                                        public void success() {
                                                                            if (mMyDialog != null) {
                                                                                mMyDialog.dismiss();
                                                                            }
                                                                            ExamApplication.unlockDialog1 = new UnlockDialog1(getActivity(), new UnlockDialog1.Listener1() {
                                                                                @Override
                                                                                public void onAddWeiXin() {
                                                                                    callback(5);
                                                                                }
                                                                            });
                                                                            ExamApplication.unlockDialog1.setListener(
                                                                                    new UnlockDialog1.Listener() {
                                                                                        @Override
                                                                                        public void refresh() {
                                                                                            refreshVideoAdapter();
                                                                                            ExamApplication.goRefreshHandout = true;
                                                                                        }
                                                                                    }
                                                                            );
                                                                        }

                                                                        @Override
                                                                        public void failed() {
                                                                            if (mMyDialog != null) {
                                                                                mMyDialog.dismiss();
                                                                            }
                                                                            new HeadMasterQrCodeDialog(getActivity()).show();
                                                                        }
                                                                    }));
                                                                } else {
                                                                    Intent intent = new Intent();
                                                                    intent.setClass(getActivity(),
                                                                            CCPlayChapterActivity.class);
                                                                    ArrayList<DownloadInfo> downloadInfoList = getListDownloadInfo(courseid);
                                                                    intent.putParcelableArrayListExtra("CCDownloadInfoList",
                                                                            downloadInfoList);
                                                                    intent.putExtra("jiangyi", true);
                                                                    ExamApplication.goRefreshVedio = true;
                                                                    startActivityForResult(intent, Success);
                                                                }
                                                            }
                                                        }, 2);
                                                    }
                                                });

                                            } else {
                                                ll_bottom.setVisibility(View.VISIBLE);

                                                tv_name.setText("了解章节课");
                                                tv_name.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        gotoCCPlay();
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                // Without course history, the host's loading state is still
                                // stopped, and the header keeps whatever button it had before.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((BaseFragmentActivity) getActivity()).cacheStopLoading();
                                    }
                                });
                            }


                            long currentTimeMillis = System.currentTimeMillis();

                            // Success is posted whether or not the history block parsed. The
                            // header and the list are updated independently.
                            Message msg = new Message();
                            msg.what = Success;
                            msg.obj = SpecialFirstList;
                            handler.sendMessage(msg);

                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(Failed);
                        e.printStackTrace();
                    }
                } else {
                    handler.sendEmptyMessage(Failed);
                }
            }
        }


    }

    /**
     * Loading is only started once initView has run, since refreshLoad shows the loading view and
     * the result handler needs the list views.
     */
    public void switchLoad() {
        if (mMyListView != null) {
            refreshLoad();
        }
    }

    @Override
    public void onUserVisible() {
        if (currentTheme != ExamApplication.currentTheme) {
            addHeadView();
            addFooterView();
            currentTheme = ExamApplication.currentTheme;
        }
        if (ExamApplication.goRefreshVedio) {
            Utils.executeTask(new StandardReportRunnable());
            ExamApplication.goRefreshVedio = false;
        }
    }

    /**
     * Must be called before the first load, since the URL, caching, tag parsing and header state
     * all read bMyBuy.
     */
    public void setOriginBuy(boolean b) {
        bMyBuy = b;
    }

    private MyLoadingDialog mMyLoadingDialog;

    /**
     * Shows a loading dialog for 1500 ms, then opens WeChat and dismisses the dialog. The local
     * Handler binds to the calling thread's Looper. source is passed on to the statistics call,
     * and the unlock dialogs pass 5.
     */
    private void callback(final int source) {
        mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1, false);
        mMyLoadingDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openWeixin(source);
                mMyLoadingDialog.dismiss();
            }
        }, 1500);
    }

    /**
     * Marks an unlock in progress on the application (time and flag) before anything else, so
     * another screen can react when the user comes back. If the installed WeChat reports a support
     * level below the threshold, only a toast is shown. Otherwise the event is counted, including
     * a per-master count that requires ExamApplication.mHeadMasterInfo to be set, and WeChat's
     * launcher activity is started in a new task by explicit component.
     */
    private void openWeixin(int source) {
        ExamApplication.mUnlockTime = System.currentTimeMillis();
        ExamApplication.mUnlockPay = true;
        WeChatStatisticsUtils.getInstence().execute(getActivity(), source, 2);
        IWXAPI mwxapi = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
        mwxapi.registerApp(Keys.APP_ID);
        boolean isPaySupported = mwxapi.getWXAppSupportAPI() >= 570425345;
        if (!isPaySupported) {
            MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
        } else {
            MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
            //点击拉起微信次数统计
            Utils.executeTask(new MasterIdCountRunnable(ExamApplication.mHeadMasterInfo.masterId, 2));

            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            getActivity().startActivity(intent);
        }
    }

}
