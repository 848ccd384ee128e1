// Stand-in for OkHttp's HttpUrl: only the URL string (field h) is read.
package i;

public final class HttpUrl {
    public final String h;

    public HttpUrl(String url) {
        this.h = url;
    }

    @Override
    public String toString() {
        return h;
    }
}
