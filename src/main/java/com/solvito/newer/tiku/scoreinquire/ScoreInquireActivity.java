/*
 * Loads the user's score-inquiry record and shows the ticket, subject, province, exam date,
 * remarks and score list, with actions to share scores or delete the ticket. Each onResume shows a
 * loading dialog and runs RequestMineScoreDataRunnable on a worker thread. The runnable parses the
 * JSON into CourseScoreData and posts it to ScoreInquireHandler, which calls refreshData on the
 * main thread. refreshData records relationId, which DeleteRunnable later reads to build its
 * request; a successful delete reloads the record. MineScoreFragment is attached in initWidget,
 * before any result arrives, so refreshData can hand it scores.
 */
package com.solvito.newer.tiku.scoreinquire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.model.Response;
import com.solvito.newer.tiku.test_activity.TicketActivity;
import com.solvito.newer.tiku.tools.TicketDeleteDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class ScoreInquireActivity extends BaseFragmentActivity {
    private static final String TAG = ScoreInquireActivity.class
            .getSimpleName();

    private Button mButtonShare;
    private TextView mTextExamTicket;
    private TextView mTextExamName;
    private TextView mTextExamLocation;
    private TextView mTextExamDate;

    private View mTicketContainer;
    private View mMineScoreContainer;

    private MineScoreFragment mScoreFragment;
    private ShareScoreDialog mShareScoreDialog;
    private ScoreInquireHandler mScoreInquireHandler;
    private ImageView mImageAddMyTicket;
    private LinearLayout delete;
    /**
     * These two codes are shared by the request runnable (sender) and ScoreInquireHandler
     * (receiver).
     */
    private final static int HANDLER_MESSAGE_RESULT_SUCCESS = 1;
    private final static int HANDLER_MESSAGE_RESULT_ERROR = -1;
    MyDialog mLoadingDialog;

    private TextView mRemarks;

    /**
     * Starts this screen from the given activity with a slide-in-from-right transition.
     */
    public static void show(Activity context) {
        Intent intent = new Intent(context, ScoreInquireActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_score_inquire);
        setTitle("成绩查询");
        initWidget();
        initData();
    }

    protected void initWidget() {
        // The handler is created here on the main thread, before onResume starts the first fetch,
        // so results are always delivered to the UI thread.
        mScoreInquireHandler = new ScoreInquireHandler(this);
        mLoadingDialog = new MyDialog(this, R.style.dialog);
        mButtonShare = (Button) findViewById(R.id.score_inquire_btn_share);

        mTextExamTicket = (TextView) findViewById(R.id.text_exam_ticket);
        mTextExamName = (TextView) findViewById(R.id.text_subject_name);
        mTextExamLocation = (TextView) findViewById(R.id.text_exam_location);
        mTextExamDate = (TextView) findViewById(R.id.text_exam_date);

        mTicketContainer = findViewById(R.id.rl_my_ticket);
        mMineScoreContainer = findViewById(R.id.ll_mine_score);

        mImageAddMyTicket = (ImageView) findViewById(R.id.image_add_ticket);

        mRemarks = (TextView) findViewById(R.id.remarks);
        
        delete = (LinearLayout) findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion runs only when the confirmation dialog calls submit. It goes to a
                // worker thread because it makes a network request.
                new TicketDeleteDialog(ScoreInquireActivity.this, new TicketDeleteDialog.Listener() {
                    @Override
                    public void submit() {
                        Utils.executeTask(new DeleteRunnable());
                    }
                });
            }
        });

        addMineScoreFragment();
    }

    /**
     * Holds the RelationId of the last displayed record and stays 0 until the first successful
     * load. DeleteRunnable reads it from the worker thread.
     */
    private int relationId;

    /**
     * Fills every header view from one record and binds the click handlers, all of which capture
     * this record. The record is mutated here and then passed on to TicketActivity and the share
     * dialog.
     */
    private void refreshData(final CourseScoreData courseScoreData) {
        relationId = courseScoreData.getRelationId();
        // A province id of 0 is treated as unset and replaced with 北京 and id 1 on the record
        // itself.
        if (courseScoreData.getProvinceId() == 0) {
            courseScoreData.setProvinceName("北京");
            courseScoreData.setProvinceId(1);
        }

        mTextExamLocation.setText(courseScoreData.getProvinceName());
        // An empty subject falls back to the application's exam name, and an empty exam date shows
        // 无考试.
        mTextExamName.setText(TextUtils.isEmpty(courseScoreData.getSubjectName()) ? ExamApplication.getExamName() : courseScoreData.getSubjectName());
        mTextExamDate.setText(TextUtils.isEmpty(courseScoreData.getExamDateName()) ? "无考试" : courseScoreData.getExamDateName());

        if (courseScoreData.getState() == 0) {
            // With neither a ticket number nor an ID card, the add-ticket image is shown and
            // delete is hidden.
            if (TextUtils.isEmpty(courseScoreData.getExamTicks()) && TextUtils.isEmpty(courseScoreData .getIDCard())) {
                mTextExamTicket.setVisibility(View.GONE);
                mImageAddMyTicket.setVisibility(View.VISIBLE);
                delete.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(courseScoreData.getExamTicks())) {
                    String idCard = courseScoreData.getIDCard();
                    // An ID card is shown masked as its first 4 characters, a fixed run of
                    // asterisks, then its last 3. For an 18-character ID, that is characters 0–3,
                    // the mask, then characters 15–17.
                    mTextExamTicket.setText(idCard.substring(0, 4) + " *********** " + idCard.substring(idCard.length() - 3, idCard.length()));
                } else {
                    mTextExamTicket.setText(courseScoreData.getExamTicks());
                }
                mTextExamTicket.setVisibility(View.VISIBLE);
                mImageAddMyTicket.setVisibility(View.GONE);
                delete.setVisibility(View.VISIBLE);
            }
            List<CourseScore> courseScores = courseScoreData.getListScore();
            // The size must exceed 1 because the request runnable inserts a header row into any
            // non-null list. A list of size 1 therefore holds only the header and no scores.
            if (courseScores != null && courseScores.size() > 1) {
                mMineScoreContainer.setVisibility(View.VISIBLE);
                mScoreFragment.refreshData(courseScores);
                // The share button gets a listener only when scores exist.
                mButtonShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(ScoreInquireActivity.this,"score_query_share1");
                        showShareScoreDialog(courseScoreData);
                    }
                });
                // Style 1 gives the remarks a white background when scores are shown; style 2
                // gives a grey one otherwise.
                setRemarks(courseScoreData.getExamDateName(), 1);
            } else {
                mMineScoreContainer.setVisibility(View.GONE);
                setRemarks(courseScoreData.getExamDateName(), 2);
            }

            // The ticket area opens TicketActivity with the record as the "CourseScoreData" extra,
            // or shows a toast when State is 1.
            mTicketContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courseScoreData.getState() == 1) {
                        Toast.makeText(ScoreInquireActivity.this, "该科目尚未开启查分功能", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ScoreInquireActivity.this,TicketActivity.class);
                        intent.putExtra("CourseScoreData", courseScoreData);
                        startActivity(intent);
                    }
                }
            });

        } else {
            // For any non-zero State, the ticket text and score list are hidden and the add image
            // is shown. The ticket area keeps the same click handling.
            mTextExamTicket.setVisibility(View.GONE);
            mImageAddMyTicket.setVisibility(View.VISIBLE);
            mMineScoreContainer.setVisibility(View.GONE);
            mTicketContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (courseScoreData.getState() == 1) {
                        Toast.makeText(ScoreInquireActivity.this, "该科目尚未开启查分功能", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ScoreInquireActivity.this,TicketActivity.class);
                        intent.putExtra("CourseScoreData", courseScoreData);
                        startActivity(intent);
                    }
                }
            });
            mTextExamTicket.setVisibility(View.GONE);
            mMineScoreContainer.setVisibility(View.GONE);
            setRemarks(courseScoreData.getExamDateName(), 2);
        }
    }

    /**
     * Sets the text to 注：查询的是<date>份考试成绩信息, or to empty when there is no date. State 1 sets a
     * white background and 2 a grey one; any other value leaves the background unchanged.
     */
    private void setRemarks(String examDate, int state) {
        if (TextUtils.isEmpty(examDate)) {
            mRemarks.setText("");
        } else {
            mRemarks.setText("注：查询的是" + examDate + "份考试成绩信息");
        }
        if (state == 1) {
            mRemarks.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else if (state == 2) {
            mRemarks.setBackgroundColor(Color.parseColor("#F2F3F4"));
        }
    }

    /**
     * The dialog is built once, and its arguments hold the record passed on that first call. Later
     * calls show the same instance with those arguments.
     */
    private void showShareScoreDialog(CourseScoreData courseScoreData) {
        if (mShareScoreDialog == null) {
            mShareScoreDialog = new ShareScoreDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("CourseScoreData", courseScoreData);
            mShareScoreDialog.setArguments(bundle);
        }
        mShareScoreDialog.show(getSupportFragmentManager(), "ShareScoreDialog");
    }

    /**
     * The fragment instance is reused and put into container_score with replace. The transaction
     * is skipped when the fragment manager is already destroyed.
     */
    private void addMineScoreFragment() {
        if (mScoreFragment == null) {
            mScoreFragment = new MineScoreFragment();
        }
        if (!getSupportFragmentManager().isDestroyed()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_score, mScoreFragment)
                    .commit();
        }
    }

    protected void initData() {
    }

    /**
     * The record is reloaded every time the screen returns to the foreground, for example after
     * coming back from TicketActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMineScoreData();
    }

    private void getMineScoreData() {
        mLoadingDialog.setTextTip("数据加载中");
        mLoadingDialog.show();
        // The loading dialog stays up until the runnable dismisses it at the end of its run.
        Utils.executeTask(new RequestMineScoreDataRunnable());
    }

    private class RequestMineScoreDataRunnable implements Runnable {
        public RequestMineScoreDataRunnable() {
        }

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_GetMineCourseScore);
                // The URL template is filled in order with the parent subject id and then the
                // account's user id.
                url = String.format(url, ExamApplication.subjectParentId, ExamApplication.getAccountInfo().userId);
                HttpDownload download = new HttpDownload(url);
                String result = download.getContent();
                Gson gson = new Gson();
                Response<CourseScoreData> response = gson.fromJson(result,
                        new TypeToken<Response<CourseScoreData>>() {}.getType());
                // A response S of 1 means success. Any other value sends the error message, which
                // the handler turns into a 查询异常 toast.
                if (response.getS() == 1) {
                    CourseScoreData courseScoreData = response.getData();
                    // Each real score is marked type 1. A header row 科目/成绩 with type 2 is then
                    // inserted at index 0, which is what the size > 1 check in refreshData relies
                    // on.
                    if(courseScoreData.getListScore()!=null)
                    {
                        for (CourseScore courseScore : courseScoreData.getListScore()) {
                            courseScore.setType(1);
                        }
                        courseScoreData.getListScore().add(0,new CourseScore("科目","成绩",2));
                    }
                    Log.e(TAG,"---" +url +"----"+result);
                    Message msg = Message.obtain();
                    msg.what = HANDLER_MESSAGE_RESULT_SUCCESS;
                    msg.obj = courseScoreData;
                    mScoreInquireHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = HANDLER_MESSAGE_RESULT_ERROR;
                    mScoreInquireHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // On an exception no message is sent, so the screen keeps its previous content and
                // shows no toast.
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            // The loading dialog is dismissed after success, server error or exception alike.
            mLoadingDialog.dismiss();
        }
    }

    /**
     * The handler is static and holds the activity only through a WeakReference, so queued
     * messages do not keep it alive. Messages arriving after the activity is collected are
     * ignored.
     */
    static class ScoreInquireHandler extends Handler {
        WeakReference<ScoreInquireActivity> mScoreRef;

        public ScoreInquireHandler(ScoreInquireActivity scoreInquireActivity) {
            mScoreRef = new WeakReference<ScoreInquireActivity>(
                    scoreInquireActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScoreInquireActivity scoreInquireActivity = mScoreRef.get();
            if (scoreInquireActivity != null) {
                switch (msg.what) {
                    case HANDLER_MESSAGE_RESULT_SUCCESS:
                        CourseScoreData courseScoreData = (CourseScoreData) msg.obj;
                        scoreInquireActivity.refreshData(courseScoreData);
                        break;
                    case HANDLER_MESSAGE_RESULT_ERROR:
                        Toast.makeText(scoreInquireActivity, "查询异常",
                                Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    }

    /**
     * Sends the delete request for the current relationId and reads the JSON field S. optInt gives
     * 0 when S is missing, which counts as failure, as does any network or parsing exception.
     * Every outcome is reported on the UI thread.
     */
    class DeleteRunnable implements Runnable {
        @Override
        public void run() {
            String url = getString(R.string.url_delete_ticket,  relationId);
            try {
                HttpDownload download = new HttpDownload(url);
                String result = download.getContent();
                JSONObject json = new JSONObject(result);
                if (json.optInt("S") == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(ScoreInquireActivity.this, "删除成功", 1000);
                            // The ticket views are reset locally first, then getMineScoreData
                            // reloads the record to show the server's state.
                            delete.setVisibility(View.GONE);
                            mTextExamTicket.setVisibility(View.GONE);
                            mImageAddMyTicket.setVisibility(View.VISIBLE);
                            getMineScoreData();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyToast.show(ScoreInquireActivity.this, "删除失败", 1000);
                        }
                    });
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.show(ScoreInquireActivity.this, "删除失败", 1000);
                    }
                });
            }
        }
    }
}
