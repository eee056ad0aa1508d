/*
 * Shows another user's channel: header details, a follow button and a one-column, paged list of
 * that user's approved posts. onCreate reads preferences and intent extras. loadChannelInfo then
 * fetches the channel and the current user's follow list, fills the header and calls loadPosts,
 * which orders and filters the posts and cuts a first page of up to five. fetchPostMedia turns
 * that page's storage paths into download URLs, and its callbacks schedule showPosts, which moves
 * the page into allPosts behind a new adapter; scrolling to the end repeats this through
 * onScrollBottom, fetchPostMediaBatch and loadNextBatch. pagePosts, allPosts and pageOffset are
 * shared by all these steps, and the package-private fields are also used by the follow, like and
 * runnable classes.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.MainNavActivity;
import app.binding.ChannelProfileBinding;
import uploads.PostListCallback;
import app.category.UserPostsAdapter;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import database.DatabaseHelper;
import files.DefaultFileManager;
import files.FileManager;
import imageloader.ImageLoader;
import app.language.MediaDraft;
import app.language.ChannelPost;
import app.language.ScoreEntry;
import uploads.OperationCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltavik.cc.desserts.R;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OtherUsersChannel extends MainNavActivity {

    /**
     * Every fetched post after language ordering and media filtering; pages are cut from it
     * starting at pageOffset.
     */
    private ArrayList<MediaDraft> postsList;
    /**
     * Channel details from fetchChannelDetail; its active flag means the current user follows the
     * channel, and FollowToggleCallback flips it.
     */
    ChannelPost userInfo;
    UserPostsAdapter postAdapter;
    private FirebaseStorage storage;
    private StorageReference storageRef;
    SharedPreferences.Editor prefsEditor7;
    /**
     * Shown from readIntentData until the first page is shown or loading fails, and again during
     * follow and like requests.
     */
    ProgressDialog progressDialog;
    private String channelName, userName, languagePath;
    int followerCount;
    /**
     * Guard for onFollowClick: false while a follow toggle is in flight, set back to true by the
     * follow callbacks.
     */
    boolean followIdle = true;
    private String userId = "";
    private String channelDescription;
    private Uri channelImageUri;
    /**
     * IDs returned by fetchCurrentUserFollowing; loadChannelInfo looks for the channel's user ID
     * among them to set the followed state.
     */
    private ArrayList<String> likedUserIds;
    private Bundle extras;
    ChannelProfileBinding binding;

    /**
     * Index in postsList where the next page starts; it grows by each finished page's size. After
     * a first page of five it is 5, so the next scroll takes indices 5 to 9.
     */
    private int pageOffset = 0;
    /**
     * The page whose media URLs are being resolved; download callbacks look posts up in it by
     * index, and showPosts or loadNextBatch replace it with an empty list when the page is handed
     * over.
     */
    private ArrayList<MediaDraft> pagePosts;
    /**
     * Posts on screen, backing postAdapter; onResume and onLikeClick index into it by position.
     */
    ArrayList<MediaDraft> allPosts;

    /**
     * Written once by the background thread in loadLikedPosts; volatile so the main thread sees
     * that write. It is null until the read finishes, and loadPosts marks no likes while it is
     * null.
     */
    private volatile List<ScoreEntry> likedPosts;

    private UserPostsAdapter.OnLikeClickListener likeListener;

    public FileManager helper = null;
    private SharedPreferences prefs10;

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Order matters: readPreferences fills extras and prefs10 and bindLayout creates binding,
        // both used by readIntentData, which creates progressDialog before setupViews gives it a
        // cancel listener.
        readPreferences();

        bindLayout();

        readIntentData();

        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();

        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();

        setupGradientToolbar("", true, null, binding.toolbar);

        // Only one of the two change flags is handled per resume, because the like check is an
        // else branch; each flag is cleared after use so it is applied once.
        if (prefs10.getBoolean("user_comment_count_changed", false)) {
            // The stored value is used directly as an index into allPosts, 0 when absent.
            int post_id = prefs10.getInt("user_comment_count_changed_post_id", 0);

            try {
                // Without a stored count the post keeps its current one; this class keeps the
                // comment count in the video count field.
                int updated_comment_count = prefs10.getInt("user_comment_count_updated", allPosts.get(post_id).getVideoCount());

                allPosts.get(post_id).setVideoCount(updated_comment_count);

                postAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            prefsEditor7.putBoolean("user_comment_count_changed", false).apply();
        } else if (prefs10.getBoolean("post_liked_changed", false)) {
            // Posts are matched by getThumbnailUrl, which this class uses as the post ID.
            String post_id = prefs10.getString("post_liked_changed_post_id", "");
            try {
                for (int i = 0; i < allPosts.size(); i++) {
                    if (allPosts.get(i).getThumbnailUrl().equalsIgnoreCase(post_id)) {
                        int updated_comment_count = prefs10.getInt("updated_post_liked_count", allPosts.get(i).getPhotoCount());

                        allPosts.get(i).setPhotoCount(updated_comment_count);

                        // The editable flag holds whether the current user likes the post, and the
                        // like count lives in the photo count field.
                        if (prefs10.getBoolean("is_post_liked_by_me", false)) {
                            allPosts.get(i).setEditable(true);
                        } else {
                            allPosts.get(i).setEditable(false);
                        }

                        postAdapter.notifyDataSetChanged();
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            prefsEditor7.putBoolean("post_liked_changed", false).apply();
        }
    }

    private void setupViews() {
        setupAppBarListener();

        setupFollowClicks();

        setupProfileClicks();

        // progressDialog can be cancelled with the back key but not by an outside touch, and
        // cancelling it leaves the screen.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onBackPressed();
            }
        });

        setupScrollListener();
    }

    private void setupProfileClicks() {
        binding.descriptionLayout.setOnClickListener(this::openDescription);

        binding.descriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to descriptionLayout so both views open ActivitySeeDescription.
                binding.descriptionLayout.performClick();
            }
        });
    }

    private void pauseVideo() {
        // postAdapter is null until showPosts first runs, so a pause before then does nothing.
        if (postAdapter != null) {
            System.out.println("OtherUsersChannel Video pause called");

            postAdapter.stopMedia();
        }
    }

    private void loadChannelInfo() {
        // userInfo is read only inside the success callback, and the follow list is requested only
        // after the channel details succeed.
        userInfo = ChefApi.fetchChannelDetail(userId, new OperationCallback() {
            @Override
            public void onSuccess() {
                likedUserIds = ChefApi.fetchCurrentUserFollowing(new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        // The channel counts as followed when its user ID matches any followed ID,
                        // ignoring case; otherwise the fetched flag is kept.
                        if (likedUserIds.size() != 0) {
                            for (int i = 0; i < likedUserIds.size(); i++) {
                                if (userInfo.getUserId().equalsIgnoreCase(likedUserIds.get(i).toString())) {
                                    userInfo.setActive(true);
                                }
                            }
                        }

                        ArrayList<ChannelPost> infoList = new ArrayList<>();

                        if (!languagePath.equalsIgnoreCase("english")) {
                            // For these channels the translated texts come from the local database
                            if (userInfo.getUserId().equalsIgnoreCase("Z8lCzNFUQTSJ65JOSFFXbrVd1gf2") ||
                                    userInfo.getUserId().equalsIgnoreCase("taSXGO8CKmXeB15rXjlN8wlVWeP2") ||
                                    userInfo.getUserId().equalsIgnoreCase("HuBDx3cuy2ZgpVX3IouY1RfG8aA2") ||
                                    userInfo.getUserId().equalsIgnoreCase("HkfCAxehMua53XtinSdQmnvUx742") ||
                                    userInfo.getUserId().equalsIgnoreCase("CeMT2dKXA0eIdsmlcuwKKfmumJj1") ||
                                    userInfo.getUserId().equalsIgnoreCase("2vJGd1b3RjhmI2mR8IppZzYwHvn1")) {
                                // Only the first local row is used; when the database has no row
                                // for this channel, the IndexOutOfBoundsException is rethrown as a
                                // RuntimeException, so these channels need local texts for every
                                // non-English language path.
                                DatabaseHelper db1 = DatabaseHelper.getInstance(OtherUsersChannel.this);

                                infoList = db1.getLocalizedChannels(languagePath, userId);

                                try {
                                    channelName = infoList.get(0).getChannelName();
                                    channelDescription = infoList.get(0).getChannelDescription();
                                } catch (IndexOutOfBoundsException e) {
                                    throw new RuntimeException(e);
                                }
                            } else {
                                channelName = userInfo.getChannelName();
                                channelDescription = userInfo.getChannelDescription();
                            }
                        } else {
                            channelName = userInfo.getChannelName();
                            channelDescription = userInfo.getChannelDescription();
                        }

                        userName = userInfo.getChannelUserName();

                        binding.channelNameText.setText(channelName);

                        binding.userNameText.setText(getResources().getString(R.string.text_by_small_case) + " " + userName);

                        String formattedFollowers = formatCompactCount(userInfo.getFollowersCount());
                        binding.followersCountText.setText(String.valueOf(formattedFollowers));

                        String formattedPosts = formatCompactCount(userInfo.getPostCount());
                        binding.postsCountText.setText(String.valueOf(formattedPosts));

                        // Both the main and toolbar buttons get the unfollow colour and label when
                        // followed, the follow ones otherwise.
                        if (userInfo.isActive()) {
                            binding.followButtonContainer.getBackground().setTint(getResources().getColor(R.color.unfollow_button));
                            binding.toolbarFollowButtonContainer.getBackground().setTint(getResources().getColor(R.color.unfollow_button));
                            binding.followButton.setText(getResources().getString(R.string.text_unfollow));
                            binding.toolbarFollowButton.setText(getResources().getString(R.string.text_unfollow));
                        } else {
                            binding.followButtonContainer.getBackground().setTint(getResources().getColor(R.color.start_channel_button_bg_color));
                            binding.toolbarFollowButtonContainer.getBackground().setTint(getResources().getColor(R.color.start_channel_button_bg_color));
                            binding.followButton.setText(getResources().getString(R.string.text_follow));
                            binding.toolbarFollowButton.setText(getResources().getString(R.string.text_follow));
                        }

                        // Clipped to two lines with a trailing ellipsis; the full text opens
                        // through openDescription.
                        binding.descriptionText.setMaxLines(2);
                        binding.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
                        binding.descriptionText.setText(channelDescription);

                        // Banner, avatar and posts load only after the header is filled; all three
                        // read userInfo.
                        loadChannelBanner();

                        loadUserAvatar();

                        loadPosts();
                    }

                    // Both failure handlers are empty, so the progress dialog from readIntentData
                    // stays up until the user cancels it, which leaves the screen.
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private void loadPosts() {
        postsList = new ArrayList<>();
        pagePosts = new ArrayList<>();
        allPosts = new ArrayList<>();

        // The callback orders the posts by language, applies local translations and liked flags,
        // drops posts with no media paths, and cuts the first page before calling fetchPostMedia.
        ChefApi.fetchApprovedUserPosts(userId, new PostListCallback() {
            @Override
            public void onPostsLoaded(ArrayList<MediaDraft> posts) {
                postsList = posts;

                // Order posts: selected language first, then universal ones, then the rest
                ArrayList<MediaDraft> postsArrayList1 = new ArrayList<>();
                ArrayList<MediaDraft> postsArrayList2 = new ArrayList<>();
                String deviceLanguageCode = Locale.getDefault().getLanguage();
                // Selected app language code, falling back to the device locale's language.
                String selectedLanguageCode7 = prefs10.getString("sp_selected_app_language_locale", deviceLanguageCode);
                boolean matchLanguage = false;
                // First pass: posts whose stored-file tags include the selected code, ignoring
                // case, go to postsArrayList1, and all others, including untagged ones, go to
                // postsArrayList2. With code fr, A[fr], B[universal], C[] and D[en, fr] give A, D
                // and B, C.
                for (int j = 0; j < postsList.size(); j++) {
                    if (postsList.get(j).getStoredFiles() != null && postsList.get(j).getStoredFiles().size() > 0) {
                        matchLanguage = false;
                        for (int k = 0; k < postsList.get(j).getStoredFiles().size(); k++) {
                            if (selectedLanguageCode7.equalsIgnoreCase(postsList.get(j).getStoredFiles().get(k))) {
                                matchLanguage = true;
                            }
                        }
                    } else {
                        matchLanguage = false;
                    }
                    if (matchLanguage) {
                        postsArrayList1.add(postsList.get(j));
                    } else {
                        postsArrayList2.add(postsList.get(j));
                    }
                }

                ArrayList<MediaDraft> postsArrayList3 = new ArrayList<>();
                ArrayList<MediaDraft> postsArrayList4 = new ArrayList<>();
                // The remainder splits into posts tagged universal and the rest, order kept, so
                // the example ends as A, D, B, C.
                for (int i = 0; i < postsArrayList2.size(); i++) {
                    if (postsArrayList2.get(i).getStoredFiles() != null && postsArrayList2.get(i).getStoredFiles().size() > 0) {
                        matchLanguage = false;
                        for (int j = 0; j < postsArrayList2.get(i).getStoredFiles().size(); j++) {
                            if (postsArrayList2.get(i).getStoredFiles().get(j).equalsIgnoreCase("universal")) {
                                matchLanguage = true;
                            }
                        }
                    } else {
                        matchLanguage = false;
                    }
                    if (matchLanguage) {
                        postsArrayList3.add(postsArrayList2.get(i));
                    } else {
                        postsArrayList4.add(postsArrayList2.get(i));
                    }
                }
                postsList.clear();
                postsList = new ArrayList<>();
                postsList.addAll(postsArrayList1);
                postsList.addAll(postsArrayList3);
                postsList.addAll(postsArrayList4);

                ArrayList<MediaDraft> postsArrayList5 = new ArrayList<>();

                // Same language and channel check as loadChannelInfo; a matching post takes the
                // description of the local row with the same thumbnail URL, and the last matching
                // row wins.
                if (!languagePath.equalsIgnoreCase("english")) {
                    if (userInfo.getUserId().equalsIgnoreCase("Z8lCzNFUQTSJ65JOSFFXbrVd1gf2") ||
                            userInfo.getUserId().equalsIgnoreCase("taSXGO8CKmXeB15rXjlN8wlVWeP2") ||
                            userInfo.getUserId().equalsIgnoreCase("HuBDx3cuy2ZgpVX3IouY1RfG8aA2") ||
                            userInfo.getUserId().equalsIgnoreCase("HkfCAxehMua53XtinSdQmnvUx742") ||
                            userInfo.getUserId().equalsIgnoreCase("CeMT2dKXA0eIdsmlcuwKKfmumJj1") ||
                            userInfo.getUserId().equalsIgnoreCase("2vJGd1b3RjhmI2mR8IppZzYwHvn1")) {
                        DatabaseHelper db = DatabaseHelper.getInstance(OtherUsersChannel.this);

                        ArrayList<MediaDraft> infoList = db.getPosts(languagePath, userId);

                        for (int i = 0; i < postsList.size(); i++) {
                            for (int j = 0; j < infoList.size(); j++) {
                                if (postsList.get(i).getThumbnailUrl().equalsIgnoreCase(infoList.get(j).getThumbnailUrl())) {
                                    postsList.get(i).setDescription(infoList.get(j).getDescription());
                                }
                            }
                        }
                    }
                }

                // Marks posts whose ID equals a liked row's subtitle, ignoring case; this loop
                // only sets the flag, never clears it.
                for (int i = 0; i < postsList.size(); i++) {
                    for (int j = 0; likedPosts != null && j < likedPosts.size(); j++) {
                        System.out.println("postsArrayList : PostId : " + postsList.get(i).getThumbnailUrl());
                        System.out.println("likedPosts : PostId : " + likedPosts.get(j).getSubtitle());
                        if (postsList.get(i).getThumbnailUrl().equalsIgnoreCase(likedPosts.get(j).getSubtitle())) {
                            postsList.get(i).setEditable(true);
                        }
                    }
                }
                if (pagePosts == null) {
                    pagePosts = new ArrayList<>();
                }
                ArrayList<MediaDraft> posArrayList = new ArrayList<>();
                // When postsList has posts, posArrayList is that same list object, so removals
                // through either show in both.
                if (postsList != null && postsList.size() > 0) {
                    posArrayList = postsList;
                }
                if (posArrayList != null && posArrayList.size() > 0) {
                    for (int i = 0; i < posArrayList.size(); i++) {
                        // Removes entries that have neither photo paths nor video paths; the same
                        // check then runs a second time.
                        if ((posArrayList.get(i).getPhotoPaths() == null || posArrayList.get(i).getPhotoPaths().size() == 0) &&
                                (posArrayList.get(i).getVideoPaths() == null || posArrayList.get(i).getVideoPaths().size() == 0)) {
                            postsList.remove(i);
                        }
                    }
                    ArrayList<MediaDraft> posArrayList1 = postsList;
                    for (int i = 0; i < posArrayList1.size(); i++) {
                        if ((posArrayList1.get(i).getPhotoPaths() == null || posArrayList1.get(i).getPhotoPaths().size() == 0) &&
                                (posArrayList1.get(i).getVideoPaths() == null || posArrayList1.get(i).getVideoPaths().size() == 0)) {
                            postsList.remove(i);
                        }
                    }

                    // Up to five posts from pageOffset, stopping at the list's end: 12 posts at
                    // offset 0 give indices 0 to 4, while 3 posts give all 3.
                    for (int i = pageOffset; i < (pageOffset + 5); i++) {
                        if (i < postsList.size()) {
                            pagePosts.add(postsList.get(i));
                        }
                    }
                }

                // Runs even when the page is empty; fetchPostMedia then closes the dialog and
                // shows the no-posts text.
                fetchPostMedia();
            }

            @Override
            public void onFailure(Exception e) {
                progressDialog.dismiss();
                setContentVisible(false);

                System.out.println(e);
            }
        }, channelName, userName);
    }

    private void setupFollowClicks() {
        binding.followButton.setOnClickListener(this::onFollowClick);

        binding.toolbarFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards to the main button, so both go through onFollowClick and its followIdle
                // guard.
                binding.followButton.performClick();
            }
        });
    }

    private void loadLikedPosts(String id) {
        // The DAO query runs on a new single-thread executor rather than the caller's thread; its
        // result goes to likedPosts with no callback, so readers must allow for null.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                likedPosts = GlobalApplication.getLikedPostsDao().getLikedPosts(id);
            }
        });
    }

    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_other_users_channel);
    }

    private void openDescription(View view) {
        Intent intent = new Intent(OtherUsersChannel.this, ActivitySeeDescription.class);
        intent.putExtra("channel_description", channelDescription);
        intent.putExtra("other_users_user_id", userId);
        intent.putExtra("channel_name", channelName);
        intent.putExtra("other_users_user_name", userName);
        // The result for request code 726 reaches onActivityResult, which only passes it to super.
        startActivityForResult(intent, 726);
    }

    private void onFollowClick(View clickedView) {
        if (!AppUtils.checkNetwork(this, true))
            return;
        // When isGuestUser returns true, the guest-user message shows and no follow request is
        // sent.
        if (ChefApi.isGuestUser()) {
            AppUtils.showToastFromRes(OtherUsersChannel.this, getResources().getString(R.string.cannot_follow_channel_guest_user), Toast.LENGTH_SHORT);
        } else {
            // Taps while followIdle is false are ignored silently; it is cleared here and set back
            // by FollowToggleCallback on failure or by the follow or unfollow result callback
            // after the channel refresh.
            if (followIdle) {
                progressDialog.show();
                followIdle = false;

                Context context = this;

                // The followed state before the tap is passed; FollowToggleCallback flips userInfo
                // and the buttons only when the request succeeds.
                ChefApi.toggleChannelFollow(context, userInfo.getUserId(), userInfo.isActive(), new FollowToggleCallback(this));
            }
        }
    }

    private void loadProfileImage(Uri imageUri) {
        // Shows the image from loadUserAvatar in channelCoverImage; an IllegalArgumentException
        // from the load is logged and the view left unchanged.
        try {
            Glide.with(this)
                    .load(imageUri)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(binding.channelCoverImage);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private static void logImageError(Exception e) {
        System.out.println("Channels : Image file doanload fail : " + e.toString());
        e.printStackTrace();
    }


    private void loadChannelImage(Uri imageUri) {
        // Kept for showPosts, which passes it to each new UserPostsAdapter; an adapter built
        // before this runs is not updated with it.
        channelImageUri = imageUri;

        ImageLoader.with(this)
                .load(imageUri)
                .into(binding.channelProfileImage);
    }

    private static void logChannelImageError(Exception e) {
        System.out.println("Channels : Image file doanload fail : " + e.toString());
        e.printStackTrace();
    }

    private void onLikeClick(View clickedView, int position) {
        if (!AppUtils.checkNetwork(this, true))
            return;
        if (ChefApi.isGuestUser()) {
            AppUtils.showToastFromRes(OtherUsersChannel.this, getResources().getString(R.string.cannot_like_post_guest_user), Toast.LENGTH_SHORT);
        } else {
            progressDialog.show();

            // isEditable, this user's liked state, is sent as it was before the tap;
            // LikeRequestCallback later stores the returned count at the same position and closes
            // the dialog.
            ChefApi.voteUp(this, allPosts.get(position).getThumbnailUrl(), userId, allPosts.get(position).getTitle(), allPosts.get(position).getLocation(), allPosts.get(position).isEditable(), new LikeRequestCallback(this, position));

            // The flag flips locally before the request completes, so the list shows the new state
            // at once.
            if (allPosts.get(position).isEditable()) {
                allPosts.get(position).setEditable(false);
            } else {
                allPosts.get(position).setEditable(true);
            }
            postAdapter.notifyDataSetChanged();
        }
    }

    private void onScrollBottom() {
        // The scroll view's last child is its content; diff is how far that content's bottom lies
        // below the visible bottom. Bottom 2400, height 1600 and scrollY 800 give 0, the end.
        View view = (View) binding.scrollView.getChildAt(binding.scrollView.getChildCount() - 1);

        int diff = (view.getBottom() - (binding.scrollView.getHeight() + binding.scrollView.getScrollY()));

        // Only an exact 0 loads a page, and this listener runs on every scroll change.
        if (diff == 0) {
            binding.loadMoreProgress.setVisibility(View.VISIBLE);

            if (pagePosts != null) {
                pagePosts.clear();
                pagePosts = new ArrayList<>();
            } else {
                pagePosts = new ArrayList<>();
            }

            if (postsList != null) {
                // An offset past the list's end only hides the spinner.
                if (pageOffset <= postsList.size()) {
                    for (int i = pageOffset; i < (pageOffset + 5); i++) {
                        if (i < postsList.size()) {
                            pagePosts.add(postsList.get(i));
                        }
                    }

                    if (pagePosts.size() > 0) {
                        fetchPostMediaBatch();
                    } else {
                        // The toast shows only for channels with more than five posts, more than
                        // one page.
                        if (userInfo.getPostCount() > 5) {
                            AppUtils.showToastFromRes(OtherUsersChannel.this, getResources().getString(R.string.no_more_posts), Toast.LENGTH_SHORT);
                        }

                        binding.loadMoreProgress.setVisibility(View.GONE);
                    }
                } else {
                    binding.loadMoreProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * First-page photo callback: index is the photo's position in its post and p the post's
     * position in pagePosts. The post gets photoUris when the callback for its last photo path
     * fires, holding whatever uris has then, and every callback for the page's last post schedules
     * showPosts a second later. After showPosts empties pagePosts, later callbacks hit the caught
     * IndexOutOfBoundsException and no longer match p.
     */
    private void collectPostImage(ArrayList<Uri> uris, int index, int p, Uri uri) {
        uris.add(uri);

        try {
            if (index == pagePosts.get(p).getPhotoPaths().size() - 1) {
                pagePosts.get(p).setPhotoUris(uris);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        if (p == pagePosts.size() - 1) {
            new Handler().postDelayed(new ChannelRefreshRunnable(this), 1000);
        }
    }

    /**
     * A failed photo of the page's last post still schedules showPosts, so the page is shown
     * anyway.
     */
    private void postImageFailed(int p, Exception e) {
        System.out.println("Channels : Image file doanload fail : " + e.toString());
        e.printStackTrace();

        if (p == pagePosts.size() - 1) {
            new Handler().postDelayed(new ChannelRefreshRetryRunnable(this), 1000);
        }
    }

    /**
     * Later-page video preview callback: the post at index gets previewUris on each arrival. The
     * >= check means a callback after loadNextBatch has emptied pagePosts, where size - 1 is -1,
     * schedules another loadNextBatch, which then adds nothing.
     */
    private void collectMediaImage(ArrayList<Uri> mediaUris, int index, Uri uri) {
        mediaUris.add(uri);

        try {
            pagePosts.get(index).setPreviewUris(mediaUris);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        if (index >= pagePosts.size() - 1) {
            new Handler().postDelayed(new PostBatchRunnable(this), 1000);
        }
    }

    /**
     * Failures for the last post also schedule loadNextBatch.
     */
    private void mediaImageFailed(int index, Exception e) {
        System.out.println("Channels : Image file download fail : " + e.toString());
        e.printStackTrace();

        if (index >= pagePosts.size() - 1) {
            new Handler().postDelayed(new PostBatchRetryRunnable(this), 1000);
        }
    }

    /**
     * Later-page photo callback: the post's list is deduplicated in place before being set on post
     * i, and loadNextBatch is scheduled by the same >= rule as collectMediaImage.
     */
    private void dedupedImageCollect(ArrayList<Uri> nuris, int i, Uri uri) {
        nuris.add(uri);

        try {
            pagePosts.get(i).setPhotoUris(dedupeUris(nuris));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        if (i >= pagePosts.size() - 1) {
            new Handler().postDelayed(new PostBatchDelayRunnable(this), 1000);
        }
    }

    private void dedupedImageFailed(int i, Exception e) {
        System.out.println("Channels : Image file download fail : " + e.toString());
        e.printStackTrace();

        if (i >= pagePosts.size() - 1) {
            new Handler().postDelayed(new PostBatchFailRunnable(this), 1000);
        }
    }

    private void loadUserAvatar() { //   Fetch other user's avatar
        // The image named by getChannelCoverUrl goes to channelCoverImage through
        // loadProfileImage; a failure is only logged.
        StorageReference imageRef = storageRef.child("user_contribution/channel_media/" + userInfo.getChannelCoverUrl());

        imageRef.getDownloadUrl()
                .addOnSuccessListener(this::loadProfileImage)
                .addOnFailureListener(OtherUsersChannel::logImageError);
    }

    private void loadChannelBanner() {
        // The image named by getChannelProfileUrl goes to channelProfileImage through
        // loadChannelImage, which also keeps its URI for the post adapter.
        StorageReference imageRef = storageRef.child("user_contribution/channel_media/" + userInfo.getChannelProfileUrl());

        imageRef.getDownloadUrl()
                .addOnSuccessListener(this::loadChannelImage)
                .addOnFailureListener(OtherUsersChannel::logChannelImageError);
    }

    private void createLikeListener() {
        // showPosts calls this before building each adapter, which gets onLikeClick as its like
        // listener.
        likeListener = this::onLikeClick;
    }

    private void setupAppBarListener() {
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Two thresholds keep the collapsed title from toggling near one value: it shows
                // past 400 pixels of collapse and hides below 350, and 350 to 400 leave it as is.
                // After -420 shows it, -380 keeps it visible.
                if (Math.abs(verticalOffset) > 400) {
                    binding.collapsedTitleLayout.setVisibility(View.VISIBLE);
                } else if (Math.abs(verticalOffset) < 350) {
                    binding.collapsedTitleLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void readIntentData() {
        // The ad banner is set up only when GlobalApplication.isInitialized returns false; any
        // exception it throws is only logged.
        if (!GlobalApplication.isInitialized(prefs10)) {
            try {
                setupAdBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        progressDialog = new ProgressDialog(this, R.style.CircularDialogTheme);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.show();

        // Missing extras throw a NullPointerException that is logged; userId then stays empty and
        // the names stay null.
        try {
            channelName = extras.getString("other_users_channel_name", "");
            userName = extras.getString("other_users_user_name", "");
            userId = extras.getString("other_users_user_id", "");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        storage = GlobalApplication.getAppStorage();
        storageRef = storage.getReference();

        // Started ahead of loadChannelInfo; loadPosts later reads whatever this has stored by
        // then.
        loadLikedPosts(userId);

        // Intent values show at once and are replaced when loadChannelInfo succeeds.
        binding.channelNameText.setText(channelName);

        binding.userNameText.setText(getResources().getString(R.string.text_by_small_case) + " " + userName);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);

        binding.postsRecycler.setHasFixedSize(true);
        binding.postsRecycler.setLayoutManager(layoutManager);

        loadChannelInfo();
    }

    private void readPreferences() {
        extras = getIntent().getExtras();

        prefs10 = getSharedPrefs(this);
        prefsEditor7 = prefs10.edit();

        AppUtils.applySavedLocale(getBaseContext());

        // Defaults to english, which loadChannelInfo and loadPosts treat as needing no local
        // translations.
        languagePath = prefs10.getString("sp_selected_app_language_path_part", "english");

        helper = new DefaultFileManager();
    }

    private void setContentVisible(boolean contentVisible) {
        if (!contentVisible) {
            binding.postsRecycler.setVisibility(View.GONE);
            binding.noPostsText.setVisibility(View.VISIBLE);
        } else {
            binding.noPostsText.setVisibility(View.GONE);
            binding.postsRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs one second after the last post of a later page gets a URL result. pageOffset grows by
     * the whole batch before filtering, so dropped posts are not requested again; posts found
     * without photo and preview URIs are removed from the batch, the rest join allPosts, and the
     * existing postAdapter is refreshed, so showPosts must have built it first.
     */
    final void loadNextBatch() {
        ArrayList<MediaDraft> filteredList = new ArrayList<>();
        ArrayList<MediaDraft> fecthedPagePosts = pagePosts;

        ArrayList<MediaDraft> videopostsArrayList = new ArrayList<>();

        pageOffset += pagePosts.size();

        for (int j = 0; j < fecthedPagePosts.size() - 1; j++) {
            if ((fecthedPagePosts.get(j).getPhotoUris() == null || fecthedPagePosts.get(j).getPhotoUris().size() == 0) && (fecthedPagePosts.get(j).getPreviewUris() == null || fecthedPagePosts.get(j).getPreviewUris().size() == 0)) {
                filteredList.add(fecthedPagePosts.get(j));
                pagePosts.remove(j);
            }
        }

        allPosts.addAll(pagePosts);

        pagePosts.clear();
        pagePosts = new ArrayList<>();

        postAdapter.notifyDataSetChanged();

        binding.loadMoreProgress.setVisibility(View.GONE);
    }

    /**
     * Keeps the first occurrence of each URI in original order via a LinkedHashSet and rewrites
     * the given list in place, returning that same list: [a, b, a, c] becomes [a, b, c], and an
     * empty list stays empty.
     */
    public static ArrayList<Uri> dedupeUris(ArrayList<Uri> uris) {
        // Store unique items in result.
        Set result = new LinkedHashSet();

        result.addAll(uris);

        uris.clear();
        uris.addAll(result);

        return uris;
    }

    private void setupScrollListener() {
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(this::onScrollBottom);
    }

    private void fetchPostMedia() {
        // allPosts restarts empty here and receives this first page in showPosts.
        allPosts = new ArrayList<>();

        if (pagePosts.size() > 0) {
            setContentVisible(true);

            for (int i = 0; i < pagePosts.size(); i++) {
                ArrayList<Uri> uris = new ArrayList<>();
                ArrayList<Uri> mediaUris = new ArrayList<>();

                try {
                    // Null video paths throw a NullPointerException that is caught, and the post
                    // goes on to its photos.
                    if (pagePosts.get(i).getVideoPaths().size() > 0) {
                        StorageReference imageRef = null;

                        for (int j = 0; j < pagePosts.get(i).getVideoPaths().size(); j++) {
                            int index = i;

                            try {
                                imageRef = storageRef.child("user_contribution/channel_media/" + pagePosts.get(i).getVideoPaths().get(j).toString());
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }

                            // Video callbacks keep this post object, while photo callbacks look
                            // posts up in pagePosts by index when they fire.
                            MediaDraft post = pagePosts.get(index);

                            imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    mediaUris.add(uri);
                                    post.setPreviewUris(mediaUris);

                                    // Only callbacks for the page's last post schedule showPosts,
                                    // so the page appears a second after that post's result,
                                    // whether or not earlier posts are done.
                                    if (index == pagePosts.size() - 1) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showPosts();
                                            }
                                        }, 1000);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    System.out.println("Channels : Image file doanload fail : " + e.toString());

                                    e.printStackTrace();

                                    if (index == pagePosts.size() - 1) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                showPosts();
                                            }
                                        }, 1000);
                                    }
                                }
                            });
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                for (int p = 0; pagePosts.get(i).getPhotoPaths() != null && p < pagePosts.get(i).getPhotoPaths().size(); p++) {
                    try {
                        int index = i;
                        int photoIndex = p;

                        StorageReference imageRef = storageRef.child("user_contribution/channel_media/" + pagePosts.get(i).getPhotoPaths().get(p).toString());

                        imageRef.getDownloadUrl()
                                .addOnSuccessListener(uri -> collectPostImage(uris, photoIndex, index, uri))
                                .addOnFailureListener(e -> postImageFailed(index, e));
                    } catch (NullPointerException e) {
                        if (i == pagePosts.size() - 1) {
                            progressDialog.dismiss();
                            setContentVisible(false);
                        }
                        e.printStackTrace();
                    }
                }
            }
        } else {
            progressDialog.dismiss();
            setContentVisible(false);
        }
    }

    /**
     * Later pages use the same lookups as fetchPostMedia, but results go to collectMediaImage and
     * dedupedImageCollect, which schedule loadNextBatch instead of showPosts, and allPosts is not
     * reset.
     */
    private void fetchPostMediaBatch() {
        if (pagePosts != null && pagePosts.size() > 0) {

            for (int i = 0; i < pagePosts.size(); i++) {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                ArrayList<Uri> mediaUris = new ArrayList<Uri>();

                try {
                    if (pagePosts.get(i).getVideoPaths().size() > 0) {
                        StorageReference imageRef = null;

                        for (int j = 0; j < pagePosts.get(i).getVideoPaths().size(); j++) {
                            int index = i;

                            try {
                                imageRef = storageRef.child("user_contribution/channel_media/" + pagePosts.get(i).getVideoPaths().get(j).toString());
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            imageRef.getDownloadUrl()
                                    .addOnSuccessListener(uri -> collectMediaImage(mediaUris, index, uri))
                                    .addOnFailureListener(e -> mediaImageFailed(index, e));
                        }
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (int p = 0; pagePosts.get(i).getPhotoPaths() != null && p < pagePosts.get(i).getPhotoPaths().size(); p++) {
                    int index = i;

                    StorageReference imageRef = storageRef.child("user_contribution/channel_media/" + pagePosts.get(i).getPhotoPaths().get(p).toString());

                    imageRef.getDownloadUrl()
                            .addOnSuccessListener(uri -> dedupedImageCollect(uris, index, uri))
                            .addOnFailureListener(e -> dedupedImageFailed(index, e));
                }
            }
        } else {
            setContentVisible(false);
        }
    }

    /**
     * Moves the first page into view: pageOffset grows by the page size, the page joins allPosts,
     * pagePosts becomes a new empty list, and a new UserPostsAdapter is built over allPosts with
     * the current channelImageUri. A first page of five leaves pageOffset 5; a repeat call finds
     * pagePosts empty, adds nothing and rebuilds the adapter.
     */
    final void showPosts() {
        createLikeListener();

        pageOffset += pagePosts.size();

        allPosts.addAll(pagePosts);

        pagePosts.clear();
        pagePosts = new ArrayList<>();

        postAdapter = new UserPostsAdapter(OtherUsersChannel.this, allPosts, channelImageUri, userId, false, likeListener, null, null);

        binding.postsRecycler.setAdapter(postAdapter);

        postAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }
}
