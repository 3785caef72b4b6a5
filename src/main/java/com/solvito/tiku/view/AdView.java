/*
 * Shows a dismissible promotional banner inside a LinearLayout. A scene code (where the banner
 * sits) and a type code (what it promotes) together choose its colours, message text and button
 * label, and decide what a tap opens. Callers use setAd, which runs setAd1 to style the views and
 * install new close and body click handlers, then calls in() to slide the banner in and pulse its
 * button. Both handlers log events through MobclickAgent and ReportMeta, and many branches save
 * today's date under a preference key built from the scene digit, a type suffix and
 * ExamApplication.subjectParentId. Closing animates out through off() and then notifies an
 * optional Listener1. Tapping the body opens a screen or calls Listener.addWeixin.
 */
package com.solvito.tiku.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaActivity;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.LastNPaperActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.test_activity.OneYuanSpikeActivity;
import com.solvito.newer.tiku.test_activity.PassPaperActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_activity.TG2Activity;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 广告栏
 * 
 */
public class AdView extends LinearLayout {
	/** 来源，场景 1做题  2做卷  3模考  4章节刻 5直播  6 学习计划  7打卡  8解析页面*/
	public static final int SCENE_zuoti = 1;
	/**
	 * Each scene value is also the digit that starts that scene's preference keys in the handlers.
	 * For example, SCENE_zuojuan (2) writes keys beginning "2ad_isClose_or_click", and SCENE_jiexi
	 * only ever writes the type-independent key "8ad_isClose_or_click".
	 */
	public static final int SCENE_zuojuan = 2;
	public static final int SCENE_mokao = 3;
	public static final int SCENE_zhangjieke = 4;
	public static final int SCENE_zhibo = 5;
	public static final int SCENE_study = 6;
	public static final int SCENE_daka = 7;
	public static final int SCENE_jiexi = 8;//课件解析页面
	
	/**
	 * Context given to the constructor. It is used for inflation, loading animations and analytics
	 * calls, and it is the context every screen opened by a banner tap is started from.
	 */
	private Context mContext;
	
	/**
	 * Replaced on each setAd call. It is only consulted when the body of an ADD_WEIXIN banner is
	 * tapped, and it is skipped if null.
	 */
	private Listener mListener;
	/**
	 * Optional close callback stored by setOnClose. setAd never clears it, so it stays in effect
	 * for every later banner and runs after off() when the X is tapped.
	 */
	Listener1 mListener1;
	
	/** 广告控件 */
	private RelativeLayout ad_layout;
	private ImageView ad_logo;
	private TextView adText;
	private TextView ad_btn;
	private ImageView ad_close;
	/**
	 * Selects the "恭喜！" wording with Introduction2/Button2 for ADD_WEIXIN in the zuoti, zuojuan
	 * and study scenes, and it switches ReportMeta's first argument for ADD_WEIXIN closes and
	 * taps. Only the six-argument setAd assigns it, so the five-argument form keeps whatever value
	 * an earlier call left. The handlers read this field when the click happens, not when setAd1
	 * runs.
	 */
	private boolean isHigh;//是否提高正确率
	/**
	 * Records which setAd overload made the latest call: true for the six-argument form, false for
	 * the five-argument one.
	 */
	private boolean ishasHigh;//是否传入了 isHigh
	
	/**
	 * Content for the current banner. Introduction/Button and Introduction2/Button2 supply the
	 * text, and RemainTaskCount chooses between that text and a built-in task-count message. Every
	 * type branch from 1 to 11 dereferences it in setAd1, so it must be non-null for those types.
	 */
	private Ad2Info mAd2Info;
	
	/**
	 * Copied from setAd1's argument. The anonymous handlers capture the final parameter of the
	 * same name instead, so each handler keeps the scene of the setAd1 call that installed it.
	 */
	private int scene = 0; // 位置
	/** 广告类型 1：加微信，调用 Listener 2：学习计划 3：打卡 4：VIP 5：一元秒杀 6：最新押题
	 * 7：月后冲刺 8：名师秘押 9：教材 10：VIP名师课程 11：通关 */
	private int type = 0;
	/**
	 * ADD_WEIXIN, STUDY and DAKA (1 to 3) are also the third argument passed to ReportMeta when
	 * those banners are closed or tapped. Types 4 to 11 fall into one shared "pay" branch in both
	 * handlers, with a "_top2" preference suffix and no ReportMeta record.
	 */
	public static final int ADD_WEIXIN = 1;
	public static final int STUDY = 2;
	public static final int DAKA = 3;
	public static final int VIP = 4;
	public static final int LAST_PAPER = 6;
	public static final int ONE_YUAN = 5;
	public static final int YUEHOU = 7;
	public static final int MIYA = 8;
	public static final int JIAOCAI = 9;
	public static final int VIP_COURSE= 10;
    public static final int TONG_GUAN = 11;
	/**
	 * All three constructors record the context and build the same child hierarchy, so the views
	 * exist before any setAd call.
	 */
	public AdView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	
	/**
	 * Inflates view_ad with no parent, adds it as this layout's child, and caches the child views.
	 * Every later method dereferences these cached views, so initView must run before any other
	 * method.
	 */
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_ad, null);
		addView(view);
		
		// ad_layout is found through this view's own findViewById, which also searches the child
		// just added. The others search the inflated view directly, and both reach the same views.
		ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
		ad_logo = (ImageView) view.findViewById(R.id.ad_logo);
		ad_btn = (TextView) view.findViewById(R.id.ad_btn);
		adText = (TextView) view.findViewById(R.id.ad_tv);
		ad_close = (ImageView) view.findViewById(R.id.ad_close);
		// This first close listener only plays the out animation. setAd1 replaces it with one that
		// also logs, stores the date and notifies Listener1, so a banner closed before any setAd
		// call does none of that.
		ad_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				off();// 关闭
			}
		});
	}
	
	/**
	 * Stores the callback that the setAd1 close handler fires after starting off().
	 */
	public void setOnClose(Listener1 closeListener) {
		mListener1 = closeListener;
	}
	
	/**
	 * Styles the banner for one scene/type pair and installs fresh close and body click handlers.
	 * It does not change visibility, which is why the public setAd overloads call in() afterwards.
	 * The outer switch on type picks background, button and text colours, and nested switches on
	 * scene build the message from rate and mAd2Info. Scene and type combinations without a case
	 * leave the text views holding whatever a previous call set.
	 */
	public void setAd1(final int scene, final int type, Ad2Info ad2Info,  
			double rateValue, Listener listener) {
		this.scene = scene;
		this.type = type;
		mAd2Info = ad2Info;
		mListener = listener;
		
		// rateValue is truncated toward zero. For example, 87.9 becomes 87, and the zuoti
		// ADD_WEIXIN text reads "正确率87%！" followed by Introduction. Depending on scene and type,
		// the same number is shown as a percentage, a question count, a task count or a minute
		// count.
		int rate=(int) rateValue;
		// source stays 0 for SCENE_mokao, SCENE_jiexi and unknown scenes. The other scenes map to
		// fixed codes, for example zuoti to 18. These codes only feed StatisticRunnable and the
		// SourceType extras of the screens launched from a tap.
		int source=0;
		switch (scene) {
		case SCENE_zuoti:
			source=18;
			break;
		case SCENE_zuojuan:
			source=19;
			break;
		case SCENE_mokao:
			
			break;
		case SCENE_zhangjieke:
			source=20;
			break;
		case SCENE_zhibo:
			source=21;
			break;
		case SCENE_study:
			source=22;
			break;
		case SCENE_daka:
			source=23;
			break;
		case SCENE_jiexi://课件解析页面
			break;
		default:
			break;
		}
		// Final copy so the anonymous click listener can capture the value, since Java only lets
		// inner classes read effectively final locals.
		final int sourceType=source;
		switch (type) {
		// Green background with white button text. In zuoti, zuojuan and study, isHigh decides
		// between the plain rate message with Introduction/Button and the "恭喜！" message with
		// Introduction2/Button2. SCENE_jiexi and unknown scenes get only the colours and close
		// icon.
		case ADD_WEIXIN:
			ad_layout.setBackgroundResource(R.drawable.ad_bg_green);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg2);
			ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			adText.setTextColor(Color.parseColor("#333333"));
			switch (scene) {
			case SCENE_zuoti:
				if(!isHigh){
					adText.setText("正确率" + rate + "%！" + mAd2Info.Introduction);
					ad_btn.setText(mAd2Info.Button);
				}else{
					adText.setText("恭喜！正确率" + rate + "%！" + mAd2Info.Introduction2);
					ad_btn.setText(mAd2Info.Button2);
				}
				break;
			case SCENE_zuojuan:
				if(!isHigh){
					adText.setText("正确率" + rate + "%！" + mAd2Info.Introduction);
					ad_btn.setText(mAd2Info.Button);
				}else{
					adText.setText("恭喜！正确率" + rate + "%！" + mAd2Info.Introduction2);
					ad_btn.setText(mAd2Info.Button2);
				}
				break;
			// In SCENE_mokao the server Introduction is shown with no prefix, so rateValue has no
			// effect there.
			case SCENE_mokao:
				adText.setText( mAd2Info.Introduction);
				ad_btn.setText(mAd2Info.Button);
				break;
			case SCENE_zhangjieke:
				// For the chapter and live scenes, rate is read as minutes listened. For example,
				// 25.6 shows "已听课25分钟！" followed by Introduction.
				adText.setText( "已听课" + rate + "分钟！" + mAd2Info.Introduction);
				ad_btn.setText(mAd2Info.Button);
				break;
			case SCENE_zhibo:
				adText.setText( "已听课" + rate + "分钟！" + mAd2Info.Introduction);
				ad_btn.setText(mAd2Info.Button);
				break;
			case SCENE_study:
				if(!isHigh){
					adText.setText( "正确率" + rate + "%！" + mAd2Info.Introduction);
					ad_btn.setText(mAd2Info.Button);
				}else{
					adText.setText( "恭喜！正确率" + rate + "%！" + mAd2Info.Introduction2);
					ad_btn.setText(mAd2Info.Button2);
				}
				break;
			case SCENE_daka:
				// In the check-in scene the message is a fixed congratulation plus Introduction,
				// so rate is ignored.
				adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
				ad_btn.setText(mAd2Info.Button);
				break;
			default:
				break;
			}
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			break;
			
		// Light blue background with the ad_bg_btn_bg_cheng button. The message first depends on
		// the sign of RemainTaskCount, then on scene.
		case STUDY://进入学习计划
			ad_layout.setBackgroundResource(R.drawable.ad_bg_light_blue);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg_cheng);
			ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			adText.setTextColor(Color.parseColor("#333333"));
			// A negative RemainTaskCount selects the server Introduction and Button. Zero or more
			// shows the count with the fixed label "去完成". For example, count 3 in zuoti with rate
			// 40 reads "今日刷题40道！学习计划3个任务待完成哦~".
			if(mAd2Info.RemainTaskCount<0){
				switch (scene) {
				case SCENE_zuoti:
					adText.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
					break;
				case SCENE_zuojuan:
					adText.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
					break;
				case SCENE_mokao:
					
					break;
				case SCENE_zhangjieke:
					// In this type the chapter and live scenes read rate as minutes remaining
					// ("视频还剩…分钟"), unlike the minutes-listened wording the other types use.
					adText.setText("视频还剩" + rate + "分钟！" + mAd2Info.Introduction);
					break;
				case SCENE_zhibo:
					adText.setText("视频还剩" + rate + "分钟！" + mAd2Info.Introduction);
					break;
				case SCENE_study:
					break;
				case SCENE_daka:
					adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
					break;
				default:
					break;
				}	
				// Set after the scene switch, so scenes that set no message text here (mokao and
				// study) still get the server button label.
				ad_btn.setText(mAd2Info.Button);
			}else{
				// With zero or more remaining tasks, SCENE_mokao and SCENE_study set neither text
				// nor label. SCENE_daka still shows the server Introduction and Button rather than
				// the count.
				switch (scene) {
				case SCENE_zuoti:
					adText.setText("今日刷题" + rate + "道！学习计划" + mAd2Info.RemainTaskCount + "个任务待完成哦~");
					ad_btn.setText("去完成");
					break;
				case SCENE_zuojuan:
					adText.setText("赞！" + rate + "道全部完成！学习计划" + mAd2Info.RemainTaskCount + "个任务待完成哦~");
					ad_btn.setText("去完成");
					break;
				case SCENE_mokao:
					break;
				case SCENE_zhangjieke:
					adText.setText("视频还剩" + rate + "分钟！学习计划" + mAd2Info.RemainTaskCount + "个任务待完成哦~");
					ad_btn.setText("去完成");
					break;
				case SCENE_zhibo:
					adText.setText("视频还剩" + rate + "分钟！学习计划" + mAd2Info.RemainTaskCount + "个任务待完成哦~");
					ad_btn.setText("去完成");
					break;
				case SCENE_study:
					break;
				case SCENE_daka:
					adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
					ad_btn.setText(mAd2Info.Button);
					break;
				default:
					break;
				}		
			}
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			break;
		// Same colours as STUDY. Each scene that shows text chooses between the server text
		// (negative RemainTaskCount) and a reminder of how many check-in tasks remain, labelled
		// "去打卡". SCENE_mokao and SCENE_daka set no text for this type.
		case DAKA:
			ad_layout.setBackgroundResource(R.drawable.ad_bg_light_blue);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg_cheng);
			ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			adText.setTextColor(Color.parseColor("#333333"));
			
			switch (scene) {
			case SCENE_zuoti:
				if(mAd2Info.RemainTaskCount<0){
					adText.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
					ad_btn.setText(mAd2Info.Button);
				}else{
					// For example, rate 30 with RemainTaskCount 2 gives "今日刷题30道！别忘了还有2个打卡任务哦~"
					// and the button "去打卡".
					adText.setText("今日刷题" + rate + "道！别忘了还有" + mAd2Info.RemainTaskCount + "个打卡任务哦~");
					ad_btn.setText("去打卡");
				}
				break;
			case SCENE_zuojuan:
				if(mAd2Info.RemainTaskCount<0){
					adText.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
					ad_btn.setText(mAd2Info.Button);
				}else{
					adText.setText("赞！" + rate + "道全部完成！别忘了还有" + mAd2Info.RemainTaskCount + "个打卡任务哦~");
					ad_btn.setText("去打卡");
				}
				break;
			case SCENE_mokao:
							
				break;
			case SCENE_zhangjieke:
				if(mAd2Info.RemainTaskCount<0){
					adText.setText("视频还剩" + rate + "分钟！" + mAd2Info.Introduction);
					ad_btn.setText(mAd2Info.Button);
				}else{
					adText.setText("视频还剩" + rate + "分钟！别忘了还有" + mAd2Info.RemainTaskCount + "个打卡任务哦~");
					ad_btn.setText("去打卡");
				}
				break;
			case SCENE_zhibo:
				if(mAd2Info.RemainTaskCount<0){
					adText.setText("视频还剩" + rate + "分钟！" + mAd2Info.Introduction);
					ad_btn.setText(mAd2Info.Button);
				}else{
					adText.setText("视频还剩" + rate + "分钟！别忘了还有" + mAd2Info.RemainTaskCount + "个打卡任务哦~");
					ad_btn.setText("去打卡");
				}
				break;
			case SCENE_study:
				if(mAd2Info.RemainTaskCount<0){
					// In the study scene rate counts tasks completed today. For example, 5 gives
					// "今日5道任务完成！" followed by either the server text or the remaining check-in
					// count.
					adText.setText("今日" + rate + "道任务完成！" + mAd2Info.Introduction);
					ad_btn.setText(mAd2Info.Button);
				}else{
					adText.setText("今日" + rate + "道任务完成！别忘了还有" + mAd2Info.RemainTaskCount + "个打卡任务哦~");
					ad_btn.setText("去打卡");
				}
				break;
			case SCENE_daka:			
				break;
			default:
				break;
			}		
			break;
		// Yellow background with dark button text. The button label is set from mAd2Info.Button
		// before the scene switch, so a scene case can still override it.
		case VIP:
			ad_layout.setBackgroundResource(R.drawable.ad_bg_yellow);
			ad_btn.setText(mAd2Info.Button);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg_yellow);
			ad_btn.setTextColor(Color.parseColor("#333333"));
			adText.setTextColor(Color.parseColor("#333333"));
			switch (scene) {
			case SCENE_zuoti:
				adText.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
				break;
			case SCENE_zuojuan:
				adText.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
				break;
			case SCENE_mokao:
				
				break;
			case SCENE_zhangjieke:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_zhibo:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_study:
				adText.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
				break;
			// Only the VIP type has a SCENE_jiexi case. Here rate is shown as a share of users,
			// for example 76 gives "76%的用户都看过这个视频解析…", and "去看看" replaces the label set above.
			case SCENE_jiexi:
				adText.setText(rate + "%的用户都看过这个视频解析~让你秒懂！会员免费观看！");
				ad_btn.setText("去看看");
				break;
			case SCENE_daka:
				adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
				break;
			default:
				break;
			}
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			// Logs an exposure event each time a VIP banner is configured, whether or not it is
			// later tapped. It pairs with the click event logged when the member screen is opened.
			MobclickAgent.onEvent(mContext, "huiyuan_fenfa_exposure");
			
			break;
		// ONE_YUAN, LAST_PAPER, YUEHOU, MIYA, JIAOCAI, VIP_COURSE and TONG_GUAN use the same
		// message for each scene and differ only in background, button drawable and button text
		// colour. None of them sets text for SCENE_mokao or SCENE_jiexi.
		case ONE_YUAN:
			ad_layout.setBackgroundResource(R.drawable.ad_bg_green);
			ad_btn.setText(mAd2Info.Button);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg2);
			ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			adText.setTextColor(Color.parseColor("#333333"));
			
			switch (scene) {
			case SCENE_zuoti:
				adText.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
				break;
			case SCENE_zuojuan:
				adText.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
				break;
			case SCENE_mokao:
				
				break;
			case SCENE_zhangjieke:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_zhibo:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_study:
				adText.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
				break;
			case SCENE_daka:
				adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
				break;
			default:
				break;
			}
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			break;
		// Blue background with the ad_bg_btn_bg button, the same styling JIAOCAI uses below.
		case LAST_PAPER:
			ad_layout.setBackgroundResource(R.drawable.ad_bg_blue);
			ad_btn.setText(mAd2Info.Button);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg);
			ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			adText.setTextColor(Color.parseColor("#333333"));
			
			
			switch (scene) {
			case SCENE_zuoti:
				adText.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
				break;
			case SCENE_zuojuan:
				adText.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
				break;
			case SCENE_mokao:
				
				break;
			case SCENE_zhangjieke:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_zhibo:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_study:
				adText.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
				break;
			case SCENE_daka:	
				adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
				break;
			default:
				break;
			}
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			break;
			
		// Styled the same as ONE_YUAN, MIYA and TONG_GUAN: green background, ad_bg_btn_bg2 button
		// and white button text.
		case YUEHOU:
			ad_layout.setBackgroundResource(R.drawable.ad_bg_green);
			ad_btn.setText(mAd2Info.Button);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg2);
			ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			adText.setTextColor(Color.parseColor("#333333"));
			
			switch (scene) {
			case SCENE_zuoti:
				adText.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
				break;
			case SCENE_zuojuan:
				adText.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
				break;
			case SCENE_mokao:
				
				break;
			case SCENE_zhangjieke:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_zhibo:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_study:
				adText.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
				break;
			case SCENE_daka:	
				adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
				break;
			default:
				break;
			}
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			break;
		case MIYA:
			ad_layout.setBackgroundResource(R.drawable.ad_bg_green);
			ad_btn.setText(mAd2Info.Button);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg2);
			ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			adText.setTextColor(Color.parseColor("#333333"));
			
			switch (scene) {
			case SCENE_zuoti:
				adText.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
				break;
			case SCENE_zuojuan:
				adText.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
				break;
			case SCENE_mokao:
				
				break;
			case SCENE_zhangjieke:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_zhibo:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_study:
				adText.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
				break;
			case SCENE_daka:	
				adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
				break;
			default:
				break;
			}
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			break;
		case JIAOCAI:
			ad_layout.setBackgroundResource(R.drawable.ad_bg_blue);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg);
			ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			adText.setTextColor(Color.parseColor("#333333"));
			ad_btn.setText(mAd2Info.Button);
			
			switch (scene) {
			case SCENE_zuoti:
				adText.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
				break;
			case SCENE_zuojuan:
				adText.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
				break;
			case SCENE_mokao:
				
				break;
			case SCENE_zhangjieke:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_zhibo:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_study:
				adText.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
				break;
			case SCENE_daka:	
				adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
				break;
			default:
				break;
			}
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			break;
		// Yellow background like VIP, but with white text on the ad_bg_btn_bg_cheng button that
		// STUDY and DAKA also use. Unlike VIP, no exposure event is logged here.
		case VIP_COURSE:
			ad_layout.setBackgroundResource(R.drawable.ad_bg_yellow);
			ad_btn.setText(mAd2Info.Button);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg_cheng);
			ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			adText.setTextColor(Color.parseColor("#333333"));
			
			switch (scene) {
			case SCENE_zuoti:
				adText.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
				break;
			case SCENE_zuojuan:
				adText.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
				break;
			case SCENE_mokao:
				
				break;
			case SCENE_zhangjieke:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_zhibo:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_study:
				adText.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
				break;
			case SCENE_daka:	
				adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
				break;
			default:
				break;
			}
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			break;
		case TONG_GUAN:
			ad_layout.setBackgroundResource(R.drawable.ad_bg_green);
			ad_btn.setText(mAd2Info.Button);
			ad_btn.setBackgroundResource(R.drawable.ad_bg_btn_bg2);
			ad_btn.setTextColor(Color.parseColor("#FFFFFF"));
			adText.setTextColor(Color.parseColor("#333333"));
			
			switch (scene) {
			case SCENE_zuoti:
				adText.setText("今日刷题" + rate + "道！" + mAd2Info.Introduction);
				break;
			case SCENE_zuojuan:
				adText.setText("赞！" + rate + "道全部完成！" + mAd2Info.Introduction);
				break;
			case SCENE_mokao:
				
				break;
			case SCENE_zhangjieke:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_zhibo:
				adText.setText("已听课" + rate + "分钟！" + mAd2Info.Introduction);
				break;
			case SCENE_study:
				adText.setText("赞！今日" + rate + "道任务完成！" + mAd2Info.Introduction);
				break;
			case SCENE_daka:	
				adText.setText("太棒了！打卡成功! " + mAd2Info.Introduction);
				break;
			default:
				break;
			}
			ad_close.setImageResource(R.drawable.fenfa_ic_close);
			break;
		// Unknown types leave colours and text as an earlier call set them, but the two handlers
		// below are still replaced.
		default:
			break;
		}
		
		// Replaces the close listener installed by initView. Every close logs the total event,
		// then a scene- and type-specific event, an optional ReportMeta record and a date stamp,
		// and finally animates out and calls Listener1. scene and type are the values captured
		// when setAd1 ran, while isHigh is read from the field at click time.
		ad_close.setOnClickListener(new OnClickListener() {//点击了”X“
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "block_data_total_close");//总计划数据块
				switch (scene) {
				case SCENE_zuoti://做刷题页面
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_report_source_close");
						if(isHigh){
							// ReportMeta's first argument depends on scene and isHigh: here 8 when
							// isHigh is true, 1 otherwise. On every close path the second argument
							// is 5, and the third equals the type value 1, 2 or 3.
							ReportMeta.getInstence().execute(mContext, 8, 5, 1);
						}else{
							ReportMeta.getInstence().execute(mContext, 1, 5, 1);
						}
						// Stores today's date, formatted yyyy-MM-dd in the default time zone,
						// under "1ad_isClose_or_click" plus subjectParentId. For example,
						// subjectParentId 12 gives the key "1ad_isClose_or_click12". Each close or
						// tap rewrites the key, so it holds the last day the banner was acted on.
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					case STUDY://学习计划广告
						MobclickAgent.onEvent(mContext, "block_report_plan_close");
						ReportMeta.getInstence().execute(mContext, 1, 5, 2);
						Date date2=new Date();
						SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT2=format2.format(date2);
						// STUDY closes use the "_top3_study" suffix and DAKA closes use
						// "_top3_daka". This keeps each type's date separate from the ADD_WEIXIN
						// key for the same scene and subject.
						MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click_top3_study"+ExamApplication.subjectParentId,beginT2);
						break;
					case DAKA://打卡广告
						MobclickAgent.onEvent(mContext, "block_report_daka_close");
						ReportMeta.getInstence().execute(mContext, 1, 5, 3);
						Date date3=new Date();
						SimpleDateFormat format3=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT3=format3.format(date3);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click_top3_daka"+ExamApplication.subjectParentId,beginT3);
						break;
					// All eight paid types share one branch, one event name and the "_top2" key. A
					// close of any of them is recorded the same way, and none makes a ReportMeta
					// call.
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case VIP_COURSE://VIP名师课程
					case TONG_GUAN:
					
					MobclickAgent.onEvent(mContext, "block_report_pay_close");
					Date date4=new Date();
					SimpleDateFormat format4=new SimpleDateFormat("yyyy-MM-dd");								
					String beginT4=format4.format(date4);
					MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT4);
					break;
					default:
						break;
					}
					break;
				case SCENE_zuojuan://做卷页面
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_report_source_close");
						// For zuojuan, ReportMeta's first argument is 9 when isHigh is true and 2
						// otherwise, and the key prefix is 2.
						if(isHigh){
							ReportMeta.getInstence().execute(mContext, 9, 5, 1);
						}else{
							ReportMeta.getInstence().execute(mContext, 2, 5, 1);
						}
						Date date1=new Date();
						SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT2=format2.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click"+ExamApplication.subjectParentId,beginT2);
						break;
					case STUDY://学习计划广告
						MobclickAgent.onEvent(mContext, "block_report_plan_close");
						ReportMeta.getInstence().execute(mContext, 2, 5, 2);
						Date date2=new Date();
						SimpleDateFormat format0=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT0=format0.format(date2);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click_top3_study"+ExamApplication.subjectParentId,beginT0);
						break;
					case DAKA://打卡广告		
						MobclickAgent.onEvent(mContext, "block_report_daka_close");
						ReportMeta.getInstence().execute(mContext, 2, 5, 3);
						Date date3=new Date();
						SimpleDateFormat format3=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT3=format3.format(date3);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click_top3_daka"+ExamApplication.subjectParentId,beginT3);
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case VIP_COURSE://VIP名师课程
	                case TONG_GUAN:					
						MobclickAgent.onEvent(mContext, "block_report_pay_close");
						Date date4=new Date();
						SimpleDateFormat format4=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT4=format4.format(date4);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT4);
						break;
					default:
						break;
					}
					break;
				// SCENE_mokao only records ADD_WEIXIN closes. Any other type just logs the total
				// event, animates out and notifies Listener1.
				case SCENE_mokao://模考
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_mock_source_close");
						ReportMeta.getInstence().execute(mContext, 3, 5, 1);
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("3ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					default:
						break;
					}
					break;
				// In the chapter scene ReportMeta's first argument is 5 while the key prefix is 4.
				// The live scene below pairs 4 with prefix 5.
				case SCENE_zhangjieke://章节刻
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_chapter_source_close");
						ReportMeta.getInstence().execute(mContext, 5, 5, 1);
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					case STUDY://学习计划广告
						MobclickAgent.onEvent(mContext, "block_chapter_plan_close");
						ReportMeta.getInstence().execute(mContext, 5, 5, 2);
						Date date2=new Date();
						SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT2=format2.format(date2);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click_top3_study"+ExamApplication.subjectParentId,beginT2);						
						break;
					case DAKA://打卡广告
						MobclickAgent.onEvent(mContext, "block_chapter_daka_close");
						ReportMeta.getInstence().execute(mContext, 5, 5, 3);
						Date date3=new Date();
						SimpleDateFormat format3=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT3=format3.format(date3);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click_top3_daka"+ExamApplication.subjectParentId,beginT3);
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case VIP_COURSE://VIP名师课程
					case TONG_GUAN:	
						MobclickAgent.onEvent(mContext, "block_chapter_pay_close");
						Date date4=new Date();
						SimpleDateFormat format4=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT4=format4.format(date4);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT4);						
						break;
					default:
						break;
					}
					break;
				case SCENE_zhibo://直播界面
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_live_source_close");
						ReportMeta.getInstence().execute(mContext, 4, 5, 1);
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					case STUDY://学习计划广告
						MobclickAgent.onEvent(mContext, "block_live_plan_close");
						ReportMeta.getInstence().execute(mContext, 4, 5, 2);
						Date date2=new Date();
						SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT2=format2.format(date2);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click_top3_study"+ExamApplication.subjectParentId,beginT2);												
						break;
					case DAKA://打卡广告
						MobclickAgent.onEvent(mContext, "block_live_daka_close");
						ReportMeta.getInstence().execute(mContext, 4, 5, 3);
						Date date3=new Date();
						SimpleDateFormat format3=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT3=format3.format(date3);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click_top3_daka"+ExamApplication.subjectParentId,beginT3);
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case VIP_COURSE://VIP名师课程
					case TONG_GUAN:
						MobclickAgent.onEvent(mContext, "lock_live_pay_close");
						Date date4=new Date();
						SimpleDateFormat format4=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT4=format4.format(date4);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT4);												
						break;
					default:
						break;
					}
					break;
				// The study scene has no STUDY case. Closing a STUDY banner here logs only the
				// total event and writes no date.
				case SCENE_study://学习计划页面
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_plan_source_close");
						if(isHigh){
							ReportMeta.getInstence().execute(mContext, 10, 5, 1);
						}else{
							ReportMeta.getInstence().execute(mContext, 6, 5, 1);
						}
						Date date1=new Date();
						SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT2=format2.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("6ad_isClose_or_click"+ExamApplication.subjectParentId,beginT2);
						break;
						
					case DAKA://打卡广告
						MobclickAgent.onEvent(mContext, "block_plan_daka_close");
						ReportMeta.getInstence().execute(mContext, 6, 5, 3);
						Date date5=new Date();
						SimpleDateFormat format5=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT5=format5.format(date5);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("6ad_isClose_or_click_top3_daka"+ExamApplication.subjectParentId,beginT5);					
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case VIP_COURSE://VIP名师课程
					case TONG_GUAN:
						MobclickAgent.onEvent(mContext, "block_plan_pay_close");
						Date date6=new Date();
						SimpleDateFormat format6=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT6=format6.format(date6);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("6ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT6);
						break;
					default:
						break;
					}
					break;
				// The check-in scene reuses the plan scene's event names and, like it, passes 10
				// to ReportMeta when isHigh is true. Otherwise it passes 7. It also has no STUDY
				// case.
				case SCENE_daka://打卡页面
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_plan_source_close");
						if(isHigh){
							ReportMeta.getInstence().execute(mContext, 10, 5, 1);
						}else{
							ReportMeta.getInstence().execute(mContext, 7, 5, 1);
						}
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("7ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					case DAKA://打卡广告
						MobclickAgent.onEvent(mContext, "block_plan_daka_close");
						ReportMeta.getInstence().execute(mContext, 7, 5, 3);
						Date date5=new Date();
						SimpleDateFormat format5=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT5=format5.format(date5);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("7ad_isClose_or_click_top3_daka"+ExamApplication.subjectParentId,beginT5);
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case VIP_COURSE://VIP名师课程
					case TONG_GUAN:	
						MobclickAgent.onEvent(mContext, "block_plan_pay_close");
						Date date6=new Date();
						SimpleDateFormat format6=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT6=format6.format(date6);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("7ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT6);
						
						break;
					default:
						break;
					}	
					break;
				// The analysis scene writes its key for any type, without switching on type.
				case SCENE_jiexi://课件解析页面
					MobclickAgent.onEvent(mContext, "block_analysis_vip_close");
					Date date6=new Date();
					SimpleDateFormat format7=new SimpleDateFormat("yyyy-MM-dd");								
					String beginT7=format7.format(date6);
					MySharedPreferences.getMySharedPreferences(mContext).setValue("8ad_isClose_or_click"+ExamApplication.subjectParentId,beginT7);
					break;
				default:
					break;
				}
				// off() only starts the out animation, and the view becomes GONE when that ends.
				// Listener1 therefore runs while the banner is still animating.
				off();
				if (mListener1 != null) {
					mListener1.onClose();
				}
			}
		});
		// Tapping the banner body does not hide it. The first switch mirrors the close handler
		// with "_out" events and 3 as ReportMeta's second argument, but STUDY and DAKA taps write
		// no date. The second switch on type then opens the promoted screen.
		ad_layout.setOnClickListener(new OnClickListener() {//点击了整个广告栏
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "block_data_total_out");//总计划数据块
				switch (scene) {
				case SCENE_zuoti:
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_report_source_out");
						// Same isHigh split as the close path: 8 or 1 for zuoti, differing only in
						// the second argument.
						if(isHigh){
							ReportMeta.getInstence().execute(mContext, 8, 3, 1);
						}else{
							ReportMeta.getInstence().execute(mContext, 1, 3, 1);
						}
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					case STUDY://学习计划广告
						MobclickAgent.onEvent(mContext, "block_report_plan_out");
						ReportMeta.getInstence().execute(mContext, 1, 3, 2);
						break;
					case DAKA://打卡广告
						MobclickAgent.onEvent(mContext, "block_report_daka_out");
						ReportMeta.getInstence().execute(mContext, 1, 3, 3);
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case  LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case  VIP_COURSE://VIP名师课程
					case  TONG_GUAN:
						MobclickAgent.onEvent(mContext, "block_report_pay_out");
						Date date7=new Date();
						SimpleDateFormat format7=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT7=format7.format(date7);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("1ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT7);
						break;
					default:
						break;
					}
					break;
				case SCENE_zuojuan:
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_report_source_out");
						if(isHigh){
							ReportMeta.getInstence().execute(mContext, 9, 3, 1);
						}else{
							ReportMeta.getInstence().execute(mContext, 2, 3, 1);
						}
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					case STUDY://学习计划广告
						MobclickAgent.onEvent(mContext, "block_report_plan_out");
						ReportMeta.getInstence().execute(mContext, 2, 3, 2);
						break;
					case DAKA://打卡广告		
						MobclickAgent.onEvent(mContext, "block_report_daka_out");
						ReportMeta.getInstence().execute(mContext, 2, 3, 3);
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case  VIP_COURSE://VIP名师课程
					case  TONG_GUAN:
						MobclickAgent.onEvent(mContext, "block_report_pay_out");
						Date date7=new Date();
						SimpleDateFormat format7=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT7=format7.format(date7);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("2ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT7);
						break;
					default:
						break;
					}
					break;
				case SCENE_mokao:
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_mock_source_out");
						// For SCENE_mokao only ADD_WEIXIN taps are logged, but the navigation
						// switch below still runs for every type.
						ReportMeta.getInstence().execute(mContext, 3, 3, 1);
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("3ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					
					default:
						break;
					}
					break;
				case SCENE_zhangjieke:
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_chapter_source_out");
						ReportMeta.getInstence().execute(mContext, 5, 3, 1);
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					case STUDY://学习计划广告
						MobclickAgent.onEvent(mContext, "block_chapter_plan_out");
						ReportMeta.getInstence().execute(mContext, 5, 3, 2);					
						break;
					case DAKA://打卡广告
						MobclickAgent.onEvent(mContext, "block_chapter_daka_out");
						ReportMeta.getInstence().execute(mContext, 5, 3, 3);
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case  VIP_COURSE://VIP名师课程
					case  TONG_GUAN:
						MobclickAgent.onEvent(mContext, "block_chapter_pay_out");
						Date date7=new Date();
						SimpleDateFormat format7=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT7=format7.format(date7);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("4ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT7);
						break;
					default:
						break;
					}
					break;
				case SCENE_zhibo:
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_live_source_out");
						ReportMeta.getInstence().execute(mContext, 4, 3, 1);
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					case STUDY://学习计划广告
						MobclickAgent.onEvent(mContext, "block_live_plan_out");
						ReportMeta.getInstence().execute(mContext, 4, 3, 2);
						break;
					case DAKA://打卡广告
						MobclickAgent.onEvent(mContext, "block_live_daka_out");
						ReportMeta.getInstence().execute(mContext, 4, 3, 3);
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case  VIP_COURSE://VIP名师课程
					case  TONG_GUAN:
						MobclickAgent.onEvent(mContext, "block_live_pay_out");
						Date date7=new Date();
						SimpleDateFormat format7=new SimpleDateFormat("yyyy-MM-dd");
						String beginT7=format7.format(date7);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("5ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT7);
						break;
					default:
						break;
					}
					break;
				case SCENE_study:
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_plan_source_out");
						// The study and check-in scenes both pass 10 when isHigh is true, so
						// ReportMeta cannot tell them apart in that case.
						if(isHigh){
							ReportMeta.getInstence().execute(mContext, 10, 3, 1);
						}else{
							ReportMeta.getInstence().execute(mContext, 6, 3, 1);
						}
						Date date1=new Date();
						SimpleDateFormat format2=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT2=format2.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("6ad_isClose_or_click"+ExamApplication.subjectParentId,beginT2);
						break;
					case DAKA://打卡广告
						MobclickAgent.onEvent(mContext, "block_plan_daka_out");
						ReportMeta.getInstence().execute(mContext, 6, 3, 3);																
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case  VIP_COURSE://VIP名师课程
					case  TONG_GUAN:
						MobclickAgent.onEvent(mContext, "block_plan_pay_out");
						Date date7=new Date();
						SimpleDateFormat format7=new SimpleDateFormat("yyyy-MM-dd");
						String beginT1=format7.format(date7);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("6ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT1);
						break;
					default:
						break;
					}
					break;	
				case SCENE_daka:
					switch (type) {
					case ADD_WEIXIN://加v广告
						MobclickAgent.onEvent(mContext, "block_plan_source_out");
						if(isHigh){
							ReportMeta.getInstence().execute(mContext, 10, 3, 1);
						}else{
							ReportMeta.getInstence().execute(mContext, 7, 3, 1);
						}
						Date date1=new Date();
						SimpleDateFormat format1=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT1=format1.format(date1);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("7ad_isClose_or_click"+ExamApplication.subjectParentId,beginT1);
						break;
					case DAKA://打卡广告
						MobclickAgent.onEvent(mContext, "block_plan_daka_out");
						ReportMeta.getInstence().execute(mContext, 7, 3, 3);
						break;
					case VIP://进入VIP
					case ONE_YUAN://1元秒杀
					case YUEHOU://月后冲刺疯狂班
					case LAST_PAPER://最新押题
					case  MIYA://名师秘押
					case  JIAOCAI://更多题库/更多教材
					case  VIP_COURSE://VIP名师课程
					case  TONG_GUAN:
						MobclickAgent.onEvent(mContext, "block_plan_pay_out");
						Date date7=new Date();
						SimpleDateFormat format7=new SimpleDateFormat("yyyy-MM-dd");								
						String beginT7=format7.format(date7);
						MySharedPreferences.getMySharedPreferences(mContext).setValue("7ad_isClose_or_click_top2"+ExamApplication.subjectParentId,beginT7);
						break;
					default:
						break;
					}
					break;
				case SCENE_jiexi:
					MobclickAgent.onEvent(mContext, "block_analysis_vip_out");
					Date date7=new Date();
					SimpleDateFormat format7=new SimpleDateFormat("yyyy-MM-dd");								
					String beginT7=format7.format(date7);
					MySharedPreferences.getMySharedPreferences(mContext).setValue("8ad_isClose_or_click"+ExamApplication.subjectParentId,beginT7);
					break;
				default:
					break;
				}
				// Navigation depends only on type, so the same screen opens from every scene.
				// VIP_COURSE has no action, and ADD_WEIXIN relies on the caller's Listener.
				switch (type) {
				case ADD_WEIXIN:
					// With no Listener registered, tapping an ADD_WEIXIN banner only logs and
					// stores the date.
					if (mListener != null) {
						mListener.addWeixin();// 加微信
					}
					break;
				case STUDY://进入学习计划
					// Passes form_ad=true and the banner's scene as extras to the plan screen.
					Intent StudyPlanIntent = new Intent(mContext, StudyPlanActivity.class);
					StudyPlanIntent.putExtra("form_ad", true);
					StudyPlanIntent.putExtra("scene", scene);
					mContext.startActivity(StudyPlanIntent);
					break;
				case DAKA://打卡
					// Check-in navigation goes through dakaMiniProgram, which logs its own event
					// before opening DaKaActivity.
					dakaMiniProgram(scene);
					break;
				case VIP://进入VIP
					Intent memberNewintent = new Intent(mContext, MemberActivityNew.class);
					// The member screen gets a fixed source of 21 rather than the scene-derived
					// sourceType. The click event pairs with the exposure event logged in setAd1.
					memberNewintent.putExtra("source", 21);
					mContext.startActivity(memberNewintent);
					MobclickAgent.onEvent(mContext, "huiyuan_fenfa_click");
					break;
				case ONE_YUAN://一元秒杀
					Intent oneyuanIntent = new Intent(mContext,  OneYuanSpikeActivity.class);
					// Every screen opened from here except the plan, member and check-in screens
					// receives NoticeId -1. This branch takes SourceType from
					// ExamApplication.sourceType, while the statistic below uses the scene-derived
					// sourceType.
					oneyuanIntent.putExtra("NoticeId", -1);
					oneyuanIntent.putExtra("SourceType", ExamApplication.sourceType);
					// Utils.executeTask is handed a StatisticRunnable carrying an entry code (175
					// here) and the scene-derived sourceType. That sourceType is 18 from zuoti and
					// 0 from mokao.
					Utils.executeTask(new StatisticRunnable(mContext, 175, -1, 2, sourceType));// 纪录一元秒杀入口
					mContext.startActivity(oneyuanIntent);
					break;
		    	case LAST_PAPER:
		    		Intent LastNPaperintent = new Intent(mContext,LastNPaperActivity.class);
					// These extras go through a Bundle, and putExtras adds them to the intent
					// under the same keys putExtra would use.
					Bundle LastNPBundle = new Bundle();
					LastNPBundle.putInt("NoticeId", -1);
					LastNPBundle.putInt("SourceType", sourceType);
					LastNPaperintent.putExtras(LastNPBundle);
					Utils.executeTask(new StatisticRunnable(mContext, 45, -1, 2, sourceType));// 　最新押题入口
					mContext.startActivity(LastNPaperintent);
		    		break;	
		    	case YUEHOU://月后冲刺疯狂班
					Intent yuehou = new Intent(mContext,  ExamSprintIntroActivity.class);
					Bundle yuehouBundle = new Bundle();
					yuehouBundle.putInt("NoticeId", -1);
					yuehouBundle.putInt("SourceType", sourceType);
					yuehou.putExtras(yuehouBundle);
					Utils.executeTask(new StatisticRunnable(mContext, 20, -1, 2, sourceType));// 　月后冲刺疯狂班入口
					mContext.startActivity(yuehou);
					break;
		    	case  MIYA://名师秘押
	    			Intent MingshimiyaIntent = new Intent(mContext,  PassPaperActivity.class);
					Bundle MingshiBundle = new Bundle();
					MingshiBundle.putInt("NoticeId", -1);
					MingshiBundle.putInt("SourceType", sourceType);
					MingshimiyaIntent.putExtras(MingshiBundle);
					Utils.executeTask(new StatisticRunnable(mContext, 170, -1, 2, sourceType));
					mContext.startActivity(MingshimiyaIntent);
					break;
		    	case  JIAOCAI://更多题库/更多教材
		    		// Here the statistic is queued before the intent is built. In the other
		    		// branches it is queued just before startActivity.
		    		Utils.executeTask(new StatisticRunnable(mContext, 10, -1, 2, sourceType));// 更多题库/教材
			    	Intent jiaocai = new Intent(mContext,  SyncBookActivity.class);
					Bundle jiaocaiBundle = new Bundle();
					jiaocaiBundle.putInt("NoticeId", -1);
					jiaocaiBundle.putInt("SourceType", sourceType);
					jiaocai.putExtras(jiaocaiBundle);
					mContext.startActivity(jiaocai);
					break;
		    	case  VIP_COURSE://VIP名师课程
		    		
					break;
                case  TONG_GUAN:
					Intent tgIntent = new Intent(mContext, TG2Activity.class);
					tgIntent.putExtra("NoticeId", -1);
					// Like ONE_YUAN, this branch sends ExamApplication.sourceType as the
					// SourceType extra, while StatisticRunnable receives the scene-derived value.
					tgIntent.putExtra("SourceType", ExamApplication.sourceType);
					Utils.executeTask(new StatisticRunnable(mContext, 200, -1, 2, sourceType));// 　通关入口
					mContext.startActivity(tgIntent);		
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Shows a banner without touching isHigh: it styles the views through setAd1, then plays the
	 * in animation. The order matters, because setAd1 only configures views and in() is what makes
	 * the banner visible.
	 */
	public void setAd(int scene, int type, Ad2Info ad2Info, double rateValue, Listener listener) {
		ishasHigh=false;
		setAd1(scene, type, ad2Info, rateValue,listener);
		in();
	}
	
	/**
	 * Sets isHigh before setAd1 so that both the message choice and the later ReportMeta codes use
	 * it, then shows the banner.
	 */
	public void setAd(int scene, int type, Ad2Info ad2Info,
			double rateValue, Listener listener, boolean isHigh) {
		ishasHigh=true;
		this.isHigh=isHigh;
		setAd1(scene, type, ad2Info, rateValue,listener);
		in();
	}
	
	/**
	 * Makes the banner visible and attaches ad_anim_in with setAnimation rather than
	 * startAnimation, so the animation is taken up when the view next draws. When it ends, ad_btn
	 * is given scale_list3.
	 */
	public void in() {

		setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.ad_anim_in);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Animation animation2 = AnimationUtils.loadAnimation(mContext, R.anim.scale_list3);
				ad_btn.startAnimation(animation2);
			}
		});
		setAnimation(animation);
	}

	/**
	 * Plays ad_anim_out and sets the view GONE only in onAnimationEnd, so the banner keeps its
	 * space until the animation finishes. Both close listeners end by calling this method.
	 */
	public void off() {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.ad_anim_out);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(GONE);
			}
		});
		startAnimation(animation);
	}
	
	/**
	 * Callback for ADD_WEIXIN taps. The banner has already logged and stored the date by the time
	 * addWeixin is called.
	 */
	public interface Listener {
		void addWeixin();
	}
	
	/**
	 * Called after a close has been logged and the out animation has started.
	 */
	public interface Listener1 {
		void onClose();
	}
	
	/**
	 * Logs the check-in entry event and opens DaKaActivity with no extras.
	 */
	public void dakaMiniProgram(int sence){
		// 打开打卡页面
		MobclickAgent.onEvent(mContext, "daka_app_fengfawei");
		Intent dakaIntent = new Intent(mContext, DaKaActivity.class);
		mContext.startActivity(dakaIntent);
	}
}
