/*
 * Chapter-page dialog that promotes the VIP level mapped from the privilege type. For type 19,
 * initView chooses between an upgrade offer for members below that level and a join offer for
 * everyone else, whose badge shows either a new-user note or a savings amount that getInfo takes
 * from ExamApplication.mPriceInfoList. The go button records today's date in shared preferences
 * and opens MemberActivityNew at that level; the close icon dismisses and then calls
 * Listener.close. Back presses and outside touches do nothing, so only these two buttons end the
 * dialog.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPriceInfo;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 章节页会员引导弹窗
 */
public class MemberNewYinDaoChapterDialog extends Dialog implements View.OnClickListener {
    private Listener mListener;
    private Context mContext;

    private ImageView close;
    private TextView title;
    private TextView tequan;
    private TextView tequan_info2;
    private TextView mButtonGo;

    /**
     * Privilege code. Only 19 has its own texts and source; other values keep the layout's default
     * title and badge.
     */
    private int type;

    public MemberNewYinDaoChapterDialog(Context context, int type, Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext = context;
        mListener = listener;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_member_new_yindao_chapter);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initView();
    }

    private void initView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        tequan = (TextView) findViewById(R.id.tequan);
        tequan_info2 = (TextView) findViewById(R.id.tequan_info2);
        mButtonGo = (TextView) findViewById(R.id.button_go);
        mButtonGo.setOnClickListener(this);
        int vipLevel = VipUtils.getVipLevelByPrivilege(type);
        switch (type) {
            case 19:
                // Upgrade path: needs a privilege object, a member level above 0 but below the
                // target level, and remainDays of 0 or more, e.g. level 1 against a target of 2
                // with 5 days left.
                if (ExamApplication.VipPrivilege != null
                        && ExamApplication.VipPrivilege.getUserVipLevel() > 0
                        && ExamApplication.VipPrivilege.getUserVipLevel() < vipLevel
                        && ExamApplication.VipPrivilege.getRemainDays() >= 0) {
                    title.setText("升级" + VipUtils.getPrivilegeName(vipLevel));
                    tequan_info2.setText("可抵现升级");
                    tequan_info2.setTextColor(Color.parseColor("#FFDB84"));
                    tequan_info2.setBackgroundResource(R.drawable.dialog_member_new_yindao_money_bg2);
                } else {
                    title.setText("成为" + VipUtils.getPrivilegeName(vipLevel));
                    String m1 = getInfo(vipLevel);
                    // The new-user badge shows only when subject config exists, the user isn't
                    // marked IsOldPeople, and the limit countdown is above 0; otherwise the
                    // savings amount is shown.
                    if (VipUtils.HasSubjectConfig()
                            && !ExamApplication.IsOldPeople
                            && ExamApplication.VipPrivilege != null
                            && ExamApplication.VipPrivilege.getLimitCountDown() > 0) {
                        tequan_info2.setText("新人有福利");
                    } else {
                        tequan_info2.setText("可省" + m1 + "元");
                    }

                    tequan_info2.setTextColor(Color.parseColor("#FFFFFF"));
                    tequan_info2.setBackgroundResource(R.drawable.dialog_member_new_yindao_money_bg);
                }

                break;
        }

        // Set for every type, outside the switch.
        mButtonGo.setText("了解" + VipUtils.getPrivilegeName(vipLevel));

    }

    @Override
    public void onClick(View view) {
        // source is 38 for type 19 and 0 for any other type.
        int source = 0;
        switch (type) {
            case 19:
                source = 38;

                break;


        }
        switch (view.getId()) {
            case R.id.close:
                // close() is called only after dismiss has been requested.
                dismiss();
                if (mListener != null) {
                    mListener.close();
                }
                break;

            case R.id.button_go:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = sdf.format(new Date());
                // The key joins parent id and subject id, e.g. 432isHuiYuan_chapter_click5 for
                // parent 432 and subject 5. The value is today's date as yyyy-MM-dd, so the click
                // is recorded per subject and day.
                MySharedPreferences.getMySharedPreferences(mContext).setValue(ExamApplication.subjectParentId + "isHuiYuan_chapter_click" + ExamApplication.getSubjectID(), currentDate);
                Intent intent = new Intent(mContext, MemberActivityNew.class);
                intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(type));
                intent.putExtra("source", source);
                mContext.startActivity(intent);
                dismiss();

                break;
        }
    }

    @Override
    public void onBackPressed() {

    }

    public interface Listener {
        void close();
    }

    /**
     * Returns the SaveAmount of the last Prices entry of the first VipPriceInfo whose VipLevel
     * matches, truncated by intValue (e.g. 99.9 becomes "99"). If the list is null, empty or has
     * no match, it returns an empty string and the savings text has no number.
     */
    private String getInfo(int level) {
        String str = "";
        if (ExamApplication.mPriceInfoList != null && ExamApplication.mPriceInfoList.size() > 0) {
            for (int i = 0; i < ExamApplication.mPriceInfoList.size(); i++) {
                VipPriceInfo vipPriceInfo = ExamApplication.mPriceInfoList.get(i);
                if (level == vipPriceInfo.VipLevel) {
                    Double d = vipPriceInfo.Prices.get(vipPriceInfo.Prices.size() - 1).SaveAmount;
                    str = d.intValue() + "";
                    return str;
                }
            }
        }
        return str;
    }


}
