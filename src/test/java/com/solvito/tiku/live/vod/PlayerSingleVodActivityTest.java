/*
 * Opens the replay player with different sets of intent extras and inspects its fragments. With a
 * full replay set it stays open, and its HandoutLookFragment loads the lecture URL without the
 * "路径不对" toast. With only a teacher id, that toast appears during setup. With the network switched
 * off at open, the comment fragment first fails. After the network is restored, a pull-down loads
 * one comment through a request carrying the section id.
 */
package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.webkit.WebView;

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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The replay of a live class (Gensee replay stand-in: the replay cannot be fetched): its handout page still works. */
@RunWith(AppTestRunner.class)
public class PlayerSingleVodActivityTest {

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
    public void replayOpensWithItsHandoutPage() {
        // play_param gives the player an id, and LectureUrl is what the handout fragment is
        // expected to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSingleVodActivity.class)
                .putExtra("play_param", "vod-88").putExtra("Sectionid", "").putExtra("TeacherId", "31")
                .putExtra("LectureUrl", server.url("/handout/501.html")).putExtra("LecturePdfUrl", "")
                .putExtra("DefaultShowVedio", false).putExtra("masterId", 0).putExtra("islive", true)
                .putExtra("courseId", "501").putExtra("isPlayBack", true);
        PlayerSingleVodActivity replay = Robolectric.buildActivity(PlayerSingleVodActivity.class, intent).setup().get();
        MediaServer.waitFor(() -> true);

        assertFalse(replay.isFinishing());
        // If no HandoutLookFragment is attached, handout stays null and the next line fails with a
        // NullPointerException.
        HandoutLookFragment handout = null;
        for (Fragment page : replay.getSupportFragmentManager().getFragments())
            if (page instanceof HandoutLookFragment) handout = (HandoutLookFragment) page;
        WebView lecture = (WebView) handout.getView().findViewById(R.id.handout_web);
        assertEquals(server.url("/handout/501.html"), shadowOf(lecture).getLastLoadedUrl());
        // This toast is the one the bare-intent test below expects, so its absence shows the
        // extras were accepted.
        assertFalse(ShadowToast.showedToast("路径不对"));
    }

    @Test
    public void replayWithoutAnIdOrFileSaysThePathIsWrong() {
        // Only TeacherId is set, so the player has neither a play id nor a file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSingleVodActivity.class).putExtra("TeacherId", "31");
        Robolectric.buildActivity(PlayerSingleVodActivity.class, intent).setup();

        // The toast is checked straight after setup() with no wait, so it must be raised during
        // start-up.
        assertTrue(ShadowToast.showedToast("路径不对"));
    }

    @Test
    public void commentsOpenedOfflineLoadOnAPullDownOnceOnline() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline open.
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the device look offline while the player and its comment
        // fragment start.
        shadowOf(network).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSingleVodActivity.class)
                .putExtra("play_param", "vod-88").putExtra("Sectionid", "9").putExtra("TeacherId", "31")
                .putExtra("courseId", "501").putExtra("isPlayBack", true);
        PlayerSingleVodActivity replay = Robolectric.buildActivity(PlayerSingleVodActivity.class, intent).setup().get();
        // Waiting for the load-failure toast proves the first comment load ran, and failed, while
        // offline.
        MediaServer.waitFor(() -> ShadowToast.showedToast("加载数据失败"));
        CommentVodFragment comments = null;
        for (Fragment page : replay.getSupportFragmentManager().getFragments())
            if (page instanceof CommentVodFragment) comments = (CommentVodFragment) page;

        shadowOf(network).setActiveNetworkInfo(online);
        // The answer is registered only after going back online, so the one comment can only
        // arrive through the pull-down.
        server.answer("Webcast_WebcastGetSectionEvaluationList", "{\"MsgCode\":1,\"EvaluationList\":[{\"NickName\":\"备考小李\","
                + "\"CreateDateStr\":\"2026-12-14\",\"EvaluationContent\":\"回放很清晰\",\"StarNum\":5}],"
                + "\"Pager\":{\"PageIndex\":1,\"PageCount\":1,\"TotalSum\":1}}");
        // The comment fragment's list is found the same way; if no CommentVodFragment was
        // attached, comments is null and this line throws.
        MyPullToRefreshListView pull = (MyPullToRefreshListView) comments.getView().findViewById(R.id.list);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullDownToRefresh(pull);
        ListView rows = pull.getRefreshableView();
        // One row beyond headers and footers means the single evaluation from the answer was
        // shown.
        MediaServer.waitFor(() -> rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);

        // The last request must carry SectionId=9, copied from the "Sectionid" extra.
        assertTrue(server.requests.get(server.requests.size() - 1).contains("SectionId=9"));
    }
}
