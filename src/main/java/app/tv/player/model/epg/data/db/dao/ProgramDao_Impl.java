/*
 * Implements the programme DAO over the database object it is given. An insertion adapter binds a
 * programme's four columns and replaces any row they clash with. A prepared statement purges old
 * programmes. Two maintenance calls rebuild the table's indexes and refresh its statistics.
 */
package app.tv.player.model.epg.data.db.dao;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;

import app.tv.player.model.epg.data.db.entity.Program;

import b.w.EntityInsertionAdapter;
import b.w.RoomDatabase;
import b.w.n;

public final class ProgramDao_Impl implements ProgramDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Program> __insertionAdapterOfProgram;
    /**
     * Deletes the programs that ended more than 12 hours ago.
     */
    public final n __preparedStmtOfDeleteOld;

    public ProgramDao_Impl(RoomDatabase db) {
        this.__db = db;
        this.__insertionAdapterOfProgram = new EntityInsertionAdapter<Program>(db) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE removes a row that breaks a uniqueness constraint before
                // inserting, so importing the same programme again overwrites it rather than
                // failing.
                return "INSERT OR REPLACE INTO program (channelId, startTime, endTime, title) VALUES (?, ?, ?, ?)";
            }

            @Override
            protected void bind(SQLiteStatement statement, Program program) {
                // bindObjectToProgram chooses the bind type from the value, so a null channel id
                // or title is bound as SQL NULL.
                DatabaseUtils.bindObjectToProgram(statement, 1, program.channelId);
                statement.bindLong(2, program.startTime);
                statement.bindLong(3, program.endTime);
                DatabaseUtils.bindObjectToProgram(statement, 4, program.title);
            }
        };
        this.__preparedStmtOfDeleteOld = new n(db) {
            @Override
            protected String createQuery() {
                // strftime('%s', 'now') is the current Unix time in seconds. Subtracting 43200
                // seconds, which is 12 hours, and multiplying by 1000 gives a cutoff in
                // milliseconds, the unit endTime holds.
                return "DELETE FROM program WHERE endTime < (CAST(strftime('%s', 'now') AS INTEGER) - 43200) * 1000";
            }
        };
    }

    @Override
    public void refreshIndexes() {
        __db.getWritableDatabase().execSQL("REINDEX program");
    }

    @Override
    public void afterBulkChange() {
        __db.getWritableDatabase().execSQL("ANALYZE program");
    }
}
