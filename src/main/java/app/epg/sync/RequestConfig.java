package app.epg.sync;

import com.codecs.common.Builder;

import i.t;
import i.u;

import java.util.regex.Pattern;

/**
 * Holds a client, a builder and a target URL.
 */
public class RequestConfig {

    /**
     * Media type for binary bodies; null if it cannot be parsed.
     */
    public static final t MEDIA_TYPE;

    public final Builder builder;
    public final u client;
    public final String url;

    static {
        // Touching the pattern field makes the media type class initialise before parsing.
        Pattern pattern = t.b;
        t mediaType = null;
        try {
            // A parse failure leaves MEDIA_TYPE null, so callers must allow for a missing media
            // type.
            mediaType = t.a("application/octet-stream");
        } catch (IllegalArgumentException ignored) {
        }
        MEDIA_TYPE = mediaType;
    }

    public RequestConfig(u client, Builder builder, String url) {
        this.builder = builder;
        this.client = client;
        this.url = url;
    }
}
