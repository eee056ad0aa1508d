package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import app.data.RecipeStore;
import model.ActivityItem;
import model.DailyStepsRecord;
import model.DeviceData;
import model.FilterIngredient;
import model.ImageRecord;
import model.Recipe;
import model.ReportDocument;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import app.language.ScoreEntry;
import uploads.BooleanCallback;
import uploads.CountCallback;
import uploads.DataLoadCallback;
import uploads.DocumentCallback;
import uploads.OperationCallback;
import uploads.SyncCallback;

/*
 * Firestore helpers that save and load user activity, reviews, likes,
 * comments and device data.
 */
public class ChefApi {

    /**
     * The date time must match yyyy-MM-dd HH:mm:ss. Its time part names the document, e.g.
     * 14:05:09 becomes time_140509, so two entries of the same activity in the same second
     * overwrite each other.
     */
    public static void saveActivityRecord(ActivityItem item, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    .parse(item.getDateTime());
            String timeKey = new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(date);
            String timeText = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(date);

            DocumentReference userRef = activityDayReference(firestore, item.getDateTime());
            // Lowercasing the name makes "Yoga" and "yoga" share one activity document.
            DocumentReference activityRef =
                    userRef.collection("activities").document(item.getName().toLowerCase());
            DocumentReference timeRef =
                    activityRef.collection("times").document("time_" + timeKey);
            Map values = new HashMap();
            values.put("calories", item.getCalories());
            values.put("duration", item.getDuration());
            values.put("time", timeText);
            batch.set(timeRef, values);

            Map nameData = new HashMap();
            nameData.put("activity_name", item.getName().toLowerCase());
            // Merging only activity_name keeps any other fields already on the activity document.
            batch.set(activityRef, nameData, SetOptions.mergeFields("activity_name"));

            fetchLoginInfoThenRun(firestore, userRef, item);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        // The commit runs even when parsing fails, so handleHealthUploadResult is still reached,
        // with nothing written.
        batch.commit().addOnCompleteListener(task -> handleHealthUploadResult(callback, task));
    }

    /**
     * Writes one steps entry per record under year_/months/month_/days/day_ of the current user's
     * health collection. The time document is always time_235959, so running again for the same
     * day overwrites that entry instead of adding one.
     */
    public static void saveStepActivities(ArrayList<DailyStepsRecord> recordList, FirebaseFirestore firestore, SharedPreferences prefs, long timeStamp) {
        WriteBatch batch = firestore.batch();
        WriteBatch cleanupBatch = firestore.batch();

        for (int i = 0; i < recordList.size(); i++) {
            DocumentReference dayRef =
                    ChefApi.getHealthCollection(firestore, getCurrentUserId())
                            .document("year_" + recordList.get(i).getYear())
                            .collection("months")
                            .document("month_" + AppUtils.padTwoDigits(recordList.get(i).getMonth()))
                            .collection("days")
                            .document("day_" + AppUtils.padTwoDigits(recordList.get(i).getDay()));

            DocumentReference activityRef =
                    dayRef.collection("activities").document("steps(google fit)".toLowerCase());

            DocumentReference timeRef =
                    activityRef.collection("times").document("time_" + "235959");

            // Active minutes are stored as seconds, e.g. 45 minutes becomes 2700.
            int durationSecs = recordList.get(i).getActiveMinutes() * 60;
            Map dayValues = new HashMap();
            dayValues.put("steps(google fit)_calories", (float) recordList.get(i).getCalories());
            dayValues.put("steps(google fit)_duration", durationSecs);

            List<String> fieldNames = new ArrayList<>();
            fieldNames.add("steps(google fit)_calories");
            fieldNames.add("steps(google fit)_duration");

            Map timeValues = new HashMap();
            timeValues.put("calories", (float) recordList.get(i).getCalories());
            timeValues.put("duration", durationSecs);
            timeValues.put("time", "23:59:59");
            timeValues.put("step", recordList.get(i).getSteps());

            batch.set(dayRef, dayValues, SetOptions.d(fieldNames));
            batch.set(timeRef, timeValues);

            Map activityValuesMap = new HashMap();
            activityValuesMap.put("activity_name", "steps(google fit)".toLowerCase());
            batch.set(activityRef, activityValuesMap, SetOptions.mergeFields("activity_name"));
            batch.set(activityRef, activityValuesMap);

            // Read from the device clock and zone on every pass. A record counts as today only if
            // its day, month and year all match, and any mismatch queues its activity document for
            // deletion.
            ZonedDateTime zonedDateTime = Instant.ofEpochMilli(System.currentTimeMillis())
                    .atZone(ZoneId.systemDefault());
            int currentYear = zonedDateTime.getYear();
            int currentMonth = zonedDateTime.getMonthValue();

            // Records that are not from today get their activity document cleared first
            if (zonedDateTime.getDayOfMonth() != recordList.get(i).getDay()) {
                cleanupBatch.delete(activityRef);
            } else if (currentMonth != recordList.get(i).getMonth()) {
                cleanupBatch.delete(activityRef);
            } else if (currentYear != recordList.get(i).getYear()) {
                cleanupBatch.delete(activityRef);
            }
        }

        // The writes are handed over only after the deletions have committed. The cleanup deletes
        // the same activity documents the main batch writes, so in the other order the fresh data
        // would be removed.
        cleanupBatch.commit()
                .addOnCompleteListener(task -> chainHealthSync(batch, prefs, task));
    }

    /**
     * There is one document per device id under the email, so saving again for the same device
     * reuses it.
     */
    public static void saveDeviceInfo(String userEmail, String deviceId, OperationCallback callback) {
        DocumentReference deviceRef = GlobalApplication.getFirestore()
                .collection("user_detail")
                .document(userEmail)
                .collection("device_collection")
                .document(deviceId);
        DeviceData deviceData = new DeviceData(deviceId, 0);
        deviceRef.set(deviceData.toMap(), SetOptions.d(deviceData.getFieldNames()))
                .addOnCompleteListener(task -> onResultNotified(callback, task));
    }

    /**
     * liked is the state before the change: true removes the relation document, and false writes
     * it with like_status 1. The document id joins poster and post, e.g. post_u1_1700000000.
     */
    public static void updatePostLike(String postUserId, String postTimeStamp, boolean liked) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        String likeDocId = "post_" + postUserId + "_" + postTimeStamp;

        DocumentReference likeRef = firestore.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(getCurrentUserId())
                .collection("channel_post_relation_history")
                .document(likeDocId);

        // 1. delete
        if (liked) {
            likeRef.delete().addOnCompleteListener(new CacheDeleteCompleteListener(postUserId, postTimeStamp));
        } else {
            // 2. add
            HashMap likeData = new HashMap();
            likeData.put("user_id", postUserId);
            likeData.put("timeStamp", postTimeStamp);
            likeData.put("like_status", 1);
            batch.set(likeRef, likeData);
            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // update cache
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ScoreEntry entry = new ScoreEntry();
                    entry.setTitle(postUserId);
                    entry.setSubtitle(postTimeStamp);
                    GlobalApplication.getScoreCache().insert(entry);
                }
            });
        }
    }

    /**
     * onStart fires before the query starts, and a null callback is allowed.
     */
    public static void loadUserInfo(SyncCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        ChefApi.getDietTypeCollection(GlobalApplication.getFirestore(), ChefApi.getCurrentUserId())
                .get()
                .addOnSuccessListener(snapshot -> ChefApi.saveDietPreferences(callback, snapshot))
                .addOnFailureListener(e -> ChefApi.notifyFailure(callback, e));
    }

    /**
     * Copies active minutes and calories from the second list onto records in the first list with
     * the same day, month and year, while the first list's step counts stay. Records without a
     * match keep their own values, and if several entries match, the last one wins.
     */
    public static void mergeAndSaveSteps(ArrayList<DailyStepsRecord> recordList, ArrayList<DailyStepsRecord> recordList2, SharedPreferences prefs, long timeStamp) {
        for (int i = 0; i < recordList.size(); i++) {
            for (int j = 0; j < recordList2.size(); j++) {
                if (recordList.get(i).getDay() == recordList2.get(j).getDay()) {
                    if (recordList.get(i).getMonth() == recordList2.get(j).getMonth()) {
                        if (recordList.get(i).getYear() == recordList2.get(j).getYear()) {
                            recordList.get(i).setActiveMinutes(recordList2.get(j).getActiveMinutes());
                            recordList.get(i).setCalories(recordList2.get(j).getCalories());
                        }
                    }
                }
            }
        }
        ChefApi.saveStepActivities(recordList, GlobalApplication.getFirestore(), prefs, timeStamp);
    }

    public static void loadUserDemographics(Context context, String userId, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            ChefApi.getYogaLanguageCollection(userId, firestore)
                    .get()
                    .addOnCompleteListener(task -> ChefApi.importYogaData(context, callback, task));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private static void loadFavourite(String baseUserId, ArrayList<Recipe> basicRecipes, SyncCallback callback) {
        ChefApi.getUserDocument(GlobalApplication.getFirestore(), baseUserId)
                .collection("favourite_collection")
                .get()
                .addOnCompleteListener(task -> ChefApi.onFetchedRecipes(basicRecipes, callback, task));
    }

    public static void saveComment(Context context, String userId, String postId, String commentId,
                                   Map<String, Object> commentData, int currentCount, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();

        DocumentReference commentRef = firestore.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(userId)
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(postId)
                .collection("comments")
                .document(commentId);

        // The comment is written twice in one batch: under the author's post, and under the
        // channel copy keyed authorId_postId. Both copies land together or neither does.
        String channelPostId = userId + "_" + postId;
        DocumentReference channelCommentRef = firestore
                .collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(channelPostId)
                .collection("comments")
                .document(commentId);

        batch.set(commentRef, commentData);
        batch.set(channelCommentRef, commentData);

        try {
            batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    callback.onSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }

        // The new count comes from the caller's value and is sent without waiting for the commit,
        // e.g. 4 becomes 5.
        updateCommentsCount(currentCount + 1, userId, postId);
    }

    public static CollectionReference getHealthCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("health_collection");
    }

    public static CollectionReference getHomeFilterCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("home_filter_collection");
    }

    public static DocumentReference getInfoDocument(FirebaseFirestore firestore, String userId) {
        return getHealthCollection(firestore, userId).document("info");
    }

    public static void fetchRecordCallback(int recipeId, BooleanCallback callback) {
        ChefApi.getRecipeUserDocRef(GlobalApplication.getFirestore(), ChefApi.getCurrentUserId(), recipeId)
                .get().addOnCompleteListener(task -> ChefApi.checkUserExists(callback, task));
    }

    public static void loadHomeFilter(boolean flag, DocumentCallback callback) {
        getHomeFilterCollection(GlobalApplication.getFirestore(), getCurrentUserId()).document("365")
                .get().addOnCompleteListener(task -> handleFilterCourseResult(flag, callback, task));
    }

    private static void onRecipeStatsLoaded(int recipeId, DataLoadCallback callback, DocumentSnapshot snapshot,
                                            FirebaseFirestoreException error) {
        readRecipeStats(recipeId, callback, snapshot, error);
    }

    private static void onRecipeStatsRefreshed(int recipeId, DataLoadCallback callback, DocumentSnapshot snapshot,
                                               FirebaseFirestoreException error) {
        readRecipeStats(recipeId, callback, snapshot, error);
    }

    /**
     * The old documents are deleted only after the batch that copied them to the new user
     * succeeds, so a failed migration leaves the originals in place.
     */
    private static void logReportedUserMigration(ArrayList list, Task task) {
        if (task.isSuccessful()) {
            System.out.println("ReportedUser data updated to new user");
            for (DocumentReference ref : (ArrayList<DocumentReference>) list) {
                ref.delete().addOnSuccessListener(unused -> logReportedUserDeleted(ref, unused));
            }
        } else {
            System.out.println("ReportedUser data updated to new user :: FAILED");
        }
    }

    private static void onReviewSyncComplete(SyncCallback callback) {
        System.out.println("Review sync complete");
        // A null callback is allowed, so the sync can run without a listener.
        if (callback != null) {
            callback.onComplete();
        }
    }

    private static void onDemographicsSaved(OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            System.out.println("UserDemographicInfo not saved :" + task.getException());
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    private static void checkTaskResult(Task task) {
        task.isSuccessful();
    }

    private static void syncUserLanguages(DocumentReference ref, SharedPreferences prefs) {
        // Falls back to "en" when no app language has been chosen.
        String language = prefs.getString("sp_selected_app_language_locale", "en");
        ref.get().addOnSuccessListener(snapshot -> saveUserLanguages(ref, language, prefs, snapshot));
    }

    private static void logDataNotSaved(Exception e) {
        System.out.println("Data not saved :" + e);
    }

    private static void logReviewRelationDeleted(DocumentReference ref, Void unused) {
        System.out.println("Old ReviewRelation Data deleted:" + ref.r());
    }

    private static void logNeutralRelationNotDeleted(Exception e) {
        System.out.println("User relation not deleted for neutral :" + e);
    }

    /**
     * As with reported users, the old review relations are deleted only after the copy succeeds.
     */
    private static void logUserDataMigration(ArrayList list, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Data updated to new user");
            for (DocumentReference ref : (ArrayList<DocumentReference>) list) {
                ref.delete().addOnSuccessListener(unused -> logReviewRelationDeleted(ref, unused));
            }
        } else {
            System.out.println("Data updated to new user :: FAILED");
        }
    }

    /**
     * Adjusts a diet preference count by increment and gives the resulting value to the callback
     * at once, before the batch commit finishes. A missing document is created with the increment
     * as its count. A document without the field is left alone, and the callback receives 0.
     */
    private static void updateDietPreferenceCount(FirebaseFirestore firestore, String field, int increment,
                                                  DocumentReference ref, int dietId, CountCallback callback,
                                                  DocumentSnapshot snapshot) {
        WriteBatch batch = firestore.batch();
        if (snapshot.exists()) {
            if (snapshot.h(field) != null) {
                try {
                    int current;
                    boolean storedAsText;
                    // The stored count may be a number or a numeric string
                    try {
                        current = snapshot.o(field).intValue();
                        storedAsText = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        current = Integer.parseInt(snapshot.h(field).toString());
                        storedAsText = true;
                    }
                    int updated;
                    // A negative increment on a count of zero or above replaces the count with the
                    // increment itself: count 5 with increment -1 stores -1. On a negative count
                    // it adds instead: -2 with -1 stores -3.
                    if (increment < 0) {
                        if (current < 0) {
                            updated = current + increment;
                        } else {
                            updated = increment;
                        }
                        batch.f(ref, field, updated);
                    } else if (!storedAsText && current >= 0) {
                        updated = current + increment;
                        batch.f(ref, field, FieldValue.increment(increment));
                    } else {
                        // A text count or a negative count is rewritten as a plain number. A
                        // negative count restarts from 0 and the result never goes below 0, e.g.
                        // -3 with +1 stores 1, and "7" with +2 stores 9.
                        updated = (current < 0 ? 0 : current) + increment;
                        batch.f(ref, field, updated > 0 ? updated : 0);
                    }
                    // From here on the callback receives the new count rather than the delta.
                    increment = updated;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Firestore: FORMAT ERROR, DietPref reset up count with upIncrement:" + increment);
                    // If the stored text is not a number, the field is overwritten with the
                    // increment alone, and that value is reported.
                    batch.f(ref, field, increment);
                }
            } else {
                System.out.println("Firestore: DietPref key not found");
                increment = 0;
            }
        } else {
            batch.set(ref, new FilterIngredient(dietId, increment).toMap());
            if (increment >= 0) {
                increment += 0;
            }
        }
        batch.commit().addOnCompleteListener(task -> checkTaskResult(task));
        if (callback != null) {
            callback.onCountUpdated(increment);
        }
    }

    private static void handleReviewQuery(String baseUserId, SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            // Caching runs on a background thread because it reads and writes the store for every
            // fetched document.
            Executors.newSingleThreadExecutor().execute(() -> cacheReviewDocuments(baseUserId, task, callback));
        } else {
            System.out.println("Error getting documents: " + task.getException());
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * Missing numeric fields read as 0 and missing user or time fields as null. A document with a
     * non-numeric value is skipped while the rest are still copied, and nothing is copied when the
     * fetch fails.
     */
    private static void parseLikeDocuments(
            FirebaseFirestore firestore,
            CollectionReference likesCollection,
            String userDocId,
            String serverDocId,
            Task fetchTask) {

        if (fetchTask.isSuccessful()) {
            ArrayList<ReportDocument> reportList = new ArrayList<>();

            for (QueryDocumentSnapshot doc : (QuerySnapshot) fetchTask.getResult()) {
                try {
                    ReportDocument entry = new ReportDocument();

                    entry.setEntityId(
                            doc.getData().get("entity_id") == null
                                    ? 0
                                    : Integer.parseInt(doc.getData().get("entity_id").toString())
                    );

                    entry.setUserId(
                            doc.getData().get("user_id") == null
                                    ? null
                                    : doc.getData().get("user_id").toString()
                    );

                    entry.setLikeStatus(
                            doc.getData().get("like_status") == null
                                    ? 0
                                    : Integer.parseInt(doc.getData().get("like_status").toString())
                    );

                    entry.setReportStatus(
                            doc.getData().get("report_status") == null
                                    ? 0
                                    : Integer.parseInt(doc.getData().get("report_status").toString())
                    );

                    entry.setTimeStamp(
                            doc.getData().get("time_stamp") == null
                                    ? null
                                    : Long.parseLong(doc.getData().get("time_stamp").toString())
                    );

                    reportList.add(entry);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            copyReviewRelations(reportList, firestore, likesCollection, userDocId, serverDocId);
        } else {
            System.out.println("Error getting documents: " + fetchTask.getException());
        }
    }

    /**
     * Rebuilds this user's cached reviews. Everything stored for baseUserId is deleted first, and
     * only fetched documents that pass the checks below are inserted again, so a document that
     * fails to parse is dropped from the cache.
     */
    private static void cacheReviewDocuments(String baseUserId, Task fetchTask, SyncCallback callback) {
        RecipeStore store = GlobalApplication.getRecipeStore();
        store.deleteReviewsByUser(baseUserId);
        StringBuilder deletedEntityIds = new StringBuilder("");
        int deletedCount = 0;

        for (QueryDocumentSnapshot doc : (QuerySnapshot) fetchTask.getResult()) {
            try {
                // A missing entity_id is treated as 0.
                int entityId = 0;
                if (doc.getData().get("entity_id") != null) {
                    String entityIdStr = doc.getData().get("entity_id").toString();
                    entityId = Integer.parseInt(entityIdStr);
                }

                // Only process records that exist in RecipeStore
                if (store.getRecipeCount(entityId) > 0) {
                    // A review is kept only if it has a rating above 0 or non-blank text.
                    // Rating-only and text-only reviews both qualify.
                    if ((doc.getData().get("user_rate") != null && Float.parseFloat(doc.getData().get("user_rate").toString()) > 0)
                            || (doc.getData().get("user_review") != null && doc.getData().get("user_review").toString().trim().length() > 0)) {

                        ImageRecord record = new ImageRecord();
                        record.setEntityId(entityId);
                        if (store.existsById(entityId)) {
                            record.setExists(true);
                        }
                        record.setEntityName(store.getNameById(entityId));

                        if (doc.getData().get("entity_image") != null) {
                            String entityImagePath = doc.getData().get("entity_image").toString();
                            record.setEntityImage(entityImagePath);
                        }

                        record.setUserId(baseUserId);

                        // When absent, base_user_id falls back to this user and base_time_stamp to
                        // the review's own time stamp.
                        String baseUserIdForRecord = baseUserId;
                        if (doc.getData().get("base_user_id") != null) {
                            String userIdStr = doc.getData().get("base_user_id").toString();
                            baseUserIdForRecord = userIdStr;
                        }
                        record.setBaseUserId(baseUserIdForRecord);

                        Float userRating = doc.getData().get("user_rate") == null
                                ? null
                                : Float.parseFloat(doc.getData().get("user_rate").toString());
                        record.setUserRate(userRating);

                        if (doc.getData().get("user_image_url") != null) {
                            String userImageUrl = doc.getData().get("user_image_url").toString();
                            record.setUserImageUrl(userImageUrl);
                        }

                        if (doc.getData().get("user_name") != null) {
                            String userName = doc.getData().get("user_name").toString();
                            record.setUserName(userName);
                        }

                        long timeStamp = doc.getData().get("time_stamp") == null
                                ? 0
                                : Long.parseLong(doc.getData().get("time_stamp").toString());
                        record.setTimeStamp(timeStamp);

                        long baseTimeStamp = record.getTimeStamp();
                        if (doc.getData().get("base_time_stamp") != null) {
                            String baseTimeStampStr = doc.getData().get("base_time_stamp").toString();
                            baseTimeStamp = Long.parseLong(baseTimeStampStr);
                        }
                        record.setBaseTimeStamp(baseTimeStamp);

                        if (doc.getData().get("user_review") != null) {
                            String userReview = doc.getData().get("user_review").toString();
                            record.setUserReview(userReview);
                        }

                        // An absent app_id is stored as "0", not null.
                        String appId = doc.getData().get("app_id") == null ? "0" : doc.getData().get("app_id").toString();
                        record.setAppId(appId);

                        String appName = doc.getData().get("app_name") == null ? null : doc.getData().get("app_name").toString();
                        record.setAppName(appName);

                        String tableName = doc.getData().get("table_name") == null ? null : doc.getData().get("table_name").toString();
                        record.setTableName(tableName);

                        store.insertReview(record);
                    }
                } else {
                    // Ids of reviews whose recipe is not in the store are gathered for a single
                    // log line, e.g. "12,40".
                    if (deletedCount > 0) {
                        deletedEntityIds.append(",");
                    }
                    deletedEntityIds.append(entityId);
                    deletedCount++;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("data saved local for id:" + e);
            }
        }
        if(deletedEntityIds.toString().length() > 0){
            System.out.println("Recipe not exists for id:" + deletedEntityIds.toString());
        }

        // The flag is set before the callback. The callback is posted to the main looper after 100
        // ms, so it runs on the UI thread.
        GlobalApplication.reviewsSynced = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> onReviewSyncComplete(callback), 100);
    }
}
