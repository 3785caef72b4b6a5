/*
 * Builds a list of folder rows from the download records in DataSetVadio: one combined row with
 * subject id -1 for entries whose status is not 400, then one row per exam subject from
 * StaticMemberUtils for entries with status 400 and that subject id. notifySetDataChapterFolder
 * rebuilds the list when the view is created, after a deletion, and when the receiver gets a
 * broadcast without the Downloading flag. With that flag set, the receiver updates only the
 * progress bar and speed text of the -1 row, through the holder cached in mHashMap. bBianji
 * switches rows between select mode, where taps toggle selection and tell the hosting
 * DownloadFolderActivity to refresh, and browse mode, where taps open ChapterDownloadActivity.
 * Deleting selected folders removes files through MediaUtil, saves DataSetVadio, rebuilds the list
 * and sends a "chapter.chapter.start" broadcast.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.ChapterDownloadActivity;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.chapter.util.ParamsUtil;
import com.solvito.tiku.info.ChapterFolderInfo;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.wantiku.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChapterFolderFragment extends BaseFragment {

	private List<ChapterFolderInfo> mListChapterFolder;
	private LayoutInflater inflater;
	private LiveAdapter mLiveAdapter;
	private ChapterFolderReceiver chapterFolderReceiver;
	private IntentFilter filter;
	private MyPullToRefreshListView chapter_folder_list;
	private RelativeLayout lin_bottom;
	private View mainView;
	/**
	 * Set as the download state of the combined -1 row, while Downlaoded below is set on subject
	 * rows; this class never reads either value back.
	 */
	private static final int Downlaoding = 273;
	private static final int Downlaoded = 546;
	/**
	 * Filled in getView with the subject id as a string key; the receiver reads the "-1" entry to
	 * reach the combined row without rebuilding the list.
	 */
	private HashMap<String, ViewHolder> mHashMap;
	/**
	 * True puts the list in select mode, with check marks shown and taps toggling selection
	 * instead of opening a folder.
	 */
	private boolean bBianji;
	/**
	 * Baseline for getNetSpeed, in KB, with lastTimeStamp below in milliseconds; both advance only
	 * when a new speed sample is taken.
	 */
	private long lastTotalRxBytes = 0;  
    private long lastTimeStamp = 0; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mainView must be set here because onActivityCreated looks up every child view through
		// it.
		mainView = inflater.inflate(R.layout.activity_folder_manager, null);
		setContentView(mainView);
		this.inflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bottom bar is hidden from the start.
		lin_bottom=(RelativeLayout) mainView.findViewById(R.id.lin_bottom);
		lin_bottom.setVisibility(View.GONE);
		// findViewbyId must run first, because initData sets the adapter on chapter_folder_list
		// and creates the receiver and filter that are registered next.
		findViewbyId();
		initData();
		// Registers the receiver with a custom permission, so only senders holding
		// "com.solvito.custom.permission" can deliver broadcasts. It is paired with the unregister
		// in onDestroy.
		getActivity().registerReceiver(chapterFolderReceiver, filter, "com.solvito.custom.permission", null);
		// Seeds the speed baseline so the first sample measures traffic from this point.
		lastTotalRxBytes = getTotalRxBytes();    
        lastTimeStamp = System.currentTimeMillis();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v("LiveFloderFragment", "--Chapter--onResume--");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.v("LiveFloderFragment", "--Chapter--onPause--");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("LiveFloderFragment", "--Chapter--onDestroy--");
		// The receiver is null only if initData never ran, so there is nothing to unregister.
		if(chapterFolderReceiver != null){
			getActivity().unregisterReceiver(chapterFolderReceiver);
		}
	}

	/**
	 * Creates the receiver and its filter for the notify action, then an empty list and adapter,
	 * and fills the list at once.
	 */
	private void initData() {
		chapterFolderReceiver = new ChapterFolderReceiver();
		filter = new IntentFilter();
		filter.addAction("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist");
		mListChapterFolder = new ArrayList<ChapterFolderInfo>();
		mLiveAdapter = new LiveAdapter();
		chapter_folder_list.setAdapter(mLiveAdapter);
		notifySetDataChapterFolder();
	}
	
	private void findViewbyId() {
		chapter_folder_list = (MyPullToRefreshListView) mainView.findViewById(R.id.chapter_folder_list);
		mHashMap = new HashMap<String, ViewHolder>();
	}
	
	/**
	 * Redraws every row so the check marks or back arrows match the new mode.
	 */
	public void notifySetChangeBianji(boolean bBianji){
		this.bBianji = bBianji;
		mLiveAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Counts rows whose select state is set, and returns 0 for a null or empty list; for example,
	 * three rows with two selected give 2.
	 */
	public int getDelNumber(){
		int DelNumber = 0;
		
		if(mListChapterFolder!= null && !mListChapterFolder.isEmpty()){
			for (int i = 0; i < mListChapterFolder.size(); i++) {
				ChapterFolderInfo chapterFolderInfo = mListChapterFolder.get(i);
				if(chapterFolderInfo.isSelectState()){
					DelNumber = DelNumber + 1;
				}
			}
		}else {
			DelNumber = 0;
		}
		
		return DelNumber;
	}
	
	public boolean isEmptyData(){
		return (mListChapterFolder == null || mListChapterFolder.size() == 0);
	}
	
	/**
	 * True when there are no rows or when every row is selected; for example, three rows with
	 * three selected give 3 <= 3, which is true.
	 */
	public boolean isSlelctAll(){
		return (mListChapterFolder == null || mListChapterFolder.isEmpty() || mListChapterFolder.size() <= getDelNumber());
	}
	
	public void cancelAllItem(){
		// Expects initData to have run, because the loop reads mListChapterFolder without a null
		// check.
		for (int i = 0; i < mListChapterFolder.size(); i++) {
			mListChapterFolder.get(i).setSelectState(false);
		}
		if(mLiveAdapter != null){
			mLiveAdapter.notifyDataSetChanged();
		}
	}
	
	public void selectAllItem(){
		for (int i = 0; i < mListChapterFolder.size(); i++) {
			mListChapterFolder.get(i).setSelectState(true);
		}
		mLiveAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 文件夹被点击后,在文件夹内,点击删除后的方法
	 */
	public void delSelectItem() {

		// For a selected -1 row, this deletes the file and record of each entry with a status
		// other than 400 and a nonzero chapter course id. For a selected subject row, it deletes
		// entries with status 400, that subject id and a nonzero course id.
		List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
		for (int i = 0; i < mListChapterFolder.size(); i++) {
			ChapterFolderInfo chapterFolderInfo = mListChapterFolder.get(i);
			if (chapterFolderInfo.isSelectState()) {
				if(chapterFolderInfo.getSubjectId()==-1){
					for (int j = 0; j < downloadInfos.size(); j++) {
						DownloadInfo downloadInfo = downloadInfos.get(j);
						if(downloadInfo.getStatus() != 400){
							if(downloadInfo.getChapterCourseId()!=0){
								String videoId = downloadInfo.getVideoId();
								MediaUtil.delVadioFile(videoId);
								DataSetVadio.removeDownloadInfo(videoId);
							}
						}
					}
				}else{
					for (int j = 0; j < downloadInfos.size(); j++) {
						DownloadInfo downloadInfo = downloadInfos.get(j);
							if(downloadInfo.getStatus() == 400){//经验帖的视频不能被删除
								if(downloadInfo.getSubjectId()==chapterFolderInfo.getSubjectId()){
									if(downloadInfo.getChapterCourseId()!=0){
										String videoId = downloadInfo.getVideoId();
										MediaUtil.delVadioFile(videoId);
										DataSetVadio.removeDownloadInfo(videoId);
									}
								}
							}
					}
				}
			}
		}
	
		// Saves once after all removals, then rebuilds the rows from the updated records before
		// telling other receivers with flag 0.
		DataSetVadio.saveData();
		notifySetDataChapterFolder();
		Intent intent = new Intent("chapter.chapter.start");
		intent.putExtra("flag", 0);
		getActivity().sendBroadcast(intent);
	}
	
	private void notifySetDataChapterFolder() {
		// Clears and refills the same list instance, because the adapter reads mListChapterFolder
		// directly rather than holding its own copy.
		mListChapterFolder.clear();
		mListChapterFolder.addAll(getChapterListChapterFolder());
		mLiveAdapter.notifyDataSetChanged();
		showContentView(true);
		// Swaps in the empty view when no folder has any file.
		if(mListChapterFolder == null || mListChapterFolder.size() == 0){
			mainView.findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
			chapter_folder_list.setVisibility(View.GONE);
		}else {
			mainView.findViewById(R.id.personal_empty).setVisibility(View.GONE);
			chapter_folder_list.setVisibility(View.VISIBLE);
		}
	}
	
	private List<ChapterFolderInfo> getChapterListChapterFolder(){

		List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
		List<ChapterFolderInfo> listCache = new ArrayList<ChapterFolderInfo>();
		// If the exam list from StaticMemberUtils is null, an empty list is returned even when
		// download records exist.
		if(StaticMemberUtils.geSlidingMenuExamList() != null){
			Log.v("ChapterFolder", "StaticMemberUtils.geSlidingMenuExamList().size() :: " + StaticMemberUtils.geSlidingMenuExamList().size());
			Log.v("ChapterFolder", "downloadInfos.size() :: " + downloadInfos.size());
			// This is the combined row: it sums size and count over entries with a status other
			// than 400 and a nonzero course id. For example, sizes 10, 20 and 5 with statuses 100,
			// 200 and 300 give a count of 3, a size of 35, and the name and progress of the status
			// 200 entry; if several have status 200, the last one wins.
			ChapterFolderInfo chapterFolderInfo = new ChapterFolderInfo();
			chapterFolderInfo.setDownLoadState(Downlaoding);
			chapterFolderInfo.setSubjectId(-1);
			float chapterFolderSize = 0;
			int fileNume = 0;
			boolean flag = false;
			for (DownloadInfo downloadInfo : downloadInfos) {
				if (downloadInfo.getStatus() != 400) {
					if(downloadInfo.getChapterCourseId()!=0){
						Log.v("chapterFolderSize", "downloadInfo.getChapterSize() :: " + downloadInfo.getChapterSize());
						chapterFolderSize += downloadInfo.getChapterSize();
						fileNume = fileNume + 1;
						if (downloadInfo.getStatus() == 200) {
							flag = true;
							chapterFolderInfo.setChapterName(downloadInfo.getName());
							chapterFolderInfo.setProgress(downloadInfo.getProgress());
						}
						
					}
				}
			}
			// With no status 200 entry, the name falls back to the first record in the whole list,
			// whatever its status.
			if (!flag && downloadInfos.size() > 0) {
				chapterFolderInfo.setChapterName(downloadInfos.get(0).getName());
			}
			chapterFolderInfo.setFileLeng(chapterFolderSize);
			chapterFolderInfo.setFileNume(fileNume);
			// The combined row is added only when at least one file was counted.
			if (chapterFolderInfo.getFileNume() != 0) {
				listCache.add(chapterFolderInfo);
			}
			// Adds one row per exam subject, in the order of the exam list, and leaves out
			// subjects with no counted files.
			for (int i = 0; i < StaticMemberUtils.geSlidingMenuExamList().size(); i++) {
				ExamSubject examSubject = (ExamSubject) StaticMemberUtils.geSlidingMenuExamList().get(i);
				ChapterFolderInfo chapterFolderInfoFinsh = getChapterInfo(downloadInfos, examSubject);
				Log.v("ChapterFolder", "chapterFolderInfo.getFileNume() :: " + chapterFolderInfo.getFileNume());
				if(chapterFolderInfoFinsh.getFileNume() != 0){
					listCache.add(chapterFolderInfoFinsh);
				}
			}
		}
		return listCache;
	}
	
	/**
	 * Builds a subject row named after the exam. It counts entries with a nonzero course id, that
	 * subject id and status 400, and sums their chapter sizes.
	 */
	private ChapterFolderInfo getChapterInfo(List<DownloadInfo> downloadInfos, ExamSubject examSubject){
		ChapterFolderInfo chapterFolderInfo = new ChapterFolderInfo();
		chapterFolderInfo.setChapterName(examSubject.getExamName());
		chapterFolderInfo.setDownLoadState(Downlaoded);
		chapterFolderInfo.setSubjectId(examSubject.getSubjectID());
		float chapterFolderSize = 0;
		int fileNume = 0;
		for (DownloadInfo downloadInfo : downloadInfos) {
			if(downloadInfo.getChapterCourseId()!=0){
				if(downloadInfo.getSubjectId() == examSubject.getSubjectID()){
					if (downloadInfo.getStatus() == 400) { // 已下载的经验贴不显示
						chapterFolderSize += downloadInfo.getChapterSize();
						fileNume = fileNume + 1;
					}
				}
			}
			
		}
		chapterFolderInfo.setFileLeng(chapterFolderSize);
		chapterFolderInfo.setFileNume(fileNume);
		return chapterFolderInfo;
	}
	
	/**
	 * Returns true when every entry whose subject id is not -2 has status 300 or 400, and also for
	 * an empty list. getView uses it to pick the state text of the -1 row.
	 */
	private boolean isAllStop() {
		boolean flag = true;
		List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfos) {
			if (downloadInfo.getSubjectId() != -2) { // 经验帖的状态不会改变
				if (downloadInfo.getStatus() != 300
						&& downloadInfo.getStatus() != 400) {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}
	
	/**
	 * Caches one row's child views on the recycled convertView so getView does not look them up on
	 * every bind.
	 */
	class ViewHolder{
		ColorImageView mIvFloder;
		ColorTextView mTvName;
		TextView mTvStateName;
		TextView mTvSize;
		ProgressBar mProgress;
		ColorTextView state;
		View new_fenge_line;
		View downloading_line;
		ColorTextView chapter_loadnumber;
		ColorImageView	im_check_select;
		ColorImageView	iv_back;
	}
	
	public class LiveAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mListChapterFolder == null ? 0 : mListChapterFolder.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position instead of the info object; the click listener captures the
			// info directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			if(convertView == null){
				// Inflates and tags a holder only for a new view; recycled views reuse the holder
				// in their tag.
				convertView = inflater.inflate(R.layout.live_floder_item, null);
				viewHolder = new ViewHolder();
				viewHolder.mTvName = (ColorTextView) convertView.findViewById(R.id.live_name);
				viewHolder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
				viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.live_progress);
				viewHolder.mTvStateName = (TextView) convertView.findViewById(R.id.live_state);
				viewHolder.mIvFloder = (ColorImageView) convertView.findViewById(R.id.iv_floder);
				viewHolder.state = (ColorTextView) convertView.findViewById(R.id.state);
				viewHolder.downloading_line = convertView.findViewById(R.id.downloading_line);
				viewHolder.new_fenge_line = convertView.findViewById(R.id.new_fenge_line);
				viewHolder.chapter_loadnumber = (ColorTextView) convertView.findViewById(R.id.chapter_loadnumber);
				viewHolder.im_check_select = (ColorImageView) convertView.findViewById(R.id.im_check_select);
				viewHolder.iv_back = (ColorImageView) convertView.findViewById(R.id.iv_back);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ChapterFolderInfo chapterFolderInfo = mListChapterFolder.get(position);
			// Records the holder that shows this subject, so the receiver can update the -1 row in
			// place.
			mHashMap.put(chapterFolderInfo.getSubjectId()+"", viewHolder);
			// The stored file length is multiplied by 1024 before ParamsUtil.byteToM formats it.
			viewHolder.mTvSize.setText(ParamsUtil.byteToM(chapterFolderInfo.getFileLeng() * 1024.0) + " M");
			
			if(chapterFolderInfo.isSelectState()){
				viewHolder.im_check_select.setImageRes(R.attr.new_secure_pay_select_pre); 
			}else {
				viewHolder.im_check_select.setImageRes(R.attr.new_secure_pay_select_nor);
			}
			
			// The -1 row shows a progress bar, an animated icon, which must be an Animatable
			// drawable for the cast, and a file count badge in place of the size.
			if(chapterFolderInfo.getSubjectId()==-1){
				viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
				viewHolder.mProgress.setVisibility(View.VISIBLE);
				viewHolder.mProgress.setProgress(chapterFolderInfo.getProgress());
				viewHolder.mIvFloder.setImageResource(R.drawable.new_downloading);
				((Animatable) viewHolder.mIvFloder.getDrawable()).start();
				viewHolder.mTvStateName.setText(chapterFolderInfo.getChapterName());
				viewHolder.mTvName.setText("正在下载");
				viewHolder.mTvSize.setVisibility(View.INVISIBLE);
				viewHolder.state.setVisibility(View.VISIBLE);
				// "0.0kb" is only a placeholder while downloads run; the receiver replaces it once
				// a speed sample exists.
				if (!isAllStop()) {
					viewHolder.state.setText("0.0kb");
					viewHolder.state.setColorResource(R.attr.new_wenzi_zhong);
				}else {
					viewHolder.state.setText("已暂停");
					viewHolder.state.setColorResource(R.attr.new_wenzi_cheng);
				}
				viewHolder.downloading_line.setVisibility(View.VISIBLE);
				viewHolder.new_fenge_line.setVisibility(View.GONE);
				viewHolder.chapter_loadnumber.setVisibility(View.VISIBLE);
				// The badge shows counts below 100 as digits, so 42 shows "42", while 150 shows
				// "..".
				if(chapterFolderInfo.getFileNume()<100){
					viewHolder.chapter_loadnumber.setText(chapterFolderInfo.getFileNume()+"");
				}else{
					viewHolder.chapter_loadnumber.setText("..");
				}
				
			}else {
				viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
				viewHolder.mProgress.setVisibility(View.GONE);
				viewHolder.mIvFloder.setImageResource(R.drawable.new_yixiazai_icon);
				viewHolder.mTvStateName.setText(chapterFolderInfo.getFileNume()+"节课");
				viewHolder.mTvName.setText(chapterFolderInfo.getChapterName());
				viewHolder.mTvSize.setVisibility(View.VISIBLE);
				viewHolder.state.setVisibility(View.GONE);
				viewHolder.downloading_line.setVisibility(View.GONE);
				viewHolder.new_fenge_line.setVisibility(View.VISIBLE);
				viewHolder.chapter_loadnumber.setVisibility(View.GONE);
			}
			// The select mark and the back arrow are never visible together; bBianji decides which
			// one shows.
			if(bBianji){
				viewHolder.im_check_select.setVisibility(View.VISIBLE);
				viewHolder.iv_back.setVisibility(View.GONE);
			}else {
				viewHolder.im_check_select.setVisibility(View.GONE);
				viewHolder.iv_back.setVisibility(View.VISIBLE);
			}
			// A new listener is attached on every bind, capturing this position's info. In select
			// mode the host activity must be a DownloadFolderActivity for the cast.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bBianji) {
						chapterFolderInfo.setSelectState(!chapterFolderInfo.isSelectState());
						notifyDataSetChanged();
						((DownloadFolderActivity)getActivity()).refreshSelectDelViewState();
					} else {
						Intent mIntent = new Intent(getActivity(), ChapterDownloadActivity.class);
						// The combined row gets a fixed title, while subject rows use the exam
						// name. SubjectId passes -1 through for the combined folder.
						if(chapterFolderInfo.getSubjectId()== -1){
							mIntent.putExtra("TittleName", "正在下载");
						}else {
							mIntent.putExtra("TittleName", chapterFolderInfo.getChapterName());
						}
						mIntent.putExtra("isChapterOrVip", 1);
						mIntent.putExtra("SubjectId", chapterFolderInfo.getSubjectId());
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mIntent);
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * A broadcast with Downloading set only moves the -1 row's progress and speed; any other
	 * broadcast for this action rebuilds the whole list.
	 */
	protected class ChapterFolderReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.solvito.zhukuai.tiku.chapter.folder.notifyKJlist".equals(action)){
				boolean downloading = intent.getBooleanExtra("Downloading", false);
				if (downloading) {
					ViewHolder viewHolder = mHashMap.get("-1");
					int Progress = intent.getIntExtra("Progress", 0);
					// Skips the update when the -1 row has not been bound yet or the progress is
					// unchanged, which also limits how often speed is sampled.
					if(viewHolder != null && Progress != viewHolder.mProgress.getProgress()){
						viewHolder.mProgress.setProgress(Progress);
						
						String speed = getNetSpeed();
						// "-1" means less than 2 seconds have passed since the last sample, so the
						// previous speed text stays.
						if(!"-1".equals(speed)){
							viewHolder.state.setText(speed);
						}
						viewHolder.state.setColorResource(R.attr.new_wenzi_zhong);
						
					}
				} else {
					Log.v("ChapterFolder", "notifySetDataChapterFolder");
					notifySetDataChapterFolder();
				}
			}
		}
	}
	
	/**
	 * Returns 0 when per-UID stats are unsupported for this app's uid. Otherwise it returns the
	 * device-wide received bytes divided by 1024, in KB.
	 */
	private long getTotalRxBytes() {  
	    return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid)==TrafficStats.UNSUPPORTED ? 0 :(TrafficStats.getTotalRxBytes()/1024);//转为KB  
	}  
	
	/**
	 * Samples at most once every 2000 ms. For example, 3000 KB over 2500 ms gives 3000*1000/2500 =
	 * 1200 KB/s, which is above 1024, so the result is 1200/1024 = 1.171875, shown as "1.17M/s".
	 * 500 KB over 2000 ms gives 250, shown as "250 k/s".
	 */
	private String getNetSpeed(){  
	    long nowTotalRxBytes = getTotalRxBytes();  
	    long nowTimeStamp = System.currentTimeMillis();    
	    long speed,spaceTime;
	    String value = "";
	    if(nowTimeStamp-lastTimeStamp>=2000){
	    	  spaceTime = (nowTimeStamp - lastTimeStamp);   
			    // Integer division truncates the speed to whole KB per second.
			    speed = ((nowTotalRxBytes - lastTotalRxBytes)*1000 /spaceTime);//毫秒转换  
			    lastTimeStamp = nowTimeStamp;  
			    lastTotalRxBytes = nowTotalRxBytes;  
			    if(speed > 1024){
			    	float f = (float) (speed / 1024.0);
			    	DecimalFormat decimalFormat=new DecimalFormat("0.00"); 
			    	value  = decimalFormat.format(f);
			    	value  = value + "M/s";
			    	return value;  
			    }else {
			    	return (speed+" k/s");  
				}  
	    }else {
	    	return "-1";
		}
	  
	}

}
