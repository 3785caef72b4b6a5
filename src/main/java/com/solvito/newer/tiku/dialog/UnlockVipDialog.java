/*
 * Shows a full-screen prompt to unlock VIP. Its one button opens the member page on the level that
 * holds privilege 4, tagged with source 11, then closes. The description constructor delegates all
 * setup to the context constructor and stores the text afterwards.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class UnlockVipDialog extends Dialog {

    private Context mContext;
    private String mVipDesc;
    private View mTextUnlock;

    public UnlockVipDialog(Context context, String vipDesc) {
        // All view setup happens in the delegated constructor, so mVipDesc is still null while
        // initView runs.
        this(context);
        mVipDesc = vipDesc;
    }

    public UnlockVipDialog(@NonNull Context context) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window w = getWindow();
        // Both dimensions match the parent, so the dialog window covers the screen.
        w.setLayout(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_vip_unlock_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mTextUnlock = findViewById(R.id.btn_unlock_now);
        mTextUnlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("source", 11);
                // Picks the membership level the member page opens on, by privilege 4.
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(4));
                mContext.startActivity(intent);
                dismiss();
            }
        });
    }
}
