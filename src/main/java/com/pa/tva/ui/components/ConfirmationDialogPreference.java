package com.pa.tva.ui.components;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference that takes effect once its dialog is confirmed; its dependents follow the answer.
 */
public class ConfirmationDialogPreference extends Preference {
    public boolean confirmed;

    public ConfirmationDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the new value to the change listener and stores it when the listener accepts it.
     */
    public boolean setValue(boolean value) {
        // When the listener refuses, the stored value is left as it was and the method returns
        // false.
        if (!callChangeListener(value)) {
            return false;
        }
        persistBoolean(value);
        return true;
    }
}
