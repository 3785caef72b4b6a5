/*
 * Shows a mock exam sign-up notice whose main button only closes it, with no callback. The
 * underlined history link opens MKHistoryActivity for the exam id given at construction and keeps
 * the dialog showing.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MKHistoryActivity;
import com.solvito.wantiku.R;

public class MockSignUpDialog1 extends Dialog implements View.OnClickListener {

    private Context mContext;

    Button mButtonOpenNow;
    TextView mMockHistory;
    int mExamFightId;

    /**
     * context must be an Activity, because the history link casts it.
     */
    public MockSignUpDialog1(Context context, int examfightid) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mExamFightId = examfightid;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_mokao_signup1, null);
        setContentView(layout);

        initView(layout);
    }

    private void initView(View view) {
        mMockHistory = (TextView) findViewById(R.id.text_mock_history);
        // setFlags sets the paint's flags to exactly the underline flag, clearing any others.
        mMockHistory.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        mButtonOpenNow = (Button) findViewById(R.id.button_open_now);

        mButtonOpenNow.setOnClickListener(this);
        mMockHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_open_now:
                // Closes only; no callback or navigation happens here.
                dismiss();
                break;
            case R.id.text_mock_history:
                // The dialog stays showing behind the history screen.
                MKHistoryActivity.show((Activity) mContext, mExamFightId);
                break;
            default:
                break;
        }
    }

}
