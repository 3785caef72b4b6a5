/*
 * Loads one subject's weekly tests on a background task and lists them. Each row's UserExamPaperId
 * decides whether a tap opens the test or its report. The subject id and the scroll Listener come
 * in through the two-argument constructor, and the list URL is formatted with
 * ExamApplication.subjectParentId and that id. The fragment is registered on the EventBus from
 * onCreate to onDestroy, so any ZZCEventBusMsg posted meanwhile reloads the list. Scroll direction
 * is reported to the Listener by comparing the first visible row with the one seen last time.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ZZCEventBusMsg;
import com.solvito.newer.tiku.bean.ZZCListContentInfo;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.ZZCActivity;
import com.solvito.newer.tiku.test_activity.ZZCDetaileActivity;
import com.solvito.newer.tiku.test_activity.ZZCReportActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One subject's page of ZZCActivity (周周测; subject 0 is the "最新" page): the weekly tests from
 * url_zhouzhouce_GetList. A test not yet taken opens ZZCDetaileActivity, a taken one its report
 * in ZZCReportActivity; a report posted after submitting (ZZCEventBusMsg) reloads the list.
 * Scrolling down calls Listener.animOut, scrolling back up animIn.
 */
@SuppressLint("ValidFragment")
public class ZZCListFragment extends BaseFragment {

    /**
     * Called by onScroll: animOut when the index of the first visible row grows, animIn when it
     * shrinks.
     */
    public interface Listener {
        void animOut();

        void animIn();
    }

    /** One test: the bean the detail screen takes, and what only the list shows. */
    private static class Row {
        /**
         * Carries the fields that the detail screen and the report read.
         */
        ZZCListContentInfo info;
        String paperName;
        /**
         * Kept as text. Null, "" or "0" means the test has not been taken.
         */
        String userExamPaperId;
        /**
         * Shown in the row's info line next to the difficulty.
         */
        int joinCount;
    }

    /**
     * Formatted into the list URL next to ExamApplication.subjectParentId.
     */
    private int mSubjectId;
    private Listener mListener;
    private View mMainView;
    private ZZCAdapter mAdapter;
    private List<Row> mList = new ArrayList<Row>();
    /**
     * Index of the first visible row at the previous onScroll call. It starts at 0, the top of the
     * list.
     */
    private int mLastFirstItem = 0;

    /**
     * Leaves mSubjectId at 0 and mListener null, so scrolling is reported to no one.
     */
    public ZZCListFragment() {
    }

    public ZZCListFragment(int subjectId, Listener listener) {
        mSubjectId = subjectId;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive before
        // onActivityCreated; onEventMain checks mAdapter for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Must stay paired with the register call. Without it, the bus keeps a reference to the
        // destroyed fragment and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_zzc_list, null);
        setContentView(mMainView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, after onCreateView has stored mMainView.
        ListView listView = (ListView) mMainView.findViewById(R.id.list_zzc);
        mAdapter = new ZZCAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so the click position indexes mList directly.
                open(mList.get(position));
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, a first visible row of 2 and then 5 calls animOut, 5 and then 3
                // calls animIn, and an unchanged index calls neither. onScroll fires many times
                // during a fling, so the Listener can get repeated calls in one direction.
                if (mListener != null && firstVisibleItem > mLastFirstItem) {
                    mListener.animOut();
                } else if (mListener != null && firstVisibleItem < mLastFirstItem) {
                    mListener.animIn();
                }
                // Updated even when there is no listener, so the next comparison starts from the
                // current row.
                mLastFirstItem = firstVisibleItem;
            }
        });
        loadList();
    }

    /**
     * Every load (the first one, a retry or an event) shows the loading state and runs a fresh
     * task. A task still running is not cancelled, so the last result posted decides the list.
     */
    private void loadList() {
        showHideLoading(true);
        Utils.executeTask(new ZZCListRunnable());
    }

    private String displayTitle() {
        // Uses the host's name when the host is ZZCActivity, and the fixed "周周测" otherwise.
        return getActivity() instanceof ZZCActivity ? ((ZZCActivity) getActivity()).name : "周周测";
    }

    private void open(Row row) {
        Intent intent;
        // A test counts as taken when UserExamPaperId is non-null, non-empty and not "0"; getView
        // applies the same test. For example, "1234" opens the report, while "0" or "" opens the
        // detail screen.
        if (row.userExamPaperId != null && !"".equals(row.userExamPaperId) && !"0".equals(row.userExamPaperId)) {
            intent = new Intent(getActivity(), ZZCReportActivity.class);
            Bundle bundle = new Bundle();
            // The report's extras carry the paper and subject ids as strings built from the bean's
            // ints, plus the period, difficulty and banner from the row.
            bundle.putInt("ExamType", 43);
            bundle.putString("ParseMark", "PaperResult");
            bundle.putString("PaperID", row.info.PaperId + "");
            bundle.putString("SubjectID", row.info.SubjectId + "");
            bundle.putString("UserExamPaperId", row.userExamPaperId);
            bundle.putString("DisplayTitle", displayTitle());
            bundle.putString("PeriodNumber", row.info.PeriodNumber);
            bundle.putString("Diffgree", row.info.Diffgree);
            bundle.putString("Banner", row.info.Banner);
            intent.putExtras(bundle);
        } else {
            // An untaken test hands the whole ZZCListContentInfo bean to the detail screen, with
            // the same display title.
            intent = new Intent(getActivity(), ZZCDetaileActivity.class);
            intent.putExtra("info", row.info);
            intent.putExtra("DisplayTitle", displayTitle());
        }
        startActivity(intent);
        // The new screen slides in from the right.
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
    }

    /** Posted by ZZCReportActivity once a test has been handed in: its row now has a report. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(ZZCEventBusMsg event) {
        // Skipped before onActivityCreated, when there is no adapter yet; the first load happens
        // there anyway.
        if (mAdapter != null) {
            loadList();
        }
    }

    private class ZZCAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Views are recycled, and all three texts are rewritten on every call.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_zzc_list, null);
            }
            Row row = mList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(
                    getString(R.string.zzc_list_title, row.info.PeriodNumber, row.paperName));
            ((TextView) convertView.findViewById(R.id.tv_info)).setText(
                    getString(R.string.zzc_list_info, row.info.Diffgree, row.joinCount));
            // Uses the same taken test as open(), so the status text matches where a tap leads:
            // "查看报告" for taken tests and "去测评" otherwise.
            boolean done = row.userExamPaperId != null && !"".equals(row.userExamPaperId) && !"0".equals(row.userExamPaperId);
            ((TextView) convertView.findViewById(R.id.tv_status)).setText(done ? "查看报告" : "去测评");
            return convertView;
        }
    }

    class ZZCListRunnable implements Runnable {
        @Override
        public void run() {
            // Stops if the fragment was detached before the worker ran, since getString needs an
            // attached fragment.
            if (!isAdded()) {
                return;
            }
            // Both ids are turned into strings before being formatted into url_zhouzhouce_GetList.
            String url = getString(R.string.url_zhouzhouce_GetList, ExamApplication.subjectParentId + "", mSubjectId + "");
            try {
                JSONObject jsonObject = new JSONObject(new HttpDownload(url).getContent());
                final List<Row> rows = new ArrayList<Row>();
                // Only MsgCode 1 fills the rows. Other codes show "暂无周测" rather than the failure
                // state.
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONArray data = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        ZZCListContentInfo info = new ZZCListContentInfo();
                        // Fields are read with optInt and optString, so missing values become 0 or
                        // "". A missing Data array or a non-object entry throws and ends in
                        // failure.
                        info.PaperId = item.optInt("PaperId");
                        info.SubjectId = item.optInt("SubjectId");
                        info.PeriodNumber = item.optString("PeriodNumber");
                        info.Diffgree = item.optString("Diffgree");
                        info.Banner = item.optString("Banner");
                        info.Descriptions = item.optString("Descriptions");
                        info.Details = item.optString("Details");
                        Row row = new Row();
                        row.info = info;
                        row.paperName = item.optString("PaperName");
                        // A missing id becomes "", which counts as not taken.
                        row.userExamPaperId = item.optString("UserExamPaperId");
                        row.joinCount = item.optInt("JoinCount");
                        rows.add(row);
                    }
                }
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        // The list swap and the notify happen together on the UI thread.
                        mList = rows;
                        mAdapter.notifyDataSetChanged();
                        if (rows.isEmpty()) {
                            showHideEmpty(true, "暂无周测", null);
                        } else {
                            showContentView(true);
                        }
                    }
                });
            } catch (Exception e) {
                // Network or parse errors keep the previous list and show "加载失败", whose tap calls
                // loadList again.
                e.printStackTrace();
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        showHideEmpty(true, "加载失败", new OnFragmentClick() {
                            @Override
                            public void onClick() {
                                loadList();
                            }
                        });
                    }
                });
            }
        }

        private void postToUi(Runnable runnable) {
            // If the activity is already gone, the result is dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(runnable);
            }
        }
    }
}
