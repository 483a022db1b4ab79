/*
 * Reloads the fragment's web view when a pull-to-refresh gesture fires on the swipe layout this
 * listener is attached to.
 */
package app.webview.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.duoyou.task.sdk.WebViewFragment;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	public final WebViewFragment host;

	@Override
	public void onRefresh() {
		host.webView.reload();
	}

	public RefreshListener(WebViewFragment fragment) {
		this.host = fragment;
	}
}
