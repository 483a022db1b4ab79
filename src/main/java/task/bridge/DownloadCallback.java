/*
 * Adapts download events from the base download callback onto a caller's DownloadListener,
 * forwarding start, progress, error and finished-file events, and dropping each one when no
 * listener was given.
 */
package task.bridge;

import app.task.api.DownloadListener;
import com.duoyou.task.sdk.xutils.common.Callback;
import download.BaseDownloadCallback;

import java.io.File;

public class DownloadCallback extends BaseDownloadCallback {
    public final DownloadListener callback;
    public DownloadCallback(TaskSdk taskSdk,DownloadListener callback ){
        this.callback = callback;
    }
    /**
     * The listener receives the same values in a different order: progress, speed, current, total.
     */
    @Override
    public void onLoading(int progress,long total, long current, long speed) {
        if (callback!=null)
            callback.onProgress(progress,speed,current,total);
    }

    /**
     * Cancellation is not forwarded to the listener.
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onStart() {
        if (callback!=null)
            callback.onStart();
    }

    @Override
    public void onError(String errCode, String errMsg) {
        if (callback!=null)
            callback.onError(errCode,errMsg);
    }

    @Override
    public void onFileSuccess(File file) {
        if (callback!=null)
            callback.onFinish(file);
    }
}
