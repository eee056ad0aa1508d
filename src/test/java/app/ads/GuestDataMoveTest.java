/*
 * Robolectric test of the link dialog when the entered e-mail belongs to an existing account,
 * reusing AccountTest's helpers to start as a guest, submit the dialog and run the migration job.
 * Unlike the new-account path, the current user ends up as the existing account's uid, and the
 * guest's favourite must appear under that account.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.ads.AccountTest.follow;
import static app.ads.AccountTest.headerName;
import static app.ads.AccountTest.runJob;
import static app.ads.AccountTest.settle;
import static app.ads.AccountTest.startAsGuest;

import android.app.Dialog;
import android.widget.EditText;


import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.services.MigrateAnonymousUserDataToPrimary;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.seltavik.cc.desserts.R;


import model.Recipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        // Creating the account signs it in. Its uid is kept, and it is signed out so that the app
        // starts as a fresh guest.
        String accountId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();

        HomeActivity home = startAsGuest();
        String guestId = ChefApi.getCurrentUserId();
        Recipe favourite = new Recipe();
        favourite.setId(7);
        favourite.setName("Apple pie");
        // The favourite is stored under the guest id, so the test can check that it reaches the
        // account's collection.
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

        // Here the current user switches to the existing account, whereas in AccountTest the
        // guest's uid is kept.
        assertEquals(accountId, ChefApi.getCurrentUserId());
        assertEquals("ana@example.com", headerName(home).getText().toString());
        Task<DocumentSnapshot> moved = FirebaseFirestore.getInstance()
                .document("user_contribution/food/user_collection/" + accountId + "/favourite_collection/recipe_7").get();
        // The read completes asynchronously, so settle must run before getResult.
        settle();
        assertTrue(moved.getResult().exists());
        assertEquals("Apple pie", moved.getResult().get("entity_name"));
    }
}
