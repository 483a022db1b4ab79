/*
 * Wraps AlertDialog.Builder in a chained builder for a message dialog whose single button reports
 * its click as a View click.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public final class Dialogs {

    /**
     * A message dialog with one button.
     */
    public static class DialogBuilder {
        private final AlertDialog.Builder builder;

        public DialogBuilder(Activity activity) {
            builder = new AlertDialog.Builder(activity);
        }

        public DialogBuilder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public DialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
            // Adapts the dialog's button callback: which picks the clicked button out of the
            // dialog, so the listener receives that Button view.
            builder.setPositiveButton(text, (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which)));
            return this;
        }

        public AlertDialog show() {
            return builder.show();
        }
    }
}
