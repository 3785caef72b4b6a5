/*
 * Bottom-anchored share sheet with three rows. The weixin and pengyouquan rows call the matching
 * Listener method when a listener is set, then dismiss. The cancel row and outside touches only
 * dismiss. The window is pinned to the bottom edge, animated with the AnimBottom style and
 * stretched to full width.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.solvito.wantiku.R;

/**
 * 说明 跟班过渡页 分享弹框
 * <p>
 */
public class GWTShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout cancel;
    private RelativeLayout pengyouquan;
    private RelativeLayout weixin;

    private Listener mListener;

    public GWTShareDialog(Context context, Listener listener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwt_share);
        // Gravity and animation are set on the window after setContentView and before the dialog
        // is shown, so its first appearance already uses them.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        initView();
    }

    private void initView() {
        weixin = (RelativeLayout) findViewById(R.id.weixin);
        pengyouquan = (RelativeLayout) findViewById(R.id.pengyouquan);
        cancel = (RelativeLayout) findViewById(R.id.cancel);
        weixin.setOnClickListener(this);
        pengyouquan.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.weixin:
                // The callback runs before dismiss, so the listener can start the share while the
                // sheet is still on screen.
                if (mListener != null) {
                    mListener.weixin();
                }
                dismiss();
                break;
            case R.id.pengyouquan:
                if (mListener != null) {
                    mListener.pengyouquan();
                }
                dismiss();
                break;
            case R.id.cancel:
                // Cancel gives no callback, so the caller sees the same result as an outside
                // touch.
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface Listener {
        void weixin();

        void pengyouquan();
    }
}
