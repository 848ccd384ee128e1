package com.pa.tva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.cache.ResponseCache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pa.tva.model.io.models.database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.media.app.data.model.db.entity.SavedEntry;
import tv.media.app.data.model.db.entity.channel.Channel;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SavedChannelsTest {
    /**
     * Channel keys are ResponseCache.md5 of the name, a newline and the url. channels() looks
     * entries up by that key.
     */
    private static final String A = ResponseCache.md5("A\nhttp://stream/a");
    private static final String B = ResponseCache.md5("B\nhttp://stream/b");
    private TestServer server;
    private String json;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = new TestServer();
        json = "{playlistUrls:['" + server.put("/list.m3u",
                "#EXTM3U\n#EXTINF:-1,A\nhttp://stream/a\n#EXTINF:-1,B\nhttp://stream/b\n#EXTINF:-1,C\nhttp://stream/c\n") + "']}";
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void savedAndRecentEntriesSurviveReload() throws IOException {
        // Before the run: A has sortIndex 5 and age 3, B has 2, gone has age 49, old has age 50.
        // After it: old is dropped, gone ages to 50, and A (present) resets to age 0. B and A are
        // renumbered 1 and 2 by their old order.
        write("saved_channels.json", "{'" + A + "':{key:'" + A + "',sortIndex:5,age:3},'" + B + "':{key:'" + B
                + "',sortIndex:2},'gone':{key:'gone',sortIndex:1,age:49},'old':{key:'old',sortIndex:3,age:50}}");
        // After the run A (present) goes 7 to 0, aging goes 10 to 11, and stale at 49 is dropped.
        write("recent_channels.json", "{'" + A + "':7,'stale':49,'aging':10}");

        TestSupport.runService(json);

        Map<String, Channel> channels = channels();
        assertTrue(channels.get(A).saved);
        assertEquals(2, channels.get(A).sortIndex);
        assertEquals(1, channels.get(B).sortIndex);
        assertFalse(channels.get("C").saved);
        assertTrue(channels.get(A).recent);
        assertFalse(channels.get(B).recent);

        Map<String, SavedEntry> saved = read("saved_channels.json", new TypeToken<HashMap<String, SavedEntry>>() {});
        assertEquals(3, saved.size());
        assertEquals(0, saved.get(A).age);
        assertEquals(2, saved.get(A).sortIndex);
        assertEquals(50, saved.get("gone").age);
        Map<String, Integer> recent = read("recent_channels.json", new TypeToken<HashMap<String, Integer>>() {});
        assertEquals(Map.of(A, 0, "aging", 11), recent);
    }

    @Test
    public void olderFavoritesBecomeSavedEntries() throws IOException {
        // Values order the entries: B (4) becomes sortIndex 1 and A (9) becomes 2. gone matches no
        // channel and is dropped.
        write("favorites.json", "{'" + A + "':9,'" + B + "':4,'gone':1}");

        TestSupport.runService(json);

        Map<String, SavedEntry> saved = read("saved_channels.json", new TypeToken<HashMap<String, SavedEntry>>() {});
        assertEquals(2, saved.size());
        assertEquals(1, saved.get(B).sortIndex);
        assertEquals(2, saved.get(A).sortIndex);
        // Numbered in the order the table returns them.
        assertEquals(1, channels().get(A).number);
        assertEquals(2, channels().get(B).number);
        // After a successful conversion the old file is deleted.
        assertFalse(file("favorites.json").exists());
    }

    @Test
    public void unreadableFavoritesFileIsKept() throws IOException {
        // Cut-off JSON. The file must stay so the favorites are not lost.
        write("favorites.json", "{'" + A + "':");

        TestSupport.runService(json);

        assertTrue(file("favorites.json").exists());
    }

    private static Map<String, Channel> channels() {
        Map<String, Channel> byKey = new HashMap<>();
        List<Channel> list = AppDatabase.instance.channelDao().getChannels(null, true);
        for (Channel channel : list) {
            // C is keyed by name so the tests need not hash it.
            byKey.put(channel.name.equals("C") ? "C" : channel.key, channel);
        }
        return byKey;
    }

    private static File file(String name) {
        Context context = RuntimeEnvironment.getApplication();
        return new File(context.getFilesDir(), name);
    }

    private static void write(String name, String json) throws IOException {
        try (FileWriter writer = new FileWriter(file(name))) {
            writer.write(json);
        }
    }

    private static <T> T read(String name, TypeToken<T> type) throws IOException {
        try (FileReader reader = new FileReader(file(name))) {
            // Reads back what the service wrote, with Gson as the service's data types.
            return new Gson().fromJson(reader, type.getType());
        }
    }
}
