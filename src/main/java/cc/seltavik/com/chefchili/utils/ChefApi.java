package cc.seltavik.com.chefchili.utils;

import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import dao.LikedEntityDao;
import dao.LikedRecipeDao;
import model.LikedEntity;
import model.LikedRecipe;
import model.FilterIngredient;
import model.ImageRecord;
import model.RecipeView;
import model.ReportDocument;
import model.SyncItem;
import uploads.DataLoadCallback;
import uploads.FailureCallback;
import uploads.ListUpdateCallback;
import uploads.OperationCallback;
import uploads.SyncCallback;
import uploads.VoteListener;

/**
 * Static helpers over Firestore paths. Every write or read is asynchronous and reports only
 * through listeners and callbacks; nothing is returned to the caller.
 */
public class ChefApi {

    public static CollectionReference getDietTypeCollection(FirebaseFirestore firestore, String userId) {
        return getUserDocument(firestore, userId).collection("diet_collection").document("app_" + 365)
                .collection("type_of_diet");
    }

    private static void loadDocument(FirebaseFirestore firestore, DocumentReference reference, SyncItem item) {
        reference.get().addOnSuccessListener(snapshot -> onDocumentLoaded(firestore, item, reference, snapshot));
    }

    private static void notifyQueryFailure(FailureCallback callback, Exception e) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    private static void onActivityCopied(DocumentSnapshot snapshot, Void unused) {
        // the original activity document is removed once its copy is written
        snapshot.getReference().delete().addOnSuccessListener(unused2 -> onActivityDeleted(unused2));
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
        GlobalApplication.isHealthDataUploading = false;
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
                    .addOnFailureListener(e -> notifyMigrateFailure(callback, e));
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
            DocumentReference userReference = getUserActivityCollection(firestore, getCurrentUserId())
                    .document("yoga").collection("list").document(yogaName.toLowerCase());
            WriteBatch userBatch = userReference.getFirestore().batch();
            userBatch.update(userReference, "count", FieldValue.increment(1L));
            userBatch.commit().addOnCompleteListener(task -> onUserCountIncremented("count", yogaName, userReference, task));
            DocumentReference globalReference = configRoot(firestore).collection("yoga_collection").document("" + yogaId);
            WriteBatch globalBatch = globalReference.getFirestore().batch();
            globalBatch.update(globalReference, "count", FieldValue.increment(1L));
            globalBatch.commit().addOnCompleteListener(task -> onGlobalCountIncremented("count", yogaId, globalReference, task));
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
    private static void onRecipeListLoaded(boolean trending, ListUpdateCallback callback, Task task) {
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
                                DateFormat format = new SimpleDateFormat(CommonUtils.getDateFormatPattern(true));
                                Date lastUpdate = format.parse(updateTime);
                                // start of the current UTC day
                                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                                Calendar instance = Calendar.getInstance(timeZone);
                                instance.set(Calendar.HOUR_OF_DAY, 0);
                                instance.set(Calendar.MINUTE, 0);
                                instance.set(Calendar.SECOND, 10);
                                format.setTimeZone(timeZone);
                                String todayText = format.format(instance.getTime());
                                Date today = new SimpleDateFormat(CommonUtils.getDateFormatPattern(true)).parse(todayText);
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
                callback.onUpdateChecked(isUpdated);
            }
            if (isUpdated && callback != null) {
                callback.onListLoaded(recipeIds);
            }
        } else if (callback != null) {
            callback.onUpdateChecked(false);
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
                batch.commit().addOnCompleteListener(task2 -> onStepsUploadFinishedWithTimes(editor, steps, date, firestore, times, reference, task2));
            } else {
                batch.commit().addOnCompleteListener(task2 -> onStepsUploadFinishedEmpty(editor, steps, date, task2));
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
                .addOnFailureListener(e -> notifyFailure(callback, e));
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
                callback.onDataLoaded(data);
            }

        }else {
            if (callback != null) {
                callback.onFailure(task.getException());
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

            ref1.get().addOnCompleteListener(task -> migrateUserData(newID, oldID, username, isReview, ref2, firestore, ref1, callback, task));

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
            DocumentReference userReviewReference = getUserReviewDocument(firestore, reviewerId, entityId);
            DocumentReference recipeReviewReference = getRecipeReviewDocument(firestore, reviewerId, entityId);
            DocumentReference voteReference = getReviewVoteDocument(firestore, getCurrentUserId(), voterId, entityId, timeStamp);
            ReportDocument vote = new ReportDocument();
            vote.setEntityId(entityId);
            vote.setLikeStatus(likeStatus);
            vote.setUserId(voterId);
            vote.setTimeStamp(timeStamp);
            // mergeFields limits the write to these four fields, so other fields on an existing
            // vote document are kept.
            voteReference.set(vote.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "like_status"))
                    .addOnSuccessListener(unused -> onVoteSaved(unused)).addOnFailureListener(e -> onVoteSaveFailed(e));
            recipeReviewReference.get().addOnCompleteListener(task -> onReviewVoteLoaded(entityId, reviewerId, voteUpCount,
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
            DocumentReference userReviewReference = getUserReviewDocument(firestore, userId, review.getEntityId());
            DocumentReference recipeReviewReference = getRecipeReviewDocument(firestore, userId, review.getEntityId());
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
                    .addOnCompleteListener(task -> onReviewSaveCompleted(review, task));
        }
    }

    public static CollectionReference getEntityDayCollection(FirebaseFirestore firestore) {
        return configRoot(firestore).collection("entity_day_collection");
    }

    public static boolean isUserSignedIn() { return getCurrentUser()!=null && getCurrentUser().Z0(); }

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
                callback.onDataLoaded(map);
            }
        } else if (callback != null) {
            callback.onFailure(task.getException());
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
                    .get().addOnCompleteListener(task -> parseDietTypeList(oldID, newID, task));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The existence check and the activity record start together; the activity is recorded without
     * waiting for the check or the review write.
     */
    public static void submitReview(ImageRecord review, boolean isNew) {
        checkReviewExists(review.getEntityId(), exists -> onReviewExistenceChecked(isNew, review, exists));
        recordReviewActivity(review.getUserId(), review.getEntityId(), review.getTimeStamp());
    }

    private static void loadFavourites(String userId, FirebaseFirestore firestore, SyncCallback callback) {
        getUserDocument(firestore, userId).collection("favourite_collection").get()
                .addOnCompleteListener(task -> onFavouritesLoaded(callback, task));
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
            collection = getTrendingCollection(GlobalApplication.getFirestoreInstance());
        } else {
            collection = getPopularCollection(GlobalApplication.getFirestoreInstance());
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
        updateTimeMap.put("time", CommonUtils.formatDate(new Date(), true));
        // Firestore leaves out documents lacking a field that a query orders by. Giving the marker
        // both view fields keeps it in such results, where the reader above picks it out by id.
        updateTimeMap.put("recipe_view_count", 1);
        updateTimeMap.put("recipe_view_time", 1);
        batch.set(updateTimeReference, updateTimeMap);
        batch.commit().addOnCompleteListener(task -> onRecipeViewsUploaded(callback, task));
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
}
