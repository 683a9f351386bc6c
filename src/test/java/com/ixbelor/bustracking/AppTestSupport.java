/*
 * Shared setup for the Robolectric tests. server() wraps SchoolServer.start and turns any checked
 * exception into an IllegalStateException. activated() writes the preferences an activated user
 * has, and openMainPage() builds MainPage on top of them. Replies come back on background threads,
 * so waitFor alternates running the paused main looper with short real sleeps until a condition
 * holds or 15 seconds pass. settle() repeats that to let late replies land, and advance moves the
 * looper clock forward for timed callbacks.
 */
package com.ixbelor.bustracking;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelor.bustracking.activities.MainPage;
import com.ixbelor.bustracking.utils.Utils;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.SchoolServer;

/**
 * Starts the stand-in school server and drives the app's main looper while its replies come back
 * over real HTTP.
 */
public final class AppTestSupport {
    public static final String USER = "ABC1001";
    public static final String USER_WITHOUT_STUDENTS = "ABC2002";
    public static final String SERVER_URL = "http://www.schoolbus.example/sims/act.php";

    public static SchoolServer server() {
        try {
            return SchoolServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantAllPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** What a successful activation leaves in the preferences. */
    public static void activated(String userId) {
        server();
        grantAllPermissions();
        Utils.setActivity(null);
        Context c = app();
        // These keys and values match what AuthenticationActivityTest asserts after a real
        // activation.
        Utils.storeDataAtPrefs(c, "user_id", userId);
        Utils.storeDataAtPrefs(c, "is_activated", "true");
        Utils.storeDataAtPrefs(c, "url", SERVER_URL);
        Utils.storeDataAtPrefs(c, "is_notification_enabled", "true");
    }

    /** Opens MainPage as an activated user and waits until its first load has drawn the trip. */
    public static MainPage openMainPage() {
        activated(USER);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        LinearLayout tabs = page.findViewById(R.id.lLStudList);
        TextView status = page.findViewById(R.id.tvBusStatus);
        // The views are looked up once before the wait, and the condition reads them again on
        // every round of waitFor.
        waitFor("the students and the trip", () -> tabs.getChildCount() == 2 && status.getText().length() > 0);
        settle();
        return page;
    }

    /** Runs the main looper, and lets background replies arrive, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, because replies arrive on real threads and need real
        // time to come in.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs every task already posted to the main looper, including handlers for replies
            // that arrived during the last sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, so this is the only way the loop ends without the
                // condition holding.
                fail("timed out waiting for " + what);
            }
            try {
                // The sleep gives the network threads time to deliver; without it the loop would
                // spin.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets every request in flight come back and be handled. */
    public static void settle() {
        // Each round is one idle plus 30 ms, so there are at least 300 ms of real time in all. A
        // reply that sends a further request also gets handled.
        for (int i = 0; i < 10; i++) {
            waitFor("idle", () -> true);
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // A final idle handles anything that arrived during the last sleep.
        ShadowLooper.idleMainLooper();
    }

    public static void advance(Duration duration) {
        // Moves the paused looper's clock by the duration and runs the tasks that fall due in that
        // span; no real time passes.
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
