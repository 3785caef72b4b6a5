/*
 * Shows a loading dialog inflated from dialog_wx_loading with the gAlertDialogTheme style. It
 * holds no state and handles no clicks, so callers show and dismiss it themselves.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solvito.wantiku.R;

public class WxLoadingDialog extends Dialog {

    private Context mContext;

    public WxLoadingDialog(Context context) {
        super(context, R.style.gAlertDialogTheme);
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_wx_loading, null);
        setContentView(view);
    }

    public WxLoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
