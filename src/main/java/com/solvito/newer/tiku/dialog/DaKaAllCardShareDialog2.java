/*
 * Information dialog whose close icon and submit button both just dismiss it; a touch outside
 * closes it too. The constructor inflates dialog_daka_all_daka_share2 and sends both clicks to
 * onClick. No listener exists, so the caller learns nothing of the result.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class DaKaAllCardShareDialog2 extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private ImageView close;

    public DaKaAllCardShareDialog2(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_daka_all_daka_share2);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        initView();

    }


    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);

        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // submit_btn does exactly what close does, and no result reaches the caller.
                DaKaAllCardShareDialog2.this.dismiss();
                break;

            case R.id.close:
                DaKaAllCardShareDialog2.this.dismiss();
                break;
        }

    }
}
