/*
 * Uses the same quota-exhausted text as WanWenVipDialog2 and adds a share button. button_go opens
 * MemberActivityNew with source 76 and a level from VipUtils. button_share hands control to the
 * caller through Listener.share. Each path passes NO2Click.isFastClick first and then dismisses.
 * An outside tap closes the dialog without navigation or callback.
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

public class WanWenVipDialog3 extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Listener mListener;

    TextView mButtonGo;
    private TextView button_share;

    private TextView content;
    private TextView content2;
    private int mTimes;
    private int mTimes2;

    /**
     * Invoked only from button_share, after the fast-click check and before dismiss.
     */
    public interface Listener {
        void share();
    }


    public WanWenVipDialog3(Context context, int times, int times2, Listener listener) {
        super(context, R.style.upgrade_dialog);

        mContext = context;
        mTimes = times;
        mTimes2 = times2;
        mListener = listener;

        // This is requested ahead of setContentView, which is required for window features to be
        // accepted.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 设置无标题
        setContentView(R.layout.dialog_vip_wanwen3);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView(){
        setCanceledOnTouchOutside(true);

        content = (TextView)findViewById(R.id.content);
        content2 = (TextView)findViewById(R.id.content2);
        // Both counts are spliced into the markup before Html.fromHtml parses it; times 3 gives
        // 您3次免费问答已用尽.
        content.setText(Html.fromHtml("您"+mTimes+"次免费问答已用尽"));
        content2.setText(Html.fromHtml("<font color='#FF5757'>升级超级会员</font> 每日<font color='#FF5757'>"+mTimes2+"</font>次提问"));

        mButtonGo = (TextView)findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
        button_share = (TextView)findViewById(R.id.button_share);
        button_share.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                if (!NO2Click.isFastClick()) {
                    // 去开通
                    Intent intent76 = new Intent(mContext, MemberActivityNew.class);
                    intent76.putExtra("source", 76);
                    // currentPosition is evaluated at each tap from privilege 44, with the same
                    // source 76 as the go button of WanWenVipDialog2.
                    intent76.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(44));
                    mContext.startActivity(intent76);

                    dismiss();
                }
                break;

            case R.id.button_share:
                if (!NO2Click.isFastClick()) {
                    // A null listener is tolerated, and the share tap then only closes the dialog.
                    if (mListener != null) {
                        mListener.share();
                    }

                    dismiss();
                }
                break;


        }
    }


}
