/*
 * Shows the user's study plan screen: a start prompt, today's subject tasks with an exam
 * countdown, or a final result summary, chosen by the plan state the server returns.
 * GetUserPlanRunnable and GetUserCheckScoreInfoRunnable are handed to Utils.executeTask, fill this
 * fragment's fields from their JSON replies, and reach the views through mHandler or
 * runOnUiThread. For an active plan, mHandler starts GetStudyPlanShare, whose
 * StudyPlanShareHandler shows or hides the host's top-right action and may open the share dialog.
 * The refresh methods rerun the fetches; refresh1 also arms isBack so that, once every task is
 * finished, the reload ends in the share dialog.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanRankActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanSettingActivity;
import com.solvito.newer.tiku.tools.StudyPlanShareDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.info.SubjectDateInfo;
import com.solvito.tiku.info.SubjectPlan;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.ReportMeta;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All header buttons and layouts register this fragment as their listener, so every click outside
 * the list rows is routed through the single onClick switch on the view id.
 */
public class PlanFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Values for the what field of messages sent to mHandler; SUCCESS may carry the parsed task
	 * list as obj.
	 */
	private final static int SUCCESS = 1;
	private final static int FAILED = 2;
	
	private ScrollView mScrollView;
	private TextView mCountDown1;
	private TextView mCountDown2;
	private TextView mCountDown3;
	private RecyclerView mRecyclerView;
	private RecyclerAdapter mAdapter;
	private List<SubjectDateInfo> mSubjectDateInfos;
	private List<SubjectPlan> mSubjectPlans;
	private TextView mStartDays;
	private TextView mStudyDays;
	private TextView mTotalExerciseNumRightRate;
	private TextView mResult;
	private TextView mResultName;
	private ImageView mBadgePic;
	private TextView study_plan_setting_btn,rank_btn;
	private LinearLayout rank_layout,continuity_layout;
	private TextView study_restart_btn;
	private TextView study_start_btn;

	/**
	 * These plan fields are copied from a successful GetUserPlan reply and read later by mHandler
	 * and onClick; TotalDays and ProvinceName are also overwritten by the rank reply.
	 */
	private int PlanId;
	private String ProvinceName;
	private String BeginDate;
	private String EndDate;
	private String RemindTime;
	private int StudyDays;
	private int PlanState;
	private int TotalExerciseNum;
	private double RightRate;
	private int StartDays;
	private String FamousRemarkPic;
	private String BadgePic;
	private int BeginDateTimeStamp;
	private int EndDateTimeStamp;
	private int ExamLastDays;
	private int TotalDays;
	private LinearLayout mStudyStartLayout;
	private ImageView mHeaderIcon;
	private TextView total_people,today_people,today_rank,continuity_study_day,study_day;
	/**
	 * Stays null until the first rank reply with S equal to 1; showShareDialog reads it without a
	 * check, so callers must make sure it is set.
	 */
	private StudyInfo mStudyInfo;
	private ImageView today_rank_img;
	private ScrollView mScrollViewResult;
	private SimpleDateFormat sdf;
	private HomeActivity mainActity;

	/**
	 * Once ishasTJ is true, the ReportMeta call in the row buttons is skipped, so it runs at most
	 * once per fragment instance.
	 */
	private boolean ishasTJ = false;
	private int scene;
	/**
	 * True when no task in the list has State 1; it is sent to the settings screen and gates
	 * refresh2.
	 */
	boolean isDone = true;
	private boolean isfromAd = false;

	private LayoutInflater inflater;
	private View mainView;
	
	/**
	 * Set only by GetStudyPlanShare on success; refreshTopRight shows the top-right action only
	 * when this is 1 and PlanState is 1.
	 */
	private int S ;
	private String BG;
	private String QR;
	/**
	 * Set by refresh1 and cleared by the next SUCCESS message that carries a non-empty task list.
	 */
	private boolean isBack = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		mainView = inflater.inflate(R.layout.new_fragment_plan, null);
		mScrollView = (ScrollView) mainView.findViewById(R.id.scroll_view);
		mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
		mCountDown1 = (TextView) mainView.findViewById(R.id.count_dowm1);
		mCountDown2 = (TextView) mainView.findViewById(R.id.count_dowm2);
		mCountDown3 = (TextView) mainView.findViewById(R.id.count_dowm3);
		mStartDays = (TextView) mainView.findViewById(R.id.StartDays);
		mStudyDays = (TextView) mainView.findViewById(R.id.StudyDays);
		mTotalExerciseNumRightRate = (TextView) mainView.findViewById(R.id.TotalExerciseNum_RightRate);
		mStudyStartLayout = (LinearLayout) mainView.findViewById(R.id.study_start_layout);
		total_people = (TextView) mainView.findViewById(R.id.total_people);
		today_people = (TextView) mainView.findViewById(R.id.today_people);
		today_rank = (TextView) mainView.findViewById(R.id.today_rank);
		continuity_study_day = (TextView) mainView.findViewById(R.id.continuity_study_day);
		study_day = (TextView) mainView.findViewById(R.id.study_day);
		today_rank_img = (ImageView) mainView.findViewById(R.id.today_rank_img);
		rank_layout = (LinearLayout) mainView.findViewById(R.id.rank_layout);
		continuity_layout = (LinearLayout) mainView.findViewById(R.id.continuity_layout);
		mScrollViewResult = (ScrollView) mainView.findViewById(R.id.scroll_view_result);
		mResult = (TextView) mainView.findViewById(R.id.result);
		mResultName = (TextView) mainView.findViewById(R.id.result_name);
		mBadgePic = (ImageView) mainView.findViewById(R.id.BadgePic);
		mHeaderIcon = (ImageView) mainView.findViewById(R.id.header_icon);
		study_plan_setting_btn = (TextView) mainView.findViewById(R.id.study_plan_setting_btn);
		study_plan_setting_btn.setOnClickListener(this);
		rank_btn = (TextView) mainView.findViewById(R.id.rank_btn);
		rank_btn.setOnClickListener(this);
		rank_layout.setOnClickListener(this);
		continuity_layout.setOnClickListener(this);
		study_restart_btn = (TextView) mainView.findViewById(R.id.study_restart_btn);
		study_restart_btn.setOnClickListener(this);
		study_start_btn = (TextView) mainView.findViewById(R.id.study_start_btn);
		study_start_btn.setOnClickListener(this);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a HomeActivity; any other host makes this cast throw.
		mainActity = ((HomeActivity)getActivity());
		mResultName.setText(ExamApplication.getAccountInfo().nickName);
		// The adapter keeps this same list instance, so mHandler must change its contents with
		// clear and addAll rather than assign a new list, or the RecyclerView stops seeing
		// updates.
		mSubjectPlans = new ArrayList<SubjectPlan>();
		mSubjectDateInfos = new ArrayList<SubjectDateInfo>();
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mAdapter = new RecyclerAdapter(mSubjectDateInfos);
        mRecyclerView.setAdapter(mAdapter);
        String headerUrl = ExamApplication.getAccountInfo().picUrl;
		RequestOptions requestOptions = new RequestOptions()
				.placeholder(R.drawable.new_mine_default_photo)
				.error(R.drawable.new_mine_default_photo);
		// Loaded through the application context; placeholder and error share the default photo,
		// so a missing or failing URL still shows it.
		Glide.with(ExamApplication.getInstance())
				.load(headerUrl)
				.apply(requestOptions)
				.into(mHeaderIcon);
		// Both requests start independently, and their results may arrive in either order.
		Utils.executeTask(new GetUserPlanRunnable());
		Utils.executeTask(new GetUserCheckScoreInfoRunnable());
	}
	
	/**
	 * Splits ExamLastDays into decimal digits, one per TextView, hiding unused ones: 7 shows "7";
	 * 42 shows "4","2"; 365 shows "3","6","5". From 1000 up, the first view takes the extra
	 * digits, e.g. 1234 gives "12","3","4", and a negative value falls in the first branch and
	 * shows as is.
	 */
	private void setCountDown() {
		if (ExamLastDays < 10) {
			mCountDown1.setText(ExamLastDays + "");
			mCountDown1.setVisibility(View.VISIBLE);
			mCountDown2.setVisibility(View.GONE);
			mCountDown3.setVisibility(View.GONE);
		} else if (ExamLastDays < 100) {
			int n1 = ExamLastDays / 10;
			int n2 = ExamLastDays % 10;
			mCountDown1.setText(n1 + "");
			mCountDown2.setText(n2 + "");
			mCountDown1.setVisibility(View.VISIBLE);
			mCountDown2.setVisibility(View.VISIBLE);
			mCountDown3.setVisibility(View.GONE);
		} else {
			int n1 = ExamLastDays / 100;
			int n = ExamLastDays % 100;
			int n2 = n / 10;
			int n3 = n % 10;
			mCountDown1.setText(n1 + "");
			mCountDown2.setText(n2 + "");
			mCountDown3.setText(n3 + "");
			mCountDown1.setVisibility(View.VISIBLE);
			mCountDown2.setVisibility(View.VISIBLE);
			mCountDown3.setVisibility(View.VISIBLE);
		}
	}

	class GetUserPlanRunnable implements Runnable {

		@Override
		public void run() {
			// getString needs the fragment to be attached, so a run after detaching does nothing
			// and sends no message.
			if (isAdded()) {
				String url = getString(R.string.url_GetUserPlan);
				try {
					HttpDownload httpDownload = new HttpDownload(url);
					String content = httpDownload.getContent();
					JSONObject jsonObject = new JSONObject(content);
					
					// Only S equal to 1 counts as success; any other value, or any exception while
					// downloading or parsing, sends FAILED instead.
					int S = jsonObject.optInt("S");
					if (S == 1) {
						
						PlanId = jsonObject.optInt("PlanId");
						ProvinceName = jsonObject.optString("ProvinceName");
						BeginDate = jsonObject.optString("BeginDate");
						EndDate = jsonObject.optString("EndDate");
						RemindTime = jsonObject.optString("RemindTime");
						StudyDays = jsonObject.optInt("StudyDays");
						PlanState = jsonObject.optInt("PlanState");
						TotalExerciseNum = jsonObject.optInt("TotalExerciseNum");
						// optDouble yields NaN when the key is absent, and casting NaN to int
						// gives 0, so the rate then shows as 0%.
						RightRate = jsonObject.optDouble("RightRate");
						StartDays = jsonObject.optInt("StartDays");
						FamousRemarkPic = jsonObject.optString("FamousRemarkPic");
						BadgePic = jsonObject.optString("BadgePic");
						BeginDateTimeStamp = jsonObject.optInt("BeginDateTimeStamp");
						EndDateTimeStamp = jsonObject.optInt("EndDateTimeStamp");
						ExamLastDays = jsonObject.optInt("ExamLastDays");
						TotalDays = jsonObject.optInt("TotalDays");
						
						// Without this array infos stays null, and the handler keeps the previous
						// task list.
						JSONArray jsonArray = jsonObject.optJSONArray("SubjectDateInfo");
						List<SubjectDateInfo> infos = null;
						if(jsonArray!=null){
							// A new list is filled on this worker thread. The handler copies it
							// into the adapter's list and calls notifyDataSetChanged.
							infos = new ArrayList<SubjectDateInfo>();
							for(int i=0;i<jsonArray.length();i++){
								SubjectDateInfo subjectDateInfo = new SubjectDateInfo();
								JSONObject jsb = jsonArray.getJSONObject(i);
								subjectDateInfo.SubjectPlanDetailId = jsb.optInt("SubjectPlanDetailId");
								subjectDateInfo.PlanId = jsb.optInt("PlanId");
								subjectDateInfo.ExerciseDate = jsb.optString("ExerciseDate");
								subjectDateInfo.SubjectId = jsb.optInt("SubjectId");
								subjectDateInfo.PaperId = jsb.optInt("PaperId");
								subjectDateInfo.UserExamPaperId = jsb.optInt("UserExamPaperId");
								subjectDateInfo.TotalNum=jsb.optInt("TotalNum");
								subjectDateInfo.RightNum=jsb.optInt("RightNum");
								subjectDateInfo.CreateTime=jsb.optString("CreateTime");
								subjectDateInfo.SubjectName=jsb.optString("SubjectName");
								subjectDateInfo.State=jsb.optInt("State");
								infos.add(subjectDateInfo);
							}
						}
						// mSubjectPlans is replaced only when the reply carries this array;
						// otherwise its old contents remain.
						JSONArray jsonArray1 = jsonObject.optJSONArray("SubjectPlans");
						if(jsonArray1!=null){
							mSubjectPlans.clear();
							for(int i=0;i<jsonArray1.length();i++){
								JSONObject jsb = jsonArray1.getJSONObject(i);
								SubjectPlan subjectPlan = new SubjectPlan();
								subjectPlan.SubjectPlanId=jsb.optInt("SubjectPlanId");
								subjectPlan.PlanId=jsb.optInt("PlanId");
								subjectPlan.SubjectId=jsb.optInt("SubjectId");
								subjectPlan.QuestionNum=jsb.optInt("QuestionNum");
								subjectPlan.CreateTime=jsb.optString("CreateTime");
								subjectPlan.SubjectName=jsb.optString("SubjectName");
								mSubjectPlans.add(subjectPlan);
							}
						}
						// The list travels as the message obj so the handler can swap it into the
						// adapter's list in one step.
						mHandler.obtainMessage(SUCCESS, infos).sendToTarget();
					}else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAILED);
				}
			}
		}
	}

	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// A null obj means no task array came back, so the shown list and
				// ExamApplication.mSubjectDateInfos keep their earlier entries.
				if (msg.obj != null) {
					mSubjectDateInfos.clear();
					mSubjectDateInfos.addAll((List<SubjectDateInfo>) msg.obj);
					ExamApplication.mSubjectDateInfos = mSubjectDateInfos;
				}
				setCountDown();
				mStartDays.setText("计划开启第" + StartDays + "天 已坚持");
				mStudyDays.setText(StudyDays+"");
				// RightRate is a fraction and the cast truncates, e.g. 0.856 times 100 is 85.6,
				// shown as 85%.
				mTotalExerciseNumRightRate.setText("已刷"+TotalExerciseNum+"道题，正确率"+(int)(RightRate*100)+"%");
				Glide.with(ExamApplication.getInstance())
						.load(BadgePic)
						.into(mBadgePic);
				// Joins the names of tasks with State 2, each followed by "、"; the substring then
				// drops the last separator, so "A、B、" becomes "A、B". If none is done, the string
				// stays empty.
				String strSubject = "";
				for (int i =0; i<mSubjectDateInfos.size();i++){
					if (mSubjectDateInfos.get(i).State==2){
						strSubject = strSubject + mSubjectDateInfos.get(i).SubjectName + "、";
					}
				}
				if (!TextUtils.isEmpty(strSubject)){
					strSubject =strSubject.substring(0,strSubject.length()-1);
				}
				// Each number is wrapped in a font tag whose color comes from the new_bg string
				// resource, and Html.fromHtml turns the markup into styled text.
				mResult.setText(Html.fromHtml("在过去的<font color= " +ExamApplication.getInstance().getString(R.string.new_bg)+ ">"+TotalDays+"天</font>内，你一共完成了<font color= " +ExamApplication.getInstance().getString(R.string.new_bg)+ ">"+StudyDays+"天</font>的自学任务；"
								+ "完成" + strSubject +"科目的<font color= " +ExamApplication.getInstance().getString(R.string.new_bg)+ ">"+TotalExerciseNum+"道题</font>；最终正确率<font color= " +ExamApplication.getInstance().getString(R.string.new_bg)+ ">" + (int)(RightRate*100) + "%" + "</font>"));
				// PlanState 0 shows the start prompt, 1 the task list, and 2 the result summary;
				// any other value leaves all three layouts as they were.
				if (PlanState==0){

					MobclickAgent.onEvent(getActivity(), "tab_openbtn_exposure");//计划开启按钮的曝光
					mStudyStartLayout.setVisibility(View.VISIBLE);
					mScrollView.setVisibility(View.GONE);
					mScrollViewResult.setVisibility(View.GONE);
					mainActity.hiddenTopRight();
				}else if(PlanState == 1) {
					MobclickAgent.onEvent(getActivity(), "plan_task_exposure");
					mStudyStartLayout.setVisibility(View.GONE);
					mScrollView.setVisibility(View.VISIBLE);
					mScrollViewResult.setVisibility(View.GONE);
					isDone = true;
					// Any single unfinished task (State 1) makes isDone false.
					for (int i=0; i<mSubjectDateInfos.size();i++){
						if (mSubjectDateInfos.get(i).State==1){
							isDone = false;
						}
					}
					// isBack is cleared only when the list has entries, so an empty reload leaves
					// it set for the next one; fromBack is set only if all tasks are done, and the
					// share reply then uses it to open the dialog.
					if(isBack)
					{
						if(mSubjectDateInfos!=null&&mSubjectDateInfos.size()>0)
						{
							isBack = false;
							if(isDone){
								fromBack = true;
							}

						}
					}

					// The share data is requested only for an active plan; its handler decides
					// whether the top-right action appears.
					Utils.executeTask(new GetStudyPlanShare());
				}else if(PlanState == 2){
					mStudyStartLayout.setVisibility(View.GONE);
					mScrollView.setVisibility(View.GONE);
					mScrollViewResult.setVisibility(View.VISIBLE);
					mainActity.hiddenTopRight();
				}
				// Called for every state so the list always matches the refreshed contents of
				// mSubjectDateInfos.
				mAdapter.notifyDataSetChanged();
				break;
			case FAILED:

				// On failure only the top-right action is hidden; views keep whatever they showed
				// before.
				mainActity.hiddenTopRight();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Binds the shared task list: unfinished tasks get an animated button that opens the paper,
	 * and finished ones show the right count and a review button.
	 */
	public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

		private List<SubjectDateInfo> list;

		public RecyclerAdapter(List<SubjectDateInfo> list) {
			this.list = list;
		}
		
		class ViewHolder extends RecyclerView.ViewHolder {
			TextView plan_name;
			RelativeLayout plan_done;
			TextView plan_total_num;
			TextView plan_right_num;
			TextView btn_redone;
			TextView btn_done;

			public ViewHolder(View itemView) {
				super(itemView);
				plan_name = (TextView) itemView.findViewById(R.id.plan_name);
				plan_done = (RelativeLayout) itemView.findViewById(R.id.plan_done);
				plan_total_num = (TextView) itemView.findViewById(R.id.plan_total_num);
				plan_right_num = (TextView) itemView.findViewById(R.id.plan_right_num);
				btn_redone = (TextView) itemView.findViewById(R.id.btn_redone);
				btn_done = (TextView) itemView.findViewById(R.id.btn_done);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_plan_list, parent, false);
			final ViewHolder viewHolder = new ViewHolder(view);
			return viewHolder;
		}
		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {
			holder.plan_name.setText(list.get(position).SubjectName);
			holder.plan_total_num.setText(list.get(position).TotalNum+"道");
			// Any State other than 1 is treated as done.
			if (list.get(position).State==1){		// "1"表示还没做，"2"表示已做
				holder.plan_right_num.setText("--");
				holder.plan_done.setVisibility(View.GONE);
				holder.btn_redone.setVisibility(View.GONE);
				holder.btn_done.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.scale_list1);
				holder.btn_done.setAnimation(animation);

			}else {
				holder.plan_right_num.setText(list.get(position).RightNum +"道");
				holder.plan_done.setVisibility(View.VISIBLE);
				holder.btn_redone.setVisibility(View.VISIBLE);
				holder.btn_done.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind, so each one reads the entry at the position
			// bound last.
			holder.btn_done.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(getActivity(), "plan_go_complete");//去完成
					if(isfromAd&&!ishasTJ)
					{
						ReportMeta.getInstence().execute(getActivity(), ReportMeta.resetData(scene), 6, 2);
						ishasTJ = true;
					}
					Bundle bundle = new Bundle();
					// This screen gets the subject, count and plan as ints, while the review
					// button below sends its IDs as strings, so each receiver reads a different
					// type.
					bundle.putInt("SubjectID", list.get(position).SubjectId);
					bundle.putInt("StudyPlan_Count", list.get(position).TotalNum);
					bundle.putInt("StudyPlan_PlanId", list.get(position).PlanId);
					bundle.putString("DisplayTitle", "今日学习任务");
					bundle.putInt("ExamType", 44);
					bundle.putString("ParseMark", "PaperResult");
					IntentUtil.startDisplayPapersForAcitvity(getActivity(), bundle);
				}
			});
			holder.btn_redone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(getActivity(), "plan_go_review");//去回顾
					if(isfromAd&&!ishasTJ)
					{
						ReportMeta.getInstence().execute(getActivity(), ReportMeta.resetData(scene), 6, 2);
						ishasTJ = true;
					}
					Bundle bundle = new Bundle();
					bundle.putString("DisplayTitle", "今日学习任务");
					bundle.putInt("ExamType", 44);
					// IDs are sent as strings here, unlike the int extras of the do-it button.
					bundle.putString("UserExamPaperId", list.get(position).UserExamPaperId+"");
					bundle.putString("PaperID", list.get(position).PaperId+"");
					bundle.putString("SubjectID", list.get(position).SubjectId+"");
					bundle.putBoolean("isbaogao", false);
					bundle.putString("ParseMark", "PaperResult");
					bundle.putBoolean("AnalysisModle", true);
					IntentUtil.startDisplayAnalysisActivity(getActivity(), bundle);
				}
			});
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}

	/**
	 * Reloads the plan and the rank data together; runs after the settings screen returns
	 * RESULT_OK.
	 */
	public void refresh(){
		Utils.executeTask(new GetUserPlanRunnable());
		Utils.executeTask(new GetUserCheckScoreInfoRunnable());
	}

	/**
	 * Same as refresh, but arms isBack so a reload with all tasks done opens the share dialog once
	 * the share reply arrives.
	 */
	public void refresh1(){
		isBack = true;
		Utils.executeTask(new GetUserPlanRunnable());
		Utils.executeTask(new GetUserCheckScoreInfoRunnable());
	}
	/**
	 * Refetches only rank data, and only when all tasks are done and today_rank is not shown;
	 * today_rank is GONE while today is unfinished, and it is null before onCreateView, which ends
	 * the call early.
	 */
	public void refresh2(){
		if (isDone){
			if (today_rank==null){return;}
			if (!today_rank.isShown()){
				Utils.executeTask(new GetUserCheckScoreInfoRunnable());
			}
		}
	}

	/**
	 * rank_layout and continuity_layout both open the rank screen at index 1, and rank_btn opens
	 * it at index 0; settings opens with Type 1 for the current plan, while start and restart use
	 * Type 0 and request code 273 so onActivityResult can reload.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rank_layout:
				Intent intent2 = new Intent(getActivity(), StudyPlanRankActivity.class);
				intent2.putExtra("PlanId", PlanId);
				intent2.putExtra("index", 1);
				startActivity(intent2);
				break;
			case R.id.study_plan_setting_btn:
				MobclickAgent.onEvent(getActivity(), "plan_modify_goals");//修改计划去设置
				Intent intent1 = new Intent(getActivity(), StudyPlanSettingActivity.class);
				intent1.putExtra("isDone", isDone);
				intent1.putExtra("Type", 1);
				intent1.putExtra("planId", PlanId);
				startActivity(intent1);
				break;
		case R.id.continuity_layout:
				Intent intent3 = new Intent(getActivity(), StudyPlanRankActivity.class);
				intent3.putExtra("PlanId", PlanId);
				intent3.putExtra("index", 1);
				startActivity(intent3);
			break;
			case R.id.rank_btn:
				MobclickAgent.onEvent(getActivity(), "plan_endurance_list");//全部耐力榜
				Intent intent = new Intent(getActivity(), StudyPlanRankActivity.class);
				intent.putExtra("PlanId", PlanId);
				intent.putExtra("index", 0);
				startActivity(intent);
				break;
			case R.id.study_start_btn:
				// The body that opens settings runs only when TouristManager calls back the
				// listener.
				TouristManager.onClick(getActivity(), 3, 0, new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(getActivity(), "tab_openbtn_click");//计划去开启
						Intent intent = new Intent(getActivity(), StudyPlanSettingActivity.class);
						intent.putExtra("Type", 0);
						startActivityForResult(intent, 273);
					}
				});
				break;
			case R.id.study_restart_btn:
				Intent intent4 = new Intent(getActivity(), StudyPlanSettingActivity.class);
				intent4.putExtra("Type", 0);
				startActivityForResult(intent4, 273);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 273, used by the start and restart buttons, triggers a reload, and
		// only with RESULT_OK.
		if (requestCode == 273) {
			if (resultCode == Activity.RESULT_OK) {
				refresh();
			}
		}
	}
	public void refreshTopRight(){
		// Because S is only ever set to 1 and never reset, the top-right action here depends in
		// practice on whether the share reply ever succeeded and on PlanState.
		if(PlanState==1&&S==1)
			mainActity.showTopRight();
		else
			mainActity.hiddenTopRight();
	}

	/**
	 * Fetches the share background and QR values; on S equal to 1 it stores them and sends 1 to
	 * StudyPlanShareHandler, otherwise or on any exception it sends 2.
	 */
	class GetStudyPlanShare implements Runnable {
		@Override
		public void run() {
			if (isAdded()) {
				String url = getString(R.string.url_GetStudyPlanShare);
				try {
					HttpDownload httpDownload = new HttpDownload(url);
					String content = httpDownload.getContent();
					JSONObject jsonObject = new JSONObject(content);
					int S = jsonObject.optInt("S");
					if (S == 1) {
						// The local S equals 1 at this point, so the field is set to 1.
						PlanFragment.this.S = jsonObject.optInt("S");
						BG = jsonObject.optString("BG");
						QR = jsonObject.optString("QR");
						StudyPlanShareHandler.sendEmptyMessage(1);
					} else {
						StudyPlanShareHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					StudyPlanShareHandler.sendEmptyMessage(2);
				}

			}
		}
	}
	/**
	 * Set by mHandler when a back-triggered reload finds all tasks done; consumed by
	 * StudyPlanShareHandler on either message.
	 */
	private boolean fromBack = false;
	/**
	 * Message 1 shows the top-right action and, if fromBack was set and rank data has loaded,
	 * opens the share dialog with the day count plus one; message 2 hides the action and drops any
	 * pending dialog.
	 */
	Handler StudyPlanShareHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
					mainActity.showTopRight();
					if(fromBack)
					{
						fromBack = false;
						if (mStudyInfo != null) {
							showShareDialog(true);
						}
					}
					break;
				case 2:
					mainActity.hiddenTopRight();
					fromBack = false;
					break;

			}

		}
	};
	/**
	 * With flag true the day shown is one more than mStudyInfo.TotalDays, e.g. 9 becomes "10". The
	 * host window is snapshotted, blurred and set as the dialog background; mStudyInfo must not be
	 * null.
	 */
	public void showShareDialog(boolean flag){
		String day = "" + mStudyInfo.TotalDays;
		if (flag){
			day = "" + (mStudyInfo.TotalDays + 1);
		}
		final Dialog dialog = new StudyPlanShareDialog(getActivity(),BG,QR,"" + day );
		final Bitmap blurBg;
		Window window = dialog.getWindow();
		final Bitmap finalBlurBg;
		if (window != null) {
			View decorView = getActivity().getWindow().getDecorView();
			decorView.setDrawingCacheEnabled(true);
			// Destroying the cache before building it forces a fresh snapshot of the current
			// screen instead of an older cached one.
			decorView.destroyDrawingCache();
			decorView.buildDrawingCache();
			Bitmap bmp = decorView.getDrawingCache();
			blurBg = Utils.blur(getActivity(), bmp);
			finalBlurBg = blurBg;
			window.setBackgroundDrawable(new BitmapDrawable(getResources(), blurBg));
			// The unblurred snapshot is recycled once the blur has been computed.
			bmp.recycle();
		}else{
			blurBg = null;
			finalBlurBg = blurBg;
		}

		// The blurred bitmap belongs to this dialog and is recycled when it closes, unless it was
		// already recycled.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (finalBlurBg != null && !finalBlurBg.isRecycled()) {
					finalBlurBg.recycle();
				}
			}
		});
		dialog.show();
	}

	//GetUserCheckScoreInfo
	class GetUserCheckScoreInfoRunnable implements Runnable {

		/**
		 * Needs the fragment attached for getString; only S equal to 1 updates anything, and other
		 * replies or exceptions are only logged, so the rank views keep their previous values.
		 */
		@Override
		public void run() {
			if (isAdded()) {
				String url = getString(R.string.url_Getrank2);
				try {
					HttpDownload download= new HttpDownload(url);
					String content = download.getContent();
					final JSONObject jsonObject = new JSONObject(content);

					int s = jsonObject.optInt("S");
					if(s==1){
						// If Data is missing, optJSONObject returns null and the next line throws,
						// which the catch below logs.
						JSONObject Data_ = jsonObject.optJSONObject("Data");
						mStudyInfo = new StudyInfo();
						mStudyInfo.TotalJoin = Data_.optInt("TotalJoin");
						mStudyInfo.TodayJoin = Data_.optInt("TodayJoin");
						mStudyInfo.ContinuesDays = Data_.optInt("ContinuesDays");
						mStudyInfo.TotalDays = Data_.optInt("TotalDays");
						mStudyInfo.FinishedToday = Data_.optBoolean("FinishedToday");
						mStudyInfo.RankNum = Data_.optInt("RankNum");
						mStudyInfo.IsJoin = Data_.optBoolean("IsJoin");
						mStudyInfo.IsFinished = Data_.optBoolean("IsFinished");
						// The values are copied into static fields of ExamApplication, where other
						// screens can read them.
						ExamApplication.TotalJoin = mStudyInfo.TotalJoin;
						ExamApplication.TodayJoin = mStudyInfo.TodayJoin;
						ExamApplication.ContinuesDays = mStudyInfo.ContinuesDays;
						// Overwrites the plan's TotalDays, which the result summary uses the next
						// time mHandler handles SUCCESS.
						TotalDays = mStudyInfo.TotalDays;
						ExamApplication.FinishedToday = mStudyInfo.FinishedToday;
						ExamApplication.RankNum = mStudyInfo.RankNum;
						ExamApplication.IsFinished = mStudyInfo.IsFinished;
						ExamApplication.IsJoin = mStudyInfo.IsJoin;
						ExamApplication.UserName = Data_.optString("UserName");
						ExamApplication.PicUrl = Data_.optString("PicUrl");
						ProvinceName = Data_.optString("ProvinceName");
						// View updates are posted to the UI thread because this code runs inside
						// the executed task.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								total_people.setText(mStudyInfo.TotalJoin+"");
								today_people.setText(mStudyInfo.TodayJoin+"");
								// A finished day shows the rank number and hides the image; an
								// unfinished day hides today_rank, which is what lets refresh2
								// fetch again.
								if (mStudyInfo.FinishedToday) {
									today_rank_img.setVisibility(View.GONE);
									today_rank.setVisibility(View.VISIBLE);
									today_rank.setText(mStudyInfo.RankNum+"");
								}else{
									today_rank_img.setVisibility(View.VISIBLE);
									today_rank.setVisibility(View.GONE);
								}
								study_day.setText(mStudyInfo.TotalDays + "");
								continuity_study_day.setText(mStudyInfo.ContinuesDays+"" );
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}
	}

}
