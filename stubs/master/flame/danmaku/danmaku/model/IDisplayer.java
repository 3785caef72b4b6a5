package master.flame.danmaku.danmaku.model;

/** Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: the screen comments are drawn on. */
public interface IDisplayer {
    float getDensity();
}
