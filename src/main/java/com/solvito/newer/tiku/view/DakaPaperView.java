/*
 * Builds one page of a check-in paper question: a type label, the stem text, numbered stem images
 * and one clickable row per option. The view is meant to be built with the Activity constructor,
 * which stores the activity. initview must then run before anything else, because it inflates the
 * layout, stores the question and creates the handler that option clicks use. Option clicks change
 * isSelect on the question's own option objects and isDone on the question. They then report to
 * the host activity, which they cast to DaKaPaperActivity, and rebind every row.
 */
package com.solvito.newer.tiku.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.DaKaPaperActivity;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.tiku.info.DaKaOptionInfo;
import com.solvito.tiku.info.DaKaQuestionInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class DakaPaperView extends LinearLayout{
	private Activity mContext;
	private View mView;
	private TextView mQuestionType;
	private LinearLayout mDescriptionStemContentView,mQestionContentImages,mLinList;
	private TextView mTvQuestinoStemContent1;
	private ExamTextView mTvQuestinoStemContent;
	private List<DaKaQuestionInfo> mQuestions;
	private DaKaQuestionInfo mDakaQuestionInfo;
	private int mPostion;
	private Handler mHandler;
	/**
	 * Base for image view ids: image i gets id 1000 + i, so the third image (i = 2) gets id 1002.
	 */
	private final int mContentImageIDdefault = 1000;
	private int view_width;
	
	public DakaPaperView(Context context) {
		super(context);
	}
	
	public DakaPaperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only this constructor stores the activity, which is later used for inflating, loading
	 * images, opening previews and calling back into the host.
	 */
	public DakaPaperView(Activity context) {
		super(context);
		mContext = context;

		DisplayMetrics mDisplayMetrics=new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		view_width = mDisplayMetrics.widthPixels;
	}
	
	/**
	 * removeAllViews drops the layout of any earlier question, so reusing this view for another
	 * question does not stack pages.
	 */
	public void initview(List<DaKaQuestionInfo> questions,DaKaQuestionInfo daKaQuestionInfo,int postion){
		mQuestions = questions;
		mDakaQuestionInfo = daKaQuestionInfo;
		mPostion = postion;
		mHandler = new Handler();
		removeAllViews();
		
		//初始化 控件
		mView = LayoutInflater.from(mContext).inflate(R.layout.new_view_daka_xiaoti_papers, null);
		mQuestionType = (TextView)mView.findViewById(R.id.question_type);
		mDescriptionStemContentView = (LinearLayout)mView.findViewById(R.id.deDescription_stemContent_view);
		mQestionContentImages = (LinearLayout)mView.findViewById(R.id.question_content_images);
		mLinList = (LinearLayout)mView.findViewById(R.id.lin_list);
		// -1 is MATCH_PARENT, so the inflated page fills this view in both directions.
		addView(mView, -1, -1);
		
		setUI();
	}
	
	/**
	 * 加载显示题型、题干、图片和选项
	 */
	private void setUI(){
		// Type 10 is treated as single choice; every other value gets the multiple-choice label.
		if(mDakaQuestionInfo.QuestionType == 10){
			mQuestionType.setText("单项选择题");
		}else{
			mQuestionType.setText("多项选择题");
		}
		
		initQuestionStemContent();
		initQuestionStemContentImageView();
		initChoiceAnswerList();
	}

	/**
	 * 题干内容
	 */
	private void initQuestionStemContent() {
		View view = LayoutInflater.from(
				mContext).inflate(
				R.layout.new_view_question_stem_content_daka,
				null);
		
		mTvQuestinoStemContent = (ExamTextView)view
				.findViewById(R.id.tv_questino_stem_content);
		mTvQuestinoStemContent1 = (TextView)view
				.findViewById(R.id.tv_questino_stem_content1);
		
		// A stem containing an img tag goes to ExamTextView, which needs init with the context
		// before setText. Any other stem is shown in the plain TextView with its HTML rendered by
		// Html.fromHtml.
		if(mDakaQuestionInfo.QuestionTitle.contains("<img ")){
			mTvQuestinoStemContent.init(mContext);
			mTvQuestinoStemContent.setText(mDakaQuestionInfo.QuestionTitle);
			mTvQuestinoStemContent.setVisibility(View.VISIBLE);
			mTvQuestinoStemContent1.setVisibility(View.GONE);
		}else{
			mTvQuestinoStemContent.setVisibility(View.GONE);
			mTvQuestinoStemContent1.setVisibility(View.VISIBLE);
			
			mTvQuestinoStemContent1.setText(Html.fromHtml(mDakaQuestionInfo.QuestionTitle));
			
		}

		// The stem is appended to the container, which is empty because initview has just inflated
		// a fresh layout.
		mDescriptionStemContentView.addView(view);
	}
	
	/**
	 * 题干图片
	 */
	private void initQuestionStemContentImageView() {
		resetImageView(mDakaQuestionInfo.TitleFormatImages,
				mQestionContentImages);
	}

	/***
	 * 加载图片
	 * 
	 * @param imageList
	 * @param qestionContentImages
	 */
	private void resetImageView(List<String> imageList,LinearLayout qestionContentImages) {
		// With no images, the method returns before any padding or gravity is applied.
		if (imageList.size() == 0) {
			return;
		}
		
		try {
			qestionContentImages.setPadding(Utils.dip2px(mContext, 14.33f), 0, Utils.dip2px(mContext, 14.33f), 0); 
			qestionContentImages.setGravity(Gravity.CENTER_HORIZONTAL);
			for (int i = 0; i < imageList.size(); i++) {

				final String url = imageList.get(i);
				ImageView imageView = new ImageView(mContext);
				TextView textView = new TextView(mContext);
				
				imageView.setTag(i);
				LinearLayout.LayoutParams lParams = new LayoutParams(
						(MarginLayoutParams) new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(lParams);
				imageView.setId(i+mContentImageIDdefault);
				
				// Loading is asynchronous; the placeholder wrap-content params are replaced in
				// onLoadingComplete once the bitmap's size is known.
				ExamApplication.imageLoader.displayImage(url, imageView,
						Utils.options,new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								
								
								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();
								// 如果宽度大于view宽度
								if (width > BaseUtils.getScreenWidth()-Utils.dip2px(mContext, 20)) {
									int view_height = (int) ((BaseUtils.getScreenWidth()-Utils.dip2px(mContext, 20)) * height / (float) width);
									LinearLayout.LayoutParams imageViewlParams = new LinearLayout.LayoutParams(
											(MarginLayoutParams) new LinearLayout.LayoutParams(
													android.view.ViewGroup.LayoutParams.MATCH_PARENT, view_height));
									imageView.setLayoutParams(imageViewlParams);
								} else {
									// 按 dp 换算后的宽度超出view宽度时铺满，否则按 dp 换算后的尺寸显示
									if(Utils.dip2px(mContext, width) > BaseUtils.getScreenWidth()-Utils.dip2px(mContext, 20)){
										int view_height = (int) ((BaseUtils.getScreenWidth()-Utils.dip2px(mContext, 20)) * height / (float) width);
										LinearLayout.LayoutParams imageViewlParams = new LinearLayout.LayoutParams(
												(MarginLayoutParams) new LinearLayout.LayoutParams(
														android.view.ViewGroup.LayoutParams.MATCH_PARENT, view_height));
										imageView.setLayoutParams(imageViewlParams);
									}else{
										imageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dip2px(mContext, width),Utils.dip2px(mContext, height)));
									}
								}
								
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}
						});


				// The caption reuses the same params object that the image view started with.
				textView.setLayoutParams(lParams);
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.parseColor("#666666"));
				// Captions are numbered from 1, so the first image is labelled (图1).
				textView.setText("(图"+(i+1)+")");
				
				qestionContentImages.addView(imageView);//添加图片
				qestionContentImages.addView(textView);//添加图片的序号
				
				
				// Each listener captures its own final url, so tapping an image previews that
				// image under the key previewURL.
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
			e.printStackTrace();
		}
	}

	/***
	 * 加载显示题目 的选项
	 */
	private void initChoiceAnswerList() {
		// These are the question's own option objects, so selection state written here persists in
		// mDakaQuestionInfo.
		final List<DaKaOptionInfo> options = mDakaQuestionInfo.QuestionOptions;
		mLinList.removeAllViews();
		
		for(int i=0;i<options.size();i++){
			ChoicePapersAnswerDakaView childView = 
					new ChoicePapersAnswerDakaView(mContext,options.get(i),mDakaQuestionInfo.QuestionType);
			
			childView.setClickable(true);
			//记录选项位置，点击时切换该选项的选中状态
			final int position=i;
			childView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//单选
					if(mDakaQuestionInfo.QuestionType == 10){
						// For single choice, every other option is cleared first; the toggle below
						// then lets a second tap on the chosen option deselect it, leaving none
						// selected.
						for(int j=0;j<options.size();j++){
							DaKaOptionInfo keyValueInfo = options.get(j);
							if(!options.get(position).equals(keyValueInfo))
								keyValueInfo.isSelect = false;
						}
					}
					//切换当前选项的选中状态
					options.get(position).isSelect = !options.get(position).isSelect;
					//单选，选中之后，自动翻到下一页
					if(mDakaQuestionInfo.QuestionType == 10){
						// Selecting marks the question done and posts a page change 200 ms later;
						// deselecting marks it not done and schedules nothing.
						if(options.get(position).isSelect)
						{
							mDakaQuestionInfo.isDone = true;
							mHandler.postDelayed(new OnPageNextRunnable(), 200);
						}
						else
						{
							mDakaQuestionInfo.isDone = false;
						}
					}
						
					//多选，有选项选中时，把整个问答的标记打为已做
					if(mDakaQuestionInfo.QuestionType == 20 || mDakaQuestionInfo.QuestionType == 35){
						boolean isSelected = false;
						for(int i=0; i<options.size(); i++)
						{
							if(options.get(i).isSelect)
							{
								isSelected = true;
								break;
							}
						}
						if(isSelected)
							mDakaQuestionInfo.isDone = true;
						else
							mDakaQuestionInfo.isDone = false;
					}
					
					((DaKaPaperActivity)mContext).checkComplete();
					//刷新所有选项
					invalidateLinList(options);
				}
			});
			
			mLinList.addView(childView);
		}
	}
	
	/***
	 * 刷新列表
	 */
	private void invalidateLinList(List<DaKaOptionInfo> options){
		// Child i of mLinList is taken to be the row for option i, matching the order in which
		// initChoiceAnswerList added them; each row is rebound so it shows the new isSelect value.
		for(int i=0;i<options.size();i++){
			ChoicePapersAnswerDakaView childView = (ChoicePapersAnswerDakaView)mLinList.getChildAt(i);
			childView.setPaperQuestionKeyValueInfo(options.get(i));
		}
	}
	
	/**
	 * Posted through mHandler after a single-choice selection; it calls the host's onPagePosition
	 * with -1.
	 */
	class OnPageNextRunnable implements Runnable
	{
		@Override
		public void run() {
			((DaKaPaperActivity)mContext).onPagePosition(-1);
		}
	}
	
}
