/*
 * Base activity that the app's screens extend. It hosts the navigation drawer and its routing,
 * toolbar setup, banner and interstitial ads, Firebase sign-in, guest-account linking and
 * sign-out, the syncs that run after login, cross-app flyers, in-app review and in-app update
 * checks. State that must outlive one screen lives in static fields, so every subclass instance
 * sees the same values: preferences, the login flag, cached menu flags, flyer and feature lists,
 * and the loaded interstitial. onCreate must run first because it creates the shared preferences
 * that almost every method reads. A login flow stores its callback and flags in instance fields
 * and launches sign-in. It finishes in onActivityResult or the anonymous-login listener, which
 * start background syncs whose completion counters drive the stored callback.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import database.AlarmDatabase;

import cc.seltavik.com.chefchili.activity.AboutYouActivity;
import cc.seltavik.com.chefchili.activity.AppliancesList;
import cc.seltavik.com.chefchili.activity.BmiCalculator;
import cc.seltavik.com.chefchili.activity.CaloriesActivity;
import cc.seltavik.com.chefchili.activity.ContributeActivity;
import cc.seltavik.com.chefchili.activity.CookWithActivity;
import cc.seltavik.com.chefchili.activity.CourseListActivity;
import cc.seltavik.com.chefchili.activity.DailyActivities;
import cc.seltavik.com.chefchili.activity.HomeActivity;
import cc.seltavik.com.chefchili.activity.MenuPlannerListActivity;
import cc.seltavik.com.chefchili.activity.RecipeDetailActivity;
import cc.seltavik.com.chefchili.activity.RecipeListActivity;
import cc.seltavik.com.chefchili.activity.SearchActivity;
import cc.seltavik.com.chefchili.activity.SettingsActivity;
import cc.seltavik.com.chefchili.activity.ShoppingListActivity;
import cc.seltavik.com.chefchili.activity.TipsActivity;
import cc.seltavik.com.chefchili.activity.UserReviewsActivity;
import cc.seltavik.com.chefchili.activity.YogaActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.services.SyncCrossAppFirebaseService;
import cc.seltavik.com.chefchili.services.SyncEdubankWithFirebaseService;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityDescription;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityEditChannelPost;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityEditChannelProfile;
import cc.seltavik.com.chefchili.userChannel.activity.ActivityPostComments;
import cc.seltavik.com.chefchili.userChannel.activity.ActivitySeeDescription;
import cc.seltavik.com.chefchili.userChannel.activity.AddChannelPost;
import cc.seltavik.com.chefchili.userChannel.activity.Channel;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.android.billingclient.api.Purchase;
import com.seltavik.cc.desserts.R;
import com.firebase.ui.auth.AuthUI;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.SignInMethodQueryResult;

import config.LanguageRegistry;

import app.data.RecipeStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import model.CookbookRecord;
import model.CrossAppItem;
import model.FeaturedNavItem;
import model.Language;
import model.Recipe;

import app.network.LanguageSelectDialog;
import app.network.SocialDialog;
import app.network.ThemeSelectDialog;


import app.tasks.AppUpdateTask;
import app.tasks.BackgroundTask;
import app.tasks.FirebaseKeySync;
import app.tasks.InAppSyncTask;
import app.tasks.ReviewRelationSyncTask;

import uploads.ActivityFlowCallback;
import uploads.ActivityListCallback;
import uploads.EmailCheckCallback;
import uploads.FirestoreListCallback;
import uploads.InterstitialCallback;
import uploads.OperationCallback;
import uploads.PurchaseCallback;
import uploads.SyncCallback;

import app.viewmodel.MealListViewModel;

import com.squareup.picasso.Picasso;

/**
 * The casts in this class show that HomeActivity, RecipeListActivity and RecipeDetailActivity are
 * subclasses. A subclass gets drawer routing by passing its DrawerLayout to setupToolbar or
 * setupGradientToolbar. The drawer itself is wired slightly later through setupDrawer. The class
 * also implements the listener interfaces of the social and theme dialogs it opens from the
 * drawer.
 */
public class MainNavActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        SocialDialog.SocialListener, ThemeSelectDialog.ThemeListener {
    /**
     * Shared by every instance. onCreate loads it once from preferences and stores a value there
     * when none exists. It is then passed to user-info saving and to the blocked-user check after
     * login.
     */
    public static String deviceUniqueId = null;
    /**
     * Read only at sign-out. A value above zero sends sign-out through a recipe view-count update
     * instead of the follower-topic cleanup.
     */
    public static int pendingCategoryId = 0;
    public static int currentRecipeId = 0;
    /**
     * Each entry is a one-key map from a menu position to a category id. addMenuMapping keeps at
     * most one live mapping per position.
     */
    public static ArrayList<HashMap<Integer, Integer>> sessionMaps = new ArrayList<>();
    /**
     * Static, so one preferences instance and one shared editor serve every subclass. Both are
     * created the first time any instance runs onCreate. Nothing that reads them may run before
     * super.onCreate.
     */
    private static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    /**
     * Holds at most one loaded interstitial for the whole process. loadInterstitialAd fills it
     * only when it is empty. showInterstitialAd clears it after a dismissal or a failed show, so
     * the next load can run.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Static, so a drawer built on a later screen can be filled at once by setupDrawer without
     * waiting for the cross-app data again. onNavFeaturesLoaded replaces this list as a whole.
     */
    private static ArrayList<FeaturedNavItem> navFeatures;
    /**
     * Both flyer lists are rebuilt from scratch by onFlyersLoaded. A record marked as featured
     * goes to featuredFlyers, and a record marked as a flyer goes to flyers.
     */
    private static ArrayList<CookbookRecord> flyers;
    private static ArrayList<CookbookRecord> featuredFlyers;
    /**
     * Set on the first non-empty flyer list of the process. Later lists, on any screen, no longer
     * touch the flyer counter or show the dialog.
     */
    private static boolean flyerShown = false;
    /**
     * Chooses the step of the link-account dialog in attemptSignUp. When false, only the email is
     * checked. When true, the email, name and password are validated and submitted.
     */
    boolean isSignUpMode;
    /**
     * Used when the second step is submitted. True signs in with the email and password; false
     * links them to the user who is currently signed in.
     */
    boolean isExistingUser;
    private ActionBar actionBar;
    private NavigationView navigationView;
    private Menu navMenu;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private View headerView;
    TextView userNameView;
    private ImageView userImageView;
    private LinearLayout adContainer;
    private AdView adView;

    /**
     * Tri-state caches, where null means the preference has not been read yet. Each is...Enabled
     * getter reads its key once and keeps the value, and no shown code sets these back to null. A
     * preference change is therefore not picked up while the process lives.
     */
    private static Boolean showCourse = null;
    private static Boolean showFoodType = null;
    private static Boolean showAppliance = null;
    private static Boolean showCookingType = null;
    private static Boolean showTasteBuds = null;
    /**
     * Cache of the is_firebase_login preference. It is null until isFirebaseLoggedIn first reads
     * it, and setFirebaseLogin keeps it equal to the stored value.
     */
    private static Boolean isFirebaseLogin = null;
    /**
     * Used by isYogaEnabled. resetLanguageCache sets it back to null.
     */
    private static Boolean isEnglish = null;
    /**
     * Built once by getLanguageMenuTitle. resetLanguageCache sets it back to null, so the next
     * drawer build computes it again for the new language.
     */
    private static String languageMenuTitle = null;

    /**
     * Counters for the post-login syncs. Each task's onStarted adds one to syncStarted, and each
     * onCompleted or onFailed adds one to syncCompleted. reportSyncProgress treats equal counters
     * as all work done.
     */
    private int syncStarted;
    private int syncCompleted;
    /**
     * When true, the login callback's onSuccess waits until the syncs finish. When false, it fires
     * as soon as sign-in succeeds.
     */
    private boolean waitForSync;
    /**
     * Per-login switches set by signInAnonymously and launchAuthUi. postFirebaseLoginWork reads
     * them to decide whether to start the in-app sync task and the edubank sync task.
     */
    boolean needsInAppSync;
    boolean needsEdubankSync;
    /**
     * Callback of the login flow in progress. Each new signInAnonymously or launchAuthUi call
     * replaces it, so only the latest flow receives progress and a result.
     */
    private ActivityFlowCallback syncCallback;
    /**
     * Screen to open once AboutYouActivity returns RESULT_OK. startAboutYouForResult sets it, and
     * each result that consumes it clears it.
     */
    private Intent pendingIntent;

    /**
     * Counts consecutive interstitial load failures; a successful load resets it to zero.
     */
    private int admobRetryCount = 0;
    private int flyerInterval = 0;
    /**
     * Taken from the first flyer record. The flyer dialog appears once the saved flyer counter has
     * reached this value.
     */
    private int flyerLimit = 0;
    /**
     * Null until the first flyer list arrives in this instance. initHomeData starts the cross-app
     * sync only while it is null.
     */
    private ArrayList<CookbookRecord> allFlyers;
    /**
     * Created in checkForUpdates. onResume asks it for update info only when it exists.
     */
    private AppUpdateManager appUpdateManager;

    private MealListViewModel viewModel;
    /**
     * Both observers are created in initHomeData. They are attached to the view model only after
     * the cross-app sync reports completion.
     */
    private Observer<ArrayList<CookbookRecord>> featuredFlyersObserver;
    private Observer<ArrayList<FeaturedNavItem>> navFeaturesObserver;

    private final boolean initialized = true;
    private final int bootFlag = 0;

    /**
     * Routes each drawer item to a screen, a dialog or an external intent. It then closes the
     * drawer and returns true in every case, so the click always counts as handled. Items that
     * leave the app or need the server call a network check first and do nothing when it fails.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.nav_home:
                Intent homeActivity = new Intent(MainNavActivity.this, HomeActivity.class);
                // CLEAR_TOP returns to an existing HomeActivity in the task and finishes the
                // screens above it, instead of stacking another copy.
                homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                homeActivity.putExtra("bk_stop_scroll", true);
                startActivity(homeActivity);
                break;
            case R.id.nav_tips:
                Intent tipsActivity = new Intent(MainNavActivity.this, TipsActivity.class);
                startActivity(tipsActivity);
                break;
            case R.id.nav_rate:
                if (AppUtils.checkNetwork(MainNavActivity.this, true)) {
                    try {
                        // The market scheme opens the store listing for this package. If no app
                        // can handle it, startActivity throws and the catch only prints the trace.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent playIntent = new Intent(Intent.ACTION_VIEW);
                        playIntent.setData(uri);
                        startActivity(playIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.nav_all_recipes:
                // forMenu is false, so openRecipeList logs no menu-feature event. This click's own
                // analytics event is logged on the next line instead.
                openRecipeList(getString(R.string.all_recipes), false, null);
                AnalyticsTracker.getInstance(this).logEvent("user_action", "All Recipe clicked", "from navigation");
                break;
            case R.id.nav_yoga:
                Intent yogaActivity = new Intent(MainNavActivity.this, YogaActivity.class);
                startActivity(yogaActivity);
                break;
            case R.id.nav_food_type:
                openCourseList("food_type", getString(R.string.food_type_name));
                break;
            case R.id.nav_appliance:
                openAppliances(getString(R.string.appliances_recipe_list_subtitle));
                break;
            case R.id.nav_course:
                openCourseList("course", getString(R.string.sub_title_courses_list));
                break;
            case R.id.nav_change_language:
                LanguageSelectDialog languageDialog = new LanguageSelectDialog();
                // The dismiss listener is attached after show; its handler does nothing.
                languageDialog.show(getFragmentManager(), "langSelection");
                languageDialog.setDismissListener(di -> onLanguageDialogDismissed(di));
                break;
            case R.id.nav_menu_planner:
                Intent menuPlannerList = new Intent(MainNavActivity.this, MenuPlannerListActivity.class);
                startActivity(menuPlannerList);
                break;
            case R.id.nav_shopping_list:
                Intent shoppingList = new Intent(MainNavActivity.this, ShoppingListActivity.class);
                startActivity(shoppingList);
                break;
            case R.id.nav_recent_recipes:
                // Loads the recent recipe ids in a BackgroundTask and opens the list only if at
                // least one id comes back.
                new RecentRecipesTask(MainNavActivity.this).execute();
                break;
            case R.id.nav_cooking_type:
                openCourseList("action", getString(R.string.cooking_type_title));
                break;
            case R.id.nav_upgrade_to_premium:
                // Passes the premium product id that the purchase screen should offer.
                AppUtils.startPremiumActivity(MainNavActivity.this, "com.ma.chefchili.premium");
                break;
            case R.id.nav_search:
                Intent search = new Intent(MainNavActivity.this, SearchActivity.class);
                search.putExtra("bk_for_turbo_search", true);
                startActivity(search);
                break;
            case R.id.nav_bmi_calc:
                Intent calIntent = new Intent(MainNavActivity.this, BmiCalculator.class);
                calIntent.putExtra("title", getString(R.string.bmi_calc));
                // Request code 1129 comes back to onActivityResult, which asks HomeActivity to
                // refresh its fitness data.
                startActivityForResult(calIntent, 1129);
                AnalyticsTracker.getInstance(MainNavActivity.this).logEvent(
                        "health_fitness", "BMI clicked", "from navigation");
                break;
            case R.id.nav_activity_tracker:
                // Reset so that only the branch below decides whether a screen waits for
                // AboutYouActivity.
                pendingIntent = null;
                // Users who already submitted their height go straight to the tracker. Everyone
                // else fills in AboutYouActivity first, and onActivityResult replays the tracker
                // intent under request code 1920.
                if (prefs.getBoolean("is_user_height_submitted", false)) {
                    openDailyActivities(buildDailyActivitiesIntent());
                } else {
                    startAboutYouForResult(buildDailyActivitiesIntent());
                }
                break;
            case R.id.nav_user_reviews:
                Intent userReviewsActivity = new Intent(MainNavActivity.this, UserReviewsActivity.class);
                // A signed-in user opens the reviews screen directly. Otherwise the sign-in dialog
                // is shown. If the user picks email, the flags (false, true, false) pass through
                // startFirebaseLogin and become needsInAppSync false, needsEdubankSync true and
                // waitForSync false. onSuccess below therefore runs as soon as sign-in succeeds,
                // without waiting for the syncs.
                if (isFirebaseLoggedIn()) {
                    startActivity(userReviewsActivity);
                } else if (AppUtils.checkNetwork(MainNavActivity.this, true)) {
                    requireLogin(true, getString(R.string.sign_in_msg_review), null, false, true, false, new ActivityFlowCallback() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void onProgress(int stage, int progress) {

                        }

                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onSuccess() {
                            AnalyticsTracker.getInstance(MainNavActivity.this).logEvent(
                                    "login_behaviour", "Firebase login", "from reviews");
                            MainNavActivity.this.startActivity(userReviewsActivity);
                        }
                    });
                }
                break;
            case R.id.nav_calories:
                pendingIntent = null;
                // Same height gate as the activity tracker, using the calories intent with request
                // code 1919.
                if (prefs.getBoolean("is_user_height_submitted", false)) {
                    openCalories(buildCaloriesIntent());
                } else {
                    startAboutYouForResult(buildCaloriesIntent());
                }
                break;
            case R.id.nav_sign_out:
                onSignOutClicked();
                break;
            case R.id.nav_edubank:
                Bundle bundle = new Bundle();
                // The list screen is told to show the EduBank source, with fromFavorites set to
                // true.
                bundle.putParcelable("recipe_from_parcelable", new RecipeFrom.Builder("EduBank").build());
                bundle.putString("title", getString(R.string.edubank));
                bundle.putBoolean("fromFavorites", true);
                Intent intentFavorites = new Intent(MainNavActivity.this, RecipeListActivity.class);
                intentFavorites.putExtras(bundle);
                startActivity(intentFavorites);
                // Sets result code 2 for whatever started this activity for a result; this
                // activity is not finished here.
                setResult(2);
                break;
            case R.id.nav_channel:
                // The network check uses the application context here, unlike the other items.
                if (AppUtils.checkNetwork(getApplicationContext(), true)) {
                    Bundle bundleChannel = new Bundle();
                    bundleChannel.putString("title", getString(R.string.text_your_channel));
                    AnalyticsTracker.getInstance(this).logEvent(
                            "user_action", "Channel clicked", "from navigation");
                    Intent channelIntent = new Intent(MainNavActivity.this, Channel.class);
                    channelIntent.putExtras(bundleChannel);
                    startActivity(channelIntent);
                }
                break;
            case R.id.nav_contribute:
                // Opens the contribute screen when there is no current user id, or when
                // checkUserNotBlocked returns true for the signed-in user.
                if (ChefApi.getCurrentUserId() == null || AppUtils.checkUserNotBlocked(this, null)) {
                    Intent newIntent = new Intent(MainNavActivity.this, ContributeActivity.class);
                    startActivity(newIntent);
                }
                break;
            case R.id.nav_cook_with:
                Intent cookWithIntent = new Intent(MainNavActivity.this, CookWithActivity.class);
                Bundle cookWithBundle = new Bundle();
                cookWithBundle.putString("title", getString(R.string.sub_title_cook_with));
                cookWithIntent.putExtras(cookWithBundle);
                startActivity(cookWithIntent);
                break;
            case R.id.nav_taste_bud:
                openCourseList("taste_bud", getString(R.string.taste_bud_title));
                break;
            // The five feature slots map to indexes 0 to 4 of navFeatures. openNavFeature ignores
            // a slot with no matching entry.
            case R.id.nav_feature1:
                openNavFeature(0);
                break;
            case R.id.nav_feature2:
                openNavFeature(1);
                break;
            case R.id.nav_feature3:
                openNavFeature(2);
                break;
            case R.id.nav_feature4:
                openNavFeature(3);
                break;
            case R.id.nav_feature5:
                openNavFeature(4);
                break;
            case R.id.nav_more_apps:
                try {
                    if (AppUtils.checkNetwork(this, true)) {
                        Intent flyerIntent = new Intent(Intent.ACTION_VIEW);
                        // Opens the store's developer page. Any exception while building or
                        // starting the intent is only printed.
                        String deepLinkUrl = "https://play.google.com/store/apps/dev?id=DEVELOPER_ID";
                        flyerIntent.setData(Uri.parse(deepLinkUrl));
                        startActivity(flyerIntent);
                        AnalyticsTracker.getInstance(this).logEvent("custom_event_misc",
                                "Featured clicked", "Other apps");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.nav_more_apps1:
                // The five more-apps slots map to indexes 0 to 4 of featuredFlyers, matching the
                // order updateMoreAppsMenu filled them in.
                openFeaturedApp(0);
                break;
            case R.id.nav_more_apps2:
                openFeaturedApp(1);
                break;
            case R.id.nav_more_apps3:
                openFeaturedApp(2);
                break;
            case R.id.nav_more_apps4:
                openFeaturedApp(3);
                break;
            case R.id.nav_more_apps5:
                openFeaturedApp(4);
                break;

            case R.id.nav_share:
                if (AppUtils.checkNetwork(MainNavActivity.this, true)) {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");

                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_share_msg) +
                            " " + getResources().getString(R.string.app_name));
                    // The shared text is the store link for this package; the subject joins the
                    // share message and the app name.
                    share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +
                            getPackageName());
                    startActivity(Intent.createChooser(share,
                            getString(R.string.share_app_via)));
                }
                break;

            case R.id.nav_send_feedback:
                if (AppUtils.checkNetwork(MainNavActivity.this, true)) {

                    Intent sendMail = new Intent(Intent.ACTION_SENDTO);
                    sendMail.setData(Uri.parse("mailto:"));
                    String[] emails = {"app.support@appmaker.example"};
                    sendMail.putExtra(Intent.EXTRA_EMAIL, emails);
                    sendMail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " +
                            getString(R.string.android));
                    // Launched only when some activity can handle the mailto intent. Otherwise the
                    // click does nothing.
                    if (sendMail.resolveActivity(getPackageManager()) != null) {
                        startActivity(Intent.createChooser(sendMail, "Email via..."));
                    }
                }
                break;
            case R.id.nav_get_in_touch:
                SocialDialog.newInstance().show(getSupportFragmentManager(), "GET_IN_TOUCH_DIALOG");
                break;
            case R.id.nav_theme_setting:
                // The drawer is closed before the bottom sheet opens, so the sheet is not shown
                // above an open drawer.
                drawerLayout.closeDrawers();
                new ThemeSelectDialog().show(getSupportFragmentManager(), "bottomSheetThemeDialog");
                break;
            case R.id.nav_settings:
                Intent settings = new Intent(MainNavActivity.this, SettingsActivity.class);
                startActivity(settings);
                break;
        }
        // Runs after every item, including ids that no case matches.
        if (drawerLayout.isDrawerOpen(8388611)) {
            drawerLayout.closeDrawer(8388611);
        }
        return true;
    }

    private static void onLanguageDialogDismissed(DialogInterface dialogInterface) {
    }

    /**
     * The index must be below the list size; with fewer features than slots, the click is ignored.
     * The feature's action URL goes into the list request with forMenu set to true, so a Menu
     * Feature analytics event is logged with the feature title.
     */
    private void openNavFeature(int index) {
        try {
            if (navFeatures != null && navFeatures.size() > index) {
                openRecipeList(navFeatures.get(index).getTitle(), true, navFeatures.get(index).getActionUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the appliance list with CLEAR_TOP, so an existing copy in the task is reused, and logs
     * the click.
     */
    private void openAppliances(String appliancesTitle) {
        Intent sendMail = new Intent(MainNavActivity.this, AppliancesList.class);
        sendMail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        sendMail.putExtra("title", appliancesTitle);
        startActivity(sendMail);
        AnalyticsTracker.getInstance(this).logEvent("user_action", "appliance clicked", "from navigation");
    }

    /**
     * The value is sent as tableName to CourseListActivity. It is also used in the analytics
     * label, so "course" is logged as "course clicked". The drawer passes food_type, course,
     * action or taste_bud.
     */
    private void openCourseList(String courseTypeValue, String courseTypeTitle) {
        Intent sendMail = new Intent(MainNavActivity.this, CourseListActivity.class);
        sendMail.putExtra("tableName", courseTypeValue);
        sendMail.putExtra("title", courseTypeTitle);
        sendMail.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(sendMail);
        AnalyticsTracker.getInstance(this).logEvent("user_action", courseTypeValue + " clicked", "from navigation");
    }

    /**
     * The first argument becomes the screen title and, for menu features, the analytics label.
     * actionUrl is null for All Recipes and the feature's URL for nav features.
     * bk_check_keto_phase is always sent as true.
     */
    private void openRecipeList(String ingredient, boolean forMenu, String actionUrl) {
        Intent AllRecipes = new Intent(MainNavActivity.this, RecipeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("recipe_from_parcelable", new RecipeFrom.Builder("AllRecipes").withUrl(actionUrl).build());
        bundle.putBoolean("AllRecipes", true);
        bundle.putString("title", ingredient);
        bundle.putBoolean("bk_for_menu_feature", forMenu);
        bundle.putBoolean("bk_check_keto_phase", true);
        AllRecipes.putExtras(bundle);
        startActivity(AllRecipes);
        if (forMenu) {
            AnalyticsTracker.getInstance(this).logEvent("custom_event_misc",
                    "Menu Feature", ingredient);
        }
    }

    /**
     * Request code 1921 matches the code stored in buildDailyActivitiesIntent, so direct opens and
     * replays after AboutYou both land in the same onActivityResult case.
     */
    private void openDailyActivities(Intent intent) {
        AnalyticsTracker.getInstance(MainNavActivity.this).logEvent("health_fitness",
                "Daily Activity clicked", "from navigation");
        startActivityForResult(intent, 1921);
    }

    /**
     * Request code 1919 matches the code stored in buildCaloriesIntent, for the same reason as the
     * daily-activities path.
     */
    private void openCalories(Intent intent) {
        AnalyticsTracker.getInstance(MainNavActivity.this).logEvent("health_fitness",
                "Calorie Activity clicked", "from navigation");
        startActivityForResult(intent, 1919);
    }

    /**
     * Stores the target intent for replay and forwards only its bk_need_fit_access flag, which
     * defaults to false, to AboutYouActivity. Neither builder below sets that flag, so the drawer
     * paths pass false.
     */
    private void startAboutYouForResult(Intent resultITent) {
        this.pendingIntent = resultITent;
        boolean changeConnectedApps = resultITent.getBooleanExtra("bk_need_fit_access", false);
        Intent aboutYouIntent = new Intent(this, AboutYouActivity.class);
        aboutYouIntent.putExtra("bk_need_fit_access", changeConnectedApps);
        this.startActivityForResult(aboutYouIntent, 1920);
    }

    /**
     * bk_activity_result_code tells the replay in onActivityResult which request code to use.
     */
    private Intent buildDailyActivitiesIntent() {
        Intent dailyActivityIntent = new Intent(MainNavActivity.this, DailyActivities.class);
        dailyActivityIntent.putExtra("title", getString(R.string.home_daily_activity_text));
        dailyActivityIntent.putExtra("bk_activity_result_code", 1921);
        return dailyActivityIntent;
    }

    private Intent buildCaloriesIntent() {
        Intent caloreIntent = new Intent(MainNavActivity.this, CaloriesActivity.class);
        caloreIntent.putExtra("title", getString(R.string.home_calories_text));
        caloreIntent.putExtra("bk_activity_result_code", 1919);
        return caloreIntent;
    }

    /**
     * Cached until resetLanguageCache. It is an empty string when the language list has one entry
     * or none, which makes setupDrawer hide the item. With a saved locale such as "fr", the result
     * is the change_language text followed by " - <b><i>FR</i></b>". setupDrawer renders this HTML
     * through Html.fromHtml.
     */
    private String getLanguageMenuTitle() {
        if (languageMenuTitle == null) {
            String[] allLanguageArray = getResources().getStringArray(R.array.language_list);
            if (allLanguageArray == null || allLanguageArray.length <= 1) {
                languageMenuTitle = "";
            } else {
                String currentLanguageLocale = prefs.getString("sp_selected_app_language_locale", "");
                if (!currentLanguageLocale.equalsIgnoreCase("")) {
                    languageMenuTitle = getString(R.string.change_language) + " - <b><i>" + currentLanguageLocale.toUpperCase() + "</i></b>";
                } else {
                    languageMenuTitle = getString(R.string.change_language);
                }
            }
        }
        return languageMenuTitle;
    }

    /**
     * The progress dialog is created in onPreExecute and dismissed in onPostExecute. recipeIds
     * carries the result from doInBackground to onPostExecute.
     */
    private class RecentRecipesTask extends BackgroundTask {
        ProgressDialog progressDialog = null;
        Context context;
        private ArrayList<Integer> recipeIds;

        public RecentRecipesTask(Context c) {
            context = c;
        }

        @Override
        protected void doInBackground() {
            // The database result is cast to ArrayList because RecipeFrom.Builder.withIds receives
            // it as that type.
            recipeIds = (ArrayList<Integer>) GlobalApplication.getDatabase().getRecentRecipeIds(0);
        }

        @Override
        protected void onPostExecute() {
            progressDialog.dismiss();
            // A null or empty result shows a "no recipes" toast instead of opening an empty list.
            if (recipeIds != null && recipeIds.size() > 0) {
                Intent recipeListIntent = new Intent(context, RecipeListActivity.class);
                recipeListIntent.putExtra("recipe_from_parcelable", new RecipeFrom.Builder("recentRecipes").withIds(recipeIds).build());
                recipeListIntent.putExtra("title", getString(R.string.recent_recipes_options_menu_text));
                // Started for a result with request code 2; onActivityResult has no case for that
                // code.
                startActivityForResult(recipeListIntent, 2);
                AnalyticsTracker.getInstance(context).logScreen("Recent Recipes Page");
            } else {
                AppUtils.showToastResId(context, R.string.no_recipes_found);
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getString(R.string.loading_data));
            progressDialog.show();
        }
    }

    /**
     * Result codes are checked before request codes. A result code of 42 from any screen refreshes
     * the options menu, and request 101 with result 1001 returns to HomeActivity. The switch below
     * then handles the fitness screens, the in-app update, the AboutYou replay and the email
     * sign-in result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 42) {
            supportInvalidateOptionsMenu();
        } else if (requestCode == 101 && resultCode == 1001) {
            Intent startHomeIntent = new Intent(MainNavActivity.this, HomeActivity.class);
            startHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startHomeIntent.putExtra("bk_stop_scroll", true);
            startActivity(startHomeIntent);
        }
        switch (requestCode) {
            case 1129:
            case 1919:
            case 1921:
                // The static flag tells HomeActivity to reload its fitness figures the next time
                // it resumes.
                HomeActivity.refreshFitnessOnResume = true;
                pendingIntent = null;
                break;
            case 10124:
                // The update flow's result is only logged here; a refusal takes no further action.
                if (resultCode != Activity.RESULT_OK) {
                    System.out.println("InAppUpdate : onActivityResult : Not Ok");
                }
                break;
            case 1920:
                if (resultCode == Activity.RESULT_OK) {
                    HomeActivity.refreshFitnessOnResume = true;
                    // The replay uses the request code stored in the intent. For example, the
                    // calories intent carries 1919, so it is started for a result and later
                    // handled by the 1919 case. An intent carrying 0 or no code is started with
                    // plain startActivity.
                    if (pendingIntent != null) {
                        int resultCodeKey = pendingIntent.getIntExtra("bk_activity_result_code", 0);
                        if (resultCodeKey > 0) {
                            startActivityForResult(pendingIntent, resultCodeKey);
                        } else {
                            startActivity(pendingIntent);
                        }
                    }
                } else {
                    System.err.println("about you error home");
                }
                // Cleared after both success and failure, so a later AboutYou result cannot replay
                // the same screen.
                pendingIntent = null;
                break;
            case 1007:
                if (resultCode == Activity.RESULT_OK) {
                    System.out.println("Firebase primary Login succeeded ");
                    // Runs login work without calling onResume again, because a returning activity
                    // result is followed by a normal resume anyway.
                    postFirebaseLoginWork(false);
                    if (this.syncCallback != null) {
                        // Without waitForSync, the caller hears success now. With it, start() is
                        // signalled, and onSuccess comes later from reportSyncProgress once the
                        // counted syncs finish.
                        if (!waitForSync) {
                            this.syncCallback.onSuccess();
                            System.out.println("Firebase primary Login : success call without waitForSync");
                        } else {
                            this.syncCallback.start();
                        }
                    }
                } else {
                    // A cancelled or failed sign-in resets the login flag before the callback
                    // hears onFailure.
                    setFirebaseLogin(false);
                    if (this.syncCallback != null) {
                        this.syncCallback.onFailure();
                    }
                    System.out.println("Sign in failed, requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
                }
                break;
        }
    }

    /**
     * Keeps the static cache and the stored flag in step. apply writes to disk asynchronously,
     * while the cache updates at once.
     */
    private void setFirebaseLogin(boolean isLogin) {
        isFirebaseLogin = isLogin;
        prefsEditor.putBoolean("is_firebase_login", isLogin).apply();
    }

    /**
     * Runs after any successful sign-in. It subscribes the user's push topic, marks the login,
     * refreshes the drawer header, saves the user info and starts the key sync. For non-guest
     * users it also runs the block check, reported users, login-info loading, purchase sync, diet
     * sync, review-relation sync and, when requested, the edubank and in-app syncs. With
     * needResumeCall true, it finally calls onResume on this instance.
     */
    public void postFirebaseLoginWork(boolean needResumeCall) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth != null) {
            FirebaseUser user = auth.getCurrentUser();
            if (navMenu != null) {
                // Shows the sign-out item whenever FirebaseAuth is available, before the current
                // user is checked.
                navMenu.findItem(R.id.nav_sign_out).setVisible(true);
            }
            if (user != null) {
                FcmIntentService.subscribeTopic(ChefApi.getCurrentUserId());
                setFirebaseLogin(true);
                // Resets the user-status check counter for the newly signed-in user.
                prefsEditor.putInt("sp_firebase_user_status_check_counter", 0).apply();
                try {
                    FirestoreDataHelper.clearReviewHistory(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (userNameView != null) {
                        String userName = ChefApi.getDisplayUserName(MainNavActivity.this);
                        if (userName != null) {
                            userNameView.setText(userName);
                        }
                    }
                    if (userImageView != null) {
                        String userPhotoUrl = ChefApi.getUserPhotoUrl();
                        if (userPhotoUrl != null) {
                            AppUtils.loadImageUrl(MainNavActivity.this, userPhotoUrl, userImageView
                                    , R.drawable.user, true);

                        } else {
                            AppUtils.loadImageResource(MainNavActivity.this, R.drawable.user, userImageView
                                    , true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Saves the user's info together with the shared device id, then starts the key
                // sync.
                ChefApi.saveUserInfo(user, this, deviceUniqueId);
                FirebaseKeySync keySync = new FirebaseKeySync(prefsEditor, null);
                keySync.start();

                // Guest users start no counted syncs. reportSyncProgress(0, 0) then ends a waiting
                // flow whenever the two counters are equal.
                if (!ChefApi.isGuestUser()) {
                    // Both counters restart at zero before any task can report, so earlier logins
                    // do not affect this count.
                    syncStarted = 0;
                    syncCompleted = 0;
                    ChefApi.checkBlockedUser(user.getUid(), deviceUniqueId, prefsEditor, null);
                    ChefApi.loadReportedUsers(user.getUid(), null);
                    FirestoreDataHelper.loadLoginInfoToPrefs(user.getUid(), prefs);
                    syncInAppPurchases(this);
                    // Diet preference sync, reported as stage 103. A failure is reported with
                    // percent -1 and still counts as completed. A success stores
                    // sp_is_type_of_diet_pref_sync and asks HomeActivity to redraw its diet
                    // section.
                    AppUpdateTask diet = new AppUpdateTask(new SyncCallback() {
                        @Override
                        public void onFailed() {
                            syncCompleted++;
                            reportSyncProgress(103, -1);
                        }

                        @Override
                        public void onCompleted() {
                            syncCompleted++;
                            System.out.println("Healthy diet pref sync completed");
                            prefsEditor.putBoolean("sp_is_type_of_diet_pref_sync", true).apply();
                            if (MainNavActivity.this instanceof HomeActivity) {
                                ((HomeActivity) MainNavActivity.this).refreshDietSection();
                            }
                            reportSyncProgress(103, 100);
                        }

                        @Override
                        public void onStarted() {
                            syncStarted++;
                            System.out.println("Healthy diet pref sync started");
                        }
                    });
                    diet.start();

                    if (needsEdubankSync) {
                        // Clears the global edubank-done flag before the service starts.
                        GlobalApplication.edubankSyncDone = false;
                        Intent serviceIntent = new Intent(this, SyncEdubankWithFirebaseService.class);
                        // Edubank sync, reported as stage 102. On completion, HomeActivity reloads
                        // its home data and RecipeListActivity observes its list again; other
                        // screens only report progress.
                        SyncEdubankWithFirebaseService.startEdubankSync(this, serviceIntent, new SyncCallback() {
                            @Override
                            public void onFailed() {
                                syncCompleted++;
                                reportSyncProgress(102, -1);
                            }

                            @Override
                            public void onCompleted() {
                                syncCompleted++;
                                if (MainNavActivity.this instanceof HomeActivity) {
                                    System.out.println("CentralizedActivity: call Home loadHomeUiData after edubankSync");
                                    ((HomeActivity) MainNavActivity.this).loadHomeUiData();
                                } else if (MainNavActivity.this instanceof RecipeListActivity) {
                                    System.out.println("CentralizedActivity: edubank onRefreshComplete RecipeListActivity : getListLiveDataAndObserve() called");
                                    ((RecipeListActivity) MainNavActivity.this).getListLiveDataAndObserve();
                                }
                                reportSyncProgress(102, 100);
                            }

                            @Override
                            public void onStarted() {
                                syncStarted++;
                            }
                        });
                    }
                    // Review-relation sync runs for every non-guest login. It is not counted, so
                    // the callback never waits for it.
                    syncReviewRelations();
                    if (needsInAppSync) {
                        // In-app sync, reported as stage 101. It is started only when the login
                        // flow asked for it.
                        InAppSyncTask inAppTask = new InAppSyncTask(new SyncCallback() {
                            @Override
                            public void onFailed() {
                                syncCompleted++;
                                reportSyncProgress(101, -1);
                            }

                            @Override
                            public void onCompleted() {
                                syncCompleted++;
                                reportSyncProgress(101, 100);
                            }

                            @Override
                            public void onStarted() {
                                syncStarted++;
                            }
                        });
                        inAppTask.start();
                    }
                } else {
                    reportSyncProgress(0, 0);
                }
            }
        }
        if (needResumeCall) {
            System.out.println("CentralizedActivity: post postFirebaseLoginWork: needResumeCall onResume() called");
            // The call is dispatched normally, so a subclass's onResume override runs and picks up
            // the new login state.
            MainNavActivity.this.onResume();
        }
    }

    // Reports sync progress and finishes once every started sync has completed
    private void reportSyncProgress(int stage, int percent) {
        // Only flows that asked to wait receive progress. The stage is 101, 102 or 103 for the
        // in-app, edubank and diet syncs, and percent -1 marks a failure that still counts toward
        // completion. Example: two syncs start (2 started, 0 completed); diet completes (2/1), so
        // there is no success yet; edubank fails (2/2), so onProgress(102, -1) is followed by
        // onSuccess.
        if (waitForSync && syncCallback != null) {
            syncCallback.onProgress(stage, percent);
            if (syncStarted == syncCompleted) {
                syncCallback.onSuccess();
            }
        }
    }

    /**
     * The flow always asks for both the in-app and edubank syncs; edubankFlow decides whether the
     * callback waits for them. start() is signalled before the sign-in request goes out. When the
     * network check fails, nothing happens and the callback hears nothing at all.
     */
    public void signInAnonymously(boolean uiOnly, boolean inAppFlow, boolean edubankFlow, ActivityFlowCallback callback) {
        if (AppUtils.checkNetwork(this, true)) {
            this.syncCallback = callback;
            this.waitForSync = edubankFlow;
            this.needsInAppSync = true;
            this.needsEdubankSync = true;
            if (syncCallback != null) {
                syncCallback.start();
            }
            // Passing the activity scopes the completion listener to this activity's lifecycle, as
            // the Tasks API provides.
            FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener(
                    this,
                    task -> onAnonymousLogin(task));
        }
    }

    /**
     * On success, login work runs with needResumeCall set to true, so onResume is called again.
     * The callback's onSuccess fires at once only when it is not waiting for the syncs. On
     * failure, onFailure is called.
     */
    private void onAnonymousLogin(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            System.out.println("AnonymousLogin succeeded-- Uid: " + task.getResult().getUser().getUid());
            postFirebaseLoginWork(true);
            if (this.syncCallback != null && !waitForSync) {
                this.syncCallback.onSuccess();
                System.out.println("AnonymousLogin succeeded : success call without waitForSync");
            }
        } else {
            System.out.println("--AnonymousLogin failed--: " + task.getException());
            if (this.syncCallback != null) {
                this.syncCallback.onFailure();
            }
        }
    }

    /**
     * Always enables Smart Lock, by passing false as the last flag to launchAuthUi.
     */
    public void startFirebaseLogin(boolean needUserName, boolean onlyIfUserNameEmpty, boolean keyImageServiceCall,
                                   ActivityFlowCallback callback) {
        launchAuthUi(needUserName, onlyIfUserNameEmpty, keyImageServiceCall, false, callback);
    }

    /**
     * The boolean parameters are mapped onto the sync fields in order. needUserName becomes
     * needsInAppSync, onlyIfUserNameEmpty becomes needsEdubankSync, and keyImageServiceCall
     * becomes waitForSync. downloadServiceCall set to true turns Smart Lock off. The result
     * returns to onActivityResult under request code 1007.
     */
    public void launchAuthUi(boolean needUserName, boolean onlyIfUserNameEmpty, boolean keyImageServiceCall,
                             boolean downloadServiceCall, ActivityFlowCallback callback) {
        if (AppUtils.checkNetwork(this, true)) {
            this.syncCallback = callback;
            this.waitForSync = keyImageServiceCall;
            this.needsInAppSync = needUserName;
            this.needsEdubankSync = onlyIfUserNameEmpty;
            // Email is the only sign-in provider offered.
            List<AuthUI.IdpConfig> providers = Arrays.asList(
                    new AuthUI.IdpConfig.EmailBuilder().build());

            try {
                // Create and launch sign-in intent
                Intent signInIntent = AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .setTosAndPrivacyPolicyUrls("https://www.appmaker.example/terms.php", "https://www.appmaker.example/privacy.php")
                        .setIsSmartLockEnabled(!downloadServiceCall)
                        .setLogo(R.mipmap.ic_launcher)
                        .setTheme(R.style.MyAppTheme)
                        .build();
                // If building or starting the intent throws, the exception is only printed and the
                // stored callback is never told.
                startActivityForResult(signInIntent, 1007);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the user is already logged in, so the callback is not called in that case.
     * The caller-facing flags pass through unchanged to startFirebaseLogin or signInAnonymously. A
     * null msg or notLogin falls back to the default string resources.
     */
    public void requireLogin(boolean asDialog, String msg, String notLogin, boolean uiOnly,
                             boolean inAppFlow, boolean edubankFlow, ActivityFlowCallback callback) {
        if (!isFirebaseLoggedIn()) {
            if (asDialog) {
                // The themed wrapper gives the dialog the parent-width dialog style.
                Dialog signInDialog = new Dialog(new ContextThemeWrapper(this, R.style.dialogThemeWithParentWidth));
                signInDialog.setContentView(R.layout.dialog_firebase_login);
                TextView txtTitle = signInDialog.findViewById(R.id.login_title);
                txtTitle.setText(R.string.hello_signin_text);
                TextView txtMsg = signInDialog.findViewById(R.id.login_msg);
                txtMsg.setText(msg != null ? msg : getString(R.string.sign_in_msg));
                LinearLayout btnSignInEmail = signInDialog.findViewById(R.id.login_email_ll);
                TextView txtEmail = signInDialog.findViewById(R.id.login_email);
                txtEmail.setText(R.string.sign_in);

                LinearLayout btnSignInGuest = signInDialog.findViewById(R.id.login_guest_ll);
                TextView txtGuest = signInDialog.findViewById(R.id.login_guest);
                txtGuest.setText(R.string.sign_in_guest_login_text);
                TextView txtLater = signInDialog.findViewById(R.id.login_later);
                String laterText = notLogin != null ? notLogin : getString(R.string.later_button_alert_text);
                SpannableString spanLater = new SpannableString(laterText);
                // Underlines the whole "later" text so it reads as a link.
                spanLater.setSpan(new UnderlineSpan(), 0, spanLater.length(), 0);
                txtLater.setText(spanLater);
                // Each button starts its flow and then dismisses the dialog; "later" only
                // dismisses it.
                btnSignInEmail.setOnClickListener(v -> onEmailLoginClicked(uiOnly, inAppFlow, edubankFlow, callback, signInDialog, v));
                btnSignInGuest.setOnClickListener(v -> onGuestLoginClicked(uiOnly, inAppFlow, edubankFlow, callback, signInDialog, v));
                txtLater.setOnClickListener(v -> dismissDialogView(signInDialog, v));

                // Back and outside touches cannot close the dialog; one of the three options must
                // be chosen.
                signInDialog.setCancelable(false);
                signInDialog.show();
            } else {
                // Without a dialog, the email sign-in screen opens directly.
                startFirebaseLogin(uiOnly, inAppFlow, edubankFlow, callback);
            }
        }
    }

    private void onEmailLoginClicked(boolean uiOnly, boolean inAppFlow, boolean edubankFlow, ActivityFlowCallback callback, Dialog dialog, View view) {
        startFirebaseLogin(uiOnly, inAppFlow, edubankFlow, callback);
        dialog.dismiss();
    }

    private void onGuestLoginClicked(boolean uiOnly, boolean inAppFlow, boolean edubankFlow, ActivityFlowCallback callback, Dialog dialog, View view) {
        signInAnonymously(uiOnly, inAppFlow, edubankFlow, callback);
        dialog.dismiss();
    }

    /**
     * Reflects the cached stored flag, not a live FirebaseAuth query. A missing preference counts
     * as logged out.
     */
    public boolean isFirebaseLoggedIn() {
        if (isFirebaseLogin == null) {
            isFirebaseLogin = prefs.getBoolean("is_firebase_login", false);
        }
        return isFirebaseLogin;
    }

    /**
     * The container is hidden first. An ad-free user's container gets zero height, so it takes no
     * space. Otherwise it is sized to wrap content and the banner is loaded in a posted task. A
     * missing R.id.adView view makes this method return without doing anything.
     */
    public void setupAdBanner() {
        try {
            adContainer = findViewById(R.id.adView);
            if (adContainer == null) {
                return;
            }
            adContainer.setGravity(Gravity.CENTER);
            adContainer.setVisibility(View.GONE);
            if (!GlobalApplication.isAdFree(prefs)) {
                adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                adContainer.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                adContainer.setVisibility(View.VISIBLE);
                // Posting defers the load to a later pass of the UI thread's queue, after this
                // setup returns.
                adContainer.post(() -> showBannerAd());
            } else {
                adContainer.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            adContainer.getLayoutParams().height = 0;
        }
    }

    /**
     * Sets the toolbar with a marquee title that repeats forever (limit -1) and a gradient
     * action-bar background. The up button is shown according to displayBtnHome. The drawer is
     * wired a moment later through initDrawerDelayed. getSupportActionBar must not return null
     * here, so the activity needs either a toolbar passed in or a theme action bar.
     */
    protected void setupGradientToolbar(String title, boolean displayBtnHome, final DrawerLayout drawerLayout, Toolbar toolbar) {
        if (toolbar != null) {
            try {
                setSupportActionBar(toolbar);
                TextView mTitle = toolbar.findViewById(R.id.title);
                mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mTitle.setFocusable(true);
                mTitle.setFocusableInTouchMode(true);
                // Marquee scrolling only runs on a focused or selected single-line view, so all of
                // these settings are needed for long titles to scroll.
                mTitle.requestFocus();
                mTitle.setSingleLine(true);
                mTitle.setSelected(true);
                mTitle.setMarqueeRepeatLimit(-1);
                mTitle.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(displayBtnHome);
        actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.recipe_detail_actionbar_gradient));
        // Only this screen tints the navigation icon white on the gradient bar.
        if (this instanceof ActivityEditChannelProfile && toolbar != null) {
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white),
                    PorterDuff.Mode.SRC_ATOP);
        }

        actionBar.setTitle(AppUtils.capitalizeWords(title));

        // Handle left drawer
        new Handler().postDelayed(() -> {
            // The Handler is bound to the calling thread's looper, so setupDrawer runs just after
            // this method returns and sees views the caller adds afterward.
            initDrawerDelayed(drawerLayout);
        }, 10);
    }

    /**
     * Same title setup as setupGradientToolbar, but the marquee repeats twice. The action-bar
     * colour and navigation-icon tint depend on which subclass is running. The drawer is wired a
     * moment later through initDrawerDelayedOnResume.
     */
    protected void setupToolbar(String title, boolean displayBtnHome, final DrawerLayout drawerLayout, Toolbar toolbar) {
        // Make text in toolbar title
        if (toolbar != null) {
            try {
                setSupportActionBar(toolbar);
                TextView mTitle = toolbar.findViewById(R.id.title);
                mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mTitle.setFocusable(true);
                mTitle.setFocusableInTouchMode(true);
                mTitle.requestFocus();
                mTitle.setSingleLine(true);
                mTitle.setSelected(true);
                mTitle.setMarqueeRepeatLimit(2);
                mTitle.setText(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(displayBtnHome);

        // Home, yoga and channel screens use the home bar colour; every other screen uses the
        // header colour.
        if (this instanceof HomeActivity || this instanceof YogaActivity || this instanceof Channel) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_action_bar_color)));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.headerColor)));
        }
        // This check runs after the one above. The channel-post screens switch to the home colour
        // and tint the navigation icon; the description screens keep the header colour and get a
        // white icon.
        if (this instanceof AddChannelPost || this instanceof ActivityEditChannelPost || this instanceof ActivityPostComments || this instanceof Channel) {
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_action_bar_color)));
            if (toolbar != null) {
                // getNavigationIcon is used only with a toolbar present and relies on the up icon
                // having been set by setDisplayHomeAsUpEnabled.
                toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.text_color_black_white),
                        PorterDuff.Mode.SRC_ATOP);
            }
        } else if (this instanceof ActivityDescription || this instanceof ActivitySeeDescription) {
            if (toolbar != null) {
                toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }

        actionBar.setTitle(AppUtils.capitalizeWords(title));

        // Handle left drawer
        new Handler().postDelayed(() -> {
            initDrawerDelayedOnResume(drawerLayout);
        }, 10);
    }

    /**
     * Passes a null drawer and toolbar. setupDrawer then stores a null drawer, so the home button
     * falls back to onBackPressed in onOptionsItemSelected.
     */
    protected void setupToolbarTitle(String title) {
        setupToolbar(title, true, null, null);
    }

    /**
     * Stores the drawer, even when it is null, and for a non-null drawer wires the toggle, the
     * navigation view, the header and every menu item's visibility and title. The layout must
     * contain R.id.nv with a header at index 0. Cached featured apps and nav features are applied
     * at the end, so a drawer built after the data arrived still shows them.
     */
    protected void setupDrawer(DrawerLayout drawerLayout) {
        DrawerLayout drawerLayoutInto = drawerLayout;
        this.drawerLayout = drawerLayoutInto;
        if (drawerLayoutInto != null) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayoutInto, R.string.open, R.string.close);
            this.drawerToggle = toggle;
            this.drawerLayout.addDrawerListener(toggle);
            // syncState makes the toggle icon match the drawer's current open or closed state.
            this.drawerToggle.syncState();

            navigationView = findViewById(R.id.nv);
            navMenu = navigationView.getMenu();
            headerView = navigationView.getHeaderView(0);
            userNameView = headerView.findViewById(R.id.user_name);
            userImageView = headerView.findViewById(R.id.user_image);

            if (userNameView != null) {
                // Header text and sign-out visibility follow the cached login flag rather than a
                // live auth query.
                if (isFirebaseLoggedIn()) {
                    userNameView.setText(ChefApi.getDisplayUserName(MainNavActivity.this));
                    navMenu.findItem(R.id.nav_sign_out).setVisible(true);
                } else {
                    userNameView.setText(getString(R.string.hello_signin_text));
                    navMenu.findItem(R.id.nav_sign_out).setVisible(false);
                }

                // Tapping the name starts sign-in or guest linking, and tapping the picture
                // forwards to this same handler through performClick.
                userNameView.setOnClickListener(view -> onUserNameClicked(drawerLayoutInto, view));
            }

            if (userImageView != null) {
                if (isFirebaseLoggedIn()) {
                    String imageUrl = ChefApi.getUserPhotoUrl();
                    // Without a photo URL, the default user drawable is shown instead.
                    if (imageUrl != null) {
                        AppUtils.loadImageUrl(MainNavActivity.this, imageUrl, userImageView, R.drawable.user, true);
                    } else {
                        AppUtils.loadImageResource(MainNavActivity.this, R.drawable.user, userImageView, true);
                    }
                } else {
                    AppUtils.loadImageResource(MainNavActivity.this, R.drawable.user, userImageView, true);
                }
                userImageView.setOnClickListener(view -> onUserImageClicked(view));
            }

            // Each menu tweak has its own try, so a missing item or a failing preference read does
            // not stop the tweaks that follow.
            try {
                if (navMenu.findItem(R.id.nav_upgrade_to_premium) != null) {
                    navMenu.findItem(R.id.nav_upgrade_to_premium)
                            .setVisible(!GlobalApplication.isPremium(prefs));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (navMenu.findItem(R.id.nav_course) != null) {
                    navMenu.findItem(R.id.nav_course).setVisible(isCourseEnabled());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (navMenu.findItem(R.id.nav_food_type) != null) {
                    navMenu.findItem(R.id.nav_food_type).setVisible(isFoodTypeEnabled());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (navMenu.findItem(R.id.nav_appliance) != null) {
                    navMenu.findItem(R.id.nav_appliance).setVisible(isApplianceEnabled());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (navMenu.findItem(R.id.nav_cooking_type) != null) {
                    navMenu.findItem(R.id.nav_cooking_type).setVisible(isCookingTypeEnabled());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (navMenu.findItem(R.id.nav_taste_bud) != null) {
                    navMenu.findItem(R.id.nav_taste_bud).setVisible(isTasteBudEnabled());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The home screen hides the home-icon group because the user is already there.
            if (this instanceof HomeActivity) {
                try {
                    navMenu.setGroupVisible(R.id.nav_home_icon_group, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (navMenu.findItem(R.id.nav_change_language) != null) {
                    String allLanguageString = getLanguageMenuTitle();
                    // An empty title means there is nothing to switch to, so the item is hidden.
                    // Otherwise the HTML title shows the current locale code in bold italics.
                    if (allLanguageString == null || allLanguageString.trim().length() <= 0) {
                        navMenu.findItem(R.id.nav_change_language).setVisible(false);
                    } else {
                        String[] listAllLanguage = getResources().getStringArray(R.array.language_list);
                        navMenu.findItem(R.id.nav_change_language).setTitle(Html.fromHtml(allLanguageString));
                        navMenu.findItem(R.id.nav_change_language).setVisible(true);
                    }
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            try {
                if (navMenu.findItem(R.id.nav_yoga) != null) {
                    navMenu.findItem(R.id.nav_yoga).setVisible(isYogaEnabled());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fills the more-apps and feature slots from the static lists, which may have been
            // loaded by an earlier screen.
            updateMoreAppsMenu(featuredFlyers);
            updateNavFeatures(navFeatures);
        }
    }

    /**
     * Overridable hook run from setupToolbar's posted task; here it only builds the drawer.
     */
    protected void initDrawerDelayedOnResume(DrawerLayout drawerLayout) {
        setupDrawer(drawerLayout);
    }

    /**
     * Overridable hook run from setupGradientToolbar's posted task; here it only builds the
     * drawer.
     */
    protected void initDrawerDelayed(DrawerLayout drawerLayout) {
        setupDrawer(drawerLayout);
    }

    /**
     * A missing key reads as false, so the course item stays hidden until the preference is set to
     * true.
     */
    private boolean isCourseEnabled() {
        if (showCourse == null) {
            showCourse = prefs.getBoolean("show_course", false);
        }
        return showCourse;
    }

    private boolean isFoodTypeEnabled() {
        if (showFoodType == null) {
            showFoodType = prefs.getBoolean("show_food_type", false);
        }
        return showFoodType;
    }

    private boolean isApplianceEnabled() {
        if (showAppliance == null) {
            showAppliance = prefs.getBoolean("show_appliance", false);
        }
        return showAppliance;
    }

    private boolean isCookingTypeEnabled() {
        if (showCookingType == null) {
            showCookingType = prefs.getBoolean("show_cooking_type", false);
        }
        return showCookingType;
    }

    private boolean isTasteBudEnabled() {
        if (showTasteBuds == null) {
            showTasteBuds = prefs.getBoolean("show_tase_buds", false);
        }
        return showTasteBuds;
    }

    private boolean isYogaEnabled() {
        // Yoga is shown for every language; the language check below never runs
        if ((isEnglish = Boolean.TRUE) == null) {
            String ratingLanguage = prefs.getString("sp_selected_app_language_path_part", "english");
            Language selectedLanguage = LanguageRegistry.languages.get(ratingLanguage);
            isEnglish = selectedLanguage != null && selectedLanguage.getName().equalsIgnoreCase("english");
        }
        return isEnglish;
    }

    /**
     * Runs only for a logged-in user and starts a new task on every call. Its outcome is only
     * logged and is not part of the sync counters.
     */
    protected void syncReviewRelations() {
        // Sync Review - Recipe relations
        if (isFirebaseLoggedIn()) {
            ReviewRelationSyncTask reviewRelationTask = new ReviewRelationSyncTask(new SyncCallback() {
                @Override
                public void onFailed() {

                }

                @Override
                public void onCompleted() {
                    System.out.println("Review relation sync complete");
                }

                @Override
                public void onStarted() {

                }
            });
            reviewRelationTask.start();
        }
    }

    /**
     * Creates the view model and observers, then starts the cross-app sync once per process. It is
     * started only when this instance has no flyers yet, the global done flag is false and no run
     * is in progress. An instance that calls this after the sync has completed attaches no
     * observers; its drawer relies on the static lists that setupDrawer applies.
     */
    protected void initHomeData() {
        viewModel = new ViewModelProvider(this).get(MealListViewModel.class);
        featuredFlyersObserver = featuredFlyers -> onFlyersLoaded(featuredFlyers);

        navFeaturesObserver = navFeatures -> onNavFeaturesLoaded(navFeatures);

        // Sync cross app data
        if (allFlyers == null && !GlobalApplication.crossAppSyncDone) {
            if (!GlobalApplication.crossAppSyncRunning) {
                // The running flag is set before the service starts, so a second screen calling
                // this at the same time does not start another sync.
                GlobalApplication.crossAppSyncRunning = true;
                // The selected language path, defaulting to "english", decides which language's
                // cross-app data the sync fetches.
                String appLanguage = prefs.getString("sp_selected_app_language_path_part", "english");
                SyncCrossAppFirebaseService.startCrossAppSync(this, new Intent(this, SyncCrossAppFirebaseService.class), appLanguage, new SyncCallback() {
                    @Override
                    public void onFailed() {
                        GlobalApplication.crossAppSyncDone = false;
                        System.out.println("Cross app sync failed call");
                    }

                    @Override
                    public void onCompleted() {
                        GlobalApplication.crossAppSyncDone = true;
                        GlobalApplication.crossAppSyncRunning = false;
                        // LiveData.observe must be called on the main thread, so the callback
                        // hands off through runOnUiThread.
                        runOnUiThread(() -> observeData());
                    }

                    @Override
                    public void onStarted() {
                        GlobalApplication.crossAppSyncDone = false;
                    }

                    private void observeData() {
                        // Observing with this activity as the lifecycle owner stops delivery when
                        // the activity is destroyed.
                        viewModel.getMealList().observe(MainNavActivity.this, featuredFlyersObserver);
                        viewModel.getProductList().observe(MainNavActivity.this, navFeaturesObserver);
                    }
                });
            }
        }
    }

    private void onFlyersLoaded(ArrayList<CookbookRecord> flyers) {
        // All three lists start empty. A null or empty input leaves them empty and shows no flyer.
        allFlyers = new ArrayList<>();
        MainNavActivity.flyers = new ArrayList<>();
        MainNavActivity.featuredFlyers = new ArrayList<>();
        ArrayList<CookbookRecord> crossAppList = flyers;
        if (crossAppList != null && crossAppList.size() > 0) {
            allFlyers = crossAppList;
            // Interval and frequency come from the first record only, which treats them as values
            // shared by the whole list.
            flyerInterval = crossAppList.get(0).getFlyerInterval();
            flyerLimit = allFlyers.get(0).getFlyerFrequency();
            for (CookbookRecord record : allFlyers) {
                // A record can be both featured and a flyer, in which case it lands in both lists.
                if (record.isFeatured()) {
                    MainNavActivity.featuredFlyers.add(record);
                }
                if (record.isFlyer()) {
                    MainNavActivity.flyers.add(record);
                }
            }
            // Before the drawer exists, navMenu is null; setupDrawer applies the static list later
            // instead.
            if (navMenu != null) {
                updateMoreAppsMenu(MainNavActivity.featuredFlyers);
            }

            if (MainNavActivity.flyers.size() > 0 && !flyerShown) {
                flyerShown = true;

                if (!GlobalApplication.isAdFree(prefs)) {
                    // The saved counter counts loads until it reaches flyerLimit, and the next
                    // load shows the dialog and resets the counter. Example with a limit of 3: the
                    // counter goes 0 to 1, 1 to 2, 2 to 3, and the load that finds 3 shows a
                    // flyer. So one flyer appears every fourth qualifying launch. Ad-free users
                    // never change the counter.
                    int count = prefs.getInt("sp_app_flyer_counter", 0);
                    if (count < flyerLimit) {
                        count++;
                        prefsEditor.putInt("sp_app_flyer_counter", count).apply();
                    } else {
                        showFlyerDialog(MainNavActivity.flyers);
                        prefsEditor.putInt("sp_app_flyer_counter", 0).apply();
                    }
                }
            }
        }
    }

    /**
     * Replaces the static list with the new one, or with an empty list when none arrived. It
     * refreshes the feature slots only if the drawer is already built.
     */
    private void onNavFeaturesLoaded(ArrayList<FeaturedNavItem> navFeatures) {
        MainNavActivity.navFeatures = new ArrayList<>();
        ArrayList<FeaturedNavItem> navFeaturesList = navFeatures;
        if (navFeaturesList != null && navFeaturesList.size() > 0) {
            MainNavActivity.navFeatures = navFeaturesList;
        }
        if (navMenu != null) {
            updateNavFeatures(MainNavActivity.navFeatures);
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive anchored banner. Example: 1080
     * px at density 2.75 gives an ad width of 392 dp, after the int cast drops the fraction.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Any exception while creating or loading the banner collapses the container to zero height.
     */
    private void showBannerAd() {
        try {
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
            adContainer.getLayoutParams().height = 0;
        }
    }

    /**
     * Builds a fresh AdView on each call and replaces whatever the container held before. When the
     * user opted out of personalisation, the "npa" extra marks the request as non-personalised. An
     * exception in the request stage is only printed, and the view stays in place.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adView.setAdUnitId(getString(R.string.admob_banner_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        com.google.android.gms.ads.AdRequest build;
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.setVisibility(View.VISIBLE);
        try {
            if (prefs.getBoolean("is_ad_non_personalized", false)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            customizeBannerRequest(adRequest);
            customizeAdRequestExtras(adRequest);
            build = adRequest.build();
            adView.loadAd(build);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load collapses the container so no empty space stays on screen.
                adContainer.getLayoutParams().height = 0;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Posts an ongoing activity-tracker notification showing the message as both content and
     * expanded text. On Oreo and later it first creates the channel the notification needs. The
     * fixed notification id 1249 makes each call replace the previous notification instead of
     * adding another.
     */
    public void showActivityTrackerNotification(String message) {
        // Notification
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // This channel id, including its leading space, must match the id given to the
        // NotificationChannel below, or the notification will have no channel on Oreo and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, " chefchili_activity_tracker_notifications");

        notificationBuilder.setSmallIcon(AppUtils.getNotificationIcon())
                .setTicker(getResources().getString(R.string.app_name))
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(this, R.color.headerColor))
                .setDefaults(-1)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setSubText(getResources().getString(R.string.food_channel))
                .setOngoing(true);

        if (AppUtils.isOreoOrLater()) {
            String notificationChannelName = getResources().getString(R.string.app_name) + getResources().getString(R.string.food_channel);
            String channelDescription = "Activity Tracker Notifications";
            NotificationChannel notificationChannel =
                    new NotificationChannel(" chefchili_activity_tracker_notifications", notificationChannelName,
                            NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            // Calling this again with an existing channel id is allowed and does not create a
            // second channel.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(1249, notificationBuilder.build());
    }

    /**
     * Shows the cached interstitial if one exists. After dismissal it clears the ad and reports
     * onComplete(true); with no ad loaded it reports onComplete(false) at once. On ad-free
     * installs it returns without calling the callback. A failed show clears the ad but does not
     * call the callback either.
     */
    public void showInterstitialAd(InterstitialCallback callback) {
        if (GlobalApplication.isAdFree(prefs)) {
            return;
        }
        try {
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                super.onAdDismissedFullScreenContent();
                                // Clearing the static slot lets loadInterstitialAd fetch a
                                // replacement, since it loads only while the slot is empty.
                                interstitialAd = null;
                                callback.onComplete(true);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                super.onAdShowedFullScreenContent();
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                            }
                        });
                interstitialAd.show(MainNavActivity.this);
            } else {
                callback.onComplete(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only for users with ads and only while no interstitial is cached. The result arrives
     * asynchronously: success stores the ad in the static slot, and failure leaves the slot empty
     * and adds one to the retry count.
     */
    public void loadInterstitialAd() {
        if (!GlobalApplication.isAdFree(prefs) && interstitialAd == null) {
            String interstitialId = getResources().getString(R.string.admob_interstitial_id);
            AdRequest.Builder adRequest = new AdRequest.Builder();
            if (prefs.getBoolean("is_ad_non_personalized", false)) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            customizeAdRequest(adRequest);
            customizeBannerRequest(adRequest);
            customizeAdRequestExtras(adRequest);
            customizeAdRequestForInterstitial(adRequest);
            customizeAdRequestWithFlag(adRequest, false);

            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                    this,
                    interstitialId,
                    adRequest.build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            interstitialAd = ad;
                            admobRetryCount = 0;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            interstitialAd = null;
                            System.out.println("admob onAdFailedToLoad " + adError.getCode());
                            admobRetryCount++;
                        }
                    });
        }
    }

    /**
     * Shows one flyer picked at random from the list, in a dialog that cannot be cancelled until
     * its image is ready. A flyer whose image URL is null or blank shows nothing. A URL holding
     * several addresses separated by "|" is split and one of them is picked at random; for
     * example, "a.gif|b.gif" shows one of the two.
     */
    private void showFlyerDialog(ArrayList<CookbookRecord> flyers) {
        if (flyers != null && flyers.size() > 0) {
            int randomFlyerPos = AppUtils.randomInRange(0, flyers.size() - 1);
            final CookbookRecord flyer = flyers.get(randomFlyerPos);

            final Dialog flyerDialog = new Dialog(this);
            flyerDialog.setContentView(R.layout.dialog_app_flyer);
            ImageView flyerCross = flyerDialog.findViewById(R.id.cross);
            ImageView flyerImageView = flyerDialog.findViewById(R.id.flyer);
            ProgressBar progressBar = flyerDialog.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);

            flyerCross.setOnClickListener(v -> onFlyerCloseClicked(flyerDialog, v));

            flyerImageView.setOnClickListener(v -> openFlyerLink(flyerDialog, flyer, v));

            String flyerUrl = flyer.getFlyerImageUrl();
            if (flyerUrl != null && !flyerUrl.trim().equalsIgnoreCase("")) {

                if (flyerUrl.contains("|")) {
                    // split takes a regular expression, so the pipe is escaped; an unescaped "|"
                    // would split between every character.
                    String[] imageUrlArray = flyerUrl.split("\\|");
                    flyerUrl = imageUrlArray[AppUtils.randomInRange(0, imageUrlArray.length - 1)];
                }

                Glide.with(MainNavActivity.this).load(flyerUrl).listener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                System.out.println("Flyer gif load failed");
                                if (flyerDialog != null) {
                                    progressBar.setVisibility(View.GONE);
                                    flyerDialog.dismiss();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                if (flyerDialog != null) {
                                    // Once the image is ready, the dialog becomes cancellable, so
                                    // back and outside taps can close it.
                                    flyerDialog.setCancelable(true);
                                }
                                return false;
                            }
                        }
                ).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(flyerImageView);

                flyerDialog.setCancelable(false);
                flyerDialog.show();
            }
        }
    }

    /**
     * Logs the close before dismissing the flyer dialog.
     */
    private void onFlyerCloseClicked(Dialog dialog, View v) {
        AnalyticsTracker.getInstance(this).logEvent("custom_event_misc", "Flyer clicked", "Flyer close");
        dialog.dismiss();
    }

    private void recordFlyerClick(CookbookRecord flyer) {
        saveFlyerClick(flyer);
    }

    /**
     * Dismisses the dialog before opening the flyer link. The click is recorded on a new
     * single-thread executor so database work stays off the UI thread. With no network or a null
     * flyer, only the dismissal happens.
     */
    private void openFlyerLink(Dialog flyerDialog, CookbookRecord flyer, View v) {
        flyerDialog.dismiss();
        try {
            if (AppUtils.checkNetwork(MainNavActivity.this, true) && flyer != null) {
                Intent flyerIntent = new Intent(Intent.ACTION_VIEW);
                String deepLinkUrl = flyer.getLink();
                flyerIntent.setData(Uri.parse(deepLinkUrl));
                startActivity(flyerIntent);
                Executors.newSingleThreadExecutor().execute(() -> recordFlyerClick(flyer));
                AnalyticsTracker.getInstance(this).logEvent("custom_event_misc",
                        "Flyer clicked", flyer.getName());
                flyerDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes any earlier click record with the same app id before saving, so the database keeps
     * one record per app. Database errors are only printed.
     */
    private void saveFlyerClick(CookbookRecord flyer) {
        System.out.println("Post flyer click call");
        if (flyer != null) {
            try {
                // Log event in local db
                CrossAppItem item = new CrossAppItem();
                item.setId(flyer.getAppId());
                item.setName(flyer.getName());
                item.setLink(flyer.getLink());
                GlobalApplication.getDatabase().deleteFlyerClick(item.getId());
                GlobalApplication.getDatabase().saveTag(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Limits the in-app review prompt to ten shows, counted by the saved counter. The counter
     * rises only when the review info request succeeds.
     */
    public void requestInAppReview(Context context, String source) {
        int shownCount = prefs.getInt("sp_inapp_review_show_counter", 0);
        if (shownCount < 10) {
            ReviewManager reviewManager = ReviewManagerFactory.create(context);
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> onReviewInfoReady(shownCount, reviewManager, context, source, task));
        } else {
            System.out.println("InAppReview: Rate App: shown max times : " + shownCount);
        }
    }

    /**
     * Static, so it writes through the shared static editor. The context must be an Activity,
     * because launchReviewFlow receives it through a cast.
     */
    private static void onReviewInfoReady(int shownCount, ReviewManager reviewManager, Context context, String source,
                                          Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            prefsEditor.putInt("sp_inapp_review_show_counter", shownCount + 1).apply();
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            reviewManager.launchReviewFlow((Activity) context, reviewInfo).addOnCompleteListener(flowTask -> onReviewFlowComplete(source, flowTask));
        } else {
            System.out.println("InAppReview: Rate App: task not successful for:" + source + ", exception:" + task.getException());
            // Fall back to the store page when the in-app review is unavailable
            if (AppUtils.checkNetwork(context, true)) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                }
            }
        }
    }

    private static void onReviewFlowComplete(String source, Task<Void> task) {
        if (task.isSuccessful()) {
            System.out.println("InAppReview: Rate App: launchReviewFlow successful for:" + source);
        } else {
            System.out.println("InAppReview: Rate App: launchReviewFlow not successful for:" + source + ", exception:"
                    + task.getException());
        }
    }

    /**
     * Keeps at most one live mapping per position. The last entry whose value for pos is non-null
     * and non-zero is replaced, and otherwise a new entry is appended. Example: with [{3:7}],
     * calling addMenuMapping(3, 9) turns index 0 into {3:9}. Calling addMenuMapping(4, 2) then
     * appends {4:2}. An entry whose value is 0 does not count as a match.
     */
    public void addMenuMapping(int pos, int category) {
        HashMap<Integer, Integer> menuMap = new HashMap<>();
        menuMap.put(pos, category);
        boolean notNewMapping = false;
        int mappingIndex = 0;
        // The last existing mapping for this position is replaced
        for (int i = 0; i < sessionMaps.size(); i++) {
            Integer catId = sessionMaps.get(i).get(pos);
            if (catId != null && catId != 0) {
                notNewMapping = true;
                mappingIndex = i;
            }
        }
        if (notNewMapping) {
            sessionMaps.set(mappingIndex, menuMap);
        } else {
            sessionMaps.add(menuMap);
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Take the base configuration but keep the requested ui mode
        if (overrideConfiguration != null) {
            // The base configuration, including its locale, replaces the override except for
            // uiMode. The requested night mode is therefore kept while everything else follows the
            // base context.
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Back closes an open drawer first and only leaves the screen when no drawer is open.
     */
    public void onBackPressed() {
        // close drawer if open
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
                return;
            }
        }
        super.onBackPressed();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * The home button toggles the drawer. On screens whose drawer is null, it acts as back. Every
     * item returns true, whatever the superclass returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // close drawer on press toggle button if open
        if (item.getItemId() == android.R.id.home) {
            if (drawerLayout != null) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            } else {
                onBackPressed();
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Each granted permission is saved as a true preference under the permission's own name. A
        // denied permission writes nothing, so any earlier true value stays.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    prefsEditor.putBoolean(permissions[i], true).apply();
            }
        }
    }

    /**
     * The banner is paused before the superclass pause.
     */
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * The banner resumes after the superclass resume. When checkForUpdates has created an update
     * manager, the current update state is queried again and only logged.
     */
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        try {
            if (appUpdateManager != null) {
                appUpdateManager
                        .getAppUpdateInfo()
                        .addOnSuccessListener(appUpdateInfo -> onResumeUpdateCheck(appUpdateInfo));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static void onResumeUpdateCheck(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            System.out.println("InAppUpdate : onResume : InstallStatus.DOWNLOADED");
        }
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Creates the shared static preferences on the first call in the process. It then loads or
     * stores the device id, applies the theme mode and saved locale, and initialises the ads SDK
     * at most once per process. Subclasses must call this before anything that reads prefs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (prefs == null) {
            prefs = getSharedPrefs(this);
            prefsEditor = prefs.edit();
        }

        if (deviceUniqueId == null) {
            deviceUniqueId = prefs.getString("device_unique_id", null);
            // With no stored id, a fixed placeholder value is saved, so every later start reads
            // the same id.
            if (deviceUniqueId == null) {
                deviceUniqueId = "device";
                prefsEditor.putString("device_unique_id", "device").apply();
            }
        }
        applyThemeMode(prefs, this);
        AppUtils.applySavedLocale(getBaseContext());

        if (!GlobalApplication.adsInitialized) {
            // The done flag is set before the ad-free check. An install that starts ad-free
            // therefore never initialises the SDK later in the same process.
            GlobalApplication.adsInitialized = true;
            if (!GlobalApplication.isAdFree(prefs)) {
                initAds();
            }
        }
    }

    /**
     * With the system-default option on, which is the default when the key is missing, night mode
     * follows the system. Otherwise the app's dark-theme setting forces night mode on or off.
     */
    public void applyThemeMode(SharedPreferences prefs, Context mcontext) {
        boolean isSystemDefault = prefs.getBoolean("is_theme_system_default", true);
        if (!isSystemDefault) {
            // Custom Theme
            if (GlobalApplication.getInstance().isDarkThemeEnabled()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    /**
     * Creates the shared editor lazily from the shared preferences when onCreate has not done so
     * yet.
     */
    public SharedPreferences.Editor getPrefsEditor(Context context) {
        if (prefsEditor == null) {
            prefsEditor = getSharedPrefs(context).edit();
        }
        return prefsEditor;
    }

    /**
     * Creates the static preferences lazily from GlobalApplication; later calls return the same
     * instance whatever context is passed.
     */
    public SharedPreferences getSharedPrefs(Context context) {
        if (prefs == null) {
            prefs = GlobalApplication.getPreferences(context);
        }
        return prefs;
    }

    /**
     * The banner is destroyed before the superclass teardown.
     */
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void initAds() {
        MobileAds.initialize(MainNavActivity.this, initializationStatus -> onAdsInitialized(initializationStatus));
    }

    /**
     * Creates the update manager, which onResume also uses, and asks for update info. On success
     * it registers the install-state listener and, if an update is available, starts an immediate
     * update flow. The result of that flow returns to onActivityResult under request code 10124.
     */
    public void checkForUpdates() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        InstallStateUpdatedListener installStateUpdatedListener = state -> onInstallStateChanged(state);
        appUpdateInfoTask.addOnFailureListener(exc -> onUpdateInfoFailed(exc))
                .addOnSuccessListener(appUpdateInfo -> onUpdateInfoReady(installStateUpdatedListener, appUpdateInfo));
    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {
    }

    private void customizeAdRequest(AdRequest.Builder adRequest) {
    }

    private void customizeBannerRequest(AdRequest.Builder adRequest) {
    }

    private void customizeAdRequestExtras(AdRequest.Builder adRequest) {
    }

    private void customizeAdRequestForInterstitial(AdRequest.Builder adRequest) {
    }

    private void customizeAdRequestWithFlag(AdRequest.Builder adRequest, boolean isBanner) {

    }

    /**
     * Restores purchase benefits after login. It first asks the backend for the app's stored
     * in-app product ids. If that fails, it reads purchases from the billing client and stores
     * them through ChefApi. Each path maps the premium product to benefit 101 and the remove-ads
     * product to 102, sorts the benefit ids, and applies only the first one.
     */
    private void syncInAppPurchases(Context context) {
        String sortedLanguageNameMultilingual = getString(R.string.app_name_english_sort);
        ChefApi.queryInAppDetails(sortedLanguageNameMultilingual, new FirestoreListCallback() {
            @Override
            public void onSuccess(ArrayList<String> inappFirestoreIdList) {
                System.out.println("Inapp: after login, getInAppDetailsFromFirebase success, checking benefit");
                prefsEditor.putBoolean("get_purchased_inapp_billing_client", true).apply();
                String sortedPackageName = "food_" + sortedLanguageNameMultilingual + "_";
                ArrayList<Integer> benefitIdList = new ArrayList<>();
                for (String productId : inappFirestoreIdList) {
                    // Backend ids carry a prefix. For a sort name X, the premium id must equal
                    // "food_X_" followed by the premium product id, ignoring case.
                    if ((sortedPackageName + "com.ma.chefchili.premium").equalsIgnoreCase(productId)) {
                        benefitIdList.add(101);
                    } else if ((sortedPackageName + "com.ma.chefchili.removeads").equalsIgnoreCase(productId)) {
                        benefitIdList.add(102);
                    }
                }
                // Only the smallest id is applied. If both products are found, [102, 101] sorts to
                // [101, 102], and just 101 (premium) is applied. An empty list applies nothing.
                Collections.sort(benefitIdList);
                for (int benefitId : benefitIdList) {
                    System.out.println("Inapp: after login, setting Benefit of app (using firestore) for id:" + benefitId);
                    AppUtils.applyPurchaseBenefit(context, benefitId);
                    break;
                }
            }

            @Override
            public void onFailure() {
                System.out.println("Inapp: after login, getInAppDetailsFromFirebase fail, checking checkInappPurchaseStatus");
                AppUtils.fetchInAppPurchases(context, new PurchaseCallback() {
                    @Override
                    public void onPurchasesRestored(List<Purchase> purchases) {
                        System.out.println("Inapp: after login, getInAppDetailsFromFirebase fail, checkInappPurchaseStatus success");
                        List<String> listOfPurchased = new ArrayList<>();
                        for (int i = 0; i < purchases.size(); i++) {
                            // Only the first SKU of each purchase is read and compared, this time
                            // without the backend prefix.
                            System.out.println("Inapp listOfPurchased at home Activity " + purchases.get(i).getSkus().get(0) + "," + purchases.get(i).getOrderId());
                            listOfPurchased.add(purchases.get(i).getSkus().get(0));
                        }

                        ChefApi.storeInAppPurchases(getString(R.string.app_name_english_sort), purchases);
                        prefsEditor.putBoolean("get_purchased_inapp_billing_client", true).apply();

                        ArrayList<Integer> benefitIdList = new ArrayList<>();
                        for (String productId : listOfPurchased) {
                            if ("com.ma.chefchili.premium".equalsIgnoreCase(productId)) {
                                benefitIdList.add(101);
                            } else if ("com.ma.chefchili.removeads".equalsIgnoreCase(productId)) {
                                benefitIdList.add(102);
                            }
                        }
                        Collections.sort(benefitIdList);
                        for (int benefitId : benefitIdList) {
                            System.out.println("Inapp: after login, setting Benefit of app (using play store) for id:" + benefitId);
                            AppUtils.applyPurchaseBenefit(context, benefitId);
                            break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Only logs the install state. The download byte counts are read but not kept.
     */
    private static void onInstallStateChanged(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADING) {
            state.bytesDownloaded();
            state.totalBytesToDownload();
        }

        switch (state.installStatus()) {
            case InstallStatus.UNKNOWN:
                System.out.println("InAppUpdate : InstallStatus.UNKNOWN");
                break;
            case InstallStatus.PENDING:
                break;
            case InstallStatus.DOWNLOADING:
                break;
            case InstallStatus.REQUIRES_UI_INTENT:
                break;
            case InstallStatus.DOWNLOADED:
                System.out.println("InAppUpdate : InstallStatus.DOWNLOADED");
                break;
            case InstallStatus.INSTALLING:
                break;
            case InstallStatus.INSTALLED:
                System.out.println("InAppUpdate : InstallStatus.INSTALLED");
                break;
            case InstallStatus.FAILED:
                System.out.println("InAppUpdate : InstallStatus.FAILED");
                break;
            case InstallStatus.CANCELED:
                System.out.println("InAppUpdate : InstallStatus.CANCELED");
                break;
        }
    }

    private static void onUpdateInfoFailed(Exception exc) {
        System.out.println("InAppUpdate : appUpdateInfoTask.addOnFailureListener : " + exc);
    }

    /**
     * Registers the install-state listener on every successful info request. It starts the
     * immediate update flow only when an update is available, and a send-intent error is only
     * logged.
     */
    private void onUpdateInfoReady(InstallStateUpdatedListener installStateUpdatedListener, AppUpdateInfo appUpdateInfo) {
        appUpdateManager.registerListener(installStateUpdatedListener);
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            try {
                appUpdateManager.registerListener(installStateUpdatedListener);
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, MainNavActivity.this, 10124);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
                System.out.println("InAppUpdate : appUpdateInfoTask.addOnSuccessListener : SendIntentException");
            }
        }
    }

    /**
     * After a network check, an anonymous user is offered either linking the guest account to
     * email or signing out, and any other user gets the sign-out confirmation. With no current
     * user, the call throws and the catch below only prints it, so nothing is shown.
     */
    private void onSignOutClicked() {
        System.out.println("User logout called");
        if (AppUtils.checkNetwork(MainNavActivity.this, true)) {
            try {
                FirebaseAuth auth = FirebaseAuth.getInstance();
                if (auth != null) {
                    if (auth.getCurrentUser().getUid() != null) {
                        if (auth.getCurrentUser().isAnonymous()) {
                            new AlertDialog.Builder(this)
                                    .setTitle(R.string.sign_in_guest_text)
                                    .setMessage(R.string.sign_in_guest_link_msg)
                                    .setPositiveButton(R.string.sign_in_guest_link_title, (dialog, which) -> onLinkAccountConfirmed(dialog, which))
                                    .setNegativeButton(R.string.sign_out_button_text, (dialog, which) -> onGuestSignOutDeclined(dialog, which)).show();
                        } else {
                            showSignOutConfirmation();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Choosing sign-out in the guest prompt still goes through the normal confirmation dialog.
     */
    private void onGuestSignOutDeclined(DialogInterface dialog, int which) {
        dialog.dismiss();
        showSignOutConfirmation();
    }

    /**
     * For an anonymous user, it offers to link the account by email and passes the callback on to
     * the link dialog. A non-anonymous user gets the sign-out confirmation, and the callback is
     * not used. With no network or no current user, nothing is shown.
     */
    public void requireLoginForChannel(ActivityFlowCallback callback) {
        System.out.println("Channel : access : guest login");
        if (AppUtils.checkNetworkWithMessage(MainNavActivity.this, true, null)) {
            try {
                FirebaseAuth auth = FirebaseAuth.getInstance();
                if (auth != null) {
                    if (auth.getCurrentUser().getUid() != null) {
                        if (auth.getCurrentUser().isAnonymous()) {
                            new AlertDialog.Builder(this)
                                    .setTitle(R.string.sign_in_guest_text)
                                    .setMessage(R.string.sign_in_guest_link_channel_msg)
                                    .setPositiveButton(R.string.sign_in_guest_link_title, (dialog, which) -> onLinkAccountConfirmedWithCallback(callback, dialog, which))
                                    .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which)).show();
                        } else {
                            showSignOutConfirmation();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    private void onLinkAccountConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        showLinkAccountDialog(null);
    }

    /**
     * Opens the link dialog at its first step, where only the email and Next are visible and the
     * name, password and later controls are hidden. isSignUpMode is reset to false so the next
     * click runs the email-exists check in attemptSignUp.
     */
    public void showLinkAccountDialog(ActivityFlowCallback callback) {
        Dialog authenticationDialog = new Dialog(new ContextThemeWrapper(this, R.style.dialogThemeWithParentWidth));
        authenticationDialog.setContentView(R.layout.dialog_firebase_link_account);
        EditText editName = authenticationDialog.findViewById(R.id.edit_name);
        editName.setVisibility(View.GONE);
        TextInputLayout tvName = authenticationDialog.findViewById(R.id.ll_name);
        tvName.setVisibility(View.GONE);
        EditText editEmail = authenticationDialog.findViewById(R.id.edit_email);
        EditText editPassword = authenticationDialog.findViewById(R.id.edit_password);
        editPassword.setVisibility(View.GONE);
        TextInputLayout tvPassword = authenticationDialog.findViewById(R.id.ll_password);
        tvPassword.setVisibility(View.GONE);

        Button btnOkLink = authenticationDialog.findViewById(R.id.btn_ok_link);
        btnOkLink.setText(getString(R.string.next));
        btnOkLink.setVisibility(View.VISIBLE);

        Button btnLater = authenticationDialog.findViewById(R.id.btn_later);
        btnLater.setVisibility(View.GONE);

        ProgressBar progress = authenticationDialog.findViewById(R.id.progress);
        progress.setVisibility(View.GONE);

        isSignUpMode = false;
        btnOkLink.setOnClickListener(new LoginClickListener(this, btnOkLink, editEmail,
                progress, editName, tvName, btnLater, editPassword, tvPassword, authenticationDialog, callback));

        btnLater.setOnClickListener(v -> dismissDialogWithView(authenticationDialog, v));
        authenticationDialog.show();
    }

    /**
     * Confirming sign-out goes to onSignOutConfirmed, and cancelling only closes the dialog.
     */
    private void showSignOutConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sign_out_title)
                .setMessage(R.string.sign_out_msg)
                .setPositiveButton(R.string.sign_out_button_text, (dialog, which) -> onSignOutConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel_button_alert_text, (dialog, which) -> onCancelDialog(dialog, which));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sign-out only proceeds for a logged-in user. With pendingCategoryId above zero, the view
     * count is decremented through a listener. Otherwise the follower topics are unsubscribed and
     * signOutFirebase is called. Either way the dialog closes.
     */
    private void onSignOutConfirmed(DialogInterface dialog, int which) {
        if (isFirebaseLoggedIn()) {
            if (pendingCategoryId > 0) {
                FirestoreDataHelper.updateRecipeViewCount(pendingCategoryId, -1, new RecipeViewCountListener(MainNavActivity.this));
            } else {
                subscribeFollowerTopics();
            }
        }
        dialog.dismiss();
    }

    private static void onCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * A recipe detail screen is finished first. The auth sign-out then completes asynchronously.
     * Success clears the channel name and all user data, and failure shows a toast.
     */
    public void signOutFirebase() {
        if (this instanceof RecipeDetailActivity) {
            ((RecipeDetailActivity) this).finishRecipeDetail();
        }
        AuthUI.getInstance()
                .signOut(this)
                .addOnCompleteListener(
                        task -> onLogoutComplete(task))
                .addOnFailureListener(this, e -> onLogoutFailed(e));
    }

    private void onLogoutComplete(Task<Void> task) {
        System.out.println("User logged out");
        prefsEditor.putString("my_channel_name", "").apply();
        clearUserData();
    }

    private void onLogoutFailed(Exception e) {
        e.printStackTrace();
        AppUtils.showToastResId(MainNavActivity.this, R.string.download_unsuccessful_msg);
    }

    /**
     * Resets login state, user preferences, home and list filters, sync markers and session flags.
     * It also returns the drawer header to its signed-out look. Local data is cleared on a
     * background thread, and shortly afterward the app restarts from the splash screen.
     */
    private void clearUserData() {
        // Clear home user preference
        setFirebaseLogin(false);
        prefsEditor.putInt("sp_user_block_status", 0)
                .putInt("sp_firebase_user_status_check_counter", 0)
                .putLong("sp_cross_app_last_check_time", 0L)
                .putBoolean("sp_is_type_of_diet_pref_sync", false)
                .putBoolean("sp_guest_login_show", false)
                .putFloat("sp_user_height", 0).putFloat("sp_user_weight", 0)
                .putBoolean("is_user_height_submitted", false)
                .putBoolean("sp_home_filter_applied", false)
                .putBoolean("channel_status", false)
                .putBoolean("channel_verification_in_progress", false)
                .putBoolean("channel_status_check_first_time", true)
                .putBoolean("channel_repost_status", false)
                .putBoolean("get_purchased_inapp_billing_client", false)
                .putInt("sp_demographic_show_count", 0)
                .putBoolean("is_user_language_added_to_firebase", false)
                .apply();

        AppUtils.saveFilterSelections(prefs, "sp_home_filter_cuisine_list", null);
        AppUtils.saveFilterSelections(prefs, "sp_home_filter_allergy_list", null);
        AppUtils.saveFilterSelections(prefs, "sp_home_filter_course_list", null);
        AppUtils.saveFilterSelections(prefs, "sp_home_filter_diet_list", null);
        GlobalApplication.setHealthyDietPref(prefs, "foodPrefAll");
        GlobalApplication.setHomeFilterDefault(prefs, true);
        GlobalApplication.setListFilterDefault(prefs, true);
        GlobalApplication.setProfileSynced(prefsEditor, false);
        GlobalApplication.setPreferencesSynced(prefsEditor, false);
        try {
            if (userNameView != null) {
                userNameView.setText(getString(R.string.hello_signin_text));
            }
            if (userImageView != null) {
                AppUtils.loadImageResource(MainNavActivity.this, R.drawable.user, userImageView, true);
            }
            navMenu.findItem(R.id.nav_sign_out).setVisible(false);
            GlobalApplication.userSessionLoaded = false;
            GlobalApplication.userChannelLoaded = false;
            GlobalApplication.userReviewsLoaded = false;
            GlobalApplication.resetSession();

            // Runs on a new single-thread executor so database clearing stays off the UI thread.
            // The splash restart below does not wait for it.
            Executors.newSingleThreadExecutor().execute(() -> clearLocalData());

            // Restart from the splash screen
            new Handler().postDelayed(() -> restartAfterLogout(), 20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each clearing step has its own try, so a failure in one table does not stop the ones after
     * it. Besides clearing tables, every recipe's favourite flags and timestamps are reset and
     * written back individually.
     */
    private void clearLocalData() {
        // Clear user info in local database
        RecipeStore recipeDb = GlobalApplication.getDatabase();
        try {
            AlarmDatabase localAlarmDb = AlarmDatabase.getInstance(this);
            localAlarmDb.clearAll();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            recipeDb.clearUserRecipes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            recipeDb.clearActivities();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Reset per-recipe user state
            ArrayList<Recipe> recipeList = (ArrayList<Recipe>) recipeDb.listAllRecipes();
            for (Recipe r : recipeList) {
                r.setFavourite(false);
                r.setRecentTimestamp(0);
                r.setFavoriteTimestamp(0);
                r.setFavouriteSynced(false);
                GlobalApplication.getDatabase().updateRecipe(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            GlobalApplication.getDatabase().clearFeaturedRecipes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            recipeDb.clearDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            recipeDb.clearEdubank();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            recipeDb.clearImplicitRecipes();
            recipeDb.clearImplicitRecipeLinks();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this screen before starting the splash screen, so the user cannot navigate back to
     * it.
     */
    private void restartAfterLogout() {
        this.finish();
        AppUtils.startSplashActivity(MainNavActivity.this);
        System.out.println("Post User log out Splash called");
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissDialogView(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissDialogWithView(Dialog dialog, View view) {
        dialog.dismiss();
    }


    /**
     * Forces the yoga flag and the language menu title to be computed again on the next drawer
     * build.
     */
    public static void resetLanguageCache() {
        isEnglish = null;
        languageMenuTitle = null;
    }

    private void onUserImageClicked(View view) {
        // Trigger userNameView click
        if (userNameView != null) {
            userNameView.performClick();
        }
    }

    /**
     * A user who is not logged in gets the sign-in dialog. On the email path, the flags (true,
     * true, false) become needsInAppSync true, needsEdubankSync true and waitForSync false. A
     * logged-in guest is offered account linking instead. A fully signed-in user's tap does
     * nothing.
     */
    private void onUserNameClicked(DrawerLayout drawerLayout, View view) {
        if (!isFirebaseLoggedIn()) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
            requireLogin(true, null, null, true, true, false, new NavigationLoginListener(MainNavActivity.this));
        } else {
            // Guest user: offer to link an email account
            if (ChefApi.isGuestUser()) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                showLinkAccountDialog(null);
            }
        }
    }

    /**
     * Looks up the channels the user follows and unsubscribes from each channel's "Follower_"
     * topic and from the user's own topic. It then signs out. The unsubscribes run on separate
     * executors, and sign-out does not wait for them. If the lookup fails, sign-out happens
     * without unsubscribing.
     */
    final void subscribeFollowerTopics() {
        final String followerId = ChefApi.getCurrentUserId();
        ChefApi.getFollowedChannelIds(followerId, new ActivityListCallback() {
            @Override
            public void onSuccess(ArrayList<String> activityList) {
                if (activityList != null && activityList.size() > 0) {
                    for (int i = 0; i < activityList.size(); i++) {
                        String postUserId = activityList.get(i).toString();
                        Executors.newSingleThreadExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                FcmIntentService.unsubscribeTopic("Follower_" + postUserId);
                            }
                        });
                    }
                    FcmIntentService.unsubscribeTopic(followerId);
                    signOutFirebase();
                } else {
                    FcmIntentService.unsubscribeTopic(followerId);
                    signOutFirebase();
                }
            }

            @Override
            public void onFailure(Exception e) {
                signOutFirebase();
            }
        });
    }

    private void onLinkAccountConfirmedWithCallback(ActivityFlowCallback callback,
                                                    DialogInterface dialog, int which) {
        dialog.dismiss();
        showLinkAccountDialog(callback);
    }

    /**
     * Static entry point that forwards to the private attemptSignUp on the given activity, so code
     * holding only an activity reference can run the link-dialog step.
     */
    public static void onSignUpClicked(MainNavActivity mainNavActivity, Button btnSignIn,
                                       EditText editEmail, ProgressBar progress, EditText editName,
                                       TextInputLayout tvName, Button btnLater,
                                       EditText editPassword, TextInputLayout tvPassword,
                                       Dialog authenticationDialog,
                                       ActivityFlowCallback callback,
                                       View v) {
        mainNavActivity.attemptSignUp(btnSignIn, editEmail, progress, editName, tvName, btnLater,
                editPassword, tvPassword, authenticationDialog, callback, v);
    }

    /**
     * Handles both steps of the link dialog. In step one, the email is validated and checked
     * against existing accounts. In step two, the email, the name if visible and the password are
     * validated; an existing user then signs in, and a new one links the credential to the current
     * user. Any validation failure sets an error on its field and submits nothing.
     */
    private void attemptSignUp(Button btnSignIn, EditText editEmail, ProgressBar progress,
                               EditText editName, TextInputLayout tvName, Button btnLater,
                               EditText editPassword, TextInputLayout tvPassword,
                               Dialog authenticationDialog,
                               ActivityFlowCallback callback,
                               View v) {
        // The button is disabled at once and enabled again after 2 s, which blocks double taps.
        btnSignIn.setEnabled(false);
        new Handler().postDelayed(() -> enableButtonShort(btnSignIn), 2000);
        AppUtils.startFadeInAnimation(v, 600, null);
        if (AppUtils.checkNetwork(MainNavActivity.this, true)) {
            if (!isSignUpMode) {
                if (!AppUtils.isValidEmail(editEmail.getText())) {
                    editEmail.setError(getString(R.string.sign_in_email_error_msg));
                } else {
                    progress.setVisibility(View.VISIBLE);
                    btnSignIn.setVisibility(View.GONE);
                    // While the lookup runs, the progress bar replaces the button.
                    // GuestLoginCallback receives the hidden fields and buttons so it can reveal
                    // the next step.
                    checkEmailExists(editEmail.getText().toString(), new GuestLoginCallback(MainNavActivity.this, editName, tvName, progress, btnSignIn, btnLater, editPassword, tvPassword));
                }
            } else {
                if (!AppUtils.isValidEmail(editEmail.getText())) {
                    editEmail.setError(getString(R.string.sign_in_email_error_msg));
                } else if (editName.getVisibility() == View.VISIBLE && TextUtils.isEmpty(editName.getText().toString().trim())) {
                    editName.setError(getString(R.string.sign_in_name_error_msg));
                } else if (!AppUtils.isValidPassword(editPassword.getText())) {
                    editPassword.setError(getString(R.string.sign_in_password_error_msg));
                } else {
                    btnSignIn.setEnabled(false);
                    // A second re-enable is scheduled after 4 s to cover the slower sign-in or
                    // link call.
                    new Handler().postDelayed(() -> enableButtonLong(btnSignIn), 4000);
                    if (isExistingUser) {
                        String followerId = ChefApi.getCurrentUserId();
                        signInWithEmail(editEmail.getText().toString(), editPassword.getText().toString(),
                                new OnFirebaseLoginListener(MainNavActivity.this, authenticationDialog,
                                        followerId, callback, editPassword));
                    } else {
                        // Linking the email credential to the current user keeps that user's uid,
                        // which is how a guest account becomes an email account.
                        linkWithEmail(editEmail.getText().toString(), editPassword.getText().toString(),
                                new NameUpdateListener(MainNavActivity.this, authenticationDialog, editName, callback, editPassword));
                    }
                }
            }
        }
    }

    private static void enableButtonShort(Button button) {
        button.setEnabled(true);
    }

    private static void enableButtonLong(Button button) {
        button.setEnabled(true);
    }

    private void checkEmailExists(String email, EmailCheckCallback emailCheckCallback) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.fetchSignInMethodsForEmail(email).addOnCompleteListener(
                task -> onEmailExistsResult(emailCheckCallback, task));
    }

    /**
     * An email counts as registered when the lookup succeeds with at least one sign-in method. A
     * failed lookup reports false, so step two will treat the email as new.
     */
    private static void onEmailExistsResult(EmailCheckCallback emailCheckCallback,
                                            Task<SignInMethodQueryResult> task) {
        boolean isRegistered = false;

        if (task.isSuccessful()) {
            // Check if this email is already registered
            SignInMethodQueryResult result = task.getResult();
            List<String> signInMethods = result.getSignInMethods();

            if (signInMethods.size() > 0) {
                isRegistered = true;
            }
        }

        emailCheckCallback.onLoadComplete(isRegistered);
    }

    /**
     * The callback hears success or the task's exception. If the call throws before a task exists,
     * the exception is only printed and the callback is never called.
     */
    private void signInWithEmail(String email, String password, OperationCallback callback) {
        try {
            FirebaseAuth auth = FirebaseAuth.getInstance();
            auth.signInWithEmailAndPassword(email, password).addOnCompleteListener(
                    task -> onEmailLinked(email, callback, task));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onEmailLinked(String email, OperationCallback callback,
                                      Task<AuthResult> task) {
        if (task.isSuccessful()) {
            System.out.println("Firebase account linked with email: " + email);
            callback.onSuccess();
        } else {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Requires a signed-in current user to link the credential to; the callback hears success or
     * the task's exception.
     */
    private void linkWithEmail(String email, String password, OperationCallback callback) {
        AuthCredential credential = com.google.firebase.auth.EmailAuthProvider.getCredential(email, password);
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.getCurrentUser().linkWithCredential(credential).addOnCompleteListener(
                task -> onCredentialLinked(email, callback, task));
    }

    private static void onCredentialLinked(String email, OperationCallback callback,
                                           Task<AuthResult> task) {
        if (task.isSuccessful()) {
            System.out.println("Firebase account linked with email: " + email);
            callback.onSuccess();
        } else {
            callback.onFailure(task.getException());
        }
    }

    /**
     * Opens the featured app at the given slot. The index must be below the list size, and the
     * network check must pass. Analytics logs the app's name.
     */
    private void openFeaturedApp(int index) {
        if (AppUtils.checkNetwork(this, true)) {
            if (featuredFlyers != null && featuredFlyers.size() > index) {
                try {
                    Intent flyerIntent = new Intent(Intent.ACTION_VIEW);
                    flyerIntent.setData(Uri.parse(featuredFlyers.get(index).getLink()));
                    startActivity(flyerIntent);
                    AnalyticsTracker.getInstance(this).logEvent("custom_event_misc",
                            "Featured clicked", featuredFlyers.get(index).getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides all five more-apps slots, then shows the first min(5, n) with each app's name and
     * icon. Icons load asynchronously through Picasso, using the more-apps drawable as the
     * placeholder and on failure. A slot with no icon URL keeps whatever icon it already had.
     */
    public void updateMoreAppsMenu(ArrayList<CookbookRecord> featuredApps) {
        try {
            // Hide old entries
            List<MenuItem> menuItemList = new ArrayList();
            menuItemList.add(navMenu.findItem(R.id.nav_more_apps1));
            menuItemList.add(navMenu.findItem(R.id.nav_more_apps2));
            menuItemList.add(navMenu.findItem(R.id.nav_more_apps3));
            menuItemList.add(navMenu.findItem(R.id.nav_more_apps4));
            menuItemList.add(navMenu.findItem(R.id.nav_more_apps5));
            for (MenuItem item : menuItemList) {
                if (item != null) {
                    item.setVisible(false);
                }
            }
            if (featuredApps != null && featuredApps.size() > 0) {
                for (int i = 0; i < menuItemList.size() && i < featuredApps.size(); i++) {
                    if (menuItemList.get(i) != null) {
                        menuItemList.get(i).setTitle(featuredApps.get(i).getName());
                        String iconUrl = featuredApps.get(i).getAppLogoUrl();
                        if (iconUrl != null && !iconUrl.trim().equalsIgnoreCase("")) {
                            int finalI = i;
                            // finalI freezes the loop index so the async callback updates the
                            // right slot.
                            com.squareup.picasso.Target loader = new com.squareup.picasso.Target() {
                                @Override
                                public void onBitmapFailed(Drawable drawable) {
                                    menuItemList.get(finalI).setIcon(R.drawable.more_apps);
                                }

                                @Override
                                public void onBitmapLoaded(Bitmap icon, Picasso.LoadedFrom loadedFrom) {
                                    menuItemList.get(finalI).setIcon(new BitmapDrawable(getResources(), icon));
                                }

                                @Override
                                public void onPrepareLoad(Drawable drawable) {
                                }
                            };
                            Picasso.with(MainNavActivity.this)
                                    .load(iconUrl)
                                    .placeholder(R.drawable.more_apps)
                                    .into(loader);
                        }
                        menuItemList.get(i).setVisible(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same slot logic as updateMoreAppsMenu for up to five nav features, using the all-recipes
     * drawable as the placeholder and on failure.
     */
    public void updateNavFeatures(ArrayList<FeaturedNavItem> features) {
        try {
            // Hide old entries
            List<MenuItem> menuItemList = new ArrayList();
            menuItemList.add(navMenu.findItem(R.id.nav_feature1));
            menuItemList.add(navMenu.findItem(R.id.nav_feature2));
            menuItemList.add(navMenu.findItem(R.id.nav_feature3));
            menuItemList.add(navMenu.findItem(R.id.nav_feature4));
            menuItemList.add(navMenu.findItem(R.id.nav_feature5));
            for (int i = 0; i < menuItemList.size(); i++) {
                if (menuItemList.get(i) != null) {
                    menuItemList.get(i).setVisible(false);
                }
            }
            if (features != null && features.size() > 0) {
                for (int i = 0; i < menuItemList.size() && i < features.size(); i++) {
                    if (menuItemList.get(i) != null) {
                        menuItemList.get(i).setTitle(features.get(i).getTitle());
                        String iconUrl = features.get(i).getIconUrl();
                        if (iconUrl != null && !iconUrl.trim().equalsIgnoreCase("")) {
                            int finalI = i;
                            com.squareup.picasso.Target loader = new com.squareup.picasso.Target() {
                                @Override
                                public void onBitmapFailed(Drawable drawable) {
                                    menuItemList.get(finalI).setIcon(R.drawable.icn_nav_all_recipes);
                                }

                                @Override
                                public void onBitmapLoaded(Bitmap icon, Picasso.LoadedFrom loadedFrom) {
                                    menuItemList.get(finalI).setIcon(new BitmapDrawable(getResources(), icon));
                                }

                                @Override
                                public void onPrepareLoad(Drawable drawable) {
                                }
                            };
                            Picasso.with(MainNavActivity.this)
                                    .load(iconUrl)
                                    .placeholder(R.drawable.icn_nav_all_recipes)
                                    .into(loader);
                        }
                        menuItemList.get(i).setVisible(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts below 1000 are returned as plain digits. Larger counts use one decimal place and a
     * suffix chosen from the power of 1000. Examples: 1500 gives exp 1 and "1.5k"; 2000 gives
     * "2.0k", which becomes "2k" after the replace; 1,500,000 gives exp 2 and "1.5M". Only a ".0k"
     * ending is trimmed, so 2,000,000 stays "2.0M".
     */
    public String formatCompactCount(int likeCount) {
        if (likeCount < 1000)
            return "" + likeCount;
        int exp = (int) (Math.log(likeCount) / Math.log(1000));
        return String.format("%.1f%c", likeCount / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1)).replace(".0k", "k");
    }

    /**
     * Pauses the banner and collapses its container, which then takes no space until setupAdBanner
     * runs again.
     */
    public void hideAdBanner() {
        if (adView != null) {
            adView.pause();
        }
        if (adContainer != null) {
            adContainer.getLayoutParams().height = 0;
            adContainer.setVisibility(View.GONE);
        }
    }
}
