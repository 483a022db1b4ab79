/*
 * Runs a JavaScript snippet in a WebView as a Runnable, so it can be posted to the WebView's UI
 * thread, which Android requires for evaluateJavascript; the script's return value is ignored.
 */
package task.bridge;

import android.webkit.ValueCallback;
import android.webkit.WebView;

public final class JsEvaluator implements Runnable {
    public final String script;
    public final WebView webView;
    public JsEvaluator(WebView webView, String script) {
        this.webView = webView;
        this.script = script;
    }
    @Override
    public void run() {

            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // JS 返回值回调
                }
            });

    }

}
