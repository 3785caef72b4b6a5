/*
 * Shows a mock exam sign-up prompt. The main button hands control to the Listener's gotoBaoMing
 * and then closes. The underlined history link opens MKHistoryActivity for the exam id given at
 * construction and leaves the dialog showing.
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

public class MockSignUpDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    Button mButtonOpenNow;
    TextView mMockHistory;
    int mExamFightId;

    private Listener mListener;

    public static interface Listener {
        public abstract void gotoBaoMing();
    }

    /**
     * context must be an Activity, since onClick casts it for the history link; listener must be
     * non-null, since the open button calls it without a check.
     */
    public MockSignUpDialog(Context context, int examfightid, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        this.mExamFightId = examfightid;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_mokao_signup, null);
        setContentView(layout);

        initView(layout);
    }

    private void initView(View view) {
        mMockHistory = (TextView) findViewById(R.id.text_mock_history);
        // setFlags replaces the paint's whole flag set with just the underline flag.
        mMockHistory.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        mButtonOpenNow = (Button) findViewById(R.id.button_open_now);

        mButtonOpenNow.setOnClickListener(this);
        mMockHistory.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_open_now:
                // The listener runs before the dialog is dismissed.
                mListener.gotoBaoMing();
                dismiss();
                break;
            case R.id.text_mock_history:
                // The dialog is not dismissed here, so it is still showing after the history
                // screen closes.
                MKHistoryActivity.show((Activity) mContext, mExamFightId);
                break;
            default:
                break;
        }
    }

}
