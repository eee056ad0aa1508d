/*
 * Lets a user pick up to five images and at most one video, add a description, upload the media to
 * Firebase Storage and save the post record through ChefApi. onCreate reads the launch extras and
 * preferences, binds the layout, loads channel details and wires the pick and save buttons.
 * onActivityResult turns a chooser result into three lists indexed the same way. Saving stamps
 * postTime; uploadMedia then walks the lists, sending images through ImageUploadCallback and
 * ImageUploadListener and videos to a compression service, and calls submitPost at the last index.
 * On the image-only path the flow completes once both postSubmitted and uploadFinished are set.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import app.ads.MainNavActivity;
import app.binding.ActivityAddChannelPostBinding2;
import app.category.PostMediaSliderAdapter;
import app.language.ChannelPost;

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
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.userChannel.services.CompressAndUploadChannelVideoService;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.UriPathResolver;

import com.seltavik.cc.desserts.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import uploads.ImageBytesCallback;

import imageloader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uploads.OperationCallback;
import uploads.VideoCompressionCallback;

public class AddChannelPost extends MainNavActivity {

    /**
     * Generated binding assigned in bindViews; every view access goes through it, so bindViews has
     * to run before loadChannelData.
     */
    private ActivityAddChannelPostBinding2 binding;

    /**
     * Storage object name of the channel profile picture, taken from the
     * channel_profile_picture_path extra and appended to the getStorageFolder prefix.
     */
    private String profilePicturePath;
    /**
     * Package-private so ImageUploadListener can put it into the new-post topic notification text.
     */
    String channelName;
    private String userName;

    /**
     * Content Uris that decodeAndUploadImage opens for image items, at the same index as the
     * matching entries of mediaPaths and mediaUris.
     */
    private ArrayList<Uri> mediaFiles;
    /**
     * Content Uris of the selection; its size is the item total shown in the upload notifications,
     * and onSaveClicked checks it is non-empty.
     */
    private List<Uri> mediaPaths;
    /**
     * Millisecond timestamp text set on save; it names every storage object of the post, the post
     * record and an FCM topic, so it must be set before uploadMedia runs.
     */
    String postTime;

    /**
     * Uris shown in the slider and classified as image or video by substring; for a video picked
     * in a multi-selection it holds the resolved file path rather than the content Uri, and these
     * entries are what the upload code inspects.
     */
    ArrayList<Uri> mediaUris;

    /**
     * Non-cancelable dialog created in loadChannelData; each failure branch dismisses it
     * explicitly because the user has no way to close it.
     */
    ProgressDialog progressDialog;
    private PostMediaSliderAdapter.MediaDeleteListener mediaDeleteListener;

    SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;

    private StorageReference storageReference;
    private FirebaseStorage firebaseStorage;
    private PostMediaSliderAdapter mediaAdapter;

    /**
     * Set once a selection is loaded; onSaveClicked tests it before touching mediaPaths, so the
     * list is never read while it is still null because nothing was picked.
     */
    private boolean hasMedia = false;
    private int mediaCount = 0;

    /**
     * Completion handshake: uploadFinished is set by ImageUploadListener after the last image
     * upload when the post has no video, postSubmitted by the save callback in submitPost;
     * whichever side finds the other flag already set runs the completion steps.
     */
    boolean uploadFinished = false;
    boolean postSubmitted=false;
    /**
     * Read from the is_first_post extra; makes onBackPressed ask for confirmation when something
     * has been entered.
     */
    private boolean isFirstPost = false;

    /**
     * Request code for the combined storage permission request; onRequestPermissionsResult ignores
     * any other code.
     */
    private final int permissionRequestCode = 102;
    /**
     * Pattern for temporary output video names, which become VID_ plus the formatted time plus an
     * underscore, followed by the random part File.createTempFile adds.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Source path and compression target of the selected video; each video met in onActivityResult
     * overwrites the pair, and uploadVideo hands this single pair to the service.
     */
    private String videoInputPath;
    private String videoOutputPath;
    /**
     * Cleared on every new pick and set when uploadMedia meets a video; ImageUploadListener reads
     * it after the last image to decide whether uploadVideo still has to run.
     */
    boolean hasVideo =false;
    /**
     * Launch extras captured in readIntentExtras; loadChannelData reads channel_name,
     * is_first_post and channel_profile_picture_path from them.
     */
    private Bundle intentExtras;



    /**
     * Starts the upload chain. The progress dialog is shown first, so every branch that does not
     * start an upload has to dismiss it again.
     */
    private void onSaveClicked(View view) {
        hideKeyboard();
        progressDialog.show();
        // When the network check fails nothing is uploaded and only the dialog is closed.
        if (AppUtils.checkNetwork(this, true)) {
            // The size check catches a selection whose items were all deleted in the slider,
            // because deleting does not clear hasMedia.
            if (hasMedia && mediaPaths.size() > 0) {

                // Stamped before uploadMedia because getPhotoName and submitPost both build names
                // from it.
                postTime = String.valueOf(System.currentTimeMillis());

                // Begins at index 0; each later index is reached either by uploadMedia recursing
                // past a video or by ImageUploadListener after an image upload succeeds.
                uploadMedia(0);

                AnalyticsTracker.getInstance(this).logEvent("Add Channel post page saved");
            } else {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                AppUtils.showToast(
                        this,
                        getResources().getString(R.string.please_select_media_files_for_post_msg)
                );
            }
        } else {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    /**
     * Success handler for the profile photo download URL; the placeholder shows until the image
     * has loaded.
     */
    private void loadProfileImage(Uri uri) {


        ImageLoader.with(this).load(uri)
                .placeholder(R.drawable.channel_profile_icon)
                .into(binding.channelProfileImage);
    }

    /**
     * Failure handler for the profile photo URL; the error is only printed and the placeholder
     * stays in place.
     */
    private static void logImageDownloadError(Exception e) {
        System.out.println("Channels : Image file doanload fail : " + e.toString());
        e.printStackTrace();
    }



    /**
     * Opens the picker directly below Android M or when both storage permissions are held;
     * otherwise it requests both at once and onRequestPermissionsResult reopens the picker on a
     * grant.
     */
    private void onPickClicked(View view) {
        if (AppUtils.isMarshmallowOrLater() &&
                (!AppUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        !AppUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {

            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

            // -1 is PackageManager.PERMISSION_DENIED; a denial of either permission triggers the
            // request for both.
            if (writePermission == -1 || readPermission == -1) {
                System.out.println("Contribute update : image view clicked : permission denied");
                // Request the same permissions together
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, permissionRequestCode);
            } else {

                System.out.println("Contribute update : image view clicked : permission granted");
                openMediaPicker();
            }
            System.out.println("Contribute update : image view clicked : permission check done");
        } else {
            System.out.println("Contribute update : image view clicked : Below M");
            openMediaPicker();
        }
    }

    /**
     * OK handler of the compressing dialog; after dismissing it, AfterUploadDialogTask runs one
     * second later through a Handler on the main thread, where click listeners are called.
     */
    private void onUploadDialogOk(DialogInterface di, int which) {
        di.dismiss();
        new Handler().postDelayed(new AfterUploadDialogTask( this), 1000);
    }


    /**
     * Called from onPause so video playback in the slider stops when the screen leaves the
     * foreground.
     */
    private void stopMediaAdapter() {
        // Safely call pauseVideo if adapter isn't null
        if (mediaAdapter != null) {
            mediaAdapter.pauseVideo();
        }
    }


    private void setSaveClickListener() {
        binding.saveButton.setOnClickListener(this::onSaveClicked);
    }




    /**
     * Depends on readIntentExtras and bindViews having run: it reads intentExtras and preferences,
     * fills the header texts, creates the progress dialog and starts an asynchronous lookup of the
     * profile photo URL.
     */
    private void loadChannelData() {

        // Ad setup errors are caught and only printed, so the screen still opens.
        if (!GlobalApplication.isAdFree(preferences)) {
            try {
                setupAdBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing channel_name extra gives an empty header rather than null.
        channelName = intentExtras.getString("channel_name", "");
        userName = ChefApi.getDisplayUserName(this);
        isFirstPost = intentExtras.getBoolean("is_first_post", false);
        profilePicturePath = intentExtras.getString("channel_profile_picture_path");

        binding.channelNameText.setText(channelName);
        // By-line is the localized prefix, one space, then the display name.
        binding.authorNameText.setText(getResources().getString(R.string.text_by_small_case) + " " + userName);

        // Built before setupListeners attaches the save handler, which shows this dialog straight
        // away.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        // On Android Q and later the dialog gets the custom progress layout; older versions keep
        // the default look.
        if (AppUtils.isQOrLater()) progressDialog.setContentView(R.layout.post_upload_progress_bar);
        progressDialog.setMessage(getResources().getString(R.string.uploading_post));

        firebaseStorage = GlobalApplication.getFirebaseStorage();
        storageReference = firebaseStorage.getReference();
        // Object path is the media folder plus the stored name; if the extra is absent, string
        // concatenation appends the text null.
        StorageReference profilePhotoRef = storageReference.child(getStorageFolder(true) + profilePicturePath);
        try {
            // Asynchronous: success loads the image through loadProfileImage, failure is only
            // logged, and the try catches anything thrown while the listeners are registered.
            profilePhotoRef.getDownloadUrl()
                    .addOnSuccessListener(this::loadProfileImage)
                    .addOnFailureListener(AddChannelPost::logImageDownloadError);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Has to run first in onCreate, since loadChannelData and the permission handling use
     * intentExtras, preferences and preferencesEditor.
     */
    private void readIntentExtras() {
        intentExtras = getIntent().getExtras();
        preferences = getSharedPrefs(this);
        preferencesEditor = preferences.edit();
        AnalyticsTracker.getInstance(this).logEvent("Add Channel post page");
    }

    private void setPickClickListener() {
        binding.addMediaButton.setOnClickListener(this::onPickClicked);
    }

    /**
     * Handles one list index and moves the chain on. A video is only flagged and the method
     * recurses straight to the next index; the video itself is sent by uploadVideo, either here at
     * the last index or from ImageUploadListener after the last image. An image is compressed and
     * uploaded asynchronously, and ImageUploadListener calls this method again with the next index
     * once that upload succeeds.
     */
    final void uploadMedia(int position) {


        try {

            // A null entry is not uploaded, but the last-index check below still runs.
            if (mediaPaths.get(position) != null) {
                String post = getResources().getString(R.string.uploading_post_text);
                int viewPosition = position + 1;
                // Text and progress for item n of the total use n*20: the third of five items
                // shows 3/5 at 60, and the fifth reaches 100. Every progress call in this class
                // and in ImageUploadListener passes id 10029.
                AppUtils.showDailyNotification(this, post + " : " + viewPosition + "/" + mediaPaths.size(), 10029,(viewPosition * 20),false);

                File imagePath = new File(String.valueOf(mediaPaths.get(position)));

                System.out.println("Post Upload check : imagesEncodedList.get(i) : " + mediaPaths.get(position));
                System.out.println("Post Upload check : file : " + imagePath);

                System.out.println("Post Upload check : file : exists");

                String photoName = "";
                System.out.println("Channel Post Upload Check : file : exists");
                System.out.println("Channel Post Upload Check : file : name : " + imagePath);

                System.out.println("Media file Pixel : add post : " + mediaUris.get(position).toString());

                // Image test: none of the video markers (video/media, document/video, Camera/video
                // or one of the listed extensions) occurs in the Uri text, matched
                // case-sensitively. Only images get a generated name; for a video photoName stays
                // empty.
                if ((!mediaUris.get(position).toString().contains("video/media")&& !mediaUris.get(position).toString().contains("document/video")  && !mediaUris.get(position).toString().contains(".mp4") && !mediaUris.get(position).toString().contains("Camera/video") && !mediaUris.get(position).toString().contains(".mov") && !mediaUris.get(position).toString().contains(".3gp") && !mediaUris.get(position).toString().contains(".mkv") && !mediaUris.get(position).toString().contains(".webm") && !mediaUris.get(position).toString().contains(".avi") && !mediaUris.get(position).toString().contains(".divx") && !mediaUris.get(position).toString().contains(".f4v") && !mediaUris.get(position).toString().contains(".flv") && !mediaUris.get(position).toString().contains(".mpeg") && !mediaUris.get(position).toString().contains(".vob") && !mediaUris.get(position).toString().contains(".wmv") && !mediaUris.get(position).toString().contains(".xvid"))) {

                    photoName = getPhotoName(true, position);
                }

                // For a video this is just the folder prefix and nothing uses it.
                final String storagePhotoPath = getStorageFolder(true) + photoName;

                // Same marker list as the test above, so each item takes exactly one of the two
                // branches.
                if (mediaUris.get(position).toString().contains("video/media")|| mediaUris.get(position).toString().contains("document/video") || mediaUris.get(position).toString().contains(".mp4")|| mediaUris.get(position).toString().contains("Camera/video") || mediaUris.get(position).toString().contains(".mov")|| mediaUris.get(position).toString().contains(".3gp")|| mediaUris.get(position).toString().contains(".mkv")|| mediaUris.get(position).toString().contains(".webm") || mediaUris.get(position).toString().contains(".avi")|| mediaUris.get(position).toString().contains(".divx")|| mediaUris.get(position).toString().contains(".f4v")|| mediaUris.get(position).toString().contains(".flv")|| mediaUris.get(position).toString().contains(".mpeg")|| mediaUris.get(position).toString().contains(".vob")|| mediaUris.get(position).toString().contains(".wmv") || mediaUris.get(position).toString().contains(".xvid")) {

                    System.out.println("Channel Post : video available to upload");
                    hasVideo = true;

                    // A video at the last index starts uploadVideo now; a video at an earlier
                    // index is only recorded in hasVideo and sent when the chain ends.
                    if (position >= mediaUris.size() -1) {
                        uploadVideo();
                    } else {
                        System.out.println("Channel Post Upload Check : video file : new position");
                        uploadMedia(position+1);

                    }

                } else {
                    System.out.println("Channel Post Upload Check : image file");
                    // Bytes come from the content Uri in mediaFiles, the name from the index;
                    // ImageUploadCallback carries both into the asynchronous upload.
                    decodeAndUploadImage(mediaFiles.get(position), new ImageUploadCallback(this, storagePhotoPath, position));
                }
            }
            // Reached in the frame for the last index whatever its type, so the post record is
            // saved while the last upload may still be running. Earlier frames that recursed past
            // a video return here without submitting.
            if (position >= mediaUris.size() - 1) {
                submitPost();
            }
        } catch (Exception e) {
            // A picture that can't be opened or decoded ends the chain here, before submitPost.
            e.printStackTrace();
            AppUtils.showToastResId(this, R.string.upload_photo_video_failed_text);
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }



    /**
     * Builds a fresh slider adapter over mediaUris with a confirming delete handler; runs after
     * each selection and again after each deletion.
     */
    private void setupMediaAdapter() {

        mediaDeleteListener = new PostMediaSliderAdapter.MediaDeleteListener() {
            @Override
            public void onDelete(View view, int position, Uri item) {

                // Deleting asks for confirmation first, and the dialog can only be closed through
                // its buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(AddChannelPost.this);
                builder.setMessage(getResources().getString(R.string.media_delete_dialog));
                builder.setTitle(getResources().getString(R.string.alert_title));
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.delete_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Removes the same index from mediaPaths, mediaUris and mediaFiles so the
                        // lists stay aligned for the upload chain.
                        mediaPaths.remove(position);
                        mediaUris.remove(position);
                        mediaFiles.remove(position);
                        mediaAdapter.notifyDataSetChanged();
                        // Replaces the adapter so the slider and its delete listener are rebuilt
                        // from the shortened list.
                        setupMediaAdapter();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel_title_case), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        };

        for (int p = 0; p < mediaUris.size(); p++) {
            System.out.println("Media file Pixel : add post : " + mediaUris.get(p).toString());
        }
        mediaAdapter = new PostMediaSliderAdapter(this, mediaUris, null, mediaDeleteListener, true);

        binding.mediaList.setAdapter(mediaAdapter);
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the chooser started with code 200; a cancelled pick delivers null data and leaves
     * the current selection untouched. A single item arrives through getData, several through
     * ClipData; both paths rebuild the three lists from scratch, and a video also gets a resolved
     * input path and a temporary output file for compression.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && data != null) {
            // Reset so that a video from an earlier selection does not make the upload chain call
            // uploadVideo.
            hasVideo = false;
            if (data.getClipData() == null) {

                mediaFiles = new ArrayList<>();
                mediaPaths = new ArrayList<>();
                mediaUris = new ArrayList<>();
                onMediaSelectionChanged(true);

                // In the single-item case all three lists receive this same Uri.
                Uri fileUri = Uri.parse(data.getDataString());
                getFileName(fileUri);
                mediaPaths.add(fileUri);
                Uri imageurl = Uri.parse(data.getDataString());
                hasMedia = true;

                mediaUris.add(imageurl);
                mediaFiles.add(data.getData());

                System.out.println("Channel Post Upload Check : Single file : imageurl : " + imageurl);

                // A single item is classified by its Uri text; for example, a content Uri
                // containing video/media counts as a video.
                if (imageurl.toString().contains("video/media")|| imageurl.toString().contains("document/video") || imageurl.toString().contains(".mp4")|| imageurl.toString().contains("Camera/video") || imageurl.toString().contains(".mov")|| imageurl.toString().contains(".3gp")|| imageurl.toString().contains(".mkv")|| imageurl.toString().contains(".webm") || imageurl.toString().contains(".avi")|| imageurl.toString().contains(".divx")|| imageurl.toString().contains(".f4v")|| imageurl.toString().contains(".flv")|| imageurl.toString().contains(".mpeg")|| imageurl.toString().contains(".vob")|| imageurl.toString().contains(".wmv")|| imageurl.toString().contains(".xvid")) {
                    try {
                        // If resolving throws URISyntaxException the error is only printed and
                        // videoInputPath keeps its earlier value.
                        videoInputPath = UriPathResolver.getPathFromUri(this, data.getData());
                        System.out.println("Channel Post Upload Check : Single file : videoInputPath : " + videoInputPath);
                        System.out.println("Channel Post Upload Check : Single file : data.getData() : " + data.getData());
                        System.out.println("Channel Post Upload Check : Single file : data.getDataString() : " + data.getDataString());
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                    // Compression target is a new temporary .mp4 in the cache directory.
                    videoOutputPath = createOutputVideoFile().getAbsolutePath();

                }

                setupMediaAdapter();

                System.out.println("Post Upload check : imageurl : " + imageurl);

            } else {

                // More than five items only shows a toast and keeps the earlier selection, because
                // the lists are cleared only inside this branch.
                if (data.getClipData().getItemCount() <= 5) {

                    int countVideos = 0;
                    // Counts videos by their content Uri text before anything is stored.
                    for (int f = 0; f < data.getClipData().getItemCount(); f++) {
                        Uri imageurl = data.getClipData().getItemAt(f).getUri();
                        if (imageurl.toString().contains("video/media")|| imageurl.toString().contains("document/video") || imageurl.toString().contains(".mp4") || imageurl.toString().contains("Camera/video") || imageurl.toString().contains(".mov")|| imageurl.toString().contains(".3gp")|| imageurl.toString().contains(".mkv")|| imageurl.toString().contains(".webm") || imageurl.toString().contains(".avi")|| imageurl.toString().contains(".divx")|| imageurl.toString().contains(".f4v")|| imageurl.toString().contains(".flv")|| imageurl.toString().contains(".mpeg")|| imageurl.toString().contains(".vob")|| imageurl.toString().contains(".wmv")|| imageurl.toString().contains(".xvid")) {
                            countVideos = countVideos + 1;
                        }
                    }
                    // The lists are cleared before the video limit is checked, so choosing two or
                    // more videos leaves an empty selection with hasMedia false, and saving then
                    // asks for media.
                    mediaFiles = new ArrayList<>();
                    mediaPaths = new ArrayList<>();
                    mediaUris = new ArrayList<>();
                    if (countVideos <= 1) {
                        onMediaSelectionChanged(true);


                        if (data.getClipData() != null) {
                            int count = data.getClipData().getItemCount();
                            int currentImageSlect = 0;
                            while (currentImageSlect < count) {
                                Uri imageurl = data.getClipData().getItemAt(currentImageSlect).getUri();
                                // Items of a multi-selection are classified by display name rather
                                // than Uri text, so a content Uri with no extension still counts
                                // as a video when its display name is, for example, clip.mp4.
                                String realPath = getFileName(imageurl);

                                // mediaPaths and mediaFiles keep the content Uri for every item;
                                // only mediaUris differs for videos.
                                mediaPaths.add(imageurl);
                                hasMedia = true;

                                mediaFiles.add(data.getClipData().getItemAt(currentImageSlect).getUri());

                                    System.out.println("Channel Post Upload Check : Mulitple file : fileName : " + realPath);

                                    if (realPath.toString().contains("video/media") || realPath.contains("document/video") || realPath.contains(".mp4") || realPath.contains("Camera/video") || realPath.contains(".mov") || realPath.contains(".3gp") || realPath.contains(".mkv") || realPath.contains(".webm") || realPath.contains(".avi") || realPath.contains(".divx") || realPath.contains(".f4v") || realPath.contains(".flv") || realPath.contains(".mpeg") || realPath.contains(".vob") || realPath.contains(".wmv") || realPath.contains(".xvid")) {
                                        try {
                                            videoInputPath = "";
                                            videoInputPath = UriPathResolver.getPathFromUri(this, data.getClipData().getItemAt(currentImageSlect).getUri());
                                            System.out.println("Channel Post Upload Check : Multiple file : videoInputPath : clip data not null");
                                            System.out.println("Channel Post Upload Check : Multiple file : videoInputPath : " + videoInputPath);
                                            System.out.println("Channel Post Upload Check : Multiple file : data.getClipData().getItemAt(currentImageSlect).getUri() : " + data.getClipData().getItemAt(currentImageSlect).getUri());
                                        } catch (URISyntaxException e) {
                                            e.printStackTrace();
                                        }

                                        videoOutputPath = createOutputVideoFile().getAbsolutePath();
                                        // For a video, mediaUris stores the resolved file path,
                                        // and the later substring checks in uploadMedia,
                                        // submitPost and uploadVideo test that path text.
                                        mediaUris.add(Uri.parse(videoInputPath));
                                    } else {
                                        mediaUris.add(imageurl);
                                    }
                                    currentImageSlect += 1;

                                    System.out.println("Post Upload check : imageurl : " + realPath);


                            }

                            setupMediaAdapter();
                            mediaCount = 0;

                        } else {
                            Uri imageurl = data.getData();
                            System.out.println("Post Upload check : imageurl : " + imageurl);
                            String tempPath = getRealPathFromUri(imageurl, this);
                            System.out.println("Post Upload check : tempPath : " + tempPath);

                            mediaPaths.add(imageurl);

                            mediaUris.add(imageurl);
                            mediaFiles.add(data.getData());

                            System.out.println("Channel Post Upload Check : Mulitple file : imageurl : " + imageurl);

                            if (imageurl.toString().contains("video/media") || imageurl.toString().contains("document/video") || imageurl.toString().contains(".mp4") || imageurl.toString().contains("Camera/video") || imageurl.toString().contains(".mov") || imageurl.toString().contains(".3gp") || imageurl.toString().contains(".mkv") || imageurl.toString().contains(".webm") || imageurl.toString().contains(".avi") || imageurl.toString().contains(".divx") || imageurl.toString().contains(".f4v") || imageurl.toString().contains(".flv") || imageurl.toString().contains(".mpeg") || imageurl.toString().contains(".vob") || imageurl.toString().contains(".wmv") || imageurl.toString().contains(".xvid")) {
                                try {
                                    videoInputPath = UriPathResolver.getPathFromUri(this, data.getData());
                                    System.out.println("Channel Post Upload Check : Multiple file : videoInputPath : clip data null");
                                    System.out.println("Channel Post Upload Check : Multiple file : videoInputPath : " + videoInputPath);
                                    System.out.println("Channel Post Upload Check : Multiple file : data.getData() : " + data.getData());
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                }

                                videoOutputPath = createOutputVideoFile().getAbsolutePath();
                            }
                            hasMedia = true;
                            setupMediaAdapter();
                            mediaCount = 0;
                        }

                    } else {
                        // Two or more videos give this toast and the emptied selection.
                        AppUtils.showToastResId(this, R.string.video_select_limit_exceed_msg);
                        hasMedia = false;
                    }

                } else {
                    AppUtils.showToastResId(this, R.string.msg_cannot_select_more_than_five_media);
                }

            }
        }
    }

    private void onMediaSelectionChanged(boolean selected) {
    }

    /**
     * Only a first post is guarded: with an empty trimmed description and no media the screen
     * closes normally; otherwise a non-cancelable dialog offers Quit, which finishes the activity,
     * or Wait, which keeps it open.
     */
    @Override
    public void onBackPressed() {
        // check is first post


        if (isFirstPost) {
            if (binding.postDescription.getText().toString().trim().equalsIgnoreCase("")
                    && (mediaUris == null || mediaUris.size() <= 0)) {
                super.onBackPressed();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.first_post_back_press_msg));
                builder.setTitle(getResources().getString(R.string.alert_title_channel_creation_in_progress));
                builder.setCancelable(false);
                builder.setPositiveButton(getResources().getString(R.string.quit_camel_case), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        finish();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.wait_camel_case), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();

            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shown from onCompressionStart on the main thread; the title is a centered custom TextView,
     * the message is parsed as HTML, and OK leads to onUploadDialogOk.
     */
    private void showCompressingDialog() {
        String msg = getResources().getString(R.string.post_will_be_uploaded);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView messageTextView = new TextView(this);
        messageTextView.setText(getResources().getString(R.string.alert_title));
        messageTextView.setPadding(10, 10, 10, 10);
        messageTextView.setGravity(Gravity.CENTER);
        messageTextView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        messageTextView.setTextColor(getResources().getColor(R.color.white));
        messageTextView.setTextSize(20);
        builder.setCancelable(false)
                .setCustomTitle(messageTextView)
                .setMessage(Html.fromHtml(msg))
                .setPositiveButton(getResources().getString(R.string.ok_all_caps), this::onUploadDialogOk);

        Dialog dialog = builder.show();
        Button btnPositive = dialog.findViewById(android.R.id.button1);
        // A null transformation shows the button text as written instead of in the theme's
        // all-caps style.
        btnPositive.setTransformationMethod(null);
        Button btnNegative = dialog.findViewById(android.R.id.button2);
        btnNegative.setTransformationMethod(null);
        TextView tv = dialog.findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Explains the selection limit first; OK then launches a chooser for images and videos with
     * multiple selection allowed, returning under code 200.
     */
    private void openMediaPicker() {
        String msg = AddChannelPost.this.getResources().getString(R.string.media_fetch_limit_dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(AddChannelPost.this);
        builder.setMessage(msg);
        builder.setTitle(AddChannelPost.this.getResources().getString(R.string.alert_title));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok_all_caps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*, image/*");
                String[] mimetypes = {"image/*", "video/*"};
                // EXTRA_MIME_TYPES lists the two accepted media families.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimetypes);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                // The action is switched to ACTION_GET_CONTENT before launch, so the ACTION_PICK
                // given to the constructor does not apply.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(intent, getResources()
                                .getString(R.string.select_media)), 200);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_title_case), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
            builder.create().show();
    }


    /**
     * Saves the post record keyed by postTime. Storage names are rebuilt from mediaUris with the
     * same rules the uploads use, so the record refers to the uploaded objects. A summary map and
     * a full map, which adds channel name, user id and user name, go to ChefApi.saveChannelPost;
     * its success sets postSubmitted and completes the flow if the uploads have already finished.
     */
    private void submitPost() {
        AnalyticsTracker.getInstance( this).logEvent("Write new post submit");

        // Subscribes this device to an FCM topic named after the post time.
        FcmIntentService.subscribeTopic(postTime);
        String description = binding.postDescription.getText().toString();
        List<String> photoPaths = new ArrayList<>();
        List<String> videoPaths = new ArrayList<>();
        for (int i = 0; i < mediaUris.size(); i++) {

            if (!mediaUris.get(i).toString().contains(".mp4") && !mediaUris.get(i).toString().contains("video/media") && !mediaUris.get(i).toString().contains("document/video") && !mediaUris.get(i).toString().contains("Camera/video") && !mediaUris.get(i).toString().contains(".mov") && !mediaUris.get(i).toString().contains(".3gp") && !mediaUris.get(i).toString().contains(".mkv") && !mediaUris.get(i).toString().contains(".webm") && !mediaUris.get(i).toString().contains(".avi") && !mediaUris.get(i).toString().contains(".divx") && !mediaUris.get(i).toString().contains(".f4v") && !mediaUris.get(i).toString().contains(".flv") && !mediaUris.get(i).toString().contains(".mpeg") && !mediaUris.get(i).toString().contains(".vob") && !mediaUris.get(i).toString().contains(".wmv") && !mediaUris.get(i).toString().contains(".xvid")) {
                // Same getPhotoName call uploadMedia makes for an image at this index, so both
                // produce the same name.
                String fileName = getPhotoName(true, i);
                photoPaths.add(fileName);
            } else {
                // Videos use the index plus 5 and .mp4, as uploadVideo does; with at most five
                // items, indices 0 to 4 map to 5 to 9, so a video name never equals an image name
                // of the same post. A video at index 2 gets the name built for 7 with .mp4
                // appended.
                String fileName = getPhotoName(true, (i + 5))+ ".mp4";
                videoPaths.add(fileName);
            }
            }
            String language = Locale.getDefault().getLanguage();
            // Post language is the saved app locale, falling back to the device language such as
            // en.
            String prefLang = preferences.getString("sp_selected_app_language_locale", language);
            ArrayList<String> prefLangNew = new ArrayList<String>();
            prefLangNew.add(prefLang);
            ArrayList<String> hashtags = new ArrayList<String>();
            String userID = ChefApi.getCurrentUserId();
            // This instance only supplies the summary map; the full map comes from the longer
            // constructor below with the same values.
            ChannelPost post = new ChannelPost(description, 0, 0, 0, 0, 0,
                    postTime, photoPaths, videoPaths, prefLangNew, hashtags, 0);


        ChefApi.saveChannelPost(this, post.toPostSummaryMap(),
                new ChannelPost(description, 0, 0, 0, 0, 0,
                        postTime, photoPaths, videoPaths, prefLangNew, hashtags,
                        0, channelName, userID, userName).toPostMap(),
                postTime, prefLang, new OperationCallback() {
            // Failure only closes the progress dialog; the activity stays open with its selection.
            @Override
            public void onFailure(Exception e) {

                if(progressDialog.isShowing()) progressDialog.dismiss();
                 }

            @Override
            public void onSuccess() {
                // If the last image upload is still running, ImageUploadListener completes the
                // flow when it ends; when the post has a video, uploadFinished is never set, so
                // this branch does not close the screen.
                postSubmitted = true;
                if(uploadFinished) {
                        FcmIntentService.subscribeTopic(userID);

                        // The topic notification goes out only when the channel_status preference
                        // is true.
                        if(preferences.getBoolean("channel_status", false)){

                            FcmIntentService.sendTopicNotification(AddChannelPost.this, "New Post Request : "+ channelName, "UserId : "+userID, "NewPostRequest",preferences);
                        }else{
                            System.out.println("Channel not verified yet");
                        }

                    // The caller gets RESULT_OK with the post time under post_time.
                    Intent result = new Intent();
                    setResult(Activity.RESULT_OK, result);
                    result.putExtra("post_time", postTime);

                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    finish();

                }

                }
        });

        try {
            // The FCM token is fetched only to be logged; a failed task returns without further
            // action.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {

                    if (!task.isSuccessful()) {

                        return;
                    }

                    String token = task.getResult();

                    System.out.println("Tokennn : " + token);
                }

            });
        } catch (RuntimeExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the compression service for each video-like entry in mediaUris, using the shared
     * videoInputPath and videoOutputPath and a storage path built like submitPost's video name.
     * Progress is reported by notifications at 80, 85 and 90 percent; compression start also
     * closes the progress dialog and shows the compressing dialog.
     */
    final void uploadVideo(){
        System.out.println("Channel Post Upload Check : uploadVideo");


        for (int i = 0; i < mediaUris.size(); i++) {
            if (mediaUris.get(i).toString().contains("video/media")|| mediaUris.get(i).toString().contains("document/video") || mediaUris.get(i).toString().contains(".mp4")|| mediaUris.get(i).toString().contains("Camera/video") || mediaUris.get(i).toString().contains(".mov")|| mediaUris.get(i).toString().contains(".3gp")|| mediaUris.get(i).toString().contains(".mkv")|| mediaUris.get(i).toString().contains(".webm") || mediaUris.get(i).toString().contains(".avi")|| mediaUris.get(i).toString().contains(".divx")|| mediaUris.get(i).toString().contains(".f4v")|| mediaUris.get(i).toString().contains(".flv")|| mediaUris.get(i).toString().contains(".mpeg")|| mediaUris.get(i).toString().contains(".vob")|| mediaUris.get(i).toString().contains(".wmv") || mediaUris.get(i).toString().contains(".xvid")) {

                System.out.println("Channel Post Upload Check : uploadVideo : found");

                String post = getResources().getString(R.string.compressing_media);


                int viewPosition = 4;
                // Text shows total over total, for example 3/3, with progress 4*20 = 80.
                AppUtils.showDailyNotification(this, post + " : " + mediaPaths.size()+"/"+mediaPaths.size(), 10029,(viewPosition * 20),false);


                // Has to equal submitPost's video name for this index so the record refers to this
                // upload.
                String photoName = getPhotoName(true, (i + 5))+ ".mp4";

                final String storagePhotoPath = getStorageFolder(true) + photoName;


                Intent serviceIntent = new Intent(this, CompressAndUploadChannelVideoService.class);
                serviceIntent.putExtra("videoInputPath", videoInputPath);
                serviceIntent.putExtra("videoOutputPath", videoOutputPath);
                serviceIntent.putExtra("storagePhotoPath", storagePhotoPath);

                // These callbacks only update notifications and dialogs; uploadFinished is never
                // set on this path.
                CompressAndUploadChannelVideoService.startUpload(this, serviceIntent, new VideoCompressionCallback() {

                    @Override
                    public void onSuccess() {
                        System.out.println("Channel Post Upload Check : uploadVideo : upload complete");

                        String msg = getResources().getString(R.string.post_upload_complete);
                        AppUtils.showDailyNotification(AddChannelPost.this, msg, 10029, (0), false);


                        String userID = ChefApi.getCurrentUserId();

                        // On success the user topic is subscribed and the notification follows the
                        // same channel_status rule as submitPost.
                        FcmIntentService.subscribeTopic(userID);

                        if(preferences.getBoolean("channel_status", false)){

                            FcmIntentService.sendTopicNotification(AddChannelPost.this, "New Post Request : "+ channelName, "UserId : "+userID, "NewPostRequest",preferences);
                        }else{
                            System.out.println("Channel not verified yet");
                        }
                    }

                    @Override
                    public void onUploadFailed(Exception e) {
                        System.out.println("Channel Post Upload Check : uploadVideo : upload failed");
                        AppUtils.showDailyNotification(AddChannelPost.this, getResources().getString(R.string.upload_photo_video_failed_text), 10029, (0), false);
                    }

                    @Override
                    public void onUploadProgress(int progress) {
                        System.out.println("Channel Post Upload Check : uploadVideo : upload progress : "+progress);
                    }

                    @Override
                    public void onCompressionStart() {

                        System.out.println("Channel Post Upload Check : uploadVideo : compression start");

                        if (progressDialog.isShowing()) progressDialog.dismiss();

                        String post = getResources().getString(R.string.compressing_media);

                        int viewPosition = 17;
                        // 17*5 = 85 percent.
                        AppUtils.showDailyNotification(AddChannelPost.this, post + " : " + mediaPaths.size()+"/"+mediaPaths.size(), 10029,(viewPosition * 5),false);

                        // runOnUiThread puts the dialog on the main thread whichever thread
                        // delivers this callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stuff that updates the UI
                                System.out.println("Channel Post Upload Check : uploadVideo : compression start : UI thread for dialog");
                                showCompressingDialog();
                            }
                        });
                    }

                    @Override
                    public void onCompressionProgress(float progress) {
                        System.out.println("Channel Post Upload Check : uploadVideo : compression progress : "+progress);
                    }

                    @Override
                    public void onCompressionComplete() {
                        System.out.println("Channel Post Upload Check : uploadVideo : compression complete");

                        String post = getResources().getString(R.string.uploading_post_text);

                        int viewPosition = 18;
                        // 18*5 = 90 percent once compression has ended and the upload begins.
                        AppUtils.showDailyNotification(AddChannelPost.this, post + " : " + mediaPaths.size()+"/"+mediaPaths.size(), 10029,(viewPosition * 5),false);
                    }

                    @Override
                    public void onCompressionFailed(Exception error) {
                        System.out.println("Channel Post Upload Check : uploadVideo : compression fail");
                        AppUtils.showDailyNotification(AddChannelPost.this, getResources().getString(R.string.upload_photo_video_failed_text), 10029, (0), false);
                    }
                });
                }
            }
    }

    /**
     * Order matters: extras and preferences first, then the layout, then channel data that uses
     * both, then the listeners on the bound buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setStatusBarColor(getResources()
                .getColor(R.color.all_channel_tab_color));
        super.onCreate(savedInstanceState);
        readIntentExtras();
        bindViews();
        loadChannelData();
        setupListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopMediaAdapter();
    }

    /**
     * Both results must be granted, in the read-then-write order requested in onPickClicked. On a
     * denial, Android 10 and later count denials in preferences, and from the second one on the
     * settings dialog appears; nothing in this class resets the count, so it carries over between
     * launches.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openMediaPicker();
            } else {
                if (Build.VERSION.SDK_INT >= 29) {
                    int deniCount = preferences.getInt(
                            "storage_permission_deny_count", 0
                    );
                    deniCount++;
                    preferencesEditor.putInt("storage_permission_deny_count", deniCount).apply();
                    System.out.println("Contribute update : fragment : place : denied");
                    if (deniCount >= 2) {
                        showPermissionDeniedDialog(true);
                    }
                }
            }
        }
    }

    /**
     * Toolbar is set up again on every resume with the create-post title.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupToolbar(getResources().getString(R.string.create_post_text), true, null, binding.toolbar);

    }

    /**
     * For a content Uri it reads _display_name from the first row of a resolver query, closing the
     * cursor in every case; if that yields nothing it falls back to the last path segment, so
     * /storage/emulated/0/DCIM/clip.mp4 gives clip.mp4, and a path without a slash is returned
     * whole.
     */
    public String getFileName(Uri uri) {

        String result = null;

        if (uri.getScheme().equals("content")) {

            Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);

            try {
                if (cursor != null && cursor.moveToFirst()) {

                    int index = cursor.getColumnIndex("_display_name");
                    result = cursor.getString(index);

                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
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

    /**
     * Returns the same channel media prefix whatever the flag, so images, videos and the profile
     * picture share one folder.
     */
    public static String getStorageFolder(boolean isChannel) {

        return "user_contribution/channel_media/";

    }

    /**
     * Builds userId_postTime_position; uploadMedia, submitPost and uploadVideo all rely on
     * postTime having been set before they call it.
     */
    private String getPhotoName(boolean extension, int position) {
        String photoName = ChefApi.getCurrentUserId() + "_" + postTime + "_" + position;
        if (extension) {
            photoName.concat(".jpg");
        }
        return photoName;
    }


    /**
     * Inflates the layout as the content view and keeps the binding; has to come before any use of
     * binding.
     */
    private void bindViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_channel_post);
    }

    private void setupListeners() {
        setPickClickListener();
        setSaveClickListener();
    }

    /**
     * Hides the soft keyboard from the focused view; with no focused view there is nothing to
     * hide.
     */
    private void hideKeyboard() {

        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Explains why storage access is needed and offers the app settings page; true picks the
     * camera and storage message, false the audio message.
     */
    private void showPermissionDeniedDialog(boolean imageAndVideo) {

        String msg;

        if (imageAndVideo) {
            msg = getResources().getString(R.string.msg_custom_permission_camera_storage);
        } else {
            msg = getResources().getString(R.string.msg_permission_to_record_audio);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView messageTextView = new TextView(this);
        messageTextView.setText(getResources().getString(R.string.text_permission_required));
        messageTextView.setPadding(10, 10, 10, 10);
        messageTextView.setGravity(Gravity.CENTER);
        messageTextView.setBackgroundColor(getResources().getColor(R.color.title_bg));
        messageTextView.setTextColor(Color.WHITE);
        messageTextView.setTextSize(20);


        builder.setCancelable(false)
                .setCustomTitle(messageTextView)
                .setMessage(Html.fromHtml(msg))
                .setPositiveButton(getResources().getString(R.string.open_setting), this::openAppSettings)
                .setNegativeButton(getResources().getString(R.string.cancel_title_case), AddChannelPost::dismissDialog);

        Dialog dialog = builder.show();
        Button btnPositive = dialog.findViewById(android.R.id.button1);
        btnPositive.setTransformationMethod(null);


        Button btnNegative = dialog.findViewById(android.R.id.button2);
        btnNegative.setTransformationMethod(null);


        /* * Align the alert message to center*/
        TextView tv = dialog.findViewById(android.R.id.message);
        tv.setGravity(Gravity.CENTER);
        dialog.show();
    }private void openAppSettings(DialogInterface dialog, int which) {

        dialog.dismiss();
        // Opens this app's system details page, addressed by a package Uri, in a new task so the
        // permission can be granted there.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Opens the image read-only through a file descriptor, decodes it at full size, re-encodes it
     * as JPEG and passes the bytes to the callback, which starts the storage upload.
     */
    private void decodeAndUploadImage ( Uri dataUri, ImageBytesCallback callback){
        System.out.println("Channel Post Upload Check : decoding image");


        Bitmap bitmap = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {

            System.out.println("Channel Post Upload Check : ParcelFileDescriptor");
            ParcelFileDescriptor parcelFileDescriptor;
            parcelFileDescriptor = getContentResolver()
                    .openFileDescriptor(dataUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();

        } catch (IOException e) {
            System.out.println("Channel Post Upload Check : ParcelFileDescriptor : error : " + e);

            e.printStackTrace();
        }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 50 makes the JPEG smaller at the cost of detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byte[] byteArray = stream.toByteArray();
            callback.onImageBytes(byteArray);

    }

    /**
     * Uses the app's external cache when external storage is mounted, otherwise the internal
     * cache, and creates the directory if it is missing.
     */
    private File getCacheDirectory() {
        File cachePath;
// if sd card exists
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cachePath = new File(getExternalCacheDir().getAbsolutePath());
        } else {
// if no sd card
            cachePath = getCacheDir();
        }
// if folder does not exist
        if (cachePath != null && !cachePath.exists()) {
            boolean b = cachePath.mkdirs();
        }
        return cachePath;
    }

    /**
     * Creates an empty temporary .mp4 named from the current time in the cache directory to
     * receive the compressed video; returns null if creation fails.
     */
    private File createOutputVideoFile() {

        File output = null;
        try {
            output = File.createTempFile("VID_" + dateFormat.format(new Date()) + "_", ".mp4", getCacheDirectory());
            System.out.println("Channel Post Upload Check : getOutputVideoPath : file : " + output);
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Channel Post Upload Check : getOutputVideoPath : file : " + output);
        }
        return output;
    }

    /**
     * Reads the MediaStore DATA column of the first row returned for the Uri by a managed query.
     */
    private String getRealPathFromUri(Uri contentURI, Activity context) {
        Cursor cursor = managedQuery(contentURI, new String[]{ MediaStore.Images.Media.DATA }, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

 }
