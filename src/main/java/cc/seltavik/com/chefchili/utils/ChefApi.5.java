package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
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
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import model.DailyStepsRecord;
import model.FilterIngredient;
import model.ReportDocument;

import uploads.CountCallback;
import uploads.DataLoadCallback;
import uploads.DocumentCallback;
import uploads.FirestoreListCallback;
import uploads.OperationCallback;
import uploads.SyncCallback;
import uploads.UploadCallback;

public class ChefApi {

    /**
     * Replaces the local report table with the fetched documents. Each document is parsed on its
     * own, so one bad document does not stop the rest.
     */
    private static void saveUserEntityStatuses(Task task, SyncCallback callback) {
        try {
            // The clear runs before any save so entries removed remotely do not linger locally. A
            // failed clear is only logged and saving still goes ahead.
            GlobalApplication.getDatabaseHelper().clearReportDocuments();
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
                GlobalApplication.getDatabaseHelper().saveReportDocument(record);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("data saved local for id:" + e);
            }
        }
        // Success is reported even when the clear failed or some documents were skipped.
        if (callback != null) {
            callback.onSuccess();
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
        batch.c(userColl, statusUpdate);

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

        batch.c(postRef, userContribution);
        batch.c(channelPost, channelPostDoc);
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
            return ref.addSnapshotListener((snap, err) -> onRecipeFetched(recipeId, callback, snap, err));
        } else {
            return ref.addSnapshotListener(activity, (snap, err) -> onRecipeFetchedOnActivity(recipeId, callback, snap, err));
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
        writeUserBasicInfo(db, ref, userId, languages, age, gender, country, height, weight, callback);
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
                callback.onFailure();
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
                            callback.onCount(task.getResult().size());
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
            batch.c(followerRef, followerData);
            batch.c(followingRef, followingData);
            try {
                // context must be an Activity, since it is cast here to bind the listener to its
                // lifecycle.
                batch.commit().addOnCompleteListener((Activity) context,
                        task -> onFollowCommitted(followers, callback, task));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }
        }
    }

    public static void uploadImage(com.google.firebase.storage.c_2 storage, String path, byte[] bytes,
            UploadCallback callback) {
        storage.l().c(path).r(bytes).addOnFailureListener(e -> onUploadFailed(path, callback, e))
                .addOnSuccessListener(snapshot -> onUploadSucceeded(callback, snapshot))
                .r(snapshot -> onUploadProgress(callback, snapshot));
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
                        resetRecipeCounter(recipeId, key);
                        value = 0;
                    }
                    data.put(key, value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    data.put(key, 0);
                }
            }
            if (callback != null) {
                callback.onLoaded(data);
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
            if (user.Z0()) {
                return;
            } else {
                String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                CollectionReference docRef = db.collection("user_detail").document(userId).collection("inapp_details");
                docRef.F("app_name", appId).get()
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
        saveDailySteps(context, preferences, records, syncTime);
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
                                        callback.onCount(count);
                                        postRef.update("vote_up", count);
                                        channelPostRef.update("vote_up", count);
                                    } else {
                                        callback.onCount(0);
                                        postRef.update("vote_up", 0);
                                        channelPostRef.update("vote_up", 0);
                                    }
                                } else {
                                    callback.onCount(0);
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

            batch.c(vote, data);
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
                                        callback.onCount(count);
                                        postRef.update("vote_up", count);
                                        channelPostRef.update("vote_up", count);
                                    } else {
                                        callback.onCount(0);
                                        postRef.update("vote_up", 0);
                                        channelPostRef.update("vote_up", 0);
                                    }
                                } else {
                                    callback.onCount(0);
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
                    .addOnCompleteListener(task -> loadUserStatus(operationCallback, task));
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
            oldDoc.delete().addOnSuccessListener(unused -> onOldUserDocDeleted(unused));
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
}
