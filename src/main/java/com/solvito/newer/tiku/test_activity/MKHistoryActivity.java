/*
 * Lists the user's past mock exams. show() starts the screen with an exam id, and onCreate shows a
 * loading dialog and asks NetWorkUtils.getMKHistory for the items. The callback refills mList,
 * which HistoryAdapter and the row click listener both read by position. Tapping a row passes that
 * item's ExamFightID and the current subject to MoKaoMatchActivity. The empty label appears when
 * the load fails or returns no rows.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MKHistoryResponse;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's past mock exams (NetWorkUtils.getMKHistory for "examFightId", -1 for all): name, time,
 * score and entrants of each; a row opens that mock exam's centre (MoKaoMatchActivity).
 */
public class MKHistoryActivity extends BaseActivity {
	/**
	 * mList is only ever cleared and refilled in place, so the adapter and click listener always
	 * see the same list object.
	 */
	private final List<MKHistoryResponse.MKItem> mList = new ArrayList<MKHistoryResponse.MKItem>();
	private HistoryAdapter mAdapter;
	private TextView mEmpty;
	private MyDialog mMyDialog;

	/**
	 * The id travels as the extra "examFightId". onCreate reads it back with -1 as the default
	 * when it is absent. The transition call comes after startActivity so the new screen slides
	 * in.
	 */
	public static void show(Activity activity, int examFightId) {
		Intent intent = new Intent(activity, MKHistoryActivity.class);
		intent.putExtra("examFightId", examFightId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_mk_history);
		setTitle("历史模考");
		ListView listView = (ListView) findViewById(R.id.mk_history_list);
		mEmpty = (TextView) findViewById(R.id.mk_history_empty);
		mAdapter = new HistoryAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mList directly because no header views are added to this list.
				MKHistoryResponse.MKItem item = mList.get(position);
				Intent intent = new Intent(MKHistoryActivity.this, MoKaoMatchActivity.class);
				// The subject comes from the app-wide current subject, not from the history item.
				intent.putExtra("SubjectID", ExamApplication.getSubjectID());
				intent.putExtra("ExamFightID", item.getExamFightID());
				intent.putExtra("DisplayTitle", "模考大赛");
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		NetWorkUtils.getInstance().context(this).getMKHistory(getIntent().getIntExtra("examFightId", -1),
				new NetWorkUtils.Callback<MKHistoryResponse>() {
					@Override
					public void success(MKHistoryResponse response) {
						mMyDialog.dismiss();
						// Clearing first keeps a repeated callback from duplicating rows. A null
						// response or null data leaves the list empty, so the empty label shows.
						mList.clear();
						if (response != null && response.getData() != null) {
							mList.addAll(response.getData());
						}
						// The adapter is notified after every change to mList so its count matches
						// the list before the next layout.
						mAdapter.notifyDataSetChanged();
						mEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void failed(String msg) {
						mMyDialog.dismiss();
						// On failure the list is left as it is, and the empty label is shown
						// whatever the list holds.
						mEmpty.setVisibility(View.VISIBLE);
					}
				});
	}

	class HistoryAdapter extends BaseAdapter {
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
			// ListView recycles rows. A row is inflated only when none is offered, and every field
			// is set on each call so a reused row shows no stale text.
			if (convertView == null) {
				convertView = LayoutInflater.from(MKHistoryActivity.this).inflate(R.layout.item_mk_history, parent, false);
			}
			MKHistoryResponse.MKItem item = mList.get(position);
			((TextView) convertView.findViewById(R.id.mk_history_name)).setText(item.getExamName());
			((TextView) convertView.findViewById(R.id.mk_history_time)).setText(item.getFormatExamTime());
			((TextView) convertView.findViewById(R.id.mk_history_score)).setText(item.isHadSubmitPager()
					? item.getScore() + "分" : "未交卷");
			((TextView) convertView.findViewById(R.id.mk_history_count)).setText(item.getTotalEntryCount() + "人参加");
			return convertView;
		}
	}
}
