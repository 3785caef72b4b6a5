package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** Stand-in for the Gensee live and replay SDK, which no registry serves: the chat input; an avatar (emoticon) is written into the text as its code. */
public class ChatEditText extends EditText {
    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void insertAvatar(String code, int resId) {
        getText().insert(Math.max(getSelectionStart(), 0), code);
    }

    public String getChatText() {
        return getText().toString();
    }

    public String getRichText() {
        return getText().toString();
    }
}
