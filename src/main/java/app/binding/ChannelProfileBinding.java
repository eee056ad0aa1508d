/*
 * Holds typed references to the views of a channel profile layout: the app bar and toolbar, cover
 * and profile images, name and count texts, follow controls, the posts list and progress
 * indicators. Every reference comes in through the constructor from a subclass and is stored in a
 * final field, so the set of views is fixed for the life of the binding. The class adds no bind
 * logic of its own; the subclass supplies the rebind cycle and the local field count passed up to
 * ViewDataBinding.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Typed references to another user's channel layout: cover and profile images, names, description,
 * follow buttons in the toolbar and below the counts, the posts list and its progress.
 */
public abstract class ChannelProfileBinding extends ViewDataBinding {
    public final LinearLayout adView;
    public final AppBarLayout appBar;
    public final TextView followButton;
    public final TextView toolbarFollowButton;
    public final CollapsingToolbarLayout collapsingToolbarLayout;
    public final CoordinatorLayout coordinateLayout;
    public final CardView collapsedTitleLayout;
    public final CardView cvFollowChannelBottom;
    public final CardView followButtonContainer;
    public final CardView toolbarFollowButtonContainer;
    public final CardView cvUserProfilePhoto;
    public final ImageView ivExpandDescription;
    public final ImageView channelCoverImage;
    public final ImageView channelProfileImage;
    public final LinearLayout llChannelDetails;
    public final LinearLayout llFollowersLayout;
    public final LinearLayout llPostAlreadyUploaded;
    public final LinearLayout llPostLayout;
    public final LinearLayout llUserName;
    public final LinearLayout llUsernamePostFollowers;
    public final NestedScrollView scrollView;
    public final ProgressBar refreshProgressBar;
    /**
     * This is a RelativeLayout, not a ProgressBar like refreshProgressBar, so it can only be shown
     * or hidden through its visibility and offers no progress calls.
     */
    public final RelativeLayout loadMoreProgress;
    public final RelativeLayout descriptionLayout;
    public final RecyclerView postsRecycler;
    public final TextView title;
    public final Toolbar toolbar;
    public final TextView descriptionText;
    public final TextView followersCountText;
    public final TextView noPostsText;
    public final TextView postsCountText;
    public final TextView channelNameText;
    public final TextView userNameText;

    /**
     * Views are matched by position. Many neighbouring parameters share a type (five CardViews,
     * seven LinearLayouts, nine TextViews), so a subclass that passes two of them in the wrong
     * order still compiles and fills the wrong field.
     */
    protected ChannelProfileBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout adView , AppBarLayout appBar , TextView followButton
        , TextView toolbarFollowButton , CollapsingToolbarLayout collapsingToolbarLayout
        , CoordinatorLayout coordinateLayout , CardView collapsedTitleLayout
        , CardView cvFollowChannelBottom , CardView followButtonContainer
        , CardView toolbarFollowButtonContainer , CardView cvUserProfilePhoto
        , ImageView ivExpandDescription , ImageView channelCoverImage
        , ImageView channelProfileImage , LinearLayout llChannelDetails
        , LinearLayout llFollowersLayout , LinearLayout llPostAlreadyUploaded
        , LinearLayout llPostLayout , LinearLayout llUserName , LinearLayout llUsernamePostFollowers
        , NestedScrollView scrollView , ProgressBar refreshProgressBar
        , RelativeLayout loadMoreProgress , RelativeLayout descriptionLayout
        , RecyclerView postsRecycler , TextView title , Toolbar toolbar , TextView descriptionText
        , TextView followersCountText , TextView noPostsText , TextView postsCountText
        , TextView channelNameText , TextView userNameText) {
        // _localFieldCount tells ViewDataBinding how many observable slots to allocate; it comes
        // from the subclass because this class declares no observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        // The fields are final, so each must be assigned exactly once here; the assignments follow
        // the same order as the parameters.
        this.adView = adView;
        this.appBar = appBar;
        this.followButton = followButton;
        this.toolbarFollowButton = toolbarFollowButton;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.coordinateLayout = coordinateLayout;
        this.collapsedTitleLayout = collapsedTitleLayout;
        this.cvFollowChannelBottom = cvFollowChannelBottom;
        this.followButtonContainer = followButtonContainer;
        this.toolbarFollowButtonContainer = toolbarFollowButtonContainer;
        this.cvUserProfilePhoto = cvUserProfilePhoto;
        this.ivExpandDescription = ivExpandDescription;
        this.channelCoverImage = channelCoverImage;
        this.channelProfileImage = channelProfileImage;
        this.llChannelDetails = llChannelDetails;
        this.llFollowersLayout = llFollowersLayout;
        this.llPostAlreadyUploaded = llPostAlreadyUploaded;
        this.llPostLayout = llPostLayout;
        this.llUserName = llUserName;
        this.llUsernamePostFollowers = llUsernamePostFollowers;
        this.scrollView = scrollView;
        this.refreshProgressBar = refreshProgressBar;
        this.loadMoreProgress = loadMoreProgress;
        this.descriptionLayout = descriptionLayout;
        this.postsRecycler = postsRecycler;
        this.title = title;
        this.toolbar = toolbar;
        this.descriptionText = descriptionText;
        this.followersCountText = followersCountText;
        this.noPostsText = noPostsText;
        this.postsCountText = postsCountText;
        this.channelNameText = channelNameText;
        this.userNameText = userNameText;
    }
}
