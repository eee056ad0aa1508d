package cc.seltavik.com.chefchili.utils;
import android.content.Context;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.RecipeStore;
import app.language.CommentItem;
import app.language.MediaDraft;
import app.language.ScoreEntry;
import model.BlockedUser;
import model.FavouriteRecord;
import model.JsonListParser;
import model.Recipe;
import model.ReportedUser;
import model.StepRecord;
import callbacks.ListCallback;
import callbacks.PostCallback;
import uploads.DataLoadCallback;
import uploads.ListLoadCallback;
import uploads.OperationCallback;
import uploads.SyncCallback;
import uploads.UploadCallback;
import uploads.VoteListener;

public class FirestoreDataHelper {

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
            notifyCompletion(callback, aVoid);
        }).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                notifyCommentTaskFailure(callback, task);
            }
        });
    }

    public static void loadPostComments(String postRecipeId, String postId, ListCallback callback){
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
                                    callback.onResult(commentsDetails);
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
    public static void loadSortedRecipes(boolean isTrending, String orderBy, int page, ListLoadCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();
        CollectionReference collectionReference = isTrending ? getTrendingRecipeCollection(db) : getPopularRecipeCollection(db);
        Query query = collectionReference.G(orderBy, 0)
                .orderBy(orderBy, Query.Direction.DESCENDING)
                .o(page);

        query.get().addOnCompleteListener(task -> processListUpdateResult(isTrending, callback, task));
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

            batch.c(favListReference, favouriteMap);
        }

        // An empty list still commits an empty batch and reaches onSyncIdsSaved.
        batch.commit().addOnCompleteListener(task -> onSyncIdsSaved(documentId, db, callback, task));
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
        return getAppCollectionRef(db).collection("trending_recipe");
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

                appInfoUserDocRef.x(userDataMap).addOnSuccessListener(aVoid1 -> onAppInfoUserDocMigrated(appInfoDocRef, aVoid1));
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
            DocumentReference documentReference = getRecipeDocumentRef(db, userId, recipeId);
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
                            currentUpCount = documentSnapshot.o(voteUpField).intValue();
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
                            currentDownCount = documentSnapshot.o(voteDownField).intValue();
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
            batch.c(mediaDoc, mediaVoteDataSet.toMap());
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
                FirestoreDataHelper.publishChannelPost(recipeId, caption, timeStamp, new OperationCallback() {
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

                                    callback.onResult(chefChannelDetailsModelPojo);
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
                .addOnSuccessListener(documentSnapshot -> storeUserHeightWeight(editor, documentSnapshot));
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
            recipeStore.saveShoppingItem(new BlockedUser(document.getId(), 0));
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
}
