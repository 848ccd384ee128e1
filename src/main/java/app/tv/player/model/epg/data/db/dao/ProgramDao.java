package app.tv.player.model.epg.data.db.dao;

public interface ProgramDao {
    /**
     * Rebuilds every index of the program table.
     */
    void refreshIndexes();

    /**
     * Refreshes the query planner's statistics after many rows changed.
     */
    void afterBulkChange();
}
