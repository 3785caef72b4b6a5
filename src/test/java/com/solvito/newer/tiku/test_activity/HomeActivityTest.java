/*
 * Checks the home screen's tabs and two of its start-up loads. The shown helper finds the single
 * visible tab fragment and fails if two are visible at once, while currentPage and the static
 * HomeActivity.SActivity expose the screen's state. A tab asked for elsewhere travels through the
 * static ExamApplication.SelectTab, which the screen reads on resume and then resets. Against a
 * DailyServer, the screen is checked to store the subject's mock exam in PreUserManger and in
 * ExamApplication's static fields, and to page its study menu.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_fragment.LiveFragment;
import com.solvito.newer.tiku.test_fragment.StudyFragment;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.tiku.util.PreUserManger;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The home screen opens on its study tab, switches tabs, and takes a tab asked for by another screen. */
@RunWith(AppTestRunner.class)
public class HomeActivityTest {

    /**
     * Returns the one fragment that is not hidden, or null when all of them are hidden. A second
     * visible fragment fails the test at once.
     */
    private static Fragment shown(HomeActivity home) {
        Fragment visible = null;
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden()) {
                assertTrue("one tab shown at a time", visible == null);
                visible = fragment;
            }
        }
        return visible;
    }

    @Test
    public void opensOnStudyAndSwitchesToLive() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The static SActivity points at the instance that was just built.
        assertSame(home, HomeActivity.SActivity);
        assertEquals(5, ((LinearLayout) home.findViewById(R.id.home_tab_bar)).getChildCount());
        assertEquals(0, home.currentPage);
        assertTrue(shown(home) instanceof StudyFragment);

        // OnAdLiveClick with index 1 selects the live tab.
        home.OnAdLiveClick(1);
        assertEquals(1, home.currentPage);
        assertTrue(shown(home) instanceof LiveFragment);
    }

    @Test
    public void takesTheTabAnotherScreenAskedForOnResume() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // SelectTab is set while paused, so only the resume that follows can pick it up.
        controller.pause();
        ExamApplication.SelectTab = 1;
        controller.resume();
        assertEquals(1, controller.get().currentPage);
        // After the tab is taken, SelectTab is reset to -1 so that a later resume does not apply
        // it again.
        assertEquals(-1, ExamApplication.SelectTab);
        // Only asserts that study is no longer the visible tab, not which fragment replaced it.
        assertFalse(shown(controller.get()) instanceof StudyFragment);
    }

    @Test
    public void loadsTheSubjectsMockExamForItsEntries() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/MKExamFight_GetExamFightBySubjec", "{\"MoKaoInfo\":{\"ExamFightID\":12,\"PaperId\":31,"
                    + "\"BeginDate\":1700000000,\"ExamName\":\"模考\",\"HadEntry\":true}}");
            Robolectric.buildActivity(HomeActivity.class).setup();
            // Mock-exam info is stored per subject, keyed by the subject id as a string.
            String subject = "" + ExamApplication.getSubjectID();
            // The load is asynchronous, so the test polls until an entry for the subject exists.
            DailyServer.until(() -> PreUserManger.getPreUserManger().getMoKaoInfo(subject) != null);
            assertEquals(31, PreUserManger.getPreUserManger().getMoKaoInfo(subject).PaperId);
            assertEquals(12, ExamApplication.ExamFightID);
            assertTrue(ExamApplication.HadEntry);
        }
    }

    @Test
    public void studyMenuOfSeventeenEntriesShowsTheLastOnAThirdPage() throws Exception {
        try (DailyServer server = new DailyServer()) {
            StringBuilder modules = new StringBuilder();
            // Builds 17 menu modules of types 901 to 917, with a comma before every entry but the
            // first.
            for (int i = 1; i <= 17; i++) {
                modules.append(i == 1 ? "" : ",").append("{\"Type\":").append(900 + i).append(",\"Name\":\"模块").append(i)
                        .append("\",\"ExamIconUrl\":\"http://127.0.0.1:1/icon.png\"}");
            }
            server.answer("/api/slidingmenu_subject", "{\"MsgCode\":1,\"SubjectEntities\":[{\"SubjectId\":101,"
                    + "\"SubjectName\":\"建设工程经济\",\"IsOption\":0,\"IsSelect\":1}]}")
                    .answer("/api/slidingmenu_content", "{\"MsgCode\":1,\"List\":[" + modules + "]}")
                    .answer("/api/ad_list", "{\"S\":1,\"MsgCode\":1,\"NewVerAdList\":[]}");
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ViewPager menu = (ViewPager) home.findViewById(R.id.viewPager);
            // Waits for more than one page, so the count read next reflects the loaded menu.
            DailyServer.until(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 1);
            // Three pages for 17 entries means a page holds from 6 to 8 of them, so the
            // seventeenth lands on the third page.
            assertEquals(3, menu.getAdapter().getCount());
        }
    }
}
