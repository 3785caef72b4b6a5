/*
 * Shows a user's past mock-exam results as two score curves, the user's own score and the average,
 * over up to five sittings, with a date row, a pointer arrow, floating score labels and two report
 * buttons. onActivityCreated starts ExamMineRunable, which parses the server's JSON into mInfos
 * and posts SUCCESS or FAILED to mHandler. The handler draws everything and may schedule a
 * re-fetch every minute while the last entry's report is pending. A column can be selected by a
 * date tap, a chart tap or onclick, and each path runs the same sequence: highlight the date, move
 * both charts, setTriangle, startAnim, setView. mScorePointFlag holds the 1-based selected column
 * and is shared by all these paths and by the report buttons.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.DataReportMokaoActivity;
import com.solvito.newer.tiku.tools.DialogUtils2;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DataReportMokaoInfo;
import com.solvito.tiku.util.LogUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CavasBgView;
import com.solvito.tiku.view.ExamLineChartView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新版模考中心已参加模考界面
 */
public class MoKaoedFragment extends BaseFragment {
	/**
	 * Root view inflated in onCreateView; initView looks up every child view in it, so it must be
	 * set before onActivityCreated runs.
	 */
	private View mMainView;
	private LinearLayout mid_layout;// 表格和日期显示布局
	private LinearLayout riqi_layout;// 日期显示布局
	private LinearLayout kaike_layout;// 表格和日期显示布局
	private ColorTextView mSubJectNameTv;//科目名称
	private ColorTextView mPaperName;//试卷名称
	private ColorTextView mPaperSubmitSuccess;//试卷提交成功
	private TextView mCountofUser;//参加模考人数
	private ColorTextView mUserScore;//我的分数
	private ColorTextView mDefeatRate;//击败率
	private FrameLayout mLayout;
	private CavasBgView mCavasBgView;//自定义试图
	private ExamLineChartView mExamLineChartView;//曲线自定义控件
	private ExamLineChartView mExamLineChartView1;//曲线自定义控件
	private ColorImageView mGraphArrow;//三角形
	public String mSubJectName = "";//科目名称
	private ColorTextView mDateText1;//日期
	private ColorTextView mDateText2;
	private ColorTextView mDateText3;
	private ColorTextView mDateText4;
	private ColorTextView mDateText5;
	private Button mBtnDataReport,mBtnSolutionWrong;//数据报告,解析错题按钮
	/**
	 * Filled by ExamMineRunable in server order. Index i maps to date text i+1, chart position i
	 * and arrow slot 2i+1. The last entry is the one selected by default, and its ReportStatus
	 * drives polling.
	 */
	private ArrayList<DataReportMokaoInfo> mInfos = new ArrayList<DataReportMokaoInfo>();// 模考信息数组
	/**
	 * Set through the constructor and used only as the examFightId parameter of the mini program
	 * path in baoMingTixing.
	 */
	private int mExamFightID;// 考试的ID
	private ColorTextView mNewMokaoPingjunFendown,mNewMokaoPingjunFenup,mNewMokaoWodeFendown,mNewMokaoWodeFenup;// 我的分数以下的平均分以上的分数下面的圆点
	/**
	 * 1-based index of the selected column, 0 until the first SUCCESS render sets it to
	 * mInfos.size(). startAnim reads it as the start column and then overwrites it. The report
	 * buttons read entry mScorePointFlag - 1.
	 */
	private int mScorePointFlag = 0;// 分数标志
	/**
	 * Becomes true the first time a SUCCESS arrives with the last entry's ReportStatus equal to 1.
	 * After that, SUCCESS messages only toggle layout visibility and skip re-rendering and
	 * polling.
	 */
	private boolean saveState = false;
	/**
	 * -1 until the first render made while the last report is still pending, then 0. A later
	 * SUCCESS that finds the report still pending only calls refresh instead of redrawing.
	 */
	private int last = -1;
	/**
	 * Largest PaperScore seen across all fetched entries; it is never lowered. It is the top of
	 * the chart's y scale and the divisor in every label position.
	 */
	private double paperScore = 0;//试卷分数
	/**
	 * ExamFightID extra from the host activity's intent, -1 when absent; when set, the first full
	 * render preselects the entry with that id through onclick.
	 */
	private int mMakeUpFightID = -1;
    public MoKaoedFragment() {
    
    }
	public MoKaoedFragment(int examFightID) {
		this.mExamFightID = examFightID;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the inflated layout in mMainView and hands it to BaseFragment.setContentView. The
		// view returned to the system is the one BaseFragment.onCreateView gives back, not
		// mMainView itself.
		mMainView = inflater.inflate(R.layout.new_mokaoed_fragment, null);
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs before the task starts because mHandler writes into the views it looks up.
		initView(mMainView);
		showHideLoading(true);
		// Read before the fetch so the first SUCCESS render can jump to that entry.
		mMakeUpFightID = getActivity().getIntent().getIntExtra("ExamFightID", -1);
		Utils.executeTask(new ExamMineRunable());
	}

	private void initView(View view) {
		mid_layout = (LinearLayout) view.findViewById(R.id.mid_layout);
		riqi_layout = (LinearLayout) view.findViewById(R.id.riqi_layout);
		kaike_layout=(LinearLayout)view.findViewById(R.id.kaike_layout);
		mSubJectNameTv=(ColorTextView)view.findViewById(R.id.course_id);
		mPaperName = (ColorTextView) view.findViewById(R.id.paper_name);
		mPaperSubmitSuccess = (ColorTextView) view.findViewById(R.id.paper_submit_success);
		mCountofUser= (TextView) view.findViewById(R.id.count_of_user);
		mUserScore = (ColorTextView) view.findViewById(R.id.user_score);
		mDefeatRate = (ColorTextView) view.findViewById(R.id.defeat_rate);
		mLayout = (FrameLayout) view.findViewById(R.id.layout);
		mLayout.setLongClickable(true);
		// Touches on the chart area go to mGestureDetector, whose listener maps a single tap's x
		// position to one of five columns.
		mGestureDetector = new GestureDetector(onGestureListener);
		mLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		mCavasBgView = (CavasBgView) view.findViewById(R.id.cavas_bg_view);
		mExamLineChartView = (ExamLineChartView) view.findViewById(R.id.exam_line_chart_view);
		mExamLineChartView1 = (ExamLineChartView) view.findViewById(R.id.exam_line_chart_view1);
		mGraphArrow = (ColorImageView) view.findViewById(R.id.new_icon_graph_arrow);//三角形
		// Places the arrow under the first column before any data arrives, using the same formula
		// as setTriangle with num = 1: (screenWidth - dp30) / 10 - 18 + dp15. On a 1080 px screen
		// where dip2px turns 30 dp into 90 px and 15 dp into 45 px, this gives 99 - 18 + 45 = 126.
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(35, 23);
		int screenWidth = UiUtil.getScreenWidth();
		int x_left = (int) (((screenWidth - Utils.dip2px(getActivity(), 30)) / 10.0f) - 18 + Utils.dip2px(getActivity(), 15));
		params1.setMargins(x_left, 0, 0, 0);
		params1.gravity = Gravity.BOTTOM;
		mGraphArrow.setLayoutParams(params1);
		mDateText1 = (ColorTextView) view.findViewById(R.id.text1);
		mDateText2 = (ColorTextView) view.findViewById(com.baidu.fsg.api.R.id.text2);
		mDateText3 = (ColorTextView) view.findViewById(R.id.text3);
		mDateText4 = (ColorTextView) view.findViewById(R.id.text4);
		mDateText5 = (ColorTextView) view.findViewById(R.id.text5);
		// A date label selects its column only when that column is not already selected; labels
		// two to five also require an entry at that index, while the first checks only the
		// selection. The calls run in this order because startAnim must read the old
		// mScorePointFlag before replacing it, and setView then fills the texts for the new entry.
		mDateText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            	if (mScorePointFlag != 1) {
	    			mDateText1.setColorResource(R.attr.new_wenzi_cheng);
	    			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
	    			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
	    			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
	    			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
	    			mExamLineChartView.setPosition(0);
					mExamLineChartView1.setPosition(0);
					setTriangle(1);
					startAnim(mScorePointFlag, 1);
					setView(0);
				}
            }
        });
		// Column 2 uses arrow slot 3, since column n always sits on slot 2n - 1 of ten.
		mDateText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
            	if (mScorePointFlag != 2) {
            		if (mInfos.size() > 1) {
	        			mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText2.setColorResource(R.attr.new_wenzi_cheng);
	        			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
	        			mExamLineChartView.setPosition(1);
						mExamLineChartView1.setPosition(1);
						setTriangle(3);
						startAnim(mScorePointFlag, 2);
						setView(1);
            		}
				}
            }
        });
		mDateText3.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v){
	            	if (mScorePointFlag != 3) {
	            		if (mInfos.size() > 2) {
	            			mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
	            			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
	            			mDateText3.setColorResource(R.attr.new_wenzi_cheng);
	            			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
	            			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
	            			mExamLineChartView.setPosition(2);
							mExamLineChartView1.setPosition(2);
							setTriangle(5);
							startAnim(mScorePointFlag, 3);
							setView(2);
	        				
	            		}
					}
	            }
	        });
		mDateText4.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v){
	            	if (mScorePointFlag != 4) {
	            		if (mInfos.size() > 3) {
	            			mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
	            			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
	            			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
	            			mDateText4.setColorResource(R.attr.new_wenzi_cheng);
	            			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
	            			mExamLineChartView.setPosition(3);
							mExamLineChartView1.setPosition(3);
							setTriangle(7);
							startAnim(mScorePointFlag, 4);
							setView(3);
	            		}
					}
	            }
	        });
		mDateText5.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v){
	            	if (mScorePointFlag != 5) {
	            		if (mInfos.size() > 4) {
	            			mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
	            			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
	            			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
	            			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
	            			mDateText5.setColorResource(R.attr.new_wenzi_cheng);
	            			mExamLineChartView.setPosition(4);
							mExamLineChartView1.setPosition(4);
							setTriangle(9);
							startAnim(mScorePointFlag, 5);
							setView(4);
	            		}
					}
	            }
	        });
		// These form two pairs, one for the average and one for the user's score. Each pair has a
		// lower dot label and an upper text-and-arrow label, and startAnim or the SUCCESS render
		// shows only one of each pair depending on which score is higher.
		mNewMokaoPingjunFendown = (ColorTextView)view.findViewById(R.id.new_mokao_pingjun_fen_down);
		mNewMokaoPingjunFenup = (ColorTextView)view.findViewById(R.id.new_mokao_pingjun_fen_up);
		mNewMokaoWodeFendown = (ColorTextView)view.findViewById(R.id.new_mokao_wode_fen_down);
		mNewMokaoWodeFenup = (ColorTextView)view.findViewById(R.id.new_mokao_wode_fen_up);
		mBtnDataReport = (Button) view.findViewById(R.id.btn_data_report);
		mBtnSolutionWrong = (Button) view.findViewById(R.id.btn_solution_wrong);
		// Both buttons share onClickListener, which switches on the view id.
		mBtnDataReport.setOnClickListener(onClickListener);
		mBtnSolutionWrong.setOnClickListener(onClickListener);
	}

	/** 设置三角形位置
	 * @param num
	 */
	private void setTriangle(int num) {
		// Moves the arrow under slot num of ten equal slots spanning the screen width less 30 dp,
		// shifted by 15 dp. Callers pass 2n - 1 for column n, so the arrow lands in the middle of
		// that column. Example: with 990 px of usable width, num = 5 gives 99 * 5 - 18 + 45 = 522.
		// The layout params are rebuilt each time at 35 x 23 px with bottom gravity.
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(35, 23);
		int screenWidth = UiUtil.getScreenWidth();
		int x_left = (int) (((screenWidth - Utils.dip2px(getActivity(), 30)) / 10.0f) * num - 18 + Utils.dip2px(getActivity(), 15));
		params1.setMargins(x_left, 0, 0, 0);
		params1.gravity = Gravity.BOTTOM;
		mGraphArrow.setLayoutParams(params1);
	}

	/**
	 * fromNum and toNum are 1-based columns. list and list1 hold scores in reverse mInfos order,
	 * so index size - n picks entry n - 1; with three entries, n = 1 reads index 2, which is the
	 * first entry. Both arguments must lie between 1 and list.size().
	 */
	private void startAnim(int fromNum, int toNum) {
		float from=0;
		float to=0;
		float fromAVG=0;
		float toAVG=0;
		from = list.get(list.size()-fromNum);
		to = list.get(list.size()-toNum);
		fromAVG = list1.get(list1.size()-fromNum);
		toAVG = list1.get(list1.size()-toNum);
		int mScreenWidth = UiUtil.getScreenWidth();
		// x is the column-centre formula used in the SUCCESS render: slot width times (2n - 1),
		// plus 15 dp, minus 50. Example with 99 px slots and 45 px for 15 dp: column 2 gives 99 *
		// 3 + 45 - 50 = 292.
		float fromx = (((float) (mScreenWidth - Utils.dip2px(getActivity(), 30)) / 10) * (fromNum * 2 - 1) + Utils.dip2px(getActivity(), 15)) - 50;
		float tox = (((float) (mScreenWidth - Utils.dip2px(getActivity(), 30)) / 10) * (toNum * 2 - 1) + Utils.dip2px(getActivity(), 15)) - 50;
		// y maps a score onto a 200 dp band: dp240 minus dp200 times score / paperScore, plus 20
		// for the dot labels. At density 3 with paperScore 100 and an average of 60, this is 720 -
		// 600 * 0.6 + 20 = 380. The upper labels subtract 66 and 26 instead of adding 20, which
		// gives 268.
		float fromy = Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200) / (float)paperScore * fromAVG + 20;
		float toy = Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore* toAVG + 20;
		// Slides the label from the old column to the new one over 200 ms. fillAfter keeps it
		// drawn at the end point, because the animation does not move the view's real layout
		// position.
		TranslateAnimation animation = new TranslateAnimation(fromx, tox, fromy, toy);
		animation.setDuration(200);
		animation.setFillAfter(true);//动画停止后停在最后位置
		mNewMokaoPingjunFendown.startAnimation(animation); 
		float fromx1 = (((float) (mScreenWidth - Utils.dip2px(getActivity(), 30)) / 10) * (fromNum * 2 - 1) + Utils.dip2px(getActivity(), 15)) - 50;
		float tox1 = (((float) (mScreenWidth - Utils.dip2px(getActivity(), 30)) / 10) * (toNum * 2 - 1) + Utils.dip2px(getActivity(), 15)) - 50;
		float fromy1 = Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore* fromAVG - 66 - 26;
		float toy1 = Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore* toAVG - 66 - 26;
		TranslateAnimation animation1 = new TranslateAnimation(fromx1, tox1, fromy1, toy1);
		animation1.setDuration(200);
		animation1.setFillAfter(true);//动画停止后停在最后位置
		mNewMokaoPingjunFenup.startAnimation(animation1); 
		float fromx2 = (((float) (mScreenWidth - Utils.dip2px(getActivity(), 30)) / 10) * (fromNum * 2 - 1) + Utils.dip2px(getActivity(), 15)) - 50;
		float tox2 = (((float) (mScreenWidth - Utils.dip2px(getActivity(), 30)) / 10) * (toNum * 2 - 1) + Utils.dip2px(getActivity(), 15)) - 50;
		float fromy2 = Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore* from + 20;
		float toy2 = Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore* to + 20;
		TranslateAnimation animation2 = new TranslateAnimation(fromx2, tox2, fromy2, toy2);
		animation2.setDuration(200);
		animation2.setFillAfter(true);//动画停止后停在最后位置
		mNewMokaoWodeFendown.startAnimation(animation2); 
		float fromx3 = (((float) (mScreenWidth - Utils.dip2px(getActivity(), 30)) / 10) * (fromNum * 2 - 1) + Utils.dip2px(getActivity(), 15)) - 50;
		float tox3 = (((float) (mScreenWidth - Utils.dip2px(getActivity(), 30)) / 10) * (toNum * 2 - 1) + Utils.dip2px(getActivity(), 15)) - 50;
		float fromy3 = Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore* from - 66 - 26;
		float toy3 = Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore* to - 66 - 26;
		TranslateAnimation animation3 = new TranslateAnimation(fromx3, tox3, fromy3, toy3);
		animation3.setDuration(200);
		animation3.setFillAfter(true);//动画停止后停在最后位置
		mNewMokaoWodeFenup.startAnimation(animation3);
		// When the average is at least the user's score, the average shows its upper label and the
		// user's score its lower dot, so the two do not overlap; otherwise the roles swap. The
		// hidden label of each pair also has its animation cleared.
		if(toAVG>=to){
		    mNewMokaoPingjunFendown.clearAnimation();
			mNewMokaoPingjunFenup.setVisibility(View.VISIBLE);
			mNewMokaoPingjunFendown.setVisibility(View.GONE);
			mNewMokaoWodeFenup.clearAnimation();
			mNewMokaoWodeFendown.setVisibility(View.VISIBLE);
			mNewMokaoWodeFenup.setVisibility(View.GONE);
		}else{
			mNewMokaoPingjunFenup.clearAnimation();
			mNewMokaoPingjunFenup.setVisibility(View.GONE);
			mNewMokaoPingjunFendown.setVisibility(View.VISIBLE);
			mNewMokaoWodeFendown.clearAnimation();
			mNewMokaoWodeFendown.setVisibility(View.GONE);
			mNewMokaoWodeFenup.setVisibility(View.VISIBLE);
		 }
		// An entry with ReportStatus 0 shows "?分" because its scores are placeholders copied in
		// ExamMineRunable. Reported entries show integer-truncated scores, so 72.8 becomes 72分.
		if(mInfos.get(toNum - 1).ReportStatus==0){
		mNewMokaoPingjunFenup.setText("?分");
		mNewMokaoPingjunFendown.setText("?分");
		mNewMokaoWodeFenup.setText("?分");
		mNewMokaoWodeFendown.setText("?分");
		}else{
		mNewMokaoPingjunFenup.setText((int) toAVG + "分");
		mNewMokaoPingjunFendown.setText((int)toAVG + "分");
		mNewMokaoWodeFenup.setText((int) to + "分");
		mNewMokaoWodeFendown.setText((int) to + "分");
		}
	
		// Stored last so the next selection animates from this column.
		mScorePointFlag = toNum;
	}

	/**
	 * Counts re-fetch attempts made by refresh's delayed runnable; once it reaches 20, that
	 * runnable stops starting new fetches.
	 */
	private int requestNumber = 0;

	/**
	 * Acts only while ExamApplication.HadSubmitPager is set. After 60 s it re-runs ExamMineRunable
	 * if the list is empty or its last entry still has ReportStatus 0. Each fetch ends in SUCCESS
	 * or FAILED, whose handlers call refresh again, so this forms a loop of one-minute polls. The
	 * loop ends when the last report is out, the flag is off or requestNumber reaches 20.
	 */
	private void refresh() {
		if (ExamApplication.HadSubmitPager) {
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (requestNumber < 20) {
						requestNumber++;
						if (mInfos.size() > 0) {
							if (mInfos.get(mInfos.size() - 1).ReportStatus == 0) {
								Utils.executeTask(new ExamMineRunable());
							}
						} else {
							Utils.executeTask(new ExamMineRunable());
						}
					}
				}
			}, 60 * 1000);
		}
	}

	/** 设置指定控件的值
	 * @param i
	 */
	private void setView(int i) {
		// Fills the paper name, score, defeat rate and participant line for entry i. A pending
		// entry (ReportStatus 0) shows "?" plus the time its report is due. That time comes from
		// the last entry's EaxmEndDate, not entry i's, turned into a timestamp by
		// Utils.date2TimeStamp, increased by 600 and formatted as HH:mm. A reported entry shows
		// the integer score, the defeat rate to two decimals (0.5 becomes "0.50") and the
		// participant count coloured with R.string.new_bg.
		mPaperName.setVisibility(View.VISIBLE);
		mPaperName.setText(mInfos.get(i).FightName);
		if(mInfos.get(i).ReportStatus==0){
		if(mInfos.get(i).ReportStatus==0){
			mUserScore.setText("?");
			mDefeatRate.setText("?");
		}
		String timeStamp2 = Utils.date2TimeStamp(mInfos.get(mInfos.size() - 1).EaxmEndDate, "yyyy-MM-dd'T'HH:mm:ss");
		String s = timeStamp2 + "";
		String c = (Integer.parseInt(s) + 600) + "";
		mCountofUser.setVisibility(View.VISIBLE);
		mCountofUser.setText(Utils.timeStamp2Date2(c, "HH:mm") + "将统计出成绩排名和数据报告");
		mPaperSubmitSuccess.setVisibility(View.VISIBLE);
		}else{
			mUserScore.setText((int) mInfos.get(i).UserScore + "");
			DecimalFormat df = new DecimalFormat("0.00");
			mDefeatRate.setText(df.format(mInfos.get(i).DefeatRate));
			mCountofUser.setVisibility(View.VISIBLE);
			mCountofUser.setText(Html.fromHtml("共有 <font color=" + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + mInfos.get(i).ExamUserCount + "</font> 人参加"));
			mPaperSubmitSuccess.setVisibility(View.GONE);
		}
		if(mInfos.get(i).ReportStatus==0){
			if(mInfos.get(i).ReportStatus==0){
				mUserScore.setText("?");
				mDefeatRate.setText("?");
			}
			String timeStamp2 = Utils.date2TimeStamp(mInfos.get(mInfos.size() - 1).EaxmEndDate, "yyyy-MM-dd'T'HH:mm:ss");
			String s = timeStamp2 + "";
			String c = (Integer.parseInt(s) + 600) + "";
			mCountofUser.setVisibility(View.VISIBLE);
			mCountofUser.setText(Utils.timeStamp2Date2(c, "HH:mm") + "将统计出成绩排名和数据报告");
			mPaperSubmitSuccess.setVisibility(View.VISIBLE);
			}else{
				mUserScore.setText((int) mInfos.get(i).UserScore + "");
				DecimalFormat df = new DecimalFormat("0.00");
				mDefeatRate.setText(df.format(mInfos.get(i).DefeatRate));
				mCountofUser.setVisibility(View.VISIBLE);
				mCountofUser.setText(Html.fromHtml("共有 <font color=" + ExamApplication.getInstance().getString(R.string.new_bg) + ">" + mInfos.get(i).ExamUserCount + "</font> 人参加"));
				mPaperSubmitSuccess.setVisibility(View.GONE);
			}
		// Pending entries give the buttons the normal background and reported ones the focus
		// background, matching what onClickListener will allow.
		if (mInfos.get(i).ReportStatus == 0) {
			setBackgroundColor(true);
		} else {
			setBackgroundColor(false);
		}
	}

	/**
	 * true selects the normal drawable for both buttons and false the focus drawable. This changes
	 * only their look; onClickListener checks ReportStatus on its own.
	 */
	private void setBackgroundColor(boolean b) {
		if (b) {
			mBtnDataReport.setBackgroundResource(R.drawable.mokao_my_bottom_btn_bg_normal);
			mBtnSolutionWrong.setBackgroundResource(R.drawable.mokao_my_bottom_btn_bg_normal);
		} else {
			mBtnDataReport.setBackgroundResource(R.drawable.mokao_my_bottom_btn_bg_focus);
			mBtnSolutionWrong.setBackgroundResource(R.drawable.mokao_my_bottom_btn_bg_focus);
		}
	}

	/**
	 * Opens DataReportMokaoActivity for the selected entry, mScorePointFlag - 1, so the flag must
	 * be between 1 and mInfos.size(). All values travel in one Bundle stored under the extra
	 * "bundle". tab is 0 from the data report button and 1 from the wrong-answer button.
	 */
	public void startDataReportActivity(int tab) {
		Intent intent = new Intent(getActivity(), DataReportMokaoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("PaperId", mInfos.get(mScorePointFlag - 1).PaperId);
		bundle.putInt("ExamFightId", mInfos.get(mScorePointFlag - 1).ExamFightId);
		bundle.putDouble("MaxScore", mInfos.get(mScorePointFlag - 1).MaxScore);
		bundle.putDouble("AvgScore", mInfos.get(mScorePointFlag - 1).AvgScore);
		bundle.putDouble("DefeatRate", mInfos.get(mScorePointFlag - 1).DefeatRate);
		bundle.putDouble("ScoreOfMaxUsers", mInfos.get(mScorePointFlag - 1).ScoreOfMaxUsers);
		bundle.putDouble("PaperScore", mInfos.get(mScorePointFlag - 1).PaperScore);
		bundle.putDouble("UserScore", mInfos.get(mScorePointFlag - 1).UserScore);
		bundle.putString("PaperName", mInfos.get(mScorePointFlag - 1).PaperName);
		bundle.putString("ExamDate", mInfos.get(mScorePointFlag - 1).ExamDate);
		bundle.putInt("tab", tab);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	
	public void showDialog() {
		// Does nothing unless data has loaded and the last entry's report is still pending.
		if(mInfos!=null&& mInfos.size() > 0 &&mInfos.get(mInfos.size() - 1).ReportStatus == 0){
			showDialog1();
		}
	}

	private void showDialog1() {
		// Builds the same due-time text as setView: the last entry's EaxmEndDate as a timestamp
		// plus 600, formatted as HH:mm. Both listener callbacks are empty, so the dialog only
		// informs.
		String timeStamp2 = Utils.date2TimeStamp(mInfos.get(mInfos.size() - 1).EaxmEndDate, "yyyy-MM-dd'T'HH:mm:ss");
		String s = timeStamp2 + "";
		String c = (Integer.parseInt(s) + 600) + "";
		new DialogUtils2(getActivity(), Utils.timeStamp2Date2(c, "HH:mm") + "将统计出成绩排名和数据报告", "好的", true,
				new OnDialogListener() {
					@Override
					public void onLeftButton() {
					}
					@Override
					public void onOutCancel() {
					}
				});
	}

	public void baoMingTixing() {
		// The area ids depend on the subject family. 432 sends the province id with "0" for the
		// institution area, and 715 sends 0 with ExamApplication.getShiYeDWAreID(). Any other
		// value keeps 0 and "0".
		int UserAreaId = 0;
		String shiyedanwei="0";
		if (ExamApplication.subjectParentId == 432) {
			UserAreaId = ExamApplication.getProvinceID();
			shiyedanwei="0";
		} else if (ExamApplication.subjectParentId == 715) {
			UserAreaId = 0;
			shiyedanwei = ExamApplication.getShiYeDWAreID();
		}
			// Builds a WeChat OpenSDK request that opens a mini program page, using the app id at
			// index 2 of VersionConfig.getShareIds().
			String APP_ID = VersionConfig.getShareIds()[2];
			IWXAPI api = WXAPIFactory.createWXAPI(getContext(), APP_ID);
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
			// Query parameters are appended by plain string concatenation in this order; the Token
			// parameter is added only for non-tourist accounts.
			String path = "packageMock/pages/mockDetail/mockDetail?IsShare=1&currentindex=0";
			// 游客模式不需要传递token过去，其他都需要将登录的token通过参数的形式传递过去
			if (!ExamApplication.getAccountInfo().isTourist) {
				path = path + "&Token=" + ExamApplication.Token;
			}
			path = path + "&examFightId=" + mExamFightID; // 模考ID
			path = path + "&SubjectParentId=" + ExamApplication.subjectParentId;
			path = path + "&SubjectLevel=" + ExamApplication.getSubjectLevel();
			path = path + "&SubjectId=" +  ExamApplication.getSubjectID();
			path = path + "&SubjectParentName=" +  ExamApplication.subjectParentName;
			path = path + "&SubjectName=" +  ExamApplication.getExamSubjectName();
			path = path + "&UserAreaId=" + UserAreaId;
			path = path + "&InstitutionAreaId=" + shiyedanwei;
			path = path + "&isApp=true";
			// 日志中不输出登录token
			String logPath = path;
			if (ExamApplication.Token != null && ExamApplication.Token.length() > 0) {
				logPath = path.replace(ExamApplication.Token, "***");
			}
			LogUtil.print("MokaoingFragment ", logPath);
			req.path = path; // 小程序的页面路径
			req.miniprogramType = 0; // 正式版
			api.sendReq(req);
	}

	/**
	 * 曲线图方块的触摸事件
	 */
	private GestureDetector mGestureDetector;
	GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// Splits mLayout into five equal columns. Column centres are width * k / 5 - width /
			// 10, and each threshold is the midpoint of two neighbouring centres, which equals
			// width * k / 5. With width 1000, the centres are 100 to 900, the thresholds are 200,
			// 400, 600 and 800, and a tap at x = 450 selects column 3 (index 2). Taps beyond 800
			// fall to column 5. Each branch needs an entry at that index and a different current
			// selection.
			mLayout.setClickable(false);
			int width = mLayout.getWidth();
			Float textx1 = width * 1.0f / 5.0f - width / 10.0f;
			Float textx2 = width * 2.0f / 5.0f - width / 10.0f;
			Float textx3 = width * 3.0f / 5.0f - width / 10.0f;
			Float textx4 = width * 4.0f / 5.0f - width / 10.0f;
			Float textx5 = width * 5.0f / 5.0f - width / 10.0f;
			if (e.getX() < (textx1 + textx2) / 2) {
				if (mInfos.size() > 0) {
					if(mScorePointFlag!=1){
					mDateText1.setColorResource(R.attr.new_wenzi_cheng);
					mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
					mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
					mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
					mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
					mExamLineChartView.setPosition(0);
					mExamLineChartView1.setPosition(0);
					setTriangle(1);
					startAnim(mScorePointFlag, 1);
					setView(0);
					}
				}
			} else if (e.getX() < (textx2 + textx3) / 2) {
					if(mInfos.size()>1 && mScorePointFlag != 2){
	        			mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText2.setColorResource(R.attr.new_wenzi_cheng);
	        			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
	        			mExamLineChartView.setPosition(1);
						mExamLineChartView1.setPosition(1);
						setTriangle(3);
						startAnim(mScorePointFlag, 2);
						setView(1);
					}
			} else if (e.getX() < (textx3 + textx4) / 2) {
					if(mInfos.size()>2 && mScorePointFlag != 3){
						mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText3.setColorResource(R.attr.new_wenzi_cheng);
	        			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
	        			mExamLineChartView.setPosition(2);
						mExamLineChartView1.setPosition(2);
						setTriangle(5);
						startAnim(mScorePointFlag, 3);
						setView(2);
					}
			} else if (e.getX() < (textx4 + textx5) / 2) {
					if(mInfos.size()>3 && mScorePointFlag != 4){
						mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText4.setColorResource(R.attr.new_wenzi_cheng);
	        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
	        			mExamLineChartView.setPosition(3);
						mExamLineChartView1.setPosition(3);
						setTriangle(7);
						startAnim(mScorePointFlag, 4);
						setView(3);
					}
			} else if (mInfos.size() > 4 && mScorePointFlag != 5) {
					mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
        			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
        			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
        			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
        			mDateText5.setColorResource(R.attr.new_wenzi_cheng);
					mExamLineChartView.setPosition(4);
					mExamLineChartView1.setPosition(4);
					setTriangle(9);
					startAnim(mScorePointFlag, 5);
					setView(4);
			}
			
			// Returning false leaves the single-tap event unconsumed by this listener.
			return false;
		}
	};
	/**
	 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that constructed the fragment. ExamMineRunable sends SUCCESS or FAILED here, and refresh
	 * posts its delayed runnable here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				mGraphArrow.setVisibility(View.VISIBLE);
				mid_layout.setVisibility(View.VISIBLE);
				riqi_layout.setVisibility(View.VISIBLE);
				kaike_layout.setVisibility(View.GONE);
				// A full render happens at most twice: on the first SUCCESS, and again when the
				// last entry first arrives with ReportStatus 1. A pending SUCCESS after the first
				// render only re-arms polling.
				if (!saveState) {
					if (mInfos.get(mInfos.size() - 1).ReportStatus == 1) {
						saveState = true;
					} else {
						if (last == 0) {
							refresh();
							break;
						} else {
							last = 0;
						}
					}
					// The default selection is the last entry, column mInfos.size(), with the
					// arrow under slot 2n - 1. This also gives startAnim a valid start column for
					// later taps.
					mScorePointFlag = mInfos.size();
					setTriangle(mInfos.size() * 2 - 1);
					showContentView(true);
					mSubJectNameTv. setText(mSubJectName);
					// Writes up to five dates, highlighting the label at the last index and
					// greying the rest. setView runs only for that last index. With more than five
					// entries, the extra ones get no date label, though setView still runs for the
					// last one.
					for (int i = 0; i < mInfos.size(); i++) {
						switch (i) {
						case 0:
							mDateText1.setText(mInfos.get(i).ShowDate);
							if(i==mInfos.size()-1){
			        			mDateText1.setColorResource(R.attr.new_wenzi_cheng);
			        			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
							}
							break;
						case 1:
							mDateText2.setText(mInfos.get(i).ShowDate);
							if(i==mInfos.size()-1){
			        			mDateText2.setColorResource(R.attr.new_wenzi_cheng);
			        			mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
							}
							break;
						case 2:
							mDateText3.setText(mInfos.get(i).ShowDate);
							if(i==mInfos.size()-1){
			        			mDateText3.setColorResource(R.attr.new_wenzi_cheng);
			        			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
							}
							break;
						case 3:
							mDateText4.setText(mInfos.get(i).ShowDate);
							if(i==mInfos.size()-1){
			        			mDateText4.setColorResource(R.attr.new_wenzi_cheng);
			        			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
							}
							break;
						case 4:
							mDateText5.setText(mInfos.get(i).ShowDate);
							if(i==mInfos.size()-1){
			        			mDateText5.setColorResource(R.attr.new_wenzi_cheng);
			        			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
			        			mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
							}
							break;
						}
						if(i==mInfos.size()-1){
						setView(i);
						}
					}
					// CavasBgView gets the integer paperScore as its total here, while FAILED
					// passes 100.
					mCavasBgView.setScoreTaltal((int) paperScore);
					ArrayList<Integer> l = new ArrayList<Integer>();
					// list and list1 are rebuilt in reverse mInfos order from user scores and
					// averages. l holds the matching ReportStatus values and is passed to both
					// charts.
					list = new ArrayList<Float>();list1 = new ArrayList<Float>();
					for (int i = mInfos.size() - 1; i >= 0; i--) {
						list.add((float)mInfos.get(i).UserScore);
						list1.add((float)mInfos.get(i).AvgScore);
						l.add(mInfos.get(i).ReportStatus);
					}
					
					//黄色线
					mExamLineChartView.setLineColor(Color.parseColor("#ff7e00"),Color.parseColor("#8f4f12"));
					mExamLineChartView.setData((int) paperScore,list,l);
					mExamLineChartView.startDrawLine();
					//蓝色线
					mExamLineChartView1.setLineColor(Color.parseColor("#83c6ff"),Color.parseColor("#517391"));
					mExamLineChartView1.setData((int) paperScore,list1,l);
					mExamLineChartView1.startDrawLine();
					//更改我的分数和平均分数的上下位置
					int mScreenWidth = UiUtil.getScreenWidth();
					// Same column-centre x as in startAnim, for column mInfos.size(). With three
					// entries, 99 px slots and a 45 px margin, this gives 99 * 5 + 45 - 50 = 490.
					int x_dancewu = (int) ((((float) (mScreenWidth - Utils.dip2px(getActivity(), 30)) / 10) * (mInfos.size() * 2 - 1) + Utils.dip2px(getActivity(), 15)) - 50);
					// Index list.size() - mInfos.size() is 0, which holds the last mInfos entry,
					// since both lists have one value per entry.
					float my=list.get(list.size()-mInfos.size());
					float pj=list1.get(list1.size()-mInfos.size());
					//平均分，下面的小红点
					int yiduDown=(int) (Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore*pj + 20);
					// Zero-duration animations with fillAfter place the four labels at once;
					// startAnim later moves them from these positions.
					TranslateAnimation animation = new TranslateAnimation(0, x_dancewu, 0, yiduDown);
					animation.setFillAfter(true);
					animation.setDuration(0);
				    mNewMokaoPingjunFendown.startAnimation(animation);  
				  //平均分，上面的文字+箭头
				    int yiduUp=(int) (Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore*pj - 66 - 26);
					TranslateAnimation animation1 = new TranslateAnimation(0, x_dancewu, 0, yiduUp);
					animation1.setFillAfter(true);
					animation1.setDuration(0);
				    mNewMokaoPingjunFenup.startAnimation(animation1);  
				    //我的分数，下面的小红点
				    int wodeyiduDown=(int) (Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore*my + 20);
					TranslateAnimation animation2 = new TranslateAnimation(0, x_dancewu, 0, wodeyiduDown);
					animation2.setFillAfter(true);
					animation2.setDuration(0);
				    mNewMokaoWodeFendown.startAnimation(animation2);   
				  //我的分数，上面的文字+箭头
				    int wodeyiduUp=(int) (Utils.dip2px(getActivity(), 240)-(float)Utils.dip2px(getActivity(), 200)/(float)paperScore*my - 66 - 26);
					TranslateAnimation animation3 = new TranslateAnimation(0, x_dancewu, 0, wodeyiduUp);
					animation3.setFillAfter(true);
					animation3.setDuration(0);
				    mNewMokaoWodeFenup.startAnimation(animation3);  
				    //显示TextView的值（我的分数，平均分数）
				    if(mInfos.get(mInfos.size()-1).ReportStatus==0){
				    	mNewMokaoPingjunFenup.setText("?分");
						mNewMokaoPingjunFendown.setText("?分");
						mNewMokaoWodeFenup.setText("?分");
						mNewMokaoWodeFendown.setText("?分");
				    }else{
					mNewMokaoPingjunFenup.setText((int) mInfos.get(mInfos.size()-1).AvgScore + "分");
					mNewMokaoPingjunFendown.setText((int)mInfos.get(mInfos.size()-1).AvgScore + "分");
					mNewMokaoWodeFenup.setText((int) mInfos.get(mInfos.size()-1).UserScore + "分");
					mNewMokaoWodeFendown.setText((int) mInfos.get(mInfos.size()-1).UserScore + "分");
				    }
				    //平均分的文字和小红点的显示隐藏情况
					if(pj>=my){
						mNewMokaoPingjunFendown.setVisibility(View.GONE);
						mNewMokaoPingjunFenup.setVisibility(View.VISIBLE);
						mNewMokaoWodeFendown.setVisibility(View.VISIBLE);
						mNewMokaoWodeFenup.setVisibility(View.GONE);
					}else{
						mNewMokaoPingjunFenup.setVisibility(View.GONE);
						mNewMokaoPingjunFendown.setVisibility(View.VISIBLE);
						mNewMokaoWodeFendown.setVisibility(View.GONE);
						mNewMokaoWodeFenup.setVisibility(View.VISIBLE);
					}
					// Preselects the entry named by the intent's ExamFightID. If that is already
					// the last entry, onclick changes nothing because the flag already matches.
					if(mMakeUpFightID!=-1){
						onclick(mMakeUpFightID);
					}
					// Starts or continues the one-minute polling described at refresh.
					refresh();
				}
				break;
			case FAILED:
				// The layouts are hidden only when no data has been loaded. After a failed poll
				// the previous chart stays, but the paper name, participant line, arrow and submit
				// notice are hidden. The texts set just before stay invisible until setView makes
				// those views visible again.
				if(mInfos==null||mInfos.size()==0){
					mid_layout.setVisibility(View.GONE);
					riqi_layout.setVisibility(View.GONE);
					kaike_layout.setVisibility(View.GONE);
				}
				showContentView(true);
				mSubJectNameTv. setText(mSubJectName);
				mCavasBgView.setScoreTaltal(100);
				mPaperName.setText("快去参加考试吧~");
				mCountofUser.setText("模考结束5分钟后，将综合考试情况给出智能报告");
				mGraphArrow.setVisibility(View.GONE);
				mPaperName.setVisibility(View.GONE);
				mCountofUser.setVisibility(View.GONE);
				mPaperSubmitSuccess.setVisibility(View.GONE);
				setBackgroundColor(true);
				refresh();
				break;
			}
		}
	};
	/**
	 * Scores in reverse mInfos order, null until the first full render, so startAnim cannot run
	 * before that render.
	 */
	private ArrayList<Float> list;
	private ArrayList<Float> list1;
	/**
	 * Finds the index of the entry whose ExamFightId equals id; with duplicates the last match
	 * wins, and with no match it falls back to the last entry. It then selects that column the
	 * same way a tap does. Indexes above 4 match no case and change nothing.
	 */
	private void onclick(int id){
		mInitId=-1;
		for (int i = 0; i < mInfos.size(); i++) {
			if(mInfos.get(i).ExamFightId==id){
				mInitId=i;
			}
		}
		if(mInitId==-1){
			mInitId=mInfos.size()-1;
		}
		switch (mInitId) {
		case 0:
			if (mInfos.size() > 0) {
				if(mScorePointFlag!=1){
				mDateText1.setColorResource(R.attr.new_wenzi_cheng);
				mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
				mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
				mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
				mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
				mExamLineChartView.setPosition(0);
				mExamLineChartView1.setPosition(0);
				setTriangle(1);
				startAnim(mScorePointFlag, 1);
				setView(0);
				}
			}
			break;
		case 1:
				if (mScorePointFlag != 2) {
					if(mInfos.size()>1){
	        			mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText2.setColorResource(R.attr.new_wenzi_cheng);
	        			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
	        			mExamLineChartView.setPosition(1);
						mExamLineChartView1.setPosition(1);
						setTriangle(3);
						startAnim(mScorePointFlag, 2);
						setView(1);
					}
				}
			break;
		case 2:
				if (mScorePointFlag != 3) {
					if(mInfos.size()>2){
						mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText3.setColorResource(R.attr.new_wenzi_cheng);
	        			mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
	        			mExamLineChartView.setPosition(2);
						mExamLineChartView1.setPosition(2);
						setTriangle(5);
						startAnim(mScorePointFlag, 3);
						setView(2);
					}
				}
			break;
		case 3:
				if (mScorePointFlag != 4) {
					if(mInfos.size()>3){
						mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
	        			mDateText4.setColorResource(R.attr.new_wenzi_cheng);
	        			mDateText5.setTextColor(Color.parseColor("#B0B0B0"));
	        			mExamLineChartView.setPosition(3);
						mExamLineChartView1.setPosition(3);
						setTriangle(7);
						startAnim(mScorePointFlag, 4);
						setView(3);
					}
				}
			break;
		case 4:
			if (mInfos.size() > 4) {
				if(mScorePointFlag!= 5){
				mDateText1.setTextColor(Color.parseColor("#B0B0B0"));
				mDateText2.setTextColor(Color.parseColor("#B0B0B0"));
				mDateText3.setTextColor(Color.parseColor("#B0B0B0"));
				mDateText4.setTextColor(Color.parseColor("#B0B0B0"));
				mDateText5.setColorResource(R.attr.new_wenzi_cheng);
				mExamLineChartView.setPosition(4);
				mExamLineChartView1.setPosition(4);
				setTriangle(9);
				startAnim(mScorePointFlag, 5);
				setView(4);
				}
		    }
			break;
}
}
	/**
	 * Index chosen by onclick and read only inside it.
	 */
	private int mInitId;
	/**
	 * Message codes that ExamMineRunable sends to mHandler.
	 */
	private final static int SUCCESS = 1;
	private final static int FAILED = 2;
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_solution_wrong:// 解析错题
				// Each button opens the report only for a loaded entry whose ReportStatus is not
				// 0; otherwise MyToast shows a notice with 1000 as its duration argument. Indexing
				// with mScorePointFlag - 1 relies on a render having set the flag.
				if (mInfos.size() > 0 && mInfos.get(mScorePointFlag - 1).ReportStatus != 0) {
					startDataReportActivity(1);
				} else {
					MyToast.show(getActivity(), "未出解析", 1000);
				}
				break;
			case R.id.btn_data_report:// 数据报告
				if (mInfos.size() > 0 && mInfos.get(mScorePointFlag - 1).ReportStatus != 0) {
					startDataReportActivity(0);
				} else {
					MyToast.show(getActivity(), "未出报告", 1000);
				}
				break;
			}
		}
	};

	class ExamMineRunable implements Runnable {
		@Override
		public void run() {
			// Skipped when the fragment is not added, since Fragment.getString needs an attached
			// context.
			if (isAdded()) {
				String URL = getString(R.string.url_Mokao_Exam_report);
				Log.v("ExamFight", "ExamFightUrl = " + URL);
				
				try {
					HttpDownload httpDownload = new HttpDownload(URL);
					String strContent = httpDownload.getContent();
					Log.v("ExamFight", "strContent = " + strContent);
					JSONObject jsonObject = new JSONObject(strContent);
					// Only S == 1 with a "result" array holding at least one entry leads to
					// SUCCESS. Any other response, and any exception from downloading or parsing,
					// posts FAILED.
					int s = jsonObject.optInt("S");
					if (s == 1) {
						if (jsonObject.has("SubjectName")) {
							mSubJectName = jsonObject.optString("SubjectName");
						}
						if (jsonObject.has("result")) {
							JSONArray jsonArray = jsonObject.optJSONArray("result");
							// mInfos is cleared before refilling, so each fetch replaces the whole
							// list. mSubJectName keeps its old value when the key is absent.
							mInfos.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								DataReportMokaoInfo dataReportMokaoInfo = new DataReportMokaoInfo();
								JSONObject job = jsonArray.getJSONObject(i);
								if (job.has("ExamFightId")) {
									dataReportMokaoInfo.ExamFightId = job.optInt("ExamFightId");
								}
								if (job.has("FightName")) {
									dataReportMokaoInfo.FightName = job.optString("FightName");
								}
								if (job.has("PaperId")) {
									dataReportMokaoInfo.PaperId = job.optInt("PaperId");
								}
								if (job.has("PaperName")) {
									dataReportMokaoInfo.PaperName = job.optString("PaperName");
								}
								if (job.has("ExamUserCount")) {
									dataReportMokaoInfo.ExamUserCount = job.optInt("ExamUserCount");
								}
								if (job.has("MaxScore")) {
									dataReportMokaoInfo.MaxScore = job.optDouble("MaxScore");
								}
								if (job.has("AvgScore")) {
									dataReportMokaoInfo.AvgScore = job.optDouble("AvgScore");
								}
								if (job.has("UserScore")) {
									dataReportMokaoInfo.UserScore = job.optDouble("UserScore");
								}
								if (job.has("ScoreOfMaxUsers")) {
									dataReportMokaoInfo.ScoreOfMaxUsers = job.optDouble("ScoreOfMaxUsers");
								}
								if (job.has("PaperScore")) {
									dataReportMokaoInfo.PaperScore = job.optDouble("PaperScore");
								}
								if (job.has("DefeatRate")) {
									dataReportMokaoInfo.DefeatRate = job.optDouble("DefeatRate");
								}
								if (job.has("ExamDate")) {
									dataReportMokaoInfo.ExamDate = job.optString("ExamDate");
								}
								if (job.has("ShowDate")) {
									dataReportMokaoInfo.ShowDate = job.optString("ShowDate");
								}
								// paperScore is raised only inside this ReportStatus check, so an
								// entry without that key never widens the chart scale. The field
								// also keeps its value across fetches.
								if (job.has("ReportStatus")) {
									 dataReportMokaoInfo.ReportStatus = job.optInt("ReportStatus");
									 if(paperScore<dataReportMokaoInfo.PaperScore){
										 paperScore=dataReportMokaoInfo.PaperScore;
									 }
								}
								if (job.has("ExamEndDate")) {
									 dataReportMokaoInfo.EaxmEndDate = job.optString("ExamEndDate");
								}
								// Pending entries get placeholder scores so the curves still have
								// a point. The first entry uses half its PaperScore for both
								// values, and later ones copy the previous entry's values. Example
								// with PaperScore 100: a single pending entry gets 50 and 50; a
								// reported entry with 72 and 65 followed by a pending one gives
								// the second entry 72 and 65.
								if(i==0){
									if(dataReportMokaoInfo.ReportStatus == 0){
										dataReportMokaoInfo.UserScore=dataReportMokaoInfo.PaperScore/2;
										dataReportMokaoInfo.AvgScore=dataReportMokaoInfo.PaperScore/2;
									}
								}else{
									if(dataReportMokaoInfo.ReportStatus == 0){
										dataReportMokaoInfo.UserScore=mInfos.get(i-1).UserScore;
										dataReportMokaoInfo.AvgScore=mInfos.get(i-1).AvgScore;
									}
								}
								mInfos.add(dataReportMokaoInfo);
							}
							if (mInfos.size() == 0) {
								mHandler.sendEmptyMessage(FAILED);
							} else {
								mHandler.sendEmptyMessage(SUCCESS);
							}
						} else {
							mHandler.sendEmptyMessage(FAILED);
						}
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(FAILED);
					e.printStackTrace();
				}
				
			}
		}
	}

}
