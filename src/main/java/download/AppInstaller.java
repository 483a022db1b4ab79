/*
 * Runs each download on its own thread, streaming the response into a file in the app's files
 * directory and posting start, progress, then success or error to the main thread in that order.
 * launchApp is separate and synchronous.
 */
package download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads app packages into the app's files and launches installed apps.
 */
public final class AppInstaller {

    /**
     * Created on the first getInstance call and kept afterwards.
     */
    private static AppInstaller instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppInstaller getInstance() {
        if (instance == null) {
            instance = new AppInstaller();
        }
        return instance;
    }

    /**
     * Downloads on a worker thread; every event reaches the callback on the main thread.
     */
    public void download(final Context context, final AppRequest request, final BaseDownloadCallback callback) {
        new Thread(() -> {
            // Posted first, and the main handler runs posts in order, so onStart arrives before
            // any other event.
            mainHandler.post(callback::onStart);
            try {
                // Named after the URL's last path segment, e.g. a URL ending files/reader.apk
                // saves reader.apk under filesDir; a later download with the same name overwrites
                // it.
                final File file = new File(context.getFilesDir(), Uri.parse(request.url).getLastPathSegment());
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                final int code = connection.getResponseCode();
                // Any status but 200 ends here with the code as text, e.g. "404", before any file
                // is opened.
                if (code != HttpURLConnection.HTTP_OK) {
                    final String message = connection.getResponseMessage();
                    mainHandler.post(() -> callback.onError(String.valueOf(code), message));
                    return;
                }
                // Reads -1 when the server sends no length; progress then stays 0.
                final long total = connection.getContentLengthLong();
                long start = SystemClock.elapsedRealtime();
                long current = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        current += n;
                        final long done = current;
                        // Long arithmetic before the cast keeps big files from overflowing: 10000
                        // of 20000 bytes gives 50.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Bytes a second since the download started.
                        final long speed = done * 1000 / Math.max(1, SystemClock.elapsedRealtime() - start);
                        mainHandler.post(() -> callback.onLoading(progress, total, done, speed));
                    }
                }
                // Posted only after try-with-resources has closed the file, so the callback sees
                // its full length.
                mainHandler.post(() -> callback.onFileSuccess(file));
            } catch (final Exception e) {
                // Any failure, including a network error midway, reports code "-1" with the
                // exception text; bytes already written stay in the file.
                mainHandler.post(() -> callback.onError("-1", e.toString()));
            }
        }).start();
    }

    /**
     * Starts the package's launch activity; false when it has none.
     */
    public boolean launchApp(Context context, String packageName) {
        // Null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
