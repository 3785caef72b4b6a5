package com.solvito.newer.tiku.chapter_activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapter;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapterFull;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.chapter_fragment.JiangyiFragment;
import com.solvito.newer.tiku.chapter_fragment.LianxiFragment;
import com.solvito.newer.tiku.chapter_fragment.PingjiaFragment;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionDialog2;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog;
import com.solvito.newer.tiku.tools.ChapterAuditionNoVipDialog2;
import com.solvito.newer.tiku.tools.TU_StudyDialog;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.live.vod.CCVod1Fragment;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Chapter video screen. It drives a DWIjkMediaPlayer, keeps a seek bar and time label in step with
 * playback, enforces trial and tourist time limits, and hosts the chapter tabs in a ViewPager.
 */
public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {

    private ViewPager mViewPager;
    private int currentTag = 0;
    private ArrayList<Fragment> list = null;

    private Context mContext;
    private List<TreeElementInfo> mList;
    private ChapterInnerTreeAdapterFull mTreeViewAdapter;
    private ListView mMyListView;

    private TimerTask timerTask;
    private Handler playerHandler;
    Handler mSuperHandler;
    HashMap<String, Object> hashMap;
    private boolean isAdShow_ad2;

    private ProgressBar mProgressWaiting;
    private SeekBar skbProgress;
    private DWIjkMediaPlayer player;
    private boolean isPrepared;
    private TextView playDuration;
    private TU_StudyDialog tu_studyDialog;

    private VodAdapter mOnLineLiveAdapter;
    private ListView mXuanke2ListView;
    private View mVipZoneTeacher;
    private TextView mVipTeacherName;
    private TextView mVipTeacherDesc;
    private TextView mTeacherGroupName;
    private ImageView mImageTeacherPortrait;

    private String vipTeacherName;
    private String vipTeacherDesc;
    private String imageTeacherPortrait;
    private ChapterInnerVedioFragment mXuankeFragment;
    private PingjiaFragment mPingjiaFragment;
    private CCVod1Fragment mCCVod1Fragment;
    private JiangyiFragment mJiangyiFragment;
    private LianxiFragment mLianxiFragment;

    private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();
    private DownloadInfo mCurrentDownnloadInfo;
    private ChapterAuditionDialog2 mChapterAuditionDialog2;// 试听弹窗2
    private ChapterAuditionDialog mChapterAuditionDialog;// 试听弹窗

    private ChapterAuditionNoVipDialog mChapterAuditionNoVipDialog;// 试听弹窗(非会员)
    private ChapterAuditionNoVipDialog2 mChapterAuditionNoVipDialog2;// 试听弹窗2(非会员)
    private boolean isShowAuditonDialog;// 试听弹窗flag

    private TextView mianfei_study;
    private TextView dandu_buy;
    private TextView liji_buy;

    private String HeadMasterSubjectParentName;
    private boolean isFirstShiTing;
    private boolean mIsOneyuan;
    private boolean isChapterVod = false;

    private boolean mIsVipZone = false;

    /**
     * The pages come straight from list, which must be filled before this adapter is attached to
     * the ViewPager.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    private void initPlayHander() {
        playerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Ticks can still arrive after the player is released, so each message first
                // checks that a player exists.
                if (player == null) {
                    return;
                }
                if (isPrepared) {
                    {
                        long position = player.getCurrentPosition();
                        long duration = player.getDuration();

                        // The duration is 0 or negative until the media length is known. Skipping
                        // the tick then avoids a divide by zero in the scaling below.
                        if (duration > 0) {
                            // The seek bar position is scaled in long arithmetic before dividing,
                            // so the multiply does not truncate to zero. For example, max 1000,
                            // position 30000 ms and duration 120000 ms give 1000 * 30000 / 120000
                            // = 250.
                            long pos = skbProgress.getMax() * position / duration;
                            playDuration.setText(ParamsUtil.millsecondsToStr((int) player
                                    .getCurrentPosition()));// 显示视频播放时间
                            // In trial mode, playback is cut at TrialLimitLength seconds. Members
                            // with a subject config get ChapterAuditionDialog2. Everyone else gets
                            // ChapterAuditionNoVipDialog2.
                            if (ExamApplication.IsShiTing) {
                                if (ExamApplication.VipPrivilege != null
                                        && ExamApplication.VipPrivilege.getHasSubjectConfig()) {
                                    // 会员
                                    if (isShowAuditonDialog
                                            && player.getCurrentPosition() / 1000 >= ExamApplication.mChapterShiTingInfo.TrialLimitLength) {
                                        // The flag is cleared before anything else. Ticks keep
                                        // arriving while the position stays past the limit, and
                                        // without this the dialog would be rebuilt and shown on
                                        // every tick.
                                        isShowAuditonDialog = false;

                                        player.pause();

                                        // The earlier trial dialog, if any, is dismissed so the
                                        // two do not stack.
                                        if (mChapterAuditionDialog != null) {
                                            mChapterAuditionDialog.dismiss();
                                        }

                                        mianfei_study.setVisibility(View.GONE);
                                        dandu_buy.setVisibility(View.GONE);

                                        mChapterAuditionDialog2 = new ChapterAuditionDialog2(
                                                CCPlayChapterActivity.this,
                                                new ChapterAuditionDialog2.Listener() {

                                                    @Override
                                                    public void reSee() {
                                                        // Watching again re-arms the limit check and rewinds
                                                        // to 0, so the cutoff fires again at the same trial
                                                        // length.
                                                        isShowAuditonDialog = true;
                                                        isFirstShiTing = true;
                                                        player.seekTo(0);
                                                        player.start();

                                                        mianfei_study.setVisibility(View.VISIBLE);
                                                        dandu_buy.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void goToBuy() {

                                                        // The buy flow goes through TouristManager.onClick
                                                        // first. The purchase screen opens only when its
                                                        // listener calls back.
                                                        TouristManager.onClick(mContext,
                                                                1,
                                                                6,
                                                                new TouristManager.ClickListener() {

                                                                    @Override
                                                                    public void onClick() {
                                                                        Intent intent = new Intent(
                                                                                mContext,
                                                                                SecurePayInfo2Activity.class);
                                                                        intent.putExtra(
                                                                                "ExamSiteId",
                                                                                mCurrentDownnloadInfo
                                                                                        .getExamSiteId());
                                                                        intent.putExtra(
                                                                                "chapterType",
                                                                                true);
                                                                        intent.putExtra("Channel",
                                                                                50);
                                                                        intent.putExtra("NoticeId",
                                                                                -1);
                                                                        intent.putExtra(
                                                                                "SourceType", 1);
                                                                        Utils.executeTask(new StatisticRunnable(
                                                                                mContext, 50, -1, 3,
                                                                                1));
                                                                        // Request code 273 identifies the return from the
                                                                        // purchase screen in this activity's result
                                                                        // handling.
                                                                        startActivityForResult(
                                                                                intent,
                                                                                273);
                                                                        overridePendingTransition(
                                                                                R.anim.animation_right_in,
                                                                                R.anim.animation);

                                                                        // These flags ask the video, handout and exercise
                                                                        // screens to reload, so a completed purchase shows
                                                                        // up there.
                                                                        ExamApplication.goRefreshVedio = true;
                                                                        ExamApplication.goRefreshHandout = true;
                                                                        ExamApplication.goRefreshSyncExercise = true;

                                                                    }
                                                                });

                                                    }

                                                    @Override
                                                    public void close() {
                                                        finish();
                                                    }

                                                });

                                        mChapterAuditionDialog2.show();
                                    }
                                } else {
                                    // 非会员
                                    if (isShowAuditonDialog
                                            && player.getCurrentPosition() / 1000 >= ExamApplication.mChapterShiTingInfo.TrialLimitLength) {
                                        // Same one-shot rule as the member branch. The flag is
                                        // cleared first so that repeated ticks past the limit show
                                        // only one dialog.
                                        isShowAuditonDialog = false;

                                        player.pause();

                                        if (mChapterAuditionNoVipDialog != null) {
                                            mChapterAuditionNoVipDialog.dismiss();
                                        }

                                        liji_buy.setVisibility(View.GONE);

                                        mChapterAuditionNoVipDialog2 = new ChapterAuditionNoVipDialog2(
                                                CCPlayChapterActivity.this,
                                                new ChapterAuditionNoVipDialog2.Listener() {

                                                    @Override
                                                    public void reSee() {
                                                        // Re-arms the limit check and restarts from 0,
                                                        // making the purchase button visible again.
                                                        isShowAuditonDialog = true;
                                                        isFirstShiTing = true;
                                                        player.seekTo(0);
                                                        player.start();

                                                        liji_buy.setVisibility(View.VISIBLE);
                                                    }

                                                    @Override
                                                    public void goToBuy() {

                                                        TouristManager.onClick(mContext,
                                                                1,
                                                                6,
                                                                new TouristManager.ClickListener() {

                                                                    @Override
                                                                    public void onClick() {
                                                                        Intent intent = new Intent(
                                                                                mContext,
                                                                                SecurePayInfo2Activity.class);
                                                                        intent.putExtra(
                                                                                "ExamSiteId",
                                                                                mCurrentDownnloadInfo
                                                                                        .getExamSiteId());
                                                                        intent.putExtra(
                                                                                "chapterType",
                                                                                true);
                                                                        intent.putExtra("Channel",
                                                                                50);
                                                                        intent.putExtra("NoticeId",
                                                                                -1);
                                                                        intent.putExtra(
                                                                                "SourceType", 1);
                                                                        Utils.executeTask(new StatisticRunnable(
                                                                                mContext, 50, -1, 3,
                                                                                1));
                                                                        startActivityForResult(
                                                                                intent,
                                                                                273);
                                                                        overridePendingTransition(
                                                                                R.anim.animation_right_in,
                                                                                R.anim.animation);

                                                                        ExamApplication.goRefreshVedio = true;
                                                                        ExamApplication.goRefreshHandout = true;
                                                                        ExamApplication.goRefreshSyncExercise = true;

                                                                    }
                                                                });

                                                    }

                                                    @Override
                                                    public void close() {
                                                        finish();
                                                    }

                                                });

                                        mChapterAuditionNoVipDialog2.show();
                                    }
                                }
                            }
                            skbProgress.setProgress((int) pos);
                            // Tourists are cut off once playback passes 15 seconds. stop() and
                            // reset() end playback. Clearing isPrepared stops the timer from
                            // posting further ticks.
                            if (ExamApplication.getAccountInfo().isTourist
                                    && player.getCurrentPosition() / 1000 > 15) {
                                player.stop();
                                player.reset();
                                mProgressWaiting.setVisibility(View.VISIBLE);
                                isPrepared = false;

                                // The tourist dialog is built only once per activity instance,
                                // however often the cutoff is reached.
                                if (tu_studyDialog == null) {
                                    tu_studyDialog = new TU_StudyDialog(CCPlayChapterActivity.this,
                                            3,
                                            2,
                                            6,
                                            1,
                                            new TU_StudyDialog.Listener() {

                                                @Override
                                                public void finish1() {
                                                    finish();
                                                }
                                            });
                                }
                            }

                            // The "top2" entry, when present and non-empty, holds Ad2Info items.
                            // Only the first item's AheadEnd is used.
                            if (hashMap != null) {
                                if (hashMap.containsKey("top2")) {
                                    if (((ArrayList<Ad2Info>) hashMap.get("top2")).size() > 0) {
                                        int a = ((ArrayList<Ad2Info>) hashMap.get("top2")).get(0).AheadEnd;
                                        // AheadEnd is in minutes before the end. For example, 2
                                        // gives 2 * 60 * 1000 = 120000 ms, so message 4 is sent
                                        // once the remaining time is 120000 ms or less.
                                        if (player.getDuration() - player.getCurrentPosition() <= a * 60 * 1000) {
                                            // isAdShow_ad2 limits message 4 to one send per
                                            // activity instance.
                                            if (!isAdShow_ad2) {
                                                mSuperHandler.sendEmptyMessage(4);
                                                isAdShow_ad2 = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };

        // The TimerTask runs on a timer thread, so it only posts message 0. All player and view
        // access then happens in playerHandler on the thread that owns the views.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // No message is posted while the player is unprepared, so the tourist cutoff
                // below, which clears isPrepared, also stops further ticks.
                if (isPrepared) {
                    playerHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * 刷新vip专区的老师布局
     */
    private void refreshVipZoneLayout() {
        // The teacher views are looked up and filled only for the VIP zone. Otherwise the block is
        // just hidden, and those fields stay unset.
        if (mIsVipZone) {
            vipTeacherName = getIntent().getStringExtra("vipTeacherName");
            vipTeacherDesc = getIntent().getStringExtra("vipTeacherDesc");
            imageTeacherPortrait = getIntent().getStringExtra("imageTeacherPortrait");
            HeadMasterSubjectParentName = getIntent().getStringExtra("HeadMasterSubjectParentName");
            mVipZoneTeacher.setVisibility(View.VISIBLE);
            mVipTeacherName = (TextView) findViewById(R.id.text_teacher_name);
            mVipTeacherDesc = (TextView) findViewById(R.id.text_vip_teacher_desc);
            mTeacherGroupName = (TextView) findViewById(R.id.text_teacher_group_name);
            mImageTeacherPortrait = (ImageView) findViewById(R.id.teacher_portrait);
            mVipTeacherName.setText(vipTeacherName);
            mVipTeacherDesc.setText(vipTeacherDesc);
            mTeacherGroupName.setText(HeadMasterSubjectParentName);
            ExamApplication.imageLoader.displayImage(imageTeacherPortrait,
                    mImageTeacherPortrait, Utils.optionNewHead);
        } else {
            mVipZoneTeacher.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the tab pages and their adapters. JiangyiFragment is always page 0. In one-yuan mode
     * it is the only page. Otherwise the order is either CCVod1Fragment or
     * ChapterInnerVedioFragment, then LianxiFragment, then PingjiaFragment.
     */
    private void initData() {
        refreshVipZoneLayout();
        list = new ArrayList<Fragment>();
        mXuankeFragment = new ChapterInnerVedioFragment();
        mCCVod1Fragment = new CCVod1Fragment();
        mCCVod1Fragment.setLists(mDownloadInfoList);
        mJiangyiFragment = new JiangyiFragment();
        mLianxiFragment = new LianxiFragment();
        mPingjiaFragment = new PingjiaFragment();

        list.add(mJiangyiFragment);
        if (!mIsOneyuan) {
            // The "isVipChapter" extra chooses the video tab type and decides whether the
            // VodAdapter list is set up below.
            isChapterVod = getIntent().getBooleanExtra("isVipChapter", false);
            if (isChapterVod) {
                list.add(mCCVod1Fragment);
                mCCVod1Fragment.setListener(new CCVod1Fragment.Listener() {
                    @Override
                    public void playNext1(int position) {
                        // The next-item request goes out as a "XuanKeReceiver" broadcast carrying
                        // the list position, rather than as a direct call.
                        Intent intent = new Intent();
                        intent.setAction("XuanKeReceiver");
                        intent.putExtra("position", position);
                        sendBroadcast(intent);
                    }
                });
            } else {
                list.add(mXuankeFragment);
            }

            list.add(mLianxiFragment);
            list.add(mPingjiaFragment);
        }
        // With no current chapter info there is nothing to play. The screen shows a toast and
        // closes, and none of the pages or lists get attached.
        if (mCurrentDownnloadInfo == null) {
            Toast.makeText(this, "章节视频无法播放", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            mJiangyiFragment.initURl(mCurrentDownnloadInfo);
            mPingjiaFragment.initChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
            mLianxiFragment.initdate(mCurrentDownnloadInfo);

            mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            // A limit of 4 keeps every page alive, since there are at most four, so switching tabs
            // does not recreate fragments.
            mViewPager.setOffscreenPageLimit(4);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {

                    // Only indices 0 to 3 are handled, matching the largest page count.
                    if (arg0 == 0) {
                        currentTag = 0;
                        doChange(currentTag);
                    } else if (arg0 == 1) {
                        currentTag = 1;
                        doChange(currentTag);
                    } else if (arg0 == 2) {
                        currentTag = 2;
                        doChange(currentTag);
                    } else if (arg0 == 3) {
                        currentTag = 3;
                        doChange(currentTag);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            if (isChapterVod) {
                mOnLineLiveAdapter = new VodAdapter();
                mXuanke2ListView.setAdapter(mOnLineLiveAdapter);
            }

            mList = new ArrayList<TreeElementInfo>();
            mTreeViewAdapter = new ChapterInnerTreeAdapterFull(this, mList, true);
            mTreeViewAdapter.setListener(new ChapterInnerTreeAdapter.Listener() {
                // A tree refresh redraws the list and sets the video and handout reload flags so
                // the other screens pick up the change.
                @Override
                public void refresh() {
                    if (mTreeViewAdapter != null) {
                        mTreeViewAdapter.notifyDataSetChanged();
                    }
                    ExamApplication.goRefreshVedio = true;
                    ExamApplication.goRefreshHandout = true;
                }
            });
            mMyListView.setAdapter(mTreeViewAdapter);

        }
    }

    /**
     * getChapterSize is treated as kilobytes. Above 1024 the size is shown in M with one decimal.
     * For example, 2048 gives "2.0M". At 1024 or below it stays in K, so 512 gives "512.0K" and
     * exactly 1024 gives "1024.0K". Without chapter info the result is "0M".
     */
    private String getVedioSize() {

        String vedioSize = "0M";
        if (mCurrentDownnloadInfo != null) {
            DecimalFormat decimalFormat = new DecimalFormat("##0.0");
            float size = mCurrentDownnloadInfo.getChapterSize();
            float mSize = size / 1024f;
            if (mSize > 1) {
                vedioSize = decimalFormat.format(mSize) + "M";
            } else {
                vedioSize = decimalFormat.format(size) + "K";
            }
        }

        return vedioSize;
    }

}
