package com.gensee.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.InitParam;

/**
 * Stand-in for the Gensee live and replay SDK, which no registry serves: looks up a live room on
 * the Gensee site. The site cannot be reached here, so initWithGensee answers onErr with
 * ERR_NETWORK.
 */
public class RtComp {

    public static final int ERR_NETWORK = -104;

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

    public void initWithGensee(InitParam param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onErr(ERR_NETWORK);
            }
        });
    }
}
