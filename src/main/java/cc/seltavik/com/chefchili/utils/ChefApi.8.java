package cc.seltavik.com.chefchili.utils;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;
import com.google.android.gms.tasks.OnCompleteListener;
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
import app.language.ChannelPost;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import model.CrossAppItem;
import model.CategoryRecord;
import model.RecipeVideo;
import model.RecipeView;
import model.ReportedUser;
import model.ReviewRecord;

import uploads.DataLoadCallback;
import uploads.DocumentCallback;
import uploads.FirestoreListCallback;
import uploads.OperationCallback;
import uploads.RecipeViewCallback;
import uploads.SyncCallback;
import uploads.YoutubeUrlCallback;

public class ChefApi {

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
          ArrayList<String> allergy = userProgramDocument.get("filter_allergy") == null ?
                      null : (ArrayList<String>) userProgramDocument.get("filter_allergy");
          ArrayList<String> cuisine = userProgramDocument.get("filter_cuisine") == null ?
                      null : (ArrayList<String>) userProgramDocument.get("filter_cuisine");
          ArrayList<String> course =  userProgramDocument.get("filter_course") == null ?
                      null : (ArrayList<String>) userProgramDocument.get("filter_course");
          ArrayList<String> diet =  userProgramDocument.get("filter_diet") == null ?
                      null : (ArrayList<String>) userProgramDocument.get("filter_diet");
          FilterSelection filterSelection = new FilterSelection();
          Map<String, ArrayList<String>> filters = filterSelection.buildFilterMap(allergy, cuisine, course, diet);
          DocumentReference reference = getHomeFilterCollection(firestore, getCurrentUserId()).document("365");
          WriteBatch batch = firestore.batch();
          batch.set(reference, filters);
          batch.commit().addOnCompleteListener(status -> { logHomeFilterMigration(status); });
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
          callback.onError(onComplete.getException());
      }
    }
  }

    // Removes the source document once its values were merged into the target
    private static void deleteSourceAfterMerge(DocumentSnapshot source, Void unused) {
        source.getReference().delete().addOnSuccessListener(deleted -> onSourceDeletedAfterMerge(deleted));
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
        fetchSyncData(userId, firestore, callback);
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
        batch.commit().addOnCompleteListener(status -> onMediaHistoryCopied(copiedReferences, status));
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
                callback.onError(status.getException());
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
                    .addOnCompleteListener(status -> onReportedUsersLoaded(firestore, users, fromUserId, toUserId, status));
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
                .document("month_" + SharedPreferenceUtility.padMonthDate(month)).collection("days")
                .document("day_" + SharedPreferenceUtility.padMonthDate(calendar.get(Calendar.DAY_OF_MONTH)));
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
                .addOnCompleteListener(status -> onHealthTimesLoaded(batch, editor, steps, dateKey, firestore, activityReference, status));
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
            callback.onError(task.getException());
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
        batch.commit().addOnCompleteListener(status -> onReportedUsersCopied(copiedReferences, status));
    }

    private static void updateRecipeCounter(int recipeId, int increment, String field, DocumentReference reference,
            OperationCallback callback) {
        try {
            WriteBatch batch = reference.getFirestore().batch();
            // update fails on a missing document, so the counter document must already exist. The
            // outcome and all inputs go to onRecipeCounterUpdated.
            batch.update(reference, field, FieldValue.increment(increment));
            batch.commit().addOnCompleteListener(status -> onRecipeCounterUpdated(callback, field, increment, reference, recipeId, status));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void syncAppList(int appId, String appCode, List<CrossAppItem> apps, SharedPreferences.Editor editor,
            SyncCallback callback) {
        // onStart always fires first; onFailure follows only when no Firestore instance is
        // available.
        callback.onStart();
        FirebaseFirestore firestore = GlobalApplication.getFirestoreOrNull();
        if (firestore != null) {
            // A new executor is created on every call. prepareAppListSync runs alongside the fetch
            // below, with no order between them.
            Executors.newSingleThreadExecutor().execute(() -> prepareAppListSync());
            firestore.collection("app_detail").document(String.valueOf(appId)).collection("mapping").document("app_list").get()
                    .addOnSuccessListener(new AppListLoadedListener(appId, appCode, firestore, apps, callback, editor));
        } else {
            callback.onFailure();
        }
    }

    public static void fetchMiscData(String date, DataLoadCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            // If activityDayReference cannot parse the date, no query is made and the callback
            // never fires.
            activityDayReference(firestore, date).collection("misc").get().addOnCompleteListener(onComplete -> {parseWaterSleepData(callback, onComplete);});
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private static void parseYoutubeUrls(ArrayList<RecipeVideo> videos, YoutubeUrlCallback callback, Task<QuerySnapshot> task) {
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
                callback.onSuccess(videos);
            }
        } else if (callback != null) {
            callback.onError(task.getException());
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
                    .addOnCompleteListener(status -> onReviewHistoryLoaded(firestore, users, fromUserId, toUserId, status));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void incrementRecipeViewCount(int recipeId, boolean daily, OperationCallback callback) {
        DocumentReference recipeReference;
        if (daily) {
            // Daily counts go to a per-day UTC collection; otherwise the all-time recipe document
            // is updated.
            String date = SharedPreferenceUtility.formatUtc(new Date(), false);
            recipeReference = getDatedEntityCollection(GlobalApplication.getFirestore(), date).document("recipe_" + recipeId);
        } else {
            recipeReference = getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId);
        }
        updateRecipeCounter(recipeId, 1, "recipe_view_count", recipeReference, callback);
    }

    public static void fetchMenuFeatures(FirebaseFirestore firestore, SyncCallback callback, ArrayList<String> features) {
        // The path names the "list" collection under app_feature/menu_feature directly.
        firestore.collection("/app_feature/menu_feature/list").get()
                .addOnCompleteListener(status -> onMenuFeaturesLoaded(features, callback, status));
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
    private static void copyReviewRelationHistory(ArrayList<ReviewRecord> records, FirebaseFirestore firestore,
            CollectionReference users, String fromUserId, String toUserId) {
        WriteBatch batch = firestore.batch();
        ArrayList<DocumentReference> copiedReferences = new ArrayList<>();
        for (ReviewRecord record : records) {
            try {
                String docId = "recipe_" + record.getRecipeId() + "_" + record.getLanguage() + "_" + record.getVersion();
                DocumentReference oldReference = users.document(fromUserId).collection("review_relation_history").document(docId);
                batch.set(users.document(toUserId).collection("review_relation_history").document(docId), record.toMap());
                copiedReferences.add(oldReference);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        batch.commit().addOnCompleteListener(status -> onReviewHistoryCopied(copiedReferences, status));
    }

    public static void addRecipeViewTime(int recipeId, long seconds, boolean daily) {
        DocumentReference recipeReference;
        if (daily) {
            String date = SharedPreferenceUtility.formatUtc(new Date(), false);
            recipeReference = getDatedEntityCollection(GlobalApplication.getFirestore(), date).document("recipe_" + recipeId);
        } else {
            recipeReference = getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId);
        }
        // The cast keeps the low 32 bits, so seconds above Integer.MAX_VALUE wrap. There is no
        // callback, so the outcome is not reported.
        updateRecipeCounter(recipeId, (int) seconds, "recipe_view_time", recipeReference, null);
    }
}
