/*
 * Turns the task-list response into ListCallback calls. A status_code of "200" delivers the "data"
 * array, and any other code delivers the code and message as an error. Parse errors and transport
 * failures are reported through onError too, and every call is skipped when no listener was given.
 */
package task.bridge;

import app.task.api.ListCallback;
import http.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListCallback extends HttpCallback {
    public final ListCallback callback;

    public TaskListCallback(TaskSdk taskSdk, ListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String responseString) {
        try {
            JSONObject json = new JSONObject(responseString);
            String statusCode = json.optString("status_code");
            String message = json.optString("message");
            // The code is compared as text, so a missing status_code, which optString turns into
            // "", counts as an error.
            if ("200".equals(statusCode)) {
                JSONArray data = json.optJSONArray("data");
                // A missing or non-array "data" becomes an empty array, so success always hands
                // over a non-null array.
                if (data == null) data = new JSONArray();
                if (callback != null) callback.onSuccess(data);
            } else {
                if (callback != null) callback.onError(statusCode, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parse errors are reported with code "-1" and the exception message.
            if (callback != null) callback.onError("-1", e.getMessage());
        }
    }

    /**
     * Same parsing as onSuccess; the object is cast to the response string first.
     */
    @Override
    public void onSuccessObject(Object responseObject) {
        // 当返回Object时也尝试解析为 JSONObject
        String responseString = (String) responseObject;
        try {
            JSONObject json = new JSONObject(responseString);
            String statusCode = json.optString("status_code");
            String message = json.optString("message");
            if ("200".equals(statusCode)) {
                JSONArray data = json.optJSONArray("data");
                if (data == null) data = new JSONArray();
                if (callback != null) callback.onSuccess(data);
            } else {
                if (callback != null) callback.onError(statusCode, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onError("-1", e.getMessage());
        }
    }

    @Override
    public void onFailure(String errCode, String errMsg) {
        if (callback != null) callback.onError(errCode, errMsg);
    }
}
