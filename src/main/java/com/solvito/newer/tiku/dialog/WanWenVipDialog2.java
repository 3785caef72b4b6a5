/*
 * Shows that the free questions are used up and advertises the member daily allowance; both counts
 * come from the constructor and are rendered as HTML. The only button, once it passes
 * NO2Click.isFastClick, opens MemberActivityNew with source 76 and a VIP level from VipUtils, then
 * dismisses. An outside tap just closes the dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

public class WanWenVipDialog2 extends Dialog implements View.OnClickListener{

    private Context mContext;

    TextView mButtonGo;

    private TextView content;
    private TextView content2;
    /**
     * mTimes is the used-up free count shown in content; mTimes2 is the member daily count shown
     * in content2.
     */
    private int mTimes;
    private int mTimes2;

    public WanWenVipDialog2(Context context, int times, int times2) {
        super(context, R.style.upgrade_dialog);

        mContext = context;
        mTimes = times;
        mTimes2 = times2;

        // This has to precede setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 设置无标题
        setContentView(R.layout.dialog_vip_wanwen2);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView(){
        setCanceledOnTouchOutside(true);

        content = (TextView)findViewById(R.id.content);
        content2 = (TextView)findViewById(R.id.content2);
        content.setText(Html.fromHtml("您"+mTimes+"次免费问答已用尽"));
        // For times2 20 the line reads 升级超级会员 每日20次提问, with the phrase and the number each in its
        // own font color span.
        content2.setText(Html.fromHtml("<font color='#FF5757'>升级超级会员</font> 每日<font color='#FF5757'>"+mTimes2+"</font>次提问"));

        mButtonGo = (TextView)findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                // A tap rejected by isFastClick neither navigates nor dismisses.
                if (!NO2Click.isFastClick()) {
                    // 去开通
                    Intent intent76 = new Intent(mContext, MemberActivityNew.class);
                    intent76.putExtra("source", 76);
                    // Privilege 44 selects the level handed to the member screen as
                    // currentPosition, evaluated at each tap.
                    intent76.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(44));
                    mContext.startActivity(intent76);

                    dismiss();
                }
                break;


        }
    }


}
