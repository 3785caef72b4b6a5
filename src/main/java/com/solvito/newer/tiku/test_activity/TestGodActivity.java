/*
 * Drives a screen where the user makes a timed request to a server and opens a tribute panel, with
 * clouds drifting behind. Background runnables fetch data and write it into activity fields, then
 * post a message code to mHandler, which updates the views on the main thread. When the god data
 * arrives, the SUCCESS branch uses mLastBlessTime and the cooldown in mFrequency to set the
 * incense state, then starts a message feed. The feed shows one queued line at a time, and
 * AutoScrollTextView's listener schedules the next line after a random delay. onDestroy drops all
 * pending handler work.
 */
package com.solvito.newer.tiku.test_activity;

import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.GiftPanelInfo;
import com.solvito.tiku.json.GiftPanelParse;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.AutoScrollTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.TributeView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestGodActivity extends FragmentActivity {
	private TributeView tribute_view;
	private String mTestGodImg = "";
	private ImageView mTestGodImgView;
	private AutoScrollTextView mTestGodMessage;
	private FrameLayout mTestGodLayout;

	private ImageView mCloud1, mCloud2, mCloud3, mCloud4, mCloud5;
	private TextView mAnimationAdd;
	private ImageView mBack, mBackNull;
	private LinearLayout mCanBai, mQiFu;
	private RelativeLayout mEmptyLayout;
	private LinearLayout mRefreshLayout;
	private ProgressBar mLight;
	private ImageView mIncense;
	/**
	 * Cooldown in hours, read from the server and -1 until ExamGodRunnable succeeds; code compares
	 * it in milliseconds as mFrequency * 3,600,000, so 1.5 becomes 5,400,000 ms.
	 */
	private double mFrequency = -1; // 时间间隔 小时
	/**
	 * Last bless time in "yyyy-MM-dd HH:mm:ss" form; the SUCCESS branch and canBai parse it inside
	 * try blocks, so text that fails to parse only prints a stack trace.
	 */
	private String mLastBlessTime = "";
	private boolean isCanbai = false;
	/**
	 * Server message from the last bless request; FAILED_BLESS shows it when it is non-empty and
	 * then resets it to empty.
	 */
	private String mMessage = "";

	/**
	 * Feed delay bounds in seconds from MessageRunnable; the next line waits nextInt(mMax - mMin)
	 * + mMin seconds, so min 5 and max 15 gives 5 to 14 seconds.
	 */
	private int mMin, mMax;
	/**
	 * Queue of feed lines, consumed from index 0; addMessage inserts at the front so local events
	 * are shown next, and MessageRunnable clears and refills the queue.
	 */
	private ArrayList<String> mLists = new ArrayList<String>();
	private int mPrize;
	private FragmentManager mFragmentManager;
	/**
	 * Screen width in pixels from UiUtil; every cloud's repeating animation starts at this X.
	 */
	int screenWight;// 本机屏幕宽度
	/**
	 * One listener shared by canbai, qifu, back, back_null and refresh_layout, dispatched by view
	 * id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.canbai:
				// The action for canbai and qifu sits in the ClickListener passed to
				// TouristManager.onClick; only canbai also checks the network before calling
				// canBai.
				TouristManager.onClick(TestGodActivity.this, 3, 0, true, "登录/注册后即可参拜考神。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(TestGodActivity.this, "godhome_canbai");
						if (Utils.isNetConnected(TestGodActivity.this)) {
							canBai();
						} else {
							MyToast.show(TestGodActivity.this, "请检查网络是否连接！", 2000);
						}
					}
				}, -1);
				break;
			case R.id.qifu:
				TouristManager.onClick(TestGodActivity.this, 3, 0, true, "登录/注册后即可祈福。", new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						MobclickAgent.onEvent(TestGodActivity.this, "godhome_qifu");
						// Opening the tribute panel hides the incense; the back buttons,
						// onBackPressed and a touch on the main frame reverse both.
						tribute_view.setTributeVisible();
						mIncense.setVisibility(View.GONE);
					}
				}, -1);
				break;
			case R.id.back:
			// Both back views close the panel first if it is visible and otherwise finish, without
			// the exit transition that onBackPressed adds.
			case R.id.back_null:
				if (tribute_view.getVisibility() == View.VISIBLE) {
					tribute_view.setTributeGone();
					mIncense.setVisibility(View.VISIBLE);
				} else {
					finish();
				}
				break;
			case R.id.refresh_layout:
				// Refresh reloads both the god data and the gift panel; a SUCCESS response also
				// restarts the message feed.
				Utils.executeTask(new ExamGodRunnable());
				Utils.executeTask(new GiftPanelInfoRunnable());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme and requestFeature come before setContentView, because Android rejects
		// requestFeature once content has been added.
		setTheme(R.style.theme_1);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// On Lollipop and later the layout extends under a transparent status bar; older versions
		// get the same effect with the translucent status flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		mFragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_test_god);
		// initView runs first so that every view mHandler touches exists before any response from
		// initDate can arrive.
		initView();
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tribute_view != null) {
			tribute_view.refrshYuanbao();
		}
	}

	private void initView() {

		tribute_view = (TributeView) findViewById(R.id.tribute_view);
		// The gift panel request starts before the remaining views are looked up; its result is
		// applied through runOnUiThread, so it lands after onCreate returns.
		Utils.executeTask(new GiftPanelInfoRunnable());
		mCloud1 = (ImageView) findViewById(R.id.cloud1);
		mCloud2 = (ImageView) findViewById(R.id.cloud2);
		mCloud3 = (ImageView) findViewById(R.id.cloud3);
		mCloud4 = (ImageView) findViewById(R.id.cloud4);
		mCloud5 = (ImageView) findViewById(R.id.cloud5);
		mAnimationAdd = (TextView) findViewById(R.id.animation_add);
		screenWight = UiUtil.getScreenWidth();
		// Each cloud first runs a one-shot move from a staggered start X to -430, then
		// onAnimationEnd swaps in an endless loop from screenWight; with a width of 1080, cloud1
		// moves from 540 over 9000 ms, then loops from 1080 every 18000 ms.
		TranslateAnimation animation1_new = new TranslateAnimation(screenWight / 2, -430, 0, 0);
		animation1_new.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				TranslateAnimation animation1 = new TranslateAnimation(screenWight, -430, 0, 0);
				animation1.setDuration(18000);
				animation1.setRepeatCount(Animation.INFINITE);
				mCloud1.startAnimation(animation1);
			}
		});

		animation1_new.setDuration(9000);
		mCloud1.startAnimation(animation1_new);

		// Cloud2 starts its first pass at X 20, near the left edge.
		TranslateAnimation animation2_new = new TranslateAnimation(20, -430, 0, 0);
		animation2_new.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				TranslateAnimation animation2 = new TranslateAnimation(screenWight, -430, 0, 0);
				animation2.setDuration(17000);
				animation2.setRepeatCount(Animation.INFINITE);
				mCloud2.startAnimation(animation2);
			}
		});

		animation2_new.setDuration(4000);
		mCloud2.startAnimation(animation2_new);

		TranslateAnimation animation3_new = new TranslateAnimation(screenWight / 3, -430, 0, 0);
		animation3_new.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				TranslateAnimation animation3 = new TranslateAnimation(screenWight, -430, 0, 0);
				animation3.setDuration(11000);
				animation3.setRepeatCount(Animation.INFINITE);
				mCloud3.startAnimation(animation3);
			}
		});
		animation3_new.setDuration(6000);
		mCloud3.startAnimation(animation3_new);

		TranslateAnimation animation4_new = new TranslateAnimation(screenWight * 2 / 3, -430, 0, 0);
		animation4_new.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				TranslateAnimation animation4 = new TranslateAnimation(screenWight, -430, 0, 0);
				animation4.setDuration(15000);
				animation4.setRepeatCount(Animation.INFINITE);
				mCloud4.startAnimation(animation4);
			}
		});

		animation4_new.setDuration(9000);
		mCloud4.startAnimation(animation4_new);

		// Cloud5 starts its first pass 230 px left of the right edge.
		TranslateAnimation animation5_new = new TranslateAnimation(screenWight - 230, -430, 0, 0);
		animation5_new.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			    TranslateAnimation AnimationNew = new TranslateAnimation(screenWight, -430, 0, 0);
			    AnimationNew.setDuration(12000);
				AnimationNew.setRepeatCount(Animation.INFINITE);
				mCloud5.startAnimation(AnimationNew);
			}
		});

		animation5_new.setDuration(10000);
		mCloud5.startAnimation(animation5_new);

		mCanBai = (LinearLayout) findViewById(R.id.canbai);
		mCanBai.setOnClickListener(onClickListener);

		mQiFu = (LinearLayout) findViewById(R.id.qifu);
		mQiFu.setOnClickListener(onClickListener);

		mBack = (ImageView) findViewById(R.id.back);
		mBack.setOnClickListener(onClickListener);
		mIncense = (ImageView) findViewById(R.id.incense);
		mLight = (ProgressBar) findViewById(R.id.light);
		mEmptyLayout = (RelativeLayout) findViewById(R.id.empty_null);
		mRefreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
		mRefreshLayout.setOnClickListener(onClickListener);

		mBackNull = (ImageView) findViewById(R.id.back_null);
		mBackNull.setOnClickListener(onClickListener);
		mTestGodLayout = (FrameLayout) findViewById(R.id.test_god_layout);

		// Any touch on the main frame closes the tribute panel; returning false leaves the touch
		// unconsumed so the touched views still receive it.
		findViewById(R.id.frameLayout_main).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (tribute_view.getVisibility() == View.VISIBLE) {
					tribute_view.setTributeGone();
					mIncense.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});

		mTestGodMessage = (AutoScrollTextView) findViewById(R.id.test_god_message);
		// When the scrolling text calls next(), code 6 (SUCCESS_MESSAGE) is posted after the
		// random delay built from mMin and mMax.
		mTestGodMessage.setListener(new AutoScrollTextView.Listener() {

			@Override
			public void next() {
				Random random = new Random();
				mHandler.sendEmptyMessageDelayed(6, (random.nextInt(mMax - mMin) + mMin) * 1000);
			}
		});
		mTestGodImgView = (ImageView) findViewById(R.id.test_god_img);

	}

	/**
	 * Loads the god data; its SUCCESS branch is what first starts the message feed.
	 */
	private void initDate() {
		Utils.executeTask(new ExamGodRunnable());

	}
	/**
	 * Message codes shared by the worker runnables and mHandler; the feed listener sends code 6 as
	 * a literal.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILED = 2;
	private static final int SUCCESS_BLESS = 3;
	private static final int FAILED_BLESS = 4;
	private static final int CANCEL = 5;
	private static final int SUCCESS_MESSAGE = 6;
	private static final int FAILED_MESSAGE = 7;
	/**
	 * The handler is created with the activity on the main thread, so handleMessage can touch
	 * views; the runnables only set fields and send these codes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:

				mTestGodLayout.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);
				SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				ExamApplication.imageLoader.displayImage(mTestGodImg, mTestGodImgView, Utils.optionTestGod);

				try {
					Date beginTime = CurrentTime.parse(mLastBlessTime);

					// If at least mFrequency hours have passed since the last bless, the burner is
					// idle; otherwise CANCEL is scheduled for the remaining time, so with
					// frequency 2 and a bless 30 minutes ago it fires after 7,200,000 - 1,800,000
					// = 5,400,000 ms.
					if (System.currentTimeMillis() - beginTime.getTime() >= mFrequency * 60 * 60 * 1000) {
						mIncense.setImageResource(R.drawable.burner2);
						mLight.setVisibility(View.GONE);
						// Buttons are enabled in both branches; canBai applies the cooldown check
						// itself when tapped.
						mCanBai.setClickable(true);
						mQiFu.setClickable(true);
					} else {
						mHandler.sendEmptyMessageDelayed(CANCEL, (int)(mFrequency * 60 * 60 * 1000 - (System.currentTimeMillis() - beginTime.getTime())));
						mIncense.setImageResource(R.drawable.test_god_burner_list);
						((Animatable) mIncense.getDrawable()).start();
						mLight.setVisibility(View.VISIBLE);
						mCanBai.setClickable(true);
						mQiFu.setClickable(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The feed starts after the time check whatever its outcome, including when
				// parsing failed.
				Utils.executeTask(new MessageRunnable());
				break;
			case FAILED:
				mTestGodLayout.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				break;
			case SUCCESS_BLESS:
				if (mPrize > 0) {
					// minFormatStr gets the cooldown in minutes; frequency 1.5 gives 90, shown as
					// 1 hour 30 minutes.
					MyToast.show(TestGodActivity.this, "参拜成功，考神送你" + mPrize + "万票，距下次参拜还有" + minFormatStr((int) (mFrequency * 60)), 2000);
				} else {
					MyToast.show(TestGodActivity.this, "参拜成功，距下次参拜还有" + minFormatStr((int) (mFrequency * 60)), 2000);
				}
				mIncense.setImageResource(R.drawable.test_god_burner_list);
				mLight.setVisibility(View.VISIBLE);
				// After a success the full cooldown runs before CANCEL stops the burner animation.
				mHandler.sendEmptyMessageDelayed(CANCEL, (int) (mFrequency * 60 * 60 * 1000));
				if (mPrize > 0) {
					Animation mPanimation = AnimationUtils.loadAnimation(TestGodActivity.this, R.anim.applaud_animation);
					mAnimationAdd.setText("+" + mPrize + "万票");
					mAnimationAdd.setVisibility(View.VISIBLE);
					mAnimationAdd.startAnimation(mPanimation);
					// The "+N" label is hidden again one second after its animation starts.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mAnimationAdd.setVisibility(View.GONE);
						}
					}, 1000);
					// A local feed line is queued at the front, and the prize is added to the
					// application's YuanbaoNumber total.
					addMessage(ExamApplication.getAccountInfo().nickName + " 参拜考神，获得" + mPrize + "万票");
					ExamApplication.YuanbaoNumber += mPrize;
				} else {
					addMessage(ExamApplication.getAccountInfo().nickName + " 参拜考神成功");
				}
				// The local time becomes the new last bless time and is stored per subject with
				// the frequency, so the next canBai check uses it without refetching.
				mLastBlessTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
				ExamApplication.setLastBlessTime(ExamApplication.getSubjectID(), System.currentTimeMillis());
				ExamApplication.setFrequency(ExamApplication.getSubjectID(), mFrequency + "");
				break;
			case FAILED_BLESS:
				if (TextUtils.isEmpty(mMessage)) {
					MyToast.show(TestGodActivity.this, "参拜失败，请重新尝试", 2000);
				} else {
					MyToast.show(TestGodActivity.this, mMessage, 2000);
					mMessage = "";
				}
				break;
			case CANCEL:
				mIncense.setImageResource(R.drawable.burner2);
				mLight.setVisibility(View.GONE);
				break;
			case SUCCESS_MESSAGE:
				// Takes the head of the queue; lines carrying the prefix added by addMessage lose
				// the prefix and scroll in yellow, and server lines scroll in white. An empty
				// queue triggers a refetch instead.
				if (mLists.size() > 0) {
					mTestGodMessage.setVisibility(View.VISIBLE);
					String message = mLists.remove(0);
					if (message.startsWith("ffffffff")) {
						message = message.replaceFirst("ffffffff", "");
						mTestGodMessage.setText(message);
						mTestGodMessage.init(getWindowManager(), Color.YELLOW);
						mTestGodMessage.startScroll();
					} else {
						mTestGodMessage.setText(message);
						mTestGodMessage.init(getWindowManager(), Color.WHITE);
						mTestGodMessage.startScroll();
					}
				} else {
					Utils.executeTask(new MessageRunnable());
				}
				break;
			// A failed feed fetch is retried after 10 minutes, but only while the network is
			// connected; otherwise the feed stays idle until the next SUCCESS.
			case FAILED_MESSAGE:
				if (Utils.isNetConnected(TestGodActivity.this)) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Utils.executeTask(new MessageRunnable());
						}
					}, 10 * 60 * 1000);
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Same panel handling as the back buttons, plus a custom exit transition when finishing.
		if (tribute_view.getVisibility() == View.VISIBLE) {
			tribute_view.setTributeGone();
			mIncense.setVisibility(View.VISIBLE);
		} else {
			finish();
			overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
		}

	}

	/**
	 * Turns minutes into display text: 0 or less becomes 1 minute, and above 60 it is split into
	 * hours and minutes, so 125 gives 2 hours 5 minutes, while exactly 60 stays as 60 minutes.
	 */
	private String minFormatStr(int mMin) {
		String min = mMin + "分钟";
		if (mMin <= 0) {
			min = "1分钟";
		}
		if (mMin > 60) {
			min = mMin / 60 + "时" + mMin % 60 + "分";
		}
		return min;
	}

	/**
	 * Public entry that queues a feed line the same way as addMessage.
	 */
	public void AddCliffordMsg(String msg) {
		addMessage(msg);
	}

	/**
	 * Starts the bless request only when the cooldown has passed; otherwise it shows the remaining
	 * whole minutes, floored with a minimum of 1. With frequency 1 and 59 min 30 s elapsed, 30,000
	 * ms / 60,000 = 0, which is shown as 1.
	 */
	private void canBai() {
		SimpleDateFormat CurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date beginTime = CurrentTime.parse(mLastBlessTime);
			if (System.currentTimeMillis() - beginTime.getTime() >= mFrequency * 60 * 60 * 1000) {
				Utils.executeTask(new ExamGodBlessRunnable());
			} else {
				int min = (int) ((mFrequency * 60 * 60 * 1000 - (System.currentTimeMillis() - beginTime.getTime())) / (1000 * 60));
				min = min <= 0 ? 1 : min;
				MyToast.show(TestGodActivity.this, "距下次参拜还有" + minFormatStr(min), 2000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The prefix marks locally made lines so SUCCESS_MESSAGE shows them in yellow; inserting at
	 * index 0 puts them ahead of server lines.
	 */
	public void addMessage(String str) {
		mLists.add(0, "ffffffff" + str);
	}

	/**
	 * Runs on a worker thread; on status 1 it writes the image URL, frequency and last time before
	 * posting SUCCESS so the handler reads the new values, and any other status or an exception
	 * posts FAILED.
	 */
	class ExamGodRunnable implements Runnable {

		public void run() {

			String url = getExamGodUrl();

			try {
				HttpDownload downloader = new HttpDownload(url);
				String content = downloader.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int status = jsonObject.optInt("status");
				if (status == 1) {
					mTestGodImg = jsonObject.optString("PicUrl");
					mFrequency = jsonObject.optDouble("frequency");
					mLastBlessTime = jsonObject.optString("lastBlessTime");
					mHandler.sendEmptyMessage(SUCCESS);
				} else {
					mHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
			}
		}

		private String getExamGodUrl() {
			String url = getString(R.string.url_Exam_God);
			return url;
		}
	}

	/**
	 * Status 1 posts SUCCESS_BLESS with the prize, status 0 stores the server message for the
	 * FAILED_BLESS toast, and any other status or an exception posts FAILED_BLESS with whatever
	 * mMessage holds, falling back to the default text when it is empty.
	 */
	class ExamGodBlessRunnable implements Runnable {

		@Override
		public void run() {

			String url = getExamGodBlessUrl();

			try {
				HttpDownload downloader = new HttpDownload(url);
				String content = downloader.getContent();
				JSONObject jsonObject = new JSONObject(content);
				int status = jsonObject.optInt("status");
				if (status == 1) {
					mMessage = jsonObject.optString("message");
					mPrize = jsonObject.optInt("prize");
					mHandler.sendEmptyMessage(SUCCESS_BLESS);
				} else if (status == 0) {
					mMessage = jsonObject.optString("message");
					mPrize = jsonObject.optInt("prize");
					mHandler.sendEmptyMessage(FAILED_BLESS);
				} else {
					mHandler.sendEmptyMessage(FAILED_BLESS);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_BLESS);
			}
		}

		private String getExamGodBlessUrl() {
			String url = getString(R.string.url_Exam_God_Bless);
			return url;
		}

	}

	/**
	 * Replaces the whole queue on status 1, dropping any local lines not yet shown, then posts
	 * SUCCESS_MESSAGE; other statuses and exceptions post FAILED_MESSAGE.
	 */
	class MessageRunnable implements Runnable {

		@Override
		public void run() {
			String url = getMessageUrl();

			try {
				HttpDownload downloader = new HttpDownload(url);
				String content = downloader.getContent();

				JSONObject jsonObject = new JSONObject(content);
				int status = jsonObject.optInt("status");
				if (status == 1) {
					mMin = jsonObject.optInt("min");
					mMax = jsonObject.optInt("max");
					JSONArray list = jsonObject.optJSONArray("list");
					mLists.clear();
					for (int i = 0; i < list.length(); i++) {
						String item = list.getString(i);
						mLists.add(item);
					}
					mHandler.sendEmptyMessage(SUCCESS_MESSAGE);
				} else {
					mHandler.sendEmptyMessage(FAILED_MESSAGE);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED_MESSAGE);
			}
		}

		private String getMessageUrl() {
			String url = getString(R.string.url_Exam_God_Message);
			return url;
		}
	}

	/**
	 * Parses the gift list off the main thread and hands it to tribute_view on the UI thread;
	 * failures are only printed and the panel keeps its previous data.
	 */
	class GiftPanelInfoRunnable implements Runnable {

		@Override
		public void run() {

			String strGiftPanelInfo = getString(R.string.url_tribute_list);

			try {
				HttpDownload httpDownload = new HttpDownload(strGiftPanelInfo);
				final List<GiftPanelInfo> giftPanelInfos = GiftPanelParse.parser(httpDownload.getContent());

				TestGodActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tribute_view.initData(giftPanelInfos, getSupportFragmentManager());
					}
				});

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending message and delayed runnable on mHandler, such as CANCEL, the next
		// feed line, the 10-minute retry and the label hide, so none of them fire after the
		// activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
