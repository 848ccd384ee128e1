/*
 * Runs the playlist load end to end against a loopback HTTP server. Each test serves playlist
 * bodies through TestServer and hands a JSON activation response to TestSupport.runService. It
 * then checks the last LoadList broadcast and the stored channels. setUp clears the shared
 * database handle and running flag before creating a fresh server, and tearDown stops the server,
 * so no test sees another's channels or requests.
 */
package com.pa.tva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pa.tva.model.io.models.database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.media.app.data.model.db.entity.channel.Channel;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistLoadTest {
    private static final String LIST = "com.model.services.MainService.LoadList";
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
    public void loadsPlaylistsWithAttributesProfilesAndAgents() {
        String first = server.put("/live.m3u", "#EXTM3U\n"
                + "#EXTINF:-1 tvg-id=\"one.id\" tvg-name=\"One\" tvg-logo=\"http://logo/1.png\" tvg-shift=\"1.5\" group-title=\"News\",One HD\n"
                + "http://stream/live/1\n"
                + "#EXTINF:-1 group-title=\"Films\",Film, The\n"
                + "http://stream/movies/2\n");
        String second = server.put("/series.m3u", "#EXTM3U\n#EXTINF:-1,Show\nhttp://stream/series/3\n");
        // Single quotes and unquoted keys rely on Gson parsing leniently; the second entry of the
        // first list matches the /movies/ rule and the only entry of the second list matches
        // /series/.
        String json = "{playlistUrls:['" + first + "','" + second + "'], userAgents:['Agent1', null],"
                + " profiles:{rules:[{urlContains:'/movies/',profile:'movies'},{urlContains:'/series/',profile:'series'}],"
                + " defaultProfile:'live'}}";

        TestSupport.runService(json);

        Intent result = TestSupport.broadcast(LIST);
        assertTrue(result.getBooleanExtra("success", false));
        // Completed counts loaded URLs (2), while parsed counts entries across both playlists (2 +
        // 1 = 3).
        assertEquals(2, result.getIntExtra("completed", -1));
        assertEquals(0, result.getIntExtra("failed", -1));
        assertEquals(3, result.getIntExtra("parsed", -1));
        // Both sources were requested with Agent1, although userAgents holds a second, null entry.
        assertEquals("Agent1", server.agents.get("/live.m3u"));
        assertEquals("Agent1", server.agents.get("/series.m3u"));

        List<Channel> channels = AppDatabase.instance.channelDao().getChannels(null, false);
        // Channels come back in playlist order, first list before second.
        Channel one = channels.get(0);
        assertEquals("One HD", one.name);
        assertEquals("http://stream/live/1", one.url);
        assertEquals("News", one.group);
        assertEquals("http://logo/1.png", one.logo);
        assertEquals("one.id", one.tvgId);
        assertEquals(1.5f, one.tvgShift, 0f);
        assertEquals(0, one.profile);
        // The title after the attributes keeps its own comma, so only the first comma splits the
        // EXTINF line.
        assertEquals("Film, The", channels.get(1).name);
        // A URL with no matching rule gets 0, /movies/ gets 1 and /series/ gets 2.
        assertEquals(1, channels.get(1).profile);
        assertEquals(2, channels.get(2).profile);
        // Zero-based position of the second playlist URL.
        assertEquals(1, channels.get(2).sourceIndex);

        // Nothing changed: the stored channels are kept as they are, and counted.
        one.hidden = true;
        AppDatabase.instance.channelDao().update(List.of(one));
        TestSupport.runService(json);
        result = TestSupport.broadcast(LIST);
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals(3, result.getIntExtra("parsed", -1));
        // Read with true, unlike the earlier false; the flag saved before the second run survives
        // it.
        assertTrue(AppDatabase.instance.channelDao().getChannels(null, true).get(0).hidden);
    }

    @Test
    public void unknownHostIsReported() {
        // The reserved .invalid domain never resolves, so the host lookup fails.
        TestSupport.runService("{playlistUrls:['http://no-such-host.invalid/list.m3u']}");

        Intent result = TestSupport.broadcast(LIST);
        assertFalse(result.getBooleanExtra("success", true));
        assertEquals("please check your playlist URL - unknown Host", result.getStringExtra("error_message"));
    }

    @Test
    public void httpErrorIsReported() {
        // Nothing was put under this path, so the server answers 404.
        TestSupport.runService("{playlistUrls:['" + server.url("/missing.m3u") + "']}");

        assertEquals("could not load playlist - HTTP 404", TestSupport.broadcast(LIST).getStringExtra("error_message"));
    }

    @Test
    public void emptyPlaylistSucceedsWithMessage() {
        // A header with no entries parses to zero channels yet still reports success.
        TestSupport.runService("{playlistUrls:['" + server.put("/empty.m3u", "#EXTM3U\n") + "']}");

        Intent result = TestSupport.broadcast(LIST);
        assertTrue(result.getBooleanExtra("success", false));
        assertEquals(0, result.getIntExtra("parsed", -1));
        assertEquals("The playlist is empty or may contain invalid entries", result.getStringExtra("error_message"));
        // No guide load is broadcast after an empty playlist.
        assertNull(TestSupport.broadcast("com.model.services.MainService.LoadGuide"));
    }
}
