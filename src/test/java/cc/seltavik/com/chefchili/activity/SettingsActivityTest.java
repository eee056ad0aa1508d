/*
 * Checks that a theme or language chosen in settings is written to preferences and takes effect
 * when screens are created again. Each test first clears the start-up state held in static fields,
 * through CatalogueStart.newProcess. The theme test clicks through the bottom-sheet dialog, then
 * resets the default night mode before building a new SettingsActivity. The language test copies a
 * database archive to the storage path of the Spanish database, picks Spanish and runs the loader
 * and the restarted splash. It then checks the stored locale, the user's profile and the
 * configuration of the next screen.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.seltavik.cc.desserts.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import cc.seltavik.com.chefchili.utils.ChefApi;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings: a theme and a language chosen there are stored, and the next start applies them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SettingsActivityTest {
    /**
     * MainNavActivity keeps the preferences of the first screen of the process in static fields; each
     * test has a new application, so they are cleared as a new process would have them.
     */
    @Before
    public void newProcess() throws Exception {
        CatalogueStart.newProcess();
    }

    @Test
    public void darkThemeHoldsOnNextStart() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.settings_theme).performClick();
        // Idling the main looper runs the work posted by the click, so the sheet fragment is
        // attached before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottomSheetThemeDialog");
        dialog.getDialog().findViewById(R.id.theme_dark).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = GlobalApplication.getPreferences(RuntimeEnvironment.getApplication());
        // Choosing dark clears the system-default flag, sets the dark flag and stores mode 2; all
        // three are read back.
        assertFalse(prefs.getBoolean("is_theme_system_default", true));
        assertTrue(prefs.getBoolean("is_dark_mode_enabled", false));
        assertEquals(2, prefs.getInt("sp_theme_mode", 0));

        // The next start of the app begins from the default mode and applies what was stored.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // Only building the screen ran between the reset and this check, so creating the screen
        // reads the stored choice and applies it.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * Settings -> Language -> Spanish: no language module installs here, so the loader takes the
     * language's database from cloud storage; the choice is stored, goes to the user's profile, and the next
     * start is Spanish.
     */
    @Test
    public void languageChangeHoldsOnNextStart() throws Exception {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // Copies the bundled English archive under the Spanish storage path, so the loader finds a
        // readable database there. Parent directories are made first because Files.copy creates
        // none, and Files.copy fails if the target file already exists.
        File bucket = new File(app.getFilesDir(), "firebase_storage/app_database/365/spanish/chefchili.zip");
        bucket.getParentFile().mkdirs();
        try (InputStream pack = app.getAssets().open("english/chefchili.zip")) {
            Files.copy(pack, bucket.toPath());
        }

        // An anonymous user gives the restarted app a uid to write the profile under.
        FirebaseAuth.getInstance().signInAnonymously();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.settings_language).performClick();
        settle(1);
        // The language dialog is a framework DialogFragment, found through getFragmentManager,
        // unlike the theme sheet, which is found through the support manager.
        ListView languages = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("langSelection"))
                .getDialog().findViewById(R.id.selection_list);
        // The device language (English) is listed first, then the others in their order: Spanish.
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        settle(1);
        // Picking a language starts the loader screen rather than switching in place.
        Intent loader = shadowOf(activity).getNextStartedActivity();
        Activity loading = Robolectric.buildActivity(LanguageLoader.class, loader).setup().get();
        settle(20);

        SharedPreferences prefs = GlobalApplication.getPreferences(app);
        assertEquals("spanish", prefs.getString("sp_selected_app_language_path_part", null));
        assertEquals("es", prefs.getString("sp_selected_app_language_locale", null));
        Intent restart = shadowOf(loading).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // the restarted app takes the new language to the signed-in user's profile
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).create().get();
        // At most 50 waits for the splash to finish, which gives it time to write the profile.
        for (int i = 0; i < 50 && !splash.isFinishing(); i++) settle(1);
        Task<DocumentSnapshot> profile = FirebaseFirestore.getInstance().collection("user_detail")
                .document(ChefApi.getCurrentUserId()).collection("profile").document("login_info").get();
        settle(1);
        // The profile's language list holds just the new locale code.
        assertEquals(Collections.singletonList("es"), profile.getResult().get("user_languages"));

        SettingsActivity next = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A newly built screen resolves its resources with Spanish as the first locale.
        assertEquals("es", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    /**
     * Each unit is four rounds passed to CatalogueStart.settle, so settle(20) in the loader step
     * is eighty rounds.
     */
    private static void settle(int seconds) throws InterruptedException {
        CatalogueStart.settle(seconds * 4, 20, 250);
    }
}
