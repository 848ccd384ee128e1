/*
 * A playlist row that holds an inherited sort index and a name, which toString returns.
 */
package app.data.model.playlist;

import app.tv.player.model.epg.data.db.entity.OrderedRecord;

/**
 * A row of the playlist.
 */
public class PlaylistItem extends OrderedRecord {
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
