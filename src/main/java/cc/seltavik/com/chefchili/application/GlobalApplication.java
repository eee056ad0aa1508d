/*
 * Holds the app-wide state that other classes reach through static calls. onCreate stores the
 * instance, which the Room getters need, so the user database can be opened only after the
 * application is created. Each preference getter and setter wraps one key in the default shared
 * preferences, and several names read the same key. The public static flags live only for the
 * process and start false; the reset methods clear groups of them so screens rebuild their caches.
 * The Firebase getters return the default Firestore and Storage instances, and the store getters
 * all hand out DAOs of the one Room database.
 */
package cc.seltavik.com.chefchili.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.room.Room;
import androidx.work.Configuration;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.data.ItemStore;
import app.data.RecipeStore;
import cc.seltavik.com.chefchili.database.RecipeRoomDatabase;
import dao.LikedEntityDao;
import dao.LikedRecipeDao;
import dao.MediaDao;
import dao.SocialDao;
import database.DatabaseHelper;
import model.CrossAppItem;
import model.LikeStatusEvent;
import model.Recipe;

/**
 * The application object: shared preferences, the Firebase services, the user database (Room,
 * files/user.db) and the run-time flags that screens and services share. WorkManager starts with its
 * defaults when first asked, where no startup provider has started it.
 */
public class GlobalApplication extends Application implements Configuration.Provider {

    /**
     * Set in onCreate; getUserDatabase reads it as the context and file directory for the
     * database.
     */
    private static GlobalApplication instance;
    /**
     * volatile so that the double-checked creation in getUserDatabase publishes a fully built
     * database to other threads.
     */
    private static volatile RecipeRoomDatabase userDatabase;

    // Run-time flags shared by screens, tasks and services.
    public static boolean homeCacheReady;
    /**
     * Like the flags around them, these cache flags start false in every new process;
     * resetSession, refreshCache and onHomeFiltersUpdated set them back to false.
     */
    public static boolean categoryCacheReady;
    public static boolean filterCacheReady;
    public static boolean searchCacheReady;
    public static boolean crossAppSyncDone;
    public static boolean crossAppSyncRunning;
    public static boolean adsInitialized;
    public static boolean edubankSyncDone;
    public static boolean userSessionLoaded;
    public static boolean userChannelLoaded;
    public static boolean userReviewsLoaded;
    public static boolean isCompressing;
    public static boolean healthDataUploading;
    public static boolean nonSyncRecipesUpdating;
    public static boolean stepsUploadDisabled;
    public static boolean syncDone;
    public static boolean reviewsSynced;
    public static boolean dietPrefsSaved;
    public static boolean remoteStatus;

    /**
     * Keyed by article id, with the event's like status as the value; a later event for the same
     * id replaces the earlier status.
     */
    private final HashMap<Integer, Integer> articleLikes = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any getUserDatabase call, since the Room builder uses this instance.
        instance = this;
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // The default configuration: no custom worker factory or executor is set.
        return new Configuration.Builder().build();
    }

    public static GlobalApplication getInstance() {
        return instance;
    }

    // ---- preferences

    public static SharedPreferences getPreferences(Context context) {
        // Always the default preferences of the application context, so any activity or service
        // context reaches the same file; getPrefs, getAppPrefs and getAppPreferences are the same
        // call.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences getAppPrefs(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences getAppPreferences(Context context) {
        return getPreferences(context);
    }

    // ---- purchases: written only from what billing or the cloud answers

    public static boolean isPremium(SharedPreferences prefs) {
        // false when the key was never written; isPremiumUser, isPremiumUnlocked and isSubscribed
        // all read this same key.
        return prefs.getBoolean("ispremium", false);
    }

    public static boolean isPremiumUser(SharedPreferences prefs) {
        return isPremium(prefs);
    }

    public static boolean isPremiumUnlocked(SharedPreferences prefs) {
        return isPremium(prefs);
    }

    public static boolean isSubscribed(SharedPreferences prefs) {
        return isPremium(prefs);
    }

    public static void setPremiumUnlocked(SharedPreferences.Editor editor, boolean premium) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // this sees the new value.
        editor.putBoolean("ispremium", premium).apply();
    }

    public static boolean isAdFree(SharedPreferences prefs) {
        // false when never written, so on a fresh install screens such as YogaActivity set up the
        // ad banner.
        return prefs.getBoolean("isadfree", false);
    }

    public static boolean isAdsRemoved(SharedPreferences prefs) {
        return isAdFree(prefs);
    }

    public static boolean isDataLoaded(SharedPreferences prefs) {
        return isAdFree(prefs);
    }

    public static boolean isSetupComplete(SharedPreferences prefs) {
        return isAdFree(prefs);
    }

    public static boolean isInitialized(SharedPreferences prefs) {
        return isAdFree(prefs);
    }

    public static boolean isPrefFlagSet(SharedPreferences prefs) {
        return isAdFree(prefs);
    }

    public static void setAdsRemoved(SharedPreferences.Editor editor, boolean adFree) {
        editor.putBoolean("isadfree", adFree).apply();
    }

    /**
     * After a purchase or a sign-out the app restarts: ads and cached lists are set up afresh.
     */
    public static void resetSession() {
        // Only the ads flag and the four cache flags are cleared; the sync and session flags keep
        // their values.
        adsInitialized = false;
        homeCacheReady = false;
        categoryCacheReady = false;
        filterCacheReady = false;
        searchCacheReady = false;
    }

    public static void resetPurchaseState() {
        resetSession();
    }

    // ---- diet preferences

    public static int getKetoPhase(SharedPreferences prefs) {
        // 0 when unset; isKetoEnabled treats any phase above 0 as on.
        return prefs.getInt("sp_keto_phase", 0);
    }

    public static void setKetoPhase(SharedPreferences prefs, int phase) {
        prefs.edit().putInt("sp_keto_phase", phase).apply();
    }

    public static boolean isKetoEnabled(Context context) {
        return getKetoPhase(getPreferences(context)) > 0;
    }

    public static String getFoodPreference(SharedPreferences prefs) {
        // foodPrefAll is returned when nothing was chosen; setFoodPreference, saveFoodPreference
        // and setHealthyDietPref all write this one key.
        return prefs.getString("sp_food_preference", "foodPrefAll");
    }

    public static void setFoodPreference(SharedPreferences prefs, String preference) {
        prefs.edit().putString("sp_food_preference", preference).apply();
    }

    public static void saveFoodPreference(SharedPreferences prefs, String preference) {
        setFoodPreference(prefs, preference);
    }

    public static void setHealthyDietPref(SharedPreferences prefs, String preference) {
        setFoodPreference(prefs, preference);
    }

    public static boolean isBeefPreferred(SharedPreferences prefs) {
        return prefs.getBoolean("sp_beef_preference", false);
    }

    public static boolean isBeefPreferenceEnabled(SharedPreferences prefs) {
        return isBeefPreferred(prefs);
    }

    public static void setBeefPreferred(SharedPreferences prefs, boolean enabled) {
        prefs.edit().putBoolean("sp_beef_preference", enabled).apply();
    }

    public static boolean isPorkPreferred(SharedPreferences prefs) {
        return prefs.getBoolean("sp_pork_preference", false);
    }

    public static boolean isPorkPreferenceEnabled(SharedPreferences prefs) {
        return isPorkPreferred(prefs);
    }

    public static void setPorkPreferred(SharedPreferences prefs, boolean enabled) {
        prefs.edit().putBoolean("sp_pork_preference", enabled).apply();
    }

    /**
     * saveAllFoodTypes and setHomeFilterDefault both write sp_all_food_types, and saveAllCourses
     * and setListFilterDefault both write sp_all_courses.
     */
    public static void saveAllFoodTypes(SharedPreferences prefs, boolean all) {
        prefs.edit().putBoolean("sp_all_food_types", all).apply();
    }

    public static void setHomeFilterDefault(SharedPreferences prefs, boolean all) {
        saveAllFoodTypes(prefs, all);
    }

    public static void saveAllCourses(SharedPreferences prefs, boolean all) {
        prefs.edit().putBoolean("sp_all_courses", all).apply();
    }

    public static void setListFilterDefault(SharedPreferences prefs, boolean all) {
        saveAllCourses(prefs, all);
    }

    /**
     * Unlike the diet setters, these take an Editor and apply it themselves, so any other pending
     * edits on that editor are applied too.
     */
    public static void setProfileSynced(SharedPreferences.Editor editor, boolean synced) {
        editor.putBoolean("sp_profile_synced", synced).apply();
    }

    public static void setPreferencesSynced(SharedPreferences.Editor editor, boolean synced) {
        editor.putBoolean("sp_preferences_synced", synced).apply();
    }

    public static void onHomeFiltersUpdated() {
        // Only the home and filter caches are marked stale; the category and search flags are left
        // as they are.
        homeCacheReady = false;
        filterCacheReady = false;
    }

    // ---- language and files

    public static String getLanguageCode(Context context) {
        // english when unset; the value is a path part, which YogaActivity passes on to pick the
        // collection it loads.
        return getPreferences(context).getString("sp_selected_app_language_path_part", "english");
    }

    public static boolean isLanguageChanged(Context context) {
        return getPreferences(context).getBoolean("is_post_language_change_call", false);
    }

    public static String getStoragePath(Context context) {
        return getPreferences(context).getString("sp_storage_path", "");
    }

    public static void setStoragePath(Context context, String path) {
        getPreferences(context).edit().putString("sp_storage_path", path).apply();
    }

    public static String getImagesPath(Context context) {
        // Plain concatenation, so the stored path needs its trailing separator: /data/x/ gives
        // /data/x/images/, but /data/x gives /data/ximages/.
        return getStoragePath(context) + "images/";
    }

    public static String getImageStoragePath(Context context) {
        return getImagesPath(context);
    }

    public static String getDownloadDirPath(Context context) {
        // Built from the app's files directory plus /storageDB/; it does not use sp_storage_path.
        return context.getFilesDir() + "/storageDB/";
    }

    public boolean isDarkThemeEnabled() {
        return getPreferences(this).getBoolean("is_dark_mode_enabled", false);
    }

    public void setDarkModeEnabled(boolean enabled) {
        getPreferences(this).edit().putBoolean("is_dark_mode_enabled", enabled).apply();
    }

    /**
     * After a language change the content database is opened afresh and cached lists are rebuilt.
     */
    public void reloadData() {
        // Only drops the cached DatabaseHelper so that the next getInstance opens the database
        // again; the cache flags are cleared by refreshCache.
        DatabaseHelper.resetInstance();
    }

    public void refreshCache() {
        homeCacheReady = false;
        categoryCacheReady = false;
        filterCacheReady = false;
        searchCacheReady = false;
    }

    public void clearLanguageData() {
        reloadData();
    }

    public void reloadLanguageData() {
        refreshCache();
    }

    // ---- article likes of this run

    public void saveArticleLike(LikeStatusEvent event) {
        articleLikes.put(event.getId(), event.getLikeStatus());
    }

    /**
     * Returns null for an article with no like event in this run, so callers have to check before
     * unboxing.
     */
    public Integer getArticleLikeStatus(int id) {
        return articleLikes.get(id);
    }

    // ---- Firebase

    public static FirebaseFirestore getFirestore() {
        // Each getter returns the default app's instance; the aliases add no caching of their own.
        return FirebaseFirestore.getInstance();
    }

    public static FirebaseFirestore getFirestoreInstance() {
        return getFirestore();
    }

    public static FirebaseFirestore getFirestoreOrNull() {
        return getFirestore();
    }

    public static FirebaseStorage getFirebaseStorage() {
        return FirebaseStorage.getInstance();
    }

    public static FirebaseStorage getStorage() {
        return getFirebaseStorage();
    }

    public static FirebaseStorage getAppStorage() {
        return getFirebaseStorage();
    }

    public StorageReference getStorageReference() {
        // Root of the default bucket, from which callers build child paths.
        return getFirebaseStorage().getReference();
    }

    // ---- user database (Room)

    public static RecipeRoomDatabase getUserDatabase() {
        // Double-checked locking: the unlocked check skips the lock once the database is built,
        // and the locked check stops two threads that both saw null from building two databases.
        if (userDatabase == null) {
            synchronized (GlobalApplication.class) {
                // fallbackToDestructiveMigration makes Room drop and recreate the tables when the
                // schema version changes and no migration exists, so the data in user.db is lost
                // on such an upgrade.
                if (userDatabase == null) {
                    // The file DatabaseSetupTask copies from the assets when one is shipped.
                    userDatabase = Room.databaseBuilder(instance, RecipeRoomDatabase.class,
                                    new File(instance.getFilesDir(), "user.db").getPath())
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return userDatabase;
    }

    public static RecipeStore getRecipeStore() {
        // Every store getter goes through getUserDatabase, so whichever is called first opens the
        // database; getDatabase, getStore and getRecipeDao are the same call.
        return getUserDatabase().getRecipeStore();
    }

    public static RecipeStore getDatabase() {
        return getRecipeStore();
    }

    public static RecipeStore getStore() {
        return getRecipeStore();
    }

    public static RecipeStore getRecipeDao() {
        return getRecipeStore();
    }

    public List<Recipe> getRecipes() {
        return getRecipeStore().listAllRecipes();
    }

    public List<CrossAppItem> getCrossAppItems() {
        return getRecipeStore().listTags();
    }

    public static ItemStore getShoppingListStore() {
        // getShoppingListDao, getShoppingDatabase and getShoppingDao all return this same store.
        return getUserDatabase().getItemStore();
    }

    public static ItemStore getShoppingListDao() {
        return getShoppingListStore();
    }

    public static ItemStore getShoppingDatabase() {
        return getShoppingListStore();
    }

    public static ItemStore getShoppingDao() {
        return getShoppingListStore();
    }

    /** Channel posts the user liked. */
    public static SocialDao getLikedPostsDao() {
        return getUserDatabase().getSocialDao();
    }

    public static LikedRecipeDao getLikedRecipeDao() {
        return getLikedPostsDao();
    }

    public static SocialDao getScoreCache() {
        return getLikedPostsDao();
    }

    /** Channel post comments the user liked. */
    public static MediaDao getLanguageStore() {
        return getUserDatabase().getMediaDao();
    }

    public static LikedEntityDao getLikedEntityDao() {
        return getLanguageStore();
    }
}
