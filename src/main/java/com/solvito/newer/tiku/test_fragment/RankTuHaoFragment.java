/*
 * Loads one lucky-draw ranking on a background task and shows it in a list. The ranking's tag
 * comes from getRankTag and is formatted into url_rank_tag. The response's RankList becomes
 * ItemRank rows, and ShareImgUrl is kept for getShareUrl. The rows and the share image are swapped
 * in together on the UI thread, followed by the content view, the empty state or a retry state. A
 * subclass picks a different ranking only by overriding getRankTag.
 */
package com.solvito.newer.tiku.test_fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.LuckyRankActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ItemRank;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 土豪榜 of LuckyRankActivity: the users who won the most from the lucky draws, loaded from
 * url_rank_tag like the other rankings (RankTiBaFragment, RankXueBaFragment) under this list's
 * tag. A row opens that user's bonus record through LuckyRankActivity.start; getShareUrl gives
 * the list's share image.
 */
public class RankTuHaoFragment extends BaseFragment {
	/** url_rank_tag tags of the lucky lists (10/20 and 30/40 are the study rankings). */
	static final int TAG_TUHAO = 50;
	/**
	 * The 最新榜 tag, returned by RankZuiXinFragment.
	 */
	static final int TAG_ZUIXIN = 60;

	private View mContentView;
	private ListView mListView;
	private RankAdapter mAdapter;
	/**
	 * Only ever replaced as a whole, by the loader on the UI thread, and never edited in place.
	 * The adapter and the row click handler read it.
	 */
	private List<ItemRank> mList = new ArrayList<ItemRank>();
	private String mShareImage;

	/**
	 * Hook for the ranking tag; this list returns TAG_TUHAO.
	 */
	protected int getRankTag() {
		return TAG_TUHAO;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.new_rank_list, null);
		setContentView(mContentView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, after onCreateView has stored mContentView.
		mListView = (ListView) mContentView.findViewById(R.id.list_rank);
		mAdapter = new RankAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row opens that user's bonus record, not the current user's: bIsMyBonus is
				// false, with the row's userid and tag 0. Nothing happens when the host is not
				// LuckyRankActivity.
				Bundle bundle = new Bundle();
				bundle.putBoolean("bIsMyBonus", false);
				bundle.putInt("userid", mList.get(position).userid);
				bundle.putInt("tag", 0);
				if (getActivity() instanceof LuckyRankActivity) {
					((LuckyRankActivity) getActivity()).start(bundle);
				}
			}
		});
		// The loading state stays until the background task posts its result.
		showHideLoading(true);
		Utils.executeTask(new GetRankRunnable());
	}

	/** The share image of this list; null until it has loaded. */
	public String getShareUrl() {
		return mShareImage;
	}

	private final class RankAdapter extends BaseAdapter {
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
				// Views are reused; every field is rewritten below, so a recycled row never shows
				// the previous user.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_item_rank, null);
			}
			ItemRank itemRank = mList.get(position);
			Button mBtnRank = (Button) convertView.findViewById(R.id.btn_rank);
			mBtnRank.setText(itemRank.rank + "");
			// Ranks 1 to 3 get #ff7e00 and all later ranks get #a0a0a0. For example, rank 3 is
			// highlighted and rank 4 is not.
			mBtnRank.setTextColor(Color.parseColor(itemRank.rank <= 3 ? "#ff7e00" : "#a0a0a0"));
			((TextView) convertView.findViewById(R.id.tv_name)).setText(itemRank.username);
			((TextView) convertView.findViewById(R.id.tv_number)).setText(itemRank.number);
			// Avatars load through the shared image loader with the head-photo display options.
			ExamApplication.imageLoader.displayImage(itemRank.picurl,
					(ImageView) convertView.findViewById(R.id.cover_user_photo), Utils.optionshead);
			return convertView;
		}
	}

	class GetRankRunnable implements Runnable {
		@Override
		public void run() {
			// Runs on a worker thread. A fragment that is no longer attached stops here, before
			// getString, which needs an attached fragment.
			if (!isAdded()) {
				return;
			}
			// For example, the 土豪榜 formats 50 into url_rank_tag and the 最新榜 formats 60.
			String url = String.format(getString(R.string.url_rank_tag), getRankTag());
			try {
				JSONObject jsonObject = new JSONObject(new HttpDownload(url).getContent());
				// optString gives "" when the key is missing, so a response without a share image
				// still loads. A missing RankList or row field throws instead and ends in the
				// retry state.
				final String shareImage = jsonObject.optString("ShareImgUrl");
				JSONArray jsonArray = jsonObject.getJSONArray("RankList");
				// Rows are built in a local list, so the shown list is never touched off the UI
				// thread.
				final List<ItemRank> list = new ArrayList<ItemRank>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jobj = jsonArray.getJSONObject(i);
					ItemRank itemRank = new ItemRank();
					itemRank.number = jobj.getString("CountFormat");
					itemRank.rank = jobj.getInt("RankNum");
					itemRank.userid = jobj.getInt("UserId");
					itemRank.username = jobj.getString("NickName");
					itemRank.picurl = jobj.getString("PicUrl");
					list.add(itemRank);
				}
				// The share image, the list and the adapter notify all happen in one UI-thread
				// step, so the adapter never reads a half-built list.
				postToUi(new Runnable() {
					@Override
					public void run() {
						mShareImage = shareImage;
						mList = list;
						mAdapter.notifyDataSetChanged();
						// An empty RankList shows "暂无上榜用户" with no retry action.
						if (list.isEmpty()) {
							showHideEmpty(true, "暂无上榜用户", null);
						} else {
							showContentView(true);
						}
					}
				});
			} catch (Exception e) {
				// Any failure, network or JSON, ends in the "加载失败" state. Tapping it shows loading
				// again and starts a fresh task.
				e.printStackTrace();
				postToUi(new Runnable() {
					@Override
					public void run() {
						showHideEmpty(true, "加载失败", new OnFragmentClick() {
							@Override
							public void onClick() {
								showHideLoading(true);
								Utils.executeTask(new GetRankRunnable());
							}
						});
					}
				});
			}
		}

		private void postToUi(Runnable runnable) {
			// If the activity is already gone, the result is dropped.
			if (getActivity() != null) {
				getActivity().runOnUiThread(runnable);
			}
		}
	}
}
