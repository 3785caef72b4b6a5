/*
 * Shows a download-management screen with three pages in a ViewPager: chapter lessons, handouts
 * and VIP lessons. A row of three header buttons with underline bars mirrors the selected page.
 * The title-bar edit button shows a bottom bar and puts all three fragments into selection mode.
 * Select-all and delete act only on the fragment at currentTag, which both button clicks and page
 * swipes keep in sync. After each action refreshSelectDelViewState relabels the two bar buttons
 * from that fragment's state and recomputes the storage summary on a background thread.
 */
package com.solvito.newer.tiku.chapter_activity;

import android.Manifest;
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
import com.solvito.newer.tiku.chapter_fragment.ChapterFolderFragment;
import com.solvito.newer.tiku.chapter_fragment.HandoutFolderFragment;
import com.solvito.newer.tiku.chapter_fragment.LiveFloderFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.io.File;
import java.util.ArrayList;

public class DownloadFolderActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private ColorButton mZhentiBtn, mMoniBtn;
    private ColorTextView mHeaderLineZhenti, mHeaderLineMoni;
    /**
     * Index of the page the select and delete buttons act on: 0 chapter, 1 handout, 2 VIP.
     * refreshSelectDelViewState treats any value other than 0 or 1 as page 2, while onBtnAllSelect
     * and onBtnAllDel ignore values outside 0 to 2.
     */
    private int currentTag;
    private ViewPager mViewPager;//页卡内容 

    private LinearLayout chapter_loadnumber_lin;
    private LinearLayout lin_control;
    private TextView mDiskSpace;
    private ProgressBar mProgressBar;
    private PermissionsChecker mChecker;

    /**
     * Backing list for MyPagerAdapter; its insertion order fixes each fragment's page position.
     */
    private ArrayList<Fragment> list = null;

    /**
     * These three fields hold the same instances as list, and the edit, select and delete handlers
     * call them directly, so initData must have run before any of those handlers fires.
     */
    private ChapterFolderFragment framgent_tuhao;
    private HandoutFolderFragment fandoutFolderFragment;
    private LiveFloderFragment framgent_zuixin;

    //下载操作
    private ColorButton btn_all_del, btn_all_select;
    /**
     * Third header button and its underline bar, the counterparts of mMoniBtn and mHeaderLineMoni
     * for the VIP page.
     */
    private ColorButton btn_third;
    private ColorTextView tv_third;
    private RelativeLayout rl_chapterload;
    private RelativeLayout rl_exercise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: findViewById binds the views that initListener and initData then use,
        // and mChecker must exist before the delete button can be clicked.
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_chapterload);
        mChecker = new PermissionsChecker(this);

        findViewById();
        initListener();
        initData();
    }

    private void findViewById() {
        // The right title button starts as edit; onClickBianJi and onBackPressed switch its label
        // between edit and cancel.
        getbtn_right().setText("编辑");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickBianJi();
            }
        });

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mZhentiBtn = (ColorButton) findViewById(R.id.btn_first);
        mMoniBtn = (ColorButton) findViewById(R.id.btn_second);
        mHeaderLineZhenti = (ColorTextView) findViewById(R.id.tv_first);
        mHeaderLineMoni = (ColorTextView) findViewById(R.id.tv_second);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        chapter_loadnumber_lin = (LinearLayout) findViewById(R.id.chapter_loadnumber_lin);
        chapter_loadnumber_lin.setVisibility(View.GONE);

        //下载操作
        lin_control = (LinearLayout) findViewById(R.id.lin_control);
        btn_all_select = (ColorButton) findViewById(R.id.btn_all_select);
        btn_all_del = (ColorButton) findViewById(R.id.btn_all_del);
        btn_all_select.setOnClickListener(this);
        btn_all_del.setOnClickListener(this);

        rl_chapterload = (RelativeLayout) findViewById(R.id.rl_chapterload);
        rl_chapterload.setVisibility(View.VISIBLE);
        btn_third = (ColorButton) findViewById(R.id.btn_third);

        tv_third = (ColorTextView) findViewById(R.id.tv_third);
        rl_exercise = (RelativeLayout) findViewById(R.id.rl_exercise);
        rl_exercise.setVisibility(View.VISIBLE);

        setTitle("下载管理");
    }

    /**
     * Toggles edit mode, using lin_control's visibility as the only flag. All three fragments are
     * told, not just the visible one, so switching pages keeps the mode consistent.
     */
    private void onClickBianJi() {
        if (lin_control.getVisibility() == View.GONE) {
            lin_control.setVisibility(View.VISIBLE);
            getbtn_right().setText("取消");//编辑 之后的操作
            framgent_tuhao.notifySetChangeBianji(true);
            fandoutFolderFragment.notifySetChangeBianji(true);
            framgent_zuixin.notifySetChangeBianji(true);
        } else {
            lin_control.setVisibility(View.GONE);
            getbtn_right().setText("编辑");//取消也要变为编辑
            framgent_tuhao.notifySetChangeBianji(false);
            fandoutFolderFragment.notifySetChangeBianji(false);
            framgent_zuixin.notifySetChangeBianji(false);
        }
        // Re-reads the current fragment so the bar buttons match its selection right after the
        // mode changes.
        refreshSelectDelViewState();
    }

    /**
     * Works as a toggle on the current page: if every item is already selected it clears them,
     * otherwise it selects all, then relabels the buttons.
     */
    private void onBtnAllSelect() {
        if (currentTag == 0) {
            if (framgent_tuhao.isSlelctAll())
                framgent_tuhao.cancelAllItem();
            else
                framgent_tuhao.selectAllItem();
            refreshSelectDelViewState();
        } else if (currentTag == 1) {
            if (fandoutFolderFragment.isSlelctAll())
                fandoutFolderFragment.cancelAllItem();
            else
                fandoutFolderFragment.selectAllItem();
            refreshSelectDelViewState();
        } else if (currentTag == 2) {
            if (framgent_zuixin.isSlelctAll())
                framgent_zuixin.cancelAllItem();
            else
                framgent_zuixin.selectAllItem();
            refreshSelectDelViewState();
        }
    }

    /**
     * Deletes the selected items of the current page only and then refreshes the bar and disk
     * usage.
     */
    private void onBtnAllDel() {

        if (currentTag == 0) {
            framgent_tuhao.delSelectItem();
            refreshSelectDelViewState();
        } else if (currentTag == 1) {
            fandoutFolderFragment.delSelectItem();
            refreshSelectDelViewState();
        } else if (currentTag == 2) {
            framgent_zuixin.delSelectItem();
            // For the VIP page the refresh runs 1000 ms later instead of at once. The Handler is
            // created on the UI thread, because click handlers run there, so the delayed refresh
            // also runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshSelectDelViewState();
                }
            }, 1000);
        }
    }

    @Override
    public void onBackPressed() {
        if (lin_control.getVisibility() != View.GONE) {
            lin_control.setVisibility(View.GONE);
            getbtn_right().setText("编辑");//取消也要变为编辑
            framgent_tuhao.notifySetChangeBianji(false);
            fandoutFolderFragment.notifySetChangeBianji(false);
            framgent_zuixin.notifySetChangeBianji(false);
            refreshSelectDelViewState();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Relabels the two bar buttons from the current page's fragment. For example, 3 selected items
     * give an enabled "删除 ( 3 )" in red, while 0 gives a disabled plain "删除". Emptiness is checked
     * before isSlelctAll, so an empty list always shows a disabled "全选" and never "取消全选".
     */
    public void refreshSelectDelViewState() {
        // The storage line updates asynchronously, so it may change after the buttons do.
        refreshDiskSpace();
        if (currentTag == 0) {
            int i = framgent_tuhao.getDelNumber();
            if (i > 0) {
                btn_all_del.setEnabled(true);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_hong);//删除
                btn_all_del.setText("删除 ( " + i + " )");//删除
            } else {
                btn_all_del.setEnabled(false);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_qian_hong);//不可点击
                btn_all_del.setText("删除");//删除
            }
            if (framgent_tuhao.isEmptyData()) {
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(false);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_qian);//不可点击
            } else if (framgent_tuhao.isSlelctAll()) {
                btn_all_select.setText("取消全选");//取消全选
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);//可点击
            } else {
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);//可点击
            }
        } else if (currentTag == 1) {
            int i = fandoutFolderFragment.getDelNumber();
            if (i > 0) {
                btn_all_del.setEnabled(true);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_hong);//删除
                btn_all_del.setText("删除 ( " + i + " )");//删除
            } else {
                btn_all_del.setEnabled(false);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_qian_hong);//不可点击
                btn_all_del.setText("删除");//删除
            }
            if (fandoutFolderFragment.isEmptyData()) {
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(false);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_qian);//不可点击
            } else if (fandoutFolderFragment.isSlelctAll()) {
                btn_all_select.setText("取消全选");//取消全选
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);//可点击
            } else {
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);//可点击
            }
        } else {
            int i = framgent_zuixin.getDelNumber();
            if (i > 0) {
                btn_all_del.setEnabled(true);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_hong);//删除
                btn_all_del.setText("删除 ( " + i + " )");//删除
            } else {
                btn_all_del.setEnabled(false);
                btn_all_del.setTextColorResource(R.attr.new_wenzi_qian_hong);//不可点击
                btn_all_del.setText("删除");//删除
            }
            if (framgent_zuixin.isEmptyData()) {
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(false);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_qian);//不可点击
            } else if (framgent_zuixin.isSlelctAll()) {
                btn_all_select.setText("取消全选");//取消全选
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);//可点击
            } else {
                btn_all_select.setText("全选");
                btn_all_select.setEnabled(true);
                btn_all_select.setTextColorResource(R.attr.new_wenzi_shen);//可点击
            }
        }
    }

    /**
     * Builds the tag FragmentPagerAdapter gives the fragments it adds ("android:switcher:" + pager
     * view id + ":" + position). After the activity is recreated, this finds the instance the
     * FragmentManager restored for that page.
     */
    private Fragment findPagerFragment(int position) {
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
    }

    private void initData() {
        list = new ArrayList<Fragment>();
        // A restored fragment of the matching type is reused. FragmentPagerAdapter reattaches
        // restored fragments by tag and does not ask getItem again, so new instances here would
        // leave the fields pointing at fragments that are never shown.
        Fragment restored = findPagerFragment(0);
        framgent_tuhao = restored instanceof ChapterFolderFragment ? (ChapterFolderFragment) restored : new ChapterFolderFragment();
        list.add(framgent_tuhao);
        restored = findPagerFragment(1);
        fandoutFolderFragment = restored instanceof HandoutFolderFragment ? (HandoutFolderFragment) restored : new HandoutFolderFragment();
        list.add(fandoutFolderFragment);
        restored = findPagerFragment(2);
        framgent_zuixin = restored instanceof LiveFloderFragment ? (LiveFloderFragment) restored : new LiveFloderFragment();
        list.add(framgent_zuixin);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(myPagerAdapter);
        // With only three pages, a limit of 3 keeps every page alive, so all fragments keep their
        // views while edit mode is pushed to each of them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentTag = 0;
                    doChange(0);
                } else if (position == 1) {
                    currentTag = 1;
                    doChange(1);
                } else if (position == 2) {
                    currentTag = 2;
                    doChange(2);
                }
            }
        });
        // Header labels: chapter lessons, handouts and VIP lessons, in the same order as list.
        mZhentiBtn.setText("章节课");
        mMoniBtn.setText("讲义");
        btn_third.setText("VIP课");
        findViewById(R.id.rl_chapterload).setVisibility(View.VISIBLE);

        // The starting page comes from the intent extra "currentTag", defaulting to 0.
        // refreshDiskSpace is then called directly so the storage line is filled on open.
        currentTag = getIntent().getIntExtra("currentTag", 0);
        mViewPager.setCurrentItem(currentTag);
        refreshDiskSpace();
    }

    //添加点击事件
    private void initListener() {
        mZhentiBtn.setOnClickListener(this);
        mMoniBtn.setOnClickListener(this);
        btn_third.setOnClickListener(this);
    }

    //针对各种事件的处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all_select:
                onBtnAllSelect();
                break;
            case R.id.btn_all_del:
                // Deleting needs both storage permissions. If either is missing,
                // PermissionsActivity is started with request code 0, and this click deletes
                // nothing.
                String[] PERMISSIONS = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };// 需要请求的权限组
                if (mChecker.lacksPermissions(PERMISSIONS)) {
                    PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
                } else {
                    onBtnAllDel();
                }
                break;
            case R.id.btn_first://当点击零时，修改页卡
                // currentTag is set before doChange because setMode reads the field, not the
                // argument. If the page actually changes, setCurrentItem then triggers
                // onPageSelected, which runs doChange a second time.
                currentTag = 0;
                doChange(0);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second://当点击一时，修改页卡
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_third://当点击二时，修改页卡
                currentTag = 2;
                doChange(2);
                mViewPager.setCurrentItem(currentTag);
                break;
            default:
                break;
        }
    }

    /**
     * First refreshes the bar and the colours, then makes the selected page's underline 2 px high
     * and the others 1 px. For example, b=1 gives heights 1, 2 and 1. Any other value of b only
     * refreshes and recolours.
     */
    private void doChange(int b) {
        refreshSelectDelViewState();
        setMode();
        if (b == 0) {
            ViewGroup.LayoutParams p = mHeaderLineZhenti.getLayoutParams();
            p.height = 2;
            mHeaderLineZhenti.setLayoutParams(p);

            ViewGroup.LayoutParams pp = mHeaderLineMoni.getLayoutParams();
            pp.height = 1;
            mHeaderLineMoni.setLayoutParams(pp);

            ViewGroup.LayoutParams ppp = tv_third.getLayoutParams();
            ppp.height = 1;
            tv_third.setLayoutParams(ppp);

        } else if (b == 1) {
            ViewGroup.LayoutParams p = mHeaderLineZhenti.getLayoutParams();
            p.height = 1;
            mHeaderLineZhenti.setLayoutParams(p);

            ViewGroup.LayoutParams pp = mHeaderLineMoni.getLayoutParams();
            pp.height = 2;
            mHeaderLineMoni.setLayoutParams(pp);

            ViewGroup.LayoutParams ppp = tv_third.getLayoutParams();
            ppp.height = 1;
            tv_third.setLayoutParams(ppp);

        } else if (b == 2) {
            ViewGroup.LayoutParams p = mHeaderLineZhenti.getLayoutParams();
            p.height = 1;
            mHeaderLineZhenti.setLayoutParams(p);

            ViewGroup.LayoutParams pp = mHeaderLineMoni.getLayoutParams();
            pp.height = 1;
            mHeaderLineMoni.setLayoutParams(pp);

            ViewGroup.LayoutParams ppp = tv_third.getLayoutParams();
            ppp.height = 2;
            tv_third.setLayoutParams(ppp);
        }
    }


    /**
     * The selected tab's text and underline use new_wenzi_cheng; the other tabs get new_wenzi_shen
     * text and new_fenge_line underlines. It reads currentTag, so callers must update currentTag
     * first.
     */
    private void setMode() {
        if (currentTag == 0) {
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
            mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);

            btn_third.setTextColorResource(R.attr.new_wenzi_shen);
            tv_third.setBackResource(R.attr.new_fenge_line);

        } else if (currentTag == 1) {
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
            mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);

            btn_third.setTextColorResource(R.attr.new_wenzi_shen);
            tv_third.setBackResource(R.attr.new_fenge_line);

        } else if (currentTag == 2) {
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
            mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);

            btn_third.setTextColorResource(R.attr.new_wenzi_cheng);
            tv_third.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

    private void refreshDiskSpace() {
        // Each call starts its own thread, so several refreshes can overlap, and whichever
        // finishes last sets the label.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Downloaded size is the GSVod folder on external storage plus the total that
                // Utils.getDownloadSizeBySql reports.
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");//获取下载目录
                long downloadSize2 = getDirSize(file);
                long downloadSize1 = Utils.getDownloadSizeBySql();
                final long downloadSize = downloadSize1 + downloadSize2;
                final long availSdcardDir = Utils.getAvailSdcardDir();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(downloadSize) + " 剩余" + Utils.blockSizeFormat(availSdcardDir) + "可用");
                        // Shows the downloaded share of downloaded plus free space as a
                        // percentage. For example, 1 GB used and 99 GB free give 1.0, so the bar
                        // shows 1. A share of 0.5 is raised to 1 so a small but nonzero usage
                        // still shows. 0 used gives 0. If both values are 0, 0/0.0 is NaN, the
                        // range test fails, and (int) NaN sets 0.
                        double progressSize = (downloadSize * 100) / ((availSdcardDir + downloadSize) * 1.0);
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

    // 取得文件夹大小
    private long getDirSize(File file) {
        // Recursively sums the lengths of all files under the given path. A missing path counts as
        // 0. If any exception is thrown at one level, that level's partial sum is dropped and 0 is
        // returned; for example, a null listFiles result fails in the loop. Exceptions in
        // subfolders are caught by their own calls and only zero that subtree.
        long size = 0;
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    for (File f : children) {
                        size += getDirSize(f);
                    }
                } else {// 如果是文件则直接返回其大小
                    size = file.length();
                }
            } else {
                size = 0;
            }
        } catch (Exception e) {
            size = 0;
        }
        return size;
    }

    /**
     * Serves the prebuilt fragments from list by position, so the page count is always list's
     * size, 3 here.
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
        public int getCount() {
            return list.size();
        }

    }
}
