/*
 * Shows the practice entry panel for one chapter, driven by a DownloadInfo. refresh(DownloadInfo)
 * stores that info through initdate, which sets flags for whether a synchronized exercise exists,
 * whether it is bought, and whether a plain chapter exercise exists; refreshView then turns those
 * flags into the visible layout. The start button goes through TouristManager before opening
 * DisplayPapersActivity or the pay screen. Opening the pay screen sets
 * ExamApplication.goRefreshCCLianxi, so the next onUserVisible downloads a report in the
 * background and posts back through handler to update only the purchase flag for the matching
 * chapterBuyId.
 */
package com.solvito.newer.tiku.chapter_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.DisplayPapersActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.json.StandardReportParser;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LianxiFragment extends BaseFragment
{
    private View view;
    private RelativeLayout mContentLayout;
    private ColorImageView mNoChapterView;
    private ColorTextView mZhangjiedian;
    private ColorTextView mOpenText;
    private ColorButton mStartExercise;
    
    /**
     * Label for mZhangjiedian; initdate replaces it with the last entry of the relevant site name
     * list, or an empty string when that list is null or empty, so this default shows only until
     * the first refresh.
     */
    private String mZhangjiedianStr = "本章节";
    private DownloadInfo mDownloadInfo;
    private boolean mIsBuySyncExercise = false;//是否购买同步练习
    private boolean mIsHasChapterExercise = false;//是否有章练习
    private boolean mIsHasSyncExercise = false;//是否有同步练习
    
    /**
     * Used twice: sent to the pay screen as ExamSiteId, and matched against each element of
     * SpecialFirstList in refresh() to find this chapter's purchase state.
     */
    private int mChapterBuyId;
    
    /**
     * Written on the background thread by StandardReportRunnable and read on the handler's thread
     * in refresh(), which runs only after the write has been posted.
     */
    private List<TreeElementInfo> SpecialFirstList = null;
    /**
     * Created at field initialisation, so it posts to the looper of the thread that builds the
     * fragment; onDestroy clears its queue.
     */
    private Handler handler = new Handler();
    
    @Override
    public void onFirstUserVisible(){
        super.onFirstUserVisible();
        showContentView(true);
    }
    
    @Override
    public void onUserVisible() {
        // openPayActivity sets this flag; it is cleared right after the task is queued, so one
        // visit to the pay screen causes one reload.
        if (ExamApplication.goRefreshCCLianxi) {
            Utils.executeTask(new StandardReportRunnable(
                    ExamApplication.getAccountInfo().subjectId,
                    ExamApplication.getAccountInfo().userId));
            ExamApplication.goRefreshCCLianxi = false;
        }
    }

    private void initView() {
        mContentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        mNoChapterView = (ColorImageView) view.findViewById(R.id.no_chapter_view);
        mZhangjiedian = (ColorTextView) view.findViewById(R.id.zhang_jie_dian);
        mOpenText = (ColorTextView) view.findViewById(R.id.open_text);
        mStartExercise = (ColorButton) view.findViewById(R.id.start_exercise);
        // Needed here because refresh(DownloadInfo) may run before onCreateView, when
        // mContentLayout is still null and refreshView does nothing.
        refreshView();
        mStartExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sync exercise wins over the chapter exercise: privilege 20 or a purchase
                // opens it, anything else leads to the pay screen. When neither exercise exists
                // the click does nothing.
                if (mIsHasSyncExercise) {// 有同步练习
                    if (VipUtils.hasPrivilege(20)) {
                        // The boolean argument is true once mVideoNum has reached mTotalVideoNum;
                        // the exercise opens only if TouristManager calls back.
                        TouristManager.onClick(getActivity(), 1, 5,
                                (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum),
                                new TouristManager.ClickListener() {
                                    @Override
                                    public void onClick() {
                                        openExercise(mDownloadInfo.getChapterSiteId());
                                    }
                                }, 1);
                    } else {
                        if (mIsBuySyncExercise) {
                            TouristManager.onClick(getActivity(), 1, 5,
                                    (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum),
                                    new TouristManager.ClickListener() {
                                        @Override
                                        public void onClick() {
                                            openExercise(mDownloadInfo.getChapterSiteId());
                                        }
                                    }, 1);
                        } else {
                            // This overload takes 10 instead of 5 and no trailing flag, and its
                            // callback opens the pay screen.
                            TouristManager.onClick(getActivity(), 1, 10,
                                    new TouristManager.ClickListener() {
                                        @Override
                                        public void onClick() {
                                            openPayActivity();
                                        }
                                    });
                        }
                    }
                } else if (mIsHasChapterExercise) {// 有章练习
                    TouristManager.onClick(getActivity(), 1, 5,
                            (TouristManager.mTotalVideoNum <= TouristManager.mVideoNum),
                            new TouristManager.ClickListener() {
                                @Override
                                public void onClick() {
                                    // The chapter exercise opens with the exam site id, while the
                                    // sync paths above pass the chapter site id.
                                    openExercise(mDownloadInfo.getExamSiteId());
                                }
                            }, 1);
                }
            }
        });
    }
    
    /**
     * Can be called before the view exists; the state is kept and initView applies it later.
     */
    public void refresh(DownloadInfo downloadInfo) {
        initdate(downloadInfo);
        refreshView();
    }

    private void refreshView() {
        if (mContentLayout != null) {
            if (mIsHasSyncExercise) {
                mContentLayout.setVisibility(View.VISIBLE);
                mNoChapterView.setVisibility(View.GONE);
                mZhangjiedian.setText(mZhangjiedianStr);
                if (VipUtils.hasPrivilege(20)) {
                    mOpenText.setText("为您打开同步练习");
                    mStartExercise.setText("开始练习");
                    mStartExercise.setBackgroundResource(R.attr.new_selector_button_orange);
                } else {
                    if (mIsBuySyncExercise) {
                        mOpenText.setText("为您打开同步练习");
                        mStartExercise.setText("开始练习");
                        mStartExercise.setBackgroundResource(R.attr.new_selector_button_orange);
                    } else {
                        mOpenText.setText("您还未开通同步练习");
                        mStartExercise.setText("前往开通");
                        mStartExercise.setBackgroundResource(R.attr.new_selector_button_orange_buy);
                    }
                }
            } else if(mIsHasChapterExercise) {
                mContentLayout.setVisibility(View.VISIBLE);
                mNoChapterView.setVisibility(View.GONE);
                mZhangjiedian.setText(mZhangjiedianStr);
                mOpenText.setText("为您打开同步练习");
                mStartExercise.setText("开始练习");
                mStartExercise.setBackgroundResource(R.attr.new_selector_button_orange);
            } else {
                mContentLayout.setVisibility(View.GONE);
                mNoChapterView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Example: chapterSiteId 0, examSiteId 42, exam site names ["Ch1", "Sec 1.2"] gives sync
     * false, chapter true and label "Sec 1.2". In the sync branch mIsHasChapterExercise keeps its
     * old value, which has no effect because refreshView and the click handler test the sync flag
     * first.
     */
    public void initdate(DownloadInfo downloadInfo){
        mDownloadInfo = downloadInfo;
        mChapterBuyId = downloadInfo.getChapterBuyId();
        // A zero id means the exercise does not exist.
        if (mDownloadInfo.getChapterSiteId() == 0) {//没有同步练习
            mIsHasSyncExercise = false;
            if (mDownloadInfo.getExamSiteId() == 0) {//没有章练习
                mIsHasChapterExercise = false;
            } else {// 有章练习
                List<String> list = downloadInfo.getExamSiteNameArr();
                if(list != null && list.size()>0){
                    mZhangjiedianStr = list.get(list.size()-1);
                }else{
                    mZhangjiedianStr = "";
                }
                mIsHasChapterExercise = true;
            }
        } else {// 有同步练习
            List<String> list = downloadInfo.getChapterSiteName();
            if(list != null && list.size()>0){
                mZhangjiedianStr = list.get(list.size()-1);
            }else{
                mZhangjiedianStr = "";
            }
            mIsHasSyncExercise = true;
            // Any nonzero value counts as bought.
            if (mDownloadInfo.getIsBuyChapter() == 0) {//没有购买同步练习
                mIsBuySyncExercise = false;
            } else {// 购买同步练习
                mIsBuySyncExercise = true;
            }
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, then handed to BaseFragment through setContentView.
        view = inflater.inflate(R.layout.new_fragment_lianxi, null);
        setContentView(view);
        initView();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    /**
     * Receives either the chapter site id or the exam site id, depending on which click path
     * called it.
     */
    private void openExercise(int chapterSiteId) {
        Bundle bundle = new Bundle();
        bundle.putInt("SubjectID", mDownloadInfo.getSubjectId());
        bundle.putString("DisplayTitle", mDownloadInfo.getName());
        bundle.putString("ParseMark", "SpecialExercisePaperResult");
        bundle.putInt("ExamSiteId", chapterSiteId);
        bundle.putInt("IsReset", 0);
        // ExamType follows mIsHasSyncExercise, not the id passed in; both come from the same flags
        // in the click handler, so they stay consistent.
        if (mIsHasSyncExercise) {// 有同步练习
            bundle.putInt("ExamType", 17);
        } else {
            bundle.putInt("ExamType", 3);
        }
        Intent intent = new Intent(getActivity(), DisplayPapersActivity.class);
        intent.putExtras(bundle);
        // A new empty list is placed in both static fields, so the paper screen starts from an
        // empty tree shared through ExamApplication.
        ExamApplication.treeElementList0 = new ArrayList<TreeElementInfo>();
        ExamApplication.treeElementList = ExamApplication.treeElementList0;
        startActivityForResult(intent, 546);
        getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
        // These flags are set after the activity has been launched; they tell other screens to
        // reload their exercise lists.
        ExamApplication.goRefreshSyncExercise = true;// 刷新同步练习
        ExamApplication.goRefreshZhangJieExercise = true;// 刷新章节练习
    }
    
    private void openPayActivity() {
        // Logs an analytics event before the pay screen opens.
        MobclickAgent.onEvent(getActivity(), "V2_5_BuyStart");
        Intent intent = new Intent(getActivity(),SecurePayInfo2Activity.class);
        // The purchase id goes under the ExamSiteId key.
        intent.putExtra("ExamSiteId", mChapterBuyId);
        intent.putExtra("Channel", 10);
        ExamApplication.goRefreshVedio = true;
        ExamApplication.goRefreshHandout = true;
        ExamApplication.goRefreshSyncExercise = true;
        ExamApplication.goRefreshCCVedio  = true;
        // This is the flag that onUserVisible of this fragment checks to reload the purchase
        // state.
        ExamApplication.goRefreshCCLianxi = true;
        startActivityForResult(intent, 273);
        getActivity().overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
    }
    
    /**
     * Inner, not static, so it uses the fragment's getString, handler and SpecialFirstList; it
     * runs through Utils.executeTask.
     */
    class StandardReportRunnable implements Runnable
    {
        int SubjectId;
        int UserId;
        
        public StandardReportRunnable(int subjectId, int userId)
        {
            SubjectId = subjectId;
            UserId = userId;
        }
        
        @Override
        public void run()
        {
            String url = getStandardReportURL();
            try
            {
                HttpDownload downloader = new HttpDownload(url);
                StandardReportParser standardReportParser = new StandardReportParser();
                String content = downloader.getContent();
                // A null result leaves SpecialFirstList and the flags unchanged and posts nothing.
                HashMap<String, Object> hashMap = standardReportParser.parserDownloadCapter(content, false);
                if (hashMap != null)
                {
                    SpecialFirstList = (List<TreeElementInfo>) hashMap.get("SpecialFirstList");
                    // Hands the work to handler after 10 ms, so refresh() and the view updates run
                    // on the handler's thread rather than the download thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    }, 10);
                }
            }
            catch (Exception e)
            {
                // Network or parse errors are only printed; the panel keeps its previous state.
                e.printStackTrace();
            }
        }
        
        private String getStandardReportURL()
        {
            // The URL comes from the url_chapter_vedio format string, filled with the argument
            // "1".
            String url = String.format(getString(R.string.url_chapter_vedio),
                    "1");
            
            return url;
        }
    }

    /**
     * Scans for the first element whose chapterBuyId equals mChapterBuyId and copies its buy flag.
     * Example: mChapterBuyId 7, ids [3, 7], second element isBuyChapter 1 sets bought, so the
     * button shows "开始练习". With no match the flag keeps its value, but the view is redrawn anyway.
     */
    private void refresh(){
        for (int i = 0; i < SpecialFirstList.size(); i++) {
            TreeElementInfo treeElementInfo = SpecialFirstList.get(i);
            if (mChapterBuyId != treeElementInfo.getChapterBuyId()) {
                continue;
            }
            if (treeElementInfo.getIsBuyChapter() == 0) {
                mIsBuySyncExercise = false;
            } else {
                mIsBuySyncExercise = true;
            }
            break;
        }
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending refresh posts so they do not update views after the fragment is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
