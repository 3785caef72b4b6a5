/*
 * Hosts two download-list fragments in a ViewPager: page 0 is labelled 回放 and page 1 is labelled
 * 视频. It also runs a tab bar, an edit mode that the right title button toggles, and a bottom bar
 * with start-all, pause-all, select-all and delete. onCreate binds the views, registers the
 * listeners, builds the fragments and the adapter, then starts a disk-usage refresh. currentTag is
 * the shared state: every bulk action and every button refresh goes to the fragment it names, and
 * both tab clicks and page swipes update it through doChange. The two public refresh methods
 * recompute the button states from that fragment and also refresh the disk-space display.
 */
package com.solvito.tiku.chapter.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.io.File;
import java.util.ArrayList;

public class LiveDownload2Activity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Page-0 fragment. MyPagerAdapter.instantiateItem reassigns it, so it always points at the
     * instance the FragmentManager actually shows, not necessarily the one created in initData.
     */
    private LiveDownloading1 mHuiFangDownloadFragment;
    /**
     * Page-1 fragment, kept in step with the pager the same way as the page-0 field.
     */
    private ShiPingDownloadFragment1 mShiPinDownloadFragment;


    
    /**
     * Container for the pause/start buttons. Each refreshPauseStartViewState shows it first and
     * hides it again only in the VIEW_STATE_ENABLE_ALL case while the edit bar is gone.
     */
    private RelativeLayout Re_download_btn_state ;
    /**
     * 开启，停止按钮
     */
    private ColorButton mBtnAllPause;
    private ColorButton mBtnAllStart;
    private ColorButton mBtnAllSelect;
    private ColorButton mBtnAllDel;

    /**
     * Tab buttons: mBtnXuanke selects page 0 and mBtnJiangyi selects page 1, relabelled in
     * findViewById. mBtnPingjia's container is hidden at startup.
     */
    private ColorButton mBtnXuanke;
    private ColorButton mBtnJiangyi;
    private ColorButton mBtnPingjia;

    /**
     * Underline bars below the three tabs. doChange sets their heights and setMode sets their
     * colours.
     */
    private ColorTextView mTvXuankeButtom;
    private ColorTextView mTvJiangyiButtom;
    private ColorTextView mTvPingjiaButtom;

    /**
     * Text and bar filled by refreshDiskSpace on the UI thread after a background size scan.
     */
    private TextView mDiskSpace;
    private ProgressBar mProgressBar;
    /**
     * Subject id taken from the intent extra "id", or ExamApplication.getSubjectID() when absent.
     * It is passed to both fragment constructors, so it must be read before initData runs.
     */
    public int SubjectId;

    private RelativeLayout mRlPingjia;

    private ViewPager mViewPager;
    /**
     * Index of the page whose fragment bulk actions and refreshes use. The pager only produces 0
     * or 1, though doChange and setMode also handle 2.
     */
    private int currentTag = 0;
    /**
     * Fragments backing the adapter, indexed by page position. instantiateItem overwrites entries
     * with the live instances.
     */
    private ArrayList<Fragment> list = null;
    /**
     * Bottom edit bar. Its visibility serves as the edit-mode flag read by onClickBianJi,
     * onBackPressed and refreshPauseStartViewState.
     */
    private LinearLayout mLinControl;

    /**
     * State codes read from the fragments' getViewState. ALL disables both start and pause, NULL
     * and PAUSE enable only start, and Start enables only pause.
     */
    public final static int VIEW_STATE_ENABLE_ALL = 0;
    public final static int VIEW_STATE_ENABLE_PAUSE = 1;
    public final static int VIEW_STATE_ENABLE_Start = 2;
    public final static int VIEW_STATE_ENABLE_NULL = 3;

    // 权限检查
    private PermissionsChecker mChecker;


    /**
     * Times of the last accepted start-all and pause-all on page 0; a repeat within 1000 ms is
     * ignored. Example: a start at t=5000 is accepted, one at t=5600 (difference 600) is dropped,
     * and one at t=6200 is accepted.
     */
    private long timeDiffStart = 0;
    private long timeDiffPause = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before findViewById, and the views and SubjectId
        // must be bound before initView and initData use them.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chapter_download);

        mChecker = new PermissionsChecker(this);
        findViewById();

        initView();

        initData();

        // First disk-usage display; later refreshes come through the two refresh methods.
        refreshDiskSpace();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds every view, turns the right title button into the 编辑 edit toggle, and reads the
     * subject id and title from the intent.
     */
    private void findViewById() {
        Re_download_btn_state=(RelativeLayout)findViewById(R.id.Re_download_btn_state);
        mBtnXuanke = (ColorButton) findViewById(R.id.btn_xuanke);
        mBtnJiangyi = (ColorButton) findViewById(R.id.btn_jiangyi);
        mBtnPingjia = (ColorButton) findViewById(R.id.btn_pingjia);

        mTvXuankeButtom = (ColorTextView) findViewById(R.id.tv_xuanke);
        mTvJiangyiButtom = (ColorTextView) findViewById(R.id.tv_jiangyi);
        mTvPingjiaButtom = (ColorTextView) findViewById(R.id.tv_pingjia);

        mRlPingjia =(RelativeLayout)findViewById(R.id.rl_pingjia);

        mBtnAllPause = (ColorButton) findViewById(R.id.btn_all_stop);
        mBtnAllStart = (ColorButton) findViewById(R.id.btn_all_start);
        mBtnAllSelect = (ColorButton) findViewById(R.id.btn_all_select);
        mBtnAllDel = (ColorButton) findViewById(R.id.btn_all_del);

        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        mLinControl = (LinearLayout) findViewById(R.id.lin_control);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The third tab is hidden, so only the two pages in the adapter are reachable.
        mRlPingjia.setVisibility(View.GONE);

        getbtn_right().setText("编辑");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBianJi();
            }
        });
        SubjectId = this.getIntent().getIntExtra("id",
                ExamApplication.getSubjectID());
        setTitle(this.getIntent().getStringExtra("TittleName"));




        	mBtnXuanke.setText("回放");
			mBtnJiangyi.setText("视频");
    }

    /**
     * All clicks go to onClick, which dispatches on the view id.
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
     * On a new thread, sums the file sizes under external storage /GSVod/ with
     * Utils.getDownloadSizeBySql and reads the free space. It then posts the text and progress
     * update to the UI thread. Each call starts its own thread.
     */
    private void refreshDiskSpace() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                final File path = new File(Environment
                        .getExternalStorageDirectory().toString()
                        + "/GSVod/");
                final long dirSize = getDirSize(path);
				final long downloadSizeBySql = Utils.getDownloadSizeBySql();
				final long downloadSize = downloadSizeBySql + dirSize;
				final long availSdcardDir = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(downloadSize)
                                + " 剩余" + Utils.blockSizeFormat(availSdcardDir) + "可用");

                        // Progress is downloaded space as a percentage of downloaded plus free
                        // space. Example: 50 MB downloaded and 950 MB free gives 50*100/1000 =
                        // 5.0, shown as 5.
                        double progressSize = downloadSize * 100
                                / ((availSdcardDir + downloadSize) * 1.0);
                        Log.v("SDcardDir", "progressSize = " + progressSize);

                        // A non-zero share below 1% is raised to 1, so 3 MB against 997 MB (0.3)
                        // still shows some progress. When both sizes are 0 the division gives NaN,
                        // the test is false, and (int) NaN sets 0.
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
     * Recursively totals file lengths: it returns 0 for a path that does not exist and the length
     * for a plain file. Any exception, including a null listFiles result, makes that call return 0
     * while the parent keeps summing.
     */
    private long getDirSize(File dir) {
        long size = 0;
        if (!dir.exists()) {
            return size;
        }
        try {
            if (dir.isDirectory()) {
                File[] lists = dir.listFiles();
                for (int i = 0; i < lists.length; i++) {
                    // 递归
                    size = size + getDirSize(lists[i]);
                }
            } else {
                size = dir.length();
            }
            return size;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Builds both fragments with SubjectId and attaches the adapter. An offscreen limit of 3
     * covers both pages, so neither page's fragment is torn down while the other is shown.
     */
    private void initData() {
        list = new ArrayList<Fragment>();
        mHuiFangDownloadFragment = new LiveDownloading1(SubjectId);
        mShiPinDownloadFragment = new ShiPingDownloadFragment1(SubjectId);
        list.add(mHuiFangDownloadFragment);
        list.add(mShiPinDownloadFragment);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {

                // Swipes update currentTag and restyle the tabs; positions other than 0 and 1 are
                // ignored.
                if (pos == 0) {
                    currentTag = 0;
                    doChange(currentTag);
                } else if (pos == 1) {
                    currentTag = 1;
                    doChange(currentTag);
                }
            }
        });
        // VIEW_STATE_ENABLE_ALL has the value 0, so this selects the first page.
        mViewPager.setCurrentItem(VIEW_STATE_ENABLE_ALL);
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
            // Deleting needs storage read and write permissions. If either is missing,
            // PermissionsActivity is started with request code 0 and this click deletes nothing.
            String[] PERMISSIONS = {
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            if (mChecker.lacksPermissions(PERMISSIONS)) {
                PermissionsActivity.startActivityForResult(LiveDownload2Activity.this, 0,
                        PERMISSIONS);
            } else {
                onBtnAllDel();
            }
			break;

		case R.id.btn_xuanke:
			// A click acts only when it changes the page. doChange runs here, and the resulting
			// page selection runs it again through onPageSelected with the same tag.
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
		}
	}

    /**
     * Toggles edit mode by flipping the bottom bar's visibility. Both fragments get the same true
     * or false so the pages stay in the same mode. Both button groups are then refreshed, because
     * hiding the pause/start container depends on the bar's visibility.
     */
    private void onClickBianJi() {
        if (mLinControl.getVisibility() == View.GONE) {
            mLinControl.setVisibility(View.VISIBLE);
            getbtn_right().setText("取消");
            mHuiFangDownloadFragment.notifySetChangeShiPing(true);
            mShiPinDownloadFragment.notifySetChangeShiPing(true);
        } else {
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mHuiFangDownloadFragment.notifySetChangeShiPing(false);
            mShiPinDownloadFragment.notifySetChangeShiPing(false);
        }
        refreshPauseStartViewState();
        refreshSelectDelViewState();
    }

    @Override
    public void onBackPressed() {
        // Back while editing leaves edit mode, repeating the exit steps of onClickBianJi, instead
        // of closing the activity.
        if (mLinControl.getVisibility() != View.GONE) {
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mHuiFangDownloadFragment.notifySetChangeShiPing(false);
            mShiPinDownloadFragment.notifySetChangeShiPing(false);
            refreshPauseStartViewState();
            refreshSelectDelViewState();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Start-all goes to the current page's fragment. Only page 0 is throttled, so page 1 passes
     * every click through.
     */
    private void onBtnAllStart() {
        if (currentTag == 0) {
            Log.v("onBtnAllStart", "System.currentTimeMillis() - timeDiffStart :: "
                    + (System.currentTimeMillis() - timeDiffStart));
            if ((System.currentTimeMillis() - timeDiffStart) > 1000) {
                timeDiffStart = System.currentTimeMillis();
                mHuiFangDownloadFragment.notifyAllTaskDownload();
            }
        } else if (currentTag == 1) {
            mShiPinDownloadFragment.notifyAllTaskDownload();
        }
    }

    /**
     * Pause-all mirrors onBtnAllStart, using timeDiffPause as the throttle for page 0.
     */
    private void onBtnAllPause() {
        if (currentTag == 0) {
            Log.v("onBtnAllPause", "System.currentTimeMillis() - timeDiffStart :: "
                    + (System.currentTimeMillis() - timeDiffPause));
            if ((System.currentTimeMillis() - timeDiffPause) > 1000) {
                timeDiffPause = System.currentTimeMillis();
                mHuiFangDownloadFragment.notifyAllTaskPause();
            }
        } else if (currentTag == 1) {
            mShiPinDownloadFragment.notifyAllTaskPause();
        }
    }

    private void onBtnAllDel() {
        if (currentTag == 0) {
            mHuiFangDownloadFragment.delSelectItem();
            // For page 0 the button refresh is posted to run 1000 ms after the delete call, while
            // page 1 refreshes immediately.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshSelectDelViewState();

                }
            }, 1000);
        } else if (currentTag == 1) {
            mShiPinDownloadFragment.delSelectItem();
            refreshSelectDelViewState();
        }
    }

    /**
     * Select-all toggles: if the fragment reports everything selected it clears the selection,
     * otherwise it selects every item. The delete count and label are then recomputed.
     */
    private void onBtnAllSelect() {
        if (currentTag == 0) {
            // 回放pager 页面
            if (mHuiFangDownloadFragment.isSlelctAll()) {
                // 取消选择
                mHuiFangDownloadFragment.cancelAllItem();
            } else {
                // 选择所有
                mHuiFangDownloadFragment.selectAllItem();
            }

            refreshSelectDelViewState();
        } else if (currentTag == 1) {
            // 讲义和视频pager 页面
            if (mShiPinDownloadFragment.isSlelctAll()) {
                // 取消选择
                mShiPinDownloadFragment.cancelAllItem();
            } else {
                // 选择所有
                mShiPinDownloadFragment.selectAllItem();
            }
            refreshSelectDelViewState();
        }
    }

    /**
     * Public so it can be called from outside the activity. Besides restyling pause/start, it
     * starts another disk-space refresh each time.
     */
    public void refreshPauseStartViewState() {
        refreshDiskSpace();// 存储空间光病，进度条
        Re_download_btn_state.setVisibility(View.VISIBLE);
        if (currentTag == 0) {
            int state = mHuiFangDownloadFragment.getViewState();
            switch (state) {
                // Neither action applies. Outside edit mode the whole button container is hidden
                // as well.
                case VIEW_STATE_ENABLE_ALL:
                    if (mLinControl.getVisibility() == View.GONE) {
                        Re_download_btn_state.setVisibility(View.GONE);
                    }
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;
                // NULL and PAUSE are handled identically: only start is enabled and shown in the
                // dark colour.
                case VIEW_STATE_ENABLE_NULL:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;
                case VIEW_STATE_ENABLE_PAUSE:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
                    break;
                // Tasks are running, so only pause is enabled.
                case VIEW_STATE_ENABLE_Start:
                    mBtnAllPause.setEnabled(true);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_shen);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;
                default:
                    break;
            }
        } else if (currentTag == 1) {
            // Same state-to-button mapping as page 0, applied to the page-1 fragment.
            int state = mShiPinDownloadFragment.getViewState();
            switch (state) {
                case VIEW_STATE_ENABLE_ALL:
                    if (mLinControl.getVisibility() == View.GONE) {
                        Re_download_btn_state.setVisibility(View.GONE);
                    }
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(false);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);
                    break;
                case VIEW_STATE_ENABLE_NULL:
                    mBtnAllPause.setEnabled(false);
                    mBtnAllStart.setEnabled(true);
                    mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                    mBtnAllStart.setTextColorResource(R.attr.new_wenzi_shen);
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
                default:
                    break;
            }
        }
    }

    /**
     * Updates delete and select-all from the current fragment. With 3 items selected, delete is
     * enabled in the red colour and labelled "删除 ( 3 )". With 0 it is disabled with the plain
     * label. It also starts a disk-space refresh.
     */
    public void refreshSelectDelViewState() {
        refreshDiskSpace();
        if (currentTag == 0) {
            // 回放pager 页面
            int delNumber = mHuiFangDownloadFragment.getDelNumber();
            if (delNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource( R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除 ( " + delNumber + " )");
            } else {
                mBtnAllDel.setEnabled(false);
                mBtnAllDel.setTextColorResource( R.attr.new_wenzi_qian_hong);
                mBtnAllDel.setText("删除");
            }
            // With no data, select-all is disabled and reset to 全选 regardless of selection state.
            if (mHuiFangDownloadFragment.isEmptyData()) {
                mBtnAllSelect.setText("全选");
                mBtnAllSelect.setEnabled(false);
                mBtnAllSelect.setTextColorResource( R.attr.new_wenzi_qian);
            } else {
                // The label names the action the next click performs, matching the toggle in
                // onBtnAllSelect.
                if (mHuiFangDownloadFragment.isSlelctAll()) {
                    // 已经全选 点击变成取消全选
                    mBtnAllSelect.setText("取消全选");
                    mBtnAllSelect.setEnabled(true);
                    mBtnAllSelect.setTextColorResource( R.attr.new_wenzi_shen);
                } else {
                    // 没有全选 点击变成全选
                    mBtnAllSelect.setText("全选");
                    mBtnAllSelect.setEnabled(true);
                    mBtnAllSelect.setTextColorResource( R.attr.new_wenzi_shen);
                }
            }
        } else if (currentTag == 1) {
            // 讲义和视频pager 页面
            int delNumber = mShiPinDownloadFragment.getDelNumber();
            if (delNumber > 0) {
                mBtnAllDel.setEnabled(true);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                mBtnAllDel.setText("删除 ( " + delNumber + " )");
            } else {
                mBtnAllDel.setEnabled(false);
                mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
                mBtnAllDel.setText("删除");
            }
            if (mShiPinDownloadFragment.isEmptyData()) {
                mBtnAllSelect.setText("全选");
                mBtnAllSelect.setEnabled(false);
                mBtnAllSelect.setTextColorResource( R.attr.new_wenzi_qian);
            } else {
                if (mShiPinDownloadFragment.isSlelctAll()) {
                    // 已经全选 点击变成取消全选
                    mBtnAllSelect.setText("取消全选");
                    mBtnAllSelect.setEnabled(true);
                    mBtnAllSelect.setTextColorResource( R.attr.new_wenzi_shen);
                } else {
                    // 没有全选 点击变成全选
                    mBtnAllSelect.setText("全选");
                    mBtnAllSelect.setEnabled(true);
                    mBtnAllSelect.setTextColorResource( R.attr.new_wenzi_shen);
                }
            }
        }
    }



    /**
     * Refreshes both button groups, recolours the tabs, then sets underline heights. The selected
     * tab gets 4 (7 for tag 2) and the others get 2, in pixels as LayoutParams heights are.
     */
    private void doChange(int tag) {
        refreshPauseStartViewState();
        refreshSelectDelViewState();
        setMode();
        ViewGroup.LayoutParams p;

        if (tag == 0) {
            p = mTvXuankeButtom.getLayoutParams();
            p.height = 4;
            mTvXuankeButtom.setLayoutParams(p);

            p = mTvJiangyiButtom.getLayoutParams();
            p.height = 2;
            mTvJiangyiButtom.setLayoutParams(p);

            p = mTvPingjiaButtom.getLayoutParams();
            p.height = 2;
            mTvPingjiaButtom.setLayoutParams(p);

        } else if (tag == 1) {

            p = mTvXuankeButtom.getLayoutParams();
            p.height = 2;
            mTvXuankeButtom.setLayoutParams(p);

            p = mTvJiangyiButtom.getLayoutParams();
            p.height = 4;
            mTvJiangyiButtom.setLayoutParams(p);

            p = mTvPingjiaButtom.getLayoutParams();
            p.height = 2;
            mTvPingjiaButtom.setLayoutParams(p);

        } else if (tag == 2) {

            p = mTvXuankeButtom.getLayoutParams();
            p.height = 2;
            mTvXuankeButtom.setLayoutParams(p);

            p = mTvJiangyiButtom.getLayoutParams();
            p.height = 2;
            mTvJiangyiButtom.setLayoutParams(p);

            p = mTvPingjiaButtom.getLayoutParams();
            p.height = 7;
            mTvPingjiaButtom.setLayoutParams(p);
        }
    }

    /**
     * Reads currentTag rather than doChange's argument. Every caller sets currentTag to the same
     * value first, so the colours and the heights agree.
     */
    private void setMode() {
        if (currentTag == 0) {
            mBtnXuanke.setTextColorResource( R.attr.new_wenzi_cheng);
            mBtnJiangyi.setTextColorResource( R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource( R.attr.new_wenzi_shen);

            mTvXuankeButtom.setBackResource( R.attr.new_wenzi_cheng);
            mTvJiangyiButtom.setBackResource( R.attr.new_wenzi_qian);
            mTvPingjiaButtom.setBackResource( R.attr.new_wenzi_qian);

        } else if (currentTag == 1) {
            mBtnXuanke.setTextColorResource( R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource( R.attr.new_wenzi_cheng);
            mBtnPingjia.setTextColorResource( R.attr.new_wenzi_shen);

            mTvXuankeButtom.setBackResource( R.attr.new_wenzi_qian);
            mTvJiangyiButtom.setBackResource( R.attr.new_wenzi_cheng);
            mTvPingjiaButtom.setBackResource( R.attr.new_wenzi_qian);

        } else if (currentTag == 2) {

            mBtnXuanke.setTextColorResource( R.attr.new_wenzi_shen);
            mBtnJiangyi.setTextColorResource( R.attr.new_wenzi_shen);
            mBtnPingjia.setTextColorResource( R.attr.new_wenzi_cheng);

            mTvXuankeButtom.setBackResource( R.attr.new_wenzi_qian);
            mTvJiangyiButtom.setBackResource( R.attr.new_wenzi_qian);
            mTvPingjiaButtom.setBackResource( R.attr.new_wenzi_cheng);
        }
    }


    /**
     * Serves pages from list; getCount is the list size, which is 2.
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
            // FragmentPagerAdapter may return a fragment it already holds instead of calling
            // getItem. Writing that instance back to list and to the activity's fields keeps every
            // later call aimed at the fragment actually on screen.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            list.set(position, f);
            if (position == 0) {
                mHuiFangDownloadFragment = (LiveDownloading1) f;
            } else if (position == 1) {
                mShiPinDownloadFragment = (ShiPingDownloadFragment1) f;
            }
            return f;
        }
        @Override
        public int getCount() {
            return list.size();
        }

    }



}
