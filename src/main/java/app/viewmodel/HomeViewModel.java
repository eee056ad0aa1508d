/*
 * Supplies the home screen's course, appliance, search, showcase, all-recipe and festival lists,
 * each through its own MutableLiveData. Every public getter starts a new BackgroundTask and at
 * once returns the matching LiveData, which the task later fills with postValue from its
 * background method. Tasks read through DatabaseHelper, except the festival task, which builds its
 * SQL with DatabaseHelper but runs it on the shared recipe store, and which only starts after a
 * FestivalSync reports success. Minimum counts are read from integer resources at run time and
 * passed into the queries.
 */
package app.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.tasks.BackgroundTask;
import app.tasks.FestivalSync;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;

import androidx.sqlite.db.SimpleSQLiteQuery;
import database.DatabaseHelper;
import model.CourseFilter;
import model.Festival;
import model.FilterIngredient;
import uploads.OperationCallback;

public class HomeViewModel extends BaseViewModel {
    /**
     * One LiveData per list; all are final and created in the constructor, so observers can keep
     * them across calls.
     */
    private final MutableLiveData<ArrayList<CourseFilter>> courseRecipes;
    private final MutableLiveData<ArrayList<CourseFilter>> courseList;
    private final MutableLiveData<ArrayList<CourseFilter>> searchRecipes;
    private final MutableLiveData<ArrayList<CourseFilter>> allRecipes;
    private final MutableLiveData<ArrayList<CourseFilter>> showcaseRecipes;
    private final MutableLiveData<ArrayList<CourseFilter>> applianceRecipes;
    private final MutableLiveData<ArrayList<Festival>> festivalRecipes;
    private final Application application;
    public HomeViewModel (Application application) {
        super(application);
        courseRecipes = new MutableLiveData<>();
        courseList = new MutableLiveData<>();
        searchRecipes = new MutableLiveData<>();
        allRecipes = new MutableLiveData<>();
        showcaseRecipes = new MutableLiveData<>();
        applianceRecipes = new MutableLiveData<>();
        festivalRecipes = new MutableLiveData<>();
        this.application = application;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * The argument only has to be non-null for a post to happen; the query itself asks for the
     * "appliance" filters with a resource-defined minimum count and does not use this value.
     */
    public MutableLiveData<ArrayList<CourseFilter>> getApplianceRecipes(String appliance) {
        new ApplianceRecipesTask(appliance).start();
        return applianceRecipes;
    }

    /**
     * Runs a FestivalSync first and queries festivals only from its onSuccess callback; onFailure
     * does nothing, so festivalRecipes keeps its previous value, or none.
     */
    public MutableLiveData<ArrayList<Festival>> getFestivalRecipes(final String festival) {
        new FestivalSync(application.getApplicationContext(), new OperationCallback() {
            @Override
            public void onFailure(Exception exc) {}

            @Override
            public void onSuccess() {
                new FestivalRecipesTask(festival).start();
            }
        }).start();
        return festivalRecipes;
    }

    public MutableLiveData<ArrayList<CourseFilter>> getCourseList() {
        new CourseListTask().start();
        return courseList;
    }

    /**
     * searchText must be non-null for anything to be posted; filterIngredients is passed through
     * as given.
     */
    public MutableLiveData<ArrayList<CourseFilter>> searchRecipes(
            String searchText, ArrayList<FilterIngredient> filterIngredients) {
        new SearchRecipesTask(
                searchText, filterIngredients).start();
        return searchRecipes;
    }

    public MutableLiveData<ArrayList<CourseFilter>> getAllRecipes() {
        new AllRecipesTask().start();
        return allRecipes;
    }

    public MutableLiveData<ArrayList<CourseFilter>> getShowcaseRecipes() {
        new ShowcaseRecipesTask().start();
        return showcaseRecipes;
    }

    public MutableLiveData<ArrayList<CourseFilter>> getCourseRecipes(String course) {
        new CourseRecipesTask(course).start();
        return courseRecipes;
    }

    public class CourseRecipesTask extends BackgroundTask {
        private final String course;

        public CourseRecipesTask(String course) {
            this.course = course;
        }

        @Override
        protected void runInBackground() {
            // Nothing is posted when course is null, so observers simply get no update.
            if (course != null && courseRecipes != null) {
                Context context = application.getApplicationContext();
                // This resource value is passed as the minimum count to getCourseFilters together
                // with the course name.
                final int homeFilterMinCountForCourse = context.getResources().getInteger(R.integer.recipe_list_min_count_for_course);
                final ArrayList<CourseFilter> list =
                        DatabaseHelper.getInstance(context)
                                .getCourseFilters(course, homeFilterMinCountForCourse);
                courseRecipes.postValue(list);
            }
        }

        /**
         * beforeRun and afterRun are left empty in every task here; all work happens in
         * runInBackground.
         */
        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }

    public class CourseListTask extends BackgroundTask {
        @Override
        protected void runInBackground() {
            // Unlike the course-recipes task, no resource count is passed here, only the "course"
            // type string.
            if (courseList != null) {
                final ArrayList<CourseFilter> list =
                        DatabaseHelper.getInstance(application.getApplicationContext())
                                .getFilters("course");

                courseList.postValue(list);
            }
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }

    /*
     * Loads the appliance filter list
     * */
    public class ApplianceRecipesTask extends BackgroundTask {
        private final String appliance;

        public ApplianceRecipesTask(String appliance) {
            this.appliance = appliance;
        }

        @Override
        protected void runInBackground() {
            if (appliance != null && applianceRecipes != null) {
                Context context = application.getApplicationContext();
                // Uses its own resource, separate from the course minimum, so the appliance and
                // course thresholds can be set independently.
                final int homeFilterMinCountForAppliance = context.getResources().getInteger(R.integer.recipe_min_count_for_appliance);
                final ArrayList<CourseFilter> list =
                        DatabaseHelper.getInstance(context)
                                .getFiltersWithMinCount("appliance", homeFilterMinCountForAppliance);

                applianceRecipes.postValue(list);
            }
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }

    public class SearchRecipesTask extends BackgroundTask {
        private final String query;
        private final ArrayList<FilterIngredient> ingredients;

        public SearchRecipesTask(
                String query, ArrayList<FilterIngredient> ingredients) {
            this.query = query;
            this.ingredients = ingredients;
        }

        @Override
        protected void runInBackground() {
            if (query != null && searchRecipes != null) {
                Context context = application.getApplicationContext();
                // Search reuses the course minimum count and also passes the diet preference
                // labels from AppUtils alongside the query and ingredients.
                final int homeFilterMinCountForCourse = context.getResources().getInteger(R.integer.recipe_list_min_count_for_course);

                final ArrayList<CourseFilter> list =
                        DatabaseHelper.getInstance(context)
                                .searchFilters(query, ingredients, AppUtils.getDietPreferenceLabels(context), homeFilterMinCountForCourse);

                searchRecipes.postValue(list);
            }
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }

    /**
     * Posts whatever getAllFilters returns, with no type or count argument given here.
     */
    public class AllRecipesTask extends BackgroundTask {
        @Override
        protected void runInBackground() {
            if (allRecipes != null) {
                final ArrayList<CourseFilter> list =
                        DatabaseHelper.getInstance(application.getApplicationContext())
                                .getAllFilters();

                allRecipes.postValue(list);
            }
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }

    public class ShowcaseRecipesTask extends BackgroundTask {
        @Override
        protected void runInBackground() {
            if (showcaseRecipes != null) {
                // Uses the base context rather than the application context, and applies the saved
                // locale to it before DatabaseHelper is obtained from that context.
                Context context = application.getBaseContext();
                AppUtils.applySavedLocale(context);

                final ArrayList<CourseFilter> list =
                        DatabaseHelper.getInstance(context)
                                .getShowcaseFilters();

                showcaseRecipes.postValue(list);
            }
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }

    public class FestivalRecipesTask extends BackgroundTask {
        private final String festival;

        public FestivalRecipesTask(String festival) {
            this.festival = festival;
        }

        @Override
        protected void runInBackground() {
            if (festival != null && applianceRecipes != null) {
                Context context = application.getApplicationContext();
                final int homeFilterMinCountForFestival = context.getResources().getInteger(R.integer.home_filter_min_count_for_festival);
                // The current wall-clock time in milliseconds goes into the festival query
                // together with the resource minimum count.
                long currentDate = System.currentTimeMillis();
                String query = DatabaseHelper.getInstance(context)
                        .getFestivalQuery(homeFilterMinCountForFestival, currentDate);

                // The SQL text comes from DatabaseHelper but runs through the recipe store's
                // findIngredients, whose result is cast to a list of Festival.
                SimpleSQLiteQuery rawQuery = new SimpleSQLiteQuery(query);


                final ArrayList<Festival> list =
                        (ArrayList<Festival>) GlobalApplication.getRecipeStore()
                                .findIngredients(rawQuery);

                festivalRecipes.postValue(list);
            }
        }

        @Override
        protected void beforeRun() {

        }

        @Override
        protected void afterRun() {

        }
    }
}
