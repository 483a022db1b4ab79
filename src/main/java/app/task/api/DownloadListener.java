/*
 * Listener for file download progress, completion, start and error.
 */
package app.task.api;

import java.io.File;

/**
 * 下载回调
 */
public interface DownloadListener {

    /**
     * 下载完成
     */
    void onFinish(File file);

    /**
     * 下载错误
     */
    void onError(String code, String message);

    /**
     * 下载进度变化
     */
    void onProgress(int progress, long speed, long current, long total);

    void onStart();
}
