package app.tv.player.model.epg.data.db.entity;

/**
 * A channel's tvg-shift, by guide id.
 */
public class ChannelTimeshift {
    public String channelId;
    /**
     * Hours, which may be fractional, such as 1.5 or -2.
     */
    public float offsetHours;
}
