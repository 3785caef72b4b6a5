/*
 * Shows a full-screen dialog as soon as it is constructed, with a single button that opens
 * MemberActivityNew and then closes the dialog. The dialog can also be closed with an outside tap.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class VipPlayBackDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    private TextView button;

    public VipPlayBackDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_vip_playback);
        setCanceledOnTouchOutside(true);

        initView();
        // Building the dialog also displays it, so callers only construct it.
        show();
    }

    private void initView(){

        button = (TextView)findViewById(R.id.button);

        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button:
            {
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // Source 4 and a position equal to the VIP level that VipUtils gives for privilege
                // 2 are passed for MemberActivityNew to read.
                intent.putExtra("source", 4);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(2));
                mContext.startActivity(intent);
                // Dismissed after starting the activity so the dialog is gone when the user
                // returns.
                dismiss();
            }
            break;
            default:
                break;
        }
    }
}
