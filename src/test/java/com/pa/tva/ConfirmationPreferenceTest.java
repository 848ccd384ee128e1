/*
 * Checks ConfirmationDialogPreference through its dialog under Robolectric. Cancel leaves the
 * preference unconfirmed and its dependent disabled. OK confirms it, passes true to the change
 * listener and enables the dependent, even right after a cancel.
 */
package com.pa.tva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import app.ui.ConfirmationDialogHost;

import com.pa.tva.ui.components.ConfirmationDialogPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationPreferenceTest {
    private ConfirmationDialogPreference preference;
    private Preference dependent;
    private ListView list;
    private Object newValue;

    @Before
    public void setUp() {
        TestSupport.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConfirmationDialogHost host = new ConfirmationDialogHost();
        // commitNow and idling the main looper make the host's preference list exist before
        // findPreference runs.
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, host).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        preference = (ConfirmationDialogPreference) host.findPreference("pref_confirm");
        // Records the value the preference passes and accepts it, so tests can check what was
        // sent.
        preference.setOnPreferenceChangeListener((changed, value) -> {
            newValue = value;
            return true;
        });
        dependent = new Preference(activity);
        dependent.setKey("dependent");
        // Added to the screen before setDependency, so the key pref_confirm can be found among its
        // siblings.
        host.getPreferenceScreen().addPreference(dependent);
        dependent.setDependency("pref_confirm");
        list = host.getView().findViewById(android.R.id.list);
    }

    /** Clicks the preference, then a button of the dialog it opens. */
    private void answer(int button) {
        // Assumes pref_confirm is row 0 of the host's list.
        list.performItemClick(null, 0, 0);
        // The first idle lets the dialog appear before getLatestDialog reads it; the second lets
        // the answer's effects reach the preferences.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void okConfirmsAndEnablesDependents() {
        // Cancels first, so the OK answer below must also turn dependents back on.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dependent.isEnabled());

        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(preference.confirmed);
        assertEquals(true, newValue);
        assertTrue(dependent.isEnabled());
    }

    @Test
    public void cancelDisablesDependents() {
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(preference.confirmed);
        assertEquals(false, newValue);
        assertFalse(dependent.isEnabled());
    }
}
