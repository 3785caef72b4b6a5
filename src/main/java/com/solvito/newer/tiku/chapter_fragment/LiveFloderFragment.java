/*
 * Shows the current subject's downloaded course folders in a list, plus one combined row for
 * downloads still in progress, and lets the host activity select rows and delete them.
 * onActivityCreated runs initData, which starts LiveDownloadService and builds the receiver and
 * filter. onResume registers that receiver and sends a broadcast. Each incoming list of
 * VodDownEntity goes to notifyData, which merges it with database rows and DataSetVadio download
 * records into folder entries keyed by siteId, where "-1" marks the in-progress row. The adapter
 * draws those entries. The host toggles edit mode and drives selection and deletion through the
 * public methods.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Animatable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.download.LiveDownload2Activity;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.FloderVodDownEntity;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.solvito.tiku.service.LiveDownloadService;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.gensee.download.VodDownLoadStatus;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**直播文件夹下载功能 第一层
 * 
 *
 */
public class LiveFloderFragment extends BaseFragment {
	/**
	 * Inflated root layout; every view lookup goes through it, including the empty-state view
	 * shown by notifyData.
	 */
	private View mainView;
	/**
	 * Kept from onCreateView so the adapter can inflate row layouts later.
	 */
	private LayoutInflater inflater;
	private DatabaseUtil baseUtil;//直播形式的数据库
	
	/**
	 * Rows the adapter draws. notifyData replaces its contents as a whole, and the selection flags
	 * used by the delete methods live on its entries.
	 */
	private List<FloderVodDownEntity> list;
	
	private MyPullToRefreshListView mPullToRefreshListView;
	private LiveAdapter liveAdapter = null;// 适配器
	/**
	 * Edit mode: when true, rows show a check icon and clicks toggle selection instead of opening
	 * the folder.
	 */
	private boolean bBianji;
	private LinearLayout lin_bottom;//底部删除布局
	private Handler mHandler = new Handler() {
		};
  	private IntentFilter filter;
 	private LiveReceiver receiver;//通知观看列表 文件夹刷新区分直播随到随看上面
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent and handed to the base class through setContentView; the view
		// actually returned comes from super.onCreateView.
		mainView = inflater.inflate(R.layout.activity_live_floder, null);
		setContentView(mainView);
		this.inflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lin_bottom = (LinearLayout) mainView.findViewById(R.id.lin_bottom);
		lin_bottom.setVisibility(View.GONE);
		mPullToRefreshListView = (MyPullToRefreshListView) mainView
				.findViewById(R.id.list);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		initData();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v("LiveFloderFragment", "--onResume--");
		// Needs receiver and filter from initData, which onActivityCreated runs before the first
		// resume. Only senders holding the named permission reach this receiver. The broadcast
		// sent afterwards uses a different action from the one the filter listens for.
		getActivity().registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
		Intent intent1 = new Intent("com.solvito.zhukuai.tiku.live.vod.notifylist.service");
		getActivity().sendBroadcast(intent1);
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.v("LiveFloderFragment", "--onPause--");
		// Pairs with the registration in onResume, so list updates stop while the fragment is
		// paused.
		if(receiver != null){
			getActivity().unregisterReceiver(receiver);
		}
	}

	/**
	 * Creates the list and adapter before anything can call notifyData, and starts the download
	 * service each time the fragment's activity is created.
	 */
	private void initData() {
		baseUtil = new DatabaseUtil(getActivity());
		list =new ArrayList<FloderVodDownEntity>();
		liveAdapter = new LiveAdapter();
		mPullToRefreshListView.setAdapter(liveAdapter);
		Intent service=new Intent(getActivity(),LiveDownloadService.class);
		getActivity().startService(service);
		receiver = new LiveReceiver();
		filter = new IntentFilter();
		filter.addAction("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist");
	}

	/**
	 * 直播点播List刷新显示
	 */
	List<FloderVodDownEntity> listCach = null;
	/**
	 * Rebuilds the rows from two sources into the reused listCach. Live entries are skipped when
	 * the database has no row or an empty status. Finished entries of the current subject are
	 * grouped by parentId, counting lessons and summing sizes. Every unfinished entry, of any
	 * subject, joins the single "-1" row. Example: finished entries with parentId "7" and sizes
	 * "100" and "50", and one with "9", give row "7" with number 2 and length 150, and row "9"
	 * with number 1.
	 */
	private void notifyData(List<VodDownEntity> mylist) {
		Log.v("notifyData", "mylist : "+mylist.size());
		
		if(listCach==null){
			listCach = new ArrayList<FloderVodDownEntity>();
		}
		listCach.clear();
		for(int i=0;i<mylist.size();i++){//直播文件夹状态更新
			VodDownEntity vodDownEntity = mylist.get(i);
			LiveVod liveVod = baseUtil.queryByVodId(vodDownEntity.getDownloadId);//列出所有文件夹 未下载完成
			// liveVod.size is parsed with Long.parseLong below, so a non-numeric size throws
			// NumberFormatException.
			if(liveVod==null||"".equals(liveVod.status))continue;
			if(vodDownEntity.getnStatus==VodDownLoadStatus.FINISH.getStatus()){//如果是直播并且已经下载完成
				if(liveVod.EsubjectId==ExamApplication.subjectParentId){//当前科目的
					if(!listCach.contains(new FloderVodDownEntity(liveVod.parentId))){//直播文件夹下面只有点播小节的数目
						FloderVodDownEntity floderVodDownEntity = new FloderVodDownEntity();
						floderVodDownEntity.getVodSubject = liveVod.parentName;
						floderVodDownEntity.siteId = liveVod.parentId;
						floderVodDownEntity.number =1;
						floderVodDownEntity.getnLength = Long.parseLong(liveVod.size);
						listCach.add(floderVodDownEntity);
					}else{
						int indexOf = listCach.indexOf(new FloderVodDownEntity(liveVod.parentId));
						listCach.get(indexOf).number = listCach.get(indexOf).number+1;
						listCach.get(indexOf).getnLength = listCach.get(indexOf).getnLength + Long.parseLong(liveVod.size);
					}
				}
			}else{
				// The first unfinished entry creates the "-1" row and sets its only percent value.
				// Later entries add to its count and size, and replace its title whenever their
				// status is START or BEGIN.
				if(!listCach.contains(new FloderVodDownEntity("-1"))){
					FloderVodDownEntity floderVodDownEntity = new FloderVodDownEntity();
					if(vodDownEntity.getnStatus==VodDownLoadStatus.START.getStatus()
							||vodDownEntity.getnStatus==VodDownLoadStatus.BEGIN.getStatus()){
						floderVodDownEntity.getVodSubject = vodDownEntity.getVodSubject;
					}else{
						floderVodDownEntity.getVodSubject = vodDownEntity.getVodSubject;
					}
					floderVodDownEntity.siteId = "-1";
					floderVodDownEntity.number = 1;
					floderVodDownEntity.getnLength = Long.parseLong(liveVod.size);
					floderVodDownEntity.getnPercent = vodDownEntity.getnPercent;
					listCach.add(floderVodDownEntity);
				}else{
					int indexOf = listCach.indexOf(new FloderVodDownEntity("-1"));
					listCach.get(indexOf).number = listCach.get(indexOf).number + 1;
					listCach.get(indexOf).getnLength = listCach.get(indexOf).getnLength + Long.parseLong(liveVod.size);
					if(vodDownEntity.getnStatus==VodDownLoadStatus.START.getStatus()
							||vodDownEntity.getnStatus==VodDownLoadStatus.BEGIN.getStatus()){
						listCach.get(indexOf).getVodSubject = vodDownEntity.getVodSubject;
					}
				}
			}
		}
		List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
		// Records with status 400, the current subject and subject id -2 are grouped by webcast
		// course id. getChapterSize is multiplied by 1024*1024, so a chapter size of 3 adds
		// 3145728. The continue keeps status-400 records out of the "-1" row.
		for(DownloadInfo downloadInfo:downloadInfos){//点播文件夹状态更新
			if(downloadInfo.getStatus() == 400){//专题顺序下载
				if(downloadInfo.getApplicationSubjectId() == ExamApplication.subjectParentId&&downloadInfo.getSubjectId() == -2){//当前科目的
					if(!listCach.contains(new FloderVodDownEntity(downloadInfo.getWebcastCourseId()+""))){//直播文件夹下面只有点播小节的数目
						FloderVodDownEntity floderVodDownEntity = new FloderVodDownEntity();
						floderVodDownEntity.getVodSubject = downloadInfo.getCourseName();
						floderVodDownEntity.siteId = downloadInfo.getWebcastCourseId()+"";
						floderVodDownEntity.number =1;
						floderVodDownEntity.getnLength = 1024*1024*(long)downloadInfo.getChapterSize();
						listCach.add(floderVodDownEntity);
					}else{
						int indexOf = listCach.indexOf(new FloderVodDownEntity(downloadInfo.getWebcastCourseId()+""));
						listCach.get(indexOf).number = listCach.get(indexOf).number+1;
						listCach.get(indexOf).getnLength = listCach.get(indexOf).getnLength + 1024*1024*(long)downloadInfo.getChapterSize();
					}
				}
				continue;
			}
			// Every other record with subject id -2 joins the "-1" row whatever its subject. Here
			// the chapter size is added without the 1024*1024 factor, and the percent comes only
			// from the record that creates the row.
			if(downloadInfo.getSubjectId() == -2){//专题顺序下载
				if(!listCach.contains(new FloderVodDownEntity("-1"))){
					FloderVodDownEntity floderVodDownEntity = new FloderVodDownEntity();
					if(downloadInfo.getStatus() == 200){
						floderVodDownEntity.getVodSubject = downloadInfo.getName();
					}else{
						floderVodDownEntity.getVodSubject = downloadInfo.getName();
					}
					
					floderVodDownEntity.siteId = "-1";
					floderVodDownEntity.number = 1;
					floderVodDownEntity.getnLength = (long)downloadInfo.getChapterSize();
					floderVodDownEntity.getnPercent = downloadInfo.getProgress();
					listCach.add(floderVodDownEntity);
				}else{
					int indexOf = listCach.indexOf(new FloderVodDownEntity("-1"));
					listCach.get(indexOf).number = listCach.get(indexOf).number + 1;
					listCach.get(indexOf).getnLength = listCach.get(indexOf).getnLength + (long)downloadInfo.getChapterSize();
					if(downloadInfo.getStatus() == 200){
						listCach.get(indexOf).getVodSubject = downloadInfo.getName();
					}
				}
			}
		}

		// The rows are built in listCach and copied into list in one step, so the adapter never
		// sees a half-built list.
		Collections.sort(listCach);
		list.clear();
		list.addAll(listCach);
		showContentView(true);
		Log.v("LiveFloderFragment", "list.size = "+list.size());
		liveAdapter.notifyDataSetChanged();
		// The empty-state view appears when no folder and no in-progress row were produced.
		if(list == null||list.size()==0){
			mainView.findViewById(R.id.personal_empty).setVisibility(View.VISIBLE);
		}else{
			Log.v("LiveFloderFragment", "getVodSubject = "+list.get(0).getVodSubject);
			mainView.findViewById(R.id.personal_empty).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Called by the host activity to switch edit mode; redrawing updates the check icons on every
	 * row.
	 */
	public void notifySetChangeBianji(boolean b) {
		this.bBianji = b;
		liveAdapter.notifyDataSetChanged();
	}

	/**
	 * Integer kilobytes above 1024 become megabytes with up to two decimals, otherwise kilobytes.
	 * For example, 3145728 bytes gives kb 3072 and "3M", 512000 bytes gives "500K", and exactly
	 * 1024 KB stays "1024K".
	 */
	public String getSize(long getnLength) {
		long kb = getnLength / 1024;
		return kb > 1024 ? new DecimalFormat("##.##").format(kb / 1024.0) + "M" : kb + "K";
	}

	/**递归计算文件或目录大小，出错时为0*/
	public static long getDirSize(File file) {
		long size;
		if (file.exists()) {
			try {
				// listFiles returns null for an unreadable directory. The resulting exception is
				// caught, so the whole directory counts as 0, not a partial sum.
				if (file.isDirectory()) {
					File[] children = file.listFiles();
					size = 0;
					for (File f : children) {
						size += getDirSize(f);
					}
				} else {
					size = file.length();
				}
			} catch (Exception e) {
				size = 0;
			}
		} else {
			size = 0;
		}
		return size;
	}

	/**
	 * Reads the fragment's list directly; getItem and getItemId both return the position, not the
	 * entity.
	 */
	private class LiveAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if(list != null){
				Log.v("LiveFloderFragment", "getCount()= "+list.size());
			}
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
			Log.v("LiveFloderFragment", "convertView ---");
			ViewHolder viewHolder;
			// Inflates a row and caches its child views in a ViewHolder tag only when no recycled
			// view is offered.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.live_floder_item, null);
				viewHolder = new ViewHolder();

				viewHolder.mTvName = (ColorTextView) convertView.findViewById(R.id.live_name);
				viewHolder.mTvSize = (TextView) convertView.findViewById(R.id.live_size);
				viewHolder.mProgress = (ProgressBar) convertView.findViewById(R.id.live_progress);
				viewHolder.mTvStateName = (TextView) convertView.findViewById(R.id.live_state);
				viewHolder.mIvFloder = (ImageView) convertView.findViewById(R.id.iv_floder);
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
			
			// Final so the click listener created below captures this row's entity; each bind sets
			// a fresh listener on the recycled view.
			final FloderVodDownEntity liveVodBean = list.get(position);
			viewHolder.mTvSize.setText(Utils.blockSizeFormat(liveVodBean.getnLength));
			Log.v("LiveFloderFragment", "viewHolder.mTvName = "+viewHolder.mTvName);
			// In the in-progress row the roles swap: the name view shows a fixed label, while the
			// state-name view shows the current download title next to an animated icon.
			if("-1".equals(liveVodBean.siteId)){//正在下载文件夹
				viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
				viewHolder.mProgress.setVisibility(View.VISIBLE);
				viewHolder.mProgress.setProgress(liveVodBean.getnPercent);
				viewHolder.mIvFloder.setImageResource(R.drawable.new_downloading);
				((Animatable) viewHolder.mIvFloder.getDrawable()).start();
				viewHolder.mTvStateName.setText(liveVodBean.getVodSubject);
				viewHolder.mTvName.setText("正在下载");
				viewHolder.mTvSize.setVisibility(View.INVISIBLE);
				viewHolder.state.setVisibility(View.VISIBLE);
				// Runs on every bind. getNetSpeed returns "-1" when less than two seconds have
				// passed since its last sample, and that case shows as "0k/s".
				if(!isAllStop()){
					String netSpeed = getNetSpeed();
					if(!"-1".equals(netSpeed)){
						viewHolder.state.setText(netSpeed);
					}else{
						viewHolder.state.setText("0k/s");
					}
					viewHolder.state.setColorResource(R.attr.new_wenzi_zhong);
				}else{
					viewHolder.state.setText("已暂停");
					viewHolder.state.setColorResource(R.attr.new_wenzi_cheng);
				}
				viewHolder.downloading_line.setVisibility(View.VISIBLE);
				viewHolder.new_fenge_line.setVisibility(View.GONE);
				viewHolder.chapter_loadnumber.setVisibility(View.VISIBLE);
				
				/**展示数字*/
				if(liveVodBean.number<100){
					viewHolder.chapter_loadnumber.setText(liveVodBean.number+"");
				}else{
					viewHolder.chapter_loadnumber.setText("..");
				}
			}else{
				viewHolder.mTvName.setColorResource(R.attr.new_wenzi_shen);
				viewHolder.mProgress.setVisibility(View.GONE);
				viewHolder.mIvFloder.setImageResource(R.drawable.new_yixiazai_icon);
				viewHolder.mTvStateName.setText(liveVodBean.number+"节课");
				viewHolder.mTvName.setText(liveVodBean.getVodSubject);
				viewHolder.mTvSize.setVisibility(View.VISIBLE);
				viewHolder.state.setVisibility(View.GONE);
				viewHolder.downloading_line.setVisibility(View.GONE);
				viewHolder.new_fenge_line.setVisibility(View.VISIBLE);
				viewHolder.chapter_loadnumber.setVisibility(View.GONE);
			}
			
			// The check icon follows isSelect on every bind, even when edit mode hides it.
			if(liveVodBean.isSelect){//选择删除
				viewHolder.im_check_select.setImageRes(R.attr.new_secure_pay_select_pre);
			}else{
				viewHolder.im_check_select.setImageRes(R.attr.new_secure_pay_select_nor);
			}
			
			if (bBianji) {
				viewHolder.im_check_select.setVisibility(View.VISIBLE);
				viewHolder.iv_back.setVisibility(View.GONE);
			} else {
				viewHolder.im_check_select.setVisibility(View.GONE);
				viewHolder.iv_back.setVisibility(View.VISIBLE);
			}

			// In edit mode a click toggles selection and asks the host, which must be a
			// DownloadFolderActivity, to refresh its delete bar. Otherwise it opens
			// LiveDownload2Activity with siteId parsed as an int, so siteId must be numeric, and
			// -1 gets a fixed title.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(bBianji){
						liveVodBean.isSelect = !liveVodBean.isSelect;
						notifyDataSetChanged();
						((DownloadFolderActivity)getActivity()).refreshSelectDelViewState();
					}else{
						Intent intent = new Intent(getActivity(),LiveDownload2Activity.class);
						int id = Integer.parseInt(liveVodBean.siteId);
						intent.putExtra("id", id);
						if(id == -1){
							intent.putExtra("TittleName","正在下载");
						}else{
							intent.putExtra("TittleName", liveVodBean.getVodSubject);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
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
		ColorTextView state;
		View downloading_line;
		View new_fenge_line;
		ColorTextView chapter_loadnumber;
		ColorImageView im_check_select;
		ColorImageView iv_back;
	}
	
	/**
	 * 选中待删除的数目
	 *
	 * @return
	 */
	public int getDelNumber() {
		// Counts entries whose isSelect flag is set; 0 for a null or empty list.
		int DelNumber = 0;
		if (list == null || list.isEmpty()) {
			DelNumber = 0;
		} else {
			for (int i = 0; i < list.size(); i++) {
				FloderVodDownEntity floderVodDownEntity = list.get(i);
				if (floderVodDownEntity.isSelect) {
					DelNumber++;
				}
			}
		}
		return DelNumber;
	}
	
	public boolean isEmptyData(){
		return (list == null || list.size() == 0)?true:false;
	}
	
	/**
	 * True for an empty list as well as when every row is selected.
	 */
	public boolean isSlelctAll() {
		return (list == null || list.isEmpty() || list.size() <= getDelNumber()) ? true : false;
	}
	
	/**
	 * Both this method and selectAllItem iterate list, so they need initData to have run first.
	 */
	public void cancelAllItem() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).isSelect = false;
		}
		if(liveAdapter!=null)liveAdapter.notifyDataSetChanged();
	}
	
	public void selectAllItem() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).isSelect = true;
		}
		liveAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Two passes over the selected rows. In the database pass, a selected "-1" row clears every
	 * record whose status is empty or not FINISH, of any subject. A selected folder clears records
	 * with a matching parentId. Clearing empties status and localPath, writes the row back and
	 * collects its vodid. In the DataSetVadio pass, "-1" deletes the files and entries of every
	 * record with subject id -2 whose status is not 400. A folder does the same for status-400
	 * records of its course.
	 */
	public void delSelectItem(){
		ArrayList<String> selectList = new ArrayList<String>();
		/**不带专题顺序*/
		List<LiveVod> listvods = baseUtil.queryAll();
		
		for(int i=0;i<list.size();i++){
			FloderVodDownEntity floderVodDownEntity = list.get(i);
			if(floderVodDownEntity.isSelect){
				if("-1".equals(floderVodDownEntity.siteId)){
					for(int j=0;j<listvods.size();j++){
						LiveVod liveVod = listvods.get(j);
						// An empty status is tested first because Integer.parseInt would throw on
						// it.
						if("".equals(liveVod.status)||VodDownLoadStatus.FINISH.getStatus()!=Integer.parseInt(liveVod.status)){//删除正在下载的
							selectList.add(liveVod.vodid);
							liveVod.status = "";
							liveVod.localPath = "";
							//数据库处理
							baseUtil.UpdateVodId(liveVod, liveVod.vodid);
						}
					}
				}else{
					for(int j=0;j<listvods.size();j++){
						LiveVod liveVod = listvods.get(j);
						if(floderVodDownEntity.siteId.equals(liveVod.parentId)){
							selectList.add(liveVod.vodid);
							liveVod.status = "";
							liveVod.localPath = "";
							//数据库处理
							baseUtil.UpdateVodId(liveVod, liveVod.vodid);
						}
					}
				}
			}
		}
		/**专题顺序*/
		List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
		for(int i=0;i<list.size();i++){
			FloderVodDownEntity floderVodDownEntity = list.get(i);
			if(floderVodDownEntity.isSelect){
				if("-1".equals(floderVodDownEntity.siteId)){
					for(int j=0;j<downloadInfos.size();j++){
						DownloadInfo downloadInfo = downloadInfos.get(j);
						if(downloadInfo.getStatus() != 400){//专题顺序
							if(downloadInfo.getSubjectId() == -2){//专题顺序
								String id = downloadInfo.getVideoId();
								MediaUtil.delVadioFile(id);
								DataSetVadio.removeDownloadInfo(id);
							}
						}
					}
				}else{
					for(int j=0;j<downloadInfos.size();j++){
						DownloadInfo downloadInfo = downloadInfos.get(j);
						if(downloadInfo.getStatus() == 400&&floderVodDownEntity.siteId.equals(downloadInfo.getWebcastCourseId()+"")){//专题顺序
							if(downloadInfo.getSubjectId() == -2){//专题顺序
								String id = downloadInfo.getVideoId();
								MediaUtil.delVadioFile(id);
								DataSetVadio.removeDownloadInfo(id);
							}
						}
					}
				}
			}
		}
		// Persists the DataSetVadio removals once, after both passes.
		DataSetVadio.saveData();
		/**处理*/
		Intent intent = new Intent("com.solvito.zhukuai.tiku.live.vod.delete");
		intent.putStringArrayListExtra("vodlist", selectList);
		getActivity().sendBroadcast(intent);
		
		Intent intent1 = new Intent("chapter.chapter.start");
		intent1.putStringArrayListExtra("vodlist", selectList);
		getActivity().sendBroadcast(intent1);
	}
	
	//数据库中直播记录的数目
	public int getDownloadFinishNumber() {
		// Returns the number of rows queryAll yields, whatever their status.
		List<LiveVod> l = baseUtil.queryAll();
		int downloadFinshNumber = l.size();
		return downloadFinshNumber;
	}
	
	/**暂停按钮判断暂停所有更新界面*/
	private boolean isAllStop(){
		// Returns false when any record with subject id -2 has a status other than 300 or 400. It
		// also returns false when any database row with a non-empty status is BEGIN, START, 100 or
		// WAIT; FINISH rows are skipped. Otherwise it returns true, which the row shows as paused.
		boolean flag = true;
		List<DownloadInfo> downloadInfos = DataSetVadio.getDownloadInfos();
		for(DownloadInfo downloadInfo:downloadInfos){//点播文件夹状态更新
			if(downloadInfo.getSubjectId() == -2){//专题顺序下载
				if(downloadInfo.getStatus()!=300&&downloadInfo.getStatus()!=400){
					flag = false;
					break;
				}
			}
		}
		if(flag){
			List<LiveVod> listvods = baseUtil.queryAll();
			for(int j=0;j<listvods.size();j++){
				LiveVod liveVod = listvods.get(j);
				if(!"".equals(liveVod.status)){
					int status = Integer.parseInt(liveVod.status);
					if(status == VodDownLoadStatus.FINISH.getStatus()){
						continue;
					}
					if(status == VodDownLoadStatus.BEGIN.getStatus()
							||status == VodDownLoadStatus.START.getStatus()
							||status == 100
							||status == VodDownLoadStatus.WAIT.getStatus()){
						flag = false;
						break;
					}
				}
			}
		}
		return flag;
	}
	/**直播文件夹通知观看列表 文件夹刷新区分直播随到随看上面*/
	protected class LiveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the filtered action carrying a "vodentity" extra triggers a rebuild; the extra
			// is cast unchecked to a list of VodDownEntity.
			String action = intent.getAction();
			if ("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist".equals(action)) {
				if(intent.hasExtra("vodentity")){
					List<VodDownEntity> vodEntities= (List<VodDownEntity>) intent.getSerializableExtra("vodentity");
					notifyData(vodEntities);
				}
			}
		}
	}
	
// 获取总的接受字节数，包含Mobile和WiFi等  
  private long lastTotalRxBytes = 0;  
  /**
   * Starts at 0, so the first getNetSpeed call always samples, and its speed is spread over the
   * whole epoch time, giving about zero.
   */
  private long lastTimeStamp = 0;  
	private long getTotalRxBytes() {
		// Falls back to 0 when per-uid statistics are unsupported. Otherwise it returns the
		// device-wide received total divided by 1024, meaning kilobytes.
		return TrafficStats.getUidRxBytes(getActivity().getApplicationInfo().uid)==TrafficStats.UNSUPPORTED?0:(TrafficStats.getTotalRxBytes()/1024);//转为KB
	 }

	/**
	 * 速度刷新控制
	 * @return
	 */
	private String getNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();  
        long nowTimeStamp = System.currentTimeMillis(); 
        String netSpeed = "-1";
        // Samples at most once every two seconds, keeping the previous total and time for the next
        // call. Example: 5000 KB in 2500 ms gives 2000 KB/s, above 1024, so the result is
        // "1.95M/s". 800 KB in 2000 ms gives "400 k/s".
        if(nowTimeStamp - lastTimeStamp>=2000){//两秒试试
        	 long spaceTime = nowTimeStamp - lastTimeStamp;
             long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (spaceTime));//毫秒转换  
             lastTimeStamp = nowTimeStamp;  
             lastTotalRxBytes = nowTotalRxBytes;
             if(speed>1024){
            	 float a = speed/1024f;
            	 DecimalFormat df=new DecimalFormat("0.00");
            	 netSpeed = df.format(a)+"M/s";
             }else{
            	 netSpeed = speed+" k/s";
             }
        }
		return netSpeed;
	} 
}
