package tv.media.app.data.model.db.entity.channel;

import app.data.model.playlist.PlaylistItem;

/**
 * A row of the channel table.
 */
public class Channel extends PlaylistItem {
    /**
     * Assigned by the AUTOINCREMENT column of the channel table.
     */
    public long id;
    /**
     * Stays the same for the same playlist entry from one load to the next.
     */
    public String key;
    public String url;
    public String group;
    public String logo;
    /**
     * The guide's channel id, tvg-id.
     */
    public String tvgId;
    /**
     * The guide's time shift in hours, tvg-shift.
     */
    public float tvgShift;
    /**
     * The profile of the first matching rule, otherwise the default one.
     */
    public int profile;
    public int sourceIndex;
    /**
     * Position in load order, starting at 1.
     */
    public int number;
    public boolean saved;
    public boolean recent;
    public boolean hidden;
}
