package master.flame.danmaku.danmaku.model.android;

/** Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: draws comments whose text has spans (pictures, colours). */
public class SpannedCacheStuffer extends BaseCacheStuffer {
}
