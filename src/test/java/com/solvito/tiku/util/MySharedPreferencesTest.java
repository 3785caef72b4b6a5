/*
 * Checks MySharedPreferences under a plain Application. The first test gets the instance from an
 * activity and from the application context, expects the same object both times, and reads back
 * string, int and boolean values as well as the caller's defaults. The second test shows that the
 * class reads and writes the SharedPreferences file named PREFS_NAME: a value put there directly
 * is seen, and a value the class sets lands there.
 */
package com.solvito.tiku.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.solvito.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings: what is set under a key is read back under it, from any context, in one file. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class MySharedPreferencesTest {

    @Test
    public void valuesRoundTripUnderTheirKeysAcrossContexts() {
        Context app = RuntimeEnvironment.getApplication();
        // A bare Activity is a context other than the application, so the assertSame below shows
        // that getMySharedPreferences returns one instance whatever context it gets.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        MySharedPreferences writer, reader;
        // held so that no thread an earlier test left running asks for its own application's instance in between
        synchronized (MySharedPreferences.class) {
            writer = MySharedPreferences.getMySharedPreferences(activity);
            reader = MySharedPreferences.getMySharedPreferences(app);
        }
        assertSame(writer, reader);
        // Each setter returns the value it stored, and that return value is what these asserts
        // compare.
        assertEquals("http://127.0.0.1:8080", writer.setValue("url_api566", "http://127.0.0.1:8080"));
        assertEquals(432, writer.setIntValue("subjectParentId", 432));
        assertTrue(writer.setbooleanValue("isAgreeXieYi", true));

        assertEquals("http://127.0.0.1:8080", reader.getValue("url_api566", "http://api.exam.example"));
        assertEquals(432, reader.getIntValue("subjectParentId", 0));
        assertTrue(reader.getbooleanValue("isAgreeXieYi", false));

        // Unset keys give the caller's default.
        assertEquals("", reader.getValue("subjectParentName", ""));
        assertEquals(-1, reader.getIntValue("LevelID", -1));
        assertFalse(reader.getbooleanValue("PhoneLogin", false));
    }

    @Test
    public void settingsLiveInTheOnePreferencesFile() {
        Context app = RuntimeEnvironment.getApplication();
        // What a run sets up front (e.g. the server address) is what the app reads.
        app.getSharedPreferences(MySharedPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("url_weixin566", "http://127.0.0.1:8081").commit();
        // commit() writes synchronously, so the value is in the file before the getter reads it.
        assertEquals("http://127.0.0.1:8081",
                MySharedPreferences.getMySharedPreferences(app).getValue("url_weixin566", ""));

        MySharedPreferences.getMySharedPreferences(app).setIntValue("theme", 1);
        // Reading the raw file after setIntValue shows that the setter writes into PREFS_NAME in
        // private mode.
        SharedPreferences file = app.getSharedPreferences(MySharedPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals(1, file.getInt("theme", 0));
    }
}
