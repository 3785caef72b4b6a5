/*
 * Shows a blocking prompt: touching outside and the back key are both disabled, so button_go is
 * the only way out. That button dismisses the dialog and then calls the caller's Listener.submit.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class VipZJKChaoJiDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Listener mListener;

    TextView mButtonGo;

    public interface Listener {
        void submit();
    }

    public VipZJKChaoJiDialog(Context context,  Listener listener) {
        super(context, R.style.gAlertDialogTheme);

        mContext = context;
        mListener = listener;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_vip_zjk_chaoji, null);
        setContentView(convertView);

        initView(convertView);
    }

    public VipZJKChaoJiDialog(Context context, int defStyle) {
        super(context, defStyle);
    }

    private void initView(View view){
        // Together with the empty onBackPressed, this leaves button_go as the sole path that
        // dismisses the dialog.
        setCanceledOnTouchOutside(false);
        mButtonGo = (TextView)view.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }

    /**
     * Skipping the super call keeps the back key from cancelling the dialog.
     */
    @Override
    public void onBackPressed() {
        // 点击返回键，不关闭
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go: // 去页面
                // Here dismiss is requested before the callback, so submit runs with the dialog
                // already closing; a null listener just closes it.
                dismiss();

                if (mListener != null) {
                    mListener.submit();
                }

                break;
        }
    }


}
