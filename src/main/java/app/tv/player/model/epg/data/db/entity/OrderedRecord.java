package app.tv.player.model.epg.data.db.entity;

/**
 * A record with a position in a user-given order.
 */
public class OrderedRecord {
    /**
     * A new saved entry takes 1 above the highest, so counting starts at 1.
     */
    public int sortIndex;
}
