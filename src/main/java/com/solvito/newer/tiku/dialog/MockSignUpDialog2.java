/*
 * Shows a mock exam prompt with one button. Tapping it logs an analytics event, hands control to
 * the Listener's gotoBaoMing, and closes the dialog. Other views in the layout have no click
 * handling here.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class MockSignUpDialog2 extends Dialog implements View.OnClickListener {

    private Context mContext;

    Button mButtonOpenNow;
    int mExamFightId;

    private Listener mListener;

    public static interface Listener {
        public abstract void gotoBaoMing();
    }

    /**
     * listener must be non-null, because the button calls it without a check.
     */
    public MockSignUpDialog2(Context context, int examfightid, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mExamFightId = examfightid;
        this.mListener = listener;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_mokao_signup2, null);
        setContentView(layout);

        initView(layout);
    }

    private void initView(View view) {
        mButtonOpenNow = (Button) findViewById(R.id.button_open_now);
        mButtonOpenNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_open_now:
                // The event is logged first, then the listener runs, then the dialog is dismissed.
                MobclickAgent.onEvent(getContext(),"mock_alertpop_sucess");
                mListener.gotoBaoMing();
                dismiss();
                break;
            default:
                break;
        }
    }

}
