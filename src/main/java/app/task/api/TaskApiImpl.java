/*
 * Implements the public task-wall API as a thin facade over the TaskSdk singleton. Setters write
 * values into TaskSdk fields, some also persisting them through CommonUtil under string keys using
 * sdk.context, and most return the TaskSdk instance itself as the chained TaskApi. Page-opening
 * methods set user or task fields, fetch the OAID and start WebViewActivity with a built URL.
 * submitTask and fetchList post HTTP requests whose responses go to bridge callback classes that
 * hold the sdk. Persisting setters depend on sdk.context, which submitTask fills on first use if
 * it is still null.
 */
package app.task.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.duoyou.task.sdk.WebViewActivity;
import com.duoyou.task.sdk.WebViewFragment;

import java.util.HashMap;
import java.util.Map;

import download.AppInstaller;
import download.AppRequest;
import http.HttpClient;
import lifecycle.AppLifecycle;
import loading.ActivityUtil;
import task.bridge.DownloadCallback;
import task.bridge.PlayAdCallback;
import task.bridge.SignUtil;
import task.bridge.TaskListCallback;
import task.bridge.TaskSdk;
import task.bridge.UrlBuilder;
import util.CommonUtil;

/**
 * Has no instance fields; every setting lives on TaskSdk, so any instance of this class reads and
 * writes the same state.
 */
public final class TaskApiImpl implements TaskApi {

    /**
     * Filled lazily by getInstance on its first call.
     */
    public static TaskApi instance;

    /**
     * Returns the cached instance, creating it only when the field is still null.
     */
    public static TaskApi getInstance() {
        if (instance == null) {
            instance = new TaskApiImpl();
        }
        return instance;
    }

    @Override
    public String getVersion() {
        // The version is a literal constant, not read from any configuration.
        return "3.0.2";
    }

    @Override
    public void setActivityListener(ActivityCallback listener) {
        // Returns void, so unlike most setters this call cannot be chained.
        TaskSdk.getInstance().activityListener = listener;
    }

    @Override
    public TaskApi bindUser(Context context, String userId) {
        // Goes through TaskSdk.saveUserId exactly as saveUserId does and returns that method's
        // result.
        return TaskSdk.getInstance().saveUserId(userId);
    }

    @Override
    public TaskApi setChannel(String channelId) {
        TaskSdk sdk = TaskSdk.getInstance();
        // Held in memory only; unlike title, the channel is not written to storage.
        sdk.channel = channelId;
        return sdk;
    }

    @Override
    public TaskApi setTitle(String title) {
        TaskSdk sdk = TaskSdk.getInstance();
        sdk.title = title;
        // Persisted under "title" through sdk.context, the field that submitTask sets when it is
        // still null.
        CommonUtil.putString(sdk.context, "title", title);
        return sdk;
    }

    @Override
    public TaskApi setCallback(TaskCallback callback) {
        TaskSdk sdk = TaskSdk.getInstance();
        // Kept in memory only.
        sdk.callback = callback;
        return sdk;
    }

    @Override
    public TaskApi setTitleBarColor(int color) {
        TaskSdk sdk = TaskSdk.getInstance();
        sdk.titleBarColor = color;
        // Writes the same "title_bar_color" key as setTitleStyle, so whichever of the two runs
        // last decides the stored color.
        CommonUtil.putInt(sdk.context, "title_bar_color", color);
        return sdk;
    }

    @Override
    public TaskApi saveUserId(String userId) {
        return TaskSdk.getInstance().saveUserId(userId);
    }

    @Override
    public TaskApi setTaskDetailHost(String host) {
        TaskSdk sdk = TaskSdk.getInstance();
        sdk.taskDetailHost = host;
        // Persisted under "task_detail_host" as well as kept on the sdk.
        CommonUtil.putString(sdk.context, "task_detail_host", host);
        return sdk;
    }

    @Override
    public void openUrl(Context context, String url) {
        // Starts the page directly with the given URL, without touching sdk state or fetching the
        // OAID.
        WebViewActivity.start(context, url);
    }

    @Override
    public TaskApi setParams(Map<String, String> params) {
        TaskSdk sdk = TaskSdk.getInstance();
        // Replaces the whole map rather than merging; openWithParams writes this same field.
        sdk.extraParams = params;
        return sdk;
    }

    @Override
    public TaskApi setVerbose(boolean verbose) {
        // The flag is accepted but not stored
        return TaskSdk.getInstance();
    }

    @Override
    public void launchPage(Context context, String userId, String taskId) {
        TaskSdk.getInstance().launchPage(context, userId, taskId);
    }

    @Override
    public TaskApi setMode(int mode) {
        TaskSdk sdk = TaskSdk.getInstance();
        // Kept in memory only, like limit, closeable and canRefresh.
        sdk.mode = mode;
        return sdk;
    }

    @Override
    public TaskApi setCanRefresh(boolean canRefresh) {
        TaskSdk sdk = TaskSdk.getInstance();
        sdk.canRefresh = canRefresh;
        return sdk;
    }

    @Override
    public TaskApi setButton(String text, View.OnClickListener listener) {
        TaskSdk sdk = TaskSdk.getInstance();
        // Text and listener are stored together, so one call sets both.
        sdk.buttonText = text;
        sdk.buttonClickListener = listener;
        return sdk;
    }

    @Override
    public TaskApi setLimit(int limit) {
        TaskSdk sdk = TaskSdk.getInstance();
        sdk.limit = limit;
        return sdk;
    }

    @Override
    public TaskApi setCloseable(boolean closeable) {
        TaskSdk sdk = TaskSdk.getInstance();
        sdk.closeable = closeable;
        return sdk;
    }

    @Override
    public TaskApi bindWebView(TaskWebHolder holder, String jsTag) {
        TaskSdk sdk = TaskSdk.getInstance();
        // The holder and the JS tag are stored side by side on the sdk.
        sdk.webHolder = holder;
        sdk.jsTag = jsTag;
        return sdk;
    }

    @Override
    public void openParticipates(Context context, String userId) {
        TaskSdk sdk = TaskSdk.getInstance();
        // The id is stored before validation, so an empty or "null" value still replaces the
        // in-memory user id even though the page does not open.
        sdk.userId = userId;
        String message;
        // TextUtils.isEmpty is true for both null and "", so either one leads to a toast instead
        // of the page.
        if (TextUtils.isEmpty(userId)) {
            message = "\u7f3a\u5c11\u7528\u6237ID";
        } else {
            // Only the exact literals "null" and "NULL" are rejected; a value such as "Null"
            // passes and is persisted.
            if (!"null".equals(userId) && !"NULL".equals(userId)) {
                CommonUtil.putString(context, "user_id", userId);
                // Order is: persist the id, fetch the OAID, set the "en" flag, then open the page.
                // openTaskCenter uses the same steps.
                sdk.fetchOaid(context, false);
                CommonUtil.setLanguage(context, "en", 1);
                WebViewActivity.start(context, CommonUtil.buildUrl("participates"));
                return;
            }
            message = "\u7528\u6237ID\u4e0d\u80fd\u4e3anull\u6216\u8005NULL";
        }
        // Both rejection branches end here with a toast, and nothing is persisted.
        CommonUtil.showToast(context, message);
    }

    @Override
    public void setInterceptor(InterceptCallback callback) {
        // Stored on the sdk; returns void, so it cannot be chained.
        TaskSdk.getInstance().interceptor = callback;
    }

    @Override
    public WebViewFragment createTaskFragment(int taskType) {
        TaskSdk sdk = TaskSdk.getInstance();
        sdk.taskType = taskType;
        // Stored in memory and under "task_type"; the fragment also receives the value through its
        // arguments under the key "taskType".
        CommonUtil.putInt(sdk.context, "task_type", taskType);
        Bundle bundle = new Bundle();
        bundle.putInt("taskType", taskType);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openTaskCenter(Context context, int taskType) {
        TaskSdk sdk = TaskSdk.getInstance();
        // Unlike openParticipates, no user id is checked or stored here; only the task type is set
        // before the OAID fetch.
        sdk.taskType = taskType;
        sdk.fetchOaid(context, false);
        CommonUtil.putInt(context, "task_type", taskType);
        CommonUtil.setLanguage(context, "en", 1);
        WebViewActivity.start(context, CommonUtil.buildUrl("home"));
    }

    @Override
    public TaskApi setUserId(String userId) {
        TaskSdk sdk = TaskSdk.getInstance();
        // No empty or "null" check here, unlike openParticipates, so any value is stored and
        // persisted.
        sdk.userId = userId;
        CommonUtil.putString(sdk.context, "user_id", userId);
        return sdk;
    }

    @Override
    public int isInstalled(Context context, String packageName) {
        // Maps the boolean to the documented int form: installed gives 1, otherwise 0.
        return CommonUtil.isPackageInstalled(context, packageName) ? 1 : 0;
    }

    @Override
    public void openApp(Context context, String packageName) {
        String message;
        // An empty or null package name skips the launch and only shows a toast.
        if (TextUtils.isEmpty(packageName)) {
            message = "\u5305\u540d\u4e3a\u7a7a";
        } else {
            // This toast appears before the launch attempt, so a failed launch leaves the user
            // seeing two toasts in a row.
            CommonUtil.showToast(context, "\u5373\u5c06\u6253\u5f00\u5e94\u7528...");
            if (AppInstaller.getInstance().launchApp(context, packageName)) {
                return;
            }
            message = "\u8be5\u5e94\u7528\u4e0d\u5b58\u5728\uff01\u8bf7\u7a0d\u540e\u518d\u8bd5";
        }
        CommonUtil.showToast(context, message);
    }

    @Override
    public void openWithParams(Context context, String userId, String taskId, Map<String, String> params) {
        TaskSdk sdk = TaskSdk.getInstance();
        // The map stays on the sdk after this launch, so later launches keep sending the same
        // extra parameters until setParams replaces them.
        sdk.extraParams = params;
        sdk.launchPage(context, userId, taskId);
    }

    @Override
    public void downloadApp(Context context, String downloadUrl, String desc, DownloadListener callback) {
        TaskSdk sdk = TaskSdk.getInstance();
        AppRequest request = AppRequest.create(downloadUrl, desc);
        // The caller's listener is not passed to the installer directly; it goes in wrapped in a
        // DownloadCallback together with the sdk.
        AppInstaller.getInstance().download(context, request, new DownloadCallback(sdk, callback));
    }

    @Override
    public TaskApi openWithOptions(Context context, String mediaId, String appKey, String channelId, boolean isOpenOaid) {
        // Returns whatever TaskSdk.openWithOptions returns.
        return TaskSdk.getInstance().openWithOptions(context, mediaId, appKey, channelId, isOpenOaid);
    }

    @Override
    public TaskApi setTitleStyle(int barColor, int textColor, boolean darkMode) {
        TaskSdk sdk = TaskSdk.getInstance();
        sdk.titleBarColor = barColor;
        // The text color is stored on the sdk and under "title_color"; darkMode has no sdk field
        // and is only persisted under "is_dark".
        sdk.titleColor = textColor;
        CommonUtil.putInt(sdk.context, "title_bar_color", barColor);
        CommonUtil.putInt(sdk.context, "title_color", textColor);
        CommonUtil.putBoolean(sdk.context, "is_dark", darkMode);
        return sdk;
    }

    @Override
    public WebViewFragment createUserTaskFragment(String userId, int taskType) {
        TaskSdk sdk = TaskSdk.getInstance();
        // Sets both fields in memory and storage, and puts both into the fragment bundle under
        // "userId" and "taskType".
        sdk.userId = userId;
        sdk.taskType = taskType;
        CommonUtil.putString(sdk.context, "user_id", userId);
        CommonUtil.putInt(sdk.context, "task_type", taskType);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("taskType", taskType);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public TaskApi openUserCenter(Context context, String userId) {
        TaskSdk sdk = TaskSdk.getInstance();
        // Stores the id with no empty or "null" check.
        sdk.userId = userId;
        // The user id is persisted before the OAID is fetched.
        CommonUtil.putString(sdk.context, "user_id", userId);
        sdk.fetchOaid(context, false);
        WebViewActivity.start(context, "");
        return sdk;
    }

    @Override
    public TaskApi openTitled(Context context, String mediaId, String appKey, String channelId) {
        TaskSdk sdk = TaskSdk.getInstance();
        // Matches openWithOptions with isOpenOaid forced to true, but returns the sdk instead of
        // the delegate's return value.
        sdk.openWithOptions(context, mediaId, appKey, channelId, true);
        return sdk;
    }

    @Override
    public void submitTask(Activity activity, String userId, String taskId) {
        TaskSdk sdk = TaskSdk.getInstance();
        // An empty or null task id shows a message through showMessage rather than a toast, and no
        // request is sent.
        if (TextUtils.isEmpty(taskId)) {
            CommonUtil.showMessage(activity, "\u4efb\u52a1Id\u4e3a\u7a7a");
        } else {
            // The first call with no context adopts this activity and registers lifecycle tracking, giving
            // later sdk.context writes a target.
            if (sdk.context == null) {
                sdk.context = activity;
                AppLifecycle.AppLifecycleHelper.register(activity);
            }
            sdk.taskId = taskId;
            // Persisted through the activity passed in, not through sdk.context.
            CommonUtil.putString(activity, "task_id", taskId);
            // The loading view shows before the request is sent. userId goes only to the handler,
            // never into the request map.
            ActivityUtil.showLoading(activity);
            PlayAdCallback handler = new PlayAdCallback(sdk, activity, userId, taskId);
            // The endpoint path is resolved against the base URL by UrlBuilder using the activity.
            String url = UrlBuilder.build(activity, "index.php/tasks");
            HashMap<String, String> map = new HashMap<>();
            // The request body carries only the task id under "id".
            map.put("id", taskId);
            HttpClient.post(url, map, handler);
        }
    }

    @Override
    public void showTask(Context context, String userId, int taskType) {
        // Delegates entirely to TaskSdk.showTask.
        TaskSdk.getInstance().showTask(context, userId, taskType);
    }

    @Override
    public TaskApi fetchList(String userId, TaskListParams params, ListCallback callback) {
        TaskSdk sdk = TaskSdk.getInstance();
        // Both the media id and the signing key come from the sdk, so they must be configured
        // before this call.
        String mediaId = sdk.getMediaId();
        String signKey = sdk.getAppKey();
        String sign;
        try {
            // Only these three fields are signed; type, page, size and extra are added after
            // signing and are not covered by the sign value.
            HashMap<String, String> signParams = new HashMap<>();
            signParams.put("media_id", mediaId);
            signParams.put("user_id", userId);
            signParams.put("device_type", "2");
            sign = SignUtil.sign(signParams, signKey);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // A signing failure reports code "-1" only when a callback exists, then returns
                // without sending any request.
                callback.onError("-1", "\u7b7e\u540d\u5931\u8d25");
            }
            return sdk;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("media_id", mediaId);
        map.put("user_id", userId);
        map.put("device_type", "2");
        map.put("sign", sign);
        // With null params the request carries just the four signed fields.
        if (params != null) {
            if (!TextUtils.isEmpty(params.type)) {
                map.put("type", params.type);
            }
            // Zero or negative values are left out: page 0 adds no "page" key, while page 3 adds
            // "page" as "3"; size follows the same rule.
            if (params.page > 0) {
                map.put("page", "" + params.page);
            }
            if (params.size > 0) {
                map.put("size", "" + params.size);
            }
            if (!TextUtils.isEmpty(params.extra)) {
                map.put("extra", params.extra);
            }
        }
        // Unlike submitTask, this passes a relative path instead of building the URL through
        // UrlBuilder.
        HttpClient.post("api/list", map, new TaskListCallback(sdk, callback));
        // The list is delivered through TaskListCallback, not through this return value.
        return sdk;
    }
}
