/*
 * Shows downloads for one subject in three swipeable tabs and gives bulk controls for the visible
 * tab. Each tab is a fragment held by a ViewPager. currentTag records the visible tab, and every
 * bulk pause, start, select or delete command goes to that tab's fragment. After each command, the
 * bottom buttons are recomputed from that fragment's view state, selection count and emptiness.
 * Each recompute also starts a background thread that measures downloaded bytes against free
 * external storage for a usage bar. Every resume refetches course and lecture order lists into
 * LocalDataOut and then asks all three fragments to redraw.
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
import com.solvito.tiku.chapter.util.LocalDataOut;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one fragment field per tab, and the pager adapter keeps those fields pointing at the
 * instances it actually attaches, so every fan-out call reaches live fragments.
 */
public class ChapterDownloadActivity2 extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Codes returned by each fragment's getViewState(); refreshPauseStartViewState maps them to
	 * button states. Going by that mapping, 0 disables both pause-all and start-all, 1 and 3
	 * enable only start-all, and 2 enables only pause-all.
	 */
	public static final int VIEW_STATE_ENABLE_ALL = 0;
	public static final int VIEW_STATE_ENABLE_PAUSE = 1;
	public static final int VIEW_STATE_ENABLE_Start = 2;
	public static final int VIEW_STATE_ENABLE_NULL = 3;
	/**
	 * Read from the launching intent in findViewById, falling back to
	 * ExamApplication.getSubjectID(), and passed to each fragment's constructor in initData, so it
	 * must be set before initData runs.
	 */
	public int SubjectId;

	private ColorButton mBtnXuanke;
	private ColorButton mBtnJiangyi;
	private ColorButton mBtnPingjia;

	private ColorTextView mTvXuankeButtom;
	private ColorTextView mTvJiangyiButtom;
	private ColorTextView mTvPingjiaButtom;

	private RelativeLayout mRlPingjia;
	private RelativeLayout Re_download_btn_state;
	private ViewPager mViewPager;
	/**
	 * Index of the visible tab, 0 to 2. The page listener and the tab buttons write it; the bulk
	 * handlers, both refresh methods and setMode read it to pick the fragment and colours.
	 */
	private int currentTag = 0;
	/**
	 * Pager contents in tab order; instantiateItem overwrites entries with the instances the
	 * FragmentManager returns.
	 */
	private ArrayList<Fragment> list = null;
	private JiangyiDownloadFragment20 mJiangyiDownloadFragment;
	private JiangyiDownloadFragment21 mJiangyiDownloadFragment1;
	private JiangyiDownloadFragment22 mJiangyiDownloadFragment2;

	private ProgressBar mProgressBar;
	private LinearLayout mLinControl;
	private TextView mTvDownloadNumber;

	private TextView mDiskSpace;

	private long timeDiffStart = 0;
	private long timeDiffPause = 0;

	private ColorButton mBtnAllPause;
	private ColorButton mBtnAllStart;
	private ColorButton mBtnAllSelect;
	private ColorButton mBtnAllDel;

	/**
	 * findViewById must run before initView and initData, because both use the views it looks up
	 * and initData also needs SubjectId.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_chapter_download);
		findViewById();
		initView();
		initData();
		refreshDiskSpace();
	}

	@Override
	protected void onResume() {

		// Runs on every resume, so order lists reload whenever the screen returns to the
		// foreground, not just on first creation.
		loadDataOutData();

		super.onResume();
	}

	/**
	 * Fetches the order state from the URL in the string resource, refills the LocalDataOut
	 * singleton with its two string arrays, and then redraws all three fragments through
	 * runOnUiThread.
	 */
	private void loadDataOutData() {
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				String httpUrl = ChapterDownloadActivity2.this
						.getString(R.string.url_chapter_course_state);
				HttpDownload httpDownload;
				try {
					httpDownload = new HttpDownload(httpUrl);
					String content = httpDownload.getContent();
					Log.v("loadDataOutData", "content :: " + content);
					// Clearing happens before parsing, so a reply whose MsgCode is not 1 leaves
					// LocalDataOut empty, and the fragments still get refreshed against that empty
					// data.
					LocalDataOut.getInstance().clearData();
					JSONObject jsonObject = new JSONObject(content);
					// Both arrays are read only on this success code; getJSONArray throws if a key
					// is missing, which jumps to the catch block.
					if (jsonObject.optInt("MsgCode") == 1) {
						JSONArray CourerArrayList = jsonObject
								.getJSONArray("CourerOrderList");
						for (int i = 0; i < CourerArrayList.length(); i++) {
							LocalDataOut.getInstance().addCourerData(
									CourerArrayList.getString(i));
						}

						JSONArray LectureArrayList = jsonObject
								.getJSONArray("LectureOrderList");
						for (int i = 0; i < LectureArrayList.length(); i++) {
							LocalDataOut.getInstance().addLectureData(
									LectureArrayList.getString(i));
						}
					}
					Log.v("loadDataOutData",
							"CourerArrayList :: "
									+ LocalDataOut.getInstance()
											.getListCourerSize()
									+ ",LectureOrderList :: "
									+ LocalDataOut.getInstance()
											.getLectureListSize());
					// Fragment adapters are view objects, so the redraw is posted to the UI thread
					// rather than run inside the task.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mJiangyiDownloadFragment.refreshJiangyiAdapter();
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

	/**
	 * Looks up views, configures the title bar's right button and title, and labels the three tab
	 * buttons. It also reads SubjectId, which initData relies on.
	 */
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
		// A limit of 3 keeps up to three pages on each side of the current one alive, which with
		// three pages covers all of them. Calls that fan out to every fragment therefore do not
		// hit a fragment whose views were torn down.
		mViewPager.setOffscreenPageLimit(3);

		getbtn_right().setText("编辑");
		getbtn_right().setVisibility(View.VISIBLE);
		// The right title button toggles the edit bar through onClickBianJi; its label switches
		// between two texts to match.
		getbtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickBianJi();
			}
		});
		SubjectId = getIntent().getIntExtra("SubjectId",
				ExamApplication.getSubjectID());
		// Uses the extra key exactly as spelled; a caller must send "TittleName" for the title to
		// show.
		setTitle(getIntent().getStringExtra("TittleName"));
		mBtnXuanke.setText("章节课");
		mBtnJiangyi.setText("回放");
		mBtnPingjia.setText("视频");
	}

	/**
	 * Routes the four bulk buttons and the three tab buttons to onClick.
	 */
	private void initView() {

		mBtnXuanke.setOnClickListener(this);
		mBtnJiangyi.setOnClickListener(this);

		mBtnAllStart.setOnClickListener(this);
		mBtnPingjia.setOnClickListener(this);

		mBtnAllSelect.setOnClickListener(this);
		mBtnAllPause.setOnClickListener(this);
		mBtnAllDel.setOnClickListener(this);
	}

	/**
	 * Each call starts a new thread, and refreshPauseStartViewState and refreshSelectDelViewState
	 * each call this. A single doChange therefore starts two threads, whose UI updates can land in
	 * either order.
	 */
	private void refreshDiskSpace() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory()
						.toString() + "/GSVod/");
				long downloadSize = getDirSize(file);
				long dbDownlaod = Utils.getDownloadSizeBySql();

				// The total is the size of files on disk under GSVod plus whatever
				// Utils.getDownloadSizeBySql reports.
				downloadSize += dbDownlaod;// 获取下载的总大小

				final long capacitySDCard = Utils.getAvailSdcardDir();// 获取SDcard可用空间

				final long download = downloadSize;
				runOnUiThread(new Runnable() {
					public void run() {
						mDiskSpace.setText("已下载 "
								+ Utils.blockSizeFormat(download) + " "
								+ "剩余"
								+ Utils.blockSizeFormat(capacitySDCard) + "可用");

						// Only the denominator is cast to double, so the numerator download*100 is
						// computed in long first. Example: 50 MB downloaded with 950 MB free gives
						// 5000/1000 = 5.0, so the bar shows 5.
						double progressSize = download * 100
								/ (double) (capacitySDCard + download);
						Log.v("SDcardDir", "progressSize = " + progressSize);
						// Keeps any small usage visible: 2 MB used against 998 MB free gives 0.2,
						// which would truncate to 0 but is shown as 1. If both values are 0, the
						// division yields NaN; that fails this test and casts to 0.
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
	 * Sums file lengths depth-first and returns 0 for a path that does not exist. Each recursive
	 * call has its own try, so a failure in one child only zeroes that child.
	 */
	private long getDirSize(File file) {
		long size = 0;
		if (file.exists()) {
			try {
				if (file.isDirectory()) {
					// 如果下面还有文件
					File[] fileList = file.listFiles();
					// If listFiles returns null, for example for an unreadable directory, this
					// loop throws. The catch then reports the whole directory as 0, dropping any
					// partial sum.
					for (File f : fileList) {
						size = size + getDirSize(f);
					}
				} else {
					size = file.length();
				}
			} catch (Exception e) {
				size = 0;
			}
		}
		return size;
	}

	/**
	 * Builds the three fragments in tab order: JiangyiDownloadFragment20, 21 and 22 at positions
	 * 0, 1 and 2. instantiateItem's casts depend on that order.
	 */
	private void initData() {
		list = new ArrayList<Fragment>();
		mJiangyiDownloadFragment = new JiangyiDownloadFragment20(SubjectId);
		mJiangyiDownloadFragment1 = new JiangyiDownloadFragment21(SubjectId);
		mJiangyiDownloadFragment2 = new JiangyiDownloadFragment22(SubjectId);
		list.add(mJiangyiDownloadFragment);
		list.add(mJiangyiDownloadFragment1);
		list.add(mJiangyiDownloadFragment2);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// Keeps currentTag and the tab styling in step with swipes; positions outside 0 to 2 are
		// ignored.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					currentTag = 0;
					doChange(currentTag);
				} else if (position == 1) {
					currentTag = 1;
					doChange(currentTag);
				} else if (position == 2) {
					currentTag = 2;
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
		// The caller can open a given tab through the "currentTag" extra, defaulting to 0. The
		// field is written before setCurrentItem, so bulk actions target the right tab even before
		// a page-selected callback arrives.
		currentTag = getIntent().getIntExtra("currentTag", 0);
		mViewPager.setCurrentItem(currentTag);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Serves the prebuilt fragments from list. Because FragmentPagerAdapter can reuse a fragment
	 * already held by the FragmentManager, instantiateItem syncs list and the typed fields to
	 * whichever instance is returned.
	 */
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
			// After the activity is recreated, this can be a restored fragment rather than the one
			// built in initData. Storing it back means later calls reach the attached instance.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			list.set(position, fragment);
			if (position == 0) {
				mJiangyiDownloadFragment = (JiangyiDownloadFragment20) fragment;
			} else if (position == 1) {
				mJiangyiDownloadFragment1 = (JiangyiDownloadFragment21) fragment;
			} else if (position == 2) {
				mJiangyiDownloadFragment2 = (JiangyiDownloadFragment22) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Bulk buttons act only on the current tab. A tab button acts only when its tab is not already
	 * selected: it updates currentTag and styling first, then moves the pager.
	 */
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
			onBtnAllDel();
			break;

		case R.id.btn_xuanke:
			if (currentTag != 0) {
				currentTag = 0;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		case R.id.btn_jiangyi:
			if (currentTag != 1) {
				currentTag = 1;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		case R.id.btn_pingjia:
			if (currentTag != 2) {
				currentTag = 2;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles edit mode. A GONE control bar becomes visible and all three fragments enter edit
	 * mode; otherwise the bar hides and they leave it. Either way, both button groups are
	 * recomputed, because the bar's visibility changes whether the state row is hidden.
	 */
	private void onClickBianJi() {
		if (mLinControl.getVisibility() == View.GONE) {
			mLinControl.setVisibility(View.VISIBLE);
			getbtn_right().setText("取消");
			mJiangyiDownloadFragment.notifySetChangeBianji(true);
			mJiangyiDownloadFragment1.notifySetChangeBianji(true);
			mJiangyiDownloadFragment2.notifySetChangeBianji(true);
		} else {
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			mJiangyiDownloadFragment.notifySetChangeBianji(false);
			mJiangyiDownloadFragment1.notifySetChangeBianji(false);
			mJiangyiDownloadFragment2.notifySetChangeBianji(false);
		}
		refreshPauseStartViewState();
		refreshSelectDelViewState();
	}

	/**
	 * While the control bar is not GONE, back only leaves edit mode, mirroring the hide branch of
	 * onClickBianJi; the activity finishes only when the bar is already hidden.
	 */
	@Override
	public void onBackPressed() {

		if (mLinControl.getVisibility() != View.GONE) {
			mLinControl.setVisibility(View.GONE);
			getbtn_right().setText("编辑");
			mJiangyiDownloadFragment.notifySetChangeBianji(false);
			mJiangyiDownloadFragment1.notifySetChangeBianji(false);
			mJiangyiDownloadFragment2.notifySetChangeBianji(false);
			refreshPauseStartViewState();
			refreshSelectDelViewState();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Starts every task in the current tab's fragment. Unlike delete and select, neither this nor
	 * pause-all recomputes the buttons here.
	 */
	private void onBtnAllStart() {
		if (currentTag == 0) {
			mJiangyiDownloadFragment.notifyAllTaskDownload();
		} else if (currentTag == 1) {
			mJiangyiDownloadFragment1.notifyAllTaskDownload();
		} else if (currentTag == 2) {
			mJiangyiDownloadFragment2.notifyAllTaskDownload();
		}
	}

	private void onBtnAllPause() {
		if (currentTag == 0) {
			mJiangyiDownloadFragment.notifyAllTaskPause();
		} else if (currentTag == 1) {
			mJiangyiDownloadFragment1.notifyAllTaskPause();
		} else if (currentTag == 2) {
			mJiangyiDownloadFragment2.notifyAllTaskPause();
		}
	}

	/**
	 * Deletes the current tab's selected items and then recomputes the delete count and select-all
	 * label, which also triggers a disk-space refresh.
	 */
	private void onBtnAllDel() {
		if (currentTag == 0) {
			mJiangyiDownloadFragment.delSelectItem();
			refreshSelectDelViewState();
		} else if (currentTag == 1) {
			mJiangyiDownloadFragment1.delSelectItem();
			refreshSelectDelViewState();
		} else if (currentTag == 2) {
			mJiangyiDownloadFragment2.delSelectItem();
			refreshSelectDelViewState();
		}
	}

	/**
	 * Acts as a toggle: if the fragment reports everything selected, it clears the selection,
	 * otherwise it selects all. The button state is recomputed afterwards so its label flips.
	 */
	private void onBtnAllSelect() {
		if (currentTag == 0) {
			if (mJiangyiDownloadFragment.isSlelctAll())
				mJiangyiDownloadFragment.cancelAllItem();
			else
				mJiangyiDownloadFragment.selectAllItem();
			refreshSelectDelViewState();
		} else if (currentTag == 1) {
			if (mJiangyiDownloadFragment1.isSlelctAll())
				mJiangyiDownloadFragment1.cancelAllItem();
			else
				mJiangyiDownloadFragment1.selectAllItem();
			refreshSelectDelViewState();
		} else if (currentTag == 2) {
			if (mJiangyiDownloadFragment2.isSlelctAll())
				mJiangyiDownloadFragment2.cancelAllItem();
			else
				mJiangyiDownloadFragment2.selectAllItem();
			refreshSelectDelViewState();
		}
	}

	/**
	 * Updates the pause-all / start-all buttons for the current tab.
	 */
	public void refreshPauseStartViewState() {
		// The state row is shown first and hidden again only in the case below. A state code
		// outside 0 to 3 therefore leaves the row visible and both buttons as they were.
		refreshDiskSpace();
		Re_download_btn_state.setVisibility(View.VISIBLE);
		if (currentTag == 0) {
			int state = mJiangyiDownloadFragment.getViewState();
			Log.v("refreshPauseStartViewState", "refreshPauseStartViewState = "
					+ state);
			switch (state) {
			// Both buttons are disabled. The row is hidden only outside edit mode, so while
			// editing the row stays visible for the select and delete controls.
			case VIEW_STATE_ENABLE_ALL:// 均不可点击
				if (mLinControl.getVisibility() == View.GONE) {
					Re_download_btn_state.setVisibility(View.GONE);
				}

				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(false);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
				break;
			// Also shares its outcome with code 3: start-all enabled and drawn in the darker
			// colour, pause-all disabled and drawn in the lighter one.
			case VIEW_STATE_ENABLE_PAUSE:// 仅全部开始可点
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(true);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
				break;
			case VIEW_STATE_ENABLE_Start:// 仅全部暂停可点
				mBtnAllPause.setEnabled(true);
				mBtnAllStart.setEnabled(false);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
				break;
			case VIEW_STATE_ENABLE_NULL:// 仅全部开始可点
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(true);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
				break;
			default:
				break;
			}
		} else if (currentTag == 1) {
			// Same mapping as tab 0, applied to the second fragment.
			int state = mJiangyiDownloadFragment1.getViewState();
			Log.v("refreshPauseStartViewState", "refreshPauseStartViewState = "
					+ state);
			switch (state) {
			case VIEW_STATE_ENABLE_ALL:// 均不可点击
				if (mLinControl.getVisibility() == View.GONE) {
					Re_download_btn_state.setVisibility(View.GONE);
				}
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(false);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
				break;
			case VIEW_STATE_ENABLE_PAUSE:// 仅全部开始可点
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(true);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
				break;
			case VIEW_STATE_ENABLE_Start:// 仅全部暂停可点
				mBtnAllPause.setEnabled(true);
				mBtnAllStart.setEnabled(false);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
				break;
			case VIEW_STATE_ENABLE_NULL:// 仅全部开始可点
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(true);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
				break;
			default:
				break;
			}
		} else if (currentTag == 2) {
			// Same mapping as tab 0, applied to the third fragment.
			int state = mJiangyiDownloadFragment2.getViewState();
			Log.v("refreshPauseStartViewState", "refreshPauseStartViewState = "
					+ state);
			switch (state) {
			case VIEW_STATE_ENABLE_ALL:// 均不可点击
				if (mLinControl.getVisibility() == View.GONE) {
					Re_download_btn_state.setVisibility(View.GONE);
				}
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(false);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
				break;
			case VIEW_STATE_ENABLE_PAUSE:// 仅全部开始可点
				mBtnAllPause.setEnabled(false);
				mBtnAllStart.setEnabled(true);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
				break;
			case VIEW_STATE_ENABLE_Start:// 仅全部暂停可点
				mBtnAllPause.setEnabled(true);
				mBtnAllStart.setEnabled(false);
				mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
				mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
				break;
			case VIEW_STATE_ENABLE_NULL:// 仅全部开始可点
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
	 * Updates the select-all and delete buttons for the current tab.
	 */
	public void refreshSelectDelViewState() {
		// Recomputes the delete button and the select-all button from the current tab's fragment,
		// and also starts a disk-space refresh.
		refreshDiskSpace();
		if (currentTag == 0) {
			int delNumber = mJiangyiDownloadFragment.getDelNumber();
			Log.v("refreshPauseStartViewState", "delNumber = " + delNumber);
			// Delete is enabled only with at least one item selected, and its label shows the
			// count; for example, 3 selected produces "删除 ( 3 )". At 0 it is disabled with the
			// plain label.
			if (delNumber > 0) {
				mBtnAllDel.setEnabled(true);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
				mBtnAllDel.setText("删除" + " ( " + delNumber + " )");
			} else {
				mBtnAllDel.setEnabled(false);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
				mBtnAllDel.setText("删除");
			}

			// Emptiness is checked before isSlelctAll, so an empty list always shows a disabled
			// select-all label, whatever isSlelctAll returns.
			if (mJiangyiDownloadFragment.isEmptyData()) {
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(false);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
			} else if (mJiangyiDownloadFragment.isSlelctAll()) {
				mBtnAllSelect.setText("取消全选");
				mBtnAllSelect.setEnabled(true);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
			} else {
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(true);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
			}
		} else if (currentTag == 1) {
			// Same rules as tab 0, using the second fragment's count and selection.
			int delNumber = mJiangyiDownloadFragment1.getDelNumber();
			Log.v("refreshPauseStartViewState", "delNumber = " + delNumber);
			if (delNumber > 0) {
				mBtnAllDel.setEnabled(true);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
				mBtnAllDel.setText("删除" + " ( " + delNumber + " )");
			} else {
				mBtnAllDel.setEnabled(false);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
				mBtnAllDel.setText("删除");
			}
			if (mJiangyiDownloadFragment1.isEmptyData()) {
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(false);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
			} else if (mJiangyiDownloadFragment1.isSlelctAll()) {
				mBtnAllSelect.setText("取消全选");
				mBtnAllSelect.setEnabled(true);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
			} else {
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(true);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
			}
		} else if (currentTag == 2) {
			// Same rules as tab 0, using the third fragment's count and selection.
			int delNumber = mJiangyiDownloadFragment2.getDelNumber();
			Log.v("refreshPauseStartViewState", "delNumber = " + delNumber);
			if (delNumber > 0) {
				mBtnAllDel.setEnabled(true);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
				mBtnAllDel.setText("删除" + " ( " + delNumber + " )");
			} else {
				mBtnAllDel.setEnabled(false);
				mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
				mBtnAllDel.setText("删除");
			}
			if (mJiangyiDownloadFragment2.isEmptyData()) {
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(false);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);
			} else if (mJiangyiDownloadFragment2.isSlelctAll()) {
				mBtnAllSelect.setText("取消全选");
				mBtnAllSelect.setEnabled(true);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
			} else {
				mBtnAllSelect.setText("全选");
				mBtnAllSelect.setEnabled(true);
				mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);
			}
		}
	}

	/**
	 * Callers always pass currentTag. The method recomputes both button groups, recolours the tabs
	 * through setMode (which reads currentTag, not b), and then thickens the selected tab's
	 * underline. A b outside 0 to 2 changes no heights.
	 */
	private void doChange(int b) {
		refreshPauseStartViewState();
		refreshSelectDelViewState();
		setMode();
		if (b == 0) {
			// LayoutParams heights are in pixels: the selected underline is 4 px and the others
			// are 2 px.
			ViewGroup.LayoutParams pXuanke = mTvXuankeButtom.getLayoutParams();
			pXuanke.height = 4;
			mTvXuankeButtom.setLayoutParams(pXuanke);
			ViewGroup.LayoutParams pJiangyi = mTvJiangyiButtom.getLayoutParams();
			pJiangyi.height = 2;
			mTvJiangyiButtom.setLayoutParams(pJiangyi);
			ViewGroup.LayoutParams pPingjia = mTvPingjiaButtom.getLayoutParams();
			pPingjia.height = 2;
			mTvPingjiaButtom.setLayoutParams(pPingjia);

		} else if (b == 1) {
			ViewGroup.LayoutParams pXuanke = mTvXuankeButtom.getLayoutParams();
			pXuanke.height = 2;
			mTvXuankeButtom.setLayoutParams(pXuanke);
			ViewGroup.LayoutParams pJiangyi = mTvJiangyiButtom.getLayoutParams();
			pJiangyi.height = 4;
			mTvJiangyiButtom.setLayoutParams(pJiangyi);
			ViewGroup.LayoutParams pPingjia = mTvPingjiaButtom.getLayoutParams();
			pPingjia.height = 2;
			mTvPingjiaButtom.setLayoutParams(pPingjia);
		} else if (b == 2) {
			ViewGroup.LayoutParams pXuanke = mTvXuankeButtom.getLayoutParams();
			pXuanke.height = 2;
			mTvXuankeButtom.setLayoutParams(pXuanke);
			ViewGroup.LayoutParams pJiangyi = mTvJiangyiButtom.getLayoutParams();
			pJiangyi.height = 2;
			mTvJiangyiButtom.setLayoutParams(pJiangyi);
			ViewGroup.LayoutParams pPingjia = mTvPingjiaButtom.getLayoutParams();
			// The third tab's selected underline is 7 px rather than the 4 px used by the other
			// two.
			pPingjia.height = 7;
			mTvPingjiaButtom.setLayoutParams(pPingjia);
		}
	}

	/**
	 * Gives the selected tab's text and underline the cheng colour; the other tabs get shen text
	 * and qian underlines.
	 */
	private void setMode() {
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
