package app.epg.sync;

import com.pa.tva.model.internal.epg.XmlTvParser;

/**
 * Shared stateless handler passed to the XMLTV parser.
 */
public final class DefaultParseHandler implements XmlTvParser.ChannelHandler {

    /**
     * Holds no state, so one instance is shared by every parse.
     */
    public static final DefaultParseHandler INSTANCE = new DefaultParseHandler();

    /**
     * Guide channels are not stored: programs are matched to channels by their guide id.
     */
    @Override
    public void onChannel(String id, String displayName) {
    }
}
