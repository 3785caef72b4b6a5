/*
 * Shows a study-plan ranking. A header row shows the current user's rank, name, province, streak
 * and avatar, all read from ExamApplication statics. Below it is a list of ranked users fetched
 * from the server. When the fragment first becomes visible, GetRankingListIndex runs on a worker
 * thread, fills the shared mPlanInfoLists and posts SUCCESS or FAILED to mHandler, which refreshes
 * the adapter or swaps in the empty layout. Tapping a row's heart starts AddLikeRunnable or
 * RemoveLikeRunnable, which post a result code to mHandler5; that handler updates the row's entry
 * and, when the plan is the user's own, the header heart as well.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * initView must run before any handler message arrives, since both handlers dereference the views
 * and the adapter it creates.
 */
public class StudyRank2Fragment extends BaseFragment{
    private View mainVIew;
    private TextView mRankNum;
    private TextView mAdress;
    private TextView mTitle;
    private TextView mStudyNum;
    private TextView mHeartNum;
    private ImageView mRankIcon;
    private ImageView mHeader;
    /**
     * Plan id from the hosting activity's intent extra "PlanId", or -1 when absent; it is compared
     * with a liked row's PlanId to decide whether the header heart changes too.
     */
    private int mMyPlanId;
    private RecyclerView mRecyclerView;
    private RelativeLayout mNullLayout;
    private RelativeLayout mRankLayout;
    private ImageView mHeart;
    private LinearLayoutManager mLayoutManager;
    private ImageView no_rank;
    private RecyclerAdapter mAdapter;
    /**
     * Header heart state; m_LikeNum is only changed in steps of one by mHandler5 and is never
     * filled from the ranking data.
     */
    private boolean m_IsLike;
    private int     m_LikeNum;
    /**
     * Backing list shared by the adapter and the worker threads: GetRankingListIndex appends to
     * it, and mHandler5 indexes it by the row position carried in msg.arg1.
     */
    private List<PlanListInfo> mPlanInfoLists;
    private static final int SUCCESS = 0x001;
    private static final int FAILED = 0x002;
    private boolean isUP = false;
    private int lastVisibleItem = 0;
    /**
     * True while a like or unlike request is in flight; set in the click listener and cleared by
     * every branch of mHandler5, so taps on any row are ignored until the reply arrives.
     */
    private boolean isAddRemoveLike = false;

    /**
     * Receives the outcome of GetRankingListIndex. It is created without an explicit Looper, so it
     * runs on the thread that built the fragment, which lets it touch views that the worker thread
     * must not.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    mAdapter.notifyDataSetChanged();
                    showContentView(true);
                    break;
                // FAILED covers an error status, an empty list and any exception; the ranking
                // block is hidden and the empty-state layout is shown instead.
                case FAILED:
                    mRankLayout.setVisibility(View.GONE);
                    mNullLayout.setVisibility(View.VISIBLE);
                    showContentView(true);
                    break;
            }
        }
    };

    /**
     * Receives like results by code: 1 added, 2 add failed, 3 removed, 4 remove failed. For codes
     * 1 and 3, arg1 is the row position and arg2 the plan id.
     */
    private Handler mHandler5 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the fragment is detached, the activity and views may be gone, so only the
            // in-flight flag is reset.
            if (!isAdded()) {
                isAddRemoveLike = false;
                return;
            }
            switch (msg.what){
                case 1:
                    // The model is updated before the callback runs, so the callback repaints the
                    // tapped holder with the new count, for example 7 becoming 8.
                    mPlanInfoLists.get(msg.arg1).IsLike = true;
                    mPlanInfoLists.get(msg.arg1).LikeCount = mPlanInfoLists.get(msg.arg1).LikeCount+1;
                    ((CallBack)msg.obj).call();
                    isAddRemoveLike = false;
                    // When the liked plan is the user's own, the header heart is filled and
                    // animated, and its counter is stepped up to match.
                    if (msg.arg2 == mMyPlanId) {
                        mHeart.setImageResource(R.drawable.study_plan_heart_s);
                        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                                R.anim.scale_list);
                        mHeart.setAnimation(animation);
                        m_LikeNum = m_LikeNum +1;
                        m_IsLike = true;
                        mHeartNum.setText(""+m_LikeNum);
                    }
                    break;
                case 2:
                    MyToast.show(getActivity(), "点赞失败", Toast.LENGTH_LONG);
                    isAddRemoveLike = false;
                    break;
                case 3:
                    mPlanInfoLists.get(msg.arg1).IsLike = false;
                    mPlanInfoLists.get(msg.arg1).LikeCount = mPlanInfoLists.get(msg.arg1).LikeCount-1;
                    // Unlike code 1, a removal refreshes the whole list rather than a single
                    // holder.
                    mAdapter.notifyDataSetChanged();
                    isAddRemoveLike = false;
                    if (msg.arg2 == mMyPlanId) {
                        mHeart.setImageResource(R.drawable.study_plan_heart_n);
                        m_LikeNum = m_LikeNum -1;
                        m_IsLike = false;
                        mHeartNum.setText(""+m_LikeNum);
                    }
                    break;
                case 4:
                    MyToast.show(getActivity(), "取消点赞失败", Toast.LENGTH_LONG);
                    isAddRemoveLike = false;
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; setContentView hands the layout to BaseFragment, and the view
        // returned is whatever the base class builds from it.
        mainVIew = inflater.inflate(R.layout.new_activity_study_plan_rank2, null);
        setContentView(mainVIew);
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onFirstUserVisible() {
        showHideLoading(true);
        Utils.executeTask(new GetRankingListIndex());
        MobclickAgent.onEvent(getActivity(),"plan_task_rank");
    }


    /**
     * Runs on a worker thread through Utils.executeTask. It parses a response shaped as
     * {"S":1,"Data":[...]} into PlanListInfo entries in server order; the adapter uses that order,
     * not RankNum, for the displayed rank.
     */
    class GetRankingListIndex implements Runnable {
        public void run() {
            // getString needs an attached fragment, so a detached one skips the request entirely
            // and posts nothing.
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_Getranks);

            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // optInt yields 0 when "S" is missing, which falls into the FAILED branch.
                int s = jsonObject.optInt("S");
                if (s == 1) {
                    // optJSONArray returns null when "Data" is missing, and the loop then throws
                    // into the catch, which reports FAILED.
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    for (int i=0; i<jsonArray.length(); i++) {
                        JSONObject jsb = jsonArray.getJSONObject(i);
                        PlanListInfo info = new PlanListInfo();
                        info.ContinuesDays = jsb.optInt("ContinuesDays");
                        info.LikeCount = jsb.optInt("LikeCount");
                        info.PicUrl = jsb.optString("PicUrl");
                        info.RankNum = jsb.optInt("RankNum");
                        info.TotalDays = jsb.optInt("TotalDays");
                        info.Type = jsb.optInt("Type");
                        info.UserId = jsb.optInt("UserId");
                        info.UserName = jsb.optString("UserName");
                        info.ProvinceName = jsb.optString("ProvinceName");
                        info.IsLike = jsb.optBoolean("IsLike");
                        info.PlanId = jsb.optInt("PlanId");
                        mPlanInfoLists.add(info);
                    }
                    // A successful status with an empty array still counts as FAILED; for example,
                    // {"S":1,"Data":[]} shows the empty layout.
                    if (mPlanInfoLists!=null && mPlanInfoLists.size()>0){
                        mHandler.sendEmptyMessage(SUCCESS);
                    }else {
                        mHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * One ranked entry as parsed from the server; opt getters turn absent numeric keys into 0 and
     * absent booleans into false.
     */
    class PlanListInfo {
        public int ContinuesDays;
        public int LikeCount;
        public String PicUrl;
        public int RankNum;
        public int TotalDays;
        public int Type;
        public int UserId;
        public String UserName;
        public String ProvinceName;
        public boolean IsLike;
        public int PlanId;
    }

    private void initView() {
        // The header comes from ExamApplication statics rather than the fetched list, so it is
        // filled even when the request fails.
        mMyPlanId = getActivity().getIntent().getIntExtra("PlanId",-1);
        mRankLayout = (RelativeLayout) mainVIew.findViewById(R.id.rank_layout);
        mNullLayout = (RelativeLayout) mainVIew.findViewById(R.id.null_layout);
        mRecyclerView = (RecyclerView) mainVIew.findViewById(R.id.recycler_view);
        mRankIcon = (ImageView) mainVIew.findViewById(R.id.rank_icon);
        mHeader = (ImageView) mainVIew.findViewById(R.id.header);
        mRankNum = (TextView) mainVIew.findViewById(R.id.rank_num);
        mTitle = (TextView) mainVIew.findViewById(R.id.title);
        mAdress = (TextView) mainVIew.findViewById(R.id.adress);
        mStudyNum = (TextView) mainVIew.findViewById(R.id.study_num);
        mHeart = (ImageView) mainVIew.findViewById(R.id.heart);
        mHeartNum = (TextView) mainVIew.findViewById(R.id.heart_num);
        no_rank = (ImageView) mainVIew.findViewById(R.id.no_rank);

        mPlanInfoLists = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter holds the same list object as mPlanInfoLists, so later appends become
        // visible on notifyDataSetChanged without passing a new list.
        mAdapter = new RecyclerAdapter(mPlanInfoLists);
        mRecyclerView.setAdapter(mAdapter);

        // The header rank shows only when FinishedToday. Ranks 1 to 3 get medal images, and any
        // other number is shown as text, for example RankNum 12 displays "12". Otherwise the
        // no-rank image replaces both.
        if (ExamApplication.FinishedToday) {
            if (ExamApplication.RankNum == 1){
                mRankIcon.setVisibility(View.VISIBLE);
                mRankNum.setVisibility(View.GONE);
                mRankIcon.setImageResource(R.drawable.study_plan_rank_1);
            }
            else if (ExamApplication.RankNum == 2) {
                mRankIcon.setVisibility(View.VISIBLE);
                mRankNum.setVisibility(View.GONE);
                mRankIcon.setImageResource(R.drawable.study_plan_rank_2);

            }else if (ExamApplication.RankNum == 3) {
                mRankIcon.setVisibility(View.VISIBLE);
                mRankNum.setVisibility(View.GONE);
                mRankIcon.setImageResource(R.drawable.study_plan_rank_3);
            } else {
                mRankNum.setVisibility(View.VISIBLE);
                mRankIcon.setVisibility(View.GONE);
                mRankNum.setText(""+ ExamApplication.RankNum);
            }
            no_rank.setVisibility(View.GONE);
        } else {
            mRankIcon.setVisibility(View.GONE);
            mRankNum.setVisibility(View.GONE);
            no_rank.setVisibility(View.VISIBLE);
        }
        mTitle.setText(ExamApplication.getAccountInfo().nickName);
        mAdress.setText(ExamApplication.ProvinceName);
        mStudyNum.setText("连续学习" + ExamApplication.ContinuesDays + "天");
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.new_mine_default_photo)
                .error(R.drawable.new_mine_default_photo);
        Glide.with(ExamApplication.getInstance()).load(ExamApplication.PicUrl).apply(requestOptions).into(mHeader);//考生
    }

    /**
     * Binds mPlanInfoLists to rows; each row's rank comes from its position, and its heart starts
     * the like or unlike request.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<PlanListInfo> list;

        public RecyclerAdapter(List<PlanListInfo> lists) {
            this.list = lists;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_rank_list, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final PlanListInfo info = list.get(position);
            // Positions 0, 1 and 2 get the three medal drawables; later rows show position+1 as
            // text, so position 3 shows "4".
            if (position == 0){
                ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_1);
            } else if (position == 1) {
                ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_2);
            }else if (position == 2) {
                ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_3);
            }else {
                ((ViewHolder) holder).rank_num.setVisibility(View.VISIBLE);
                ((ViewHolder) holder).rank_icon.setVisibility(View.GONE);
                ((ViewHolder) holder).rank_num.setText(""+(position+1));
            }
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.new_mine_default_photo)
                    .error(R.drawable.new_mine_default_photo);
            // Glide shows the default photo while loading and when the URL fails to load.
            Glide.with(ExamApplication.getInstance()).load(info.PicUrl).apply(requestOptions).into(((ViewHolder) holder).header);//考生
            ((ViewHolder) holder).title.setText(info.UserName);
            ((ViewHolder) holder).adress.setText(info.ProvinceName);
            ((ViewHolder) holder).study_num.setText("连续学习"+info.ContinuesDays+"天");
            // The heart image follows the model's IsLike, so a rebind after notifyDataSetChanged
            // reflects the last update from mHandler5.
            if (info.IsLike){
                ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_s);
            } else {
                ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_n);
            }
            ((ViewHolder) holder).heart_num.setText(""+info.LikeCount);
            ((ViewHolder)holder).heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared flag blocks a second request from any row until mHandler5 clears
                    // it.
                    if(!isAddRemoveLike){
                        isAddRemoveLike = true;
                        // The direction is chosen from the model state at tap time. Liked rows
                        // send a removal, and other rows send an add with a callback that updates
                        // this holder.
                        if (info.IsLike) {
                            Utils.executeTask(new RemoveLikeRunnable(info.PlanId, position));
                        } else {
                            Utils.executeTask(new AddLikeRunnable(info.PlanId, position, new CallBack() {
                                @Override
                                public void call() {
                                    ((ViewHolder)holder).heart.setImageResource(R.drawable.study_plan_heart_s);
                                    ((ViewHolder) holder).heart_num.setText("" + info.LikeCount);
                                    // Runs on the main thread from mHandler5, after LikeCount has
                                    // already been incremented, so the text shows the new total.
                                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_list);
                                    ((ViewHolder)holder).heart.startAnimation(animation);
                                }
                            }));
                        }
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // Each position becomes its own view type, so RecyclerView only reuses a holder for a
            // row at the same position.
            return position;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public int getRealLastPosition() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView rank_icon;
            ImageView header;
            TextView rank_num;
            TextView title;
            TextView adress;
            ImageView heart;
            TextView study_num;
            TextView heart_num;
            public ViewHolder(View itemView) {
                super(itemView);
                rank_icon = (ImageView) itemView.findViewById(R.id.rank_icon);
                header = (ImageView) itemView.findViewById(R.id.header);
                rank_num = (TextView) itemView.findViewById(R.id.rank_num);
                title = (TextView) itemView.findViewById(R.id.title);
                adress = (TextView) itemView.findViewById(R.id.adress);
                heart = (ImageView) itemView.findViewById(R.id.heart);
                study_num = (TextView) itemView.findViewById(R.id.study_num);
                heart_num = (TextView) itemView.findViewById(R.id.heart_num);
            }
        }

    }

    /**
     * Posts the PlanId as JSON to the remove-like URL on a worker thread. Status S == 1 sends code
     * 3 with the position and plan id; any other status or an exception sends code 4.
     */
    class RemoveLikeRunnable implements Runnable {
        int planid;
        int position;
        RemoveLikeRunnable(int planid, int position){
            this.planid = planid;
            this.position = position;
        }
        public void run() {
            // A detached fragment cannot resolve the URL string, so the request is skipped.
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_RemoveLike);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("PlanId", planid);
                String content = HttpUtil.postGetString(url, jsonObject.toString(), "UTF-8");
                JSONObject jsonObject1 = new JSONObject(content);
                int s = jsonObject1.optInt("S");
                if (s == 1) {
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = position;
                    msg.arg2 = planid;
                    mHandler5.sendMessage(msg);
                } else {
                    mHandler5.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler5.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Follows the same flow as RemoveLikeRunnable but against the add-like URL, with codes 1 and
     * 2. The CallBack rides in msg.obj so that mHandler5 can repaint the tapped holder on the main
     * thread.
     */
    class AddLikeRunnable implements Runnable {
        int planid;
        int position;
        CallBack call;

        AddLikeRunnable(int planid, int position, CallBack call){
            this.planid = planid;
            this.position = position;
            this.call = call;
        }
        public void run() {
            if (!isAdded()) {
                return;
            }
            String url = getString(R.string.url_AddLike);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("PlanId", planid);
                String content = HttpUtil.postGetString(url, jsonObject.toString(), "UTF-8");
                JSONObject jsonObject1 = new JSONObject(content);
                int s = jsonObject1.optInt("S");
                if (s == 1) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = position;
                    msg.arg2 = planid;
                    msg.obj = call;
                    mHandler5.sendMessage(msg);
                } else {
                    mHandler5.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler5.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Invoked by mHandler5 after a successful add, once the row's model entry has been updated.
     */
    interface CallBack {
        void call();
    }

}
