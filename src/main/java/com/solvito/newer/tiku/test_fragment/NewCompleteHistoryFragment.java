/*
 * Shows a subject's completed practice papers as a list and opens a result screen when one is
 * tapped. onCreateView inflates the layout and finds the list, onActivityCreated attaches an
 * adapter, and each time the fragment becomes visible a CompleteHistoryRunnable fetches a page on
 * a background task. The runnable parses the response and posts a Message to mHandler. On the main
 * thread the handler fills or clears mNewPaperHistoryInfosList, the list that
 * HistoryExerciseAdpter renders, then refreshes the adapter. After that it tells the sliding panel
 * which view scrolls.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.chapter.RoundProgressBar2;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.NewPaperHistoryInfo;
import com.solvito.tiku.json.NewPaperHistoryParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已完成
 */
public class NewCompleteHistoryFragment extends BaseFragment {
    private ListView mPullToRefreshListView;

    /**
     * One-based page number inserted into the request URL.
     */
    private int mPageIndex = 1;
    /**
     * Written on the background thread from the parsed "PageCount" entry.
     */
    private int mPageCount;
    private int mSubjectId;
    /**
     * Backing list for the adapter, changed only inside mHandler on the main thread or replaced by
     * initData.
     */
    private List<NewPaperHistoryInfo> mNewPaperHistoryInfosList = null;
    private HistoryExerciseAdpter mHistoryExerciseAdpter = null;

    /**
     * Distinct message codes that tell mHandler whether to append a page, replace the list or show
     * failure.
     */
    private final int Success_Next = 819;
    private final int Success = 273;
    private final int Failed = 546;
    private View mainView;
    private LayoutInflater mInflater;
    private Activity mActivity;
    public MyScrollView mMyScrollView;
    private SlidingUpPanelLayout mLayout;


    /**
     * The framework uses this constructor when it recreates the fragment. In that case mSubjectId
     * is read back from the arguments in onCreateView, and mLayout stays null.
     */
    public NewCompleteHistoryFragment() {
    }

    /**
     * Stores the subject id in the arguments as well as the field, so a recreated instance can
     * restore it. The panel reference cannot be stored there.
     */
    @SuppressLint("ValidFragment")
    public NewCompleteHistoryFragment(int subjectId, SlidingUpPanelLayout layout) {
        mSubjectId = subjectId;
        mLayout = layout;
        Bundle args = new Bundle();
        args.putInt("SubjectId", subjectId);
        setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        initData();

        // The scrollable view is handed to the panel after a 500 ms delay, and the null check
        // covers instances built by the no-argument constructor.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLayout != null) {
                    mLayout.setScrollableView(mMyScrollView);
                }
            }
        }, 500);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Arguments take priority, so a fragment rebuilt by the framework still requests the right
        // subject.
        if (getArguments() != null) {
            mSubjectId = getArguments().getInt("SubjectId");
        }
        mInflater = inflater;
        mainView = inflater.inflate(R.layout.new_paper_history_fragment, null);
        // mainView goes to BaseFragment, and the view returned to the framework is whatever
        // super.onCreateView builds, not mainView itself.
        setContentView(mainView);
        // initView must run here, because initData in onActivityCreated uses
        // mPullToRefreshListView and would fail if it were still null.
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Each call creates a fresh list and adapter and binds them to the list view. Calling it again
     * in onFirstUserVisible discards rows loaded earlier.
     */
    private void initData() {
        mNewPaperHistoryInfosList = new ArrayList<NewPaperHistoryInfo>();
        mHistoryExerciseAdpter = new HistoryExerciseAdpter();
        mPullToRefreshListView.setAdapter(mHistoryExerciseAdpter);
        mPullToRefreshListView.addFooterView(new ViewStub(getActivity()));
    }

    private void initView() {
        mPullToRefreshListView = (ListView) mainView.findViewById(R.id.list);
        mMyScrollView = (MyScrollView) mainView.findViewById(R.id.scrollView);

    }

    @Override
    public void onFirstUserVisible() {
        // Resets the list and adapter, then shows the loading state before the first fetch so that
        // the Success or Failed message can hide it.
        initData();
        showHideLoading(true);
        Utils.executeTask(new CompleteHistoryRunnable(false));
    }

    @Override
    public void onUserVisible() {
        Log.v("onUserVisible", "------");
        // Every later visit refetches the current page as a full replacement, because loadmore is
        // false.
        Utils.executeTask(new CompleteHistoryRunnable(false));
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success_Next:
                    // An empty or null next page leaves the existing rows as they are and only
                    // shows a toast.
                    List<NewPaperHistoryInfo> listCachNext = (List<NewPaperHistoryInfo>) msg.obj;
                    if (listCachNext == null || listCachNext.size() == 0) {
                        MyToast.show(getActivity(), "没有更多数据~", Toast.LENGTH_LONG);
                        return;
                    }
                    mNewPaperHistoryInfosList.addAll(listCachNext);
                    mHistoryExerciseAdpter.notifyDataSetChanged();
                    if (mLayout != null) {
                        mLayout.setScrollableView(mMyScrollView);
                    }
                    break;
                case Success:
                    showHideLoading(false);
                    List<NewPaperHistoryInfo> listCach = (List<NewPaperHistoryInfo>) msg.obj;
                    // An empty first page shows the empty state, and returns before the list is
                    // cleared.
                    if (listCach == null || listCach.size() == 0) {
                        showHideEmpty(true, "暂无已完成练习~", null);
                        return;
                    }
                    showContentView(true);
                    // The list is cleared before adding, so a repeated visible-refresh replaces
                    // rows instead of duplicating them.
                    mNewPaperHistoryInfosList.clear();
                    mNewPaperHistoryInfosList.addAll(listCach);
                    mHistoryExerciseAdpter.notifyDataSetChanged();

                    if (mLayout != null) {
                        mLayout.setScrollableView(mMyScrollView);
                    }
                    break;
                case Failed:
                    showHideLoading(false);
                    // With no rows on screen the failure uses the empty-state view, otherwise a
                    // toast, so content already shown stays visible.
                    if (mNewPaperHistoryInfosList.size() == 0) {
                        showHideEmpty(true, "检查你的网络~", null);
                    } else {
                        MyToast.show(getActivity(), "数据加载失败~", Toast.LENGTH_LONG);
                    }
                    if (mLayout != null) {
                        mLayout.setScrollableView(mMyScrollView);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 开线程请求数据
     */
    class CompleteHistoryRunnable implements Runnable {

        /**
         * Selects Success_Next (append) instead of Success (replace) for the posted message.
         */
        private boolean Bloadmore;

        public CompleteHistoryRunnable(boolean loadmore) {
            Bloadmore = loadmore;
        }

        public void run() {
            // getString needs the fragment to be attached, so a detached fragment makes no request
            // and posts nothing.
            if (isAdded()) {
                String url = String.format(getString(R.string.url_new_finished), "" + (mPageIndex), "" + mSubjectId);
                Log.v("HistoryPractice", "url = " + url);

                try {
                    HttpDownload httpDownload = new HttpDownload(url);
                    String content = httpDownload.getContent();
                    Log.v("HistoryPractice", "content = " + content);
                    HashMap<String, Object> hashMap = NewPaperHistoryParser
                            .parse(content);
                    // A null parse result and any thrown exception both end as Failed, and the
                    // catch also covers a missing "PageCount" entry whose unboxing throws.
                    if (hashMap == null) {
                        mHandler.sendEmptyMessage(Failed);
                    } else {

                        List<NewPaperHistoryInfo> newPaperHistoryInfosCach = (List<NewPaperHistoryInfo>) hashMap
                                .get("NewPaperHistoryInfosList");

                        mPageCount = (Integer) hashMap.get("PageCount");
                        Message msg = new Message();
                        // Only the message code differs between the two modes, and the handler
                        // decides whether to append or replace.
                        if (Bloadmore) {
                            msg.what = Success_Next;
                        } else {
                            msg.what = Success;
                        }
                        msg.obj = newPaperHistoryInfosCach;
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(Failed);
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Row child views cached in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        RoundProgressBar2 roundProgressBar_history;
        TextView tv_name;
        TextView tv_excercise_time;
        TextView tv_user_time;
        TextView tv_number;
    }

    /**
     * 加载历史数据
     */
    class HistoryExerciseAdpter extends BaseAdapter {
        @Override
        public int getCount() {
            return mNewPaperHistoryInfosList.size();
        }

        @Override
        public Object getItem(int position) {
            return mNewPaperHistoryInfosList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports the same id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_new_history_practice, null);
                viewHolder.roundProgressBar_history = (RoundProgressBar2) convertView.findViewById(R.id.roundProgressBar_history);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_excercise_time = (TextView) convertView.findViewById(R.id.tv_excercise_time);
                viewHolder.tv_user_time = (TextView) convertView.findViewById(R.id.tv_user_time);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            final NewPaperHistoryInfo newPaperHistoryInfo = mNewPaperHistoryInfosList.get(position);
            viewHolder.tv_name.setText(newPaperHistoryInfo.Title);
            viewHolder.tv_excercise_time.setText(newPaperHistoryInfo.DateFormatStr);
            viewHolder.tv_number.setText("共" + newPaperHistoryInfo.TotalQuestionsCount + "道");
            viewHolder.tv_user_time.setText(getTimeFormat(newPaperHistoryInfo.ElapsedTime));
            viewHolder.roundProgressBar_history.setStrRoundName(newPaperHistoryInfo.Label);
            // Progress is a fraction, so 0.756 becomes 75 after truncation.
            viewHolder.roundProgressBar_history.SetIntegerPercent((int) (newPaperHistoryInfo.Progress * 100));

            // Type 3 rows show a score rather than a percentage. The ring's maximum is taken as
            // Rate / Progress, so Rate "80" with Progress 0.8 gives a maximum of 100 with 80
            // filled. Rate must be an integer string, or parseInt throws.
            if (newPaperHistoryInfo.Type == 3) {
                viewHolder.roundProgressBar_history.setPercentName("");
                viewHolder.roundProgressBar_history.setStartColor(Color.parseColor(getActivity().getString(R.string.new_hsitory_roundscore_start)));
                viewHolder.roundProgressBar_history.setEndColor(Color.parseColor(getActivity().getString(R.string.new_hsitory_roundscore_end)));
                // If Progress is 0 and Rate is not, the division is infinite and the int cast
                // gives Integer.MAX_VALUE. If both are 0, the result is NaN, casts to 0 and is
                // raised to 1.
                viewHolder.roundProgressBar_history.setMax(Math.max((int) (Integer.parseInt(newPaperHistoryInfo.Rate) * 1.0 / newPaperHistoryInfo.Progress), 1));
                viewHolder.roundProgressBar_history.setProgress(Integer.parseInt(newPaperHistoryInfo.Rate));

            } else {
                viewHolder.roundProgressBar_history.setPercentName("%");
                viewHolder.roundProgressBar_history.setStartColor(Color.parseColor(getActivity().getString(R.string.new_bg)));
                viewHolder.roundProgressBar_history.setEndColor(Color.parseColor(getActivity().getString(R.string.new_bg)));
                // A paper with zero questions still gets a maximum of 1, so the ring never has a
                // zero maximum.
                viewHolder.roundProgressBar_history.setMax(Math.max(newPaperHistoryInfo.TotalQuestionsCount, 1));
                viewHolder.roundProgressBar_history.setProgress(newPaperHistoryInfo.RightQuestionsCount);
            }

            // A listener is set on every bind, so recycled rows always open the paper currently
            // bound to them.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SubjectID", "" + mSubjectId);
                    bundle.putString("PaperID", "" + newPaperHistoryInfo.PaperId);
                    bundle.putString("ParseMark", "PaperResult");
                    bundle.putString("DisplayTitle", newPaperHistoryInfo.Title);
                    bundle.putString("UserExamPaperId", "" + newPaperHistoryInfo.UserExamPaperId);



                    String PaperID = "" + newPaperHistoryInfo.PaperId;
                    int ExamType = 0;
                    String name = newPaperHistoryInfo.Title;
                    bundle.putInt("ExamType", ExamType);
                    bundle.putBoolean("IsExercise", true);
                    bundle.putString("ParseMark", "PaperResult");

                    // The shared account info carries the display title to the next screen,
                    // together with the bundle.
                    AccountInfo accountInfo = ExamApplication.getAccountInfo();
                    accountInfo.displayTitle = name;
                    ExamApplication.setAccountInfo(accountInfo);
                    bundle.putString("DisplayTitle", name);
                    // If the papers-loaded flag is false, the row opens the analysis view.
                    // Otherwise IsGenerate 0 or 1 opens the paper report, and any other value
                    // opens the capacity report.
                    if (!VersionConfig.getPapersLoadedState()) {
                        bundle.putBoolean("AnalysisModle", true);
                        bundle.putString("SubjectID", "" + mSubjectId);
                        bundle.putString("PaperID", "" + PaperID);
                        IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);

                    } else if (newPaperHistoryInfo.IsGenerate == 0 ||
                            newPaperHistoryInfo.IsGenerate == 1) {
                        IntentUtil.startPapersReportActivity(getActivity(), bundle);
                    } else {
                        IntentUtil.startCapacityReportActivity(getActivity(), bundle);
                    }

                }
            });
            return convertView;
        }
    }


    /**
     * Seconds are formatted in three ranges, with both bounds inclusive: 60 gives "60秒", 125 gives
     * "2分5秒", 3600 gives "60分0秒", and 3725 gives "1时2分", where leftover seconds are dropped.
     */
    private String getTimeFormat(long elapsedTime) {
        String timeFormat = "";
        if (elapsedTime <= 60) {
            timeFormat = elapsedTime + "秒";
        } else if (elapsedTime <= 60 * 60) {
            timeFormat = elapsedTime / 60 + "分" + elapsedTime % 60 + "秒";
        } else {
            timeFormat = (elapsedTime / 60) / 60 + "时" + (elapsedTime / 60) % 60 + "分";
        }
        return timeFormat;
    }
}
