package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

/** Stand-in for DanmakuFlameMaster (bullet comments), which no registry serves: a loader that reads the whole comment file into memory. */
public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    /**
     * The tag is ignored here, whereas the library's factory picks the loader by tag and gives
     * null for one it does not know.
     */
    public static ILoader create(String tag) {
        return new ILoader() {
            private byte[] data;

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toByteArray();
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public IDataSource<?> getDataSource() {
                return new IDataSource<byte[]>() {
                    @Override
                    public byte[] data() {
                        return data;
                    }

                    @Override
                    public void release() {
                        data = null;
                    }
                };
            }
        };
    }
}
