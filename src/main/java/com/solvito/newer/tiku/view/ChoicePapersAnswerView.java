/*
 * Builds one answer-option row of a choice question: a key label beside the option text, styled by
 * question type, exam mode and whether the answer has been revealed. The four-argument constructor
 * inflates the row layout, then setUI has resetMode pick resource ids and pushes them onto the key
 * and value views, and setData fills in the text. Besides the option itself, resetMode reads
 * shared state: the paper map from StaticMemberUtils (exam type and a per-question analysis flag)
 * and the global ExamApplication.zhenti_is_open switch. Once correctness is shown, the row records
 * that it is locked by calling setEnabled(false).
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;

import java.util.HashMap;

/**
 * 选择题答案所看到的view
 * 
 */
public class ChoicePapersAnswerView extends LinearLayout {
	private Context mContext;
	private PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo;
	/**
	 * mTvKey shows the option key; mTvValue1 shows option text with no image, rendered through
	 * Html.fromHtml.
	 */
	private ColorTextView mTvKey, mTvValue1;
	/**
	 * Shows option text that contains an img tag; setData makes exactly one of this view and
	 * mTvValue1 visible.
	 */
	private ExamTextView mTvValue;
	/**
	 * Prefix of the paper-map key that holds this question's analysis flag; with the default the
	 * key looked up is "-1isClickJieXi".
	 */
	private String RealQuestionId = "-1";
	/**
	 * When true, resetMode takes the reveal branch for single, multiple and indefinite types,
	 * whatever the exam type or the zhenti_is_open switch.
	 */
	private boolean AnalysisModle;
	/** 以下属性针对不同模式需要改变 **/
	private int TvValue1Color, TvKeyColor, TvKeyBg, TvValueColor;

	/**
	 * Only the four-argument constructor builds the child views; this one and the next leave them
	 * and the info null, so anything reaching setUI or setData needs the full constructor.
	 */
	public ChoicePapersAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChoicePapersAnswerView(Context context) {
		super(context);
	}

	/**
	 * The info must be non-null here: setData reads its value and key with no null check, while
	 * setUI only skips styling on null.
	 */
	public ChoicePapersAnswerView(Context mContext,
			PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo,
			String RealQuestionId, boolean AnalysisModle) {
		super(mContext);
		this.mContext = mContext;
		this.AnalysisModle = AnalysisModle;
		this.mPaperQuestionKeyValueInfo = mPaperQuestionKeyValueInfo;
		this.RealQuestionId = RealQuestionId;

		// Must run after the fields are assigned, since initView styles and fills the row from
		// them.
		initView();

	}

	/**
	 * 初始化数据
	 */
	private void initView() {

		// Clears earlier children so a repeat call does not stack a second inflated row.
		removeAllViews();

		// 引入视图
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_choice_answer_adapter, null);
		// Set on the inflated view because it was inflated with no parent to supply layout params;
		// the row fills the parent's width and wraps its height.
		LinearLayout.LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);

		mTvKey = (ColorTextView) view.findViewById(R.id.tv_choice_key);
		mTvValue = (ExamTextView) view.findViewById(R.id.tv_choice_value);
		mTvValue1 = (ColorTextView) view.findViewById(R.id.tv_choice_value1);

		addView(view);

		// 获取相应数据
		setUI();
		// The two steps do not depend on each other: setUI only sets colours, backgrounds and
		// enabled state, while setData only chooses visibility and sets text.
		setData();
	}

	/**
	 * 填充数据
	 * 
	 * @param mPaperQuestionKeyValueInfo
	 */
	public void setPaperQuestionKeyValueInfo(
			PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo) {
		this.mPaperQuestionKeyValueInfo = mPaperQuestionKeyValueInfo;
		// Only restyles; the key and value text set by setData are not refreshed by this call.
		setUI();
	}

	/**
	 * 填充数据
	 */
	private void setData() {

		// 判断内容中是否包含图片
		if (mPaperQuestionKeyValueInfo.getValue().trim().contains("<img ")) {

			mTvValue.setVisibility(View.VISIBLE);
			mTvValue1.setVisibility(View.GONE);

			// The trimmed value containing the literal "<img " (with trailing space) goes to
			// ExamTextView as a raw string after init receives the context, not through
			// Html.fromHtml.
			mTvValue.init(mContext);
			mTvValue.setText(mPaperQuestionKeyValueInfo.getValue().trim());
		} else {

			mTvValue1.setVisibility(View.VISIBLE);
			mTvValue.setVisibility(View.GONE);

			// Strips paragraph tags and turns underline spans into u tags that Html.fromHtml
			// renders. The opening-span pattern is a regex allowing whitespace around the style
			// value, while every closing span becomes a closing u whichever span it ends. Example:
			// "<p>Pick <span style="text-decoration: underline;">this</span></p>" becomes "Pick
			// <u>this</u>".
			String StrPaperQuestion = mPaperQuestionKeyValueInfo.getValue()
					.replaceAll("<p>", "").replaceAll("</p>", "")
					.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">","<u>").replace("</span>", "</u>");
			mTvValue1.setText(Html.fromHtml(StrPaperQuestion));
		}

		// The key is set as plain text in both branches.
		mTvKey.setText(mPaperQuestionKeyValueInfo.getKey());
	}

	/**
	 * 获取数据
	 */
	public PaperQuestionKeyValueInfo getPaperQuestionKeyValueInfo() {
		return mPaperQuestionKeyValueInfo;
	}

	/**
	 * 根据情况改变背景颜色
	 */
	private void setUI() {
		// A null info leaves the previous styling in place.
		if (mPaperQuestionKeyValueInfo != null) {

			resetMode(mPaperQuestionKeyValueInfo);

			// Key colour, key background and TvValue1Color are theme attribute ids passed to
			// ColorTextView's setters, whereas TvValueColor is a plain color resource resolved
			// here with getColor.
			mTvKey.setBackResource(TvKeyBg);
			mTvKey.setColorResource(TvKeyColor);
			mTvValue.setTextColor(mContext.getResources().getColor(
					TvValueColor));
			mTvValue1.setColorResource(TvValue1Color);
		}
	}

	/**
	 * 用于选择题答案所对应的样式切换
	 */
	private void resetMode(
			PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo) {

		// The two value colours and the key colour are reset on every call, but TvKeyBg is not, so
		// a question type other than 10, 20 or 35 keeps whatever background an earlier call chose,
		// or the field default on a fresh view.
		TvValueColor = R.color.new_color8;
		TvValue1Color = R.attr.new_wenzi_shen;
		TvKeyColor = R.attr.new_wenzi_cheng;

		@SuppressWarnings("unchecked")
		HashMap<String, Object> papersHashMap = (HashMap<String, Object>) StaticMemberUtils
				.getPaperMap();
		int examType = -1;
		if (papersHashMap != null) {
			// When the paper map exists it must hold an ExamType entry whose string parses as an
			// int, or this throws. Without the map examType stays -1, which matches no listed
			// type, so only AnalysisModle can reach the reveal branches.
			examType = Integer.parseInt(papersHashMap.get("ExamType")
					.toString());
		}

		//单选
		if (mPaperQuestionKeyValueInfo.getQuestionType() == 10) {

			// Single choice enters the reveal logic for the listed exam types or in analysis mode;
			// any other exam type falls to the plain selection styling further down.
			if (examType == 2 || examType == 29 || examType == 16
					|| examType == 35 || examType == 22 || examType == 3
					|| examType == 17 || examType == 18 || examType == 24
					|| examType == 25 || examType == 0 || examType == 500
					|| examType == 501 || examType == 502 || examType == 503
					|| examType == 500 || examType == 501 || examType == 502
					|| examType == 503 || AnalysisModle) {

				// Outside analysis mode the reveal styling also needs the global zhenti_is_open
				// switch.
				if (ExamApplication.zhenti_is_open || AnalysisModle) {

					// For single choice an answered option shows correctness at once, without the
					// analysis flag. answerStatus -1 gets the neutral look, 0 and 1 the right
					// look, 2 the red look; any other value keeps the reset key colour and the
					// previous background.
					if (mPaperQuestionKeyValueInfo.isAnswer()) {
						// 开启真题模考 样式
						int answerStatus = mPaperQuestionKeyValueInfo
								.getAnswerStatus();

						
						// 0正确，没有选择 1正确，且有选择 2错误
						// 判断选中是否正确
						// -1 否
						if (answerStatus == -1) {
							TvKeyColor = R.attr.new_wenzi_cheng;
							TvKeyBg = R.attr.new_dan1;
						} else if (answerStatus == 0) {
							TvKeyColor = R.attr.new_wenzi_bai;
							TvKeyBg = R.attr.new_dan2_right;
						} else if (answerStatus == 1) {
							TvKeyColor = R.attr.new_wenzi_bai;
							TvKeyBg = R.attr.new_dan2_right;
						} else if (answerStatus == 2) {
							TvKeyColor = R.attr.new_wenzi_bai;
							TvKeyBg = R.attr.new_dan2_red;
						}

						// A revealed option is disabled.
						this.setEnabled(false);
					} else {

						boolean isClickJieXi = false;
						if (papersHashMap != null
								&& papersHashMap
										.containsKey(RealQuestionId + "isClickJieXi")) {
							// The flag is stored as a Boolean under the question id plus
							// "isClickJieXi"; for example id "123" reads key "123isClickJieXi". A
							// missing key counts as false.
							isClickJieXi = (Boolean) papersHashMap
									.get(RealQuestionId + "isClickJieXi");
						}

						if (isClickJieXi) {

							// 0正确，没有选择 1正确，且有选择 2错误
							// 判断选中是否正确
							// -1 否
							int answerStatus = mPaperQuestionKeyValueInfo
									.getAnswerStatus();
							if (answerStatus == -1) {
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_dan1;
							} else if (answerStatus == 0) {
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_dan2_right;
							} else if (answerStatus == 1) {
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_dan2_right;
							} else if (answerStatus == 2) {
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_dan2_red;
							}

							this.setEnabled(false);
						} else {
							// Selection outranks exclusion: an option that is both gets the
							// selected look. An excluded option also dims its value text through
							// TvValue1Color.
							if (mPaperQuestionKeyValueInfo.isSlelected()) {
								// 选中
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_dan2;
							} else if (mPaperQuestionKeyValueInfo
									.isExclusions()) {
								// 过滤项
								TvValue1Color = R.attr.new_wenzi_qian;
								TvKeyColor = R.attr.new_wenzi_qian;
								TvKeyBg = R.attr.new_dan3;
							} else {
								// 默认样式
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_dan1;
							}

							// Before any reveal the option stays enabled so it can still be
							// picked.
							this.setEnabled(true);
						}
					}
				} else {
					// 普通模拟考 样式
					if (mPaperQuestionKeyValueInfo.isSlelected()) {
						// 选中
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_dan2;
					} else if (mPaperQuestionKeyValueInfo.isExclusions()) {
						// 过滤项
						TvValue1Color = R.attr.new_wenzi_qian;
						TvKeyColor = R.attr.new_wenzi_qian;
						TvKeyBg = R.attr.new_dan3;
					} else {
						// 默认样式
						TvKeyColor = R.attr.new_wenzi_cheng;
						TvKeyBg = R.attr.new_dan1;
					}

					this.setEnabled(true);
				}

			} else {
				// Reached only for unlisted exam types with analysis mode off; the plain selection
				// styling applies and the row stays enabled.
				if (mPaperQuestionKeyValueInfo.isSlelected()) {
					// 选中
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_dan2;
				} else if (mPaperQuestionKeyValueInfo.isExclusions()) {
					// 过滤项
					TvValue1Color = R.attr.new_wenzi_qian;
					TvKeyColor = R.attr.new_wenzi_qian;
					TvKeyBg = R.attr.new_dan3;
				} else {
					// 默认样式
					TvKeyColor = R.attr.new_wenzi_cheng;
					TvKeyBg = R.attr.new_dan1;
				}

				this.setEnabled(true);
			}

			//多选
		} else if(mPaperQuestionKeyValueInfo.getQuestionType() == 20){

			//模拟考试 样式
			if (examType == 2 || examType == 29 || examType == 16
					|| examType == 35 || examType == 22 || examType == 3
					|| examType == 17 || examType == 18 || examType == 24
					|| examType == 25 || examType == 0 || examType == 500
					|| examType == 501 || examType == 502 || examType == 503
					|| AnalysisModle) {

				if (ExamApplication.zhenti_is_open || AnalysisModle) {

					// From here multiple choice follows the single-choice gating but reveals only
					// once the analysis flag is set, even for an answered option.
					boolean isClickJieXi = false;
					if (papersHashMap != null && papersHashMap
							.containsKey(RealQuestionId + "isClickJieXi")) {
						isClickJieXi = (Boolean) papersHashMap
								.get(RealQuestionId + "isClickJieXi");
					}

					// 判断是否已选择答案
					if (mPaperQuestionKeyValueInfo.isAnswer()) {

						if (isClickJieXi) {

							// 0正确，没有选择 1正确，且有选择 2错误
							// 判断选中是否正确
							// -1 否
							int answerStatus = mPaperQuestionKeyValueInfo
									.getAnswerStatus();

							// Answered with analysis shown: the result also depends on
							// isAnswerRight. Example: isAnswerRight false with answerStatus 1
							// gives white text on display_analysis_user_select_right, and status 2
							// gives white on display_analysis_wrong; with isAnswerRight true,
							// status 2 falls back to the neutral double1 look.
							if(mPaperQuestionKeyValueInfo.isAnswerRight()) {
								// 正确答案
								if (answerStatus == -1) {
									TvKeyColor = R.attr.new_wenzi_cheng;
									TvKeyBg = R.attr.new_double1;
								} else if (answerStatus == 0) {
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.new_double2_right;
								} else if (answerStatus == 1) {
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.new_double2_right;
								} else if (answerStatus == 2) {
									TvKeyColor = R.attr.new_wenzi_cheng;
									TvKeyBg = R.attr.new_double1;
								}
							}else {
								//错误答案
								if (answerStatus == -1) {
									TvKeyColor = R.attr.new_wenzi_cheng;
									TvKeyBg = R.attr.new_double1;
								} else if (answerStatus == 0) {
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.new_double2_right;
								} else if (answerStatus == 1) {
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.display_analysis_user_select_right;
								} else if (answerStatus == 2) {
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.display_analysis_wrong;
								}
							}



							this.setEnabled(false);
						} else {
							//进入解析以前样式
							if (mPaperQuestionKeyValueInfo.isSlelected()) {
								// 选中
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_double2;
							} else if (mPaperQuestionKeyValueInfo
									.isExclusions()) {
								// 过滤项
								TvValue1Color = R.attr.new_wenzi_qian;
								TvKeyColor = R.attr.new_wenzi_qian;
								TvKeyBg = R.attr.new_double3;
							} else {
								// 默认样式
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_double1;
							}

							// An answered option stays selectable and enabled until the analysis
							// flag is set.
							this.setEnabled(true);
						}
					} else {
						// 判断是否点击了解析按钮
						if (isClickJieXi) {

							// 0正确，没有选择 1正确，且有选择 2错误
							// 判断选中是否正确
							// -1 否
							int answerStatus = mPaperQuestionKeyValueInfo
									.getAnswerStatus();

							// Unanswered with analysis shown uses the same mapping as the
							// isAnswerRight case, so status 2 keeps the neutral look instead of a
							// wrong-answer one.
							if (answerStatus == -1) {
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_double1;
							} else if (answerStatus == 0) {
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_double2_right;
							} else if (answerStatus == 1) {
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_double2_right;
							} else if (answerStatus == 2) {
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_double1;
							}

							this.setEnabled(false);
						} else {
							//进入解析以前样式
							if (mPaperQuestionKeyValueInfo.isSlelected()) {
								// 选中
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_double2;
							} else if (mPaperQuestionKeyValueInfo
									.isExclusions()) {
								// 过滤项
								TvValue1Color = R.attr.new_wenzi_qian;
								TvKeyColor = R.attr.new_wenzi_qian;
								TvKeyBg = R.attr.new_double3;
							} else {
								// 默认样式
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_double1;
							}

							this.setEnabled(true);
						}
					}
				} else {

					// 普通模拟考 样式
					if (mPaperQuestionKeyValueInfo.isSlelected()) {
						// 选中
						TvKeyColor = R.attr.new_wenzi_bai;
						TvKeyBg = R.attr.new_double2;
					} else if (mPaperQuestionKeyValueInfo.isExclusions()) {
						// 过滤项
						TvValue1Color = R.attr.new_wenzi_qian;
						TvKeyColor = R.attr.new_wenzi_qian;
						TvKeyBg = R.attr.new_double3;
					} else {
						// 默认样式
						TvKeyColor = R.attr.new_wenzi_cheng;
						TvKeyBg = R.attr.new_double1;
					}

					this.setEnabled(true);
				}
			} else {
				// Plain selection styling with the double resources for unlisted exam types when
				// analysis mode is off.
				if (mPaperQuestionKeyValueInfo.isSlelected()) {
					// 选中
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_double2;
				} else if (mPaperQuestionKeyValueInfo.isExclusions()) {
					// 过滤项
					TvValue1Color = R.attr.new_wenzi_qian;
					TvKeyColor = R.attr.new_wenzi_qian;
					TvKeyBg = R.attr.new_double3;
				} else {
					// 默认样式
					TvKeyColor = R.attr.new_wenzi_cheng;
					TvKeyBg = R.attr.new_double1;
				}

				this.setEnabled(true);
			}
			//不定向
		}else if(mPaperQuestionKeyValueInfo.getQuestionType() == 35) {
			//模拟考试 样式
			if (examType == 2 || examType == 29 || examType == 16
					|| examType == 35 || examType == 22 || examType == 3
					|| examType == 17 || examType == 18 || examType == 24
					|| examType == 25 || examType == 0 || examType == 500
					|| examType == 501 || examType == 502 || examType == 503
					|| AnalysisModle) {

				// Indefinite choice repeats the multiple-choice logic with the all and budingxiang
				// resources in place of the double and display_analysis ones.
				if (ExamApplication.zhenti_is_open || AnalysisModle) {

					boolean isClickJieXi = false;
					if (papersHashMap != null && papersHashMap
							.containsKey(RealQuestionId + "isClickJieXi")) {
						isClickJieXi = (Boolean) papersHashMap
								.get(RealQuestionId + "isClickJieXi");
					}

					// 判断是否已选择答案
					if (mPaperQuestionKeyValueInfo.isAnswer()) {

						// Read before the flag check but used only when the analysis is shown.
						int answerStatus = mPaperQuestionKeyValueInfo
								.getAnswerStatus();

						if (isClickJieXi) {
							// 0正确，没有选择 1正确，且有选择 2错误
							// 判断选中是否正确
							// -1 否

							if (mPaperQuestionKeyValueInfo.isAnswerRight()) {

								// 正确答案
								if (answerStatus == -1) {
									TvKeyColor = R.attr.new_wenzi_cheng;
									TvKeyBg = R.attr.new_all1;
								} else if (answerStatus == 0) {
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.new_all2_right;
								} else if (answerStatus == 1) {
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.new_all2_right;
								} else if (answerStatus == 2) {
									TvKeyColor = R.attr.new_wenzi_cheng;
									TvKeyBg = R.attr.new_all1;
								}
							}else {
								//错误答案
								if (answerStatus == -1) {
									TvKeyColor = R.attr.new_wenzi_cheng;
									TvKeyBg = R.attr.new_all1;
								} else if (answerStatus == 0) {
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.new_all2_right;
								} else if (answerStatus == 1) {
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.budingxiang_user_select_right;
								} else if (answerStatus == 2) {
									TvKeyColor = R.attr.new_wenzi_bai;
									TvKeyBg = R.attr.budingxiang_wrong;
								}
							}

							this.setEnabled(false);
						} else {
							//进入解析以前样式
							if (mPaperQuestionKeyValueInfo.isSlelected()) {
								// 选中
								TvKeyBg = R.attr.new_all2;
								TvKeyColor = R.attr.new_wenzi_bai;
							} else if (mPaperQuestionKeyValueInfo.isExclusions()) {
								// 过滤项
								TvValue1Color = R.attr.new_wenzi_qian;
								TvKeyColor = R.attr.new_wenzi_qian;
								TvKeyBg = R.attr.new_all3;
							} else {
								// 默认样式
								TvKeyBg = R.attr.new_all1;
								TvKeyColor = R.attr.new_wenzi_cheng;
							}

							this.setEnabled(true);

						}

					} else {

						// 判断是否点击了解析按钮
						if (isClickJieXi) {

							// 0正确，没有选择 1正确，且有选择 2错误
							// 判断选中是否正确
							// -1 否
							int answerStatus = mPaperQuestionKeyValueInfo
									.getAnswerStatus();

							// This branch sets no enabled state itself; the call after the outer
							// if-else does.
							if (answerStatus == -1) {
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_all1;
							} else if (answerStatus == 0) {
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_all2_right;
							} else if (answerStatus == 1) {
								TvKeyColor = R.attr.new_wenzi_bai;
								TvKeyBg = R.attr.new_all2_right;
							} else if (answerStatus == 2) {
								TvKeyColor = R.attr.new_wenzi_cheng;
								TvKeyBg = R.attr.new_all1;
							}

						} else {
							//进入解析以前样式
							if (mPaperQuestionKeyValueInfo.isSlelected()) {
								// 选中
								TvKeyBg = R.attr.new_all2;
								TvKeyColor = R.attr.new_wenzi_bai;
							} else if (mPaperQuestionKeyValueInfo.isExclusions()) {
								// 过滤项
								TvValue1Color = R.attr.new_wenzi_qian;
								TvKeyColor = R.attr.new_wenzi_qian;
								TvKeyBg = R.attr.new_all3;
							} else {
								// 默认样式
								TvKeyBg = R.attr.new_all1;
								TvKeyColor = R.attr.new_wenzi_cheng;
							}

							this.setEnabled(true);

						}
					}
					// Runs after every path of the indefinite-choice reveal styling, so in this
					// mode the row ends up locked once the analysis is shown, and enabled
					// otherwise.
					this.setEnabled(!isClickJieXi);

				} else {

					//普通模拟考 样式
					if (mPaperQuestionKeyValueInfo.isSlelected()) {
						// 选中
						TvKeyBg = R.attr.new_all2;
						TvKeyColor = R.attr.new_wenzi_bai;
					} else if (mPaperQuestionKeyValueInfo.isExclusions()) {
						// 过滤项
						TvValue1Color = R.attr.new_wenzi_qian;
						TvKeyColor = R.attr.new_wenzi_qian;
						TvKeyBg = R.attr.new_all3;
					} else {
						// 默认样式
						TvKeyBg = R.attr.new_all1;
						TvKeyColor = R.attr.new_wenzi_cheng;
					}

					this.setEnabled(true);
				}

			} else {
				if (mPaperQuestionKeyValueInfo.isSlelected()) {
					// 选中
					TvKeyBg = R.attr.new_all2;
					TvKeyColor = R.attr.new_wenzi_bai;
				} else if (mPaperQuestionKeyValueInfo.isExclusions()) {
					// 过滤项
					TvValue1Color = R.attr.new_wenzi_qian;
					TvKeyColor = R.attr.new_wenzi_qian;
					TvKeyBg = R.attr.new_all3;
				} else {
					// 默认样式
					TvKeyBg = R.attr.new_all1;
					TvKeyColor = R.attr.new_wenzi_cheng;
				}

				// Unlisted exam types with analysis mode off always leave the row enabled,
				// whatever the answer state.
				this.setEnabled(true);
			}

		}

	}
}
