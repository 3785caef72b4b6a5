/*
 * Shows a full-width, untitled dialog that states how many questions still lack an estimated
 * score, with a close and a confirm button. Confirming calls Listener.submit and then dismisses.
 * Closing, or a touch outside, dismisses with no callback. The count is fixed at construction and
 * written into the text once, so a new count needs a new dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class KaoHouChengjiDanDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Listener mListener;
    private TextView submit_btn;
    private TextView close;
    private TextView info;
    private int mQuestionNum;


    public KaoHouChengjiDanDialog(Context context, int QuestionNum, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mQuestionNum = QuestionNum;
        mListener = listener;
        // The title feature has to be removed before setContentView, since a window refuses
        // feature requests once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kaohou_chengjidan);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

        info = findViewById(R.id.info);
        // With a count of 3, the message is the fixed prefix, then 3, then the fixed suffix; the
        // value is shown exactly as given.
        info.setText("您还有" + mQuestionNum + "道题目没有估分，将不计入分数");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.submit_btn:
                // The listener may be null; the button then only dismisses.
                if (mListener != null) {
                    mListener.submit();
                }
                dismiss();
                break;
        }
    }

    public interface Listener {
        public void submit();
    }
}
