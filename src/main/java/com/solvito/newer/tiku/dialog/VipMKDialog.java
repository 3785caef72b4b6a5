/*
 * Shows a prompt dialog built from the dialog_vip_mokao layout. Its single button opens
 * MemberActivityNew and then closes the dialog. Only the one-argument constructor inflates the
 * layout and wires the button through initView, so click handling exists only for dialogs built
 * that way.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class VipMKDialog extends Dialog implements View.OnClickListener {

    /**
     * The context used to build the Intent and start the activity in onClick; only the
     * one-argument constructor sets it.
     */
    private Context mContext;


    Button mButtonGo;

    public VipMKDialog(Context context) {
        super(context, R.style.gAlertDialogTheme);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_vip_mokao, null);
        setContentView(view);
        initView(view);
    }

    public VipMKDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initView(View view) {
        // Tapping outside the dialog closes it without opening the member screen.
        setCanceledOnTouchOutside(true);
        mButtonGo = (Button) view.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // The extras are the fixed source code 13 and the level index that
                // VipUtils.getVipLevelByPrivilege returns for privilege 7.
                intent.putExtra("source", 13);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(7));
                mContext.startActivity(intent);
                // Dismissed right after startActivity so the dialog does not stay on top of the
                // calling screen.
                VipMKDialog.this.dismiss();
                break;
            default:
                break;
        }

    }
}
