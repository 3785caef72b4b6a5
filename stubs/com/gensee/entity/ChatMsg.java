/*
 * Sender, sender id and role have no setter, so they stay null or 0; only the receiver id can be
 * changed after construction.
 */
package com.gensee.entity;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: one chat message. */
public class ChatMsg {
    private final String content;
    private final String richText;
    private final int chatMsgType;
    private final String id;
    private String sender;
    private long senderId;
    private int senderRole;
    private long receiverId;

    public ChatMsg(String content, String richText, int chatMsgType, String id) {
        this.content = content;
        this.richText = richText;
        this.chatMsgType = chatMsgType;
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public String getRichText() {
        return richText;
    }

    public int getChatMsgType() {
        return chatMsgType;
    }

    public String getId() {
        return id;
    }

    public String getSender() {
        return sender;
    }

    public long getSenderId() {
        return senderId;
    }

    public int getSenderRole() {
        return senderRole;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public long getReceiverId() {
        return receiverId;
    }
}
