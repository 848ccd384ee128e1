// Stand-in for Room's EntityInsertionAdapter: inserts entities through one shared statement.
package b.w;

import android.database.sqlite.SQLiteStatement;

import b.y.a.f.f_2;

public abstract class EntityInsertionAdapter<T> extends n {

    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    protected abstract void bind(SQLiteStatement statement, T entity);

    /** insert(Iterable) */
    public final void e(Iterable<? extends T> entities) {
        f_2 statement = a();
        try {
            for (T entity : entities) {
                statement.statement.clearBindings();
                bind(statement.statement, entity);
                statement.statement.executeInsert();
            }
        } finally {
            c(statement);
        }
    }
}
