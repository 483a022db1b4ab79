/*
 * Checks the full-screen pages the SDK opens: task center, participations, plain links, user
 * center, task details and the game screen. Most tests call an api method that starts an activity,
 * take the intent with nextStarted, and then either read its url extra or build the activity from
 * it with Robolectric to inspect the real view tree. Title-bar checks depend on the nesting that
 * titleBar digs out. Refresh checks depend on the SwipeRefreshLayout that wraps each WebView.
 */
package com.duoyou.task.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import game.GameInfo;
import testing.SdkTestBase;
import util.CommonUtil;

public class PagesTest extends SdkTestBase {

    /**
     * setup() runs create, start and resume, so the screen's WebView and title bar exist when it
     * is returned.
     */
    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Assumes the content view's first child is the screen root and that root's first child is the
     * title bar; a change to that nesting breaks every title-bar check here with a cast error or
     * null.
     */
    private static ViewGroup titleBar(WebViewActivity screen) {
        return (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Every child of the bar must be a TextView; order is kept so the whole bar compares as one
     * list such as back, title, button.
     */
    private static List<String> texts(ViewGroup bar) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            texts.add(((TextView) bar.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void theTaskScreenShowsTheSettings() {
        init();
        List<String> clicks = new ArrayList<>();
        // All settings are made before openTaskCenter, and the screen built afterwards is expected
        // to read them.
        api.setTitle("Daily tasks").setTitleStyle(Color.BLUE, Color.YELLOW, false).setButton("Help", v -> clicks.add("help"))
                .setCloseable(false).setCanRefresh(false).setParams(Map.of("from", "banner")).setChannel("promo");
        api.openTaskCenter(activity, 1);
        WebViewActivity screen = open(nextStarted());

        ViewGroup bar = titleBar(screen);
        // Order is back label, then title, then the custom button.
        assertEquals(List.of("返回", "Daily tasks", "Help"), texts(bar));
        assertEquals(Color.BLUE, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(Color.YELLOW, ((TextView) bar.getChildAt(1)).getCurrentTextColor());
        // The third child's click must reach the listener given to setButton exactly once.
        bar.getChildAt(2).performClick();
        assertEquals(List.of("help"), clicks);
        // setCanRefresh(false) is expected to disable the refresh layout around the WebView.
        assertFalse(((SwipeRefreshLayout) screen.webView.getParent()).isEnabled());
        String url = screen.webView.getUrl();
        // setParams and setChannel are expected to add from=banner and channel=promo to the query
        // next to task_type=1.
        assertTrue(url, url.startsWith(service() + "home?") && url.contains("from=banner") && url.contains("channel=promo") && url.contains("task_type=1"));
    }

    @Test
    public void pagesOpenOnTheirSignedUrls() {
        init();
        // showTask, openParticipates and openUserCenter build service urls with the user id, while
        // openUrl passes its link through unchanged.
        api.showTask(activity, "u1", 3);
        String home = nextStarted().getStringExtra("url");
        assertTrue(home, home.startsWith(service() + "home?") && home.contains("user_id=u1") && home.contains("task_type=3"));
        api.openParticipates(activity, "u1");
        assertTrue(nextStarted().getStringExtra("url").startsWith(service() + "participates?"));
        api.openUrl(activity, "https://example.org/x");
        // Here the screen is built, so the check is on what its WebView loaded, not only on the
        // intent extra.
        assertEquals("https://example.org/x", open(nextStarted()).webView.getUrl());
        api.openUserCenter(activity, "u2");
        String center = open(nextStarted()).webView.getUrl();
        assertTrue(center, center.startsWith(service() + "home?") && center.contains("user_id=u2"));
    }

    @Test
    public void pagesCheckTheUserId() {
        init();
        // Both an empty id and the string NULL are refused with one toast each, and nothing is
        // started.
        api.openParticipates(activity, "");
        api.openParticipates(activity, "NULL");
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(nextStarted());

        // launchPage checks the user id before the ad id and toasts a different message for each
        // case; lower-case null is refused like NULL.
        api.launchPage(activity, "", "5");
        assertEquals("缺少用户ID", ShadowToast.getTextOfLatestToast());
        api.launchPage(activity, "null", "5");
        assertEquals("用户ID不能为null或者NULL", ShadowToast.getTextOfLatestToast());
        api.launchPage(activity, "u1", "");
        assertEquals("缺少广告ID", ShadowToast.getTextOfLatestToast());
        // None of the three refused calls starts an activity.
        assertNull(nextStarted());
    }

    @Test
    public void aTaskDetailOpensOnItsPageOrTheCustomHost() {
        init();
        // A detail opens on tasks/<id> with the title bar shown, and the id is stored in
        // preferences under task_id.
        api.launchPage(activity, "u1", "55");
        Intent detail = nextStarted();
        assertTrue(detail.getStringExtra("url").startsWith(service() + "tasks/55?"));
        assertTrue(detail.getBooleanExtra("showTitle", false));
        assertEquals("55", CommonUtil.getString(activity, "task_id", ""));

        // Extra params are added to the detail url's query.
        api.openWithParams(activity, "u1", "56", Map.of("src", "push"));
        String withParams = nextStarted().getStringExtra("url");
        assertTrue(withParams, withParams.startsWith(service() + "tasks/56?") && withParams.contains("src=push"));

        // A custom detail host replaces tasks/<id>. If it already has a query, the SDK's
        // parameters follow after &, giving detail?x=1&isHideTitle=1&...; otherwise a ? is added
        // first, giving detail?isHideTitle=1&...
        api.setTaskDetailHost("detail?x=1");
        api.launchPage(activity, "u1", "57");
        assertTrue(nextStarted().getStringExtra("url").startsWith(service() + "detail?x=1&isHideTitle=1&"));
        api.setTaskDetailHost("detail");
        api.launchPage(activity, "u1", "57");
        assertTrue(nextStarted().getStringExtra("url").startsWith(service() + "detail?isHideTitle=1&"));
    }

    @Test
    public void backGoesThroughThePageHistoryAndCloseFinishes() {
        init();
        WebViewActivity screen = open(new Intent(activity, WebViewActivity.class).putExtra("url", "https://example.org/a"));
        // The shadow's history is filled by hand, a then b, so back has exactly one page to return
        // to.
        shadowOf(screen.webView).pushEntryToHistory("https://example.org/a");
        shadowOf(screen.webView).pushEntryToHistory("https://example.org/b");
        ViewGroup bar = titleBar(screen);
        // With no title set the middle text is empty, and a close label takes the last place.
        assertEquals(List.of("返回", "", "关闭"), texts(bar));
        // The first back returns to a without finishing; the second, with nothing behind it,
        // finishes the screen.
        bar.getChildAt(0).performClick();
        assertEquals("https://example.org/a", screen.webView.getOriginalUrl());
        assertFalse(screen.isFinishing());
        bar.getChildAt(0).performClick();
        assertTrue(screen.isFinishing());

        WebViewActivity other = open(new Intent(activity, WebViewActivity.class).putExtra("url", "https://example.org/a"));
        // Close finishes a fresh screen at once, whatever its history.
        titleBar(other).getChildAt(2).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void theInterceptorCanTakeALinkOver() {
        init();
        List<Activity> asked = new ArrayList<>();
        // add always returns true, so the && never skips the url test and both calls are recorded;
        // only links containing take are taken over.
        api.setInterceptor((host, url) -> asked.add(host) && url.contains("take"));
        WebViewActivity screen = open(new Intent(activity, WebViewActivity.class));
        WebViewClient client = shadowOf(screen.webView).getWebViewClient();
        // The interceptor's answer becomes shouldOverrideUrlLoading's result, and each time it is
        // asked with the screen as host.
        assertTrue(client.shouldOverrideUrlLoading(screen.webView, "https://example.org/take"));
        assertFalse(client.shouldOverrideUrlLoading(screen.webView, "https://example.org/leave"));
        assertEquals(List.of(screen, screen), asked);
    }

    @Test
    public void aPullAtTheTopOfThePageRefreshesIt() {
        init();
        WebViewActivity screen = open(new Intent(activity, WebViewActivity.class));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) screen.webView.getParent();
        // Scrolled 40 pixels down, the WebView can scroll up, so the pull is expected to do
        // nothing; back at 0, the same pull reloads once.
        screen.webView.scrollTo(0, 40);
        pull(refresh);
        assertEquals(0, shadowOf(screen.webView).getReloadInvocations());
        screen.webView.scrollTo(0, 0);
        pull(refresh);
        assertEquals(1, shadowOf(screen.webView).getReloadInvocations());
    }

    @Test
    public void theGameScreenShowsTheGameUnderItsName() {
        // The game screen needs no init; start builds the intent from the game, and that intent is
        // used to create a PlayGameActivity.
        GameInfo game = new GameInfo();
        game.name = "Block Puzzle";
        game.url = "https://example.org/puzzle.html?game_id=7";
        PlayGameActivity.start(activity, game);
        PlayGameActivity screen = Robolectric.buildActivity(PlayGameActivity.class, nextStarted()).setup().get();
        // The root's first child is expected to be the name label and its second the WebView
        // loaded with the game's url.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Block Puzzle", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals(game.url, ((android.webkit.WebView) root.getChildAt(1)).getUrl());
    }
}
