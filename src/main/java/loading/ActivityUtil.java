/*
 * Keeps at most one loading dialog in a static field: showing replaces any open one, hiding
 * dismisses and forgets it.
 */
package loading;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * The loading dialog shown over an activity while a task is requested.
 */
public final class ActivityUtil {

    private static Dialog dialog;

    public static void showLoading(Activity activity) {
        hideLoading();
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // The user cannot dismiss it; only hideLoading closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
