/*
 * Wraps one private preferences file, toasts, JSON parsing, package checks and the URLs of the
 * service's pages. buildUrl and shouldLoadInWebView both rest on UrlBuilder.baseUrl, and buildUrl
 * needs TaskSdk's context set first.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import task.bridge.JsEvaluator;
import task.bridge.TaskSdk;
import task.bridge.UrlBuilder;

/**
 * Shared helpers: the SDK's stored values, toasts, page URLs, WebView loading and JSON.
 */
public final class CommonUtil {

    /**
     * Every stored value lives in this one private file, shared by all the put and get helpers.
     */
    private static final String PREFS = "task_sdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background; the new value is readable at once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast that stays for the long duration.
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the page language flag under the given key.
     */
    public static void setLanguage(Context context, String key, int value) {
        putInt(context, key, value);
    }

    /**
     * The signed URL of one of the service's pages, built with the SDK's context.
     */
    public static String buildUrl(String path) {
        // TaskSdk's context must already be set, since UrlBuilder reads stored values through it.
        return UrlBuilder.build(TaskSdk.getInstance().context, path);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package data; only whether the lookup succeeds matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A "javascript:" URL is run as a script on the view's thread; any other URL is loaded.
     */
    public static void loadUrl(WebView webView, String url) {
        if (url.startsWith("javascript:")) {
            // e.g. javascript:alert(1) posts a JsEvaluator with alert(1), the prefix removed.
            webView.post(new JsEvaluator(webView, url.substring("javascript:".length())));
        } else {
            webView.loadUrl(url);
        }
    }

    public static boolean isValidJson(String text) {
        try {
            // Only a JSON object passes: "[1]" and plain text give false.
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static JSONObject parseJson(String text) throws JSONException {
        return new JSONObject(text);
    }

    /**
     * The service's own pages stay in the WebView.
     */
    public static boolean shouldLoadInWebView(String url) {
        // A plain prefix test: baseUrl followed by tasks/1 passes, while the same path on another
        // scheme, host or port does not.
        return url.startsWith(UrlBuilder.baseUrl);
    }
}
