package com.solvito.tiku.live.chat;

/**
 * A line of the public chat, seen by the whole room.
 */
public class PublicChatMessage extends AbsChatMessage {
}
