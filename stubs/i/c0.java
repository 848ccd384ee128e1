// Stand-in for OkHttp's ResponseBody under its obfuscated name; wraps okhttp3.ResponseBody.
package i;

import java.io.Closeable;
import java.io.InputStream;

public final class c0 implements Closeable {
    private final okhttp3.ResponseBody body;

    c0(okhttp3.ResponseBody body) {
        this.body = body;
    }

    /** byteStream() */
    public InputStream h() {
        return body.byteStream();
    }

    @Override
    public void close() {
        body.close();
    }
}
