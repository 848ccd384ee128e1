/*
 * Downloads XMLTV guide files and loads their programs into the database. importAll fetches each
 * request made by buildRequests, unwraps gzip when isGzipped says so, and hands the stream to
 * importGuide. importGuide copies the stream to a private file, parses it with GuideParseHandler
 * and writes batches through ProgramBatchUpdater. The public fields timeOffset, importCount,
 * parseFailed and listener are shared with those handlers: the parse handler counts kept programs
 * and flags partial parses, and the batch updater reads the offset and the listener.
 */
package app.epg.sync;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import app.tv.player.model.epg.cache.BatchBuffer;
import app.tv.player.model.epg.data.db.dao.ChannelDao;
import app.tv.player.model.epg.data.db.dao.ProgramDao;
import app.tv.player.model.epg.data.db.dao.ProgramDao_Impl;

import com.google.common.io.ByteStreams;
import com.pa.tva.AppHelpers;
import com.pa.tva.model.internal.epg.XmlTvParser;
import com.pa.tva.model.io.models.database.AppDatabase;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GuideImporter {

    public static final AtomicBoolean running = new AtomicBoolean(false);

    public static class IndexRange {
        public final int startIndex;
        public final int endIndex;

        public IndexRange(int startIndex, int endIndex) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }

    // By default, guide listener will do nothing.
    public ImportListener listener;
    /**
     * Milliseconds added to every program's start and end time by ProgramBatchUpdater before
     * insertion.
     */
    public long timeOffset = 0;
    /**
     * Incremented by GuideParseHandler once per program kept after the cut-off check and never
     * reset here, so importAll judges each request by how much it changed.
     */
    public int importCount = 0;
    /**
     * Set by GuideParseHandler.onParseError to true only when at least one program was parsed;
     * importGuide then swallows the parse error and keeps what was buffered.
     */
    public boolean parseFailed = false;

    /**
     * Builds requests from urls and alternate agents.
     * They are ensured to have the same size.
     *
     * @return requests
     */
    public final Request[] buildRequests(String[] urls, String[] alternateAgents) {

        ArrayList<Request> requests = new ArrayList<>();

        // The check runs before any request is built, so a mismatch throws instead of pairing urls
        // with the wrong agents.
        if (alternateAgents.length != urls.length) {
            throw new IllegalArgumentException("Each url must have a user agent");
        }

        for (int i = 0; i < urls.length; i++) {
            // A url the builder rejects throws here and that entry is silently dropped, so the
            // result can be shorter than urls: three urls with one malformed give two requests.
            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urls[i]);
                requestBuilder.addHeader("User-Agent", alternateAgents[i]);
                // Because this header is set by hand, OkHttp does not decompress the body itself;
                // importAll checks isGzipped and wraps the stream in GZIPInputStream instead.
                requestBuilder.addHeader("Accept-Encoding", "gzip");
                requests.add(requestBuilder.build());
            } catch (Throwable ignored) {
            }
        }

        return requests.toArray(new Request[0]);
    }

    /**
     * Imports a remote guide file into database.
     *
     * @param inputStream The InputStream to read the remote guide file.
     * @param appDatabase The application database.
     * @param context     Execution context.
     * @throws XmlTvParser.XmlTvParseException Throwed if xml parsing fails.
     * @throws IOException Throwed if I/O operations failed.
     */

    public final void importGuide(InputStream inputStream, AppDatabase appDatabase, final Context context)
            throws XmlTvParser.XmlTvParseException, IOException {
        Objects.requireNonNull(inputStream, "The stream cannot be null");

        try {
            // Removes any copy left by an earlier run; a failure here is ignored because the next
            // step overwrites the file anyway.
            context.deleteFile("guide_file");
        } catch (Exception ignored) {

        }

        // The whole download is written to a private file first, so the network stream is fully
        // read and closed before parsing and database writes begin.
        try (OutputStream outputStream = context.openFileOutput("guide_file", Context.MODE_PRIVATE)) {
            ByteStreams.copy(inputStream, outputStream);
            inputStream.close();
        }

        inputStream = new BufferedInputStream(context.openFileInput("guide_file"));


        final ChannelDao channelDao = appDatabase.channelDao();
        final ProgramDao programDao = appDatabase.programDao();

        // Count the programs already stored.
        ProgramDao_Impl programDaoImpl = (ProgramDao_Impl) programDao;
        // Counts the rows of the program table through the generated DAO's query and cursor
        // helpers; a cursor with no first row counts as zero.
        b.w.k countQuery = b.w.k.u("SELECT COUNT(*) FROM program", 0);
        programDaoImpl.__db.b();
        Cursor cursor = b.w.r.b_2.b(programDaoImpl.__db, countQuery, false, null);
        int programCount;
        try {
            programCount = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            countQuery.z();
        }
        // Decides two later steps: every batch refreshes indexes when the table started empty, and
        // the old-program delete runs only when it did not.
        boolean tableIsEmpty = programCount == 0;
        programDao.refreshIndexes();

        // 12 hours before now.
        long expiryTime = new Date().getTime() - 43200000L;

        int bufferSize = 1000;
        // Holds up to 1000 parsed programs at a time and hands them to ProgramBatchUpdater, which
        // applies the time shifts and inserts them.
        BatchBuffer recentProgramBatch = new BatchBuffer<>(bufferSize);
        recentProgramBatch.listener = new ProgramBatchUpdater(this, channelDao, programDao, tableIsEmpty);

        /*
         Program batches are inserted one by one while parsing goes on. A parse error is
         rethrown unless parseFailed has been set.
         */
        parseFailed = false;
        // If the parser throws after at least one program was seen, parseFailed is true and the
        // error is swallowed, so buffered programs are still flushed; otherwise the stream is
        // closed and the error propagates, skipping the flush, cleanup and fetch-time update.
        try {
            XmlTvParser.parse(
                    inputStream,
                    DefaultParseHandler.INSTANCE,
                    new GuideParseHandler(this, expiryTime, recentProgramBatch));
        } catch (Throwable throwable) {
            if (!parseFailed) {
                inputStream.close();
                throw throwable;
            }
        }
        // Hands the programs still buffered after parsing to the batch listener.
        recentProgramBatch.flush();

        // Old programs are deleted only if the table held rows before this import; a first import
        // skips it. On error the statement is handed back before the error is rethrown.
        if (!tableIsEmpty) {
            // If there were programs in the table, delete out of date programs.
            programDaoImpl.__db.b();
            b.y.a.f.f_2 deleteStatement = programDaoImpl.__preparedStmtOfDeleteOld.a();
            programDaoImpl.__db.c();
            try {
                deleteStatement.s();
                programDaoImpl.__db.l();
            } catch (Throwable error) {
                programDaoImpl.__db.g();
                programDaoImpl.__preparedStmtOfDeleteOld.c(deleteStatement);
                throw error;
            }
            programDaoImpl.__db.g();
            b.w.n preparedStatement = programDaoImpl.__preparedStmtOfDeleteOld;
            if (deleteStatement == preparedStatement.c) {
                preparedStatement.a.set(false);
            }
            programDao.afterBulkChange();
        }

        inputStream.close();

        // The fetch time is stored only after a successful parse and insert; commit writes
        // synchronously and any failure is ignored.
        Context applicationContext = context.getApplicationContext();
        long currentTimeMillis = System.currentTimeMillis();
        try {
            PreferenceManager.getDefaultSharedPreferences(applicationContext.getApplicationContext()).edit()
                    .putLong("EPGLastFetchTime", currentTimeMillis).commit();
        } catch (Exception ignored) {

        }

        try {
            context.deleteFile("guide_file");
        } catch (Exception ignored) {

        }
        // Indexes are refreshed again after all inserts and deletes, matching the refresh done
        // before parsing.
        programDao.refreshIndexes();
    }

    /**
     * Missing headers count as empty strings. Any header containing "gzip", or a url ending in
     * ".gz", counts as gzip: a url ending in ".xml.gz" with no headers returns true.
     */
    public final boolean isGzipped(Response response, String url) {
        String contentType =
                response.header("Content-Type") == null ? "" : response.header("Content-Type");
        String contentEncoding =
                response.header("Content-Encoding") == null ? "" : response.header("Content-Encoding");
        String contentDisposition =
                response.header("Content-Disposition") == null
                        ? ""
                        : response.header("Content-Disposition");
        return contentType.contains("gzip")
                || contentEncoding.contains("gzip")
                || contentDisposition.contains("gzip")
                || url.endsWith(".gz");
    }

    /**
     * Runs the requests in order on one new client and returns how many added no programs. For two
     * requests where the first fails on the network and the second imports, it returns 1.
     */
    public final int importAll(Request[] requests, AppDatabase appDatabase, final Context context) {

        OkHttpClient.Builder clientBuilder = AppHelpers.newClientBuilder();
        OkHttpClient client = clientBuilder.build();

        int failures = 0;

        for (Request request : requests) {
            int beforeImport = importCount;
            // try-with-resources closes the response even when importGuide throws.
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                Objects.requireNonNull(body, "The body response is null");
                if (isGzipped(response, request.url().toString())) {
                    importGuide(new GZIPInputStream(body.byteStream()), appDatabase, context);
                    body.close();
                } else {
                    importGuide(body.byteStream(), appDatabase, context);
                    body.close();
                }
                // Only a fully successful import skips the failure check below.
                continue;
            } catch (Throwable error) {
            }

            // After an error, a request still counts as a success if programs were kept before the
            // failure, for example when the old-program delete throws after parsing.
            int itemsImported = importCount - beforeImport;
            if (itemsImported == 0) {
                failures++;
            }
        }

        return failures;
    }

    /**
     * Has no methods; ProgramBatchUpdater casts a non-null listener to GuideProgressListener to
     * send progress broadcasts.
     */
    public interface ImportListener {
    }
}
