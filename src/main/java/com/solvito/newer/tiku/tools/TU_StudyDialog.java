/*
 * Shows a full-screen login prompt whose headline and benefit rows are chosen by the type passed
 * in. Both constructors build the view, fill it through initView and show it at once. Clicks then
 * route to closing, the login pre-screen, or WxStudyInfoActivity. A flag of 1 switches on a locked
 * mode: outside taps don't cancel, the dialog stays open after the login or data buttons, and the
 * close button also notifies the Listener.
 */
package com.solvito.newer.tiku.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class TU_StudyDialog extends Dialog implements OnClickListener{
    private ImageView mClose;
    private ColorTextView mTitle;
    /**
     * Picks the switch case in initView. Values other than 1 to 4, including this default of -1,
     * use the generic four-row benefit list.
     */
    private int type=-1;
    /**
     * Stays -1 with the four-argument constructor, so only the six-argument constructor with flag
     * 1 turns on the locked mode.
     */
    private int flag=-1;
    private int statisticsType1;
    private int statisticsType2;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private ColorTextView text1;
    private ColorTextView text2;
    private ColorTextView text3;
    private ColorTextView text4;
    private ColorTextView  login_regist;
    private ColorTextView get_study_data;
    private Context mContext;
    /**
     * Builds and shows the dialog itself, so callers never call show(). The listener stays null,
     * so close only dismisses.
     */
    public TU_StudyDialog(Context context,int type,int statisticsType1,int statisticsType2) {
        super(context, R.style.upgrade_dialog);
        mContext=context;
        this.type=type;
        this.statisticsType1=statisticsType1;
        this.statisticsType2=statisticsType2;
        // Must run before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stretches the window over the whole screen so the layout draws its own backdrop instead
        // of the default dialog frame.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_tu_study_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        show();
    }

    public TU_StudyDialog(Context context,int type,int statisticsType1,int statisticsType2,int flag,Listener listener) {
        super(context, R.style.upgrade_dialog);
        mContext=context;
        this.type=type;
        this.flag=flag;
        // Flag 1 blocks cancelling by outside tap. The back key still cancels, because
        // setCancelable is left at its default, and that path skips finish1.
        if(flag==1){
            setCanceledOnTouchOutside(false);
        }else {
            setCanceledOnTouchOutside(true);
        }
        this.statisticsType1=statisticsType1;
        this.statisticsType2=statisticsType2;
        this.listener=listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.view_tu_study_dialog);
        initView();
        show();
    }
    /**
     * Needs setContentView to have run first, because findViewById searches the dialog's inflated
     * content.
     */
    private void initView() {
        mClose=(ImageView)findViewById(R.id.close);
        mClose.setOnClickListener(this);
        mTitle=(ColorTextView)findViewById(R.id.title);
        layout1=(LinearLayout)findViewById(R.id.layout1);
        layout2=(LinearLayout)findViewById(R.id.layout2);
        layout3=(LinearLayout)findViewById(R.id.layout3);
        layout4=(LinearLayout)findViewById(R.id.layout4);
        text1=(ColorTextView)findViewById(R.id.text1);
        text2=(ColorTextView)findViewById(R.id.text2);
        text3=(ColorTextView)findViewById(R.id.text3);
        text4=(ColorTextView)findViewById(R.id.text4);
        // Types 1, 2 and 4 show all four rows and differ only in the headline and first row. For
        // example, type 3 hides rows 3 and 4 so only two benefits remain, and their text is never
        // set.
        switch (type){
            case 1:
                mTitle.setText("请登录后开始做题");
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                text1.setText("同步做题足迹");
                text2.setText("更新学习进度");
                text3.setText("记录成长轨迹");
                text4.setText("新人专享红包");
                break;
            case 2:
                mTitle.setText("请登录后开始学习");
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                text1.setText("同步做题足迹");
                text2.setText("更新学习进度");
                text3.setText("记录成长轨迹");
                text4.setText("新人专享红包");
                break;
            case 3:
                mTitle.setText("章节课试听结束!");
                // GONE rather than INVISIBLE, so the hidden rows take no space and the list
                // shrinks to two lines.
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.GONE);
                text1.setText("试听章节，全部解锁；");
                text2.setText("新人福利，专享红包。");
                break;
            case 4:
                mTitle.setText("请登录后开始学习");
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                text1.setText("精彩直播提醒");
                text2.setText("更新学习进度");
                text3.setText("记录成长轨迹");
                text4.setText("新人专享红包");
                break;
            default:
                mTitle.setText("登录后您可以得到");
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.VISIBLE);
                text1.setText("试听章节，全部解锁；");
                text2.setText("真题模考，免费练习；");
                text3.setText("精彩直播，实时提醒；");
                text4.setText("新人福利，专享红包。");
                break;

        }
        login_regist=(ColorTextView)findViewById(R.id.login_regist);
        get_study_data=(ColorTextView)findViewById(R.id.get_study_data);
        login_regist.setOnClickListener(this);
        get_study_data.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                // In locked mode the close button is the only in-dialog way out, so the listener
                // hears about it. The null check covers a listener passed as null.
                if(flag==1){
                    dismiss();
                    if(listener!=null){
                        listener.finish1();
                    }
                }else {
                    dismiss();
                }
                break;
            case R.id.login_regist:
                MobclickAgent.onEvent(mContext, "dialog_login_regist");
                goToLogin(mContext, statisticsType1, statisticsType2);
                // In locked mode the dialog stays up under the login screen, so it is still shown
                // if the user returns without logging in.
                if(flag!=1){
                    dismiss();
                }
                break;
            case R.id.get_study_data:
                MobclickAgent.onEvent(mContext, "dialog_get_data");
                // The cast requires the dialog to have been built with an Activity context; any
                // other Context throws ClassCastException here.
                WxStudyInfoActivity.show((Activity)mContext);
                if(flag!=1){
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
    /**
     * Opens the login pre-screen through IntentUtil with the fixed argument 3, the same call
     * TouristManager.goToLogin makes.
     */
    public void goToLogin(Context context, int statisticsType1, int statisticsType2) {
        IntentUtil.startLoginPreActivity(context, 3);
    }

    /**
     * Lets the host react when the user closes the prompt in locked mode.
     */
    public interface Listener{
        void finish1();
    }
   /**
    * Assigned by the six-argument constructor; it remains null with the four-argument one.
    */
   private Listener listener;
    private void setListener(Listener listener) {
        this.listener=listener;
    }


}
