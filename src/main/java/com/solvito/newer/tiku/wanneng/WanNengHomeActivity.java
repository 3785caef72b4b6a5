/*
 * Runs the app's home screen: five bottom tabs (study, live, exercise, chapter course, mine) are
 * fragments that are created on first visit and later shown or hidden inside one
 * FragmentTransaction per switch. Startup resolves the user's subject category in one of three
 * ways: register a tourist account, look up the parent subject on the server, or use what is
 * already set. It then calls executeControl. executeControl loads the subject list from a
 * preferences cache and from the network and hands it to mHandler, which picks the selected
 * subject and refreshes the fragments. Most data comes from Runnables run through
 * Utils.executeTask; they parse JSON, write static ExamApplication or TouristManager state, and
 * return to the UI thread through runOnUiThread or one of four Handlers. The activity also drives
 * the update prompt, the rating-for-gift flow, the exam-date wheel dialog and a repeating alarm
 * broadcast.
 */
package com.solvito.newer.tiku.wanneng;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.xiaoneng.chatcore.GlobalParam;
import cn.xiaoneng.uiapi.EPlusFunctionType;
import cn.xiaoneng.uiapi.Ntalker;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.login.SelectAllSubjectTypeActivity;
import com.solvito.newer.tiku.login.SelectExamActivity;
import com.solvito.newer.tiku.login.SelectExamLevelActivity;
import com.solvito.newer.tiku.login.SelectGwyAreaActivity;
import com.solvito.newer.tiku.login.SelectShiyeAreaActivity;
import com.solvito.newer.tiku.login.SelectSingleLevelActivity;
import com.solvito.newer.tiku.login.UpdateDialog;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.MoKaoMatchActivity;
import com.solvito.newer.tiku.test_activity.SelectSubjectTypeActivity;
import com.solvito.newer.tiku.test_activity.SuggestionActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_fragment.LiveFragment;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TestSubjectParser;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.util.BaseUtils;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.tiku.alarm.AlarmReceiver;
import com.solvito.tiku.alarm.NumericWheelAdapter;
import com.solvito.tiku.alarm.OnWheelChangedListener;
import com.solvito.tiku.alarm.WheelView;
import com.solvito.tiku.chapter.ChapterMyBuyAcitvity;
import com.solvito.tiku.chapter.util.DataOfflinePlayer;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.AdInfo;
import com.solvito.tiku.info.BuyMenusInfo;
import com.solvito.tiku.info.MoKaoInfo;
import com.solvito.tiku.info.PraisePayInfo;
import com.solvito.tiku.info.SlidingMenuContentInfo;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.info.UpdateInfo;
import com.solvito.tiku.json.BuyMenusInfoParse;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.live.vod.ClassCourseListActivity;
import com.solvito.tiku.live.vod.LiveVodMainActivity;
import com.solvito.tiku.live.vod.MyLiveInfo;
import com.solvito.tiku.service.UpdateService;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.UpdateManager;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.common.GenseeConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WanNengHomeActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Created in onCreate; the static day-count helpers and DateWheelDialog parse and format
	 * "yyyy-MM-dd" strings through it, so they depend on an instance having been created first.
	 */
	private static SimpleDateFormat sdf;

	/**
	 * Message codes that GetChapterTypeRunnable sends to the handler field; both the success and
	 * failure cases reset the chapter-tab title state.
	 */
	private static final int CHAPTERTYPE_SUCCESS = 20;
	private static final int CHAPTERTYPE_FAILED = 21;

	/**
	 * Badge views in the layout; setNotifyTag1 toggles them from the counts that TotalNotify
	 * stores in the account info.
	 */
	private TextView mBtnMsgNumber, mBtnNotifyNumber;
	/**
	 * Kept so showDateDialog can dismiss and reuse a dialog that is already showing instead of
	 * stacking a second one.
	 */
	private DateWheelDialog alarmWheelDialog;
	private HintDialog mHintDialog;
	private View mViewContent;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Hidden by hideFragments and checked by several runnables, but this class never assigns it,
	 * so every branch guarded by a null check on it is skipped here.
	 */
	private WanNengHomeFragment mStudyFragment;
	private WanNengStudyFragment mWanNengStudyFragment;
	private WanNengExercisesFragment mWanNengExercisesFragment;
	private LiveFragment mLiveFragment;
	private WanNengExerciseFragment mWanNengExerciseFragment;
	private WanNengKeFragment mWanNengKeFragment;
	private ProgressDialog pBar;
	/**
	 * Set at the end of onCreate so other screens can reach the live home instance through a
	 * static field.
	 */
	public static WanNengHomeActivity SActivity;
	private LayoutInflater inflater;
	private PopupWindow popupWindow, popupWindow1;
	/**
	 * Subject list currently on screen. It starts empty in initData, is replaced by mHandler on
	 * SUECESS, and is indexed by the subject popup, resetHashMap and the exercise-tab position
	 * lookup.
	 */
	private List<ExamSubject> mListInfo;
	private ImageView mWannengHomeMenu, mWannengHomeNavLeft,
			mWannengHomeNavRight;
	/**
	 * Shared tab strip passed to the study and exercises fragments when they are created in
	 * setTabSelection.
	 */
	private TabPageIndicator mTabIndicator;
	private WanNengMineFragment mWanNengMineFragment;
	/**
	 * 首页底部icon
	 */
	RelativeLayout mViewHome, mViewExercise, mViewLive, mViewKe, mViewMine;
	private LinearLayout mNav, mNavScroll;

	/**
	 * Update description fetched on a background thread in onCreate; handler1 and showUpdateDialog
	 * read it on the UI thread.
	 */
	private UpdateInfo info;
	private HorizontalScrollView mHorizontalScrollView;
	private TextView mRankLine;

	/**
	 * Time of the last back press that showed the exit toast; onBackPressed compares against it.
	 */
	private long exitTime = 0;

	/**
	 * Message "what" values. SUECESS means a subject list is ready in mHandler and tourist
	 * registration succeeded in LogoutTouristHandler; SUCESS means subject content loaded.
	 * mHandler has no FAILED case, so those messages fall to default and do nothing;
	 * LogoutTouristHandler reads the same value 0x222 as "user info submitted".
	 */
	private final int SUECESS = 0x111;
	private final int SUCESS = 0x333;
	private final int FAILED = 0x222;

	/**
	 * Progress dialog created in initData; it is shown during tourist registration, parent-id
	 * lookup and exam-date saving, and dismissed by whichever callback ends that flow.
	 */
	private MyDialog mMyDialog;

	/**
	 * fristNameTag takes the chosen subject's name in switchContent; keNameTag is the chapter tab
	 * title, set from the chosen chapter type and reset to the default text whenever types fail to
	 * load or are empty.
	 */
	private String fristNameTag = "学习", keNameTag = "章节课";

	/**
	 * Index of the visible tab, 0 to 4, matching the cases of setTabSelection; the title click and
	 * the right-hand buttons branch on it.
	 */
	public int currentPage = 0;

	/**
	 * Set only through showChapterDown; nothing in this class reads it.
	 */
	private boolean isShowChapterDown = false;

	/**
	 * Turned on by initPraiseDialog when the server reports IsPraise 0, and off when the user
	 * picks the rating button in PraiseDialog.
	 */
	private boolean bPraiseDialog = false;

	/**
	 * Interval from the server, passed to Utils.prasieDialog to decide when the rating prompt is
	 * due; 100000 until initPraiseDialog replaces it.
	 */
	private int mCountNumber = 100000;

	/**
	 * True while a rating prompt opened by praiseDialogShow is up; every button of PraiseDialog
	 * clears it so a later resume can prompt again.
	 */
	private boolean bHomeDialog = false;

	/**
	 * mPraisePay is set just before the user is sent to the market to rate for a gift, and
	 * mPariseTime records when. praisePurchaseResult uses both on the next onResume to judge
	 * whether the user stayed away long enough.
	 */
	private boolean mPraisePay = false;
	private long mPariseTime = 0;
	/**
	 * Gift data filled by PraisePayRunnable on a worker thread; the dialogs, SavePrizeRunable and
	 * startTargetActivity read it.
	 */
	private PraisePayInfo mPraisePayInfo = new PraisePayInfo();
	/**
	 * Reset to false before each PraisePayRunnable run, so only a fresh server answer with a new
	 * prize id turns the left button on.
	 */
	private boolean mPraiseShow = false;// 是否显示底部点赞按钮
	/**
	 * Set when the server reports prize id 0; refreshThumbPiase then shows the left button as long
	 * as the user has not thumbed yet.
	 */
	private boolean mPraiseNull = false;

	/**
	 * Raw subject-list JSON: read from preferences in subjectData and overwritten with the network
	 * response in SlidingMenuExamListRunnable; mOldContent keeps the value that was read at load
	 * time.
	 */
	private String mCurrentContent;
	private String mOldContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden when the window first appears; it is set before
		// super.onCreate creates the window content.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		super.onCreate(savedInstanceState);
		// Must exist before initData starts ExamTimeRunnable, whose UI step calls getIntDays.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		inflater = getLayoutInflater();
		setContentLayout(R.layout.new_activity_wanneng_home);
		// initView must run before initData because initData attaches listeners to the views it
		// finds, and initData creates mMyDialog, which the branches below show.
		initView();
		initData();
		SActivity = this;

		// Flag raised while the home screen exists; onDestroy clears it.
		ExamApplication.JHomeLive = true;
		GenseeConfig.thirdCertificationAuth = false;

		// Startup order: alarm broadcast, then the rating-prompt settings, then one of three
		// account paths.
		startAlarmService();
		initPraiseDialog();

		// A logged-out tourist first registers an anonymous account; LogoutTouristHandler chains
		// postRegistRunnable to postUserMsgRunnable and ends in executeControl. Without a parent
		// subject in merger mode, initParentId asks the server first. Otherwise the screen loads
		// at once.
		if (ExamApplication.getLogoutTourist()) {
			hidebtn_left();
			mMyDialog.setTextTip("正在加载数据...");
			mMyDialog.show();
			Utils.executeTask(new postRegistRunnable());
		} else {
			if (ExamApplication.subjectParentId == 0 && VersionConfig.getMergerState()) {
				mMyDialog.setTextTip("正在初始化，请稍后");
				mMyDialog.show();
				initParentId();
			} else {
				executeControl();
				// Cleared before the gift fetch so the left button appears only if this fetch
				// reports a prize the user has not thumbed.
				mPraiseShow = false;
				Utils.executeTask(new PraisePayRunnable());
			}
		}

		// The update check runs on a plain thread because UpdateManager does network I/O; only
		// when it returns info does handler1 get a message, and the version comparison then
		// happens on the UI thread.
		if (!ExamApplication.isUpdate) {
			new Thread() {
				public void run() {
					try {
						UpdateManager updateManager = new UpdateManager(
								WanNengHomeActivity.this);
						info = updateManager.getUpDateInfo();
						if (info != null) {
							handler1.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		// Independent background loads: notification counts, tourist limits, user profile and the
		// start-page ad; none of them waits on another.
		Utils.executeTask(new TotalNotify());
		Utils.executeTask(new APPModeSwitchRunnable());
		Utils.executeTask(new GetUserInfoRunnable());
		initCustomExamSetSubjects();
		Utils.executeTask(new GetStartPageAdRunnable());

		// The customer-service SDK is set up once per process, guarded by the SDK's own init flag;
		// the extension area is cleared and then given the evaluate and picture functions.
		if (!GlobalParam.getInstance()._initSDK) {
			Ntalker ntalker = Ntalker.getInstance();
			int a = ntalker.initSDK(this.getApplicationContext(), // Context
					"YOUR_SITE_ID", // 企业ID
					"YOUR_SDK_KEY"); // app key
			Log.v("login", "登录:" + a);
			Ntalker.getExtendInstance().extensionArea().removeAll();
			Ntalker.getExtendInstance().extensionArea()
					.addPlusFunction(EPlusFunctionType.DEFAULT_EVALUATE);
			Ntalker.getExtendInstance().extensionArea()
					.addPlusFunction(EPlusFunctionType.DEFAULT_PICTRUE);
		}
	}

	/**
	 * Only when both the custom-exam and special flags are on does it store a false subjects
	 * state; in every other case it does nothing.
	 */
	private void initCustomExamSetSubjects() {
		/**
		 * 自定义题型中，保存科目个数
		 */
		if (VersionConfig.getCustomExamState()) {
			if (VersionConfig.getSpecial()) {
				ExamApplication.setSubjects(false);
			}
		}
	}

	@Override
	protected void onResume() {
		// Each return to the screen rechecks the rating prompt and any pending gift, refetches the
		// predicted score and exam-fight info, and refreshes the tourist name and details.
		super.onResume();
		praiseDialogShow();
		praisePurchaseResult();
		Utils.executeTask(new PredictScoreRunnable());
		Utils.executeTask(new ExamFightBySubjecRunnable());
		initTouristMsg();
		/**
		 * 用于在其他界面，切换到首页面
		 */
		Log.v("AndroidCallback", "ExamApplication.SelectTab == " + ExamApplication.SelectTab);
		// Other screens set SelectTab to ask for a tab switch; it is consumed here and reset to -1
		// so it applies only once.
		if (ExamApplication.SelectTab != -1) {
			OnAdLiveClick(ExamApplication.SelectTab);
			ExamApplication.SelectTab = -1;
		}
		if (mWanNengMineFragment != null) {
			mWanNengMineFragment.refresh();
		}
	}

	private void initTouristMsg() {
		refreshMineTittle();
		if (mWanNengMineFragment != null) {
			mWanNengMineFragment.refreshUserMsg();
		}
	}

	/**
	 * Only the mine tab (index 4) shows the user's name, so nothing is refreshed on the other
	 * tabs.
	 */
	private void refreshMineTittle() {
		if (currentPage == 4 && mWanNengMineFragment != null) {
			mWanNengMineFragment.refreshName();
		}
	}

	/**
	 * Receives the empty message from the update thread and rechecks the version on the UI thread
	 * before showing any dialog.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isNeedUpdate()) {
				showUpdateDialog();
			}
		};
	};

	/**
	 * Requires info to be non-null. Confirming starts UpdateService with the download URL and
	 * version code when external storage is mounted; otherwise it only shows a toast.
	 */
	private void showUpdateDialog() {
		UpdateDialog updateDialog = new UpdateDialog(WanNengHomeActivity.this,
				info.getDescription());
		updateDialog.setListener(new UpdateDialog.Listener() {
			public void update() {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(WanNengHomeActivity.this,
							UpdateService.class);
					intent.putExtra("downloadUrl", info.getUrl());
					intent.putExtra("versioncode", info.getVersionCode());
					startService(intent);
				} else {
					MyToast.show(WanNengHomeActivity.this, "SD卡不可用，请插入SD卡",
							1000);
				}
			};
		});
		updateDialog.show();
	}

	/**
	 * 是否需要更新
	 * 
	 * @return
	 */
	private boolean isNeedUpdate() {
		if (info != null) {
			// 获取当前版本号
			int v = getVersion();
			if (info.getVersionCode() > v) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取版本号
	 */
	private int getVersion() {
		// Falls back to 0 when the package lookup fails, so any positive server version then
		// counts as newer.
		int versionCode = 0;
		try {
			PackageManager manager = this.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;// 版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Resolves a rating attempt started from a gift dialog. If the user returns within 10 seconds
	 * of leaving for the market, the rating is treated as not done and a retry dialog appears;
	 * after that, the prize is saved, marked as claimed and the success dialog shown. For example,
	 * returning after 4 s shows the retry text; returning after 30 s saves the prize.
	 */
	private void praisePurchaseResult() {
		if (!mPraisePay) {
			Log.v("praisePurchase", "mPraisePay");
			return;
		} else {
			// Cleared first so that any later resume does not handle the same attempt twice.
			mPraisePay = false;
			if (System.currentTimeMillis() - mPariseTime < 10 * 1000) {
				Log.v("praisePurchase",
						"System.currentTimeMillis() - mPariseTime < 10 *1000");
				praisePurchaseAgin(true);
			} else {
				Log.v("praisePurchase",
						"System.currentTimeMillis() - mPariseTime > 10 *1000");
				Utils.executeTask(new SavePrizeRunable());
				// Storing the prize id lets PraisePayRunnable hide the left button when the server
				// offers this same prize again.
				ExamApplication.SetThumbPiase();
				ExamApplication.setThumbId(mPraisePayInfo.getPrizeId());
				mPraiseShow = false;
				refreshThumbPiase();
				praisePurchaseAgin(false);
			}
		}
	}

	/**
	 * Picks the dialog texts. A retry uses the fault title and message; a success for the current
	 * subject offers to open the gift; a success for another subject asks the user to switch to
	 * it, naming it in red HTML.
	 */
	private void praisePurchaseAgin(final boolean retry) {
		String strTip;
		String strDecMsg;
		String strTitle;
		if (retry) {
			strTip = "再试一次";
			strDecMsg = mPraisePayInfo.getFaultMsg();
			strTitle = mPraisePayInfo.getFaultTitle();
		} else {
			if (ExamApplication.getAccountInfo().subjectId == mPraisePayInfo
					.getSubjectId()) {
				strTip = "打开礼包";
				strDecMsg = mPraisePayInfo.getSuccessMsg();
				strTitle = mPraisePayInfo.getSuccessTitle();
			} else {
				strTip = "确定";
				strDecMsg = "请切换到<font color='#ff0000'>"
						+ mPraisePayInfo.getSubjectName() + "</font>查看";
				strTitle = "恭喜! 礼品赠送成功";
			}
		}

		DialogUtils dialogUtils = new DialogUtils(
				WanNengHomeActivity.this,
				1, strDecMsg, strTitle, new String[]{strTip, ""},
				true, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				// On retry the left button restarts the 10-second window and reopens the market;
				// on success it opens the prize screen only when the current subject still matches
				// the prize subject.
				if (retry) {
					mPraisePay = true;
					mPariseTime = System.currentTimeMillis();
					startPraiseActivity();
				} else {
					Log.v("praisePurchase", "goToTarget");
					if (ExamApplication.getAccountInfo().subjectId == mPraisePayInfo
							.getSubjectId()) {
						startTargetActivity(mPraisePayInfo.getPrizeType());
					}
				}
			}
		});
		dialogUtils.setNegativeTextColor(R.attr.new_wenzi_cheng);
		dialogUtils.showCloseView();
	}

	/**
	 * A rating prompt needs three things: none already open, the interval check in
	 * Utils.prasieDialog passing for mCountNumber, and the server having allowed it through
	 * bPraiseDialog.
	 */
	private void praiseDialogShow() {
		if (!bHomeDialog) {
			if (Utils.prasieDialog(mCountNumber)) {
				if (bPraiseDialog) {
					PraiseDialog();
					bHomeDialog = true;
					MobclickAgent.onEvent(this, "V3_praiseDialogShow");
				}
			}
		}
	}

	/**
	 * Fetches the rating settings for the user. With S equal to 1, IsPraise 0 enables the prompt
	 * and Interval replaces the default count. Any exception leaves both values unchanged.
	 */
	private void initPraiseDialog() {
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				String url = getPraiseUrl();
				try {
					HttpDownload httpDownload = new HttpDownload(url);
					String content = httpDownload.getContent();
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("S") == 1) {
						if (jsonObject.getInt("IsPraise") == 0) {
							bPraiseDialog = true;
						}
						mCountNumber = jsonObject.getInt("Interval");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			private String getPraiseUrl() {
				String url = String.format(
						getString(R.string.url_user_praise),
						ExamApplication.getAccountInfo().userId);
				return url;
			}
		});
	}

	/**
	 * Asks the server for the user's parent subject. Id 0 means none is chosen, so a chooser is
	 * opened with request code 292 and onActivityResult continues. A non-zero id is stored with
	 * its level and name, and IsNeed 1 turns the subjects state on. A non-1 status or any
	 * exception falls back to parent id 422 with a fixed name and the subjects state off.
	 */
	private void initParentId() {
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				String url = getPraiseUrl();
				try {
					HttpDownload httpDownload = new HttpDownload(url);
					String content = httpDownload.getContent();
					System.out.println("contentId:" + content);
					JSONObject jsonObject = new JSONObject(content);
					if (jsonObject.getInt("S") == 1) {
						// Held as final because the UI runnable below reads it after this method's
						// frame is gone.
						final int number = jsonObject.getInt("SubjectParentId");
						if (number == 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (VersionConfig.getParentMergerState()) {
										startActivityForResult(new Intent(WanNengHomeActivity.this,
												SelectAllSubjectTypeActivity.class), 292);
									}else{
										startActivityForResult(new Intent(WanNengHomeActivity.this,
												SelectSubjectTypeActivity.class), 292);
									}
								}
							});
						} else {
							ExamApplication.subjectParentId = number;
							ExamApplication.SubjectLevel = jsonObject
									.optInt("SubjectLevel");
							ExamApplication.subjectParentName = jsonObject
									.optString("SubjectName");
							final int isNeed = jsonObject.getInt("IsNeed");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Each path ends on the UI thread with the same steps as the
									// direct startup path in onCreate, including dismissing the
									// loading dialog that onCreate showed.
									ExamApplication.setSubjects(isNeed == 1);
									executeControl();
									mPraiseShow = false;
									Utils.executeTask(new PraisePayRunnable());
									mMyDialog.dismiss();
								}
							});
						}
					} else {
						ExamApplication.subjectParentId = 422;
						ExamApplication.subjectParentName = "会计从业";
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ExamApplication.setSubjects(false);
								executeControl();
								mPraiseShow = false;
								Utils.executeTask(new PraisePayRunnable());
								mMyDialog.dismiss();
							}
						});
					}
				} catch (Exception e) {
					ExamApplication.subjectParentId = 422;
					ExamApplication.subjectParentName = "会计从业";
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ExamApplication.setSubjects(false);
							executeControl();
							mPraiseShow = false;
							Utils.executeTask(new PraisePayRunnable());
							mMyDialog.dismiss();
						}
					});
					e.printStackTrace();
				}
			}

			// Builds the parent-id URL from the user id.
			private String getPraiseUrl() {
				String url = String.format(
						getString(R.string.url_getParentId),
						ExamApplication.getAccountInfo().userId);
				return url;
			}
		});
	}

	/**
	 * Row cache for both popup adapters; it keeps the name TextView in the row tag so recycled
	 * rows skip findViewById.
	 */
	class ViewHolder {
		TextView mTvName;
	}

	/**
	 * Schedules a repeating wall-clock alarm that broadcasts to AlarmReceiver: first trigger at
	 * time 0, which is already past, so it fires at once, then every 1000 ms. Request code 0 and
	 * no flags give the same PendingIntent each launch, so the schedule is replaced rather than
	 * duplicated. The platform may deliver repeating alarms less often than requested.
	 */
	private void startAlarmService() {
		// 每隔1000毫秒运行一次定时器
		AlarmManager systemService = (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, intent, 0);
		systemService.setRepeating(AlarmManager.RTC,
				0, 1000, broadcast);
	}

	/**
	 * Rating prompt with two buttons. Cancelling or "later" clears bHomeDialog and resets the
	 * prompt counter through Utils.clearPraiseNumber. The rating button opens the market, turns
	 * bPraiseDialog off so the prompt stops, and tells the server the user has rated.
	 */
	public void PraiseDialog() {
		new DialogUtils(WanNengHomeActivity.this,
				2, getResources().getString(R.string.view_praise_tip),
				new String[]{"下次再说", "给个好评：)"}, true, new OnDialogListener() {
			@Override
			public void onOutCancel() {
				bHomeDialog = false;
				Utils.clearPraiseNumber();
			}
			@Override
			public void onLeftButton() {
				MobclickAgent.onEvent(WanNengHomeActivity.this,
						"praiseClose");
				bHomeDialog = false;
				Utils.clearPraiseNumber();
			}

			@Override
			public void onRightButton() {
				MobclickAgent.onEvent(WanNengHomeActivity.this,
						"praiseGoing");
				startPraiseActivity();
				bPraiseDialog = false;
				postUserPraise();
				bHomeDialog = false;
				Utils.clearPraiseNumber();

			}


		});
	}

	/**
	 * Opens the store page for this app's own package id; NEW_TASK keeps the market in its own
	 * task.
	 */
	private void startPraiseActivity() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it);
	}

	/**
	 * Posts the user id as a key/value form field; failures are only printed.
	 */
	public void postUserPraise() {
		Utils.executeTask(new Runnable() {
			@Override
			public void run() {
				List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> UserIDMap = new HashMap<String, String>();
				UserIDMap.put("key", "UserId");
				UserIDMap.put("value", "" + ExamApplication.getAccountInfo().userId);
				maPlist.add(UserIDMap);
				try {
					HttpUtil.post(
							getString(R.string.url_praised_over), maPlist);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rebuilds the static alarm lists from preferences. Each comma-separated entry has four
	 * colon-separated fields, hour:minute:isAlarm:state, so the default "22:30:false:false" gives
	 * one alarm at 22:30 with both flags false. "alarmlater" has no default, and an empty value
	 * leaves listLaterAlarm as it was.
	 */
	private void initList() {
		String value = MySharedPreferences.getMySharedPreferences(
				WanNengHomeActivity.this).getValue("alarm",
				"22:30:false:false");
		if (!"".equals(value)) {
			ExamApplication.listAlarm.clear();
			String[] split = value.split(",");
			for (int i = 0; i < split.length; i++) {
				TimerAlarm tAlarm = new TimerAlarm();
				tAlarm.Hour = Integer.parseInt(split[i].split(":")[0]);
				tAlarm.Minute = Integer.parseInt(split[i].split(":")[1]);
				tAlarm.isAlarm = Boolean.parseBoolean(split[i].split(":")[2]);
				tAlarm.state = Boolean.parseBoolean(split[i].split(":")[3]);
				ExamApplication.listAlarm.add(tAlarm);
			}
		}

		value = MySharedPreferences.getMySharedPreferences(
				WanNengHomeActivity.this).getValue("alarmlater", "");
		if (!"".equals(value)) {
			ExamApplication.listLaterAlarm.clear();
			String[] split = value.split(",");
			for (int i = 0; i < split.length; i++) {
				TimerAlarm tAlarm = new TimerAlarm();
				tAlarm.Hour = Integer.parseInt(split[i].split(":")[0]);
				tAlarm.Minute = Integer.parseInt(split[i].split(":")[1]);
				tAlarm.isAlarm = Boolean.parseBoolean(split[i].split(":")[2]);
				tAlarm.state = Boolean.parseBoolean(split[i].split(":")[3]);
				ExamApplication.listLaterAlarm.add(tAlarm);
			}
		}

	}

	/**
	 * Refreshes the notification badge each time the screen becomes visible, using counts that
	 * TotalNotify may have updated.
	 */
	protected void onStart() {
		super.onStart();
		setNotifyTag1();
	}

	/**
	 * Loads subjects, makes the title clickable and opens tab 0. A title tap opens the
	 * chapter-type popup on tab 3 when more than one type exists and no popup is showing, and
	 * sends a tourist to the login screen on tab 4. Callers run it again after an area or
	 * parent-type choice and after tourist setup.
	 */
	protected void executeControl() {
		subjectData();
		getTitleView().setClickable(true);
		getTitleView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPage == 3) {
					if (popupWindow == null || !popupWindow.isShowing()) {
						if (isShowArrow) {
							MobclickAgent.onEvent(WanNengHomeActivity.this,
									"V3_Switching_Course");
							showPopupWindow2(getTitleView());
							((ColorTextView) getTitleView())
									.setDrawRight(R.attr.new_arrow_up);
						}
					}
				} else if (currentPage == 4) {
					if (ExamApplication.getAccountInfo().isTourist) {
						IntentUtil.startLoginPreActivity(
								WanNengHomeActivity.this,
								3);
					}
				}
			}
		});

		MySharedPreferences.getMySharedPreferences(
				WanNengHomeActivity.this).getbooleanValue("LoginHomeFirst",
				true);

		setTabSelection(0);
		// One-shot request from elsewhere to open a different tab at startup, chosen by package
		// name; it is cleared after use.
		if (ExamApplication.JSelectLive) {
			String packageName = Utils.getPackageName();
			if ("wannengku".equalsIgnoreCase(packageName)) {
				setTabSelection(2);
			} else if ("wannengku".equalsIgnoreCase(packageName)) {
				setTabSelection(1);
			}
			ExamApplication.JSelectLive = false;
		}
	}

	/**
	 * Shows cached subjects first, then refreshes them. The cache key is userId + "_" + parent
	 * subject, for example "1001_7". If that value parses to a non-empty list, SUECESS is posted
	 * at once. SlidingMenuExamListRunnable then fetches the current list, and its result posts
	 * SUECESS again. The alarm lists and gift info are reloaded as well.
	 */
	protected void subjectData() {
		mCurrentContent = MySharedPreferences
				.getMySharedPreferences(WanNengHomeActivity.this).getValue(
						ExamApplication.getAccountInfo().userId
								+ "_"
								+ VersionConfig.getSubjectParent(), "");
		Log.v("CurrentContent", "CurrentContent = " + mCurrentContent);
		mOldContent = mCurrentContent;
		if (!"".equals(mCurrentContent)) {
			SlidingMenuExamListInfoPare slidingMenuExamListInfo = new SlidingMenuExamListInfoPare();
			List<ExamSubject> listInfo = (List<ExamSubject>) slidingMenuExamListInfo
					.parser(mCurrentContent).get("slidingMenuEaxmList");

			Message msg = new Message();
			if (listInfo != null && listInfo.size() > 0) {
				StaticMemberUtils.setSlidingMenuExamList(listInfo);
				msg.what = SUECESS;
				msg.obj = listInfo;
				mHandler.sendMessage(msg);
			}
			Utils.executeTask(new SlidingMenuExamListRunnable(VersionConfig
					.getSubjectParent()));
		} else {
			Utils.executeTask(new SlidingMenuExamListRunnable(VersionConfig
					.getSubjectParent()));
		}
		initList();

		Utils.executeTask(new PraisePayRunnable());
	}

	/**
	 * 创建Json
	 *
	 * @param listInfo
	 */
	public void CreatBasJson(List<ExamSubject> listInfo) {
		JSONObject jSecond = new JSONObject();
		try {
			jSecond.put("MsgCode", "1");
			jSecond.put("Msg", "成功");
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < listInfo.size(); i++) {
				ExamSubject info = listInfo.get(i);
				JSONObject json = new JSONObject();
				json.put("SubjectId", info.getSubjectID());
				json.put("SubjectName", info.getExamName());
				json.put("IsOption", info.getIsOption());
				if (info.isSelect()) {
					json.put("IsSelect", 1);
				} else {
					json.put("IsSelect", 0);
				}
				jsonArray.put(json);
			}
			jSecond.put("SubjectEntities", jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MySharedPreferences.getMySharedPreferences(WanNengHomeActivity.this)
				.setValue(
						ExamApplication.getAccountInfo().userId
								+ "_"
								+ VersionConfig.getSubjectParent(),
						jSecond.toString());
	}

	/**
	 * Offers the mock-exam sign-up at most once per stored flag, which is set before the dialog
	 * shows. It needs exam info for the current subject that is not yet entered, marked for the
	 * home tip, and whose EndDate, in seconds as the division by 1000 shows, is not past. The
	 * right button opens MoKaoMatchActivity for that subject and fight id.
	 */
	protected void initMokaoBaoMingTip() {
		if (!ExamApplication.getMokaoBaoMingTip()) {
			if (PreUserManger.getPreUserManger().getMoKaoInfo(
					"" + ExamApplication.getSubjectID()) != null
					&& !PreUserManger.getPreUserManger().getMoKaoInfo(
							"" + ExamApplication.getSubjectID()).HadEntry
					&& PreUserManger.getPreUserManger().getMoKaoInfo(
							"" + ExamApplication.getSubjectID()).IsIndexTip
					&& PreUserManger.getPreUserManger().getMoKaoInfo(
							"" + ExamApplication.getSubjectID()).EndDate >= System
							.currentTimeMillis() / 1000) {
				ExamApplication.setMokaoBaoMingTip();
				DialogUtils dialogUtils = new DialogUtils(WanNengHomeActivity.this,
						2,"考试时间:" + PreUserManger.getPreUserManger().getMoKaoInfo(
						"" + ExamApplication.getSubjectID()).ExamTimeTip, PreUserManger.getPreUserManger().getMoKaoInfo(
						"" + ExamApplication.getSubjectID()).ExamName,new String[]{"稍后再说", "立即报名"},true,
				new OnDialogListener(){
					@Override
					public void onRightButton() {
						super.onRightButton();
						Intent moKaoMatch = new Intent(
							WanNengHomeActivity.this, MoKaoMatchActivity.class);
						moKaoMatch.putExtra("SubjectID", ExamApplication
								.getSubjectID());
						moKaoMatch.putExtra("ExamFightID",
								ExamApplication.ExamFightID);
						moKaoMatch.putExtra("DisplayTitle", "模考大赛");
						startActivity(moKaoMatch);
					}
				});
				dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
				dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
			}
		}
	}

	/**
	 * 点赞
	 */
	public void OnBtnThumbClick() {
		MobclickAgent.onEvent(WanNengHomeActivity.this,
				"V3_thumb_piarse");
		mMyDialog.dismiss();

		DialogUtils dialogUtils = new DialogUtils(WanNengHomeActivity.this,
				2, mPraisePayInfo.getPrizeName(), mPraisePayInfo.getPrizeTitle(),
				new String[]{"吐个槽", "必须好评"}, true, new OnDialogListener(){
			@Override
			public void onLeftButton() {
				MobclickAgent.onEvent(WanNengHomeActivity.this,
						"V3_Home_mBtnFeed");
				Intent intent = new Intent(WanNengHomeActivity.this,
						SuggestionActivity.class);
				intent.putExtra("Suggestion", 1);
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation);
			}

			@Override
			public void onRightButton() {
				MobclickAgent.onEvent(WanNengHomeActivity.this,
						"V3_Home_praise");
				mPraisePay = true;
				mPariseTime = System.currentTimeMillis();
				startPraiseActivity();
			}
		});
		dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
		dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
	}

	/**
	 * Selects the subject whose name equals the stored exam name, or the first one when the stored
	 * name is empty or matches nothing. Requires a non-empty list because of get(0). If several
	 * names match, each is applied in turn and the last sets currentTab.
	 */
	private void signSelectStatus(List<ExamSubject> listInfo) {
		String selectExam = ExamApplication.getExamName();
		if (selectExam.equals("")) {
			resetHashMap(0);
			if (mWanNengStudyFragment != null) {
				mWanNengStudyFragment.changeTabAbility(0);
			}
			switchContent(listInfo.get(0));
		} else {
			boolean isSelect = false;
			for (int i = 0; i < listInfo.size(); i++) {
				ExamSubject examTypeInfo = listInfo.get(i);
				if (examTypeInfo.getExamName().equals(selectExam)) {
					resetHashMap(i);
					if (mWanNengStudyFragment != null) {
						mWanNengStudyFragment.changeTabAbility(i);
					}
					switchContent(examTypeInfo);
					isSelect = true;
					currentTab = i;
				}
			}
			if (!isSelect) {
				resetHashMap(0);
				if (mWanNengStudyFragment != null) {
					mWanNengStudyFragment.changeTabAbility(0);
				}
				switchContent(listInfo.get(0));
			}
		}
	}

	/**
	 * Marks exactly one entry of mListInfo as chosen. It works on mListInfo, not on the list given
	 * to signSelectStatus, so both must have the same order and size.
	 */
	private void resetHashMap(int position) {
		for (int i = 0; i < mListInfo.size(); i++) {
			if (i == position) {
				mListInfo.get(i).setChoice(true);
			} else {
				mListInfo.get(i).setChoice(false);
			}
		}
	}

	/**
	 * Loads the local data stores and creates mMyDialog before anything can show it. The three
	 * title-bar buttons each hand their action to TouristManager.onClick as a listener; what they
	 * do depends on currentPage at click time.
	 */
	protected void initData() {
		DataSetVadio.init(this);
		DataSetHandout.init(this);
		DataOfflinePlayer.init(this);
		mMyDialog = new MyDialog(this, R.style.dialog);
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TouristManager.onClick(WanNengHomeActivity.this,
						1, 0, false,
						new TouristManager.ClickListener() {
					@Override
					public void onClick() {
						// Right button: share the live room on tab 1, open search on tab 4; other
						// tabs do nothing.
						if (currentPage == 1) {
							TouristManager.onClick(WanNengHomeActivity.this,
									2, 0, false,
									new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									MobclickAgent
											.onEvent(WanNengHomeActivity.this,
													"V3_live_share");
									String url = String
											.format(getString(R.string.url_zhibo_ke_share),
													VersionConfig
															.getSubjectParent());
									new ShareUtils(
											WanNengHomeActivity.this,
											getString(R.string.live_share_title),
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.share_img), url,
											"万能库直播间", false).share();
								}
							}, -1);
						} else if (currentPage == 4) {
							TouristManager.onClick(WanNengHomeActivity.this,
									1, 5, true,
									"登录/注册后使用智能搜索！",
									new TouristManager.ClickListener() {
										@Override
										public void onClick() {
											Intent intent = new Intent(
													WanNengHomeActivity.this,
													WanNengSearchActivity.class);
											startActivity(intent);
											overridePendingTransition(
													R.anim.animation_right_in,
													R.anim.animation);
										}
									}, -1);
						}
					}
				}, -1);
			}
		});
		// Second right button: search on tab 0, share on tab 1.
		getbtn_right2().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPage == 0) {
					TouristManager.onClick(WanNengHomeActivity.this,
							1, 5, true,
							"登录/注册后使用智能搜索！",
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									Intent intent = new Intent(
											WanNengHomeActivity.this,
											WanNengSearchActivity.class);
									startActivity(intent);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
								}
							}, -1);
				} else if (currentPage == 1) {
					TouristManager.onClick(WanNengHomeActivity.this,
							2, 0, false,
							new TouristManager.ClickListener() {
								@Override
								public void onClick() {
									MobclickAgent.onEvent(
											WanNengHomeActivity.this,
											"V3_live_share");
									String url = String
											.format(getString(R.string.url_zhibo_ke_share),
													VersionConfig
															.getSubjectParent());
									new ShareUtils(
											WanNengHomeActivity.this,
											getString(R.string.live_share_title),
											BitmapFactory.decodeResource(
													getResources(),
													R.drawable.share_img), url,
											"万能库直播间", false).share();
								}
							}, -1);
				}
			}
		});
		// Left button: the same gift dialog as OnBtnThumbClick, with its own login prompt text.
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TouristManager.onClick(WanNengHomeActivity.this,
						1, 5, true,
						"登录/注册后即可领取学习大礼包！",
						new TouristManager.ClickListener() {
							@Override
							public void onClick() {
								MobclickAgent.onEvent(WanNengHomeActivity.this,
										"V3_thumb_piarse");
								mMyDialog.dismiss();

								DialogUtils dialogUtils = new DialogUtils(WanNengHomeActivity.this,
										2, mPraisePayInfo.getPrizeName(), mPraisePayInfo.getPrizeTitle(),
										new String[]{"吐个槽", "必须好评"}, true, new OnDialogListener(){
									@Override
									public void onLeftButton() {
										MobclickAgent.onEvent(WanNengHomeActivity.this,
												"V3_Home_mBtnFeed");
										Intent intent = new Intent(WanNengHomeActivity.this,
												SuggestionActivity.class);
										intent.putExtra("Suggestion", 1);
										startActivity(intent);
										overridePendingTransition(R.anim.animation_right_in,
												R.anim.animation);
									}

									@Override
									public void onRightButton() {
										MobclickAgent.onEvent(WanNengHomeActivity.this,
												"V3_Home_praise");
										mPraisePay = true;
										mPariseTime = System.currentTimeMillis();
										startPraiseActivity();
									}
								});
								dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
								dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);


							}
						}, -1);
			}
		});

		// Starts as an empty list so the subject popup and resetHashMap work before the first
		// subject list arrives.
		mListInfo = new ArrayList<ExamSubject>();
		fragmentManager = getSupportFragmentManager();
		mViewHome.setOnClickListener(this);
		mViewExercise.setOnClickListener(this);
		mViewMine.setOnClickListener(this);
		mViewKe.setOnClickListener(this);
		mViewLive.setOnClickListener(this);
		mWannengHomeMenu.setOnClickListener(this);
		// Fetches the saved exam date so the countdown prompt can be scheduled.
		Utils.executeTask(new ExamTimeRunnable());
	}

	/**
	 * 根据传入的index 设置选中背景 & 隐藏之前的fragment
	 *
	 * @param index
	 */
	private void setTabSelection(int index) {
		currentPage = index;
		transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		initRelativeLayout();
		switch (index) {
			case 0:
				// 首页
				hideTitleView();
				((ColorTextView) getTitleView())
						.setDrawRight(-1);
				getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
				((ColorImageView) getbtn_left())
						.setImageRes(R.attr.new_praise_icon);
				getbtn_right().setVisibility(View.GONE);
				getbtn_right2().setImageRes(R.attr.new_wanneng_search);
				getbtn_right2().setVisibility(View.GONE);
				mNavScroll.setVisibility(View.VISIBLE);
				refreshThumbPiase();
				setHeadLine(View.GONE);
				setTitle(fristNameTag);
				if (mWanNengStudyFragment == null) {
					// Created with the content area's current height and a listener that passes
					// the chosen subject position to the exercises, chapter and mine fragments.
					mWanNengStudyFragment = new WanNengStudyFragment(
							mTabIndicator, mViewContent.getHeight(),
							new WanNengStudyFragment.RefreshListener() {
								@Override
								public void refresh(int position) {
									if (mWanNengExercisesFragment != null) {
										mWanNengExercisesFragment
												.setPosition(position);
									}
									if (mWanNengKeFragment != null) {
										mWanNengKeFragment.refresh();
									}
									if (mWanNengMineFragment != null) {
										mWanNengMineFragment.refresh();
									}
								}
							});
					transaction.add(R.id.content, mWanNengStudyFragment);
				} else {
					transaction.show(mWanNengStudyFragment);
				}
				// Replaces the title set a few lines above, so the app name is what tab 0 shows.
				setTitle(ExamApplication.getInstance()
						.getString(R.string.app_in_name));
				showImWanengName();
				((ColorTextView) findViewById(R.id.tv_study))
						.setColorResource(R.attr.new_wenzi_cheng);
				((ColorImageView) findViewById(R.id.iv_study))
						.setImageResource(R.drawable.wanneng_tab_home_select);
				break;
			case 1:// 直播
				showTitleView();
				((ColorTextView) getTitleView())
						.setDrawRight(-1);
				getbtn_right().setDrawRight(R.attr.new_share_icon);
				getbtn_right().setVisibility(View.VISIBLE);
				mNavScroll.setVisibility(View.GONE);
				setHeadLine(View.GONE);
				setTitle("直播");
				hintImWanengName();
				if (mLiveFragment == null) {
					mLiveFragment = new LiveFragment();
					transaction.add(R.id.content, mLiveFragment);
				} else {
					transaction.show(mLiveFragment);
				}
				((ColorTextView) findViewById(R.id.tv_live))
						.setColorResource(R.attr.new_wenzi_cheng);
				((ColorImageView) findViewById(R.id.iv_live))
						.setImageResource(R.drawable.wanneng_tab_live_select);
				break;
			case 2:// 练习
				hideTitleView();
				((ColorTextView) getTitleView())
						.setDrawRight(-1);
				getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
				getbtn_right().setVisibility(View.GONE);
				getbtn_right2().setVisibility(View.GONE);
				mNavScroll.setVisibility(View.VISIBLE);
				setHeadLine(View.GONE);
				setTitle("练习");
				hintImWanengName();
				// On first creation, the index of the current subject id in mListInfo is stored in
				// the field position; without a match it keeps its previous value. The refresh is
				// posted 1000 ms later rather than called now, while the fragment is only queued
				// in a transaction that has not been committed.
				if (mWanNengExercisesFragment == null) {
					mWanNengExercisesFragment = new WanNengExercisesFragment(
							mTabIndicator, mViewContent.getHeight(),
							new WanNengExercisesFragment.PageChangeListener() {
								@Override
								public void onSelect(int position) {
									// Keeps the study fragment's tab in step with the exercises
									// pager.
									mWanNengStudyFragment
											.changeTabAbility(position);
								}
							});
					transaction.add(R.id.content, mWanNengExercisesFragment);
					if (mWanNengExercisesFragment != null) {
						for (int i = 0; i < mListInfo.size(); i++) {
							if (ExamApplication.getSubjectID() == mListInfo
									.get(i).getSubjectID()) {
								position = i;
								break;
							}
						}
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mWanNengExercisesFragment.refresh(mListInfo,
										position);
							}
						}, 1000);

					}
				} else {
					transaction.show(mWanNengExercisesFragment);
				}
				((ColorTextView) findViewById(R.id.tv_excercise))
						.setColorResource(R.attr.new_wenzi_cheng);
				((ColorImageView) findViewById(R.id.iv_excercise))
						.setImageResource(R.drawable.wanneng_tab_excercise_select);
				break;
			case 3:// 章节课
				hideTitleView();
				// The down arrow appears only when more than one chapter type was loaded.
				if (isShowArrow) {
					((ColorTextView) getTitleView())
							.setDrawRight(R.attr.new_arrow_down);
				} else {
					((ColorTextView) getTitleView())
							.setDrawRight(-1);
				}
				getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
				getbtn_right().setVisibility(View.GONE);
				getbtn_right2().setVisibility(View.GONE);
				mNavScroll.setVisibility(View.VISIBLE);
				setTitle(keNameTag);
				setHeadLine(View.GONE);
				hintImWanengName();
				if (mWanNengKeFragment == null) {
					mWanNengKeFragment = new WanNengKeFragment();
					transaction.add(R.id.content, mWanNengKeFragment);
				} else {
					transaction.show(mWanNengKeFragment);
				}
				((ColorTextView) findViewById(R.id.tv_ke))
						.setColorResource(R.attr.new_wenzi_cheng);
				((ColorImageView) findViewById(R.id.iv_ke))
						.setImageResource(R.drawable.wanneng_tab_ke_select);
				// 按模块刷新

				if (mWanNengKeFragment != null
						&& ExamApplication.goRefreshWanNengSwitchSubject2) {
					ExamApplication.goRefreshWanNengSwitchSubject2 = false;
					mWanNengKeFragment.refresh();
				}
				// Refetches the customer-service display settings on each visit to the chapter
				// tab.
				Utils.executeTask(new XiaoNengRunuable());
				break;
			case 4:// 我的
				showTitleView();
				hidebtn_left();
				((ColorTextView) getTitleView())
						.setDrawRight(-1);
				getbtn_right().setDrawRight(R.attr.new_wanneng_search);
				getbtn_right().setVisibility(View.VISIBLE);
				mNavScroll.setVisibility(View.GONE);
				setHeadLine(View.GONE);
				setTitle("");
				hintImWanengName();
				getbtn_right2().setVisibility(View.GONE);
				if (mWanNengMineFragment == null) {
					mWanNengMineFragment = new WanNengMineFragment();
					transaction.add(R.id.content, mWanNengMineFragment);
				} else {
					transaction.show(mWanNengMineFragment);
				}
				((ColorTextView) findViewById(R.id.tv_mine))
						.setColorResource(R.attr.new_wenzi_cheng);
				((ColorImageView) findViewById(R.id.iv_mine))
						.setImageResource(R.drawable.wanneng_tab_mine_select);
				// Same one-shot refresh pattern as the chapter tab, with its own flag.
				if (mWanNengMineFragment != null
						&& ExamApplication.goRefreshWanNengSwitchSubject3) {
					ExamApplication.goRefreshWanNengSwitchSubject3 = false;
					mWanNengMineFragment.refresh();
				}
				break;

			default:
				break;
		}
		transaction.commit();
	}

	/**
	 * Shows the left gift button only on tab 0, when either the user has not thumbed yet and the
	 * server has no prize, or a new prize is pending. For example, thumbed with no pending prize
	 * hides it, and not thumbed with prize id 0 shows it.
	 */
	private void refreshThumbPiase() {
		if (currentPage != 0) {
			hidebtn_left();
		} else {
			if (!ExamApplication.getThumbPiase() && mPraiseNull) {
				getbtn_left().setVisibility(View.VISIBLE);
			} else if (mPraiseShow) {
				getbtn_left().setVisibility(View.VISIBLE);
			} else {
				hidebtn_left();
			}
		}
	}

	/**
	 * 隐藏所有已添加的fragment
	 *
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (mStudyFragment != null) {
			transaction.hide(mStudyFragment);
		}
		if (mWanNengExercisesFragment != null) {
			transaction.hide(mWanNengExercisesFragment);
		}
		if (mLiveFragment != null) {
			transaction.hide(mLiveFragment);
		}
		if (mWanNengKeFragment != null) {
			transaction.hide(mWanNengKeFragment);
		}
		if (mWanNengMineFragment != null) {
			transaction.hide(mWanNengMineFragment);
		}
		if (mWanNengStudyFragment != null) {
			transaction.hide(mWanNengStudyFragment);
		}
	}

	/**
	 * The bottom tab layouts and the content area come from the base class's content view; the
	 * other views are looked up in the whole window.
	 */
	protected void initView() {
		mViewHome = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_study);
		mViewExercise = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_excercise);
		mViewLive = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_live);
		mViewKe = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_ke);
		mViewMine = (RelativeLayout) getContentView().findViewById(
				R.id.home_it_mine);
		mViewContent = (View) getContentView().findViewById(R.id.ll_content);
		mBtnMsgNumber = (TextView) findViewById(R.id.msg_number);
		mBtnNotifyNumber = (TextView) findViewById(R.id.notify_number);
		mNav = (LinearLayout) findViewById(R.id.nav);
		mHorizontalScrollView = (HorizontalScrollView) this
				.findViewById(R.id.horizontalScrollView);
		mNavScroll = (LinearLayout) findViewById(R.id.nav_scroll);
		mWannengHomeMenu = (ImageView) findViewById(R.id.wanneng_home_menu);
		mWannengHomeNavLeft = (ImageView) findViewById(R.id.wanneng_home_nav_left);
		mWannengHomeNavRight = (ImageView) findViewById(R.id.wanneng_home_nav_right);
		mTabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
	}

	/**
	 * Nonzero notice counts replace the message badge with the notice badge and its number; zero
	 * hides the notice badge. The mine fragment refreshes its own tag first.
	 */
	public void setNotifyTag1() {
		int notify_number = ExamApplication.getAccountInfo().notify_number;
		HideMsgBg();
		if (mWanNengMineFragment != null) {
			mWanNengMineFragment.setNotifyTag();
		}
		if (notify_number != 0) {
			mBtnMsgNumber.setVisibility(View.GONE);
			mBtnNotifyNumber.setVisibility(View.VISIBLE);
			mBtnNotifyNumber.setText("" + notify_number);
		} else {
			mBtnNotifyNumber.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts all five tabs back to the unselected colour and icon so setTabSelection only has to
	 * highlight one.
	 */
	private void initRelativeLayout() {
		((ColorTextView) findViewById(R.id.tv_study))
				.setColorResource(R.attr.new_wenzi_shen);
		((ColorTextView) findViewById(R.id.tv_excercise))
				.setColorResource(R.attr.new_wenzi_shen);
		((ColorTextView) findViewById(R.id.tv_live))
				.setColorResource(R.attr.new_wenzi_shen);
		((ColorTextView) findViewById(R.id.tv_ke))
				.setColorResource(R.attr.new_wenzi_shen);
		((ColorTextView) findViewById(R.id.tv_mine))
				.setColorResource(R.attr.new_wenzi_shen);

		((ColorImageView) findViewById(R.id.iv_study))
				.setImageResource(R.drawable.wanneng_tab_home);
		((ColorImageView) findViewById(R.id.iv_excercise))
				.setImageResource(R.drawable.wanneng_tab_excercise);
		((ColorImageView) findViewById(R.id.iv_live))
				.setImageResource(R.drawable.wanneng_tab_live);
		((ColorImageView) findViewById(R.id.iv_ke))
				.setImageResource(R.drawable.wanneng_tab_ke);
		((ColorImageView) findViewById(R.id.iv_mine))
				.setImageResource(R.drawable.wanneng_tab_mine);
	}

	/**
	 * Bottom tabs map to pages study 0, live 1, exercise 2, chapter 3, mine 4; the menu icon opens
	 * the subject popup unless it is already showing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.wanneng_home_menu:
				if (popupWindow == null || !popupWindow.isShowing()) {
					MobclickAgent.onEvent(WanNengHomeActivity.this,
							"V3_Switching_Course");
					showPopupWindow(mNavScroll);
				}
				break;
			case R.id.home_it_study:
				MobclickAgent.onEvent(this, "V3_home_it_study");
				setTabSelection(0);
				break;
			case R.id.home_it_live:
				MobclickAgent.onEvent(this, "V3_home_it_live");
				setTabSelection(1);
				break;
			case R.id.home_it_mine:
				MobclickAgent.onEvent(this, "V3_home_it_mine");
				setTabSelection(4);
				break;
			case R.id.home_it_excercise:
				setTabSelection(2);
				break;
			case R.id.home_it_ke:
				MobclickAgent.onEvent(this, "V3_home_it_ke");
				setTabSelection(3);
				break;

			default:
				break;
		}
	}

	public void onBackPressed() {
		// The first press shows a toast and records the time; a second press within 2000 ms
		// finishes every activity. Presses at 10.0 s and 11.5 s exit, while presses at 10.0 s and
		// 12.5 s show the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			ExamApplication.finishActivitys();
		}
	}

	/**
	 * Opens a full-screen subject picker under the given view and rotates the menu icon;
	 * dismissing rotates it back. In subjects mode, fewer than 7 subjects use one layout and 7 or
	 * more another; otherwise a third layout is used. Touching the background dismisses it, and
	 * picking a row switches the study fragment to that position.
	 */
	private void showPopupWindow(View view) {
		Animation operatingAnim = AnimationUtils.loadAnimation(
				WanNengHomeActivity.this, R.anim.wanneng_home_menu_rotate);
		operatingAnim.setFillAfter(true);
		mWannengHomeMenu.startAnimation(operatingAnim);

		View contentView;
		if (ExamApplication.getSubjectsState()) {
			if (mListInfo.size() < 7) {
				contentView = LayoutInflater.from(this).inflate(
						R.layout.new_item_subject3, null);
			} else {
				contentView = LayoutInflater.from(this).inflate(
						R.layout.new_item_subject, null);
			}
		} else {
			contentView = LayoutInflater.from(this).inflate(
					R.layout.new_item_subject2, null);
		}

		popupWindow = new PopupWindow(contentView, -1, -1, true);

		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Animation operatingAnim = AnimationUtils.loadAnimation(
						WanNengHomeActivity.this,
						R.anim.wanneng_home_menu_rotate_back);
				operatingAnim.setFillAfter(true);
				mWannengHomeMenu.startAnimation(operatingAnim);
			}
		});
		ListView listView = (ListView) contentView
				.findViewById(R.id.gridView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				ExamSubject subject = mListInfo.get(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (mWanNengStudyFragment != null) {
					mWanNengStudyFragment.changeTabAbility(position);
				}
			}
		});
		LinearLayout mMoreSubject = (LinearLayout) contentView
				.findViewById(R.id.ll_more_subjects);
		LinearLayout ll_more_class = (LinearLayout) contentView
				.findViewById(R.id.ll_more_class);
		LinearLayout ll_more_exam_are = (LinearLayout) contentView
				.findViewById(R.id.ll_more_exam_are);

		// The area row appears for the civil-service or public-institution flags; the class row is
		// hidden unless merger or custom-exam mode is on.
		if (VersionConfig.getSelectGWY() || VersionConfig.getSelectShiyeDW()) {
			ll_more_exam_are.setVisibility(View.VISIBLE);
		}
		if (!VersionConfig.getMergerState() && !VersionConfig.getCustomExamState()) {
			ll_more_class.setVisibility(View.GONE);
		}
		// 选择考试地区
		ll_more_exam_are.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				if (VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()) {
					Intent intentGWY = new Intent(WanNengHomeActivity.this,
							SelectShiyeAreaActivity.class);
					startActivityForResult(intentGWY,
							2184);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation);
				} else {
					startActivityForResult(new Intent(WanNengHomeActivity.this,
							SelectGwyAreaActivity.class),
							2184);
				}
			}
		});

		// Category selection returns with request code 1638; onActivityResult reloads the subjects
		// and notice counts on RESULT_OK.
		ll_more_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				if (VersionConfig.getParentMergerState()) {
					startActivityForResult(new Intent(WanNengHomeActivity.this,
							SelectAllSubjectTypeActivity.class), 1638);
				}else {
					startActivityForResult(new Intent(WanNengHomeActivity.this,
							SelectSubjectTypeActivity.class), 1638);
				}
			}
		});
		// Opens a single-level, double-level or plain exam chooser, checked in that order, without
		// waiting for a result.
		mMoreSubject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				if (VersionConfig.getIsSingleleLevel()) {
					startActivity(new Intent(WanNengHomeActivity.this,
							SelectSingleLevelActivity.class));
				} else if (VersionConfig.getIsDoubleLevel(WanNengHomeActivity.this)) {
					startActivity(new Intent(WanNengHomeActivity.this,
							SelectExamLevelActivity.class));
				} else {
					startActivity(new Intent(WanNengHomeActivity.this,
							SelectExamActivity.class));
				}
			}
		});
		if (VersionConfig.getMergerState() || VersionConfig.getCustomExamState()) {
			mMoreSubject
					.setVisibility(ExamApplication.getSubjectsState() ? View.VISIBLE
							: View.GONE);
		} else {
			mMoreSubject
					.setVisibility(VersionConfig.getSelectExamState() ? View.GONE
							: View.VISIBLE);
		}
		// A row's enabled state follows isChoice, so the layout can style the chosen subject
		// differently.
		listView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.new_item_text, null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) convertView
							.findViewById(R.id.comm_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mTvName.setText(mListInfo.get(position).getExamName());
				holder.mTvName.setEnabled(mListInfo.get(position).isChoice());
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				return mListInfo.size();
			}
		});
		// An empty background is set before showing; on older platform versions a PopupWindow with
		// no background does not dismiss on outside touches or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view);
	}

	/**
	 * True only after GetChapterTypeRunnable reports more than one chapter type; it gates the
	 * title popup and the down arrow.
	 */
	private boolean isShowArrow = false;

	/**
	 * Chapter-type picker under the title. Picking a row marks it as the only chosen one, stores
	 * its class id in ExamApplication.currentClassType, renames the chapter tab if it is showing,
	 * and refreshes the chapter fragment. Dismissing turns the title arrow back down.
	 */
	private void showPopupWindow2(View view) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.new_item_subject_wanneng_ke, null);
		popupWindow1 = new PopupWindow(contentView, -1, -1, true);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				popupWindow1.dismiss();
				return false;
			}
		});
		popupWindow1.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				((ColorTextView) getTitleView())
						.setDrawRight(R.attr.new_arrow_down);
			}
		});
		ListView listView = (ListView) contentView
				.findViewById(R.id.gridView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				for (int i = 0; i < mWannengChapterTypeList.size(); i++) {
					mWannengChapterTypeList.get(i).isChoice = false;
				}
				mWannengChapterTypeList.get(position).isChoice = true;
				keNameTag = mWannengChapterTypeList.get(position).ClassName;
				ExamApplication.currentClassType = mWannengChapterTypeList
						.get(position).ClassID;
				if (currentPage == 3) {
					setTitle(keNameTag);
				}
				popupWindow1.dismiss();
				mWanNengKeFragment.refresh();
			}
		});
		listView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.new_item_text, null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) convertView
							.findViewById(R.id.comm_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mTvName
						.setText(mWannengChapterTypeList.get(position).ClassName);
				holder.mTvName.setEnabled(mWannengChapterTypeList.get(position).isChoice);
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return mWannengChapterTypeList.get(position);
			}

			@Override
			public int getCount() {
				return mWannengChapterTypeList.size();
			}
		});
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.showAsDropDown(view);
	}

	/**
	 * Parses the given subject-list JSON and posts SUECESS; an empty or null list posts nothing.
	 * The parameter hides the field of the same name.
	 */
	public void switchSubjectExam(String mCurrentContent) {
		SlidingMenuExamListInfoPare slidingMenuExamListInfo = new SlidingMenuExamListInfoPare();
		List<ExamSubject> listInfo = (List<ExamSubject>) slidingMenuExamListInfo
				.parser(mCurrentContent).get("slidingMenuEaxmList");
		Message msg = new Message();
		if (listInfo != null && listInfo.size() > 0) {
			StaticMemberUtils.setSlidingMenuExamList(listInfo);
			msg.what = SUECESS;
			msg.obj = listInfo;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * position is the index used by the delayed exercises refresh in setTabSelection; currentTab
	 * is updated by signSelectStatus.
	 */
	int position = 0;
	public int currentTab = 0;

	/**
	 * SUECESS installs a new subject list. It first selects index 0 and stores its id, then looks
	 * for the stored exam name, ignoring case. With list A, B, C and stored name "b", k becomes 1,
	 * B is chosen and A is cleared. The fragments are then refreshed with k. SUCESS reloads the
	 * purchase flags and the start-page ad.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUECESS:
					mListInfo = (List<ExamSubject>) msg.obj;
					if (mListInfo != null && mListInfo.size() != 0) {
						String name = ExamApplication.getExamName();
						ExamApplication.currentExamName = mListInfo.get(0)
								.getExamName();
						AccountInfo accountInfo = ExamApplication
								.getAccountInfo();
						accountInfo.subjectId = mListInfo.get(0).getSubjectID();
						ExamApplication.setSubjectID(accountInfo.subjectId);
						mListInfo.get(0).setChoice(true);
						ExamApplication.setAccountInfo(accountInfo);
						int k = 0;
						// 设置默认选中科目
						for (int i = 0; i < mListInfo.size(); i++) {
							if (name.equalsIgnoreCase(mListInfo.get(i)
									.getExamName())) {
								ExamApplication.currentExamName = mListInfo
										.get(i).getExamName();
								accountInfo = ExamApplication.getAccountInfo();
								accountInfo.subjectId = mListInfo.get(i)
										.getSubjectID();
								ExamApplication.setSubjectID(accountInfo.subjectId);
								ExamApplication.setAccountInfo(accountInfo);
								k = i;
								mListInfo.get(0).setChoice(false);
								mListInfo.get(i).setChoice(true);
								break;
							}
						}

						if (mWanNengStudyFragment != null) {
							mWanNengStudyFragment.refresh(mListInfo, k);
						}
						if (mWanNengExercisesFragment != null) {
							mWanNengExercisesFragment.refresh(mListInfo, k);
						}
						if (mWanNengKeFragment != null) {
							mWanNengKeFragment.refresh();
						}
						Utils.executeTask(new XiaoNengRunuable());
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
							}
						}, 500);
					}
					break;
				case SUCESS:
					initBuyString();
					Utils.executeTask(new GetStartPageAdRunnable());
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Stores the chosen subject in the application state on a worker thread and serves cached
	 * content from the key "id:id", for example "42:42" for subject 42. Whether or not the cache
	 * hits, ContentTypeRunnable also fetches current content for the same subject.
	 */
	public void switchContent(final ExamSubject examSubject) {
		fristNameTag = examSubject.getExamName();
		getbtn_right().setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				if (mStudyFragment != null) {
					mStudyFragment.saveStatus();
				}
				System.currentTimeMillis();
				ExamApplication.setExamName(examSubject.getExamName());
				ExamApplication.currentExamName = examSubject.getExamName();
				AccountInfo accountInfo = ExamApplication.getAccountInfo();
				accountInfo.subjectId = examSubject.getSubjectID();
				ExamApplication.setSubjectID(accountInfo.subjectId);
				ExamApplication.setAccountInfo(accountInfo);

				String content = MySharedPreferences
						.getMySharedPreferences(WanNengHomeActivity.this)
						.getValue(
								examSubject.getSubjectID() + ":"
										+ examSubject.getSubjectID(), "");
				if (!"".equals(content)) {
					TestSubjectParser slidingMenuContentInfoPare = new TestSubjectParser();
					HashMap<String, Object> hashMap = slidingMenuContentInfoPare
							.parser(content, examSubject.getSubjectID());
					// An unparseable cache enqueues one more fetch, in addition to the one started
					// at the end of this method.
					if (hashMap == null) {
						Utils.executeTask(new ContentTypeRunnable(examSubject
								.getSubjectID()));
					} else {
						List<SlidingMenuContentInfo> listMockInfoList = (List<SlidingMenuContentInfo>) hashMap
								.get("slidingMenuEaxmList");
						Message msg = new Message();
						if (listMockInfoList == null
								|| listMockInfoList.size() == 0) {
							msg.what = FAILED;
							mHandler.sendMessage(msg);
						} else {

							msg.what = SUCESS;
							msg.obj = listMockInfoList;
							if (!hashMap.containsKey("chapter")) {
								msg.arg1 = 0;
							} else {
								// arg1 carries the chapter flag as 0 or 1. arg2 packs live * 10 +
								// livevod, so live without vod gives 10, both give 11 and neither
								// gives 0. mHandler's SUCESS case reads none of obj, arg1 or arg2.
								if (((Boolean) hashMap.get("chapter"))) {
									msg.arg1 = 1;
								} else {
									msg.arg1 = 0;
								}
							}

							if (!hashMap.containsKey("live")) {
								msg.arg2 = 0;
							} else {
								if (((Boolean) hashMap.get("live"))) {
									msg.arg2 = 1;
								} else {
									msg.arg2 = 0;
								}
							}
							if (!hashMap.containsKey("livevod")) {
								msg.arg2 = msg.arg2 * 10 + 0;
							} else {
								if (((Boolean) hashMap.get("livevod"))) {
									msg.arg2 = msg.arg2 * 10 + 1;
								} else {
									msg.arg2 = msg.arg2 * 10 + 0;
								}
							}
							mHandler.sendMessage(msg);
						}
					}
				}

			};
		}.start();
		Utils.executeTask(new ContentTypeRunnable(examSubject.getSubjectID()));
	}

	/**
	 * Chapter types are refetched only when the chapter fragment already exists.
	 */
	public void refreshMenuContent(List<SlidingMenuContentInfo> listMockInfoList) {
		if (mStudyFragment != null) {
			mStudyFragment.setList(listMockInfoList, mViewContent.getHeight(),
					this);
		}
		if (mWanNengKeFragment != null) {
			Utils.executeTask(new GetChapterTypeRunnable());
		}

	}

	public void showChapterDown(boolean b) {
		isShowChapterDown = b;
	}

	public void onLookNearLive() {
		if (mLiveFragment != null) {
			mLiveFragment.switchNearLive();
		}
	}

	/**
	 * Rebuilds the purchase flags from the cached buy menu for the current subject. Item type 20
	 * sets buyState; each type-30 id is wrapped as ",id,", so ids 5 and 9 give ",5,,9,", and a
	 * lookup for ",5," cannot match 15 or 51. A cache that parses to null returns before the
	 * network refresh.
	 */
	private void initBuyString() {
		String buyString = MySharedPreferences
				.getMySharedPreferences(WanNengHomeActivity.this).getValue(
						"BuyMenuString"
								+ ExamApplication.getAccountInfo().subjectId,
						"");
		if (!"".equals(buyString)) {
			try {
				BuyMenusInfoParse buyMenusInfoParse = new BuyMenusInfoParse();
				List<BuyMenusInfo> buyMenusInfoList = buyMenusInfoParse
						.parser(buyString);
				if (buyMenusInfoList == null) {
					return;
				} else {
					BuyMenusInfo buyMenusInfo;
					boolean buyState = false;
					String startTag = "";
					for (int i = 0; i < buyMenusInfoList.size(); i++) {
						buyMenusInfo = buyMenusInfoList.get(i);
						if (buyMenusInfo.getItemType() == 20) {
							buyState = true;
						}
						if (buyMenusInfo.getItemType() == 30) {
							startTag = startTag + ","
									+ buyMenusInfo.getItemId() + ",";
						}
					}
					ExamApplication.buyState = buyState;
					ExamApplication.startTag = startTag;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Utils.executeTask(new BuyMenusRunnable());
	}

	/**
	 * Prize types 1 to 4 open high-frequency questions, the synced book, the purchased chapters
	 * (with a video refresh flag) and a live course. Any other type does nothing.
	 */
	protected void startTargetActivity(int prizeType) {
		switch (prizeType) {
			case 1: {
				Intent gaopin = new Intent(this,
						HighFrequencyFragmentActivity.class);
				startActivity(gaopin);
				break;
			}
			case 2: {
				Intent jiaocai = new Intent(this, SyncBookActivity.class);
				startActivity(jiaocai);
				break;
			}
			case 3: {
				Intent Chapter = new Intent(this, ChapterMyBuyAcitvity.class);
				Chapter.putExtra("currentTag", 0);
				ExamApplication.goRefreshVedio = true;
				startActivity(Chapter);
				break;
			}
			case 4: {
				// The live list is started with CLEAR_TOP and NEW_TASK and the course screen on
				// top of it, so Back from the course returns to the list. Course state 3 opens the
				// course on its second tab.
				Intent VodLiveList = new Intent(this, LiveVodMainActivity.class);
				VodLiveList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(VodLiveList);
				Intent intentLive = new Intent(this,
						ClassCourseListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("MyLiveInfo",
						mPraisePayInfo.getMyLiveInfo());
				if (mPraisePayInfo.getMyLiveInfo().getState() == 3) {
					bundle.putInt("currentTag", 1);
				} else {
					bundle.putInt("currentTag", 0);
				}
				intentLive.putExtras(bundle);
				startActivity(intentLive);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Downloads the content list for one subject and caches the raw response under "id:id" before
	 * parsing, so switchContent can serve it next time. It posts the same packed arg1 and arg2 as
	 * switchContent; on an exception nothing is posted.
	 */
	class ContentTypeRunnable implements Runnable {
		int SubjectID;

		public ContentTypeRunnable(int SubjectID) {
			this.SubjectID = SubjectID;
		}

		@Override
		public void run() {
			String url = getExamListInfoListURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				TestSubjectParser subjectParser = new TestSubjectParser();
				String content = downloader.getContent();
				Log.v("ContentTypeRunnable", "content == " + content);
				MySharedPreferences.getMySharedPreferences(
						WanNengHomeActivity.this).setValue(
						SubjectID + ":" + SubjectID, content);
				HashMap<String, Object> hashMap = subjectParser.parser(content,
						SubjectID);
				List<SlidingMenuContentInfo> listMockInfoList = (List<SlidingMenuContentInfo>) hashMap
						.get("slidingMenuEaxmList");
				Message msg = new Message();
				if (listMockInfoList == null || listMockInfoList.size() == 0) {
					msg.what = FAILED;
					mHandler.sendMessage(msg);
				} else {
					msg.what = SUCESS;
					if (!hashMap.containsKey("chapter")) {
						msg.arg1 = 0;
					} else {
						if (((Boolean) hashMap.get("chapter"))) {
							msg.arg1 = 1;
						} else {
							msg.arg1 = 0;
						}
					}
					if (!hashMap.containsKey("live")) {
						msg.arg2 = 0;
					} else {
						if (((Boolean) hashMap.get("live"))) {
							msg.arg2 = 1;
						} else {
							msg.arg2 = 0;
						}
					}
					if (!hashMap.containsKey("livevod")) {
						msg.arg2 = msg.arg2 * 10 + 0;
					} else {
						if (((Boolean) hashMap.get("livevod"))) {
							msg.arg2 = msg.arg2 * 10 + 1;
						} else {
							msg.arg2 = msg.arg2 * 10 + 0;
						}
					}
					msg.obj = listMockInfoList;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getExamListInfoListURL() {
			String url = String.format(
					getString(R.string.url_slidingmenu_content), SubjectID);
			return url;
		}
	}

	/**
	 * Downloads the subject list, caches it through CreatBasJson and posts SUECESS; an empty list
	 * posts FAILED, which mHandler ignores. The URL takes no arguments, so the subject id given to
	 * the constructor is not part of the request.
	 */
	class SlidingMenuExamListRunnable implements Runnable {
		int subjectID;

		public SlidingMenuExamListRunnable(int subjectID) {
			this.subjectID = subjectID;
		}

		@Override
		public void run() {
			try {
				String url = getExamListInfoListURL();
				Log.v("CurrentContent", "url = " + url);
				HttpDownload downloader = new HttpDownload(url);
				SlidingMenuExamListInfoPare slidingMenuExamListInfo = new SlidingMenuExamListInfoPare();
				HashMap<String, Object> hashMap = slidingMenuExamListInfo
						.parser(downloader.getContent());
				mCurrentContent = downloader.getContent();
				List<ExamSubject> listInfo = (List<ExamSubject>) hashMap
						.get("slidingMenuEaxmList");
				Message msg = new Message();
				if (listInfo == null || listInfo.size() == 0) {
					msg.what = FAILED;
					mHandler.sendMessage(msg);
				} else {
					StaticMemberUtils.setSlidingMenuExamList(listInfo);
					CreatBasJson(listInfo);
					msg.what = SUECESS;
					msg.obj = listInfo;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getExamListInfoListURL() {
			String url = String
					.format(getString(R.string.url_slidingmenu_subject));
			return url;
		}
	}

	/**
	 * 2184 is the area chooser and 292 the parent-type chooser from initParentId; 1638 is the
	 * category chooser.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2184) {
			if (resultCode == RESULT_OK) {
				executeControl();
			}
		} else if (requestCode == 292) {
			// Leaving the parent-type chooser without a choice falls back to parent id 422 with a
			// fixed name, the same as a failed lookup; the screen then loads either way and the
			// startup dialog is dismissed.
			if (resultCode != RESULT_OK && ExamApplication.subjectParentId == 0) {
				ExamApplication.subjectParentId = 422;
				ExamApplication.subjectParentName = "会计从业";
				ExamApplication.setSubjects(false);
			}
			executeControl();
			mPraiseShow = false;
			Utils.executeTask(new PraisePayRunnable());
			mMyDialog.dismiss();
		} else if (requestCode == 1638) {
			if (resultCode == RESULT_OK) {
				subjectData();
				Utils.executeTask(new TotalNotify());
				Log.v("TotalNotify", "0x666");
			}
		}
	}

	/**
	 * Tourists' usage counters are saved so their limits survive a restart; account, subject and
	 * exam name caches and the video and handout stores are saved before super.onDestroy.
	 */
	protected void onDestroy() {
		if (ExamApplication.getAccountInfo().isTourist) {
			MySharedPreferences
					.getMySharedPreferences(WanNengHomeActivity.this)
					.setIntValue("mExerciseNum", TouristManager.mExerciseNum);
			MySharedPreferences.getMySharedPreferences(WanNengHomeActivity.this)
					.setIntValue("mVideoNum", TouristManager.mVideoNum);
			MySharedPreferences
					.getMySharedPreferences(WanNengHomeActivity.this)
					.setIntValue("mLectureNum", TouristManager.mLectureNum);
			MySharedPreferences.getMySharedPreferences(WanNengHomeActivity.this)
					.setIntValue("mLiveNum", TouristManager.mLiveNum);
		}
		ExamApplication.setAccountInfoCach();
		ExamApplication.setSubjectIdCach();
		ExamApplication.setExamNameCach();
		DataSetVadio.saveData();
		DataSetHandout.saveData();
		ExamApplication.JHomeLive = false;
		super.onDestroy();
	}

	/**
	 * Reloads subjects and the live tab after a subject-type change; the gift button stays hidden
	 * until PraisePayRunnable, started by subjectData, reports a new prize.
	 */
	public void changeSubjectType() {
		subjectData();
		if (mLiveFragment != null) {
			mLiveFragment.refresh();
		}
		mPraiseShow = false;
	}

	/**
	 * Clearing the first-date flag stops ExamTimeRunnable's delayed prompt from opening the dialog
	 * again. A dialog that is already showing is dismissed and reused; otherwise a new one is
	 * built for btn_examtime. An empty examTime starts the wheels on today.
	 */
	public void showDateDialog(boolean cancelable, String examTime, Button btn_examtime) {

		ExamApplication.setFirstDate(false);
		if (alarmWheelDialog != null && alarmWheelDialog.isShowing()) {
			alarmWheelDialog.dismiss();
		} else {
			alarmWheelDialog = new DateWheelDialog(this, R.style.dialog, cancelable, btn_examtime);
		}
		alarmWheelDialog.setCancelable(cancelable);
		if ("".equals(examTime)) {
			// 没有设置过考试时间，默认显示今天
			alarmWheelDialog.setCurrent(sdf.format(new Date()));

		} else {
			alarmWheelDialog.setCurrent(examTime);
		}

		alarmWheelDialog.show();

	}

	/**
	 * Posts the chosen date on a worker thread; ExamSaveTimeRunnable dismisses the saving dialog
	 * when the post ends.
	 */
	public void saveTime(String strTime) {
		Utils.executeTask(new ExamSaveTimeRunnable(strTime));
	}

	/**
	 * Whole days from today's midnight to the given "yyyy-MM-dd" date, padded by pars. A date 5
	 * days ahead gives "005", 123 days gives "123", and a past date gives a negative count and so
	 * "000". Empty or unparseable input also gives "000".
	 */
	public static String getShengYuDays(String value) {
		if (!"".equals(value)) {
			try {
				Date dateTo = sdf.parse(value);
				long tol = dateTo.getTime();
				Date dateFrom = sdf.parse(sdf.format(new Date()));
				long from = dateFrom.getTime();
				// Both dates are local midnights, so the millisecond difference divided by
				// 86,400,000 gives the day count, with integer division dropping any remainder.
				int days = (int) ((tol - from) / (24 * 60 * 60 * 1000L));
				return pars(days);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return "000";
	}

	/**
	 * The same day count as getShengYuDays without padding: negative for past dates, 0 for today,
	 * an empty string or unparseable input.
	 */
	public static int getIntDays(String value) {
		if (!"".equals(value)) {
			try {
				Date dateTo = sdf.parse(value);
				long tol = dateTo.getTime();
				Date dateFrom = sdf.parse(sdf.format(new Date()));
				long from = dateFrom.getTime();
				return (int) ((tol - from) / (24 * 60 * 60 * 1000L));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 把剩余天数补齐为三位数字
	 */
	private static String pars(int days) {
		if (days >= 100) {
			return "" + days;
		} else if (days < 100 && days >= 10) {
			return "0" + days;
		} else if (days < 10 && days >= 0) {
			return "00" + days;
		}
		return "000";
	}

	/**
	 * Exam-date picker with three wheels. Going by their adapters, hour holds the year offset from
	 * the current year, mins the month and seconds the day. strTime always holds the selection as
	 * "yyyy-MM-dd", and the positive button saves it.
	 */
	public class DateWheelDialog extends Dialog implements
			android.view.View.OnClickListener {
		private WheelView hour, mins, seconds;
		private TextView btnPositive;
		private TextView tvInfo;

		/**
		 * bValue and timerAlarm are set by setTimerAlarm; bCancel stores the constructor flag.
		 * None of the three is read inside this dialog.
		 */
		private boolean bValue;
		private TextView tvTag;
		private TimerAlarm timerAlarm = null;
		private Button btn_examtime;
		private TextView mIvDelete;
		private boolean bCancel;
		private String strTime;

		/**
		 * No title and no cancel on outside touch. When a countdown button is given, the info text
		 * is hidden and the close button shown, and that button's text is updated on save.
		 */
		public DateWheelDialog(Context context, int theme, boolean cancelable, Button btn_examtime) {
			super(context, theme);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.view_data_wheel_dialog);
			this.setCanceledOnTouchOutside(false);
			findViewById();
			bCancel = cancelable;
			this.btn_examtime = btn_examtime;
			if (this.btn_examtime != null) {
				tvInfo.setVisibility(View.GONE);
				mIvDelete.setVisibility(View.VISIBLE);
			}
			mIvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
			inittimeWheelDialog();
		}

		/**
		 * This no-argument helper sits beside Dialog.findViewById(int), and each call inside it
		 * resolves to that int overload. The positive button listens to this dialog.
		 */
		private void findViewById() {
			hour = (WheelView) this.findViewById(R.id.hour);
			mins = (WheelView) this.findViewById(R.id.mins);
			seconds = (WheelView) this.findViewById(R.id.seconds);
			btnPositive = (TextView) this.findViewById(R.id.btn_positive);
			tvTag = (TextView) this.findViewById(R.id.text_download_tip);
			btnPositive.setOnClickListener(this);
			tvInfo = (TextView) findViewById(R.id.tv_info);
			mIvDelete = (TextView) findViewById(R.id.iv_delete);
			mIvDelete.setClickable(true);
		}

		/**
		 * Text size is 40, doubled to 80 on displays at least 1080 px wide. The year wheel spans
		 * the current year to two years ahead, and its index is year minus the current year;
		 * months run 1 to 12. All wheels are cyclic and show three items.
		 */
		private void inittimeWheelDialog() {
			int TextSize = 40;
			if (WanNengHomeActivity.this.getWindowManager().getDefaultDisplay()
					.getWidth() >= 1080) {
				TextSize *= 2;
			}

			hour.setAdapter(new NumericWheelAdapter(Calendar.getInstance()
					.get(Calendar.YEAR), Calendar.getInstance().get(
					Calendar.YEAR) + 2));
			hour.setLabel("");
			hour.TEXT_SIZE = TextSize;
			hour.setVisibleItems(3);
			hour.setCyclic(true);

			mins.setAdapter(new NumericWheelAdapter(1, 12));
			mins.setLabel("");
			mins.TEXT_SIZE = TextSize;
			mins.setCyclic(true);
			mins.setVisibleItems(3);
			hour.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue,
									  int newValue) {
					// The day range is rebuilt for the new year or month with BaseUtils.get2Days
					// as the upper bound. An index past the new end is clamped to the last day:
					// index 30 with a new count of 30 becomes 29. The countdown label and strTime
					// are then recomputed.
					int currentItem = seconds.getCurrentItem();
					seconds.setAdapter(new NumericWheelAdapter(
							1,
							BaseUtils.get2Days(hour.getCurrentItem()
									+ Calendar.getInstance().get(
									Calendar.YEAR), mins
									.getCurrentItem() + 1)));
					if ((currentItem) >= (seconds.getAdapter().getItemsCount())) {
						seconds.setCurrentItem(seconds.getAdapter()
								.getItemsCount() - 1);
						seconds.invalidate();
					}
					strTime = getStrSetText(hour.getCurrentItem()
									+ Calendar.getInstance().get(Calendar.YEAR),
							mins.getCurrentItem() + 1,
							seconds.getCurrentItem() + 1, tvTag);
				}
			});
			mins.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue,
									  int newValue) {
					int currentItem = seconds.getCurrentItem();
					seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils
							.get2Days(
									hour.getCurrentItem()
											+ Calendar.getInstance().get(
											Calendar.YEAR),
									mins.getCurrentItem() + 1)));
					if ((currentItem) >= (seconds.getAdapter().getItemsCount())) {
						seconds.setCurrentItem(seconds.getAdapter()
								.getItemsCount() - 1);
						seconds.invalidate();
					}
					strTime = getStrSetText(hour.getCurrentItem()
									+ Calendar.getInstance().get(Calendar.YEAR),
							mins.getCurrentItem() + 1,
							seconds.getCurrentItem() + 1, tvTag);
				}
			});
			seconds.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue,
									  int newValue) {
					strTime = getStrSetText(hour.getCurrentItem()
									+ Calendar.getInstance().get(Calendar.YEAR),
							mins.getCurrentItem() + 1,
							seconds.getCurrentItem() + 1, tvTag);
				}
			});

			// The first day range uses the wheels' starting indices; setCurrent later moves all
			// three wheels.
			seconds.setAdapter(new NumericWheelAdapter(1, BaseUtils.get2Days(
					hour.getCurrentItem()
							+ Calendar.getInstance().get(Calendar.YEAR), mins
							.getCurrentItem() + 1)));
			seconds.setLabel("");
			seconds.TEXT_SIZE = TextSize;
			seconds.setCyclic(true);
			seconds.setVisibleItems(3);
		}

		/**
		 * These setters take wheel indices, not calendar values: year offset, month minus 1, day
		 * minus 1.
		 */
		public void setHour(int hourTime) {
			hour.setCurrentItem(hourTime);
		}

		public void setMins(int hourMins) {
			mins.setCurrentItem(hourMins);
		}

		public void setSeconds(int secondMins) {
			seconds.setCurrentItem(secondMins);
		}

		public void setTimerAlarm(TimerAlarm timerAlarm) {
			this.timerAlarm = timerAlarm;
			bValue = timerAlarm.state;
		}

		/**
		 * A date before today shows a toast and keeps the dialog open; today itself is accepted.
		 * Otherwise the saving dialog is shown, the countdown button updated, the date posted and
		 * the picker closed.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_positive:
					Date dateTo;
					try {
						dateTo = sdf.parse(strTime);
						long tol = dateTo.getTime();
						Date dateFrom = sdf.parse(sdf
								.format(new Date(System.currentTimeMillis())));
						long from = dateFrom.getTime();
						if (tol - from < 0) {
							MyToast.show(WanNengHomeActivity.this,
									"您选择的考试时间已过，请重新选择", Toast.LENGTH_SHORT);
							return;
						}
						mMyDialog.setTextTip("正在保存,请稍后...");
						mMyDialog.show();

						if (btn_examtime != null) {
							btn_examtime.setText("距考试倒计时" + getShengYuDays(strTime) + "天");
						}
						saveTime(strTime);
						dismiss();

					} catch (ParseException e) {
						e.printStackTrace();
					}
					break;
			}
		}

		/**
		 * Builds the zero-padded date string, so month 3 and day 7 give year + "-03-07", and shows
		 * the countdown in the day or night theme colour. The returned string becomes strTime.
		 */
		public String getStrSetText(int year, int month, int day, TextView tv) {
			String str = year + "-" + getStr(month) + "-" + getStr(day);
			System.out.println("strTime:" + str);
			if (ExamApplication.currentTheme == 0) {
				tv.setText(Html
						.fromHtml("距考试倒计时  <font color= "
								+
								ExamApplication.getInstance().getString(
								R.string.new_bg)
								+ "><big><big><big><strong>"
								+ getShengYuDays(str)
								+ "</strong></big></big></big></font>"
								+ "  天"));
			} else {
				tv.setText(Html
						.fromHtml("距考试倒计时  <font color= "
								+
								ExamApplication.getInstance().getString(
								R.string.new_bg_night)
								+ "><big><big><big><strong>"
								+ getShengYuDays(str)
								+ "</strong></big></big></big></font>"
								+ "  天"));
			}
			return str;
		}

		private String getStr(int value) {
			return value < 10 ? "0" + value : "" + value;
		}

		/**
		 * Expects "yyyy-MM-dd" and converts it into wheel indices, so a year two ahead selects
		 * index 2. strTime is set from the argument as given, not rebuilt from the wheels.
		 */
		public void setCurrent(String format) {
			String[] split = format.split("-");
			setHour(Integer.parseInt(split[0])
					- Calendar.getInstance().get(Calendar.YEAR));
			setMins(Integer.parseInt(split[1]) - 1);
			setSeconds(Integer.parseInt(split[2]) - 1);
			strTime = format;
			if (ExamApplication.currentTheme == 0) {
				tvTag.setText(Html
						.fromHtml("距考试倒计时  <font color= "
								+
								ExamApplication.getInstance().getString(
								R.string.new_bg)
								+ "><big><big><big><strong>"
								+ getShengYuDays(format)
								+ "</strong></big></big></big></font>"
								+ "  天"));
			} else {
				tvTag.setText(Html
						.fromHtml("距考试倒计时  <font color= "
								+
								ExamApplication.getInstance().getString(
								R.string.new_bg_night)
								+ "><big><big><big><strong>"
								+ getShengYuDays(format)
								+ "</strong></big></big></big></font>"
								+ "  天"));
			}
		}
	}

	/**
	 * Posts the four prize fields to the server. With MsgCode 1 and prize type 3, the video,
	 * handout and sync-exercise screens are flagged to reload; failures are only logged.
	 */
	class SavePrizeRunable implements Runnable {
		@Override
		public void run() {
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> ItemIdMap = new HashMap<String, String>();
			ItemIdMap.put("key", "ItemId");
			ItemIdMap.put("value", "" + mPraisePayInfo.getItemId());
			HashMap<String, String> PrizeTypeMap = new HashMap<String, String>();
			PrizeTypeMap.put("key", "PrizeType");
			PrizeTypeMap.put("value", "" + mPraisePayInfo.getPrizeType());
			HashMap<String, String> PrizeDaysMap = new HashMap<String, String>();
			PrizeDaysMap.put("key", "PrizeDays");
			PrizeDaysMap.put("value", "" + mPraisePayInfo.getPrizeDays());
			HashMap<String, String> PrizeIdMap = new HashMap<String, String>();
			PrizeIdMap.put("key", "PrizeId");
			PrizeIdMap.put("value", "" + mPraisePayInfo.getPrizeId());
			maPlist.add(ItemIdMap);
			maPlist.add(PrizeTypeMap);
			maPlist.add(PrizeDaysMap);
			maPlist.add(PrizeIdMap);
			try {
				String result = HttpUtil.post(
						getString(R.string.url_SavePrize), maPlist);
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.optInt("MsgCode") == 1) {
					Log.v("praisePurchase",
							"praisePurchase :: Success,mPraisePayInfo.getPrizeType() = "
									+ mPraisePayInfo.getPrizeType());
					if (mPraisePayInfo.getPrizeType() == 3) {
						ExamApplication.goRefreshVedio = true;
						ExamApplication.goRefreshHandout = true;
						ExamApplication.goRefreshSyncExercise = true;
					}
				} else {
					Log.v("praisePurchase",
							"praisePurchase :: Erro");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("praisePurchase",
						"praisePurchase :: Exception");
			}
		}
	}

	/**
	 * With MsgCode 1, stores whether the customer-service entry is shown in general and on live
	 * pages, plus its image URL, then lets the live fragment redraw on the UI thread.
	 */
	class XiaoNengRunuable implements Runnable {
		@Override
		public void run() {
			String listURl = getString(R.string.url_Webcast_resource_XiaoNeng);
			try {
				HttpDownload httpDownload = new HttpDownload(listURl);
				String httpContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(httpContent);
				if (jsonObject.optInt("MsgCode") == 1) {
					// 是否开启小能
					if (jsonObject.optInt("IsDisplay") == 1) {
						ExamApplication.RapeXiaoNeng = true;
					} else {
						ExamApplication.RapeXiaoNeng = false;
					}

					// 直播是否开启小能
					if (jsonObject.optInt("IsZhiboDisplay") == 1) {
						ExamApplication.ZhiBoXiaoNeng = true;
					} else {
						ExamApplication.ZhiBoXiaoNeng = false;
					}
					ExamApplication.ImgUrlXiaoNeng = jsonObject
							.optString("ImgUrl");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mLiveFragment != null) {
								mLiveFragment.refreshXiaoNeng();
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class SalePromoteRunuable implements Runnable {
		@Override
		public void run() {
			String urlSalePromote = getString(R.string.url_Webcast_resource_ChapterConfig);
			try {
				HttpDownload httpDownload = new HttpDownload(urlSalePromote);
				String httpContent = httpDownload.getContent();
				Log.v("SalePromoteRunuable", "httpContent == " + httpContent);
				JSONObject jsonObject = new JSONObject(httpContent);
				if (jsonObject.optInt("MsgCode") == 1) {
					// The discount state takes precedence: IsNew is checked only when there is no
					// discount, and with neither flag set both markers are hidden.
					if (jsonObject.optInt("IsSaleDiscount") == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mStudyFragment != null) {
									mStudyFragment.setSalsePromote();
								}
								if (mWanNengKeFragment != null) {
									mWanNengKeFragment.setSalsePromote();
								}
							}
						});
					} else if (jsonObject.optInt("IsNew") == 1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mStudyFragment != null) {
									mStudyFragment.setNewIcon();
								}
								if (mWanNengKeFragment != null) {
									mWanNengKeFragment.setNewIcon();
								}
							}
						});
					} else {
						if (mStudyFragment != null) {
							mStudyFragment.setSalseNewGone();
						}
						if (mWanNengKeFragment != null) {
							mWanNengKeFragment.setSalseNewGone();
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registers the push alias (the user id) and the server's tag list; LinkedHashSet keeps the
	 * server order and drops repeated tags. The callback only logs the result.
	 */
	class JpushTagAliseRunnable implements Runnable {
		@Override
		public void run() {
			String urlJpushTag = getString(R.string.url_jpush_usertags);
			try {
				HttpDownload httpDownload = new HttpDownload(urlJpushTag);
				String httpContent = httpDownload.getContent();
				Log.v("setAliasAndTags", "httpContent = " + httpContent);
				JSONObject jsonObject = new JSONObject(httpContent);
				if (jsonObject.optInt("MsgCode") == 1) {
					JSONArray jsonArray = jsonObject
							.getJSONArray("UserTags");
					Set<String> tagSet = new LinkedHashSet<String>();
					for (int i = 0; i < jsonArray.length(); i++) {
						tagSet.add(jsonArray.getString(i));
					}
					JPushInterface
							.setAliasAndTags(
									WanNengHomeActivity.this,
									ExamApplication.getAccountInfo().userId
											+ "", tagSet, new TagAliasCallback() {
										@Override
										public void gotResult(int code, String alias,
															  Set<String> tags) {
											Log.v("setAliasAndTags", "code = " + code
													+ " ,alias = " + alias + ",tags = "
													+ tags.size());
										}
									});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the notice and system-message counts in the account info and redraws the badge on the
	 * UI thread. A missing key makes getInt throw, which is caught, so the counts stay as they
	 * were.
	 */
	class TotalNotify implements Runnable {
		public TotalNotify() {
		}

		@Override
		public void run() {
			try {
				String URL = getPaperAllFastList();
				HttpDownload downloader = new HttpDownload(URL);
				JSONObject jobj = new JSONObject(downloader.getContent());
				int notify_number = jobj.getInt("NoticeNum");
				int msg_number = jobj.getInt("SysMesNum");
				AccountInfo accountInfo = ExamApplication.getAccountInfo();
				accountInfo.msg_number = msg_number;
				accountInfo.notify_number = notify_number;
				ExamApplication.setAccountInfo(accountInfo);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setNotifyTag1();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getPaperAllFastList() {
			String URL = String.format(
					getString(R.string.url_noticeaccount_download),
					ExamApplication.getAccountInfo().userId,
					VersionConfig.getSubjectParent());
			return URL;
		}
	}

	/**
	 * Copies the gift offer into mPraisePayInfo, including the owned live course that a type-4
	 * prize opens. On the UI thread, prize id 0 sets mPraiseNull, while a prize id different from
	 * the one already thumbed shows the left button; the same id leaves it hidden.
	 */
	class PraisePayRunnable implements Runnable {

		@Override
		public void run() {
			String URL = getPraisePayUrl();
			try {
				HttpDownload httpDownload = new HttpDownload(URL);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				Log.v("praisePurchase", "PraisePayRunnable = " + content);
				if (jsonObject.optInt("MsgCode") == 1) {
					mPraisePayInfo.setFaultMsg(jsonObject.optString("FaultMsg"));
					mPraisePayInfo.setItemId(jsonObject.optInt("ItemId"));
					mPraisePayInfo.setPrizeDays(jsonObject.optInt("PrizeDays"));
					mPraisePayInfo
							.setPrizeName(jsonObject.optString("PrizeName"));
					mPraisePayInfo.setPrizeType(jsonObject.optInt("PrizeType"));
					mPraisePayInfo
							.setSubjectId(jsonObject.optInt("SubjectId"));
					mPraisePayInfo.setSubjectName(jsonObject
							.optString("SubjectName"));
					mPraisePayInfo.setSuccessMsg(jsonObject
							.optString("SuccessMsg"));
					mPraisePayInfo.setFaultTitle(jsonObject
							.optString("FaultTitle"));
					mPraisePayInfo.setSuccessTitle(jsonObject
							.optString("SuccessTitle"));
					mPraisePayInfo.setPrizeTitle(jsonObject
							.optString("PrizeTitle"));
					mPraisePayInfo.setPrizeId(jsonObject.optInt("PrizeId"));
					MyLiveInfo myLiveInfo = new MyLiveInfo();
					JSONObject jSONObjectWebcast = jsonObject
							.optJSONObject("WebcastOwnCourse");
					myLiveInfo.setCurseName(jSONObjectWebcast
							.optString("CourseName"));
					myLiveInfo.setCourseId(jSONObjectWebcast
							.optString("WebcastCourseId"));
					myLiveInfo.setDataTime(jSONObjectWebcast
							.optString("AvaliableDateStr"));
					myLiveInfo.setState(jSONObjectWebcast.optInt("CourseState"));
					myLiveInfo.setTeacherName(jSONObjectWebcast
							.optString("TeacherNames"));
					mPraisePayInfo.setMyLiveInfo(myLiveInfo);
					Log.v("praisePurchase",
							"mPraisePayInfo.id = "
									+ mPraisePayInfo.getPrizeId()
									+ ",ExamApplication.getThumbId() = "
									+ ExamApplication.getThumbId());
					runOnUiThread(new Runnable() {
						public void run() {
							if (mPraisePayInfo.getPrizeId() == 0) {
								mPraiseNull = true;
							} else {
								if (mPraisePayInfo.getPrizeId() != ExamApplication
										.getThumbId()) {
									mPraiseShow = true;
									refreshThumbPiase();
								}
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getPraisePayUrl() {
			String URL = String
					.format(getString(R.string.url_PraisePay));
			return URL;
		}
	}
	
	
	/**
	 * Posts the exam date. On MsgCode 1 it shows a toast and caches the date under "ExamTime_"
	 * plus the parent subject. The saving dialog is dismissed on success, on failure codes and on
	 * exceptions.
	 */
	class ExamSaveTimeRunnable implements Runnable {
		private String strTime;
		private List<HashMap<String, String>> maPlist;

		public ExamSaveTimeRunnable(String strTime) {
			this.strTime = strTime;
		}

		@Override
		public void run() {
			String listURl = getString(R.string.url_SaveExamTime);
			try {
				maPlist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> mapIsShock = new HashMap<String, String>();
				mapIsShock.put("key", "ExamDate");
				mapIsShock.put("value", strTime);
				maPlist.add(mapIsShock);
				String result = HttpUtil.post(listURl, maPlist);
				final JSONObject jsonObject = new JSONObject(result);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						try {
							int MsgCode = jsonObject.getInt("MsgCode");
							if (MsgCode == 1) {
								MyToast.show(WanNengHomeActivity.this,
										"提交成功", Toast.LENGTH_SHORT);
								MySharedPreferences.getMySharedPreferences(
										WanNengHomeActivity.this).setValue(
										"ExamTime_"
												+ VersionConfig.getSubjectParent(), strTime);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
					}
				});
			}
		}
	}
	
	
	/**
	 * Caches the server's exam date, even when it is empty, for the current parent subject. If no
	 * date is set or it is more than 7 days away, the picker is offered 15 s later, provided the
	 * first-date flag is still set. A date 3 days ahead or in the past gives no prompt; 10 days
	 * ahead does.
	 */
	class ExamTimeRunnable implements Runnable{

		@Override
		public void run() {
			String listURl = getString(R.string.url_getExamTime);
			try {
				HttpDownload httpDownload = new HttpDownload(listURl);
				String httpContent = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(httpContent);
				final String optString = jsonObject.optString("ExamDate");
				System.out.println("optString:" + optString);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MySharedPreferences.getMySharedPreferences(
								WanNengHomeActivity.this).setValue(
										"ExamTime_"
										+ VersionConfig.getSubjectParent(), optString);
						if ("".equals(optString) || getIntDays(optString)>7) {
							mHandler.postDelayed(
									new Runnable() {
										@Override
										public void run() {
											try {
												Log.v("FirstDate",
														"FirstDate = "
																+ ExamApplication
																.getFirstDate());
												if (ExamApplication.getFirstDate()) {
													showDateDialog(
															false,
															optString,null);
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, 15 * 1000);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}

	/**
	 * The fight id is reset to -1 first, so a failed fetch leaves -1. The parsed exam is stored in
	 * ExamApplication and under the current subject id in PreUserManger, which initMokaoBaoMingTip
	 * reads.
	 */
	class ExamFightBySubjecRunnable implements Runnable {

		@SuppressLint("LongLogTag")
		@Override
		public void run() {
			ExamApplication.ExamFightID = -1;
			try {
				HttpDownload httpDownload = new HttpDownload(
						getString(R.string.url_MKExamFight_GetExamFightBySubjec));
				String content = httpDownload.getContent();
				Log.v("ExamFightBySubjecRunnable", "content::" + content);
				JSONObject jsonObject = new JSONObject(content);
				JSONObject moKaoJsonObject = jsonObject
						.optJSONObject("MoKaoInfo");
				MoKaoInfo moKaoInfo = new MoKaoInfo();
				moKaoInfo.BeginDate = moKaoJsonObject.optLong("BeginDate");
				moKaoInfo.EndDate = moKaoJsonObject.optLong("EndDate");
				moKaoInfo.ExamName = moKaoJsonObject.optString("ExamName");
				moKaoInfo.ExamFightID = moKaoJsonObject.optInt("ExamFightID");
				moKaoInfo.SubjectId = moKaoJsonObject.optInt("SubjectId");
				moKaoInfo.HadEntry = moKaoJsonObject.optBoolean("HadEntry");
				moKaoInfo.HadSubmitPager = moKaoJsonObject.optBoolean("HadSubmitPager");
				moKaoInfo.IsIndexTip = moKaoJsonObject.optBoolean("IsIndexTip");
				moKaoInfo.PaperId = moKaoJsonObject.optInt("PaperId");
				moKaoInfo.ExamTimeTip = moKaoJsonObject.optString("ExamTimeTip");
				ExamApplication.HadEntry = moKaoInfo.HadEntry;
				ExamApplication.ExamFightID = moKaoInfo.ExamFightID;
				ExamApplication.HadSubmitPager = moKaoInfo.HadSubmitPager;
				PreUserManger.getPreUserManger().setMoKaoInfo(
						"" + ExamApplication.getSubjectID(), moKaoInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Derives the same flags as initBuyString from a fresh download and then caches the raw
	 * response under "BuyMenuString" plus the subject id for the next initBuyString.
	 */
	class BuyMenusRunnable implements Runnable {
		@Override
		public void run() {
			String URL = getBuyMenusUrl();
			try {
				HttpDownload downloader = new HttpDownload(URL);
				BuyMenusInfoParse buyMenusInfoParse = new BuyMenusInfoParse();
				String resultString = downloader.getContent();
				List<BuyMenusInfo> buyMenusInfoList = buyMenusInfoParse
						.parser(resultString);
				if (buyMenusInfoList == null) {
					return;
				} else {
					BuyMenusInfo buyMenusInfo;
					boolean buyState = false;
					String startTag = "";
					for (int i = 0; i < buyMenusInfoList.size(); i++) {
						buyMenusInfo = buyMenusInfoList.get(i);
						if (buyMenusInfo.getItemType() == 20) {
							buyState = true;
						}
						if (buyMenusInfo.getItemType() == 30) {
							startTag = startTag + ","
									+ buyMenusInfo.getItemId() + ",";
						}
					}
					ExamApplication.buyState = buyState;
					ExamApplication.startTag = startTag;
					MySharedPreferences.getMySharedPreferences(
							WanNengHomeActivity.this).setValue(
							"BuyMenuString"
									+ ExamApplication.getAccountInfo().subjectId,
							resultString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private String getBuyMenusUrl() {
			String URL = String.format(
					getString(R.string.url_buy_menus),
					ExamApplication.getAccountInfo().subjectId);
			return URL;
		}
	}

	/**
	 * On S equal to 1 the raw response is stored through setStartPageAd; the AdInfo built from it
	 * is only logged.
	 */
	class GetStartPageAdRunnable implements Runnable {
		@Override
		public void run() {
			try {
				String url = getString(R.string.url_GetStartPageAd);
				Log.v("GetStartPageAdRunnable", "url :: " + url);
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("GetStartPageAdRunnable", "content :: " + content);
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("S") == 1) {
					ExamApplication.setStartPageAd(content);
					JSONObject jSONObjectAd = jsonObject.optJSONObject("Ad");
					AdInfo info = new AdInfo();
					info.adId = jSONObjectAd.optInt("ADId");
					info.adTitle = jSONObjectAd.optString("ADTitle");
					info.isDel = jSONObjectAd.optInt("IsDel");
					info.adUrl = jSONObjectAd.optString("Url");
					info.adIntentType = jSONObjectAd.optInt("ADType");
					Log.v("GetStartPageAdRunnable", "info.adUrl :: " + info.adTitle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Public tab switch; onResume calls it when another screen sets SelectTab.
	 */
	public void OnAdLiveClick(int Selection) {
		setTabSelection(Selection);
	}

	/**
	 * Copies the app mode and the tourist quotas for exercises, lectures, videos and live sessions
	 * into TouristManager.
	 */
	class APPModeSwitchRunnable implements Runnable {
		@Override
		public void run() {
			String url = String.format(getString(R.string.url_APPModeSet));
			try {
				HttpDownload download = new HttpDownload(url);
				String downloadContent = download.getContent();
				Log.v("APPModeSwitchRunnable", "getmAccoutInfo--url = " + downloadContent);
				JSONObject jsonObject = new JSONObject(downloadContent);
				if (jsonObject.optInt("MsgCode") == 1) {
					TouristManager.mProgramme = jsonObject.optInt("APPMode");
					TouristManager.mTotalExerciseNum = jsonObject.optInt("ExerciseCount");
					TouristManager.mTotalLectureNum = jsonObject.optInt("LectureCount");
					TouristManager.mTotalVideoNum = jsonObject.optInt("VideoCount");
					TouristManager.mTotalLiveNum = jsonObject.optInt("ZhiBoCount");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hands the predicted score, subject score and raw report to the study fragment on the UI
	 * thread when MsgCode is 1.
	 */
	class PredictScoreRunnable implements Runnable {
		@Override
		public void run() {
			try {
				HttpDownload httpDownload = new HttpDownload(
						getString(R.string.url_data_report));
				final String content = httpDownload.getContent();
				Log.v("PredictScore", "content::" + content);
				final JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("MsgCode") == 1) {
					final int MyPredictScore = jsonObject
							.optInt("UserPredictScore");
					final int SubjectScore = jsonObject.optInt("SubjectScore");
					runOnUiThread(new Runnable() {
						public void run() {

							if (mStudyFragment != null) {
								mStudyFragment
										.setMyPredictScore(MyPredictScore);
								mStudyFragment.setSubjectScore(SubjectScore);
								mStudyFragment.setDataJson(content);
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
	 * The list is cleared before the status is checked, so any failure after the download leaves
	 * it empty. Only the first type is marked as chosen, matching the handler, which takes index 0
	 * as the current class type.
	 */
	class GetChapterTypeRunnable implements Runnable {
		@Override
		public void run() {
			String URL = getString(R.string.url_GetExercise_Type);
			try {
				HttpDownload download = new HttpDownload(URL);
				JSONObject jobj = new JSONObject(download.getContent());
				mWannengChapterTypeList.clear();
				int status = jobj.getInt("S");
				if (status == 1) {
					JSONArray result = jobj.optJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject jsonObject = result.getJSONObject(i);
						WannengChapterTypeBean wannengChapterTypeBean = new WannengChapterTypeBean();
						wannengChapterTypeBean.ClassID = jsonObject.optInt("ClassID");
						wannengChapterTypeBean.ClassName = jsonObject.optString("ClassName");
						wannengChapterTypeBean.OrderNum = jsonObject.optInt("OrderNum");
						if(i == 0){
							wannengChapterTypeBean.isChoice = true;
						}else {
							wannengChapterTypeBean.isChoice = false;
						}
						mWannengChapterTypeList.add(wannengChapterTypeBean);
					}
					handler.sendEmptyMessage(CHAPTERTYPE_SUCCESS);
				} else {
					handler.sendEmptyMessage(CHAPTERTYPE_FAILED);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(CHAPTERTYPE_FAILED);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Filled on a worker thread by GetChapterTypeRunnable and read on the UI thread by the handler
	 * field and the chapter-type popup.
	 */
	ArrayList<WannengChapterTypeBean> mWannengChapterTypeList = new ArrayList<>();

	/**
	 * 处理章节课类型的加载结果
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case CHAPTERTYPE_SUCCESS:
					if (mWannengChapterTypeList == null
							|| mWannengChapterTypeList.size() == 0) {
						isShowArrow = false;
						keNameTag = "章节课";
					} else {
						ExamApplication.currentClassType = mWannengChapterTypeList
								.get(0).ClassID;
						keNameTag = mWannengChapterTypeList.get(0).ClassName;
						if (TextUtils.isEmpty(keNameTag)) {
							keNameTag = "章节课";
						}
						if (mWannengChapterTypeList.size() > 1) {
							isShowArrow = true;
							((ColorTextView) getTitleView())
									.setDrawRight(R.attr.new_arrow_down);
						} else {
							isShowArrow = false;
						}
					}
					if (currentPage == 3) {
						setTitle(keNameTag);
					}
					if (mWanNengKeFragment != null) {
						mWanNengKeFragment.refresh();
					}
					break;
				case CHAPTERTYPE_FAILED:
					isShowArrow = false;
					keNameTag = "章节课";
					((ColorTextView) getTitleView())
							.setDrawRight(-1);
					if (currentPage == 3) {
						setTitle(keNameTag);
					}
					break;
				default:
					isShowArrow = false;
					keNameTag = "章节课";
					((ColorTextView) getTitleView())
							.setDrawRight(-1);
					if (currentPage == 3) {
						setTitle(keNameTag);
					}
					break;
			}
		}
	};

	/**
	 * Downloads the user profile; UserInfoParser.parser consumes the result, and nothing is
	 * returned here.
	 */
	class GetUserInfoRunnable implements Runnable {
		private String getExerciseCountURL() {
			String url = String.format(getString(R.string.url_getuserinfo),
					ExamApplication.getAccountInfo().userId);
			return url;
		}

		@Override
		public void run() {
			String url = getExerciseCountURL();
			try {
				HttpDownload download = new HttpDownload(url);
				Log.v("PersonalCenter", "getmAccoutInfo--url = " + url);
				UserInfoParser.parser(download.getContent());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the tourist's area, city, subjects and level. MsgCode 1 sends 0x222, which makes
	 * LogoutTouristHandler finish loading; any other code or an exception sends -1.
	 */
	class postUserMsgRunnable implements Runnable {
		public postUserMsgRunnable() {
		}

		@Override
		public void run() {
			int EnterAreaId = ExamApplication.getProvinceID();
			int CityID = ExamApplication.getCityID();
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIDMap = new HashMap<String, String>();
			UserIDMap.put("key", "UserId");
			UserIDMap.put("value", "" + ExamApplication.getAccountInfo().userId);
			HashMap<String, String> EnterAreaIdMap = new HashMap<String, String>();
			EnterAreaIdMap.put("key", "EnterAreaId");
			EnterAreaIdMap.put("value", "" + EnterAreaId);
			HashMap<String, String> CityIDMap = new HashMap<String, String>();
			CityIDMap.put("key", "CityID");
			CityIDMap.put("value", "" + CityID);
			HashMap<String, String> ExamSubjectsMap = new HashMap<String, String>();
			ExamSubjectsMap.put("key", "ExamSubjects");
			ExamSubjectsMap.put("value", "" + ExamApplication.getExamSubjects());
			HashMap<String, String> ExamSubjectLevelMap = new HashMap<String, String>();
			ExamSubjectLevelMap.put("key", "SubjectLevel");
			ExamSubjectLevelMap.put("value", "" + ExamApplication.getSubjectExamLevel());
			maPlist.add(CityIDMap);
			maPlist.add(EnterAreaIdMap);
			maPlist.add(ExamSubjectsMap);
			maPlist.add(UserIDMap);
			maPlist.add(ExamSubjectLevelMap);
			try {
				String result = HttpUtil.post(
						getString(R.string.url_user_msg_ok), maPlist);
				JSONObject jsonObject = new JSONObject(result);
				int MsgCode = jsonObject.getInt("MsgCode");
				if (MsgCode == 1) {
					LogoutTouristHandler.sendEmptyMessage(0x222);
				} else {
					LogoutTouristHandler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				// 异常
				e.printStackTrace();
				LogoutTouristHandler.sendEmptyMessage(-1);
			}
		}
	}

	/**
	 * Registers an anonymous tourist with empty credentials and the device UUID placed in the URL.
	 * MsgCode 1 or -12002 both produce a tourist AccountInfo, mark the user as logged in and store
	 * the token and profile fields, then post SUECESS with the server message; anything else posts
	 * -1.
	 */
	class postRegistRunnable implements Runnable {
		@Override
		public void run() {
			List<HashMap<String, String>> maPlist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> UserIDMap = new HashMap<String, String>();
			UserIDMap.put("key", "UserName");
			UserIDMap.put("value", "");
			HashMap<String, String> PasswordMap = new HashMap<String, String>();
			PasswordMap.put("key", "Password");
			PasswordMap.put("value", "");
			HashMap<String, String> VerCodeMap = new HashMap<String, String>();
			VerCodeMap.put("key", "VerCode");
			VerCodeMap.put("value", "");
			HashMap<String, String> IsOAuthMap = new HashMap<String, String>();
			IsOAuthMap.put("key", "IsOAuth");
			IsOAuthMap.put("value", "" + 0);// 第三方登录为1其它皆为0
			HashMap<String, String> InfoTypeMap = new HashMap<String, String>();
			InfoTypeMap.put("key", "InfoType");
			InfoTypeMap.put("value", "");
			maPlist.add(UserIDMap);
			maPlist.add(PasswordMap);
			maPlist.add(VerCodeMap);
			maPlist.add(IsOAuthMap);
			maPlist.add(InfoTypeMap);
			try {
				String DeviceUuid = DeviceUuidFactory.getDeviceUuid()
						.toString();
				String strRegv3 = String.format(
						getString(R.string.url_Login_RegV3), DeviceUuid);
				Log.v("Tourist", "strRegv3 :: " + strRegv3);
				String result = HttpUtil.post(strRegv3, maPlist);
				Log.v("Tourist", "result received");
				JSONObject jsonObject = new JSONObject(result);
				Message msg = new Message();
				if (jsonObject.optInt("MsgCode") == 1
						|| jsonObject.optInt("MsgCode") == -12002) {
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.userId = jsonObject.optInt("UserID");
					accountInfo.userName = jsonObject.optString("UserName");
					accountInfo.password = jsonObject.optString("Password");
					accountInfo.isTourist = true;
					ExamApplication.setLogined(true);
					ExamApplication.setIsLogoutTourist(false);
					ExamApplication.setToken(jsonObject.optString("Token"));

					ExamApplication.setAccountInfo(accountInfo);
					ExamApplication.setMobileContext(jsonObject
							.optString("MobileContext"));
					ExamApplication.setPortrait(jsonObject
							.optString("Portrait"));
					ExamApplication.setRegMobile(jsonObject
							.optString("RegMobile"));
					msg.obj = jsonObject.optString("Msg");
					msg.what = SUECESS;
					LogoutTouristHandler.sendMessage(msg);
				} else {
					LogoutTouristHandler.sendEmptyMessage(-1);
				}
			} catch (Exception e) {
				// 异常
				e.printStackTrace();
				LogoutTouristHandler.sendEmptyMessage(-1);
			}
		}
	}

	/**
	 * Steps the tourist setup forward: SUECESS submits the user details, 0x222 closes the dialog
	 * and loads the screen, and -1 shows a failure toast and closes the dialog without loading.
	 */
	private Handler LogoutTouristHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case -1:// 加载失败
					Toast.makeText(WanNengHomeActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
					mMyDialog.dismiss();
					break;
				case SUECESS:
					Utils.executeTask(new postUserMsgRunnable());
					break;
				case 0x222:// 用户信息提交成功
					mMyDialog.dismiss();
					executeControl();
					break;
				default:
					break;
			}
		}
	};

}
