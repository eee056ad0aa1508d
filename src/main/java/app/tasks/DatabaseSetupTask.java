/*
 * Prepares the app's databases and saved home filters while the splash screen shows, then hands
 * control back to SplashActivity through onSetupComplete. runInBackground copies user.db if it is
 * missing and records an app version bump. When chefchili.db is missing, a database update is
 * pending, or resetOnLaunch is set, it clears cache flags and sync timestamps and unpacks
 * chefchili.zip through extractDatabase and unzipAssets; images.zip is unpacked too on the path
 * where the database is missing or an update is pending. onComplete then reads extractionDone:
 * with a Firebase login it runs loadFilterFromFirestore, which feeds applyHomeFilters and then
 * FilterSaveTask; otherwise it saves filter visibility flags and finishes. One prefsEditor is
 * shared by all these steps.
 */
package app.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.View;

import cc.seltavik.com.chefchili.activity.SplashActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import database.AlarmDatabase;
import database.DatabaseHelper;

import uploads.DocumentCallback;

/**
 * Handles DB copy, extraction of assets
 * also applies hitting of APIs for fetch latest filters based on SP
 */
public class DatabaseSetupTask extends BackgroundTask {

    /**
     * Set true only after extractDatabase has reached prepareDatabase without an exception, and
     * reset to false at the start of each extractDatabase call; onComplete uses it to decide
     * whether filter loading runs.
     */
    private boolean extractionDone;

    /**
     * Set by unzipAssets when the last extraction did not complete.
     */
    private boolean unzipFailed;

    private final SplashActivity activity;
    private final Context context;
    private final SharedPreferences prefs;
    /**
     * One editor shared by every method and by the nested FilterSaveTask; a put made without
     * apply, as in the version check, is written by the next apply on this same editor.
     */
    private final SharedPreferences.Editor prefsEditor;
    /**
     * Asset directory that extractDatabase expects to hold chefchili.zip, opened through
     * AssetManager.
     */
    private final String zipDir;
    /**
     * When chefchili.db exists and no update is pending, this flag alone decides whether caches
     * are reset and extraction runs again.
     */
    private final boolean resetOnLaunch;
    /**
     * Filled only in the branch of runInBackground that handles a missing database or a pending
     * update, after checkFilesDir; copyHelpFiles writes into it.
     */
    private String helpDir;

    public DatabaseSetupTask(SplashActivity activity, String zipDir, boolean resetOnLaunch) {
        this.activity = activity;
        // The activity doubles as the Context for assets, files and preferences.
        this.context = activity;
        this.prefs = GlobalApplication.getPreferences(context);
        this.prefsEditor = prefs.edit();
        this.zipDir = zipDir;
        this.resetOnLaunch = resetOnLaunch;
    }

    /**
     * Copies one asset by name into dirPath under the same name. copyStream closes both streams
     * itself. IOExceptions are logged with the file name and other exceptions are printed, so
     * callers never see a failure and may be left with a missing or partial file.
     */
    private void copyAssetFile(String dirPath, String fileName) {

        AssetManager assetManager = context.getAssets();

        InputStream stream;
        OutputStream output;

        try {
            stream = assetManager.open(fileName);
            File f = new File(dirPath, fileName);
            output = new FileOutputStream(f);
            copyStream(stream, output);
            stream.close();
            output.flush();
            output.close();
        } catch (IOException e) {
            Log.e("tag", "Failed to copy asset file: " + fileName, e);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies disclaimer.html and faq.html into helpDir; faq.html is the file checkFilesDir looks
     * for when deciding whether help files are required.
     */
    private void copyHelpFiles() {

        try {

            copyAssetFile(helpDir, "disclaimer.html");
            copyAssetFile(helpDir, "faq.html");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the input to the output in 1024-byte chunks until read returns -1. Both streams are
     * closed in the finally block whether or not the copy succeeded, and errors are only printed.
     */
    private void copyStream(InputStream input, OutputStream output) {
        byte[] buffer = new byte[1024];
        int bytesRead;

        try {
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the app's external files directory, or the internal files directory with a toast when
     * no external one is available. When that path differs from the stored storage path, it stores
     * the path with a trailing slash and tells the activity help files are required if faq.html is
     * not there yet.
     */
    private void checkFilesDir() {
        File filePath = context.getExternalFilesDir(null);

        if (filePath == null) {
            try {
                AppUtils.showToastResId(context, R.string.no_sd_card_found_error_msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            filePath = new File(context.getFilesDir() + "/");
        }

        if (!GlobalApplication.getStoragePath(context).equals(filePath.getPath())) {

            File f = new File(filePath, "faq.html");

            GlobalApplication.setStoragePath(context, filePath.getAbsolutePath() + "/");
            if (!f.exists()) {
                activity.setHelpFilesRequired(true);
            }
        }
    }

    /**
     * Replaces or prepares chefchili.db in the internal files directory. The first branch runs for
     * a fresh install or a pending database update; otherwise work happens only when isAvailable
     * is true, which runInBackground passes as resetOnLaunch or as false. When sp_module_extracted
     * is set, deleting and unzipping are skipped in both branches and only prepareDatabase runs,
     * with false in the first branch and true in the second.
     */
    private void extractDatabase(String dirPath, boolean isAvailable) {

        String dbDir;
        try {
            // unzipAssets needs the canonical form with a trailing slash for its prefix check; if
            // resolving it fails, the plain files path is used instead.
            dbDir = context.getFilesDir().getCanonicalPath() + "/";
        } catch (IOException e) {
            e.printStackTrace();
            dbDir = context.getFilesDir() + "/";
        }

        File database = new File(dbDir, "chefchili.db");
        // Cleared first so that a failed or skipped run leaves onComplete without filter loading.
        extractionDone = false;

        if (activity.isFreshInstall() || activity.isDbUpdateAvailable()) {
            try {
                // Alarms are cancelled and the alarm store is cleared and closed before the
                // content database file is deleted or replaced.
                AlarmDatabase.getInstance(context).cancelAll();
                AlarmDatabase.getInstance(context).clear();
                AlarmDatabase.getInstance(context).close();

                // Starts true so that, when the file is absent or the module was already
                // extracted, the branch carries on to prepareDatabase.
                boolean isDeleted = true;

                if (!prefs.getBoolean("sp_module_extracted", false)) {
                    if (database.exists()) {
                        isDeleted = database.delete();
                    }
                }

                if (isDeleted) {

                    if (!prefs.getBoolean("sp_module_extracted", false)) {
                        // If extraction fails, the activity is finished and the method returns
                        // with extractionDone still false.
                        this.unzipAssets(dirPath + "/chefchili.zip", dbDir);
                        if (unzipFailed) {
                            AppUtils.showToastResId(context, R.string.db_extraction_error_msg);
                            activity.finish();
                            return;
                        }

                        // Both singletons are dropped so that the next getInstance opens the
                        // freshly extracted file rather than reusing any instance created earlier.
                        DatabaseHelper.resetInstance();
                        AlarmDatabase.resetInstance();
                    }

                    DatabaseHelper.getInstance(context).prepareDatabase(false, context.getResources().getString(R.string.base_ingredient_default_type));
                    extractionDone = true;

                } else {
                    // Reached only when delete() returned false: the old file could not be
                    // removed, so setup stops with an error toast.
                    AppUtils.showToastResId(context, R.string.db_extraction_error_msg);
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            if (isAvailable) {
                try {
                    if (!prefs.getBoolean("sp_module_extracted", false)) {

                        if (database.exists()) {
                            // Unlike the first branch, this branch ignores a failed delete, and
                            // extraction goes ahead over the existing file.
                            database.delete();
                        }

                        this.unzipAssets(dirPath + "/chefchili.zip", dbDir);
                        if (unzipFailed) {
                            AppUtils.showToastResId(context, R.string.db_extraction_error_msg);
                            activity.finish();
                            return;
                        }
                        DatabaseHelper.resetInstance();
                        AlarmDatabase.resetInstance();
                    }

                    DatabaseHelper.getInstance(context).prepareDatabase(true, context.getResources().getString(R.string.base_ingredient_default_type));
                    extractionDone = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * fileDir is an asset path opened through AssetManager, not a filesystem path. An entry is
     * written only when its canonical destination starts with dbDir, so a name such as "../x" is
     * skipped. dbDir must therefore already be canonical and end with a separator, or entries are
     * dropped. The first exception ends the whole extraction, is logged and sets unzipFailed.
     */
    private void unzipAssets(String fileDir, String dbDir) {
        // Reset first so that a failure from an earlier call, such as the images.zip extraction,
        // does not carry over.
        unzipFailed = false;

        try {

            InputStream obbFile = context.getResources().getAssets().open(fileDir);
            ZipInputStream obbStream = new ZipInputStream(obbFile);

            ZipEntry zipEntry = obbStream.getNextEntry();
            byte[] buffer = new byte[1024];
            int readSize;

            while (zipEntry != null) {

                File newFile = new File(dbDir, zipEntry.getName());
                String destinationPath = newFile.getCanonicalPath();
                FileOutputStream fileOut = null;

                // Entries outside dbDir are neither written nor flagged as failures; getNextEntry
                // skips their data.
                if (destinationPath.startsWith(dbDir)) {
                    // Parent directories are created for nested entry names such as a/b.db.
                    new File(newFile.getParent()).mkdirs();
                    try {
                        fileOut = new FileOutputStream(newFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Opening the same path is retried up to two more times after a
                        // FileNotFoundException.
                        File f = new File(dbDir, zipEntry.getName());
                        try {
                            fileOut = new FileOutputStream(f);
                        } catch (FileNotFoundException f1) {
                            f1.printStackTrace();
                            File f11 = new File(dbDir, zipEntry.getName());
                            try {
                                fileOut = new FileOutputStream(f11);
                            } catch (FileNotFoundException f2) {
                                f1.printStackTrace();
                            }
                        }
                    }


                    // A stream that could not be opened counts as a failure only for file entries;
                    // directory entries are passed over, and extraction continues with the next
                    // entry.
                    if (fileOut != null) {
                        // read returns only the current entry's data, so this loop copies exactly
                        // one entry.
                        while ((readSize = obbStream.read(buffer)) > 0) {
                            fileOut.write(buffer, 0, readSize);
                        }
                        fileOut.close();
                    } else if (!zipEntry.isDirectory()) {
                        unzipFailed = true;
                    }
                }
                // getNextEntry also closes the current entry, discarding any data that was not
                // read.
                zipEntry = obbStream.getNextEntry();
            }
            obbStream.closeEntry();
            obbStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            unzipFailed = true;
        }
    }

    /**
     * Settles the four home filter lists and hands them to FilterSaveTask, which is started at the
     * end in both cases. With checkFromLocal false, the lists passed in (already loaded from
     * Firestore) are used as they are. With it true, they are replaced by the lists saved in
     * prefs, falling back to the legacy format when the saved ones look empty, and are pushed to
     * ChefApi for a signed-in non-guest user. The parameter order is cuisine, allergy, course,
     * diet.
     */
    private void applyHomeFilters(boolean checkFromLocal, ArrayList<FilterSelection> retCuisineList, ArrayList<FilterSelection> retAllergyList, ArrayList<FilterSelection> retCourseList, ArrayList<FilterSelection> retDietList) {
        if (checkFromLocal) {

            try {
                retCuisineList = AppUtils
                        .resolveSavedFilterSelections(prefs, "sp_home_filter_cuisine_list",
                                context, "ethnicity", true);

                retAllergyList = AppUtils
                        .resolveSavedFilterSelections(prefs, "sp_home_filter_allergy_list",
                                context, "food_type", false);

                retCourseList = AppUtils
                        .resolveSavedFilterSelections(prefs, "sp_home_filter_course_list",
                                context, "course", false);

                retDietList = AppUtils
                        .resolveSavedFilterSelections(prefs, "sp_home_filter_diet_list",
                                context, "type_of_diet", false);

                if (retCuisineList == null) {
                    retCuisineList = new ArrayList<>();
                }

                if (retAllergyList == null) {
                    retAllergyList = new ArrayList<>();
                }

                if (retCourseList == null) {
                    retCourseList = new ArrayList<>();
                }

                if (retDietList == null) {
                    retDietList = new ArrayList<>();
                }

                // The saved lists count as current when the first allergy has a non-empty name or
                // the first course, cuisine or diet has a non-zero type. For example, four empty
                // lists fail every test, so the legacy reader runs next.
                if ((retAllergyList.size() > 0 && retAllergyList.get(0).getFilterName() != null && retAllergyList.get(0).getFilterName().length() > 0)
                        || (retCourseList.size() > 0 && retCourseList.get(0).getFilterType() != 0)
                        ||
                        (retCuisineList.size() > 0 && retCuisineList.get(0).getFilterType() != 0)
                        || (retDietList.size() > 0 && retDietList.get(0).getFilterType() != 0)

                ) {
                    System.out.println("HomeFilter: new local filter available: selectedAllergies-" + retAllergyList.size() + " selectedCourses-" + retCourseList.size() + " selectedCuisines-" + retCuisineList.size() + " selectedDiets-" + retDietList.size());
                } else {
                    System.out.println("HomeFilter: existing local filter else: selectedAllergies-" + retAllergyList.size() + " selectedCourses-" + retCourseList.size() + " selectedCuisines-" + retCuisineList.size() + " selectedDiets-" + retDietList.size());
                    System.out.println("HomeFilter: no new local filter available, checking manually");


                    // Legacy selections are read from the same keys and written back below through
                    // saveFilterSelections.
                    retCuisineList = AppUtils
                            .loadLegacyTagSelections(prefs, "sp_home_filter_cuisine_list",
                                    context, "ethnicity", true);

                    retAllergyList = AppUtils
                            .loadLegacyTagSelections(prefs, "sp_home_filter_allergy_list",
                                    context, "food_type", false);

                    retCourseList = AppUtils
                            .loadLegacyTagSelections(prefs, "sp_home_filter_course_list",
                                    context, "course", false);

                    retDietList = AppUtils
                            .loadLegacyTagSelections(prefs, "sp_home_filter_diet_list",
                                    context, "type_of_diet", false);


                    if (retCuisineList == null) {
                        retCuisineList = new ArrayList<>();
                    }

                    if (retAllergyList == null) {
                        retAllergyList = new ArrayList<>();
                    }

                    if (retCourseList == null) {
                        retCourseList = new ArrayList<>();
                    }

                    if (retDietList == null) {
                        retDietList = new ArrayList<>();
                    }

                    // Legacy allergies with type 0 get a type by name, ignoring case: Nuts becomes
                    // 52, Dairy 8 and Seafood 6. Any other name keeps type 0.
                    for (FilterSelection filter : retAllergyList) {
                        if (filter.getFilterType() == 0 && filter.getFilterName() != null) {
                            if (filter.getFilterName().equalsIgnoreCase("Nuts")) {
                                filter.setFilterType(52);
                            } else if (filter.getFilterName().equalsIgnoreCase("Dairy")) {
                                filter.setFilterType(8);
                            } else if (filter.getFilterName().equalsIgnoreCase("Seafood")) {
                                filter.setFilterType(6);
                            }
                        }

                    }

                    AppUtils.saveFilterSelections(prefs, "sp_home_filter_cuisine_list", retCuisineList);
                    AppUtils.saveFilterSelections(prefs, "sp_home_filter_allergy_list", retAllergyList);
                    AppUtils.saveFilterSelections(prefs, "sp_home_filter_course_list", retCourseList);
                    AppUtils.saveFilterSelections(prefs, "sp_home_filter_diet_list", retDietList);

                }


            } catch (Exception e) {
                // A failure anywhere above keeps whichever lists were already reassigned, and
                // execution still goes on to the push and to FilterSaveTask.
                e.printStackTrace();
            }

            try {
                // The lists are pushed to ChefApi only when a current user id exists and
                // isGuestUser() is false.
                if (ChefApi.getCurrentUserId() != null && !ChefApi.isGuestUser()) {
                    ChefApi.updateUserFilters(retAllergyList, retCuisineList, retCourseList, retDietList, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The lists are passed in allergy, cuisine, course, diet order to match the constructor;
        // the task's onComplete ends setup through onSetupComplete.
        FilterSaveTask filterTask = new FilterSaveTask(retAllergyList, retCuisineList, retCourseList, retDietList);
        filterTask.start();
    }

    // loads the saved home filters from firestore, falling back to local prefs
    private void loadFilterFromFirestore() {
        // sp_home_filter_applied decides whether a saved filter must be restored; without it,
        // setup may finish right here.
        if (prefs.getBoolean("sp_home_filter_applied", false)) { // filter already applied
            boolean isAppPathUsed = prefs.getBoolean("sp_home_filter_app_path_used", false);
            System.out.println("HomeFilter: filter found on firestore, App path used:" + isAppPathUsed);


            if (ChefApi.isGuestUser()) {//guest user
                System.out.println("HomeFilter: Guest user checking from local pref");
                // A guest is marked as having used the app path and gets only the local prefs; no
                // Firestore request is made.
                prefsEditor.putBoolean("sp_home_filter_app_path_used", true).apply();
                applyHomeFilters(true, newFilterList(), newFilterList(),
                        newFilterList(), newFilterList());
            } else {
                // isAppPathUsed is read before the request and its negation is passed to
                // loadHomeFilter; both outcomes end in applyHomeFilters.
                ChefApi.loadHomeFilter(!isAppPathUsed, new DocumentCallback() {
                    @Override
                    public void onSuccess(com.google.firebase.firestore.DocumentSnapshot result) {
                        // The flag is set on every successful read, so later launches pass false
                        // to loadHomeFilter.
                        prefsEditor.putBoolean("sp_home_filter_app_path_used", true).apply();

                        ArrayList<FilterSelection> allergies = AppUtils
                                .loadFilterSelections(context, result, "filter_allergy",
                                        "food_type", false);

                        ArrayList<FilterSelection> cuisines = AppUtils
                                .loadFilterSelections(context, result, "filter_cuisine",
                                        "ethnicity", true);

                        ArrayList<FilterSelection> course = AppUtils
                                .loadFilterSelections(context, result, "filter_course",
                                        "course", false);

                        ArrayList<FilterSelection> diet = AppUtils
                                .loadFilterSelections(context, result, "filter_diet",
                                        "type_of_diet", false);

                        // Firestore counts as empty only when all four lists are empty; in that
                        // case the local prefs are used instead of these lists.
                        boolean checkFromLocal = (allergies.size() <= 0 && course.size() <= 0 && cuisines.size() <= 0 && diet.size() <= 0);

                        if(checkFromLocal){
                            System.out.println("HomeFilter: No filter found on firestore, checking from local pref");
                        }else{
                            System.out.println("HomeFilter: filter found on firestore, not checking from local pref");
                        }
                        applyHomeFilters(checkFromLocal, cuisines, allergies, course, diet);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        System.out.println("HomeFilter: No filter found on firestore FAIL, checking from local pref");
                        applyHomeFilters(true, newFilterList(), newFilterList(),
                                newFilterList(), newFilterList());
                    }
                });

            }
        } else { // filter not applied
            // When no filter is saved, local prefs are still checked after a database update;
            // otherwise setup ends immediately.
            if (activity.isDbUpdateAvailable()) {
                System.out.println("HomeFilter: On Update No filter found, checking from local pref");
                applyHomeFilters(true, newFilterList(), newFilterList(),
                        newFilterList(), newFilterList());
            } else {
                saveFilterVisibility();
                activity.onSetupComplete();
            }
        }
    }

    private ArrayList<FilterSelection> newFilterList() {
        return new ArrayList<>();
    }

    /**
     * Stores, with a single apply, whether the database holds filter data for course, food_type,
     * action, appliance and taste_bud, under the show_ keys below.
     */
    private void saveFilterVisibility() {

        prefsEditor.putBoolean("show_course", DatabaseHelper.getInstance(context).hasFilterData("course"))
                .putBoolean("show_food_type", DatabaseHelper.getInstance(context).hasFilterData("food_type"))
                .putBoolean("show_cooking_type", DatabaseHelper.getInstance(context).hasFilterData("action"))
                .putBoolean("show_appliance", DatabaseHelper.getInstance(context).hasFilterData("appliance"))
                .putBoolean("show_tase_buds", DatabaseHelper.getInstance(context).hasFilterData("taste_bud"))
                .apply();
    }

    @Override
    protected void runInBackground() {

        // user.db is copied from assets only when missing. copyAssetFile swallows its errors, so
        // without the asset the file stays missing and the user database starts empty.
        File userDb = new File(context.getFilesDir() + "/", "user.db");

        if (!userDb.exists()) {
            try {
                this.copyAssetFile(context.getFilesDir() + "/", "user.db");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This path is built without getCanonicalPath, unlike in extractDatabase, and is used here
        // only for existence checks.
        String dbDir = context.getFilesDir() + "/";

        File database = new File(dbDir, "chefchili.db");

        int versionFromUpdate = activity.getAppVersionCode();
        // A missing stored version counts as 1. For example, version code 12 against a stored 10
        // stores 12 and, when chefchili.db already exists, sets show_whats_new_dialog; both puts
        // are written by the same apply.
        int currentAppVersion = prefs.getInt("currentAppVersion",1);

        if (versionFromUpdate > currentAppVersion) {

            if (database.exists()) {
                prefsEditor.putBoolean("show_whats_new_dialog", true);
            }

            prefsEditor.putInt("currentAppVersion", versionFromUpdate);
            prefsEditor.apply();

        }

        // An existing database with no pending update skips extraction unless resetOnLaunch is
        // set; any other case takes the full setup branch.
        boolean isUpdate = database.exists() && !activity.isDbUpdateAvailable();

        if (isUpdate) {

            if (resetOnLaunch) {

                GlobalApplication.homeCacheReady = false;
                GlobalApplication.categoryCacheReady = false;
                GlobalApplication.filterCacheReady = false;
                GlobalApplication.searchCacheReady = false;

                // Zeroed timestamps make time-gated syncs, such as RecipeVideoSync's weekly check,
                // run again the next time they start.
                prefsEditor.putLong("sp_cross_app_last_check_time",0)
                        .putBoolean("sp_is_type_of_diet_pref_sync",false)
                        .putLong("sp_recipe_video_last_check_time_log",0)
                        .putLong("sp_yoga_last_check_time_log",0)
                        .apply();
                extractDatabase(zipDir, resetOnLaunch);
            }
        } else {

            GlobalApplication.homeCacheReady = false;
            GlobalApplication.categoryCacheReady = false;
            GlobalApplication.filterCacheReady = false;
            GlobalApplication.searchCacheReady = false;

            // This branch also sets the sp_org_ food type and diet entries to -1.
            prefsEditor.putLong("sp_cross_app_last_check_time",0)
                    .putBoolean("sp_is_type_of_diet_pref_sync",false)

                    .putInt("sp_org_food_type_dairy",-1)
                    .putInt("sp_org_food_type_cheese",-1)
                    .putInt("sp_org_food_type_nuts",-1)
                    .putInt("sp_org_food_type_seafood",-1)

                    .putInt("sp_org_type_of_diet_seafood",-1).apply();

            // checkFilesDir runs before helpDir is read so that helpDir picks up any storage path
            // it has just stored.
            checkFilesDir();

            helpDir = GlobalApplication.getStoragePath(context);

            System.out.println("db update available, extracting...");

            // images.zip is unpacked before the database. A failure here sets unzipFailed, but
            // extractDatabase reads that flag only right after its own unzipAssets call, which
            // resets it first, so image problems don't stop setup.
            unzipAssets("images.zip", GlobalApplication.getImagesPath(context));

            // With isAvailable false, nothing is extracted here unless the activity reports a
            // fresh install or a database update.
            extractDatabase(zipDir, false);

        }
    }

    @Override
    protected void onStart() {
        // Shows the progress layout and records extraction_status as true; nothing in this class
        // clears it.
        activity.binding.progressLayout.setVisibility(View.VISIBLE);
        prefsEditor.putBoolean("extraction_status", true).apply();
    }

    @Override
    protected void onComplete() {

        // Filter loading runs only when extractionDone was set during this run and the user logged
        // in through Firebase. If loadFilterFromFirestore throws, the exception is only printed
        // and onSetupComplete is not called from here.
        if (extractionDone && prefs.getBoolean("is_firebase_login", false)) {
            try {
                loadFilterFromFirestore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            saveFilterVisibility();
            activity.onSetupComplete();
        }
    }

    /**
     * Applies the chosen home filters to the database, then finishes setup: runInBackground does
     * the database work, and onComplete saves visibility flags, copies the help files and calls
     * onSetupComplete.
     */
    private class FilterSaveTask extends BackgroundTask {

        private final ArrayList<FilterSelection> allergies, courses,cuisines ,diets;

        /**
         * The constructor order is allergies, cuisines, courses, diets; applyHomeFilters passes
         * its lists in that order.
         */
        public FilterSaveTask(ArrayList<FilterSelection> allergies, ArrayList<FilterSelection> cuisines,ArrayList<FilterSelection> courses, ArrayList<FilterSelection> diets) {
            this.allergies = allergies;
            this.courses = courses;
            this.cuisines = cuisines;
            this.diets = diets;
        }

        @Override
        protected void runInBackground() {
            System.out.println("HomeFilter: SP_HOME_FILTER_APPLIED already, updating DB");
            // updateHomeFilters takes cuisines, allergies, diets, courses, a different order
            // again, so arguments must be matched by name.
            DatabaseHelper.getInstance(context).updateHomeFilters(cuisines, allergies, diets, courses);
            GlobalApplication.onHomeFiltersUpdated();
            // Keto phase counts are recomputed only when GlobalApplication reports a language
            // change.
            if (GlobalApplication.isLanguageChanged(context)) {
                DatabaseHelper.getInstance(context).updateKetoPhaseCounts();
                System.out.println("Keto phase count updated in category tables on language change");
            }
        }

        @Override
        protected void onStart() {
        }

        @Override
        protected void onComplete() {
            saveFilterVisibility();
            try {
                // Help files are copied here into helpDir, after the database work is done.
                copyHelpFiles();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.onSetupComplete();
        }
    }
}
