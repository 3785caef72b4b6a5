/*
 * Hosts a two-page download screen for VIP content: page 0 lists video downloads and page 1 lists
 * handout downloads. A footer shows a badge with the finished-download count and a bar for disk
 * usage. Swipes, header-button clicks and "chapter.chapter.start" broadcasts all lead to doChange
 * or refreshButtomView. Those methods read the shared currentTag field, so each caller sets it
 * first. Disk sizes are measured on a worker thread and written back to the views on the UI
 * thread. A broadcast's "flag" extra picks which fragment reloads its list.
 */
package com.solvito.newer.tiku.chapter_activity;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.chapter_fragment.VIPDownloadHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.VIPDownloadVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class VIPChapterDownloadActivity extends BaseFragmentActivity implements View.OnClickListener
{
    private static final String DEBUG_TAG = "DownloadedReceiver";
    private LinearLayout mChapterLoadnumberLin;
    private TextView mChapterLoadNumber, mDiskSpace;
    private ProgressBar mProgressBar;

    private ViewGroup root;

    private ColorButton mZhentiBtn;
    private ColorButton mMoniBtn;

    private ViewPager mViewPager;
    /**
     * 0 means the video page and 1 the handout page. It is set by the intent, page swipes and
     * button clicks, and read by setMode, refreshButtomView and the footer click.
     */
    private int currentTag = 0; // 获取当前所在Tag
    private ArrayList<Fragment> list = null;
    private VIPDownloadHandoutFragment framgent_zuixin; // 讲义
    private VIPDownloadVedioFragment framgent_tuhao;

    /**
     * Stays null until registReciver runs, which is why onDestroy checks it before unregistering.
     */
    private DownloadedReceiver receiver; // 广播接收器
    private ColorTextView mHeaderLineZhenti;
    private ColorTextView mHeaderLineMoni;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_chapterload);
        // The order matters: views must be bound before listeners and the pager are used. initData
        // sets currentTag from the intent before refreshButtomView reads it to pick which count to
        // show.
        findViewById();
        initListener();
        initView();
        initData();
        refreshButtomView();
        registReciver();
    }

    /**
     * Only senders that hold "com.solvito.custom.permission" can reach this receiver. It is
     * unregistered in onDestroy.
     */
    private void registReciver()
    {
        receiver = new DownloadedReceiver();
        // 注册接收器
        registerReceiver(receiver, new IntentFilter("chapter.chapter.start"),"com.solvito.custom.permission", null);
    }

    private void initListener()
    {
        mZhentiBtn.setOnClickListener(this);
        mMoniBtn.setOnClickListener(this);
    }

    private void findViewById()
    {
        root = (ViewGroup) findViewById(R.id.root);
        mZhentiBtn = (ColorButton) findViewById(R.id.btn_first);
        mMoniBtn = (ColorButton) findViewById(R.id.btn_second);

        mHeaderLineZhenti = (ColorTextView) findViewById(R.id.tv_first);
        mHeaderLineMoni = (ColorTextView) findViewById(R.id.tv_second);

        mChapterLoadNumber = (TextView) findViewById(R.id.chapter_loadnumber);

        mChapterLoadnumberLin = (LinearLayout) findViewById(R.id.chapter_loadnumber_lin);
        // Tapping the footer row opens DownloadFolderActivity (see the chapter_loadnumber_lin case
        // in onClick).
        mChapterLoadnumberLin.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mDiskSpace = (TextView) findViewById(R.id.disk_space);
        setTitle("VIP视频下载");
    }

    private void initView()
    {
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    private void refreshDiskSpace()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                // Used space is the recursive size of the GSVod folder on external storage plus
                // the size reported by Utils.getDownloadSizeBySql.
                final File file = new File(Environment.getExternalStorageDirectory().toString() + "/GSVod/");
                long downloadSize2 = getDirSize(file);
                long downloadSize1 = Utils.getDownloadSizeBySql();
                final long downloadSize = downloadSize1 + downloadSize2;
                final long availSdcardDir = Utils.getAvailSdcardDir();

                // The TextView and ProgressBar may only be changed on the UI thread, so the
                // computed sizes are posted back here.
                runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        mDiskSpace.setText("已下载 " + Utils.blockSizeFormat(downloadSize) + " 剩余" + Utils.blockSizeFormat(availSdcardDir) + "可用");

                        // Shows downloads as a percentage of downloads plus free space. For
                        // example, 50 MB downloaded with 4950 MB free gives 1.0, and 10 MB with
                        // 9990 MB free gives 0.1.
                        double progressSize = (downloadSize * 100) / ((availSdcardDir + downloadSize) * 1.0);

                        Log.v("SDcardDir", "progressSize = " + progressSize);

                        // A nonzero share under 1 percent is raised to 1 so that small usage still
                        // shows. If both sizes are 0, the division gives NaN, both comparisons are
                        // false, and (int) NaN sets the bar to 0.
                        if (progressSize < 1 && progressSize > 0)
                        {
                            mProgressBar.setProgress(1);
                        }
                        else
                        {
                            mProgressBar.setProgress((int) progressSize);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sums file lengths depth-first and returns 0 for a path that does not exist. listFiles
     * returns null when a directory cannot be read; the resulting exception is caught and that
     * call's total becomes 0, so that subtree counts as empty.
     */
    private long getDirSize(File file)
    {
        long size = 0;
        if (file.exists())
        {
            try
            {
                if (file.isDirectory())
                {
                    File[] children = file.listFiles();
                    for (File child : children)
                    {
                        size += getDirSize(child);
                    }
                }
                else
                {
                    size = file.length();
                }
            }
            catch (Exception e)
            {
                size = 0;
            }
        }
        return size;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (receiver != null)
        {
            // Matches the registerReceiver call in registReciver, so the receiver does not outlive
            // the activity.
            unregisterReceiver(receiver);
        }
    }

    /**
     * The selected tab gets new_wenzi_cheng for its text and underline. The other tab gets
     * new_wenzi_shen text and a new_fenge_line underline. Any currentTag other than 0 or 1 leaves
     * the styles unchanged.
     */
    private void setMode()
    {

        if (currentTag == 0)
        {
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);

            mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
            mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);

        }
        else if (currentTag == 1)
        {
            mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
            mMoniBtn.setTextColorResource(R.attr.new_wenzi_cheng);

            mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
            mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);

        }
    }

    private void initData()
    {
        list = new ArrayList<Fragment>();

        // Insertion order fixes the page indices: the video fragment is page 0 and the handout
        // fragment is page 1, which matches currentTag. Both fragments get the root view group.
        framgent_tuhao = new VIPDownloadVedioFragment(root);
        list.add(framgent_tuhao);

        framgent_zuixin = new VIPDownloadHandoutFragment(root);
        list.add(framgent_zuixin);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Keeps currentTag and the header styles in sync when the user swipes. Only positions 0
        // and 1 are handled.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {

            @Override
            public void onPageSelected(int position)
            {
                if (position == 0)
                {
                    currentTag = 0;
                    doChange(0);
                }
                else if (position == 1)
                {
                    currentTag = 1;
                    doChange(1);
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

        mZhentiBtn.setText("视频");
        mMoniBtn.setText("讲义");

        findViewById(R.id.rl_chapterload).setVisibility(View.VISIBLE);

        // A caller can open a given page with the "currentTag" extra; without it the video page
        // (0) is shown.
        currentTag = getIntent().getIntExtra("currentTag", 0);
        mViewPager.setCurrentItem(currentTag);
    }

    /**
     * Serves pages straight from the activity's list field, so the list must be filled before
     * setAdapter is called.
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
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_zhenti:
                if (currentTag != 0)
                {
                    currentTag = 0;
                    doChange(0);
                    mViewPager.setCurrentItem(0);
                }
                break;
            case R.id.btn_moni:
                if (currentTag != 1)
                {
                    currentTag = 1;
                    doChange(1);
                    mViewPager.setCurrentItem(1);
                }
                break;

            case R.id.chapter_loadnumber_lin:
                Intent intent_loadnumber = new Intent(this, DownloadFolderActivity.class);

                // The folder screen gets 1 from the handout page and 2 from the video page. For
                // example, with currentTag 0 it receives currentTag=2.
                if (currentTag == 1)
                    intent_loadnumber.putExtra("currentTag", currentTag);

                else
                    intent_loadnumber.putExtra("currentTag", 2);

                startActivity(intent_loadnumber);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                break;

            // Unlike a swipe, this runs doChange even when the video page is already selected,
            // which also refreshes the footer.
            case R.id.btn_first:
                currentTag = 0;
                doChange(0);
                mViewPager.setCurrentItem(currentTag);
                break;
            case R.id.btn_second:
                currentTag = 1;
                doChange(1);
                mViewPager.setCurrentItem(currentTag);
                break;
            default:
                break;
        }
    }

    /**
     * setMode reads currentTag rather than tag, so callers assign currentTag first. The selected
     * underline is then set 4 px high and the other 2 px, since LayoutParams heights are in
     * pixels.
     */
    private void doChange(int tag)
    {
        setMode();
        refreshButtomView();

        if (tag == 0)
        {

            ViewGroup.LayoutParams p_first = mHeaderLineZhenti.getLayoutParams();
            p_first.height = 4;
            mHeaderLineZhenti.setLayoutParams(p_first);

            ViewGroup.LayoutParams p_second = mHeaderLineMoni.getLayoutParams();
            p_second.height = 2;
            mHeaderLineMoni.setLayoutParams(p_second);
        }
        else if (tag == 1)
        {

            ViewGroup.LayoutParams p_first = mHeaderLineZhenti.getLayoutParams();
            p_first.height = 2;
            mHeaderLineZhenti.setLayoutParams(p_first);

            ViewGroup.LayoutParams p_second = mHeaderLineMoni.getLayoutParams();
            p_second.height = 4;
            mHeaderLineMoni.setLayoutParams(p_second);
        }
    }

    /**
     * A missing "flag" extra defaults to 0 and reloads the video list. Any other value reloads the
     * handout list. The footer is refreshed first in both cases.
     */
    private class DownloadedReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            refreshButtomView();

            int flag = intent.getIntExtra("flag", 0);
            Log.v(DEBUG_TAG, "flag = " + flag);
            if (flag == 0)
            {
                // 刷新视频列表
                if (framgent_tuhao != null)
                {
                    framgent_tuhao.refreshVideoAdapter();
                }

            }
            else
            {
                // 刷新讲义列表
                if (framgent_zuixin != null)
                {
                    framgent_zuixin.refreshVideoAdapter();
                }

            }

        }
    }

    @Override
    public void onBackTopPressed()
    {
        // Logs a "BackTop" event with Umeng analytics before closing with a slide-out animation.
        MobclickAgent.onEvent(this, "BackTop");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackPressed()
    {
        // The system back key closes the screen the same way as the top back action, but logs
        // "BackEvent".
        MobclickAgent.onEvent(this, "BackEvent");
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Umeng session tracking needs onPause and onResume to be called in pairs, so both
        // lifecycle overrides report to MobclickAgent.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Each call starts a new disk-space thread and then updates the count badge for the current
     * page: video counts come from DataSetVadio with 2 and handout counts from DataSetHandout with
     * -2. A count of 0 hides the badge and 1 to 100 shows the number. Above 100 the badge stays
     * visible with empty text, so 101 shows an empty badge.
     */
    private void refreshButtomView()
    {

        refreshDiskSpace();

        // Any tag other than 0 is treated as the handout page.
        if (currentTag == 0)
        {
            int downloadFinshNumber = DataSetVadio.getDownloadFinishNumber1(2);
            Log.v(DEBUG_TAG, "currentTag 0= " + downloadFinshNumber);
            if (downloadFinshNumber == 0)
            {
                mChapterLoadNumber.setVisibility(View.GONE);
            }
            else
            {
                mChapterLoadNumber.setVisibility(View.VISIBLE);
                if (downloadFinshNumber > 100)
                {
                    mChapterLoadNumber.setText("");
                }
                else
                {
                    mChapterLoadNumber.setText(downloadFinshNumber + "");
                }

            }

        }
        else
        {
            int downloadFinshNumber = DataSetHandout.getDownloadFinishNumber1(-2);
            Log.v(DEBUG_TAG, "currentTag 1= " + downloadFinshNumber);
            if (downloadFinshNumber == 0)
            {
                mChapterLoadNumber.setVisibility(View.GONE);
            }
            else
            {
                mChapterLoadNumber.setVisibility(View.VISIBLE);
                if (downloadFinshNumber > 100)
                {
                    mChapterLoadNumber.setText("");
                }
                else
                {
                    mChapterLoadNumber.setText(downloadFinshNumber + "");
                }

            }
        }

    }

}
