/*
 * Tells a member that the day's question quota is used up. The count comes from the constructor
 * and is inserted into HTML text. button_go or an outside tap only closes the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvito.wantiku.R;

public class WanWenVipDialog extends Dialog implements View.OnClickListener{

    private Context mContext;

    TextView mButtonGo;

    private TextView content;
    private int mTimes;

    public WanWenVipDialog(Context context, int times) {
        super(context, R.style.gAlertDialogTheme);

        mContext = context;
        mTimes = times;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_vip_wanwen, null);
        setContentView(convertView);

        initView(convertView);
    }

    private void initView(View view){
        setCanceledOnTouchOutside(true);

        content = (TextView)view.findViewById(R.id.content);
        // mTimes is spliced into the markup before Html.fromHtml parses it; for example, times 10
        // renders 您今日10次提问已经用尽 inside the colored font span.
        content.setText(Html.fromHtml("尊敬的超级会员用户，<font color='#FF5757'>您今日"+mTimes+"次提问已经用尽</font>，明日再来吧～"));

        mButtonGo = (TextView)view.findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no navigation on this path; the button only dismisses the dialog.
            case R.id.button_go: // 明天再来吧
                dismiss();
                break;

        }
    }


}
