package com.solvito.newer.tiku.chapter_activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.ChapterInnerTreeAdapterFull;
import com.solvito.newer.tiku.dialog.HeadMasterQrCodeDialog;
import com.solvito.newer.tiku.dialog.VipShengJiDialog;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.tools.AddWeiXinReportDialog;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.info.Ad2Info;
import com.solvito.tiku.info.CurrentLocation;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/*
 * 嵌入式播放器
 */
public class CCPlayChapterActivity extends BaseFragmentActivity implements
		View.OnClickListener, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback 
{
	// 数据对象
	private String currentUrl="";
	private boolean BscreenBig = false;// 放大或者缩小
	private DownloadInfo mCurrentDownnloadInfo;
	HashMap<String, Object> hashMap;
	private DWIjkMediaPlayer player;
	private int mDuration = 0;
	private GestureDetector mGestureDetector;
	private TextView mSpeedText;
	private TextView mSpeedText2;
	private ImageView mSpeedIcon;
	private ProgressBar mProgressBar3;
	private RelativeLayout mBrightnessLayout;
	private RelativeLayout mVolumeLayout;
	private RelativeLayout mSpeedLayout;
	private SeekBar skbProgress;
	private int mSpeed=1;

	private int CouponPrice;
	private String ExpireBeginTimeTitle;
	private String ExpireEndTimeTitle;
	private int MinPayPrice;

	private ListView mMyListView;
	protected List<TreeElementInfo> treeElementList0;
	private ChapterInnerTreeAdapterFull mTreeViewAdapter;
	private List<TreeElementInfo> mList;
	private final int Success = 0x111;
	private final int Failed = 0x222;

	CurrentLocation location = null;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Success:

				List<TreeElementInfo> SpecialFirstList = (List<TreeElementInfo>) msg.obj;

				// treeElementList0 gets its own list copy, so the later mList.clear() on a new
				// load does not empty it.
				treeElementList0 = new ArrayList<>();
				for (int i = 0; i < SpecialFirstList.size(); i++) {
					treeElementList0.add(SpecialFirstList.get(i));
				}

				if (mList != null) {
					mList.clear();
				} else {
					mList = new ArrayList<>();
				}

				mList.addAll(SpecialFirstList);
				// The adapter is built only once and later loads reuse it through setList, so the
				// ListView keeps the same adapter object.
				if (mTreeViewAdapter == null) {
					mTreeViewAdapter = new ChapterInnerTreeAdapterFull(
							CCPlayChapterActivity.this, mList, true);
				}

				mTreeViewAdapter.setList(mList, true);

				if (location != null) {
					// 有章节位置记录跳转到上次位置

					if (!location.index.equals("")) {
						String[] split = location.index.split(",");

						for (int i = 0; i < split.length; i++) {
							int j = 0;

							int pos = Integer.parseInt(split[i]);
							if (i == 1) {
								j = Integer.parseInt(split[0]) + 1;
							}
							notifyExapanded(mList, pos + j);

						}
					}

					// The loop does not break, so when several rows share
					// ExamApplication.examidchapter the list ends up selected on the last one.
					for (int i = 0; i < mList.size(); i++) {
						if (mList.get(i).getExamSiteId() == ExamApplication.examidchapter) {
							mMyListView.setSelection(i);
						}
					}

				}
				mTreeViewAdapter.notifyDataSetChanged();
				break;

			}
		}
	};

	Handler TimerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Adds mSpeed on each tick of message 0, so mDuration counts ticks scaled by the
				// current speed.
				mDuration += mSpeed;
				break;
			}
		};
	};

	private String curentHeadoutId="0";


	// 按单键
	private boolean isDisplay = false;
	private MyDialog mMyDialog;

	/**
	 * 滑动到该播放进度
	 */
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		int progress = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			try
			{
				Log.v("progress", "onStopTrackingTouch == " + progress);
				// When offline, the seek only runs if the video file for the current download is
				// on disk; otherwise a network prompt is shown and playback stays where it was.
				if(!Utils.isNetConnected(CCPlayChapterActivity.this))
				{
					String path = MediaUtil.getVadioFile(mCurrentDownnloadInfo.getVideoId()).getAbsolutePath();
					File file=new File(path);
	                if(file.exists())
	                {
	                	player.seekTo(progress);
	                	
	                }
	                else
	                {
	                    Toast.makeText(CCPlayChapterActivity.this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
	                	
	                }
					
				}
				else
				{
					
					player.seekTo(progress);
				}
				
			}
			catch(IllegalStateException e)
			{
				e.printStackTrace();
			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			if (player != null) {
				// Converts the bar position into a player position in the same units as
				// getDuration. Example: max 1000, progress 250 and a 600000 duration give 150000.
				// The product is taken before dividing, which keeps precision for small progress
				// values.
				this.progress = (int) (progress * player.getDuration()
						/ skbProgress.getMax());
				Log.v("progress", "onProgressChanged == " + this.progress);
			}

		}
	};

	private int mScollRate = 30;
	private int screenWidth = 0, screenHeight = 0;

	private boolean mIsScoll = false;
	private boolean isVolumeScroll = false;
	private boolean isBrightnessScroll = false;
	private boolean isForwardScroll = false;// 例如屏幕后接
	private int mDistanceX = 0;// 前后拖动时
	private boolean mPraisePay=false;

	private long mPariseTime=0;
	/**
	 * 手势监听类：滑动改变音量和播放进度
	 */
	GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			mIsScoll = false;//初始化手动操作识别
			isForwardScroll = false;//初始化是否为前后拖动
			isVolumeScroll = false;//初始化是否为改变音量
			isBrightnessScroll = false;//初始化是否为改变亮度
			mDistanceX = 0;//初始化前后拖动进度
			return super.onDown(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return super.onDoubleTapEvent(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(isDisplay)
			{
				setLayoutVisibility(View.GONE, false);
			}
			else
			{
				setLayoutVisibility(View.VISIBLE, true);
			}

			return super.onSingleTapUp(e);
		}

		@Override
		public void onShowPress(MotionEvent e) {
			super.onShowPress(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		/**
		 * distanceX为负数时,代表手指向右移动 distanceY为负数时,代表手指向下移动
		 * 
		 * return boolean 事件是否被消耗掉,为true代表被消耗掉.
		 * 
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			if (isVolumeScroll) {// 改成音量

				if (distanceY < 0) {// 往下

					minusSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				} else {
					addSystemVolume((int) distanceY);
					mVolumeLayout.setVisibility(View.VISIBLE);
				}
			} else if (isBrightnessScroll) {
				// 亮度模式下不做处理
			} else if (isForwardScroll) {// 改成前后拖动

				// Scroll distances add up across the whole gesture. A negative distanceX means the
				// finger moved right, and that is treated as fast-forward.
				mDistanceX += (int) distanceX;
				if (distanceX < 0) {// 往右边//快进
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
				} else if (distanceX > 0) {//快退
					mSpeedLayout.setVisibility(View.VISIBLE);
					mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
				}
				// The offset is the summed pixels times mScollRate. Example: a drag of -100 pixels
				// gives -3000, so the preview shows a position 3000 later.
				int duration=mDistanceX*mScollRate;
				mSpeedText2.setText("/"+ParamsUtil.millsecondsToStr((int)player.getDuration()));
				// The preview target is clamped to the range 0..duration, and the bar shows it as
				// a percentage of the duration.
				if(player.getCurrentPosition()-duration>player.getDuration())
				{
					mSpeedText.setText(ParamsUtil.millsecondsToStr((int)player.getDuration()));
					mProgressBar3.setProgress(100);
				}
				else if(player.getCurrentPosition()-duration<0)
				{
					mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
					mProgressBar3.setProgress(0);
				}
				else{
					mSpeedText.setText(""+ParamsUtil.millsecondsToStr((int)(player.getCurrentPosition()-duration)));
					mProgressBar3.setProgress((int)((player.getCurrentPosition()-duration)*100.0/player.getDuration()));
				}
			} else {

				// The direction is fixed by the first scroll event after onDown. Horizontal
				// movement means seeking; vertical movement on the left half of the screen means
				// volume, and on the right half means brightness.
				if (Math.abs(distanceX) > Math.abs(distanceY)) {
					isForwardScroll = true;
					isVolumeScroll = false;
					isBrightnessScroll = false;
				} else {
					if (e1 != null) {
						if (e1.getX() < UiUtil.getScreenWidth() / 2) {// 声音


							isForwardScroll = false;
							isVolumeScroll = true;
							isBrightnessScroll = false;
						} else {// 亮度
							isForwardScroll = false;
							isVolumeScroll = false;
							isBrightnessScroll = true;
						}
					}
				}
			}
			// Returning false leaves the event unconsumed, while mIsScoll tells the touch listener
			// that a drag happened.
			mIsScoll = true;
			return false;
		}
	};

	
	/**
	 * 播放器中 触摸屏幕的监听
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Touches are ignored until the player is prepared, because they would query and seek
			// the player.
			if (isPrepared) {
				// Action 1 is ACTION_UP. On release after a drag, the overlay is hidden, and for a
				// horizontal drag the clamped seek from the preview is applied.
				if (1 == event.getAction() && mIsScoll) {// 滑动后抬起//还原
					mIsScoll = false;// 滑动结束
					if (isBrightnessScroll) {
						isBrightnessScroll = false;
						mBrightnessLayout.setVisibility(View.GONE);
					} else if (isVolumeScroll) {
						isVolumeScroll = false;
						mVolumeLayout.setVisibility(View.GONE);
					} else if (isForwardScroll) {
						isForwardScroll = false;
						int duration=mDistanceX*mScollRate;
						if(player.getCurrentPosition()-duration>player.getDuration())
						{
							player.seekTo(player.getDuration());
						}
						else if(player.getCurrentPosition()-duration<0)
						{
							player.seekTo(0);
						}
						else
						{
							player.seekTo(player.getCurrentPosition()-duration);
						}
						mSpeedLayout.setVisibility(View.GONE);
					}
					mDistanceX = 0;
					// The release is handled here and not passed to the gesture detector, so it
					// does not also count as a single tap.
					return false;// 这里return掉 ,不让gesturedetector处理//主动来处理
				}
				return mGestureDetector.onTouchEvent(event);
			}
			return false;
		}
	};
	private boolean isPrepared;

	private final int INIT_NUM = 0;
	private final int INTI_HEIGHT_NUM = 50;

	Handler mSuperHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				if (hashMap.containsKey("top1")) {
					if (((ArrayList<Ad2Info>) hashMap.get("top1")).size() > 0) {
						if (timer1 != null) {
							// AfterBegin is in minutes and is converted to a timer delay in
							// milliseconds. Example: 2 gives 120000. task1 is a single TimerTask,
							// so it can be scheduled only once; a second schedule throws
							// IllegalStateException.
							int min = ((Ad2Info) ((ArrayList<Ad2Info>) hashMap
									.get("top1")).get(0)).AfterBegin;// 初始分钟
							int another = min * 60 * 1000;// 转换毫秒

							timer1.schedule(task1, another);
						}
					}

				}
				break;
			case 3:
				// The ads are shown only when the player is not enlarged.
				if (!BscreenBig)
					showAd();
				break;
			case 4:
				if (!BscreenBig)
					showAd2();
				break;
			default:
				break;
			}

		}

	};

	Timer timer1 = new Timer();
	TimerTask task1 = new TimerTask() {
		@Override
		public void run() {
			// The timer runs on a background thread, so it posts to the handler to show the ad on
			// the main thread.
			mSuperHandler.sendEmptyMessage(3);
		}
	};
	private long startWXTime=0;

	private boolean isAdShow_ad2 = false; // 判断学习卡/体验卡是否弹出
	public boolean isAdShow = false;
	private boolean isShow = false;

	private HeadMasterInfo mHeadMasterInfo1 = new HeadMasterInfo();
	private Handler mHandler2 = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				WeChatStatisticsUtils.getInstence().execute(CCPlayChapterActivity.this, 19, 1);
				
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				
				
				// The WeChat ID is copied to the clipboard before the dialog opens. The dialog
				// text comes from the first "top1" ad entry, which must exist.
				cm.setText(mHeadMasterInfo1.weChat);
				// The dialogs are skipped while the activity is finishing, because showing a
				// window then would fail.
				if(!CCPlayChapterActivity.this.isFinishing())
				{
					new AddWeiXinReportDialog(CCPlayChapterActivity.this, mHeadMasterInfo1, 
							((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastTitle,
							((ArrayList<Ad2Info>) hashMap.get("top1")).get(0).ToastButton,19,new AddWeiXinReportDialog.Listener() {
						
						@Override
						public void onAddWeiXin() {
							
							callback(19);
						}
					});
				}
			
				break;
			case 2:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				if (!CCPlayChapterActivity.this.isFinishing()) {
					new HeadMasterQrCodeDialog(CCPlayChapterActivity.this).show();
				}

				break;
			}

		};
	};

	private boolean isFirstShiTing = true;
	private boolean isShowAuditonDialog = true;
	private Handler mGetUserVipCouponHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};

	private boolean isClickBuy = false;
	private boolean isHasVipCoupon = false;
	private Handler mAcceptUserVipCouponHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				new VipShengJiDialog(CCPlayChapterActivity.this, MinPayPrice,
						CouponPrice, ExpireBeginTimeTitle, ExpireEndTimeTitle, 4,
						new VipShengJiDialog.Listener() {

							@Override
							public void back() {
								Intent intent = new Intent(CCPlayChapterActivity.this, MemberActivityNew.class);
								// These extras open the member page at the VIP level for privilege
								// 19.
								intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(19));
								intent.putExtra("current4_price_p_flag", 3);
								intent.putExtra("source", 38);
								startActivity(intent);
							}
						}).show();
				break;
			case 2:
				back2();
				break;
			default:
				break;
			}
		}
	};
	private boolean isAcceptUserVipCoupon = false;

	private boolean falg = false;

}
