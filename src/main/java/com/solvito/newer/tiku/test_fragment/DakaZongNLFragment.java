/*
 * Shows a ranking list of users and, above it, a header row for the signed-in account.
 * onActivityCreated hands two downloads to Utils.executeTask, and each reports back through its
 * own Handler. DakaRankRunnable parses the ranking array into a new list, which mHandler copies
 * into mLists before it notifies the adapter. NaiLiRunnable stores the account's own rank and day
 * counts in the j_ fields and signals jHandler, which builds the header from them. onCreateView
 * must run first, because both handlers use mListView, mAdapter and the saved inflater.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DakaRankInfo;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint is silenced because the class has a constructor with arguments. A fragment the framework
 * recreates goes through the no-arg constructor and gets no panel.
 */
@SuppressLint("ValidFragment")
public class DakaZongNLFragment extends Fragment {
    public ListView mListView;
    /**
     * Created in onCreateView and bound to mListView while mLists is still empty.
     */
    private DakaRankAdapter mAdapter;
    /**
     * Changed only inside mHandler, on the thread that built the handler, and the adapter reads
     * the same list.
     */
    private ArrayList<DakaRankInfo> mLists = new ArrayList<DakaRankInfo>();
    /**
     * Message codes that DakaRankRunnable sends to mHandler.
     */
    private final int Success = 0x111;
    private final int Failed = 0x222;
    /**
     * Stays null when the no-arg constructor is used, so the null check in mHandler skips the
     * panel hookup.
     */
    private SlidingUpPanelLayout mLayout;

    @SuppressLint("ValidFragment")
    public DakaZongNLFragment(SlidingUpPanelLayout mLayout) {
        this.mLayout = mLayout;
    }

    public DakaZongNLFragment() {
    }

    /**
     * Handler() binds to the Looper of the thread that creates the fragment, so these cases run on
     * that thread rather than the worker.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    // Rows built on the worker thread replace mLists here on the main thread,
                    // and the adapter learns of them right away.
                    mLists.clear();
                    mLists.addAll((ArrayList<DakaRankInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    if (mLayout != null) {
                        mLayout.setScrollableView(mListView);
                    }
                    break;
                // On failure nothing changes, so the list keeps its earlier rows, which are none
                // on the first load.
                case Failed:
                    break;
            }
        }
    };
    /**
     * Kept from onCreateView so that addHeadView can inflate the header later.
     */
    private LayoutInflater inflater;
    private View mRlHead;
    /**
     * j_ fields are written by NaiLiRunnable on the worker and read by addHeadView only after
     * jHandler gets message 1.
     */
    private int j_ContinuesDays = 0;
    private int j_TotalDays = 0;
    private int j_RankNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_daka_zong_lx, null);
        mListView = (ListView) view.findViewById(R.id.listview);
        this.inflater = inflater;
        mAdapter = new DakaRankAdapter();
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The two tasks are independent and may finish in either order. The header and the rows
        // are attached separately, so neither waits for the other.
        Utils.executeTask(new DakaRankRunnable());
        Utils.executeTask(new NaiLiRunnable());
    }

    /**
     * Message 1 is sent only by NaiLiRunnable, after it has stored the j_ fields.
     */
    Handler jHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    addHeadView();
                    break;
            }
        }
    };

    /**
     * Ranks 1 to 3 get a medal image and hide the number text, and any other rank shows as text;
     * for example, rank 7 shows "7". The avatar and name come from the account in ExamApplication.
     * Each call adds one more header view to the list.
     */
    private void addHeadView() {
        mRlHead = inflater.inflate(R.layout.daka_zong_headview, null);
        TextView rank_num = (TextView) mRlHead.findViewById(R.id.rank_num);
        ImageView rank_num_iv = (ImageView) mRlHead.findViewById(R.id.rank_num_iv);
        CircleImageView head = (CircleImageView) mRlHead.findViewById(R.id.head);
        TextView name = (TextView) mRlHead.findViewById(R.id.name);
        TextView day = (TextView) mRlHead.findViewById(R.id.day);
        // A RankNum missing from the response is read by optInt as 0, so it takes the else branch
        // and shows "0".
        if (j_RankNum == 1) {
            rank_num.setVisibility(View.GONE);
            rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
            rank_num_iv.setVisibility(View.VISIBLE);
        } else if (j_RankNum == 2) {
            rank_num.setVisibility(View.GONE);
            rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
            rank_num_iv.setVisibility(View.VISIBLE);
        } else if (j_RankNum == 3) {
            rank_num.setVisibility(View.GONE);
            rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
            rank_num_iv.setVisibility(View.VISIBLE);
        } else {
            rank_num_iv.setVisibility(View.GONE);
            rank_num.setText(j_RankNum + "");
            rank_num.setVisibility(View.VISIBLE);
        }
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head, Utils.optionshead1);
        name.setText(ExamApplication.getAccountInfo().nickName);
        day.setText(j_TotalDays + "天");
        mListView.addHeaderView(mRlHead);

    }

    /**
     * Works only when MsgCode is 1 and a Data object is present. Otherwise, or on any exception,
     * jHandler is not signalled and no header is added.
     */
    class NaiLiRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_GetRallyRank);
                HttpDownload download = new HttpDownload(url);
                String downloadContent = download.getContent();
                JSONObject jsonObject = new JSONObject(downloadContent);
                if (jsonObject.optInt("MsgCode") == 1) {
                    JSONObject dataObject = jsonObject.optJSONObject("Data");
                    if (dataObject != null) {
                        j_ContinuesDays = dataObject.optInt("ContinuesDays");
                        j_TotalDays = dataObject.optInt("TotalDays");
                        j_RankNum = dataObject.optInt("RankNum");
                        jHandler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads mLists directly and uses the row position as the item id.
     */
    class DakaRankAdapter extends BaseAdapter {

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
            // A recycled row reuses the ViewHolder kept in its tag, so findViewById runs only once
            // for each inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_daka_rank_zong, null);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
                holder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
                holder.rank_num_iv = (ImageView) convertView.findViewById(R.id.rank_num_iv);
                holder.head = (ImageView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.day = (TextView) convertView.findViewById(R.id.day);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DakaRankInfo info = mLists.get(position);
            // Uses the same rank rule as addHeadView: medal images for 1 to 3, number text for the
            // rest.
            if (info.RankNum == 1) {
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            } else if (info.RankNum == 2) {
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            } else if (info.RankNum == 3) {
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            } else {
                holder.rank_num_iv.setVisibility(View.GONE);
                holder.rank_num.setText(info.RankNum + "");
                holder.rank_num.setVisibility(View.VISIBLE);
            }
            ExamApplication.imageLoader.displayImage(info.PicUrl, holder.head, Utils.optionshead1);
            holder.name.setText(info.UserName);
            holder.day.setText(info.TotalDays + "天");
            return convertView;
        }

        class ViewHolder {
            RelativeLayout layout;
            TextView rank_num;
            ImageView rank_num_iv;
            ImageView head;
            TextView name;
            TextView day;
        }
    }

    class DakaRankRunnable implements Runnable {
        @Override
        public void run() {
            // getString needs the fragment to be attached, so a detached fragment does nothing and
            // sends no message.
            if (isAdded()) {
                String url = getString(R.string.url_GetRallyRanks);
                try {
                    HttpDownload downloader = new HttpDownload(url);
                    String content = downloader.getContent();
                    JSONObject jsonObject = new JSONObject(content);
                    // This response signals success with "S" equal to 1, while NaiLiRunnable
                    // checks "MsgCode".
                    if (jsonObject.optInt("S") == 1) {
                        // If "Data" is missing, optJSONArray gives null, length() throws, and the
                        // catch sends Failed.
                        JSONArray jsonArray = jsonObject.optJSONArray("Data");
                        // Rows go into a local list, so mLists is never touched off the main
                        // thread; the swap happens in mHandler.
                        ArrayList<DakaRankInfo> rows = new ArrayList<DakaRankInfo>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DakaRankInfo info = new DakaRankInfo();
                            JSONObject jsb = jsonArray.getJSONObject(i);
                            info.TotalDays = jsb.optInt("TotalDays");
                            info.ContinuesDays = jsb.optInt("ContinuesDays");
                            info.LikeCount = jsb.optInt("LikeCount");
                            info.IsLike = jsb.optBoolean("IsLike");
                            info.UserId = jsb.optInt("UserId");
                            info.UserName = jsb.optString("UserName");
                            info.PicUrl = jsb.optString("PicUrl");
                            info.Type = jsb.optInt("Type");
                            info.RankNum = jsb.optInt("RankNum");
                            info.PlanId = jsb.optInt("PlanId");
                            info.ProvinceName = jsb.optString("ProvinceName");
                            info.CircleId = jsb.optInt("CircleId");
                            rows.add(info);
                        }
                        // The list travels as msg.obj and is copied by the Success case.
                        mHandler.sendMessage(mHandler.obtainMessage(Success, rows));
                    } else {
                        mHandler.sendEmptyMessage(Failed);
                    }
                } catch (Exception e) {
                    // Any network or parse exception ends with Failed, so mHandler always hears
                    // back once the fragment is attached.
                    mHandler.sendEmptyMessage(Failed);
                    e.printStackTrace();
                }
            }
        }
    }

}
