// Stand-in for OkHttp's Headers: c(name) is get(name).
package i;

public final class Headers {
    private final okhttp3.Headers headers;

    Headers(okhttp3.Headers headers) {
        this.headers = headers;
    }

    public String c(String name) {
        return headers.get(name);
    }
}
