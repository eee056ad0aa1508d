/*
 * Shows one article followed by its recipes and lets signed-in users like the article. The article
 * fields arrive as intent extras from the list screen, and initFromIntent reads them unless the
 * launcher state forces a restart. loadRecipes builds the list on a background task, with the
 * article itself as entry 0 and its recipe rows after it. setupRecipeList then attaches the
 * adapter and looks up the like status under articleId, first in the application's local store and
 * then through LikeService. Shared preferences hold counters that pace the promo, the in-app
 * review prompt and the interstitial shown on back press.
 */
package cc.seltavik.com.chefchili.activity;

import database.UnitPrefsHelper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.LikeService;
import cc.seltavik.com.chefchili.utils.AppLauncher;

import com.seltavik.cc.desserts.R;

import uploads.CardActionListener;

import app.binding.ActivityArticleRecipesListBinding;

import model.Article;
import model.ArticleRecipe;
import model.LikeStatusEvent;

import adapter.ArticleRecipesAdapter;

import app.tasks.BackgroundTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import app.ads.MainNavActivity;

public class ArticleRecipesActivity extends MainNavActivity {

    /**
     * Likes are saved, sent and looked up under this article id, not under any recipe id. It
     * defaults to 0 when the extra is missing.
     */
    private int articleId;
    private String articleDate;
    private String articleTitle;
    private String articleImage;
    private String articleDescription;

    private SharedPreferences prefs;
    private ActivityArticleRecipesListBinding binding;

    /**
     * Filled on the background task before the adapter is created. Index 0 is the article header,
     * so recipe rows start at index 1.
     */
    private final ArrayList recipes = new ArrayList();

    private ArticleRecipesAdapter adapter;

    /**
     * Returns true when the app was restarted and this activity finished, and onCreate must stop
     * then. prefs is assigned here before showDetailAdIfNeeded reads it.
     */
    private boolean initFromIntent() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
            return true;
        }
        prefs = getSharedPrefs(this);
        articleId = getIntent().getIntExtra("bk_article_id", 0);
        articleDate = getIntent().getStringExtra("bk_article_date");
        articleTitle = getIntent().getStringExtra("bk_article_title");
        articleImage = getIntent().getStringExtra("bk_article_image");
        articleDescription = getIntent().getStringExtra("bk_article_description");
        showDetailAdIfNeeded();
        AnalyticsTracker.getInstance(this).logScreen("Article Recipe Page");
        return false;
    }

    private void setupRecipeList() {
        CardActionListener listener = (cardView, position, isImageClick) -> bindRecipeCardClick(cardView, position, isImageClick);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleRecipesAdapter(R.layout.article_recipe_cardview, this, recipes, listener);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.smoothScrollToPosition(0);
        // Runs after the adapter exists, so a like status that differs from the entry's current
        // one can be redrawn with notifyItemChanged.
        fetchLikeStatusAsync(articleId, recipes.size() - 1);
    }

    private void showGuestLoginDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.cannot_perform_guest_user).setPositiveButton(R.string.login_with_email, (dialog, which) -> onLoginClicked(dialog, which)).setNegativeButton(R.string.cancel_button_alert_text, (dialog, which) -> onCancelClicked(dialog, which)).show();
    }

    // asks for an in-app review on the first like and on every odd like after that
    private void onLikeCounterIncremented() {
        // -1 means no value has been stored yet. Trace: first like goes -1 to 0 to 1 and prompts;
        // second goes 1 to 2, which is even, so no prompt; third goes 2 to 3 and prompts.
        int counter = prefs.getInt("sp_inapp_review_on_article_like_counter", -1);
        boolean isFirstTime = false;
        if (counter == -1) {
            counter = 0;
            isFirstTime = true;
        }
        counter++;
        if (isFirstTime || counter % 2 != 0) {
            requestInAppReview(this, "Article Like");
        }
        prefs.edit().putInt("sp_inapp_review_on_article_like_counter", counter).apply();
    }

    /**
     * Marks the entry liked and redraws it at once, before the like is stored on a new thread and
     * sent through LikeService. Both use articleId whichever position was clicked.
     */
    private void likeRecipe(int position) {
        ((ArticleRecipe) recipes.get(position)).setLikeStatus(1);
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
        Executors.newSingleThreadExecutor().execute(() -> recordArticleLike());
        LikeService.recordLike(articleId, 1, 1);
        onLikeCounterIncremented();
    }

    /**
     * A positive recipe id opens the detail screen with the recipe extras. The header entry is
     * built with 0 in that slot, so it and any row without an id open an external store page
     * through ACTION_VIEW instead.
     */
    private void openRecipe(int position) {
        ArticleRecipe recipe = (ArticleRecipe) recipes.get(position);
        if (recipe.getRecipeId() > 0) {
            Intent intent = new Intent(this, ArticleRecipesDetailActivity.class);
            intent.putExtra("recipe_id", recipe.getRecipeId());
            intent.putExtra("recipe_name", recipe.getName());
            intent.putExtra("recipe_date", recipe.getDate());
            intent.putExtra("recipe_image", recipe.getImage());
            intent.putExtra("recipe_description", recipe.getDescription());
            startActivity(intent);
        } else {
            Intent playStoreIntent = new Intent("android.intent.action.VIEW");
            playStoreIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.recipeapp"));
            startActivity(playStoreIntent);
        }
    }

    private void showDetailAdIfNeeded() {
        // Same threshold onBackPressed uses before showing the interstitial, so the ad is loaded
        // on visits where the next back press will want it.
        if (prefs.getInt("sp_article_detail_count", 0) >= 1) {
            loadInterstitialAd();
        }
    }

    private static boolean startsWithDigit(String text) {
        // matches() must cover the whole title, and '.' does not match line breaks, so a title
        // such as "1 a\nb" does not count.
        return Pattern.compile("^[0-9].*").matcher(text).matches();
    }

    /**
     * Shows the promo on every third visit. Visits one and two store 1 and 2; the third reaches 3,
     * shows the promo and stores 0 again.
     */
    private void showPromoIfDue() {
        int counter = prefs.getInt("sp_article_page_promo_counter", 0) + 1;
        if (counter >= 3) {
            showPromo(this, binding.promoRoot, binding.promoContent, binding.promoOverlay, 3);
            prefs.edit().putInt("sp_article_page_promo_counter", 0).apply();
        } else {
            prefs.edit().putInt("sp_article_page_promo_counter", counter).apply();
        }
    }

    private void fetchLikeStatusAsync(int recipeId, int position) {
        // Each call creates a new single-thread executor, so applyLikeStatus runs off the UI
        // thread.
        Executors.newSingleThreadExecutor().execute(() -> applyLikeStatus(recipeId, position));
    }

    private void initBinding() {
        binding = (ActivityArticleRecipesListBinding) DataBindingUtil.setContentView(this, R.layout.activity_article_recipes_list);
    }

    private static void saveLikeStatus(int recipeId, int likeStatus) {
        GlobalApplication.getInstance().saveArticleLike(new LikeStatusEvent(recipeId, likeStatus));
    }

    /**
     * A response without like_status gives -1, which is still saved and applied. A value that is
     * not a number throws NumberFormatException, which is caught, so nothing is saved or redrawn.
     */
    private void onLikeStatusFetched(int recipeId, int position, boolean success, HashMap response) {
        if (!success || response == null) {
            return;
        }
        try {
            int likeStatus = -1;
            if (response.get("like_status") != null) {
                likeStatus = Integer.parseInt(response.get("like_status").toString());
            }

            int finalLikeStatus = likeStatus;
            Executors.newSingleThreadExecutor().execute(() -> saveLikeStatus(recipeId, finalLikeStatus));
            if (((ArticleRecipe) recipes.get(position)).getLikeStatus() != finalLikeStatus) {
                ((ArticleRecipe) recipes.get(position)).setLikeStatus(finalLikeStatus);
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    // uses the locally stored like status if there is one, otherwise asks the server
    private void applyLikeStatus(int recipeId, int position) {
        Integer cachedStatus = GlobalApplication.getInstance().getArticleLikeStatus(recipeId);
        // Null and 0 both count as no stored status and fall through to the server request.
        if (cachedStatus != null && cachedStatus.intValue() != 0) {
            // This runs on a worker thread; the entry is changed and redrawn on the UI thread.
            runOnUiThread(() -> {
                if (((ArticleRecipe) recipes.get(position)).getLikeStatus() != cachedStatus.intValue()) {
                    ((ArticleRecipe) recipes.get(position)).setLikeStatus(cachedStatus.intValue());
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                }
            });
            return;
        }
        LikeService.fetchLikeStatus(recipeId, (success, response) -> onLikeStatusFetched(recipeId, position, success, response));
    }

    /**
     * When the ad was shown, the detail count is reset to 0 so the next back press only counts.
     * When it was not shown, the count stays and the next back press tries the ad again. The
     * screen is closed in both cases.
     */
    private void exitAfterPromo(boolean shown) {
        if (shown) {
            prefs.edit().putInt("sp_article_detail_count", 0).apply();
        }
        super.onBackPressed();
    }

    /**
     * Action 1 disables the card while the click runs. Action 2 re-enables it, then an image click
     * opens the recipe, a guest gets the login dialog, and anyone else likes the article. Other
     * values do nothing.
     */
    private void onRecipeCardAction(View cardView, boolean isImage, int position, int action) {
        if (action == 1) {
            cardView.setEnabled(false);
        } else {
            if (action == 2) {
                cardView.setEnabled(true);
                if (isImage) {
                    openRecipe(position);
                } else if (LikeService.isGuestUser()) {
                    showGuestLoginDialog();
                } else {
                    likeRecipe(position);
                }
            }
        }
    }

    private void bindRecipeCardClick(View cardView, int position, boolean isImageClick) {
        AppUtils.setOnClickAction(cardView, action -> onRecipeCardAction(cardView, isImageClick, position, action));
    }

    private void onLoginClicked(DialogInterface dialog, int which) {
        startFirebaseLogin(false, false, false, null);
        dialog.dismiss();
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void recordArticleLike() {
        // After this is stored, applyLikeStatus finds a nonzero local status and skips the server
        // request.
        GlobalApplication.getInstance().saveArticleLike(new LikeStatusEvent(articleId, 1));
    }

    private void loadRecipes() {
        setupToolbarTitle(getString(R.string.home_article_text));
        // The progress view is shown only to users who are not ad-free, and any exception from it
        // is printed and ignored.
        if (!GlobalApplication.isAdFree(prefs)) {
            try {
                showProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The Handler is created in onCreate, so the promo check runs on the main thread 800 ms
        // later, independent of the background load.
        new Handler().postDelayed(() -> showPromoIfDue(), 800L);

        new BackgroundTask() {
            @Override
            protected void doInBackground() {
                // The header entry carries the article's own fields and 0 in the last two slots,
                // which openRecipe treats as having no recipe to open.
                ArticleRecipe articleEntry = new ArticleRecipe(articleTitle, articleDate, articleImage, articleDescription, 0, 0);
                articleEntry.setLikeStatus(0);
                articleEntry.setLikeCount(0);
                recipes.add(articleEntry);
                String title;
                ArrayList<Article> articleRows = UnitPrefsHelper.getInstance(ArticleRecipesActivity.this).getArticleRecipes(articleId);
                ArrayList transformedRecipes = new ArrayList();
                int sequence = 0;
                for (Article artcile : articleRows) {
                    title = artcile.getTitle();
                    try {
                        // renumber titles that start with a digit in list order
                        if (title != null && startsWithDigit(title)) {
                            sequence++;
                            title = sequence + ". " + title.substring(3).trim();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    transformedRecipes.add(new ArticleRecipe(title, articleDate, artcile.getImage(), artcile.getDescription(), artcile.getSortOrder(), artcile.getRecipeId()));
                }
                recipes.addAll(transformedRecipes);
            }

            @Override
            protected void onPostExecute() {
                setupRecipeList();
            }

            @Override
            protected void onPreExecute() {
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        if (!GlobalApplication.isAdFree(prefs)) {
            int counter = prefs.getInt("sp_article_detail_count",0);
            if (counter >= 1){
               showInterstitialAd(shown -> ArticleRecipesActivity.this.exitAfterPromo(shown));
            }
            else{
                prefs.edit().putInt("sp_article_detail_count", counter+1).apply();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops before binding views when the app was restarted, since this activity is already
        // finishing.
        if (initFromIntent()) {
            return;
        }
        initBinding();
        loadRecipes();
    }
}
