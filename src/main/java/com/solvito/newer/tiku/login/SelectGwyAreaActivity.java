/*
 * Base list picker: onCreate builds the list and adapter, then calls loadRows, which fills the
 * rows either directly or through a worker thread and mHandler. A tap hands the tapped row to
 * onPick. Rows live in the list field, which the adapter reads directly, so showRows only swaps
 * the field and notifies. Subclasses change the title, the rows, which row is ticked and what a
 * pick does.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择考区 (公务员): the exam areas from url_user_enterArea, as SelectShiyeAreaActivity lists
 * them. The picked area becomes the user's province (the one the GWY papers, the registration and
 * Utils.getAreaName read) and the "_guy" exam area that SettingsActivity shows; the screen then
 * returns RESULT_OK. Rows are maps with "name" and "id"; the other pickers of this package
 * (phone area, paper years) reuse the list and override loadRows, isChosen and onPick.
 */
public class SelectGwyAreaActivity extends BaseActivity {

    /**
     * Message codes for mHandler: SUCCESS carries the row list in obj, and FAILED carries nothing.
     */
    protected static final int SUCCESS = 0x11, FAILED = 0x22;

    protected ListView mListView;
    protected MyDialog mMyDialog;
    /**
     * Replaced whole by showRows, never edited in place. getCount, getView and the click listener
     * all read it.
     */
    protected List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    private AreaAdapter mAdapter;

    /**
     * Created while the activity is constructed on the main thread, so it handles messages on the
     * main thread, where the list and adapter may be touched.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed on both outcomes, so a subclass that shows it must post exactly
            // one message.
            mMyDialog.dismiss();
            if (msg.what == SUCCESS) {
                showRows((List<HashMap<String, String>>) msg.obj);
            } else {
                MyToast.show(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_select_gwy_area);
        setTitle(getScreenTitle());
        mMyDialog = new MyDialog(this, R.style.dialog);
        mListView = (ListView) findViewById(R.id.lv_selectexam);
        mAdapter = new AreaAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly because the adapter shows that same list in
                // order.
                onPick(list.get(position));
            }
        });
        // Called last, since subclass versions use mMyDialog, mAdapter and the title already set.
        loadRows();
    }

    protected String getScreenTitle() {
        return "选择考区";
    }

    /** Shows the loading dialog and fills list from a worker, through mHandler. */
    protected void loadRows() {
        mMyDialog.setTextTip("正在获取考区");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Download and JSON parsing run off the main thread. Any failure ends in
                    // FAILED, from the download itself to a missing AreaList, Province or
                    // ProvinceID key.
                    String content = new HttpDownload(getString(R.string.url_user_enterArea)).getContent();
                    JSONArray jarr = new JSONObject(content).getJSONArray("AreaList");
                    List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject area = jarr.getJSONObject(i);
                        rows.add(row(area.getString("Province"), area.getString("ProvinceID"), false));
                    }
                    // The finished list travels in the message, so list itself is only replaced on
                    // the main thread.
                    mHandler.obtainMessage(SUCCESS, rows).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(FAILED);
                }
            }
        });
    }

    protected void showRows(List<HashMap<String, String>> rows) {
        list = rows;
        mAdapter.notifyDataSetChanged();
        // Scrolls back to the top, so a new level of rows does not open at the old scroll
        // position.
        mListView.setSelection(0);
    }

    /**
     * Only the presence of the next key matters to getView, not its value. For example,
     * row("Name", "5", true) gives {name=Name, id=5, next=1} and shows an arrow.
     */
    protected static HashMap<String, String> row(String name, String id, boolean hasNext) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("id", id);
        if (hasNext) {
            map.put("next", "1");
        }
        return map;
    }

    protected boolean isChosen(HashMap<String, String> row) {
        // ids are strings, so the saved ProvinceID is turned into a string before comparing.
        return row.get("id").equals(ExamApplication.getProvinceID() + "");
    }

    protected void onPick(HashMap<String, String> row) {
        int areaId = Integer.parseInt(row.get("id"));
        // Both the general province and the _guy exam area are set to the same pick.
        ExamApplication.setProvinceID(areaId);
        ExamApplication.setProvince(row.get("name"));
        ExamApplication.setProvinceID_guy(areaId);
        ExamApplication.setProvince_guy(row.get("name"));
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    private final class AreaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectGwyAreaActivity.this)
                        .inflate(R.layout.view_select_examitem, null);
            }
            HashMap<String, String> row = list.get(position);
            ImageView mIvIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            ColorTextView mTvSelect = (ColorTextView) convertView.findViewById(R.id.tv_select);
            mTvSelect.setText(row.get("name"));
            // Ticked rows show the icon and take the new_wenzi_buy colour attribute, others take
            // new_wenzi_shen. Both keep following the theme through setColorResource.
            if (isChosen(row)) {
                mIvIcon.setVisibility(View.VISIBLE);
                mTvSelect.setColorResource(R.attr.new_wenzi_buy);
            } else {
                mIvIcon.setVisibility(View.INVISIBLE);
                mTvSelect.setColorResource(R.attr.new_wenzi_shen);
            }
            // GONE rather than INVISIBLE, so rows without a next level give the arrow's space
            // back.
            convertView.findViewById(R.id.iv_go).setVisibility(row.containsKey("next") ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // There is no setResult here, so the caller receives RESULT_CANCELED.
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }
}
