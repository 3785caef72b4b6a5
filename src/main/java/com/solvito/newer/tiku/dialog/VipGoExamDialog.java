/*
 * Shows a full-screen prompt offering a makeup mock exam, styled by the current VIP state, and
 * launches the exam when the go button is tapped. The constructor builds the window and wires both
 * buttons. The chained setters must supply the paper id, fight id and begin and end times before
 * the user taps, because goMakeup reads those fields only at click time. goMakeup then opens
 * either the paper screen or a countdown screen, and finishes the host activity.
 */
package com.solvito.newer.tiku.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.MokaoCountDownActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Vip 开启补考
 */
public class VipGoExamDialog extends Dialog {
    /**
     * Host activity: used for analytics, as the source of the next screen's launch, and finished
     * once that screen is started.
     */
    private Activity mContext;
    private String mVipDesc;
    private Button mButtonGoExam;
    private Button mButtonCancel;
    private ImageView icon;

    private int mPaperId;
    private int mExamFightId;
    /**
     * Compared with the current time in seconds (milliseconds divided by 1000), so callers must
     * pass seconds. If setBeginDate is never called it stays 0, and every tap takes the direct
     * paper branch.
     */
    private long mBeginDate;
    private long mEndDate;

    public VipGoExamDialog(Activity context, String vipDesc) {
        this(context);
        mVipDesc = vipDesc;
    }

    public VipGoExamDialog(@NonNull Activity context) {
        super(context,R.style.upgrade_dialog);
        mContext = context;
        // The no-title feature has to be requested before setContentView; Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_vip_go_exam_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        icon = (ImageView) findViewById(R.id.icon);
        mButtonGoExam = (Button) findViewById(R.id.button_go_exam);
        mButtonGoExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMakeup();
            }
        });

        mButtonCancel = (Button) findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A null vipUserStatus counts as non-VIP, and only getIsValid() equal to 1 selects the VIP
        // resources. The style is fixed here at construction, so a status change while the dialog
        // is open does not restyle it.
        if(ExamApplication.vipUserStatus!=null&&ExamApplication.vipUserStatus.getIsValid() == 1){
            icon.setImageResource(R.drawable.popup_bukao_vip);
            mButtonGoExam.setBackgroundResource(R.drawable.new_btn_bg_corner_vip);
            mButtonGoExam.setTextColor(Color.parseColor("#884E02"));
            mButtonCancel.setTextColor(Color.parseColor("#FEBE53"));
            mButtonCancel.setBackgroundResource(R.drawable.shape_go_cancel_vip);
        }else {
            icon.setImageResource(R.drawable.popup_bukao);
            mButtonGoExam.setBackgroundResource(R.drawable.new_btn_bg_corner3);
            mButtonGoExam.setTextColor(Color.parseColor("#FFFFFF"));
            mButtonCancel.setTextColor(mContext.getResources().getColor(R.color.new_head_bg));
            mButtonCancel.setBackgroundResource(R.drawable.shape_go_cancel);
        }
    }

    /**
     * Each setter returns this so calls can be chained before show(), for example
     * setPaperId(p).setExamFightId(f).setBeginDate(b).
     */
    public VipGoExamDialog setPaperId(int paperId) {
        this.mPaperId = paperId;
        return this;
    }

    public VipGoExamDialog setBeginDate(long beginDate){
        this.mBeginDate = beginDate;
        return this;
    }

    public VipGoExamDialog setEndDate(long endDate){
        this.mEndDate = endDate;
        return this;
    }

    public VipGoExamDialog setExamFightId(int examFightId){
        this.mExamFightId = examFightId;
        return this;
    }

    private void goMakeup(){
        MobclickAgent.onEvent(mContext,"join_makeup_exam");
        // Example: with mBeginDate 1000 and a current time of 1005 s, the difference 5 is positive
        // and the paper opens at once. At exactly 1000 the difference is 0, so the countdown
        // screen is shown instead.
        long time = System.currentTimeMillis()/1000;
        if(time-mBeginDate>0){
            // The current global fight id is copied into ExamFightIDMakeUpBK before this dialog's
            // id replaces it, so the earlier value stays available. isMakeupMock is also raised,
            // and it stays set globally after this call.
            ExamApplication.ExamFightIDMakeUpBK = ExamApplication.ExamFightID;
            ExamApplication.ExamFightID = mExamFightId;
            ExamApplication.isMakeupMock = true;
            // Extras for the paper screen. The makeup flag marks the launch as a makeup, and the
            // countdown branch sends the same flag.
            Bundle bundle = new Bundle();
            bundle.putInt("SubjectID", ExamApplication.getSubjectID());
            bundle.putString("DisplayTitle", "模考大赛");
            bundle.putInt("PaperId", mPaperId);
            bundle.putInt("ExamType", 37);
            bundle.putString("ParseMark", "PaperResult");
            bundle.putBoolean("makeup", true);
            IntentUtil.startDisplayPapersForAcitvity(mContext, bundle);
        }else{
            // The countdown branch passes the ids and both times as intent extras. Unlike the
            // other branch, it leaves ExamApplication's global fields untouched.
            Intent intent = new Intent();
            intent.setClass(mContext, MokaoCountDownActivity.class);
            intent.putExtra("ExamFightID", mExamFightId);
            intent.putExtra("PaperId", mPaperId);
            intent.putExtra("BeginDate", mBeginDate);
            intent.putExtra("EndDate", mEndDate);
            intent.putExtra("makeup", true);
            mContext.startActivity(intent);
        }
        // After either launch the host activity is finished with a slide transition, so pressing
        // back on the new screen does not return to it.
        if(mContext instanceof Activity){
            Activity activity = (Activity)mContext;
            activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
            activity.finish();
        }
    }

}
