package com.solvito.newer.tiku.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.PastExamActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.GetReportEndDialog;
import com.solvito.tiku.live.GetReportWaitDialog;
import com.solvito.tiku.util.ActivitySubmitPapersUtils;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DisplayPapersView extends LinearLayout {
	private final int mContentImageIDdefault = 1000;
	private Activity mContext;


	private GestureDetector mGestureDetector;

	private int AnimationDx = 5;
	private boolean isMainType = false;
	private boolean AnalysisModle = false;
	private GetReportWaitDialog mGetReportWaitDialog;
	private MyDialog mMyDialog;
	private int mUserExamPaperID;
	private int QueueCount = 1;
	private int mBulking = 10;
	private String mStrUserAnswerDay = "";

	private OnTouchListener cBtnOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Touches on views using this listener are routed only to mGestureDetector, whose
			// return value decides whether the event is consumed.
			return mGestureDetector.onTouchEvent(event);
		}
	};

	public DisplayPapersView(Context context) {
		super(context);
	}

	private Handler mMaterialHandlerMaterial = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message moves the material area by AnimationDx pixels; repeated messages
			// produce the slide animation.
			rectMoveHight(AnimationDx);
		}
	};

	private final int Submit_Sucess = 0x88;
	private final int Submit_Erro = 0x99;
	Handler submitHandlerPapers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils
					.getPaperMap();
			// Stays -1 when no paper map is stored, which sends a successful submit to the delayed
			// id lookup and makes a failed submit show only the toast.
			int examType = -1;
			if (papersHashMap != null) {
				// Throws if the map has no "ExamType" entry or it is not numeric; every later
				// branch depends on this parse.
				examType = Integer.parseInt(papersHashMap.get("ExamType")
						.toString());

			}
			super.handleMessage(msg);
			switch (msg.what) {
			case Submit_Sucess:

				try {
					if (mMyDialog != null) {
						mMyDialog.cancel();
					}
				} catch (Exception e) {
				}
				// ExamType 37 resolves ExamFightID (fetched once while it is still -1) and opens
				// the MoKao screen, then finishes this activity and every activity registered with
				// ActivitySubmitPapersUtils.
				if (examType == 37) {
					if (ExamApplication.ExamFightID == -1) {
						// The fetch runs off the main thread; success or failure,
						// startMoKaoActivity is still called, so a failed request leaves
						// ExamFightID at -1.
						Utils.executeTask(new Runnable() {

							@Override
							public void run() {
								String content;
								try {
									HttpDownload httpDownload = new HttpDownload(
											mContext.getString(R.string.url_MKExamFight_GetExamFightBySubjec));
									content = httpDownload.getContent();
									JSONObject obj = new JSONObject(content);
									ExamApplication.ExamFightID = obj
											.optJSONObject("MoKaoInfo")
											.optInt("ExamFightID");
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
					// These flags are set before the network task finishes, so the calling screens
					// see the submitted state even if the fetch is slow.
					SimulationPaperActivity.SimulationPaperState = 1;
					PastExamActivity.PastExamState = 1;
					mContext.setResult(Activity.RESULT_OK);
					mContext.finish();
					ActivitySubmitPapersUtils.getInstance()
							.finishAll();
				} else if (examType == 44) {
					Bundle bunlde = new Bundle();
					bunlde.putInt("ExamType", examType);
					bunlde.putString("ExamSiteId", papersHashMap
							.get("ExamSiteId").toString());
					bunlde.putString("PaperID", papersHashMap.get("PaperID")
							.toString());
					bunlde.putString("SubjectID", papersHashMap.get("SubjectID")
							.toString());
					bunlde.putString("ParseMark", papersHashMap.get("ParseMark")
							.toString());
					bunlde.putString("UserExamPaperId", "" + mUserExamPaperID);
					bunlde.putString("DisplayTitle", mContext.getIntent()
							.getExtras().getString("DisplayTitle"));

					// The cast assumes "PaperID" is stored as an Integer; any other boxed type
					// throws ClassCastException here.
					upateDownloadPapers(examType,
							(Integer) papersHashMap.get("PaperID"));
					// This list can never match inside the examType == 44 branch, so this path
					// always opens the capacity report.
					if (examType == 1 || examType == 2 || examType == 16
							|| examType == 29 || examType == 35
							|| examType == 40 || examType == 39
							|| examType == 41 || examType == 42) {
						IntentUtil.startPapersReportActivity(mContext, bunlde);
					} else {
						IntentUtil.startCapacityReportActivity(mContext,
								bunlde);
					}
					Utils.CountIncrease();
			
					SimulationPaperActivity.SimulationPaperState = 1;
					PastExamActivity.PastExamState = 1;
					mContext.setResult(Activity.RESULT_OK);
					mContext.finish();
					ActivitySubmitPapersUtils.getInstance()
							.finishAll();
				} else {
					// Other papers: fetch the user's exam paper id before opening the report
					submitHandlerPapers.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The one-second delay lets the submit dialog stay visible before it
							// is dismissed; mMyDialog is not null-checked here, unlike above.
							mMyDialog.cancel();
							Utils.executeTask(new getUserExamPaperId());
						}
					}, 1000);
				}

				break;
			case Submit_Erro:
				try {
					if (mMyDialog != null) {
						mMyDialog.cancel();
					}
				} catch (Exception e) {
				}
				MyToast.show(mContext,
						mContext.getString(R.string.collect_failed), 1);
				if (examType == 37) {

					// MoKaoInfo.EndDate is compared in seconds: a positive difference means the
					// mock exam is still open, so only an acknowledgement is offered.
					if (PreUserManger.getPreUserManger().getMoKaoInfo(
							"" + ExamApplication.getSubjectID()) != null
							&& PreUserManger
									.getPreUserManger()
									.getMoKaoInfo(
											""
													+ ExamApplication
															.getSubjectID())
									.EndDate
									- System.currentTimeMillis() / 1000 > 0) {
						new DialogUtils(mContext, 1, "交卷失败，请检查你的网络~",
								new String[] { "知道了" }, false,
								new OnDialogListener() {
									@Override
									public void onLeftButton() {
										super.onLeftButton();
									}
								});
					} else {

						// After the exam window has closed, the user may leave (finishing all
						// submit activities) or resubmit.
						new DialogUtils(mContext, 2, "交卷失败，请检查你的网络~",
								new String[] { "忍痛离场", "再交一次" }, false,
								new OnDialogListener() {
									@Override
									public void onLeftButton() {
										super.onLeftButton();
										mContext.finish();
										ActivitySubmitPapersUtils.getInstance()
												.finishAll();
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

			}
		}
	};
	/**
	 * Counts failed id lookups; reset only when the user asks to retry from the end dialog.
	 */
	private int RequestCount = 0;
	Handler mUserExamPaperIdHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mGetReportWaitDialog != null) {
					mGetReportWaitDialog.dismiss();
				}
				@SuppressWarnings("unchecked")
				HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils
						.getPaperMap();

				// Reads the same static map a second time, so a null result here is still null.
				if (papersHashMap == null) {
					papersHashMap = (HashMap<String, Object>) StaticMemberUtils
							.getPaperMap();
				}
				// With no stored paper map the wait dialog is dismissed but no report opens and
				// the activity stays.
				if (papersHashMap != null) {
					int examType = Integer.parseInt(papersHashMap.get(
							"ExamType").toString());
					Bundle bunlde = new Bundle();
					bunlde.putInt("ExamType", examType);
					bunlde.putString("ExamSiteId", papersHashMap.get(
							"ExamSiteId").toString());
					bunlde.putString("PaperID", papersHashMap.get("PaperID")
							.toString());
					bunlde.putString("SubjectID", papersHashMap.get("SubjectID")
							.toString());
					bunlde.putString("ParseMark", papersHashMap.get("ParseMark")
							.toString());
					bunlde.putString("UserExamPaperId", "" + mUserExamPaperID);
					bunlde.putString("DisplayTitle", mContext.getIntent()
							.getExtras().getString("DisplayTitle"));
					upateDownloadPapers(examType,
							(Integer) papersHashMap.get("PaperID"));
					if (examType == 1 || examType == 2 || examType == 16
							|| examType == 29 || examType == 35
							|| examType == 40 || examType == 39
							|| examType == 41 || examType == 42) {
						IntentUtil.startPapersReportActivity(mContext, bunlde);
					} else {
						IntentUtil.startCapacityReportActivity(mContext,
								bunlde);
					}
					Utils.CountIncrease();
					SimulationPaperActivity.SimulationPaperState = 1;
					PastExamActivity.PastExamState = 1;
					mContext.setResult(Activity.RESULT_OK);
					mContext.finish();
					ActivitySubmitPapersUtils.getInstance()
							.finishAll();
				}
				break;
			case 2:
				// Retry the lookup a few times before offering the end dialog
				RequestCount++;
				if (RequestCount < 3) {
					// mGetReportWaitDialog is dereferenced without a null check on this path,
					// unlike in case 1.
					if (!mGetReportWaitDialog.isShowing()) {
						mGetReportWaitDialog.show();
					}
					mUserExamPaperIdHandler.sendEmptyMessageDelayed(3,
							1000 * 2);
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
									RequestCount = 0;
									// Retrying from the end dialog starts a fresh count of three
									// with a shorter 1 s delay.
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
				// Message 3 is the delayed retry that re-runs the lookup task; its result is
				// expected back as message 1 or 2.
				Utils.executeTask(new getUserExamPaperId());
				break;
			}
		}
	};
}
