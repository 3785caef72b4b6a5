/*
 * Drives the package course-list activity against a local media server, logged in before each
 * test. The server answers the course-list call with one course on page 1 of 2. The activity is
 * opened with the package object as its intent extra, and the test waits for that single row. It
 * then fires the pull-up handler and expects a second row plus a request for page 2.
 */
package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solvito.newer.tiku.view.MyPullToRefreshListView;
import com.solvito.test.AppTestRunner;
import com.solvito.test.MediaServer;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** A package's classes (the VIP live list's package row). */
@RunWith(AppTestRunner.class)
public class AllLivePackageListActivityTest {

    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        MediaServer.login(1001, 77);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void pullUpAsksForTheNextPage() throws Exception {
        // PageIndex 1 with PageCount 2 is what leaves a further page to load. Only this one answer
        // is registered, so the page-2 request gets the same single course and the list grows from
        // 1 row to 2.
        server.answer("webcast_GetCourseList2", "{\"MsgCode\":1,\"WebcastCourseList\":[{\"WebcastCourseId\":\"11\",\"CourseName\":\"建设工程经济VIP精讲班\","
                + "\"WebcastTeacherList\":[]}],\"Pager\":{\"PageIndex\":1,\"PageCount\":2,\"TotalSum\":2}}");
        AllLiveVodInfo pack = new AllLiveVodInfo();
        pack.setWebcastCourseId("2");
        pack.setCourseName("一级建造师双科通关套餐");
        // The package travels under the "AllLiveVodInfo" extra, and setup() takes the activity
        // through create, start and resume before the first assertion.
        AllLivePackageListActivity classes = Robolectric.buildActivity(AllLivePackageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllLivePackageListActivity.class).putExtra("AllLiveVodInfo", pack)).setup().get();
        MyPullToRefreshListView pull = (MyPullToRefreshListView) classes.findViewById(R.id.list);
        ListView rows = pull.getRefreshableView();
        // Header and footer views added by the pull-to-refresh list are subtracted, so 1 means
        // exactly one course row has arrived.
        MediaServer.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);

        // The handler is read from the library's declared field with setAccessible, so the test
        // calls the same code a pull-up gesture would without simulating touches.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullUpToRefresh(pull);
        MediaServer.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);

        // The request must hit the course-list path and carry the page number 2 that follows page
        // 1.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/api/webcast_GetCourseList2?") && r.contains("currentPageIndex=2")));
    }
}
