/*
 * Boots the app under Robolectric from its launcher screen and follows the screens it opens on its
 * own. It prints each screen's visible texts, then draws the last one to a PNG. An optional mobile
 * number picks a seeded user whose token is saved first, so the app starts logged in. Each hop
 * builds the started activity from its recorded intent and lets the looper and network settle. The
 * walk stops when no further screen is started, or after ten hops.
 */
package com.prireren.xhxappshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prireren.xhxappshop.activity.WelcomeActivity;
import com.prireren.xhxappshop.config.WebConfig;
import com.prireren.xhxappshop.utils.SavePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the host's part, run by name (README). Creates the real BaseApplication (from the manifest) and the
 * launcher WelcomeActivity, starts the stand-in shop server in this JVM when nothing listens on 9885, lets the app
 * run until it settles, prints every screen reached and writes a PNG of the last one.
 * -Dstart.mobile=13800000001 starts as a user who logged in before (a saved token), -Dstart.png=FILE names the PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = BaseApplication.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopServer server = ShopServer.startIfNeeded();
        String mobile = System.getProperty("start.mobile", "");
        // The saved login is set only when a mobile is given and the server runs in this JVM,
        // because the token comes from its database.
        if (!mobile.isEmpty() && server != null) {
            // 以前登录过的用户：本地存着他的token
            for (Map<String, Object> user : server.db.t("users")) {
                if (mobile.equals(user.get("mobile"))) {
                    String token = server.db.token(user);
                    SavePreference.save(RuntimeEnvironment.getApplication(), WebConfig.TokenKey, token);
                    BaseApplication.uToken = token;
                }
            }
        }
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(screen);
        for (int step = 0; step < 10; step++) {
            settle(12_000);
            // Takes the earliest started intent not yet consumed. If there is none, or it has no
            // component, the walk ends.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(cls, next).setup().get();
            print(screen);
        }
        // A last short settle and print show the final screen after its own loads finish.
        settle(3_000);
        print(screen);
        File png = new File(System.getProperty("start.png", "target/start.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        View root = screen.getWindow().getDecorView();
        // The qualifiers give a 360x640 dp screen at xhdpi (2x), so 720x1280 px. The decor view is
        // laid out in that space before it is drawn.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG of the last screen: " + png.getAbsolutePath());
    }

    /** Runs the main looper, waiting for answers from the network, for up to ms of simulated and real time. */
    static void settle(long ms) throws InterruptedException {
        // Each round advances simulated time by 500 ms, then sleeps 50 ms of real time so network
        // threads can post their answers. With 12 000 ms that allows at most 240 rounds, so
        // simulated time can run up to 120 s ahead and fire long timers.
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            main.idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        main.idle();
    }

    static void print(Activity a) {
        List<String> texts = new ArrayList<>();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("== screen: " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
        System.out.println("   " + String.join(" | ", texts));
    }

    /**
     * A view that is not visible is skipped with its whole subtree. Blank texts are dropped and
     * newlines are flattened, so each screen prints on one line.
     */
    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                texts.add(t.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
