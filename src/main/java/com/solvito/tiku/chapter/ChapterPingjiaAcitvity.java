/*
 * Screen where the user gives a chapter course three whole-number star ratings plus free text,
 * then posts them to a server endpoint. onCreate binds the views first, then wires listeners,
 * reads the course id from the launching intent and paints the submit button. Each rating change
 * snaps the bar to an integer, updates its score text and label, and calls refreshBtnSubmit, which
 * unlocks submission through the shared mDisable flag once all three bars are above zero.
 * Submitting shows a progress dialog and hands a background task the form values. That task
 * marshals its result back to the UI thread to close the dialog, toast, and finish with RESULT_OK
 * on success.
 */
package com.solvito.tiku.chapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChapterPingjiaAcitvity extends BaseActivity implements View.OnClickListener{
	private EditText mEtChapterPingjia;
	private TextView mTvZy,mTvKt,mTvZl;
	private TextView mTvRatingScoreZy,mTvRatingScoreKt,mTvRatingScoreZl;
	private RatingBar mRatingZy,mRatingKt,mRatingZl;
	private TextView mTvZyInfo,mTvKtInfo,mTvZlInfo;
	private RelativeLayout detailMainRL;
	private RelativeLayout mReZy,mReKt,mReZl;
	private ColorButton mBtnSubmit;
	private MyDialog mMyDialog;
	/**
	 * Read from the "ChapterCourseId" intent extra in initMember; getStringExtra yields null when
	 * the extra is absent, and that null is what gets sent.
	 */
	private String mChapterCourseId;
	/**
	 * Starts true so submission is blocked; refreshBtnSubmit only ever clears it, so once all
	 * three bars have been above zero it stays false for the life of the screen.
	 */
	private boolean mDisable = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_chapter_pingjia);
		// Must run before every later step, since they all dereference the view fields it assigns.
		findViewById();
		initView();
		ratingOnClick();
		editOnClick();
		keybordListener();
		initMember();
		// Called once here so the button shows the disabled background before any rating is made.
		refreshBtnSubmit();
	}
	
	private void initMember() {
		mChapterCourseId = getIntent().getStringExtra("ChapterCourseId");
	}

	private void keybordListener() {
		detailMainRL.getViewTreeObserver().addOnGlobalLayoutListener(   
                new ViewTreeObserver.OnGlobalLayoutListener() { 
                    @Override
                    public void onGlobalLayout() { 
                        // The root view spans the window while the layout shrinks when the soft
                        // keyboard takes space, so the difference approximates the keyboard
                        // height.
                        int heightDiff = detailMainRL.getRootView().getHeight() - detailMainRL.getHeight(); 
                        Log.v("heightDiff", "detailMainRL.getRootView().getHeight() = " + detailMainRL.getRootView().getHeight());
                        Log.v("heightDiff", "detailMainRL.getHeight() = " + detailMainRL.getHeight());
                        // a large gap between root and layout height means the soft keyboard is shown
                        if (heightDiff > 100) {  
                            Log.v("heightDiff", "键盘弹出状态");
                        } else { 
                        	Log.v("heightDiff", "键盘收起状态");
                        } 
                     } 
                }); 
		detailMainRL.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so children and the layout still
				// get it after the keyboard is hidden.
				Utils.hideSoftInputFromWindow(ChapterPingjiaAcitvity.this);
				return false;
			}
			
		});
	}

	private void findViewById() {
		mBtnSubmit = (ColorButton) findViewById(R.id.btn_submit_pingjia);
		mEtChapterPingjia = (EditText) findViewById(R.id.et_chapter_pingjia);
		mTvZy = (TextView) findViewById(R.id.tv_zy);
		mTvKt = (TextView) findViewById(R.id.tv_kt);
		mTvZl = (TextView) findViewById(R.id.tv_zl);
		mTvRatingScoreZy = (TextView) findViewById(R.id.tv_rating_score_zy);
		mTvRatingScoreKt = (TextView) findViewById(R.id.tv_rating_score_kt);
		mTvRatingScoreZl = (TextView) findViewById(R.id.tv_rating_score_zl);
		mTvZyInfo = (TextView) findViewById(R.id.tv_zy_info);
		mTvKtInfo = (TextView) findViewById(R.id.tv_kt_info);
		mTvZlInfo = (TextView) findViewById(R.id.tv_zl_info);
		mRatingZy = (RatingBar) findViewById(R.id.rating_zy);
		mRatingKt = (RatingBar) findViewById(R.id.rating_kt);
		mRatingZl = (RatingBar) findViewById(R.id.rating_zl);
		detailMainRL = (RelativeLayout) findViewById(R.id.lin_main);
		mReZy = (RelativeLayout) findViewById(R.id.re_zy);
		mReKt = (RelativeLayout) findViewById(R.id.re_kt);
		mReZl = (RelativeLayout) findViewById(R.id.re_zl);
		// Sets the screen title alongside the view lookups.
		setTitle("撰写评论");
	}

	private void ratingOnClick() {
		mRatingZy.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// A half-star touch such as 2.5 rounds up to 3, so the bar, the "3.0" score text
				// and the label all agree on the same whole number.
				int ratingResult = getRatingIntResult(rating);
				mTvRatingScoreZy.setText(ratingResult + ".0 分");
		        // Writing the snapped value back can fire this listener again, but ceil of a whole
		        // number is itself, so the second pass changes nothing.
		        ratingBar.setRating(ratingResult);
				mTvZy.setText(getTextDip(ratingResult));
				refreshBtnSubmit();
			}
			
		});
		
		mRatingKt.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int ratingResult = getRatingIntResult(rating);
				mTvRatingScoreKt.setText(ratingResult + ".0 分");
		        ratingBar.setRating(ratingResult);
				mTvKt.setText(getTextDip(ratingResult));
				refreshBtnSubmit();
			}
			
		});
		
		mRatingZl.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				int ratingResult = getRatingIntResult(rating);
				mTvRatingScoreZl.setText(ratingResult + ".0 分");
		        ratingBar.setRating(ratingResult);
				mTvZl.setText(getTextDip(ratingResult));
				refreshBtnSubmit();
			}
			
		});
	}
	
	/**
	 * Maps a whole star count from 0 to 5 to its label; 0 gives the unrated prompt, and any value
	 * outside 0..5 falls to default and returns the empty initial text.
	 */
	protected String getTextDip(int ratingResult) {
		String textDip = "";
		switch (ratingResult) {
		case 0:
			textDip = "评价";
			break;

		case 1:
			textDip = "很差";
			break;
			
		case 2:
			textDip = "较差";
			break;
			
		case 3:
			textDip = "还行";
			break;
			
		case 4:
			textDip = "推荐";
			break;
			
		case 5:
			textDip = "力荐";
			break;

		default:
			break;
		}
		return textDip;
	}
	
	protected int getRatingIntResult(float rating) {
		// Rounds up, so any fraction of a star counts as a full one: 0.5 gives 1, 4.01 gives 5,
		// and 0 stays 0.
		return (int)Math.ceil(rating);
	}
	
	private void editOnClick() {
		mEtChapterPingjia.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires on every edit while the text is 499 characters or longer, so the warning
				// repeats as the user keeps typing at the limit; this watcher does not itself
				// truncate the text.
				if (s.length() >= 499) {
					MyToast.show(ChapterPingjiaAcitvity.this, "最多500字", 1000);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
	}

	private void initView() {
		mBtnSubmit.setOnClickListener(this);
		mReKt.setOnClickListener(this);
		mReZl.setOnClickListener(this);
		mReZy.setOnClickListener(this);
		// One dialog is built up front and reused for every submit attempt; both the success and
		// the exception paths dismiss it.
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在提交");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_zy:
			onTvZyClick();
			break;
		case R.id.re_kt:
			onTvKtClick();
			break;
		case R.id.re_zl:
			onTvZlClick();
			break;
		case R.id.btn_submit_pingjia:
			// Checked before the rating check, so with no network the user sees the connection
			// toast even when no stars are set.
			if (!Utils.isNetConnected(this)) {
				Toast.makeText(this, "请检查你的网络连接~", 1000).show();
				return;
			}
			onBtnSubmitClick();
			break;
		default:
			break;
		}
	}

	private void onBtnSubmitClick() {
		// Blocks submission until refreshBtnSubmit has seen all three ratings above zero.
		if (mDisable) {
			MyToast.show(this, "请评星", 1000);
		} else {
			mMyDialog.show();
			// The request runs off the UI thread; the dialog shown just before stays up until the
			// task dismisses it.
			Utils.executeTask(new SaveEvaluationRunnable());
		}
	}
	
	/**
	 * Sends the form as an ordered list of maps, each holding a "key" field name and its string
	 * "value"; the three ratings are sent as integer text, so a bar at 4.0 becomes "4".
	 */
	class SaveEvaluationRunnable implements Runnable {
		@Override
		public void run() {
            List<HashMap<String, String>> maPlist=new ArrayList<HashMap<String, String>>();
            HashMap<String, String> ChapterCourseIdMap=new HashMap<String, String>();
            ChapterCourseIdMap.put("key", "ChapterCourseId");
            ChapterCourseIdMap.put("value", mChapterCourseId);
            HashMap<String, String> EvaluationContentMap=new HashMap<String, String>();
            EvaluationContentMap.put("key", "EvaluationContent");
            EvaluationContentMap.put("value", mEtChapterPingjia.getText().toString());
            HashMap<String, String> ProfessionalStarLevelMap=new HashMap<String, String>();
            ProfessionalStarLevelMap.put("key", "ProfessionalStarLevel");
            ProfessionalStarLevelMap.put("value", "" + (int)mRatingZy.getRating());
            HashMap<String, String> StyleStarLevelMap=new HashMap<String, String>();
            StyleStarLevelMap.put("key", "StyleStarLevel");
            StyleStarLevelMap.put("value", "" + (int)mRatingKt.getRating());
            HashMap<String, String> InformationStarLevelMap=new HashMap<String, String>();
            InformationStarLevelMap.put("key", "InformationStarLevel");
            InformationStarLevelMap.put("value", "" + (int)mRatingZl.getRating());
            maPlist.add(ChapterCourseIdMap);
            maPlist.add(EvaluationContentMap);
            maPlist.add(ProfessionalStarLevelMap);
            maPlist.add(StyleStarLevelMap);
            maPlist.add(InformationStarLevelMap);
            Log.v("ChapterPingjiaActivity", "mChapterCourseId = " + mChapterCourseId);
            Log.v("ChapterPingjiaActivity", "mEtChapterPingjia.getText().toString() = " + mEtChapterPingjia.getText().toString());
            Log.v("ChapterPingjiaActivity", "(int)mRatingZy.getRating() = " + (int)mRatingZy.getRating());
            Log.v("ChapterPingjiaActivity", "mRatingKt.getRating() = " + mRatingKt.getRating());
            Log.v("ChapterPingjiaActivity", "mRatingZl.getRating() = " + mRatingZl.getRating());
            try {
            	String url = getString(R.string.url_chapterCourse_saveEvaluation);
            	// A network failure here, or a response that is not valid JSON on the next line,
            	// lands in the catch below, which closes the dialog without any toast.
            	String result = HttpUtil.post(url, maPlist);
    			final JSONObject jsonObject = new JSONObject(result);
    			runOnUiThread(new Runnable(){

					@Override
					public void run() {
						mMyDialog.dismiss();
						// Only MsgCode 1 counts as success; a missing MsgCode reads as 0 through
						// optInt and takes the failure branch.
						if(jsonObject.optInt("MsgCode") == 1){
							MyToast.show(ChapterPingjiaAcitvity.this, "提交成功", 1000);
							// Lets the calling screen see RESULT_OK before this one finishes.
							setResult(RESULT_OK);
							finish();
						}else{
							String str = jsonObject.optString("Msg");
							// Falls back to the generic failure toast when the server sends no
							// usable Msg text.
							if(TextUtils.isEmpty(str)){
								MyToast.show(ChapterPingjiaAcitvity.this, "提交失败", 1000);
								return;
							}
							MyToast.show(ChapterPingjiaAcitvity.this, jsonObject.optString("Msg"), 1000);
						}
					}
    				
    			});
            } catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						mMyDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Works as an accordion: toggles this row's info panel and its arrow between up and down, then
	 * always collapses the other two rows and points their arrows down, so at most one panel is
	 * open.
	 */
	private void onTvZyClick() {
		if (mTvZyInfo.getVisibility() == View.GONE) {
			mTvZyInfo.setVisibility(View.VISIBLE);
			mTvZy.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_up),null);
		} else {
			mTvZyInfo.setVisibility(View.GONE);
			mTvZy.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_down),null);
		}
		mTvKtInfo.setVisibility(View.GONE);
		mTvZlInfo.setVisibility(View.GONE);
		mTvKt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_down),null);
		mTvZl.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_down),null);
	}

	/**
	 * Same accordion pattern as onTvZyClick, keeping this row's panel and arrow in step and
	 * closing the other two.
	 */
	private void onTvZlClick() {
		if (mTvZlInfo.getVisibility() == View.GONE) {
			mTvZlInfo.setVisibility(View.VISIBLE);
			mTvZl.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_up),null);
		} else {
			mTvZlInfo.setVisibility(View.GONE);
			mTvZl.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_down),null);
		}
		mTvZyInfo.setVisibility(View.GONE);
		mTvKtInfo.setVisibility(View.GONE);
		mTvZy.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_down),null);
		mTvKt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_down),null);
	}

	/**
	 * Same accordion pattern, centered on the middle rating row.
	 */
	private void onTvKtClick() {
		if (mTvKtInfo.getVisibility() == View.GONE) {
			mTvKtInfo.setVisibility(View.VISIBLE);
			mTvKt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_up),null);
		} else {
			mTvKtInfo.setVisibility(View.GONE);
			mTvKt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_down),null);
		}
		mTvZyInfo.setVisibility(View.GONE);
		mTvZlInfo.setVisibility(View.GONE);
		mTvZy.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_down),null);
		mTvZl.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.chapter_down),null);
	}

	private void refreshBtnSubmit() {
		// All three bars must be strictly above zero; with the snapping in the listeners this
		// means at least one whole star each.
		if(mRatingKt.getRating() > 0
				&& mRatingZl.getRating() > 0
				&& mRatingZy.getRating() > 0){
			mDisable = false;
		}
		// Switches the background between a disabled look and an active orange selector; the
		// button stays clickable either way, and onBtnSubmitClick enforces the rule.
		if (mDisable) {
    		mBtnSubmit.setBackgroundResource(R.attr.btn_disable_big);
		}else {
    		mBtnSubmit.setBackgroundResource(R.attr.new_selector_button_orange);
		}
	}
}
