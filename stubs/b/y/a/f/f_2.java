// Stand-in for the SQLite framework statement under its obfuscated name.
package b.y.a.f;

import android.database.sqlite.SQLiteStatement;

public final class f_2 {
    public final SQLiteStatement statement;

    public f_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    /** executeUpdateDelete() */
    public int s() {
        return statement.executeUpdateDelete();
    }
}
