/*
 * Shows a game's name above a WebView that loads the game's URL; start puts the GameInfo whole
 * into the Intent and onCreate reads it back.
 */
package com.duoyou.task.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import game.GameInfo;

/**
 * An h5 game: its page under its name.
 */
public class PlayGameActivity extends Activity {

    public static void start(Activity activity, GameInfo game) {
        Intent intent = new Intent(activity, PlayGameActivity.class);
        // The key "game" must match the one onCreate reads back.
        intent.putExtra("game", game);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only start sets this extra; an Intent built elsewhere without it leaves game null.
        GameInfo game = (GameInfo) getIntent().getSerializableExtra("game");
        setTitle(game.name);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        name.setText(game.name);
        name.setPadding(32, 32, 32, 32);
        root.addView(name);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the WebView all the height the name label leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        webView.loadUrl(game.url);
    }
}
