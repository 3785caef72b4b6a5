/*
 * Shows a dialog with a single button that opens the membership screen at the level returned for
 * privilege 2. It logs an exposure event when built and a click event when tapped. The source
 * extra defaults to 4 and can be changed with setVipReportType.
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
import com.umeng.analytics.MobclickAgent;

public class VipInviteDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Sent as the source extra. It is read only inside onClick, so setVipReportType still takes
     * effect after the dialog is shown, as long as it is called before the tap.
     */
    private int VipReportType = 4;
    Button mButtonGo;

    public VipInviteDialog(Context context) {
        super(context, R.style.gAlertDialogTheme);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_vip_invite, null);
        setContentView(layout);
        // initView runs on the inflated layout before the exposure event is logged, so the button
        // is wired by the time the dialog can be shown.
        initView(layout);
        MobclickAgent.onEvent(mContext, "huiyuan_huifang_tankuang_exposure");
    }

    public VipInviteDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setVipReportType(int vipReportType) {
        VipReportType = vipReportType;
    }

    private void initView(View layout) {
        setCanceledOnTouchOutside(true);
        mButtonGo = (Button) layout.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("source", VipReportType);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(2));
                mContext.startActivity(intent);
                dismiss();
                // The click event is logged after dismiss. mContext is the stored context, so
                // dismissing the dialog does not affect this call.
                MobclickAgent.onEvent(mContext, "huiyuan_huifang_tankuang_click");
                break;

            default:
                break;
        }
    }

}
