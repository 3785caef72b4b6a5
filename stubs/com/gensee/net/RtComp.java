package com.gensee.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;

/**
 * Stand-in for the Gensee live and replay SDK, which no registry serves: looks up a live room on
 * the Gensee site. The site cannot be reached here, so no media comes: initWithGensee answers
 * onInited with a join parameter naming the room and the user (id and nick name), which
 * RtSimpleImpl.joinWithParam reads.
 */
public class RtComp {

    /** Told the room's join parameter, or why there is none. */
    public interface Callback {
        void onInited(String param);

        void onErr(int code);
    }

    private final Callback callback;
    private boolean attendeeOnly;

    public RtComp(Context context, Callback callback) {
        this.callback = callback;
    }

    public void setbAttendeeOnly(boolean attendeeOnly) {
        this.attendeeOnly = attendeeOnly;
    }

    public void initWithGensee(final InitParam param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInited(new Uri.Builder().appendQueryParameter("domain", param.getDomain())
                        .appendQueryParameter("number", param.getNumber())
                        .appendQueryParameter("uid", String.valueOf(param.getUserId()))
                        .appendQueryParameter("nickName", param.getNickName()).build().getEncodedQuery());
            }
        });
    }
}
