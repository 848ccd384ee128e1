package app.epg.sync;

import app.tv.player.model.epg.cache.BatchBuffer;

/**
 * Immutable pairing of the synchronization state and a batch buffer.
 */
public final class SyncContext {

    public final ProfileAwareSync syncState;
    public final BatchBuffer cache;

    /**
     * Both fields are final; the objects they refer to can still change.
     */
    public SyncContext(ProfileAwareSync syncState, BatchBuffer cache) {
        this.syncState = syncState;
        this.cache = cache;
    }
}
