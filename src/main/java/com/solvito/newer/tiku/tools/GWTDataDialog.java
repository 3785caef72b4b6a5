/*
 * Bottom-sheet dialog that shows the signed-in user's avatar and nickname and then fills in
 * progress figures for one training task fetched from the server. The constructor lays out the
 * window and views and at once hands GetUserSpecialTrainingTask to Utils.executeTask. That task
 * parses the JSON reply into the instance fields and posts SUCCESS or FAILED to mHandler, and
 * mHandler copies those fields into the views; the fields are the only state the two share. The
 * constructor never calls show(), so the caller decides when the sheet appears. The bottom button
 * notifies the Listener and dismisses.
 */
package com.solvito.newer.tiku.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import org.json.JSONObject;

public class GWTDataDialog extends Dialog implements View.OnClickListener {
    private ImageView close;
    private CircleImageView head_icon;
    private TextView name;
    private RelativeLayout cj_layout;
    private TextView num1;
    private TextView num2;
    private TextView tv_num1;
    private TextView tv_num2;
    private TextView tv_num3;
    private TextView rank;
    private TextView total;
    private TextView bottom_btn;
    private RelativeLayout jy_layout;
    private Activity mContext;

    /**
     * Message codes passed from the download task to mHandler.
     */
    private static final int SUCCESS = 1;
    private static final int FAILED = 2;

    private int JoinTaskDays;//参加天

    private int UserAnswerCount;//做题数
    private double TaskCompleteRate;//进度

    private double UserPredictScore;//预计得分
    private int UserRankingNo;//排名
    private int RankingTotalNo;//总人数

    /**
     * Becomes the format argument of the data URL, selecting which task's figures are loaded.
     */
    private int TaskId;
    private Listener mListener;
    private int UserTaskLevelCount;//完成关卡数
    private int TaskLevelTotalCount;//总关卡数

    public GWTDataDialog(Activity context, int TaskId, Listener mListener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.TaskId = TaskId;
        this.mListener = mListener;
        // requestWindowFeature has to come before setContentView. The window calls after it pin
        // the dialog to the bottom, full width, only as tall as its content, with a bottom
        // animation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_data);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initView();
        Utils.executeTask(new GetUserSpecialTrainingTask());
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        head_icon = (CircleImageView) findViewById(R.id.head_icon);
        // ExamApplication.getAccountInfo() must return an account here, since both picUrl and
        // nickName are read from it.
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head_icon, Utils.optionshead);
        name = (TextView) findViewById(R.id.name);
        name.setText(ExamApplication.getAccountInfo().nickName + "同学");
        cj_layout = (RelativeLayout) findViewById(R.id.cj_layout);
        jy_layout = (RelativeLayout) findViewById(R.id.jy_layout);
        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        tv_num1 = (TextView) findViewById(R.id.tv_num1);
        tv_num2 = (TextView) findViewById(R.id.tv_num2);
        tv_num3 = (TextView) findViewById(R.id.tv_num3);
        rank = (TextView) findViewById(R.id.rank);
        total = (TextView) findViewById(R.id.total);
        bottom_btn = (TextView) findViewById(R.id.bottom_btn);
        bottom_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.bottom_btn:
                // When NO2Click.isFastClick() reports a rapid repeat, the tap is ignored, so the
                // listener is not called twice in a row.
                if (NO2Click.isFastClick()) {
                    return;
                }
                // Unlike the close button, this path notifies the listener before dismissing.
                if (mListener != null) {
                    mListener.click();
                }
                dismiss();
                break;
        }
    }

    public interface Listener {
        void click();
    }

    /**
     * Bound to the constructing thread's looper, so the view updates below run there and not in
     * the download task.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUCCESS:
                    // An exact double comparison picks the layout. A rate of 100.0 hides cj_layout
                    // and shows jy_layout, while 99.5 shows cj_layout filled with the completed
                    // level count and days joined.
                    if (TaskCompleteRate == 100) {
                        cj_layout.setVisibility(View.GONE);
                        jy_layout.setVisibility(View.VISIBLE);
                    } else {
                        cj_layout.setVisibility(View.VISIBLE);
                        jy_layout.setVisibility(View.GONE);
                        num1.setText(UserTaskLevelCount + "");
                        num2.setText(JoinTaskDays + "");
                    }
                    // These five values are shown in both layouts. Doubles print in Java form, so
                    // a score of 85 appears as 85.0. Rank 12 of 340 appears as 12 in rank and /340
                    // in total.
                    tv_num1.setText(UserPredictScore + "");
                    tv_num2.setText(UserAnswerCount + "");
                    tv_num3.setText(TaskCompleteRate + "");
                    rank.setText(UserRankingNo + "");
                    total.setText("/" + RankingTotalNo);
                    break;
                // On failure the views keep whatever the layout file set.
                case FAILED:
                    break;
                default:
                    break;
            }
        }
    };

    class GetUserSpecialTrainingTask implements Runnable {

        @Override
        public void run() {
            String url = mContext.getString(R.string.Url_specialtrainingtask_GetUserTaskData, TaskId + "");
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String jsonString = httpDownload.getContent();
                JSONObject jsonObject = new JSONObject(jsonString);
                int msgCode = jsonObject.optInt("MsgCode");
                if (msgCode == 1) {
                    // If Data is absent, jb is null and the next line throws, and the catch turns
                    // that into FAILED. Missing keys read as 0 through optInt, and as NaN through
                    // optDouble.
                    JSONObject jb = jsonObject.optJSONObject("Data");
                    JoinTaskDays = jb.optInt("JoinTaskDays");
                    UserPredictScore = jb.optDouble("UserPredictScore");
                    UserAnswerCount = jb.optInt("UserAnswerCount");
                    TaskLevelTotalCount = jb.optInt("TaskLevelTotalCount");
                    UserTaskLevelCount = jb.optInt("UserTaskLevelCount");
                    TaskCompleteRate = jb.optDouble("TaskCompleteRate");
                    UserRankingNo = jb.optInt("UserRankingNo");
                    RankingTotalNo = jb.optInt("RankingTotalNo");
                    // All fields are written before the message is sent, so the handler reads the
                    // values from this response.
                    mHandler.sendEmptyMessage(SUCCESS);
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
