/*
 * Shows a VIP-zone prompt from view_vip_zone_dialog. Its button opens MemberActivityNew with fixed
 * extras and then closes the dialog. Only the one-argument constructor inflates the layout and
 * wires the button, so a dialog built with the theme constructor has neither.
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

public class VipZoneDialog extends Dialog implements View.OnClickListener{

    private Context mContext;


    Button mButtonGo;
    private int VipReportType = 53;

    public VipZoneDialog(Context context) {
        super(context, R.style.gAlertDialogTheme);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_vip_zone_dialog, null);
        setContentView(view);
        initView(view);
    }

    public VipZoneDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setVipReportType(int vipReportType) {
        VipReportType = vipReportType;
    }

    private void initView(View view) {
        // Tapping outside closes the dialog without opening the member screen.
        setCanceledOnTouchOutside(true);
        mButtonGo = (Button) view.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // The extras are the fixed source 17 and the level index that
                // VipUtils.getVipLevelByPrivilege returns for privilege 10.
                intent.putExtra("source", 17);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(10));
                mContext.startActivity(intent);
                // Dismissed right after startActivity so the prompt does not stay on top of the
                // calling screen.
                VipZoneDialog.this.dismiss();
                break;
            default:
                break;
        }

    }
}
