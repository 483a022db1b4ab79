/*
 * AppInstaller.download calls onStart, then onLoading once per chunk read, then either
 * onFileSuccess or onError; onLoading takes total before current.
 */
package download;

import com.duoyou.task.sdk.xutils.common.Callback;

import java.io.File;

/**
 * Download events from AppInstaller, delivered on the main thread.
 */
public abstract class BaseDownloadCallback {

    public abstract void onStart();

    public abstract void onLoading(int progress, long total, long current, long speed);

    public abstract void onCancelled(Callback.CancelledException cex);

    public abstract void onError(String errCode, String errMsg);

    public abstract void onFileSuccess(File file);
}
