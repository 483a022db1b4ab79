/*
 * Unit checks for pieces behind the bridge: the signing helper, the ticker loop, a web holder
 * bound through the api, and the asset loader. The ticker test builds a Ticker by hand, setting
 * every field the loop reads, and runs TickerLoop on its own executor. The test thread idles the
 * main looper meanwhile, because that is where ticks are delivered.
 */
package task.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.duoyou.task.sdk.WebViewActivity;

import org.junit.Test;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.assets.AssetStreamLoader;
import app.loader.LoaderConfig;
import app.task.api.TaskWebHolder;
import testing.SdkTestBase;

public class BridgeTest extends SdkTestBase {

    @Test
    public void signSortsEncodesSkipsSignAndAppendsTheKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "x y&你");
        params.put("sign", "old");
        params.put("a", "1");
        // Only a and b enter the digest, with the key k appended; sign's result is lower-case hex
        // while md5's is upper-case, as the abc check shows.
        assertEquals("b79afa5c7d9a94c525edbad6c80314f9", SignUtil.sign(params, "k"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", SignUtil.md5("abc"));
    }

    @Test
    public void tickerTicksOnTheMainThreadUntilStopped() throws Exception {
        Ticker ticker = new Ticker();
        // TickerLoop reads interval, stopped, paused and executor, so all four are set before it
        // is submitted.
        ticker.intervalMillis = 5;
        AtomicInteger ticks = new AtomicInteger();
        // Each tick asserts it runs on the main looper, not on the executor's thread.
        WebViewActivity.TimerHost.TickCallback callback = interval -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            ticks.incrementAndGet();
        };
        ticker.stopped = false;
        ticker.paused = false;
        ticker.executor = Executors.newSingleThreadExecutor();
        ticker.executor.execute(new TickerLoop(ticker, callback));
        // await idles the main looper between its sleeps, which is what lets the posted ticks run.
        await(() -> ticks.get() >= 2);

        // After stop, one wait and idle flush any tick already posted; the count is taken only
        // then, and a second wait must add none.
        ticker.stop();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        int stoppedAt = ticks.get();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stoppedAt, ticks.get());
    }

    @Test
    public void aBoundHolderRunsScriptsAndLoadsPages() {
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        // An empty anonymous subclass, so only TaskWebHolder's own setWebView and loading are
        // used.
        TaskWebHolder holder = new TaskWebHolder() {
        };
        holder.setWebView(webView);
        api.bindWebView(holder, "tag");

        // A javascript: url is expected to be run as script with the prefix dropped, once the main
        // looper runs; a plain url is loaded directly.
        TaskSdk.getInstance().webHolder.loadUrl("javascript:refresh()");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("refresh()", shadowOf(webView).getLastEvaluatedJavascript());
        TaskSdk.getInstance().webHolder.loadUrl("https://example.org/page");
        assertEquals("https://example.org/page", webView.getUrl());
    }

    @Test
    public void anAssetIsOpenedOnce() throws Exception {
        AssetStreamLoader loader = new AssetStreamLoader(new LoaderConfig(activity, "assets://sample.txt"), String.class);
        InputStream stream = loader.getInputStream();
        // 13 is the byte length of the asset's one line plus its newline; the second
        // getInputStream must return the same stream, not reopen the asset.
        assertEquals(13, loader.contentLength);
        assertSame(stream, loader.getInputStream());
        assertEquals("sample asset\n", new String(stream.readAllBytes(), StandardCharsets.UTF_8));
    }
}
