/*
 * Shows one recipe's reviews from the cloud, newest first, and lets the signed-in user write, edit
 * or delete their own and vote on or report others'. onReviewsLoaded fills the list and picks out
 * ownReview, which is the user's document even when its rating and text are empty; save and
 * showForm both rely on it. save writes to the cloud, updates the local store on a background
 * thread, and changes the list in place without reloading. Every save and report adds a flag to
 * one shared result Intent, so the detail sees every change made during the visit.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import model.ImageRecord;
import model.ReportDocument;

import uploads.OperationCallback;
import uploads.VoteListener;

/**
 * The recipe's reviews, opened from the detail with the recipe's id, name, image, whether it is
 * free and whether the user's own review is to be edited. Lists the reviews in the cloud, newest
 * first; the signed-in user writes, edits or deletes their own, votes on and reports the others'.
 * The result tells the detail what changed.
 */
public class RecipeReviewsActivity extends MainNavActivity {
    /**
     * Holds only reviews with a rating or text. After a delete, ownReview sits outside it.
     */
    private final ArrayList<ImageRecord> reviews = new ArrayList<>();
    /**
     * One Intent for the whole visit, so flags from several saves and reports add up rather than
     * replace each other.
     */
    private final Intent result = new Intent();
    private ArrayAdapter<ImageRecord> adapter;
    /**
     * Compared by reference with list entries. While the own review is visible, this is the very
     * object held in reviews.
     */
    private ImageRecord ownReview;
    private int recipeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_reviews);
        recipeId = getIntent().getIntExtra("term_id", 0);
        String name = getIntent().getStringExtra("term_name");
        setupToolbarTitle(name);
        ((TextView) findViewById(R.id.reviews_recipe_name)).setText(name);
        AppUtils.loadImageFromFile(this, "https://storage.googleapis.com/edutainment_ventures/",
                getIntent().getStringExtra("imageName"), (ImageView) findViewById(R.id.reviews_recipe_image), false);
        adapter = new ArrayAdapter<ImageRecord>(this, R.layout.item_recipe_review, reviews) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                return bindReview(view != null ? view : getLayoutInflater().inflate(R.layout.item_recipe_review, parent, false), getItem(position));
            }
        };
        ((ListView) findViewById(R.id.reviews_list)).setAdapter(adapter);
        findViewById(R.id.submit_review_button).setOnClickListener(this::onSubmitClick);
        loadReviews();
    }

    private void loadReviews() {
        // Ordered by the latest save time, so an edited review moves to the top.
        FirestoreDataHelper.getRecipeUserListRef(GlobalApplication.getFirestore(), recipeId)
                .orderBy("time_stamp", Query.Direction.DESCENDING).get().addOnCompleteListener(this::onReviewsLoaded);
    }

    /** A review counts only with a rating above 0 or a text; the user's own document is kept apart. */
    private void onReviewsLoaded(Task<QuerySnapshot> task) {
        // Cleared first so no stale rows remain. On a failed read the list stays empty and
        // ownReview stays null, so a signed-in user gets the form.
        reviews.clear();
        ownReview = null;
        if (task.isSuccessful()) {
            for (DocumentSnapshot document : task.getResult()) {
                ImageRecord review = new ImageRecord();
                review.setEntityId(recipeId);
                review.setUserId(document.getId());
                review.setUserName((String) document.get("user_name"));
                // Reading through toString gives a float from a whole or a decimal stored value,
                // e.g. 4 becomes 4.0f.
                review.setUserRate(document.get("user_rate") == null ? 0f : Float.parseFloat(document.get("user_rate").toString()));
                review.setUserReview((String) document.get("user_review"));
                // Every review document must hold time_stamp, since the Long from getLong is
                // unboxed here.
                review.setTimeStamp(document.getLong("time_stamp"));
                // A review never edited has no base time (or 0): its own time stands for it.
                long base = document.get("base_time_stamp") == null ? 0L : document.getLong("base_time_stamp");
                review.setBaseTimeStamp(base > 0L ? base : review.getTimeStamp());
                review.setVoteUp(document.get("user_review_vote_up") == null ? 0 : document.getLong("user_review_vote_up").intValue());
                review.setVoteDown(document.get("user_review_vote_down") == null ? 0 : document.getLong("user_review_vote_down").intValue());
                // The own document is remembered even when it won't be listed, so a later save can
                // tell an earlier deleted review from no review at all.
                if (document.getId().equals(ChefApi.getCurrentUserId())) {
                    ownReview = review;
                }
                if (review.getUserRate() > 0f || AppUtils.isValidString(review.getUserReview())) {
                    reviews.add(review);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Being in the list means the own review is visible, not deleted.
        boolean hasOwn = ownReview != null && reviews.contains(ownReview);
        boolean forEdit = hasOwn && getIntent().getBooleanExtra("intent_for_review_edit", false);
        // The form is for signed-in users who have no visible own review, or who have one the
        // detail asked to edit.
        showForm(ChefApi.getCurrentUser() != null && (!hasOwn || forEdit));
    }

    private void showForm(boolean show) {
        findViewById(R.id.review_form).setVisibility(show ? View.VISIBLE : View.GONE);
        // Prefilled only from the own review. After a delete, that review has a 0 rating and empty
        // text.
        if (show && ownReview != null) {
            ((RatingBar) findViewById(R.id.review_rating_bar)).setRating(ownReview.getUserRate());
            ((EditText) findViewById(R.id.review_edit_text)).setText(ownReview.getUserReview());
        }
    }

    private View bindReview(View view, ImageRecord review) {
        // Reference equality, which works because ownReview is the same object the list holds.
        boolean own = review == ownReview;
        ((TextView) view.findViewById(R.id.review_user_name)).setText(review.getUserName());
        ((TextView) view.findViewById(R.id.review_date)).setText(AppUtils.createDateTimeFormat(this).format(review.getTimeStamp()));
        ((RatingBar) view.findViewById(R.id.review_rating)).setRating(review.getUserRate());
        ((TextView) view.findViewById(R.id.review_text)).setText(review.getUserReview());
        TextView up = view.findViewById(R.id.vote_up_button);
        TextView down = view.findViewById(R.id.vote_down_button);
        up.setText(getString(R.string.vote_up_review, review.getVoteUp()));
        down.setText(getString(R.string.vote_down_review, review.getVoteDown()));
        up.setOnClickListener(v -> vote(review, 1));
        down.setOnClickListener(v -> vote(review, -1));
        view.findViewById(R.id.report_review_button).setOnClickListener(v -> report(review));
        view.findViewById(R.id.edit_review_button).setOnClickListener(v -> showForm(true));
        // Delete goes through save with a zero rating and empty text rather than removing the
        // document. write false removes the local row instead of writing it.
        view.findViewById(R.id.delete_review_button).setOnClickListener(v -> save(review, 0f, "", false));
        // Voting and reporting are hidden on the own review and from signed-out users.
        for (int id : new int[]{R.id.vote_up_button, R.id.vote_down_button, R.id.report_review_button}) {
            view.findViewById(id).setVisibility(own || ChefApi.getCurrentUser() == null ? View.GONE : View.VISIBLE);
        }
        view.findViewById(R.id.own_review_buttons).setVisibility(own ? View.VISIBLE : View.GONE);
        return view;
    }

    private void onSubmitClick(View view) {
        float rate = ((RatingBar) findViewById(R.id.review_rating_bar)).getRating();
        String text = ((EditText) findViewById(R.id.review_edit_text)).getText().toString().trim();
        // A review needs a rating above 0 or some text, the same rule the list uses to show one.
        if (rate <= 0f && !AppUtils.isValidString(text)) {
            AppUtils.showToastResId(this, R.string.review_empty_msg);
        } else if (AppUtils.checkNetwork(this, true)) {
            // A null ownReview means a first review. Otherwise this is an edit, or a rewrite after
            // a delete.
            save(ownReview, rate, text, true);
        }
    }

    /**
     * A first review creates the user's review documents; a later one (or a delete, which clears
     * rating and text) updates them, with new vote counts when the earlier one had been deleted.
     * The local row is what the detail shows; the list shows the review at once, newest first.
     */
    private void save(ImageRecord previous, float rate, String text, boolean write) {
        ImageRecord review = new ImageRecord();
        review.setEntityId(recipeId);
        review.setUserId(ChefApi.getCurrentUserId());
        review.setBaseUserId(review.getUserId());
        review.setUserName(ChefApi.getDisplayUserName(this));
        review.setUserImageUrl(ChefApi.getUserPhotoUrl());
        // getCurrentUser must be non-null here. The form and the own-review buttons are shown only
        // to a signed-in user.
        review.setLoginType(ChefApi.getCurrentUser().isAnonymous() ? 1 : 0);
        review.setEntityName(getIntent().getStringExtra("term_name"));
        review.setEntityImage(getIntent().getStringExtra("imageName"));
        // Set to 1 when the free_status extra is true, else 0.
        review.setPremium(getIntent().getBooleanExtra("free_status", false) ? 1 : 0);
        review.setUserRate(rate);
        review.setUserReview(text);
        review.setTimeStamp(System.currentTimeMillis());
        // A previous review that is no longer in the list was deleted earlier.
        boolean wasDeleted = previous != null && !reviews.contains(previous);
        // The base time keeps the first save through edits. A first review at 1000, edited at
        // 5000, gets time 5000 and base 1000. After a delete, the next save starts over with its
        // own time.
        review.setBaseTimeStamp(previous == null || wasDeleted ? review.getTimeStamp() : previous.getBaseTimeStamp());
        if (previous == null) {
            ChefApi.submitReview(review, false);
        } else {
            // With wasDeleted true, the update also starts new vote counts.
            ChefApi.saveReview(review, wasDeleted);
        }
        // A new single-thread executor per save runs the local write off the main thread. The list
        // changes below without waiting for it.
        Executors.newSingleThreadExecutor().execute(() -> {
            if (write) {
                GlobalApplication.getRecipeStore().insertReview(review);
            } else {
                GlobalApplication.getRecipeStore().deleteImage(review);
            }
        });
        result.putExtra(write ? "is_recipe_refreshed" : "is_recipe_review_deleted", true);
        setResult(RESULT_OK, result);
        // Removing null or a review not in the list changes nothing. A write then puts the new
        // review first, matching the newest-first order.
        reviews.remove(previous);
        if (write) {
            reviews.add(0, review);
        }
        // After a delete this is an empty review outside the list, which marks the next save as a
        // rewrite.
        ownReview = review;
        adapter.notifyDataSetChanged();
        // Hidden after a write, and shown after a delete so the user can write again.
        showForm(!write);
    }

    /** Voting again the same way does nothing; a changed vote takes the earlier one back. */
    private void vote(ImageRecord review, int status) {
        // Votes are keyed by the review's time_stamp. An edit gives the review a new time, so it
        // starts with no earlier vote on record.
        ReportDocument earlier = GlobalApplication.getRecipeStore().openSession(review.getUserId(), recipeId, review.getTimeStamp());
        int was = earlier == null ? 0 : earlier.getLikeStatus();
        if (was == status) {
            return;
        }
        // Same arithmetic as for media: was 1 and status -1 give -1 up and 1 down.
        ChefApi.voteOnReview(recipeId, review.getUserId(), review.getUserId(), review.getTimeStamp(),
                status == 1 ? 1 : -was, status == -1 ? 1 : was, status, new VoteListener() {
                    @Override
                    public void onVotesUpdated(int upVotes, int downVotes) {
                        review.setVoteUp(upVotes);
                        review.setVoteDown(downVotes);
                        adapter.notifyDataSetChanged();
                        // Keeps the earlier report status; only the like status changes.
                        saveRelation(review, status, earlier == null ? 0 : earlier.getReportStatus());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        AppUtils.showToastResId(RecipeReviewsActivity.this, R.string.net_error_msg);
                    }
                });
    }

    private void report(ImageRecord review) {
        FirestoreDataHelper.submitReport(review, new OperationCallback() {
            @Override
            public void onSuccess() {
                ReportDocument earlier = GlobalApplication.getRecipeStore().openSession(review.getUserId(), recipeId, review.getTimeStamp());
                // The report status becomes 1 and the like status stays.
                saveRelation(review, earlier == null ? 0 : earlier.getLikeStatus(), 1);
                AppUtils.showToastResId(RecipeReviewsActivity.this, R.string.report_item_success);
                // Added to the shared result, keeping any refresh or delete flag already set.
                result.putExtra("is_review_reported", true);
                setResult(RESULT_OK, result);
            }

            @Override
            public void onFailure(Exception e) {
                AppUtils.showToastResId(RecipeReviewsActivity.this, R.string.report_fail);
            }
        });
    }

    /**
     * Builds a full record, so both statuses are passed in even when only one changed.
     */
    private void saveRelation(ImageRecord review, int likeStatus, int reportStatus) {
        ReportDocument relation = new ReportDocument();
        relation.setEntityId(recipeId);
        relation.setUserId(review.getUserId());
        relation.setTimeStamp(review.getTimeStamp());
        relation.setLikeStatus(likeStatus);
        relation.setReportStatus(reportStatus);
        GlobalApplication.getRecipeStore().saveSession(relation);
    }
}
