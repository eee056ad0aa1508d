/*
 * Serves the app's recipe store with raw SQL on the writable database of the Room instance it is
 * given, covering recipes, recently viewed ids, festivals, menu features, other-app promotions,
 * diet choices, reviews with their like and report records, blocked and reported users, and
 * sign-out clean-up. Small cursor helpers do the reading: text, num and lng return null or 0 for a
 * column the query did not select, so callers may select any subset, and readRecipe maps a recipe
 * row. Most writes use INSERT OR REPLACE, so saving a record whose key already exists overwrites
 * that row.
 */
package app.data;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import app.language.SummaryItem;
import cc.seltavik.com.chefchili.database.RecipeRoomDatabase;
import cc.seltavik.com.chefchili.dto.ContributedRecipe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

/**
 * The recipe store of the user database, written by hand over the tables that
 * RecipeRoomDatabase_Impl creates.
 */
public class RecipeDatabaseDao implements RecipeStore {

    private final RecipeRoomDatabase database;

    public RecipeDatabaseDao(RecipeRoomDatabase database) {
        this.database = database;
    }

    /**
     * Empty list: no type converters are needed by this store.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * getWritableDatabase is asked on every call; the first call may open or create the database
     * file.
     */
    private SupportSQLiteDatabase db() {
        return database.getOpenHelper().getWritableDatabase();
    }

    /**
     * Reads column 0 of every row as an int, in the order the query returns them; an empty result
     * gives an empty list.
     */
    private List<Integer> ints(String sql, Object... args) {
        List<Integer> list = new ArrayList<>();
        try (Cursor c = db().query(sql, args)) {
            while (c.moveToNext()) {
                list.add(c.getInt(0));
            }
        }
        return list;
    }

    /**
     * First column of the first row, or 0 when the query returns no rows; used both for COUNT(*)
     * and to read a single stored value.
     */
    private int count(String sql, Object... args) {
        try (Cursor c = db().query(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * getColumnIndex returns -1 for a column the query did not select, which maps to null here
     * instead of an exception.
     */
    private static String text(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? null : c.getString(i);
    }

    /**
     * Same lookup for ints, with 0 for an absent column; a caller cannot tell an absent column
     * from a stored 0.
     */
    private static int num(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getInt(i);
    }

    /**
     * Long form of the same lookup, used for times such as startTime and timeStamp.
     */
    private static long lng(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return i < 0 ? 0 : c.getLong(i);
    }

    /** Reads the columns of the recipe table that the query selected. */
    private static Recipe readRecipe(Cursor c) {
        Recipe r = new Recipe();
        r.setId(num(c, "recipe_id"));
        r.setName(text(c, "recipe_name"));
        r.setRating(text(c, "globalRate"));
        r.setImageName(text(c, "image"));
        // Flags are stored as integers and read true only for exactly 1; any other stored value, 2
        // included, reads false.
        r.setFavourite(num(c, "favorite") == 1);
        r.setFavouriteSynced(num(c, "syncedWithFirebase") == 1);
        r.setFree(num(c, "free") == 1);
        r.setAlcohol(num(c, "Liqueur") == 1);
        r.setTypeOfDiet(text(c, "type_of_diet"));
        r.setBeefFlag(num(c, "beef_flag"));
        r.setPorkFlag(num(c, "pork_flag"));
        r.setRank(num(c, "rank"));
        r.setServings(num(c, "servings"));
        r.setCookingTime(text(c, "cookingTime"));
        r.setCourse(text(c, "course"));
        r.setFoodType(text(c, "food_type"));
        r.setTasteBud(text(c, "taste_bud"));
        r.setBaseIng(text(c, "base_ing"));
        r.setAction(text(c, "action"));
        r.setVegan(num(c, "is_vegan") == 1);
        r.setVeg(num(c, "is_veg") == 1);
        r.setNonVeg(num(c, "is_nonveg") == 1);
        // calories is read as a float and has no helper, so the -1 index test is done inline,
        // giving 0 when the column is absent.
        int cal = c.getColumnIndex("calories");
        r.setCalories(cal < 0 ? 0 : c.getFloat(cal));
        r.setKetoPhases(text(c, "keto_phases"));
        r.setFavouriteCount(num(c, "favorite_count"));
        r.setViewCount(num(c, "current_view_count"));
        r.setVideoUrl(text(c, "preparationVideo"));
        r.setCurrentSelection(num(c, "current_selection"));
        r.setFestival(text(c, "festival"));
        r.setAppliances(text(c, "appliance"));
        r.setEatingTime(text(c, "eating_time"));
        return r;
    }

    /**
     * Both overloads read rows the same way: this one runs a prebuilt SupportSQLiteQuery, the next
     * one raw SQL with bind arguments.
     */
    private ArrayList<Recipe> recipes(SupportSQLiteQuery query) {
        ArrayList<Recipe> list = new ArrayList<>();
        try (Cursor c = db().query(query)) {
            while (c.moveToNext()) {
                list.add(readRecipe(c));
            }
        }
        return list;
    }

    private ArrayList<Recipe> recipes(String sql, Object... args) {
        ArrayList<Recipe> list = new ArrayList<>();
        try (Cursor c = db().query(sql, args)) {
            while (c.moveToNext()) {
                list.add(readRecipe(c));
            }
        }
        return list;
    }

    // ---- recipes

    @Override
    public List<Recipe> findRecipes(SupportSQLiteQuery filter) {
        // The filter decides which rows and columns come back; readRecipe fills only the selected
        // columns and leaves the rest null or 0.
        return recipes(filter);
    }

    @Override
    public Recipe getRecipe(int recipeId) {
        // No match gives null; if several rows matched, only the first one returned is kept.
        List<Recipe> list = recipes("SELECT * FROM recipe WHERE recipe_id = ?", recipeId);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<Recipe> listAllRecipes() {
        return recipes("SELECT * FROM recipe");
    }

    @Override
    public boolean existsById(int id) {
        // True when at least one recipe row has this id.
        return getRecipeCount(id) > 0;
    }

    @Override
    public int getRecipeCount(int id) {
        return count("SELECT COUNT(*) FROM recipe WHERE recipe_id = ?", id);
    }

    @Override
    public String getNameById(int id) {
        try (Cursor c = db().query("SELECT recipe_name FROM recipe WHERE recipe_id = ?", new Object[]{id})) {
            // null when no recipe has this id.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public void updateRecipe(Recipe r) {
        // Every column except recipe_id is overwritten from the object, so a Recipe read through a
        // query that selected only some columns writes null or 0 into the others. Booleans are
        // written as 1 or 0 to match readRecipe, and the bind array follows the SET list with the
        // id last for the WHERE clause.
        db().execSQL("UPDATE recipe SET recipe_name = ?, globalRate = ?, image = ?, favorite = ?, syncedWithFirebase = ?,"
                        + " free = ?, Liqueur = ?, type_of_diet = ?, beef_flag = ?, pork_flag = ?, rank = ?, servings = ?,"
                        + " cookingTime = ?, course = ?, food_type = ?, taste_bud = ?, base_ing = ?, action = ?, is_vegan = ?,"
                        + " is_veg = ?, is_nonveg = ?, calories = ?, keto_phases = ?, favorite_count = ?, current_view_count = ?,"
                        + " preparationVideo = ?, current_selection = ?, festival = ?, appliance = ?, eating_time = ?"
                        + " WHERE recipe_id = ?",
                new Object[]{r.getName(), r.getRating(), r.getImageName(), r.isFavourite() ? 1 : 0, r.isFavouriteSynced() ? 1 : 0,
                        r.isFree() ? 1 : 0, r.hasAlcohol() ? 1 : 0, r.getTypeOfDiet(), r.getBeefFlag(), r.getPorkFlag(), r.getRank(),
                        r.getServings(), r.getCookingTime(), r.getCourse(), r.getFoodType(), r.getTasteBud(), r.getBaseIng(),
                        r.getAction(), r.isVegan() ? 1 : 0, r.isVeg() ? 1 : 0, r.isNonVeg() ? 1 : 0, r.getCalories(),
                        r.getKetoPhases(), r.getFavouriteCount(), r.getViewCount(), r.getVideoUrl(), r.getCurrentSelection(),
                        r.getFestival(), r.getAppliances(), r.getEatingTime(), r.getId()});
    }

    /** Favourite flag and its cloud-sync flag of one recipe. */
    @Override
    public void setFlags(int status, boolean flag1, boolean flag2) {
        // status is the recipe id bound in the WHERE clause; flag1 sets favorite and flag2 sets
        // syncedWithFirebase.
        db().execSQL("UPDATE recipe SET favorite = ?, syncedWithFirebase = ? WHERE recipe_id = ?",
                new Object[]{flag1 ? 1 : 0, flag2 ? 1 : 0, status});
    }

    /** Sets the favourite and cloud-sync flags of the given recipes. */
    @Override
    public void updateVisibility(List<Integer> ids, boolean visibility, boolean fav) {
        // One UPDATE per id through setFlags, visibility going to favorite and fav to
        // syncedWithFirebase; for example ids [4, 9] with true and false leave recipes 4 and 9
        // with favorite 1 and syncedWithFirebase 0. An empty list changes nothing.
        for (int id : ids) {
            setFlags(id, visibility, fav);
        }
    }

    @Override
    public void saveVideo(int recipeId, String url) {
        // Stores the preparation video link of one recipe; no recipe with that id means nothing
        // changes.
        db().execSQL("UPDATE recipe SET preparationVideo = ? WHERE recipe_id = ?", new Object[]{url, recipeId});
    }

    // ---- recently viewed

    @Override
    public void saveMealPlan(MealPlanRecord entry) {
        // Deleting first keeps a recipe from appearing twice; the INSERT supplies no id, so the
        // table assigns one, and getRecentRecipeIds orders by that id.
        db().execSQL("DELETE FROM recent_recipes WHERE recipe_id = ?", new Object[]{entry.getRecipeId()});
        db().execSQL("INSERT INTO recent_recipes (recipe_id) VALUES (?)", new Object[]{entry.getRecipeId()});
    }

    @Override
    public int countRecentRecipes() {
        return count("SELECT COUNT(*) FROM recent_recipes");
    }

    /** Ids of the recently viewed recipes, newest first, from the given position on. */
    @Override
    public List<Integer> getRecentRecipeIds(int offset) {
        // LIMIT -1 means no limit in SQLite, and a LIMIT is needed before OFFSET is allowed;
        // offset 2 skips the two rows with the highest ids and returns the rest.
        return ints("SELECT recipe_id FROM recent_recipes ORDER BY id DESC LIMIT -1 OFFSET ?", offset);
    }

    @Override
    public void runQuery(SupportSQLiteQuery query) {
        // Runs a query only for what it does to the database; moveToFirst makes the statement step
        // before the cursor is closed, and any rows are discarded.
        try (Cursor c = db().query(query)) {
            c.moveToFirst();
        }
    }

    @Override
    public void clearFeaturedRecipes() {
        db().execSQL("DELETE FROM recent_recipes");
    }

    // ---- festivals, menu features, other apps

    @Override
    public List<Festival> findIngredients(SupportSQLiteQuery filter) {
        // Festivals come from whatever filter query is passed; columns it did not select are left
        // 0 or null.
        List<Festival> list = new ArrayList<>();
        try (Cursor c = db().query(filter)) {
            while (c.moveToNext()) {
                Festival f = new Festival();
                f.setId(num(c, "id"));
                f.setFilterStatus(num(c, "filterStatus"));
                f.setOrder(num(c, "order"));
                f.setRecipeCount(num(c, "recipe_count"));
                f.setRecipeCountVeg(num(c, "recipe_count_veg"));
                f.setRecipeCountVegan(num(c, "recipe_count_vegan"));
                f.setRecipeCountNonVeg(num(c, "recipe_count_non_veg"));
                f.setName(text(c, "name"));
                f.setType(text(c, "type"));
                f.setImpact(text(c, "impact"));
                f.setImage(text(c, "image"));
                f.setFilterImage(text(c, "filter_image"));
                f.setStartTime(lng(c, "startTime"));
                f.setEndTime(lng(c, "endTime"));
                list.add(f);
            }
        }
        return list;
    }

    @Override
    public void saveIngredient(Festival f) {
        // order is back-quoted because ORDER is an SQL keyword; INSERT OR REPLACE first removes
        // any row whose unique key collides with the new one.
        db().execSQL("INSERT OR REPLACE INTO festival (id, filterStatus, `order`, recipe_count, recipe_count_veg, recipe_count_vegan,"
                        + " recipe_count_non_veg, name, type, impact, image, filter_image, startTime, endTime)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{f.getId(), f.getFilterStatus(), f.getOrder(), f.getRecipeCount(), f.getRecipeCountVeg(),
                        f.getRecipeCountVegan(), f.getRecipeCountNonVeg(), f.getName(), f.getType(), f.getImpact(),
                        f.getImage(), f.getFilterImage(), f.getStartTime(), f.getEndTime()});
    }

    @Override
    public void saveNote(FeaturedNavItem item) {
        // Field names differ from columns: title goes to name, active to status and actionUrl to
        // query; getFeaturedNavItems maps them back the same way.
        db().execSQL("INSERT OR REPLACE INTO menu_feature (id, name, status, startDate, endDate, query, iconUrl) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{item.getId(), item.getTitle(), item.getActive(), item.getStartDate(), item.getEndDate(),
                        item.getActionUrl(), item.getIconUrl()});
    }

    @Override
    public List<FeaturedNavItem> getFeaturedNavItems() {
        List<FeaturedNavItem> list = new ArrayList<>();
        try (Cursor c = db().query("SELECT * FROM menu_feature")) {
            while (c.moveToNext()) {
                FeaturedNavItem item = new FeaturedNavItem();
                item.setId(num(c, "id"));
                item.setTitle(text(c, "name"));
                item.setActive(num(c, "status"));
                item.setStartDate(text(c, "startDate"));
                item.setEndDate(text(c, "endDate"));
                item.setActionUrl(text(c, "query"));
                item.setIconUrl(text(c, "iconUrl"));
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void saveCookbook(CookbookRecord a) {
        // getLink is stored in appStoreUrl and getFlyerImageUrl in flyerUrl; the three booleans
        // are written as 1 or 0.
        db().execSQL("INSERT OR REPLACE INTO cross_app (appId, appName, appLogoUrl, factfileUrl, featuredUrl, flyerUrl, appStoreUrl,"
                        + " isFactfile, isFeatured, isFlyer, factfileInterval, featuredInterval, flyerInterval)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{a.getAppId(), a.getName(), a.getAppLogoUrl(), a.getFactfileUrl(), a.getFeaturedUrl(),
                        a.getFlyerImageUrl(), a.getLink(), a.isFactfile() ? 1 : 0, a.isFeatured() ? 1 : 0, a.isFlyer() ? 1 : 0,
                        a.getFactfileInterval(), a.getFeaturedInterval(), a.getFlyerInterval()});
    }

    @Override
    public void clearCookbooks() {
        db().execSQL("DELETE FROM cross_app");
    }

    @Override
    public List<CookbookRecord> listCookbooks() {
        List<CookbookRecord> list = new ArrayList<>();
        try (Cursor c = db().query("SELECT * FROM cross_app")) {
            while (c.moveToNext()) {
                CookbookRecord a = new CookbookRecord();
                a.setAppId(num(c, "appId"));
                a.setName(text(c, "appName"));
                a.setAppLogoUrl(text(c, "appLogoUrl"));
                a.setFactfileUrl(text(c, "factfileUrl"));
                a.setFeaturedUrl(text(c, "featuredUrl"));
                a.setFlyerImageUrl(text(c, "flyerUrl"));
                a.setLink(text(c, "appStoreUrl"));
                // Read back true only for a stored 1, matching how saveCookbook writes these
                // flags.
                a.setFactfile(num(c, "isFactfile") == 1);
                a.setFeatured(num(c, "isFeatured") == 1);
                a.setFlyer(num(c, "isFlyer") == 1);
                a.setFactfileInterval(num(c, "factfileInterval"));
                a.setFeaturedInterval(num(c, "featuredInterval"));
                a.setFlyerInterval(num(c, "flyerInterval"));
                list.add(a);
            }
        }
        return list;
    }

    /** A flyer the user opened. */
    @Override
    public void saveTag(CrossAppItem item) {
        // The id is stored as appId, the key deleteFlyerClick removes by, and the link as
        // appStoreUrl.
        db().execSQL("INSERT OR REPLACE INTO cross_app_used (appId, appName, appStoreUrl) VALUES (?, ?, ?)",
                new Object[]{item.getId(), item.getName(), item.getLink()});
    }

    @Override
    public void deleteFlyerClick(int id) {
        db().execSQL("DELETE FROM cross_app_used WHERE appId = ?", new Object[]{id});
    }

    @Override
    public List<CrossAppItem> listTags() {
        List<CrossAppItem> list = new ArrayList<>();
        try (Cursor c = db().query("SELECT * FROM cross_app_used")) {
            while (c.moveToNext()) {
                CrossAppItem item = new CrossAppItem();
                item.setId(num(c, "appId"));
                item.setName(text(c, "appName"));
                item.setLink(text(c, "appStoreUrl"));
                list.add(item);
            }
        }
        return list;
    }

    // ---- diet choices

    @Override
    public void saveReview(FilterIngredient entry) {
        // getType is stored in the selection column.
        db().execSQL("INSERT OR REPLACE INTO type_of_diet (id, name, selection, count) VALUES (?, ?, ?, ?)",
                new Object[]{entry.getId(), entry.getName(), entry.getType(), entry.getCount()});
    }

    /** The stored count of one diet type, 0 when none is stored. */
    @Override
    public int lookupIndex(int id) {
        // Reads the count column of the row with this id through count(), so no row gives 0, the
        // same as a stored 0.
        return count("SELECT count FROM type_of_diet WHERE id = ?", id);
    }

    // ---- reviews, likes and reports

    @Override
    public void insertReview(ImageRecord r) {
        // isExists is stored as 1 or 0 in isReviewVoted, getPremium in free and getLoginType in
        // isAnonymous; loadImage reads each back from the same column. The bind array must follow
        // the column list exactly.
        db().execSQL("INSERT OR REPLACE INTO reviews (recipeId, userId, recipeName, rate, review, userPhoto, userVideo, timeStamp,"
                        + " userName, userImageUrl, recipeImage, tableName, appId, appName, free, isAnonymous, reviewVoteUp,"
                        + " reviewVoteDown, isReviewVoted, baseUserId, baseTimeStamp)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{r.getEntityId(), r.getUserId(), r.getEntityName(), r.getUserRate(), r.getUserReview(),
                        r.getPhotoUrls(), r.getVideoUrls(), r.getTimeStamp(), r.getUserName(), r.getUserImageUrl(),
                        r.getEntityImage(), r.getTableName(), r.getAppId(), r.getAppName(), r.getPremium(), r.getLoginType(),
                        r.getVoteUp(), r.getVoteDown(), r.isExists() ? 1 : 0, r.getBaseUserId(), r.getBaseTimeStamp()});
    }

    /** The reviews the user wrote (UserReviewsActivity), newest first. */
    @Override
    public List<ImageRecord> findImages(String userId) {
        List<ImageRecord> list = new ArrayList<>();
        // Only the fields shown in the user's own review list are filled; photo, video and vote
        // fields are left unset.
        try (Cursor c = db().query("SELECT * FROM reviews WHERE userId = ? ORDER BY timeStamp DESC", new Object[]{userId})) {
            while (c.moveToNext()) {
                ImageRecord r = new ImageRecord();
                r.setEntityId(num(c, "recipeId"));
                r.setUserId(text(c, "userId"));
                r.setEntityName(text(c, "recipeName"));
                r.setUserRate(c.getFloat(c.getColumnIndex("rate")));
                r.setUserReview(text(c, "review"));
                r.setTimeStamp(lng(c, "timeStamp"));
                list.add(r);
            }
        }
        return list;
    }

    /** That user's review of a recipe; a null user takes the newest review of the recipe by anyone. */
    @Override
    public ImageRecord loadImage(int rid, String type) {
        // The user condition is added to the SQL and to the bind array together so placeholders
        // and values stay in step; for example loadImage(12, null) binds only 12 and returns
        // recipe 12's newest review by anyone.
        String sql = "SELECT * FROM reviews WHERE recipeId = ?" + (type == null ? "" : " AND userId = ?") + " ORDER BY timeStamp DESC LIMIT 1";
        try (Cursor c = db().query(sql, type == null ? new Object[]{rid} : new Object[]{rid, type})) {
            if (!c.moveToFirst()) {
                return null;
            }
            ImageRecord r = new ImageRecord();
            r.setEntityId(num(c, "recipeId"));
            r.setUserId(text(c, "userId"));
            r.setEntityName(text(c, "recipeName"));
            r.setUserRate(c.getFloat(c.getColumnIndex("rate")));
            r.setUserReview(text(c, "review"));
            r.setPhotoUrls(text(c, "userPhoto"));
            r.setVideoUrls(text(c, "userVideo"));
            r.setTimeStamp(lng(c, "timeStamp"));
            r.setUserName(text(c, "userName"));
            r.setUserImageUrl(text(c, "userImageUrl"));
            r.setEntityImage(text(c, "recipeImage"));
            r.setTableName(text(c, "tableName"));
            r.setAppId(text(c, "appId"));
            r.setAppName(text(c, "appName"));
            r.setPremium(num(c, "free"));
            r.setLoginType(num(c, "isAnonymous"));
            r.setVoteUp(num(c, "reviewVoteUp"));
            r.setVoteDown(num(c, "reviewVoteDown"));
            r.setExists(num(c, "isReviewVoted") == 1);
            r.setBaseUserId(text(c, "baseUserId"));
            r.setBaseTimeStamp(lng(c, "baseTimeStamp"));
            return r;
        }
    }

    /** The user's own review of a recipe, deleted (RecipeReviewsActivity). */
    @Override
    public void deleteImage(ImageRecord image) {
        // Matches on recipe and user, so every review of that recipe by that user is removed.
        db().execSQL("DELETE FROM reviews WHERE recipeId = ? AND userId = ?", new Object[]{image.getEntityId(), image.getUserId()});
    }

    /** This user's vote and report on a review (reviewer, recipe, review time); null when none. */
    @Override
    public ReportDocument openSession(String userId, int recipeId, long timeStamp) {
        // Recipe, user and review time together pick the record; columns are read by position,
        // likeStatus first and reportStatus second, in SELECT order.
        try (Cursor c = db().query("SELECT likeStatus, reportStatus FROM reviews_relation WHERE userId = ? AND recipeId = ? AND timestamp = ?",
                new Object[]{userId, recipeId, timeStamp})) {
            if (!c.moveToFirst()) {
                return null;
            }
            ReportDocument d = new ReportDocument();
            d.setLikeStatus(c.getInt(0));
            d.setReportStatus(c.getInt(1));
            return d;
        }
    }

    /** This user's vote and report on a photo or video (owner, recipe, media time); null when none. */
    @Override
    public CategoryRecord openCategory(String userId, int recipeId, long timeStamp) {
        // Same lookup as openSession but on media_relation, keyed by the media owner, recipe and
        // media time.
        try (Cursor c = db().query("SELECT likeStatus, reportStatus FROM media_relation WHERE userId = ? AND recipeId = ? AND timestamp = ?",
                new Object[]{userId, recipeId, timeStamp})) {
            if (!c.moveToFirst()) {
                return null;
            }
            CategoryRecord r = new CategoryRecord();
            r.setLikeStatus(c.getInt(0));
            r.setReportStatus(c.getInt(1));
            return r;
        }
    }

    @Override
    public void deleteReviewsByUser(String baseUserId) {
        // Removes every review whose baseUserId matches, across all recipes.
        db().execSQL("DELETE FROM reviews WHERE baseUserId = ?", new Object[]{baseUserId});
    }

    @Override
    public void saveSession(ReportDocument d) {
        // A null timestamp is stored as 0, so a record saved without a time can be found again
        // with openSession using timestamp 0.
        db().execSQL("INSERT OR REPLACE INTO reviews_relation (recipeId, userId, timestamp, likeStatus, reportStatus) VALUES (?, ?, ?, ?, ?)",
                new Object[]{d.getEntityId(), d.getUserId(), d.getTimeStamp() == null ? 0 : d.getTimeStamp(), d.getLikeStatus(), d.getReportStatus()});
    }

    @Override
    public void clearSessions() {
        db().execSQL("DELETE FROM reviews_relation");
    }

    @Override
    public void saveCategory(CategoryRecord r) {
        // Same null-to-0 rule for the timestamp as saveSession, so openCategory finds it with
        // timestamp 0.
        db().execSQL("INSERT OR REPLACE INTO media_relation (recipeId, userId, timestamp, likeStatus, reportStatus) VALUES (?, ?, ?, ?, ?)",
                new Object[]{r.getEntityId(), r.getUserId(), r.getTimeStamp() == null ? 0 : r.getTimeStamp(), r.getLikeStatus(), r.getReportStatus()});
    }

    @Override
    public void clearLikeRelations() {
        db().execSQL("DELETE FROM media_relation");
    }

    @Override
    public void saveSettings(ReportedUser u) {
        // A null status and a null timestamp are each stored as 0.
        db().execSQL("INSERT OR REPLACE INTO reported_user (userId, status, timestamp) VALUES (?, ?, ?)",
                new Object[]{u.getUserId(), u.getUserStatus() == null ? 0 : u.getUserStatus(), u.getTimeStamp() == null ? 0 : u.getTimeStamp()});
    }

    @Override
    public void saveBlockedUser(BlockedUser u) {
        db().execSQL("INSERT OR REPLACE INTO blocked_user (userId, status) VALUES (?, ?)", new Object[]{u.getUserId(), u.getStatus()});
    }

    /** Empties the blocked users before the list from the cloud is stored again. */
    @Override
    public void endTransaction() {
        // A plain DELETE of every row, so the table stays empty until saveBlockedUser stores rows
        // again.
        db().execSQL("DELETE FROM blocked_user");
    }

    /** Blocked users: text is the user id, total the status. */
    @Override
    public List<SummaryItem> getSummaryItems() {
        // Read by position: column 0 is userId and column 1 is status, following the SELECT list.
        List<SummaryItem> list = new ArrayList<>();
        try (Cursor c = db().query("SELECT userId, status FROM blocked_user")) {
            while (c.moveToNext()) {
                SummaryItem item = new SummaryItem();
                item.setText(c.getString(0));
                item.setTotal(c.getInt(1));
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void vacuum() {
        // VACUUM rebuilds the database file to reclaim space; SQLite refuses it while a
        // transaction is open.
        db().execSQL("VACUUM");
    }

    // ---- sign-out: the user's own rows go, the recipes stay

    @Override
    public void clearUserRecipes() {
        db().execSQL("DELETE FROM contributed_recipe");
    }

    @Override
    public void clearActivities() {
        db().execSQL("DELETE FROM frequent_activities");
    }

    @Override
    public void clearDownloads() {
        db().execSQL("DELETE FROM media_vote_count");
    }

    @Override
    public void clearEdubank() {
        // Removes every stored review, not only the signed-in user's.
        db().execSQL("DELETE FROM reviews");
    }

    @Override
    public void clearImplicitRecipes() {
        // Delegates to clearSessions, which empties reviews_relation.
        clearSessions();
    }

    @Override
    public void clearImplicitRecipeLinks() {
        // Delegates to clearLikeRelations, which empties media_relation.
        clearLikeRelations();
    }

    /**
     * Diet choices and frequent activities are left for clearUserPreferences.
     */
    @Override
    public void clearUserData() {
        // Each step is its own statement, so a failure part way leaves the earlier tables already
        // emptied; afterwards every recipe's favourite and sync flags are reset while the recipe
        // rows stay.
        clearUserRecipes();
        clearFeaturedRecipes();
        clearDownloads();
        clearEdubank();
        clearSessions();
        clearLikeRelations();
        db().execSQL("UPDATE recipe SET favorite = 0, syncedWithFirebase = 0");
    }

    @Override
    public void clearUserPreferences() {
        // Diet choices and frequent activities go; recipes and the other user tables are left as
        // they are.
        db().execSQL("DELETE FROM type_of_diet");
        clearActivities();
    }

    // ---- declared by RecipeStore, called by no caller

    @Override public int countByName(String name, int except) { throw new UnsupportedOperationException(); }
    @Override public boolean hasMatches(SupportSQLiteQuery filter) { throw new UnsupportedOperationException(); }
    @Override public List<Integer> findIdsByName(String name) { throw new UnsupportedOperationException(); }
    @Override public List<Integer> listIds() { throw new UnsupportedOperationException(); }
    @Override public void flushPending() { throw new UnsupportedOperationException(); }
    @Override public List<Recipe> findFavorites(SupportSQLiteQuery filter) { throw new UnsupportedOperationException(); }
    @Override public void removeByName(String name) { throw new UnsupportedOperationException(); }
    @Override public int countAll() { throw new UnsupportedOperationException(); }
    @Override public void setNote(int type, String message) { throw new UnsupportedOperationException(); }
    @Override public List<Integer> findIdsByCategory(int catId) { throw new UnsupportedOperationException(); }
    @Override public void setName(int contentId, String itemName) { throw new UnsupportedOperationException(); }
    @Override public List<String> listNames() { throw new UnsupportedOperationException(); }
    @Override public String getLabel(int id) { throw new UnsupportedOperationException(); }
    @Override public void removeRecipe(int recipeId) { throw new UnsupportedOperationException(); }
    @Override public void saveProfile(FrequentActivity entry) { throw new UnsupportedOperationException(); }
    @Override public void beginTransaction() { throw new UnsupportedOperationException(); }
    @Override public int getVersion() { throw new UnsupportedOperationException(); }
    @Override public void compact() { throw new UnsupportedOperationException(); }
    @Override public List<MealPlanRecord> listPlans() { throw new UnsupportedOperationException(); }
    @Override public List<Integer> listFavoriteIds() { throw new UnsupportedOperationException(); }
    @Override public int findPosition(String name) { throw new UnsupportedOperationException(); }
    @Override public void removeFavorite(int id) { throw new UnsupportedOperationException(); }
    @Override public int getCountFor(String key, int version) { throw new UnsupportedOperationException(); }
    @Override public void removeById(int id) { throw new UnsupportedOperationException(); }
    @Override public int lookupId(int id) { throw new UnsupportedOperationException(); }
    @Override public void saveRecipes(ArrayList<Recipe> items) { throw new UnsupportedOperationException(); }
    @Override public String normalizeName(String name) { throw new UnsupportedOperationException(); }
    @Override public List<ContributedRecipe> listContributed() { throw new UnsupportedOperationException(); }
    @Override public void saveContributed(ContributedRecipe entry) { throw new UnsupportedOperationException(); }
    @Override public void reload() { throw new UnsupportedOperationException(); }
    @Override public int lookupByName(String name) { throw new UnsupportedOperationException(); }
    @Override public void markViewed(int type) { throw new UnsupportedOperationException(); }
    @Override public int countFiltered(SupportSQLiteQuery filter) { throw new UnsupportedOperationException(); }
    @Override public List<Integer> listPendingIds() { throw new UnsupportedOperationException(); }
    @Override public List<FilterIngredient> listReviews() { throw new UnsupportedOperationException(); }
    @Override public void setCatName(int type, String label) { throw new UnsupportedOperationException(); }
    @Override public int count2() { throw new UnsupportedOperationException(); }
    @Override public void clearCache() { throw new UnsupportedOperationException(); }
    @Override public List<Recipe> listRecipes() { throw new UnsupportedOperationException(); }
}
