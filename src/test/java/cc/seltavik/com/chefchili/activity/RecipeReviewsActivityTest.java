/*
 * Drives the recipe review and media screens end to end under Robolectric, against the unpacked
 * catalogue and the Firebase instances the app uses. Each test starts with a signed-in user and
 * the first free recipe by name. It opens that recipe's detail, taps one of its buttons and builds
 * the reviews screen from the intent the detail started. It then checks the list rows, the stored
 * Firestore documents and the result handed back to the detail. The started field carries that
 * intent from openReviews to the receiveResult calls, so a result must be delivered after its own
 * openReviews and before the next one.
 */
package cc.seltavik.com.chefchili.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.sqlite.db.SimpleSQLiteQuery;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Recipe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A signed-in user on a recipe's detail: writes a review and edits it, votes on and reports
 * another user's, and an empty review is refused; users' photos and videos of the recipe are listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class)
public class RecipeReviewsActivityTest {
    /**
     * Firestore path prefix of a recipe's contribution collection. The recipe id is appended, then
     * "/user_list/" and a user id for that user's review document, or "/media_relation_count/" and
     * a key for media vote counts.
     */
    private static final String LIST = "user_contribution/food/entity_collection/recipe_";
    private GlobalApplication app;
    private Recipe recipe;
    /**
     * Intent of the reviews screen opened last. receiveResult is given this same intent, so the
     * detail gets the result as the answer to its own request.
     */
    private Intent started;

    /**
     * Database, Firestore and view work finish asynchronously, so every action is followed by this
     * wait before its effects are asserted.
     */
    private static void settle(int rounds) throws InterruptedException {
        CatalogueStart.settle(rounds, 50, 500);
    }

    @Before
    public void signedInOnTheCatalogue() throws Exception {
        app = CatalogueStart.unpackCatalogue();
        // Only free recipes are queried, ordered by name. get(0) throws if the catalogue holds
        // none, so the whole class depends on at least one free recipe.
        recipe = GlobalApplication.getRecipeStore()
                .findRecipes(new SimpleSQLiteQuery("SELECT * FROM recipe WHERE free = 1 ORDER BY recipe_name")).get(0);
        // The preference marks a Firebase login for the screens. The account is then created
        // asynchronously, and the wait lets the sign-up finish before any screen asks for the
        // current user.
        GlobalApplication.getPreferences(app).edit().putBoolean("is_firebase_login", true).apply();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("cook@example.com", "secret123");
        settle(2);
    }

    private RecipeDetailActivity openDetail() throws Exception {
        Intent intent = new Intent(app, RecipeDetailActivity.class);
        // The detail takes its recipes as a list of ids; a one-element list opens only this
        // recipe.
        intent.putIntegerArrayListExtra("recipe_id_list", new ArrayList<>(Collections.singletonList(recipe.getId())));
        RecipeDetailActivity detail = Robolectric.buildActivity(RecipeDetailActivity.class, intent).setup().get();
        settle(20);
        return detail;
    }

    /** Taps the detail's button and builds the reviews screen it starts. */
    private RecipeReviewsActivity openReviews(RecipeDetailActivity detail, int button) throws Exception {
        detail.findViewById(button).performClick();
        settle(10);
        // getNextStartedActivity consumes the intent, so it is read once here and kept in started
        // for the later result delivery.
        started = shadowOf(detail).getNextStartedActivity();
        RecipeReviewsActivity reviews = Robolectric.buildActivity(RecipeReviewsActivity.class, started).setup().get();
        settle(10);
        return reviews;
    }

    private static void write(Activity reviews, float rating, String text) throws Exception {
        ((RatingBar) reviews.findViewById(R.id.review_rating_bar)).setRating(rating);
        ((EditText) reviews.findViewById(R.id.review_edit_text)).setText(text);
        reviews.findViewById(R.id.submit_review_button).performClick();
        settle(10);
    }

    /**
     * Builds a new row view from the adapter, so it reflects the data at call time. Callers fetch
     * the row again after each click instead of reusing an earlier view.
     */
    private static View row(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        return view.getAdapter().getView(position, null, view);
    }

    /**
     * After the wait, getResult throws if the read has not completed, so a slow read shows up as
     * an exception rather than as a stale value.
     */
    private static DocumentSnapshot cloud(String path) throws Exception {
        Task<DocumentSnapshot> task = FirebaseFirestore.getInstance().document(path).get();
        settle(2);
        return task.getResult();
    }

    private void seed(String path, Map<String, Object> fields) throws Exception {
        FirebaseFirestore.getInstance().document(path).set(fields);
        settle(2);
    }

    @Test
    public void writesAReviewSeesItOnTheDetailAndEditsIt() throws Exception {
        RecipeDetailActivity detail = openDetail();
        RecipeReviewsActivity reviews = openReviews(detail, R.id.write_review_button);
        write(reviews, 4f, "Rich and moist.");
        // The new review is row 0, and once the user has reviewed, the form is hidden.
        assertEquals("Rich and moist.", ((TextView) row(reviews, R.id.reviews_list, 0).findViewById(R.id.review_text)).getText().toString());
        assertEquals(View.GONE, reviews.findViewById(R.id.review_form).getVisibility());
        // Hands the reviews screen's result back to the detail as if it had finished, so the
        // detail's own review panel shows the submitted text and rating.
        shadowOf(detail).receiveResult(started, shadowOf(reviews).getResultCode(), shadowOf(reviews).getResultIntent());
        settle(10);
        assertEquals("Rich and moist.", detail.binding.reviewComment.getText().toString());
        assertEquals(4f, detail.binding.reviewRating.getRating(), 0f);

        // Edit: the form opens with the review in it; the new text replaces the old everywhere.
        reviews = openReviews(detail, R.id.edit_review_button);
        assertEquals("Rich and moist.", ((EditText) reviews.findViewById(R.id.review_edit_text)).getText().toString());
        // Row count before editing. The same count afterwards shows that the edit replaced the
        // user's row instead of adding a second one.
        int listed = ((ListView) reviews.findViewById(R.id.reviews_list)).getAdapter().getCount();
        write(reviews, 5f, "Even better the next day.");
        assertEquals(listed, ((ListView) reviews.findViewById(R.id.reviews_list)).getAdapter().getCount());
        assertEquals("Even better the next day.", ((TextView) row(reviews, R.id.reviews_list, 0).findViewById(R.id.review_text)).getText().toString());
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The review document is keyed by the signed-in user's uid, so this reads the very
        // document the edit overwrote.
        assertEquals("Even better the next day.", cloud(LIST + recipe.getId() + "/user_list/" + me).get("user_review"));
        shadowOf(detail).receiveResult(started, shadowOf(reviews).getResultCode(), shadowOf(reviews).getResultIntent());
        settle(10);
        assertEquals("Even better the next day.", detail.binding.reviewComment.getText().toString());
    }

    @Test
    public void anotherUsersReviewIsVotedOnOnceAndReported() throws Exception {
        Map<String, Object> other = new HashMap<>();
        other.put("user_name", "Ben");
        other.put("user_rate", 3.0);
        other.put("user_review", "Too sweet for me.");
        // Fields follow the layout the reviews screen reads for a review written by someone else:
        // name, rate, text and time_stamp.
        other.put("time_stamp", 9_000_000_000_000L);
        seed(LIST + recipe.getId() + "/user_list/ben", other);
        RecipeReviewsActivity reviews = openReviews(openDetail(), R.id.write_review_button);
        row(reviews, R.id.reviews_list, 0).findViewById(R.id.vote_up_button).performClick();
        settle(10);
        // A second tap on the same row leaves the count at one. The label and the stored
        // user_review_vote_up both show a single vote per user.
        row(reviews, R.id.reviews_list, 0).findViewById(R.id.vote_up_button).performClick();
        settle(10);
        assertEquals("Helpful (1)", ((TextView) row(reviews, R.id.reviews_list, 0).findViewById(R.id.vote_up_button)).getText().toString());
        assertEquals(1L, cloud(LIST + recipe.getId() + "/user_list/ben").get("user_review_vote_up"));

        row(reviews, R.id.reviews_list, 0).findViewById(R.id.report_review_button).performClick();
        settle(10);
        // Reads the whole report collection. Exactly one document means the tap stored one report,
        // which holds only if the collection starts empty in each test.
        Task<QuerySnapshot> reports = FirebaseFirestore.getInstance().collection("user_contribution/food/report_collection").get();
        settle(2);
        assertEquals(1, reports.getResult().size());
        assertEquals(reviews.getString(R.string.report_item_success), ShadowToast.getTextOfLatestToast());
        // The reported flag travels back to the caller in the reviews screen's result intent.
        assertTrue(shadowOf(reviews).getResultIntent().getBooleanExtra("is_review_reported", false));
    }

    /** A review with neither a rating nor a text is refused: nothing reaches the cloud. */
    @Test
    public void aReviewWithoutRatingOrTextIsRefused() throws Exception {
        RecipeReviewsActivity reviews = openReviews(openDetail(), R.id.write_review_button);
        // Rating 0 and text made only of spaces. The refusal shows that whitespace-only text
        // counts as empty.
        write(reviews, 0f, "   ");
        assertEquals(reviews.getString(R.string.review_empty_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(cloud(LIST + recipe.getId() + "/user_list/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).exists());
        // A refused submission sets no result at all, so the detail has nothing to update.
        assertNull(shadowOf(reviews).getResultIntent());
    }

    @Test
    public void listsUsersPhotosAndVideosOfTheRecipe() throws Exception {
        Map<String, Object> photo = new HashMap<>();
        photo.put("url", "file:///cake.jpg");
        photo.put("mediaTimestamp", 7000L);
        Map<String, Object> video = new HashMap<>();
        video.put("url", "file:///cake.mp4");
        video.put("mediaTimestamp", 8000L);
        Map<String, Object> ben = new HashMap<>();
        ben.put("user_name", "Ben");
        ben.put("user_photo", new ArrayList<>(List.of(photo)));
        ben.put("user_video", new ArrayList<>(List.of(video)));
        seed(LIST + recipe.getId() + "/user_list/ben", ben);
        // The count key joins the user document id to the video's mediaTimestamp, 8000, and two
        // up-votes are already stored for it.
        seed(LIST + recipe.getId() + "/media_relation_count/ben_8000", new HashMap<>(Map.of("user_media_vote_up", 2L, "user_media_vote_down", 0L)));

        Intent intent = new Intent(app, RecipePhotoVideoActivity.class).putExtra("term_id", recipe.getId()).putExtra("term_name", recipe.getName());
        RecipePhotoVideoActivity media = Robolectric.buildActivity(RecipePhotoVideoActivity.class, intent).setup().get();
        settle(10);
        // Two rows, one for each seeded media item.
        assertEquals(2, ((ListView) media.findViewById(R.id.photo_video_list)).getAdapter().getCount());
        assertEquals("User photos", ((TextView) row(media, R.id.photo_video_list, 0).findViewById(R.id.media_type)).getText().toString());
        View second = row(media, R.id.photo_video_list, 1);
        assertEquals("User videos", ((TextView) second.findViewById(R.id.media_type)).getText().toString());
        second.findViewById(R.id.media_vote_up_button).performClick();
        settle(10);
        // Stored 2 plus this tap gives "Helpful (3)". The label starts from the stored count in
        // media_relation_count and adds the new vote.
        assertEquals("Helpful (3)", ((TextView) row(media, R.id.photo_video_list, 1).findViewById(R.id.media_vote_up_button)).getText().toString());
    }
}
