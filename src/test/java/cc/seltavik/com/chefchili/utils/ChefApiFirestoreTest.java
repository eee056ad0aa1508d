/*
 * Calls ChefApi and FirestoreDataHelper directly on Firestore, with a plain Application, so no
 * GlobalApplication setup runs. Each test signs in anonymously first, because the helpers key
 * their documents by the current user's id. After each asynchronous call the main looper is idled,
 * so that Task listeners and callbacks have run before the values they captured in one-element
 * arrays are asserted.
 */
package cc.seltavik.com.chefchili.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import uploads.CountCallback;
import uploads.DataLoadCallback;
import uploads.OperationCallback;

/** ChefApi and FirestoreDataHelper against the cloud database stand-in: reads, writes and a failed read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChefApiFirestoreTest {

    private String uid;

    @Before
    public void signIn() {
        FirebaseAuth.getInstance().signInAnonymously();
        // Idling lets the anonymous sign-in finish before the user id is read.
        shadowOf(Looper.getMainLooper()).idle();
        uid = ChefApi.getCurrentUserId();
        assertNotNull(uid);
    }

    @Test
    public void saveChannelDescriptionWritesTheUserDocument() {
        // An array element can be set from inside the callback, which a local boolean cannot.
        final boolean[] done = new boolean[1];
        ChefApi.saveChannelDescription(uid, "Home cooking", new OperationCallback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFailure(Exception e) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // onSuccess ran, so the write has finished before it is read back.
        assertTrue(done[0]);

        final DocumentSnapshot[] stored = new DocumentSnapshot[1];
        FirebaseFirestore.getInstance().collection("user_detail").document(uid).get()
                .addOnSuccessListener(snapshot -> stored[0] = snapshot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home cooking", stored[0].get("channel_description"));
    }

    @Test
    public void dietCountIsReadThenWrittenAndAnOfflineReadFails() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String, Object> stored = new HashMap<>();
        stored.put("id", 7);
        stored.put("count", 2);
        // The diet type's document id is its id as text, here "7", with a stored count of 2.
        ChefApi.getDietTypeCollection(db, uid).document("7").set(stored);
        shadowOf(Looper.getMainLooper()).idle();

        final Object[] result = new Object[2];
        CountCallback callback = new CountCallback() {
            @Override public void onSuccess(int count) { result[0] = count; }
            @Override public void onFailure(Exception e) { result[1] = e; }
        };
        // Reads count 2 for diet 7, adds 1 and reports 3 to the callback.
        ChefApi.updateRecipeCount(null, 7, 1, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, result[0]);
        final DocumentSnapshot[] counted = new DocumentSnapshot[1];
        ChefApi.getDietTypeCollection(db, uid).document("7").get().addOnSuccessListener(snapshot -> counted[0] = snapshot);
        shadowOf(Looper.getMainLooper()).idle();
        // The stored count comes back as Long, so 3L.
        assertEquals(3L, counted[0].get("count"));

        // offline, a count never read before can't be fetched: the failure reaches the callback
        result[0] = null;
        db.disableNetwork();
        // Diet 8 was never read, so nothing is cached and the offline read fails with a
        // FirebaseFirestoreException.
        ChefApi.updateRecipeCount(null, 8, 1, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // Turns the network back on before the assertions, so the instance is left online.
        db.enableNetwork();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(result[0]);
        assertTrue(result[1] instanceof FirebaseFirestoreException);
    }

    @Test
    public void reportUserWritesTheReportedUserDocument() {
        final boolean[] done = new boolean[1];
        // The report is written under the current user's reported_user collection, with the
        // reported id as the document id.
        FirestoreDataHelper.reportUser("u42", null, 1700000000L, new OperationCallback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onFailure(Exception e) { }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);

        final DocumentSnapshot[] stored = new DocumentSnapshot[1];
        ChefApi.getUserDocument(FirebaseFirestore.getInstance(), uid).collection("reported_user").document("u42").get()
                .addOnSuccessListener(snapshot -> stored[0] = snapshot);
        shadowOf(Looper.getMainLooper()).idle();
        // exists is true only if the report document was actually written.
        assertTrue(stored[0].exists());
    }

    @Test
    public void loadLoginInfoReadsTheProfileDocument() {
        Map<String, Object> profile = new HashMap<>();
        profile.put("user_age", "34");
        profile.put("user_country", "Chile");
        // login_info sits in the profile subcollection of the signed-in user's user_detail
        // document.
        FirebaseFirestore.getInstance().collection("user_detail").document(uid)
                .collection("profile").document("login_info").set(profile);
        shadowOf(Looper.getMainLooper()).idle();

        final HashMap<String, Object>[] loaded = new HashMap[1];
        final Exception[] error = new Exception[1];
        // loadLoginInfo takes no user id; it finds the signed-in user's login_info document
        // itself.
        FirestoreDataHelper.loadLoginInfo(new DataLoadCallback() {
            @Override public void onSuccess(HashMap<String, Object> data) { loaded[0] = data; }
            @Override public void onError(Exception e) { error[0] = e; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // No error, and the map holds the stored fields unchanged as strings.
        assertNull(error[0]);
        assertEquals("34", loaded[0].get("user_age"));
        assertEquals("Chile", loaded[0].get("user_country"));
    }
}
