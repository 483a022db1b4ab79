/*
 * Embeds the service's home page in a fragment: a horizontal progress bar above a pull-to-refresh
 * WebView whose clients and listeners are each handed this fragment. Every load first copies the
 * taskType argument into TaskSdk so the signed URL carries it. When setLoginRequested marks a
 * login, the next onResume clears the mark and loads the list again.
 */
package com.duoyou.task.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.webview.ui.ContentScrollChecker;
import app.webview.ui.RefreshListener;
import app.webview.ui.WebViewChromeClient;
import app.webview.ui.WebViewPageClient;
import task.bridge.TaskSdk;
import util.CommonUtil;

/**
 * The task list, for a host app to embed.
 */
public class WebViewFragment extends Fragment {
    /**
     * Public and assigned in onCreateView, so they are null before the view exists.
     */
    public WebView webView;
    public ProgressBar progressBar;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Cleared by the first onResume that sees it, so one login causes exactly one reload.
     */
    private boolean loginRequested;

    /**
     * Set when the user was asked to log in, so the list loads again on return.
     */
    public static void setLoginRequested(WebViewFragment fragment, boolean requested) {
        fragment.loginRequested = requested;
    }

    public Activity getHostActivity() {
        // Null while the fragment is not attached to an activity.
        return getActivity();
    }

    public void startIntent(Intent intent) {
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Maximum 100, so a value set on the bar reads as a percentage.
        progressBar.setMax(100);
        root.addView(progressBar);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(TaskSdk.getInstance().canRefresh);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        refreshLayout.setOnChildScrollUpCallback(new ContentScrollChecker(this));
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewPageClient(this));
        webView.setWebChromeClient(new WebViewChromeClient(this));
        refreshLayout.addView(webView);
        root.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Runs only after the WebView exists, since loadTaskList loads into it.
        loadTaskList();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the host's login: the list loads again, now for the user who logged in.
        if (loginRequested) {
            loginRequested = false;
            loadTaskList();
        }
    }

    private void loadTaskList() {
        // getArguments must be non-null; a missing taskType gives -1, which UrlBuilder.baseParams
        // leaves out. It must be set before buildUrl, which reads it: taskType 3 adds task_type=3
        // to the URL.
        TaskSdk.getInstance().taskType = getArguments().getInt("taskType", -1);
        webView.loadUrl(CommonUtil.buildUrl("home"));
    }
}
