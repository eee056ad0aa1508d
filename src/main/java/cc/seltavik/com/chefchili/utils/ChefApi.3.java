package cc.seltavik.com.chefchili.utils;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.android.billingclient.api.Purchase;
import com.seltavik.cc.desserts.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.WriteBatch;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import model.CategoryRecord;
import model.FavouriteRecord;
import model.ImageRecord;
import model.InAppDetail;
import model.InAppRecord;
import model.Recipe;
import model.ReviewRecord;

import uploads.OperationCallback;
import uploads.SyncCallback;
import uploads.VoteListener;

public class ChefApi {

    /**
     * Applies one vote change to the up and down counters of a review and mirrors each write onto
     * both reviewMediaRef and mediaRef. A stored count below zero is replaced by the increment
     * clamped at zero. A zero count with a negative increment is left as it is. A missing field is
     * created with the clamped increment. If the snapshot is null, nothing is queued and the
     * listener gets 0 and 0.
     */
    private static void updateReviewVoteCounts(int entityId, String userId, int upIncrement, int downIncrement, FirebaseFirestore firestore, String upVoteName, DocumentReference reviewMediaRef, DocumentReference mediaRef, String downVoteName, VoteListener reviewVoteListener, Task task) {
        int vote_up_count;
        int vote_down_count;
        System.out.println("Review Vote call of Recipe:" + entityId + ", user:" + userId + " to update, upIncrement:" + upIncrement + ", downIncrement:" + downIncrement);
        if (task.isSuccessful()) {
            WriteBatch reviewMediaBatch = firestore.batch();
            WriteBatch mediaBatch = firestore.batch();
            DocumentSnapshot document = (DocumentSnapshot) task.getResult();
            vote_up_count = 0;
            vote_down_count = 0;
            if (document != null) {
                if (document.get(upVoteName) != null) {
                    // A count stored as text is written back as a plain number instead of being incremented
                    boolean upParsedFromText = false;
                    try {
                        try {
                            vote_up_count = document.getLong(upVoteName).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            vote_up_count = Integer.parseInt(document.get(upVoteName).toString());
                            upParsedFromText = true;
                        }
                        System.out.println("Firestore: Review vote up key found:" + vote_up_count);
                        if (vote_up_count < 0) {
                            vote_up_count += upIncrement > 0 ? upIncrement : 0;
                            reviewMediaBatch.update(reviewMediaRef, upVoteName, upIncrement > 0 ? upIncrement : 0);
                            mediaBatch.update(mediaRef, upVoteName, upIncrement > 0 ? upIncrement : 0);
                            System.out.println("Firestore: Review up count less than 0 and setting valus:" + vote_up_count);
                        } else if (vote_up_count == 0 && upIncrement < 0) {
                            System.out.println("Firestore: Review up count is 0 and upIncrement is:" + upIncrement);
                        } else {
                            System.out.println("Firestore: Review updating up count with upIncrement:" + upIncrement);
                            vote_up_count += upIncrement;
                            if (!upParsedFromText) {
                                // A numeric field gets FieldValue.increment, so concurrent votes
                                // add up on the server. For example, stored 5 with upIncrement 1
                                // shows 6 locally and adds 1 remotely.
                                reviewMediaBatch.update(reviewMediaRef, upVoteName, FieldValue.increment((long) upIncrement));
                                mediaBatch.update(mediaRef, upVoteName, FieldValue.increment((long) upIncrement));
                            } else {
                                reviewMediaBatch.update(reviewMediaRef, upVoteName, vote_up_count > 0 ? vote_up_count : 0);
                                mediaBatch.update(mediaRef, upVoteName, vote_up_count > 0 ? vote_up_count : 0);
                            }
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        System.out.println("Firestore: FORMAT ERROR, Review reset up count with upIncrement:" + upIncrement);
                        reviewMediaBatch.update(reviewMediaRef, upVoteName, upIncrement > 0 ? upIncrement : 0);
                        mediaBatch.update(mediaRef, upVoteName, upIncrement > 0 ? upIncrement : 0);
                        vote_up_count = 0 + (upIncrement > 0 ? upIncrement : 0);
                    }
                } else {
                    Map<String, Object> data = new HashMap();
                    data.put(upVoteName, upIncrement > 0 ? upIncrement : 0);
                    // mergeFields limits the write to this one counter, so the other fields of an
                    // existing document are kept.
                    reviewMediaBatch.set(reviewMediaRef, data, SetOptions.mergeFields(upVoteName));
                    mediaBatch.set(mediaRef, data, SetOptions.mergeFields(upVoteName));
                    vote_up_count = 0 + (upIncrement > 0 ? upIncrement : 0);
                }
                // Same rules as the up counter, applied to the down counter.
                if (document.get(downVoteName) != null) {
                    boolean downParsedFromText = false;
                    try {
                        try {
                            vote_down_count = document.getLong(downVoteName).intValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                            vote_down_count = Integer.parseInt(document.get(downVoteName).toString());
                            downParsedFromText = true;
                        }
                        System.out.println("Firestore: Review vote down key found:" + vote_down_count);
                        if (vote_down_count < 0) {
                            vote_down_count += downIncrement > 0 ? downIncrement : 0;
                            reviewMediaBatch.update(reviewMediaRef, downVoteName, downIncrement > 0 ? downIncrement : 0);
                            mediaBatch.update(mediaRef, downVoteName, downIncrement > 0 ? downIncrement : 0);
                            System.out.println("Firestore: Review down count less than 0 and setting valus:" + vote_down_count);
                        } else if (vote_down_count == 0 && downIncrement < 0) {
                            System.out.println("Firestore: Review down count is 0 and downIncrement is:" + downIncrement);
                        } else {
                            System.out.println("Firestore: Review updating down count with downIncrement:" + downIncrement);
                            vote_down_count += downIncrement;
                            if (!downParsedFromText) {
                                reviewMediaBatch.update(reviewMediaRef, downVoteName, FieldValue.increment((long) downIncrement));
                                mediaBatch.update(mediaRef, downVoteName, FieldValue.increment((long) downIncrement));
                            } else {
                                reviewMediaBatch.update(reviewMediaRef, downVoteName, vote_down_count > 0 ? vote_down_count : 0);
                                mediaBatch.update(mediaRef, downVoteName, vote_down_count > 0 ? vote_down_count : 0);
                            }
                        }
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                        System.out.println("Firestore: FORMAT ERROR, Review reseting down count with downIncrement:" + downIncrement);
                        reviewMediaBatch.update(reviewMediaRef, downVoteName, downIncrement > 0 ? downIncrement : 0);
                        mediaBatch.update(mediaRef, downVoteName, downIncrement > 0 ? downIncrement : 0);
                        vote_down_count = 0 + (downIncrement > 0 ? downIncrement : 0);
                    }
                } else {
                    Map<String, Object> data = new HashMap();
                    data.put(downVoteName, downIncrement > 0 ? downIncrement : 0);
                    reviewMediaBatch.set(reviewMediaRef, data, SetOptions.mergeFields(downVoteName));
                    mediaBatch.set(mediaRef, data, SetOptions.mergeFields(downVoteName));
                    vote_down_count = 0 + (downIncrement > 0 ? downIncrement : 0);
                }
            }
            // The counts sent to the UI come from the read plus the increments, not from the
            // committed documents.
            System.out.println("Firebase: Vote final to UI, up count:" + vote_up_count + ", down count:" + vote_down_count);
            // The two batches commit independently, so one document can be updated while the other
            // is not.
            Task<Void> reviewMediaTask = reviewMediaBatch.commit();
            reviewMediaTask.addOnCompleteListener(task1 -> onVoteBatchSaved(task1));
            Task<Void> mediaTask = mediaBatch.commit();
            mediaTask.addOnCompleteListener(task1 -> logVoteBatchFailure(task1));
            // Called without waiting on either commit.
            if (reviewVoteListener != null) {
                reviewVoteListener.onVotesUpdated(vote_up_count, vote_down_count);
            }
        } else if (reviewVoteListener != null) {
            reviewVoteListener.onFailure(task.getException());
        }
    }

    /**
     * Queues one document per purchase under user_detail/<uid>/inapp_details and commits them
     * together. Nothing is written when no user is signed in. An empty list commits an empty
     * batch.
     */
    public static void storeInAppPurchases(String purchaseToken, List<Purchase> inAppPurchases) {
        FirebaseAuth fbAuth = FirebaseAuth.getInstance();
        if (fbAuth != null) {
            FirebaseUser user = fbAuth.getCurrentUser();
            if (user != null) {
                try {
                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                    WriteBatch batch = db.batch();
                    for (Purchase purchase : inAppPurchases) {
                        System.out.println("Inapp: storeInAppDetailToFireStore :- -- " + ((String) purchase.g().get(0)));
                        InAppDetail inappDetail = new InAppDetail(purchaseToken, purchase.a(), purchase.e(), (String) purchase.g().get(0), null, purchase.d() + "", purchase.i());
                        InAppRecord iapRecord = new InAppRecord(purchase.a(), purchase.e(), (String) purchase.g().get(0), purchase.d() + "", "noValue", purchase.i());
                        // The id joins the purchase token with the first product id. Storing the
                        // same pair again overwrites the earlier document.
                        String categoryCode = "food_" + purchaseToken + "_" + ((String) purchase.g().get(0));
                        Map<String, Object> dataToSave = inappDetail.toMap();
                        DocumentReference cateReference = db.collection("user_detail").document(user.getUid()).collection("inapp_details").document(categoryCode);
                        batch.set(cateReference, dataToSave);
                    }
                    Task<Void> task = batch.commit();
                    task.addOnCompleteListener(task1 -> logInAppUpload(task1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the user's review collection first, and copyRecipeToNewUser continues with the
     * prepared maps once the read completes. A null deviceId does nothing, and the listener is not
     * called.
     */
    public static void saveUserProfile(String userName, String deviceId, OperationCallback listener) {
        if (deviceId != null) {
            try {
                FirebaseFirestore db = GlobalApplication.i();
                CollectionReference reviewCollectionRef = getReviewCollectionRef(db, deviceId);
                int isAnonymous = isUserSignedIn() ? 1 : 0;
                Map<String, Object> anonymous = new HashMap();
                anonymous.put("is_anonymous", isAnonymous);
                Map<String, Object> review = new HashMap();
                review.put("is_anonymous", isAnonymous);
                review.put("user_name", userName);
                review.put("user_image_url", getUserPhotoUrl());

                Task<QuerySnapshot> reviewTask = reviewCollectionRef.get();
                reviewTask.addOnCompleteListener(task -> copyRecipeToNewUser(db, deviceId, review, reviewCollectionRef, anonymous, listener, task));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void addRecipeToFavourites(Recipe recipe, String userId) {
        String deviceId = getCurrentUserId();
        if (deviceId != null) {
            FirebaseFirestore db = GlobalApplication.i();
            // The document id depends only on the recipe id. Adding the same recipe again
            // overwrites the earlier favourite.
            String categoryCode = "recipe_" + recipe.getId();
            FavouriteRecord favouriteRecord = new FavouriteRecord();
            favouriteRecord.setEntityId(recipe.getId());
            favouriteRecord.setEntityName(recipe.getName());
            favouriteRecord.setEntityImage(recipe.getImageName());
            favouriteRecord.setEntityType("recipe");
            favouriteRecord.setUserId(userId);
            // The duration is stored as the text "365", not as a number.
            favouriteRecord.setDuration(String.valueOf(365));
            Map<String, Object> user = favouriteRecord.toMap();
            // Stored under the current user's id, while the record's own user id is the userId
            // argument.
            Task<Void> favoriteTask = getUserDocument(db, deviceId).collection("favourite_collection").document(categoryCode).set(user);
            favoriteTask.addOnCompleteListener(task -> logSaveFailure(task));
        }
    }

    /**
     * All three flags are cleared before the read. Any path that ends without setting a flag
     * therefore leaves the channel reported as not verified, not pending and not reposted.
     */
    public static void checkChannelStatus(final String deviceID, final SharedPreferences.Editor editor, final OperationCallback listener) {
        editor.putBoolean("channel_status", false).apply();
        editor.putBoolean("channel_verification_in_progress", false).apply();
        editor.putBoolean("channel_repost_status", false).apply();
        if (deviceID != null) {
            FirebaseFirestore db = GlobalApplication.i();
            try {
                DocumentReference docData = db.collection("user_detail").document(deviceID);
                Task n = docData.get();
                n.addOnCompleteListener(new OnCompleteListener() {
                    public void onComplete(Task task) {
                        System.out.println("Channel Status check : Firebase : onComplete");
                        if (task.isSuccessful()) {
                            System.out.println("Channel Status check : Firebase : isSuccessful");
                            DocumentSnapshot documentSnapshot = (DocumentSnapshot) task.getResult();
                            try {
                                if (documentSnapshot.contains("channel_status")) {
                                    // The stored channel_id must match deviceID, ignoring case.
                                    // Otherwise no flag is set and the listener is not called at
                                    // all. A missing channel_id throws NullPointerException and
                                    // ends in the catch below.
                                    if (documentSnapshot.get("channel_id").toString().equalsIgnoreCase(deviceID)) {
                                        int c_status;
                                        if (documentSnapshot.get("channel_status") == null) {
                                            // A present but null status becomes 5. That value sets
                                            // no flag, yet the check still counts as a success.
                                            c_status = 5;
                                        } else {
                                            // A non-numeric status throws NumberFormatException,
                                            // handled below like a failed read.
                                            c_status = Integer.parseInt(documentSnapshot.get("channel_status").toString());
                                        }
                                        String c_name = documentSnapshot.get("channel_name") == null ? "" : documentSnapshot.get("channel_name").toString();
                                        String c_url = documentSnapshot.get("channel_profile_url") == null ? "" : documentSnapshot.get("channel_profile_url").toString();
                                        // 1: verified, 0: verification pending, 2: repost
                                        if (c_status == 1) {
                                            editor.putBoolean("channel_status", true).apply();
                                        } else if (c_status == 0) {
                                            editor.putBoolean("channel_verification_in_progress", true).apply();
                                        } else if (c_status == 2) {
                                            editor.putBoolean("channel_repost_status", true).apply();
                                        }
                                        // Name and picture are stored only for verified or
                                        // reposted channels. A pending channel keeps whatever was
                                        // stored before.
                                        if (c_status == 1 || c_status == 2) {
                                            editor.putString("my_channel_name", c_name).apply();
                                            editor.putString("channel_profile_picture_path", c_url).apply();
                                        }
                                        ChefApi.notifyFollowers(deviceID);
                                        OperationCallback operationCallback = listener;
                                        if (operationCallback != null) {
                                            operationCallback.onSuccess();
                                        }
                                    }
                                } else {
                                    System.out.println("Channel Status check : Firebase : no snapshot");
                                    editor.putBoolean("channel_status", false).apply();
                                    editor.putBoolean("channel_verification_in_progress", false).apply();
                                    if (listener != null) {
                                        listener.onFailure(null);
                                    }
                                }
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                                System.out.println("Channel Status check : Firebase : catch");
                                editor.putBoolean("channel_status", false).apply();
                                editor.putBoolean("channel_verification_in_progress", false).apply();
                                if (listener != null) {
                                    listener.onFailure(null);
                                }
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                                System.out.println("Channel Status check : Firebase : catch");
                                editor.putBoolean("channel_status", false).apply();
                                editor.putBoolean("channel_verification_in_progress", false).apply();
                                if (listener != null) {
                                    listener.onFailure(null);
                                }
                            }
                        } else {
                            System.out.println("Channel Status check : Firebase : Not isSuccessful");
                            editor.putBoolean("channel_status", false).apply();
                            editor.putBoolean("channel_verification_in_progress", false).apply();
                            if (listener != null) {
                                listener.onFailure(null);
                            }
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    public void onFailure(Exception ex) {
                        System.out.println("Channel Status check : Firebase : OnFailureListener");
                        editor.putBoolean("channel_status", false).apply();
                        editor.putBoolean("channel_verification_in_progress", false).apply();
                        if (listener != null) {
                            listener.onFailure(null);
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (listener != null) {
            listener.onFailure(null);
        }
    }

    private static void onUserLanguageUpdated(String modifiedLanguages, SharedPreferences sp_, Void aVoid) {
        System.out.println("User language list updated: " + modifiedLanguages);
        sp_.edit().putBoolean("is_user_language_added_to_firebase", true).apply();
    }

    /**
     * The old documents are deleted only after the copy to the new user succeeded. On failure they
     * stay in place, so no data is lost.
     */
    private static void handleNewUserDataUpdate(ArrayList<DocumentReference> documentRefs, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Data updated to new user");
            Iterator<DocumentReference> it = documentRefs.iterator();
            while (it.hasNext()) {
                DocumentReference docRef = it.next();

                docRef.delete().addOnSuccessListener(taskResult -> onVoidResult(taskResult));

            }
            return;
        }
        System.out.println("Data updated to new user :: FAILED");
    }

    private static void onHomeFilterUpdated(OperationCallback listener, Task task) {
        if (task.isSuccessful()) {
            System.out.println("Home filter selection updated:");
            if (listener != null) {
                listener.onSuccess();
                return;
            }
            return;
        }
        System.out.println("Home filter selection not updated:" + task.getException());
        if (listener != null) {
            listener.onFailure(task.getException());
        }
    }

    private static void onReviewSaved(ImageRecord reviewRecord, Void aVoid) {
        System.out.println("Review data saved: " + reviewRecord.getEntityId());
    }

    public static void loadUserReviews(SyncCallback listener) {
        if (listener != null) {
            listener.onStart();
        }
        String deviceId = getCurrentUserId();
        if (deviceId != null) {
            Task<QuerySnapshot> task = getMediaRelationHistoryRef(GlobalApplication.i(), deviceId).get();
            task.addOnCompleteListener(task1 -> onLikesFetched(listener, task1));
        }
    }

    /**
     * When live, only channel_cover_url is merged into the user's own document. Otherwise a change
     * request with status 0 is stored for later handling.
     */
    public static void updateChannelCover(String channelId, String url, String channelName, String name, boolean live, final OperationCallback operationCallback) {
        FirebaseFirestore db = GlobalApplication.i();
        WriteBatch batch = db.batch();
        if (live) {
            List<String> mergeFields = new ArrayList();
            DocumentReference docRef = db.collection("user_detail").document(channelId);
            Map<String, Object> data = new HashMap();
            data.put("channel_cover_url", url);
            mergeFields.add("channel_cover_url");
            batch.set(docRef, data, SetOptions.mergeFields(mergeFields));
            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener() {
                    public void onComplete(Task task) {
                        operationCallback.onSuccess();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                operationCallback.onFailure(e);
            }
        } else {
            long timeStamp = System.currentTimeMillis();
            String timeStampStr = String.valueOf(timeStamp);
            // One request document per channel, so a newer cover request replaces a pending older
            // one.
            String documentKey = channelId + "_Cover";
            DocumentReference channelCoverRef = db.collection("user_contribution").document("food").collection("channel_changes_collection").document(documentKey);
            List<String> mergeFieldsCover = new ArrayList();
            Map<String, Object> coverData = new HashMap();
            coverData.put("channel_changes_status", 0);
            coverData.put("channel_cover_url", url);
            coverData.put("user_id", channelId);
            // The timestamp is stored as milliseconds in text form.
            coverData.put("timeStamp", timeStampStr);
            coverData.put("channel_name", channelName);
            coverData.put("channel_user_name", name);

            mergeFieldsCover.add("channel_changes_status");
            mergeFieldsCover.add("channel_cover_url");
            mergeFieldsCover.add("user_id");
            mergeFieldsCover.add("timeStamp");
            mergeFieldsCover.add("channel_name");
            mergeFieldsCover.add("channel_user_name");

            batch.set(channelCoverRef, coverData, SetOptions.mergeFields(mergeFieldsCover));
            try {
                batch.commit().addOnCompleteListener(new OnCompleteListener() {
                    public void onComplete(Task task) {
                        operationCallback.onSuccess();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                operationCallback.onFailure(e);
            }
        }
    }

    /**
     * Marks the media relation as reported and adds a report document in one batch, so both writes
     * land or neither does. The owner falls back to the device id when the user id is not a valid
     * string. If both are null, nothing is written.
     */
    public static void submitReport(ImageRecord reviewRecord, boolean isPhoto, Map<String, Object> mediaInfo, OperationCallback listener) {
        String mediaId = reviewRecord.getUserId();
        if (!AppUtils.isValidString(mediaId)) {
            mediaId = reviewRecord.getDeviceId();
        }
        if (mediaId != null) {
            FirebaseFirestore db = GlobalApplication.i();
            WriteBatch batch = db.batch();
            String userId = getCurrentUserId();
            DocumentReference ratingMediaRef = getRecipeMediaDocumentRef(db, userId, mediaId, reviewRecord.getEntityId(), reviewRecord.getTimeStamp());
            CategoryRecord ratingRecord = new CategoryRecord();
            ratingRecord.setEntityId(reviewRecord.getEntityId());
            ratingRecord.setUserId(mediaId);
            ratingRecord.setTimeStamp(reviewRecord.getTimeStamp());
            ratingRecord.setReportStatus(1);
            // Only these four fields are merged, so the like status and other data of the relation
            // stay.
            batch.set(ratingMediaRef, ratingRecord.toMap(), SetOptions.mergeFields("entity_id", "user_id", "time_stamp", "report_status"));
            long now = System.currentTimeMillis();
            // The report id is the reporter id plus the current milliseconds, for example
            // "u1_1234". Two reports from one user in the same millisecond would share a document.
            DocumentReference reportRef = getReportCollection(db).document(userId + "_" + now);
            ReviewRecord reportRecord = new ReviewRecord();
            // The id is owner, entity and media timestamp joined by underscores, for example
            // "m9_42_1234". mediaInfo must hold "mediaTimestamp" and "url", or toString throws.
            reportRecord.setReportedItemId(mediaId + "_" + reviewRecord.getEntityId() + "_" + mediaInfo.get("mediaTimestamp").toString());
            reportRecord.setMediaType(isPhoto ? "photo" : "video");
            reportRecord.setMediaUrl(mediaInfo.get("url").toString());
            reportRecord.setReporterId(userId);
            reportRecord.setReportedUserId(mediaId);
            reportRecord.setTimeStamp(now);
            batch.set(reportRef, reportRecord.toMap());
            Task<Void> task = batch.commit();
            task.addOnCompleteListener(task1 -> onReportLogged(listener, task1));
        }
    }

    /**
     * Falls back from display name to email to phone number, then to the guest text for anonymous
     * users. Empty values are skipped. Returns null with no user or no usable value.
     */
    public static String getDisplayUserName(Context context) {
        FirebaseUser currentUser = getCurrentUser();
        if (currentUser == null) {
            return null;
        }
        if (!TextUtils.isEmpty(currentUser.getDisplayName())) {
            return currentUser.getDisplayName();
        }
        if (!TextUtils.isEmpty(currentUser.getEmail())) {
            return currentUser.getEmail();
        }
        if (!TextUtils.isEmpty(currentUser.getPhoneNumber())) {
            return currentUser.getPhoneNumber();
        }
        if (currentUser.isAnonymous()) {
            return context.getResources().getString(R.string.sign_in_guest_text);
        }
        return null;
    }

    private static void onUserLanguageAdded(String languageList, SharedPreferences sharedPreferences, Void aVoid) {
        System.out.println("User language list added: " + languageList);
        sharedPreferences.edit().putBoolean("is_user_language_added_to_firebase", true).apply();
    }

    /**
     * A document whose fields do not parse as numbers is skipped. Missing fields default to 0 or
     * null, and numbers stored as text are accepted. The history copy runs even when the list ends
     * up empty.
     */
    private static void parseReviewQueryResult(FirebaseFirestore db, CollectionReference reviewCollectionRef, String deviceId, String referralId, Task task) {
        if (task.isSuccessful()) {
            ArrayList<CategoryRecord> reviewList = new ArrayList();
            for (QueryDocumentSnapshot reviewDocument : (QuerySnapshot) task.getResult()) {

                try {
                    CategoryRecord ratingRecord = new CategoryRecord();
                    ratingRecord.setEntityId(reviewDocument.getData().get("entity_id") == null ? 0 : Integer.parseInt(reviewDocument.getData().get("entity_id").toString()));
                    ratingRecord.setUserId(reviewDocument.getData().get("user_id") == null ? null : reviewDocument.getData().get("user_id").toString());
                    ratingRecord.setLikeStatus(reviewDocument.getData().get("like_status") == null ? 0 : Integer.parseInt(reviewDocument.getData().get("like_status").toString()));
                    ratingRecord.setReportStatus(reviewDocument.getData().get("report_status") == null ? 0 : Integer.parseInt(reviewDocument.getData().get("report_status").toString()));
                    ratingRecord.setTimeStamp(reviewDocument.getData().get("time_stamp") == null ? null : Long.parseLong(reviewDocument.getData().get("time_stamp").toString()));
                    reviewList.add(ratingRecord);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            copyMediaRelationHistory(reviewList, db, reviewCollectionRef, deviceId, referralId);
            return;
        }
        System.out.println("Error getting documents: " + task.getException());
    }

    private static void onRecipePropertiesAdded(Task task) {
        if (task.isSuccessful()) {
            System.out.println("Recipe properties add success");
        } else {
            System.out.println("Recipe properties add fail:" + task.getException());
        }
    }

    private static void onReviewSaveFailed(ImageRecord reviewRecord, Task task) {
        System.out.println("Review data not saved: " + reviewRecord.getEntityId() + " ERROR: " + task);
    }

    public static void loadUserDetails(SyncCallback listener) {
        if (listener != null) {
            listener.onStart();
        }
        String deviceId = getCurrentUserId();
        if (deviceId != null) {
            Task<QuerySnapshot> task = getReviewCollectionRef(GlobalApplication.i(), deviceId).get();
            task.addOnCompleteListener(task1 -> handleReviewQuery(deviceId, listener, task1));
        } else if (listener != null) {
            listener.onFinish();
        }
    }
}
