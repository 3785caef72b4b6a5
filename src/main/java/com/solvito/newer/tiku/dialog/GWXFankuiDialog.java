/*
 * Feedback dialog from dialog_gwx_fankui that writes a sentence into its info view from a topic
 * name, an answered count and a ratio r. The type value picks one of two fixed message variants.
 * The ratio appears as a whole percentage, and both numbers sit inside colored spans. submit_btn
 * or an outside tap dismisses, with no callback.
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

public class GWXFankuiDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private int type;
    private String name;
    private int anwser;
    /**
     * Treated as a fraction: initView multiplies it by 100 for display.
     */
    private double r;

    private TextView submit_btn;
    private TextView info;

    public GWXFankuiDialog(Context context, int type, String name, int anwser, double r) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        this.type = type;
        this.name = name;
        this.anwser = anwser;
        this.r = r;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_gwx_fankui);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        info = (TextView) findViewById(R.id.info);

        submit_btn.setOnClickListener(this);

        // intValue truncates toward zero, so an r of 0.756 gives 75.6 and shows 75%, not 76%.
        Double percent = r * 100;
        // Any type other than 1 or 2 leaves info with whatever text the layout defines.
        if (type == 1) {
            info.setText(Html.fromHtml("本次你在" + name + "考点下刷题<font color='#FF7E00'>"+anwser+"</font>道，正确率<font color='#FF7E00'>"+percent.intValue()+"%</font>，恭喜您进步了~"));
        } else if (type == 2) {
            info.setText(Html.fromHtml("本次你在" + name + "考点下刷题<font color='#FF7E00'>"+anwser+"</font>道，正确率<font color='#FF7E00'>"+percent.intValue()+"%</font>，越来越不理想了，加油~"));
        }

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
