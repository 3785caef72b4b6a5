package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: a plain view that keeps the comments it is given and its clock, and tells the callback it
 * is prepared; it draws no comments.
 */
public class DanmakuView extends View implements IDanmakuView {
    private final List<BaseDanmaku> danmakus = new ArrayList<>();
    private DrawHandler.Callback callback;
    private boolean prepared;
    private boolean paused = true;
    private long startedAt;
    private long elapsed;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void start() {
        elapsed = 0;
        resume();
    }

    @Override
    public void pause() {
        if (!paused) {
            elapsed = getCurrentTime();
            paused = true;
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void resume() {
        if (paused) {
            startedAt = SystemClock.uptimeMillis();
            paused = false;
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void release() {
        prepared = false;
        paused = true;
        danmakus.clear();
    }

    @Override
    public long getCurrentTime() {
        return paused ? elapsed : elapsed + SystemClock.uptimeMillis() - startedAt;
    }

    @Override
    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * The listener is dropped here, so no tap on a comment is ever reported, whereas the library's
     * view calls it when a shown comment is tapped.
     */
    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
    }

    /**
     * No frame rate is ever drawn here, whereas the library's view shows one when this is true.
     */
    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }
}
