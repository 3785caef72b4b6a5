/*
 * Fetches a list of file entries on a worker task and shows them in a three-column grid, or shows
 * an empty view when the request fails or returns no entries. Each time the screen resumes, a
 * second request checks a follow status. mFuWuHandler turns the answer into isDatong and shows or
 * hides the right title button. Item taps open the file viewer only while isDatong is true;
 * otherwise they show FuWuDialog2. Both workers report to the UI thread through handler messages,
 * where what 1 means success and 2 means failure.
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
import android.widget.RelativeLayout;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.adapter.VipZiLiaoAdapter2;
import com.solvito.newer.tiku.dialog.FuWuDownloadDialog;
import com.solvito.newer.tiku.tools.FuWuDialog2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.VipAreaZiLiaoInfo2;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipAreaSpaceItemZiliao2;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipAreaZiLiao2Activity extends BaseFragmentActivity{

    private RelativeLayout empty_layout;
    private RecyclerView jingpin_recyclerView;

    private VipZiLiaoAdapter2 vipZiLiaoAdapter;
    private ArrayList<VipAreaZiLiaoInfo2> ziliaoList = new ArrayList<VipAreaZiLiaoInfo2>();

    private MyDialog mMyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_member_area_ziliao2);
        setTitle("专享资料包");
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the follow status and the right button
        // are checked again each time the screen comes back to the foreground.
        Utils.executeTask(new FuWuIsFollowRunnable());
    }

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("加载中");
        empty_layout=(RelativeLayout)findViewById(R.id.empty_layout);
        jingpin_recyclerView=(RecyclerView)findViewById(R.id.jingpin_recyclerView);

        // The two spacing values are given in dp and converted to pixels for the current screen
        // density before they reach the item decoration.
        jingpin_recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        jingpin_recyclerView.addItemDecoration(new VipAreaSpaceItemZiliao2(Utils.dip2px(this, 14.4f), Utils.dip2px(this, 19.2f)));
        // The adapter is built on the same ziliaoList instance that the worker fills, so a later
        // notifyDataSetChanged is enough to show the loaded rows.
        vipZiLiaoAdapter = new VipZiLiaoAdapter2(ziliaoList);
        jingpin_recyclerView.setItemAnimator(new DefaultItemAnimator());
        jingpin_recyclerView.setAdapter(vipZiLiaoAdapter);
        vipZiLiaoAdapter.setOnItemClickListener(new VipZiLiaoAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, View view1) {

                    // isDatong starts false and is set only by mFuWuHandler, so taps made before
                    // the follow check answers always get the dialog.
                    if(isDatong){
                            VipAreaZiLiaoInfo2 info = ziliaoList.get(position);
                            Intent initHandout = new Intent(VipAreaZiLiao2Activity.this, HandoutLookActivity.class);
                            initHandout.putExtra("HandloutUrl", "");
                            initHandout.putExtra("LecturePdfUrl", info.File);
                            initHandout.putExtra("Tittle",info.InfoName);
                            startActivity(initHandout);
                    }else{
                        new FuWuDialog2(VipAreaZiLiao2Activity.this,8).show();
                    }
            }
        });

        // The loading dialog is shown before the fetch starts; both handler outcomes dismiss it.
        mMyDialog.show();
        Utils.executeTask(new GetVipInfoListRunnable());

    }

    private class GetVipInfoListRunnable implements Runnable {

        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            try {
                String url = getString(R.string.url_GetWangpanInfo);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // S equal to 1 means success. Every field is read with opt*, so a missing key
                // gives 0, "" or false instead of throwing. A missing Data array makes
                // optJSONArray return null, and the length() call then throws; the catch below
                // turns that into message 2.
                if (jsonObject.optInt("S") == 1) {
                    JSONArray NewListArray = jsonObject.optJSONArray("Data");
                    for (int j = 0; j < NewListArray.length(); j++) {
                        VipAreaZiLiaoInfo2 info = new VipAreaZiLiaoInfo2();
                        JSONObject jsb = NewListArray.getJSONObject(j);
                        info.WangpanInfoId = jsb.optInt("WangpanInfoId");
                        info.SubjectParentId = jsb.optInt("SubjectParentId");
                        info.SubjectLevelId = jsb.optInt("SubjectLevelId");
                        info.InfoName = jsb.optString("InfoName");
                        info.WangpanUrl = jsb.optString("WangpanUrl");
                        info.WangpanPass = jsb.optString("WangpanPass");
                        info.File = jsb.optString("File");
                        info.FileSize = jsb.optString("FileSize");
                        info.Operator = jsb.optString("Operator");
                        info.State = jsb.optBoolean("State");
                        ziliaoList.add(info);
                    }
                    // Sent only after every entry has been appended, so the handler sees the whole
                    // list at once.
                    mHandler.sendEmptyMessage(1);
                } else {
                    mHandler.sendEmptyMessage(2);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Network, parse and null errors all take the same path as a server-side failure
                // and end in the empty view.
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once onDestroy has run, late messages are ignored, so they never touch the dialog or
            // views of a finished activity.
            if (mDestroyed) {
                return;
            }
            switch (msg.what) {
                case 1:
                    mMyDialog.dismiss();
                    // A successful reply with an empty Data array (for example "Data": []) still
                    // ends in the empty view.
                    if ( ziliaoList!= null && ziliaoList.size() > 0) {
                        vipZiLiaoAdapter.notifyDataSetChanged();
                    } else {
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                    break;

                case 2:
                    mMyDialog.dismiss();
                    empty_layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    private boolean isDatong=false;

    private boolean mDestroyed = false;

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Drops pending mHandler messages before the base class tears down.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler mFuWuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:  //已关注
                    isDatong=true;
                    // Case 1: the follow check passed, so the right button gets the download icon
                    // and is wired to open the download dialog.
                    getbtn_right().setDrawRight(R.attr.zhuangxiang_pdf_download_icon);
                    getbtn_right().setVisibility(View.VISIBLE);
                    getbtn_right().setOnClickListener( new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (ziliaoList!= null && ziliaoList.size() > 0) {
                                        // The download dialog always uses the first entry's
                                        // WangpanUrl and WangpanPass, whichever items are on
                                        // screen; with no entries, a toast is shown instead.
                                        new FuWuDownloadDialog(VipAreaZiLiao2Activity.this,ziliaoList.get(0).WangpanUrl,ziliaoList.get(0).WangpanPass).show();
                                    } else {
                                        ToastUtils.showToast(VipAreaZiLiao2Activity.this,"暂无资料",0);
                                    }
                                }
                            });


                    break;
                case 2:   //未关注
                    // Case 2 hides the button and sends item taps back to FuWuDialog2.
                    isDatong=false;
                    getbtn_right().setVisibility(View.GONE);
                    break;


                default:
                    break;
            }
        }
    };

    private class FuWuIsFollowRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_FuWu_IsFollow);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);
                // Only MsgCode 1 counts as followed. Any other code, and any exception, sends
                // message 2.
                if (jsonObject.optInt("MsgCode") == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                } else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mFuWuHandler.sendEmptyMessage(2);
            }
        }
    }



}
