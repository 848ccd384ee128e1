/*
 * Static helpers for HTTP client setup and for JSON stores kept as files in the app's files
 * directory. The read and write helpers serialise maps through one shared Gson. Each load method
 * merges the entries it is given over what the file holds, and callers write the result back with
 * the matching store method, so a store must follow a load to keep the existing entries. Importing
 * old favourites chains these steps: it orders the positions, builds saved entries, and merges and
 * stores them.
 */
package com.pa.tva;

import android.content.Context;

import app.epg.sync.ChannelMapTypeToken;
import app.epg.sync.IntegerMapTypeToken;
import app.epg.sync.RankMapTypeToken;
import app.tv.player.model.epg.data.db.dao.ChannelDao;

import com.google.gson.Gson;
import com.pa.tva.model.io.exceptions.HttpException;

import tv.media.app.data.model.db.entity.SavedEntry;
import tv.media.app.data.model.db.entity.channel.Channel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The app's helpers: the HTTP client settings and the stores of saved and recent channels, JSON
 * files in the app's files folder.
 */
public final class AppHelpers {
    public static final String SAVED_FILE = "saved_channels.json";
    public static final String RECENT_FILE = "recent_channels.json";
    public static final String FAVORITES_FILE = "favorites.json";

    /**
     * One Gson serves every read and write; Gson instances are thread-safe.
     */
    private static final Gson GSON = new Gson();

    /**
     * A client builder with the app's timeouts; a response that is not successful fails the call
     * with an HttpException.
     */
    public static OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // A response outside the 2xx range is closed before the throw, which releases
                    // its connection, and the caller gets the exception instead of a body.
                    okhttp3.Response response = chain.proceed(chain.request());
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new HttpException(response);
                    }
                    return response;
                });
        return builder;
    }

    /**
     * The stored saved entries with the given ones put over them.
     */
    public static HashMap<String, SavedEntry> loadSavedEntries(Context context, List<SavedEntry> entries) throws IOException {
        // The file's map is copied into a new HashMap, and each given entry replaces any stored
        // entry with the same key. An empty list just returns the stored entries.
        HashMap<String, SavedEntry> map = new HashMap<>(read(context, SAVED_FILE, new ChannelMapTypeToken().getType()));
        for (SavedEntry entry : entries) {
            map.put(entry.key, entry);
        }
        return map;
    }

    public static void storeSavedEntries(Context context, HashMap<String, SavedEntry> map) throws IOException {
        write(context, SAVED_FILE, map);
    }

    /**
     * The stored recent ages, with the given keys added at age 0.
     */
    public static HashMap<String, Integer> loadRecentAges(Context context, List<String> keys) throws IOException {
        // Unlike loadSavedEntries, this changes the map read from the file directly, and a key
        // already stored has its age reset to 0.
        HashMap<String, Integer> map = read(context, RECENT_FILE, new IntegerMapTypeToken().getType());
        for (String key : keys) {
            map.put(key, 0);
        }
        return map;
    }

    public static void storeRecentAges(Context context, HashMap<String, Integer> map) throws IOException {
        write(context, RECENT_FILE, map);
    }

    /**
     * The older favourites file, channel key to position, less the channels the table lacks.
     */
    public static HashMap<String, Integer> readOldFavorites(Context context, ChannelDao dao) throws IOException {
        HashMap<String, Integer> favorites = read(context, FAVORITES_FILE, new RankMapTypeToken().getType());
        Set<String> present = new LinkedHashSet<>();
        // findByKeys returns only channels that have a row in the table. Given the keys a, b, c
        // where only a and c have rows, retainAll keeps a and c with their positions.
        for (Channel channel : dao.findByKeys(favorites.keySet())) {
            present.add(channel.key);
        }
        favorites.keySet().retainAll(present);
        return favorites;
    }

    /**
     * Puts at most max favourites, in their order, into the saved store as entries 1, 2, 3...
     *
     * @return their keys
     */
    public static Set<String> importOldFavorites(Context context, HashMap<String, Integer> favorites, int max) throws IOException {
        List<Map.Entry<String, Integer>> ordered = new ArrayList<>(favorites.entrySet());
        // Sorting by stored position keeps the user's order. With max 2 and positions 9, 2, 5,
        // keys at 2 and 5 are imported, and a max above the count takes them all.
        ordered.sort(Map.Entry.comparingByValue());
        List<SavedEntry> entries = new ArrayList<>();
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Integer> favorite : ordered.subList(0, Math.min(max, ordered.size()))) {
            // entries.size() is read before the add, so the sort indexes run 1, 2, 3 without a
            // separate counter.
            entries.add(new SavedEntry(favorite.getKey(), entries.size() + 1));
            keys.add(favorite.getKey());
        }
        // New entries overwrite stored ones with the same key; the rest of the saved store is
        // kept.
        storeSavedEntries(context, loadSavedEntries(context, entries));
        return keys;
    }

    private static <T> HashMap<String, T> read(Context context, String name, Type type) throws IOException {
        File file = new File(context.getFilesDir(), name);
        // A missing file reads as an empty map, so the first load needs no setup.
        if (!file.exists()) {
            return new HashMap<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            HashMap<String, T> map = GSON.fromJson(reader, type);
            // Gson returns null for an empty file, which also becomes an empty map.
            return map == null ? new HashMap<>() : map;
        }
    }

    private static void write(Context context, String name, Object value) throws IOException {
        try (Writer writer = new OutputStreamWriter(
                new FileOutputStream(new File(context.getFilesDir(), name)), StandardCharsets.UTF_8)) {
            // The whole map is written each time, replacing the file's previous contents.
            GSON.toJson(value, writer);
        }
    }
}
