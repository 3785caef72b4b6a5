/*
 * Shows a screen with two pages, switched by swiping a ViewPager or by tapping two header buttons;
 * each page holds a fragment built on the root view. currentTag records the selected page.
 * doChange and setMode restyle the buttons and underline views from it, and refreshButtomView
 * recomputes the bottom badge of unfinished downloads and the disk usage for that page. A
 * broadcast receiver registered in onCreate and removed in onDestroy runs the same refresh and
 * asks the matching fragment to reload its adapter. Disk usage is measured on a background thread
 * and posted back to the UI thread.
 */
package com.solvito.tiku.live.vod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.chapter_activity.DownloadFolderActivity;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.gensee.download.VodDownLoadStatus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClassCourseList2Activity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Read from the "CourseId" extra. It must be present when the first page is counted, because
     * refreshButtomView calls equals on it for every record that has a status.
     */
    private String CourseId;
    private ViewPager mViewPager;
    private ColorTextView mHeaderLineShiPin,mHeaderLineJiangYi;
    private ColorButton mShiPinBtn,mJiangYiBtn;

    private LinearLayout mChapterLoadnumberLin;
    private TextView mChapterLoadNumber;

    /**
     * 0 means the first page and 1 the second. The pager listener, the button clicks, setMode and
     * refreshButtomView all read or write it, so it must be set before any of them restyles or
     * recounts.
     */
    private int currentTag = 0;
    private DownloadedReceiver receiver;
    private IntentFilter filter;
    private ViewGroup root;

    /**
     * Fragments in page order. The adapter's getItem and getCount read this list, so it must be
     * filled before setAdapter.
     */
    private ArrayList<Fragment> list = null;
    // 第一个 视频
    private LiveLoadFragment framgent_tuhao;
    // 第二个 讲义
    private LiveLoadJiangYiFragment framgent_zuixin;

    private ProgressBar mProgressBar;
    private TextView mDiskSpace;// 磁盘可用空间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_class_course_list2);
        CourseId = getIntent().getStringExtra("CourseId");
        // initView must come first, because initData uses mViewPager and root, and
        // refreshButtomView writes to the badge and disk-space views that initView looks up.
        initView();
        initData();
        refreshButtomView();
        registReciver();
    }

    private void initView() {
        setTitle("VIP回放下载");
        root = (ViewGroup) findViewById(R.id.root);

        mShiPinBtn = (ColorButton) findViewById(R.id.btn_first);
        mJiangYiBtn = (ColorButton) findViewById(R.id.btn_second);
        mShiPinBtn.setOnClickListener(this);
        mJiangYiBtn.setOnClickListener(this);
        mShiPinBtn.setText("视频");
        mJiangYiBtn.setText("讲义");

        mHeaderLineShiPin = (ColorTextView) findViewById(R.id.tv_first);
        mHeaderLineJiangYi = (ColorTextView) findViewById(R.id.tv_second);

        mChapterLoadnumberLin = (LinearLayout) findViewById(R.id.chapter_loadnumber_lin);
        mChapterLoadNumber = (TextView) findViewById(R.id.chapter_loadnumber);
        mChapterLoadnumberLin.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);

        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    private void initData() {
        list = new ArrayList<>();
        // Both fragments get the same root ViewGroup.
        framgent_tuhao = new LiveLoadFragment(root);
        list.add(framgent_tuhao);
        framgent_zuixin = new LiveLoadJiangYiFragment(root);
        list.add(framgent_zuixin);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Keeps currentTag in step with swipes. Only positions 0 and 1 exist, since the list holds
        // two fragments.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    currentTag = 0;
                    doChange(0);
                } else if (position == 1) {
                    currentTag = 1;
                    doChange(1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        findViewById(R.id.rl_chapterload).setVisibility(View.VISIBLE);
        // 页面选择动态调整
        currentTag = getIntent().getIntExtra("currentTag", 0);
        mViewPager.setCurrentItem(currentTag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.chapter_loadnumber_lin:
                Intent intentLoadnumber = new Intent(ClassCourseList2Activity.this,
                        DownloadFolderActivity.class);
                // On the first page the folder screen gets currentTag 2; on any other page it gets
                // 1.
                if (currentTag == 0){
                    intentLoadnumber.putExtra("currentTag", 2);
                }else {
                    intentLoadnumber.putExtra("currentTag", 1);
                }
                startActivity(intentLoadnumber);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;
            case R.id.btn_first:
                // Tapping the already selected button does nothing. Otherwise currentTag is set
                // before setCurrentItem, so the page listener's onPageSelected sees the same value
                // and repeats the same restyle.
                if (currentTag != 0) {
                    currentTag = 0;
                    doChange(0);
                    mViewPager.setCurrentItem(currentTag);
                }
                break;
            case R.id.btn_second:
                if (currentTag != 1) {
                    currentTag = 1;
                    doChange(1);
                    mViewPager.setCurrentItem(currentTag);
                }
                break;
        }
    }

    /**
     * Besides recolouring and recounting, this sets the underline heights in pixels. For b == 0
     * the first line gets (int)(2 * 2.0) = 4 and the second (int)(1 * 2.0) = 2. For b == 1 the
     * first gets 2 * 1 = 2 and the second 4. Any other b only recolours and recounts.
     */
    private void doChange(int b) {
        setMode();
        refreshButtomView();
        if (b == 0){
            ViewGroup.LayoutParams pZhenti = mHeaderLineShiPin.getLayoutParams();
            pZhenti.height= (int) (2 * 2.0);
            mHeaderLineShiPin.setLayoutParams(pZhenti);
            ViewGroup.LayoutParams pMoni = mHeaderLineJiangYi.getLayoutParams();
            pMoni.height= (int) (1 * 2.0);
            mHeaderLineJiangYi.setLayoutParams(pMoni);
        }else if (b == 1){
            ViewGroup.LayoutParams pZhenti = mHeaderLineShiPin.getLayoutParams();
            pZhenti.height= 2 * 1;
            mHeaderLineShiPin.setLayoutParams(pZhenti);
            ViewGroup.LayoutParams pMoni = mHeaderLineJiangYi.getLayoutParams();
            pMoni.height= (int) (2 * 2.0);
            mHeaderLineJiangYi.setLayoutParams(pMoni);
        }
    }

    /**
     * Colours come from theme attributes through the colorUi widgets. A currentTag other than 0 or
     * 1 leaves the current colours unchanged.
     */
    private void setMode() {
        if (currentTag == 0) {
            mShiPinBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mJiangYiBtn.setTextColorResource(R.attr.new_wenzi_shen);

            mHeaderLineShiPin.setBackResource(R.attr.new_wenzi_cheng);
            mHeaderLineJiangYi.setBackResource(R.attr.new_fenge_line);
        }else if (currentTag == 1) {
            mShiPinBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mJiangYiBtn.setTextColorResource(R.attr.new_wenzi_cheng);

            mHeaderLineShiPin.setBackResource(R.attr.new_fenge_line);
            mHeaderLineJiangYi.setBackResource(R.attr.new_wenzi_cheng);
        }
    }

    @Override
    public void onBackTopPressed() {
        // Both back paths log their own analytics event, close the screen and play the same
        // slide-out animation.
        MobclickAgent.onEvent(ClassCourseList2Activity.this,"BackTop");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }



    @Override
    public void onBackPressed() {
        MobclickAgent.onEvent(ClassCourseList2Activity.this,"BackEvent");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setMode();
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ClassCourseList2Activity.this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ClassCourseList2Activity.this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is created in registReciver during onCreate. The null check covers the case
        // where onCreate failed before that step.
        if (receiver != null){
            unregisterReceiver(receiver);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share service's SSO handler so its login callback completes.
        UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // A successful result for request code 546 also closes this screen.
        if (requestCode == 546 && resultCode == RESULT_OK) {
            finish();
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps each created fragment and restores it after recreation
            // without calling this, so instantiateItem records the instance actually shown.
            return list.get(position);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cast on each position assumes list order matches: a LiveLoadFragment at 0 and a
            // LiveLoadJiangYiFragment at 1.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                framgent_tuhao = (LiveLoadFragment) f;
            } else if (position == 1) {
                framgent_zuixin = (LiveLoadJiangYiFragment) f;
            }
            return f;
        }
        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * 注册广播监听
     *
     */
    private void registReciver() {
        receiver = new DownloadedReceiver();
        filter = new IntentFilter();
        // The receiver listens only for this action.
        filter.addAction("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist");
        // Only senders holding com.solvito.custom.permission can deliver this action. Delivery runs
        // on the main thread, because no handler is given.
        this.registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
    }

    /**
     * 下载状态广播监听
     *
     */
    private class DownloadedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge and disk space are refreshed for every broadcast, whichever fragment is
            // then reloaded.
            refreshButtomView();
            int flag = intent.getIntExtra("flag", 0); // 传递标志，不同flag的情况刷新不同的list
            Log.v("DownloadedReceiver","flag = "+flag);
            // A missing "flag" extra defaults to 0 and reloads the first fragment; any non-zero
            // flag reloads the second. A null fragment field skips the reload.
            if (flag == 0) {
                if (framgent_tuhao != null) {
                    framgent_tuhao.refreshVideoAdapter();
                }
            } else {
                if (framgent_zuixin != null) {
                    framgent_zuixin.refreshVideoAdapter();
                }
            }
        }
    }

    /**
     * 刷新底部未完成下载数量和磁盘空间
     *
     */
    private void refreshButtomView() {
        // Disk usage is computed asynchronously, so its text may update after the badge below.
        refreshDiskSpace();
        int downloadFinshNumber=0;
        if (currentTag == 0){
            DatabaseUtil baseUtil = new DatabaseUtil(ClassCourseList2Activity.this);
            // Counts the records in the local download table that belong to this course and are
            // not finished. Despite the variable name, it counts unfinished downloads.
            List<LiveVod>l = baseUtil.queryAll();
            int s;
            for (int i = 0;i< l.size();i++){
                // Records with an empty status are skipped. A non-numeric status makes
                // Integer.parseInt throw NumberFormatException out of this method.
                if (TextUtils.isEmpty(l.get(i).status)){
                    continue;
                }else {
                    s = Integer.parseInt(l.get(i).status);
                    if (CourseId.equals(l.get(i).parentId)){
                        if (s != VodDownLoadStatus.FINISH.getStatus()){
                            downloadFinshNumber++;
                        }
                    }
                }
            }
            Log.v("DownloadedReceiver","currentTag 0= "+downloadFinshNumber);
            // 0 hides the badge, 1 to 100 are shown as digits (100 shows "100"), and anything
            // above 100, such as 101, shows "..".
            if (downloadFinshNumber==0){
                mChapterLoadNumber.setVisibility(View.GONE);
            }else{
                mChapterLoadNumber.setVisibility(View.VISIBLE);
                if (downloadFinshNumber>100){
                    //超过100  显示..
                    mChapterLoadNumber.setText("..");
                }else{
                    mChapterLoadNumber.setText(""+downloadFinshNumber);
                }

            }
        }else {
                // The second page takes its count from DataSetHandout instead of the database,
                // then applies the same badge rules.
                downloadFinshNumber = DataSetHandout.getDownloadFinishNumber1(-1);
            Log.v("DownloadedReceiver","currentTag 1= "+downloadFinshNumber);
            if (downloadFinshNumber==0){
                mChapterLoadNumber.setVisibility(View.GONE);
            }else{
                mChapterLoadNumber.setVisibility(View.VISIBLE);
                if (downloadFinshNumber>100){
                    //超过100  显示..
                    mChapterLoadNumber.setText("..");
                }else{
                    mChapterLoadNumber.setText(""+downloadFinshNumber);
                }
            }
        }
    }

    private void refreshDiskSpace() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The total is the size of the GSVod folder on external storage plus the size
                // reported by Utils.getDownloadSizeBySql.
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
                long downloadSize2 = getDirSize(file);
                long downloadSize1 = Utils.getDownloadSizeBySql();
                final long downloadSize = downloadSize1 + downloadSize2;
                final long availSdcardDir = Utils.getAvailSdcardDir();
                // Views are only touched on the UI thread, so the sizes are computed off it and
                // then posted back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDiskSpace.setText("已下载 "+Utils.blockSizeFormat(downloadSize)+" 剩余"+Utils.blockSizeFormat(availSdcardDir)+"可用");
                        // Percent of space taken by downloads: for 1 GB downloaded and 3 GB free,
                        // 1 * 100 / 4 = 25.0. When both sizes are 0 the division gives NaN, and
                        // the int cast turns that into 0.
                        double progressSize = (downloadSize * 100) / ((availSdcardDir + downloadSize)*1.0);
                        Log.v("SDcardDir","progressSize = "+progressSize);
                        // A usage above 0 but below 1 percent is raised to 1, so a small download
                        // still shows on the bar.
                        if (progressSize<1&&progressSize>0){
                            mProgressBar.setProgress(1);
                        }else{
                            mProgressBar.setProgress((int) progressSize);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 计算文件或目录的总大小（字节），出错时返回0
     */
    private long getDirSize(File file) {
//判断是否存在
        if (file.exists()) {
//如果是目录则递归计算其内容的总大小
            try {
                if (file.isDirectory()) {
                    // listFiles can return null on an I/O error. The exception then lands in this
                    // call's catch, so only that subtree counts as 0 while the parent keeps
                    // summing its other children.
                    File[] children = file.listFiles();
                    long size = 0;
                    for (File f : children)
                        size += getDirSize(f);
                    return size;
                } else {//如果是文件则直接返回其大小,以字节为单位
                    long size = file.length();
                    return size;
                }
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

}
