/*
 * Shows a reminder dialog for one live session and picks its wording by comparing the current time
 * in seconds with the session's start and end. Before the start or after the end it shows a single
 * acknowledge button. While the session runs, a second button appears, and for a logged-in user it
 * opens PlayerLiveActivity with the session. Unlike GetReportEndDialog, the constructor does not
 * call show(), so the caller must.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.wantiku.R;

/**
 * --------------------直播提醒对话框 ---------------------
 */
public class LiveRemindDialog extends Dialog implements View.OnClickListener{

	Context content;
	LivePlayInfo livePlayInfo;
	TextView tvNegative;
	TextView tvPositive;
	TextView tvTextTitle;
	TextView tv_titile;
	View view_line;
	
	
	public LiveRemindDialog(Context context,LivePlayInfo livePlayInfo) {
		super(context,R.style.upgrade_dialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setContentView(R.layout.new_view_dialog);
		setCanceledOnTouchOutside(false);
		content = context;
		this.livePlayInfo = livePlayInfo;
		findViewById();
	}
	
	
	/**
	 * Overloads Dialog.findViewById with no arguments. The int-argument calls inside still resolve
	 * to the Dialog method, and the method also sets the texts for the current state.
	 */
	private void findViewById() {
		tvNegative = (TextView) findViewById(R.id.btn_negative);
		tvPositive = (TextView) findViewById(R.id.btn_positive);
		tvTextTitle = (TextView) findViewById(R.id.tv_message);
		tv_titile = (TextView) findViewById(R.id.tv_titile);
		view_line = (View) findViewById(R.id.view_line);
		tvNegative.setOnClickListener(this);
		tvPositive.setOnClickListener(this);
		tv_titile.setVisibility(View.VISIBLE);
		Log.v("currentTimeMillis","System.currentTimeMillis() :: " + System.currentTimeMillis() + ",livePlayInfo.getDataStartTime() : "+livePlayInfo.getDataEndTime() + ",livePlayInfo.getDataStartTime() :" + livePlayInfo.getDataStartTime());
        // Both comparisons are strict, so a time exactly at the start or end counts as live. With
        // start 1000 and end 2000, now 1000 and now 2000 both take the last branch.
        if(System.currentTimeMillis()/1000 < livePlayInfo.getDataStartTime()){
        	tv_titile.setText(livePlayInfo.getTeacherName()+"老师即将直播");
        	tvNegative.setText("知道了");
        	// Hiding the positive button and its divider leaves a single button.
        	tvPositive.setVisibility(View.GONE);
        	view_line.setVisibility(View.GONE);
        	
        }else if(System.currentTimeMillis()/1000 > livePlayInfo.getDataEndTime()){
        	tv_titile.setText(livePlayInfo.getTeacherName()+"老师已经直播结束");
        	tvNegative.setText("知道了");
        	tvPositive.setVisibility(View.GONE);
        	view_line.setVisibility(View.GONE);
        }else{
        	 tv_titile.setText(livePlayInfo.getTeacherName()+"老师正在直播");
         	 tvNegative.setText("暂不进入");
         	 tvPositive.setText("立即进入");
        }
        tvTextTitle.setText(livePlayInfo.getShortSlogan());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			// The negative button always just closes the dialog, in every state.
			dismiss();
			break;
		case R.id.btn_positive:
			// A user who is not logged in only sees the dialog close, and no player screen opens.
			if (!ExamApplication.getLogined()){
				dismiss();
			}else{
				Intent intent = new Intent();
				intent.putExtra("Flag", true);
		   		intent.putExtra("liveinfo", livePlayInfo);
		   		intent.putExtra("EnterType", 1);//直播入口
		   		intent.setClass(content, PlayerLiveActivity.class);
		   		content.startActivity(intent);
				// The dialog closes after startActivity, so the activity launch is already queued
				// when it goes away.
				dismiss();
			}
			break;
		}
	}
}
