package com.pa.tva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.channelmenu.ChannelMenuDialog;

import com.pa.tva.model.io.models.database.AppDatabase;
import com.pa.tva.model.services.MainService;
import com.pa.tva.presentation.view.fragments.PlaylistFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.media.app.data.model.db.entity.channel.Channel;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelMenuTest {
    private PlaylistFragment fragment;

    @Before
    public void setUp() {
        // Clears state left by other tests.
        TestSupport.reset();
        // A fresh database, set before the activity starts so the fragment lists these rows.
        AppDatabase.instance = AppDatabase.create(RuntimeEnvironment.getApplication());
        ArrayList<Channel> channels = new ArrayList<>();
        for (String name : new String[]{"A", "B", "C"}) {
            Channel channel = new Channel();
            channel.name = name;
            channel.key = "key" + name;
            // Numbers 1 to 3 follow A, B, C, the order the move test starts from.
            channel.number = channels.size() + 1;
            channels.add(channel);
        }
        AppDatabase.instance.channelDao().insertAll(channels);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (PlaylistFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Long-presses a row, then taps a menu row: 0 favourite, 1 hide, 2 show hidden, 3 move. */
    private ChannelMenuDialog choose(int row, int menuRow) {
        ListView list = fragment.playlistView;
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        // Runs posted work so the dialog is showing before its list is used.
        shadowOf(Looper.getMainLooper()).idle();
        ChannelMenuDialog menu = fragment.channelMenuDialog;
        menu.listView.performItemClick(null, menuRow, menuRow);
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void favouriteToggledFromMenu() throws Exception {
        // Long-presses B, then taps favourite.
        ChannelMenuDialog menu = choose(1, 0);

        assertEquals("B", menu.channelMenuTitleView.getText().toString());
        assertEquals(4, menu.listView.getCount());
        assertTrue(menu.channels.get(0).toggled);
        TextView row = (TextView) menu.adapter.getView(0, null, menu.listView);
        assertEquals("Remove from favourites", row.getText().toString());
        assertNotNull(row.getCompoundDrawables()[0]);
        // The dialog closes after the action.
        assertFalse(menu.isAdded());
        assertTrue(names(false).get(1).saved);
        // The favourite also reaches the saved entries store under the channel's key.
        assertTrue(AppHelpers.loadSavedEntries(RuntimeEnvironment.getApplication(), new ArrayList<>()).containsKey("keyB"));
    }

    @Test
    public void hideAndShowHidden() {
        choose(0, 1);
        // Hiding A leaves B and C in both the list and the stored channels without hidden ones.
        assertEquals(2, fragment.adapter.getCount());
        assertEquals(2, names(false).size());

        // Without a callback the tap is ignored.
        PlaylistFragment.Callback callback = fragment.callback;
        fragment.callback = null;
        choose(0, 2);
        assertEquals(2, fragment.adapter.getCount());

        fragment.callback = callback;
        choose(0, 2);
        // Show hidden brings hidden rows back; A returns at row 0 with its hidden flag.
        assertEquals(3, fragment.adapter.getCount());
        assertTrue(((Channel) fragment.adapter.getItem(0)).hidden);
    }

    @Test
    public void moveRefusedWhileServiceRunsThenStored() {
        // While the service runs, a move is refused with a toast.
        MainService.running.set(true);
        choose(0, 3);
        assertEquals("Please wait", ShadowToast.getTextOfLatestToast());

        MainService.running.set(false);
        choose(0, 3);
        // Down moves A from row 0 to 1, and centre stores the order B, A, C.
        fragment.playlistView.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        fragment.playlistView.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));

        List<Channel> stored = names(false);
        assertEquals("B", stored.get(0).name);
        assertEquals("A", stored.get(1).name);
        assertEquals("C", stored.get(2).name);
    }

    private static List<Channel> names(boolean withHidden) {
        return AppDatabase.instance.channelDao().getChannels(null, withHidden);
    }
}
