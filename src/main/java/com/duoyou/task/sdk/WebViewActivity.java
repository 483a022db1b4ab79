/*
 * Hosts the service's pages in a WebView under an optional title bar built from TaskSdk's
 * settings, with pull-to-refresh around the view. start packs the URL and the title flag into the
 * Intent; onCreate reads them, builds the bar, wires the WebView to the SDK's link interceptor and
 * the refresh spinner, then loads the page.
 */
package com.duoyou.task.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.webview.ui.BackClickListener;
import app.webview.ui.CloseClickListener;
import app.webview.ui.WebViewScrollChecker;
import task.bridge.TaskSdk;
import task.bridge.Ticker;
import util.CommonUtil;

/**
 * The task screen: a title bar over the page's WebView.
 */
public class WebViewActivity extends Activity {

    /**
     * Listeners of a Ticker: TickerLoop hands each tick to onTick on the main thread.
     */
    public interface TimerHost {
        /**
         * Extends Ticker.TickListener with onTick, whose argument is the tick's interval in
         * milliseconds.
         */
        interface TickCallback extends Ticker.TickListener {
            void onTick(long intervalMillis);
        }
    }

    /**
     * Set in onCreate and read by onBackPressed, so it is null until onCreate has run.
     */
    public WebView webView;

    public static void start(Context context, String url) {
        // Shows the title bar unless a caller asks otherwise.
        start(context, url, true);
    }

    /**
     * An empty url opens the home page; showTitle shows the title bar.
     */
    public static void start(Context context, String url, boolean showTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", showTitle);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One TaskSdk instance supplies the title, colours, bar buttons, refresh switch and link
        // interceptor used below.
        final TaskSdk sdk = TaskSdk.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setTitle(sdk.getTitle());
        // Defaults to true, matching the two-argument start.
        if (getIntent().getBooleanExtra("showTitle", true)) {
            root.addView(titleBar(sdk));
        }
        final SwipeRefreshLayout refreshLayout = new SwipeRefreshLayout(this);
        refreshLayout.setEnabled(sdk.canRefresh);
        // The layout asks this checker whether its child can still scroll up before it treats a
        // pull as a refresh.
        refreshLayout.setOnChildScrollUpCallback(new WebViewScrollChecker(this));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Returning false lets the WebView load the link itself, which is what happens
            // whenever no interceptor is set.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The host app's interceptor may take any link over.
                return sdk.interceptor != null && sdk.interceptor.shouldIntercept(WebViewActivity.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Ends the spinner after any load, including the reload a pull starts.
                refreshLayout.setRefreshing(false);
            }
        });
        // A pull reloads the page now shown, not the URL the activity started with.
        refreshLayout.setOnRefreshListener(webView::reload);
        refreshLayout.addView(webView);
        root.addView(refreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        // TextUtils.isEmpty treats null as empty too, so an Intent without the extra also opens
        // the signed page from buildUrl("home").
        webView.loadUrl(TextUtils.isEmpty(url) ? CommonUtil.buildUrl("home") : url);
    }

    /**
     * Lays out, left to right: back, the title stretched over the free width, the host's button
     * when buttonText is non-empty, and close when closeable is set; all share one text colour.
     */
    private View titleBar(TaskSdk sdk) {
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(sdk.titleBarColor);
        // Both unset (-1), bar and text would be white: the text turns black.
        int textColor = sdk.titleBarColor == -1 && sdk.titleColor == -1 ? Color.BLACK : sdk.titleColor;
        addText(bar, "返回", textColor).setOnClickListener(new BackClickListener(this));
        // Replaces the params addView gave, so width 0 with weight 1 lets the title fill what the
        // other labels leave.
        addText(bar, sdk.getTitle(), textColor).setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (!TextUtils.isEmpty(sdk.buttonText)) {
            addText(bar, sdk.buttonText, textColor).setOnClickListener(sdk.buttonClickListener);
        }
        if (sdk.closeable) {
            addText(bar, "关闭", textColor).setOnClickListener(new CloseClickListener(this));
        }
        return bar;
    }

    /**
     * Returns the label so the caller can attach a listener or layout params.
     */
    private TextView addText(LinearLayout bar, String text, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setPadding(32, 32, 32, 32);
        bar.addView(view);
        return view;
    }

    /**
     * Goes back through the page's history before closing.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
