/*
 * Looks up thirty-three views of the channel screen by id once and exposes them as final fields,
 * so screen code never searches the tree again. The public constructor runs mapBindings with the
 * viewIds table. The private one casts each numbered slot to its field, then tags the root and
 * schedules a binding pass. No expressions are bound, so dirtyFlags is the only state: set when a
 * rebind is asked, reported by hasPendingBindings and cleared by executeBindings.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.seltavik.cc.desserts.R;

/**
 * Binds the user channel layout: cover and profile images with their add and invalid markers, the
 * channel name and description (shown or edited), the counts and the channel's posts.
 */
public class ActivityCreateChannelBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final NestedScrollView scrollView;
    public final ImageView coverImage;
    public final ImageView addCoverButton;
    public final ImageView invalidCoverButton;
    public final LinearLayout profileImageFrame;
    public final ImageView profileImage;
    public final ImageView addProfileButton;
    public final ImageView invalidProfileButton;
    public final TextView channelNameText;
    public final ImageView invalidNameIndicator;
    public final TextView byUserNameText;
    public final LinearLayout channelStatsLayout;
    public final TextView postCountText;
    public final TextView followersCountText;
    /**
     * editProfileButton, seeDescriptionButton, descriptionButton, repostMessagesButton and
     * createPostButton are TextViews, not buttons, so they respond to taps only once a click
     * listener is set on them.
     */
    public final TextView editProfileButton;
    public final TextView descriptionText;
    public final TextView seeDescriptionButton;
    public final TextView descriptionButton;
    public final LinearLayout newChannelLayout;
    public final TextView ownerNameText;
    public final EditText descriptionEdit;
    public final ImageView invalidDescriptionIndicator;
    public final TextView descriptionCountText;
    public final TextView repostMessagesButton;
    public final Button submitButton;
    public final LinearLayout channelPostsLayout;
    public final ImageView addPostButton;
    public final TextView createPostButton;
    public final LinearLayout postsContentLayout;
    /**
     * postsRecyclerView displays nothing until a layout manager and an adapter are set on it.
     */
    public final RecyclerView postsRecyclerView;
    public final ProgressBar loadMoreProgress;
    public final LinearLayout emptyStateLayout;

    /**
     * Each id maps to the slot its field is read from, numbered 1 to 33 in field declaration
     * order. Slot 0 is left to the root and never read here.
     */
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.toolbar, 1);
        viewIds.put(R.id.scroll_view, 2);
        viewIds.put(R.id.cover_image, 3);
        viewIds.put(R.id.add_cover_button, 4);
        viewIds.put(R.id.invalid_cover_button, 5);
        viewIds.put(R.id.profile_image_frame, 6);
        viewIds.put(R.id.profile_image, 7);
        viewIds.put(R.id.add_profile_button, 8);
        viewIds.put(R.id.invalid_profile_button, 9);
        viewIds.put(R.id.channel_name_text, 10);
        viewIds.put(R.id.invalid_name_indicator, 11);
        viewIds.put(R.id.by_user_name_text, 12);
        viewIds.put(R.id.channel_stats_layout, 13);
        viewIds.put(R.id.post_count_text, 14);
        viewIds.put(R.id.followers_count_text, 15);
        viewIds.put(R.id.edit_profile_button, 16);
        viewIds.put(R.id.description_text, 17);
        viewIds.put(R.id.see_description_button, 18);
        viewIds.put(R.id.description_button, 19);
        viewIds.put(R.id.new_channel_layout, 20);
        viewIds.put(R.id.owner_name_text, 21);
        viewIds.put(R.id.description_edit, 22);
        viewIds.put(R.id.invalid_description_indicator, 23);
        viewIds.put(R.id.description_count_text, 24);
        viewIds.put(R.id.repost_messages_button, 25);
        viewIds.put(R.id.submit_button, 26);
        viewIds.put(R.id.channel_posts_layout, 27);
        viewIds.put(R.id.add_post_button, 28);
        viewIds.put(R.id.create_post_button, 29);
        viewIds.put(R.id.posts_content_layout, 30);
        viewIds.put(R.id.posts_recycler_view, 31);
        viewIds.put(R.id.load_more_progress, 32);
        viewIds.put(R.id.empty_state_layout, 33);
    }
    /**
     * The value -1 sets every bit, so a new binding reports pending work before its first pass.
     */
    private long dirtyFlags = -1L;

    public ActivityCreateChannelBinding(DataBindingComponent bindingComponent, View root) {
        // 34 is the highest slot, 33, plus one, so every id in the table has a place. An id absent
        // from the layout leaves its field null.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 34, null, viewIds));
    }
    /**
     * The mapped array comes in as a parameter because the public constructor must pass it
     * straight into this(...), which has to be its first statement.
     */
    private ActivityCreateChannelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must fit the view's class in the layout. A plain TextView at slot 26 would
        // throw ClassCastException, since submitButton expects a Button. A Button at slot 16 would
        // pass, because Button extends TextView.
        this.toolbar = (Toolbar) bindings[1];
        this.scrollView = (NestedScrollView) bindings[2];
        this.coverImage = (ImageView) bindings[3];
        this.addCoverButton = (ImageView) bindings[4];
        this.invalidCoverButton = (ImageView) bindings[5];
        this.profileImageFrame = (LinearLayout) bindings[6];
        this.profileImage = (ImageView) bindings[7];
        this.addProfileButton = (ImageView) bindings[8];
        this.invalidProfileButton = (ImageView) bindings[9];
        this.channelNameText = (TextView) bindings[10];
        this.invalidNameIndicator = (ImageView) bindings[11];
        this.byUserNameText = (TextView) bindings[12];
        this.channelStatsLayout = (LinearLayout) bindings[13];
        this.postCountText = (TextView) bindings[14];
        this.followersCountText = (TextView) bindings[15];
        this.editProfileButton = (TextView) bindings[16];
        this.descriptionText = (TextView) bindings[17];
        this.seeDescriptionButton = (TextView) bindings[18];
        this.descriptionButton = (TextView) bindings[19];
        this.newChannelLayout = (LinearLayout) bindings[20];
        this.ownerNameText = (TextView) bindings[21];
        this.descriptionEdit = (EditText) bindings[22];
        this.invalidDescriptionIndicator = (ImageView) bindings[23];
        this.descriptionCountText = (TextView) bindings[24];
        this.repostMessagesButton = (TextView) bindings[25];
        this.submitButton = (Button) bindings[26];
        this.channelPostsLayout = (LinearLayout) bindings[27];
        this.addPostButton = (ImageView) bindings[28];
        this.createPostButton = (TextView) bindings[29];
        this.postsContentLayout = (LinearLayout) bindings[30];
        this.postsRecyclerView = (RecyclerView) bindings[31];
        this.loadMoreProgress = (ProgressBar) bindings[32];
        this.emptyStateLayout = (LinearLayout) bindings[33];
        // mapBindings has already read the root's layout tag, so that tag is cleared and replaced
        // by a tag holding this binding, which lets the binding be found from the root view.
        root.setTag(null);
        setRootTag(root);
        // Because the first pass is scheduled here, hasPendingBindings stays true until that pass
        // runs and clears the flag.
        markDirtyAndRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // The lock on the binding keeps this read of the flag from interleaving with the writes in
        // markDirtyAndRebind and executeBindings.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void markDirtyAndRebind() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, a pass only clears the flags, and no view is updated.
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
