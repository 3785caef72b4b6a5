package com.gensee.rtlib;

import android.content.Context;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: loads the chat emoticons. */
public class ChatResource {
    public static void initChatResource(Context context) {
    }
}
