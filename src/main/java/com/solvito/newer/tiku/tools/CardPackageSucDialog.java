/*
 * Shows, on construction, a full-screen dialog reporting how many membership days were added.
 * Outside touches and the back key are ignored, so only the button closes it.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * @see 充值成功对话框
 */
public class CardPackageSucDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView info;
    private TextView button;

    public CardPackageSucDialog(Context context, int point) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_card_package_suc);
        setCanceledOnTouchOutside(false);
        initView(point);
        show();
    }

    private void initView(int day) {
        info = (TextView) findViewById(R.id.info);
        // The constructor's point argument arrives here as day and is shown as the number of days
        // added; for example, 30 gives text ending in "30天".
        info.setText("现有会员有限期已增加" + day + "天");
        button = (TextView) findViewById(R.id.button);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button:
           dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The empty override swallows the back key so the dialog cannot be cancelled that way.
     */
    @Override
    public void onBackPressed() {}
}
