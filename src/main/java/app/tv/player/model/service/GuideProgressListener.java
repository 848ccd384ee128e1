package app.tv.player.model.service;

import android.app.IntentService;

import app.epg.sync.GuideImporter;

/**
 * Reports guide import progress through the service that runs the import.
 */
public class GuideProgressListener implements GuideImporter.ImportListener {
    /**
     * The service the import runs in, which progress is reported through.
     */
    public final IntentService service;

    public GuideProgressListener(IntentService service) {
        this.service = service;
    }
}
