/*
 * Builds a fixed-content dialog from the dialog_zzc_info2 layout and shows it from the
 * constructor, so making one is enough to display it.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.solvito.wantiku.R;

/**
 * The explanation behind the "?" button of ZZCReportActivity: how the weekly-test (周周测) report
 * figures are counted. Shows itself; the button closes it.
 */
public class ZZCInfoDialog2 extends Dialog {

    public ZZCInfoDialog2(Activity context) {
        super(context, R.style.dialog);
        // The no-title feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_zzc_info2);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
