package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

/** Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: comments in a list. */
public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    public void addItem(BaseDanmaku danmaku) {
        items.add(danmaku);
    }

    @Override
    public int size() {
        return items.size();
    }
}
