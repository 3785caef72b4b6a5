/*
 * Builds the ringing screen with an 8:00 alarm intent through ring(). It then checks what the
 * snooze button and a home-key broadcast do to preferences, ExamApplication's statics and
 * notification id 1.
 */
package com.solvito.tiku.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.test.AppTestRunner;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/** The ringing screen: snoozing rings again in five minutes; the home key marks the screen left. */
@RunWith(AppTestRunner.class)
public class AlarmWelecomeTest {

    private static ActivityController<AlarmWelecome> ring() {
        // The static notification manager is cleared so each built screen starts from null.
        AlarmReceiver.mNotificationManager = null;
        Intent intent = new Intent().putExtra("Hour", 8).putExtra("Minute", 0).putExtra("State", true);
        return Robolectric.buildActivity(AlarmWelecome.class, intent).setup();
    }

    @Test
    public void snoozeRingsAgainInFiveMinutes() throws Exception {
        // the test's clock and the app's must read the same minute: keep clear of a minute's last seconds
        while (System.currentTimeMillis() % 60000 > 55000) Thread.sleep(100);
        ActivityController<AlarmWelecome> controller = ring();
        AlarmWelecome screen = controller.get();
        // Taken before the click, five minutes (300000 ms) ahead, so at 10:58 it reads 11:03.
        Date later = new Date(System.currentTimeMillis() + 300000);
        screen.findViewById(R.id.btn_alarm_later).performClick();
        controller.destroy();

        // Hour and minute are not padded here, so 9:05 is stored as "9:5:true:true", while the
        // notification text below pads them to "09:05".
        String snoozed = later.getHours() + ":" + later.getMinutes() + ":true:true";
        assertEquals(snoozed, MySharedPreferences.getMySharedPreferences(screen).getValue("alarmlater", ""));
        assertEquals(later.getMinutes(), ExamApplication.getTimerAlarm().Minute);
        Notification notice = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(String.format("将在%02d:%02d 再次提醒您", later.getHours(), later.getMinutes()),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void homeKeyWhileRingingIsNoted() {
        ActivityController<AlarmWelecome> controller = ring();
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast the platform sends
        // for the home key; idling delivers it to the screen's receiver.
        controller.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ExamApplication.HomeKeyState);
        // Leaving the screen through pause, stop and destroy clears the flag again.
        controller.pause().stop().destroy();
        assertFalse(ExamApplication.HomeKeyState);
    }
}
