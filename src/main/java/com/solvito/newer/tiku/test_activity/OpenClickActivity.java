/*
 * Routes a tapped push notification to the matching screen, then closes itself. It shows a blank
 * TextView and reads the payload from the launch intent's data URI or its JMessageExtra extra. It
 * parses the payload as JSON and takes PushType and PushInfoId from a nested ExtraInfo string. The
 * type picks the target screen and its extras; some types also queue a usage statistic, send an
 * in-app broadcast or set static flags on ExamApplication. With no payload it opens HomeActivity,
 * and when logged out it opens login. After routing it reports the open to JPush, and every path
 * ends in finish(), so it never stays on the back stack.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.CouponFetchActivity;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.util.DeviceUuidFactory;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.info.JpushExtraInfo;
import com.solvito.tiku.live.vod.AllLiveVodInfo;
import com.solvito.tiku.live.vod.LiveCourseDetailActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StatisticRunnable;
import com.solvito.tiku.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launched with an intent whose data or extras carry the notification payload; all work happens
 * inside onCreate.
 */
public class OpenClickActivity extends Activity {

	/**
	 * msg_id and rom_type feed the open report sent at the end of routing; n_extras must be
	 * present, because getJSONObject throws when it is missing and routing stops.
	 */
	private final static String KEY_MSGID = "msg_id";// String
	private final static String KEY_WHICH_PUSH_SDK = "rom_type";// Byte
	private final static String KEY_TITLE = "n_title";// String
	private final static String KEY_CONTENT = "n_content";// String
	private final static String KEY_EXTRAS = "n_extras";// Json

	private static final String TAG = "OpenClickActivity";
	/**
	 * Placeholder content view, so the activity has a window while it routes; it is never updated
	 * afterwards.
	 */
	private View mView;
	/**
	 * Holder filled from the payload for types 10, 14 and 16, then passed in serialized form to
	 * the target screen or to a broadcast.
	 */
	private JpushExtraInfo mJpushExtraInfo = new JpushExtraInfo();
	/**
	 * Filled only for type 15, from the VipCourseInfo object, and handed to
	 * LiveCourseDetailActivity.
	 */
	private AllLiveVodInfo allLiveVodInfo = new AllLiveVodInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Routing runs synchronously here and finish() is called before onCreate returns, so the
		// activity closes without ever showing real content.
		mView = new TextView(this);
		setContentView(mView);
		handleOpenClick();
	}

	/**
	 * 处理点击事件
	 * */
	private void handleOpenClick() {
		Log.e(TAG, "用户点击打开了通知");
		// The new instance is not kept, so only what its constructor does matters here.
		new DeviceUuidFactory(this);

		// The data URI is tried first and the JMessageExtra string extra second; an exception
		// while reading either is swallowed and leaves msg null, which sends the user to the home
		// screen below.
		String msg = null;
		try {
			if (getIntent().getData() != null)
				msg = getIntent().getData().toString();
			if (TextUtils.isEmpty(msg))
				if (getIntent().getExtras() != null)
					msg = getIntent().getExtras().getString("JMessageExtra");
		} catch (Exception e) {

		}
		Log.e(TAG, "msg content is " + msg);
		if (TextUtils.isEmpty(msg)) {

			// No payload at all: open HomeActivity and close this activity.
			Intent intentHome = new Intent(this, HomeActivity.class);
			intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentHome);
			finish();
		} else {
			try {
				// Parsing sits inside a try whose finally calls finish(), so a JSONException stops
				// routing partway but still closes this activity; in that case the open is not
				// reported.
				JSONObject jsonObject = new JSONObject(msg);

				String msgId = jsonObject.optString(KEY_MSGID);
				// A missing rom_type gives 0. The value is narrowed to a byte, so 8 stays 8 while
				// an out-of-range 300 wraps to 44.
				byte whichPushSDK = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
				jsonObject.optString(KEY_TITLE);
				jsonObject.optString(KEY_CONTENT);
				// Title and content are read but not kept; only the extras object is used further.
				JSONObject extras = jsonObject.getJSONObject(KEY_EXTRAS);

				// ExtraInfo is a JSON string nested inside the extras object, so it is parsed a
				// second time; if it is not a valid object, the constructor throws JSONException.
				String ExtraInfo = extras.optString("ExtraInfo");
				JSONObject json = new JSONObject(ExtraInfo);
				// Both fields default to 0 when absent. Type 0 matches no case, so at most the
				// home screen opened below is started.
				int PushInfoId = json.optInt("PushInfoId");
				int type = json.optInt("PushType");
				// Logged-out users go to login and the push type is ignored, but control still
				// reaches the open report at the end.
				if (!ExamApplication.getLogined()) {
					IntentUtil.startLoginPreActivity(this, 3);
				} else {
					// When JHomeLive is false, a home screen is started first so the screen opened
					// by the switch below sits on top of it. The home class is WanNengHomeActivity
					// or HomeActivity, chosen by comparing Utils.getPackageName() without regard
					// to case.
					if (!ExamApplication.JHomeLive) {
						ExamApplication.initPageName("");
						// The two static subject fields are restored from shared preferences, with
						// defaults 0 and empty, before any screen is launched.
						ExamApplication.subjectParentId = MySharedPreferences
								.getMySharedPreferences(this).getIntValue(
										"subjectParentId", 0);
						ExamApplication.subjectParentName = MySharedPreferences
								.getMySharedPreferences(this).getValue(
										"subjectParentName", "");

						Intent LiveList = null;
						String packageName = Utils.getPackageName();
						if ("wannengku".equalsIgnoreCase(packageName)) {
							LiveList = new Intent(this,
									WanNengHomeActivity.class);
						} else if ("wantiku".equalsIgnoreCase(packageName)) {
							LiveList = new Intent(this, HomeActivity.class);
						}
						LiveList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(LiveList);
					}
					// PushType picks the destination. Most cases add NEW_TASK with CLEAR_TOP, so
					// an existing instance of the target in the task is reused and the activities
					// above it are closed.
					switch (type) {
					case 1:
						// 高频推送跳转处理
						Intent gaopin = new Intent(this,
								HighFrequencyFragmentActivity.class);
						gaopin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Cases that pass NoticeId and SourceType also queue a StatisticRunnable
						// through Utils.executeTask with the same PushInfoId. Its second argument
						// differs per type: 8 here, then 10, 40, 20, 45, 170, 50 and 175 below.
						// The last two arguments are always 2 and 4.
						Bundle gaopinBundle = new Bundle();
						gaopinBundle.putInt("NoticeId", PushInfoId);
						gaopinBundle.putInt("SourceType", 4);// 4代表推送
						gaopin.putExtras(gaopinBundle);
						Utils.executeTask(new StatisticRunnable(this, 8,
								PushInfoId, 2, 4));
						startActivity(gaopin);
						break;
					case 2:// 大数据
						Intent dashuju = new Intent(this, BigDataActivity.class);
						dashuju.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(dashuju);
						break;
					case 3:// 同步教程
						Intent jiaocai = new Intent(this,
								SyncBookActivity.class);
						jiaocai.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle jiaocaiBundle = new Bundle();
						jiaocaiBundle.putInt("NoticeId", PushInfoId);
						jiaocaiBundle.putInt("SourceType", 4);// 4代表推送
						jiaocai.putExtras(jiaocaiBundle);
						Utils.executeTask(new StatisticRunnable(this, 10,
								PushInfoId, 2, 4));
						startActivity(jiaocai);
						break;
					case 4:// 刷上去
						Intent tifen = new Intent(this, UpScoreActivity.class);
						tifen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle tifenBundle = new Bundle();
						tifenBundle.putInt("NoticeId", PushInfoId);
						tifenBundle.putInt("SourceType", 4);// 4代表推送
						tifen.putExtras(tifenBundle);
						Utils.executeTask(new StatisticRunnable(this, 40,
								PushInfoId, 2, 4));
						startActivity(tifen);
						break;
					case 5:// 考前冲刺
						Intent yuehou = new Intent(this,
								ExamSprintIntroActivity.class);
						yuehou.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle yuehouBundle = new Bundle();
						yuehouBundle.putInt("NoticeId", PushInfoId);
						yuehouBundle.putInt("SourceType", 4);// 4代表推送
						yuehou.putExtras(yuehouBundle);
						Utils.executeTask(new StatisticRunnable(this, 20,
								PushInfoId, 2, 4));
						startActivity(yuehou);
						break;
					case 6:// 通知消息
						Intent intentTzList = new Intent(this,
								NotificationMessageActivity.class);
						intentTzList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentTzList);
						break;
					case 7:// 通知详情
						Intent tzXiangqing = new Intent(this,
								NotificationInfoActivity.class);

						Bundle bundle = new Bundle();
						// The detail screen gets a fresh AppNotice that carries only its ID, read
						// again from json and equal to PushInfoId.
						AppNotice m_msg = new AppNotice();
						m_msg.ID = json.optInt("PushInfoId");
						bundle.putSerializable("msg", m_msg);
						tzXiangqing.putExtras(bundle);

						tzXiangqing
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(tzXiangqing);
						break;
					case 8:// 橙券
						Intent tjYoujiang = new Intent(this,
								CouponAcitvity.class);
						tjYoujiang.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(tjYoujiang);
						break;
					case 9:// 活动
						Intent luckyEvent = new Intent(this,
								LuckyEventActivity.class);
						luckyEvent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle Luckybundle = new Bundle();
						// The payload field LuckyUrl is forwarded under the key LuckyURL, so the
						// two spellings must both stay as they are.
						Luckybundle.putString("LuckyURL",
								json.optString("LuckyUrl"));
						luckyEvent.putExtras(Luckybundle);
						startActivity(luckyEvent);
						break;
					case 10:// 有课程推送
						// Nothing happens unless WebcastCourse is present and not JSON null. Its
						// fields, and those of its nested CourseInfo object, are copied into
						// livePlayInfo, which is then reused for both the player and the
						// broadcast.
						if (!json.isNull("WebcastCourse")) {
							JSONObject jsonWebcastCourse = json
									.optJSONObject("WebcastCourse");
							// Any nonzero IsDefauleShowVideo turns the flag on; 0 or a missing key
							// turns it off. VodLive below follows the same rule.
							if (jsonWebcastCourse.optInt("IsDefauleShowVideo") == 0) {
								mJpushExtraInfo.livePlayInfo
										.setDefauleShowVideo(false);
							} else {
								mJpushExtraInfo.livePlayInfo
										.setDefauleShowVideo(true);
							}
							mJpushExtraInfo.livePlayInfo
									.setDomain(jsonWebcastCourse
											.optString("Domain"));
							mJpushExtraInfo.livePlayInfo
									.setNumber(jsonWebcastCourse
											.optString("Number"));
							mJpushExtraInfo.livePlayInfo
									.setJoinpwd(jsonWebcastCourse
											.optString("Joinpwd"));
							mJpushExtraInfo.livePlayInfo
									.setShortSlogan(jsonWebcastCourse
											.optString("ShortSlogan"));
							JSONObject JsonCourseInfo = jsonWebcastCourse
									.optJSONObject("CourseInfo");
							mJpushExtraInfo.livePlayInfo
									.setSectionId(JsonCourseInfo
											.optString("SectionId"));
							mJpushExtraInfo.livePlayInfo
									.setTeacherId(JsonCourseInfo
											.optString("TeacherId"));
							mJpushExtraInfo.livePlayInfo
									.setCourseID(JsonCourseInfo
											.optInt("CourseId"));
							mJpushExtraInfo.livePlayInfo
									.setTeacherName(JsonCourseInfo
											.optString("TeacherName"));
							mJpushExtraInfo.livePlayInfo
									.setDataStartTime(JsonCourseInfo
											.optLong("StartTimestamp"));
							mJpushExtraInfo.livePlayInfo
									.setDataEndTime(JsonCourseInfo
											.optLong("EndTimestamp"));
							mJpushExtraInfo.livePlayInfo
							.masterId = JsonCourseInfo
							.optInt("HeadMasterId");
							mJpushExtraInfo.livePlayInfo.PushId = mJpushExtraInfo.PushId;
							if (jsonWebcastCourse.optInt("VodLive") == 0) {
								mJpushExtraInfo.livePlayInfo.setVodLive(false);
							} else {
								mJpushExtraInfo.livePlayInfo.setVodLive(true);
							}
							// Live routing happens only when the user is neither in playback nor
							// in a mock exam paper. Now is taken in seconds, for example 12345678
							// ms becomes 12345 s, and it must lie strictly between the start and
							// end timestamps for the player to open directly.
							if (!ExamApplication.UserInPlay && !ExamApplication.IsInMoKaoPaper) {
								if (System.currentTimeMillis() / 1000l < mJpushExtraInfo.livePlayInfo
										.getDataEndTime()&&System.currentTimeMillis()/1000l> mJpushExtraInfo.livePlayInfo.getDataStartTime()) {
									Intent LivePlay = new Intent(this,
											PlayerLiveActivity.class);
									// EnterType 1 and Flag true go to the player together with the
									// serialized livePlayInfo under the key liveinfo.
									LivePlay.putExtra("Flag", true);
									LivePlay.putExtra("EnterType", 1);
									LivePlay.putExtra("liveinfo",
											mJpushExtraInfo.livePlayInfo);
									LivePlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(LivePlay);
									Log.v(TAG, "LivePlay----");
								} else {
									// Outside the live window: if this app's task is on top and no
									// playback runs, the course info is broadcast for an in-app
									// receiver. Otherwise the home screen is started as a
									// MAIN/LAUNCHER intent with RESET_TASK_IF_NEEDED.
									if (isRunningForeground(this)
											&& !ExamApplication.UserInPlay) {
										Log.v(TAG, "UserInPlay----");
										Intent intentExtraInfo = new Intent(
												"com.solvito.zhukuai.tiku.live.live");
										Bundle bundle2 = new Bundle();
										bundle2.putSerializable("LivePlayInfo",
												mJpushExtraInfo.livePlayInfo);
										intentExtraInfo.putExtras(bundle2);
										sendBroadcast(intentExtraInfo);
									} else {
										String packageName = Utils
												.getPackageName();
										if ("wannengku"
												.equalsIgnoreCase(packageName)) {
											Intent intenPusht = new Intent(this,
													WanNengHomeActivity.class);
											intenPusht
													.addCategory(Intent.CATEGORY_LAUNCHER);
											intenPusht
													.setAction(Intent.ACTION_MAIN);
											intenPusht
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
											startActivity(intenPusht);
										} else if ("wantiku"
												.equalsIgnoreCase(packageName)) {
											Intent intenPusht = new Intent(this,
													HomeActivity.class);
											intenPusht
													.addCategory(Intent.CATEGORY_LAUNCHER);
											intenPusht
													.setAction(Intent.ACTION_MAIN);
											intenPusht
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
															| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
											startActivity(intenPusht);
										}
									}
								}
							}
						}
						break;
					case 11:// 选择直播
						// Both static flags are set before HomeActivity is started, so they
						// already hold when it launches.
						ExamApplication.goRefreshVedio = true;
						ExamApplication.JSelectLive = true;
						Intent LiveList = new Intent(this, HomeActivity.class);
						LiveList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(LiveList);
						break;
					case 12:// 明天课
						// The URL and token are cached into static ExamApplication fields. The
						// token key is per user, mingtian_token followed by the account's userId,
						// so userId 42 reads mingtian_token42.
						ExamApplication.sMingtianUrl = MySharedPreferences
								.getMySharedPreferences(OpenClickActivity.this)
								.getValue("MingtianUrl", "");
						ExamApplication.sMingtianToken = MySharedPreferences
								.getMySharedPreferences(OpenClickActivity.this)
								.getValue(
										"mingtian_token"
												+ ExamApplication
														.getAccountInfo().userId,
										"");

						// With no stored URL the user lands on HomeActivity; otherwise the web
						// screen opens, tagged with source w_a_jp.
						if (TextUtils.isEmpty(ExamApplication.sMingtianUrl)) {
							Intent VodLiveList = new Intent(this,
									HomeActivity.class);
							VodLiveList
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(VodLiveList);
						} else {
							Intent intent = new Intent(OpenClickActivity.this,
									WebviewActivityTest.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("source", "w_a_jp");
							startActivity(intent);
						}
						break;
					case 13:// 押题套卷
						Intent LastNPaperintent = new Intent(this,
								LastNPaperActivity.class);
						LastNPaperintent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle LastNPBundle = new Bundle();
						LastNPBundle.putInt("NoticeId", PushInfoId);
						LastNPBundle.putInt("SourceType", 4);// 4代表推送
						LastNPaperintent.putExtras(LastNPBundle);
						Utils.executeTask(new StatisticRunnable(this, 45,
								PushInfoId, 2, 4));
						startActivity(LastNPaperintent);
						break;
					case 14:// 模考
						// Unlike type 16, this type also requires that no playback is running, and
						// it never starts an activity. When the app's task is on top, it clears
						// all JPush notifications and broadcasts the mock exam info; otherwise
						// nothing is shown.
						if (!json.isNull("ExamFightInfo") && !ExamApplication.UserInPlay) {
							JSONObject moKaoJsonObject = json.optJSONObject("ExamFightInfo");
							mJpushExtraInfo.mokaoInfo.BeginDate = moKaoJsonObject.optLong("BeginDate");
							mJpushExtraInfo.mokaoInfo.EndDate = moKaoJsonObject.optLong("EndDate");
							mJpushExtraInfo.mokaoInfo.ExamName = moKaoJsonObject.optString("ExamName");
							mJpushExtraInfo.mokaoInfo.ExamFightID = moKaoJsonObject.optInt("ExamFightID");
							mJpushExtraInfo.mokaoInfo.SubjectId = moKaoJsonObject.optInt("SubjectId");
							mJpushExtraInfo.mokaoInfo.HadEntry = moKaoJsonObject.optBoolean("HadEntry");
							mJpushExtraInfo.mokaoInfo.HadSubmitPager = moKaoJsonObject.optBoolean("HadSubmitPager");
							mJpushExtraInfo.mokaoInfo.IsIndexTip = moKaoJsonObject.optBoolean("IsIndexTip");
							mJpushExtraInfo.mokaoInfo.PaperId = moKaoJsonObject.optInt("PaperId");
							mJpushExtraInfo.mokaoInfo.ExamTimeTip = moKaoJsonObject.optString("ExamTimeTip");
							if (isRunningForeground(this)
									&& !ExamApplication.UserInPlay) {
								JPushInterface.clearAllNotifications(this);
								Intent intentExtraInfo = new Intent(
										"com.solvito.zhukuai.tiku.MoKao_Match");
								Bundle bundle2 = new Bundle();
								bundle2.putSerializable("MoKaoInfo",
										mJpushExtraInfo.mokaoInfo);
								intentExtraInfo.putExtras(bundle2);
								sendBroadcast(intentExtraInfo);
							}
						}

						break;
					case 15:// 学霸课程推送通知
						if (!json.isNull("VipCourseInfo")) {
							// All eleven fields are copied as strings, including price and id, and
							// the whole object is passed serialized to the course detail screen.
							JSONObject JSONObjectAllLive = json.optJSONObject("VipCourseInfo");
							allLiveVodInfo
									.setBeginCourseDateStr(JSONObjectAllLive
											.optString("BeginCourseDateStr"));
							allLiveVodInfo.setBuyInfo(JSONObjectAllLive
									.optString("BuyInfo"));
							allLiveVodInfo.setCourseName(JSONObjectAllLive
									.optString("CourseName"));
							allLiveVodInfo.setCoursePrice(JSONObjectAllLive
									.optString("CoursePrice"));
							allLiveVodInfo
									.setCourseQuantityStr(JSONObjectAllLive
											.optString("CourseQuantityStr"));
							allLiveVodInfo.setEndCourseDateStr(JSONObjectAllLive
									.optString("EndCourseDateStr"));
							allLiveVodInfo.setEndSaleDateStr(JSONObjectAllLive
									.optString("EndSaleDateStr"));
							allLiveVodInfo.setSaleInfo(JSONObjectAllLive
									.optString("SaleInfo"));
							allLiveVodInfo.setWebcastCourseId(JSONObjectAllLive
									.optString("WebcastCourseId"));
							allLiveVodInfo.setBuyInfoColor(JSONObjectAllLive
									.optString("BuyInfoColor"));
							allLiveVodInfo
									.setEndSaleDateStrColor(JSONObjectAllLive
											.optString("EndSaleDateStrColor"));
							Intent intent = new Intent();
							intent.setClass(OpenClickActivity.this,
									LiveCourseDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Bundle LiveVodDetailBundle = new Bundle();
							LiveVodDetailBundle.putSerializable(
									"AllLiveVodInfo", allLiveVodInfo);
							intent.putExtras(LiveVodDetailBundle);
							startActivity(intent);
						}
						break;
					case 16:// 模考大赛
						// The payload is copied the same way as in type 14, but here it leads to a
						// screen instead of a broadcast.
						if (!json.isNull("ExamFightInfo")) {
							JSONObject moKaoJsonObject = json.optJSONObject("ExamFightInfo");
							mJpushExtraInfo.mokaoInfo.BeginDate = moKaoJsonObject.optLong("BeginDate");
							mJpushExtraInfo.mokaoInfo.EndDate = moKaoJsonObject.optLong("EndDate");
							mJpushExtraInfo.mokaoInfo.ExamName = moKaoJsonObject.optString("ExamName");
							mJpushExtraInfo.mokaoInfo.ExamFightID = moKaoJsonObject.optInt("ExamFightID");
							mJpushExtraInfo.mokaoInfo.SubjectId = moKaoJsonObject.optInt("SubjectId");
							mJpushExtraInfo.mokaoInfo.HadEntry = moKaoJsonObject.optBoolean("HadEntry");
							mJpushExtraInfo.mokaoInfo.HadSubmitPager = moKaoJsonObject.optBoolean("HadSubmitPager");
							mJpushExtraInfo.mokaoInfo.IsIndexTip = moKaoJsonObject.optBoolean("IsIndexTip");
							mJpushExtraInfo.mokaoInfo.PaperId = moKaoJsonObject.optInt("PaperId");
							mJpushExtraInfo.mokaoInfo.ExamTimeTip = moKaoJsonObject.optString("ExamTimeTip");
							// The contest opens only when its SubjectId equals the currently
							// selected subject, so a push for another subject starts nothing.
							if(mJpushExtraInfo.mokaoInfo!=null && mJpushExtraInfo.mokaoInfo.SubjectId==ExamApplication.getSubjectID()){
								Intent MoKaoMatch = new Intent(this,MoKaoMatchActivity.class);
								MoKaoMatch.putExtra("SubjectID",ExamApplication.getSubjectID());
								MoKaoMatch.putExtra("ExamFightID", mJpushExtraInfo.mokaoInfo.ExamFightID);
								MoKaoMatch.putExtra("DisplayTitle", "模考大赛");
								MoKaoMatch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								 startActivity(MoKaoMatch);
							}
						}
						break;
					case 17:// 考试达人
						Intent TestGod = new Intent(this,
								TestGodActivity.class);
						TestGod.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(TestGod);
						break;
					case 34:// 添加微信
						Intent AddWeixinPush = new Intent(this,
								AddWeixinPushActivity.class);
						// HeadMasterId is forwarded as a string here, while type 10 reads the same
						// key as an int.
						AddWeixinPush.putExtra("masterId",
								json.optString("HeadMasterId"));
						AddWeixinPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(AddWeixinPush);
						break;
					case 35:// 学能测试注册引导
						Intent AddXnPush = new Intent(this,
								AddXnPushActivity.class);
						AddXnPush.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(AddXnPush);
						break;
					case 36:// 橙券领取
						Intent couponIntent = new Intent(this,
								CouponFetchActivity.class);
						couponIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// For this type LuckyUrl carries a decimal id rather than a URL, so "17"
						// becomes 17 and is passed on as COUPON_ACTIVITY_ID.
						int activityId = Integer.parseInt(json
								.optString("LuckyUrl"));
						couponIntent.putExtra("COUPON_ACTIVITY_ID", activityId);
						startActivity(couponIntent);
						break;
					case 38:// 成绩查询
						Intent ResultInquiryIntent = new Intent(this,
								ScoreInquireActivity.class);
						ResultInquiryIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(ResultInquiryIntent);
						break;
					case 39:// 必修教材
						Intent TreasureBookIntent = new Intent(this,
								TrainBookActivity.class);
						TreasureBookIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(TreasureBookIntent);
						break;
					case 40:// 名师秘押
						Intent MingshimiyaIntent = new Intent(this,
								PassPaperActivity.class);
						MingshimiyaIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Bundle MingshiBundle = new Bundle();
						MingshiBundle.putInt("NoticeId", PushInfoId);
						MingshiBundle.putInt("SourceType", 4);// 4代表推送
						MingshimiyaIntent.putExtras(MingshiBundle);
						Utils.executeTask(new StatisticRunnable(this, 170,
								PushInfoId, 2, 4));
						startActivity(MingshimiyaIntent);
						break;

					case 41:// 会员
						Intent HuiYuanVIPIntent = new Intent(this,
								MemberActivityNew.class);
						HuiYuanVIPIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						HuiYuanVIPIntent.putExtra("source", 24);
						startActivity(HuiYuanVIPIntent);
						break;
					case 42:// 章节课
						Intent ZhangjiekeIntent = new Intent(this,
								HomeActivity.class);
						ZhangjiekeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Chapter-course pushes reuse HomeActivity as their target and pass
						// NoticeId and SourceType like the dedicated screens.
						Bundle ZhangjiekeBundle = new Bundle();
						ZhangjiekeBundle.putInt("NoticeId", PushInfoId);
						ZhangjiekeBundle.putInt("SourceType", 4);// 4代表推送
						ZhangjiekeIntent.putExtras(ZhangjiekeBundle);
						Utils.executeTask(new StatisticRunnable(this, 50,
								PushInfoId, 2, 4));
						startActivity(ZhangjiekeIntent);
						break;
					case 43:// 1元秒杀
						Intent OneYuanIntent = new Intent(this,
								OneYuanSpikeActivity.class);
						OneYuanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// These extras are put directly on the intent instead of through a Bundle;
						// the receiving screen reads them under the same keys either way.
						OneYuanIntent.putExtra("NoticeId", PushInfoId);
						OneYuanIntent.putExtra("SourceType", 4);
						Utils.executeTask(new StatisticRunnable(this, 175,
								PushInfoId, 2, 4));
						startActivity(OneYuanIntent);
						break;
					case 44:
						// 学习计划
						Intent StudyPlanIntent = new Intent(this,
								StudyPlanActivity.class);
						StudyPlanIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(StudyPlanIntent);
						break;
					case 45:// 真题模考
						Bundle zhentimokaobundle = new Bundle();
						// The title is passed in a Bundle; types 45 and 46 differ only in the
						// target screen and this title.
						zhentimokaobundle.putString("DisplayTitle", "真题模考");
						Intent zhentimokaointent = new Intent(OpenClickActivity.this,
								PastExamActivity.class);
						zhentimokaointent.putExtras(zhentimokaobundle);
						zhentimokaointent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(zhentimokaointent);
						break;
					case 46: // 巩固模考
						Bundle gonggumokaobundle = new Bundle();
						gonggumokaobundle.putString("DisplayTitle", "巩固模考");
						Intent gonggumokaointent = new Intent(OpenClickActivity.this,
								SimulationPaperActivity.class);
						gonggumokaointent.putExtras(gonggumokaobundle);
						gonggumokaointent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(gonggumokaointent);
						break;

					case 47:// 加微信
						Intent jiaWXlingziliaoIntent = new Intent(
								OpenClickActivity.this, WxStudyInfoActivity.class);
						jiaWXlingziliaoIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(jiaWXlingziliaoIntent);
						break;

					case 48:// 快讯
						Intent kuaixunIntent = new Intent(
								OpenClickActivity.this, NewsFlashDetailActivity.class);
						// The news detail screen gets a FromPush marker and reads the item id from
						// fastnewsid, which is PushInfoId.
						kuaixunIntent.putExtra("FromPush", true);
						kuaixunIntent.putExtra("fastnewsid", PushInfoId);
						kuaixunIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(kuaixunIntent);
						break;

					case 49:// 会员专区
						Intent vipAreaIntent = new Intent(
								OpenClickActivity.this, MemberAreaActivity.class);
						vipAreaIntent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(vipAreaIntent);
						break;
					case 50:// 资料
						Intent ZiLiaoIntent = new Intent(OpenClickActivity.this, ZiLiaoActivity.class);
						ZiLiaoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(ZiLiaoIntent);
						break;
					case 51:
						Intent tg2Intent = new Intent(OpenClickActivity.this, TG2Activity.class);
						tg2Intent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(tg2Intent);
						break;
					}
				}
				// Reached only when all parsing succeeded, for logged-in and logged-out users
				// alike; it reports the msg_id and channel byte read at the start.
				JPushInterface.reportNotificationOpened(this, msgId,
						whichPushSDK);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.w(TAG, "parse notification error");
			} finally {
				// Runs whether routing succeeded, threw a JSONException or threw anything else, so
				// this activity always closes.
				finish();
			}
		}
	}

	/**
	 * 获取推送SDK
	 */
	private String getPushSDKName(byte whichPushSDK) {
		// Maps the channel byte to a name. Codes 5 to 7 and every other unlisted value fall back
		// to jpush, the same as 0.
		String name;
		switch (whichPushSDK) {
		case 0:
			name = "jpush";
			break;
		case 1:
			name = "xiaomi";
			break;
		case 2:
			name = "huawei";
			break;
		case 3:
			name = "meizu";
			break;
		case 4:
			name = "oppo";
			break;
		case 8:
			name = "fcm";
			break;
		default:
			name = "jpush";
			break;
		}
		return name;
	}

	/**
	 * Compares the top activity of the most recent task with this app's package name. Only the
	 * first entry of getRunningTasks(1) is checked, and an empty package name counts as not in the
	 * foreground.
	 */
	private boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}

}
