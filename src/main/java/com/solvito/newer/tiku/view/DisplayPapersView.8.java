package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorEditText;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import java.util.HashMap;
import java.util.List;

public class DisplayPapersView extends LinearLayout {

	private HashMap<String, Object> mHashMap;

	private PaperXiaoTiInfo mPaperXiaoTiInfo;

	private boolean isMainType;

	private View mDividerContent;

	private ColorTextView btn_result;
	private ColorTextView btn_know;
	private ColorTextView btn_unknow;
	private ColorTextView confirm_btn;

	private ColorEditText tvSubjectiveExplain;


	private ColorLinearLayout know_layout;

	private Handler mHandler;

	private LinearLayout mLinList;

	private Activity mContext;
	private boolean AnalysisModle = false;
	private ColorLinearLayout mSubjectiveexaplain;
	private ColorTextView result;
	private ColorLinearLayout bottom_layout;

	class OnPageNextRunnable implements Runnable {
		@Override
		public void run() {
			((DisplayPapersActivity) mContext).onPagePosition(-1);
		}
	}

	private void initMainQuestion() {
		if (isMainType) {
			PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = (PapersAnalysisUserAnswerInfo) mHashMap
					.get("analysis__UserAnswer"
							+ mPaperXiaoTiInfo.getRealQuestionId());

			String strAnswer;
			int state;
			if (papersAnalysisUserAnswerInfo == null) {
				strAnswer = "";
				state = 0;
			} else {
				strAnswer = papersAnalysisUserAnswerInfo.getUserAnswer();
				state = papersAnalysisUserAnswerInfo.getIsState();
			}

			bottom_layout.setVisibility(View.VISIBLE);
			// State 1 means the question was already rated: the text becomes a read-only result
			// line and the rating buttons stay hidden. Any other state, including a missing
			// record, lets the user edit and rate it.
			if (state == 1) {
				know_layout.setVisibility(View.GONE);
				// 掌握和不了解
				btn_result.setVisibility(View.VISIBLE);
				btn_result.setText("掌握");

				tvSubjectiveExplain.setEnabled(false);
				tvSubjectiveExplain.setVisibility(View.GONE);
				result.setVisibility(View.VISIBLE);

				if (TextUtils.isEmpty(strAnswer)) {
					tvSubjectiveExplain.setText("");
					// An empty answer is shown as "未作答" in the lighter text colour instead of a
					// blank line.
					result.setText("未作答");
					result.setColorResource(R.attr.new_wenzi_zhong);
				} else {
					tvSubjectiveExplain.setText(strAnswer);
					result.setText(strAnswer);
					result.setColorResource(R.attr.new_wenzi_shen);

				}

				initAnalysisShow();
				mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);
			} else {
				mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);
				tvSubjectiveExplain.setEnabled(true);
				if (TextUtils.isEmpty(strAnswer)) {
					tvSubjectiveExplain.setText("");
				} else {
					tvSubjectiveExplain.setText(strAnswer);
				}
				tvSubjectiveExplain.setVisibility(View.VISIBLE);
				result.setVisibility(View.GONE);
				know_layout.setVisibility(View.VISIBLE);
				btn_result.setVisibility(View.GONE);
				// 掌握和不了解
				btn_know.setOnClickListener(new OnClickListener() {

					// 掌握
					@Override
					public void onClick(View v) {
						mPaperXiaoTiInfo.isAnswer = true;
						DisplayPapersActivity.mbIsChangeAnswer = true;
						know_layout.setVisibility(View.GONE);
						btn_result.setVisibility(View.VISIBLE);
						btn_result.setText("掌握");
						if (tvSubjectiveExplain != null) {
							tvSubjectiveExplain.setEnabled(false);
							tvSubjectiveExplain.setVisibility(View.GONE);
						}

						result.setVisibility(View.VISIBLE);

						String s = tvSubjectiveExplain.getText().toString();

						if (TextUtils.isEmpty(s)) {
							result.setText("未作答");
							result.setColorResource(R.attr.new_wenzi_zhong);
						} else {
							result.setText(s);
							result.setColorResource(R.attr.new_wenzi_shen);
						}

						initAnalysisShow();

						// "Know" stores status "1" and "don't know" stores "2", next to the typed
						// text under the bare question id.
						mHashMap.put(
								mPaperXiaoTiInfo.getRealQuestionId() + "",
								tvSubjectiveExplain.getText().toString());
						mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()
								+ "AnswerStatus", "1");

						// Outside analysis mode, exam types not in this list skip the analysis and
						// move to the next question after 200 ms. Listed types follow the zhenti
						// and kaijuan/bijuan switches instead.
						int examType = getExamtype();

						// 其他考试类型直接翻到下一题
						if (examType != 2
								&& examType != 29 && examType != 0
								&& examType != 35 && examType != 22
								&& examType != 3 && examType != 17
								&& examType != 18 && examType != 24
								&& examType != 25 && examType != 16
								&& examType != 500 && examType != 501
								&& examType != 502 && examType != 504
								&& examType != 503
								&& !AnalysisModle) {
							initAnalysisHiddenAll();
							mHandler.postDelayed(
									new OnPageNextRunnable(),
									200L);
						} else if (ExamApplication.zhenti_is_open
								|| AnalysisModle) {
							if (ExamApplication.isKaijuanBtnOpen
									|| AnalysisModle) {
								mHandler.postDelayed(
										new OnPageNextRunnable(),
										200L);
							}

							initAnalysisShow();
						} else {
							initAnalysisHiddenAll();
							if (ExamApplication.isBijuanBtnOpen) {
								mHandler.postDelayed(
										new OnPageNextRunnable(),
										200L);
							}
						}
						mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);
					}
				});
				// 不了解
				btn_unknow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPaperXiaoTiInfo.isAnswer = true;
						DisplayPapersActivity.mbIsChangeAnswer = true;
						know_layout.setVisibility(View.GONE);
						btn_result.setVisibility(View.VISIBLE);
						btn_result.setText("不了解");
						if (tvSubjectiveExplain != null) {
							tvSubjectiveExplain.setVisibility(View.GONE);
							tvSubjectiveExplain.setEnabled(false);
						}

						result.setVisibility(View.VISIBLE);

						String s = tvSubjectiveExplain.getText().toString();

						if (TextUtils.isEmpty(s)) {
							result.setText("未作答");
							result.setColorResource(R.attr.new_wenzi_zhong);
						} else {
							result.setText(s);
							result.setColorResource(R.attr.new_wenzi_shen);

						}

						int examType = getExamtype();
						if (examType != 2
								&& examType != 29 && examType != 0
								&& examType != 35 && examType != 22
								&& examType != 3 && examType != 17
								&& examType != 18 && examType != 24
								&& examType != 25 && examType != 16
								&& examType != 500 && examType != 501
								&& examType != 502 && examType != 504
								&& examType != 503
								&& !AnalysisModle) {
							initAnalysisHiddenAll();
							mHandler.postDelayed(
									new OnPageNextRunnable(),
									200L);
						} else if (ExamApplication.zhenti_is_open
								|| AnalysisModle) {
							initAnalysisShow();

							// Unlike "know", "don't know" with only zhenti open shows the analysis
							// but does not turn the page; it does so only in full analysis mode.
							if (AnalysisModle) {// 全文解析
								mHandler.postDelayed(
										new OnPageNextRunnable(),
										200L);
							}
						} else {
							initAnalysisHiddenAll();
							if (ExamApplication.isBijuanBtnOpen) {
								mHandler.postDelayed(
										new OnPageNextRunnable(),
										200L);
							}
						}

						// Here the answer is stored after the page-turn runnable is posted. That
						// is still before it runs, because the runnable is delayed 200 ms on the
						// handler.
						mHashMap.put(
								mPaperXiaoTiInfo.getRealQuestionId() + "",
								tvSubjectiveExplain.getText().toString());
						mHashMap.put(mPaperXiaoTiInfo.getRealQuestionId()
								+ "AnswerStatus", "2");
						mSubjectiveexaplain.setBackgroundResource(R.attr.new_bg_gray);
					}
				});
			}
		} else {
			bottom_layout.setVisibility(View.GONE);
		}
	}

	// 下滑动画
	public void ScroollAnimationDown() {
		AnimationDx = 5;

		new Thread() {
			public void run() {
				// Each pass posts one step to the material handler. The loop ends only when that
				// handler's steps, presumably through rectMoveHight with AnimationDx, raise the
				// cached height to mViewHight.
				while (mViewHightCach < mViewHight) {
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					mMaterialHandlerMaterial.sendEmptyMessage(0);
				}
				;
			}
			;
		}.start();
	}

	// 上滑动画
	public void ScroollAnimationUp() {
		AnimationDx = -5;

		new Thread() {
			public void run() {
				// This runs until the cached height reaches 0, so the steps handled elsewhere must
				// lower it; otherwise the thread never stops.
				while (mViewHightCach > 0) {
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					mMaterialHandlerMaterial.sendEmptyMessage(0);
				}
				;
			}
			;
		}.start();
	}

	private int AnimationDx;

	private int mViewHight;
	private int mViewHightCach;
	private Handler mMaterialHandlerMaterial;
	private ScrollView mScrollViewMaterial;

	// 移动的高度
	private void rectMoveHight(int height) {

		Rect rect = new Rect();
		mContext.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight1 = rect.top; // 上边状态栏的高

		// 屏幕高
		int mDisplayHeight = mContext.getWindowManager().getDefaultDisplay()
				.getHeight();
		int mcontentHeight = mDisplayHeight - statusBarHeight1;

		// 屏幕宽
		int mDisplayWidth = mContext.getWindowManager().getDefaultDisplay()
				.getWidth();

		ViewGroup.LayoutParams lp1 = mScrollViewMaterial.getLayoutParams();
		mViewHightCach = mViewHightCach + height;

		// The height is clamped to 0..mViewHight, which is what lets both animation loops end.
		if (mViewHightCach > mViewHight) {
			mViewHightCach = mViewHight;
		} else if (mViewHightCach < 0) {
			mViewHightCach = 0;
		}

		// The divider is visible only while any of the material pane shows.
		if (mViewHightCach == 0) {
			mDividerContent.setVisibility(View.GONE);
		} else {
			mDividerContent.setVisibility(View.VISIBLE);
		}

		lp1.height = mViewHightCach;
		// The pane is always set to full display width while its height is animated.
		lp1.width = mDisplayWidth;
		mScrollViewMaterial.setLayoutParams(lp1);

	}

	// 刷新单选或多选
	private void initChoiceAnswerList() {
		// 试题的选项
		@SuppressWarnings("unchecked")
		final List<PaperQuestionKeyValueInfo> paperQuestionList = (List<PaperQuestionKeyValueInfo>) mHashMap
				.get("key_value" + mPaperXiaoTiInfo.toString());
		// 试题的答案信息
		final PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = (PaperQuestionsAnswerInfo) mHashMap
				.get("questions_answer" + mPaperXiaoTiInfo.toString());
		// 刷新答案显示
		SignQuestionAnswer(paperQuestionList);

		// 初始化LinearLayout的集合
		mLinList.removeAllViews();
		// 设置每个答案实体
		for (int i = 0; i < paperQuestionList.size(); i++) {
			final int position = i;
			ChoicePapersAnswerView childView = new ChoicePapersAnswerView(
					mContext, paperQuestionList.get(i),
					mPaperXiaoTiInfo.getRealQuestionId(), AnalysisModle);
			childView.setClickable(true);
			// 选项点击
			childView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// A long press marks an option as excluded and clears its selection, so a tap
					// on an excluded option only lifts the exclusion; it neither selects the
					// option nor counts as an answer.
					if (paperQuestionList.get(position).isExclusions()) {
						paperQuestionList.get(position).setExclusions(false);
						invalidateLinList(paperQuestionList);
					} else {

						mPaperXiaoTiInfo.isAnswer = true;
						DisplayPapersActivity.mbIsChangeAnswer = true;

						// Type 10 is single choice: every other option is deselected first, so at
						// most one key remains selected after the toggle below.
						if (paperQuestionList.get(position).getQuestionType() == 10) {

							// 单选时取消其他选项的选中状态
							for (int i = 0; i < paperQuestionList.size(); i++) {
								PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo = paperQuestionList
										.get(i);

								if (!paperQuestionList.get(position).equals(
										mPaperQuestionKeyValueInfo)) {
									mPaperQuestionKeyValueInfo
											.setSlelected(false);
								}
							}
						}
						// 选中状态取反并取消排除
						paperQuestionList.get(position).setSlelected(
								!paperQuestionList.get(position).isSlelected());
						paperQuestionList.get(position).setExclusions(false);

						// The stored answer is the selected keys joined in list order with no
						// separator. For example, options A and C selected give "AC". With nothing
						// selected the answer is the empty string.
						StringBuilder strBulider = new StringBuilder();
						for (int i = 0; i < paperQuestionList.size(); i++) {
							PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo = paperQuestionList
									.get(i);
							if (mPaperQuestionKeyValueInfo.isSlelected()) {
								strBulider
										.append(mPaperQuestionKeyValueInfo.getKey());
							}
						}

						// The answer is stored under the bare question id, which is the same key
						// the subjective buttons write their text to.
						mHashMap.put(
								paperQuestionList.get(position)
										.getQuestionID() + "", strBulider.toString());
						@SuppressWarnings("unchecked")
						final HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils
								.getPaperMap();
						// 考试模式
						int examType = -1;
						// Without a paper map the type stays -1. That is outside every listed
						// type, so outside analysis mode a selected single choice always moves to
						// the next question.
						if (papersHashMap != null) {
							examType = Integer.parseInt(papersHashMap.get(
									"ExamType").toString());
						}

						// Auto-advance is only considered once a single-choice option has actually
						// become selected; a deselecting tap never turns the page.
						if (paperQuestionList.get(position).getQuestionType() == 10
								&& paperQuestionList.get(position)
										.isSlelected()
								&& !paperQuestionList.get(position)
										.isExclusions()) {

							// 其他考试类型直接翻到下一题
							if (examType != 2
									&& examType != 29 && examType != 0
									&& examType != 16 && examType != 22
									&& examType != 3 && examType != 17
									&& examType != 18 && examType != 24
									&& examType != 25 && examType != 35
									&& examType != 500 && examType != 501
									&& examType != 502
									&& examType != 504
									&& examType != 503
									&& !AnalysisModle) {
								mHandler.postDelayed(new OnPageNextRunnable(),
										200L);
							} else if (ExamApplication.zhenti_is_open
									|| AnalysisModle) {
								// Only the first entry of the answer array is compared, and only
								// as an exact string. When the answer info is missing, the
								// expected value is empty and a selected answer never matches it,
								// so the analysis shows without turning the page.
								if (ExamApplication.isKaijuanBtnOpen
										|| AnalysisModle) {

									String userAnwser = strBulider.toString();
									String realAnwser = "";

									if (paperQuestionsAnswerInfo != null) {
										realAnwser = (String) paperQuestionsAnswerInfo
												.getAnswerArray().get(0);
									}

									if (userAnwser.equals(realAnwser)) {
										mHandler.postDelayed(
												new OnPageNextRunnable(),
												200L);
										initAnalysisShow();
									} else {
										initAnalysisShow();
									}

								} else {
									initAnalysisShow();
								}

							} else {
								if (ExamApplication.isBijuanBtnOpen) {
									mHandler.postDelayed(
											new OnPageNextRunnable(),
											200L);
								}
							}

						}

						// Types 20 and 35 are answered through the confirm button rather than by
						// turning the page. The button is focused and clickable only while at
						// least one option is selected.
						if (paperQuestionList.get(position).getQuestionType() == 20
								|| paperQuestionList.get(position)
										.getQuestionType() == 35) {

							// 是否已有选中的选项
							boolean mbulIsAnswer = false;
							for (int i = 0; i < paperQuestionList.size(); i++) {
								if (paperQuestionList.get(i).isSlelected()) {
									mbulIsAnswer = true;
									break;
								}
							}

							// This list differs from the single-choice list above only in order,
							// so the two must be kept in step when a type is added.
							if (examType == 2
									|| examType == 29 || examType == 0
									|| examType == 35 || examType == 22
									|| examType == 3 || examType == 17
									|| examType == 18 || examType == 24
									|| examType == 25 || examType == 16
									|| examType == 500 || examType == 501
									|| examType == 502
									|| examType == 504
									|| examType == 503
									|| AnalysisModle) {
								if (!ExamApplication.zhenti_is_open
										&& !AnalysisModle) {
									confirm_btn.setVisibility(View.GONE);
									initAnalysisHiddenAll();
								} else if (mbulIsAnswer) {
									confirm_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_focus);
									confirm_btn.setClickable(true);
									initAnalysisHiddenAll();
								} else {
									confirm_btn.setBackResource(R.attr.display_paper_confirm_btn_bg_normal);
									confirm_btn.setClickable(false);
									initAnalysisHidden();
								}
							}

						}

						// 单选题重新标记答案
						if (paperQuestionList.get(position).getQuestionType() == 10) {
							SignQuestionAnswer(paperQuestionList);
							invalidateLinList(paperQuestionList);
							refrshAnswerResult(false);
						} else if (paperQuestionList.get(position)
								.getQuestionType() == 20) {
							invalidateLinList(paperQuestionList);
						} else if (paperQuestionList.get(position)
								.getQuestionType() == 35) {
							invalidateLinList(paperQuestionList);
						} else {
							invalidateLinList(paperQuestionList);
						}

						// 保存作答记录到本地
						if (examType == 500) {
							// For type 500 the whole paper is written out on a background task
							// after every tap, using the UserExamPaperId from the paper map or "0"
							// when that key is absent. The map and the list are read while the UI
							// thread may still be changing them.
							Utils.executeTask(new Runnable() {
										@Override
										public void run() {
											String UserExamPaperId = "0";
											if (papersHashMap
													.containsKey("UserExamPaperId")) {
												UserExamPaperId = papersHashMap
														.get("UserExamPaperId")
														.toString();
											}
											List<PaperXiaoTiInfo> paperXiaoTiInfoList = StaticMemberUtils
													.getPaperXiaoTiInfoList();
											String strJson = Utils.TgGuanPapersJeson(
															ExamApplication.tg2PaperId,
															false,
															1,
															UserExamPaperId,
															0, 0,
															1, paperXiaoTiInfoList,papersHashMap);
											MySharedPreferences.getMySharedPreferences(mContext).setValue("TG_Json" + ExamApplication.subjectParentId, strJson);
											Utils.setTgGuanPapersJeson2(paperXiaoTiInfoList,papersHashMap);
										}
									});
						}
					}
				}
			});

			childView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {

					// A long press returns true so the normal click does not also fire. The press
					// clears the selection but does not update the stored answer string.
					paperQuestionList.get(position).setSlelected(false);
					paperQuestionList.get(position).setExclusions(
							!paperQuestionList.get(position).isExclusions());
					invalidateLinList(paperQuestionList);
					return true;
				}
			});
			mLinList.addView(childView);
		}
	}

	/**
	 * 刷新所有答案实体
	 * 
	 * @param paperQuestionList
	 *            所有的答案实体
	 */
	private void invalidateLinList(
			List<PaperQuestionKeyValueInfo> paperQuestionList) {
		// 将每个答案实体设置到对应的选项视图
		for (int i = 0; i < paperQuestionList.size(); i++) {
			((ChoicePapersAnswerView) mLinList.getChildAt(i))
					.setPaperQuestionKeyValueInfo(paperQuestionList.get(i));
		}

	}

}
