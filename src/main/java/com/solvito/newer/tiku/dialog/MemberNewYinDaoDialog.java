/*
 * Shows a membership prompt for one privilege, chosen by the type code passed in, and sends the
 * user to the membership screen. The constructor builds the window and calls initView. initView
 * sets the privilege text, logs an exposure event for most types, and picks upgrade or join
 * wording from the user's VIP state in ExamApplication.VipPrivilege. onClick maps the same type
 * code to a numeric source and logs a click event. It then either closes the dialog and notifies
 * the Listener, or opens MemberActivityNew. getInfo reads the saving amount from the shared list
 * ExamApplication.mPriceInfoList.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class MemberNewYinDaoDialog extends Dialog implements View.OnClickListener {
    private ImageView close;
    private Activity mContext;
    private TextView mButtonGo;
    private TextView title;
    private Listener mListener;
    private int type;

    /**
     * Invoked only from the close icon; the go button dismisses without calling it.
     */
    public interface Listener {
        public abstract void close();
    }

    /**
     * The back key is consumed with no action, and outside touches are disabled in the
     * constructor, so the dialog leaves only through the close icon or the go button.
     */
    @Override
    public void onBackPressed() {

    }

    private TextView tv1;
    private TextView tv2;
    private TextView tequan;
    private TextView tequan_info2;

    /**
     * mListener may be null, since the close path checks it; type is read again in onClick, so it
     * fixes both the texts and the click source.
     */
    public MemberNewYinDaoDialog(Activity context, int type, Listener mListener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.mListener = mListener;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_new_yindao);
        this.setCanceledOnTouchOutside(false);
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        tequan = (TextView) findViewById(R.id.tequan);
        tequan_info2 = (TextView) findViewById(R.id.tequan_info2);
        mButtonGo = (TextView) findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);

        // Types outside 19 to 23 keep the layout's default privilege text and log no exposure; 23
        // sets text but logs nothing; only 19 and 20 hide tv1 and tv2.
        switch (type) {
            case 19:
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tequan.setText("全科、全套章节课免费");
                MobclickAgent.onEvent(mContext, "huiyuan_zhangjieke_tankuang_exposure");
                break;
            case 20:
                tv1.setVisibility(View.GONE);
                tv2.setVisibility(View.GONE);
                tequan.setText("教材章节练习免费");
                MobclickAgent.onEvent(mContext, "huiyuan_jiaocai_tankuang_exposure");
                break;
            case 21:
                tequan.setText("精品3套卷免费");
                MobclickAgent.onEvent(mContext, "huiyuan_santaojuan_tankuang_exposure");
                break;
            case 22:
                tequan.setText("高频数据免费");
                MobclickAgent.onEvent(mContext, "huiyuan_gaopin_tankuang_exposure");
                break;
            case 23:
                tequan.setText("通关必刷免费");
                break;
        }

        // Upgrade wording needs a current level above zero, below the level this privilege
        // requires, and remaining days not negative; e.g. level 1, required 2, 0 days left gives
        // the upgrade title, while level 0 or a level at or above the required one falls to the
        // join wording.
        int mVipLevelByPrivilege = VipUtils.getVipLevelByPrivilege(type);
        if (ExamApplication.VipPrivilege.getUserVipLevel() > 0 && ExamApplication.VipPrivilege.getUserVipLevel() < mVipLevelByPrivilege && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
            title.setText("升级" + VipUtils.getPrivilegeName(mVipLevelByPrivilege));
            tequan_info2.setText("可抵现升级");
            tequan_info2.setTextColor(Color.parseColor("#FFDB84"));
            tequan_info2.setBackgroundResource(R.drawable.dialog_member_new_yindao_money_bg2);
        } else {
            title.setText("成为" + VipUtils.getPrivilegeName(mVipLevelByPrivilege));
            String info = getInfo(mVipLevelByPrivilege);

            // The newcomer label wins over the saving amount only when subject config exists, the
            // user is not marked old, and the limit countdown is still above zero; otherwise the
            // label shows getInfo's saving, which is empty text when no price entry matches.
            if (VipUtils.HasSubjectConfig() && !ExamApplication.IsOldPeople && null != ExamApplication.VipPrivilege && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                tequan_info2.setText("新人有福利");
            } else {
                tequan_info2.setText("可省" + info + "元");
            }
            tequan_info2.setTextColor(Color.parseColor("#FFFFFF"));
            tequan_info2.setBackgroundResource(R.drawable.dialog_member_new_yindao_money_bg);
        }
        mButtonGo.setText("了解" + VipUtils.getPrivilegeName(mVipLevelByPrivilege));

    }

    /**
     * source stays 0 for any type outside 19 to 23, and the click event is logged before checking
     * which view was tapped, so it fires for both close and go.
     */
    @Override
    public void onClick(View v) {
        int source = 0;
        switch (type) {
            case 19:
                source = 38;
                MobclickAgent.onEvent(mContext, "huiyuan_zhangjieke_tankuang_click");
                break;
            case 20:
                source = 39;
                MobclickAgent.onEvent(mContext, "huiyuan_jiaocai_tankuang_click");
                break;
            case 22:
                source = 40;
                MobclickAgent.onEvent(mContext, "huiyuan_gaopin_tankuang_click");
                break;
            case 21:
                source = 41;
                MobclickAgent.onEvent(mContext, "huiyuan_santaojuan_tankuang_click");
                break;
            case 23:
                source = 65;
                break;
        }
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                if (mListener != null) {
                    mListener.close();
                }
                break;
            case R.id.button_go:
                // The membership screen receives the required VIP level as currentPosition plus
                // the source code picked above.
                Intent willActivity = new Intent(mContext, MemberActivityNew.class);
                willActivity.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(type));
                willActivity.putExtra("source", source);
                // Only type 23 starts for a result with request code 1638, so the calling Activity
                // can handle the return in onActivityResult; other types start plainly.
                if (type == 23) {
                    mContext.startActivityForResult(willActivity, 1638);
                } else {
                    mContext.startActivity(willActivity);
                }
                dismiss();
                break;
        }
    }

    /**
     * Scans the list in order and stops at the first VipPriceInfo whose VipLevel matches,
     * returning the SaveAmount of its last price truncated to an int, e.g. 120.9 gives "120";
     * returns "" when the list is null, empty or has no match.
     */
    private String getInfo(int mVipLevelByPrivilege) {
        String info = "";
        if (ExamApplication.mPriceInfoList != null && ExamApplication.mPriceInfoList.size() > 0) {
            for (int i = 0; i < ExamApplication.mPriceInfoList.size(); i++) {
                VipPriceInfo vipPriceInfo = ExamApplication.mPriceInfoList.get(i);
                if (mVipLevelByPrivilege == vipPriceInfo.VipLevel) {
                    Double SaveAmount = vipPriceInfo.Prices.get(vipPriceInfo.Prices.size() - 1).SaveAmount;
                    info = SaveAmount.intValue() + "";
                    return info;
                }
            }
        }
        return info;
    }
}
