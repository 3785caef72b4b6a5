/*
 * Shows one saved question note (remark, time, origin, question stem, images and options) and
 * opens a full analysis screen when the question area is tapped. initview replaces this layout's
 * children with a freshly inflated layout, binds the child views into fields and fills them
 * through setUI. refreshNoteViewUI only swaps the note and runs setUI again, so it needs initview
 * to have run first. The tap handler picks its target from static fields of
 * NewPaperNoteTransActivity, read at tap time. Images are loaded through
 * ExamApplication.imageLoader, resized once loaded, and open GalleryActivity when tapped.
 */
package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.NewPaperNoteTransActivity;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class NewPaperNoteTransView extends LinearLayout {

	private View mView;
	private TextView tv_Remark;
	private TextView tv_DataTime;
	private TextView tv_Origin;
	private TextView tv_Question_content;
	private ExamTextView tv_question_introduce_content;
	private LinearLayout new_paper_note_images;
	private LinearLayout new_paper_note_options;
	/**
	 * Kept as an Activity because the image tap handler calls startActivity and
	 * overridePendingTransition on it; the inflater and every generated view also use it.
	 */
	private Activity mContext;
	/**
	 * Offset for generated image view ids: image i gets id 1000 + i, so the third image (i = 2)
	 * gets 1002.
	 */
	private final int mContentImageIDdefault = 1000;
	private List<NewPaperNoteInfo> mNewPaperNoteInfos;
	private NewPaperNoteInfo mNewPaperNoteInfo;
	private LinearLayout lin_content_question;
	private String mSubjectID;

	/**
	 * Only this constructor assigns mContext and mSubjectID, which initview and the tap handlers
	 * rely on.
	 */
	public NewPaperNoteTransView(Activity NewPaperNoteTransActivity,
			String SubjectID) {
		super(NewPaperNoteTransActivity);
		this.mContext = NewPaperNoteTransActivity;
		this.mSubjectID = SubjectID;
	}

	public NewPaperNoteTransView(Context context) {
		super(context);
	}

	public NewPaperNoteTransView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Every call discards the previous children and rebuilds the whole view tree, so repeated
	 * calls never stack layouts.
	 */
	public void initview(List<NewPaperNoteInfo> mNewPaperNoteInfos,
			NewPaperNoteInfo mNewPaperNoteInfo) {
		this.mNewPaperNoteInfos = mNewPaperNoteInfos;
		this.mNewPaperNoteInfo = mNewPaperNoteInfo;
		this.removeAllViews();

		// Inflated without a parent, so its size comes from the MATCH_PARENT params passed to
		// addView below.
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_paper_note_trans, null);
		tv_Remark = (TextView) mView.findViewById(R.id.tv_Remark);
		tv_DataTime = (TextView) mView.findViewById(R.id.tv_DataTime);
		tv_Origin = (TextView) mView.findViewById(R.id.tv_Origin);
		tv_Remark = (TextView) mView.findViewById(R.id.tv_Remark);
		tv_Question_content = (TextView) mView
				.findViewById(R.id.tv_Question_content);
		tv_question_introduce_content = (ExamTextView) mView
				.findViewById(R.id.tv_question_introduce_content);
		new_paper_note_images = (LinearLayout) mView
				.findViewById(R.id.new_paper_note_images);
		new_paper_note_options = (LinearLayout) mView
				.findViewById(R.id.new_paper_note_options);
		lin_content_question = (LinearLayout) mView
				.findViewById(R.id.lin_content_question);
		addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		setUI();
		// The branch follows which static id is nonzero, with the paper id checked first. For
		// example, mPaperId 0 and ExamSiteId 7 take the second branch and send ExamSiteId "7"
		// together with ExamPaperType.
		lin_content_question.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NewPaperNoteTransActivity.mPaperId != 0) {
					Bundle bundle = new Bundle();
					bundle.putString("DisplayTitle", "笔记原题");
					bundle.putInt("ExamType", 42);
					bundle.putString("ParseMark", "PaperResult");
					bundle.putBoolean("AnalysisModle", false);
					bundle.putString("SubjectID", mSubjectID + "");
					bundle.putInt("UrlTager", 3);
					bundle.putString("PaperID", NewPaperNoteTransActivity.mPaperId + "");
					// QuestionId is read from the current note at tap time, so after
					// refreshNoteViewUI the tap opens the new note's question.
					bundle.putString("QuestionID", NewPaperNoteTransView.this.mNewPaperNoteInfo.QuestionId + "");

					IntentUtil.startDisplayAnalysisActivity(mContext, bundle);
				} else if (NewPaperNoteTransActivity.ExamSiteId != 0) {

					Bundle mBundle = new Bundle();
					mBundle.putString("DisplayTitle", "笔记原题");
					mBundle.putInt("ExamType", 41);
					mBundle.putString("ParseMark", "PaperResult");
					mBundle.putBoolean("AnalysisModle", false);
					mBundle.putString("SubjectID", mSubjectID + "");
					mBundle.putInt("UrlTager", 3);
					mBundle.putInt("ExamPaperType", NewPaperNoteTransActivity.ExamPaperType);
					mBundle.putString("ExamSiteId", NewPaperNoteTransActivity.ExamSiteId + "");
					mBundle.putString("QuestionID", NewPaperNoteTransView.this.mNewPaperNoteInfo.QuestionId + "");
					IntentUtil.startDisplayAnalysisActivity(mContext, mBundle);
				} else {
					Bundle mBundle = new Bundle();
					mBundle.putString("DisplayTitle", "笔记原题");
					mBundle.putInt("ExamType", 38);
					mBundle.putString("ParseMark", "PaperResult");
					mBundle.putBoolean("AnalysisModle", false);
					mBundle.putString("SubjectID", mSubjectID + "");
					mBundle.putString("QuestionID", NewPaperNoteTransView.this.mNewPaperNoteInfo.QuestionId + "");
					IntentUtil.startDisplayAnalysisActivity(mContext, mBundle);
				}
			}
		});
	}

	/**
	 * A null note leaves whatever the views already show.
	 */
	private void setUI() {
		if (mNewPaperNoteInfo != null) {
			tv_Remark.setText(mNewPaperNoteInfo.Remark);
			tv_DataTime.setText(mNewPaperNoteInfo.DataTime);
			tv_Origin.setText(mNewPaperNoteInfo.Origin);
			// Stems containing an image tag go to the ExamTextView, which is initialised with the
			// Activity before its text is set; other stems are parsed as HTML into the plain
			// TextView.
			if (mNewPaperNoteInfo.QuestionTitle.contains("<img ")) {
				// 题目里面有图片，
				tv_Question_content.setVisibility(View.GONE);
				tv_question_introduce_content.setVisibility(View.VISIBLE);
				tv_question_introduce_content.init(mContext);
				tv_question_introduce_content
						.setText(mNewPaperNoteInfo.QuestionTitle);
			} else {
				tv_Question_content.setVisibility(View.VISIBLE);
				tv_question_introduce_content.setVisibility(View.GONE);
				String strQuestionStemContent = mNewPaperNoteInfo.QuestionTitle;
				int index = strQuestionStemContent.indexOf("underline");
				if (index != -1) {
					// Underline spans are rewritten as u tags so Html.fromHtml draws the
					// underline. The pattern allows spaces after the colon and after the
					// semicolon, so `<span style="text-decoration: underline; ">` matches.
					strQuestionStemContent = strQuestionStemContent
							.replaceAll(
									"<span style=\"text-decoration:\\s*underline;\\s*\">",
									"<u>").replace("</span>", "</u>");
				}
				tv_Question_content.setText(Html
						.fromHtml(strQuestionStemContent));
			}
			// Images come before options; each helper clears and refills its own container.
			resetImageView(mNewPaperNoteInfo.Images, new_paper_note_images);
			resetOptinsVIew(mNewPaperNoteInfo.QuestionOptions,
					new_paper_note_options);
		}
	}

	/**
	 * 设置选项都内容
	 * 
	 * @param questionOptions
	 * @param new_paper_note_options
	 */
	private void resetOptinsVIew(ArrayList<String> questionOptions,
			LinearLayout new_paper_note_options) {
		// Null and empty lists both hide the container. A non-empty list shows it again.
		if (questionOptions == null || questionOptions.size() == 0) {
			new_paper_note_options.setVisibility(View.GONE);
		} else {
			new_paper_note_options.removeAllViews();
			new_paper_note_options.setVisibility(View.VISIBLE);
			for (int i = 0; i < questionOptions.size(); i++) {
				String text = questionOptions.get(i);
				if (text.contains("<img ")) {
					// 含有图片的选项字符
					View view = (View) LayoutInflater.from(mContext).inflate(
							R.layout.view_symbol_textview, null, false);
					ExamTextView tv_question_xuanxiang = (ExamTextView) view
							.findViewById(R.id.tv_question_xuanxiang);
					tv_question_xuanxiang.init(mContext);
					tv_question_xuanxiang.setText(text);
					new_paper_note_options.addView(view);
				} else {
					TextView tv = new TextView(mContext);
					tv.setText(text);
					tv.setTextColor(mContext.getResources().getColor(
							R.color.ebpay_text_666666));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					tv.setLineSpacing(1, 1.2f);
					tv.setPadding(Utils.dip2px(mContext, 5f), 0, 0, 0);
					tv.setGravity(Gravity.LEFT);
					tv.setMaxLines(2);

					tv.setEllipsize(TextUtils.TruncateAt.END);
					new_paper_note_options.addView(tv);
				}
			}
		}
	}

	/**
	 * Each URL gets an ImageView with tag i and id 1000 + i. The loader fills it asynchronously,
	 * and a tap opens the gallery at that image.
	 */
	private void resetImageView(final ArrayList<String> imageList,
			final LinearLayout qestionContentImages) {
		// An empty list only hides the container.
		if (imageList.size() == 0) {
			qestionContentImages.setVisibility(View.GONE);
		} else {
			qestionContentImages.removeAllViews();
			qestionContentImages.setVisibility(View.VISIBLE);
			// If any step throws, the stack trace is printed and the rest of the list is skipped;
			// images already added stay.
			try {
				qestionContentImages.setGravity(Gravity.CENTER_HORIZONTAL);
				for (int i = 0; i < imageList.size(); i++) {
					String url = imageList.get(i);
					final ImageView imageView = new ImageView(mContext);
					imageView.setTag(i);
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// FIT_XY stretches the bitmap to whatever bounds the load callback sets.
					imageView.setScaleType(ScaleType.FIT_XY);
					imageView.setLayoutParams(lParams);
					imageView.setId(i + mContentImageIDdefault);
					imageView.setPadding(Utils.dip2px(mContext, 8f), 0,
							Utils.dip2px(mContext, 8f),
							Utils.dip2px(mContext, 5f));

					ExamApplication.imageLoader.displayImage(url, imageView,
							Utils.options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(
								String imageUri, View view,
								Bitmap loadedImage) {
							int width = loadedImage.getWidth();
							int height = loadedImage.getHeight();
							// The height keeps the bitmap's aspect ratio across the screen width
							// minus 20dp. Example: a 400x200 bitmap on a 1080px screen where 20dp
							// is 60px gives (1020 * 200) / 400 = 510px.
							int view_height = (int) ((float) ((BaseUtils
									.getScreenWidth() - Utils
									.dip2px(mContext, 20f))
									* height) / width);
							LinearLayout.LayoutParams imageViewlParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									view_height);
							imageView.setLayoutParams(imageViewlParams);

						}
						@Override
						public void onLoadingCancelled(
								String imageUri, View view) {
						}
					});
					qestionContentImages.addView(imageView);
					// A final copy of the loop index, so each listener opens the gallery at its
					// own image.
					final int indext = i;
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent i = new Intent(mContext, GalleryActivity.class);
							i.putExtra("index", indext);
							// The gallery receives the whole URL list plus the start index, with
							// deletion turned off.
							i.putStringArrayListExtra("paths", imageList);
							i.putExtra("canDelete", false);
							mContext.startActivity(i);
							// The transition is applied right after startActivity so that it
							// affects the launch of the gallery.
							mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
					});

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param newPaperNoteInfo
	 */
	public void refreshNoteViewUI(NewPaperNoteInfo newPaperNoteInfo) {
		// Reuses the views bound by initview; passing null keeps the old content on screen.
		this.mNewPaperNoteInfo = newPaperNoteInfo;
		setUI();
	}

}
