/*
 * Shows an informational full-screen notice that closes on the btn_know button or an outside tap.
 * Unlike the sibling dialogs, the constructor only builds the view, so the caller must call
 * show().
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;

public class TicketToastDialog extends Dialog implements OnClickListener{
    private Context mContext;

    /**
     * Builds the dialog but doesn't display it; showing is left to the caller.
     */
    public TicketToastDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext=context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.ticket_toast_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private RelativeLayout btn_know;
    private void initView() {
        // The only interactive view. Its click, an outside tap or the back key are the ways to
        // close the notice.
        btn_know=(RelativeLayout)findViewById(R.id.btn_know);
        btn_know.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_know:
                dismiss();
                break;
            default:
                break;
        }
    }
}
