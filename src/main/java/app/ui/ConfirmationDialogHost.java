/*
 * Loads the settings screen from its XML resource and intercepts clicks on confirmation
 * preferences. The clicked preference is remembered in a public field, and a confirmation dialog
 * is shown with this fragment as its target, so the dialog can reach back to it.
 */
package app.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import app.ui.preferences.ConfirmationPreferenceDialog;

import com.pa.tva.R;
import com.pa.tva.ui.components.ConfirmationDialogPreference;

/**
 * A settings screen whose confirmation preferences ask before they take effect.
 */
public class ConfirmationDialogHost extends PreferenceFragment {
    public ConfirmationDialogPreference confirmationPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        if (preference instanceof ConfirmationDialogPreference) {
            // Records which preference the dialog is confirming; each later click overwrites it.
            confirmationPreference = (ConfirmationDialogPreference) preference;
            ConfirmationPreferenceDialog dialog = new ConfirmationPreferenceDialog();
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), "confirmation");
            // Returning true marks the click as handled, so the default handling is skipped.
            return true;
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
}
