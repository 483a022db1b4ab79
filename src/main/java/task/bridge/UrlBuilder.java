/*
 * Collects the SDK's user, media and device parameters, signs them with the app key, and appends
 * them sorted to a page path under baseUrl.
 */
package task.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import util.CommonUtil;

/**
 * Builds the signed URLs of the task service's pages and requests.
 */
public final class UrlBuilder {

    /**
     * The task service's base URL; every page and relative request path is resolved against it.
     */
    public static String baseUrl = "http://127.0.0.1:8080/";

    /**
     * The base URL, the path and the signed base parameters.
     */
    public static String build(Context context, String path) {
        Map<String, String> params = baseParams(context);
        // Signed before "sign" is added, so the signature never covers itself.
        params.put("sign", signParams(params, TaskSdk.getInstance().getAppKey()));
        Uri.Builder query = new Uri.Builder();
        // TreeMap sorts by key, so the query order is fixed, e.g. channel, device_type, media_id,
        // oaid, sign, task_type, user_id.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            query.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // A path with its own query gets &: tasks/103 gives tasks/103?..., while tasks/103?x=1
        // gives tasks/103?x=1&....
        return baseUrl + path + (path.contains("?") ? "&" : "?") + query.build().getEncodedQuery();
    }

    /**
     * A new mutable map of the parameters every page and request carries.
     */
    public static Map<String, String> baseParams(Context context) {
        TaskSdk sdk = TaskSdk.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("media_id", sdk.getMediaId());
        params.put("user_id", sdk.getUserId());
        params.put("device_type", "2");
        params.put("oaid", CommonUtil.getString(context, "oaid", ""));
        // A channel set through setChannel wins over the one stored at init.
        params.put("channel", TextUtils.isEmpty(sdk.channel) ? CommonUtil.getString(context, "channel", "") : sdk.channel);
        // -1 means no task type, and the key is left out.
        if (sdk.taskType != -1) {
            params.put("task_type", String.valueOf(sdk.taskType));
        }
        if (sdk.extraParams != null) {
            // Added last, so an extra with the same key replaces a base value.
            params.putAll(sdk.extraParams);
        }
        return params;
    }

    public static String signParams(Map<String, String> params, String key) {
        try {
            return SignUtil.sign(params, key);
        } catch (UnsupportedEncodingException e) {
            // Rethrown unchecked so build and its callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
