// Stand-in for Room's DBUtil under its obfuscated name.
package b.w.r;

import android.database.Cursor;
import android.os.CancellationSignal;

import b.w.RoomDatabase;
import b.w.k;

public final class b_2 {
    /** query(db, sqLiteQuery, maybeCopy, signal) */
    public static Cursor b(RoomDatabase db, k query, boolean maybeCopy, CancellationSignal signal) {
        // maybeCopy is ignored here.
        return db.getReadableDatabase().rawQuery(query.sql, query.args, signal);
    }
}
