/*
 * Fetches one reply that holds two lists: NewList goes to ziliaoList1 in the zuijin grid, and
 * DataList goes to ziliaoList2 in the jingpin grid. Each section is hidden when its list is empty,
 * and a failed request swaps the whole scroll view for the empty view with a refresh button. A tap
 * on either grid passes through the same check on VIP privilege 12. When that check allows it, the
 * tap opens the file viewer, sends a view-count request to the server, bumps the local count one
 * second later and posts an EventBus message. Workers report to mHandler with what 1 for success
 * and 2 for failure.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.VipZiLiaoAdapter1;
import com.solvito.newer.tiku.bean.VipZiLiaoEventBusMsg;
import com.solvito.newer.tiku.dialog.VipInfoDialog;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.VipAreaZiLiaoInfo;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemZiliao;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class VipAreaZiLiaoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout empty_layout;
    private TextView refresh;

    private MyScrollView scroll_view;

    private LinearLayout zuijin_layout;
    private RecyclerView zuijin_recyclerView;

    private LinearLayout jingpin_layout;
    private RecyclerView jingpin_recyclerView;

    private VipZiLiaoAdapter1 vipZiLiaoAdapter1;
    private VipZiLiaoAdapter1 vipZiLiaoAdapter2;

    private ArrayList<VipAreaZiLiaoInfo> ziliaoList1 = new ArrayList<VipAreaZiLiaoInfo>();
    private ArrayList<VipAreaZiLiaoInfo> ziliaoList2 = new ArrayList<VipAreaZiLiaoInfo>();

    private MyDialog mMyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_member_area_ziliao);
        setTitle("精选资料");
        initView();
    }

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("加载中");
        scroll_view=(MyScrollView)findViewById(R.id.scroll_view);
        empty_layout=(RelativeLayout)findViewById(R.id.empty_layout);
        refresh=(TextView)findViewById(R.id.refresh);
        // The refresh view is handled in onClick, which runs the list fetch again.
        refresh.setOnClickListener(this);

        zuijin_layout=(LinearLayout)findViewById(R.id.zuijin_layout);
        jingpin_layout=(LinearLayout)findViewById(R.id.jingpin_layout);
        zuijin_recyclerView=(RecyclerView)findViewById(R.id.zuijin_recyclerView);
        jingpin_recyclerView=(RecyclerView)findViewById(R.id.jingpin_recyclerView);

        zuijin_recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Both grids use the same decoration spacing, converted from dp to pixels.
        zuijin_recyclerView.addItemDecoration(new VipAreaSpaceItemZiliao(Utils.dip2px(this, 14.4f), Utils.dip2px(this, 16.8f)));
        vipZiLiaoAdapter1 = new VipZiLiaoAdapter1(ziliaoList1);
        zuijin_recyclerView.setItemAnimator(new DefaultItemAnimator());
        zuijin_recyclerView.setAdapter(vipZiLiaoAdapter1);
        vipZiLiaoAdapter1.setOnItemClickListener(new VipZiLiaoAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, View view1) {
                // A required level of 0 or below means privilege 12 is open to all users (else
                // branch). Otherwise the user's level must reach the required level and the
                // remaining days must not be negative. Example: required 2 and user level 1 shows
                // VipInfoDialog; user level 3 with -1 days also shows it; 0 days passes.
                if(VipUtils.getVipLevelByPrivilege(12)>0){
                    if(ExamApplication.VipPrivilege.getUserVipLevel()>=VipUtils.getVipLevelByPrivilege(12)){
                        if(ExamApplication.VipPrivilege.getRemainDays()<0){
                            VipInfoDialog dialog=new VipInfoDialog(VipAreaZiLiaoActivity.this,12);
                            dialog.show();
                        }else{
                            // position indexes ziliaoList1, the list this adapter displays.
                            final VipAreaZiLiaoInfo info = ziliaoList1.get(position);
                            Intent initHandout = new Intent(VipAreaZiLiaoActivity.this, HandoutLookActivity.class);
                            initHandout.putExtra("HandloutUrl","");
                            initHandout.putExtra("LecturePdfUrl", info.Info);
                            initHandout.putExtra("Tittle",info.InfoName);
                            startActivity(initHandout);
                            // The server count request runs on its own task; its result is not
                            // used.
                            Utils.executeTask(new AddVipInfoViewCountRunnable(info.VipInfoId));
                            // After 1000 ms, the local count on the same captured info object is
                            // incremented on the UI thread and the first grid is redrawn.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    info.ViewCount++;
                                    vipZiLiaoAdapter1.notifyDataSetChanged();
                                }
                            },1000);
                            // Posted right away with the count read now, so for a count of 5 the
                            // message carries 5 while the grid shows 6 a second later.
                            EventBus.getDefault().post(new VipZiLiaoEventBusMsg(1,info.VipInfoId,info.ViewCount));
                        }
                    }else{
                        VipInfoDialog dialog=new VipInfoDialog(VipAreaZiLiaoActivity.this,12);
                        dialog.show();
                    }
                }else{
                    // No level is required for privilege 12, so the viewer opens without checking
                    // the user's level or remaining days.
                    final VipAreaZiLiaoInfo info = ziliaoList1.get(position);
                    Intent initHandout = new Intent(VipAreaZiLiaoActivity.this, HandoutLookActivity.class);
                    initHandout.putExtra("HandloutUrl","");
                    initHandout.putExtra("LecturePdfUrl", info.Info);
                    initHandout.putExtra("Tittle",info.InfoName);
                    startActivity(initHandout);
                    Utils.executeTask(new AddVipInfoViewCountRunnable(info.VipInfoId));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            info.ViewCount++;
                            vipZiLiaoAdapter1.notifyDataSetChanged();
                        }
                    },1000);
                    EventBus.getDefault().post(new VipZiLiaoEventBusMsg(1,info.VipInfoId,info.ViewCount));
                }


            }

        });

        jingpin_recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        jingpin_recyclerView.addItemDecoration(new VipAreaSpaceItemZiliao(Utils.dip2px(this, 14.4f), Utils.dip2px(this, 16.8f)));
        vipZiLiaoAdapter2 = new VipZiLiaoAdapter1(ziliaoList2);
        jingpin_recyclerView.setItemAnimator(new DefaultItemAnimator());
        jingpin_recyclerView.setAdapter(vipZiLiaoAdapter2);
        vipZiLiaoAdapter2.setOnItemClickListener(new VipZiLiaoAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, View view1) {

                // Same privilege-12 check as the first grid, but it indexes ziliaoList2 and
                // refreshes vipZiLiaoAdapter2.
                if(VipUtils.getVipLevelByPrivilege(12)>0){
                    if(ExamApplication.VipPrivilege.getUserVipLevel()>=VipUtils.getVipLevelByPrivilege(12)){
                        if(ExamApplication.VipPrivilege.getRemainDays()<0){
                            VipInfoDialog dialog=new VipInfoDialog(VipAreaZiLiaoActivity.this,12);
                            dialog.show();
                        }else{
                            final VipAreaZiLiaoInfo info = ziliaoList2.get(position);
                            Intent initHandout = new Intent(VipAreaZiLiaoActivity.this, HandoutLookActivity.class);
                            initHandout.putExtra("HandloutUrl","");
                            initHandout.putExtra("LecturePdfUrl", info.Info);
                            initHandout.putExtra("Tittle",info.InfoName);
                            startActivity(initHandout);
                            Utils.executeTask(new AddVipInfoViewCountRunnable(info.VipInfoId));
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    info.ViewCount++;
                                    vipZiLiaoAdapter2.notifyDataSetChanged();
                                }
                            },1000);
                            EventBus.getDefault().post(new VipZiLiaoEventBusMsg(1,info.VipInfoId,info.ViewCount));
                        }
                    }else{
                        VipInfoDialog dialog=new VipInfoDialog(VipAreaZiLiaoActivity.this,12);
                        dialog.show();
                    }
                }else{
                    final VipAreaZiLiaoInfo info = ziliaoList2.get(position);
                    Intent initHandout = new Intent(VipAreaZiLiaoActivity.this, HandoutLookActivity.class);
                    initHandout.putExtra("HandloutUrl","");
                    initHandout.putExtra("LecturePdfUrl", info.Info);
                    initHandout.putExtra("Tittle",info.InfoName);
                    startActivity(initHandout);
                    Utils.executeTask(new AddVipInfoViewCountRunnable(info.VipInfoId));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            info.ViewCount++;
                            vipZiLiaoAdapter2.notifyDataSetChanged();
                        }
                    },1000);
                    EventBus.getDefault().post(new VipZiLiaoEventBusMsg(1,info.VipInfoId,info.ViewCount));
                }

            }

        });

        // The loading dialog stays up until mHandler gets message 1 or 2.
        mMyDialog.show();
        Utils.executeTask(new GetVipInfoListRunnable());

    }

    @Override
    public void onClick(View v) {
        // The refresh view is the only click handled here; other ids fall through.
        switch (v.getId()) {
            case R.id.refresh:
                mMyDialog.show();
                Utils.executeTask(new GetVipInfoListRunnable());
                break;
        }
    }

    private class GetVipInfoListRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_GetVipInfoList);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // S equal to 1 means success. NewList and DataList are both parsed before message
                // 1 is sent, so the handler sees both lists filled. If either array is missing,
                // length() on the null result throws, and the catch sends message 2.
                if (jsonObject.optInt("S") == 1) {
                    JSONArray NewListArray = jsonObject.optJSONArray("NewList");
                    for (int j = 0; j < NewListArray.length(); j++) {
                        VipAreaZiLiaoInfo info = new VipAreaZiLiaoInfo();
                        JSONObject jsb = NewListArray.getJSONObject(j);
                        info.InfoName = jsb.optString("InfoName");
                        info.ViewCount = jsb.optInt("ViewCount");
                        info.Info = jsb.optString("Info");
                        // InfoSize is read as a double, so a missing key gives NaN rather than 0.
                        info.InfoSize = jsb.optDouble("InfoSize");
                        info.VipInfoId = jsb.optInt("VipInfoId");
                        // Entries are appended to ziliaoList1, the list that vipZiLiaoAdapter1
                        // renders.
                        ziliaoList1.add(info);
                    }

                    JSONArray DataListArray = jsonObject.optJSONArray("DataList");
                    for (int k = 0; k < DataListArray.length(); k++) {
                        VipAreaZiLiaoInfo info = new VipAreaZiLiaoInfo();
                        JSONObject jsb = DataListArray.getJSONObject(k);
                        info.InfoName = jsb.optString("InfoName");
                        info.ViewCount = jsb.optInt("ViewCount");
                        info.Info = jsb.optString("Info");
                        info.InfoSize = jsb.optDouble("InfoSize");
                        info.VipInfoId = jsb.optInt("VipInfoId");
                        // DataList entries are appended to ziliaoList2, the list that
                        // vipZiLiaoAdapter2 renders.
                        ziliaoList2.add(info);
                    }
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including network or parse errors, is reported the same way as a
                // server-side failure.
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    private class AddVipInfoViewCountRunnable implements Runnable {

        /**
         * Id of the entry whose view count the server should raise.
         */
        int id;

        AddVipInfoViewCountRunnable(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            try {
                // The id is turned into a string and substituted into the URL format resource
                // through getString(resId, formatArgs); for example, id 42 becomes "42".
                String format = "" + id;
                String url = getString(R.string.url_AddVipInfoViewCount, format);
                HttpDownload download = new HttpDownload(url);
                // The response is read only to complete the request; any failure is printed and
                // otherwise ignored.
                download.getContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success hides the empty view and shows the scroll view; each section is then
                // shown only when its list has entries.
                case 1:   //请求资料列表成功
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.GONE);
                    scroll_view.setVisibility(View.VISIBLE);

                    if (ziliaoList1 != null && ziliaoList1.size() > 0) {
                        zuijin_layout.setVisibility(View.VISIBLE);
                        vipZiLiaoAdapter1.notifyDataSetChanged();
                    } else {
                        zuijin_layout.setVisibility(View.GONE);
                    }
                    if ( ziliaoList2!= null && ziliaoList2.size() > 0) {
                        jingpin_layout.setVisibility(View.VISIBLE);
                        if(ziliaoList1!=null){
                            // The second adapter receives the size of the first list; with 4
                            // recent entries, it is given setNumber(4).
                            vipZiLiaoAdapter2.setNumber(ziliaoList1.size());
                        }
                        vipZiLiaoAdapter2.notifyDataSetChanged();
                    } else {
                        jingpin_layout.setVisibility(View.GONE);
                    }
                    break;

                case 2:
                    // Failure hides the whole scroll view and shows the empty view, whose refresh
                    // view can start the fetch again.
                    mMyDialog.dismiss();
                    scroll_view.setVisibility(View.GONE);
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
}
