/*
 * Fetches one task's results on a worker thread and shows them on the main thread. The runnable
 * stores the Data object in mData and posts SUCCESS or FAILED to mHandler, which either fills the
 * text views or shows the empty view. mData is written before the message is sent, so the handler
 * reads the data of that same request.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import org.json.JSONObject;

/**
 * A past special-training task (extra "taskId", from the task history): the user's result in it,
 * days taken part, questions done, levels passed, predicted score and rank, as the task's own data
 * dialog loads it (Url_specialtrainingtask_GetUserTaskData).
 */
public class GWTGuanKaHistoryActivity extends BaseActivity {
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private int mTaskId;
	private TextView mDays, mAnswerCount, mLevels, mScore, mRank, mEmpty;
	private View mContent;
	private JSONObject mData;

	/**
	 * The Handler is created during construction on the main thread, so it handles messages there,
	 * where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {
				mEmpty.setVisibility(View.GONE);
				mContent.setVisibility(View.VISIBLE);
				// optInt gives 0 for a missing field, so absent values show as "0天" or "0/0".
				mDays.setText(mData.optInt("JoinTaskDays") + "天");
				mAnswerCount.setText(mData.optInt("UserAnswerCount") + "道");
				mLevels.setText(mData.optInt("UserTaskLevelCount") + "/" + mData.optInt("TaskLevelTotalCount"));
				mScore.setText(Utils.doubleToInt(mData.optDouble("UserPredictScore")) + "分");
				mRank.setText(mData.optInt("UserRankingNo") + "/" + mData.optInt("RankingTotalNo"));
			} else {
				mContent.setVisibility(View.GONE);
				mEmpty.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_gwt_guan_ka_history);
		setTitle("关卡历史");
		// The value is -1 when no taskId is passed, and it is still sent to the server, whose
		// reply then decides between the content and the empty view.
		mTaskId = getIntent().getIntExtra("taskId", -1);
		mContent = findViewById(R.id.gwt_history_content);
		mDays = (TextView) findViewById(R.id.gwt_history_days);
		mAnswerCount = (TextView) findViewById(R.id.gwt_history_answer_count);
		mLevels = (TextView) findViewById(R.id.gwt_history_levels);
		mScore = (TextView) findViewById(R.id.gwt_history_score);
		mRank = (TextView) findViewById(R.id.gwt_history_rank);
		mEmpty = (TextView) findViewById(R.id.gwt_history_empty);
		Utils.executeTask(new GetUserTaskDataRunnable());
	}

	class GetUserTaskDataRunnable implements Runnable {
		@Override
		public void run() {
			try {
				String url = getString(R.string.Url_specialtrainingtask_GetUserTaskData, mTaskId + "");
				JSONObject jsonObject = new JSONObject(new HttpDownload(url).getContent());
				// Success needs MsgCode 1 and a Data object; any other reply, a parse error or a
				// network failure shows the empty view.
				if (jsonObject.optInt("MsgCode") == 1 && jsonObject.optJSONObject("Data") != null) {
					mData = jsonObject.optJSONObject("Data");
					mHandler.sendEmptyMessage(SUCCESS);
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}
		}
	}
}
