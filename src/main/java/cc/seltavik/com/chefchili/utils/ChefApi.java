/*
 * Static helpers that read and write a recipe app's user, review, vote, channel-post, health and
 * migration data in Cloud Firestore, plus a few Firebase Storage, Google Fit and local-store
 * operations. Public entry points build document paths from the signed-in user's id and the shared
 * path helpers (getUserDocument, configRoot, getHealthCollection). They either queue writes in a
 * WriteBatch or issue single reads and writes, then return at once. The Task results flow into
 * private handlers that log, update SharedPreferences or the local RecipeStore, and finally invoke
 * the caller's callback. Migration methods copy documents from an old user id to a new one and
 * delete each source document only after its copy succeeds. Shared state lives in
 * GlobalApplication flags such as healthDataUploading, reviewsSynced and remoteStatus, which the
 * Google Fit upload chain and the sync handlers set and clear.
 */
package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.data.RecipeStore;
import app.language.ChannelPost;
import app.language.MediaDraft;
import app.language.ScoreEntry;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.seltavik.cc.desserts.R;
import dao.LikedEntityDao;
import dao.LikedRecipeDao;
import model.ActivityItem;
import model.AppCollectionData;
import model.CategoryRecord;
import model.CrossAppItem;
import model.DailyStepsRecord;
import model.DeviceData;
import model.FavouriteRecord;
import model.Festival;
import model.FilterIngredient;
import model.ImageRecord;
import model.InAppDetail;
import model.InAppRecord;
import model.LikedEntity;
import model.LikedRecipe;
import model.MediaRelationItem;
import model.Recipe;
import model.RecipeVideo;
import model.RecipeView;
import model.ReportDocument;
import model.ReportedUser;
import model.ReviewRecord;
import model.UserProfile;
import uploads.ActivityListCallback;
import uploads.ActivityLogCallback;
import uploads.BooleanCallback;
import uploads.ChannelListCallback;
import uploads.CountCallback;
import uploads.DataLoadCallback;
import uploads.DocumentCallback;
import uploads.FailureCallback;
import uploads.FirestoreListCallback;
import uploads.OperationCallback;
import uploads.PostListCallback;
import uploads.RecipeIdsCallback;
import uploads.RecipeVideoCallback;
import uploads.RecipeViewCallback;
import uploads.SyncCallback;
import uploads.UploadCallback;
import uploads.VoteListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static cc.seltavik.com.chefchili.utils.FirestoreDataHelper.*;

/**
 * Static helpers over Firestore paths. Every write or read is asynchronous and reports only
 * through listeners and callbacks; nothing is returned to the caller.
 *
 * Static Firestore helpers for user, recipe and activity data. Reads and writes complete
 * asynchronously, so every method returns before its work is done and results arrive only through
 * listeners or callbacks.
 *
 * Firestore helpers that save and load user activity, reviews, likes,
 * comments and device data.
 *
 * Static helpers over Firestore, Firebase Storage and Google Fit data. Every write and read is
 * asynchronous, so results arrive later through Task listeners or the callbacks passed in, never
 * as return values.
 *
 * Static helpers that read and write the food contribution data in Firestore. Every call is
 * asynchronous, so results reach the caller through the callback arguments, not through return
 * values.
 */
@SuppressWarnings("All")
public class ChefApi {

    /**
     * Resolves the per-user collection of diet type counters: the user document, then
     * diet_collection, then the document named "app_" followed by 365 (the text app_365), then
     * type_of_diet. Each counter document inside is keyed by the plain id, as updateRecipeCount
     * and copyCollectionEntries write it.
     */
    public static CollectionReference getDietTypeCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("diet_collection").document("app_" + 365)
                .collection("type_of_diet");
    }

    /**
     * Reads the day document and, only when the read succeeds, passes the snapshot to
     * saveNutritionData, which adds the activity's calories and duration to that day's totals. A
     * failed read is ignored, so the time entry written by saveActivityRecord can exist without
     * its totals being added. This read and the caller's batch commit run independently, in no set
     * order.
     */
    private static void loadDocument(FirebaseFirestore firestore, DocumentReference reference, ActivityItem item) {
        reference.get().addOnSuccessListener(snapshot -> saveNutritionData(firestore, item, reference, snapshot));
    }

    /**
     * Null-safe relay of a query failure to the caller's FailureCallback; nothing happens when no
     * callback was given.
     */
    private static void notifyQueryFailure(FailureCallback callback, Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    /**
     * Success listener for the per-activity copy in copyActivities. Because it runs only after the
     * copy was written, a failed copy leaves the source activity in place for a later migration;
     * the result of the delete itself is not checked.
     */
    private static void onActivityCopied(DocumentSnapshot snapshot, Void unused) {
        // the original activity document is removed once its copy is written
        snapshot.getReference().delete().addOnSuccessListener(unused2 -> onDataUpdated(unused2));
    }

    /**
     * Final step of uploadGoogleFitSteps when reading the existing time entries failed: the step
     * batch was still committed, and only a successful commit records today's step count and date
     * key in preferences. healthDataUploading is cleared on both outcomes, so the next upload can
     * start either way.
     */
    private static void onStepsUploadFinished(SharedPreferences.Editor editor, int steps, String date, Task task) {
        System.out.println("Health data task4 upload:"
                + (task.isSuccessful() ? " Success" : " Fail :" + task.getException()));
        // Preferences change only after a confirmed write, so a failed upload is not marked as
        // done.
        if (task.isSuccessful()) {
            editor.putInt("last_number_of_steps_updated_today", steps);
            editor.putString("date_steps_data_updated_last", date);
            editor.apply();
        }
        GlobalApplication.healthDataUploading = false;
    }

    /**
     * Moves the profile fields of the old user's login_info to the new user. The chain is: read
     * the old document, applyUserDetails extracts each optional field, updateUserBasicInfo reads
     * the new user's login_info, migrateUserBasicInfo fills in only what the new document lacks,
     * and migrateUserInfo deletes the old document and reports to the callback. A failed read
     * reports through onMigrateOldDocFailed or onMigrateNewDocFailure.
     */
    public static void migrateLoginInfo(String oldID, String newID, OperationCallback callback) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestoreInstance();
            DocumentReference loginInfoReference = firestore.collection("user_detail").document(oldID)
                    .collection("profile").document("login_info");
            loginInfoReference.get()
                    .addOnSuccessListener(documentSnapshot
                            -> applyUserDetails(firestore, loginInfoReference, newID, callback, documentSnapshot))
                    .addOnFailureListener(e -> onMigrateOldDocFailed(callback, e));
        } catch (Exception e) {
            // An exception thrown while building the references is only printed; the callback is
            // not called in that case.
            e.printStackTrace();
        }
    }

    /**
     * Writes the channel name onto the user's user_detail document. mergeFields limits the write
     * to channel_name, so the channel status, description and counters on the same document stay
     * as they are.
     */
    public static void updateChannelName(String uid,
                                         String val,
                                         OperationCallback callback){

        FirebaseFirestore firestore = GlobalApplication.getFirestoreInstance();
        WriteBatch batch = firestore.batch();
        DocumentReference reference = firestore.collection("user_detail").document(uid);

        Map<String, Object> map = new HashMap<>();
        List<String> keys = new ArrayList<>();
        map.put("channel_name", val);
        keys.add("channel_name");

        // A merge set, unlike update, also succeeds when the user_detail document does not exist
        // yet and creates it with this single field.
        batch.set(reference, map, SetOptions.mergeFields(keys));

        // Both notifySuccess and forwardError call the callback without a null check, so callers
        // must pass a non-null callback.
        batch.commit()
                .addOnSuccessListener(unused -> notifySuccess(callback, unused))
                .addOnFailureListener(e -> forwardError(callback, e));
    }

    /**
     * App-level document under the config root, named app_365; the popular_recipe collection and
     * the app's user_list hang off it.
     */
    static DocumentReference getAppDocument(FirebaseFirestore firestore) {
        return configRoot(firestore).collection("app_collection").document("app_" + 365);
    }

    /**
     * Adds one to the use count of a yoga pose in two places: the user's own list, keyed by the
     * lowercased pose name, and the global yoga_collection, keyed by the numeric id. The two
     * batches commit separately, so one count can change while the other fails. A null name
     * returns before any write.
     */
    public static void incrementYogaCount(int yogaId, String yogaName) {
        if (yogaName == null) {
            return;
        }
        FirebaseFirestore firestore = GlobalApplication.getFirestoreInstance();
        try {
            DocumentReference userReference = getHealthCollection(firestore, getCurrentUserId())
                    .document("yoga").collection("list").document(yogaName.toLowerCase());
            WriteBatch userBatch = userReference.getFirestore().batch();
            // update fails when the document does not exist yet; updateYogaEntry then creates it
            // with count 1, so the first use also counts as one.
            userBatch.update(userReference, "count", FieldValue.increment(1L));
            userBatch.commit().addOnCompleteListener(task -> updateYogaEntry("count", yogaName, userReference, task));
            DocumentReference globalReference = configRoot(firestore).collection("yoga_collection").document("" + yogaId);
            WriteBatch globalBatch = globalReference.getFirestore().batch();
            globalBatch.update(globalReference, "count", FieldValue.increment(1L));
            // Same fallback for the global document: updateYogaIdEntry creates it with count 1 and
            // the yoga id when the increment fails.
            globalBatch.commit().addOnCompleteListener(task -> updateYogaIdEntry("count", yogaId, globalReference, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion handler for a trending or popular recipe list query. Every document except
     * list_update_time is read as recipe_<id> and its number collected; list_update_time holds the
     * text time written by uploadRecipeViews. The list counts as fresh only when that time is
     * later than 00:00:10 of the current UTC day. A non-null callback gets onComplete(isUpdated)
     * on every successful query and onRecipeIds only when fresh; a failed query gives
     * onComplete(false) followed by onFailure.
     */
    static void onRecipeListLoaded(boolean trending, RecipeIdsCallback callback, Task task) {
        if (task.isSuccessful()) {
            ArrayList<Integer> recipeIds = new ArrayList<>();
            Iterator<QueryDocumentSnapshot> iterator = ((QuerySnapshot) task.getResult()).iterator();
            // Stays false when the list has no list_update_time document or its time cannot be
            // parsed; the ids are then collected but never handed to the callback.
            boolean isUpdated = false;
            while (iterator.hasNext()) {
                DocumentSnapshot snapshot = iterator.next();
                try {
                    if (snapshot.getId().equalsIgnoreCase("list_update_time")) {
                        String updateTime;
                        if (snapshot.get("time") == null) {
                            updateTime = null;
                        } else {
                            updateTime = snapshot.get("time").toString();
                        }
                        if (updateTime != null) {
                            try {
                                // The stored time is parsed with the app's date pattern in the
                                // device's default zone; a text that does not fit the pattern
                                // throws and is caught below, leaving isUpdated false.
                                DateFormat format = new SimpleDateFormat(AppUtils.getDatePattern(true));
                                Date lastUpdate = format.parse(updateTime);
                                // start of the current UTC day
                                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                                Calendar instance = Calendar.getInstance(timeZone);
                                instance.set(Calendar.HOUR_OF_DAY, 0);
                                instance.set(Calendar.MINUTE, 0);
                                // Seconds are set to 10 and milliseconds are left as they are;
                                // when the pattern carries no milliseconds, formatting and parsing
                                // back turns this into 00:00:10 of the UTC date.
                                instance.set(Calendar.SECOND, 10);
                                format.setTimeZone(timeZone);
                                // Formatting in UTC and parsing back with a default-zone formatter
                                // keeps the wall-clock text, so both dates compare as they read.
                                // When the pattern includes the time of day, a list_update_time of
                                // 05:00:00 on today's UTC date is later than the cutoff and
                                // isUpdated becomes true, while one from the day before gives a
                                // positive diff and stays false.
                                String todayText = format.format(instance.getTime());
                                Date today = new SimpleDateFormat(AppUtils.getDatePattern(true)).parse(todayText);
                                if (today.getTime() < lastUpdate.getTime()) {
                                    isUpdated = true;
                                }
                                long diff = today.getTime() - lastUpdate.getTime();
                                System.out.println((trending ? "Trending" : "Popular")
                                        + " last update time: [" + lastUpdate + "] current GMT: ["
                                        + today + "] isUpdated: [" + isUpdated + "] diff: ["
                                        + diff + "]");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }
                    try {
                        // Ids that are not recipe_ followed by an integer throw
                        // NumberFormatException and are skipped one by one, so a single odd
                        // document does not stop the list.
                        recipeIds.add(Integer.parseInt(snapshot.getId().replaceAll("recipe_", "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // onComplete fires before onRecipeIds, so a callback that reacts to the flag runs
            // before it receives the ids.
            if (callback != null) {
                callback.onComplete(isUpdated);
            }
            if (isUpdated && callback != null) {
                callback.onRecipeIds(recipeIds);
            }
        } else if (callback != null) {
            callback.onComplete(false);
            callback.onFailure(task.getException());
        }
    }

    private static void onTimeDeleted(Void unused) {}

    /**
     * Second step of uploadGoogleFitSteps, reached once the existing time entries of the steps
     * activity are read. Each branch commits the prepared batch; they differ in what follows. With
     * earlier entries present, onHealthDataUploaded deletes them after the commit; with none,
     * onStepsUploaded only records preferences; if the read failed, onStepsUploadFinished does the
     * same. The time texts are collected before the commit, so they list entries written by
     * earlier uploads.
     */
    private static void onStepsHistoryLoaded(WriteBatch batch, SharedPreferences.Editor editor, int steps, String date,
                                             FirebaseFirestore firestore, DocumentReference reference, Task task) {
        if (task.isSuccessful()) {
            if (((QuerySnapshot) task.getResult()).size() > 0) {
                ArrayList<String> times = new ArrayList<>();
                Iterator<QueryDocumentSnapshot> iterator = ((QuerySnapshot) task.getResult()).iterator();
                while (iterator.hasNext()) {
                    DocumentSnapshot snapshot = iterator.next();
                    // Times are stored as HH:mm:ss; a missing field becomes an empty text, which
                    // later maps to the document id time_.
                    times.add(snapshot.get("time") == null ? "" : snapshot.get("time").toString());
                }
                // onHealthDataUploaded turns each collected time such as 10:30:00 back into its
                // document id time_103000 and deletes it.
                batch.commit().addOnCompleteListener(task2 -> onHealthDataUploaded(editor, steps, date, firestore, times, reference, task2));
            } else {
                batch.commit().addOnCompleteListener(task2 -> onStepsUploaded(editor, steps, date, task2));
            }
        } else {
            batch.commit().addOnCompleteListener(task2 -> onStepsUploadFinished(editor, steps, date, task2));
        }
    }

    /**
     * Reads the login_info of userId, the new user, and lets migrateUserBasicInfo add the old
     * values into the batch created here. targetReference is the old login_info passed down from
     * migrateLoginInfo; it is deleted only after the batch commits. The keys argument carries the
     * language list.
     */
    private static void updateUserBasicInfo(FirebaseFirestore firestore, DocumentReference targetReference, String userId,
                                            ArrayList<String> keys, String firstDetail, String secondDetail,
                                            String thirdDetail, float height, float weight, OperationCallback callback) {
        DocumentReference loginInfoReference = firestore.collection("user_detail").document(userId)
                .collection("profile").document("login_info");
        // The batch is created before the read and filled in the success listener, so nothing is
        // written if the read fails.
        WriteBatch batch = firestore.batch();
        loginInfoReference.get()
                .addOnSuccessListener(documentSnapshot -> migrateUserBasicInfo(keys, loginInfoReference, batch,
                        firstDetail, secondDetail, thirdDetail, height, weight, targetReference, callback, documentSnapshot))
                .addOnFailureListener(e -> onMigrateNewDocFailure(callback, e));
    }

    /**
     * Writes channel name and description together on the user_detail document. The merge touches
     * only these two fields, and the single batch commits both or neither.
     */
    public static void updateChannelDetails(String uid,
                                            String chName,
                                            String about,
                                            OperationCallback callback){

        FirebaseFirestore firestore = GlobalApplication.getFirestoreInstance();
        WriteBatch batch = firestore.batch();
        DocumentReference reference = firestore.collection("user_detail").document(uid);

        Map<String, Object> map = new HashMap<>();
        List<String> keys = new ArrayList<>();
        map.put("channel_name", chName);
        keys.add("channel_name");
        map.put("channel_description", about);
        keys.add("channel_description");

        batch.set(reference, map, SetOptions.mergeFields(keys));

        // notifySuccess2 and onSaveFailure call the callback directly, so it must be non-null.
        batch.commit()
                .addOnSuccessListener(unused -> notifySuccess2(callback, unused))
                .addOnFailureListener(e -> onSaveFailure(callback, e));
    }

    /**
     * Config-level collection of per-recipe documents named recipe_<id>, holding counters such as
     * recipe_view_count and favourite_count and the user_list and media_relation_count
     * subcollections.
     */
    public static CollectionReference getEntityCollection(FirebaseFirestore firestore) {
        return configRoot(firestore).collection("entity_collection");
    }

    /**
     * Replaces the whole local liked-recipe table with the given list on a new single-thread
     * executor, keeping the database work off the calling thread. Because the table is cleared
     * first, an empty list leaves it empty. callback.onSuccess runs on that background thread, not
     * the main thread, and the callback must be non-null.
     */
    public static void saveLikedRecipes(ArrayList<LikedRecipe> recipes, OperationCallback callback) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LikedRecipeDao dao = GlobalApplication.getLikedRecipeDao();
                dao.deleteAll();
                dao.insertAll(recipes);
                new ArrayList<>();
                List list = dao.getAll();
                callback.onSuccess();
                System.out.println("Liked : " + list.size());
            }
        });
    }

    /**
     * Completion handler that hands a document's fields to the callback as a map. A document that
     * does not exist yields an empty map rather than an error, so callers cannot tell a missing
     * document from one with no fields.
     */
    static void onUserDataFetched(DataLoadCallback callback, Task task) {
        if (task.isSuccessful()) {
            DocumentSnapshot result = (DocumentSnapshot) task.getResult();
            HashMap<String, Object> data = new HashMap<>();
            if (result.getData() != null) {
                data = (HashMap) result.getData();
            }

            if (callback != null){
                callback.onSuccess(data);
            }

        }else {
            if (callback != null) {
                callback.onError(task.getException());
            }
        }
    }

    /**
     * Success listener for one copied time entry in copyTimes; the source entry is deleted only
     * after its copy exists.
     */
    private static void onTimeCopied(DocumentSnapshot snapshot, Void unused) {
        System.out.println("Health day activity time data migrated:");
        snapshot.getReference().delete().addOnSuccessListener(unused2 -> onTimeDeleted(unused2));
    }

    /**
     * Last step of the counter fallback in onCountUpdated: reports the outcome of creating the
     * field with a merge set to a callback that may be null.
     */
    private static void onCountDocumentCreated(OperationCallback callback, String field, int id, Task task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            System.out.println(field + " save fail (doc created):" + id + " " + task.getException());
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    /**
     * Copies the user's review_collection or favourite_collection from oldID to newID. Both
     * ternaries select the same collection name for a given isReview, so records go from one
     * collection to its counterpart of the same name. The old collection is read here and
     * onOldUserRecordsLoaded carries on with the copy; exceptions raised while building references
     * are only printed.
     */
    public static void setReviewFavouriteStatus(String oldID, String newID, String username,
                                                boolean isReview, OperationCallback callback) {

        try{
            FirebaseFirestore firestore = GlobalApplication.getFirestoreInstance();
            CollectionReference refB1 = configRoot(firestore).collection("user_collection");
            CollectionReference ref1 = refB1.document(oldID).collection(isReview ? "review_collection" : "favourite_collection");
            CollectionReference ref2 = refB1.document(newID).collection(!isReview ? "favourite_collection" : "review_collection");

            ref1.get().addOnCompleteListener(task -> onOldUserRecordsLoaded(newID, oldID, username, isReview, ref2, firestore, ref1, callback, task));

        }catch (Exception e){
             e.printStackTrace();
        }

    }

    /**
     * Records a vote on another user's review and updates its counters. Two things start in
     * parallel: the vote entry is written into the voting user's review_relation_history, and the
     * review document from getRecipeUserDocRef is read so updateReviewVoteCounts can adjust
     * user_review_vote_up and user_review_vote_down on both review copies. voteUpCount and
     * voteDownCount are increments, not totals. A null reviewerId does nothing and the listener is
     * never called.
     */
    public static void voteOnReview(int entityId, String reviewerId, String voterId, long timeStamp,
                                    int voteUpCount, int voteDownCount, int likeStatus, VoteListener listener) {
        if (reviewerId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestoreInstance();
            DocumentReference userReviewReference = getReviewDocument(firestore, reviewerId, entityId);
            DocumentReference recipeReviewReference = getRecipeUserDocRef(firestore, reviewerId, entityId);
            // The voter id fills the language slot and the time stamp the version slot of the id,
            // e.g. entity 42, voter u1 and time 1000 give recipe_42_u1_1000.
            DocumentReference voteReference = getReviewRelationHistoryRef(firestore, getCurrentUserId(), voterId, entityId, timeStamp);
            ReportDocument vote = new ReportDocument();
            vote.setEntityId(entityId);
            vote.setLikeStatus(likeStatus);
            vote.setUserId(voterId);
            vote.setTimeStamp(timeStamp);
            // Only the four vote fields are merged, so other fields on an existing vote entry are
            // kept; a failure is only logged.
            voteReference.set(vote.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "like_status"))
                    .addOnSuccessListener(unused -> noOpVoidCallback(unused)).addOnFailureListener(e -> logDataNotSaved(e));
            recipeReviewReference.get().addOnCompleteListener(task -> updateReviewVoteCounts(entityId, reviewerId, voteUpCount,
                    voteDownCount, firestore, "user_review_vote_up", recipeReviewReference, userReviewReference,
                    "user_review_vote_down", listener, task));
        }
    }

    /**
     * Per-day copy of the entity collection used for daily counters:
     * entity_day_collection/<day>/entity_collection.
     */
    public static CollectionReference getEntityCollectionForDay(FirebaseFirestore firestore, String day) {
        return getEntityDayCollection(firestore).document(day).collection("entity_collection");
    }

    /**
     * Replaces the whole local liked-entity table with the given list on a new background thread;
     * the table is cleared first, so an empty list empties it. No callback is taken, so the caller
     * is not told when the write is done.
     */
    public static void saveLikedEntities(ArrayList<LikedEntity> entities) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LikedEntityDao dao = GlobalApplication.getLikedEntityDao();
                dao.deleteAll();
                dao.insertAll(entities);
                new ArrayList<>();
                List list = GlobalApplication.getLikedEntityDao().getAll();
                System.out.println("Liked : " + list.size());
            }
        });
    }

    /**
     * Copies height and weight from a profile snapshot into preferences, where
     * collectDailyStepsData later reads them for calorie estimates. A missing field becomes 0; a
     * value that is not numeric throws NumberFormatException to the caller before anything is
     * saved.
     */
    static void saveUserHeightWeight(SharedPreferences preferences, DocumentSnapshot snapshot) {
        Object heightValue = snapshot.get("user_height");
        float weight = 0.0F;
        float height;
        if (heightValue == null) {
            height = 0.0F;
        } else {
            height = Float.parseFloat(snapshot.get("user_height").toString());
        }
        if (snapshot.get("user_weight") != null) {
            weight = Float.parseFloat(snapshot.get("user_weight").toString());
        }
        System.out.println("getUserHeightWeight: height:" + height + " weight:" + weight);
        // Both values go in one editor and one apply, so preferences never hold a new height with
        // an old weight.
        preferences.edit().putFloat("sp_user_height", height).putFloat("sp_user_weight", weight).apply();
    }

    /**
     * Copies each time entry of an activity under the target activity with the same id, deleting
     * each source entry once its copy is written. Entries are written one by one rather than in a
     * batch, so a failure leaves some entries moved and others still at the source.
     */
    private static void copyTimes(DocumentReference targetReference, QuerySnapshot times) {
        for (DocumentSnapshot snapshot : times) {
            targetReference.collection("times").document(snapshot.getId()).set((HashMap) snapshot.getData())
                    .addOnSuccessListener(unused -> onTimeCopied(snapshot, unused));
        }
    }

    /**
     * Completion handler for updateRecipeCounter's increment. Success reports directly. Any
     * failure, such as the document not existing yet, falls back to a merge set of the field with
     * the increment clamped at zero, e.g. an increment of 30 creates the field as 30, while -5
     * creates it as 0.
     */
    private static void onCountUpdated(OperationCallback callback, String field, int value,
                                       DocumentReference reference, int id, Task task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // the update fails when the document does not exist yet, so it is created with the value
            try {
                Map<String, Object> map = new HashMap<>();
                map.put(field, value <= 0 ? 0 : value);
                reference.set(map, SetOptions.mergeFields(field))
                        .addOnCompleteListener(task2 -> onCountDocumentCreated(callback, field, id, task2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes each record to ref1 as its own document named recipe_<entityId> and collects the
     * references of the same ids in ref2; onUserDataMigrated takes over once the batch commits.
     * All records go in one batch, so they are written together or not at all.
     */
    static void copyRecipesToCollections(final ArrayList<ImageRecord> images,
                                                 FirebaseFirestore firestore,
                                                 CollectionReference ref1,
                                                 CollectionReference ref2,
                                                 String oldID, String newID, boolean review, OperationCallback callback){

        final ArrayList<DocumentReference> refs = new ArrayList<>();
        WriteBatch batch = firestore.batch();

        // An empty list still commits an empty batch, so onUserDataMigrated is called either way.
        for (ImageRecord image : images) {
            String recipeID = "recipe_" + image.getEntityId();
            Map<String, Object> map = image.toMap();
            batch.set(ref1.document(recipeID), map);

            refs.add(ref2.document(recipeID));
        }

        batch.commit().addOnCompleteListener(task -> onUserDataMigrated(refs, review, oldID, newID, images, callback, task));
    }

    /**
     * Saves the current user's rating and text for a recipe into two copies, the user's
     * review_collection document and the document from getRecipeUserDocRef, in one batch so both
     * change together. Only the listed fields are merged, leaving other fields of an existing
     * review untouched. Nothing happens when no user is signed in.
     */
    public static void saveReview(ImageRecord review, boolean isNew) {
        String userId = getCurrentUserId();
        if (userId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestoreInstance();
            WriteBatch batch = firestore.batch();
            DocumentReference userReviewReference = getReviewDocument(firestore, userId, review.getEntityId());
            DocumentReference recipeReviewReference = getRecipeUserDocRef(firestore, userId, review.getEntityId());
            Map<String, Object> map = new HashMap<>();
            List<String> keys = new ArrayList<>();
            map.put("user_rate", review.getUserRate());
            map.put("user_review", review.getUserReview());
            map.put("time_stamp", review.getTimeStamp());
            keys.add("user_rate");
            keys.add("user_review");
            keys.add("time_stamp");
            // A new review starts its vote counters and base_time_stamp at 0; an edit keeps the
            // counters and updates base_time_stamp only when the record carries a positive value.
            if (isNew) {
                map.put("user_review_vote_up", 0);
                map.put("user_review_vote_down", 0);
                map.put("base_time_stamp", 0);
                keys.add("user_review_vote_up");
                keys.add("user_review_vote_down");
                keys.add("base_time_stamp");
            } else if (review.getBaseTimeStamp() > 0L) {
                map.put("base_time_stamp", review.getBaseTimeStamp());
                keys.add("base_time_stamp");
            }
            batch.set(userReviewReference, map, SetOptions.mergeFields(keys));
            batch.set(recipeReviewReference, map, SetOptions.mergeFields(keys));
            // onReviewSaved runs on success only; onReviewSaveFailed is attached as a completion
            // listener and so runs after every commit, whatever the outcome.
            batch.commit().addOnSuccessListener(unused -> onReviewSaved(review, unused))
                    .addOnCompleteListener(task -> onReviewSaveFailed(review, task));
        }
    }

    /**
     * Config-level collection of per-day documents, each holding an entity_collection with that
     * day's counters.
     */
    public static CollectionReference getEntityDayCollection(FirebaseFirestore firestore) {
        return configRoot(firestore).collection("entity_day_collection");
    }

    /**
     * True only for a signed-in anonymous user; with no user it returns false.
     */
    public static boolean isGuestUser() { return getCurrentUser()!=null && getCurrentUser().isAnonymous(); }

    /**
     * Completion handler that turns a day's misc documents into a map with at most two keys,
     * water_intake and sleeping_time, matched case-insensitively by document id. A missing value
     * becomes 0; a value that is not an integer, such as 7.5, throws and that entry is left out.
     * The map may therefore be empty, and other misc documents are ignored.
     */
    private static void onDailyIntakeLoaded(DataLoadCallback callback, Task task) {
        if (task.isSuccessful()) {
            HashMap<String, Object> map = new HashMap<>();
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                String name = document.getId();
                try {
                    int value;
                    if (document.getData().get("value") == null) {
                        value = 0;
                    } else {
                        value = Integer.parseInt(document.getData().get("value").toString());
                    }
                    if (name.equalsIgnoreCase("water_intake")) {
                        map.put("water_intake", value);
                        continue;
                    }
                    if (name.equalsIgnoreCase("sleeping_time")) {
                        map.put("sleeping_time", value);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (callback != null) {
                callback.onSuccess(map);
            }
        } else if (callback != null) {
            callback.onError(task.getException());
        }
    }

    /**
     * Copies each activity document of a day under the target day with the same id and deletes the
     * source after its copy succeeds. Its times subcollection is read and copied separately
     * through copyTimes; Firestore does not delete subcollections with their parent, so the times
     * can still be read after the activity document is gone.
     */
    private static void copyActivities(DocumentReference targetReference, QuerySnapshot activities) {
        for (DocumentSnapshot snapshot : activities) {
            DocumentReference activityReference = targetReference.collection("activities").document(snapshot.getId());
            activityReference.set((HashMap) snapshot.getData()).addOnSuccessListener(unused -> onActivityCopied(snapshot, unused));
            snapshot.getReference().collection("times").get()
                    .addOnSuccessListener(times -> copyTimes(activityReference, times));
        }
    }

    /**
     * Calls the callback without a null check.
     */
    private static void notifySuccess(OperationCallback callback, Void unused) {
        callback.onSuccess();
    }

    /**
     * Reads the old user's diet type counters; onCountsFetched continues with both ids. Exceptions
     * thrown while building the query are only printed.
     */
    public static void getUserDietType(String oldID, String newID) {
        try {
            getDietTypeCollection(GlobalApplication.getFirestoreInstance(), oldID)
                    .get().addOnCompleteListener(task -> onCountsFetched(oldID, newID, task));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts two independent steps for a review: fetchRecordCallback checks whether the document
     * from getRecipeUserDocRef exists and hands that flag to syncMediaEntry, while saveStepRecord
     * runs at once with the review's user, entity and time stamp. The two do not wait for each
     * other.
     */
    public static void submitReview(ImageRecord review, boolean isNew) {
        fetchRecordCallback(review.getEntityId(), exists -> syncMediaEntry(isNew, review, exists));
        saveStepRecord(review.getUserId(), review.getEntityId(), review.getTimeStamp());
    }

    /**
     * Reads the user's favourite_collection and passes the result to startEntitySync.
     */
    static void loadFavourites(String userId, FirebaseFirestore firestore, SyncCallback callback) {
        getUserDocument(firestore, userId).collection("favourite_collection").get()
                .addOnCompleteListener(task -> startEntitySync(callback, task));
    }

    /**
     * Logs a failed save; a successful task prints nothing.
     */
    static void logSaveFailure(Task task) {
        if (!task.isSuccessful()){
            System.out.println("Data not saved :"+task.getException());
        }
    }

    private static void onDataSaved(Void unused) {}

    private static void onDataUpdated(Void unused) {}

    /**
     * Calls the callback without a null check.
     */
    private static void forwardError(OperationCallback callback, Exception e) {
        callback.onFailure(e);
    }

    /**
     * Copies each diet type counter from the old user to the new one under the same id in one
     * batch, collecting the old references for logMigrationResult once the commit completes. A
     * record that throws while being mapped is skipped and the rest are still copied; an empty
     * list commits an empty batch.
     */
    static void copyCollectionEntries(ArrayList<FilterIngredient> dietTypes, String oldID, String newID){
        FirebaseFirestore firestore = GlobalApplication.getFirestoreInstance();
        WriteBatch batch = firestore.batch();

        ArrayList<DocumentReference> refs = new ArrayList<>();
        CollectionReference refB1 = getDietTypeCollection(firestore, oldID);
        CollectionReference refB2 = getDietTypeCollection(firestore, newID);

        for (FilterIngredient dietType : dietTypes){
            try{
                DocumentReference documentReference1 = refB1.document("" + dietType.getId());
                batch.set(refB2.document("" + dietType.getId()), dietType.toMap());

                refs.add(documentReference1);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        batch.commit().addOnCompleteListener(task -> logMigrationResult(refs, task));
    }

    /**
     * Replaces the trending or popular recipe list with the given views in one batch and stamps it
     * with list_update_time. Each recipe document is fully overwritten, so fields not in the map
     * are dropped. onRecipeListLoaded later compares the stamp with the start of the UTC day to
     * decide whether the list is current. Firestore accepts at most 500 writes in a batch, so up
     * to 499 views fit alongside the stamp.
     */
    public static void uploadRecipeViews(boolean trending, ArrayList<RecipeView> views, OperationCallback callback) {
        CollectionReference collection;
        if (trending) {
            collection = getTrendingRecipeCollection(GlobalApplication.getFirestoreInstance());
        } else {
            collection = getPopularRecipeCollection(GlobalApplication.getFirestoreInstance());
        }
        WriteBatch batch = GlobalApplication.getFirestoreInstance().batch();
        for (RecipeView view : views) {
            DocumentReference reference = collection.document("recipe_" + view.getRecipeId());
            Map<String, Object> map = new HashMap<>();
            map.put("entity_id", view.getRecipeId());
            map.put("recipe_view_count", view.getViewCount());
            map.put("recipe_view_time", view.getViewTime());
            batch.set(reference, map);
        }
        DocumentReference updateTimeReference = collection.document("list_update_time");
        Map<String, Object> updateTimeMap = new HashMap<>();
        // The current time formatted in UTC with the same pattern family that onRecipeListLoaded
        // parses; parseRecipeViews drops this document because its id is not a recipe number.
        updateTimeMap.put("time", AppUtils.formatUtcDate(new Date(), true));
        updateTimeMap.put("recipe_view_count", 1);
        updateTimeMap.put("recipe_view_time", 1);
        batch.set(updateTimeReference, updateTimeMap);
        batch.commit().addOnCompleteListener(task -> onResultNotified(callback, task));
    }

    /**
     * Config-level collection of festival documents read by loadFestivals.
     */
    public static CollectionReference getFestivalCollection(FirebaseFirestore firestore) {
        return configRoot(firestore).collection("festival_collection");
    }

    /**
     * Completion handler for submitReport: reports success, or reports and logs the failure; both
     * skip a null callback.
     */
    private static void onReportLogged(OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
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
        // Everything goes into one batch, so calories and duration change together.
        WriteBatch activityEntries = db.batch();
        float calorieValue = activityItem.getCalories();
        float durationValue = activityItem.getDuration();
        // Field names come from the activity name with every character outside A-Z, a-z and 0-9
        // replaced by an underscore and then lowercased, e.g. Jumping Jacks gives
        // jumping_jacks_calories and jumping_jacks_duration.
        String tempName = activityItem.getName().replaceAll("[^A-Za-z0-9]", "_").toLowerCase();
        String calField = tempName + "_calories";
        String durField = tempName + "_duration";
        // With a null snapshot nothing is queued and an empty batch is committed.
        if (snapshot != null) {
            // An existing field is raised atomically with FieldValue.increment, so additions from
            // another device at the same time are not lost; e.g. 150 stored plus 80 gives 230.
            if (snapshot.get(calField) != null) {
                try {
                    activityEntries.update(dayRef, calField, FieldValue.increment(calorieValue));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Firestore: FORMAT ERROR, reset calorieField:" + calorieValue);
                    activityEntries.update(dayRef, calField, calorieValue);
                }
            } else {
                Map calorieField = new HashMap<>();
                calorieField.put(calField, calorieValue);
                // A missing field, including on a day document that does not exist yet, is created
                // by a merge set holding just this activity's value.
                activityEntries.set(dayRef, calorieField, SetOptions.mergeFields(calField));
            }
            if (snapshot.get(durField) != null) {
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
                activityEntries.set(dayRef, durationField, SetOptions.mergeFields(durField));
            }
        }
        // Only success is observed; a failed commit leaves the totals unchanged without any
        // report.
        activityEntries.commit().addOnSuccessListener(aVoid -> onDataSaved(aVoid));
    }

    // deletes the source document once its counters are merged
    private static void syncReviewCounts(DocumentSnapshot snapshot, Void aVoid) {
        snapshot.getReference().delete().addOnSuccessListener(aVoid1 -> onNoOp(aVoid1));
    }

    /**
     * Calls the callback without a null check.
     */
    private static void notifySuccess2(OperationCallback callback, Void aVoid) {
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
            // Reads the source entry in the app's user_list; initUserDocuments continues only on
            // success, so a failed read leaves both entries unchanged and is not reported.
            fromRef.get().addOnSuccessListener(snapshot -> initUserDocuments(toUserId, toRef, fromRef, snapshot));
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
            // The flag comes from the signed-in user, not from userId, so it reflects whoever is
            // signed in when this runs; 1 means anonymous, 0 not.
            anonymousData.put("is_anonymous", isGuestUser() ? 1 : 0);
            // A one-write batch merging is_anonymous only, so it creates user_detail if needed
            // without touching its other fields.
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
            // processFestivals fills the given list and reports through the callback; an exception
            // while starting the query is swallowed and the callback is then never called.
            getFestivalCollection(db).get().addOnCompleteListener(task -> processFestivals(festivals, callback, task));
        } catch (Exception e) {}
    }

    /**
     * Same reporting as onReportLogged: success, or failure with the exception and a log line.
     */
    static void onReportLogged2(OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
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

    /**
     * Calls the callback without a null check.
     */
    static void notifyOperationFailure(OperationCallback callback, Exception e) {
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
            DocumentReference fromMediaRef = getInfoDocument(db, fromUserId);
            DocumentReference toMediaRef = getInfoDocument(db, toUserId);
            // The health info document is copied as a whole; copyDocument writes an empty document
            // when the source has no data.
            fromMediaRef.get().addOnSuccessListener(snapshot -> copyDocument(toMediaRef, fromMediaRef, snapshot));
            Query fromYogaList = getHealthCollection(db, fromUserId).document("yoga").collection("list");
            CollectionReference toYogaList = getHealthCollection(db, toUserId).document("yoga").collection("list");
            // Every document in the source yoga list is copied under the same id and then deleted,
            // one by one.
            fromYogaList.get().addOnSuccessListener(snapshots -> migrateYogaDocuments(toYogaList, snapshots));
            Calendar now = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so adding 2 names the month after the current one; the
            // loop below stops before it, so the current month is the last one copied. In the
            // twelfth month the text ends in -13, which the lenient SimpleDateFormat reads as the
            // first month of the next year.
            String endMonth = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 2);
            DateFormat format = new SimpleDateFormat("yyyy-MM");
            Calendar current = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            try {
                // The walk starts at a fixed first month, so months before it are never copied.
                current.setTime(format.parse("2022-03"));
                end.setTime(format.parse(endMonth));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // walks month by month up to the month after the current one
            while (current.before(end)) {
                // yyyy-MM keeps the month two-digit, e.g. Y-04 becomes the documents year_Y and
                // month_04, matching how the health paths are named.
                String yearMonth = format.format(current.getTime()).toUpperCase();
                try {
                    String yearName = "year_" + yearMonth.split("-")[0];
                    String monthName = "month_" + yearMonth.split("-")[1];
                    CollectionReference fromMonths = getHealthCollection(db, fromUserId).document(yearName).collection("months");
                    CollectionReference toMonths = getHealthCollection(db, toUserId).document(yearName).collection("months");
                    // Each month's days are read independently, so months copy in no set order and
                    // a failed read skips only that month.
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
        // Runs only until the flag is set, which onUserLanguageAdded or onUserLanguageUpdated does
        // after a successful write; until then every call tries again.
        if (!sharedPreferences.getBoolean("is_user_language_added_to_firebase", false)) {
            FirebaseUser user = getCurrentUser();
            if (user != null && user.getUid() != null) {
                syncUserLanguages(GlobalApplication.getFirestore().collection("user_detail").document(user.getUid())
                        .collection("profile").document("login_info"), sharedPreferences);
            }
        }
    }

    /**
     * Null when no user is signed in.
     */
    public static FirebaseUser getCurrentUser() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * Completion handler for a user report: logs who reported whom and forwards the result to a
     * callback that may be null.
     */
    static void onUserReported(String reportedUser, OperationCallback callback, Task task) {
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

    /**
     * Fallback after a failed per-user yoga increment: creates the document with the given key set
     * to 1 and the pose name. This is a full set, so it replaces the whole document.
     */
    private static void updateYogaEntry(String key, String yogaName,
                                        DocumentReference updateRef, Task task) {
        if (!task.isSuccessful()) {
            Map data = new HashMap<>();
            data.put(key, 1);
            data.put("yoga_name", yogaName);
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
        // update works only on an existing document; handleRecipeSnapshot calls this for counters
        // it found below zero, and only success is logged.
        DocumentReference recipeRef = getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId);
        recipeRef.update(key, 0).addOnSuccessListener(aVoid -> logRecipeCountReset(key, recipeRef, aVoid));
    }

    /**
     * Saves the signed in user's profile, app and device info.
     * @param user : Signed in user
     * @param context : Context
     * @param deviceId : Device id
     */
    public static void saveUserInfo(FirebaseUser user, Context context, String deviceId) {
        // Registers a signed-in user in one batch of five writes: the profile fields in
        // login_info, the is_anonymous flag on user_detail, an entry in the app's user_list, the
        // app entry under app_collection and the device entry. The merges keep other fields of
        // existing documents; the app entry alone is a full set and is rewritten on every call.
        // user must be non-null.
        String appName = context.getString(R.string.app_name);
        String packageName = context.getPackageName();
        SharedPreferences sharedPreferences = GlobalApplication.getPreferences(context);
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        DocumentReference userRef = db.collection("user_detail").document(user.getUid());
        DocumentReference loginInfoRef = userRef.collection("profile").document("login_info");
        // The photo URL is stored as text, or null when the account has no photo.
        UserProfile userProfile = new UserProfile(user.getUid(), user.getDisplayName(), user.getEmail(), user.getPhoneNumber(),
                user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null, 0);
        batch.set(loginInfoRef, userProfile.toMap(), SetOptions.mergeFields(userProfile.getFieldNames()));
        HashMap anonymousData = new HashMap<>();
        anonymousData.put("is_anonymous", user.isAnonymous() ? 1 : 0);
        batch.set(userRef, anonymousData, SetOptions.mergeFields("is_anonymous"));
        DocumentReference userListRef = getAppDocument(db).collection("user_list").document(user.getUid());
        HashMap userListData = new HashMap<>();
        userListData.put("user_id", user.getUid());
        userListData.put("is_anonymous", user.isAnonymous() ? 1 : 0);
        batch.set(userListRef, userListData, SetOptions.mergeFields("is_anonymous", "user_id"));
        batch.set(userRef.collection("app_collection").document("365"), new AppCollectionData("365", appName, packageName, null).toMap());
        DocumentReference deviceRef = userRef.collection("device_collection").document(deviceId);
        DeviceData deviceData = new DeviceData(deviceId, 0);
        batch.set(deviceRef, deviceData.toMap(), SetOptions.mergeFields(deviceData.getFieldNames()));
        // onUserBasicInfoSaved receives the preferences and login_info reference to continue once
        // the batch completes.
        batch.commit().addOnCompleteListener(task -> onUserBasicInfoSaved(sharedPreferences, loginInfoRef, task));
    }

    /**
     * Loads the users reported by the given user.
     * @param userId : User id
     * @param callback : Firestore result callback
     */
    public static void loadReportedUsers(String userId, OperationCallback callback) {
        // Loads the users the given user has reported. commitDatabaseChanges starts on its own
        // background thread at the same time as the query, with no ordering between them, and
        // onUserStatusesLoaded handles the result. A null userId reports onFailure(null).
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            try {
                Query reportedUsers = getUserDocument(db, userId).collection("reported_user");
                RecipeStore recipeStore = GlobalApplication.getRecipeStore();
                Executors.newSingleThreadExecutor().execute(() -> commitDatabaseChanges(recipeStore));
                reportedUsers.get().addOnCompleteListener(task -> onUserStatusesLoaded(recipeStore, callback, task));
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        } else if (callback != null) {
            callback.onFailure(null);
        }
    }

    /**
     * Logs only success; a failed creation is silent.
     */
    static void onMediaCountCreated(Task task) {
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
        // Otherwise the source misc values go to miscRef and the source is deleted afterwards.
        if (countSnapshot != null && countSnapshot.getData() != null) {
            // All merged counters go in one batch, so the source misc document is deleted only
            // after every counter was added.
            WriteBatch dbWriteBatch = firestore.batch();
            for (Map.Entry entry : (Set<Map.Entry>) userEntities.entrySet()) {
                String key = (String) entry.getKey();
                try {
                    if (countSnapshot.get(key) != null) {
                        // A key already present in the target is raised atomically, e.g. 3 stored
                        // plus a source value of 2 gives 5.
                        dbWriteBatch.update(miscRef, key, FieldValue.increment(Integer.parseInt(entry.getValue().toString())));
                        continue;
                    }
                    Map otherMisc = new HashMap<>();
                    otherMisc.put(key, Integer.parseInt(entry.getValue().toString()));
                    // A key missing in the target is created with the source value through a merge
                    // set of that field alone.
                    dbWriteBatch.set(miscRef, otherMisc, SetOptions.mergeFields(key));
                } catch (NumberFormatException e) {
                    // A value that is not an integer, such as 2.5, throws and that key is skipped
                    // while the others are still merged.
                    e.printStackTrace();
                }
            }
            dbWriteBatch.commit().addOnSuccessListener(aVoid -> syncReviewCounts(snapshot, aVoid));
        } else {
            // When the target holds nothing yet, the source map is written as it is and the source
            // is deleted after the write.
            miscRef.set(userEntities).addOnSuccessListener(aVoid -> checkReviewRelation(snapshot, aVoid));
        }
    }

    /**
     * Logs a failed review relation write; no callback is involved.
     */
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
        // Each list is turned into the integer ids of its selections; a null list gives an empty
        // id list.
        ArrayList<Integer> firstIds = new ArrayList<>();
        if (firstSelections != null) {
            for (FilterSelection selection : firstSelections) {
                firstIds.add(Integer.valueOf(selection.getFilterType()));
            }
        }
        ArrayList<Integer> secondIds = new ArrayList<>();
        if (secondSelections != null) {
            for (FilterSelection selection : secondSelections) {
                // Only this list is checked with contains before each add.
                if (!secondIds.contains(selection.getFilterType())) {
                    secondIds.add(Integer.valueOf(selection.getFilterType()));
                }
            }
        }
        ArrayList<Integer> thirdIds = new ArrayList<>();
        if (thirdSelections != null) {
            for (FilterSelection selection : thirdSelections) {
                thirdIds.add(Integer.valueOf(selection.getFilterType()));
            }
        }
        ArrayList<Integer> fourthIds = new ArrayList<>();
        if (fourthSelections != null) {
            for (FilterSelection selection : fourthSelections) {
                fourthIds.add(Integer.valueOf(selection.getFilterType()));
            }
        }
        // buildFilterMap receives the lists in this order; syncHomeFilterSelection passes allergy,
        // cuisine, course and diet, the same order onSelectionLoaded uses.
        Map<String, Object> filterMap = new FilterSelection().buildFilterMap(firstIds, secondIds, thirdIds, fourthIds);
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        // A full set without merge, so the filter document 365 is replaced entirely by the new
        // map; the path needs a signed-in user.
        batch.set(getHomeFilterCollection(db, getCurrentUserId()).document("365"), filterMap);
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
        // The path is built from getCurrentUserId, so a signed-in user is required.
        DocumentReference loginInfoRef = db.collection("user_detail").document(getCurrentUserId()).collection("profile").document("login_info");
        Map userData = new HashMap<>();
        userData.put("user_age", age);
        userData.put("user_country", country);
        userData.put("user_gender", gender);
        // Only the three demographic fields are merged, so the rest of login_info stays.
        batch.set(loginInfoRef, userData, SetOptions.mergeFields("user_age", "user_country", "user_gender"));
        batch.commit().addOnCompleteListener(task -> onDemographicsSaved(callback, task));
    }

    /**
     * Null when signed out; callers that build paths from it expect a signed-in user.
     */
    public static String getCurrentUserId() {
        FirebaseUser user = getCurrentUser();
        if (user != null) {
            return user.getUid();
        }
        return null;
    }

    /**
     * Logs a failure delivered as an exception, the overload used by failure listeners.
     */
    static void logSaveFailure(Exception exception) {
        System.out.println("Data not saved :" + exception);
    }

    /**
     * Fallback after a failed global yoga increment: creates the document with the key at 1 and
     * the yoga id; like updateYogaEntry this is a full set.
     */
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
        // For each misc document of a source day, reads the target day's misc document with the
        // same id and lets updateReviewVotes add the source counters into it. Each document gets
        // its own read and write, so they finish in no set order.
        for (DocumentSnapshot todoSnapshot : snapshot) {
            DocumentReference miscRef = docRef.collection("misc").document(todoSnapshot.getId());
            HashMap userEntities = (HashMap) todoSnapshot.getData();
            miscRef.get().addOnSuccessListener(countSnapshot -> updateReviewVotes(firestore, userEntities, miscRef,
                    todoSnapshot, docRef, counterHash, countSnapshot));
        }
    }

    /**
     * Logs the outcome of the vote batch on the document from getRecipeUserDocRef.
     */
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
        // Adds one to a counter for each tag value, in the current user's tag_collection with one
        // document per tag key and one field per value.
        FirebaseFirestore db = GlobalApplication.getFirestore();
        if (tags != null && tags.size() > 0) {
            WriteBatch batch = db.batch();
            for (TagsKeyVal tag : tags) {
                DocumentReference tagRef = getUserTagCollection(db, getCurrentUserId()).document(tag.getKey());
                ArrayList<String> values = (ArrayList) tag.getItems();
                // Values of one tag key share a document; each merge set with an increment adds 1
                // to that field, e.g. items spicy and vegan raise both fields by one, and a value
                // listed twice is raised twice.
                if (values.size() > 0) {
                    for (String value : values) {
                        Map tagData = new HashMap<>();
                        tagData.put(value, FieldValue.increment(1L));
                        batch.set(tagRef, tagData, SetOptions.merge());
                    }
                }
            }
            // Firestore rejects batches of more than 500 writes, and each tag value is one write.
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
        // Changes a diet counter of the current user by count. Online, or with no context to
        // check, the document is read first so updateDietPreferenceCount can choose between an
        // atomic increment and a clamped write and report the new value. Offline, a blind
        // increment is queued and retryDietPref creates the document if the update fails; the
        // callback is not called on that path.
        String userId = getCurrentUserId();
        FirebaseFirestore db = GlobalApplication.getFirestore();
        DocumentReference countRef = getDietTypeCollection(db, userId).document("" + recipeId);
        // A null context skips the network check and takes the read path.
        if (context == null || AppUtils.isNetworkAvailable(context)) {
            countRef.get().addOnSuccessListener(snapshot -> updateDietPreferenceCount(db, "count", count, countRef, recipeId, callback, snapshot))
                    .addOnFailureListener(e -> notifyCountFailure(callback, e));
        } else {
            WriteBatch batch = GlobalApplication.getFirestore().batch();
            batch.update(countRef, "count", FieldValue.increment(count));
            // retryDietPref gets the count as its second argument and stores it through
            // FilterIngredient when creating the document.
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
        // Checks the blocked user list in the contribution config. The query result goes to
        // onQueryTaskComplete with fromDeviceId as its prefKey and toDeviceId as its documentId.
        // Either id being null reports onFailure(null); an exception while starting the query is
        // only printed.
        if (fromDeviceId != null && toDeviceId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            try {
                CollectionReference configRef = configRoot(db).collection("user_contribute_config");
                configRef.document("blocked_user_list").collection("list").get()
                        .addOnCompleteListener(task -> onQueryTaskComplete(fromDeviceId, editor, callback, configRef, toDeviceId, task));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (callback != null) {
            callback.onFailure(null);
        }
    }

    /**
     * Forwards a task's outcome to a callback that may be null.
     */
    private static void onResultNotified(OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Logs the migration link written by saveMigratedUser; failure is not observed.
     */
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
        // For each source day, three independent chains start: mergeActivityData adds the day
        // totals into the target day, copyActivities moves the activity documents with their
        // times, and syncMiscDocuments merges the misc counters. None waits for another, so they
        // finish in any order.
        for (DocumentSnapshot activitySnapshot : daySnapshots) {
            DocumentReference dayRef = collectionRef.document(monthName).collection("days").document(activitySnapshot.getId());
            HashMap dayMonthActivity = (HashMap) activitySnapshot.getData();
            dayRef.get().addOnSuccessListener(countSnapshot -> mergeActivityData(firestore, dayMonthActivity, dayRef,
                    activitySnapshot, countSnapshot));
            activitySnapshot.getReference().collection("activities").get()
                    .addOnSuccessListener(activities -> copyActivities(dayRef, activities));
            activitySnapshot.getReference().collection("misc").get()
                    .addOnSuccessListener(todoQuerySnapshot -> syncMiscDocuments(dayRef, firestore, dayMonthActivity, todoQuerySnapshot));
        }
    }

    /**
     * Logs only a failed commit of the user-side review vote batch.
     */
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
            // activityDayReference throws ParseException for a date it cannot read; the value is
            // then not saved and the error is only printed.
            DocumentReference activityRef = activityDayReference(db, date).collection("misc").document(key);
            Map activityData = new HashMap<>();
            activityData.put("value", value);
            // Merges only value, e.g. key water_intake with 6 stores misc/water_intake as value 6,
            // which onDailyIntakeLoaded reads back.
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
        // Needs a signed-in user; only the two body fields are merged into login_info.
        DocumentReference loginInfoRef = db.collection("user_detail").document(getCurrentUserId()).collection("profile").document("login_info");
        Map userData = new HashMap<>();
        userData.put("user_height", height);
        userData.put("user_weight", weight);
        batch.set(loginInfoRef, userData, SetOptions.mergeFields("user_height", "user_weight"));
        batch.commit().addOnCompleteListener(task -> onHeightWeightSaved(callback, task));
    }

    /**
     * Null when signed out or when the account has no photo.
     */
    public static String getUserPhotoUrl() {
        FirebaseUser user = getCurrentUser();
        if (user != null && user.getPhotoUrl() != null) {
            return user.getPhotoUrl().toString();
        }
        return null;
    }

    /**
     * Reports true only when the read succeeded and the document exists; a failed read and a
     * missing document both report false, so callers cannot tell them apart.
     */
    static void checkUserExists(BooleanCallback booleanCallback, Task profileTask) {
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
        System.out.println("Recipe count reset to 0 for invalid values, key: " + key + " success, path:" + recipeRef.getPath());
    }

    /**
     * Completion handler that adjusts the up and down vote counters of a review and returns the
     * resulting counts to the listener. Each counter follows the same rules and writes the same
     * change to two batches: reviewMediaRef, the document from getRecipeUserDocRef, and mediaRef,
     * the user's review_collection document. A missing counter is set to the increment clamped at
     * 0. A negative stored count is replaced with the clamped increment. A count of 0 with a
     * negative increment is left alone. Otherwise a numeric count is raised atomically and a text
     * count is overwritten.
     */
    private static void updateReviewVoteCounts(int entityId, String userId, int upIncrement, int downIncrement, FirebaseFirestore firestore, String upVoteName, DocumentReference reviewMediaRef, DocumentReference mediaRef, String downVoteName, VoteListener reviewVoteListener, Task task) {
        int vote_up_count;
        int vote_down_count;
        System.out.println("Review Vote call of Recipe:" + entityId + ", user:" + userId + " to update, upIncrement:" + upIncrement + ", downIncrement:" + downIncrement);
        if (task.isSuccessful()) {
            WriteBatch reviewMediaBatch = firestore.batch();
            WriteBatch mediaBatch = firestore.batch();
            DocumentSnapshot document = (DocumentSnapshot) task.getResult();
            vote_up_count = 0;
            vote_down_count = 0;
            // A null document leaves both counts at 0 and commits two empty batches.
            if (document != null) {
                if (document.get(upVoteName) != null) {
                    // A count stored as text is written back as a plain number instead of being incremented
                    boolean upParsedFromText = false;
                    try {
                        try {
                            // getLong throws when the field holds text, which sends control to the
                            // text parse below.
                            vote_up_count = document.getLong(upVoteName).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            vote_up_count = Integer.parseInt(document.get(upVoteName).toString());
                            upParsedFromText = true;
                        }
                        System.out.println("Firestore: Review vote up key found:" + vote_up_count);
                        // e.g. stored -2 with an increment of 1 writes 1, while the count returned
                        // to the listener is -2 + 1 = -1.
                        if (vote_up_count < 0) {
                            vote_up_count += upIncrement > 0 ? upIncrement : 0;
                            reviewMediaBatch.update(reviewMediaRef, upVoteName, upIncrement > 0 ? upIncrement : 0);
                            mediaBatch.update(mediaRef, upVoteName, upIncrement > 0 ? upIncrement : 0);
                            System.out.println("Firestore: Review up count less than 0 and setting valus:" + vote_up_count);
                        } else if (vote_up_count == 0 && upIncrement < 0) {
                            System.out.println("Firestore: Review up count is 0 and upIncrement is:" + upIncrement);
                        } else {
                            System.out.println("Firestore: Review updating up count with upIncrement:" + upIncrement);
                            vote_up_count += upIncrement;
                            // A numeric count uses an atomic increment, e.g. 4 plus 1 gives 5 even
                            // with votes arriving at the same time; a text count such as "4" is
                            // replaced by the number 5, clamped at 0.
                            if (!upParsedFromText) {
                                reviewMediaBatch.update(reviewMediaRef, upVoteName, FieldValue.increment((long) upIncrement));
                                mediaBatch.update(mediaRef, upVoteName, FieldValue.increment((long) upIncrement));
                            } else {
                                reviewMediaBatch.update(reviewMediaRef, upVoteName, vote_up_count > 0 ? vote_up_count : 0);
                                mediaBatch.update(mediaRef, upVoteName, vote_up_count > 0 ? vote_up_count : 0);
                            }
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        System.out.println("Firestore: FORMAT ERROR, Review reset up count with upIncrement:" + upIncrement);
                        reviewMediaBatch.update(reviewMediaRef, upVoteName, upIncrement > 0 ? upIncrement : 0);
                        mediaBatch.update(mediaRef, upVoteName, upIncrement > 0 ? upIncrement : 0);
                        vote_up_count = 0 + (upIncrement > 0 ? upIncrement : 0);
                    }
                } else {
                    // A missing counter is created with a merge set of that field only, so the
                    // review's other fields remain.
                    Map<String, Object> data = new HashMap();
                    data.put(upVoteName, upIncrement > 0 ? upIncrement : 0);
                    reviewMediaBatch.set(reviewMediaRef, data, SetOptions.mergeFields(upVoteName));
                    mediaBatch.set(mediaRef, data, SetOptions.mergeFields(upVoteName));
                    vote_up_count = 0 + (upIncrement > 0 ? upIncrement : 0);
                }
                // The down counter follows the same rules as the up counter above.
                if (document.get(downVoteName) != null) {
                    boolean downParsedFromText = false;
                    try {
                        try {
                            vote_down_count = document.getLong(downVoteName).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            vote_down_count = Integer.parseInt(document.get(downVoteName).toString());
                            downParsedFromText = true;
                        }
                        System.out.println("Firestore: Review vote down key found:" + vote_down_count);
                        if (vote_down_count < 0) {
                            vote_down_count += downIncrement > 0 ? downIncrement : 0;
                            reviewMediaBatch.update(reviewMediaRef, downVoteName, downIncrement > 0 ? downIncrement : 0);
                            mediaBatch.update(mediaRef, downVoteName, downIncrement > 0 ? downIncrement : 0);
                            System.out.println("Firestore: Review down count less than 0 and setting valus:" + vote_down_count);
                        } else if (vote_down_count == 0 && downIncrement < 0) {
                            System.out.println("Firestore: Review down count is 0 and downIncrement is:" + downIncrement);
                        } else {
                            System.out.println("Firestore: Review updating down count with downIncrement:" + downIncrement);
                            vote_down_count += downIncrement;
                            if (!downParsedFromText) {
                                reviewMediaBatch.update(reviewMediaRef, downVoteName, FieldValue.increment((long) downIncrement));
                                mediaBatch.update(mediaRef, downVoteName, FieldValue.increment((long) downIncrement));
                            } else {
                                reviewMediaBatch.update(reviewMediaRef, downVoteName, vote_down_count > 0 ? vote_down_count : 0);
                                mediaBatch.update(mediaRef, downVoteName, vote_down_count > 0 ? vote_down_count : 0);
                            }
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        System.out.println("Firestore: FORMAT ERROR, Review reseting down count with downIncrement:" + downIncrement);
                        reviewMediaBatch.update(reviewMediaRef, downVoteName, downIncrement > 0 ? downIncrement : 0);
                        mediaBatch.update(mediaRef, downVoteName, downIncrement > 0 ? downIncrement : 0);
                        vote_down_count = 0 + (downIncrement > 0 ? downIncrement : 0);
                    }
                } else {
                    Map<String, Object> data = new HashMap();
                    data.put(downVoteName, downIncrement > 0 ? downIncrement : 0);
                    reviewMediaBatch.set(reviewMediaRef, data, SetOptions.mergeFields(downVoteName));
                    mediaBatch.set(mediaRef, data, SetOptions.mergeFields(downVoteName));
                    vote_down_count = 0 + (downIncrement > 0 ? downIncrement : 0);
                }
            }
            System.out.println("Firebase: Vote final to UI, up count:" + vote_up_count + ", down count:" + vote_down_count);
            // The two batches commit independently, so one copy can change while the other fails;
            // each outcome is only logged.
            Task<Void> reviewMediaTask = reviewMediaBatch.commit();
            reviewMediaTask.addOnCompleteListener(task1 -> onVoteBatchSaved(task1));
            Task<Void> mediaTask = mediaBatch.commit();
            mediaTask.addOnCompleteListener(task1 -> logVoteBatchFailure(task1));
            // The counts are reported as soon as the commits start, not after they finish, so the
            // listener gets them even if a write later fails.
            if (reviewVoteListener != null) {
                reviewVoteListener.onVotesUpdated(vote_up_count, vote_down_count);
            }
        } else if (reviewVoteListener != null) {
            // A failed read writes nothing and passes the exception to the listener.
            reviewVoteListener.onFailure(task.getException());
        }
    }

    /**
     * Stores one document per purchase in the signed-in user's inapp_details, all in one batch.
     * Nothing is written when no user is signed in, and any exception is only printed.
     */
    public static void storeInAppPurchases(String purchaseToken, List<Purchase> inAppPurchases) {
        FirebaseAuth fbAuth = FirebaseAuth.getInstance();
        if (fbAuth != null) {
            FirebaseUser user = fbAuth.getCurrentUser();
            if (user != null) {
                try {
                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                    WriteBatch batch = db.batch();
                    for (Purchase purchase : inAppPurchases) {
                        // Only the first SKU of each purchase is used, both in the stored detail
                        // and in the document id.
                        System.out.println("Inapp: storeInAppDetailToFireStore :- -- " + ((String) purchase.getSkus().get(0)));
                        InAppDetail inappDetail = new InAppDetail(purchaseToken, purchase.getOrderId(), purchase.getPackageName(), (String) purchase.getSkus().get(0), null, purchase.getPurchaseTime() + "", purchase.isAutoRenewing());
                        InAppRecord iapRecord = new InAppRecord(purchase.getOrderId(), purchase.getPackageName(), (String) purchase.getSkus().get(0), purchase.getPurchaseTime() + "", "noValue", purchase.isAutoRenewing());
                        // Document ids take the form food_<purchaseToken>_<sku>, so storing the
                        // same purchase again overwrites it rather than adding a copy.
                        String categoryCode = "food_" + purchaseToken + "_" + ((String) purchase.getSkus().get(0));
                        Map<String, Object> dataToSave = inappDetail.toMap();
                        DocumentReference cateReference = db.collection("user_detail").document(user.getUid()).collection("inapp_details").document(categoryCode);
                        batch.set(cateReference, dataToSave);
                    }
                    Task<Void> task = batch.commit();
                    task.addOnCompleteListener(task1 -> logInAppUpload(task1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Pushes the user's current name, photo and anonymous flag to every recipe the user has
     * reviewed. The user's review_collection is read first; copyRecipeToNewUser then updates, for
     * each review, the user's entry in that recipe's user_list with name, image and flag, and the
     * review document with the flag. A null deviceId does nothing and the listener is not called.
     */
    public static void saveUserProfile(String userName, String deviceId, OperationCallback listener) {
        if (deviceId != null) {
            try {
                FirebaseFirestore db = GlobalApplication.getFirestore();
                CollectionReference reviewCollectionRef = getReviewCollection(db, deviceId);
                int isAnonymous = isGuestUser() ? 1 : 0;
                Map<String, Object> anonymous = new HashMap();
                anonymous.put("is_anonymous", isAnonymous);
                Map<String, Object> review = new HashMap();
                review.put("is_anonymous", isAnonymous);
                review.put("user_name", userName);
                review.put("user_image_url", getUserPhotoUrl());

                // copyRecipeToNewUser uses update, which fails on a missing document, and one
                // failed write fails the whole batch, which then reports through
                // onUserDocsUpdateFailure.
                Task<QuerySnapshot> reviewTask = reviewCollectionRef.get();
                reviewTask.addOnCompleteListener(task -> copyRecipeToNewUser(db, deviceId, review, reviewCollectionRef, anonymous, listener, task));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds a recipe to the signed-in user's favourite_collection as recipe_<id>, with its name,
     * image, type recipe and the given userId. A full set, so adding again overwrites the entry.
     * The duration field is the text 365. Nothing happens when no user is signed in, and only a
     * failed write is logged.
     */
    public static void addRecipeToFavourites(Recipe recipe, String userId) {
        String deviceId = getCurrentUserId();
        if (deviceId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            String categoryCode = "recipe_" + recipe.getId();
            FavouriteRecord favouriteRecord = new FavouriteRecord();
            favouriteRecord.setEntityId(recipe.getId());
            favouriteRecord.setEntityName(recipe.getName());
            favouriteRecord.setEntityImage(recipe.getImageName());
            favouriteRecord.setEntityType("recipe");
            favouriteRecord.setUserId(userId);
            favouriteRecord.setDuration(String.valueOf(365));
            Map<String, Object> user = favouriteRecord.toMap();
            Task<Void> favoriteTask = getUserDocument(db, deviceId).collection("favourite_collection").document(categoryCode).set(user);
            favoriteTask.addOnCompleteListener(task -> logSaveFailure(task));
        }
    }

    /**
     * Reads the channel fields of a user_detail document into preferences. The three channel flags
     * are cleared first, so state from an earlier check never survives a failed one. Only a
     * document whose channel_id equals deviceID, ignoring case, changes the flags and reports
     * success; a different channel_id reports nothing at all.
     */
    public static void checkChannelStatus(final String deviceID, final SharedPreferences.Editor editor, final OperationCallback listener) {
        editor.putBoolean("channel_status", false).apply();
        editor.putBoolean("channel_verification_in_progress", false).apply();
        editor.putBoolean("channel_repost_status", false).apply();
        if (deviceID != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            try {
                DocumentReference docData = db.collection("user_detail").document(deviceID);
                Task n = docData.get();
                n.addOnCompleteListener(new OnCompleteListener() {
                    public void onComplete(Task task) {
                        System.out.println("Channel Status check : Firebase : onComplete");
                        if (task.isSuccessful()) {
                            System.out.println("Channel Status check : Firebase : isSuccessful");
                            DocumentSnapshot documentSnapshot = (DocumentSnapshot) task.getResult();
                            try {
                                // A document without channel_status counts as no channel: the
                                // flags stay false and the listener gets onFailure(null).
                                if (documentSnapshot.contains("channel_status")) {
                                    if (documentSnapshot.get("channel_id").toString().equalsIgnoreCase(deviceID)) {
                                        int c_status;
                                        if (documentSnapshot.get("channel_status") == null) {
                                            // A channel_status field present but null becomes 5,
                                            // which matches none of the codes below: no flag is
                                            // set, yet success is still reported.
                                            c_status = 5;
                                        } else {
                                            c_status = Integer.parseInt(documentSnapshot.get("channel_status").toString());
                                        }
                                        String c_name = documentSnapshot.get("channel_name") == null ? "" : documentSnapshot.get("channel_name").toString();
                                        String c_url = documentSnapshot.get("channel_profile_url") == null ? "" : documentSnapshot.get("channel_profile_url").toString();
                                        // 1: verified, 0: verification pending, 2: repost
                                        if (c_status == 1) {
                                            editor.putBoolean("channel_status", true).apply();
                                        } else if (c_status == 0) {
                                            editor.putBoolean("channel_verification_in_progress", true).apply();
                                        } else if (c_status == 2) {
                                            editor.putBoolean("channel_repost_status", true).apply();
                                        }
                                        // Name and picture are stored for verified and repost
                                        // channels only, not while verification is pending.
                                        if (c_status == 1 || c_status == 2) {
                                            editor.putString("my_channel_name", c_name).apply();
                                            editor.putString("channel_profile_picture_path", c_url).apply();
                                        }
                                        // Runs for every matching channel whatever its status.
                                        FirestoreDataHelper.notifyFollowers(deviceID);
                                        OperationCallback operationCallback = listener;
                                        if (operationCallback != null) {
                                            operationCallback.onSuccess();
                                        }
                                    }
                                } else {
                                    System.out.println("Channel Status check : Firebase : no snapshot");
                                    editor.putBoolean("channel_status", false).apply();
                                    editor.putBoolean("channel_verification_in_progress", false).apply();
                                    if (listener != null) {
                                        listener.onFailure(null);
                                    }
                                }
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                                System.out.println("Channel Status check : Firebase : catch");
                                editor.putBoolean("channel_status", false).apply();
                                editor.putBoolean("channel_verification_in_progress", false).apply();
                                if (listener != null) {
                                    listener.onFailure(null);
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                                System.out.println("Channel Status check : Firebase : catch");
                                editor.putBoolean("channel_status", false).apply();
                                editor.putBoolean("channel_verification_in_progress", false).apply();
                                if (listener != null) {
                                    listener.onFailure(null);
                                }
                            }
                        } else {
                            System.out.println("Channel Status check : Firebase : Not isSuccessful");
                            editor.putBoolean("channel_status", false).apply();
                            editor.putBoolean("channel_verification_in_progress", false).apply();
                            if (listener != null) {
                                listener.onFailure(null);
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    // The failure listener applies the same reset as an unsuccessful completion.
                    public void onFailure(Exception ex) {
                        System.out.println("Channel Status check : Firebase : OnFailureListener");
                        editor.putBoolean("channel_status", false).apply();
                        editor.putBoolean("channel_verification_in_progress", false).apply();
                        if (listener != null) {
                            listener.onFailure(null);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (listener != null) {
            listener.onFailure(null);
        }
    }

    /**
     * Marks the language as saved once the list update succeeds, so syncUserLanguage stops trying.
     */
    static void onUserLanguageUpdated(String modifiedLanguages, SharedPreferences sp_, Void aVoid) {
        System.out.println("User language list updated: " + modifiedLanguages);
        sp_.edit().putBoolean("is_user_language_added_to_firebase", true).apply();
    }

    /**
     * After a successful copy batch, deletes each source media relation entry one by one; a failed
     * batch deletes nothing, so the old entries remain for another attempt.
     */
    private static void handleNewUserDataUpdate(ArrayList<DocumentReference> documentRefs, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Data updated to new user");
            Iterator<DocumentReference> it = documentRefs.iterator();
            while (it.hasNext()) {
                DocumentReference docRef = it.next();

                docRef.delete().addOnSuccessListener(taskResult -> onVoidResult(taskResult));

            }
            return;
        }
        System.out.println("Data updated to new user :: FAILED");
    }

    /**
     * Reports the filter save to a listener that may be null and logs either outcome.
     */
    private static void onHomeFilterUpdated(OperationCallback listener, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Home filter selection updated:");
            if (listener != null) {
                listener.onSuccess();
                return;
            }
            return;
        }
        System.out.println("Home filter selection not updated:" + task.getException());
        if (listener != null) {
            listener.onFailure(task.getException());
        }
    }

    /**
     * Success listener for saveReview; only logs.
     */
    private static void onReviewSaved(ImageRecord reviewRecord, Void aVoid) {
        System.out.println("Review data saved: " + reviewRecord.getEntityId());
    }

    /**
     * Loads the user's media_relation_history for onLikesLoaded. onStarted is called first even
     * when no user is signed in; in that case nothing else follows, so no completion is reported.
     */
    public static void loadUserReviews(SyncCallback listener) {
        if (listener != null) {
            listener.onStarted();
        }
        String deviceId = getCurrentUserId();
        if (deviceId != null) {
            Task<QuerySnapshot> task = getMediaRelationHistoryCollection(GlobalApplication.getFirestore(), deviceId).get();
            task.addOnCompleteListener(task1 -> onLikesLoaded(listener, task1));
        }
    }

    /**
     * Changes a channel cover. A live channel gets the URL merged straight into its user_detail
     * document. Otherwise a change request is written to channel_changes_collection with status 0
     * and the channel and user names, keyed <channelId>_Cover, so each channel has one request
     * document and a later one overwrites it. The callback must be non-null.
     */
    public static void updateChannelCover(String channelId, String url, String channelName, String name, boolean live, final OperationCallback operationCallback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        if (live) {
            List<String> mergeFields = new ArrayList();
            DocumentReference docRef = db.collection("user_detail").document(channelId);
            Map<String, Object> data = new HashMap();
            data.put("channel_cover_url", url);
            mergeFields.add("channel_cover_url");
            batch.set(docRef, data, SetOptions.mergeFields(mergeFields));
            try {
                // onSuccess runs when the commit completes whatever its result; the catch covers
                // only exceptions thrown while starting the commit.
                batch.commit().addOnCompleteListener(new OnCompleteListener() {
                    public void onComplete(Task task) {
                        operationCallback.onSuccess();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                operationCallback.onFailure(e);
            }
        } else {
            // The request time is stored as the text of the current milliseconds.
            long timeStamp = System.currentTimeMillis();
            String timeStampStr = String.valueOf(timeStamp);
            String documentKey = channelId + "_Cover";
            DocumentReference channelCoverRef = db.collection("user_contribution").document("food").collection("channel_changes_collection").document(documentKey);
            List<String> mergeFieldsCover = new ArrayList();
            Map<String, Object> coverData = new HashMap();
            coverData.put("channel_changes_status", 0);
            coverData.put("channel_cover_url", url);
            coverData.put("user_id", channelId);
            coverData.put("timeStamp", timeStampStr);
            coverData.put("channel_name", channelName);
            coverData.put("channel_user_name", name);

            mergeFieldsCover.add("channel_changes_status");
            mergeFieldsCover.add("channel_cover_url");
            mergeFieldsCover.add("user_id");
            mergeFieldsCover.add("timeStamp");
            mergeFieldsCover.add("channel_name");
            mergeFieldsCover.add("channel_user_name");

            batch.set(channelCoverRef, coverData, SetOptions.mergeFields(mergeFieldsCover));
            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener() {
                    public void onComplete(Task task) {
                        operationCallback.onSuccess();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                operationCallback.onFailure(e);
            }
        }
    }

    /**
     * Reports a review's photo or video. One batch writes two documents: a media relation entry
     * for the reporting user with report_status 1, and a report document named <reporterId>_<now>.
     * The reported owner is the review's user id, or its device id when the user id is not a valid
     * string; when both are missing nothing is written and the listener is not called.
     */
    public static void submitReport(ImageRecord reviewRecord, boolean isPhoto, Map<String, Object> mediaInfo, OperationCallback listener) {
        String mediaId = reviewRecord.getUserId();
        if (!AppUtils.isValidString(mediaId)) {
            mediaId = reviewRecord.getDeviceId();
        }
        if (mediaId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            WriteBatch batch = db.batch();
            String userId = getCurrentUserId();
            DocumentReference ratingMediaRef = getMediaRelationHistoryDocument(db, userId, mediaId, reviewRecord.getEntityId(), reviewRecord.getTimeStamp());
            CategoryRecord ratingRecord = new CategoryRecord();
            ratingRecord.setEntityId(reviewRecord.getEntityId());
            ratingRecord.setUserId(mediaId);
            ratingRecord.setTimeStamp(reviewRecord.getTimeStamp());
            ratingRecord.setReportStatus(1);
            batch.set(ratingMediaRef, ratingRecord.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "report_status"));
            long now = System.currentTimeMillis();
            DocumentReference reportRef = getReportCollection(db).document(userId + "_" + now);
            ReviewRecord reportRecord = new ReviewRecord();
            // mediaInfo must hold mediaTimestamp and url, since toString is called on both; e.g.
            // owner u9, entity 12 and media time 555 give the item id u9_12_555.
            reportRecord.setReportedItemId(mediaId + "_" + reviewRecord.getEntityId() + "_" + mediaInfo.get("mediaTimestamp").toString());
            reportRecord.setMediaType(isPhoto ? "photo" : "video");
            reportRecord.setMediaUrl(mediaInfo.get("url").toString());
            reportRecord.setReporterId(userId);
            reportRecord.setReportedUserId(mediaId);
            reportRecord.setTimeStamp(now);
            batch.set(reportRef, reportRecord.toMap());
            Task<Void> task = batch.commit();
            task.addOnCompleteListener(task1 -> onReportLogged(listener, task1));
        }
    }

    /**
     * Picks the first non-empty of display name, email and phone number; an anonymous user without
     * any of them gets the localized guest text, and a signed-out user or a non-anonymous one with
     * none of these gets null.
     */
    public static String getDisplayUserName(Context context) {
        FirebaseUser currentUser = getCurrentUser();
        if (currentUser == null) {
            return null;
        }
        if (!TextUtils.isEmpty(currentUser.getDisplayName())) {
            return currentUser.getDisplayName();
        }
        if (!TextUtils.isEmpty(currentUser.getEmail())) {
            return currentUser.getEmail();
        }
        if (!TextUtils.isEmpty(currentUser.getPhoneNumber())) {
            return currentUser.getPhoneNumber();
        }
        if (currentUser.isAnonymous()) {
            return context.getResources().getString(R.string.sign_in_guest_text);
        }
        return null;
    }

    /**
     * Marks the language as saved once the initial write succeeds, so syncUserLanguage stops
     * trying.
     */
    static void onUserLanguageAdded(String languageList, SharedPreferences sharedPreferences, Void aVoid) {
        System.out.println("User language list added: " + languageList);
        sharedPreferences.edit().putBoolean("is_user_language_added_to_firebase", true).apply();
    }

    /**
     * Turns the source user's media_relation_history documents into records and passes them to
     * copyMediaRelationHistory. A missing number becomes 0 and a missing user id or time stamp
     * null; a document with a field that is not numeric is skipped as a whole. A failed query is
     * only logged and nothing is copied.
     */
    private static void parseReviewQueryResult(FirebaseFirestore db, CollectionReference reviewCollectionRef, String deviceId, String referralId, Task task) {
        if (task.isSuccessful()) {
            ArrayList<CategoryRecord> reviewList = new ArrayList();
            for (QueryDocumentSnapshot reviewDocument : (QuerySnapshot) task.getResult()) {

                try {
                    CategoryRecord ratingRecord = new CategoryRecord();
                    ratingRecord.setEntityId(reviewDocument.getData().get("entity_id") == null ? 0 : Integer.parseInt(reviewDocument.getData().get("entity_id").toString()));
                    ratingRecord.setUserId(reviewDocument.getData().get("user_id") == null ? null : reviewDocument.getData().get("user_id").toString());
                    ratingRecord.setLikeStatus(reviewDocument.getData().get("like_status") == null ? 0 : Integer.parseInt(reviewDocument.getData().get("like_status").toString()));
                    ratingRecord.setReportStatus(reviewDocument.getData().get("report_status") == null ? 0 : Integer.parseInt(reviewDocument.getData().get("report_status").toString()));
                    ratingRecord.setTimeStamp(reviewDocument.getData().get("time_stamp") == null ? null : Long.parseLong(reviewDocument.getData().get("time_stamp").toString()));
                    reviewList.add(ratingRecord);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            copyMediaRelationHistory(reviewList, db, reviewCollectionRef, deviceId, referralId);
            return;
        }
        System.out.println("Error getting documents: " + task.getException());
    }

    /**
     * Logs the outcome of the tag counter batch from updateUserTags.
     */
    private static void onRecipePropertiesAdded(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Recipe properties add success");
        } else {
            System.out.println("Recipe properties add fail:" + task.getException());
        }
    }

    /**
     * Completion listener of saveReview; it runs after every commit and prints the task.
     */
    private static void onReviewSaveFailed(ImageRecord reviewRecord, Task task) {
        System.out.println("Review data not saved: " + reviewRecord.getEntityId() + " ERROR: " + task);
    }

    /**
     * Refreshes the local review cache from the user's review_collection. onStarted comes first;
     * handleReviewQuery then rebuilds the cache on a background thread. With no signed-in user,
     * onCompleted follows immediately without a read.
     */
    public static void loadUserDetails(SyncCallback listener) {
        if (listener != null) {
            listener.onStarted();
        }
        String deviceId = getCurrentUserId();
        if (deviceId != null) {
            Task<QuerySnapshot> task = getReviewCollection(GlobalApplication.getFirestore(), deviceId).get();
            task.addOnCompleteListener(task1 -> handleReviewQuery(deviceId, listener, task1));
        } else if (listener != null) {
            listener.onCompleted();
        }
    }

    /**
     * Saves one logged activity: a time entry with calories, duration and clock time under the
     * activity, plus the activity name, in one batch, while loadDocument adds the values to the
     * day totals separately. dateTime must read yyyy-MM-dd HH:mm:ss; if it does not, the batch
     * stays empty but is still committed, so the callback sees success.
     */
    public static void saveActivityRecord(ActivityItem item, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                    .parse(item.getDateTime());
            // e.g. 07:05:30 becomes the id time_070530 and the stored text 07:05:30, so two
            // entries in the same second of the same activity replace each other.
            String timeKey = new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(date);
            String timeText = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(date);

            DocumentReference userRef = activityDayReference(firestore, item.getDateTime());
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
            batch.set(activityRef, nameData, SetOptions.mergeFields("activity_name"));

            loadDocument(firestore, userRef, item);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        batch.commit().addOnCompleteListener(task -> handleHealthUploadResult(callback, task));
    }

    /**
     * Writes one Google Fit daily record per entry: merged calorie and duration fields on the day,
     * one time entry holding the day's totals, and the activity name. Entries for days other than
     * today first have their activity document deleted through cleanupBatch. The writes stay in
     * batch, which is passed uncommitted to chainHealthSync once the cleanup commit completes.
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

            // Every daily record uses the fixed id time_235959, so a later sync of the same day
            // overwrites it.
            DocumentReference timeRef =
                    activityRef.collection("times").document("time_" + "235959");

            // Active minutes become seconds, e.g. 45 minutes give 2700.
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

            // Merged so the fields of other activities on the same day stay.
            batch.set(dayRef, dayValues, SetOptions.mergeFields(fieldNames));
            batch.set(timeRef, timeValues);

            Map activityValuesMap = new HashMap();
            activityValuesMap.put("activity_name", "steps(google fit)".toLowerCase());
            batch.set(activityRef, activityValuesMap, SetOptions.mergeFields("activity_name"));
            batch.set(activityRef, activityValuesMap);

            // Today's date is taken in the device zone, once per record.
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

        // The cleanup deletes commit first; the main batch is handed on together with that
        // completion.
        cleanupBatch.commit()
                .addOnCompleteListener(task -> chainHealthSync(batch, prefs, task));
    }

    /**
     * Stores a device entry under the user_detail document named by userEmail; only the device
     * fields are merged, and the outcome goes to a callback that may be null.
     */
    public static void saveDeviceInfo(String userEmail, String deviceId, OperationCallback callback) {
        DocumentReference deviceRef = GlobalApplication.getFirestore()
                .collection("user_detail")
                .document(userEmail)
                .collection("device_collection")
                .document(deviceId);
        DeviceData deviceData = new DeviceData(deviceId, 0);
        deviceRef.set(deviceData.toMap(), SetOptions.mergeFields(deviceData.getFieldNames()))
                .addOnCompleteListener(task -> onResultNotified(callback, task));
    }

    /**
     * Toggles the signed-in user's like on a channel post. The relation entry is named
     * post_<postUserId>_<postTimeStamp>. When liked is true the entry is deleted and
     * CacheDeleteCompleteListener receives the post's ids; otherwise the entry is written with
     * like_status 1 and a ScoreEntry for the post is added to the local score cache.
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
     * Loads the user's diet type counters after calling onStarted; the result and any failure go
     * to the FirestoreDataHelper handlers.
     */
    public static void loadUserInfo(SyncCallback callback) {
        if (callback != null) {
            callback.onStarted();
        }
        ChefApi.getDietTypeCollection(GlobalApplication.getFirestore(), ChefApi.getCurrentUserId())
                .get()
                .addOnSuccessListener(snapshot -> FirestoreDataHelper.onDietPreferencesLoaded(callback, snapshot))
                .addOnFailureListener(e -> FirestoreDataHelper.onDietPreferencesLoadFailed(callback, e));
    }

    /**
     * For every record in recordList, copies active minutes and calories from the record in
     * recordList2 with the same day, month and year, then saves the list. Steps and dates of
     * recordList are kept; records without a match keep their own values, and when several match
     * the last one wins.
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
        // The merged list is saved with the same preferences and time.
        ChefApi.saveStepActivities(recordList, GlobalApplication.getFirestore(), prefs, timeStamp);
    }

    /**
     * Passes userId as the language argument of getYogaLanguageCollection, so this reads
     * yoga_collection/language/<userId>; importYogaData handles the result.
     */
    public static void loadUserDemographics(Context context, String userId, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            ChefApi.getYogaLanguageCollection(userId, firestore)
                    .get()
                    .addOnCompleteListener(task -> FirestoreDataHelper.importYogaData(context, callback, task));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads the base user's favourites for onNonSyncedFavouritesLoaded, together with the given
     * recipes.
     */
    static void loadFavourite(String baseUserId, ArrayList<Recipe> basicRecipes, SyncCallback callback) {
        ChefApi.getUserDocument(GlobalApplication.getFirestore(), baseUserId)
                .collection("favourite_collection")
                .get()
                .addOnCompleteListener(task -> FirestoreDataHelper.onNonSyncedFavouritesLoaded(basicRecipes, callback, task));
    }

    /**
     * Writes a comment into two copies, the post's comments under the author's channel and the
     * shared channel_post_collection entry, in one batch. The comment counter is set to
     * currentCount + 1 right away, separately and without waiting, so it can change even if the
     * comment write fails. The callback must be non-null.
     */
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
                    // onSuccess runs when the commit completes, successful or not.
                    callback.onSuccess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }

        updateCommentsCount(currentCount + 1, userId, postId);
    }

    /**
     * Per-user health root, holding info, yoga and the year_<Y>/months/month_<MM>/days/day_<DD>
     * tree.
     */
    public static CollectionReference getHealthCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("health_collection");
    }

    /**
     * Per-user filter documents: 365 for the current selection and selection for the older one.
     */
    public static CollectionReference getHomeFilterCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("home_filter_collection");
    }

    /**
     * Holds the step goals written by uploadStepsCaloriesGoal and is copied whole by
     * copyUserHistory.
     */
    public static DocumentReference getInfoDocument(FirebaseFirestore firestore, String userId) {
        return getHealthCollection(firestore, userId).document("info");
    }

    /**
     * Reports whether the signed-in user has a document from getRecipeUserDocRef for the recipe; a
     * failed read also reports false.
     */
    public static void fetchRecordCallback(int recipeId, BooleanCallback callback) {
        FirestoreDataHelper.getRecipeUserDocRef(GlobalApplication.getFirestore(), ChefApi.getCurrentUserId(), recipeId)
                .get().addOnCompleteListener(task -> ChefApi.checkUserExists(callback, task));
    }

    /**
     * Loads the current filter document 365. With flag set and no filter_course field in it,
     * onHomeFilterLoaded falls back to loadSelection, which reads the older selection document and
     * moves it.
     */
    public static void loadHomeFilter(boolean flag, DocumentCallback callback) {
        getHomeFilterCollection(GlobalApplication.getFirestore(), getCurrentUserId()).document("365")
                .get().addOnCompleteListener(task -> onHomeFilterLoaded(flag, callback, task));
    }

    /**
     * Snapshot handler used when no activity scopes the registration; both handlers share
     * handleRecipeSnapshot.
     */
    private static void onRecipeStatsLoaded(int recipeId, DataLoadCallback callback, DocumentSnapshot snapshot,
                                            FirebaseFirestoreException error) {
        handleRecipeSnapshot(recipeId, callback, snapshot, error);
    }

    /**
     * Snapshot handler used when an activity scopes the registration.
     */
    private static void onRecipeStatsRefreshed(int recipeId, DataLoadCallback callback, DocumentSnapshot snapshot,
                                               FirebaseFirestoreException error) {
        handleRecipeSnapshot(recipeId, callback, snapshot, error);
    }

    /**
     * After a successful copy batch, deletes each old reported_user entry and logs each deletion;
     * a failed batch deletes nothing.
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

    /**
     * Posted to the main looper by cacheReviewDocuments, so the completion reaches the callback on
     * the main thread.
     */
    private static void onReviewSyncComplete(SyncCallback callback) {
        System.out.println("Review sync complete");
        if (callback != null) {
            callback.onCompleted();
        }
    }

    /**
     * Reports the demographics save to a callback that may be null, logging a failure.
     */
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

    /**
     * Reads the stored app locale, en when none is set, and lets saveUserLanguages add it to
     * login_info after reading the document; a failed read does nothing.
     */
    static void syncUserLanguages(DocumentReference ref, SharedPreferences prefs) {
        String language = prefs.getString("sp_selected_app_language_locale", "en");
        ref.get().addOnSuccessListener(snapshot -> saveUserLanguages(ref, language, prefs, snapshot));
    }

    private static void logDataNotSaved(Exception e) {
        System.out.println("Data not saved :" + e);
    }

    /**
     * Logs each old review relation entry once it is deleted.
     */
    private static void logReviewRelationDeleted(DocumentReference ref, Void unused) {
        System.out.println("Old ReviewRelation Data deleted:" + ref.getPath());
    }

    /**
     * Logs a failed removal of a neutral vote relation.
     */
    static void logNeutralRelationNotDeleted(Exception e) {
        System.out.println("User relation not deleted for neutral :" + e);
    }

    /**
     * After a successful copy, deletes each old review relation entry; a failed batch deletes
     * nothing.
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
     * Applies a change to a diet counter after reading it, and reports the resulting value. A
     * missing document is created holding the increment. A document without the field is left as
     * is and 0 is reported. A negative increment is written as a plain value: added to a negative
     * count, or written alone over a non-negative one. A positive increment on a non-negative
     * number is atomic; on text or a negative count the result is clamped at 0.
     */
    private static void updateDietPreferenceCount(FirebaseFirestore firestore, String field, int increment,
                                                  DocumentReference ref, int dietId, CountCallback callback,
                                                  DocumentSnapshot snapshot) {
        WriteBatch batch = firestore.batch();
        if (snapshot.exists()) {
            if (snapshot.get(field) != null) {
                try {
                    int current;
                    boolean storedAsText;
                    // The stored count may be a number or a numeric string
                    try {
                        current = snapshot.getLong(field).intValue();
                        storedAsText = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        current = Integer.parseInt(snapshot.get(field).toString());
                        storedAsText = true;
                    }
                    int updated;
                    if (increment < 0) {
                        if (current < 0) {
                            // e.g. count -2 with increment -1 writes -3.
                            updated = current + increment;
                        } else {
                            // e.g. count 5 with increment -1 writes -1, the increment alone.
                            updated = increment;
                        }
                        batch.update(ref, field, updated);
                    } else if (!storedAsText && current >= 0) {
                        updated = current + increment;
                        // e.g. 5 plus 2: Firestore adds atomically and 7 is reported.
                        batch.update(ref, field, FieldValue.increment(increment));
                    } else {
                        // e.g. count -3 plus 2 writes 2; the text 4 plus 1 writes 5.
                        updated = (current < 0 ? 0 : current) + increment;
                        batch.update(ref, field, updated > 0 ? updated : 0);
                    }
                    // The computed value replaces the increment for the callback below.
                    increment = updated;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Firestore: FORMAT ERROR, DietPref reset up count with upIncrement:" + increment);
                    // Unparseable text resets the field to the increment.
                    batch.update(ref, field, increment);
                }
            } else {
                System.out.println("Firestore: DietPref key not found");
                // Field missing: nothing is queued and 0 is reported.
                increment = 0;
            }
        } else {
            batch.set(ref, new FilterIngredient(dietId, increment).toMap());
            if (increment >= 0) {
                increment += 0;
            }
        }
        // The callback receives the value as soon as the commit starts, not once it succeeds.
        batch.commit().addOnCompleteListener(task -> checkTaskResult(task));
        if (callback != null) {
            callback.onSuccess(increment);
        }
    }

    /**
     * Task listeners run on the main thread, so on success the cache rebuild moves to a new
     * background thread because it makes many local database calls; a failed read logs and calls
     * onFailed.
     */
    private static void handleReviewQuery(String baseUserId, SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            Executors.newSingleThreadExecutor().execute(() -> cacheReviewDocuments(baseUserId, task, callback));
        } else {
            System.out.println("Error getting documents: " + task.getException());
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * Turns the source user's review_relation_history documents into records for
     * copyReviewRelationHistory. A document with a non-numeric field is skipped as a whole; a
     * failed query is only logged.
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
            copyReviewRelationHistory(reportList, firestore, likesCollection, userDocId, serverDocId);
        } else {
            System.out.println("Error getting documents: " + fetchTask.getException());
        }
    }

    /**
     * Rebuilds the local review cache for the user from the fetched documents, on a background
     * thread. All cached reviews of the user are deleted first, then a review is inserted only
     * when its recipe is known locally and it has a rating above 0 or non-blank text. Reviews for
     * unknown recipes are not stored and their ids are logged together. Afterwards reviewsSynced
     * is set and onCompleted reaches the callback on the main thread 100 ms later.
     */
    private static void cacheReviewDocuments(String baseUserId, Task fetchTask, SyncCallback callback) {
        RecipeStore store = GlobalApplication.getRecipeStore();
        store.deleteReviewsByUser(baseUserId);
        StringBuilder deletedEntityIds = new StringBuilder("");
        int deletedCount = 0;

        for (QueryDocumentSnapshot doc : (QuerySnapshot) fetchTask.getResult()) {
            try {
                int entityId = 0;
                // A missing entity_id is looked up as 0.
                if (doc.getData().get("entity_id") != null) {
                    String entityIdStr = doc.getData().get("entity_id").toString();
                    entityId = Integer.parseInt(entityIdStr);
                }

                // Only process records that exist in RecipeStore
                if (store.getRecipeCount(entityId) > 0) {
                    // A user_rate that is not a number throws here and skips the whole document.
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

                        // base_user_id falls back to the user being synced when the document has
                        // none.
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

                        // base_time_stamp falls back to the document's own time_stamp, which is 0
                        // when missing.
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

                        // A missing app_id is stored as the text 0.
                        String appId = doc.getData().get("app_id") == null ? "0" : doc.getData().get("app_id").toString();
                        record.setAppId(appId);

                        String appName = doc.getData().get("app_name") == null ? null : doc.getData().get("app_name").toString();
                        record.setAppName(appName);

                        String tableName = doc.getData().get("table_name") == null ? null : doc.getData().get("table_name").toString();
                        record.setTableName(tableName);

                        store.insertReview(record);
                    }
                } else {
                    // Ids of unknown recipes are joined with commas, e.g. 12,15, for the single
                    // log line below.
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

        // Set before the delayed callback, so code that checks the flag sees true from now on.
        GlobalApplication.reviewsSynced = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> onReviewSyncComplete(callback), 100);
    }

    /**
     * Rebuilds the local session table from the user's entity status documents, on a background
     * thread. The table is cleared first; each document becomes a record with entity id, user id,
     * like status, report status and time. A bad like or report status only leaves that field at
     * its default, while a bad entity id or time skips the document. onCompleted runs on this
     * background thread.
     */
    private static void saveUserEntityStatuses(Task task, SyncCallback callback) {
        try {
            GlobalApplication.getRecipeStore().clearSessions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (QueryDocumentSnapshot doc : (QuerySnapshot) task.getResult()) {
            try {
                ReportDocument record = new ReportDocument();
                Object entityId = doc.getData().get("entity_id");
                int reportStatus = 0;
                record.setEntityId(entityId == null ? 0 : Integer.parseInt(doc.getData().get("entity_id").toString()));
                Object userId = doc.getData().get("user_id");
                Long timeStamp = null;
                record.setUserId(userId == null ? null : doc.getData().get("user_id").toString());
                try {
                    record.setLikeStatus(doc.getData().get("like_status") == null ? 0
                            : Integer.parseInt(doc.getData().get("like_status").toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    if (doc.getData().get("report_status") != null) {
                        reportStatus = Integer.parseInt(doc.getData().get("report_status").toString());
                    }
                    record.setReportStatus(reportStatus);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (doc.getData().get("time_stamp") != null) {
                    timeStamp = Long.parseLong(doc.getData().get("time_stamp").toString());
                }
                record.setTimeStamp(timeStamp);
                GlobalApplication.getRecipeStore().saveSession(record);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("data saved local for id:" + e);
            }
        }
        if (callback != null) {
            callback.onCompleted();
        }
    }

    /**
     * Null-safe relay of a count failure.
     */
    private static void notifyCountFailure(CountCallback callback, Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    /**
     * Merges the channel description into user_detail, leaving the other channel fields; the
     * outcome goes through notifyVoidSuccess or notifyChannelDescriptionFailure.
     */
    public static void saveChannelDescription(String userId, String desc, OperationCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();

        DocumentReference userDoc = db.collection("user_detail")
                .document(userId);

        Map<String, Object> data = new HashMap<>();
        List<String> fields = new ArrayList<>();

        data.put("channel_description", desc);
        fields.add("channel_description");

        batch.set(userDoc, data, SetOptions.mergeFields(fields));

        batch.commit().addOnSuccessListener(unused -> {
            notifyVoidSuccess(callback, unused);
        }).addOnFailureListener(e -> {
            notifyChannelDescriptionFailure(callback, e);
        });
    }

    /**
     * Publishes a channel post in one batch of three writes: channel_status 1 on the user's
     * contribution document, the post under the user's post_list, and its shared copy in
     * channel_post_collection named <userId>_<postId>. The callback must be non-null.
     */
    public static void saveChannelPost(
            Activity activity,
            Map<String, Object> userContribution,
            Map<String, Object> channelPostDoc,
            String postId,
            String docId,
            OperationCallback callback
    ) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();

        DocumentReference userColl = db.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(getCurrentUserId());

        Map<String, Object> statusUpdate = new HashMap<>();
        statusUpdate.put("channel_status", 1);
        // This set has no merge, so the user's contribution document ends up holding
        // channel_status alone.
        batch.set(userColl, statusUpdate);

        DocumentReference postRef = userColl
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(String.valueOf(postId));

        String channelPostId = getCurrentUserId() + "_" + postId;

        DocumentReference channelPost = db.collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(String.valueOf(channelPostId));

        batch.set(postRef, userContribution);
        batch.set(channelPost, channelPostDoc);
        try {
            // The activity-scoped listener is removed when the activity stops, so
            // onChannelPostSaved may never run if the activity closes first.
            batch.commit()
                    .addOnCompleteListener(activity, task -> onChannelPostSaved(callback, task));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * Listens to a recipe's counter document and reports the counters on every change. Without an
     * activity the caller must remove the returned registration itself; with one, Firestore
     * removes it when the activity stops.
     */
    public static ListenerRegistration loadRecipe(
            Activity activity,
            int recipeId,
            DataLoadCallback callback
    ) {
        DocumentReference ref = getEntityCollection(GlobalApplication.getFirestore())
                .document("recipe_" + recipeId);

        if (activity == null) {
            return ref.addSnapshotListener((snap, err) -> onRecipeStatsLoaded(recipeId, callback, snap, err));
        } else {
            return ref.addSnapshotListener(activity, (snap, err) -> onRecipeStatsRefreshed(recipeId, callback, snap, err));
        }
    }

    /**
     * Reads the older filter document selection; onSelectionLoaded copies it to 365 when it holds
     * a course filter and then reports it.
     */
    public static void loadSelection(DocumentCallback documentCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        CollectionReference filter = getHomeFilterCollection(firestore, getCurrentUserId());
        filter.document("selection")
                .get()
                .addOnCompleteListener(task -> onSelectionLoaded(firestore, documentCallback, task));
    }

    /**
     * Reports success whatever the batch outcome.
     */
    private static void onDocumentsDeleted(OperationCallback callback, Task task) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    // Reads the optional profile fields of the old user document and hands them on to be written
    private static void applyUserDetails(FirebaseFirestore db, DocumentReference ref, String userId,
            OperationCallback callback, DocumentSnapshot doc) {
        // Each field is read in its own try, so one bad value leaves the others intact; a missing
        // or failing text field becomes null and a missing or non-numeric number becomes 0.
        String gender = null;
        ArrayList<String> languages;
        try {
            // The cast expects a list; a stored value of another kind ends in the catch and gives
            // null.
            languages = doc.contains("user_languages") && doc.get("user_languages") != null
                    ? (ArrayList<String>) doc.get("user_languages") : null;
        } catch (Exception e) {
            e.printStackTrace();
            languages = null;
        }
        String age;
        try {
            age = doc.contains("user_age") && doc.get("user_age") != null ? doc.get("user_age").toString() : null;
        } catch (Exception e) {
            e.printStackTrace();
            age = null;
        }
        String country;
        try {
            country = doc.contains("user_country") && doc.get("user_country") != null
                    ? doc.get("user_country").toString() : null;
        } catch (Exception e) {
            e.printStackTrace();
            country = null;
        }
        try {
            if (doc.contains("user_gender") && doc.get("user_gender") != null) {
                gender = doc.get("user_gender").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        float defaultWeight = 0.0F;
        float height;
        try {
            height = doc.contains("user_height") && doc.get("user_height") != null
                    ? Float.parseFloat(doc.get("user_height").toString()) : 0.0F;
        } catch (Exception e) {
            e.printStackTrace();
            height = 0.0F;
        }
        float weight;
        try {
            weight = doc.contains("user_weight") && doc.get("user_weight") != null
                    ? Float.parseFloat(doc.get("user_weight").toString()) : defaultWeight;
        } catch (Exception e) {
            e.printStackTrace();
            weight = 0.0F;
        }
        // The values go on in the order age, gender, country, which migrateUserBasicInfo receives
        // as userAge, userGender and userCountry.
        updateUserBasicInfo(db, ref, userId, languages, age, gender, country, height, weight, callback);
    }

    /**
     * On success the local save runs on a new background thread; a failed query logs and calls
     * onFailed.
     */
    static void onUserEntityStatusLoaded(SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            Executors.newSingleThreadExecutor().execute(() -> saveUserEntityStatuses(task, callback));
        } else {
            System.out.println("Error getting documents: " + task.getException());
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * Logs the second attempt made by retryDietPref.
     */
    private static void logDietPrefSaved(int prefId, Task task) {
        if (task.isSuccessful()) {
            System.out.println("DietPref save offline success (doc created):" + prefId);
        } else {
            System.out.println("DietPref save offline fail (doc created):" + prefId + " " + task.getException());
        }
    }

    /**
     * Follows or unfollows a channel for the signed-in user. Unfollowing deletes the user's
     * following entry and the channel's follower entry, then counts the remaining followers and
     * reports the number, e.g. 3 left gives onSuccess(3). Following writes both entries in one
     * batch and lets countFollowers report. The callback must be non-null, and for following,
     * context must be an Activity because it scopes the listener.
     */
    public static void toggleChannelFollow(Context context, String channelId, boolean isFollowing,
            CountCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        CollectionReference followers = db.collection("user_detail").document(channelId).collection("channel_followers");
        DocumentReference followerRef = db.collection("user_detail").document(channelId)
                .collection("channel_followers").document(getCurrentUserId());
        DocumentReference followingRef = db.collection("user_detail").document(getCurrentUserId())
                .collection("channel_following").document(channelId);
        if (isFollowing) {
            // The following entry's delete is not waited for; the count is taken after the
            // follower entry is gone, so the removed follower is not included.
            followingRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {}
            });
            followerRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    followers.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                callback.onSuccess(task.getResult().size());
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            callback.onFailure(e);
                        }
                    });
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    callback.onFailure(e);
                }
            });
        } else {
            WriteBatch batch = db.batch();
            Map<String, Object> followerData = new HashMap<>();
            followerData.put("channel_id", getCurrentUserId());
            Map<String, Object> followingData = new HashMap<>();
            followingData.put("channel_id", channelId);
            // Each entry stores the other side's id as channel_id, which fetchCurrentUserFollowing
            // and getFollowedChannelIds read back.
            batch.set(followerRef, followerData);
            batch.set(followingRef, followingData);
            try {
                batch.commit().addOnCompleteListener((Activity) context,
                        task -> countFollowers(followers, callback, task));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }
        }
    }

    /**
     * Uploads bytes to the given Storage path and reports failure, success and progress as whole
     * percentages.
     */
    public static void uploadImage(FirebaseStorage storage, String path, byte[] bytes,
            UploadCallback callback) {
        storage.getReference().child(path).putBytes(bytes).addOnFailureListener(e -> onUploadFailed(path, callback, e))
                .addOnSuccessListener(snapshot -> onUploadSuccess(callback, snapshot))
                .addOnProgressListener(snapshot -> onUploadProgress(callback, snapshot));
    }

    // Negative counters are reset in the backend and reported as 0
    private static void handleRecipeSnapshot(int recipeId, DataLoadCallback callback, DocumentSnapshot snap,
            FirebaseFirestoreException error) {
        // A listener error is passed on and the snapshot ignored.
        if (error != null) {
            if (callback != null) {
                callback.onError(error);
            }
            return;
        }
        if (snap != null && snap.exists()) {
            HashMap<String, Object> data = new HashMap<>();
            // Only these four counters are reported; other fields of the recipe document are not.
            String[] keys = {"current_recipe_view_count", "favourite_count", "recipe_view_count", "recipe_view_time"};
            for (int i = 0; i < 4; i++) {
                String key = keys[i];
                try {
                    int value;
                    if (snap.get(key) == null) {
                        value = 0;
                    } else {
                        value = Integer.parseInt(snap.get(key).toString());
                    }
                    // A negative counter is reported as 0 and reset in Firestore, e.g.
                    // favourite_count -2 gives 0 and resetRecipeCount writes 0.
                    if (value < 0) {
                        System.out.println("Reset invalid recipe: " + recipeId + " key:" + key + ": " + value + " to 0");
                        resetRecipeCount(recipeId, key);
                        value = 0;
                    }
                    data.put(key, value);
                } catch (NumberFormatException e) {
                    // A value that is not an integer, such as 3.5, is reported as 0 but left
                    // stored.
                    e.printStackTrace();
                    data.put(key, 0);
                }
            }
            if (callback != null) {
                callback.onSuccess(data);
            }
        } else if (callback != null) {
            // A missing document reports onError with the null error, since only a real error
            // returns early.
            callback.onError(error);
        }
    }

    /**
     * Collects the ids of the signed-in user's inapp_details documents whose app_name equals
     * appId. A signed-out or anonymous user returns without calling the listener.
     */
    public static void queryInAppDetails(final String appId, FirestoreListCallback listener) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseUser user = getCurrentUser();

        if (user != null) {
            if (user.isAnonymous()) {
                return;
            } else {
                String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                CollectionReference docRef = db.collection("user_detail").document(userId).collection("inapp_details");
                docRef.whereEqualTo("app_name", appId).get()
                        .addOnCompleteListener(task -> collectDocumentIds(listener, task));
            }
        } else {
            return;
        }
    }

    /**
     * Deletes every document of the snapshot in one batch and then reports success whatever the
     * outcome; an empty snapshot commits an empty batch.
     */
    private static void deleteQueryDocuments(FirebaseFirestore db, OperationCallback callback, QuerySnapshot snapshot) {
        WriteBatch batch = db.batch();
        Iterator<QueryDocumentSnapshot> iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            DocumentSnapshot doc = iterator.next();
            try {
                batch.delete(doc.getReference());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        batch.commit().addOnCompleteListener(task -> onDocumentsDeleted(callback, task));
    }

    /**
     * Reports that reading the old login_info failed.
     */
    private static void onMigrateOldDocFailed(OperationCallback callback, Exception e) {
        System.out.println("migrateUserBasicInfo oldDoc failed");
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    /**
     * Turns Google Fit buckets into daily records, one per data point with steps. Each point's
     * time is read in the device zone to get year, month and day; points with 0 steps are skipped.
     * The records then go to readMoveMinutes with the preferences and sync time.
     */
    static void collectWeeklySteps(ArrayList<DailyStepsRecord> records, Context context,
            SharedPreferences preferences, long syncTime, DataReadResponse response) {
        for (Bucket bucket : response.getBuckets()) {
            Iterator<DataSet> iterator = bucket.getDataSets().iterator();
            while (iterator.hasNext()) {
                for (DataPoint point : iterator.next().getDataPoints()) {
                    // The loop runs once per field of the point's data type, and each pass adds a
                    // record with the point's step value.
                    for (Field field : point.getDataType().getFields()) {
                        ZonedDateTime time = Instant.ofEpochMilli(point.getTimestamp(TimeUnit.MILLISECONDS))
                                .atZone(ZoneId.systemDefault());
                        int steps = point.getValue(Field.FIELD_STEPS).asInt();
                        if (steps != 0) {
                            int year = time.getYear();
                            int monthValue = time.getMonthValue();
                            int dayOfMonth = time.getDayOfMonth();
                            DailyStepsRecord record = new DailyStepsRecord();
                            record.setSteps(steps);
                            record.setYear(year);
                            record.setMonth(monthValue);
                            record.setDay(dayOfMonth);
                            records.add(record);
                        }
                    }
                }
            }
        }
        readMoveMinutes(context, preferences, records, syncTime);
    }

    /**
     * Completion handler of updateRecipeCount's offline increment; prefId is the recipe id and
     * dietId carries the count.
     */
    private static void retryDietPref(int prefId, int dietId, DocumentReference filter, String fieldName, Task task) {
        // If the initial task fails, retry the write operation
        if (task.isSuccessful()) {
            System.out.println("DietPref save offline success:" + prefId);
        } else {
            System.out.println("DietPref save offline fail:" + prefId + " " + task.getException());
            // The merge writes only fieldName, creating the document when the increment failed
            // because it was missing.
            filter.set(new FilterIngredient(prefId, dietId).toMap(), SetOptions.mergeFields(fieldName))
                    .addOnCompleteListener(task1 -> logDietPrefSaved(prefId, task1));
        }
    }

    /**
     * Updates the author name and image on both copies of a comment, merging only these two fields
     * in one batch; notifyDeleteSuccess and notifyTaskFailure receive the outcome.
     */
    public static void updateComment(
            Context context,
            String entityId,
            String postId,
            String commentId,
            String userName,
            String userImage,
            final OperationCallback callback
    ) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();

        DocumentReference commentRef = db.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(entityId)
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(postId)
                .collection("comments")
                .document(commentId);

        String channelPostId = entityId + "_" + postId;

        DocumentReference channelCommentRef = db.collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(channelPostId)
                .collection("comments")
                .document(commentId);

        Map<String, Object> data = new HashMap<>();
        List<String> fields = new ArrayList<>();

        data.put("user_name", userName);
        data.put("user_image", userImage);
        fields.add("user_name");
        fields.add("user_image");

        batch.set(commentRef, data, SetOptions.mergeFields(fields));
        batch.set(channelCommentRef, data, SetOptions.mergeFields(fields));

        batch.commit().addOnSuccessListener(unused -> {
            notifyDeleteSuccess(callback, unused);
        }).addOnCompleteListener(task -> {
            notifyTaskFailure(callback, task);
        });
    }

    /**
     * Toggles the signed-in user's vote on a channel post and recounts the votes. isVoteUp true
     * means the user has voted, so the vote entry is deleted; otherwise it is written with the
     * user id. After either, updatePostLike mirrors the change, the users_liked collection is
     * read, and its size is reported and stored as vote_up on both copies of the post.
     */
    public static void voteUp(
            Context activity,
            String postId,
            String entityId,
            String postText,
            String userImage,
            boolean isVoteUp,
            final CountCallback callback
    ) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();

        DocumentReference postRef = db.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(entityId)
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(postId);

        // One vote entry per user, named by the user id, so counting entries counts distinct
        // voters.
        DocumentReference vote = postRef.collection("users_liked").document(getCurrentUserId());

        String channelPostId = entityId + "_" + postId;

        DocumentReference channelPostRef = db.collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(channelPostId);

        CollectionReference votes = postRef.collection("users_liked");

        // An existing vote is removed, otherwise one is added; the like count is recounted afterwards
        if (isVoteUp) {
            try {
                vote.delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Runs after the delete completes, successful or not, with entityId as the
                        // post owner and postId as its time stamp.
                        updatePostLike(entityId, postId, isVoteUp);

                        votes.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    if (task.getResult().size() > 0) {
                                        // The loop counts the documents one by one, giving the
                                        // result size, e.g. 4 votes give 4.
                                        int count = 0;
                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            count++;
                                        }
                                        callback.onSuccess(count);
                                        postRef.update("vote_up", count);
                                        channelPostRef.update("vote_up", count);
                                    } else {
                                        // No votes left: 0 is reported and stored.
                                        callback.onSuccess(0);
                                        postRef.update("vote_up", 0);
                                        channelPostRef.update("vote_up", 0);
                                    }
                                } else {
                                    // A failed recount also reports and stores 0.
                                    callback.onSuccess(0);
                                    postRef.update("vote_up", 0);
                                    channelPostRef.update("vote_up", 0);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("user_id", getCurrentUserId());

            batch.set(vote, data);
            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        updatePostLike(entityId, postId, isVoteUp);

                        votes.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(Task<QuerySnapshot> task) {
                                if (task.isSuccessful()) {
                                    if (task.getResult().size() > 0) {
                                        int count = 0;
                                        for (QueryDocumentSnapshot document : task.getResult()) {
                                            count++;
                                        }
                                        callback.onSuccess(count);
                                        postRef.update("vote_up", count);
                                        channelPostRef.update("vote_up", count);
                                    } else {
                                        callback.onSuccess(0);
                                        postRef.update("vote_up", 0);
                                        channelPostRef.update("vote_up", 0);
                                    }
                                } else {
                                    callback.onSuccess(0);
                                    postRef.update("vote_up", 0);
                                    channelPostRef.update("vote_up", 0);
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes a comment from the author's post first and then from the shared channel copy. The
     * callback gets success once the first delete succeeds, whether the second works or not; if
     * the first fails, the shared copy is not touched and the failure is reported.
     */
    public static void deleteComment(
            Context context,
            String entityId,
            String postId,
            String commentId,
            String postText,
            String userImage,
            String userName,
            String commentValue,
            final OperationCallback callback
    ) {
        FirebaseFirestore db = GlobalApplication.getFirestore();

        DocumentReference commentRef = db.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(entityId)
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(postId)
                .collection("comments")
                .document(commentId);

        String channelPostId = entityId + "_" + postId;

        DocumentReference channelCommentRef = db.collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(channelPostId)
                .collection("comments")
                .document(commentId);

        commentRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                channelCommentRef.delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        callback.onSuccess();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        callback.onSuccess();
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Reads the media_verification config; applyRemoteStatus stores its status flag in
     * GlobalApplication.remoteStatus.
     */
    public static void loadMediaVerificationConfig(OperationCallback operationCallback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();

        try {
            configRoot(db)
                    .collection("user_contribute_config")
                    .document("media_verification")
                    .get()
                    .addOnCompleteListener(task -> applyRemoteStatus(operationCallback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports success even though an error occurred.
     */
    private static void notifySuccessIgnoringError(OperationCallback callback, Exception e) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Final step of the login_info migration: on a committed batch the old document is deleted and
     * success reported without waiting for the delete; a failed batch keeps the old document and
     * reports the error.
     */
    private static void migrateUserInfo(DocumentReference oldDoc, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            oldDoc.delete().addOnSuccessListener(unused -> onOldUserDeleted(unused));
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            System.out.println("User info migrate error:" + task.getException());
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    /**
     * Logs a failed weekly step read.
     */
    static void onWeeklyStepsFailed(Exception e) {
        System.out.println("Google Fit : Total Steps for week : Failed");
    }

    /**
     * Reports the body measurement save to a callback that may be null, logging a failure.
     */
    private static void onHeightWeightSaved(OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            System.out.println("UserHeightWeight not saved :" + task.getException());
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    /**
     * Sets a status on both copies of a channel post and the same value as channel_status on the
     * owner's user_detail, all in one batch. The callback gets onSuccess when the commit
     * completes, whatever its result.
     */
    public static void setRecipeStatus(
            final String userId,
            final int status,
            final String postId,
            final OperationCallback callback
    ) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();

        DocumentReference postRef = db.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(userId)
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(postId);

        String channelPostId = userId + "_" + postId;

        DocumentReference channelPostRef = db.collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(channelPostId);

        Map<String, Object> data = new HashMap<>();
        List<String> fields = new ArrayList<>();

        data.put("status", status);
        fields.add("status");

        batch.set(postRef, data, SetOptions.mergeFields(fields));
        batch.set(channelPostRef, data, SetOptions.mergeFields(fields));

        DocumentReference userRef = db.collection("user_detail")
                .document(userId);

        Map<String, Object> userData = new HashMap<>();
        List<String> userFields = new ArrayList<>();

        userData.put("channel_status", status);
        userFields.add("channel_status");

        batch.set(userRef, userData, SetOptions.mergeFields(userFields));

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
    }

    /**
     * Stores the step goal and its calorie goal in the user's health info document. This set has
     * no merge, so other fields of info are replaced.
     */
    public static void uploadStepsCaloriesGoal(int step_goal,int step_calorise_goal){
        FirebaseFirestore dB_firestore = GlobalApplication.getFirestore();
        WriteBatch batch = dB_firestore.batch();
        DocumentReference docRef =  getHealthCollection(dB_firestore, getCurrentUserId()).document("info");
        Map<String, Object> info = new HashMap<>();
        info.put("steps_goal",step_goal);
        info.put("steps_calories_goal",step_calorise_goal);
        batch.set(docRef,info);
        WriteBatch batch1 = batch;
        batch1.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    System.out.println("Steps Calories Goal uploaded success");
                } else {
                    System.out.println("Steps Calories Goal uploaded failed");
                }
            }
        });
    }

    /**
     * Removes the recipe_<id> entry from the signed-in user's favourite_collection; only a failure
     * is logged, and nothing happens when signed out.
     */
    public static void addRecipeToFavourites(int recipeId){
        String current_user_id = getCurrentUserId();
        if(current_user_id != null){
            FirebaseFirestore  dB_firestore = GlobalApplication.getFirestore();
            String recipe_key = "recipe_"+recipeId;
            getUserDocument(dB_firestore,current_user_id).collection("favourite_collection").
                    document(recipe_key).delete().addOnFailureListener(e -> logSaveFailure(e));

        }
    }

    /**
     * Popular recipe list under the app document, the collection uploadRecipeViews writes when
     * trending is false.
     */
    public static CollectionReference getPopularRecipeCollection(FirebaseFirestore dB_firestore){
        DocumentReference docRef = getAppDocument(dB_firestore);
        return docRef.collection("popular_recipe");
    }

    /**
     * Hands a document's fields to the callback, or an empty map when it does not exist; a failed
     * read goes to onError.
     */
    private static void handleUserDataMap(DataLoadCallback callback, Task task) {
        if (task.isSuccessful()) {
            DocumentSnapshot dSnap = (DocumentSnapshot) task.getResult();
            HashMap<String, Object> userdata = new HashMap<>();
            if (dSnap.getData()!= null) {
                userdata = (HashMap<String, Object>) dSnap.getData();
            }
            if (callback != null)
                callback.onSuccess(userdata);
        } else {
            if (callback != null)
                callback.onError(task.getException());
        }
    }

    /**
     * Fills the new user's login_info from the old user's values without overwriting data the new
     * user already has. The language list is merged item by item when the field exists; age,
     * gender and country only when the field is absent; height and weight when absent, null or 0.
     * All but the language merges go in the batch, whose commit leads to migrateUserInfo deleting
     * the old document passed as newUserDocRef.
     */
    private static void migrateUserBasicInfo(ArrayList languages_list, DocumentReference docRef, WriteBatch batch, String userAge, String userGender, String userCountry, float userHeight, float userWeight, DocumentReference newUserDocRef, OperationCallback dataUpdateCallback, DocumentSnapshot dataSnapshot) {
        // Userdata (user languages)
        if (dataSnapshot.contains("user_languages")) {
            // A null old list becomes empty, so no language is added.
            ArrayList<String> user_languages_list = languages_list != null ? languages_list : new ArrayList<>();
            for (String lang : user_languages_list) {
                FieldValue updateValue = FieldValue.arrayUnion(lang);
                // Each arrayUnion is its own update outside the batch, so languages are merged
                // even if the batch later fails; arrayUnion skips values already present.
                docRef.update("user_languages", updateValue).addOnSuccessListener(v -> onLanguageMigrated(lang, v));
            }
        } else {
            Map<String, Object> userdata = new HashMap<>();
            // The old list is written as it is, even when null.
            userdata.put("user_languages", languages_list);
            batch.set(docRef, userdata, SetOptions.mergeFields("user_languages"));
        }

        // Userdata (user age)
        if (!dataSnapshot.contains("user_age")) {
            Map<String, Object> userdata = new HashMap<>();
            userdata.put("user_age", userAge);
            batch.set(docRef, userdata, SetOptions.mergeFields("user_age"));
        }
        // Userdata (user gender)
        if (!dataSnapshot.contains("user_gender")) {
            Map<String, Object> userdata = new HashMap<>();
            userdata.put("user_gender", userGender);
            batch.set(docRef, userdata, SetOptions.mergeFields("user_gender"));
        }
        // Userdata (user country)
        if (!dataSnapshot.contains("user_country")) {
            Map<String, Object> userdata = new HashMap<>();
            userdata.put("user_country", userCountry);
            batch.set(docRef, userdata, SetOptions.mergeFields("user_country"));
        }
        // Userdata (user height)
        try {
            // e.g. a stored height of 0 with an old height of 172 writes 172, while a stored 180
            // is kept. A stored value that is not a number throws and the field is kept.
            if (!dataSnapshot.contains("user_height") || dataSnapshot.get("user_height") == null || Float.parseFloat(dataSnapshot.get("user_height").toString()) == 0) {
                Map<String, Object> userdata = new HashMap<>();
                userdata.put("user_height", userHeight);
                batch.set(docRef, userdata, SetOptions.mergeFields("user_height"));
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }

        // Userdata (user weight)
        try {
            if (!dataSnapshot.contains("user_weight") || dataSnapshot.get("user_weight") == null || Float.parseFloat(dataSnapshot.get("user_weight").toString()) == 0) {
                Map<String, Object> userdata = new HashMap<>();
                userdata.put("user_weight", userWeight);
                batch.set(docRef, userdata, SetOptions.mergeFields("user_weight"));
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        WriteBatch batch1 = batch;
        batch1.commit().addOnCompleteListener(task -> migrateUserInfo(newUserDocRef, dataUpdateCallback, task));
    }

    /**
     * Builds daily step records with an estimated calorie value from the Google Fit response,
     * merges them into finalDailyStepsCountArrayList by date and saves the result. Then it stores
     * the time one day back from now under date_steps_data_updated_last_late_night.
     */
    static void collectDailyStepsData(SharedPreferences userPreference, ArrayList dailyStepsCountArrayList, ArrayList finalDailyStepsCountArrayList, long timeNow, ZonedDateTime zonedDateTimeNow, DataReadResponse dataReadResponse) {
        for (Bucket bucket : dataReadResponse.getBuckets()) {
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint dataPoint : dataSet.getDataPoints()) {
                    for (Field field : dataPoint.getDataType().getFields()) {

                        ZonedDateTime zonedDateTime = Instant.ofEpochMilli(dataPoint.getTimestamp(TimeUnit.MILLISECONDS)).atZone(ZoneId.systemDefault());
                        int steps = dataPoint.getValue(Field.FIELD_STEPS).asInt();

                        if (steps != 0) {
                            int stepsYear = zonedDateTime.getYear();
                            int stepsMonth = zonedDateTime.getMonthValue();
                            int stepsDay = zonedDateTime.getDayOfMonth();
                            // Weight and height come from the preferences written by
                            // saveUserHeightWeight; height is divided by 100 before use.
                            double weight = userPreference.getFloat("sp_user_weight", 0);
                            double listWeight = 0.035 * weight;
                            double height = userPreference.getFloat("sp_user_height", 0) / 100;
                            // calories from the user's weight and height (in metres)
                            double listStride = 1.9599999999999997 / height;
                            double listStep = steps;
                            // e.g. weight 70 and height 175 give 2.45 + (1.96 / 1.75 × 0.029 × 70)
                            // ≈ 4.72 per step, so 1000 steps give about 4724. A height of 0 makes
                            // the quotient infinite, so the calories become infinite, or NaN when
                            // the weight is also 0.
                            double listCal = listStep * (listWeight + (listStride * 0.029 * weight));
                            DailyStepsRecord dailyStepsRecord = new DailyStepsRecord();
                            dailyStepsRecord.setYear(stepsYear);
                            dailyStepsRecord.setMonth(stepsMonth);
                            dailyStepsRecord.setDay(stepsDay);
                            dailyStepsRecord.setSteps(steps);
                            dailyStepsRecord.setCalories(listCal);
                            dailyStepsCountArrayList.add(dailyStepsRecord);
                        }
                    }
                }
            }
        }
        // The computed records supply calories for matching dates in the final list.
        mergeAndSaveSteps(finalDailyStepsCountArrayList, dailyStepsCountArrayList, userPreference, timeNow);
        String lastUpdatedKey = "date_steps_data_updated_last_late_night";
        Calendar calendar = Calendar.getInstance();
        // minusDays handles month and year boundaries; the Calendar keeps the current time of day,
        // so the stored value is this clock time one day back, in milliseconds.
        calendar.set(zonedDateTimeNow.minusDays(1).getYear(), zonedDateTimeNow.minusDays(1).getMonthValue() - 1, zonedDateTimeNow.minusDays(1).getDayOfMonth());
        calendar.getTimeInMillis();
        userPreference.edit().putString(lastUpdatedKey, String.valueOf(calendar.getTimeInMillis())).apply();
    }

    /**
     * Calls the callback without a null check.
     */
    private static void onUserDocsUpdated(OperationCallback callback, Void v) {
        System.out.println("Entity, user docs updated");
        callback.onSuccess();
    }


    /**
     * Sets comments_count to the given total on both copies of a post, merging only that field;
     * the value is absolute, not an increment, and the result is not observed.
     */
    public static void updateCommentsCount(int comment_count,String user_id,String post_id){
        FirebaseFirestore dB_firestore = GlobalApplication.getFirestore();
        WriteBatch batch = dB_firestore.batch();
        DocumentReference entity_key =  dB_firestore.collection("user_contribution").
                document("food").collection("user_collection").document(user_id)
                .collection("channel_collection").document("posts").collection("post_list")
                .document(post_id);
        String recipe_key = user_id+"_"+post_id;
        DocumentReference allposts_entity_key  =  dB_firestore.collection("user_contribution").
                document("food").collection("channel_post_collection")
                .document(recipe_key);
        Map<String,Object> updateData = new HashMap<>();
        List<String> itemsToDelete = new ArrayList<>();
        updateData.put("comments_count",comment_count);
        itemsToDelete.add("comments_count");
        batch.set(entity_key,updateData, SetOptions.mergeFields(itemsToDelete));
        batch.set(allposts_entity_key,updateData, SetOptions.mergeFields(itemsToDelete));
        try {
            WriteBatch batch1 = batch;
            batch1.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads a user's channel posts and reports only approved ones, status 1, that have a photo
     * list. Fields map onto MediaDraft: caption to description, privacy_type to fileCount,
     * reported to pageIndex, status to pageSize, timeStamp to thumbnailUrl, vote_up to photoCount
     * and comments_count to videoCount, with the given name and image as title and location. The
     * callback must be non-null.
     */
    public static void fetchApprovedUserPosts(String userId, PostListCallback callback,String userimage,String userNmae) {
        ArrayList<MediaDraft> userPostList = new ArrayList<>();
        FirebaseFirestore dB_firestore = GlobalApplication.getFirestore();
        try {
            dB_firestore.collection("user_contribution").
                    document("food").collection("user_collection").document(userId)
                    .collection("channel_collection").document("posts").collection("post_list")
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {

                            if (task.isSuccessful()) {
                                if (task.getResult().size() > 0) {

                                    for (QueryDocumentSnapshot document : task.getResult()) {

                                        int status;

                                        // A missing status counts as 0 and the post is skipped; a
                                        // status that is not an integer throws inside the
                                        // listener.
                                        if (document.get("status") == null) {
                                            status = 0;
                                        } else {
                                            status = Integer.parseInt(document.get("status").toString());
                                        }
                                        if (status == 1) {
                                            MediaDraft userPost = new MediaDraft();
                                            String caption;
                                            int favourite_count;
                                            String time_stamp;
                                            int multipleFileCount;

                                            if (document.get("caption")==null){
                                                caption = "";
                                            }else{
                                                caption = document.get("caption").toString();
                                            }

                                            ArrayList<String> photo_list = (ArrayList<String>) document.get("photo_list");

                                            if (document.get("vote_up")==null){
                                                favourite_count  =0;
                                            }else{
                                                favourite_count  = Integer.parseInt(document.get("vote_up").toString());
                                            }
                                            if (document.get("timeStamp")==null){
                                                time_stamp = "";
                                            }else{
                                                time_stamp = document.get("timeStamp").toString();
                                            }
                                            ArrayList<String> video_list = (ArrayList<String>) document.get("video_list");

                                            if (document.get("privacy_type")==null){
                                                multipleFileCount = 0;
                                            }else{
                                                multipleFileCount = Integer.parseInt(document.get("privacy_type").toString());
                                            }

                                            int report_type ;

                                            if (document.get("reported")==null){
                                                report_type = 0;
                                            }else{
                                                report_type = Integer.parseInt(document.get("reported").toString());
                                            }

                                            int comment_counts;

                                            if (document.get("comments_count")==null){
                                                comment_counts = 0;
                                            }else{
                                                comment_counts = Integer.parseInt(document.get("comments_count").toString());
                                            }
                                            ArrayList<String> foodType = (ArrayList<String>) document.get("food_type");

                                            ArrayList<String> language = (ArrayList<String>) document.get("language");

                                            if (photo_list != null) {
                                                userPost.setDescription(caption);
                                                userPost.setPhotoPaths(photo_list);
                                                userPost.setFileCount(multipleFileCount);
                                                userPost.setPageIndex(report_type);
                                                userPost.setPageSize(status);
                                                userPost.setThumbnailUrl(time_stamp);
                                                userPost.setVideoPaths(video_list);
                                                userPost.setPhotoCount(favourite_count);
                                                userPost.setTitle(userNmae);
                                                userPost.setLocation(userimage);
                                                userPost.setEditable(false);
                                                userPost.setVideoCount(comment_counts);
                                                if (foodType!= null) {
                                                    userPost.setPendingFiles(foodType);
                                                }
                                                if (language!= null) {
                                                    userPost.setStoredFiles(language);
                                                }
                                                userPostList.add(userPost);
                                            }
                                        }
                                    }
                                    ArrayList<MediaDraft> to_list = userPostList;
                                    // newest first
                                    to_list.sort(new Comparator<MediaDraft>() {
                                        @Override
                                        public int compare(MediaDraft usersList, MediaDraft usersList2) {
                                            return usersList.getThumbnailUrl().compareToIgnoreCase(usersList2.getThumbnailUrl());
                                        }
                                    }.reversed());
                                    // When no post qualifies, an empty list is still reported.
                                    callback.onPostsLoaded(userPostList);
                                }else{
                                    // An empty collection reports onFailure with a null exception,
                                    // since the query itself succeeded.
                                    callback.onFailure(task.getException());
                                }

                            } else {
                                callback.onFailure(task.getException());
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            callback.onFailure(e);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes a channel media file from Storage, then ChainedSyncCallback takes over with the
     * process, index, user and media type for the next step.
     */
    public static void removeChannelMedia(String process, String fileIndex, String userId, boolean isPhoto, OperationCallback callback) {
        ChainedSyncCallback chainedSyncCallback = new ChainedSyncCallback(process, fileIndex, userId, isPhoto, callback);
        ChefApi.deleteChannelMediaFile(process, userId, fileIndex, chainedSyncCallback);
    }

    /**
     * Config-level collection of preparation videos.
     */
    public static CollectionReference getPreparationVideoCollection(FirebaseFirestore dB_firestore){
        DocumentReference docRef = configRoot(dB_firestore);
        return docRef.collection("preparation_video_collection");
    }

    /**
     * Same mapping as handleUserDataMap, used for a day's activity document.
     */
    private static void handleUserInfoMap(DataLoadCallback callback, Task task) {
        if (task.isSuccessful()) {
            HashMap<String, Object> userdata = new HashMap<>();
            DocumentSnapshot dSnap = (DocumentSnapshot) task.getResult();
            if (dSnap.getData()!= null) {
                userdata = (HashMap<String, Object>) dSnap.getData();
            }
            if (callback != null)
                callback.onSuccess(userdata);
        } else {
            if (callback != null)
                callback.onError(task.getException());
        }
    }

    /**
     * Reports that reading the new user's login_info failed.
     */
    private static void onMigrateNewDocFailure(OperationCallback callback, Exception e) {
        System.out.println("migrateUserBasicInfoPart newDoc failed");
        if (callback != null)
            callback.onFailure(e);
    }

    static void onWeeklyStepsFailure(Exception e) {
        System.out.println("Google Fit : Total Steps for week : Failed");
    }

    /**
     * Logs and reports a failed batch of user document updates; the callback must be non-null.
     */
    private static void onUserDocsUpdateFailure(OperationCallback callback, Exception e) {
        System.out.println("Entity, user docs update fail: " + e);
        callback.onFailure(e);
    }

    /**
     * Adds a reply to both copies of a comment, merging only the four reply fields so the comment
     * text stays; notifyUpdateSuccess and reportTaskFailure receive the outcome.
     */
    public static void updateCommentReply(Context context, String userId, String postId, String commentId, String reply, String replyTimeStamp, String replyUserName, String replyUserImage, OperationCallback callback) {
        FirebaseFirestore dB_firestore = GlobalApplication.getFirestore();
        WriteBatch batch = dB_firestore.batch();
        DocumentReference entity_key =  dB_firestore.collection("user_contribution").
                document("food").collection("user_collection").document(userId)
                .collection("channel_collection").document("posts").collection("post_list")
                .document(postId).collection("comments").document(commentId);
        String recipe_key = userId+"_"+postId;
        DocumentReference allposts_entity_key  =  dB_firestore.collection("user_contribution").
                document("food").collection("channel_post_collection")
                .document(recipe_key).collection("comments")
                .document(commentId);
        Map<String,Object> updateData = new HashMap<>();
        List<String> itemsToDelete = new ArrayList<>();
        updateData.put("comment_reply",reply);
        updateData.put("comment_reply_timeStamp",replyTimeStamp);
        updateData.put("reply_user_name",replyUserName);
        updateData.put("reply_user_image",replyUserImage);
        itemsToDelete.add("comment_reply");
        itemsToDelete.add("comment_reply_timeStamp");
        itemsToDelete.add("reply_user_name");
        itemsToDelete.add("reply_user_image");
        batch.set(entity_key,updateData, SetOptions.mergeFields(itemsToDelete));
        batch.set(allposts_entity_key,updateData, SetOptions.mergeFields(itemsToDelete));
        WriteBatch batch1 = batch;
        batch1.commit().addOnSuccessListener(v -> notifyUpdateSuccess(callback, v)).
                addOnCompleteListener(task -> reportTaskFailure(callback, task));
    }

    /**
     * Loads all of a user's channel posts with a non-negative status, including pending and repost
     * ones. The returned list is empty when the method returns; the listener fills it later and
     * passes the same list to the callback. For status 2 the repost messages become the post's
     * tags.
     */
    public static ArrayList<MediaDraft> getUserPostList(String userId, PostListCallback callback, String userimage, String userNmae) {
        ArrayList<MediaDraft> userPostList = new ArrayList<>();
        FirebaseFirestore dB_firestore = GlobalApplication.getFirestore();
        try {
            dB_firestore.collection("user_contribution").
                    document("food").collection("user_collection").document(userId)
                    .collection("channel_collection").document("posts").collection("post_list")
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {

                            if (task.isSuccessful()) {
                                System.out.println("Result size : " + task.getResult().size());
                                if (task.getResult().size() > 0) {

                                    for (QueryDocumentSnapshot document : task.getResult()) {

                                        int status;

                                        if (document.get("status") == null) {
                                            status = 0;
                                        } else {
                                            status = Integer.parseInt(document.get("status").toString());
                                        }

                                        // Unlike fetchApprovedUserPosts, posts without a photo
                                        // list are kept.
                                        if (status >= 0) {
                                            MediaDraft userPost = new MediaDraft();
                                            String caption;
                                            int favourite_count;
                                            String time_stamp;
                                            int multipleFileCount;

                                            if (document.get("caption") == null) {
                                                caption = "";
                                            } else {
                                                caption = document.get("caption").toString();
                                            }

                                            ArrayList<String> photo_list = (ArrayList<String>) document.get("photo_list");

                                            if (document.get("vote_up") == null) {
                                                favourite_count = 0;
                                            } else {
                                                favourite_count = Integer.parseInt(document.get("vote_up").toString());
                                            }
                                            if (document.get("timeStamp") == null) {
                                                time_stamp = "";
                                            } else {
                                                time_stamp = document.get("timeStamp").toString();
                                            }
                                            ArrayList<String> video_list = (ArrayList<String>) document.get("video_list");

                                            if (document.get("privacy_type") == null) {
                                                multipleFileCount = 0;
                                            } else {
                                                multipleFileCount = Integer.parseInt(document.get("privacy_type").toString());
                                            }

                                            int report_type;

                                            if (document.get("reported") == null) {
                                                report_type = 0;
                                            } else {
                                                report_type = Integer.parseInt(document.get("reported").toString());
                                            }

                                            int comment_counts;

                                            if (document.get("comments_count") == null) {
                                                comment_counts = 0;
                                            } else {
                                                comment_counts = Integer.parseInt(document.get("comments_count").toString());
                                            }
                                            ArrayList<String> foodType = (ArrayList<String>) document.get("food_type");

                                            ArrayList<String> language = (ArrayList<String>) document.get("language");

                                            ArrayList<String> repost_message_list = new ArrayList<>();
                                            if (status == 2) {
                                                repost_message_list = (ArrayList<String>) document.get("repost_message_list");
                                                userPost.setTags(repost_message_list);
                                            }
                                            userPost.setDescription(caption);
                                            userPost.setPhotoPaths(photo_list);
                                            userPost.setFileCount(multipleFileCount);
                                            userPost.setPageIndex(report_type);
                                            userPost.setPageSize(status);
                                            userPost.setThumbnailUrl(time_stamp);
                                            userPost.setVideoPaths(video_list);
                                            userPost.setPhotoCount(favourite_count);
                                            userPost.setTitle(userNmae);
                                            userPost.setLocation(userimage);
                                            userPost.setEditable(false);
                                            userPost.setVideoCount(comment_counts);
                                            if (foodType != null) {
                                                userPost.setPendingFiles(foodType);
                                            }
                                            if (language != null) {
                                                userPost.setStoredFiles(language);
                                            }
                                            userPostList.add(userPost);
                                        }
                                    }
                                    ArrayList<MediaDraft> to_list = userPostList;
                                    // newest first
                                    to_list.sort(new Comparator<MediaDraft>() {
                                        @Override
                                        public int compare(MediaDraft usersList, MediaDraft usersList2) {
                                            return usersList.getThumbnailUrl().compareToIgnoreCase(usersList2.getThumbnailUrl());
                                        }
                                    }.reversed());
                                    callback.onPostsLoaded(userPostList);
                                } else {
                                    callback.onFailure(task.getException());
                                }
                            } else {
                                callback.onFailure(task.getException());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception while starting the query is reported as a failure.
            callback.onFailure(e);
        }
        // Returned before the query finishes, so it is empty at this point.
        return userPostList;
    }

    /**
     * Deletes the Storage file user_contribution/channel_media/<index> and reports success or
     * failure; the callback must be non-null.
     */
    public static void deleteChannelMediaFile(String process, String index, String userId, OperationCallback callback) {
        String path = "user_contribution/channel_media/" + index;
        GlobalApplication.getStorage().getReference().child(path).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onSuccess();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    /**
     * Per-user recent recipe properties: recipe_properties_collection/recent_recipes/properties.
     */
    public static CollectionReference getRecentRecipesCollection(com.google.firebase.firestore.FirebaseFirestore dB_firestore, String current_user_id) {
        return getUserDocument(dB_firestore,current_user_id).collection("recipe_properties_collection")
                  .document("recent_recipes").collection("properties");
    }

    /**
     * Fills the given ChannelPost from the query result for the document whose channel_id equals
     * userId, ignoring case, and calls onSuccess once per such document. A failed or empty query,
     * or one with no matching document, reports nothing.
     */
    private static void populateChannelInfo(String userId, ChannelPost channelInformation, OperationCallback callback, com.google.android.gms.tasks.Task task) {
        if (task.isSuccessful()) {
            if (((QuerySnapshot) task.getResult()).size() > 0) {

                for (QueryDocumentSnapshot document : ((QuerySnapshot) task.getResult())) {
                    // A document without channel_status is skipped; one without channel_id throws
                    // at the comparison.
                    if (document.contains("channel_status")) {

                        if (document.get("channel_id").toString().equalsIgnoreCase(userId)) {

                            int status;
                            int total_followers;
                            int total_post;
                            String channel_banner;
                            String channel_icon;
                            String channel_id;
                            String channel_name;
                            String channel_user_name;
                            String channel_description;

                            if (document.get("channel_status") == null) {
                                status = 0;
                            } else {
                                status = Integer.parseInt(document.get("channel_status").toString());
                            }

                            if (document.get("channel_followers_count") == null) {
                                total_followers = 0;
                            } else {
                                total_followers = Integer.parseInt(document.get("channel_followers_count").toString());
                            }

                            if (document.get("channel_post_count") == null) {
                                total_post = 0;
                            } else {
                                total_post = Integer.parseInt(document.get("channel_post_count").toString());
                            }

                            if (document.get("channel_profile_url") == null) {
                                channel_icon = "";
                            } else {
                                channel_icon = document.get("channel_profile_url").toString();
                            }
                            if (document.get("channel_cover_url") == null) {
                                channel_banner = "";
                            } else {
                                channel_banner = document.get("channel_cover_url").toString();
                            }

                            if (document.get("channel_id") == null) {
                                channel_id = "";
                            } else {
                                channel_id = document.get("channel_id").toString();
                            }
                            if (document.get("channel_name") == null) {
                                channel_name = "";
                            } else {
                                channel_name = document.get("channel_name").toString();
                            }

                            if (document.get("channel_user_name") == null) {
                                channel_user_name = "";
                            } else {
                                channel_user_name = document.get("channel_user_name").toString();
                            }

                            if (document.get("channel_description") == null) {
                                channel_description = "";
                            } else {
                                channel_description = document.get("channel_description").toString();
                            }
                            channelInformation.setChannelName(channel_name);
                            channelInformation.setChannelStatus(status);
                            channelInformation.setFollowersCount(total_followers);
                            channelInformation.setPostCount(total_post);
                            channelInformation.setChannelProfileUrl(channel_icon);
                            channelInformation.setChannelCoverUrl(channel_banner);
                            channelInformation.setUserId(channel_id);
                            channelInformation.setChannelUserName(channel_user_name);
                            channelInformation.setChannelDescription(channel_description);
                            channelInformation.setActive(false);
                            callback.onSuccess();
                        }
                    }
                }
            }
        }
    }

    private static void onLanguageMigrated(String lang, Void v) {
        System.out.println("User language list migrated: " + lang);
    }

    /**
     * Saves one record into the local store.
     */
    static void commitRecord(RecipeStore extractor, FilterIngredient record) {
        extractor.saveReview(record);
    }

    /**
     * Completion handler for saveUserProfile. For each of the user's reviews, the user's entry in
     * that recipe's user_list gets the new name, image and flag, and the review document the flag,
     * all in one batch. Because these are updates, any missing document fails the batch as a
     * whole. No reviews reports success at once; a failed read reports its exception.
     */
    private static void copyRecipeToNewUser(FirebaseFirestore dB_firestore, String old_user_id, Map<String, Object> old_user_data, CollectionReference old_user_recipeprops_collection, Map<String, Object> old_user_recipeprops_params, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (((QuerySnapshot) task.getResult()).size() > 0) {
                WriteBatch batch = dB_firestore.batch();
                for (QueryDocumentSnapshot document : ((QuerySnapshot) task.getResult())) {
                    try {
                        // A missing entity_id becomes the text null, giving recipe_null.
                        String recipe_id = String.valueOf(document.get("entity_id"));
                        String recipe_key = "recipe_" + recipe_id;
                        DocumentReference docRef = getEntityCollection(dB_firestore).document(recipe_key)
                                .collection("user_list").document(old_user_id);
                        batch.update(docRef, old_user_data);
                        DocumentReference recipeRef = old_user_recipeprops_collection.document(recipe_key);
                        batch.update(recipeRef, old_user_recipeprops_params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                batch.commit().addOnSuccessListener(v -> onUserDocsUpdated(callback, v)).addOnFailureListener(e -> onUserDocsUpdateFailure(callback, e));
            } else {
                // No docs to update
                System.out.println("No data to update to new user");
                callback.onSuccess();
            }
        } else {
            System.out.println("Get Data to update new user :: FAILED");
            callback.onFailure(task.getException());
        }
    }

    /**
     * Field names shared by the channel readers and writers below; changing one changes which
     * stored field is read or written.
     */
    public static final String Cnst_TimeStamp = "timeStamp";

    public static final String Cnst_Post_Count = "channel_post_count";

    public static final String Cnst_Follower_Count = "channel_followers_count";

    public static final String Cnst_Cover_Url = "channel_cover_url";

    public static final String Cnst_Profile_Url = "channel_profile_url";

    public static final String Cnst_User_Name = "channel_user_name";

    public static final String Cnst_Channel_Name = "channel_name";

    public static final String Cnst_Status = "status";

    public static final String Cnst_Video_List = "video_list";

    public static final String Cnst_Photo_List = "photo_list";

    public static final String Cnst_Caption = "caption";

    public static final String Cnst_Channel_Status = "channel_status";

    public static final String Cnst_Channel_Following = "channel_following";

    public static final String Cnst_Channel_Id = "channel_id";

    /**
     * Adds one photo path, the one at completeListCount, to the user's post and hands on to
     * PhotoListUploader, which receives the shared channel copy, the list and the index to
     * continue. An empty channelId creates a new post id from the current milliseconds.
     * completeListCount must be a valid index into the list.
     */
    public static void uploadPhoto(int completeListCount, Activity activity, List<String> photoPathList, String channelId, OperationCallback operationCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        final String channelPostDocumentId;
        if (channelId.equalsIgnoreCase("")) {
            channelPostDocumentId = String.valueOf(System.currentTimeMillis());
        } else {
            channelPostDocumentId = channelId;
        }

        DocumentReference docIdRef2 = firestore.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(getCurrentUserId())
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(String.valueOf(channelPostDocumentId));

        String channelCollectionDocId = ChefApi.getCurrentUserId() + "_" + channelPostDocumentId;
        DocumentReference channelPostDocumentRef = firestore
                .collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(String.valueOf(channelCollectionDocId));

        // update fails on a post document that does not exist; arrayUnion leaves an already
        // present path unchanged.
        docIdRef2.update(Cnst_Photo_List, FieldValue.arrayUnion(photoPathList.get(completeListCount).toString()))
                .addOnSuccessListener(new PhotoListUploader(channelPostDocumentRef, photoPathList, completeListCount, operationCallback, activity, channelPostDocumentId))
                .addOnFailureListener(e -> operationCallback.onFailure(e));
    }

    /**
     * Adds the video path at index to the user's post and hands on to VideoListUploader with the
     * shared channel copy, list and index.
     */
    public static void uploadVideo(int index, Activity activity, List<String> videoPathList, String channelPostId, OperationCallback operationCallback) {

        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        DocumentReference docIdRef2 = firestore.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(getCurrentUserId())
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(String.valueOf(channelPostId));

        String channelCollectionDocId = ChefApi.getCurrentUserId() + "_" + channelPostId;
        DocumentReference channelPostDocumentRef = firestore.collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(String.valueOf(channelCollectionDocId));

        docIdRef2.update(Cnst_Video_List, FieldValue.arrayUnion(videoPathList.get(index).toString()))
                .addOnSuccessListener(new VideoListUploader(channelPostDocumentRef, videoPathList, index, operationCallback, activity, channelPostId));
    }

    /**
     * Sets a new caption and then status 0 on the user's post document. The status update runs
     * after the caption update completes, whatever its result, and the callback hears only about a
     * successful status update.
     */
    public static void updateUserChannelPostCaption(String userId, String channelId, String caption, OperationCallback operationCallback){
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        DocumentReference channelPostDocumentRef = firestore.collection("user_contribution")
                .document("food").collection("user_collection")
                .document(userId).collection("channel_collection").document("posts")
                .collection("post_list").document(channelId);
        channelPostDocumentRef.update(Cnst_Caption,caption).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                channelPostDocumentRef.update(Cnst_Status,0).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        operationCallback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Same two steps as updateUserChannelPostCaption, on the shared copy <userId>_<channelId> in
     * channel_post_collection.
     */
    public static void publishChannelPost(String userId, String channelId, String caption, OperationCallback operationCallback){
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        String channelCollectionDocId = userId + "_" + channelId;
        DocumentReference channelPostDocumentRef = firestore.collection("user_contribution")
                .document("food").collection("channel_post_collection")
                .document(String.valueOf(channelCollectionDocId));
        channelPostDocumentRef.update(Cnst_Caption,caption).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                channelPostDocumentRef.update(Cnst_Status,0).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        operationCallback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Sets status 0 on the shared post copy and reports success when the update completes,
     * whatever its result.
     */
    public static void markChannelPostActive(String userId, String channelId, OperationCallback operationCallback){
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        String channelCollectionDocId = userId + "_" + channelId;
        DocumentReference channelPostDocumentRef = firestore.collection("user_contribution")
                .document("food").collection("channel_post_collection")
                .document(String.valueOf(channelCollectionDocId));
        channelPostDocumentRef.update(Cnst_Status, 0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                operationCallback.onSuccess();
            }
        });
    }

    /**
     * Lists channels other than ChannelId among user_detail documents with channel_status 1. The
     * returned list is empty at return and filled later; the callback receives it. An empty result
     * reports onFailure with a null exception, and a document without channel_id throws inside the
     * listener.
     */
    public static ArrayList<ChannelPost> getOtherChannels(String ChannelId, ChannelListCallback listCallback){

        ArrayList<ChannelPost> channelPostList = new ArrayList<ChannelPost>();
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        try {
            firestore.collection("user_detail")
                    .whereEqualTo(Cnst_Channel_Status, 1)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        if (task.getResult().size() > 0) {

                            for (QueryDocumentSnapshot documentSnapshot : task.getResult()) {

                                DocumentSnapshot dSnap = (DocumentSnapshot) documentSnapshot;

                                // The comparison ignores case, so an id differing only in case is
                                // also excluded.
                                if (dSnap.contains(Cnst_Channel_Status) && !dSnap.get(Cnst_Channel_Id).toString().equalsIgnoreCase(ChannelId)) {
                                    ChannelPost channel = new ChannelPost();
                                    int channelStatus = 0;
                                    if (dSnap.get(Cnst_Channel_Status) == null) {
                                        channelStatus = 0;
                                    } else {
                                        channelStatus = Integer.parseInt(dSnap.get(Cnst_Channel_Status).toString());
                                    }
                                    int channelFollowerCount = 0;
                                    if (dSnap.get(Cnst_Follower_Count) == null) {
                                        channelFollowerCount = 0;
                                    } else {
                                        channelFollowerCount = Integer.parseInt(dSnap.get(Cnst_Follower_Count).toString());
                                    }
                                    int channelPostCount = 0;
                                    if (dSnap.get(Cnst_Post_Count) == null) {
                                        channelPostCount = 0;
                                    } else {
                                        channelPostCount = Integer.parseInt(dSnap.get(Cnst_Post_Count).toString());
                                    }
                                    String channelProfileUrl = "";
                                    if (dSnap.get(Cnst_Profile_Url) == null) {
                                        channelProfileUrl = "";
                                    } else {
                                        channelProfileUrl = dSnap.get(Cnst_Profile_Url).toString();
                                    }
                                    String channelCoverUrl = "";
                                    if (dSnap.get(Cnst_Cover_Url) == null) {
                                        channelCoverUrl = "";
                                    } else {
                                        channelCoverUrl = dSnap.get(Cnst_Cover_Url).toString();
                                    }

                                    String channelUserId = "";
                                    if (dSnap.get(Cnst_Channel_Id) == null) {
                                        channelUserId = "";
                                    } else {
                                        channelUserId = dSnap.get(Cnst_Channel_Id).toString();
                                    }

                                    String channelName = "";
                                    if (dSnap.get(Cnst_Channel_Name) == null) {
                                        channelName = "";
                                    } else {
                                        channelName = dSnap.get(Cnst_Channel_Name).toString();
                                    }

                                    String userName = "";
                                    if (dSnap.get(Cnst_User_Name) == null) {
                                        userName = "";
                                    } else {
                                        userName = dSnap.get(Cnst_User_Name).toString();
                                    }

                                    String timeStamp = "";
                                    if (dSnap.get(Cnst_TimeStamp) != null) {
                                        timeStamp = dSnap.get(Cnst_TimeStamp).toString();
                                    }

                                    channel.setChannelName(channelName);
                                    channel.setChannelStatus(channelStatus);
                                    channel.setFollowersCount(channelFollowerCount);
                                    channel.setPostCount(channelPostCount);
                                    channel.setChannelProfileUrl(channelProfileUrl);
                                    channel.setChannelCoverUrl(channelCoverUrl);
                                    channel.setUserId(channelUserId);
                                    channel.setChannelUserName(userName);
                                    channel.setActive(false);
                                    channel.setTimeStamp(timeStamp);

                                    channelPostList.add(channel);
                                }
                            }
                            listCallback.onSuccess(channelPostList);
                        } else {
                            listCallback.onFailure(task.getException());
                        }
                    } else {
                        listCallback.onFailure(task.getException());
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    listCallback.onFailure(e);
                }
            });

        }catch (Exception err){
            err.printStackTrace();
        }

        return channelPostList;
    }

    /**
     * Collects the channel ids the signed-in user follows into the returned list, which fills
     * after the query; the callback is told only that loading finished. A missing channel_id is
     * added as empty text.
     */
    public static ArrayList<String> fetchCurrentUserFollowing(final OperationCallback operationCallback){

        ArrayList<String> followList = new ArrayList<String>();
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        try {
            firestore.collection("user_detail").document(getCurrentUserId()).collection(Cnst_Channel_Following)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            // An unsuccessful completion is left to the failure listener.
                            if (task.isSuccessful()) {
                                if (task.getResult().size()>0) {

                                    for (QueryDocumentSnapshot documentSnapshot : task.getResult()) {

                                        DocumentSnapshot dSnap = (DocumentSnapshot) documentSnapshot;

                                        String channelId = "";
                                        if(dSnap.get(Cnst_Channel_Id) == null){
                                            channelId = "";
                                        }else{
                                            channelId = dSnap.get(Cnst_Channel_Id).toString();
                                        }

                                        followList.add(channelId);
                                    }
                                    operationCallback.onSuccess();
                                }else{
                                    operationCallback.onSuccess();
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    operationCallback.onFailure(e);
                }
            });

        }catch (Exception err){
            err.printStackTrace();
        }

        return followList;
    }

    /**
     * Same as fetchCurrentUserFollowing for any user document, passing the list to the callback;
     * an empty result is reported as an empty list.
     */
    public static ArrayList<String> getFollowedChannelIds(String userDocumentId, ActivityListCallback listCallback){

        ArrayList<String> followList = new ArrayList<String>();
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        try {
            firestore.collection("user_detail").document(userDocumentId).collection(Cnst_Channel_Following)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                if (task.getResult().size()>0) {

                                    for (QueryDocumentSnapshot documentSnapshot : task.getResult()) {

                                        DocumentSnapshot dSnap = (DocumentSnapshot) documentSnapshot;

                                        String channelId = "";
                                        if(dSnap.get(Cnst_Channel_Id) == null){
                                            channelId = "";
                                        }else{
                                            channelId = dSnap.get(Cnst_Channel_Id).toString();
                                        }

                                        followList.add(channelId);
                                    }
                                    listCallback.onSuccess(followList);
                                }else{
                                    listCallback.onSuccess(followList);
                                }
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    listCallback.onFailure(e);
                }
            });

        }catch (Exception err){
            err.printStackTrace();
        }

        return followList;
    }

    /**
     * Same query and mapping as getOtherChannels, but the caller reads the returned list after
     * onSuccess.
     */
    public static ArrayList<ChannelPost> fetchOtherChannelsOnly( String channelId, final OperationCallback operationCallback){

        ArrayList<ChannelPost> otherChannelList = new ArrayList<ChannelPost>();
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        try {
            firestore.collection("user_detail")
                    .whereEqualTo(Cnst_Channel_Status, 1)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                if (task.getResult().size()>0) {

                                    for (QueryDocumentSnapshot documentSnapshot : task.getResult()) {

                                        DocumentSnapshot dSnap = (DocumentSnapshot) documentSnapshot;

                                        if(dSnap.contains(Cnst_Channel_Status) && !dSnap.get(Cnst_Channel_Id).toString().equalsIgnoreCase(channelId)){
                                            ChannelPost channel = new ChannelPost();
                                            int channelStatus = 0;
                                            if(dSnap.get(Cnst_Channel_Status) == null){
                                                channelStatus = 0;
                                            }else{
                                                channelStatus = Integer.parseInt(dSnap.get(Cnst_Channel_Status).toString());
                                            }
                                            int channelFollowerCount = 0;
                                            if(dSnap.get(Cnst_Follower_Count) == null){
                                                channelFollowerCount = 0;
                                            }else{
                                                channelFollowerCount = Integer.parseInt(dSnap.get(Cnst_Follower_Count).toString());
                                            }
                                            int channelPostCount = 0;
                                            if(dSnap.get(Cnst_Post_Count) == null){
                                                channelPostCount = 0;
                                            }else{
                                                channelPostCount = Integer.parseInt(dSnap.get(Cnst_Post_Count).toString());
                                            }
                                            String channelProfileUrl = "";
                                            if(dSnap.get(Cnst_Profile_Url) == null){
                                                channelProfileUrl = "";
                                            }else{
                                                channelProfileUrl = dSnap.get(Cnst_Profile_Url).toString();
                                            }
                                            String channelCoverUrl = "";
                                            if(dSnap.get(Cnst_Cover_Url) == null){
                                                channelCoverUrl = "";
                                            }else{
                                                channelCoverUrl = dSnap.get(Cnst_Cover_Url).toString();
                                            }

                                            String channelUserId = "";
                                            if(dSnap.get(Cnst_Channel_Id) == null){
                                                channelUserId = "";
                                            }else{
                                                channelUserId = dSnap.get(Cnst_Channel_Id).toString();
                                            }

                                            String channelName = "";
                                            if(dSnap.get(Cnst_Channel_Name) == null){
                                                channelName = "";
                                            }else{
                                                channelName = dSnap.get(Cnst_Channel_Name).toString();
                                            }

                                            String userName = "";
                                            if(dSnap.get(Cnst_User_Name) == null){
                                                userName = "";
                                            }else{
                                                userName = dSnap.get(Cnst_User_Name).toString();
                                            }

                                            String timeStamp = "";
                                            if(dSnap.get(Cnst_TimeStamp) != null ){
                                                timeStamp = dSnap.get(Cnst_TimeStamp).toString();
                                            }

                                            channel.setChannelName(channelName);
                                            channel.setChannelStatus(channelStatus);
                                            channel.setFollowersCount(channelFollowerCount);
                                            channel.setPostCount(channelPostCount);
                                            channel.setChannelProfileUrl(channelProfileUrl);
                                            channel.setChannelCoverUrl(channelCoverUrl);
                                            channel.setUserId(channelUserId);
                                            channel.setChannelUserName(userName);
                                            channel.setActive(false);
                                            channel.setTimeStamp(timeStamp);
                                            otherChannelList.add(channel);

                                        }
                                    }
                                    operationCallback.onSuccess();
                                }else{
                                    operationCallback.onFailure(task.getException());
                                }
                            }else{
                                operationCallback.onFailure(task.getException());
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    operationCallback.onFailure(e);
                }
            });

        }catch (Exception err){
            err.printStackTrace();
        }

        return otherChannelList;
    }

    /**
     * Null-safe success relay for uploadImage.
     */
    static void onUploadSuccess(UploadCallback uploadCallback, UploadTask.TaskSnapshot snapshot) {
        if (uploadCallback != null) {
            uploadCallback.onSuccess();
        }
    }

    /**
     * Per-user media relation history, entries with like_status and report_status named
     * recipe_<recipeId>_<mediaId>_<timestamp>.
     */
    public static CollectionReference getMediaRelationHistoryCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("media_relation_history");
    }

    /**
     * Passes a successful blocked list read to checkBlockStatus with the source id, editor,
     * collection and target id; a failed read reports its exception.
     */
    private static void onQueryTaskComplete(String prefKey, SharedPreferences.Editor editor, OperationCallback callback,
            CollectionReference collection, String documentId, Task task) {
        if (task.isSuccessful()) {
            // the result is processed off the main thread
            Executors.newSingleThreadExecutor().execute(() -> checkBlockStatus(task, prefKey, editor, callback, collection, documentId));
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Copies a source document to the target and, after the write, lets onHealthInfoDocMigrated
     * handle the source; a source without data is written as an empty document.
     */
    private static void copyDocument(DocumentReference target, DocumentReference source, DocumentSnapshot snapshot) {
        HashMap map = new HashMap<>();
        target.set(snapshot.getData() != null ? (HashMap) snapshot.getData() : map)
                .addOnSuccessListener(v1 -> onHealthInfoDocMigrated(source, v1));
    }

    /**
     * Logs a failed media relation write.
     */
    static void onUserMediaRelationFailure(Exception e) {
        System.out.println("userMediaRelationDocument Fail:" + e);
    }

    /**
     * Converts transferred bytes to a percentage, e.g. 512 of 2048 gives 25.
     */
    private static void onUploadProgress(UploadCallback uploadCallback, UploadTask.TaskSnapshot snapshot) {
        double progress = snapshot.getBytesTransferred() * 100.0 / snapshot.getTotalByteCount();
        if (uploadCallback != null) {
            uploadCallback.onProgress((int) progress);
        }
    }

    /**
     * Per-recipe count documents, named by getMediaRelationCountDocument.
     */
    public static CollectionReference getMediaRelationCountCollection(FirebaseFirestore firestore, int recipeId) {
        return getEntityCollection(firestore).document("recipe_" + recipeId).collection("media_relation_count");
    }

    /**
     * Collects every activity_name of the query into the list; each document must hold that field,
     * since toString is called on it.
     */
    static void onActivityNamesLoaded(ArrayList list, ActivityListCallback callback, Task task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                list.add(document.getData().get("activity_name").toString());
            }
            if (callback != null) {
                callback.onSuccess(list);
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    private static void onOldDocumentDeleted(Void v1) {}

    /**
     * Calls the callback without a null check.
     */
    static void onSaveSuccess(OperationCallback callback, Void v1) {
        callback.onSuccess();
    }

    /**
     * Records a guest-to-primary migration in both directions under the migrated_user config,
     * primary_user/<primary>/migrated_list/<guest> and guest_user/<guest>/migrated_list/<primary>,
     * in one batch so both links exist or neither.
     */
    public static void saveMigratedUser(String guestUserId, String primaryUserId) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            DocumentReference migratedUserRef = configRoot(firestore).collection("user_contribute_config").document("migrated_user");
            DocumentReference primaryRef = migratedUserRef.collection("primary_user").document(primaryUserId).collection("migrated_list").document(guestUserId);
            DocumentReference guestRef = migratedUserRef.collection("guest_user").document(guestUserId).collection("migrated_list").document(primaryUserId);
            WriteBatch batch = firestore.batch();
            Map map = new HashMap<>();
            map.put("user_id", guestUserId);
            batch.set(primaryRef, map);
            Map map1 = new HashMap<>();
            map1.put("user_id", primaryUserId);
            batch.set(guestRef, map1);
            batch.commit().addOnSuccessListener(v1 -> onMigrateLogged(v1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Count document id <userId>_<timestamp>, e.g. u1 and 1000 give u1_1000.
     */
    public static DocumentReference getMediaRelationCountDocument(FirebaseFirestore firestore, String userId, int recipeId, long timestamp) {
        return getMediaRelationCountCollection(firestore, recipeId).document(userId + "_" + timestamp);
    }

    /**
     * Builds one ActivityItem per time entry of an activity, with the key as type, its localized
     * name, the given date and the entry's calories, duration and time; missing numbers become 0
     * and a missing time empty text. A value that is not numeric throws inside the handler.
     */
    static void onActivityLogsLoaded(String activityKey, Context context, String date, ArrayList list,
            ActivityLogCallback callback, Task task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                ActivityItem item = new ActivityItem();
                item.setType(activityKey);
                item.setName(AppUtils.getActivityName(context, activityKey));
                Object calories = document.getData().get("calories");
                float duration = 0.0F;
                item.setCalories(calories == null ? 0.0F : Float.parseFloat(document.getData().get("calories").toString()));
                if (document.getData().get("duration") != null) {
                    duration = Float.parseFloat(document.getData().get("duration").toString());
                }
                item.setDuration(duration);
                item.setDate(date);
                item.setTime(document.getData().get("time") == null ? "" : document.getData().get("time").toString());
                list.add(item);
            }
            if (callback != null) {
                callback.onSuccess(list);
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * After a yoga document is copied, the source is deleted.
     */
    private static void onYogaDataMigrated(DocumentSnapshot snapshot, Void v1) {
        System.out.println("Health yoga data migrated:");
        snapshot.getReference().delete().addOnSuccessListener(v2 -> onOldDocumentDeleted(v2));
    }

    /**
     * Calls the callback without a null check.
     */
    private static void onSaveFailure(OperationCallback callback, Exception e) {
        callback.onFailure(e);
    }

    /**
     * Moves each recipe's user_list entry from the old user to the new one in one batch;
     * migrateDataToNewUser receives the old references once the commit completes. A record that
     * fails to map is skipped.
     */
    public static void migrateMediaRelations(String oldUserId, String newUserId, ArrayList<MediaRelationItem> list) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            CollectionReference recipeCollection = getEntityCollection(firestore);
            WriteBatch batch = firestore.batch();
            ArrayList oldRefs = new ArrayList<>();
            ArrayList countRefs = new ArrayList<>();
            // each recipe's entry is written under the new user; the old entries are handed on after the commit
            for (MediaRelationItem item : list) {
                try {
                    String recipeDocId = "recipe_" + item.getRecipeId();
                    DocumentReference oldRef = recipeCollection.document(recipeDocId).collection("user_list").document(oldUserId);
                    batch.set(recipeCollection.document(recipeDocId).collection("user_list").document(newUserId), item.toMap());
                    oldRefs.add(oldRef);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    countRefs.add(recipeCollection.document("recipe_" + item.getRecipeId()).collection("media_relation_count"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            batch.commit().addOnCompleteListener(task1 -> migrateDataToNewUser(oldRefs, task1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id form recipe_<recipeId>_<mediaId>_<timestamp>, e.g. recipe 7, media u2 and time 99 give
     * recipe_7_u2_99.
     */
    public static DocumentReference getMediaRelationHistoryDocument(FirebaseFirestore firestore, String userId, String mediaId,
            int recipeId, long timestamp) {
        return getMediaRelationHistoryCollection(firestore, userId).document("recipe_" + recipeId + "_" + mediaId + "_" + timestamp);
    }

    /**
     * With checkCourse set, a document lacking filter_course is treated as not yet moved and
     * loadSelection reads the older document instead; otherwise the document goes to the callback.
     */
    private static void onHomeFilterLoaded(boolean checkCourse, DocumentCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (checkCourse) {
                if (((DocumentSnapshot) task.getResult()).contains("filter_course")) {
                    if (callback != null) {
                        callback.onSuccess((DocumentSnapshot) task.getResult());
                    }
                } else {
                    loadSelection(callback);
                }
            } else if (callback != null) {
                callback.onSuccess((DocumentSnapshot) task.getResult());
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Copies each yoga document to the target with the same id; each source is deleted only after
     * its copy is written.
     */
    private static void migrateYogaDocuments(CollectionReference target, QuerySnapshot snapshot) {
        for (DocumentSnapshot document : snapshot) {
            target.document(document.getId()).set((HashMap) document.getData())
                    .addOnSuccessListener(v1 -> onYogaDataMigrated(document, v1));
        }
    }

    /**
     * Calls the callback without a null check.
     */
    static void onUpdateSuccess(OperationCallback callback, Void v1) {
        callback.onSuccess();
    }

    /**
     * Reads the four saved filter lists from preferences and saves them as the user's filter
     * document, in the order allergy, cuisine, course, diet. An exception while reading is only
     * printed.
     */
    public static void syncHomeFilterSelection(SharedPreferences preferences, OperationCallback callback) {
        try {
            ArrayList<FilterSelection> cuisineList = AppUtils.readFilterSelections(preferences, "sp_home_filter_cuisine_list");
            ArrayList<FilterSelection> allergyList = AppUtils.readFilterSelections(preferences, "sp_home_filter_allergy_list");
            ArrayList<FilterSelection> dietList = AppUtils.readFilterSelections(preferences, "sp_home_filter_diet_list");
            updateUserFilters(allergyList, cuisineList,
                    AppUtils.readFilterSelections(preferences, "sp_home_filter_course_list"), dietList, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status 0 on the user's post and then on the shared copy. deactivateChannelPost reports
     * success once its update completes, whatever the result, so the second step follows in either
     * case; the outer failure handler does nothing.
     */
    public static void refreshPostStatus(String userId, String channelId, OperationCallback callback) {
        deactivateChannelPost(userId, channelId, new OperationCallback() {
            @Override
            public void onFailure(Exception e) {}

            @Override
            public void onSuccess() {
                ChefApi.markChannelPostActive(userId, channelId, new OperationCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
            }
        });
    }

    /**
     * Reads the api_keys config document and hands its fields to the callback as a map.
     */
    public static void fetchApiKeys(DataLoadCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            configRoot(firestore).collection("user_contribute_config").document("api_keys").get()
                    .addOnCompleteListener(task1 -> handleUserDataMap(callback, task1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-user review collection, one document per recipe named recipe_<id>.
     */
    public static CollectionReference getReviewCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("review_collection");
    }

    /**
     * Logs whether the older selection was copied to the current filter document.
     */
    private static void onHomeFilterMigrated(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Home filter selection updated from old path:");
        } else {
            System.out.println("Home filter selection not updated from old path:" + task.getException());
        }
    }

    private static void onMigrationDone(Void v1) {}

    /**
     * Calls the callback without a null check.
     */
    private static void onTaskFailure(OperationCallback callback, Task task) {
        callback.onFailure(task.getException());
    }

    /**
     * Reads the source user's media_relation_history; parseReviewQueryResult parses it and copies
     * it to the target user.
     */
    public static void migrateMediaRelationHistory(String sourceUserId, String targetUserId) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            CollectionReference userCollection = configRoot(firestore).collection("user_collection");
            userCollection.document(sourceUserId).collection("media_relation_history").get()
                    .addOnCompleteListener(task1 -> parseReviewQueryResult(firestore, userCollection, sourceUserId, targetUserId, task1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a day's activity document; a date activityDayReference cannot parse is only printed
     * and the callback is not called.
     */
    public static void fetchDocumentForDate(String date, DataLoadCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            activityDayReference(firestore, date).get().addOnCompleteListener(task1 -> handleUserInfoMap(callback, task1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * A user's review of one recipe, recipe_<id>.
     */
    public static DocumentReference getReviewDocument(FirebaseFirestore firestore, String userId, int recipeId) {
        return getReviewCollection(firestore, userId).document("recipe_" + recipeId);
    }

  /**
   * Moves an older filter selection into the current document. When the selection holds
   * filter_course, its four lists are rebuilt into a map and written to 365, so the next
   * loadHomeFilter finds them there. The selection document itself is not deleted, and the
   * callback receives it on every successful read.
   */
  private static void onSelectionLoaded(FirebaseFirestore firestore, final DocumentCallback callback, Task<DocumentSnapshot> onComplete) {
    if (onComplete.isSuccessful()) {
      DocumentSnapshot userProgramDocument = onComplete.getResult();
      if (userProgramDocument.contains("filter_course")) {
        try {
          ArrayList<Integer> allergy = userProgramDocument.get("filter_allergy") == null ?
                      null : (ArrayList<Integer>) userProgramDocument.get("filter_allergy");
          ArrayList<Integer> cuisine = userProgramDocument.get("filter_cuisine") == null ?
                      null : (ArrayList<Integer>) userProgramDocument.get("filter_cuisine");
          ArrayList<Integer> course =  userProgramDocument.get("filter_course") == null ?
                      null : (ArrayList<Integer>) userProgramDocument.get("filter_course");
          ArrayList<Integer> diet =  userProgramDocument.get("filter_diet") == null ?
                      null : (ArrayList<Integer>) userProgramDocument.get("filter_diet");
          FilterSelection filterSelection = new FilterSelection();
          Map<String, Object> filters = filterSelection.buildFilterMap(allergy, cuisine, course, diet);
          DocumentReference reference = getHomeFilterCollection(firestore, getCurrentUserId()).document("365");
          WriteBatch batch = firestore.batch();
          batch.set(reference, filters);
          batch.commit().addOnCompleteListener(status -> { onHomeFilterMigrated(status); });
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
      if (callback != null) {
          callback.onSuccess(onComplete.getResult());
      }
    } else {
      if (callback != null) {
          callback.onFailure(onComplete.getException());
      }
    }
  }

    // Removes the source document once its values were merged into the target
    private static void deleteSourceAfterMerge(DocumentSnapshot source, Void unused) {
        source.getReference().delete().addOnSuccessListener(deleted -> onCheckedDocumentDeleted(deleted));
    }

    /**
     * Continues to loadFavourites whether the save worked or not.
     */
    static void onNonSyncIdsSaved(String userId, FirebaseFirestore firestore, SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Data saved non sync ids");
        } else {
            System.out.println("Data not saved :" + task.getException());
        }
        loadFavourites(userId, firestore, callback);
    }

    // Copies the media relation history of one user to another
    private static void copyMediaRelationHistory(ArrayList<CategoryRecord> records, FirebaseFirestore firestore,
            CollectionReference users, String fromUserId, String toUserId) {
        WriteBatch batch = firestore.batch();
        ArrayList<DocumentReference> copiedReferences = new ArrayList<>();
        for (CategoryRecord record : records) {
            try {
                // Ids combine entity, language and version, e.g. recipe_5_en_2; the same id is
                // used at source and target.
                String docId = "recipe_" + record.getEntityId() + "_" + record.getLanguage() + "_" + record.getVersion();
                DocumentReference oldReference = users.document(fromUserId).collection("media_relation_history").document(docId);
                batch.set(users.document(toUserId).collection("media_relation_history").document(docId), record.toMap());
                copiedReferences.add(oldReference);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        batch.commit().addOnCompleteListener(status -> handleNewUserDataUpdate(copiedReferences, status));
    }

    /**
     * Sets status 0 on the user's post and reports success once the update completes, whatever its
     * result.
     */
    public static void deactivateChannelPost(String userId, String postId, OperationCallback callback) {
        GlobalApplication.getFirestore().collection("user_contribution").document("food").collection("user_collection")
                .document(userId).collection("channel_collection")
                .document("posts").collection("post_list").document(postId).update("status", 0)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> status) {
                callback.onSuccess();
            }
        });
    }

  /**
   * Returns a ChannelPost that populateChannelInfo fills when the query completes; it is only
   * meaningful after onSuccess.
   */
  public static ChannelPost fetchChannelDetail(String userId, final OperationCallback callback) {
    ChannelPost channelPost = new ChannelPost();
    FirebaseFirestore firestore = GlobalApplication.getFirestore();
    try {
        firestore.collection("user_detail").whereEqualTo("channel_id", userId)
                  .get().addOnCompleteListener(onComplete -> {populateChannelInfo(userId, channelPost, callback, onComplete);});
    } catch (Exception ex) {
        ex.printStackTrace();
    }
    return channelPost;
  }

    /**
     * A user's vote entry on a review, id recipe_<recipeId>_<language>_<version>.
     */
    public static DocumentReference getReviewRelationHistoryRef(FirebaseFirestore firestore, String userId,
                                                                String language, int recipeId, long version) {
        return getUserDocument(firestore, userId).collection("review_relation_history")
                .document("recipe_" + recipeId + "_" + language + "_" + version);
    }

    /**
     * An empty result is reported as a failure, like a failed query.
     */
    private static void collectDocumentIds(FirestoreListCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful() && task.getResult().size() > 0) {
            ArrayList<String> ids = new ArrayList<>();
            for (QueryDocumentSnapshot document : task.getResult()) {
                ids.add(document.getId());
            }
            if (callback != null) {
                callback.onSuccess(ids);
            }
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    private static void noOpVoid(Void v2) {
    }

    /**
     * Reports a save to a callback that may be null and logs failures.
     */
    static void notifyDataSaved(OperationCallback callback, Task<Void> status) {
        if (status.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure(status.getException());
            }
            System.out.println("Data not saved :" + status.getException());
        }
    }

    /**
     * Reads the source user's reported_user entries; collectUserStatuses continues with both ids.
     */
    public static void transferReportedUsers(String fromUserId, String toUserId) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            CollectionReference users = configRoot(firestore).collection("user_collection");
            users.document(fromUserId).collection("reported_user").get()
                    .addOnCompleteListener(status -> collectUserStatuses(firestore, users, fromUserId, toUserId, status));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Stores the Google Fit step data of one moment under the user's health collection
    public static void uploadGoogleFitSteps(SharedPreferences.Editor editor, int steps, String dateTime, float calories,
            String durationMinutes) throws ParseException {
        // Set before any work starts and cleared by whichever completion handler ends the chain,
        // so other code can tell an upload is running.
        GlobalApplication.healthDataUploading = true;
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        Locale locale = Locale.ENGLISH;
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).parse(dateTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Built with the old Date getters: day of month, zero-based month and years since 1900,
        // e.g. day 5 of March in year Y gives 5, 2 and Y - 1900 joined as text. The completion
        // handlers store it as the last update date.
        String dateKey = String.valueOf(date.getDate()) + String.valueOf(date.getMonth()) + String.valueOf(date.getYear());
        String timeId = new SimpleDateFormat("HHmmss", locale).format(date);
        String time = new SimpleDateFormat("HH:mm:ss", locale).format(date);
        DocumentReference dayReference = getHealthCollection(firestore, getCurrentUserId())
                .document("year_" + calendar.get(Calendar.YEAR)).collection("months")
                .document("month_" + AppUtils.padTwoDigits(month)).collection("days")
                .document("day_" + AppUtils.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
        DocumentReference activityReference = dayReference.collection("activities").document("steps(google fit)".toLowerCase());
        // Time entry id time_HHmmss, e.g. 14:20:05 gives time_142005, the form
        // onHealthDataUploaded rebuilds when deleting.
        DocumentReference timeReference = activityReference.collection("times").document("time_" + timeId);
        // durationMinutes must be integer text, e.g. 12 gives 720 seconds.
        int durationSeconds = Integer.parseInt(durationMinutes) * 60;
        Map<String, Object> dayData = new HashMap<>();
        dayData.put("steps(google fit)_calories", calories);
        dayData.put("steps(google fit)_duration", durationSeconds);
        List<String> dayFields = new ArrayList<>();
        dayFields.add("steps(google fit)_calories");
        dayFields.add("steps(google fit)_duration");
        Map<String, Object> timeData = new HashMap<>();
        timeData.put("calories", calories);
        timeData.put("duration", durationSeconds);
        timeData.put("time", time);
        timeData.put("step", steps);
        // The day fields are merged so the totals of other activities on the day stay.
        batch.set(dayReference, dayData, SetOptions.mergeFields(dayFields));
        batch.set(timeReference, timeData);
        Map<String, Object> activityData = new HashMap<>();
        activityData.put("activity_name", "steps(google fit)".toLowerCase());
        batch.set(activityReference, activityData, SetOptions.mergeFields("activity_name"));
        batch.set(activityReference, activityData);
        // The existing time entries are read before the batch commits; onStepsHistoryLoaded
        // commits and then decides what to clean up.
        activityReference.collection("times").get()
                .addOnCompleteListener(status -> onStepsHistoryLoaded(batch, editor, steps, dateKey, firestore, activityReference, status));
    }

    /**
     * Same as fetchChannelDetail with the mapping written inline, adding the repost messages as
     * tags.
     */
    public static ChannelPost fetchChannelDetailInline(String userId, final OperationCallback callback) {
        ChannelPost channelPost = new ChannelPost();
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            firestore.collection("user_detail").whereEqualTo("channel_id", userId)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    // Nothing is reported when the query fails or no document matches.
                    if (task.isSuccessful() && task.getResult().size()> 0) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            if (document.contains("channel_status") &&
                                      document.get("channel_id").toString().equalsIgnoreCase(userId)) {
                                int channelStatus = document.get("channel_status") == null ? 0 :
                                          Integer.parseInt(document.get("channel_status").toString());
                                int followersCount = document.get("channel_followers_count") == null ? 0 :
                                          Integer.parseInt(document.get("channel_followers_count").toString());
                                int postCount = document.get("channel_post_count") == null ? 0 :
                                          Integer.parseInt(document.get("channel_post_count").toString());
                                String profileUrl = document.get("channel_profile_url") == null ? "" :
                                          document.get("channel_profile_url").toString();
                                String coverUrl = document.get("channel_cover_url") == null ? "" :
                                          document.get("channel_cover_url").toString();
                                String channelId = document.get("channel_id") == null ? "" :
                                          document.get("channel_id").toString();
                                String channelName = document.get("channel_name") == null ? "" :
                                          document.get("channel_name").toString();
                                String channelUserName = document.get("channel_user_name") == null ? "" :
                                          document.get("channel_user_name").toString();
                                String channelDescription = document.get("channel_description") == null ? "" :
                                          document.get("channel_description").toString();
                                ArrayList<String> repostList = (ArrayList<String>) document.get("repost_message_list");
                                channelPost.setChannelName(channelName);
                                channelPost.setChannelStatus(channelStatus);
                                channelPost.setFollowersCount(followersCount);
                                channelPost.setPostCount(postCount);
                                channelPost.setChannelProfileUrl(profileUrl);
                                channelPost.setChannelCoverUrl(coverUrl);
                                channelPost.setUserId(channelId);
                                channelPost.setChannelUserName(channelUserName);
                                channelPost.setChannelDescription(channelDescription);
                                channelPost.setActive(false);
                                channelPost.setTags(repostList);
                                callback.onSuccess();
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return channelPost;
    }

    /**
     * Per-user document in user_collection under the config root; the per-user health, review,
     * favourite, filter and tag paths start here.
     */
    static DocumentReference getUserDocument(FirebaseFirestore firestore, String userId) {
        return configRoot(firestore).collection("user_collection").document(userId);
    }

    /**
     * Stores the config's status flag in GlobalApplication.remoteStatus before reporting. A
     * missing document or field gives false, and a value that is not a Boolean fails the cast and
     * also gives false.
     */
    private static void applyRemoteStatus(OperationCallback callback, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot result = task.getResult();
            boolean status = false;
            try {
                if (result != null && result.get("status") != null) {
                    status = (Boolean) result.get("status");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            GlobalApplication.remoteStatus = status;
            if (callback != null) {
                callback.onSuccess();
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    // Removes the source document once it was copied to the target
    private static void deleteSourceAfterCopy(DocumentSnapshot source, Void unused) {
        source.getReference().delete().addOnSuccessListener(deleted -> noOpVoid(deleted));
    }

    /**
     * Last step after old time entries are deleted; clears the upload flag either way.
     */
    private static void onOldHealthTimesDeleted(Task<Void> status) {
        System.out.println("Health data task2 deleted : "
                + (status.isSuccessful() ? " Success" : " Fail :" + status.getException()));
        GlobalApplication.healthDataUploading = false;
    }

    // Copies the reported users of one user to another
    static void copyReportedUsers(ArrayList<ReportedUser> reportedUsers, FirebaseFirestore firestore,
            CollectionReference users, String fromUserId, String toUserId) {
        WriteBatch batch = firestore.batch();
        ArrayList<DocumentReference> copiedReferences = new ArrayList<>();
        for (ReportedUser reportedUser : reportedUsers) {
            try {
                // Entries keep the reported user's id as document id at both ends.
                DocumentReference oldReference = users.document(fromUserId).collection("reported_user").document(reportedUser.getUserId());
                batch.set(users.document(toUserId).collection("reported_user").document(reportedUser.getUserId()), reportedUser.toMap());
                copiedReferences.add(oldReference);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        batch.commit().addOnCompleteListener(status -> logReportedUserMigration(copiedReferences, status));
    }

    /**
     * Atomically adds increment to the field; when the update fails, as on a missing document,
     * onCountUpdated creates the field instead. Exceptions while building the batch are only
     * printed and the callback is not called.
     */
    static void updateRecipeCounter(int recipeId, int increment, String field, DocumentReference reference,
            OperationCallback callback) {
        try {
            WriteBatch batch = reference.getFirestore().batch();
            batch.update(reference, field, FieldValue.increment(increment));
            batch.commit().addOnCompleteListener(status -> onCountUpdated(callback, field, increment, reference, recipeId, status));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** The other apps are stored afresh from the app_list document fetched alongside. */
    private static void prepareAppListSync() {
        GlobalApplication.getRecipeStore().clearCookbooks();
    }

    /**
     * Reloads the cross-app list. onStarted comes first; clearing the local cookbooks runs on a
     * background thread alongside the read of app_detail/<appId>/mapping/app_list, and
     * CrossAppSuccessListener handles the document. Without Firestore, onFailed is called. The
     * callback must be non-null.
     */
    public static void syncAppList(int appId, String appCode, List<CrossAppItem> apps, SharedPreferences.Editor editor,
            SyncCallback callback) {
        callback.onStarted();
        FirebaseFirestore firestore = GlobalApplication.getFirestoreOrNull();
        if (firestore != null) {
            Executors.newSingleThreadExecutor().execute(() -> prepareAppListSync());
            firestore.collection("app_detail").document(String.valueOf(appId)).collection("mapping").document("app_list").get()
                    .addOnSuccessListener(new CrossAppSuccessListener(appId, appCode, firestore, apps, callback, editor));
        } else {
            callback.onFailed();
        }
    }

    /**
     * Reads a day's misc documents; onDailyIntakeLoaded extracts water intake and sleeping time.
     */
    public static void fetchMiscData(String date, DataLoadCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            activityDayReference(firestore, date).collection("misc").get().addOnCompleteListener(onComplete -> {onDailyIntakeLoaded(callback, onComplete);});
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns per-recipe documents into RecipeVideo entries: every field whose key contains
     * youtube_url_ becomes a video with the rest of the key, lowercased and trimmed, as language,
     * e.g. youtube_url_EN gives en. Document ids must be recipe_<integer>, since that parse is
     * outside the per-field try.
     */
    static void parseYoutubeUrls(ArrayList<RecipeVideo> videos, RecipeVideoCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : task.getResult()) {
                int recipeId = Integer.parseInt(document.getId().replaceAll("recipe_", ""));
                Map<String, Object> data = document.getData();
                if (data.size() > 0) {
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        try {
                            String key = entry.getKey();
                            String url = entry.getValue().toString();
                            if (key.contains("youtube_url_")) {
                                RecipeVideo video = new RecipeVideo();
                                video.setRecipeId(recipeId);
                                video.setYoutubeUrl(url);
                                video.setLanguage(key.replaceAll("youtube_url_", "").toLowerCase().trim());
                                videos.add(video);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            if (callback != null) {
                callback.onResult(videos);
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    // Adds the values to the target document, or creates it, then deletes the source document
    private static void mergeActivityData(FirebaseFirestore firestore, HashMap<String, Object> values, DocumentReference target,
            DocumentSnapshot source, DocumentSnapshot targetSnapshot) {
        // When the target day has data, each value is added to its field or creates it; otherwise
        // the source map is written whole.
        if (targetSnapshot != null && targetSnapshot.getData() != null) {
            WriteBatch batch = firestore.batch();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                String key = entry.getKey();
                try {
                    if (targetSnapshot.get(key) != null) {
                        // e.g. target calories 80 and source 120.5 become 200.5, added atomically.
                        batch.update(target, key, FieldValue.increment(Float.parseFloat(entry.getValue().toString())));
                        continue;
                    }
                    Map<String, Object> field = new HashMap<>();
                    field.put(key, Float.parseFloat(entry.getValue().toString()));
                    batch.set(target, field, SetOptions.mergeFields(key));
                } catch (NumberFormatException ex) {
                    // A value that is not a number skips only that field.
                    ex.printStackTrace();
                }
            }
            batch.commit().addOnSuccessListener(unused -> deleteSourceAfterMerge(source, unused));
        } else {
            target.set(values).addOnSuccessListener(unused -> deleteSourceAfterCopy(source, unused));
        }
    }

    /**
     * After the upload commit: on success stores today's steps and date key, then deletes the
     * earlier time entries in one batch, and onOldHealthTimesDeleted clears the upload flag. On
     * failure the flag is cleared here and nothing is deleted.
     */
    static void onHealthDataUploaded(SharedPreferences.Editor editor, int steps, String dateKey, FirebaseFirestore firestore,
            ArrayList<String> times, DocumentReference activityReference, Task<Void> task) {
        System.out.println("Health data task1 upload:"
                + (task.isSuccessful() ? " Success" : " Fail :" + task.getException()));
        if (task.isSuccessful()) {
            editor.putInt("last_number_of_steps_updated_today", steps);
            editor.putString("date_steps_data_updated_last", dateKey);
            editor.apply();
            WriteBatch batch = firestore.batch();
            for (int i = 0; i < times.size(); i++) {
                batch.delete(activityReference.collection("times").document("time_" + times.get(i).replaceAll(":", "")));
            }
            batch.commit().addOnCompleteListener(status -> onOldHealthTimesDeleted(status));
        } else {
            GlobalApplication.healthDataUploading = false;
        }
    }

    /**
     * Reads the source user's review_relation_history; parseLikeDocuments parses it and copies it
     * to the target user.
     */
    public static void transferReviewHistory(String fromUserId, String toUserId) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            CollectionReference users = configRoot(firestore).collection("user_collection");
            users.document(fromUserId).collection("review_relation_history").get()
                    .addOnCompleteListener(status -> parseLikeDocuments(firestore, users, fromUserId, toUserId, status));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one view to a recipe, either in today's UTC-dated entity collection or in the lifetime
     * entity collection; updateRecipeCounter creates the field if the document lacks it.
     */
    public static void incrementRecipeViewCount(int recipeId, boolean daily, OperationCallback callback) {
        DocumentReference recipeReference;
        if (daily) {
            String date = AppUtils.formatUtcDate(new Date(), false);
            recipeReference = getEntityCollectionForDay(GlobalApplication.getFirestore(), date).document("recipe_" + recipeId);
        } else {
            recipeReference = getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId);
        }
        updateRecipeCounter(recipeId, 1, "recipe_view_count", recipeReference, callback);
    }

    /**
     * Reads the menu feature list for saveMenuFeatures, which fills the given list.
     */
    public static void fetchMenuFeatures(FirebaseFirestore firestore, SyncCallback callback, ArrayList<String> features) {
        firestore.collection("/app_feature/menu_feature/list").get()
                .addOnCompleteListener(status -> saveMenuFeatures(features, callback, status));
    }

    /**
     * Yoga documents for one language: yoga_collection/language/<language>.
     */
    public static CollectionReference getYogaLanguageCollection(String language, FirebaseFirestore firestore) {
        return configRoot(firestore).collection("yoga_collection").document("language").collection(language);
    }

    /**
     * Turns recipe list documents into RecipeView entries. Ids that are not recipe_<integer>, such
     * as list_update_time, throw and are skipped, and an id of 0 is dropped. Missing counts become
     * 0.
     */
    static void parseRecipeViews(RecipeViewCallback callback, QuerySnapshot snapshot) {
        ArrayList<RecipeView> views = new ArrayList<>();
        Iterator<QueryDocumentSnapshot> iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            DocumentSnapshot document = iterator.next();
            try {
                RecipeView stats = new RecipeView();
                int recipeId = Integer.parseInt(document.getId().replaceAll("recipe_", ""));
                stats.setRecipeId(recipeId);
                stats.setViewCount(document.get("recipe_view_count") == null ? 0
                        : Integer.parseInt(document.get("recipe_view_count").toString()));
                int viewTime = 0;
                if (document.get("recipe_view_time") != null) {
                    viewTime = Integer.parseInt(document.get("recipe_view_time").toString());
                }
                stats.setViewTime(viewTime);
                if (recipeId != 0) {
                    views.add(stats);
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onSuccess(views);
        }
    }

    private static void noOpVoidCallback(Void status) {
    }

    /**
     * After the upload commit with no earlier entries: stores today's steps and date on success
     * and clears the upload flag either way.
     */
    private static void onStepsUploaded(SharedPreferences.Editor editor, int steps, String dateKey, Task<Void> task) {
        System.out.println("Health data task3 upload:"
                + (task.isSuccessful() ? " Success" : " Fail :" + task.getException()));
        if (task.isSuccessful()) {
            editor.putInt("last_number_of_steps_updated_today", steps);
            editor.putString("date_steps_data_updated_last", dateKey);
            editor.apply();
        }
        GlobalApplication.healthDataUploading = false;
    }

    // Copies the review relation history of one user to another
    private static void copyReviewRelationHistory(ArrayList<ReportDocument> records, FirebaseFirestore firestore,
            CollectionReference users, String fromUserId, String toUserId) {
        // All copies go in one batch; logUserDataMigration deletes the old entries only after it
        // commits.
        WriteBatch batch = firestore.batch();
        ArrayList<DocumentReference> copiedReferences = new ArrayList<>();
        for (ReportDocument record : records) {
            try {
                String docId = "recipe_" + record.getEntityId() + "_" + record.getLanguage() + "_" + record.getVersion();
                DocumentReference oldReference = users.document(fromUserId).collection("review_relation_history").document(docId);
                batch.set(users.document(toUserId).collection("review_relation_history").document(docId), record.toMap());
                copiedReferences.add(oldReference);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        batch.commit().addOnCompleteListener(status -> logUserDataMigration(copiedReferences, status));
    }

    /**
     * Adds viewing seconds to a recipe's recipe_view_time, daily or lifetime like
     * incrementRecipeViewCount; the result is not reported.
     */
    public static void addRecipeViewTime(int recipeId, long seconds, boolean daily) {
        DocumentReference recipeReference;
        if (daily) {
            String date = AppUtils.formatUtcDate(new Date(), false);
            recipeReference = getEntityCollectionForDay(GlobalApplication.getFirestore(), date).document("recipe_" + recipeId);
        } else {
            recipeReference = getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId);
        }
        updateRecipeCounter(recipeId, (int) seconds, "recipe_view_time", recipeReference, null);
    }

    /**
     * Per-user tag counters, one document per tag key.
     */
    private static CollectionReference getUserTagCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("tag_collection");
    }
}
