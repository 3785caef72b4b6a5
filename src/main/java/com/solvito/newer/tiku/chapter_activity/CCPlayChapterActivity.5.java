package com.solvito.newer.tiku.chapter_activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.AdView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import java.util.ArrayList;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener,SurfaceHolder.Callback
{
    private LinearLayout jy_xk_layout;
    private ImageView mXiaonengIconBtn;
    private ImageView mAddWeiXinIconBtn;
    private TextView mQipao;
    private Handler mQipaoHandler = new Handler();
    private RelativeLayout mRlVideo;
    private boolean BscreenBig = false;
    private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();
    private ColorRelativeLayout webView_layout;
    private boolean isWebViewVisible = false;
    private boolean isXuanKeVisible = false;
    private ColorRelativeLayout xuanke_layout2;
    private boolean isChapterVod = false;
    private ColorRelativeLayout xuanke_layout;
    private TextView WifiPlaySize;
    private boolean mIsTonguan;
    private ImageView mImPlayNext;
    private View mRlTitle;
    private AdView adview;
    private DataHelper dataHelper;
    private CheckedTextView mCheckedTitle;
    private int mPlayPostion;
    private DownloadInfo mCurrentDownnloadInfo;
    private boolean mIsVipZone = false;
    private SeekBar skbProgress;
    private void initMember()
    {
        mDownloadInfoList = getIntent().getParcelableArrayListExtra("CCDownloadInfoList");
        int postion = getIntent().getIntExtra("position",-1);
        if(postion==-1){
            mPlayPostion = -1;
            mCurrentDownnloadInfo = getNextDownlaodInfo();
        }else{
            // The intent position is stored one lower because getNextDownlaodInfo increments
            // before reading; for position 3 this stores 2 and item 3 is loaded. With -1 the list
            // starts at index 0.
            mPlayPostion = postion-1;
            mCurrentDownnloadInfo = getNextDownlaodInfo();
        }
        // Nothing after this point runs without a playable entry, so the title and next button
        // keep their previous state.
        if(mCurrentDownnloadInfo == null){
            Log.v("DownloadChapterService", "initMember null");
            return;
        }
        WifiPlaySize.setText(getVedioSize());
        // The saved time is read as a string and parsed to an int, so a non-numeric saved length
        // throws NumberFormatException here.
        if(dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId())!=null){
            InfoManager.getInstance().setPlayCurrentTime(Integer.parseInt(dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()).getLen()));
        }
           
        // The next button is disabled when the current entry is the last one in the list. It can
        // stay enabled when only entries without video follow; pressing it then yields null from
        // getNextDownlaodInfo.
        if(mPlayPostion+1 >= mDownloadInfoList.size()){
            Log.v("DownloadChapterService", "CurrentDownlaodInfo --  poston+1 null");
            mImPlayNext.setImageResource(R.drawable.chapter_play_next_disable);
            mImPlayNext.setEnabled(false);
        }else{
            mImPlayNext.setImageResource(R.drawable.chapter_play_next);
            mImPlayNext.setEnabled(true);
        }
        Log.v("DownloadChapterService", "videoId = " + mCurrentDownnloadInfo.getVideoId() + ",handoutId = " + mCurrentDownnloadInfo.getHandoutId() + ",handoutURL = " + mCurrentDownnloadInfo.getHandoutURL()
                + ", chapterId = " + mCurrentDownnloadInfo.getChapterCourseId()+",mDownloadInfoList.size() = "+mDownloadInfoList.size());
        
        mCheckedTitle.setText(Html.fromHtml(mCurrentDownnloadInfo.getName()));
    }
    /**
     * Advances mPlayPostion before reading, so callers set it one below the wanted index. Entries
     * with an empty video id are skipped by recursing, so the position ends on the returned entry
     * or past the end. Returns null when the list is null or no playable entry remains.
     */
    private DownloadInfo getNextDownlaodInfo(){
        DownloadInfo mCurrnetDownlaodInfo = null;
        Log.v("DownloadChapterService", "getNextDownlaodInfo() --  mPlayPostion::" + mPlayPostion+",mDownloadInfoList.size = "+(mDownloadInfoList == null ? 0 : mDownloadInfoList.size()));
        mPlayPostion++;
        if(mDownloadInfoList == null){
            Log.v("DownloadChapterService", "CurrentDownlaodInfo --  null");
        }else{
            if(mPlayPostion>=mDownloadInfoList.size()){
                Log.v("DownloadChapterService", "CurrentDownlaodInfo --  next is null -- finish");
            }else{
                mCurrnetDownlaodInfo = mDownloadInfoList.get(mPlayPostion);
                if(mCurrnetDownlaodInfo.getVideoId().equals("")){
                    Log.v("DownloadChapterService", "当前无视频继续回调--");
                    mCurrnetDownlaodInfo = getNextDownlaodInfo();
                }else{
                    Log.v("DownloadChapterService", "-----***-----");
                }
            }
            
        }
        return mCurrnetDownlaodInfo;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back closes panels in order: course selection, then the web view, then leaves full
        // screen. The activity exits only in the small-screen state.
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                Log.v("onKeyDown","onKeyDown");
                if(mIsTonguan){
                    finish();
                }else{
                    if (isXuanKeVisible)
                    {
                        if(isChapterVod)
                        {
                            xuanke_layout2.setVisibility(View.GONE);
                            isXuanKeVisible = false;
                        }
                        else
                        {
                            xuanke_layout.setVisibility(View.GONE);
                            isXuanKeVisible = false;
                        }
                    }
                    else if (isWebViewVisible)
                    {
                        webView_layout.setVisibility(View.GONE);
                        isWebViewVisible = false;
                    }
                    else if (!BscreenBig)
                    {
                        // With privilege 19 the activity finishes directly and returns false.
                        // Every other back path consumes the key by returning true.
                        if(VipUtils.hasPrivilege(19)){
                            finish();
                            return false;
                        }else{
                            back();
                        }
                       
                    }
                    else
                    {
                        screenToSmall();
                    }
                }    
                return true;
            default:
                break;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    private void screenToSmall()
    {
        jy_xk_layout.setVisibility(View.GONE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 获得控件的LayoutParams对象
        int width = (int) getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        // 给控件重新设置高宽
        int height = (int) getWindowManager().getDefaultDisplay().getHeight();
        // Display width and height are swapped by orientation, so min and max are used to get the
        // portrait values independent of the current rotation. The height keeps the screen aspect
        // ratio at the small width: on a 1080x1920 display, 1080*1080/1920 = 607.
        int smallWidth = Math.min(height, width);
        int maxWidth = Math.max(height, width);
        // The product is formed in int before the float cast, which is fine for ordinary display
        // sizes.
        lp.height = (int) ((float) (smallWidth * smallWidth) / (float) maxWidth);
        mRlVideo.setLayoutParams(lp);
        mRlTitle.setVisibility(View.VISIBLE);
        if(mXiaonengIconBtn != null&&ExamApplication.RapeXiaoNeng)
        {
            mXiaonengIconBtn.setVisibility(View.GONE);
        }
        if(mAddWeiXinIconBtn != null)
        {
            mAddWeiXinIconBtn.setVisibility(View.VISIBLE);
        }
        BscreenBig = false;
    }

    private void screenToBig()
    {
        // Pending bubble callbacks are removed so a delayed post cannot show mQipao again over the
        // full-screen video.
        if(mQipaoHandler != null){
            mQipaoHandler.removeCallbacksAndMessages(null);
        }
        mQipao.setVisibility(View.GONE);
        // In the VIP zone the layout is INVISIBLE rather than GONE, so it still takes its space in
        // the layout.
        if(mIsVipZone){
            jy_xk_layout.setVisibility(View.INVISIBLE);
        }else{
            jy_xk_layout.setVisibility(View.VISIBLE);
        }
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 获得控件的LayoutParams对象
        ViewGroup.LayoutParams lp = mRlVideo.getLayoutParams();
        // 给控件重新设置高宽
        int height = (int) getWindowManager().getDefaultDisplay().getHeight();
        int width = (int) getWindowManager().getDefaultDisplay().getWidth();
        // Min and max give landscape dimensions even when the display still reports portrait size
        // right after the orientation request.
        int maxWidth = Math.max(height, width);
        int minWidth = Math.min(height, width);
        //屏幕高
        lp.height = minWidth;
        //屏幕宽
        lp.width = maxWidth;
        mRlVideo.setLayoutParams(lp);
        mRlTitle.setVisibility(View.VISIBLE);
        if(mXiaonengIconBtn != null)
        {
            mXiaonengIconBtn.setVisibility(View.GONE);
        }
        if(mAddWeiXinIconBtn != null)
        {
            mAddWeiXinIconBtn.setVisibility(View.GONE);
        }
        BscreenBig = true;
        // The data-usage toast appears only on a mobile data connection without wifi.
        if (!Utils.isWifiConnect(this) && Utils.isDataConnect(this))
        {
            MyToast.show(this, "正使用流量播放, 本视频约" + getVedioSize() + "M", 1000);
        }
        adview.setVisibility(View.GONE);
    }
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // The percent from the player is used directly as the secondary progress, so the seek
        // bar's maximum has to be on the same 0-100 scale.
        skbProgress.setSecondaryProgress(percent);
    }
}
