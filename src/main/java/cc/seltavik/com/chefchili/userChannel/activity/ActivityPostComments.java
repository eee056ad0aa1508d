/*
 * Shows one post (media slider, caption, tags, like state) together with its comment thread, and
 * lets the user like the post and add, reply to, edit or delete comments. onCreate reads the
 * intent extras, binds the layout and fills the views, then wires listeners; the likes lookup and,
 * for users with a channel, the channel key lookup each set a flag, and whichever finishes second
 * calls loadComments. The loaded list is sorted newest first and handed to a freshly built
 * CommentsAdapter in refreshCommentList. The adapter calls back through replyBindListener and
 * editBindListener with a list position, which opens the reply or edit card bound to that
 * position. All network actions share one progressDialog and mutate the same comments list.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import app.category.CommentsAdapter;
import app.category.PostMediaSliderAdapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import app.ads.MainNavActivity;
import app.binding.ProfileFormBinding;
import app.language.CommentItem;
import app.language.SummaryItem;

import uploads.CommentsCallback;
import uploads.ProfilePictureCallback;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.desserts.R;
import com.google.firebase.storage.StorageReference;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uploads.CountCallback;
import uploads.OperationCallback;

import imageloader.ImageLoader;

public class ActivityPostComments extends MainNavActivity {

    ProfileFormBinding binding;

    /**
     * Backs the adapter, and every position given to the reply, edit and delete handlers indexes
     * into it; stays null until comments load, is replaced on load, appended to by sendComment and
     * shrunk by the delete dialog.
     */
    ArrayList<CommentItem> comments;
    CommentsAdapter commentAdapter;
    private PostMediaSliderAdapter videoAdapter;
    /**
     * Shared by every network action: shown before a request and dismissed in its callback only if
     * still showing, so overlapping requests never dismiss twice.
     */
    ProgressDialog progressDialog;
    /**
     * Preferences holding channel_status, channel_repost_status and my_channel_name; prefsEditor6
     * writes the like and comment-count change records.
     */
    SharedPreferences prefs9;

    private Bundle intentExtras;
    String otherChannelName;
    private String otherUserName;
    /**
     * Parsed as epoch milliseconds for the date label, and also passed as the post key to every
     * remote call and stored under post_liked_changed_post_id.
     */
    String postTime;
    private Uri otherUserProfileUrl;
    private ArrayList<Uri> postMediaUrls;
    private String postCaption;
    private String postTags;
    /**
     * Owner of the post; compared with the current user to block liking or commenting on one's own
     * post and to hide the new-comment card.
     */
    String otherUserId;
    private int postLikeCount;
    private boolean postLikedByMe;
    /**
     * Built in setupViews and passed to every CommentsAdapter created here, so they must exist
     * before an adapter is constructed with them.
     */
    CommentsAdapter.ReplyClickListener replyBindListener;
    CommentsAdapter.EditClickListener editBindListener;
    /**
     * Name of the object under user_contribution/channel_media/ for the current user's channel
     * image; set to empty when the user has no channel, and also sent with replies, deletes and
     * channel-name updates.
     */
    String channelMediaKey;

    private SimpleDateFormat dateFormat;
    SharedPreferences.Editor prefsEditor6;

    /**
     * True while the caption is in its short form; flipped by toggleCaption and forced back to
     * true by any touch on the bottom layout.
     */
    private boolean captionCollapsed = true;

    /**
     * Comment text captured when the edit card opens; the edit watcher hides the send badge and
     * sendEdit refuses to submit while the text still matches it.
     */
    private String editOriginalText;
    /**
     * Filled on a background thread from the local database in loadComments; each entry's text is
     * matched against comment timestamps when comments arrive.
     */
    private List<SummaryItem> blockedUsers = new ArrayList<>();

     /**
      * Captured once at construction; several methods call ChefApi.getCurrentUserId() again
      * instead of using this field.
      */
     private String currentUserId;
    // Comments are loaded only once both the post details and the channel info have arrived.
    private boolean postInfoLoaded;
    private boolean channelInfoLoaded;

    /**
     * Both flags start false so neither async load can trigger loadComments until the other has
     * also finished.
     */
    public ActivityPostComments() {
        currentUserId = ChefApi.getCurrentUserId();
        postInfoLoaded = false;
        this.channelInfoLoaded = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(20);
        getWindow().setSoftInputMode(3);
        // Order matters: readIntentExtras fills the fields populateViews reads, bindLayout must
        // precede any binding access, and populateViews creates progressDialog before setupViews
        // attaches its cancel listener.
        readIntentExtras();
        bindLayout();
        populateViews();
        setupViews();
    }

    private void setupViews() {
        setupCommentInput();
        createReplyListener();
        createEditListener();
        setupLikeClick();
        setupCaptionToggle();
        setupCaptionTouch();
        setupOwnPostClick();
        // Cancelling the spinner runs the same back handling as the back key, so with no card open
        // it leaves the screen instead of waiting on a slow load.
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ActivityPostComments.this.onBackPressed();
            }
        });
    }

    /**
     * Tapping the cover image only reacts on the user's own post, where it explains that
     * commenting is not allowed.
     */
    private void setupOwnPostClick() {
        this.binding.coverImage.setOnClickListener(view -> onOwnPostCommentClick(view));
    }

    /**
     * Re-registered each time the edit card opens, so the delete button always targets the
     * position of the most recently opened comment.
     */
    private void setupDeleteClick(final int groupPosition) {
        this.binding.iconOne.setOnClickListener(view -> showDeleteDialog(groupPosition, view));
    }

    /**
     * The caption extra must be present, since it is trimmed here and its length is read in
     * populateViews; the key strings must match those written by the launching screen.
     */
    private void readIntentExtras() {
        this.postMediaUrls = new ArrayList<>();
        this.intentExtras = getIntent().getExtras();
        this.prefs9 = getSharedPrefs(this);
        this.prefsEditor6 = this.prefs9.edit();
        this.dateFormat = AppUtils.createIsoDateTimeFormat(this);
        this.otherChannelName = this.intentExtras.getString("other_users_channel_name");
        this.otherUserName = this.intentExtras.getString("other_users_user_name");
        this.postTime = this.intentExtras.getString("post_time");
        this.otherUserProfileUrl = this.intentExtras.getParcelable("other_user_profile_url");
        this.postMediaUrls = this.intentExtras.getParcelableArrayList("post_media_url");
        this.postCaption = this.intentExtras.getString("post_caption");
        this.postTags = this.intentExtras.getString("post_tags");
        this.otherUserId = this.intentExtras.getString("other_users_user_id");
        this.postLikeCount = this.intentExtras.getInt("post_like_count");
        this.postLikedByMe = this.intentExtras.getBoolean("post_liked_by_me");
        this.postCaption = this.postCaption.trim();
        // Starts the likes lookup now, before any views exist; its completion only sets
        // postInfoLoaded and may start loadComments.
        loadPostDetails(ChefApi.getCurrentUserId());
    }

    private void loadPostDetails(String currentUserId) {
        // Success and failure do the same thing, so a failed likes lookup still counts as loaded
        // and never blocks the comments from appearing.
        FirestoreDataHelper.getPostLikes(currentUserId, this.postTime, this.otherUserId, new OperationCallback() {
            @Override
            public void onSuccess() {
                ActivityPostComments.this.postInfoLoaded=true;
                if(channelInfoLoaded){
                    loadComments();
                }
            }

            @Override
            public void onFailure(Exception e) {
                ActivityPostComments.this.postInfoLoaded=true;
                if(channelInfoLoaded){
                    loadComments();
                }
            }
        });
    }

    /**
     * Shows the spinner and the content placeholder until comments arrive; refreshCommentList or
     * the comments failure path dismisses the spinner and hides contentLayout.
     */
    private void populateViews() {
        this.progressDialog = new ProgressDialog(this, R.style.CircularDialogTheme);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();
        this.binding.contentLayout.setVisibility(View.VISIBLE);
        // Channel names longer than 30 characters get a smaller 15sp font; a 31-character name
        // shrinks, a 30-character one keeps the layout size.
        if (this.otherChannelName.length() > 30) {
            this.binding.labelTwo.setTextSize(15.0f);
        }
        this.binding.labelTwo.setText(this.otherChannelName);
        this.binding.valueFive.setText(getResources().getString(R.string.text_by_small_case) + " " + this.otherUserName);
        // The read-more toggle only appears for captions over 50 characters.
        if (this.postCaption.length() > 50) {
            this.binding.valueTwo.setVisibility(View.VISIBLE);
        } else {
            this.binding.valueTwo.setVisibility(View.GONE);
        }
        this.binding.labelEight.setText(this.postCaption);
        this.binding.valueOne.setText(this.postTags);
        String likeCountStr = formatCompactCount(this.postLikeCount);
        // A zero count leaves the label at its layout text rather than showing "0".
        if (!likeCountStr.equalsIgnoreCase("0")) {
            this.binding.labelSix.setText(likeCountStr);
        }
        if (this.postLikedByMe) {
            this.binding.iconThree.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_fill));
        } else {
            this.binding.iconThree.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_unfill));
        }
        // If postTime is not a number the parse fails, postTimeLong stays 0 and the label shows
        // the formatter's rendering of epoch 0.
        long postTimeLong = 0;
        try {
            postTimeLong = Long.parseLong(this.postTime);
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }
        this.binding.labelFour.setText(this.dateFormat.format(Long.valueOf(postTimeLong)));
        this.binding.itemList.setHasFixedSize(true);
        // A one-column grid makes the comment list a plain vertical list.
        this.binding.itemList.setLayoutManager(new GridLayoutManager(this, 1));
        // May start loadComments itself, depending on channel_status.
        loadChannelName();
        loadProfileImage();
        // Called last, after the header views are filled; duplicates are removed from the media
        // list before the slider adapter sees it.
        setupMediaList();
    }

    private void loadProfileImage() {
        ImageLoader.with(this).loadUri(this.otherUserProfileUrl).into(binding.avatarImage);
    }

    private void setupCaptionToggle() {
        this.binding.valueTwo.setOnClickListener(view -> toggleCaption(view));
    }

    /**
     * Collapsed goes to unlimited lines and the "less" text, expanded goes back to 3 lines and
     * "read more"; the flag flips after the views change so it always matches what is shown.
     */
    private void toggleCaption(View view) {
        if (this.captionCollapsed) {
            this.binding.labelEight.setMaxLines(Integer.MAX_VALUE);
            this.binding.valueTwo.setText(getResources().getString(R.string.text_less_for_channel));
        } else {
            this.binding.labelEight.setMaxLines(3);
            this.binding.valueTwo.setText(getResources().getString(R.string.text_read_more_for_channel));
        }
        this.captionCollapsed = !this.captionCollapsed;
    }

    private void setupLikeClick() {
        this.binding.iconThree.setOnClickListener(view -> toggleLike(view));
    }

    private void setupCaptionTouch() {
        this.binding.bottomLayout.setOnTouchListener((view, motionEvent) -> onCaptionTouch(view, motionEvent));
    }

    /**
     * Collapses an expanded caption on any touch in the bottom layout; returning false leaves the
     * event unconsumed so the view still handles it normally.
     */
    private boolean onCaptionTouch(View v, MotionEvent event) {
        if (!this.captionCollapsed) {
            this.binding.labelEight.setMaxLines(3);
            this.binding.valueTwo.setText(getResources().getString(R.string.text_read_more_for_channel));
            this.captionCollapsed = true;
        }
        return false;
    }


    /**
     * With a channel, the key lookup sets channelInfoLoaded and the key, starts comments only if
     * the likes lookup already finished, then loads the avatar. Without a channel, comments load
     * at once and channelInfoLoaded stays false, so the likes callback never starts a second load.
     */
    private void loadChannelName() {
        if (this.prefs9.getBoolean("channel_status", false)) {
            FirestoreDataHelper.getChannelProfileUrl(ChefApi.getCurrentUserId(), new ProfilePictureCallback() {
                @Override
                public void onSuccess(String str) {
                    ActivityPostComments.this.channelInfoLoaded=true;
                    ActivityPostComments.this.channelMediaKey = str;
                    if(postInfoLoaded){
                        loadComments();
                    }
                    loadChannelAvatar();
                }
            });
            return;
        }
        System.out.println("No Channel Post Comments");
        this.channelMediaKey = "";
        loadComments();
    }

     /**
      * The blocked-list read runs on its own single-thread executor while the remote fetch runs;
      * the matching pass in onCommentsLoaded uses whatever blockedUsers holds at that moment.
      */
     private void loadComments() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
         executor.execute(new Runnable() {
             @Override
             public void run() {
                 blockedUsers = GlobalApplication.getDatabase().getSummaryItems();
             }
         });
        FirestoreDataHelper.loadPostComments(this.otherUserId, this.postTime, new CommentsCallback() {
            @Override
            public void onFailure(Exception e) {
                // On failure the placeholder and list are hidden and the empty label shown; the
                // new-comment card appears only when the viewer does not own the post.
                ActivityPostComments.this.binding.contentLayout.setVisibility(View.GONE);
                ActivityPostComments.this.binding.labelSeven.setVisibility(View.VISIBLE);
                ActivityPostComments.this.binding.itemList.setVisibility(View.GONE);
                if(!otherUserId.equalsIgnoreCase(ChefApi.getCurrentUserId())) {
                    ActivityPostComments.this.binding.cardPrimary.setVisibility(View.VISIBLE);
                }
                if (ActivityPostComments.this.progressDialog.isShowing()) {
                    ActivityPostComments.this.progressDialog.dismiss();
                }
            }

            @Override
            public void onCommentsLoaded(ArrayList<CommentItem> commentItems) {
                ActivityPostComments.this.comments = commentItems;
                // Each user may leave one comment: on someone else's post the input card shows
                // unless any loaded comment has the current user's id, e.g. three comments with
                // the second by this user hides it. With zero comments neither branch runs and the
                // card keeps its prior visibility.
                if(!otherUserId.equalsIgnoreCase(currentUserId)) {
                    if (ActivityPostComments.this.comments.size() == 1) {
                        binding.cardPrimary.setVisibility(View.VISIBLE);
                        if (comments.get(0).getUserId().equalsIgnoreCase(currentUserId)) {
                            binding.cardPrimary.setVisibility(View.GONE);
                        }
                    } else if (ActivityPostComments.this.comments.size() > 1) {
                        binding.cardPrimary.setVisibility(View.VISIBLE);
                        for (int i = 0; i < ActivityPostComments.this.comments.size(); i++) {
                            if (comments.get(i).getUserId().equalsIgnoreCase(currentUserId)) {
                                binding.cardPrimary.setVisibility(View.GONE);
                            }
                        }
                    }
                }else{
                    binding.cardPrimary.setVisibility(View.GONE);
                }

                // Timestamps are compared as strings and the order reversed, so for equal-length
                // digit strings the newest comes first, e.g. "1200" ends up before "1100".
                ActivityPostComments.this.comments.sort(new Comparator<CommentItem>() {
                    @Override
                    public int compare(CommentItem commentItem, CommentItem t1) {
                        return commentItem.getCommentTimeStamp().compareToIgnoreCase(t1.getCommentTimeStamp());
                    }
                }.reversed());
                // Count label is set only when the formatted count is not "0", matching the like
                // label in populateViews.
                String commentCountStr = formatCompactCount(ActivityPostComments.this.comments.size());
                if (!commentCountStr.equalsIgnoreCase("0")) {
                    ActivityPostComments.this.binding.labelThree.setText(commentCountStr);
                }
                // Marks each comment whose timestamp equals the text of any blockedUsers entry via
                // setLiked(true); every pair is checked, so cost grows with comments times
                // entries.
                for(int i=0;i<comments.size();i++){
                    for (int j=0;j<blockedUsers.size();j++){
                        if(blockedUsers.get(j).getText().equalsIgnoreCase(comments.get(i).getCommentTimeStamp())){
                            comments.get(i).setLiked(true);
                        }
                    }
                }
                // Builds the adapter and dismisses the spinner before the empty-state views are
                // chosen below.
                refreshCommentList();
                ActivityPostComments.this.binding.contentLayout.setVisibility(View.GONE);
                if (ActivityPostComments.this.comments.size() == 0) {
                    ActivityPostComments.this.binding.labelSeven.setVisibility(View.VISIBLE);
                } else {
                    ActivityPostComments.this.binding.itemList.setVisibility(View.VISIBLE);
                }
                System.out.println("Comment List : " + ActivityPostComments.this.comments.size());
            }
        });
    }

    /**
     * A null or empty key falls back to the account photo; otherwise the channel image's download
     * URL is resolved and loaded, with the account photo as the failure fallback.
     */
    private void loadChannelAvatar() {
        if (this.channelMediaKey == null || this.channelMediaKey.equalsIgnoreCase("")) {
            ImageLoader.with(this).loadUrl(ChefApi.getUserPhotoUrl()).fit().placeholder(R.drawable.user).into(this.binding.iconFour);
        } else {
            GlobalApplication.getInstance().getStorageReference().child("user_contribution/channel_media/" + this.channelMediaKey).getDownloadUrl().addOnSuccessListener(uri -> loadChannelImage(uri)).addOnFailureListener(e -> loadChannelImageFallback(e));
        }
    }

    /**
     * Deduplicates in place; any exception from building the slider adapter is printed and the
     * pager is left without an adapter.
     */
    private void setupMediaList() {
        this.postMediaUrls = removeDuplicateUris(this.postMediaUrls);
        try {
            this.videoAdapter = new PostMediaSliderAdapter(this, this.postMediaUrls, null, null, false);
            this.binding.pager.setAdapter(this.videoAdapter);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The counter shows the trimmed length, e.g. "  hi  " displays "2/300", and the send badge
     * stays hidden while the text is blank; both halves of the condition test the same thing.
     */
    private void setupCommentInput() {
        this.binding.nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                int len = charSequence.toString().trim().length();
                ActivityPostComments.this.binding.labelOne.setText(String.valueOf(len) + "/300");
                if (charSequence.toString().trim().length() <= 0 || charSequence.toString().trim().isEmpty()) {
                    ActivityPostComments.this.binding.badgeOne.setVisibility(View.GONE);
                } else {
                    ActivityPostComments.this.binding.badgeOne.setVisibility(View.VISIBLE);
                }
            }
        });
        // For the matching action id the keyboard's action goes through the send badge's click, so
        // it passes the same network, guest and blank checks; returning false keeps the default
        // editor handling.
        this.binding.nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6) {
                    ActivityPostComments.this.binding.badgeOne.performClick();
                }
                return false;
            }
        });
        this.binding.badgeOne.setOnClickListener(view -> sendComment(view));
    }

    /**
     * Runs on every opening of the reply card, binding the send and clear buttons to the position
     * that opened it.
     */
    private void setupReplyInput(final View view, final int groupPosition) {
        this.binding.emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                int len = charSequence.toString().trim().length();
                ActivityPostComments.this.binding.valueThree.setText(String.valueOf(len) + "/300");
                if (charSequence.toString().trim().length() <= 0 || charSequence.toString().trim().isEmpty()) {
                    ActivityPostComments.this.binding.badgeTwo.setVisibility(View.GONE);
                } else {
                    ActivityPostComments.this.binding.badgeTwo.setVisibility(View.VISIBLE);
                }
            }
        });
        this.binding.emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6) {
                    ActivityPostComments.this.binding.badgeTwo.performClick();
                }
                return false;
            }
        });
        // iconTwo calls likeComment, which clears the reply on this comment rather than sending
        // one.
        this.binding.badgeTwo.setOnClickListener(view1 -> sendReply(groupPosition, view1));
        this.binding.iconTwo.setOnClickListener(view2 -> likeComment(groupPosition, view2));
    }

    /**
     * The edit badge shows only when the trimmed text is non-empty and differs from
     * editOriginalText, e.g. original "nice" with text "nice " keeps it hidden; blank text also
     * skips the counter update.
     */
    private void setupEditComment(final View view, final int groupPosition) {
        this.binding.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (charSequence.toString().trim().length() > 0) {
                    int len = charSequence.toString().trim().length();
                    ActivityPostComments.this.binding.labelFive.setText(String.valueOf(len) + "/300");
                    if (charSequence.toString().trim().equals(ActivityPostComments.this.editOriginalText)
                            || charSequence.toString().trim().isEmpty()) {
                        ActivityPostComments.this.binding.badgeThree.setVisibility(View.GONE);
                        return;
                    } else {
                        ActivityPostComments.this.binding.badgeThree.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                ActivityPostComments.this.binding.badgeThree.setVisibility(View.GONE);
            }
        });
        this.binding.phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == 6) {
                    ActivityPostComments.this.binding.badgeThree.performClick();
                }
                return false;
            }
        });
        // Binds submit and delete to the position of the comment being edited.
        this.binding.badgeThree.setOnClickListener(view1 -> sendEdit(groupPosition, view1));
        setupDeleteClick(groupPosition);
    }

    private void bindLayout() {
        // All view access goes through this binding, so it must be set before populateViews runs.
        this.binding = (ProfileFormBinding) DataBindingUtil.setContentView(this, R.layout.activity_posts_comments);
    }

    private void createReplyListener() {
        this.replyBindListener = (view, groupPosition) -> bindComment(view, groupPosition);
    }

    private void createEditListener() {
        this.editBindListener = (view, groupPosition) -> bindEditComment(view, groupPosition);
    }

    /**
     * When the user has a channel, each comment by the current user whose name or image differs
     * from the stored channel name and key is corrected locally and pushed with updateComment,
     * whose result is only printed. A new adapter is built on every call and the spinner
     * dismissed.
     */
    final void refreshCommentList() {
        String channelName;
        // This local shadows the field and holds the current user's own channel name from
        // preferences, not the post owner's.
        String otherChannelName = this.prefs9.getString("my_channel_name", "");
        String currentUserId = ChefApi.getCurrentUserId();
        if (this.prefs9.getBoolean("channel_status", false)) {
            for (int i = 0; i < this.comments.size(); i++) {
                if (this.comments.get(i).getUserId().equalsIgnoreCase(currentUserId)) {
                    if (this.comments.get(i).getUserName().equalsIgnoreCase(otherChannelName)
                            && this.comments.get(i).getUserImage().equalsIgnoreCase(this.channelMediaKey)) {
                        System.out.println("same channel name");
                    } else {
                        ArrayList<CommentItem> arrayList = this.comments;
                        arrayList.get(i).setUserName(otherChannelName);
                        ArrayList<CommentItem> arrayList2 = this.comments;
                        channelName = this.channelMediaKey;
                        arrayList2.get(i).setUserImage(channelName);
                        ChefApi.updateComment(this, this.otherUserId, this.postTime, currentUserId, otherChannelName, channelName, (OperationCallback) new OperationCallback() {
                            @Override
                            public void onSuccess() {
                                System.out.println("success");
                            }

                            @Override
                            public void onFailure(Exception e) {
                                System.out.println("fail");
                            }
                        });
                    }
                } else {
                    System.out.println("Id not match");
                }
            }
        }
        this.commentAdapter = new CommentsAdapter(this,this.comments, this.otherUserId, this.postTime, this.prefs9,  this.replyBindListener, this.editBindListener);
        this.binding.itemList.setAdapter(this.commentAdapter);
        this.commentAdapter.notifyDataSetChanged();
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Opens the reply card prefilled with any existing reply, hides the send badge until the text
     * changes, and shows the untrimmed length, e.g. a 12-character reply reads "12/300". The
     * channel avatar is fetched only for a channel user whose channel_repost_status is false.
     */
    private void bindComment(View view, final int groupPosition) {
        String replyComment;
        this.binding.cardSecondary.setVisibility(View.VISIBLE);
        if (this.comments.get(groupPosition).getCommentReply() == null) {
            replyComment = "";
        } else {
            replyComment = this.comments.get(groupPosition).getCommentReply();
        }
        this.binding.emailInput.setText(replyComment);
        this.binding.badgeTwo.setVisibility(View.GONE);
        this.binding.valueThree.setText(replyComment.length() + "/300");
        setupReplyInput(view, groupPosition);
        final StorageReference firebaseStorageService = GlobalApplication.getInstance().getStorageReference();
        if (this.prefs9.getBoolean("channel_status", false) && !this.prefs9.getBoolean("channel_repost_status", false)) {
            firebaseStorageService.child("user_contribution/channel_media/" + this.channelMediaKey).getDownloadUrl().addOnSuccessListener(uri -> loadAvatarImage(uri)).addOnFailureListener(e -> loadAvatarFallback(e));
        }
    }

    private void loadAvatarImage(Uri uri) {
        ImageLoader.with(this).loadUri(uri).fit().into(ActivityPostComments.this.binding.iconFive);
    }

    /**
     * Logs the storage failure and shows the account photo instead of the channel image.
     */
    private void loadAvatarFallback(Exception e) {
        System.out.println("Channels : Image file doanload fail : " + e.toString());
        e.printStackTrace();
        ImageLoader.with(ActivityPostComments.this).loadUrl(ChefApi.getUserPhotoUrl()).fit().into(ActivityPostComments.this.binding.iconFive);
    }

    /**
     * Opens the edit card with the comment's current text, records it as editOriginalText for the
     * watcher and sendEdit, and sets the counter from its untrimmed length.
     */
    private void bindEditComment(View view, final int groupPosition) {
        this.binding.cardTertiary.setVisibility(View.VISIBLE);
        this.binding.phoneInput.setText(this.comments.get(groupPosition).getComment());
        this.binding.badgeThree.setVisibility(View.GONE);
        this.editOriginalText = this.comments.get(groupPosition).getComment();
        this.binding.labelFive.setText(this.comments.get(groupPosition).getComment().length() + "/300");
        setupEditComment(view, groupPosition);
        // Same channel condition as the reply card; the avatar goes into iconSix with the account
        // photo as fallback.
        if (this.prefs9.getBoolean("channel_status", false) && !this.prefs9.getBoolean("channel_repost_status", false)) {
            GlobalApplication.getInstance().getStorageReference().child("user_contribution/channel_media/" + this.channelMediaKey).getDownloadUrl().addOnSuccessListener(uri -> loadMediaThumbnail(uri)).addOnFailureListener(e -> loadMediaImageFallback(e));
        }
    }

    private void loadMediaImageFallback(Exception e) {
        System.out.println("Channels : Image file doanload fail : " + e.toString());
        e.printStackTrace();
        ImageLoader.with(ActivityPostComments.this).loadUrl(ChefApi.getUserPhotoUrl()).fit().into(ActivityPostComments.this.binding.iconSix);
    }

    private void loadMediaThumbnail(Uri uri) {
        ImageLoader.with(this).loadUri(uri).fit().into(binding.iconSix);
    }

    /**
     * Posts a new comment after network, guest and blank checks. The author shown is the channel
     * name and channel image when the user has a named channel, otherwise the account display name
     * with no image, falling back to the guest text when that name is empty.
     */
    private void sendComment(View view) {
        String userImage;
        if (AppUtils.checkNetwork(this, true)) {
            // When isGuestUser returns true, the guest-user message is shown and nothing is
            // sent.
            if (ChefApi.isGuestUser()) {
                AppUtils.showToast(this, getResources().getString(R.string.cannot_comment_guest_user));
            } else if (this.binding.nameInput.getText().toString().trim().length() < 1) {
                AppUtils.showToast(this, getResources().getString(R.string.please_add_comment_first));
            } else {
                this.progressDialog.show();
                final String otherUserId = this.otherUserId;
                final String str = this.postTime;
                final String currentUserId = ChefApi.getCurrentUserId();
                final String replace = this.binding.nameInput.getText().toString().trim().toString();
                // The current time in milliseconds becomes the comment's timestamp, which later
                // drives sorting and blocked-list matching.
                final String timeStamp = String.valueOf(System.currentTimeMillis());
                final String myChName = this.prefs9.getString("my_channel_name", "");
                String displayName = "";
                if (this.prefs9.getBoolean("channel_status", false)) {
                    if (myChName == null || myChName.equalsIgnoreCase("")) {
                        userImage = "";
                        displayName = ChefApi.getDisplayUserName(this);
                        if (displayName.equalsIgnoreCase("")) {
                            displayName = getResources().getString(R.string.sign_in_guest_text);
                        }
                    } else {
                        displayName = this.prefs9.getString("my_channel_name", "");
                        if (displayName.equalsIgnoreCase("")) {
                            displayName = getResources().getString(R.string.sign_in_guest_text);
                        }
                        userImage = this.channelMediaKey;
                    }
                } else {
                    userImage = "";
                    displayName = ChefApi.getDisplayUserName(this);
                    if (displayName.equalsIgnoreCase("")) {
                        displayName = getResources().getString(R.string.sign_in_guest_text);
                    }
                }
                final String name = displayName;
                final String chImage = userImage;
                CommentItem commentItem = new CommentItem();
                commentItem.setUserId(currentUserId);
                commentItem.setComment(replace.trim());
                commentItem.setCommentTimeStamp(timeStamp);
                commentItem.setCommentReply("");
                commentItem.setReplyTimeStamp("");
                commentItem.setCommentReported(0);
                commentItem.setUserName(name);
                commentItem.setUserImage(chImage);
                Map<String, Object> map = commentItem.toMap();
                final CommentItem finalCommentItem = commentItem;
                // The current comment count is sent with the save, 0 when comments were never
                // loaded.
                int size = 0;
                if (this.comments != null) {
                    size = this.comments.size();
                }
                ChefApi.saveComment(this, otherUserId, str, currentUserId, map, size, new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        // After a save the user has a comment here, so the input card is hidden to
                        // keep one comment per user.
                        ActivityPostComments.this.binding.cardPrimary.setVisibility(View.GONE);
                        if (ActivityPostComments.this.comments == null) {
                            ActivityPostComments.this.comments = new ArrayList<>();
                        }
                        ActivityPostComments.this.comments.add(finalCommentItem);
                        ActivityPostComments.this.comments.sort(new Comparator<CommentItem>() {
                            @Override
                            public int compare(CommentItem commentItem, CommentItem t1) {
                                return commentItem.getCommentTimeStamp().compareToIgnoreCase(t1.getCommentTimeStamp());
                            }
                        }.reversed());
                        // Unlike loadComments this writes the raw size, not the compact format.
                        if (ActivityPostComments.this.comments.size() != 0) {
                            ActivityPostComments.this.binding.labelThree.setText(String.valueOf(ActivityPostComments.this.comments.size()));
                        }
                        ActivityPostComments.this.binding.labelSeven.setVisibility(View.GONE);
                        ActivityPostComments.this.binding.itemList.setVisibility(View.VISIBLE);
                        // Records the new comment count in preferences along with a changed flag.
                        ActivityPostComments.this.prefsEditor6.putBoolean("user_comment_count_changed", true).apply();
                        ActivityPostComments.this.prefsEditor6.putInt("user_comment_count_updated", ActivityPostComments.this.comments.size()).apply();
                        ((InputMethodManager) ActivityPostComments.this.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                        // Rebuilds the adapter from the re-sorted list; this also re-runs the
                        // channel name check for the new item.
                        ActivityPostComments.this.refreshCommentList();
                        if (ActivityPostComments.this.progressDialog.isShowing()) {
                            ActivityPostComments.this.progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (ActivityPostComments.this.progressDialog.isShowing()) {
                            ActivityPostComments.this.progressDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * The reply is keyed by the commenter's user id, and carries the post owner's channel name
     * with channelMediaKey; on success the local item is updated and the adapter notified rather
     * than reloading.
     */
    private void sendReply(final int groupPosition, final View view) {
        if (AppUtils.checkNetwork(this, true)) {
            if (this.binding.emailInput.getText().toString().trim().length() < 1) {
                AppUtils.showToast(this, getResources().getString(R.string.please_add_reply_first));
                return;
            }
            this.progressDialog.show();
            final String replyComent = this.binding.emailInput.getText().toString().trim();
            final String replyTime = String.valueOf(System.currentTimeMillis());
            ChefApi.updateCommentReply(this, this.otherUserId, this.postTime, this.comments.get(groupPosition).getUserId(), replyComent, replyTime, this.otherChannelName, this.channelMediaKey, new OperationCallback() {
                @Override
                public void onSuccess() {
                    ActivityPostComments.this.binding.cardSecondary.setVisibility(View.GONE);
                    ActivityPostComments.this.comments.get(groupPosition).setCommentReply(replyComent);
                    ActivityPostComments.this.comments.get(groupPosition).setReplyUserName(ActivityPostComments.this.otherChannelName);
                    ActivityPostComments.this.comments.get(groupPosition).setReplyTimeStamp(replyTime);
                    ActivityPostComments.this.comments.get(groupPosition).setUserProfile(ActivityPostComments.this.channelMediaKey);
                    ActivityPostComments.this.commentAdapter.notifyDataSetChanged();
                    ((InputMethodManager) ActivityPostComments.this.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    ActivityPostComments.this.binding.emailInput.setText("");
                    if (ActivityPostComments.this.progressDialog.isShowing()) {
                        ActivityPostComments.this.progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (ActivityPostComments.this.progressDialog.isShowing()) {
                        ActivityPostComments.this.progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Sends empty reply text, time, name and image for this commenter, then clears the reply
     * locally and empties the reply box; the card is hidden before the request and again on
     * success.
     */
    private void likeComment(final int groupPosition, final View view) {
        if (AppUtils.checkNetwork(this, true)) {
            this.progressDialog.show();
            this.binding.cardSecondary.setVisibility(View.GONE);
            ChefApi.updateCommentReply(this, this.otherUserId, this.postTime, this.comments.get(groupPosition).getUserId(), "", "", "", "", new OperationCallback() {
                @Override
                public void onSuccess() {
                    ActivityPostComments.this.binding.cardSecondary.setVisibility(View.GONE);
                    ActivityPostComments.this.comments.get(groupPosition).setCommentReply("");
                    ActivityPostComments.this.comments.get(groupPosition).setReplyTimeStamp("");
                    ActivityPostComments.this.commentAdapter.notifyDataSetChanged();
                    ((InputMethodManager) ActivityPostComments.this.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    ActivityPostComments.this.binding.emailInput.setText("");
                    if (ActivityPostComments.this.progressDialog.isShowing()) {
                        ActivityPostComments.this.progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (ActivityPostComments.this.progressDialog.isShowing()) {
                        ActivityPostComments.this.progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Rejects empty text or text identical to editOriginalText; this check uses the raw text,
     * while the value sent is trimmed.
     */
    private void sendEdit(final int groupPosition, final View view) {
        if (AppUtils.checkNetwork(this, true)) {
            if (this.binding.phoneInput.getText().length() <= 0 || this.binding.phoneInput.getText().toString().equals(this.editOriginalText)) {
                AppUtils.showToast(this, getResources().getString(R.string.please_add_comment_first));
                return;
            }
            this.progressDialog.show();
            final String editComment = this.binding.phoneInput.getText().toString().trim();
            // The edited text is stored under the commenter's user id, and the local item is
            // updated only on success.
            FirestoreDataHelper.addCommentToPost(this, this.otherUserId, this.postTime, this.comments.get(groupPosition).getUserId(), editComment.trim(), new OperationCallback() {
                @Override
                public void onSuccess() {
                    ActivityPostComments.this.binding.cardTertiary.setVisibility(View.GONE);
                    ActivityPostComments.this.comments.get(groupPosition).setComment(editComment.trim());
                    ActivityPostComments.this.commentAdapter.notifyDataSetChanged();
                    ((InputMethodManager) ActivityPostComments.this.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    if (ActivityPostComments.this.progressDialog.isShowing()) {
                        ActivityPostComments.this.progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    if (ActivityPostComments.this.progressDialog.isShowing()) {
                        ActivityPostComments.this.progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Own posts and guests are refused with a toast. Otherwise voteUp receives the state before
     * the toggle, and the returned count replaces the label, a count of 0 clearing it; the count
     * and post key are saved to preferences.
     */
    private void toggleLike(View v) {
        if (AppUtils.checkNetwork(this, true)) {
            if (this.otherUserId.equalsIgnoreCase(ChefApi.getCurrentUserId())) {
                AppUtils.showToastResId(this, R.string.cannot_like_your_own_post);
            } else if (ChefApi.isGuestUser()) {
                AppUtils.showToastResId(this, R.string.cannot_like_post_guest_user);
            } else {
                this.progressDialog.show();
                final boolean z = !this.postLikedByMe;
                ChefApi.voteUp(this, this.postTime, this.otherUserId, this.otherChannelName, this.otherUserName, this.postLikedByMe, new CountCallback() {
                    @Override
                    public void onSuccess(int count) {
                        if (count != 0) {
                            ActivityPostComments.this.binding.labelSix.setText(String.valueOf(count));
                        } else {
                            ActivityPostComments.this.binding.labelSix.setText("");
                        }
                        ActivityPostComments.this.prefsEditor6.putBoolean("post_liked_changed", true).apply();
                        ActivityPostComments.this.prefsEditor6.putInt("updated_post_liked_count", count).apply();
                        ActivityPostComments.this.prefsEditor6.putString("post_liked_changed_post_id", ActivityPostComments.this.postTime).apply();
                        if (ActivityPostComments.this.progressDialog.isShowing()) {
                            ActivityPostComments.this.progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        if (ActivityPostComments.this.progressDialog.isShowing()) {
                            ActivityPostComments.this.progressDialog.dismiss();
                        }
                    }
                });
                // The field, icon and preference flip right after the request is issued, without
                // waiting for its result, and are not reverted in onFailure.
                this.postLikedByMe = z;
                if (z) {
                    this.binding.iconThree.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_like_fill));
                    this.prefsEditor6.putBoolean("is_post_liked_by_me", true).apply();
                    return;
                }
                this.binding.iconThree.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_like_unfill));
                this.prefsEditor6.putBoolean("is_post_liked_by_me", false).apply();
            }
        }
    }

    private void loadChannelImage(Uri uri) {
        ImageLoader.with(this).loadUri(uri).fit().placeholder(R.drawable.user).into(this.binding.iconFour);
    }

    /**
     * Logs the storage failure and shows the account photo with the default placeholder.
     */
    private void loadChannelImageFallback(Exception e) {
        System.out.println("Channels : Image file doanload fail : " + e.toString());
        e.printStackTrace();
        ImageLoader.with(this).loadUrl(ChefApi.getUserPhotoUrl()).fit().placeholder(R.drawable.user).into(this.binding.iconFour);
    }

    /**
     * Asks for confirmation in a non-cancelable dialog; the request carries the reply box's text,
     * the current time and the post owner's channel name and key, and a failure leaves the screen
     * unchanged.
     */
    private void showDeleteDialog(final int index, final View view) {
        if (AppUtils.checkNetwork(this, true)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getResources().getString(R.string.delete_comment_alert_msg));
            alertDialogBuilder.setTitle(getResources().getString(R.string.alert_title));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.delete_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.dismiss();
                        String comment = ActivityPostComments.this.binding.emailInput.getText().toString();
                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        ChefApi.deleteComment(ActivityPostComments.this, ActivityPostComments.this.otherUserId, ActivityPostComments.this.postTime, ((CommentItem) ActivityPostComments.this.comments.get(index)).getUserId(), comment, timeStamp, ActivityPostComments.this.otherChannelName, ActivityPostComments.this.channelMediaKey, new OperationCallback() {
                            @Override
                            public void onSuccess() {
                                ActivityPostComments.this.binding.cardTertiary.setVisibility(View.GONE);
                                ActivityPostComments.this.binding.phoneInput.setText("");
                                ActivityPostComments.this.binding.nameInput.setText("");
                                // With the user's comment gone the new-comment card is shown
                                // again.
                                ActivityPostComments.this.binding.cardPrimary.setVisibility(View.VISIBLE);
                                ActivityPostComments.this.comments.remove(index);
                                // A new adapter is built over the shortened list so the positions
                                // it reports match the list after the removal.
                                ActivityPostComments.this.commentAdapter = new CommentsAdapter(ActivityPostComments.this,ActivityPostComments.this.comments, ActivityPostComments.this.otherUserId,
                                        ActivityPostComments.this.postTime, ActivityPostComments.this.prefs9,
                                        ActivityPostComments.this.replyBindListener, ActivityPostComments.this.editBindListener);
                                ActivityPostComments.this.binding.itemList.setAdapter(ActivityPostComments.this.commentAdapter);
                                ActivityPostComments.this.commentAdapter.notifyDataSetChanged();
                                // The remote comment count is set to the new local size, e.g. 3
                                // comments become 2 after one delete.
                                ChefApi.updateCommentsCount(ActivityPostComments.this.comments.size(),
                                        ActivityPostComments.this.otherUserId, ActivityPostComments.this.postTime);
                                if (ActivityPostComments.this.comments.size() != 0) {
                                    ActivityPostComments.this.binding.labelThree.setText(String.valueOf(ActivityPostComments.this.comments.size()));
                                } else {
                                    ActivityPostComments.this.binding.labelThree.setText("");
                                }
                                ActivityPostComments.this.prefsEditor6.putBoolean("user_comment_count_changed", true).apply();
                                ActivityPostComments.this.prefsEditor6.putInt("user_comment_count_updated", ActivityPostComments.this.comments.size()).apply();
                                if (ActivityPostComments.this.comments.size() == 0) {
                                    ActivityPostComments.this.binding.labelSeven.setVisibility(View.VISIBLE);
                                    ActivityPostComments.this.binding.itemList.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure(Exception e) {
                            }
                        });
                    }
                }
            );
            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel_title_case),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int id) {
                            dialogInterface.dismiss();
                        }
                    });
            alertDialogBuilder.create().show();
        }
    }

    /**
     * Does nothing unless the post belongs to the viewer.
     */
    private void onOwnPostCommentClick(View view) {
        if (this.otherUserId.equalsIgnoreCase(currentUserId)) {
            AppUtils.showToastFromRes(this, R.string.cannot_comment_on_own_post, 0);
        }
    }

    /**
     * Called from onPause so slider playback stops whenever the screen leaves the foreground.
     */
    private void pauseVideo() {
        if (this.videoAdapter != null) {
            System.out.println("ActivityPostComment Video pause called");
            this.videoAdapter.pauseVideo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toolbar is set on every resume, after onCreate has created the binding.
        setupToolbar(getString(R.string.text_comments), true, null, binding.toolbar);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * A LinkedHashSet keeps the first occurrence of each URI in order, e.g. [a, b, a, c] becomes
     * [a, b, c]; the same list is cleared, refilled and returned. A null list throws
     * NullPointerException, which setupMediaList catches.
     */
    public static ArrayList<Uri> removeDuplicateUris(ArrayList<Uri> uriList) {
        Set<Uri> set = new LinkedHashSet<>();
        set.addAll(uriList);
        uriList.clear();
        uriList.addAll(set);
        return uriList;
    }

    /**
     * Back closes at most one card per press, checking the edit card before the reply card, and
     * only leaves the screen when neither check matches.
     */
    @Override
    public void onBackPressed() {
        if (this.binding.cardTertiary.getVisibility() == 0) {
            this.binding.cardTertiary.setVisibility(View.GONE);
        } else if (this.binding.cardSecondary.getVisibility() == 0) {
            this.binding.cardSecondary.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
