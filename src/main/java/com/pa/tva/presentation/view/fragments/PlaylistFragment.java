/*
 * Shows the stored channels of one group in a GenericListView backed by a PlaylistAdapter, built
 * fresh each time the view is created. A click hands the item to the host's play. A long press
 * records the row in the adapter's selection and opens a channel menu whose pending action carries
 * this fragment, the row and the channel key. The host activity must implement Callback, which
 * offers favourite, hide, show-hidden and play operations.
 */
package com.pa.tva.presentation.view.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.data.model.playlist.PlaylistItem;
import app.presentation.view.fragments.PlaylistActionState;
import app.presentation.view.fragments.PlaylistLoadListener;
import app.presentation.view.fragments.PlaylistRemoveListener;
import app.ui.channelmenu.ChannelMenuDialog;
import app.ui.channelmenu.ChannelMenuItem;

import com.pa.tva.R;
import com.pa.tva.model.io.models.database.AppDatabase;
import com.pa.tva.ui.components.GenericListView;

import tv.media.app.data.model.db.entity.channel.Channel;

import java.util.Arrays;

/**
 * Lists the stored channels of the current group (null: all); a long press opens the channel menu.
 */
public class PlaylistFragment extends Fragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * The host activity.
     */
    public interface Callback {
        boolean toggleFavorite(PlaylistItem item, int position);

        void hide(PlaylistItem item, int position, PlaylistRemoveListener listener);

        void showHidden(String channelId, String group, PlaylistLoadListener listener);

        void play(PlaylistItem item);
    }

    public Callback callback;
    public PlaylistAdapter adapter;
    public GenericListView playlistView;
    public ChannelMenuDialog channelMenuDialog;
    public String currentGroup;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with ClassCastException when the host does not implement Callback, so the error
        // shows at attach time rather than on the first click.
        callback = (Callback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads AppDatabase.instance, which must be set before the view is created; currentGroup
        // is read only here, so it must be set before then too.
        adapter = new PlaylistAdapter(getActivity(), AppDatabase.instance.channelDao().getChannels(currentGroup, false));
        playlistView = new GenericListView(getActivity());
        playlistView.setAdapter(adapter);
        playlistView.setOnItemClickListener(this);
        playlistView.setOnItemLongClickListener(this);
        return playlistView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        callback.play(adapter.getItem(position));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes every row is a Channel; another PlaylistItem type would fail this cast.
        Channel channel = (Channel) adapter.getItem(position);
        // Stored before the menu opens so the adapter can mark this row once move mode is on.
        adapter.selection.position = position;
        channelMenuDialog = new ChannelMenuDialog();
        channelMenuDialog.playlist = channel;
        // Only the favourite entry starts from the channel's saved flag; hide, show hidden and
        // move pass false and use the same text and icon twice.
        channelMenuDialog.channels = Arrays.asList(
                new ChannelMenuItem(R.string.menu_favorite_add, R.string.menu_favorite_remove,
                        R.drawable.ic_favorite_add, R.drawable.ic_favorite_remove, channel.saved, ChannelMenuItem.Action.FAV_DEL),
                new ChannelMenuItem(R.string.menu_hide, R.string.menu_hide,
                        R.drawable.ic_hide, R.drawable.ic_hide, false, ChannelMenuItem.Action.HIDE),
                new ChannelMenuItem(R.string.menu_show_hidden, R.string.menu_show_hidden,
                        R.drawable.ic_show_hidden, R.drawable.ic_show_hidden, false, ChannelMenuItem.Action.SHOW_HIDDEN),
                new ChannelMenuItem(R.string.menu_move, R.string.menu_move,
                        R.drawable.ic_move, R.drawable.ic_move, false, ChannelMenuItem.Action.MOVE));
        channelMenuDialog.pendingAction = new PlaylistActionState(this, position, channel.key);
        channelMenuDialog.show(getFragmentManager(), "channel_menu");
        // Consumes the long press so no item click follows.
        return true;
    }
}
