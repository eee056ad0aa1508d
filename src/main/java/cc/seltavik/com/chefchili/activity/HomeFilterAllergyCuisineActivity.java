/*
 * Runs the allergy and cuisine step of the home filter setup. Saved selections come from shared
 * preferences for guests or from Firestore through FilterLoadCallback and FilterLoadTask, and both
 * paths end in applySavedSelections. Tag clicks and grid toggles edit the selection lists in
 * place, and submit or skip forwards all four lists to HomeFilterCourseDietActivity under request
 * code 312. Back press, unless the page was opened from settings, resets every filter and opens
 * HomeActivity.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import app.adapters.CuisineTileAdapter;
import app.ads.MainNavActivity;
import app.binding.ActivityHomeFilterAllergyCuisineBinding;
import app.tasks.BackgroundTask;
import app.viewmodel.HomeViewModel;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import androidx.core.content.ContextCompat;

import database.DatabaseHelper;

import model.CourseFilter;

import java.util.ArrayList;

/*
 * First page of the home filter setup.
 * Lets the user exclude allergy food types and pick cuisines, then passes the selections
 * on to the next step, HomeFilterCourseDietActivity.
 */
public class HomeFilterAllergyCuisineActivity extends MainNavActivity {
    /**
     * Set in readIntentExtras; read by the guest branch of loadFilters and written by
     * FilterExitTask, so it must be assigned before either runs.
     */
    private SharedPreferences prefs3;

    /*
     * Data binding for the page layout.
     * Used by: UI updates, click bindings and adapter wiring.
     */
    private ActivityHomeFilterAllergyCuisineBinding binding;

    /**
     * Created in initViewModel; setupCuisineList reads its cuisine LiveData, so it must exist
     * before applySavedSelections first runs.
     */
    private HomeViewModel viewModel2;

    /**
     * The four selection lists are package-private so FilterLoadTask can assign them; any of them
     * may be null until applySavedSelections replaces it with an empty list.
     */
    ArrayList<FilterSelection> cuisineSelections;

    ArrayList<FilterSelection> allergySelections;

    ArrayList<FilterSelection> courseSelections;

    ArrayList<FilterSelection> dietSelections;

    /*
     * Incoming intent extras payload from caller page.
     * Passed on to the next page and to the home page.
     */
    private Bundle intentExtras;

    /**
     * Tiles last delivered by the view model; adapter positions index into this list, and
     * onSkipClick resets their selected flags.
     */
    private ArrayList<CourseFilter> cuisineItems;

    /**
     * True when intentFromPage equals the settings marker, ignoring case; it keeps the normal back
     * behaviour and is forwarded to the next page.
     */
    private boolean fromSettings;

    private void updateFilterVisibility() {
        binding.seafoodFilter.setVisibility(getResources().getBoolean(R.bool.showSeafoodFilter) ? View.VISIBLE : View.GONE);
        binding.nutFilter.setVisibility(getResources().getBoolean(R.bool.showNutFilter) ? View.VISIBLE : View.GONE);
        binding.dairyFilter.setVisibility(getResources().getBoolean(R.bool.showDairyFilter) ? View.VISIBLE : View.GONE);
        // Loading starts only after the layout is bound, because both load paths end in
        // applySavedSelections, which touches the binding.
        loadFilters(this);
    }

    /*
     * Reads navigation extras and page mode flags.
     * Restarts the app when it was not launched properly, logs the page view and remembers
     * whether the page was opened from settings.
     */
    private void readIntentExtras() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {

            AppLauncher.restartApp(this);
            finish();
        }
        intentExtras = getIntent().getExtras();
        prefs3 = getSharedPrefs(this);
        AnalyticsTracker.getInstance(this).logScreen("Home Filter Allergy Cuisine page");
        AnalyticsTracker.getInstance(this).logEvent("user_action", "home_filter_action", "first page show");
        fromSettings = "bk_from_Settings_page".equalsIgnoreCase(getIntent().getStringExtra("intentFromPage"));
    }

    /**
     * Empties an existing list in place, so the field keeps pointing at the same object; for a
     * null argument the field itself is not changed.
     */
    final void clearList(ArrayList<FilterSelection> items) {
        if (items == null)
            items = new ArrayList<>();
        else
            items.clear();
    }

    private void openNextPage() {
        // Both buttons stay disabled until onActivityResult, so a double tap cannot start the next
        // page twice.
        binding.skipButton.setEnabled(false);
        binding.submitButton.setEnabled(false);
        Intent intent = new Intent(this, HomeFilterCourseDietActivity.class);
        // When the caller sent no extras, an empty Bundle is created so putExtras here and in
        // FilterExitTask always gets a bundle.
        if (intentExtras == null) intentExtras = new Bundle();
        intent.putExtras(intentExtras);
        // Course and diet lists are passed on too, although this page never edits them, so the
        // next page starts from the loaded values.
        intent.putExtra("bk_home_filter_cuisine_list", cuisineSelections);
        intent.putExtra("bk_home_filter_allergy_list", allergySelections);
        intent.putExtra("bk_home_filter_diet_list", dietSelections);
        intent.putExtra("bk_home_filter_course_list", courseSelections);
        if (fromSettings)
            intent.putExtra("intentFromPage", "bk_from_Settings_page");
        // 312 is the request code onActivityResult checks before reading the exit flag.
        startActivityForResult(intent, 312);
    }

    /**
     * Allergy entries are matched by name, ignoring case, not by id; a match is removed, otherwise
     * a new entry with the id and name is added. For example, with allergySelections empty, a nut
     * tap adds type 52 and shows the exclude drawable, and a second tap removes it and restores
     * the plain one.
     */
    private void toggleFilter(int filterId, String foodTypeName, View view) {
        // toggle selection
        boolean foundInAllergy = false;
        for (FilterSelection a : allergySelections) {
            if (foodTypeName.equalsIgnoreCase(a.getFilterName())) {
                // Breaking right after the removal ends the loop before the iterator is used
                // again, which avoids a ConcurrentModificationException.
                allergySelections.remove(a);
                foundInAllergy = true;
                break;
            }
        }
        if (!foundInAllergy) {
            FilterSelection selection = new FilterSelection();
            selection.setFilterType(filterId);
            selection.setFilterName(foodTypeName);
            allergySelections.add(selection);
        }

        //change background
        setFilterBackground(view, !foundInAllergy);
    }

    private void setFilterBackground(View view, boolean found) {
        view.setBackground(ContextCompat.getDrawable(this, found ? R.drawable.icn_filter_selector_exclude : R.drawable.icn_filter_selector));
    }

    private void initViewModel() {
        viewModel2 = new ViewModelProvider(this).get(HomeViewModel.class);
    }

    private void bindClicks() {
        binding.nutFilter.setOnClickListener(view -> onTagAClick(view));
        binding.dairyFilter.setOnClickListener(view -> onTagBClick(view));
        binding.seafoodFilter.setOnClickListener(view -> onTagCClick(view));
        binding.skipButton.setOnClickListener(view -> onSkipClick(view));
        binding.submitButton.setOnClickListener(view -> {
            onSubmitClick(view);
        });
    }

    private void closeScreen() {
        finish();
    }

    private String getFoodTypeName(int id) {
        // Reads the display name from the food_type table; toggleFilter stores and matches entries
        // by this name.
        return DatabaseHelper.getInstance(this).getName("food_type", id);
    }

    private void loadFilters(Context context) {
        // Guests read their last choices from shared preferences synchronously; signed-in users
        // fetch them from Firestore and continue in FilterLoadCallback.
        if (ChefApi.isGuestUser()) {
            try {
                cuisineSelections = AppUtils.resolveSavedFilterSelections(prefs3,
                        "sp_home_filter_cuisine_list",
                        this, "ethnicity", true);
                allergySelections = AppUtils.resolveSavedFilterSelections(prefs3,
                        "sp_home_filter_allergy_list",
                        this, "food_type", false);
                courseSelections = AppUtils.resolveSavedFilterSelections(prefs3,
                        "sp_home_filter_course_list", this, "course", false);
                dietSelections = AppUtils.resolveSavedFilterSelections(prefs3,
                        "sp_home_filter_diet_list", this, "type_of_diet", false);
            } catch (Exception e) {
                // If one read throws, the lists after it keep their earlier values, which may be
                // null; applySavedSelections then supplies empty lists.
                e.printStackTrace();
            }
            applySavedSelections();
        } else {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(getString(R.string.firebase_getting_detail_msg));
            // The dialog cannot be cancelled, so it stays up until FilterLoadCallback or
            // FilterLoadTask dismisses it.
            dialog.setCancelable(false);
            if (context != null)
                dialog.show();

            // The callback keeps this page, the context and the dialog, so either outcome can
            // dismiss the dialog and apply the selections.
            ChefApi.loadHomeFilter(false,
                    new FilterLoadCallback(this, context, dialog));
        }
    }

    /**
     * isSelected is the tile state before the tap. A selected tile loses the first cuisine entry
     * whose type equals its id; an unselected one gains an entry holding its id, name and image
     * name. The tile flag is then flipped to match.
     */
    private void toggleGridItem(CourseFilter courseFilter, boolean isSelected) {
        if (isSelected) {
            for (FilterSelection c : cuisineSelections) {
                if (courseFilter.getId() == c.getFilterType()) {
                    cuisineSelections.remove(c);
                    break;
                }
            }
        } else {
            FilterSelection selection = new FilterSelection();
            selection.setFilterType(courseFilter.getId());
            selection.setFilterName(courseFilter.getName());
            selection.setFilterValue(courseFilter.getImageName());
            cuisineSelections.add(selection);
        }
        courseFilter.setSelected(!isSelected);
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_filter_allergy_cuisine);
    }

    /*
     * Nut filter tag click.
     * Toggles exclusion of food type 52.
     */
    private void onTagAClick(View view) {
        toggleFilter(52, getFoodTypeName(52), binding.nutFilterIcon);
    }

    /*
     * Dairy filter tag click.
     * Toggles exclusion of food type 8.
     */
    private void onTagBClick(View view) {
        toggleFilter(8, getFoodTypeName(8), binding.dairyFilterIcon);
    }

    /*
     * Seafood filter tag click.
     * Toggles exclusion of food type 6.
     */
    private void onTagCClick(View view) {
        toggleFilter(6, getFoodTypeName(6), binding.seafoodFilterIcon);
    }

    /*
     * Skip button handler for allergy-cuisine page.
     * Purpose: clears selected allergies/cuisines when user skips this step.
     */
    private void onSkipClick(View view) {
        if (cuisineSelections != null)
            cuisineSelections.clear();
        if (allergySelections != null)
            allergySelections.clear();
        setFilterBackground(binding.nutFilterIcon, false);
        setFilterBackground(binding.dairyFilterIcon, false);
        setFilterBackground(binding.seafoodFilterIcon, false);
        // cuisineItems and the adapter are set together in onCuisineListLoaded, so a non-null list
        // means getAdapter returns the cuisine adapter.
        if (cuisineItems != null) {
            for (CourseFilter d : cuisineItems)
                d.setSelected(false);
            binding.cuisineList.getAdapter().notifyDataSetChanged();
        }
        AnalyticsTracker.getInstance(this).logEvent("user_action", "home_filter_action", "first page skip");
        // The next page receives the now empty cuisine and allergy lists, while the course and
        // diet lists pass through unchanged.
        openNextPage();
    }

    /*
     * Submit button handler for allergy-cuisine page.
     * Purpose: moves to next setup page with current selection state.
     */
    private void onSubmitClick(View view) {
        AnalyticsTracker.getInstance(this).logEvent("user_action", "home_filter_action", "first page submit");
        openNextPage();
    }

    /*
     * Callback from cuisine grid item selection.
     * Updates the cuisine selections for the toggled item.
     */
    private void onCuisineItemToggled(View view, int position, boolean selected) {
        toggleGridItem(cuisineItems.get(position), selected);
    }

    /*
     * Receives loaded cuisine list and hooks up the RecyclerView adapter.
     * Marks already selected cuisines before rendering the tiles.
     */
    private void onCuisineListLoaded(ArrayList items) {
        if (items != null) {
            // Saved cuisines are matched to tiles by id before the adapter exists, so the first
            // render already shows them selected; for example, a saved entry with type 12 marks
            // the tile whose id is 12.
            if (cuisineSelections != null && cuisineSelections.size() > 0) {
                for (FilterSelection h : cuisineSelections) {
                    for (CourseFilter d : (ArrayList<CourseFilter>) items) {
                        if (d.getId() == h.getFilterType())
                            d.setSelected(true);
                    }
                }
            }
            // The list itself is kept, so taps and skips update the same tile objects the adapter
            // draws.
            cuisineItems = items;
            binding.cuisineList.setAdapter(new CuisineTileAdapter(this, items, (view, position, isSelected) ->
                    onCuisineItemToggled(view, position, isSelected)));
        }
    }

    /*
     * Prepares cuisine RecyclerView configuration before data load.
     * Sets the grid layout and observes the cuisine list from the view model.
     */
    private void setupCuisineList() {
        binding.cuisineList.setLayoutManager(new GridLayoutManager(this,
                getResources().getInteger(R.integer.home_filter_min_count_for_cuisine)));
        binding.cuisineList.setHasFixedSize(true);
        Observer<ArrayList> cuisineObserver =
                this::onCuisineListLoaded;
        LiveData data = viewModel2.getAllRecipes();
        if (data != null)
            data.observe(this, cuisineObserver);
    }

    /*
     * Makes sure all selection lists exist and highlights saved allergy selections.
     * Shows the cuisine grid, or hides it for country based apps.
     * Called after the selections are loaded.
     */
    final void applySavedSelections() {
        // Every path into this method can leave a list null; empty lists here let toggleFilter,
        // toggleGridItem and openNextPage work on real lists.
        if (cuisineSelections == null) cuisineSelections = new ArrayList<>();
        if (allergySelections == null) allergySelections = new ArrayList<>();
        if (courseSelections == null) courseSelections = new ArrayList<>();
        if (dietSelections == null) dietSelections = new ArrayList<>();

        // Update Allergies tag
        if (allergySelections.size() > 0) {
            for (FilterSelection a : allergySelections) {
                // The ids match the three tag handlers; an entry of any other type has no tag and
                // is skipped.
                switch (a.getFilterType()) {
                    case 52:
                        setFilterBackground(binding.nutFilterIcon, true);
                        break;
                    case 8:
                        setFilterBackground(binding.dairyFilterIcon, true);
                        break;
                    case 6:
                        setFilterBackground(binding.seafoodFilterIcon, true);
                        break;
                }
            }
        }

        // Country-based builds drop the cuisine grid and never observe the cuisine list.
        if (!getResources().getBoolean(R.bool.countryBasedApp)) {
            // apply cuisine
            setupCuisineList();
        } else {
            binding.cuisineSection.setVisibility(View.GONE);
            // A zero height with weight 0.82 lets the allergy section take that share of the free
            // space left by the hidden cuisine section.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0);
            lp.weight = 0.82f;
            binding.allergySection.setLayoutParams(lp);
        }
    }

    /*
     * Result from the next setup page.
     * Re-enables the buttons and closes this page when the next page asks for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The buttons are re-enabled for every result, undoing openNextPage, even when the next
        // page was cancelled.
        binding.skipButton.setEnabled(true);
        binding.submitButton.setEnabled(true);
        if (requestCode == 312 && resultCode == RESULT_OK && data != null) {
            // Only an OK result carrying is_to_exit_page true closes this page; any other result
            // leaves it open for another try.
            boolean isToExitPage = data.getBooleanExtra("is_to_exit_page", false);
            if (isToExitPage)
                finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When the page was opened from settings, back simply returns; otherwise leaving this step
        // resets every filter and goes to the home page.
        if (fromSettings) {
            super.onBackPressed();
        } else {
            AnalyticsTracker.getInstance(this).logEvent("user_action", "home_filter_action", "first page backpress");
            new FilterExitTask(this).execute();
        }
    }

    /**
     * Resets the remote, preference and database filter state on a background thread, then marks
     * the filter path as used and opens HomeActivity.
     */
    private class FilterExitTask extends BackgroundTask {

        private final Context context;

        public FilterExitTask(Context context) {
            this.context = context;
        }

        @Override
        protected void doInBackground() {
            try {
                // Each reset step has its own try block, so a remote failure still lets the
                // preferences and database be reset.
                ChefApi.updateUserFilters(null, null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GlobalApplication.saveFoodPreference(prefs3, "foodPrefAll");
            GlobalApplication.saveAllFoodTypes(prefs3, true);
            GlobalApplication.saveAllCourses(prefs3, true);
            try {
                DatabaseHelper.getInstance(context).saveHomeFilters(null, null, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute() {
            // The flags are written in onPostExecute, after the resets, so they are set only once
            // the background work has run.
            prefs3.edit().putBoolean("sp_home_filter_applied", true).putBoolean("sp_home_filter_app_path_used", true).apply();
            Intent intent = new Intent(context, HomeActivity.class);
            if (intentExtras == null) intentExtras = new Bundle();
            intent.putExtras(intentExtras);
            startActivity(intent);
            closeScreen();
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /*
     * Page start hook.
     * Sets up the window, reads the extras, binds the layout and view model, and wires the
     * filter tags and buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // bindLayout.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        // Reading extras first assigns prefs3. The layout and view model must then come before
        // updateFilterVisibility, since the guest path reaches the binding and viewModel2
        // synchronously.
        readIntentExtras();
        AppUtils.applySavedLocale(getBaseContext());
        // bind layout
        bindLayout();

        // initiate view model
        initViewModel();

        // update tags
        updateFilterVisibility();

        // assign click of buttons
        bindClicks();
    }
}
