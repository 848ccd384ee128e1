/*
 * Defines the SQLite schema of two tables, channel and program, and hands out one channel DAO and
 * one program DAO per database object. Callers build it with create and store it in the static
 * instance, which the playlist screen and the tests read.
 */
package com.pa.tva.model.io.models.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.tv.player.model.epg.data.db.dao.ChannelDao;
import app.tv.player.model.epg.data.db.dao.ProgramDao;
import app.tv.player.model.epg.data.db.dao.ProgramDao_Impl;

/**
 * The app's database: the channel table filled from the playlists and the program table filled
 * from the guides.
 */
public class AppDatabase extends b.w.RoomDatabase {

    public static AppDatabase instance;

    private final ChannelDao channelDao = new ChannelDao(this);
    private final ProgramDao programDao = new ProgramDao_Impl(this);

    private AppDatabase(Context context) {
        super(context, "app.db", 1);
    }

    public static AppDatabase create(Context context) {
        // Passes the application context so the database does not hold on to an activity.
        return new AppDatabase(context.getApplicationContext());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE channel (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, name TEXT,"
                + " url TEXT, grp TEXT, logo TEXT, tvgId TEXT, tvgShift REAL, profile INTEGER,"
                + " sourceIndex INTEGER, number INTEGER, saved INTEGER, recent INTEGER,"
                + " sortIndex INTEGER, hidden INTEGER)");
        // Indexes the channel key so rows can be found by it without a full scan.
        db.execSQL("CREATE INDEX index_channel_key ON channel (key)");
        // The composite primary key allows one program per channel and start time.
        db.execSQL("CREATE TABLE program (channelId TEXT NOT NULL, startTime INTEGER NOT NULL,"
                + " endTime INTEGER NOT NULL, title TEXT, PRIMARY KEY (channelId, startTime))");
        // Indexes endTime so programs can be selected by when they end.
        db.execSQL("CREATE INDEX index_program_endTime ON program (endTime)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ChannelDao channelDao() {
        return channelDao;
    }

    public ProgramDao programDao() {
        return programDao;
    }
}
