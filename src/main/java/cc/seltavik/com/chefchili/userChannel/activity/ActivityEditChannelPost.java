/*
 * Lets a channel post's owner change its caption, add media and delete media, then save the post
 * through FirestoreDataHelper or ChefApi. onCreate reads the intent extras into two index-aligned
 * lists, mediaUrls for the slider and thumbNailName for storage names. Media picked in
 * onActivityResult forms a batch that uploadMediaAt walks one index at a time, and
 * MediaUploadCallback moves the chain forward. Images are JPEG-compressed and uploaded here, while
 * a video is handed to CompressAndUploadChannelVideoService once the last index is reached. The
 * flags captionEdited, mediaUploaded and mediaEdited choose the save call and decide whether Back
 * may leave; the callback classes in this package read and change these package-private fields
 * directly.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import app.category.MediaSliderAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.ads.MainNavActivity;
import app.binding.ActivityEditChannelPostBinding;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.userChannel.services.CompressAndUploadChannelVideoService;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.UriPathResolver;

import uploads.ImageBytesCallback;

import com.seltavik.cc.desserts.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uploads.OperationCallback;
import uploads.VideoCompressionCallback;

import imageloader.ImageLoader;

public class ActivityEditChannelPost extends MainNavActivity {

    /**
     * Set by bindLayout; loadPostData and the listener setup both use it, so bindLayout must run
     * before them in onCreate.
     */
    private ActivityEditChannelPostBinding binding;

    /**
     * Filled in readExtrasAndPrefs; loadPostData reads every field of the post from it, so that
     * order is needed in onCreate.
     */
    private Bundle mExtras;

    String channelName;

    /**
     * originalCaption is the caption the post arrived with; each keystroke is compared against it
     * to decide captionEdited.
     */
    private String postOwnerName, caption, originalCaption;

    String postTime;

    private Uri ownerProfileUrl;

    /**
     * URIs picked in the current batch, one per item; its size is the total shown in the upload
     * and compression notifications.
     */
    private List<Uri> fetchedMedia;
    /**
     * mediaUrls feeds the slider and stays index-aligned with thumbNailName: picks are appended to
     * both and a delete removes the same index from both. fetchedMediaUrls is the per-batch list
     * used to tell videos from images; for a video in a multiple pick it holds the resolved file
     * path instead of the content URI.
     */
    ArrayList<Uri> mediaUrls, fetchedMediaUrls;
    /**
     * Storage names of every medium on the post, existing and newly named; uploadMediaAt searches
     * it for free numbers and deleteMediaAt reads the name at a slide position.
     */
    ArrayList<String> thumbNailName;
    /**
     * Rebuilt by refreshMediaAdapter from the current lists.
     */
    MediaSliderAdapter mediaSliderAdapters;
    private MediaSliderAdapter.OnDeleteClickListener mediaClickListener;

    private StorageReference firebaseStorage;

    private FirebaseStorage globalApp;

    ProgressDialog progressDialog;

    String userId = ChefApi.getCurrentUserId();
    /**
     * Shared with the callback classes, which record upload progress and pending repost changes
     * through the editor.
     */
    SharedPreferences prefs8;
    SharedPreferences.Editor prefsEditor5;

    private boolean captionEdited = false;
    /**
     * These three fields hold the paths of one video, so a batch can carry one video;
     * onActivityResult keeps to this by counting videos already on the post plus the picked ones
     * and refusing more than one.
     */
    private String videoOutputPath;
    private String videoInputPath, videoStoragePath = "";
    /**
     * The same code is passed to requestPermissions in onAddMediaClicked and checked in
     * onRequestPermissionsResult.
     */
    private final int STORAGE_PERMISSION_CODE = 102;
    /**
     * Pattern yyyyMMdd_HHmmss, used for the timestamp part of temporary video file names.
     */
    private final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * mediaUploaded is set when a batch has finished going up or the upload notice is
     * acknowledged; hasVideos is reset for each pick and set once uploadMediaAt meets a video, so
     * the batch ends with compressAndUploadVideo.
     */
    boolean mediaUploaded = false;
    boolean hasVideos = false;

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * senderCustom picks the camera/storage message over the record-audio one; the dialog can't be
     * cancelled, so the user has to choose between opening Settings and Cancel.
     */
    private void showPermissionDialog(boolean senderCustom) {
        String message;
        if (senderCustom){
            message = getResources().getString(R.string.msg_custom_permission_camera_storage);
        }else{
            message = getResources().getString(R.string.msg_permission_to_record_audio);
        }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            TextView textView = new TextView(this);
            textView.setText(getResources().getString(R.string.text_permission_required));
            textView.setPadding(10, 10, 10, 10);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(getResources().getColor(R.color.title_bg));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(20);

            builder.setCancelable(false)
                    .setCustomTitle(textView)
                    .setMessage(Html.fromHtml(message))
                    .setPositiveButton(getResources().getString(R.string.open_setting), (dialog, id) -> openAppSettings(dialog, id))
                    .setNegativeButton(getResources().getString(R.string.cancel_title_case), (dialog, id) -> dismissDialog2(dialog, id));

            Dialog alertDialog = builder.show();
            // The buttons and message view can only be looked up after show() has built the
            // dialog; a null transformation method keeps the labels in the case of the string
            // resources.
            Button buttonPositive = alertDialog.findViewById(android.R.id.button1);
            buttonPositive.setTransformationMethod(null);
            Button buttonNegative = alertDialog.findViewById(android.R.id.button2);
            buttonNegative.setTransformationMethod(null);

            TextView messageView = alertDialog.findViewById(android.R.id.message);
            messageView.setGravity(Gravity.CENTER);

            alertDialog.show();

    }

    /**
     * Decodes the image behind the URI through a read-only file descriptor, re-encodes it as JPEG
     * at quality 50 and passes the bytes to the callback on the same thread, before this method
     * returns.
     */
    private void compressImageToJpeg(Uri imageUri, ImageBytesCallback callback) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap bitmap = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(imageUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] byteArray = stream.toByteArray();
        callback.onImageBytes(byteArray);
    }
    /**
     * caption always holds the latest text; captionEdited is true only while that text differs
     * from originalCaption, so typing a change and then undoing it counts as no edit.
     */
    private void watchCaptionChanges() {
        binding.captionInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                caption = s.toString();
                if (caption.equals(originalCaption)) {
                    captionEdited = false;
                } else {
                    captionEdited = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Uses the external cache when external storage is mounted and the internal cache otherwise,
     * and creates the directory if it is missing.
     */
    private File getMediaCacheDir() {
        File cacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            cacheDir = new File(getExternalCacheDir().getAbsolutePath());
        else
            cacheDir = getCacheDir();
        if (cacheDir != null && !cacheDir.exists())
            cacheDir.mkdirs();
        return cacheDir;
    }

    /**
     * Creates an empty temporary file named VID_<timestamp>_<random>.mp4 in the media cache, which
     * serves as the compression output path; returns null if creation throws.
     */
    private File createVideoOutputFile() {
        File file = null;
        try {
            final String TIME_STAMP = DATE_TIME_FORMAT.format(new Date());
            final String FILE_NAME = "VID_" + TIME_STAMP + "_";
            file = File.createTempFile(FILE_NAME, ".mp4", getMediaCacheDir());
        } catch (IOException iox) {
            iox.printStackTrace();
        }
        return file;
    }

    /**
     * Reads the MediaStore DATA column of the first row returned for the URI.
     */
    private String queryRealPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.Images.Media.DATA};
        @SuppressWarnings("deprecation")
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Storage folder prefix for channel media; a medium's storage path is this prefix followed by
     * its name.
     */
    public static String getChannelMediaPath (boolean forFirestore) {
        return "user_contribution/channel_media/";
    }

    /**
     * Returns "<userId>_<postTime>_<iterator>", for example "..._2" for iterator 2; uploadMediaAt
     * appends ".mp4" for videos and compares the result against thumbNailName.
     */
    private String buildMediaName(boolean forFileId, int iterator) {
        String name = userId + "_" + postTime + "_" + iterator;
        if (forFileId) name.concat(".jpg");
        return name;
    }



    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this,  R.layout.activity_edit_channel_post);
    }

    /**
     * Opens this app's system details screen through a package URI, so the user can grant a
     * permission that was denied by hand.
     */
    private void openAppSettings(DialogInterface dialog, int id) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private static void dismissDialog2(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * A caption change wins: with media present it saves the caption through saveAndPublish.
     * Otherwise new uploads take the NewPostSubmitCallback path and deletions alone take the
     * RepostSubmitCallback path. A post whose thumbNailName is null or empty can't be saved, and
     * with nothing changed only a toast appears.
     */
    private void onSaveClicked(View v) {
        hideKeyboard();
        if (captionEdited) {
            if (thumbNailName!=null && thumbNailName.size()>0) {
                progressDialog.show();
                AnalyticsTracker.getInstance(ActivityEditChannelPost.this).logEvent( "Edit post page saved");
                FirestoreDataHelper.saveAndPublish(ChefApi.getCurrentUserId(), postTime, caption, new EditPostSubmitCallback(this));
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.add_media_first));
            }
        } else {
            if (mediaUploaded && (thumbNailName!=null && thumbNailName.size()>0)) {
                progressDialog.show();
                AnalyticsTracker.getInstance(ActivityEditChannelPost.this).logEvent( "Edit post page saved");
                ChefApi.refreshPostStatus(ChefApi.getCurrentUserId(), postTime, new NewPostSubmitCallback(this));
            } else if (mediaEdited && (thumbNailName!=null && thumbNailName.size()>0)) {
                progressDialog.show();
                AnalyticsTracker.getInstance(ActivityEditChannelPost.this).logEvent( "Edit post page saved");
                ChefApi.refreshPostStatus(ChefApi.getCurrentUserId(), postTime, new RepostSubmitCallback(this));
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.have_not_edit_post));
            }
        }
    }

    /**
     * From Marshmallow on, both storage permissions must be held before the picker opens; on older
     * versions they are granted at install, so the picker opens at once.
     */
    private void onAddMediaClicked(View v) {

        if (AppUtils.isMarshmallowOrLater() && (!(AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)))) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (cameraPermission != PackageManager.PERMISSION_DENIED
                    && storagePermission != PackageManager.PERMISSION_DENIED) {
                System.out.println("Contribute update : image view clicked : permission granted");
                openMediaPicker();
            } else {
                System.out.println("Contribute update : image view clicked : permission denied");
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, STORAGE_PERMISSION_CODE);
            }
            System.out.println("Contribute update : image view clicked : permission check done");
        } else {
            System.out.println("Contribute update : image view clicked : Below M");
            openMediaPicker();
        }

    }

    /**
     * A name containing ".mp4" is deleted as a video and any other name as an image; the slide is
     * only removed once MediaDeleteCallback hears back from storage.
     */
    private void deleteMediaAt(int position, DialogInterface dialog, int which) {
                progressDialog.show();
                boolean isImage = !thumbNailName.get(position).toString().contains(".mp4");
        ChefApi.removeChannelMedia(userId, postTime, thumbNailName.get(position).toString(), isImage, new MediaDeleteCallback(this, dialog, position));
    }

    private static void closeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * pos is the slide index, which is also the index into mediaUrls and thumbNailName used by the
     * delete.
     */
    private void confirmMediaDelete(View v, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.media_delete_dialog));
        builder.setTitle(getResources().getString(R.string.alert_title));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.delete_text, (dialog, which1) -> deleteMediaAt(pos, dialog, which1));
        builder.setNegativeButton(R.string.cancel_title_case, (dialog, which) -> closeDialog(dialog, which));


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Acknowledging the upload notice sets mediaUploaded, so Save then takes the
     * NewPostSubmitCallback path and Back is held back.
     */
    private void confirmPostUpdate(DialogInterface dialog, int which) {
        dialog.dismiss();
                mediaUploaded = true;

    }

    /**
     * Set by MediaDeleteCallback after a delete succeeds; it selects the RepostSubmitCallback save
     * path and blocks leaving with Back.
     */
    boolean mediaEdited = false;

    private static void logFcmToken(Task<String> task) {
        String newToken = task.getResult();
        System.out.println("Tokennn : " + newToken);
    }

    /**
     * The MediaUploadCallback carries pos, so its result can move the chain on to pos + 1.
     */
    private void uploadMediaBytes(String mediaStoragePath, int pos, byte[] data) {
        FirestoreDataHelper.uploadBytes(GlobalApplication.getFirebaseStorage(), mediaStoragePath, data, new MediaUploadCallback(this, pos));
    }

    /**
     * Needs mExtras, prefs8 and binding already set. Shows the ad banner only while the app
     * reports setup as incomplete, and ignores any failure there.
     */
    private void loadPostData() {
        if (! GlobalApplication.isSetupComplete(prefs8)) {
            try {
                setupAdBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        channelName = mExtras.getString("channel_name","");
        originalCaption = mExtras.getString("post_caption","");
        caption = originalCaption;
        mediaUrls = new ArrayList<>();
        // The fresh list is replaced by the extras list, which is null when the extra is absent;
        // later code creates an empty list when it finds null.
        mediaUrls = mExtras.getParcelableArrayList("post_media_url");
        // Falls back to the current user's display name when no other user's name was passed.
        postOwnerName = mExtras.getString("other_users_user_name", ChefApi.getDisplayUserName(this));
        postTime = mExtras.getString("post_time","");
        ownerProfileUrl = mExtras.getParcelable("other_user_profile_url");
        thumbNailName = new ArrayList<>();
        this.thumbNailName = mExtras.getStringArrayList("post_media_names");
        binding.channelNameText.setText(channelName);
        binding.postOwnerText.setText(getResources().getString(R.string.text_by_small_case) + " " + postOwnerName);
        binding.captionInput.setText(originalCaption);
        // Not cancelable: it stays up during save, delete and upload until their callbacks dismiss
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        if (AppUtils.isQOrLater()){
            progressDialog.setContentView(R.layout.post_upload_progress_bar);
        }
        progressDialog.setMessage(getResources().getString(R.string.updating_post_data));

        globalApp = GlobalApplication.getFirebaseStorage();
        firebaseStorage = globalApp.getReference();
        ImageLoader.with(this).load(ownerProfileUrl).placeholder(R.drawable.channel_profile_icon).into(binding.profileImage);

        refreshMediaAdapter();


    }

    /**
     * Must run first in onCreate, because loadPostData reads mExtras and prefs8 and the callbacks
     * write through prefsEditor5.
     */
    private void readExtrasAndPrefs() {
        mExtras = getIntent().getExtras();
        prefs8 = getSharedPrefs(this);
        prefsEditor5 = prefs8.edit();
        // Track Edit Post Page
        AnalyticsTracker.getInstance(this).logEvent("Edit post page");
    }

    private void bindSaveButton() {
        binding.saveButton.setOnClickListener(v -> ActivityEditChannelPost.this.onSaveClicked(v));
}

    private void bindAddMediaButton() {
        binding.addMediaButton.setOnClickListener(v -> ActivityEditChannelPost.this.onAddMediaClicked(v));
    }


    /**
     * Starts a batch: clears the names of the previous batch, appends the picked URIs to the
     * slider list and uploads index 0. Expects fetchedMedia, fetchedMediaUrls and uriList filled
     * to equal length; an empty batch uploads nothing.
     */
    private void processFetchedMediaUris() {
        mediaNamesList = new ArrayList<>();
        if (mediaUrls == null) mediaUrls = new ArrayList<>();
        mediaUrls.addAll(fetchedMediaUrls);
        if (fetchedMediaUrls.size() > 0) {
            uploadMediaAt(0);
        }
    }

    /**
     * Creates a new adapter from the current lists each time, so added or removed slides show; any
     * exception while building it is printed and the old adapter stays.
     */
    final void refreshMediaAdapter() {
        mediaClickListener = (v, pos) -> ActivityEditChannelPost.this.confirmMediaDelete(v, pos);
        try {
            mediaSliderAdapters = new MediaSliderAdapter(ActivityEditChannelPost.this, mediaUrls, thumbNailName, postTime, mediaClickListener);
            binding.mediaSlider.setAdapter(mediaSliderAdapters);
        } catch (NullPointerException npe) {
            npe.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the user the post will be uploaded; its one button calls confirmPostUpdate, which sets
     * mediaUploaded.
     */
    private void showUploadConfirm() {
        String message = getResources().getString(R.string.post_will_be_uploaded);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView textView = new TextView(this);
        textView.setText(getResources().getString(R.string.alert_title));
        textView.setPadding(10, 10, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(20);

        builder.setCancelable(false)
                .setCustomTitle(textView)
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(getResources().getString(R.string.ok_all_caps), (dialog, id) -> {
                    confirmPostUpdate(dialog, id);
                });
        Dialog alertDialog = builder.show();
        Button buttonPositive = alertDialog.findViewById(android.R.id.button1);
        buttonPositive.setTransformationMethod(null);
        Button buttonNegative = alertDialog.findViewById(android.R.id.button2);
        buttonNegative.setTransformationMethod(null);

        TextView messageView = alertDialog.findViewById(android.R.id.message);
        messageView.setGravity(Gravity.CENTER);

        alertDialog.show();
    }

    /**
     * setAction replaces PICK with GET_CONTENT, and EXTRA_MIME_TYPES with EXTRA_ALLOW_MULTIPLE
     * lets several images and videos be picked; the result comes back in onActivityResult under
     * request code 200.
     */
    private void openMediaPicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.media_fetch_limit_dialog));
        builder.setTitle(getResources().getString(R.string.alert_title));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok_all_caps),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("video/*, image/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.text_select_media)), 200);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel_title_case),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog imagePicker = builder.create();
        imagePicker.show();
    }

    /**
     * Photos go first; success and failure both go on to the videos when there are any, so one
     * failed photo upload doesn't stop the video upload, and the chain ends by dismissing the
     * progress dialog.
     */
    private void uploadNewImages(List<String> mediaNamesPhoto, List<String> mediaNamesVideo) {
        ChefApi.uploadPhoto(0, this, mediaNamesPhoto, postTime, new OperationCallback() {
            @Override
            public void onSuccess() {
                // When the post is a repost, the stored flag records that changes exist that
                // haven't been submitted yet.
                boolean REPOST = prefs8.getBoolean("channel_repost_status",false);
                if (REPOST){
                    prefsEditor5.putBoolean("channel_repost_changes_made_without_submit",true).apply();
                }
                if (mediaNamesVideo!=null && mediaNamesVideo.size()>0) {
                    uploadNewVideos(mediaNamesPhoto, mediaNamesVideo);
                } else {
                    if (progressDialog.isShowing()) progressDialog.dismiss();

                }
            }

            @Override
            public void onFailure(Exception e) {
                if (mediaNamesVideo!=null && mediaNamesVideo.size()>0) {
                    uploadNewVideos(mediaNamesPhoto, mediaNamesVideo);
                } else {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Names given in the current batch, in pick order; processFetchedMediaUris clears it, and a
     * failed item's name is taken out again.
     */
    ArrayList<String> mediaNamesList;
    private boolean uploadSucceeded = false;
    /**
     * Splits the batch names on ".mp4": names a_0, a_5.mp4 and a_1 give photos [a_0, a_1] and
     * videos [a_5.mp4]; photos are uploaded before videos, and with no names at all the progress
     * dialog is just dismissed.
     */
    final void submitNewMedia() {
        List<String> mediaNamesPhoto = new ArrayList<>();
        List<String> mediaNamesVideo = new ArrayList<>();
        for (int i = 0; i< mediaNamesList.size(); i++) {
            if (mediaNamesList.get(i).toString().contains(".mp4")){
                mediaNamesVideo.add(mediaNamesList.get(i).toString());
            }else {
                mediaNamesPhoto.add(mediaNamesList.get(i).toString());
            }
        }
        if (mediaNamesPhoto.size()>0){
            uploadNewImages(mediaNamesPhoto,mediaNamesVideo);
        }else if (mediaNamesVideo.size()>0){
            uploadNewVideos(mediaNamesPhoto, mediaNamesVideo);
        }else {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }



        // Fetches the messaging token and logs it on its own, whatever the upload outcome.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                logFcmToken(task);
            }
        });

    }

    /**
     * Last step of the submit chain: success also records a pending repost change, and either
     * result dismisses the progress dialog.
     */
    private void uploadNewVideos(List<String> mediaNamesPhoto, List<String> mediaNamesVideo) {
        ChefApi.uploadVideo(0, this, mediaNamesVideo, postTime, new OperationCallback() {
            @Override
            public void onSuccess() {
                uploadSucceeded = true;
                boolean REPOST = prefs8.getBoolean("channel_repost_status",false);
                if (REPOST){
                    prefsEditor5.putBoolean("channel_repost_changes_made_without_submit",true).apply();
                }
                    if (progressDialog.isShowing()) progressDialog.dismiss();
            }

            @Override
            public void onFailure(Exception e) {
                if (progressDialog.isShowing()) progressDialog.dismiss();

            }
        });
    }

    private int pickIndex = 0;
    /**
     * Content URIs of the batch, index-aligned with fetchedMedia; images are decoded from this
     * list rather than from fetchedMediaUrls.
     */
    private ArrayList<Uri> uriList;

    /**
     * Handles batch item pos: it gives the item a free storage name and then uploads an image or
     * defers a video. Callbacks call this again with pos + 1 until the last index.
     */
    final void uploadMediaAt(int pos) {
        String thumbnailName = "";
        try {
            if (fetchedMedia.get(pos) != null) {
                prefsEditor5.putBoolean("is_channel_media_upload_in_progress", true).apply();
                String message_ = getResources().getString(R.string.uploading_post_text);
                int imagePosition = pos+1;
                // pos 1 of a batch of 3 shows "2/3" with progress value 2 * 20 = 40.
                AppUtils.showDailyNotification(ActivityEditChannelPost.this, message_ + " : " + imagePosition + "/" + fetchedMedia.size(), 10029, imagePosition * 20, false);
                File file = new File(String.valueOf(fetchedMedia.get(pos)));
                System.out.println("Post Upload check : imagesEncodedList.get(i) : " + String.valueOf(fetchedMedia.get(pos)));
                System.out.println("Post Upload check : file : " + file);
                System.out.println("Post Upload check : file : exists");

                System.out.println("Media file Pixel : edit post : " + fetchedMediaUrls.get(pos).toString());
                // An item counts as a video when its string holds a video URI fragment or one of
                // these extensions; the same test decides the branch below.
                if (fetchedMediaUrls.get(pos).toString().contains("video/media") || fetchedMediaUrls.get(pos).toString().contains("document/video")
                        || fetchedMediaUrls.get(pos).toString().contains(".mp4") || fetchedMediaUrls.get(pos).toString().contains("Camera/video")
                        || fetchedMediaUrls.get(pos).toString().contains(".mov") || fetchedMediaUrls.get(pos).toString().contains(".3gp")
                        || fetchedMediaUrls.get(pos).toString().contains(".mkv") || fetchedMediaUrls.get(pos).toString().contains(".webm")
                        || fetchedMediaUrls.get(pos).toString().contains(".avi") || fetchedMediaUrls.get(pos).toString().contains(".divx")
                        || fetchedMediaUrls.get(pos).toString().contains(".f4v") || fetchedMediaUrls.get(pos).toString().contains(".flv")
                        || fetchedMediaUrls.get(pos).toString().contains(".mpeg") || fetchedMediaUrls.get(pos).toString().contains(".vob")
                        || fetchedMediaUrls.get(pos).toString().contains(".wmv") || fetchedMediaUrls.get(pos).toString().contains(".xvid")) {
                    // Video names are numbered from 5 upwards; pick the first one not taken yet
                    int iterator = 5;
                    boolean isNewNameFound = false;
                    // With thumbNailName holding "u_t_5.mp4", the test fails at 5 and passes at 6,
                    // so the new video gets "u_t_6.mp4".
                    while (!isNewNameFound) {
                        String mediaName = userId + "_" + postTime + "_" + String.valueOf(iterator).concat(".mp4");
                            if (!thumbNailName.contains(mediaName)) {
                                thumbnailName =  buildMediaName(true, iterator).concat(".mp4");
                                mediaNamesList.add(buildMediaName(true, iterator).concat(".mp4"));
                                thumbNailName.add(buildMediaName(true, iterator).concat(".mp4"));
                                videoStoragePath = getChannelMediaPath(true) + thumbnailName;
                                isNewNameFound = true;
                            }
                        iterator++;
                    }
                } else {
                    // Image names are numbered from 0 upwards; pick the first one not taken yet
                    int iterator = 0;
                    boolean isNewNameFound = false;
                    while (!isNewNameFound) {
                        String mediaName = userId + "_" + postTime + "_" + String.valueOf(iterator);
                        if (!thumbNailName.contains(mediaName)) {
                            thumbnailName =  buildMediaName(true, iterator);
                            mediaNamesList.add(buildMediaName(true, iterator));
                            thumbNailName.add(buildMediaName(true, iterator));
                            isNewNameFound = true;
                        }
                        iterator++;
                    }
                }



                // Storage path for an image upload: folder prefix plus the name chosen above.
                String videoEditStoragePath = getChannelMediaPath(true) + thumbnailName;
                if (!fetchedMediaUrls.get(pos).toString().contains("video/media") && !fetchedMediaUrls.get(pos).toString().contains("document/video")
                        && !fetchedMediaUrls.get(pos).toString().contains(".mp4") && !fetchedMediaUrls.get(pos).toString().contains("Camera/video")
                        && !fetchedMediaUrls.get(pos).toString().contains(".mov") && !fetchedMediaUrls.get(pos).toString().contains(".3gp")
                        && !fetchedMediaUrls.get(pos).toString().contains(".mkv") && !fetchedMediaUrls.get(pos).toString().contains(".webm")
                        && !fetchedMediaUrls.get(pos).toString().contains(".avi") && !fetchedMediaUrls.get(pos).toString().contains(".divx")
                        && !fetchedMediaUrls.get(pos).toString().contains(".f4v") && !fetchedMediaUrls.get(pos).toString().contains(".flv")
                        && !fetchedMediaUrls.get(pos).toString().contains(".mpeg") && !fetchedMediaUrls.get(pos).toString().contains(".vob")
                        && !fetchedMediaUrls.get(pos).toString().contains(".wmv") && !fetchedMediaUrls.get(pos).toString().contains(".xvid")) {
                    // The image bytes go up at once, and MediaUploadCallback(pos) decides what
                    // follows.
                    compressImageToJpeg(uriList.get(pos), new ImageBytesCallback() {
                        @Override
                        public void onImageBytes(@NonNull byte[] data) {
                            uploadMediaBytes(videoEditStoragePath, pos, data);
                        }
                    });
                } else {
                    // A video isn't uploaded here; at the last index compression starts, and
                    // otherwise the chain skips on to the next item.
                    hasVideos = true;
                    if (pos>=fetchedMediaUrls.size()-1){
                        compressAndUploadVideo();
                    }else {
                        uploadMediaAt(imagePosition);
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // thumbnailName is empty when the failure came before a name was chosen, and then
            // there is nothing to take back.
            if (!thumbnailName.isEmpty()) {
                mediaNamesList.remove(thumbnailName);
                thumbNailName.remove(thumbnailName);
                mediaUrls.remove(fetchedMediaUrls.get(pos));
            }
            if (pos>=fetchedMediaUrls.size()-1){
                AppUtils.showToastResId(ActivityEditChannelPost.this, R.string.upload_photo_video_failed_text);
                // The items that did go up are handed on as after the last upload.
                if (mediaNamesList.size() > 0) {
                    new MediaUploadCallback(this, pos).onSuccess();
                } else {
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    prefsEditor5.putBoolean("is_channel_media_upload_in_progress", false).apply();
                }
            }else {
                int imagePosition = pos + 1;
                uploadMediaAt(imagePosition);
            }
        }

    }

    /**
     * Starts the compress-and-upload service for each video in the batch with the single stored
     * input, output and storage paths; the one-video limit from onActivityResult means one start
     * per batch.
     */
    final void compressAndUploadVideo() {
        for (int i = 0; i < fetchedMediaUrls.size(); i++) {
            if (fetchedMediaUrls.get(i).toString().contains("video/media") || fetchedMediaUrls.get(i).toString().contains("document/video")
                    || fetchedMediaUrls.get(i).toString().contains(".mp4") || fetchedMediaUrls.get(i).toString().contains("Camera/video")
                    || fetchedMediaUrls.get(i).toString().contains(".mov") || fetchedMediaUrls.get(i).toString().contains(".3gp")
                    || fetchedMediaUrls.get(i).toString().contains(".mkv") || fetchedMediaUrls.get(i).toString().contains(".webm")
                    || fetchedMediaUrls.get(i).toString().contains(".avi") || fetchedMediaUrls.get(i).toString().contains(".divx")
                    || fetchedMediaUrls.get(i).toString().contains(".f4v") || fetchedMediaUrls.get(i).toString().contains(".flv")
                    || fetchedMediaUrls.get(i).toString().contains(".mpeg") || fetchedMediaUrls.get(i).toString().contains(".vob")
                    || fetchedMediaUrls.get(i).toString().contains(".wmv") || fetchedMediaUrls.get(i).toString().contains(".xvid")) {
                String message = getResources().getString(R.string.compressing_media);
                AppUtils.showDailyNotification(ActivityEditChannelPost.this, message + " : " + fetchedMedia.size() + "/" + fetchedMedia.size(), 10029, 80, false);
                String clickVidPath = videoStoragePath;
                Intent intent = new Intent(ActivityEditChannelPost.this, CompressAndUploadChannelVideoService.class);
                intent.putExtra("videoInputPath", videoInputPath);
                intent.putExtra("videoOutputPath", videoOutputPath);
                intent.putExtra("storagePhotoPath", clickVidPath);
                CompressAndUploadChannelVideoService.startUpload(ActivityEditChannelPost.this, intent, new VideoCompressionCallback() {
                    @Override
                    public void onCompressionStart() {
                        System.out.println("Recipe video onCompressionStart");
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        String message = getResources().getString(R.string.compressing_media);
                        AppUtils.showDailyNotification(ActivityEditChannelPost.this, message + " : " + fetchedMedia.size() + "/" + fetchedMedia.size(), 10029, 85, false);
                        // Slider refresh, media submit and the dialog run on the UI thread because
                        // this callback may arrive on another thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                mediaUploaded = true;
                                refreshMediaAdapter();
                                submitNewMedia();
                                showUploadConfirm();
                            }
                        });
                    }

                    @Override
                    public void onCompressionProgress(float progress) {
                    }

                    @Override
                    public void onCompressionComplete() {
                        System.out.println("Recipe video onCompressionComplete");
                        String message = getResources().getString(R.string.uploading_post_text);
                        AppUtils.showDailyNotification(ActivityEditChannelPost.this, message + " : " + fetchedMedia.size() + "/" + fetchedMedia.size(), 10029, 90, false);
                    }

                    @Override
                    public void onUploadProgress(int percentage) {
                    }

                    @Override
                    public void onSuccess() {
                        System.out.println("Post Upload check : success");
                        System.out.println("Upload Success");
                                String message_ = getResources().getString(R.string.post_upload_complete);
                                AppUtils.showDailyNotification(ActivityEditChannelPost.this, message_, 10029, 0, false);
                        // Clears the in-progress flag that uploadMediaAt set at the start of the
                        // batch.
                        prefsEditor5.putBoolean("is_channel_media_upload_in_progress", false).apply();
                        FcmIntentService.subscribeTopic(ChefApi.getCurrentUserId());
                        boolean REPOST = prefs8.getBoolean("channel_repost_status",false);
                    }

                    @Override
                    public void onCompressionFailed(Exception e) {
                        // Failure of either step removes the progress notification, id 10029,
                        // shared by the whole upload.
                        System.out.println("Recipe video onCompressionFail:" + e);
                        AppUtils.cancelNotification(ActivityEditChannelPost.this, 10029);
                    }

                    @Override
                    public void onUploadFailed(Exception e) {
                        System.out.println("Recipe video onUploadFail:" + e);
                        AppUtils.cancelNotification(ActivityEditChannelPost.this, 10029);
                    }
                });
            }
        }
    }

    private void setupListeners() {
        bindSaveButton();
        watchCaptionChanges();
        bindAddMediaButton();
    }

    /**
     * Prefers the provider's display name for content URIs and otherwise takes the last path
     * segment, so "/storage/x/clip.mp4" gives "clip.mp4".
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    @Override
    public void onActivityResult(int request_code, int result_code, Intent data) {
        super.onActivityResult(request_code, result_code, data);

        // 200 is the request code used by openMediaPicker; a cancelled pick with no data is
        // ignored.
        if (request_code == 200 && data!=null){
            hasVideos = false;
            progressDialog.show();
            // No clip data means a single item was picked and is read from getDataString.
            if (data.getClipData() == null) {
                if (thumbNailName ==null){
                    thumbNailName = new ArrayList<>();
                }
                // A single pick is taken only while the post holds four or fewer names; five names
                // means the post is full.
                if (!(thumbNailName.size()>4)) {

                // externalCounter counts the videos already on the post plus this pick; more than
                // one refuses the whole pick.
                int externalCounter = 0;
                for (int i = 0; i < thumbNailName.size(); i++) {
                    if (thumbNailName.get(i).contains(".mp4")) {
                        externalCounter++;
                    }
                }
                    Uri interiorUri = Uri.parse(data.getDataString());

                if (interiorUri.toString().contains("video/media") || interiorUri.toString().contains("document/video")
                        || interiorUri.toString().contains(".mp4") || interiorUri.toString().contains("Camera/video")
                        || interiorUri.toString().contains(".mov") || interiorUri.toString().contains(".3gp")
                        || interiorUri.toString().contains(".mkv") || interiorUri.toString().contains(".webm")
                        || interiorUri.toString().contains(".avi") || interiorUri.toString().contains(".divx")
                        || interiorUri.toString().contains(".f4v") || interiorUri.toString().contains(".flv")
                        || interiorUri.toString().contains(".mpeg") || interiorUri.toString().contains(".vob")
                        || interiorUri.toString().contains(".wmv") || interiorUri.toString().contains(".xvid")) {
                    externalCounter++;
                }
                    // Each accepted pick starts fresh batch lists, which earlier batches no longer
                    // use.
                    uriList = new ArrayList<>();
                    fetchedMedia = new ArrayList<>();
                    fetchedMediaUrls = new ArrayList<>();
                if (externalCounter <= 1) {
                        Uri imageUri = Uri.parse(data.getDataString());
                        getFileName(imageUri);
                        fetchedMedia.add(imageUri);
                        Uri itemUri = Uri.parse(data.getDataString());
                        fetchedMediaUrls.add(itemUri);
                        uriList.add(data.getData());

                        if (itemUri.toString().contains("video/media") || itemUri.toString().contains("document/video")
                                || itemUri.toString().contains(".mp4") || itemUri.toString().contains("Camera/video")
                                || itemUri.toString().contains(".mov") || itemUri.toString().contains(".3gp")
                                || itemUri.toString().contains(".mkv") || itemUri.toString().contains(".webm")
                                || itemUri.toString().contains(".avi") || itemUri.toString().contains(".divx")
                                || itemUri.toString().contains(".f4v") || itemUri.toString().contains(".flv")
                                || itemUri.toString().contains(".mpeg") || itemUri.toString().contains(".vob")
                                || itemUri.toString().contains(".wmv") || itemUri.toString().contains(".xvid")) {
                            try {
                                videoInputPath = UriPathResolver.getPathFromUri(this, data.getData());
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                            // For a video, the input path is resolved from the URI and a new
                            // output file is made for the compression service.
                            videoOutputPath = createVideoOutputFile().getAbsolutePath();
                        }
                            processFetchedMediaUris();
                            System.out.println("Post Upload check : imageurl : " + itemUri);
                    } else{
                        AppUtils.showToastResId(ActivityEditChannelPost.this, R.string.video_select_limit_exceed_msg);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppUtils.showToastFromRes(this, R.string.msg_cannot_select_more_than_five_media, Toast.LENGTH_SHORT);
                }
            } else{
                if (mediaUrls ==null){
                    mediaUrls = new ArrayList<>();
                }
                // The multiple pick must fit the free slots: with 3 media shown, 2 picks pass
                // since 2 ≤ 5 − 3, while 3 picks are refused.
                if (data.getClipData().getItemCount()<=5-mediaUrls.size()) {
                    if (thumbNailName ==null){
                        thumbNailName = new ArrayList<>();
                    }
                    int externalCounter = 0;
                    for (int i = 0; i < thumbNailName.size(); i++) {
                        if (thumbNailName.get(i).contains(".mp4")) {
                            externalCounter++;
                        }
                    }
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        // Videos are recognised here by display name, since a content URI need not
                        // contain an extension.
                        String fileName = getFileName(data.getClipData().getItemAt(i).getUri());

                        if (fileName.toString().contains("video/media") || fileName.contains("document/video")
                                || fileName.contains(".mp4") || fileName.contains("Camera/video")
                                || fileName.contains(".mov") || fileName.contains(".3gp")
                                || fileName.contains(".mkv") || fileName.contains(".webm")
                                || fileName.contains(".avi") || fileName.contains(".divx")
                                || fileName.contains(".f4v") || fileName.contains(".flv")
                                || fileName.contains(".mpeg") || fileName.contains(".vob")
                                || fileName.contains(".wmv") || fileName.contains(".xvid")) {
                            externalCounter++;
                        }
                    }

                    uriList = new ArrayList<>();
                    fetchedMedia = new ArrayList<>();
                    fetchedMediaUrls = new ArrayList<>();
                    if (externalCounter <= 1) {
                        if (data.getClipData() != null) {
                            int count = data.getClipData().getItemCount();
                            for (int i = 0; i < count; i++) {
                                Uri imageUri = data.getClipData().getItemAt(i).getUri();
                                String fileName = getFileName(imageUri);
                                fetchedMedia.add(imageUri);

                                Uri itemUri = data.getClipData().getItemAt(i).getUri();
                                uriList.add(data.getClipData().getItemAt(i).getUri());


                                if (fileName.toString().contains("video/media") || fileName.contains("document/video")
                                        || fileName.contains(".mp4") || fileName.contains("Camera/video")
                                        || fileName.contains(".mov") || fileName.contains(".3gp")
                                        || fileName.contains(".mkv") || fileName.contains(".webm")
                                        || fileName.contains(".avi") || fileName.contains(".divx")
                                        || fileName.contains(".f4v") || fileName.contains(".flv")
                                        || fileName.contains(".mpeg") || fileName.contains(".vob")
                                        || fileName.contains(".wmv") || fileName.contains(".xvid")) {
                                    try {
                                        videoInputPath = "";
                                        videoInputPath = UriPathResolver.getPathFromUri(this, data.getClipData().getItemAt(i).getUri());
                                    } catch (URISyntaxException e) {
                                        e.printStackTrace();
                                    }
                                    videoOutputPath = createVideoOutputFile().getAbsolutePath();
                                    // A video's fetchedMediaUrls entry is its file path, so the
                                    // extension tests in uploadMediaAt and compressAndUploadVideo
                                    // see the video's extension.
                                    fetchedMediaUrls.add(Uri.parse(videoInputPath));
                                } else {
                                    fetchedMediaUrls.add(imageUri);
                                }
                                System.out.println("Post Upload check : imageurl : " + itemUri);
                            }

                            processFetchedMediaUris();
                            pickIndex = 0;

                        } else {
                            Uri imageUri = data.getData();
                            System.out.println("Post Upload check : imageurl : " + imageUri);
                            String tempPath = queryRealPath(imageUri, this);
                            System.out.println("Post Upload check : tempPath : " + tempPath);
                            fetchedMedia.add(imageUri);
                            fetchedMediaUrls.add(imageUri);
                            uriList.add(data.getData());
                            if (imageUri.toString().contains("video/media") || imageUri.toString().contains("document/video")
                                    || imageUri.toString().contains(".mp4") || imageUri.toString().contains("Camera/video")
                                    || imageUri.toString().contains(".mov") || imageUri.toString().contains(".3gp")
                                    || imageUri.toString().contains(".mkv") || imageUri.toString().contains(".webm")
                                    || imageUri.toString().contains(".avi") || imageUri.toString().contains(".divx")
                                    || imageUri.toString().contains(".f4v") || imageUri.toString().contains(".flv")
                                    || imageUri.toString().contains(".mpeg") || imageUri.toString().contains(".vob")
                                    || imageUri.toString().contains(".wmv") || imageUri.toString().contains(".xvid")) {
                                try {
                                    videoInputPath = UriPathResolver.getPathFromUri(this, data.getData());
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }
                                videoOutputPath = createVideoOutputFile().getAbsolutePath();
                            }
                            processFetchedMediaUris();
                            pickIndex = 0;
                        }

                        } else{
                            AppUtils.showToastResId(ActivityEditChannelPost.this, R.string.video_select_limit_exceed_msg);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    } else {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        AppUtils.showToastFromRes(this, R.string.msg_cannot_select_more_than_five_media, Toast.LENGTH_SHORT);
                    }
            }
        }
    }

    /**
     * Leaves with RESULT_CANCELED and post_time only when nothing changed; after any edit the user
     * is asked to save instead.
     */
    @Override
    public void onBackPressed() {
        if (!captionEdited && !mediaUploaded && !mediaEdited) {
            Intent intent = new Intent();
            intent.putExtra("post_time", postTime);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            AppUtils.showToast(ActivityEditChannelPost.this, getResources().getString(R.string.save_edits_on_your_post_edit_post));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.all_channel_tab_color));
        super.onCreate(savedInstanceState);
        readExtrasAndPrefs();
        bindLayout();
        loadPostData();
        setupListeners();
    }

    /**
     * The picker opens only when the request was granted; a denial can't be retried from this
     * handler.
     */
    @Override
    public void onRequestPermissionsResult(int request_code, String[] permissions, int[] grant_results) {
        super.onRequestPermissionsResult(request_code, permissions, grant_results);
        if (request_code == STORAGE_PERMISSION_CODE) {
            if (grant_results.length > 0 && grant_results[0] == PackageManager.PERMISSION_GRANTED
                    && grant_results[1] == PackageManager.PERMISSION_GRANTED) {
                openMediaPicker();
            } else {
                // From Android Q on, denials are counted in preferences, and from the second one a
                // dialog points the user to app settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int countStor = prefs8.getInt("storage_permission_deny_count", 0);
                    countStor = countStor + 1;
                    prefsEditor5.putInt("storage_permission_deny_count", countStor).apply();
                    System.out.println("Contribute update : fragment : place : denied");

                    if (countStor>=2) {
                        showPermissionDialog(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar is set up on each resume, after binding exists from onCreate.
        setupToolbar(getResources().getString(R.string.text_edit_post), true, null, binding.toolbar);
    }
}
