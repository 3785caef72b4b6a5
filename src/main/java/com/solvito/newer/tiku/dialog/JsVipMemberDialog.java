/*
 * Shows a dialog that sends the user to MemberActivityNew. The submit button starts that activity
 * and then closes the dialog, the close icon only closes it, and a touch outside also cancels it.
 * Construction inflates the layout and wires both buttons, so nothing else needs calling before
 * show.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class JsVipMemberDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ImageView close;
    private TextView submit_btn;

    public JsVipMemberDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_js_vip_member_dialog);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        close.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // currentPosition is the VIP level that VipUtils maps privilege 19 to, so the
                // member screen opens on that level; source is fixed at 0 for this entry.
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
                intent.putExtra("source", 0);
                mContext.startActivity(intent);
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

}
