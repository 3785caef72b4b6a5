/*
 * Bottom-sheet dialog that shows one of three fixed share texts, lets the user cycle through them,
 * and copies the shown text to the clipboard. flag and currentStr together track which text is on
 * screen; refresh steps 1→2→3→1 and updates the TextView and currentStr in the same branch. submit
 * copies currentStr and calls Listener.submit, submit_btn_left only calls Listener.submitLeft, and
 * both then dismiss, while close just dismisses.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * 分享文字
 */
public class JSShareFreindDialog extends Dialog implements View.OnClickListener {
    private ImageView close;
    private TextView info, submit_btn,submit_btn_left;
    /**
     * Which text is shown, from 1 to 3; it starts at 1 to match initView showing shareText1, and
     * only the refresh case changes it.
     */
    private int flag = 1;
    private Activity mContext;
    private Listener mListener;
    private LinearLayout refresh;

    private String shareText1 = "有了万题库会员，学习效率大大提高，从此爱上了刷题！ 你也快来扫码领取会员时长试试吧！";
    private String shareText2 = "万题库会员，考证必备通关伴侣，考证有TA就够了！我已加入会员，你也快来扫码领取会员时长试试吧！";
    private String shareText3 = "现在注册万题库，最高可得30天会员时长，享17+会员特权！你也快来扫码领取会员时长试试吧！";

    /**
     * Must always equal the text in info, since submit copies this field rather than reading the
     * view.
     */
    private String currentStr;

    public JSShareFreindDialog(Activity context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_js_share_freind);
        // Bottom gravity, WRAP_CONTENT height and the AnimBottom window animation together make
        // the dialog a full-width sheet at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);

        info = (TextView) findViewById(R.id.info);
        info.setText(shareText1);
        currentStr = shareText1;

        refresh = (LinearLayout) findViewById(R.id.refresh);
        refresh.setOnClickListener(this);

        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);

        submit_btn_left = (TextView) findViewById(R.id.submit_btn_left);
        submit_btn_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                // Copies the text currently shown, not always shareText1, because refresh keeps
                // currentStr updated.
                cm.setText(currentStr);

                // The listener is optional; the clipboard copy has already happened whether or not
                // one is set.
                if (mListener != null) {
                    mListener.submit();
                }

                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
            case R.id.refresh:
                // Three taps bring shareText1 back: flag 1 goes to 2, 2 to 3, and 3 back to 1.
                if (flag == 1) {
                    flag = 2;
                    info.setText(shareText2);
                    currentStr=shareText2;
                } else if (flag == 2) {
                    flag = 3;
                    info.setText(shareText3);
                    currentStr=shareText3;
                } else if (flag == 3) {
                    flag = 1;
                    info.setText(shareText1);
                    currentStr=shareText1;
                }
                break;
            // Does not copy anything; it only notifies the listener and dismisses.
            case R.id.submit_btn_left:
                if (mListener != null) {
                    mListener.submitLeft();
                }
                dismiss();
                break;
        }
    }

    public interface Listener {
        public void submit();
        public void submitLeft();
    }
}
