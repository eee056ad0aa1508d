/*
 * Signs a user up with FirebaseAuth, stores three reviews through the application's recipe store,
 * opens UserReviewsActivity and checks its list. Two reviews carry the new user's id and one
 * carries another id, so the list must show exactly two, the later timestamp first. The list can
 * fill after setup, so the test polls the main looper before it asserts.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.firebase.auth.FirebaseAuth;
import com.seltavik.cc.desserts.R;

import model.ImageRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** "Your reviews" lists the reviews the signed-in user wrote, newest first, and no one else's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class UserReviewsActivityTest {
    /**
     * Builds an ImageRecord used as a review and puts the same id in both user id fields, so the
     * record counts as written by userId whichever field is compared.
     */
    private static ImageRecord review(String userId, int recipeId, String recipe, float rate, String text, long time) {
        ImageRecord r = new ImageRecord();
        r.setUserId(userId);
        r.setBaseUserId(userId);
        r.setEntityId(recipeId);
        r.setEntityName(recipe);
        r.setUserRate(rate);
        r.setUserReview(text);
        r.setTimeStamp(time);
        return r;
    }

    @Test
    public void listsWhatTheUserWrote() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret123");
        // Sign-up completes through posted work, and idling the main looper lets it finish; the
        // next line depends on getCurrentUser being non-null.
        shadowOf(Looper.getMainLooper()).idle();
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        GlobalApplication.getRecipeStore().insertReview(review(me, 1, "Apple pie", 5f, "Lovely crust", 100L));
        GlobalApplication.getRecipeStore().insertReview(review(me, 2, "Brownies", 3f, "A bit dry", 200L));
        // This review has the latest timestamp but another user's id, so if it were listed the
        // count would be 3 and item 0 would be Flan.
        GlobalApplication.getRecipeStore().insertReview(review("someone-else", 3, "Flan", 1f, "Not mine", 300L));

        UserReviewsActivity activity = Robolectric.buildActivity(UserReviewsActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.user_reviews_list);
        // Waits at most 100 rounds of 20 ms, about 2 s, idling the looper each round so posted
        // results reach the adapter; the loop ends early once any row is present.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        // Brownies (time 200) comes before Apple pie (time 100), so the order is newest first; the
        // checks use toString, so they rely on the item text holding both the recipe name and the
        // review.
        assertTrue(list.getAdapter().getItem(0).toString().contains("Brownies"));
        assertTrue(list.getAdapter().getItem(0).toString().contains("A bit dry"));
        assertTrue(list.getAdapter().getItem(1).toString().contains("Lovely crust"));
    }
}
