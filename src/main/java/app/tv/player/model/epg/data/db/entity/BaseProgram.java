package app.tv.player.model.epg.data.db.entity;

public class BaseProgram {
    /**
     * The guide's channel id, matched with the channels' tvg-id.
     */
    public String channelId;
    /**
     * Epoch milliseconds.
     */
    public long startTime;
    /**
     * Also epoch milliseconds; 0 when the guide gives no stop time.
     */
    public long endTime;
}
