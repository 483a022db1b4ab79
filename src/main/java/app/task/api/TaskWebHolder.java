/*
 * Abstract base that keeps one WebView reference and loads URLs into it through CommonUtil.
 */
package app.task.api;

import android.webkit.WebView;

import util.CommonUtil;

/**
 * WebView容器基类
 */
public abstract class TaskWebHolder {

    public WebView webView;

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    /**
     * 加载URL
     */
    public void loadUrl(String url) {
        WebView webView = this.webView;
        // If no WebView has been set, loadUrl returns without doing anything.
        if (webView == null) return;
        CommonUtil.loadUrl(webView, url);
    }
}
