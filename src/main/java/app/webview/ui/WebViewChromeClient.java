/*
 * Chrome client for the fragment's web view that copies page load progress into the progress bar
 * and shows JavaScript alerts as native dialogs.
 */
package app.webview.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.duoyou.task.sdk.WebViewFragment;

public class WebViewChromeClient extends WebChromeClient {
	public final WebViewFragment host;

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		this.host.progressBar.setProgress(newProgress);
	}

	public WebViewChromeClient(WebViewFragment fragment) {
		this.host = fragment;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// Returning true tells WebView the alert is handled here, so the JsResult must then be
		// confirmed or cancelled, or the page's script stays blocked.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.host.getHostActivity());
		builder.setMessage(message);
		// Dismissing the dialog without the button cancels the result, so the script still
		// resumes.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		// The only button is labelled OK and confirms the alert, though it is set as the negative
		// button.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		});
		builder.show();
		return true;
	}
}
