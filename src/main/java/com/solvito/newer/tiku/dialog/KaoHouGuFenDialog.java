/*
 * Asks the user to type an estimated score for one question and passes the typed text to
 * Listener.submit when the submit button is tapped, then dismisses. The question's full score
 * arrives as a string and is used only in the input hint. There is no close button, and a touch
 * outside dismisses without a callback.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

public class KaoHouGuFenDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Listener mListener;
    private TextView submit_btn;
    private String mSocre;
    private EditText tv_question;


    public KaoHouGuFenDialog(Context context, String score, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mSocre = score;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_kao_gufen);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        tv_question = (EditText) findViewById(R.id.tv_question);
        // A numeric score is parsed and passed through Utils.getNum before going into the hint.
        // Text that fails to parse is shown unchanged by the fallback branch instead of failing
        // the dialog.
        try {
            double num = Double.parseDouble(mSocre);
            tv_question.setHint("请输入您估算的分数, 本题" + Utils.getNum(num) + "分");
        } catch (NumberFormatException e) {
            tv_question.setHint("请输入您估算的分数, 本题" + mSocre + "分");
        }
        submit_btn = findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (mListener != null) {
                    // The raw text is passed on without trimming or validation, so an empty field
                    // yields an empty string.
                    String content = tv_question.getText().toString();
                    mListener.submit(content);
                }
                dismiss();
                break;
        }
    }

    public interface Listener {
        public void submit(String content);
    }
}
