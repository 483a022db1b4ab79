/*
 * Drives the SDK's api end to end against the test base's service: submitTask opening a game or a
 * task detail page, fetchList answering and failing, downloadApp saving a file with progress, and
 * the installed-app checks. Callbacks append readable strings to events so order and content can
 * be asserted, and await waits for the main-thread posts that background requests end with.
 * Pointing UrlBuilder.baseUrl under missing/ is how the tests force 404 replies.
 */
package app.task.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.duoyou.task.sdk.PlayGameActivity;
import com.duoyou.task.sdk.WebViewActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import game.GameInfo;
import task.bridge.PlayAdCallback;
import task.bridge.TaskListCallback;
import task.bridge.TaskSdk;
import task.bridge.UrlBuilder;
import testing.SdkTestBase;

public class ServiceTest extends SdkTestBase {

    /**
     * A fresh list per test, since JUnit makes a new instance for each test method.
     */
    private final List<String> events = new ArrayList<>();

    private Intent awaitStarted() throws InterruptedException {
        // Peeks first so waiting consumes nothing, then takes the start that was seen.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void submitTaskOpensTheGameOrTheTaskDetail() throws Exception {
        init();
        api.setUserId("u1");
        api.submitTask(activity, "u1", "101");
        // The loading dialog is up while the task is looked up and closed once the game screen
        // starts.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Intent game = awaitStarted();
        assertEquals(PlayGameActivity.class.getName(), game.getComponent().getClassName());
        GameInfo info = (GameInfo) game.getSerializableExtra("game");
        // Task 101 resolves to a game, so PlayGameActivity receives its GameInfo; of the sign,
        // only its length is checked.
        assertEquals(service() + "files/puzzle.html?game_id=7", info.url);
        assertEquals("7", info.gameId);
        assertEquals("Block Puzzle", info.name);
        assertEquals(32, info.sign.length());
        assertFalse(loading.isShowing());

        api.submitTask(activity, "u1", "103");
        Intent detail = awaitStarted();
        // Task 103 is no game, so the detail page opens under tasks/103 with the signed query.
        assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").startsWith(service() + "tasks/103?"));
    }

    @Test
    public void submitTaskFallsBackToTheDetailPage() throws Exception {
        // Without init, an empty task id only toasts and starts nothing.
        api.submitTask(activity, "u1", "");
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(nextStarted());

        init();
        api.setUserId("u1");
        // With the lookup failing, the detail page still opens under the broken base, and the
        // dialog is closed.
        UrlBuilder.baseUrl = service() + "missing/";
        api.submitTask(activity, "u1", "101");
        assertTrue(awaitStarted().getStringExtra("url").contains("/missing/tasks/101?"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A reply that is not JSON also falls back to the detail page, at once and without
        // waiting.
        new PlayAdCallback(TaskSdk.getInstance(), activity, "u1", "102").onSuccess("<html>");
        assertTrue(nextStarted().getStringExtra("url").contains("/tasks/102?"));
    }

    /**
     * Records a list as its JSON text and an error as code, space, message.
     */
    private final ListCallback listCallback = new ListCallback() {
        @Override
        public void onSuccess(JSONArray list) {
            events.add(list.toString());
        }

        @Override
        public void onError(String code, String message) {
            events.add(code + " " + message);
        }
    };

    @Test
    public void fetchListAnswersTheTasksAskedFor() throws Exception {
        init();
        TaskListParams params = new TaskListParams();
        params.type = "app";
        params.page = 2;
        params.size = 1;
        // Page 2 with size 1 of type app yields just task 103; null params below return all 3
        // tasks.
        api.fetchList("u1", params, listCallback);
        await(() -> events.size() == 1);
        assertEquals("[{\"id\":\"103\",\"type\":\"app\",\"title\":\"Sign in seven days in a row\"}]", events.get(0));

        api.fetchList("u1", null, listCallback);
        await(() -> events.size() == 2);
        assertEquals(3, new JSONArray(events.get(1)).length());
    }

    @Test
    public void fetchListReportsErrors() throws Exception {
        // An unknown media id makes the service refuse with 403.
        api.openTitled(activity, "unknown", "key", "store");
        api.fetchList("u1", null, listCallback);
        await(() -> events.size() == 1);
        assertEquals("403 unknown media_id", events.get(0));

        UrlBuilder.baseUrl = service() + "missing/";
        api.fetchList("u1", null, listCallback);
        await(() -> events.size() == 2);
        // The message is the HTTP reason phrase, since nothing answers under that base path.
        assertEquals("404 Not Found", events.get(1));

        // A body that is not JSON fails with code -1 synchronously.
        new TaskListCallback(TaskSdk.getInstance(), listCallback).onSuccess("oops");
        assertTrue(events.get(2).startsWith("-1 "));
    }

    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onFinish(File file) {
            // Records whether the file landed directly in filesDir, and its size.
            events.add("finish " + file.getParentFile().equals(activity.getFilesDir()) + " " + file.length());
        }

        @Override
        public void onError(String code, String message) {
            events.add("error " + code);
        }

        @Override
        public void onProgress(int progress, long speed, long current, long total) {
            events.add("progress " + progress + " " + current + "/" + total);
        }

        @Override
        public void onStart() {
            events.add("start");
        }
    };

    @Test
    public void downloadAppSavesTheFileAndReportsProgress() throws Exception {
        init();
        api.downloadApp(activity, service() + "files/reader.apk", "com.reader", downloadListener);
        await(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith("finish"));
        assertEquals("start", events.get(0));
        // The listener takes current and total in another order than onLoading, so 20000/20000
        // also checks the mapping between them; the last progress is 100 and the file holds all
        // 20000 bytes.
        assertEquals("progress 100 20000/20000", events.get(events.size() - 2));
        assertEquals("finish true 20000", events.get(events.size() - 1));

        events.clear();
        api.downloadApp(activity, service() + "files/none.apk", "com.none", downloadListener);
        await(() -> events.size() == 2);
        // A file that does not exist gives start, then error 404, with no progress between.
        assertEquals("error 404", events.get(1));
    }

    @Test
    public void installedAppsAreToldAndOpened() {
        // isInstalled answers 1 or 0 rather than a boolean.
        assertEquals(1, api.isInstalled(activity, activity.getPackageName()));
        assertEquals(0, api.isInstalled(activity, "no.such.app"));

        api.openApp(activity, "");
        assertEquals(1, ShadowToast.shownToastCount());
        api.openApp(activity, "no.such.app");
        // An unknown package adds two toasts, one more than the empty name did.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(nextStarted());
        api.openApp(activity, activity.getPackageName());
        // The app's own package has a launch activity, so this time one is started.
        assertEquals("hhz.sdhuitui.rizhao.MainActivity", nextStarted().getComponent().getClassName());
    }
}
