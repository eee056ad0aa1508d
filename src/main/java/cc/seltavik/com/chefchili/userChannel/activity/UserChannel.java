/*
 * Shows the signed-in user's own channel in one of two modes, chosen from preference flags. One
 * mode is a form for creating a channel: description, profile and cover image, and a first post.
 * The other appears once a channel exists or has come back for correction, and shows its header,
 * counts and a paged post list. onCreate runs initFromIntent, initBinding, setupViews and
 * setupListeners in that order, and setupViews starts loadChannelInfo, which loads the images and
 * posts in parallel. allPosts holds the ordered full list, pagePosts the slice being resolved,
 * displayedPosts the adapter's list, and postOffset the next unsliced index.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import app.category.UserPostsAdapter;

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
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.MainNavActivity;
import app.binding.ActivityCreateChannelBinding;
import app.language.ChannelPost;
import app.language.MediaDraft;
import uploads.ImageBytesCallback;
import uploads.PostCallback;
import uploads.PostListCallback;
import channel.ui.RepostMessageSheet;
import files.DefaultFileManager;
import files.FileManager;
import uploads.OperationCallback;
import uploads.UploadCallback;
import imageloader.ImageLoader;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.ImageUtils;

import com.seltavik.cc.desserts.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Relies on helpers inherited from MainNavActivity. getSharedPrefs, setupAdBanner,
 * setupGradientToolbar and formatCompactCount are called here without being defined in this class.
 */
public class UserChannel extends MainNavActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult switches on them, so each must
     * stay distinct from the others. The two permission codes further down are answered in
     * onRequestPermissionsResult instead.
     */
    private static final int REQUEST_CODE_POST_EDITED = 117;
    private static final int CAMERA_REQUEST = 224;
    private static final int SELECT_FILE = 532;
    private static final int REQUEST_CODE_POST_CREATED = 721;
    private static final int REQUEST_CODE_EDIT_CHANNEL_DETAIL = 726;
    private static final int REQUEST_CODE_EDIT_CHANNEL_PROFILE = 727;

    /**
     * Set only in the existing-channel branch of setupViews, just before loadChannelInfo. Every
     * download-URL lookup in this class resolves its path as a child of this root reference.
     */
    private StorageReference storageRef;
    /**
     * Created in initFromIntent, which runs before any other method reads it. Flags such as
     * channel_status and channel_repost_status stored here decide the mode on each launch.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Built in setupViews and shown at once; it stays up until some load path dismisses it.
     * Because it is cancelable, a cancel runs the listener set in setupListeners, which calls
     * onBackPressed.
     */
    ProgressDialog progressDialog;
    /**
     * allPosts is the full list after ordering and filtering, and pagePosts is the slice whose
     * media URLs are currently being resolved. displayedPosts is the list the adapter was built
     * on, so adding to it and calling notifyDataSetChanged updates the screen. loadPostMedia
     * replaces displayedPosts with a fresh list, so setupAdapter must build a new adapter after
     * it.
     */
    private ArrayList<MediaDraft> allPosts, pagePosts, displayedPosts;
    /**
     * Filled by the channel fetch in loadChannelInfo. Its tags carry review markers such as
     * "Invalid Cover", and several click handlers read its image paths and tags, so they assume
     * that fetch has completed.
     */
    private ChannelPost channelInfo;
    private UserPostsAdapter postAdapter;
    /**
     * Download URL of the channel profile image, set when that image loads. It is handed to every
     * adapter built here and to the post edit screen, and is null until the load succeeds.
     */
    private Uri profileUrl;
    private String channelName, userName;
    /**
     * Null when the activity was started without extras. setupViews catches the resulting
     * NullPointerException and leaves channelName unset.
     */
    private Bundle intentExtras;
    private UserPostsAdapter.OnLikeClickListener likeListener;
    private ActivityCreateChannelBinding binding;
    private FirebaseStorage storage;
    /**
     * Target width in pixels used when saveCompressedImage has to decode and rescale the file
     * itself.
     */
    private final int IMAGE_SIZE = 320;
    //Image Variables
    private Uri profileImageUri, coverImageUri;
    /**
     * Used only by createImageFile to find the album folder for camera captures.
     */
    public FileManager fileManager = null;
    /**
     * Local file paths of the chosen profile and cover images. A non-null value means the user
     * picked that image, which the create-post button and onBackPressed both test. The matching
     * content URIs are set only for gallery picks and cleared on camera capture. Uploads therefore
     * read gallery images through the URI and camera images from the file.
     */
    private String profileImagePath = null, coverImagePath = null;
    /**
     * Thumbnail taken from the camera result's "data" extra. When it is set, saveCompressedImage
     * writes it to disk instead of decoding the file.
     */
    private Bitmap capturedBitmap = null;
    /**
     * Permission request codes, matched in onRequestPermissionsResult.
     */
    private final int CAMERA_PERMISSION_REQUEST_CODE = 101, STORAGE_PERMISSION_REQUEST_CODE = 102;
    /**
     * isEditingProfile tells the shared picker, result and upload path whether the profile (true)
     * or the cover (false) is the target. profileImageLoaded and postsLoaded form a two-way join:
     * whichever of the profile image load and the post slice finishes second starts loadPostMedia.
     * The adapter is therefore built with profileUrl already set.
     */
    private boolean isEditingProfile = false, isChannelCreated = false, profileImageLoaded = false, postsLoaded = false;
    private int pageCount = 0;
    /**
     * Read when a picker opens and used in the camera file prefix. A value t produces a temp file
     * named IMG_t_ followed by a generated part and .jpg.
     */
    private long captureTimestamp;
    private UserPostsAdapter.OnRefreshClickListener postClickListener;
    private UserPostsAdapter.OnEditClickListener editListener;
    /**
     * Posts are sliced PAGE_SIZE at a time. postOffset is the index in allPosts of the first post
     * not yet sliced; setupAdapter and appendLoadedPosts add the slice size after each page. With
     * 12 posts the pages are indices 0-4, 5-9 and 10-11.
     */
    private static final int PAGE_SIZE = 5;
    private int postOffset = 0;
    /**
     * Thumbnail URL of the first post in the latest slice; the thumbnail URL serves as a post's id
     * throughout. It is passed as "post_time" when the repost create button opens the edit screen.
     */
    private String latestPostTime;
    /**
     * Join for uploadPendingImages. Each success sets its own flag and checks the other, so the
     * pending-verification dialog opens once both uploads have succeeded, in either order.
     */
    private boolean profileUploaded = false, coverUploaded = false;
    /**
     * Kept in step with the description field by the text watcher, which stores it trimmed. The
     * description and profile edit screens also overwrite it through their results.
     */
    private String channelDescription = "";
    /**
     * isRepost mirrors channel_repost_status, marking a channel returned for changes.
     * hasUnsavedEdits is set after an image upload or an edit result in that mode, and while it is
     * true onBackPressed refuses to leave.
     */
    private boolean isRepost = false, hasUnsavedEdits = false;


    /**
     * Returns the same folder prefix whatever the argument. Profile, cover and post media are
     * therefore all looked up under user_contribution/channel_media/.
     */
    public static String getChannelMediaPath(boolean isChannel) {
        return "user_contribution/channel_media/";
    }


    /**
     * Returns the current user id followed by "_Profile_0", so id u1 gives u1_Profile_0. The same
     * name is stored in the new channel record and used as the upload key, so every profile upload
     * goes to one storage path.
     */
    private String getUserProfileFileName(boolean filterImages, boolean includeCameraImages) {
        String userProfileName = ChefApi.getCurrentUserId() + "_Profile_0";
        if (includeCameraImages) {
            userProfileName.concat(".jpg");
        }
        return userProfileName;
    }


    /**
     * Must run before setupViews, which reads views from binding.
     */
    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_create_channel);
    }

    /**
     * Refresh clicks reload one post from the server by its thumbnail URL; the position indexes
     * displayedPosts. While the prefs flag for a running media upload is set, a toast is shown
     * instead. Nothing is fetched when checkNetwork reports no connection.
     */
    private void initPostClickListener() {
        postClickListener = new UserPostsAdapter.OnRefreshClickListener() {
            @Override
            public void onRefreshClick(View view, int position) {
                if (AppUtils.checkNetwork(UserChannel.this, true)) {
                    if (prefs.getBoolean("is_channel_media_upload_in_progress", false)) {
                        AppUtils.showToastFromRes(UserChannel.this, getResources().getString(R.string.post_uploading_please_wait), Toast.LENGTH_SHORT);
                    } else {
                        fetchPostDetails(displayedPosts.get(position).getThumbnailUrl(), false);
                    }
                }
            }
        };
    }


    /**
     * Opens this app's system details page, where the user can grant a denied permission by hand.
     * The package URI selects this app, and NEW_TASK lets the settings screen start in its own
     * task.
     */
    private void openAppSettings(DialogInterface paramDialog, int paramInt) {
        paramDialog.dismiss();

        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Static because it needs no activity state; it only closes the dialog.
     */
    private static void dismissDialog(DialogInterface paramDialog, int paramInt) {
        paramDialog.dismiss();
    }

    /**
     * Sends a status update for the first displayed post, falling back to the first post of
     * allPosts; UploadCompleteListener handles the reply. When neither list has a post, a toast
     * asks for media, updatedID stays empty and the progress dialog is dismissed instead.
     */
    private void onPublishClicked(View view) {
        progressDialog.show();
        String currentUserId = ChefApi.getCurrentUserId();
        String updatedID = "";
        // The post's thumbnail URL is its id, so that URL is what the status call receives.
        if (displayedPosts != null && displayedPosts.size() > 0) {
            updatedID = displayedPosts.get(0).getThumbnailUrl();
        } else if (allPosts != null && allPosts.size() > 0) {
            updatedID = allPosts.get(0).getThumbnailUrl();
        } else {
            AppUtils.showToastResId(this, R.string.please_select_media_files_for_post_msg);
        }
        if (!updatedID.equalsIgnoreCase("")) {
            ChefApi.setRecipeStatus(currentUserId, 0, updatedID, new UploadCompleteListener(this, currentUserId));
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Matches the tapped option by its text against the strings showImagePickerDialog built, so
     * both must use the same resources. The camera needs CAMERA, and the gallery needs both
     * storage permissions. When a permission is missing, the request goes out and
     * onRequestPermissionsResult starts the camera or picker once it is granted. Below Marshmallow
     * the action starts at once.
     */
    private void onImageSourceSelected(CharSequence[] options, DialogInterface dialog, int item) {
        if (options[item].equals(getString(R.string.take_photo))) {
            if (AppUtils.isMarshmallowOrLater() && !AppUtils.hasPermission(UserChannel.this, Manifest.permission.CAMERA)) {
                int cameraPermission = ContextCompat.checkSelfPermission(UserChannel.this, Manifest.permission.CAMERA);
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    System.out.println("Contribute update : image view clicked : permission denied");
                    ActivityCompat.requestPermissions(UserChannel.this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                } else {
                    System.out.println("Contribute update : image view clicked : permission granted");
                    launchCamera(CAMERA_REQUEST);
                }
                System.out.println("Contribute update : image view clicked : permission check done");

            } else {
                System.out.println("Contribute update : image view clicked : Below M");
                launchCamera(CAMERA_REQUEST);
            }
        } else if (options[item].equals(getString(R.string.choose_from_library))) {
            if (AppUtils.isMarshmallowOrLater() && ((!AppUtils.hasPermission(UserChannel.this, Manifest.permission.READ_EXTERNAL_STORAGE)) ||
                    (!AppUtils.hasPermission(UserChannel.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)))) {
                int writePermission = ContextCompat.checkSelfPermission(UserChannel.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readPermission = ContextCompat.checkSelfPermission(UserChannel.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                // -1 is PackageManager.PERMISSION_DENIED, so the picker opens only when neither
                // storage check reports denied. Otherwise read and write are requested together,
                // and the result arrives with both entries.
                if (writePermission != -1 && readPermission != -1) {
                    System.out.println("Contribute update : image view clicked : permission granted");
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file_msg)), SELECT_FILE);
                } else {
                    System.out.println("Contribute update : image view clicked : permission denied");
                    ActivityCompat.requestPermissions(UserChannel.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);

                }
                System.out.println("Contribute update : image view clicked : permission check done");
            } else {
                System.out.println("Contribute update : image view clicked : Below M");
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file_msg)), SELECT_FILE);
            }
        } else if (options[item].equals(getString(R.string.cancel_title_case))) {
            dialog.dismiss();
        }
    }

    /**
     * Positive button of the verification dialog. It clears both mode flags, so initFromIntent
     * reads both as false on the next launch, and marks verification as in progress. It then
     * subscribes to the user's topic, sends a "NewChannelRequest" notification naming the channel
     * and closes the screen.
     */
    private void onRepostConfirmed(String userID, DialogInterface dialogInterface, int paramInt) {
        prefsEditor.putBoolean("channel_repost_status", false).apply();
        prefsEditor.putBoolean("channel_status", false).apply();
        isRepost = false;
        prefsEditor.putBoolean("channel_verification_in_progress", true).apply();
        FcmIntentService.subscribeTopic(userID);
        FcmIntentService.sendTopicNotification(UserChannel.this, "New Channel Edit Request : " + channelName, "UserId : " + userID, "NewChannelRequest", prefs);
        dialogInterface.dismiss();
        finish();
    }

    /**
     * Chooses the layout mode. Ads load only for non-premium users, and a failure there is
     * swallowed. In created or repost mode the stats, edit button and post list show, the image
     * pickers are disabled and loadChannelInfo starts. Otherwise only the new-channel form shows,
     * with the user's name filled in.
     */
    private void setupViews() {
        if (!GlobalApplication.isPremiumUser(prefs)) {
            try {
                setupAdBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The progress dialog is shown before any loading starts; setContentVisibility or a load
        // callback dismisses it.
        progressDialog = new ProgressDialog(this, R.style.CircularDialogTheme);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();
        FcmIntentService.subscribeTopic(ChefApi.getCurrentUserId());

        try {
            if (intentExtras.getString("channel_name", "") != null) {
                channelName = intentExtras.getString("channel_name", "");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        userName = ChefApi.getDisplayUserName(this);

        binding.channelNameText.setText(channelName);
        binding.byUserNameText.setText(getResources().getString(R.string.text_by_small_case) + " " + userName);

        // A grid with a single span lays the posts out as one column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(UserChannel.this, 1);
        binding.postsRecyclerView.setHasFixedSize(true);
        binding.postsRecyclerView.setLayoutManager(gridLayoutManager);


        if (isChannelCreated || isRepost) {
            setContentVisibility(true);
        } else {
            setContentVisibility(false);
        }


        if (isChannelCreated || isRepost) {

            binding.channelStatsLayout.setVisibility(View.VISIBLE);
            binding.editProfileButton.setVisibility(View.VISIBLE);
            binding.channelPostsLayout.setVisibility(View.VISIBLE);

            binding.newChannelLayout.setVisibility(View.GONE);
            binding.addProfileButton.setVisibility(View.GONE);
            binding.addCoverButton.setVisibility(View.GONE);

            // Tapping these images is also guarded inside their listeners by the mode flags; here
            // the taps are turned off entirely.
            binding.profileImage.setClickable(false);
            binding.coverImage.setClickable(false);
            storage = GlobalApplication.getFirebaseStorage();
            storageRef = storage.getReference();
            // Runs after storageRef is set, because every loader it starts resolves paths against
            // that reference.
            loadChannelInfo();
        } else {

            binding.channelStatsLayout.setVisibility(View.GONE);
            binding.editProfileButton.setVisibility(View.GONE);
            binding.channelPostsLayout.setVisibility(View.GONE);

            binding.newChannelLayout.setVisibility(View.VISIBLE);
            binding.ownerNameText.setText(userName);
        }
    }


    /**
     * Hiding the content also dismisses the progress dialog, since no load will finish it. Showing
     * the content picks the add-post button's visibility by mode.
     */
    private void setContentVisibility(boolean isVisible) {
        if (!isVisible) {
            progressDialog.dismiss();
            binding.postsContentLayout.setVisibility(View.GONE);

            binding.emptyStateLayout.setVisibility(View.VISIBLE);
        } else {
            binding.emptyStateLayout.setVisibility(View.GONE);
            binding.postsContentLayout.setVisibility(View.VISIBLE);
            // In repost mode add-post is hidden, leaving the create-post button, which opens the
            // edit screen instead.
            if (isRepost) {
                binding.addPostButton.setVisibility(View.GONE);
            } else {
                binding.addPostButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run first: setupViews and every listener read prefs, the editor and the two mode flags
     * set here.
     */
    private void initFromIntent() {
        intentExtras = getIntent().getExtras();

        prefs = getSharedPrefs(this);
        prefsEditor = prefs.edit();
        fileManager = new DefaultFileManager();

        isChannelCreated = prefs.getBoolean("channel_status", false);
        isRepost = prefs.getBoolean("channel_repost_status", false);
    }

    /**
     * Last step for a later page; it runs one second after a URL callback for the slice's last
     * post. postOffset advances by the full slice size before filtering, so offset 5 with a slice
     * of 5 becomes 10. The loop removes entries it finds with neither photo nor preview URIs. The
     * remaining posts are appended to displayedPosts and the spinner is hidden.
     */
    private void appendLoadedPosts() {
        ArrayList<MediaDraft> postsToAdd = new ArrayList<>();
        ArrayList<MediaDraft> failedPosts = pagePosts;
        ArrayList<MediaDraft> removedPosts = new ArrayList<>();
        // Counted before filtering, so removed entries are not sliced again on the next scroll.
        postOffset = postOffset + pagePosts.size();

        for (int i = 0; i < failedPosts.size() - 1; i++) {
            if ((failedPosts.get(i).getPhotoUris() == null || failedPosts.get(i).getPhotoUris().size() == 0)
                    && (failedPosts.get(i).getPreviewUris() == null || failedPosts.get(i).getPreviewUris().size() == 0)) {
                removedPosts.add(failedPosts.get(i));
                pagePosts.remove(i);
            }
        }

        displayedPosts.addAll(pagePosts);
        pagePosts.clear();
        pagePosts = new ArrayList<>();

        postAdapter.notifyDataSetChanged();
        binding.loadMoreProgress.setVisibility(View.GONE);
    }

    /**
     * Slices the next page from postOffset; offset 5 with 12 posts takes indices 5-9. It then
     * removes posts with no photo or video paths. A non-empty slice does not advance postOffset
     * here; setupAdapter does that once the media URLs resolve.
     */
    private void loadNextPostPage() {
        for (int i = postOffset; i < postOffset + PAGE_SIZE; i++) {
            if (i < allPosts.size()) {
                pagePosts.add(allPosts.get(i));
            }
        }

        if (pagePosts != null && pagePosts.size() != 0) {
            ArrayList<String> failedPosts = new ArrayList<>();

            // Taken from the first post of the slice.
            latestPostTime = pagePosts.get(0).getThumbnailUrl();

            int i = 0;

            while (i < pagePosts.size()) {
                if ((pagePosts.get(i).getPhotoPaths() == null || pagePosts.get(i).getPhotoPaths().size() == 0)
                        && (pagePosts.get(i).getVideoPaths() == null || pagePosts.get(i).getVideoPaths().size() == 0)) {
                    pagePosts.remove(i);
                }
                i++;
            }
        }

        // When the slice comes out empty and posts remain past the offset, the offset jumps a full
        // page and the method calls itself for the next slice.
        if (pagePosts.size() == 0 && postOffset < allPosts.size()) {
            postOffset = postOffset + PAGE_SIZE;
            loadNextPostPage();
        } else {
            // Marks this side of the join. If the profile image is already in, media loading
            // starts now; otherwise loadProfileImageFromPath starts it when the image arrives.
            postsLoaded = true;
            try {
                String displayPostCount = formatCompactCount(allPosts.size());
                binding.postCountText.setText(String.valueOf(displayPostCount));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (profileImageLoaded) {
                loadPostMedia();
            }
        }
    }


    /**
     * Puts a refreshed post back into the lists. If it has photo or preview URIs, the entry with
     * the same thumbnail URL is removed from displayedPosts and allPosts and the new one is
     * reinserted at that index. For example, [A,B,C] refreshing B keeps B at index 1. With no
     * match the index stays 0, so the post goes to the top.
     */
    final void updatePost(MediaDraft newPost) {
        if ((newPost.getPhotoUris() != null && newPost.getPhotoUris().size() != 0)
                || (newPost.getPreviewUris() != null && newPost.getPreviewUris().size() != 0)) {
            int postIndex = 0, repostIndex = 0;
            for (int i = 0; i < displayedPosts.size(); i++) {
                // Thumbnail URLs, compared ignoring case, identify posts in every lookup in this
                // class.
                if (displayedPosts.get(i).getThumbnailUrl().equalsIgnoreCase(newPost.getThumbnailUrl())) {
                    displayedPosts.remove(i);
                    postIndex = i;
                }
            }

            for (int i = 0; i < allPosts.size(); i++) {
                if (allPosts.get(i).getThumbnailUrl().equalsIgnoreCase(newPost.getThumbnailUrl())) {
                    allPosts.remove(i);
                    repostIndex = i;
                }
            }

            displayedPosts.add(postIndex, newPost);
            allPosts.add(repostIndex, newPost);
        } else {
            for (int i = 0; i < displayedPosts.size(); i++) {
                if (displayedPosts.get(i).getThumbnailUrl().equalsIgnoreCase(newPost.getThumbnailUrl())) {
                    if (prefs.getBoolean("is_channel_media_upload_in_progress", false)) {
                        displayedPosts.get(i).setSelected(true);
                        displayedPosts.get(i).setPageSize(0);
                    }
                }
            }
        }

        // No adapter exists when setupAdapter has not built one, for example when the first page
        // came out empty. One is then built here with its fifth argument true, and the content and
        // post count are shown.
        if (postAdapter == null) {
            if (postClickListener == null) {
                initPostClickListener();
            }

            postAdapter = new UserPostsAdapter(this, displayedPosts, profileUrl, ChefApi.getCurrentUserId(), true,
                    likeListener, editListener, postClickListener);
            setContentVisibility(true);
            String displayPostCount = formatCompactCount(allPosts.size());
            binding.postCountText.setText(String.valueOf(displayPostCount));
            binding.postsRecyclerView.setAdapter(postAdapter);
            postAdapter.notifyDataSetChanged();
        } else {
            postAdapter.notifyDataSetChanged();
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Puts a new post at the top of both lists when it has resolved URIs. postOffset moves up by
     * one because every later post has shifted one index. With offset 5, the post that was at
     * index 4 is now at 5, so the next slice still starts after it rather than repeating it.
     */
    final void addNewPost(MediaDraft newPost) {
        if ((newPost.getPhotoUris() != null && newPost.getPhotoUris().size() != 0)
                || (newPost.getPreviewUris() != null && newPost.getPreviewUris().size() != 0)) {
            displayedPosts.add(0, newPost);
            allPosts.add(0, newPost);
            postOffset++;
        }

        String displayPostCount = formatCompactCount(allPosts.size());
        binding.postCountText.setText(String.valueOf(displayPostCount));

        postAdapter.notifyDataSetChanged();
        // The count is refreshed and the view scrolled to the top even when the post had no URIs
        // and was not added.
        binding.scrollView.scrollTo(0, 0);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * Removes repeated URIs in place, keeping the first of each, because a LinkedHashSet keeps
     * insertion order. For example, [a, b, a] becomes [a, b]. The same list object is returned, so
     * anyone holding it sees the change.
     */
    public static ArrayList<Uri> removeDuplicateUris(ArrayList<Uri> uris) {
        Set<Uri> set = new LinkedHashSet<>();
        set.addAll(uris);
        uris.clear();
        uris.addAll(set);
        return uris;
    }


    /**
     * Opens the review-message sheet with each channel tag as a string, or a null list when the
     * channel has no tags. It does this only when checkNetwork reports a connection.
     */
    private void setupRepostButton() {
        binding.repostMessagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.checkNetwork(UserChannel.this, true)) {
                    RepostMessageSheet repostBottomSheet = new RepostMessageSheet();
                    Bundle data = new Bundle();
                    ArrayList<String> repostMessages = new ArrayList<>();
                    if (channelInfo.getTags() != null) {
                        for (int i = 0; i < channelInfo.getTags().size(); i++) {
                            repostMessages.add(channelInfo.getTags().get(i).toString());
                        }
                    } else {
                        repostMessages = null;
                    }
                    data.putStringArrayList("channel_repost_message_list", repostMessages);
                    data.putBoolean("is_for_channel", true);
                    repostBottomSheet.setArguments(data);
                    repostBottomSheet.show(getSupportFragmentManager(), "RepostListBottomSheet");
                }
            }
        });
    }

    /**
     * This button is shown by showChannelErrors for an "Invalid Cover" tag and picks a replacement
     * cover. The timestamp is taken now so a camera capture gets a fresh file prefix.
     */
    private void setupCoverPicker() {
        binding.invalidCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEditingProfile = false;
                captureTimestamp = System.currentTimeMillis();
                showImagePickerDialog(true);
            }
        });
    }


    /**
     * Same as the cover picker, for the profile image; shown for an "Invalid Profile" tag.
     */
    private void setupProfilePicker() {
        binding.invalidProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEditingProfile = true;
                captureTimestamp = System.currentTimeMillis();
                showImagePickerDialog(true);
            }
        });
    }

    private void setupPublishButton() {
        binding.submitButton.setOnClickListener(view -> onPublishClicked(view));
    }

    /**
     * Pages in more posts when the scroll view reaches its end, for a created channel only. The
     * next slice is taken from postOffset and its URLs are resolved by loadPostMediaAndFinish. An
     * empty slice hides the spinner.
     */
    private void setupScrollListener() {
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The scroll view's last child holds the content, so its bottom is the bottom of
                // everything scrollable.
                View view = (View) binding.scrollView.getChildAt(binding.scrollView.getChildCount() - 1);
                int diff = (view.getBottom() - (binding.scrollView.getHeight() + binding.scrollView.getScrollY()));
                // diff is the gap between the content's bottom and the visible bottom; it is 0
                // exactly when scrolled to the end.
                if (diff == 0) {
                    if (isChannelCreated) {
                        binding.loadMoreProgress.setVisibility(View.VISIBLE);
                        if (pagePosts != null) {
                            pagePosts.clear();
                            pagePosts = new ArrayList<>();
                        } else {
                            pagePosts = new ArrayList<>();
                        }

                        if (postOffset <= allPosts.size()) {
                            for (int i = postOffset; i < postOffset + PAGE_SIZE; i++) {
                                if (i < allPosts.size()) {
                                    pagePosts.add(allPosts.get(i));
                                }
                            }

                            if (pagePosts.size() > 0) {
                                loadPostMediaAndFinish();
                            } else {
                                // A "no more posts" toast appears only when the channel has more
                                // than one page of posts. A channel with 3 posts fits in its first
                                // page, so no toast.
                                if (channelInfo.getPostCount() > PAGE_SIZE) {
                                    AppUtils.showToastFromRes(UserChannel.this, getResources().getString(R.string.no_more_posts), Toast.LENGTH_SHORT);
                                }
                                binding.loadMoreProgress.setVisibility(View.GONE);
                            }
                        } else {
                            binding.loadMoreProgress.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * In new-channel mode tapping the cover opens the picker for the cover. Once a channel exists
     * or is under repost, the tap does nothing.
     */
    private void setupNewChannelCoverPicker() {
        binding.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isChannelCreated && !isRepost) {
                    isEditingProfile = false;
                    captureTimestamp = System.currentTimeMillis();
                    showImagePickerDialog(true);
                }
            }
        });
    }

    /**
     * Finishes the first page, one second after a URL callback for the slice's last post. It
     * builds the like and edit listeners and moves the slice into displayedPosts, advancing
     * postOffset by the slice size. It then builds a new adapter. An empty result hides submit and
     * shows the empty state instead.
     */
    private void setupAdapter() {
        // Likes here are always on the user's own posts, so tapping like only shows a toast.
        likeListener = new UserPostsAdapter.OnLikeClickListener() {
            @Override
            public void onLikeClick(View view, int i) {
                Toast.makeText(UserChannel.this, getResources().getString(R.string.cannot_like_your_own_post), Toast.LENGTH_SHORT).show();
            }
        };

        // Opens the post edit screen for the tapped post if checkNetwork reports a connection.
        // Photo URIs come before preview URIs, and photo names before video names, so the edit
        // screen receives media in that order. The thumbnail URL goes as "post_time", the value
        // onActivityResult later uses to refetch.
        editListener = new UserPostsAdapter.OnEditClickListener() {
            @Override
            public void onEditClick(View view, int i) {
                if (AppUtils.checkNetwork(UserChannel.this, true)) {
                    ArrayList<Uri> imageUris = new ArrayList<>();
                    ArrayList<String> mediaNames = new ArrayList<>();
                    if (displayedPosts.get(i).getPhotoUris() != null && displayedPosts.get(i).getPhotoUris().size() > 0) {
                        imageUris.addAll(displayedPosts.get(i).getPhotoUris());
                    }
                    if (displayedPosts.get(i).getPreviewUris() != null && displayedPosts.get(i).getPreviewUris().size() > 0) {
                        imageUris.addAll(displayedPosts.get(i).getPreviewUris());
                    }
                    if (displayedPosts.get(i).getPhotoPaths() != null && displayedPosts.get(i).getPhotoPaths().size() > 0) {
                        mediaNames.addAll(displayedPosts.get(i).getPhotoPaths());
                    }
                    if (displayedPosts.get(i).getVideoPaths() != null && displayedPosts.get(i).getVideoPaths().size() > 0) {
                        mediaNames.addAll(displayedPosts.get(i).getVideoPaths());
                    }
                    Bundle data = new Bundle();
                    Intent intent = new Intent(UserChannel.this, ActivityEditChannelPost.class);
                    data.putParcelable("other_user_profile_url", profileUrl);
                    data.putString("channel_name", displayedPosts.get(i).getTitle());
                    data.putString("other_users_user_name", displayedPosts.get(i).getLocation());
                    data.putString("post_time", String.valueOf(displayedPosts.get(i).getThumbnailUrl()));
                    data.putParcelableArrayList("post_media_url", imageUris);
                    data.putStringArrayList("post_media_names", mediaNames);
                    data.putString("post_caption", displayedPosts.get(i).getDescription());
                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_CODE_POST_EDITED);
                }
            }
        };

        initPostClickListener();

        ArrayList<MediaDraft> postsToAdd = new ArrayList<>();
        ArrayList<MediaDraft> failedPosts = pagePosts;
        ArrayList<MediaDraft> removedPosts = new ArrayList<>();
        // Counted before filtering, so a slice of 5 from offset 0 gives 5 even if some entries are
        // dropped.
        postOffset = postOffset + pagePosts.size();

        // Drops slice entries it finds with neither photo nor preview URIs.
        for (int i = 0; i < failedPosts.size(); i++) {
            if ((failedPosts.get(i).getPhotoUris() == null || failedPosts.get(i).getPhotoUris().size() == 0)
                    && (failedPosts.get(i).getPreviewUris() == null || failedPosts.get(i).getPreviewUris().size() == 0)) {
                removedPosts.add(failedPosts.get(i));
                pagePosts.remove(i);
            }
        }

        displayedPosts.addAll(pagePosts);
        pagePosts.clear();
        pagePosts = new ArrayList<>();

        if (displayedPosts.size() > 0) {
            if (postClickListener == null) {
                initPostClickListener();
            }

            // The adapter's fifth argument is true only when the tags include "Images Invalid",
            // "Videos Invalid" or "Caption Invalid"; without tags it is false.
            if (channelInfo.getTags() != null) {
                if (channelInfo.getTags().contains("Images Invalid") ||
                        channelInfo.getTags().contains("Videos Invalid") ||
                        channelInfo.getTags().contains("Caption Invalid")) {
                    postAdapter = new UserPostsAdapter(this, displayedPosts, profileUrl, ChefApi.getCurrentUserId(), true,
                            likeListener, editListener, postClickListener);
                } else {
                    postAdapter = new UserPostsAdapter(this, displayedPosts, profileUrl, ChefApi.getCurrentUserId(), false,
                            likeListener, editListener, postClickListener);
                }
            } else {
                postAdapter = new UserPostsAdapter(this, displayedPosts, profileUrl, ChefApi.getCurrentUserId(), false,
                        likeListener, editListener, postClickListener);
            }

            binding.postsRecyclerView.setAdapter(postAdapter);
            binding.postsRecyclerView.scrollToPosition(0);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } else {
            // Submit is hidden along with the content when no post could be shown.
            if (binding.submitButton.getVisibility() == View.VISIBLE) {
                binding.submitButton.setVisibility(View.GONE);
            }
            setContentVisibility(false);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Offers camera, gallery or cancel, and the tap goes to onImageSourceSelected. The caller must
     * already have set isEditingProfile, because it decides which image the result replaces.
     */
    private void showImagePickerDialog(boolean paramBoolean) {
        final CharSequence[] options = {getString(R.string.take_photo),
                getString(R.string.choose_from_library), getString(R.string.cancel_title_case)};

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(UserChannel.this);
        builder.setTitle(getString(R.string.add_image_msg));

        builder.setItems(options, (dialog, item) -> onImageSourceSelected(options, dialog, item));
        builder.show();
    }

    /**
     * Visible only for an existing channel; picks a new cover, which loadSelectedImage uploads at
     * once.
     */
    private void setupCoverButton() {
        binding.addCoverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEditingProfile = false;
                captureTimestamp = System.currentTimeMillis();
                showImagePickerDialog(true);
            }
        });
    }


    /**
     * In new-channel mode the profile frame opens the picker for the profile image. Once a channel
     * exists or is under repost, the tap does nothing.
     */
    private void setupNewChannelProfileButton() {
        binding.profileImageFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isChannelCreated && !isRepost) {
                    isEditingProfile = true;
                    captureTimestamp = System.currentTimeMillis();
                    showImagePickerDialog(true);
                }
            }
        });
    }

    /**
     * Visible only for a new channel; picks the profile image for the form.
     */
    private void setupProfileButton() {
        binding.addProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEditingProfile = true;
                captureTimestamp = System.currentTimeMillis();
                showImagePickerDialog(true);
            }
        });
    }

    /**
     * Decodes the chosen profile or cover file, scaled for display. A bounds-only pass reads the
     * size. inSampleSize is then the smaller whole-number ratio of photo size to the profile
     * view's size, which is used for both images. A 4000x3000 photo in a 400x300 view gives
     * min(10, 10) = 10, which BitmapFactory rounds down to 8, decoding 500x375. A ratio of 0, for
     * a photo smaller than the view, decodes at full size.
     */
    private void loadSelectedImage() {
        int targetW = binding.profileImage.getWidth();
        int targetH = binding.profileImage.getHeight();
        Bitmap resizedBitmap = null;
        int scaleFactor = 1;

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight, without allocating pixels.
        bmOptions.inJustDecodeBounds = true;

        if (isEditingProfile) {
            BitmapFactory.decodeFile(profileImagePath, bmOptions);
        } else {
            BitmapFactory.decodeFile(coverImagePath, bmOptions);
        }
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        if (targetW > 0 || targetH > 0) {
            scaleFactor = Math.min(photoW / targetW, photoH
                    / targetH);
        }
        // The second pass decodes the pixels at the chosen sample size.
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap;

        if (isEditingProfile) {
            bitmap = BitmapFactory.decodeFile(profileImagePath, bmOptions);
        } else {
            bitmap = BitmapFactory.decodeFile(coverImagePath, bmOptions);
        }

        // The profile image is shown as decoded. It uploads now only when the channel exists or is
        // under repost. A new channel uploads both images later, from uploadPendingImages, after
        // the channel is saved.
        if (isEditingProfile) {
            if (new File(profileImagePath).exists()) {
                try {
                    binding.profileImage.destroyDrawingCache();
                    binding.profileImage.setImageResource(0);

                    resizedBitmap = bitmap;
                    binding.profileImage.setImageBitmap(resizedBitmap);

                    if (isChannelCreated) {
                        uploadChannelImage(true);
                    } else if (isRepost) {
                        uploadChannelImage(true);
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (new File(coverImagePath).exists()) {
                try {
                    binding.coverImage.destroyDrawingCache();
                    binding.coverImage.setImageResource(0);

                    // The cover is scaled back to the photo's full size, so the 500x375 decode
                    // above becomes 4000x3000 again.
                    resizedBitmap = resizeBitmap(bitmap, photoH, photoW);
                    binding.coverImage.setImageBitmap(resizedBitmap);

                    if (isChannelCreated) {
                        uploadChannelImage(false);
                    } else if (isRepost) {
                        uploadChannelImage(false);
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets each error marker from the review tags: name, description, profile and cover are each
     * shown only when their tag is present. Submit stays visible only in repost mode with
     * unsubmitted changes recorded in prefs. Callers must make sure the tags are not null.
     */
    private void showChannelErrors(ChannelPost channelInfo) {

        binding.repostMessagesButton.setVisibility(View.VISIBLE);

        if (channelInfo.getTags().contains("Invalid Channel Name")) {
            binding.invalidNameIndicator.setVisibility(View.VISIBLE);
        } else {
            binding.invalidNameIndicator.setVisibility(View.GONE);
        }
        if (channelInfo.getTags().contains("Invalid Channel Description")) {
            binding.invalidDescriptionIndicator.setVisibility(View.VISIBLE);
        } else {
            binding.invalidDescriptionIndicator.setVisibility(View.GONE);
        }

        if (channelInfo.getTags().contains("Invalid Profile")) {
            binding.invalidProfileButton.setVisibility(View.VISIBLE);
        } else {
            binding.invalidProfileButton.setVisibility(View.GONE);
        }

        if (channelInfo.getTags().contains("Invalid Cover")) {
            binding.invalidCoverButton.setVisibility(View.VISIBLE);
        } else {
            binding.invalidCoverButton.setVisibility(View.GONE);
        }

        if (prefs.getBoolean("channel_repost_changes_made_without_submit", false) && isRepost) {
            binding.submitButton.setVisibility(View.VISIBLE);
        } else {
            binding.submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both mode flags and the unsaved-changes flag and marks verification in progress. It
     * then shows a non-cancelable dialog whose OK runs onRepostConfirmed.
     */
    final void showVerificationDialog(String userID) {
        if (progressDialog.isShowing()) {
            progressDialog.show();
        }
        prefsEditor.putBoolean("channel_repost_status", false).apply();
        prefsEditor.putBoolean("channel_status", false).apply();
        isRepost = false;
        prefsEditor.putBoolean("channel_verification_in_progress", true).apply();
        prefsEditor.putBoolean("channel_repost_changes_made_without_submit", false).apply();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.channel_changes_verification_in_progress));
        builder.setTitle(getResources().getString(R.string.alert_title));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok_all_caps, (dialog, id) -> onRepostConfirmed(userID, dialog, id));
        builder.create().show();
    }

    /**
     * Runs after setupViews because the cancel listener is attached to progressDialog, which
     * setupViews creates. Cancelling the loading dialog behaves as a back press, so the
     * unsaved-change checks still apply.
     */
    private void setupListeners() {
        setupNewChannelProfileButton();
        setupNewChannelCoverPicker();
        setupCreatePostButton();
        setupAddPostButton();
        setupProfileButton();
        setupCoverButton();
        setupDescriptionClick();
        setupDescriptionButtons();
        setupEditProfileButton();
        setupPublishButton();
        setupCoverPicker();
        setupProfilePicker();
        setupDescriptionWatcher();
        setupRepostButton();
        setupScrollListener();
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });
    }

    /**
     * Reached once both new-channel images have uploaded. It clears the unsubmitted-changes flag,
     * which showChannelErrors reads. OK finishes the activity with a toast saying verification is
     * under way.
     */
    private void showPendingVerificationDialog() {
        prefsEditor.putBoolean("channel_repost_changes_made_without_submit", false).apply();
        if (progressDialog.isShowing()) {
            progressDialog.show();
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.channel_verification_in_progress));
        builder.setTitle(getResources().getString(R.string.alert_title));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok_all_caps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int paramInt) {
                dialog.dismiss();
                AppUtils.showToast(UserChannel.this, getResources().getString(R.string.channel_verification_in_progress));
                finish();
            }
        });

        builder.create().show();
    }

    /**
     * Without EXTRA_OUTPUT the camera app returns only a small bitmap in the "data" extra. The
     * CAMERA_REQUEST case saves that bitmap to a file itself.
     */
    private void launchCamera(int requestCode) {
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(photoIntent, requestCode);
    }

    /**
     * Resolves download URLs for the first page, asynchronously. For each post, each video path
     * resolves to a URL stored in its preview URIs and each photo path to a photo URI. A callback
     * for the slice's last post schedules setupAdapter a second later, so results for earlier
     * posts that arrive within that second are included. An empty slice shows the empty state
     * instead.
     */
    private void loadPostMedia() {
        // A fresh list here means the new adapter from setupAdapter starts from this page only.
        displayedPosts = new ArrayList<>();

        if (pagePosts != null && pagePosts.size() > 0) {
            for (int i = 0; i < pagePosts.size(); i++) {
                pageCount++;
                ArrayList<Uri> newPhotoUris = new ArrayList<>();
                ArrayList<Uri> newPreviewUris = new ArrayList<>();

                try {
                    StorageReference fileRef = null;
                    // A null video path list throws here. The outer catch then skips that post's
                    // videos, and its photos still load below.
                    if (pagePosts.get(i).getVideoPaths().size() > 0) {
                        for (int k = 0; k < pagePosts.get(i).getVideoPaths().size(); k++) {
                            try {
                                fileRef = storageRef.child(
                                        getChannelMediaPath(false)
                                                + pagePosts.get(i).getVideoPaths().get(k).toString());
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A copy of the loop index, so the callbacks, which run later, refer
                            // to this post's slot.
                            int itemIndex = i;
                            fileRef.getDownloadUrl()
                                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            newPreviewUris.add(uri);
                                            pagePosts.get(itemIndex).setPreviewUris(newPreviewUris);
                                            if (itemIndex == pagePosts.size() - 1) {
                                                // Task listeners added without an executor run on
                                                // the main thread, so the Handler posts setupAdapter
                                                // to the main thread as well.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setupAdapter();
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception exception) {
                                            System.out.println("Channels : Image file download fail : " + exception.toString());
                                            exception.printStackTrace();
                                            if (itemIndex == pagePosts.size() - 1) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        setupAdapter();
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    });
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each photo resolves into this post's own list, and duplicates are removed before
                // storing, so repeated callbacks do not add the same URI twice.
                for (int j = 0; j < pagePosts.get(i).getPhotoPaths().size(); j++) {
                    int itemIndex = i;
                    // Captured as an object rather than an index, so a callback arriving after
                    // setupAdapter has replaced pagePosts still updates the right post.
                    MediaDraft post = pagePosts.get(i);
                    StorageReference fileRef = storageRef.child(
                            getChannelMediaPath(false)
                                    + pagePosts.get(i).getPhotoPaths().get(j).toString());
                    fileRef.getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    newPhotoUris.add(uri);
                                    try {
                                        post.setPhotoUris(removeDuplicateUris(newPhotoUris));
                                        // Once setupAdapter has taken the page, the post is shown
                                        // or refreshed directly.
                                        if (!pagePosts.contains(post)) {
                                            updatePost(post);
                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                    if (itemIndex == pagePosts.size() - 1) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setupAdapter();
                                            }
                                        }, 1000);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    System.out.println("Channels : Image file download fail : " + exception.toString());
                                    exception.printStackTrace();
                                    if (itemIndex == pagePosts.size() - 1) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setupAdapter();
                                            }
                                        }, 1000);
                                    }
                                }
                            });
                }
            }
        } else {
            // With no slice, submit is hidden and the empty state replaces the content.
            if (binding.submitButton.getVisibility() == View.VISIBLE) {
                binding.submitButton.setVisibility(View.GONE);
            }
            setContentVisibility(false);
        }
    }


    /**
     * Explains why a permission is needed and offers the settings screen. isImage chooses the
     * camera-and-storage text or the audio text. The buttons and message are looked up after the
     * dialog is shown, since it creates those views only then. Clearing the transformation method
     * keeps button labels as written rather than all caps.
     */
    private void showPermissionDeniedDialog(boolean isImage) {

        String paramString;
        if (isImage) {
            paramString = getResources().getString(R.string.msg_custom_permission_camera_storage);
        } else {
            paramString = getResources().getString(R.string.msg_permission_to_record_audio);
        }
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);

        TextView tv = new TextView(this);
        tv.setText(getResources().getString(R.string.text_permission_required));
        tv.setPadding(10, 10, 10, 10);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(getResources().getColor(R.color.title_bg));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(20);

        localBuilder.setCancelable(false).setCustomTitle(tv)
                .setMessage(Html.fromHtml(paramString))
                .setPositiveButton(getResources().getString(R.string.open_setting),
                        (paramDialog, paramInt) -> openAppSettings(paramDialog, paramInt))
                .setNegativeButton(getResources().getString(R.string.cancel_title_case),
                        (paramDialog, paramInt) -> dismissDialog(paramDialog, paramInt));

        Dialog dialog = localBuilder.show();

        Button button1 = (Button) dialog.findViewById(android.R.id.button1);
        Button button2 = (Button) dialog.findViewById(android.R.id.button2);
        button1.setTransformationMethod(null);
        button2.setTransformationMethod(null);

        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);

        dialog.show();
    }

    /**
     * Later-page version of loadPostMedia: it resolves URLs the same way but keeps displayedPosts
     * and ends with appendLoadedPosts. Index lookups in the callbacks are guarded because
     * appendLoadedPosts may have replaced pagePosts by the time they run.
     */
    private void loadPostMediaAndFinish() {


        if (pagePosts != null && pagePosts.size() > 0) {
            for (int i = 0; i < pagePosts.size(); i++) {
                pageCount++;
                ArrayList<Uri> newPhotoUris = new ArrayList<>();
                ArrayList<Uri> newPreviewUris = new ArrayList<>();

                try {
                    StorageReference fileRef = null;
                    if (pagePosts.get(i).getVideoPaths().size() > 0) {
                        for (int k = 0; k < pagePosts.get(i).getVideoPaths().size(); k++) {
                            try {
                                fileRef = storageRef.child(
                                        getChannelMediaPath(false)
                                                + pagePosts.get(i).getVideoPaths().get(k).toString());
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int itemIndex = i;
                            fileRef.getDownloadUrl()
                                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                        @Override
                                        public void onSuccess(Uri uri) {
                                            newPreviewUris.add(uri);
                                            try {
                                                pagePosts.get(itemIndex).setPreviewUris(newPreviewUris);
                                            } catch (IndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                            }
                                            if (itemIndex == pagePosts.size() - 1) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        appendLoadedPosts();
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception exception) {
                                            System.out.println("Channels : Image file download fail : " + exception.toString());
                                            exception.printStackTrace();
                                            if (itemIndex == pagePosts.size() - 1) {
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        appendLoadedPosts();
                                                    }
                                                }, 1000);
                                            }
                                        }
                                    });
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Photos are resolved per post into that post's own list, with duplicates removed,
                // as in loadPostMedia.
                for (int j = 0; j < pagePosts.get(i).getPhotoPaths().size(); j++) {

                    int itemIndex = i;
                    StorageReference fileRef = storageRef.child(
                            getChannelMediaPath(false)
                                    + pagePosts.get(i).getPhotoPaths().get(j).toString());
                    fileRef.getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    newPhotoUris.add(uri);
                                    try {
                                        pagePosts.get(itemIndex).setPhotoUris(removeDuplicateUris(newPhotoUris));
                                    } catch (IndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    }
                                    // An index error here is rethrown wrapped in a
                                    // RuntimeException rather than swallowed.
                                    try {
                                        if (itemIndex == pagePosts.size() - 1) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    appendLoadedPosts();
                                                }
                                            }, 1000);
                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    System.out.println("Channels : Image file download fail : " + exception.toString());
                                    exception.printStackTrace();
                                    try {
                                        if (itemIndex == pagePosts.size() - 1) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    appendLoadedPosts();
                                                }
                                            }, 1000);
                                        }
                                    } catch (IndexOutOfBoundsException e) {
                                        throw new RuntimeException(e);
                                    }
                                }
                            });
                }
            }
        } else {
            if (binding.submitButton.getVisibility() == View.VISIBLE) {
                binding.submitButton.setVisibility(View.GONE);
            }
            setContentVisibility(false);
        }

    }

    /**
     * Produces JPEG bytes for a picked image. It opens the content URI, decodes the full bitmap,
     * recompresses it at quality 50 and hands the bytes to the callback before returning. If
     * opening fails the bitmap stays null and compress throws, which the callers' surrounding try
     * blocks catch.
     */
    private void readImageBytes(Uri imageUri, ImageBytesCallback callback) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        Bitmap bitmap = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor =
                    getContentResolver().openFileDescriptor(imageUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            // Decoded at full resolution; no sampling is applied before recompression.
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);

        final byte[] imageBytes = byteArrayOutputStream.toByteArray();
        // Called synchronously, so the caller's try block covers the whole start of the upload.
        callback.onImageBytes(imageBytes);
    }


    /**
     * Saves a new channel record, only when prefs do not already mark a channel. The record
     * carries the name, user name, profile and cover file names, user id, description and creation
     * time in milliseconds. On success it sends a "NewChannelRequest" notification, starts
     * uploadPendingImages and stores the profile file name. On failure it only dismisses the
     * progress dialog.
     */
    private void createChannel() {
        if (!prefs.getBoolean("channel_status", false)) {
            String channelProfilePicPath = getUserProfileFileName(true, true);
            String channelCoverPicPath = getCoverFileName(true, true);
            String userId = ChefApi.getCurrentUserId();
            String channelCreateTime = String.valueOf(System.currentTimeMillis());

            ChannelPost newChannel = new ChannelPost(0, channelName, userName, channelProfilePicPath, channelCoverPicPath,
                    userId, 0, 0, channelDescription, channelCreateTime);

            // The record goes as a map from toChannelMap, and prefsEditor is passed along to
            // saveUserDetail.
            FirestoreDataHelper.saveUserDetail(UserChannel.this, newChannel.toChannelMap(), prefsEditor,
                    new OperationCallback() {

                        @Override
                        public void onFailure(Exception error) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            FcmIntentService.subscribeTopic(userId);
                            FcmIntentService.sendTopicNotification(UserChannel.this, "New Channel Request : " + channelName, "UserId : " + userId, "NewChannelRequest", prefs);
                            // The images upload only after the record has saved. Their completion
                            // opens the dialog that ends this screen.
                            uploadPendingImages();
                            prefsEditor.putString("channel_profile_picture_path", channelProfilePicPath).apply();
                        }
                    });
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }


    /**
     * Maps a gallery content URI to a file path through the MediaStore DATA column; managedQuery
     * ties the cursor to the activity's lifecycle. A null cursor throws, which the SELECT_FILE
     * case catches.
     */
    private String getRealPathFromUri(Uri cameraUri, Activity activity) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(cameraUri, proj, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Writes a camera capture to the given path as a JPEG at quality 100. A captured thumbnail is
     * written as it is. Otherwise the file is decoded as RGB_565 and rescaled to 320 px wide,
     * keeping its aspect ratio. The bitmap is recycled after writing.
     */
    private void saveCompressedImage(String paramString) {
        try {
            Bitmap localBitmap = this.capturedBitmap;
            // Null when the camera result carried no data bitmap; the file at the path is then
            // decoded instead.
            if (localBitmap == null) {
                BitmapFactory.Options localOptions = new BitmapFactory.Options();
                localOptions.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap scaledBitmap = null;

                if (!paramString.equalsIgnoreCase("")) {
                    try {
                        if (binding.profileImage != null) {
                            binding.profileImage.destroyDrawingCache();
                        }
                        scaledBitmap = BitmapFactory.decodeFile(paramString, localOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Falls back to ImageUtils, fitting into 320 by 320, when the plain decode failed
                // or the path was empty.
                if (scaledBitmap == null) {
                    scaledBitmap = ImageUtils.decodeScaledBitmap(paramString, IMAGE_SIZE, IMAGE_SIZE, ImageUtils.ScaleType.FIT);
                }

                // Width is fixed at 320 and height scaled by the same ratio, with integer
                // arithmetic truncating. 1280x960 gives 960*320/1280 = 240, so 320x240, and
                // 1000x333 gives 106.
                localBitmap = resizeBitmap(scaledBitmap, scaledBitmap.getHeight() * IMAGE_SIZE / scaledBitmap.getWidth(), IMAGE_SIZE);

                scaledBitmap.recycle();
            }

            // Writing is skipped for a bitmap already recycled, such as a capturedBitmap recycled
            // by an earlier call, since localBitmap may be that same object.
            if (!localBitmap.isRecycled()) {
                File imageFile = new File(paramString);

                try {
                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!localBitmap.isRecycled()) {
                    localBitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Uploads a replacement profile or cover image for an existing or reposted channel, to the
     * channel media folder plus the fixed file name. Success records unsubmitted repost changes in
     * prefs and in memory and shows submit. Failure shows a toast.
     */
    private void uploadChannelImage(boolean isProfile) {
        try {

            if (isProfile) {
                if (profileImagePath != null) {
                    final File imageFile = new File(profileImagePath);
                    if (imageFile.exists()) {
                        String newFileName = getUserProfileFileName(true, true);
                        String filePath = getChannelMediaPath(true) + newFileName;

                        // A gallery URI means the image is recompressed to JPEG quality 50 and
                        // uploaded as bytes. A camera capture, whose URI was cleared, uploads the
                        // saved file unchanged.
                        if (profileImageUri != null) {
                            readImageBytes(profileImageUri, new ImageBytesCallback() {
                                @Override
                                public void onImageBytes(byte[] originalImageBytes) {
                                    FirestoreDataHelper.uploadBytes(GlobalApplication.getFirebaseStorage(),
                                            filePath, originalImageBytes, new UploadCallback() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    AppUtils.showToastFromRes(UserChannel.this,
                                                            getResources().getString(R.string.upload_photo_video_failed_text),
                                                            Toast.LENGTH_SHORT);
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    // Only profile uploads also set
                                                    // user_channel_profile_changed.
                                                    prefsEditor.putBoolean("user_channel_profile_changed", true).apply();
                                                    prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
                                                    hasUnsavedEdits = true;
                                                    binding.submitButton.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onProgress(int i) {

                                                }
                                            });
                                }

                            });
                        } else {
                            FirestoreDataHelper.uploadFile(GlobalApplication.getFirebaseStorage(), filePath, imageFile, new UploadCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    AppUtils.showToastFromRes(UserChannel.this, getResources().getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onSuccess() {
                                    prefsEditor.putBoolean("user_channel_profile_changed", true).apply();
                                    prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
                                    hasUnsavedEdits = true;
                                    binding.submitButton.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onProgress(int i) {

                                }
                            });
                        }
                    }
                }
            } else {
                // The cover branch mirrors the profile branch, with the cover path, URI and file
                // name.
                if (coverImagePath != null) {
                    final File imageFile = new File(coverImagePath);
                    if (imageFile.exists()) {
                        String newFileName = getCoverFileName(true, true);
                        String filePath = getChannelMediaPath(true) + newFileName;

                        if (coverImageUri != null) {
                            readImageBytes(coverImageUri, new ImageBytesCallback() {
                                @Override
                                public void onImageBytes(byte[] originalImageBytes) {
                                    FirestoreDataHelper.uploadBytes(GlobalApplication.getFirebaseStorage(),
                                            filePath, originalImageBytes, new UploadCallback() {
                                                @Override
                                                public void onFailure(Exception e) {
                                                    AppUtils.showToastFromRes(UserChannel.this,
                                                            getResources().getString(R.string.upload_photo_video_failed_text),
                                                            Toast.LENGTH_SHORT);
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
                                                    hasUnsavedEdits = true;
                                                    binding.submitButton.setVisibility(View.VISIBLE);
                                                }

                                                @Override
                                                public void onProgress(int i) {

                                                }
                                            });
                                }
                            });

                        } else {
                            FirestoreDataHelper.uploadFile(GlobalApplication.getFirebaseStorage(), filePath, imageFile, new UploadCallback() {
                                @Override
                                public void onFailure(Exception e) {
                                    AppUtils.showToastFromRes(UserChannel.this, getResources().getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onSuccess() {
                                    prefsEditor.putBoolean("channel_repost_changes_made_without_submit", true).apply();
                                    hasUnsavedEdits = true;
                                    binding.submitButton.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onProgress(int i) {

                                }
                            });
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the description screen with the current text. The result comes back under
     * REQUEST_CODE_EDIT_CHANNEL_DETAIL and is applied only for a new form or in repost mode.
     */
    private void setupDescriptionClick() {
        binding.descriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserChannel.this, ActivityDescription.class);
                intent.putExtra("channel_description", channelDescription);
                intent.putExtra("channel_name", channelName);
                intent.putExtra("other_users_user_name", userName);
                startActivityForResult(intent, REQUEST_CODE_EDIT_CHANNEL_DETAIL);
            }
        });
    }


    /**
     * Uploads both images for a channel just saved by createChannel, each by bytes or by file as
     * in uploadChannelImage. Each success sets its flag and, once the other flag is set too, opens
     * the pending-verification dialog, so the dialog follows the second success. A failure shows a
     * toast without setting its flag.
     */
    private void uploadPendingImages() {
        try {
            if (profileImagePath != null) {
                final File imageFile = new File(profileImagePath);
                if (imageFile.exists()) {
                    String newFileName = getUserProfileFileName(true, true);
                    String filePath = getChannelMediaPath(true) + newFileName;

                    if (profileImageUri != null) {
                        readImageBytes(profileImageUri, new ImageBytesCallback() {
                            @Override
                            public void onImageBytes(byte[] originalImageBytes) {

                                FirestoreDataHelper.uploadBytes(GlobalApplication.getFirebaseStorage(),
                                        filePath, originalImageBytes, new UploadCallback() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.show();
                                                }
                                                AppUtils.showToastFromRes(UserChannel.this, getResources().getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onSuccess() {
                                                profileUploaded = true;

                                                if (coverUploaded) {
                                                    showPendingVerificationDialog();
                                                }
                                            }

                                            @Override
                                            public void onProgress(int i) {

                                            }
                                        });
                            }
                        });
                    } else {
                        FirestoreDataHelper.uploadFile(GlobalApplication.getFirebaseStorage(), filePath, imageFile, new UploadCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                                AppUtils.showToastFromRes(UserChannel.this, getResources().getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onSuccess() {
                                profileUploaded = true;

                                if (coverUploaded) {
                                    showPendingVerificationDialog();
                                }
                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    }
                }
            }


            if (coverImagePath != null) {
                final File imageFile = new File(coverImagePath);
                if (imageFile.exists()) {
                    String newFileName = getCoverFileName(true, true);
                    String filePath = getChannelMediaPath(true) + newFileName;

                    if (coverImageUri != null) {
                        readImageBytes(coverImageUri, new ImageBytesCallback() {
                            @Override
                            public void onImageBytes(byte[] originalImageBytes) {

                                FirestoreDataHelper.uploadBytes(GlobalApplication.getFirebaseStorage(),
                                        filePath, originalImageBytes, new UploadCallback() {
                                            @Override
                                            public void onFailure(Exception e) {
                                                if (progressDialog.isShowing()) {
                                                    progressDialog.show();
                                                }
                                                AppUtils.showToastFromRes(UserChannel.this, getResources().getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                                            }

                                            @Override
                                            public void onSuccess() {
                                                coverUploaded = true;
                                                if (profileUploaded) {
                                                    showPendingVerificationDialog();
                                                }
                                            }

                                            @Override
                                            public void onProgress(int i) {

                                            }
                                        });
                            }
                        });

                    } else {
                        FirestoreDataHelper.uploadFile(GlobalApplication.getFirebaseStorage(), filePath, imageFile, new UploadCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                                AppUtils.showToastFromRes(UserChannel.this, getResources().getString(R.string.upload_photo_video_failed_text), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onSuccess() {
                                coverUploaded = true;
                                if (profileUploaded) {
                                    showPendingVerificationDialog();
                                }
                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Keeps channelDescription trimmed while the counter shows the raw length. For example, "  hi
     * " counts 5 but stores "hi". The counter reads out of 1000.
     */
    private void setupDescriptionWatcher() {

        binding.descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable paramEditable) {
            }

            @Override
            public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                channelDescription = charSequence.toString().trim();
                int characterCount = charSequence.length();
                binding.descriptionCountText.setText(String.valueOf(characterCount) + "/1000");
            }
        });
    }

    /**
     * In repost mode this opens the post edit screen for the latest post time. Otherwise a first
     * post needs both images and a trimmed description longer than 15 characters. A description of
     * 15 characters puts an error on the field; 16 opens the add-post screen marked as a first
     * post.
     */
    private void setupCreatePostButton() {
        binding.createPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRepost) {
                    Bundle data = new Bundle();
                    Intent intent = new Intent(UserChannel.this, ActivityEditChannelPost.class);
                    data.putString("channel_name", channelName);
                    intent.putExtra("other_user_profile_url", profileUrl);
                    data.putString("post_time", latestPostTime);
                    intent.putExtras(data);
                    startActivityForResult(intent, REQUEST_CODE_POST_EDITED);
                } else if (profileImagePath != null && coverImagePath != null) {
                    if (channelDescription.length() > 15) {
                        Bundle data = new Bundle();
                        Intent intent = new Intent(UserChannel.this, AddChannelPost.class);
                        data.putString("channel_name", channelName);
                        data.putString("channel_profile_picture_path", "");
                        data.putBoolean("is_first_post", true);
                        intent.putExtras(data);
                        startActivityForResult(intent, REQUEST_CODE_POST_CREATED);
                    } else {
                        // The error text gets a foreground span so it shows in the white_black
                        // color.
                        int color = getResources().getColor(R.color.white_black);
                        String errorMessage = getResources().getString(R.string.enter_valid_description);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                        SpannableStringBuilder spannableStringBuilder =
                                new SpannableStringBuilder(errorMessage);
                        spannableStringBuilder.setSpan(foregroundColorSpan, 0,
                                errorMessage.length(), 0);
                        binding.descriptionEdit.setError(spannableStringBuilder);
                    }
                } else if (profileImagePath != null) {
                    AppUtils.showAlert(UserChannel.this, getResources().getString(R.string.cover_photo_not_selected));
                } else if (coverImagePath != null) {
                    AppUtils.showAlert(UserChannel.this, getResources().getString(R.string.profile_photo_not_selected));
                } else {
                    AppUtils.showAlert(UserChannel.this, getResources().getString(R.string.profile_cover_photo_not_selected));
                }
            }
        });
    }

    /**
     * Opens the profile edit screen with the current name, description, image paths and review
     * tags, or a null tag list when there are none. onActivityResult applies the result only in
     * repost mode.
     */
    private void setupEditProfileButton() {
        binding.editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserChannel.this, ActivityEditChannelProfile.class);
                intent.putExtra("channel_description", channelDescription);
                intent.putExtra("other_users_user_id", ChefApi.getCurrentUserId());
                intent.putExtra("channel_name", channelName);
                intent.putExtra("other_users_user_name", userName);
                intent.putExtra("channel_profile_picture_path", channelInfo.getChannelProfileUrl());
                intent.putExtra("channel_cover_picture_path", channelInfo.getChannelCoverUrl());
                Bundle data = new Bundle();
                ArrayList<String> repostMessage = new ArrayList<>();
                if (channelInfo.getTags() != null) {
                    for (int i = 0; i < channelInfo.getTags().size(); i++) {
                        repostMessage.add(channelInfo.getTags().get(i).toString());
                    }
                } else {
                    repostMessage = null;
                }
                data.putStringArrayList("channel_repost_message_list", repostMessage);
                intent.putExtras(data);
                startActivityForResult(intent, REQUEST_CODE_EDIT_CHANNEL_PROFILE);
            }
        });
    }

    /**
     * Opens add-post for a further post. The profile path comes from channelInfo, so this button
     * expects the channel fetch to have completed.
     */
    private void setupAddPostButton() {
        binding.addPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                Intent intent = new Intent(UserChannel.this, AddChannelPost.class);
                data.putString("channel_name", channelName);
                data.putString("channel_profile_picture_path", channelInfo.getChannelProfileUrl());
                data.putBoolean("is_first_post", false);
                intent.putExtras(data);
                startActivityForResult(intent, REQUEST_CODE_POST_CREATED);
            }
        });
    }

    /**
     * Both the button and a tap on the description text open the full description screen; the text
     * reuses the button's click.
     */
    private void setupDescriptionButtons() {
        binding.seeDescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserChannel.this, ActivitySeeDescription.class);
                intent.putExtra("channel_description", channelDescription);
                intent.putExtra("other_users_user_id", ChefApi.getCurrentUserId());
                intent.putExtra("channel_name", channelName);
                intent.putExtra("other_users_user_name", userName);
                startActivityForResult(intent, REQUEST_CODE_EDIT_CHANNEL_DETAIL);
            }
        });

        binding.descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.seeDescriptionButton.performClick();
            }
        });

    }

    /**
     * Fetches the channel record, using the inline variant in repost mode. The success callbacks
     * read the channelInfo field, so they expect the object returned by the call to be the one
     * filled in. On success the name and description are shown, the description clipped to two
     * lines, and the name is saved as my_channel_name. Failure does nothing, leaving the progress
     * dialog for the user to cancel.
     */
    private void loadChannelInfo() {
        if (isRepost) {
            channelInfo = ChefApi.fetchChannelDetailInline(
                    ChefApi.getCurrentUserId(), new OperationCallback() {
                        @Override
                        public void onFailure(Exception error) {

                        }

                        @Override
                        public void onSuccess() {
                            channelName = channelInfo.getChannelName();
                            channelDescription = channelInfo.getChannelDescription();
                            binding.descriptionText.setMaxLines(2);
                            binding.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                            binding.descriptionText.setText(channelDescription);
                            prefsEditor.putString("my_channel_name", channelName).apply();
                            binding.channelNameText.setText(channelName);
                            String displayFollowersCount = formatCompactCount(channelInfo.getFollowersCount());
                            binding.followersCountText.setText(String.valueOf(displayFollowersCount));

                            // Tags present means the review returned notes, so the error markers
                            // are shown.
                            if (channelInfo.getTags() != null) {
                                showChannelErrors(channelInfo);
                            }

                            // These three loads run in parallel. Post media waits for both the
                            // profile image and the post slice through the join flags.
                            loadProfileImageFromPath(channelInfo.getChannelProfileUrl());
                            loadCoverImageFromPath(channelInfo.getChannelCoverUrl());
                            loadPosts();
                        }
                    });
        } else {
            channelInfo = ChefApi.fetchChannelDetail(
                    ChefApi.getCurrentUserId(), new OperationCallback() {
                        @Override
                        public void onFailure(Exception error) {

                        }

                        @Override
                        public void onSuccess() {
                            channelName = channelInfo.getChannelName();
                            channelDescription = channelInfo.getChannelDescription();
                            binding.descriptionText.setMaxLines(2);
                            binding.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                            binding.descriptionText.setText(channelDescription);
                            prefsEditor.putString("my_channel_name", channelName).apply();
                            binding.channelNameText.setText(channelName);
                            String displayFollowersCount = formatCompactCount(channelInfo.getFollowersCount());
                            binding.followersCountText.setText(String.valueOf(displayFollowersCount));
                            loadProfileImageFromPath(channelInfo.getChannelProfileUrl());
                            loadCoverImageFromPath(channelInfo.getChannelCoverUrl());
                            loadPosts();
                        }
                    });
        }
    }


    /**
     * Reloads the cover from the path stored in channelInfo; used after the profile edit screen
     * returns.
     */
    private void loadCoverImage() {
        StorageReference fileRef = storageRef.child(
                getChannelMediaPath(true)
                        + channelInfo.getChannelCoverUrl());
        try {
            fileRef.getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            ImageLoader.with(UserChannel.this).load(uri).into(binding.coverImage);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            System.out.println("Channels : Image file download fail : " + exception.toString());
                            exception.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the cover for the given storage path into the cover view; a failed lookup only logs.
     */
    private void loadCoverImageFromPath(String imagePath) {
        StorageReference fileRef = storageRef.child(
                getChannelMediaPath(true)
                        + imagePath);
        try {
            fileRef.getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            ImageLoader.with(UserChannel.this).load(uri).into(binding.coverImage);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            System.out.println("Channels : Image file download fail : " + exception.toString());
                            exception.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Resolves media URLs for a post just created while a channel exists or is under repost. Video
     * URLs go into a preview list and photo URLs into a photo list. Each is handled by a listener
     * object given the list and the post; the photo listener also gets the photo's index.
     */
    private void downloadRepostMedia(MediaDraft newPost) {
        ArrayList<Uri> newPhotoUris = new ArrayList<>();
        ArrayList<Uri> newPreviewUris = new ArrayList<>();
        try {
            StorageReference fileRef = null;
            if (newPost.getVideoPaths().size() > 0) {
                for (int k = 0; k < newPost.getVideoPaths().size(); k++) {
                    try {
                        fileRef = storageRef.child(
                                getChannelMediaPath(false)
                                        + newPost.getVideoPaths().get(k).toString());
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fileRef.getDownloadUrl()
                            .addOnSuccessListener(new MediaUrlCollectListener(this, newPreviewUris, newPost))
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception exception) {
                                    System.out.println("Channels : Image file download fail : " + exception.toString());
                                    exception.printStackTrace();
                                    // A failed video lookup dismisses the progress dialog only
                                    // when the post has no photo paths.
                                    if (newPost.getPhotoPaths().size() == 0) {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            });
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Photos are looked up even when a video lookup failed.
        for (int j = 0; j < newPost.getPhotoPaths().size(); j++) {
            StorageReference fileRef = storageRef.child(
                    getChannelMediaPath(false)
                            + newPost.getPhotoPaths().get(j).toString());
            fileRef.getDownloadUrl()
                    .addOnSuccessListener(new IndexedMediaUrlListener(this, newPhotoUris, newPost, j))
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            System.out.println("Channels : Image file download fail : " + exception.toString());
                            exception.printStackTrace();
                        }
                    });
        }
    }


    /**
     * Same lookups for a post refetched after a refresh or edit. Video lookups are given the
     * preview list and photo lookups the photo list, each passed to the listener classes named
     * here.
     */
    private void downloadPostMedia(MediaDraft newPost) {
        ArrayList<Uri> newPhotoUris = new ArrayList<>();
        ArrayList<Uri> newPreviewUris = new ArrayList<>();

        try {
            StorageReference fileRef = null;
            if (newPost.getVideoPaths().size() > 0) {
                for (int k = 0; k < newPost.getVideoPaths().size(); k++) {
                    try {
                        fileRef = storageRef.child(
                                getChannelMediaPath(false)
                                        + newPost.getVideoPaths().get(k).toString());
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fileRef.getDownloadUrl()
                            .addOnSuccessListener(new ImageUrlSuccessListener(this, newPreviewUris, newPost))
                            .addOnFailureListener(new ImageDownloadFailureListener(this, newPost));
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (newPost.getPhotoPaths().size() > 0) {
            for (int j = 0; j < newPost.getPhotoPaths().size(); j++) {
                StorageReference fileRef = storageRef.child(
                        getChannelMediaPath(false)
                                + newPost.getPhotoPaths().get(j).toString());
                fileRef.getDownloadUrl()
                        .addOnSuccessListener(new VideoUrlSuccessListener(this, newPhotoUris, newPost))
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                System.out.println("Channels : Image file download fail : " + exception.toString());
                                exception.printStackTrace();
                            }
                        });
            }
        }
    }


    /**
     * Fetches all of the user's posts and orders them: untagged posts first, then posts tagged
     * with the app language, then those tagged "universal", then the rest. With language en, posts
     * A (untagged), B [en], C [universal] and D [fr] come out A, B, C, D. Posts with neither photo
     * nor video paths are then removed, and the first slice is taken from postOffset.
     */
    private void loadPosts() {
        allPosts = new ArrayList<>();

        ChefApi.getUserPostList(ChefApi.getCurrentUserId(), new PostListCallback() {
            @Override
            public void onFailure(Exception error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPostsLoaded(ArrayList<MediaDraft> list) {
                allPosts = list;
                ArrayList<MediaDraft> selectedLanguagePosts, otherLanguagePosts,
                        universalPosts, differentLanguagePosts;

                selectedLanguagePosts = new ArrayList<>();
                otherLanguagePosts = new ArrayList<>();

                // The stored app language falls back to the device language, such as "en".
                String currentLocale = Locale.getDefault().getLanguage();
                String prefsLanguage = prefs.getString("sp_selected_app_language_locale", currentLocale);
                boolean isSelectedLanguage = false;

                // A post matches when any of its tags equals the language, ignoring case. A post
                // tagged both en and universal therefore counts as en.
                for (int i = 0; i < allPosts.size(); i++) {
                    if (allPosts.get(i).getTags() != null && allPosts.get(i).getTags().size() > 0) {
                        isSelectedLanguage = false;
                        for (int j = 0; j < allPosts.get(i).getTags().size(); j++) {
                            if (prefsLanguage.equalsIgnoreCase(allPosts.get(i).getTags().get(j))) {
                                isSelectedLanguage = true;
                            }
                        }
                        if (isSelectedLanguage) {
                            selectedLanguagePosts.add(allPosts.get(i));
                        } else {
                            otherLanguagePosts.add(allPosts.get(i));
                        }
                    }
                }


                universalPosts = new ArrayList<>();
                differentLanguagePosts = new ArrayList<>();

                for (int i = 0; i < otherLanguagePosts.size(); i++) {
                    if (otherLanguagePosts.get(i).getTags() != null
                            && otherLanguagePosts.get(i).getTags().size() > 0) {
                        boolean isUniversalPost = false;
                        for (int j = 0; j < otherLanguagePosts.get(i).getTags().size(); j++) {
                            if (otherLanguagePosts.get(i).getTags().get(j).equalsIgnoreCase("universal")) {
                                isUniversalPost = true;
                            }
                        }
                        if (isUniversalPost) {
                            universalPosts.add(otherLanguagePosts.get(i));
                        } else {
                            differentLanguagePosts.add(otherLanguagePosts.get(i));
                        }
                    }
                }

                // Untagged posts are gathered separately because both earlier loops skip them.
                ArrayList<MediaDraft> withoutLanguagePosts = new ArrayList<>();

                for (int i = 0; i < allPosts.size(); i++) {
                    if (allPosts.get(i).getTags() == null || allPosts.get(i).getTags().size() == 0) {
                        withoutLanguagePosts.add(allPosts.get(i));
                    }
                }

                // Rebuilt in the final order: untagged, selected language, universal, others.
                allPosts.clear();
                allPosts = new ArrayList<>();
                allPosts.addAll(withoutLanguagePosts);
                allPosts.addAll(selectedLanguagePosts);
                allPosts.addAll(universalPosts);
                allPosts.addAll(differentLanguagePosts);


                // Created once and reused; the slice is appended to it.
                if (pagePosts == null) {
                    pagePosts = new ArrayList<>();
                }
                ArrayList<MediaDraft> posts = new ArrayList<>();
                if (allPosts != null && allPosts.size() > 0) {
                    // posts, and later postsClone, are the same list object as allPosts rather
                    // than copies, so removals from allPosts are seen through them.
                    posts = allPosts;
                }

                if (posts != null && posts.size() > 0) {
                    latestPostTime = posts.get(0).getThumbnailUrl();
                    int i = 0;
                    while (i < posts.size()) {
                        if ((posts.get(i).getPhotoPaths() == null || posts.get(i).getPhotoPaths().size() == 0)
                                && (posts.get(i).getVideoPaths() == null || posts.get(i).getVideoPaths().size() == 0)) {
                            allPosts.remove(i);
                        }
                        i++;
                    }
                    ArrayList<MediaDraft> postsClone = allPosts;
                    int j = 0;
                    while (j < postsClone.size()) {
                        if ((postsClone.get(j).getPhotoPaths() == null || postsClone.get(j).getPhotoPaths().size() == 0)
                                && (postsClone.get(j).getVideoPaths() == null || postsClone.get(j).getVideoPaths().size() == 0)) {
                            allPosts.remove(j);
                        }
                        j++;
                    }

                    // First slice; offset 0 takes indices 0-4.
                    for (int k = postOffset; k < postOffset + PAGE_SIZE; k++) {
                        if (k < allPosts.size()) {
                            pagePosts.add(allPosts.get(k));
                        }
                    }

                    j = 0;
                    while (j < postsClone.size()) {
                        if ((postsClone.get(j).getPhotoPaths() == null || postsClone.get(j).getPhotoPaths().size() == 0)
                                && (postsClone.get(j).getVideoPaths() == null || postsClone.get(j).getVideoPaths().size() == 0)) {
                            allPosts.remove(j);
                        }
                        j++;
                    }
                }

                // Handles an empty slice. In repost mode the count is shown, and loadPostMedia, if
                // the profile image is already in, shows the empty state. Otherwise the offset
                // jumps a page and loadNextPostPage keeps looking, recursing until a slice has
                // posts or the list runs out.
                if (pagePosts.size() == 0) {
                    if (isRepost) {
                        try {
                            String displayPostCount = formatCompactCount(allPosts.size());
                            binding.postCountText.setText(String.valueOf(displayPostCount));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (profileImageLoaded) {
                            loadPostMedia();
                        }
                    } else {
                        postOffset = postOffset + PAGE_SIZE;
                        loadNextPostPage();
                    }
                } else {
                    // A non-empty slice marks postsLoaded for the join with the profile image.
                    postsLoaded = true;
                    try {
                        String displayPostCount = formatCompactCount(allPosts.size());
                        binding.postCountText.setText(String.valueOf(displayPostCount));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (profileImageLoaded) {
                        loadPostMedia();
                    }
                }
            }
        }, channelName, userName);
    }

    /**
     * Reloads the profile image after the profile edit screen returns and updates profileUrl.
     * Unlike loadProfileImageFromPath, it does not start post media loading.
     */
    private void loadProfileImage() {
        StorageReference fileRef = storageRef.child(
                getChannelMediaPath(true)
                        + channelInfo.getChannelProfileUrl());
        try {
            fileRef.getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            ImageLoader.with(UserChannel.this).load(uri).into(binding.profileImage);
                            profileImageLoaded = true;
                            profileUrl = uri;
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            System.out.println("Channels : Image file download fail : " + exception.toString());
                            exception.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One side of the join with loadPosts. On success it sets profileImageLoaded and profileUrl,
     * and starts loadPostMedia if the posts are already sliced.
     */
    private void loadProfileImageFromPath(String imagePath) {
        StorageReference fileRef = storageRef.child(
                getChannelMediaPath(true)
                        + imagePath);
        try {
            fileRef.getDownloadUrl()
                    .addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            ImageLoader.with(UserChannel.this).load(uri).into(binding.profileImage);
                            profileImageLoaded = true;
                            profileUrl = uri;
                            if (postsLoaded) {
                                loadPostMedia();
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            System.out.println("Channels : Image file download fail : " + exception.toString());
                            exception.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Refetches one post and resolves its media. isSelected is true after an edit result and false
     * after a refresh. A post without photo or video paths just dismisses the dialog.
     */
    private void fetchPostDetails(String postId, boolean isSelected) {
        try {
            Dialog dialog = progressDialog;
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        FirestoreDataHelper.loadPostDetails(postId, ChefApi.getCurrentUserId(), channelName, userName, new PostCallback() {
            @Override
            public void onFailure(Exception error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPostLoaded(MediaDraft fetchedPost) {
                // Selection is applied only while a media upload is flagged in prefs.
                if (prefs.getBoolean("is_channel_media_upload_in_progress", false)) {
                    fetchedPost.setSelected(isSelected);
                }

                if (((fetchedPost.getPhotoPaths() != null && fetchedPost.getPhotoPaths().size() > 0)
                        || (fetchedPost.getVideoPaths() != null && fetchedPost.getVideoPaths().size() > 0))) {
                    downloadPostMedia(fetchedPost);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Fetches a newly created post. It works like fetchPostDetails without the selection step and
     * hands the media to downloadRepostMedia.
     */
    private void fetchPostForRepost(String postId) {
        try {
            Dialog dialog = progressDialog;
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        FirestoreDataHelper.loadPostDetails(postId, ChefApi.getCurrentUserId(), channelName, userName, new PostCallback() {
            @Override
            public void onFailure(Exception error) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onPostLoaded(MediaDraft fetchedPost) {
                if (((fetchedPost.getPhotoPaths() != null && fetchedPost.getPhotoPaths().size() > 0)
                        || (fetchedPost.getVideoPaths() != null && fetchedPost.getVideoPaths().size() > 0))) {
                    downloadRepostMedia(fetchedPost);
                } else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Asks the media scanner to index the file just saved for the current target, so it appears in
     * the gallery.
     */
    private void scanSavedImage() {
        // Adding the saved image to gallery
        Intent iScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri;
        if (isEditingProfile) {
            contentUri = Uri.fromFile(new File(profileImagePath));
        } else {
            contentUri = Uri.fromFile(new File(coverImagePath));
        }
        iScan.setData(contentUri);
        sendBroadcast(iScan);
    }

    /**
     * Returns the album directory for camera captures, not a file. It returns null when the file
     * manager gives no directory or the directory cannot be created. It also returns null when
     * external storage is not mounted. File.createTempFile with a null directory falls back to the
     * system default temp directory.
     */
    private File createImageFile() {
        File f = null;
        // getting the SD card state
        boolean isSDPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        if (isSDPresent) {
            f = fileManager.getAlbumDirectory(getAppName());
            if (f == null)
                return null;
            // mkdirs also returns false for a directory that already exists, so the exists check
            // separates that case from a real failure.
            if (!f.mkdirs() && !f.exists()) {
                Log.d("Camera app_name", "failed to create directory");
                return null;
            }
        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }
        return f;
    }

    private String getAppName() {
        return getString(R.string.app_name);
    }


    /**
     * Returns the current user id followed by "_Cover_0", such as u1_Cover_0, the cover's storage
     * name in both the channel record and uploads.
     */
    private String getCoverFileName(boolean filterImages, boolean includeCameraImages) {
        String userCoverName = ChefApi.getCurrentUserId() + "_Cover_0";
        if (includeCameraImages) {
            userCoverName.concat(".jpg");
        }
        return userCoverName;
    }


    /**
     * Routes child-screen results by request code. The app's own screens count only with
     * RESULT_OK. Gallery and camera results are read whenever an intent came back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case REQUEST_CODE_POST_EDITED:
                if (resultCode == RESULT_OK) {
                    if (isRepost) {
                        binding.submitButton.setVisibility(View.VISIBLE);
                        hasUnsavedEdits = true;
                    }
                    // The post_time extra identifies the edited post. The refetch marks it
                    // selected when an upload is flagged.
                    fetchPostDetails(intent.getStringExtra("post_time"), true);
                }
                break;

            case REQUEST_CODE_EDIT_CHANNEL_PROFILE:
                if (resultCode == RESULT_OK) {
                    // Profile edits are applied only in repost mode: both images reload from their
                    // storage paths, and the name and description come from the result.
                    if (isRepost) {
                        binding.submitButton.setVisibility(View.VISIBLE);
                        hasUnsavedEdits = true;
                        loadProfileImage();
                        loadCoverImage();
                        channelDescription = intent.getExtras().getString("channel_description");
                        channelName = intent.getExtras().getString("channel_name");
                        binding.descriptionText.setText(channelDescription);
                        binding.descriptionEdit.setText(channelDescription);

                        binding.channelNameText.setText(channelName);
                    }
                }
                break;

            case REQUEST_CODE_POST_CREATED:
                // A new post was saved. With an existing or reposted channel the post is fetched
                // and shown. In every case the mode switches to created, and createChannel saves
                // the channel record unless prefs already mark one.
                if (resultCode == RESULT_OK) {

                    progressDialog.show();
                    String postTime = intent.getStringExtra("post_time");

                    if (prefs.getBoolean("channel_status", false) || prefs.getBoolean("channel_repost_status", false)) {
                        fetchPostForRepost(postTime);
                    }
                    setContentVisibility(true);
                    // Set in memory only here; createChannel passes prefsEditor on to
                    // saveUserDetail.
                    isChannelCreated = true;
                    createChannel();
                }
                break;

            case REQUEST_CODE_EDIT_CHANNEL_DETAIL:
                if (resultCode == RESULT_OK) {
                    if (isRepost) {
                        hasUnsavedEdits = true;
                        binding.submitButton.setVisibility(View.VISIBLE);
                        channelDescription = intent.getExtras().getString("channel_description");
                        binding.descriptionText.setText(channelDescription);
                        binding.descriptionEdit.setText(channelDescription);
                    } else if (!isChannelCreated) {
                        channelDescription = intent.getExtras().getString("channel_description");
                        binding.descriptionText.setText(channelDescription);
                        binding.descriptionEdit.setText(channelDescription);
                    }
                }
                break;

            case SELECT_FILE:
                // The intent is null when the picker was cancelled. The path and URI go to the
                // profile or cover fields according to isEditingProfile. loadSelectedImage then
                // shows the image and, for an existing channel, uploads it.
                if (intent != null) {
                    try {
                        Uri mediaUri = intent.getData();
                        String imagePath = getRealPathFromUri(mediaUri, UserChannel.this);

                        if (isEditingProfile) {
                            profileImagePath = imagePath;
                            profileImageUri = intent.getData();
                        } else {
                            coverImagePath = imagePath;
                            coverImageUri = intent.getData();
                        }
                        loadSelectedImage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case CAMERA_REQUEST:
                try {
                    if (intent != null) {
                        if (intent.getExtras() != null) {
                            // The URIs are cleared so uploads use the saved file rather than an
                            // earlier gallery URI.
                            profileImageUri = null;
                            coverImageUri = null;
                            File imageFile = null;
                            String imagePrefix = "IMG_" + captureTimestamp + "_";

                            File destinationDirectory = createImageFile();
                            try {
                                // Creates an empty file with a unique name, IMG_t_ plus a
                                // generated part and .jpg. saveCompressedImage then writes the
                                // thumbnail into it.
                                imageFile = File.createTempFile(imagePrefix, ".jpg", destinationDirectory);

                                if (isEditingProfile) {
                                    profileImagePath = imageFile.getAbsolutePath();
                                } else {
                                    coverImagePath = imageFile.getAbsolutePath();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The "data" extra holds the thumbnail bitmap the camera returns.
                            capturedBitmap = (Bitmap) intent.getExtras().get("data");

                            if (isEditingProfile) {
                                saveCompressedImage(profileImagePath);
                            } else {
                                saveCompressedImage(coverImagePath);
                            }

                            // Reads back the file just written, so the view and any upload use the
                            // saved image; the scan then adds it to the gallery.
                            loadSelectedImage();
                            scanSavedImage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Decides whether back may leave. In repost mode, with or without a created channel, unsaved
     * edits block leaving with an alert. A new-channel form with an image or a description asks
     * for confirmation first; typing only a description is enough to trigger it. Otherwise the
     * default back runs.
     */
    @Override
    public void onBackPressed() {
        if (!isChannelCreated) {
            if (isRepost) {
                if (hasUnsavedEdits) {
                    AppUtils.showAlert(this, getResources().getString(R.string.save_edits_on_your_post));
                } else {
                    super.onBackPressed();
                }
            } else {
                if ((profileImagePath != null) || (coverImagePath != null)
                        || (channelDescription != null && !channelDescription.equalsIgnoreCase(""))) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setMessage(getResources().getString(R.string.first_post_back_press_msg));
                    builder.setTitle(getResources().getString(R.string.alert_title));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int paramInt) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.cancel_title_case), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int paramInt) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            if (isRepost) {
                if (hasUnsavedEdits) {
                    AppUtils.showAlert(this, getResources().getString(R.string.save_edits_on_your_post));
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Order matters: prefs and flags first, then the layout, then the views that need both, then
     * the listeners that need progressDialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFromIntent();
        initBinding();
        setupViews();
        setupListeners();
    }

    /**
     * Continues the image flow after a permission prompt. A granted camera permission launches the
     * camera. A granted storage request needs both results, since read and write were requested
     * together. On Android 10 and later, the first denial does nothing more, and from the second
     * denial on the settings dialog appears.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera(CAMERA_REQUEST);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Camera denials use the same "storage_permission_deny_count" key, so
                        // camera and storage denials add to one count.
                        int cameraPermissionDeniedCount = prefs.getInt("storage_permission_deny_count", 0);
                        cameraPermissionDeniedCount++;
                        prefsEditor.putInt("storage_permission_deny_count", cameraPermissionDeniedCount).apply();
                        System.out.println("Contribute update : fragment : place : denied");
                        if (cameraPermissionDeniedCount >= 2) {
                            showPermissionDeniedDialog(true);
                        }
                    }
                }
                break;


            case STORAGE_PERMISSION_REQUEST_CODE:
                // grantResults holds one entry per requested permission in request order, so index
                // 1 is the write permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Intent photoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    photoIntent.setType("image/*");
                    startActivityForResult(Intent.createChooser(photoIntent, getString(R.string.select_file_msg)), SELECT_FILE);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        int storagePermissionDeniedCount = prefs.getInt("storage_permission_deny_count", 0);
                        storagePermissionDeniedCount++;
                        prefsEditor.putInt("storage_permission_deny_count", storagePermissionDeniedCount).apply();
                        System.out.println("Contribute update : fragment : place : denied");
                        if (storagePermissionDeniedCount >= 2) {
                            showPermissionDeniedDialog(true);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The toolbar is set up again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupGradientToolbar("", true, null, binding.toolbar);
    }

    /**
     * Scales a bitmap to newWidth by newHeight; note that the height argument comes first. Each
     * axis gets its own factor, so the aspect ratio can change.
     */
    public Bitmap resizeBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // For 500x375 scaled to 4000x3000, both factors are 8.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // Draws the whole source through the matrix, without filtering, into the returned bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }

}
