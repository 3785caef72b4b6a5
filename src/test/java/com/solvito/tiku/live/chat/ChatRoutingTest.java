/*
 * Calls ChatFragment's chat callbacks directly, without attaching the fragment, and reads back the
 * lists kept by the singleton PublicChatManager and PrivateChatManager. The managers are
 * process-wide, so the public list is cleared before each test. The two tests use different user
 * ids, so their private lists never mix.
 */
package com.solvito.tiku.live.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvito.test.AppTestRunner;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.MyUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** The live room chat keeps public lines in one list and private lines per other user. */
@RunWith(AppTestRunner.class)
public class ChatRoutingTest {

    private ChatFragment chat;

    @Before
    public void setUp() {
        PublicChatManager.getIns().clearAll();
        chat = new ChatFragment();
        // The fragment's allUsers list is supplied by hand, and a private message adds its sender
        // to it, flagged as new.
        chat.allUsers = new ArrayList<MyUserInfo>();
    }

    @Test
    public void publicAndPrivateMessagesGoToTheirOwnLists() {
        chat.onChatWithPublic(7001, "甲", "大家好", "大家好", "m1", 0);
        chat.onChatWithPersion(7002, "乙", "悄悄话", "悄悄话", "m2", 0);

        List<AbsChatMessage> publicList = PublicChatManager.getIns().getMsgList();
        assertEquals(1, publicList.size());
        assertEquals("大家好", publicList.get(0).getText());
        assertEquals(7001, publicList.get(0).getSendUserId());

        List<AbsChatMessage> withSender = PrivateChatManager.getIns().getMsgListByUserId(7002);
        assertEquals(1, withSender.size());
        assertEquals("悄悄话", withSender.get(0).getText());
        assertTrue(PrivateChatManager.getIns().getMsgListByUserId(7001).isEmpty());
        assertEquals(1, chat.allUsers.size());
        assertTrue(chat.allUsers.get(0).isNew());
    }

    @Test
    public void censoringAUserRemovesOnlyHisPublicMessages() {
        chat.onChatWithPublic(7101, "甲", "一", "一", "a", 0);
        chat.onChatWithPublic(7102, "乙", "二", "二", "b", 0);
        chat.onChatWithPublic(7101, "甲", "三", "三", "c", 0);

        // Censoring user 7101 drops both of his public lines and keeps user 7102's. The second
        // argument is null here.
        chat.onChatCensor(7101, null);

        List<AbsChatMessage> publicList = PublicChatManager.getIns().getMsgList();
        assertEquals(1, publicList.size());
        assertEquals("二", publicList.get(0).getText());
    }
}
