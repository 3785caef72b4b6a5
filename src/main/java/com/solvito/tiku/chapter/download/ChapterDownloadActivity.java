/*
 * Shows downloaded videos and lecture notes as two pages in a ViewPager, with tab buttons, an edit
 * toolbar (select all, delete, start all, pause all) and a bar for disk usage. currentTag is the
 * shared state: it picks which fragment every toolbar action and button-state refresh talks to,
 * and it is kept in step with the pager by both the tab clicks and the page listener. On each
 * resume a background task downloads JSON order lists into the LocalDataOut singleton, then asks
 * both fragments to redraw on the UI thread. Disk usage is measured on a separate thread and
 * posted back, and it is recomputed on every toolbar state refresh.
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

public class ChapterDownloadActivity extends BaseFragmentActivity implements
View.OnClickListener
{
	/**
	 * Values returned by the fragments' getViewState(); refreshPauseStartViewState maps 0 to both
	 * buttons disabled, 1 and 3 to only "start all" enabled, and 2 to only "pause all" enabled.
	 */
	public static final int VIEW_STATE_ENABLE_ALL = 0;
	public static final int VIEW_STATE_ENABLE_PAUSE = 1;
	public static final int VIEW_STATE_ENABLE_Start = 2;
	public static final int VIEW_STATE_ENABLE_NULL = 3;
	private ColorButton mBtnXuanke;
	private ColorButton mBtnJiangyi;
	private ColorButton mBtnPingjia;

	private ColorTextView mTvXuankeButtom;
	private ColorTextView mTvJiangyiButtom;
	private ColorTextView mTvPingjiaButtom;

	private RelativeLayout mRlPingjia;
	private ColorButton mBtnAllPause;
	private ColorButton mBtnAllStart;
	private ColorButton mBtnAllSelect;
	private ColorButton mBtnAllDel;
	private TextView mTvDownloadNumber;
	private TextView mDiskSpace;
	private ProgressBar mProgressBar;
	private LinearLayout mLinControl;
	private ViewPager mViewPager;
	/**
	 * Page the toolbar acts on: 0 is the video fragment and 1 the lecture fragment, matching their
	 * order in list; setMode also has a branch for 2.
	 */
	private int currentTag = 0;
	/**
	 * Read from the "SubjectId" intent extra in findViewById(), falling back to
	 * ExamApplication.getSubjectID(), and handed to both fragments when initData() builds them.
	 */
	public int SubjectId;
	/**
	 * Pager pages in order; MyPagerAdapter indexes it by position, so index 0 must stay the video
	 * fragment and 1 the lecture fragment for currentTag to match.
	 */
	private ArrayList<Fragment> list = null;

	private JiangyiDownloadFragment mJiangyiDownloadFragment;
	private ShiPingDownloadFragment mShiPingDownloadFragment;
	private RelativeLayout Re_download_btn_state;

	/***
	 * sd卡权限检测
	 */
	private PermissionsChecker mChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_chapter_download);
		mChecker = new PermissionsChecker(this);// sd卡权限检测
		// Order matters: initView() and initData() use the views found here, and initData() needs
		// SubjectId, which is also set here.
		findViewById();
		initView();
		initData();
		refreshDiskSpace();
	}

	@Override
	protected void onResume()
	{
		// Runs on every resume, so the lists are fetched again when returning to this screen; the
		// fetch is asynchronous, so the fragments show earlier data until its callback runs.
		loadDataOutData();
		super.onResume();
	}

	/**
	 * 从服务器获取课程和讲义列表
	 */
	private void loadDataOutData()
	{
		Utils.executeTask(new Runnable()
		{

			@Override
			public void run()
			{
				String httpUrl = getString( R.string.url_chapter_course_state);
				try
				{
					HttpDownload httpDownload = new HttpDownload(
							httpUrl);
					final String content = httpDownload.getContent();
					Log.v("loadDataOutData", "content :: " + content);
					// Clearing happens after the download but before parsing, so a response that
					// fails to parse or has a MsgCode other than 1 leaves the singleton empty,
					// while an exception from getContent() leaves the earlier data in place.
					LocalDataOut.getInstance().clearData();
					JSONObject jsonObject = new JSONObject(content);
					// Only MsgCode 1 fills the lists; getJSONArray throws if either key is
					// missing, which lands in the catch below and skips the fragment refresh.
					if (jsonObject.optInt("MsgCode") == 1)
					{
						// CourerOrderList
						JSONArray CourerArrayList = jsonObject
								.getJSONArray("CourerOrderList");
						// Each array entry is stored as its string form; getString converts
						// numbers too.
						for (int i = 0; i < CourerArrayList.length(); i++)
						{
							LocalDataOut.getInstance().addCourerData(CourerArrayList.getString(i));
						}

						// LectureOrderList
						JSONArray LectureArrayList = jsonObject
								.getJSONArray("LectureOrderList");
						for (int j = 0; j < LectureArrayList.length(); j++)
						{
							LocalDataOut.getInstance().addLectureData(LectureArrayList.getString(j));
						}
					}

					Log.v("loadDataOutData", "CourerArrayList :: "
							+ LocalDataOut.getInstance().getListCourerSize()
							+ ",LectureOrderList :: "
							+ LocalDataOut.getInstance().getLectureListSize());
					// 更新数据
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							mShiPingDownloadFragment.refreshShiPingAdapter();
							mJiangyiDownloadFragment.refreshJiangyiAdapter();
						}
					});
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	private void findViewById()
	{
		// Container of the start/pause buttons; refreshPauseStartViewState shows it and may hide
		// it again.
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

		// The third tab is hidden, so only the video and lecture tabs are reachable.
		mRlPingjia.setVisibility(View.GONE);
		getbtn_right().setText("编辑");
		getbtn_right().setVisibility(View.VISIBLE);
		// The title bar's right button toggles edit mode; its text flips between "编辑" and "取消" in
		// onClickBianJi().
		getbtn_right().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onClickBianJi();
			}
		});

		SubjectId = getIntent().getIntExtra("SubjectId",
				ExamApplication.getSubjectID());
		setTitle(getIntent().getStringExtra("TittleName"));

		// First tab's label is set here in code rather than taken from the layout.
		mBtnXuanke.setText("视频");

	}

	private void initView()
	{
		mBtnXuanke.setOnClickListener(this);
		mBtnJiangyi.setOnClickListener(this);
		mBtnAllStart.setOnClickListener(this);
		mBtnPingjia.setOnClickListener(this);
		mBtnAllSelect.setOnClickListener(this);
		mBtnAllPause.setOnClickListener(this);
		mBtnAllDel.setOnClickListener(this);
	}

	/**
	 * 刷新存储空间
	 */
	private void refreshDiskSpace()
	{
		// A new thread is started per call, and this is called from every button-state refresh, so
		// several may run at once; whichever posts last sets the text and bar.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// 已下载大小
				File file = new File(
						Environment.getExternalStorageDirectory().toString()
								+ "/GSVod/");
				// Downloaded total is the size of the GSVod folder on external storage plus the
				// size Utils.getDownloadSizeBySql() reports.
				long downloadSize2 = getDirSize(file);

				long downloadSize = Utils.getDownloadSizeBySql();
				downloadSize = downloadSize + downloadSize2;

				// 剩余和可用
				final long availSdcardDir = Utils.getAvailSdcardDir();
				final long downloadSizeNew = downloadSize;
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						mDiskSpace.setText("已下载 "
								+ Utils.blockSizeFormat(downloadSizeNew) + " 剩余"
								+ Utils.blockSizeFormat(availSdcardDir) + "可用");

						// Percent of downloaded over downloaded plus free; for example 2000 and
						// 8000 bytes give 20. A tiny nonzero share such as 50 against 9950 gives
						// 0.5, which is shown as 1 so usage stays visible. If both are 0 the
						// division gives NaN, both comparisons fail and the int cast yields 0.
						double progressSize = (downloadSizeNew * 100)
								/ ((1d) * (downloadSizeNew + (availSdcardDir)));
						Log.v("SDcardDir", "progressSize = " + progressSize);
						if (progressSize < 1 && progressSize > 0)
						{
							mProgressBar.setProgress(1);
						} else
						{
							mProgressBar.setProgress((int) progressSize);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Recursively sums file lengths; a missing path returns 0. Any exception at a level, such as
	 * listFiles() returning null and the loop throwing, sets that level's result to 0, dropping
	 * children already summed there.
	 */
	private long getDirSize(File file)
	{
		long size = 0;
		if (file.exists())
		{
			try
			{
				if (file.isDirectory())
				{ // 如果是目录，递归取所有子目录/文件大小
					File[] children = file.listFiles();
					for (File f : children)
					{
						size += getDirSize(f);
					}
				} else
				{ // 如果是文件，直接取大小
					size = file.length();
				}
			} catch (Exception e)
			{
				size = 0;
			}
		}
		return size;
	}

	/**
	 * Builds both fragments with SubjectId and attaches the adapter before the listener and
	 * initial page are set.
	 */
	private void initData()
	{
		list = new ArrayList<Fragment>();
		mShiPingDownloadFragment = new ShiPingDownloadFragment(SubjectId);
		mJiangyiDownloadFragment = new JiangyiDownloadFragment(SubjectId);

		list.add(mShiPingDownloadFragment);
		list.add(mJiangyiDownloadFragment);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// Keeps currentTag and the toolbar in step when the user swipes; positions other than 0
		// and 1 are ignored.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{
				if (position == 0)
				{
					currentTag = 0;
					doChange(currentTag);
				} else if (position == 1)
				{
					currentTag = 1;
					doChange(currentTag);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
		// Starting page comes from the "currentTag" intent extra, default 0.
		currentTag = getIntent().getIntExtra("currentTag", 0);
		mViewPager.setCurrentItem(currentTag);
	}

	/**
	 * Serves pages straight from list, so its size gives the page count.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter
	{

		public MyPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public int getCount()
		{
			return list.size();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);

	}

	/**
	 * Time of the last accepted video start-all and pause-all; repeats within 1000 ms on the video
	 * tab are ignored.
	 */
	private long timeDiffStart = 0;
	private long timeDiffPause = 0;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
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
				// Deleting needs external storage read and write; if either is missing,
				// PermissionsActivity is started with request code 0 and this click deletes
				// nothing.
				String[] PERMISSIONS = new String[]{
						"android.permission.READ_EXTERNAL_STORAGE",
						"android.permission.WRITE_EXTERNAL_STORAGE"};
				if (mChecker.lacksPermissions(PERMISSIONS)) {
					PermissionsActivity.startActivityForResult(ChapterDownloadActivity.this, 0, PERMISSIONS);
				}else {
					onBtnAllDel();
				}
			break;
		case R.id.btn_xuanke:
			// Tab buttons act only on a change: currentTag is set first because doChange() reads
			// it, then the pager is moved to match.
			if (currentTag != 0)
			{
				currentTag = 0;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		case R.id.btn_jiangyi:
			if (currentTag != 1)
			{
				currentTag = 1;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Edit mode has no flag of its own; the visibility of mLinControl is the state. Both fragments
	 * are told, so switching tabs keeps the same mode.
	 */
	private void onClickBianJi()
	{

		if (mLinControl.getVisibility() == View.GONE)
		{
			mLinControl.setVisibility(View.VISIBLE);
			getbtn_right().setText("取消");
			mJiangyiDownloadFragment.notifySetChangeBianji(true);
			mShiPingDownloadFragment.notifySetChangeShiPing(true);

		} else
		{
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			mJiangyiDownloadFragment.notifySetChangeBianji(false);
			mShiPingDownloadFragment.notifySetChangeShiPing(false);
		}
		refreshPauseStartViewState();
		refreshSelectDelViewState();
	}

	@Override
	public void onBackPressed()
	{
		// While in edit mode, back leaves edit mode instead of closing the screen.
		if (mLinControl.getVisibility() != View.GONE)
		{
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			mJiangyiDownloadFragment.notifySetChangeBianji(false);
			mShiPingDownloadFragment.notifySetChangeShiPing(false);
			refreshPauseStartViewState();
			refreshSelectDelViewState();
		} else
		{
			super.onBackPressed();
		}
	}

	/**
	 * 开始全部
	 */
	private void onBtnAllStart()
	{
		// Only the video tab is throttled to one start-all per second; the lecture tab starts
		// every time.
		if (currentTag == 0)
		{
			Log.v("onBtnAllStart",
					"System.currentTimeMillis() - timeDiffStart :: "
							+ (System.currentTimeMillis() - timeDiffStart));
			if (System.currentTimeMillis() - timeDiffStart > 1000)
			{
				timeDiffStart = System.currentTimeMillis();
				mShiPingDownloadFragment.notifyAllTaskDownload();
			}
		} else if (currentTag == 1)
		{
			mJiangyiDownloadFragment.notifyAllTaskDownload();
		}
	}

	/**
	 * 暂停全部
	 */
	private void onBtnAllPause()
	{
		// Same one-second throttle as start-all, using its own timestamp so a pause right after a
		// start still goes through.
		if (currentTag == 0)
		{
			Log.v("onBtnAllPause",
					"System.currentTimeMillis() - timeDiffStart :: "
							+ (System.currentTimeMillis() - timeDiffPause));
			if (System.currentTimeMillis() - timeDiffPause > 1000)
			{
				timeDiffPause = System.currentTimeMillis();
				mShiPingDownloadFragment.notifyAllTaskPause();
			}
		} else if (currentTag == 1)
		{
			mJiangyiDownloadFragment.notifyAllTaskPause();
		}
	}

	/**
	 * 删除
	 */
	private void onBtnAllDel()
	{
		// After the fragment removes its selected items, the delete button's count and the
		// select-all label are recomputed.
		if (currentTag == 0)
		{
			mShiPingDownloadFragment.delSelectItem();
			refreshSelectDelViewState();
		} else if (currentTag == 1)
		{
			mJiangyiDownloadFragment.delSelectItem();
			refreshSelectDelViewState();
		}
	}

	/**
	 * 全选/取消全选
	 */
	private void onBtnAllSelect()
	{
		// Toggles: if the current fragment reports everything selected it clears the selection,
		// otherwise it selects all, then refreshes the labels.
		if (currentTag == 0)
		{
			if (mShiPingDownloadFragment.isSlelctAll())
			{
				mShiPingDownloadFragment.cancelAllItem();
			} else
			{
				mShiPingDownloadFragment.selectAllItem();
			}
			refreshSelectDelViewState();
		} else if (currentTag == 1)
		{
			if (mJiangyiDownloadFragment.isSlelctAll())
			{
				mJiangyiDownloadFragment.cancelAllItem();
			} else
			{
				mJiangyiDownloadFragment.selectAllItem();
			}
			refreshSelectDelViewState();
		}
	}

	/**
	 * Shows the start/pause container first; it is hidden again only when the fragment reports
	 * state 0 and edit mode is off. Unknown states leave the buttons as they were.
	 */
	public void refreshPauseStartViewState()
	{
		refreshDiskSpace();
		Re_download_btn_state.setVisibility(View.VISIBLE);
		// 刷新暂停开始 视图
		if (currentTag == 0)
		{
			int state = mShiPingDownloadFragment.getViewState();
			Log.v("refreshPauseStartViewState", "refreshPauseStartViewState = "
					+ state);
			switch (state)
			{
			case VIEW_STATE_ENABLE_ALL:
				if (mLinControl.getVisibility() == View.GONE)
				{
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
		} else if (currentTag == 1)
		{
			int state = mJiangyiDownloadFragment.getViewState();
			Log.v("refreshPauseStartViewState", "refreshPauseStartViewState = "
					+ state);
			switch (state)
			{
			case VIEW_STATE_ENABLE_ALL:
				if (mLinControl.getVisibility() == View.GONE)
				{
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
	 * Delete is enabled and shows its count only when items are selected, e.g. 3 gives "删除 ( 3 )";
	 * with 0 it is disabled and plain.
	 */
	public void refreshSelectDelViewState()
	{
		refreshDiskSpace();
		// 刷新选择 删除 视图
		if (currentTag == 0)
		{
			int delNumber = mShiPingDownloadFragment.getDelNumber();
			Log.v("refreshPauseStartViewState", "delNumber = " + delNumber);
			if (delNumber > 0)
			{
				mBtnAllDel.setEnabled(true);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
				mBtnAllDel.setText("删除 ( " + delNumber + " )");
			} else
			{
				mBtnAllDel.setEnabled(false);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
				mBtnAllDel.setText("删除");
			}
			Log.v("refreshPauseStartViewState",
					"mShiPingDownloadFragment.isSlelctAll() = "
							+ mShiPingDownloadFragment.isSlelctAll());
			// An empty list disables select-all; otherwise its label follows whether everything is
			// already selected.
			if (mShiPingDownloadFragment.isEmptyData())
			{
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(false);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
			} else
			{
				if (mShiPingDownloadFragment.isSlelctAll())
				{
					mBtnAllSelect.setText("取消全选");
					mBtnAllSelect.setEnabled(true);
					mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
				} else
				{
					mBtnAllSelect.setText("全选");
					mBtnAllSelect.setEnabled(true);
					mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
				}
			}
		} else if (currentTag == 1)
		{
			// Same logic as the video branch, applied to the lecture fragment.
			int delNumber = mJiangyiDownloadFragment.getDelNumber();
			Log.v("refreshPauseStartViewState", "delNumber = " + delNumber);
			if (delNumber > 0)
			{
				mBtnAllDel.setEnabled(true);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
				mBtnAllDel.setText("删除 ( " + delNumber + " )");
			} else
			{
				mBtnAllDel.setEnabled(false);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
				mBtnAllDel.setText("删除");
			}
			Log.v("refreshPauseStartViewState",
					"mShiPingDownloadFragment.isSlelctAll() = "
							+ mShiPingDownloadFragment.isSlelctAll());
			if (mJiangyiDownloadFragment.isEmptyData())
			{
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(false);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
			} else
			{
				if (mJiangyiDownloadFragment.isSlelctAll())
				{
					mBtnAllSelect.setText("取消全选");
					mBtnAllSelect.setEnabled(true);
					mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
				} else
				{
					mBtnAllSelect.setText("全选");
					mBtnAllSelect.setEnabled(true);
					mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
				}
			}
		}
	}

	/**
	 * Works from currentTag rather than tag, so callers assign currentTag before calling;
	 * refreshes both button groups and then the tab highlight.
	 */
	private void doChange(int tag)
	{
		refreshPauseStartViewState();
		refreshSelectDelViewState();
		setMode();
	}

	/**
	 * The selected tab gets the cheng text color and underline; the others get shen text and a
	 * qian underline.
	 */
	private void setMode()
	{
		if (currentTag == 0)
		{
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
			mTvXuankeButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
			mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);
		} else if (currentTag == 1)
		{
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);
			mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
			mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_qian);
		} else if (currentTag == 2)
		{
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvXuankeButtom.setBackResource(R.attr.new_wenzi_qian);
			mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_qian);
			mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
		}

	}

}
