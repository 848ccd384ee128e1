package app.tv.player.model.epg.data.db;

import tv.media.app.data.model.db.entity.SavedEntry;

/**
 * A saved entry as the stores' type tokens name it.
 */
public class GuideEntry extends SavedEntry {
}
