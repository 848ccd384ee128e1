/*
 * Replaces the adapter's whole contents with a freshly loaded list. Clearing first means no
 * earlier row survives, and an empty list leaves the playlist empty.
 */
package app.presentation.view.fragments;

import app.data.model.playlist.PlaylistItem;

import com.pa.tva.presentation.view.fragments.PlaylistFragment;

import java.util.List;

/**
 * Puts newly loaded rows in the playlist.
 */
public class PlaylistLoadListener {
    public final PlaylistFragment fragment;

    public PlaylistLoadListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    public void onLoaded(List<? extends PlaylistItem> items) {
        fragment.adapter.clear();
        fragment.adapter.addAll(items);
    }
}
