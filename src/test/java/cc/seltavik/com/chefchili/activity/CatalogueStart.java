/*
 * Prepares the state the recipe screen tests start from: MainNavActivity's statics reset as in a
 * fresh process, the app language set to English, and the splash screen run until it finishes.
 * settle alternates real sleeps with main-looper time so that background threads and posted work
 * both advance.
 */
package cc.seltavik.com.chefchili.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The set-up that the recipe screens' tests share: a new process, in English, whose splash screen has unpacked the content database. */
public final class CatalogueStart {

    /** MainNavActivity keeps the first screen's preferences in statics; a new process has none. */
    public static void newProcess() throws Exception {
        // Each named static is set to null by reflection; a renamed or removed field makes
        // getDeclaredField throw NoSuchFieldException.
        for (String name : new String[]{"prefs", "prefsEditor", "isFirebaseLogin"}) {
            Field field = MainNavActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Rounds of a short real sleep (for background threads) and idleMillis of main looper time each. */
    public static void settle(int rounds, long sleepMillis, long idleMillis) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(sleepMillis);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMillis));
        }
    }

    public static GlobalApplication unpackCatalogue() throws Exception {
        newProcess();
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // The language is stored before the splash screen is built, so the splash starts in
        // English.
        GlobalApplication.getPreferences(app).edit().putString("sp_selected_app_language_locale", "en").apply();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Waits at most 200 rounds of a 50 ms sleep plus 50 ms of looper time, about 10 s of each;
        // the app is returned even if the splash has not finished by then.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return app;
    }
}
