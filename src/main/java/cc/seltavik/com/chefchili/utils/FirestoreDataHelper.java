package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.data.RecipeStore;
import app.language.ChannelPost;
import app.language.CommentItem;
import app.language.MediaDraft;
import app.language.ScoreEntry;
import app.language.SummaryItem;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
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
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.FirebaseStorage;
import dao.LikedEntityDao;
import dao.LikedRecipeDao;
import database.DatabaseHelper;
import model.BlockedUser;
import model.CategoryRecord;
import model.DailyStepsRecord;
import model.FavouriteRecord;
import model.FeaturedNavItem;
import model.Festival;
import model.FilterIngredient;
import model.ImageRecord;
import model.JsonListParser;
import model.LikedEntity;
import model.LikedRecipe;
import model.MediaUrlHelper;
import model.Recipe;
import model.ReportDocument;
import model.ReportedUser;
import model.ReviewRecord;
import model.StepRecord;
import model.YogaTile;
import uploads.ActivityListCallback;
import uploads.ActivityLogCallback;
import uploads.ChannelLoadListener;
import uploads.CommentsCallback;
import uploads.CountCallback;
import uploads.DataLoadCallback;
import uploads.OperationCallback;
import uploads.PostCallback;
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
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Holds only static members. Unqualified calls such as getCurrentUserId, getUserDocument,
 * getEntityCollection and getMediaRelationCountDocument resolve through ChefApi, so the paths
 * built here depend on the paths those helpers return.
 */
public class FirestoreDataHelper extends ChefApi {


    /**
     * Writes a channel profile picture change to one of two places. With saveOnUserDocsOnly set,
     * it puts channel_profile_url straight onto the user's user_detail document. Otherwise it
     * files a change request with channel_changes_status 0 under
     * user_contribution/food/channel_changes_collection. The request document id is the user id
     * plus "_Profile", so a second request from the same user overwrites the first instead of
     * adding another.
     */
    public static void saveChannelChanges(String channelUserProfileDocId, String channelProfileURl, String channelName, String userName, boolean saveOnUserDocsOnly, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        WriteBatch batch = firestore.batch();


        if (saveOnUserDocsOnly) {

            DocumentReference userDocRef = firestore
                    .collection("user_detail")
                    .document(channelUserProfileDocId);


            Map<String, Object> userData = new HashMap<>();
            List<String> userMergeFields = new ArrayList<>();
            userData.put("channel_profile_url", channelProfileURl);
            userMergeFields.add("channel_profile_url");
            batch.set(
                    userDocRef,
                    userData,
                    SetOptions.mergeFields(userMergeFields)
            );

            // The try only catches exceptions thrown while starting the commit. A write that fails
            // on the server arrives later through the listener as task.getException().
            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // onSuccess runs only when the task succeeded; otherwise onFailure gets
                        // the task's exception.
                        if (task.isSuccessful()) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(task.getException());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }

        } else {

            // The request time is stored as the decimal text of epoch milliseconds, not as a
            // number.
            String timestamp = String.valueOf(System.currentTimeMillis());

            String channelID = channelUserProfileDocId + "_Profile";

            DocumentReference userChangesDocRef = firestore
                    .collection("user_contribution")
                    .document("food")
                    .collection("channel_changes_collection")
                    .document(channelID);


            // Six fields go into the request. mergeFields writes only the keys named in
            // changesMergeFields, so a field added to the map must also be added to the list, or
            // it is silently left out; fields already on the document that are not listed are
            // kept.
            Map<String, Object> changesData = new HashMap<>();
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
                        if (task.isSuccessful()) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(task.getException());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(e);
            }

        }
    }


    /**
     * Files a report against a review. In one batch it marks the review as reported (report_status
     * 1) in the current user's review relation history, and adds a ReviewRecord of type "review",
     * holding the review text, to report_collection. onReportLogged2 receives the commit result
     * together with the callback.
     */
    public static void submitReport(final ImageRecord record, final OperationCallback callback) {
        // Fall back to the second id when the first one is not valid
        String entityId = record.getUserId();
        if (!AppUtils.isValidString(entityId)) {
            entityId = record.getDeviceId();
        }
        // The author id comes from the record's user id, or from its device id when
        // AppUtils.isValidString rejects the user id. If that fallback is null, nothing is
        // written.
        if (entityId == null) return;

        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        long timeStamp = record.getTimeStamp();
        // A zero timestamp falls back to the base timestamp. The chosen value appears both in the
        // history document's path and in the report's reference id, so both always point at the
        // same review.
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
        reportData.setReportStatus(1);

        // mergeFields writes only these four keys, so any other fields already on the history
        // document are kept.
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
        // The report id is the reporter's id plus the current epoch milliseconds, e.g. "u7_5000".
        // Each report from the same user therefore creates a separate document.
        DocumentReference reportDocRef = getReportCollection(firestore).document(currentId + "_" + ts);

        ReviewRecord reportDoc = new ReviewRecord();
        // The reference id joins author id, entity id and the chosen timestamp. For example,
        // author "a1", entity 42 and timestamp 900 give "a1_42_900".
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
     * Root document for shared contribution data. report_collection hangs under it, and the inline
     * paths elsewhere in this class spell out the same user_contribution/food root by hand.
     */
    static DocumentReference configRoot(FirebaseFirestore firestore) {
        return firestore.collection("user_contribution")
                .document("food");
    }

    /**
     * Adds currentId to the user_languages array of userRef. When the snapshot already has the
     * field, arrayUnion appends the value only if it is absent, so repeated calls leave a single
     * copy. Otherwise a one-element list is written with mergeFields, which leaves the rest of the
     * document untouched. The two branches report to different success handlers, and each branch
     * attaches only a success listener.
     */
    static void saveUserLanguages(DocumentReference userRef, String currentId, SharedPreferences prefs, DocumentSnapshot snapshot) {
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

    static void logNotUpdated(String TAG, Exception exc) {
        System.out.println(TAG + " not updated");
    }

    /**
     * exists tells whether the user's review document is already there. An existing one only gets
     * its user_photo or user_video array replaced through updateRecipeCollections. A missing one
     * is written in full by saveDualDocuments, because a batched update on a missing document
     * makes the whole commit fail.
     */
    static void syncMediaEntry(boolean isPhoto, ImageRecord r, boolean exists) {
        if (exists) {
            String entityType = isPhoto ? "user_photo" : "user_video";
            String url = isPhoto ? r.getPhotoUrls() : r.getVideoUrls();
            updateRecipeCollections(r.getEntityId(), entityType, url, null);
        } else {
            saveDualDocuments(r);
        }
    }

    /**
     * Reads every document in the current user's review_relation_history and hands the task to
     * onUserEntityStatusLoaded. onStarted is sent before the user id check.
     */
    public static void clearReviewHistory(final SyncCallback callback) {

        if (callback != null) {
            callback.onStarted();
        }

        String currentId = getCurrentUserId();
        if (currentId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            getUserDocument(firestore, currentId).collection("review_relation_history")
                    .get()
                    .addOnCompleteListener(task -> onUserEntityStatusLoaded(callback, task));
        }
    }

    /**
     * Replaces the current user's user_detail document with userDetail. This is a set without
     * merge options, so any field missing from the map is removed. The completion listener is
     * bound to the activity, so Play Services drops it when that activity stops. On success,
     * onChannelVerificationRequested updates the supplied editor and then notifies the callback.
     */
    public static void saveUserDetail(Activity activity, Map<String, Object> userDetail, SharedPreferences.Editor editor, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.batch();
        batch.set(firestore.collection("user_detail").document(getCurrentUserId()), userDetail);
        try {
            batch.commit().addOnCompleteListener(activity, task -> onChannelVerificationRequested(editor, callback, task));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    /**
     * Marks one or two users as reported by the current user. For each id it writes a ReportedUser
     * with status 1 and the given timestamp to reported_user, keyed by that id, and commits both
     * in one batch.
     */
    public static void reportUser(String reportedUserId, String secondUserId, long timeStamp, OperationCallback callback) {
        if (reportedUserId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            try {
                WriteBatch batch = firestore.batch();
                batch.set(getUserDocument(firestore, getCurrentUserId()).collection("reported_user").document(reportedUserId),
                        new ReportedUser(reportedUserId, 1, timeStamp).toMap());
                // The second id is skipped when it is null or equal to the first ignoring case.
                // For example, "abc" and "ABC" produce only one document.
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
            callback.onFailure(null);
        }
    }

    /**
     * Lists the activities subcollection of the health day that dateTimeString falls on. The
     * snapshot goes to onActivityNamesLoaded together with an empty list to fill. A string that
     * does not match yyyy-MM-dd HH:mm:ss throws ParseException inside activityDayReference; here
     * it is only printed.
     */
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

    /**
     * Turns a timestamp string into the path year_Y/months/month_M/days/day_D below
     * getHealthCollection for the current user. Only the date part chooses the document; the
     * parsed time of day is not used. Parsing and the Calendar both use the device's default time
     * zone, so they agree on the day.
     */
    public static DocumentReference activityDayReference(FirebaseFirestore firestore, String dateTimeString) throws ParseException {

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date dateTime = dateTimeFormat.parse(dateTimeString);

        Calendar cal = Calendar.getInstance();
        cal.setTime(dateTime);

        // Calendar.MONTH counts from 0, hence the +1. For example, a March value yields 2, which
        // becomes 3 before it is passed to AppUtils.padTwoDigits.
        int month = cal.get(Calendar.MONTH) + 1;

        return getHealthCollection(firestore, getCurrentUserId())
                .document("year_" + cal.get(Calendar.YEAR))
                .collection("months")
                .document("month_" + AppUtils.padTwoDigits(month))
                .collection("days")
                .document("day_" + AppUtils.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Brings the server's favourite data in line with the local unsynced recipes. onStarted is
     * always sent first, and a missing user id ends with onFailed. When the list is non-empty and
     * no push is already running, it runs loadFavourite and then writes every listed recipe into
     * favourite_collection, whether that load completed or failed. In every other case it goes
     * straight to loadFavourites.
     */
    public static void syncEdubank(final ArrayList<Recipe> nonSyncedRecipes, final SyncCallback callback, final String userProfileChannelName) {
        callback.onStarted();

        String currentId = getCurrentUserId();

        if (currentId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            if (nonSyncedRecipes != null && nonSyncedRecipes.size() > 0) {

                // GlobalApplication.nonSyncRecipesUpdating is set before the work starts. A second
                // call made in the meantime therefore skips the push and only reloads through
                // loadFavourites.
                if (!GlobalApplication.nonSyncRecipesUpdating) {
                    GlobalApplication.nonSyncRecipesUpdating = true;
                    System.out.println("SyncEdubank: updating edubank NonSync recipe");
                    loadFavourite(getCurrentUserId(), nonSyncedRecipes, new SyncCallback() {
                        @Override
                        public void onStarted() {

                        }

                        @Override
                        public void onFailed() {
                            // userProfileChannelName goes into each FavouriteRecord's user id
                            // field, while currentId selects the user document that the records
                            // are written under.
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

    /**
     * Runs after the batch that copied data to the new user. On success, each old document in refs
     * is deleted with its own call rather than in a batch, so some deletes can succeed while
     * others fail; only the successes are logged. On failure the old documents are kept.
     */
    static void migrateDataToNewUser(ArrayList<DocumentReference> refs, Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("Data updated to new user");

            for (DocumentReference ref : refs) {
                ref.delete().addOnSuccessListener(arg -> logMediaRelationDeleted(ref, arg));
            }
        } else {
            System.out.println("Data updated to new user :: FAILED");
        }
    }

    /**
     * Uploads a local file to targetPath in Cloud Storage and forwards failure, success and
     * progress to the callback. Progress arrives as a whole percentage: 512 of 2048 bytes gives
     * 25.
     */
    public static void uploadFile(FirebaseStorage helper, String targetPath, File file, final UploadCallback callback) {

        helper.getReference().child(targetPath)
                .putFile(Uri.fromFile(file))
                .addOnFailureListener(arg -> notifyUploadFailure(targetPath, callback, arg))
                .addOnSuccessListener(arg -> onUploadComplete(callback, arg))
                .addOnProgressListener(arg -> reportUploadProgress(callback, arg));
    }

    /**
     * Overwrites the count document addressed by userId, stepIdx and dateEpoch with a StepRecord
     * whose report status and like status are both 0. A null userId writes nothing, and
     * onMediaCountCreated receives the result.
     */
    public static void saveStepRecord(String userId, int stepIdx, long dateEpoch) {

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

    /**
     * Reads the times subcollection of one activity on the day named by dateTimeString. The string
     * is parsed twice: here, to reduce it to a yyyy-MM-dd day label that is handed to
     * onActivityLogsLoaded, and inside activityDayReference, to find the day document.
     */
    public static void loadActivityTimes(Context context, String dateTimeString, String activityId, ActivityLogCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            Locale locale = Locale.ENGLISH;
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).parse(dateTimeString);
            // For example, "2000-01-02 10:20:30" becomes "2000-01-02". Both formats use
            // Locale.ENGLISH, so the digits do not depend on the device language.
            String day = new SimpleDateFormat("yyyy-MM-dd", locale).format(date);
            Query timesQuery = activityDayReference(firestore, dateTimeString).collection("activities").document(activityId).collection("times");
            ArrayList times = new ArrayList<>();
            timesQuery.get().addOnCompleteListener(task -> onActivityLogsLoaded(activityId, context, day, times, callback, task));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    static void logInAppUpload(Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("Inapp inApp detail upload successfully on firestore.");
        } else {
            System.out.println("Inapp inApp detail not upload successfully on firestore :-" + task.getException());
        }
    }

    /**
     * Null-tolerant bridge from a Void task to an OperationCallback: success maps to onSuccess,
     * and anything else to onFailure with the task's exception.
     */
    private static void notifyCompletion(OperationCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            if (callback != null)
                callback.onSuccess();
        } else {
            if (callback != null)
                callback.onFailure(task.getException());
        }
    }

    /**
     * Runs on a background executor. It first gathers the entity ids already stored in Firestore,
     * treating a missing entity_id as 0. For every local unsynced recipe whose id is not among
     * them, it sends +1 or -1 to favourite_count through updateFavouriteCount, according to
     * isFavourite. Every recipe is compared with every id, so the cost grows with the product of
     * the two list sizes.
     */
    private static void reconcileUnsynced(Task<QuerySnapshot> task, ArrayList<Recipe> nonSyncedRecipes, final SyncCallback callback) {
        ArrayList<Integer> syncedIDs = new ArrayList<>();

        for (QueryDocumentSnapshot document : task.getResult()) {
            int doubleId = 0;
            if (document.get("entity_id") != null) {
                doubleId = Integer.parseInt(document.get("entity_id").toString());
            }
            syncedIDs.add(doubleId);
        }

        for (int i = 0; i < nonSyncedRecipes.size(); i++) {
            boolean isInDatabase = false;
            for (int j = 0; j < syncedIDs.size(); j++) {
                // Comparing an int with an Integer from the list unboxes the Integer, so the
                // values are compared rather than object identity.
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
        // The completion is posted to the main looper after 100 ms, so onCompleted reaches the
        // caller on the UI thread instead of the executor thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(() -> onEdubankSyncComplete(callback), 100);
    }

    /**
     * Builds ReportedUser objects from the old user's reported list and passes them to
     * copyReportedUsers for the new user. A document whose user_status or time_stamp is not
     * numeric is skipped, and the remaining documents still go through. A failed query is only
     * logged, and nothing is copied.
     */
    static void collectUserStatuses(FirebaseFirestore firestore, CollectionReference newRef, String oldUserIds, String currentId, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            ArrayList<ReportedUser> data = new ArrayList<>();
            for (QueryDocumentSnapshot document : task.getResult()) {
                try {
                    ReportedUser reportedUser = new ReportedUser();
                    reportedUser.setUserId(document.getData().get("user_id") == null ? null : document.getData().get("user_id").toString());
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

    /**
     * Runs on a background executor and replaces the local like relations with the server
     * snapshot. It clears the table first, then saves one CategoryRecord per document. onCompleted
     * is sent at the end even if the clear failed.
     */
    private static void cacheLikeRecords(Task<QuerySnapshot> task, final SyncCallback callback) {
        try {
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
                    // like_status and report_status are each parsed in their own try. A bad value
                    // leaves only that field unset and still saves the record. A bad entity_id or
                    // time_stamp, by contrast, drops the whole document through the outer catch.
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

        if (callback != null) {
            callback.onCompleted();
        }
    }

    static void logAnonymousStatusUpdated(Void v) {
        System.out.println("User migrate: IS_ANONYMOUS status updated");
    }

    /**
     * Requests daily step totals from Google Fit for the numOfDays full days before today. The
     * window starts at local midnight numOfDays days ago and is split into 24-hour buckets, so
     * numOfDays 7 yields up to seven daily buckets. collectWeeklySteps receives the response
     * together with prefs and the record list to fill.
     */
    public static void readStepHistory(Context context, final SharedPreferences prefs, final long numOfDays) {

        final ArrayList dailyStepsRecords = new ArrayList<>();

        LocalTime midnight = LocalTime.MIDNIGHT;
        LocalDate today = LocalDate.now(ZoneId.of(TimeZone.getDefault().getID()));

        LocalDateTime todayMidnight = LocalDateTime.of(today, midnight);
        ZonedDateTime endTime = ZonedDateTime.from(todayMidnight.atZone(ZoneId.systemDefault()));
        ZonedDateTime startTime = endTime.minusDays(numOfDays);

        // The end is pulled back one second so that the range stops inside yesterday and today's
        // partial count is left out.
        endTime = endTime.minusSeconds(1);

        DataReadRequest readRequest =
                new DataReadRequest.Builder()
                        .aggregate(DataType.TYPE_STEP_COUNT_DELTA)
                        .bucketByTime(24, TimeUnit.HOURS)
                        .setTimeRange(startTime.toEpochSecond(), endTime.toEpochSecond(), TimeUnit.SECONDS)
                        .build();
        if (context != null) {
            // Objects.requireNonNull throws when no Google account has signed in on this device. A
            // null context skips the request entirely.
            Fitness.getHistoryClient(context, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                    .readData(readRequest)
                    .addOnSuccessListener(response -> collectWeeklySteps(dailyStepsRecords, context, prefs, numOfDays, response))
                    .addOnFailureListener(e -> onWeeklyStepsFailed(e));
        }
    }

    /**
     * Same as uploadFile, but uploads an in-memory byte array. Progress reaches the callback
     * through reportDeleteProgress, which computes the same whole-number percentage.
     */
    public static void uploadBytes(FirebaseStorage helper, String targetPath, byte[] data, final UploadCallback callback) {
        helper.getReference().child(targetPath)
                .putBytes(data)
                .addOnFailureListener(arg -> onUploadFailed(targetPath, callback, arg))
                .addOnSuccessListener(arg -> onUploadSuccess(callback, arg))
                .addOnProgressListener(arg -> reportDeleteProgress(callback, arg));
    }

    /**
     * Uses the same window as readStepHistory but aggregates move minutes into 24-hour buckets.
     * The request ends one second before today's midnight, while collectDailyStepsData receives
     * the midnight value itself together with the step records gathered earlier.
     */
    public static void readMoveMinutes(Context context, final SharedPreferences prefs, final ArrayList<DailyStepsRecord> dailyStepsRecords, final long numOfDays) {

        ArrayList weeklyStepsRecords = new ArrayList<>();

        LocalTime midnight = LocalTime.MIDNIGHT;
        LocalDate today = LocalDate.now(ZoneId.of(TimeZone.getDefault().getID()));

        LocalDateTime todayMidnight = LocalDateTime.of(today, midnight);
        ZonedDateTime endTime = ZonedDateTime.from(todayMidnight.atZone(ZoneId.systemDefault()));
        ZonedDateTime startTime = endTime.minusDays(numOfDays);

        ZonedDateTime rangeEnd = endTime.minusSeconds(1);

        DataReadRequest readRequest =
                new DataReadRequest.Builder()
                        .aggregate(DataType.TYPE_MOVE_MINUTES)
                        .bucketByTime(24, TimeUnit.HOURS)
                        .setTimeRange(startTime.toEpochSecond(), rangeEnd.toEpochSecond(), TimeUnit.SECONDS)
                        .build();

        // Unlike readStepHistory there is no null check on context here. A null context, or no
        // signed-in account, throws before the request is made.
        Fitness.getHistoryClient(context, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(context)))
                .readData(readRequest)
                .addOnSuccessListener(response -> collectDailyStepsData(prefs, weeklyStepsRecords, dailyStepsRecords, numOfDays, endTime, response))
                .addOnFailureListener(e -> onWeeklyStepsFailure(e));
    }

    /**
     * Writes the same ImageRecord map, in one batch, to two places: the current user's review
     * document for the entity, and the user's entry in that recipe's user_list. Both writes are
     * full overwrites. Only a failure is observed, and it is only logged.
     */
    public static void saveDualDocuments(ImageRecord r) {
        final String currentId = getCurrentUserId();
        if (currentId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            WriteBatch batch = firestore.batch();

            Map<String, Object> preferDocData = r.toMap();
            DocumentReference preferDocRef = getReviewDocument(firestore, currentId, r.getEntityId());

            Map<String, Object> userDocData = r.toMap();
            DocumentReference userDocRef = getRecipeUserDocRef(firestore, currentId, r.getEntityId());
            batch.set(preferDocRef, preferDocData);
            batch.set(userDocRef, userDocData);


            batch.commit().addOnFailureListener(e -> logSaveFailure(e));
        }
    }

    /**
     * Moves the favourite comparison off the listener thread. A failed query, or an executor that
     * throws on submit, ends with onFailed.
     */
    static void onNonSyncedFavouritesLoaded(ArrayList nonSyncedRecipes, SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            try {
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

    static void logReportedUserDeleted(DocumentReference ref, Void v) {
        System.out.println("Old ReportedUser Data deleted:" + ref.getPath());
    }

    /**
     * Hands a successful like query to cacheLikeRecords on a background thread. A failed query
     * only logs, and then sends onFailed when a callback was given.
     */
    static void onLikesLoaded(SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            Executors.newSingleThreadExecutor().execute(() -> cacheLikeRecords(task, callback));
        } else {
            System.out.println("Error getting documents: " + task.getException());
            if (callback != null) {
                callback.onFailed();
            }
        }
    }

    /**
     * On success, records in prefs that this device has been added to Firestore, then continues
     * with syncUserLanguages for the same user document. A failure only logs and leaves the
     * preference unset.
     */
    static void onUserBasicInfoSaved(SharedPreferences prefs, DocumentReference userRef, Task task) {
        if (task.isSuccessful()) {
            System.out.println("UserBasicInfo saved");
            prefs.edit().putBoolean("is_user_device_added_to_firebase", true).apply();
            syncUserLanguages(userRef, prefs);
        } else {
            System.out.println("Data not saved :" + task.getException());
        }
    }

    /**
     * Records or removes likedUserId's like on a comment in both mirrored copies of the post. In
     * each copy the like is a document keyed by the liker's id inside the comment's comments_liked
     * subcollection. Liking writes a document holding only user_id; unliking deletes both
     * documents in one batch. Either way, updateCommentLikeCount recomputes the count once the
     * commit completes, whether or not it succeeded.
     */
    public static void setCommentLiked(String postUserId, String postId, String commentKey, String commentId, String likedUserId,
            int position, String userId, boolean liked, CountCallback likeCountCallback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch likeBatch = db.batch();
        DocumentReference userPostLikeReference = db.collection("user_contribution").document("food").collection("user_collection").document(postUserId)
                .collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments").document(commentKey).collection("comments_liked").document(likedUserId);
        // The channel copy of the post is named owner id plus post id, e.g. postUserId "u1" and
        // postId "p9" give "u1_p9".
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
                        FirestoreDataHelper.updateCommentLikeCount(position, postUserId, postId, commentKey, commentId, userId, liked, likeCountCallback);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                likeCountCallback.onFailure(e);
            }
        } else {
            WriteBatch unlikeBatch = db.batch();
            unlikeBatch.delete(userPostLikeReference);
            unlikeBatch.delete(channelPostLikeReference);
            unlikeBatch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    FirestoreDataHelper.updateCommentLikeCount(position, postUserId, postId, commentKey, commentId, userId, liked, likeCountCallback);
                }
            });
        }
    }

    /**
     * Deletes the count document addressed by entryKey, entryType and entryTime; a failure is only
     * passed to logNeutralRelationNotDeleted.
     */
    public static void deleteEntry(String entryKey, int entryType, long entryTime) {
        getMediaRelationCountDocument(GlobalApplication.getFirestore(), entryKey, entryType, entryTime).delete().addOnFailureListener(e -> logNeutralRelationNotDeleted(e));
    }

    /**
     * Reads the preparation video collection and lets parseYoutubeUrls fill an empty list and
     * notify the callback. Exceptions thrown while building the query are only printed.
     */
    public static void loadContributionList(RecipeVideoCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        try {
            Query query = getPreparationVideoCollection(db);
            ArrayList list = new ArrayList<>();
            query.get().addOnCompleteListener(task -> parseYoutubeUrls(list, callback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears user data and then user preferences from the recipe store. Both calls share one try,
     * so an exception in the first skips the second.
     */
    static void clearLocalUserData() {
        try {
            GlobalApplication.getRecipeStore().clearUserData();
            GlobalApplication.getRecipeStore().clearUserPreferences();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onOldUserDeleted(Void unused) {
        System.out.println("Old user deleted after user info migrate success");
    }

    /**
     * Saves each document as a FilterIngredient, with a missing id or count becoming 0. Every
     * record is handed to its own new single-thread executor through commitRecord. dietPrefsSaved
     * and onCompleted are therefore set as soon as the writes are queued, not after they finish.
     */
    static void onDietPreferencesLoaded(SyncCallback syncCallback, QuerySnapshot documents) {
        RecipeStore recipeStore = GlobalApplication.getRecipeStore();
        Iterator<QueryDocumentSnapshot> iterator = documents.iterator();
        while (iterator.hasNext()) {
            DocumentSnapshot document = (QueryDocumentSnapshot) iterator.next();
            FilterIngredient ingredient = new FilterIngredient();
            ingredient.setId(document.get("id") == null ? 0 : Integer.parseInt(document.get("id").toString()));
            int count = 0;
            if (document.get("count") != null) {
                count = Integer.parseInt(document.get("count").toString());
            }
            ingredient.setCount(count);
            try {
                Executors.newSingleThreadExecutor().execute(() -> commitRecord(recipeStore, ingredient));
            } catch (Exception e) {
                System.out.println("Inserting diet pref:" + ingredient.getId() + " error: " + e);
            }
        }
        GlobalApplication.dietPrefsSaved = true;
        if (syncCallback != null) {
            syncCallback.onCompleted();
        }
    }

    /**
     * After a successful user_detail write, sets channel_status to false and
     * channel_verification_in_progress to true in the editor, then tells the caller.
     */
    private static void onChannelVerificationRequested(SharedPreferences.Editor editor, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            editor.putBoolean("channel_status", false).apply();
            editor.putBoolean("channel_verification_in_progress", true).apply();
            callback.onSuccess();
        }
    }

    /**
     * Keeps a per-user history of comment likes. Each liked comment gets one document under
     * channel_post_relation_history/post_<postUserId>_<postId>/comment_like_history, named
     * comment_<commentKey>_<commentId>. A like writes the document; an unlike deletes it and lets
     * CacheWriteCompleteListener handle the local side.
     */
    public static void saveCommentLikeHistory(String commentId, String postUserId, String postId, String commentKey, String userId, boolean liked) {

        FirebaseFirestore db = GlobalApplication.getFirestore();
        new ArrayList<>();

        WriteBatch commentsLikedBatch = db.batch();

        try {

            // For example, post owner "u1", post "p9", key "k2" and comment "c5" give post_u1_p9
            // and comment_k2_c5.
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

                // SummaryItem fields serve as carriers here: text holds the comment id, type the
                // post id and label the user id. saveLikedItemsAsync reads them back in the same
                // order.
                final SummaryItem summaryItem = new SummaryItem();
                summaryItem.setText(commentId);
                summaryItem.setType(postId);
                summaryItem.setLabel(userId);

                try {
                    commentsLikedBatch.commit()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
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

                // The unlike path deletes the document directly rather than through the batch, and
                // leaves the local cleanup to CacheWriteCompleteListener, which receives the same
                // three ids.
                commentsLikeReference.delete().addOnCompleteListener(new CacheWriteCompleteListener(userId, postId, commentId));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns document ids only. With following set, these are the ids in the current user's
     * following collection; otherwise they are the ids of every user_detail document whose channel
     * status equals 1.
     */
    public static void loadActivities(boolean following, ActivityListCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        (following ? getFollowingActivityCollection(db) : getAllActivityCollection(db)).get()
                .addOnSuccessListener(documents -> onActivitiesLoaded(db, callback, documents))
                .addOnFailureListener(e -> onActivitiesLoadFailed(callback, e));
    }

    /**
     * With fromDetail set, reads up to limit documents from the day collection named by
     * categoryId. Otherwise it reads the entity collection filtered to sortField above 0 and
     * sorted on that field in descending order. Firestore requires the first orderBy to use the
     * field of a range filter, which is why both clauses name sortField; documents lacking the
     * field are left out.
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

    /**
     * Called from a background executor by saveMenuFeatures; featureId is used only in the log
     * line.
     */
    private static void saveMenuFeature(int featureId, FeaturedNavItem item) {
        System.out.println("Inserting menu feature:" + featureId);
        GlobalApplication.getRecipeStore().saveNote(item);
    }

    /**
     * Merges the reviews already stored in reviewCollection into the records being migrated, then
     * copies the list. Each stored document is matched to the first record in list with the same
     * entity id; stored documents with no match are skipped. The copy runs even when the read
     * failed or came back empty, in which case the records go through unchanged.
     */
    private static void onExistingReviewsLoaded(ArrayList list, FirebaseFirestore db, CollectionReference reviewCollection,
            CollectionReference targetCollection, String userName, String userId, boolean mergeExisting,
            OperationCallback callback, Task task) {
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
                    // Linear search by entity id. If list holds two records for one entity, only
                    // the first receives the stored data.
                    while (index < list.size() && entityId != ((ImageRecord) list.get(index)).getEntityId()) {
                        index++;
                    }
                    if (index >= list.size()) {
                        continue;
                    }
                    ImageRecord existing = new ImageRecord();
                    existing.setEntityId(entityId);
                    existing.setUserRate(document.get("user_rate") != null ? Float.parseFloat(document.get("user_rate").toString()) : 0.0F);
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
                    // Photo and video URL strings are joined with "#@@#", with the stored URLs
                    // first. For example, stored "a" and new "b" give "a#@@#b", and when only one
                    // side has URLs that side is used alone.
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
                    // A new record with no rating (0 or below) takes the stored rating; a new
                    // positive rating always wins.
                    if (record.getUserRate() <= 0.0F && existing.getUserRate() > 0.0F) {
                        record.setUserRate(existing.getUserRate());
                    }
                    // Skips the review copy when the new record already has text or the stored
                    // review is empty. The stored review therefore only fills in a blank one.
                    // Because this is the last step, nothing else is skipped.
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

    static void onDietPreferencesLoadFailed(SyncCallback syncCallback, Exception e) {
        if (syncCallback != null) {
            syncCallback.onFailed();
        }
    }

    static void onUploadFailed(String fileName, UploadCallback uploadCallback, Exception e) {
        System.out.println("Upload failed:" + fileName + " -- error:" + e);
        if (uploadCallback != null) {
            uploadCallback.onFailure(e);
        }
    }

    /**
     * Recounts a comment's likes by reading its whole comments_liked subcollection. The size is
     * written into comments_liked on both mirrored comment documents with mergeFields, and passed
     * to the callback once that commit completes, whatever its outcome. The count reflects the
     * like documents present when the read ran. saveCommentLikeHistory is started right away,
     * without waiting for the recount.
     */
    public static void updateCommentLikeCount(int position, String postUserId, String postId, String commentKey, String commentId,
            String userId, boolean liked, CountCallback likeCountCallback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch countBatch = db.batch();
        HashMap<String, Object> countUpdate = new HashMap<>();
        List<String> mergeFields = new ArrayList<>();
        Query likesQuery = db.collection("user_contribution").document("food").collection("user_collection").document(postUserId).collection("channel_collection")
                .document("posts").collection("post_list").document(postId).collection("comments").document(commentKey).collection("comments_liked");
        DocumentReference userPostCommentReference = db.collection("user_contribution").document("food").collection("user_collection").document(postUserId)
                .collection("channel_collection").document("posts").collection("post_list").document(postId).collection("comments").document(commentKey);
        String channelPostId = postUserId + "_" + postId;
        DocumentReference channelPostCommentReference = db.collection("user_contribution").document("food").collection("channel_post_collection")
                .document(channelPostId).collection("comments").document(commentKey);
        likesQuery.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    // Size 0 takes the second branch, which writes 0. A comment whose last like
                    // was removed therefore does not keep its old count.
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
        // Runs before the recount query completes. The history write and the recount proceed
        // independently.
        saveCommentLikeHistory(commentId, postUserId, postId, commentKey, userId, liked);
    }

    /**
     * Removes mediaUrl from photo_list or video_list on the channel_post_collection copy of the
     * post; arrayRemove removes every matching entry. It then sets status to 0. The status update
     * starts whatever the removal's outcome, and only the status update's success reaches the
     * callback.
     */
    public static void addMediaToChannelPost(String postUserId, String postId, String mediaUrl, boolean isPhoto, OperationCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        String channelPostId = postUserId + "_" + postId;
        DocumentReference channelPostReference = db.collection("user_contribution").document("food").collection("channel_post_collection")
                .document(channelPostId);
        if (isPhoto) {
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

    /**
     * Saves the featured menu entries that are both listed in menuFeatures and active. Each
     * document id is compared with every listed entry, and an id of 0 never matches, so a listed
     * id that appears twice is saved twice. onCompleted is sent after the loop, and also when an
     * exception ends it early. A failed query sends onFailed.
     */
    static void saveMenuFeatures(ArrayList menuFeatures, SyncCallback syncCallback, Task task) {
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

                    for (int i = 0; i < menuFeatures.size(); i++) {
                        // menuFeatures is a raw list. Each entry is turned into text and parsed,
                        // so Integer and String ids both work, while a non-numeric entry throws
                        // into the outer catch.
                        if (actualId == (menuFeatures.get(i) != null ? Integer.parseInt(String.valueOf(menuFeatures.get(i))) : 0)
                                && actualId != 0) {
                            boolean currStatus;
                            if (document.get("status") != null) {
                                // Boolean.parseBoolean accepts only "true", ignoring case. Any
                                // other stored value, or a missing status, counts as inactive, and
                                // the entry is not saved.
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
                                    // The cast requires start_date and end_date to be stored as
                                    // Firestore timestamps. Any other type throws
                                    // ClassCastException, which the outer catch turns into an
                                    // early onCompleted.
                                    mf.setStartDate(formatTimestamp((Timestamp) document.get("start_date")));
                                }
                                if (document.get("end_date") != null) {
                                    mf.setEndDate(formatTimestamp((Timestamp) document.get("end_date")));
                                }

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
                if (syncCallback != null) {
                    syncCallback.onCompleted();
                }
            }

        } else if (syncCallback != null) {
            syncCallback.onFailed();
        }
    }

    /**
     * Rebuilds each review of the old account as an ImageRecord stamped with the new user's id,
     * name and image, the device id and the premium flag. The entity, rating, review, media and
     * vote fields are kept. With mergeExisting, the target's current reviews are read and merged
     * first; otherwise the list is copied as it is. An empty old collection counts as success with
     * nothing to copy.
     */
    static void onOldUserRecordsLoaded(String userId, String userName, String userImage, boolean mergeExisting,
            CollectionReference reviewCollection, FirebaseFirestore db, CollectionReference targetCollection,
            OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            if (((QuerySnapshot) task.getResult()).size() > 0) {
                int premium = isPremiumUser() ? 1 : 0;
                ArrayList list = new ArrayList<>();
                Iterator<QueryDocumentSnapshot> iterator = ((QuerySnapshot) task.getResult()).iterator();
                while (iterator.hasNext()) {
                    DocumentSnapshot document = (QueryDocumentSnapshot) iterator.next();
                    try {
                        ImageRecord record = new ImageRecord();
                        record.setEntityId(document.get("entity_id") == null ? 0 : Integer.parseInt(document.get("entity_id").toString()));
                        record.setAppId("" + document.get("app_id"));
                        record.setAppName("" + document.get("app_name"));
                        record.setTimeStamp(document.get("time_stamp") == null ? 0L : Long.parseLong(document.get("time_stamp").toString()));
                        // base_time_stamp falls back to the record's own time_stamp; for example,
                        // time_stamp 900 with no base gives a base of 900.
                        record.setBaseTimeStamp(document.get("base_time_stamp") == null ? record.getTimeStamp()
                                : Long.parseLong(document.get("base_time_stamp").toString()));
                        record.setUserId(userId);
                        record.setUserName(userName);
                        record.setDeviceId(getDeviceId());
                        record.setUserImageUrl(userImage);
                        record.setPremium(premium);
                        record.setUserRate(document.get("user_rate") == null ? 0.0F : Float.parseFloat(document.get("user_rate").toString()));
                        String review;
                        if (document.get("user_review") != null) {
                            review = document.get("user_review") + "";
                        } else {
                            review = "";
                        }
                        record.setUserReview(review);
                        // Concatenating with "" turns a missing field into the text "null" rather
                        // than a Java null.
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
                if (mergeExisting) {
                    reviewCollection.get().addOnCompleteListener(reviewTask -> onExistingReviewsLoaded(list, db, reviewCollection,
                            targetCollection, userName, userId, mergeExisting, callback, reviewTask));
                } else {
                    copyRecipesToCollections(list, db, reviewCollection, targetCollection, userName, userId, mergeExisting, callback);
                }
            } else {
                System.out.println("No data to update to new user");
                callback.onSuccess();
            }
        } else {
            System.out.println("Get Data to update new user :: FAILED");
            callback.onFailure(task.getException());
        }
    }

    /**
     * Saves each document that has a yoga_name into the local database through DatabaseHelper;
     * documents without one are skipped. A non-numeric activity_group skips only that document.
     * The callback gets onSuccess after the loop, or the task's exception when the query failed.
     */
    static void importYogaData(Context context, OperationCallback callback, Task task) {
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
                        item.setActivityGroup(document.getData().get("activity_group") == null ? 0 : Integer.parseInt(document.getData().get("activity_group").toString()));
                        DatabaseHelper.getInstance(context).saveYogaItem(item);
                    }
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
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
     * Passes count to updateRecipeCounter for current_recipe_view_count on the recipe's entity
     * document, e.g. entity 42 targets recipe_42.
     */
    public static void updateRecipeViewCount(int entityId, int count, OperationCallback callback) {
        FirebaseFirestore store = GlobalApplication.getFirestore();
        updateRecipeCounter(entityId, count, "current_recipe_view_count", getEntityCollection(store).document("recipe_" + entityId), callback);
    }

    /**
     * Same removal-then-status flow as addMediaToChannelPost, applied to the post under the
     * owner's own channel_collection/posts/post_list. The channel_post_collection copy is not
     * touched here.
     */
    public static void addPostMedia(String userId, String postId, String mediaUrl, boolean isPhoto, OperationCallback callback) {
        FirebaseFirestore store = GlobalApplication.getFirestore();
        DocumentReference doc = store.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts").collection("post_list").document(postId);
        if (isPhoto) {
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

    /**
     * List of users for one recipe document; getRecipeUserDocRef picks one user's entry from it,
     * and saveDualDocuments and updateRecipeCollections write there.
     */
    public static CollectionReference getRecipeUserListRef(FirebaseFirestore store, int recipeId) {
        return getEntityCollection(store).document("recipe_" + recipeId).collection("user_list");
    }

    private static void ignoreVoidResult(Void unused) {
    }

    static void notifyVoidSuccess(OperationCallback callback, Void unused) {
        callback.onSuccess();
    }

    /**
     * Percentage of bytes sent, truncated to an int: 300 of 1000 bytes gives 30.
     */
    private static void reportUploadProgress(UploadCallback callback, UploadTask.TaskSnapshot snapshot) {
        double progress = (snapshot.getBytesTransferred() * 100.0d) / snapshot.getTotalByteCount();
        if (callback != null) {
            callback.onProgress((int) progress);
        }
    }

    /**
     * Applies +1 for a favourite, or -1 for an unfavourite, to favourite_count twice. The first
     * update targets the recipe's all-time document and reports to callback. The second targets
     * the same recipe in the day collection and has no callback. The two updates are independent,
     * so one can succeed while the other fails.
     */
    public static void updateFavouriteCount(int recipeId, boolean isFavourite, OperationCallback callback) {
        int delta = isFavourite ? 1 : -1;
        updateRecipeCounter(recipeId, delta, "favourite_count", getEntityCollection(GlobalApplication.getFirestore()).document("recipe_" + recipeId), callback);
        // The day collection id comes from AppUtils.formatUtcDate for the current moment, so the
        // daily tally goes to the day that is current at call time.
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
     * Runs on a background executor after login. Ids from the server favourites are passed to
     * updateVisibility with both flags true. A document whose entity_id is not numeric is skipped
     * in this first pass. GlobalApplication.syncDone is then set, and completion is posted to the
     * main looper after 100 ms.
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
        // Each local recipe is compared with every server document again, so the cost grows with
        // local count times server count. An empty server result leaves found false for all
        // recipes, which unfavourites every local recipe.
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
        GlobalApplication.syncDone = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            onEdubankSyncComplete(callback);
        }, 100L);
    }

    /**
     * On success, starts a delete for each old document without waiting for it, optionally
     * migrates media relations from fromUserId to toUserId, and reports success at once. Failed
     * deletes are not reported to the callback.
     */
    static void onUserDataMigrated(ArrayList refs, boolean moveRecipeLists, String fromUserId, String toUserId, ArrayList imageRecordList, OperationCallback callback, Task task) {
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

    static void notifyChannelDescriptionFailure(OperationCallback callback, Exception e) {
        callback.onFailure(e);
    }

    /**
     * Writes the ChannelPost's follower count into channel_followers_count on the owner's
     * user_detail document. update requires that document to exist; both listeners are empty, so
     * the outcome is not observed.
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
     * Reads every user_detail document with channel_status 1 and looks for the one whose
     * channel_id equals userId, ignoring case. For a match it builds a ChannelPost with missing
     * text as "" and missing numbers as 0. The follower count comes from the argument rather than
     * the document, and active follows isFollower. The post goes to the callback, and its count is
     * then written back through updateChannelFollowers.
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
                            // The loop does not stop at the first match, so every document whose
                            // channel_id equals userId triggers its own callback and write.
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
     * Starts syncEntitiesAfterLogin on a background thread for a successful query. A query
     * failure, or an executor that throws on submit, ends with onFailed.
     */
    static void startEntitySync(SyncCallback callback, Task task) {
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
     * Turns the old user's count documents into FilterIngredient items, with a missing id or count
     * becoming 0 and non-numeric documents skipped, and hands them to copyCollectionEntries for
     * the new user. A failed query does nothing.
     */
    static void onCountsFetched(String fromUserId, String toUserId, Task task) {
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
     * Once the preceding task succeeds, reads collection and lets CountResultListener and
     * FailureCallbackForwarder report to the callback. A failed preceding task stops here.
     */
    static void countFollowers(CollectionReference collection, CountCallback callback, Task task) {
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
     * Loads the user's comment-like history for one post and replaces the local liked-entity table
     * with it through saveLikedItemsAsync, which then calls onSuccess.
     */
    public static void fetchPostLikes(String userId, String postId, String channelId, OperationCallback callback) {
        FirebaseFirestore store = GlobalApplication.getFirestore();
        ArrayList<SummaryItem> likes = new ArrayList<>();
        try {
            // The history document is named post_<channelId>_<postId>, matching the relation id
            // built in saveCommentLikeHistory when channelId is the post owner's id.
            String documentId = "post_" + channelId + "_" + postId;
            store.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_post_relation_history").document(documentId).collection("comment_like_history").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(Task<QuerySnapshot> task) {
                    if (task.isSuccessful()) {
                        if (task.getResult().size() > 0) {
                            Iterator<QueryDocumentSnapshot> it = task.getResult().iterator();
                            while (it.hasNext()) {
                                QueryDocumentSnapshot doc = it.next();
                                String commentId = doc.get("comment_id") == null ? "" : doc.get("comment_id").toString();
                                String postIdValue = doc.get("post_id") == null ? "" : doc.get("post_id").toString();
                                String userIdValue = doc.get("user_id") == null ? "" : doc.get("user_id").toString();
                                SummaryItem item = new SummaryItem();
                                item.setText(commentId);
                                item.setType(postIdValue);
                                item.setLabel(userIdValue);
                                likes.add(item);
                            }
                            System.out.println("Liked : postLikesListPojos : " + likes.size());
                            saveLikedItemsAsync(likes, callback);
                            return;
                        }
                        // A successful but empty read also lands on onFailure. Because
                        // getException is null for a successful task, callers receive null in this
                        // case.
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
     * Storage folder for contributed media: true gives "user_contribution/user_photo/" and false
     * gives "user_contribution/user_video/".
     */
    public static String getMediaPath(boolean isPhoto) {
        return "user_contribution/" + (isPhoto ? "user_photo" : "user_video") + "/";
    }

    /**
     * Runs on a background executor. For each document, start_date and end_date are parsed as
     * yyyy-MM-dd text into epoch milliseconds of local midnight in the default time zone. The
     * values are stored on the first festival in the list with the same id, which is then saved.
     * onSuccess follows after every document has been processed.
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
                // A missing date becomes "" and fails to parse. The catch then skips that
                // document, and the festival keeps its old dates.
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

    static void notifyDeleteSuccess(OperationCallback callback, Void unused) {
        callback.onSuccess();
    }

    private static void reportDeleteProgress(UploadCallback callback, UploadTask.TaskSnapshot snapshot) {
        double progress = (snapshot.getBytesTransferred() * 100.0d) / snapshot.getTotalByteCount();
        if (callback != null) {
            callback.onProgress((int) progress);
        }
    }

    /**
     * Records the current user's vote on a media item and updates the item's totals. Nothing
     * happens for a null mediaId.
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
            // Only entity_id, user_id, time_stamp and like_status are merged into the user's
            // history document, so other keys from the map are not written. The result is not
            // awaited, and a failure goes only to onUserMediaRelationFailure.
            userDoc.set(record.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "like_status")).addOnSuccessListener(unused -> onVoidComplete(unused)).addOnFailureListener(e -> onUserMediaRelationFailure(e));
            DocumentReference mediaDoc = getMediaRelationCountDocument(store, mediaId, recipeId, timeStamp);
            mediaDoc.get().addOnCompleteListener(task -> updateMediaVoteCounts(store, "user_media_vote_up", mediaDoc, upVotes, "user_media_vote_down", downVotes, recipeId, mediaId, timeStamp, listener, task));
        }
    }

    /**
     * Fetches ids through getFollowedChannelIds and subscribes to the FCM topic "Follower_<id>"
     * for each, e.g. id "u5" gives "Follower_u5". Each subscription runs on its own new
     * single-thread executor. A failed lookup is ignored.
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
     * Builds "<currentUser>_<recipeId>_<timeStamp>", adding ".jpg" or ".mp4" when appendExtension
     * is set. For example, user "u1", recipe 42, timestamp 900 and a photo give "u1_42_900.jpg".
     */
    public static String buildMediaFileName(int recipeId, long timeStamp, boolean isPhoto, boolean appendExtension) {
        String extension = isPhoto ? ".jpg" : ".mp4";
        return getCurrentUserId() + "_" + recipeId + "_" + timeStamp + (appendExtension ? extension : "");
    }

    /**
     * Moves the festival date update onto a background thread; a failed query goes straight to
     * onFailure.
     */
    static void processFestivals(ArrayList festivals, OperationCallback callback, Task task) {
        if (task.isSuccessful()) {
            Executors.newSingleThreadExecutor().execute(() -> {
                updateFestivalDates(task, festivals, callback);
            });
        } else {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Same follow-up as migrateDataToNewUser: after a successful copy each old document is deleted
     * with its own call and only successful deletes are logged, while a failed copy keeps the old
     * documents.
     */
    static void logMigrationResult(ArrayList refs, Task task) {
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

    static void notifyTaskFailure(OperationCallback callback, Task task) {
        callback.onFailure(task.getException());
    }

    /**
     * Logs the outcome. On success it clears both historic sync flags and records that historic
     * step data is available, all in one apply.
     */
    static void onHealthDataUploaded(SharedPreferences prefs, Task task) {
        StringBuilder sb = new StringBuilder();
        sb.append("Health data upload:");
        sb.append(task.isSuccessful() ? " Success" : " Fail :" + task.getException());
        System.out.println(sb.toString());
        if (task.isSuccessful()) {
            prefs.edit().putBoolean("sync_historic_steps_data_google_fit", false).putBoolean("is_syncing_in_progress_historic_steps_data_google_fit", false).putBoolean("is_steps_historic_data_available", true).apply();
        }
    }

    /**
     * Files a pending channel description change. It works like the profile request in
     * saveChannelChanges, but uses document id "<userId>_Description" and a channel_description
     * field, so profile and description requests are kept in separate documents. Success and
     * failure go to onSaveSuccess and notifyOperationFailure.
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
     * Returns channel_profile_url from the channel owner's user_detail document. A missing field,
     * or a missing document (whose snapshot returns null for every field), yields "". A failed
     * read is ignored, and the callback is not called.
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

    /**
     * Date.toString uses the device's default time zone and the fixed pattern "EEE MMM dd HH:mm:ss
     * zzz yyyy". The result cannot be read back with the yyyy-MM-dd formats used elsewhere in this
     * class.
     */
    public static String formatTimestamp(Timestamp timestamp) {
        return timestamp.toDate().toString();
    }

    static void commitDatabaseChanges(RecipeStore store) {
        store.vacuum();
    }

    private static void ignoreVoidUpdate(Void unused) {
    }

    static void notifyUpdateSuccess(OperationCallback callback, Void unused) {
        callback.onSuccess();
    }

    /**
     * Commits batch once the earlier task has completed, whatever its outcome, and lets
     * onHealthDataUploaded log the result and update prefs.
     */
    static void chainHealthSync(WriteBatch batch, SharedPreferences prefs, Task task) {
        batch.commit().addOnCompleteListener(task2 -> {
            onHealthDataUploaded(prefs, task2);
        });
    }

    /**
     * Sets only the comment field on one comment document, in both mirrored copies of the post.
     * The comment lives under the owner's post_list entry recipeId, and under
     * channel_post_collection entry "<userId>_<recipeId>", both at comments/postId. mergeFields
     * keeps any existing author, reply or like fields. Success goes through onUpdateSuccess, and
     * failure through notifyTaskFailure from the completion listener.
     */
    public static void addCommentToPost(Context context, String userId, String recipeId, String postId, String comment, OperationCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();
        WriteBatch batch = db.batch();

        DocumentReference commentRef = db.collection("user_contribution").document("food").collection("user_collection").document(userId).collection("channel_collection").document("posts")
                .collection("post_list").document(recipeId).collection("comments").document(postId);
        String documentId = userId + "_" +  recipeId;
        DocumentReference postsRef = db.collection("user_contribution").document("food").collection("channel_post_collection").document(documentId).collection("comments").document(postId);

        Map<String, Object> commentMap = new HashMap<>();

        List<String> commentItemList = new ArrayList<>();

        commentMap.put("comment", comment);

        commentItemList.add("comment");

        batch.set(commentRef, commentMap, SetOptions.mergeFields(commentItemList));
        batch.set(postsRef, commentMap, SetOptions.mergeFields(commentItemList));

        batch.commit().addOnSuccessListener(aVoid -> {
            onUpdateSuccess(callback, aVoid);
        }).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (!task.isSuccessful()) {
                    notifyTaskFailure(callback, task);
                }
            }
        });
    }

    /**
     * Reads every comment of a post from the owner's copy and maps each one to a CommentItem, with
     * missing text as "" and missing numbers as 0; liked always starts false. As in
     * fetchPostLikes, an empty result calls onFailure with a null exception. A non-numeric
     * comment_reported or comments_liked throws inside the listener.
     */
    public static void loadPostComments(String postRecipeId, String postId, CommentsCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();

        ArrayList<CommentItem> commentsDetails = new ArrayList<>();
        try {
            db.collection("user_contribution").document("food").collection("user_collection").document(postRecipeId).collection("channel_collection").document("posts").collection("post_list").document(postId)
                    .collection("comments").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(Task<QuerySnapshot> task) {
                            if (task.isSuccessful()){
                                if (task.getResult().size() > 0){
                                    for (DocumentSnapshot document : task.getResult()) {
                                        String comments = document.get("comment") == null ? "" : document.get("comment").toString();
                                        String time_stamp = document.get("comment_timeStamp") == null ? "" : document.get("comment_timeStamp").toString();
                                        String comment_reply = document.get("comment_reply") == null ? "" : document.get("comment_reply").toString();
                                        String reply_time_stamp = document.get("comment_reply_timeStamp") == null ? "" : document.get("comment_reply_timeStamp").toString();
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
     * Reads the trending or the popular collection, keeps documents whose orderBy field is above
     * 0, sorts them in descending order, and caps the result at page documents. onRecipeListLoaded
     * receives the task and isTrending.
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
        // Missing fields become "" or 0. Each document is saved as a ReportedUser through
        // saveSettings before the callback is told onSuccess, still on the executor thread.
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

    private static void onAppInfoUserDocMigrated(DocumentReference appInfoDocRef, Void aVoid) {
        System.out.println("New AppInfoUserDocument doc migrated");
        appInfoDocRef.delete().addOnSuccessListener(aVoid1 -> ignoreVoidUpdate(aVoid1));
    }

    static void reportTaskFailure(OperationCallback callback, Task<Void> task) {
        callback.onFailure(task.getException());
    }

    static void handleHealthUploadResult(OperationCallback callback, Task<Void> task) {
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
     * Writes one FavouriteRecord per recipe into favourite_collection of the user document named
     * by documentId. Each document is named recipe_<id> (recipe 42 gives recipe_42), so a recipe
     * already there is overwritten rather than duplicated. All writes share one batch, and
     * Firestore limits a batch to 500 writes. onNonSyncIdsSaved receives the result.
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

        batch.commit().addOnCompleteListener(task -> onNonSyncIdsSaved(documentId, db, callback, task));
    }

    /**
     * Reads the user's channel_post_relation_history and replaces the local liked-recipe table
     * with one entry per document. An empty result or a failure leaves the table untouched.
     * clearFollowerTopic calls this directly.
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

    /**
     * Saves the statuses on a new background executor; a failed query reports its exception, when
     * a callback was given.
     */
    static void onUserStatusesLoaded(RecipeStore recipeStore, OperationCallback callback, Task<QuerySnapshot> task) {
        if (task.isSuccessful()) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> storeUserStatuses(task, recipeStore, callback));
        } else if (callback != null) {
            callback.onFailure(task.getException());
        }
    }

    /**
     * When a snapshot is supplied, writes a fresh app-info user document holding user_id and
     * is_anonymous 0, replacing any existing one. Only after that write succeeds is the old
     * appInfoDocRef deleted, so a failed write keeps the old document.
     */
    static void initUserDocuments(String userId, DocumentReference appInfoUserDocRef, DocumentReference appInfoDocRef, DocumentSnapshot aVoid) {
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

    static void onChannelPostSaved(OperationCallback callback, Task<Void> task) {
        if (task.isSuccessful()) {
            callback.onSuccess();
        }
    }

    /**
     * Replaces the arrayKey field with the list parsed from jsonObject, on both the user's review
     * document and the user's entry in the recipe's user_list. These are updates, so the batch
     * fails if either document is missing; syncMediaEntry uses saveDualDocuments in that case. A
     * null user id writes nothing.
     */
    public static void updateRecipeCollections(int recipeId, String arrayKey, String jsonObject, OperationCallback callback) {
        String userId = getCurrentUserId();
        if (userId != null) {
            FirebaseFirestore db = GlobalApplication.getFirestore();
            WriteBatch batch = db.batch();
            DocumentReference documentReference = getReviewDocument(db, userId, recipeId);
            DocumentReference userDocumentReference = getRecipeUserDocRef(db, userId, recipeId);
            // The same parsed list goes to both documents, which keeps the two copies identical
            // after the commit.
            ArrayList<Map<String, Object>> updateArrayList = JsonListParser.parse(jsonObject);
            batch.update(documentReference, arrayKey, updateArrayList);
            batch.update(userDocumentReference, arrayKey, updateArrayList);
            batch.commit().addOnCompleteListener(task -> notifyDataSaved(callback, task));
        }
    }

    /**
     * Copies the steps goal and the steps calorie goal from the health info document into
     * preferences. The defaults are 8000 and 600 when a field is missing or the read fails, and
     * onSuccess is sent in both cases.
     */
    public static void loadStepsGoals(SharedPreferences.Editor editor, OperationCallback callback){
        FirebaseFirestore db = GlobalApplication.getFirestore();
        getHealthCollection(db, getCurrentUserId()).document("info").get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()){
                            DocumentSnapshot document = task.getResult();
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

    /**
     * Reads profile/login_info under the current user's user_detail document and passes the task
     * to onUserDataFetched.
     */
    public static void loadLoginInfo(DataLoadCallback callback) {
        FirebaseFirestore db = GlobalApplication.getFirestore();
        db.batch();
        DocumentReference userReference =
                db.collection("user_detail").document(getCurrentUserId()).collection("profile")
                        .document("login_info");
        userReference.get().addOnCompleteListener(task -> onUserDataFetched(callback, task));
    }

    /**
     * Searches the blocked device list for a document whose id equals userId, ignoring case, and
     * stores 1 or 0 in sp_user_block_status. This overwrites the value that checkBlockStatus
     * stored just before.
     */
    private static void checkBlockedDevice(String userId, SharedPreferences.Editor editor, OperationCallback callback, Task<QuerySnapshot> task1) {
        if (task1.isSuccessful()) {
            QuerySnapshot qs = task1.getResult();
            boolean isUserBlocked = false;
            for (DocumentSnapshot document : qs) {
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
     * Applies vote changes to a media item's count document and reports the resulting totals.
     * voteUpCount and voteDownCount are changes, e.g. +1 for a new vote or -1 for one taken back.
     * When no document exists, userId and title fill the new document's type and label. The
     * listener receives the computed totals right after the commit is queued, without waiting for
     * it; the commit outcome is only logged.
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

        // When the document exists, each field is handled separately. A missing field is left
        // alone and adds 0 to the reported total.
        if (task.getResult().exists()) {
            DocumentSnapshot documentSnapshot = task.getResult();
            if (documentSnapshot != null) {
                if (documentSnapshot.get(voteUpField) != null) {
                    int currentUpCount;
                    boolean isStringValue = false;
                    // a count stored as text is parsed; an unparsable one resets the count
                    try {
                        // getLong reads a numeric field. If that throws, for example because the
                        // value is stored as the text "5", the value is parsed from its string
                        // form, and isStringValue marks that it must be rewritten as a plain
                        // number rather than incremented.
                        try {
                            currentUpCount = documentSnapshot.getLong(voteUpField).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentUpCount = Integer.parseInt(documentSnapshot.get(voteUpField).toString());
                            isStringValue = true;
                        }

                        // A negative stored count is reset to max(change, 0). Otherwise the change
                        // is applied, except when the stored count is 0 and the change negative,
                        // which leaves the field alone and the total at 0. For example, stored 5
                        // with change 1 gives 6. A numeric field is sent FieldValue.increment(1)
                        // so that concurrent votes add up, while a text field is overwritten with
                        // 6, clamped at 0.
                        if (currentUpCount < 0) {
                            currentUpCount = voteUpCount > 0 ? voteUpCount : 0;
                            batch.update(mediaDoc, voteUpField, currentUpCount);
                            upVotes += voteUpCount > 0 ? voteUpCount : 0;
                        } else if (currentUpCount != 0 || voteUpCount >= 0) {
                            currentUpCount += voteUpCount;
                            if (isStringValue) {
                                batch.update(mediaDoc, voteUpField, currentUpCount > 0 ? currentUpCount : 0);
                            } else {
                                batch.update(mediaDoc, voteUpField, FieldValue.increment(voteUpCount));
                            }
                            upVotes = currentUpCount;
                        }
                    } catch (NumberFormatException e) {
                        // Text that cannot be parsed as a number resets the field to max(change,
                        // 0).
                        e.printStackTrace();
                        currentUpCount = voteUpCount > 0 ? voteUpCount : 0;
                        System.out.println("Firestore: FORMAT ERROR, Media reseting up count with upIncrement:" + voteUpCount);
                        batch.update(mediaDoc, voteUpField, currentUpCount);
                        upVotes += voteUpCount > 0 ? voteUpCount : 0;
                    }
                } else {
                    System.out.println("Firestore: Media vote up key not found");
                }

                // The down count follows the same rules: a negative count is reset, 0 with a
                // negative change is left alone, other cases are incremented or rewritten, and
                // unparsable text is reset.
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
            System.out.println("Firestore: Media No document, will be created:" + task.getException());

            // Creates the missing count document with both counts clamped at 0, so a first change
            // of -1 is stored as 0.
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

        // The commit result only reaches logMediaDocResult, while the listener below already has
        // its totals.
        batch.commit().addOnCompleteListener(task1 -> logMediaDocResult(task1));

        if (voteListener != null) {
            voteListener.onVotesUpdated(upVotes, downVotes);
        }
    }


    /**
     * Used by uploadFile, which passes the target path as errorMessage; the path appears only in
     * the log.
     */
    private static void notifyUploadFailure(String errorMessage, UploadCallback uploadCallback, Exception e) {
        System.out.println("Upload failed:" + errorMessage + " -- error:" + e);
        if (uploadCallback != null)
            uploadCallback.onFailure(e);
    }

    /**
     * Runs two steps in order. First it updates the caption on the user's channel post, then it
     * publishes through ChefApi.publishChannelPost. Publishing starts only after the first step
     * succeeds, and a failure in either step goes to the callback.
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
                callback.onFailure(e);
            }
        });
    }

    /**
     * Reads one post from the owner's post_list and maps it into a MediaDraft, which goes to
     * onPostLoaded. A failed read, or a thrown exception, goes to onFailure.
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

                                // A missing status counts as 0. A negative status is reported as
                                // failure, with the null exception of a successful task, and
                                // status 2 also carries repost_message_list as tags.
                                int type = document.get("status") == null ? 0 : Integer.parseInt(document.get("status").toString());
                                if (type >= 0){
                                    MediaDraft chefChannelDetailsModelPojo = new MediaDraft();

                                    String description= document.get("caption") == null ? "" : document.get("caption").toString();
                                    ArrayList<String> photos= (ArrayList<String>) document.get("photo_list");
                                    int photo_count= document.get("vote_up") == null ? 0 : Integer.parseInt(document.get("vote_up").toString());
                                    String thumbnail=document.get("timeStamp") == null ? "" : document.get("timeStamp").toString();
                                    ArrayList<String> videoPaths= (ArrayList<String>) document.get("video_list");
                                    // Fields are passed to setters as written: privacy_type goes
                                    // to setFileCount, reported to setPageIndex, status to
                                    // setPageSize, timeStamp to setThumbnailUrl, vote_up to
                                    // setPhotoCount and comments_count to setVideoCount. Code that
                                    // reads the draft must use the same mapping.
                                    int fileCount= document.get("privacy_type") == null ? 0 : Integer.parseInt(document.get("privacy_type").toString());
                                    int pageIndex= document.get("reported") == null ? 0 : Integer.parseInt(document.get("reported").toString());
                                    int video_count= document.get("comments_count") == null ? 0 : Integer.parseInt(document.get("comments_count").toString());
                                    ArrayList<String> food_type= (ArrayList<String>) document.get("food_type");
                                    ArrayList<String> language= (ArrayList<String>) document.get("language");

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
     * Reads login_info for the given user id and hands a successful snapshot to
     * saveUserHeightWeight, together with the SharedPreferences named editor. Only a success
     * listener is attached.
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
     * Ends the recipe store transaction, then saves every id in the blocked list locally as a
     * BlockedUser with status 0. sp_user_block_status is set to 1 when userId is among those ids.
     * A blocked user ends with onSuccess; otherwise the device id docId is checked against
     * blocked_device_list, whose result overwrites the preference.
     */
    static void checkBlockStatus(Task<QuerySnapshot> task, String userId, SharedPreferences.Editor editor, OperationCallback callback, CollectionReference mediaVoteReference, String docId) {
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
     * Logs the migration, then deletes the old health info document; only a successful delete
     * reaches onDocumentCleared.
     */
    static void onHealthInfoDocMigrated(DocumentReference healthInfoDocRef, Void aVoid) {
        System.out.println("Health info doc migrated:");
        healthInfoDocRef.delete()
                .addOnSuccessListener(aVoid1 -> onDocumentCleared(aVoid1));
    }

    private static void onVoidComplete(Void aVoid1) {

    }

    private static boolean isPremiumUser() {
        return GlobalApplication.isPremiumUser(GlobalApplication.getPreferences(GlobalApplication.getInstance()));
    }

    /**
     * device_unique_id from the app preferences, or null when it has never been stored;
     * onOldUserRecordsLoaded copies it into each migrated record.
     */
    private static String getDeviceId() {
        return GlobalApplication.getPreferences(GlobalApplication.getInstance()).getString("device_unique_id", null);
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

    /**
     * Collects only document ids, in snapshot order, and passes them to onSuccess.
     */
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

    /**
     * Converts each SummaryItem back, with text as the comment id, type as the post id and label
     * as the user id. On a background thread it then deletes every row and inserts the new ones,
     * so the table mirrors the last server read. The callback runs on that background thread, not
     * on the main thread.
     */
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

    /**
     * Uses the same replace-all pattern for liked recipes: title becomes the user id and subtitle
     * the post id. All rows are deleted before the insert, and there is no callback.
     */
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
