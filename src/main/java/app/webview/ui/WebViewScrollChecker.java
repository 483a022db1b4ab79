/*
 * Does the same top-of-page check as ContentScrollChecker, but for a web view hosted in an
 * activity: scrolling up counts as possible only when scrollY is above zero.
 */
package app.webview.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.duoyou.task.sdk.WebViewActivity;

public class WebViewScrollChecker implements SwipeRefreshLayout.OnChildScrollUpCallback {
	public final WebViewActivity host;

	@Override
	public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout, View view) {
		try {
			// A missing web view or any exception gives false, which lets a pull-to-refresh begin.
			return host.webView != null && host.webView.getScrollY() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public WebViewScrollChecker(WebViewActivity activity) {
		this.host = activity;
	}
}
