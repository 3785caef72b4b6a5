/*
 * Loads the current user's feedback and the replies to it on a background task, then shows one row
 * per item. The reply line appears only when there is a reply. Each load replaces the list on the
 * UI thread and ends in the content view, "暂无反馈记录", or a failure state whose tap calls loadData
 * again.
 */
package com.solvito.newer.tiku.test_fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈, the second page of SuggestionActivity: what the user has sent and the replies to it.
 * loadData reloads it (SuggestionActivity calls it after a new reply or a new submission).
 */
public class UserSuggestion2Fragment extends BaseFragment {
	private View mMainView;
	private SuggestionAdapter mAdapter;
	/** Rows are {content, date, reply, reply date}. */
	private List<String[]> mList = new ArrayList<String[]>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.fragment_user_suggestion2, null);
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter = new SuggestionAdapter();
		((ListView) mMainView.findViewById(R.id.list_suggestion)).setAdapter(mAdapter);
		loadData();
	}

	/**
	 * Returns at once until onActivityCreated has created the adapter, so a call from the host
	 * before then is ignored. The first load then comes from onActivityCreated itself.
	 */
	public void loadData() {
		if (mAdapter == null) {
			return;
		}
		showHideLoading(true);
		Utils.executeTask(new SuggestionListRunnable());
	}

	class SuggestionAdapter extends BaseAdapter {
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
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_suggestion2, null);
			}
			String[] row = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_content)).setText(row[0]);
			((TextView) convertView.findViewById(R.id.tv_time)).setText(row[1]);
			TextView reply = (TextView) convertView.findViewById(R.id.tv_reply);
			// optString gives "" for a missing ReplyContent and the text "null" for a JSON null,
			// so both count as no reply.
			if (TextUtils.isEmpty(row[2]) || "null".equals(row[2])) {
				// GONE, not INVISIBLE, so a row without a reply takes no space. VISIBLE must be
				// set back in the other branch, because rows are recycled.
				reply.setVisibility(View.GONE);
			} else {
				reply.setVisibility(View.VISIBLE);
				// The reply date follows the reply text after two spaces.
				reply.setText("回复：" + row[2] + "  " + row[3]);
			}
			return convertView;
		}
	}

	class SuggestionListRunnable implements Runnable {
		@Override
		public void run() {
			// Stops if the fragment was detached before the worker ran, since getString needs an
			// attached fragment.
			if (!isAdded()) {
				return;
			}
			// The URL is formatted with the logged-in account's userId on the worker thread, just
			// before the request.
			String url = String.format(getString(R.string.url_user_suggestion_list),
					ExamApplication.getAccountInfo().userId);
			try {
				JSONObject jsonObject = new JSONObject(new HttpDownload(url).getContent());
				final List<String[]> rows = new ArrayList<String[]>();
				// Only MsgCode 1 fills the rows. Any other code gives the empty state instead of
				// the failure state.
				if (jsonObject.optInt("MsgCode") == 1) {
					JSONArray jsonArray = jsonObject.getJSONArray("SuggestionList");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						// Every field uses optString, so missing fields become "". Only a missing
						// SuggestionList or a malformed response ends in failure.
						rows.add(new String[] {item.optString("Content"), item.optString("CreateDate"),
								item.optString("ReplyContent"), item.optString("ReplyDate")});
					}
				}
				postToUi(new Runnable() {
					@Override
					public void run() {
						// The list swap and the notify happen together on the UI thread.
						mList = rows;
						mAdapter.notifyDataSetChanged();
						if (rows.isEmpty()) {
							showHideEmpty(true, "暂无反馈记录", null);
						} else {
							showContentView(true);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				postToUi(new Runnable() {
					@Override
					public void run() {
						showHideEmpty(true, "获取反馈记录失败", new OnFragmentClick() {
							@Override
							public void onClick() {
								// The retry goes through loadData, which shows the loading state
								// again.
								loadData();
							}
						});
					}
				});
			}
		}

		private void postToUi(Runnable runnable) {
			if (getActivity() != null) {
				getActivity().runOnUiThread(runnable);
			}
		}
	}
}
