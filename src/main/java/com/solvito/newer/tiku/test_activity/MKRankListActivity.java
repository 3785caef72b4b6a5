/*
 * Shows the rank list of one mock exam. show() puts the exam id and the begin and end timestamps
 * into the intent. onCreate prints the exam period from those timestamps and loads the ranking
 * through NetWorkUtils.getMKRank. On success the callback sets the title, the user's own line and
 * the top list drawn by RankAdapter. On failure it only closes the loading dialog and updates the
 * empty label. score() gives the user's line and each row the same score format.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.bean.RankListResponse;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rank list of one mock exam ("examFightId", NetWorkUtils.getMKRank): the exam's time, the user's
 * own place and the top entries with score and time used.
 */
public class MKRankListActivity extends BaseActivity {
	private final List<RankListResponse.UserRankInfo> mList = new ArrayList<RankListResponse.UserRankInfo>();
	private RankAdapter mAdapter;
	private TextView mMyRank;
	private TextView mEmpty;
	private MyDialog mMyDialog;

	/**
	 * BeginDate and EndDate are put as longs and read back with getLongExtra. A value stored under
	 * another type would read as the default 0.
	 */
	public static void show(Activity activity, int examFightId, int paperId, long beginDate, long endDate) {
		Intent intent = new Intent(activity, MKRankListActivity.class);
		intent.putExtra("examFightId", examFightId);
		intent.putExtra("BeginDate", beginDate);
		intent.putExtra("EndDate", endDate);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_mk_rank_list);
		setTitle("模考排行榜");
		((TextView) findViewById(R.id.mk_rank_time)).setText("考试时间："
				+ Utils.timeStamp2Date(getIntent().getLongExtra("BeginDate", 0), "yyyy-MM-dd HH:mm") + " - "
				+ Utils.timeStamp2Date(getIntent().getLongExtra("EndDate", 0), "HH:mm"));
		mMyRank = (TextView) findViewById(R.id.mk_rank_mine);
		mEmpty = (TextView) findViewById(R.id.mk_rank_empty);
		mAdapter = new RankAdapter();
		((ListView) findViewById(R.id.mk_rank_list)).setAdapter(mAdapter);
		mMyDialog = new MyDialog(this, R.style.dialog);
		mMyDialog.setTextTip("加载中");
		mMyDialog.show();
		NetWorkUtils.getInstance().context(this).getMKRank(getIntent().getIntExtra("examFightId", -1),
				new NetWorkUtils.Callback<RankListResponse>() {
					@Override
					public void success(RankListResponse response) {
						mMyDialog.dismiss();
						// The server's rank name replaces the fixed title only when it is
						// non-empty.
						if (response.getRankName() != null && response.getRankName().length() > 0) {
							setTitle(response.getRankName());
						}
						RankListResponse.UserRankInfo mine = response.getUser();
						// A missing user entry or a rank of 0 or less counts as not ranked.
						// Otherwise the line shows the place, the score() text and a make-up mark
						// when isMakeUp is true; for example, rank 3 with 80 of 100 gives "第3名
						// 80/100分".
						mMyRank.setText(mine == null || mine.getRank() <= 0 ? "我的排名：未上榜"
								: "我的排名：第" + mine.getRank() + "名  " + score(mine) + (mine.isMakeUp() ? "（补考）" : ""));
						// Clearing before adding keeps a repeated callback from duplicating rows.
						// A null top list leaves the list empty.
						mList.clear();
						if (response.getTop() != null) {
							mList.addAll(response.getTop());
						}
						mAdapter.notifyDataSetChanged();
						mEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void failed(String msg) {
						// Views are touched only inside runOnUiThread, so this path works whatever
						// thread NetWorkUtils calls it on.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMyDialog.dismiss();
								// Rows from an earlier load stay visible. The empty label shows
								// only if the list holds nothing.
								mEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
							}
						});
					}
				});
	}

	/**
	 * Builds "score/total分" from the two getters; for example, 72 and 100 give "72/100分".
	 */
	private static String score(RankListResponse.UserRankInfo info) {
		return info.getScore() + "/" + info.getTotalSocre() + "分";
	}

	class RankAdapter extends BaseAdapter {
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
			// A row is inflated only when the ListView has none to reuse, and every field is reset
			// on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(MKRankListActivity.this).inflate(R.layout.item_mk_rank_list, parent, false);
			}
			RankListResponse.UserRankInfo info = mList.get(position);
			((TextView) convertView.findViewById(R.id.mk_rank_num)).setText("" + info.getRank());
			((TextView) convertView.findViewById(R.id.mk_rank_name)).setText(info.getNickName());
			((TextView) convertView.findViewById(R.id.mk_rank_score)).setText(score(info));
			((TextView) convertView.findViewById(R.id.mk_rank_duration)).setText(info.getDuration());
			return convertView;
		}
	}
}
