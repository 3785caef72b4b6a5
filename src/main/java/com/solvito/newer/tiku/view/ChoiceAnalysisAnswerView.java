/*
 * Builds one answer-option row for an analysis screen. The three-argument constructor inflates a
 * layout. setUI then colours the key and value views, and setData fills them from a
 * PaperQuestionKeyValueInfo. resetMode picks resource ids from the question type, the option's
 * answer status and the status field, and stores them in four int fields that setUI applies.
 * Option text holding an <img tag goes to an ExamTextView; any other text goes to a ColorTextView
 * as parsed HTML.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;

public class ChoiceAnalysisAnswerView extends LinearLayout { 
	/**
	 * The option shown. setData reads its key and value, and resetMode reads its question type and
	 * answer status.
	 */
	private PaperQuestionKeyValueInfo mPaperQuestionKeyValueInfo;
	private ColorTextView mTvKey, mTvValue1;
	private ExamTextView mTvValue;
	private Context mContext;
	/**
	 * Resource ids chosen by resetMode and applied by setUI. Only TvValueColor is a color
	 * resource; the other three are theme attribute ids handed to ColorTextView.
	 */
	private int TvKeyBg;
	private int TvKeyColor;
	private int TvValueColor;
	private int TvValue1Color;
	/**
	 * Set only by the three-argument constructor. For question types 20 and 35, any value other
	 * than 0 makes answer status 1 look like status 0, and status 2 look like status -1.
	 */
	private int status = 0;

	public ChoiceAnalysisAnswerView(Context context) {
		super(context);
	}

	public ChoiceAnalysisAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor inflates the row; with the other two the child views stay null, so
	 * setPaperQuestionKeyValueInfo needs an instance built here. setData reads the info without a
	 * null check, so the info must be non-null whenever context is.
	 */
	public ChoiceAnalysisAnswerView(Context context,
			PaperQuestionKeyValueInfo PaperQuestionKeyValueInfo, int status) {
		super(context);
		this.mContext = context;
		this.status = status;
		this.mPaperQuestionKeyValueInfo = PaperQuestionKeyValueInfo;
		if (this.mContext != null) {
			initView();
		}
	}

	private void initView() {
		this.removeAllViews();
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_choice_answer_adapter1, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mTvKey = (ColorTextView) v.findViewById(R.id.tv_choice_key);
		mTvValue = (ExamTextView) v.findViewById(R.id.tv_choice_value);
		mTvValue1 = (ColorTextView) v.findViewById(R.id.tv_choice_value1);

		this.addView(v);
		// setUI runs before setData, and both need the three child views found above.
		setUI();
		setData();
	}

	private void setData() {
		// The <img test runs on the trimmed value. Such text goes to ExamTextView, which is
		// initialised with the context before its text is set; all other text is parsed as HTML.
		if (mPaperQuestionKeyValueInfo.getValue().trim().contains("<img ")) {
			mTvValue.setVisibility(View.VISIBLE);
			mTvValue1.setVisibility(View.GONE);
			mTvValue.init(mContext);
			mTvValue.setText(mPaperQuestionKeyValueInfo.getValue().trim());
		} else {
			mTvValue1.setVisibility(View.VISIBLE);
			mTvValue.setVisibility(View.GONE);
			// Example: "<p>a <span style=\"text-decoration: underline;\">b</span></p>" becomes "a
			// <u>b</u>". Every literal </span> turns into </u>, whichever span it closes, and this
			// branch does not trim the value.
			String StrPaperQuestion = mPaperQuestionKeyValueInfo.getValue()
					.replaceAll("<p>", "").replaceAll("</p>", "")
					.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>")
					.replace("</span>", "</u>");
			mTvValue1.setText(Html.fromHtml(StrPaperQuestion));
		}
		mTvKey.setText(mPaperQuestionKeyValueInfo.getKey());
	}

	/**
	 * Swaps the option and reapplies only the colours and key background. The key and value text
	 * stay those set at construction.
	 */
	public void setPaperQuestionKeyValueInfo(
			PaperQuestionKeyValueInfo PaperQuestionKeyValueInfo) {
		this.mPaperQuestionKeyValueInfo = PaperQuestionKeyValueInfo;
		setUI();
	}

	public PaperQuestionKeyValueInfo getPaperQuestionKeyValueInfo() {
		return mPaperQuestionKeyValueInfo;
	}

	private void setUI() {
		if (mPaperQuestionKeyValueInfo != null) {
			resetMode(mPaperQuestionKeyValueInfo);
			mTvKey.setBackResource(TvKeyBg);
			mTvKey.setColorResource(TvKeyColor);
			// TvValueColor is a color resource, so it is resolved through Resources here, unlike
			// the three attribute ids handed to ColorTextView.
			mTvValue.setTextColor(mContext.getResources().getColor(
					TvValueColor));
			mTvValue1.setColorResource(TvValue1Color);
		}
	}

	/**
	 * Defaults are set first for the value and key colours but not for TvKeyBg. TvKeyBg keeps
	 * whatever it last held (0 before any match) when the question type is not 10, 20 or 35, or
	 * the answer status is not -1 to 2. Type 10 ignores the status field.
	 */
	private void resetMode(
			PaperQuestionKeyValueInfo PaperQuestionKeyValueInfo) {
		TvValueColor = R.color.new_color8;
		TvValue1Color = R.attr.new_wenzi_shen;
		TvKeyColor = R.attr.new_wenzi_cheng;
		if (PaperQuestionKeyValueInfo.getQuestionType() == 10) {
			int answerStatus = PaperQuestionKeyValueInfo.getAnswerStatus();
			if (answerStatus == -1) {
				TvKeyColor = R.attr.new_wenzi_zhong;
				TvKeyBg = R.attr.new_dan4;

				TvValueColor = R.color.new_color7;
				TvValue1Color = R.attr.new_wenzi_zhong;
			} else if (answerStatus == 0) {
				TvKeyColor = R.attr.new_wenzi_bai;
				TvKeyBg = R.attr.new_dan2_right;

				TvValueColor = R.color.new_color8;
				TvValue1Color = R.attr.new_wenzi_shen;
			} else if (answerStatus == 1) {
				TvKeyColor = R.attr.new_wenzi_bai;
				TvKeyBg = R.attr.new_dan2_right;

				TvValueColor = R.color.new_color8;
				TvValue1Color = R.attr.new_wenzi_shen;
			} else if (answerStatus == 2) {
				TvKeyColor = R.attr.new_wenzi_bai;
				TvKeyBg = R.attr.new_dan2_red;

				TvValueColor = R.color.new_color8;
				TvValue1Color = R.attr.new_wenzi_shen;
			}
		} else if (PaperQuestionKeyValueInfo.getQuestionType() == 20) {
			int answerStatus = PaperQuestionKeyValueInfo.getAnswerStatus();
			// Example: answerStatus 2 gets display_analysis_wrong with white key text when status
			// is 0, but gets the new_double4 look of status -1 otherwise.
			if(status==0){
				if (answerStatus == -1) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_double4;

					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				} else if (answerStatus == 0) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_double2_right;

					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 1) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.display_analysis_user_select_right;

					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 2) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.display_analysis_wrong;//错误

					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				}
			}else{
				if (answerStatus == -1) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_double4;

					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				} else if (answerStatus == 0) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_double2_right;

					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 1) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_double2_right;

					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 2) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_double4;

					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				}
			}
		} else if (PaperQuestionKeyValueInfo.getQuestionType() == 35) {
			int answerStatus = PaperQuestionKeyValueInfo.getAnswerStatus();
			if(status==0){
				if (answerStatus == -1) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_all4;

					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				} else if (answerStatus == 0) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_all2_right;

					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 1) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.budingxiang_user_select_right;

					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				}  else if (answerStatus == 2) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.budingxiang_wrong;//错题

					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				}
			}else{
				if (answerStatus == -1) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_all4;

					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				} else if (answerStatus == 0) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_all2_right;

					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				} else if (answerStatus == 1) {
					TvKeyColor = R.attr.new_wenzi_bai;
					TvKeyBg = R.attr.new_all2_right;

					TvValueColor = R.color.new_color8;
					TvValue1Color = R.attr.new_wenzi_shen;
				}  else if (answerStatus == 2) {
					TvKeyColor = R.attr.new_wenzi_zhong;
					TvKeyBg = R.attr.new_all4;

					TvValueColor = R.color.new_color7;
					TvValue1Color = R.attr.new_wenzi_zhong;
				}
			}
		}
	}
}
