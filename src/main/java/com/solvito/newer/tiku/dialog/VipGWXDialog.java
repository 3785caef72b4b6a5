/*
 * Offers a membership upsell. The constructor inflates dialog_vip_gwx and hooks button_go. A tap
 * on it opens MemberActivityNew with a source code and a VIP level looked up from VipUtils, then
 * dismisses. Tapping outside closes the dialog without navigating.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class VipGWXDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    TextView mButtonGo;

    public VipGWXDialog(Context context) {
        super(context, R.style.gAlertDialogTheme);

        mContext = context;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_vip_gwx, null);
        setContentView(convertView);

        initView(convertView);
    }

    /**
     * This constructor only passes the style to Dialog; no layout is inflated and no click
     * listener is attached.
     */
    public VipGWXDialog(Context context, int defStyle) {
        super(context, defStyle);
    }

    private void initView(View view){
        setCanceledOnTouchOutside(true);
        mButtonGo = (TextView)view.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go: // 去页面

                // Both extras are read by MemberActivityNew; currentPosition comes from
                // getVipLevelByPrivilege(42), evaluated at the moment of the tap.
                Intent intent69 = new Intent(mContext, MemberActivityNew.class);
                intent69.putExtra("source", 69);
                intent69.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(42));
                mContext.startActivity(intent69);

                // The dialog is dismissed after startActivity, so it closes as the member screen
                // opens.
                dismiss();
                break;


        }
    }


}
