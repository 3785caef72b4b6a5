/*
 * Checks that MiYaBListFragment, added to a bare FragmentActivity for subject 77, fills its paper
 * list and its PDF list from the two answers MediaServer serves. It also checks that a reload run
 * off the main thread changes the shown rows only once the main thread takes the new lists. setUp
 * logs in before each test builds the page, and tearDown closes the server after every test.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.solvito.test.AppTestRunner;
import com.solvito.test.MediaServer;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A subject's page of 秘训宝典's bought lists (papers, PDFs, videos). */
@RunWith(AppTestRunner.class)
public class MiYaBListFragmentTest {

    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        // Runs before each test, so every page built in a test finds the login already in place
        // when its loads go out.
        MediaServer.login(1001, 77);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsReachTheShownRowsOnTheMainThread() {
        // The first answer marks the subject as bought. The second holds one paper, one PDF and no
        // videos, which is why each list is expected to show exactly one row.
        server.answer("miyaqiangfen_GetDetailBySubjectId", "{\"MsgCode\":1,\"IsBuy\":true,\"ProductId\":5}");
        server.answer("MiyaScore_GetMiya", "{\"MsgCode\":1,\"Data\":{\"PaperNavigator\":\"密训试卷\",\"PaperOnlineTime\":\"2020-01-01T00:00:00\","
                + "\"PaperContentArr\":[{\"PaperName\":\"密训卷（一）\",\"PaperId\":7}],\"DataNavigator\":\"密训资料\","
                + "\"DataOnlineTime\":\"2020-01-01T00:00:00\",\"DataContentArr\":[{\"Name\":\"必背公式\",\"Content\":\"a.pdf\"}],"
                + "\"CourseNavigator\":\"密训视频\",\"CourseOnlineTime\":\"2020-01-01T00:00:00\",\"CourseContentArr\":[]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MiYaBListFragment page = new MiYaBListFragment(host, 77);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView.Adapter<?> papers = ((RecyclerView) page.getView().findViewById(R.id.mijuan_list)).getAdapter();
        RecyclerView.Adapter<?> pdfs = ((RecyclerView) page.getView().findViewById(R.id.mijuan_pdf_list)).getAdapter();
        // The lists arrive from a background load, so the test polls for the paper row. The PDF
        // row is then checked at once, because both lists come from the same answer.
        MediaServer.waitFor(() -> papers.getItemCount() == 1);
        assertEquals(1, pdfs.getItemCount());

        // a load of the lists again, here on the test thread: the shown rows stay as they are until
        // the main thread takes the lists (which the page appends, as it never clears them)
        page.new GetTongGaunMiJuanListRunnable().run();
        assertEquals(1, papers.getItemCount());
        assertEquals(1, pdfs.getItemCount());
        // The count reaches two, not one, because the second load appends the same paper to the
        // row already shown.
        MediaServer.waitFor(() -> papers.getItemCount() == 2);
    }
}
