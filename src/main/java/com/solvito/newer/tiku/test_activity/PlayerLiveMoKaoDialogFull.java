/*
 * Shows a mock-exam sign-up dialog: it loads the exam's details from the server, displays its
 * name, time and entry count, and lets the user register for it. onCreate registers the activity
 * with ExamApplication under the intent's "message" key, and onDestroy removes it.
 * ExamFightRunable fills mMoKaoSignUpInfo on a worker thread and signals mHandler, which either
 * calls refreshView or shows an error and closes the dialog. Tapping the sign-up button first
 * updates the UI, then runs ExamFightIdRunnable to post the entry; on failure, onSignUpFailed
 * redraws from the loaded details.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.DialogActivityInfo;
import com.solvito.tiku.info.MoKaoSignUpInfo;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PlayerLiveMoKaoDialogFull extends BaseActivity implements View.OnClickListener {
	private ColorImageView btn_negative;
	private Button btn_baoming;
	private MoKaoSignUpInfo mMoKaoSignUpInfo = new MoKaoSignUpInfo();
	private TextView tv_mokao_title;
	private TextView tv_mokao_time;
	private TextView tv_mokao_number;
	private String mExamFightID;
	private String key = "";

	/**
	 * Message codes that ExamFightRunable sends to mHandler to report whether the details loaded.
	 */
	private final int Sucess = 0x111;
	private final int Failed = 0x222;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(6);
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_playerlive_mokao_dialog_full);
		// Used only as the registration key, so onDestroy can remove the same entry it added here.
		key = getIntent().getStringExtra("message");
		
		DialogActivityInfo dialogActivityInfo = new DialogActivityInfo();
		dialogActivityInfo.key = key;
		dialogActivityInfo.activity = this;
		ExamApplication.addDialog(dialogActivityInfo);
		
		findViewById();
		initData();
	}

	private void findViewById() {
		btn_negative = (ColorImageView) findViewById(R.id.btn_negative);
		btn_baoming = (Button) findViewById(R.id.btn_baoming);
		tv_mokao_title = (TextView) findViewById(R.id.tv_mokao_title);
		tv_mokao_time = (TextView) findViewById(R.id.tv_mokao_time);
		tv_mokao_number = (TextView) findViewById(R.id.tv_mokao_number);
		hideTitleView();
		btn_negative.setOnClickListener(this);
		btn_baoming.setOnClickListener(this);
		setLinearContentBg(R.color.xn_black_half);

		// Read before initData runs, because ExamFightRunable formats this ID into the details
		// URL.
		mExamFightID = getIntent().getStringExtra("ExamFightID");
		Log.v("ExamFightID", "mExamFightID = " + mExamFightID);
	}

	private void refreshView() {
		tv_mokao_title.setText(mMoKaoSignUpInfo.ExamName);
		tv_mokao_time.setText(mMoKaoSignUpInfo.ExamTimeTip);
		// Concatenating with "" passes a String; TextView.setText(int) would treat the count as a
		// resource ID.
		tv_mokao_number.setText("" + mMoKaoSignUpInfo.TotalEntryCount);

		btn_baoming.setVisibility(View.VISIBLE);
		// BeginDate is compared with the current time in seconds, and the checks run in this
		// order: ended, then already entered, then open. For example, with BeginDate 1000 and a
		// current time of 1500 s, the button shows the ended state even if HadEntry is true.
		if (mMoKaoSignUpInfo.BeginDate < System.currentTimeMillis() / 1000) {
			btn_baoming.setText("报名已结束");
			btn_baoming.setEnabled(false);
			btn_baoming.setBackgroundResource(R.drawable.new_selector_button_orange_dissable_full);
			btn_baoming.setTextColor(Color.parseColor("#cccccc"));
		} else if (mMoKaoSignUpInfo.HadEntry) {
			btn_baoming.setText("已报名");
			btn_baoming.setEnabled(false);
			btn_baoming.setBackgroundResource(R.drawable.new_selector_button_orange_dissable_full);
			btn_baoming.setTextColor(Color.parseColor("#cccccc"));
		} else {
			btn_baoming.setText("免费报名");
			btn_baoming.setEnabled(true);
			btn_baoming.setBackgroundResource(R.drawable.new_selector_button_orange);
			btn_baoming.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	private void initData() {
		Utils.executeTask(new ExamFightRunable());
	}

	/**
	 * Each call starts a fresh load that overwrites the same mMoKaoSignUpInfo and ends in
	 * refreshView, or in closing the dialog on failure.
	 */
	public void refresh() {
		Utils.executeTask(new ExamFightRunable());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			finish();
			break;
		case R.id.btn_baoming:
			if (!Utils.isNetConnected(this)) {
				MyToast.show(this, "请检查您的网络！", Toast.LENGTH_LONG);
				return;
			}
			// The deadline is checked again at click time, because the dialog can stay open past
			// BeginDate after the details were loaded.
			if (mMoKaoSignUpInfo.BeginDate < System.currentTimeMillis() / 1000) {
				btn_baoming.setText("报名已结束");
				btn_baoming.setEnabled(false);
				btn_baoming.setBackgroundResource(R.drawable.new_selector_button_orange_dissable_full);
				btn_baoming.setTextColor(Color.parseColor("#cccccc"));
				MyToast.show(this, "模考报名已结束！", Toast.LENGTH_LONG);
				return;
			}

			// The button and count are updated optimistically before the request runs, and the
			// count shows TotalEntryCount + 1 (for example 99 becomes 100). If the request fails,
			// refreshView restores them from the loaded details.
			btn_baoming.setEnabled(false);
			btn_baoming.setBackgroundResource(R.drawable.new_selector_button_orange_dissable_full);
			btn_baoming.setTextColor(Color.parseColor("#cccccc"));
			btn_baoming.setText("已报名");
			tv_mokao_number.setText("" + (mMoKaoSignUpInfo.TotalEntryCount + 1));

			Utils.executeTask(new ExamFightIdRunnable());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ExamApplication.removeDialog(key);

	}

	/**
	 * Can be called from the worker thread, so the redraw runs on the UI thread. refreshView
	 * restores the real count and, since HadEntry is still false in mMoKaoSignUpInfo, re-enables
	 * the button.
	 */
	private void onSignUpFailed() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				refreshView();
				MyToast.show(PlayerLiveMoKaoDialogFull.this, "报名失败，请稍后重试！", Toast.LENGTH_LONG);
			}
		});
	}

	/**
	 * 报名
	 */
	class ExamFightIdRunnable implements Runnable {

		@Override
		public void run() {
			// HttpUtil.post takes a list of parameters, each one a map with a "key" and a "value"
			// entry.
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> ExamFightMap = new HashMap<String, String>();
			ExamFightMap.put("key", "examFightId");
			// Sends the numeric ID taken from the loaded details, not the intent's string extra.
			ExamFightMap.put("value", "" + mMoKaoSignUpInfo.ExamFightID);
			maPlist.add(ExamFightMap);
			try {
				String result = HttpUtil.post(getString(R.string.url_EntryExamFight), maPlist);
				JSONObject json = new JSONObject(result);
				// optInt returns 0 when "S" is missing, so a response without it counts as a
				// failure.
				if (json.optInt("S") == 1) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Sets the app-wide flag; the button already shows the entered state
							// from the click.
							ExamApplication.HadEntry = true;
							MyToast.show(PlayerLiveMoKaoDialogFull.this, "恭喜报名成功！", Toast.LENGTH_LONG);
						}
					});
				} else {
					onSignUpFailed();
				}
			} catch (Exception e) {
				e.printStackTrace();
				onSignUpFailed();
			}
		}

	}

	/**
	 * 模考详情
	 */
	class ExamFightRunable implements Runnable {

		@Override
		public void run() {
			// The URL template receives the user ID first and the exam-fight ID second.
			String ExamFightUrl = String.format(getString(R.string.url_MKExamFight), ExamApplication.getAccountInfo().userId + "", mExamFightID);

			Log.v("ExamFight", "ExamFightUrl = " + ExamFightUrl);
			try {
				HttpDownload httpDownload = new HttpDownload(ExamFightUrl);
				String strContent = httpDownload.getContent();
				Log.v("ExamFight", "strContent = " + strContent);

				JSONObject jsonObject = new JSONObject(strContent);
				// Any exception, whether from the download, from JSON parsing, or from a missing
				// MkExamFight object (optJSONObject returns null), is caught below and reported as
				// Failed.
				if (jsonObject.optInt("S") == 1) {
					
					if (!jsonObject.isNull("CourseModel")) {
					}
					mMoKaoSignUpInfo.HadEntry = jsonObject.optBoolean("HadEntry");

					JSONObject MkExamFightJson = jsonObject.optJSONObject("MkExamFight");
					mMoKaoSignUpInfo.AnalysisRemark = MkExamFightJson.optString("AnalysisRemark");
					mMoKaoSignUpInfo.BeginDate = MkExamFightJson.optLong("BeginDate");
					mMoKaoSignUpInfo.EndDate = MkExamFightJson.optLong("EndDate");
					mMoKaoSignUpInfo.ExamFightID = MkExamFightJson.optInt("ExamFightID");
					mMoKaoSignUpInfo.ExamName = MkExamFightJson.optString("ExamName");
					mMoKaoSignUpInfo.ExamRemark = MkExamFightJson.optString("ExamRemark");
					mMoKaoSignUpInfo.ExamTimeTip = MkExamFightJson.optString("ExamTimeTip");
					mMoKaoSignUpInfo.HasRemark1 = MkExamFightJson.optInt("HasRemark1");
					mMoKaoSignUpInfo.HasVipCourse = MkExamFightJson.optInt("HasVipCourse");
					mMoKaoSignUpInfo.PaperId = MkExamFightJson.optInt("PaperId");
					mMoKaoSignUpInfo.RemarkContent1 = MkExamFightJson.optString("RemarkContent1");
					mMoKaoSignUpInfo.RemarkTitle1 = MkExamFightJson.optString("RemarkTitle1");
					mMoKaoSignUpInfo.TotalEntryCount = MkExamFightJson.optInt("TotalEntryCount");
					// The fields are written on the worker thread, and the message hands redrawing
					// over to the handler's thread.
					mHandler.sendEmptyMessage(Sucess);

				} else {
					mHandler.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				mHandler.sendEmptyMessage(Failed);
				e.printStackTrace();
			}

		}

	}

	/**
	 * Created during activity construction, so the no-argument Handler binds to the main looper
	 * and handleMessage runs on the UI thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Sucess:
				refreshView();
				break;
			case Failed:
				MyToast.show(PlayerLiveMoKaoDialogFull.this, "数据加载失败", Toast.LENGTH_LONG);
				// A failed load closes the dialog instead of showing it without data.
				finish();
				break;
			default:
				break;
			}
		};
	};

}
