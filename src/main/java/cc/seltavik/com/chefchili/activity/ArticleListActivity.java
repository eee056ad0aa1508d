/*
 * Shows a one-column list of articles and opens the chosen one in ArticleRecipesActivity. onCreate
 * first calls ensureSession, and if that restarts the app nothing else runs. Otherwise the layout
 * is bound and the articles are read on a background task, filtered by the category string and the
 * two diet flags from resources. The RecyclerView is only wired up in that task's onPostExecute,
 * after the list has been assigned. Each card click goes through AppUtils.setOnClickAction, which
 * reports click states that handleCardState turns into disabling the card and then opening the
 * article.
 */
package cc.seltavik.com.chefchili.activity;

import database.UnitPrefsHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.AppLauncher;

import com.seltavik.cc.desserts.R;

import uploads.CardClickListener;

import app.binding.ActivityArticleListBinding;

import model.Article;

import adapter.ArticleListAdapter;

import app.tasks.BackgroundTask;

import java.util.ArrayList;
import app.ads.MainNavActivity;

public class ArticleListActivity extends MainNavActivity {

    private ActivityArticleListBinding binding;
    /**
     * Assigned by the background task in loadArticles and null before then, so openArticle and the
     * adapter depend on setupRecyclerView running only after loading.
     */
    private ArrayList articles;


    /**
     * Position indexes articles as handed to the adapter. The bk_article_* extras are the keys
     * ArticleRecipesActivity.initFromIntent reads back. Newlines in the description are doubled,
     * so "a\nb" becomes "a\n\nb" and each line break shows as a blank line. A null description is
     * passed on as null.
     */
    private void openArticle(int position) {
        Article article = (Article) articles.get(position);
        Intent intent = new Intent(this, ArticleRecipesActivity.class);
        intent.putExtra("bk_article_id", article.getId());
        intent.putExtra("bk_article_date", article.getDate());
        intent.putExtra("bk_article_title", article.getTitle());
        intent.putExtra("bk_article_image", article.getImage());
        intent.putExtra("bk_article_description", article.getDescription() == null ? null : article.getDescription().replaceAll("\n", "\n\n"));
        startActivity(intent);
    }

    private void initBinding() {
        binding = (ActivityArticleListBinding) DataBindingUtil.setContentView(this, R.layout.activity_article_list);
    }

    // state 1 disables the card while the click animation runs, state 2 re-enables it and opens the article
    private void handleCardState(View cardView, int position, int newState) {
        if (newState == 1) {
            cardView.setEnabled(false);
        } else if (newState == 2) {
            cardView.setEnabled(true);
            openArticle(position);
        }
    }

    /**
     * Called by the adapter for each card through CardClickListener; the position is captured when
     * the card is bound.
     */
    private void bindCardClick(View cardView, int position) {
        AppUtils.setOnClickAction(cardView, newState -> handleCardState(cardView, position, newState));
    }

    private void loadArticles() {
        setupToolbarTitle(getString(R.string.home_article_text));
        showProgress();
        new BackgroundTask() {
            @Override
            protected void doInBackground() {
                articles = UnitPrefsHelper.getInstance(ArticleListActivity.this)
                        .getArticles(ArticleListActivity.this.getResources()
                                .getString(R.string.article_category),
                                ArticleListActivity.this.getResources()
                                .getBoolean(R.bool.articleVegFilter),
                                ArticleListActivity.this.getResources()
                                .getBoolean(R.bool.articleVeganFilter));
            }

            @Override
            protected void onPostExecute() {
                setupRecyclerView();
            }

            @Override
            protected void onPreExecute() {
            }
        }.execute();
    }

    /**
     * Returns true when launchState is still 0 after refreshState: the app is restarted and this
     * activity finishes, so onCreate must return before binding views. Any other launch state logs
     * the screen view and returns false.
     */
    private boolean ensureSession() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState != 0) {
            AnalyticsTracker.getInstance(this).logScreen("Article List Page");
            return false;
        }
        AppLauncher.restartApp(this);
        finish();
        return true;
    }

    private void setupRecyclerView() {
        // A span count of 1 makes the grid a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        binding.recyclerView.setLayoutManager(layoutManager);
        CardClickListener listener = (cardView, position) -> bindCardClick(cardView, position);
        binding.recyclerView.setAdapter(new ArticleListAdapter(R.layout.article_cardview, this, articles, listener));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ensureSession()) {
            return;
        }
        initBinding();
        loadArticles();
    }
}
