/*
 * Under AppTestRunner, with a plain Application in place of the app's own, checks two things: the
 * manifest's package name equals the build's application id, and app_name resolves to the expected
 * literal.
 */
package com.solvito.test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app's manifest and resources reach Robolectric. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {

    @Test
    public void manifestPackageIsTheApplicationId() {
        assertEquals(com.solvito.wantiku.BuildConfig.APPLICATION_ID,
                RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("助考AI", RuntimeEnvironment.getApplication().getString(com.solvito.wantiku.R.string.app_name));
    }
}
