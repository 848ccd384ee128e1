/*
 * Runs when the list view confirms the place of a moved row. It leaves move mode, casts every
 * adapter row to Channel and collects their current numbers. It then deals those numbers back out
 * in list order and writes all rows in one batched update. Finally it reselects the moved row at
 * whatever index it ended up.
 */
package app.presentation.view.fragments;

import app.data.model.playlist.PlaylistItem;

import com.pa.tva.model.io.models.database.AppDatabase;
import com.pa.tva.presentation.view.fragments.PlaylistAdapter;
import com.pa.tva.presentation.view.fragments.PlaylistFragment;
import com.pa.tva.ui.components.GenericListView;

import tv.media.app.data.model.db.entity.channel.Channel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ends move mode and stores the playlist's order: its channels take their numbers, sorted, in the
 * order they are listed.
 */
public class PlaylistConfirmListener implements GenericListView.OnConfirmPositionListener {
    public final PlaylistFragment fragment;
    public final PlaylistItem movedItem;

    public PlaylistConfirmListener(PlaylistFragment fragment, PlaylistItem movedItem) {
        this.fragment = fragment;
        this.movedItem = movedItem;
    }

    @Override
    public void onConfirmPosition(int position) {
        PlaylistAdapter adapter = fragment.adapter;
        adapter.setMoveMode(false);
        List<Channel> channels = new ArrayList<>();
        List<Integer> numbers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Channel channel = (Channel) adapter.getItem(i);
            channels.add(channel);
            numbers.add(channel.number);
        }
        // Sorting keeps the same set of numbers but assigns them by position: rows listed with
        // numbers 3, 1, 2 become 1, 2, 3.
        Collections.sort(numbers);
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).number = numbers.get(i);
        }
        AppDatabase.instance.channelDao().update(channels);
        fragment.playlistView.setSelection(adapter.getPosition(movedItem));
    }
}
