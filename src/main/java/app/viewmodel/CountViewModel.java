/*
 * Both getters start a ReviewTask on a background thread and return at once with a LiveData that
 * the task fills later through postValue, so callers must observe it rather than read it. Each
 * getter has its own holder, so the user's review and the newest review never overwrite each
 * other. Every call returns the same holder, and overlapping calls post in the order their reads
 * finish.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.google.firebase.auth.FirebaseUser;

import app.data.RecipeStore;
import app.tasks.BackgroundTask;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import model.ImageRecord;

/**
 * The reviews the recipe detail shows, read from the local reviews table: the signed-in user's
 * own review of a recipe, and the newest review of it. A failure is only printed, and the holder
 * then gets nothing from that run.
 */
public class CountViewModel extends BaseViewModel {
    /**
     * Taken from the application at construction; every task of this view model reads through it.
     */
    private final RecipeStore database;
    private final MutableLiveData<ImageRecord> userReview;
    private final MutableLiveData<ImageRecord> latestReview;

    public CountViewModel(Application application) {
        super(application);
        database = GlobalApplication.getRecipeStore();
        userReview = new MutableLiveData<>();
        latestReview = new MutableLiveData<>();
    }

    /** Without a user there is no own review: null is posted. */
    public MutableLiveData<ImageRecord> getUserReview(int recipeId, FirebaseUser user) {
        // The task still runs on a background thread when it only has a null to post.
        new ReviewTask(recipeId, user == null ? null : user.getUid(), userReview, user != null).start();
        return userReview;
    }

    public MutableLiveData<ImageRecord> getLatestReview(int recipeId, FirebaseUser user) {
        new ReviewTask(recipeId, null, latestReview, true).start();
        return latestReview;
    }

    /** loadImage(recipeId, userId): that user's review; a null user id takes the newest of any user. */
    private class ReviewTask extends BackgroundTask {
        private final int recipeId;
        private final String userId;
        /**
         * The holder the task posts to; it belongs to the view model, not to the task.
         */
        private final MutableLiveData<ImageRecord> result;
        /**
         * False skips the store read and posts null.
         */
        private final boolean load;

        ReviewTask(int recipeId, String userId, MutableLiveData<ImageRecord> result, boolean load) {
            this.recipeId = recipeId;
            this.userId = userId;
            this.result = result;
            this.load = load;
        }

        @Override
        protected void runInBackground() {
            try {
                // postValue, not setValue, because this runs off the main thread; after an
                // exception nothing is posted, so observers keep the value they last had.
                result.postValue(load ? database.loadImage(recipeId, userId) : null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
