package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.participate_in.AskActivity;
import com.solvito.newer.tiku.test_activity.PaperFeedBackActivity;
import com.solvito.newer.tiku.test_activity.WxStudyInfoActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.info.PaperExamSitesInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamSitesDialog;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DisplayPapersView extends LinearLayout {

	private Activity mContext;
	private LinearLayout mAnalysisKeypointView, mAnalysisFeedbackView,
			mAnalysisGetDataView, mAnalysisNoteView, mAnalysisMyQuestionsView;
	private TextView mTvSolutionKeypoint, mTvFeedback, mTvMyquestionsNumber,
			mCheckedTextEditNote, mTextNoteContent;
	private HashMap<String, Object> mHashMap;
	private PaperXiaoTiInfo mPaperXiaoTiInfo;
	private int mPosition;
	private PapersAnalysisUserRemark mPapersAnalysisUserRemark;
	private LinearLayout mTvAnalysisMyQuestions, mContainImages;
	private List<PaperExamSitesInfo> mPaperExamSitesInfoList;
	private ExamSitesDialog mExamSitesDialog;
	private ArrayList<Integer> listIds;
	private ArrayList<String> listUrls;
	private int view_width;
	private LinearLayout guoshi_layout;// 过时考点提示

	private void initAnalysisKeypointView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_analysis_keypoint, null);

		LinearLayout linSolutionKeypoint = (LinearLayout) view
				.findViewById(R.id.lin_solution_keypoint);
		mTvSolutionKeypoint = (TextView) view.findViewById(R.id.tv_solution_keypoint);

		final List<PaperExamSitesInfo> PaperExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap
				.get("exam_sites" + mPaperXiaoTiInfo.toString());
		final List<PaperExamSitesInfo> PaperSynBookExamSitesInfoList = (List<PaperExamSitesInfo>) mHashMap
				.get("synBook_exam_sites" + mPaperXiaoTiInfo.toString());

		// Both lookups use the question object's toString() as part of the key, so the map must be
		// filled with the same string form of this question.
		if (PaperExamSitesInfoList == null && PaperSynBookExamSitesInfoList == null) {
			linSolutionKeypoint.setVisibility(View.GONE);
		} else {
			if ((PaperExamSitesInfoList == null || PaperExamSitesInfoList.size() == 0)
					&& (PaperSynBookExamSitesInfoList == null || PaperSynBookExamSitesInfoList.size() == 0)) {
				linSolutionKeypoint.setVisibility(View.GONE);
			} else {
				// Regular exam sites take priority. The synBook list is used only when the first
				// list is null or empty, and the outer check guarantees one of them is non-empty
				// here.
				if (PaperExamSitesInfoList != null && PaperExamSitesInfoList.size() > 0) {
					mPaperExamSitesInfoList = PaperExamSitesInfoList;
				} else if (PaperSynBookExamSitesInfoList != null
						&& PaperSynBookExamSitesInfoList.size() > 0) {
					mPaperExamSitesInfoList = PaperSynBookExamSitesInfoList;
				}

				// The last entry of the chosen list is treated as the most specific key point. Its
				// name is shown in the row, and its frequency is used later by the dialog.
				PaperExamSitesInfo paperExamSitesInfo = mPaperExamSitesInfoList
						.get(mPaperExamSitesInfoList.size() - 1);
				mTvSolutionKeypoint.setText(paperExamSitesInfo.getExamSiteName());

				//如果是过时的考点
				if ("过时考点".equals(paperExamSitesInfo.getExamSiteName())) {
					guoshi_layout.setVisibility(VISIBLE);
				} else {
					guoshi_layout.setVisibility(GONE);
				}
				
				// The chosen site name is written back onto the question object, so later users of
				// mPaperXiaoTiInfo see the same key point as this row.
				mPaperXiaoTiInfo.setExamSiteName(paperExamSitesInfo.getExamSiteName());

				linSolutionKeypoint.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The dialog gets the whole path joined with ">", for example "A>B>C". The
						// rating comes from the loop's final element, the same last entry shown in
						// the row.
						StringBuffer strBuffer = new StringBuffer();
						PaperExamSitesInfo paperExamSitesInfo = null;
						for (int i = 0; i < mPaperExamSitesInfoList.size(); i++) {
							paperExamSitesInfo = mPaperExamSitesInfoList.get(i);
							strBuffer.append(paperExamSitesInfo.getExamSiteName());
							if (i != mPaperExamSitesInfoList.size() - 1) {
								strBuffer.append(">");
							}
						}
						mExamSitesDialog.setKaoDianText(strBuffer.toString());
						mExamSitesDialog.setRating(paperExamSitesInfo.getExamFrequency());
						mExamSitesDialog.show();
					}
				});

				// The key point view is added only when there is a site to show. When both lists
				// are missing or empty, nothing is attached to the container.
				mAnalysisKeypointView.addView(view);
			}

		}

	}

	private void initAnalysisGetDataView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_get_data, null);

		LinearLayout linSolutionGetData = (LinearLayout) view
				.findViewById(R.id.lin_solution_get_data);
		linSolutionGetData.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The analytics event is logged before opening the study info screen.
				MobclickAgent.onEvent(getContext(), "find_get_paper_data");

				WxStudyInfoActivity.show(mContext);

			}
		});

		mAnalysisGetDataView.addView(view);

	}

	/**
	 * 加载反馈
	 */
	private void AnalysisiFeedBack() {
		// Removing existing children first means repeated loads replace the feedback view instead
		// of adding another.
		mAnalysisFeedbackView.removeAllViews();
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_analysis_feedback, null);
		mTvFeedback = (TextView) view.findViewById(R.id.tv_feedback);
		view.findViewById(R.id.label_solution_feedback).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests are routed through TouristManager with this prompt. The feedback screen
				// opens only from the callback.
				TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可反馈意见。",
						new TouristManager.ClickListener() {
						@Override
						public void onClick() {
								Intent intent = new Intent();
								intent.putExtra("QuestionId",
										mPaperXiaoTiInfo.getRealQuestionId());
								intent.setClass(mContext, PaperFeedBackActivity.class);
								mContext.startActivity(intent);
								mContext.overridePendingTransition(R.anim.animation_right_in,
										R.anim.animation);
							}
						}, -1);

			}
		});

		mAnalysisFeedbackView.addView(view);

	}

	/**
	 * 初始化笔记
	 */
	private void initAnalysisNoteView() {
		// Clearing the container first lets this run again without stacking duplicate note views.
		mAnalysisNoteView.removeAllViews();
		// New lists are created on each init. When a remark exists, AnalysisRemark and the click
		// handler replace them with the remark's own lists.
		listUrls = new ArrayList<String>();
		listIds = new ArrayList<Integer>();
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_note, null);
		// 点击编辑按钮
		mCheckedTextEditNote = (TextView) view
				.findViewById(R.id.checked_yj_black_one_note);
		// 笔记内容
		mTextNoteContent = (TextView) view.findViewById(R.id.yj_gray_one);
		mContainImages = (LinearLayout) view.findViewById(R.id.container_image);

		// 分析笔记
		AnalysisRemark();
		mAnalysisNoteView.addView(view);

		view.findViewById(R.id.lin_solution_keypoint).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					
				TouristManager.onClick(mContext, 2, 0, true, "登录/注册即可做笔记。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						Integer.parseInt(mHashMap.get("ExamType").toString());
						Bundle bundle = new Bundle();
						String strNoteContent = "";
						// 没有笔记内容也进入编辑界面
						bundle.putBoolean("IsBianJi", false);
						if (mPapersAnalysisUserRemark != null) {
							strNoteContent = mPapersAnalysisUserRemark.getRemark();
							listUrls = mPapersAnalysisUserRemark.getListUrls();
							listIds = mPapersAnalysisUserRemark.getListIds();
							bundle.putBoolean("IsBianJi", true);
						}
						bundle.putInt("from", 0);
						bundle.putString("NoteContent", strNoteContent);
						bundle.putInt("SubjectId", ExamApplication.getAccountInfo().subjectId);
						bundle.putString("RealQuestionId", mPaperXiaoTiInfo.getRealQuestionId());
						bundle.putString("QuestionId", mPaperXiaoTiInfo.getQuestionId());
						bundle.putInt("position", mPosition);
						// The remark may be null here. The editor then receives an empty note and
						// the freshly created empty path lists.
						bundle.putSerializable("PapersAnalysisUserRemark",
								mPapersAnalysisUserRemark);
						bundle.putStringArrayList("paths", listUrls);
						bundle.putIntegerArrayList("idpaths", listIds);
						IntentUtil.startNoteEditAcitvity(mContext, bundle);

					}
				}, -1);
				


			}
		});

	}

	// 分析笔记
	private void AnalysisRemark() {
		// Notes are keyed by the question id, not the question object's string form used for the
		// exam sites.
		mPapersAnalysisUserRemark = (PapersAnalysisUserRemark) mHashMap.get("analysis__ReMark"
				+ mPaperXiaoTiInfo.getQuestionId());

		if (mPapersAnalysisUserRemark == null) {
			mTextNoteContent.setVisibility(View.GONE);
			mCheckedTextEditNote.setText("添加笔记");
		} else {
			mTextNoteContent.setVisibility(View.VISIBLE);
			mTextNoteContent.setText(mPapersAnalysisUserRemark.getRemark());
			mCheckedTextEditNote.setText("编辑笔记");
			listUrls = mPapersAnalysisUserRemark.getListUrls();
			// Old thumbnails are removed before re-adding, so refreshNoteViewUI can be called
			// repeatedly without duplicating images.
			mContainImages.removeAllViews();
			if (listUrls.size() != 0) {
				for (int i = 0; i < listUrls.size(); i++) {
					addPicView(listUrls.get(i), false);
				}
			}
		}
	}

	/**
	 * 笔记相关刷新
	 */
	public void refreshNoteViewUI() {
		AnalysisRemark();
	}

	/**
	 * The second argument is not read in this method.
	 */
	private void addPicView(final String picturePath, boolean b) {

		// 子View
		final View child = LayoutInflater.from(mContext).inflate(R.layout.view_image_item2, null);
		ImageView mIvPhoto = (ImageView) child.findViewById(R.id.iv_photo);
		mContainImages.addView(child);
		ExamApplication.imageLoader.displayImage(picturePath, mIvPhoto, Utils.options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						int pic_width = loadedImage.getWidth();
						int pic_height = loadedImage.getHeight();
						// The image keeps its aspect ratio at the row width: with view_width 600
						// and a 400x300 bitmap, the row height is 600*300/400 = 450. Multiplying
						// before dividing keeps precision in the integer product before the float
						// cast.
						int view_height = (int) ((float) (view_width * pic_height) / pic_width);
						// The params are rebuilt through the MarginLayoutParams copy constructor
						// so the child gets LinearLayout params with full width and the computed
						// height.
						LinearLayout.LayoutParams childlParams = new LinearLayout.LayoutParams(
								(ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, view_height));
						child.setLayoutParams(childlParams);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		mIvPhoto.setClickable(true);
		mIvPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				// The gallery opens at the tapped image's position in the current listUrls. If the
				// same URL appears twice, the first occurrence is chosen.
				int index = listUrls.indexOf(picturePath);
				intent.putExtra("index", index);
				intent.putStringArrayListExtra("paths", listUrls);
				intent.putExtra("canDelete", false);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
	}

	/**
	 * 我的问题
	 */
	private void initAnalysisMyQuestionsView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_analysis_myquestions, null);
		mTvAnalysisMyQuestions = (LinearLayout) view.findViewById(R.id.tv_analysis_myquestions);
		mTvAnalysisMyQuestions.setClickable(true);

		mTvMyquestionsNumber = (TextView) view
				.findViewById(R.id.tv_analysis_myquestions_number);
		mTvMyquestionsNumber.setClickable(true);

		PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
				.get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());

		// A missing statistics entry means no questions have been asked, so the count is shown as
		// 0.
		final int number;
		if (papersAnalysisStatisticInfo == null) {
			number = 0;

		} else {
			number = papersAnalysisStatisticInfo.getAskCount();
		}
		// ExamType must be present in the map and parse as an integer, or view creation throws.
		final int ExamType = Integer.parseInt(mHashMap.get("ExamType").toString());
		mTvMyquestionsNumber.setText(number + "");

		mTvAnalysisMyQuestions.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "V2_QuizFromAnalysis");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.setClass(mContext, AskActivity.class);
				bundle.putInt("number", number);
				intent.putExtras(bundle);
				// Both the row and the count open the same screen with the same request code. Only
				// the analytics event differs.
				mContext.startActivityForResult(intent, 2457);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
		mTvMyquestionsNumber.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "V2_QuizNumberFromAnalysis");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("PaperXiaoTiInfo", mPaperXiaoTiInfo);
				bundle.putInt("ExamType", ExamType);
				intent.setClass(mContext, AskActivity.class);
				bundle.putInt("number", number);
				intent.putExtras(bundle);
				mContext.startActivityForResult(intent, 2457);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);

			}
		});

		// For the listed exam types and paper types, the view is built and wired but never
		// attached, so it stays hidden.
		if (ExamType != 24 && ExamType != 25
				&& ExamType != 27
				&& ExamType != 28
				&& ExamType != 16
				&& mPaperXiaoTiInfo.getExamPaperType() != 30
				&& mPaperXiaoTiInfo.getExamPaperType() != 40
				&& ExamType != 35) {

			mAnalysisMyQuestionsView.addView(view);
		}

	}

	/**
	 * 刷新提问数
	 */
	public void refreshNumberUI() {
		PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = (PapersAnalysisStatisticInfo) mHashMap
				.get("analysis__Statistics" + mPaperXiaoTiInfo.getQuestionId());
		int number;
		if (papersAnalysisStatisticInfo == null) {
			number = 0;

		} else {
			number = papersAnalysisStatisticInfo.getAskCount();
		}
		mTvMyquestionsNumber.setText(number + "");
	}

}
