/*
 * Shows a list of exam areas downloaded from a configured URL, lets the user pick one, stores the
 * choice in ExamApplication and then opens SelectExamActivity. onCreate calls initView to create
 * the list view and the progress dialog, then execute attaches the adapter and click listener and
 * starts GetAllExamsRunnable through Utils.executeTask. The runnable downloads the response,
 * parser turns it into row maps, and the result is posted to mHandler. On the UI thread, mHandler
 * stores the list, finds the preselected row and refreshes the adapter. The list field is shared
 * by the handler, the adapter and the click listener.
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
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择事业单位地区页面
 */
public class SelectShiyeAreaActivity extends BaseActivity {

    /**
     * Assigned the current instance in onCreate, after the area download has already started.
     */
    public static SelectShiyeAreaActivity shiyeAreaActivity = null;
    private ListView mLvExams;

    private MyDialog mMyDialog;

    /**
     * Position of the row whose area id matches the stored one, or -1 until a match is found or a
     * row is clicked.
     */
    private int currentIndex = -1;

    private ExamAdapter examAdapter;

    private LayoutInflater inflater;

    /**
     * Each map holds the keys "locationname" and "areaid", as built by parser; the handler
     * replaces the whole list on the UI thread.
     */
    private List<HashMap<String, String>> list = null;

    /**
     * Message codes that mHandler uses to tell the result kinds apart.
     */
    public int SUCCESS = 0x11, FAILED = 0x22;
    private int UPLOAD_SUCCESS = 0x33, UPLOAD_FAILED = 0x44;
    /**
     * Read from the "RegistLogin" intent extra and passed on unchanged to SelectExamActivity.
     */
    private boolean RegistLogin;

    /**
     * Created on the main thread, so it runs there; it dismisses the progress dialog for every
     * message before handling it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mMyDialog.dismiss();
            if (msg.what == SUCCESS) {
                list = (List<HashMap<String, String>>) msg.obj;

                String currentAreaid;
                // With either config flag on, the preselected id is the stored string; otherwise
                // it is the int extra "areaId" (default 0) turned into a string, e.g. 11 becomes
                // "11".
                if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP())
                    currentAreaid = ExamApplication.getShiYeDWAreID();
                else
                    currentAreaid = getIntent().getIntExtra("areaId", 0) + "";

                // "0" and "" mean no preselection, so the scan is skipped; otherwise the first row
                // with an equal areaid wins.
                if (!currentAreaid.equals("0") && !currentAreaid.equals("")) {
                    for (int i = 0; i < list.size(); i++) {
                        String id = list.get(i).get("areaid");
                        if (id.equals(currentAreaid + "")) { // 获取默认选中
                            currentIndex = i;
                            break;
                        }
                    }
                }
                examAdapter.notifyDataSetChanged();
            } else if (msg.what == FAILED) {
                MyToast.show(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT);
            } else if (msg.what == UPLOAD_SUCCESS) {
                // Hands RESULT_OK back to whichever activity started this one.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
            } else if (msg.what == UPLOAD_FAILED) {
                MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before execute, because execute uses mLvExams and mMyDialog.
        setContentLayout(R.layout.activity_select_gwy_area);
        initView();
        execute();

        shiyeAreaActivity = this;
        onCompleteBtn();
    }

    private void onCompleteBtn() {
        getbtn_right().setText("完成");
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "完成" button behaves like the base activity's top back action.
                onBackTopPressed();
            }
        });
    }

    private void execute() {
        RegistLogin = getIntent().getBooleanExtra("RegistLogin", false);
        list = new ArrayList<HashMap<String, String>>();
        inflater = getLayoutInflater();

        examAdapter = new ExamAdapter();
        mLvExams.setAdapter(examAdapter);
        mLvExams.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Besides moving the highlight, the click saves the name and id to ExamApplication
                // before launching, so the next screen and later getView calls see the new choice.
                currentIndex = position;
                examAdapter.notifyDataSetChanged();

                ExamApplication.setShiYeDWAreName(list.get(position).get("locationname"));
                ExamApplication.setShiYeDWAreID(list.get(position).get("areaid"));

                Intent intentGWY = new Intent(SelectShiyeAreaActivity.this, SelectExamActivity.class);
                intentGWY.putExtra("RegistLogin", RegistLogin);
                // Request code 100 identifies this launch when the result comes back.
                startActivityForResult(intentGWY, 100);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

            }
        });

        // The dialog is shown before the task starts and is dismissed by mHandler whatever result
        // comes back.
        mMyDialog.setTextTip("正在获取考区");
        mMyDialog.show();
        Utils.executeTask(new GetAllExamsRunnable());
    }

    private void initView() {
        mLvExams = (ListView) findViewById(R.id.lv_selectexam);
        mMyDialog = new MyDialog(this, R.style.dialog);

        setTitle("选择考区");
    }


    // 解析列表
    public List<HashMap<String, String>> parser(String content) {

        // On a JSON error, the maps parsed so far are returned rather than an exception, so a
        // malformed response still ends as SUCCESS. Example:
        // {"AreaList":[{"Province":"A","ProvinceID":"5"}]} gives one map with locationname "A" and
        // areaid "5".
        List<HashMap<String, String>> listCache = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray jarr = new JSONObject(content).getJSONArray("AreaList");
            for (int i = 0; i < jarr.length(); i++) {
                JSONObject jsonObject = jarr.getJSONObject(i);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("locationname", jsonObject.getString("Province"));
                map.put("areaid",
                        jsonObject.getString("ProvinceID"));
                listCache.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listCache;
    }

    private final class ExamAdapter extends BaseAdapter {
        public ExamAdapter() {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row map; callers read list directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but their child views are looked up again on every call.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.view_select_examitem, null);
            }
            HashMap<String, String> hashMap = list.get(position);

            ImageView iv_go = (ImageView) convertView
                    .findViewById(R.id.iv_go);
            ImageView mIvIcon = (ImageView) convertView
                    .findViewById(R.id.iv_select);
            ColorTextView mTvSelect = (ColorTextView) convertView
                    .findViewById(R.id.tv_select);

            mTvSelect.setText(hashMap.get("locationname"));

            // The highlight comes from the stored id, not from currentIndex. Under the config
            // flags, the stored ShiYeDW id is parsed, with "" treated as 0; otherwise ProvinceID
            // is used. For example, a stored "5" and a row areaid "5" show the check icon in the
            // buy colour.
            Integer id = Integer.parseInt(hashMap.get("areaid"));
            Integer priceSelectID = 0;
            if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP())
                priceSelectID = "".equals(ExamApplication.getShiYeDWAreID()) ? 0 : Integer.parseInt(ExamApplication.getShiYeDWAreID());
            else
                priceSelectID = ExamApplication.getProvinceID();
            if (id.equals(priceSelectID)) {
                mIvIcon.setVisibility(View.VISIBLE);
                mTvSelect.setColorResource(R.attr.new_wenzi_buy);
            } else {
                mTvSelect.setColorResource(R.attr.new_wenzi_shen);
                mIvIcon.setVisibility(View.INVISIBLE);
            }

            // The forward arrow is shown on every row.
            iv_go.setVisibility(View.VISIBLE);

            return convertView;
        }
    }

    class GetAllExamsRunnable implements Runnable {
        public GetAllExamsRunnable() {
        }

        private String getExerciseCountURL() {
            String url;
            // The endpoint comes from a string resource, so it can change without touching this
            // code.
            url = getString(R.string.url_user_enterArea);
            return url;
        }

        public void run() {
            String url = getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                // The list is parsed on this worker thread and handed to the handler with SUCCESS,
                // which replaces the field and refreshes the list view on the UI thread.
                mHandler.obtainMessage(SUCCESS, parser(download.getContent())).sendToTarget();
            } catch (Exception e) {
                // Any exception, from the download or elsewhere, ends in the "获取失败" toast.
                mHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Finishes without setting a result, using the same slide-out animation as a successful
        // submit.
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }
}
