// Stand-in for Room's SharedSQLiteStatement under its obfuscated name: one compiled statement
// shared while it is free, a new one while it is in use.
package b.w;

import java.util.concurrent.atomic.AtomicBoolean;

import b.y.a.f.f_2;

public abstract class n {
    public final AtomicBoolean a = new AtomicBoolean(false);
    public final RoomDatabase b;
    public volatile f_2 c;

    public n(RoomDatabase database) {
        this.b = database;
    }

    protected abstract String createQuery();

    /** acquire() */
    public f_2 a() {
        // Room's acquire() first checks for the main thread. This one does not.
        if (!a.compareAndSet(false, true)) {
            return new f_2(b.getWritableDatabase().compileStatement(createQuery()));
        }
        if (c == null) {
            c = new f_2(b.getWritableDatabase().compileStatement(createQuery()));
        }
        return c;
    }

    /** release(statement) */
    public void c(f_2 statement) {
        if (statement == c) {
            a.set(false);
        }
    }
}
