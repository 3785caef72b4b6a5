/*
 * A rating dialog that posts a star score and a comment for one task. Submit checks that a star is
 * chosen, that the text is not empty and that it is at most 200 characters, stops at the first
 * failure with a toast, and otherwise records a per-subject preference flag. It then shows a
 * progress dialog, starts SubmitRunnable and dismisses itself. The Runnable posts three key/value
 * pairs and reports Success or Failed to HandlerSuggest, which closes the progress dialog and
 * shows a toast. Cancel only records the same preference flag and dismisses.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 评价
 */
public class GwtPingJiaDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private int TaskId;
    private RatingBar rating;
    private TextView submit_btn, cancel;
    private EditText editView;
    private MyDialog mMyDialog;

    /**
     * Message codes for HandlerSuggest; they only need to differ from each other.
     */
    private final int Success = 17;
    private final int Failed = 34;

    public GwtPingJiaDialog(Context context, int taskId) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.TaskId = taskId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_pingjia);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        // Created up front so SuggestSumit can show it immediately and HandlerSuggest can dismiss
        // it later.
        mMyDialog = new MyDialog(mContext, R.style.dialog);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        rating = findViewById(R.id.rating);
        editView = findViewById(R.id.editView);
        // All three callbacks are empty, so typing has no side effect; the 200-character check
        // happens only on submit.
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The key is subjectParentId plus a fixed suffix, so the flag is kept per parent
                // subject. Cancel and a valid submit set the same key to true.
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "Gwt_isClickisClick", true);
                this.dismiss();
                break;
            case R.id.submit_btn:
                // The checks run in this order and each returns early, so the dialog stays open
                // and shows only the first problem found.
                if (rating.getRating() == 0) {
                    ToastUtils.showToast2(mContext, "请评星", Toast.LENGTH_LONG);
                    return;
                }
                if (TextUtils.isEmpty(editView.getText().toString())) {
                    ToastUtils.showToast2(mContext, "请输入评论内容", Toast.LENGTH_LONG);
                    return;
                }
                // length() counts UTF-16 chars: 200 passes and 201 is rejected.
                if (editView.getText().toString().length() > 200) {
                    ToastUtils.showToast2(mContext, "超出200字数限制", Toast.LENGTH_LONG);
                    return;
                }
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "Gwt_isClickisClick", true);
                SuggestSumit();
                // The dialog closes before the request finishes. The Runnable still reads rating
                // and editView afterwards, so it posts whatever those views hold when it runs.
                this.dismiss();
                break;
        }
    }

    /**
     * 提交评价
     */
    protected void SuggestSumit() {
        mMyDialog.setTextTip("正在提交评论");
        mMyDialog.show();
        Utils.executeTask(new SubmitRunnable());
    }

    /**
     * 提交数据线程
     */
    class SubmitRunnable implements Runnable {

        /**
         * Builds the form, posts it, and turns the outcome into one Success or Failed message.
         */
        @Override
        public void run() {
            String url = mContext.getString(R.string.Url_specialtrainingtask_evaluation_save);

            // Each field is a map with a "key" and a "value" entry, added in the order ProjectId,
            // Score, Content.
            List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();//准备post给服务器的数据
            HashMap<String, String> StrHashMap = new HashMap<String, String>();
            StrHashMap.put("key", "ProjectId");
            // The task id is sent under the name ProjectId.
            StrHashMap.put("value", TaskId + "");
            list.add(StrHashMap);
            StrHashMap = new HashMap<String, String>();
            StrHashMap.put("key", "Score");
            // The cast truncates a fractional rating: 3.5 stars is sent as "3".
            StrHashMap.put("value", (int) rating.getRating() + "");
            list.add(StrHashMap);
            StrHashMap = new HashMap<String, String>();
            StrHashMap.put("key", "Content");
            StrHashMap.put("value", editView.getText().toString());
            list.add(StrHashMap);

            try {
                String result = HttpUtil.post(url, list);
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws when MsgCode is missing, which lands in the catch with the generic
                // failure text.
                int returnStatus = jsonObject.getInt("MsgCode");
                if (returnStatus == 1) {
                    //提交成功
                    HandlerSuggest.sendEmptyMessage(Success);
                } else {
                    //失败
                    Message msg1 = new Message();
                    msg1.what = Failed;
                    // optString gives an empty string when "Msg" is absent, so the failure toast
                    // can be blank.
                    msg1.obj = jsonObject.optString("Msg");
                    HandlerSuggest.sendMessage(msg1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                //请求失败
                Message msg1 = new Message();
                msg1.what = Failed;
                msg1.obj = "评价提交失败";
                HandlerSuggest.sendMessage(msg1);
            }

        }

    }

    /**
     * 处理评价提交结果
     */
    private Handler HandlerSuggest = new Handler() {
        // Both branches dismiss the progress dialog first, so it never stays up after a result
        // arrives.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    ToastUtils.showToast2(mContext, "评价提交成功", Toast.LENGTH_LONG);
                    break;
                case Failed:
                    if (mMyDialog != null) {
                        mMyDialog.dismiss();
                    }
                    // Both failure paths set obj to a String, so toString() here is the message
                    // text.
                    ToastUtils.showToast2(mContext, msg.obj.toString(), Toast.LENGTH_LONG);
                    break;
            }
        }
    };

}
