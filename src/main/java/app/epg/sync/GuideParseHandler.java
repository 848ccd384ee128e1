package app.epg.sync;

import app.tv.player.model.epg.cache.BatchBuffer;
import app.tv.player.model.epg.data.db.entity.Program;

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
    private int parsed;

    public GuideParseHandler(GuideImporter importer, long cutoffTime, BatchBuffer cache) {
        this.importer = importer;
        this.cutoffTime = cutoffTime;
        this.cache = cache;
    }

    @Override
    public void onProgram(Program program) {
        parsed++;
        if (program.endTime > cutoffTime) {
            cache.add(program);
            importer.importCount++;
        }
    }

    /**
     * A guide that breaks off after some programs keeps them; one with none fails.
     */
    @Override
    public void onParseError(XmlTvParser.XmlTvParseException error) {
        importer.parseFailed = parsed > 0;
    }
}
