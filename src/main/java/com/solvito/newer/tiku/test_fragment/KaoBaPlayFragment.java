/*
 * Runs a play screen for a player and play info kept as static state in KaoBaPlayManager, so this
 * fragment mostly reads and commands them rather than owning playback. Buttons, two seek bars and
 * touch gestures on the SurfaceView issue seek, start, pause, speed and track-change calls. The
 * manager and other code report back through EventBus messages whose integer type picks the UI
 * update in onEventMain. A one-second Timer feeds a main-thread Handler that redraws position text
 * and bars while the player is prepared. onActivityCreated needs the views from onCreateView to
 * register for events and start the timer, and onDestroy stops both.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.test_activity.KaoBaPlayActivity;
import com.solvito.newer.tiku.test_activity.MemberActivityNew;
import com.solvito.newer.tiku.tools.KaoBaPlayListDialog;
import com.solvito.newer.tiku.tools.KaoBaPlayMemberDialog;
import com.solvito.newer.tiku.tools.KaoBaPlayMemberDialog2;
import com.solvito.newer.tiku.tools.KaoBaPlayRateDialog;
import com.solvito.newer.tiku.tools.KaoBaUnlockDialog1;
import com.solvito.newer.tiku.util.KaoBaPlayManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyLoadingDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

	/**
	 * Implements SurfaceHolder.Callback so the shared player gets this fragment's surface whenever
	 * it is created; the host activity must be a KaoBaPlayActivity because onActivityCreated casts
	 * to it.
	 */
	public class KaoBaPlayFragment extends BaseFragment  implements OnClickListener, SurfaceHolder.Callback{
		
		private LayoutInflater inflater;

		/**
		 * dolt is shown and hidden by event type 33.
		 */
		private View mainView,dolt;

		private TextView title1, title2, time_left, time_right, playDuration, videoDuration;

		private ImageView logo, kaoba_content_btn, kaoba_sulv_btn, mImPlaySize,
				kaoba_pinglun_btn, kaoba_playlist_btn, kaoba_pre_btn, kaoba_play_btn,
				kaoba_next_btn, kaoba_15_left, kaoba_15_right, mImPlay, play_back;

		/**
		 * seekBar pairs with time_left and skbProgress with playDuration; the progress timer moves
		 * both from the same position and duration.
		 */
		private SeekBar seekBar, skbProgress;

		private LinearLayout switch1, switch2;

		private RelativeLayout yinpin_layout, mRlVideo;

		private SurfaceView surfaceView;

		private SurfaceHolder surfaceHolder;

		private KaoBaPlayActivity mainActity;

		/**
		 * True while the video area is in the landscape fullscreen layout; screenToBig sets it,
		 * screenToSmall clears it, and the size button, switch2 and onBackPress branch on it.
		 */
		private boolean BscreenBig=false;

		/**
		 * Used by the swipe volume gestures and to size the volume bar; audio focus goes through
		 * mAudioManager instead.
		 */
		public AudioManager mAudiomanage;

		/**
		 * Created once in onActivityCreated and refreshed on event type 8.
		 */
		private KaoBaPlayListDialog mKaoBaPlayListDialog;

		/**
		 * Filled by HeadMasterRunnable and read by mMasterHandler and openWeixin; null until the
		 * first fetch succeeds.
		 */
		private HeadMasterInfo mHeadMasterInfo;

		private MyLoadingDialog mMyLoadingDialog;

		/**
		 * Created in initPlayHander; the timer's messages land here so views are only touched on
		 * the thread that made the handler.
		 */
		private Handler playerHandler;

		private TimerTask timerTask;

		/**
		 * Fires timerTask every second on its own thread; cancelled in onDestroy.
		 */
		private Timer timer;

		private AudioManager mAudioManager;

		private MyDialog mMyDialog;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			this.inflater = inflater;
			mainView = inflater.inflate(R.layout.fragment_kaoba_play, null);

			title1 = (TextView) mainView.findViewById(R.id.title1);
			title2 = (TextView) mainView.findViewById(R.id.title2);
			logo = (ImageView) mainView.findViewById(R.id.logo);
			kaoba_content_btn = (ImageView) mainView.findViewById(R.id.kaoba_content_btn);
			kaoba_sulv_btn = (ImageView) mainView.findViewById(R.id.kaoba_sulv_btn);
			kaoba_pinglun_btn = (ImageView) mainView.findViewById(R.id.kaoba_pinglun_btn);
			dolt = (View) mainView.findViewById(R.id.dolt);
			kaoba_playlist_btn = (ImageView) mainView.findViewById(R.id.kaoba_playlist_btn);
			kaoba_content_btn.setOnClickListener(this);
			kaoba_sulv_btn.setOnClickListener(this);
			kaoba_pinglun_btn.setOnClickListener(this);
			kaoba_playlist_btn.setOnClickListener(this);

			seekBar = (SeekBar) mainView.findViewById(R.id.seekBar);
			// Progress is converted to milliseconds as it changes, and the seek is issued only on
			// release, so dragging does not seek at every step. With max 100, progress 50 and a
			// 200000 ms duration, p becomes 100000.
			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				int p = 0;
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					p = (int) (progress * KaoBaPlayManager.sKaoBaPlayer.getDuration() / seekBar.getMax());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					KaoBaPlayManager.sKaoBaPlayer.seekTo(p);
				}
			});
			time_left = (TextView) mainView.findViewById(R.id.time_left);
			time_right = (TextView) mainView.findViewById(R.id.time_right);
			kaoba_15_left = (ImageView) mainView.findViewById(R.id.kaoba_15_left);
			kaoba_pre_btn = (ImageView) mainView.findViewById(R.id.kaoba_pre_btn);
			kaoba_play_btn = (ImageView) mainView.findViewById(R.id.kaoba_play_btn);
			kaoba_next_btn = (ImageView) mainView.findViewById(R.id.kaoba_next_btn);
			kaoba_15_right = (ImageView) mainView.findViewById(R.id.kaoba_15_right);
			kaoba_15_left.setOnClickListener(this);
			kaoba_pre_btn.setOnClickListener(this);
			kaoba_play_btn.setOnClickListener(this);
			kaoba_next_btn.setOnClickListener(this);
			kaoba_15_right.setOnClickListener(this);

			yinpin_layout = (RelativeLayout) mainView.findViewById(R.id.yinpin_layout);

			switch1 = (LinearLayout) mainView.findViewById(R.id.switch1);
			switch1.setOnClickListener(this);

			switch2 = (LinearLayout) mainView.findViewById(R.id.switch2);
			switch2.setOnClickListener(this);
			
			//初始化播放器界面监听器
			
			mRlVideo = (RelativeLayout) mainView.findViewById(R.id.rl);
			mRlVideo.setVisibility(View.VISIBLE);
			surfaceView = (SurfaceView) mainView.findViewById(R.id.surfaceView1);
			play_back = (ImageView) mainView.findViewById(R.id.play_back);
			play_back.setOnClickListener(this);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			
			surfaceView.setOnTouchListener(touchListener);
			surfaceView.setLongClickable(true);
			
			//开启圆角
			surfaceView.setOutlineProvider(new ViewOutlineProvider() {
			       @Override
			       public void getOutline(View view, Outline outline) {
			    	   Rect rect = new Rect();
			    	   view.getGlobalVisibleRect(rect);
			           outline.setRoundRect(new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0)
			            , Utils.dip2px(getActivity(), 9.6f));
			       }
			   });
			surfaceView.setClipToOutline(true);
			 
			mImPlay = (ImageView) mainView.findViewById(R.id.ImagePlay);
			mImPlay.setOnClickListener(this);
			
			mImPlaySize = (ImageView) mainView.findViewById(R.id.playScreenSizeBtn);
			mImPlaySize.setOnClickListener(this);
			
			skbProgress = (SeekBar) mainView.findViewById(R.id.skbProgress);
			skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

			playDuration = (TextView) mainView.findViewById(R.id.playDuration);
			// Both video time labels start at zero and are later set by event type 2 and the timer
			// handler.
			playDuration.setText(ParamsUtil.millsecondsToStr(0));
			videoDuration = (TextView) mainView.findViewById(R.id.videoDuration);
			videoDuration.setText(ParamsUtil.millsecondsToStr(0));
			
			playerTopLayout = (RelativeLayout) mainView.findViewById(R.id.playerTopLayout);
			playerBottomLayout = (RelativeLayout) mainView.findViewById(R.id.playerBottomLayout);
			mProgressWaiting = (ProgressBar) mainView.findViewById(R.id.progress_waiting);
			
			mGestureDetector = new GestureDetector(getActivity(), onGestureListener);
			mSpeedLayout = (RelativeLayout) mainView.findViewById(R.id.speed_layout);
			mSpeedIcon = (ImageView) mainView.findViewById(R.id.speed_icon);
			mSpeedText = (TextView) mainView.findViewById(R.id.speed_text);
			mSpeedText2 = (TextView) mainView.findViewById(R.id.speed_text2);
			mProgressBar1 = (ProgressBar) mainView.findViewById(R.id.progressBar1);
			mProgressBar2 = (ProgressBar) mainView.findViewById(R.id.progressBar2);
			mProgressBar3 = (ProgressBar) mainView.findViewById(R.id.progressBar3);
			
			mVolumeLayout = (RelativeLayout) mainView.findViewById(R.id.volume_layout);
			mVolumeIcon = (ImageView) mainView.findViewById(R.id.volume_icon);
			mAudiomanage = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			
			maxVolume = mAudiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The volume bar is scaled by 10 so each volume step moves it 10 units: with a maximum
			// of 15 the bar spans 0 to 150 and a volume of 7 shows as 70.
			mProgressBar1.setMax(maxVolume * 10);
			currentVolume = mAudiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			mProgressBar1.setProgress(currentVolume * 10);			
			
			vip_or_lock_layout = (RelativeLayout) mainView.findViewById(R.id.vip_or_lock_layout);
			vip_or_lock_info1 = (TextView) mainView.findViewById(R.id.vip_or_lock_info1);
			vip_or_lock_info2 = (TextView) mainView.findViewById(R.id.vip_or_lock_info2);
			vip_or_lock_btn = (TextView) mainView.findViewById(R.id.vip_or_lock_btn);
			return mainView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Pairs with the unregister in onDestroy; in between, onEventMain receives the
			// manager's messages.
			EventBus.getDefault().register(this);

			mKaoBaPlayListDialog = new KaoBaPlayListDialog(getActivity());
			
			// Restores the saved playback speed into the shared manager, falling back to 2 when
			// none was stored.
			KaoBaPlayManager.mKaoBaPlaySpeed = MySharedPreferences.getMySharedPreferences(getActivity()).getIntValue("kaobaoPlaySpeed", 2);
			
			mainActity = (KaoBaPlayActivity) getActivity();
			
			// Focus is requested only if the static ishasFocus flag is clear, since the play and
			// pause paths share that flag.
			if (!KaoBaPlayManager.ishasFocus){
				initAudioManager();
			}
			
			refreshDate();
			
			// Starts the once-per-second progress refresh; it must come after onCreateView because
			// its handler writes to the bars and labels.
			initPlayHander();
			
			KaoBaPlayManager.initDialog();

		}
		
		/**
		 * Copies title, teacher name and background image of the current item from the shared play
		 * info into the header; empty values give blank text or the default picture. Called at
		 * start and on event type 8.
		 */
		private void refreshDate(){
			if (TextUtils.isEmpty(KaoBaPlayManager.sKaoBaPlayInfo.Title)) {
				title1.setText("");
			} else {
				title1.setText(KaoBaPlayManager.sKaoBaPlayInfo.Title);
			}
			if (TextUtils.isEmpty(KaoBaPlayManager.sKaoBaPlayInfo.TeacherNick)) {
				title2.setText("");
			} else {
				title2.setText(KaoBaPlayManager.sKaoBaPlayInfo.TeacherNick);
			}
			if (TextUtils.isEmpty(KaoBaPlayManager.sKaoBaPlayInfo.BackImg)) {
				logo.setImageResource(R.drawable.kaoba_default_img);
			} else {
				ExamApplication.imageLoader.displayImage(KaoBaPlayManager.sKaoBaPlayInfo.BackImg, logo,
						Utils.optionKB);
			}
		}
		
		/**
		 * Shows a loading dialog, then after 1500 ms on the main thread opens the external app and
		 * dismisses the dialog.
		 */
		private void callback(final int source) {
			mMyLoadingDialog = new MyLoadingDialog(getActivity(), R.style.dialog1,
					false);
			mMyLoadingDialog.show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					openWeixin(source);
					mMyLoadingDialog.dismiss();
				}
			}, 1500);
		}

		/**
		 * Records the unlock start in application-wide statics, then launches the com.tencent.mm
		 * launcher activity in a new task if the SDK reports a supported API level at or above the
		 * fixed minimum, otherwise shows a toast. It counts the action with the head master's id,
		 * so mHeadMasterInfo must be set, which holds when reached from the unlock dialog built in
		 * mMasterHandler.
		 */
		private void openWeixin(final int source) {
			// Set before the support check, so they are recorded even when the toast path is
			// taken.
			ExamApplication.mKaoBaUnlockTime = System.currentTimeMillis();
			ExamApplication.mKaobaUnlockPay = true;

			IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(),
					Keys.APP_ID);
			api.registerApp(Keys.APP_ID);
			if (api.getWXAppSupportAPI() >= 0x22000001) {
				Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId, 2));
				Intent intent = new Intent();
				ComponentName cmp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.LauncherUI");
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(cmp);
				startActivity(intent);
			} else {
				MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
			}
		}

		/**
		 * Picks the mode of the WordText dialog: privilege 41 always gets mode 1; otherwise Lable
		 * 1 gives mode 1 and Lable 3 mode 3, Lable 2 gives mode 1 when IsLock is -1 or 0 and mode
		 * 2 with a head-master fetch when IsLock is 1, and any other Lable gives mode 1. Lable 2
		 * with another IsLock value shows nothing.
		 */
		private void clickContent() {
			if(VipUtils.hasPrivilege(41)){
				new KaoBaPlayMemberDialog2(getActivity(), 1, KaoBaPlayManager.sKaoBaPlayInfo.WordText, null).show();
				return;
			}
			if (KaoBaPlayManager.sKaoBaPlayInfo.Lable == 1) {
				new KaoBaPlayMemberDialog2(getActivity(), 1, KaoBaPlayManager.sKaoBaPlayInfo.WordText, null).show();
			}else if (KaoBaPlayManager.sKaoBaPlayInfo.Lable == 3) {
				new KaoBaPlayMemberDialog2(getActivity(), 3, KaoBaPlayManager.sKaoBaPlayInfo.WordText, null).show();
			}else if (KaoBaPlayManager.sKaoBaPlayInfo.Lable == 2) {
				if(KaoBaPlayManager.sKaoBaPlayInfo.IsLock == -1 || KaoBaPlayManager.sKaoBaPlayInfo.IsLock == 0) {
					new KaoBaPlayMemberDialog2(getActivity(), 1, KaoBaPlayManager.sKaoBaPlayInfo.WordText, null).show();
				}else if(KaoBaPlayManager.sKaoBaPlayInfo.IsLock == 1){
					new KaoBaPlayMemberDialog2(getActivity(), 2, KaoBaPlayManager.sKaoBaPlayInfo.WordText, new KaoBaPlayMemberDialog2.Listener() {
						@Override
						public void headMaster() {
							Utils.executeTask(new HeadMasterRunnable());
						}
					}).show();
				}
			}else {
				new KaoBaPlayMemberDialog2(getActivity(), 1, KaoBaPlayManager.sKaoBaPlayInfo.WordText, null).show();
			}
		}
		
		/**
		 * The rate chosen in the dialog goes straight to the shared player; it is not written to
		 * preferences here.
		 */
		private void clickRate(){
			new KaoBaPlayRateDialog(getActivity(), new KaoBaPlayRateDialog.Listener() {
				@Override
				public void setRate(float rate) {
					KaoBaPlayManager.sKaoBaPlayer.setSpeed(rate);
				}
			}).show();
		}
		
		public void clickPlayList(){
			mKaoBaPlayListDialog.show();
		}

		/**
		 * Stops everything that could reach this fragment's views later: event delivery, pending
		 * head-master and progress messages, and the timer, whose task would otherwise keep
		 * posting to playerHandler.
		 */
		@Override
		public void onDestroy() {
			EventBus.getDefault().unregister(this);
			if (mMasterHandler != null) {
				mMasterHandler.removeCallbacksAndMessages(null);
			}
			if(playerHandler!=null){
				playerHandler.removeCallbacksAndMessages(null);
			}
			if(timerTask!=null){
				timerTask.cancel();
			}
			if(timer!=null){
				timer.cancel();
			}
			super.onDestroy();
		}
		
		/**
		 * Created on the thread that constructs the fragment, so HeadMasterRunnable's result is
		 * handled there. Message 1 builds the unlock dialog only when weChat is non-empty and not
		 * the literal text null, and stores it in a static on ExamApplication without showing it
		 * here; message 2, sent on failure, is ignored.
		 */
		Handler mMasterHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					if(!TextUtils.isEmpty(mHeadMasterInfo.weChat)&&!"null".equals(mHeadMasterInfo.weChat)){
						ExamApplication.kaobaUnlockDialog1 = new KaoBaUnlockDialog1(getActivity(), mHeadMasterInfo,
							new KaoBaUnlockDialog1.Listener1(){
								@Override
								public void onAddWeiXin() {
									callback(5);
								}
							});
					}
				}
			}
		};
		
		/**
		 * @param event 接收回调事件
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMain(final KaoBaEventBusMsg event){
			// Dispatches on the message type; unlisted types change nothing. Types 1 and 100 both
			// reinitialize the manager's dialog, 3 sets buffered progress on seekBar, and 4 writes
			// the duration into the position labels.
			switch(event.getType()){
			case 1:
				KaoBaPlayManager.initDialog1();
				break;
			case 100:
				KaoBaPlayManager.initDialog1();
				break;
			case 2:
				// Type 2 puts pause icons on both play buttons, fills the duration labels and
				// hides the wait spinner.
				kaoba_play_btn.setImageResource(R.drawable.kaoba_pause_btn);
		    	time_right.setText(ParamsUtil.millsecondsToStr(((int) KaoBaPlayManager.sKaoBaPlayer.getDuration())));
				mImPlay.setImageResource(R.drawable.selector_btn_play);
				mProgressWaiting.setVisibility(View.GONE);
		      	videoDuration.setText(ParamsUtil.millsecondsToStr(((int) KaoBaPlayManager.sKaoBaPlayer.getDuration())));
		        break;
			case 3:
				seekBar.setSecondaryProgress(event.getMessgae());
				break;
			case 4:
				time_left.setText(ParamsUtil.millsecondsToStr(((int) KaoBaPlayManager.sKaoBaPlayer.getDuration())));
		        playDuration.setText(ParamsUtil.millsecondsToStr(((int) KaoBaPlayManager.sKaoBaPlayer.getDuration())));
				break;
			case 5:
				// Type 5 sets play icons on both buttons and puts both bars at 100.
				kaoba_play_btn.setImageResource(R.drawable.kaoba_play_btn);
				seekBar.setProgress(100);
				mImPlay.setImageResource(R.drawable.selector_btn_pause);
				skbProgress.setProgress(100);
				break;
			case 6:
				// Type 6 shows a mode-3 member dialog plus an overlay whose button opens
				// MemberActivityNew with the level for privilege 41 and source 68.
				new KaoBaPlayMemberDialog(getActivity(), 3,KaoBaPlayManager.sKaoBaPlayInfo.Title, KaoBaPlayManager.sKaoBaPlayInfo.CreateTime, 
		        		KaoBaPlayManager.sKaoBaPlayInfo.CcSize, null).show();
				//这里邦定未登录或无法观看弹框
				vip_or_lock_layout.setVisibility(View.VISIBLE);
				vip_or_lock_info1.setText("该视频内容为会员专属");
				vip_or_lock_info2.setText("请先开通会员");
				vip_or_lock_btn.setTextColor(Color.parseColor("#333333"));
				vip_or_lock_btn.setText("开通会员");
				vip_or_lock_btn.setBackgroundResource(R.drawable.kaoba_vip_or_lock_btn_bg1);
				vip_or_lock_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), MemberActivityNew.class);
						intent.putExtra("currentPosition", VipUtils.getVipLevelByPrivilege(41));
						intent.putExtra("source", 68);
						startActivity(intent);
					}
				});
		        break;
			case 7:
				// Type 7 shows a mode-2 dialog and an overlay whose button, like the dialog's
				// listener, starts a head-master fetch that leads to the unlock dialog.
				new KaoBaPlayMemberDialog(getActivity(), 2, KaoBaPlayManager.sKaoBaPlayInfo.Title,
						KaoBaPlayManager.sKaoBaPlayInfo.CreateTime, KaoBaPlayManager.sKaoBaPlayInfo.CcSize, new KaoBaPlayMemberDialog.Listener(){
					@Override
					public void headMaster() {
						Utils.executeTask(new HeadMasterRunnable());
					}
				}).show();
				//这里邦定被老师锁定无法观看时
				vip_or_lock_layout.setVisibility(View.VISIBLE);
				vip_or_lock_info1.setText("该视频内容需要解锁");
				vip_or_lock_info2.setText("请先加老师微信");
				vip_or_lock_btn.setTextColor(Color.parseColor("#FFFFFF"));
				vip_or_lock_btn.setText("立即解锁");
				vip_or_lock_btn.setBackgroundResource(R.drawable.kaoba_vip_or_lock_btn_bg2);
				vip_or_lock_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.executeTask(new HeadMasterRunnable());
					}
				});
		        break;
		   	case 67:
		   		//这里解除解锁或未登录或无法观看弹框
		   		vip_or_lock_layout.setVisibility(View.GONE);
		        break;
			case 8:
				// Type 8 redraws the header from the shared info and refreshes the play list.
				refreshDate();
				if (mKaoBaPlayListDialog != null) {
					mKaoBaPlayListDialog.refresh();
				}
				break;
			case 22://用于监听通知栏的播放状态变换，动态改变播放图标
				// Type 22 with message 2 mirrors a pause made elsewhere, such as the notification
				// bar; onClick also posts this type, so a pause here sets the same icons twice.
				// Message 1 is not handled here.
				if(event.getMessgae() == 2){
					if (kaoba_play_btn != null)
						kaoba_play_btn.setImageResource(R.drawable.kaoba_play_btn);
					if (mImPlay != null) 
						mImPlay.setImageResource(R.drawable.selector_btn_pause);
				}
				break;
			case 33://播放器缓冲状态
				// Type 33 shows dolt for message 1 and hides it for 2.
				if(event.getMessgae() == 1){
					dolt.setVisibility(View.VISIBLE);
				}else if(event.getMessgae() == 2){
					dolt.setVisibility(View.GONE);
				}
				break;
			case 1000:
				// Type 1000 binds the player to this fragment's surface outside surfaceCreated.
				KaoBaPlayManager.sKaoBaPlayer.setDisplay(surfaceHolder);
				break;
			}
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.playScreenSizeBtn://播放界面大小变换
				if(!BscreenBig){
					screenToBig();
				}else{
					screenToSmall();
				}
				break;
			case R.id.ImagePlay://播放界面播放键
				// Same as kaoba_play_btn: pausing gives up audio focus first, starting requests it
				// and marks the player prepared, and both paths sync the two buttons' icons and
				// post a type 22 event for the notification.
				if (!NO2Click.isFastClick()) {
					if (KaoBaPlayManager.sKaoBaPlayer.isPlaying()){
						destroyAudioManager();
						KaoBaPlayManager.sKaoBaPlayer.pause();
						kaoba_play_btn.setImageResource(R.drawable.kaoba_play_btn);
						mImPlay.setImageResource(R.drawable.selector_btn_pause);
						EventBus.getDefault().post(new KaoBaEventBusMsg(22, 2, "", ""));
					}else{
						initAudioManager();
						// Forcing isPrepared true lets the progress timer and touch handling,
						// which both wait on it, start working once play is pressed.
						if(!KaoBaPlayManager.isPrepared){
							KaoBaPlayManager.isPrepared = true;
						}
						KaoBaPlayManager.sKaoBaPlayer.start();
						kaoba_play_btn.setImageResource(R.drawable.kaoba_pause_btn);
						mImPlay.setImageResource(R.drawable.selector_btn_play);
						EventBus.getDefault().post(new KaoBaEventBusMsg(22, 1, "", ""));
					}
				}
				break;
			case R.id.kaoba_15_left:
				if (!NO2Click.isFastClick()){
					// Back 15 s, clamped at 0: at position 10000 the target -5000 becomes 0. The
					// return leaves onClick, with the same effect as break.
					long seekTo = KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - 15 * 1000;
					if (seekTo <= 0) {
						KaoBaPlayManager.sKaoBaPlayer.seekTo(0);
						return;
					}
					KaoBaPlayManager.sKaoBaPlayer.seekTo(seekTo);
				}
				break;
			case R.id.kaoba_15_right:
				if (!NO2Click.isFastClick()){
					// Forward 15 s, clamped to the duration: at 110000 of 120000 the target 125000
					// becomes 120000.
					long seekTo = KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() + 15 * 1000;
					long moveTo = KaoBaPlayManager.sKaoBaPlayer.getDuration();
					if (seekTo >= moveTo) {
						KaoBaPlayManager.sKaoBaPlayer.seekTo(moveTo);
						return;
					}
					KaoBaPlayManager.sKaoBaPlayer.seekTo(seekTo);
				}
				break;
			case R.id.kaoba_next_btn:
				if (!NO2Click.isFastClick()){
					// Next passes 1 and previous passes -1 to playNext.
					KaoBaPlayManager.playNext(1);
				}
				break;
			case R.id.kaoba_pre_btn:
				if (!NO2Click.isFastClick()) {
					KaoBaPlayManager.playNext(-1);
				}
				break;
			case R.id.kaoba_play_btn:
				if (!NO2Click.isFastClick()) {
					if (KaoBaPlayManager.sKaoBaPlayer.isPlaying()) {
						destroyAudioManager();
						KaoBaPlayManager.sKaoBaPlayer.pause();
						kaoba_play_btn.setImageResource(R.drawable.kaoba_play_btn);
						mImPlay.setImageResource(R.drawable.selector_btn_pause);
						//停止播放通知栏按钮更新
						EventBus.getDefault().post(new KaoBaEventBusMsg(22, 2, "", ""));
					} else {
						initAudioManager();
						if(!KaoBaPlayManager.isPrepared){
							KaoBaPlayManager.isPrepared = true;
						}
						KaoBaPlayManager.sKaoBaPlayer.start();
						kaoba_play_btn.setImageResource(R.drawable.kaoba_pause_btn);
						mImPlay.setImageResource(R.drawable.selector_btn_play);
						//继续播放通知栏按钮更新
						EventBus.getDefault().post(new KaoBaEventBusMsg(22, 1, "", ""));
					}
				}
				break;
			case R.id.kaoba_sulv_btn:
				if (!NO2Click.isFastClick()) {
					clickRate();
				}
				break;
			case R.id.kaoba_pinglun_btn:
				if (!NO2Click.isFastClick()) {
					mainActity.clickPingLun();
				}
				break;
			case R.id.kaoba_playlist_btn:
				if (!NO2Click.isFastClick()) {
					clickPlayList();
				}
				break;
			// switch1 shows the video area and hides the audio layout; switch2 does the reverse,
			// leaving fullscreen first when needed so the landscape layout is not kept. Each
			// passes 1 or 2 to setLeftTv.
			case R.id.switch1:
				yinpin_layout.setVisibility(View.GONE);
				mRlVideo.setVisibility(View.VISIBLE);
				mainActity.setLeftTv(1);
				break;
			case R.id.switch2:
				if(!BscreenBig){
					yinpin_layout.setVisibility(View.VISIBLE);
					mRlVideo.setVisibility(View.GONE);
				}else{
					screenToSmall();
					yinpin_layout.setVisibility(View.VISIBLE);
					mRlVideo.setVisibility(View.GONE);
				}
				mainActity.setLeftTv(2);
				break;
			case R.id.kaoba_content_btn:
				if (!NO2Click.isFastClick()) {
					clickContent();
				}
				break;

			default:
				break;
			}
		}

		/**
		 * In fullscreen a back press only returns to the portrait layout; otherwise the activity
		 * finishes.
		 */
		public void onBackPress() {
			if(!BscreenBig){
				mainActity.finish();
			}else{
				screenToSmall();
			}
		}

		/**
		 * Each tick does nothing until the player exists, is prepared and has a positive duration,
		 * then maps position onto both bars as max × position / duration: max 100, position 30000
		 * and duration 120000 give 25. Both time labels show the current position.
		 */
		private void initPlayHander() {// 播放器读取数据
			playerHandler = new Handler() {
				@Override
				public void handleMessage (Message msg) {
					super.handleMessage(msg);
					if (KaoBaPlayManager.sKaoBaPlayer == null) {
						return;
					}
					if(!KaoBaPlayManager.isPrepared){
						return;
					}
					long position = KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition();
					long duration = KaoBaPlayManager.sKaoBaPlayer.getDuration();

					if (duration > 0) {
						// 计算进度(获取进度条最大刻度＊当前音频的播放位置／当前音频的总长度)
						long pos = seekBar.getMax() * position / duration;
						time_left.setText(ParamsUtil.millsecondsToStr(((int) KaoBaPlayManager.sKaoBaPlayer
								.getCurrentPosition())));
						seekBar.setProgress((int) pos);
						playDuration.setText(ParamsUtil.millsecondsToStr(((int) KaoBaPlayManager.sKaoBaPlayer
								.getCurrentPosition())));
						long pos1 = skbProgress.getMax() * position / duration;
						skbProgress.setProgress((int)pos1);
					}
				}
			};

			// The TimerTask runs on the Timer's thread, so it only posts message 0 and leaves view
			// work to playerHandler; it starts at once and repeats every 1000 ms.
			timerTask = new TimerTask() {
				@Override
				public void run() {
					if(!KaoBaPlayManager.isPrepared){
						return;
					}
					playerHandler.sendEmptyMessage(0);
				}
			};
			timer = new Timer();
			timer.schedule(timerTask, 0, 1000);
		}

		/**
		 * Sets the shared ishasFocus flag, then asks for lasting music-stream focus; the request's
		 * result is not checked, so the flag is set either way.
		 */
		private void initAudioManager(){
			//申请焦点
			KaoBaPlayManager.ishasFocus = true;
			mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.requestAudioFocus(mAudioFocusChange,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		}
		
		/**
		 * Clears the shared flag and gives up focus; mAudioManager stays null if this fragment
		 * never requested focus, as when onActivityCreated found the flag already set.
		 */
		private void destroyAudioManager(){
			KaoBaPlayManager.ishasFocus = false;
			if (mAudioManager != null)
				mAudioManager.abandonAudioFocus(mAudioFocusChange);
		}
		
		/**
		 * Any loss of focus pauses through the manager, and a lasting loss also abandons the
		 * request. Regaining focus is not handled, so playback stays paused until started again.
		 */
		private OnAudioFocusChangeListener mAudioFocusChange = new OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				switch (focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					KaoBaPlayManager.pause();
					break;
				case AudioManager.AUDIOFOCUS_LOSS:
					KaoBaPlayManager.pause();
					mAudioManager.abandonAudioFocus(mAudioFocusChange);
					break;
				}
			}
		};
		
		/**
		 * Fetches head-master details for master type 41 over HTTP, parses them into
		 * mHeadMasterInfo and sends message 1, or message 2 on any exception, to mMasterHandler so
		 * the follow-up runs on that handler's thread.
		 */
		class HeadMasterRunnable implements Runnable {
			@Override
			public void run() {
				String purl = String.format(getString(R.string.url_HeadMaster_masterType), "41");
				try {
					HttpDownload httpDownload = new HttpDownload(purl);
					String result = httpDownload.getContent();
					Log.v("HeadMaster", "content = " + result);
					mHeadMasterInfo = HeadMasterParser.parse(result);
					mMasterHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					mMasterHandler.sendEmptyMessage(2);
				}
			}
		}
		
		
		
		// 这里开始是界面播放器处理
		
		// Gesture detection相关
		private RelativeLayout playerTopLayout;
		private RelativeLayout playerBottomLayout;
		private ProgressBar mProgressWaiting;

		private GestureDetector mGestureDetector;
		private RelativeLayout mSpeedLayout;
		private ImageView mSpeedIcon;
		private TextView mSpeedText;
		private TextView mSpeedText2;
		private ProgressBar mProgressBar1;
		private ProgressBar mProgressBar2;
		private ProgressBar mProgressBar3;
		private RelativeLayout mVolumeLayout;
		private ImageView mVolumeIcon;
		
		//权限被限制显示界面
		private RelativeLayout vip_or_lock_layout;
		private TextView vip_or_lock_info1,vip_or_lock_info2,vip_or_lock_btn;

		/**
		 * Volume in stream steps; currentVolume is re-read from the system before each gesture
		 * change.
		 */
		private int maxVolume, currentVolume;

		private static final int SYSTEM_BRIGHTNESS_CHANGE_VALUES = 15;
		private static final int MAX_SYSTEM_BRIGHTNESS_VALUES = 255;
		
	    /**
	     * Ignored until the player reports a positive duration, so isDisplay only changes when the
	     * bottom bar and switch2 really change.
	     */
	    private void setLayoutVisibility(int visibility, boolean isDisplay) {
	    	if(KaoBaPlayManager.sKaoBaPlayer == null) {
				return;
			}
			if(KaoBaPlayManager.sKaoBaPlayer.getDuration() <= 0) {
				return;
			}
	        this.isDisplay = isDisplay;
	        playerBottomLayout.setVisibility(visibility);
	        switch2.setVisibility(visibility);
	    }

	    /**
	     * Hands the new surface to the shared player; changes and destruction are not acted on.
	     */
	    @Override
	    public void surfaceCreated(SurfaceHolder holder) {
	    	if(KaoBaPlayManager.sKaoBaPlayer == null) {
				return;
			}
	        KaoBaPlayManager.sKaoBaPlayer.setDisplay(surfaceHolder);
	    }
	    
	    @Override
	    public void surfaceChanged(SurfaceHolder holder, int format, int width,
	            int height) {
	    }
	
	    @Override
	    public void surfaceDestroyed(SurfaceHolder holder) {
	    }
	    
		/**
		 * Returns to portrait: container 168 dp tall across the width with 31 dp side margins,
		 * centered vertically, rounded clipping restored, activity title shown and the fullscreen
		 * flag cleared.
		 */
		private void screenToSmall() {
			play_back.setVisibility(View.GONE);
			mainActity.hiddenTitle(false);
			mainActity.setPagerScroll(false);
			//ATTENTION 还原surface边界无效问题
			surfaceView.setClipToOutline(true);
		
			playerBottomLayout.setBackgroundResource(R.drawable.kaoba_play_surface_bottom_bg1);
			mImPlaySize.setImageResource(R.drawable.selector_btn_screen_big);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			int width = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 168f));
			lp2.addRule(RelativeLayout.CENTER_VERTICAL);
			lp2.setMargins(Utils.dip2px(getActivity(), 31f), 0, Utils.dip2px(getActivity(), 31f), 0);
			mRlVideo.setLayoutParams(lp2);
			
			BscreenBig=false;
			mainActity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		/**
		 * Enters landscape fullscreen: shows the back arrow, hides the activity title, turns off
		 * rounded clipping and sets the window fullscreen flag.
		 */
		private void screenToBig() {
			play_back.setVisibility(View.VISIBLE);
			mainActity.hiddenTitle(true);
			mainActity.setPagerScroll(true);
		
			surfaceView.setClipToOutline(false);
		
			playerBottomLayout.setBackgroundResource(R.drawable.kaoba_play_surface_bottom_bg2);
			mImPlaySize.setImageResource(R.drawable.selector_btn_screen_small);
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(surfaceView.getLayoutParams());
			int height = getActivity().getWindowManager().getDefaultDisplay()
					.getHeight();
			int width = getActivity().getWindowManager().getDefaultDisplay()
					.getWidth();
		
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
			// The display is read right after the landscape request, which may not have taken
			// effect yet, so the longer edge becomes width and the shorter height: a 1080 × 1920
			// reading gives a 1920 × 1080 container.
			int max = Math.max(width, height);
			height = Math.min(width, height);
			width = max;
		
			layoutParams.height = height;
			layoutParams.width = width;
			// A copy of the surface's params is given new sizes and then set on the container.
			mRlVideo.setLayoutParams(layoutParams);
			BscreenBig=true;
			
			mainActity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

	    /**
	     * Same scheme as the seekBar listener: progress is converted to milliseconds against
	     * skbProgress's max and applied on release.
	     */
	    SeekBar.OnSeekBarChangeListener  onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
	    	int progress = 0;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				KaoBaPlayManager.sKaoBaPlayer.seekTo(progress);
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean isfromUser) {
				// 根据拖动比例和视频时长，计算要跳转的视频位置
				progress = (int) (progressValue * KaoBaPlayManager.sKaoBaPlayer.getDuration() / skbProgress.getMax());
			}
		};
		
		// 手势监听--video
		GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
			// A single tap toggles the bottom bar; isDisplay holds the current state.
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (isDisplay) {
					setLayoutVisibility(View.GONE, false);
				}else {
					setLayoutVisibility(View.VISIBLE, true);
				}
				return super.onSingleTapUp(e);
			}

			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
			}

			// The first scroll event of a gesture only chooses its mode, which onDown resets:
			// mostly horizontal means seeking, otherwise the left half of the screen means volume
			// and the right half brightness. Later events act in that mode.
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				if (isVolumeScroll) {// 滑动调整声音
					// distanceY is the previous minus the current y, so a downward drag is
					// negative and lowers the volume.
					if (distanceY < 0) {
						minusSystemVolume((int)distanceY);
						mVolumeLayout.setVisibility(View.VISIBLE);
					} else {
						addSystemVolume((int)distanceY);
						mVolumeLayout.setVisibility(View.VISIBLE);
					}
				} else if (isBrightnessScroll) {// 滑动调整亮度
				} else if (isForwardScroll) {// 滑动调整快进
					// mDistanceX sums previous-minus-current x per event, so dragging right makes
					// it negative. The preview target is current position minus mDistanceX ×
					// mScollRate: a 200 px drag right gives -6000 and a target 6000 ms ahead,
					// shown clamped to 0 and the duration, with mProgressBar3 as a percentage.
					mDistanceX += (int) distanceX;
					if (distanceX < 0) {
						mSpeedLayout.setVisibility(View.VISIBLE);
						mSpeedIcon.setImageResource(R.drawable.new_icon_kuaijin);
					} else if (distanceX > 0) {
						mSpeedLayout.setVisibility(View.VISIBLE);
						mSpeedIcon.setImageResource(R.drawable.new_icon_kuaitui);
					}
					long seekTo;
					seekTo = mDistanceX * mScollRate;
					mSpeedText2.setText("/" + ParamsUtil.millsecondsToStr(((int) KaoBaPlayManager.sKaoBaPlayer
									.getDuration())));
					
					if (KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - seekTo > KaoBaPlayManager.sKaoBaPlayer
							.getDuration()) {
						mSpeedText.setText(ParamsUtil
								.millsecondsToStr(((int) KaoBaPlayManager.sKaoBaPlayer
										.getDuration())));
						mProgressBar3.setProgress(100);
					} else {
						if (KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - seekTo < 0) {
							mSpeedText.setText(ParamsUtil.millsecondsToStr(0));
							mProgressBar3.setProgress(0);
						} else {
							mSpeedText.setText(""
									+ ParamsUtil.millsecondsToStr(((int) KaoBaPlayManager.sKaoBaPlayer
											.getCurrentPosition() - (int) seekTo)));
							mProgressBar3
									.setProgress((int) ((KaoBaPlayManager.sKaoBaPlayer
													.getCurrentPosition() - seekTo) * 100.0 / KaoBaPlayManager.sKaoBaPlayer
											.getDuration()));
						}
					}
				} else if (Math.abs(distanceX) > Math.abs(distanceY)) {
					isForwardScroll = true;
					isVolumeScroll =false;
					isBrightnessScroll = false;
				} else {
					if (e1.getX() < UiUtil.getScreenWidth() / 2) {
						isForwardScroll = false;
						isVolumeScroll = true;
						isBrightnessScroll = false;
					} else {
						isForwardScroll = false;
						isVolumeScroll = false;
						isBrightnessScroll = true;
					}
				}
				// Lets ACTION_UP in touchListener finish the gesture instead of passing it to the
				// detector.
				mIsScoll = true;
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public void onShowPress(MotionEvent e) {
				super.onShowPress(e);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				// Each new touch clears the mode and drag sum so the next scroll picks its mode
				// afresh.
				mIsScoll = false;
				isForwardScroll = false;
				isVolumeScroll = false;
				isBrightnessScroll = false;
				mDistanceX = 0;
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
		};
		
		private boolean mIsScoll = false;
		private boolean isVolumeScroll = false;
		private boolean isBrightnessScroll = false;
		private boolean isForwardScroll = false;
		/**
		 * Milliseconds of seek per pixel of horizontal drag.
		 */
		private int mScollRate = 30;
		private int mDistanceX = 0;
		/**
		 * Starts false, so the first tap shows the bottom bar.
		 */
		private boolean isDisplay = false;
		
		/**
		 * Ignores touches until the player is prepared. An ACTION_UP that ends a scroll is handled
		 * here, not passed to the detector: it hides the volume overlay or applies the seek with
		 * the same formula and clamping as the preview. Every other event goes to
		 * mGestureDetector.
		 */
		private View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!KaoBaPlayManager.isPrepared) {
					return false;
				}
				if (MotionEvent.ACTION_UP == event.getAction()) {
					if (mIsScoll) {
						mIsScoll = false;
						if (isBrightnessScroll) {
							isBrightnessScroll = false;
						} else if (isVolumeScroll) {
							isVolumeScroll = false;
							mVolumeLayout.setVisibility(View.GONE);
						} else if (isForwardScroll) {
							//快进changetime
							isForwardScroll = false;
							int forwardTime = mDistanceX * mScollRate;
							if (KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - forwardTime > KaoBaPlayManager.sKaoBaPlayer
									.getDuration()) {
								KaoBaPlayManager.sKaoBaPlayer.seekTo(KaoBaPlayManager.sKaoBaPlayer.getDuration());
							} else {

								if (KaoBaPlayManager.sKaoBaPlayer.getCurrentPosition() - forwardTime < 0) {
									KaoBaPlayManager.sKaoBaPlayer.seekTo(0);
								} else {
									KaoBaPlayManager.sKaoBaPlayer.seekTo(KaoBaPlayManager.sKaoBaPlayer
											.getCurrentPosition() - forwardTime);
								}
							}
							mSpeedLayout.setVisibility(View.GONE);
						}
						// Clears the drag sum so a later gesture does not inherit it.
						mDistanceX = 0;
						return false;
					}
				}
				return mGestureDetector.onTouchEvent(event);
			}
		};

		/**
		 * distanceY arrives negative; a tenth of it, truncated, is taken off the volume: -25 px
		 * removes 2 steps, while -9 px removes 0 and leaves it unchanged. The bar and mute icon
		 * follow the value re-read from the system.
		 */
		private void minusSystemVolume(final int distanceY) {
			currentVolume = mAudiomanage
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume * 10 > distanceY) {
				mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume - Math.abs((int) (distanceY * 0.1)), 0);
				currentVolume = mAudiomanage
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				mProgressBar1.setProgress(currentVolume * 10);
				if (currentVolume < 1) {
					mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
				}
			} else {
				mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				mProgressBar1.setProgress(0);
				mVolumeIcon.setImageResource(R.drawable.new_icon_no_volume);
			}

		}

		/**
		 * Raises by a tenth of distanceY, truncated, unless that would reach the maximum, in which
		 * case the maximum is set: at 5 of 15, 25 px gives 7; at 14, 14 + 2.5 ≥ 15, so 15.
		 */
		private void addSystemVolume(final int distanceY) {
			currentVolume = mAudiomanage
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume < maxVolume && currentVolume + 0.1 * distanceY < maxVolume) {
				mAudiomanage
						.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume
								+ Math.abs((int) (distanceY * 0.1)), 0);
				currentVolume = mAudiomanage
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				mProgressBar1.setProgress(currentVolume * 10);
				if (currentVolume >= 1) {
					mVolumeIcon.setImageResource(R.drawable.new_icon_volume);
				}
			} else {
				mAudiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
						maxVolume, 0);
				mProgressBar1.setProgress(maxVolume * 10);
			}
		}

		private void addSystemBrighiness(final int step_Y, final int step_1) {
		}

		public void minusSystemBrighiness(final int step_Y, final int step_1) {
		}

}
