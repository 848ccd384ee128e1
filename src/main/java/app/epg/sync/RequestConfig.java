package app.epg.sync;

import com.codecs.common.Builder;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * Holds a client, a builder and a target URL.
 */
public class RequestConfig {

    /**
     * Media type for binary bodies; null if it cannot be parsed.
     */
    public static final MediaType MEDIA_TYPE;

    public final Builder builder;
    public final OkHttpClient client;
    public final String url;

    static {
        MediaType mediaType = null;
        try {
            // A parse failure leaves MEDIA_TYPE null, so callers must allow for a missing media
            // type.
            mediaType = MediaType.get("application/octet-stream");
        } catch (IllegalArgumentException ignored) {
        }
        MEDIA_TYPE = mediaType;
    }

    public RequestConfig(OkHttpClient client, Builder builder, String url) {
        this.builder = builder;
        this.client = client;
        this.url = url;
    }
}
