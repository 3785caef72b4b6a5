/*
 * Tests the study-alarm receiver through the home screen's repeating alarm and through direct
 * broadcasts. addAlarmsForNow appends alarms matching the current seconds to ExamApplication's
 * static lists. topPackage sets which package the running-task list shows on top. The checks read
 * the started activities and notification id 1.
 */
package com.solvito.tiku.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.tiku.info.TimerAlarm;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.test.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The home screen reads the "alarm" setting and its one-second tick rings the study alarm of the current time. */
@RunWith(AppTestRunner.class)
public class AlarmReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The receiver keeps its notification manager in a static field; clearing it makes each
        // test start from null rather than one held over from an earlier test.
        AlarmReceiver.mNotificationManager = null;
    }

    /** Alarms for this second and the next two, so a tick that crosses a second still finds one. */
    private static void addAlarmsForNow(List<TimerAlarm> list, boolean on) {
        // The clock is read once, so the three alarms fall on consecutive seconds. At 10:59:59.5
        // they are 10:59:59, 11:00:00 and 11:00:01, which is why the ring check accepts any of the
        // three.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(now + i * 1000);
            TimerAlarm alarm = new TimerAlarm();
            alarm.Hour = time.get(Calendar.HOUR_OF_DAY);
            alarm.Minute = time.get(Calendar.MINUTE);
            alarm.Seconds = time.get(Calendar.SECOND);
            alarm.isAlarm = on;
            alarm.state = true;
            list.add(alarm);
        }
    }

    private void topPackage(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private void tick() {
        // An explicit broadcast to AlarmReceiver counts as one tick; idling the looper lets what
        // it posts run.
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeTickRingsTheAlarmOfThisSecondInTheBackground() throws Exception {
        // The stored value is split by colons; the first two fields are read back below as Hour 7
        // and Minute 45.
        MySharedPreferences.getMySharedPreferences(app).setValue("alarm", "7:45:true:true");
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(7, ExamApplication.listAlarm.get(0).Hour);
        assertEquals(45, ExamApplication.listAlarm.get(0).Minute);
        // The alarm the home screen scheduled; its 1000 ms interval is the one-second tick.
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(1000, scheduled.interval);
        // Clears the activity starts made so far, so the next one read is the ring's.
        shadowOf(app).clearNextStartedActivities();

        // Appended after the loaded 7:45 alarm, which is why the check below looks only at the
        // last three entries.
        addAlarmsForNow(ExamApplication.listAlarm, true);
        topPackage("com.android.launcher");
        // Fires the pending intent the home screen scheduled instead of building a broadcast by
        // hand.
        scheduled.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmWelecome.class.getName(), ring.getComponent().getClassName());
        // one of the three alarms of these seconds (they may straddle a minute or an hour)
        boolean oneOfThem = false;
        for (TimerAlarm alarm : ExamApplication.listAlarm.subList(ExamApplication.listAlarm.size() - 3, ExamApplication.listAlarm.size()))
            oneOfThem |= alarm.Hour == ring.getIntExtra("Hour", -1) && alarm.Minute == ring.getIntExtra("Minute", -1);
        assertTrue(oneOfThem);
        assertTrue(ring.getBooleanExtra("State", false));
        assertEquals("亲，再不学习就老了！", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void snoozedAlarmRingsOnceOffAlarmNeverAndInFrontOnlyNotifies() {
        topPackage(app.getPackageName());
        // These alarms have isAlarm false; no notification afterwards shows they did not ring.
        addAlarmsForNow(ExamApplication.listAlarm, false);
        tick();
        assertNull(notification());

        addAlarmsForNow(ExamApplication.listLaterAlarm, true);
        // Alarms in listLaterAlarm are removed when they ring, so one of the three leaves the list
        // on this tick.
        int snoozed = ExamApplication.listLaterAlarm.size();
        tick();
        assertEquals(snoozed - 1, ExamApplication.listLaterAlarm.size());
        assertFalse(notification() == null);
        // With the app on top, the tick only posts the notification and starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alarmWithNoRunningTaskOpensTheRingingScreen() {
        // Even with no task on top, the ringing screen is started.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        addAlarmsForNow(ExamApplication.listAlarm, true);
        tick();
        assertEquals(AlarmWelecome.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
