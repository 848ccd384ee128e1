/*
 * A guide programme: the inherited channel id and times plus a title.
 */
package app.tv.player.model.epg.data.db.entity;

public class Program extends BaseProgram {
    public String title;
}
