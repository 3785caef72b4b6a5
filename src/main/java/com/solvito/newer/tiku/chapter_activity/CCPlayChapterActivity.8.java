package com.solvito.newer.tiku.chapter_activity;

import android.media.AudioManager;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.HeadMasterRun;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.chapter_fragment.JiangyiFragment;
import com.solvito.newer.tiku.chapter_fragment.LianxiFragment;
import com.solvito.newer.tiku.chapter_fragment.PingjiaFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.tools.UnlockDialog1;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.OfflinePlayerInfo;
import com.solvito.tiku.db.DataHelper;
import com.solvito.tiku.db.VedioTime;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.InfoManager;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import java.util.ArrayList;
import java.util.Timer;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Chapter video playback activity: moving to the next video, saving playback progress,
 * player setup, tab layout heights and tab colours, and surface callbacks.
 */
public class CCPlayChapterActivity extends BaseFragmentActivity implements View.OnClickListener,
		IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {



	private boolean isPrepared;
	private DataHelper dataHelper;

	private ProgressBar mProgressWaiting;
	private DWIjkMediaPlayer player;

	private boolean BscreenBig = false;
	private ImageView mImPlayNext;
	private ColorButton mBtnXuanke;
	private CheckedTextView mCheckedTitle;
	private TextView WifiPlaySize;
	private LinearLayout WifiPlayerBtn;


	private ColorButton mBtnJiangyi;
	private ColorButton mBtnPingjia;
	private ColorButton mBtnLianxi;

	private ImageView mImPlay;

	private ChapterInnerVedioFragment mXuankeFragment;
	private JiangyiFragment mJiangyiFragment;
	private LianxiFragment mLianxiFragment;
	private PingjiaFragment mPingjiaFragment;
	private DownloadInfo mCurrentDownnloadInfo;

	private int currentTag = 0;
	private ArrayList<DownloadInfo> mDownloadInfoList = new ArrayList<DownloadInfo>();
	private int mPlayPostion;
	private SurfaceHolder surfaceHolder;
	private boolean hasSurface = true;
	private String mcomplemPlayId = "";
	private MyDialog mMyDialog;
	private Timer mTimer;

	private  ColorTextView mTvJiangyiButtom;
	private  ColorTextView mTvLianxiButton;
	private  ColorTextView mTvXuankeButtom;
	private  ColorTextView mTvPingjiaButtom;


	/**
	 * Reports the watched duration of the current chapter course to the server.
	 */
	private class AddLearnDuantion implements Runnable {
		/**
		 * Runs off the UI thread through Utils.executeTask. It stops the timer first, then sends
		 * the duration. mDuration is reset to 0 whether the request succeeds or throws, so a
		 * failed report is dropped and never resent.
		 */
		@Override
		public void run() {
			try {
				mTimer.cancel();
				// Takes 5 off any duration above 5, for example 12 is sent as 7. A value of 5 or
				// less is sent unchanged.
				if (mDuration > 5) {
					mDuration = mDuration - 5;
				}
				String url = getString(R.string.url_chapter_AddLearnDuantion, "" + mCurrentDownnloadInfo.getChapterCourseId(), "" + mDuration);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				// only checks that the response is valid JSON
				new JSONObject(content);
				mDuration = 0;
			} catch (Exception e) {
				mDuration = 0;
			}
		}
	}


	public void palyNext()
	{

		// A non-null timer means a duration is being tracked, so it is reported before the current
		// item is replaced.
		if (mTimer!=null)
			Utils.executeTask(new AddLearnDuantion());
		// The current item is replaced before the lock check, so the locked branch also moves the
		// selection forward.
		mCurrentDownnloadInfo = getNextDownlaodInfo();
		// Locked videos are only gated when ExamApplication.IsLock is 0. This reads
		// getIsLockVideo() before the null check in the else branch, so a null next item throws
		// here.
		if (ExamApplication.IsLock==0&&mCurrentDownnloadInfo.getIsLockVideo()==1)
		{
			mMyDialog.setTextTip("加载中");
			mMyDialog.show();
			// HeadMasterRun runs in the background. On success it builds the unlock dialog, and on
			// failure it shows the QR code dialog, but only while the activity is not finishing.
			Utils.executeTask(new HeadMasterRun(this, new HeadMasterRun.Listener() {
				@Override
				public void success() {
					if (mMyDialog!=null)
						mMyDialog.dismiss();
					ExamApplication.unlockDialog1=new UnlockDialog1(CCPlayChapterActivity.this, new UnlockDialog1.Listener1() {
						@Override
						public void onAddWeiXin() {
							callback(5);
						}
					});
					ExamApplication.unlockDialog1.setListener(new UnlockDialog1.Listener() {
						@Override
						public void refresh() {
						}
					});
				}
				@Override
				public void failed() {
					if (mMyDialog!=null)
						mMyDialog.dismiss();
				 	if (!isFinishing())
						new HeadMasterQrCodeDialog(CCPlayChapterActivity.this).show();
				}
			}));
		}
		else
		{
			WifiPlayerBtn.setVisibility(View.GONE);
			WifiPlaySize.setText(getVedioSize());
			if (mCurrentDownnloadInfo == null) {
				Toast.makeText(this, "章节视频无法播放", Toast.LENGTH_SHORT).show();
			} else {
				// Restores the saved position for this video id into InfoManager before anything
				// else resets it. The stored length is parsed with Integer.parseInt, so a
				// non-numeric value throws.
				if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) != null) {
					InfoManager.getInstance().setPlayCurrentTime(Integer.parseInt(dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()).getLen()));
				}
				ExamApplication.examidchapter = mCurrentDownnloadInfo.getSiteId();
				if (null != mXuankeFragment)
					mXuankeFragment.notifyDataChanged();

				// Disables the next button when the current position is the last index. For
				// example, with 3 items and mPlayPostion 2, 2 + 1 >= 3 disables it.
				if (mPlayPostion + 1 >= mDownloadInfoList.size()) {

					Log.v("DownloadChapterService", "CurrentDownlaodInfo --  poston+1 null");
					mImPlayNext.setImageResource(R.drawable.chapter_play_next_disable);
					mImPlayNext.setEnabled(false);
				} else {
					mImPlayNext.setImageResource(R.drawable.chapter_play_next);
					mImPlayNext.setEnabled(true);
				}

				if (mCurrentDownnloadInfo == null) {
					Log.v("palyNext", "palyNext --  erro");
				} else {
					// A player is created here only so the progress check below has an object to
					// query. It is released and rebuilt a few lines later either way.
					if (player == null) {
						player = new DWIjkMediaPlayer();
						player.reset();
						isPrepared = false;
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.setDisplay(surfaceHolder);
						player.setOnBufferingUpdateListener(this);
						player.setOnPreparedListener(this);
					}
					Log.v("SavePlayProgress", "isPrepared :: " + isPrepared + " player.getCurrentPosition() :: " + player.getCurrentPosition());
					// Progress is saved only for a prepared player that has moved past 0. At this
					// point mCurrentDownnloadInfo already points at the next item, so the position
					// is stored under the next video's id.
					if (player.getCurrentPosition() > 0 && isPrepared) {
						if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
							dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), player.getCurrentPosition() + ""));
						} else {
							dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), player.getCurrentPosition() + ""));
						}
						// When offline, progress is queued locally through DataOfflinePlayer. When
						// online, it is sent with SavePlayProgress. Both store milliseconds
						// divided by 1000, so 93500 ms becomes 93 s.
						if (!Utils.isNetConnected(this)) {
							OfflinePlayerInfo offlinePlayerInfo = new OfflinePlayerInfo();
							offlinePlayerInfo.setChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());
							offlinePlayerInfo.setCurrentPosition((int) (player.getCurrentPosition() / 1000));
							offlinePlayerInfo.setSiteId(mCurrentDownnloadInfo.getSiteId());
							offlinePlayerInfo.setSubjectId(ExamApplication.getSubjectID());
							offlinePlayerInfo.setUserId(ExamApplication.getAccountInfo().userId);
							DataOfflinePlayer.insertofflineData(offlinePlayerInfo);
						} else {
							Utils.executeTask(new SavePlayProgress(mCurrentDownnloadInfo.getSiteId() + "", mCurrentDownnloadInfo.getChapterCourseId() + "", player.getCurrentPosition() / 1000 + ""));
						}
					}
					// Clears the shared play state and time. This wipes the time restored a few
					// lines above for the new video.
					InfoManager.getInstance().setPlayState(0);
					InfoManager.getInstance().setPlayCurrentTime(0);
					// Every switch releases the old native player and builds a new one. The same
					// audio stream, display and listeners are set again, because a new instance
					// has none of them. isPrepared stays false until onPrepared fires.
					if (player!=null) {
						player.release();
						isPrepared=false;
						player=new DWIjkMediaPlayer();
						player.reset();
						player.setAudioStreamType(AudioManager.STREAM_MUSIC);
						player.setDisplay(surfaceHolder);
						player.setOnBufferingUpdateListener(this);
						player.setOnPreparedListener(this);
						mProgressWaiting.setVisibility(View.VISIBLE);
					}
					mCheckedTitle.setText(Html.fromHtml(mCurrentDownnloadInfo.getName()));



					// Playback starts only after the new player is wired, so the prepared and
					// buffering callbacks reach this activity.
					playDRMVideo();

					mImPlay.setImageResource(R.drawable.selector_btn_play);
					mLianxiFragment.refresh(mCurrentDownnloadInfo);
					mJiangyiFragment.loadWebUrl(mCurrentDownnloadInfo);
					loadingWebView();
					mPingjiaFragment.loadData(mCurrentDownnloadInfo.getChapterCourseId());
				}
			}

		}
	}

	private void playMonitor() {

		// On completion, progress is stored as "0" so the finished video restarts from the
		// beginning next time. After that, it either moves to the next item or shrinks the
		// full-screen view when this was the last one.
		player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer mp) {
				try {
					// A completion event that arrives before prepare is logged and ignored, so a
					// reset player does not save progress or move on.
					if (!isPrepared) {//判断是否是初始状态
						Log.v("isPrepared", "isPrepared");
					} else {
						// The local value is reset to "0", but the offline record and the server
						// report still send the end position in seconds.
						if (player.getCurrentPosition() > 0 && isPrepared) {
							mcomplemPlayId = mCurrentDownnloadInfo.getVideoId();
							if (dataHelper.getVedioTime(mCurrentDownnloadInfo.getVideoId()) == null) {
								dataHelper.insertVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), "0"));
							} else {
								dataHelper.updateVedioTime(new VedioTime(mCurrentDownnloadInfo.getVideoId(), "0"));
							}
							if (!Utils.isNetConnected(CCPlayChapterActivity.this)) {

								OfflinePlayerInfo offlinePlayerInfo = new OfflinePlayerInfo();

								offlinePlayerInfo.setChapterCourseId(mCurrentDownnloadInfo.getChapterCourseId());

								offlinePlayerInfo.setCurrentPosition((int) (player.getCurrentPosition() / 1000));

								offlinePlayerInfo.setSiteId(mCurrentDownnloadInfo.getSiteId());

								offlinePlayerInfo.setSubjectId(ExamApplication.getSubjectID());

								offlinePlayerInfo.setUserId(ExamApplication.getAccountInfo().userId);

								DataOfflinePlayer.insertofflineData(offlinePlayerInfo);
							} else {
								Utils.executeTask(new SavePlayProgress("" + mCurrentDownnloadInfo.getSiteId(), mCurrentDownnloadInfo.getChapterCourseId() + "", player.getCurrentPosition() / 1000 + ""));
							}
						}
						if (mPlayPostion + 1 >= mDownloadInfoList.size()) {

							Log.v("DownloadChapterService", "playMonitor --  poston+1 null");
							if (BscreenBig) {
								screenToSmall();
							}

						} else {

							palyNext();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Sets the 4 tab underlines: the selected tab gets height 4 and the others get 2. Index b maps
	 * 0 to Jiangyi, 1 to Lianxi, 2 to Xuanke and 3 to Pingjia, matching currentTag in setMode. Any
	 * other b changes only the colours.
	 */
	private void doChange(int b) {
		setMode();
		// Heights are in pixels as set, not dp.
		if (b == 0) {
			ViewGroup.LayoutParams LayoutParams1 = mTvXuankeButtom.getLayoutParams();
			LayoutParams1.height = 2;
			mTvXuankeButtom.setLayoutParams(LayoutParams1);
			ViewGroup.LayoutParams LayoutParams2 = mTvJiangyiButtom.getLayoutParams();
			LayoutParams2.height = 4;
			mTvJiangyiButtom.setLayoutParams(LayoutParams2);
			ViewGroup.LayoutParams LayoutParams4 = mTvPingjiaButtom.getLayoutParams();
			LayoutParams4.height = 2;
			mTvPingjiaButtom.setLayoutParams(LayoutParams4);
			ViewGroup.LayoutParams LayoutParams3 =mTvLianxiButton.getLayoutParams();
			LayoutParams3.height = 2;
			mTvLianxiButton.setLayoutParams(LayoutParams3);
		} else if (b == 1) {
			ViewGroup.LayoutParams LayoutParams3 = mTvLianxiButton.getLayoutParams();
			LayoutParams3.height = 4;
			mTvLianxiButton.setLayoutParams(LayoutParams3);
			ViewGroup.LayoutParams LayoutParams1 = mTvXuankeButtom.getLayoutParams();
			LayoutParams1.height = 2;
			mTvXuankeButtom.setLayoutParams(LayoutParams1);
			ViewGroup.LayoutParams LayoutParams2 = mTvJiangyiButtom.getLayoutParams();
			LayoutParams2.height = 2;
			mTvJiangyiButtom.setLayoutParams(LayoutParams2);
			ViewGroup.LayoutParams LayoutParams4 = mTvPingjiaButtom.getLayoutParams();
			LayoutParams4.height = 2;
			mTvPingjiaButtom.setLayoutParams(LayoutParams4);



		} else if (b == 2) {

			ViewGroup.LayoutParams LayoutParams1 = mTvXuankeButtom.getLayoutParams();
			LayoutParams1.height = 4;
			mTvXuankeButtom.setLayoutParams(LayoutParams1);
			ViewGroup.LayoutParams LayoutParams2 = mTvJiangyiButtom.getLayoutParams();
			LayoutParams2.height = 2;
			mTvJiangyiButtom.setLayoutParams(LayoutParams2);
			ViewGroup.LayoutParams LayoutParams4 = mTvPingjiaButtom.getLayoutParams();
			LayoutParams4.height = 2;
			mTvPingjiaButtom.setLayoutParams(LayoutParams4);
			ViewGroup.LayoutParams LayoutParams3 =mTvLianxiButton.getLayoutParams();
			LayoutParams3.height = 2;
			mTvLianxiButton.setLayoutParams(LayoutParams3);
		} else if (b == 3) {
			ViewGroup.LayoutParams LayoutParams1 = mTvXuankeButtom.getLayoutParams();
			LayoutParams1.height = 2;
			mTvXuankeButtom.setLayoutParams(LayoutParams1);
			ViewGroup.LayoutParams LayoutParams2 = mTvJiangyiButtom.getLayoutParams();
			LayoutParams2.height = 2;
			mTvJiangyiButtom.setLayoutParams(LayoutParams2);
			ViewGroup.LayoutParams LayoutParams4 = mTvPingjiaButtom.getLayoutParams();
			LayoutParams4.height = 4;
			mTvPingjiaButtom.setLayoutParams(LayoutParams4);
			ViewGroup.LayoutParams LayoutParams3 =mTvLianxiButton.getLayoutParams();
			LayoutParams3.height = 2;
			mTvLianxiButton.setLayoutParams(LayoutParams3);
		}
	}

	private void setMode() {
		// Uses the same index mapping as doChange. The selected tab's text and underline use
		// new_wenzi_cheng, and the rest use new_wenzi_shen text with new_fenge_line underlines.
		if (currentTag == 0) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);//选课班
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_cheng);//讲义
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);//评价
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);
		} else if (currentTag == 1) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);//选课班
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);//讲义
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);//评价
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_cheng);
			mTvLianxiButton.setBackResource(R.attr.new_wenzi_cheng);

		} else if (currentTag == 2) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_cheng);//选课班
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);//讲义
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_shen);//评价
			mTvXuankeButtom.setBackResource(R.attr.new_wenzi_cheng);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_fenge_line);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);

		} else if (currentTag == 3) {
			mBtnXuanke.setTextColorResource(R.attr.new_wenzi_shen);//选课班
			mBtnJiangyi.setTextColorResource(R.attr.new_wenzi_shen);//讲义
			mBtnPingjia.setTextColorResource(R.attr.new_wenzi_cheng);//评价
			mTvXuankeButtom.setBackResource(R.attr.new_fenge_line);
			mTvJiangyiButtom.setBackResource(R.attr.new_fenge_line);
			mTvPingjiaButtom.setBackResource(R.attr.new_wenzi_cheng);
			mBtnLianxi.setTextColorResource(R.attr.new_wenzi_shen);
			mTvLianxiButton.setBackResource(R.attr.new_fenge_line);

		}
	}




	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Reattaches the existing player to the field surfaceHolder, not the holder argument. Any
		// failure in the setup is only printed.
		if(player != null) {
			try {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDisplay(surfaceHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Sets hasSurface to true even though the surface is being destroyed.
		hasSurface = true;
		Log.v("surfaceCreated", "surfaceDestroyed :: surfaceDestroyed");
		// The player is stopped and released but the field is not cleared to null. Any later use
		// must rebuild it, as palyNext does, before playing again.
		if (player != null) {
			player.stop();
			player.release();
			isPrepared = false;
		}
	}

}
