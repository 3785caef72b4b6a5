/*
 * Drives the study tab of HomeActivity against a MediaServer whose chapter tree marks videos as
 * bought or priced. It checks the intent sent when a video is tapped: the player with the rest of
 * the chapter, or the purchase screen. It also checks the intro-video link shown before anything
 * was studied, and that launching it reports a playback error. The last test opens
 * CCPlayCommentActivity for one question to check the vote counters and the request paths sent.
 * Every test logs in as user 1001 first, and that id appears in the request paths.
 */
package com.solvito.newer.tiku.chapter_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.test_activity.SecurePayInfo2Activity;
import com.solvito.test.AppTestRunner;
import com.solvito.test.MediaServer;
import com.solvito.tiku.activity.CCPlayCommentActivity;
import com.solvito.tiku.activity.CCPlayCommentActivity3;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The study tab's video course list: a bought video opens the player, an unbought one the purchase
 * screen; before any video was studied its button opens the course's intro video. A question's video
 * explanation (CCPlayCommentActivity) counts an account's vote once.
 */
@RunWith(AppTestRunner.class)
public class VideoCourseListTest {

    private MediaServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        // Login happens before any activity is built; tests add their server answers before
        // openList.
        MediaServer.login(1001, 77);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Opens the home screen and waits for the study tab's video list. */
    private ChapterVedioFragment openList() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ChapterVedioFragment[] list = new ChapterVedioFragment[1];
        // The video list is a child fragment of one of the home tabs, so each tab's child
        // fragments are searched on every poll until the list exists and its tree has loaded.
        MediaServer.waitFor(() -> {
            for (Fragment tab : home.getSupportFragmentManager().getFragments())
                for (Fragment page : tab.getChildFragmentManager().getFragments())
                    if (page instanceof ChapterVedioFragment) list[0] = (ChapterVedioFragment) page;
            return list[0] != null && list[0].treeElementList0 != null;
        });
        return list[0];
    }

    /** Taps the first video of the expanded chapter. */
    private HomeActivity tapFirstVideo() {
        ChapterVedioFragment list = openList();
        ListAdapter rows = list.mMyListView.getAdapter();
        int first = list.mMyListView.getHeaderViewsCount();
        // Row first is the chapter; tapping its icon expands it so that row first + 1 becomes its
        // first video.
        rows.getView(first, null, list.mMyListView).findViewById(R.id.icon).performClick();
        rows.getView(first + 1, null, list.mMyListView).findViewById(R.id.btn_practice).performClick();
        return home;
    }

    @Test
    public void boughtVideoOpensThePlayerWithTheRestOfItsChapter() {
        server.answer("chapter_vedio", MediaServer.chapterTree(1, 0));
        Intent started = shadowOf(tapFirstVideo()).getNextStartedActivity();

        assertEquals(CCPlayChapterActivity.class.getName(), started.getComponent().getClassName());
        List<DownloadInfo> videos = started.getParcelableArrayListExtra("CCDownloadInfoList");
        // Tapping the first video sends it and every video after it in the chapter, here both, in
        // order.
        assertEquals(2, videos.size());
        assertEquals("vid11", videos.get(0).getVideoId());
        assertEquals("第一节", videos.get(0).getName());
        assertEquals("vid12", videos.get(1).getVideoId());
    }

    @Test
    public void unboughtVideoOpensThePurchaseScreenInstead() {
        // Same tree shape but with the other chapterTree arguments, so the tapped video is not
        // bought.
        server.answer("chapter_vedio", MediaServer.chapterTree(0, 9.9));
        tapFirstVideo();
        Intent started = shadowOf(home).getNextStartedActivity();

        assertEquals(SecurePayInfo2Activity.class.getName(), started.getComponent().getClassName());
        // The purchase intent carries 11, the same number the player test's first DownloadInfo
        // uses.
        assertEquals(11, started.getIntExtra("ExamSiteId", -1));
        // Only the purchase screen starts; the player is not also opened.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutAStudiedVideoTheListOffersTheIntroVideoWhichTheCcStandInCannotPlay() {
        server.answer("chapter_vedio", MediaServer.chapterTree(1, 0));
        // tv_name on the list's root view holds the intro link while no video has been studied.
        TextView intro = (TextView) openList().getView().findViewById(R.id.tv_name);
        assertEquals("了解章节课", intro.getText().toString());
        intro.performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CCPlayCommentActivity3.class.getName(), started.getComponent().getClassName());
        assertEquals("intro-vid", started.getStringExtra("MainVideo"));
        // Launching the intro player for real is what produces the playback error toast below.
        Robolectric.buildActivity(CCPlayCommentActivity3.class, started).setup();
        MediaServer.waitFor(() -> "播放出错".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void questionVideoExplanationCountsAThumbsUpOnceAndRefusesASecondVote() {
        // IsApproval 0 means this account has not voted yet, so the first tap is accepted.
        server.answer("video_parsing", "{\"MsgCode\":1,\"VideoParsing\":{\"StarLevel\":4,\"PraiseNum\":2,\"BadNum\":1,\"IsApproval\":0,"
                + "\"VideoCommentList\":[{\"MsgContent\":\"讲得清楚\",\"CreateDateFormat\":\"2026-01-02\",\"PicUrl\":\"\",\"NickName\":\"小李\"}],"
                + "\"Pager\":{\"PageCount\":1}}}").answer("parsing_comment", "{\"MsgCode\":1}");
        PaperXiaoTiInfo question = new PaperXiaoTiInfo();
        question.setRealQuestionId("1002");
        question.setPaperId(9);
        question.setVid("CC1002");
        CCPlayCommentActivity page = Robolectric.buildActivity(CCPlayCommentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CCPlayCommentActivity.class).putExtra("PaperXiaoTiInfo", question).putExtra("ExamType", 18)).setup().get();
        TextView praise = (TextView) page.findViewById(R.id.Praise);
        MediaServer.waitFor(() -> "2人赞过".equals(praise.getText().toString()));
        // The first page of explanations is requested with the question id and a page size of 10.
        assertTrue(server.requests.contains("/api/video_parsing?userId=1001&pageIndext=1&questionID=1002&PageSize=10"));

        praise.performClick();
        // The count rises from 2 to 3 at once, before the vote request reaches the server.
        assertEquals("3人赞过", praise.getText().toString());
        MediaServer.waitFor(() -> server.requests.contains("/api/parsing_comment?praise=1&userId=1001&paperId=9&realQuestionId=1002"));
        page.findViewById(R.id.Difference).performClick();
        // Once a thumbs-up was given, a thumbs-down is refused with a toast and its count stays at
        // 1.
        assertEquals("只能评一次,您已经给过赞", ShadowToast.getTextOfLatestToast());
        assertEquals("1人不喜欢", ((TextView) page.findViewById(R.id.Difference)).getText().toString());
    }
}
