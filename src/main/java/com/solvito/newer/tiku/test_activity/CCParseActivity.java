/*
 * Shows a comment form with a star rating and a text box, checks the input behind a login gate,
 * and posts it to one of three endpoints. The intent extras pick the endpoint: ProjectId wins over
 * FloatingVideoConfigId, and with neither the paper/question review is used. Each submit runnable
 * runs as a background task. It builds a list of key/value maps, posts it, and reads the JSON
 * MsgCode. It then sends one message code to HandlerSuggest, which closes the progress dialog and
 * either shows the error or finishes with RESULT_OK.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CCParseActivity extends BaseActivity {
    private ColorTextView mRatingScore;
    private CheckedTextView mPopCheckLeft;
    private TextView mSuggestSubmit;
    private EditText mEtCommentContent;
    private RatingBar mRatingBar;
    private MyDialog mMyDialog;
    private String mPaperId;
    private String mPaperRealQuestionId;
    public PaperXiaoTiInfo mPaperXiaoTiInfo;
    private boolean isOnCreate;
    /**
     * Defaults to -11 and is overwritten only when the FloatingVideoConfigId extra exists. The
     * floating-video submit path is chosen only in that same case, so the default is not what that
     * path sends.
     */
    private int FloatingVideoConfigId = -11;
    private TextView title;
    private String mProjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTag(2);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.view_pop_comment);
        hideTitleView();
        mMyDialog = new MyDialog(this, R.style.dialog);
        mPopCheckLeft = (CheckedTextView) findViewById(R.id.pop_back);
        mSuggestSubmit = (TextView) findViewById(R.id.pop_submit);
        mRatingBar = (RatingBar) findViewById(R.id.rating_last);
        mRatingScore = (ColorTextView) findViewById(R.id.rating_score);
        title = (TextView) findViewById(com.baidu.fsg.api.R.id.title);
        // Only the floating-video path gets a different title. The other paths keep the title from
        // the layout.
        if (getIntent().hasExtra("FloatingVideoConfigId")) {
            FloatingVideoConfigId = getIntent().getIntExtra("FloatingVideoConfigId", -11);
            title.setText("撰写评论");
        }
        // The project path starts at five stars and sets the label by hand. The rating listener is
        // not attached until popBtnListener runs further down, so this setRating call fires no
        // label update. The listener would also show "5.0分", not "5分".
        if (getIntent().hasExtra("ProjectId")) {
            mRatingBar.setRating(5);
            mRatingScore.setText("5分“力荐”");
            mRatingScore.setColorResource(R.attr.new_wenzi_shen);
        }
        mEtCommentContent = (EditText) findViewById(R.id.et_comment_content);
        mEtCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button's background changes here. The submit button stays clickable
                // either way, and the empty-text check is repeated when it is clicked.
                if (TextUtils.isEmpty(s)) {
                    mSuggestSubmit.setBackgroundResource(R.drawable.xiaolian_pingjia_btn_bg_normal);
                } else {
                    mSuggestSubmit.setBackgroundResource(R.drawable.xiaolian_pingjia_btn_bg);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        // Must run after mEtCommentContent and the other views are looked up, because the click
        // and rating listeners read them directly.
        popBtnListener();

        // These ids are read on every path but sent only by SubggestSubmitRunnable. A missing
        // extra leaves null, which the runnable turns into the text "null" through string
        // concatenation.
        mPaperId = getIntent().getStringExtra("paperid");
        mPaperRealQuestionId = getIntent().getStringExtra("realid");
        if (getIntent().hasExtra("ProjectId")) {
            mProjectId = getIntent().getStringExtra("ProjectId");
        }

    }


    private void popBtnListener() {

        mPopCheckLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSuggestSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断拦截登录
                TouristManager.onClick(CCParseActivity.this, 1,5,true,"登录/注册即可发表评价。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // The checks run in a fixed order: rating, then empty text, then length.
                        // The first failure shows a toast and stops. A rating of 0 never reaches
                        // the server, even though the label switch has a case for 0.
                        if (mRatingBar.getRating() == 0) {
                            MyToast.show(CCParseActivity.this, "请评星", Toast.LENGTH_LONG);
                            return;
                        }
                        if (mEtCommentContent.getText().toString().equals("")) {
                            MyToast.show(CCParseActivity.this, "请输入评论内容", Toast.LENGTH_LONG);
                            return;

                        }
                        // The length counts UTF-16 characters, so 200 Chinese characters pass and
                        // 201 are rejected.
                        if (mEtCommentContent.getText().toString().length() > 200) {
                            MyToast.show(CCParseActivity.this, "超出字数限制", Toast.LENGTH_LONG);
                            return;
                        }
                        SuggestSumit();
                    }
                }, -1);
            }
        });

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                String rattingScore;
                String rattingTip = "";
                // The cast truncates, so half stars map to the lower tip. For example, 3.5 gives
                // case 3 and the label "3.5分“还行”". A value outside 0 to 5 would leave the tip
                // empty.
                int ratting = (int) rating;
                switch (ratting) {
                    case 0:
                    case 1:
                        rattingTip = "“很差”";
                        break;
                    case 2:
                        rattingTip = "“较差”";
                        break;
                    case 3:
                        rattingTip = "“还行”";
                        break;
                    case 4:
                        rattingTip = "“推荐”";
                        break;
                    case 5:
                        rattingTip = "“力荐”";
                        break;
                }
                // Concatenating the float keeps its decimal, so a whole-star rating of 4 is shown
                // as "4.0分".
                rattingScore = rating + "分";
                mRatingScore.setText(rattingScore + rattingTip);
                mRatingScore.setColorResource(R.attr.new_wenzi_shen);
            }
        });

    }

    /**
     * The dialog is shown before the task starts, and only a HandlerSuggest message dismisses it.
     * Each runnable sends exactly one message: Success or Success1 on MsgCode 1, otherwise Failed
     * with the server Msg or the exception text.
     */
    protected void SuggestSumit() {
        mMyDialog.setTextTip("正在提交评论");
        mMyDialog.show();
        if (getIntent().hasExtra("ProjectId")) {
            Utils.executeTask(new SubmitRunnable());
        } else if (getIntent().hasExtra("FloatingVideoConfigId")) {
            Utils.executeTask(new SaveFloationVideoEvalRunnalbe());
        } else {
            Utils.executeTask(new SubggestSubmitRunnable());
        }


    }


    /**
     * Posts the floating-video rating. FloatingVideoConfigId goes under the key "ProjectId", and
     * the star rating is truncated to an int for "Score".
     */
    class SaveFloationVideoEvalRunnalbe implements Runnable {

        @Override
        public void run() {
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> PaperIdMap = new HashMap<String, String>();
            PaperIdMap.put("key", "ProjectId");
            PaperIdMap.put("value", FloatingVideoConfigId + "");
            list.add(PaperIdMap);

            HashMap<String, String> StarLevelMap = new HashMap<String, String>();
            StarLevelMap.put("key", "Score");
            StarLevelMap.put("value", (int) mRatingBar.getRating() + "");
            list.add(StarLevelMap);
            HashMap<String, String> MsgContentMap = new HashMap<String, String>();
            MsgContentMap.put("key", "Content");
            MsgContentMap.put("value", mEtCommentContent.getText().toString());
            list.add(MsgContentMap);
            // Runs on the background thread, so the network call and JSON parse stay off the main
            // thread.
            String url = getString(R.string.url_SaveFloationVideoEval);
            try {
                String strMsg = HttpUtil.post(url, list);
                JSONObject jsonObject = new JSONObject(strMsg);
                Log.e("msg", "getFloating: " + strMsg);
                // getInt throws if MsgCode is missing or not numeric. The catch turns that into a
                // Failed message. optString gives an empty string when Msg is absent, so the toast
                // can be blank.
                if (jsonObject.getInt("MsgCode") == 1) {
                    HandlerSuggest.sendEmptyMessage(Success);
                } else {
                    Message msg = new Message();
                    msg.what = Failed;
                    msg.obj = jsonObject.optString("Msg");
                    HandlerSuggest.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = Failed;
                msg.obj = e.toString();
                HandlerSuggest.sendMessage(msg);
            }

        }
    }

    /**
     * Used when the ProjectId extra exists. It uses the same Score/Content keys as the floating
     * path but a different endpoint. On success it sends Success1, so the handler also opens the
     * project's comment list.
     */
    class SubmitRunnable implements Runnable {

        @Override
        public void run() {
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> PaperIdMap = new HashMap<String, String>();
            PaperIdMap.put("key", "ProjectId");
            // mProjectId comes from the same extra that selected this runnable. Concatenation
            // still turns a null value into "null".
            PaperIdMap.put("value", mProjectId + "");
            list.add(PaperIdMap);

            HashMap<String, String> StarLevelMap = new HashMap<String, String>();
            StarLevelMap.put("key", "Score");
            StarLevelMap.put("value", (int) mRatingBar.getRating() + "");
            list.add(StarLevelMap);
            HashMap<String, String> MsgContentMap = new HashMap<String, String>();
            MsgContentMap.put("key", "Content");
            MsgContentMap.put("value", mEtCommentContent.getText().toString());
            list.add(MsgContentMap);


            try {
                String strRusult = HttpUtil.post(getString(R.string.url_SaveTongGaunMiJuanEval), list);
                JSONObject jsonObject = new JSONObject(strRusult);
                if (jsonObject.getInt("MsgCode") == 1) {
                    HandlerSuggest.sendEmptyMessage(Success1);
                } else {
                    Message msg = new Message();
                    msg.what = Failed;
                    msg.obj = jsonObject.optString("Msg");
                    HandlerSuggest.sendMessage(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = Failed;
                msg.obj = e.toString();
                HandlerSuggest.sendMessage(msg);
            }

        }
    }

    /**
     * The default path for paper/question reviews. It adds the account's UserId and uses the keys
     * StarLevel and MsgContent instead of Score and Content.
     */
    class SubggestSubmitRunnable implements Runnable {
        @Override
        public void run() {
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> UserIdMap = new HashMap<String, String>();
            UserIdMap.put("key", "UserId");
            // This lookup and the map building run before the try block. An exception here does
            // not go through the Failed branch below.
            UserIdMap.put("value", ExamApplication.getAccountInfo().userId + "");
            list.add(UserIdMap);
            HashMap<String, String> PaperIdMap = new HashMap<String, String>();
            PaperIdMap.put("key", "PaperId");
            PaperIdMap.put("value", mPaperId + "");
            list.add(PaperIdMap);

            HashMap<String, String> QuestionIdMap = new HashMap<String, String>();
            QuestionIdMap.put("key", "QuestionId");
            QuestionIdMap.put("value", mPaperRealQuestionId + "");
            list.add(QuestionIdMap);
            HashMap<String, String> StarLevelMap = new HashMap<String, String>();
            StarLevelMap.put("key", "StarLevel");
            StarLevelMap.put("value", (int) mRatingBar.getRating() + "");
            list.add(StarLevelMap);
            HashMap<String, String> MsgContentMap = new HashMap<String, String>();
            MsgContentMap.put("key", "MsgContent");
            MsgContentMap.put("value", mEtCommentContent.getText().toString());
            list.add(MsgContentMap);
            try {
                String strRusult = HttpUtil.post(getString(R.string.url_video_review), list);
                JSONObject jsonObject = new JSONObject(strRusult);
                if (jsonObject.getInt("MsgCode") == 1) {
                    HandlerSuggest.sendEmptyMessage(Success);
                } else {
                    Message msg = new Message();
                    msg.what = Failed;
                    msg.obj = jsonObject.optString("Msg");
                    HandlerSuggest.sendMessage(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = Failed;
                msg.obj = e.toString();
                HandlerSuggest.sendMessage(msg);
            }

        }
    }

    /**
     * These message codes only need to differ from one another. Success finishes the screen,
     * Success1 also opens the project comment list, and Failed keeps the form open so the user can
     * retry.
     */
    private final int Success = 17;
    private final int Success1 = 19;
    private final int Failed = 34;
    /**
     * Built with the no-argument constructor during field setup, so it is bound to the looper of
     * the thread creating the activity, the main thread. The background runnables post here so
     * that dialog, toast and finish calls run on that thread.
     */
    private Handler HandlerSuggest = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Failed:
                    mMyDialog.dismiss();
                    // msg.obj is either the server's Msg or e.toString() from a runnable. The
                    // dialog is closed but the form keeps its input for another try.
                    MyToast.show(CCParseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
                case Success:
                    mMyDialog.dismiss();
                    MyToast.show(CCParseActivity.this, "评论提交成功", Toast.LENGTH_LONG);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case Success1:
                    mMyDialog.dismiss();
                    MyToast.show(CCParseActivity.this, "评论提交成功", Toast.LENGTH_LONG);
                    // Only SubmitRunnable sends Success1, and that runs only when the ProjectId
                    // extra exists. mProjectId is parsed as an int to open that project's comment
                    // list before this screen closes.
                    PassPaperCommentActivity.show(CCParseActivity.this, Integer.parseInt(mProjectId));
                    setResult(RESULT_OK);
                    finish();
                    break;

            }
        }
    };
}
