package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

/** Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: turns loaded comment data into comments. */
public abstract class BaseDanmakuParser {
    protected IDataSource<?> mDataSource;
    private final IDisplayer displayer = new IDisplayer() {
        @Override
        public float getDensity() {
            return Resources.getSystem().getDisplayMetrics().density;
        }
    };

    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    public IDisplayer getDisplayer() {
        return displayer;
    }

    protected abstract Danmakus parse();

    /**
     * This parses again on every call, whereas the library's parser keeps its first result.
     */
    public Danmakus getDanmakus() {
        return parse();
    }
}
