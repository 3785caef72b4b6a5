/*
 * Drives the check-in home screen, which has a horizontal strip of today's circles, a collapsible
 * list of premium circles, a list of trial circles and a coupon count. initView shows a loading
 * dialog and starts GetDoingCheckInCircle. Its result goes to mHandler, which sets flag and then
 * starts GetAllCheckInCircle. That task copies its results on the main thread and sends SUCESS or
 * FAILED to mAllCheckHandler, which shows the right sections and closes the dialog. onResume
 * fetches the coupon count through GetSignCard and mGetSignCardHandler, and EventBus messages can
 * rerun the whole chain or close the screen.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.DaKaAdapter;
import com.solvito.newer.tiku.adapter.DaKaAllListAdapter;
import com.solvito.newer.tiku.adapter.DaKaTiFenAdapter;
import com.solvito.newer.tiku.bean.DaKaEventBusMsg;
import com.solvito.newer.tiku.dialog.DaKaGuizeDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DaKaNewInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemDecorationDaKa;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyListView;
import com.solvito.wantiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打卡首页
 */

public class DaKaActivity extends BaseFragmentActivity{
    private LinearLayout mTodayDakaLayout;
    private LinearLayout mJingpinDakaLayout;
    private LinearLayout mTifenDakaLayout;
    private TextView sign_num;//已打卡\n今日打卡
    private TextView daka_card_num;
    private ImageView mDakaWenhao;
    private RecyclerView daka_recyclerView;
    private MyListView mJingpinDakaList;
    private DaKaAllListAdapter mDaKaAllListAdapter;
    private MyListView mTifenDakaList;
    private DaKaTiFenAdapter mDaKaTiFenAdapter;
    /**
     * Today's circles: the list object DaKaAdapter was built with, and the same object published
     * to ExamApplication.DakaLists. It is cleared and refilled in place, never replaced.
     */
    private ArrayList<DaKaNewInfo> daKaList = new ArrayList<>();
    /**
     * Full premium list, filled in place on the main thread; shown when there are few entries or
     * the list is expanded.
     */
    private ArrayList<DaKaNewInfo> daKaAllList = new ArrayList<>();
    /**
     * Trial circles; the same object DaKaTiFenAdapter was built with, so it is only ever refilled
     * in place.
     */
    private ArrayList<DaKaNewInfo> dakaTiFenList = new ArrayList<>();

    private RelativeLayout zhankai_layout;
    private TextView zhankai_tv;
    private ImageView arrow;
    private boolean zhankai_flag = false;//标记精品打卡记录是否展开来
    /**
     * First 2 premium entries; the collapsed view when flag is 2.
     */
    private ArrayList<DaKaNewInfo> daKaAllList2 = new ArrayList<>();
    /**
     * First 3 premium entries; the collapsed view when flag is not 2.
     */
    private ArrayList<DaKaNewInfo> daKaAllList3 = new ArrayList<>();

    private DaKaAdapter mDaKaAdapter;

    private RelativeLayout empty_layout;
    private MyDialog mMyDialog;
    /**
     * Message codes for mAllCheckHandler only; mHandler and mGetSignCardHandler switch on literal
     * 1 and 2.
     */
    private static final int SUCESS = 1;
    private static final int FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so DaKaEventBusMsg events arrive only
        // while the activity exists.
        EventBus.getDefault().register(this);
        setTitle(ExamApplication.subjectParentName + "打卡学习营");
        setContentLayout(R.layout.new_activity_daka);

        // The list stored under "Daka_no_card_list" is cleared when the stored date string differs
        // from today's, formatted as yyyy-MM-dd. This activity only reads that date key and does
        // not write it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date());
        String date = MySharedPreferences.getMySharedPreferences(this).getValue("Daka_no_card_list_date",
                "");
        if(!today.equals(date)) {//重置数据
            MySharedPreferences.getMySharedPreferences(this).setValue("Daka_no_card_list", "");
        }

        // The second right-hand title button opens the overall ranking screen.
        getbtn_right2().setImageResource(R.drawable.daka_nav_ic_paihangbang);
        getbtn_right2().setVisibility(View.VISIBLE);
        getbtn_right2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DaKaActivity.this,DaKaZongRankActivity.class));
            }
        });

        initView();

    }

    private void initView() {
        // This loading dialog is shown at the end of initView and closed in both branches of
        // mAllCheckHandler.
        mMyDialog= new MyDialog(this, R.style.dialog, true);
        zhankai_layout = (RelativeLayout)findViewById(R.id.zhankai_layout);
        zhankai_tv = (TextView)findViewById(R.id.zhankai_tv);
        arrow = (ImageView)findViewById(R.id.arrow);

        zhankai_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle flips zhankai_flag. Collapsing picks the short list by flag: 2
                // entries when today's strip has data (flag 2), 3 otherwise. Expanding always
                // shows the full premium list. Example: flag 3 with 5 premium entries; one tap
                // shows all 5 and "收起精品", a second tap goes back to 3.
                if(zhankai_flag){
                    zhankai_flag = false;
                    if(flag == 2){
                        mDaKaAllListAdapter.setList(daKaAllList2);
                        mDaKaAllListAdapter.notifyDataSetChanged();
                    }else {
                        mDaKaAllListAdapter.setList(daKaAllList3);
                        mDaKaAllListAdapter.notifyDataSetChanged();
                    }

                    zhankai_tv.setText("更多精品");
                    arrow.setImageResource(R.drawable.new_arrow_down_gray);
                }else {
                    zhankai_flag = true;
                    mDaKaAllListAdapter.setList(daKaAllList);
                    mDaKaAllListAdapter.notifyDataSetChanged();
                    zhankai_tv.setText("收起精品");
                    arrow.setImageResource(R.drawable.new_arrow_up_gray);
                }
            }
        });

        empty_layout = (RelativeLayout)findViewById(R.id.empty_layout);

        /*今日打卡*/
        sign_num = (TextView) findViewById(R.id.sign_num);
        daka_card_num = (TextView) findViewById(R.id.daka_card_num);
        mDakaWenhao = (ImageView) findViewById(R.id.daka_wenhao);
        mDakaWenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DaKaGuizeDialog(DaKaActivity.this).show();
            }
        });
        mTodayDakaLayout = (LinearLayout) findViewById(R.id.today_daka_layout);
        daka_recyclerView = (RecyclerView) findViewById(R.id.daka_recyclerView);
        //设置布局管理器
        daka_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //设置item 间距
        daka_recyclerView.addItemDecoration(new VipAreaSpaceItemDecorationDaKa(Utils.dip2px(DaKaActivity.this,14.3f)));
        // The adapter keeps daKaList itself, so the load tasks refill that object and then call
        // notifyDataSetChanged.
        mDaKaAdapter = new DaKaAdapter(this,daKaList);
        //设置添加或删除item时的动画，这里使用默认动画
        daka_recyclerView.setItemAnimator(new DefaultItemAnimator());
        daka_recyclerView.setAdapter(mDaKaAdapter);

        /*精品打卡*/
        mJingpinDakaLayout = (LinearLayout) findViewById(R.id.jingpin_daka_layout);
        mJingpinDakaList = (MyListView) findViewById(R.id.jingpin_daka_list);
        mDaKaAllListAdapter = new DaKaAllListAdapter(this);
        // It starts with the empty full list. mAllCheckHandler swaps in the full, 2-entry or
        // 3-entry list once the data arrives.
        mDaKaAllListAdapter.setList(daKaAllList);
        mJingpinDakaList.setAdapter(mDaKaAllListAdapter);

        /*体验打卡*/
        mTifenDakaLayout = (LinearLayout) findViewById(R.id.tifen_daka_layout);
        mTifenDakaList = (MyListView) findViewById(R.id.tifen_daka_list);
        mDaKaTiFenAdapter = new DaKaTiFenAdapter(this, dakaTiFenList, new DaKaTiFenAdapter.Listener() {
            @Override
            public void click(int position) {
                // A joined circle opens DaKaYingActivity with its ID, price flag and today's
                // check-in state. A circle not yet joined opens DaKaDetailActivity with only the
                // ID and price flag.
                if(dakaTiFenList.get(position).IsJoin) {
                    Intent intent = new Intent(DaKaActivity.this, DaKaYingActivity.class);
                    intent.putExtra("CircleID", dakaTiFenList.get(position).CircleID);
                    intent.putExtra("ShowPrice",dakaTiFenList.get(position).ShowPrice);
                    intent.putExtra("isCheckIn",dakaTiFenList.get(position).IsCheckIn);
                    startActivity(intent);
                }else {

                        Intent intent = new Intent(DaKaActivity.this,DaKaDetailActivity.class);
                        intent.putExtra("CircleID",dakaTiFenList.get(position).CircleID);
                        intent.putExtra("ShowPrice",dakaTiFenList.get(position).ShowPrice);
                        startActivity(intent);
                }

            }
        });
        mTifenDakaList.setAdapter(mDaKaTiFenAdapter);

        // Every path through GetDoingCheckInCircle and GetAllCheckInCircle, including exceptions,
        // ends with SUCESS or FAILED sent to mAllCheckHandler, which closes this dialog.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
        Utils.executeTask(new GetDoingCheckInCircle());
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including the first display after onCreate, so
        // the coupon count reflects purchases or use on other screens.
        Utils.executeTask(new GetSignCard());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // removeCallbacksAndMessages(null) drops every pending message and posted Runnable,
        // including the list-copy Runnable, so queued work does not touch this activity's views
        // after destroy.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mAllCheckHandler != null){
            mAllCheckHandler.removeCallbacksAndMessages(null);
        }
        if (mGetSignCardHandler != null){
            mGetSignCardHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMain(DaKaEventBusMsg event) {
        // Type 1 with message 1, 2 or 3 reloads both circle lists; other messages are ignored.
        // Type 3 with message 1 closes this screen.
        int type = event.getType();
        if(type == 1) {
            if (event.getMessgae() == 1) {
                Utils.executeTask(new GetDoingCheckInCircle());
            }else if (event.getMessgae() == 2) {
                Utils.executeTask(new GetDoingCheckInCircle());
            }else if (event.getMessgae() == 3) {
                Utils.executeTask(new GetDoingCheckInCircle());
            }
        }else if (type == 3) {
            if (event.getMessgae() == 1) {
               finish();
            }
        }
    }

    /**
     * Created without a Looper on the thread that builds the activity, so it runs on the main
     * thread. This is why GetAllCheckInCircle can hand UI updates and list copies to it.
     */
    Handler mAllCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCESS:
                    // The collapsible premium list needs more entries than the collapsed size:
                    // over 2 when flag is 2, over 3 otherwise. At or below that size, all entries
                    // are shown and the toggle row is hidden.
                    if(daKaAllList != null && daKaAllList.size() > 0) {
                        if(flag == 2) {//不限分图标
                            mJingpinDakaLayout.setVisibility(View.GONE);
                            if(daKaAllList.size() > 2) {
                                if(!zhankai_flag) {//显示前2条
                                    // Example: flag 2, 5 premium entries, not expanded; the list
                                    // shows daKaAllList2's 2 entries with "更多精品" and a down arrow.
                                    mDaKaAllListAdapter.setList(daKaAllList2);
                                    mDaKaAllListAdapter.notifyDataSetChanged();
                                    zhankai_layout.setVisibility(View.VISIBLE);
                                    zhankai_tv.setText("更多精品");
                                    arrow.setImageResource(R.drawable.new_arrow_down_gray);
                                }else {//显示所有
                                    mDaKaAllListAdapter.setList(daKaAllList);
                                    mDaKaAllListAdapter.notifyDataSetChanged();
                                    zhankai_layout.setVisibility(View.VISIBLE);
                                    zhankai_tv.setText("收起精品");
                                    arrow.setImageResource(R.drawable.new_arrow_up_gray);
                                }

                            }else {
                                mDaKaAllListAdapter.setList(daKaAllList);
                                mDaKaAllListAdapter.notifyDataSetChanged();
                                zhankai_layout.setVisibility(View.GONE);
                            }
                        }else{//19分图标
                            if(daKaAllList.size() > 3) {
                                if(!zhankai_flag) {//显示前3条
                                    mDaKaAllListAdapter.setList(daKaAllList3);
                                    mDaKaAllListAdapter.notifyDataSetChanged();
                                    zhankai_layout.setVisibility(View.VISIBLE);
                                    zhankai_tv.setText("更多精品");
                                    arrow.setImageResource(R.drawable.new_arrow_down_gray);
                                }else {//显示所有
                                    mDaKaAllListAdapter.setList(daKaAllList);
                                    mDaKaAllListAdapter.notifyDataSetChanged();
                                    zhankai_layout.setVisibility(View.VISIBLE);
                                    zhankai_tv.setText("收起精品");
                                    arrow.setImageResource(R.drawable.new_arrow_up_gray);
                                }

                            }else {
                                mDaKaAllListAdapter.setList(daKaAllList);
                                mDaKaAllListAdapter.notifyDataSetChanged();
                                zhankai_layout.setVisibility(View.GONE);
                            }
                        }

                        // The premium section is made visible here whenever the list is non-empty,
                        // whatever the branch above did to it.
                        mJingpinDakaLayout.setVisibility(View.VISIBLE);
                    }else {
                        mJingpinDakaLayout.setVisibility(View.GONE);
                    }

                    if(dakaTiFenList != null && dakaTiFenList.size() > 0) {
                        mDaKaTiFenAdapter.notifyDataSetChanged();
                        mTifenDakaLayout.setVisibility(View.VISIBLE);
                    }else {
                        mTifenDakaLayout.setVisibility(View.GONE);
                    }

                    // The empty view is hidden first. If both lists are empty, for example because
                    // every entry was filtered out, the follow-up FAILED message shows it again
                    // and hides both sections.
                    empty_layout.setVisibility(View.GONE);
                    if (daKaAllList.size() == 0 && dakaTiFenList.size() == 0){
                        mAllCheckHandler.sendEmptyMessage(FAILED);
                    }

                    mMyDialog.dismiss();
                    break;
                case FAILED:
                    mJingpinDakaLayout.setVisibility(View.GONE);
                    mTifenDakaLayout.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    mMyDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Set by mHandler to 2 when today's strip has entries and 3 when it is empty. mAllCheckHandler
     * and the toggle read it to choose the 2-entry or 3-entry collapsed list; it is 2 until the
     * first response.
     */
    int flag = 2;

    /**
     * 获取进行行中的打卡项目
     */
    class GetDoingCheckInCircle implements Runnable {
        public void run() {
            String url = getString(R.string.url_GetDoingCheckInCircle,"1","500");
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                // The list is cleared before the status check, so a response with S other than 1
                // leaves it empty.
                daKaList.clear();
                if (jsb.optInt("S") == 1) {
                    JSONArray jsonArray = jsb.optJSONArray("CheckInCircle");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DaKaNewInfo info = new DaKaNewInfo();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        info.CircleName = jsonObject.optString("CircleName");
                        info.CoverPicture = jsonObject.optString("CoverPicture");
                        info.CirclePicture = jsonObject.optString("CirclePicture");
                        info.CircleID = jsonObject.optInt("CircleID");
                        info.TotayCheckInCount = jsonObject.optInt("TotayCheckInCount");
                        info.CheckInCircleType = jsonObject.optInt("CheckInCircleType");
                        info.IsJoin = jsonObject.optBoolean("IsJoin");
                        info.IsCheckIn = jsonObject.optBoolean("IsCheckIn");
                        info.IsRecommend = jsonObject.optBoolean("IsRecommend");
                        info.HasWechatGroup = jsonObject.optBoolean("HasWechatGroup");
                        info.HeadMasterId = jsonObject.optInt("HeadMasterId");
                        info.SubjectParentId  = jsonObject.optInt("SubjectParentId");
                        info.State  = jsonObject.optInt("State");
                        info.QualityType  = jsonObject.optInt("QualityType");
                        info.Price  = jsonObject.optDouble("Price");
                        info.PriceType  = jsonObject.optInt("PriceType");
                        info.ShowPrice  = jsonObject.optBoolean("ShowPrice");
                        info.IsBuy  = jsonObject.optBoolean("IsBuy");
                        info.SubjectType  = jsonObject.optInt("SubjectType");

                        // QualityType 0 forces ShowPrice off and 1 forces it on; any other value
                        // keeps the server's ShowPrice.
                        if(info.QualityType == 0) {
                            info.ShowPrice  = false;//不限分专区
                        }else if(info.QualityType == 1){
                            info.ShowPrice  = true;//19分
                        }

                        // Only entries with CheckInCircleType 0 and SubjectType 2 are kept; all
                        // others are dropped.
                        if(info.CheckInCircleType == 0 && info.SubjectType == 2) {//只允许显示打卡项目，练习不显示
                            daKaList.add(info);
                        }
                    }

                    // This shares the same list object with ExamApplication rather than copying
                    // it, so later clears and refills show there too.
                    ExamApplication.DakaLists = daKaList;
                    if(daKaList != null && daKaList.size() > 0) {
                        mHandler.sendEmptyMessage(1);
                    }else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            }
        }
    }
    /**
     * 进行行中的打卡Handler
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mDaKaAdapter.notifyDataSetChanged();
                    mTodayDakaLayout.setVisibility(View.VISIBLE);
                    int signNum = 0;
                    // Counts entries already checked in today. Example: 3 circles with one checked
                    // in gives "1/3个".
                    for (int i = 0;i < daKaList.size();i++){
                        if(daKaList.get(i).IsCheckIn){
                            signNum++;
                        }
                    }
                    flag = 2;
                    sign_num.setText(signNum +"/"+ daKaList.size()+"个");
                    Utils.executeTask(new GetAllCheckInCircle());
                    break;
                case 2:
                    mTodayDakaLayout.setVisibility(View.GONE);
                    flag = 3;
                    Utils.executeTask(new GetAllCheckInCircle());
                    break;
            }
        }
    };


    /**
     * 获取所有的打卡项目
     */
    class GetAllCheckInCircle implements Runnable {
        public void run() {
            String url = getString(R.string.url_GetAllCheckInCircle,"1","500");
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                // The adapters keep references to the field list objects, so results are collected
                // here and copied into them in place on the main thread rather than replaced.
                final ArrayList<DaKaNewInfo> allList = new ArrayList<>();
                final ArrayList<DaKaNewInfo> allList2 = new ArrayList<>();
                final ArrayList<DaKaNewInfo> allList3 = new ArrayList<>();
                final ArrayList<DaKaNewInfo> tiFenList = new ArrayList<>();
                if (jsb.optInt("S") == 1) {
                    JSONArray jsonArray = jsb.optJSONArray("CheckInCircle");
                    // A missing or empty array is reported as FAILED, so the empty view appears
                    // without touching the current lists.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            DaKaNewInfo info = new DaKaNewInfo();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            info.CircleName = jsonObject.optString("CircleName");
                            info.CoverPicture = jsonObject.optString("CoverPicture");
                            info.CirclePicture = jsonObject.optString("CirclePicture");
                            info.CircleID = jsonObject.optInt("CircleID");
                            info.TotayCheckInCount = jsonObject.optInt("TotayCheckInCount");
                            info.CheckInCircleType = jsonObject.optInt("CheckInCircleType");
                            info.IsJoin = jsonObject.optBoolean("IsJoin");
                            info.IsCheckIn = jsonObject.optBoolean("IsCheckIn");
                            info.IsRecommend = jsonObject.optBoolean("IsRecommend");
                            info.HasWechatGroup = jsonObject.optBoolean("HasWechatGroup");
                            info.HeadMasterId = jsonObject.optInt("HeadMasterId");
                            info.SubjectParentId  = jsonObject.optInt("SubjectParentId");
                            info.State  = jsonObject.optInt("State");
                            info.QualityType  = jsonObject.optInt("QualityType");
                            info.Price  = jsonObject.optDouble("Price");
                            info.PriceType  = jsonObject.optInt("PriceType");
                            info.ShowPrice  = jsonObject.optBoolean("ShowPrice");
                            info.IsBuy  = jsonObject.optBoolean("IsBuy");
                            info.SubjectType  = jsonObject.optInt("SubjectType");

                            if(info.QualityType == 0) {
                                info.ShowPrice  = false;//不限分专区
                            }else if(info.QualityType == 1){
                                info.ShowPrice  = true;//19分
                            }

                            // ShowPrice has already been overridden by QualityType at this point,
                            // so QualityType 1 always lands in premium and QualityType 0 always
                            // lands in trial.
                            if(info.ShowPrice) {//精品打卡
                                if(info.CheckInCircleType == 0 && info.SubjectType == 2) {//只允许显示打卡项目，练习不显示
                                    allList.add(info);
                                    // The collapsed lists take the first 2 or 3 entries that
                                    // passed the filter.
                                    if(allList2.size() < 2) {
                                        allList2.add(info);
                                    }
                                    if (allList3.size() < 3){
                                        allList3.add(info);
                                    }
                                }

                            }else {//体验打卡
                                if (info.CheckInCircleType == 0 && info.SubjectType == 2) {//只允许显示打卡项目，练习不显示
                                    tiFenList.add(info);
                                }
                            }
                        }

                        // The copy Runnable is posted before the SUCESS message on the same
                        // main-thread queue, so it runs first and mAllCheckHandler sees the new
                        // lists. Sending SUCESS before the post would show the old data.
                        mAllCheckHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                daKaAllList.clear();
                                daKaAllList.addAll(allList);
                                daKaAllList2.clear();
                                daKaAllList2.addAll(allList2);
                                daKaAllList3.clear();
                                daKaAllList3.addAll(allList3);
                                dakaTiFenList.clear();
                                dakaTiFenList.addAll(tiFenList);
                            }
                        });
                        mAllCheckHandler.sendEmptyMessage(SUCESS);
                    } else {
                        mAllCheckHandler.sendEmptyMessage(FAILED);
                    }
                } else {
                    mAllCheckHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mAllCheckHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * 获取打卡券
     */
    Handler mGetSignCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    daka_card_num.setText("打卡券："+ ExamApplication.mSignNum + "张");
                    break;

                case 2:
                    daka_card_num.setText("打卡券："+ 0 + "张");
                    break;
            }
        }
    };

    //获取打卡券
    class GetSignCard implements Runnable {
        /**
         * Runs off the main thread each time onResume fires. The count is stored in
         * ExamApplication.mSignNum before message 1 is sent, so the handler reads the fresh value.
         */
        public void run() {
            String url = getString(R.string.url_GetSignCard);
            try {
                HttpDownload download = new HttpDownload(url);
                String str = download.getContent();
                JSONObject jsb = new JSONObject(str);
                if (jsb.optInt("S") == 1) {
                    // A missing SignCardCount field gives 0 through optInt.
                    ExamApplication.mSignNum = jsb.optInt("SignCardCount");
                    mGetSignCardHandler.sendEmptyMessage(1);
                }else {
                    mGetSignCardHandler.sendEmptyMessage(2);
                }
            }catch (Exception e) {
                e.printStackTrace();
                mGetSignCardHandler.sendEmptyMessage(2);
            }
        }
    }
}
