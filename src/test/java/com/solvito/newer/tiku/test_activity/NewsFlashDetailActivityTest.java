/*
 * Opens a news-flash detail screen in its two ways. With FromPush and a fastnewsid it fetches the
 * comments from a DailyServer stub and hides the text header. With a KuaiXunInfo extra it shows
 * that object's title, and its right button starts KuaiXunShareActivity, which shows the same
 * title and a reformatted time. A second test long-presses the user's own comment and deletes it,
 * after which the reloaded empty list brings both the count and the adapter to zero.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A news flash opened from a push shows its comments; opened from the list it shows its text and shares it. */
@RunWith(AppTestRunner.class)
public class NewsFlashDetailActivityTest {

    @Test
    public void pushOpensTheCommentsAndTheListOpensTheTextToShare() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // One reply carrying one sub-reply: the count waited for below is 2, so sub-replies
            // are counted too.
            server.answer("/api/GetFastNewsReply", "{\"S\":1,\"Data\":[{\"ReviewReplyId\":1,\"ReplyContent\":\"好\",\"UserName\":\"甲\","
                    + "\"CreateTime\":\"2024-03-01T09:10:00\",\"SubReplies\":[{\"ReviewReplyId\":2,\"ReplyContent\":\"同意\","
                    + "\"CreateTime\":\"2024-03-01T09:20:00\"}]}]}");
            NewsFlashDetailActivity pushed = Robolectric.buildActivity(NewsFlashDetailActivity.class,
                    new Intent().putExtra("FromPush", true).putExtra("fastnewsid", 77)).setup().get();
            final TextView count = (TextView) pushed.findViewById(R.id.news_flash_detail_comment_count);
            DailyServer.until(() -> "评论(2)".contentEquals(count.getText()));
            // The reply fetch names the flash under the query key fastnewid.
            assertNotNull(server.request("/api/GetFastNewsReply?fastnewid=77"));
            assertEquals(View.GONE, pushed.findViewById(R.id.news_flash_detail_header).getVisibility());

            // A flash opened from the list comes as a whole KuaiXunInfo object, so its title shows
            // without any request.
            KuaiXunInfo info = new KuaiXunInfo();
            info.FastNewsId = 78;
            info.Title = "公告发布";
            info.CreateTime = "2024-03-01T09:00:00";
            NewsFlashDetailActivity listed = Robolectric.buildActivity(NewsFlashDetailActivity.class,
                    new Intent().putExtra("KuaiXunInfo", info)).setup().get();
            assertEquals("公告发布", ((TextView) listed.findViewById(R.id.news_flash_detail_title)).getText().toString());
            listed.getbtn_right().performClick();
            Intent share = shadowOf(listed).getNextStartedActivity();
            assertEquals(KuaiXunShareActivity.class.getName(), share.getComponent().getClassName());

            KuaiXunShareActivity card = Robolectric.buildActivity(KuaiXunShareActivity.class, share).setup().get();
            assertEquals("公告发布", ((TextView) card.findViewById(R.id.title)).getText().toString());
            // The timestamp is shown with a space in place of the T and without its seconds.
            assertEquals("2024-03-01 09:00", ((TextView) card.findViewById(R.id.time)).getText().toString());
        }
    }

    @Test
    public void deletingTheOnlyCommentEmptiesTheListAndItsCount() throws Exception {
        try (DailyServer server = new DailyServer()) {
            // The reply's UserId is the signed-in account's, so the comment counts as the user's
            // own and can be deleted.
            server.answer("/api/GetFastNewsReply", "{\"S\":1,\"Data\":[{\"ReviewReplyId\":5,\"ReplyContent\":\"好\",\"UserId\":"
                    + ExamApplication.getAccountInfo().userId + ",\"CreateTime\":\"2024-03-01T09:10:00\"}]}");
            NewsFlashDetailActivity detail = Robolectric.buildActivity(NewsFlashDetailActivity.class,
                    new Intent().putExtra("FromPush", true).putExtra("fastnewsid", 77)).setup().get();
            final TextView count = (TextView) detail.findViewById(R.id.news_flash_detail_comment_count);
            DailyServer.until(() -> "评论(1)".contentEquals(count.getText()));

            // Restubs a successful delete and an empty reload, which the screen fetches after
            // deleting.
            server.answer("/api/DeleteFastNewsReply", "{\"S\":1}").answer("/api/GetFastNewsReply", "{\"S\":1,\"Data\":[]}");
            final ListView list = (ListView) detail.findViewById(R.id.listview);
            // Calls the long-press listener directly at position 0, with a null view, to open the
            // action dialog.
            list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
            // Both the count text and the list's adapter must reach zero after the reload.
            DailyServer.until(() -> "评论(0)".contentEquals(count.getText()) && list.getAdapter().getCount() == 0);
        }
    }
}
