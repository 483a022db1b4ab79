/*
 * Lifecycle callbacks that react only to resume, writing the resumed activity into the shared
 * TaskSdk; the nested helper registers them on the application.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import task.bridge.TaskSdk;

/**
 * Keeps TaskSdk.activity at the activity the user is looking at.
 */
public final class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        // Stays pointing at the last resumed activity until another resumes; no other callback
        // here changes it.
        TaskSdk.getInstance().activity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static final class AppLifecycleHelper {

        /**
         * The application last registered; the identity check below compares against it.
         */
        private static Application registered;

        /**
         * Registers the callbacks on the context's application, once for each application.
         */
        public static void register(Context context) {
            Application application = (Application) context.getApplicationContext();
            // Repeated calls for the same application register nothing more, e.g. calls from both
            // an activity and a service add one set of callbacks.
            if (application != registered) {
                registered = application;
                application.registerActivityLifecycleCallbacks(new AppLifecycle());
            }
        }
    }
}
