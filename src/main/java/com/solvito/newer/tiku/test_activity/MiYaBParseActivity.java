/*
 * Collects a star rating and up to 200 characters of comment text, then posts them to the
 * evaluation endpoint with the project id taken from the intent. The rating listener turns the
 * whole-star count into a label next to the stars, and a text watcher switches the submit button's
 * background depending on whether the text is empty. The submit tap goes through
 * TouristManager.onClick, whose callback validates the form, shows a progress dialog and hands
 * SubmitRunnable to Utils.executeTask. The runnable reports back through HandlerSuggest: on
 * success the activity sets RESULT_OK and finishes, and on failure it dismisses the dialog and
 * shows the message.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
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

public class MiYaBParseActivity extends BaseActivity {

    private int FloatingVideoConfigId = -11;
    private TextView mSuggestSubmit;
    private CheckedTextView mPopCheckLeft;
    private TextView title;
    public PaperXiaoTiInfo mPaperXiaoTiInfo;
    private String mPaperId;
    private String mPaperRealQuestionId;
    private MyDialog mMyDialog;
    private RatingBar mRatingBar;
    private ColorTextView mRatingScore;
    private EditText mEtCommentContent;
    private String mProjectId;
    private boolean isOnCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the tag is already set when BaseActivity's onCreate
        // runs.
        setTag(7);
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.view_miya_b_pinglun);

        hideTitleView();
        mMyDialog = new MyDialog(this, R.style.dialog);
        mPopCheckLeft = (CheckedTextView) findViewById(R.id.pop_back);
        mSuggestSubmit = (TextView) findViewById(R.id.pop_submit);
        mRatingBar = (RatingBar) findViewById(R.id.rating_last);
        mRatingScore = (ColorTextView) findViewById(R.id.rating_score);
        title = (TextView) findViewById(R.id.title);
        title.setText("撰写评论");
        // When a ProjectId is passed, the form starts at five stars. The label is written by hand
        // because the rating listener is attached later in popBtnListener and does not fire for
        // this call.
        if (getIntent().hasExtra("ProjectId")) {
            mRatingBar.setRating(5);
            mRatingScore.setText("5分" + "“力荐”");
            mRatingScore.setColorResource(R.attr.new_wenzi_shen);
        }

        mEtCommentContent = (EditText) findViewById(R.id.et_comment_content);
        mEtCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is only visual. The button stays clickable whether the text is empty or
                // not, and the click handler does the real check.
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
        popBtnListener();

        // Read after the listeners are set up. mProjectId is assigned only when the ProjectId
        // extra is present.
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
                // The checks and the submission run only when TouristManager invokes this
                // callback. The text passed in is the login/register prompt.
                TouristManager.onClick(MiYaBParseActivity.this, 1, 5, true ,"登录/注册即可发表评价。", new TouristManager.ClickListener() {
                    @Override
                    public void onClick() {
                        // The checks run in order: no stars, then empty text, then more than 200
                        // characters. The first one that fails shows its toast and stops, so a
                        // 201-character comment with stars gets "超出字数限制".
                        if (mRatingBar.getRating() == 0) {
                            MyToast.show(MiYaBParseActivity.this, "请评星", Toast.LENGTH_LONG);
                            return;
                        }
                        if (mEtCommentContent.getText().toString().equals("")) {
                            MyToast.show(MiYaBParseActivity.this, "请输入评论内容", Toast.LENGTH_LONG);
                            return;
                        }
                        if (mEtCommentContent.getText().toString().length() > 200) {
                            MyToast.show(MiYaBParseActivity.this, "超出字数限制", Toast.LENGTH_LONG);
                            return;
                        }
                        SuggestSumit();
                    }
                }, -1);
            }
        });

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                String where = "";
                // The rating is truncated to whole stars for the label, so 3.5 gives "还行", and 0
                // and 1 share "很差".
                switch ((int) rating) {
                    case 1:
                    case 0:
                        where = "“很差”";
                        break;
                    case 2:
                        where = "“较差”";
                        break;
                    case 3:
                        where = "“还行”";
                        break;
                    case 4:
                        where = "“推荐”";
                        break;
                    case 5:
                        where = "“力荐”";
                        break;
                }

                // The number shown is the raw float, so 5 stars reads "5.0分“力荐”", while the preset
                // in onCreate writes "5分".
                String suggest = rating + "分" + where;
                mRatingScore.setText(suggest);
                mRatingScore.setColorResource(R.attr.new_wenzi_shen);
            }
        });
    }

    protected void SuggestSumit() {
        // The dialog stays up until HandlerSuggest receives Success or Failed.
        mMyDialog.setTextTip("正在提交评论");
        mMyDialog.show();
        Utils.executeTask(new SubmitRunnable());
    }

    private final int Success = 0x11;
    private final int Success1 = 0x13;
    private final int Failed = 0x22;
    /**
     * Created along with the activity, so its messages are handled on the looper of the thread
     * that built it. This is how results from SubmitRunnable reach the UI.
     */
    private Handler HandlerSuggest = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    mMyDialog.dismiss();
                    MyToast.show(MiYaBParseActivity.this, "评论提交成功", Toast.LENGTH_LONG);
                    // Reports success to the activity that started this screen before it closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case Failed:
                    mMyDialog.dismiss();
                    // msg.obj holds either the server's Msg text or the exception text from
                    // SubmitRunnable.
                    MyToast.show(MiYaBParseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }
        }

    };

    /**
     * Sends the form as a list of key/value maps for ProjectId, Score and Content. It reads the
     * rating bar and text field at run time, not as values captured when submit was tapped.
     */
    class SubmitRunnable implements Runnable {
        @Override
        public void run() {

            List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();

            HashMap<String, String> response = new HashMap<String, String>();
            response.put("key", "ProjectId");
            response.put("value", mProjectId + "");
            params.add(response);

            HashMap<String, String> response2 = new HashMap<String, String>();
            response2.put("key", "Score");
            // Whole stars only, so a rating of 4.5 is sent as "4".
            response2.put("value", (int) mRatingBar.getRating() + "");
            params.add(response2);

            HashMap<String, String> response3 = new HashMap<String, String>();
            response3.put("key", "Content");
            response3.put("value", mEtCommentContent.getText().toString());
            params.add(response3);

            try {
                String apiIP = getString(R.string.url_miyaqiangfen_SaveMiYaQiangFenEvaluation);

                String post = HttpUtil.post(apiIP, params);
                JSONObject data = new JSONObject(post);

                // A MsgCode of 1 means success, and any other code is a failure. optString avoids
                // a throw when Msg is absent.
                if (data.getInt("MsgCode") == 1) {
                    HandlerSuggest.sendEmptyMessage(Success);
                } else {
                    Message message = new Message();
                    message.what = Failed;
                    message.obj = data.optString("Msg");
                    HandlerSuggest.sendMessage(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = Failed;
                message.obj = e.toString();
                HandlerSuggest.sendMessage(message);

            }
        }

    }
}
