/*
 * Shows a download management screen that hosts one download-list fragment inside a ViewPager and
 * drives its bulk actions (start all, pause all, select all, delete) from a row of buttons.
 * onCreate binds the views, reads the subject and title from the Intent, builds the pager, then
 * starts a disk-usage refresh; each onResume fetches a course-state JSON list into the
 * LocalDataOut singleton and then asks the fragment to redraw. The title-bar right button and the
 * back key toggle an edit mode whose only flag is the visibility of mLinControl. Every bulk action
 * ends by re-reading state from the fragment through the two refresh methods, which also recompute
 * disk usage.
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

public class ChapterDownloadActivity3 extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Control row shown in edit mode; its visibility (GONE or not) is the only record of whether
     * edit mode is on.
     */
    private LinearLayout mLinControl;

    private RelativeLayout Re_download_btn_state;
    private ColorButton mBtnAllPause;
    private ColorButton mBtnAllStart;
    private ColorButton mBtnAllSelect;
    private ColorButton mBtnAllDel;
    private ProgressBar mProgressBar;

    /**
     * Replaced in MyPagerAdapter.instantiateItem by the instance the FragmentManager actually
     * attaches, so calls below reach the live fragment.
     */
    private JiangyiDownloadFragment30 mJiangyiDownloadFragment;

    /**
     * Page index that bulk actions act on; it is only ever assigned 0 in this class, so the
     * currentTag == 0 guards below always pass.
     */
    private int currentTag = 0;
    private PermissionsChecker mChecker;

    public int SubjectId;
    private TextView mTvDownloadNumber;

    /**
     * View states returned by the fragment's getViewState() and mapped to button enablement in
     * refreshPauseStartViewState.
     */
    public static final int VIEW_STATE_ENABLE_ALL = 0;
    public static final int VIEW_STATE_ENABLE_PAUSE = 1;
    public static final int VIEW_STATE_ENABLE_Start = 2;
    public static final int VIEW_STATE_ENABLE_NULL = 3;
    private TextView mDiskSpace;

    private ViewPager mViewPager;
    private ArrayList<Fragment> list = null;

    /**
     * findViewById must run before initView and initData, because those use the bound buttons,
     * mViewPager and the SubjectId read from the Intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chapter_download1);
        mChecker = new PermissionsChecker(this);
        findViewById();
        initView();
        initData();
        refreshDiskSpace();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, so the fetch starts on every return to this screen.
        loadDataOutData();
        super.onResume();
    }

    /**
     * Fetches the course-state JSON, stores its two string arrays in LocalDataOut, then posts a
     * fragment refresh onto the UI thread.
     */
    private void loadDataOutData() {
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                String httpUrl = getString(R.string.url_chapter_course_state);
                try {
                    HttpDownload httpDownload = new HttpDownload(httpUrl);
                    String content = httpDownload.getContent();
                    Log.v("loadDataOutData", "content :: " + content);
                    // The store is cleared before parsing, so if MsgCode is not 1 it stays empty;
                    // if parsing throws, it stays empty and the fragment refresh below is skipped.
                    LocalDataOut.getInstance().clearData();
                    JSONObject jsonObject = new JSONObject(content);
                    // Both arrays are read only when MsgCode equals 1; a missing array throws from
                    // getJSONArray and lands in the catch.
                    if (jsonObject.optInt("MsgCode") == 1) {
                        JSONArray CourerArrayList = jsonObject.getJSONArray("CourerOrderList");
                        for (int i = 0; i < CourerArrayList.length(); i++) {
                            LocalDataOut.getInstance().addCourerData(CourerArrayList.getString(i));
                        }
                        JSONArray LectureArrayList = jsonObject.getJSONArray("LectureOrderList");
                        for (int j = 0; j < LectureArrayList.length(); j++) {
                            LocalDataOut.getInstance().addLectureData(LectureArrayList.getString(j));
                        }
                    }
                    Log.v("loadDataOutData", "CourerArrayList :: " +
                            LocalDataOut.getInstance().getListCourerSize() + ",LectureOrderList :: " +
                            LocalDataOut.getInstance().getLectureListSize());
                    // The adapter refresh must happen on the UI thread, since this code runs
                    // inside the task given to Utils.executeTask.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mJiangyiDownloadFragment.refreshJiangyiAdapter();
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

        // 一排按钮
        mBtnAllPause = (ColorButton) findViewById(R.id.btn_all_stop);// 全部暂停
        mBtnAllStart = (ColorButton) findViewById(R.id.btn_all_start);
        mBtnAllSelect = (ColorButton) findViewById(R.id.btn_all_select);
        mBtnAllDel = (ColorButton) findViewById(R.id.btn_all_del);
        mTvDownloadNumber = (TextView) findViewById(R.id.tv_download_number);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);

        mLinControl = (LinearLayout) findViewById(R.id.lin_control);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps one page on each side alive; with a single fragment this keeps it attached.
        mViewPager.setOffscreenPageLimit(1);

        // The right title button enters and leaves edit mode; its text switches between 编辑 and 取消
        // in onClickBianJi and onBackPressed.
        getbtn_right().setText("编辑");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBianJi();
            }
        });

        // Falls back to the application-wide subject ID when the Intent carries no SubjectId
        // extra.
        SubjectId = getIntent().getIntExtra("SubjectId", ExamApplication.getSubjectID());
        setTitle(getIntent().getStringExtra("TittleName"));
    }

    private void initView() {
        mBtnAllStart.setOnClickListener(this);
        mBtnAllSelect.setOnClickListener(this);
        mBtnAllPause.setOnClickListener(this);
        mBtnAllDel.setOnClickListener(this);
    }

    /**
     * Sums the size of the GSVod folder and Utils.getDownloadSizeBySql(), reads the free space off
     * the UI thread, then posts the label text and percentage bar back to the UI thread.
     */
    private void refreshDiskSpace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
                long downloadSize1 = getDirSize(file);
                long downloadSize2 = Utils.getDownloadSizeBySql();
                final long downloadSize = downloadSize1 + downloadSize2;
                final long availSdcardDir = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(downloadSize) + " 剩余" + Utils.blockSizeFormat(availSdcardDir) + "可用");

                        // Percentage of used-plus-free space taken by downloads, e.g. 50 MB
                        // downloaded and 4950 MB free gives 50*100/5000 = 1.0.
                        double progressSize = downloadSize * 100L / ((availSdcardDir + downloadSize) * 1.0);
                        Log.v("SDcardDir", "progressSize = " + progressSize);
                        // A share above 0 but below 1, such as 10 MB of 5000 MB (0.2), is raised
                        // to 1 so small downloads still show on the bar; when both sizes are 0 the
                        // division yields NaN, both tests fail and the cast gives 0.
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
     * Recursively adds the length of every file under the given path; a missing path returns 0.
     */
    private long getDirSize(File file) {
        long size = 0;
        if (file.exists()) {
            try {
                if (file.isDirectory()) {
                    // listFiles can return null (for example when the directory cannot be read),
                    // which makes the loop throw and this level report 0.
                    File[] children = file.listFiles();
                    for (File child : children) {
                        size += getDirSize(child);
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
     * Builds the single-entry fragment list, attaches the pager adapter and listener, and selects
     * page 0.
     */
    private void initData() {
        list = new ArrayList<Fragment>();
        // The fragment receives SubjectId, which findViewById has already read from the Intent.
        mJiangyiDownloadFragment = new JiangyiDownloadFragment30(SubjectId);

        list.add(mJiangyiDownloadFragment);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only page 0 exists, so selecting it resets currentTag and refreshes both button
                // groups.
                if (position == 0) {
                    currentTag = 0;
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

        mViewPager.setCurrentItem(currentTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Serves fragments from the activity's list; getCount equals list.size(), which is 1 here.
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
            // After a configuration change the FragmentManager can restore an existing fragment
            // instead of calling getItem, so the returned instance is written back into the list
            // and the field.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            if (position == 0) {
                mJiangyiDownloadFragment = (JiangyiDownloadFragment30) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }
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
                // Deleting needs storage read and write permissions; if either is missing, the
                // permission screen is opened with request code 0 and nothing is deleted on this
                // click.
                String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(ChapterDownloadActivity3.this, 0, PERMISSIONS);
                } else {
                    onBtnAllDel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles edit mode from mLinControl's visibility, tells the fragment the new mode, then
     * recomputes both button groups, whose layout depends on that visibility.
     */
    private void onClickBianJi() {
        if (mLinControl.getVisibility()==View.GONE){
            mLinControl.setVisibility(View.VISIBLE);
            getbtn_right().setText("取消");
            mJiangyiDownloadFragment.notifySetChangeBianji(true);
        }else {
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mJiangyiDownloadFragment.notifySetChangeBianji(false);
        }
        refreshPauseStartViewState();
        refreshSelectDelViewState();
    }

    @Override
    public void onBackPressed() {
        // While edit mode is on, back leaves edit mode instead of closing the screen.
        if (mLinControl.getVisibility()!=View.GONE){
            mLinControl.setVisibility(View.GONE);
            getbtn_right().setText("编辑");
            mJiangyiDownloadFragment.notifySetChangeBianji(false);
            refreshPauseStartViewState();
            refreshSelectDelViewState();
        }else {
            super.onBackPressed();
        }
    }

    private void onBtnAllStart() {
        if (currentTag == 0) {
            mJiangyiDownloadFragment.notifyAllTaskDownload();
        }
    }

    private void onBtnAllPause() {
        if (currentTag == 0) {
            mJiangyiDownloadFragment.notifyAllTaskPause();
        }
    }

    /**
     * Deletes the fragment's selected items, then updates the delete count and select-all label.
     */
    private void onBtnAllDel() {
        if (currentTag == 0) {
            mJiangyiDownloadFragment.delSelectItem();
            refreshSelectDelViewState();
        }
    }

    private void onBtnAllSelect() {
        if (currentTag == 0) {
            // Acts as a toggle: when everything is already selected it clears the selection,
            // otherwise it selects all.
            if (mJiangyiDownloadFragment.isSlelctAll()) {
                mJiangyiDownloadFragment.cancelAllItem();
            } else {
                mJiangyiDownloadFragment.selectAllItem();

            }

            refreshSelectDelViewState();
        }
    }

    /**
     * Maps the fragment's view state to the enabled state and text colour of the pause and start
     * buttons; it also starts a new disk-space refresh.
     */
    public void refreshPauseStartViewState() {
        refreshDiskSpace();
        // Made visible first so that only the VIEW_STATE_ENABLE_ALL case below can hide it again.
        Re_download_btn_state.setVisibility(View.VISIBLE);
        switch (currentTag) {
            case 0:
                int state = mJiangyiDownloadFragment.getViewState();
                switch (state) {
                    case VIEW_STATE_ENABLE_ALL:

                        // With nothing to start or pause and edit mode off, the whole button row
                        // is hidden.
                        if (mLinControl.getVisibility()==View.GONE){
                            Re_download_btn_state.setVisibility(View.GONE);
                        }
                        mBtnAllPause.setEnabled(false);
                        mBtnAllStart.setEnabled(false);

                        mBtnAllPause.setTextColorResource(R.attr.new_wenzi_qian);
                        mBtnAllStart.setTextColorResource(R.attr.new_wenzi_qian);

                        break;
                    // VIEW_STATE_ENABLE_PAUSE and VIEW_STATE_ENABLE_NULL end in the same result:
                    // pause disabled, start enabled.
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
                }
                break;
            case 1:
                break;
        }
    }

    /**
     * Updates the delete button from the selected count and the select-all button from the
     * fragment's selection state; it also starts a new disk-space refresh.
     */
    public void refreshSelectDelViewState() {
        refreshDiskSpace();
        switch (currentTag) {
            case 0:
                int delNumber = mJiangyiDownloadFragment.getDelNumber();
                if (delNumber > 0) {
                    mBtnAllDel.setEnabled(true);
                    mBtnAllDel.setTextColorResource(R.attr.new_wenzi_hong);
                    // Shows the count in the label, e.g. 3 selected items give "删除 ( 3 )".
                    mBtnAllDel.setText("删除" + " ( " + delNumber + " )");
                } else {
                    mBtnAllDel.setEnabled(false);
                    mBtnAllDel.setTextColorResource(R.attr.new_wenzi_qian_hong);
                    mBtnAllDel.setText("删除");
                }
                // With no data the select-all button is disabled and reset to 全选, whatever the
                // selection state.
                if (mJiangyiDownloadFragment.isEmptyData()) {

                    mBtnAllSelect.setText("全选");
                    mBtnAllSelect.setEnabled(false);
                    mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_qian);

                } else {
                    if (mJiangyiDownloadFragment.isSlelctAll()) {
                        mBtnAllSelect.setText("取消全选");
                        mBtnAllSelect.setEnabled(true);
                        mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);

                    } else {
                        mBtnAllSelect.setText("全选");
                        mBtnAllSelect.setEnabled(true);
                        mBtnAllSelect.setTextColorResource(R.attr.new_wenzi_shen);

                    }
                }
                break;
            case 1:
                break;
        }
    }

    /**
     * The tag argument is not read; both refresh methods consult currentTag themselves.
     */
    private void doChange(int tag) {
        refreshPauseStartViewState();
        refreshSelectDelViewState();
    }
}
