/*
 * Shows a blocking membership prompt with two exits; it cannot be cancelled by an outside touch or
 * the back key. The close icon notifies the caller through Listener.close and then dismisses.
 * button_go opens MemberActivityNew with a source code and a VIP level from VipUtils, then
 * dismisses without notifying the listener.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class VipZiliaoDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Listener mListener;

    private ImageView close;
    TextView mButtonGo;

    /**
     * Called only from the close icon; the button_go path never calls it.
     */
    public interface Listener {
        void close();
    }

    public VipZiliaoDialog(Context context,  Listener listener) {
        super(context, R.style.gAlertDialogTheme);

        mContext = context;
        mListener = listener;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_vip_ziliao, null);
        setContentView(convertView);

        initView(convertView);
    }

    /**
     * This constructor only passes the style to Dialog; no views are inflated or wired.
     */
    public VipZiliaoDialog(Context context, int defStyle) {
        super(context, defStyle);
    }

    private void initView(View view){
        // With onBackPressed overridden to do nothing, the close icon and button_go are the only
        // ways to dismiss the dialog.
        setCanceledOnTouchOutside(false);
        close = (ImageView)view.findViewById(R.id.close);
        close.setOnClickListener(this);
        mButtonGo = (TextView)view.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // 点击返回键，不关闭
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.close:
                // The caller hears about the close before the dialog is dismissed; with a null
                // listener the tap just dismisses.
                if (mListener != null) {
                    mListener.close();
                }

                dismiss();

                break;

            case R.id.button_go: // 去页面

                // This uses the same source extra as VipGWXDialog, but currentPosition is looked
                // up with privilege 28 instead of 42.
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("source", 69);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(28));
                mContext.startActivity(intent);

                dismiss();
                break;
        }
    }


}
