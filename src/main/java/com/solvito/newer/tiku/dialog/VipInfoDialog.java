/*
 * Presents a full-screen upsell for one VIP privilege, chosen by the type code given at
 * construction, and sends the user to the membership screen when the button is tapped. initView
 * maps the type to an image, a headline and an exposure event. onClick maps the same type to a
 * numeric source and a click event. Both look up the required VIP level through
 * VipUtils.getVipLevelByPrivilege. An unlisted type keeps the layout's default image and text,
 * logs nothing and sends source 0.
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
public class VipInfoDialog extends Dialog implements View.OnClickListener {
    private Activity mContext;
    MediumBoldTextView mButtonGo;// 去看看
    private ImageView img;
    private TextView tv1;
    /**
     * Privilege code that stays fixed after construction. initView and onClick both switch on it,
     * so any new type needs a case in both places.
     */
    private int type = 0;

    public VipInfoDialog(Activity context, int type) {
        super(context, R.style.dialog);
        mContext = context;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_vip_info);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        mButtonGo = (MediumBoldTextView) findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        tv1 = (TextView) findViewById(R.id.tv1);

        // Computed once and reused for the headline and the button label, so both name the same
        // tier.
        int vipLevel = VipUtils.getVipLevelByPrivilege(type);
        switch (type) {
            case 2:
                img.setImageResource(R.drawable.vip_popup_dialog_zhibo);
                tv1.setText("直播回放，" + VipUtils.getPrivilegeName(vipLevel) + "专享");
                MobclickAgent.onEvent(mContext, "huiyuan_mine_huifang_tankuang_exposure");
                break;

            case 7:
                img.setImageResource(R.drawable.vip_popup_dialog_mokao);
                tv1.setText("模考补考，" + VipUtils.getPrivilegeName(vipLevel) + "专享");
                MobclickAgent.onEvent(mContext, "huiyuan_mine_bukao_tankuang_exposure");
                break;
            // 8 and 8822 share the same image, text and exposure event; they differ only in the
            // source and level chosen in onClick.
            case 8:
            case 8822:
                img.setImageResource(R.drawable.vip_popup_dialog_daka);
                tv1.setText("精品打卡，" + VipUtils.getPrivilegeName(vipLevel) + "专享");
                MobclickAgent.onEvent(mContext, "huiyuan_mine_daka_tankuang_exposure");
                break;

            // Types 11 and 10 set an image and text but log no exposure event, and they log no
            // click event either.
            case 11:
                img.setImageResource(R.drawable.vip_popup_dialog_zhoubao);
                tv1.setText("会员周报，" + VipUtils.getPrivilegeName(vipLevel) + "专享");
                break;

            case 10:
                img.setImageResource(R.drawable.vip_popup_dialog_mingshi);
                tv1.setText("享名师系列课，" + VipUtils.getPrivilegeName(vipLevel) + "专享");
                break;

            case 12:
                img.setImageResource(R.drawable.vip_popup_dialog_ziliao);
                tv1.setText("精选资料，" + VipUtils.getPrivilegeName(vipLevel) + "专享");
                MobclickAgent.onEvent(mContext, "huiyuan_mine_ziliao_tankuang_exposure");
                break;

            case 17:
                img.setImageResource(R.drawable.dialog_vip_zhuanshu_dayi_title_icon);
                tv1.setText("万答，" + VipUtils.getPrivilegeName(vipLevel) + "专享");
                MobclickAgent.onEvent(mContext, "huiyuan_mine_dayi_tankuang_exposure");
                break;
        }
        // Set after the switch, so the button label is filled in even for an unlisted type.
        mButtonGo.setText("了解" + VipUtils.getPrivilegeName(vipLevel));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                // Stays 0 when the type matches no case below.
                int source = 0;
                switch (type) {
                    case 2:
                        MobclickAgent.onEvent(mContext, "huiyuan_mine_huifang_tankuang_click");
                        source = 33;
                        break;
                    case 7:
                        source = 32;
                        MobclickAgent.onEvent(mContext, "huiyuan_mine_bukao_tankuang_click");
                        break;
                    case 8:
                        source = 31;
                        MobclickAgent.onEvent(mContext, "huiyuan_mine_daka_tankuang_click");
                        break;
                    // 8822 reports its own source, 14, but logs the same click event as type 8.
                    case 8822:
                        source = 14;
                        MobclickAgent.onEvent(mContext, "huiyuan_mine_daka_tankuang_click");
                        break;

                    case 11:
                        source = 42;
                        break;

                    case 10:
                        source = 17;
                        break;

                    case 12:
                        source = 30;
                        MobclickAgent.onEvent(mContext, "huiyuan_mine_ziliao_tankuang_click");
                        break;

                    case 17:
                        source = 44;
                        MobclickAgent.onEvent(mContext, "huiyuan_mine_dayi_tankuang_click");
                        break;
                }
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // For 8822, the tab position sent to the membership screen is looked up with
                // privilege 8; every other type is looked up as itself.
                if (type == 8822) {
                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(8));
                } else {
                    intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(type));
                }
                intent.putExtra("source", source);
                // The membership screen is started before the dialog dismisses itself, and the
                // host activity stays open underneath.
                mContext.startActivity(intent);
                dismiss();
                break;

            default:
                break;
        }
    }

}
