/*
 * Second page of the home filter flow. It receives cuisine, allergy, course and diet selections in
 * the intent and shows course and diet filters as grids fed by HomeViewModel LiveData. Toggling a
 * diet runs applyDietRules, which disables and clears choices that conflict with vegan or
 * vegetarian. Submit or skip starts HomeFilterSaveTask. The task stores the lists (in prefs for
 * guests, through ChefApi otherwise), writes food preferences and database rows, then opens
 * HomeActivity and finishes with an is_to_exit_page result. The four selection lists are shared
 * fields, changed by click handlers and read by the task.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.MainNavActivity;
import app.adapters.CourseFilterAdapter;
import app.adapters.DietFilterAdapter;
import app.binding.ActivityHomeFilterCourseDietBinding;
import database.DatabaseHelper;
import model.CourseFilter;
import app.tasks.BackgroundTask;
import app.viewmodel.HomeViewModel;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

public class HomeFilterCourseDietActivity extends MainNavActivity {


    private ActivityHomeFilterCourseDietBinding binding;

    private DietFilterAdapter dietAdapter;
    /**
     * Same list object the diet adapter shows. applyDietRules flips flags on its items, so
     * showDietList must set it before any rule runs.
     */
    private ArrayList<CourseFilter> dietItems;
    private HomeViewModel viewModel;

    /**
     * Selection lists are matched by filter type id. Cuisine and allergy come only from the intent
     * and are passed on unchanged; course and diet are edited here. Any of them is null when its
     * intent extra was absent.
     */
    private ArrayList<FilterSelection> cuisineSelections;
    private ArrayList<FilterSelection> allergySelections;
    private ArrayList<FilterSelection> courseSelections;
    private ArrayList<FilterSelection> dietSelections;
    /**
     * Extras of the launching intent, forwarded unchanged to HomeActivity.
     */
    private Bundle intentExtras;
    private SharedPreferences prefs;

    /**
     * Reported back by finish(). Skip sets it to true, and so does the save task when it
     * completes.
     */
    private boolean exitRequested;

@Override
    public void finish() {
        // Every finish, a back press included, returns RESULT_OK with is_to_exit_page, so a plain
        // back reports false unless skip or save has already set the flag.
        Intent intent = new Intent();
        intent.putExtra("is_to_exit_page", exitRequested);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /* Helper for diet selection rules */
    private void applyDietRules(String diet, boolean isAlreadyChecked, boolean removeSelectionIfApplicable) {

        // Vegan toggles vegetarian, lactose-free and all meat options
        if (diet.equalsIgnoreCase(getString(R.string.preference_vegan))) {
            // For vegan, each conflicting item (vegetarian, beef, pork, lactose-free, meat,
            // poultry, seafood) is deselected. It is disabled when vegan is being turned on
            // (isAlreadyChecked false) and re-enabled when vegan is being turned off.
            for (final CourseFilter item : dietItems) {
                if (item.getName().equalsIgnoreCase(getString(R.string.preference_vegetarian)) ||
                        item.getName().equalsIgnoreCase(getString(R.string.home_filter_diet_beef_text)) ||
                        item.getName().equalsIgnoreCase(getString(R.string.home_filter_diet_pork_text)) ||
                        item.getName().equalsIgnoreCase(getString(R.string.home_filter_diet_lactose_free_text)) ||
                        item.getName().equalsIgnoreCase(getString(R.string.type_of_diet_meat)) ||
                        item.getName().equalsIgnoreCase(getString(R.string.type_of_diet_poultry)) ||
                        item.getName().equalsIgnoreCase(getString(R.string.type_of_diet_seafood))) {
                    item.setDisabled(!isAlreadyChecked);
                    item.setSelected(false);
                }
            }
            // Matching selections are dropped only when the diet is being turned on and the caller
            // allows it. showDietList passes false because it is iterating dietSelections at that
            // moment. Matches are collected first so the foreach is not altered mid-loop.
            if (removeSelectionIfApplicable && !isAlreadyChecked && dietSelections != null) {
                ArrayList<FilterSelection> toRemove = new ArrayList<>();
                for (final FilterSelection sel : dietSelections) {
                    if (sel.getFilterName().equalsIgnoreCase(getString(R.string.preference_vegetarian)) ||
                            sel.getFilterName().equalsIgnoreCase(getString(R.string.home_filter_diet_beef_text)) ||
                            sel.getFilterName().equalsIgnoreCase(getString(R.string.home_filter_diet_pork_text)) ||
                            sel.getFilterName().equalsIgnoreCase(getString(R.string.home_filter_diet_lactose_free_text)) ||
                            sel.getFilterName().equalsIgnoreCase(getString(R.string.type_of_diet_meat)) ||
                            sel.getFilterName().equalsIgnoreCase(getString(R.string.type_of_diet_poultry)) ||
                            sel.getFilterName().equalsIgnoreCase(getString(R.string.type_of_diet_seafood))) {
                        toRemove.add(sel);
                    }
                }
                dietSelections.removeAll(toRemove);
            }

        } else if (diet.equalsIgnoreCase(getString(R.string.preference_vegetarian))) {

            // Vegetarian toggles only the meat options
            for (final CourseFilter item : dietItems) {
                // Same pattern for vegetarian, but lactose-free items are left alone. A diet name
                // other than vegan or vegetarian changes nothing.
                if (item.getName().equalsIgnoreCase(getString(R.string.home_filter_diet_beef_text)) ||
                        item.getName().equalsIgnoreCase(getString(R.string.home_filter_diet_pork_text)) ||
                        item.getName().equalsIgnoreCase(getString(R.string.type_of_diet_meat)) ||
                        item.getName().equalsIgnoreCase(getString(R.string.type_of_diet_poultry)) ||
                        item.getName().equalsIgnoreCase(getString(R.string.type_of_diet_seafood))) {
                    item.setDisabled(!isAlreadyChecked);
                    item.setSelected(false);
                }
            }
            if (removeSelectionIfApplicable && !isAlreadyChecked && dietSelections != null) {
                ArrayList<FilterSelection> toRemove = new ArrayList<>();
                for (final FilterSelection sel : dietSelections) {
                    if (sel.getFilterName().equalsIgnoreCase(getString(R.string.home_filter_diet_beef_text)) ||
                            sel.getFilterName().equalsIgnoreCase(getString(R.string.home_filter_diet_pork_text)) ||
                            sel.getFilterName().equalsIgnoreCase(getString(R.string.type_of_diet_meat)) ||
                            sel.getFilterName().equalsIgnoreCase(getString(R.string.type_of_diet_poultry)) ||
                            sel.getFilterName().equalsIgnoreCase(getString(R.string.type_of_diet_seafood))) {
                        toRemove.add(sel);
                    }
                }
                dietSelections.removeAll(toRemove);
            }
        }
    }

    /**
     * Hides the content and locks both buttons while saving. The top bar collapses over 250 ms,
     * and the course and diet panels start their animations 200 ms and 400 ms later so they run
     * staggered.
     */
    private void showLoadingState() {
        binding.loadingView.setVisibility(View.VISIBLE);
        binding.contentLayout.setVisibility(View.GONE);
        binding.submitButton.setEnabled(false);
        binding.skipButton.setEnabled(false);
        AppUtils.startCollapseAnimation(binding.topLayout, 250, null);
        new Handler().postDelayed(this::animateCoursePanel, 200);
        new Handler().postDelayed(this::animateDietPanel, 400);
    }

    /**
     * Derives the stored food preference from dietSelections. Vegan or vegetarian sets the value
     * and stops the scan; beef or pork only set flags. Because the scan stops at the first vegan
     * or vegetarian entry, [beef, vegan] gives foodPrefVegan with beef true, while [vegan, beef]
     * gives foodPrefVegan with beef false. Null or empty selections give foodPrefAll with both
     * flags false.
     */
    private void savePreferences() {

        String prefValue = "foodPrefAll";

        boolean isBeefPrefEnabled = false;
        boolean isPorkPrefEnabled = false;

        if (dietSelections != null) {
            for (final FilterSelection diet : dietSelections) {
                if (diet.getFilterName().equalsIgnoreCase(getString(R.string.preference_vegan))) {
                    prefValue = "foodPrefVegan";
                    break;
                }
                if (diet.getFilterName().equalsIgnoreCase(getString(R.string.preference_vegetarian))) {
                    prefValue = "foodPrefVeg";
                    break;
                }
                // Either the filter label or the preference label counts as beef; continue skips
                // the pork check for that entry.
                if (diet.getFilterName().equalsIgnoreCase(getString(R.string.home_filter_diet_beef_text)) ||
                        diet.getFilterName().equalsIgnoreCase(getString(R.string.beef_preference_text))) {
                    isBeefPrefEnabled = true;
                    continue;
                }
                if (diet.getFilterName().equalsIgnoreCase(getString(R.string.home_filter_diet_pork_text)) ||
                        diet.getFilterName().equalsIgnoreCase(getString(R.string.pork_preference_text))) {
                    isPorkPrefEnabled = true;
                }
            }
        }

        GlobalApplication.setFoodPreference(prefs, prefValue);
        GlobalApplication.setBeefPreferred(prefs, isBeefPrefEnabled);
        GlobalApplication.setPorkPreferred(prefs, isPorkPrefEnabled);

        // Clears the first-time toast flag once; later calls see false and write nothing.
        if (prefs.getBoolean("first_time_preference_toast", true)) {
            prefs.edit().putBoolean("first_time_preference_toast", false).apply();
        }
    }

    private void initViewModel() {
        viewModel = new ViewModelProvider(this)
                .get(HomeViewModel.class);
    }

    /**
     * Duplicates are judged by filter type id only. An entry with the same id but another name
     * blocks the add, so a restored selection keeps its own name.
     */
    private void addSelectionIfAbsent(ArrayList<FilterSelection> list, int id, String name) {
        boolean exists = false;
        for (final FilterSelection s : list) {
            if (s.getFilterType() == id) { exists = true; break; }
        }
        if (!exists) {
            FilterSelection selection = new FilterSelection();
            selection.setFilterType(id);
            selection.setFilterName(name);
            list.add(selection);
        }
    }

    /**
     * Forwards the extras this page was started with. When there were none, an empty Bundle is
     * created and kept in intentExtras.
     */
    private void openHomeActivity() {
        Intent intent = new Intent(this,HomeActivity.class);
        if(intentExtras == null){
            intentExtras = new Bundle();
        }
        intent.putExtras(intentExtras);
        startActivity(intent);
    }

    private void bindClickListeners() {
        binding.skipButton.setOnClickListener(this::onSkipClicked);
        binding.submitButton.setOnClickListener(this::onSubmitClicked);
    }

    /**
     * alreadyChecked is the state before the click. True removes the first selection with the
     * item's id, and false appends a new one. The break right after remove stops the foreach from
     * continuing over the changed list. The item's selected flag then flips to match, and no
     * adapter refresh is done here.
     */
    private void toggleCourseItem(CourseFilter item, boolean alreadyChecked) {
        if (alreadyChecked) {
            for (final FilterSelection sel : courseSelections) {
                if (item.getId() == sel.getFilterType()) {
                    courseSelections.remove(sel);
                    break;
                }
            }
        } else {
            FilterSelection s = new FilterSelection();
            s.setFilterType(item.getId());
            s.setFilterName(item.getName());
            courseSelections.add(s);
        }
        item.setSelected(!alreadyChecked);
    }

    /**
     * Same add/remove as for courses, then applyDietRules with removal allowed, so conflicting
     * diets are deselected and dropped from dietSelections. The whole adapter is refreshed because
     * other items' disabled and selected flags may have changed, not just the clicked one.
     */
    private void toggleDietItem(CourseFilter item, boolean alreadyChecked) {
        if (alreadyChecked) {
            for (final FilterSelection sel : dietSelections) {
                if (item.getId() == sel.getFilterType()) {
                    dietSelections.remove(sel);
                    break;
                }
            }
        } else {
            FilterSelection s = new FilterSelection();
            s.setFilterType(item.getId());
            s.setFilterName(item.getName());
            dietSelections.add(s);
        }

        applyDietRules(item.getName(), alreadyChecked, true);
        item.setSelected(!alreadyChecked);
        dietAdapter.notifyDataSetChanged();
    }


    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home_filter_course_diet);
    }

    /**
     * Skip discards course and diet choices by nulling both lists, so the save task then stores
     * null for them. From the settings page the activity just finishes with is_to_exit_page true;
     * otherwise the save task runs and leads to HomeActivity.
     */
    private void onSkipClicked(View view) {
        binding.skipButton.setEnabled(false);

        if (dietSelections != null) { dietSelections.clear(); dietSelections = null; }
        if (courseSelections != null) { courseSelections.clear(); courseSelections = null; }

        exitRequested = true;
        if("bk_from_Settings_page".equalsIgnoreCase(getIntent().getStringExtra("intentFromPage"))){
            finish();
        }else {
            AnalyticsTracker.getInstance(this)
                    .logEvent("user_action", "home_filter_action", "second page skip");
            new HomeFilterSaveTask().execute();
        }
    }

    private void onSubmitClicked(View view) {
        AnalyticsTracker.getInstance(this)
                .logEvent("user_action", "home_filter_action", "second page submit");
        new HomeFilterSaveTask().execute();
    }

    /**
     * Saves the selections and then moves to HomeActivity. It reads the activity's fields
     * directly, so it stores whatever the lists hold when doInBackground runs.
     */
    private class HomeFilterSaveTask extends BackgroundTask {

        Context context = HomeFilterCourseDietActivity.this;

        final HomeFilterCourseDietActivity activity = HomeFilterCourseDietActivity.this;

        @Override
        protected void doInBackground() {
            // Guests keep the four lists in shared preferences under fixed keys. Signed-in users
            // send them through ChefApi.updateUserFilters, whose argument order is allergy,
            // cuisine, course, diet. A failure here is printed and does not stop the local saves
            // below.
            try {
                if (ChefApi.isGuestUser()) {
                    AppUtils.saveFilterSelections(activity.prefs, "sp_home_filter_cuisine_list",  activity.cuisineSelections);
                    AppUtils.saveFilterSelections(activity.prefs, "sp_home_filter_allergy_list",  activity.allergySelections);
                    AppUtils.saveFilterSelections(activity.prefs, "sp_home_filter_course_list",  activity.courseSelections);
                    AppUtils.saveFilterSelections(activity.prefs, "sp_home_filter_diet_list",  activity.dietSelections);
                } else {
                    ChefApi.updateUserFilters(activity.allergySelections,activity.cuisineSelections, activity.courseSelections, activity.dietSelections, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Local saves come next: preference flags derived from diets, then a database copy.
            // The database step has its own catch, so its failure still lets the applied flags be
            // written.
            try {
                activity.savePreferences();
                try {
                    DatabaseHelper.getInstance(context)
                            .saveHomeFilters(activity.cuisineSelections, activity.dietSelections, activity.allergySelections, activity.courseSelections);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Marking the filter applied is the last step. onPreExecute cleared the flag, so a
                // true value means this block was reached.
                activity.prefs.edit()
                        .putBoolean("sp_home_filter_applied", true)
                        .putBoolean("sp_home_filter_app_path_used", true)
                        .apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute() {
            // Navigation is posted with a 10 ms delay. exitRequested is set before finish so the
            // returned result carries true, and the buttons are re-enabled before the activity
            // closes.
            new Handler().postDelayed(() -> {
                activity.openHomeActivity();
                activity.exitRequested = true;
                activity.binding.skipButton.setEnabled(true);
                activity.binding.submitButton.setEnabled(true);
                activity.finish();
            }, 10);
        }

        @Override
        protected void onPreExecute() {
            // Resets the applied flag and locks both buttons so a second tap cannot start another
            // save while one is pending.
            activity.prefs.edit().putBoolean("sp_home_filter_applied", false).apply();
            activity.binding.submitButton.setEnabled(false);
            activity.binding.skipButton.setEnabled(false);
            activity.showLoadingState();
        }
    }

    private void onCourseItemClicked(ArrayList courseList, View view, int position, boolean alreadyChecked) {
        // position indexes the same list the course adapter was built from, so the item is looked
        // up there.
        CourseFilter item = (CourseFilter) courseList.get(position);
        toggleCourseItem(item, alreadyChecked);
    }

    /**
     * LiveData observer. It marks items whose id matches a saved course selection as selected,
     * drops the item with id 16, then builds a new adapter. A null emission is ignored.
     */
    private void showCourseList(ArrayList<CourseFilter> courseList) {
        if(courseList != null) {
            if (courseSelections != null && courseSelections.size() > 0) {
                for (final FilterSelection course : courseSelections) {
                    for (final CourseFilter item : courseList) {
                        if (item.getId() == course.getFilterType()) {
                            item.setSelected(true);
                        }
                    }
                }
            }

            // Only the first item with id 16 is removed; the break ends the foreach right after
            // remove so the loop does not continue over a modified list.
            for(final CourseFilter item : courseList){
                if(item.getId() == 16){
                    courseList.remove(item);
                    break;
                }
            }
            binding.courseRecyclerView.setAdapter(new CourseFilterAdapter(this, courseList, (v, pos, checked) -> onCourseItemClicked(courseList, v, pos, checked)));
        }
    }

    private void onDietItemClicked(View view, int position, boolean alreadyChecked) {
        // position indexes dietItems, the list the current diet adapter holds.
        CourseFilter item = dietItems.get(position);
        toggleDietItem(item, alreadyChecked);
    }

    /**
     * LiveData observer. It keeps the list in dietItems for later rule checks and restores the
     * selected state. It reapplies each selected diet's rules without removal, so conflicting
     * items show as disabled on first display. Each emission replaces the adapter.
     */
    private void showDietList(ArrayList<CourseFilter> dietList) {
        if(dietList != null) {
            dietItems = dietList;

            if (dietSelections != null && dietSelections.size() > 0) {
                for (final FilterSelection diet : dietSelections) {
                    for (final CourseFilter item : dietList) {
                        if (item.getId() == diet.getFilterType()) {
                            item.setSelected(true);
                            applyDietRules(item.getName(), false, false);
                        }
                    }
                }
            }

            dietAdapter = new DietFilterAdapter(this, dietItems, (v, pos, checked) -> onDietItemClicked(v, pos, checked));
            binding.dietRecyclerView.setAdapter(dietAdapter);

        }
    }

    /**
     * The panel animations last 600 ms and 700 ms and are scheduled by showLoadingState.
     */
    private void animateCoursePanel() {
        AppUtils.startWeightAnimation(binding.coursePanel, 600, null);
    }

    private void animateDietPanel() {
        AppUtils.startWeightAnimation(binding.dietPanel, 700, null);
    }

    /**
     * Makes courseSelections non-null before course clicks can add to it. The grid column count
     * comes from a resource. Nothing is observed when the view model returns null LiveData.
     */
    private void setupCourseList() {
        if (courseSelections == null) {
            courseSelections = new ArrayList<>();
        }

        binding.courseRecyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.home_filter_min_count_for_course)));
        binding.courseRecyclerView.setHasFixedSize(true);

        final Observer<ArrayList> observer = this::showCourseList;
        final LiveData data = viewModel.getCourseList();
        if (data != null) {
            data.observe(this, observer);
        }
    }

    /**
     * Seeds dietSelections from stored preferences so earlier choices show as selected.
     * foodPrefVegan adds id 16 (vegan), foodPrefVeg adds id 15 (vegetarian), and the beef and pork
     * flags add ids 38 and 50. Entries already present with those ids are kept. If
     * getFoodPreference returns null, the String switch throws; the exception is printed and setup
     * continues. Diet items come from viewModel.getShowcaseRecipes().
     */
    private void setupDietList() {
        if (dietSelections == null) {
            dietSelections = new ArrayList<>();
        }
        try {
            String pref = GlobalApplication.getFoodPreference(prefs);
            switch (pref) {
                case "foodPrefVegan":
                    addSelectionIfAbsent(dietSelections, 16, getString(R.string.preference_vegan));
                    break;
                case "foodPrefVeg":
                    addSelectionIfAbsent(dietSelections, 15, getString(R.string.preference_vegetarian));
                    break;
                default:

                    break;
            }

            if (GlobalApplication.isBeefPreferred(prefs)) {
                addSelectionIfAbsent(dietSelections, 38, getString(R.string.home_filter_diet_beef_text));
            }
            if (GlobalApplication.isPorkPreferred(prefs)) {
                addSelectionIfAbsent(dietSelections, 50, getString(R.string.home_filter_diet_pork_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        binding.dietRecyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.home_filter_min_count_for_diet)));
        binding.dietRecyclerView.setHasFixedSize(true);

        final Observer<ArrayList> observer = this::showDietList;
        final LiveData data = viewModel.getShowcaseRecipes();
        if (data != null) {
            data.observe(this, observer);
        }
    }

    /**
     * The courseBasedApp flag decides the layout. False sets up the course grid; true hides the
     * course panel and stretches the diet panel with zero height and weight 0.79. The diet grid is
     * set up either way. With the course panel hidden, courseSelections stays as received from the
     * intent, possibly null.
     */
    private void setupViews() {
        intentExtras = getIntent().getExtras();

        boolean isCourseBased = getResources().getBoolean(R.bool.courseBasedApp);

        if (!isCourseBased) {
            setupCourseList();
        } else {
            binding.coursePanel.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.79f);
            binding.dietPanel.setLayoutParams(params);
        }
        setupDietList();
    }

    /**
     * When launchState is 0 the app is restarted and this activity finished, but this method and
     * onCreate still run to the end. Course and diet fields left null by absent extras get empty
     * lists later during setup; cuisine and allergy stay null.
     */
    private void initState() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
        }
        prefs = getSharedPrefs(this);
        AnalyticsTracker.getInstance(this)
                .logScreen("Home Filter Course Diet page");
        AnalyticsTracker.getInstance(this)
                .logEvent("user_action", "home_filter_action", "second page show");

        cuisineSelections = getIntent().getParcelableArrayListExtra("bk_home_filter_cuisine_list");
        allergySelections = getIntent().getParcelableArrayListExtra("bk_home_filter_allergy_list");
        dietSelections = getIntent().getParcelableArrayListExtra("bk_home_filter_diet_list");
        courseSelections = getIntent().getParcelableArrayListExtra("bk_home_filter_course_list");
    }

    @Override
    public void onBackPressed() {
        // Only logs the event; the overridden finish still sets the result.
        AnalyticsTracker.getInstance(this)
                .logEvent("user_action", "home_filter_action", "second page backpress");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this comes before
        // initBinding. initState supplies prefs and the intent lists, and initViewModel the view
        // model, which setupViews needs. Listeners are attached last, once the binding exists.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);

        super.onCreate(savedInstanceState);

        initState();
        AppUtils.applySavedLocale(getBaseContext());
        initBinding();
        initViewModel();
        setupViews();
        bindClickListeners();
    }
}
