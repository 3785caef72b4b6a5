/*
 * Opens each of the two PDF reader activities on a URL the local server never serves, then waits
 * for the "error" toast. Once it appears, the test checks that the most recent dialog is no longer
 * showing. Both tests share refusedPdf and differ only in the activity class.
 */
package com.solvito.tiku.live.vod;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.solvito.test.AppTestRunner;
import com.solvito.test.MediaServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The 秘训宝典 and 考前 PDF readers: a document the server refuses closes the waiting dialog. */
@RunWith(AppTestRunner.class)
public class PdfActivitiesTest {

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

    /** Opens the reader on a PDF the server answers 404 and waits for its toast. */
    private void refusedPdf(Class<? extends Activity> reader) {
        // Nothing is registered for "/files/none.pdf"; the extras are "PdfUrl" and "Title".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), reader)
                .putExtra("PdfUrl", server.url("/files/none.pdf")).putExtra("Title", "第一讲");
        Robolectric.buildActivity(reader, intent).setup();
        MediaServer.waitFor(() -> ShadowToast.showedToast("error"));

        // The latest dialog is taken to be the reader's waiting dialog; it must have been
        // dismissed by the time the toast shows.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void miYaBPdfTheServerRefusesClosesTheDialog() {
        refusedPdf(MiYaBPDF1Activity.class);
    }

    @Test
    public void kaoQianPdfTheServerRefusesClosesTheDialog() {
        refusedPdf(KaoQianPDF1Activity.class);
    }
}
