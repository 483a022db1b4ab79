/*
 * Plays Dart's part against MainActivity. Calls sent through the engine's messenger go straight to
 * the handler MainActivity registered, and every reply is appended to answers in call order. The
 * test checks the started intent after each call and the full list of replies at the end.
 */
package hhz.sdhuitui.rizhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.duoyou.task.sdk.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import testing.SdkTestBase;

public class MainActivityTest extends SdkTestBase {

    /**
     * Shared by every send in a test, so its order matches the order of the calls.
     */
    private final List<Object> answers = new ArrayList<>();

    private void send(BinaryMessenger messenger, String method, Object arguments) {
        messenger.send("com.duoyou.flutter.task", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answers.add(result);
            }

            @Override
            public void notImplemented() {
                answers.add("notImplemented");
            }
        });
    }

    @Test
    public void jumpTaskListOpensTheTaskListForTheUserOrTheDevice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = main.getFlutterEngine().getDartExecutor().getBinaryMessenger();

        send(messenger, "jumpTaskList", "alice");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra("url");
        // No init() is called here, so media_id=YOUR_APP_ID must come from MainActivity's own
        // setup.
        assertTrue(url, url.startsWith(service() + "home?") && url.contains("user_id=alice") && url.contains("media_id=YOUR_APP_ID"));

        // With no user id the list opens for DEVICE_ID, the ANDROID_ID the base class stores.
        send(messenger, "jumpTaskList", null);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").contains("user_id=" + DEVICE_ID));

        send(messenger, "somethingElse", null);
        // Both jumps answer success(true); an unknown method answers notImplemented.
        assertEquals(List.of(true, true, "notImplemented"), answers);
    }
}
