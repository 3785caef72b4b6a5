package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.adapter.PaperAnswerCartAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.UpdateDownloadPapers;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DisplayPapersView extends LinearLayout{
	private Activity mContext;
	private HashMap<String, Object> mHashMap;
	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
	private ExamTextView mTvQuestinoStemContent;
	private TextView mTvQuestinoStemContent1;
	private ExamTextView mTvMaterialContent;
	private TextView mTvMaterialContent1;
	private PaperAnswerCartAdapter mPaperAnswerCartAdapter;
	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	private MyDialog mMyDialog;
	private LinearLayout mLinList;
	private String strQuestionStemContent;
	private boolean AnalysisModle;

	protected void upateDownloadPapers(int ExamType, int paperID) {
		String Md5 = Utils.buildSecureCode("GetArticleList");
		if(ExamType == 2) {
			String Url = getDisplayPapersURL(ExamType, paperID, Md5);
			PaperInfo paperInfo = (PaperInfo) mHashMap.get("paperInfo");
			Utils.executeTask(new UpdateDownloadPapers(Url, paperInfo.getAreaId(), paperID, mContext));
		}
	}

	private String getDisplayPapersURL(int ExamType, int paperID, String md5) {
		return String.format(mContext.getString(R.string.url_past_papers), 
				ExamApplication.getAccountInfo().subjectId, ExamApplication.getAccountInfo().userId, paperID) + md5;
	}

	public void refrshAnserCart() {
		// mPaperXiaoTiInfo is dereferenced without a null check, so the adapter must only be set
		// once the current item is assigned.
		if (mPaperAnswerCartAdapter != null && mPaperXiaoTiInfo.isIsAnswerCart()) {
			List<String> parentList = new ArrayList<String>();
			Map<String, List<PaperAnswerCartInfo>> paperAnswerCartMap = new HashMap<String, List<PaperAnswerCartInfo>>();
			Utils.initPaperAnswerCartMember(mPaperXiaoTiInfoList, parentList, paperAnswerCartMap, mHashMap, 
					Integer.parseInt(mHashMap.get("ExamType").toString()));
			boolean iskaijuan;
			// The answer cart shows open-book state only for these exam types or in analysis mode,
			// and even then only when the global open flag is set or analysis mode is on; every
			// other type gets false.
			if (getExamtype() == 2 || getExamtype() == 29 || getExamtype() == 0 || getExamtype() == 16 || getExamtype() == 35 || getExamtype() == 22 ||
					getExamtype() == 3|| getExamtype() == 17 || getExamtype() == 18 || getExamtype() == 24 ||getExamtype() == 25 || getExamtype() == 500 || 
					getExamtype() == 501 ||getExamtype() == 502 ||getExamtype() == 504 || getExamtype() == 503 || AnalysisModle) {
				if (ExamApplication.zhenti_is_open||AnalysisModle) {
					iskaijuan = true;
				} else {
					iskaijuan = false;
				}
			}
			else {
				iskaijuan = false;
			}
			mPaperAnswerCartAdapter.setPaperAnswerCartMemeber(parentList, paperAnswerCartMap, iskaijuan);
		}
	}

	public void refreshModeUI() {
		if (mTvQuestinoStemContent != null) {
			mTvQuestinoStemContent.setTextSize(Utils.
					getTypeFaceSize(ConfigExam.TypeMemberSize));
		}
		if (mTvQuestinoStemContent1 != null) {
			mTvQuestinoStemContent1.setTextSize(Utils.
					getTypeFaceSize(ConfigExam.TypeMemberSize));
			if (strQuestionStemContent != null) {
				if (mPaperXiaoTiInfo != null) {
					// Theme 0 uses a lighter grey for the appended paper name than the other
					// theme, so the suffix stays readable on each background.
					if (ExamApplication.currentTheme == 0) {
						mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent+"<font color='#999999'><small>(" + 
								mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
					}
					else {
						mTvQuestinoStemContent1.setText(Html.fromHtml(strQuestionStemContent+"<font color='#555555'><small>(" + 
								mPaperXiaoTiInfo.getRealPaperName() + ")</small></font>"));
					}
				}
			}
		}
		if (mTvMaterialContent != null) {
			mTvMaterialContent.setTextSize(Utils.
					getTypeFaceSize(ConfigExam.TypeMemberSize));
		}
		if (mTvMaterialContent1 != null) {
			mTvMaterialContent1.setTextSize(Utils.
					getTypeFaceSize(ConfigExam.TypeMemberSize));
		}
	}

	public void onSubmitPaper() {
		submitPapers();
	}

	/** 获取当前试卷类型，没有试卷数据时返回-1 */
	private int getExamtype() {
		HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		int examType = -1;
		if (papersHashMap != null) {
			examType = Integer.parseInt(papersHashMap.get("ExamType").toString());
		}
		return examType;
	}

	/** 判断EditText是否可以垂直滚动 */
	private boolean canVerticalScroll(EditText editText) {
		int scrollY = editText.getScrollY();
		// getLayout() can be null before the first layout pass, so this must only run after the
		// EditText has been measured.
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;
		// Treats the text as scrollable only when layout height differs from the visible height
		// and the scroll position is not already at an end; the minus one absorbs rounding so the
		// bottom edge counts as the end.
		return scrollDifference != 0 && (scrollY > 0 || scrollY < scrollDifference - 1);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clears pending messages from both handlers so a late network reply cannot touch this
		// view after it leaves the window.
		if (submitHandlerPapers != null) {
			submitHandlerPapers.removeCallbacksAndMessages(null);
		}
		if (mUserExamPaperIdHandler != null) {
			mUserExamPaperIdHandler.removeCallbacksAndMessages(null);
		}
	}

	/** 提交试卷 */
	public void SubmitPapersDialog() {
		new DialogUtils(mContext, 2, "你还有题目未做完，确定交卷吗？",
				new String[] { "取消", "确认" }, false, new OnDialogListener() {
					@Override
					public void onLeftButton() {
						super.onLeftButton();
					}

					@Override
					public void onRightButton() {
						super.onRightButton();
						submitPapers();
					}
				});
	}
	private void submitPapers() {
		List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils.getPaperXiaoTiInfoList();
		HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		// Reading the map a second time returns the same static value, so a null map still skips
		// submission entirely and no dialog is shown.
		if(papersHashMap==null){
			papersHashMap=(HashMap<String, Object>) StaticMemberUtils.getPaperMap();
		}
		if (papersHashMap != null) {
			// This call's result is discarded; the per-type branch below builds the JSON actually
			// sent.
			Utils.getSubmitPapersJeson(paperXiaoTiInfoList, papersHashMap);
			PaperInfo paperInfo = (PaperInfo)papersHashMap.get("paperInfo");
			String strJson, strSubjectID;
			strSubjectID = papersHashMap.get("SubjectID").toString();
			String UserExamPaperId=papersHashMap.get("UserExamPaperId").toString();
			int userID = ExamApplication.getAccountInfo().userId;
			int paperID = paperInfo.getPaperId();
			int IsSavePaper = 1;
			int examType = Integer.parseInt(papersHashMap.get("ExamType").toString());
			if (examType == 44) {
				// A study-plan paper must carry an Integer under "planId", otherwise the unboxing
				// cast throws.
				int mStudyPlanId = (Integer) papersHashMap.get("planId");
				strJson = Utils.getStudyPlanJson(paperXiaoTiInfoList, papersHashMap, strSubjectID, paperID, IsSavePaper, mStudyPlanId);
			} else if (examType == 37) { //模拟考试
				strJson = Utils.getSubmitPapersJeson(paperXiaoTiInfoList, papersHashMap);
			} else {
				strJson = Utils.getSubmitPapersJeson1(paperXiaoTiInfoList, papersHashMap);
			}
			// The progress dialog is shown before the background task starts; the handlers are
			// expected to dismiss it on 136 or 153.
			mMyDialog=new MyDialog(mContext, R.style.dialog, true);
			mMyDialog.setTextTip(mContext.getString(R.string.tip_submit));
			mMyDialog.show();
			Utils.executeTask(new SubmitPapersRunnable(strJson,strSubjectID,
					UserExamPaperId,userID, paperID, IsSavePaper));
		}
	}

	class SubmitPapersRunnable implements Runnable {
		String strJeson, strSubjectID,UserExamPaperId;
		int userID, paperID, IsSavePaper, examType;

		public SubmitPapersRunnable(String strJeson, String strSubjectID,
				String UserExamPaperId, int userID,int paperID, int IsSavePaper) {
			super();
			this.strJeson = strJeson;
			this.strSubjectID = strSubjectID;
			this.UserExamPaperId=UserExamPaperId;
			this.userID = userID;
			this.paperID = paperID;
			this.IsSavePaper = IsSavePaper;
			// The exam type is read once here, on the calling thread, so a later change to the
			// shared paper map does not switch the URL or response parsing mid-submission.
			examType = Integer.parseInt(((HashMap<String, Object>)StaticMemberUtils.getPaperMap()).get("ExamType").toString());
		}

		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetArticleList");
			// Builds the URL first because for the queued path it also replaces the request body.
			String url = buildSubmitPapersURL(Md5);
			try{
				String jsonForScore = HttpUtil.postGetString(url, strJeson, "UTF-8");
				JSONObject jsonObject = new JSONObject(jsonForScore);
				// Mock exam responses wrap the result in an extra object whose name depends on the
				// make-up flag; other types read "S" at the top level.
				if (examType == 37) {
					if (ExamApplication.isMakeupMock) {
						jsonObject = jsonObject.getJSONObject("MK_SaveUserPaperMakeUpResult");
					} else {
						jsonObject = jsonObject.getJSONObject("MK_SaveUserPaperResult");
					}
				} else if (examType == 44) { //学习计划
				}
				boolean isSaveSuccess = false;
				if ("1".equals(jsonObject.optString("S"))) {
					isSaveSuccess = true;
					// Mock and study-plan saves return the final paper id directly; all other
					// types return a queue id and count that must be resolved later by
					// getUserExamPaperId.
					if(examType == 37 || examType == 44){ //模拟考试
						mUserExamPaperID = jsonObject.getInt("UserExamPaperId");
					} else {
						mSavePaperQueueId = jsonObject.getInt("SavePaperQueueId");
						QueueCount =  jsonObject.getInt("QueueCount");
					}
				} 
				if (isSaveSuccess) {
					// Both outcomes are delivered through the handler so UI work happens on its
					// thread; 136 means saved and 153 means failed, including any parse or network
					// exception.
					submitHandlerPapers.sendEmptyMessage(136);
				} else {
					submitHandlerPapers.sendEmptyMessage(153);
				}
			}catch (Exception e) {
				submitHandlerPapers.sendEmptyMessage(153);
				e.printStackTrace();
			}
		}

		private String buildSubmitPapersURL(String md5) {
			String url;
			if (examType == 37) { //模拟考试
				if (ExamApplication.isMakeupMock) {
					url = String.format(mContext.getString(R.string.url_submit_MK_SaveUserPaperMakeUp), strSubjectID, userID, paperID, ExamApplication.ExamFightID) + md5;
				} else {
					url = String.format(mContext.getString(R.string.url_submit_MK_SaveUserPaper), strSubjectID, userID, paperID, ExamApplication.ExamFightID) + md5;
				}
			} else if (examType == 44) { //学习计划
				url =mContext.getString(R.string.url_StudyPlanSaveUserPaper);
			} else {
				url =mContext.getString(R.string.url_SaveUserPaperWithQueue);
				// This branch rewrites strJeson before run() posts it, so buildSubmitPapersURL
				// must be called before the POST; reordering would send the unwrapped body for
				// queued submissions.
				strJeson = Utils.reGetSubmitPapersJeson(strJeson, paperID, false,IsSavePaper,UserExamPaperId);
			}
			return url;
		}
	}

	Handler submitHandlerPapers;

	private int mSavePaperQueueId,QueueCount;
	private int mUserExamPaperID = 0;
	private void startMoKaoActivity() {
		Intent moKaoMatch = new Intent(mContext, MoKaoMatchActivity.class);
		Bundle bunlde = new Bundle();
		bunlde.putString("DisplayTitle", mContext.getIntent().getExtras().getString("DisplayTitle"));
		moKaoMatch.putExtra("ExamFightID", ExamApplication.ExamFightID);
		moKaoMatch.putExtra("MineScore", 1);
		moKaoMatch.putExtras(bunlde);
		mContext.startActivity(moKaoMatch);
		ExamApplication.HadSubmitPager = true;
		mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	class getUserExamPaperId implements Runnable{
		@Override
		public void run() {
			// Resolves the queued save into a real paper id; a zero or negative id is treated the
			// same as a failed request, message 2.
			String url = mContext.getString(R.string.url_GetRealUserExamPaperId,""+mSavePaperQueueId);
			try {
				HttpDownload download=new HttpDownload(url);
				String content=download.getContent();
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) { //请求成功
					mUserExamPaperID = jsonObject.optInt("UserExamPaperId");
					if (mUserExamPaperID>0) {
						mUserExamPaperIdHandler.sendEmptyMessage(1);
					} else {
						mUserExamPaperIdHandler.sendEmptyMessage(2);
					}
				} else {	//请求失败 
					mUserExamPaperIdHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				mUserExamPaperIdHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}			
		}
	}

	Handler mUserExamPaperIdHandler;

	class OnPageNextRunnable implements Runnable {
		@Override
		public void run() {
			((DisplayPapersActivity)mContext).onPagePosition(-1);
		}
	}

	/** 手势监听，处理上下滑动 */
	class CGestureDetector implements GestureDetector.OnGestureListener {
		// 用户轻触触摸屏，由1个MotionEvent ACTION_DOWN触发
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		// 快速滑动，上下方向的位移超过10时播放滑动动画
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Positive values mean the finger moved up; a movement of 10 pixels or less in either
			// direction is ignored as a tap-like fling.
			int DyonFling = (int)(e1.getY() - e2.getY());
			Log.v("onFling", "DyonFling = " + DyonFling);
			if (DyonFling < -10) {
				ScroollAnimationDown();
			} else if (DyonFling > 10) {
				ScroollAnimationUp();
			}
			return false;
		}

		// 长按屏幕 - 由1个MotionEvent ACTION_DOWN触发
		@Override
		public void onLongPress(MotionEvent e) {
		}

		// 拖动屏幕  -   由1个MotionEvent ACTION_DOWN, 多个ACTION_MOVE触发
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			int DX;
			// Sign is inverted from onFling, so a downward drag gives a positive DX, for example
			// from y 100 to y 160 gives 60.
			DX= -(int)(e1.getY()- e2.getY());
			Log.v("postDelayed0", "DX == " + DX);
			rectMoveHight(DX);
			return false;
		}

		// 按屏幕由1个MotionEvent ACTION_DOWN触发，而且时间范围大于长按的按压时间，既不是点击也不是长按的时候触发
		@Override
		public void onShowPress(MotionEvent e) {
		}	

		// 轻触屏幕由1个MotionEvent ACTION_UP触发
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	/** 选择题 - 设置各选项的答案状态 */
	private void initChoiceAnswer() {
		// Options are looked up per sub-question by the key prefix plus the item's toString(), so
		// that string must stay stable while the paper is shown.
		List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>)mHashMap.get("key_value"+ mPaperXiaoTiInfo.toString());		
		//重新计算答案状态
		SignQuestionAnswer(paperQuestionList);
		// Child views are matched to options by index; missing children are skipped, but a
		// non-ChoicePapersAnswerView child would fail the cast.
		for (int i = 0; i < paperQuestionList.size(); i++) {
			if (mLinList != null) {
				if (mLinList.getChildAt(i) != null)
					((ChoicePapersAnswerView) mLinList.getChildAt(i)).setPaperQuestionKeyValueInfo(paperQuestionList.get(i));
			}
		}
	}
	/** 设置出题，正确，错误提示 */
	private void SignQuestionAnswer(List<PaperQuestionKeyValueInfo> paperQuestionList) {
		PaperQuestionsAnswerInfo paperQuestionsAnswerInfo=(PaperQuestionsAnswerInfo)mHashMap.get("questions_answer" + mPaperXiaoTiInfo.toString());		
		for (int i = 0; i < paperQuestionList.size(); i++) {
			// Without correct-answer data no option state is reset, leaving whatever status the
			// options already had.
			if (paperQuestionsAnswerInfo == null )
				break;
			/* 正确答案 */
			List<String> answersList= paperQuestionsAnswerInfo.getAnswerArray();
			if(answersList==null)
				break;
			PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = paperQuestionList.get(i);
			paperQuestionKeyValueInfo.setSlelected(false);
			// The user's answer is stored in mHashMap under the question id as a string; an empty
			// value means unanswered.
			String questionAnswer=(String)mHashMap.get(paperQuestionKeyValueInfo.getQuestionID()+"");
			if (TextUtils.isEmpty(questionAnswer)){
				paperQuestionKeyValueInfo.setIsAnswer(false);
				// For an unanswered question, correct options get status 0 and others -1, so the
				// correct answer is still marked.
				if (answersList.contains(paperQuestionKeyValueInfo.getKey()))
					paperQuestionKeyValueInfo.setAnswerStatus(0);
				else
					paperQuestionKeyValueInfo.setAnswerStatus(-1);//无效
			} else {
				paperQuestionKeyValueInfo.setIsAnswer(true);
				if(answersList.contains(paperQuestionKeyValueInfo.getKey())){
					// Containment on the raw answer string assumes single-character keys; a
					// multi-character key could match inside another.
					if(questionAnswer.contains(paperQuestionKeyValueInfo.getKey())){	//选正确		Tag-1
						paperQuestionKeyValueInfo.setSlelected(true);
						paperQuestionKeyValueInfo.setAnswerStatus(1);
					}
					else//应该选正确没选
						paperQuestionKeyValueInfo.setAnswerStatus(0);
				}
				else{
					if(questionAnswer.contains(paperQuestionKeyValueInfo.getKey()))	{	//选错误	Tag-2
						paperQuestionKeyValueInfo.setSlelected(true);
						paperQuestionKeyValueInfo.setAnswerStatus(2);
					}
					else
						paperQuestionKeyValueInfo.setAnswerStatus(-1);//无效
				}
				String answerString="";
				// Whole-question correctness compares the concatenated correct keys with the
				// user's answer stripped of commas, so order matters: correct A,B and user "A,B"
				// match, but user "B,A" does not.
				for(int k=0;k<answersList.size();k++){
					answerString+=(String)answersList.get(k);
				}
				
				String userAnswer = questionAnswer;
				userAnswer = userAnswer.replace(",", "");
				if(userAnswer.equals(answerString))
					paperQuestionKeyValueInfo.setIsAnswerRight(true);
				else
					paperQuestionKeyValueInfo.setIsAnswerRight(false);
			}
		}
	}
}
