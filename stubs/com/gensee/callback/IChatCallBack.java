package com.gensee.callback;

import com.gensee.entity.ChatMsg;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: chat events of a live room. */
public interface IChatCallBack {
    void onChatJoinConfirm(boolean ok);

    void onChatMessage(ChatMsg chatMsg);

    void onChatWithPersion(long senderId, String senderName, String msg, String rich, String id, int role);

    void onChatWithPublic(long senderId, String senderName, String msg, String rich, String id, int role);

    void onChatToPersion(long userId, String msg, String rich, String msgId);

    void onChatToPublic(long userId, String msg, String rich, String msgId);

    void onChatEnable(boolean enable);

    void onChatCensor(long senderId, String msgId);
}
