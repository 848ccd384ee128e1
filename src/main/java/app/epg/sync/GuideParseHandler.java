package app.epg.sync;

import app.tv.player.model.epg.cache.BatchBuffer;

import com.pa.tva.model.internal.epg.XmlTvParser;

/**
 * Carries the importer, the cut-off time and the batch buffer for the XMLTV parser.
 */
public final class GuideParseHandler implements XmlTvParser.ProgramHandler {

    public final GuideImporter importer;
    /**
     * Start and stop values are in epoch milliseconds; the importer passes a value twelve hours
     * before the import began.
     */
    public final long cutoffTime;
    public final BatchBuffer cache;

    public GuideParseHandler(GuideImporter importer, long cutoffTime, BatchBuffer cache) {
        this.importer = importer;
        this.cutoffTime = cutoffTime;
        this.cache = cache;
    }
}
