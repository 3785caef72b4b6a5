/*
 * Builds the bottom tab bar in code and swaps tab fragments in home_content, creating each one on
 * its first selection and afterwards only hiding or showing it. At start and on a subject change
 * it shows the cached subject list and menu first, then reloads them from the server on
 * Utils.executeTask workers, whose results reach the main thread through runOnUiThread before any
 * fragment is touched. A result is pushed into a tab only when that slot holds the expected type
 * and is added; otherwise it waits in fields such as dakaInfo and mKaoShiTimeInfo. Other screens
 * ask for a tab or a course type through ExamApplication and the static fields, and onResume
 * applies each request once.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.bean.KaoShiTimeInfo;
import com.solvito.newer.tiku.bean.PlanEventBusMsg;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.bean.VipUserStatus;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.test_fragment.FindNewFragment;
import com.solvito.newer.tiku.test_fragment.LiveFragment;
import com.solvito.newer.tiku.test_fragment.MaskLiveFragment;
import com.solvito.newer.tiku.test_fragment.MaskStudyFragment;
import com.solvito.newer.tiku.test_fragment.NewsFlashFragment;
import com.solvito.newer.tiku.test_fragment.StudyFragment;
import com.solvito.newer.tiku.test_fragment.ZiLiaoFragment;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TestSubjectParser;
import com.solvito.newer.tiku.util.NetWorkUtils;
import com.solvito.tiku.alarm.AlarmReceiver;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.info.PraisePayInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.info.StudyInfo;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.Ntalker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The app's main screen: a bottom bar of tabs (study, live, news flash, materials, find), the title
 * bar of BaseFragmentActivity with the head icon that opens MineActivity, and the data the tabs read
 * from it: the chosen subject and its menu, the check-in stats (dakaInfo) and the exam countdown.
 */
public class HomeActivity extends BaseFragmentActivity {

	/** The running home screen, for the screens that switch the subject (null when there is none). */
	public static HomeActivity SActivity;
	/** Course type that showHomeStudyWithType asks the study tab to open (0: none pending). */
	private static int sPendingClassType = 0;
	/**
	 * One pattern for every exam date written and parsed here, so a date saved through saveTime
	 * parses back in getIntDays.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/**
	 * Index of the selected tab, set by setTabSelection; 0 is study and 1 is live, in getTabNames
	 * order.
	 */
	public int currentPage = 0;
	/** Check-in and ranking stats of the user (url_Getrank2), null until loaded. */
	public StudyInfo dakaInfo;
	/**
	 * Last exam-date reply, set on the main thread by ExamTimeRunnable; null until that reply
	 * arrives.
	 */
	private KaoShiTimeInfo mKaoShiTimeInfo;
	/**
	 * Filled in place by PraisePayRunnable; until then the praise dialog gets this object's
	 * unfilled values.
	 */
	private PraisePayInfo mPraisePayInfo = new PraisePayInfo();

	/**
	 * One slot per tab name, null until that tab is first selected; code that reaches a tab by
	 * index checks its type with instanceof, which is also false for a null slot.
	 */
	private Fragment[] mTabFragments;
	private TextView[] mTabTexts;
	/**
	 * The red dot of the getFuliTab item; stays null when that index matches no tab, such as -1.
	 */
	private View mFuliBadge;
	private View mContentView;
	private LinearLayout mTabBar;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0, the first press
	 * always shows it.
	 */
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_home);
		// onDestroy clears this only while it still points here, so a newer home that replaced it
		// is not lost.
		SActivity = this;
		ExamApplication.JHomeLive = true;
		// Needed for the PlanEventBusMsg subscriber below; the unregister in onDestroy must stay
		// paired with it, or the bus keeps a reference to the finished activity.
		EventBus.getDefault().register(this);
		hidebtn_left();
		if (getHeadLayout() != null) {
			getHeadLayout().setVisibility(View.VISIBLE);
			getHeadLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(HomeActivity.this, MineActivity.class));
					overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
				}
			});
		}
		mContentView = getContentView().findViewById(R.id.home_content);
		mTabBar = (LinearLayout) getContentView().findViewById(R.id.home_tab_bar);
		initTabs();
		// Read before the first tab is created, so that tab already sees the caller's SourceType.
		readIntent(getIntent());
		// A live-tab request made before this screen existed is applied here and cleared, so
		// onResume does not apply it again.
		setTabSelection(ExamApplication.JSelectLive ? 1 : 0);
		ExamApplication.JSelectLive = false;
		// The workers started below run in parallel and may finish in any order; each handles its
		// own reply.
		loadSubjects();
		Utils.executeTask(new StudyInfoRunnable());
		Utils.executeTask(new ExamTimeRunnable());
		Utils.executeTask(new PraisePayRunnable());
		initAlarmList();
		startAlarmService();
		initChat();
		loadVipPrivilege(this);
	}

	/**
	 * The user's VIP privileges (url_HasVipPrivilege) into ExamApplication.VipPrivilege, which the tabs,
	 * VipUtils and the member screens read, and the VIP status (url_Sys_UserVipStatus) into
	 * ExamApplication.vipUserStatus, which the member page reads on opening; kept as they were when
	 * the reload fails.
	 */
	public static void loadVipPrivilege(Context context) {
		// Both requests only store their result, so the order in which the two replies arrive does
		// not matter.
		NetWorkUtils.getInstance().context(context).callback(new NetWorkUtils.Callback<VipPrivilegeRes>() {
			@Override
			public void success(VipPrivilegeRes data) {
				ExamApplication.VipPrivilege = data;
			}

			@Override
			public void failed(String msg) {
			}
		}).getHasVipPrivilege();
		NetWorkUtils.getInstance().updateUserVipStatue(new NetWorkUtils.Callback<VipUserStatus>() {
			@Override
			public void success(VipUserStatus data) {
				ExamApplication.vipUserStatus = data;
			}

			@Override
			public void failed(String msg) {
			}
		});
	}

	/**
	 * The chat SDK (Xiaoneng), set up once per process as WanNengHomeActivity does; its context is
	 * what the WeChat study screens report their statistics with (XPush.mContext).
	 */
	private void initChat() {
		if (!GlobalParam.getInstance()._initSDK) {
			Ntalker.getInstance().initSDK(getApplicationContext(), "YOUR_SITE_ID", "YOUR_SDK_KEY");
			// The plus area is emptied before adding, so it ends up holding exactly the evaluate
			// and picture functions.
			Ntalker.getExtendInstance().extensionArea().removeAll();
			Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_EVALUATE);
			Ntalker.getExtendInstance().extensionArea().addPlusFunction(EPlusFunctionType.DEFAULT_PICTRUE);
		}
	}

	/**
	 * The study alarms and the snoozed ones, kept as comma-separated "hour:minute:isAlarm:state"
	 * entries (AlarmListActivity, AlarmWelecome); one alarm at 22:30, off, until the user sets any.
	 */
	private void initAlarmList() {
		readAlarms(MySharedPreferences.getMySharedPreferences(this).getValue("alarm", "22:30:false:false"),
				ExamApplication.listAlarm);
		// The empty default makes readAlarms return early, so listLaterAlarm keeps whatever it
		// already holds instead of being cleared.
		readAlarms(MySharedPreferences.getMySharedPreferences(this).getValue("alarmlater", ""),
				ExamApplication.listLaterAlarm);
	}

	/**
	 * Parses each comma entry into a TimerAlarm; "7:05:true:false" gives Hour 7, Minute 5, isAlarm
	 * true and state false. Any text other than "true", ignoring case, parses as false. An entry
	 * with fewer than four fields throws ArrayIndexOutOfBoundsException, and a non-numeric hour or
	 * minute throws NumberFormatException, to the caller.
	 */
	private static void readAlarms(String value, List<TimerAlarm> list) {
		if ("".equals(value)) {
			return;
		}
		// Cleared only after the empty check, so a stored value replaces the list's contents
		// rather than adding to them on each start.
		list.clear();
		for (String entry : value.split(",")) {
			String[] fields = entry.split(":");
			TimerAlarm alarm = new TimerAlarm();
			alarm.Hour = Integer.parseInt(fields[0]);
			alarm.Minute = Integer.parseInt(fields[1]);
			alarm.isAlarm = Boolean.parseBoolean(fields[2]);
			alarm.state = Boolean.parseBoolean(fields[3]);
			list.add(alarm);
		}
	}

	/** AlarmReceiver compares the clock with the alarms once a second. */
	private void startAlarmService() {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
		// Repeats every 1000 ms in RTC time, which does not wake the device; a first trigger at 0
		// lies in the past, so it fires at once. Because the same Intent and request code 0 give
		// the same PendingIntent, a later call replaces this alarm instead of adding a second one.
		alarmManager.setRepeating(AlarmManager.RTC, 0, 1000, broadcast);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return this intent rather than the one that first started
		// the screen.
		setIntent(intent);
		// Only SourceType is read here; a tab or course type asked for by showHomeStudyWithType is
		// applied in onResume, which runs after onNewIntent.
		readIntent(intent);
	}

	private void readIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		// Without the key, the previous ExamApplication.sourceType stays.
		if (bundle != null && bundle.containsKey("SourceType")) {
			ExamApplication.sourceType = bundle.getInt("SourceType");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setNotifyTag();
		// Both run on every return; ExamFightRunnable sets ExamFightID to -1 at its start, so
		// while its request runs, readers see no mock exam.
		Utils.executeTask(new ExamFightRunnable());
		Utils.executeTask(new PredictScoreRunnable());
		// Another screen may ask for a tab (SelectTab) or for the live tab (JSelectLive) before it
		// returns here; each request is applied once.
		if (ExamApplication.JSelectLive) {
			ExamApplication.JSelectLive = false;
			setTabSelection(1);
		}
		// -1 means no request; resetting after the switch keeps the user's own tab on later
		// resumes.
		if (ExamApplication.SelectTab != -1) {
			OnAdLiveClick(ExamApplication.SelectTab);
			ExamApplication.SelectTab = -1;
		}
		if (sPendingClassType != 0) {
			// When the request was for tab 0, OnAdLiveClick above has just created it, and
			// executePendingTransactions in setTabSelection has added it. If the slot is still
			// null, both instanceof checks fail and the pending type is dropped by the reset
			// below.
			Fragment study = mTabFragments[0];
			if (study instanceof StudyFragment) {
				((StudyFragment) study).setClassTypePage(sPendingClassType);
			} else if (study instanceof MaskStudyFragment) {
				((MaskStudyFragment) study).setClassTypePage(sPendingClassType);
			}
			sPendingClassType = 0;
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (SActivity == this) {
			SActivity = null;
		}
		ExamApplication.JHomeLive = false;
		super.onDestroy();
	}

	/** Tab names, in the order of the bottom bar. */
	protected String[] getTabNames() {
		// Its length fixes the number of tabs, fragment slots and labels; createTab, getFuliTab
		// and the fixed indexes 0, 1, 2 and length - 1 used in this class assume this order.
		return new String[]{"学习", "直播", "快讯", "资料", "发现"};
	}

	/** The fragment of tab index, made the first time the tab is shown. */
	protected Fragment createTab(int index) {
		// Every index past 3 becomes FindNewFragment, so the last slot is the find tab that
		// StudyInfoRunnable and ExamTimeRunnable look up at length - 1.
		switch (index) {
			case 0:
				return new StudyFragment();
			case 1:
				return new LiveFragment();
			case 2:
				return new NewsFlashFragment();
			case 3:
				return new ZiLiaoFragment();
			default:
				return new FindNewFragment();
		}
	}

	/** Index of the tab that carries the welfare badge (check-in mini program), -1 for none. */
	protected int getFuliTab() {
		return 4;
	}

	private void initTabs() {
		String[] names = getTabNames();
		mTabFragments = new Fragment[names.length];
		mTabTexts = new TextView[names.length];
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < names.length; i++) {
			final int index = i;
			FrameLayout item = new FrameLayout(this);
			TextView text = new TextView(this);
			text.setText(names[i]);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			item.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (i == getFuliTab()) {
				mFuliBadge = new View(this);
				GradientDrawable dot = new GradientDrawable();
				dot.setShape(GradientDrawable.OVAL);
				dot.setColor(Color.RED);
				mFuliBadge.setBackgroundDrawable(dot);
				// Sizes in dp scaled by density; at density 2 the dot is 16 px wide, 16 px from
				// the top and pushed 40 px right of centre, near the label's upper right.
				int size = (int) (8 * density);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				lp.topMargin = (int) (8 * density);
				lp.leftMargin = (int) (20 * density);
				item.addView(mFuliBadge, lp);
				// The hidden flag is written by setFuliBadgeVisible with save true; with no stored
				// flag the dot shows.
				boolean hidden = MySharedPreferences.getMySharedPreferences(this).getbooleanValue("home_fuli_badge_hidden", false);
				mFuliBadge.setVisibility(hidden ? View.GONE : View.VISIBLE);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTabSelection(index);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the bar.
			mTabBar.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			mTabTexts[i] = text;
		}
	}

	/**
	 * Out-of-range indexes, such as the -1 sentinel, are ignored. Every existing tab fragment is
	 * hidden, then the chosen one is shown, or created and added, so only one is visible and the
	 * hidden ones keep their state. commitAllowingStateLoss lets a switch after
	 * onSaveInstanceState go through, and executePendingTransactions attaches a new fragment at
	 * once, so isAdded checks made right after this call see it.
	 */
	private void setTabSelection(int index) {
		if (index < 0 || index >= mTabFragments.length) {
			return;
		}
		currentPage = index;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		for (Fragment fragment : mTabFragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		if (mTabFragments[index] == null) {
			mTabFragments[index] = createTab(index);
			transaction.add(R.id.home_content, mTabFragments[index]);
		} else {
			transaction.show(mTabFragments[index]);
		}
		transaction.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
		for (int i = 0; i < mTabTexts.length; i++) {
			mTabTexts[i].setTextColor(getResources().getColor(i == index
					? R.color.screens_newer_home_tab_selected : R.color.screens_newer_home_tab_normal));
		}
		setTitle(getTabNames()[index]);
		// The right button is hidden on every switch, so a tab that needs it must call
		// showTopRight again.
		hidebtn_right();
		// A switch always brings back a bar that a scroll event may have hidden.
		showTabBar(true);
	}

	private void showTabBar(boolean show) {
		mTabBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Switches to tab Selection (ads, pushes and other screens use it: 1 is the live tab). */
	public void OnAdLiveClick(int Selection) {
		setTabSelection(Selection);
	}

	/** "Look at the coming lives": the live tab's list of the next days. */
	public void onLookNearLive() {
		// Null or another type when the live tab has not been opened yet; the request then does
		// nothing.
		Fragment live = mTabFragments[1];
		if (live instanceof LiveFragment) {
			((LiveFragment) live).switchNearLive();
		} else if (live instanceof MaskLiveFragment) {
			((MaskLiveFragment) live).switchNearLive();
		}
	}

	/** Opens the home on tab (0: study) with the study tab's course type classType (1 or 2). */
	public static void showHomeStudyWithType(Activity activity, int tab, int classType) {
		// Both values are applied in onResume once the home comes forward. CLEAR_TOP with
		// SINGLE_TOP finishes the screens above an existing home and hands it this intent through
		// onNewIntent instead of making a second instance.
		ExamApplication.SelectTab = tab;
		sPendingClassType = classType;
		Intent intent = new Intent(activity, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	public KaoShiTimeInfo getKaoshiTimeInfo() {
		return mKaoShiTimeInfo;
	}

	/** Hides the tip bubble over the tabs. */
	public void HiddenTabText() {
		hiddenPopWindow();
	}

	/** Shows or hides the welfare badge; save keeps the choice for later starts. */
	public void setFuliBadgeVisible(int visibility, boolean save) {
		// Null when no tab carries the badge; the saved flag is still written in that case.
		if (mFuliBadge != null) {
			mFuliBadge.setVisibility(visibility);
		}
		if (save) {
			// Both GONE and INVISIBLE store true, so either keeps the dot hidden on the next
			// start.
			MySharedPreferences.getMySharedPreferences(this).setbooleanValue("home_fuli_badge_hidden",
					visibility != View.VISIBLE);
		}
	}

	public void showTopRight() {
		getbtn_right().setVisibility(View.VISIBLE);
	}

	public void hiddenTopRight() {
		getbtn_right().setVisibility(View.GONE);
	}

	/** Scrolling a tab's page down hides the bottom bar, scrolling up shows it; a new plan reloads the stats. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(PlanEventBusMsg event) {
		// Type 3 with message 1 hides the bar and any other message shows it; type 1 reloads the
		// check-in stats; other types are ignored.
		if (event.getType() == 3) {
			showTabBar(event.getMessgae() != 1);
		} else if (event.getType() == 1) {
			Utils.executeTask(new StudyInfoRunnable());
		}
	}

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms closes every activity through
		// ExamApplication.finishActivitys; for example, presses at 0 and 1500 ms exit, but a press
		// at 2500 ms only shows the toast again and restarts the window.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			ExamApplication.finishActivitys();
		}
	}

	/** The praise dialog: a complaint goes to SuggestionActivity, a praise to the app store. */
	public void OnBtnThumbClick() {
		// Reads mPraisePayInfo at tap time, so if PraisePayRunnable has not finished yet, the
		// dialog gets the unfilled prize name and title.
		DialogUtils dialogUtils = new DialogUtils(this, 2, mPraisePayInfo.getPrizeName(), mPraisePayInfo.getPrizeTitle(),
				new String[]{"吐个槽", "必须好评"}, true, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				Intent intent = new Intent(HomeActivity.this, SuggestionActivity.class);
				intent.putExtra("Suggestion", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}

			@Override
			public void onRightButton() {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// When no app handles market: links, startActivity throws, and the user sees a
				// toast instead.
				try {
					startActivity(it);
				} catch (Exception e) {
					MyToast.show(HomeActivity.this, "未找到应用市场", Toast.LENGTH_SHORT);
				}
			}
		});
		dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
		dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
	}

	/** The subject of the exam was changed elsewhere (settings, mine): reload what hangs on it. */
	public void changeSubjectType() {
		// Same order as in onCreate: cached list first, then the reload; the live tab is refreshed
		// only if it has already been created.
		loadSubjects();
		Utils.executeTask(new StudyInfoRunnable());
		Utils.executeTask(new ExamTimeRunnable());
		Fragment live = mTabFragments[1];
		if (live instanceof LiveFragment) {
			((LiveFragment) live).refresh();
		} else if (live instanceof MaskLiveFragment) {
			((MaskLiveFragment) live).refresh();
		}
	}

	private String subjectListKey() {
		// One key per user id and subject parent, so another account or product line does not read
		// this list.
		return ExamApplication.getAccountInfo().userId + "_" + VersionConfig.getSubjectParent();
	}

	private void loadSubjects() {
		String cache = MySharedPreferences.getMySharedPreferences(this).getValue(subjectListKey(), "");
		// On the first start the cache is empty and only the network load runs; otherwise the
		// cached list shows at once and the reply replaces it later.
		if (!"".equals(cache)) {
			switchSubjectExam(cache);
		}
		Utils.executeTask(new SubjectListRunnable());
	}

	/**
	 * Takes a subject list (the answer of url_slidingmenu_subject), chooses the stored exam's subject
	 * (else the first) and loads its menu for the study tab.
	 */
	public void switchSubjectExam(String content) {
		HashMap<String, Object> map = new SlidingMenuExamListInfoPare().parser(content);
		List<ExamSubject> list = map == null ? null : (List<ExamSubject>) map.get("slidingMenuEaxmList");
		if (list == null || list.size() == 0) {
			return;
		}
		StaticMemberUtils.setSlidingMenuExamList(list);
		// Falls back to the first subject when no name matches; because the loop does not stop,
		// the last match wins when several subjects match.
		ExamSubject subject = list.get(0);
		String name = ExamApplication.getExamName();
		for (ExamSubject examSubject : list) {
			// All flags are cleared first so exactly one subject ends up chosen.
			examSubject.setChoice(false);
			if (name.equalsIgnoreCase(examSubject.getExamName())) {
				subject = examSubject;
			}
		}
		subject.setChoice(true);
		ExamApplication.setExamName(subject.getExamName());
		ExamApplication.currentExamName = subject.getExamName();
		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		accountInfo.subjectId = subject.getSubjectID();
		ExamApplication.setSubjectID(accountInfo.subjectId);
		// The account copy gets the new subject id and is written back, so getAccountInfo returns
		// it from now on.
		ExamApplication.setAccountInfo(accountInfo);
		String menu = MySharedPreferences.getMySharedPreferences(this).getValue(
				subject.getSubjectID() + ":" + subject.getSubjectID(), "");
		if (!"".equals(menu)) {
			showMenu(menu, subject.getSubjectID());
		}
		// The menu is always reloaded from the server, even after a cached one was shown.
		Utils.executeTask(new ContentTypeRunnable(subject.getSubjectID()));
	}

	private void showMenu(String content, int subjectId) {
		HashMap<String, Object> map = new TestSubjectParser().parser(content, subjectId);
		if (map == null) {
			return;
		}
		final List<SlidingMenuContentInfo> list = (List<SlidingMenuContentInfo>) map.get("slidingMenuEaxmList");
		if (list == null || list.size() == 0) {
			return;
		}
		// Posted to the content view so it runs after layout, when getHeight gives the real height
		// that the study tab is handed; a study tab not yet added is skipped.
		mContentView.post(new Runnable() {
			@Override
			public void run() {
				Fragment study = mTabFragments[0];
				if (study instanceof StudyFragment && study.isAdded()) {
					((StudyFragment) study).requestAd(list, mContentView.getHeight(), HomeActivity.this);
				} else if (study instanceof MaskStudyFragment && study.isAdded()) {
					((MaskStudyFragment) study).setList(list, mContentView.getHeight(), HomeActivity.this);
					((MaskStudyFragment) study).requestAd();
				}
			}
		});
	}

	public void showDateDialog(boolean cancelable, String examTime, final Button btn_examtime) {
		// Opening the picker clears the first-date flag, even if the user then cancels.
		ExamApplication.setFirstDate(false);
		Calendar calendar = Calendar.getInstance();
		// An empty or unparsable date is logged and the picker opens on today.
		if (!TextUtils.isEmpty(examTime)) {
			try {
				calendar.setTime(sdf.parse(examTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				// month arrives 0-based like Calendar.MONTH, so it is passed through unchanged.
				picked.set(year, month, dayOfMonth);
				String strTime = sdf.format(picked.getTime());
				if (btn_examtime != null) {
					btn_examtime.setText(strTime);
				}
				// The local copy under ExamTime_ is written by ExamSaveTimeRunnable only after the
				// server replies MsgCode 1.
				saveTime(strTime);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void saveTime(String strTime) {
		Utils.executeTask(new ExamSaveTimeRunnable(strTime));
	}

	/** Days from today to the date value (yyyy-MM-dd), as three digits; "000" for none or past. */
	public static String getShengYuDays(String value) {
		if (TextUtils.isEmpty(value)) {
			return "000";
		}
		int days = getIntDays(value);
		if (days < 0) {
			return "000";
		}
		// %03d pads to at least three digits: 5 days gives "005", 123 gives "123", and 1234 stays
		// "1234".
		return String.format(Locale.CHINA, "%03d", days);
	}

	public static int getIntDays(String value) {
		if (!TextUtils.isEmpty(value)) {
			try {
				long to = sdf.parse(value).getTime();
				// Today is formatted and parsed back to its midnight, so both ends are midnights
				// and dividing by 86400000 ms counts whole days: tomorrow gives 1, yesterday -1.
				// Empty or unparsable values return 0, the same as today.
				long from = sdf.parse(sdf.format(new Date())).getTime();
				return (int) ((to - from) / (24 * 60 * 60 * 1000L));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	class SubjectListRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// The reply is cached and applied only when it parses to a non-empty list, so a
				// bad or empty reply keeps the cached list on screen; any exception is only
				// logged.
				final String content = new HttpDownload(getString(R.string.url_slidingmenu_subject)).getContent();
				HashMap<String, Object> map = new SlidingMenuExamListInfoPare().parser(content);
				List<ExamSubject> list = map == null ? null : (List<ExamSubject>) map.get("slidingMenuEaxmList");
				if (list != null && list.size() > 0) {
					MySharedPreferences.getMySharedPreferences(HomeActivity.this).setValue(subjectListKey(), content);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switchSubjectExam(content);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class ContentTypeRunnable implements Runnable {
		private int subjectId;

		ContentTypeRunnable(int subjectId) {
			this.subjectId = subjectId;
		}

		@Override
		public void run() {
			try {
				final String content = new HttpDownload(String.format(getString(R.string.url_slidingmenu_content), subjectId)).getContent();
				// Stored under the id:id key that switchSubjectExam reads, before any parsing;
				// showMenu then ignores a reply that yields no list.
				MySharedPreferences.getMySharedPreferences(HomeActivity.this).setValue(subjectId + ":" + subjectId, content);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showMenu(content, subjectId);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The user's check-in stats, read by the study and find tabs. */
	class StudyInfoRunnable implements Runnable {
		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(new HttpDownload(getString(R.string.url_Getrank2)).getContent());
				// Only S equal to 1 is used; a missing Data object makes data null, and the
				// exception is caught below, leaving dakaInfo unchanged.
				if (jsonObject.optInt("S") == 1) {
					JSONObject data = jsonObject.optJSONObject("Data");
					final StudyInfo info = new StudyInfo();
					info.TotalJoin = data.optInt("TotalJoin");
					info.TodayJoin = data.optInt("TodayJoin");
					info.ContinuesDays = data.optInt("ContinuesDays");
					info.TotalDays = data.optInt("TotalDays");
					info.FinishedToday = data.optBoolean("FinishedToday");
					info.IsFinished = data.optBoolean("IsFinished");
					info.RankNum = data.optInt("RankNum");
					info.IsJoin = data.optBoolean("IsJoin");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Assigned on the main thread; the find tab is told only if it is
							// already added.
							dakaInfo = info;
							Fragment find = mTabFragments[mTabFragments.length - 1];
							if (find instanceof FindNewFragment && find.isAdded()) {
								((FindNewFragment) find).refreshDakaView(HomeActivity.this);
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The subject's mock exam (url_MKExamFight_GetExamFightBySubjec), loaded on each resume as the
	 * other home (WanNengHomeActivity) loads it: the study tab's mock-exam entry, the reminder alarm
	 * and the mock screens read it from PreUserManger and ExamApplication.
	 */
	class ExamFightRunnable implements Runnable {
		@Override
		public void run() {
			// -1 means no mock contest until a reply supplies an id.
			ExamApplication.ExamFightID = -1;
			try {
				JSONObject jsonObject = new JSONObject(new HttpDownload(getString(R.string.url_MKExamFight_GetExamFightBySubjec)).getContent());
				if (jsonObject.optJSONObject("MoKaoInfo") == null) {
					return; // the subject has no mock exam
				}
				// Gson fills MoKaoInfo from the nested object; three of its fields go into
				// ExamApplication, and the whole object is stored under the subject id as text.
				MoKaoInfo info = new Gson().fromJson(jsonObject.optJSONObject("MoKaoInfo").toString(), MoKaoInfo.class);
				ExamApplication.HadEntry = info.HadEntry;
				ExamApplication.ExamFightID = info.ExamFightID;
				ExamApplication.HadSubmitPager = info.HadSubmitPager;
				PreUserManger.getPreUserManger().setMoKaoInfo("" + ExamApplication.getSubjectID(), info);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The predicted score of the subject (url_data_report), handed to the study tab's score card as WanNengHomeActivity does. */
	class PredictScoreRunnable implements Runnable {
		@Override
		public void run() {
			try {
				final JSONObject jsonObject = new JSONObject(new HttpDownload(getString(R.string.url_data_report)).getContent());
				// Only MsgCode 1 is used; counts absent from the reply arrive as 0 through optInt.
				if (jsonObject.optInt("MsgCode") == 1) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only a plain StudyFragment that is already added takes the scores;
							// otherwise they are dropped.
							if (mTabFragments[0] instanceof StudyFragment && mTabFragments[0].isAdded()) {
								StudyFragment study = (StudyFragment) mTabFragments[0];
								study.setTotalAnswerCount(jsonObject.optInt("MyTotalAnswerCount"));
								study.setMyPredictScore(jsonObject.optInt("UserPredictScore"));
								study.setSubjectScore(jsonObject.optInt("SubjectScore"));
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The exam date of the subject (url_getExamTime): the countdown of the find and news tabs. */
	class ExamTimeRunnable implements Runnable {
		@Override
		public void run() {
			try {
				// No success code is checked: any JSON reply replaces the countdown, with absent
				// fields as 0 or an empty string.
				JSONObject jsonObject = new JSONObject(new HttpDownload(getString(R.string.url_getExamTime)).getContent());
				final KaoShiTimeInfo info = new KaoShiTimeInfo();
				info.ExamDateId = jsonObject.optInt("ExamDateId");
				info.ExamDate = jsonObject.optString("ExamDate");
				info.ExamDateComment = jsonObject.optString("ExamDateComment");
				info.ExamDateRemind = ExamApplication.ExamDateRemind = jsonObject.optInt("ExamDateRemind");
				info.GuideText = jsonObject.optString("GuideText");
				info.ButtonText = jsonObject.optString("ButtonText");
				info.RemindPic = jsonObject.optString("RemindPic");
				info.ResourceState = jsonObject.optInt("ResourceState");
				MySharedPreferences.getMySharedPreferences(HomeActivity.this).setValue(
						"ExamTime_" + VersionConfig.getSubjectParent(), info.ExamDate);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mKaoShiTimeInfo = info;
						Fragment find = mTabFragments[mTabFragments.length - 1];
						if (find instanceof FindNewFragment && find.isAdded()) {
							((FindNewFragment) find).setCountDownLayout(info, info.ExamDateId != 0);
						}
						// The length check keeps a tab list with fewer than three tabs from
						// indexing past its end.
						if (mTabFragments.length > 2 && mTabFragments[2] instanceof NewsFlashFragment && mTabFragments[2].isAdded()) {
							((NewsFlashFragment) mTabFragments[2]).setKaoShiTimeInfo(info, info.ExamDateId != 0);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class ExamSaveTimeRunnable implements Runnable {
		private String strTime;

		ExamSaveTimeRunnable(String strTime) {
			this.strTime = strTime;
		}

		@Override
		public void run() {
			try {
				List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("key", "ExamDate");
				map.put("value", strTime);
				maPlist.add(map);
				// HttpUtil.post takes a list of key/value maps; here one pair sends ExamDate with
				// the picked yyyy-MM-dd text.
				final JSONObject jsonObject = new JSONObject(HttpUtil.post(getString(R.string.url_SaveExamTime), maPlist));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any other MsgCode shows nothing and leaves the stored date as it was.
						if (jsonObject.optInt("MsgCode") == 1) {
							MyToast.show(HomeActivity.this, "提交成功", Toast.LENGTH_SHORT);
							MySharedPreferences.getMySharedPreferences(HomeActivity.this).setValue(
									"ExamTime_" + VersionConfig.getSubjectParent(), strTime);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** The prize of the praise dialog (url_PraisePay). */
	class PraisePayRunnable implements Runnable {
		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(new HttpDownload(getString(R.string.url_PraisePay)).getContent());
				// Written into the shared mPraisePayInfo from the worker; on any other MsgCode the
				// earlier values stay.
				if (jsonObject.optInt("MsgCode") == 1) {
					mPraisePayInfo.setPrizeName(jsonObject.optString("PrizeName"));
					mPraisePayInfo.setPrizeTitle(jsonObject.optString("PrizeTitle"));
					mPraisePayInfo.setPrizeId(jsonObject.optInt("PrizeId"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
