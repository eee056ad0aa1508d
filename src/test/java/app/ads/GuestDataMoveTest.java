package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.activity.SplashActivity;
import cc.seltavik.com.chefchili.services.MigrateAnonymousUserDataToPrimary;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.desserts.R;

import java.lang.reflect.Method;
import java.time.Duration;

import model.Recipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A guest who signs in to an existing account from the drawer header's link dialog takes the
 * guest's favourites to that account, and the header shows the account.
 */
@RunWith(RobolectricTestRunner.class)
public class GuestDataMoveTest {

    @Test
    public void signingInFromLinkDialogMovesGuestFavourites() throws Exception {
        // An account registered earlier (on another device).
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "secret123");
        settle();
        String accountId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();

        Activity activity = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.selection_list);
        languages.performItemClick(languages.getChildAt(0), 0, 0);
        activity = follow(activity);
        activity.findViewById(R.id.guest_login_button).performClick();
        activity = follow(activity);
        activity.findViewById(R.id.submit_button).performClick();
        activity = follow(activity);
        activity.findViewById(R.id.submit_button).performClick();
        HomeActivity home = (HomeActivity) follow(activity);
        String guestId = ChefApi.getCurrentUserId();
        Recipe favourite = new Recipe();
        favourite.setId(7);
        favourite.setName("Apple pie");
        ChefApi.addRecipeToFavourites(favourite, guestId);
        settle();

        headerName(home).performClick();
        settle();
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.edit_email)).setText("ana@example.com");
        link.findViewById(R.id.btn_ok_link).performClick();
        settle();
        ((EditText) link.findViewById(R.id.edit_password)).setText("secret123");
        link.findViewById(R.id.btn_ok_link).performClick();
        settle();
        runJob(MigrateAnonymousUserDataToPrimary.class, 10089);

        assertEquals(accountId, ChefApi.getCurrentUserId());
        assertEquals("ana@example.com", headerName(home).getText().toString());
        Task<DocumentSnapshot> moved = FirebaseFirestore.getInstance()
                .document("user_contribution/food/user_collection/" + accountId + "/favourite_collection/recipe_7").get();
        settle();
        assertTrue(moved.getResult().exists());
        assertEquals("Apple pie", moved.getResult().get("entity_name"));
    }

    private static TextView headerName(Activity home) {
        return ((NavigationView) home.findViewById(R.id.nv)).getHeaderView(0).findViewById(R.id.user_name);
    }

    /** Runs a job the app enqueued, as the job scheduler would. */
    private static void runJob(Class<? extends JobIntentService> service, int jobId) throws Exception {
        JobScheduler scheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(scheduler.getPendingJob(jobId));
        scheduler.cancel(jobId);
        JobIntentService job = Robolectric.buildService(service).create().get();
        Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(job, new Intent());
        settle();
    }

    /** Lets animations and background tasks finish, then builds each screen that was started. */
    private static Activity follow(Activity activity) throws Exception {
        settle();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            settle();
        }
        return activity;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
