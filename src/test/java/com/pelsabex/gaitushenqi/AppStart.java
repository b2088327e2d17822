package com.pelsabex.gaitushenqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsabex.gaitushenqi.other.UrlHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * The start: hosts the app in Robolectric as a user starts it. It starts the platform server
 * stand-in, launches the manifest's launcher activity (then the activity that -Dactivity names,
 * if any), lets the background work finish, prints what the screen shows and saves
 * target/screen.png. Run: mvn -q test -Dtest=AppStart [-Dactivity=class name]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Gives the device an id, as a real one has, starts the platform server stand-in and points
     * the app's endpoints at it.
     */
    public static PlatformServer startHost() throws Exception {
        // DeviceInfo reads this id. Without it the test device would have none, unlike a real one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        PlatformServer server = new PlatformServer();
        // Set before any launch, so the first requests already go to the local server.
        UrlHelp.ACCESS_TOKEN = server.url("/oauth/access-token");
        UrlHelp.VALID = server.url("/oauth/is-valid");
        UrlHelp.GAMES = server.url("/res/games");
        UrlHelp.REVIEW = server.url("/res/review-status");
        UrlHelp.SHARE = server.url("/res/share");
        UrlHelp.STATS = server.url("/res/stats");
        return server;
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds of 50 ms sleep make about five seconds.
        return runLooper(condition, 100);
    }

    /** Runs the main looper for about a second, while the app's worker threads finish. */
    public static void settle() throws InterruptedException {
        // 20 rounds of 50 ms; the condition never holds, so every round runs.
        runLooper(() -> false, 20);
    }

    private static boolean runLooper(BooleanSupplier condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Idles first so posted work runs before each check; the sleep lets worker threads
            // move on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void start() throws Exception {
        PlatformServer server = startHost();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(launch);
        String name = System.getProperty("activity");
        // The named activity is launched after the launcher, as if the user went on from it.
        if (name != null && !name.isEmpty()) {
            activity = launch(new Intent().setClassName(app, name));
        }
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // The decor view's size comes from the layout done by setup; a zero size would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The target directory must already exist, as it does in a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
        server.stop();
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent must name an explicit component; an implicit one has none and fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private static void print(View view) {
        // WebViews are reported even when hidden, marked as still loading.
        if (view instanceof WebView) {
            System.out.println("web page: " + shadowOf((WebView) view).getLastLoadedUrl()
                    + (view.isShown() ? "" : " (still loading)"));
        }
        // Hidden views and all their children are skipped.
        if (!view.isShown()) {
            return;
        } else if (view instanceof ImageButton) {
            System.out.println("button: " + view.getContentDescription());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        } else if (view instanceof ListView) {
            System.out.println("list: " + ((ListView) view).getAdapter().getCount() + " rows");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
