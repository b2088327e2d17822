package com.pelsabex.gaitushenqi;

import static com.pelsabex.gaitushenqi.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private PlatformServer server;

    private MainActivity main;

    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startHost();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = (WebView) ((ViewGroup) main.findViewById(R.id.ll_game_box)).getChildAt(0);
        // Lets the work started by launching settle first, so the checks below see only what the
        // share link causes.
        AppStart.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theShareLinkOpensTheChooserWithTheServersShareAndOtherLinksLoad() throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false lets an ordinary game URL load in the WebView; true means the share link is
        // handled in the app.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://games.example/play/2"));
        assertTrue(client.shouldOverrideUrlLoading(web, "lannolia://share"));
        // The chooser starts only after the host answers, so the test waits for it.
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("一起来玩小游戏", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the message, a space, then the share URL from the host's answer.
        assertEquals("好玩的小游戏都在这里，快来试试！ http://games.example/share",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutAnAnswerTheFailureToastShows() throws Exception {
        server.stop();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "lannolia://share");
        assertTrue(await(() -> "连接服务器失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        // With no answer, no chooser is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
