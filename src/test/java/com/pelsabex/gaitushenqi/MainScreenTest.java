/*
 * Robolectric tests for MainActivity against a local PlatformServer host. They cover the
 * fullscreen WebView loading the game page under a progress view, and the box button shown or
 * hidden by the status the host returns, with that choice saved as isShowBox. They also cover the
 * access token fetch, the back key, and extras that send the user straight to a game. launch
 * builds the activity through setup(), and webView reads the first child of the ll_game_box
 * container.
 */
package com.pelsabex.gaitushenqi;

import static com.pelsabex.gaitushenqi.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.pelsabex.gaitushenqi.application.MyApplication;
import com.pelsabex.gaitushenqi.domain.AccessToken;
import com.pelsabex.gaitushenqi.other.UrlHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startHost();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static WebView webView(MainActivity activity) {
        // The WebView sits at index 0 of ll_game_box; a loading view sits beside it until the page
        // finishes.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.ll_game_box)).getChildAt(0);
    }

    @Test
    public void launchLoadsGameUrlUnderLoadingViewUntilThePageFinishes() {
        MainActivity activity = launch(new Intent());
        ViewGroup box = activity.findViewById(R.id.ll_game_box);
        WebView web = webView(activity);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals("http://games.example/play/", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, web.getVisibility());
        // Two children while loading: the hidden WebView and the loading view.
        assertEquals(2, box.getChildCount());

        ProgressBar pb = activity.findViewById(R.id.pb);
        // Page progress from the chrome client drives the pb bar.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, pb.getProgress());
        // Finishing the page removes the loading view and shows the WebView.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://games.example/play/");
        assertEquals(1, box.getChildCount());
        assertEquals(View.VISIBLE, web.getVisibility());

        View bottom = activity.findViewById(R.id.ll_bottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // The bottom bar is shown at first and is hidden by a delayed main-looper task within 5
        // seconds.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, bottom.getVisibility());
    }

    @Test
    public void reviewStatusZeroShowsTheBoxWhoseButtonOpensGameBox() throws Exception {
        MainActivity activity = launch(new Intent());
        // Status 0 from the host saves isShowBox as true and shows the box button.
        assertTrue(await(() -> MainActivity.sp.contains("isShowBox")));
        assertTrue(MainActivity.sp.getBoolean("isShowBox", false));
        View button = activity.findViewById(R.id.ib_game_box);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(GameBoxActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherReviewStatusHidesTheBoxAndOfflineTheSavedChoiceHolds() throws Exception {
        // Any other status, here 1, saves false and hides both the box button and the top bar.
        server.setReviewStatus(1);
        MainActivity activity = launch(new Intent());
        assertTrue(await(() -> MainActivity.sp.contains("isShowBox")));
        assertFalse(MainActivity.sp.getBoolean("isShowBox", true));
        assertEquals(View.GONE, activity.findViewById(R.id.ib_game_box).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_top).getVisibility());

        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the status of 0 that the host now returns is never applied, so
        // the saved false still hides the button.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        server.setReviewStatus(0);
        activity = launch(new Intent());
        AppStart.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.ib_game_box).getVisibility());
        assertFalse(MainActivity.sp.getBoolean("isShowBox", true));
    }

    @Test
    public void anErrorAnswerShowsTheFailureToastAndKeepsTheSavedChoice() throws Exception {
        // An unknown path gives an error answer: the failure toast shows and no choice is saved.
        UrlHelp.REVIEW = server.url("/res/no-such-thing");
        launch(new Intent());
        assertTrue(await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("连接服务器失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.sp.contains("isShowBox"));
    }

    @Test
    public void accessTokenIsNullWhenTheServerFailsAndKeptWhileValid() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String tokenUrl = UrlHelp.ACCESS_TOKEN;
        UrlHelp.ACCESS_TOKEN = server.url("/oauth/no-such-thing");
        // A failing token endpoint gives null rather than a token object.
        assertNull(app.getAccessToken());

        UrlHelp.ACCESS_TOKEN = tokenUrl;
        AccessToken token = app.getAccessToken();
        assertNotNull(token.getAccess_token());
        // A second call returns the same token object while it is valid, without fetching again.
        assertSame(token, app.getAccessToken());
    }

    @Test
    public void backGoesBackInTheWebViewThenExitsOnASecondPress() {
        MainActivity activity = launch(new Intent());
        WebView web = webView(activity);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(web).setCanGoBack(true);
        // With page history, back goes back once in the WebView and the key counts as handled.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        shadowOf(web).setCanGoBack(false);
        // Without history, the first press only toasts and the second press finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameXmlOrUrlExtraStartsTheGameOnce() {
        MainActivity activity = launch(new Intent().putExtra("gamexml", "<game/>"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WrapRunGameActivity.class.getName(), started.getComponent().getClassName());
        // A gamexml extra is passed unchanged to WrapRunGameActivity.
        assertEquals("<game/>", started.getStringExtra("gamexml"));

        activity = launch(new Intent().putExtra("url", "http://games.example/play/3"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://games.example/play/3", started.getStringExtra("url"));
        // Starting again does not launch the game a second time.
        activity.onStart();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
