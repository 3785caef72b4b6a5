/*
 * Checks which home screen and which exam-type switches this build wires up. The tests set the
 * static ExamApplication fields subjectParentId and isMaskVersion, then read the results through
 * IntentUtil and VersionConfig. Those fields are static and shared across tests, so the @After
 * hook puts them back to 0 and true. The last test runs under ExamApplication itself, so
 * initPageName sees the real application package.
 */
package com.solvito.tiku.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.MaskHomeActivity;
import com.solvito.test.AppTestRunner;
import com.solvito.tiku.config.VersionConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * This build is the wantiku variant published as com.solvito.zhukuai: a start reaches wantiku's
 * home screen, and the exam-type switches follow the exam type the user picked.
 */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class VariantRoutingTest {

    @After
    public void reset() {
        ExamApplication.subjectParentId = 0;
        ExamApplication.isMaskVersion = true;
    }

    @Test
    public void startGoesToTheWantikuHomeScreen() {
        // getPackageName gives the variant's code base name, which differs from the application
        // package's last part checked in the last test.
        assertEquals("wantiku", Utils.getPackageName());
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        // isMaskVersion alone decides between HomeActivity and MaskHomeActivity.
        // getNextStartedActivity takes each intent off the queue, so the second call sees only the
        // second start.
        ExamApplication.isMaskVersion = false;
        IntentUtil.startMainActivity(activity);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        // A store under review gets the reduced (mask) home screen.
        ExamApplication.isMaskVersion = true;
        IntentUtil.startMainActivity(activity);
        Intent mask = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaskHomeActivity.class.getName(), mask.getComponent().getClassName());
    }

    @Test
    public void examTypeSwitchesFollowThePickedSubjectParent() {
        assertTrue(VersionConfig.getMergerState());
        assertTrue(VersionConfig.getParentMergerState());
        assertFalse(VersionConfig.getCustomExamState());

        // 432 turns on the two GWY switches and 715 the ShiyeDW one, and neither value turns on
        // the other's switches.
        ExamApplication.subjectParentId = 432;
        assertEquals(432, VersionConfig.getSubjectParent());
        assertTrue(VersionConfig.getSelectGWY());
        assertTrue(VersionConfig.getGWyuanState());
        assertFalse(VersionConfig.getSelectShiyeDW());

        ExamApplication.subjectParentId = 715;
        assertTrue(VersionConfig.getSelectShiyeDW());
        assertFalse(VersionConfig.getSelectGWY());
        assertFalse(VersionConfig.getGWyuanState());

        // No exam type picked yet: the home screen asks for one (WanNengHomeActivity.initParentId).
        ExamApplication.subjectParentId = 0;
        assertEquals(0, VersionConfig.getSubjectParent());
        // FakesubjectParentId(null) also gives 0 when no exam type is picked.
        assertEquals(0, VersionConfig.FakesubjectParentId(null));
    }

    @Test
    @Config(application = ExamApplication.class)
    public void pageNameIsTheApplicationPackagesLastPart() {
        // With an empty argument, initPageName takes the last part of the application package,
        // zhukuai, and also stores it in VersionConfig.packageName.
        ExamApplication.initPageName("");
        assertEquals("zhukuai", VersionConfig.packageName);
        assertEquals("zhukuai", ExamApplication.getPageName());

        // A login's exam type leaves the page name of a build of its own.
        VersionConfig.setPageName(432);
        assertEquals("zhukuai", ExamApplication.getPageName());
    }
}
