/*
 * Collects a star rating and optional text for one replayed section, then posts them with the
 * section and teacher ids from the intent on a background task. A progress dialog covers the
 * screen from the tap until the server answers. The reply is parsed on the worker thread, and its
 * outcome is shown on the UI thread. Only a reply with MsgCode 1 closes the screen with RESULT_OK.
 * Any other reply, or an exception, leaves the screen open and shows the server's "Msg" or a
 * default retry text.
 */
package com.solvito.tiku.live.vod;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rates one replayed section ("Sectionid", "TeacherId") with stars and an optional comment; the
 * evaluation list shows it as the user's own once saved.
 */
public class LiveVodEvaluationActivity extends BaseActivity implements View.OnClickListener {

	private String mSectionid;
	private String mTeacherId;
	private RatingBar mRatingBar;
	private EditText mEtContent;
	private MyDialog mMyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.live_vod_evaluation_activity);
		setTitle("评价课程");
		mSectionid = getIntent().getStringExtra("Sectionid");
		mTeacherId = getIntent().getStringExtra("TeacherId");
		mRatingBar = (RatingBar) findViewById(R.id.live_vod_evaluation_rating);
		mEtContent = (EditText) findViewById(R.id.live_vod_evaluation_content);
		findViewById(R.id.live_vod_evaluation_submit).setOnClickListener(this);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("正在提交");
	}

	@Override
	public void onClick(View v) {
		// The float rating is truncated before the check, so a half star (0.5) counts as 0 and is
		// rejected like no rating at all.
		if ((int) mRatingBar.getRating() == 0) {
			MyToast.show(this, "请为课程打分", Toast.LENGTH_SHORT);
			return;
		}
		mMyDialog.show();
		// The comment text is sent exactly as typed and may be empty; the rating is truncated to
		// whole stars the same way as in the check above.
		Utils.executeTask(new SaveEvaluationRunnable((int) mRatingBar.getRating(), mEtContent.getText().toString()));
	}

	class SaveEvaluationRunnable implements Runnable {
		private int starNum;
		private String content;

		SaveEvaluationRunnable(int starNum, String content) {
			this.starNum = starNum;
			this.content = content;
		}

		@Override
		public void run() {
			// Each form field travels as its own map holding a "key" entry and a "value" entry, in
			// the list shape HttpUtil.post takes.
			List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
			params.add(param("SectionId", mSectionid));
			params.add(param("TeacherId", mTeacherId));
			params.add(param("StarNum", "" + starNum));
			params.add(param("EvaluationContent", content));
			// Kept when the request throws or the reply has an empty "Msg", so a failure always
			// shows some text.
			String msg = "提交失败，请稍后重试";
			boolean ok = false;
			try {
				JSONObject jsonObject = new JSONObject(HttpUtil.post(getString(R.string.url_Webcast_WebcastSaveSectionEvaluation), params));
				ok = jsonObject.optInt("MsgCode") == 1;
				if (!TextUtils.isEmpty(jsonObject.optString("Msg")))
					msg = jsonObject.optString("Msg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Copied into final locals because the UI-thread runnable below can only capture final
			// values.
			final boolean success = ok;
			final String toast = success ? "评价成功" : msg;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mMyDialog.dismiss();
					MyToast.show(LiveVodEvaluationActivity.this, toast, Toast.LENGTH_SHORT);
					if (success) {
						// Tells the opening screen that an evaluation was saved; a failed save
						// returns no result and keeps the user's input for another try.
						setResult(RESULT_OK);
						finish();
					}
				}
			});
		}

		/**
		 * Wraps one field as a {"key": key, "value": value} map; a null value is stored as null.
		 */
		private HashMap<String, String> param(String key, String value) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("key", key);
			map.put("value", value);
			return map;
		}
	}
}
