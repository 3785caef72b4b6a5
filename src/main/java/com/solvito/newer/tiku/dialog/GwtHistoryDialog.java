/*
 * Loads the training-package history for the current subject and shows it as a tappable list, or
 * as an empty-state layout. The constructor builds the views and then hands a Runnable to
 * Utils.executeTask. That Runnable fetches JSON, fills mLists and posts code 1 when there are
 * rows, or code 2 when there are none or on any failure. mHandler reacts to those codes by
 * switching between the list and the empty layout and refreshing the adapter. Tapping a row starts
 * GWTGuanKaHistoryActivity with that row's ids.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.GWTGuanKaHistoryActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GwtHistoryInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特训包历史
 */
public class GwtHistoryDialog extends Dialog {

    private Context mContext;

    private ImageView close;
    private RelativeLayout empty_layout;
    private ListView listview;
    private MyAdapter mAdapter;

    /**
     * Shared between the fetch Runnable, which appends to it, and MyAdapter, which reads it. The
     * adapter only learns of new rows when mHandler calls notifyDataSetChanged on code 1.
     */
    private ArrayList<GwtHistoryInfo> mLists = new ArrayList<>();

    public GwtHistoryDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_history);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
        // The task starts only after initView, so empty_layout, listview and mAdapter exist by the
        // time mHandler receives a result. mHandler itself is a field initializer, so it exists
        // before this constructor body runs.
        Utils.executeTask(new SpecialtrainingtaskHistory());
    }

    private void initView() {
        close = findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        empty_layout = findViewById(R.id.empty_layout);
        listview = findViewById(R.id.listview);
        mAdapter = new MyAdapter();
        listview.setAdapter(mAdapter);
    }

    /**
     * Presents mLists row by row; getItemId is just the position.
     */
    class MyAdapter extends BaseAdapter {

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
            ViewHolder holder = null;
            // Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip the
            // findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_gwt_hist_list, null);
                holder.name = convertView.findViewById(R.id.name);
                holder.layout = convertView.findViewById(R.id.layout);
                holder.line = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the last row shows the divider; with 3 items, position 2 shows it and positions
            // 0 and 1 hide it.
            if (position == mLists.size() - 1) {
                holder.line.setVisibility(View.VISIBLE);
            } else {
                holder.line.setVisibility(View.GONE);
            }
            GwtHistoryInfo info = mLists.get(position);
            holder.name.setText(info.BigTitle);
            // The listener is set again on every bind, so a recycled row opens the item now at its
            // position rather than the one it first showed.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GWTGuanKaHistoryActivity.class);
                    intent.putExtra("taskId", info.TaskId);
                    // Rows in this history are always opened with isBuy set to true.
                    intent.putExtra("isBuy", true);
                    intent.putExtra("id", info.Id);
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView name;
            LinearLayout layout;
            View line;
        }
    }

    /**
     * Fetches and parses the history. Each outcome ends in exactly one message to mHandler: 1 for
     * rows found, 2 otherwise.
     */
    class SpecialtrainingtaskHistory implements Runnable {

        @Override
        public void run() {
            String http_url = null;
            // The string resource is a format whose argument is the current subject id.
            http_url = mContext.getString(R.string.Url_specialtrainingtask_history, ExamApplication.getSubjectID() + "");
            try {
                HttpDownload httpDownload = new HttpDownload(http_url);
                String json = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(json);
                int MsgCode = jsonObject.optInt("MsgCode");
                // Only MsgCode 1 counts as success; a missing MsgCode reads as 0 through optInt
                // and falls to the empty state.
                if (MsgCode == 1) {
                    // If "Data" is absent, optJSONArray yields null and data.length() throws,
                    // which the catch below turns into code 2.
                    JSONArray data = jsonObject.optJSONArray("Data");
                    for (int i = 0; i < data.length(); i++) {
                        GwtHistoryInfo newsTitleInfo = new GwtHistoryInfo();
                        JSONObject object = data.getJSONObject(i);
                        newsTitleInfo.Id = object.optInt("Id");
                        newsTitleInfo.GroupId = object.optInt("GroupId");
                        newsTitleInfo.SubjectParentId = object.optInt("SubjectParentId");
                        newsTitleInfo.SubjectLevelId = object.optInt("SubjectLevelId");
                        newsTitleInfo.SubjectId = object.optInt("SubjectId");
                        newsTitleInfo.BigTitle = object.optString("BigTitle");
                        newsTitleInfo.SmallTitle = object.optString("SmallTitle");
                        newsTitleInfo.BeginSaleDate = object.optString("BeginSaleDate");
                        newsTitleInfo.EndSaleDate = object.optString("EndSaleDate");
                        // optInt coerces numbers to int, so a price sent as 9.9 is stored as 9.
                        newsTitleInfo.OriPrice = object.optInt("OriPrice");
                        newsTitleInfo.CurrentPrice = object.optInt("CurrentPrice");
                        newsTitleInfo.StopDate = object.optString("StopDate");
                        newsTitleInfo.VideoValidity = object.optString("VideoValidity");
                        newsTitleInfo.TaskId = object.optInt("TaskId");
                        newsTitleInfo.Status = object.optBoolean("Status");
                        newsTitleInfo.EnterPeople = object.optInt("EnterPeople");
                        newsTitleInfo.BuyPeople = object.optInt("BuyPeople");
                        newsTitleInfo.ViewPeople = object.optInt("ViewPeople");
                        newsTitleInfo.AutoDays = object.optInt("AutoDays");
                        newsTitleInfo.ActivityStatus = object.optInt("ActivityStatus");
                        newsTitleInfo.IsBuy = object.optBoolean("IsBuy");
                        mLists.add(newsTitleInfo);
                    }
                    // mLists is never null here; the size test separates a returned but empty
                    // array (code 2) from real rows (code 1).
                    if (mLists != null && mLists.size() > 0) {
                        mHandler.sendEmptyMessage(1);
                    } else {
                        mHandler.sendEmptyMessage(2);
                    }
                } else {
                    mHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                // Network, parse or any other exception shows the empty layout instead of leaving
                // the dialog blank.
                e.printStackTrace();
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Runs on the thread that constructed the dialog, which is where the views may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    empty_layout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    // Tells the ListView to re-read mLists after the worker's appends.
                    mAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    empty_layout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                    break;
            }
        }
    };

}
