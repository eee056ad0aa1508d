/*
 * Checks that the premium screen loads both purchasable products, and that buying and then
 * restoring both end without any purchase. An email user is signed in and the database is prepared
 * before the screen opens, since the screen needs both. After the buy attempt, the stored
 * preferences must show no unlock, no ad removal and no success flag, and the screen must stay
 * open and usable. Restoring then has to show the no-purchase message while premium stays locked.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.desserts.R;

import java.io.File;

import database.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The premium screen offers both products; buying or restoring ends unpaid and premium stays locked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class PremiumActivityTest {
    /**
     * MainNavActivity keeps the preferences of the first screen of the process in static fields; each
     * test has a new application, so they are cleared as a new process would have them.
     */
    @Before
    public void newProcess() throws Exception {
        CatalogueStart.newProcess();
    }

    private static void settle(int seconds) throws InterruptedException {
        // The argument counts seconds and is passed on as four rounds per second, so settle(4)
        // runs sixteen rounds.
        CatalogueStart.settle(seconds * 4, 20, 250);
    }

    @Test
    public void buyAndRestoreEndUnpaidAndPremiumStaysLocked() throws Exception {
        // The application comes from Robolectric's environment; the shared catalogue start is not
        // used in this test.
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        // The screen sends a process not started through the splash screen back to it.
        SQLiteDatabase.openOrCreateDatabase(new File(app.getFilesDir(), "chefchili.db"), null).close();
        // The helper is fetched only for its side effect; the returned instance is not kept.
        DatabaseHelper.getInstance(app);
        // Buying asks a guest to sign in first: a signed-in email user buys.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret123");
        settle(1);

        Intent intent = new Intent(app, PremiumActivity.class).putExtra("in_app_purchase_id", "");
        PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class, intent).setup().get();
        settle(1);
        // Both product details must have arrived within the one-second wait after setup, or
        // neither button could offer its product.
        assertNotNull(activity.premiumSkuDetails);
        assertNotNull(activity.removeAdsSkuDetails);

        // The buy attempt gets four seconds to run through sign-in and billing before the result
        // is checked.
        activity.binding.premiumButton.performClick();
        settle(4);

        SharedPreferences prefs = GlobalApplication.getPreferences(app);
        assertFalse(GlobalApplication.isPremiumUnlocked(prefs));
        assertFalse(GlobalApplication.isAdsRemoved(prefs));
        assertFalse(prefs.getBoolean("purchase_successful", false));
        // An unpaid purchase leaves the screen open and the button enabled, so the user can try
        // again.
        assertFalse(activity.isFinishing());
        assertEquals(true, activity.binding.premiumButton.isEnabled());

        // Restore finds nothing bought: the user is told so and premium stays locked.
        activity.binding.restoreButton.performClick();
        settle(4);
        // The toast is the only visible sign that restore found nothing.
        assertEquals(app.getString(R.string.inapp_no_purchase_to_restore_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalApplication.isPremiumUnlocked(prefs));
    }
}
