/*
 * Loads a circle's check-in ranking on a background task and shows it as a list with a header for
 * the current user and the top three. DakaRankRunnable parses the JSON into DakaRankInfo objects
 * and posts them to mHandler. mHandler fills mLists, picks info1 to info3 and refreshes the
 * adapter. It then starts GetCheckInCountRunnable, which fetches the user's own rank and signals
 * jHandler to call addHeadView. The request chain starts in onActivityCreated, so onCreateView has
 * already set inflater, mListView and mAdapter before any handler uses them.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DakaRankInfo;
import com.solvito.newer.tiku.dialog.DaKaRankGuizeDialog;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 打卡排行榜
 */
@SuppressLint("ValidFragment")
public class DakaLXFragment extends Fragment {
	private LayoutInflater inflater;
	/**
	 * Backing list for DakaRankAdapter. It is changed only inside mHandler, after the parsed list
	 * arrives as a message.
	 */
	private ArrayList<DakaRankInfo> mLists = new ArrayList<DakaRankInfo>();
	public ListView mListView;
	private DakaRankAdapter mAdapter;
	/**
	 * Message codes for mHandler. Success carries the parsed list in msg.obj; Failed carries
	 * nothing and reaches the default branch, so the list is left as it was.
	 */
	private final int Success = 0x111;
	private final int Failed = 0x222;

	private int mCircleID;
	private String mCircleName;
	private int mCircleUserCount;

	@SuppressLint("ValidFragment")
	public DakaLXFragment(int circleId, String CircleName, int CircleUserCount) {
		mCircleID = circleId;
		mCircleName = CircleName;
		mCircleUserCount = CircleUserCount;
		Bundle args = new Bundle();
		args.putInt("CircleID", circleId);
		args.putString("CircleName", CircleName);
		args.putInt("CircleUserCount", CircleUserCount);
		setArguments(args);
	}

	public DakaLXFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments the fields keep their defaults: 0 for the id and count, null for the
		// name.
		if (getArguments() != null) {
			mCircleID = getArguments().getInt("CircleID");
			mCircleName = getArguments().getString("CircleName");
			mCircleUserCount = getArguments().getInt("CircleUserCount");
		}
		View view = inflater.inflate(R.layout.new_fragment_daka_lx, null);
		// Kept in a field because addHeadView runs later from jHandler and inflates the header
		// with it.
		this.inflater = inflater;
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new DakaRankAdapter();
		mListView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started here, after onCreateView, so mListView and mAdapter already exist when mHandler
		// handles the result.
		Utils.executeTask(new DakaRankRunnable());
	}

	class DakaRankRunnable implements Runnable {

		@Override
		public void run() {
			// getString needs an attached fragment. If the fragment is detached, no request is
			// made and no message is sent.
			if (isAdded()) {
				// The URL comes from a format string resource, filled with the circle id and the
				// literal "1".
				String url = getString(R.string.url_GetInCircleRanks, "" + mCircleID, "1");
				try {
					HttpDownload downloader = new HttpDownload(url);
					// 获取响应的数据
					String content = downloader.getContent();
					JSONObject jsonObject = new JSONObject(content);
					// Only S equal to 1 counts as success. A missing key reads as 0 through
					// optInt, so the Failed branch runs.
					if (jsonObject.optInt("S") == 1) {
						ArrayList<DakaRankInfo> list = new ArrayList<DakaRankInfo>();
						JSONArray jsonArray = jsonObject.optJSONArray("Data");
						// If "Data" is absent, optJSONArray returns null and length() throws. The
						// catch below then sends Failed.
						for (int i = 0; i < jsonArray.length(); i++) {
							DakaRankInfo info = new DakaRankInfo();
							JSONObject jsb = jsonArray.getJSONObject(i);
							info.TotalDays = jsb.optInt("TotalDays");
							info.ContinuesDays = jsb.optInt("ContinuesDays");
							info.LikeCount = jsb.optInt("LikeCount");
							info.IsLike = jsb.optBoolean("IsLike");
							info.UserId = jsb.optInt("UserId");
							info.UserName = jsb.optString("UserName");
							info.PicUrl = jsb.optString("PicUrl");
							info.Type = jsb.optInt("Type");
							info.RankNum = jsb.optInt("RankNum");
							info.PlanId = jsb.optInt("PlanId");
							info.ProvinceName = jsb.optString("ProvinceName");
							info.CircleId = jsb.optInt("CircleId");
							// Entries are collected in a local list. The handler replaces the
							// contents of mLists with it on the UI thread.
							list.add(info);
						}
						// The list travels as msg.obj, so the background task never touches mLists
						// itself.
						mHandler.obtainMessage(Success, list).sendToTarget();
					} else {
						mHandler.sendEmptyMessage(Failed);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(Failed);
					e.printStackTrace();
				}
			}
		}
	}

	class DakaRankAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only mLists, so header views added with addHeaderView are not included.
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
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// ViewHolder is stored as the tag for later reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_daka_rank_circle, null);
				holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
				holder.rank_num = (TextView) convertView.findViewById(R.id.rank_num);
				holder.rank_num_iv = (ImageView) convertView.findViewById(R.id.rank_num_iv);
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.day = (TextView) convertView.findViewById(R.id.day);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is set in both branches because a recycled row that was once position
			// 0 would otherwise keep the highlight drawable.
			if (position == 0) {
				holder.layout.setBackgroundResource(R.drawable.daka_circle_rank_list_item_bg);
			} else {
				holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			DakaRankInfo info = mLists.get(position);
			holder.rank_num.setText("" + info.RankNum);
			ExamApplication.imageLoader.displayImage(info.PicUrl, holder.head, Utils.optionshead1);
			holder.name.setText(info.UserName);
			holder.day.setText(info.ContinuesDays + "天");
			return convertView;
		}

		class ViewHolder {
			RelativeLayout layout;
			TextView rank_num;
			ImageView rank_num_iv;
			ImageView head;
			TextView name;
			TextView day;
		}
	}

	private View mRlHead;
	private DakaRankInfo info1, info2, info3;
	private int j_ContinuesDays = 0;
	private int j_TotalDays = 0;
	private int j_RankNum;

	private void addHeadView() {
		mRlHead = inflater.inflate(R.layout.daka_circle_headview, null);
		TextView rank_num = (TextView) mRlHead.findViewById(R.id.rank_num);
		ImageView view = (ImageView) mRlHead.findViewById(R.id.rank_num_iv);
		CircleImageView head = (CircleImageView) mRlHead.findViewById(R.id.head);
		TextView name = (TextView) mRlHead.findViewById(R.id.name);
		TextView day = (TextView) mRlHead.findViewById(R.id.day);
		rank_num.setText("" + j_RankNum);
		// The user's avatar and nickname come from the application account info, not from the
		// ranking response; the rank and days come from the GetCheckInCountRunnable fields.
		ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head, Utils.optionshead1);
		name.setText(ExamApplication.getAccountInfo().nickName);
		day.setText(j_ContinuesDays + "天");
		TextView tv2 = (TextView) mRlHead.findViewById(R.id.tv2);
		tv2.setText(mCircleName + "，参与人数" + mCircleUserCount);
		LinearLayout guize = (LinearLayout) mRlHead.findViewById(R.id.guize);
		guize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DaKaRankGuizeDialog(getActivity()).show();
			}
		});
		CircleImageView head_icon1 = (CircleImageView) mRlHead.findViewById(R.id.head_icon1);
		CircleImageView head_icon2 = (CircleImageView) mRlHead.findViewById(R.id.head_icon2);
		CircleImageView head_icon3 = (CircleImageView) mRlHead.findViewById(R.id.head_icon3);
		TextView name1 = (TextView) mRlHead.findViewById(R.id.name1);
		TextView name2 = (TextView) mRlHead.findViewById(R.id.name2);
		TextView name3 = (TextView) mRlHead.findViewById(R.id.name3);
		TextView day1 = (TextView) mRlHead.findViewById(R.id.day1);
		TextView day2 = (TextView) mRlHead.findViewById(R.id.day2);
		TextView day3 = (TextView) mRlHead.findViewById(R.id.day3);
		// info1 fills the views numbered 2, info2 the views numbered 1 and info3 the views
		// numbered 3. A null entry hides that slot's name and day, but its avatar image is left
		// unchanged.
		if (info1 != null) {
			ExamApplication.imageLoader.displayImage(info1.PicUrl, head_icon2, Utils.optionshead1);
			name2.setText(info1.UserName);
			day2.setText(info1.ContinuesDays + "天");
			name2.setVisibility(View.VISIBLE);
			day2.setVisibility(View.VISIBLE);
		} else {
			name2.setVisibility(View.GONE);
			day2.setVisibility(View.GONE);
		}
		if (info2 != null) {
			ExamApplication.imageLoader.displayImage(info2.PicUrl, head_icon1, Utils.optionshead1);
			name1.setText(info2.UserName);
			day1.setText(info2.ContinuesDays + "天");
			name1.setVisibility(View.VISIBLE);
			day1.setVisibility(View.VISIBLE);
		} else {
			name1.setVisibility(View.GONE);
			day1.setVisibility(View.GONE);
		}
		if (info3 != null) {
			ExamApplication.imageLoader.displayImage(info3.PicUrl, head_icon3, Utils.optionshead1);
			name3.setText(info3.UserName);
			day3.setText(info3.ContinuesDays + "天");
			name3.setVisibility(View.VISIBLE);
			day3.setVisibility(View.VISIBLE);
		} else {
			name3.setVisibility(View.GONE);
			day3.setVisibility(View.GONE);
		}
		// A new header view is added on every call, that is, once per message 1 that jHandler
		// receives.
		mListView.addHeaderView(mRlHead);
	}

	class GetCheckInCountRunnable implements Runnable {

		@Override
		public void run() {
			// 次数-个人
			try {
				// A different resource from the list request. It returns a single object for the
				// user's rank, not an array.
				String url = getString(R.string.url_GetInCircleRank, "" + mCircleID, "1");
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				// Success is marked by MsgCode here, not by S. On any other value, a null Data or
				// an exception, no message is sent, so no header is added.
				if (jsonObject.optInt("MsgCode") == 1) {
					JSONObject dataObject = jsonObject.optJSONObject("Data");
					if (dataObject != null) {
						// These fields are written on the background thread and read in
						// addHeadView after jHandler delivers message 1.
						j_ContinuesDays = dataObject.optInt("ContinuesDays");
						j_TotalDays = dataObject.optInt("TotalDays");
						j_RankNum = dataObject.optInt("RankNum");
						jHandler.sendEmptyMessage(1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reacts only to what == 1; every other message is ignored.
	 */
	Handler jHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				addHeadView();
				break;

			default:
				break;
			}
		}
	};

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case Success:
				// Clearing first replaces the old contents instead of appending the new entries to
				// them.
				mLists.clear();
				mLists.addAll((ArrayList<DakaRankInfo>) msg.obj);
				// 取前3名
				if (mLists.size() > 3) {
					info1 = (DakaRankInfo) mLists.remove(0);
					info2 = (DakaRankInfo) mLists.remove(0);
					info3 = (DakaRankInfo) mLists.remove(0);
					mAdapter.notifyDataSetChanged();
				} else if (mLists.size() == 3) {
					info1 = (DakaRankInfo) mLists.get(0);
					info2 = (DakaRankInfo) mLists.get(1);
					info3 = (DakaRankInfo) mLists.get(2);
					mAdapter.notifyDataSetChanged();
				} else if (mLists.size() == 2) {
					info1 = (DakaRankInfo) mLists.get(0);
					info2 = (DakaRankInfo) mLists.get(1);
					info3 = null;
					mAdapter.notifyDataSetChanged();
				} else if (mLists.size() == 1) {
					info1 = (DakaRankInfo) mLists.get(0);
					info2 = null;
					info3 = null;
					// notifyDataSetChanged is called for every result, including an empty one.
					mAdapter.notifyDataSetChanged();
				} else {
					info1 = null;
					info2 = null;
					info3 = null;
					mAdapter.notifyDataSetChanged();
				}
				// Chained after the list result so that the header built from the user's rank uses
				// the info1 to info3 just chosen. It runs even when the list is empty.
				Utils.executeTask(new GetCheckInCountRunnable());
				break;

			default:
				break;
			}
		}
	};
}
