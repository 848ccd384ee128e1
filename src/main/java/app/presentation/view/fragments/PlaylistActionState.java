/*
 * Holds, fixed at construction, the playlist fragment, the row position and the channel id that a
 * channel menu callback works with. The class implements ChannelMenuDialog's callback interface
 * but declares no methods of its own.
 */
package app.presentation.view.fragments;

import app.ui.channelmenu.ChannelMenuDialog;

import com.pa.tva.presentation.view.fragments.PlaylistFragment;

/**
 * The playlist row that a channel menu acts on.
 */
public class PlaylistActionState implements ChannelMenuDialog.ChannelMenuCallback {
    public final PlaylistFragment fragment;
    public final int position;
    public final String channelId;

    public PlaylistActionState(PlaylistFragment fragment, int position, String channelId) {
        this.fragment = fragment;
        this.position = position;
        this.channelId = channelId;
    }
}
