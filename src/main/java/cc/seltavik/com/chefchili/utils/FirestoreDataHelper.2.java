package cc.seltavik.com.chefchili.utils;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.Timestamp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.a0_2;
import com.google.firebase.firestore.b0_2;
import com.google.firebase.firestore.d0_2;
import com.google.firebase.firestore.j0_2;
import com.google.firebase.firestore.l_2;
import com.google.firebase.firestore.z_2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import app.data.RecipeStore;

import app.language.SummaryItem;

import model.FeaturedNavItem;
import model.FilterIngredient;
import model.ImageRecord;
import model.MediaUrlHelper;

import uploads.ActivityListCallback;
import uploads.CollectionLoadCallback;
import uploads.CommentsCallback;
import uploads.LikeCountCallback;
import uploads.SyncCallback;
import uploads.UploadCallback;

public class FirestoreDataHelper {

    /**
     * Writes or removes likedUserId's like under both the user's post and the channel post copy,
     * then recomputes the comment's like count.
     */
    public static void setCommentLiked(String postUserId, String postId, String commentKey, String commentId, String likedUserId,
            int position, String userId, boolean liked, LikeCountCallback likeCountCallback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        j0_2 likeBatch = db.a();
        com.google.firebase.firestore.g_2 userPostLikeReference = db.b("user_contribution").H("food").k("user_collection").H(postUserId)
                .k("channel_collection").H("posts").k("post_list").H(postId).k("comments").H(commentKey).k("comments_liked").H(likedUserId);
        // This key must match the one built in updateCommentLikeCount and addMediaToChannelPost,
        // since all three reach the same channel post; for postUserId "u1" and postId "p9" it is
        // "u1_p9".
        String channelPostId = postUserId + "_" + postId;
        com.google.firebase.firestore.g_2 channelPostLikeReference = db.b("user_contribution").H("food").k("channel_post_collection")
                .H(channelPostId).k("comments").H(commentKey).k("comments_liked").H(likedUserId);
        if (liked) {
            HashMap<String, Object> like = new HashMap<>();
            like.put("user_id", likedUserId);
            likeBatch.c(userPostLikeReference, like);
            likeBatch.c(channelPostLikeReference, like);
            try {
                likeBatch.a().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // The count is recomputed once the commit finishes, whether it succeeded
                        // or failed. The new count therefore comes from the server rather than
                        // from the liked flag.
                        FirestoreDataHelper.updateCommentLikeCount(position, postUserId, postId, commentKey, commentId, userId, liked, likeCountCallback);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // An exception thrown while starting the commit goes to the callback, and then no
                // count update runs.
                likeCountCallback.onError(e);
            }
        } else {
            // Unliking clears the same two references that liking fills, then recounts the same
            // way.
            j0_2 unlikeBatch = db.a();
            unlikeBatch.b(userPostLikeReference);
            unlikeBatch.b(channelPostLikeReference);
            unlikeBatch.a().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    FirestoreDataHelper.updateCommentLikeCount(position, postUserId, postId, commentKey, commentId, userId, liked, likeCountCallback);
                }
            });
        }
    }

    public static void deleteEntry(String entryKey, int entryType, long entryTime) {
        // Failures only reach logDeleteFailure; the caller gets no result either way.
        getEntryDocument(GlobalApplication.getFirestore(), entryKey, entryType, entryTime).l().addOnFailureListener(e -> logDeleteFailure(e));
    }

    public static void loadContributionList(CollectionLoadCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            z_2 query = getContributionCollection(db);
            ArrayList list = new ArrayList<>();
            // The list is handed over empty and filled in the completion handler. An exception
            // while building the query is only printed, and the callback is then never called.
            query.h().addOnCompleteListener(task -> onContributionListLoaded(list, callback, task));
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

    private static void onDietPreferencesLoaded(SyncCallback syncCallback, b0_2 documents) {
        RecipeStore recipeStore = GlobalApplication.getRecipeStore();
        Iterator<a0_2> iterator = documents.iterator();
        while (iterator.hasNext()) {
            com.google.firebase.firestore.h_2 document = (a0_2) iterator.next();
            FilterIngredient ingredient = new FilterIngredient();
            // A missing id or count becomes 0. A non-numeric value throws out of this loop, and
            // the remaining documents are then not read.
            ingredient.setId(document.h("id") == null ? 0 : Integer.parseInt(document.h("id").toString()));
            int count = 0;
            if (document.h("count") != null) {
                count = Integer.parseInt(document.h("count").toString());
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
            syncCallback.onSuccess();
        }
    }

    private static void onChannelVerificationRequested(SharedPreferences.Editor editor, ActivityListCallback callback, Task task) {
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

        j0_2 commentsLikedBatch = db.a();

        try {

            // For postUserId "u1" and postId "p9" this gives "post_u1_p9". For commentKey "k3" and
            // commentId "c7" the next line gives "comment_k3_c7". The history stays under the
            // liking user, not the post owner.
            String relation_id = "post_" + postUserId + "_" + postId;
            String history_id = "comment_" + commentKey + "_" + commentId;

            com.google.firebase.firestore.g_2 commentsLikeReference = db.b("user_contribution")
                    .H("food")
                    .k("user_collection")
                    .H(userId)
                    .k("channel_post_relation_history")
                    .H(relation_id)
                    .k("comment_like_history")
                    .H(history_id);
            System.out.println("commentsReference : " + commentsLikeReference);
            if (liked) {

                HashMap<String, Object> commentsL = new HashMap<>();
                commentsL.put("user_id", userId);
                commentsL.put("comment_id", commentId);
                commentsL.put("post_id", postId);
                commentsL.put("post_user_id", postUserId);

                commentsLikedBatch.c(commentsLikeReference, commentsL);

                final SummaryItem summaryItem = new SummaryItem();
                summaryItem.setText(commentId);
                summaryItem.setType(postId);
                summaryItem.setLabel(userId);

                try {
                    commentsLikedBatch.a()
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

                commentsLikeReference.l().addOnCompleteListener(new CommentLikeRemovedListener(userId, postId, commentId));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void loadActivities(boolean following, ActivityListCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        (following ? getFollowingActivityCollection(db) : getAllActivityCollection(db)).h()
                .addOnSuccessListener(documents -> onActivitiesLoaded(db, callback, documents))
                .addOnFailureListener(e -> onActivitiesLoadFailed(callback, e));
    }

    /**
     * In detail mode sortField is not used; only categoryId and limit shape the query.
     */
    public static void loadComments(boolean fromDetail, String sortField, String categoryId, int limit, CommentsCallback commentsCallback) {
        (fromDetail ? getEntityCollectionForId(GlobalApplication.getFirestore(), categoryId)
                .o(limit) : getEntityCollection(GlobalApplication.getFirestore())
                .G(sortField, Integer.valueOf(0))
                .s(sortField, z_2.b_2.DESCENDING)
                .o(limit))
                .h()
                .addOnSuccessListener(documents -> parseRecipeViews(commentsCallback, documents))
                .addOnFailureListener(e -> notifyFailure(commentsCallback, e));
    }

    private static void saveMenuFeature(int featureId, FeaturedNavItem item) {
        System.out.println("Inserting menu feature:" + featureId);
        GlobalApplication.getRecipeStore().insertMenuFeature(item);
    }

    /**
     * Merges the reviews already stored into the records read from the old user, then writes the
     * list whatever the outcome.
     */
    private static void onExistingReviewsLoaded(ArrayList list, FirebaseFirestore db, com.google.firebase.firestore.b_2 reviewCollection,
            com.google.firebase.firestore.b_2 targetCollection, String userName, String userId, boolean mergeExisting,
            ActivityListCallback callback, Task task) {
        // When the review query fails or returns nothing, the list is written unchanged.
        if (task.isSuccessful() && ((b0_2) task.getResult()).size() > 0) {
            Iterator<a0_2> iterator = ((b0_2) task.getResult()).iterator();
            while (iterator.hasNext()) {
                com.google.firebase.firestore.h_2 document = (a0_2) iterator.next();
                try {
                    int entityId;
                    if (document.h("entity_id") == null) {
                        entityId = 0;
                    } else {
                        entityId = Integer.parseInt(document.h("entity_id").toString());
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
                    existing.setUserRate(document.h("user_rate") != null ? Float.parseFloat(document.h("user_rate").toString()) : 0.0F);
                    // A missing existing review is "", which the check below treats the same as
                    // empty.
                    existing.setUserReview(document.h("user_review") == null ? "" : "" + document.h("user_review"));
                    try {
                        existing.setVoteUp(document.h("user_review_vote_up") == null ? 0
                                : Integer.parseInt(document.h("user_review_vote_up").toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        existing.setVoteDown(document.h("user_review_vote_down") == null ? 0
                                : Integer.parseInt(document.h("user_review_vote_down").toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (document.h("user_photo") != null) {
                            String photoUrls = MediaUrlHelper.buildMediaUrlString((ArrayList) document.h("user_photo"), true);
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
                        if (document.h("user_video") != null) {
                            String videoUrls = MediaUrlHelper.buildMediaUrlString((ArrayList) document.h("user_video"), false);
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
                    if (AppUtils.isNotEmpty(existing.getPhotoUrls())) {
                        photoUrls = existing.getPhotoUrls();
                    } else {
                        photoUrls = null;
                    }
                    System.out.println("Photo url :>" + photoUrls);
                    if (AppUtils.isNotEmpty(record.getPhotoUrls())) {
                        if (AppUtils.isNotEmpty(photoUrls)) {
                            photoUrls = photoUrls + "#@@#" + record.getPhotoUrls();
                        } else {
                            photoUrls = record.getPhotoUrls();
                        }
                    }
                    System.out.println("Photo url with old :>" + photoUrls);
                    if (AppUtils.isNotEmpty(photoUrls)) {
                        record.setPhotoUrls(photoUrls);
                    }
                    String videoUrls;
                    if (AppUtils.isNotEmpty(existing.getVideoUrls())) {
                        videoUrls = existing.getVideoUrls();
                    } else {
                        videoUrls = null;
                    }
                    if (AppUtils.isNotEmpty(record.getVideoUrls())) {
                        if (AppUtils.isNotEmpty(videoUrls)) {
                            videoUrls = videoUrls + "#@@#" + record.getVideoUrls();
                        } else {
                            videoUrls = record.getVideoUrls();
                        }
                    }
                    if (AppUtils.isNotEmpty(videoUrls)) {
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
        writeRecordsToNewUser(list, db, reviewCollection, targetCollection, userName, userId, mergeExisting, callback);
    }

    private static void onDietPreferencesLoadFailed(SyncCallback syncCallback, Exception e) {
        // syncCallback may be null, and then the failure is dropped.
        if (syncCallback != null) {
            syncCallback.onFailure();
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
            String userId, boolean liked, LikeCountCallback likeCountCallback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        j0_2 countBatch = db.a();
        // Only "comments_liked" is ever placed in mergeFields. The listener runs once, so the map
        // and list are filled once.
        HashMap<String, Object> countUpdate = new HashMap<>();
        List<String> mergeFields = new ArrayList<>();
        z_2 likesQuery = db.b("user_contribution").H("food").k("user_collection").H(postUserId).k("channel_collection")
                .H("posts").k("post_list").H(postId).k("comments").H(commentKey).k("comments_liked");
        com.google.firebase.firestore.g_2 userPostCommentReference = db.b("user_contribution").H("food").k("user_collection").H(postUserId)
                .k("channel_collection").H("posts").k("post_list").H(postId).k("comments").H(commentKey);
        String channelPostId = postUserId + "_" + postId;
        com.google.firebase.firestore.g_2 channelPostCommentReference = db.b("user_contribution").H("food").k("channel_post_collection")
                .H(channelPostId).k("comments").H(commentKey);
        // The like count is the number of documents in this comment's comments_liked subcollection
        // under the user's post. Both copies of the comment receive the same value.
        likesQuery.h().addOnCompleteListener(new OnCompleteListener<b0_2>() {
            @Override
            public void onComplete(Task<b0_2> task) {
                // A failed count query reaches no callback, so callers that wait on onCountUpdated
                // get nothing.
                if (task.isSuccessful()) {
                    if (task.getResult().size() > 0) {
                        int size = task.getResult().size();
                        countUpdate.put("comments_liked", size);
                        mergeFields.add("comments_liked");
                        countBatch.d(userPostCommentReference, countUpdate, d0_2.d(mergeFields));
                        countBatch.d(channelPostCommentReference, countUpdate, d0_2.d(mergeFields));
                        try {
                            countBatch.a().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> commitTask) {
                                    likeCountCallback.onCountUpdated(size);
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
                        countBatch.d(userPostCommentReference, countUpdate, d0_2.d(mergeFields));
                        countBatch.d(channelPostCommentReference, countUpdate, d0_2.d(mergeFields));
                        try {
                            countBatch.a().addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> commitTask) {
                                    likeCountCallback.onCountUpdated(0);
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

    public static void addMediaToChannelPost(String postUserId, String postId, String mediaUrl, boolean isPhoto, ActivityListCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        String channelPostId = postUserId + "_" + postId;
        com.google.firebase.firestore.g_2 channelPostReference = db.b("user_contribution").H("food").k("channel_post_collection")
                .H(channelPostId);
        if (isPhoto) {
            // The status is set after the list update completes, whatever its result. The callback
            // fires only when the status update succeeds, and a failed status update reaches no
            // callback.
            channelPostReference.A("photo_list", l_2.a(mediaUrl)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    channelPostReference.A("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        } else {
            channelPostReference.A("video_list", l_2.a(mediaUrl)).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    channelPostReference.A("status", 0).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            callback.onSuccess();
                        }
                    });
                }
            });
        }
    }

    public static com.google.firebase.firestore.b_2 getReportCollection(FirebaseFirestore db) {
        return getFoodRoot(db).k("report_collection");
    }

    private static void saveMenuFeatures(ArrayList menuFeatures, SyncCallback syncCallback, Task task) {
        if (task.isSuccessful()) {

            try {
                Iterator<a0_2> iterator = ((b0_2) task.getResult()).iterator();
                while (iterator.hasNext()) {
                    com.google.firebase.firestore.h_2 document = (a0_2) iterator.next();
                    int actualId;
                    if (document.h("id") != null) {
                        actualId = Integer.parseInt(document.h("id").toString());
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
                            if (document.h("status") != null) {
                                currStatus = Boolean.parseBoolean(document.h("status").toString());
                            } else {
                                currStatus = false;
                            }

                            if (currStatus) {

                                FeaturedNavItem mf = new FeaturedNavItem();

                                mf.setId(actualId);
                                if (document.h("name") != null) {
                                    mf.setName(document.h("name").toString());
                                }
                                if (document.h("query") != null) {
                                    mf.setQuery(document.h("query").toString());
                                }
                                if (document.h("icon_url") != null) {
                                    mf.setIconUrl(document.h("icon_url").toString());
                                }
                                if (document.h("start_date") != null) {
                                    mf.setStartDate(formatTimestamp((Timestamp) document.h("start_date")));
                                }
                                if (document.h("end_date") != null) {
                                    mf.setEndDate(formatTimestamp((Timestamp) document.h("end_date")));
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
                    syncCallback.onSuccess();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A parse error also reports success, so callers see onFailure only when the query
                // itself fails.
                if (syncCallback != null) {
                    syncCallback.onSuccess();
                }
            }

        } else if (syncCallback != null) {
            syncCallback.onFailure();
        }
    }

    /**
     * Builds one record per old review document with the new user's id, name, image and device,
     * then writes them, merging first when mergeExisting is set.
     */
    private static void onOldUserRecordsLoaded(String userId, String userName, String userImage, boolean mergeExisting,
            com.google.firebase.firestore.b_2 reviewCollection, FirebaseFirestore db, com.google.firebase.firestore.b_2 targetCollection,
            ActivityListCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (((b0_2) task.getResult()).size() > 0) {
                // This is read once, so every migrated record gets the same premium value.
                int premium = isPremiumUser() ? 1 : 0;
                ArrayList list = new ArrayList<>();
                Iterator<a0_2> iterator = ((b0_2) task.getResult()).iterator();
                while (iterator.hasNext()) {
                    com.google.firebase.firestore.h_2 document = (a0_2) iterator.next();
                    try {
                        ImageRecord record = new ImageRecord();
                        // A NumberFormatException here or in time_stamp or user_rate drops the
                        // whole document. A bad vote count is caught on its own and leaves 0.
                        record.setEntityId(document.h("entity_id") == null ? 0 : Integer.parseInt(document.h("entity_id").toString()));
                        // A missing field is stored as the text "null", because string
                        // concatenation turns null into "null".
                        record.setAppId("" + document.h("app_id"));
                        record.setAppName("" + document.h("app_name"));
                        record.setTimeStamp(document.h("time_stamp") == null ? 0L : Long.parseLong(document.h("time_stamp").toString()));
                        // Without base_time_stamp the record's own time stamp is used; time_stamp
                        // 1700 gives base 1700.
                        record.setBaseTimeStamp(document.h("base_time_stamp") == null ? record.getTimeStamp()
                                : Long.parseLong(document.h("base_time_stamp").toString()));
                        record.setUserId(userId);
                        record.setUserName(userName);
                        record.setDeviceId(getDeviceId());
                        record.setUserImageUrl(userImage);
                        record.setPremium(premium);
                        record.setUserRate(document.h("user_rate") == null ? 0.0F : Float.parseFloat(document.h("user_rate").toString()));
                        String review;
                        // A missing review becomes "", never "null" as in the fields above.
                        if (document.h("user_review") != null) {
                            review = document.h("user_review") + "";
                        } else {
                            review = "";
                        }
                        record.setUserReview(review);
                        record.setEntityImage("" + document.h("entity_image"));
                        record.setEntityName("" + document.h("entity_name"));
                        record.setTableName("" + document.h("table_name"));
                        try {
                            if (document.h("user_photo") != null) {
                                record.setPhotoUrls(MediaUrlHelper.buildMediaUrlString((ArrayList) document.h("user_photo"), true));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (document.h("user_video") != null) {
                                record.setVideoUrls(MediaUrlHelper.buildMediaUrlString((ArrayList) document.h("user_video"), false));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            record.setVoteUp(document.h("user_review_vote_up") == null ? 0
                                    : Integer.parseInt(document.h("user_review_vote_up").toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            record.setVoteDown(document.h("user_review_vote_down") == null ? 0
                                    : Integer.parseInt(document.h("user_review_vote_down").toString()));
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
                    reviewCollection.h().addOnCompleteListener(reviewTask -> onExistingReviewsLoaded(list, db, reviewCollection,
                            targetCollection, userName, userId, mergeExisting, callback, reviewTask));
                } else {
                    writeRecordsToNewUser(list, db, reviewCollection, targetCollection, userName, userId, mergeExisting, callback);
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
}
