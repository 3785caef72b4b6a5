/*
 * Notice dialog that builds its third rule line from the agent name and kickback rate given to the
 * constructor. It closes on its button or an outside touch.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class FXYaoQingXuZhiDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView submit_btn;
    private TextView info;
    private String mAgentName;
    private String mKickbackRate;

    public FXYaoQingXuZhiDialog(Context context, String AgentName, String KickbackRate) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        // Both values are saved before initView, which reads them once to build the text.
        this.mKickbackRate = KickbackRate;
        this.mAgentName = AgentName;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fx_yaoqing_xuzhi);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .WRAP_CONTENT);
        initView();
    }

    private void initView() {
        info = (TextView) findViewById(R.id.info);
        // Plain concatenation: an agent name of Silver and a rate of 10% give a line naming Silver
        // as the level dropped to and 10% as the fixed commission. A null argument would appear as
        // the text null.
        String text = "3、若一个月内未邀请好友，将降级到" + mAgentName + "，佣金固定为" + mKickbackRate + "，邀请一人即可原有等级 ";
        info.setText(text);
        submit_btn = (TextView) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
