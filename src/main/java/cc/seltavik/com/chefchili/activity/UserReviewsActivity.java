/*
 * Shows the current user's entries from the user database as text rows in a plain list. onCreate
 * first binds an adapter to the empty rows list. A background task then reads the entries for
 * ChefApi's current user id and, on completion, appends one row per entry and tells the adapter to
 * redraw.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.ads.MainNavActivity;
import app.tasks.BackgroundTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.List;

import model.ImageRecord;

/**
 * Opened from the navigation drawer for a signed-in user: the reviews that user wrote, as the
 * local reviews table holds them (recipe, rating and text, newest first).
 */
public class UserReviewsActivity extends MainNavActivity {
    /**
     * Backing list the adapter shows; it is filled only in onComplete, so the list stays empty
     * until the read finishes.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_reviews);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.user_reviews_list)).setAdapter(adapter);
        new BackgroundTask() {
            List<ImageRecord> reviews;

            @Override
            protected void runInBackground() {
                // The result is kept in the task's field, where onComplete reads it.
                reviews = GlobalApplication.getRecipeStore().findImages(ChefApi.getCurrentUserId());
            }

            @Override
            protected void onComplete() {
                for (ImageRecord review : reviews) {
                    // Each row is the name, then the rating in brackets, then the text on a second
                    // line, e.g. "Brownies (4)" followed by the review.
                    rows.add(review.getEntityName() + " (" + review.getUserRate() + ")\n" + review.getUserReview());
                }
                // rows was changed in place, so the adapter has to be told to redraw.
                adapter.notifyDataSetChanged();
            }
        }.start();
    }
}
