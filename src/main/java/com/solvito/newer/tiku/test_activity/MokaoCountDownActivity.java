/*
 * mTick runs on the main thread every second through mHandler. It computes the seconds left until
 * mBeginDate and prints them; when none are left, it stops itself, opens the paper through
 * IntentUtil and finishes this screen. onDestroy clears the flag and removes pending ticks, so a
 * closed screen never opens the paper.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.wantiku.R;

import java.util.Locale;

/**
 * Waiting room of a mock exam that has not begun: counts down to "BeginDate" (seconds) and then opens
 * the paper "PaperId" of the exam "ExamFightID" (ExamType 37); the caller has set the
 * exam (and ExamApplication.isMakeupMock for a make-up exam).
 */
public class MokaoCountDownActivity extends BaseActivity {
	private TextView mCountDown;
	private long mBeginDate;
	private int mPaperId;
	/**
	 * Checked at the start of each tick, so a tick that still runs after the countdown ended or
	 * the screen closed does nothing.
	 */
	private boolean isRunning = true;
	private final Handler mHandler = new Handler();

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!isRunning) {
				return;
			}
			// BeginDate is in seconds, so the clock in milliseconds is divided by 1000 before
			// subtracting.
			long left = mBeginDate - System.currentTimeMillis() / 1000;
			if (left <= 0) {
				isRunning = false;
				startPaper();
				return;
			}
			// For example, 3725 seconds left prints 01:02:05. Hours are not wrapped at 24.
			mCountDown.setText(String.format(Locale.CHINA, "%02d:%02d:%02d", left / 3600, left % 3600 / 60, left % 60));
			mHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_mokao_count_down);
		setTitle("模考大赛");
		mCountDown = (TextView) findViewById(R.id.mokao_count_down_time);
		Bundle extras = getIntent().getExtras();
		// longExtra accepts the extra as any Number type, int or long. A missing or non-numeric
		// extra reads as 0, so the paper opens at the first tick.
		mBeginDate = longExtra(extras, "BeginDate");
		// The paper id is read as a long and narrowed to int for the bundle.
		mPaperId = (int) longExtra(extras, "PaperId");
		mHandler.post(mTick);
	}

	private static long longExtra(Bundle extras, String key) {
		Object value = extras == null ? null : extras.get(key);
		return value instanceof Number ? ((Number) value).longValue() : 0;
	}

	private void startPaper() {
		Bundle bundle = new Bundle();
		bundle.putInt("SubjectID", ExamApplication.getSubjectID());
		bundle.putString("DisplayTitle", "模考大赛");
		bundle.putInt("PaperId", mPaperId);
		bundle.putInt("ExamType", 37);
		bundle.putString("ParseMark", "PaperResult");
		IntentUtil.startDisplayPapersAcitvity(this, bundle);
		finish();
	}

	@Override
	protected void onDestroy() {
		isRunning = false;
		mHandler.removeCallbacks(mTick);
		super.onDestroy();
	}
}
