// Stand-in for OkHttpClient under its obfuscated name; hands on to okhttp3.OkHttpClient.
package i;

import okhttp3.OkHttpClient;

public final class u {
    public final OkHttpClient client;

    public u(b_2 builder) {
        this.client = builder.builder.build();
    }

    /** newCall(request) */
    public d_2 a(x request) {
        return new w(client.newCall(request.request));
    }

    /** Stand-in for OkHttpClient.Builder. */
    public static final class b_2 {
        public final OkHttpClient.Builder builder = new OkHttpClient.Builder();
    }
}
