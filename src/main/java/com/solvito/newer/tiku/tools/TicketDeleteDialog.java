/*
 * Confirms a deletion with two buttons. Cancel only dismisses. Submit dismisses and then calls
 * Listener.submit so the caller does the deletion. The constructor shows the dialog immediately,
 * and outside taps don't close it, so one of the two buttons must be pressed.
 */
package com.solvito.newer.tiku.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class TicketDeleteDialog extends Dialog  implements OnClickListener{
    private Context mContext;
    /**
     * Invoked on submit without a null check, so callers must pass a non-null listener.
     */
    Listener listener;
    public TicketDeleteDialog(Context context,Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext=context;
        this.listener=listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_ticket_delete);
        setCanceledOnTouchOutside(false);
        initView();
        show();
    }

    private TextView cacel;
    private TextView submit;
    private void initView() {
        cacel=(TextView)findViewById(R.id.cacel);
        cacel.setOnClickListener(this);
        submit=(TextView)findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Dismissing first ensures the dialog is closed before the callback's work starts,
                // even if that work opens another screen.
                dismiss();
                listener.submit();
                break;
            case R.id.cacel:
                dismiss();
                break;
            default:
                break;
        }
    }
    public interface Listener{
        void submit();
    }
}
