/*
 * Shows a sign-in success popup built from three counts passed to the constructor. The constructor
 * stores the counts, sets up a title-less, full-width window and calls initView, which writes them
 * into info1 to info3 and wires submit_btn. Tapping submit_btn or tapping outside only closes the
 * dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class RenWuSignSucDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private TextView submit_btn;


    /**
     * The day count is shown as-is in info1, while the two point fields are shown with a leading
     * plus sign.
     */
    private int SignDays;
    private int TodayPoints;
    private int TomorrowPoints;

    private TextView info1;
    private TextView info2;
    private TextView info3;
    public RenWuSignSucDialog(Context context , int mSignDays, int mTodayPoints, int mTomorrowPoints) {
        super(context, R.style.upgrade_dialog);

        mContext = context;

        SignDays = mSignDays;
        TodayPoints = mTodayPoints;
        TomorrowPoints = mTomorrowPoints;

        // The feature has to be requested before setContentView adds content, otherwise the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 设置无标题
        setContentView(R.layout.dialog_renwu_sign_suc);
        setCanceledOnTouchOutside(true);
        // This runs after setContentView so the window spans the screen width while its height
        // follows the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView(){
        info1 = (TextView)findViewById(R.id.info1);
        info2 = (TextView)findViewById(R.id.info2);
        info3 = (TextView)findViewById(R.id.info3);

        // Concatenating with a string makes setText receive text instead of treating the int as a
        // resource id; TodayPoints 5 shows as "+5".
        info1.setText(""+SignDays);
        info2.setText("+"+TodayPoints);
        info3.setText("+"+TomorrowPoints);


        submit_btn = (TextView)findViewById(R.id.submit_btn);

        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                dismiss();
                break;
        }
    }
}
