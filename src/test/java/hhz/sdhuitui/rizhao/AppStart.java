/*
 * Runs MainActivity as a program. main hands the class to JUnit, prints each failure's trace and
 * exits with 0 on success, 1 otherwise. start() must set UrlBuilder.baseUrl and ANDROID_ID before
 * the activity is built, since the urls it makes depend on both. It then sends the channel call,
 * idles the main looper so a posted start has happened, and only then reads the started intent.
 */
package hhz.sdhuitui.rizhao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.duoyou.task.sdk.WebViewActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.SecureRandom;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import task.bridge.UrlBuilder;
import taskservice.TaskServer;

/**
 * The start command: MainActivity under Robolectric, with the Flutter stand-in playing Dart's part.
 * It sends "jumpTaskList" with the user id of -DuserId (no argument when empty), then prints the
 * channel's answer and the task screen that opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * JUnitCore honours the RobolectricTestRunner annotation, so main gets the same sandbox a test
     * run does; the exit code is the only pass or fail signal a shell sees.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Set before MainActivity is built, so every url it makes points at this freshly started
        // TaskServer.
        UrlBuilder.baseUrl = TaskServer.start(0);
        // A device has an ANDROID_ID; Robolectric's has none until one is given.
        String androidId = String.format("%016x", new SecureRandom().nextLong());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        System.out.println("device ANDROID_ID: " + androidId);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An empty property sends null, which MainActivityTest shows makes the list open for the
        // device id instead.
        String userId = System.getProperty("userId", "");
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send("com.duoyou.flutter.task",
                new MethodCall("jumpTaskList", userId.isEmpty() ? null : userId), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        System.out.println("channel answered: success(" + result + ")");
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println("channel answered: notImplemented");
                    }
                });
        // Runs anything the handler posted, so a screen start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // A missing intent means no screen opened; this is reported, and the run still passes.
        if (next == null) {
            System.out.println("no screen opened");
            return;
        }
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName() + ", title \"" + screen.getTitle() + "\"");
        System.out.println("its WebView loaded: " + screen.webView.getUrl());
    }
}
