/*
 * Callback that decides, for an Activity and a URL, whether to intercept.
 */
package app.task.api;

import android.app.Activity;

/**
 * 页面拦截回调
 */
public interface InterceptCallback {

    boolean shouldIntercept(Activity activity, String url);

}
