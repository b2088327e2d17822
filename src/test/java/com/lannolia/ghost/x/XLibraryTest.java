/*
 * Robolectric tests of the Crosswalk wrapper layer. They cover the demo activity's loaded page and
 * link handling, a plain WebView paired with the app's resource client, XView's forwarding of page
 * events, and WipeUtil's injected scripts. Each test builds its own activity and checks results
 * through the view shadows' last loaded url and recorded clients.
 */
package com.lannolia.ghost.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannolia.ghost.x.test.MainActivity;
import com.lannolia.ghost.x.webapp.MyResourceClient4App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XLibraryTest {

    @Test
    public void theDemoLoadsItsPartnerPageAndKeepsLannoliaLinksInThePage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // Reaches the view as the first child of the content frame's first child, so the test
        // relies on the demo layout nesting it there.
        XWalkView view = (XWalkView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("http://games.example/source/10/PARTNER_ID/partner",
                shadowOf(view).getLastLoadedUrl());
        assertTrue(shadowOf(view).wasOnResumeCalled());
        WebViewClient bridge = shadowOf(view).getWebViewClient();
        assertTrue(bridge.shouldOverrideUrlLoading(view, "lannolia://share"));
        assertTrue(bridge.shouldOverrideUrlLoading(view, "lannolia://other"));
        assertFalse(bridge.shouldOverrideUrlLoading(view, "http://games.example/next"));
    }

    @Test
    public void aPlainWebViewGetsAWebViewClientThatLoadsOtherLinksItselfOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView plain = new WebView(activity);
        // Anonymous MyWebView over a plain WebView, so isXWalkView is false and the app client
        // takes its WebViewClient form.
        MyWebView myWebView = new MyWebView() {
            public void load(String url) { plain.loadUrl(url); }
            public View getView() { return plain; }
            public boolean isXWalkView() { return false; }
            public void setResourceClient(MyResourceClient client) {
                plain.setWebViewClient((WebViewClient) client.getClient());
            }
            public void onResume() { }
            public boolean onNewIntent(Intent intent) { return false; }
            public void onActivityResult(int requestCode, int resultCode, Intent data) { }
        };
        MyResourceClient4App client = new MyResourceClient4App(myWebView);
        assertFalse(client.isXClient());
        WebViewClient webViewClient = (WebViewClient) client.getClient();
        // The share link is consumed without loading anything, so the last loaded url stays null.
        assertTrue(webViewClient.shouldOverrideUrlLoading(plain, "lannolia://share"));
        assertEquals(null, shadowOf(plain).getLastLoadedUrl());
        // Other links also return true, but this client loads them itself, so the view records
        // exactly that url.
        assertTrue(webViewClient.shouldOverrideUrlLoading(plain, "http://games.example/next"));
        assertEquals("http://games.example/next", shadowOf(plain).getLastLoadedUrl());

        // setClient stores the object as given: getClient hands back the same instance.
        Object other = new WebViewClient();
        client.setClient(other);
        assertSame(other, client.getClient());
    }

    @Test
    public void xViewHostsTheCrosswalkViewAndHandsItsPageEventsToTheClient() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XView xView = new XView(activity, activity);
        XWalkView view = xView.getXView();
        List<String> events = new ArrayList<>();
        xView.setResourceClient(new XWalkResourceClient(view) {
            @Override
            public void onLoadFinished(XWalkView v, String url) {
                events.add("finished " + url);
            }

            @Override
            public void onProgressChanged(XWalkView v, int progressInPercent) {
                events.add("progress " + progressInPercent);
            }
        });
        xView.load("http://games.example/x");
        assertEquals("http://games.example/x", shadowOf(view).getLastLoadedUrl());
        // Firing the shadow's chrome and view callbacks shows XView turning platform events into
        // XWalkResourceClient calls, in the order they fire.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://games.example/x");
        assertEquals(List.of("progress 50", "finished http://games.example/x"), events);

        // Pausing the XView has to reach the view's own onPause.
        xView.onPause();
        assertTrue(shadowOf(view).wasOnPauseCalled());
    }

    @Test
    public void wipeUtilDefinesItsFunctionsInThePageAndSendsCallsAsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyWebViewImpl myWebView = new MyWebViewImpl(activity);
        WebView view = (WebView) myWebView.getView();
        // Constructing WipeUtil alone loads the kickItsAttrOff definition, so that script is
        // already the last loaded url.
        WipeUtil wipe = new WipeUtil(myWebView);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:function kickItsAttrOff("));
        // loadMethodStyle loads the kickItsStyleOff definition as a separate step.
        wipe.loadMethodStyle(view);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:function kickItsStyleOff("));
        // Arguments are pasted into the call as given, joined by commas with no quoting added, so
        // the caller supplies the JavaScript quotes.
        wipe.kickItOff(view, "'delete'", "'ad'", "'div'", "''");
        assertEquals("javascript:kickItOff('delete','ad','div','')", shadowOf(view).getLastLoadedUrl());
        // kickItsAttrOff takes the MyWebView, and its call lands on the same underlying view.
        wipe.kickItsAttrOff(myWebView, "'blank'", "'href'", "'http://ad.example/'", "'a'");
        assertEquals("javascript:kickItsAttrOff('blank','href','http://ad.example/','a')",
                shadowOf(view).getLastLoadedUrl());
    }
}
