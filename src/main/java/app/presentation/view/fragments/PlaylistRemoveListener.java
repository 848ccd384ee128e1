package app.presentation.view.fragments;

import com.pa.tva.presentation.view.fragments.PlaylistFragment;

/**
 * Removes a row from the playlist once its channel is hidden.
 */
public class PlaylistRemoveListener {
    public final PlaylistFragment fragment;
    public final int position;

    public PlaylistRemoveListener(PlaylistFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    /**
     * Removes by the position given at construction, so rows moved since then change which item
     * goes.
     */
    public void onRemoved() {
        fragment.adapter.remove(fragment.adapter.getItem(position));
    }
}
