/*
 * A modal dialog that shows five counts passed in by the caller and a join button whose label
 * depends on a flag and a price, and reports the user's choice through a Listener. All values are
 * fixed when the dialog is built, because the constructor fills the views right away. The close
 * button and the back key both end in Listener.back(), and the submit button ends in
 * Listener.submit(). Touching outside does not cancel it, so only those three routes react.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;

import java.text.DecimalFormat;

public class GwtBackDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private TextView tv1, tv2, tv3, tv4, tv5, submit_btn;
    private ImageView close;
    private int UseFullPeopleNum, ImportNum, TapNum, LeaveNum, NiceNum;
    private boolean IsAddTeacherWechat = false;
    private Listener mListener;
    private double pri;

    /**
     * The window feature is requested before setContentView, and initView runs after it, because
     * findViewById needs the inflated layout.
     */
    public GwtBackDialog(Context context, int UseFullPeopleNum, int ImportNum, int TapNum, int LeaveNum, int NiceNum, double pri, boolean isAddTeacherWechat, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        this.UseFullPeopleNum = UseFullPeopleNum;
        this.ImportNum = ImportNum;
        this.TapNum = TapNum;
        this.LeaveNum = LeaveNum;
        this.NiceNum = NiceNum;
        this.IsAddTeacherWechat = isAddTeacherWechat;
        this.pri = pri;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_back);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        close = findViewById(R.id.close);
        submit_btn = findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        // Concatenating with "" passes a String, since setText(int) would treat the count as a
        // string resource id.
        tv1.setText("" + UseFullPeopleNum);
        tv2.setText("（" + ImportNum + "个）");
        tv3.setText("（" + TapNum + "个）");
        tv4.setText("（" + LeaveNum + "个）");
        tv5.setText("（" + NiceNum + "个）");
        // The flag wins over the price. Otherwise a price of 12 is formatted as "12.0元加入", and a
        // price of 0 or below gives the free-join label.
        if (IsAddTeacherWechat) {
            submit_btn.setText("免费领取");
        } else {
            if (pri > 0) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0");//保留1位小数,不足时以0补足.
                submit_btn.setText(decimalFormat.format(pri) + "元加入");
            } else {
                submit_btn.setText("免费加入");
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mListener != null) {
            mListener.back();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // Close dismisses before notifying, while submit notifies before dismissing; the
                // listener sees the dialog in a different state in each case.
                this.dismiss();
                if (mListener != null) {
                    mListener.back();
                }
                break;
            case R.id.submit_btn:
                if (mListener != null) {
                    mListener.submit();
                }
                this.dismiss();
                break;
        }
    }

    public interface Listener {
        void submit();

        void back();
    }

}
