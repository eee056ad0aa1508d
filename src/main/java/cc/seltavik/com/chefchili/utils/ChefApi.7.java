package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.WriteBatch;

import callbacks.ChannelListCallback;
import app.language.ChannelPost;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import model.ActivityItem;
import model.MediaRelationItem;

import uploads.ActivityListCallback;
import uploads.ActivityLogCallback;
import uploads.DataLoadCallback;
import uploads.DocumentCallback;
import uploads.OperationCallback;
import uploads.UploadCallback;

/**
 * Static helpers that read and write the food contribution data in Firestore. Every call is
 * asynchronous, so results reach the caller through the callback arguments, not through return
 * values.
 */
public class ChefApi {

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
        docIdRef2.update(Cnst_Photo_List, FieldValue.b(photoPathList.get(completeListCount).toString()))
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

        docIdRef2.update(Cnst_Video_List, FieldValue.b(videoPathList.get(index).toString()))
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
                    .F(Cnst_Channel_Status, 1)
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
                    .F(Cnst_Channel_Status, 1)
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
    private static void onUploadSuccess(UploadCallback uploadCallback, com.google.firebase.storage.v_2.b_2 snapshot) {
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
            Executors.newSingleThreadExecutor().execute(() -> handleQueryResult(task, prefKey, editor, callback, collection, documentId));
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * A source with no data writes an empty map, so the target document is still created.
     */
    private static void copyDocument(DocumentReference target, DocumentReference source, DocumentSnapshot snapshot) {
        HashMap map = new HashMap<>();
        target.x(snapshot.getData() != null ? (HashMap) snapshot.getData() : map)
                .addOnSuccessListener(v1 -> onDocumentCopied(source, v1));
    }

    private static void onUserMediaRelationFailure(Exception e) {
        System.out.println("userMediaRelationDocument Fail:" + e);
    }

    private static void onUploadProgress(UploadCallback uploadCallback, com.google.firebase.storage.v_2.b_2 snapshot) {
        // The result is the first value as a percentage of the second. For example, 512 and 2048
        // give 25.0, which is reported as 25. If the second value is 0, the double division gives
        // Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        double progress = snapshot.b() * 100.0 / snapshot.c();
        if (uploadCallback != null) {
            uploadCallback.onProgress((int) progress);
        }
    }

    public static CollectionReference getMediaRelationCountCollection(FirebaseFirestore firestore, int recipeId) {
        return getRecipeMediaCollection(firestore).document("recipe_" + recipeId).collection("media_relation_count");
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
            DocumentReference migratedUserRef = getFoodContributionDocument(firestore).collection("user_contribute_config").document("migrated_user");
            DocumentReference primaryRef = migratedUserRef.collection("primary_user").document(primaryUserId).collection("migrated_list").document(guestUserId);
            DocumentReference guestRef = migratedUserRef.collection("guest_user").document(guestUserId).collection("migrated_list").document(primaryUserId);
            // Both records go into one batch, so Firestore commits them together or not at all.
            WriteBatch batch = firestore.batch();
            Map map = new HashMap<>();
            map.put("user_id", guestUserId);
            batch.c(primaryRef, map);
            Map map1 = new HashMap<>();
            map1.put("user_id", primaryUserId);
            batch.c(guestRef, map1);
            batch.commit().addOnSuccessListener(v1 -> onUserMigrationSaved(v1));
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
                item.setType(CommonUtils.getActivityCode(activityKey));
                item.setName(CommonUtils.getActivityName(context, activityKey));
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
            CollectionReference recipeCollection = getRecipeMediaCollection(firestore);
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
                    batch.c(recipeCollection.document(recipeDocId).collection("user_list").document(newUserId), item.toMap());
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
            batch.commit().addOnCompleteListener(task1 -> onMediaRelationBatchComplete(oldRefs, task1));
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
                    loadHomeFilterFromOldPath(callback);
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
            target.document(document.getId()).x((HashMap) document.getData())
                    .addOnSuccessListener(v1 -> onYogaDataMigrated(document, v1));
        }
    }

    private static void onUpdateSuccess(OperationCallback callback, Void v1) {
        callback.onSuccess();
    }

    public static void syncHomeFilterSelection(SharedPreferences preferences, OperationCallback callback) {
        try {
            // Each list is read from its own preference key.
            ArrayList<FilterSelection> cuisineList = CommonUtils.getFilterSelectionList(preferences, "sp_home_filter_cuisine_list");
            ArrayList<FilterSelection> allergyList = CommonUtils.getFilterSelectionList(preferences, "sp_home_filter_allergy_list");
            ArrayList<FilterSelection> dietList = CommonUtils.getFilterSelectionList(preferences, "sp_home_filter_diet_list");
            // saveHomeFilterSelection takes allergy first, then cuisine, course and diet. This
            // differs from the read order above, so keep the argument order when editing.
            saveHomeFilterSelection(allergyList, cuisineList,
                    CommonUtils.getFilterSelectionList(preferences, "sp_home_filter_course_list"), dietList, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shared post document is marked only after updatePostStatus reports success. The caller's
     * callback is wired to the marking step only.
     */
    public static void refreshPostStatus(String userId, String channelId, OperationCallback callback) {
        updatePostStatus(userId, channelId, new OperationCallback() {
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
            getFoodContributionDocument(firestore).collection("user_contribute_config").document("api_keys").n()
                    .addOnCompleteListener(task1 -> onApiKeysLoaded(callback, task1));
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
            CollectionReference userCollection = getFoodContributionDocument(firestore).collection("user_collection");
            userCollection.document(sourceUserId).collection("media_relation_history").get()
                    .addOnCompleteListener(task1 -> onMediaRelationHistoryLoaded(firestore, userCollection, sourceUserId, targetUserId, task1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchDocumentForDate(String date, DataLoadCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            // getDocumentForDate can throw ParseException, so date must be in a form it can parse.
            // Only that exception is caught here.
            getDocumentForDate(firestore, date).n().addOnCompleteListener(task1 -> onDateDocumentLoaded(callback, task1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public static DocumentReference getReviewDocument(FirebaseFirestore firestore, String userId, int recipeId) {
        // One review document per user and recipe. For example, recipeId 7 gives "recipe_7".
        return getReviewCollection(firestore, userId).document("recipe_" + recipeId);
    }
}
