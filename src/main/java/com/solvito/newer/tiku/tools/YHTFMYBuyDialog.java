/*
 * Asks the user to confirm giving up one of three purchases, chosen by type 13, 14 or 15, showing
 * a count and four reasons, each with its own count. There are three ways out: confirm calls
 * Listener.submit, the member link calls toMember(type), and close or the back key call back. Each
 * one dismisses the dialog before calling the listener, and the listener may be null. Whether the
 * member link appears depends on VipUtils' subject config, the VIP level the type requires, and
 * the user's level and remaining days in ExamApplication.VipPrivilege. MobclickAgent events are
 * logged when the dialog is built and when confirm is tapped.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class YHTFMYBuyDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;

    private ImageView close;
    private TextView title;
    private TextView num_person;
    private TextView text1;
    private TextView num1;
    private TextView text2;
    private TextView num2;
    private TextView text3;
    private TextView num3;
    private TextView text4;
    private TextView num4;
    private TextView member_btn;
    private TextView confirm_btn;

    private Listener mListener;

    private int type;

    /**
     * ShowCount fills num_person; pos1 to pos4 fill num1 to num4 beside text1 to text4, for
     * example pos1 = 12 shows "（12个）".
     */
    private int ShowCount, pos1, pos2, pos3, pos4;

    public YHTFMYBuyDialog(Activity context, int type, int ShowCount, int pos1, int pos2, int pos3, int pos4, Listener mListener) {
        super(context, R.style.study_plan_share_dialog);
        this.mContext = context;

        this.type = type;
        this.mListener = mListener;

        this.ShowCount = ShowCount;
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.pos3 = pos3;
        this.pos4 = pos4;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yhtfmy_buy_dialog);
        // Full width but only as tall as the content, centred on screen, unlike the full-screen
        // dialogs in this package.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        // Outside taps do nothing; onBackPressed is overridden so the back key still reports
        // back() to the listener.
        setCanceledOnTouchOutside(false);
        MobclickAgent.onEvent(mContext, "kq_dialog_show");
        initView();

    }

    private void initView() {

        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        num_person = (TextView) findViewById(R.id.num_person);
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        text4 = (TextView) findViewById(R.id.text4);
        num1 = (TextView) findViewById(R.id.num1);
        num2 = (TextView) findViewById(R.id.num2);
        num3 = (TextView) findViewById(R.id.num3);
        num4 = (TextView) findViewById(R.id.num4);
        confirm_btn = (TextView) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(this);
        member_btn = (TextView) findViewById(R.id.member_btn);
        member_btn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        member_btn.getPaint().setAntiAlias(true);//抗锯齿
        member_btn.setOnClickListener(this);

        // A type other than 13, 14 or 15 keeps the layout's title and reason texts, but the counts
        // and the confirm text below are still set.
        switch (type) {

            case 13:
            {//名师密押
                title.setText("真的要放弃购买名师密押吗？");
                text1.setText("全是重点");
                text2.setText("视频解析超详细");
                text3.setText("冲着老师买的");
                text4.setText("试卷超值");
            }
            break;
            case 14:
            {//阅后即焚
                title.setText("真的要放弃购买阅后即焚吗？");
                text1.setText("全是得分点");
                text2.setText("很值得买");
                text3.setText("朋友极力推荐");
                text4.setText("加血包很给力");
            }
            break;
            case 15:
            {//提分密卷
                title.setText("真的要放弃购买提分密卷吗？");
                text1.setText("全是得分点");
                text2.setText("高性价比");
                text3.setText("朋友极力推荐");
                text4.setText("适合考前冲刺");
            }
            break;
        }

        // Concatenating with "" passes a String; setText(int) would treat the number as a string
        // resource id.
        num_person.setText("" + ShowCount);
        num1.setText("（" + pos1 + "个）");
        num2.setText("（" + pos2 + "个）");
        num3.setText("（" + pos3 + "个）");
        num4.setText("（" + pos4 + "个）");
        confirm_btn.setText("立即开通");

        // The member link is hidden without subject config or when the type's required level is 0
        // or below. It is shown when the user's level is below that level, or when the level is
        // met but getRemainDays() is below zero. For example, with a required level of 2: user
        // level 1 shows it, user level 3 with 10 days hides it, and user level 3 with -1 days
        // shows it.
        if (VipUtils.HasSubjectConfig()) {

            if(VipUtils.getVipLevelByPrivilege(type) > 0){
                if(ExamApplication.VipPrivilege.getUserVipLevel() >= VipUtils.getVipLevelByPrivilege(type)){
                    //有权限
                    if(ExamApplication.VipPrivilege.getRemainDays() < 0){
                        int level = VipUtils.getVipLevelByPrivilege(type);
                        // The label is the privilege name for the required level followed by the
                        // fixed "免费看" suffix.
                        member_btn.setText(VipUtils.getPrivilegeName(level) + "免费看");
                        member_btn.setVisibility(View.VISIBLE);
                    }else{
                        member_btn.setVisibility(View.GONE);
                    }
                }else{
                    //没权限
                    int level = VipUtils.getVipLevelByPrivilege(type);
                    member_btn.setText(VipUtils.getPrivilegeName(level) + "免费看");
                    member_btn.setVisibility(View.VISIBLE);
                }
            }else{
                member_btn.setVisibility(View.GONE);
            }


        } else {
            member_btn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.close:
                // Dismissing before the callback means the listener runs with the dialog already
                // closed.
                dismiss();
                if (mListener != null) {
                    mListener.back();
                }
                break;
            case R.id.confirm_btn:
                MobclickAgent.onEvent(mContext, "kq_dialog_click");
                dismiss();
                if (mListener != null) {
                    mListener.submit();
                }
                break;
            case R.id.member_btn:
                dismiss();
                if (mListener != null) {
                    // The type is passed on so the caller knows which purchase the member offer
                    // relates to.
                    mListener.toMember(type);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Handled the same way as the close icon: dismiss, then back().
        dismiss();
        if (mListener != null) {
            mListener.back();
        }
    }

    /**
     * Callbacks for the three exits: back for close and the back key, toMember for the member link
     * with the dialog's type, and submit for confirm.
     */
    public interface Listener {

        public void back();

        public void toMember(int type);

        public void submit();

    }

}
