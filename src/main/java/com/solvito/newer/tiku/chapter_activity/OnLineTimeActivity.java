/*
 * Shows one list of text rows read from the url_chapter_course_state response. onCreate wires an
 * ArrayAdapter to mList and picks the JSON key from the launch extra. It then runs the download
 * and parsing inside a Runnable given to Utils.executeTask, which hands the rows back through
 * runOnUiThread. mList is changed only in that UI callback. Any failure leaves the rows empty,
 * which shows mEmpty.
 */
package com.solvito.newer.tiku.chapter_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上线时间, opened from the "上线时间 >" footer of the chapter lists: the release plan that
 * url_chapter_course_state gives, as the download screens read it. Extra "type" 0 lists the
 * courses (CourerOrderList), 1 the handouts (LectureOrderList).
 */
public class OnLineTimeActivity extends BaseActivity {

	private ListView mListView;
	private TextView mEmpty;
	/**
	 * Backing list of mAdapter. The same object is refilled and never replaced, because the
	 * adapter keeps a reference to it.
	 */
	private List<String> mList = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_on_line_time);
		setTitle("上线时间");
		mListView = (ListView) findViewById(R.id.list_online_time);
		mEmpty = (TextView) findViewById(R.id.tv_empty);
		mAdapter = new ArrayAdapter<String>(this, R.layout.item_on_line_time, R.id.tv_online_time, mList);
		mListView.setAdapter(mAdapter);
		// Any type other than 1, including a missing extra (default 0), selects CourerOrderList.
		final String key = getIntent().getIntExtra("type", 0) == 1 ? "LectureOrderList" : "CourerOrderList";
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				// Rows are collected locally and handed over whole. If parsing fails partway, the
				// rows read before the failure are still shown.
				final List<String> rows = new ArrayList<String>();
				try {
					JSONObject jsonObject = new JSONObject(new HttpDownload(getString(R.string.url_chapter_course_state)).getContent());
					// A MsgCode other than 1 leaves rows empty, which the UI step shows as the
					// empty notice.
					if (jsonObject.optInt("MsgCode") == 1) {
						JSONArray array = jsonObject.getJSONArray(key);
						for (int i = 0; i < array.length(); i++) {
							rows.add(array.getString(i));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Clear and addAll replace the rows in place, and notifyDataSetChanged
						// redraws them. mEmpty is visible exactly when no rows came back.
						mList.clear();
						mList.addAll(rows);
						mAdapter.notifyDataSetChanged();
						mEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		});
	}
}
