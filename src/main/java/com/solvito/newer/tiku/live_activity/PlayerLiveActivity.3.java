package com.solvito.newer.tiku.live_activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_activity.RechargeActivity;
import com.solvito.newer.tiku.tools.DialogLiveBack;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.CommonUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.LiveContrFragment;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveTeacherFragment;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.SuperDistributeParse;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.GiftPanelView;
import com.solvito.tiku.view.GiftPanelViewTran;
import com.solvito.tiku.view.MoveLayout;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.net.RtComp;
import com.gensee.room.RtSdk;
import com.gensee.room.RtSimpleImpl;
import com.gensee.routine.UserInfo;
import com.gensee.view.ChatEditText;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import java.util.ArrayList;
import java.util.Locale;
import master.flame.danmaku.controller.IDanmakuView;

public class PlayerLiveActivity extends BaseFragmentActivity implements
		RtComp.Callback, IVoteCallBack, View.OnClickListener, View.OnLayoutChangeListener,
		SocketListener {

	private ChatEditText Et_Barrage_content;
	private GSDocViewGx docView;
	private ColorImageView gift_send;
	private LinearLayout lyTop2;
	private ChatEditText mChatEditText;
	private ChatFragment mChatFragment;
	private int mCourseNoticeState;
	private IDanmakuView mDanmakuView;
	private ColorButton mExpressionButton;
	private GiftPanelView mGiftPanelView;
	private GiftPanelViewTran mGiftPanelViewTran;
	private HandupDialog mHandDialog;
	public TextView mHandUp;
	private ImageView mIvHand;
	private ImageView mIvPptVedio;
	private LiveContrFragment mLiveContrFragment;
	private LivePlayInfo mLivePlayInfo;
	private LiveTeacherFragment mLiveTeacherFragment;
	private ColorTextView mSendmsgButton;
	private ViewPager mViewPager;
	private LinearLayout mZiLiaoLayout;
	private RtSdk rtSdk;
	private MoveLayout smallLayout;
	private GSVideoView videoView;
	private boolean bIsVedio = false;
	private int bShuaTi = 0;
	private boolean isClose = false;
	private boolean isFull = false;
	private boolean isSoftShow = false;
	private boolean initUserComplete = false;
	public boolean IsVip = false;
	private HeadMasterInfo mHeadMasterInfo;
	private Runnable mZiliaoRunnable;

	private GSVideoView smallVideoView;
	private GSDocViewGx smallDocView;
	private UserInfo self;
	protected boolean audioAvailable;
	private LinearLayout gifteffect;

	/**
	 * Fetches the distribution config for the given source off the UI thread. It reports back only
	 * through mSuperHandler: message 1 after hashMap has been filled, message 2 on any failure,
	 * including a network or parse error.
	 */
	public class SuperDistributeRunnable implements Runnable {
		int source;
		Context mContext;

		public SuperDistributeRunnable(Context context, int source) {
			mContext = context;
			this.source = source;
		}

		@Override
		public void run() {

			String url = mContext.getApplicationContext().getString(
					R.string.url_SuperDistributeConfig, source + "");
			try {
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				hashMap = SuperDistributeParse.parse(content);
				// hashMap is assigned before the message is sent, so the handler's case 1 can read
				// it.
				mSuperHandler.sendEmptyMessage(1);

			} catch (Exception e) {
				mSuperHandler.sendEmptyMessage(2);
			}

		}

	}

	private RelativeLayout re_kou;
	private ImageView mAddWeiXinIconBtn;
	private TextView mQipao;
	private Handler mQipaoHandler = new Handler();
	private RtSimpleImpl simpleImpl;

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getItem(int position) {
			return list.get(position);
		}

		public int getCount() {
			return list.size();
		}

	}

	private ArrayList<Fragment> list;
	private ColorImageView gift_pay;
	public GridView mGridView;

	private void initData(UserInfo user) {
		initUserComplete = true;
		findViewById(R.id.ll_bottoms).setVisibility(View.VISIBLE);
		mViewPager.setVisibility(View.VISIBLE);
		findViewById(R.id.tv_caching).setVisibility(View.GONE);
		findViewById(R.id.pb_caching).setVisibility(View.GONE);
		// The list must be filled before the adapter is set below, because MyPagerAdapter reads
		// list directly for both count and items. The order of the adds fixes the page indexes 0,
		// 1 and 2 that the btn_shuati, btn_zhineng and btn_jiexi buttons rely on.
		list = new ArrayList<Fragment>();

		mChatFragment = new ChatFragment(rtSdk);
		mChatFragment.initWidget(mHandUp, mChatEditText, mSendmsgButton,
				mExpressionButton, mGridView,
				findViewById(R.id.rl_private));

		mLiveContrFragment = new LiveContrFragment();
		mLiveTeacherFragment = new LiveTeacherFragment(mLivePlayInfo);
		mLiveTeacherFragment.setSwitchButton(mCourseNoticeState);

		list.add(mChatFragment);
		list.add(mLiveTeacherFragment);
		list.add(mLiveContrFragment);

		mIvHand.setVisibility(View.VISIBLE);
		mIvHand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tourists are routed to login first; onClickRoomHandup runs only once
				// TouristManager accepts the click.
				TouristManager.onClick(PlayerLiveActivity.this, 2, 9, true,
						"课堂互动请登录/注册。", new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								onClickRoomHandup();
							}
						}, -1);
			}
		});

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// A limit of 3 is at least the page count, so all three fragments stay alive while the
		// user switches tabs.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// bShuaTi mirrors the selected page so the tab buttons can skip reselecting the
				// current page.
				bShuaTi = position;
				showColor();
				mGiftPanelView.setVisibility(View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
		// This restores the last selected page, which is 0 on first entry.
		mViewPager.setCurrentItem(bShuaTi);

		// The VIP-only head master request runs only when IsVip is already set at this point.
		if (IsVip)
			Utils.executeTask(new HeadMasterRunnable2("" + mLivePlayInfo.masterId));
		Utils.executeTask(new HeadMasterRunnableFull(false, "" + mLivePlayInfo.masterId));
		Utils.executeTask(new SuperDistributeRunnable(this, 5));

	}

	// 举手dialog

	private void onClickRoomHandup() {
		// Hand-up needs a working audio device; without it nothing is sent to the room and the
		// dialog stays hidden.
		if (!audioAvailable) {
			MyToast.show(this, "您的音频设备不可用", 0);
		} else {
			rtSdk.roomHandup("", null);
			mHandDialog.show();
		}

	}

	private long startWXTime;

	@Override
	protected void onResume() {
		super.onResume();

		// startWXTime is non-zero only after leaving for WeChat. If the user stayed away more than
		// 10000 ms (10 s), the add counts as done and is stored per subject. It is reset either
		// way, so each departure is judged once.
		if (startWXTime != 0) {
			if (System.currentTimeMillis() - startWXTime > 10000) {
				startWXTime = 0;
				// The preference write runs on its own thread to keep it off the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						MySharedPreferences.getMySharedPreferences(
								ExamApplication.getInstance()).setbooleanValue(
								"5ad_isAddWeixin" + ExamApplication.subjectParentId,
								true);
					}
				}).start();
			} else {
				startWXTime = 0;
			}
		}
		if (rtSdk != null) {
			// This reopens the speaker that onPause closed.
			rtSdk.audioOpenSpeaker(null);
		}

		findViewById(R.id.ll_bottoms).addOnLayoutChangeListener(this);
		if (mDanmakuView != null && mDanmakuView.isPrepared()
				&& mDanmakuView.isPaused()) {
			mDanmakuView.resume();
		}

		refreshYuanbaoNumber();

		if (mLiveTeacherFragment != null)
			mLiveTeacherFragment.resume();
	}

	private boolean mControlAudio = false;

	@Override
	protected void onPause() {
		super.onPause();

		// When mControlAudio is true, the speaker is left open across the pause.
		if ((rtSdk != null) && !mControlAudio) {
			rtSdk.audioCloseSpeaker(null);
			mControlAudio = false;
		}

		if (mDanmakuView != null && mDanmakuView.isPrepared()) {
			mDanmakuView.pause();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checked_left1:
			onBackPressed();
			break;
		case R.id.checked_right:
			onCheckedRight();
			break;
		case R.id.iv_ppt_vedio:
			onClickPPtVedio();
			break;
		case R.id.iv_big_small: {
			// Any orientation other than the two portrait values is treated as landscape, so this
			// toggles between sensor portrait and sensor landscape.
			int currentOrientation = getRequestedOrientation();
			if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
					&& currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				ViewGroup.LayoutParams linearParams = findViewById(R.id.rl_vedio_ppt)
						.getLayoutParams();
				// In landscape the view spans the screen height scaled to 16:9. For example, a
				// height of 1920 gives 1920 x 1080.
				linearParams.width = UiUtil.getScreenHeight();
				linearParams.height = UiUtil.getScreenHeight() * 9 / 16;
				findViewById(R.id.rl_vedio_ppt).setLayoutParams(linearParams);
			} else {
				currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				ViewGroup.LayoutParams linearParams = findViewById(R.id.rl_vedio_ppt)
						.getLayoutParams();
				linearParams.width = UiUtil.getScreenHeight();
				linearParams.height = UiUtil.getScreenWidth();
				findViewById(R.id.rl_vedio_ppt).setLayoutParams(linearParams);
			}
			setRequestedOrientation(currentOrientation);
			break;
		}
		case R.id.btn_shuati:
			if (bShuaTi != 0) {
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.btn_zhineng:
			if (bShuaTi != 1) {
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.btn_jiexi:
			if (bShuaTi != 2) {
				mViewPager.setCurrentItem(2);
			}
			break;
		case R.id.gift_pay:
			TouristManager.onClick(this, 2, 9, true, new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					onClickGfiftPay();
				}
			}, 2);
			break;
		case R.id.gift_send:
			TouristManager.onClick(this, 2, 9, true,
					"登录/注册后即可给老师发送礼物。", new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							onClickGftSend();
						}
					}, -1);
			break;
		default:
			break;
		}
	}

	private void onClickGftSend() {
		hideSmallVideo();
		hideSoftWindow();
		mGiftPanelView.setVisibility(View.VISIBLE);
		if (mChatFragment != null) {
			mChatFragment.hintChatExpression();
		}
		refreshYuanbaoNumber();
	}

	private void onClickGfiftPay() {
		startActivity(new Intent(this, RechargeActivity.class));
	}

	private void onCheckedRight() {
		String ShareTitle;
		String ShareContent;
		if (!mLivePlayInfo.isVodLive()) {
			ShareTitle = "我在学习" + mLivePlayInfo.getTeacherName() + "老师《"
					+ mLivePlayInfo.getShortSlogan()
					+ "》直播课，你也来吧！超级赞！";
			ShareContent = mLivePlayInfo.getTeacherName()
					+ "老师免费直播，快来一起听课吧！";
		} else {
			ShareTitle = "我在学习《" + mLivePlayInfo.getShortSlogan()
					+ "》VIP课，你也来吧！超级赞！";
			ShareContent = "我在学习" + getString(R.string.app_in_name)
					+ "VIP课，名师直播授课，效果超赞，快来一起听课吧！";
		}
		final String miniTitle = ShareTitle;
		new ShareUtils(this, ShareTitle, BitmapFactory.decodeResource(getResources(), R.drawable.share_img),
				mLivePlayInfo.getLiveUrl(), ShareContent, false).shareWithMini(new ShareUtils.MiniCallback() {
			@Override
			public void onClick() {
				// The screenshot is scaled to 0.4 of its size for the mini program cover.
				Bitmap btm = Utils.small(Utils.captureScreen(PlayerLiveActivity.this), 0.4);
				String path_prefix = "/packageVideo/pages/videoPlay/videoPlay";
				String urlParams = "&password=%s&HeadMasterId=%d&coursetitle=%s&dataendtime=%d&zshdid=%s&domain=%s";
				// Locale.CHINA fixes number formatting. masterId and the end time are boxed to
				// match the %d specifiers.
				urlParams = String.format(Locale.CHINA, urlParams, mLivePlayInfo.getPassword(),
						Integer.valueOf(mLivePlayInfo.masterId),
						mLivePlayInfo.getCourseTitle(),
						Long.valueOf(mLivePlayInfo.getDataEndTime()),
						mLivePlayInfo.getWebcastid(),
						mLivePlayInfo.getDomain());
				CommonUtils.shareMiniProgram(PlayerLiveActivity.this, path_prefix, urlParams, miniTitle, btm);
			}
		});
	}

	// 在主画面显示视频或文档，另一个放入小窗口
	private void onClickPPtVedio() {
		// This swaps which surface simpleImpl renders to: the main view gets the video or the
		// document, and the small window gets the other. The matching small view is shown and its
		// twin is hidden.
		isClose = false;
		if (bIsVedio) {
			mIvPptVedio.setBackgroundResource(R.drawable.selector_live_vedio);
			bIsVedio = false;
			smallLayout.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.GONE);
			docView.setVisibility(View.VISIBLE);
			simpleImpl.setGSDocViewGx(docView);
			simpleImpl.setVideoView(smallVideoView);
			smallVideoView.setVisibility(View.VISIBLE);
			smallDocView.setVisibility(View.GONE);
		} else {
			bIsVedio = true;
			mIvPptVedio.setBackgroundResource(R.drawable.selector_live_ppt);
			smallLayout.setVisibility(View.VISIBLE);
			videoView.setVisibility(View.VISIBLE);
			docView.setVisibility(View.GONE);
			simpleImpl.setVideoView(videoView);
			simpleImpl.setGSDocViewGx(smallDocView);
			smallVideoView.setVisibility(View.GONE);
			smallDocView.setVisibility(View.VISIBLE);
		}
	}

	// 踢出dialog
	protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你已经被踢出");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // Touching outside does not dismiss the dialog; only the confirm button closes it and
        // finishes the activity.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

	/**
	 * 使用自定义dialog
	 */
	public void dialogLeave() {
		new DialogLiveBack(this, "" + mLivePlayInfo.getCourseID(), mHeadMasterInfo, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();

				// Study time is saved before leaving the cast and finishing.
				saveTime();

				leaveCast();
				finish();
				// 像右平移退出的动画
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			}

			@Override
			public void onOutCancel() {
				super.onOutCancel();
			}
		});
	}

	@Override
	public void onBackPressed() {

		// Back closes one layer at a time in this order: the material panel, the transparent gift
		// panel, landscape mode, the emoji grid, the gift panel, and only then leaves the room.
		if (mZiLiaoLayout.getVisibility() == View.VISIBLE) {
			mZiLiaoLayout.setVisibility(View.GONE);
			mHandler.removeCallbacks(mZiliaoRunnable);
			return;
		}
		int currentOrientation = getRequestedOrientation();

		if (mGiftPanelViewTran.getVisibility() == View.VISIBLE) {
			mGiftPanelViewTran.setVisibility(View.GONE);
		} else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| currentOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {

			currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

			ViewGroup.LayoutParams linearParams = findViewById(R.id.rl_vedio_ppt)
					.getLayoutParams();
			// The smaller screen side is used because width and height may not yet reflect the new
			// orientation. For example, 1080 x 1920 gives 1080 x 607.
			linearParams.width = Math.min(UiUtil.getScreenHeight(),
					UiUtil.getScreenWidth());
			linearParams.height = Math.min(UiUtil.getScreenHeight(),
					UiUtil.getScreenWidth()) * 9 / 16;
			findViewById(R.id.rl_vedio_ppt).setLayoutParams(linearParams);

			setRequestedOrientation(currentOrientation);

		} else if (mGridView != null && mGridView.getVisibility() == View.VISIBLE) {
			mGridView.setVisibility(View.GONE);
			setXiaoNengWexinVisible();
			hideSoftWindow();
		} else if (mGiftPanelView.getVisibility() == View.VISIBLE) {
			mGiftPanelView.setVisibility(View.GONE);
		} else {
			// Only a user who joined the room (self set) gets the leave dialog; otherwise the room
			// is left directly.
			if (self != null) {
				dialogLeave();
			} else {
				leaveCast();
				finish();
				// 像右平移退出的动画
				overridePendingTransition(R.anim.animation,
						R.anim.animation_right_out);
			}
		}
	}

	private void toastMsg(final String msg) {
		// A null message is dropped. The toast is posted to the UI thread so SDK callbacks on
		// other threads can call this.
		if (msg != null) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(PlayerLiveActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			// In landscape the gift effect sits 50 px above the bottom edge. In portrait it sits
			// just under the 16:9 video plus 30 dp, for example 1080 * 9 / 16 = 607 px plus 30 dp.
			gifteffect.setY(UiUtil.getScreenHeight()
					- gifteffect.getMeasuredHeight() - 50);

			videoFullScreen();
			mDanmakuView.show();

		} else {

			gifteffect.setY(UiUtil.getScreenWidth() * 9 / 16
					+ Utils.dip2px(this, 30.0F));

			videoNormalScreen();
			mDanmakuView.hide();
		}

	}

	/**
	 * isFull tracks the requested state. Enabling sets fullscreen and no-limits layout; disabling
	 * clears both flags.
	 */
	private void full(boolean enable) {
		isFull = enable;
		if (enable) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		} else {
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		}
	}

	/**
	 * This hides the keyboard opened for the barrage input in full screen, as opposed to the chat
	 * input below.
	 */
	public void hideFullSoftWindow() {
		isSoftShow = false;
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(Et_Barrage_content.getWindowToken(), 0);
	}

	public void hideSoftWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
	}

	private void videoFullScreen() {
		// Pending bubble callbacks are cleared so the bubble cannot reappear over the full-screen
		// video.
		if (mQipaoHandler != null)
			mQipaoHandler.removeCallbacksAndMessages(null);
		mQipao.setVisibility(View.GONE);

		lyTop2.setVisibility(View.GONE);
		if (mAddWeiXinIconBtn != null)
			mAddWeiXinIconBtn.setVisibility(View.GONE);
		if (mZiLiaoLayout != null) {
			mZiLiaoLayout.setVisibility(View.GONE);
			mHandler.removeCallbacks(mZiliaoRunnable);
		}
		if (re_kou != null)
			re_kou.setVisibility(View.INVISIBLE);

		findViewById(R.id.ll_bottoms).setVisibility(View.GONE);
		mGiftPanelView.setVisibility(View.GONE);
		full(true);
		refreshControlBar(View.VISIBLE);

		// Message 101 fires after 2000 ms; it follows showing the control bar just above.
		mHandler.sendEmptyMessageDelayed(101, 2000);
	}

}
