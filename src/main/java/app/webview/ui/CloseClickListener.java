/*
 * Click handler that finishes the host activity on a tap, closing the page without going through
 * back-press handling.
 */
package app.webview.ui;

import android.view.View;

import com.duoyou.task.sdk.WebViewActivity;

public class CloseClickListener implements View.OnClickListener {
	public final WebViewActivity host;

	public CloseClickListener(WebViewActivity activity) {
		this.host = activity;
	}

	@Override
	public void onClick(View v) {
		host.finish();
	}
}
