/*
 * Robolectric tests of the live room activity, run against a MediaServer that answers requests by
 * name and records each request in server.requests. setUp logs in as user 1001, primes a two-gift
 * list and empties the shared public chat list. Each test then calls open(), which builds the room
 * from a LivePlayInfo intent and waits for the join toast. The tests drive the room through
 * clicks, direct callbacks and reflection, then wait on requests, toasts, dialogs or view text.
 * server.hold delays one answer until its latch is counted down, so a test can let an answer
 * arrive after the room is destroyed.
 */
package com.solvito.newer.tiku.live_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.view.ChatEditText;
import com.gensee.vote.VoteAnswer;
import com.gensee.vote.VoteGroup;
import com.gensee.vote.VoteQuestion;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.solvito.newer.tiku.tools.DialogLiveBack;
import com.solvito.test.AppTestRunner;
import com.solvito.test.MediaServer;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.live.LiveTeacherFragment;
import com.solvito.tiku.live.VoteAnswerWindow;
import com.solvito.tiku.live.VoteWindow;
import com.solvito.tiku.live.chat.AbsChatMessage;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.socketInfo.GiftInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.wantiku.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The live room (Gensee stand-in: no media; the room joins as the account). The room opens with
 * its gift panel; chat, votes and gifts work once the SDK reports the join, and Back's leave
 * dialog saves the time watched.
 */
@RunWith(AppTestRunner.class)
public class PlayerLiveActivityTest {

    /**
     * New in each setUp and closed in tearDown, so answers and holds never leak between tests.
     */
    private MediaServer server;
    private ActivityController<PlayerLiveActivity> controller;
    private PlayerLiveActivity room;

    /**
     * Runs before open(), so the primed gift answer is already in place when the room first asks
     * for it.
     */
    @Before
    public void setUp() throws Exception {
        server = new MediaServer();
        // 1001 is the userId that later shows up in request strings, such as the unfollow request
        // checked below.
        MediaServer.login(1001, 77);
        // Two gifts, in this order. The gift test reads the name at adapter position 1 and expects
        // the second one.
        server.answer("LiveCourseGift", "{\"MsgCode\":1,\"GiftList\":[{\"GiftId\":1,\"GiftName\":\"鲜花\",\"GiftImg\":\"\",\"Price\":1},"
                + "{\"GiftId\":2,\"GiftName\":\"掌声\",\"GiftImg\":\"\",\"Price\":2}]}");
        // The chat manager is a shared singleton, so it is emptied here for lastChatLine and the
        // message counts to start from zero.
        PublicChatManager.getIns().clearAll();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The room as the live list opens it. */
    private void open() {
        // Carries the same extras that the live list is checked to send: liveinfo, EnterType 2 and
        // Flag true.
        LivePlayInfo info = new LivePlayInfo();
        info.setCourseID(501);
        info.setCourseTitle("申论直播");
        // The teacher id "31" is what the follow tests see echoed back as TeacherId=31.
        info.setTeacherId("31");
        info.setPlayState(2);
        info.setDomain("live.example");
        info.setNumber("88001");
        // The end time is in milliseconds, one hour (3600000 ms) from now.
        info.setDataEndTime(System.currentTimeMillis() + 3600000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerLiveActivity.class)
                .putExtra("Flag", true).putExtra("liveinfo", info).putExtra("EnterType", 2);
        controller = Robolectric.buildActivity(PlayerLiveActivity.class, intent).setup();
        room = controller.get();
        // open() returns only after the join toast, so every test starts from a joined room.
        MediaServer.waitFor(() -> ShadowToast.showedToast("您已加入成功"));
    }

    /**
     * Leaving the room while the teacher page's pull-to-refresh is still waiting must not lose the
     * answer. The name still has to appear once the answer is let through.
     */
    @Test
    public void theTeacherPageAnsweringAfterTheRoomIsLeftIsTakenOnTheMainThread() throws Exception {
        open();
        room.findViewById(R.id.btn_zhineng).performClick();
        View page = null;
        for (Fragment each : room.getSupportFragmentManager().getFragments())
            if (each instanceof LiveTeacherFragment) page = each.getView();
        TextView name = (TextView) page.findViewById(R.id.teacher_name);
        // Found through the teacher page's root view, so the page must exist after the switch
        // click above.
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) page.findViewById(R.id.list);

        // the teacher page is pulled down, and the user leaves the room before it answers
        server.answer("webcast_GetZhiboCourse1", "{\"CourseId\":501,\"Teacher\":{\"TeacherId\":31,\"TeacherName\":\"王老师\"}}");
        // The answer is queued but kept back until the latch is counted down after the room is
        // destroyed.
        CountDownLatch held = server.hold("webcast_GetZhiboCourse1");
        // The request count before the pull, so the wait below only looks at requests made after
        // it.
        int asked = server.requests.size();
        // The refresh listener is read by reflection, so the pull-down callback can be fired
        // without a touch gesture.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullDownToRefresh(pull);
        MediaServer.waitFor(() -> server.requests.subList(asked, server.requests.size()).toString().contains("webcast_GetZhiboCourse1"));
        // The full teardown runs while the request is still held, and only then is the answer
        // released.
        controller.pause().stop().destroy();
        held.countDown();
        MediaServer.waitFor(() -> "王老师".equals(name.getText().toString()));
    }

    /**
     * Text of the newest public chat message, or null when the shared list is empty.
     */
    private static String lastChatLine() {
        List<AbsChatMessage> lines = PublicChatManager.getIns().getMsgList();
        return lines.isEmpty() ? null : lines.get(lines.size() - 1).getText();
    }

    @Test
    public void roomOpensWithoutTheSiteAndOffersTheGiftsTheServerLists() {
        open();
        // The room stays open even though no media site is reached.
        assertFalse(room.isFinishing());

        room.findViewById(R.id.gift_send).performClick();
        ViewGroup panel = (ViewGroup) room.findViewById(R.id.gift_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        GridView gifts = (GridView) panel.getChildAt(0);
        // The gift grid fills asynchronously, so the test waits until it holds both primed gifts.
        MediaServer.waitFor(() -> gifts.getAdapter().getCount() == 2);
        assertEquals("掌声", ((TextView) gifts.getAdapter().getView(1, null, gifts)).getText().toString());
    }

    @Test
    public void leavingTheJoinedRoomThroughBackSavesTheTimeWatched() {
        open();
        // Back is pressed until the leave dialog is the latest dialog, at most five times, because
        // an earlier press may go to something else open in the room.
        for (int i = 0; i < 5 && !(ShadowDialog.getLatestDialog() instanceof DialogLiveBack); i++) room.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Confirming the dialog must send the watch-time save before the room finishes.
        MediaServer.waitFor(() -> server.asked("zhibo_save"));
        assertTrue(room.isFinishing());
    }

    @Test
    public void followingTheTeacherCountsTheUserInAndUnfollowingCountsThemOut() {
        // Starts with 41 followers and neither follow state set. The clicks below should move the
        // count to 42 and back to 41.
        server.answer("TeacherNotice_NoticeState", "{\"MsgCode\":1,\"NoticeState\":0,\"CourseNoticeState\":0,\"NoticeUserNum\":41}");
        open();
        TextView count = (TextView) room.findViewById(R.id.tv_guanzhu);
        TextView state = (TextView) room.findViewById(R.id.tv_guanzhu_tip);
        MediaServer.waitFor(() -> "41人".equals(count.getText().toString()));

        room.findViewById(R.id.lin_guanzhu).performClick();
        // The label and count change at once, without waiting for the server, and only the request
        // is awaited.
        assertEquals("已关注", state.getText().toString());
        assertEquals("42人", count.getText().toString());
        MediaServer.waitFor(() -> server.asked("TeacherNotice_NoticeTeacher"));

        room.findViewById(R.id.lin_guanzhu).performClick();
        assertEquals("关注", state.getText().toString());
        assertEquals("41人", count.getText().toString());
        MediaServer.waitFor(() -> server.asked("TeacherNotice_UnNoticeTeacher"));
        // The unfollow request carries the logged-in user 1001, teacher 31 from open(), and s=0.
        assertTrue(server.requests.toString().contains("TeacherNotice_UnNoticeTeacher?userId=1001&TeacherId=31&s=0"));
    }

    @Test
    public void chatEchoesWhatIsSentAndRefusesEmptyOrMutedMessages() throws Exception {
        open();
        ChatEditText input = (ChatEditText) room.findViewById(R.id.chat_edittext);
        View send = room.findViewById(R.id.chat_sendmsg);

        // Sending with an empty box only raises the empty-content toast.
        send.performClick();
        assertEquals("聊天内容不能为空", ShadowToast.getTextOfLatestToast());

        input.setText("老师好");
        send.performClick();
        MediaServer.waitFor(() -> "老师好".equals(lastChatLine()));
        // After a successful send the input box is cleared.
        assertEquals("", input.getText().toString());

        for (Fragment page : room.getSupportFragmentManager().getFragments())
            if (page instanceof ChatFragment) ((ChatFragment) page).onChatEnable(false);
        MediaServer.waitFor(() -> !input.isEnabled());
        input.setText("再问一句");
        send.performClick();
        assertEquals("老师正在讲要点，请注意听讲哦", ShadowToast.getTextOfLatestToast());
        // The muted send adds nothing, so the newest line is still the first message.
        assertEquals("老师好", lastChatLine());
    }

    /**
     * getDeclaredField only sees fields declared on the target's own class, not on its
     * superclasses.
     */
    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * Answer A has 3 of 8 voters, which is the 37.5% expected in the result window.
     */
    @Test
    public void singleChoiceVoteKeepsOneAnswerAndTheResultShowsEachShare() throws Exception {
        open();
        VoteGroup vote = new VoteGroup();
        set(vote, "m_strText", "课堂投票");
        VoteQuestion question = new VoteQuestion();
        set(question, "m_strText", "选哪个");
        set(question, "m_strType", "single");
        set(question, "usersSize", 8);
        for (String text : new String[] {"A", "B"}) {
            VoteAnswer answer = new VoteAnswer();
            set(answer, "m_strText", text);
            set(answer, "usersSize", text.equals("A") ? 3 : 5);
            question.getM_answers().add(answer);
        }
        vote.getM_questions().add(question);

        room.onVotePublish(vote);
        MediaServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoteWindow);
        Dialog ballot = ShadowDialog.getLatestDialog();
        ListView answers = (ListView) ((ViewGroup) ballot.findViewById(R.id.ll_votes)).getChildAt(0);
        // Position 2 is clicked first, then position 1. On a single-choice question the last click
        // wins, and the asserts show that position 1 is answer A, the first in the list.
        answers.performItemClick(null, 2, 2);
        answers.performItemClick(null, 1, 1);
        assertTrue(question.getM_answers().get(0).isM_bChoose());
        assertFalse(question.getM_answers().get(1).isM_bChoose());
        ballot.findViewById(R.id.btn_positive).performClick();
        // Submitting closes the ballot.
        assertFalse(ballot.isShowing());

        room.onVotePublishResult(vote);
        MediaServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoteAnswerWindow);
        ListView shares = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_votes)).getChildAt(0);
        // The first row after any header views is answer A: 3 of 8 people gives 3/8 = 37.5%.
        View first = shares.getAdapter().getView(shares.getHeaderViewsCount(), null, shares);
        assertEquals("3人(37.5%)", ((TextView) first.findViewById(R.id.tv_number)).getText().toString());
    }

    @Test
    public void aVoteShowsTheQuestionAfterAFreeTextOneAndSaysWhenTheRoomRefusesIt() throws Exception {
        open();
        VoteGroup vote = new VoteGroup();
        set(vote, "m_strText", "课堂投票");
        VoteQuestion freeText = new VoteQuestion();
        set(freeText, "m_strText", "说说看法");
        set(freeText, "m_strType", "text");
        vote.getM_questions().add(freeText);
        VoteQuestion choice = new VoteQuestion();
        set(choice, "m_strText", "选哪个");
        set(choice, "m_strType", "single");
        VoteAnswer answer = new VoteAnswer();
        set(answer, "m_strText", "A");
        choice.getM_answers().add(answer);
        vote.getM_questions().add(choice);

        room.onVotePublish(vote);
        MediaServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VoteWindow);
        Dialog ballot = ShadowDialog.getLatestDialog();
        // One child per question, so the free-text question takes a row just as the choice
        // question does.
        assertEquals(2, ((ViewGroup) ballot.findViewById(R.id.ll_votes)).getChildCount());
        ballot.findViewById(R.id.btn_positive).performClick();
        // In this setup the room refuses the vote, and the ballot must say so with a toast.
        MediaServer.waitFor(() -> "投票失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void giftsFromTheRoomShowOnlyOnceGiftEffectsAreTurnedOn() throws Exception {
        BlockingQueue<String> pushes = new LinkedBlockingQueue<>();
        // Binds a loopback socket on a free port, backlog 1, that plays the room's push channel.
        // Try-with-resources closes it when the test ends.
        try (ServerSocket roomServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The free port is written to the preference the room reads, so the room connects
            // here.
            MySharedPreferences.getMySharedPreferences(RuntimeEnvironment.getApplication()).setIntValue("socket_port", roomServer.getLocalPort());
            new Thread(() -> {
                try (Socket client = roomServer.accept()) {
                    // The first line the room writes is read and discarded before any push is
                    // sent.
                    new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    OutputStream out = client.getOutputStream();
                    // Writes each queued line with a newline, and an empty string ends the loop
                    // and closes the client.
                    for (String line; !(line = pushes.take()).isEmpty(); ) {
                        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } catch (Exception e) {
                    // the room closed
                }
            }).start();
            open();

            GiftInfo whileOff = new GiftInfo();
            whileOff.UserName = "小王";
            whileOff.GiftName = "鲜花";
            whileOff.GiftNum = 1;
            // Delivered while gift effects are still off. The single-message assert below shows it
            // leaves no chat line.
            room.socketGitfCallback(whileOff);
            room.findViewById(R.id.im_gift_state).performClick();
            // Effects are off at first, so one click turns them on.
            assertEquals("礼物特效已开启！", ShadowToast.getTextOfLatestToast());
            pushes.add("{\"UserId\":8,\"GiftId\":2,\"GiftNum\":1,\"UserName\":\"小李\",\"GiftName\":\"掌声\",\"GiftImg\":\"\"}");
            // The empty string is the signal that stops the push loop after the one gift.
            pushes.add("");

            MediaServer.waitFor(() -> lastChatLine() != null);
            // Only the pushed gift reaches the chat, in the room's combined name-and-gift format.
            assertEquals("小李#掌声## ", lastChatLine());
            assertEquals(1, PublicChatManager.getIns().getMsgList().size());
            ViewGroup effect = (ViewGroup) room.findViewById(R.id.gift_effect1);
            MediaServer.waitFor(() -> effect.getChildCount() > 0);
            // The effect view shows the sender, the gift and the count: GiftNum 1 gives x1.
            assertEquals("小李 送出 掌声 x1", ((TextView) ((ViewGroup) effect.getChildAt(0)).getChildAt(0)).getText().toString());
        }
    }
}
