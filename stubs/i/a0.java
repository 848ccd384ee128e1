// Stand-in for OkHttp's Response under its obfuscated name; wraps okhttp3.Response.
package i;

import java.io.Closeable;

public final class a0 implements Closeable {
    public final int f;
    public final Headers j;
    public final c0 k;

    public a0(okhttp3.Response response) {
        this.f = response.code();
        this.j = new Headers(response.headers());
        this.k = response.body() == null ? null : new c0(response.body());
    }

    @Override
    public void close() {
        if (k != null) {
            k.close();
        }
    }
}
