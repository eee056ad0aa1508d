/*
 * Lets the user narrow a recipe list by free-text ingredients to include or exclude and by
 * diet-type filters, then looks up matching recipe ids and opens RecipeListActivity with the
 * result. onCreate checks the launch state, binds the layout, starts LoadFiltersTask and wires the
 * listeners; when that task finishes, setupAdapters restores earlier selections from the intent
 * extras and builds the three lists. Typing runs SearchIngredientsTask to fill a suggestion list,
 * and the add buttons move the normalized query into the include or exclude list. Submitting runs
 * SubmitFilterTask, which builds a RecipeFrom from the shared selection fields, and then
 * SaveFilterChangesTask, which pushes count changes for the diet filters tapped on this screen.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.SearchView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ads.MainNavActivity;

import app.adapters.CookWithAdapter;
import app.adapters.FilterIngredientsAdapter;
import app.adapters.SelectedIngredientAdapter;

import app.binding.IngredientFilterBinding;

import app.data.RecipeStore;

import database.DatabaseHelper;

import model.CookWithItem;
import model.FilterIngredient;

import app.tasks.BackgroundTask;

import uploads.ItemClickListener;

public class RecipeListFilterActivity extends MainNavActivity {
    /**
     * Diet filters loaded by LoadFiltersTask; each item's type is set from the restored extras in
     * setupAdapters and changed by taps in onFilterItemClick.
     */
    private ArrayList<FilterIngredient> allFilters;
    /**
     * Free-text ingredient names, stored lowercased and trimmed; setupAdapters replaces this and
     * the next list with the extras' lists, and every change to them is followed by a notify call
     * on the matching adapter.
     */
    private ArrayList<String> includedIngredients = new ArrayList<>();
    private ArrayList<String> excludedIngredients = new ArrayList<>();
    /**
     * Holds filter names, not ids: entries are added from getName and matched against getName
     * case-insensitively.
     */
    private ArrayList<String> dietIncludeIds = new ArrayList<>();
    private ArrayList<String> dietExcludeIds = new ArrayList<>();
    /**
     * Only filters tapped on this screen land here and in the exclude list below, not those
     * restored from extras; SaveFilterChangesTask reads both to send count changes.
     */
    private ArrayList<FilterIngredient> selectedIncludeFilters = new ArrayList<>();
    private ArrayList<FilterIngredient> selectedExcludeFilters = new ArrayList<>();

    /**
     * Last search result; onSuggestionClick indexes it by list position, so it must match the
     * adapter currently shown.
     */
    private ArrayList<CookWithItem> suggestions;
    private ArrayList<CookWithItem> searchSource = new ArrayList<>();
    private Bundle intentExtras;
    private FilterIngredientsAdapter filterAdapter;
    private SelectedIngredientAdapter includedAdapter;
    private SelectedIngredientAdapter excludedAdapter;
    private RecipeFrom recipeFrom;
    private IngredientFilterBinding binding;

    private ItemClickListener filterClickListener;
    private ItemClickListener includeRemoveListener;
    private ItemClickListener excludeRemoveListener;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any view is bound when the app is being restarted, so nothing below
        // touches a missing layout.
        if (checkLaunchState()) return;
        // bindViews must run first because initData uses binding; setupListeners must run before
        // LoadFiltersTask's onPostExecute, since setupAdapters passes filterClickListener to the
        // filter adapter.
        bindViews();
        initData();
        setupListeners();
    }

    /**
     * Returns true when the launch state is 0, after restarting the app and finishing this screen;
     * the caller must then stop.
     */
    private boolean checkLaunchState() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
            return true;
        }
        AnalyticsTracker.getInstance(this).logEvent("Recipe List Filter Page");
        return false;
    }

    private void initData() {
        intentExtras = getIntent().getExtras();
        prefs = getSharedPrefs(this);
        prefsEditor = prefs.edit();
        setupToolbarTitle(getString(R.string.sub_title_filter));
        // The extras are read here without a null check, so the activity needs them;
        // SubmitFilterTask later copies the category map, source map and ids from this RecipeFrom.
        recipeFrom = intentExtras.getParcelable("recipe_from_parcelable");
        binding.searchView.setQueryHint(getString(R.string.filter_ingredient_name_hint));
        // The flag is written right after the dialog is shown, so the hint appears once even if
        // the user never taps OK.
        if (prefs.getBoolean("filter_page_opened_first_time", true)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.filter_msg)
                    .setPositiveButton(R.string.ok_title_case, (dialog, which) -> dismissDialog(dialog,which))
                    .show();
            prefsEditor.putBoolean("filter_page_opened_first_time", false).apply();
        }
        new LoadFiltersTask(this).execute();
    }

    private void bindViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_filter_layout);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void setupListeners() {
        // Stored in fields because the adapters that take them are only built later, in
        // setupAdapters.
        filterClickListener = (view, position) -> onFilterItemClick(view, position);

        binding.resetButton.setOnClickListener(view -> onResetClick(view));

        includeRemoveListener = (view, position) -> onIncludeRemoved(view, position);

        excludeRemoveListener = (view, position) -> onExcludeRemoved(view, position);

        binding.clearIngredientsButton.setOnClickListener(view -> onClearIngredients(view));

        binding.suggestionsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Clearing focus on a touch scroll lets the user browse suggestions without the
                // search field keeping focus.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    binding.searchView.clearFocus();
                }
            }
            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        binding.suggestionsList.setOnItemClickListener((parent, view, position, id) -> onSuggestionClick(parent, view, position, id));

        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) { return false; }
            @Override public boolean onQueryTextChange(String newText) {
                // Each non-empty change starts its own search task, and whichever finishes last
                // sets the suggestions; clearing the text only hides the list.
                if (newText != null && !newText.equalsIgnoreCase("")) {
                    new SearchIngredientsTask(RecipeListFilterActivity.this, newText).execute();
                } else {
                    binding.suggestionsList.setVisibility(View.GONE);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        binding.addIncludeButton.setOnClickListener(view -> onAddIncludeClick(view));

        binding.addExcludeButton.setOnClickListener(view -> onAddExcludeClick(view));

        binding.submitButton.setOnClickListener(view -> onSubmitClick(view));
    }

    /**
     * Restores previous selections from the extras: a diet name marks the first filter whose name
     * matches it ignoring case, e.g. "vegan" in typeOfDietIdList sets a filter named "Vegan" to
     * type 1. Missing lists become empty lists. Without extras no adapters are built, which is why
     * the add and clear handlers check the adapters for null.
     */
    private void setupAdapters(ArrayList<FilterIngredient> filters) {
        if (intentExtras != null) {
            includedIngredients = intentExtras.getStringArrayList("baseIngredientIdIngredientList");
            excludedIngredients = intentExtras.getStringArrayList("baseIngredientIdToExcludeList");
            dietIncludeIds = intentExtras.getStringArrayList("typeOfDietIdList");
            dietExcludeIds = intentExtras.getStringArrayList("typeOfDietIdListExclude");
            if (dietIncludeIds != null) {
                for (String id : dietIncludeIds) {
                    for (FilterIngredient ing : filters) {
                        if (id.equalsIgnoreCase(ing.getName())) {
                            ing.setType(1);
                            break;
                        }
                    }
                }
            } else {
                dietIncludeIds = new ArrayList<>();
            }

            if (dietExcludeIds != null) {
                for (String id : dietExcludeIds) {
                    for (FilterIngredient ing : filters) {
                        if (id.equalsIgnoreCase(ing.getName())) {
                            ing.setType(2);
                            break;
                        }
                    }
                }
            } else {
                dietExcludeIds = new ArrayList<>();
            }

            binding.filtersRecycler.setHasFixedSize(false);
            // Diet filters show in a two-column vertical grid; the two chip lists below use a
            // single-row horizontal grid.
            binding.filtersRecycler.setLayoutManager(new GridLayoutManager(this,2, GridLayoutManager.VERTICAL, false));
            binding.filtersRecycler.setMotionEventSplittingEnabled(false);
            filterAdapter = new FilterIngredientsAdapter(this, filters, filterClickListener);
            binding.filtersRecycler.setAdapter(filterAdapter);

            // With restored ingredients the query is cleared and suggestions hidden, so the screen
            // opens on the chips rather than a stale search.
            if (includedIngredients != null && includedIngredients.size() > 0) {
                binding.searchView.setQuery("", false);
                binding.suggestionsList.setVisibility(View.INVISIBLE);
            } else {
                includedIngredients = new ArrayList<>();
            }
            if (excludedIngredients != null && excludedIngredients.size() > 0) {
                binding.searchView.setQuery("", false);
                binding.suggestionsList.setVisibility(View.INVISIBLE);
            } else {
                excludedIngredients = new ArrayList<>();
            }

            binding.includedRecycler.setHasFixedSize(false);
            binding.includedRecycler.setLayoutManager(new GridLayoutManager(this,1, GridLayoutManager.HORIZONTAL, false));
            binding.includedRecycler.setMotionEventSplittingEnabled(false);
            includedAdapter = new SelectedIngredientAdapter(this, includedIngredients, includeRemoveListener);
            binding.includedRecycler.setAdapter(includedAdapter);

            binding.excludedRecycler.setHasFixedSize(false);
            binding.excludedRecycler.setLayoutManager(new GridLayoutManager(this,1, GridLayoutManager.HORIZONTAL, false));
            binding.excludedRecycler.setMotionEventSplittingEnabled(false);
            excludedAdapter = new SelectedIngredientAdapter(this, excludedIngredients, excludeRemoveListener);
            binding.excludedRecycler.setAdapter(excludedAdapter);
        } else {
            includedIngredients = new ArrayList<>();
            excludedIngredients = new ArrayList<>();
            selectedIncludeFilters = new ArrayList<>();
            dietIncludeIds = new ArrayList<>();
        }
        // Runs in both branches so the chip containers match the lists right after loading.
        updateChipVisibility();
    }

    /**
     * Reads the diet preference labels and the ordering flag from resources, writes allFilters in
     * the background, then hands it to setupAdapters.
     */
    private class LoadFiltersTask extends BackgroundTask {
        private final Context context;
        public LoadFiltersTask(Context context) { this.context = context; }
        @Override protected void onPreExecute() {}
        @Override protected void doInBackground() {
            boolean typeOfDietOrder = context.getResources().getBoolean(R.bool.filterTypeOfDietOrder);
            allFilters = DatabaseHelper.getDatabaseHelper(context).getFilterIngredients(AppUtils.getDietPreferenceLabels(context), typeOfDietOrder);
        }
        @Override protected void onPostExecute() { setupAdapters(allFilters); }
    }

    /**
     * Only fills the search field with the suggestion's name; the user still picks include or
     * exclude with the add buttons.
     */
    private void onSuggestionClick(AdapterView<?> parent, View view, int position, long id) {
        AppUtils.hideKeyboard(this);
        binding.searchView.setQuery(suggestions.get(position).getName(), false);
        binding.suggestionsList.setVisibility(View.GONE);
    }

    /**
     * The query is lowercased and trimmed before checking and adding, e.g. "  Garlic " becomes
     * "garlic". A name already in either list is rejected, so one ingredient can't be both
     * included and excluded; a blank query shows the enter-text toast.
     */
    private void onAddIncludeClick(View view) {
        if (!(binding.searchView.getQuery().toString().toLowerCase().trim().equalsIgnoreCase(""))) {
            if (!(excludedIngredients.contains(binding.searchView.getQuery().toString().toLowerCase().trim()) || includedIngredients.contains(binding.searchView.getQuery().toString().toLowerCase().trim()))) {
                includedIngredients.add(binding.searchView.getQuery().toString().toLowerCase().trim());
                if (includedAdapter != null) includedAdapter.notifyDataSetChanged();
                updateChipVisibility();
                binding.searchView.setQuery("", false);
                binding.suggestionsList.setVisibility(View.GONE);
            } else {
                AppUtils.showToastResId(this, R.string.ingredient_already_added);
            }
        } else {
            showEnterTextMessage();
            binding.searchView.setQuery("", false);
            binding.suggestionsList.setVisibility(View.GONE);
        }
    }

    /**
     * Same checks and normalization as onAddIncludeClick, but the suggestion list is set INVISIBLE
     * rather than GONE, so it keeps its layout space.
     */
    private void onAddExcludeClick(View view) {
        if (!(binding.searchView.getQuery().toString().trim().equalsIgnoreCase(""))) {
            if (!(excludedIngredients.contains(binding.searchView.getQuery().toString().toLowerCase().trim()) || includedIngredients.contains(binding.searchView.getQuery().toString().toLowerCase().trim()))) {
                excludedIngredients.add(binding.searchView.getQuery().toString().toLowerCase().trim());
                if (excludedAdapter != null) excludedAdapter.notifyDataSetChanged();
                updateChipVisibility();
                binding.searchView.setQuery("", false);
                binding.suggestionsList.setVisibility(View.INVISIBLE);
            } else {
                AppUtils.showToastResId(this, R.string.ingredient_already_added);
            }
        } else {
            showEnterTextMessage();
            binding.searchView.setQuery("", false);
            binding.suggestionsList.setVisibility(View.INVISIBLE);
        }
    }

    private void showEnterTextMessage() { AppUtils.showToastResId(this, R.string.enter_text_msg); }

    /**
     * Each chip container is shown only while its list holds at least one name.
     */
    private void updateChipVisibility() {
        binding.excludedContainer.setVisibility(excludedIngredients.size() > 0 ? View.VISIBLE : View.GONE);
        binding.includedContainer.setVisibility(includedIngredients.size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The tip flag is cleared only when OK is pressed; the tip dialog can't be cancelled, so it
     * keeps appearing on taps until acknowledged.
     */
    private void dismissAndMarkFirstItemSeen(DialogInterface dialog, int which) {
        dialog.dismiss();
        prefsEditor.putBoolean("first_item_tod_filter_select", false).apply();
    }

    private void onSubmitClick(View view) {
        // An empty selection is blocked unless bk_title_filter equals the filter subtitle, which
        // is the value SubmitFilterTask puts into the extras it sends; in that case everything may
        // be cleared and submitted.
        if (!intentExtras.getString("bk_title_filter", "").equalsIgnoreCase(getString(R.string.sub_title_filter))) {
            if ((includedIngredients == null || includedIngredients.size() <= 0) &&
                    (excludedIngredients == null || excludedIngredients.size() <= 0) &&
                    (dietIncludeIds == null || dietIncludeIds.size() <= 0) &&
                    (dietExcludeIds == null || dietExcludeIds.size() <= 0)) {
                AppUtils.showToastResId(this, R.string.choose_dietary_needs_or_ingredients);
                return;
            }
        }
        new SubmitFilterTask(this).execute();
    }

    /**
     * Besides the type, the name lists (sent with the query) and the object lists (used for count
     * changes) are kept in step. A filter restored as type 1 moves to exclude on the first tap;
     * removing it from selectedIncludeFilters then changes nothing because it was never added
     * there.
     */
    private void onFilterItemClick(View view, int position) {
        if (prefs.getBoolean("first_item_tod_filter_select", true)) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.type_of_diet_filter_select_msg)
                    .setPositiveButton(R.string.ok_title_case, (dialog, which) -> dismissAndMarkFirstItemSeen(dialog,which))
                    .setCancelable(false)
                    .show();
        }
        // Each tap cycles the item: 0 (none) -> 1 (include) -> 2 (exclude) -> 0
        switch (allFilters.get(position).getType()) {
            case 0:
                allFilters.get(position).setType(1);
                dietIncludeIds.add(allFilters.get(position).getName());
                selectedIncludeFilters.add(allFilters.get(position));
                break;
            case 1:
                allFilters.get(position).setType(2);
                dietIncludeIds.remove(allFilters.get(position).getName());
                dietExcludeIds.add(allFilters.get(position).getName());
                selectedIncludeFilters.remove(allFilters.get(position));
                selectedExcludeFilters.add(allFilters.get(position));
                break;
            case 2:
                allFilters.get(position).setType(0);
                dietExcludeIds.remove(allFilters.get(position).getName());
                selectedExcludeFilters.remove(allFilters.get(position));
                break;
        }
        // Only the tapped cell is redrawn, since just its type changed.
        filterAdapter.notifyItemChanged(position);
    }

    private void onResetClick(View view) {
        // Resets only the diet filters; free-text ingredients are cleared by onClearIngredients
        // instead.
        clearAllSelections();
    }

    /**
     * The position comes from the chip adapter; a failure such as a stale index is caught and
     * printed instead of crashing.
     */
    private void onIncludeRemoved(View view, int position) {
        try {
            includedIngredients.remove(position);
            includedAdapter.notifyDataSetChanged();
            updateChipVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onExcludeRemoved(View view, int position) {
        try {
            excludedIngredients.remove(position);
            excludedAdapter.notifyDataSetChanged();
            updateChipVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the free-text ingredients, leaving diet filters, and collapses the search field
     * back to its icon.
     */
    private void onClearIngredients(View view) {
        excludedIngredients.clear();
        includedIngredients.clear();
        if (includedAdapter != null) includedAdapter.notifyDataSetChanged();
        if (excludedAdapter != null) excludedAdapter.notifyDataSetChanged();
        updateChipVisibility();
        binding.searchView.setQuery("", false);
        binding.searchView.clearFocus();
        binding.searchView.setIconified(true);
        binding.suggestionsList.setVisibility(View.GONE);
    }

    /**
     * Also empties the selected-filter lists, so a later submit sends no count changes for filters
     * tapped before the reset.
     */
    private void clearAllSelections() {
        for (FilterIngredient item : allFilters) {
            item.setType(0);
        }
        if (filterAdapter != null) filterAdapter.notifyDataSetChanged();
        dietIncludeIds.clear();
        dietExcludeIds.clear();
        selectedIncludeFilters.clear();
        selectedExcludeFilters.clear();
    }

    /**
     * results is reset before each run and stays empty for a blank query, so onPostExecute then
     * hides the list instead of showing old suggestions.
     */
    private class SearchIngredientsTask extends BackgroundTask {
        private final Context context;
        private final String query;
        private ArrayList<CookWithItem> results = new ArrayList<>();

        public SearchIngredientsTask(Context context, String query) {
            this.context = context;
            this.query = query;
        }

        @Override protected void onPreExecute() { results = new ArrayList<>(); }

        @Override protected void doInBackground() {
            if (query != null && !query.equalsIgnoreCase("")) {
                // Searches with the typed text together with searchSource, which is passed as it
                // is.
                results = DatabaseHelper.getDatabaseHelper(context).searchIngredients(query, searchSource);
            }
        }

        @Override protected void onPostExecute() {
            suggestions = results;
            // An empty result drops the adapter and hides the list; otherwise a new
            // CookWithAdapter is shown.
            if (suggestions.size() == 0) {
                binding.suggestionsList.setAdapter(null);
                binding.suggestionsList.setVisibility(View.GONE);
            } else {
                binding.suggestionsList.setAdapter(new CookWithAdapter(suggestions));
                binding.suggestionsList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the filtered RecipeFrom, counts matching recipes, and only navigates when at least
     * one recipe id comes back.
     */
    private class SubmitFilterTask extends BackgroundTask {
        private final Context context;
        /**
         * Shadows the activity's recipeFrom, which is why the builder below reaches the incoming
         * one through RecipeListFilterActivity.this.
         */
        private RecipeFrom recipeFrom = null;
        private ArrayList<Integer> recipeIds;

        public SubmitFilterTask(Context context) { this.context = context; }

        @Override protected void onPreExecute() { binding.progressBar.setVisibility(View.VISIBLE); }

        @Override protected void doInBackground() {
            HashMap<String,ArrayList<String>> includeFilters = new HashMap<>();
            HashMap<String,ArrayList<String>> excludeFilters = new HashMap<>();

            // Only non-empty lists become map entries, under the keys base_ing and type_of_diet;
            // e.g. included ["garlic"] and diet exclude ["Vegan"] give an include map {base_ing:
            // [garlic]} and an exclude map {type_of_diet: [Vegan]}.
            if (includedIngredients != null && includedIngredients.size() > 0)
                includeFilters.put("base_ing", includedIngredients);
            if (excludedIngredients != null && excludedIngredients.size() > 0)
                excludeFilters.put("base_ing", excludedIngredients);

            if (dietIncludeIds != null && dietIncludeIds.size() > 0)
                includeFilters.put("type_of_diet", dietIncludeIds);
            if (dietExcludeIds != null && dietExcludeIds.size() > 0)
                excludeFilters.put("type_of_diet", dietExcludeIds);

            // The include map goes in as the type map and the exclude map as the tag map, while
            // the category map, source map and ids are carried over from the incoming RecipeFrom.
            recipeFrom = new RecipeFrom.Builder("bkFromCourseList")
                    .withCategoryMap(RecipeListFilterActivity.this.recipeFrom.getCategoryMap())
                    .withSourceMap(RecipeListFilterActivity.this.recipeFrom.getSourceMap())
                    .withTypeMap(includeFilters)
                    .withTagMap(excludeFilters)
                    .withIds(RecipeListFilterActivity.this.recipeFrom.getIds())
                    .build();
            recipeIds = DatabaseHelper.getDatabaseHelper(context).getRecipeIds(recipeFrom, 1);
        }

        @Override protected void onPostExecute() {
            binding.progressBar.setVisibility(View.GONE);
            // Count changes are saved whether or not any recipes were found.
            new SaveFilterChangesTask().execute();
            if (recipeIds != null && recipeIds.size() > 0) {
                // These extras use the same keys setupAdapters reads, so a filter screen opened
                // from the next list can restore these selections.
                Bundle bundle = new Bundle();
                bundle.putParcelable("recipe_from_parcelable", recipeFrom);
                bundle.putStringArrayList("baseIngredientIdIngredientList", includedIngredients);
                bundle.putStringArrayList("baseIngredientIdToExcludeList", excludedIngredients);
                bundle.putStringArrayList("typeOfDietIdList", dietIncludeIds);
                bundle.putStringArrayList("typeOfDietIdListExclude", dietExcludeIds);
                bundle.putString("title", intentExtras.getString("title"));
                bundle.putString("bk_title_filter", getString(R.string.sub_title_filter));
                Intent intent = new Intent(context, RecipeListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                AnalyticsTracker.getInstance(context).logEvent("Recipe List Filter submit");
            } else {
                AppUtils.showToastResId(context, R.string.no_recipes_found);
            }
        }
    }

    /**
     * Sets HomeActivity.reloadDietOnResume when anything was tapped, then sends +1 for each
     * included filter and -1 for each excluded one.
     */
    private class SaveFilterChangesTask extends BackgroundTask {
        @Override protected void onPreExecute() {}

        @Override protected void doInBackground() {
            if (selectedIncludeFilters.size() > 0 || selectedExcludeFilters.size() > 0) {
                HomeActivity.reloadDietOnResume = true;
                for (FilterIngredient item : selectedIncludeFilters) {
                    applyFilterCountChange(item, 1);
                }
                for (FilterIngredient item : selectedExcludeFilters) {
                    applyFilterCountChange(item, -1);
                }
            }
        }

        @Override protected void onPostExecute() {}
    }

    /**
     * When isFirebaseLoggedIn is true the change is sent through ChefApi first, and any failure
     * there is printed and ignored; the local store is then updated with a copy of the filter
     * carrying the new count.
     */
    public void applyFilterCountChange(FilterIngredient filter, int addition) {
        if (isFirebaseLoggedIn()) {
            try { ChefApi.updateRecipeCount(this, filter.getId(), addition, null); }
            catch (Exception e) { e.printStackTrace(); }
        }

        RecipeStore store = GlobalApplication.getStore();
        try {
            FilterIngredient item = new FilterIngredient();
            item.setId(filter.getId());
            item.setName(filter.getName());
            item.setType(filter.getType());

            // A stored count of the opposite sign is replaced rather than summed
            int currentCount = store.lookupIndex(filter.getId());
            // Worked cases: stored -3 with +1 gives 1, stored 2 with -1 gives -1, stored 2 with +1
            // gives 3, and stored 0 with -1 gives -1.
            if (currentCount < 0 && addition > 0) {
                item.setCount(addition);
            } else if (currentCount > 0 && addition < 0) {
                item.setCount(addition);
            } else {
                item.setCount(currentCount + addition);
            }
            // Saves the copy, so the passed filter object's own fields are left unchanged.
            store.saveReview(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
