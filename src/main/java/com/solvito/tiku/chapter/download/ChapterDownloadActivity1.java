/*
 * Shows a download manager with two tabs, playback and video, each a fragment in a ViewPager, plus
 * a shared toolbar for start-all, pause-all, select-all and delete, and a disk-usage bar. onCreate
 * binds views, wires listeners, builds the fragments and pager, then measures disk use. onResume
 * refetches course state from the server into LocalDataOut and asks both fragments to refresh.
 * currentTag holds the visible tab, and each toolbar action goes to the matching fragment by that
 * value. Edit mode has no flag of its own: the visibility of mLinControl acts as the flag, toggled
 * by the title bar's right button and cleared by back.
 */
package com.solvito.tiku.chapter.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.chapter.util.LocalDataOut;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载管理：回放、视频
 */
public class ChapterDownloadActivity1 extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Index of the shown tab, where 0 selects the first fragment and 1 the second. It is set by
	 * page swipes, tab taps and the "currentTag" intent extra.
	 */
	private int currentTag = 0;

	// 下载按钮状态
	public static final int VIEW_STATE_ENABLE_ALL = 0;
	/**
	 * refreshPauseStartViewState maps a fragment's getViewState value as follows: ALL disables
	 * both buttons and hides the row outside edit mode, PAUSE and NULL enable only start-all, and
	 * Start enables only pause-all.
	 */
	public static final int VIEW_STATE_ENABLE_PAUSE = 1;
	public static final int VIEW_STATE_ENABLE_Start = 2;
	public static final int VIEW_STATE_ENABLE_NULL = 3;

	private ColorButton mBtnXuanke;             // 选课
	private ColorButton mBtnJiangyi;            // 讲义
	private ColorButton mBtnPingjia;            // 评价
	private RelativeLayout Re_download_btn_state;  		   // 全部开始按钮，全部暂停按钮， 控制

	private ColorTextView mTvXuankeButtom;      // 选课下划线按钮
	private ColorTextView mTvJiangyiButtom;     // 讲义下划线按钮
	private ColorTextView mTvPingjiaButtom;     // 评价下划线按钮
	private RelativeLayout mRlPingjia;
	private TextView mTvDownloadNumber;         // 几个任务正在下载
	private ColorButton mBtnAllPause;           // 全部暂停按钮
	private ColorButton mBtnAllStart;           // 全部开始按钮
	private ColorButton mBtnAllSelect;          // 全选
	private ColorButton mBtnAllDel;             // 删除
	private TextView mDiskSpace;                // 磁盘使用量
	private ProgressBar mProgressBar;           // 磁盘使用量
	private LinearLayout mLinControl;           // 控制容器

	private ViewPager mViewPager;

	/**
	 * Read from the "SubjectId" extra in findViewById, defaulting to
	 * ExamApplication.getSubjectID(), and passed to both fragment constructors, so it must be set
	 * before initData runs.
	 */
	public int SubjectId;

	private JiangyiDownloadFragment1 mJiangyiDownloadFragment1;
	private JiangyiDownloadFragment2 mJiangyiDownloadFragment2;

	/**
	 * Pager contents, where the index matches currentTag. The adapter overwrites entries with the
	 * instances it actually attaches.
	 */
	private ArrayList<Fragment> list = null;
	// 写入权限检查
	private PermissionsChecker mChecker;

	/**
	 * Time in milliseconds of the last accepted start-all or pause-all tap on tab 0. The initial 0
	 * lets the first tap pass the 1000 ms check.
	 */
	private long timeDiffStart = 0;
	private long timeDiffPause = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_chapter_download);
		mChecker = new PermissionsChecker(this);
		// findViewById must run before initView and initData, because it binds the views those
		// listeners attach to and sets the SubjectId the fragments are built with.
		findViewById();
		initView();
		initData();
		refreshDiskSpace();
	}

	@Override
	protected void onResume() {
		// Refetching on every resume, not only on creation, rebuilds LocalDataOut each time the
		// screen comes back into view.
		loadDataOutData();
		super.onResume();
	}

	private void loadDataOutData(){

		// The HTTP fetch goes through Utils.executeTask, while the fragment refresh is posted back
		// with runOnUiThread because it touches views.
		Utils.executeTask(new Runnable(){
			@Override
			public void run() {
				String httpUrl = getString(R.string.url_chapter_course_state);
				try {
					HttpDownload httpDownload = new HttpDownload(httpUrl);
					String content = httpDownload.getContent();
					Log.v("loadDataOutData", "content :: " + content);
					// If getContent throws, the old data stays; if the JSON parse throws after
					// this clear, the store is left empty. Either way the catch skips the fragment
					// refresh. A reply whose MsgCode is not 1 also leaves the store empty but
					// still refreshes.
					LocalDataOut.getInstance().clearData();
					JSONObject jsonObject = new JSONObject(content);	
					if (jsonObject.optInt("MsgCode") == 1) {
						JSONArray CourerArrayList = jsonObject.getJSONArray("CourerOrderList");
						for(int i = 0; i < CourerArrayList.length(); i++) {
							// Each array entry is read with getString and stored as a string.
							LocalDataOut.getInstance().addCourerData(CourerArrayList.getString(i));
						}

						JSONArray LectureArrayList = jsonObject.getJSONArray("LectureOrderList");
						for(int i = 0; i < LectureArrayList.length(); i++) {
							LocalDataOut.getInstance().addLectureData(LectureArrayList.getString(i));
						}					
					}				
					Log.v("loadDataOutData", "CourerArrayList :: " + LocalDataOut.getInstance().getListCourerSize() + 			
							",LectureOrderList :: " + LocalDataOut.getInstance().getLectureListSize());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// These fields may already point at fragments the adapter restored
							// rather than the ones built in initData.
							mJiangyiDownloadFragment1.refreshJiangyiAdapter();
							mJiangyiDownloadFragment2.refreshJiangyiAdapter();	
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void findViewById() {
		Re_download_btn_state = (RelativeLayout) findViewById(R.id.Re_download_btn_state);

		mBtnXuanke = (ColorButton) findViewById(R.id.btn_xuanke);
		mBtnJiangyi = (ColorButton) findViewById(R.id.btn_jiangyi);
		mBtnPingjia = (ColorButton) findViewById(R.id.btn_pingjia);
		mTvXuankeButtom = (ColorTextView) findViewById(R.id.tv_xuanke);
		mTvJiangyiButtom = (ColorTextView) findViewById(R.id.tv_jiangyi);
		mTvPingjiaButtom = (ColorTextView) findViewById(R.id.tv_pingjia);
		mRlPingjia = (RelativeLayout) findViewById(R.id.rl_pingjia);

		mBtnAllPause = (ColorButton) findViewById(R.id.btn_all_stop);
		mBtnAllStart = (ColorButton) findViewById(R.id.btn_all_start);
		mBtnAllSelect = (ColorButton) findViewById(R.id.btn_all_select);
		mBtnAllDel = (ColorButton) findViewById(R.id.btn_all_del);

		mTvDownloadNumber = (TextView) findViewById(R.id.tv_download_number);
		mDiskSpace = (TextView) findViewById(R.id.disk_space);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mLinControl = (LinearLayout) findViewById(R.id.lin_control);

		mViewPager = (ViewPager) findViewById(R.id.pager);

		// Hiding the third tab leaves only two selectable tabs.
		mRlPingjia.setVisibility(View.GONE);
		getbtn_right().setText("编辑");
		getbtn_right().setVisibility(View.VISIBLE);
		// The right title button toggles edit mode, and its label switches between 编辑 and 取消.
		getbtn_right().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onClickBianJi();				
			}
		});

		SubjectId = getIntent().getIntExtra("SubjectId", ExamApplication.getSubjectID());

		setTitle(getIntent().getStringExtra("TittleName"));

		// The first two tab buttons are relabelled in code as playback and video.
		mBtnXuanke.setText("回放");
		mBtnJiangyi.setText("视频");
	}

	private void initView() {
		mBtnXuanke.setOnClickListener(this);
		mBtnJiangyi.setOnClickListener(this);
		mBtnAllStart.setOnClickListener(this);
		mBtnPingjia.setOnClickListener(this);
		mBtnAllSelect.setOnClickListener(this);
		mBtnAllPause.setOnClickListener(this);
		mBtnAllDel.setOnClickListener(this);
	}

	private void refreshDiskSpace(){
		// Each call starts a new thread, and both refresh methods call this, so one doChange
		// starts two of them.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获得外部存储 sdCard
				File f = new File( Environment.getExternalStorageDirectory() + "/GSVod/" );
				// Used space is the GSVod folder size on external storage plus
				// Utils.getDownloadSizeBySql(), and free space comes from
				// Utils.getAvailSdcardDir().
				long size1 = getDirSize(f); 
				long size2 = Utils.getDownloadSizeBySql();

				final long size = size1 + size2;
				final long sdSize = Utils.getAvailSdcardDir();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(size)+" 剩余" + Utils.blockSizeFormat(sdSize) + "可用");

						// Percentage of used over used plus free. For example, 200 MB used and
						// 9,800 MB free gives 200*100/10,000 = 2.0, so the progress is 2. With 5
						// MB used and 9,995 MB free the result is 0.05, which the branch below
						// raises to 1.
						double progressSize = (size * 100) / (((sdSize + size) ) * 1.0);
						Log.v("SDcardDir", "progressSize = " + progressSize);
						// Values between 0 and 1 would truncate to 0, hence the clamp. When both
						// sizes are 0 the division gives NaN, both comparisons fail, and (int)NaN
						// sets the progress to 0.
						if( (progressSize < 1) && (progressSize > 0 ) ){
							mProgressBar.setProgress(1);	
						}else{
							mProgressBar.setProgress((int)progressSize);
						}
					}
				});


			}
		}).start();

	}

	/**
	 * 递归求取目录大小
	 * @param f
	 * @return
	 */
	private long getDirSize(File f) {
		long size = 0;
		// A path that does not exist counts as 0. Directories sum their children recursively, and
		// files return length().
		if (f.exists()) {
			try {
				if (f.isDirectory()) {
					for (File file : f.listFiles()) {
						size += getDirSize(file);
					}
				} else {
					size = f.length();
				}
			} catch (Exception e) {
				// Any exception at this level, such as a null from listFiles on an unreadable
				// directory, makes this call return 0 and drops what it had summed so far, while
				// the caller keeps its siblings' totals.
				return 0;
			}
		}
		return size;
	}

	private void initData() {
		list = new ArrayList<Fragment>();
		// Both fragments receive the same SubjectId.
		mJiangyiDownloadFragment1 = new JiangyiDownloadFragment1(SubjectId);
		mJiangyiDownloadFragment2 = new JiangyiDownloadFragment2(SubjectId);

		list.add(mJiangyiDownloadFragment1);
		list.add(mJiangyiDownloadFragment2);

		// The two fragments are built once and kept in list. If the pager restores earlier
		// instances, the adapter puts those into list and the fields, which the activity calls.
		mViewPager.setAdapter(new MyPagerAdapter(this.getSupportFragmentManager()));
		// Swipes update currentTag and restyle the toolbar and tab buttons, and only positions 0
		// and 1 are handled.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					currentTag = 0;
					doChange(currentTag);
				} else if (position == 1) {
					currentTag = 1;
					doChange(currentTag);	
				} 
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The opening tab can come from the "currentTag" extra, which defaults to 0.
		currentTag = getIntent().getIntExtra("currentTag", 0);
		mViewPager.setCurrentItem(currentTag);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem returns the fragment the FragmentManager already holds for
			// this position, or else the one from getItem. The casts assume position 0 holds
			// JiangyiDownloadFragment1 and position 1 holds JiangyiDownloadFragment2.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			list.set(position, fragment);
			if (position == 0) {
				mJiangyiDownloadFragment1 = (JiangyiDownloadFragment1) fragment;
			} else if (position == 1) {
				mJiangyiDownloadFragment2 = (JiangyiDownloadFragment2) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_all_stop:
			onBtnAllPause();
			break;
		case R.id.btn_all_start:
			onBtnAllStart();
			break;
		case R.id.btn_all_select:
			onBtnAllSelect();
			break;
		case R.id.btn_all_del:
			// 存储权限申请
			String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
					"android.permission.WRITE_EXTERNAL_STORAGE"};
			// Deletion runs only when both storage permissions are already granted; otherwise this
			// tap only opens PermissionsActivity with request code 0.
			if (mChecker.lacksPermissions(PERMISSIONS)) {
				PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
			} else {
				onBtnAllDel();
			}		
			break;
		case R.id.btn_xuanke:
			// The guard skips work when the tapped tab is already shown. currentTag is set before
			// doChange because doChange and the refresh methods read the field.
			if(currentTag != 0){
				currentTag = 0;
				doChange(currentTag);	
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		case R.id.btn_jiangyi:
			if(currentTag != 1){
				currentTag = 1;
				doChange(currentTag);	
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		default:
			break;
		}
	}

	// 编辑点击事件
	private void onClickBianJi(){
		// mLinControl's visibility is set before the refresh calls because
		// refreshPauseStartViewState reads it to decide whether to hide the start/pause row.
		if(mLinControl.getVisibility() == View.GONE){
			mLinControl.setVisibility(View.VISIBLE);
			getbtn_right().setText("取消");
			mJiangyiDownloadFragment1.notifySetChangeBianji(true);;
			mJiangyiDownloadFragment2.notifySetChangeBianji(true);;
		}else{
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			mJiangyiDownloadFragment1.notifySetChangeBianji(false);;
			mJiangyiDownloadFragment2.notifySetChangeBianji(false);;
		}
		refreshPauseStartViewState();
		refreshSelectDelViewState();
	}

	/**
	 * @Description: 点击返回，编辑状态下先退出编辑
	 */
	@Override
	public void onBackPressed() {
		// Mirrors the exit path of onClickBianJi: the first back press leaves edit mode and a
		// second one closes the screen.
		if(mLinControl.getVisibility() != View.GONE){
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			mJiangyiDownloadFragment1.notifySetChangeBianji(false);;
			mJiangyiDownloadFragment2.notifySetChangeBianji(false);;
			refreshPauseStartViewState();
			refreshSelectDelViewState();
		}else{
			super.onBackPressed();
		}
	}

	private void onBtnAllStart() {

		if (currentTag == 0) {
			Log.v("onBtnAllStart", "System.currentTimeMillis() - timeDiffStart :: " + (System.currentTimeMillis() - timeDiffStart));
			// On tab 0, taps within 1000 ms of the last accepted one are ignored, so taps at t and
			// t+600 ms send one notifyAllTaskDownload. Tab 1 forwards every tap.
			if (System.currentTimeMillis() - timeDiffStart > 1000){
				timeDiffStart = System.currentTimeMillis();
				mJiangyiDownloadFragment1.notifyAllTaskDownload();
			}

		} else if (currentTag == 1) {
			mJiangyiDownloadFragment2.notifyAllTaskDownload();
		} 
	}

	private void onBtnAllPause() {

		if (currentTag == 0) {
			Log.v("onBtnAllPause", "System.currentTimeMillis() - timeDiffStart :: " + (System.currentTimeMillis() - timeDiffPause));
			// Pause keeps its own timestamp, so a recent start-all does not block a pause-all.
			if (System.currentTimeMillis() - timeDiffPause > 1000){
				timeDiffPause = System.currentTimeMillis();
				mJiangyiDownloadFragment1.notifyAllTaskPause();
			}

		} else if (currentTag == 1) {
			mJiangyiDownloadFragment2.notifyAllTaskPause();
		} 
	}

	private void onBtnAllDel() {
		// 删除已选择的项目

		if (currentTag == 0) {
			mJiangyiDownloadFragment1.delSelectItem();
			// The refresh after deleting updates the delete count and the select-all label from
			// the fragment's new state.
			refreshSelectDelViewState();
		} else if (currentTag == 1) {
			mJiangyiDownloadFragment2.delSelectItem();
			refreshSelectDelViewState();
		} 


	}

	private void onBtnAllSelect() {
		if (currentTag == 0) {
			// A toggle: a full selection is cleared, and anything less becomes a full selection.
			if(mJiangyiDownloadFragment1.isSlelctAll()){
				mJiangyiDownloadFragment1.cancelAllItem();
			}else{
				mJiangyiDownloadFragment1.selectAllItem();
			}
			refreshSelectDelViewState();
		} else if (currentTag == 1) {
			if(mJiangyiDownloadFragment2.isSlelctAll()){
				mJiangyiDownloadFragment2.cancelAllItem();
			}else{
				mJiangyiDownloadFragment2.selectAllItem();
			}
			refreshSelectDelViewState();
		} 

	}

	/**
	 * 改变暂停开始按钮状态
	 */
	public void refreshPauseStartViewState() {
		refreshDiskSpace();
		// The row is shown first and only the ALL state hides it, and only outside edit mode. In
		// edit mode it stays visible with both buttons disabled.
		Re_download_btn_state.setVisibility(View.VISIBLE);

		if (currentTag == 0) {
			// A state value outside the four constants leaves both buttons as they were.
			int state = mJiangyiDownloadFragment1.getViewState();
			switch (state) {
			case VIEW_STATE_ENABLE_ALL:
				if(mLinControl.getVisibility() == View.GONE){
					Re_download_btn_state.setVisibility(View.GONE);
				}

				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(false);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
				break;

			case VIEW_STATE_ENABLE_PAUSE:
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(true);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
				break;

			case VIEW_STATE_ENABLE_Start:
				mBtnAllPause.setEnabled(true);
				mBtnAllStart.setEnabled(false);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
				break;
			case VIEW_STATE_ENABLE_NULL:
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(true);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
				break;
			default:
				break;
			}
		} else if (currentTag == 1) {
			// Uses the same mapping as tab 0, applied to the second fragment.
			int state = mJiangyiDownloadFragment2.getViewState();
			switch (state) {
			case VIEW_STATE_ENABLE_ALL:
				if(mLinControl.getVisibility() == View.GONE){
					Re_download_btn_state.setVisibility(View.GONE);
				}

				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(false);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
				break;

			case VIEW_STATE_ENABLE_PAUSE:
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(true);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
				break;

			case VIEW_STATE_ENABLE_Start:
				mBtnAllPause.setEnabled(true);
				mBtnAllStart.setEnabled(false);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
				break;
			case VIEW_STATE_ENABLE_NULL:
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(true);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
				break;
			default:
				break;
			}
		} 
	}

	/**
	 * 改变删除状态
	 */
	public void refreshSelectDelViewState() {
		refreshDiskSpace();
		if (currentTag == 0) { 
			// For example, 3 selected items give an enabled button labelled "删除 ( 3 )", while 0
			// disables it and shows the plain label.
			int num = mJiangyiDownloadFragment1.getDelNumber();
			if(num > 0){
				mBtnAllDel.setEnabled(true);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
				mBtnAllDel.setText("删除" + " ( " + num + " )");
			}else{
				mBtnAllDel.setEnabled(false);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
				mBtnAllDel.setText("删除");
			}

			// 判断是否是空数据
			if(mJiangyiDownloadFragment1.isEmptyData()){
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(false);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
			}else{
				// When data exists, the select-all label reads 取消全选 only when everything is
				// selected, which matches onBtnAllSelect's toggle. With no data the button is
				// disabled.
				if(mJiangyiDownloadFragment1.isSlelctAll()){
					mBtnAllSelect.setText("取消全选");
					mBtnAllSelect.setEnabled(true);
					mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
				}else{
					mBtnAllSelect.setText("全选");
					mBtnAllSelect.setEnabled(true);
					mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
				}
			}	

		} else if (currentTag == 1) {
			// Same delete-count and select-all logic as tab 0, read from the second fragment.
			int num = mJiangyiDownloadFragment2.getDelNumber();
			if(num > 0){
				mBtnAllDel.setEnabled(true);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
				mBtnAllDel.setText("删除" + " ( " + num + " )");
			}else{
				mBtnAllDel.setEnabled(false);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
				mBtnAllDel.setText("删除");
			}

			// 判断是否是空数据
			if(mJiangyiDownloadFragment2.isEmptyData()){
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(false);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
			}else{
				if(mJiangyiDownloadFragment2.isSlelctAll()){
					mBtnAllSelect.setText("取消全选");
					mBtnAllSelect.setEnabled(true);
					mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
				}else{
					mBtnAllSelect.setText("全选");
					mBtnAllSelect.setEnabled(true);
					mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
				}
			}	
		} 

	}

	/**
	 * Recomputes the toolbar buttons, delete count, disk usage and tab styling from the current
	 * currentTag.
	 */
	private void doChange(int num) {
		refreshPauseStartViewState();
		refreshSelectDelViewState();
		setMode();
	}

	private void setMode() {
		// The chosen tab gets new_wenzi_cheng for its text and underline. The others get
		// new_wenzi_shen text and a new_wenzi_qian underline.
		if (currentTag == 0) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);

			mTvXuankeButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
			mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);
		} else if (currentTag == 1) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);

			mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
			mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);
		} else if (currentTag == 2) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);

			mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
			mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
			mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
		}

	}
}
