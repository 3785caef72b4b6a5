/*
 * Follows the path from the replies list to a news flash's comments against a DailyServer. The
 * list loads one unread reply; a tap starts NewsFlashDetailActivity and marks the reply read; the
 * detail, built from that same intent, loads the comments of the reply's news flash. DirectReplyId
 * 1 and ReviewReplyId 2 go to SetReviewReplyRead, and ReviewContentId 78 becomes fastnewid.
 */
package com.solvito.newer.tiku.test_activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.test.AppTestRunner;
import com.solvito.test.DailyServer;
import com.solvito.wantiku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The mine page's replies to the user: a tapped reply is marked read and opens its news flash's comments. */
@RunWith(AppTestRunner.class)
public class CanYuActivityTest {

    @Test
    public void aReplyOpensItsNewsFlashComments() throws Exception {
        try (DailyServer server = new DailyServer()) {
            server.answer("/api/GetRepliedMessage", "{\"S\":1,\"UnreadCount\":1,\"Messages\":[{\"ReviewReplyId\":2,\"DirectReplyId\":1,"
                    + "\"ReviewContentId\":78,\"ReplyContent\":\"同意\",\"HasRead\":false,\"CreateTime\":\"2024-03-01T09:20:00\"}]}");
            server.answer("/api/SetReviewReplyRead", "{\"S\":1}");
            server.answer("/api/GetFastNewsReply", "{\"S\":1,\"Data\":[{\"ReviewReplyId\":2,\"ReplyContent\":\"同意\","
                    + "\"CreateTime\":\"2024-03-01T09:20:00\"}]}");
            CanYuActivity replies = Robolectric.buildActivity(CanYuActivity.class).setup().get();
            final ListView list = (ListView) replies.findViewById(R.id.listview);
            // The list fills asynchronously.
            DailyServer.until(() -> list.getAdapter().getCount() == 1);

            // The tap starts the detail at once, but the read request may arrive later, so it is
            // waited for separately.
            list.performItemClick(null, 0, 0);
            Intent detail = shadowOf(replies).getNextStartedActivity();
            assertEquals(NewsFlashDetailActivity.class.getName(), detail.getComponent().getClassName());
            DailyServer.until(() -> server.request("/api/SetReviewReplyRead?DirectReplyIds=1&ReviewReplyIds=2") != null);

            // Built from the captured intent, so the detail gets the news flash id exactly as the
            // list sent it.
            NewsFlashDetailActivity news = Robolectric.buildActivity(NewsFlashDetailActivity.class, detail).setup().get();
            final TextView count = (TextView) news.findViewById(R.id.news_flash_detail_comment_count);
            // The single reply in the GetFastNewsReply answer gives 评论(1).
            DailyServer.until(() -> "评论(1)".contentEquals(count.getText()));
            assertEquals("/api/GetFastNewsReply?fastnewid=78", server.request("/api/GetFastNewsReply"));
        }
    }
}
