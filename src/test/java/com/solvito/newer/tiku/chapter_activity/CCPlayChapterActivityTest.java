/*
 * Drives CCPlayChapterActivity through Robolectric with a MediaServer answering the chapter tree,
 * after a login and mounted storage. The activity is opened with a DownloadInfo list the way the
 * course list builds it. The tests cover the mobile-data prompt and the error view shown when no
 * video plays. They also cover the "next" button and its disabling on the last video, picking a
 * video from the in-player chapter list, the two tabs of the pager, and closing with a toast when
 * the first video id is empty. MediaServer.waitFor bridges the activity's background loading.
 */
package com.solvito.newer.tiku.chapter_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvito.newer.tiku.chapter_fragment.ChapterInnerVedioFragment;
import com.solvito.newer.tiku.chapter_fragment.LianxiFragment;
import com.solvito.test.AppTestRunner;
import com.solvito.test.MediaServer;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The chapter video player (CC SDK stand-in: no media): it names the video, asks before playing
 * over mobile data, tells the video cannot be played, moves on with "next", and its chapter list
 * switches the video; each tab shows its own page.
 */
@RunWith(AppTestRunner.class)
public class CCPlayChapterActivityTest {

    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        // The server must exist before the activity starts loading, and it is closed after each
        // test.
        server = new MediaServer();
        MediaServer.login(1001, 77);
        MediaServer.mountStorage();
        server.answer("chapter_vedio", MediaServer.chapterTree(1, 0));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The player as the course list opens it, with the videos from the tapped one to the chapter's end. */
    private static CCPlayChapterActivity open(String... videoIds) {
        ArrayList<DownloadInfo> videos = new ArrayList<>();
        for (int i = 0; i < videoIds.length; i++) {
            // Only the first video is named 第一节; every later one is 第二节, so the title shows which
            // position is playing.
            videos.add(new DownloadInfo(videoIds[i], 1011 + i, 2011 + i, "", i == 0 ? "第一节" : "第二节", 11 + i, 10, 77, 2048));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCPlayChapterActivity.class);
        intent.putParcelableArrayListExtra("CCDownloadInfoList", videos);
        // The "jiangyi" flag is set on every launch.
        intent.putExtra("jiangyi", true);
        return Robolectric.buildActivity(CCPlayChapterActivity.class, intent).setup().get();
    }

    private static String title(CCPlayChapterActivity player) {
        return ((TextView) player.findViewById(R.id.title_bar)).getText().toString();
    }

    @Test
    public void playerAsksBeforeUsingMobileDataThenTellsTheVideoCannotPlayAndMovesOn() {
        CCPlayChapterActivity player = open("vid11", "vid12");
        assertEquals("第一节", title(player));
        View playOnMobileData = player.findViewById(R.id.wifi_play_btn);
        // Visible at start: the activity waits for this tap before it plays over a non-Wi-Fi
        // connection.
        assertEquals(View.VISIBLE, playOnMobileData.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.net_work_erro).getVisibility());

        playOnMobileData.performClick();
        // With no media behind the video, playback fails and the network error view shows once the
        // waiting spinner is gone.
        MediaServer.waitFor(() -> player.findViewById(R.id.net_work_erro).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.progress_waiting).getVisibility());
        View next = player.findViewById(R.id.im_playNext);
        // Enabled because a second video follows the current one.
        assertTrue(next.isEnabled());

        next.performClick();
        assertEquals("第二节", title(player));
        // After moving to the last of the two videos there is nothing further, so "next" turns
        // off.
        assertFalse(next.isEnabled());
    }

    @Test
    public void chapterListInThePlayerSwitchesTheVideo() {
        CCPlayChapterActivity player = open("vid11", "vid12");
        ListView list = ((PullToRefreshListView) player.findViewById(R.id.capacity_report_exam_content_list)).getRefreshableView();
        // The chapter tree loads in the background; tapping before it arrives would find an empty
        // list.
        MediaServer.waitFor(() -> player.treeElementList0 != null);
        player.findViewById(R.id.btn_xk_tv).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.xuanke_layout).getVisibility());

        ListAdapter rows = list.getAdapter();
        int first = list.getHeaderViewsCount();
        // Rows are counted past the list's header views: row first is the chapter, and tapping its
        // icon expands it. Row first + 2 is then its second video, whose button switches playback.
        rows.getView(first, null, list).findViewById(R.id.icon).performClick();
        rows.getView(first + 2, null, list).findViewById(R.id.btn_practice).performClick();
        MediaServer.waitFor(() -> "第二节".equals(title(player)));
    }

    @Test
    public void eachTabShowsItsOwnPage() {
        CCPlayChapterActivity player = open("vid11");
        ViewPager pager = (ViewPager) player.findViewById(R.id.pager);
        player.findViewById(R.id.btn_xuanke).performClick();
        // The adapter's item at the current index tells which page a tab selected.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof ChapterInnerVedioFragment);
        player.findViewById(R.id.btn_lianxi).performClick();
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof LianxiFragment);
    }

    @Test
    public void withoutAPlayableVideoTheScreenCloses() {
        // An empty id stands for a video that cannot be played; the activity toasts and finishes
        // straight from setup.
        CCPlayChapterActivity player = open("");

        assertEquals("章节视频无法播放", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
