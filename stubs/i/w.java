// Stand-in for OkHttp's RealCall under its obfuscated name; hands on to okhttp3.Call.
package i;

import java.io.IOException;

public final class w implements d_2 {
    private final okhttp3.Call call;

    w(okhttp3.Call call) {
        this.call = call;
    }

    /** execute() */
    public a0 b() throws IOException {
        return new a0(call.execute());
    }
}
