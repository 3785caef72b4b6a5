/*
 * Shows downloaded live-class replays grouped by parent course folder, plus one combined row for
 * downloads still in progress. onCreate binds views, starts LiveDownloadService and builds the
 * receiver. Each onResume registers that receiver and, after 500 ms, broadcasts a request; the
 * download list itself arrives only through LiveReceiver, which hands it to notifyData. notifyData
 * rebuilds the shared list field from local database lookups, sorts it, refreshes the disk-usage
 * bar and redraws LiveAdapter. Disk usage is measured on a background thread and posted back to
 * the UI thread.
 */
package com.solvito.tiku.live.vod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.NotificationMessageActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.service.LiveDownloadService;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.gensee.download.VodDownLoadStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 直播文件夹首页 **/
public class LiveFloderActivity extends BaseActivity {

	private MyPullToRefreshListView mPullToRefreshListView;
	private LayoutInflater inflater;
	/**
	 * Null until the first broadcast reaches notifyData; after that it is cleared and refilled in
	 * place, so the adapter always reads the same list object.
	 */
	private List<FloderVodDownEntity> list;
	private LiveAdapter liveAdapter = null;
	private LiveReceiver receiver;
	private IntentFilter filter;

	private DatabaseUtil baseUtil;

	private TextView mTvDownloadNumber;
	private TextView mDiskSpace;
	private ProgressBar mProgressBar;

	/**
	 * Created on the main thread, so runnables posted through it run there; it is used only to
	 * delay the refresh request in onResume.
	 */
	private Handler mHandler = new Handler() {
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_live_floder);
		// Views must be bound before initData, which attaches the adapter to the list view and
		// creates the receiver and filter that onResume registers.
		findViewById();
		initData();
		refreshDiskSpace();
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
		// Pairs with the registration in onResume, so broadcasts are only handled while the screen
		// is in the foreground.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		String projectName = Utils.getPackageName();
		if ("wannengku".equalsIgnoreCase(projectName)) {
			setNotifyTag(0);
		}
		// Only senders holding the custom permission can deliver to this receiver.
		registerReceiver(receiver, filter, "com.solvito.custom.permission", null);

		// Fires 500 ms after resuming, once the receiver is registered, so a list pushed back in
		// response can be caught.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(
						"com.solvito.zhukuai.tiku.live.vod.notifylist.service");
				LiveFloderActivity.this.sendBroadcast(intent);
			}
		}, 500);

	}

	private void findViewById() {

		mTvDownloadNumber = (TextView) findViewById(R.id.tv_download_number);
		mDiskSpace = (TextView) findViewById(R.id.disk_space);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		setTitle("下载管理"); // 设置标题
		mPullToRefreshListView = (MyPullToRefreshListView) findViewById(R.id.list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		inflater = getLayoutInflater();

	}

	
	/**
	 * Adds the bytes under the GSVod folder on external storage to the size reported from the
	 * database, then shows downloaded versus free space. Example: 50 MB downloaded and 9,950 MB
	 * free give 50*100/10,000 = 0.5, which is raised to 1 so a small nonzero usage stays visible;
	 * 0 and values of 1 or more are truncated to int.
	 */
	private void refreshDiskSpace(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				File file = new File(Environment.getExternalStorageDirectory()
						.toString() + "/GSVod/");
				final long downloadSize1 = getDirSize(file);
				final long downloadSize2 = Utils.getDownloadSizeBySql();
				final long downloadSize = downloadSize1+downloadSize2;
				final long sdcardDir = Utils.getAvailSdcardDir();
				// Views may only be touched from the UI thread, hence the hop back from the worker
				// thread.
				LiveFloderActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						mDiskSpace.setText("已下载 "
								+ Utils.blockSizeFormat(downloadSize)
								+ " 剩余"
								+ Utils.blockSizeFormat(sdcardDir)
								+ "可用");
						double progressSize = (downloadSize * 100)
								/ ((sdcardDir + downloadSize) * 1.0);
						
						Log.v("SDcardDir", "progressSize = " + progressSize);

						if (progressSize < 1 && progressSize > 0) {
							mProgressBar.setProgress(1);
						} else {
							mProgressBar.setProgress((int) progressSize);
						}
					}
				});
				
			}
		}).start();
		
	}
	
	/**
	 * Recursively totals file lengths: a missing path yields 0, a plain file yields its own
	 * length, and any exception while walking the tree makes that call return 0.
	 */
	private long getDirSize(File dir) {
		if (!dir.exists()) {
			return 0;
		}

		try {
			if (!dir.isDirectory()) {
				return dir.length();
			}
			long dirSize = 0;
			File[] files = dir.listFiles();
			for (File file : files) {
				dirSize += getDirSize(file); // 递归调用继续统计
			}
			return dirSize;
		} catch (Exception e) {
			return 0;
		}
	}

	private void initData() {
		String projectName = Utils.getPackageName();
		// Only the wannengku build shows the notice button; TouristManager decides whether the
		// click reaches the inner listener, which opens the message screen with request code 1638.
		if ("wannengku".equalsIgnoreCase(projectName)) {

			getbtn_right().setVisibility(View.VISIBLE);
		
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TouristManager.onClick(LiveFloderActivity.this,
							1,
							0, false,
							new TouristManager.ClickListener() {

								@Override
								public void onClick() {
									MobclickAgent.onEvent(
											LiveFloderActivity.this,
											"V3_PersonalCenterNotify");
									Intent intent = new Intent(
											LiveFloderActivity.this,
											NotificationMessageActivity.class);
									intent.putExtra(
											"Flag",
											"0");
									startActivityForResult(intent,
											1638);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}
							}, -1);

				}
			});
		}

		baseUtil = new DatabaseUtil(this);

		liveAdapter = new LiveAdapter();
		mPullToRefreshListView.setAdapter(liveAdapter);

		// The service is started here, before onResume sends its first refresh request.
		Intent service = new Intent(this, LiveDownloadService.class);
		startService(service);

		receiver = new LiveReceiver();
		filter = new IntentFilter();
		filter.addAction("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist");
	}

	/**
	 * Entries without a database row or with an empty status are skipped. Finished downloads are
	 * grouped by parentId, counting files and summing sizes. Every unfinished one goes into a
	 * single row with siteId "-1", whose percent comes from the first such entry. Example: three
	 * finished files of parent A plus two in progress give two rows, A with 3 files and "-1" with
	 * 2.
	 */
	public void notifyData(List<VodDownEntity> mylist) {
		Log.v("notifyData", "mylist : " + mylist.size());

		if (list == null) {
			list = new ArrayList<FloderVodDownEntity>();
		}
		list.clear();
		for (int i = 0; i < mylist.size(); i++) {

			VodDownEntity vodDownEntity = mylist.get(i);
			LiveVod liveVod = baseUtil
					.queryByVodId(vodDownEntity.getDownloadId);

			if (liveVod != null && !"".equals(liveVod.status)) {

				if (vodDownEntity.getnStatus == VodDownLoadStatus.FINISH
						.getStatus()) {
					// The lookup uses a probe entity built from the id, so grouping depends on how
					// FloderVodDownEntity compares entries.
					if (!list.contains(new FloderVodDownEntity(
							liveVod.parentId))) {
						FloderVodDownEntity vodEntity = new FloderVodDownEntity();
						vodEntity.getVodSubject = liveVod.parentName;
						vodEntity.siteId = liveVod.parentId;
						vodEntity.number = 1;
						vodEntity.getnLength = Long.parseLong(liveVod.size);
						list.add(vodEntity);
					} else {

						int index = list.indexOf(new FloderVodDownEntity(
								liveVod.parentId));
						list.get(index).number = list.get(index).number + 1;
						list.get(index).getnLength = list.get(index).getnLength
								+ Long.parseLong(liveVod.size);
					}

				} else {
				

					if (!list.contains(new FloderVodDownEntity("-1"))) {

						FloderVodDownEntity vodEntity = new FloderVodDownEntity();
						vodEntity.getVodSubject = "正在下载";
						vodEntity.siteId = "-1";
						vodEntity.number = 1;

						vodEntity.getnLength = Long.parseLong(liveVod.size);
						vodEntity.getnPercent = vodDownEntity.getnPercent;
						list.add(vodEntity);

					} else {
						int index = list.indexOf(new FloderVodDownEntity("-1"));
						list.get(index).number = list.get(index).number + 1;
						list.get(index).getnLength = list.get(index).getnLength
								+ Long.parseLong(liveVod.size);
					}

				}
			}
		}
		// Orders rows by FloderVodDownEntity's natural ordering before the adapter redraws.
		Collections.sort(list);

		refreshDiskSpace();

		liveAdapter.notifyDataSetChanged();
		// An empty result replaces the list with the empty-state view.
		if (list == null || list.size() == 0) {
			findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.personal_empty).setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
		}

	}

	public class LiveAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Covers the time before the first broadcast, when list is still null.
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
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.live_floder_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mTvName = (ColorTextView) convertView
						.findViewById(R.id.live_name);
				viewHolder.mTvSize = (TextView) convertView
						.findViewById(R.id.live_size);
				viewHolder.mProgress = (ProgressBar) convertView
						.findViewById(R.id.live_progress);
				viewHolder.mTvStateName = (TextView) convertView
						.findViewById(R.id.live_state);
				viewHolder.mIvFloder = (ImageView) convertView.findViewById(R.id.iv_floder);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final FloderVodDownEntity liveVodBean = list.get(position);
			viewHolder.mTvName.setText(liveVodBean.getVodSubject);
			viewHolder.mTvSize.setText(Utils
					.blockSizeFormat(liveVodBean.getnLength));
			viewHolder.mTvStateName.setText(liveVodBean.number + "个文件");

			// The "-1" row marks in-progress downloads with a red title, a visible progress bar
			// and the downloading icon; folder rows hide the bar.
			if ("-1".equals(liveVodBean.siteId)) {
				viewHolder.mTvName.setColorResource(R.attr.new_wenzi_hong);
				viewHolder.mProgress.setVisibility(View.VISIBLE);
				viewHolder.mProgress.setProgress(liveVodBean.getnPercent);
				
				viewHolder.mIvFloder.setImageResource(R.drawable.vod_downing);
			} else {
				viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
				viewHolder.mProgress.setVisibility(View.GONE);
				
				viewHolder.mIvFloder.setImageResource(R.drawable.vod_down_over);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LiveFloderActivity.this,
							LiveDownloadActivity.class);
					// Opens the detail screen for this folder; the in-progress row passes "-1" as
					// its id.
					intent.putExtra("id", liveVodBean.siteId);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				}
			});

			return convertView;
		}

	}

	class ViewHolder {

		ColorTextView mTvName;
		TextView mTvSize;
		ProgressBar mProgress;
		TextView mTvStateName;
		ImageView mIvFloder;
	}

	protected class LiveReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A broadcast without the "vodentity" extra is ignored, leaving the current rows
			// unchanged.
			if ("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist".equals(action)) {

				if (intent.hasExtra("vodentity")) {
					List<VodDownEntity> vodlist = (List<VodDownEntity>) intent
							.getSerializableExtra("vodentity");

					notifyData(vodlist);
				}
			} 

		}
	}
	
	
	/**
	 * Integer-divides to kilobytes first, then switches to megabytes with up to two decimals above
	 * 1024 K. Example: 3,145,728 bytes is 3072 K, shown as "3M"; 512,000 bytes is 500 K, shown as
	 * "500K"; exactly 1024 K stays "1024K".
	 */
	public String getSize(long sizeLong) {
		long size = sizeLong / 1024;
		if (size > 1024) {
			return new DecimalFormat("##.##").format(size / 1024D) + "M";
		} else {
			return size + "K";
		}
	}

}
