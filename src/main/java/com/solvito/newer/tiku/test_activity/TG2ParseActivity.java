/*
 * Collects a star rating and a text review for a project, checks them and posts them to the
 * server. onCreate wires the views, preselects five stars and reads the ProjectId extra. A submit
 * click goes through TouristManager, then validation, then SuggestSumit, which shows a progress
 * dialog and hands SubmitRunnable to Utils.executeTask. SubmitRunnable reports to HandlerSuggest
 * with a Success or Failed message. The handler closes the dialog and either finishes with
 * RESULT_OK or shows the server or exception text.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TG2ParseActivity extends BaseActivity {
	private TextView mBack;
	private ColorTextView mRatingScore;
	private EditText mEtCommentContent;
	private RatingBar mRatingBar;
	private TextView mSuggestSubmit;
	private String mProjectId;

	private MyDialog mMyDialog;
	/**
	 * These are the message codes passed from SubmitRunnable to HandlerSuggest; the handler acts
	 * on Success and Failed.
	 */
	private final int Success = 17;
	private final int Success1 = 19;
	private final int Failed = 34;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(7);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_tg2_parse);
		hideTitleView();

		mMyDialog = new MyDialog(this, R.style.dialog);
		mBack = (TextView) findViewById(R.id.back);
		mRatingScore = (ColorTextView) findViewById(R.id.rating_score);
		mRatingBar = (RatingBar) findViewById(R.id.rating_last);
		mSuggestSubmit = (TextView) findViewById(R.id.pop_submit);

		// The bar starts at five stars so it matches the label set on the next line; a rating of 0
		// is still caught at submit.
		mRatingBar.setRating(5);
		mRatingScore.setText("5分“力荐”");
		mRatingScore.setColorResource(R.attr.new_wenzi_shen);
		
		mEtCommentContent = (EditText) findViewById(R.id.et_comment_content);
		// Only switches the submit button's background between empty and non-empty input; the
		// button stays clickable, so emptiness and length are checked again at submit.
		mEtCommentContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(TextUtils.isEmpty(s)){
					mSuggestSubmit.setBackgroundResource(R.drawable.xiaolian_pingjia_btn_bg_normal);
				}else{
					mSuggestSubmit.setBackgroundResource(R.drawable.xiaolian_pingjia_btn_bg);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		popBtnListener();
		// Without this extra, mProjectId stays null and SubmitRunnable sends it as the text
		// "null".
		if(getIntent().hasExtra("ProjectId")){
			mProjectId = getIntent().getStringExtra("ProjectId");
		}
		
	}

	private void popBtnListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mSuggestSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(TG2ParseActivity.this, 1, 5, true, "登录/注册即可发表评价。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						// The checks run in order and stop at the first failure: no stars, then
						// empty text, then more than 200 characters. Only input that passes all
						// three is submitted.
						if (mRatingBar.getRating() == 0) {
							MyToast.show(TG2ParseActivity.this, "请评星", Toast.LENGTH_LONG);
						} else if (mEtCommentContent.getText().toString()
								.equals("")) {
							MyToast.show(TG2ParseActivity.this, "请输入评论内容", Toast.LENGTH_LONG);
						} else if (mEtCommentContent.getText().toString()
								.length() > 200) {
							MyToast.show(TG2ParseActivity.this, "超出字数限制", Toast.LENGTH_LONG);
						} else {
							SuggestSumit();
						}
					}
				}, -1);
			}
		});

		mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				String rattingTip = "";
				// The float is truncated only to pick the label, and the full value is shown: 3.0
				// selects case 3 and displays "3.0分“还行”". Ratings 0 and 1 share the same label.
				int ratting = (int) rating;
				switch (ratting) {
				case 0:
				case 1:
					rattingTip = "“很差”";
					break;
				case 2:
					rattingTip = "“较差”";
					break;
				case 3:
					rattingTip = "“还行”";
					break;
				case 4:
					rattingTip = "“推荐”";
					break;
				case 5:
					rattingTip = "“力荐”";
					break;
				default:
					break;
				}
				String rattingScore = rating + "分";
				mRatingScore.setText(rattingScore + rattingTip);
				mRatingScore.setColorResource(R.attr.new_wenzi_shen);
			}	
		});
		
	}

	protected void SuggestSumit() {
		mMyDialog.setTextTip("正在提交评论");
		mMyDialog.show();
		Utils.executeTask(new SubmitRunnable());
		
	}


	/**
	 * 提交评论
	 */
	class SubmitRunnable implements Runnable {
		@Override
		public void run() {
			// The request body is a list of key/value maps, one per field: ProjectId, Score and
			// Content, in that order.
			List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> PaperIdMap = new HashMap<String, String>();
			PaperIdMap.put("key", "ProjectId");
			PaperIdMap.put("value", mProjectId + "");
			list.add(PaperIdMap);

			HashMap<String, String> StarLevelMap = new HashMap<String, String>();
			StarLevelMap.put("key", "Score");
			// Score is sent as a whole number, so any fractional part of the rating is dropped.
			StarLevelMap.put("value", (int)mRatingBar.getRating() + "");
			list.add(StarLevelMap);

			HashMap<String, String> MsgContentMap = new HashMap<String, String>();
			MsgContentMap.put("key", "Content");
			MsgContentMap.put("value", mEtCommentContent
					.getText().toString());
			list.add(MsgContentMap);
			try {

				String strRusult = HttpUtil.post(
						getString(R.string.url_SaveTongGuanBiShuaEvaluation),
						list);
				// A body that is not JSON, or one without MsgCode, throws here and takes the catch
				// path, so the user sees the exception text instead of a server message.
				JSONObject jsonObject = new JSONObject(strRusult);
				int MsgCode = jsonObject.getInt("MsgCode");
				if (MsgCode == 1) {
					HandlerSuggest.sendEmptyMessage(Success);
				} else {
					Message msg = new Message();
					msg.what = Failed;
					msg.obj = jsonObject.optString("Msg");
					HandlerSuggest.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = Failed;
				msg.obj = e.toString();
				HandlerSuggest.sendMessage(msg);
			}
		}
	}

	/**
	 * This is created as a field during construction, so it is bound to the main thread's looper
	 * and may touch views and finish the activity.
	 */
	private Handler HandlerSuggest = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mMyDialog.dismiss();
				MyToast.show(TG2ParseActivity.this,"评论提交成功", Toast.LENGTH_LONG);
				setResult(RESULT_OK);
				// RESULT_OK tells the caller that a review was saved before this screen closes.
				finish();
				break;
			case Failed:
				mMyDialog.dismiss();
				MyToast.show(TG2ParseActivity.this, msg.obj.toString(), Toast.LENGTH_LONG);
				break;
			default:
				break;
			}
		}
	};

}
