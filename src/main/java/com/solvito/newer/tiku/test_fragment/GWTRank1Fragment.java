/*
 * Shows a ranking for one task: a header with the current user's rank, name, avatar and score, and
 * a ListView of the ranked users below it. Once the activity is created, a GetUserRankingList job
 * fetches and parses JSON for TaskId. The job stores the user's own figures in fields and posts
 * the parsed rows to mHandler. The handler fills the header, swaps the rows into mLists and
 * notifies DakaRankAdapter, which draws each row from mLists. A failed fetch or an empty result
 * shows empty_layout instead. onCreateView must have run first, because the handler and the
 * adapter write to the views it looks up.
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
import com.solvito.newer.tiku.bean.GWTRankInfo;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the class has a constructor that takes an argument. A
 * fragment created through the no-argument constructor keeps TaskId at 0.
 */
@SuppressLint("ValidFragment")
public class GWTRank1Fragment extends Fragment {
    public ListView mListView;
    private LayoutInflater inflater;
    /**
     * DakaRankAdapter reads this list, and only mHandler changes it, so the list the adapter sees
     * is altered only on the handler's thread.
     */
    private ArrayList<GWTRankInfo> mLists = new ArrayList<GWTRankInfo>();
    /**
     * Message codes for mHandler. SUCCESS carries the parsed rows in msg.obj; FAILED carries
     * nothing.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private RelativeLayout empty_layout;
    /**
     * These User fields hold the current user's own entry. The job sets them before posting
     * SUCCESS, and the handler then reads UserPredictScore and UserRankingNo for the header.
     */
    private int UserId;
    private String UserName;
    private double UserPredictScore;
    private int UserAnswerCount;
    private int UserRankingNo;
    private TextView rank_num;
    private ImageView rank_num_iv;
    private CircleImageView head;
    private TextView name;
    private TextView score;
    private DakaRankAdapter mAdapter;
    /**
     * Formatted into the ranking URL. Only the one-argument constructor sets it.
     */
    private int TaskId;

    @SuppressLint("ValidFragment")
    public GWTRank1Fragment(){}
    public GWTRank1Fragment(int taskId){
        this.TaskId = taskId;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_fragment_gwt_rank1, null);
        this.inflater = inflater;
        // mHandler writes into these header views, so they must be assigned before the first
        // message is handled. onActivityCreated starts the fetch only after this method has run.
        mListView = (ListView) view.findViewById(R.id.listview);
        mAdapter = new DakaRankAdapter();
        mListView.setAdapter(mAdapter);
        empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        rank_num = (TextView) view.findViewById(R.id.rank_num);
        rank_num_iv = (ImageView) view.findViewById(R.id.rank_num_iv);
        head = (CircleImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        score = (TextView) view.findViewById(R.id.score);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.executeTask(new GetUserRankingList());
    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment. GetUserRankingList reports here by message, which keeps all view and list
     * changes on that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    empty_layout.setVisibility(View.GONE);
                    // The header's avatar and name come from the signed-in account through
                    // ExamApplication, not from the parsed PredictScoreRank entry.
                    ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head, Utils.optionshead1);
                    String username = ExamApplication.getAccountInfo().nickName;
                    // Mask the middle digits when the nickname is a phone number
                    if(Utils.isPhone1(username)){
                        try {
                            // Keeps the first three characters and the characters at indexes 7 to
                            // 10; for example, 12345678901 becomes 123****8901. A name shorter
                            // than 11 characters throws, the exception is caught, and the name is
                            // shown unmasked.
                            username = username.substring(0, 3) + "****" + username.substring(7, 11);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    name.setText(""+username);
                    // optDouble returns NaN when UserPredictScore is absent, so the header then
                    // reads NaN. A value of 87.5 reads 87.5.
                    score.setText(""+UserPredictScore);
                    // Rank -1 shows "--". Ranks 1 to 3 show a drawable instead of text. Any other
                    // rank shows its number, capped at 99+: for example, 42 shows 42 and 150 shows
                    // 99+.
                    if(UserRankingNo==-1){
                        rank_num_iv.setVisibility(View.GONE);
                        rank_num.setText("--");
                        rank_num.setVisibility(View.VISIBLE);
                    }else if(UserRankingNo==1){
                        rank_num.setVisibility(View.GONE);
                        rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
                        rank_num_iv.setVisibility(View.VISIBLE);
                    }else if(UserRankingNo==2){
                        rank_num.setVisibility(View.GONE);
                        rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
                        rank_num_iv.setVisibility(View.VISIBLE);
                    }else if(UserRankingNo==3){
                        rank_num.setVisibility(View.GONE);
                        rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
                        rank_num_iv.setVisibility(View.VISIBLE);
                    }else{
                        rank_num_iv.setVisibility(View.GONE);
                        if(UserRankingNo>99){
                            rank_num.setText("99+");
                        }else {
                            rank_num.setText("" + UserRankingNo);
                        }
                        rank_num.setVisibility(View.VISIBLE);
                    }
                    // The rows built on the background thread arrive in msg.obj and replace
                    // mLists here, on the handler thread, before the adapter is told.
                    mLists.clear();
                    mLists.addAll((ArrayList<GWTRankInfo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    break;
                case FAILED:
                    // mLists and the header keep whatever they held before; only empty_layout
                    // becomes visible.
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    class GetUserRankingList implements Runnable {
        @Override
        public void run() {
            // getString below needs the fragment to be attached, so a detached fragment returns
            // before any network work and posts no message.
            if (!isAdded()) {
                return;
            }
            // TaskId is the format argument of the URL string resource, so a fragment built with
            // the no-argument constructor requests task 0.
            String url = getString(R.string.Url_specialtrainingtask_GetUserRankingList,""+TaskId);
            try {
                HttpDownload hd = new HttpDownload(url);
                String result = hd.getContent();
                JSONObject jo = new JSONObject(result);
                int ReturnCode = jo.optInt("MsgCode");
                // Only MsgCode 1 counts as success. A missing MsgCode reads as 0 and leads to
                // FAILED.
                if (ReturnCode == 1) {
                    JSONObject Data = jo.optJSONObject("Data");
                    // If Data, PredictScoreRank or TaskUserRankingList is absent, the opt call
                    // returns null. The next use then throws NullPointerException, which the catch
                    // below turns into FAILED.
                    JSONObject PredictScoreRank = Data.optJSONObject("PredictScoreRank");
                    // These fields are written here, before SUCCESS is posted, and the handler
                    // reads them only after that message arrives.
                    UserId = PredictScoreRank.optInt("UserId");
                    UserName = PredictScoreRank.optString("UserName");
                    UserPredictScore = PredictScoreRank.optDouble("UserPredictScore");
                    UserAnswerCount = PredictScoreRank.optInt("UserAnswerCount");
                    UserRankingNo = PredictScoreRank.optInt("UserRankingNo");
                    JSONArray TaskUserRankingList = PredictScoreRank.optJSONArray("TaskUserRankingList");
                    ArrayList<GWTRankInfo> rows = new ArrayList<GWTRankInfo>();
                    // getJSONObject throws if an element is not an object. That also ends in
                    // FAILED, and none of the rows is shown.
                    for (int i = 0; i < TaskUserRankingList.length(); i++) {
                        GWTRankInfo mGWTRankInfo = new GWTRankInfo();
                        JSONObject length = TaskUserRankingList.getJSONObject(i);
                        mGWTRankInfo.UserId = length.optInt("UserId");
                        mGWTRankInfo.UserName = length.optString("UserName");
                        mGWTRankInfo.UserPredictScore = length.optDouble("UserPredictScore");
                        mGWTRankInfo.UserAnswerCount = length.optInt("UserAnswerCount");
                        mGWTRankInfo.UserRankingNo = length.optInt("UserRankingNo");
                        mGWTRankInfo.PicUrl = length.optString("PicUrl");
                        // Entries go into a fresh list that replaces mLists on the handler thread.
                        rows.add(mGWTRankInfo);
                    }
                    // An empty list is reported as FAILED, so empty_layout shows instead of a
                    // header over no rows.
                    if (rows.size() > 0) {
                        mHandler.obtainMessage(SUCCESS, rows).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                // Any network or parse error ends here. The User fields may already hold values
                // from the partial parse above.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

    }

    /**
     * Draws one row for each GWTRankInfo in mLists and recycles row views through ViewHolder.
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // A row view is inflated only when ListView has none to recycle. Its child views are
            // then looked up once and kept in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(
                        R.layout.item_gwt_rank_layout, null);
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.layout);
                holder.rank_num = (TextView) convertView
                        .findViewById(R.id.rank_num);
                holder.rank_num_iv = (ImageView) convertView
                        .findViewById(R.id.rank_num_iv);
                holder.head = (ImageView) convertView
                        .findViewById(R.id.head);
                holder.name = (TextView) convertView
                        .findViewById(R.id.name);
                holder.day = (TextView) convertView.findViewById(R.id.day);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final GWTRankInfo item = (GWTRankInfo) getItem(position);

            // Only the last row hides its divider; with 5 rows, position 4 has none. Both branches
            // set visibility because a recycled view may still carry the other state.
            if(position==mLists.size()-1){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }

            // Unlike the header, rows have no -1 or 99+ case: rank 150 shows 150. Every branch
            // sets both rank views, because a recycled row may have shown either one.
            if(item.UserRankingNo==1){
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            }else if(item.UserRankingNo==2){
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            }else if(item.UserRankingNo==3){
                holder.rank_num.setVisibility(View.GONE);
                holder.rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
                holder.rank_num_iv.setVisibility(View.VISIBLE);
            }else{
                holder.rank_num_iv.setVisibility(View.GONE);
                holder.rank_num.setText(""+item.UserRankingNo);
                holder.rank_num.setVisibility(View.VISIBLE);
            }
            ExamApplication.imageLoader.displayImage(item.PicUrl, holder.head, Utils.optionshead1);

            String username = item.UserName;
            // Mask the middle digits when the user name is a phone number
            if(Utils.isPhone1(username)){
                try {
                    // Same masking as the header, applied to the row's own UserName.
                    username = username.substring(0, 3) + "****" + username.substring(7, 11);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.name.setText(username);
            // The view with id day shows the row's predicted score, which reads NaN when the score
            // was missing.
            holder.day.setText(""+ item.UserPredictScore);
            return convertView;
        }

        /**
         * Caches one row's child views in the row's tag, so a recycled row skips the lookups.
         */
        class ViewHolder {
            RelativeLayout layout;
            TextView rank_num;
            ImageView rank_num_iv;
            ImageView head;
            TextView name;
            TextView day;
            View line;
        }

    }

}
