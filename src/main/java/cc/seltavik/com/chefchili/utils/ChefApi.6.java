package cc.seltavik.com.chefchili.utils;
import android.content.Context;
import android.content.SharedPreferences;

import app.data.RecipeStore;
import app.language.ChannelPost;
import app.language.MediaDraft;
import callbacks.PostListCallback;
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
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import model.DailyStepsRecord;
import model.FilterIngredient;

import uploads.DataLoadCallback;
import uploads.OperationCallback;

/**
 * Static helpers over Firestore, Firebase Storage and Google Fit data. Every write and read is
 * asynchronous, so results arrive later through Task listeners or the callbacks passed in, never
 * as return values.
 */
public class ChefApi {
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
                    document(recipe_key).delete().addOnFailureListener(e -> logSaveFailure2(e));

        }
    }

    public static CollectionReference getPopularRecipeCollection(FirebaseFirestore dB_firestore){
        DocumentReference docRef = getAppCollectionRef(dB_firestore);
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
                callback.onDataLoaded(userdata);
        } else {
            if (callback != null)
                callback.onFailure(task.getException());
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
                callback.onDataLoaded(userdata);
        } else {
            if (callback != null)
                callback.onFailure(task.getException());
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
}
