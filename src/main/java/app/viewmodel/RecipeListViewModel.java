/*
 * Builds SQL for recipe lists, runs it against the shared RecipeStore, and publishes the rows
 * through separate LiveData holders for ranked, course/search, by-id, trending and popular
 * results. Base query text comes from DatabaseHelper and is extended here with ORDER BY and LIMIT
 * clauses. Ranked and general searches run on an AsyncTask held in searchTask, which searchRecipes
 * and onCleared cancel so a stale search skips its post. Trending and popular lists first ask
 * RecipeIdsTask for an ordered id list and fall back to random recipes when it reports no server
 * success.
 */
package app.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import app.data.RecipeStore;
import app.tasks.BackgroundTask;
import app.tasks.RecipeIdsTask;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;

import java.util.ArrayList;

import androidx.sqlite.db.SimpleSQLiteQuery;
import database.DatabaseHelper;
import model.Recipe;
import uploads.RecipeIdsCallback;

public class RecipeListViewModel extends BaseViewModel {
    private final Application application;
    private final MutableLiveData<ArrayList<Recipe>> courseResults;
    private final MutableLiveData<ArrayList<Recipe>> rankedResults;
    private final MutableLiveData<ArrayList<Recipe>> applianceResults;
    private final MutableLiveData<ArrayList<Recipe>> trendingResults;
    private final MutableLiveData<ArrayList<Recipe>> popularResults;
    private final RecipeStore database;
    /**
     * Holds only the latest ranked or search task; both getRankedRecipes and searchRecipes
     * overwrite it.
     */
    private SearchTask searchTask;

    public RecipeListViewModel(Application application) {
        super(application);
        this.application = application;
        courseResults = new MutableLiveData<>();
        rankedResults = new MutableLiveData<>();
        applianceResults = new MutableLiveData<>();
        trendingResults = new MutableLiveData<>();
        popularResults = new MutableLiveData<>();
        database = GlobalApplication.getRecipeStore();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling makes the task skip its post, because doInBackground checks isCancelled
        // before posting.
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
    }

    public MutableLiveData<ArrayList<Recipe>> getRankedRecipes() {
        try {
            // Ranked rows sort by current_selection first, then by rank descending, then by name
            // ignoring case.
            String query = DatabaseHelper.getInstance(application.getApplicationContext())
                    .getRankedRecipesQuery()
                    + " order by "
                    + " current_selection, rank desc, "
                    + " recipe_name collate nocase";

            // Only the first ten rows are fetched.
            String homeFilterQuery = query + " limit 10";
            // An earlier task is not cancelled here, so if it is still running it can still post
            // its own results.
            searchTask = new SearchTask(
                    homeFilterQuery, rankedResults);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rankedResults;
    }

    public MutableLiveData<ArrayList<Recipe>> getPopularRecipes() {
        new RecipeIdsTask(
                application.getApplicationContext(), false, new RecipeIdsCallback() {
            @Override
            public void onFailure(Exception exc) { }

            @Override
            public void onRecipeIds(ArrayList<Integer> recipeIds) {
                // A null or empty id list posts an empty list so observers still receive a value.
                if (recipeIds != null && recipeIds.size() > 0) {
                    RecipeFrom recipeFrom = new RecipeFrom.Builder("recipeForPopular").withIds(recipeIds).build();
                    String query = DatabaseHelper.getInstance(application.getApplicationContext()).getRecipeQuery(recipeFrom, null, false);

                    StringBuilder caseValues = new StringBuilder("");
                    // Maps each id to its list position, e.g. ids [42, 7, 15] give "when recipe_id
                    // = 42 then 0 when recipe_id = 7 then 1 when recipe_id = 15 then 2", so rows
                    // come back in the order the ids were received.
                    for (int i = 0; i < recipeIds.size(); i++) {
                        caseValues.append(" when recipe_id = ").append(recipeIds.get(i)).append(" then ").append(i);
                    }

                    query = query + " order by case " + caseValues.toString() + " end ";

                    // The limit applies after ordering, so only the rows for the first-placed ids
                    // are kept.
                    query += " limit 10";
                    try {
                        new PopularRecipesTask(query).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    popularResults.postValue(new ArrayList<>());
                }
            }

            @Override
            public void onComplete(boolean serverSuccess) {
                // A list not read, or not updated today, gives random recipes.
                if (!serverSuccess) {
                    getRandomPopularRecipes();
                }
            }
        }).start();

        return popularResults;
    }

    public MutableLiveData<ArrayList<Recipe>> getRandomPopularRecipes() {
        // No ids are given to the builder, and "order by random()" picks ten rows at random from
        // the popular query.
        RecipeFrom recipeFrom = new RecipeFrom.Builder("recipeForPopular").build();
        String query = DatabaseHelper.getInstance(application.getApplicationContext()).getRecipeQuery(recipeFrom, null, false);

        query = query + " order by random() limit 10";
        try {
            new PopularRecipesTask(query).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return popularResults;
    }

    /**
     * RecipesByIdsTask posts to applianceResults, which is the holder returned here.
     */
    public MutableLiveData<ArrayList<Recipe>> getRecipesByIds(ArrayList<Integer> recipeIds) {
        new RecipesByIdsTask(recipeIds).start();
        return applianceResults;
    }

    public MutableLiveData<ArrayList<Recipe>> getTrendingRecipes() {
        // Same flow as getPopularRecipes, but with true for the RecipeIdsTask flag, the trending
        // source name and the trending holder; no server success falls back to
        // getRandomTrendingRecipes.
        new RecipeIdsTask(
                application.getApplicationContext(), true, new RecipeIdsCallback() {
            @Override
            public void onFailure(Exception exc) { }

            @Override
            public void onRecipeIds(ArrayList<Integer> recipeIds) {
                if (recipeIds != null && recipeIds.size() > 0) {
                    RecipeFrom recipeFrom = new RecipeFrom.Builder("recipeForTrending").withIds(recipeIds).build();
                    String query = DatabaseHelper.getInstance(application.getApplicationContext()).getRecipeQuery(recipeFrom, null, false);

                    StringBuilder caseValues = new StringBuilder("");
                    for (int i = 0; i < recipeIds.size(); i++) {
                        caseValues.append(" when recipe_id = ").append(recipeIds.get(i)).append(" then ").append(i);
                    }

                    query = query + " order by case " + caseValues.toString() + " end";

                    query += " limit 10";
                    try {
                        new TrendingRecipesTask(query).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    trendingResults.postValue(new ArrayList<>());
                }
            }

            @Override
            public void onComplete(boolean serverSuccess) {
                if (!serverSuccess) {
                    getRandomTrendingRecipes();
                }
            }
        }).start();

        return trendingResults;
    }

    public MutableLiveData<ArrayList<Recipe>> getRandomTrendingRecipes() {
        RecipeFrom recipeFrom = new RecipeFrom.Builder("recipeForTrending").build();
        String query = DatabaseHelper.getInstance(application.getApplicationContext()).getRecipeQuery(recipeFrom, null, false);

        query = query + " order by random() limit 10";
        try {
            new TrendingRecipesTask(query).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trendingResults;
    }

    /**
     * Picks one of three query builders by source name; only the general branch uses sortOrder and
     * orderFrom, while the Cook With and general branches both add paging.
     */
    public MutableLiveData<ArrayList<Recipe>> searchRecipes(RecipeFrom recipeFrom, int sortOrder, int orderFrom, String filterStr, int offset,
                                                int limit) {
        try {
            String query;

            // EduBank queries get no ORDER BY or LIMIT here, so their order and size come from
            // getEduBankQuery alone.
            if (recipeFrom.getName().equalsIgnoreCase("EduBank")) {
                query = DatabaseHelper.getInstance(application.getApplicationContext())
                        .getEduBankQuery(filterStr, false);
            } else if (recipeFrom.getName().equalsIgnoreCase(
                    "Cook With")) {
                query = DatabaseHelper.getInstance(application.getApplicationContext())
                        .getCookWithQuery(recipeFrom, filterStr, false);

                String groupByData = DatabaseHelper.getInstance(application.getApplicationContext())
                        .getCookWithOrderBy(recipeFrom);

                // Non-blank extra ordering from getCookWithOrderBy goes first, followed by a
                // comma; a value of cat yields order by cat, current_selection, recipe_name
                // collate nocase, spacing aside. A blank value is added without a comma.
                query += " order by "
                        + (groupByData != null ? groupByData : "")
                        + ((groupByData != null && groupByData.trim().length() > 0) ? ", " : "")
                        + " current_selection, "
                        + " recipe_name collate nocase";

                if (limit > 0) {
                    // This is SQLite's "LIMIT offset, count" form: offset 20 and limit 10 return
                    // rows 21 through 30; a limit of 0 or less fetches every row.
                    query += " limit " + offset + ", " + limit;
                }
            } else {
                query = DatabaseHelper.getInstance(application.getApplicationContext())
                        .getRecipeQuery(recipeFrom, filterStr, false);

                String orderBy = "";
                boolean isDeviation = false;
                // sortOrder 0 sorts ascending and turns on the calorie adjustment, 1 sorts
                // descending, and any other value sorts ascending without the adjustment.
                if (sortOrder == 0) {
                    orderBy = "";
                    isDeviation = true;
                } else if (sortOrder == 1) {
                    orderBy = "desc";
                }

                switch (orderFrom) {
                    case 0:
                        query += " order by "
                                + " current_selection, rank " + orderBy + ", "
                                + " recipe_name collate nocase";
                        break;
                    case 1:
                        // With sortOrder 0, zero-calorie rows are ranked as 99999 so they sort
                        // after real values in ascending order.
                        query += " order by "
                                + (isDeviation ? " case when calories = 0 then 99999 else calories end " : " calories ") + orderBy + ", "
                                + " recipe_name collate nocase";

                        break;
                    case 2:
                        query += " order by "
                                + " recipe_name collate nocase " + orderBy;
                        break;
                    // Unknown orderFrom values sort by rank alone, without current_selection
                    // first.
                    default:
                        query += " order by "
                                + " rank " + orderBy + ", "
                                + " recipe_name collate nocase";
                        break;
                }

                if (limit > 0) {
                    query += " limit " + offset + ", " + limit;
                }
            }

            // Cancelling the previous search first keeps its late result from overwriting this one
            // in courseResults.
            if (searchTask != null && !searchTask.isCancelled()) {
                searchTask.cancel(true);
            }

            searchTask = new SearchTask(query, courseResults);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseResults;
    }

    /**
     * AsyncTask that posts to whichever holder it was given and skips the post once cancelled; a
     * null query or an exception leaves the holder unchanged.
     */
    private class SearchTask extends AsyncTask {
        private final MutableLiveData<ArrayList<Recipe>> results;
        private final String query;

        SearchTask(String query, MutableLiveData<ArrayList<Recipe>> results) {
            this.query = query;
            this.results = results;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            if (query != null) {
                SimpleSQLiteQuery rawQuery = new SimpleSQLiteQuery(query);
                try {
                    ArrayList<Recipe> recipes = (ArrayList<Recipe>) database.findRecipes(rawQuery);
                    if (!isCancelled()) {
                        results.postValue(recipes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    private class RecipesByIdsTask extends BackgroundTask {
        ArrayList<Integer> recipeIds;

        public RecipesByIdsTask(ArrayList<Integer> recipeIds) {
            this.recipeIds = recipeIds;
        }

        @Override
        protected void runInBackground() {

            // Two queries run: the first fetches the recipes by id, then getQueryForRecipes builds
            // a second query from those rows, and only that second result is posted.
            String query = DatabaseHelper.getInstance(application.getApplicationContext())
                    .getRecipesByIdsQuery(recipeIds);

            SimpleSQLiteQuery rawQuery = new SimpleSQLiteQuery(query);
            ArrayList<Recipe> recipes = (ArrayList<Recipe>) database.findRecipes(rawQuery);

            String recipeIdStr = DatabaseHelper.getInstance(application.getApplicationContext())
                    .getQueryForRecipes(recipes);

            // A null or blank second query posts nothing; exceptions in this task are not caught.
            if (recipeIdStr != null && recipeIdStr.trim().length() > 0) {
                rawQuery = new SimpleSQLiteQuery(recipeIdStr);
                recipes = (ArrayList<Recipe>) database.findRecipes(rawQuery);

                applianceResults.postValue(recipes);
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
     * Posts to trendingResults; a query failure is printed and leaves the previous list in place.
     */
    private class TrendingRecipesTask extends BackgroundTask {
        String query;

        private TrendingRecipesTask(String query) {
            this.query = query;
        }

        @Override
        protected void runInBackground() {
            if (query != null) {
                SimpleSQLiteQuery rawQuery = new SimpleSQLiteQuery(query);
                try {
                    ArrayList<Recipe> recipes = (ArrayList<Recipe>) database.findRecipes(rawQuery);
                    trendingResults.postValue(recipes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
     * Same behaviour as TrendingRecipesTask, but it posts to popularResults.
     */
    private class PopularRecipesTask extends BackgroundTask {
        String query;

        public PopularRecipesTask(String query) {
            this.query = query;
        }

        @Override
        protected void runInBackground() {
            if (query != null) {
                SimpleSQLiteQuery rawQuery = new SimpleSQLiteQuery(query);
                try {
                    ArrayList<Recipe> recipes = (ArrayList<Recipe>) database.findRecipes(rawQuery);
                    popularResults.postValue(recipes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
