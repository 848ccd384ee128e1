// Stand-in for the support library's PreferenceDialogFragment under its obfuscated name: an
// OK/Cancel dialog that reports the answer to h(positiveResult) when it closes.
package b.u;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public abstract class e_2 extends DialogFragment implements DialogInterface.OnClickListener {
    private int whichButtonClicked;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        whichButtonClicked = DialogInterface.BUTTON_NEGATIVE;
        // Only the two buttons. The library's dialog also shows the preference's title and
        // content.
        return new AlertDialog.Builder(getActivity())
                .setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        whichButtonClicked = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        h(whichButtonClicked == DialogInterface.BUTTON_POSITIVE);
    }

    /** onDialogClosed(positiveResult) */
    public abstract void h(boolean positiveResult);
}
