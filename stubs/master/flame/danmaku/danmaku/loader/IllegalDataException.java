package master.flame.danmaku.danmaku.loader;

/** Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: comment data that cannot be read. */
public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
