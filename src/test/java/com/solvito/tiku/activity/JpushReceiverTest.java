/*
 * Drives the app's push receiver with JPush broadcasts. push() wraps a payload in the form the
 * receiver reads and idles the main looper so it runs. The tests then check the screens started
 * through next(), and switch behaviour with the login preference and the running-task list set by
 * topPackage(). Finally they read the latest dialog or the stored PushInfo list.
 */
package com.solvito.tiku.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.LoginNewActivity;
import com.solvito.newer.tiku.scoreinquire.ScoreInquireActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.NewsFlashDetailActivity;
import com.solvito.newer.tiku.test_activity.StudyPlanActivity;
import com.solvito.test.AppTestRunner;
import com.solvito.tiku.live.LiveRemindDialog;
import com.solvito.tiku.util.MySharedPreferences;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** A push notification, received or opened, leads to the screen its payload names. */
@RunWith(AppTestRunner.class)
public class JpushReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // no home screen, live room or mock paper open (screens of earlier tests in this JVM leave these set)
        ExamApplication.JHomeLive = false;
        ExamApplication.UserInPlay = false;
        ExamApplication.IsInMoKaoPaper = false;
    }

    @After
    public void tearDown() {
        ExamApplication.JSelectLive = false; // else the next home screen of this JVM opens on the live tab
    }

    private void push(String action, String extraInfo) {
        // setPackage limits delivery to the app's own receivers; the category is the package name
        // as well.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // The payload travels as a quoted string inside an ExtraInfo field, so it is JSON within
        // JSON; JSONObject.quote escapes its quotes.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"ExtraInfo\":" + JSONObject.quote(extraInfo) + "}");
        app.sendBroadcast(intent);
        // Runs the receiver, and anything it posts, before the assertions look.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Each call removes the intent it returns, so tests also call next() to discard an intent
        // they don't check. It returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private void logIn(boolean in) {
        // The tests switch between the named screen and the login screen with this preference
        // value.
        MySharedPreferences.getMySharedPreferences(app).setbooleanValue("PhoneLogin", in);
    }

    @Test
    public void openedNotificationOpensHomeThenTheNamedScreen() {
        logIn(true);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"PushType\":38,\"PushInfoId\":5}");
        // the latest started comes first: the named screen on top of the home screen
        assertEquals(ScoreInquireActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"PushType\":48,\"PushInfoId\":77}");
        Intent news = next();
        assertEquals(NewsFlashDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(77, news.getIntExtra("fastnewsid", -1));
        // Discards the home screen started beneath the news screen, so the next push starts from
        // an empty list.
        next();

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"PushType\":44}");
        assertEquals(StudyPlanActivity.class.getName(), next().getComponent().getClassName());
        next();

        // a type the app does not know opens the home screen on its live tab
        ExamApplication.JSelectLive = false;
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"PushType\":99}");
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        // JSelectLive was cleared just before this push, so true here can come only from this
        // push.
        assertTrue(ExamApplication.JSelectLive);
    }

    @Test
    public void openedWhileLoggedOutLeadsToLogin() {
        logIn(false);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"PushType\":38}");
        Intent login = next();
        assertEquals(LoginNewActivity.class.getName(), login.getComponent().getClassName());
        // -1 is the default, so a missing flag extra fails the check.
        assertEquals(3, login.getIntExtra("flag", -1));
    }

    private void topPackage(String packageName) {
        // The running-task list reports this package's activity on top; the live tests switch
        // between the app and the launcher with it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void liveNotificationIsShownByTheOpenScreenOrKeptForLater() throws Exception {
        String live = "{\"PushType\":10,\"PushId\":\"p1\",\"WebcastCourse\":{\"CourseInfo\":"
                + "{\"CourseId\":31,\"StartTimestamp\":100,\"EndTimestamp\":200}}}";
        // A screen of the app is opened first, so one is there to show the dialog.
        Robolectric.buildActivity(ScoreInquireActivity.class).setup();
        topPackage(app.getPackageName());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, live);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveRemindDialog);

        topPackage("com.android.launcher");
        // Cleared so the stored array holds only this push.
        MySharedPreferences.getMySharedPreferences(app).setValue("PushInfo", "");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, live);
        JSONArray kept = new JSONArray(MySharedPreferences.getMySharedPreferences(app).getValue("PushInfo", ""));
        assertEquals(1, kept.length());
        // The stored entry carries the course's CourseId as LiveId and keeps the PushId.
        assertEquals(31, kept.getJSONObject(0).getInt("LiveId"));
        assertEquals("p1", kept.getJSONObject(0).getString("PushId"));
    }

    @Test
    public void liveNotificationWithNoRunningTaskIsKeptForLater() throws Exception {
        // No running task at all, so neither the app nor another package is on top.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        MySharedPreferences.getMySharedPreferences(app).setValue("PushInfo", "");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"PushType\":10,\"PushId\":\"p2\",\"WebcastCourse\":{\"CourseInfo\":"
                + "{\"CourseId\":32,\"StartTimestamp\":100,\"EndTimestamp\":200}}}");
        JSONArray kept = new JSONArray(MySharedPreferences.getMySharedPreferences(app).getValue("PushInfo", ""));
        assertEquals(32, kept.getJSONObject(0).getInt("LiveId"));
    }
}
