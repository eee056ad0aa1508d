package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.data.RecipeStore;
import app.language.ChannelPost;
import app.language.CommentItem;
import app.language.MediaDraft;
import app.language.ScoreEntry;
import app.language.SummaryItem;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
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
import database.DatabaseHelper;
import model.ActivityItem;
import model.AppCollectionData;
import model.BlockedUser;
import model.CategoryRecord;
import model.CrossAppItem;
import model.DailyStepsRecord;
import model.DeviceData;
import model.FavouriteRecord;
import model.FeaturedNavItem;
import model.Festival;
import model.FilterIngredient;
import model.ImageRecord;
import model.InAppDetail;
import model.InAppRecord;
import model.JsonListParser;
import model.LikedEntity;
import model.LikedRecipe;
import model.MediaRelationItem;
import model.MediaUrlHelper;
import model.Recipe;
import model.RecipeVideo;
import model.RecipeView;
import model.ReportDocument;
import model.ReportedUser;
import model.ReviewRecord;
import model.StepRecord;
import model.UserProfile;
import model.YogaTile;
import uploads.ActivityListCallback;
import uploads.ActivityLogCallback;
import uploads.BooleanCallback;
import uploads.ChannelListCallback;
import uploads.ChannelLoadListener;
import uploads.CollectionLoadCallback;
import uploads.CommentsCallback;
import uploads.CountCallback;
import uploads.DataLoadCallback;
import uploads.DocumentCallback;
import uploads.FailureCallback;
import uploads.FirestoreListCallback;
import uploads.OperationCallback;
import uploads.PostCallback;
import uploads.PostListCallback;
import uploads.ProfilePictureCallback;
import uploads.RecipeIdsCallback;
import uploads.RecipeVideoCallback;
import uploads.RecipeViewCallback;
import uploads.SyncCallback;
import uploads.UploadCallback;
import uploads.VoteListener;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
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
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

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

    public static CollectionReference getDietTypeCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("diet_collection").document("app_" + 365)
                .collection("type_of_diet");
    }

    private static void loadDocument(FirebaseFirestore firestore, DocumentReference reference, ActivityItem item) {
        reference.get().addOnSuccessListener(snapshot -> saveNutritionData(firestore, item, reference, snapshot));
    }

    private static void notifyQueryFailure(FailureCallback callback, Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    private static void onActivityCopied(DocumentSnapshot snapshot, Void unused) {
        // the original activity document is removed once its copy is written
        snapshot.getReference().delete().addOnSuccessListener(unused2 -> onDataUpdated(unused2));
    }

    /**
     * The steps and date are recorded only after a successful upload. The uploading flag is
     * cleared on success and failure alike.
     */
    private static void onStepsUploadFinished(SharedPreferences.Editor editor, int steps, String date, Task task) {
        System.out.println("Health data task4 upload:"
                + (task.isSuccessful() ? " Success" : " Fail :" + task.getException()));
        if (task.isSuccessful()) {
            editor.putInt("last_number_of_steps_updated_today", steps);
            editor.putString("date_steps_data_updated_last", date);
            editor.apply();
        }
        GlobalApplication.healthDataUploading = false;
    }

    /**
     * Exceptions thrown before the read starts are only printed, and the callback is not called.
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
            e.printStackTrace();
        }
    }

    /**
     * mergeFields writes only channel_name, leaving the rest of the user document as it is, and
     * creates the document if it is missing. The callback must be non-null, because both result
     * handlers call it unchecked.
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

        batch.set(reference, map, SetOptions.mergeFields(keys));

        batch.commit()
                .addOnSuccessListener(unused -> notifySuccess(callback, unused))
                .addOnFailureListener(e -> forwardError(callback, e));
    }

    private static DocumentReference getAppDocument(FirebaseFirestore firestore) {
        return configRoot(firestore).collection("app_collection").document("app_" + 365);
    }

    /**
     * The user and global counters use separate batches, so one can succeed while the other fails.
     * update() fails on a missing document, and each completion handler receives that outcome. A
     * null name returns before either counter changes.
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
            userBatch.update(userReference, "count", FieldValue.increment(1L));
            userBatch.commit().addOnCompleteListener(task -> updateYogaEntry("count", yogaName, userReference, task));
            DocumentReference globalReference = configRoot(firestore).collection("yoga_collection").document("" + yogaId);
            WriteBatch globalBatch = globalReference.getFirestore().batch();
            globalBatch.update(globalReference, "count", FieldValue.increment(1L));
            globalBatch.commit().addOnCompleteListener(task -> updateYogaIdEntry("count", yogaId, globalReference, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a trending or popular list. The document "list_update_time" is a marker, not a recipe;
     * every other id must have the form "recipe_<int>". onUpdateChecked is always called once, but
     * onListLoaded only when the marker shows an upload after today's UTC cutoff. For example, an
     * upload at 05:00 UTC today delivers the list, while one at 23:00 UTC yesterday delivers
     * nothing.
     */
    private static void onRecipeListLoaded(boolean trending, RecipeIdsCallback callback, Task task) {
        if (task.isSuccessful()) {
            ArrayList<Integer> recipeIds = new ArrayList<>();
            Iterator<QueryDocumentSnapshot> iterator = ((QuerySnapshot) task.getResult()).iterator();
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
                                // This formatter parses the marker before its zone is changed, and
                                // the fresh formatter below has the default zone too. So both
                                // texts are read the same way, and the comparison is between the
                                // stored text and the UTC wall-clock text of 00:00:10 today.
                                DateFormat format = new SimpleDateFormat(AppUtils.getDatePattern(true));
                                Date lastUpdate = format.parse(updateTime);
                                // start of the current UTC day
                                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                                Calendar instance = Calendar.getInstance(timeZone);
                                instance.set(Calendar.HOUR_OF_DAY, 0);
                                instance.set(Calendar.MINUTE, 0);
                                instance.set(Calendar.SECOND, 10);
                                format.setTimeZone(timeZone);
                                String todayText = format.format(instance.getTime());
                                Date today = new SimpleDateFormat(AppUtils.getDatePattern(true)).parse(todayText);
                                if (today.getTime() < lastUpdate.getTime()) {
                                    isUpdated = true;
                                }
                                // Negative when the list was updated today; only logged.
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
                    // Ids that are not numeric after dropping "recipe_" are skipped without
                    // stopping the loop.
                    try {
                        recipeIds.add(Integer.parseInt(snapshot.getId().replaceAll("recipe_", "")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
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
     * The batch is committed whatever the history query returns; the query only decides which
     * completion handler runs. A missing "time" is kept as "", so the list still has one entry per
     * document.
     */
    private static void onStepsHistoryLoaded(WriteBatch batch, SharedPreferences.Editor editor, int steps, String date,
                                             FirebaseFirestore firestore, DocumentReference reference, Task task) {
        if (task.isSuccessful()) {
            if (((QuerySnapshot) task.getResult()).size() > 0) {
                ArrayList<String> times = new ArrayList<>();
                Iterator<QueryDocumentSnapshot> iterator = ((QuerySnapshot) task.getResult()).iterator();
                while (iterator.hasNext()) {
                    DocumentSnapshot snapshot = iterator.next();
                    times.add(snapshot.get("time") == null ? "" : snapshot.get("time").toString());
                }
                batch.commit().addOnCompleteListener(task2 -> onHealthDataUploaded(editor, steps, date, firestore, times, reference, task2));
            } else {
                batch.commit().addOnCompleteListener(task2 -> onStepsUploaded(editor, steps, date, task2));
            }
        } else {
            batch.commit().addOnCompleteListener(task2 -> onStepsUploadFinished(editor, steps, date, task2));
        }
    }

    private static void updateUserBasicInfo(FirebaseFirestore firestore, DocumentReference targetReference, String userId,
                                            ArrayList<String> keys, String firstDetail, String secondDetail,
                                            String thirdDetail, float height, float weight, OperationCallback callback) {
        DocumentReference loginInfoReference = firestore.collection("user_detail").document(userId)
                .collection("profile").document("login_info");
        WriteBatch batch = firestore.batch();
        loginInfoReference.get()
                .addOnSuccessListener(documentSnapshot -> migrateUserBasicInfo(keys, loginInfoReference, batch,
                        firstDetail, secondDetail, thirdDetail, height, weight, targetReference, callback, documentSnapshot))
                .addOnFailureListener(e -> onMigrateNewDocFailure(callback, e));
    }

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

        batch.commit()
                .addOnSuccessListener(unused -> notifySuccess2(callback, unused))
                .addOnFailureListener(e -> onSaveFailure(callback, e));
    }

    public static CollectionReference getEntityCollection(FirebaseFirestore firestore) {
        return configRoot(firestore).collection("entity_collection");
    }

    /**
     * Replaces the whole local table off the calling thread. The callback must be non-null and is
     * called on the background thread.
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
     * A missing document is reported as success with an empty map, not as a failure.
     */
    private static void onUserDataFetched(DataLoadCallback callback, Task task) {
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

    private static void onTimeCopied(DocumentSnapshot snapshot, Void unused) {
        System.out.println("Health day activity time data migrated:");
        snapshot.getReference().delete().addOnSuccessListener(unused2 -> onTimeDeleted(unused2));
    }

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

    public static void setReviewFavouriteStatus(String oldID, String newID, String username,
                                                boolean isReview, OperationCallback callback) {

        try{
            FirebaseFirestore firestore = GlobalApplication.getFirestoreInstance();
            CollectionReference refB1 = configRoot(firestore).collection("user_collection");
            // Both ternaries pick the same name for a given flag, so old and new users always use
            // matching subcollections.
            CollectionReference ref1 = refB1.document(oldID).collection(isReview ? "review_collection" : "favourite_collection");
            CollectionReference ref2 = refB1.document(newID).collection(!isReview ? "favourite_collection" : "review_collection");

            ref1.get().addOnCompleteListener(task -> onOldUserRecordsLoaded(newID, oldID, username, isReview, ref2, firestore, ref1, callback, task));

        }catch (Exception e){
             e.printStackTrace();
        }

    }

    /**
     * Does nothing, and never calls the listener, when reviewerId is null. The vote write and the
     * review read run independently, and the passed counts are handed to the load handler along
     * with the review.
     */
    public static void voteOnReview(int entityId, String reviewerId, String voterId, long timeStamp,
                                    int voteUpCount, int voteDownCount, int likeStatus, VoteListener listener) {
        if (reviewerId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestoreInstance();
            DocumentReference userReviewReference = getReviewDocument(firestore, reviewerId, entityId);
            DocumentReference recipeReviewReference = getRecipeUserDocRef(firestore, reviewerId, entityId);
            DocumentReference voteReference = getReviewRelationHistoryRef(firestore, getCurrentUserId(), voterId, entityId, timeStamp);
            ReportDocument vote = new ReportDocument();
            vote.setEntityId(entityId);
            vote.setLikeStatus(likeStatus);
            vote.setUserId(voterId);
            vote.setTimeStamp(timeStamp);
            // mergeFields limits the write to these four fields, so other fields on an existing
            // vote document are kept.
            voteReference.set(vote.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "like_status"))
                    .addOnSuccessListener(unused -> noOpVoidCallback(unused)).addOnFailureListener(e -> logDataNotSaved(e));
            recipeReviewReference.get().addOnCompleteListener(task -> updateReviewVoteCounts(entityId, reviewerId, voteUpCount,
                    voteDownCount, firestore, "user_review_vote_up", recipeReviewReference, userReviewReference,
                    "user_review_vote_down", listener, task));
        }
    }

    public static CollectionReference getEntityCollectionForDay(FirebaseFirestore firestore, String day) {
        return getEntityDayCollection(firestore).document(day).collection("entity_collection");
    }

    /**
     * Replaces the whole local table off the calling thread, with no completion signal.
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
     * Absent fields are stored as 0. A value that is present but not numeric throws
     * NumberFormatException out of this method.
     */
    private static void saveUserHeightWeight(SharedPreferences preferences, DocumentSnapshot snapshot) {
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
        preferences.edit().putFloat("sp_user_height", height).putFloat("sp_user_weight", weight).apply();
    }

    /**
     * Each time document is deleted only after its own copy succeeds, so a failed copy leaves the
     * original in place.
     */
    private static void copyTimes(DocumentReference targetReference, QuerySnapshot times) {
        for (DocumentSnapshot snapshot : times) {
            targetReference.collection("times").document(snapshot.getId()).set((HashMap) snapshot.getData())
                    .addOnSuccessListener(unused -> onTimeCopied(snapshot, unused));
        }
    }

    private static void onCountUpdated(OperationCallback callback, String field, int value,
                                       DocumentReference reference, int id, Task task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // the update fails when the document does not exist yet, so it is created with the value
            try {
                // A negative value is stored as 0, for example -2 becomes 0. mergeFields writes
                // only this field, so the document's other fields survive.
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
     * Documents are named "recipe_<entityId>". A plain set replaces any existing document, and the
     * ref2 references go to the handler after the commit.
     */
    private static void copyRecipesToCollections(final ArrayList<ImageRecord> images,
                                                 FirebaseFirestore firestore,
                                                 CollectionReference ref1,
                                                 CollectionReference ref2,
                                                 String oldID, String newID, boolean review, OperationCallback callback){

        final ArrayList<DocumentReference> refs = new ArrayList<>();
        WriteBatch batch = firestore.batch();

        for (ImageRecord image : images) {
            String recipeID = "recipe_" + image.getEntityId();
            Map<String, Object> map = image.toMap();
            batch.set(ref1.document(recipeID), map);

            refs.add(ref2.document(recipeID));
        }

        batch.commit().addOnCompleteListener(task -> onUserDataMigrated(refs, review, oldID, newID, images, callback, task));
    }

    /**
     * Both review copies get the same fields in one batch, so they commit together. A new review
     * starts with zeroed vote counts and base time. An edit never touches the vote counts and
     * writes the base time only when it is positive, leaving any stored value otherwise.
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
            batch.commit().addOnSuccessListener(unused -> onReviewSaved(review, unused))
                    .addOnCompleteListener(task -> onReviewSaveFailed(review, task));
        }
    }

    public static CollectionReference getEntityDayCollection(FirebaseFirestore firestore) {
        return configRoot(firestore).collection("entity_day_collection");
    }

    public static boolean isUserSignedIn() { return getCurrentUser()!=null && getCurrentUser().isAnonymous(); }

    /**
     * Only documents with the id water_intake or sleeping_time, in any case, are kept. A missing
     * value counts as 0. A value that is not an integer, such as "7.5", is skipped, and the key is
     * then absent from the map.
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
     * Each activity is deleted only after its copy succeeds. Deleting a Firestore document leaves
     * its subcollections in place, so "times" is copied, and each time deleted, on its own.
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

    public static void getUserDietType(String oldID, String newID) {
        try {
            getDietTypeCollection(GlobalApplication.getFirestoreInstance(), oldID)
                    .get().addOnCompleteListener(task -> onCountsFetched(oldID, newID, task));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The existence check and the activity record start together; the activity is recorded without
     * waiting for the check or the review write.
     */
    public static void submitReview(ImageRecord review, boolean isNew) {
        fetchRecordCallback(review.getEntityId(), exists -> syncMediaEntry(isNew, review, exists));
        saveStepRecord(review.getUserId(), review.getEntityId(), review.getTimeStamp());
    }

    private static void loadFavourites(String userId, FirebaseFirestore firestore, SyncCallback callback) {
        getUserDocument(firestore, userId).collection("favourite_collection").get()
                .addOnCompleteListener(task -> startEntitySync(callback, task));
    }

    private static void logSaveFailure(Task task) {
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
     * Copies each diet type to the new user under the same id. The old documents are only
     * collected for the result handler. An item that throws is left out, and the rest still
     * commit.
     */
    private static void copyCollectionEntries(ArrayList<FilterIngredient> dietTypes, String oldID, String newID){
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
     * A plain set replaces each recipe document. The marker goes in the same batch, so the recipes
     * and the new update time commit together or not at all.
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
        updateTimeMap.put("time", AppUtils.formatUtcDate(new Date(), true));
        // Firestore leaves out documents lacking a field that a query orders by. Giving the marker
        // both view fields keeps it in such results, where the reader above picks it out by id.
        updateTimeMap.put("recipe_view_count", 1);
        updateTimeMap.put("recipe_view_time", 1);
        batch.set(updateTimeReference, updateTimeMap);
        batch.commit().addOnCompleteListener(task -> onResultNotified(callback, task));
    }

    public static CollectionReference getFestivalCollection(FirebaseFirestore firestore) {
        return configRoot(firestore).collection("festival_collection");
    }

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
            if (snapshot.get(calField) != null) {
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
                // Same merge rule as for calories: only the duration field of this activity is
                // written.
                activityEntries.set(dayRef, durationField, SetOptions.mergeFields(durField));
            }
        }
        // Only success is observed; a failed commit is not reported to anyone.
        activityEntries.commit().addOnSuccessListener(aVoid -> onDataSaved(aVoid));
    }

    // deletes the source document once its counters are merged
    private static void syncReviewCounts(DocumentSnapshot snapshot, Void aVoid) {
        // The delete runs only after the merge batch committed, so a failed merge leaves the
        // source document in place.
        snapshot.getReference().delete().addOnSuccessListener(aVoid1 -> onNoOp(aVoid1));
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
            // Stored as 1 or 0 rather than a boolean, matching the user_list entry written in
            // saveUserInfo.
            anonymousData.put("is_anonymous", isUserSignedIn() ? 1 : 0);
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
            DocumentReference fromMediaRef = getInfoDocument(db, fromUserId);
            DocumentReference toMediaRef = getInfoDocument(db, toUserId);
            fromMediaRef.get().addOnSuccessListener(snapshot -> copyDocument(toMediaRef, fromMediaRef, snapshot));
            Query fromYogaList = getHealthCollection(db, fromUserId).document("yoga").collection("list");
            CollectionReference toYogaList = getHealthCollection(db, toUserId).document("yoga").collection("list");
            fromYogaList.get().addOnSuccessListener(snapshots -> migrateYogaDocuments(toYogaList, snapshots));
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
                    CollectionReference fromMonths = getHealthCollection(db, fromUserId).document(yearName).collection("months");
                    CollectionReference toMonths = getHealthCollection(db, toUserId).document(yearName).collection("months");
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
                syncUserLanguages(GlobalApplication.getFirestore().collection("user_detail").document(user.getUid())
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
        batch.set(loginInfoRef, userProfile.toMap(), SetOptions.mergeFields(userProfile.getFieldNames()));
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
        batch.set(deviceRef, deviceData.toMap(), SetOptions.mergeFields(deviceData.getFieldNames()));
        // The batch commits atomically: profile, flags, app and device data are saved together or
        // not at all.
        batch.commit().addOnCompleteListener(task -> onUserBasicInfoSaved(sharedPreferences, loginInfoRef, task));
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
                Query reportedUsers = getUserDocument(db, userId).collection("reported_user");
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
                    if (countSnapshot.get(key) != null) {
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
                firstIds.add(Integer.valueOf(selection.getFilterType()));
            }
        }
        ArrayList<Integer> secondIds = new ArrayList<>();
        if (secondSelections != null) {
            for (FilterSelection selection : secondSelections) {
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
        Map<String, Object> filterMap = new FilterSelection().buildFilterMap(firstIds, secondIds, thirdIds, fourthIds);
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        // The fixed document "365" is replaced as a whole on each save, so filters not passed in
        // are dropped.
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
        // Requires a signed-in user; a null id makes document() throw before anything is written.
        DocumentReference loginInfoRef = db.collection("user_detail").document(getCurrentUserId()).collection("profile").document("login_info");
        Map userData = new HashMap<>();
        userData.put("user_age", age);
        userData.put("user_country", country);
        userData.put("user_gender", gender);
        // mergeFields keeps the other login_info fields, such as the profile written in
        // saveUserInfo.
        batch.set(loginInfoRef, userData, SetOptions.mergeFields("user_age", "user_country", "user_gender"));
        batch.commit().addOnCompleteListener(task -> onDemographicsSaved(callback, task));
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
                ArrayList<String> values = (ArrayList) tag.getItems();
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
        DocumentReference countRef = getRecentRecipesCollection(db, userId).document("" + recipeId);
        // A null context is treated as online. Online, the current count is read first and passed
        // on. Offline, a blind increment is queued instead.
        if (context == null || AppUtils.isNetworkAvailable(context)) {
            countRef.get().addOnSuccessListener(snapshot -> updateDietPreferenceCount(db, "count", count, countRef, recipeId, callback, snapshot))
                    .addOnFailureListener(e -> notifyCountFailure(callback, e));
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
            dayRef.get().addOnSuccessListener(countSnapshot -> mergeActivityData(firestore, dayMonthActivity, dayRef,
                    activitySnapshot, countSnapshot));
            activitySnapshot.getReference().collection("activities").get()
                    .addOnSuccessListener(activities -> copyActivities(dayRef, activities));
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

    /**
     * Applies one vote change to the up and down counters of a review and mirrors each write onto
     * both reviewMediaRef and mediaRef. A stored count below zero is replaced by the increment
     * clamped at zero. A zero count with a negative increment is left as it is. A missing field is
     * created with the clamped increment. If the snapshot is null, nothing is queued and the
     * listener gets 0 and 0.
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
            if (document != null) {
                if (document.get(upVoteName) != null) {
                    // A count stored as text is written back as a plain number instead of being incremented
                    boolean upParsedFromText = false;
                    try {
                        try {
                            vote_up_count = document.getLong(upVoteName).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            vote_up_count = Integer.parseInt(document.get(upVoteName).toString());
                            upParsedFromText = true;
                        }
                        System.out.println("Firestore: Review vote up key found:" + vote_up_count);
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
                            if (!upParsedFromText) {
                                // A numeric field gets FieldValue.increment, so concurrent votes
                                // add up on the server. For example, stored 5 with upIncrement 1
                                // shows 6 locally and adds 1 remotely.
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
                    Map<String, Object> data = new HashMap();
                    data.put(upVoteName, upIncrement > 0 ? upIncrement : 0);
                    // mergeFields limits the write to this one counter, so the other fields of an
                    // existing document are kept.
                    reviewMediaBatch.set(reviewMediaRef, data, SetOptions.mergeFields(upVoteName));
                    mediaBatch.set(mediaRef, data, SetOptions.mergeFields(upVoteName));
                    vote_up_count = 0 + (upIncrement > 0 ? upIncrement : 0);
                }
                // Same rules as the up counter, applied to the down counter.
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
            // The counts sent to the UI come from the read plus the increments, not from the
            // committed documents.
            System.out.println("Firebase: Vote final to UI, up count:" + vote_up_count + ", down count:" + vote_down_count);
            // The two batches commit independently, so one document can be updated while the other
            // is not.
            Task<Void> reviewMediaTask = reviewMediaBatch.commit();
            reviewMediaTask.addOnCompleteListener(task1 -> onVoteBatchSaved(task1));
            Task<Void> mediaTask = mediaBatch.commit();
            mediaTask.addOnCompleteListener(task1 -> logVoteBatchFailure(task1));
            // Called without waiting on either commit.
            if (reviewVoteListener != null) {
                reviewVoteListener.onVotesUpdated(vote_up_count, vote_down_count);
            }
        } else if (reviewVoteListener != null) {
            reviewVoteListener.onFailure(task.getException());
        }
    }

    /**
     * Queues one document per purchase under user_detail/<uid>/inapp_details and commits them
     * together. Nothing is written when no user is signed in. An empty list commits an empty
     * batch.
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
                        System.out.println("Inapp: storeInAppDetailToFireStore :- -- " + ((String) purchase.getSkus().get(0)));
                        InAppDetail inappDetail = new InAppDetail(purchaseToken, purchase.getOrderId(), purchase.getPackageName(), (String) purchase.getSkus().get(0), null, purchase.getPurchaseTime() + "", purchase.isAutoRenewing());
                        InAppRecord iapRecord = new InAppRecord(purchase.getOrderId(), purchase.getPackageName(), (String) purchase.getSkus().get(0), purchase.getPurchaseTime() + "", "noValue", purchase.isAutoRenewing());
                        // The id joins the purchase token with the first product id. Storing the
                        // same pair again overwrites the earlier document.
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
     * Reads the user's review collection first, and copyRecipeToNewUser continues with the
     * prepared maps once the read completes. A null deviceId does nothing, and the listener is not
     * called.
     */
    public static void saveUserProfile(String userName, String deviceId, OperationCallback listener) {
        if (deviceId != null) {
            try {
                FirebaseFirestore db = GlobalApplication.getFirestore();
                CollectionReference reviewCollectionRef = getReviewCollection(db, deviceId);
                int isAnonymous = isUserSignedIn() ? 1 : 0;
                Map<String, Object> anonymous = new HashMap();
                anonymous.put("is_anonymous", isAnonymous);
                Map<String, Object> review = new HashMap();
                review.put("is_anonymous", isAnonymous);
                review.put("user_name", userName);
                review.put("user_image_url", getUserPhotoUrl());

                Task<QuerySnapshot> reviewTask = reviewCollectionRef.get();
                reviewTask.addOnCompleteListener(task -> copyRecipeToNewUser(db, deviceId, review, reviewCollectionRef, anonymous, listener, task));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void addRecipeToFavourites(Recipe recipe, String userId) {
        String deviceId = getCurrentUserId();
        if (deviceId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            // The document id depends only on the recipe id. Adding the same recipe again
            // overwrites the earlier favourite.
            String categoryCode = "recipe_" + recipe.getId();
            FavouriteRecord favouriteRecord = new FavouriteRecord();
            favouriteRecord.setEntityId(recipe.getId());
            favouriteRecord.setEntityName(recipe.getName());
            favouriteRecord.setEntityImage(recipe.getImageName());
            favouriteRecord.setEntityType("recipe");
            favouriteRecord.setUserId(userId);
            // The duration is stored as the text "365", not as a number.
            favouriteRecord.setDuration(String.valueOf(365));
            Map<String, Object> user = favouriteRecord.toMap();
            // Stored under the current user's id, while the record's own user id is the userId
            // argument.
            Task<Void> favoriteTask = getUserDocument(db, deviceId).collection("favourite_collection").document(categoryCode).set(user);
            favoriteTask.addOnCompleteListener(task -> logSaveFailure(task));
        }
    }

    /**
     * All three flags are cleared before the read. Any path that ends without setting a flag
     * therefore leaves the channel reported as not verified, not pending and not reposted.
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
                                if (documentSnapshot.contains("channel_status")) {
                                    // The stored channel_id must match deviceID, ignoring case.
                                    // Otherwise no flag is set and the listener is not called at
                                    // all. A missing channel_id throws NullPointerException and
                                    // ends in the catch below.
                                    if (documentSnapshot.get("channel_id").toString().equalsIgnoreCase(deviceID)) {
                                        int c_status;
                                        if (documentSnapshot.get("channel_status") == null) {
                                            // A present but null status becomes 5. That value sets
                                            // no flag, yet the check still counts as a success.
                                            c_status = 5;
                                        } else {
                                            // A non-numeric status throws NumberFormatException,
                                            // handled below like a failed read.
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
                                        // Name and picture are stored only for verified or
                                        // reposted channels. A pending channel keeps whatever was
                                        // stored before.
                                        if (c_status == 1 || c_status == 2) {
                                            editor.putString("my_channel_name", c_name).apply();
                                            editor.putString("channel_profile_picture_path", c_url).apply();
                                        }
                                        ChefApi.notifyFollowers(deviceID);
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

    private static void onUserLanguageUpdated(String modifiedLanguages, SharedPreferences sp_, Void aVoid) {
        System.out.println("User language list updated: " + modifiedLanguages);
        sp_.edit().putBoolean("is_user_language_added_to_firebase", true).apply();
    }

    /**
     * The old documents are deleted only after the copy to the new user succeeded. On failure they
     * stay in place, so no data is lost.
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

    private static void onReviewSaved(ImageRecord reviewRecord, Void aVoid) {
        System.out.println("Review data saved: " + reviewRecord.getEntityId());
    }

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
     * When live, only channel_cover_url is merged into the user's own document. Otherwise a change
     * request with status 0 is stored for later handling.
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
            long timeStamp = System.currentTimeMillis();
            String timeStampStr = String.valueOf(timeStamp);
            // One request document per channel, so a newer cover request replaces a pending older
            // one.
            String documentKey = channelId + "_Cover";
            DocumentReference channelCoverRef = db.collection("user_contribution").document("food").collection("channel_changes_collection").document(documentKey);
            List<String> mergeFieldsCover = new ArrayList();
            Map<String, Object> coverData = new HashMap();
            coverData.put("channel_changes_status", 0);
            coverData.put("channel_cover_url", url);
            coverData.put("user_id", channelId);
            // The timestamp is stored as milliseconds in text form.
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
     * Marks the media relation as reported and adds a report document in one batch, so both writes
     * land or neither does. The owner falls back to the device id when the user id is not a valid
     * string. If both are null, nothing is written.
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
            // Only these four fields are merged, so the like status and other data of the relation
            // stay.
            batch.set(ratingMediaRef, ratingRecord.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "report_status"));
            long now = System.currentTimeMillis();
            // The report id is the reporter id plus the current milliseconds, for example
            // "u1_1234". Two reports from one user in the same millisecond would share a document.
            DocumentReference reportRef = getReportCollection(db).document(userId + "_" + now);
            ReviewRecord reportRecord = new ReviewRecord();
            // The id is owner, entity and media timestamp joined by underscores, for example
            // "m9_42_1234". mediaInfo must hold "mediaTimestamp" and "url", or toString throws.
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
     * Falls back from display name to email to phone number, then to the guest text for anonymous
     * users. Empty values are skipped. Returns null with no user or no usable value.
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

    private static void onUserLanguageAdded(String languageList, SharedPreferences sharedPreferences, Void aVoid) {
        System.out.println("User language list added: " + languageList);
        sharedPreferences.edit().putBoolean("is_user_language_added_to_firebase", true).apply();
    }

    /**
     * A document whose fields do not parse as numbers is skipped. Missing fields default to 0 or
     * null, and numbers stored as text are accepted. The history copy runs even when the list ends
     * up empty.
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

    private static void onRecipePropertiesAdded(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Recipe properties add success");
        } else {
            System.out.println("Recipe properties add fail:" + task.getException());
        }
    }

    private static void onReviewSaveFailed(ImageRecord reviewRecord, Task task) {
        System.out.println("Review data not saved: " + reviewRecord.getEntityId() + " ERROR: " + task);
    }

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

            loadDocument(firestore, userRef, item);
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

            batch.set(dayRef, dayValues, SetOptions.mergeFields(fieldNames));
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
        deviceRef.set(deviceData.toMap(), SetOptions.mergeFields(deviceData.getFieldNames()))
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
            callback.onStarted();
        }
        ChefApi.getDietTypeCollection(GlobalApplication.getFirestore(), ChefApi.getCurrentUserId())
                .get()
                .addOnSuccessListener(snapshot -> ChefApi.onDietPreferencesLoaded(callback, snapshot))
                .addOnFailureListener(e -> ChefApi.onDietPreferencesLoadFailed(callback, e));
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
                .addOnCompleteListener(task -> ChefApi.onNonSyncedFavouritesLoaded(basicRecipes, callback, task));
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
                .get().addOnCompleteListener(task -> onHomeFilterLoaded(flag, callback, task));
    }

    private static void onRecipeStatsLoaded(int recipeId, DataLoadCallback callback, DocumentSnapshot snapshot,
                                            FirebaseFirestoreException error) {
        handleRecipeSnapshot(recipeId, callback, snapshot, error);
    }

    private static void onRecipeStatsRefreshed(int recipeId, DataLoadCallback callback, DocumentSnapshot snapshot,
                                               FirebaseFirestoreException error) {
        handleRecipeSnapshot(recipeId, callback, snapshot, error);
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
            callback.onCompleted();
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
        System.out.println("Old ReviewRelation Data deleted:" + ref.getPath());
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
                    // A negative increment on a count of zero or above replaces the count with the
                    // increment itself: count 5 with increment -1 stores -1. On a negative count
                    // it adds instead: -2 with -1 stores -3.
                    if (increment < 0) {
                        if (current < 0) {
                            updated = current + increment;
                        } else {
                            updated = increment;
                        }
                        batch.update(ref, field, updated);
                    } else if (!storedAsText && current >= 0) {
                        updated = current + increment;
                        batch.update(ref, field, FieldValue.increment(increment));
                    } else {
                        // A text count or a negative count is rewritten as a plain number. A
                        // negative count restarts from 0 and the result never goes below 0, e.g.
                        // -3 with +1 stores 1, and "7" with +2 stores 9.
                        updated = (current < 0 ? 0 : current) + increment;
                        batch.update(ref, field, updated > 0 ? updated : 0);
                    }
                    // From here on the callback receives the new count rather than the delta.
                    increment = updated;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Firestore: FORMAT ERROR, DietPref reset up count with upIncrement:" + increment);
                    // If the stored text is not a number, the field is overwritten with the
                    // increment alone, and that value is reported.
                    batch.update(ref, field, increment);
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
            callback.onSuccess(increment);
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
                callback.onFailed();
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
            copyReviewRelationHistory(reportList, firestore, likesCollection, userDocId, serverDocId);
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

    /**
     * Replaces the local report table with the fetched documents. Each document is parsed on its
     * own, so one bad document does not stop the rest.
     */
    private static void saveUserEntityStatuses(Task task, SyncCallback callback) {
        try {
            // The clear runs before any save so entries removed remotely do not linger locally. A
            // failed clear is only logged and saving still goes ahead.
            GlobalApplication.getRecipeStore().clearSessions();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (QueryDocumentSnapshot doc : (QuerySnapshot) task.getResult()) {
            try {
                ReportDocument record = new ReportDocument();
                Object entityId = doc.getData().get("entity_id");
                int reportStatus = 0;
                // A missing entity_id is stored as 0 and a missing user_id as null.
                record.setEntityId(entityId == null ? 0 : Integer.parseInt(doc.getData().get("entity_id").toString()));
                Object userId = doc.getData().get("user_id");
                Long timeStamp = null;
                record.setUserId(userId == null ? null : doc.getData().get("user_id").toString());
                try {
                    // A like_status that is not an integer skips only this setter; the rest of the
                    // record is still saved.
                    record.setLikeStatus(doc.getData().get("like_status") == null ? 0
                            : Integer.parseInt(doc.getData().get("like_status").toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    if (doc.getData().get("report_status") != null) {
                        reportStatus = Integer.parseInt(doc.getData().get("report_status").toString());
                    }
                    // This sits inside the try, so a report_status that fails to parse leaves the
                    // setter uncalled rather than storing 0.
                    record.setReportStatus(reportStatus);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (doc.getData().get("time_stamp") != null) {
                    // A malformed time_stamp is caught by the outer handler, so the whole record
                    // is dropped. A missing one is stored as null.
                    timeStamp = Long.parseLong(doc.getData().get("time_stamp").toString());
                }
                record.setTimeStamp(timeStamp);
                GlobalApplication.getRecipeStore().saveSession(record);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("data saved local for id:" + e);
            }
        }
        // Success is reported even when the clear failed or some documents were skipped.
        if (callback != null) {
            callback.onCompleted();
        }
    }

    private static void notifyCountFailure(CountCallback callback, Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    public static void saveChannelDescription(String userId, String desc, OperationCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();

        DocumentReference userDoc = db.collection("user_detail")
                .document(userId);

        Map<String, Object> data = new HashMap<>();
        List<String> fields = new ArrayList<>();

        data.put("channel_description", desc);
        fields.add("channel_description");

        // mergeFields limits the write to channel_description. Other fields of the user document
        // are kept, and the document is created if absent.
        batch.set(userDoc, data, SetOptions.mergeFields(fields));

        batch.commit().addOnSuccessListener(unused -> {
            notifyVoidSuccess(callback, unused);
        }).addOnFailureListener(e -> {
            notifyChannelDescriptionFailure(callback, e);
        });
    }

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
        batch.set(userColl, statusUpdate);

        DocumentReference postRef = userColl
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(String.valueOf(postId));

        // The channel copy's id is the owner id and the post id joined by an underscore, e.g.
        // owner "abc" and post "42" give "abc_42". updateComment, voteUp, deleteComment and
        // setRecipeStatus build the same id, so the schemes must stay in step.
        String channelPostId = getCurrentUserId() + "_" + postId;

        DocumentReference channelPost = db.collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(String.valueOf(channelPostId));

        batch.set(postRef, userContribution);
        batch.set(channelPost, channelPostDoc);
        try {
            // With the Activity overload the listener is removed when the activity stops, so the
            // callback may never fire. The catch only sees exceptions thrown while starting the
            // commit; later failures reach onChannelPostSaved.
            batch.commit()
                    .addOnCompleteListener(activity, task -> onChannelPostSaved(callback, task));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    public static ListenerRegistration loadRecipe(
            Activity activity,
            int recipeId,
            DataLoadCallback callback
    ) {
        // The document id is the recipe id prefixed with "recipe_", e.g. 17 gives "recipe_17".
        DocumentReference ref = getEntityCollection(GlobalApplication.getFirestore())
                .document("recipe_" + recipeId);

        // With an activity the listener detaches itself when the activity stops. Without one it
        // stays active until the caller removes the returned registration.
        if (activity == null) {
            return ref.addSnapshotListener((snap, err) -> onRecipeStatsLoaded(recipeId, callback, snap, err));
        } else {
            return ref.addSnapshotListener(activity, (snap, err) -> onRecipeStatsRefreshed(recipeId, callback, snap, err));
        }
    }

    public static void loadSelection(DocumentCallback documentCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        CollectionReference filter = getHomeFilterCollection(firestore, getCurrentUserId());
        filter.document("selection")
                .get()
                .addOnCompleteListener(task -> onSelectionLoaded(firestore, documentCallback, task));
    }

    private static void onDocumentsDeleted(OperationCallback callback, Task task) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    // Reads the optional profile fields of the old user document and hands them on to be written
    private static void applyUserDetails(FirebaseFirestore db, DocumentReference ref, String userId,
            OperationCallback callback, DocumentSnapshot doc) {
        // Each field is read in its own try, so one malformed field does not discard the others.
        // Text fields fall back to null and height and weight to 0.
        String gender = null;
        ArrayList<String> languages;
        try {
            // The unchecked cast does not verify element types. A value that is not an ArrayList
            // throws, is caught, and becomes null.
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
            // Parsing the string form accepts both stored numbers and numeric strings, e.g. 170 or
            // "170.5".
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
        updateUserBasicInfo(db, ref, userId, languages, age, gender, country, height, weight, callback);
    }

    private static void onUserEntityStatusLoaded(SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            // Parsing and the local database writes run on a new single-thread executor, so the
            // success callback in saveUserEntityStatuses fires on that background thread. The
            // failure callback fires on the task's listener thread instead.
            Executors.newSingleThreadExecutor().execute(() -> saveUserEntityStatuses(task, callback));
        } else {
            System.out.println("Error getting documents: " + task.getException());
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    private static void logDietPrefSaved(int prefId, Task task) {
        if (task.isSuccessful()) {
            System.out.println("DietPref save offline success (doc created):" + prefId);
        } else {
            System.out.println("DietPref save offline fail (doc created):" + prefId + " " + task.getException());
        }
    }

    /**
     * isFollowing true means unfollow, which removes both link documents; otherwise both are
     * written in one batch. The reported count is always a fresh read of channel_followers, not an
     * increment.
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
            // The result of this delete is not awaited; the count below follows only the
            // follower-side delete.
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
                            callback.onSuccess(task.getResult().size());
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
            batch.set(followerRef, followerData);
            batch.set(followingRef, followingData);
            try {
                // context must be an Activity, since it is cast here to bind the listener to its
                // lifecycle.
                batch.commit().addOnCompleteListener((Activity) context,
                        task -> countFollowers(followers, callback, task));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }
        }
    }

    public static void uploadImage(FirebaseStorage storage, String path, byte[] bytes,
            UploadCallback callback) {
        storage.getReference().child(path).putBytes(bytes).addOnFailureListener(e -> onUploadFailed(path, callback, e))
                .addOnSuccessListener(snapshot -> onUploadSuccess(callback, snapshot))
                .addOnProgressListener(snapshot -> onUploadProgress(callback, snapshot));
    }

    // Negative counters are reset in the backend and reported as 0
    private static void handleRecipeSnapshot(int recipeId, DataLoadCallback callback, DocumentSnapshot snap,
            FirebaseFirestoreException error) {
        if (error != null) {
            if (callback != null) {
                callback.onError(error);
            }
            return;
        }
        if (snap != null && snap.exists()) {
            HashMap<String, Object> data = new HashMap<>();
            // The loop bound 4 matches the length of this array, so add keys to both together.
            String[] keys = {"current_recipe_view_count", "favourite_count", "recipe_view_count", "recipe_view_time"};
            for (int i = 0; i < 4; i++) {
                String key = keys[i];
                try {
                    int value;
                    if (snap.get(key) == null) {
                        value = 0;
                    } else {
                        // Values are parsed from their string form, so a stored Long or a numeric
                        // string both work. A fraction like "3.5" or a value outside int range is
                        // caught below and reported as 0 without a backend reset.
                        value = Integer.parseInt(snap.get(key).toString());
                    }
                    if (value < 0) {
                        System.out.println("Reset invalid recipe: " + recipeId + " key:" + key + ": " + value + " to 0");
                        // Only negative counters trigger the reset; unparsable ones are just
                        // reported as 0.
                        resetRecipeCount(recipeId, key);
                        value = 0;
                    }
                    data.put(key, value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    data.put(key, 0);
                }
            }
            if (callback != null) {
                callback.onSuccess(data);
            }
        } else if (callback != null) {
            callback.onError(error);
        }
    }

    public static void queryInAppDetails(final String appId, FirestoreListCallback listener) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        FirebaseUser user = getCurrentUser();

        // With no signed-in user, or when the user check below holds, the method returns without
        // ever calling the listener.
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

    private static void deleteQueryDocuments(FirebaseFirestore db, OperationCallback callback, QuerySnapshot snapshot) {
        // All matched documents go into one batch, and a Firestore batch accepts at most 500
        // writes, so a larger result makes the commit fail.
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

    private static void onMigrateOldDocFailed(OperationCallback callback, Exception e) {
        System.out.println("migrateUserBasicInfo oldDoc failed");
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    /**
     * Flattens every bucket, data set and point into day records. Dates use the device's time
     * zone, so a point near midnight can land on a different day after a zone change.
     */
    private static void collectWeeklySteps(ArrayList<DailyStepsRecord> records, Context context,
            SharedPreferences preferences, long syncTime, DataReadResponse response) {
        for (Bucket bucket : response.getBuckets()) {
            Iterator<DataSet> iterator = bucket.getDataSets().iterator();
            while (iterator.hasNext()) {
                for (DataPoint point : iterator.next().getDataPoints()) {
                    for (Field field : point.getDataType().getFields()) {
                        ZonedDateTime time = Instant.ofEpochMilli(point.getTimestamp(TimeUnit.MILLISECONDS))
                                .atZone(ZoneId.systemDefault());
                        int steps = point.getValue(Field.FIELD_STEPS).asInt();
                        // Points with zero steps produce no record, so idle days are absent from
                        // the list rather than stored as 0.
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
        // Called even when no records were collected, e.g. when the range returned no buckets.
        readMoveMinutes(context, preferences, records, syncTime);
    }

    /**
     * The write is retried only once; the retry's outcome is only logged. mergeFields(fieldName)
     * confines both writes to that single field.
     */
    private static void retryDietPref(int prefId, int dietId, DocumentReference filter, String fieldName, Task task) {
        // If the initial task fails, retry the write operation
        if (task.isSuccessful()) {
            System.out.println("DietPref save offline success:" + prefId);
        } else {
            System.out.println("DietPref save offline fail:" + prefId + " " + task.getException());
            filter.set(new FilterIngredient(prefId, dietId).toMap(), SetOptions.mergeFields(fieldName))
                    .addOnCompleteListener(task1 -> logDietPrefSaved(prefId, task1));
        }
    }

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

        // Both comment copies get the same two fields in one batch, so the name and image never
        // differ between them. Other comment fields are left untouched.
        batch.set(commentRef, data, SetOptions.mergeFields(fields));
        batch.set(channelCommentRef, data, SetOptions.mergeFields(fields));

        batch.commit().addOnSuccessListener(unused -> {
            notifyDeleteSuccess(callback, unused);
        }).addOnCompleteListener(task -> {
            notifyTaskFailure(callback, task);
        });
    }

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
                        // Runs whether or not the delete succeeded.
                        updatePostLike(entityId, postId, isVoteUp);

                        // The count is recounted from users_liked instead of adjusted by one, so
                        // concurrent votes settle on the stored number of likes. The two vote_up
                        // updates are not awaited, and the callback does not wait for them.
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

        // The owner's copy is deleted first and the channel copy only after that succeeds. If the
        // first delete fails, the channel copy stays in place.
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
                        // Once the owner's copy is gone, the call reports success even when
                        // deleting the channel copy fails.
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

    public static void loadMediaVerificationConfig(OperationCallback operationCallback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();

        // The catch only covers exceptions thrown while building or starting the read; read
        // failures arrive in the task passed to loadUserStatus.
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

    private static void notifySuccessIgnoringError(OperationCallback callback, Exception e) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void migrateUserInfo(DocumentReference oldDoc, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            // The old document is deleted only after the new write succeeded, so a failed
            // migration keeps the old data. Success is reported without waiting for the delete.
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

    private static void onWeeklyStepsFailed(Exception e) {
        System.out.println("Google Fit : Total Steps for week : Failed");
    }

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

        // The status goes to both post copies and the user's channel_status in one batch, so all
        // three commit together and hold the same value.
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
     * Replaces the whole info document, because set without merge options drops any other fields
     * stored there. For example, goals 8000 and 320 leave info holding only steps_goal and
     * steps_calories_goal. The outcome is only printed to the console.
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
     * Deletes favourite_collection/recipe_<id> under the user document, so recipe 42 gives
     * recipe_42. Nothing is written. Without a current user id nothing happens, and failures are
     * only logged.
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

    public static CollectionReference getPopularRecipeCollection(FirebaseFirestore dB_firestore){
        DocumentReference docRef = getAppDocument(dB_firestore);
        return docRef.collection("popular_recipe");
    }

    /**
     * A missing document yields an empty map rather than null. The callback may be null, and then
     * the result is dropped.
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
     * Fills fields of docRef that are missing, using the values passed in, then commits the batch.
     * migrateUserInfo runs for newUserDocRef once the commit completes, whether it succeeded or
     * failed.
     */
    private static void migrateUserBasicInfo(ArrayList languages_list, DocumentReference docRef, WriteBatch batch, String userAge, String userGender, String userCountry, float userHeight, float userWeight, DocumentReference newUserDocRef, OperationCallback dataUpdateCallback, DocumentSnapshot dataSnapshot) {
        // Userdata (user languages)
        if (dataSnapshot.contains("user_languages")) {
            // When the field already exists, each language is appended through its own update call
            // outside the batch. arrayUnion skips values already present. These writes are neither
            // atomic with the batch nor awaited before migrateUserInfo runs.
            ArrayList<String> user_languages_list = languages_list;
            for (String lang : user_languages_list) {
                FieldValue updateValue = FieldValue.arrayUnion(lang);
                docRef.update("user_languages", updateValue).addOnSuccessListener(v -> onLanguageMigrated(lang, v));
            }
        } else {
            Map<String, Object> userdata = new HashMap<>();
            userdata.put("user_languages", languages_list);
            // mergeFields limits the write to user_languages, so other fields of the document
            // stay. The several sets on the same document in this batch each touch only their own
            // field.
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
            // Height is written when it is missing, null or parses to 0. A stored value that is
            // not a number throws here, the exception is printed, and the field is left as it was.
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
            // Same rule as for height.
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

    private static void collectDailyStepsData(SharedPreferences userPreference, ArrayList dailyStepsCountArrayList, ArrayList finalDailyStepsCountArrayList, long timeNow, ZonedDateTime zonedDateTimeNow, DataReadResponse dataReadResponse) {
        for (Bucket bucket : dataReadResponse.getBuckets()) {
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint dataPoint : dataSet.getDataPoints()) {
                    for (Field field : dataPoint.getDataType().getFields()) {

                        // Days are split in the device's default time zone, so the same data point
                        // can fall on a different day after a zone change.
                        ZonedDateTime zonedDateTime = Instant.ofEpochMilli(dataPoint.getTimestamp(TimeUnit.MILLISECONDS)).atZone(ZoneId.systemDefault());
                        int steps = dataPoint.getValue(Field.FIELD_DURATION).asInt();

                        // Points with zero steps produce no record.
                        if (steps != 0) {
                            int stepsYear = zonedDateTime.getYear();
                            int stepsMonth = zonedDateTime.getMonthValue();
                            int stepsDay = zonedDateTime.getDayOfMonth();
                            double weight = userPreference.getFloat("sp_user_weight", 0);
                            double listWeight = 0.035 * weight;
                            // The division turns the stored centimetres into metres, so 175
                            // becomes 1.75.
                            double height = userPreference.getFloat("sp_user_height", 0) / 100;
                            // calories from the user's weight and height (in metres)
                            double listStride = 1.9599999999999997 / height;
                            double listStep = steps;
                            // Worked example: weight 70 kg and height 175 cm give listWeight 2.45
                            // and listStride 1.96 / 1.75 = 1.12. Each step then counts 2.45 + 1.12
                            // * 0.029 * 70 = 4.7236, so 1000 steps give about 4723.6. With no
                            // stored height the divisor is 0.0, listStride becomes Infinity and so
                            // does the result, or NaN when weight is also 0. No exception is
                            // thrown.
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
        // Records are handed to mergeAndSaveSteps before the last-updated key is written, so the
        // key only moves after this run's records have been passed on.
        mergeAndSaveSteps(finalDailyStepsCountArrayList, dailyStepsCountArrayList, userPreference, timeNow);
        String lastUpdatedKey = "date_steps_data_updated_last_late_night";
        Calendar calendar = Calendar.getInstance();
        // Only the date fields are set here. Hour, minute and second stay those of the moment of
        // the call.
        calendar.set(zonedDateTimeNow.minusDays(1).getYear(), zonedDateTimeNow.minusDays(1).getMonthValue(), zonedDateTimeNow.minusDays(1).getDayOfMonth());
        calendar.getTimeInMillis();
        // Stored as a decimal string of epoch milliseconds. apply() writes it to disk
        // asynchronously.
        userPreference.edit().putString(lastUpdatedKey, String.valueOf(calendar.getTimeInMillis())).apply();
    }

    /**
     * callback must not be null.
     */
    private static void onUserDocsUpdated(OperationCallback callback, Void v) {
        System.out.println("Entity, user docs updated");
        callback.onSuccess();
    }


    /**
     * Keeps the two copies of a post's comments_count in step. Both writes are in one batch, so
     * both change or neither does. set with mergeFields creates a document that does not exist and
     * touches only comments_count. For example, user "u1" and post "p9" give
     * channel_post_collection/u1_p9.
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
        // The try only catches errors thrown while starting the commit. A failed write arrives in
        // the task and the empty listener ignores it.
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

                            // The enclosing try only guards building and starting the query. A
                            // NumberFormatException from parseInt or a ClassCastException from the
                            // list casts is thrown later, inside this listener, and is not caught
                            // there. A number stored in Firestore as a double, such as 1.0, fails
                            // Integer.parseInt.
                            if (task.isSuccessful()) {
                                if (task.getResult().size() > 0) {

                                    for (QueryDocumentSnapshot document : task.getResult()) {

                                        int status;

                                        if (document.get("status") == null) {
                                            status = 0;
                                        } else {
                                            status = Integer.parseInt(document.get("status").toString());
                                        }
                                        // Only status 1 is kept. A missing status counts as 0 and
                                        // is dropped.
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

                                            // Posts without photo_list are skipped even when their
                                            // status is 1.
                                            if (photo_list != null) {
                                                // MediaDraft carries post fields under other names:
                                                // caption as description, privacy_type as fileCount,
                                                // reported as pageIndex, status as pageSize,
                                                // timeStamp as thumbnailUrl, vote_up as photoCount,
                                                // comments_count as videoCount, userNmae as title,
                                                // userimage as location, food_type as pendingFiles
                                                // and language as storedFiles. The sort below and
                                                // any reader of these posts depend on this same
                                                // mapping.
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
                                            // Ordering compares the timeStamp text, which is held
                                            // in the thumbnail URL field, ignoring case.
                                            // reversed() puts the largest string first. A missing
                                            // timeStamp becomes "" and so sorts last. The order is
                                            // textual, so it follows time only while all stamps
                                            // share one format and width.
                                            return usersList.getThumbnailUrl().compareToIgnoreCase(usersList2.getThumbnailUrl());
                                        }
                                    }.reversed());
                                    callback.onPostsLoaded(userPostList);
                                }else{
                                    // An empty collection is reported through onFailure. The task
                                    // succeeded, so getException() is null here and callers must
                                    // accept a null exception.
                                    callback.onFailure(task.getException());
                                }

                            } else {
                                // On a failed task both this branch and the failure listener below
                                // run, so the callback receives onFailure twice.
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
     * The storage delete runs first. ChainedSyncCallback receives its result and keeps process,
     * fileIndex, userId, isPhoto and callback for what follows.
     */
    public static void removeChannelMedia(String process, String fileIndex, String userId, boolean isPhoto, OperationCallback callback) {
        ChainedSyncCallback chainedSyncCallback = new ChainedSyncCallback(process, fileIndex, userId, isPhoto, callback);
        ChefApi.deleteChannelMediaFile(process,fileIndex, userId, chainedSyncCallback);
    }

    public static CollectionReference getPreparationVideoCollection(FirebaseFirestore dB_firestore){
        DocumentReference docRef = configRoot(dB_firestore);
        return docRef.collection("preparation_video_collection");
    }

    /**
     * Same contract as handleUserDataMap.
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
     * callback may be null, and then only the message is printed.
     */
    private static void onMigrateNewDocFailure(OperationCallback callback, Exception e) {
        System.out.println("migrateUserBasicInfoPart newDoc failed");
        if (callback != null)
            callback.onFailure(e);
    }

    /**
     * The exception is dropped and only a fixed message is printed.
     */
    private static void onWeeklyStepsFailure(Exception e) {
        System.out.println("Google Fit : Total Steps for week : Failed");
    }

    /**
     * callback must not be null. The exception is passed on unchanged.
     */
    private static void onUserDocsUpdateFailure(OperationCallback callback, Exception e) {
        System.out.println("Entity, user docs update fail: " + e);
        callback.onFailure(e);
    }

    /**
     * Writes the four reply fields to the comment under both copies of the post in one batch, and
     * other comment fields stay. The success listener notifies the callback; the complete listener
     * runs after both success and failure.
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
     * Returns the list at once, before the query finishes, so it is empty at return. It is filled
     * later and the same list is passed to onPostsLoaded. Unlike fetchApprovedUserPosts, every
     * status of 0 or more is kept and photo_list may be null.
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
                                            // Only status 2 posts get tags. If repost_message_list
                                            // is missing, the tags are set to null.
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
                                    // As in fetchApprovedUserPosts, an empty collection reaches
                                    // onFailure with a null exception.
                                    callback.onFailure(task.getException());
                                }
                            } else {
                                callback.onFailure(task.getException());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            // Only a synchronous exception thrown while starting the query reaches this point.
            callback.onFailure(e);
        }
        return userPostList;
    }

    /**
     * The path is built from index alone, so index "p9_0.jpg" gives
     * user_contribution/channel_media/p9_0.jpg. callback must not be null. Each call ends in
     * exactly one of onSuccess or onFailure.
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

    public static CollectionReference getRecentRecipesCollection(com.google.firebase.firestore.FirebaseFirestore dB_firestore, String current_user_id) {
        return getUserDocument(dB_firestore,current_user_id).collection("recipe_properties_collection")
                  .document("recent_recipes").collection("properties");
    }

    /**
     * onSuccess runs once for each document that has channel_status and whose channel_id equals
     * userId, ignoring case. A later match overwrites the fields an earlier one set. A failed
     * task, an empty result or no match never reaches the callback.
     */
    private static void populateChannelInfo(String userId, ChannelPost channelInformation, OperationCallback callback, com.google.android.gms.tasks.Task task) {
        if (task.isSuccessful()) {
            if (((QuerySnapshot) task.getResult()).size() > 0) {

                for (QueryDocumentSnapshot document : ((QuerySnapshot) task.getResult())) {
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

    private static void commitRecord(RecipeStore extractor, FilterIngredient record) {
        extractor.saveReview(record);
    }

    private static void copyRecipeToNewUser(FirebaseFirestore dB_firestore, String old_user_id, Map<String, Object> old_user_data, CollectionReference old_user_recipeprops_collection, Map<String, Object> old_user_recipeprops_params, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (((QuerySnapshot) task.getResult()).size() > 0) {
                // Firestore accepts at most 500 writes per batch. Each document adds two writes
                // here.
                WriteBatch batch = dB_firestore.batch();
                for (QueryDocumentSnapshot document : ((QuerySnapshot) task.getResult())) {
                    try {
                        // String.valueOf on a missing entity_id gives "null", so the key becomes
                        // recipe_null.
                        String recipe_id = String.valueOf(document.get("entity_id"));
                        String recipe_key = "recipe_" + recipe_id;
                        DocumentReference docRef = getEntityCollection(dB_firestore).document(recipe_key)
                                .collection("user_list").document(old_user_id);
                        // update requires the document to exist. One missing document fails the
                        // whole commit, and nothing in the batch is applied.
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
                // An empty result counts as success because there is nothing to copy.
                callback.onSuccess();
            }
        } else {
            System.out.println("Get Data to update new user :: FAILED");
            callback.onFailure(task.getException());
        }
    }

    /**
     * These strings are field names in stored documents. Renaming one stops reads and writes from
     * matching data that already exists under the old name.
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
     * Adds one photo path to a channel post. completeListCount is the index into photoPathList and
     * must be within its bounds.
     */
    public static void uploadPhoto(int completeListCount, Activity activity, List<String> photoPathList, String channelId, OperationCallback operationCallback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        final String channelPostDocumentId;
        // An empty channelId starts a new post whose id is the current time in milliseconds. Any
        // other value continues the post with that id.
        if (channelId.equalsIgnoreCase("")) {
            channelPostDocumentId = String.valueOf(System.currentTimeMillis());
        } else {
            channelPostDocumentId = channelId;
        }

        // This is the post document in the user's own post_list. Firestore's update fails if this
        // document does not exist, so it must be created first.
        DocumentReference docIdRef2 = firestore.collection("user_contribution")
                .document("food")
                .collection("user_collection")
                .document(getCurrentUserId())
                .collection("channel_collection")
                .document("posts")
                .collection("post_list")
                .document(String.valueOf(channelPostDocumentId));

        // The shared copy of the post is keyed by user id, then "_", then post id. For example,
        // user "u1" and post "42" give "u1_42".
        String channelCollectionDocId = ChefApi.getCurrentUserId() + "_" + channelPostDocumentId;
        DocumentReference channelPostDocumentRef = firestore
                .collection("user_contribution")
                .document("food")
                .collection("channel_post_collection")
                .document(String.valueOf(channelCollectionDocId));

        // PhotoListUploader continues the chain only after this write succeeds. It receives the
        // shared document reference and the same index.
        docIdRef2.update(Cnst_Photo_List, FieldValue.arrayUnion(photoPathList.get(completeListCount).toString()))
                .addOnSuccessListener(new PhotoListUploader(channelPostDocumentRef, photoPathList, completeListCount, operationCallback, activity, channelPostDocumentId));
    }

    /**
     * Same flow as uploadPhoto, but for video paths. Here channelPostId must already name an
     * existing post, because no new id is made for an empty value.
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
     * Sets the caption on the user's own copy of the post, then sets status to 0. The status write
     * starts once the caption write completes, and the callback runs only when the status write
     * succeeds.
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
     * Same two-step caption-then-status write as updateUserChannelPostCaption, applied to the
     * shared channel_post_collection document keyed "userId_channelId".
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
     * Sets status to 0 on the shared post document. The callback's onSuccess runs once the write
     * completes.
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
     * The returned list is handed back at once and filled later, when the query's listener runs.
     * Callers should read the result from the callback.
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

                                // The channel whose channel_id matches ChannelId is left out of
                                // the list. The match ignores case, so "abc" and "ABC" are treated
                                // as the same id.
                                if (dSnap.contains(Cnst_Channel_Status) && !dSnap.get(Cnst_Channel_Id).toString().equalsIgnoreCase(ChannelId)) {
                                    ChannelPost channel = new ChannelPost();
                                    // Each missing field falls back to 0 or "", so a partly filled
                                    // document still yields an entry. Numeric fields must hold
                                    // whole-number text for parseInt to accept them.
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
                                    // Every entry starts out inactive, whatever the stored data
                                    // holds.
                                    channel.setActive(false);
                                    channel.setTimeStamp(timeStamp);

                                    channelPostList.add(channel);
                                }
                            }
                            // The callback is given the same list object that this method returns.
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
     * Gathers the channel ids the current user follows into the returned list. The callback's
     * onSuccess carries no data, so the caller must read the list once onSuccess fires.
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
                            if (task.isSuccessful()) {
                                if (task.getResult().size()>0) {

                                    for (QueryDocumentSnapshot documentSnapshot : task.getResult()) {

                                        DocumentSnapshot dSnap = (DocumentSnapshot) documentSnapshot;

                                        String channelId = "";
                                        // A following entry with no channel_id is still added, as
                                        // "", so the list size matches the document count.
                                        if(dSnap.get(Cnst_Channel_Id) == null){
                                            channelId = "";
                                        }else{
                                            channelId = dSnap.get(Cnst_Channel_Id).toString();
                                        }

                                        followList.add(channelId);
                                    }
                                    operationCallback.onSuccess();
                                }else{
                                    // An empty following collection counts as success and leaves
                                    // the list empty.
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
     * Same as fetchCurrentUserFollowing, but for any user id, and the list is passed to the
     * callback. An empty collection yields onSuccess with an empty list.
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
     * Same filtering and defaults as getOtherChannels. Here the filled list is reached only
     * through the return value, because the callback's onSuccess takes no argument.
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
     * A null uploadCallback is allowed and simply skips notification.
     */
    private static void onUploadSuccess(UploadCallback uploadCallback, UploadTask.TaskSnapshot snapshot) {
        if (uploadCallback != null) {
            uploadCallback.onSuccess();
        }
    }

    public static CollectionReference getMediaRelationHistoryCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("media_relation_history");
    }

    private static void onQueryTaskComplete(String prefKey, SharedPreferences.Editor editor, OperationCallback callback,
            CollectionReference collection, String documentId, Task task) {
        // A new single-thread executor is created for each successful result, so handleQueryResult
        // never runs on the calling thread.
        if (task.isSuccessful()) {
            // the result is processed off the main thread
            Executors.newSingleThreadExecutor().execute(() -> checkBlockStatus(task, prefKey, editor, callback, collection, documentId));
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * A source with no data writes an empty map, so the target document is still created.
     */
    private static void copyDocument(DocumentReference target, DocumentReference source, DocumentSnapshot snapshot) {
        HashMap map = new HashMap<>();
        target.set(snapshot.getData() != null ? (HashMap) snapshot.getData() : map)
                .addOnSuccessListener(v1 -> onHealthInfoDocMigrated(source, v1));
    }

    private static void onUserMediaRelationFailure(Exception e) {
        System.out.println("userMediaRelationDocument Fail:" + e);
    }

    private static void onUploadProgress(UploadCallback uploadCallback, UploadTask.TaskSnapshot snapshot) {
        // The result is the first value as a percentage of the second. For example, 512 and 2048
        // give 25.0, which is reported as 25. If the second value is 0, the double division gives
        // Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        double progress = snapshot.getBytesTransferred() * 100.0 / snapshot.getTotalByteCount();
        if (uploadCallback != null) {
            uploadCallback.onProgress((int) progress);
        }
    }

    public static CollectionReference getMediaRelationCountCollection(FirebaseFirestore firestore, int recipeId) {
        return getEntityCollection(firestore).document("recipe_" + recipeId).collection("media_relation_count");
    }

    private static void onActivityNamesLoaded(ArrayList list, ActivityListCallback callback, Task task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                // Every returned document must have an activity_name field, or toString fails on
                // null.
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
     * Unlike the null-checked handlers above, this and the other OperationCallback handlers below
     * need a non-null callback.
     */
    private static void onSaveSuccess(OperationCallback callback, Void v1) {
        callback.onSuccess();
    }

    /**
     * Records the migration in both directions, so it can be looked up from either user. For
     * example, guest "g1" and primary "p1" write primary_user/p1/migrated_list/g1 with user_id
     * "g1", and guest_user/g1/migrated_list/p1 with user_id "p1".
     */
    public static void saveMigratedUser(String guestUserId, String primaryUserId) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            DocumentReference migratedUserRef = configRoot(firestore).collection("user_contribute_config").document("migrated_user");
            DocumentReference primaryRef = migratedUserRef.collection("primary_user").document(primaryUserId).collection("migrated_list").document(guestUserId);
            DocumentReference guestRef = migratedUserRef.collection("guest_user").document(guestUserId).collection("migrated_list").document(primaryUserId);
            // Both records go into one batch, so Firestore commits them together or not at all.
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

    public static DocumentReference getMediaRelationCountDocument(FirebaseFirestore firestore, String userId, int recipeId, long timestamp) {
        // Document id is the user id, then "_", then the timestamp. For example, "u1" at 1000
        // gives "u1_1000" under recipe_7 when recipeId is 7.
        return getMediaRelationCountCollection(firestore, recipeId).document(userId + "_" + timestamp);
    }

    private static void onActivityLogsLoaded(String activityKey, Context context, String date, ArrayList list,
            ActivityLogCallback callback, Task task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                ActivityItem item = new ActivityItem();
                // Code and name come from activityKey, so every item in one call shares them. Only
                // the numbers and time vary per document.
                item.setType(activityKey);
                item.setName(AppUtils.getActivityName(context, activityKey));
                Object calories = document.getData().get("calories");
                float duration = 0.0F;
                // A missing calories or duration value becomes 0. Stored numbers are read through
                // their text, so 30 becomes 30.0.
                item.setCalories(calories == null ? 0.0F : Float.parseFloat(document.getData().get("calories").toString()));
                if (document.getData().get("duration") != null) {
                    duration = Float.parseFloat(document.getData().get("duration").toString());
                }
                item.setDuration(duration);
                item.setDate(date);
                // A missing time becomes "", not null.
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
     * The old document is deleted only after its copy has been written, so a failed copy leaves
     * the source in place.
     */
    private static void onYogaDataMigrated(DocumentSnapshot snapshot, Void v1) {
        System.out.println("Health yoga data migrated:");
        snapshot.getReference().delete().addOnSuccessListener(v2 -> onOldDocumentDeleted(v2));
    }

    private static void onSaveFailure(OperationCallback callback, Exception e) {
        callback.onFailure(e);
    }

    public static void migrateMediaRelations(String oldUserId, String newUserId, ArrayList<MediaRelationItem> list) {
        try {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            CollectionReference recipeCollection = getEntityCollection(firestore);
            WriteBatch batch = firestore.batch();
            ArrayList oldRefs = new ArrayList<>();
            ArrayList countRefs = new ArrayList<>();
            // each recipe's entry is written under the new user; the old entries are handed on after the commit
            for (MediaRelationItem item : list) {
                // Each item has its own try, so one item that throws still lets the rest join the
                // batch.
                try {
                    String recipeDocId = "recipe_" + item.getRecipeId();
                    DocumentReference oldRef = recipeCollection.document(recipeDocId).collection("user_list").document(oldUserId);
                    // The relation is written under the new user's id with the item's own map. The
                    // old user's document is only collected here.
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

    public static DocumentReference getMediaRelationHistoryDocument(FirebaseFirestore firestore, String userId, String mediaId,
            int recipeId, long timestamp) {
        // Id joins the recipe, media id and timestamp. For example, recipeId 7, mediaId "m3" and
        // timestamp 1000 give "recipe_7_m3_1000".
        return getMediaRelationHistoryCollection(firestore, userId).document("recipe_" + recipeId + "_" + mediaId + "_" + timestamp);
    }

    private static void onHomeFilterLoaded(boolean checkCourse, DocumentCallback callback, Task task) {
        if (task.isSuccessful()) {
            // With checkCourse set, a document lacking filter_course is treated as not yet moved.
            // In that case the load is redone from the old path, and this method does not call the
            // callback itself.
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
     * Each document keeps its id in the target collection. Copies run one by one, not in a batch,
     * so some may finish while others fail.
     */
    private static void migrateYogaDocuments(CollectionReference target, QuerySnapshot snapshot) {
        for (DocumentSnapshot document : snapshot) {
            target.document(document.getId()).set((HashMap) document.getData())
                    .addOnSuccessListener(v1 -> onYogaDataMigrated(document, v1));
        }
    }

    private static void onUpdateSuccess(OperationCallback callback, Void v1) {
        callback.onSuccess();
    }

    public static void syncHomeFilterSelection(SharedPreferences preferences, OperationCallback callback) {
        try {
            // Each list is read from its own preference key.
            ArrayList<FilterSelection> cuisineList = AppUtils.readFilterSelections(preferences, "sp_home_filter_cuisine_list");
            ArrayList<FilterSelection> allergyList = AppUtils.readFilterSelections(preferences, "sp_home_filter_allergy_list");
            ArrayList<FilterSelection> dietList = AppUtils.readFilterSelections(preferences, "sp_home_filter_diet_list");
            // saveHomeFilterSelection takes allergy first, then cuisine, course and diet. This
            // differs from the read order above, so keep the argument order when editing.
            updateUserFilters(allergyList, cuisineList,
                    AppUtils.readFilterSelections(preferences, "sp_home_filter_course_list"), dietList, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared post document is marked only after updatePostStatus reports success. The caller's
     * callback is wired to the marking step only.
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

    public static void fetchApiKeys(DataLoadCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            configRoot(firestore).collection("user_contribute_config").document("api_keys").get()
                    .addOnCompleteListener(task1 -> handleUserDataMap(callback, task1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CollectionReference getReviewCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("review_collection");
    }

    /**
     * Only logs the outcome, and tells no caller.
     */
    private static void onHomeFilterMigrated(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Home filter selection updated from old path:");
        } else {
            System.out.println("Home filter selection not updated from old path:" + task.getException());
        }
    }

    private static void onMigrationDone(Void v1) {}

    private static void onTaskFailure(OperationCallback callback, Task task) {
        callback.onFailure(task.getException());
    }

    /**
     * Reads every history entry of sourceUserId. The copy to targetUserId is left to
     * onMediaRelationHistoryLoaded once the read completes.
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

    public static void fetchDocumentForDate(String date, DataLoadCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            // getDocumentForDate can throw ParseException, so date must be in a form it can parse.
            // Only that exception is caught here.
            activityDayReference(firestore, date).get().addOnCompleteListener(task1 -> handleUserInfoMap(callback, task1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static DocumentReference getReviewDocument(FirebaseFirestore firestore, String userId, int recipeId) {
        // One review document per user and recipe. For example, recipeId 7 gives "recipe_7".
        return getReviewCollection(firestore, userId).document("recipe_" + recipeId);
    }

  /**
   * Runs when the stored filter selection has loaded. A document that has "filter_course" has its
   * four filter lists copied into the home filter document "365". The caller's callback gets the
   * original snapshot whether or not that copy happens, and it does not wait for the batch to
   * commit.
   */
  private static void onSelectionLoaded(FirebaseFirestore firestore, final DocumentCallback callback, Task<DocumentSnapshot> onComplete) {
    if (onComplete.isSuccessful()) {
      DocumentSnapshot userProgramDocument = onComplete.getResult();
      if (userProgramDocument.contains("filter_course")) {
        try {
          // Each list stays null when its field is absent, and buildFilterMap receives it as null.
          // A field holding a non-list value throws ClassCastException, which the catch below
          // swallows, so the migration is skipped.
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
          // Runs after the migration batch is only queued, not committed.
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
     * fetchSyncData runs whether or not the ids were saved, so sync goes on after a failed save.
     */
    private static void onNonSyncIdsSaved(String userId, FirebaseFirestore firestore, SyncCallback callback, Task task) {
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
                // Document ids follow "recipe_<id>_<language>_<version>", e.g. recipe 12, "en",
                // version 3 gives "recipe_12_en_3". The target uses the same id as the source.
                String docId = "recipe_" + record.getEntityId() + "_" + record.getLanguage() + "_" + record.getVersion();
                DocumentReference oldReference = users.document(fromUserId).collection("media_relation_history").document(docId);
                batch.set(users.document(toUserId).collection("media_relation_history").document(docId), record.toMap());
                // A record that throws is neither queued nor listed, so only records actually
                // written reach onMediaHistoryCopied.
                copiedReferences.add(oldReference);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        batch.commit().addOnCompleteListener(status -> handleNewUserDataUpdate(copiedReferences, status));
    }

    /**
     * Deactivates the post by setting "status" to 0; the document stays in place.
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
   * Returns the ChannelPost at once, empty. populateChannelInfo fills it in later, so callers must
   * wait for the callback before reading it.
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

    public static DocumentReference getReviewRelationHistoryRef(FirebaseFirestore firestore, String userId,
                                                                String language, int recipeId, long version) {
        // Same id scheme as the history copies, e.g. recipe 12, "en", version 3 gives
        // "recipe_12_en_3".
        return getUserDocument(firestore, userId).collection("review_relation_history")
                .document("recipe_" + recipeId + "_" + language + "_" + version);
    }

    private static void collectDocumentIds(FirestoreListCallback callback, Task<QuerySnapshot> task) {
        // A successful query with no documents is reported as onFailure, the same as a failed
        // query.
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

    private static void notifyDataSaved(OperationCallback callback, Task<Void> status) {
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
     * Errors while building the query are caught here; the copy itself is never reported back to
     * the caller.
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
        // Stays true until a later step of this upload clears it: onHealthDataUploaded on failure,
        // onOldHealthTimesDeleted, or onStepsUploaded.
        GlobalApplication.healthDataUploading = true;
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        Locale locale = Locale.ENGLISH;
        // The input must match "yyyy-MM-dd HH:mm:ss"; other text throws ParseException to the
        // caller.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).parse(dateTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        String dateKey = String.valueOf(date.getDay()) + String.valueOf(date.getMonth()) + String.valueOf(date.getYear());
        // A time of 07:30:15 gives the id "time_073015" and the stored time "07:30:15".
        String timeId = new SimpleDateFormat("HHmmss", locale).format(date);
        String time = new SimpleDateFormat("HH:mm:ss", locale).format(date);
        DocumentReference dayReference = getHealthCollection(firestore, getCurrentUserId())
                .document("year_" + calendar.get(Calendar.YEAR)).collection("months")
                .document("month_" + AppUtils.padTwoDigits(month)).collection("days")
                .document("day_" + AppUtils.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
        DocumentReference activityReference = dayReference.collection("activities").document("steps(google fit)".toLowerCase());
        DocumentReference timeReference = activityReference.collection("times").document("time_" + timeId);
        // Minutes must be a whole number, e.g. "15" gives 900 seconds; anything else throws
        // NumberFormatException.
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
        // mergeFields writes only the two step fields, so the day document keeps the fields of
        // other activities.
        batch.set(dayReference, dayData, SetOptions.mergeFields(dayFields));
        batch.set(timeReference, timeData);
        Map<String, Object> activityData = new HashMap<>();
        activityData.put("activity_name", "steps(google fit)".toLowerCase());
        batch.set(activityReference, activityData, SetOptions.mergeFields("activity_name"));
        batch.set(activityReference, activityData);
        // The batch is not committed here. It goes to onHealthTimesLoaded together with the
        // existing time entries of this activity.
        activityReference.collection("times").get()
                .addOnCompleteListener(status -> onStepsHistoryLoaded(batch, editor, steps, dateKey, firestore, activityReference, status));
    }

    /**
     * Same lookup as fetchChannelDetail, with the handling written inline. The returned object is
     * filled in later, inside the listener.
     */
    public static ChannelPost fetchChannelDetailInline(String userId, final OperationCallback callback) {
        ChannelPost channelPost = new ChannelPost();
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            firestore.collection("user_detail").whereEqualTo("channel_id", userId)
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful() && task.getResult().size()> 0) {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            // Only a document that has "channel_status" and whose channel_id
                            // equals userId, ignoring case, is copied. If no document matches, or
                            // the query fails, the callback is never called.
                            if (document.contains("channel_status") &&
                                      document.get("channel_id").toString().equalsIgnoreCase(userId)) {
                                // Counts are read with toString and then parsed; absent counts
                                // default to 0 and absent texts to "".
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
                                // Fires once per matching document. When several match, the last
                                // one's values remain in channelPost.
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

    private static DocumentReference getUserDocument(FirebaseFirestore firestore, String userId) {
        return configRoot(firestore).collection("user_collection").document(userId);
    }

    private static void applyRemoteStatus(OperationCallback callback, Task<DocumentSnapshot> task) {
        if (task.isSuccessful()) {
            DocumentSnapshot result = task.getResult();
            // Stays false when the document or field is absent or when the field is not a Boolean.
            // In that last case the ClassCastException is caught.
            boolean status = false;
            try {
                if (result != null && result.get("status") != null) {
                    status = (Boolean) result.get("status");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Set before the callback, so callers can read remoteStatus inside onSuccess.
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

    private static void onOldHealthTimesDeleted(Task<Void> status) {
        System.out.println("Health data task2 deleted : "
                + (status.isSuccessful() ? " Success" : " Fail :" + status.getException()));
        GlobalApplication.healthDataUploading = false;
    }

    // Copies the reported users of one user to another
    private static void copyReportedUsers(ArrayList<ReportedUser> reportedUsers, FirebaseFirestore firestore,
            CollectionReference users, String fromUserId, String toUserId) {
        WriteBatch batch = firestore.batch();
        ArrayList<DocumentReference> copiedReferences = new ArrayList<>();
        for (ReportedUser reportedUser : reportedUsers) {
            try {
                // Reported users are keyed by their user id, so copying onto an existing entry
                // replaces it.
                DocumentReference oldReference = users.document(fromUserId).collection("reported_user").document(reportedUser.getUserId());
                batch.set(users.document(toUserId).collection("reported_user").document(reportedUser.getUserId()), reportedUser.toMap());
                copiedReferences.add(oldReference);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        batch.commit().addOnCompleteListener(status -> logReportedUserMigration(copiedReferences, status));
    }

    private static void updateRecipeCounter(int recipeId, int increment, String field, DocumentReference reference,
            OperationCallback callback) {
        try {
            WriteBatch batch = reference.getFirestore().batch();
            // update fails on a missing document, so the counter document must already exist. The
            // outcome and all inputs go to onRecipeCounterUpdated.
            batch.update(reference, field, FieldValue.increment(increment));
            batch.commit().addOnCompleteListener(status -> onCountUpdated(callback, field, increment, reference, recipeId, status));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void syncAppList(int appId, String appCode, List<CrossAppItem> apps, SharedPreferences.Editor editor,
            SyncCallback callback) {
        // onStart always fires first; onFailure follows only when no Firestore instance is
        // available.
        callback.onStarted();
        FirebaseFirestore firestore = GlobalApplication.getFirestoreOrNull();
        if (firestore != null) {
            // A new executor is created on every call. prepareAppListSync runs alongside the fetch
            // below, with no order between them.
            Executors.newSingleThreadExecutor().execute(() -> clearLocalUserData());
            firestore.collection("app_detail").document(String.valueOf(appId)).collection("mapping").document("app_list").get()
                    .addOnSuccessListener(new CrossAppSuccessListener(appId, appCode, firestore, apps, callback, editor));
        } else {
            callback.onFailed();
        }
    }

    public static void fetchMiscData(String date, DataLoadCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            // If activityDayReference cannot parse the date, no query is made and the callback
            // never fires.
            activityDayReference(firestore, date).collection("misc").get().addOnCompleteListener(onComplete -> {onDailyIntakeLoaded(callback, onComplete);});
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private static void parseYoutubeUrls(ArrayList<RecipeVideo> videos, RecipeVideoCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : task.getResult()) {
                // The document id "recipe_12" gives 12.
                int recipeId = Integer.parseInt(document.getId().replaceAll("recipe_", ""));
                Map<String, Object> data = document.getData();
                if (data.size() > 0) {
                    for (Map.Entry<String, Object> entry : data.entrySet()) {
                        try {
                            String key = entry.getKey();
                            String url = entry.getValue().toString();
                            // Keys such as "youtube_url_EN " give the language "en". A null value
                            // throws inside the try and only that entry is skipped.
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
                // Results are added to the list the caller passed in, so entries already in it are
                // kept.
                callback.onResult(videos);
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    // Adds the values to the target document, or creates it, then deletes the source document
    private static void mergeActivityData(FirebaseFirestore firestore, HashMap<String, Object> values, DocumentReference target,
            DocumentSnapshot source, DocumentSnapshot targetSnapshot) {
        if (targetSnapshot != null && targetSnapshot.getData() != null) {
            WriteBatch batch = firestore.batch();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                String key = entry.getKey();
                try {
                    // Existing fields are raised by the parsed float, e.g. 2.5 onto 10 gives 12.5.
                    // Absent fields are created with that value.
                    if (targetSnapshot.get(key) != null) {
                        batch.update(target, key, FieldValue.increment(Float.parseFloat(entry.getValue().toString())));
                        continue;
                    }
                    Map<String, Object> field = new HashMap<>();
                    field.put(key, Float.parseFloat(entry.getValue().toString()));
                    batch.set(target, field, SetOptions.mergeFields(key));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            // The source is deleted only from the success listener, so a failed commit leaves it
            // in place.
            batch.commit().addOnSuccessListener(unused -> deleteSourceAfterMerge(source, unused));
        } else {
            // Without target data the values are written unparsed, replacing the target as a
            // whole.
            target.set(values).addOnSuccessListener(unused -> deleteSourceAfterCopy(source, unused));
        }
    }

    private static void onHealthDataUploaded(SharedPreferences.Editor editor, int steps, String dateKey, FirebaseFirestore firestore,
            ArrayList<String> times, DocumentReference activityReference, Task<Void> task) {
        System.out.println("Health data task1 upload:"
                + (task.isSuccessful() ? " Success" : " Fail :" + task.getException()));
        if (task.isSuccessful()) {
            // The step count and date key are saved only after the upload succeeded.
            editor.putInt("last_number_of_steps_updated_today", steps);
            editor.putString("date_steps_data_updated_last", dateKey);
            editor.apply();
            WriteBatch batch = firestore.batch();
            for (int i = 0; i < times.size(); i++) {
                // The colons are removed so that "07:30:15" maps back to the id "time_073015" used
                // at upload.
                batch.delete(activityReference.collection("times").document("time_" + times.get(i).replaceAll(":", "")));
            }
            // The flag is cleared after the delete whether it succeeded or not.
            batch.commit().addOnCompleteListener(status -> onOldHealthTimesDeleted(status));
        } else {
            GlobalApplication.healthDataUploading = false;
        }
    }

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

    public static void incrementRecipeViewCount(int recipeId, boolean daily, OperationCallback callback) {
        DocumentReference recipeReference;
        if (daily) {
            // Daily counts go to a per-day UTC collection; otherwise the all-time recipe document
            // is updated.
            String date = AppUtils.formatUtcDate(new Date(), false);
            recipeReference = getEntityCollectionForDay(GlobalApplication.getFirestore(), date).document("recipe_" + recipeId);
        } else {
            recipeReference = getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId);
        }
        updateRecipeCounter(recipeId, 1, "recipe_view_count", recipeReference, callback);
    }

    public static void fetchMenuFeatures(FirebaseFirestore firestore, SyncCallback callback, ArrayList<String> features) {
        // The path names the "list" collection under app_feature/menu_feature directly.
        firestore.collection("/app_feature/menu_feature/list").get()
                .addOnCompleteListener(status -> saveMenuFeatures(features, callback, status));
    }

    public static CollectionReference getYogaLanguageCollection(String language, FirebaseFirestore firestore) {
        return configRoot(firestore).collection("yoga_collection").document("language").collection(language);
    }

    private static void parseRecipeViews(RecipeViewCallback callback, QuerySnapshot snapshot) {
        ArrayList<RecipeView> views = new ArrayList<>();
        Iterator<QueryDocumentSnapshot> iterator = snapshot.iterator();
        while (iterator.hasNext()) {
            DocumentSnapshot document = iterator.next();
            try {
                RecipeView stats = new RecipeView();
                // A document id that does not parse skips that entry only; recipe id 0 is dropped.
                int recipeId = Integer.parseInt(document.getId().replaceAll("recipe_", ""));
                stats.setRecipeId(recipeId);
                // A missing count or time is reported as 0.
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

    private static void onStepsUploaded(SharedPreferences.Editor editor, int steps, String dateKey, Task<Void> task) {
        System.out.println("Health data task3 upload:"
                + (task.isSuccessful() ? " Success" : " Fail :" + task.getException()));
        if (task.isSuccessful()) {
            editor.putInt("last_number_of_steps_updated_today", steps);
            editor.putString("date_steps_data_updated_last", dateKey);
            editor.apply();
        }
        // Cleared whether or not the upload succeeded.
        GlobalApplication.healthDataUploading = false;
    }

    // Copies the review relation history of one user to another
    private static void copyReviewRelationHistory(ArrayList<ReportDocument> records, FirebaseFirestore firestore,
            CollectionReference users, String fromUserId, String toUserId) {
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

    public static void addRecipeViewTime(int recipeId, long seconds, boolean daily) {
        DocumentReference recipeReference;
        if (daily) {
            String date = AppUtils.formatUtcDate(new Date(), false);
            recipeReference = getEntityCollectionForDay(GlobalApplication.getFirestore(), date).document("recipe_" + recipeId);
        } else {
            recipeReference = getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId);
        }
        // The cast keeps the low 32 bits, so seconds above Integer.MAX_VALUE wrap. There is no
        // callback, so the outcome is not reported.
        updateRecipeCounter(recipeId, (int) seconds, "recipe_view_time", recipeReference, null);
    }


    public static void saveChannelChanges(String channelUserProfileDocId, String channelProfileURl, String channelName, String userName, boolean saveOnUserDocsOnly, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        WriteBatch batch = firestore.batch();


        if (saveOnUserDocsOnly) {

            DocumentReference userDocRef = firestore
                    .collection("user_detail")
                    .document(channelUserProfileDocId);


            Map<String, Object> userData = new HashMap<>();
            // The field list names only channel_profile_url, matching the single key in userData.
            List<String> userMergeFields = new ArrayList<>();
            userData.put("channel_profile_url", channelProfileURl);
            userMergeFields.add("channel_profile_url");
            batch.set(
                    userDocRef,
                    userData,
                    SetOptions.mergeFields(userMergeFields)
            );

            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // onSuccess runs whenever the task completes, whether or not it succeeded.
                        // onFailure is reached only if an exception is thrown synchronously inside
                        // this try block.
                        callback.onSuccess();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }

        } else {

            // Stored as a string of epoch milliseconds, not as a number.
            String timestamp = String.valueOf(System.currentTimeMillis());

            // The document id is derived only from the user's doc id. Each user therefore has one
            // channel-changes document, and a new submission overwrites its fields, resetting
            // channel_changes_status to 0.
            String channelID = channelUserProfileDocId + "_Profile";

            DocumentReference userChangesDocRef = firestore
                    .collection("user_contribution")
                    .document("food")
                    .collection("channel_changes_collection")
                    .document(channelID);


            Map<String, Object> changesData = new HashMap<>();
            // Every key put into changesData must also be listed here, or that key is not written.
            List<String> changesMergeFields = new ArrayList<>();
            changesData.put("channel_changes_status", 0);
            changesData.put("channel_profile_url", channelProfileURl);
            changesData.put("user_id", channelUserProfileDocId);
            changesData.put("timeStamp", timestamp);
            changesData.put("channel_name", channelName);
            changesData.put("channel_user_name", userName);
            changesMergeFields.add("channel_changes_status");
            changesMergeFields.add("channel_profile_url");
            changesMergeFields.add("user_id");
            changesMergeFields.add("timeStamp");
            changesMergeFields.add("channel_name");
            changesMergeFields.add("channel_user_name");

            batch.set(
                    userChangesDocRef,
                    changesData,
                    SetOptions.mergeFields(changesMergeFields)
            );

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
    }


    public static void submitReport(final ImageRecord record, final OperationCallback callback) {
        // Fall back to the second id when the first one is not valid
        String entityId = record.getUserId();
        if (!AppUtils.isValidString(entityId)) {
            entityId = record.getDeviceId();
        }
        // An invalid user id falls back to the uploader id. The method stops only when that is
        // null, and the callback is then never called.
        if (entityId == null) return;

        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        long timeStamp = record.getTimeStamp();
        // A zero time stamp falls back to the upload time. The resulting value keys the history
        // document and is part of referenceId, so both refer to the same review.
        if (timeStamp == 0) {
            timeStamp = record.getBaseTimeStamp();
        }
        String currentId = getCurrentUserId();

        // Log report in user's history
        DocumentReference historyRef = getReviewRelationHistoryRef(firestore, currentId, entityId, record.getEntityId(), timeStamp);

        ReportDocument reportData = new ReportDocument();
        reportData.setEntityId(record.getEntityId());
        reportData.setUserId(entityId);
        reportData.setTimeStamp(timeStamp);
        // 1 marks the history entry as reported.
        reportData.setReportStatus(1);

        batch.set(
                historyRef,
                reportData.toMap(),
                SetOptions.mergeFields(
                        "entity_id",
                        "user_id",
                        "time_stamp",
                        "report_status"
                )
        );

        long ts = System.currentTimeMillis();
        // The report id uses the current time in milliseconds, not the review time stamp, so each
        // submission creates a new report document.
        DocumentReference reportDocRef = getReportCollection(firestore).document(currentId + "_" + ts);

        ReviewRecord reportDoc = new ReviewRecord();
        // Format is userId_entityId_timeStamp, for example "u1_42_1700000000000".
        reportDoc.setReferenceId(entityId + "_" + record.getEntityId() + "_" + timeStamp);
        reportDoc.setType("review");
        reportDoc.setContent(record.getUserReview());
        reportDoc.setReporterId(currentId);
        reportDoc.setReportedUserId(entityId);
        reportDoc.setTimeStamp(ts);

        batch.set(reportDocRef, reportDoc.toMap());

        batch.commit().addOnCompleteListener(task -> onReportLogged2(callback, task));
    }

    /**
     * This is the same root used for channel_changes_collection in saveChannelChanges.
     */
    private static DocumentReference configRoot(FirebaseFirestore firestore) {
        return firestore.collection("user_contribution")
                .document("food");
    }

    private static void saveUserLanguages(DocumentReference userRef, String currentId, SharedPreferences prefs, DocumentSnapshot snapshot) {
        // If user_languages already exists, the value is applied to the existing field. Otherwise
        // a one-element list is written, limited to that single field.
        if (snapshot.contains("user_languages")) {
            userRef.update(
                    "user_languages",
                    FieldValue.arrayUnion(currentId)
            ).addOnSuccessListener(arg -> onUserLanguageUpdated(currentId, prefs, arg));
        } else {
            ArrayList<String> langs = new ArrayList<>();
            langs.add(currentId);
            Map<String, Object> data = new HashMap<>();
            data.put("user_languages", langs);

            userRef.set(
                    data,
                    SetOptions.mergeFields("user_languages")
            ).addOnSuccessListener(arg -> onUserLanguageAdded(currentId, prefs, arg));
        }
    }

    private static void logMediaRelationDeleted(DocumentReference ref, Void v) {
        System.out.println("Old MediaRelation Data deleted:" + ref.getPath());
    }

    private static void logNotUpdated(String TAG, Exception exc) {
        System.out.println(TAG + " not updated");
    }

    private static void syncMediaEntry(boolean isPhoto, ImageRecord r, boolean exists) {
        // An existing entry only has its photo or video URL updated. A missing one gets both
        // documents written from scratch.
        if (exists) {
            String entityType = isPhoto ? "user_photo" : "user_video";
            String url = isPhoto ? r.getPhotoUrls() : r.getVideoUrls();
            updateRecipeCollections(r.getEntityId(), entityType, url, null);
        } else {
            saveDualDocuments(r);
        }
    }

    public static void clearReviewHistory(final SyncCallback callback) {

        if (callback != null) {
            callback.onStarted();
        }

        String currentId = getCurrentUserId();
        // With no current user, onStart has already run but no later callback follows.
        if (currentId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            getUserDocument(firestore, currentId).collection("review_relation_history")
                    .get()
                    .addOnCompleteListener(task -> onUserEntityStatusLoaded(callback, task));
        }
    }

    public static void saveUserDetail(Activity activity, Map<String, Object> userDetail, SharedPreferences.Editor editor, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        batch.set(firestore.collection("user_detail").document(getCurrentUserId()), userDetail);
        try {
            // Because the listener is tied to the activity, the Tasks API drops it if the activity
            // stops before completion.
            batch.commit().addOnCompleteListener(activity, task -> onChannelVerificationRequested(editor, callback, task));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    public static void reportUser(String reportedUserId, String secondUserId, long timeStamp, OperationCallback callback) {
        if (reportedUserId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            try {
                WriteBatch batch = firestore.batch();
                batch.set(getUserDocument(firestore, getCurrentUserId()).collection("reported_user").document(reportedUserId),
                        new ReportedUser(reportedUserId, 1, timeStamp).toMap());
                // The second id is skipped when it is null or equals the reported id ignoring
                // case, so the same user is not written twice.
                if (secondUserId != null && !secondUserId.equalsIgnoreCase(reportedUserId)) {
                    batch.set(getUserDocument(firestore, getCurrentUserId()).collection("reported_user").document(secondUserId),
                            new ReportedUser(secondUserId, 1, timeStamp).toMap());
                }
                batch.commit().addOnCompleteListener(task -> onUserReported(reportedUserId, callback, task));
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        } else if (callback != null) {
            // onFailure receives null here, so implementations must not assume a non-null
            // exception.
            callback.onFailure(null);
        }
    }

    public static void loadActivities(String dateTimeString, ActivityListCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            ArrayList activities = new ArrayList<>();
            activityDayReference(firestore, dateTimeString).collection("activities").get()
                    .addOnCompleteListener(task -> onActivityNamesLoaded(activities, callback, task));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static DocumentReference activityDayReference(FirebaseFirestore firestore, String dateTimeString) throws ParseException {

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Throws ParseException unless the string matches yyyy-MM-dd HH:mm:ss. Both callers here
        // catch it and only print it, so their callbacks never fire for a malformed string.
        Date dateTime = dateTimeFormat.parse(dateTimeString);

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);

        // Calendar.MONTH is zero-based, so one is added to make January month 1. Parsing and
        // Calendar both use the device's default time zone, so the year, month and day keys match
        // the wall-clock fields of the input string.
        int month = cal.get(Calendar.MONTH) + 1;

        return getHealthCollection(firestore, getCurrentUserId())
                .document("year_" + cal.get(Calendar.YEAR))
                .collection("months")
                .document("month_" + AppUtils.padTwoDigits(month))
                .collection("days")
                .document("day_" + AppUtils.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)));
    }

    public static void syncEdubank(final ArrayList<Recipe> nonSyncedRecipes, final SyncCallback callback, final String userProfileChannelName) {
        // callback is used without a null check here and below, so callers must pass one.
        callback.onStarted();

        String currentId = getCurrentUserId();

        if (currentId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            if (nonSyncedRecipes != null && nonSyncedRecipes.size() > 0) {

                // The flag is set before the async load starts and nothing in this class clears
                // it. Later calls in the same process skip reconciliation and go straight to
                // checkFavouriteCollection.
                if (!GlobalApplication.nonSyncRecipesUpdating) {
                    GlobalApplication.nonSyncRecipesUpdating = true;
                    System.out.println("SyncEdubank: updating edubank NonSync recipe");
                    loadFavourite(getCurrentUserId(), nonSyncedRecipes, new SyncCallback() {
                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onFailed() {
                            // Failure and completion take the same path, so non-synced recipes are
                            // still saved when loading the synced favourites fails.
                            saveRecipesToFavourites(nonSyncedRecipes, callback, userProfileChannelName, currentId);
                        }

                        @Override
                        public void onCompleted() {
                            saveRecipesToFavourites(nonSyncedRecipes, callback, userProfileChannelName, currentId);
                        }
                    });
                } else {
                    System.out.println("SyncEdubank: alredy updated edubank NonSync recipe");
                    loadFavourites(currentId, firestore, callback);
                }
            } else {
                loadFavourites(currentId, firestore, callback);
            }

        } else {
            callback.onFailed();
        }
    }

    private static void onEdubankSyncComplete(SyncCallback callback) {
        System.out.println("Edubank count sync complete");
        callback.onCompleted();
    }

    private static void migrateDataToNewUser(ArrayList<DocumentReference> refs, Task<Void> task) {
        // The follow-up on the old references runs only after the migration task succeeded. On
        // failure they are left as they are.
        if (task.isSuccessful()) {
            System.out.println("Data updated to new user");

            for (DocumentReference ref : refs) {
                ref.delete().addOnSuccessListener(arg -> logMediaRelationDeleted(ref, arg));
            }
        } else {
            System.out.println("Data updated to new user :: FAILED");
        }
    }

    public static void uploadFile(FirebaseStorage helper, String targetPath, File file, final UploadCallback callback) {

        helper.getReference().child(targetPath)
                .putFile(Uri.fromFile(file))
                .addOnFailureListener(arg -> notifyUploadFailure(targetPath, callback, arg))
                .addOnSuccessListener(arg -> onUploadComplete(callback, arg))
                .addOnProgressListener(arg -> reportUploadProgress(callback, arg));
    }

    public static void saveStepRecord(String userId, int stepIdx, long dateEpoch) {

        // A null user id writes nothing. New records always start with report and like status 0.
        if (userId != null) {
            DocumentReference docRef = getMediaRelationCountDocument(GlobalApplication.getFirestore(), userId, stepIdx, dateEpoch);

            int status = 0;
            StepRecord record = new StepRecord();
            record.setEntityId(stepIdx);
            record.setUserId(userId);
            record.setTimeStamp(dateEpoch);
            record.setReportStatus(status);
            record.setLikeStatus(0);

            docRef.set(record.toMap())
                    .addOnCompleteListener(task -> onMediaCountCreated(task));

        }
    }

    public static void loadActivityTimes(Context context, String dateTimeString, String activityId, ActivityLogCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            Locale locale = Locale.ENGLISH;
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).parse(dateTimeString);
            // The day string is derived from the same parsed instant, reformatted as yyyy-MM-dd.
            String day = new SimpleDateFormat("yyyy-MM-dd", locale).format(date);
            Query timesQuery = activityDayReference(firestore, dateTimeString).collection("activities").document(activityId).collection("times");
            ArrayList times = new ArrayList<>();
            timesQuery.get().addOnCompleteListener(task -> onActivityLogsLoaded(activityId, context, day, times, callback, task));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private static void logInAppUpload(Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("Inapp inApp detail upload successfully on firestore.");
        } else {
            System.out.println("Inapp inApp detail not upload successfully on firestore :-" + task.getException());
        }
    }

    private static void notifyCompletion(OperationCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            // callback may be null on both outcomes.
            if (callback != null)
                callback.onSuccess();
        } else {
            if (callback != null)
                callback.onFailure(task.getException());
        }
    }

    private static void reconcileUnsynced(Task<QuerySnapshot> task, ArrayList<Recipe> nonSyncedRecipes, final SyncCallback callback) {
        ArrayList<Integer> syncedIDs = new ArrayList<>();

        for (QueryDocumentSnapshot document : task.getResult()) {
            int doubleId = 0;
            if (document.get("entity_id") != null) {
                // A missing entity_id counts as 0. A non-numeric value throws
                // NumberFormatException, which this method does not catch, so
                // onEdubankSyncComplete is then never posted.
                doubleId = Integer.parseInt(document.get("entity_id").toString());
            }
            syncedIDs.add(doubleId);
        }

        // Every non-synced recipe is compared against every synced id. Recipes with no match have
        // their favourite count pushed with their current favourite state.
        for (int i = 0; i < nonSyncedRecipes.size(); i++) {
            boolean isInDatabase = false;
            for (int j = 0; j < syncedIDs.size(); j++) {
                if (nonSyncedRecipes.get(i).getId() == syncedIDs.get(j)) {
                    isInDatabase = true;
                    break;
                }
            }
            if (!isInDatabase) {
                System.out.println("Non synced unmatch id: " + nonSyncedRecipes.get(i).getId());
                updateFavouriteCount(nonSyncedRecipes.get(i).getId(), nonSyncedRecipes.get(i).isFavourite(), null);
            }
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // This runs on a background executor, so completion is posted to the main looper, 100 ms
        // later, before the callback runs.
        mainHandler.postDelayed(() -> onEdubankSyncComplete(callback), 100);
    }

    private static void collectUserStatuses(FirebaseFirestore firestore, CollectionReference newRef, String oldUserIds, String currentId, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            ArrayList<ReportedUser> data = new ArrayList<>();
            for (QueryDocumentSnapshot document : task.getResult()) {
                try {
                    ReportedUser reportedUser = new ReportedUser();
                    reportedUser.setUserId(document.getData().get("user_id") == null ? null : document.getData().get("user_id").toString());
                    // A null field stays null, while a non-numeric value drops only this document
                    // from the copy.
                    reportedUser.setUserStatus(document.getData().get("user_status") == null ? null : Integer.parseInt(document.getData().get("user_status").toString()));
                    reportedUser.setTimeStamp(document.getData().get("time_stamp") == null ? null : Long.parseLong(document.getData().get("time_stamp").toString()));
                    data.add(reportedUser);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            copyReportedUsers(data, firestore, newRef, oldUserIds, currentId);
        } else {
            System.out.println("Error getting documents: " + task.getException());
        }
    }

    private static void cacheLikeRecords(Task<QuerySnapshot> task, final SyncCallback callback) {
        try {
            // The local like table is emptied before reinserting. A failed clear is logged and
            // inserting continues.
            GlobalApplication.getDatabase().clearLikeRelations();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (QueryDocumentSnapshot document : task.getResult()) {
            try {
                CategoryRecord rec = new CategoryRecord();
                rec.setEntityId(document.getData().get("entity_id") == null ? 0 : Integer.parseInt(document.getData().get("entity_id").toString()));
                rec.setUserId(document.getData().get("user_id") == null ? null : document.getData().get("user_id").toString());
                try {
                    // A bad like_status or report_status leaves the record's default and the
                    // record is still inserted. A bad time_stamp skips the whole record.
                    rec.setLikeStatus(document.getData().get("like_status") == null ? 0 : Integer.parseInt(document.getData().get("like_status").toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    rec.setReportStatus(document.getData().get("report_status") == null ? 0 : Integer.parseInt(document.getData().get("report_status").toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                rec.setTimeStamp(document.getData().get("time_stamp") == null ? null : Long.parseLong(document.getData().get("time_stamp").toString()));
                GlobalApplication.getDatabase().saveCategory(rec);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("data saved local for id:" + e);
            }
        }

        // callback is optional here.
        if (callback != null) {
            callback.onCompleted();
        }
    }

    private static void logAnonymousStatusUpdated(Void v) {
        System.out.println("User migrate: IS_ANONYMOUS status updated");
    }

    public static void readStepHistory(Context context, final SharedPreferences prefs, final long numOfDays) {

        final ArrayList dailyStepsRecords = new ArrayList<>();

        LocalTime midnight = LocalTime.MIDNIGHT;
        LocalDate today = LocalDate.now(ZoneId.of(TimeZone.getDefault().getID()));

        LocalDateTime todayMidnight = LocalDateTime.of(today, midnight);
        ZonedDateTime endTime = ZonedDateTime.from(todayMidnight.atZone(ZoneId.systemDefault()));
        ZonedDateTime startTime = endTime.minusDays(numOfDays);

        // Subtracting one second makes the range end at 23:59:59 on the previous day, so today's
        // partial steps are never included. With numOfDays = 7 the range runs from midnight seven
        // days ago to the last second of yesterday, and 24-hour buckets give seven daily totals.
        endTime = endTime.minusSeconds(1);

        DataReadRequest readRequest =
                new DataReadRequest.Builder()
                        .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
                        .bucketByTime(24, TimeUnit.HOURS)
                        .setTimeRange(startTime.toEpochSecond(), endTime.toEpochSecond(), TimeUnit.SECONDS)
                        .build();
        if (context != null) {
            // requireNonNull throws NullPointerException when no Google account is signed in. A
            // null context skips the read entirely, and no listener runs.
            Fitness.getHistoryClient(context, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                    .readData(readRequest)
                    .addOnSuccessListener(response -> collectWeeklySteps(dailyStepsRecords, context, prefs, numOfDays, response))
                    .addOnFailureListener(e -> onWeeklyStepsFailed(e));
        }
    }

    public static void uploadBytes(FirebaseStorage helper, String targetPath, byte[] data, final UploadCallback callback) {
        helper.getReference().child(targetPath)
                .putBytes(data)
                .addOnFailureListener(arg -> onUploadFailed(targetPath, callback, arg))
                .addOnSuccessListener(arg -> onUploadSuccess(callback, arg))
                .addOnProgressListener(arg -> reportDeleteProgress(callback, arg));
    }

    public static void readMoveMinutes(Context context, final SharedPreferences prefs, final ArrayList<DailyStepsRecord> dailyStepsRecords, final long numOfDays) {

        ArrayList weeklyStepsRecords = new ArrayList<>();

        LocalTime midnight = LocalTime.MIDNIGHT;
        LocalDate today = LocalDate.now(ZoneId.of(TimeZone.getDefault().getID()));

        LocalDateTime todayMidnight = LocalDateTime.of(today, midnight);
        ZonedDateTime endTime = ZonedDateTime.from(todayMidnight.atZone(ZoneId.systemDefault()));
        ZonedDateTime startTime = endTime.minusDays(numOfDays);

        // The one-second trim goes into a separate variable. The request ends at 23:59:59
        // yesterday, but the callback still receives endTime, which is today's midnight.
        ZonedDateTime rangeEnd = endTime.minusSeconds(1);

        DataReadRequest readRequest =
                new DataReadRequest.Builder()
                        .aggregate(DataType.TYPE_MOVE_MINUTES)
                        .bucketByTime(24, TimeUnit.HOURS)
                        .setTimeRange(startTime.toEpochSecond(), rangeEnd.toEpochSecond(), TimeUnit.SECONDS)
                        .build();

        // Unlike readStepHistory, there is no null check on context here. The same
        // NullPointerException is thrown when no Google account is signed in.
        Fitness.getHistoryClient(context, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                .readData(readRequest)
                .addOnSuccessListener(response -> collectDailyStepsData(prefs, weeklyStepsRecords, dailyStepsRecords, numOfDays, endTime, response))
                .addOnFailureListener(e -> onWeeklyStepsFailure(e));
    }

    public static void saveDualDocuments(ImageRecord r) {
        final String currentId = getCurrentUserId();
        if (currentId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            WriteBatch batch = firestore.batch();

            Map<String, Object> preferDocData = r.toMap();
            DocumentReference preferDocRef = getReviewDocument(firestore, currentId, r.getEntityId());

            Map<String, Object> userDocData = r.toMap();
            DocumentReference userDocRef = getRecipeUserDocRef(firestore, currentId, r.getEntityId());
            // Both writes go into one WriteBatch, so Firestore applies them together or not at
            // all.
            batch.set(preferDocRef, preferDocData);
            batch.set(userDocRef, userDocData);


            // Only failure is logged. No caller is notified of either outcome.
            batch.commit().addOnFailureListener(e -> logSaveFailure(e));
        }
    }

    private static void onNonSyncedFavouritesLoaded(ArrayList nonSyncedRecipes, SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            try {
                // Each call creates its own single-thread executor for the reconciliation.
                Executors.newSingleThreadExecutor().execute(() -> reconcileUnsynced(task, nonSyncedRecipes, callback));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailed();
            }
        } else {
            System.out.println("Error getting documents: " + task.getException());
            callback.onFailed();
        }
    }

    private static void logReportedUserDeleted(DocumentReference ref, Void v) {
        System.out.println("Old ReportedUser Data deleted:" + ref.getPath());
    }

    private static void onLikesLoaded(SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            Executors.newSingleThreadExecutor().execute(() -> cacheLikeRecords(task, callback));
        } else {
            System.out.println("Error getting documents: " + task.getException());
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    private static void onUserBasicInfoSaved(SharedPreferences prefs, DocumentReference userRef, Task task) {
        if (task.isSuccessful()) {
            System.out.println("UserBasicInfo saved");
            // The device flag is set only after a successful save, and updating languages follows
            // only on that path.
            prefs.edit().putBoolean("is_user_device_added_to_firebase", true).apply();
            syncUserLanguages(userRef, prefs);
        } else {
            System.out.println("Data not saved :" + task.getException());
        }
    }

    /**
     * Writes or removes likedUserId's like under both the user's post and the channel post copy,
     * then recomputes the comment's like count.
     */
    public static void setCommentLiked(String postUserId, String postId, String commentKey, String commentId, String likedUserId,
            int position, String userId, boolean liked, CountCallback likeCountCallback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch likeBatch = db.batch();
        DocumentReference userPostLikeReference = db.collection("user_contribution").document("food").collection("user_collection").document(postUserId)
                .collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments").document(commentKey).collection("comments_liked").document(likedUserId);
        // This key must match the one built in updateCommentLikeCount and addMediaToChannelPost,
        // since all three reach the same channel post; for postUserId "u1" and postId "p9" it is
        // "u1_p9".
        String channelPostId = postUserId + "_" + postId;
        DocumentReference channelPostLikeReference = db.collection("user_contribution").document("food").collection("channel_post_collection")
                .document(channelPostId).collection("comments").document(commentKey).collection("comments_liked").document(likedUserId);
        if (liked) {
            HashMap<String, Object> like = new HashMap<>();
            like.put("user_id", likedUserId);
            likeBatch.set(userPostLikeReference, like);
            likeBatch.set(channelPostLikeReference, like);
            try {
                likeBatch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The count is recomputed once the commit finishes, whether it succeeded
                        // or failed. The new count therefore comes from the server rather than
                        // from the liked flag.
                        ChefApi.updateCommentLikeCount(position, postUserId, postId, commentKey, commentId, userId, liked, likeCountCallback);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown while starting the commit goes to the callback, and then no
                // count update runs.
                likeCountCallback.onFailure(e);
            }
        } else {
            // Unliking clears the same two references that liking fills, then recounts the same
            // way.
            WriteBatch unlikeBatch = db.batch();
            unlikeBatch.delete(userPostLikeReference);
            unlikeBatch.delete(channelPostLikeReference);
            unlikeBatch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    ChefApi.updateCommentLikeCount(position, postUserId, postId, commentKey, commentId, userId, liked, likeCountCallback);
                }
            });
        }
    }

    public static void deleteEntry(String entryKey, int entryType, long entryTime) {
        // Failures only reach logDeleteFailure; the caller gets no result either way.
        getMediaRelationCountDocument(GlobalApplication.getFirestore(), entryKey, entryType, entryTime).delete().addOnFailureListener(e -> logNeutralRelationNotDeleted(e));
    }

    public static void loadContributionList(RecipeVideoCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            Query query = getPreparationVideoCollection(db);
            ArrayList list = new ArrayList<>();
            // The list is handed over empty and filled in the completion handler. An exception
            // while building the query is only printed, and the callback is then never called.
            query.get().addOnCompleteListener(task -> parseYoutubeUrls(list, callback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearLocalUserData() {
        try {
            // If clearing user data throws, the preferences are not cleared.
            GlobalApplication.getRecipeStore().clearUserData();
            GlobalApplication.getRecipeStore().clearUserPreferences();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onOldUserDeleted(Void unused) {
        System.out.println("Old user deleted after user info migrate success");
    }

    private static void onDietPreferencesLoaded(SyncCallback syncCallback, QuerySnapshot documents) {
        RecipeStore recipeStore = GlobalApplication.getRecipeStore();
        Iterator<QueryDocumentSnapshot> iterator = documents.iterator();
        while (iterator.hasNext()) {
            DocumentSnapshot document = (QueryDocumentSnapshot) iterator.next();
            FilterIngredient ingredient = new FilterIngredient();
            // A missing id or count becomes 0. A non-numeric value throws out of this loop, and
            // the remaining documents are then not read.
            ingredient.setId(document.get("id") == null ? 0 : Integer.parseInt(document.get("id").toString()));
            int count = 0;
            if (document.get("count") != null) {
                count = Integer.parseInt(document.get("count").toString());
            }
            ingredient.setCount(count);
            try {
                // Each ingredient gets its own new single-thread executor, so the inserts have no
                // order among themselves.
                Executors.newSingleThreadExecutor().execute(() -> commitRecord(recipeStore, ingredient));
            } catch (Exception e) {
                System.out.println("Inserting diet pref:" + ingredient.getId() + " error: " + e);
            }
        }
        // The flag and callback are set once all inserts have been queued, not once they have
        // finished.
        GlobalApplication.dietPrefsSaved = true;
        if (syncCallback != null) {
            syncCallback.onCompleted();
        }
    }

    private static void onChannelVerificationRequested(SharedPreferences.Editor editor, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            // Both flags change only on success; a failed request calls neither the callback nor
            // the editor.
            editor.putBoolean("channel_status", false).apply();
            editor.putBoolean("channel_verification_in_progress", true).apply();
            callback.onSuccess();
        }
    }

    public static void saveCommentLikeHistory(String commentId, String postUserId, String postId, String commentKey, String userId, boolean liked) {

        FirebaseFirestore db = GlobalApplication.getFirestore();
        new ArrayList<>();

        WriteBatch commentsLikedBatch = db.batch();

        try {

            // For postUserId "u1" and postId "p9" this gives "post_u1_p9". For commentKey "k3" and
            // commentId "c7" the next line gives "comment_k3_c7". The history stays under the
            // liking user, not the post owner.
            String relation_id = "post_" + postUserId + "_" + postId;
            String history_id = "comment_" + commentKey + "_" + commentId;

            DocumentReference commentsLikeReference = db.collection("user_contribution")
                    .document("food")
                    .collection("user_collection")
                    .document(userId)
                    .collection("channel_post_relation_history")
                    .document(relation_id)
                    .collection("comment_like_history")
                    .document(history_id);
            System.out.println("commentsReference : " + commentsLikeReference);
            if (liked) {

                HashMap<String, Object> commentsL = new HashMap<>();
                commentsL.put("user_id", userId);
                commentsL.put("comment_id", commentId);
                commentsL.put("post_id", postId);
                commentsL.put("post_user_id", postUserId);

                commentsLikedBatch.set(commentsLikeReference, commentsL);

                final SummaryItem summaryItem = new SummaryItem();
                summaryItem.setText(commentId);
                summaryItem.setType(postId);
                summaryItem.setLabel(userId);

                try {
                    commentsLikedBatch.commit()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    // The local like record is inserted on completion whether the
                                    // commit succeeded or not.
                                    Executors.newSingleThreadExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            GlobalApplication.getLanguageStore().insertCommentLike(summaryItem);
                                        }
                                    });
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                commentsLikeReference.delete().addOnCompleteListener(new CacheWriteCompleteListener(userId, postId, commentId));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadActivities(boolean following, ActivityListCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        (following ? getFollowingActivityCollection(db) : getAllActivityCollection(db)).get()
                .addOnSuccessListener(documents -> onActivitiesLoaded(db, callback, documents))
                .addOnFailureListener(e -> onActivitiesLoadFailed(callback, e));
    }

    /**
     * In detail mode sortField is not used; only categoryId and limit shape the query.
     */
    public static void loadComments(boolean fromDetail, String sortField, String categoryId, int limit, RecipeViewCallback commentsCallback) {
        (fromDetail ? getEntityCollectionForDay(GlobalApplication.getFirestore(), categoryId)
                .limit(limit) : getEntityCollection(GlobalApplication.getFirestore())
                .whereGreaterThan(sortField, Integer.valueOf(0))
                .orderBy(sortField, Query.Direction.DESCENDING)
                .limit(limit))
                .get()
                .addOnSuccessListener(documents -> parseRecipeViews(commentsCallback, documents))
                .addOnFailureListener(e -> notifyFailure(commentsCallback, e));
    }

    private static void saveMenuFeature(int featureId, FeaturedNavItem item) {
        System.out.println("Inserting menu feature:" + featureId);
        GlobalApplication.getRecipeStore().saveNote(item);
    }

    /**
     * Merges the reviews already stored into the records read from the old user, then writes the
     * list whatever the outcome.
     */
    private static void onExistingReviewsLoaded(ArrayList list, FirebaseFirestore db, CollectionReference reviewCollection,
            CollectionReference targetCollection, String userName, String userId, boolean mergeExisting,
            OperationCallback callback, Task task) {
        // When the review query fails or returns nothing, the list is written unchanged.
        if (task.isSuccessful() && ((QuerySnapshot) task.getResult()).size() > 0) {
            Iterator<QueryDocumentSnapshot> iterator = ((QuerySnapshot) task.getResult()).iterator();
            while (iterator.hasNext()) {
                DocumentSnapshot document = (QueryDocumentSnapshot) iterator.next();
                try {
                    int entityId;
                    if (document.get("entity_id") == null) {
                        entityId = 0;
                    } else {
                        entityId = Integer.parseInt(document.get("entity_id").toString());
                    }
                    // only the first record with the same entity is merged
                    int index = 0;
                    while (index < list.size() && entityId != ((ImageRecord) list.get(index)).getEntityId()) {
                        index++;
                    }
                    // A review whose entity is in no record is dropped here, so merging never adds
                    // records to the list.
                    if (index >= list.size()) {
                        continue;
                    }
                    ImageRecord existing = new ImageRecord();
                    existing.setEntityId(entityId);
                    existing.setUserRate(document.get("user_rate") != null ? Float.parseFloat(document.get("user_rate").toString()) : 0.0F);
                    // A missing existing review is "", which the check below treats the same as
                    // empty.
                    existing.setUserReview(document.get("user_review") == null ? "" : "" + document.get("user_review"));
                    try {
                        existing.setVoteUp(document.get("user_review_vote_up") == null ? 0
                                : Integer.parseInt(document.get("user_review_vote_up").toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        existing.setVoteDown(document.get("user_review_vote_down") == null ? 0
                                : Integer.parseInt(document.get("user_review_vote_down").toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (document.get("user_photo") != null) {
                            String photoUrls = MediaUrlHelper.buildMediaUrlString((ArrayList) document.get("user_photo"), true);
                            // A blank url string is not stored, so the record keeps its earlier
                            // value.
                            if (photoUrls != null && !photoUrls.trim().equalsIgnoreCase("")) {
                                existing.setPhotoUrls(photoUrls);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (document.get("user_video") != null) {
                            String videoUrls = MediaUrlHelper.buildMediaUrlString((ArrayList) document.get("user_video"), false);
                            if (videoUrls != null && !videoUrls.trim().equalsIgnoreCase("")) {
                                existing.setVideoUrls(videoUrls);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The existing review's urls come first in the join: existing "a" and record
                    // "b" give "a#@@#b". When only one side has urls, that side is used as is.
                    ImageRecord record = (ImageRecord) list.get(index);
                    // photo and video urls of both records are joined with "#@@#"
                    String photoUrls;
                    if (AppUtils.isValidString(existing.getPhotoUrls())) {
                        photoUrls = existing.getPhotoUrls();
                    } else {
                        photoUrls = null;
                    }
                    System.out.println("Photo url :>" + photoUrls);
                    if (AppUtils.isValidString(record.getPhotoUrls())) {
                        if (AppUtils.isValidString(photoUrls)) {
                            photoUrls = photoUrls + "#@@#" + record.getPhotoUrls();
                        } else {
                            photoUrls = record.getPhotoUrls();
                        }
                    }
                    System.out.println("Photo url with old :>" + photoUrls);
                    if (AppUtils.isValidString(photoUrls)) {
                        record.setPhotoUrls(photoUrls);
                    }
                    String videoUrls;
                    if (AppUtils.isValidString(existing.getVideoUrls())) {
                        videoUrls = existing.getVideoUrls();
                    } else {
                        videoUrls = null;
                    }
                    if (AppUtils.isValidString(record.getVideoUrls())) {
                        if (AppUtils.isValidString(videoUrls)) {
                            videoUrls = videoUrls + "#@@#" + record.getVideoUrls();
                        } else {
                            videoUrls = record.getVideoUrls();
                        }
                    }
                    if (AppUtils.isValidString(videoUrls)) {
                        record.setVideoUrls(videoUrls);
                    }
                    // A rate is taken from the existing review only when the record has none;
                    // record rate 0 and existing 4.5 gives 4.5, while record 3 keeps 3.
                    if (record.getUserRate() <= 0.0F && existing.getUserRate() > 0.0F) {
                        record.setUserRate(existing.getUserRate());
                    }
                    // The existing review is copied only when the record's own review is null or
                    // empty and the existing one is non-empty; in every other case the record
                    // keeps its review.
                    if (record.getUserReview() != null && !record.getUserReview().equalsIgnoreCase("")
                            || existing.getUserReview() == null || existing.getUserReview().equalsIgnoreCase("")) {
                        continue;
                    }
                    record.setUserReview(existing.getUserReview());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        copyRecipesToCollections(list, db, reviewCollection, targetCollection, userName, userId, mergeExisting, callback);
    }

    private static void onDietPreferencesLoadFailed(SyncCallback syncCallback, Exception e) {
        // syncCallback may be null, and then the failure is dropped.
        if (syncCallback != null) {
            syncCallback.onFailed();
        }
    }

    private static void onUploadFailed(String fileName, UploadCallback uploadCallback, Exception e) {
        System.out.println("Upload failed:" + fileName + " -- error:" + e);
        // uploadCallback may be null, and then the failure is only printed.
        if (uploadCallback != null) {
            uploadCallback.onFailure(e);
        }
    }

    public static void updateCommentLikeCount(int position, String postUserId, String postId, String commentKey, String commentId,
            String userId, boolean liked, CountCallback likeCountCallback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch countBatch = db.batch();
        // Only "comments_liked" is ever placed in mergeFields. The listener runs once, so the map
        // and list are filled once.
        HashMap<String, Object> countUpdate = new HashMap<>();
        List<String> mergeFields = new ArrayList<>();
        Query likesQuery = db.collection("user_contribution").document("food").collection("user_collection").document(postUserId).collection("channel_collection")
                .document("posts").collection("post_list").document(postId).collection("comments").document(commentKey).collection("comments_liked");
        DocumentReference userPostCommentReference = db.collection("user_contribution").document("food").collection("user_collection").document(postUserId)
                .collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments").document(commentKey);
        String channelPostId = postUserId + "_" + postId;
        DocumentReference channelPostCommentReference = db.collection("user_contribution").document("food").collection("channel_post_collection")
                .document(channelPostId).collection("comments").document(commentKey);
        // The like count is the number of documents in this comment's comments_liked subcollection
        // under the user's post. Both copies of the comment receive the same value.
        likesQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                // A failed count query reaches no callback, so callers that wait on onCountUpdated
                // get nothing.
                if (task.isSuccessful()) {
                    if (task.getResult().size() > 0) {
                        int size = task.getResult().size();
                        countUpdate.put("comments_liked", size);
                        mergeFields.add("comments_liked");
                        countBatch.set(userPostCommentReference, countUpdate, SetOptions.mergeFields(mergeFields));
                        countBatch.set(channelPostCommentReference, countUpdate, SetOptions.mergeFields(mergeFields));
                        try {
                            countBatch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> commitTask) {
                                    likeCountCallback.onSuccess(size);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty subcollection writes 0, so both comment copies always end up
                        // with a comments_liked value.
                        countUpdate.put("comments_liked", 0);
                        mergeFields.add("comments_liked");
                        countBatch.set(userPostCommentReference, countUpdate, SetOptions.mergeFields(mergeFields));
                        countBatch.set(channelPostCommentReference, countUpdate, SetOptions.mergeFields(mergeFields));
                        try {
                            countBatch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> commitTask) {
                                    likeCountCallback.onSuccess(0);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // This runs right away and does not wait for the count query. Each toggle made through
        // setCommentLiked therefore writes one history entry.
        saveCommentLikeHistory(commentId, postUserId, postId, commentKey, userId, liked);
    }

    public static void addMediaToChannelPost(String postUserId, String postId, String mediaUrl, boolean isPhoto, OperationCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        String channelPostId = postUserId + "_" + postId;
        DocumentReference channelPostReference = db.collection("user_contribution").document("food").collection("channel_post_collection")
                .document(channelPostId);
        if (isPhoto) {
            // The status is set after the list update completes, whatever its result. The callback
            // fires only when the status update succeeds, and a failed status update reaches no
            // callback.
            channelPostReference.update("photo_list", FieldValue.arrayRemove(mediaUrl)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    channelPostReference.update("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        } else {
            channelPostReference.update("video_list", FieldValue.arrayRemove(mediaUrl)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    channelPostReference.update("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        }
    }

    public static CollectionReference getReportCollection(FirebaseFirestore db) {
        return configRoot(db).collection("report_collection");
    }

    private static void saveMenuFeatures(ArrayList menuFeatures, SyncCallback syncCallback, Task task) {
        if (task.isSuccessful()) {

            try {
                Iterator<QueryDocumentSnapshot> iterator = ((QuerySnapshot) task.getResult()).iterator();
                while (iterator.hasNext()) {
                    DocumentSnapshot document = (QueryDocumentSnapshot) iterator.next();
                    int actualId;
                    if (document.get("id") != null) {
                        actualId = Integer.parseInt(document.get("id").toString());
                    } else {
                        actualId = 0;
                    }

                    // Each stored document is matched against every requested id, so the feature
                    // list can be in any order.
                    for (int i = 0; i < menuFeatures.size(); i++) {
                        // Entries are compared through their text form, and a null entry counts as
                        // 0. Id 0 never matches. A non-numeric entry throws and ends the whole
                        // loop in the catch below. A duplicate id in menuFeatures inserts the same
                        // feature twice.
                        if (actualId == (menuFeatures.get(i) != null ? Integer.parseInt(String.valueOf(menuFeatures.get(i))) : 0)
                                && actualId != 0) {
                            boolean currStatus;
                            if (document.get("status") != null) {
                                currStatus = Boolean.parseBoolean(document.get("status").toString());
                            } else {
                                currStatus = false;
                            }

                            if (currStatus) {

                                FeaturedNavItem mf = new FeaturedNavItem();

                                mf.setId(actualId);
                                if (document.get("name") != null) {
                                    mf.setTitle(document.get("name").toString());
                                }
                                if (document.get("query") != null) {
                                    mf.setActionUrl(document.get("query").toString());
                                }
                                if (document.get("icon_url") != null) {
                                    mf.setIconUrl(document.get("icon_url").toString());
                                }
                                if (document.get("start_date") != null) {
                                    mf.setStartDate(formatTimestamp((Timestamp) document.get("start_date")));
                                }
                                if (document.get("end_date") != null) {
                                    mf.setEndDate(formatTimestamp((Timestamp) document.get("end_date")));
                                }

                                // This is reached only when currStatus is true, so active is
                                // always 1 here.
                                mf.setActive((currStatus) ? 1 : 0);

                                try {

                                    int finalCurrId = actualId;
                                    Executors.newSingleThreadExecutor().execute(() ->
                                                    saveMenuFeature(finalCurrId, mf)
                                            );

                                } catch (Exception e) {
                                    System.out.println("Inserting menu feature:" + actualId + " error: " + e);
                                }

                            }

                        }
                    }
                }

                if (syncCallback != null) {
                    syncCallback.onCompleted();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A parse error also reports success, so callers see onFailure only when the query
                // itself fails.
                if (syncCallback != null) {
                    syncCallback.onCompleted();
                }
            }

        } else if (syncCallback != null) {
            syncCallback.onFailed();
        }
    }

    /**
     * Builds one record per old review document with the new user's id, name, image and device,
     * then writes them, merging first when mergeExisting is set.
     */
    private static void onOldUserRecordsLoaded(String userId, String userName, String userImage, boolean mergeExisting,
            CollectionReference reviewCollection, FirebaseFirestore db, CollectionReference targetCollection,
            OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (((QuerySnapshot) task.getResult()).size() > 0) {
                // This is read once, so every migrated record gets the same premium value.
                int premium = isPremiumUser() ? 1 : 0;
                ArrayList list = new ArrayList<>();
                Iterator<QueryDocumentSnapshot> iterator = ((QuerySnapshot) task.getResult()).iterator();
                while (iterator.hasNext()) {
                    DocumentSnapshot document = (QueryDocumentSnapshot) iterator.next();
                    try {
                        ImageRecord record = new ImageRecord();
                        // A NumberFormatException here or in time_stamp or user_rate drops the
                        // whole document. A bad vote count is caught on its own and leaves 0.
                        record.setEntityId(document.get("entity_id") == null ? 0 : Integer.parseInt(document.get("entity_id").toString()));
                        // A missing field is stored as the text "null", because string
                        // concatenation turns null into "null".
                        record.setAppId("" + document.get("app_id"));
                        record.setAppName("" + document.get("app_name"));
                        record.setTimeStamp(document.get("time_stamp") == null ? 0L : Long.parseLong(document.get("time_stamp").toString()));
                        // Without base_time_stamp the record's own time stamp is used; time_stamp
                        // 1700 gives base 1700.
                        record.setBaseTimeStamp(document.get("base_time_stamp") == null ? record.getTimeStamp()
                                : Long.parseLong(document.get("base_time_stamp").toString()));
                        record.setUserId(userId);
                        record.setUserName(userName);
                        record.setDeviceId(getDeviceId());
                        record.setUserImageUrl(userImage);
                        record.setPremium(premium);
                        record.setUserRate(document.get("user_rate") == null ? 0.0F : Float.parseFloat(document.get("user_rate").toString()));
                        String review;
                        // A missing review becomes "", never "null" as in the fields above.
                        if (document.get("user_review") != null) {
                            review = document.get("user_review") + "";
                        } else {
                            review = "";
                        }
                        record.setUserReview(review);
                        record.setEntityImage("" + document.get("entity_image"));
                        record.setEntityName("" + document.get("entity_name"));
                        record.setTableName("" + document.get("table_name"));
                        try {
                            if (document.get("user_photo") != null) {
                                record.setPhotoUrls(MediaUrlHelper.buildMediaUrlString((ArrayList) document.get("user_photo"), true));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (document.get("user_video") != null) {
                                record.setVideoUrls(MediaUrlHelper.buildMediaUrlString((ArrayList) document.get("user_video"), false));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            record.setVoteUp(document.get("user_review_vote_up") == null ? 0
                                    : Integer.parseInt(document.get("user_review_vote_up").toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            record.setVoteDown(document.get("user_review_vote_down") == null ? 0
                                    : Integer.parseInt(document.get("user_review_vote_down").toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        list.add(record);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // With mergeExisting the old records are first combined with the reviews already
                // in reviewCollection, and only then written.
                if (mergeExisting) {
                    reviewCollection.get().addOnCompleteListener(reviewTask -> onExistingReviewsLoaded(list, db, reviewCollection,
                            targetCollection, userName, userId, mergeExisting, callback, reviewTask));
                } else {
                    copyRecipesToCollections(list, db, reviewCollection, targetCollection, userName, userId, mergeExisting, callback);
                }
            } else {
                // With no old records nothing is written, and the migration still reports success.
                System.out.println("No data to update to new user");
                callback.onSuccess();
            }
        } else {
            System.out.println("Get Data to update new user :: FAILED");
            callback.onFailure(task.getException());
        }
    }

    /**
     * Only documents with a non-null yoga_name are saved. Missing optional text fields become ""
     * and a missing activity_group becomes 0. A failed task reports task.getException() instead,
     * and a null callback is allowed on both paths.
     */
    private static void importYogaData(Context context, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            for (QueryDocumentSnapshot document : (QuerySnapshot) task.getResult()) {
                YogaTile item = new YogaTile();
                try {
                    if (document.getData().get("yoga_name") != null) {
                        item.setTitle(document.getData().get("yoga_name").toString());
                        item.setDescription(document.getData().get("yoga_description") == null ? "" : document.getData().get("yoga_description").toString());
                        item.setType(document.getData().get("yoga_type") == null ? "" : document.getData().get("yoga_type").toString());
                        item.setVideoId(document.getData().get("youtube_url") == null ? "" : document.getData().get("youtube_url").toString());
                        item.setActivityType(document.getData().get("activity_type") == null ? "" : document.getData().get("activity_type").toString());
                        // Integer.parseInt on toString() accepts a Firestore Long such as 3. A
                        // Double value turns into "3.0" and throws. The catch below then skips
                        // only this document, because saveYogaItem has not run yet.
                        item.setActivityGroup(document.getData().get("activity_group") == null ? 0 : Integer.parseInt(document.getData().get("activity_group").toString()));
                        DatabaseHelper.getInstance(context).saveYogaItem(item);
                    }
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
            // Success is reported once, after the whole result is walked, even if some documents
            // were skipped.
            if (callback != null) {
                callback.onSuccess();
                return;
            }
            return;
        }
        if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * The document id is "recipe_" plus the id, so 42 gives "recipe_42".
     */
    public static void updateRecipeViewCount(int entityId, int count, OperationCallback callback) {
        FirebaseFirestore store = GlobalApplication.getFirestore();
        updateRecipeCounter(entityId, count, "current_recipe_view_count", getEntityCollection(store).document("recipe_" + entityId), callback);
    }

    public static void addPostMedia(String userId, String postId, String mediaUrl, boolean isPhoto, OperationCallback callback) {
        FirebaseFirestore store = GlobalApplication.getFirestore();
        DocumentReference doc = store.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts").collection("post_list").document(postId);
        if (isPhoto) {
            // status is reset to 0 once the list update completes, whether that update succeeded
            // or failed. callback.onSuccess runs only if the status write succeeds, and nothing is
            // reported otherwise.
            doc.update("photo_list", FieldValue.arrayRemove(mediaUrl)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    doc.update("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        } else {
            doc.update("video_list", FieldValue.arrayRemove(mediaUrl)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    doc.update("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        }
    }

    public static CollectionReference getRecipeUserListRef(FirebaseFirestore store, int recipeId) {
        return getEntityCollection(store).document("recipe_" + recipeId).collection("user_list");
    }

    private static void ignoreVoidResult(Void unused) {
    }

    private static void notifyVoidSuccess(OperationCallback callback, Void unused) {
        callback.onSuccess();
    }

    private static void reportUploadProgress(UploadCallback callback, UploadTask.TaskSnapshot snapshot) {
        // The int cast truncates toward zero, so b() = 1 and c() = 3 give 33.33, reported as 33.
        // If c() is 0 the double division gives NaN or Infinity, which the cast turns into 0 or
        // Integer.MAX_VALUE.
        double progress = (snapshot.getBytesTransferred() * 100.0d) / snapshot.getTotalByteCount();
        if (callback != null) {
            callback.onProgress((int) progress);
        }
    }

    /**
     * The same +1 or -1 is applied to two documents: the main entity collection and the collection
     * for today's UTC date. Only the first reports to the callback; the second passes null.
     */
    public static void updateFavouriteCount(int recipeId, boolean isFavourite, OperationCallback callback) {
        int delta = isFavourite ? 1 : -1;
        updateRecipeCounter(recipeId, delta, "favourite_count", getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId), callback);
        // The date key is taken at call time, so calls on either side of UTC midnight land in
        // different collections.
        String collectionId = AppUtils.formatUtcDate(new Date(), false);
        int secondaryDelta = isFavourite ? 1 : -1;
        updateRecipeCounter(recipeId, secondaryDelta, "favourite_count", getEntityCollectionForDay(GlobalApplication.getFirestore(), collectionId).document("recipe_" + recipeId), null);
    }

    public static void getPostLikes(String userId, String postId, String channelId, OperationCallback callback) {
        fetchPostLikes(userId, postId, channelId, callback);
    }

    public static DocumentReference getRecipeUserDocRef(FirebaseFirestore store, String userId, int recipeId) {
        return getRecipeUserListRef(store, recipeId).document(userId);
    }

    /**
     * Runs on the executor started by startEntitySync. A document without entity_id contributes 0
     * to the server list, and a non-numeric one is left out. Matching ids are marked visible and
     * synced in one call before local recipes are compared.
     */
    private static void syncEntitiesAfterLogin(Task task, SyncCallback callback) {
        ArrayList<Integer> serverEntityIds = new ArrayList<>();
        Iterator<QueryDocumentSnapshot> it = ((QuerySnapshot) task.getResult()).iterator();
        while (true) {
            int value = 0;
            if (!it.hasNext()) {
                break;
            }
            QueryDocumentSnapshot doc = it.next();
            try {
                Object idObj = doc.get("entity_id");
                if (idObj != null) {
                    value = Integer.parseInt(doc.get("entity_id").toString());
                }
                serverEntityIds.add(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (serverEntityIds.size() > 0) {
            System.out.println("Edubank to sync after login:" + serverEntityIds.size());
            try {
                GlobalApplication.getRecipeStore().updateVisibility(serverEntityIds, true, true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // Local recipes that are missing from the server list get hidden and unsynced.
        ArrayList<Recipe> localRecipes = (ArrayList<Recipe>) GlobalApplication.getRecipeStore().listAllRecipes();
        // Each local recipe is checked against every server document, so the cost is local count
        // times server count.
        Iterator<Recipe> recipeIt = localRecipes.iterator();
        while (recipeIt.hasNext()) {
            Recipe localRecipe = recipeIt.next();
            boolean found = false;
            Iterator<QueryDocumentSnapshot> docIt = ((QuerySnapshot) task.getResult()).iterator();
            while (docIt.hasNext()) {
                QueryDocumentSnapshot doc2 = docIt.next();
                int firestoreEntityId = doc2.get("entity_id") == null ? 0 : Integer.parseInt(doc2.get("entity_id").toString());
                if (doc2.get("app_id") != null) {
                    Integer.parseInt(doc2.get("app_id").toString());
                }
                if (localRecipe.getId() == firestoreEntityId) {
                    found = true;
                    break;
                }
                found = false;
            }
            if (((QuerySnapshot) task.getResult()).size() == 0) {
                found = false;
            }
            if (!found) {
                localRecipe.setFavourite(false);
                localRecipe.setFavouriteSynced(false);
                GlobalApplication.getRecipeStore().updateRecipe(localRecipe);
            }
        }
        // syncDone is set before the callback is posted. The callback is posted to the main looper
        // so it runs on the UI thread, about 100 ms later.
        GlobalApplication.syncDone = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            onEdubankSyncComplete(callback);
        }, 100L);
    }

    /**
     * On success, each old reference is deleted without waiting. Recipe lists are moved if asked,
     * and onSuccess fires right away, before any delete has finished. On failure nothing is
     * deleted, so the old user's data stays in place.
     */
    private static void onUserDataMigrated(ArrayList refs, boolean moveRecipeLists, String fromUserId, String toUserId, ArrayList imageRecordList, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Data updated to new user");
            Iterator it = refs.iterator();
            while (it.hasNext()) {
                ((DocumentReference) it.next()).delete().addOnSuccessListener(v1 -> {
                    ignoreVoidResult(v1);
                });
            }
            if (moveRecipeLists) {
                migrateMediaRelations(fromUserId, toUserId, imageRecordList);
            }
            callback.onSuccess();
        } else {
            System.out.println("Data updated to new user :: FAILED");
            callback.onFailure(task.getException());
        }
    }

    private static void notifyChannelDescriptionFailure(OperationCallback callback, Exception e) {
        callback.onFailure(e);
    }

    /**
     * Only channel_followers_count is written, and the value comes from the post object. Both
     * listeners are empty, so the outcome is not reported to anyone.
     */
    public static void updateChannelFollowers(Context context, ChannelPost post, boolean isFollower) {
        FirebaseFirestore store = GlobalApplication.getFirestore();
        DocumentReference doc = store.collection("user_detail").document(post.getUserId());
        HashMap<String, Object> updates = new HashMap<>();
        updates.put("channel_followers_count", post.getFollowersCount());
        doc.update(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    public static void clearFollowerTopic(String userId) {
        loadPostRelationHistory(userId);
    }

    /**
     * The match on channel_id ignores case, and the followers count comes from the caller, not the
     * document. The callback runs once per matching document, and not at all if none match or the
     * query fails. The try block only covers building the query, so exceptions thrown later inside
     * onComplete are not caught here.
     */
    public static void loadChannelDetails(Context context, String userId, boolean isFollower, int followersCount, ChannelLoadListener callback) {
        ChannelPost channel = new ChannelPost();
        FirebaseFirestore store = GlobalApplication.getFirestore();
        try {
            store.collection("user_detail").whereEqualTo("channel_status", 1).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful() && task.getResult().size() > 0) {
                        Iterator<QueryDocumentSnapshot> it = task.getResult().iterator();
                        while (it.hasNext()) {
                            QueryDocumentSnapshot doc = it.next();
                            if (doc.get("channel_id").toString().equalsIgnoreCase(userId)) {
                                int status = doc.get("channel_status") == null ? 0 : Integer.parseInt(doc.get("channel_status").toString());
                                int postCount = doc.get("channel_post_count") == null ? 0 : Integer.parseInt(doc.get("channel_post_count").toString());
                                String profileUrl = doc.get("channel_profile_url") == null ? "" : doc.get("channel_profile_url").toString();
                                String coverUrl = doc.get("channel_cover_url") == null ? "" : doc.get("channel_cover_url").toString();
                                String channelId = doc.get("channel_id") == null ? "" : doc.get("channel_id").toString();
                                String channelName = doc.get("channel_name") == null ? "" : doc.get("channel_name").toString();
                                String userName = doc.get("channel_user_name") == null ? "" : doc.get("channel_user_name").toString();
                                channel.setChannelName(channelName);
                                channel.setChannelStatus(status);
                                channel.setFollowersCount(followersCount);
                                channel.setPostCount(postCount);
                                channel.setChannelProfileUrl(profileUrl);
                                channel.setChannelCoverUrl(coverUrl);
                                channel.setUserId(channelId);
                                channel.setChannelUserName(userName);
                                if (isFollower) {
                                    channel.setActive(true);
                                } else {
                                    channel.setActive(false);
                                }
                                callback.onChannelRefreshed(channel);
                                // Writes the caller-supplied followers count back to this user's
                                // user_detail document.
                                ChefApi.updateChannelFollowers(context, channel, isFollower);
                            }
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Processing is handed to a new single-thread executor so parsing and database updates stay
     * off the thread that delivers the task. The catch only covers submitting the work.
     */
    private static void startEntitySync(SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            try {
                Executors.newSingleThreadExecutor().execute(() -> {
                    syncEntitiesAfterLogin(task, callback);
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailed();
                return;
            }
        }
        System.out.println("Error getting documents: " + task.getException());
        callback.onFailed();
    }

    /**
     * A missing id or count becomes 0, and a document with a non-numeric value is skipped. A
     * failed task copies nothing.
     */
    private static void onCountsFetched(String fromUserId, String toUserId, Task task) {
        if (task.isSuccessful()) {
            GlobalApplication.getRecipeStore();
            ArrayList<FilterIngredient> list = new ArrayList<>();
            Iterator<QueryDocumentSnapshot> it = ((QuerySnapshot) task.getResult()).iterator();
            while (it.hasNext()) {
                QueryDocumentSnapshot doc = it.next();
                try {
                    FilterIngredient ingredient = new FilterIngredient();
                    int usageCount = 0;
                    ingredient.setId(doc.get("id") == null ? 0 : Integer.parseInt(doc.get("id").toString()));
                    Object countObj = doc.get("count");
                    if (countObj != null) {
                        usageCount = Integer.parseInt(doc.get("count").toString());
                    }
                    ingredient.setCount(usageCount);
                    list.add(ingredient);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            copyCollectionEntries(list, fromUserId, toUserId);
        }
    }

    /**
     * The second read happens only if the first task succeeded. If the first task failed, the
     * callback is never called.
     */
    private static void countFollowers(CollectionReference collection, CountCallback callback, Task task) {
        if (task.isSuccessful()) {
            collection.get().addOnCompleteListener(new CountResultListener(callback)).addOnFailureListener(new FailureCallbackForwarder(callback));
        }
    }

    private static void onUploadComplete(UploadCallback callback, UploadTask.TaskSnapshot task) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static void refreshChannel(Context context, ChannelPost channelPost, boolean isFollower, ChannelLoadListener callback) {
        loadChannelDetails(context, channelPost.getUserId(), isFollower, channelPost.getFollowersCount(), callback);
    }

    /**
     * The document id joins channel and post: channel "c1" and post "p9" give "post_c1_p9".
     */
    public static void fetchPostLikes(String userId, String postId, String channelId, OperationCallback callback) {
        FirebaseFirestore store = GlobalApplication.getFirestore();
        ArrayList<SummaryItem> likes = new ArrayList<>();
        try {
            String documentId = "post_" + channelId + "_" + postId;
            store.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_post_relation_history").document(documentId).collection("comment_like_history").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        // An empty result goes to onFailure with task.getException(), which is
                        // null for a successful task.
                        if (task.getResult().size() > 0) {
                            Iterator<QueryDocumentSnapshot> it = task.getResult().iterator();
                            while (it.hasNext()) {
                                QueryDocumentSnapshot doc = it.next();
                                String commentId = doc.get("comment_id") == null ? "" : doc.get("comment_id").toString();
                                String postIdValue = doc.get("post_id") == null ? "" : doc.get("post_id").toString();
                                String userIdValue = doc.get("user_id") == null ? "" : doc.get("user_id").toString();
                                SummaryItem item = new SummaryItem();
                                // The mapping is fixed: comment_id to text, post_id to type,
                                // user_id to label.
                                item.setText(commentId);
                                item.setType(postIdValue);
                                item.setLabel(userIdValue);
                                likes.add(item);
                            }
                            System.out.println("Liked : postLikesListPojos : " + likes.size());
                            saveLikedItemsAsync(likes, callback);
                            return;
                        }
                        callback.onFailure(task.getException());
                        return;
                    }
                    callback.onFailure(task.getException());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    callback.onFailure(exception);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onFailure(ex);
        }
    }

    /**
     * true gives "user_contribution/user_photo/", and false gives "user_contribution/user_video/".
     */
    public static String getMediaPath(boolean isPhoto) {
        return "user_contribution/" + (isPhoto ? "user_photo" : "user_video") + "/";
    }

    /**
     * Dates in "yyyy-MM-dd" are parsed in the device's default time zone. A missing date becomes
     * "", which fails to parse, and that document is skipped. Only the first festival with a
     * matching id is updated. onSuccess then runs on the executor thread.
     */
    private static void updateFestivalDates(Task task, ArrayList festivals, OperationCallback callback) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        RecipeStore store = GlobalApplication.getRecipeStore();
        Iterator<QueryDocumentSnapshot> it = ((QuerySnapshot) task.getResult()).iterator();
        while (it.hasNext()) {
            QueryDocumentSnapshot doc = it.next();
            try {
                int festivalId = doc.getData().get("festival_id") == null ? 0 : Integer.parseInt(doc.getData().get("festival_id").toString());
                String startDateStr = doc.getData().get("start_date") == null ? "" : doc.getData().get("start_date").toString();
                String endDateStr = doc.getData().get("end_date") == null ? "" : doc.getData().get("end_date").toString();
                long startDate = dateFormat.parse(startDateStr).getTime();
                long endDate = dateFormat.parse(endDateStr).getTime();
                for (Festival festival : (ArrayList<Festival>) festivals) {
                    if (festival.getId() == festivalId) {
                        festival.setStartTime(startDate);
                        festival.setEndTime(endDate);
                        store.saveIngredient(festival);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.onSuccess();
    }

    private static void logReviewDeleted(DocumentReference ref, Void unused) {
        System.out.println("Old ReviewRelation Data deleted:" + ref.getPath());
    }

    private static void notifyDeleteSuccess(OperationCallback callback, Void unused) {
        callback.onSuccess();
    }

    private static void reportDeleteProgress(UploadCallback callback, UploadTask.TaskSnapshot snapshot) {
        double progress = (snapshot.getBytesTransferred() * 100.0d) / snapshot.getTotalByteCount();
        if (callback != null) {
            callback.onProgress((int) progress);
        }
    }

    /**
     * A null mediaId does nothing and never calls the listener. Only the four listed fields of the
     * record are merged, so other keys from toMap are not written.
     */
    public static void submitMediaVote(int recipeId, String mediaId, long timeStamp, int upVotes, int downVotes, int voteStatus, VoteListener listener) {
        if (mediaId != null) {
            FirebaseFirestore store = GlobalApplication.getFirestore();
            DocumentReference userDoc = getMediaRelationHistoryDocument(store, getCurrentUserId(), mediaId, recipeId, timeStamp);
            CategoryRecord record = new CategoryRecord();
            record.setEntityId(recipeId);
            record.setLikeStatus(voteStatus);
            record.setMediaId(mediaId);
            record.setTimeStamp(timeStamp);
            userDoc.set(record.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "like_status")).addOnSuccessListener(unused -> onVoidComplete(unused)).addOnFailureListener(e -> onUserMediaRelationFailure(e));
            DocumentReference mediaDoc = getMediaRelationCountDocument(store, mediaId, recipeId, timeStamp);
            // The vote-count update starts right away and does not wait for the per-user write
            // above.
            mediaDoc.get().addOnCompleteListener(task -> updateMediaVoteCounts(store, "user_media_vote_up", mediaDoc, upVotes, "user_media_vote_down", downVotes, recipeId, mediaId, timeStamp, listener, task));
        }
    }

    /**
     * Each follower topic is subscribed on its own new executor, so the order of subscriptions is
     * not fixed. A failed lookup is ignored.
     */
    public static void notifyFollowers(String channelUserId) {
        getFollowedChannelIds(channelUserId, new ActivityListCallback() {
            @Override
            public void onFailure(Exception exception) {
            }

            @Override
            public void onSuccess(ArrayList<String> followerIds) {
                new ArrayList<>();
                if (followerIds != null && followerIds.size() > 0) {
                    for (int i = 0; i < followerIds.size(); i++) {
                        String followerId = followerIds.get(i).toString();
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                FcmIntentService.subscribeTopic("Follower_" + followerId);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * For example, user "u1", recipe 42, timestamp 123 and a photo give "u1_42_123.jpg", or
     * "u1_42_123" without the extension.
     */
    public static String buildMediaFileName(int recipeId, long timeStamp, boolean isPhoto, boolean appendExtension) {
        String extension = isPhoto ? ".jpg" : ".mp4";
        return getCurrentUserId() + "_" + recipeId + "_" + timeStamp + (appendExtension ? extension : "");
    }

    /**
     * On success the festival updates run off the calling thread. On failure onFailure runs on the
     * thread that delivered the task.
     */
    private static void processFestivals(ArrayList festivals, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            Executors.newSingleThreadExecutor().execute(() -> {
                updateFestivalDates(task, festivals, callback);
            });
        } else {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Same delete pass as onUserDataMigrated, with no callback. Each successful delete is logged
     * with its reference.
     */
    private static void logMigrationResult(ArrayList refs, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Data updated to new user");
            Iterator it = refs.iterator();
            while (it.hasNext()) {
                DocumentReference doc = (DocumentReference) it.next();
                doc.delete().addOnSuccessListener(v1 -> {
                    logReviewDeleted(doc, v1);
                });
            }
            return;
        }
        System.out.println("Data updated to new user :: FAILED");
    }

    private static void notifyTaskFailure(OperationCallback callback, Task task) {
        callback.onFailure(task.getException());
    }

    /**
     * The three preference flags change only when the upload succeeded. On failure they are left
     * as they were.
     */
    private static void onHealthDataUploaded(SharedPreferences prefs, Task task) {
        StringBuilder sb = new StringBuilder();
        sb.append("Health data upload:");
        sb.append(task.isSuccessful() ? " Success" : " Fail :" + task.getException());
        System.out.println(sb.toString());
        if (task.isSuccessful()) {
            prefs.edit().putBoolean("sync_historic_steps_data_google_fit", false).putBoolean("is_syncing_in_progress_historic_steps_data_google_fit", false).putBoolean("is_steps_historic_data_available", true).apply();
        }
    }

    /**
     * There is one change document per user, named userId + "_Description", so each new request
     * overwrites the previous one and resets channel_changes_status to 0. The merge list matches
     * the map keys, so other fields on that document are kept. The time is stored as a string of
     * milliseconds.
     */
    public static void submitChannelChange(String userId, String description, String name, String userName, OperationCallback callback) {
        FirebaseFirestore store = GlobalApplication.getFirestore();
        WriteBatch batch = store.batch();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String documentId = userId + "_Description";
        DocumentReference doc = store.collection("user_contribution").document("food").collection("channel_changes_collection").document(documentId);
        HashMap<String, Object> map = new HashMap<>();
        List<String> list = new ArrayList<>();
        map.put("channel_changes_status", 0);
        map.put("channel_description", description);
        map.put("user_id", userId);
        map.put("timeStamp", timestamp);
        map.put("channel_name", name);
        map.put("channel_user_name", userName);
        list.add("channel_changes_status");
        list.add("channel_description");
        list.add("user_id");
        list.add("timeStamp");
        list.add("channel_name");
        list.add("channel_user_name");
        batch.set(doc, map, SetOptions.mergeFields(list));
        batch.commit().addOnSuccessListener(v1 -> {
            onSaveSuccess(callback, v1);
        }).addOnFailureListener(e -> {
            notifyOperationFailure(callback, e);
        });
    }

    /**
     * A missing channel_profile_url is returned as "". A failed read leaves the callback uncalled.
     */
    public static void getChannelProfileUrl(String channelId, ProfilePictureCallback callback) {
        FirebaseFirestore store = GlobalApplication.getFirestore();
        DocumentReference doc = store.collection("user_detail").document(channelId);
        doc.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot snapshot) {
                String profileUrl = snapshot.get("channel_profile_url") == null ? "" : snapshot.get("channel_profile_url").toString();
                callback.onSuccess(profileUrl);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    public static String formatTimestamp(Timestamp timestamp) {
        return timestamp.toDate().toString();
    }

    private static void commitDatabaseChanges(RecipeStore store) {
        store.vacuum();
    }

    private static void ignoreVoidUpdate(Void unused) {
    }

    private static void notifyUpdateSuccess(OperationCallback callback, Void unused) {
        callback.onSuccess();
    }

    /**
     * The batch is committed after the earlier task completes, whatever its result. The
     * preferences are updated only after this commit.
     */
    private static void chainHealthSync(WriteBatch batch, SharedPreferences prefs, Task task) {
        batch.commit().addOnCompleteListener(task2 -> {
            onHealthDataUploaded(prefs, task2);
        });
    }

    /**
     * Writes the comment to the author's post copy and to the shared channel copy in one batch, so
     * either both change or neither does.
     */
    public static void addCommentToPost(Context context, String userId, String recipeId, String postId, String comment, OperationCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();

        DocumentReference commentRef = db.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts")
                .collection("post_list").document(recipeId).collection("comments").document(postId);
        // Joins user and recipe ids with an underscore, e.g. "abc" and "42" give "abc_42".
        String documentId = userId + "_" +  recipeId;
        DocumentReference postsRef = db.collection("user_contribution").document("food").collection("channel_post_collection").document(documentId).collection("comments").document(postId);

        Map<String, Object> commentMap = new HashMap<>();

        List<String> commentItemList = new ArrayList<>();

        commentMap.put("comment", comment);

        commentItemList.add("comment");

        // mergeFields limits the write to "comment", so other fields already on an existing
        // comment document are left as they are.
        batch.set(commentRef, commentMap, SetOptions.mergeFields(commentItemList));
        batch.set(postsRef, commentMap, SetOptions.mergeFields(commentItemList));

        batch.commit().addOnSuccessListener(aVoid -> {
            onUpdateSuccess(callback, aVoid);
        }).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                notifyTaskFailure(callback, task);
            }
        });
    }

    public static void loadPostComments(String postRecipeId, String postId, CommentsCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();

        ArrayList<CommentItem> commentsDetails = new ArrayList<>();
        try {
            db.collection("user_contribution").document("food").collection("user_collection").document(postRecipeId).collection("channel_collection").document("posts").collection("post_list").document(postId)
                    .collection("comments").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()){
                                // An empty comment list goes to onFailure. Since the task
                                // succeeded, the exception passed is null.
                                if (task.getResult().size() > 0){
                                    for (DocumentSnapshot document : task.getResult()) {
                                        String comments = document.get("comment") == null ? "" : document.get("comment").toString();
                                        String time_stamp = document.get("comment_timeStamp") == null ? "" : document.get("comment_timeStamp").toString();
                                        String comment_reply = document.get("comment_reply") == null ? "" : document.get("comment_reply").toString();
                                        String reply_time_stamp = document.get("comment_reply_timeStamp") == null ? "" : document.get("comment_reply_timeStamp").toString();
                                        // Counts stored as non-numeric text make parseInt throw
                                        // inside this listener.
                                        int comment_reported = document.get("comment_reported") == null ? 0 : Integer.parseInt(document.get("comment_reported").toString());
                                        String userId = document.get("user_id") == null ? "" : document.get("user_id").toString();
                                        String userName  = document.get("user_name") == null ? "" : document.get("user_name").toString();
                                        String userImage = document.get("user_image") == null ? "" : document.get("user_image").toString();
                                        String userProfileImage = document.get("reply_user_image") == null ? "" : document.get("reply_user_image").toString();
                                        String replyUserName = document.get("reply_user_name") == null ? "" : document.get("reply_user_name").toString();
                                        int commentsLiked = document.get("comments_liked") == null ? 0 : Integer.parseInt(document.get("comments_liked").toString());

                                        CommentItem postCommentsUserDetails = new CommentItem();
                                        postCommentsUserDetails.setComment(comments);
                                        postCommentsUserDetails.setCommentTimeStamp(time_stamp);
                                        postCommentsUserDetails.setCommentReply(comment_reply);
                                        postCommentsUserDetails.setReplyTimeStamp(reply_time_stamp);
                                        postCommentsUserDetails.setCommentReported(comment_reported);
                                        postCommentsUserDetails.setUserId(userId);
                                        postCommentsUserDetails.setUserName(userName);
                                        postCommentsUserDetails.setUserImage(userImage);
                                        postCommentsUserDetails.setCommentsLiked(commentsLiked);
                                        postCommentsUserDetails.setUserProfile(userProfileImage);
                                        postCommentsUserDetails.setReplyUserName(replyUserName);
                                        // Liked state is not read from the document; every loaded
                                        // comment starts as not liked.
                                        postCommentsUserDetails.setLiked(false);
                                        commentsDetails.add(postCommentsUserDetails);
                                    }
                                    System.out.println("Liked : postLikesListPojos : "+commentsDetails.size());
                                    callback.onCommentsLoaded(commentsDetails);
                                }else {
                                    callback.onFailure(task.getException());
                                }

                            }else {
                                callback.onFailure(task.getException());
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            callback.onFailure(e);
                        }
                    });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The isTrending flag picks the collection and is passed on so the result handler knows which
     * list it got. Results are sorted by orderBy, highest first.
     */
    public static void loadSortedRecipes(boolean isTrending, String orderBy, int page, RecipeIdsCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();
        CollectionReference collectionReference = isTrending ? getTrendingRecipeCollection(db) : getPopularRecipeCollection(db);
        Query query = collectionReference.whereGreaterThan(orderBy, 0)
                .orderBy(orderBy, Query.Direction.DESCENDING)
                .limit(page);

        query.get().addOnCompleteListener(task -> onRecipeListLoaded(isTrending, callback, task));
    }

    // save each user's status to the local store
    private static void storeUserStatuses(Task<QuerySnapshot> task, RecipeStore recipeStore, OperationCallback callback) {
        for (DocumentSnapshot document : task.getResult()) {
            String userId = document.getData().get("user_id") == null ? "" : document.getData().get("user_id").toString();
            int userStatus = document.getData().get("user_status") == null ? 0 : Integer.parseInt(document.getData().get("user_status").toString());
            long timeStamp = document.getData().get("time_stamp") == null ? 0 : Long.parseLong(document.getData().get("time_stamp").toString());
            recipeStore.saveSettings(new ReportedUser(userId, userStatus, timeStamp));
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The old app info document is deleted only after the new user document was written. Deleting
     * first would lose the data if that write failed.
     */
    private static void onAppInfoUserDocMigrated(DocumentReference appInfoDocRef, Void aVoid) {
        System.out.println("New AppInfoUserDocument doc migrated");
        appInfoDocRef.delete().addOnSuccessListener(aVoid1 -> ignoreVoidUpdate(aVoid1));
    }

    private static void reportTaskFailure(OperationCallback callback, Task<Void> task) {
        callback.onFailure(task.getException());
    }

    /**
     * The callback is optional here; a failure is logged even without one.
     */
    private static void handleHealthUploadResult(OperationCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            System.out.println("Health hourly data upload: Fail :" + task.getException());
            if (callback != null) {
                callback.onFailure(task.getException());
            }
        }
    }

    /**
     * Document ids are "recipe_" plus the recipe id, e.g. 42 gives "recipe_42", so saving a recipe
     * again targets the same document rather than adding one.
     */
    private static void saveRecipesToFavourites(ArrayList<Recipe> recipeList, SyncCallback callback, String userId, String documentId) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();
        for (Recipe recipe : recipeList) {
            String objectId = "recipe_" + recipe.getId();

            FavouriteRecord favouriteDataModel = new FavouriteRecord();
            favouriteDataModel.setEntityId(recipe.getId());
            favouriteDataModel.setEntityName(recipe.getName());
            favouriteDataModel.setEntityImage(recipe.getImageName());
            favouriteDataModel.setEntityType("recipe");
            favouriteDataModel.setUserId(userId);
            favouriteDataModel.setDuration("365");

            Map<String, Object> favouriteMap = favouriteDataModel.toMap();

            DocumentReference favListReference = getUserDocument(db, documentId).collection("favourite_collection").document(objectId);

            batch.set(favListReference, favouriteMap);
        }

        // An empty list still commits an empty batch and reaches onSyncIdsSaved.
        batch.commit().addOnCompleteListener(task -> onNonSyncIdsSaved(documentId, db, callback, task));
    }

    /**
     * Nothing is saved when the query fails or returns no documents, and no caller is told either
     * way.
     */
    public static void loadPostRelationHistory(String userId){
        FirebaseFirestore db = GlobalApplication.getFirestore();

        ArrayList<ScoreEntry> postLikesListPojos = new ArrayList<>();
        try {
            db.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_post_relation_history")
                    .get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()){
                                if (task.getResult().size() > 0){
                                    for (DocumentSnapshot document : task.getResult()) {
                                        String timestamp = document.get("timeStamp") == null ? "" : document.get("timeStamp").toString();
                                        String likeUserId = document.get("user_id") == null ? "" : document.get("user_id").toString();

                                        ScoreEntry likesUserDetails = new ScoreEntry();
                                        // The timestamp is kept as the subtitle and the liking
                                        // user's id as the title.
                                        likesUserDetails.setSubtitle(timestamp);
                                        likesUserDetails.setTitle(likeUserId);
                                        postLikesListPojos.add(likesUserDetails);
                                    }

                                    System.out.println("Liked : postLikesListPojos : "+postLikesListPojos.size());
                                    saveLikedEntriesAsync(postLikesListPojos);

                                }
                            }

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });

        }catch (Exception e ){
            e.printStackTrace();
        }
    }

    public static CollectionReference getTrendingRecipeCollection(FirebaseFirestore db) {
        return getAppDocument(db).collection("trending_recipe");
    }

    private static void onUserStatusesLoaded(RecipeStore recipeStore, OperationCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            // The store writes are moved off the thread that delivered the query result; each call
            // creates its own single-thread executor.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> storeUserStatuses(task, recipeStore, callback));
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * A null snapshot means nothing is migrated. The new user document is written as not
     * anonymous, with is_anonymous 0.
     */
    private static void initUserDocuments(String userId, DocumentReference appInfoUserDocRef, DocumentReference appInfoDocRef, DocumentSnapshot aVoid) {
        if (aVoid != null) {
            try {
                Map<String, Object> userDataMap = new HashMap<>();
                userDataMap.put("user_id", userId);
                userDataMap.put("is_anonymous", 0);

                appInfoUserDocRef.set(userDataMap).addOnSuccessListener(aVoid1 -> onAppInfoUserDocMigrated(appInfoDocRef, aVoid1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void logMediaDocResult(Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("Firestore: Media doc created and vote update Success");
        } else {
            System.out.println("Firestore: Media doc created Fail:" + task.getException());
        }
    }

    private static void onChannelPostSaved(OperationCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            callback.onSuccess();
        }
    }

    /**
     * Does nothing when there is no current user; the callback is then never called.
     */
    public static void updateRecipeCollections(int recipeId, String arrayKey, String jsonObject, OperationCallback callback) {
        String userId = getCurrentUserId();
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            WriteBatch batch = db.batch();
            DocumentReference documentReference = getReviewDocument(db, userId, recipeId);
            DocumentReference userDocumentReference = getRecipeUserDocRef(db, userId, recipeId);
            ArrayList<Map<String, Object>> updateArrayList = JsonListParser.parse(jsonObject);
            // Both documents get the same parsed list in one batch. If either document is missing,
            // the update fails and neither is changed.
            batch.update(documentReference, arrayKey, updateArrayList);
            batch.update(userDocumentReference, arrayKey, updateArrayList);
            batch.commit().addOnCompleteListener(task -> notifyDataSaved(callback, task));
        }
    }

    /**
     * Always reports success. Goals of 8000 steps and 600 calories are stored when the read fails
     * or the fields are absent.
     */
    public static void loadStepsGoals(SharedPreferences.Editor editor, OperationCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();
        getHealthCollection(db, getCurrentUserId()).document("info").get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()){
                            DocumentSnapshot document = task.getResult();
                            // A missing document yields null for every field, so the defaults
                            // apply as well.
                            int stepsGoal = document.get("steps_goal") == null ? 8000 : Integer.parseInt(document.get("steps_goal").toString());
                            int stepCalorieGoal = document.get("steps_calories_goal") == null ? 600 : Integer.parseInt(document.get("steps_calories_goal").toString());

                            editor.putInt("sp_steps_current_goal", stepsGoal).apply();
                            editor.putInt("sp_calorie_steps_current_goal", stepCalorieGoal).apply();
                            callback.onSuccess();
                        }else {
                            editor.putInt("sp_steps_current_goal", 8000).apply();
                            editor.putInt("sp_calorie_steps_current_goal", 600).apply();
                            callback.onSuccess();
                        }
                    }
                });
    }

    public static void loadLoginInfo(DataLoadCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        db.batch();
        DocumentReference userReference =
                db.collection("user_detail").document(getCurrentUserId()).collection("profile")
                        .document("login_info");
        userReference.get().addOnCompleteListener(task -> onUserDataFetched(callback, task));
    }

    private static void checkBlockedDevice(String userId, SharedPreferences.Editor editor, OperationCallback callback, Task<QuerySnapshot> task1) {
        if (task1.isSuccessful()) {
            QuerySnapshot qs = task1.getResult();
            boolean isUserBlocked = false;
            for (DocumentSnapshot document : qs) {
                // Ids are compared ignoring case. The stored status is 1 when blocked and 0
                // otherwise.
                if (document.getId().equalsIgnoreCase(userId)) {
                    isUserBlocked = true;
                    break;
                }
            }
            editor.putInt("sp_user_block_status", isUserBlocked ? 1 : 0).apply();
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure(task1.getException());
            }
        }
    }

    private static void onDocumentCleared(Void aVoid) {

    }

    /**
     * Applies one vote change to a media document's up and down counts in a single batch, creating
     * the document if it is missing. voteUpCount and voteDownCount are deltas and may be negative.
     */
    private static void updateMediaVoteCounts(
            FirebaseFirestore db,
            String voteUpField,
            DocumentReference mediaDoc,
            int voteUpCount,
            String voteDownField,
            int voteDownCount,
            int userId,
            String title,
            long timeStamp,
            VoteListener voteListener,
            Task<DocumentSnapshot> task
    ) {
        if (!task.isSuccessful()) {
            if (voteListener != null) {
                voteListener.onFailure(task.getException());
            }
            return;
        }

        WriteBatch batch = db.batch();
        int upVotes = 0;
        int downVotes = 0;

        if (task.getResult().exists()) {
            DocumentSnapshot documentSnapshot = task.getResult();
            if (documentSnapshot != null) {
                if (documentSnapshot.get(voteUpField) != null) {
                    int currentUpCount;
                    boolean isStringValue = false;
                    // a count stored as text is parsed; an unparsable one resets the count
                    try {
                        // A numeric read is tried first. If it fails, the value is parsed from
                        // text and isStringValue is set, so the field is rewritten with a plain
                        // number instead of incremented.
                        try {
                            currentUpCount = documentSnapshot.getLong(voteUpField).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentUpCount = Integer.parseInt(documentSnapshot.get(voteUpField).toString());
                            isStringValue = true;
                        }

                        // A stored negative count is replaced by the delta clamped at zero. For
                        // example, stored -3 with delta 2 writes 2, and stored -3 with delta -1
                        // writes 0.
                        if (currentUpCount < 0) {
                            currentUpCount = voteUpCount > 0 ? voteUpCount : 0;
                            batch.update(mediaDoc, voteUpField, currentUpCount);
                            upVotes += voteUpCount > 0 ? voteUpCount : 0;
                        } else if (currentUpCount != 0 || voteUpCount >= 0) {
                            currentUpCount += voteUpCount;
                            // A text value is overwritten with the clamped sum, e.g. "5" with
                            // delta 1 becomes the number 6. A numeric value gets a server-side
                            // increment instead, e.g. 5 with delta 1 sends increment(1) and
                            // reports 6.
                            if (isStringValue) {
                                batch.update(mediaDoc, voteUpField, currentUpCount > 0 ? currentUpCount : 0);
                            } else {
                                batch.update(mediaDoc, voteUpField, FieldValue.increment(voteUpCount));
                            }
                            upVotes = currentUpCount;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        currentUpCount = voteUpCount > 0 ? voteUpCount : 0;
                        System.out.println("Firestore: FORMAT ERROR, Media reseting up count with upIncrement:" + voteUpCount);
                        batch.update(mediaDoc, voteUpField, currentUpCount);
                        upVotes += voteUpCount > 0 ? voteUpCount : 0;
                    }
                } else {
                    System.out.println("Firestore: Media vote up key not found");
                }

                if (documentSnapshot.get(voteDownField) != null) {
                    int currentDownCount;
                    boolean isStringValue = false;
                    try {
                        try {
                            currentDownCount = documentSnapshot.getLong(voteDownField).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentDownCount = Integer.parseInt(documentSnapshot.get(voteDownField).toString());
                            isStringValue = true;
                        }

                        // A stored negative down count is overwritten with the delta clamped at
                        // zero.
                        if (currentDownCount < 0) {
                            currentDownCount += voteDownCount > 0 ? voteDownCount : 0;
                            batch.update(mediaDoc, voteDownField, voteDownCount > 0 ? voteDownCount : 0);
                            downVotes = currentDownCount;
                        } else if (currentDownCount != 0 || voteDownCount >= 0) {
                            currentDownCount += voteDownCount;
                            if (isStringValue) {
                                batch.update(mediaDoc, voteDownField, currentDownCount > 0 ? currentDownCount : 0);
                            } else {
                                batch.update(mediaDoc, voteDownField, FieldValue.increment(voteDownCount));
                            }
                            downVotes += currentDownCount;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        currentDownCount = voteDownCount > 0 ? voteDownCount : 0;
                        System.out.println("Firestore: FORMAT ERROR, Media reseting down count with downIncrement:" + voteDownCount);
                        batch.update(mediaDoc, voteDownField, currentDownCount);
                        downVotes += voteDownCount > 0 ? voteDownCount : 0;
                    }
                } else {
                    System.out.println("Firestore: Media vote down key not found");
                }
            }
        } else {
            // With no document, one is created holding the clamped deltas as starting counts. For
            // example, deltas 1 and -1 give up 1 and down 0.
            System.out.println("Firestore: Media No document, will be created:" + task.getException());

            StepRecord mediaVoteDataSet = new StepRecord();
            mediaVoteDataSet.setType(userId);
            mediaVoteDataSet.setLabel(title);
            mediaVoteDataSet.setTimeStamp(timeStamp);
            mediaVoteDataSet.setUpCount(voteUpCount > 0 ? voteUpCount : 0);
            mediaVoteDataSet.setDownCount(voteDownCount > 0 ? voteDownCount : 0);
            batch.set(mediaDoc, mediaVoteDataSet.toMap());
            upVotes += voteUpCount > 0 ? voteUpCount : 0;
            downVotes += voteDownCount > 0 ? voteDownCount : 0;
        }

        batch.commit().addOnCompleteListener(task1 -> logMediaDocResult(task1));

        // The listener gets the locally computed counts right away. It does not wait for the
        // commit, whose result is only logged.
        if (voteListener != null) {
            voteListener.onVotesUpdated(upVotes, downVotes);
        }
    }


    private static void notifyUploadFailure(String errorMessage, UploadCallback uploadCallback, Exception e) {
        System.out.println("Upload failed:" + errorMessage + " -- error:" + e);
        if (uploadCallback != null)
            uploadCallback.onFailure(e);
    }

    /**
     * Publishing starts only after the caption update succeeds, so the post goes out with the
     * updated caption.
     */
    public static void saveAndPublish(String recipeId, String caption, String timeStamp, OperationCallback callback) {
        updateUserChannelPostCaption(recipeId, caption, timeStamp, new OperationCallback() {
            @Override
            public void onSuccess() {
                ChefApi.publishChannelPost(recipeId, caption, timeStamp, new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Loads one post and maps it into a MediaDraft. A negative status is reported through
     * onFailure with a null exception.
     */
    public static void loadPostDetails(String docId, String recipeId, String title, String location, PostCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();

        try {
            db.collection("user_contribution").document("food").collection("user_collection").document(recipeId).collection("channel_collection").document("posts")
                    .collection("post_list").document(docId).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()){
                                DocumentSnapshot document = task.getResult();

                                // A missing document gives null for every field, so status reads
                                // as 0 and a draft with empty values is returned.
                                int type = document.get("status") == null ? 0 : Integer.parseInt(document.get("status").toString());
                                if (type >= 0){
                                    MediaDraft chefChannelDetailsModelPojo = new MediaDraft();

                                    String description= document.get("caption") == null ? "" : document.get("caption").toString();
                                    ArrayList<String> photos= (ArrayList<String>) document.get("photo_list");
                                    int photo_count= document.get("vote_up") == null ? 0 : Integer.parseInt(document.get("vote_up").toString());
                                    String thumbnail=document.get("timeStamp") == null ? "" : document.get("timeStamp").toString();
                                    ArrayList<String> videoPaths= (ArrayList<String>) document.get("video_list");
                                    int fileCount= document.get("privacy_type") == null ? 0 : Integer.parseInt(document.get("privacy_type").toString());
                                    int pageIndex= document.get("reported") == null ? 0 : Integer.parseInt(document.get("reported").toString());
                                    int video_count= document.get("comments_count") == null ? 0 : Integer.parseInt(document.get("comments_count").toString());
                                    ArrayList<String> food_type= (ArrayList<String>) document.get("food_type");
                                    ArrayList<String> language= (ArrayList<String>) document.get("language");

                                    // Status 2 posts also carry their repost messages, stored as
                                    // tags.
                                    if (type == 2){
                                        chefChannelDetailsModelPojo.setTags((ArrayList<String>) document.get("repost_message_list"));
                                    }

                                    chefChannelDetailsModelPojo.setDescription(description);
                                    chefChannelDetailsModelPojo.setPhotoPaths(photos);
                                    chefChannelDetailsModelPojo.setFileCount(fileCount);
                                    chefChannelDetailsModelPojo.setPageIndex(pageIndex);
                                    chefChannelDetailsModelPojo.setPageSize(type);
                                    chefChannelDetailsModelPojo.setThumbnailUrl(thumbnail);
                                    chefChannelDetailsModelPojo.setVideoPaths(videoPaths);
                                    chefChannelDetailsModelPojo.setPhotoCount(photo_count);
                                    chefChannelDetailsModelPojo.setTitle(title);
                                    chefChannelDetailsModelPojo.setLocation(location);
                                    chefChannelDetailsModelPojo.setEditable(false);
                                    chefChannelDetailsModelPojo.setVideoCount(video_count);
                                    // Food types and languages are set only when present, leaving
                                    // the draft's own values otherwise.
                                    if (food_type != null){
                                        chefChannelDetailsModelPojo.setPendingFiles(food_type);
                                    }

                                    if (language != null){
                                        chefChannelDetailsModelPojo.setStoredFiles(language);
                                    }

                                    callback.onPostLoaded(chefChannelDetailsModelPojo);
                                }else {
                                    callback.onFailure(task.getException());
                                }
                            }else {
                                callback.onFailure(task.getException());
                            }
                        }
                    });

        }catch (Exception e){
            e.printStackTrace();
            callback.onFailure(e);
        }

    }

    /**
     * Height and weight are stored only when the read succeeds; a failed read leaves the
     * preferences unchanged.
     */
    public static void loadLoginInfoToPrefs(String userId, SharedPreferences editor) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        db.batch();
        DocumentReference userReference =
                db.collection("user_detail").document(userId).collection("profile")
                        .document("login_info");
        userReference.get()
                .addOnSuccessListener(documentSnapshot -> saveUserHeightWeight(editor, documentSnapshot));
    }

    /**
     * Every listed document is saved locally as a blocked user, so the loop keeps going after a
     * match.
     */
    private static void checkBlockStatus(Task<QuerySnapshot> task, String userId, SharedPreferences.Editor editor, OperationCallback callback, CollectionReference mediaVoteReference, String docId) {
        RecipeStore recipeStore = GlobalApplication.getRecipeStore();
        recipeStore.endTransaction();
        QuerySnapshot qs = task.getResult();
        boolean isUserBlocked = false;
        for (DocumentSnapshot document : qs) {
            if (document.getId().equalsIgnoreCase(userId)) { // check any matches to block user
                isUserBlocked = true;
            }
            // save blocked user locally
            recipeStore.saveBlockedUser(new BlockedUser(document.getId(), 0));
        }
        // update user block status
        editor.putInt("sp_user_block_status", isUserBlocked ? 1 : 0).apply();

        // A blocked user ends the check here. Otherwise the device list is checked next, matched
        // against docId rather than userId.
        if (isUserBlocked) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            mediaVoteReference.document("blocked_device_list")
                    .collection("list")
                    .get()
                    .addOnCompleteListener(task1 -> checkBlockedDevice(docId, editor, callback, task1));
        }
    }

    /**
     * Same order as the app info migration: the old health info document is deleted only after the
     * copy succeeded.
     */
    private static void onHealthInfoDocMigrated(DocumentReference healthInfoDocRef, Void aVoid) {
        System.out.println("Health info doc migrated:");
        healthInfoDocRef.delete()
                .addOnSuccessListener(aVoid1 -> onDocumentCleared(aVoid1));
    }

    private static void onVoidComplete(Void aVoid1) {

    }

    private static boolean isPremiumUser() {
        return GlobalApplication.isPremiumUser(GlobalApplication.getPreferences(GlobalApplication.getInstance()));
    }

    private static String getDeviceId() {
        return GlobalApplication.getPreferences(GlobalApplication.getInstance()).getString("device_unique_id", null);
    }

    private static CollectionReference getUserTagCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("tag_collection");
    }

    private static void notifyFailure(RecipeViewCallback callback, Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    private static Query getFollowingActivityCollection(FirebaseFirestore firestore) {
        return firestore.collection("user_detail").document(getCurrentUserId()).collection(Cnst_Channel_Following);
    }

    private static Query getAllActivityCollection(FirebaseFirestore firestore) {
        return firestore.collection("user_detail").whereEqualTo(Cnst_Channel_Status, 1);
    }

    private static void onActivitiesLoaded(FirebaseFirestore firestore, ActivityListCallback callback, QuerySnapshot documents) {
        ArrayList<String> ids = new ArrayList<>();
        for (DocumentSnapshot document : documents) {
            ids.add(document.getId());
        }
        callback.onSuccess(ids);
    }

    private static void onActivitiesLoadFailed(ActivityListCallback callback, Exception e) {
        callback.onFailure(e);
    }

    private static void saveLikedItemsAsync(ArrayList<SummaryItem> likes, OperationCallback callback) {
        ArrayList<LikedEntity> entities = new ArrayList<>();
        for (SummaryItem like : likes) {
            LikedEntity entity = new LikedEntity();
            entity.setCommentId(like.getText());
            entity.setPostId(like.getType());
            entity.setUserId(like.getLabel());
            entities.add(entity);
        }
        Executors.newSingleThreadExecutor().execute(() -> {
            LikedEntityDao dao = GlobalApplication.getLikedEntityDao();
            dao.deleteAll();
            dao.insertAll(entities);
            callback.onSuccess();
        });
    }

    private static void saveLikedEntriesAsync(ArrayList<ScoreEntry> likes) {
        ArrayList<LikedRecipe> recipes = new ArrayList<>();
        for (ScoreEntry like : likes) {
            LikedRecipe recipe = new LikedRecipe();
            recipe.setUserId(like.getTitle());
            recipe.setPostId(like.getSubtitle());
            recipes.add(recipe);
        }
        Executors.newSingleThreadExecutor().execute(() -> {
            LikedRecipeDao dao = GlobalApplication.getLikedRecipeDao();
            dao.deleteAll();
            dao.insertAll(recipes);
        });
    }
}
