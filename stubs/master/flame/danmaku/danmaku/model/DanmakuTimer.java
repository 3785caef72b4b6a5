package master.flame.danmaku.danmaku.model;

/** Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: the comment clock, in milliseconds. */
public class DanmakuTimer {
    public long currMillisecond;
}
