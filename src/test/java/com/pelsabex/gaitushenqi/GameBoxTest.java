/*
 * Robolectric tests that drive the game box screen against a local PlatformServer host, started
 * before each test and stopped after it. They cover opening from the main screen's box button,
 * pull-to-refresh, paging with load-more, the cached-page path, behavior with no network, tapping
 * and pinning a game, and the stats posts. Pages are cached in MainActivity.sp under their page
 * number as a string key, and the host records each stat post. Asynchronous work is therefore
 * checked through those two records with AppStart.await, not through the UI alone.
 */
package com.pelsabex.gaitushenqi;

import static com.pelsabex.gaitushenqi.AppStart.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsabex.gaitushenqi.domain.Game;
import com.pelsabex.gaitushenqi.other.CommitStats;
import com.pelsabex.gaitushenqi.other.UrlHelp;
import com.pelsabex.gaitushenqi.ui.custom.RTPullListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GameBoxTest {

    /**
     * tearDown stops whichever host this field holds last, including one the offline test starts
     * again mid-test.
     */
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.startHost();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the box as a user does: the main screen, then its box button. */
    private static GameBoxActivity open() {
        // setup() takes the activity through resume and makes it visible, so the list is laid out;
        // the cached-page test avoids this on purpose.
        return Robolectric.buildActivity(GameBoxActivity.class, boxIntent()).setup().get();
    }

    private static Intent boxIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ib_game_box).performClick();
        // The intent comes from the button's click rather than being built here, so the box
        // receives exactly what the main screen puts on it.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * True once any recorded post has both the given game_id and type; order and repeats do not
     * matter.
     */
    private boolean posted(String gameId, String type) {
        for (Map<String, String> post : server.getStats()) {
            if (gameId.equals(post.get("game_id")) && type.equals(post.get("type"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one single-pointer event at x 100 with event and down time both set to now, and hands
     * it to the list's handler directly instead of through view dispatch.
     */
    private static void touch(RTPullListView list, int action, int y) {
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }

    @Test
    public void openingShowsTheFirstPageSizedToTheScreenCachesItAndPostsNewUser() throws Exception {
        GameBoxActivity box = open();
        assertTrue(await(() -> MainActivity.sp.contains("1")));
        // The adapter counts 15 games plus a header row at position 0 and a load-more footer at
        // the end: 15 + 2 = 17.
        assertEquals(15, box.games.size());
        assertTrue(MainActivity.sp.getString("1", "").contains("\"current_page\":1"));
        RTPullListView list = GameBoxActivity.getLv_game_list();
        assertEquals(17, list.getAdapter().getCount());
        // Opening the box posts new_user under game id "0".
        assertTrue(await(() -> posted("0", "new_user")));

        // 320 px wide: margins of 320 * 22 / 720 = 9, the 360 x 150 placeholder scaled to 302 wide
        View row = list.getAdapter().getView(1, null, list);
        // 302 * 150 / 360 = 125.8, and the asserted 125 shows the height is truncated, not
        // rounded.
        assertEquals(125, row.findViewById(R.id.iv_game_image).getLayoutParams().height);
    }

    @Test
    public void pullingDownPastTheThresholdRefreshesAndPutsTheHeaderBack() throws Exception {
        GameBoxActivity box = open();
        assertTrue(await(() -> box.games != null));
        RTPullListView list = GameBoxActivity.getLv_game_list();
        // Child 0 is the pull header, a TextView whose text follows the pull state.
        TextView header = (TextView) list.getChildAt(0);
        touch(list, MotionEvent.ACTION_DOWN, 10);
        // A 50 px pull from y 10 stays under the threshold; the move to 150 (140 px of travel)
        // passes it.
        touch(list, MotionEvent.ACTION_MOVE, 60);
        assertEquals("下拉刷新", header.getText().toString());
        touch(list, MotionEvent.ACTION_MOVE, 150);
        assertEquals("松开刷新", header.getText().toString());
        // Clearing games lets the final size check prove that the refresh loaded the first page
        // again.
        box.games = null;
        touch(list, MotionEvent.ACTION_UP, 150);
        assertEquals("正在刷新...", header.getText().toString());
        assertTrue(await(() -> header.getVisibility() == View.GONE));
        assertEquals(15, box.games.size());
    }

    @Test
    public void loadMoreAppendsTheNextPageOnTheUiThreadAndStopsAtTheLastPage() throws Exception {
        GameBoxActivity box = open();
        assertTrue(await(() -> box.games != null));
        RTPullListView list = GameBoxActivity.getLv_game_list();
        // 14 first visible + 3 visible = 17 total reaches the end and starts a load; the second
        // call, made while that load runs, must not add another page.
        list.onScroll(list, 14, 3, 17);
        assertEquals(View.VISIBLE, box.moreProgressBar.getVisibility());
        list.onScroll(list, 14, 3, 17);
        // the page is cached after it is parsed; the bound list is only changed on the UI thread
        for (int i = 0; i < 100 && !MainActivity.sp.contains("2"); i++) {
            Thread.sleep(50);
        }
        assertEquals(15, box.games.size());
        assertTrue(await(() -> !list.isLoadingMore));
        // The host's total of 20 at 15 per page gives a second page of 5 games, ids continuing at
        // "16".
        assertEquals(20, box.games.size());
        assertEquals("16", box.games.get(15).getId());
        assertEquals(View.GONE, box.moreProgressBar.getVisibility());

        // 20 + 3 reaches the new end of 22, but page 2 is the last page, so no load starts and
        // nothing is appended later.
        list.onScroll(list, 20, 3, 22);
        assertFalse(list.isLoadingMore);
        AppStart.settle();
        assertEquals(20, box.games.size());
    }

    @Test
    public void theCachedPageIsShownBeforeTheNetworkAndOnlyReplacedInTheCache() throws Exception {
        // The cached first page claims 31 games over 3 pages and holds one game, c1, so it is easy
        // to tell apart from the host's copy.
        String cached = "{\"total\":31,\"per_page\":15,\"current_page\":1,\"last_page\":3,\"from\":1,"
                + "\"to\":1,\"games\":[{\"id\":\"c1\",\"name\":\"c\",\"image\":\"\",\"landscape\":\"0\","
                + "\"url\":\"http://games.example/c\",\"download\":\"\",\"ico\":\"\"}]}";
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SP_NAME,
                Context.MODE_PRIVATE).edit().putString("1", cached).commit();
        // Not laid out: a list shorter than the screen would ask for more at once.
        GameBoxActivity box = Robolectric.buildActivity(GameBoxActivity.class, boxIntent())
                .create().start().resume().get();
        // The host's copy (total 20) overwrites the cache entry, yet the list keeps the single
        // cached game c1.
        assertTrue(await(() -> MainActivity.sp.getString("1", "").contains("\"total\":20")));
        assertEquals(1, box.games.size());
        assertEquals("c1", box.games.get(0).getId());

        // a cached next page is shown, and the network's copy of that same page replaces it
        MainActivity.sp.edit().putString("2", cached.replace("\"current_page\":1", "\"current_page\":2")
                .replace("\"c1\"", "\"c2\"")).commit();
        // With page 2 cached, the cached c2 is appended to the list, and only the cache entry for
        // page 2 takes the host's copy.
        box.getGameList(3);
        assertTrue(await(() -> MainActivity.sp.getString("2", "").contains("\"total\":20")));
        assertTrue(MainActivity.sp.getString("2", "").contains("\"current_page\":2"));
        assertTrue(await(() -> "c2".equals(box.games.get(box.games.size() - 1).getId())));
    }

    @Test
    public void withoutNetworkOrCacheTapToRefreshShowsAndLoadsThenFailuresOnlyToast() throws Exception {
        // With no host and nothing cached, the first load can only fail, so the tap-to-refresh
        // view appears.
        server.stop();
        GameBoxActivity box = open();
        View refresh = box.findViewById(R.id.tv_click_refresh);
        assertTrue(await(() -> refresh.getVisibility() == View.VISIBLE));

        server = AppStart.startHost();
        refresh.performClick();
        assertTrue(await(() -> box.games != null));
        assertEquals(View.GONE, refresh.getVisibility());

        server.stop();
        // Once games are shown, a failed later page only raises a toast; the refresh view stays
        // hidden.
        box.getGameList(3);
        assertTrue(await(() -> "获取更多游戏失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void tappingAGameRunsItAndItsAddButtonPinsAShortcutAndPostsAddDesktop() throws Exception {
        GameBoxActivity box = open();
        assertTrue(await(() -> box.games != null));
        RTPullListView list = GameBoxActivity.getLv_game_list();
        View row = list.getAdapter().getView(1, null, list);
        // Position 1 is the first game, id "1", because position 0 is the header.
        list.performItemClick(row, 1, 1);
        Intent started = shadowOf(box).getNextStartedActivity();
        assertEquals(WrapRunGameActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", ((Game) started.getSerializableExtra("game")).getId());
        // the load-more footer is no game: a tap on it clicks nothing
        assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));

        // The row's add button both posts add_desktop for game "1" and pins exactly one shortcut.
        row.findViewById(R.id.ib_add).performClick();
        assertTrue(await(() -> posted("1", "add_desktop")));
        ShortcutManager shortcuts = box.getSystemService(ShortcutManager.class);
        assertTrue(await(() -> shortcuts.getPinnedShortcuts().size() == 1));

        // The home menu item closes the box.
        box.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(box.isFinishing());
    }

    @Test
    public void statsTypeIsNewUserThenTodayNewOncePerDayThenOldUser() throws Exception {
        // MainActivity is built first, so MainActivity.sp exists before the test writes to it
        // below.
        Robolectric.buildActivity(MainActivity.class).setup();
        Context context = RuntimeEnvironment.getApplication();
        String[] types = { "new_user", "old_user|today_new", "old_user" };
        // Same game, same day: the first post is new_user, the second old_user|today_new, and any
        // later one old_user.
        for (int i = 0; i < types.length; i++) {
            new CommitStats().commitStats(context, "7", false);
            int count = i + 1;
            assertTrue(await(() -> server.getStats().size() == count));
            assertEquals(types[i], server.getStats().get(i).get("type"));
        }
        long yesterday = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        // The day mark is stored under the type plus the game id; moving it back 24 hours makes
        // the next post the first of a new day.
        MainActivity.sp.edit().putLong("old_user|today_new7", yesterday).commit();
        new CommitStats().commitStats(context, "7", false);
        assertTrue(await(() -> server.getStats().size() == 4));
        assertEquals("old_user|today_new", server.getStats().get(3).get("type"));

        // a post that fails is sent again three times, not without end
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger posts = new AtomicInteger();
        failing.createContext("/", exchange -> {
            posts.incrementAndGet();
            // Status 500 with length -1 sends no body, so every post fails.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        UrlHelp.STATS = "http://127.0.0.1:" + failing.getAddress().getPort() + "/res/stats";
        new CommitStats().commitStats(context, "7", false);
        assertTrue(await(() -> posts.get() >= 4));
        AppStart.settle();
        failing.stop(0);
        // One post plus three resends makes 4; the settle before this check shows no fifth post
        // arrives.
        assertEquals(4, posts.get());
    }
}
