package master.flame.danmaku.danmaku.model;

/** Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: a set of comments. */
public interface IDanmakus {
    int size();
}
