package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.common.PlayerEnv;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;

import java.util.List;

/**
 * Stand-in for the Gensee live and replay SDK, which no registry serves: finds replays on the
 * Gensee site. The site cannot be reached here: set-up answers false; a lookup answers onVodObject
 * with the replay id it was asked for (the player still plays no media), or onVodErr with
 * ERR_VOD_NOT_FOUND when it names none.
 */
public class VodSite {

    public static final int ERR_SITE_UNAVAILABLE = -103;
    public static final int ERR_VOD_NOT_FOUND = 15;

    /** Told what a replay lookup found. */
    public interface OnVodListener {
        void onVodObject(String vodId);

        void onVodErr(int errCode);

        void onVodDetail(VodObject vodObject);

        void onChatHistory(String vodId, List<ChatMsg> chatMsgs, int pageIndex, boolean more);

        void onQaHistory(String vodId, List<QAMsg> qaMsgs, int pageIndex, boolean more);
    }

    private static PlayerEnv.IProxy proxy;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public VodSite(Context context) {
    }

    public static void setTcpProxy(PlayerEnv.IProxy tcpProxy) {
        proxy = tcpProxy;
    }

    public static void init(Context context, final OnTaskRet ret) {
        if (ret == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ret.onTaskRet(false, ERR_SITE_UNAVAILABLE, "site unavailable");
            }
        });
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(final InitParam param) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String vodId = param == null ? null : param.getLiveId();
                if (vodId == null || vodId.isEmpty()) {
                    listener.onVodErr(ERR_VOD_NOT_FOUND);
                } else {
                    listener.onVodObject(vodId);
                }
            }
        });
    }
}
