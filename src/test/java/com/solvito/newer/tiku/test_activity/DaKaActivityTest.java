/*
 * Drives the check-in screens against stubbed endpoints: the home list of today's circles, premium
 * circles and cards, a circle's detail images, both ranking screens under recreation and early
 * exit, and the daily reset of a stored preference. Each test opens a DailyServer in
 * try-with-resources, so its answers live only for that test. The activity is built through
 * Robolectric, and the test polls with DailyServer.until because the screens fill from worker
 * threads. The circle helper builds the JSON rows that both circle-list endpoints return.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** The check-in home lists today's circles, the premium and trial circles, and the user's check-in cards. */
@RunWith(AppTestRunner.class)
public class DaKaActivityTest {

    /**
     * Builds one circle object, with the name derived from the id and IsJoin always true. For
     * example, circle(2, 1, false, 2) gives CircleID 2, name 圈2, QualityType 1, IsCheckIn false
     * and SubjectType 2. The boolean concatenates to a bare JSON true or false.
     */
    private static String circle(int id, int quality, boolean checkedIn, int subjectType) {
        return "{\"CircleID\":" + id + ",\"CircleName\":\"圈" + id + "\",\"CheckInCircleType\":0,\"SubjectType\":" + subjectType
                + ",\"QualityType\":" + quality + ",\"IsCheckIn\":" + checkedIn + ",\"IsJoin\":true}";
    }

    @Test
    public void listsCirclesAndCardsAndFoldsThePremiumList() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // Today's circles: ids 1 and 2 have subject type 2, and id 3 has subject type 1. Only
            // id 1 is checked in.
            server.answer("/api/GetDoingCheckInCircle", "{\"S\":1,\"CheckInCircle\":[" + circle(1, 1, true, 2) + ","
                    + circle(2, 1, false, 2) + "," + circle(3, 1, false, 1) + "]}");
            // All circles: ids 1, 2, 4 and 6 are quality 1 with subject type 2, and id 5 is
            // quality 0. These five rows feed the premium list and the list below it.
            server.answer("/api/GetAllCheckInCircle", "{\"S\":1,\"CheckInCircle\":[" + circle(1, 1, true, 2) + ","
                    + circle(2, 1, false, 2) + "," + circle(4, 1, false, 2) + "," + circle(5, 0, false, 2) + ","
                    + circle(6, 1, false, 2) + "]}");
            server.answer("/api/GetSignCard", "{\"S\":1,\"SignCardCount\":3}");
            DaKaActivity activity = Robolectric.buildActivity(DaKaActivity.class).setup().get();
            final View premium = activity.findViewById(R.id.jingpin_daka_layout);
            final TextView cards = (TextView) activity.findViewById(R.id.daka_card_num);
            final TextView signed = (TextView) activity.findViewById(R.id.sign_num);
            final TextView more = (TextView) activity.findViewById(R.id.zhankai_tv);
            // the premium layout shows from the start: the all-circles load (started once today's
            // circles are in) is done when it folds the premium list
            DailyServer.until(() -> premium.getVisibility() == View.VISIBLE && cards.getText().toString().contains("3")
                    && signed.getText().length() > 0 && "更多精品".contentEquals(more.getText()));

            // circles of another subject type are left out; one of the two is checked in
            assertEquals("1/2个", signed.getText().toString());
            // ExamApplication.DakaLists is a static list filled from today's circles. It holds 2
            // because id 3 is dropped for its subject type, leaving ids 1 and 2.
            assertEquals(2, ExamApplication.DakaLists.size());
            assertEquals("打卡券：3张", cards.getText().toString());
            // One row here matches the single quality-0 circle, id 5, in the all-circles answer.
            assertEquals(1, ((ListView) activity.findViewById(R.id.tifen_daka_list)).getAdapter().getCount());
            // with today's circles shown, four premium circles fold to the first two
            ListView premiumList = (ListView) activity.findViewById(R.id.jingpin_daka_list);
            // Four rows (1, 2, 4 and 6) qualify as premium, and folded, the adapter reports only
            // two of them.
            assertEquals(2, premiumList.getAdapter().getCount());
            // Clicking the unfold layout switches the adapter to all four rows and the label to
            // the fold wording checked next.
            activity.findViewById(R.id.zhankai_layout).performClick();
            assertEquals(4, premiumList.getAdapter().getCount());
            assertEquals("收起精品", more.getText().toString());
        }
    }

    @Test
    public void aCircleDetailShowsEachIntroImageAtItsWholeAddress() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetCheckInCircleDetail", "{\"S\":1,\"CircleId\":5,\"CircleName\":\"申论营\",\"Users\":[],"
                    + "\"Introduction\":\"营规 https://img.example/a.png 每日一练 https://img.example/b.png \"}");
            // The circle id travels as the CircleID extra, the same key the circle-ranking test
            // passes below.
            DaKaDetailActivity detail = Robolectric.buildActivity(DaKaDetailActivity.class, new Intent().putExtra("CircleID", 5)).setup().get();
            final ViewGroup images = (ViewGroup) detail.findViewById(R.id.intro_img_layout);
            // The image views are added only after the detail answer is parsed, so the child count
            // is awaited before it is read.
            DailyServer.until(() -> images.getChildCount() > 0);
            // Two addresses in the introduction text give two image views, in the order the
            // addresses appear.
            assertEquals(2, images.getChildCount());
            // the loader's key for a view is its address followed by "_" and the target size
            assertTrue(ExamApplication.imageLoader.getLoadingUriForView((ImageView) images.getChildAt(0)).startsWith("https://img.example/a.png_"));
            assertTrue(ExamApplication.imageLoader.getLoadingUriForView((ImageView) images.getChildAt(1)).startsWith("https://img.example/b.png_"));
        }
    }

    @Test
    public void foldsToTheFirstTwoPremiumCirclesWhenOthersComeFirst() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetDoingCheckInCircle", "{\"S\":1,\"CheckInCircle\":[" + circle(1, 1, true, 2) + "]}");
            // Rows 5 and 3 come first here, so the first two raw rows include no eligible premium
            // circle. The expected count of 2 can only come from the eligible rows 1, 2 and 4.
            server.answer("/api/GetAllCheckInCircle", "{\"S\":1,\"CheckInCircle\":[" + circle(5, 0, false, 2) + ","
                    + circle(3, 1, false, 1) + "," + circle(1, 1, true, 2) + "," + circle(2, 1, false, 2) + ","
                    + circle(4, 1, false, 2) + "]}");
            server.answer("/api/GetSignCard", "{\"S\":1,\"SignCardCount\":3}");
            DaKaActivity activity = Robolectric.buildActivity(DaKaActivity.class).setup().get();
            final View premium = activity.findViewById(R.id.jingpin_daka_layout);
            // The premium layout becoming visible is the only signal awaited before the count is
            // read.
            DailyServer.until(() -> premium.getVisibility() == View.VISIBLE);

            // a trial circle and one of another subject type come first; the fold still shows two
            assertEquals(2, ((ListView) activity.findViewById(R.id.jingpin_daka_list)).getAdapter().getCount());
        }
    }

    /**
     * This test has no assertion: it passes if setup and recreate complete without throwing.
     */
    @Test
    public void theOverallRankingSurvivesBeingRecreated() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // An empty Data list is enough, since only the rebuilding of the pages is under test.
            server.answer("/api/GetRallyRanks", "{\"S\":1,\"Data\":[]}");
            // a rotation or a restored process makes the system build both ranking pages again
            Robolectric.buildActivity(DaKaZongRankActivity.class).setup().recreate();
        }
    }

    @Test
    public void leavingTheOverallRankingBeforeItsRequestsRunCrashesNoWorker() throws Exception {
        try (DailyServer server = new DailyServer()) {
            AtomicReference<Throwable> crash = new AtomicReference<>();
            Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
            // Exceptions on worker threads never reach the JUnit thread. A default handler
            // therefore records them into crash, for the assertion after the try.
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
            try {
                // the workers are held until the user has left the screen
                CountDownLatch held = DailyServer.holdWorkers();
                // The whole lifecycle runs to destroy while the workers are held, so every request
                // starts against a finished activity.
                Robolectric.buildActivity(DaKaZongRankActivity.class).setup().pause().stop().destroy();
                held.countDown();
                // The Getrank1 request showing up proves that at least one held request ran after
                // the release.
                DailyServer.until(() -> server.request("/api/Getrank1") != null);
                DailyServer.settle(500);
            } finally {
                // The previous handler is restored in finally, so a failure here cannot leave
                // later tests reporting into this crash reference.
                Thread.setDefaultUncaughtExceptionHandler(before);
            }
            assertNull(crash.get());
        }
    }

    @Test
    public void theCircleRankingKeepsItsCircleAfterBeingRecreated() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // recreate builds a second instance from saved state. With CircleID 5 in the intent,
            // both instances are expected to ask for circle 5.
            Robolectric.buildActivity(DaKaRankActivity.class, new Intent().putExtra("CircleID", 5)).setup().recreate();
            // At least two requests are awaited, one per instance, and the loop then requires
            // circleID=5 in every recorded request.
            DailyServer.until(() -> server.asked("/api/GetInCircleRanks").size() >= 2);
            for (String asked : server.asked("/api/GetInCircleRanks")) assertTrue(asked.contains("circleID=5"));
        }
    }

    @Test
    public void unpaidAnalysesAreForgottenOnlyOnANewDay() throws Exception {
        try (DailyServer server = new DailyServer()) {
            MySharedPreferences prefs = MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication());
            prefs.setValue("Daka_no_card_list", "5_7,");
            // Storing today's date in the yyyy-MM-dd pattern makes the stored list look as if it
            // was written earlier the same day.
            prefs.setValue("Daka_no_card_list_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            Robolectric.buildActivity(DaKaActivity.class).setup();
            // On the same day, opening the home leaves the stored list untouched.
            assertEquals("5_7,", prefs.getValue("Daka_no_card_list", ""));

            // An old date makes the next opening treat it as a new day. Reading back with a
            // non-empty default shows the value was set to empty, not just left at the same-day
            // list.
            prefs.setValue("Daka_no_card_list_date", "2000-01-01");
            Robolectric.buildActivity(DaKaActivity.class).setup();
            assertEquals("", prefs.getValue("Daka_no_card_list", "x"));
        }
    }
}
