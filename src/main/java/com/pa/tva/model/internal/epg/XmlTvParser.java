/*
 * Streams an XMLTV document with a pull parser and reports what it finds to two handlers. Each
 * channel display name is reported as soon as it is read, paired with the most recent channel id.
 * A programme is built from the attributes on its start tag, gets its title from a later title
 * element, and is handed on at its end tag. Parser and time-format errors are wrapped, reported to
 * the programme handler and then thrown.
 */
package com.pa.tva.model.internal.epg;

import android.util.Xml;

import app.tv.player.model.epg.data.db.entity.Program;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads an XMLTV guide: each channel's display name, and each programme with its start, stop and
 * title.
 */
public final class XmlTvParser {

    public interface ChannelHandler {
        void onChannel(String id, String displayName);
    }

    public interface ProgramHandler {
        void onProgram(Program program);

        /**
         * Called before the parse stops on a malformed guide.
         */
        void onParseError(XmlTvParseException error);
    }

    public static class XmlTvParseException extends Exception {
        public XmlTvParseException(Throwable cause) {
            super(cause);
        }
    }

    public static void parse(InputStream inputStream, ChannelHandler channelHandler, ProgramHandler programHandler)
            throws XmlTvParseException, IOException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect it from the document.
            parser.setInput(inputStream, null);
            String channelId = null;
            Program program = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Handing the programme on at its close tag means the title read in between is
                // already set. Clearing it afterwards lets later display names count as channel
                // names again.
                if (event == XmlPullParser.END_TAG && "programme".equals(parser.getName())) {
                    programHandler.onProgram(program);
                    program = null;
                } else if (event == XmlPullParser.START_TAG) {
                    switch (parser.getName()) {
                        case "channel":
                            // The id stays set until the next channel element, so every display
                            // name after it is reported with this id.
                            channelId = parser.getAttributeValue(null, "id");
                            break;
                        case "display-name":
                            // Display names inside a programme are skipped; only those outside any
                            // programme reach the channel handler.
                            if (program == null) {
                                channelHandler.onChannel(channelId, parser.nextText());
                            }
                            break;
                        case "programme":
                            program = new Program();
                            program.channelId = parser.getAttributeValue(null, "channel");
                            // A missing start or stop attribute becomes 0.
                            program.startTime = parseTime(parser.getAttributeValue(null, "start"));
                            program.endTime = parseTime(parser.getAttributeValue(null, "stop"));
                            break;
                        case "title":
                            if (program != null) {
                                program.title = parser.nextText();
                            }
                            break;
                    }
                }
            }
        } catch (XmlPullParserException | ParseException e) {
            XmlTvParseException error = new XmlTvParseException(e);
            programHandler.onParseError(error);
            throw error;
        }
    }

    /**
     * Epoch milliseconds of an XMLTV time such as "20261212100000 +0100"; without an offset it is
     * UTC, and a missing time is 0.
     */
    public static long parseTime(String time) throws ParseException {
        if (time == null) {
            return 0;
        }
        time = time.trim();
        // More than 14 characters means an offset follows the 14-digit stamp. A stamp with "
        // +0100" is 20 characters long, and ten o'clock local time becomes nine o'clock UTC. The
        // UTC zone set below applies only when no offset is given.
        SimpleDateFormat format = new SimpleDateFormat(time.length() > 14 ? "yyyyMMddHHmmss Z" : "yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(time).getTime();
    }
}
