/*
 * Shows an answer sheet for the current paper as expandable groups, built from the shared question
 * list and paper map in StaticMemberUtils, and submits the answers. Submitting builds a JSON body
 * whose shape depends on the exam type, shows a progress dialog and posts the body on a background
 * task. The outcome returns to the main thread through submitHandlerPapers. For exam types 37 and
 * 44 the server returns the user exam paper id directly and the activity opens a match or report
 * screen. Other types get a queue id, and getUserExamPaperId polls through mUserExamPaperIdHandler
 * until an id arrives or the user gives up.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.live.GetReportEndDialog;
import com.solvito.tiku.live.GetReportWaitDialog;
import com.solvito.tiku.util.ActivitySubmitPapersUtils;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.UpdateDownloadPapers;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnswerCartActivity extends BaseActivity implements View.OnClickListener{
	private TextView	mTvCartName;
	private Button 		mBtnSubmitCancle;								//答题卡-取消
	private ExpandableListView 	mExpandableListView=null;
	private PaperAnswerCartAdapter mPaperAnswerCartAdapter=null;
	
	private int			mExamType;
	private String		mSourcePName;
	private boolean		mbAnalysis;
	private Button		mBtnSubmit;										//答题卡-提交
	
	private MyDialog mMyDialog;
	
	/**
	 * Message codes sent from SubmitPapersRunnable to submitHandlerPapers; they only need to
	 * differ from each other.
	 */
	public static final int Submit_Sucess = 136;
	public static final int Submit_Erro = 153;
	private int mPaperID;
	private int mUserID;
	/**
	 * Queue id returned when submitting types other than 37 and 44; getUserExamPaperId sends it
	 * back to the server to fetch the real paper id.
	 */
	private int mSavePaperQueueId;
	/**
	 * Set by the submit or polling task and read on the main thread when building the next
	 * screen's extras; it stays 0 until a response sets it.
	 */
	private int mUserExamPaperID;
	
	private GetReportWaitDialog mGetReportWaitDialog;
	private boolean isKaiJuan = false;
	/**
	 * Left at 0 when the extra is absent; it is only used to build the JSON for exam type 44.
	 */
	private int mStudyPlanId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_answer_cart);
		if(getIntent().hasExtra("StudyPlanId")){
			mStudyPlanId = getIntent().getIntExtra("StudyPlanId", -1);
		}
		// Order matters: views must exist before initView wires listeners, and initView reads
		// mExamType, mbAnalysis and isKaiJuan, which initData then uses.
		findViewById();
		initView();
		initData();
		initPopupView();
		setTitle("答题卡");
	}
	
	private void initPopupView(){
		// Progress dialog shown for the whole submit request; every handler outcome cancels it.
		mMyDialog=new MyDialog(this, R.style.dialog, true);			
		mMyDialog.setTextTip(getString(R.string.tip_submit));		
	}
	
	private void findViewById(){
		mTvCartName			= (TextView)getContentView().findViewById(R.id.tv_cart_name);
		mBtnSubmitCancle	= (Button)getContentView().findViewById(R.id.btn_submit_cancle);
		mExpandableListView	= (ExpandableListView)getContentView().findViewById(R.id.answer_cart_list);
		mBtnSubmit			= (Button)getContentView().findViewById(R.id.btn_submit);
	}
	
	private void initView(){
		mBtnSubmit.setOnClickListener(this);
		mBtnSubmitCancle.setOnClickListener(this);
		
		// The launching intent must carry extras; with no bundle these reads throw
		// NullPointerException, while missing keys just give 0, null or false.
		Bundle bunlde		= getIntent().getExtras();
		mExamType			= bunlde.getInt("ExamType");
		mSourcePName		= bunlde.getString("SourcePName");
		mbAnalysis			= bunlde.getBoolean("ClassType");
		isKaiJuan			= bunlde.getBoolean("isKaiJuan");
		mTvCartName.setText(Utils.ToDBC(mSourcePName));						//答题卡-标题
		
		// In analysis mode (ClassType true) the submit button is hidden; exam types 500 to 504
		// hide it as well.
		if(mbAnalysis){														//解析和提交按钮处布局调整
			mBtnSubmit.setVisibility(View.GONE);
		}
		
		if(mExamType == 500 
				||mExamType == 501
				||mExamType == 502
				||mExamType == 503
				||mExamType == 504
				){
			mBtnSubmit.setVisibility(View.GONE);
		}
		
		// Closing the wait dialog first drops pending polling messages, so a delayed message 3
		// cannot start another request after the activity and the other submission screens are
		// finished.
		mGetReportWaitDialog = new GetReportWaitDialog(AnswerCartActivity.this,new GetReportWaitDialog.Listener() {
			
			@Override
			public void close() {
				
				if(mUserExamPaperIdHandler != null){
					mUserExamPaperIdHandler.removeCallbacksAndMessages(null);
				}
				
				setResult(Activity.RESULT_OK);
				ActivitySubmitPapersUtils.getInstance().finishAll();
				AnswerCartActivity.this.finish();
				
			}
		});
	}
	
	private void initData(){											//初始化数据适配器
		// parentList and childMap start empty and are filled by one of the two Utils builders; the
		// adapter gets isAnswerCard false in analysis mode and true otherwise.
		List<PaperXiaoTiInfo> xiaotiInfoList=StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> map = StaticMemberUtils.getPaperMap();
		boolean isAnswerCard;
		List<String> parentList=new ArrayList<String>();				//大题类别集合
		Map<String,List<PaperAnswerCartInfo>> childMap=new HashMap<String, List<PaperAnswerCartInfo>>();//各种题型集合
		if(mbAnalysis){													//解析
			isAnswerCard=false;
			Utils.initPaperAnalysisCartMember(xiaotiInfoList, parentList, childMap,map,mExamType);
		}else{
			Utils.initPaperAnswerCartMember(xiaotiInfoList, parentList, childMap,map,mExamType);
			isAnswerCard=true;
		}
		mPaperAnswerCartAdapter = new PaperAnswerCartAdapter(isAnswerCard,parentList, childMap,mExamType,this,isKaiJuan);
		mExpandableListView.setAdapter(mPaperAnswerCartAdapter);
		// With every group collapsed, getCount equals the number of groups, so the loop expands
		// each group once; expandGroup takes a group index, so earlier expansions do not shift
		// later ones.
		int count=mExpandableListView.getCount();
		for(int i=0;i<count;i++){
			mExpandableListView.expandGroup(i);
		} 
		//设置不可点击
		mExpandableListView.setOnGroupClickListener( new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		mExpandableListView.setSelector(android.R.color.white);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:											//提交答卷
		{
			// Records an analytics event on every tap of submit, whether or not the paper is then
			// submitted.
			MobclickAgent.onEvent(this, "TestCard");
			List<PaperXiaoTiInfo> xiaotiInfoList=StaticMemberUtils.getPaperXiaoTiInfoList();
			HashMap<String, Object> map = StaticMemberUtils.getPaperMap();
			// When the check says the paper is incomplete, the unfinished-questions confirmation is
			// shown before submitting. Otherwise the paper is submitted directly.
			boolean bCompletePaperAnswer = Utils.checkPaperAnswer(xiaotiInfoList, map);
			if(bCompletePaperAnswer){
				SubmitPapersDialog();
			}else{
				submitPapers();
			}
			break;
		}
		case R.id.btn_submit_cancle:									//取消按钮
			finish();	
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the right-hand confirm button submits; the left button just dismisses the dialog.
	 */
	public void SubmitPapersDialog(){
		new DialogUtils(this, 2, "你还有题目未做完，确定交卷吗？", new String[]{"取消","确认"}, false,new OnDialogListener() {
			@Override
			public void onLeftButton() {									//取消
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();
				submitPapers();
			}
		});
	}
	
	private void submitPapers(){
		// The shared map must hold paperInfo, SubjectID, UserExamPaperId and ExamType; a missing
		// entry throws here on the main thread before any request starts.
		List<PaperXiaoTiInfo> xiaotiInfoList=StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> map = StaticMemberUtils.getPaperMap();
		if(map == null){
			map = StaticMemberUtils.getPaperMap();
		}
		Utils.getSubmitPapersJeson(xiaotiInfoList, map);
		PaperInfo paperInfo = (PaperInfo) map.get("paperInfo");
		String strSubjectID = map.get("SubjectID").toString();
		String UserExamPaperId = map.get("UserExamPaperId").toString();
		mUserID = ExamApplication.getAccountInfo().userId;
		mPaperID = paperInfo.getPaperId();
		// Fixed at 1 and passed both to the type 44 JSON builder and to the queued request body.
		int IsSavePaper = 1;
        String strJson;
        // Type 44 uses the study plan JSON with mStudyPlanId, type 37 the plain submit JSON, and
        // every other type getSubmitPapersJeson1, whose result buildSubmitPapersURL later
        // rewrites.
        if(mExamType == 44){
        	strJson = Utils.getStudyPlanJson(xiaotiInfoList,map, strSubjectID,mPaperID, IsSavePaper,mStudyPlanId);
        }else if(mExamType == 37){
			strJson = Utils.getSubmitPapersJeson(xiaotiInfoList,map);
		}else{
			strJson = Utils.getSubmitPapersJeson1(xiaotiInfoList,map);
		}
		// The dialog is shown before the task is queued so it covers the whole request.
		mMyDialog.show();
		Utils.executeTask(new SubmitPapersRunnable(strJson, strSubjectID, UserExamPaperId, mUserID, mPaperID, IsSavePaper));
	}
	
	/**
	 * Carries submission values captured on the main thread; examType comes from the shared map at
	 * construction, not from mExamType, and selects both the URL and how the response is parsed.
	 */
	class SubmitPapersRunnable implements Runnable{
		String strJeson;
		String strSubjectID;
		String UserExamPaperId;
		int userID;
		int paperID;
		int IsSavePaper;
		int examType;
		
		public SubmitPapersRunnable(String strJeson,String strSubjectID,String UserExamPaperId,int userID,int paperID,int IsSavePaper){
			this.strJeson = strJeson;
			this.strSubjectID = strSubjectID;
			this.UserExamPaperId = UserExamPaperId;
			this.userID = userID;
			this.paperID = paperID;
			this.IsSavePaper = IsSavePaper;
			HashMap<String, Object> map = StaticMemberUtils.getPaperMap();
			this.examType = Integer.parseInt(map.get("ExamType").toString());
		}
		
		@Override
		public void run() {
			// The secure code is only appended to the type 37 URLs; the other URLs are used as
			// stored in resources.
			String Md5	= Utils.buildSecureCode("GetArticleList");
			// The URL must be built before posting, because for queued types buildSubmitPapersURL
			// also rewrites strJeson, the body sent on the next line.
			String url	= buildSubmitPapersURL(Md5);
			try {
				String jsonForScore = HttpUtil.postGetString(url, strJeson, "UTF-8");
				JSONObject jo = new JSONObject(jsonForScore);
				// For type 37 the result sits under a key chosen by ExamApplication.isMakeupMock,
				// matching the URL choice; other types read "S" from the top-level object.
				if (examType == 37) {
					if (ExamApplication.isMakeupMock) {
						jo = jo.getJSONObject("MK_SaveUserPaperMakeUpResult");
					} else {
						jo = jo.getJSONObject("MK_SaveUserPaperResult");
					}
					
				} else if (examType == 44) {
					
				}
				
				
				boolean isSaveSuccess = false;
				// Only "S" equal to "1" counts as success; any other value, a missing key, or a
				// missing UserExamPaperId or SavePaperQueueId (getInt throws) ends in Submit_Erro.
				String state = jo.optString("S");
				if("1".equals(state)){
					isSaveSuccess = true;
					 if(examType == 37 || examType == 44){
						mUserExamPaperID = jo.getInt("UserExamPaperId");
					}else{
						mSavePaperQueueId = jo.getInt("SavePaperQueueId");
						// QueueCount is later shown by GetReportEndDialog when polling gives up.
						QueueCount = jo.getInt("QueueCount");
					}
				}
				if(!isSaveSuccess){
					submitHandlerPapers.sendEmptyMessage(Submit_Erro);
				}else{
					submitHandlerPapers.sendEmptyMessage(Submit_Sucess);
				}
			} catch (Exception e) {
				submitHandlerPapers.sendEmptyMessage(Submit_Erro);
				e.printStackTrace();
			}
		}

		private String buildSubmitPapersURL(String md5) {
			String url;
			if (examType == 37) {
				if (ExamApplication.isMakeupMock) {
					// Format arguments are subject id, user id, paper id and ExamFightID, with the
					// secure code appended after formatting.
					url = String.format(getString(R.string.url_submit_MK_SaveUserPaperMakeUp), 
							strSubjectID,
							userID,
							paperID,
							ExamApplication.ExamFightID) + md5; // 交卷模考的url
				} else {
					url = String.format(getString(R.string.url_submit_MK_SaveUserPaper), 
							strSubjectID,
							userID,
							paperID,
							ExamApplication.ExamFightID) + md5; // 交卷模考的url
				}
				
			} else if (examType == 44) {
				url = getString(R.string.url_StudyPlanSaveUserPaper);
			} else {
				url = getString(R.string.url_SaveUserPaperWithQueue);
				// Side effect: replaces the body with one that also carries paperID, IsSavePaper
				// and UserExamPaperId.
				strJeson = Utils.reGetSubmitPapersJeson(strJeson, paperID, false,IsSavePaper, UserExamPaperId);
			}
			return url;
		}
	}
	
	Handler submitHandlerPapers = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HashMap<String, Object> map = StaticMemberUtils.getPaperMap();
			if(map == null){
				map = StaticMemberUtils.getPaperMap();
			}
			if(map != null){
				// The exam type is read from the shared map again, so a null map skips every
				// outcome, leaving the progress dialog up.
				int examType = Integer.parseInt(map.get("ExamType").toString());
				switch (msg.what) {
				case Submit_Sucess:
					if(examType == 37){
						mMyDialog.cancel();
						
						// When no ExamFightID is known (-1) it is fetched first and the match
						// screen is started from that background task; this activity finishes
						// right after scheduling it.
						if(ExamApplication.ExamFightID == -1){
							Utils.executeTask(new Runnable() {
								@Override
								public void run() {
									try {
										HttpDownload	downLoader	= new HttpDownload(getString(R.string.url_MKExamFight_GetExamFightBySubjec));
										String result = downLoader.getContent();
										JSONObject jo;
										jo = new JSONObject(result);
										jo = jo.optJSONObject("MoKaoInfo");
										// If MoKaoInfo is absent, jo is null, the call throws, and
										// the catch still starts the match screen with ExamFightID
										// left at -1.
										ExamApplication.ExamFightID = jo.optInt("ExamFightID");
										Log.v("ExamFightIDAS", "ExamApplication.ExamFightID = "+ExamApplication.ExamFightID);
										startMokaoActivity();
										Log.v("ExamFightIDAS", "ExamApplication.ExamFightID --sucusss");
									} catch (Exception e) {
										e.printStackTrace();
										startMokaoActivity();
									}
								}
							});
						}else{
							startMokaoActivity();
						}
						// These static flags are set to 1 on every successful submission path
						// before finishing.
						PastExamActivity.PastExamState = 1;
						SimulationPaperActivity.SimulationPaperState = 1;
						setResult(Activity.RESULT_OK);
						ActivitySubmitPapersUtils.getInstance().finishAll();
						finish();
					}else if(examType == 44){
						// Type 44 already has its paper id from the submit response, so it goes
						// straight to the report screen with the same extras as polling message 1.
						mMyDialog.cancel();
						Bundle bunlde = new Bundle();
						bunlde.putInt("ExamType", examType);
						bunlde.putString("ExamSiteId", map.get("ExamSiteId").toString());
						bunlde.putString("PaperID", map.get("PaperID").toString());
						bunlde.putString("SubjectID", map.get("SubjectID").toString());
						bunlde.putString("ParseMark", map.get("ParseMark").toString());
						bunlde.putString("UserExamPaperId", mUserExamPaperID+"");
						bunlde.putString("DisplayTitle", getIntent().getExtras().getString("displayTitle"));
						
						if(examType == 1 ||examType == 2
								|| examType == 16
								||examType == 29
								||examType == 35
								||examType == 37
								||examType == 40
								||examType == 39
								||examType == 41
								||examType == 42
								){
							IntentUtil.startPapersReportActivity(AnswerCartActivity.this, bunlde);
						}else{
							IntentUtil.startCapacityReportActivity(AnswerCartActivity.this, bunlde);
						}
						upateDownloadPapers();
						Utils.CountIncrease();
						PastExamActivity.PastExamState = 1;
						SimulationPaperActivity.SimulationPaperState = 1;
						setResult(Activity.RESULT_OK);
						ActivitySubmitPapersUtils.getInstance().finishAll();
						finish();
					}
					else{
						// Other types need polling; the first poll runs 1000 ms after success,
						// when the progress dialog is also cancelled.
						submitHandlerPapers.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								mMyDialog.cancel();
								Utils.executeTask(new getUserExamPaperId());
							}
						}, 1000);
					}
					break;

				case Submit_Erro:
					// Every failure shows a toast; type 37 also shows a dialog with a single
					// acknowledge button.
					mMyDialog.cancel();
					MyToast.show(AnswerCartActivity.this, getString(R.string.collect_failed), Toast.LENGTH_LONG);
					if(examType == 37){
						new DialogUtils(AnswerCartActivity.this, 1, "交卷失败，请检查你的网络~", new String[]{"知道了"}, false,new OnDialogListener() {
							@Override
							public void onLeftButton() {
								super.onLeftButton();
							}
						});
					}
					
					break;

				default:
					break;
				}
			}
		}
	};
	
	private void startMokaoActivity(){
		Intent moKaoMatch = new Intent(this,MoKaoMatchActivity.class);
		Bundle bunlde = new Bundle();
		// The source extra is read as "displayTitle" but passed on as "DisplayTitle".
		bunlde.putString("DisplayTitle", getIntent().getExtras().getString("displayTitle"));
		moKaoMatch.putExtra("ExamFightID", ExamApplication.ExamFightID);
		moKaoMatch.putExtra("MineScore", 1);
		moKaoMatch.putExtra("UserExamPaperID", mUserExamPaperID);
		moKaoMatch.putExtras(bunlde);
		startActivity(moKaoMatch);
		// Sets the shared HadSubmitPager flag after the match screen is launched.
		ExamApplication.HadSubmitPager = true;
		AnswerCartActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation );
	}
	
	//更新真题列表
	protected void upateDownloadPapers() {
		// Only exam type 2, taken from the intent, refreshes the list, using the paper's area id
		// and the mPaperID set in submitPapers.
		String Md5	 = Utils.buildSecureCode("GetArticleList");
		String Url = "";
		if(mExamType == 2){
			Url = getDisplayPapersURL(mExamType,Md5);
			HashMap<String, Object> map = StaticMemberUtils.getPaperMap();
			PaperInfo paperInfo = (PaperInfo) map.get("paperInfo");
			Utils.executeTask(new UpdateDownloadPapers(Url, paperInfo.getAreaId(), mPaperID,this));
		}
	}
	
	//获取真题试卷url
	private String getDisplayPapersURL(int ExamType,String md5){
		// Formats the account's subject id, mUserID and mPaperID, then appends the secure code;
		// both ids are set in submitPapers, so this must run after it.
		String url	=	String.format(getString(R.string.url_past_papers),ExamApplication.getAccountInfo().subjectId,mUserID,mPaperID) + md5;
		return url;
	}
	/**
	 * QueueCount keeps 1 until a queued response sets it; RequestCount counts failed polls in the
	 * current round.
	 */
	private int QueueCount = 1;
	private int RequestCount = 0;
	/**
	 * Message 1 means an id was found, 2 that a poll failed, and 3 that another poll should run.
	 */
	Handler mUserExamPaperIdHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(mGetReportWaitDialog != null){
					mGetReportWaitDialog.dismiss();
				}
				HashMap<String, Object> map = StaticMemberUtils.getPaperMap();
				if(map == null){
					map = StaticMemberUtils.getPaperMap();
				}
				if(map != null){
					int examType = Integer.parseInt(map.get("ExamType").toString());
					Bundle bunlde = new Bundle();
					bunlde.putInt("ExamType", examType);
					bunlde.putString("ExamSiteId", map.get("ExamSiteId").toString());
					bunlde.putString("PaperID", map.get("PaperID").toString());
					bunlde.putString("SubjectID", map.get("SubjectID").toString());
					bunlde.putString("ParseMark", map.get("ParseMark").toString());
					bunlde.putString("UserExamPaperId", mUserExamPaperID+"");
					bunlde.putString("DisplayTitle", getIntent().getExtras().getString("displayTitle"));
					
					if(examType == 1 ||examType == 2
							|| examType == 16
							||examType == 29
							||examType == 35
							||examType == 37
							||examType == 40
							||examType == 39
							||examType == 41
							||examType == 42
							){
						IntentUtil.startPapersReportActivity(AnswerCartActivity.this, bunlde);
					}else{
						IntentUtil.startCapacityReportActivity(AnswerCartActivity.this, bunlde);
					}
					upateDownloadPapers();
					Utils.CountIncrease();
					PastExamActivity.PastExamState = 1;
					SimulationPaperActivity.SimulationPaperState = 1;
					setResult(Activity.RESULT_OK);
					ActivitySubmitPapersUtils.getInstance().finishAll();
					finish();
					
				}
				break;
			case 2:
				// Trace: the first failure makes RequestCount 1 and retries after 2000 ms, the
				// second makes it 2 and retries, the third makes it 3 and shows the end dialog, so
				// each round makes three polls.
				RequestCount = RequestCount + 1;
				if(RequestCount<3){
					if(!mGetReportWaitDialog.isShowing()){
						mGetReportWaitDialog.show();
					}
					mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 2000);
				}else{
					if(mGetReportWaitDialog != null){
						mGetReportWaitDialog.dismiss();
					}
					new GetReportEndDialog(AnswerCartActivity.this, QueueCount, new GetReportEndDialog.Listener() {
						
						@Override
						public void right() {
							// Retrying resets the counter for a new round of three polls, starting
							// after 1000 ms; closing instead finishes this and the other
							// submission screens.
							if(!mGetReportWaitDialog.isShowing()){
								mGetReportWaitDialog.show();
							}
							RequestCount = 0;
							mUserExamPaperIdHandler.sendEmptyMessageDelayed(3, 1000);
						}

						@Override
						public void close() {
							setResult(Activity.RESULT_OK);
							ActivitySubmitPapersUtils.getInstance().finishAll();
							AnswerCartActivity.this.finish();
						}
					});
				}
				break;
			case 3:
				Utils.executeTask(new getUserExamPaperId());
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Sends 1 only when "S" is 1 and the returned UserExamPaperId is positive; a zero id, another
	 * state, or any network or parse error sends 2.
	 */
	class getUserExamPaperId implements Runnable{

		@Override
		public void run() {
			// The queue id is passed to the URL format resource as a string argument.
			String url = getString(R.string.url_GetRealUserExamPaperId,mSavePaperQueueId+"");
			try {
				HttpDownload downtwo = new HttpDownload(url);
				String content = downtwo.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int state = jsonObject.optInt("S");
				if(state == 1){
					mUserExamPaperID = jsonObject.optInt("UserExamPaperId");
					if(mUserExamPaperID>0){
						mUserExamPaperIdHandler.sendEmptyMessage(1);
					}else{
						mUserExamPaperIdHandler.sendEmptyMessage(2);
					}
				}else{
					mUserExamPaperIdHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mUserExamPaperIdHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears delayed polls and the 1000 ms post so none of them runs after the activity is
		// destroyed.
		if(mUserExamPaperIdHandler != null){
			mUserExamPaperIdHandler.removeCallbacksAndMessages(null);
		}
		if(submitHandlerPapers != null){
			submitHandlerPapers.removeCallbacksAndMessages(null);
		}
	}
}
