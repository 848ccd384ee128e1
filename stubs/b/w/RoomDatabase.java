// Stand-in for Room's RoomDatabase: a framework SQLiteOpenHelper with Room's transaction calls.
package b.w;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class RoomDatabase extends SQLiteOpenHelper {

    protected RoomDatabase(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /** assertNotSuspendingTransaction(): no coroutine transactions exist here. */
    public void b() {
    }

    /** beginTransaction() */
    public void c() {
        getWritableDatabase().beginTransaction();
    }

    /** setTransactionSuccessful() */
    public void l() {
        getWritableDatabase().setTransactionSuccessful();
    }

    /** endTransaction() */
    public void g() {
        getWritableDatabase().endTransaction();
    }
}
