/*
 * Drives PlayerSingleVodActivity under Robolectric against a local MediaServer. One test launches
 * a replay intent that carries a handout URL, then checks that the handout fragment's WebView
 * loaded exactly that URL and that no path-wrong toast appeared. The other test launches with only
 * a teacher id and expects that toast. setUp gives each test a fresh server and a signed-in
 * account, and tearDown closes the server after each test.
 */
package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.solvito.test.AppTestRunner;
import com.solvito.test.MediaServer;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The replay of a live class (Gensee replay stand-in: the replay cannot be fetched): its handout page still works. */
@RunWith(AppTestRunner.class)
public class PlayerSingleVodActivityTest {

    private MediaServer server;

    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        // Runs before every test so that the activity starts with an account already in place.
        MediaServer.login(1001, 77);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void replayOpensWithItsHandoutPage() {
        // These extras describe a replay launch: play_param gives the item id, LectureUrl points
        // at the local server's handout page, and isPlayBack asks for playback. Sectionid and
        // LecturePdfUrl are left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSingleVodActivity.class)
                .putExtra("play_param", "vod-88").putExtra("Sectionid", "").putExtra("TeacherId", "31")
                .putExtra("LectureUrl", server.url("/handout/501.html")).putExtra("LecturePdfUrl", "")
                .putExtra("DefaultShowVedio", false).putExtra("masterId", 0).putExtra("islive", true)
                .putExtra("courseId", "501").putExtra("isPlayBack", true);
        PlayerSingleVodActivity replay = Robolectric.buildActivity(PlayerSingleVodActivity.class, intent).setup().get();
        // The condition is already true, so this wait ends on its first check.
        MediaServer.waitFor(() -> true);

        assertFalse(replay.isFinishing());
        // If no HandoutLookFragment was added, this stays null and the lookup below throws a
        // NullPointerException instead of failing an assertion.
        HandoutLookFragment handout = null;
        for (Fragment page : replay.getSupportFragmentManager().getFragments())
            if (page instanceof HandoutLookFragment) handout = (HandoutLookFragment) page;
        WebView lecture = (WebView) handout.getView().findViewById(R.id.handout_web);
        // getLastLoadedUrl is Robolectric's record of the WebView's last loadUrl, so this shows
        // the URL from the intent reached the WebView unchanged.
        assertEquals(server.url("/handout/501.html"), shadowOf(lecture).getLastLoadedUrl());
        assertFalse(ShadowToast.showedToast("路径不对"));
    }

    @Test
    public void replayWithoutAnIdOrFileSaysThePathIsWrong() {
        // Only TeacherId is set, with no play id, section or lecture extras, so the activity is
        // expected to reject the launch with the path-wrong toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerSingleVodActivity.class).putExtra("TeacherId", "31");
        Robolectric.buildActivity(PlayerSingleVodActivity.class, intent).setup();

        assertTrue(ShadowToast.showedToast("路径不对"));
    }
}
