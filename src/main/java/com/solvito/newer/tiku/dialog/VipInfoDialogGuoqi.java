/*
 * Shows a full-screen renewal prompt whose button always carries the same renew label and opens
 * the membership screen. Only type 8 gets its own image, an exposure event when built and a click
 * event with source 14. Any other type keeps the layout's image, logs nothing and sends source 0.
 * The tab position always comes from VipUtils.getVipLevelByPrivilege for the given type.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MediumBoldTextView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Vip到期或者低于某个等级的预览
 */
public class VipInfoDialogGuoqi extends Dialog implements View.OnClickListener {
    private Activity mContext;
    MediumBoldTextView mButtonGo;// 去看看
    private ImageView img;
    private TextView tv1;
    private int type = 0;

    public VipInfoDialogGuoqi(Activity context, int type) {
        super(context, R.style.dialog);
        mContext = context;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_vip_info_guoqi);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        mButtonGo = (MediumBoldTextView) findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        tv1 = (TextView) findViewById(R.id.tv1);

        VipUtils.getVipLevelByPrivilege(type);
        switch (type) {
            case 8:
                img.setImageResource(R.drawable.vip_popup_dialog_daka_guoqi);
                MobclickAgent.onEvent(mContext, "huiyuan_mine_daka_tankuang_exposure");
                break;

        }
        // The label is a constant here, not built from a VIP level as in the sibling dialogs.
        mButtonGo.setText("立即续费");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                // Stays 0 unless the type is 8.
                int source = 0;
                switch (type) {
                    case 8:
                        source = 14;
                        MobclickAgent.onEvent(mContext, "huiyuan_mine_daka_tankuang_click");
                        break;
                }
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(type));
                intent.putExtra("source", source);
                // The membership screen is started before the dialog dismisses itself, and the
                // host activity stays open.
                mContext.startActivity(intent);
                dismiss();
                break;

            default:
                break;
        }
    }

}
