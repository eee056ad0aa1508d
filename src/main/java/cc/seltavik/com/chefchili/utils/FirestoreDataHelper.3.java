package cc.seltavik.com.chefchili.utils;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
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
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import model.CategoryRecord;
import model.Festival;
import model.Recipe;
import model.FilterIngredient;
import model.ImageRecord;
import model.YogaTile;

import callback.ActivityListCallback;
import callback.CountCallback;
import callback.OperationCallback;
import callback.SyncCallback;
import callback.UploadCallback;
import callback.VoteListener;
import app.language.ChannelPost;
import app.language.SummaryItem;
import channelcallback.ChannelLoadListener;
import channelcallback.ProfilePictureCallback;
import database.DatabaseHelper;
import app.data.RecipeStore;

public class FirestoreDataHelper {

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
                        item.setName(document.getData().get("yoga_name").toString());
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

    private static void onUploadSuccess(UploadCallback callback, com.google.firebase.storage.v_2.b_2 task) {
        if (callback != null) {
            callback.onSuccess();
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
            doc.update("photo_list", FieldValue.a(mediaUrl)).addOnCompleteListener(new OnCompleteListener<Void>() {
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
            doc.update("video_list", FieldValue.a(mediaUrl)).addOnCompleteListener(new OnCompleteListener<Void>() {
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

    private static void onEdubankSyncComplete(SyncCallback callback) {
        System.out.println("Edubank sync complete");
        callback.onSyncSuccess();
    }

    private static void ignoreVoidResult(Void unused) {
    }

    private static void notifyVoidSuccess(OperationCallback callback, Void unused) {
        callback.onSuccess();
    }

    private static void reportUploadProgress(UploadCallback callback, com.google.firebase.storage.v_2.b_2 snapshot) {
        // The int cast truncates toward zero, so b() = 1 and c() = 3 give 33.33, reported as 33.
        // If c() is 0 the double division gives NaN or Infinity, which the cast turns into 0 or
        // Integer.MAX_VALUE.
        double progress = (snapshot.b() * 100.0d) / snapshot.c();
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
        updateRecipeCounter(recipeId, secondaryDelta, "favourite_count", getEntityCollectionForId(GlobalApplication.getFirestore(), collectionId).document("recipe_" + recipeId), null);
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
                Object idObj = doc.h("entity_id");
                if (idObj != null) {
                    value = Integer.parseInt(doc.h("entity_id").toString());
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
        ArrayList<Recipe> localRecipes = GlobalApplication.getRecipeStore().listAllRecipes();
        // Each local recipe is checked against every server document, so the cost is local count
        // times server count.
        Iterator<Recipe> recipeIt = localRecipes.iterator();
        while (recipeIt.hasNext()) {
            Recipe localRecipe = recipeIt.next();
            boolean found = false;
            Iterator<QueryDocumentSnapshot> docIt = ((QuerySnapshot) task.getResult()).iterator();
            while (docIt.hasNext()) {
                QueryDocumentSnapshot doc2 = docIt.next();
                int firestoreEntityId = doc2.h("entity_id") == null ? 0 : Integer.parseInt(doc2.h("entity_id").toString());
                if (doc2.h("app_id") != null) {
                    Integer.parseInt(doc2.h("app_id").toString());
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
                batchMoveRecipeLists(fromUserId, toUserId, imageRecordList);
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

    private static void onUploadFailed(String storagePath, UploadCallback callback, Exception e) {
        System.out.println("Upload failed:" + storagePath + " -- error:" + e);
        if (callback != null) {
            callback.onFailure(e);
        }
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
        doc.B(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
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
            store.collection("user_detail").F("channel_status", 1).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful() && task.getResult().size() > 0) {
                        Iterator<QueryDocumentSnapshot> it = task.getResult().iterator();
                        while (it.hasNext()) {
                            QueryDocumentSnapshot doc = it.next();
                            if (doc.h("channel_id").toString().equalsIgnoreCase(userId)) {
                                int status = doc.h("channel_status") == null ? 0 : Integer.parseInt(doc.h("channel_status").toString());
                                int postCount = doc.h("channel_post_count") == null ? 0 : Integer.parseInt(doc.h("channel_post_count").toString());
                                String profileUrl = doc.h("channel_profile_url") == null ? "" : doc.h("channel_profile_url").toString();
                                String coverUrl = doc.h("channel_cover_url") == null ? "" : doc.h("channel_cover_url").toString();
                                String channelId = doc.h("channel_id") == null ? "" : doc.h("channel_id").toString();
                                String channelName = doc.h("channel_name") == null ? "" : doc.h("channel_name").toString();
                                String userName = doc.h("channel_user_name") == null ? "" : doc.h("channel_user_name").toString();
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
                                callback.onChannelLoaded(channel);
                                // Writes the caller-supplied followers count back to this user's
                                // user_detail document.
                                FirestoreDataHelper.updateChannelFollowers(context, channel, isFollower);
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
                callback.onSyncFailure();
                return;
            }
        }
        System.out.println("Error getting documents: " + task.getException());
        callback.onSyncFailure();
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
                    ingredient.setId(doc.h("id") == null ? 0 : Integer.parseInt(doc.h("id").toString()));
                    Object countObj = doc.h("count");
                    if (countObj != null) {
                        usageCount = Integer.parseInt(doc.h("count").toString());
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

    private static void onUploadComplete(UploadCallback callback, com.google.firebase.storage.v_2.b_2 task) {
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
                                String commentId = doc.h("comment_id") == null ? "" : doc.h("comment_id").toString();
                                String postIdValue = doc.h("post_id") == null ? "" : doc.h("post_id").toString();
                                String userIdValue = doc.h("user_id") == null ? "" : doc.h("user_id").toString();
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
        System.out.println("Old ReviewRelation Data deleted:" + ref.r());
    }

    private static void notifyDeleteSuccess(OperationCallback callback, Void unused) {
        callback.onSuccess();
    }

    private static void reportDeleteProgress(UploadCallback callback, com.google.firebase.storage.v_2.b_2 snapshot) {
        double progress = (snapshot.b() * 100.0d) / snapshot.c();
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
            DocumentReference userDoc = getRecipeMediaDocumentRef(store, getCurrentUserId(), mediaId, recipeId, timeStamp);
            CategoryRecord record = new CategoryRecord();
            record.setEntityId(recipeId);
            record.setLikeStatus(voteStatus);
            record.setMediaId(mediaId);
            record.setTimeStamp(timeStamp);
            userDoc.set(record.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "like_status")).addOnSuccessListener(unused -> onVoidComplete(unused)).addOnFailureListener(e -> logMediaRelationFailure(e));
            DocumentReference mediaDoc = getRecipeMediaDocument(store, mediaId, recipeId, timeStamp);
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
            notifyChannelChangeSuccess(callback, v1);
        }).addOnFailureListener(e -> {
            notifyException(callback, e);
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
                String profileUrl = snapshot.h("channel_profile_url") == null ? "" : snapshot.h("channel_profile_url").toString();
                callback.onSuccess(profileUrl);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    public static String formatTimestamp(Timestamp timestamp) {
        return timestamp.l().toString();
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
}
