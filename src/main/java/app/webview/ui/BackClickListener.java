/*
 * Click handler that sends a view tap to the host activity's back-press handling, as if the system
 * back key were pressed.
 */
package app.webview.ui;

import android.view.View;

import com.duoyou.task.sdk.WebViewActivity;

public class BackClickListener implements View.OnClickListener {
	public final WebViewActivity host;

	public BackClickListener(WebViewActivity activity) {
		this.host = activity;
	}

	@Override
	public void onClick(View v) {
		host.onBackPressed();
	}
}
