/*
 * Tells a SwipeRefreshLayout whether the fragment's web view is scrolled down, so pull-to-refresh
 * can start only at the top of the page.
 */
package app.webview.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.duoyou.task.sdk.WebViewFragment;

import androidx.annotation.Nullable;

public class ContentScrollChecker implements SwipeRefreshLayout.OnChildScrollUpCallback {
	public final WebViewFragment host;

	@Override
	public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout, @Nullable View view) {
		try {
			// When there is no web view, or any exception is thrown, this returns false and the
			// refresh gesture can proceed.
			return host.webView != null && host.webView.getScrollY() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public ContentScrollChecker(WebViewFragment fragment) {
		this.host = fragment;
	}
}
