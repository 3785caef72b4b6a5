/*
 * Lists video download tasks as a list of rows and lets the user play, pause, resume or delete
 * them, with an edit mode for selecting several rows. It does not run downloads itself. It asks
 * for the task list by broadcast and rebuilds its rows when the reply broadcast carries a list of
 * VodDownEntity. It then sends begin, stop and delete broadcasts and writes the new status to the
 * local database through DatabaseUtil. Each row's displayed state comes from the status string in
 * that row's database record, where an empty string is shown as waiting. The host activity is cast
 * to LiveDownload2Activity: this fragment calls it back to refresh its controls, and it drives the
 * public selection and bulk methods.
 */
package com.solvito.tiku.chapter.download;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.download.VodDownLoadStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A subjectId of -1 shows unfinished tasks. Any other value shows finished tasks whose database
 * parentId equals that id as text.
 */
public class LiveDownloading1 extends Fragment {

	private View mainView;

	private MyPullToRefreshListView mPullToRefreshListView;
	private LiveAdapter liveAdapter = null;

	/**
	 * Rows currently shown. It stays null until the first list broadcast arrives, then is cleared
	 * and refilled in place on each refresh. The bulk and selection methods that loop over it
	 * without a null check rely on that broadcast having come.
	 */
	private List<VodDownEntity> list;
	private int subjectId;

	private LayoutInflater inflater;

	private LinearLayout mLinEmpty;
	private LiveReceiver receiver;
	private IntentFilter filter;

	private String parentName = "";

	private DatabaseUtil baseUtil;
	private String siteid;

	/**
	 * Edit mode, set through notifySetChangeShiPing. It shows the check boxes, hides the state
	 * button and label, and makes a row tap toggle that row's selection.
	 */
	private boolean bBianji;

	public LiveDownloading1() {

	}

	/**
	 * Also stores subjectId in the arguments. onCreateView reads it back from there, so the value
	 * survives when the fragment is recreated through the empty constructor.
	 */
	public LiveDownloading1(int subjectId) {
		this.subjectId = subjectId;
		Bundle args = new Bundle();
		args.putInt("subjectId", subjectId);
		setArguments(args);
	}

	@Override

	public View onCreateView(LayoutInflater inflater, ViewGroup container,

			Bundle savedInstanceState) {
		if (getArguments() != null) {
			subjectId = getArguments().getInt("subjectId");
		}
		mainView = inflater.inflate(R.layout.new_activity_live_download1, null);
		this.inflater = inflater;
		return mainView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first, because initData attaches the adapter to the list view that
		// initView finds.
		initView();
		initData();
	}

	private void initView() {
		mPullToRefreshListView = (MyPullToRefreshListView) mainView
				.findViewById(R.id.list);
		// Pull-to-refresh is turned off, so the rows change only when a list broadcast arrives.
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mLinEmpty = (LinearLayout) mainView.findViewById(R.id.lin_empty);
	}

	private void initData() {
		receiver = new LiveReceiver();
		filter = new IntentFilter();
		filter.addAction("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist");
		// Registered before the request below goes out, so the receiver is in place for the list
		// that comes back on this action. onDestroy unregisters it.
		getActivity().registerReceiver(receiver, filter);

		baseUtil = new DatabaseUtil(getActivity());

		liveAdapter = new LiveAdapter();
		mPullToRefreshListView.setAdapter(liveAdapter);

		// Requests the current task list. The answer arrives through LiveReceiver, which passes it
		// to notifyData.
		Intent intent1 = new Intent(
				"com.solvito.zhukuai.tiku.live.vod.notifylist.service");
		getActivity().sendBroadcast(intent1);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	protected class LiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist".equals(action)) {
				// Broadcasts without the vodentity extra are ignored. The extra is read as a
				// serialized List of VodDownEntity.
				if (intent.hasExtra("vodentity")) {
					List<VodDownEntity> serializableExtra = (List<VodDownEntity>) intent
							.getSerializableExtra("vodentity");
					notifyData(serializableExtra);

				}
			}
		}
	}

	/**
	 * Rebuilds list from a fresh snapshot and keeps each row's selection. bChecked is copied onto
	 * the matching new entity found with contains and indexOf, so matching depends on
	 * VodDownEntity's equals. The incoming list itself is modified. Example: if old entry A was
	 * checked and the snapshot holds an equal A, the new A comes out checked, while unmatched
	 * entities keep the bChecked they arrived with.
	 */
	private void notifyData(List<VodDownEntity> list1) {

		List<VodDownEntity> listCache = list1;

		if (list == null) {
			list = new ArrayList<VodDownEntity>();
		}

		// 只更新状态选中标记
		for (int m = 0; m < list.size(); m++) {
			if (listCache.contains(list.get(m))) {
				listCache.get(listCache.indexOf(list.get(m))).bChecked = list
						.get(m).bChecked;
			}
		}

		// The list is cleared only after the loop above has read the old entries' checks.
		list.clear();// 清空;

		for (int i = 0; i < listCache.size(); i++) {
			VodDownEntity vodDownEntity = listCache.get(i);

			LiveVod queryByVodId = baseUtil.queryByVodId(vodDownEntity
					.getDownloadId);
			// An entity with no database row is skipped, as LiveFloderFragment does; the rest of
			// the list is still rebuilt and shown.
			if (queryByVodId == null)
				continue;
			// Example: with subjectId -1, a task at 40 percent is kept and a finished one is
			// dropped. With subjectId 7, only finished tasks whose database row has parentId "7"
			// are kept.
			if (-1 == subjectId
					&& vodDownEntity.getnStatus != VodDownLoadStatus.FINISH
							.getStatus()) {
				list.add(vodDownEntity);
			} else if (-1 != subjectId
					&& vodDownEntity.getnStatus == VodDownLoadStatus.FINISH
							.getStatus()
					&& queryByVodId.parentId.equals(subjectId + "")) {
				list.add(vodDownEntity);
			}

		}
		liveAdapter.notifyDataSetChanged();

		if (list.size() == 0) {
			mLinEmpty.setVisibility(View.VISIBLE);
		} else {
			mLinEmpty.setVisibility(View.GONE);
		}

		((LiveDownload2Activity) getActivity()).refreshPauseStartViewState();
		((LiveDownload2Activity) getActivity()).refreshSelectDelViewState();
	}

	public class LiveAdapter extends BaseAdapter {

		public LiveAdapter() {

		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.live_downing_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mTvName = (TextView) convertView
						.findViewById(R.id.live_name);
				viewHolder.mTvSize = (TextView) convertView
						.findViewById(R.id.live_size);
				viewHolder.mTvState = (ColorTextView) convertView
						.findViewById(R.id.live_btn_state);
				viewHolder.mProgress = (ProgressBar) convertView
						.findViewById(R.id.live_progress);
				viewHolder.mLinear = (LinearLayout) convertView
						.findViewById(R.id.fram_control);
				viewHolder.imCheckSelect = (ColorImageView) convertView
						.findViewById(R.id.im_check_select);
				viewHolder.mTvStateName = (ColorTextView) convertView
						.findViewById(R.id.live_state);
				viewHolder.state = (ColorTextView) convertView
						.findViewById(R.id.state);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			VodDownEntity liveVodBean = list.get(position);

			viewHolder.mTvName.setText(liveVodBean.getVodSubject);
			// The size column shows downloaded size over total size. The total is the size string
			// from the database, and the downloaded part is that total times the percent, divided
			// by 100. Example: 2097152 bytes at 50 percent gives 1048576, so the text reads
			// "1024K/2M".
			viewHolder
					.mTvSize.setText(getSize(Long
							.parseLong(baseUtil.queryByVodId(
									liveVodBean.getDownloadId).size)
							* liveVodBean.getnPercent / 100)
							+ "/"
							+ getSize(Long.parseLong(baseUtil
									.queryByVodId(liveVodBean.getDownloadId).size)));
			viewHolder.mProgress.setVisibility(View.VISIBLE);
			viewHolder.mProgress.setProgress(liveVodBean.getnPercent);
			if (liveVodBean.bChecked) {
				viewHolder.imCheckSelect
						.setImageRes(R.attr.new_secure_pay_select_pre);
			} else {
				viewHolder.imCheckSelect
						.setImageRes(R.attr.new_secure_pay_select_nor);
			}

			// A tap on the check icon flips the flag and redraws the rows. It then tells the
			// activity, so the activity can update its delete controls.
			viewHolder.imCheckSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					liveVodBean.bChecked = !liveVodBean.bChecked;
					LiveAdapter.this.notifyDataSetChanged();

					((LiveDownload2Activity) getActivity())
							.refreshSelectDelViewState();

				}
			});

			final ViewHolder holder = viewHolder;
			final String liveVodId = liveVodBean.getDownloadId;
			// Status and path are read from the database on each bind and captured by the click
			// listener below. A tap therefore acts on the status as it was when the row was last
			// drawn.
			final String statusText = baseUtil.queryByVodId(liveVodId).status;
			final String localPath = baseUtil.queryByVodId(liveVodId).localPath;

			holder.state.setVisibility(View.GONE);
			if ("".equals(statusText)) {
				holder.mTvState.setText("");
				holder.mTvState.setDrawRight(R.attr.chapter_wait);
				holder.mTvStateName.setColorResource(R.attr.new_wenzi_qian);
				holder.mTvStateName.setVisibility(View.VISIBLE);
				holder.mTvStateName.setText("等待中");
			} else {
				// Any status that is not empty must be numeric, because Integer.parseInt throws
				// otherwise.
				int status = Integer.parseInt(statusText);
				if (status == VodDownLoadStatus.FINISH.getStatus()) {
					holder.mTvStateName.setText("已下载");
					holder.mTvStateName.setVisibility(View.INVISIBLE);
					holder.mProgress.setVisibility(View.GONE);
					holder.mTvState.setDrawRight(R.attr.new_chapter_play_icon);
					holder.mTvStateName.setColorResource(R.attr.new_wenzi_qian);
					holder.mTvStateName.setVisibility(View.GONE);
				} else if (status == VodDownLoadStatus.FAILED.getStatus()
						|| status == VodDownLoadStatus.STOP.getStatus()
						|| status == VodDownLoadStatus.DENY.getStatus()) {
					holder.mTvStateName.setVisibility(View.VISIBLE);
					holder.mTvStateName.setText("已暂停");
					holder.mTvState.setDrawRight(R.attr.chapter_pause);
					holder.mTvStateName.setColorResource(R.attr.new_wenzi_qian);
				} else if (status == VodDownLoadStatus.BEGIN.getStatus()
						|| status == VodDownLoadStatus.START.getStatus()) {
					holder.mTvStateName.setText("下载中");
					holder.mTvStateName.setVisibility(View.VISIBLE);
					holder.mTvState.setDrawRight(R.attr.chapter_download);
					holder.mTvStateName.setColorResource(R.attr.new_wenzi_cheng);
					holder.state.setVisibility(View.VISIBLE);

					// getNetSpeed returns "-1" when less than two seconds have passed since its
					// last measurement, and that case is shown as "0k/s".
					String speed = getNetSpeed();
					if (!speed.equals("-1")) {
						holder.state.setText(speed);
					} else {
						holder.state.setText("0k/s");
					}
				} else if (status == VodDownLoadStatus.WAIT.getStatus()){
					holder.mTvStateName.setText("等待中");
					holder.mTvStateName.setVisibility(View.VISIBLE);
					holder.mTvState.setDrawRight(R.attr.chapter_wait);
					holder.mTvStateName.setColorResource(R.attr.new_wenzi_qian);
				} else if (status == 100/* 获取流量前自定义 */) {
					holder.mTvStateName.setText("加载中");
					holder.mTvStateName.setVisibility(View.VISIBLE);
					holder.mTvState.setDrawRight(R.attr.chapter_pause);
					holder.mTvStateName.setColorResource(R.attr.new_wenzi_qian);
				}
			}

			// Edit mode overrides the visibilities set above. Outside edit mode, the state label
			// is hidden only for finished tasks.
			if (bBianji) {
				viewHolder.imCheckSelect.setVisibility(View.VISIBLE);
				holder.mTvState.setVisibility(View.INVISIBLE);
				holder.mTvStateName.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.imCheckSelect.setVisibility(View.GONE);
				holder.mTvState.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(statusText)) {
					int status = Integer.parseInt(statusText);
					if (status == VodDownLoadStatus.FINISH.getStatus())
						holder.mTvStateName.setVisibility(View.INVISIBLE);
					else
						holder.mTvStateName.setVisibility(View.VISIBLE);
				} else {
					holder.mTvStateName.setVisibility(View.VISIBLE);
				}

			}
			// The state button acts on the captured status: a finished task is played, a paused
			// one is queued to begin, a downloading one is stopped and a waiting one is paused.
			// Tapping a row with an empty status does nothing.
			holder.mTvState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					if (!"".equals(statusText)) {
						int status = Integer.parseInt(statusText);
						Intent intent = null;
						if (status == VodDownLoadStatus.FINISH.getStatus()) {
							String[] PERMISSIONS = {
									Manifest.permission.READ_EXTERNAL_STORAGE};
							PermissionsChecker mPermissionsChecker = new PermissionsChecker(getActivity());
							// When read-storage permission is missing, the permission screen is
							// opened and nothing is played on this tap.
							if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
								PermissionsActivity.startActivityForResult(getActivity(),
										0, PERMISSIONS);
							} else{
								String loacalPath = localPath;
								File file = new File(loacalPath);
								// If the file is missing, the database row is reset to an empty
								// status and path, and a delete broadcast with this id is sent, so
								// the task is treated as never downloaded.
								if (!file.exists() ) {
									ArrayList<String> list = new ArrayList<String>();
									MyToast.show(getActivity().getApplicationContext(), "本地视频不存在", Toast.LENGTH_SHORT);
									LiveVod queryByVodId = baseUtil.queryByVodId(liveVodId);
									if (queryByVodId != null) {
										queryByVodId.status = "";
										queryByVodId.localPath = "";
										baseUtil.UpdateVodId(queryByVodId, liveVodId);
									}
									list.add(liveVodId);
									Intent delete = new Intent("com.solvito.zhukuai.tiku.live.vod.delete");
									delete.putStringArrayListExtra("vodlist", list);
									getActivity().sendBroadcast(delete);
									// This only redraws the rows. The list itself changes when the
									// next list broadcast arrives.
									notifyDataSetChanged();
								} else {
									Intent playIntent = new Intent(getActivity(), PlayerSingleVodActivity.class);
									playIntent.putExtra("play_path", loacalPath);
									startActivity(playIntent);
								}
							}

						} else if (status == VodDownLoadStatus.FAILED.getStatus()
								|| status == VodDownLoadStatus.STOP.getStatus()
								|| status == VodDownLoadStatus.DENY.getStatus()) {// 暂停状态
							// 修改为等待
							// 点击后 开始下载
							holder.mTvStateName.setText("等待中");
							holder.mTvStateName.setColorResource(R.attr.new_wenzi_zhong);
							holder.mTvState.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.chapter_wait1), null);

							// WAIT is written to the database before the begin broadcast is sent,
							// so any redraw already shows the task as waiting.
							LiveVod queryByVodId = baseUtil.queryByVodId(liveVodId);
							queryByVodId.status = "" + VodDownLoadStatus.WAIT.getStatus();
							baseUtil.UpdateVodId(queryByVodId, liveVodId);
							intent = new Intent(
									"com.solvito.zhukuai.tiku.live.vod.begin");
							intent.putExtra("vodId", liveVodId);
							getActivity().sendBroadcast(intent);
						} else if (status == VodDownLoadStatus.BEGIN.getStatus()
								|| status == VodDownLoadStatus.START.getStatus()
								|| status == 100/* 自定义的获取流量状态 */) {
							// 点击后 停止下载
							intent = new Intent(
									"com.solvito.zhukuai.tiku.live.vod.stop");
							intent.putExtra("vodId", liveVodBean.getDownloadId);
							getActivity().sendBroadcast(intent);
						}else if (status == VodDownLoadStatus.WAIT.getStatus()) {
							holder.mTvStateName.setText("已暂停");
							holder.mTvStateName.setColorResource(R.attr.new_wenzi_zhong);
							holder.mTvState.setCompoundDrawablesWithIntrinsicBounds(
									null,
									null,
									getResources().getDrawable(
											R.drawable.chapter_pause), null);

							// A waiting task is marked STOP in the database and a stop broadcast
							// is sent, so it shows as paused.
							LiveVod queryByVodId = baseUtil.queryByVodId(liveVodId);
							queryByVodId.status = "" + VodDownLoadStatus.STOP.getStatus();
							baseUtil.UpdateVodId(queryByVodId, liveVodId);
							intent = new Intent(
									"com.solvito.zhukuai.tiku.live.vod.stop");
							intent.putExtra("vodId", liveVodBean.getDownloadId);
							getActivity().sendBroadcast(intent);
						}
					}

				}
			});

			// A tap on the row toggles selection only in edit mode. Otherwise the tap does
			// nothing, and playback goes through the state button.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (bBianji) {
						liveVodBean.bChecked = !liveVodBean.bChecked;
						LiveAdapter.this.notifyDataSetChanged();

						((LiveDownload2Activity) getActivity())
								.refreshSelectDelViewState();
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches one row's views in the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView mTvName;
		TextView mTvSize;
		ProgressBar mProgress;
		ColorTextView mTvState;
		public LinearLayout mLinear;
		ColorImageView imCheckSelect;

		ColorTextView mTvStateName;

		ColorTextView state;

	}

	/**
	 * Divides by 1024 to get whole kilobytes, and above 1024 KB shows megabytes with up to two
	 * decimals. Example: 1536000 bytes gives k = 1500, which is above 1024, so 1500 / 1024 formats
	 * as "1.46M". 1048576 bytes gives exactly 1024 K, which is not above the limit, so it shows
	 * "1024K".
	 */
	public String getSize(long size) {

		long k = (size / 1024);

		long m = 1024;
		if (k > m) {

			double g = ((double) k / m);

			DecimalFormat decimalFormat = new DecimalFormat("##.##");

			return decimalFormat.format(g) + "M";

		} else {

			return k + "K";

		}

	}

	/**
	 * Redraws every row so the check boxes and state views switch at once.
	 */
	public void notifySetChangeShiPing(boolean bBianji) {
		this.bBianji = bBianji;

		liveAdapter.notifyDataSetChanged();
	}

	/**
	 * Collects the ids of checked rows and clears each one's stored status and path. It then sends
	 * them all in one delete broadcast, which goes out even when nothing is checked. The rows
	 * themselves change when the next list broadcast arrives.
	 */
	public void delSelectItem() {
		ArrayList<String> selectList = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			boolean isSelectState = list.get(i).bChecked;
			if(isSelectState){
				selectList.add(list.get(i).getDownloadId);
				LiveVod queryByVodId = baseUtil.queryByVodId(list.get(i).getDownloadId);
				if(queryByVodId != null){
				queryByVodId.status = "";
				queryByVodId.localPath = "";
				baseUtil.UpdateVodId(queryByVodId, list.get(i).getDownloadId);
				}
			}
			
		}
		Intent intent = new Intent("com.solvito.zhukuai.tiku.live.vod.delete");
		intent.putStringArrayListExtra("vodlist", selectList);
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Returns true for a list that exists but is empty, and false only when list is null or some
	 * row is unchecked.
	 */
	public boolean isSlelctAll() {
		boolean bAll = true;
		if (list == null) {
			bAll = false;
		} else {
			for (int i = 0; i < list.size(); i++) {
				VodDownEntity vodDownEntity = list.get(i);
				if (!vodDownEntity.bChecked) {
					bAll = false;
				}
			}
		}

		return bAll;
	}

	public void cancelAllItem() {
		for (int i = 0; i < list.size(); i++) {
			VodDownEntity vodDownEntity = list.get(i);
			vodDownEntity.bChecked = false;
		}

		liveAdapter.notifyDataSetChanged();
	}

	public void selectAllItem() {

		for (int i = 0; i < list.size(); i++) {
			VodDownEntity vodDownEntity = list.get(i);
			vodDownEntity.bChecked = true;
		}

		liveAdapter.notifyDataSetChanged();
	}

	/**
	 * Counts the checked rows; a null list counts as zero.
	 */
	public int getDelNumber() {
		int nNumber = 0;
		if (list == null) {
			nNumber = 0;
		} else {
			for (int i = 0; i < list.size(); i++) {
				VodDownEntity vodDownEntity = list.get(i);

				if (vodDownEntity.bChecked) {
					nNumber++;
				}
			}
		}

		return nNumber;
	}

	public boolean isEmptyData() {

		return list == null || list.size() == 0;
	}

	// Returns 0 for neither, 1 for right only, 2 for left only, 3 for both;
	// left: a task is waiting or downloading, right: a task is paused,
	// or waiting while none is downloading
	public int getViewState() {

		// Example: one paused task and one waiting task give pause and wait true and download
		// false, so both sides are set and the result is 3. A single downloading task sets only
		// the left side and gives 2.
		boolean hasTaskPause = false, hasTaskDownload = false,
				hasTaskWait = false, dlLeft = false, dlRight = false;
		// A row with an empty status counts as waiting, as getView shows it (等待中).
		if (list == null || list.isEmpty()) {
			hasTaskPause = hasTaskDownload = hasTaskWait = false;
		} else {
			for (int i = 0; i < list.size(); i++) {
				VodDownEntity vodDownEntity = list.get(i);

				final String statusText = baseUtil.queryByVodId(
						vodDownEntity.getDownloadId).status;
				if (!TextUtils.isEmpty(statusText)) {
					int status = Integer.parseInt(statusText);

					if (status == VodDownLoadStatus.FAILED.getStatus()
							|| status == VodDownLoadStatus.STOP.getStatus()
							|| status == VodDownLoadStatus.DENY.getStatus()) {// 暂停状态
						hasTaskPause = true;
					}

					if (status == VodDownLoadStatus.BEGIN.getStatus()
							|| status == VodDownLoadStatus.START.getStatus()
							|| status == 100) {// 开始下载@或者下载中
						hasTaskDownload = true;
					}
					if (status == VodDownLoadStatus.WAIT.getStatus()) {
						hasTaskWait = true;
					}
				} else {
					hasTaskWait = true;
				}

			}
		}
		if (hasTaskWait || hasTaskDownload) {
			dlLeft = true;
		}

		if (hasTaskPause || (hasTaskWait && !hasTaskDownload)) {
			dlRight = true;
		}

		// The four branches cover every combination of the two flags, so the initial -1 is always
		// replaced.
		int nResult = -1;
		if (dlLeft && dlRight) {
			nResult = 3;
		} else if (!dlLeft && !dlRight) {
			nResult = 0;
		} else if (dlLeft && !dlRight) {
			nResult = 2;
		} else if (!dlLeft && dlRight) {
			nResult = 1;
		}
		return nResult;
	}

	/**
	 * Queues every task whose stored status is empty, FAILED, STOP or DENY. Each one is written as
	 * WAIT and gets a begin broadcast. Tasks that are already waiting, downloading or finished are
	 * left alone.
	 */
	public void notifyAllTaskDownload() {

		for (int i = 0; i < list.size(); i++) {
			VodDownEntity vodDownEntity = list.get(i);
			LiveVod liveVod = baseUtil.queryByVodId(vodDownEntity.getDownloadId);
			String status = liveVod.status;
			if ("".equals(status)) {
				LiveVod queryByVodId = baseUtil.queryByVodId(liveVod.vodid);
				queryByVodId.status = "" + VodDownLoadStatus.WAIT.getStatus();
				baseUtil.UpdateVodId(queryByVodId, liveVod.vodid);
				Intent intent = new Intent(
						"com.solvito.zhukuai.tiku.live.vod.begin");
				intent.putExtra("vodId", liveVod.vodid);
				getActivity().sendBroadcast(intent);
			} else {
				int nstatus = Integer.parseInt(status);
				if (nstatus == VodDownLoadStatus.FAILED.getStatus()
						|| nstatus == VodDownLoadStatus.STOP.getStatus()
						|| nstatus == VodDownLoadStatus.DENY.getStatus()) {
					LiveVod queryByVodId = baseUtil.queryByVodId(liveVod.vodid);
					queryByVodId.status = "" + VodDownLoadStatus.WAIT.getStatus();
					baseUtil.UpdateVodId(queryByVodId, liveVod.vodid);
					Intent intent = new Intent(
							"com.solvito.zhukuai.tiku.live.vod.begin");
					intent.putExtra("vodId", liveVod.vodid);
					getActivity().sendBroadcast(intent);
				}
			}
		}

	}

	/**
	 * Pauses every task that is downloading, in the custom status 100, or waiting with a stored
	 * WAIT status. Each one is written as STOP and gets a stop broadcast. Rows with an empty
	 * status are not touched.
	 */
	public void notifyAllTaskPause() {
		for (int i = 0; i < list.size(); i++) {
			VodDownEntity vodDownEntity = list.get(i);
			LiveVod liveVod = baseUtil.queryByVodId(vodDownEntity
					.getDownloadId);
			String status = liveVod.status;
			if ("".equals(status)) {
				// 等待的不处理
			} else {
				int nstatus = Integer.parseInt(status);
				if (nstatus == VodDownLoadStatus.BEGIN.getStatus()
						|| nstatus == VodDownLoadStatus.START.getStatus()
						|| nstatus == 100 || nstatus == VodDownLoadStatus.WAIT.getStatus()) {
					LiveVod queryByVodId = baseUtil.queryByVodId(liveVod.vodid);
					queryByVodId.status = ""
							+ VodDownLoadStatus.STOP.getStatus();
					baseUtil.UpdateVodId(queryByVodId, liveVod.vodid);
					Intent intent = new Intent(
							"com.solvito.zhukuai.tiku.live.vod.stop");
					intent.putExtra("vodId", liveVod.vodid);
					getActivity().sendBroadcast(intent);
				}
			}
		}
	}

	/**
	 * One measurement baseline is shared by all rows. Within a single two-second window, only the
	 * first getNetSpeed call returns a figure, and later calls return "-1".
	 */
	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;

	/**
	 * Returns 0 when the per-app counter reports TrafficStats.UNSUPPORTED. Otherwise it returns
	 * the device-wide received total in kilobytes.
	 */
	private long getTotalRxBytes() {
		// 转为KB
		return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);
	}

	/**
	 * On the first call lastTimeStamp is 0, so the interval check passes at once and both
	 * baselines are set. Later calls measure the change against the last stored baseline.
	 */
	private String getNetSpeed() {

		String _netSpeed = "-1";
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();

		if (nowTimeStamp - lastTimeStamp >= 2000) {
			long spaceTime = (nowTimeStamp - lastTimeStamp);// 毫秒
			// Converts the kilobyte delta into kilobytes per second. Example: 4096 KB received
			// over 2000 ms gives 4096 * 1000 / 2000 = 2048, which is above 1024, so it shows
			// "2.00M/s".
			long netSpeed = (nowTotalRxBytes - lastTotalRxBytes) * 1000
					/ (spaceTime);// k/s
			lastTimeStamp = nowTimeStamp;
			lastTotalRxBytes = nowTotalRxBytes;
			_netSpeed = String.valueOf(netSpeed);
			if (netSpeed > 1024) {
				float f = ((float) netSpeed / 1024) ;

				DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.

	            String p = decimalFormat.format(f);// format 返回的是字符串

				_netSpeed = p + "M/s";
			} else {
				_netSpeed += " k/s";
			}
		}
		return _netSpeed;
	}
}
