package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.live.GetReportEndDialog;
import com.solvito.tiku.live.GetReportWaitDialog;
import com.solvito.tiku.util.ActivitySubmitPapersUtils;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamSitesDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DisplayPapersView extends LinearLayout{
	private View mView;
	private ExamSitesDialog mExamSitesDialog;
	
	/* 资料分析 */
	private LinearLayout mViewLinMaterial;
	
	private int mUserExamPaperID;
	private MyDialog mMyDialog;

	/* 提交试卷 */
	private final int Submit_Sucess = 0X88;
	private final int Submit_Erro = 0X99;
	private final int mContentImageIDdefault = 1000;
	private boolean isMainType = false;
	private ColorLinearLayout bottom_layout;
	private ColorTextView confirm_btn;

	private boolean AnalysisModle = false;
	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	private LinearLayout mDescriptionStemContentView;
	private TextView mTvQuestionDesContent;
	private TextView mTvDescriptionPaperStart; // 开始作答
	private LinearLayout mQestionContentImages; // 试题内容图片

	private TextView jiexi_line;
	private LinearLayout mAnswerDisplayView; // 回答情况
	private LinearLayout mStatisticsDisplayView; // 统计
	private LinearLayout mAnalysisContentDisplayView;
	private LinearLayout mAnalysisContentImages;
	private LinearLayout mAnalysisVideoView;
	private LinearLayout mAnalysisVideoView1;

	private LinearLayout mAnalysisMyQuestionsView;
	private LinearLayout mAnalysisKeypointView;
	private LinearLayout mAnalysisFeedbackView;
	private LinearLayout mAnalysisNoteView;
	private LinearLayout mAnalysisGetDataView;
	private LinearLayout mViewAnalysisShow;
	private LinearLayout mQuestionIntroduceContentView;

	private LinearLayout mAnswerCartContentView;
	private ColorTextView btn_know;
	private ColorTextView btn_unknow;
	private ColorTextView btn_result;
	private ColorLinearLayout know_layout;
	private int mPosition;
	private List<PaperXiaoTiInfo> mPaperXiaoTiInfoList;
	private HashMap<String, Object> mHashMap;
	private LinearLayout container_all;
	private LinearLayout guoshi_layout;

	private Handler mHandler;

	private LinearLayout mLinList;
	private GetReportWaitDialog mGetReportWaitDialog;
	// 当前排队量
	private int QueueCount = 1;
	private int mBulking = 10;
	private String mStrUserAnswerDay = "";

	public DisplayPapersView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private GestureDetector mGestureDetector;

	/**
	 * mGestureDetector has to be assigned before this listener gets any touch, because
	 * onTouchEvent is called on it directly.
	 */
	private OnTouchListener cBtnOnTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent(event);
		}
	};

	/**
	 * Fills this view for one question. It can be called again: existing children are removed
	 * first, so layouts never stack up.
	 */
	public void initview(HashMap<String, Object> hashMap,
			List<PaperXiaoTiInfo> paperXiaoTiInfoList,
			PaperXiaoTiInfo mPaperXiaoTiInfo, int postion) {
		this.mPaperXiaoTiInfo = mPaperXiaoTiInfo;
		this.mHashMap = hashMap;
		this.mPosition = postion;
		this.mPaperXiaoTiInfoList = paperXiaoTiInfoList;
		// A Handler created here is bound to the calling thread's looper, so this method is
		// expected to run on the UI thread.
		mHandler = new Handler();
		mExamSitesDialog = new ExamSitesDialog(mContext);
		removeAllViews();
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_display_papers, null);
		container_all = (LinearLayout) mView.findViewById(R.id.container_all);
		guoshi_layout = (LinearLayout) mView.findViewById(R.id.guoshi_layout);
		mTvQuestionDesContent = (TextView) mView
				.findViewById(R.id.tv_description_content);
		mTvDescriptionPaperStart = (TextView) mView
				.findViewById(R.id.tv_description_paper_start);
		mDescriptionStemContentView = (LinearLayout) mView
				.findViewById(R.id.deDescription_stemContent_view);
		mQestionContentImages = (LinearLayout) mView
				.findViewById(R.id.question_content_images);
		mQuestionIntroduceContentView = (LinearLayout) mView
				.findViewById(R.id.question_introduce_content_view);
		mAnswerCartContentView = (LinearLayout) mView
				.findViewById(R.id.answer_cart_content_view);
		mViewLinMaterial = (LinearLayout) mView
				.findViewById(R.id.view_lin_material);
		mSubjectiveexaplain = (ColorLinearLayout) mView
				.findViewById(R.id.subjective_questions);
		mLinList = (LinearLayout) mView.findViewById(R.id.lin_list);
		addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		jiexi_line = (TextView) mView.findViewById(R.id.jiexi_line);
		mAnswerDisplayView = (LinearLayout) mView
				.findViewById(R.id.answer_display_view);
		mViewAnalysisShow = (LinearLayout) mView
				.findViewById(R.id.view_analysis_show);
		mStatisticsDisplayView = (LinearLayout) mView
				.findViewById(R.id.statistics_display_view);
		mAnalysisContentDisplayView = (LinearLayout) mView
				.findViewById(R.id.analysis_content_display_view);
		mAnalysisContentImages = (LinearLayout) mView
				.findViewById(R.id.analysis_content_images);
		mAnalysisVideoView = (LinearLayout) mView
				.findViewById(R.id.analysis_video_view);
		mAnalysisVideoView1 = (LinearLayout) mView
				.findViewById(R.id.analysis_video_view1);
		mAnalysisMyQuestionsView = (LinearLayout) mView
				.findViewById(R.id.analysis_myquestions_view);
		mAnalysisKeypointView = (LinearLayout) mView
				.findViewById(R.id.analysis_keypoint_view);
		mAnalysisFeedbackView = (LinearLayout) mView
				.findViewById(R.id.analysis_feedback_view);
		mAnalysisNoteView = (LinearLayout) mView
				.findViewById(R.id.analysis_note_view);
		mAnalysisGetDataView = (LinearLayout) mView
				.findViewById(R.id.analysis_getData_view);
		confirm_btn = (ColorTextView) mView.findViewById(R.id.confirm_btn);
		bottom_layout = (ColorLinearLayout) mView
				.findViewById(R.id.bottom_layout);
		know_layout = (ColorLinearLayout) mView.findViewById(R.id.know_layout);
		btn_know = (ColorTextView) mView.findViewById(R.id.btn_know);
		btn_unknow = (ColorTextView) mView.findViewById(R.id.btn_unknow);
		btn_result = (ColorTextView) mView.findViewById(R.id.btn_result);

		setUI();
		// Closing the wait dialog ends the submit flow. The activity returns RESULT_OK, and every
		// activity tracked by ActivitySubmitPapersUtils is finished.
		mGetReportWaitDialog = new GetReportWaitDialog(mContext,
				new GetReportWaitDialog.Listener() {

					@Override
					public void close() {
						mContext.setResult(Activity.RESULT_OK);
						mContext.finish();
						ActivitySubmitPapersUtils.getInstance().finishAll();
					}
				});
	}

	/**
	 * Builds exactly one of three pages: the paper description, the answer card, or a question
	 * with its analysis sections. The analysis sections are only filled for the question page.
	 */
	private void setUI() {
		if (mPaperXiaoTiInfo != null && mPaperXiaoTiInfo != null) {

			// Question type 50 marks a main question, and main questions skip the choice answer
			// list.
			if (mPaperXiaoTiInfo.getQuestionTypeId() == 50) {
				isMainType = true;
			}
			mTvQuestionDesContent.setVisibility(View.GONE);
			mTvDescriptionPaperStart.setVisibility(View.GONE);

			if (mPaperXiaoTiInfo.isIsDeDescription()) {
				mTvQuestionDesContent.setVisibility(View.VISIBLE);
				mTvDescriptionPaperStart.setVisibility(View.VISIBLE);
				initDescriptionView();
			} else {
				if (mPaperXiaoTiInfo.isIsAnswerCart()) {
					mAnswerCartContentView.setVisibility(View.VISIBLE);
					initAnswerCart();
				} else {
					mAnswerCartContentView.setVisibility(View.GONE);
					initQuestionContent();
					initQuestionContentImageView();
					initQuestionStemContent();
					initQuestionStemContentImageView();

					if (!isMainType) {
						List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
								.get("key_value" + mPaperXiaoTiInfo.toString());
						String questionAnswer = (String) mHashMap
								.get(""
										+ mPaperXiaoTiInfo
												.getQuestionId());
						// Reads the first entry, so a stored key-value list is expected to be
						// non-empty. For question types 20 and 35 that already have a saved
						// answer, the analysis is flagged as opened under the real question id
						// plus "isClickJieXi".
						if (paperQuestionList != null
								&& (paperQuestionList.get(0).getQuestionType() == 20 || paperQuestionList
										.get(0).getQuestionType() == 35)
								&& !TextUtils.isEmpty(questionAnswer)) {
							mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()
									+ "isClickJieXi", true);
						}
						initChoiceAnswerList();
					}
					initSubjectiveExplainView();
					initMaterialViewShow();
					initConfirmView();
					initViewAnalysisShow();
					initAnswerDisplayView();
					initStatisticsDisplayView();
					initAnalysisContentDisplayView();
					initAnalysisContentImagesView();
					initAnalysisMyQuestionsView();
					initAnalysisVideoView();
					initAnalysisKeypointView();
					initAnalysisNoteView();
					initAnalysisGetDataView();
					AnalysisiFeedBack();
					initMainQuestion();
					mView.findViewById(R.id.frameLayout_main).requestFocus();
				}
			}
		}
	}

	private ColorLinearLayout mSubjectiveexaplain;

	/**
	 * Every message, whatever its what value, moves the material panel by AnimationDx.
	 */
	private Handler mMaterialHandlerMaterial = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			rectMoveHight(AnimationDx);
		}
	};

	/**
	 * Handles the submit result. Submit_Sucess and Submit_Erro are the only message codes acted
	 * on.
	 */
	Handler submitHandlerPapers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils
					.getPaperMap();
			// Stays -1 when no paper map is stored, so none of the exam-type branches below match.
			// When the map is present, parseInt throws if "ExamType" is not numeric.
			int examtype = -1;
			if (papersHashMap != null) {

				examtype = Integer.parseInt(papersHashMap.get("ExamType")
						.toString());
			}

			super.handleMessage(msg);
			switch (msg.what) {
			case Submit_Sucess:
				// 交卷成功
				try {
					if (mMyDialog != null) {
						mMyDialog.cancel();
					}
				} catch (Exception e) {

				}
				// Exam type 37 is handled on its own. An ExamFightID of -1 means the fight id is
				// not known yet, so it is fetched on a worker thread before the mock exam screen
				// is started. The screen is started whether the fetch succeeds or throws.
				if (examtype == 37) {
					// 开灯模考
					if (ExamApplication.ExamFightID == -1) {
						// 上线获取开灯状态
						Utils.executeTask(new Runnable() {

							@Override
							public void run() {
								try {
									HttpDownload httpDownload = new HttpDownload(
											mContext.getString(R.string.url_MKExamFight_GetExamFightBySubjec));
									String result = httpDownload.getContent();
									JSONObject jsonObject = new JSONObject(
											result);
									// If "MoKaoInfo" is missing, optJSONObject returns null and
									// the call throws. The catch below still starts the mock exam
									// screen.
									ExamApplication.ExamFightID = jsonObject
											.optJSONObject("MoKaoInfo").optInt(
													"ExamFightID");
									startMoKaoActivity();
								} catch (Exception e) {
									e.printStackTrace();
									startMoKaoActivity();
								}

							}
						});
					} else {
						startMoKaoActivity();
					}

					// These static flags are set to 1 after a successful submit for the simulation
					// and past-exam screens to read. The activity then finishes with RESULT_OK,
					// along with the tracked submit-flow activities.
					SimulationPaperActivity.SimulationPaperState = 1;
					PastExamActivity.PastExamState = 1;
					mContext.setResult(Activity.RESULT_OK);
					mContext.finish();
					ActivitySubmitPapersUtils.getInstance().finishAll();
				} else {
					if (examtype == 44) {
						Bundle bunlde = new Bundle();
						bunlde.putInt("ExamType", examtype);
						bunlde.putString("ExamSiteId", papersHashMap.get(
								"ExamSiteId").toString());
						bunlde.putString("PaperID", papersHashMap.get("PaperID")
								.toString());
						bunlde.putString("SubjectID", papersHashMap.get(
								"SubjectID").toString());
						bunlde.putString("ParseMark", papersHashMap.get(
								"ParseMark").toString());
						// The paper id is passed as a string, not an int, because the report
						// screens read every id in this bundle as a string.
						bunlde.putString("UserExamPaperId", mUserExamPaperID+"");
						bunlde.putString("DisplayTitle", mContext
								.getIntent().getExtras()
								.getString("DisplayTitle"));
						// ===========更新做过试卷缓存===========
						upateDownloadPapers(examtype,
								(Integer) papersHashMap.get("PaperID"));
						// Exam types 1, 2, 16, 29, 35, 39, 40, 41 and 42 open the papers report.
						// Every other type opens the capacity report.
						if (examtype == 1 || examtype == 2 || examtype == 16 || examtype==29
								|| examtype==35 || examtype==40 || examtype == 39 || examtype == 41 || examtype == 42) {
							IntentUtil.startPapersReportActivity(mContext,
									bunlde);
						} else {
							IntentUtil.startCapacityReportActivity(mContext,
									bunlde);
						}

						Utils.CountIncrease();

						SimulationPaperActivity.SimulationPaperState = 1;
						PastExamActivity.PastExamState = 1;
						mContext.setResult(Activity.RESULT_OK);
						mContext.finish();
						ActivitySubmitPapersUtils.getInstance().finishAll();
					} else {
						// Any type other than 37 and 44 waits one second, closes the dialog and
						// then asks for the user exam paper id. The report opens from
						// mUserExamPaperIdHandler once that id arrives.
						submitHandlerPapers.postDelayed(new Runnable() {
							public void run() {
								mMyDialog.cancel();
								Utils.executeTask(new getUserExamPaperId());
							}
						}, 1000);
					}

				}
				break;
			case Submit_Erro:// 交卷失败
				try {
					if (mMyDialog != null) {
						mMyDialog.cancel();
					}
				} catch (Exception e) {
				}
				MyToast.show(mContext,
						mContext.getString(R.string.collect_failed),
						Toast.LENGTH_LONG);
				// EndDate is compared with the current time in seconds. While the mock exam is
				// still open, the user only gets an acknowledgement. After it ends, the user can
				// leave or resubmit.
				if (examtype == 37) {
					// 开灯模考
					if (PreUserManger.getPreUserManger().getMoKaoInfo(
							"" + ExamApplication.getSubjectID()) != null
							&& PreUserManger
									.getPreUserManger()
									.getMoKaoInfo(
											"" + ExamApplication.getSubjectID()).EndDate
									- System.currentTimeMillis() / 1000 > 0) {
						new DialogUtils(mContext, 1,"交卷失败，请检查你的网络~", new String[] {"知道了" },
								false,new OnDialogListener() {
									@Override
									public void onLeftButton() {
										super.onLeftButton();
										
									}
								});
					} else {
						new DialogUtils(mContext,2, "交卷失败，请检查你的网络~",
								new String[] {"忍痛离场","再交一次" }, false,new OnDialogListener() {
									@Override
									public void onLeftButton() {
										super.onLeftButton();
										mContext.finish();
										ActivitySubmitPapersUtils.getInstance().finishAll();
									}
									
									@Override
									public void onRightButton() {
										super.onRightButton();
										submitPapers();
									}
								});
					}
				}

				break;
			default:
				break;
			}

		}
	};

	// 当前请求量
	private int RequestCount = 0;

	/**
	 * Message 1 means the report is ready, 2 means the request failed, and 3 triggers another
	 * request on a worker thread.
	 */
	Handler mUserExamPaperIdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 获取报告成功
				if (mGetReportWaitDialog != null) {
					mGetReportWaitDialog.dismiss();
				}
				int examtype = -1;
				HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils
						.getPaperMap();
				// Reads the paper map once more before giving up. If it is still null, the success
				// branch does nothing.
				if (papersHashMap == null) {
					papersHashMap = (HashMap<String, Object>) StaticMemberUtils.getPaperMap();
				}
				if (papersHashMap != null) {
					examtype = Integer.parseInt(papersHashMap.get("ExamType")
							.toString());

					Bundle bunlde = new Bundle();
					bunlde.putInt("ExamType", examtype);
					bunlde.putString("ExamSiteId", papersHashMap.get(
							"ExamSiteId").toString());
					bunlde.putString("PaperID", papersHashMap.get("PaperID")
							.toString());
					bunlde.putString("SubjectID", papersHashMap.get("SubjectID")
							.toString());
					bunlde.putString("ParseMark", papersHashMap.get("ParseMark")
							.toString());
					bunlde.putString("UserExamPaperId", mUserExamPaperID+"");
					bunlde.putString("DisplayTitle",
							mContext.getIntent().getExtras()
									.getString("DisplayTitle"));
					// ===========更新做过试卷缓存===========
					upateDownloadPapers(examtype,
							(Integer) papersHashMap.get("PaperID"));
					// Uses the same type split as the submit handler: the listed types open the
					// papers report, and all others open the capacity report.
					if (examtype == 1 || examtype == 2 || examtype == 16|| examtype==29|| examtype==35|| examtype==40 || examtype == 39 || examtype == 41 || examtype == 42) {
						IntentUtil.startPapersReportActivity(mContext, bunlde);
					} else {
						IntentUtil.startCapacityReportActivity(mContext, bunlde);
					}

					Utils.CountIncrease();

					SimulationPaperActivity.SimulationPaperState = 1;
					PastExamActivity.PastExamState = 1;
					mContext.setResult(Activity.RESULT_OK);
					mContext.finish();
					ActivitySubmitPapersUtils.getInstance().finishAll();
				}
				break;
			case 2:// 获取报告失败
				// Each failure counts toward a limit of three. The first two failures show the
				// wait dialog and retry after 2 s through message 3. The third failure closes the
				// wait dialog and hands off to GetReportEndDialog.
				RequestCount++;
				if (RequestCount < 3) {
					// The dialog is only shown when it is not already up, so repeated failures do
					// not show it twice.
					if (!mGetReportWaitDialog.isShowing()) {
						mGetReportWaitDialog.show();
					}
					mUserExamPaperIdHandler
							.sendEmptyMessageDelayed(3, 1000 * 2);
				} else {
					if (mGetReportWaitDialog != null) {
						mGetReportWaitDialog.dismiss();
					}
					new GetReportEndDialog(mContext, QueueCount,
							new GetReportEndDialog.Listener() {
								@Override
								public void right() {
									if (!mGetReportWaitDialog.isShowing()) {
										mGetReportWaitDialog.show();
									}
									// Retrying from the end dialog resets the counter, so the user
									// gets up to three more attempts, starting after 1 s.
									RequestCount = 0;
									mUserExamPaperIdHandler
											.sendEmptyMessageDelayed(3, 1000);
								}

								@Override
								public void close() {
									mContext.setResult(Activity.RESULT_OK);
									mContext.finish();
									ActivitySubmitPapersUtils.getInstance()
											.finishAll();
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
	private int AnimationDx = 5;

	/**
	 * Held as an Activity, not a plain Context, because this view calls setResult, finish and
	 * getIntent on it.
	 */
	private Activity mContext;

}
