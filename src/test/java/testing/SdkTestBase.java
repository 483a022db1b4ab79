/*
 * Base class for the Robolectric tests. Before each test it starts TaskServer once per JVM and
 * points UrlBuilder at it. It then clears both singletons, builds a resumed activity, gives the
 * device DEVICE_ID as its ANDROID_ID and takes a fresh TaskApi. The helpers drive the main looper
 * by hand, because Robolectric holds posted work until idle() runs it.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import app.task.api.TaskApi;
import app.task.api.TaskApiImpl;
import task.bridge.TaskSdk;
import task.bridge.UrlBuilder;
import taskservice.TaskServer;

/**
 * Each test starts from a fresh SDK, an activity to call it from and the task service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Fixed so tests can compare stored values and urls against it; 16 hex digits, the shape
     * AppStart also generates.
     */
    public static final String DEVICE_ID = "5f2b8c0d9e1a7734";
    /**
     * Static, so one service serves every test in the same JVM.
     */
    private static String service;
    protected Activity activity;
    protected TaskApi api;

    @Before
    public void resetSdk() throws Exception {
        if (service == null) {
            service = TaskServer.start(0);
        }
        UrlBuilder.baseUrl = service;
        // Both singletons are cleared before getInstance so no state leaks between tests;
        // ANDROID_ID is stored after the activity exists and before any SDK call can read it.
        TaskSdk.instance = null;
        TaskApiImpl.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        api = TaskApiImpl.getInstance();
    }

    /** The SDK set up as a host app does, with the media the task service knows. */
    protected void init() {
        api.openTitled(activity, "YOUR_APP_ID", "YOUR_APP_KEY", "store");
    }

    /** Runs the main looper until done holds, for answers that come from other threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // At most 1000 tries of 10 ms, about ten seconds, after which the test fails with timed
        // out.
        for (int tries = 0; tries < 1000 && !done.getAsBoolean(); tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A finger pulling down across the layout. */
    public static void pull(ViewGroup layout) {
        long now = SystemClock.uptimeMillis();
        // Down at y 10, then move and up at y 300, all at x 50 with one event time: a 290-pixel
        // drag, well past the touch slop the refresh layout compares against.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 50, step[1], 0));
        }
    }

    protected Intent nextStarted() {
        // Idling first records any start still posted to the main looper; the result is null when
        // nothing started, and each call takes one intent off the queue.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String service() {
        return service;
    }
}
