/*
 * Loads a teacher's evaluations page by page and shows them in a pull-to-refresh list. Each fetch
 * runs on a background task and ends in exactly one handler message, Success or Failed. The
 * handler alone changes mList, mPageIndex and mTotalSum. Page 1 replaces the list and later pages
 * append to it. The total from the server decides whether pulling up for more stays enabled.
 */
package com.solvito.tiku.live.vod;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorListView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The students' evaluations of one teacher ("TeacherId"), page by page, in the rows of the
 * section evaluation list.
 */
public class TeacherEvaluationListActivity extends BaseActivity {

	/**
	 * Message codes for mHandler; Success carries the page index in arg1, the total in arg2 and
	 * the rows in obj.
	 */
	private static final int Success = 0x111;
	private static final int Failed = 0x222;

	private String mTeacherId;
	private MyPullToRefreshListView mPullToRefreshListView;
	private TextView tv_live_no;
	private final List<EvaluationInfo> mList = new ArrayList<EvaluationInfo>();
	private EvaluationAdapter mAdapter;
	/**
	 * The last page applied to the list, counted from 1; it stays 0 until the first load succeeds.
	 */
	private int mPageIndex = 0;
	/**
	 * The server's total row count, compared with the loaded rows to decide whether more pages
	 * exist.
	 */
	private int mTotalSum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.teacher_evaluation_list_activity);
		setTitle("老师评价");
		mTeacherId = getIntent().getStringExtra("TeacherId");
		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.teacher_evaluation_list);
		tv_live_no = (TextView) findViewById(R.id.teacher_evaluation_empty);
		mAdapter = new EvaluationAdapter();
		mPullToRefreshListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ColorListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down always asks for page 1, which the handler treats as a full reload.
				Utils.executeTask(new EvaluationRunnable(1));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up asks for the page after the last one applied.
				Utils.executeTask(new EvaluationRunnable(mPageIndex + 1));
			}
		});
		Utils.executeTask(new EvaluationRunnable(1));
	}

	class EvaluationRunnable implements Runnable {
		private int pageIndex;

		EvaluationRunnable(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public void run() {
			try {
				// The teacher id and the page number fill the two placeholders of the list URL.
				String url = String.format(getString(R.string.url_Webcast_WebcastGetTeacherEvaluationList), mTeacherId, pageIndex);
				JSONObject jsonObject = new JSONObject(new HttpDownload(url).getContent());
				// Any MsgCode other than 1 is treated as a failed load, with no rows.
				if (jsonObject.optInt("MsgCode") != 1) {
					mHandler.sendEmptyMessage(Failed);
					return;
				}
				List<EvaluationInfo> list = new ArrayList<EvaluationInfo>();
				JSONArray array = jsonObject.optJSONArray("EvaluationList");
				// A missing "EvaluationList" gives an empty page rather than an error.
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					EvaluationInfo info = new EvaluationInfo();
					info.NickName = item.optString("NickName");
					info.CreateDateStr = item.optString("CreateDateStr");
					info.EvaluationContent = item.optString("EvaluationContent");
					// Read as a long and widened into the float field the RatingBar takes.
					info.StarNum = item.optLong("StarNum");
					list.add(info);
				}
				JSONObject pager = jsonObject.optJSONObject("Pager");
				// Without a "Pager" the total is this page's size: 8 rows give a total of 8, so
				// the list counts as complete.
				Message msg = mHandler.obtainMessage(Success, pageIndex,
						pager == null ? list.size() : pager.optInt("TotalSum"), list);
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the failure check, so the refresh spinner stops on every outcome.
			mPullToRefreshListView.onRefreshComplete();
			if (msg.what == Failed) {
				MyToast.show(TeacherEvaluationListActivity.this, "加载数据失败", 100);
				return;
			}
			// Page 1 replaces the list, so a pull-down does not duplicate rows.
			if (msg.arg1 == 1)
				mList.clear();
			mList.addAll((List<EvaluationInfo>) msg.obj);
			mPageIndex = msg.arg1;
			mTotalSum = msg.arg2;
			tv_live_no.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
			// With a total of 25, loading 20 rows keeps BOTH so the user can pull up; reaching 25
			// leaves only pull-down.
			mPullToRefreshListView.setMode(mList.size() >= mTotalSum ? PullToRefreshBase.Mode.PULL_FROM_START
					: PullToRefreshBase.Mode.BOTH);
			mAdapter.notifyDataSetChanged();
		}
	};

	class EvaluationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The inflated row has no parent, so the layout parameters of its root come from
				// the list.
				convertView = LayoutInflater.from(TeacherEvaluationListActivity.this).inflate(R.layout.adapter_section_evaluation_item, null);
			}
			EvaluationInfo info = mList.get(position);
			((TextView) convertView.findViewById(R.id.evaluation_user_nick)).setText(info.NickName);
			((TextView) convertView.findViewById(R.id.evaluation_date)).setText(info.CreateDateStr);
			TextView content = (TextView) convertView.findViewById(R.id.evaluation_content);
			content.setText(info.EvaluationContent);
			// A row without comment text hides the text view instead of leaving a blank line.
			content.setVisibility(info.EvaluationContent.equals("") ? View.GONE : View.VISIBLE);
			((RatingBar) convertView.findViewById(R.id.rating_course_teacher)).setRating(info.StarNum);
			return convertView;
		}
	}

	/**
	 * One evaluation row, filled from a JSON item on the worker thread and only read by the
	 * adapter.
	 */
	class EvaluationInfo {
		String NickName;
		String CreateDateStr;
		String EvaluationContent;
		float StarNum;
	}
}
