/*
 * Robolectric tests for WrapRunGameActivity, which plays a game in a WebView. It takes a
 * serialized Game, a gamexml string or a bare url, and sets the screen orientation from the game's
 * landscape flag. It posts stats only when it knows the game. A pinned shortcut from ShortcutHelp
 * is followed through LoadingActivity and MainActivity to the game. Each test starts a
 * PlatformServer host and a MainActivity first.
 */
package com.pelsabex.gaitushenqi;

import static com.pelsabex.gaitushenqi.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelsabex.gaitushenqi.domain.Game;
import com.pelsabex.gaitushenqi.util.ShortcutHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RunGameTest {

    private PlatformServer server;

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startHost();
        // main serves as the Context for creating shortcuts.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * landscape is "1" for a landscape game and "0" otherwise.
     */
    private static Game game(String id, String landscape) {
        Game game = new Game();
        game.setId(id);
        game.setName("游戏" + id);
        game.setLandscape(landscape);
        game.setUrl("http://games.example/play/" + id);
        return game;
    }

    private static WrapRunGameActivity run(Intent intent) {
        // The component is set on the given intent, so an intent taken from another activity is
        // also aimed at this activity.
        intent.setClassName("com.pelsabex.gaitushenqi", WrapRunGameActivity.class.getName());
        return Robolectric.buildActivity(WrapRunGameActivity.class, intent).setup().get();
    }

    private static WebView webView(WrapRunGameActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's root holds the WebView as its first child.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private boolean posted(String gameId) {
        return server.getStats().stream().anyMatch(post -> gameId.equals(post.get("game_id")));
    }

    @Test
    public void aGameFromTheBoxRunsInLandscapeWithItsStats() throws Exception {
        WrapRunGameActivity activity = run(new Intent().putExtra("game", game("4", "1")));
        assertEquals("http://games.example/play/4", shadowOf(webView(activity)).getLastLoadedUrl());
        // A landscape flag of "1" locks the screen to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(await(() -> posted("4")));
        // This game's stat is the first post the host has seen, so its type is new_user.
        assertEquals("new_user", server.getStats().get(0).get("type"));
    }

    @Test
    public void gameXmlRunsInPortraitWithStatsAndABareUrlWithout() throws Exception {
        WrapRunGameActivity activity = run(new Intent().putExtra("gamexml",
                ShortcutHelp.toXml(game("5", "0"))));
        assertEquals("http://games.example/play/5", shadowOf(webView(activity)).getLastLoadedUrl());
        // A landscape flag of "0" leaves orientation unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(await(() -> posted("5")));

        activity = run(new Intent().putExtra("url", "http://games.example/play/6"));
        assertEquals("http://games.example/play/6", shadowOf(webView(activity)).getLastLoadedUrl());
        AppStart.settle();
        // A bare url has no game id, so the only post is game 5's from the first run.
        assertEquals(1, server.getStats().size());
    }

    @Test
    public void backGoesBackInThePageThenClosesTheGame() {
        WrapRunGameActivity activity = run(new Intent().putExtra("url", "http://games.example/play/6"));
        WebView web = webView(activity);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        shadowOf(web).setCanGoBack(true);
        // Back goes back in the page while it has history, and closes the game once it has none.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPinnedShortcutOpensItsGameThroughLoadingAndMainActivity() throws Exception {
        Game game = game("8", "1");
        // The icon is fetched from the local host.
        game.setIco(server.url("/placeholder.png"));
        new ShortcutHelp().createShortCut(game, main);
        List<ShortcutInfo> pinned = main.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("游戏8", pinned.get(0).getShortLabel().toString());
        Intent shortcut = pinned.get(0).getIntent();
        // The shortcut opens LoadingActivity, which hands off to MainActivity and finishes;
        // MainActivity then starts the game.
        assertEquals(LoadingActivity.class.getName(), shortcut.getComponent().getClassName());

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, shortcut).setup().get();
        Intent toMain = shadowOf(loading).getNextStartedActivity();
        assertTrue(loading.isFinishing());
        MainActivity mainAgain = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Intent toGame = shadowOf(mainAgain).getNextStartedActivity();
        WrapRunGameActivity activity = run(toGame);
        assertEquals("http://games.example/play/8", shadowOf(webView(activity)).getLastLoadedUrl());
        // The game's flag of "1" survives the trip through the shortcut, so it still runs in
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
