/*
 * Robolectric end-to-end test that drives the app through its real screens against the Firebase
 * SDK, starting as a guest. Its static helpers are shared with the other tests in this package.
 * startAsGuest walks the first-start screens using follow. follow builds each activity the
 * previous one started, runJob runs a job the app must already have scheduled, and settle is the
 * single wait between steps. Each step relies on the screen the previous click left on top, so the
 * order of clicks and settle calls must be kept.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.activity.CatalogueStart;
import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.activity.HomeLoginActivity;
import cc.seltavik.com.chefchili.activity.SplashActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.services.MigrateAnonymousUserDataToPrimary;
import cc.seltavik.com.chefchili.services.SyncCrossAppFirebaseService;
import cc.seltavik.com.chefchili.services.SyncEdubankWithFirebaseService;

import com.firebase.ui.auth.KickoffActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.desserts.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the start as a guest: the home's cross-app sync fills the drawer's apps; the drawer header
 * links the guest to a new e-mail account under a display name, sign-out from the drawer returns
 * the header to the sign-in prompt, and signing in again through the sign-in screen (which starts
 * the favourites sync) brings the account back to the header.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void linkSignOutAndSignInChangeDrawerHeader() throws Exception {
        // The cloud lists one other app of the maker for this app (id 365).
        FirebaseFirestore cloud = FirebaseFirestore.getInstance();
        // Seeds the app's featured list with one id. The second document gives that id a name,
        // which the drawer item is later expected to show.
        cloud.document("app_detail/365/mapping/app_list").set(Collections.singletonMap("app_list_featured", new ArrayList<>(Arrays.asList(366L))));
        Map<String, Object> other = new HashMap<>();
        other.put("app_id", 366L);
        other.put("app_name", "Cookies");
        cloud.document("app_detail/366/localized_detail/english").set(other);

        HomeActivity home = startAsGuest();
        // The home starts the cross-app sync as a job; the drawer then lists the featured app.
        runJob(SyncCrossAppFirebaseService.class, 10088);
        // The global flag is set by the job run above. The menu item checked next must then be
        // visible and carry the seeded name.
        assertTrue(GlobalApplication.crossAppSyncDone);
        MenuItem moreApps = ((NavigationView) home.findViewById(R.id.nv)).getMenu().findItem(R.id.nav_more_apps1);
        assertTrue(moreApps.isVisible());
        assertEquals("Cookies", moreApps.getTitle().toString());
        assertEquals("Guest user", headerName(home).getText().toString());
        // Kept to show later that linking keeps the guest's uid rather than creating a new user.
        String guestId = FirebaseAuth.getInstance().getCurrentUser().getUid();

        // A guest's header opens the link dialog: e-mail first, then name and password.
        headerName(home).performClick();
        settle();
        // The same dialog instance serves both stages. The first OK submits the e-mail; the name
        // and password fields are then filled and OK is clicked again.
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.edit_email)).setText("ana@example.com");
        link.findViewById(R.id.btn_ok_link).performClick();
        settle();
        ((EditText) link.findViewById(R.id.edit_name)).setText("Chef Ana");
        ((EditText) link.findViewById(R.id.edit_password)).setText("secret123");
        link.findViewById(R.id.btn_ok_link).performClick();
        settle();
        // Asserts that the link enqueued the migration job, and runs it before the header is
        // checked.
        runJob(MigrateAnonymousUserDataToPrimary.class, 10089);
        assertEquals("Chef Ana", headerName(home).getText().toString());
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertEquals(guestId, user.getUid());
        // The uid is unchanged and the user is no longer anonymous, so the guest account itself
        // was upgraded.
        assertFalse(user.isAnonymous());

        // Sign-out from the drawer, confirmed: the header asks to sign in and the app restarts.
        ((NavigationView) home.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.nav_sign_out, 0);
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(home.getString(R.string.hello_signin_text), headerName(home).getText().toString());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Sign-out starts another activity. follow builds it, and it must be the login screen.
        Activity activity = follow(home);
        assertEquals(HomeLoginActivity.class, activity.getClass());

        // Sign in with the account through the sign-in screen.
        activity.findViewById(R.id.primary_login_button).performClick();
        settle();
        // The login button starts the sign-in flow by intent, and the test builds that activity
        // itself from the captured intent.
        Intent signInIntent = shadowOf(activity).getNextStartedActivity();
        Activity signIn = Robolectric.buildActivity(KickoffActivity.class, signInIntent).setup().get();
        // The form's fields are reached by child index: child 0 is the e-mail, 1 the password and
        // 3 the submit button. A change to the layout breaks these casts.
        LinearLayout form = (LinearLayout) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("ana@example.com");
        ((EditText) form.getChildAt(1)).setText("secret123");
        form.getChildAt(3).performClick();
        settle();
        // Hands the sign-in screen's result code back to the login activity, as an activity result
        // with no data intent.
        shadowOf(activity).receiveResult(signInIntent, shadowOf(signIn).getResultCode(), null);
        settle();
        // The job enqueued by sign-in must run before the screens that follow are built.
        runJob(SyncEdubankWithFirebaseService.class, 1008);
        activity = follow(activity);
        // Each screen that comes before home is submitted in turn until a HomeActivity appears.
        while (!(activity instanceof HomeActivity)) {
            activity.findViewById(R.id.submit_button).performClick();
            activity = follow(activity);
        }
        assertEquals("Chef Ana", headerName(activity).getText().toString());
    }

    /** The first start as a guest: the language, the guest sign-in and both filter screens, to home. */
    static HomeActivity startAsGuest() throws Exception {
        // The splash leads to a dialog listing languages, and picking the first row moves on to
        // the screen with the guest button.
        Activity activity = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.selection_list);
        languages.performItemClick(languages.getChildAt(0), 0, 0);
        activity = follow(activity);
        activity.findViewById(R.id.guest_login_button).performClick();
        activity = follow(activity);
        // Two screens, each accepted with its submit button, come before home. The final cast
        // fails if any other screen is reached.
        activity.findViewById(R.id.submit_button).performClick();
        activity = follow(activity);
        activity.findViewById(R.id.submit_button).performClick();
        return (HomeActivity) follow(activity);
    }

    static TextView headerName(Activity home) {
        // The drawer's first header view holds the user-name text. It is clicked to open the link
        // dialog and read to check who is signed in.
        return ((NavigationView) home.findViewById(R.id.nv)).getHeaderView(0).findViewById(R.id.user_name);
    }

    /** Runs a job the app enqueued, as the job scheduler would. */
    static void runJob(Class<? extends JobIntentService> service, int jobId) throws Exception {
        // Asserting a pending job first makes the test fail if the app never scheduled it.
        // Cancelling the job keeps the scheduler from running it a second time.
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(scheduler.getPendingJob(jobId));
        scheduler.cancel(jobId);
        JobIntentService job = Robolectric.buildService(service).create().get();
        // onHandleWork is protected, so it is called by reflection on the built service. It gets
        // an empty Intent, so any extras on the real job are not passed.
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(job, new Intent());
        settle();
    }

    /** Lets animations and background tasks finish, then builds each screen that was started. */
    static Activity follow(Activity activity) throws Exception {
        settle();
        Intent next;
        // Repeats until no further activity was started, so a chain of screens that start one
        // another ends on the last one. If none was started, the given activity is returned.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }
        return activity;
    }

    static void settle() throws InterruptedException {
        // Every wait in the three test classes goes through this call, so changing its arguments
        // changes the timing of all of them.
        CatalogueStart.settle(20, 100, 500);
    }
}
