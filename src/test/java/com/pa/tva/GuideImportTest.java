/*
 * Exercises guide import end to end under Robolectric against a local TestServer. It covers a full
 * service run with a playlist and one guide, GuideImporter on a gzipped guide and on broken,
 * missing and non-guide sources, and XMLTV time parsing. Program times are built relative to now
 * and read back from the program table as channel and start time, newest first.
 */
package com.pa.tva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;

import app.epg.sync.GuideImporter;

import com.pa.tva.model.internal.epg.XmlTvParser;
import com.pa.tva.model.io.models.database.AppDatabase;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GuideImportTest {
    private static final long HOUR = 3600000L;
    /**
     * Rounded down to a whole hour, so 10:37 becomes 10:00 and expected start times are exact
     * multiples of HOUR.
     */
    private final long now = System.currentTimeMillis() / HOUR * HOUR;
    private final Context context = RuntimeEnvironment.getApplication();
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void importsGuideWithTimeShifts() throws Exception {
        String playlist = server.put("/list.m3u", "#EXTINF:-1 tvg-id=\"one\" tvg-shift=\"2\",One\nhttp://s/1\n"
                + "#EXTINF:-1 tvg-id=\"two\",Two\nhttp://s/2\n");
        // The first program of one ended 13 hours ago, so even shifted by two and a half hours it
        // ends before now and is not kept; the other two are kept.
        String guide = server.put("/guide.xml", guide(program("one", -14, -13) + program("one", 0, 1) + program("two", 1, 2)));
        // The text after | sets the user agent sent for that guide, which server.agents checks
        // below; slider value 630 is 630 - 600 = 30 minutes of shift.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("epg_urls", guide + "|agent=GuideAgent")
                .putInt("pref_epgTimeShift", 630).commit();

        TestSupport.runService("{playlistUrls:['" + playlist + "'], epg:true, downloadEPGEvery:60000}");

        Intent result = TestSupport.broadcast("com.model.services.MainService.LoadGuide");
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals(1, result.getIntExtra("completed", -1));
        assertEquals(0, result.getIntExtra("failed", -1));
        assertEquals(3, TestSupport.broadcast("com.model.services.MainService.LoadGuideProgress").getIntExtra("count", -1));
        assertEquals("GuideAgent", server.agents.get("/guide.xml"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getLong("EPGLastFetchTime", 0) > 0);
        // 30 minutes from the setting, and two hours from tvg-shift for "one".
        assertEquals("one " + (now + 2 * HOUR + HOUR / 2) + "|two " + (now + HOUR + HOUR / 2), programs());
    }

    @Test
    public void gzipGuideReplacesProgramsThatEnded() throws Exception {
        AppDatabase db = AppDatabase.instance = AppDatabase.create(context);
        // A program that ended 13 hours ago, which the import must remove.
        db.getWritableDatabase().execSQL("INSERT INTO program VALUES ('old', ?, ?, 'Old')",
                new Object[]{now - 15 * HOUR, now - 13 * HOUR});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(guide(program("two", 0, 1)).getBytes("UTF-8"));
        }
        server.bodies.put("/guide.xml.gz", bytes.toByteArray());

        GuideImporter importer = new GuideImporter();
        // GuideImporter is driven directly here, without MainService; importAll returns the number
        // of failed sources.
        int failures = importer.importAll(importer.buildRequests(
                new String[]{server.url("/guide.xml.gz")}, new String[]{"agent"}), db, context);

        assertEquals(0, failures);
        // Only the new program remains, even though the guide declares channel one and the program
        // is for two.
        assertEquals("two " + now, programs());
        // Content-Type application/x-gzip or Content-Encoding gzip marks a body as gzipped even
        // though the URL ends in .xml; text/xml does not.
        assertTrue(importer.isGzipped(response("Content-Type", "application/x-gzip"), "http://h/guide.xml"));
        assertTrue(importer.isGzipped(response("Content-Encoding", "gzip"), "http://h/guide.xml"));
        assertFalse(importer.isGzipped(response("Content-Type", "text/xml"), "http://h/guide.xml"));
    }

    @Test
    public void brokenGuideKeepsProgramsAndFailedSourceCounts() throws Exception {
        AppDatabase db = AppDatabase.instance = AppDatabase.create(context);
        // Replacing the closing tag with an unfinished programme element cuts the XML off after
        // one complete program.
        String broken = server.put("/broken.xml", guide(program("one", 0, 1)).replace("</tv>", "<programme start="));
        String empty = server.put("/empty.xml", "not a guide");
        GuideImporter importer = new GuideImporter();

        int failures = importer.importAll(importer.buildRequests(
                new String[]{broken, server.url("/missing.xml"), empty}, new String[]{"a", "a", "a"}), db, context);

        // Two of the three sources count as failed, yet the program read before the cut is still
        // stored.
        assertEquals(2, failures);
        assertEquals("one " + now, programs());
    }

    @Test
    public void readsXmlTvTimes() throws Exception {
        // Date.UTC takes years since 1900 and a zero-based month; 10:00 at +0100 is 09:00 UTC, and
        // a time without an offset is read as UTC.
        assertEquals(Date.UTC(126, 11, 12, 9, 0, 0), XmlTvParser.parseTime("20261212100000 +0100"));
        assertEquals(Date.UTC(126, 11, 12, 10, 0, 0), XmlTvParser.parseTime("20261212100000"));
    }

    private static Response response(String header, String value) {
        // A minimal OkHttp response with the one header under test; the builder requires the
        // request, protocol, code and message.
        return new Response.Builder().request(new Request.Builder().url("http://h/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").header(header, value).build();
    }

    private String program(String channel, int startHours, int endHours) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Formats start and stop as yyyyMMddHHmmss with a +0000 offset, in hours from now;
        // program("one", 0, 1) spans now to now plus one hour.
        return "<programme start=\"" + format.format(new Date(now + startHours * HOUR)) + "\" stop=\""
                + format.format(new Date(now + endHours * HOUR)) + "\" channel=\"" + channel + "\"><title>T</title></programme>";
    }

    private static String guide(String programs) {
        return "<?xml version=\"1.0\"?><tv><channel id=\"one\"><display-name>One</display-name></channel>" + programs + "</tv>";
    }

    /** "channel start" of each stored program, by start time. */
    private static String programs() {
        StringBuilder text = new StringBuilder();
        try (Cursor cursor = AppDatabase.instance.getReadableDatabase()
                .rawQuery("SELECT channelId, startTime FROM program ORDER BY startTime DESC", null)) {
            while (cursor.moveToNext()) {
                text.append(text.length() > 0 ? "|" : "").append(cursor.getString(0)).append(' ').append(cursor.getLong(1));
            }
        }
        return text.toString();
    }
}
