/*
 * Each post starts a thread that form-encodes the parameters, sends them as a POST body and reads
 * the whole reply as UTF-8 text. The outcome goes back through the main-thread handler: the body
 * on a 200, the status code and message otherwise, and "-1" with the exception text on any
 * failure.
 */
package http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import task.bridge.UrlBuilder;

/**
 * Form POSTs to the task service, sent off the main thread and answered on it.
 */
public final class HttpClient {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A relative url is resolved against the service's base URL.
     */
    public static void post(final String url, final Map<String, String> params, final HttpCallback callback) {
        new Thread(() -> {
            try {
                Uri.Builder form = new Uri.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Encoded in the map's iteration order, e.g. page 2 and type app give
                    // page=2&type=app.
                    form.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                // A url starting with http, https included, is used as is; any other is appended
                // to baseUrl, so "task/list" becomes baseUrl followed by task/list with no slash
                // added.
                HttpURLConnection connection = (HttpURLConnection) new URL(url.startsWith("http") ? url : UrlBuilder.baseUrl + url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
                }
                // Every status other than 200, even another 2xx, is reported as a failure.
                final int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    final String message = connection.getResponseMessage();
                    mainHandler.post(() -> callback.onFailure(String.valueOf(code), message));
                    return;
                }
                final String body = readAll(connection.getInputStream());
                mainHandler.post(() -> callback.onSuccess(body));
            } catch (final Exception e) {
                mainHandler.post(() -> callback.onFailure("-1", e.toString()));
            }
        }).start();
    }

    /**
     * Closes the stream itself and decodes the collected bytes as UTF-8 only at the end, so a
     * multi-byte character split across reads stays intact.
     */
    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
