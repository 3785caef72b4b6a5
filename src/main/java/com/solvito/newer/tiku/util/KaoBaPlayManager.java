/*
 * Keeps one audio/video player, its playlist and its playback state in static fields shared by the
 * whole process, and reports every state change to the UI as a KaoBaEventBusMsg posted on
 * EventBus. initDialog first picks the media id for sKaoBaPlayInfo in initDialog1, then
 * initPlayInfo either resumes the player already loaded with that item's Id or releases it and
 * builds a new one. The new player gets prepared, buffering, completion and error listeners before
 * prepareAsync is called. The completion listener and playNext move sKaoBaPositon through
 * sKaoBaPlayLists and call initDialog again, so playback runs on through the list. Callers must
 * set sKaoBaPlayInfo, and sKaoBaPlayLists for playNext, before calling in.
 */
package com.solvito.newer.tiku.util;

import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;

import com.bokecc.sdk.mobile.play.DWIjkMediaPlayer;
import com.bokecc.sdk.mobile.play.MediaMode;
import com.bokecc.sdk.mobile.play.OnPlayModeListener;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KaoBaEventBusMsg;
import com.solvito.newer.tiku.bean.KaoBaListContentInfo;
import com.solvito.tiku.info.KaoBaListHeadInfo;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.VipUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class KaoBaPlayManager {
    public static String CCID;
    public static boolean isKaoBaFloat;
    public static KaoBaListContentInfo sKaoBaPlayInfo;
    public static int sKaoBaPositon;
    /**
     * -1 means no item is loaded. initPlayInfo compares this with sKaoBaPlayInfo.Id to decide
     * whether to reuse the player, and release resets it to -1.
     */
    public static int sKaoBaCurrentId = -1;
    public static DWIjkMediaPlayer sKaoBaPlayer;
    public static ArrayList<KaoBaListContentInfo> sKaoBaPlayLists;

    public static String sKaoBaTitle = "全部";

    public static int sKaoBaCurrentTitleId = 0;
    /**
     * Set true only in onPrepared or on the reuse path. start() checks it so a player that is
     * still preparing is not started.
     */
    public static boolean isPrepared = false;
    public static boolean ishasFocus = false;

    public static int AudioVedio = 1;
    /**
     * Index into the speed table in playDRMVideo: 1 gives 0.75, 2 gives 1.0, 3 gives 1.25 and 4
     * gives 1.5. Any other value leaves 1.
     */
    public static int mKaoBaPlaySpeed = 2;


    public static ArrayList<KaoBaListHeadInfo> sKaobaHeadList;

    public static ArrayList<KaoBaListContentInfo> sAllList;


    public static void initDialog() {
        // This must run before goPlay because it sets CCID, which playDRMVideo hands to the
        // player.
        initDialog1();
        goPlay();
    }

    public static void initDialog1() {
        // Privilege 41, Lable 1, an unlisted Lable, or Lable 2 with IsLock -1 or 0 use the item's
        // own CcId and post code 67. Lable 3, or Lable 2 with IsLock 1, use a fixed id and post 6
        // or 7. Lable 2 with any other IsLock leaves CCID as it was and posts nothing.
        if (VipUtils.hasPrivilege(41)) {
            CCID = sKaoBaPlayInfo.CcId;
            EventBus.getDefault().post(new KaoBaEventBusMsg(67, 1, "", ""));
        } else if (sKaoBaPlayInfo.Lable == 1) {
            CCID = sKaoBaPlayInfo.CcId;
            EventBus.getDefault().post(new KaoBaEventBusMsg(67, 1, "", ""));

        } else if (sKaoBaPlayInfo.Lable == 3) {
            CCID = "758510E406F30A347E6C9CEE8B422289";
            EventBus.getDefault().post(new KaoBaEventBusMsg(6, 1, "", ""));
        } else if (sKaoBaPlayInfo.Lable == 2) {
            if (sKaoBaPlayInfo.IsLock == -1 || sKaoBaPlayInfo.IsLock == 0) {
                CCID = sKaoBaPlayInfo.CcId;
                EventBus.getDefault().post(new KaoBaEventBusMsg(67, 1, "", ""));
            } else if (sKaoBaPlayInfo.IsLock == 1) {
                CCID = "758510E406F30A34FC9558351D509E7C";
                EventBus.getDefault().post(new KaoBaEventBusMsg(7, 1, "", ""));
            }
        } else {
            CCID = sKaoBaPlayInfo.CcId;
            EventBus.getDefault().post(new KaoBaEventBusMsg(67, 1, "", ""));

        }


    }


    private static void goPlay() {
        initPlayInfo();
    }


    private static void initPlayInfo() {
        if (sKaoBaPlayer != null) {
            // Same item as last time, so nothing is reloaded: the player is marked prepared,
            // started, and code 2 is posted.
            if (sKaoBaCurrentId == sKaoBaPlayInfo.Id) {
                isPrepared = true;
                if (sKaoBaPlayer.isPlaying()) {
                    sKaoBaPlayer.start();
                    EventBus.getDefault().post(new KaoBaEventBusMsg(2, 1, "", ""));
                } else {
                    sKaoBaPlayer.start();
                    EventBus.getDefault().post(new KaoBaEventBusMsg(2, 1, "", ""));
                }
                return;
            } else {
                // A different item: the old native player is released and replaced, and code 1000
                // is posted so listeners can reset their display.
                sKaoBaPlayer.release();
                isPrepared = false;
                sKaoBaPlayer = new DWIjkMediaPlayer();
                sKaoBaPlayer.reset();
                EventBus.getDefault().post(new KaoBaEventBusMsg(1000, 1, "", ""));
            }
        } else {
            isPrepared = false;
            sKaoBaPlayer = new DWIjkMediaPlayer();
            sKaoBaPlayer.reset();
        }
        try {
            sKaoBaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recorded before preparing, so a repeated initDialog for this item takes the reuse branch
        // even while the player is still preparing.
        sKaoBaCurrentId = sKaoBaPlayInfo.Id;
        sKaoBaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                isPrepared = true;
                // Playback starts as soon as preparation finishes, with no further call needed.
                sKaoBaPlayer.start();
                EventBus.getDefault().post(new KaoBaEventBusMsg(2, 1, "", ""));
            }
        });
        sKaoBaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // The buffering percent travels as the message's second field, with code 3.
                EventBus.getDefault().post(new KaoBaEventBusMsg(3, percent, "", ""));
            }
        });
        playDRMVideo();
        playMonitor();
        playExceptionListener();
    }

    private static void playDRMVideo() {
        try {
            // This checks the item's own CcId, not CCID. When it is empty, the player is never
            // prepared and isPrepared stays false.
            if (!TextUtils.isEmpty(sKaoBaPlayInfo.CcId)) {
                // For example, with mKaoBaPlaySpeed 3 this becomes 1.25 before setSpeed.
                float speedNum = 1;
                if (mKaoBaPlaySpeed == 1) {
                    speedNum = 0.75f;
                } else if (mKaoBaPlaySpeed == 2) {
                    speedNum = 1.0f;
                } else if (mKaoBaPlaySpeed == 3) {
                    speedNum = 1.25f;
                } else if (mKaoBaPlaySpeed == 4) {
                    speedNum = 1.5f;
                }
                sKaoBaPlayer.setSpeed(speedNum);
                sKaoBaPlayer.setVideoPlayInfo(CCID, "YOUR_CC_USER_ID", "YOUR_CC_API_KEY", "", ExamApplication.getInstance());
                sKaoBaPlayer.setDefaultPlayMode(MediaMode.VIDEOAUDIO, new OnPlayModeListener() {

                    @Override
                    public void onPlayMode(MediaMode mediaMode) {

                    }
                });
                // Asynchronous: the onPrepared listener set in initPlayInfo finishes the job.
                sKaoBaPlayer.prepareAsync();
            }
        } catch (IllegalArgumentException e) {
            Log.e("sKaoBaPlayer error", e.getMessage());
        } catch (SecurityException e) {
            Log.e("sKaoBaPlayer error", e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("sKaoBaPlayer error", "", e);
        }
    }

    private static void playMonitor() {
        sKaoBaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Code 4 is posted first. The same rules as initDialog1 then decide between moving
                // forward with playNext(1) and posting code 5 for the Lable 3 and locked Lable 2
                // items.
                isPrepared = false;
                EventBus.getDefault().post(new KaoBaEventBusMsg(4, 1, "", ""));
                if (VipUtils.hasPrivilege(41)) {
                    playNext(1);
                } else if (sKaoBaPlayInfo.Lable == 1) {
                    playNext(1);
                } else if (sKaoBaPlayInfo.Lable == 3) {
                    EventBus.getDefault().post(new KaoBaEventBusMsg(5, 1, "", ""));
                } else if (sKaoBaPlayInfo.Lable == 2) {
                    if (sKaoBaPlayInfo.IsLock == -1 || sKaoBaPlayInfo.IsLock == 0) {
                        playNext(1);
                    } else if (sKaoBaPlayInfo.IsLock == 1) {
                        EventBus.getDefault().post(new KaoBaEventBusMsg(5, 1, "", ""));
                    }
                } else {
                    playNext(1);
                }
            }
        });
    }

    private static void playExceptionListener() {
        sKaoBaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e("DownloadChapterService", "kbjt error:: " + what);
                ToastUtils.showToast(ExamApplication.getInstance(), "播放出错", 0);
                return false;
            }
        });
    }

    /**
     * paylod -1 steps back one item and any other value steps forward one. With position 0 and -1,
     * it shows a toast and returns. With a list of 5 at position 4 going forward, it keeps 4 and
     * returns. Otherwise it loads the new item, posts code 8 and calls initDialog.
     */
    public static void playNext(int paylod) {
        if (paylod == -1) {
            int temp = sKaoBaPositon;
            if (temp <= 0) {
                Log.v("DownloadChapterService", "CurrentDownlaodInfo --  next is null -- finish");
                ToastUtils.showToast(ExamApplication.getInstance(), "已是第一篇考点文章", 1000);
                return;
            }
            sKaoBaPositon = temp - 1;
        } else {
            int temp1 = sKaoBaPositon;
            if (temp1 >= sKaoBaPlayLists.size() - 1) {
                Log.v("DownloadChapterService", "CurrentDownlaodInfo --  next is null -- finish");
                ToastUtils.showToast(ExamApplication.getInstance(), "已是最后一篇考点文章", 1000);
                // If the position had passed the end, this clamps it back to the last index.
                sKaoBaPositon = sKaoBaPlayLists.size() - 1;
                return;
            }
            sKaoBaPositon = temp1 + 1;
        }
        isPrepared = false;
        sKaoBaPlayInfo = sKaoBaPlayLists.get(sKaoBaPositon);
        EventBus.getDefault().post(new KaoBaEventBusMsg(8, 1, "", ""));
        initDialog();
    }

    public static void pause() {
        if (sKaoBaPlayer != null) {
            sKaoBaPlayer.pause();
            // Code 22 with 2 means paused. start() posts 22 with 1.
            EventBus.getDefault().post(new KaoBaEventBusMsg(22, 2, "", ""));
        }
    }

    public static void start() {
        if (sKaoBaPlayer != null && isPrepared) {
            sKaoBaPlayer.start();
            EventBus.getDefault().post(new KaoBaEventBusMsg(22, 1, "", ""));
        }
    }

    /**
     * The playlist and sKaoBaPlayInfo are kept. Resetting sKaoBaCurrentId makes the next
     * initDialog build a fresh player.
     */
    public static void release() {
        if (sKaoBaPlayer != null) {
            sKaoBaPlayer.release();
            sKaoBaPlayer = null;
            isKaoBaFloat = false;
            sKaoBaCurrentId = -1;
        }
    }

}
