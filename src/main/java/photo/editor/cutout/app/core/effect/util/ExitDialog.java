/*
 * Wraps one AlertDialog built in the constructor, with a message, a cancel button and an exit
 * button; each call to show displays that same dialog.
 */
package photo.editor.cutout.app.core.effect.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.melrenex.photofilter.effect.cutout.R;

/**
 * Asks whether to leave the editing; "Exit" calls the listener, "Cancel" only closes.
 */
public class ExitDialog {
    public interface OnExitListener {
        void onExit();
    }

    private final AlertDialog dialog;

    public ExitDialog(Context context, final OnExitListener listener) {
        // A null listener on the negative button makes it only dismiss the dialog.
        dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.cutout_exit_message)
                .setNegativeButton(R.string.cutout_cancel, null)
                .setPositiveButton(R.string.cutout_exit, (d, which) -> listener.onExit())
                .create();
    }

    public void show() {
        dialog.show();
    }
}
