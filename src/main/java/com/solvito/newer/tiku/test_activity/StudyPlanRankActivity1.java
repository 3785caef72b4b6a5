/*
 * Shows a ranking of study plans as a paged list, with the viewer's own plan in a header, and lets
 * the user like or unlike each entry. A background task fetches the full ordered list of plan ids.
 * Its handler then requests the first page of up to 30 plan records and, separately, the record
 * for the plan id passed in the intent. Each page is appended to one shared row list by mHandler1,
 * and scrolling to the last row requests the next page after a one second delay. Network work runs
 * through Utils.executeTask, and each result is posted as a Message to a main-thread Handler,
 * which updates the views and the row list.
 */
package com.solvito.newer.tiku.test_activity;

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

import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
* @decription:学习计划排行榜
**/
public class StudyPlanRankActivity1 extends BaseActivity {
    /**
     * Views for the viewer's own entry, filled by mHandler2; mRankLayout is hidden and mNullLayout
     * shown when no ranking loads.
     */
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.recycler_view) RecyclerView mRecyclerView;
    @InjectView(R.id.rank_layout) RelativeLayout mRankLayout;
    @InjectView(R.id.header) ImageView mHeader;
    @InjectView(R.id.rank_num)
    TextView mRankNum;
    @InjectView(R.id.adress) TextView mAdress;
    @InjectView(R.id.study_num) TextView mStudyNum;
    @InjectView(R.id.heart) ImageView mHeart;
    @InjectView(R.id.heart_num) TextView mHeartNum;
    @InjectView(R.id.rank_icon)
    ImageView mRankIcon;
    @InjectView(R.id.null_layout) RelativeLayout mNullLayout;

    private MyDialog mMydialog;

    /**
     * Rows shown by the adapter; the list only grows, by mHandler1 appending each page, and
     * nothing removes from it.
     */
    private List<PlanListInfo> mPlanInfoLists;
    private LinearLayoutManager mLayoutManager;
    private RecyclerAdapter mAdapter;

    /**
     * True while a scroll-triggered page load is pending, so mHandler1 knows to hide the footer's
     * loading text when the page arrives.
     */
    private boolean isUP = false;
    /**
     * Updated on every scroll, because onScrollStateChanged receives only the new state and not
     * the position.
     */
    private int lastVisibleItem = 0;

    /**
     * rankNO is the 1-based place of the viewer's plan in planIdList, or -1 when it is not there;
     * page is the 1-based number of the next page getDateList will request.
     */
    private int rankNO = -1,page = 1;
    /**
     * Every ranked plan id in server order, filled once by GetRankingListIndex and then sliced
     * into pages of 30.
     */
    private List<Integer> planIdList = new ArrayList<>();

    /**
     * The viewer's own plan record, written by GetMyDataRunnable on a worker thread and shown by
     * mHandler2.
     */
    private int m_PlanId;
    private int m_UserId;
    private String m_NickName;
    private String m_PicUrl;
    private int m_LikeNum;
    private int m_StudyDays;
    private int m_ProvinceId;
    private String m_ProvinceName;
    private boolean m_IsLike;
    /**
     * Set from the intent in onCreate, -1 when no PlanId extra is given; it selects the header
     * record and is compared against liked plan ids.
     */
    private int mMyPlanId;
    /**
     * Set while a like or unlike request is in flight, so further heart taps on any row are
     * ignored until mHandler5 clears it.
     */
    private boolean isAddRemoveLike = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_study_plan_rank);
        setTitle("耐力榜");
        mMydialog = new MyDialog(this,R.style.dialog);
        // With the default -1 the rank scan in mHandler normally finds no match, so the header
        // shows 99+.
        mMyPlanId = getIntent().getIntExtra("PlanId",-1);

        initView();
    }

    /**
     * Wires the list to an adapter over the still empty mPlanInfoLists, then starts the id list
     * download while the loading dialog is shown.
     */
    private void initView() {
        //初始化RecycleView
        mPlanInfoLists = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecyclerAdapter(mPlanInfoLists);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires when scrolling stops with the last data row as the last visible item: the
            // footer adds one to the count, so with 30 rows the count is 31 and the check passes
            // at position 29. isFadeTips must be true, and a load in progress sets it false, so a
            // second idle event does not queue another load.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mAdapter.isFadeTips() && lastVisibleItem + 2 == mAdapter.getItemCount()) {
            // Shows the footer's loading text; isUP tells mHandler1 to hide it again when the page
            // arrives.
            mAdapter.updateList(true, false);
                isUP = true;
            // getDateList runs a second later and does nothing if getFlag is still false from an
            // earlier request.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  getDateList();
                }
              }, 1000);
               }
             }
         @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
             super.onScrolled(recyclerView, dx, dy);
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
         }
     });
        // The dialog stays up until mHandler1 handles the first page result, or mHandler a failed
        // id list, and dismisses it.
        mMydialog.setTextTip("加载中");
        mMydialog.show();
        //请求网络
        Utils.executeTask(new GetRankingListIndex());
    }

    /**
     * Requests the next page of up to 30 records, taking ids from planIdList by the page counter
     * that mHandler1 advances after each page arrives. getFlag is cleared before the request is
     * sent and set back by mHandler1, so calls made while a page is in flight do nothing.
     */
    private void getDateList(){
        if(getFlag && planIdList !=null) {
            getFlag = false;
            int pNo = 30;
            JSONArray list = new JSONArray();
            // A full page: with page 2 and 75 ids, 75 >= 60, so the ids at indexes 30 to 59 are
            // sent.
            if (planIdList.size()>=pNo*page) {
                for (int i = pNo*(page-1);i<pNo*page;i++) {
                    list.put(planIdList.get(i));
                }
                Utils.executeTask(new GetRankingListDataRunnable(list));
            } else {
            // A partial last page: with page 3 and 75 ids, 75 < 90 but 75 > 60, so indexes 60 to
            // 74 are sent.
            if(planIdList.size()>(page-1)*pNo){
                for (int i = pNo*(page-1);i<planIdList.size();i++) {
                list.put(planIdList.get(i));
                }
                Utils.executeTask(new GetRankingListDataRunnable(list));
            }else{
                    // No ids left, as with page 4 and 75 ids: hasMore false makes the footer show
                    // its end text, and the footer's delayed runnable sets getFlag back to true,
                    // since no request is made here.
                    isUP = false;
            mAdapter.updateList(false, true);
            // An empty id list asks for no page at all, so mHandler1 would never close the dialog:
            // it shows the empty layout as an empty first page does.
            if (planIdList.isEmpty()) {
                mHandler1.sendEmptyMessage(2);
            }
            }
            }
        }
    }
    /**
     * Binds one row per record plus a trailing footer at position list.size(); hasMore and
     * fadeTips decide what the footer shows.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<PlanListInfo> list;
        /**
         * hasMore false makes the footer show the end text; fadeTips true hides the loading tip
         * while more pages may follow.
         */
        private boolean hasMore = true;
        private boolean fadeTips = true;
        public RecyclerAdapter(List<PlanListInfo> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            // View type 0 is the footer, which getItemViewType returns only for the last position.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_rank_list_footer, parent, false);
                holder = new FooterHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_rank_list, parent, false);
                holder = new ViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if(holder instanceof ViewHolder) {
                final PlanListInfo info = list.get(position);
                // Positions 0 to 2 get medal images, and later rows show position + 1 as text, so
                // the row at index 3 reads 4; the rank is taken from the row's position in the
                // list.
                if (position==0) {
                    ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_1);
                }else if(position==1){
                    ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_2);
                }else if(position==2){
                    ((ViewHolder) holder).rank_icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_num.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_icon.setImageResource(R.drawable.study_plan_rank_3);
                }else{
                    ((ViewHolder) holder).rank_num.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).rank_icon.setVisibility(View.GONE);
                    ((ViewHolder) holder).rank_num.setText((position+1)+"");
                }

                // The default photo is shown both while the picture loads and when PicUrl fails to
                // load.
                RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.new_mine_default_photo)
                    .error(R.drawable.new_mine_default_photo);
                Glide.with(ExamApplication.getInstance())
                    .load(info.PicUrl)
                    .apply(requestOptions)
                    .into(((ViewHolder) holder).header);

                ((ViewHolder) holder).title.setText(info.NickName);

                ((ViewHolder) holder).adress.setText(info.ProvinceName);

                ((ViewHolder) holder).study_num.setText("坚持学习"+info.StudyDays+"天");

                // Both branches set the image because holders are recycled and would otherwise
                // keep the previous row's heart.
                if(info.IsLike){
                    ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_s);
                }else{
                    ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_n);
                }
                ((ViewHolder) holder).heart_num.setText(""+info.LikeNum);

                ((ViewHolder) holder).heart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mHandler5 clears isAddRemoveLike in each of its four cases, and each
                        // like runnable sends one of them on every path, including exceptions.
                        if(!isAddRemoveLike) {//判断完成上次点击
                            isAddRemoveLike = true;
                            MobclickAgent.onEvent(StudyPlanRankActivity1.this, "plan_onbtn_like");//友盟计划内点赞按钮统计
                            // Unlike refreshes the row through notifyDataSetChanged in mHandler5;
                            // like updates this holder directly through the callback, which also
                            // plays the scale animation.
                            if (info.IsLike) {//判断点赞或取消点赞
                                Utils.executeTask(new RemoveLikeRunnable(info.PlanId, position));
                            } else {
                                // position is captured at bind time, and mHandler5 updates the
                                // record at that index; the index stays valid because
                                // mPlanInfoLists is only appended to.
                                Utils.executeTask(new AddLikeRunnable(info.PlanId, position, new CallBack() {
                                    // Runs on the main thread from mHandler5 after it has already
                                    // set IsLike and added one to LikeNum, so info.LikeNum here is
                                    // the new count.
                                    @Override
                                    public void call() {
                                        ((ViewHolder) holder).heart.setImageResource(R.drawable.study_plan_heart_s);
                                        ((ViewHolder) holder).heart_num.setText("" + info.LikeNum);
                                        Animation animation = AnimationUtils.loadAnimation(StudyPlanRankActivity1.this, R.anim.scale_list);
                                        ((ViewHolder) holder).heart.startAnimation(animation);
                                    }
                                }));
                            }
                        }
                    }
                });

            } else {
                // Footer cases: more pages and no load showing means no text, more pages with a
                // load showing means the loading text, and no more pages means the end text.
                if (hasMore) {
                    if (fadeTips) {
                        ((FooterHolder) holder).tips.setVisibility(View.GONE);
                    } else {
                        ((FooterHolder) holder).tips.setVisibility(View.VISIBLE);
                        ((FooterHolder) holder).tips.setText("正在加载更多...");
                    }
                } else {
                    ((FooterHolder) holder).tips.setVisibility(View.VISIBLE);
                    ((FooterHolder) holder).tips.setText("没有更多数据了");
                    // After 1.5 seconds the end text is hidden and getFlag is set true, which lets
                    // getDateList run again after its no-more branch left it false.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((FooterHolder) holder).tips.setVisibility(View.GONE);
                            getFlag = true;
                        }
                    }, 1500);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the footer, even when there are no records (count 1,
            // position 0).
            if (position == getItemCount() - 1) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Looks up the row's views once per inflated row, so binding does not search the layout
         * again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView header,heart,rank_icon;
            TextView title,adress,study_num,heart_num,rank_num;

            public ViewHolder(View itemView) {
            super(itemView);
                rank_icon= (ImageView) itemView.findViewById(R.id.rank_icon);
                header= (ImageView) itemView.findViewById(R.id.header);
                rank_num= (TextView) itemView.findViewById(R.id.rank_num);
                title= (TextView) itemView.findViewById(R.id.title);
                adress= (TextView) itemView.findViewById(R.id.adress);
                heart= (ImageView) itemView.findViewById(R.id.heart);
                study_num= (TextView) itemView.findViewById(R.id.study_num);
                heart_num= (TextView) itemView.findViewById(R.id.heart_num);
            }
        }

        class FooterHolder extends RecyclerView.ViewHolder {
        private TextView tips;

        public FooterHolder(View itemView) {
            super(itemView);
            tips = (TextView) itemView.findViewById(R.id.tips);
            }
        }

        @Override
        public int getItemCount() {
            // One extra item for the footer.
            return list.size() + 1;
        }

        /**
         * Returns the footer's position, which equals the number of data rows.
         */
        public int getRealLastPosition() {
            return list.size();
        }

        public boolean isFadeTips() {
            return fadeTips;
        }

        /**
         * Rebinds every row, not only the footer, after changing the footer flags.
         */
        public void updateList(boolean hasMore, boolean fadeTips) {
            this.hasMore = hasMore;
            this.fadeTips = fadeTips;
            notifyDataSetChanged();
        }
    }

    /**
     * One ranking record parsed from a PlanList entry, with missing fields left at the opt
     * defaults; mHandler5 changes IsLike and LikeNum in place.
     */
    class PlanListInfo{
        private int PlanId;
        private int UserId;
        private String NickName;
        private String PicUrl;
        private int LikeNum;
        private int StudyDays;
        private int ProvinceId;
        private String ProvinceName;
        private boolean IsLike;
    }

    /**
     * Posts a JSON object holding PlanId to the unlike URL on a worker thread. It reports S == 1
     * as what 3, with the row position in arg1 and the plan id in arg2, and anything else,
     * including exceptions, as what 4.
     */
    class RemoveLikeRunnable implements Runnable{
        int planid;
        int position;
        RemoveLikeRunnable(int planid,int position){
            this.planid = planid;
            this.position = position;
        }
        @Override
        public void run() {
            String URL = getString(R.string.url_RemoveLike);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("PlanId", planid);
                String sendContent = jsonObject.toString();
                String content = HttpUtil.postGetString(URL, sendContent, "UTF-8");
                JSONObject jsonObject_content=new JSONObject(content);
                int S = jsonObject_content.optInt("S");
                if(S == 1){
                    Message msg = new Message();
                    msg.what = 3;
                    msg.arg1 = position;
                    msg.arg2=planid;
                    mHandler5.sendMessage(msg);
                }else
                {
                    mHandler5.sendEmptyMessage(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler5.sendEmptyMessage(4);
            }
        }
    }

    /**
     * Sends the same request body to the like URL; success is what 1 and carries the row's
     * CallBack in obj so mHandler5 can update that holder, and failure is what 2.
     */
    class AddLikeRunnable implements Runnable{
        int planid;
        int position;
        CallBack call;
        AddLikeRunnable(int planid,int position,CallBack call){
            this.planid = planid;
            this.position = position;
            this.call = call;
        }
        @Override
        public void run() {
            String URL = getString(R.string.url_AddLike);
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("PlanId", planid);
                String sendContent = jsonObject.toString();
                String content = HttpUtil.postGetString(URL, sendContent, "UTF-8");
                JSONObject jsonObject_content=new JSONObject(content);
                int S = jsonObject_content.optInt("S");
                if(S == 1){
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = position;
                    msg.arg2=planid;
                    msg.obj=call;
                    mHandler5.sendMessage(msg);
                }else
                {
                    mHandler5.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler5.sendEmptyMessage(2);
            }
        }
    }
    /**
     * Applies like results on the main thread by updating the record at arg1. When arg2 is the
     * viewer's own plan, it also updates the header heart and m_LikeNum, so the header and that
     * row show the same count.
     */
    private Handler mHandler5 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mPlanInfoLists.get(msg.arg1).IsLike = true;
                    mPlanInfoLists.get(msg.arg1).LikeNum += 1;
                    ((CallBack)msg.obj).call();
                    isAddRemoveLike = false;
                    if(msg.arg2 == mMyPlanId) {
                        mHeart.setImageResource(R.drawable.study_plan_heart_s);
                        Animation animation = AnimationUtils.loadAnimation(StudyPlanRankActivity1.this, R.anim.scale_list);
                        mHeart.setAnimation(animation);
                        m_LikeNum += 1;
                        m_IsLike=true;
                        mHeartNum.setText(""+m_LikeNum);
                    }
                    break;
                case 2:
                    MyToast.show(StudyPlanRankActivity1.this,"点赞失败",Toast.LENGTH_LONG);
                    isAddRemoveLike = false;
                    break;
                case 3:
                    mPlanInfoLists.get(msg.arg1).IsLike = false;
                    mPlanInfoLists.get(msg.arg1).LikeNum -= 1;
                    // Unlike has no callback, so the whole list is rebound to show the new heart
                    // and count.
                    mAdapter.notifyDataSetChanged();
                    isAddRemoveLike = false;
                    if(msg.arg2 == mMyPlanId) {
                        mHeart.setImageResource(R.drawable.study_plan_heart_n);
                        m_LikeNum -= 1;
                        m_IsLike=false;
                        mHeartNum.setText(""+m_LikeNum);
                    }
                    break;
                case 4:
                    MyToast.show(StudyPlanRankActivity1.this,"取消点赞失败",Toast.LENGTH_LONG);
                    isAddRemoveLike = false;
                    break;
            }
        }
    };
    /**
     * Run by mHandler5 on the main thread after a successful like, to update the holder whose tap
     * sent the request.
     */
    interface CallBack{
        void call();
    }


    //获取排行榜Id数组
    class GetRankingListIndex implements Runnable {
        /**
         * Downloads the ordered plan id list and appends each Data element to planIdList; each
         * element is cast to int, so a non-integer element throws and ends in the catch, which
         * sends what 2.
         */
        @Override
        public void run() {
            String URL = getString(R.string.url_GetRankingListIndex);
            try {
                HttpDownload httpDownload = new HttpDownload(URL);
                String content = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(content);
                int S = jsonObject.optInt("S");
                if(S == 1) {
                    JSONArray jsonArray = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int planId = (int) jsonArray.get(i);
                        planIdList.add(planId);
                    }
                   // Sent only after the loop, so mHandler reads the complete planIdList.
                   mHandler.sendEmptyMessage(1);
                }else
                {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
               e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            }
        }
    }
    /**
     * What 1 loads the first page, finds the user's rank, and then fetches the user's own data.
     * What 2 (the id list failed) is handed to mHandler1's failure branch, which closes the dialog
     * and shows the empty layout.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The first page request and the header request below both start from this
                    // message and run on their own tasks.
                    getDateList();
                    //求出我的计划在排行榜位置
                    for (int i = 0; i < planIdList.size(); i++) {
                        // Scans the whole id list and keeps the 1-based index of the last match:
                        // with ids [12, 7, 40] and mMyPlanId 7, rankNO becomes 2; with no match it
                        // stays -1.
                        if(planIdList.get(i)==mMyPlanId) {
                            rankNO = i + 1 ;
                        }
                    }
                    // Started after rankNO is set, because mHandler2 reads rankNO when the header
                    // data arrives.
                    Utils.executeTask(new GetMyDataRunnable());
                    break;
                case 2:
                    mHandler1.sendEmptyMessage(2);
                    break;
            }
        }
    };

    /**
     * True when no page request is outstanding; getDateList clears it, and mHandler1 and the
     * footer's end runnable set it again.
     */
    private boolean getFlag = true;
    //获取排行榜列表数据
    class GetRankingListDataRunnable implements Runnable {
        JSONArray list;
        GetRankingListDataRunnable(JSONArray list){
            this.list=list;
        }
        /**
         * Posts the JSON array of ids for one page and turns each PlanList entry into a
         * PlanListInfo, keeping the response order.
         */
        @Override
        public void run() {
            String URL = getString(R.string.url_GetRankingListData);
            try {
                String content = HttpUtil.postGetString(URL, list.toString(), "UTF-8");
                JSONObject jsb = new JSONObject(content);
                int S = jsb.optInt("S");
                if (S == 1) {
                    JSONArray jsonArray = jsb.optJSONArray("PlanList");
                    List<PlanListInfo> plans = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PlanListInfo info = new PlanListInfo();
                        info.PlanId=jsonObject.optInt("PlanId");
                        info.UserId=jsonObject.optInt("UserId");
                        info.NickName=jsonObject.optString("NickName");
                        info.PicUrl=jsonObject.optString("PicUrl");
                        info.LikeNum=jsonObject.optInt("LikeNum");
                        info.StudyDays=jsonObject.optInt("StudyDays");
                        info.ProvinceId=jsonObject.optInt("ProvinceId");
                        info.ProvinceName=jsonObject.optString("ProvinceName");
                        info.IsLike=jsonObject.optBoolean("IsLike");

                        plans.add(info);
                    }
                    // mPlanInfoLists accumulates across pages; mHandler1 appends this page to it on
                    // the main thread. Once one page has loaded, a later empty page still counts
                    // as data and sends what 1.
                    if (mPlanInfoLists != null && mPlanInfoLists.size() + plans.size() > 0){
                        mHandler1.obtainMessage(1, plans).sendToTarget();
                    }else {
                        mHandler1.sendEmptyMessage(2);
                    }

                }else {
                    mHandler1.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // Any failure (network, parse, or a missing "PlanList") is treated as no data,
                // which swaps in the empty layout while no page has loaded yet.
                mHandler1.sendEmptyMessage(2);
                e.printStackTrace();
            }
        }
    }
    /**
     * Applies page results on the main thread. What 1 appends the page, advances page so the next
     * getDateList takes the following ids, and sets getFlag again. What 2 sets getFlag without
     * advancing page, so the same ids are requested next time.
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mMydialog.dismiss();
                    mPlanInfoLists.addAll((List<PlanListInfo>) msg.obj);
                    getFlag = true;
                    page +=1;
                    // For a scroll-triggered load, hides the footer's loading text again.
                    if (isUP){
                        if (mPlanInfoLists.size() < 0){
                            mAdapter.updateList(false,  true);
                        }
                        mAdapter.updateList(true, true);
                        isUP = false;
                    }
                    // Rebinds so the appended rows appear, including on the first page when isUP
                    // is false.
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mMydialog.dismiss();
                    getFlag = true;
                    isUP = false;
                    // A later page that failed keeps the rows and the header shown, and hides the
                    // footer's loading text again, so the next scroll to the end asks for it again.
                    if (!mPlanInfoLists.isEmpty()) {
                        mAdapter.updateList(true, true);
                        break;
                    }
                    // Reached only while no record has loaded, as on a failed id list or a failed
                    // or empty first page.
                    mRankLayout.setVisibility(View.GONE);
                    mNullLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    //获取我的数据
    class GetMyDataRunnable implements Runnable {
        /**
         * Requests the record for mMyPlanId alone, using the same endpoint and array body as a
         * page request, and copies the first PlanList entry into the m_ fields. An empty or
         * missing PlanList throws and ends as what 2.
         */
        @Override
        public void run() {
            String URL = getString(R.string.url_GetRankingListData);
            try {
                JSONArray jsonA = new JSONArray();
                jsonA.put(mMyPlanId);
               String content = HttpUtil.postGetString(URL, jsonA.toString(), "UTF-8");
                JSONObject jsb = new JSONObject(content);
                int S = jsb.optInt("S");
                if (S == 1) {
                    JSONArray jsonArray = jsb.optJSONArray("PlanList");
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                        m_PlanId = jsonObject.optInt("PlanId");
                        m_UserId=jsonObject.optInt("UserId");
                        m_NickName=jsonObject.optString("NickName");
                        m_PicUrl=jsonObject.optString("PicUrl");
                        m_LikeNum=jsonObject.optInt("LikeNum");
                        m_StudyDays=jsonObject.optInt("StudyDays");
                        m_ProvinceId=jsonObject.optInt("ProvinceId");
                    m_ProvinceName=jsonObject.optString("ProvinceName");
                    m_IsLike=jsonObject.optBoolean("IsLike");
                    // The m_ fields are written on this worker thread and read by mHandler2 after
                    // this message arrives.
                    mHandler2.sendEmptyMessage(1);
                }else
                {
                    mHandler2.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler2.sendEmptyMessage(2);
            }
        }
    }
    /**
     * Fills the header from the m_ fields and rankNO on the main thread; only what 1 has a case,
     * so a what 2 leaves the header unchanged.
     */
    private Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // rankNO 1 to 3 shows a medal, -1 (plan not in the id list) shows 99+, and any
                    // other rank shows its number, for example 57.
                    if(rankNO==1){
                    mRankIcon.setVisibility(View.VISIBLE);
                    mRankNum.setVisibility(View.GONE);
                    mRankIcon.setImageResource(R.drawable.study_plan_rank_1);
                    }else if(rankNO==2){
                        mRankIcon.setVisibility(View.VISIBLE);
                        mRankNum.setVisibility(View.GONE);
                        mRankIcon.setImageResource(R.drawable.study_plan_rank_2);
                    }else if(rankNO==3){
                        mRankIcon.setVisibility(View.VISIBLE);
                        mRankNum.setVisibility(View.GONE);
                        mRankIcon.setImageResource(R.drawable.study_plan_rank_3);
                    }else if(rankNO==-1){
                        mRankNum.setVisibility(View.VISIBLE);
                        mRankIcon.setVisibility(View.GONE);
                        mRankNum.setText("99+");
                    }else{
                        mRankNum.setVisibility(View.VISIBLE);
                        mRankIcon.setVisibility(View.GONE);
                        mRankNum.setText(""+rankNO);
                    }
                    mTitle.setText(m_NickName);
                    mAdress.setText(m_ProvinceName);
                    mStudyNum.setText("坚持学习"+m_StudyDays+"天");
                    mHeartNum.setText(""+m_LikeNum);
                    RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.new_mine_default_photo)
                        .error(R.drawable.new_mine_default_photo);
                    Glide.with(ExamApplication.getInstance())
                        .load(m_PicUrl)
                        .apply(requestOptions)
                        .into(mHeader);
                    // mHandler5 later flips m_IsLike and this heart when the viewer's own plan is
                    // liked or unliked from its row.
                    if(m_IsLike){
                    mHeart.setImageResource(R.drawable.study_plan_heart_s);
                    }else{
                    mHeart.setImageResource(R.drawable.study_plan_heart_n);
                    }
                    break;
            }
        }
    };
}
