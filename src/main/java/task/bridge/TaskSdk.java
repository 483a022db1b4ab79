/*
 * Central singleton behind the task API. Setters keep configuration in fields, and several also
 * persist it through CommonUtil using the context stored by openWithOptions or adopted by
 * submitTask. The getters for media id, app key, title and user id fall back to those persisted
 * values when the field is empty. Several open and show methods validate ids, request the OAID,
 * persist ids and start WebViewActivity on a URL built from a path. fetchList and submitTask
 * instead post signed HTTP requests whose callbacks report back or fall back to launchPage.
 */
package task.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.task.api.ActivityCallback;
import app.task.api.DownloadListener;
import app.task.api.InterceptCallback;
import app.task.api.ListCallback;
import app.task.api.TaskApi;
import app.task.api.TaskCallback;
import app.task.api.TaskListParams;
import app.task.api.TaskWebHolder;

import ad.AdEntry;
import ad.AdItem;
import com.duoyou.task.sdk.WebViewActivity;
import com.duoyou.task.sdk.WebViewFragment;
import download.AppInstaller;
import download.AppRequest;
import http.HttpClient;
import lifecycle.AppLifecycle;
import loading.ActivityUtil;
import oaid.OaidHelper;
import oaid.OaidListener;
import util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App任务核心类
 */
public final class TaskSdk implements TaskApi{
    /**
     * Created lazily by getInstance; its public fields are shared by every caller of the
     * singleton.
     */
    public static TaskSdk instance;
    public InterceptCallback interceptor;
    public boolean debugEnabled;
    public boolean closeable = true;
    public boolean canRefresh = true;
    public TaskCallback callback;
    public int bannerType;
    public String mediaId;
    public String appKey;
    public Context context;
    public String userId;
    public String taskId;
    public String sessionId;
    public int mode = -1;
    public int limit = -1;
    public String title;
    public String buttonText;
    public View.OnClickListener buttonClickListener;
    /**
     * Replaced wholesale by setParams and openWithParams, not merged.
     */
    public Map<String, String> extraParams = new HashMap<>();
    public String channel;
    public List<AdEntry> advertList = new ArrayList<>();
    public List<AdItem> adItems;
    public int sortMode = -1;
    public int sortOrder = -1;
    public int titleBarColor = -1;
    public int titleColor = -1;
    public boolean oaidEnabled = true;
    public int taskType = -1;
    public int statusBarColor = -1;
    public Activity activity;
    public String jsTag;
    public String taskDetailHost;
    public TaskWebHolder webHolder;
    public ActivityCallback activityListener;

    public static TaskSdk getInstance() {
        if (instance==null){
            instance = new TaskSdk();
        }
        return instance;
    }

    @Override
    public String getVersion() {
        return "3.0.2";
    }

    @Override
    public TaskApi setVerbose(boolean verbose) {
        this.debugEnabled = verbose;
        return this;
    }

    @Override
    public TaskApi setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public TaskApi setButton(String btnText, View.OnClickListener listener) {
        buttonText = btnText;
        buttonClickListener = listener;
        return this;
    }

    @Override
    public TaskApi setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public TaskApi setTitle(String title) {
        this.title = title;
        // Kept in the field and under "title", from which getTitle reloads it whenever the field
        // is empty.
        CommonUtil.putString(context, "title", title);
        return this;
    }

    @Override
    public TaskApi setTitleStyle(int bgColor, int titleColor,boolean isDark) {
        this.titleBarColor = bgColor;
        this.titleColor = titleColor;
        CommonUtil.putInt(context, "title_bar_color", bgColor);
        CommonUtil.putInt(context, "title_color", titleColor);
        // isDark is only persisted, not kept in a field.
        CommonUtil.putBoolean(context, "is_dark", isDark);
        return this;
    }

    @Override
    public TaskApi setTaskDetailHost(String taskDetailHost) {
        this.taskDetailHost = taskDetailHost;
        CommonUtil.putString(context, "task_detail_host", this.taskDetailHost);
        return this;
    }

    @Override
    public TaskApi setCloseable(boolean closeable) {
        this.closeable = closeable;
        return this;
    }

    @Override
    public TaskApi setCallback(TaskCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Delegates to saveUserId, which writes with the stored context rather than the one passed in.
     */
    @Override
    public TaskApi bindUser(Context context, String userId) {
        return saveUserId(userId);
    }

    @Override
    public TaskApi setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    @Override
    public TaskApi setParams(Map<String, String> params) {
        this.extraParams = params;
        return this;
    }

    /**
     * Records the credentials and context, registers lifecycle tracking, then requests the OAID
     * with isInit true, so it is fetched even when one is already stored.
     */
    @Override
    public TaskApi openWithOptions(Context context, String mediaId, String appKey, String channelId, boolean isOpenOaid) {
        this.mediaId = mediaId;
        this.appKey = appKey;
        this.context = context;
        this.oaidEnabled = isOpenOaid;
        // 注册生命周期
        AppLifecycle.AppLifecycleHelper.register(context);
        fetchOaid(context,true);
        CommonUtil.putString(context,"media_id",mediaId);
        CommonUtil.putString(context,"app_key",appKey);
        CommonUtil.putString(context,"channel",channelId);
        return this;
    }

    @Override
    public TaskApi openTitled(Context context, String mediaId, String appKey, String channelId) {
        // Same as openWithOptions with the OAID lookup enabled.
        openWithOptions(context,mediaId ,appKey ,channelId ,true);
        return this;
    }

    /**
     * Empty values are ignored, so a failed lookup never overwrites a stored OAID.
     */
    public TaskApi setOaid(String oaid) {
        if (!TextUtils.isEmpty(oaid)){
            CommonUtil.putString(context, "oaid",oaid);
        }

        return this;
    }

    @Override
    public TaskApi setTitleBarColor(int color) {
        this.titleBarColor = color;
        CommonUtil.putInt(context, "title_bar_color", color);
        return this;
    }

    @Override
    public TaskApi setCanRefresh(boolean refresh) {
        this.canRefresh = refresh;
        return this;
    }

    @Override
    public TaskApi setUserId(String userId) {
        return saveUserId(userId);
    }

    @Override
    public TaskApi saveUserId(String userId) {
        this.userId = userId;
        CommonUtil.putString(context, "user_id",userId);
        return this;
    }

    @Override
    public TaskApi bindWebView(TaskWebHolder holder, String jsTag) {
        this.webHolder = holder;
        this.jsTag = jsTag;
        return this;
    }

    @Override
    public void setInterceptor(InterceptCallback callback) {
        this.interceptor = callback;
    }

    @Override
    public void setActivityListener(ActivityCallback listener) {
        this.activityListener = listener;
    }

    /**
     * The type is both persisted and passed to the fragment in its arguments under "taskType".
     */
    @Override
    public WebViewFragment createTaskFragment(int type) {
        taskType = type;
        CommonUtil.putInt(context,"task_type",type);
        Bundle bundle = new Bundle();
        bundle.putInt("taskType", type);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public WebViewFragment createUserTaskFragment(String userId, int type) {
        this.userId = userId;
        taskType = type;
        CommonUtil.putString(context, "user_id", userId);
        CommonUtil.putInt(context, "task_type", type);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("taskType", type);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The user id is written with the stored context, while the OAID lookup and the activity use
     * the context passed in; the activity is started with an empty URL.
     */
    @Override
    public TaskApi openUserCenter(Context context, String userId) {
        this.userId = userId;
        CommonUtil.putString(this.context, "user_id", userId);
        fetchOaid(context,false);
        WebViewActivity.start(context, "");
        return this;
    }

    @Override
    public void showTask(Context context, String userId, int taskType) {
        // userId and taskType are assigned before validation, so a rejected call still overwrites
        // them.
        this.userId = userId;
        this.taskType = taskType;
        if (TextUtils.isEmpty(userId)) {
            CommonUtil.showToast(context, "缺少用户ID");
            return;
        }
        // The literal strings "null" and "NULL" are rejected along with empty ids; other casings
        // such as "Null" pass.
        if ("null".equals(userId) || "NULL".equals(userId)) {
            CommonUtil.showToast(context, "用户ID不能为null或者NULL");
            return;
        }

        // isInit is false here, so the lookup runs only when no OAID is stored yet.
        fetchOaid(context,false);

        CommonUtil.putString(context, "user_id", userId);
        CommonUtil.putInt(context, "task_type", taskType);
        CommonUtil.setLanguage(context, "en", 1);
        // 打开H5页面
        String url = CommonUtil.buildUrl("home");
        WebViewActivity.start(context, url);
    }

    @Override
    public void openUrl(Context context, String url) {
        WebViewActivity.start(context, url);
    }

    /**
     * Unlike showTask, this path does no user-id validation and reads the user id only from
     * earlier persisted state.
     */
    @Override
    public void openTaskCenter(Context context, int taskType) {
        this.taskType = taskType;
        fetchOaid(context,false);
        CommonUtil.putInt(context, "task_type", taskType);
        CommonUtil.setLanguage(context, "en", 1);
        String url = CommonUtil.buildUrl("home");
        WebViewActivity.start(context, url);
    }

    @Override
    public void openParticipates(Context context, String userId) {
        this.userId = userId;
        if (TextUtils.isEmpty(userId)) {
            CommonUtil.showToast(context, "缺少用户ID");
            return ;
        }
        if ("null".equals(userId) || "NULL".equals(userId)) {
            CommonUtil.showToast(context, "用户ID不能为null或者NULL");
            return ;
        }
        CommonUtil.putString(context, "user_id", userId);
        fetchOaid(context,false);
        CommonUtil.setLanguage(context, "en", 1);
        String url = CommonUtil.buildUrl("participates");
        WebViewActivity.start(context, url);
    }

    /**
     * Checks run in order: empty user id, "null" text, then empty task id; each failure shows a
     * toast and returns before anything is persisted.
     */
    @Override
    public void launchPage(Context context, String userId, String taskId) {
        this.userId = userId;
        this.taskId = taskId;
        if (TextUtils.isEmpty(userId)) {
            CommonUtil.showToast(context, "缺少用户ID");
            return ;
        }
        if ("null".equals(userId) || "NULL".equals(userId)) {
            CommonUtil.showToast(context, "用户ID不能为null或者NULL");
            return ;
        }
        if (TextUtils.isEmpty(taskId)) {
            CommonUtil.showToast(context, "缺少广告ID");
            return ;
        }
        fetchOaid(context,false);
        CommonUtil.putString(context, "user_id", userId);
        CommonUtil.putString(context, "task_id", taskId);
        CommonUtil.setLanguage(context, "en", 1);
        String url = null;
        // Without a custom host the path is "tasks/<taskId>". With one, the host is used as is and
        // isHideTitle=1 is appended with "&" when it already has a query: "detail?x=1" becomes
        // "detail?x=1&isHideTitle=1", and "detail" becomes "detail?isHideTitle=1". In that case
        // the task id is only persisted.
        if (TextUtils.isEmpty(taskDetailHost)) {
            url = CommonUtil.buildUrl(String.format("tasks/%s", taskId));
        }else{
            if (taskDetailHost.contains("?")){
                url = CommonUtil.buildUrl(taskDetailHost + "&" + "isHideTitle=1");
            }else{
                url = CommonUtil.buildUrl(taskDetailHost + "?" + "isHideTitle=1");
            }
        }
        WebViewActivity.start(context, url,true);
    }

    @Override
    public void openWithParams(Context context, String userId, String taskId, Map<String, String> params) {
        this.extraParams = params;
        launchPage(context, userId, taskId);
    }

    @Override
    public void openApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            CommonUtil.showToast(context, "包名为空");
            return ;
        }
        CommonUtil.showToast(context, "即将打开应用...");
        // launchApp's result decides whether a second toast reports the app as missing.
        boolean success = AppInstaller.getInstance().launchApp(context,packageName);
        if (!success) {
            CommonUtil.showToast(context, "该应用不存在！请稍后再试");
        }

    }

    /**
     * Returns 1 when the package is installed and 0 otherwise.
     */
    @Override
    public int isInstalled(Context context, String packageName) {
        boolean installed = CommonUtil.isPackageInstalled(context, packageName);
        return installed ? 1: 0;
    }

    @Override
    public void downloadApp(Context context, String url, String desc, DownloadListener callback) {
        AppRequest request = AppRequest.create(url, desc);
        // The listener is wrapped so download events reach it through DownloadCallback.
        AppInstaller.getInstance().download(context, request, new DownloadCallback(this,callback));
    }

    /**
     * Only media_id, user_id and device_type "2" are signed; the optional values from params are
     * added to the query afterwards and are not covered by the signature.
     */
    @Override
    public TaskApi fetchList(String userId, TaskListParams params, ListCallback callback) {
        String mediaId = getMediaId();
        String appKey = getAppKey();
        String sign = "";

        try {
            Map<String, String> signParams = new HashMap<>();
            signParams.put("media_id", mediaId);
            signParams.put("user_id", userId);
            signParams.put("device_type", "2");
            sign = SignUtil.sign(signParams, appKey);
        } catch (Exception e) {
            // On a signing failure the listener gets "-1" and no request is sent.
            e.printStackTrace();
            if (callback != null) callback.onError("-1", "签名失败");
            return this;
        }

        Map<String, String> query = new HashMap<>();
        query.put("media_id", mediaId);
        query.put("user_id", userId);
        query.put("device_type", "2");
        query.put("sign", sign);

        // 可选参数
        if (params != null) {
            // page and size are sent only when positive, and type and extra only when non-empty.
            if (!TextUtils.isEmpty(params.type)) query.put("type", params.type);
            if (params.page > 0) query.put("page", "" + params.page);
            if (params.size > 0) query.put("size", "" + params.size);
            if (!TextUtils.isEmpty(params.extra)) query.put("extra", params.extra);
        }

        // TaskListCallback turns the response into the listener's onSuccess or onError.
        HttpClient.post("api/list", query, new TaskListCallback(this, callback));

        return this;
    }

    /**
     * 获取媒体ID
     */
    public String getMediaId() {
        // Falls back to the persisted "media_id", with "" as the default, and caches it in the
        // field.
        if (TextUtils.isEmpty(mediaId)){
            mediaId = CommonUtil.getString(context,"media_id","");
        }
        return mediaId;
    }

    /**
     * 获取广告项列表，为空时先填充三个
     */
    public  List<AdItem> getAdItems(){
        // An empty list is filled with three placeholder items, so after that indexes 0 to 2 exist
        // for updateAdItem.
        if (adItems==null){
            adItems = new ArrayList<>();
        }
        if (adItems.size()==0){
            adItems.add(new AdItem());
            adItems.add(new AdItem());
            adItems.add(new AdItem());
        }
        return adItems;
    }

    /**
     * 更新广告的状态
     */
    public void updateAdItem(int index, String title, int status){
        try {
            // An index outside the list throws and is only logged, leaving every item unchanged.
            AdItem item = getAdItems().get(index);
            item.text = title;
            item.status = status;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取appKey
     */
    public String getAppKey() {
        // Same fallback as getMediaId, using the persisted "app_key".
        if (TextUtils.isEmpty(appKey)){
            appKey = CommonUtil.getString(context,"app_key","");
        }
        return appKey;
    }

    /**
     * 获取title
     */
    public String getTitle() {
        if (TextUtils.isEmpty(title)){
            title = CommonUtil.getString(context,"title","");
        }
        return title;
    }

    /**
     * 获取用户ID
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)){
            userId = CommonUtil.getString(context,"user_id","");
        }

        return userId;
    }

    /**
     * 请求OAID
     */
    public void fetchOaid(Context context,boolean isInit) {
        // Runs only on Android 10 (API 29) or later, when OAID is enabled, and when no OAID is
        // stored yet or isInit forces a refresh; a non-empty result is persisted through setOaid
        // and lookup errors are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q&&oaidEnabled&&
                ( TextUtils.isEmpty(CommonUtil.getString(context, "oaid", ""))||isInit)) {
            try {
                OaidHelper.getOaid(context, new OaidListener() {
                    @Override
                    public void onSuccess(String oaid) {
                        Log.i("json","oaid third = "+oaid);
                        if (TextUtils.isEmpty(oaid)){
                            return;
                        }
                        setOaid(oaid);
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public void submitTask(Activity activity, String userId, String taskId) {
        // Empty task ids are rejected before any state changes.
        if (TextUtils.isEmpty(taskId)) {
            CommonUtil.showMessage(activity, "任务Id为空");
            return;
        }
        // When openWithOptions has not run, the activity becomes the stored context and lifecycle
        // tracking is registered, so later persisting calls have a context.
        if (this.context==null){
            this.context = activity;
            AppLifecycle.AppLifecycleHelper.register(activity);
        }
        this.taskId = taskId;
        CommonUtil.putString(activity,"task_id",taskId);
        // The indicator stays up until PlayAdCallback hides it on success or failure.
        ActivityUtil.showLoading(activity);
        PlayAdCallback callback = new PlayAdCallback(this, activity, userId, taskId);
        // The request carries only the task id; the user id travels in PlayAdCallback for the
        // fallback launch.
        String url = UrlBuilder.build(activity, "index.php/tasks");
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("id",taskId);
        HttpClient.post(url, hashMap, callback);
    }
}
