package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.seltavik.cc.desserts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings -> Theme -> Dark is stored, and the next screen started applies it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class SettingsActivityTest {
    /**
     * MainNavActivity keeps the preferences of the first screen of the process in static fields; each
     * test has a new application, so they are cleared as a new process would have them.
     */
    @Before
    public void newProcess() throws Exception {
        for (String name : new String[]{"prefs", "prefsEditor"}) {
            java.lang.reflect.Field field = MainNavActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void darkThemeHoldsOnNextStart() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.settings_theme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottomSheetThemeDialog");
        dialog.getDialog().findViewById(R.id.theme_dark).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = GlobalApplication.getPreferences(RuntimeEnvironment.getApplication());
        assertFalse(prefs.getBoolean("is_theme_system_default", true));
        assertTrue(prefs.getBoolean("is_dark_mode_enabled", false));
        assertEquals(2, prefs.getInt("sp_theme_mode", 0));

        // The next start of the app begins from the default mode and applies what was stored.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }
}
