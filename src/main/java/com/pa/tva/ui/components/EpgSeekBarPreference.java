package com.pa.tva.ui.components;

/**
 * The EPG time shift slider: its stored value runs from 0 to 1200 and 600 is the middle, no shift.
 */
public final class EpgSeekBarPreference {

    /**
     * For example, 630 gives +30 minutes, 600 gives 0, and 0 gives -600.
     */
    public static int toMinutes(int value) {
        return value - 600;
    }
}
