// Stand-in for OkHttp's Request under its obfuscated name; hands on to okhttp3.Request.
package i;

public final class x {
    public final HttpUrl a;
    public final okhttp3.Request request;

    x(okhttp3.Request request) {
        this.request = request;
        this.a = new HttpUrl(request.url().toString());
    }

    /** Stand-in for Request.Builder. */
    public static final class a_2 {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        /** url(String) */
        public a_2 e(String url) {
            builder.url(url);
            return this;
        }

        /** addHeader(name, value) */
        public a_2 a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        /** build() */
        public x b() {
            return new x(builder.build());
        }
    }
}
