/*
 * Reads and writes the channel table through SQLite directly, using the database helper it is
 * given. Writes that cover several rows run in one transaction, which is committed only when every
 * row has gone through. The shared flags helper supplies the columns that both insert and update
 * store. Methods that take a profile get their filter clause and its bound argument from a
 * matching pair of helpers. Both full-channel reads go through one query method, which orders by
 * number and then id and maps each column back onto a Channel.
 */
package app.tv.player.model.epg.data.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.tv.player.model.epg.data.db.entity.ChannelTimeshift;

import com.pa.tva.model.io.models.database.AppDatabase;

import tv.media.app.data.model.db.entity.SavedEntry;
import tv.media.app.data.model.db.entity.channel.Channel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The channel table. A profile id of -1 stands for every profile.
 */
public class ChannelDao {
    private final AppDatabase db;

    public ChannelDao(AppDatabase db) {
        this.db = db;
    }

    public void deleteAll() {
        db.getWritableDatabase().delete("channel", null, null);
    }

    /**
     * Writes the flags columns plus the playlist fields and stores each new row id back on its
     * Channel. SQLiteDatabase.insert returns -1 for a row it could not add rather than throwing,
     * so the loop carries on.
     */
    public void insertAll(ArrayList<Channel> channels) {
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        try {
            for (Channel channel : channels) {
                ContentValues values = flags(channel);
                values.put("key", channel.key);
                values.put("name", channel.name);
                values.put("url", channel.url);
                values.put("grp", channel.group);
                values.put("logo", channel.logo);
                values.put("tvgId", channel.tvgId);
                values.put("tvgShift", channel.tvgShift);
                values.put("profile", channel.profile);
                values.put("sourceIndex", channel.sourceIndex);
                channel.id = database.insert("channel", null, values);
            }
            // Without this mark, endTransaction rolls everything back, so an exception from any
            // row discards the whole batch.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<Channel> findByKeys(Set<String> keys) {
        // An empty set returns a new empty list without touching the database.
        if (keys.isEmpty()) {
            return new ArrayList<>();
        }
        // Builds one placeholder per key: three keys give "?,?,?", and they are bound in the set's
        // iteration order.
        String marks = String.join(",", Collections.nCopies(keys.size(), "?"));
        return query("key IN (" + marks + ")", keys.toArray(new String[0]));
    }

    /**
     * Channels of a group (null: every group) in number order; hidden ones only when asked for.
     */
    public List<Channel> getChannels(String group, boolean withHidden) {
        // "1" is an always-true condition, so the AND clause added below still reads correctly
        // when hidden rows are included.
        String where = withHidden ? "1" : "hidden = 0";
        if (group == null) {
            return query(where, null);
        }
        return query(where + " AND grp = ?", new String[]{group});
    }

    /**
     * Stores the number, flags and sort index of the given channels.
     */
    public void update(List<Channel> channels) {
        // Rows are matched by id and only the flags columns are written, so name, url and the
        // other playlist fields keep their stored values. A channel whose id matches no row
        // changes nothing and raises no error.
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        try {
            for (Channel channel : channels) {
                database.update("channel", flags(channel), "id = ?", new String[]{String.valueOf(channel.id)});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public List<SavedEntry> getSavedEntries(int profile) {
        List<SavedEntry> entries = new ArrayList<>();
        try (Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT key, sortIndex FROM channel WHERE saved = 1" + byProfile(profile), profileArgs(profile))) {
            while (cursor.moveToNext()) {
                entries.add(new SavedEntry(cursor.getString(0), cursor.getInt(1)));
            }
        }
        return entries;
    }

    public List<String> getRecentKeys(int profile) {
        List<String> keys = new ArrayList<>();
        try (Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT key FROM channel WHERE recent = 1" + byProfile(profile), profileArgs(profile))) {
            while (cursor.moveToNext()) {
                keys.add(cursor.getString(0));
            }
        }
        return keys;
    }

    /**
     * Removes repeated entries: of the rows with one key, the first stays.
     */
    public void cleanUp() {
        // Rows are grouped by key and every row whose id is not the smallest in its group is
        // deleted. For example, keys a, a, b with ids 4, 7, 5 keep rows 4 and 5. SQL groups null
        // keys together as one group.
        db.getWritableDatabase().execSQL(
                "DELETE FROM channel WHERE id NOT IN (SELECT MIN(id) FROM channel GROUP BY key)");
    }

    public int count(int profile) {
        try (Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM channel WHERE 1" + byProfile(profile), profileArgs(profile))) {
            // An aggregate always yields one row, so moveToFirst is only a guard. "WHERE 1" gives
            // byProfile a clause to append its AND to.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * The non-zero tvg-shift of the channels with the given guide ids.
     */
    public List<ChannelTimeshift> getTimeshifts(String[] channelIds) {
        // Matching by guide id happens in Java over every shifted row, not in SQL, so the array's
        // length never sets the number of bound arguments. Repeated ids in the array collapse in
        // the set.
        Set<String> ids = new HashSet<>(Arrays.asList(channelIds));
        List<ChannelTimeshift> timeshifts = new ArrayList<>();
        try (Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT tvgId, tvgShift FROM channel WHERE tvgShift != 0", null)) {
            while (cursor.moveToNext()) {
                // Two channels sharing one tvgId each produce their own entry.
                if (ids.contains(cursor.getString(0))) {
                    ChannelTimeshift timeshift = new ChannelTimeshift();
                    timeshift.channelId = cursor.getString(0);
                    timeshift.offsetHours = cursor.getFloat(1);
                    timeshifts.add(timeshift);
                }
            }
        }
        return timeshifts;
    }

    /**
     * Paired with profileArgs: -1 gives no clause and null arguments, and any other profile gives
     * one placeholder plus its value, so clause and arguments always match.
     */
    private static String byProfile(int profile) {
        return profile == -1 ? "" : " AND profile = ?";
    }

    private static String[] profileArgs(int profile) {
        return profile == -1 ? null : new String[]{String.valueOf(profile)};
    }

    /**
     * Supplies the columns shared by insert and update. query reads the three boolean flags back
     * as true when the stored integer is non-zero.
     */
    private static ContentValues flags(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("number", channel.number);
        values.put("saved", channel.saved);
        values.put("recent", channel.recent);
        values.put("sortIndex", channel.sortIndex);
        values.put("hidden", channel.hidden);
        return values;
    }

    /**
     * The SELECT's column order fixes the indexes read below, so adding or moving a column means
     * renumbering the getters. Ties on number fall back to id order.
     */
    private List<Channel> query(String where, String[] args) {
        List<Channel> channels = new ArrayList<>();
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT id, key, name, url, grp, logo, tvgId, tvgShift, profile, sourceIndex, number,"
                        + " saved, recent, sortIndex, hidden FROM channel WHERE " + where
                        + " ORDER BY number, id", args)) {
            while (c.moveToNext()) {
                Channel channel = new Channel();
                channel.id = c.getLong(0);
                channel.key = c.getString(1);
                channel.name = c.getString(2);
                channel.url = c.getString(3);
                channel.group = c.getString(4);
                channel.logo = c.getString(5);
                channel.tvgId = c.getString(6);
                channel.tvgShift = c.getFloat(7);
                channel.profile = c.getInt(8);
                channel.sourceIndex = c.getInt(9);
                channel.number = c.getInt(10);
                channel.saved = c.getInt(11) != 0;
                channel.recent = c.getInt(12) != 0;
                channel.sortIndex = c.getInt(13);
                channel.hidden = c.getInt(14) != 0;
                channels.add(channel);
            }
        }
        return channels;
    }
}
