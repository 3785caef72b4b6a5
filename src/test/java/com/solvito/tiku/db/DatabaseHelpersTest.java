/*
 * Exercises four stores directly against the Robolectric application: each test writes rows, reads
 * them back, then updates, deletes or reloads them. The class runs under a plain
 * android.app.Application, so the app's own start-up code does not run. ExamORM comes from
 * getInstance and is reached through ExamProvider, which each ExamORM test registers first. It
 * reads and writes papers for whichever account is set on ExamApplication at that moment.
 * DataSetVadio is used only through static methods, and init loads its records from the database.
 */
package com.solvito.tiku.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** The databases behind DatabaseUtil, ExamORM (through ExamProvider), the video positions and the download list. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseHelpersTest {

    @Test
    public void liveReplayDownloadsRoundTripThroughDatabaseUtil() {
        DatabaseUtil util = new DatabaseUtil(RuntimeEnvironment.getApplication());
        // Insert reports success as a boolean. The third argument comes back as parentId and the
        // last as EsubjectId.
        assertTrue(util.Insert(new LiveVod("n1", "vod1", "course9", "课程", "1", "/sd/v1", "100", 3)));
        LiveVod read = util.queryByVodId("vod1");
        assertEquals("course9", read.parentId);
        assertEquals(3, read.EsubjectId);
        // queryById takes the parent id, not the row's first field n1, and returns the title
        // stored with it.
        assertEquals("课程", util.queryById("course9"));

        read.status = "4";
        // The row is located by n1, and queryAll still finding one row shows the update did not
        // add a second.
        util.UpdateNumber(read, "n1");
        assertEquals("vod1", util.queryByState("4").vodid);
        assertEquals(1, util.queryAll().size());

        util.DeleteByVodId("vod1");
        assertNull(util.queryByVodId("vod1"));
    }

    @Test
    public void examOrmKeepsDownloadedPapersAndTheLastAccount() {
        // This must run before getInstance so that ExamProvider is registered under its authority.
        Robolectric.setupContentProvider(ExamProvider.class, ExamProvider.AUTHORITY);
        AccountInfo account = new AccountInfo();
        account.userId = 7;
        account.subjectId = 3;
        account.userName = "13800000000";
        account.password = "pw";
        // The current account decides whose papers the ORM reads and writes.
        ExamApplication.setAccountInfo(account);
        ExamORM orm = ExamORM.getInstance(RuntimeEnvironment.getApplication());

        // With paper 100 stored, queryPapersJson(100, 1) returns the same JSON text, while paper
        // 101 reads as not downloaded.
        orm.insertExamDownload(1, 100, "{\"paper\":100}");
        assertTrue(orm.papersDownloaded(100));
        assertEquals("{\"paper\":100}", orm.queryPapersJson(100, 1));
        assertFalse(orm.papersDownloaded(101));

        orm.insertOrUpdateAccount(account, 1000L, 1);
        AccountInfo last = orm.queryLastUser();
        assertEquals(7, last.userId);
        assertEquals("13800000000", last.userName);

        // clearCache also drops the downloaded papers, so paper 100 is no longer reported.
        orm.clearCache();
        assertFalse(orm.papersDownloaded(100));
    }

    @Test
    public void examOrmKeepsEachAccountsDownloadedPapersApart() {
        Robolectric.setupContentProvider(ExamProvider.class, ExamProvider.AUTHORITY);
        ExamORM orm = ExamORM.getInstance(RuntimeEnvironment.getApplication());
        AccountInfo first = new AccountInfo();
        first.userId = 11;
        first.subjectId = 1;
        ExamApplication.setAccountInfo(first);
        orm.insertExamDownload(1, 100, "{\"paper\":100}");

        // user 1 in subject 11 once had the same key (111) and read user 11's paper
        AccountInfo second = new AccountInfo();
        second.userId = 1;
        second.subjectId = 11;
        ExamApplication.setAccountInfo(second);
        assertNull(orm.queryPapersJson(100, 1));

        // a long user id and the subject once made a key too big for an int: nothing was stored
        AccountInfo third = new AccountInfo();
        third.userId = 123456789;
        third.subjectId = 101;
        ExamApplication.setAccountInfo(third);
        // Joined as digits, 123456789 and 101 give 123456789101, above the int maximum of
        // 2147483647. Reading paper 200 back shows that it was stored.
        orm.insertExamDownload(1, 200, "{\"paper\":200}");
        assertEquals("{\"paper\":200}", orm.queryPapersJson(200, 1));
    }

    @Test
    public void videoPositionsAreInsertedThenUpdated() {
        DataHelper helper = new DataHelper(RuntimeEnvironment.getApplication());
        // The position reads as null before any insert, and the update replaces the 0 stored for
        // v1.
        assertNull(helper.getVedioTime("v1"));
        helper.insertVedioTime(new VedioTime("v1", "0"));
        helper.updateVedioTime(new VedioTime("v1", "65000"));
        assertEquals("65000", helper.getVedioTime("v1").getLen());
        // Close releases the helper's database at the end of the test.
        helper.Close();
    }

    @Test
    public void downloadListCountsUnfinishedAndSurvivesARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataSetVadio.init(context);
        // c1 and d1 use the 13-argument constructor and v1 the 16-argument one, which adds the
        // text, 55 and 3. The 55 is read back as getWebcastCourseId after the restart.
        DownloadInfo chapter = new DownloadInfo("c1", 0, "", 200, "章节", 1, 0, "", 0, 1f, 0, 3, 1L);
        DownloadInfo vip = new DownloadInfo("v1", 0, "", 100, "会员", 1, 0, "", 0, 1f, 0, 3, 2L, "课", 55, 3);
        DownloadInfo done = new DownloadInfo("d1", 100, "", 400, "完成", 1, 0, "", 0, 1f, 0, 3, 3L);
        DataSetVadio.addDownloadInfo(chapter);
        DataSetVadio.addDownloadInfo(vip);
        DataSetVadio.addDownloadInfo(done);
        // With these three records, the count is 2 for argument 1 and 1 for argument 2.
        assertEquals(2, DataSetVadio.getDownloadFinishNumber1(1));
        assertEquals(1, DataSetVadio.getDownloadFinishNumber1(2));

        // The pause moves c1 from 200 to 300 but leaves d1 at 400, and the wait that follows puts
        // v1 at 100.
        DataSetVadio.updateAllDownloadPause();
        assertEquals(300, DataSetVadio.getDownloadStateById("c1"));
        assertEquals(400, DataSetVadio.getDownloadStateById("d1"));
        DataSetVadio.updateAllDownloadWait();
        assertEquals(100, DataSetVadio.getDownloadStateById("v1"));
        // An unknown id gives -1 instead of throwing.
        assertEquals(-1, DataSetVadio.getDownloadStateById("x"));

        DataSetVadio.saveData();
        // After saveData, the private static helper is set to null through reflection, which
        // models a restart before init opens the database again.
        Field helper = DataSetVadio.class.getDeclaredField("sqLiteOpenHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        // This removal happens while the helper is null. The reload still finds three records with
        // c1 first, so the removal is not in what init reads back.
        DataSetVadio.removeDownloadInfo("c1");
        DataSetVadio.init(context);
        List<DownloadInfo> infos = DataSetVadio.getDownloadInfos();
        assertEquals(3, infos.size());
        assertEquals("c1", infos.get(0).getVideoId());
        assertEquals(55, DataSetVadio.getDownloadInfo("v1").getWebcastCourseId());
    }
}
