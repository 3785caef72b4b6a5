package master.flame.danmaku.danmaku.parser;

/** Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: the loaded comment data. */
public interface IDataSource<T> {
    T data();

    void release();
}
