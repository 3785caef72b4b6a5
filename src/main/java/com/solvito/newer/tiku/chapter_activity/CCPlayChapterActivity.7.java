package com.solvito.newer.tiku.chapter_activity;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorRelativeLayout;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.ParamsUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CCPlayChapterActivity extends BaseFragmentActivity implements
		View.OnClickListener, IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnBufferingUpdateListener, SurfaceHolder.Callback {
	private int mPlayPostion;
	private boolean mIsTonguan;
	private DWIjkMediaPlayer player;
	private TextView playDuration, videoDuration, tv_double_play;
	private SeekBar skbProgress;
	private LinearLayout mNetWorkErro, WifiPlayerBtn;
	private RelativeLayout empty;
	private ImageView mImPlay, mImPlaySize, mImPlayStart, mImPlayNext;
	private ViewPager mViewPager;
	private ColorButton mBtnXuanke;
	private ColorButton mBtnJiangyi;
	private ColorButton mBtnLianxi;
	private ColorButton mBtnPingjia;
	private CheckedTextView mCheckedLeft;
	private ColorTextView btn_jy_tv, btn_xk_tv;
	private View outside_view, xuanke_outside_view, xuanke_outside_view2;
	private MyDialog mMyDialog;
	private ProgressBar mProgressWaiting;

	private ColorRelativeLayout webView_layout, xuanke_layout, xuanke_layout2;
	private Context mContext;
	private boolean isPrepared;
	private boolean isLocalPlay = false;
	private boolean BscreenBig = false;
	private int currentTag = 0;
	private String mcomplemPlayId = "";

	private HeadMasterInfo mHeadMasterInfo = null;
	private WebView mWebView;
	private boolean isWebViewVisible = false;
	private boolean isXuanKeVisible = false;
	private boolean isChapterVod = false;
	private int mSpeed = 1;
	private String currentUrl;
	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

	private void showWeiXinDialog() {
		MobclickAgent.onEvent(this, "V4_add_weixin");// 统计V4_add_weixin按钮点击的次数
		// The contact is counted with type 1 as soon as the dialog opens. Type 2 is counted only
		// when WeChat is actually launched.
		Utils.executeTask(new MasterIdCountRunnable(
				mHeadMasterInfo.masterId, 1));
		ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// The contact ID is copied to the clipboard before any dialog is shown, for both the
		// WeChat and QQ cases. The dialog text tells the user it is already copied.
		cm.setText(mHeadMasterInfo.weChat);

		// QQOrWeChat 0 selects the WeChat dialog; any other value selects the QQ group dialog.
		if (mHeadMasterInfo.QQOrWeChat == 0) {
			DialogUtils dialogUtils = new DialogUtils(this, 2,
					"已经成功复制“" + mHeadMasterInfo.masterName + "“的微信号啦！"
							+ "快去打开微信，加个好友吧！" + mHeadMasterInfo.masterName
							+ "有问必答~", "好棒啊", new String[] { "加过了", "打开微信" },
					true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							WeChatStatisticsUtils.getInstence().execute(
									mContext, 6, 3);
							IWXAPI api = WXAPIFactory.createWXAPI(
									ExamApplication.getInstance(),
									Keys.APP_ID);

							api.registerApp(Keys.APP_ID);
							// The launch is allowed only when the installed WeChat reports a
							// supported API level at or above this threshold. Otherwise only a
							// toast is shown.
							boolean isPaySupported = api
									.getWXAppSupportAPI() >= 570425345;
							if (!isPaySupported) {
								MyToast.show(CCPlayChapterActivity.this,
										"检查是否安装微信", 1);
							} else {
								MobclickAgent
										.onEvent(CCPlayChapterActivity.this, "V4_open_wexin");// 统计点击打开微信按钮的次数
								Utils.executeTask(new MasterIdCountRunnable(
										mHeadMasterInfo.masterId, 2));
								Intent intent = new Intent();
								ComponentName cmp = new ComponentName(
										"com.tencent.mm",
										"com.tencent.mm.ui.LauncherUI");
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								// NEW_TASK starts WeChat in its own task, separate from this
								// activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								intent.setComponent(cmp);
								startActivity(intent);
							}
						}
					});

			dialogUtils
					.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils
					.setNegativeTextColor(R.attr.new_wenzi_qian);
		} else {
			DialogUtils dialogUtils = new DialogUtils(this, 2,
					"已经成功复制“" + mHeadMasterInfo.masterName + "“的QQ群啦！"
							+ "快去打开QQ，加入QQ群吧！" + mHeadMasterInfo.masterName
							+ "有问必答~", "好棒啊", new String[] { "加过了", "打开QQ" }, true,
					new OnDialogListener() {
						@Override
						public void onRightButton() {
							// If the QQ client is not found, only a toast is shown and nothing is
							// launched.
							if (!Utils.isQQClientAvailable(CCPlayChapterActivity.this)) {
								MyToast.show(CCPlayChapterActivity.this,
										"检查是否安装QQ", 1);
							} else {
								ComponentName componet = new ComponentName(
										"com.tencent.mobileqq",
										"com.tencent.mobileqq.activity.SplashActivity");
								Intent intent = new Intent();
								intent.setComponent(componet);
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					});

			dialogUtils
					.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils
					.setNegativeTextColor(R.attr.new_wenzi_qian);
		}
	}

	/**
	 * Every tappable view is routed to the single onClick switch. Both time labels start at zero
	 * until the player reports its duration.
	 */
	private void initView() {
		outside_view.setOnClickListener(this);

		xuanke_outside_view.setOnClickListener(this);
		xuanke_outside_view2.setOnClickListener(this);
		btn_jy_tv.setOnClickListener(this);
		btn_xk_tv.setOnClickListener(this);
		mImPlay.setOnClickListener(this);
		mImPlayNext.setOnClickListener(this);
		mImPlaySize.setOnClickListener(this);
		mCheckedLeft.setOnClickListener(this);
		mBtnXuanke.setOnClickListener(this);
		mBtnJiangyi.setOnClickListener(this);
		mBtnLianxi.setOnClickListener(this);
		mBtnPingjia.setOnClickListener(this);
		mImPlayStart.setOnClickListener(this);
		mNetWorkErro.setOnClickListener(this);

		// The seek bar listener field must be assigned before initView runs; otherwise a null
		// listener is registered.
		skbProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);

		playDuration.setText(ParamsUtil.millsecondsToStr(0));
		videoDuration.setText(ParamsUtil.millsecondsToStr(0));

		mMyDialog = new MyDialog(this, R.style.dialog);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImagePlay:
			// Taps are ignored until isPrepared is set. The button then toggles between pause and
			// start based on the player's current state.
			if (isPrepared) {
				// For local playback that is not currently playing, prepareAsync is retried first.
				// Its exceptions are only logged, so the toggle below still runs.
				if (isLocalPlay && !player.isPlaying()) {
					mSpeed = 1;
					try {
						player.prepareAsync();
					} catch (IllegalArgumentException e) {
						Log.e("player error", e.getMessage());
					} catch (SecurityException e) {
						Log.e("player error", e.getMessage());
					} catch (IllegalStateException e) {
						Log.e("player error", "" + e);
					}
				}
				if (player.isPlaying()) {
					// mSpeed is kept at 0 while paused and 1 while playing, mirroring the toggle.
					mSpeed = 0;
					player.pause();
					mImPlay.setImageResource(R.drawable.selector_btn_pause);

				} else {
					mSpeed = 1;
					mProgressWaiting.setVisibility(View.GONE);
					mcomplemPlayId = "";
					player.start();
					WifiPlayerBtn.setVisibility(View.GONE);
					mImPlay.setImageResource(R.drawable.selector_btn_play);

				}
			}
			break;
		case R.id.playScreenSizeBtn:// 是否全屏
			MobclickAgent.onEvent(mContext, "V2_CCPalyerFullScreen");// 统计全屏播放按钮的点击次数
			if (!BscreenBig) {
				screenToBig();
			} else {
				screenToSmall();
			}
			break;
		case R.id.checked_left1:
			// In the small screen, holders of privilege 19 close the activity directly, and
			// everyone else goes through back(). In full screen, mIsTonguan closes the activity;
			// otherwise the screen only shrinks back.
			if (!BscreenBig) {
				if (!BscreenBig) {
					if (VipUtils.hasPrivilege(19)) {
						finish();
					} else {
						back();
					}
				}
			} else {
				if (mIsTonguan) {
					finish();
				} else {
					screenToSmall();
				}
			}

			break;
		case R.id.btn_jy_tv:
			webView_layout.setVisibility(View.VISIBLE);
			// The empty placeholder shows whenever there is no WebView or no URL has been loaded
			// yet.
			if (mWebView != null && !TextUtils.isEmpty(currentUrl)) {
				empty.setVisibility(View.GONE);
			} else {
				empty.setVisibility(View.VISIBLE);
			}
			isWebViewVisible = true;
			break;

		case R.id.btn_xk_tv:
			// Chapter videos use the second course panel and others use the first. Each panel's
			// outside view hides only its own panel.
			if (isChapterVod) {
				xuanke_layout2.setVisibility(View.VISIBLE);
				isXuanKeVisible = true;
			} else {
				xuanke_layout.setVisibility(View.VISIBLE);
				isXuanKeVisible = true;
			}
			break;

		case R.id.im_playNext:
			// With no network, the tap only shows a toast and returns before palyNext.
			if (!Utils.isNetConnected(this)) {
				Toast.makeText(this, "请检查你的网络连接~", Toast.LENGTH_SHORT).show();
				return;
			}
			palyNext();
			break;

		case R.id.tv_double_play:
			if (player != null) {
				// The exact float comparisons hold because 1.0, 1.25, 1.5, 1.75 and 2.0 are all
				// exactly representable. The cycle runs 1.0 → 1.25 → 1.5 → 1.75 → 2.0 → 1.0. A
				// speed outside this list matches no branch, so the tap leaves the speed and label
				// unchanged.
				float s = player.getSpeed(0.0f);
				if (s == 1.0f) {
					tv_double_play.setText("1.25x");
					player.setSpeed(1.25f);
				} else if (s == 1.25f) {
					tv_double_play.setText("1.5x");
					player.setSpeed(1.5f);
				} else if (s == 1.5f) {
					tv_double_play.setText("1.75x");
					player.setSpeed(1.75f);
				} else if (s == 1.75f) {
					tv_double_play.setText("2.0x");
					player.setSpeed(2.0f);
				} else if (s == 2.0f) {
					tv_double_play.setText("1.0x");
					player.setSpeed(1.0f);
				}
			}
			break;
		// 暂停状态下，继续播放
		case R.id.im_play_start:
			onPlayStart();
			break;
		case R.id.outside_view:
			webView_layout.setVisibility(View.GONE);
			isWebViewVisible = false;
			break;

		case R.id.xuanke_outside_view:
			xuanke_layout.setVisibility(View.GONE);
			isXuanKeVisible = false;
			break;

		case R.id.xuanke_outside_view2:
			xuanke_layout2.setVisibility(View.GONE);
			isXuanKeVisible = false;
			break;

		case R.id.btn_xuanke:
			// Each tab button acts only when it is not already the current tab. This keeps
			// doChange and the ViewPager from being reset to the same page. Tag indexes: 0
			// jiangyi, 1 lianxi, 2 xuanke, 3 pingjia.
			if (currentTag != 2) {
				currentTag = 2;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		case R.id.btn_jiangyi:
			if (currentTag != 0) {
				currentTag = 0;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		case R.id.btn_pingjia:
			if (currentTag != 3) {
				currentTag = 3;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;
		case R.id.btn_lianxi:
			if (currentTag != 1) {
				currentTag = 1;
				doChange(currentTag);
				mViewPager.setCurrentItem(currentTag);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 暂停状态下，继续播放
	 */
	private void onPlayStart() {
		Log.v("DownloadChapterService", " onPlayStart--isPrepared :: "
				+ isPrepared);
		// The position is stepped back by one on every call, before either branch. When the player
		// is not prepared, the call goes on to palyNext, the same routine the next button uses,
		// with the lowered position.
		mPlayPostion--;
		mNetWorkErro.setVisibility(View.GONE);
		if (isPrepared) {
			// Clearing mcomplemPlayId before start matches the play branch in onClick, so both
			// resume paths leave it empty.
			mcomplemPlayId = "";
			player.start();
		} else {
			palyNext();
		}
	}

}
