// Stand-in for OkHttp's MediaType under its obfuscated name; parsing hands on to okhttp3.MediaType.
package i;

import java.util.regex.Pattern;

public final class t {
    /** type/subtype */
    public static final Pattern b = Pattern.compile("([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)/([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)");

    public final okhttp3.MediaType mediaType;

    private t(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /** get(String): throws IllegalArgumentException when the string is no media type. */
    public static t a(String string) {
        return new t(okhttp3.MediaType.get(string));
    }
}
