/*
 * Checks the embedded task-list fragment by attaching it to a plain activity and calling its
 * WebView's clients by hand through Robolectric shadows, since no page really loads. Each test
 * sets up the SDK with init() from the base class, builds the fragment through the api and
 * attaches it with show. It then fires the captured WebViewClient or WebChromeClient callbacks.
 * Results are read back from the fragment's fields, the shadow's reload count, the latest alert
 * dialog and the intents the host started.
 */
package app.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.duoyou.task.sdk.WebViewActivity;
import com.duoyou.task.sdk.WebViewFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import testing.SdkTestBase;

public class WebViewFragmentTest extends SdkTestBase {

    /**
     * Uses the platform FragmentManager with commitNow, so the fragment's views, including
     * webView, exist before show returns; a plain commit would leave the fragment uncreated until
     * the looper ran.
     */
    private WebViewFragment show(Activity host, WebViewFragment fragment) {
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void theEmbeddedTaskListLoadsShowsProgressRefreshesAndAlerts() {
        init();
        api.setUserId("u1");
        WebViewFragment fragment = show(activity, api.createTaskFragment(2));
        String url = fragment.webView.getUrl();
        // The url doubles as the assert message so a failure prints the whole query; task_type
        // carries the number given to createTaskFragment, 2 here.
        assertTrue(url, url.startsWith(service() + "home?") && url.contains("task_type=2") && url.contains("user_id=u1"));

        // Progress goes through the captured chrome client and is expected to be copied straight
        // into the progress bar, so 60 gives 60.
        shadowOf(fragment.webView).getWebChromeClient().onProgressChanged(fragment.webView, 60);
        assertEquals(60, fragment.progressBar.getProgress());
        WebViewClient client = shadowOf(fragment.webView).getWebViewClient();
        // Page start is expected to switch the refresh indicator on and page finish to switch it
        // off, so the refresh layout also shows the loading state.
        client.onPageStarted(fragment.webView, url, null);
        assertTrue(fragment.refreshLayout.isRefreshing());
        client.onPageFinished(fragment.webView, url);
        assertFalse(fragment.refreshLayout.isRefreshing());

        // pull drags down from the top of a WebView that has not scrolled, which should count as
        // exactly one reload on the shadow.
        pull(fragment.refreshLayout);
        assertEquals(1, shadowOf(fragment.webView).getReloadInvocations());

        // A page alert is expected to show as a native AlertDialog with the page's message.
        shadowOf(fragment.webView).getWebChromeClient().onJsAlert(fragment.webView, url, "Reward sent", null);
        assertEquals("Reward sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void linksStayOpenAScreenOrGoToTheSystem() {
        init();
        api.setUserId("u1");
        WebViewFragment fragment = show(activity, api.createUserTaskFragment("u1", 0));
        WebViewClient client = shadowOf(fragment.webView).getWebViewClient();

        // Links on the task service's own host stay in this WebView: false is returned and nothing
        // is started.
        assertFalse(client.shouldOverrideUrlLoading(fragment.webView, service() + "tasks/7?a=1"));
        assertNull(nextStarted());

        // getBooleanExtra defaults to true here, so the showTitle check also fails if the extra is
        // missing rather than set to false.
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "https://example.org/offer"));
        Intent screen = nextStarted();
        assertEquals(WebViewActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("https://example.org/offer", screen.getStringExtra("url"));
        assertFalse(screen.getBooleanExtra("showTitle", true));

        // A non-web scheme goes to the system as ACTION_VIEW with the link as its data.
        assertTrue(client.shouldOverrideUrlLoading(fragment.webView, "market://details?id=com.reader"));
        Intent system = nextStarted();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals(Uri.parse("market://details?id=com.reader"), system.getData());
    }

    @Test
    public void aWebLinkWithNoUserAsksTheHostToLogInAndTheListReloadsAfter() {
        // A host of its own with the controller kept, so the test can pause and resume it later;
        // the base class keeps no controller for its activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity host = controller.get();
        init();
        List<Activity> loginRequests = new ArrayList<>();
        // The listener is expected to receive the activity that needs a login; collecting them
        // shows how often it was asked.
        api.setActivityListener(loginRequests::add);
        WebViewFragment fragment = show(host, api.createTaskFragment(0));

        assertTrue(shadowOf(fragment.webView).getWebViewClient().shouldOverrideUrlLoading(fragment.webView, "https://example.org/offer"));
        // Idling runs anything posted to the main looper first, so the checks see the final state:
        // no screen started and a login dialog shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你当前没有登录，请先登录", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog is expected to call the activity listener once, with this host.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(host), loginRequests);

        // After the id is set, a pause and resume of the host is expected to reload the list with
        // the new user_id in its url.
        api.setUserId("u9");
        controller.pause().resume();
        assertTrue(fragment.webView.getUrl().contains("user_id=u9"));
    }
}
