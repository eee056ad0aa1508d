/*
 * Shows tips in a tabbed view pager, loaded off the main thread from the local database. The tips
 * can be filtered by an ingredient id passed in the intent extras and by the search box text.
 * onCreate checks the session, then inflates the binding, then runs setupViews, which needs both
 * the binding and the extras. setupViews sets prefs7, which trackTipVisits and the options menu
 * later read. All loads go through the one loadTask field. Each search change and each loadTips
 * call cancels the previous task before starting a new one, so only the newest result reaches the
 * pager.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import app.ads.MainNavActivity;
import app.adapters.TipsPagerAdapter;
import app.binding.TipsLayoutBinding;
import database.DatabaseHelper;
import model.TipPage;

import java.util.ArrayList;
import java.util.List;

public class TipsActivity extends MainNavActivity {
    /**
     * Holds the last search text that started a load, so text that differs only in letter case
     * does not reload.
     */
    private StringBuilder lastQuery = new StringBuilder("");

    private TipsPagerAdapter pagerAdapter;
    private SearchView searchView;
    private SharedPreferences prefs7;
    private Bundle extras;
    /**
     * Package-private so PremiumButtonListener can reach premiumButton.
     */
    TipsLayoutBinding binding;
    private TipsLoadTask loadTask;
    private ArrayList<String> tips = new ArrayList<>();

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.tips_layout);
    }

    /**
     * Has the OnClickListener shape so it can serve as the dialog's positive button; both
     * arguments are ignored.
     */
    private void goPremium(DialogInterface dialogInterface, int i) {
        AppUtils.startPremiumActivity(this, "com.ma.chefchili.premium");
    }

    private void onBannerClick(View v) {
        AppUtils.startPressAnimation(v, new PremiumButtonListener(this));
    }

    /**
     * The count goes up before the check, so a visit right after a reset stores 1. Example: first
     * visit stores count 1 and the current time. If the third visit comes 25 hours later and the
     * user is not premium, 3 >= 3 and 90000000 > 86400000 ms, so the dialog shows.
     */
    private void trackTipVisits() {
        int count = prefs7.getInt("tips_click_count", 0) + 1;
        prefs7.edit().putInt("tips_click_count", count).apply();

        // -1 marks that no start time has been recorded yet.
        long prevTime = prefs7.getLong("tips_initial_time_log", -1L);

        if (prevTime == -1L) {
            prefs7.edit().putLong("tips_initial_time_log", System.currentTimeMillis()).apply();
        } else if (System.currentTimeMillis() - prevTime > 86400000L && count >= 3 && !GlobalApplication.isPremium(prefs7)) {
            // Offer premium after at least three visits spread over more than a day, then start counting again
            new AlertDialog.Builder(this)
                    .setMessage(R.string.tips_premium_msg)
                    .setTitle(R.string.title_for_lifetime_relationship_premium)
                    .setPositiveButton(R.string.go_premium_alert_txt, (alertDialog, i) -> goPremium(alertDialog, i)).show();

            // Both values are reset together, so the offer waits for another three visits and
            // another full day.
            prefs7.edit()
                    .putInt("tips_click_count", 0)
                    .putLong("tips_initial_time_log", System.currentTimeMillis())
                    .apply();
        }
    }

    private void setupViews() {
        // Extras are null when the activity was started without any; each later use checks for
        // this.
        extras = getIntent().getExtras();

        prefs7 = getSharedPrefs(TipsActivity.this);

        // Banner failures are printed and skipped so the screen still opens.
        if (!GlobalApplication.isAdFree(prefs7)) {
            try {
                setupAdBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Skipped when there is no image name or it is empty; the name is trimmed before loading.
        if (extras != null && !extras.getString("bk_image_name", "").equalsIgnoreCase("")) {
            AppUtils.loadImageFromFile(this, "https://storage.googleapis.com/app_assets_bucket/",
                    extras.getString("bk_image_name", "").trim(), binding.backgroundImage, false);
        }

        // Stays visible until the first load's onPostExecute hides it.
        binding.progressBar.setVisibility(View.VISIBLE);

        setupToolbarTitle(getString(R.string.sub_title_tips));

        // The extra holds a numeric ingredient id as text; it is trimmed and parsed, so a
        // non-numeric value throws NumberFormatException. The subtitle becomes the tips subtitle,
        // a dash, then the ingredient name in title case.
        if (extras != null && extras.getString("baseIngredientName", "") != null
                && !extras.getString("baseIngredientName", "").equalsIgnoreCase("")) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setTitle(getString(R.string.app_name));
            supportActionBar.setSubtitle(getString(R.string.sub_title_tips) + "-" +
                    AppUtils.toTitleCaseWords(DatabaseHelper.getInstance(this).getIngredientName(
                            Integer.parseInt(extras.getString("baseIngredientName", "").trim()))
                            , " "));
        }

        binding.lumenIcon.setVisibility(View.GONE);

        // && binds tighter than ||, so this reads (ingredient given) || premium. Either case hides
        // the button at height 0 and rebuilds the menu so search visibility is recomputed.
        // Otherwise the height is -2 (WRAP_CONTENT).
        if (extras != null && extras.getString("baseIngredientName", "") != null &&
                !extras.getString("baseIngredientName", "").equalsIgnoreCase("") || GlobalApplication.isPremium(prefs7)) {
            binding.premiumButton.setHeight(0);
            invalidateOptionsMenu();
        } else {
            ViewGroup.LayoutParams layoutParams = binding.premiumButton.getLayoutParams();
            layoutParams.height = -2;
            binding.premiumButton.setLayoutParams(layoutParams);
        }

        binding.premiumButton.setOnClickListener(view -> onBannerClick(view));

        // The first load uses an empty query, page 0 and mode 0.
        setupTabsAndLoad(false);
    }

    /**
     * Returns true after restarting the app and finishing this activity; onCreate must then stop
     * before touching the layout.
     */
    private boolean verifySession() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
            return true;
        }
        AnalyticsTracker.getInstance(this).logScreen("Tips Page");
        return false;
    }

    /**
     * Keeps up to 5 pages on each side of the current one alive. It then starts a load with an
     * empty query, without cancelling any earlier task.
     */
    public void setupTabsAndLoad(Boolean forceRefresh) {
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.viewPager.setOffscreenPageLimit(5);
        binding.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));
        loadTask = new TipsLoadTask(null, null, 0, 0);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Example: passing an empty tips list makes the task use that list instead of querying the
     * database. Page and mode go straight to the adapter, and a nonzero position is selected after
     * loading.
     */
    public void loadTips(ArrayList<String> tips, List<TipPage> pageLayout, String query, int position, int adapterPosition) {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new TipsLoadTask(pageLayout, tips, position, adapterPosition);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
    }

    public void setLoadingVisibility(int loadingVisibility) {
        binding.progressBar.setVisibility(loadingVisibility);
    }

    /**
     * Builds the tip list and adapter on a pool thread, then installs them on the main thread.
     */
    private class TipsLoadTask extends AsyncTask<String, Void, Void> {
        /**
         * Page to select after loading; 0 leaves the pager where the new adapter puts it.
         */
        private final int initialPage;
        private final int mode;
        /**
         * When non-null and empty, it is used as the result without a database query.
         */
        private final ArrayList<String> names;
        List<TipPage> items;
        private ArrayList<String> loadedTips;
        private TipsPagerAdapter loadedAdapter;

        private TipsLoadTask(List<TipPage> items, ArrayList<String> names, int initialPage, int mode) {
            this.items = items;
            this.names = names;
            this.initialPage = initialPage;
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            TipsActivity.this.binding.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... strArr) {
            // Checked before and after the 50 ms pause, so a task cancelled by fast typing skips
            // the database query. cancel(true) interrupts the sleep, and the exception is caught.
            if (isCancelled()) {
                return null;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress(new Void[0]);
            if (isCancelled()) {
                return null;
            }
            // With no extras the ingredient filter is empty.
            String baseIngredientName = extras != null ? extras.getString("baseIngredientName", "") : "";
            // names null or non-empty: getTips(ingredient, query) supplies the list; names empty:
            // the same empty list is kept.
            loadedTips = names != null && names.size() == 0 ?
                    names : DatabaseHelper.getInstance(binding.progressBar.getContext()).getTips(baseIngredientName, strArr[0]);
            // The adapter is only built here; it is attached to the pager in onPostExecute on the
            // main thread.
            loadedAdapter = new TipsPagerAdapter(strArr[0], baseIngredientName, loadedTips, items, mode, initialPage);
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // AsyncTask calls onCancelled instead of this for a cancelled task, so a superseded
            // search never overwrites newer results.
            tips = loadedTips;
            pagerAdapter = loadedAdapter;
            binding.viewPager.setAdapter(pagerAdapter);
            binding.progressBar.setVisibility(View.GONE);
            // INVISIBLE keeps the pager's layout space while the empty view is shown.
            if (tips.size() == 0) {
                binding.viewPager.setVisibility(View.INVISIBLE);
                binding.emptyView.setVisibility(View.VISIBLE);
            } else {
                binding.viewPager.setVisibility(View.VISIBLE);
                binding.emptyView.setVisibility(View.GONE);
            }
            if (initialPage != 0) {
                binding.viewPager.setCurrentItem(initialPage);
            }
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Acts only for request code 1995 with RESULT_OK (-1) and a true flag in the result.
        if (i == 1995 && i2 == -1 && intent != null && intent.getBooleanExtra("is_to_disable_lumen_icon", false) && binding.lumenIcon != null) {
            binding.lumenIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when there is no search view or it is iconified. Otherwise it
        // clears the query, drops focus, collapses the search and stays.
        if (searchView == null || searchView.isIconified()) {
            super.onBackPressed();
            return;
        }
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.setIconified(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (verifySession()) {
            return;
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        initBinding();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_tips, menu);
        MenuItem findItem = menu.findItem(R.id.nav_search);
        // "search" is the value of Context.SEARCH_SERVICE.
        SearchManager searchManager = (SearchManager) getSystemService("search");
        searchView = (SearchView) menu.findItem(R.id.nav_search).getActionView();
        // The search item is hidden only when no ingredient id was passed and the user is not
        // premium. This reads prefs7, which setupViews sets.
        if (getIntent().getExtras() == null || getIntent().getExtras().getString("baseIngredientName", "") == null ||
                getIntent().getExtras().getString("baseIngredientName", "").equalsIgnoreCase("")) {
            if (!GlobalApplication.isPremium(prefs7)) {
                findItem.setVisible(false);
            }
        }
        // Integer.MAX_VALUE lets the expanded search view fill the toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String str) {
                // Null text or text equal to lastQuery ignoring case does nothing. Otherwise the
                // running task is cancelled and a new one searches for the text from page 0.
                if (str != null && !str.equalsIgnoreCase(lastQuery.toString())) {
                    lastQuery = new StringBuilder(str);

                    if (loadTask != null) {
                        loadTask.cancel(true);
                    }
                    loadTask = new TipsLoadTask(null, null, 0, 0);
                    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, str);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String str) {
                // Returning false leaves submit to SearchView's default action; loading already
                // happened on each text change.
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Runs on every start, including returns from other screens; any exception is printed
            // and ignored.
            trackTipVisits();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
