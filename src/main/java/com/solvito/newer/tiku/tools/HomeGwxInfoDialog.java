/*
 * Shows a bottom-anchored summary of the user's practice over the past week for the current exam.
 * The constructor stores four statistics in fields, and initView writes them into the layout and
 * logs an exposure analytics event. The close icon only dismisses the dialog. The action button
 * dismisses it, logs a click event, sets two per-subject preference flags and opens
 * GWXFirstActivity.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.GWXFirstActivity;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeGwxInfoDialog extends Dialog implements View.OnClickListener{
    private Activity mContext;
    private Listener mListener;
    private ImageView close;
    private TextView info;
    private TextView shuti_num;
    private TextView rate;
    private TextView kaodian_num;
    private TextView boruo_num;
    private TextView info2;
    private TextView btn;
    private int TotalQuestionCount;
    private double RightPercent;
    private int TotalExamSiteCount;
    private int LessExamSiteCount;
    /**
     * rate is a fraction that initView scales by 100. All four values are stored before initView
     * runs, because initView reads them.
     */
    public HomeGwxInfoDialog(Activity context, int allshuti_num, double rate, int allkaodian, int boruo, Listener mListener) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        this.TotalQuestionCount = allshuti_num;
        this.RightPercent = rate;
        this.TotalExamSiteCount = allkaodian;
        this.LessExamSiteCount = boruo;
        this.mListener = mListener;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_home_gwx_info);
        // These window calls come after setContentView, so they apply to the inflated layout's
        // window.
        getWindow().setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
        getWindow().setWindowAnimations(R.style.AnimBottom); //添加动画
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Tapping outside does not dismiss, so only the close icon or the button ends the dialog.
        setCanceledOnTouchOutside(false);
        initView();
    }


    private void initView(){
        MobclickAgent.onEvent(mContext, "home_qiritankuang_exposure");
        close = (ImageView)findViewById(R.id.close);
        close.setOnClickListener(this);
        info = (TextView)findViewById(R.id.info);
        shuti_num = (TextView)findViewById(R.id.shuti_num);
        rate = (TextView)findViewById(R.id.rate);
        kaodian_num = (TextView)findViewById(R.id.kaodian_num);
        boruo_num = (TextView)findViewById(R.id.boruo_num);
        info2 = (TextView)findViewById(R.id.info2);
        btn = (TextView)findViewById(R.id.btn);
        btn.setOnClickListener(this);

        // The range runs from seven days ago to yesterday, formatted as month.day, so a run on
        // 03.10 shows 03.03-03.09. The int product 24*3600*7*1000 equals 604800000, which stays
        // below the int limit before being subtracted from the long time.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        String endTime = sdf.format(new Date().getTime() - 24 * 3600* 1000);
        String beginTime = sdf.format(new Date().getTime() - 24 * 3600 * 7 * 1000);

        info.setText("【"+ExamApplication.currentExamName+"】你的刷题统计（" + beginTime+"-"+endTime+"）：");
        shuti_num.setText(""+TotalQuestionCount);
        // A fraction such as 0.75 becomes 75.0 before Utils.doubleToInt converts it to an integer
        // for display.
        rate.setText(""+ Utils.doubleToInt(RightPercent*100));
        kaodian_num.setText(""+TotalExamSiteCount);
        boruo_num.setText(""+LessExamSiteCount);
        info2.setText("赶快去“薄弱专练”掌握这"+LessExamSiteCount+"个薄弱考点吧");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                this.dismiss();
                break;
            case R.id.btn:
                this.dismiss();
                MobclickAgent.onEvent(mContext, "home_qiritankuang_click");
                // The keys are prefixed with ExamApplication.subjectParentId, so each subject
                // keeps its own pair of flags. Both flags are written before GWXFirstActivity
                // starts.
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "isGwxFirst", true);
                MySharedPreferences.getMySharedPreferences(mContext).setbooleanValue(ExamApplication.subjectParentId + "isGwxBoruo", true);
                Intent intent = new Intent(mContext,GWXFirstActivity.class);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * The constructor stores an implementation of this callback in mListener.
     */
    public interface Listener{
        void click(float p);
    }
}
