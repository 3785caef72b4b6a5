/*
 * Shows a circle's check-in ranking. Once the activity is created, a worker task downloads the
 * circle's ranks and posts them to mHandler. mHandler moves the top three entries into info1 to
 * info3 and refreshes the list adapter. Only after that success does a second task fetch the
 * current user's own rank and days; it writes them to fields and then signals jHandler. jHandler
 * builds a header showing the user's row, the top three, and the circle name and member count.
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

/**
 * 打卡 - 圈子排行
 *
 */
@SuppressLint("ValidFragment")
public class DakaNLFragment extends Fragment {

	public ListView mListView;
	private DakaRankAdapter mAdapter;
	/**
	 * Replaced on the main thread with the rows DakaRankRunnable sends, and read by the adapter
	 * there.
	 */
	private ArrayList<DakaRankInfo> mLists = new ArrayList<DakaRankInfo>();
	/**
	 * Kept from onCreateView so that addHeadView, which runs later from a handler, can inflate the
	 * header.
	 */
	private LayoutInflater inflater;
	private View mRlHead;
	/**
	 * The top three ranking entries shown in the header; mHandler sets them, and each is null when
	 * the ranking has too few entries to fill it.
	 */
	private DakaRankInfo info1;
	private DakaRankInfo info2;
	private DakaRankInfo info3;

	/**请求数据成功*/
	private final int Success = 273;
	/**请求数据失败*/
	private final int Failed = 546;

	/**
	 * Circle id that is put into both ranking URLs.
	 */
	private int mCircleID;

	/**
	 * Shown with the member count in the header's tv2 text.
	 */
	private String mCircleName;
	private int mCircleUserCount;

	@SuppressLint("ValidFragment")
	public DakaNLFragment(int circleId, String CircleName, int CircleUserCount) {
		// These values are kept in the arguments too, so a fragment recreated by the system
		// through the no-argument constructor reads them back in onCreateView.
		mCircleID = circleId;
		this.mCircleName = CircleName;
		mCircleUserCount = CircleUserCount;
		Bundle args = new Bundle();
		args.putInt("CircleID", circleId);
		args.putString("CircleName", CircleName);
		args.putInt("CircleUserCount", CircleUserCount);
		setArguments(args);
	}

	/**
	 * Leaves the circle fields at their defaults until onCreateView reads the arguments.
	 */
	public DakaNLFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no arguments the fields keep what the constructor set, which for the no-argument
		// constructor is 0 and null.
		if (getArguments() != null) {
			mCircleID = getArguments().getInt("CircleID");
			mCircleName = getArguments().getString("CircleName");
			mCircleUserCount = getArguments().getInt("CircleUserCount");
		}
		View view = inflater.inflate(R.layout.new_fragment_daka_lx, null);
		this.inflater = inflater;
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new DakaRankAdapter();
		// The adapter starts empty; rows appear once mHandler fills mLists.
		mListView.setAdapter(mAdapter);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Started here, with the fragment attached to its activity; the user's own rank is
		// requested later, from mHandler.
		Utils.executeTask(new DakaRankRunnable());
	}

	/**
	 * Built with the default constructor, so its messages run on the creating thread's looper,
	 * where the adapter and views may be touched. Failed and any other code fall to default and
	 * change nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Success:
					// The list is refilled in place because the adapter reads mLists directly.
					mLists.clear();
					mLists.addAll((ArrayList<DakaRankInfo>) msg.obj);
					// With more than three rows the first three leave the list and appear only in
					// the header: five rows become info1 to info3 plus a two-row list. With one to
					// three rows they are copied into the info fields and also stay in the list.
					if (mLists.size() > 3) {
						info1 = mLists.remove(0);
						info2 = mLists.remove(0);
						info3 = mLists.remove(0);
						mAdapter.notifyDataSetChanged();
					} else if (mLists.size() == 3) {
						info1 = mLists.get(0);
						info2 = mLists.get(1);
						info3 = mLists.get(2);
						mAdapter.notifyDataSetChanged();
					} else if (mLists.size() == 2) {
						info1 = mLists.get(0);
						info2 = mLists.get(1);
						info3 = null;
						mAdapter.notifyDataSetChanged();
					} else if (mLists.size() == 1) {
						info1 = mLists.get(0);
						info2 = null;
						info3 = null;
						mAdapter.notifyDataSetChanged();
					} else {
						info1 = null;
						info2 = null;
						info3 = null;
						mAdapter.notifyDataSetChanged();
					}

					// Chained here so the header request starts only after the ranking has loaded;
					// a Failed message never reaches this line, so no header is added then.
					Utils.executeTask(new GetCheckInCountRunnable());

					break;
				default:
					break;
			}
		}
	};

	/**
	 * Draws the rows held in mLists; the header added later sits above position 0.
	 */
	class DakaRankAdapter extends BaseAdapter {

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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Uses the fragment's getLayoutInflater rather than the saved inflater field.
				convertView = getLayoutInflater().inflate(
						R.layout.item_daka_rank_circle, null);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.layout);
				holder.rank_num = (TextView) convertView
						.findViewById(R.id.rank_num);
				holder.rank_num_iv = (ImageView) convertView
						.findViewById(R.id.rank_num_iv);
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.day = (TextView) convertView.findViewById(R.id.day);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Row 0 gets a drawable background and every other row is set to white, so a recycled
			// view that was row 0 does not keep the drawable.
			if (position == 0) {
				holder.layout
						.setBackgroundResource(R.drawable.daka_circle_rank_list_item_bg);
			} else {
				holder.layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}

			DakaRankInfo info = mLists.get(position);

				// The number comes from the server's RankNum, not from the position, so rows keep
				// their server rank after the top three are removed; rank_num_iv is not set here.
				holder.rank_num.setText("" + info.RankNum);

			ExamApplication.imageLoader.displayImage(info.PicUrl, holder.head,
					Utils.optionshead1);

			holder.name.setText(info.UserName);
			// This list shows total days.
			holder.day.setText(info.TotalDays + "天");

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

	/**
	 * Downloads the circle ranking on a worker thread and replies to mHandler with Success and the
	 * parsed list, or with Failed.
	 */
	class DakaRankRunnable implements Runnable {

		@Override
		public void run() {
			// getString needs an attached fragment; when the fragment is detached, the task ends
			// without sending anything.
			if (isAdded()) {
				String url = getString(R.string.url_GetInCircleRanks, ""
						+ mCircleID,"2");
				try {
					HttpDownload downloader = new HttpDownload(url);
					String content = downloader.getContent();
					JSONObject jsonObject = new JSONObject(content);
					int code = jsonObject.optInt("S");
					// Any S value other than 1 counts as failure.
					if (code == 1) {
						ArrayList<DakaRankInfo> list = new ArrayList<DakaRankInfo>();
						// If Data is missing, jsonArray is null and the loop throws, so the catch
						// sends Failed.
						JSONArray jsonArray = jsonObject.optJSONArray("Data");
						for (int i = 0; i < jsonArray.length(); i++) {
							DakaRankInfo info = new DakaRankInfo();
							JSONObject jsb = jsonArray.getJSONObject(i);
							// Absent keys get the opt methods' defaults instead of throwing, so a
							// sparse entry still yields a row.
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
							list.add(info);
						}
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

	/**
	 * Runs on the main thread from jHandler and builds the header from the user's rank fields and
	 * info1 to info3. Each call inflates a new header and adds it to the list.
	 */
	private void addHeadView() {

		mRlHead = inflater.inflate(R.layout.daka_circle_headview, null);

		TextView rank_num = (TextView) mRlHead
				.findViewById(R.id.rank_num);
		ImageView view = (ImageView) mRlHead
				.findViewById(R.id.rank_num_iv);

		CircleImageView head = (CircleImageView) mRlHead
				.findViewById(R.id.head);
		TextView name = (TextView) mRlHead.findViewById(R.id.name);
		TextView day = (TextView) mRlHead.findViewById(R.id.day);

			// The user's rank is shown only as text; this header has no icon branch.
			rank_num.setText(j_RankNum+ "" );

		// The user's picture and name come from the account info, not from the rank response.
		ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head,
				Utils.optionshead1);

		name.setText(ExamApplication.getAccountInfo().nickName);

		day.setText(j_TotalDays + "天");

		TextView tv2 = (TextView) mRlHead.findViewById(R.id.tv2);
		// Uses the circle name and count that were passed to the constructor or read from the
		// arguments.
		tv2.setText(mCircleName + "，参与人数" + mCircleUserCount);



		LinearLayout guize = (LinearLayout) mRlHead.findViewById(R.id.guize);
		// Opens the ranking rules dialog on the fragment's current activity.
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

		// Slots are filled out of order: info1 goes into the views numbered 2, info2 into those
		// numbered 1, and info3 into 3. An empty slot hides its name and day, but its picture view
		// is left as inflated.
		if(info1 != null){
			ExamApplication.imageLoader.displayImage(info1.PicUrl, head_icon2,
					Utils.optionshead1);
			name2.setText(info1.UserName);
			day2.setText(info1.TotalDays + "天");
			name2.setVisibility(View.VISIBLE);
			day2.setVisibility(View.VISIBLE);
		} else {
			name2.setVisibility(View.GONE);
			day2.setVisibility(View.GONE);
		}
		if(info2 != null){
			ExamApplication.imageLoader.displayImage(info2.PicUrl, head_icon1,
					Utils.optionshead1);
			name1.setText(info2.UserName);
			day1.setText(info2.TotalDays + "天");
			name1.setVisibility(View.VISIBLE);
			day1.setVisibility(View.VISIBLE);
		} else {
			name1.setVisibility(View.GONE);
			day1.setVisibility(View.GONE);
		}
		if(info3 != null){
			ExamApplication.imageLoader.displayImage(info3.PicUrl, head_icon3,
					Utils.optionshead1);
			name3.setText(info3.UserName);
			day3.setText(info3.TotalDays + "天");
			name3.setVisibility(View.VISIBLE);
			day3.setVisibility(View.VISIBLE);
		} else {
			name3.setVisibility(View.GONE);
			day3.setVisibility(View.GONE);
		}
		mListView.addHeaderView(mRlHead);
	}

	/**
	 * Written by GetCheckInCountRunnable on a worker thread and read by addHeadView after jHandler
	 * receives message 1; j_ContinuesDays is fetched but not shown in this fragment.
	 */
	private int j_ContinuesDays = 0;//连续打卡
	private int j_TotalDays = 0;//累计打卡
	private int j_RankNum ;//排名

	/**
	 * Fetches the current user's rank in the circle and sends 1 to jHandler on success.
	 */
	class GetCheckInCountRunnable implements Runnable {
		@Override
		public void run() {
			// This runs on a worker thread with no isAdded check, unlike DakaRankRunnable; on a
			// detached fragment getString throws and the catch below ends the task.
			try {
				String url = getString(R.string.url_GetInCircleRank, "" + mCircleID,"2");
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				// This response uses MsgCode rather than S; a failure or a missing Data object
				// sends nothing, so no header is added.
				int code = jsonObject.optInt("MsgCode");
				if (code == 1) {
					JSONObject dataObject = jsonObject.optJSONObject("Data");
					if (null != dataObject) {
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
	 * Also tied to the creating thread's looper; only what 1 does anything.
	 */
	Handler jHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1://请求数据成功
					addHeadView();//添加自己信息
					break;
			}
		}

	};



}
