/*
 * Checks TaskSdk's own state: what initialization stores, how the user id outlives a reset of the
 * singleton, and the ad slot list. The base class clears TaskSdk.instance before each test. The
 * second test clears it again itself, to show the id is read back from storage rather than kept in
 * memory.
 */
package task.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import ad.AdItem;
import testing.SdkTestBase;
import util.CommonUtil;

public class TaskSdkTest extends SdkTestBase {

    @Test
    public void initStoresTheMediaAndTheDeviceIdAndTracksTheResumedActivity() {
        // Used instead of init() to pass distinct media, key and channel values; its last argument
        // is not checked here.
        api.openWithOptions(activity, "m1", "k1", "c1", true);
        TaskSdk sdk = TaskSdk.getInstance();
        assertSame(activity, sdk.context);
        assertEquals("m1", CommonUtil.getString(activity, "media_id", ""));
        assertEquals("k1", CommonUtil.getString(activity, "app_key", ""));
        assertEquals("c1", CommonUtil.getString(activity, "channel", ""));
        // oaid is filled from ANDROID_ID, which the base class sets to DEVICE_ID.
        assertEquals(DEVICE_ID, CommonUtil.getString(activity, "oaid", ""));
        assertEquals("3.0.2", api.getVersion());

        // An activity resumed after init is expected to become the SDK's current activity.
        Activity resumed = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(resumed, sdk.activity);
    }

    @Test
    public void theUserIdIsKeptAndStored() {
        init();
        api.setUserId("u1");
        // Clearing the singleton before init again proves u1 was read back from storage.
        TaskSdk.instance = null;
        init();
        assertEquals("u1", TaskSdk.getInstance().getUserId());

        api.saveUserId("u2");
        assertEquals("u2", TaskSdk.getInstance().getUserId());
        TaskSdk.getInstance().bindUser(activity, "u3");
        assertEquals("u3", TaskSdk.getInstance().getUserId());
        assertEquals("u3", CommonUtil.getString(activity, "user_id", ""));
        // bindUser changes user_id but leaves oaid as it was.
        assertNotEquals("u3", CommonUtil.getString(activity, "oaid", ""));
    }

    @Test
    public void adSlotsAreThreeAndAnUpdateByIndexSetsTextAndStatus() {
        // getAdItems returns the live list, so updating index 1 changes the item already held.
        TaskSdk sdk = TaskSdk.getInstance();
        List<AdItem> items = sdk.getAdItems();
        assertEquals(3, items.size());
        sdk.updateAdItem(1, "watched", 2);
        assertEquals("watched", items.get(1).text);
        assertEquals(2, items.get(1).status);

        // Index 3 is past the three slots; it is ignored, with no exception and no slot added.
        sdk.updateAdItem(3, "nothing", 9);
        assertEquals(3, items.size());
        for (AdItem item : items) {
            assertTrue(item.status != 9);
        }
    }
}
