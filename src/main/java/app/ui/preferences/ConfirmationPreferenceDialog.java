/*
 * Writes a confirm or cancel result back to the ConfirmationDialogPreference owned by the target
 * fragment. The preference is looked up on attach when the target is a ConfirmationDialogHost.
 */
package app.ui.preferences;

import android.app.Activity;
import android.content.Context;

import app.ui.ConfirmationDialogHost;

import com.pa.tva.ui.components.ConfirmationDialogPreference;

public class ConfirmationPreferenceDialog extends b.u.e_2 {

	public ConfirmationDialogPreference preference;

	@Override
	public void h(boolean positiveResult) {
		// With no preference found on attach, the result is dropped.
		if (preference != null) {
			preference.confirmed = positiveResult;
			preference.setValue(positiveResult);
			// The dependency flag is the inverse of the result.
			preference.notifyDependencyChange(!positiveResult);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			if (getTargetFragment() instanceof ConfirmationDialogHost) {
				preference = ((ConfirmationDialogHost) getTargetFragment()).confirmationPreference;
			}
		} catch (Exception ignored) {
		}

	}

	@Override
	public void onAttach(Activity activity) {
		// Both attach overloads do the same lookup, so the preference is found whichever one the
		// platform calls.
		super.onAttach(activity);
		try {
			if (getTargetFragment() instanceof ConfirmationDialogHost) {
				preference = ((ConfirmationDialogHost) getTargetFragment()).confirmationPreference;
			}
		} catch (Exception ignored) {
		}
	}
}
