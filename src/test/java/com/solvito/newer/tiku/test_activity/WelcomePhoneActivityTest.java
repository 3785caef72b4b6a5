/*
 * Starts WelcomePhoneActivity with preferences set beforehand and reads which screen it launches.
 * The splash waits on a real thread's timer, so nextScreen sleeps, drains the main looper and
 * takes the next started intent, in rounds. Without isAgreeXieYi the agreement dialog comes first.
 * With it, Tutorial_new false and PhoneLogin true, the splash goes to HomeActivity, also when a
 * start-page ad is stored.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.solvito.newer.tiku.login.AdStartPageActivity;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.test.AppTestRunner;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The program's start: the agreement on a first run, then the screen startFun picks. */
@RunWith(AppTestRunner.class)
public class WelcomePhoneActivityTest {

    /** Lets the splash's 1 s timer (a real thread) fire and its UI work run. */
    private static Intent nextScreen(Activity splash) throws InterruptedException {
        // 30 rounds of 100 ms wait about 3 s, three times the 1 s timer; null means nothing
        // started in that time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            // Runs what the timer thread posted to the main looper; without this no started screen
            // would be recorded.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    /**
     * These are the preferences the splash reads; values set here before buildActivity are seen at
     * its start.
     */
    private static MySharedPreferences settings() {
        return MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunShowsTheAgreementAndAgreeingLeadsToLogin() throws Exception {
        Activity splash = Robolectric.buildActivity(WelcomePhoneActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // A full 3 s passes with the dialog open and no screen started.
        assertNull("nothing starts before agreeing", nextScreen(splash));

        agreement.findViewById(R.id.submit_btn).performClick();
        // Agreeing stores the flag, which the later tests set by hand to skip the dialog.
        assertTrue(settings().getbooleanValue("isAgreeXieYi", false));
        Intent next = nextScreen(splash);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void decliningClosesTheSplashAndAsksAgainNextTime() throws Exception {
        Activity splash = Robolectric.buildActivity(WelcomePhoneActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // Declining finishes the splash at once and leaves the flag unset, so it reads as the
        // default false.
        assertTrue(splash.isFinishing());
        assertFalse(settings().getbooleanValue("isAgreeXieYi", false));
        assertNull(nextScreen(splash));
    }

    @Test
    public void aStoredLoginGoesStraightToTheHomeScreen() throws Exception {
        settings().setbooleanValue("isAgreeXieYi", true);
        settings().setbooleanValue("Tutorial_new", false);
        settings().setbooleanValue("PhoneLogin", true);
        Activity splash = Robolectric.buildActivity(WelcomePhoneActivity.class).setup().get();
        // With the flag stored, no dialog was created in this test at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
    }

    @Test
    public void aStoredAdWithOnlyItsListStillStarts() throws Exception {
        settings().setbooleanValue("isAgreeXieYi", true);
        settings().setbooleanValue("Tutorial_new", false);
        settings().setbooleanValue("PhoneLogin", true);
        // An ad entry with an empty title, type 0 and nothing else must not stop the start, nor
        // close AdStartPageActivity when that opens.
        settings().setValue("StartPageAd", "{\"S\":1,\"AdList\":[{\"ADId\":7,\"ADTitle\":\"\",\"ADType\":0}]}");
        Activity splash = Robolectric.buildActivity(WelcomePhoneActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), nextScreen(splash).getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(AdStartPageActivity.class).setup().get().isFinishing());
    }
}
