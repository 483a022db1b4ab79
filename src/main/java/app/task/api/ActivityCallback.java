/*
 * Declares a single callback that is handed an Activity.
 */
package app.task.api;

import android.app.Activity;

/**
 * Activity回调
 */
public interface ActivityCallback {

    void onActivity(Activity activity);

}
