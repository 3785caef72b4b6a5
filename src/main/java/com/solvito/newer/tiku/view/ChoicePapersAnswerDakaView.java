/*
 * Builds one selectable option row for answering. The three-argument constructor inflates a
 * layout. setUI styles the key from the option's isSelect flag and the question type, and setData
 * fills the key and value text. Option text with an <img tag goes to an ExamTextView; other text
 * is cleaned to simple HTML for a ColorTextView.
 */
package com.solvito.newer.tiku.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;

public class ChoicePapersAnswerDakaView extends LinearLayout { 
	private DaKaOptionInfo mDaKaOptionInfo;
	private ColorTextView mTvKey, mTvValue1;
	private ExamTextView mTvValue;
	private Context mContext;
	private int mType;
	private int TvKeyBg;
	private int TvKeyColor;
	private int TvValueColor;
	private int TvValue1Color;
	public ChoicePapersAnswerDakaView(Context context) {
		super(context);
	}

	public ChoicePapersAnswerDakaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only this constructor inflates the row and sets the context. The others leave the child
	 * views null, so setPaperQuestionKeyValueInfo needs an instance built here.
	 */
	public ChoicePapersAnswerDakaView(Context context,
									  DaKaOptionInfo DaKaOptionInfo, int type) {
		super(context);
		this.mContext = context;
		this.mDaKaOptionInfo = DaKaOptionInfo;
		mType = type;
		initView();
	}

	private void initView() {
		this.removeAllViews();
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_choice_answer_daka_adapter, null);
		v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mTvKey = (ColorTextView) v.findViewById(R.id.tv_choice_key);
		mTvValue = (ExamTextView) v.findViewById(R.id.tv_choice_value);
		mTvValue1 = (ColorTextView) v.findViewById(R.id.tv_choice_value1);

		this.addView(v);
		setUI();
		setData();
	}

	/**
	 * Recomputes only the key colour and background from the new option, for example after its
	 * isSelect changes; the key and value text are not updated.
	 */
	public void setPaperQuestionKeyValueInfo(
			DaKaOptionInfo DaKaOptionInfo) {
		this.mDaKaOptionInfo = DaKaOptionInfo;
		setUI();
	}

	private void setData() {
		if (mDaKaOptionInfo.Value.trim().contains("<img ")) {
			mTvValue.setVisibility(View.VISIBLE);
			mTvValue1.setVisibility(View.GONE);
			mTvValue.init(mContext);
			mTvValue.setText(mDaKaOptionInfo.Value.trim());
		} else {
			mTvValue1.setVisibility(View.VISIBLE);
			mTvValue.setVisibility(View.GONE);
			// Strips <p> tags and turns underline spans into <u>, and every </span> into </u>,
			// before HTML parsing.
			String StrPaperQuestion = mDaKaOptionInfo.Value
					.replaceAll("<p>", "").replaceAll("</p>", "")
					.replaceAll("<span style=\"text-decoration:\\s*underline;\\s*\">", "<u>")
					.replace("</span>", "</u>");
			mTvValue1.setText(Html.fromHtml(StrPaperQuestion));
		}
		mTvKey.setText(mDaKaOptionInfo.Key);
	}

	public DaKaOptionInfo getPaperQuestionKeyValueInfo() {
		return mDaKaOptionInfo;
	}

	private void setUI() {
		if (mDaKaOptionInfo != null) {
			resetMode(mDaKaOptionInfo);
			mTvKey.setBackResource(TvKeyBg);
			mTvKey.setColorResource(TvKeyColor);
			mTvValue.setTextColor(mContext.getResources().getColor(
					TvValueColor));
			mTvValue1.setColorResource(TvValue1Color);
		}
	}

	private void resetMode(
			DaKaOptionInfo DaKaOptionInfo) {
		// The two value colours always keep these defaults; only the key colour and background
		// depend on isSelect. For a type other than 10, 20 or 35, TvKeyBg is not reset and keeps
		// its last value.
		TvValueColor = R.color.new_color8;
		TvValue1Color = R.attr.new_wenzi_shen;
		TvKeyColor = R.attr.new_wenzi_cheng;
		if (mType == 10) {
			if (DaKaOptionInfo.isSelect) {
				TvKeyColor = R.attr.new_wenzi_bai;
				TvKeyBg = R.attr.new_dan2;
			} else {
				TvKeyColor = R.attr.new_wenzi_cheng;
				TvKeyBg = R.attr.new_dan1;
			}
		} else if (mType == 20) {
			if (DaKaOptionInfo.isSelect) {
				TvKeyColor = R.attr.new_wenzi_bai;
				TvKeyBg = R.attr.new_double2;
			} else {
				TvKeyColor = R.attr.new_wenzi_cheng;
				TvKeyBg = R.attr.new_double1;
			}
		} else if (mType == 35) {
			if (DaKaOptionInfo.isSelect) {
				TvKeyBg = R.attr.new_all2;
				TvKeyColor = R.attr.new_wenzi_bai;
			} else {
				TvKeyBg = R.attr.new_all1;
				TvKeyColor = R.attr.new_wenzi_cheng;
			}
		}
	}
}
