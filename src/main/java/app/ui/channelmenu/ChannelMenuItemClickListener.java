/*
 * Handles a click on a channel menu row by running the chosen action on the PlaylistFragment held
 * in the dialog's pending PlaylistActionState. Favourite toggling and hiding go through the
 * fragment's callback. Showing hidden channels reloads the playlist through a load listener.
 * Moving switches the playlist view and adapter into move mode with move and confirm listeners.
 * After any handled click, the menu adapter is refreshed so toggled titles and icons are redrawn.
 */
package app.ui.channelmenu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.data.model.playlist.PlaylistItem;
import app.presentation.view.fragments.PlaylistActionState;
import app.presentation.view.fragments.PlaylistConfirmListener;
import app.presentation.view.fragments.PlaylistLoadListener;
import app.presentation.view.fragments.PlaylistMoveListener;
import app.presentation.view.fragments.PlaylistRemoveListener;

import com.pa.tva.model.services.MainService;
import com.pa.tva.presentation.view.fragments.PlaylistFragment;

public final class ChannelMenuItemClickListener implements AdapterView.OnItemClickListener {

    public final ChannelMenuDialog channelMenu;

    public ChannelMenuItemClickListener(ChannelMenuDialog channelMenuDialog) {
        channelMenu = channelMenuDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Execute callback
        if (channelMenu.pendingAction == null || channelMenu.adapter == null || channelMenu.playlist == null) {
            return;
        }
        ChannelMenuItem item = channelMenu.adapter.getItem(position);
        if (item == null) {
            return;
        }

        PlaylistActionState playlistActionState = (PlaylistActionState) channelMenu.pendingAction;
        PlaylistFragment fragment = playlistActionState.fragment;
        int itemPosition = playlistActionState.position;
        String channelId = playlistActionState.channelId;
        // Actions without a case here do nothing except the final refresh.
        switch (item.action) {
            case FAV_DEL:
                if (fragment.callback != null
                    && fragment.adapter != null
                    && fragment.callback.toggleFavorite(fragment.adapter.getItem(itemPosition), itemPosition)) {
                    // The menu item flips its toggled title and icon only when the callback
                    // reports success, and then the menu closes.
                    item.toggled = !item.toggled;
                    if (fragment.channelMenuDialog != null) {
                        fragment.channelMenuDialog.dismissAllowingStateLoss();
                    }
                }
                break;
            case HIDE:
                if (fragment.callback != null && fragment.adapter != null) {
                    PlaylistItem playlistItem = fragment.adapter.getItem(itemPosition);
                    if (playlistItem != null) {
                        // Removal of the row is left to PlaylistRemoveListener once hiding
                        // completes.
                        fragment.callback.hide(playlistItem, itemPosition, new PlaylistRemoveListener(fragment, itemPosition));
                    }
                }
                break;
            case SHOW_HIDDEN:
                if (fragment.callback != null) {
                    fragment.callback.showHidden(
                        channelId,
                        fragment.currentGroup,
                        new PlaylistLoadListener(fragment));
                }
                break;
            case MOVE:
                // While MainService runs, moving is refused with a short toast.
                if (MainService.isRunning()) {
                    Toast.makeText(fragment.getContext(), "Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    if (fragment.channelMenuDialog != null && fragment.playlistView != null) {
                        fragment.channelMenuDialog.dismissAllowingStateLoss();
                        // The moved item comes from the adapter's current selection, not from the
                        // position in the pending state.
                        PlaylistItem movedItem = fragment.adapter.getItem(fragment.adapter.selection.position);
                        if (movedItem != null) {
                            fragment.playlistView.setMoveMode(true, fragment.adapter.selection.position);
                            fragment.adapter.setMoveMode(true);
                            fragment.adapter.notifyItemChanged(itemPosition);
                            fragment.playlistView.setOnMoveItemListener(new PlaylistMoveListener(fragment));
                            // The confirm listener receives the moved item so it can be placed
                            // when the new position is confirmed.
                            fragment.playlistView.setOnConfirmPositionListener(new PlaylistConfirmListener(fragment, movedItem));
                        }
                    }
                }
                break;
        }
        // Runs for every handled action, even after the dialog was dismissed.
        channelMenu.adapter.notifyDataSetChanged();
    }
}
