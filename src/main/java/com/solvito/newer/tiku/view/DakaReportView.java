/*
 * Builds the read-only report card for one choice question: the type label, the stem text and
 * images, the option rows, the correct and submitted answers, the answer statistics, and an
 * explanation section. The host calls initview with the submitted-answer map, which inflates a
 * fresh layout and runs setUI. setUI fills the sections in a fixed order, reading the same
 * question object and map. Whether the explanation shows or is locked depends on the static
 * DaKaReportActivity.isUnLock at build time, so a later unlock needs another initview call to
 * show. Only the Activity constructor sets mContext and view_width, which the inflation and every
 * click handler rely on.
 */
package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaReportActivity;
import com.solvito.newer.tiku.test_activity.PaperFeedBackActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DakaReportView extends LinearLayout {
	/**
	 * Added to each image's list index to give the image view its id, so the first image gets
	 * 1000, the second 1001, and so on.
	 */
	private final int mContentImageIDdefault = 1000;// 题干问题的图片ID
	private TextView mQuestionType;
	private LinearLayout mDescriptionStemContentView;
	private LinearLayout mQestionContentImages;
	private ExamTextView mTvQuestinoStemContent;
	private TextView mTvQuestinoStemContent1;
	private LinearLayout mAnalysisContentDisplayView;
	private ExamTextView mTvAnalysisContent;
	private TextView mTvAnalysisContent1;
	private LinearLayout mAnalysisContentImages;
	private View mView;
	private DaKaQuestionInfo mDakaQuestionInfo; // 每一道小题
	private LinearLayout mLinList; // 选项列表
	private TextView answer;
	private TextView my_answer;
	private TextView result;
	private int view_width;
	private Activity mContext;
	private TextView all_answer_count;
	private TextView all_right_rate;
	private TextView answer_error_item;
	private List<DaKaQuestionInfo> mQuestions;
	private int mPostion;
	private Handler mHandler;
	private LinearLayout fankui_layout;
	private RelativeLayout shipin_jiexi_play;
	private LinearLayout jiexi_lock_layout;
	/**
	 * Submitted answers keyed by the question id as a string; each value is cast to a fastjson
	 * JSONArray of option labels.
	 */
	private Map mMap;
	/**
	 * Stores the Activity because later code starts activities from it, overrides their
	 * transitions and casts it to DaKaReportActivity.
	 */
	public DakaReportView(Activity context) {
		super(context);
		this.mContext = context;
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		view_width = mDisplayMetrics.widthPixels; // 屏幕宽度
	}

	public DakaReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DakaReportView(Context context) {
		super(context);
	}

	/**
	 * Precondition: map must hold an entry for daKaQuestionInfo.QuestionId, or the null JSONArray
	 * fails when its size is read in initChoiceAnswerList and initAnswer.
	 */
	public void initview(List<DaKaQuestionInfo> questions,DaKaQuestionInfo daKaQuestionInfo, int postion,Map map) {
		mQuestions = questions;
		mDakaQuestionInfo = daKaQuestionInfo;
		mPostion = postion;
		mMap = map;
		mHandler = new Handler();
		// Clears children from any earlier call, so rebinding the same view replaces the card
		// instead of stacking a second copy under it.
		this.removeAllViews();
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_daka_xiaoti_report, null);
		mQuestionType = (TextView) mView.findViewById(R.id.question_type);
		mDescriptionStemContentView = (LinearLayout) mView
				.findViewById(R.id.deDescription_stemContent_view);
		mQestionContentImages = (LinearLayout) mView
				.findViewById(R.id.question_content_images);
		mLinList = (LinearLayout) mView.findViewById(R.id.lin_list);
		answer = (TextView) mView.findViewById(R.id.answer);
		my_answer = (TextView) mView.findViewById(R.id.my_answer);
		result = (TextView) mView.findViewById(R.id.result);
		all_answer_count = (TextView) mView.findViewById(R.id.all_answer_count);
		all_right_rate = (TextView) mView.findViewById(R.id.all_right_rate);
		answer_error_item = (TextView) mView.findViewById(R.id.answer_error_item);
		fankui_layout = (LinearLayout) mView.findViewById(R.id.fankui_layout);
		shipin_jiexi_play = (RelativeLayout) mView
				.findViewById(R.id.shipin_jiexi_play);
		jiexi_lock_layout = (LinearLayout) mView
				.findViewById(R.id.jiexi_lock_layout);
		mAnalysisContentDisplayView = (LinearLayout) mView
				.findViewById(R.id.statistics_display_view);
		mAnalysisContentImages = (LinearLayout) mView
				.findViewById(R.id.analysis_content_display_view);
		// setUI runs after the layout is attached and every field is looked up, because each init
		// step writes into those views.
		addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setUI();
	}

	private void setUI() {
		// 单项选择题目
		if (mDakaQuestionInfo.QuestionType == 10) {
			mQuestionType.setText("单项选择题");
		} else {// 多选题
			mQuestionType.setText("多项选择题");
		}
		initQuestionStemContent(); // 题干文本
		initQuestionStemContentImageView(); // 题干图片
		initChoiceAnswerList(); // 初始化选项
		initAnswer();//初始化我的回答
		initJieXi();
	}

	private void initQuestionStemContent() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.new_view_question_stem_content_daka, null);
		mTvQuestinoStemContent = (ExamTextView) view
				.findViewById(R.id.tv_questino_stem_content);
		mTvQuestinoStemContent1 = (TextView) view
				.findViewById(R.id.tv_questino_stem_content1);
		// Titles with an inline image tag go to ExamTextView, which is initialised with the
		// Activity first; others are rendered by Html.fromHtml in the plain TextView, and only one
		// of the two is visible.
		if (mDakaQuestionInfo.QuestionTitle.contains("<img ")) {
			mTvQuestinoStemContent.init(mContext);
			mTvQuestinoStemContent.setText(mDakaQuestionInfo.QuestionTitle);
			mTvQuestinoStemContent.setVisibility(View.VISIBLE);
			mTvQuestinoStemContent1.setVisibility(View.GONE);
		} else {
			mTvQuestinoStemContent.setVisibility(View.GONE);
			mTvQuestinoStemContent1.setVisibility(View.VISIBLE);
			mTvQuestinoStemContent1.setText(Html
					.fromHtml(mDakaQuestionInfo.QuestionTitle));
		}
		// Appends rather than replaces; this adds only one stem because initview has just inflated
		// an empty container.
		mDescriptionStemContentView.addView(view);
	}

	// 初始化题干图片
	private void initQuestionStemContentImageView() {
		List<String> imageList = mDakaQuestionInfo.TitleFormatImages;
		resetImageView(imageList, mQestionContentImages);
	}

	/**
	 * An empty list adds nothing; for a non-empty list each URL adds an image view followed by a
	 * centred caption numbered from 1, such as "(图2)".
	 */
	private void resetImageView(final List<String> imageList,final LinearLayout qestionContentImages) {
		if (imageList.size() != 0) {// 有图片
			try {
				LinearLayout.LayoutParams lParamsView;
				qestionContentImages.setPadding(
						Utils.dip2px(mContext, 14.33f), 0,
						Utils.dip2px(mContext, 14.33f), 0); // 边距
				qestionContentImages.setGravity(Gravity.CENTER_HORIZONTAL);
				for (int i = 0; i < imageList.size(); i++) {
					final String url = imageList.get(i);
					final ImageView imageView = new ImageView(mContext);
					final TextView textView = new TextView(mContext);
					// The tag and id both come from the loop index, so the image views keep their
					// list order.
					imageView.setTag(i);
					lParamsView = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setLayoutParams(lParamsView);
					imageView.setId(mContentImageIDdefault + i);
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
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// Caps the image at screen width minus dip2px(20). If that
									// bound is 1020 px, a 2040x1000 bitmap becomes full width by
									// 1020*1000/2040 = 500 px high.
									int width = loadedImage.getWidth();
									int height = loadedImage.getHeight();
									if(width>BaseUtils.getScreenWidth()-Utils.dip2px(mContext, 20)){
										int view_height = (int) ((float)((BaseUtils.getScreenWidth()-Utils.dip2px(mContext, 20))*height)/width);
										LinearLayout.LayoutParams imageViewlParams = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.FILL_PARENT,
												view_height);
										imageView.setLayoutParams(imageViewlParams);
									}else if(Utils.dip2px(mContext, width)>BaseUtils.getScreenWidth()-Utils.dip2px(mContext, 20)){
										int view_height = (int) ((float)((BaseUtils.getScreenWidth()-Utils.dip2px(mContext, 20))*height)/width);
										LinearLayout.LayoutParams imageViewlParams = new LinearLayout.LayoutParams(
												LinearLayout.LayoutParams.FILL_PARENT,
												view_height);
										imageView.setLayoutParams(imageViewlParams);
									}else{
										imageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, width), Utils.dip2px(mContext, height)));
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}
							});
					// The caption reuses the image's initial WRAP_CONTENT params object; a loaded
					// image later gets a new params object, so the caption is not resized with it.
					textView.setLayoutParams(lParamsView);
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(Color.parseColor("#666666"));
					textView.setText("(图" + (i + 1) + ")");
					qestionContentImages.addView(imageView);
					qestionContentImages.addView(textView);
					// The url is captured per iteration, so each image opens its own picture in
					// the preview screen under the "previewURL" key.
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("previewURL", url);
							IntentUtil.startPreviewPictureActivity(mContext, bundle);
						}
					});
				}

			} catch (Exception e) {
				// Any exception stops the loop, but the images and captions already added stay on
				// screen.
				e.printStackTrace();
			}
		}

	}
	// 初始化选项
	private void initChoiceAnswerList() {
		List<DaKaOptionInfo> options = mDakaQuestionInfo.QuestionOptions;
		mLinList.removeAllViews();
		for (int i = 0; i < options.size(); i++) {
			// The submitted answers are rebuilt from the map for every option, and each row gets
			// the option, the question type, the submitted labels and the correct answer list.
			JSONArray jsonArray = (JSONArray) mMap.get("" + mDakaQuestionInfo.QuestionId);
		    ArrayList<String> strList = new ArrayList<String>();
				for(int j = 0;j<jsonArray.size();j++){
					String str = jsonArray.getString(j);				
					strList.add(str);
				}
			ChoicePapersAnswerDakaReportView childView = new ChoicePapersAnswerDakaReportView(
					mContext, options.get(i),
					mDakaQuestionInfo.QuestionType, strList, mDakaQuestionInfo.QuestionAnswer);
			childView.setClickable(true);
			mLinList.addView(childView);
		}
	}
	//我的回答
	private void initAnswer() {
		// Repeats the lookups done in initview on the same inflated layout, so the fields point to
		// the same views.
		answer = (TextView) mView.findViewById(R.id.answer);
		my_answer = (TextView) mView.findViewById(R.id.my_answer);
		result = (TextView) mView.findViewById(R.id.result);
		all_answer_count = (TextView) mView.findViewById(R.id.all_answer_count);
		all_right_rate = (TextView) mView.findViewById(R.id.all_right_rate);
		answer_error_item = (TextView) mView.findViewById(R.id.answer_error_item);
		String answerStr = "";
		// Labels are joined with no separator, so a correct answer of ["A","C"] shows as "AC"; the
		// submitted answer below is joined the same way.
		for(int i = 0;i<mDakaQuestionInfo.QuestionAnswer.size();i++){
			answerStr+=mDakaQuestionInfo.QuestionAnswer.get(i);
		}
		answer.setText(answerStr);
		JSONArray jsonArray = (JSONArray) mMap.get("" + mDakaQuestionInfo.QuestionId);
		    ArrayList<String> strList = new ArrayList<String>();
		    String myAnswerStr = "";
				for(int j = 0;j<jsonArray.size();j++){
					String str = jsonArray.getString(j);	
					myAnswerStr += str;
					strList.add(str);
				
			}
				my_answer.setText(myAnswerStr);
		// Correctness is decided by Utils.equalsList on the submitted and correct label lists, not
		// by comparing the joined strings.
		if(Utils.equalsList(strList, mDakaQuestionInfo.QuestionAnswer)){
			result.setText("回答正确。");
		}else{
			result.setText("回答错误。");
		}
		// The ratio is scaled to a percent and truncated by intValue, so 0.756 shows as "75%", not
		// "76%".
		Double rate = mDakaQuestionInfo.StatisticRightRatio*100;
		all_answer_count.setText(mDakaQuestionInfo.StatisticTotalCount+"次");
		all_right_rate.setText(rate.intValue()+"%");
		answer_error_item.setText(mDakaQuestionInfo.StatisticErrorItem);
		fankui_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The feedback screen opens only inside the callback passed to
				// TouristManager.onClick with a sign-in prompt. It receives the question id as a
				// string extra and slides in from the right.
				TouristManager.onClick(mContext, 2, 0,true,"登录/注册即可反馈意见。",new TouristManager.ClickListener(){
					@Override
					public void onClick() {
						Intent intent = new Intent();
						intent.putExtra("QuestionId", mDakaQuestionInfo.QuestionId+"");
						intent.setClass(mContext, PaperFeedBackActivity.class);
						mContext.startActivity(intent);
						mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
					}
				},-1);
			}
		});
	}
	/**
	 * Has four cases: no video or a video, each locked or unlocked. Unlocked shows the analysis
	 * text and images, plus the play button when a video id exists. Locked hides all of them and
	 * shows the lock layout.
	 */
	public void initJieXi() {
		if (TextUtils.isEmpty(mDakaQuestionInfo.AnalysisVideoId)) {
			if (DaKaReportActivity.isUnLock) {
				mAnalysisContentDisplayView.setVisibility(View.VISIBLE);
				mAnalysisContentImages.setVisibility(View.VISIBLE);
				shipin_jiexi_play.setVisibility(View.GONE);
				jiexi_lock_layout.setVisibility(View.GONE);
				initAnalysisContentDisplayView();
				initAnalysisContentImagesView();
			} else {
				mAnalysisContentDisplayView.setVisibility(View.GONE);
				mAnalysisContentImages.setVisibility(View.GONE);
				shipin_jiexi_play.setVisibility(View.GONE);
				jiexi_lock_layout.setVisibility(View.VISIBLE);
				jiexi_lock_layout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The lock tap scales the share icon with factor 0.4 and asks the
								// host to invite a WeChat friend; the cast requires the Activity
								// to be a DaKaReportActivity.
								Bitmap btm = Utils.small1(
										((BitmapDrawable) mContext.getResources()
												.getDrawable(
														R.drawable.daka_share_img_icon))
												.getBitmap(), 0.4);
								((DaKaReportActivity) mContext)
										.inviteWxFriend(btm);
							}
						});
			}
		} else {
			if (DaKaReportActivity.isUnLock) {
				mAnalysisContentDisplayView.setVisibility(View.VISIBLE);
				mAnalysisContentImages.setVisibility(View.VISIBLE);
				shipin_jiexi_play.setVisibility(View.VISIBLE);
				jiexi_lock_layout.setVisibility(View.GONE);
				initAnalysisContentDisplayView();
				initAnalysisContentImagesView();
				shipin_jiexi_play.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The player gets a question record with the video id and paper id -1,
						// plus ExamType 211, as a serializable extra.
						PaperXiaoTiInfo  paperXiaoTiInfo = new PaperXiaoTiInfo();
						paperXiaoTiInfo.setRealQuestionId(mDakaQuestionInfo.QuestionId+"");
						paperXiaoTiInfo.setVid(mDakaQuestionInfo.AnalysisVideoId);
						paperXiaoTiInfo.setPaperId(-1);
						Intent intent = new Intent();
						intent.setClass(mContext, CCPlayCommentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("PaperXiaoTiInfo", paperXiaoTiInfo);
						bundle.putInt("ExamType", 211);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				});
			} else {
				mAnalysisContentDisplayView.setVisibility(View.GONE);
				mAnalysisContentImages.setVisibility(View.GONE);
				shipin_jiexi_play.setVisibility(View.GONE);
				jiexi_lock_layout.setVisibility(View.VISIBLE);
				jiexi_lock_layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bitmap btm = Utils.small1(((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.daka_share_img_icon)).getBitmap(),0.4);
						((DaKaReportActivity)mContext).inviteWxFriend(btm);
					}
				});
			}
		}
	}
    /**
     * Uses the same rule as the stem: image-bearing HTML goes to ExamTextView. Otherwise the HTML
     * becomes a plain string and is trimmed, which drops styling and edge whitespace.
     */
    private void initAnalysisContentDisplayView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.new_view_analysis_content_daka, null);
		
		mTvAnalysisContent = (ExamTextView) view.findViewById(R.id.tv_analysis_content);
		mTvAnalysisContent1 = (TextView) view.findViewById(R.id.tv_analysis_content1);
		if(mDakaQuestionInfo.AnalysisContentFormat.contains("<img ")){
			mTvAnalysisContent.setVisibility(View.VISIBLE);
			mTvAnalysisContent1.setVisibility(View.GONE);
			mTvAnalysisContent.init(mContext);
			mTvAnalysisContent.setText(mDakaQuestionInfo.AnalysisContentFormat);
		}else{
			mTvAnalysisContent.setVisibility(View.GONE);
			mTvAnalysisContent1.setVisibility(View.VISIBLE);
			String tStr = Html.fromHtml(mDakaQuestionInfo.AnalysisContentFormat).toString();
			mTvAnalysisContent1.setText(tStr.trim());
		}
		mAnalysisContentDisplayView.addView(view);
	}
	
	
	/**
	 * Explanation images reuse the stem image builder, so they get the same padding, sizing,
	 * captions and tap-to-preview behaviour; an empty list is skipped.
	 */
	private void initAnalysisContentImagesView(){
		List<String> imageList = mDakaQuestionInfo.AnalysisFormatImages;
		if(imageList.size()!=0){
			resetImageView(imageList,mAnalysisContentImages);
		}
	}


	
	
	

}
