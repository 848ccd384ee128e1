/*
 * Runs the app once from a test. It stores the -Depg URLs in the epg_urls preference and runs
 * MainService with an activation JSON built from -Dplaylist. It then prints every broadcast the
 * service sent, opens MainActivity, and prints each listed channel and the number of stored
 * programs.
 */
package com.pa.tva;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.pa.tva.model.io.models.database.AppDatabase;
import com.pa.tva.presentation.view.fragments.PlaylistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.media.app.data.model.db.entity.channel.Channel;

import java.util.Map;

/**
 * Starts the app in Robolectric: MainService loads -Dplaylist=url,url and the guide -Depg=url,
 * then the launcher activity lists the channels. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        String epg = System.getProperty("epg", "");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("epg_urls", epg).commit();
        // Gson turns the map into the JSON that ActivateResponse is read from. The guide is
        // enabled only when a -Depg value is given, and it is refreshed every 3600000 ms, one
        // hour. With no -Dplaylist, split yields a single empty URL.
        TestSupport.runService(new Gson().toJson(Map.of(
                "playlistUrls", System.getProperty("playlist", "").split(","),
                "epg", !epg.isEmpty(),
                "downloadEPGEvery", 3600000)));

        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            System.out.print("broadcast " + intent.getAction());
            for (String key : intent.getExtras().keySet()) {
                System.out.print(" " + key + "=" + intent.getExtras().get(key));
            }
            System.out.println();
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Assumes the launcher's content fragment is the PlaylistFragment.
        PlaylistFragment playlist = (PlaylistFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        for (int i = 0; i < playlist.adapter.getCount(); i++) {
            Channel channel = (Channel) playlist.adapter.getItem(i);
            System.out.println("channel " + channel.number + " " + channel.name + " [" + channel.group + "] profile="
                    + channel.profile + " tvg-id=" + channel.tvgId + " " + channel.url);
        }
        // Counts rows in the program table, that is, the guide entries the run stored.
        System.out.println("programs " + android.database.DatabaseUtils.queryNumEntries(
                AppDatabase.instance.getReadableDatabase(), "program"));
    }
}
