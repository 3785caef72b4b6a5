/*
 * Shows a list of exam areas downloaded from the server, marks the one the caller passed in, and
 * returns the tapped area to the caller. The caller's current choice arrives as "area" and
 * "areaId" intent extras. GetAllExamsRunnable fetches the rows off the UI thread, and mHandler
 * appends them to list and refreshes AreaListAdapter. A tap puts the chosen name and id into the
 * same extras, sets RESULT_OK and finishes.
 */
package com.solvito.newer.tiku.login;

import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectTicketAreaActivity extends BaseActivity {

    /**
     * One row, holding the name and id read from ProvinceName and ProvinceId.
     */
    class AreaInfo {
        String area;
        int areaId;
    }

    private List<AreaInfo> list = null;
    private LayoutInflater inflater;
    private ListView mAreaList;
    private AreaListAdapter mAreaAdapter;
    private String area = "";
    /**
     * The id of the currently chosen area, which the adapter compares against to show the check
     * mark. If the caller passes no "areaId", the row with id 1 is marked.
     */
    private int areaId =1;

    /**
     * Message codes for mHandler. SUCCESS carries a List<AreaInfo> in obj.
     */
    public int SUCCESS = 0x11;
    public int FAILED = 0x22;

    private int UPLOAD_SUCCESS = 0x33;
    private int UPLOAD_FAILED = 0x44;
    private MyDialog mMyDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_select_gwy_area);
        initView();
    }

    private void initView() {
        area = getIntent().getStringExtra("area");
        areaId = getIntent().getIntExtra("areaId",1);
        mAreaList = (ListView) findViewById(R.id.lv_selectexam);
        mMyDialog = new MyDialog(this,R.style.dialog);
        setTitle("选择考区");
        list = new ArrayList<AreaInfo>();
        inflater = getLayoutInflater();
        mAreaAdapter = new AreaListAdapter();
        mAreaList.setAdapter(mAreaAdapter);
        // The result is built straight from the tapped row. The adapter is not redrawn because the
        // activity finishes at once.
        mAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AreaInfo info = list.get(position);
                area = info.area;
                areaId = info.areaId;
                Intent data = new Intent();
                data.putExtra("area", area);
                data.putExtra("areaId", areaId);
                setResult(RESULT_OK, data);
                finish();

            }
        });
        mMyDialog.setTextTip("正在获取考区");
        mMyDialog.show();
        Utils.executeTask(new GetAllExamsRunnable());
    }

    private final class AreaListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only inflates when no recycled view is offered. Both child views are looked up again
            // on every bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_select_examitem, null);
            }
            AreaInfo info = list.get(position);
            ImageView mIvIcon = (ImageView) convertView.findViewById(R.id.iv_select);
            TextView mTvSelect = (TextView)convertView.findViewById(R.id.tv_select);


            mTvSelect.setText(info.area);
            // The check mark is chosen by comparing ids, so two rows with the same name are still
            // told apart.
            if (info.areaId == areaId) {
                mIvIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so the text lines up the same way on every
                // row.
                mIvIcon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every message, whether it reports success or
            // failure.
            mMyDialog.dismiss();
            if (msg.what == SUCCESS) {
                // Rows are appended, not replaced. The download runs once per onCreate, so the
                // list is filled once.
                list.addAll((List<AreaInfo>) msg.obj);
                mAreaAdapter.notifyDataSetChanged();
            } else if (msg.what == FAILED) {
                MyToast.show(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT);
            }

        }
    };

    /**
     * Runs off the UI thread and collects rows, then posts them with SUCCESS so the UI thread adds
     * them to list and refreshes the adapter. A missing ProvinceName or ProvinceId throws and posts
     * FAILED, and no rows are added.
     */
    class GetAllExamsRunnable implements Runnable {

        public GetAllExamsRunnable() {
            super();
        }

        private String getExerciseCountURL() {
            String url = getString(R.string.url_CheckScoreProvince);

            return url;
        }

        @Override
        public void run() {

            String url = getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsb = new JSONObject(content);
                // Only "S" equal to 1 counts as success. A missing "Data" array makes optJSONArray
                // return null, and the following length() call throws, which ends in FAILED.
                if (jsb.optInt("S") == 1) {
                    JSONArray jarr = jsb.optJSONArray("Data");
                    List<AreaInfo> rows = new ArrayList<AreaInfo>();
                    for (int i = 0; i < jarr.length(); i++) {
                        JSONObject jsonObject = jarr.getJSONObject(i);
                        AreaInfo info = new AreaInfo();
                        info.area = jsonObject.getString("ProvinceName");
                        info.areaId = jsonObject.getInt("ProvinceId");
                        rows.add(info);
                    }

                    // obtainMessage takes a message from the handler's pool with what set to
                    // SUCCESS and obj set to rows.
                    mHandler.obtainMessage(SUCCESS, rows).sendToTarget();
                } else {
                    mHandler.sendEmptyMessage(FAILED);
                }

            } catch (Exception e) {
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }

    }

}
