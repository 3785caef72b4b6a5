/*
 * Loads a list of exam papers and a list of videos for the project id given to show(), and shows
 * both in RecyclerViews. initView wraps the shared mPapers and mVideos lists in adapters, then
 * starts GetTongGaunMiJuanListRunnable on a background task. That task fills the same lists and
 * posts SUCCESS or FAILED to mHandler, which refreshes the views on the main thread. Each tapped
 * item is checked against its OpenTime: open items start the paper display or the video player,
 * and later ones build a dialog with the opening day. The review button stays hidden for a subject
 * parent once a review returns RESULT_OK.
 */
package com.solvito.newer.tiku.test_activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.TongGuanMijuanAdapter;
import com.solvito.newer.tiku.adapter.TongGuanVedioAdapter;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.tools.MiJuanUnOpenDialog;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.MiJuanVedioInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TongGuanMiJuanActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView mMijuanList;
    private RecyclerView mVedioList;
    private RelativeLayout mBtnAssess;
    private RelativeLayout mNullLayout;//加载失败
    private RelativeLayout mVedioLayout;
    private TextView mDownloadBtn;
    private TextView mMijuanName;
    private TongGuanMijuanAdapter mTongGuanMijuanAdapter;
    private TongGuanVedioAdapter mTongGuanVedioAdapter;
    /**
     * Filled by the background runnable and shared by reference with the paper adapter, so no copy
     * is made. Items keep the order of the server's Papers array.
     */
    private List<PaperInfo> mPapers;
    /**
     * Shared with the video adapter in the same way. It is also the source for the download
     * button's filter.
     */
    private List<MiJuanVedioInfo> mVideos;
    /**
     * Assigned by the runnable before SUCCESS is sent, then written into mMijuanName by the
     * handler. It stays empty if loading fails.
     */
    private String mTongGuanMiJuanName="";
    private static final int SUCCESS = 0x01;
    private static final int FAILED = 0x02;
    /**
     * Static so show() can set it before the activity exists. Each instance reads the value from
     * the latest show() call, or the initial value if show() was never used.
     */
    private static String mProjectId = "2";
    /**
     * Built on the main thread, so handleMessage can touch views. The runnable only posts message
     * codes here and never updates the UI itself.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The paper list is refreshed on every success. The video section is made visible
                // only when at least one video was parsed, so an empty or missing Videos array
                // leaves it as the layout sets it.
                case SUCCESS: {
                    mNullLayout.setVisibility(View.GONE);
                    mMijuanName.setText(mTongGuanMiJuanName);
                    mTongGuanMijuanAdapter.notifyDataSetChanged();
                    if (mVideos != null && mVideos.size() != 0) {
                        mVedioLayout.setVisibility(View.VISIBLE);
                        mVedioList.setVisibility(View.VISIBLE);
                        mTongGuanVedioAdapter.notifyDataSetChanged();
                    }
                }
                    break;
                // Covers a MsgCode other than 1 and any exception thrown while downloading or
                // parsing. Both show the load-failure layout.
                case FAILED:
                    mNullLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Holds one entry of the Papers array; its field names match the JSON keys read in the
     * runnable.
     */
    public class PaperInfo implements Serializable{
        public String PaperName;
        public int PaperId;
        public double Diffcult;
        public String OpenTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up views by id and starts
        // the network load.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_tongguanmijuan);
        setHeadLine(8);
        setTitle("名师密押");
        initView();
    }

    /**
     * The intent carries no extras, so the project id travels only through the static field.
     */
    public static void show(Context context, String projectId){
        mProjectId = projectId;
        context.startActivity(new Intent(context, TongGuanMiJuanActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class GetTongGaunMiJuanListRunnable implements Runnable {
        @Override
        public void run() {
            // The project id is formatted into the URL string resource.
            String strUrl = getString(R.string.url_TongGaunMiJuanList, mProjectId);
            String content;
            try {
                HttpDownload httpDownload = new HttpDownload(strUrl);
                content = httpDownload.getContent();
                JSONObject TongGaunMiJuanList = new JSONObject(content);
                int MsgCode = TongGaunMiJuanList.optInt("MsgCode");
                // Only MsgCode 1 counts as success. A missing MsgCode reads as 0 through optInt
                // and goes to FAILED.
                if (MsgCode == 1){
                    mTongGuanMiJuanName = TongGaunMiJuanList.optString("TongGuanMiJuanName");
                    // optJSONArray returns null when Papers is absent; length() then throws, and
                    // the catch reports FAILED.
                    JSONArray mPapersList = TongGaunMiJuanList.optJSONArray("Papers");
                    for (int i = 0; i < mPapersList.length(); i++){
                        PaperInfo paper = new PaperInfo();
                        JSONObject jsonObject = mPapersList.getJSONObject(i);
                        paper.PaperName = jsonObject.optString("PaperName");
                        paper.PaperId = jsonObject.optInt("PaperId");
                        // optDouble yields NaN when Diffcult is absent, and optString yields an
                        // empty string for missing text keys.
                        paper.Diffcult = jsonObject.optDouble("Diffcult");
                        paper.OpenTime = jsonObject.optString("OpenTime");
                        mPapers.add(paper);
                    }
                    JSONArray mVideosList = TongGaunMiJuanList.optJSONArray("Videos");
                    // Unlike Papers, a missing Videos array is allowed: the null check ends the
                    // loop at once, and success is still reported.
                    for (int j = 0; mVideosList != null && j < mVideosList.length(); j++){
                        MiJuanVedioInfo vedio = new MiJuanVedioInfo();
                        JSONObject jsonObject = mVideosList.getJSONObject(j);
                        vedio.VideoName = jsonObject.optString("VideoName");
                        vedio.VideoId = jsonObject.optString("VideoId");
                        vedio.OpenTime = jsonObject.optString("OpenTime");
                        vedio.CourseSize = jsonObject.optDouble("CourseSize");
                        mVideos.add(vedio);
                    }
                    // Sent only after both lists are filled, so the handler's notifyDataSetChanged
                    // sees the complete data.
                    mHandler.sendEmptyMessage(SUCCESS);
                }else{
                    mHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(FAILED);
                return;
            }

        }
    }
    private void initView() {
        // The lists are created before the adapters that wrap them, since the adapters and the
        // runnable share these exact objects.
        mPapers = new ArrayList<>();
        mVideos = new ArrayList<>();

        mMijuanName = (TextView)findViewById(R.id.mijuan_name);
        mVedioLayout = (RelativeLayout)findViewById(R.id.vedio_layout);

        mDownloadBtn = (TextView)findViewById(R.id.download_btn);
        mDownloadBtn.setOnClickListener(this);

        mMijuanList = (RecyclerView)findViewById(R.id.mijuan_list);
        mVedioList = (RecyclerView)findViewById(R.id.vedio_list);

        mMijuanList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mTongGuanMijuanAdapter = new TongGuanMijuanAdapter(mPapers);
        mMijuanList.setItemAnimator(new DefaultItemAnimator());
        mMijuanList.setAdapter(mTongGuanMijuanAdapter);
        mTongGuanMijuanAdapter.setOnItemClickListener(new TongGuanMijuanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int posation) {
                // OpenTime is parsed with the server's ISO-style pattern and compared with
                // System.currentTimeMillis(). For example, a stamp of 1000 against a current time
                // of 1500 opens the paper, while a stamp of 2000 takes the dialog path.
                long stamp = Utils.date2TimeStamp2(mPapers.get(posation).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
                long chatime = System.currentTimeMillis();
                if (stamp <= chatime){
                    MobclickAgent.onEvent(TongGuanMiJuanActivity.this, "t_exercise");
                    Bundle bundle = new Bundle();
                    // These keys form the bundle passed to IntentUtil's paper display, and PaperId
                    // selects the tapped paper.
                    bundle.putInt("SubjectID",
                            ExamApplication.getAccountInfo().subjectId);
                    bundle.putInt("PaperId", mPapers.get(posation).PaperId);
                    bundle.putString("DisplayTitle",
                            "名师密押");
                    bundle.putInt("ExamType", 35);
                    bundle.putString("ParseMark",
                            "PaperResult");
                    IntentUtil.startDisplayPapersAcitvity(TongGuanMiJuanActivity.this, bundle);
                }else{
                    // OpenTime is turned into a timestamp string and then reformatted as a
                    // day-only string for the dialog text.
                    String time = Utils.timeStamp2Date(Utils.date2TimeStamp(mPapers.get(posation).OpenTime, "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd");
                    MiJuanUnOpenDialog dialog = new MiJuanUnOpenDialog(TongGuanMiJuanActivity.this, time);
                }
            }
        });

        mVedioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mTongGuanVedioAdapter = new TongGuanVedioAdapter(mVideos);
        mVedioList.setItemAnimator(new DefaultItemAnimator());
        mVedioList.setAdapter(mTongGuanVedioAdapter);
        mTongGuanVedioAdapter.setOnItemClickListener(new TongGuanVedioAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int posation) {
                long stamp = Utils.date2TimeStamp2(mVideos.get(posation).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
                long chatime = System.currentTimeMillis();
                if (stamp <= chatime){
                    MobclickAgent.onEvent(TongGuanMiJuanActivity.this, "t_vedio_btn");
                    // Both storage read and write must be granted before playing. If either is
                    // missing, the permissions screen starts with request code 0.
                    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    PermissionsChecker mPermissionsChecker = new PermissionsChecker(TongGuanMiJuanActivity.this);
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)){
                        PermissionsActivity.startActivityForResult(TongGuanMiJuanActivity.this,
                                0, PERMISSIONS);
                    }else{
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // Only the video id, name, subject id and size come from the tapped item;
                        // the remaining constructor arguments are fixed constants.
                        DownloadInfo downloadInfo = new DownloadInfo(
                                mVideos.get(posation).VideoId,
                                -10,
                                -10,
                                "",
                                mVideos.get(posation).VideoName, //课程名字
                                -10,
                                -10,
                                ExamApplication.getSubjectID(),
                                (float) mVideos.get(posation).CourseSize); //视频大小

                        // The player takes a list, so the single video is wrapped in a one-item
                        // list. isTongguan marks this entry route.
                        ArrayList<DownloadInfo> DownInfoList = new ArrayList<>();
                        DownInfoList.add(downloadInfo);

                        intent.putExtra("isTongguan", true);
                        intent.putParcelableArrayListExtra("CCDownloadInfoList", DownInfoList);
                        intent.setClass(TongGuanMiJuanActivity.this,
                                CCPlayChapterActivity.class);
                        startActivity(intent);
                    }
                }else{
                    // This follows the same two-step conversion as the paper dialog, producing a
                    // day-only string.
                    String time1 = Utils.date2TimeStamp(mVideos.get(posation).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
                    String time = Utils.timeStamp2Date(time1, "yyyy-MM-dd");
                    MiJuanUnOpenDialog dialog = new MiJuanUnOpenDialog(TongGuanMiJuanActivity.this, time);
                }
            }
        });

        mNullLayout = (RelativeLayout) findViewById(R.id.null_layout);
        mBtnAssess = (RelativeLayout) findViewById(R.id.btn_assess);
        mBtnAssess.setOnClickListener(this);
        // The key joins a prefix with the subject parent id, so the reviewed flag is kept
        // separately for each subject parent. The false default shows the button.
        boolean asses = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("BtnAssess" + ExamApplication.subjectParentId,
                false);
        if (asses){
            mBtnAssess.setVisibility(View.GONE);
        }else {
            mBtnAssess.setVisibility(View.VISIBLE);
        }

        // Started last, after the adapters, mNullLayout and the name view exist, because the
        // handler this task posts to uses them.
        Utils.executeTask(new GetTongGaunMiJuanListRunnable());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_assess:
                MobclickAgent.onEvent(this, "t_pinglun_btn");
                // Request code 819 is matched in onActivityResult to hide this button after a
                // review. paperid and realid are sent as empty strings.
                Intent intent = new Intent(this, CCParseActivity.class);{
                    intent.putExtra("ProjectId", mProjectId);
                    intent.putExtra("paperid", "");
                    intent.putExtra("realid", "");
                    startActivityForResult(intent, 819);
                }
                break;
            case R.id.download_btn:
                MobclickAgent.onEvent(this, "t_download");
                Intent intent1 = new Intent(TongGuanMiJuanActivity.this, TongGuanDownloadActivity.class);
                List<MiJuanVedioInfo> openVedio = new ArrayList<>();
                // Uses the same OpenTime rule as item taps, so only videos already open are passed
                // on. For example, with three videos where one opens later, the list holds two.
                for (int i = 0; i < mVideos.size(); i++){
                    long stamp1 = Utils.date2TimeStamp2(mVideos.get(i).OpenTime, "yyyy-MM-dd'T'HH:mm:ss");
                    long chatime1 = System.currentTimeMillis();
                    if (stamp1 <= chatime1){
                        openVedio.add(mVideos.get(i));
                    }
                }
                // The ArrayList is cast to Serializable so the whole list travels as one extra.
                intent1.putExtra("Videos", (Serializable) openVedio);
                startActivity(intent1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 819 has an effect. Other results, including the
        // permissions request sent with code 0, are ignored.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 819:
                        // 点击评论完成后隐藏按钮
                        mBtnAssess.setVisibility(View.GONE);
                        // 重新设置已点评属性
                        MySharedPreferences.getMySharedPreferences(this).setbooleanValue(
                                "BtnAssess" + ExamApplication.subjectParentId,
                                true);
                        break;
                }
                break;

            default:
                break;
        }
    }
}
