/*
 * Tests swipe handling on the player screen: setUp stores one channel, opens MainActivity and
 * clicks the channel, which puts a PlayerFragment in the content area. With the player paused, an
 * up swipe shows the controls, a left swipe leaves them shown and a down swipe hides them, and
 * leaving the screen stops the player. While playing, an up swipe hides shown controls.
 */
package com.pa.tva;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import app.presentation.view.fragments.PlayerFragment;

import com.pa.tva.model.io.models.database.AppDatabase;
import com.pa.tva.presentation.view.fragments.PlaylistFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.media.app.data.model.db.entity.channel.Channel;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerGesturesTest {
    private Activity activity;
    private PlayerFragment player;

    @Before
    public void setUp() {
        TestSupport.reset();
        // A fresh database per test, so the list holds only channel A.
        AppDatabase.instance = AppDatabase.create(RuntimeEnvironment.getApplication());
        Channel channel = new Channel();
        channel.name = "A";
        channel.url = "http://stream/a";
        ArrayList<Channel> channels = new ArrayList<>();
        channels.add(channel);
        AppDatabase.instance.channelDao().insertAll(channels);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = ((PlaylistFragment) activity.getFragmentManager().findFragmentById(android.R.id.content)).playlistView;
        list.performItemClick(null, 0, 0);
        // Runs the fragment change started by the click before the content fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        player = (PlayerFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** A fast swipe over the player's view, by the given distance. */
    private void fling(float dx, float dy) {
        View view = player.getView();
        long down = SystemClock.uptimeMillis();
        float x = 300;
        float y = 300;
        for (int step = 0; step <= 4; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Five events 10 ms apart at evenly spaced points: DOWN at (300, 300), three MOVEs,
            // then UP at the end. fling(0, -200) moves y through 300, 250, 200, 150 and 100, an
            // upward swipe.
            MotionEvent event = MotionEvent.obtain(down, down + step * 10, action, x + dx * step / 4, y + dy * step / 4, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void flingsShowAndHideControlsWhenPlayerInactive() {
        // Clicking the row started playback, so the player is active before it is paused.
        assertTrue(player.player.isActive());
        player.player.pause();

        fling(0, -200);
        assertTrue(player.controlView.isShowing());
        fling(-200, 0);
        assertTrue(player.controlView.isShowing());
        fling(0, 200);
        assertFalse(player.controlView.isShowing());

        // Popping the back stack leaves the player screen.
        activity.getFragmentManager().popBackStackImmediate();
        assertFalse(player.player.isActive());
    }

    @Test
    public void anyFlingHidesControlsWhilePlaying() {
        player.controlView.show();

        fling(0, -200);
        assertFalse(player.controlView.isShowing());
    }
}
