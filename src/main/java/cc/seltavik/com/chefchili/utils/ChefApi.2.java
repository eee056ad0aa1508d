package cc.seltavik.com.chefchili.utils;
import android.content.Context;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import com.seltavik.cc.desserts.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import app.data.RecipeStore;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import model.ActivityItem;
import model.AppCollectionData;
import model.DeviceData;
import model.Festival;
import model.UserProfile;
import uploads.BooleanCallback;
import uploads.CountCallback;
import uploads.OperationCallback;

/**
 * Static Firestore helpers for user, recipe and activity data. Reads and writes complete
 * asynchronously, so every method returns before its work is done and results arrive only through
 * listeners or callbacks.
 */
@SuppressWarnings("All")
public class ChefApi {

    /**
     * Adds the calories and duration of an activity to the day document.
     * @param db : Firestore instance
     * @param activityItem : For getting calories and duration value
     * @param dayRef : Day reference
     * @param snapshot : Day snapshot
     */
    private static void saveNutritionData(FirebaseFirestore db, ActivityItem activityItem,
                                          DocumentReference dayRef,
                                          DocumentSnapshot snapshot) {
        WriteBatch activityEntries = db.batch();
        float calorieValue = activityItem.getCalories();
        float durationValue = activityItem.getDuration();
        // Every character outside ASCII letters and digits becomes an underscore before
        // lowercasing, so "Jumping Jacks!" gives "jumping_jacks__calories". "Push-Up" and "Push
        // Up" both map to "push_up" and share one counter.
        String tempName = activityItem.getName().replaceAll("[^A-Za-z0-9]", "_").toLowerCase();
        String calField = tempName + "_calories";
        String durField = tempName + "_duration";
        // With a null snapshot nothing is queued, and the empty batch is still committed below.
        if (snapshot != null) {
            if (snapshot.h(calField) != null) {
                try {
                    // An increment adds to the stored value on the server, so two devices logging
                    // the same activity both count instead of one overwriting the other.
                    activityEntries.update(dayRef, calField, FieldValue.increment(calorieValue));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Firestore: FORMAT ERROR, reset calorieField:" + calorieValue);
                    // This fallback overwrites the field with this activity's calories alone
                    // instead of adding to it.
                    activityEntries.update(dayRef, calField, calorieValue);
                }
            } else {
                Map calorieField = new HashMap<>();
                calorieField.put(calField, calorieValue);
                // mergeFields limits the write to this one field, so the other activities already
                // stored in the day document are kept.
                activityEntries.set(dayRef, calorieField, SetOptions.mergeFields(calField));
            }
            if (snapshot.h(durField) != null) {
                try {
                    activityEntries.update(dayRef, durField, FieldValue.increment(durationValue));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Firestore: FORMAT ERROR, reset durationField:" + durationValue);
                    activityEntries.update(dayRef, durField, durationValue);
                }
            } else {
                Map durationField = new HashMap<>();
                durationField.put(durField, durationValue);
                // Same merge rule as for calories: only the duration field of this activity is
                // written.
                activityEntries.set(dayRef, durationField, SetOptions.mergeFields(durField));
            }
        }
        // Only success is observed; a failed commit is not reported to anyone.
        activityEntries.commit().addOnSuccessListener(aVoid -> onActivityEntriesSaved(aVoid));
    }

    // deletes the source document once its counters are merged
    private static void syncReviewCounts(DocumentSnapshot snapshot, Void aVoid) {
        // The delete runs only after the merge batch committed, so a failed merge leaves the
        // source document in place.
        snapshot.getReference().delete().addOnSuccessListener(aVoid1 -> onSyncedDocumentDeleted(aVoid1));
    }

    private static void notifySuccess2(OperationCallback callback, Void aVoid) {
        // callback must not be null here.
        callback.onSuccess();
    }

    /**
     * Copies the user list entry of one user to another user.
     * @param fromUserId : Source user id
     * @param toUserId : Target user id
     */
    public static void migrateUserListEntry(String fromUserId, String toUserId) {
        try {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            DocumentReference fromRef = getAppDocument(db).collection("user_list").document(fromUserId);
            DocumentReference toRef = getAppDocument(db).collection("user_list").document(toUserId);
            // The copy runs after the read succeeds, outside this try block, so exceptions raised
            // there are not caught here.
            fromRef.get().addOnSuccessListener(snapshot -> copyUserListEntry(toUserId, toRef, fromRef, snapshot));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves whether the current user is anonymous in the user detail document.
     * @param userId : User id
     */
    public static void updateAnonymousStatus(String userId) {
        if (userId == null) {
            return;
        }
        try {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            DocumentReference userRef = db.collection("user_detail").document(userId);
            Map anonymousData = new HashMap<>();
            // Stored as 1 or 0 rather than a boolean, matching the user_list entry written in
            // saveUserInfo.
            anonymousData.put("is_anonymous", isAnonymousUser() ? 1 : 0);
            // mergeFields keeps every other field of the user document.
            db.batch().set(userRef, anonymousData, SetOptions.mergeFields("is_anonymous")).commit()
                    .addOnSuccessListener(aVoid -> logAnonymousStatusUpdated(aVoid));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param festivals : List filled with the loaded festivals
     * @param callback : Firestore result callback
     */
    public static void loadFestivals(ArrayList<Festival> festivals, OperationCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            getFestivalCollection(db).get().addOnCompleteListener(task -> processFestivals(festivals, callback, task));
        } catch (Exception e) {}
    }

    private static void onReportLogged2(OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            // callback may be null; the result is then only logged on failure.
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure(task.getException());
            }
            System.out.println("User report log Fail:" + task.getException());
        }
    }

    private static void onYogaNameEntrySet(Task task) {}

    private static void onCheckedDocumentDeleted(Void aVoid) {}

    private static void notifyOperationFailure(OperationCallback callback, Exception e) {
        // callback must not be null here.
        callback.onFailure(e);
    }

    /**
     * Copies the media, yoga list and monthly activity data of one user to another user.
     * @param fromUserId : Source user id
     * @param toUserId : Target user id
     */
    public static void copyUserHistory(String fromUserId, String toUserId) {
        try {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            DocumentReference fromMediaRef = getUserMediaDocument(db, fromUserId);
            DocumentReference toMediaRef = getUserMediaDocument(db, toUserId);
            fromMediaRef.get().addOnSuccessListener(snapshot -> saveMediaRelationData(toMediaRef, fromMediaRef, snapshot));
            Query fromYogaList = getHealthActivityCollection(db, fromUserId).document("yoga").collection("list");
            CollectionReference toYogaList = getHealthActivityCollection(db, toUserId).document("yoga").collection("list");
            fromYogaList.get().addOnSuccessListener(snapshots -> copyDocumentsToCollection(toYogaList, snapshots));
            Calendar now = Calendar.getInstance();
            // Month is zero-based, so +2 names the month after this one: in May 2024 this gives
            // "2024-6". In December it gives "2024-13", which the lenient SimpleDateFormat parse
            // rolls over to January 2025.
            String endMonth = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 2);
            DateFormat format = new SimpleDateFormat("yyyy-MM");
            Calendar current = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            try {
                // History is copied from March 2022 on. With end = June 2024, the loop covers
                // 2022-03 through 2024-05: 27 months, each inclusive.
                current.setTime(format.parse("2022-03"));
                end.setTime(format.parse(endMonth));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // walks month by month up to the month after the current one
            while (current.before(end)) {
                String yearMonth = format.format(current.getTime()).toUpperCase();
                try {
                    // format pads the month, so 2022-03 gives "year_2022" and "month_03".
                    String yearName = "year_" + yearMonth.split("-")[0];
                    String monthName = "month_" + yearMonth.split("-")[1];
                    CollectionReference fromMonths = getHealthActivityCollection(db, fromUserId).document(yearName).collection("months");
                    CollectionReference toMonths = getHealthActivityCollection(db, toUserId).document(yearName).collection("months");
                    // One independent asynchronous read is made per month. Months without data
                    // return an empty result and copy nothing.
                    fromMonths.document(monthName).collection("days").get()
                            .addOnSuccessListener(daySnapshots -> syncDayTaskActivity(toMonths, monthName, db, daySnapshots));
                } catch (Exception e) {}
                current.add(Calendar.MONTH, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the user's language once to the login info document.
     * @param sharedPreferences : App preferences
     */
    public static void syncUserLanguage(SharedPreferences sharedPreferences) {
        // The flag makes this a one-time write; it is only read here, not set.
        if (!sharedPreferences.getBoolean("is_user_language_added_to_firebase", false)) {
            FirebaseUser user = getCurrentUser();
            if (user != null && user.getUid() != null) {
                fetchLanguageSettings(GlobalApplication.getFirestore().collection("user_detail").document(user.getUid())
                        .collection("profile").document("login_info"), sharedPreferences);
            }
        }
    }

    public static FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    private static void onUserReported(String reportedUser, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("User report success by:" + getCurrentUserId() + " to:" + reportedUser);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            System.out.println("User report fail by:" + getCurrentUserId() + " to:" + reportedUser);
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    private static void updateYogaEntry(String key, String yogaName,
                                        DocumentReference updateRef, Task task) {
        // The fallback write happens only when the preceding task failed. set without options
        // replaces the whole document with just the key and yoga_name.
        if (!task.isSuccessful()) {
            Map data = new HashMap<>();
            data.put(key, 1);
            data.put("yoga_name", yogaName);
            // The result of this write is ignored.
            updateRef.set(data).addOnCompleteListener(task1 -> onYogaNameEntrySet(task1));
        }
    }

    // deletes the source document once it is copied
    private static void checkReviewRelation(DocumentSnapshot snapshot, Void aVoid) {
        snapshot.getReference().delete().addOnSuccessListener(aVoid1 -> onCheckedDocumentDeleted(aVoid1));
    }

    private static void onVoidResult(Void aVoid) {}

    /**
     * Sets the given count key of a recipe back to 0.
     * @param recipeId : Recipe id
     * @param key : Count key
     */
    public static void resetRecipeCount(int recipeId, String key) {
        // The document id is "recipe_" plus the id, e.g. 42 gives "recipe_42". update fails if
        // that document does not exist.
        DocumentReference recipeRef = getRecipeCountCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId);
        recipeRef.update(key, 0).addOnSuccessListener(aVoid -> logRecipeCountReset(key, recipeRef, aVoid));
    }

    /**
     * Saves the signed in user's profile, app and device info.
     * @param user : Signed in user
     * @param context : Context
     * @param deviceId : Device id
     */
    public static void saveUserInfo(FirebaseUser user, Context context, String deviceId) {
        String appName = context.getString(R.string.app_name);
        String packageName = context.getPackageName();
        SharedPreferences sharedPreferences = GlobalApplication.getPreferences(context);
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        // user must be non-null and signed in; its uid keys every document below.
        DocumentReference userRef = db.collection("user_detail").document(user.getUid());
        DocumentReference loginInfoRef = userRef.collection("profile").document("login_info");
        UserProfile userProfile = new UserProfile(user.getUid(), user.getDisplayName(), user.getEmail(), user.getPhoneNumber(),
                user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null, 0);
        batch.set(loginInfoRef, userProfile.toMap(), SetOptions.d(userProfile.getFieldNames()));
        HashMap anonymousData = new HashMap<>();
        anonymousData.put("is_anonymous", user.isAnonymous() ? 1 : 0);
        // is_anonymous is written to both the user document and the user_list entry in one batch,
        // so both change or neither does.
        batch.set(userRef, anonymousData, SetOptions.mergeFields("is_anonymous"));
        DocumentReference userListRef = getAppDocument(db).collection("user_list").document(user.getUid());
        HashMap userListData = new HashMap<>();
        userListData.put("user_id", user.getUid());
        userListData.put("is_anonymous", user.isAnonymous() ? 1 : 0);
        batch.set(userListRef, userListData, SetOptions.mergeFields("is_anonymous", "user_id"));
        // set without merge options replaces the whole app_collection "365" document on each
        // sign-in.
        batch.set(userRef.collection("app_collection").document("365"), new AppCollectionData("365", appName, packageName, null).toMap());
        // deviceId is used as a document id and must be a non-empty string.
        DocumentReference deviceRef = userRef.collection("device_collection").document(deviceId);
        DeviceData deviceData = new DeviceData(deviceId, 0);
        batch.set(deviceRef, deviceData.toMap(), SetOptions.d(deviceData.getFieldNames()));
        // The batch commits atomically: profile, flags, app and device data are saved together or
        // not at all.
        batch.commit().addOnCompleteListener(task -> onUserInfoSaved(sharedPreferences, loginInfoRef, task));
    }

    /**
     * Loads the users reported by the given user.
     * @param userId : User id
     * @param callback : Firestore result callback
     */
    public static void loadReportedUsers(String userId, OperationCallback callback) {
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            try {
                Query reportedUsers = getUserReportDocument(db, userId).collection("reported_user");
                RecipeStore recipeStore = GlobalApplication.getRecipeStore();
                // The local commit runs on its own thread alongside the query, with no ordering
                // between it and onUserStatusesLoaded.
                Executors.newSingleThreadExecutor().execute(() -> commitDatabaseChanges(recipeStore));
                reportedUsers.get().addOnCompleteListener(task -> onUserStatusesLoaded(recipeStore, callback, task));
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        } else if (callback != null) {
            // A null user id reports failure with a null exception.
            callback.onFailure(null);
        }
    }

    private static void onMediaCountCreated(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Media count doc created.");
        }
    }

    private static void onYogaIdEntrySet(Task task) {}

    /**
     * @param firestore : Firestore instance
     * @param userEntities : Raw data map
     * @param miscRef : Target misc document reference
     * @param snapshot : Source misc document snapshot
     * @param docRef : User day document reference
     * @param counterHash : Day counter values
     * @param countSnapshot : Target misc document snapshot
     */
    private static void updateReviewVotes(FirebaseFirestore firestore, HashMap userEntities,
                                          DocumentReference miscRef, DocumentSnapshot snapshot,
                                          DocumentReference docRef, HashMap counterHash,
                                          DocumentSnapshot countSnapshot) {
        // When the target misc document already has data, each counter is merged key by key.
        // Otherwise the day counters go to docRef and the source is deleted afterwards.
        if (countSnapshot != null && countSnapshot.getData() != null) {
            WriteBatch dbWriteBatch = firestore.batch();
            for (Map.Entry entry : (Set<Map.Entry>) userEntities.entrySet()) {
                String key = (String) entry.getKey();
                try {
                    if (countSnapshot.h(key) != null) {
                        // Values are parsed from their string form: a stored 3 adds 3. A value
                        // such as "2.5" throws, and only that key is skipped while the others are
                        // still written.
                        dbWriteBatch.update(miscRef, key, FieldValue.increment(Integer.parseInt(entry.getValue().toString())));
                        continue;
                    }
                    Map otherMisc = new HashMap<>();
                    otherMisc.put(key, Integer.parseInt(entry.getValue().toString()));
                    dbWriteBatch.set(miscRef, otherMisc, SetOptions.mergeFields(key));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // The source misc document is deleted only after all counters are committed.
            dbWriteBatch.commit().addOnSuccessListener(aVoid -> syncReviewCounts(snapshot, aVoid));
        } else {
            docRef.set(counterHash).addOnSuccessListener(aVoid -> checkReviewRelation(snapshot, aVoid));
        }
    }

    private static void logRelationFailure(Exception e) {
        System.out.println("userReviewsRelationDocument Fail:" + e);
    }

    /**
     * Saves the ids of the selected filters for the current user.
     * @param firstSelections : First filter selection
     * @param secondSelections : Second filter selection
     * @param thirdSelections : Third filter selection
     * @param fourthSelections : Fourth filter selection
     * @param callback : Firestore result callback
     */
    public static void updateUserFilters(ArrayList<FilterSelection> firstSelections, ArrayList<FilterSelection> secondSelections,
                                         ArrayList<FilterSelection> thirdSelections, ArrayList<FilterSelection> fourthSelections,
                                         OperationCallback callback) {
        // A null selection list yields an empty id list, so that filter is stored as empty.
        ArrayList<Integer> firstIds = new ArrayList<>();
        if (firstSelections != null) {
            for (FilterSelection selection : firstSelections) {
                firstIds.add(Integer.valueOf(selection.getId()));
            }
        }
        ArrayList<Integer> secondIds = new ArrayList<>();
        if (secondSelections != null) {
            for (FilterSelection selection : secondSelections) {
                if (!secondIds.contains(selection.getId())) {
                    secondIds.add(Integer.valueOf(selection.getId()));
                }
            }
        }
        ArrayList<Integer> thirdIds = new ArrayList<>();
        if (thirdSelections != null) {
            for (FilterSelection selection : thirdSelections) {
                thirdIds.add(Integer.valueOf(selection.getId()));
            }
        }
        ArrayList<Integer> fourthIds = new ArrayList<>();
        if (fourthSelections != null) {
            for (FilterSelection selection : fourthSelections) {
                fourthIds.add(Integer.valueOf(selection.getId()));
            }
        }
        Map<String, Object> filterMap = new FilterSelection().buildFilterMap(firstIds, secondIds, thirdIds, fourthIds);
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        // The fixed document "365" is replaced as a whole on each save, so filters not passed in
        // are dropped.
        batch.set(getUserFilterCollection(db, getCurrentUserId()).document("365"), filterMap);
        batch.commit().addOnCompleteListener(task -> onHomeFilterUpdated(callback, task));
    }

    /**
     * Saves age, country and gender in the login info document.
     * @param age : User age
     * @param country : User country
     * @param gender : User gender
     * @param callback : Firestore result callback
     */
    public static void saveUserDemographics(String age, String country, String gender, OperationCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        // Requires a signed-in user; a null id makes document() throw before anything is written.
        DocumentReference loginInfoRef = db.collection("user_detail").document(getCurrentUserId()).collection("profile").document("login_info");
        Map userData = new HashMap<>();
        userData.put("user_age", age);
        userData.put("user_country", country);
        userData.put("user_gender", gender);
        // mergeFields keeps the other login_info fields, such as the profile written in
        // saveUserInfo.
        batch.set(loginInfoRef, userData, SetOptions.mergeFields("user_age", "user_country", "user_gender"));
        batch.commit().addOnCompleteListener(task -> onDemographicSaved(callback, task));
    }

    public static String getCurrentUserId() {
        FirebaseUser user = getCurrentUser();
        if (user != null) {
            return user.getUid();
        }
        return null;
    }

    private static void logSaveFailure(Exception exception) {
        System.out.println("Data not saved :" + exception);
    }

    private static void updateYogaIdEntry(String key, int yogaId,
                                          DocumentReference updateRef, Task task) {
        if (!task.isSuccessful()) {
            Map data = new HashMap<>();
            data.put(key, 1);
            data.put("yoga_id", yogaId);
            updateRef.set(data).addOnCompleteListener(task1 -> onYogaIdEntrySet(task1));
        }
    }

    /**
     * @param docRef : Target day document reference
     * @param firestore : Firestore instance
     * @param counterHash : Day counter values
     * @param snapshot : Source misc documents
     */
    private static void syncMiscDocuments(DocumentReference docRef, FirebaseFirestore firestore,
                                          HashMap counterHash, QuerySnapshot snapshot) {
        for (DocumentSnapshot todoSnapshot : snapshot) {
            DocumentReference miscRef = docRef.collection("misc").document(todoSnapshot.getId());
            HashMap userEntities = (HashMap) todoSnapshot.getData();
            miscRef.get().addOnSuccessListener(countSnapshot -> updateReviewVotes(firestore, userEntities, miscRef,
                    todoSnapshot, docRef, counterHash, countSnapshot));
        }
    }

    private static void onVoteBatchSaved(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Firebase: review Vote batch data saved");
        } else {
            System.out.println("Firebase: review Vote batch data NOT saved: " + task.getException());
        }
    }

    /**
     * Increments the tag counts of the current user.
     * @param tags : Tag keys with their values
     */
    public static void updateUserTags(ArrayList<TagsKeyVal> tags) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        // A null or empty list writes nothing.
        if (tags != null && tags.size() > 0) {
            WriteBatch batch = db.batch();
            for (TagsKeyVal tag : tags) {
                DocumentReference tagRef = getUserTagCollection(db, getCurrentUserId()).document(tag.getKey());
                ArrayList<String> values = (ArrayList) tag.getValues();
                if (values.size() > 0) {
                    for (String value : values) {
                        Map tagData = new HashMap<>();
                        // Each value adds 1 to its own field in the tag document; merge keeps the
                        // counts of other values.
                        tagData.put(value, FieldValue.increment(1L));
                        batch.set(tagRef, tagData, SetOptions.merge());
                    }
                }
            }
            batch.commit().addOnCompleteListener(task -> onRecipePropertiesAdded(task));
        }
    }

    /**
     * Increments the count of a recipe for the current user.
     * @param context : Context, may be null
     * @param recipeId : Recipe id
     * @param count : Count to add
     * @param callback : Count result callback
     */
    public static void updateRecipeCount(Context context, int recipeId, int count, CountCallback callback) {
        String userId = getCurrentUserId();
        FirebaseFirestore db = GlobalApplication.getFirestore();
        DocumentReference countRef = getUserRecipeCountCollection(db, userId).document("" + recipeId);
        // A null context is treated as online. Online, the current count is read first and passed
        // on. Offline, a blind increment is queued instead.
        if (context == null || NetworkUtils.isNetworkAvailable(context)) {
            countRef.get().addOnSuccessListener(snapshot -> updateDietCounter(db, "count", count, countRef, recipeId, callback, snapshot))
                    .addOnFailureListener(e -> notifyFailure(callback, e));
        } else {
            WriteBatch batch = GlobalApplication.getFirestore().batch();
            // update fails when the count document does not exist yet; that outcome goes to
            // retryDietPref.
            batch.update(countRef, "count", FieldValue.increment(count));
            batch.commit().addOnCompleteListener(task -> retryDietPref(recipeId, count, countRef, "count", task));
        }
    }

    /**
     * Checks the blocked user list for the two device ids.
     * @param fromDeviceId : Source device id
     * @param toDeviceId : Target device id
     * @param editor : Preference editor
     * @param callback : Firestore result callback
     */
    public static void checkBlockedUser(String fromDeviceId, String toDeviceId, SharedPreferences.Editor editor,
                                        OperationCallback callback) {
        // Both device ids are required; otherwise failure is reported with a null exception.
        if (fromDeviceId != null && toDeviceId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            try {
                CollectionReference configRef = getAppConfigDocument(db).collection("user_contribute_config");
                configRef.document("blocked_user_list").collection("list").get()
                        .addOnCompleteListener(task -> handleMigrationTask(fromDeviceId, editor, callback, configRef, toDeviceId, task));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (callback != null) {
            callback.onFailure(null);
        }
    }

    private static void onResultNotified(OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    private static void onMigrateLogged(Void aVoid) {
        System.out.println("User migrate log update success");
    }

    /**
     * Copies each day of a month, with its activities and misc documents, to the target month.
     * @param collectionRef : Target months collection
     * @param monthName : Month document name
     * @param firestore : Firestore instance
     * @param daySnapshots : Source day documents
     */
    private static void syncDayTaskActivity(CollectionReference collectionRef, String monthName,
                                            FirebaseFirestore firestore, QuerySnapshot daySnapshots) {
        for (DocumentSnapshot activitySnapshot : daySnapshots) {
            // The source day id is reused, so the copied day keeps its position in the target
            // month.
            DocumentReference dayRef = collectionRef.document(monthName).collection("days").document(activitySnapshot.getId());
            HashMap dayMonthActivity = (HashMap) activitySnapshot.getData();
            // Counters, activities and misc documents are read and copied independently, with no
            // order among the three.
            dayRef.get().addOnSuccessListener(countSnapshot -> updateCounters(firestore, dayMonthActivity, dayRef,
                    activitySnapshot, countSnapshot));
            activitySnapshot.getReference().collection("activities").get()
                    .addOnSuccessListener(activities -> migrateActivities(dayRef, activities));
            activitySnapshot.getReference().collection("misc").get()
                    .addOnSuccessListener(todoQuerySnapshot -> syncMiscDocuments(dayRef, firestore, dayMonthActivity, todoQuerySnapshot));
        }
    }

    private static void logVoteBatchFailure(Task task) {
        if (!task.isSuccessful()) {
            System.out.println("Firebase: review Vote batch data NOT saved: " + task.getException());
        }
    }

    /**
     * Save activity value
     * @param date : Activity day
     * @param key : Activity key value
     * @param value : Value against key
     */
    public static void saveActivityValue(String date, String key, int value) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            // An unparseable date throws ParseException and nothing is written.
            DocumentReference activityRef = activityDayReference(db, date).collection("misc").document(key);
            Map activityData = new HashMap<>();
            activityData.put("value", value);
            // mergeFields keeps other fields of the misc document. Only failures are observed.
            activityRef.set(activityData, SetOptions.mergeFields("value")).addOnFailureListener(e -> logNotUpdated(key, e));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves height and weight in the login info document.
     * @param height : User height
     * @param weight : User weight
     * @param callback : Firestore result callback
     */
    public static void saveUserHeightWeight(float height, float weight, OperationCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        // Requires a signed-in user; a null id makes document() throw before anything is written.
        DocumentReference loginInfoRef = db.collection("user_detail").document(getCurrentUserId()).collection("profile").document("login_info");
        Map userData = new HashMap<>();
        userData.put("user_height", height);
        userData.put("user_weight", weight);
        // Only height and weight are written; the rest of login_info is kept.
        batch.set(loginInfoRef, userData, SetOptions.mergeFields("user_height", "user_weight"));
        batch.commit().addOnCompleteListener(task -> onHeightWeightSaved(callback, task));
    }

    public static String getUserPhotoUrl() {
        FirebaseUser user = getCurrentUser();
        if (user != null && user.getPhotoUrl() != null) {
            return user.getPhotoUrl().toString();
        }
        return null;
    }

    /**
     * Gives false both when the profile document is missing and when the read failed, so callers
     * cannot tell the two apart.
     */
    private static void checkUserExists(BooleanCallback booleanCallback, Task profileTask) {
        if (profileTask.isSuccessful()) {
            if (((DocumentSnapshot) profileTask.getResult()).exists()) {
                if (booleanCallback != null) {
                    booleanCallback.onResult(true);
                }
            } else if (booleanCallback != null) {
                booleanCallback.onResult(false);
            }
        } else if (booleanCallback != null) {
            booleanCallback.onResult(false);
        }
    }

    private static void onNoOp(Void aVoid) {}

    private static void logRecipeCountReset(String key, DocumentReference recipeRef, Void aVoid) {
        // Logged only after the reset succeeded.
        System.out.println("Recipe count reset to 0 for invalid values, key: " + key + " success, path:" + recipeRef.getPath());
    }
}
