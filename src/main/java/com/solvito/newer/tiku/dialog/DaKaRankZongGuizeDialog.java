/*
 * Shows the dialog_daka_guize_rank_zong layout at full width and wrapped height. With an empty
 * initView and onClick it handles no clicks, and it closes only on an outside touch or the back
 * key.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.solvito.wantiku.R;

public class DaKaRankZongGuizeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;


    public DaKaRankZongGuizeDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_daka_guize_rank_zong);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        initView();

    }


    private void initView() {
    }


    @Override
    public void onClick(View v) {
    }
}
