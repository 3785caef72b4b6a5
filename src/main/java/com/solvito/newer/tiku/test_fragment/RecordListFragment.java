/*
 * Fetches the prize records from url_prize_record_list on a background task and lists them as
 * {amount, name, date} rows in the recharge-list layouts. The fetched list replaces the current
 * one on the UI thread. The page then shows the content view, "暂无获奖记录" when nothing came back, or
 * a failure state whose tap starts the fetch again.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获奖记录, the second page of RechargeListActivity: the user's prizes, loaded once like
 * RechargeListFragment loads the recharge records, in the same list and row layouts, with a
 * loading, empty or retry state.
 */
public class RecordListFragment extends BaseFragment {
	private View mMainView;
	private RecordListAdapter mAdapter;
	/**
	 * Only ever replaced as a whole, on the UI thread, by each fetch; the adapter reads it from
	 * here.
	 */
	private List<String[]> mLists = new ArrayList<String[]>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.new_fragment_rechargelist, null);
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new RecordListAdapter();
		((ListView) mMainView.findViewById(R.id.recharge_list)).setAdapter(mAdapter);
		// The loading state stays until the task posts a result.
		showHideLoading(true);
		Utils.executeTask(new RecordListRunnable());
	}

	/** Rows are {amount, prize name, date}. */
	class RecordListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Views are recycled, and all three texts are rewritten on every call.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_recharge_list, null);
			}
			String[] record = mLists.get(position);
			((TextView) convertView.findViewById(R.id.money)).setText(record[0]);
			((TextView) convertView.findViewById(R.id.money_type)).setText(record[1]);
			((TextView) convertView.findViewById(R.id.time)).setText(record[2]);
			return convertView;
		}
	}

	class RecordListRunnable implements Runnable {

		@Override
		public void run() {
			// Stops if the fragment was detached before the worker ran, since getString needs an
			// attached fragment.
			if (!isAdded()) {
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(new HttpDownload(getString(R.string.url_prize_record_list)).getContent());
				final List<String[]> records = new ArrayList<String[]>();
				// Only MsgCode "1" fills the list. Any other code, or none at all, leaves it empty
				// and shows the empty state, not the failure state. For example, MsgCode "0" gives
				// "暂无获奖记录".
				if (jsonObject.optString("MsgCode").equals("1")) {
					JSONArray jsonArray = jsonObject.getJSONArray("PrizeList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject prize = jsonArray.getJSONObject(i);
						// PrizeAmount falls back to "" when missing. A missing PrizeName or
						// CreateDateStr throws, and the whole fetch then ends in the failure
						// state.
						records.add(new String[] {prize.optString("PrizeAmount"),
								prize.getString("PrizeName"), prize.getString("CreateDateStr")});
					}
				}
				postToUi(new Runnable() {
					@Override
					public void run() {
						// The list swap and the notify happen together on the UI thread.
						mLists = records;
						mAdapter.notifyDataSetChanged();
						if (records.isEmpty()) {
							showHideEmpty(true, "暂无获奖记录", null);
						} else {
							showContentView(true);
						}
					}
				});
			} catch (Exception e) {
				// Network or JSON errors leave the previous list in place and show "获取获奖记录失败" with
				// a retry tap.
				e.printStackTrace();
				postToUi(new Runnable() {
					@Override
					public void run() {
						showHideEmpty(true, "获取获奖记录失败", new OnFragmentClick() {
							@Override
							public void onClick() {
								showHideLoading(true);
								Utils.executeTask(new RecordListRunnable());
							}
						});
					}
				});
			}
		}

		private void postToUi(Runnable runnable) {
			// Without an activity, the result is dropped.
			if (getActivity() != null) {
				getActivity().runOnUiThread(runnable);
			}
		}
	}
}
