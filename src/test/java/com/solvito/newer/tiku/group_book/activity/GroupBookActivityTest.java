/*
 * Drives GroupBookActivity against a PayServer for joining a group offer, inviting, waiting for
 * launch and the success page. ExamApplication.group and groupInfoId are static and pick which
 * page the activity shows, so each test resets them and sets its own. page reads whatever fragment
 * is currently in the container. The GROUP template fills in the group and user states, so a test
 * can change what the server reports between taps.
 */
package com.solvito.newer.tiku.group_book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.group_book.bean.Group;
import com.solvito.newer.tiku.group_book.fragment.GroupBookSuccessFragment;
import com.solvito.newer.tiku.group_book.fragment.GroupInviteFragment;
import com.solvito.newer.tiku.group_book.fragment.WaitOnlineFragment;
import com.solvito.newer.tiku.test_activity.DataPackageActivity;
import com.solvito.test.AppTestRunner;
import com.solvito.test.PayServer;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Group buying: join the offer, invite, and the success page whose paid form only the server's states give. */
@RunWith(AppTestRunner.class)
public class GroupBookActivityTest {

    /**
     * The two %d fill GroupInfoState and then UserState; RestUser 2 and GrouponPrice 99 feed the
     * invite text.
     */
    private static final String GROUP = "{\"MsgCode\":1,\"GrouponId\":3,\"GroupInfoId\":5,\"GrouponState\":1,\"GroupInfoState\":%d,"
            + "\"UserState\":%d,\"RestUser\":2,\"GrouponPrice\":99,\"ExpireTimeStamp\":3600,\"ReceivePageText\":\"考前资料包\","
            + "\"GrouponRule\":[\"3人成团\"],\"UserList\":[{\"UserId\":1,\"NickName\":\"团长\",\"Master\":true}],"
            + "\"GoodsList\":[{\"GoodsId\":1,\"GoodsName\":\"历年真题集\"}]}";
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        server = new PayServer();
        // Statics outlive a test in this JVM, so without this reset an earlier offer or group id
        // would change the page shown.
        ExamApplication.group = null;
        ExamApplication.groupInfoId = -1;
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static GroupBookActivity open() {
        return Robolectric.buildActivity(GroupBookActivity.class).setup().get();
    }

    private static Fragment page(GroupBookActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.group_layout_container);
    }

    @Test
    public void joiningTheOfferLeadsToTheInvitePageOfTheServersGroup() {
        Group offer = new Group();
        offer.setGroupOnId(3);
        offer.setGoodsName("历年真题集");
        offer.setReceivePageText("3人拼团 免费领");
        // An offer in ExamApplication.group makes the activity show it, with the goods name,
        // before anything is joined.
        ExamApplication.group = offer;
        server.answer("/api/group_join_group", "{\"MsgCode\":1,\"JoinState\":0,\"GroupInfoId\":5}")
                .answer("/api/group_get_group_info", String.format(GROUP, 1, 2));

        GroupBookActivity activity = open();
        PayServer.until(() -> page(activity) != null);
        assertEquals("历年真题集", ((TextView) activity.findViewById(R.id.prebook_text_goods_name)).getText().toString());
        activity.findViewById(R.id.prebook_frame_get).performClick();

        // Joining switches to the invite page, which then asks for the group's info.
        PayServer.until(() -> page(activity) instanceof GroupInviteFragment && !server.asked("/api/group_get_group_info").isEmpty());
        // The join is sent with the reset groupInfoId of -1, as no group exists yet, plus the
        // offer's id 3.
        assertTrue(server.asked("/api/group_join_group").get(0).contains("groupInfoId=-1&groupOnId=3"));
        // The GroupInfoId from the join answer, 5, is stored for later requests.
        assertEquals(5, ExamApplication.groupInfoId);
        PayServer.until(() -> ((TextView) activity.findViewById(R.id.group_text_rest_user)).getText().length() > 0);
        // Built from RestUser 2 and GrouponPrice 99.
        assertEquals("还差2人拼团即可开启99元资料包", ((TextView) activity.findViewById(R.id.group_text_rest_user)).getText().toString());
    }

    @Test
    public void withoutAnOfferThePageWaitsForLaunch() {
        GroupBookActivity activity = open();
        // With no offer and groupInfoId -1, the activity falls back to the waiting page.
        PayServer.until(() -> page(activity) instanceof WaitOnlineFragment);
    }

    @Test
    public void aFailedGroupInfoRequestClosesTheLoadingDialogAndShowsAPage() {
        ExamApplication.groupInfoId = 5;
        // An empty answer cannot be parsed; the activity must still dismiss its loading dialog and
        // show the waiting page.
        server.answer("/api/group_get_group_info", "");
        GroupBookActivity activity = open();
        PayServer.until(() -> page(activity) instanceof WaitOnlineFragment && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theDataPackOpensOnlyOnceTheServerCountsTheOrderPaid() {
        ExamApplication.groupInfoId = 5;
        server.answer("/api/group_get_group_info", String.format(GROUP, 2, 2)).answer("/api/group_place_order", "{\"MsgCode\":1}");
        GroupBookActivity activity = open();
        // With states 2 and 2 the success page offers to claim the pack, but it is not yet paid.
        PayServer.until(() -> page(activity) instanceof GroupBookSuccessFragment
                && "立即领取".equals(((TextView) activity.findViewById(R.id.group_button_check)).getText().toString()));

        // The answer changes before the tap, so the info fetched after placing the order reports
        // UserState 3.
        server.answer("/api/group_get_group_info", String.format(GROUP, 2, 3));
        activity.findViewById(R.id.group_button_check).performClick();
        // Only after the server's new state does the button switch to viewing the pack.
        PayServer.until(() -> "立即查看".equals(((TextView) activity.findViewById(R.id.group_button_check)).getText().toString()));
        assertTrue(server.asked("/api/group_place_order").get(0).contains("groupInfoId=5"));
        activity.findViewById(R.id.group_button_check).performClick();
        // A second tap, now in the paid form, opens the data package screen.
        assertEquals(DataPackageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
