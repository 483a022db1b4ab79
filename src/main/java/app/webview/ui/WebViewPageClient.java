/*
 * Drives navigation in the fragment's web view. It shows the refresh spinner while a page loads
 * and clears it when the page finishes or an error occurs. URLs that
 * CommonUtil.shouldLoadInWebView accepts load in place and all others are diverted. Diverted
 * http/https links open in a new WebViewActivity once a user id is set, and otherwise a login
 * prompt appears. Other schemes are sent out as a view intent, and all diversion work is posted to
 * the host activity's UI thread.
 */
package app.webview.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.dialog.Dialogs;
import com.duoyou.task.sdk.WebViewActivity;
import com.duoyou.task.sdk.WebViewFragment;
import task.bridge.TaskSdk;
import util.CommonUtil;

public class WebViewPageClient extends WebViewClient {
	public final WebViewFragment host;

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// This clears the spinner set in onPageStarted; onReceivedError clears it as well.
		host.refreshLayout.setRefreshing(false);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		host.refreshLayout.setRefreshing(true);
	}

	public WebViewPageClient(WebViewFragment fragment) {
		super();
		host = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
		// The default implementation passes the request's URL to the String overload below, so
		// both entry points reach the same routing.
		return super.shouldOverrideUrlLoading(webView, webResourceRequest);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
		Log.i("json", "url xxxxx = " + url);
		if (CommonUtil.shouldLoadInWebView(url)) {
			// The default returns false, which lets the web view load the accepted URL itself.
			return super.shouldOverrideUrlLoading(webView, url);
		}

		// Web links open in a new page (login required); other schemes go to the system.
		Runnable target;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			target = new Runnable() {
				@Override
				public void run() {
					// A null or empty user id counts as not logged in, and the dialog asks the
					// user to log in first.
					if (TextUtils.isEmpty(TaskSdk.getInstance().getUserId())) {
						new Dialogs.DialogBuilder(host.getHostActivity()).setMessage("你当前没有登录，请先登录").
							setPositiveButton("马上登录", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Marks the fragment as waiting for login before passing the
									// activity to the registered listener; the listener may be
									// absent.
									WebViewFragment.setLoginRequested(host, true);
									if (TaskSdk.getInstance().activityListener != null) {
										TaskSdk.getInstance().activityListener.onActivity(host.getHostActivity());
									}
								}
							}).
							show();
					} else {
						WebViewActivity.start(host.getContext(), url, false);
					}
				}
			};
		} else {
			target = new Runnable() {
				@Override
				public void run() {
					try {
						// For example, a tel: link becomes an ACTION_VIEW intent; any exception
						// from parsing or starting it is only logged.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						host.startIntent(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
		}
		host.getHostActivity().runOnUiThread(target);
		// Returning true stops the web view from loading the diverted URL itself.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Shows the error description as a message to the user and stops the spinner.
		CommonUtil.showMessage(host.getHostActivity(), description);
		host.refreshLayout.setRefreshing(false);
	}
}
