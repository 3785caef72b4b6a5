package master.flame.danmaku.danmaku.model;

/** Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: the screen comments are drawn on. */
public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 2;

    float getDensity();
}
