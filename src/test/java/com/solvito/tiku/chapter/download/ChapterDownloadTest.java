/*
 * Drives the real download screens and service under Robolectric, with a MediaServer instance that
 * the tests give replies through answer and also use for url and waitFor. setUp logs in, mounts
 * storage and empties both static download sets. tearDown closes the server and empties the sets
 * again, so each test starts from empty lists. Screens are read through their support fragments,
 * and rowsOf unwraps their pull-to-refresh lists. For the replay tests, replaysInProgress stores a
 * LiveVod row and opens the in-progress screen, then replaysReported sends the broadcast the
 * replay service would send and returns the replay page.
 */
package com.solvito.tiku.chapter.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.gensee.download.VodDownLoadStatus;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.chapter_activity.ChapterLoadActivity;
import com.solvito.test.AppTestRunner;
import com.solvito.test.MediaServer;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.chapter.util.MediaUtil;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Video downloads: choosing a chapter (after the mobile-data warning) queues its videos for the
 * download service, which marks each one the CC stand-in cannot fetch as failed and moves on; the
 * download list opens a downloaded video in the player and a downloaded handout in the reader; the
 * replay downloads in progress list what the replay download service reports, and offer start-all
 * while one of them is paused.
 */
@RunWith(AppTestRunner.class)
public class ChapterDownloadTest {

    /**
     * Created fresh in setUp and closed in tearDown, so each test registers its own replies with
     * answer.
     */
    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        // The 77 here is the same value that the SubjectId extra and the seeded download records
        // carry in downloadedVideoAndHandoutOpenFromTheDownloadList.
        MediaServer.login(1001, 77);
        MediaServer.mountStorage();
        // The sets are emptied before each test as well as after, so records left by an earlier
        // run do not add to the queue sizes and row counts asserted below.
        clearDownloads();
    }

    @After
    public void tearDown() {
        server.close();
        clearDownloads();
    }

    private static void clearDownloads() {
        for (DownloadInfo info : DataSetVadio.getDownloadInfos()) DataSetVadio.removeDownloadInfo(info.getVideoId());
        for (DownloadInfo info : DataSetHandout.getDownloadInfos()) DataSetHandout.removeDownloadInfo(info.getHandoutId());
    }

    private static ListView rowsOf(Fragment page, int listId) {
        // The list ids belong to pull-to-refresh wrappers, and getRefreshableView gives the inner
        // ListView. Its adapter also counts header and footer views, which is why callers offset
        // positions by getHeaderViewsCount.
        return (ListView) ((PullToRefreshAdapterViewBase<?>) page.getView().findViewById(listId)).getRefreshableView();
    }

    @Test
    public void chosenChapterIsQueuedAndEachVideoTheServiceCannotFetchIsMarkedFailed() {
        server.answer("chapter_vedio", MediaServer.chapterTree(1, 0));
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), ChapterLoadActivity.class).putExtra("currentTag", 0);
        ChapterLoadActivity activity = Robolectric.buildActivity(ChapterLoadActivity.class, choose).setup().get();
        ListView list = rowsOf(activity.getSupportFragmentManager().getFragments().get(0), R.id.capacity_report_exam_content_list);
        // The chapter tree loads asynchronously, so this waits until the adapter holds at least
        // one row beyond its headers and footers. For example, one header and no footer means
        // waiting for a count of 2 or more.
        MediaServer.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        // Position getHeaderViewsCount is the first chapter row, because header rows come first in
        // the adapter.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_practice).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.btn_positive).performClick();

        // The queue is read only after the dialog's positive button has been clicked.
        List<DownloadInfo> queued = DataSetVadio.getDownloadInfos();
        assertEquals(2, queued.size());
        assertEquals("vid11", queued.get(0).getVideoId());
        // Only the first record is checked for its id, and only the second for its WAIT status.
        assertEquals(DownloadInfo.WAIT, queued.get(1).getStatus());
        Intent start;
        // getNextStartedService pops started services in order. The loop skips those without a
        // videoId extra and stops at the first that carries one, which must be for vid11, the head
        // of the queue.
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (start.getStringExtra("videoId") == null);
        assertEquals("vid11", start.getStringExtra("videoId"));

        // The service is built from that exact intent and given one start command (flags 0, start
        // id 1), and from then on it works through the queued records itself.
        Robolectric.buildService(DownloadChapterService.class, start).create().startCommand(0, 1);
        // vid12 is second in the queue, so once it reads FAILED the service has handled both
        // records, and vid11 can be checked without a further wait.
        MediaServer.waitFor(() -> DataSetVadio.getDownloadInfo("vid12").getStatus() == DownloaderHandout.FAILED);
        assertEquals(DownloaderHandout.FAILED, DataSetVadio.getDownloadInfo("vid11").getStatus());
        boolean failureAnnounced = false;
        // Every broadcast sent so far is scanned and the flag is OR-ed. One intent matching the
        // action, the video id and the FAILED status is enough, wherever it sits among the others.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            failureAnnounced |= "chapter.service.downloading".equals(sent.getAction()) && "vid11".equals(sent.getStringExtra("videoId"))
                    && sent.getIntExtra("status", 0) == DownloaderHandout.FAILED;
        }
        assertTrue(failureAnnounced);
    }

    @Test
    public void downloadedVideoAndHandoutOpenFromTheDownloadList() throws Exception {
        // Both seeded records are marked COMPLETE and carry 77, the SubjectId passed to the screen
        // below.
        DataSetVadio.addDownloadInfo(new DownloadInfo("vid90", 100, "", DownloadInfo.COMPLETE, "已下载的一节", 1090, 2090, "", 90, 2048, 10, 77,
                new Date().getTime()));
        // 3090 appears both in the record and in the handout URL served by the test server. The
        // reader intent is expected to carry it as the string LectureId.
        DataSetHandout.addDownloadInfo(new DownloadInfo("", 100, "", DownloadInfo.COMPLETE, "已下载的讲义", 0, 3090, server.url("/handout/3090.html"),
                90, 12, 10, 77, new Date().getTime()));
        // The 100-byte video file is written before the activity is built, so it already exists on
        // the storage mounted in setUp when the list loads.
        try (FileOutputStream file = new FileOutputStream(MediaUtil.createVadioFile("vid90"))) {
            file.write(new byte[100]);
        }
        Intent folder = new Intent(RuntimeEnvironment.getApplication(), ChapterDownloadActivity.class)
                .putExtra("TittleName", "公共基础").putExtra("isChapterOrVip", 1).putExtra("SubjectId", 77);
        ChapterDownloadActivity activity = Robolectric.buildActivity(ChapterDownloadActivity.class, folder).setup().get();
        // Fragment 0 lists videos and fragment 1 lists handouts. A count of 1 means vid90 is the
        // only row, with no extra header or footer rows.
        ListView list = rowsOf(activity.getSupportFragmentManager().getFragments().get(0), R.id.list);
        assertEquals(1, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_download).performClick();
        // getNextStartedActivity pops started intents in order, so the later call for the handout
        // sees only the reader.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(CCPlayChapterActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the downloaded records as a parcelable list plus a download flag,
        // and vid90 must come first.
        List<DownloadInfo> videos = play.getParcelableArrayListExtra("CCDownloadInfoList");
        assertEquals("vid90", videos.get(0).getVideoId());
        assertTrue(play.getBooleanExtra("download", false));

        ListView handouts = rowsOf(activity.getSupportFragmentManager().getFragments().get(1), R.id.list);
        handouts.getAdapter().getView(0, null, handouts).findViewById(R.id.btn_download).performClick();
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandoutLookActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("3090", read.getStringExtra("LectureId"));
    }

    /** The replay page of the screen after the replay service reports these ids, all downloading. */
    private static Fragment replaysReported(ActivityController<LiveDownload2Activity> screen, String... ids) {
        // Each entity gets only an id and the START status. The list travels under the vodentity
        // extra of the app broadcast.
        LiveDownload2Activity activity = screen.get();
        ArrayList<VodDownEntity> reported = new ArrayList<>();
        for (String id : ids) {
            VodDownEntity entity = new VodDownEntity();
            entity.getDownloadId = id;
            entity.getnStatus = VodDownLoadStatus.START.getStatus();
            reported.add(entity);
        }
        activity.sendBroadcast(new Intent("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist").putExtra("vodentity", reported));
        // Idling the main looper delivers the broadcast and runs what it posts before the fragment
        // is read.
        ShadowLooper.idleMainLooper();
        Fragment replays = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(replays instanceof LiveDownloading1);
        return replays;
    }

    /** The downloads in progress opened on their replay page, with replay vod1 downloading. */
    private static ActivityController<LiveDownload2Activity> replaysInProgress() {
        // The parent id -1 matches the id extra of -1 on the intent below, and the status is
        // stored as the text of START's number.
        new DatabaseUtil(RuntimeEnvironment.getApplication()).Insert(new LiveVod("1", "vod1", "-1", "回放", "" + VodDownLoadStatus.START.getStatus(), "", "2048", 1));
        Intent downloading = new Intent(RuntimeEnvironment.getApplication(), LiveDownload2Activity.class).putExtra("id", -1).putExtra("TittleName", "正在下载");
        // setup() runs the activity through create, start and resume. The controller is returned
        // so callers can recreate it or read the current instance.
        return Robolectric.buildActivity(LiveDownload2Activity.class, downloading).setup();
    }

    @Test
    public void replaysInProgressAreListedWhenTheServiceAlsoReportsOneWithNoRecord() {
        // Only vod1 has a database row, so vod2 from the report adds no row: the list shows 1 row
        // and the empty view is gone.
        Fragment replays = replaysReported(replaysInProgress(), "vod1", "vod2");
        assertEquals(View.GONE, replays.getView().findViewById(R.id.lin_empty).getVisibility());
        assertEquals(1, rowsOf(replays, R.id.list).getAdapter().getCount());
    }

    /** A replay deleted while the service has not yet answered with the new list still lets the paused one be started. */
    @Test
    public void pausedReplayCanStillBeStartedWhenTheOneAfterItIsDeleted() {
        // vod2 is stored as STOP, ahead of the START row that replaysInProgress stores for vod1,
        // even though the report below marks both START.
        new DatabaseUtil(RuntimeEnvironment.getApplication()).Insert(new LiveVod("2", "vod2", "-1", "回放", "" + VodDownLoadStatus.STOP.getStatus(), "", "2048", 1));
        ActivityController<LiveDownload2Activity> screen = replaysInProgress();
        // The report lists vod2 before vod1, and row 1 is the row that gets ticked.
        ListView rows = rowsOf(replaysReported(screen, "vod2", "vod1"), R.id.list);
        LiveDownload2Activity activity = screen.get();
        // The right title button is clicked once before a row is ticked and again after the
        // delete, bracketing the selection.
        activity.getbtn_right().performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.im_check_select).performClick();
        activity.findViewById(R.id.btn_all_del).performClick();
        activity.getbtn_right().performClick();

        // Both the start-all bar and its button are checked after vod1 is gone, with vod2 still
        // stored as STOP.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Re_download_btn_state).getVisibility());
        assertTrue(activity.findViewById(R.id.btn_all_start).isEnabled());
    }

    @Test
    public void replaysInProgressStayListedWhenTheScreenIsRecreated() {
        // recreate() replaces the activity with a new instance, and replaysReported reads
        // screen.get() afterwards. The report therefore reaches the rebuilt screen, and the row
        // must come back from the stored vod1.
        Fragment replays = replaysReported(replaysInProgress().recreate(), "vod1");
        assertEquals(1, rowsOf(replays, R.id.list).getAdapter().getCount());
    }
}
