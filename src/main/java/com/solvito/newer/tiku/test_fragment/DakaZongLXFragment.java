/*
 * Shows the overall check-in ranking. Once the activity is created, two worker tasks start
 * together: one downloads the full ranking list and one fetches the current user's own rank. The
 * list reaches mHandler, which refills mLists, refreshes the adapter and, when a sliding panel was
 * supplied, registers the list with it. The user's figures are written to fields, and jHandler
 * then adds a header showing them. The two tasks can finish in either order, so the header may
 * appear before or after the rows.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.DakaRankInfo;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打卡 - 排行榜 
 *
 */
@SuppressLint("ValidFragment")
public class DakaZongLXFragment extends Fragment {

	public ListView mListView;
	private DakaRankAdapter mAdapter;
	private ArrayList<DakaRankInfo> mLists = new ArrayList<DakaRankInfo>();
	/**
	 * Panel passed to the one-argument constructor; it is null after the no-argument constructor,
	 * and the list is then never registered with a panel.
	 */
	private SlidingUpPanelLayout mLayout;
	private LayoutInflater inflater;
	private View mRlHead;

	/**请求数据成功*/
	private final int Success = 273;
	/**请求数据失败*/
	private final int Failed = 546;

	public DakaZongLXFragment() {
	}

	@SuppressLint("ValidFragment")
	public DakaZongLXFragment(SlidingUpPanelLayout mLayout) {
		this.mLayout = mLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_fragment_daka_zong_lx, null);
		this.inflater = inflater;
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new DakaRankAdapter();
		mListView.setAdapter(mAdapter);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Both requests run in parallel, with no order between them.
		Utils.executeTask(new DakaRankRunnable());
		Utils.executeTask(new GetCheckInCountRunnable());
	}

	/**
	 * Runs on the thread that created the fragment; Failed and other codes are ignored, so the
	 * list stays as it was.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mLists.clear();
				mLists.addAll((ArrayList<DakaRankInfo>) msg.obj);
				mAdapter.notifyDataSetChanged();
				// Registers the list as the panel's scrollable view after every successful load;
				// skipped when no panel was given.
				if (mLayout != null) {
					mLayout.setScrollableView(mListView);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Renders one row per entry in mLists, with an icon for ranks 1 to 3 and a number otherwise.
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
				convertView = getLayoutInflater().inflate(
						R.layout.item_daka_rank_zong, null);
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

			DakaRankInfo info = mLists.get(position);
			// RankNum 2 hides the text and shows daka_rank_icon_2, while RankNum 7 hides the icon
			// and shows "7". Each branch sets the visibility of both views, so a recycled row
			// never keeps the other state.
			if (info.RankNum == 1) {
				holder.rank_num.setVisibility(View.GONE);
				holder.rank_num_iv
						.setImageResource(R.drawable.daka_rank_icon_1);
				holder.rank_num_iv.setVisibility(View.VISIBLE);
			} else if (info.RankNum == 2) {
				holder.rank_num.setVisibility(View.GONE);
				holder.rank_num_iv
						.setImageResource(R.drawable.daka_rank_icon_2);
				holder.rank_num_iv.setVisibility(View.VISIBLE);
			} else if (info.RankNum == 3) {
				holder.rank_num.setVisibility(View.GONE);
				holder.rank_num_iv
						.setImageResource(R.drawable.daka_rank_icon_3);
				holder.rank_num_iv.setVisibility(View.VISIBLE);
			} else {
				holder.rank_num_iv.setVisibility(View.GONE);
				holder.rank_num.setText("" + info.RankNum);
				holder.rank_num.setVisibility(View.VISIBLE);
			}
			ExamApplication.imageLoader.displayImage(info.PicUrl, holder.head,
					Utils.optionshead1);
			holder.name.setText(info.UserName);
			// Unlike the circle ranking, this list shows consecutive days.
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

	/**
	 * Loads the whole ranking on a worker thread and replies to mHandler with Success and the
	 * list, or with Failed.
	 */
	class DakaRankRunnable implements Runnable {

		@Override
		public void run() {
			// getString needs the fragment attached; if it is not, nothing is sent.
			if (isAdded()) {
				String url = getString(R.string.url_GetRanks_daka);
				try {
					HttpDownload downloader = new HttpDownload(url);
					String content = downloader.getContent();
					JSONObject jsonObject = new JSONObject(content);
					// Only S equal to 1 counts as success; a missing Data array makes the loop
					// throw, and the catch sends Failed.
					int code = jsonObject.optInt("S");
					if (code == 1) {
						JSONArray jsonArray = jsonObject.optJSONArray("Data");
						ArrayList<DakaRankInfo> list = new ArrayList<DakaRankInfo>();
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
							list.add(info);
						}
						mHandler.sendMessage(mHandler.obtainMessage(Success, list));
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
	 * Runs on the main thread from jHandler. Each call inflates a new header with the user's rank,
	 * picture, name and consecutive days and adds it above the rows.
	 */
	private void addHeadView() {

		mRlHead = inflater.inflate(R.layout.daka_zong_headview, null);

		TextView rank_num = (TextView) mRlHead
				.findViewById(R.id.rank_num);
		ImageView rank_num_iv = (ImageView) mRlHead
				.findViewById(R.id.rank_num_iv);

		CircleImageView head = (CircleImageView) mRlHead.findViewById(R.id.head);
		TextView name = (TextView) mRlHead.findViewById(R.id.name);
		TextView day = (TextView) mRlHead.findViewById(R.id.day);

		// Uses the same rule as the adapter rows: icons for 1 to 3 and the number otherwise. A
		// RankNum absent from the response gives 0, which falls to the text branch.
		if (j_RankNum == 1) {
			rank_num.setVisibility(View.GONE);
			rank_num_iv.setImageResource(R.drawable.daka_rank_icon_1);
			rank_num_iv.setVisibility(View.VISIBLE);
		} else if (j_RankNum == 2) {
			rank_num.setVisibility(View.GONE);
			rank_num_iv.setImageResource(R.drawable.daka_rank_icon_2);
			rank_num_iv.setVisibility(View.VISIBLE);
		} else if (j_RankNum == 3) {
			rank_num.setVisibility(View.GONE);
			rank_num_iv.setImageResource(R.drawable.daka_rank_icon_3);
			rank_num_iv.setVisibility(View.VISIBLE);
		} else {
			rank_num_iv.setVisibility(View.GONE);			
			rank_num.setText("" + j_RankNum);
			rank_num.setVisibility(View.VISIBLE);		
		}

		ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, head,
                Utils.optionshead1);

		name.setText(ExamApplication.getAccountInfo().nickName);

		// The header shows consecutive days, matching the list rows; j_TotalDays is stored but not
		// shown.
		day.setText(j_ContinuesDays + "天");

		mListView.addHeaderView(mRlHead);
	}

	private int j_ContinuesDays = 0;//连续打卡
	private int j_TotalDays = 0;//累计打卡
	private int j_RankNum ;//排名

	/**
	 * Fetches the user's own overall rank. On MsgCode 1 with a Data object it stores the figures
	 * and sends 1 to jHandler; otherwise nothing is sent and no header appears.
	 */
	class GetCheckInCountRunnable implements Runnable {
		@Override
		public void run() {
			// On a detached fragment getString throws, and the catch below ends the task.
			try {
				String url = getString(R.string.url_Getrank1);
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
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
	 * Handles only what 1, on the creating thread, since addHeadView changes the list view.
	 */
	Handler jHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
}
