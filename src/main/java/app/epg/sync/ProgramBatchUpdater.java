/*
 * Receives each batch of parsed programs from the batch buffer, shifts their times and stores
 * them. It collects the batch's distinct channel ids and loads their timeshift records in one
 * query. It adds the importer's timeOffset, plus any per-channel shift, to each program's start
 * and end. It broadcasts progress when a listener is set and inserts the whole batch in one
 * transaction.
 */
package app.epg.sync;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.tv.player.model.epg.cache.BatchBuffer;
import app.tv.player.model.epg.data.db.dao.ChannelDao;
import app.tv.player.model.epg.data.db.dao.ProgramDao;
import app.tv.player.model.epg.data.db.dao.ProgramDao_Impl;
import app.tv.player.model.epg.data.db.entity.BaseProgram;
import app.tv.player.model.epg.data.db.entity.ChannelTimeshift;
import app.tv.player.model.epg.data.db.entity.Program;
import app.tv.player.model.service.GuideProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Processes parsed program records before they reach the database. It looks up
 * each program's channel timeshift record, shifts the start and stop values and
 * writes the whole batch in one transaction.
 */
public final class ProgramBatchUpdater implements BatchBuffer.Callback {

    public final GuideImporter importer;
    public final ChannelDao channelDao;
    public final ProgramDao programDao;
    /**
     * True when the program table was empty before the import; then every batch is followed by
     * afterBulkChange and refreshIndexes.
     */
    public final boolean clearAfterImport;

    public ProgramBatchUpdater(GuideImporter importer, ChannelDao channelDao, ProgramDao programDao, boolean firstBatch) {
        this.importer = importer;
        this.channelDao = channelDao;
        this.programDao = programDao;
        this.clearAfterImport = firstBatch;
    }

    @Override
    public final void onProgramsLoaded(ArrayList batch) {
        // A set, so each channel is looked up once however many of its programs the batch holds.
        HashSet<String> channelIds = new HashSet<>();
        for (Program program : (ArrayList<Program>) batch) {
            channelIds.add(program.channelId);
        }
        List<ChannelTimeshift> timeshifts = channelDao.getTimeshifts(channelIds.toArray(new String[0]));
        HashMap<String, Float> shiftByChannel = new HashMap<>();
        for (ChannelTimeshift timeshift : timeshifts) {
            shiftByChannel.put(timeshift.channelId, timeshift.offsetHours);
        }
        timeshifts.clear();

        Iterator iterator = batch.iterator();
        while (iterator.hasNext()) {
            BaseProgram program = (Program) iterator.next();
            // The importer offset is applied to every program, with or without a channel
            // timeshift.
            long offset = importer.timeOffset;
            program.startTime += offset;
            program.endTime += offset;
            Float shiftHours = shiftByChannel.get(program.channelId);
            if (shiftHours != null) {
                // The timeshift is given in hours.
                long shiftMillis = TimeUnit.MINUTES.toMillis(Math.round(shiftHours.floatValue() * 60.0F));
                program.startTime += shiftMillis;
                program.endTime += shiftMillis;
            }
        }

        GuideImporter.ImportListener listener = importer.listener;
        if (listener != null) {
            // The count reflects every program kept so far, including ones still buffered, because
            // the parse handler increments importCount as it adds each program.
            int count = importer.importCount + 1;
            // The listener must be a GuideProgressListener or this cast throws.
            IntentService service = ((GuideProgressListener) listener).service;
            Intent intent = new Intent();
            intent.setAction("com.model.services.MainService.LoadGuideProgress");
            intent.putExtra("count", count);
            LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
        }

        // The end call in finally runs even if the insert throws, so the error still propagates
        // out of this callback.
        ProgramDao_Impl programDaoImpl = (ProgramDao_Impl) programDao;
        programDaoImpl.__db.b();
        programDaoImpl.__db.c();
        try {
            programDaoImpl.__insertionAdapterOfProgram.e(batch);
            programDaoImpl.__db.l();
        } finally {
            programDaoImpl.__db.g();
        }

        if (clearAfterImport) {
            programDao.afterBulkChange();
            programDao.refreshIndexes();
        }
    }
}
