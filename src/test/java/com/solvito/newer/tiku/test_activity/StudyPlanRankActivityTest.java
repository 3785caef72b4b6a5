/*
 * Tests the study plan rank screen opened on the continuity list (index 1) against a DailyServer
 * serving two ranked plans and the like endpoint. The test finds the StudyRank2Fragment page,
 * waits for both rows, and lays out the list so the rows exist. It then taps the first row's heart
 * and checks that the count goes from 3 to 4 and that the like body names plan 42.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The plan's rank screen opened on the continuity list: the ranking loads and a heart likes a plan. */
@RunWith(AppTestRunner.class)
public class StudyPlanRankActivityTest {

    @Test
    public void continuityListLoadsAndLikes() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/Getranks", "{\"S\":1,\"Data\":[{\"PlanId\":42,\"UserName\":\"甲\",\"ContinuesDays\":9,\"LikeCount\":3},"
                    + "{\"PlanId\":43,\"UserName\":\"乙\",\"ContinuesDays\":5,\"LikeCount\":1}]}");
            server.answer("/api/AddLike", "{\"S\":1}");
            StudyPlanRankActivity activity = Robolectric.buildActivity(StudyPlanRankActivity.class,
                    new Intent().putExtra("PlanId", 42).putExtra("index", 1)).setup().get();
            // The "index" extra selects the pager page, so page 1 shows the continuity list.
            assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
            View page = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // The loop keeps the last matching fragment; the test needs just the one page of
                // that type.
                if (fragment instanceof StudyRank2Fragment) page = fragment.getView();
            }
            final RecyclerView list = (RecyclerView) page.findViewById(R.id.recycler_view);
            // The ranking arrives asynchronously, so the test waits for both plans before laying
            // out rows.
            DailyServer.until(() -> list.getAdapter().getItemCount() == 2);

            // The rows are created only by a layout pass, so the list is measured and laid out at
            // a fixed size before the first child is read.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1200);
            View first = list.getChildAt(0);
            first.findViewById(R.id.heart).performClick();
            final TextView likes = (TextView) first.findViewById(R.id.heart_num);
            // The first row is plan 42 with LikeCount 3, and a successful like should show 3 + 1 =
            // 4.
            DailyServer.until(() -> "4".contentEquals(likes.getText()));
            String sent = server.request("/api/AddLike");
            // The recorded request has a prefix up to its first space; the rest is the JSON body,
            // which must hold only the liked plan id.
            assertEquals("{\"PlanId\":42}", sent.substring(sent.indexOf(' ') + 1));
        }
    }
}
