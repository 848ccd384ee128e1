/*
 * Called by the list view to move one row between two indexes of the fragment's adapter, and it
 * keeps the adapter's selection on that row.
 */
package app.presentation.view.fragments;

import app.data.model.playlist.PlaylistItem;

import com.pa.tva.presentation.view.fragments.PlaylistAdapter;
import com.pa.tva.presentation.view.fragments.PlaylistFragment;
import com.pa.tva.ui.components.GenericListView;

/**
 * Moves the selected row of the playlist one place.
 */
public class PlaylistMoveListener implements GenericListView.OnMoveItemListener {
    public final PlaylistFragment fragment;

    public PlaylistMoveListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMoveItem(int from, int to) {
        PlaylistAdapter adapter = fragment.adapter;
        PlaylistItem item = adapter.getItem(from);
        // Notifications are held back, so the remove and insert cause one refresh at
        // notifyDataSetChanged, after the selection has followed the row.
        adapter.setNotifyOnChange(false);
        adapter.remove(item);
        adapter.insert(item, to);
        adapter.selection.position = to;
        adapter.notifyDataSetChanged();
    }
}
