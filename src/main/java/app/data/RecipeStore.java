/*
 * Declares the contract for a recipe data store that reads and writes many model record types,
 * plus ContributedRecipe and SummaryItem values. Several reads take a SupportSQLiteQuery from the
 * AndroidX SQLite library, so callers compose the SQL and its arguments and the store runs it.
 * Other methods address records by int id or by name and return id lists, counts or single values.
 * beginTransaction and endTransaction are separate calls, so pairing them is left to callers.
 */
package app.data;

import cc.seltavik.com.chefchili.dto.ContributedRecipe;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteQuery;

import app.language.SummaryItem;

import model.BlockedUser;
import model.CategoryRecord;
import model.CookbookRecord;
import model.CrossAppItem;
import model.FeaturedNavItem;
import model.Festival;
import model.FilterIngredient;
import model.FrequentActivity;
import model.ImageRecord;
import model.MealPlanRecord;
import model.Recipe;
import model.ReportDocument;
import model.ReportedUser;

public interface RecipeStore {

    List<ImageRecord> findImages(String type);

    /**
     * Returns Festival rows, the same type that saveIngredient accepts.
     */
    List<Festival> findIngredients(SupportSQLiteQuery filter);

    void saveSettings(ReportedUser entry);

    List<Recipe> findRecipes(SupportSQLiteQuery filter);

    ImageRecord loadImage(int rid, String type);

    int countByName(String name, int except);

    void vacuum();

    void saveReview(FilterIngredient entry);

    void saveCookbook(CookbookRecord entry);

    void deleteImage(ImageRecord image);

    /**
     * hasMatches and countFiltered take the same SupportSQLiteQuery type; one yields only a
     * boolean, the other an int total.
     */
    boolean hasMatches(SupportSQLiteQuery filter);

    List<Integer> findIdsByName(String name);

    List<Integer> listIds();

    void flushPending();

    List<Recipe> findFavorites(SupportSQLiteQuery filter);

    void removeByName(String name);

    int countAll();

    void setNote(int type, String message);

    List<Integer> findIdsByCategory(int catId);

    void setName(int contentId, String itemName);

    List<String> listNames();

    boolean existsById(int id);

    List<CrossAppItem> listTags();

    String getLabel(int id);

    void saveCategory(CategoryRecord entry);

    String getNameById(int id);

    Recipe getRecipe(int recipeId);

    void removeRecipe(int recipeId);

    void saveProfile(FrequentActivity entry);

    void beginTransaction();

    int getVersion();

    void compact();

    List<MealPlanRecord> listPlans();

    List<Integer> listFavoriteIds();

    void saveIngredient(Festival entry);

    void endTransaction();

    int findPosition(String name);

    void removeFavorite(int id);

    int lookupIndex(int id);

    int getCountFor(String key, int version);

    void removeById(int id);

    int lookupId(int id);

    /**
     * Returns a ReportDocument built from a title and two keys; saveSession accepts the same type.
     */
    ReportDocument openSession(String title, int searchkey, long parakey);

    /**
     * Requires an ArrayList rather than any List, so a caller holding another List implementation
     * must copy it first.
     */
    void saveRecipes(ArrayList<Recipe> items);

    String normalizeName(String name);

    List<ContributedRecipe> listContributed();

    void saveContributed(ContributedRecipe entry);

    void saveBlockedUser(BlockedUser entry);

    /**
     * One pair of flags accompanies the whole id list, so a single call cannot give different ids
     * different values.
     */
    void updateVisibility(List<Integer> ids, boolean visibility, boolean fav);

    void reload();

    int lookupByName(String name);

    void saveSession(ReportDocument session);

    void markViewed(int type);

    void saveMealPlan(MealPlanRecord entry);

    int countFiltered(SupportSQLiteQuery filter);

    void saveNote(FeaturedNavItem entry);

    List<Integer> listPendingIds();

    List<CookbookRecord> listCookbooks();

    void updateRecipe(Recipe recipe);

    List<FilterIngredient> listReviews();

    void setCatName(int type, String label);

    int count2();

    void clearSessions();

    void clearCache();

    List<Recipe> listAllRecipes();

    List<Recipe> listRecipes();

    void setFlags(int status, boolean flag1, boolean flag2);

    void saveTag(CrossAppItem entry);

    /**
     * Like openSession, this takes a name, an int and a long and returns a record; saveCategory
     * accepts the same CategoryRecord type.
     */
    CategoryRecord openCategory(String name, int type, long value);

    // Named by their callers; no declaration above fits them.

    int getRecipeCount(int id);

    void saveVideo(int recipeId, String url);

    int countRecentRecipes();

    List<Integer> getRecentRecipeIds(int offset);

    /**
     * Returns nothing, so no rows come back to the caller; reads that yield data go through
     * findRecipes, findIngredients or the count methods.
     */
    void runQuery(SupportSQLiteQuery query);

    void clearFeaturedRecipes();

    List<FeaturedNavItem> getFeaturedNavItems();

    void deleteFlyerClick(int id);

    void insertReview(ImageRecord entry);

    /**
     * Keyed by a String user id, unlike the int ids used elsewhere in this interface.
     */
    void deleteReviewsByUser(String baseUserId);

    void clearLikeRelations();

    List<SummaryItem> getSummaryItems();

    void clearUserRecipes();

    void clearActivities();

    void clearDownloads();

    void clearEdubank();

    void clearImplicitRecipes();

    void clearImplicitRecipeLinks();

    void clearUserData();

    void clearUserPreferences();

    void clearCookbooks();
}
