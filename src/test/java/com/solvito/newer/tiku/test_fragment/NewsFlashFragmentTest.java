/*
 * Drives the news flash tab of HomeActivity against a DailyServer. Each test answers the news-type
 * and news endpoints, opens the tab with OnAdLiveClick(2), and waits until recyclerView2's adapter
 * holds the expected count. The tests check opening a news item's detail, the toast that counts
 * new items after a refresh, that a worker's result reaches the adapter only when the main looper
 * runs the fragment handler's message, that a failed load-more asks for the same page again, and
 * that a countdown tap with no exam date opens no KaoShiTingXingDialog.
 */
package com.solvito.newer.tiku.test_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.NewsFlashDetailActivity;
import com.solvito.newer.tiku.tools.KaoShiTingXingDialog;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.tiku.util.UiUtil;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** The news flash tab lists the news of all types, opens one in its detail, and counts what a refresh brought. */
@RunWith(AppTestRunner.class)
public class NewsFlashFragmentTest {

    /**
     * Builds one news JSON object of TypeId 3 with the given id and CreateTime; for example,
     * news(2, …) yields FastNewsId 2 with Title "快讯2".
     */
    private static String news(int id, String time) {
        return "{\"FastNewsId\":" + id + ",\"TypeId\":3,\"CreateTime\":\"" + time + "\",\"Title\":\"快讯" + id
                + "\",\"NewsContent\":\"内容\",\"PicList\":[],\"LikeCount\":2}";
    }

    /** Opens the news flash tab of a new home screen and waits until its list shows this many news. */
    private static HomeActivity openTab(int shown) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 2 switches the home screen to the news flash tab, which holds recyclerView2.
        home.OnAdLiveClick(2);
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView2);
        // until() runs the main looper, so the count changes once the worker's loaded news has
        // been applied on the main thread.
        DailyServer.until(() -> list.getAdapter().getItemCount() == shown);
        return home;
    }

    /** Opens the tab with no news types and one news item. */
    private static HomeActivity openTabWithOneNews(DailyServer server) {
        // An empty type list leaves the tab showing only the untyped news list.
        server.answer("/api/GetFastNewsType", "{\"S\":1,\"Data\":[]}");
        server.answer("/api/GetFastNews", "{\"S\":1,\"Data\":[" + news(1, "2024-03-01T08:00:00") + "]}");
        return openTab(1);
    }

    @Test
    public void listsOpensAndCountsNewNews() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetFastNewsType", "{\"S\":1,\"Data\":[{\"FastNewsTypeId\":3,\"TypeName\":\"公告\"}]}");
            server.answer("/api/GetFastNews", "{\"S\":1,\"Data\":[" + news(2, "2024-03-01T09:00:00") + ","
                    + news(1, "2024-03-01T08:00:00") + "]}");
            HomeActivity home = openTab(2);
            final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView2);
            // The first load asks for typeid 0, page 1 and 40 items.
            assertTrue(server.request("/api/GetFastNews?typeid=0&page=1&pagesize=40") != null);
            // With one type answered, the type strip shows two items, so it holds one entry beyond
            // the answered types.
            assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

            // Robolectric does not lay out views on its own, and the RecyclerView creates no
            // children until it has been measured and laid out, so getChildAt(0) would otherwise
            // be null.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            list.getChildAt(0).findViewById(R.id.title).performClick();
            Intent detail = shadowOf(home).getNextStartedActivity();
            assertEquals(NewsFlashDetailActivity.class.getName(), detail.getComponent().getClassName());
            // The first row is news 2 because the server listed it first.
            assertEquals(2, ((KuaiXunInfo) detail.getSerializableExtra("KuaiXunInfo")).FastNewsId);

            // Only news 3 is new compared with the two items shown, so the toast is expected to
            // read "有1条新快讯内容".
            server.answer("/api/GetFastNews", "{\"S\":1,\"Data\":[" + news(3, "2024-03-01T10:00:00") + ","
                    + news(2, "2024-03-01T09:00:00") + "," + news(1, "2024-03-01T08:00:00") + "]}");
            final TextView toast = (TextView) home.findViewById(R.id.refresh_toast);
            // refresh() is called on the tab fragment directly, standing in for a pull gesture.
            for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
                if (tab instanceof NewsFlashFragment) ((NewsFlashFragment) tab).refresh();
            }
            DailyServer.settle(300);
            // the main thread takes the worker's news into the list before it counts the new items
            DailyServer.until(() -> list.getAdapter().getItemCount() == 3 && toast.getText().length() > 0);
            assertEquals("有1条新快讯内容", toast.getText().toString());
        }
    }

    @Test
    public void aRefreshChangesTheShownListOnlyOnTheMainThread() throws Exception {
        try (DailyServer server = new DailyServer()) {
            HomeActivity home = openTabWithOneNews(server);
            final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView2);
            NewsFlashFragment tab = null;
            for (Fragment each : home.getSupportFragmentManager().getFragments()) {
                if (each instanceof NewsFlashFragment) tab = (NewsFlashFragment) each;
            }

            server.answer("/api/GetFastNews", "{\"S\":1,\"Data\":[" + news(2, "2024-03-01T09:00:00") + ","
                    + news(1, "2024-03-01T08:00:00") + "]}");
            tab.refresh();
            // The polling loop below sleeps without idling the main looper. When the handler has
            // message 1 queued, the worker has finished but its news is not yet in the adapter, so
            // the count is still 1. until() then runs the message, and the count becomes 2.
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            long end = System.currentTimeMillis() + 15000;
            while (!tab.mKuaiXunHandler.hasMessages(1) && System.currentTimeMillis() < end) Thread.sleep(20);
            // the worker's news are waiting for the main thread: the list the adapter shows is the old one
            assertEquals(1, list.getAdapter().getItemCount());
            DailyServer.until(() -> list.getAdapter().getItemCount() == 2);
        }
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetFastNewsType", "{\"S\":1,\"Data\":[{\"FastNewsTypeId\":3,\"TypeName\":\"公告\"}]}");
            server.answer("/api/GetFastNews", "{\"S\":1,\"Data\":[" + news(1, "2024-03-01T08:00:00") + "]}");
            HomeActivity home = openTab(1);
            final RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView2);
            // refreshListener is a private field of PullToRefreshLayout. Reading it by reflection
            // lets the test call loadMore() the way a pull-up would.
            Field listener = PullToRefreshLayout.class.getDeclaredField("refreshListener");
            listener.setAccessible(true);
            BaseRefreshListener pull = (BaseRefreshListener) listener.get(home.findViewById(R.id.activity_main));

            // S:0 makes every further news load fail.
            server.answer("/api/GetFastNews", "{\"S\":0}");
            // The count is taken before the first load-more, so that asked + 1 and asked + 2 mark
            // the first and second load-more requests.
            int asked = server.asked("/api/GetFastNews").size();
            pull.loadMore();
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            DailyServer.until(() -> server.asked("/api/GetFastNews").size() == asked + 1);
            // Lets the main thread handle the failed answer before the second load-more starts.
            DailyServer.settle(500);
            pull.loadMore();
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
            DailyServer.until(() -> server.asked("/api/GetFastNews").size() == asked + 2);
            // Index asked + 1 is the second load-more's request. It still asks for page 2, so the
            // failed attempt did not move the page on.
            assertTrue(server.asked("/api/GetFastNews").get(asked + 1).contains("page=2"));
        }
    }

    @Test
    public void theCountdownWithoutAnExamDateAnswersNoTap() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // the exam date is not answered, so the home screen has none to hand on
            HomeActivity home = openTabWithOneNews(server);
            RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView2);

            // a tap on the countdown at the list's top right
            float x = UiUtil.getScreenWidth() - 10, y = 10;
            // MotionEvent.obtain takes the down time, event time, action, x, y and meta state; a
            // down followed by an up forms one tap.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            DailyServer.settle(300);
            // instanceof is false for null too, so the test passes whether no dialog was shown or
            // a different one was.
            assertFalse(ShadowDialog.getLatestDialog() instanceof KaoShiTingXingDialog);
        }
    }
}
