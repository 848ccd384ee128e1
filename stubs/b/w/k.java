// Stand-in for Room's RoomSQLiteQuery under its obfuscated name: a SQL string and its arguments.
package b.w;

public final class k {
    public final String sql;
    public final String[] args;

    private k(String sql, int argCount) {
        this.sql = sql;
        this.args = new String[argCount];
    }

    /** acquire(sql, argCount) */
    public static k u(String sql, int argCount) {
        // Always new. Room reuses pooled queries.
        return new k(sql, argCount);
    }

    /** release() */
    public void z() {
        java.util.Arrays.fill(args, null);
    }
}
