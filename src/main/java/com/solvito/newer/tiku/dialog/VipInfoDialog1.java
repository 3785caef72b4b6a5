/*
 * Presents a full-screen upsell for the content privileges numbered 1 and 19 to 23, and opens the
 * membership screen when the button is tapped. initView picks an image and headline per type and
 * shows up to three privilege lines. onClick maps the type to a source number and passes the level
 * from VipUtils.getVipLevelByPrivilege as the tab position. No analytics events are logged. For
 * type 23 the artwork and text depend on VersionConfig.getSubjectParent().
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
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MediumBoldTextView;
import com.solvito.wantiku.R;

/**
 * Vip到期或者低于某个等级的预览
 */
public class VipInfoDialog1 extends Dialog implements View.OnClickListener {
    private Activity mContext;
    MediumBoldTextView mButtonGo;// 去看看
    private ImageView img;
    private TextView tv1;
    private int type = 0;
    /**
     * Privilege lines below the headline. Only tequan ever gets text. Cases 19 to 22 show tequan
     * and leave tequan1 and tequan2 as the layout defines them. Cases 1 and 23 hide all three.
     */
    private TextView tequan, tequan1, tequan2;


    public VipInfoDialog1(Activity context, int type) {
        super(context, R.style.dialog);
        mContext = context;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_vip_info1);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        mButtonGo = (MediumBoldTextView) findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        tv1 = (TextView) findViewById(R.id.tv1);
        tequan = (TextView) findViewById(R.id.tequan);
        tequan1 = (TextView) findViewById(R.id.tequan1);
        tequan2 = (TextView) findViewById(R.id.tequan2);
        // Used in the headlines for 19 to 22 and in the button label. Cases 1 and 23 use a fixed
        // headline instead.
        int vipLevel = VipUtils.getVipLevelByPrivilege(type);
        switch (type) {
            case 1:
                img.setImageResource(R.drawable.popup_vip_zhenti_icon);
                tv1.setText("真题视频解析，会员专享");

                tequan.setVisibility(View.GONE);
                tequan1.setVisibility(View.GONE);
                tequan2.setVisibility(View.GONE);
                break;
            case 19:
                img.setImageResource(R.drawable.popup_vip_chapter_icon);
                tv1.setText("加入" + VipUtils.getPrivilegeName(vipLevel));
                tequan.setText("章节课免费");
                tequan.setVisibility(View.VISIBLE);
                break;
            case 20:
                img.setImageResource(R.drawable.popup_vip_jiaocai_icon);
                tv1.setText("加入" + VipUtils.getPrivilegeName(vipLevel));
                tequan.setText("教材章节练习免费");
                tequan.setVisibility(View.VISIBLE);
                break;
            case 21:
                img.setImageResource(R.drawable.popup_vip_last3_icon);
                tv1.setText("加入" + VipUtils.getPrivilegeName(vipLevel));
                tequan.setText("精品3套卷免费");
                tequan.setVisibility(View.VISIBLE);
                break;
            case 22:
                img.setImageResource(R.drawable.popup_vip_gaopin_icon);
                tv1.setText("加入" + VipUtils.getPrivilegeName(vipLevel));
                tequan.setText("高频数据免费");
                tequan.setVisibility(View.VISIBLE);
                break;
            case 23:
                // Three outcomes are checked in order: 804 first, then the list of eight parent
                // ids, then the default. For example, a parent of 532 matches the list and gets
                // the second image and headline, while 804 is decided before the list is
                // consulted.
                if (VersionConfig.getSubjectParent() == 804) {
                    img.setImageResource(R.drawable.tg2_vip_head_dialog_img2);
                    tv1.setText("通关必刷1000题，会员专享");
                } else {
                    if (VersionConfig.getSubjectParent() == 8 || VersionConfig.getSubjectParent() == 532 || VersionConfig.getSubjectParent() == 58 || VersionConfig.getSubjectParent() == 435 || VersionConfig.getSubjectParent() == 443 || VersionConfig.getSubjectParent() == 795 || VersionConfig.getSubjectParent() == 515 || VersionConfig.getSubjectParent() == 649) {
                        img.setImageResource(R.drawable.tg2_vip_head_dialog_img3);
                        tv1.setText("通关必刷200题，会员专享");
                    } else {
                        img.setImageResource(R.drawable.tg2_vip_head_dialog_img);
                        tv1.setText("通关必刷500题，会员专享");
                    }
                }

                tequan.setVisibility(View.GONE);
                tequan1.setVisibility(View.GONE);
                tequan2.setVisibility(View.GONE);
                break;
        }
        // The label is set after the switch, so every type, including an unlisted one, gets it.
        mButtonGo.setText("了解" + VipUtils.getPrivilegeName(vipLevel));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_go:
                // Stays 0 for any type outside the listed cases.
                int source = 0;
                switch (type) {
                    case 1:
                        source = 54;
                        break;
                    case 19:
                        source = 58;
                        break;
                    case 20:
                        source = 55;
                        break;
                    case 21:
                        source = 56;
                        break;
                    case 22:
                        source = 57;
                        break;
                    case 23:
                        source = 65;
                        break;
                }
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                // Unlike VipInfoDialog, no type is remapped here; the tab position is the level
                // for this exact type.
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(type));
                intent.putExtra("source", source);
                mContext.startActivity(intent);
                dismiss();
                break;

            default:
                break;
        }
    }

}
