/*
 * Shows a membership prompt with two exits. The close icon just dismisses. button_go calls the
 * caller's Listener.submit and then dismisses, leaving the follow-up action to the caller. Tapping
 * outside also closes the dialog without calling the listener.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class VipJieTiDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Listener mListener;

    private ImageView close;
    TextView mButtonGo;

    /**
     * Called only on the button_go path; the close icon and outside taps never reach it.
     */
    public interface Listener {
        void submit();
    }

    public VipJieTiDialog(Context context,  Listener listener) {
        super(context, R.style.gAlertDialogTheme);

        mContext = context;
        mListener = listener;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_vip_jieti, null);
        setContentView(convertView);

        initView(convertView);
    }

    /**
     * This constructor only passes the style to Dialog; no layout or views are set up and
     * mListener stays null.
     */
    public VipJieTiDialog(Context context, int defStyle) {
        super(context, defStyle);
    }

    private void initView(View view){
        setCanceledOnTouchOutside(true);

        close = (ImageView)view.findViewById(R.id.close);
        close.setOnClickListener(this);
        mButtonGo = (TextView)view.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.button_go: // 去页面

                // A null listener is allowed, in which case the tap simply closes the dialog.
                if (mListener != null) {
                    mListener.submit();
                }

                dismiss();
                break;
        }
    }


}
