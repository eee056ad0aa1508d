/*
 * Binds the recipe detail screen, whose root is a drawer, so activity code can reach 66 named
 * views plus the root as typed final fields; no variables or expressions exist, so the binding
 * never changes a view itself. The static table gives each view id a slot from 1 to 66,
 * mapBindings walks the inflated tree and fills a 67-slot array, and the private constructor casts
 * each slot into its field, taking the root from slot 0. It then clears the root tag, registers
 * the binding on the root and calls markDirtyAndRebind, whose scheduled pass only resets the dirty
 * flag.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import com.seltavik.cc.desserts.R;

/**
 * Binds the recipe detail layout: the recipe image and heading, the actions, the user media and
 * video, servings, ingredients, appliances, method with its hands-free controls, tags, reviews,
 * similar recipes and the ad container, inside a drawer with its navigation view.
 */
public class ActivityRecipeDetailBinding extends ViewDataBinding {
    /**
     * Fields are declared in the same order as their slots, from appBarLayout at 1 to toolbar at
     * 66, except drawerLayout, which comes from slot 0.
     */
    public final AppBarLayout appBarLayout;
    public final ImageView recipeImage;
    /**
     * The collapsed pair at slots 3 and 4 and the userMediaButton pair at 20 and 21 are separate
     * views; nothing in this binding keeps them in step.
     */
    public final LinearLayout userMediaButtonCollapsed;
    public final TextView userMediaTitleCollapsed;
    public final NestedScrollView scrollView;
    public final TextView recipeTitle;
    /**
     * recipeRating and reviewRating at slot 53 are both RatingBar, so swapping their slots would
     * still cast without error.
     */
    public final RatingBar recipeRating;
    public final TextView recipeLevelText;
    public final TextView cookingTimeText;
    public final LinearLayout viewCountLayout;
    public final ImageView viewCountIcon;
    public final TextView viewCountText;
    public final ImageView favouriteButton;
    public final TextView favouriteCountText;
    public final ImageView shareButton;
    public final ImageView printButton;
    public final ImageView nutritionButton;
    public final ImageView menuPlannerButton;
    public final ImageView reportMenuButton;
    public final LinearLayout userMediaButton;
    public final TextView userMediaTitle;
    public final LinearLayout mediaContributeLayout;
    public final ImageView mediaContributeButton;
    public final RelativeLayout videoPreviewLayout;
    public final ImageView playVideoButton;
    public final ImageView videoButton;
    public final LinearLayout edubankLayout;
    public final Spinner servingSpinner;
    public final ImageView addAllShoppingIcon;
    public final TextView addAllShoppingText;
    public final RecyclerView ingredientsRecycler;
    public final TextView appliancesTitle;
    public final RecyclerView appliancesRecycler;
    /**
     * Declared as plain View, so the cast at slot 34 accepts any view type.
     */
    public final View appliancesDivider;
    public final TextView methodText;
    public final ImageView handsFreeButton;
    public final LinearLayout handsFreeControls;
    public final ImageView playNextButton;
    public final ImageView pauseButton;
    public final ImageView repeatButton;
    public final LinearLayout tagsLayout;
    public final RecyclerView tagsRecycler;
    public final LinearLayout extraSection;
    public final LinearLayout reviewLayout;
    public final LinearLayout reviewHeader;
    public final TextView latestReviewLabel;
    public final TextView reviewsButton;
    public final TextView allReviewsButton;
    public final LinearLayout reviewCommentLayout;
    public final ImageView reviewerImage;
    public final TextView reviewerName;
    public final TextView reviewDate;
    public final RatingBar reviewRating;
    public final TextView reviewComment;
    public final TextView editReviewButton;
    public final ImageView reviewCallout;
    public final LinearLayout writeReviewLayout;
    public final TextView writeReviewButton;
    public final LinearLayout signInReviewLayout;
    public final LinearLayout similarRecipesLayout;
    public final RecyclerView similarRecipesRecycler;
    public final LinearLayout adContainer;
    public final LinearLayout adPlaceholder;
    /**
     * TemplateView comes from the native ad templates library; the layout must use that class or a
     * subclass at slot 64 or the cast fails.
     */
    public final TemplateView nativeAdView;
    /**
     * Read from the view with id nv at slot 65.
     */
    public final NavigationView navigationView;
    /**
     * Not in viewIds: it is the root view itself, which mapBindings puts in slot 0, so the
     * layout's root must be a DrawerLayout.
     */
    public final DrawerLayout drawerLayout;
    /**
     * Slot 66 is the last one, which sets the array size at 67.
     */
    public final Toolbar toolbar;

    /**
     * 66 entries, one per named view; the table is static and shared by every instance, built once
     * when the class loads.
     */
    private static final SparseIntArray viewIds;
    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.app_bar_layout, 1);
        viewIds.put(R.id.recipe_image, 2);
        viewIds.put(R.id.user_media_button_collapsed, 3);
        viewIds.put(R.id.user_media_title_collapsed, 4);
        viewIds.put(R.id.scroll_view, 5);
        viewIds.put(R.id.recipe_title, 6);
        viewIds.put(R.id.recipe_rating, 7);
        viewIds.put(R.id.recipe_level_text, 8);
        viewIds.put(R.id.cooking_time_text, 9);
        viewIds.put(R.id.view_count_layout, 10);
        viewIds.put(R.id.view_count_icon, 11);
        viewIds.put(R.id.view_count_text, 12);
        viewIds.put(R.id.favourite_button, 13);
        viewIds.put(R.id.favourite_count_text, 14);
        viewIds.put(R.id.share_button, 15);
        viewIds.put(R.id.print_button, 16);
        viewIds.put(R.id.nutrition_button, 17);
        viewIds.put(R.id.menu_planner_button, 18);
        viewIds.put(R.id.report_menu_button, 19);
        viewIds.put(R.id.user_media_button, 20);
        viewIds.put(R.id.user_media_title, 21);
        viewIds.put(R.id.media_contribute_layout, 22);
        viewIds.put(R.id.media_contribute_button, 23);
        viewIds.put(R.id.video_preview_layout, 24);
        viewIds.put(R.id.play_video_button, 25);
        viewIds.put(R.id.video_button, 26);
        viewIds.put(R.id.edubank_layout, 27);
        viewIds.put(R.id.serving_spinner, 28);
        viewIds.put(R.id.add_all_shopping_icon, 29);
        viewIds.put(R.id.add_all_shopping_text, 30);
        viewIds.put(R.id.ingredients_recycler, 31);
        viewIds.put(R.id.appliances_title, 32);
        viewIds.put(R.id.appliances_recycler, 33);
        viewIds.put(R.id.appliances_divider, 34);
        viewIds.put(R.id.method_text, 35);
        viewIds.put(R.id.hands_free_button, 36);
        viewIds.put(R.id.hands_free_controls, 37);
        viewIds.put(R.id.play_next_button, 38);
        viewIds.put(R.id.pause_button, 39);
        viewIds.put(R.id.repeat_button, 40);
        viewIds.put(R.id.tags_layout, 41);
        viewIds.put(R.id.tags_recycler, 42);
        viewIds.put(R.id.extra_section, 43);
        viewIds.put(R.id.review_layout, 44);
        viewIds.put(R.id.review_header, 45);
        viewIds.put(R.id.latest_review_label, 46);
        viewIds.put(R.id.reviews_button, 47);
        viewIds.put(R.id.all_reviews_button, 48);
        viewIds.put(R.id.review_comment_layout, 49);
        viewIds.put(R.id.reviewer_image, 50);
        viewIds.put(R.id.reviewer_name, 51);
        viewIds.put(R.id.review_date, 52);
        viewIds.put(R.id.review_rating, 53);
        viewIds.put(R.id.review_comment, 54);
        viewIds.put(R.id.edit_review_button, 55);
        viewIds.put(R.id.review_callout, 56);
        viewIds.put(R.id.write_review_layout, 57);
        viewIds.put(R.id.write_review_button, 58);
        viewIds.put(R.id.sign_in_review_layout, 59);
        viewIds.put(R.id.similar_recipes_layout, 60);
        viewIds.put(R.id.similar_recipes_recycler, 61);
        viewIds.put(R.id.ad_container, 62);
        viewIds.put(R.id.ad_placeholder, 63);
        viewIds.put(R.id.native_ad_view, 64);
        // The only id here whose name differs from its field, navigationView.
        viewIds.put(R.id.nv, 65);
        viewIds.put(R.id.toolbar, 66);
    }
    /**
     * Starts with every bit set, but the constructor replaces it with 1 through
     * markDirtyAndRebind; only the zero and nonzero states matter to the methods below.
     */
    private long dirtyFlags = -1L;

    public ActivityRecipeDetailBinding(DataBindingComponent bindingComponent, View root) {
        // 67 is the highest slot, 66, plus one; slot 0 takes the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 67, null, viewIds));
    }
    private ActivityRecipeDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the observable field count, none here, so the base class tracks no observable
        // fields for this binding.
        super(bindingComponent, root, 0);
        this.appBarLayout = (AppBarLayout) bindings[1];
        // Each cast is checked at construction: a view of another type throws ClassCastException,
        // and an id absent from the tree leaves its field null.
        this.recipeImage = (ImageView) bindings[2];
        this.userMediaButtonCollapsed = (LinearLayout) bindings[3];
        this.userMediaTitleCollapsed = (TextView) bindings[4];
        this.scrollView = (NestedScrollView) bindings[5];
        this.recipeTitle = (TextView) bindings[6];
        this.recipeRating = (RatingBar) bindings[7];
        this.recipeLevelText = (TextView) bindings[8];
        this.cookingTimeText = (TextView) bindings[9];
        this.viewCountLayout = (LinearLayout) bindings[10];
        this.viewCountIcon = (ImageView) bindings[11];
        this.viewCountText = (TextView) bindings[12];
        this.favouriteButton = (ImageView) bindings[13];
        this.favouriteCountText = (TextView) bindings[14];
        this.shareButton = (ImageView) bindings[15];
        this.printButton = (ImageView) bindings[16];
        this.nutritionButton = (ImageView) bindings[17];
        this.menuPlannerButton = (ImageView) bindings[18];
        this.reportMenuButton = (ImageView) bindings[19];
        this.userMediaButton = (LinearLayout) bindings[20];
        this.userMediaTitle = (TextView) bindings[21];
        this.mediaContributeLayout = (LinearLayout) bindings[22];
        this.mediaContributeButton = (ImageView) bindings[23];
        this.videoPreviewLayout = (RelativeLayout) bindings[24];
        this.playVideoButton = (ImageView) bindings[25];
        this.videoButton = (ImageView) bindings[26];
        this.edubankLayout = (LinearLayout) bindings[27];
        // Cast to Spinner, so the layout must use Spinner or a subclass at slot 28.
        this.servingSpinner = (Spinner) bindings[28];
        this.addAllShoppingIcon = (ImageView) bindings[29];
        this.addAllShoppingText = (TextView) bindings[30];
        // ingredientsRecycler, appliancesRecycler, tagsRecycler and similarRecipesRecycler are
        // four RecyclerViews at slots 31, 33, 42 and 61; the binding sets no adapter or layout
        // manager on any of them.
        this.ingredientsRecycler = (RecyclerView) bindings[31];
        this.appliancesTitle = (TextView) bindings[32];
        this.appliancesRecycler = (RecyclerView) bindings[33];
        this.appliancesDivider = (View) bindings[34];
        this.methodText = (TextView) bindings[35];
        this.handsFreeButton = (ImageView) bindings[36];
        this.handsFreeControls = (LinearLayout) bindings[37];
        this.playNextButton = (ImageView) bindings[38];
        this.pauseButton = (ImageView) bindings[39];
        this.repeatButton = (ImageView) bindings[40];
        this.tagsLayout = (LinearLayout) bindings[41];
        this.tagsRecycler = (RecyclerView) bindings[42];
        this.extraSection = (LinearLayout) bindings[43];
        this.reviewLayout = (LinearLayout) bindings[44];
        this.reviewHeader = (LinearLayout) bindings[45];
        this.latestReviewLabel = (TextView) bindings[46];
        this.reviewsButton = (TextView) bindings[47];
        this.allReviewsButton = (TextView) bindings[48];
        this.reviewCommentLayout = (LinearLayout) bindings[49];
        this.reviewerImage = (ImageView) bindings[50];
        this.reviewerName = (TextView) bindings[51];
        this.reviewDate = (TextView) bindings[52];
        this.reviewRating = (RatingBar) bindings[53];
        this.reviewComment = (TextView) bindings[54];
        this.editReviewButton = (TextView) bindings[55];
        this.reviewCallout = (ImageView) bindings[56];
        this.writeReviewLayout = (LinearLayout) bindings[57];
        this.writeReviewButton = (TextView) bindings[58];
        this.signInReviewLayout = (LinearLayout) bindings[59];
        this.similarRecipesLayout = (LinearLayout) bindings[60];
        this.similarRecipesRecycler = (RecyclerView) bindings[61];
        this.adContainer = (LinearLayout) bindings[62];
        this.adPlaceholder = (LinearLayout) bindings[63];
        // If the layout omits native_ad_view, slot 64 and this field stay null, and callers must
        // check before use.
        this.nativeAdView = (TemplateView) bindings[64];
        this.navigationView = (NavigationView) bindings[65];
        // Slot 0 holds the root, which is why the root cast sits here rather than in viewIds
        // order.
        this.drawerLayout = (DrawerLayout) bindings[0];
        this.toolbar = (Toolbar) bindings[66];
        // Clearing the tag read by mapBindings before setRootTag lets the root carry this binding
        // instead, so the binding can be looked up from the root view.
        root.setTag(null);
        setRootTag(root);
        // Called last, after every field is assigned, so the pass it schedules finds the binding
        // fully built.
        markDirtyAndRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        // mapBindings was given no included layouts, so there are no child bindings to ask and
        // only this flag decides the result.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    public void markDirtyAndRebind() {
        // Sets bit 1 under the lock, then requests the pass outside it, so the lock is never held
        // across requestRebind.
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected void executeBindings() {
        // With no variables there is nothing to write to the views; clearing the flag is the whole
        // pass, after which hasPendingBindings returns false until the next markDirtyAndRebind.
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
