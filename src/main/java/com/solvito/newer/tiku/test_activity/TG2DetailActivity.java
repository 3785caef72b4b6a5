/*
 * Shows a user's progress in a practice question set and links to its practice, wrong-answer,
 * favourite and review screens. onResume runs GetData in a task, which fetches the stats as JSON,
 * stores them in mInfo and posts SUCCESS or FAILED to mGetDataHandler, which fills in the views.
 * The click handlers read mInfo to build the Bundle for DisplayPapersActivity. The clear button
 * runs ResetData, whose handler wipes two cached preference values and then runs GetData again. A
 * single MyDialog is the loading indicator for both requests.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.dialog.TG2DetailClearDialog;
import com.solvito.newer.tiku.util.StatusBarUtil;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TG2Detail2Info;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import org.json.JSONObject;

/**
 * Loads its data on every onResume rather than once in onCreate, so the counts are re-fetched each
 * time a child screen started from here closes.
 */
public class TG2DetailActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Used as Message.what by both handlers, so each Runnable reports its outcome to its own
     * handler with the same two codes.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;
    private ImageView back;
    private TextView clear;
    private ImageView head_icon;
    private TextView zuoti_num;
    private TextView right_rate;
    private TextView time;
    private TextView ErrorCount;
    private TextView FavorCount;
    private TextView lianxi1_tv;
    private TextView lianxi2_tv;

    private RelativeLayout lianxi1;
    private RelativeLayout lianxi2;
    private LinearLayout xiaoxiaole;
    private LinearLayout shoucang;
    private LinearLayout pingjia_btn;

    /**
     * A single loading dialog is shared by the first load and the reset request, and each handler
     * dismisses it on either outcome.
     */
    private MyDialog mMyDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tg2_detail);

        //修改状态栏颜色
        StatusBarUtil.setTransparent(TG2DetailActivity.this);
        initView();
        // The dialog is shown here but the request starts in onResume, which Android always calls
        // after onCreate. The GetData handler closes it.
        mMyDialog.setTextTip("加载中");
        mMyDialog.show();
    }

    private void initView() {
        mMyDialog = new MyDialog(this, R.style.dialog);
        back = (ImageView) findViewById(R.id.back);
        clear = (TextView) findViewById(R.id.clear);
        head_icon = (ImageView) findViewById(R.id.head_icon);
        zuoti_num = (TextView) findViewById(R.id.zuoti_num);
        right_rate = (TextView) findViewById(R.id.right_rate);
        time = (TextView) findViewById(R.id.time);
        lianxi1 = (RelativeLayout) findViewById(R.id.lianxi1);
        lianxi2 = (RelativeLayout) findViewById(R.id.lianxi2);
        xiaoxiaole = (LinearLayout) findViewById(R.id.xiaoxiaole);
        shoucang = (LinearLayout) findViewById(R.id.shoucang);
        pingjia_btn = (LinearLayout) findViewById(R.id.pingjia_btn);
        lianxi1_tv = (TextView) findViewById(R.id.lianxi1_tv);
        lianxi2_tv = (TextView) findViewById(R.id.lianxi2_tv);
        ErrorCount = (TextView) findViewById(R.id.ErrorCount);
        FavorCount = (TextView) findViewById(R.id.FavorCount);

        back.setOnClickListener(this);
        clear.setOnClickListener(this);
        lianxi1.setOnClickListener(this);
        lianxi2.setOnClickListener(this);
        xiaoxiaole.setOnClickListener(this);
        shoucang.setOnClickListener(this);
        pingjia_btn.setOnClickListener(this);

    }

    /**
     * All seven listeners are this method, and it branches on the view id. The four practice
     * entries pass the same SubjectID, PaperId and ParseMark keys and differ only in DisplayTitle
     * and ExamType. All of them use request code 546.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.lianxi1:
                if (mInfo == null) break;
                bundle = new Bundle();
                bundle.putInt("SubjectID", ExamApplication.getSubjectID());

                // The subject group picks the set size: 804 gives the 1000 title, the eight listed
                // ids give 200, and any other id gives 500. mGetDataHandler uses the same grouping
                // for the denominator of lianxi1_tv, so the two must be changed together.
                if (VersionConfig.getSubjectParent() == 804) {
                    bundle.putString("DisplayTitle", "通关必刷1000题");
                } else if (VersionConfig.getSubjectParent() == 8 || VersionConfig.getSubjectParent() == 532 || VersionConfig.getSubjectParent() == 58 || VersionConfig.getSubjectParent() == 435 || VersionConfig.getSubjectParent() == 443 || VersionConfig.getSubjectParent() == 795 || VersionConfig.getSubjectParent() == 515 || VersionConfig.getSubjectParent() == 649) {
                    bundle.putString("DisplayTitle", "通关必刷200题");
                } else {
                    bundle.putString("DisplayTitle", "通关必刷500题");
                }
                bundle.putInt("PaperId",mInfo.PaperId);
                // ExamType tells DisplayPapersActivity which mode to open. The four entries here
                // pass 500, 501, 502 and 503.
                bundle.putInt("ExamType", 500);
                bundle.putString("ParseMark", "PaperResult");
                intent = new Intent(TG2DetailActivity.this, DisplayPapersActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 546);
                break;
            case R.id.lianxi2:
                if (mInfo == null) break;
                bundle = new Bundle();
                bundle.putInt("SubjectID", ExamApplication.getSubjectID());

                if (VersionConfig.getSubjectParent() == 804) {
                    bundle.putString("DisplayTitle", "通关必刷1000题");
                } else if (VersionConfig.getSubjectParent() == 8 || VersionConfig.getSubjectParent() == 532 || VersionConfig.getSubjectParent() == 58 || VersionConfig.getSubjectParent() == 435 || VersionConfig.getSubjectParent() == 443 || VersionConfig.getSubjectParent() == 795 || VersionConfig.getSubjectParent() == 515 || VersionConfig.getSubjectParent() == 649) {
                    bundle.putString("DisplayTitle", "通关必刷200题");
                } else {
                    bundle.putString("DisplayTitle", "通关必刷500题");
                }
                bundle.putInt("PaperId",mInfo.PaperId);
                bundle.putInt("ExamType", 501);
                bundle.putString("ParseMark", "PaperResult");
                intent = new Intent(TG2DetailActivity.this, DisplayPapersActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 546);
                break;
            case R.id.xiaoxiaole:
                // mInfo is only set after a successful load, so tapping here before the first load
                // completes does nothing.
                if (mInfo == null) break;
                // ErrorCount comes from the last successful load. With a value of 0, a toast is
                // shown and no screen is started.
                if (mInfo.ErrorCount > 0) {
                    bundle = new Bundle();
                    bundle.putInt("SubjectID", ExamApplication.getSubjectID());

                    if (VersionConfig.getSubjectParent() == 804) {
                        bundle.putString("DisplayTitle", "通关必刷错题练习");
                    } else {
                        bundle.putString("DisplayTitle", "通关必刷错题练习");
                    }
                    bundle.putInt("PaperId",mInfo.PaperId);
                    bundle.putInt("ExamType", 502);
                    bundle.putString("ParseMark", "PaperResult");
                    intent = new Intent(TG2DetailActivity.this, DisplayPapersActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 546);
                } else {
                    ToastUtils.showToast(TG2DetailActivity.this, "暂无错题", 1000);
                }
                break;
            case R.id.shoucang:
                // As with the wrong-answer entry, mInfo must already be loaded, and a FavorCount
                // of 0 only shows a toast.
                if (mInfo == null) break;
                if (mInfo.FavorCount > 0) {
                    bundle = new Bundle();
                    bundle.putInt("SubjectID", ExamApplication.getSubjectID());

                    if (VersionConfig.getSubjectParent() == 804) {
                        bundle.putString("DisplayTitle", "通关必刷收藏练习");
                    } else {
                        bundle.putString("DisplayTitle", "通关必刷收藏练习");
                    }
                    bundle.putInt("PaperId",mInfo.PaperId);
                    bundle.putInt("ExamType", 503);
                    bundle.putString("ParseMark", "PaperResult");
                    intent = new Intent(TG2DetailActivity.this, DisplayPapersActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 546);
                } else {
                    ToastUtils.showToast(TG2DetailActivity.this, "暂无收藏", 1000);
                }
                break;
            case R.id.pingjia_btn:
                // Needs no loaded data, unlike the entries above. It is started with its own
                // request code, 273.
                intent = new Intent(TG2DetailActivity.this, TG2ParseActivity.class);
                intent.putExtra("ProjectId","0");
                startActivityForResult(intent,273);
                break;
            case R.id.clear:
                // The reset request runs only after the user confirms in TG2DetailClearDialog. The
                // loading dialog is then shown until mResetHandler gets a result.
                new TG2DetailClearDialog(TG2DetailActivity.this, new TG2DetailClearDialog.Listener() {
                    @Override
                    public void clear() {
                        mMyDialog.setTextTip("正在清空记录");
                        mMyDialog.show();
                        Utils.executeTask(new ResetData());
                    }
                }).show();
                break;
        }
    }

    /**
     * Calls the reset URL and reports success only when the JSON MsgCode is 1. Any other code, or
     * any exception while downloading or parsing, is posted as FAILED.
     */
    class ResetData implements Runnable {

        @Override
        public void run() {
            String url = TG2DetailActivity.this.getString(R.string.url_tgbs_ResetData);
            HttpDownload mDownload = null;
            try {
                mDownload = new HttpDownload(url);
                String mResult = mDownload.getContent();
                JSONObject mJSONObject = new JSONObject(mResult);
                // optInt returns 0 when MsgCode is missing, so a reply without that key counts as
                // a failure.
                int msgCode = mJSONObject.optInt("MsgCode");
                if (msgCode == 1) {
                    mResetHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mResetHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mResetHandler.sendEmptyMessage(FAILED);
            }
        }
    }

    /**
     * Fetches the stats for the page, and on MsgCode 1 replaces mInfo with a new object built from
     * the reply. On any other code or an exception, mInfo keeps its previous value and only FAILED
     * is posted.
     */
    class GetData implements Runnable{
        public void run(){
            String url = TG2DetailActivity.this.getString(R.string.url_tgbs_GetData);
            HttpDownload mDownload;
            String mResult;
            try {
                mDownload = new HttpDownload(url);
                mResult = mDownload.getContent();
                JSONObject mObject = new JSONObject(mResult);
                int code = mObject.optInt("MsgCode");
                if (code == 1) {
                    // mInfo is assigned before its fields are filled and before SUCCESS is posted.
                    // The handler reads it only after the message arrives.
                    mInfo = new TG2Detail2Info();

                    mInfo.UserId = mObject.optInt("UserId");
                    mInfo.PaperId = mObject.optInt("PaperId");
                    mInfo.QuestionCount = mObject.optInt("QuestionCount");
                    mInfo.ErrorCount = mObject.optInt("ErrorCount");
                    mInfo.FavorCount = mObject.optInt("FavorCount");
                    // optDouble returns NaN when RightRatio is missing, and intValue in the
                    // handler turns NaN into 0.
                    mInfo.RightRatio = mObject.optDouble("RightRatio");
                    mInfo.BGImg = mObject.optString("BGImg");
                    mInfo.IsReview = mObject.optBoolean("IsReview");
                    mInfo.UniqueQuestionCount = mObject.optInt("UniqueQuestionCount");
                    mInfo.QuestionTime = mObject.optInt("QuestionTime");
                    mInfo.UserId = mObject.optInt("UserId");
                    // The paper id is also published to ExamApplication.tg2PaperId, where other
                    // code can read it without this activity.
                    ExamApplication.tg2PaperId = mInfo.PaperId;
                    mGetDataHandler.sendEmptyMessage(SUCCESS);
                } else {
                    mGetDataHandler.sendEmptyMessage(FAILED);
                }
            } catch (Exception e) {
                mGetDataHandler.sendEmptyMessage(FAILED);
                e.printStackTrace();
            }
        }
    }

    /**
     * Created by a no-argument Handler while the activity is constructed, so its messages are
     * handled on that thread's Looper.
     */
    private Handler mResetHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SUCCESS:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(TG2DetailActivity.this, "清空记录成功", 1000);
                    // On success, two cached values are emptied: one keyed by the subject parent
                    // id, and one keyed by the parent id plus the current subject id.
                    MySharedPreferences.getMySharedPreferences(TG2DetailActivity.this).setValue("TG_Json" + ExamApplication.subjectParentId, "");
                    MySharedPreferences.getMySharedPreferences(ExamApplication.getInstance())
                            .setValue(ExamApplication.subjectParentId + "tongguan_json" + ExamApplication.getSubjectID(), "");
                    // Reloads the stats so the page shows the cleared counts. The loading dialog
                    // was dismissed just before, so this reload runs without it.
                    Utils.executeTask(new GetData());
                    break;
                case FAILED:
                    mMyDialog.dismiss();
                    ToastUtils.showToast(TG2DetailActivity.this, "清空记录失败", 1000);
                    break;
            }
        }
    };

    /**
     * FAILED only closes the dialog and leaves the views as they were. SUCCESS fills them from
     * mInfo.
     */
    private Handler mGetDataHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case FAILED:
                    mMyDialog.dismiss();
                    break;
                case SUCCESS:
                    mMyDialog.dismiss();
                    if (mInfo != null) {
                        zuoti_num.setText(mInfo.QuestionCount + "");
                        Double rightRatio = mInfo.RightRatio;
                        // intValue truncates the ratio, so 87.6 is shown as 87.
                        int i = rightRatio.intValue();
                        right_rate.setText(i + "");
                        // Average time per question: 250 over 100 questions gives 2.5, shown as 2.
                        // 30 over 100 gives 0, and the branch below shows 1 instead.
                        Double dd = mInfo.QuestionTime * 1.0 / mInfo.QuestionCount;
                        int timePerQuestion = dd.intValue();
                        // When QuestionCount is 0, 0 over 0 is NaN and intValue gives 0, so 1 is
                        // shown. A positive QuestionTime over 0 is Infinity, and intValue gives
                        // Integer.MAX_VALUE.
                        if (timePerQuestion > 0) {
                            time.setText(timePerQuestion + "");
                        } else {
                            time.setText("1");
                        }

                        if (VersionConfig.getSubjectParent() == 804) {
                            // The numerator is UniqueQuestionCount and the denominator is the set
                            // size used for the titles in onClick.
                            lianxi1_tv.setText(mInfo.UniqueQuestionCount + "/1000");
                        } else if (VersionConfig.getSubjectParent() == 8 || VersionConfig.getSubjectParent() == 532 || VersionConfig.getSubjectParent() == 58 || VersionConfig.getSubjectParent() == 435 || VersionConfig.getSubjectParent() == 443 || VersionConfig.getSubjectParent() == 795 || VersionConfig.getSubjectParent() == 515 || VersionConfig.getSubjectParent() == 649) {
                            lianxi1_tv.setText(mInfo.UniqueQuestionCount + "/200");
                        } else {
                            lianxi1_tv.setText(mInfo.UniqueQuestionCount + "/500");
                        }

                        ErrorCount.setText(mInfo.ErrorCount + "道");
                        FavorCount.setText(mInfo.FavorCount + "道");
                        ExamApplication.imageLoader.displayImage(mInfo.BGImg, head_icon, Utils.optionAd);
                        // This sets the review button's visibility on every successful load, so it
                        // overrides the hiding done in onActivityResult.
                        if (mInfo.IsReview) {
                            pingjia_btn.setVisibility(View.GONE);
                        } else {
                            pingjia_btn.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Written by GetData in its task and read by onClick and mGetDataHandler. It is null until the
     * first successful load, which the click branches check for.
     */
    private TG2Detail2Info mInfo;
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start and again on each return to this screen, because Android calls
        // onActivityResult before onResume.
        Utils.executeTask(new GetData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending load results so that mGetDataHandler does not touch views after the
        // activity is destroyed. mResetHandler is not cleared here.
        if (mGetDataHandler != null){
            mGetDataHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any screen started for a result that returns OK hides the review button, whatever the
        // request code.
        if (resultCode == RESULT_OK){
            pingjia_btn.setVisibility(View.GONE);
        }
    }
}
