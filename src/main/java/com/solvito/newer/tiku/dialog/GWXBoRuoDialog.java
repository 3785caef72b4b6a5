/*
 * Information dialog from dialog_gwx_boruo that fills its info view with fixed HTML text. It
 * closes when submit_btn or the area outside is tapped, and reports nothing back to the caller.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.wantiku.R;

public class GWXBoRuoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView submit_btn;
    private TextView info;

    /**
     * Needs only a Context, because the text shown is fixed.
     */
    public GWXBoRuoDialog(Context context) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_boruo);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        info = (TextView) findViewById(R.id.info);

        submit_btn.setOnClickListener(this);

        // Html.fromHtml turns the font tag into a colored span, highlighting the middle clause;
        // the >= and % characters are plain text, not markup.
        info.setText(Html.fromHtml("考点下<font color='#FF7E00'>刷题>=2道，做题正确率小于等于50%</font>，即为薄弱考点。"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                dismiss();
                break;
        }
    }
}
