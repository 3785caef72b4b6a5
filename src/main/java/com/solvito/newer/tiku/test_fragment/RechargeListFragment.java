/*
 * Shows the user's recharge history as a scrolling list. Once the activity exists, a worker task
 * downloads JSON from a URL kept in string resources and parses each entry of its YuanBaoList
 * array into a ReacharListInfo. It then hands the rows to the UI thread, where the shared mLists
 * is replaced and the adapter notified. An empty result shows an empty-state message, and a
 * failure shows an error message whose click starts the same task again.
 */
package com.solvito.newer.tiku.test_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ReacharListInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeListFragment extends BaseFragment {
	private View mMainView;
	private ListView mRechargeList;
	private RechargeListAdapter mRechargeListAdapter;
	private List<ReacharListInfo> mLists;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here rather than in onCreateView so that mMainView is already inflated and
		// getActivity() is available to the worker started by initView.
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout goes to the base class through setContentView, and the method returns
		// whatever the base onCreateView builds, not mMainView itself.
		mMainView = inflater.inflate(R.layout.new_fragment_rechargelist, null);
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initView() {
		mRechargeListAdapter = new RechargeListAdapter();
		// The list starts empty, so the adapter reports zero rows until the worker's rows are put
		// into it on the UI thread and notified.
		mLists = new ArrayList<ReacharListInfo>();
		mRechargeList = (ListView) mMainView.findViewById(R.id.recharge_list);
		mRechargeList.setAdapter(mRechargeListAdapter);
		showHideLoading(true);
		Utils.executeTask(new RechargeListRunnable());
	}

	/**
	 * Reads mLists directly, so getCount and getView only stay consistent if mLists changes on the
	 * UI thread and is followed by notifyDataSetChanged.
	 */
	class RechargeListAdapter extends BaseAdapter {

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
			// A row's id is just its position in mLists.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// The three text views are looked up once per inflated row and kept in its tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_recharge_list, null);
				viewHolder.money = (ColorTextView) convertView
						.findViewById(R.id.money);
				viewHolder.moneyType = (ColorTextView) convertView
						.findViewById(R.id.money_type);
				viewHolder.moneyTime = (ColorTextView) convertView
						.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ReacharListInfo reacharListInfo = mLists.get(position);
			// The amount arrives as a string and is parsed and printed with exactly two decimals,
			// for example "12.5" becomes "12.50" and "3" becomes "3.00".
			viewHolder.money
					.setText(new DecimalFormat("0.00")
							.format(Double
									.parseDouble(reacharListInfo.PaymentAmount)));
			viewHolder.moneyType.setText(reacharListInfo.OrderName);
			viewHolder.moneyTime.setText(reacharListInfo.CreateDate);
			return convertView;
		}

		class ViewHolder {
			ColorTextView money;
			ColorTextView moneyType;
			ColorTextView moneyTime;
		}
	}

	class RechargeListRunnable implements Runnable {

		public RechargeListRunnable() {
		}

		@Override
		public void run() {
			// Held for the answer, which may come after the screen is left and getActivity() is null.
			final Activity activity = getActivity();
			String url = getURL();
			HttpDownload downloader;
			final List<ReacharListInfo> list = new ArrayList<ReacharListInfo>();
			try {
				downloader = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(downloader.getContent());
				// Only MsgCode "1" counts as success; any other code, or a missing one (optString
				// gives ""), leaves the list empty and leads to the empty-state branch.
				if (jsonObject.optString("MsgCode").equals("1")) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("YuanBaoList");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							ReacharListInfo reacharListInfo = new ReacharListInfo();
							JSONObject rechargeInfoObj = (JSONObject) jsonArray
									.getJSONObject(i);
							// Each getString throws on a missing field, so one incomplete entry
							// fails the whole fetch; the date is read from the "CreateDateStr"
							// key.
							reacharListInfo.OrderName = rechargeInfoObj
									.getString("OrderName");
							reacharListInfo.PaymentAmount = rechargeInfoObj
									.getString("PaymentAmount");
							reacharListInfo.CreateDate = rechargeInfoObj
									.getString("CreateDateStr");
							// Rows are gathered here and put into the list the adapter reads on
							// the UI thread, right before notifyDataSetChanged.
							list.add(reacharListInfo);
						}
					}
				}
				// Zero rows, whether from an empty array or a non-success code, shows the
				// empty-state message with no retry action.
				if (list.size() != 0) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Clearing before addAll makes a retry replace the earlier rows
							// instead of appending to them.
							mLists.clear();
							mLists.addAll(list);
							showContentView(true);
							mRechargeListAdapter.notifyDataSetChanged();
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							showHideEmpty(true, "暂无充值记录", null);
						}
					});
				}
			} catch (Exception e) {
				// A network or parse failure lands here.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showHideEmpty(true, "获取充值列表失败", new OnFragmentClick() {

							@Override
							public void onClick() {
								// Retry re-runs the whole fetch; rows parsed before a failure are
								// dropped with it.
								showHideLoading(true);
								Utils.executeTask(new RechargeListRunnable());
							}
						});
					}
				});
			}
		}

		private String getURL() {
			// The URL has no parameters, so every fetch asks for the same list.
			String url = getString(R.string.url_yuanbao_list);
			return url;
		}
	}
}
