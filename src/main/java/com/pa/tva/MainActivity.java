/*
 * Hosts the playlist fragment and answers its callbacks by changing channels in the table. The
 * database singleton is created under a class lock before anything reads it. The playlist is added
 * only on a fresh start, because after recreation the fragment manager restores it. Saving a
 * channel updates both the JSON store and the table, hiding updates the table and then drops the
 * row, and playing swaps in a player fragment on the back stack.
 */
package com.pa.tva;

import android.app.Activity;
import android.os.Bundle;

import app.data.model.playlist.PlaylistItem;
import app.presentation.view.fragments.PlayerFragment;
import app.presentation.view.fragments.PlaylistLoadListener;
import app.presentation.view.fragments.PlaylistRemoveListener;

import com.pa.tva.model.io.models.database.AppDatabase;
import com.pa.tva.presentation.view.fragments.PlaylistFragment;

import tv.media.app.data.model.db.entity.SavedEntry;
import tv.media.app.data.model.db.entity.channel.Channel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Shows the playlist and carries out its channel menu on the channel table.
 */
public class MainActivity extends Activity implements PlaylistFragment.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (AppDatabase.class) {
            if (AppDatabase.instance == null) {
                AppDatabase.instance = AppDatabase.create(this);
            }
        }
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new PlaylistFragment()).commit();
        }
    }

    /**
     * Saves or unsaves the channel, in the table and in the saved channels store.
     */
    @Override
    public boolean toggleFavorite(PlaylistItem item, int position) {
        Channel channel = (Channel) item;
        try {
            // Passing no extra entries returns just what the store holds.
            HashMap<String, SavedEntry> saved = AppHelpers.loadSavedEntries(this, new ArrayList<>());
            if (channel.saved) {
                saved.remove(channel.key);
            } else {
                // A new save goes after the highest stored sort index: stored indexes 1, 4, 2 give
                // the channel 5, and an empty store gives 1.
                int last = 0;
                for (SavedEntry entry : saved.values()) {
                    last = Math.max(last, entry.sortIndex);
                }
                channel.sortIndex = last + 1;
                saved.put(channel.key, new SavedEntry(channel.key, channel.sortIndex));
            }
            AppHelpers.storeSavedEntries(this, saved);
        } catch (IOException e) {
            // On a file error the flag and the table stay unchanged, and the caller is told
            // nothing happened.
            return false;
        }
        // The flag flips only after the store is written, so the table update that follows agrees
        // with the file.
        channel.saved = !channel.saved;
        AppDatabase.instance.channelDao().update(Collections.singletonList(channel));
        return true;
    }

    @Override
    public void hide(PlaylistItem item, int position, PlaylistRemoveListener listener) {
        Channel channel = (Channel) item;
        channel.hidden = true;
        AppDatabase.instance.channelDao().update(Collections.singletonList(channel));
        // The table is updated first; the listener then removes the row at its position from the
        // adapter.
        listener.onRemoved();
    }

    @Override
    public void showHidden(String channelId, String group, PlaylistLoadListener listener) {
        // Replaces the list with the group's channels in number order, hidden ones included; a
        // null group loads every group.
        listener.onLoaded(AppDatabase.instance.channelDao().getChannels(group, true));
    }

    @Override
    public void play(PlaylistItem item) {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, PlayerFragment.newInstance(((Channel) item).url))
                .addToBackStack(null)
                .commit();
    }
}
