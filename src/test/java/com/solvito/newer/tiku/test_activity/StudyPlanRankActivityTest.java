/*
 * Tests the plan ranking screens against a DailyServer opened per test. StudyPlanRankActivity is
 * opened on pager item 1, where StudyRank2Fragment's list is checked for loading and liking.
 * StudyPlanRankActivity1 first asks GetRankingListIndex for the plan ids, then asks
 * GetRankingListData for rows, and its adapter holds one footer row besides them. The tests check
 * that a page run off the main thread reaches the adapter only on the main thread, and that a
 * failed later page keeps the rows and is asked for again. They also check that a failed or empty
 * index hides the rank header and closes the loading dialog.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solvito.newer.tiku.test_fragment.StudyRank2Fragment;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The plan's rank screen opened on the continuity list: the ranking loads and a heart likes a plan. */
@RunWith(AppTestRunner.class)
public class StudyPlanRankActivityTest {

    @Test
    public void continuityListLoadsAndLikes() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/Getranks", "{\"S\":1,\"Data\":[{\"PlanId\":42,\"UserName\":\"甲\",\"ContinuesDays\":9,\"LikeCount\":3},"
                    + "{\"PlanId\":43,\"UserName\":\"乙\",\"ContinuesDays\":5,\"LikeCount\":1}]}");
            server.answer("/api/AddLike", "{\"S\":1}");
            // The index extra of 1 must open the pager on its second page, whose
            // StudyRank2Fragment holds the list.
            StudyPlanRankActivity activity = Robolectric.buildActivity(StudyPlanRankActivity.class,
                    new Intent().putExtra("PlanId", 42).putExtra("index", 1)).setup().get();
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
            View page = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof StudyRank2Fragment) page = fragment.getView();
            }
            final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
            DailyServer.until(() -> list.getAdapter().getItemCount() == 2);

            // RecyclerView creates its child views only during layout, so the list is measured and
            // laid out at 480 by 1200 before the first row's heart can be clicked.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1200);
            View first = list.getChildAt(0);
            first.findViewById(R.id.heart).performClick();
            final TextView likes = (TextView) first.findViewById(R.id.heart_num);
            // The like count must go from 3 to 4. The recorded request is read as a path, a space
            // and a body, and the body must be the plan id 42 as JSON.
            DailyServer.until(() -> "4".contentEquals(likes.getText()));
            String sent = server.request("/api/AddLike");
            assertEquals("{\"PlanId\":42}", sent.substring(sent.indexOf(' ') + 1));
        }
    }

    @Test
    public void nextRankingPageReachesTheShownListOnTheMainThread() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetRankingListIndex", "{\"S\":1,\"Data\":[42,43]}");
            // The index holds plans 42 and 43, but the data answer has only plan 42, so the first
            // page shows one row plus the footer.
            server.answer("/api/GetRankingListData", "{\"S\":1,\"PlanList\":[{\"PlanId\":42,\"NickName\":\"甲\",\"StudyDays\":9}]}");
            StudyPlanRankActivity1 rank = Robolectric.buildActivity(StudyPlanRankActivity1.class,
                    new Intent().putExtra("PlanId", 42)).setup().get();
            final RecyclerView.Adapter<?> list = ((RecyclerView) rank.findViewById(R.id.recycler_view)).getAdapter();
            // one row and the footer
            DailyServer.until(() -> list.getItemCount() == 2);

            // a page that scrolling loads, here on the test thread: the shown list keeps its rows until
            // the main thread takes the page
            rank.new GetRankingListDataRunnable(new JSONArray("[43]")).run();
            assertEquals(2, list.getItemCount());
            DailyServer.until(() -> list.getItemCount() == 3);
        }
    }

    @Test
    public void aFailedLaterPageKeepsTheRowsAndIsAskedAgainOnTheNextScroll() throws Exception {
        try (DailyServer server = new DailyServer()) {
            JSONArray ids = new JSONArray();
            JSONArray plans = new JSONArray();
            // 31 ids but only 30 plans, so the first page takes 30 rows and leaves id 31 for a
            // second page.
            for (int i = 1; i <= 31; i++) {
                ids.put(i);
                if (i <= 30) plans.put(new org.json.JSONObject().put("PlanId", i).put("NickName", "学员" + i).put("StudyDays", 9));
            }
            server.answer("/api/GetRankingListIndex", "{\"S\":1,\"Data\":" + ids + "}");
            server.answer("/api/GetRankingListData", "{\"S\":1,\"PlanList\":" + plans + "}");
            StudyPlanRankActivity1 rank = Robolectric.buildActivity(StudyPlanRankActivity1.class,
                    new Intent().putExtra("PlanId", 1)).setup().get();
            RecyclerView list = (RecyclerView) rank.findViewById(R.id.recycler_view);
            // the first page (30 rows and the footer) and the account's own row
            DailyServer.until(() -> list.getAdapter().getItemCount() == 31 && server.asked("/api/GetRankingListData").size() == 2);

            // the second page fails when the user scrolls to the end; a later scroll to the end asks for it again
            server.answer("/api/GetRankingListData", "{\"S\":0}");
            // setScrollState is private in RecyclerView, so it is called by reflection to move
            // from DRAGGING to IDLE around the scroll, as a user's drag would.
            java.lang.reflect.Method scrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
            scrollState.setAccessible(true);
            // Two rounds that expect the third and then the fourth data request. Each request must
            // ask for id 31 alone, while the header stays visible and the 31 items remain.
            for (int asked = 3; asked <= 4; asked++) {
                list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 360, 640);
                scrollState.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
                // A scroll far past the content takes the list to its end.
                list.scrollBy(0, 100000);
                scrollState.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
                // the page is asked a second after the scroll ends
                DailyServer.settle(1500);
                final int count = asked;
                DailyServer.until(() -> server.asked("/api/GetRankingListData").size() == count);
                // A short settle after the request lets the failed answer be handled before the
                // checks run.
                DailyServer.settle(200);
                assertEquals("/api/GetRankingListData [31]", server.asked("/api/GetRankingListData").get(count - 1));
                assertEquals(View.VISIBLE, rank.findViewById(R.id.rank_layout).getVisibility());
                assertEquals(31, list.getAdapter().getItemCount());
            }
        }
    }

    @Test
    public void aFailedRankingIndexClosesTheDialogAndShowsTheEmptyLayout() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // An S of 0 must hide the rank header, show null_layout and leave the latest dialog
            // closed.
            server.answer("/api/GetRankingListIndex", "{\"S\":0}");
            StudyPlanRankActivity1 rank = Robolectric.buildActivity(StudyPlanRankActivity1.class,
                    new Intent().putExtra("PlanId", 42)).setup().get();
            View header = rank.findViewById(R.id.rank_layout);
            DailyServer.until(() -> header.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, rank.findViewById(R.id.null_layout).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void anEmptyRankingClosesTheDialogAndShowsTheEmptyLayout() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // An empty Data array must end the same way as a failure: the header gone and the
            // dialog closed.
            server.answer("/api/GetRankingListIndex", "{\"S\":1,\"Data\":[]}");
            StudyPlanRankActivity1 rank = Robolectric.buildActivity(StudyPlanRankActivity1.class,
                    new Intent().putExtra("PlanId", 42)).setup().get();
            View header = rank.findViewById(R.id.rank_layout);
            DailyServer.until(() -> header.getVisibility() == View.GONE);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
