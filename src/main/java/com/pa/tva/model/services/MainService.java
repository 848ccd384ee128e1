/*
 * Loads a channel playlist and, when due, program-guide data on the service's background worker,
 * then reports each outcome by local broadcast. An ActivateResponse from the intent supplies
 * playlist URLs, user agents and profiles, which become HTTP requests fetched through
 * ResponseCache. Each returned stream is parsed by DefaultPlaylistParser, whose callback feeds a
 * SyncContext built from ProfileAwareSync and a BatchBuffer. The buffer is flushed before saved,
 * older-favourite and recent marks are reapplied to the stored channels. The public static flags
 * and state let other code poll progress while the work runs.
 */
package com.pa.tva.model.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pa.tva.AppHelpers;

import com.pa.tva.MainApplication;
import com.pa.tva.R;
import com.pa.tva.model.io.exceptions.HttpException;
import com.pa.tva.model.io.models.ActivateResponse;
import com.pa.tva.model.io.models.database.AppDatabase;
import com.pa.tva.ui.components.EpgSeekBarPreference;

import tv.media.app.data.model.db.entity.SavedEntry;
import tv.media.app.data.model.db.entity.channel.Channel;
import app.tv.player.model.epg.cache.BatchBuffer;
import app.tv.player.model.epg.data.db.dao.ChannelDao;
import app.tv.player.model.service.GuideProgressListener;
import app.epg.sync.GuideClientHolder;
import app.epg.sync.GuideImporter;
import app.epg.sync.ProfileAwareSync;
import app.epg.sync.ProgramBatchWriter;
import app.epg.sync.ProgramStartComparator;
import app.epg.sync.SyncContext;
import tv.media.app.data.source.playlist.impl.DefaultPlaylistParser;
import app.cache.ResponseCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;

/**
 * Implements the sync listener so it can be set as the reader's listener; the broadcast code later
 * casts that listener back to MainService to reach the application context.
 */
public class MainService extends IntentService implements ProfileAwareSync.SyncListener {
    /**
     * Progress as published in the static state: NONE at the start of each intent and after
     * destruction, READING_PLAYLIST while fetching and parsing, READING_EPG only when a guide
     * refresh is due, then DONE.
     */
    public enum ServiceState {
        READING_PLAYLIST,
        READING_EPG,
        DONE,
        NONE
    }

    // Runtime states
    public static final AtomicBoolean running  = new AtomicBoolean();
    /**
     * Cleared at the start of every handled intent; nothing in this class sets it to true.
     */
    public static final AtomicBoolean busy     = new AtomicBoolean();
    public static final AtomicReference<ServiceState> state = new AtomicReference<>();

    /**
     * True from the start of the first handled intent until the service is destroyed, including
     * while a null intent is being skipped.
     */
    public static boolean isRunning() {
        return running.get();
    }

    public MainService() {
        super("MainService");
    }

    /**
     * IntentService stops itself once its queued intents are handled, so this is where the flags
     * are reset for pollers.
     */
    @Override
    public void onDestroy() {
        running.set(false);
        state.set(ServiceState.NONE);

        super.onDestroy();
    }

    /**
     * IntentService hands intents to this method one at a time on a single worker thread, so the
     * whole load below runs off the main thread and never overlaps with itself.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onHandleIntent(Intent intent) {
        running.set(true);
        busy.set(false);
        state.set(ServiceState.NONE);

        if (intent == null) {
            return;
        }

        // The intent must carry a serializable ActivateResponse under "response"; its methods are
        // called below without a null check.
        ActivateResponse response = (ActivateResponse) intent.getSerializableExtra("response");

        // initialize database
        state.set(ServiceState.READING_PLAYLIST);
        Context context = getApplicationContext();
        // Double-checked creation of the shared database, locked on the class so two threads
        // cannot both create it.
        if (AppDatabase.instance == null) {
            synchronized (AppDatabase.class) {
                if (AppDatabase.instance == null) {
                    AppDatabase.instance = AppDatabase.create(context);
                }
            }
        }
        AppDatabase db = AppDatabase.instance;

        // default user agent, used for playlists without one
        String defaultUserAgent = MainApplication.userAgent;
        // An empty string keeps the User-Agent header value non-null when the application has
        // none.
        if (defaultUserAgent == null) {
            defaultUserAgent = "";
        }

        GuideClientHolder guideClient = new GuideClientHolder(new DefaultPlaylistParser());

        ProfileAwareSync reader =
                new ProfileAwareSync(guideClient, db.channelDao(), response.getProfiles());
        reader.listener = this;

        int result;
        java.util.Map<Request, Throwable> errors;

        String[] urlStrings = response.getPlaylistUrls();

        ArrayList<String> userAgents = new ArrayList<>(Arrays.asList(response.getUserAgents()));

        List<Request> requestList = new ArrayList<>();
        // Agents pair with URLs by index, so the list is padded with the default: three URLs and
        // one agent give [agent, default, default]; no agents at all give a default in first
        // place.
        if (userAgents.size() == 0) {
            userAgents.add(defaultUserAgent);
        }
        if (urlStrings.length > userAgents.size()) {
            int missing = urlStrings.length - userAgents.size();
            for (int i = 0; i < missing; ++i) {
                userAgents.add(defaultUserAgent);
            }
        }

        for (int i = 0; i < urlStrings.length; ++i) {
            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlStrings[i]);
                // A null agent entry falls back to the first agent in the list.
                String userAgent = userAgents.get(i) == null ? userAgents.get(0) : userAgents.get(i);
                requestBuilder.addHeader("User-Agent", userAgent);
                // OkHttp's builder throws on a URL it cannot parse; that URL is skipped, so
                // requests can be shorter than urlStrings.
                requestList.add(requestBuilder.build());
            } catch (Exception ignored) {
            }
        }

        Request[] requests = requestList.toArray(new Request[0]);
        Objects.requireNonNull(requests);
        reader.needsClear = true;

        reader.phase = 1;
        BatchBuffer queue = new BatchBuffer<>(100);
        queue.listener = new ProgramBatchWriter(reader);
        final SyncContext ctx = new SyncContext(reader, queue);

        ResponseCache cache = new ResponseCache(this, guideClient.httpClient);
        DefaultPlaylistParser parser = (DefaultPlaylistParser) guideClient.store;

        // Routes parsed entries into the sync context, which holds both the reader and the batch
        // queue.
        parser.callback = ctx;

        Throwable fatal = null;
        errors = new HashMap<>();

        try {
            InputStream[] responses = cache.cacheAndOpen(requests);
            java.util.Map<Request, Throwable> cacheErrors = cache.errors;
            // A null error map from the cache is treated as no errors.
            errors.putAll(cacheErrors == null ? new HashMap<Request, Throwable>() : cacheErrors);

            if (responses != null) {
                parser = (DefaultPlaylistParser) guideClient.store;
                for (int i = 0; i < responses.length; ++i) {
                    // Tells the parser which source the next stream came from.
                    parser.sourceIndex = i;
                    try {
                        InputStream bodyStream = responses[i];
                        parser.parse(bodyStream);
                    } catch (IOException error) {
                        if (i < requests.length) {
                            // An IOException on one stream is recorded for its request and parsing
                            // moves on to the next stream.
                            errors.put(requests[i], error);
                        }
                    }
                }
                result = 0;
            } else {
                // In this phase 0 means the streams were processed, or fetching threw, and 1 means
                // the cache returned no streams, which skips the channel post-processing below.
                result = 1;
            }
        } catch (Throwable t) {
            // Any throwable from fetching is recorded against every request below, yet result
            // stays 0 so post-processing still runs.
            fatal = t;
            result = 0;
        }

        if (fatal != null) {
            for (Request request : requests) {
                errors.put(request, fatal);
            }
        }

        // Called after all parsing and before channels are queried, so anything still buffered is
        // handed on first.
        queue.flush();

        if (result == 0) {
            ChannelDao dao = reader.channelDao;
            
            // Check favorites
            java.util.concurrent.atomic.AtomicBoolean oldFav = new java.util.concurrent.atomic.AtomicBoolean(false);
            // Looks for the favourites file in the app's private files directory.
            java.io.File f = getFileStreamPath("favorites.json");
            if (f != null && f.exists()) {
                oldFav.set(true);
            }

            // When the older favorites file exists, channels are renumbered from 1 in the order
            // returned and the file, once read, is deleted, so this branch runs once per readable
            // file.
            if (oldFav.get()) {
                Set<String> ids;
                try {
                    ids = AppHelpers.importOldFavorites(this, AppHelpers.readOldFavorites(this, dao), 100);
                } catch (Exception e) {
                    ids = new HashSet<>();
                    // An unreadable file is kept, so its favourites are not lost.
                    oldFav.set(false);
                }
                // Channels matching the imported keys get numbers 1, 2, 3 and so on in the order
                // findByKeys returns them.
                List<Channel> channels = dao.findByKeys(ids);
                int i = 1;
                for (Channel channel : channels) {
                    channel.number = i++;
                }
                dao.update(channels);
                if (oldFav.get()) {
                    // The file is deleted only after a successful import, so later runs take the
                    // saved-entries branch.
                    deleteFile("favorites.json");
                }
            } else {
                List<SavedEntry> savedEntries = dao.getSavedEntries(-1);
                java.util.HashMap<String, SavedEntry> map = new java.util.HashMap<>();
                try {
                    // A failed load leaves the map empty and the branch below does nothing.
                    map = AppHelpers.loadSavedEntries(this, savedEntries);
                } catch (Exception e) {
                }
                if (map.size() != 0) {
                    List<Channel> channels = dao.findByKeys(map.keySet());
                    for (Channel channel : channels) {
                        channel.saved = true;
                        SavedEntry entry = map.get(channel.key);
                        Objects.requireNonNull(entry);
                        // Each saved channel takes its stored sort index before sorting.
                        channel.sortIndex = entry.sortIndex;
                    }
                    Collections.sort(channels, ProgramStartComparator.INSTANCE);
                    int i = 1;
                    for (Channel channel : channels) {
                        channel.sortIndex = i;
                        SavedEntry entry = map.get(channel.key);
                        Objects.requireNonNull(entry);
                        // Channels and entries are then renumbered 1..n in sorted order; age -1
                        // marks an entry that matched a loaded channel.
                        entry.sortIndex = i;
                        entry.age = -1;
                        i++;
                    }
                    dao.update(channels);
                    java.util.HashMap<String, SavedEntry> toWrite = new java.util.HashMap<>();
                    // toWrite holds the same entry objects, so the age change after put is what
                    // gets stored. The keep test uses the old age: a matched entry is written with
                    // age 0, an unmatched entry of age 10 with 11, one of 49 with 50, and on the
                    // next unmatched run 50 fails the test and is dropped.
                    for (SavedEntry savedEntry : map.values()) {
                        int age = savedEntry.age;
                        if (age < 50) {
                            toWrite.put(savedEntry.key, savedEntry);
                        }
                        if (age == -1) {
                            savedEntry.age = 0;
                        } else {
                            savedEntry.age = age + 1;
                        }
                    }
                    try {
                        AppHelpers.storeSavedEntries(this, toWrite);
                    } catch (IOException e) {
                    }
                }
            }
            
            // recent
            List<String> ids = dao.getRecentKeys(-1);
            java.util.HashMap<String, Integer> map = new java.util.HashMap<>();
            try {
                map = AppHelpers.loadRecentAges(this, ids);
            } catch (Exception e) {
            }

            if (map.size() != 0) {
                List<Channel> channels = dao.findByKeys(map.keySet());
                for (Channel channel : channels) {
                    channel.recent = true;
                    // -1 marks keys that matched a channel in this playlist.
                    map.put(channel.key, -1);
                }
                dao.update(channels);
                java.util.HashMap<String, Integer> toWrite = new java.util.HashMap<>();
                for (String channel : map.keySet()) {
                    Integer value = map.get(channel);
                    if (value == null) continue;
                    // Matched keys restart at 0; unmatched keys age by one and are dropped once
                    // the new age reaches 50, so 48 is written as 49 while 49 is dropped.
                    if (value == -1) {
                        toWrite.put(channel, 0);
                        continue;
                    }
                    Integer newTime = value + 1;
                    if (newTime < 50) {
                        toWrite.put(channel, newTime);
                    }
                }
                try {
                    AppHelpers.storeRecentAges(this, toWrite);
                } catch (IOException e) {
                }
            }

            // Runs after both the saved and recent passes.
            reader.channelDao.cleanUp();
        }

        // notify the caller about load status
        result = 1;
        int totalFiles = urlStrings.length;
        // URLs that could not be made into requests count as failed.
        int numFailed = errors.size() + urlStrings.length - requests.length;

        // playlist is empty if number of files is same as number failed
        if (totalFiles - numFailed <= 0) {
            result = 0;
        }

        String errString = "The playlist is empty or may contain invalid entries";

        if (result == 0) {
            ProfileAwareSync.SyncListener listener = reader.listener;
            if (listener != null) {
                // The listener was set to this service above, so the cast holds.
                MainService service = (MainService) listener;
                Intent loadResult = new Intent();
                loadResult.setAction("com.model.services.MainService.LoadList");
                loadResult.putExtra("success", false);
                String firstError = null;
                if (errors.size() > 0) {
                    // HashMap order is unspecified, so with several errors any one of them picks
                    // the message.
                    java.util.Map.Entry<Request, Throwable> error = errors.entrySet().iterator().next();
                    java.lang.Throwable throwable = error.getValue();
                    // The subclasses are tested before IOException because UnknownHostException
                    // and SocketTimeoutException are both IOExceptions and would otherwise get the
                    // generic message.
                    if (throwable instanceof UnknownHostException) {
                        firstError = "please check your playlist URL - unknown Host";
                    } else if (throwable instanceof SocketTimeoutException) {
                        firstError = "could not load playlist - request time out";
                    } else if (throwable instanceof HttpException) {
                        firstError = "could not load playlist - HTTP " + ((HttpException) throwable).getResponse().code();
                    } else if (throwable instanceof IOException) {
                        firstError = "could not load playlist - IO error";
                    } else {
                        firstError = errString;
                    }
                    loadResult.putExtra("error_message", firstError);
                } else {
                    // no playlist requests were made
                    loadResult.putExtra("error_message", "unable to load playlist");
                }
                LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(loadResult);
            }
        } else {
            // otherwise count the number of entries in the playlist we created
            int count = reader.channelDao.count(-1);
            ProfileAwareSync.SyncListener listener = reader.listener;
            if (listener != null) {
                MainService service = (MainService) listener;
                Intent loadResult = new Intent();
                loadResult.setAction("com.model.services.MainService.LoadList");
                loadResult.putExtra("success", true);
                loadResult.putExtra("completed", totalFiles);
                loadResult.putExtra("failed", numFailed);
                // Even on success, a count of zero adds the empty-playlist message.
                loadResult.putExtra("parsed", count);
                if (count == 0) {
                    loadResult.putExtra("error_message", errString);
                }
                LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(loadResult);
            }
        }

        long epgLastUpdated = 0;
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A missing preference reads as 0, so the first run is always due when the response
            // has a guide.
            epgLastUpdated = prefs.getLong("EPGLastFetchTime", 0L);
        } catch (Exception ignored) {
        }
        // Compared with currentTimeMillis, so both values are taken as milliseconds: last fetch
        // 1,000,000 plus interval 3,600,000 makes the guide due after 4,600,000.
        long shouldUpdateEPG = epgLastUpdated + response.getDownloadEPGEvery();

        if (response.hasEpg() && System.currentTimeMillis() > shouldUpdateEPG) {
            // now try loading the EPG data files if any
            state.set(ServiceState.READING_EPG);
            GuideImporter importer = new GuideImporter();
            importer.listener = new GuideProgressListener(this);
            // use the device's user agent, falling back to the application's default
            String ua = System.getProperty("http.agent");
            if (TextUtils.isEmpty(ua)) {
                ua = MainApplication.userAgent;
            }
            // load all sources one after another and keep a record of number of failures
            GuideImporter.IndexRange counts;

            try {
                SharedPreferences prefs =
                        PreferenceManager.getDefaultSharedPreferences(this);

                // read and add multiple EPG URLs
                String urlStr = prefs.getString("epg_urls", "");
                int timeShift;
                try {
                    // The stored value, default 600, goes through EpgSeekBarPreference.toMinutes
                    // and then to milliseconds; any failure, such as the preference holding
                    // another type, leaves no offset.
                    timeShift = prefs.getInt(getString(R.string.pref_epgTimeShift), 600);
                    importer.timeOffset = TimeUnit.MINUTES.toMillis(EpgSeekBarPreference.toMinutes(timeShift));
                } catch (Exception ignored) {
                    importer.timeOffset = 0L;
                }

                if (urlStr != null && !"".equals(urlStr)) {
                    // One source per line, optionally as "url|agent=value": "u1|agent=Foo" gives
                    // url u1 with agent Foo, while "u2|x=y", "u2|agent" or plain "u2" use the
                    // device agent. Only the text after the first pipe is examined, and
                    // "agent=a=b" gives just "a".
                    String[] urlsAndParams = urlStr.split("\n");
                    String[] agents = new String[urlsAndParams.length];
                    for (int i = 0; i < urlsAndParams.length; ++i) {
                        String[] parts = urlsAndParams[i].split("\\|");
                        if (parts.length > 1) {
                            urlsAndParams[i] = parts[0];
                            String[] input = parts[1].split("=");
                            if (input.length > 1) {
                                if ("agent".equals(input[0])) {
                                    agents[i] = input[1];
                                } else {
                                    agents[i] = ua;
                                }
                            } else {
                                agents[i] = ua;
                            }
                        } else {
                            agents[i] = ua;
                        }
                    }
                    Request[] guideRequests = importer.buildRequests(urlsAndParams, agents);
                    int failures = importer.importAll(guideRequests, db, this);
                    // The pair is only compared at the end: success requires its two values to
                    // differ, so all sources failing reports failure.
                    counts =new GuideImporter.IndexRange(guideRequests.length, failures);
                } else {
                    // With no guide URLs configured the pair is (0, 0), which reports failure.
                    counts =new GuideImporter.IndexRange(0, 0);
                }
            } catch (Throwable t) {
                // Any throwable during setup or import counts as one attempted source that failed.
                counts =new GuideImporter.IndexRange(1, 1);
            }

            // Set before the broadcast so a receiver polling state already sees DONE.
            state.set(ServiceState.DONE);

            // notify we're done reading EPG
            result = 1;
            if (counts.endIndex == counts.startIndex) {
                result = 0;
            }
            Intent epgResult = new Intent();
            epgResult.setAction("com.model.services.MainService.LoadGuide");
            epgResult.putExtra("success", result == 1);
            // completed and failed are the pair's first and second constructor values: the number
            // of guide requests and the number of failures.
            epgResult.putExtra("completed", counts.startIndex);
            epgResult.putExtra("failed", counts.endIndex);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(epgResult);
        } else {
            state.set(ServiceState.DONE);
        }
    }
}
