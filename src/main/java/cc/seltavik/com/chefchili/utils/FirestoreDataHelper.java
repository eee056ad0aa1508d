package cc.seltavik.com.chefchili.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

import java.io.File;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import model.Recipe;
import model.CategoryRecord;
import model.StepRecord;
import model.DailyStepsRecord;
import model.ReviewRecord;
import model.ReportedUser;
import model.ImageRecord;
import model.ReportDocument;

import uploads.OperationCallback;
import uploads.ActivityLogCallback;
import uploads.UploadCallback;
import uploads.ActivityListCallback;
import uploads.SyncCallback;

public class FirestoreDataHelper {

    public static void saveChannelChanges(String channelUserProfileDocId, String channelProfileURl, String channelName, String userName, boolean saveOnUserDocsOnly, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();

        WriteBatch batch = firestore.a();


        if (saveOnUserDocsOnly) {

            DocumentReference userDocRef = firestore
                    .b("user_detail")
                    .H(channelUserProfileDocId);


            Map<String, Object> userData = new HashMap<>();
            // The field list names only channel_profile_url, matching the single key in userData.
            List<String> userMergeFields = new ArrayList<>();
            userData.put("channel_profile_url", channelProfileURl);
            userMergeFields.add("channel_profile_url");
            batch.d(
                    userDocRef,
                    userData,
                    SetOptions.d(userMergeFields)
            );

            try {
                batch.a().addOnCompleteListener(new OnCompleteListener<Void>() {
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
                    .b("user_contribution")
                    .H("food")
                    .k("channel_changes_collection")
                    .H(channelID);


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

            batch.d(
                    userChangesDocRef,
                    changesData,
                    SetOptions.d(changesMergeFields)
            );

            try {
                batch.a().addOnCompleteListener(new OnCompleteListener<Void>() {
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
        WriteBatch batch = firestore.a();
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

        batch.d(
                historyRef,
                reportData.toMap(),
                SetOptions.e(
                        "entity_id",
                        "user_id",
                        "time_stamp",
                        "report_status"
                )
        );

        long ts = System.currentTimeMillis();
        // The report id uses the current time in milliseconds, not the review time stamp, so each
        // submission creates a new report document.
        DocumentReference reportDocRef = getReportCollection(firestore).H(currentId + "_" + ts);

        ReviewRecord reportDoc = new ReviewRecord();
        // Format is userId_entityId_timeStamp, for example "u1_42_1700000000000".
        reportDoc.setReferenceId(entityId + "_" + record.getEntityId() + "_" + timeStamp);
        reportDoc.setType("review");
        reportDoc.setContent(record.getUserReview());
        reportDoc.setReporterId(currentId);
        reportDoc.setReportedUserId(entityId);
        reportDoc.setTimeStamp(ts);

        batch.c(reportDocRef, reportDoc.toMap());

        batch.a().addOnCompleteListener(task -> onReportSubmitted(callback, task));
    }

    /**
     * This is the same root used for channel_changes_collection in saveChannelChanges.
     */
    private static DocumentReference configRoot(FirebaseFirestore firestore) {
        return firestore.b("user_contribution")
                .H("food");
    }

    private static void saveUserLanguages(DocumentReference userRef, String currentId, SharedPreferences prefs, DocumentSnapshot snapshot) {
        // If user_languages already exists, the value is applied to the existing field. Otherwise
        // a one-element list is written, limited to that single field.
        if (snapshot.c("user_languages")) {
            userRef.A(
                    "user_languages",
                    FieldValue.b(currentId)
            ).addOnSuccessListener(arg -> onUserLanguageUpdated(currentId, prefs, arg));
        } else {
            ArrayList<String> langs = new ArrayList<>();
            langs.add(currentId);
            Map<String, Object> data = new HashMap<>();
            data.put("user_languages", langs);

            userRef.y(
                    data,
                    SetOptions.e("user_languages")
            ).addOnSuccessListener(arg -> onUserLanguageAdded(currentId, prefs, arg));
        }
    }

    private static void logMediaRelationDeleted(DocumentReference ref, Void v) {
        System.out.println("Old MediaRelation Data deleted:" + ref.r());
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
            saveRecipesToFavouritesUpdate(r.getEntityId(), entityType, url, null);
        } else {
            saveDualDocuments(r);
        }
    }

    public static void clearReviewHistory(final SyncCallback callback) {

        if (callback != null) {
            callback.onStart();
        }

        String currentId = getCurrentUserId();
        // With no current user, onStart has already run but no later callback follows.
        if (currentId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            getUserDocument(firestore, currentId).k("review_relation_history")
                    .h()
                    .addOnCompleteListener(task -> onReviewHistoryLoaded(callback, task));
        }
    }

    public static void saveUserDetail(Activity activity, Map<String, Object> userDetail, SharedPreferences.Editor editor, OperationCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        WriteBatch batch = firestore.a();
        batch.c(firestore.b("user_detail").H(getCurrentUserId()), userDetail);
        try {
            // Because the listener is tied to the activity, the Tasks API drops it if the activity
            // stops before completion.
            batch.a().addOnCompleteListener(activity, task -> onUserDetailSaved(editor, callback, task));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e);
        }
    }

    public static void reportUser(String reportedUserId, String secondUserId, long timeStamp, OperationCallback callback) {
        if (reportedUserId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            try {
                WriteBatch batch = firestore.a();
                batch.c(getUserDocument(firestore, getCurrentUserId()).k("reported_user").H(reportedUserId),
                        new ReportedUser(reportedUserId, 1, timeStamp).toMap());
                // The second id is skipped when it is null or equals the reported id ignoring
                // case, so the same user is not written twice.
                if (secondUserId != null && !secondUserId.equalsIgnoreCase(reportedUserId)) {
                    batch.c(getUserDocument(firestore, getCurrentUserId()).k("reported_user").H(secondUserId),
                            new ReportedUser(secondUserId, 1, timeStamp).toMap());
                }
                batch.a().addOnCompleteListener(task -> onUserReported(reportedUserId, callback, task));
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
            activityDayReference(firestore, dateTimeString).k("activities").h()
                    .addOnCompleteListener(task -> onActivitiesLoaded(activities, callback, task));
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
                .H("year_" + cal.get(Calendar.YEAR))
                .k("months")
                .H("month_" + AppUtils.padTwoDigits(month))
                .k("days")
                .H("day_" + AppUtils.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)));
    }

    public static void syncEdubank(final ArrayList<Recipe> nonSyncedRecipes, final SyncCallback callback, final String userProfileChannelName) {
        // callback is used without a null check here and below, so callers must pass one.
        callback.onStart();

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
                    loadSyncedFavourites(getCurrentUserId(), nonSyncedRecipes, new SyncCallback() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFailure() {
                            // Failure and completion take the same path, so non-synced recipes are
                            // still saved when loading the synced favourites fails.
                            saveRecipesToFavourites(nonSyncedRecipes, callback, userProfileChannelName, currentId);
                        }

                        @Override
                        public void onComplete() {
                            saveRecipesToFavourites(nonSyncedRecipes, callback, userProfileChannelName, currentId);
                        }
                    });
                } else {
                    System.out.println("SyncEdubank: alredy updated edubank NonSync recipe");
                    checkFavouriteCollection(currentId, firestore, callback);
                }
            } else {
                checkFavouriteCollection(currentId, firestore, callback);
            }

        } else {
            callback.onFailure();
        }
    }

    private static void onEdubankSyncComplete(SyncCallback callback) {
        System.out.println("Edubank count sync complete");
        callback.onComplete();
    }

    private static void migrateDataToNewUser(ArrayList<DocumentReference> refs, Task<Void> task) {
        // The follow-up on the old references runs only after the migration task succeeded. On
        // failure they are left as they are.
        if (task.isSuccessful()) {
            System.out.println("Data updated to new user");

            for (DocumentReference ref : refs) {
                ref.l().addOnSuccessListener(arg -> logMediaRelationDeleted(ref, arg));
            }
        } else {
            System.out.println("Data updated to new user :: FAILED");
        }
    }

    public static void uploadFile(com.google.firebase.storage.c_2 helper, String targetPath, File file, final UploadCallback callback) {

        helper.l().c(targetPath)
                .s(Uri.fromFile(file))
                .addOnFailureListener(arg -> onFileUploadFailed(targetPath, callback, arg))
                .addOnSuccessListener(arg -> onFileUploadSuccess(callback, arg))
                .r(arg -> onFileUploadProgress(callback, arg));
    }

    public static void saveStepRecord(String userId, int stepIdx, long dateEpoch) {

        // A null user id writes nothing. New records always start with report and like status 0.
        if (userId != null) {
            DocumentReference docRef = getRecipeMediaDocument(GlobalApplication.getFirestore(), userId, stepIdx, dateEpoch);

            int status = 0;
            StepRecord record = new StepRecord();
            record.setEntityId(stepIdx);
            record.setUserId(userId);
            record.setTimeStamp(dateEpoch);
            record.setReportStatus(status);
            record.setLikeStatus(0);

            docRef.x(record.toMap())
                    .addOnCompleteListener(task -> onMediaRelationSaved(task));

        }
    }

    public static void loadActivityTimes(Context context, String dateTimeString, String activityId, ActivityLogCallback callback) {
        FirebaseFirestore firestore = GlobalApplication.getFirestore();
        try {
            Locale locale = Locale.ENGLISH;
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale).parse(dateTimeString);
            // The day string is derived from the same parsed instant, reformatted as yyyy-MM-dd.
            String day = new SimpleDateFormat("yyyy-MM-dd", locale).format(date);
            Query timesQuery = activityDayReference(firestore, dateTimeString).k("activities").H(activityId).k("times");
            ArrayList times = new ArrayList<>();
            timesQuery.h().addOnCompleteListener(task -> onActivityTimesLoaded(activityId, context, day, times, callback, task));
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
            if (document.h("entity_id") != null) {
                // A missing entity_id counts as 0. A non-numeric value throws
                // NumberFormatException, which this method does not catch, so
                // onEdubankSyncComplete is then never posted.
                doubleId = Integer.parseInt(document.h("entity_id").toString());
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
                    reportedUser.setUserId(document.j().get("user_id") == null ? null : document.j().get("user_id").toString());
                    // A null field stays null, while a non-numeric value drops only this document
                    // from the copy.
                    reportedUser.setUserStatus(document.j().get("user_status") == null ? null : Integer.parseInt(document.j().get("user_status").toString()));
                    reportedUser.setTimeStamp(document.j().get("time_stamp") == null ? null : Long.parseLong(document.j().get("time_stamp").toString()));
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
                rec.setEntityId(document.j().get("entity_id") == null ? 0 : Integer.parseInt(document.j().get("entity_id").toString()));
                rec.setUserId(document.j().get("user_id") == null ? null : document.j().get("user_id").toString());
                try {
                    // A bad like_status or report_status leaves the record's default and the
                    // record is still inserted. A bad time_stamp skips the whole record.
                    rec.setLikeStatus(document.j().get("like_status") == null ? 0 : Integer.parseInt(document.j().get("like_status").toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    rec.setReportStatus(document.j().get("report_status") == null ? 0 : Integer.parseInt(document.j().get("report_status").toString()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                rec.setTimeStamp(document.j().get("time_stamp") == null ? null : Long.parseLong(document.j().get("time_stamp").toString()));
                GlobalApplication.getDatabase().insertLikeRelation(rec);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                System.out.println("data saved local for id:" + e);
            }
        }

        // callback is optional here.
        if (callback != null) {
            callback.onComplete();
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
                    .addOnSuccessListener(response -> onStepHistoryRead(dailyStepsRecords, context, prefs, numOfDays, response))
                    .addOnFailureListener(e -> logStepHistoryFailure(e));
        }
    }

    public static void uploadBytes(com.google.firebase.storage.c_2 helper, String targetPath, byte[] data, final UploadCallback callback) {
        helper.l().c(targetPath)
                .r(data)
                .addOnFailureListener(arg -> onBytesUploadFailed(targetPath, callback, arg))
                .addOnSuccessListener(arg -> onBytesUploadSuccess(callback, arg))
                .r(arg -> onBytesUploadProgress(callback, arg));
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
                .addOnFailureListener(e -> logMoveMinutesFailure(e));
    }

    public static void saveDualDocuments(ImageRecord r) {
        final String currentId = getCurrentUserId();
        if (currentId != null) {
            FirebaseFirestore firestore = GlobalApplication.getFirestore();
            WriteBatch batch = firestore.a();

            Map<String, Object> preferDocData = r.toMap();
            DocumentReference preferDocRef = getRecipeDocumentRef(firestore, currentId, r.getEntityId());

            Map<String, Object> userDocData = r.toMap();
            DocumentReference userDocRef = getRecipeUserDocRef(firestore, currentId, r.getEntityId());
            // Both writes go into one WriteBatch, so Firestore applies them together or not at
            // all.
            batch.c(preferDocRef, preferDocData);
            batch.c(userDocRef, userDocData);


            // Only failure is logged. No caller is notified of either outcome.
            batch.a().addOnFailureListener(e -> logSaveFailure(e));
        }
    }

    private static void onNonSyncedFavouritesLoaded(ArrayList nonSyncedRecipes, SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            try {
                // Each call creates its own single-thread executor for the reconciliation.
                Executors.newSingleThreadExecutor().execute(() -> reconcileUnsynced(task, nonSyncedRecipes, callback));
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure();
            }
        } else {
            System.out.println("Error getting documents: " + task.getException());
            callback.onFailure();
        }
    }

    private static void logReportedUserDeleted(DocumentReference ref, Void v) {
        System.out.println("Old ReportedUser Data deleted:" + ref.r());
    }

    private static void onLikesLoaded(SyncCallback callback, Task task) {
        if (task.isSuccessful()) {
            Executors.newSingleThreadExecutor().execute(() -> cacheLikeRecords(task, callback));
        } else {
            System.out.println("Error getting documents: " + task.getException());
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    private static void onUserBasicInfoSaved(SharedPreferences prefs, DocumentReference userRef, Task task) {
        if (task.isSuccessful()) {
            System.out.println("UserBasicInfo saved");
            // The device flag is set only after a successful save, and updating languages follows
            // only on that path.
            prefs.edit().putBoolean("is_user_device_added_to_firebase", true).apply();
            updateUserLanguages(userRef, prefs);
        } else {
            System.out.println("Data not saved :" + task.getException());
        }
    }
}
