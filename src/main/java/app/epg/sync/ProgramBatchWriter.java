package app.epg.sync;

import app.tv.player.model.epg.cache.BatchBuffer;

import java.util.ArrayList;

/**
 * Persists one cached batch through the profile-aware synchronization state.
 * On the first batch the channel table is cleared, then the batch is
 * inserted through the channel DAO.
 */
public final class ProgramBatchWriter implements BatchBuffer.Callback {

    public final ProfileAwareSync syncState;

    public ProgramBatchWriter(ProfileAwareSync syncState) {
        this.syncState = syncState;
    }

    @Override
    public final void onProgramsLoaded(ArrayList batch) {
        ProfileAwareSync state = syncState;
        // The flag is cleared after the first delete, so later batches append to the channel table
        // instead of wiping it.
        if (state.needsClear) {
            state.channelDao.deleteAll();
            state.needsClear = false;
        }
        // The batch is inserted even when it is the one that triggered the delete.
        state.channelDao.insertAll(batch);
    }
}
