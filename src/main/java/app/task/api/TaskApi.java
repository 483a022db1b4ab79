package app.task.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.duoyou.task.sdk.WebViewFragment;

import java.util.Map;

/**
 * 任务墙对外API
 */
public interface TaskApi {

    // ==================== 基础配置 ====================

    /**
     * 获取SDK版本号
     */
    String getVersion();

    /**
     * 设置用户ID
     */
    TaskApi setUserId(String userId);

    /**
     * 绑定用户
     */
    TaskApi bindUser(Context context, String userId);

    /**
     * 设置渠道ID
     */
    TaskApi setChannel(String channelId);

    /**
     * 保存用户ID
     */
    TaskApi saveUserId(String userId);

    /**
     * 设置模式
     */
    TaskApi setMode(int mode);

    /**
     * 设置额外的自定义参数
     */
    TaskApi setParams(Map<String, String> params);

    /**
     * 设置Activity回调
     */
    void setActivityListener(ActivityCallback listener);

    /**
     * 绑定 WebView
     */
    TaskApi bindWebView(TaskWebHolder holder, String jsTag);

    /**
     * 设置自定义回调
     */
    TaskApi setCallback(TaskCallback callback);

    /**
     * 设置详细模式（当前实现不做处理）
     */
    TaskApi setVerbose(boolean verbose);

    /**
     * 设置页面拦截器
     */
    void setInterceptor(InterceptCallback listener);

    /**
     * 设置标题栏颜色和文字颜色
     */
    TaskApi setTitleStyle(int barColor, int textColor, boolean darkMode);

    /**
     * 设置任务详情页域名
     */
    TaskApi setTaskDetailHost(String host);

    /**
     * 设置标题栏颜色
     */
    TaskApi setTitleBarColor(int color);

    /**
     * 设置标题
     */
    TaskApi setTitle(String title);

    /**
     * 设置是否可关闭
     */
    TaskApi setCloseable(boolean closeable);

    /**
     * 设置自定义按钮
     */
    TaskApi setButton(String text, View.OnClickListener listener);

    /**
     * 设置限制
     */
    TaskApi setLimit(int limit);

    /**
     * 设置是否允许刷新
     */
    TaskApi setCanRefresh(boolean enabled);

    // ==================== 页面跳转 ====================

    /**
     * 打开页面
     */
    void launchPage(Context context, String userId, String taskId);

    /**
     * 打开链接
     */
    void openUrl(Context context, String url);

    /**
     * 带参打开
     */
    void openWithParams(Context context, String userId, String taskId, Map<String, String> params);

    /**
     * 用户中心打开
     */
    TaskApi openUserCenter(Context context, String userId);

    /**
     * 带标题打开
     */
    TaskApi openTitled(Context context, String mediaId, String appKey, String channelId);

    /**
     * 带选项打开
     */
    TaskApi openWithOptions(Context context, String mediaId, String appKey, String channelId, boolean isOpenOaid);

    // ==================== 任务相关 ====================

    /**
     * 定向展示任务
     */
    void showTask(Context context, String userId, int taskType);

    /**
     * 获取任务列表
     */
    TaskApi fetchList(String userId, TaskListParams listParams, ListCallback callback);

    /**
     * 按任务ID请求任务
     */
    void submitTask(Activity activity, String userId, String taskId);

    /**
     * 创建Fragment（带任务类型）
     */
    WebViewFragment createTaskFragment(int taskType);

    /**
     * 创建Fragment（带用户ID）
     */
    WebViewFragment createUserTaskFragment(String userId, int taskType);

    // ==================== 查询 ====================

    /**
     * 查看参与记录
     */
    void openParticipates(Context context, String userId);

    /**
     * 查看任务中心
     */
    void openTaskCenter(Context context, int taskType);

    /**
     * 下载应用
     */
    void downloadApp(Context context, String url, String desc, DownloadListener callback);

    /**
     * 检测APP是否安装
     *
     * @return 0=未安装, 1=已安装
     */
    int isInstalled(Context context, String packageName);

    /**
     * 打开APP
     */
    void openApp(Context context, String packageName);

}
