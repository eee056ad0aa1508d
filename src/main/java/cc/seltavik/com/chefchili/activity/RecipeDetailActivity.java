/*
 * Shows one recipe's detail screen and drives everything done on it. Recipe and detail data arrive
 * through ViewModel LiveData and fill the title, ingredients scaled to the chosen servings, method
 * text, tags, appliances, related recipes, reviews and live Firestore counts. Hands-free mode
 * splits the method text into numbered steps and speaks them with TextToSpeech, while a
 * SpeechRecognizer listens for spoken commands; the two are coordinated through canListen,
 * speechIndex and isLastStep. View counting works in pairs: incrementViewCount stores the id in
 * MainNavActivity.currentRecipeId and starts a timer, and many exits call decrementViewCount,
 * which reverses the count, reports seconds viewed and clears the id. Static errorDialog and
 * liveActivity let static helpers show or close a blocking dialog on the live instance, and
 * favourite toggles are handed back to the caller in finish.
 */
package cc.seltavik.com.chefchili.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import android.widget.PopupMenu;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.Ingredient;
import cc.seltavik.com.chefchili.dto.RecipeFrom;
import cc.seltavik.com.chefchili.dto.TagsKeyVal;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppBarStateChangeListener;
import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;
import cc.seltavik.com.chefchili.utils.HighlightSpinnerAdapter;
import cc.seltavik.com.chefchili.utils.RecipeHtmlBuilder;
import cc.seltavik.com.chefchili.utils.IngredientFormatter;
import cc.seltavik.com.chefchili.utils.RewardedAdManager;

import com.seltavik.cc.desserts.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.firestore.ListenerRegistration;

import app.viewmodel.CountViewModel;
import app.viewmodel.RecipeDetailViewModel;
import app.viewmodel.RecipeListViewModel;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ads.MainNavActivity;

import app.adapters.ApplianceAdapter2;
import app.adapters.IngredientsListAdapter;
import app.adapters.SimilarRecipeAdapter;
import app.adapters.TagsAdapter;

import app.tasks.BackgroundTask;

import config.LanguageRegistry;

import app.data.RecipeStore;

import database.DatabaseHelper;

import app.binding.ActivityRecipeDetailBinding;

import model.Appliance;
import model.CourseFilter;
import model.ImageRecord;
import model.Language;
import model.MealPlanRecord;
import model.Nutrient;
import model.PhaseCounts;
import model.PrintItem;
import model.Recipe;
import model.RecipeDetails;
import model.RecipeView;
import model.ReportDocument;
import model.ShoppingItem;

import app.network.KetoPhaseDialog;

import uploads.ActivityFlowCallback;
import uploads.AnimationCallback;
import uploads.DataLoadCallback;
import uploads.ItemClickListener;
import uploads.KetoPhaseListener;
import uploads.OperationCallback;
import uploads.RecipeViewCallback;
import uploads.RefreshListener;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

/**
 * Also acts as its own RefreshListener, so a permission result can resume speaking, and as a
 * KetoPhaseListener for the phase picker dialog.
 */
public class RecipeDetailActivity extends MainNavActivity implements RefreshListener, KetoPhaseListener {
    /**
     * The one blocking dialog built by showErrorDialog; it is static so the static helpers can
     * reach it without an instance, and finish and onDestroy drop it.
     */
    private static AlertDialog errorDialog;
    /**
     * The live instance used by the static dialog helpers; set in initUi and onNewIntent and
     * cleared in finish and onDestroy, and showLoadingMessage and dismissErrorDialog do nothing
     * while it is null.
     */
    private static Activity liveActivity;
    /**
     * Click handler handed to SimilarRecipeAdapter; loadRelated assigns it before the related list
     * is observed, because showRelated reads it when the list arrives.
     */
    private ItemClickListener itemClickListener;
    /**
     * Not a real ingredient: only its isOptional flag is used, meaning every displayed ingredient
     * is in the shopping list, and it drives the add-all or remove-all button through
     * updateShoppingButton.
     */
    private Ingredient summaryIngredient;
    private TextToSpeech textToSpeech;
    /**
     * Speech code from LanguageRegistry, used for the recognition intent extras and, for
     * non-English users, as the TextToSpeech locale; setupVoiceRecognizer fills it before
     * onTtsInit can read it.
     */
    private String speechLanguage;
    private SpeechRecognizer speechRecognizer;
    /**
     * Method text captured when hands-free speaking starts; while it is null the next speakStep
     * re-reads and re-splits the text on screen, and stopAndClear sets it back to null.
     */
    private String stepsText;
    /**
     * Step texts split out of stepsText by speakStep and indexed by speechIndex; highlightStep
     * looks each one up inside stepsText.
     */
    private String[] steps;
    /**
     * True only when the language path equals "english"; onTtsInit then picks Locale.US instead of
     * building a locale from speechLanguage.
     */
    private boolean isEnglish;
    /**
     * Points at this activity while hands-free mode is running, so onRequestPermissionsResult can
     * resume speaking after the microphone prompt; set back to null when speaking ends or is
     * stopped.
     */
    private RefreshListener refreshListener;
    /**
     * Id of the shown recipe, taken from recipeIdList at selectedPosition; every recipe, detail,
     * review and related-recipe query is keyed by it.
     */
    private int recipeId;
    private ArrayList<Integer> recipeIdList;
    private int selectedPosition;
    /**
     * Latest review by another user, as shown in the review area; both report actions read it, so
     * it must be set before the report menu is used.
     */
    private ImageRecord currentReview;
    /**
     * True once a latest review has been received, so showUserReview can show the cached one
     * instead of querying again.
     */
    private boolean isReviewLoaded;
    /**
     * Stored by observeReview for showUserReview; when true, the cached latest review is thrown
     * away and queried again.
     */
    private boolean isRefreshingReview;
    /**
     * Servings picked in the spinner; scaled quantity is original divided by baseServings times
     * this value.
     */
    private int selectedServings;
    /**
     * Servings the recipe is written for; when it equals selectedServings, formatMethodText only
     * strips the quantity markers.
     */
    private int baseServings;
    /**
     * Recipe id whose view count onNewIntent closes before it switches to a new recipe;
     * finishViewCount moves it to recipeId.
     */
    private int lastRecipeId;
    /**
     * Wall-clock millis when the current view started; 0 means no view is being timed, and
     * saveViewTime resets it to 0 after reporting.
     */
    private long viewStartTime;
    /**
     * Set when decrementViewCount closes a view while the screen may come back, so onResume opens
     * the count again; cleared on increment and whenever the screen is left for good.
     */
    private boolean viewCountPending;
    /**
     * Recognizer retries since the last finished utterance; onError retries while it stays below
     * 3, which allows two retries, and each completed step resets it to 0.
     */
    private int speechRetryCount;
    /**
     * Login state captured in initUi; onResume compares it with the current state to reload the
     * screen after a sign-in.
     */
    private boolean wasLoggedIn;
    /**
     * Whether the user was non-guest in initUi; onResume reloads once a guest account has become a
     * registered one.
     */
    private boolean wasRegisteredUser;
    /**
     * Recipe id already counted as viewed, so a repeated emission of the same recipe does not
     * increment twice; setting it to 0 forces the next emission to count again.
     */
    private int lastViewedRecipeId;
    /**
     * Pulse animation on the view-count icon; showViewCount ends and drops it before a new count
     * is shown so two pulses never run at once.
     */
    private ObjectAnimator photoAnimator;
    ActivityRecipeDetailBinding binding;
    /**
     * Latest server count of people viewing this recipe, this user included; showViewCountMessage
     * subtracts one to show the others.
     */
    private int recipeViewCount;
    private Bundle arguments;
    /**
     * Firestore listener for the live view and favourite counts; observeViewCount removes the old
     * one before registering, and finish removes it.
     */
    private ListenerRegistration viewCountListener;
    /**
     * Cached language path read on first use by getLanguagePath.
     */
    private String appLanguagePath;
    Activity activityRef;
    /**
     * One single-entry map per toggled recipe, id to whether it is now a favourite; finish returns
     * the list to the caller.
     */
    private ArrayList<Map<Integer, Boolean>> favouriteUpdates;
    SharedPreferences prefs;
    private HighlightSpinnerAdapter servingAdapter;
    SharedPreferences.Editor prefsEditor;
    /**
     * Toggled on every tick of the title timer; onAnimationEnd reads it to choose between the
     * photos and videos title.
     */
    private boolean showPhotoTitle;
    private RecipeDetailViewModel recipeViewModel;
    /**
     * Remembered by updateVideoVisibility so the app bar listener only brings back the play button
     * when the recipe has a video.
     */
    private boolean hasVideoUrl;
    private RecipeListViewModel recipeListViewModel;
    private LiveData<Recipe> recipeLiveData;
    private Observer<Recipe> recipeObserver;
    private LiveData<RecipeDetails> recipeDetailLiveData;
    private Observer<RecipeDetails> recipeDetailObserver;
    /**
     * Null until onRecipeLoaded runs; favourites, printing, sharing, nutrition and review
     * launching all read it.
     */
    Recipe recipe;
    private ArrayList<Recipe> relatedRecipes;
    private Observer<ArrayList<Recipe>> relatedObserver;
    /**
     * Detail record with method, tags and ingredients; set by onRecipeDetailLoaded and needed by
     * formatMethodText callers, printing, sharing and tag saving.
     */
    private RecipeDetails recipeDetail;
    /**
     * The ingredient list on screen; after a servings change it holds scaled copies, so sharing,
     * printing, nutrition and the shopping list see scaled values.
     */
    private ArrayList<Ingredient> ingredients;
    /**
     * Unscaled ingredients from the detail record; getScaledIngredients always scales from these
     * so repeated servings changes do not compound.
     */
    private ArrayList<Ingredient> originalIngredients;
    private CountViewModel reviewViewModel;
    private Observer<ImageRecord> userReviewObserver;
    private Observer<ImageRecord> latestReviewObserver;
    RecipeStore recentRecipesDb;
    /**
     * Set when opened from the menu feature; the tags row and the related recipes are then hidden.
     */
    private boolean isFromMenuFeature;
    private IngredientsListAdapter ingredientAdapter;
    private final boolean isShowingDialogDefault;
    /**
     * When true, onRecipeLoaded shows the recipe even if the lock rules would otherwise hide it.
     */
    private boolean fromFavorites;
    /**
     * Index of the next step speakStep will say; pauseSpeech and repeatStep move it back one, and
     * finishing the last step resets it to 0.
     */
    private int speechIndex;
    /**
     * True while the step being spoken is the last one; it keeps pause and repeat from stepping
     * back and tells onDone to end hands-free mode.
     */
    private boolean isLastStep;
    /**
     * False while TextToSpeech is talking so the recognizer is not started over the app's own
     * voice; onDone sets it back to true.
     */
    private boolean canListen;

    /**
     * Hands-free starts at step 0 with listening allowed and no step marked as last.
     */
    public RecipeDetailActivity() {
        isShowingDialogDefault = false;
        fromFavorites = false;
        speechIndex = 0;
        isLastStep = false;
        canListen = true;
    }

    /**
     * Hands the WebView's print adapter to the system print service under the job name "<app name>
     * Document"; it is called from onPageFinished so the HTML has been laid out, and it does
     * nothing if either the adapter or the service is missing.
     */
    private void printWebView(WebView view) {
        PrintManager printManager = (PrintManager) getSystemService("print");
        PrintDocumentAdapter adapter = view.createPrintDocumentAdapter("doc");
        String jobName = getString(R.string.app_name) + " Document";
        if (adapter != null && printManager != null) {
            printManager.print(jobName, adapter, new PrintAttributes.Builder().build());
        }
    }

    /**
     * Callback from IngredientsListAdapter: action 206 is launched for a result with request 3217,
     * any other action is a plain start; either way the user leaves the recipe, so its view count
     * is closed.
     */
    private void onIngredientAction(int action, Intent intent) {
        if (action != 206) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, 3217);
        }
        decrementViewCount(MainNavActivity.currentRecipeId);
    }

    /**
     * Starts one recognition session with the free-form model, the app's speech language and a
     * single result, but only while canListen is true; startListening must run on the main thread,
     * hence startListeningOnUi. Without recognition on the device, a toast appears only for users
     * who turned voice commands on.
     */
    private void startVoiceRecognition() {
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            if (canListen) {
                try {
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    intent.putExtra("android.speech.extra.LANGUAGE", speechLanguage);
                    intent.putExtra("android.speech.extra.LANGUAGE_PREFERENCE", speechLanguage);
                    intent.putExtra("android.speech.extra.ONLY_RETURN_LANGUAGE_PREFERENCE", speechLanguage);
                    intent.putExtra("android.speech.extra.MAX_RESULTS", 1);
                    intent.putExtra("calling_package", getPackageName());
                    speechRecognizer.startListening(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (prefs.getBoolean("enableVoiceCommand", false)) {
            AppUtils.showToastResId(this, R.string.speech_recognotion_not_available_msg);
        }
    }

    /**
     * Reports whole seconds viewed, with anything under one second counted as one. Example: a
     * start 12,345 ms ago gives 12 seconds; 400 ms becomes 1001 ms and so 1 second; a start time
     * of 0 also reports 1. The value is sent once with each flag value, then the timer is reset.
     */
    private void saveViewTime(int id) {
        long currentTimeMillis = System.currentTimeMillis();
        long startTime = viewStartTime;
        long elapsed;
        if (startTime > 0L) {
            elapsed = currentTimeMillis - startTime;
        } else {
            elapsed = 0L;
        }
        long seconds = (elapsed < 1000L ? 1001L : elapsed) / 1000L;
        ChefApi.addRecipeViewTime(id, seconds, false);
        ChefApi.addRecipeViewTime(id, seconds, true);
        viewStartTime = 0L;
    }

    /**
     * The observer is built once and reused; the refreshing flag is stored first because
     * showUserReview reads it only when the query result arrives.
     */
    private void observeReview(boolean refreshing) {
        isRefreshingReview = refreshing;
        if (userReviewObserver == null) {
            userReviewObserver = this::showUserReview;
        }
        reviewViewModel.getUserReview(recipeId, ChefApi.getCurrentUser()).observe(this, userReviewObserver);
    }

    /**
     * A tap anywhere on the favourite layout acts exactly like a tap on the favourite button.
     */
    private void onEdubankLayoutClick(View view) {
        binding.favouriteButton.performClick();
    }

    private void stopVoiceRecognition() {
        SpeechRecognizer recognizer = speechRecognizer;
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    /**
     * Builds a report record for a review: its timestamp falls back to the base timestamp when the
     * updated one is 0, and its user id falls back to the device id when the user id is not valid.
     * The save runs on a new single-thread executor to keep database work off the UI thread.
     */
    private void saveReviewRating(ImageRecord review, int reportType) {
        ReportDocument reportDocument = new ReportDocument();
        reportDocument.setEntityId(review.getEntityId());
        reportDocument.setReportStatus(reportType);
        long updatedTime = review.getTimeStamp();
        reportDocument.setTimeStamp(updatedTime == 0L ? review.getBaseTimeStamp() : updatedTime);
        String userId = review.getUserId();
        reportDocument.setUserId(!AppUtils.isValidString(userId) ? review.getDeviceId() : userId);
        Executors.newSingleThreadExecutor().execute(() -> saveRecord(reportDocument));
    }

    /**
     * Counterpart of incrementViewCount. For a nonzero id and a logged-in user it marks the view
     * as pending, so onResume can reopen it, sends -1 to the server and reports the time viewed.
     */
    final void decrementViewCount(int id) {
        if (id != 0) {
            if (isFirebaseLoggedIn()) {
                viewCountPending = true;
                System.out.println("RecipeDetail: decrementCurrentRecipeViewCount: recipeId: " + id);
                updateViewCountOnServer(id, -1);
                saveViewTime(id);
            }
        } else {
            System.out.println("RecipeDetail: decrementCurrentRecipeViewCount: recipeId is 0");
        }
        // Clearing both ids on every path means a second exit sees id 0 and only logs, and a later
        // recipe emission is free to count as a new view.
        MainNavActivity.currentRecipeId = 0;
        lastViewedRecipeId = 0;
    }

    /**
     * Snackbar action after a favourite is added: it closes the view count, opens the recipe list
     * filtered to the favourites source with the "fromFavorites" extra, and sets result code 2 for
     * whoever started this screen.
     */
    private void openFavourites(View view) {
        decrementViewCount(MainNavActivity.currentRecipeId);
        Intent intent = new Intent(this, RecipeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("recipe_from_parcelable", new RecipeFrom.Builder("EduBank").build());
        bundle.putString("title", getString(R.string.edubank));
        bundle.putBoolean("fromFavorites", true);
        intent.putExtras(bundle);
        startActivity(intent);
        setResult(2);
    }

    /**
     * Looks up the ingredient's id by its raw text and writes the scaled measure as the label of
     * that ingredient's shopping entry for this recipe; called on a background executor from
     * getScaledIngredients, and any failure is only printed.
     */
    private void saveIngredientToDb(Ingredient ingredient) {
        try {
            int ingredientId = DatabaseHelper.getInstance(this).getIngredientId(ingredient.getRawText());
            GlobalApplication.getShoppingListStore().updateItemLabel(recipeId, ingredientId, String.valueOf(ingredient.getMeasure()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three ViewModels are scoped to this activity; this must run before initUi, which reads
     * recipeViewModel, recipeListViewModel and reviewViewModel at once.
     */
    private void initViewModels() {
        recipeViewModel = new ViewModelProvider(this).get(RecipeDetailViewModel.class);
        recipeListViewModel = new ViewModelProvider(this).get(RecipeListViewModel.class);
        reviewViewModel = new ViewModelProvider(this).get(CountViewModel.class);
    }

    /**
     * Static entry point for closing the blocking dialog; it does nothing when no instance is live
     * or the dialog is not up, and any exception is printed.
     */
    public static void dismissErrorDialog() {
        try {
            if (liveActivity != null) {
                Dialog dialog = errorDialog;
                if (dialog != null && dialog.isShowing()) {
                    errorDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the favourite and sync flags to the local recipe store; onFavouriteClick runs it on a
     * background executor.
     */
    private void updateFavouriteInDb() {
        GlobalApplication.getRecipeStore().setFlags(recipe.getId(), recipe.isFavourite(), recipe.isFavouriteSynced());
    }

    /**
     * Static so the executor lambda in saveReviewRating does not need the activity.
     */
    private static void saveRecord(ReportDocument reportDocument) {
        GlobalApplication.getRecipeStore().saveSession(reportDocument);
    }

    /**
     * Toggles the favourite state. Removing sets the unselected background and clears the sync
     * flag for logged-in users; adding sets the selected background and the sync flag, offers an
     * "open favourites" action and logs the event. The count is changed locally by one before any
     * server answer, then sent to Firestore and written to the local store.
     */
    private void onFavouriteClick(View view) {
        Recipe current = this.recipe;
        if (current != null) {
            boolean added;
            if (current.isFavourite()) {
                binding.edubankLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.edubank_layout_unselected_bg));
                recipe.setFavourite(false);
                if (isFirebaseLoggedIn()) {
                    recipe.setFavouriteSynced(false);
                }
                ChefApi.addRecipeToFavourites(recipe.getId());
                addMenuMapping(recipe.getId(), -1);
                Snackbar.make(view, R.string.successfully_removed_from_favourites, 0).show();
                added = false;
            } else {
                // The sign-in prompt appears only on the very first favourite add, because the
                // preference is set to false straight after; later adds skip it whatever the
                // answer was.
                if (prefs.getBoolean("first_item_favorited", true)) {
                    requireLogin(true, getString(R.string.sign_in_msg_edubank),
                            getString(R.string.skip_button_text), true, true, false,
                            new EdubankLoginCallback(this));
                    prefsEditor.putBoolean("first_item_favorited", false).apply();
                }
                binding.edubankLayout.setBackground(AppCompatResources.getDrawable(this, R.drawable.edubank_layout_selected_bg));
                recipe.setFavourite(true);
                if (isFirebaseLoggedIn()) {
                    recipe.setFavouriteSynced(true);
                }
                ChefApi.addRecipeToFavourites(recipe, getString(R.string.app_name));
                addMenuMapping(recipe.getId(), 1);
                Snackbar.make(view, R.string.successfully_added_to_favourites, 0)
                        .setAction(R.string.open_favourites, this::openFavourites)
                        .setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color))
                        .show();
                AnalyticsTracker.getInstance(this).logEvent("Edubank added");
                added = true;
            }
            // Example: a count of 4 becomes 5 after adding and shows as a compact number; removing
            // from 1 gives 0, which hides the text; the text is shown only to logged-in users with
            // a count above 0.
            if (added) {
                recipe.setFavouriteCount(recipe.getFavouriteCount() + 1);
            } else {
                recipe.setFavouriteCount(recipe.getFavouriteCount() - 1);
            }
            if (isFirebaseLoggedIn() && recipe.getFavouriteCount() > 0) {
                binding.favouriteCountText.setVisibility(View.VISIBLE);
            } else {
                binding.favouriteCountText.setVisibility(View.GONE);
            }
            binding.favouriteCountText.setText(recipe.getFavouriteCount() > 0
                    ? AppUtils.formatCompactNumber(recipe.getFavouriteCount()) : "0");
            // The server count is changed on its own, independent of the local count shown above.
            FirestoreDataHelper.updateFavouriteCount(recipe.getId(), added, new DefaultResultCallback(this));
            Executors.newSingleThreadExecutor().execute(this::updateFavouriteInDb);
            if (favouriteUpdates == null) {
                favouriteUpdates = new ArrayList<>();
            }
            // only the latest change per recipe is kept
            Map<Integer, Boolean> existing = null;
            for (Map<Integer, Boolean> entry : favouriteUpdates) {
                if (entry.containsKey(recipe.getId())) {
                    existing = entry;
                    break;
                }
            }
            if (existing != null) {
                favouriteUpdates.remove(existing);
            }
            Map<Integer, Boolean> update = new HashMap<>();
            update.put(recipe.getId(), added);
            favouriteUpdates.add(update);
        }
    }

    /**
     * Matches the comma-separated appliance names against the appliance filter items from the
     * database, ignoring case; each filter item is added at most once, so the order follows the
     * database list, not the string. A null or blank string, or no match, hides the title, divider
     * and list together.
     */
    private void populateAppliances(RecyclerView view, String appliances) {
        if (appliances != null && appliances.trim().length() > 0) {
            ArrayList<CourseFilter> items = DatabaseHelper.getInstance(this).getFilterItems("appliance", 0);
            ArrayList<Appliance> matched = new ArrayList<>();
            for (CourseFilter item : items) {
                for (String name : appliances.split(",")) {
                    if (name != null && name.trim().length() > 0 && item.getName().equalsIgnoreCase(name)) {
                        Appliance appliance = new Appliance();
                        appliance.setName(item.getName());
                        appliance.setImage(item.getImageName());
                        matched.add(appliance);
                        break;
                    }
                }
            }
            if (matched.size() > 0) {
                view.setVisibility(View.VISIBLE);
                binding.appliancesTitle.setVisibility(View.VISIBLE);
                binding.appliancesDivider.setVisibility(View.VISIBLE);
                view.setHasFixedSize(false);
                // One span in orientation 0 lays the appliances out as a single horizontal row.
                view.setLayoutManager(new GridLayoutManager(this, 1, 0, false));
                view.setMotionEventSplittingEnabled(false);
                view.setAdapter(new ApplianceAdapter2(this, matched, new ApplianceItemClickListener(this, view, matched)));
            } else {
                binding.appliancesTitle.setVisibility(View.GONE);
                binding.appliancesDivider.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        } else {
            binding.appliancesTitle.setVisibility(View.GONE);
            binding.appliancesDivider.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The server count includes this user, so the toast shows the others. Example: a count of 5
     * puts "4" in place of "@" in the message; with 1 or fewer nothing is shown.
     */
    private void showViewCountMessage(View view) {
        if (recipeViewCount > 1) {
            AppUtils.showToast(this,
                    getString(R.string.recipe_current_view_msg).replaceAll("@", AppUtils.formatCompactNumber(recipeViewCount - 1)));
        }
    }

    /**
     * The ad view is shown before loading; a failed load collapses the container to height 0 and a
     * successful load sets it back to -2, wrap content. Up to three ads are requested and each one
     * that arrives goes to showNativeAd, which replaces the one shown.
     */
    private void loadNativeAd(String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
        binding.nativeAdView.setVisibility(View.VISIBLE);
        binding.adPlaceholder.setVisibility(View.GONE);
        builder.forNativeAd(this::showNativeAd).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                System.out.println("loadFirstNativeAd : error : " + error.getCode());
                RecipeDetailActivity.this.binding.adContainer.getLayoutParams().height = 0;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                RecipeDetailActivity.this.binding.adContainer.getLayoutParams().height = -2;
            }
        });
        AdLoader loader = builder.build();
        if (!loader.isLoading()) {
            loader.loadAds(new AdRequest.Builder().build(), 3);
        }
    }

    /**
     * Stops hands-free speech first, then starts this screen again with the whole id list and the
     * chosen position, so the next screen resolves its recipe the same way processIntent does;
     * with scrollToTop the page scrolls up 10 ms later.
     */
    private void openRecipeDetail(ArrayList<Integer> recipeIds, int position, boolean scrollToTop) {
        stopAndClearAll();
        Intent intent = new Intent(this, RecipeDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("recipe_count", recipeIds.size());
        bundle.putInt("selectedRecipePos", position);
        bundle.putIntegerArrayList("recipe_id_list", recipeIds);
        intent.putExtras(bundle);
        try {
            startActivity(intent.addFlags(67108864));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (scrollToTop) {
            scheduleScrollToTop();
        }
    }

    private void onPlayVideoClick(View view) {
        openPreparationVideo(view);
    }

    private void loadAd() {
        loadNativeAd(getAdId());
    }

    /**
     * A related recipe is locked when the lock resource is on, no unlock window is running, the
     * user is not premium and the recipe is not free; the user then gets premium or a rewarded
     * video. Otherwise an alcohol recipe asks for consent once, and then the related list opens at
     * the tapped position; failures such as a bad position are printed.
     */
    final void openRelatedRecipe(int position, boolean scrollToTop) {
        ArrayList<Recipe> related = this.relatedRecipes;
        if (related != null && related.size() > 0) {
            try {
                if (getResources().getBoolean(R.bool.recipeEnable30_70)
                        && System.currentTimeMillis() > prefs.getLong("recipes_unlocked_till_time", 0L)
                        && !GlobalApplication.isPremiumUser(prefs) && !this.relatedRecipes.get(position).isFree()) {
                    HomeActivity.initSessionManager(this);
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.lock_recipes_click_premium_msg)
                            .setTitle(R.string.sub_title_get_premium_version)
                            .setPositiveButton(R.string.go_premium_alert_txt, this::onUnlockPremium)
                            .setNegativeButton(R.string.watch_video, this::onUnlockWatchVideo).show();
                } else {
                    // All related ids are passed so that position indexes the same list on the
                    // next screen.
                    ArrayList<Integer> recipeIds = new ArrayList<>();
                    for (Recipe item : this.relatedRecipes) {
                        recipeIds.add(Integer.valueOf(item.getId()));
                    }
                    if (!prefs.getBoolean("age_above_alcohol_usage_rights", false)
                            && this.relatedRecipes.get(position).hasAlcohol()) {
                        new AlertDialog.Builder(this).setCancelable(false)
                                .setMessage(R.string.app_leavel_alcohol_msg)
                                .setPositiveButton(R.string.continue_text,
                                        (dialog, which) -> onAlcoholConfirm(recipeIds, position, scrollToTop, dialog, which))
                                .setNegativeButton(R.string.cancel_button_alert_text,
                                        RecipeDetailActivity::onAlcoholCancel).show();
                    } else {
                        openRecipeDetail(recipeIds, position, scrollToTop);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The full-screen image opens from FullScreenImageCallback after the 300 ms fade.
     */
    private void onImageClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, new FullScreenImageCallback(this, view));
    }

    /**
     * The extra section starts hidden on create and after each new intent.
     */
    private void hideExtraSection() {
        binding.extraSection.setVisibility(View.GONE);
    }

    /**
     * Reads the language path once and caches it, with "en" as the default when nothing is stored.
     */
    private String getLanguagePath() {
        if (appLanguagePath == null) {
            appLanguagePath = prefs.getString("sp_selected_app_language_path_part", "en");
        }
        return appLanguagePath;
    }

    /**
     * Unlike the play button, this path first requires a network connection.
     */
    private void onVideoButtonClick(View view) {
        if (AppUtils.checkNetwork(this, true)) {
            openPreparationVideo(binding.videoButton);
        }
    }

    /**
     * The view count is closed after a delay, 1500 ms when arriving from a sign-in and 5 ms
     * otherwise; the contribution screen answers to request 1889, which refreshes reviews if a
     * review was reported there.
     */
    private void openPhotoVideo(Context context, boolean afterLogin) {
        Handler handler = new Handler();
        handler.postDelayed(this::decrementViewCountDelayed, afterLogin ? 1500L : 5L);
        Intent intent = new Intent(context, RecipePhotoVideoActivity.class);
        intent.putExtra("term_id", recipe.getId());
        intent.putExtra("term_name", recipe.getName());
        intent.putExtra("imageName", recipe.getImageName());
        startActivityForResult(intent, 1889);
    }

    // Scales the "@#@"-marked quantities in the method text to the selected servings.
    private String formatMethodText(String text) {
        // A null method text stays null, so callers must be ready for it.
        if (text == null) {
            return null;
        }
        // Text without any "@#@" marker comes back unchanged.
        if (text.contains("@#@")) {
            if (baseServings != selectedServings) {
                StringBuilder builder = new StringBuilder("");
                try {
                    // Splitting on the same pattern the matcher uses gives the text pieces between
                    // quantities, so parts[index] is the text before the index-th quantity.
                    // Example: "Add @#@2 cups flour and @#@1 tsp salt", 2 servings to 3: parts are
                    // "Add ", "cups flour and ", "tsp salt", quantities 3 and 1.5, result "Add 3
                    // cups flour and 1.5 tsp salt".
                    String[] parts = text.split("(@#@)[\\d\\.\\\\/ ]+");
                    Matcher matcher = Pattern.compile("(@#@)[\\d\\.\\\\/ ]+").matcher(text);
                    int index = 0;
                    while (matcher.find()) {
                        String quantity = matcher.group().replace("@#@", "").trim();
                        try {
                            double scaled = (quantity.contains("/") ? AppUtils.parseFraction(quantity)
                                    : Float.parseFloat(quantity)) / baseServings * selectedServings;
                            // English symbols keep the decimal point a dot whatever the device
                            // locale is.
                            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                            // Values under 1 keep up to two decimals, larger ones one decimal.
                            String pattern = scaled < 1.0 ? "#.##" : "###.#";
                            quantity = new DecimalFormat(pattern, symbols).format(scaled);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        builder.append(parts[index]);
                        builder.append(quantity);
                        builder.append(" ");
                        // After the second-to-last piece, the tail that follows the last quantity
                        // is added too.
                        if (index == parts.length - 2) {
                            builder.append(parts[parts.length - 1]);
                        }
                        index++;
                    }
                    return builder.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure falls back to the unscaled text with only the markers
                    // removed.
                    return text.replaceAll("@#@", "");
                }
            }
            // Servings unchanged: markers removed, numbers left as written.
            text = text.replaceAll("@#@", "");
        }
        return text;
    }

    private void onVideoLayoutClick(View view) {
        if (AppUtils.checkNetwork(this, true)) {
            openPreparationVideo(binding.videoPreviewLayout);
        }
    }

    /**
     * Needs a network connection; closes the view count and opens the reviews screen for request
     * 1888, with forEdit choosing between editing the user's review and listing them all.
     */
    final void openReviews(boolean forEdit) {
        if (AppUtils.checkNetworkWithMessage(this, true, null)) {
            decrementViewCount(MainNavActivity.currentRecipeId);
            Intent intent = new Intent(this, RecipeReviewsActivity.class);
            intent.putExtra("term_id", recipe.getId());
            intent.putExtra("term_name", recipe.getName());
            intent.putExtra("imageName", recipe.getImageName());
            intent.putExtra("free_status", recipe.isFree());
            intent.putExtra("intent_for_review_edit", forEdit);
            startActivityForResult(intent, 1888);
        }
    }

    /**
     * Native ad unit id from resources; used each time an ad loads.
     */
    private String getAdId() {
        return getResources().getString(R.string.admob_native_id);
    }

    /**
     * "Go premium" button of the nutrition daily-limit dialog.
     */
    private void onNutritionPremium(DialogInterface dialog, int which) {
        openPremium();
    }

    /**
     * Same reuse pattern as observeReview; the result goes to onLatestReview, which caches and
     * shows it.
     */
    private void observeLatestReview() {
        if (latestReviewObserver == null) {
            latestReviewObserver = this::onLatestReview;
        }
        reviewViewModel.getLatestReview(recipeId, ChefApi.getCurrentUser()).observe(this, latestReviewObserver);
    }

    /**
     * A non-blank video URL shows the video and play buttons; the preview layout is hidden in both
     * cases. hasVideoUrl is kept for the app bar listener.
     */
    private void updateVideoVisibility() {
        if (recipe.getVideoUrl() != null && recipe.getVideoUrl().trim().length() > 0) {
            binding.videoPreviewLayout.setVisibility(View.GONE);
            binding.videoButton.setVisibility(View.VISIBLE);
            hasVideoUrl = true;
            binding.playVideoButton.setVisibility(View.VISIBLE);
        } else {
            binding.videoPreviewLayout.setVisibility(View.GONE);
            binding.videoButton.setVisibility(View.GONE);
            hasVideoUrl = false;
            binding.playVideoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reward from the rewarded ad: setting the daily nutrition counter to 0 lifts the limit of 10
     * checked in onNutritionClick.
     */
    private void resetNutritionCount() {
        prefsEditor.putInt("nutrition_view_daily_value", 0).apply();
    }

    /**
     * Counts a recipe view for keto users, both overall and for the current phase. Phase 1 then
     * checks for an upgrade after 1209600000 ms (14 days), phase 2 after 2592000000 ms (30 days);
     * phase 3 only counts, and any other phase only adds to the overall count.
     */
    private void countKetoRecipeView() {
        if (GlobalApplication.isKetoEnabled(this)) {
            int phase = GlobalApplication.getKetoPhase(prefs);
            prefsEditor.putInt("sp_keto_phase_recipe_view_count", prefs.getInt("sp_keto_phase_recipe_view_count", 0) + 1).apply();
            if (phase != 1) {
                if (phase != 2) {
                    if (phase == 3) {
                        prefsEditor.putInt("sp_keto_phase_3_recipe_view_count",
                                prefs.getInt("sp_keto_phase_3_recipe_view_count", 0) + 1).apply();
                    }
                } else {
                    prefsEditor.putInt("sp_keto_phase_2_recipe_view_count",
                            prefs.getInt("sp_keto_phase_2_recipe_view_count", 0) + 1).apply();
                    checkKetoPhaseUpgrade(phase, 2592000000L);
                }
            } else {
                prefsEditor.putInt("sp_keto_phase_1_recipe_view_count", prefs.getInt("sp_keto_phase_1_recipe_view_count", 0) + 1)
                        .apply();
                checkKetoPhaseUpgrade(phase, 1209600000L);
            }
        }
    }

    /**
     * Needs a network connection and a session manager, which the limit dialog set up with
     * initSessionManager just before; a finished ad resets the nutrition counter.
     */
    private void onNutritionWatchVideo(DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            RewardedAdManager adManager = HomeActivity.sessionManager;
            if (adManager != null) {
                adManager.showRewardedAd(this, this::resetNutritionCount);
            }
        }
    }

    /**
     * Logs the source and needs a network connection. A signed-in user goes straight to the media
     * screen. Otherwise a sign-in prompt is shown; on success a progress dialog waits 2.5 s,
     * reviews are reloaded, and 0.8 s later the media screen opens with afterLogin set.
     */
    final void openMediaContribution(View view, String source) {
        AnalyticsTracker.getInstance(this).logEvent("user_action", "Media Contribution page open", source);
        if (AppUtils.checkNetwork(this, true)) {
            if (ChefApi.getCurrentUser() != null) {
                openPhotoVideo(this, false);
            } else {
                requireLogin(true, getString(R.string.sign_in_msg_photo_video), null, true, true, false,
                        new ActivityFlowCallback() {
                    private void openAfterLogin(View clicked) {
                        RecipeDetailActivity.this.openPhotoVideo(clicked.getContext(), true);
                    }

                    private void onLoginWaitDone(ProgressDialog dialog, View clicked) {
                        dialog.dismiss();
                        RecipeDetailActivity.this.refreshReview(true);
                        new Handler().postDelayed(() -> openAfterLogin(clicked), 800L);
                    }

                    @Override
                    public void onProgress(int requestCode, int resultCode) {}

                    @Override
                    public void onFailure() {}

                    @Override
                    public void onSuccess() {
                        if (RecipeDetailActivity.this.activityRef != null) {
                            AnalyticsTracker.getInstance(RecipeDetailActivity.this.activityRef)
                                    .logEvent("login_behaviour", "Firebase login", "from recipe photo");
                            ProgressDialog dialog = new ProgressDialog(view.getContext());
                            dialog.setMessage(RecipeDetailActivity.this.getString(R.string.loading_data));
                            dialog.show();
                            new Handler().postDelayed(() -> onLoginWaitDone(dialog, view), 2500L);
                        }
                    }

                    @Override
                    public void start() {}
                });
            }
        }
    }

    /**
     * Runs only for a nonzero id and a logged-in user: sends +1, stores the id that
     * decrementViewCount will later read, clears the pending flag and starts timing the view.
     */
    private void incrementViewCount(int id) {
        if (id != 0) {
            if (isFirebaseLoggedIn()) {
                System.out.println("RecipeDetail: incrementCurrentRecipeViewCount: recipeId: " + id);
                updateViewCountOnServer(id, 1);
                MainNavActivity.currentRecipeId = id;
                viewCountPending = false;
                viewStartTime = System.currentTimeMillis();
            }
        } else {
            System.out.println("RecipeDetail: incrementCurrentRecipeViewCount: recipeId is 0");
        }
    }

    /**
     * Non-premium users are blocked once the stored daily counter reaches 10 and are offered
     * premium or a rewarded video that resets it; everyone else goes on to the nutrition screen.
     */
    private void onNutritionClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, null);
        int dailyViews = prefs.getInt("nutrition_view_daily_value", 0);
        if (!GlobalApplication.isPremiumUser(prefs) && dailyViews >= 10) {
            HomeActivity.initSessionManager(this);
            new AlertDialog.Builder(this).setTitle(R.string.daily_limit_over)
                    .setMessage(R.string.nutrition_view_daily_limit_over)
                    .setPositiveButton(R.string.go_premium_alert_txt, this::onNutritionPremium)
                    .setNegativeButton(R.string.watch_video, this::onNutritionWatchVideo)
                    .show();
        } else {
            openNutrition();
        }
    }

    /**
     * Binding must exist before any other setup touches views; the drawer's item clicks come back
     * to onNavigationItemSelected.
     */
    private void bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recipe_detail);
        binding.navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * The contribution screen opens from FromImageClickCallback once the 300 ms fade is done.
     */
    private void onMediaContributeClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, new FromImageClickCallback(this, view));
    }

    /**
     * The view is disabled for the length of the fade, so a second tap cannot start another
     * launch; at the end the player opens with the video URL and autoplay for request 2004, and
     * the play is logged.
     */
    private void openPreparationVideo(View view) {
        AppUtils.startFadeInAnimation(view, 300, new AnimationCallback() {
            @Override
            public void onAnimationStart() {
                view.setEnabled(false);
            }

            @Override
            public void onAnimationEnd() {
                view.setEnabled(true);
                Bundle bundle = new Bundle();
                bundle.putString("bk_image_name", RecipeDetailActivity.this.recipe.getVideoUrl());
                bundle.putBoolean("bk_auto_play", true);
                Intent intent = new Intent(view.getContext(), YoutubePlayerActivity.class);
                intent.putExtras(bundle);
                RecipeDetailActivity.this.startActivityForResult(intent, 2004);
                AnalyticsTracker.getInstance(view.getContext()).logEvent("recipe_interaction", "Preparation video", "Played");
            }
        });
    }

    /**
     * Works out the speech language, falling back to English's code when the stored path is not in
     * the registry. Builds a listening dialog, then creates the recognizer and its listener, which
     * shows that dialog when ready, closes it when speech ends, retries after errors and turns
     * recognised words into hands-free commands.
     */
    private void setupVoiceRecognizer() {
        try {
            isEnglish = "english".equalsIgnoreCase(getLanguagePath());
            speechLanguage = LanguageRegistry.languages.get(getLanguagePath()).getSpeechCode();
        } catch (Exception e) {
            speechLanguage = LanguageRegistry.languages.get("english").getSpeechCode();
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.voice_recognition_listening_msg);
        String[] boldTexts = getResources().getStringArray(R.array.voice_bold_text_array);
        String message = getString(R.string.voice_recognition_msg);
        Spannable spannable = new SpannableString(message);
        try {
            for (String boldText : boldTexts) {
                // A phrase missing from the message gives indexOf -1 and a setSpan failure, which
                // the catch turns into stopping the remaining spans.
                spannable.setSpan(new StyleSpan(Typeface.BOLD), message.indexOf(boldText), message.indexOf(boldText) + boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.setMessage(spannable.toString());
        AlertDialog listeningDialog = builder.create();
        (speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this)).setRecognitionListener(new RecognitionListener() {
            private void retryListening() {
                RecipeDetailActivity.this.startListeningOnUi();
            }

            private void dismissListeningDialog(AlertDialog dialog, Activity activity) {
                if (dialog != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }

            private void resumeListening() {
                RecipeDetailActivity.this.startListeningOnUi();
            }

            @Override
            public void onBeginningOfSpeech() {}

            @Override
            public void onBufferReceived(byte[] buffer) {}

            @Override
            public void onEndOfSpeech() {
                // The dialog is only touched while the activity is not finishing.
                if (listeningDialog != null && !RecipeDetailActivity.this.isFinishing()) {
                    listeningDialog.dismiss();
                }
            }

            @Override
            public void onError(int error) {
                // Retry delays: 0 ms for network timeout, audio and server errors, 3000 ms with a
                // network error message for network errors, and the default 4000 ms for speech
                // timeout and no match. Client, busy, permission and unknown errors never retry.
                int delay = 4000;
                boolean retry = true;
                String errorName;
                switch (error) {
                    case 1:
                        errorName = "ERROR_NETWORK_TIMEOUT";
                        delay = 0;
                        break;
                    case 2:
                        AppUtils.showNetworkError(RecipeDetailActivity.this, null);
                        errorName = "ERROR_NETWORK";
                        delay = 3000;
                        break;
                    case 3:
                        errorName = "ERROR_AUDIO";
                        delay = 0;
                        break;
                    case 4:
                        errorName = "ERROR_SERVER";
                        delay = 0;
                        break;
                    case 5:
                        errorName = "ERROR_CLIENT";
                        retry = false;
                        break;
                    case 6:
                        errorName = "ERROR_SPEECH_TIMEOUT";
                        break;
                    case 7:
                        errorName = "ERROR_NO_MATCH";
                        break;
                    case 8:
                        errorName = "ERROR_RECOGNIZER_BUSY";
                        retry = false;
                        break;
                    case 9:
                        errorName = "ERROR_INSUFFICIENT_PERMISSIONS";
                        retry = false;
                        break;
                    default:
                        errorName = "ERROR_OTHER:" + error;
                        retry = false;
                        break;
                }
                System.out.println("speechR : onError " + errorName);
                if (retry) {
                    // Example: the first two errors after a step give counts 1 and 2 and retry;
                    // the third gives 3 and stops until the next finished step resets it.
                    RecipeDetailActivity.this.speechRetryCount++;
                    if (RecipeDetailActivity.this.speechRetryCount < 3) {
                        new Handler().postDelayed(() -> retryListening(), delay);
                    }
                }
            }

            @Override
            public void onEvent(int eventType, Bundle bundle) {}

            @Override
            public void onPartialResults(Bundle bundle) {
                // A partial result restarts listening while the app's voice is not speaking.
                if (RecipeDetailActivity.this.canListen) {
                    RecipeDetailActivity.this.startListeningOnUi();
                }
            }

            @Override
            public void onReadyForSpeech(Bundle bundle) {
                // The listening dialog closes by itself 3.5 s after it opens, even if no speech
                // ends first.
                if (listeningDialog != null && !RecipeDetailActivity.this.isFinishing()) {
                    listeningDialog.show();
                    new Handler().postDelayed(() -> dismissListeningDialog(listeningDialog, RecipeDetailActivity.this), 3500L);
                }
            }

            @Override
            public void onResults(Bundle bundle) {
                // Only the first match is used and it is compared, ignoring case, with the
                // localised command words. Play or next speaks the next step, pause pauses, repeat
                // says the step again, end or finish stops hands-free mode, and anything else
                // listens again after 800 ms. Nothing happens while the app's voice is talking.
                if (bundle != null) {
                    ArrayList<String> results = bundle.getStringArrayList("results_recognition");
                    if (results != null && results.size() > 0) {
                        String spoken = results.get(0);
                        System.out.println("speechR recognised text: [" + spoken.trim() + "]");
                        if (RecipeDetailActivity.this.canListen) {
                            if (!spoken.trim()
                                    .equalsIgnoreCase(RecipeDetailActivity.this.getResources()
                                    .getString(R.string.voice_play)) && !spoken.trim()
                                    .equalsIgnoreCase(RecipeDetailActivity.this.getResources()
                                    .getString(R.string.voice_next))) {
                                if (spoken.trim()
                                        .equalsIgnoreCase(RecipeDetailActivity.this.getResources()
                                        .getString(R.string.voice_pause))) {
                                    RecipeDetailActivity.this.pauseSpeech();
                                } else if (spoken.trim()
                                        .equalsIgnoreCase(RecipeDetailActivity.this.getResources()
                                        .getString(R.string.voice_repeat))) {
                                    RecipeDetailActivity.this.repeatStep();
                                } else if (!spoken.trim()
                                        .equalsIgnoreCase(RecipeDetailActivity.this.getResources()
                                        .getString(R.string.voice_end)) && !spoken.trim()
                                        .equalsIgnoreCase(RecipeDetailActivity.this.getResources()
                                        .getString(R.string.voice_finish))) {
                                    new Handler().postDelayed(() -> resumeListening(), 800L);
                                } else {
                                    System.out.println("speechR recognised matched: finish/end");
                                    RecipeDetailActivity.this.stopAndClearAll();
                                }
                            } else {
                                RecipeDetailActivity.this.speakStep();
                            }
                        }
                    }
                }
            }

            @Override
            public void onRmsChanged(float rmsdB) {}
        });
    }

    private void onUserMediaCollapsedClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, new FromActionClickCallback(this, view));
    }

    /**
     * Order matters: the login snapshot comes first, the LiveData objects must exist before
     * observeRecipe and observeRecipeDetail, and the recognizer is set up before the
     * text-to-speech engine reads its language. On first runs either the unit-system dialog or the
     * favourite hint appears, never both in one launch. Also runs again from reloadAfterLogin and
     * reloadAfterUpgrade.
     */
    private void initUi() {
        activityRef = this;
        liveActivity = this;
        if (isFirebaseLoggedIn()) {
            wasLoggedIn = true;
            wasRegisteredUser = !ChefApi.isGuestUser();
        }
        if (!GlobalApplication.isAdFree(prefs)) {
            try {
                setupAdBanner();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                loadAd();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a signed-in account the review area offers sign-in instead of writing a review.
        if (ChefApi.getCurrentUser() == null) {
            binding.signInReviewLayout.setVisibility(View.VISIBLE);
            binding.writeReviewLayout.setVisibility(View.GONE);
        } else {
            binding.signInReviewLayout.setVisibility(View.GONE);
            binding.writeReviewLayout.setVisibility(View.VISIBLE);
        }
        recentRecipesDb = GlobalApplication.getRecipeStore();
        recipeLiveData = recipeViewModel.getRecipeDetail(recipeId);
        recipeDetailLiveData = recipeViewModel.getNutrition(recipeId, getString(R.string.app_name));
        if (prefs.getBoolean("first_time_home_load_recipe_details", true)) {
            prefsEditor.putBoolean("first_time_home_load_recipe_details", false).apply();
            showUnitDialog();
        } else if (prefs.getBoolean("show_recipe_detail_edubank_hint", true)) {
            prefsEditor.putBoolean("show_recipe_detail_edubank_hint", false).apply();
            showEdubankHint();
        }
        // While a video is compressing, the blocking dialog is shown and, if it is up at this
        // point, dismissed by itself after 120000 ms (two minutes); an archive extraction shows
        // its own message without that timeout.
        if (GlobalApplication.isCompressing) {
            showLoadingMessage(getString(R.string.video_compression_wait_msg));
            if (liveActivity != null) {
                Dialog dialog = errorDialog;
                if (dialog != null && dialog.isShowing()) {
                    new Handler().postDelayed(RecipeDetailActivity::dismissLoading, 120000L);
                }
            }
        } else if (prefs.getBoolean("unzippingStatus", false)) {
            showLoadingMessage(getString(R.string.extraction_wait_msg));
        }
        // Marquee scrolling only runs on a focused, selected text view, which is why focus is
        // requested and selection set here.
        binding.recipeTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        binding.recipeTitle.setFocusable(true);
        binding.recipeTitle.setFocusableInTouchMode(true);
        binding.recipeTitle.requestFocus();
        binding.recipeTitle.setSelected(true);
        binding.methodText.setTextIsSelectable(false);
        binding.favouriteCountText.setVisibility(View.GONE);
        binding.viewCountLayout.setVisibility(View.INVISIBLE);
        binding.videoButton.setVisibility(View.GONE);
        binding.videoPreviewLayout.setVisibility(View.GONE);
        AppUtils.loadImageResource(this, R.drawable.icn_review_callout, binding.reviewCallout, false);
        setupVoiceRecognizer();
        observeRecipe();
        observeRecipeDetail();
        loadRelated();
        refreshReview(true);
        recordRecentRecipe(recipeId);
        // Keto counting, the user-status check and the in-app review prompt are staggered at 100,
        // 150 and 200 ms after the screen starts.
        new Handler().postDelayed(this::countKetoViewOnStart, 100L);
        new Handler().postDelayed(this::checkUserStatusDelayed, 150L);
        new Handler().postDelayed(this::requestInAppReviewOnStart, 200L);
    }

    /**
     * Creates the engine only once, from onResume, and slows speech to 0.8. The progress listener
     * blocks listening when an utterance starts and reopens it when one ends; view changes are
     * posted with runOnUiThread.
     */
    private void setupTextToSpeech() {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(this, this::onTtsInit);
        }
        TextToSpeech speech = textToSpeech;
        if (speech != null) {
            speech.setSpeechRate(0.8F);
        }
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            private void showHandsFreeButton() {
                RecipeDetailActivity.this.binding.handsFreeControls.setVisibility(View.GONE);
                RecipeDetailActivity.this.binding.handsFreeButton.setVisibility(View.VISIBLE);
                RecipeDetailActivity.this.refreshText();
            }

            private void showPlaybackControls() {
                RecipeDetailActivity.this.binding.playNextButton.setVisibility(View.VISIBLE);
                RecipeDetailActivity.this.binding.pauseButton.setVisibility(View.GONE);
                RecipeDetailActivity.this.binding.repeatButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDone(String utteranceId) {
                // After the last step: index back to 0, hands-free button restored with plain
                // text, listening stopped and the permission-resume hook removed.
                if (RecipeDetailActivity.this.isLastStep) {
                    RecipeDetailActivity.this.speechIndex = 0;
                    RecipeDetailActivity.this.runOnUiThread(() -> showHandsFreeButton());
                    RecipeDetailActivity.this.stopVoiceInput();
                    RecipeDetailActivity.this.setRefreshListener(null);
                } else {
                    // After any other step the controls come back and, if voice commands are on,
                    // listening restarts with a fresh retry budget.
                    RecipeDetailActivity.this.canListen = true;
                    RecipeDetailActivity.this.runOnUiThread(() -> showPlaybackControls());
                    if (RecipeDetailActivity.this.prefs.getBoolean("enableVoiceCommand", false)) {
                        RecipeDetailActivity.this.speechRetryCount = 0;
                        RecipeDetailActivity.this.startListeningOnUi();
                    }
                }
            }

            @Override
            public void onError(String utteranceId) {
                System.out.println("tts error " + utteranceId);
            }

            @Override
            public void onStart(String utteranceId) {
                // Listening stops while the app speaks, so the recognizer does not treat the app's
                // own voice as a command.
                RecipeDetailActivity.this.canListen = false;
                RecipeDetailActivity.this.stopVoiceInput();
            }
        });
    }

    private void onUserMediaExpandedClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, new FromListClickCallback(this, view));
    }

    /**
     * Returns true only when the app has to restart from launch state 0; onCreate then stops at
     * once. Reads the extras (they must be present), creates prefs and their editor before
     * anything uses them, stops leftover speech and closes any previous recipe's view count. An
     * empty id list finishes the screen, though the method still returns false.
     */
    private boolean processIntent() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
            return true;
        }
        arguments = getIntent().getExtras();
        prefsEditor = (prefs = getSharedPrefs(this)).edit();
        TextToSpeech speech = textToSpeech;
        if (speech != null && speech.isSpeaking()) {
            textToSpeech.stop();
        }
        fromFavorites = arguments.getBoolean("fromFavorites");
        isFromMenuFeature = arguments.getBoolean("bk_for_menu_feature", false);
        int currentId = MainNavActivity.currentRecipeId;
        if (currentId != 0) {
            decrementViewCount(currentId);
            // Cleared so onResume does not reopen the count of the recipe that was just closed.
            viewCountPending = false;
        }
        MainNavActivity.currentRecipeId = 0;
        recipeIdList = arguments.getIntegerArrayList("recipe_id_list");
        selectedPosition = arguments.getInt("selectedRecipePos");
        ArrayList<Integer> list = recipeIdList;
        if (list != null && list.size() > 0) {
            // selectedPosition must be a valid index into the list.
            recipeId = recipeIdList.get(selectedPosition).intValue();
        } else {
            finish();
        }
        summaryIngredient = new Ingredient();
        // The interstitial is preloaded when the back-press counter has reached 2, the same level
        // at which onBackPressed shows it.
        checkInterstitial();
        AnalyticsTracker.getInstance(this).logEvent("Recipe Detail Page");
        return false;
    }

    /**
     * The database write runs on a fresh single-thread executor.
     */
    private void recordRecentRecipe(int id) {
        Executors.newSingleThreadExecutor().execute(() -> saveRecentRecipe(id));
    }

    private void onMediaContributeLayoutClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, new FromListClickCallback(this, view));
    }

    /**
     * Builds the print HTML in the background and prints once the WebView has laid it out. With
     * nutrients, each ingredient's getQuantity and getAmount values go to the database for
     * baseServings and the lists are merged; values written "0.0" or "0.00" are dropped. Unit
     * translations load only for non-English languages, and a failed build leaves the HTML null,
     * so nothing is printed.
     */
    private void printRecipe(boolean includeIngredients, boolean includeMethod, boolean includeNutrients) {
        WebView webView = new WebView(this);
        ProgressDialog progressDialog = new ProgressDialog(this);
        String locale = prefs.getString("sp_selected_app_language_locale", "en");
        new BackgroundTask() {
            private String htmlContent;

            @Override
            protected void onPreExecute() {
                progressDialog.setMessage(RecipeDetailActivity.this.getString(R.string.loading_data));
                progressDialog.show();
            }

            @Override
            protected void doInBackground() {
                // True when the stored locale appears in LanguageRegistry.localeCodes; passed on
                // to the HTML builder.
                boolean isListedLocale = false;
                for (String code : LanguageRegistry.localeCodes) {
                    if (code.equalsIgnoreCase(locale)) {
                        isListedLocale = true;
                        break;
                    }
                }
                List<Ingredient> ingredientList = RecipeDetailActivity.this.ingredients;
                List<Nutrient> nutrients = new ArrayList<>();
                List<Nutrient> printableNutrients;
                if (includeNutrients) {
                    for (int i = 0; i < ingredientList.size(); i++) {
                        int ingredientId = ingredientList.get(i).getQuantity();
                        float quantity = ingredientList.get(i).getAmount();
                        List<Nutrient> ingredientNutrients = DatabaseHelper.getInstance(RecipeDetailActivity.this.activityRef)
                                .getNutrients(ingredientId, quantity, RecipeDetailActivity.this.baseServings, false);
                        // The first ingredient's list, or the first non-empty one, starts the sum;
                        // later lists are merged into it.
                        if (i != 0 && nutrients.size() != 0) {
                            nutrients = Nutrient.merge(nutrients, ingredientNutrients);
                        } else {
                            nutrients = ingredientNutrients;
                        }
                    }
                    printableNutrients = new ArrayList<>();
                    for (Nutrient nutrient : nutrients) {
                        if (nutrient.getValue() != null && !nutrient.getValue().equalsIgnoreCase("0.0")
                                && !nutrient.getValue().equalsIgnoreCase("0.00")) {
                            printableNutrients.add(nutrient);
                        }
                    }
                } else {
                    printableNutrients = nutrients;
                }
                Language language = LanguageRegistry.languages.get(RecipeDetailActivity.this.prefs.getString("sp_selected_app_language_path_part",
                        "english"));
                ArrayList unitTranslations = language != null && !language.getName().equalsIgnoreCase("english")
                        ? DatabaseHelper.getInstance(RecipeDetailActivity.this.activityRef).getUnitTranslations() : null;
                try {
                    htmlContent = new RecipeHtmlBuilder()
                            .buildRecipeHtml(RecipeDetailActivity.this.activityRef, RecipeDetailActivity.this.recipe, RecipeDetailActivity.this.recipeDetail,
                            printableNutrients, includeIngredients, includeMethod, includeNutrients, isListedLocale, unitTranslations);
                } catch (Exception e) {
                    htmlContent = null;
                    e.printStackTrace();
                }
            }

            @Override
            protected void onPostExecute() {
                progressDialog.dismiss();
                String html = htmlContent;
                if (html != null) {
                    // The WebView is never attached to the screen; it only exists to render the
                    // page for the print adapter.
                    webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            try {
                                RecipeDetailActivity.this.printWebView(view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return false;
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * Opens the phase picker, which the user may cancel, and closes the upgrade dialog.
     */
    private void onKetoUpgradeStart(DialogInterface dialog, int which) {
        showKetoPhaseDialog(true);
        dialog.dismiss();
    }

    /**
     * Saves a shopping entry for the ingredient at position in the displayed list, so scaled
     * measures are stored; onShoppingListClick runs it on a background executor.
     */
    private void addIngredientToShoppingList(int ingredientId, int position) {
        ShoppingItem shoppingItem = new ShoppingItem(recipeId, recipe.getName(), ingredientId, ingredients.get(position).getRawText(),
                ingredients.get(position).getMeasure(), 0, ingredients.get(position).getNote(), ingredients.get(position).getQuantity(),
                ingredients.get(position).getAlternative(), ingredients.get(position).getPreparation());
        if (GlobalApplication.getShoppingListStore().sumItems(recipeId, ingredientId) > 0) {
            GlobalApplication.getShoppingListStore().saveItem(shoppingItem);
        } else {
            GlobalApplication.getShoppingListStore().saveItem(shoppingItem);
        }
    }

    /**
     * The observer is kept in a field because onNewIntent attaches the same one to a fresh
     * LiveData.
     */
    private void observeRecipeDetail() {
        Observer<RecipeDetails> observer = recipeDetailObserver = this::onRecipeDetailLoaded;
        LiveData<RecipeDetails> liveData = recipeDetailLiveData;
        if (liveData != null) {
            liveData.observe(this, observer);
        }
    }

    /**
     * Storing the skip time as the new phase start delays the next prompt by a whole phase.
     * Example: skipping in phase 1 at time T makes the prompt eligible again at T plus 14 days.
     */
    private void onKetoUpgradeSkip(long time, DialogInterface dialog, int which) {
        dialog.dismiss();
        prefsEditor.putLong("sp_keto_phase_recipe_first_open_date", time).apply();
    }

    private void openShoppingList(View view) {
        decrementViewCount(MainNavActivity.currentRecipeId);
        startActivity(new Intent(this, ShoppingListActivity.class));
    }

    /**
     * Same pattern as observeRecipeDetail; onNewIntent reuses recipeObserver.
     */
    private void observeRecipe() {
        Observer<Recipe> observer = recipeObserver = this::onRecipeLoaded;
        LiveData<Recipe> liveData = recipeLiveData;
        if (liveData != null) {
            liveData.observe(this, observer);
        }
    }

    /**
     * The user's own review counts only with a rating above 0 or valid text. Otherwise the latest
     * review of others is used: a refresh drops the cache and queries again, a cached one is shown
     * as is, and with nothing cached it is queried.
     */
    private void showUserReview(ImageRecord review) {
        if (review != null && (review.getUserRate() > 0.0F || AppUtils.isValidString(review.getUserReview()))) {
            showOwnReview(review);
        } else {
            binding.editReviewButton.setVisibility(View.GONE);
            if (isRefreshingReview) {
                currentReview = null;
                isReviewLoaded = false;
                observeLatestReview();
            } else if (isReviewLoaded) {
                showReviewDetails(currentReview);
            } else {
                currentReview = null;
                observeLatestReview();
            }
        }
    }

    /**
     * Removes every shopping entry of this recipe; run off the UI thread.
     */
    private void removeShoppingItems() {
        GlobalApplication.getShoppingListStore().clearItems(recipeId);
    }

    /**
     * Does nothing once finishing. Clearing steps and stepsText makes the next speakStep split the
     * text currently on screen, and refreshText removes the bold step.
     */
    private void stopAndClear() {
        if (!isFinishing()) {
            speechIndex = 0;
            steps = null;
            stepsText = null;
            TextToSpeech speech = textToSpeech;
            if (speech != null && speech.isSpeaking()) {
                textToSpeech.stop();
                System.out.println("speechR: stop tts");
            }
            binding.handsFreeControls.setVisibility(View.GONE);
            binding.handsFreeButton.setVisibility(View.VISIBLE);
            refreshText();
        }
    }

    /**
     * The summary flag decides between adding everything and removing everything. When adding, a
     * missing alternative gets the default base label, the id lookup runs on the UI thread and
     * each save on its own executor, and each row is marked as in the list; removing clears every
     * mark and the recipe's entries.
     */
    private void onShoppingListClick(View view) {
        boolean allAdded = summaryIngredient.isOptional();
        if (!allAdded) {
            for (int i = 0; i < ingredients.size(); i++) {
                if (ingredients.get(i).getAlternative() == null) {
                    ingredients.get(i).setAlternative(getString(R.string.base_ingredient_default_type));
                }
                int ingredientId = DatabaseHelper.getInstance(this).getIngredientId(ingredients.get(i).getRawText());
                int position = i;
                Executors.newSingleThreadExecutor().execute(() -> addIngredientToShoppingList(ingredientId, position));
                ingredients.get(i).setOptional(true);
            }
            Snackbar.make(view, R.string.shopping_single_ingredient_added_msg, -1)
                    .setAction(R.string.shopping_view_list, this::openShoppingList)
                    .setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color))
                    .show();
            ingredientAdapter.notifyDataSetChanged();
            summaryIngredient.setOptional(true);
            updateShoppingButton(summaryIngredient);
            AnalyticsTracker.getInstance(this).logEvent("Shopping list added");
        } else {
            Executors.newSingleThreadExecutor().execute(this::removeShoppingItems);
            Snackbar.make(view, R.string.shopping_all_ingredients_removed_msg, -1).show();
            summaryIngredient.setOptional(false);
            updateShoppingButton(summaryIngredient);
            for (int i = 0; i < ingredients.size(); i++) {
                ingredients.get(i).setOptional(false);
            }
            ingredientAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only one recipe is watched at a time because the old listener is removed first. A listener
     * error shows both counts as 0, which hides them; a field that is missing or not an Integer is
     * also read as 0.
     */
    private void observeViewCount(Recipe current) {
        ListenerRegistration registration = viewCountListener;
        if (registration != null) {
            try {
                registration.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        viewCountListener = ChefApi.loadRecipe(null, current.getId(), new DataLoadCallback() {
            @Override
            public void onError(Exception e) {
                RecipeDetailActivity.this.showViewCount(0, false);
                RecipeDetailActivity.this.showFavouriteCount(0);
            }

            @Override
            public void onSuccess(HashMap<String, Object> map) {
                int viewCount = 0;
                int favouriteCount = 0;
                if (map != null) {
                    try {
                        if (map.get("current_recipe_view_count") != null) {
                            viewCount = (Integer) map.get("current_recipe_view_count");
                        } else {
                            viewCount = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        viewCount = 0;
                    }
                    try {
                        if (map.get("favourite_count") != null) {
                            favouriteCount = (Integer) map.get("favourite_count");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        favouriteCount = 0;
                    }
                }
                RecipeDetailActivity.this.showViewCount(viewCount, true);
                RecipeDetailActivity.this.recipeViewCount = viewCount;
                RecipeDetailActivity.this.showFavouriteCount(favouriteCount);
            }
        });
    }

    /**
     * "Go premium" button of the locked-recipe dialog.
     */
    private void onUnlockPremium(DialogInterface dialog, int which) {
        openPremium();
    }

    /**
     * "Go premium" button of the hands-free daily-limit dialog.
     */
    private void onHandsFreePremium(DialogInterface dialog, int which) {
        openPremium();
    }

    /**
     * Reward for the rewarded ad: 86400000 ms opens a 24-hour window in which the lock checks in
     * onRecipeLoaded and openRelatedRecipe let every recipe through.
     */
    private void unlockRecipesForDay() {
        prefsEditor.putLong("recipes_unlocked_till_time", System.currentTimeMillis() + 86400000L).apply();
    }

    /**
     * Reward for the rewarded ad: resets the hands-free counter that onHandsFreeClick limits to 3
     * per day.
     */
    private void resetHandsFreeCount() {
        prefsEditor.putInt("handsfree_daily_value", 0).apply();
    }

    /**
     * Needs a network connection and reports currentReview. On success it also stores a local
     * report of type 1 and reloads the reviews with a full refresh, so the latest review is
     * queried again; on failure only a toast is shown.
     */
    private void reportItem() {
        if (AppUtils.checkNetwork(this, true)) {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.report_progress));
            progressDialog.show();
            FirestoreDataHelper.submitReport(currentReview, new OperationCallback() {
                @Override
                public void onFailure(Exception e) {
                    AppUtils.showToastResId(RecipeDetailActivity.this, R.string.report_fail);
                    progressDialog.dismiss();
                }

                @Override
                public void onSuccess() {
                    RecipeDetailActivity.this.saveReviewRating(RecipeDetailActivity.this.currentReview, 1);
                    RecipeDetailActivity.this.refreshReview(true);
                    AppUtils.showToastResId(RecipeDetailActivity.this, R.string.report_item_success);
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Watch-video button of the locked-recipe dialog; needs a network connection and a session
     * manager.
     */
    private void onUnlockWatchVideo(DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            RewardedAdManager adManager = HomeActivity.sessionManager;
            if (adManager != null) {
                adManager.showRewardedAd(this, this::unlockRecipesForDay);
            }
        }
    }

    /**
     * Watch-video button of the hands-free limit dialog.
     */
    private void onHandsFreeWatchVideo(DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            RewardedAdManager adManager = HomeActivity.sessionManager;
            if (adManager != null) {
                adManager.showRewardedAd(this, this::resetHandsFreeCount);
            }
        }
    }

    /**
     * Needs a network connection before asking whether the reviewer should be reported.
     */
    private void showReportDialog() {
        if (AppUtils.checkNetwork(this, true)) {
            new AlertDialog.Builder(this).setMessage(R.string.report_user_message)
                    .setPositiveButton(R.string.ok_title_case, this::onReportConfirm)
                    .setNegativeButton(R.string.cancel_title_case, RecipeDetailActivity::onReportCancel).show();
        }
    }

    /**
     * Consent is stored, so later alcohol recipes open without asking.
     */
    private void onAlcoholConfirm(ArrayList<Integer> recipeIds, int position, boolean scrollToTop, DialogInterface dialog, int which) {
        prefsEditor.putBoolean("age_above_alcohol_usage_rights", true).apply();
        openRecipeDetail(recipeIds, position, scrollToTop);
    }

    /**
     * Non-premium users are stopped once the daily counter reaches 3. Otherwise this activity
     * becomes the refresh listener and the controls appear. The first use shows the voice-command
     * dialog, which does the counting and starts speaking; later uses count here and speak, asking
     * for the microphone first when voice commands are on and it is missing.
     */
    private void onHandsFreeClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, null);
        if (activityRef != null) {
            if (!GlobalApplication.isPremiumUser(prefs) && prefs.getInt("handsfree_daily_value", 0) >= 3) {
                HomeActivity.initSessionManager(this);
                new AlertDialog.Builder(this).setTitle(R.string.daily_limit_over)
                        .setMessage(R.string.hands_free_view_daily_limit_over)
                        .setPositiveButton(R.string.go_premium_alert_txt, this::onHandsFreePremium)
                        .setNegativeButton(R.string.watch_video, this::onHandsFreeWatchVideo)
                        .show();
            } else {
                setRefreshListener(this);
                binding.handsFreeButton.setVisibility(View.GONE);
                binding.handsFreeControls.setVisibility(View.VISIBLE);
                if (prefs.getBoolean("firstTimeStartCooking", true)) {
                    showVoiceDialog();
                    binding.handsFreeButton.setVisibility(View.GONE);
                    binding.handsFreeControls.setVisibility(View.VISIBLE);
                } else {
                    if (!GlobalApplication.isPremiumUser(prefs)) {
                        prefsEditor.putInt("handsfree_daily_value", prefs.getInt("handsfree_daily_value", 0) + 1).apply();
                        // Example: a counter of 1 becomes 2 and the toast says 1 chance is left;
                        // at 3 the no-more-chances text is shown.
                        int chancesLeft = 3 - prefs.getInt("handsfree_daily_value", 0);
                        AppUtils.showToast(this,
                                chancesLeft == 0 ? getString(R.string.no_more_chances_left)
                                : chancesLeft + getString(R.string.handsfree_free_chances_left_msg));
                    }
                    if (prefs.getBoolean("enableVoiceCommand", false)) {
                        if (AppUtils.hasRecordAudioPermission(this)) {
                            speakStep();
                        } else {
                            // Speaking resumes through onRequestPermissionsResult, which calls the
                            // refresh listener set above.
                            AppUtils.requestRecordAudioPermission(this, 2022);
                        }
                    } else {
                        speakStep();
                    }
                }
                AnalyticsTracker.getInstance(this).logEvent("HandsFree clicked");
            }
        }
    }

    /**
     * Cancelling the alcohol prompt only closes it; the recipe is not opened.
     */
    private static void onAlcoholCancel(DialogInterface dialog, int which) {}

    private void onPlayNextClick(View view) {
        speakStep();
    }

    /**
     * Review queries run only for a logged-in Firebase user; otherwise the review area keeps its
     * current state.
     */
    final void refreshReview(boolean refreshing) {
        if (isFirebaseLoggedIn()) {
            observeReview(refreshing);
        }
    }

    /**
     * A status of -1 means the engine failed to start, and the language is left alone. English
     * uses US English; any other language builds a Locale from the speech code.
     */
    private void onTtsInit(int status) {
        if (status != -1) {
            TextToSpeech speech = textToSpeech;
            if (speech != null) {
                if (isEnglish) {
                    speech.setLanguage(Locale.US);
                } else {
                    Locale locale = new Locale(speechLanguage);
                    textToSpeech.setLanguage(locale);
                }
            }
        }
    }

    private void onPauseClick(View view) {
        pauseSpeech();
    }

    /**
     * The 10 ms delay lets the scroll run after the current work on the UI thread.
     */
    private void scheduleScrollToTop() {
        new Handler().postDelayed(this::scrollToTop, 10L);
    }

    /**
     * Records the recipe as recently viewed and, once more than 20 are stored, runs the database
     * helper's trim query; failures are only printed.
     */
    private void saveRecentRecipe(int id) {
        try {
            MealPlanRecord record = new MealPlanRecord();
            record.setRecipeId(id);
            recentRecipesDb.saveMealPlan(record);
            if (recentRecipesDb.countRecentRecipes() > 20) {
                String trimQuery = DatabaseHelper.getInstance(this).getRecentTrimQuery();
                androidx.sqlite.db.SimpleSQLiteQuery query = new androidx.sqlite.db.SimpleSQLiteQuery(trimQuery);
                recentRecipesDb.runQuery(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onRepeatClick(View view) {
        repeatStep();
    }

    private void showNativeAd(NativeAd ad) {
        binding.nativeAdView.setNativeAd(ad);
    }

    /**
     * which is the row index, and it matches the list position because onPrintClick builds the
     * titles in list order.
     */
    private static void setPrintItemChecked(List<PrintItem> items, DialogInterface dialog, int which, boolean isChecked) {
        items.get(which).setSelected(isChecked);
    }

    /**
     * Works out the add-all state from the list first, then builds a fresh adapter with the base
     * servings so rows show the current list.
     */
    private void showIngredients() {
        updateShoppingState(ingredients);
        IngredientsListAdapter adapter = ingredientAdapter = new IngredientsListAdapter(ingredients, baseServings, this,
                recipe.getName(), recipeId, this::onIngredientAction);
        binding.ingredientsRecycler.setAdapter(adapter);
        ingredientAdapter.notifyDataSetChanged();
    }

    private void openMenuPlanner(View view) {
        decrementViewCount(MainNavActivity.currentRecipeId);
        startActivity(new Intent(this, MenuPlannerListActivity.class));
    }

    private void enablePrintButton() {
        binding.printButton.setEnabled(true);
    }

    /**
     * Wires every view handler. The app bar listener shows the large media button while expanded
     * and the small one otherwise, and brings back the play button only for recipes with a video.
     * The spinner listener rescales ingredients and method text when a different serving count is
     * chosen.
     */
    private void setupListeners() {
        binding.edubankLayout.setOnClickListener(this::onEdubankLayoutClick);
        binding.favouriteButton.setOnClickListener(this::onFavouriteClick);
        binding.viewCountLayout.setOnClickListener(this::showViewCountMessage);
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout layout, AppBarStateChangeListener.State state) {
                if (state == AppBarStateChangeListener.State.EXPANDED) {
                    RecipeDetailActivity.this.binding.userMediaButton.setVisibility(View.VISIBLE);
                    RecipeDetailActivity.this.binding.userMediaButtonCollapsed.setVisibility(View.GONE);
                    if (RecipeDetailActivity.this.hasVideoUrl) {
                        RecipeDetailActivity.this.binding.playVideoButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    RecipeDetailActivity.this.binding.userMediaButton.setVisibility(View.GONE);
                    RecipeDetailActivity.this.binding.userMediaButtonCollapsed.setVisibility(View.VISIBLE);
                    RecipeDetailActivity.this.binding.playVideoButton.setVisibility(View.GONE);
                }
            }
        });
        binding.playVideoButton.setOnClickListener(this::onPlayVideoClick);
        binding.recipeImage.setOnClickListener(this::onImageClick);
        binding.videoButton.setOnClickListener(this::onVideoButtonClick);
        binding.videoPreviewLayout.setOnClickListener(this::onVideoLayoutClick);
        binding.servingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Second and last attempt; a further failure is only printed.
            private void retryServingChange() {
                try {
                    RecipeDetailActivity activity = RecipeDetailActivity.this;
                    activity.ingredients = activity.getScaledIngredients();
                    activity.showIngredients();
                    TextView methodText = activity.binding.methodText;
                    methodText.setText(activity.formatMethodText(activity.recipeDetail.getMethod()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void applyServingChange() {
                try {
                    RecipeDetailActivity activity = RecipeDetailActivity.this;
                    // Rescaling always starts from the unscaled list, so going 4 to 6 and back to
                    // 4 returns the original numbers.
                    activity.ingredients = activity.getScaledIngredients();
                    activity.showIngredients();
                    TextView methodText = activity.binding.methodText;
                    methodText.setText(activity.formatMethodText(activity.recipeDetail.getMethod()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure, for example before the detail record has arrived, the change is
                    // tried once more 800 ms later.
                    new Handler().postDelayed(() -> retryServingChange(), 800L);
                }
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RecipeDetailActivity.this.servingAdapter.setSelectedPosition(position);
                // setSelection in onRecipeLoaded fires this with the value already stored, so
                // nothing is rescaled then. Example: base 4, picking 6 rescales by 6/4; picking 4
                // again rescales back.
                if (RecipeDetailActivity.this.selectedServings != ((Integer) parent.getItemAtPosition(position)).intValue()) {
                    RecipeDetailActivity.this.selectedServings = (Integer) parent.getItemAtPosition(position);
                    new Handler().postDelayed(() -> applyServingChange(), 100L);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        binding.nutritionButton.setOnClickListener(this::onNutritionClick);
        binding.mediaContributeButton.setOnClickListener(this::onMediaContributeClick);
        binding.userMediaButtonCollapsed.setOnClickListener(this::onUserMediaCollapsedClick);
        binding.userMediaButton.setOnClickListener(this::onUserMediaExpandedClick);
        binding.mediaContributeLayout.setOnClickListener(this::onMediaContributeLayoutClick);
        binding.addAllShoppingIcon.setOnClickListener(this::onShoppingListClick);
        binding.handsFreeButton.setOnClickListener(this::onHandsFreeClick);
        binding.playNextButton.setOnClickListener(this::onPlayNextClick);
        binding.pauseButton.setOnClickListener(this::onPauseClick);
        binding.repeatButton.setOnClickListener(this::onRepeatClick);
        binding.printButton.setOnClickListener(this::onPrintClick);
        binding.menuPlannerButton.setOnClickListener(v -> AppUtils.startFadeInAnimation(v, 300, new MenuPlannerCallback(this, v)));
        binding.shareButton.setOnClickListener(this::onShareClick);
        binding.reviewsButton.setOnClickListener(this::onReviewsClick);
        binding.editReviewButton.setOnClickListener(this::onEditReviewClick);
        binding.allReviewsButton.setOnClickListener(this::onAllReviewsClick);
        binding.writeReviewButton.setOnClickListener(this::onWriteReviewClick);
        binding.reportMenuButton.setOnClickListener(this::showReportMenu);
    }

    /**
     * The counter returns to 0 only when the ad was actually shown; the screen goes back either
     * way.
     */
    private void onInterstitialClosed(boolean shown) {
        if (shown) {
            prefsEditor.putInt("recipeDetailsInterstitialCount", 0).apply();
        }
        super.onBackPressed();
    }

    /**
     * At least one part must be picked. The print button is disabled for 2 s so one tap cannot
     * start two jobs. Positions 0, 1 and 2 are ingredients, method and nutrients, in the order
     * onPrintClick built them. Printing also closes the view count.
     */
    private void onPrintConfirm(List<PrintItem> items, DialogInterface dialog, int which) {
        boolean noneSelected = true;
        for (PrintItem item : items) {
            if (item.isSelected()) {
                noneSelected = false;
            }
        }
        if (!noneSelected) {
            binding.printButton.setEnabled(false);
            new Handler().postDelayed(this::enablePrintButton, 2000L);
            printRecipe(items.get(0).isSelected(), items.get(1).isSelected(), items.get(2).isSelected());
            dialog.dismiss();
            AnalyticsTracker.getInstance(binding.shareButton.getContext()).logEvent("Recipe print clicked");
            decrementViewCount(MainNavActivity.currentRecipeId);
        } else {
            AppUtils.showToastResId(this, R.string.select_item_for_printing);
        }
    }

    /**
     * Posted 100 ms after onNewIntent, so the new recipe's view is counted for keto.
     */
    private void countKetoViewOnNewIntent() {
        countKetoRecipeView();
    }

    /**
     * Enables printing again and closes the dialog.
     */
    private void onPrintCancel(DialogInterface dialog, int which) {
        binding.printButton.setEnabled(true);
        dialog.dismiss();
    }

    /**
     * Shows the user's own review with the edit button. A missing image or name is filled from the
     * signed-in account and stored on the record, and login type 1 shows the guest label instead
     * of a name.
     */
    private void showOwnReview(ImageRecord review) {
        binding.signInReviewLayout.setVisibility(View.GONE);
        binding.reviewLayout.setVisibility(View.VISIBLE);
        binding.reviewHeader.setVisibility(View.VISIBLE);
        binding.editReviewButton.setVisibility(View.VISIBLE);
        binding.writeReviewLayout.setVisibility(View.GONE);
        binding.reviewCommentLayout.setVisibility(View.GONE);
        binding.latestReviewLabel.setVisibility(View.GONE);
        if (review.getUserImageUrl() == null) {
            review.setUserImageUrl(ChefApi.getUserPhotoUrl());
        }
        if (review.getUserImageUrl() != null) {
            AppUtils.loadImageUrl(this, review.getUserImageUrl(), binding.reviewerImage, R.drawable.user_default, false);
        } else {
            binding.reviewerImage.setImageResource(R.drawable.user_default);
        }
        if (review.getLoginType() == 1) {
            binding.reviewerName.setText(getResources().getString(R.string.sign_in_guest_text));
        } else {
            if (review.getUserName() == null) {
                review.setUserName(ChefApi.getDisplayUserName(this));
            }
            binding.reviewerName.setText(review.getUserName());
        }
        Timestamp timestamp = new Timestamp(review.getBaseTimeStamp());
        binding.reviewDate.setText(AppUtils.createDateTimeFormat(this).format(timestamp));
        AppUtils.setRatingBarColor(this, binding.reviewRating, review.getUserRate());
        binding.reviewRating.setRating(review.getUserRate());
        if (review.getUserReview() != null && review.getUserReview().length() > 0) {
            binding.reviewCommentLayout.setVisibility(View.VISIBLE);
            binding.reviewComment.setText(review.getUserReview());
        } else {
            binding.reviewCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posted 150 ms after onNewIntent so each new recipe moves the review counter on.
     */
    private void requestInAppReviewOnNewIntent() {
        requestInAppReview();
    }

    /**
     * Ingredients and method start ticked and nutrients unticked; the dialog can only be left
     * through its buttons.
     */
    private void onPrintClick(View view) {
        List<PrintItem> items = new ArrayList<>();
        items.add(new PrintItem(0, getResources().getString(R.string.ingredients_tab_name), true));
        items.add(new PrintItem(1, getResources().getString(R.string.method_tab_name), true));
        items.add(new PrintItem(2, getResources().getString(R.string.nutrients_title_msg), false));
        String[] titles = {items.get(0).getTitle(), items.get(1).getTitle(), items.get(2).getTitle()};
        boolean[] checked = {items.get(0).isSelected(), items.get(1).isSelected(), items.get(2).isSelected()};
        new AlertDialog.Builder(this).setTitle(R.string.title_select_print_item)
                .setCancelable(false).setMultiChoiceItems(titles, checked,
                        (dialog, which, isChecked) -> setPrintItemChecked(items, dialog, which, isChecked))
                .setPositiveButton(R.string.print_text, (dialog, which) -> onPrintConfirm(items, dialog, which))
                .setNegativeButton(R.string.cancel, this::onPrintCancel).show();
    }

    /**
     * Shows another user's latest review with the write-review button. Comment text is shown for
     * login types 0, 1 and 2 and left blank for other types. A null review hides the review area
     * and offers sign-in or writing, depending on whether someone is signed in.
     */
    private void showReviewDetails(ImageRecord review) {
        if (review != null) {
            binding.signInReviewLayout.setVisibility(View.GONE);
            binding.reviewLayout.setVisibility(View.VISIBLE);
            binding.reviewHeader.setVisibility(View.VISIBLE);
            binding.writeReviewLayout.setVisibility(View.VISIBLE);
            binding.editReviewButton.setVisibility(View.GONE);
            binding.reviewCommentLayout.setVisibility(View.GONE);
            binding.latestReviewLabel.setVisibility(View.VISIBLE);
            if (review.getUserImageUrl() != null && !review.getUserImageUrl().equalsIgnoreCase("")) {
                AppUtils.loadImageUrl(this, review.getUserImageUrl(), binding.reviewerImage, R.drawable.user_default, false);
            } else {
                binding.reviewerImage.setImageResource(R.drawable.user_default);
            }
            if (review.getLoginType() == 1) {
                binding.reviewerName.setText(getResources().getString(R.string.sign_in_guest_text));
            } else {
                binding.reviewerName.setText(review.getUserName());
            }
            Timestamp timestamp = new Timestamp(review.getBaseTimeStamp());
            binding.reviewDate.setText(AppUtils.createDateTimeFormat(this).format(timestamp));
            AppUtils.setRatingBarColor(this, binding.reviewRating, review.getUserRate());
            binding.reviewRating.setRating(review.getUserRate());
            if (review.getUserReview() != null && review.getUserReview().length() > 0) {
                binding.reviewCommentLayout.setVisibility(View.VISIBLE);
                if (review.getLoginType() != 0 && review.getLoginType() != 2) {
                    if (review.getLoginType() == 1) {
                        binding.reviewComment.setText(review.getUserReview());
                    } else {
                        binding.reviewComment.setText("");
                    }
                } else {
                    binding.reviewComment.setText(review.getUserReview());
                }
            } else {
                binding.reviewCommentLayout.setVisibility(View.GONE);
            }
        } else {
            if (ChefApi.getCurrentUser() == null) {
                binding.signInReviewLayout.setVisibility(View.VISIBLE);
                binding.writeReviewLayout.setVisibility(View.GONE);
            } else {
                binding.writeReviewLayout.setVisibility(View.VISIBLE);
                binding.signInReviewLayout.setVisibility(View.GONE);
            }
            binding.reviewLayout.setVisibility(View.GONE);
            binding.reviewHeader.setVisibility(View.GONE);
            binding.reviewCommentLayout.setVisibility(View.GONE);
            binding.editReviewButton.setVisibility(View.GONE);
        }
    }

    /**
     * Posted from onResume 1.2 s after a sign-in; initUi reruns the whole setup for the new
     * account.
     */
    private void reloadAfterLogin() {
        initUi();
    }

    /**
     * The share text is built off the UI thread by ShareRecipeTask.
     */
    private void onShareClick(View view) {
        new ShareRecipeTask().execute();
    }

    /**
     * Horizontal tag list whose actions go to onTagAction; 8 and 0 are GONE and VISIBLE, so
     * opening from the menu feature hides the row.
     */
    private void showTags(ArrayList<TagsKeyVal> tags) {
        binding.tagsRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
        binding.tagsRecycler.setHasFixedSize(false);
        RecyclerView.Adapter<TagsAdapter.TagsViewHolder> adapter = new TagsAdapter(tags, this, this::onTagAction);
        binding.tagsRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        binding.tagsLayout.setVisibility(isFromMenuFeature ? 8 : 0);
    }

    /**
     * Posted from onResume 1.2 s after a guest account becomes registered.
     */
    private void reloadAfterUpgrade() {
        initUi();
    }

    /**
     * Opens the reviews list, not edit mode.
     */
    private void onReviewsClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, new ActionViewEnableCallback(this, view));
        openReviews(false);
    }

    /**
     * Counts opens: the 5th open asks for a review, the 20th asks again and stores 5, so after
     * that a request comes every 15 opens (5 to 20).
     */
    private void requestInAppReview() {
        int openCount = prefs.getInt("sp_inapp_review_recipe_detail_open_counter", 0) + 1;
        if (openCount == 5) {
            requestInAppReview(this, "Recipe detail page");
        } else if (openCount == 20) {
            requestInAppReview(this, "Recipe detail page");
            openCount = 5;
        }
        prefsEditor.putInt("sp_inapp_review_recipe_detail_open_counter", openCount).apply();
    }

    /**
     * Posted from openPhotoVideo so the count closes after the media screen starts.
     */
    private void decrementViewCountDelayed() {
        decrementViewCount(MainNavActivity.currentRecipeId);
    }

    /**
     * Opens the reviews screen in edit mode.
     */
    private void onEditReviewClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, new HeaderViewEnableCallback(this, view));
        openReviews(true);
    }

    /**
     * Voice-command dialog shown on the first hands-free use. Bold phrases come from the resource
     * array, the dialog cannot be cancelled, so the user must choose yes or no, and it is 90% of
     * the screen wide.
     */
    private void showVoiceDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_voice_command_dialog);
        String[] boldTexts = getResources().getStringArray(R.array.voice_bold_text_array);
        String message = getString(R.string.voice_recognition_msg)
                + getResources().getString(R.string.voice_recognition_msg2);
        Spannable spannable = new SpannableString(message);
        for (String boldText : boldTexts) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), message.indexOf(boldText), message.indexOf(boldText) + boldText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) dialog.findViewById(R.id.intro_text)).setText(spannable);
        ((TextView) dialog.findViewById(R.id.voice_command_yes))
                .setOnClickListener(view -> onVoiceYes(dialog, view));
        ((TextView) dialog.findViewById(R.id.voice_command_no))
                .setOnClickListener(view -> onVoiceNo(dialog, view));
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout((int) (AppUtils.getScreenWidth(this) * 0.9), -2);
    }

    /**
     * Caches the result so later showUserReview calls and the report actions can use it.
     */
    private void onLatestReview(ImageRecord review) {
        currentReview = review;
        isReviewLoaded = true;
        showReviewDetails(review);
    }

    /**
     * Same target as the reviews button.
     */
    private void onAllReviewsClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, new ListViewEnableCallback(this, view));
        openReviews(false);
    }

    /**
     * Static, so any caller can put up the blocking dialog on the live instance's UI thread; it
     * does nothing without a live instance. Its only button leaves the screen.
     */
    public static void showLoadingMessage(String message) {
        try {
            Activity activity = liveActivity;
            if (activity != null) {
                activity.runOnUiThread(() -> showErrorDialog(message));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted 120000 ms after the compression message; closes it if it is still up.
     */
    private static void dismissLoading() {
        dismissErrorDialog();
    }

    /**
     * Needs a network connection. A signed-in user gets a review refresh and then the reviews
     * screen; otherwise a sign-in prompt is shown whose callback continues from there.
     */
    private void onWriteReviewClick(View view) {
        AppUtils.startFadeInAnimation(view, 300, new ImageViewEnableCallback(this, view));
        if (AppUtils.checkNetwork(this, true)) {
            if (ChefApi.getCurrentUser() != null) {
                refreshReview(true);
                openReviews(false);
            } else {
                requireLogin(true, getString(R.string.sign_in_msg_review), null, true, true, false,
                        new ReviewLoginCallback(this, view));
            }
        }
    }

    /**
     * Uses the platform fragment manager; the chosen phase comes back through onKetoPhaseChanged.
     */
    private void showKetoPhaseDialog(boolean cancelable) {
        DialogFragment fragment = new KetoPhaseDialog();
        fragment.setCancelable(cancelable);
        fragment.show(getFragmentManager(), "keto_fragment_tag");
    }

    /**
     * Posted 100 ms after initUi.
     */
    private void countKetoViewOnStart() {
        countKetoRecipeView();
    }

    /**
     * Popup with forced icons; the first item's title and icon are replaced at run time, and
     * choices go to ReportMenuListener.
     */
    private void showReportMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_report_option, popupMenu.getMenu());
        popupMenu.getMenu().getItem(0).setTitle(R.string.report_user_comment);
        popupMenu.getMenu().getItem(0).setIcon(R.drawable.icn_report_comment_icon);
        popupMenu.setForceShowIcon(true);
        popupMenu.setOnMenuItemClickListener(new ReportMenuListener());
        popupMenu.show();
    }

    /**
     * Asked once, on the first ever open; there is no cancel, so a unit system must be picked.
     */
    private void showUnitDialog() {
        new AlertDialog.Builder(this).setCancelable(false)
                .setPositiveButton(R.string.alert_msg_unit_sytem_mks_txt, this::onUnitMks)
                .setNegativeButton(R.string.alert_msg_unit_sytem_lps_txt, this::onUnitLps)
                .setMessage(R.string.alert_msg_unit_sytem_choose)
                .show();
    }

    /**
     * Posted 150 ms after initUi.
     */
    private void checkUserStatusDelayed() {
        checkUserStatusCounter();
    }

    /**
     * Tag action 201 starts the target for request 2; any other action logs the table name and
     * starts it normally. Both leave the recipe and close its view count.
     */
    private void onTagAction(int action, Intent intent) {
        if (action != 201) {
            String tableName = intent.getStringExtra("tableName");
            AnalyticsTracker.getInstance(this).logEvent("user_action", tableName + " clicked", "from detail");
            startActivity(intent);
        } else {
            startActivityForResult(intent, 2);
        }
        decrementViewCount(MainNavActivity.currentRecipeId);
    }

    /**
     * Showcase starts 200 ms later, after the layout is drawn.
     */
    private void showEdubankHint() {
        new Handler().postDelayed(this::showShowcase, 200L);
    }

    /**
     * Posted 200 ms after initUi.
     */
    private void requestInAppReviewOnStart() {
        requestInAppReview();
    }

    /**
     * With microphone permission, voice commands are turned on and speaking begins; without it,
     * permission is asked for, and the result handler saves the setting and resumes speaking.
     * Either way a non-premium use is counted.
     */
    private void onVoiceYes(Dialog dialog, View view) {
        if (AppUtils.hasRecordAudioPermission(this)) {
            prefsEditor.putBoolean("firstTimeStartCooking", false).putBoolean("enableVoiceCommand", true).apply();
            speakStep();
        } else {
            AppUtils.requestRecordAudioPermission(this, 2022);
        }
        if (!GlobalApplication.isPremiumUser(prefs)) {
            prefsEditor.putInt("handsfree_daily_value", prefs.getInt("handsfree_daily_value", 0) + 1).apply();
            int chancesLeft = 3 - prefs.getInt("handsfree_daily_value", 0);
            AppUtils.showToast(this,
                    chancesLeft == 0 ? getString(R.string.no_more_chances_left)
                    : chancesLeft + getString(R.string.handsfree_free_chances_left_msg));
        }
        dialog.dismiss();
    }

    /**
     * The query uses a one-element list with the current id. The observer and click listener are
     * kept in fields so onNewIntent can reuse them.
     */
    private void loadRelated() {
        relatedObserver = this::showRelated;
        itemClickListener = this::onRelatedItemClick;
        ArrayList<Integer> recipeIds = new ArrayList<>();
        recipeIds.add(Integer.valueOf(recipeId));
        recipeListViewModel.getRecipesByIds(recipeIds).observe(this, relatedObserver);
    }

    /**
     * Fills ingredients and method; if that fails, for example while data is still missing, it
     * tries once more after 800 ms.
     */
    private void showRecipeText() {
        try {
            showIngredients();
            binding.methodText.setText(formatMethodText(recipeDetail.getMethod()));
        } catch (Exception e) {
            e.printStackTrace();
            new Handler().postDelayed(this::showRecipeTextFallback, 800L);
        }
    }

    /**
     * Turns voice commands off for good, counts a non-premium use and starts speaking without
     * listening.
     */
    private void onVoiceNo(Dialog dialog, View view) {
        prefsEditor.putBoolean("firstTimeStartCooking", false).putBoolean("enableVoiceCommand", false).apply();
        if (!GlobalApplication.isPremiumUser(prefs)) {
            prefsEditor.putInt("handsfree_daily_value", prefs.getInt("handsfree_daily_value", 0) + 1).apply();
            int chancesLeft = 3 - prefs.getInt("handsfree_daily_value", 0);
            AppUtils.showToast(this,
                    chancesLeft == 0 ? getString(R.string.no_more_chances_left)
                    : chancesLeft + getString(R.string.handsfree_free_chances_left_msg));
        }
        speakStep();
        dialog.dismiss();
    }

    /**
     * SpeechRecognizer calls must run on the main thread, and recognizer and speech callbacks come
     * here from elsewhere.
     */
    private void startListeningOnUi() {
        runOnUiThread(this::startVoiceRecognition);
    }

    /**
     * Saves the user tags for this recipe in the background.
     */
    private void loadTags() {
        new RecipeTagsTask(this, recipeDetail.getTags()).execute();
    }

    /**
     * The blocking dialog's only button: closes it and finishes the live instance.
     */
    private static void onErrorOk(DialogInterface dialog, int which) {
        Dialog shownDialog = errorDialog;
        if (shownDialog != null && shownDialog.isShowing()) {
            errorDialog.dismiss();
        }
        Activity activity = liveActivity;
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * A null detail leaves the screen as it is. Otherwise the recycler is set up, the ingredient
     * lists are taken from the detail record, text is filled after 50 ms, tags are shown at once
     * and saved after 100 ms.
     */
    private void onRecipeDetailLoaded(RecipeDetails details) {
        if (details != null) {
            this.recipeDetail = details;
            binding.ingredientsRecycler.setLayoutManager(new LinearLayoutManager(this));
            binding.ingredientsRecycler.setHasFixedSize(false);
            ingredients = new ArrayList<>();
            originalIngredients = new ArrayList<>();
            // Both fields point to the same list until a servings change puts scaled copies in
            // ingredients; originalIngredients stays unscaled.
            ingredients = originalIngredients = this.recipeDetail.getIngredients();
            new Handler().postDelayed(this::showRecipeText, 50L);
            showTags(this.recipeDetail.getTags());
            new Handler().postDelayed(this::loadTags, 100L);
        }
    }

    /**
     * Closes any dialog already up so only one exists, then builds the new one on the live
     * instance; it cannot be cancelled, only answered with "go back".
     */
    private static void showErrorDialog(String message) {
        Dialog shownDialog = errorDialog;
        if (shownDialog != null && shownDialog.isShowing()) {
            errorDialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(liveActivity);
        builder.setMessage(message).setPositiveButton(R.string.go_back, RecipeDetailActivity::onErrorOk)
                .setCancelable(false);
        (errorDialog = builder.show()).show();
    }

    /**
     * Only for logged-in users; delta is +1 or -1, and success and failure are both ignored.
     */
    private void updateViewCountOnServer(int id, int delta) {
        if (isFirebaseLoggedIn()) {
            FirestoreDataHelper.updateRecipeViewCount(id, delta, new OperationCallback() {
                @Override
                public void onFailure(Exception e) {}

                @Override
                public void onSuccess() {}
            });
        }
    }

    /**
     * Opens the recipe list filtered to one value under the given filter key, titled with that
     * value, for request 1126.
     */
    final void openCourseList(String name, String key) {
        Bundle bundle = new Bundle();
        HashMap<String, ArrayList<String>> filters = new HashMap<>();
        ArrayList<String> values = new ArrayList<>();
        values.add(name);
        filters.put(key, values);
        bundle.putParcelable("recipe_from_parcelable", new RecipeFrom.Builder("bkFromCourseList").withCategoryMap(filters).build());
        bundle.putString("title", name);
        Intent intent = new Intent(this, RecipeListActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1126);
    }

    /**
     * Last try at showing the text; a failure is only printed.
     */
    private void showRecipeTextFallback() {
        try {
            showIngredients();
            binding.methodText.setText(formatMethodText(recipeDetail.getMethod()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the metric choice from the first-run dialog.
     */
    private void onUnitMks(DialogInterface dialog, int which) {
        saveUnitSystem(true);
        dialog.dismiss();
    }

    /**
     * Stops any running pulse first. A count of 1 or less hides the counter, since it would only
     * be this user; INVISIBLE keeps its space in the layout. Above 1 the compact number is shown,
     * with a pulse when animate is true.
     */
    private void showViewCount(int count, boolean animate) {
        Animator animator = this.photoAnimator;
        if (animator != null) {
            try {
                animator.removeAllListeners();
                this.photoAnimator.end();
                this.photoAnimator.cancel();
                this.photoAnimator = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (count > 1) {
            binding.viewCountLayout.setVisibility(View.VISIBLE);
            binding.viewCountText.setText(AppUtils.formatCompactNumber(count));
            if (animate) {
                this.photoAnimator = AppUtils.startPulseAnimation(binding.viewCountIcon, null);
            }
        } else {
            binding.viewCountLayout.setVisibility(View.INVISIBLE);
            binding.viewCountText.setText("");
        }
    }

    /**
     * Closes the view count and passes the displayed ingredients and the selected servings, so the
     * nutrition screen sees the scaled amounts.
     */
    private void openNutrition() {
        decrementViewCount(MainNavActivity.currentRecipeId);
        Intent intent = new Intent(this, NutritionValuesActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", recipe.getName().trim());
        bundle.putParcelableArrayList("ingredient_list", ingredients);
        bundle.putInt("bk_recipe_serving_count", selectedServings);
        bundle.putString("bk_image_name", recipe.getImageName());
        bundle.putBoolean("isRecipeImageClick", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Posted 50 ms after a logged-in user's recipe loads.
     */
    private void updateRecipeStatsDelayed() {
        updateRecipeStats(recipe.getId());
    }

    /**
     * Saves the non-metric choice from the first-run dialog.
     */
    private void onUnitLps(DialogInterface dialog, int which) {
        saveUnitSystem(false);
        dialog.dismiss();
    }

    /**
     * Stores the count on the recipe so onFavouriteClick adjusts from the server value; 0 or less
     * hides the text.
     */
    private void showFavouriteCount(int count) {
        recipe.setFavouriteCount(count);
        if (count > 0) {
            binding.favouriteCountText.setVisibility(View.VISIBLE);
            binding.favouriteCountText.setText(AppUtils.formatCompactNumber(count));
        } else {
            binding.favouriteCountText.setVisibility(View.GONE);
            binding.favouriteCountText.setText("");
        }
    }

    /**
     * Needs a network connection; closes the view count before leaving for the premium screen.
     */
    final void openPremium() {
        if (AppUtils.checkNetwork(this, true)) {
            decrementViewCount(MainNavActivity.currentRecipeId);
            startActivity(AppUtils.createPremiumIntent(this, "com.example.premium"));
        }
    }

    /**
     * Posted 20 ms after the recipe loads.
     */
    private void showAppliances() {
        populateAppliances(binding.appliancesRecycler, recipe.getAppliances());
    }

    /**
     * Showcase callbacks do nothing.
     */
    private static void onShowcaseDismissed(MaterialShowcaseView view, int position) {}

    /**
     * Copies every unscaled ingredient and scales measure and amount by selected over base.
     * Example: measure "200", base 4, selected 2 gives 100 and "100". A measure that is not a
     * plain number, such as "1/2", throws before anything changes, so that copy keeps its original
     * values. Copies already in the shopping list have their new measure saved.
     */
    private ArrayList<Ingredient> getScaledIngredients() {
        ArrayList<Ingredient> scaled = new ArrayList<>();
        ArrayList<Ingredient> source = this.originalIngredients;
        if (source != null) {
            for (Ingredient ingredient : source) {
                Ingredient copy = new Ingredient(ingredient.getPosition(), ingredient.getRawText(), ingredient.getDisplayName(),
                        ingredient.getMeasure(), ingredient.getNote(), ingredient.getQuantity(), ingredient.getUnit(),
                        ingredient.getAlternative(), ingredient.getPreparation(), ingredient.getSubIngredients(),
                        ingredient.getAmount(), ingredient.getDescription(), ingredient.isOptional());
                try {
                    double quantity = Float.parseFloat(ingredient.getMeasure()) / baseServings * selectedServings;
                    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
                    NumberFormat format = new DecimalFormat(quantity < 1.0 ? "#.##" : "###.#", symbols);
                    copy.setMeasure(format.format(quantity));
                    copy.setAmount(Float.parseFloat(format.format(ingredient.getAmount() / baseServings * selectedServings)));
                    if (copy.isOptional()) {
                        Executors.newSingleThreadExecutor().execute(() -> saveIngredientToDb(copy));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                scaled.add(copy);
            }
        }
        return scaled;
    }

    /**
     * Content is filled only when the recipe is unlocked: lock resource off, unlock window
     * running, premium, free recipe or opened from favourites. Then the image, rating (4 if
     * missing or not a number), a 1 to 40 servings spinner, time, level and favourite state are
     * set. Logged-in users also get live counts, a stats update and one view increment per recipe
     * id.
     */
    private void onRecipeLoaded(Recipe loaded) {
        if (loaded != null) {
            this.recipe = loaded;
            lastRecipeId = loaded.getId();
            binding.recipeTitle.setText(this.recipe.getName());
            if (!getResources().getBoolean(R.bool.recipeEnable30_70)
                    || System.currentTimeMillis() <= prefs.getLong("recipes_unlocked_till_time", 0L)
                    || GlobalApplication.isPremiumUser(prefs) || this.recipe.isFree() || fromFavorites) {
                AppUtils.loadImageFromFile(this, "https://storage.googleapis.com/example-bucket/", this.recipe.getImageName().trim(), binding.recipeImage, false);
                startPhotoTitleTimer();
                updateVideoVisibility();
                try {
                    binding.recipeRating.setRating(Float.parseFloat(this.recipe.getRating() == null ? "4" : this.recipe.getRating()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    binding.recipeRating.setRating(4.0F);
                }
                try {
                    // Both start at the recipe's servings, so the spinner's initial selection does
                    // not rescale anything.
                    selectedServings = baseServings = this.recipe.getServings();
                    ArrayList<Integer> servings = new ArrayList<>();
                    for (int i = 1; i <= 40; i++) {
                        servings.add(Integer.valueOf(i));
                    }
                    HighlightSpinnerAdapter adapter = servingAdapter = new HighlightSpinnerAdapter(this, R.layout.spinner_serving_item, servings);
                    binding.servingSpinner.setAdapter(adapter);
                    binding.servingSpinner.setSelection(servings.indexOf(Integer.valueOf(selectedServings)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String cookingTime = AppUtils.capitalizeWords(this.recipe.getCookingTime());
                String cookingTimeText = cookingTime == null || cookingTime.trim().equalsIgnoreCase("") ? "-" : cookingTime;
                binding.cookingTimeText.setText(cookingTimeText);
                binding.recipeLevelText.setText(this.recipe.getLevel());
                binding.edubankLayout.setBackground(AppCompatResources.getDrawable(this,
                        this.recipe.isFavourite() ? R.drawable.edubank_layout_selected_bg
                        : R.drawable.edubank_layout_unselected_bg));
                // Counts start hidden and are filled when the Firestore listener answers.
                showFavouriteCount(0);
                showViewCount(0, false);
                if (isFirebaseLoggedIn()) {
                    observeViewCount(this.recipe);
                    new Handler().postDelayed(this::updateRecipeStatsDelayed, 50L);
                    binding.viewCountText.setText("1");
                    if (lastViewedRecipeId != this.recipe.getId()) {
                        lastViewedRecipeId = this.recipe.getId();
                        incrementViewCount(this.recipe.getId());
                    }
                }
                if (this.recipe.getVideoUrl() != null) {
                    AnalyticsTracker.getInstance(this).logEvent("recipe_interaction", "Preparation video", "Served");
                }
                new Handler().postDelayed(this::showAppliances, 20L);
            }
        }
    }

    private static void onShowcaseShown(MaterialShowcaseView view, int position) {}

    /**
     * Stores the unit system and shows an information toast.
     */
    private void saveUnitSystem(boolean mksEnabled) {
        prefsEditor.putBoolean("mks_system_enabled", mksEnabled).apply();
        AppUtils.showToastResId(this, R.string.richValueInfoMsg);
    }

    /**
     * Runs only for a signed-in user with a network connection. The counter climbs to 20, one step
     * per call; the call that finds it at 20 checks whether the user is blocked and sets it back
     * to 0, so the check comes every 21st call.
     */
    private void checkUserStatusCounter() {
        if (ChefApi.getCurrentUser() != null && AppUtils.isNetworkAvailable(this)) {
            int checkCounter = prefs.getInt("sp_firebase_user_status_check_counter", 0);
            if (checkCounter < 20) {
                checkCounter++;
                prefsEditor.putInt("sp_firebase_user_status_check_counter", checkCounter).apply();
            } else {
                try {
                    ChefApi.checkBlockedUser(ChefApi.getCurrentUser().getUid(), MainNavActivity.deviceUniqueId, prefsEditor, null);
                    prefsEditor.putInt("sp_firebase_user_status_check_counter", 0).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports the author of currentReview; the dialog closes whatever happens, and a null id
     * reports nothing.
     */
    private void onReportConfirm(DialogInterface dialog, int which) {
        if (AppUtils.checkNetwork(this, true)) {
            String guestId = currentReview.getDeviceId();
            String reportedId = currentReview.getUserId();
            // A review without a valid user id is reported under its guest (device) id.
            if (!AppUtils.isValidString(reportedId)) {
                reportedId = guestId;
            }
            if (reportedId != null) {
                long currentTimeMillis = System.currentTimeMillis();
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.report_progress));
                progressDialog.show();
                FirestoreDataHelper.reportUser(reportedId, guestId, currentTimeMillis,
                        new ReportSubmitCallback(this, reportedId, currentTimeMillis, guestId, this, progressDialog));
            }
        }
        dialog.dismiss();
    }

    /**
     * One-step tour pointing at the favourite layout with a rectangle highlight; touching anywhere
     * closes it.
     */
    private void showShowcase() {
        MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this);
        ShowcaseConfig config = new ShowcaseConfig();
        config.setDelay(20L);
        sequence.setConfig(config);
        sequence.setOnItemDismissedListener(RecipeDetailActivity::onShowcaseDismissed);
        sequence.setOnItemShownListener(RecipeDetailActivity::onShowcaseShown);
        sequence.addSequenceItem(new MaterialShowcaseView.Builder(this).setTarget(binding.edubankLayout)
                .setTitleText(getResources().getString(R.string.edubank))
                .setTitleTextColor(getResources().getColor(R.color.showcase_title_color))
                .setContentText(getResources().getString(R.string.favourite_hint_msg))
                .setContentTextColor(getResources().getColor(R.color.showcase_message_color))
                .setDismissText(getResources().getString(R.string.favourite_hint_ok))
                .setDismissTextColor(getResources().getColor(R.color.showcase_dismiss_button_color))
                .setDismissStyle(Typeface.defaultFromStyle(3)).setTargetTouchable(true).setDismissOnTouch(true).withRectangleShape().build());
        sequence.start();
    }

    // Alternates the user media title between photos and videos.
    private void startPhotoTitleTimer() {
        binding.userMediaTitle.setText(getString(R.string.user_photos_title));
        binding.userMediaTitleCollapsed.setText(getString(R.string.user_photos_title));
        // Ticks every 9000 ms for 180000 ms, so the title changes for three minutes and then
        // stays.
        new CountDownTimer(180000L, 9000L) {
            @Override
            public void onFinish() {}

            @Override
            public void onTick(long millisUntilFinished) {
                AppUtils.startFadeAnimation(RecipeDetailActivity.this.binding.userMediaTitle, 400L, new AnimationCallback() {
                    @Override
                    public void onAnimationStart() {}

                    @Override
                    public void onAnimationEnd() {
                        RecipeDetailActivity activity = RecipeDetailActivity.this;
                        String title = activity.getString(activity.showPhotoTitle
                                ? R.string.user_photos_title
                                : R.string.user_video_title);
                        RecipeDetailActivity.this.binding.userMediaTitle.setText(title);
                        RecipeDetailActivity.this.binding.userMediaTitleCollapsed.setText(title);
                    }
                });
                // The flag flips right after the fade starts, so the title set when that fade ends
                // reflects the flag's new value.
                RecipeDetailActivity activity = RecipeDetailActivity.this;
                activity.showPhotoTitle = !activity.showPhotoTitle;
            }
        }.start();
    }

    /**
     * Uses the same threshold of 2 as onBackPressed, so an ad is loaded before the back press that
     * will show it.
     */
    private void checkInterstitial() {
        if (prefs.getInt("recipeDetailsInterstitialCount", 0) >= 2) {
            loadInterstitialAd();
        }
    }

    /**
     * Closes the report dialog without reporting.
     */
    private static void onReportCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Related recipes appear only outside the menu feature and when the list is not empty; the
     * list is kept for openRelatedRecipe, which indexes into it.
     */
    private void showRelated(ArrayList<Recipe> related) {
        if (!isFromMenuFeature && related != null && related.size() > 0) {
            this.relatedRecipes = related;
            binding.similarRecipesRecycler.setLayoutManager(new LinearLayoutManager(this, 0, false));
            binding.similarRecipesRecycler.setHasFixedSize(false);
            binding.similarRecipesRecycler.setAdapter(new SimilarRecipeAdapter(this.relatedRecipes, true, itemClickListener));
            binding.similarRecipesLayout.setVisibility(View.VISIBLE);
        } else {
            binding.similarRecipesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-in users only: counts the view twice, once with each flag value; after the second
     * succeeds, today's top 10 views are loaded and uploaded, and failures are ignored.
     */
    private void updateRecipeStats(int id) {
        if (isFirebaseLoggedIn()) {
            ChefApi.incrementRecipeViewCount(id, false, null);
            // Once today's count holds this view, today's counts become the trending list.
            ChefApi.incrementRecipeViewCount(id, true, new OperationCallback() {
                @Override
                public void onSuccess() {
                    FirestoreDataHelper.loadComments(true, null, AppUtils.formatUtcDate(new java.util.Date(), false), 10, new RecipeViewCallback() {
                        @Override
                        public void onSuccess(ArrayList<RecipeView> views) {
                            ChefApi.uploadRecipeViews(true, views, null);
                        }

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
    }

    /**
     * The first call only records the phase start. Once the phase duration has passed, the upgrade
     * prompt appears when the phase's views reach 10% of its recipe total, using integer division.
     * Example: phase 1 with 250 recipes needs 25 views, so 30 qualifies; with fewer than 10
     * recipes any single view does.
     */
    private void checkKetoPhaseUpgrade(int phase, long phaseDuration) {
        long currentTimeMillis = System.currentTimeMillis();
        long firstOpenDate = prefs.getLong("sp_keto_phase_recipe_first_open_date", 0L);
        if (firstOpenDate == 0L) {
            prefsEditor.putLong("sp_keto_phase_recipe_first_open_date", currentTimeMillis).apply();
            return;
        }
        if (currentTimeMillis >= firstOpenDate + phaseDuration) {
            System.out.println(" Keto Phase Upgrade call: date true");
            PhaseCounts phaseCounts = DatabaseHelper.getInstance(this).getPhaseCounts(true, null, null);
            String message = getString(R.string.keto_phase_2_upgrade_msg);
            int requiredViews;
            int phaseViews;
            if (phase != 1) {
                if (phase != 2) {
                    requiredViews = 0;
                    phaseViews = 0;
                } else {
                    requiredViews = phaseCounts.getPhaseTwoTotal() * 10 / 100;
                    phaseViews = prefs.getInt("sp_keto_phase_2_recipe_view_count", 0);
                    message = getString(R.string.keto_phase_3_upgrade_msg);
                }
            } else {
                requiredViews = phaseCounts.getPhaseOneTotal() * 10 / 100;
                phaseViews = prefs.getInt("sp_keto_phase_1_recipe_view_count", 0);
                message = getString(R.string.keto_phase_2_upgrade_msg);
            }
            System.out.println("Phase:" + phase + " total recipe view:" + phaseViews + " recipe % count:" + requiredViews);
            if (phaseViews > 0 && phaseViews >= requiredViews) {
                System.out.println(" Keto Phase Upgrade call: Recipe view count true");
                new AlertDialog.Builder(this).setMessage(message)
                        .setTitle(R.string.keto_phase_text_on_setting).setCancelable(false)
                        .setPositiveButton(R.string.keto_phase_upgrade_button_start, this::onKetoUpgradeStart)
                        .setNegativeButton(R.string.keto_phase_upgrade_button_skip,
                                (dialog, which) -> onKetoUpgradeSkip(currentTimeMillis, dialog, which)).show();
            }
        }
    }

    /**
     * Scrolls the page up and expands the app bar; failures are only printed.
     */
    private void scrollToTop() {
        try {
            NestedScrollView scrollView = binding.scrollView;
            if (scrollView != null) {
                scrollView.fullScroll(33);
                binding.scrollView.scrollTo(0, 0);
                binding.appBarLayout.setExpanded(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taps are ignored while the similar-recipes list is disabled; the press animation's callback
     * opens the recipe at that position.
     */
    private void onRelatedItemClick(View view, int position) {
        View similarRecipes = binding.similarRecipesRecycler;
        if (similarRecipes != null && similarRecipes.isEnabled()) {
            AppUtils.startPressAnimation(view, new PositionToggleCallback(this, position));
        }
    }

    /**
     * Closes the given recipe's count without marking it pending, so onResume will not reopen it;
     * recipeId becomes lastRecipeId for the next onNewIntent.
     */
    private void finishViewCount(int id) {
        try {
            if (isFirebaseLoggedIn()) {
                decrementViewCount(id);
                viewCountPending = false;
            }
            lastRecipeId = recipeId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public so other code can close the screen through the overridden finish.
     */
    public void finishRecipeDetail() {
        finish();
    }

    /**
     * Callable from any thread; the stop runs on the UI thread, and removing the refresh listener
     * keeps a late permission result from restarting speech.
     */
    public void stopAndClearAll() {
        runOnUiThread(this::stopAndClear);
        setRefreshListener(null);
    }

    /**
     * speakStep has already moved the index past the step being said, so stepping back one makes
     * play resume that step. Example: during step 2 the index is 3, and pausing sets it back to 2.
     * On the last step the index never moved, so it stays.
     */
    public void pauseSpeech() {
        binding.playNextButton.setVisibility(View.VISIBLE);
        binding.pauseButton.setVisibility(View.GONE);
        binding.repeatButton.setVisibility(View.GONE);
        if (textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
        int index = speechIndex;
        if (index > 0 && !isLastStep) {
            index--;
            speechIndex = index;
        }
    }

    /**
     * Splits the on-screen method text into steps on the first call, highlights the current step,
     * says it with queue mode 0, which replaces anything queued, and moves the index forward
     * unless it was the last step. On the last step the next button is hidden and the index stays,
     * so playing again repeats it.
     */
    public void speakStep() {
        binding.playNextButton.setVisibility(View.VISIBLE);
        binding.pauseButton.setVisibility(View.VISIBLE);
        binding.repeatButton.setVisibility(View.VISIBLE);
        if (stepsText == null) {
            // Splitting the displayed text means scaled quantities are spoken. Example: "1.
            // Boil.\n2. Drain." gives "1. Boil." and " Drain.", and the leading "1." is then cut
            // from the first step.
            String[] parts = (stepsText = binding.methodText.getText().toString()).split("\\n+\\d+\\.");
            steps = parts;
            if (parts.length > 0) {
                parts[0] = parts[0].trim().startsWith("1.") ? parts[0].trim().substring(2) : steps[0];
            }
        }
        if (textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
        int index = speechIndex;
        // Nothing is said once the index has passed the end.
        if (index < steps.length) {
            highlightStep(index);
            System.out.println("KEY_PARAM_UTTERANCE_ID utteranceId");
            Bundle bundle = new Bundle();
            bundle.putString("utteranceId", "" + speechIndex);
            textToSpeech.speak(steps[speechIndex].trim(), 0, bundle, "unique_id_tts");
            int current = speechIndex;
            if (current == steps.length - 1) {
                isLastStep = true;
                binding.playNextButton.setVisibility(View.GONE);
                binding.pauseButton.setVisibility(View.VISIBLE);
                binding.repeatButton.setVisibility(View.VISIBLE);
            } else {
                isLastStep = false;
                speechIndex = current + 1;
            }
        }
    }

    /**
     * The shared button shows minus and "remove all" while the summary flag is set, plus and "add
     * all" otherwise.
     */
    public void updateShoppingButton(Ingredient ingredient) {
        binding.addAllShoppingIcon.setImageDrawable(AppCompatResources.getDrawable(this,
                ingredient.isOptional() ? R.drawable.icn_minus_icon
                : R.drawable.icn_add_icon));
        binding.addAllShoppingText.setText(getString(ingredient.isOptional() ? R.string.remove_all_from_shopping_list
                : R.string.add_all_to_shopping_list));
    }

    /**
     * Steps back one, as pauseSpeech does, then speaks, so the step just heard is said again.
     * Example: after step 3 the index is 4, which goes back to 3 and speaks step 3.
     */
    public void repeatStep() {
        if (textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
        int index = speechIndex;
        if (index > 0 && !isLastStep) {
            index--;
            speechIndex = index;
        }
        speakStep();
    }

    /**
     * Putting back the text as a plain String drops the bold span that highlightStep added.
     */
    public void refreshText() {
        TextView methodText = binding.methodText;
        if (methodText != null) {
            methodText.setText(methodText.getText().toString());
        }
    }

    /**
     * A positive phase that differs from the stored one is saved, restarts the phase clock, closes
     * the view count and restarts the app; the same phase does nothing. -1 only restarts the phase
     * clock, which delays the next prompt.
     */
    @Override
    public void onKetoPhaseChanged(int phase) {
        if (phase > 0) {
            if (GlobalApplication.getKetoPhase(prefs) != phase) {
                GlobalApplication.setKetoPhase(prefs, phase);
                prefsEditor.putLong("sp_keto_phase_recipe_first_open_date", System.currentTimeMillis()).apply();
                decrementViewCount(MainNavActivity.currentRecipeId);
                System.out.println("Calling splash from Recipe Detail after Keto Phase upgrade");
                AppLauncher.restartApp(this);
            }
        } else if (phase == -1) {
            prefsEditor.putLong("sp_keto_phase_recipe_first_open_date", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Every listed drawer item leaves the recipe, so its view count is closed before the base
     * class handles the navigation.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_activity_tracker:
            case R.id.nav_all_recipes:
            case R.id.nav_appliance:
            case R.id.nav_bmi_calc:
            case R.id.nav_calories:
            case R.id.nav_channel:
            case R.id.nav_contribute:
            case R.id.nav_cook_with:
            case R.id.nav_cooking_type:
            case R.id.nav_course:
            case R.id.nav_edubank:
            case R.id.nav_feature1:
            case R.id.nav_feature2:
            case R.id.nav_feature3:
            case R.id.nav_feature4:
            case R.id.nav_feature5:
            case R.id.nav_food_type:
            case R.id.nav_home:
            case R.id.nav_menu_planner:
            case R.id.nav_settings:
            case R.id.nav_shopping_list:
            case R.id.nav_taste_bud:
            case R.id.nav_recent_recipes:
            case R.id.nav_search:
            case R.id.nav_tips:
            case R.id.nav_upgrade_to_premium:
            case R.id.nav_user_reviews:
            case R.id.nav_yoga:
                decrementViewCount(MainNavActivity.currentRecipeId);
                break;
            default:
                break;
        }
        return super.onNavigationItemSelected(item);
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Needs speakStep to have split the text first, and index must be a valid step.
     */
    public void highlightStep(int index) {
        if (stepsText != null && steps != null) {
            SpannableString text = new SpannableString(stepsText);
            // Bolds the first occurrence of the step in the method text.
            int start = stepsText.indexOf(steps[index]);
            int length = steps[index].length();
            text.setSpan(new StyleSpan(Typeface.BOLD), start, length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.methodText.setText(text);
        }
    }

    /**
     * When favourites changed, the list of changes goes back with RESULT_OK (-1). Then the view
     * count is closed without a reopen, the count listener removed, and the static dialog and
     * instance cleared so the helpers cannot reach this finished screen.
     */
    @Override
    public void finish() {
        ArrayList<Map<Integer, Boolean>> updates = this.favouriteUpdates;
        if (updates != null && updates.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("bk_recipe_fav_update_list", this.favouriteUpdates);
            setResult(-1, intent);
            System.out.println("Recipe detail: Edubank update size:" + this.favouriteUpdates.size());
        }
        super.finish();
        finishViewCount(MainNavActivity.currentRecipeId);
        MainNavActivity.currentRecipeId = 0;
        ListenerRegistration registration = viewCountListener;
        if (registration != null) {
            try {
                registration.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Dialog dialog = errorDialog;
        if (dialog != null) {
            if (dialog.isShowing()) {
                errorDialog.dismiss();
            }
            errorDialog = null;
        }
        if (liveActivity != null) {
            liveActivity = null;
        }
    }

    /**
     * Called by onRequestPermissionsResult while hands-free mode is running, to start or continue
     * speaking.
     */
    @Override
    public void onRefresh() {
        speakStep();
    }

    /**
     * 714 with a planned-menu flag shows a snackbar linking to the menu planner; 2004 hides the
     * preview while the video plays in picture-in-picture; 1888 reloads reviews fully after a
     * refresh, deletion or report and lightly otherwise; 1889 reloads only when a review was
     * reported.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        System.out.println("Recipe detail onActivityResult called");
        if (requestCode != 714) {
            if (requestCode != 2004) {
                if (requestCode != 1888) {
                    if (requestCode == 1889 && resultCode == -1 && intent != null && intent.getBooleanExtra("is_review_reported", false)) {
                        refreshReview(true);
                    }
                } else if (resultCode == -1 && intent != null) {
                    if (!intent.getBooleanExtra("is_recipe_refreshed", false)
                            && !intent.getBooleanExtra("is_recipe_review_deleted", false)
                            && !intent.getBooleanExtra("is_review_reported", false)) {
                        refreshReview(false);
                    } else {
                        refreshReview(true);
                    }
                }
            } else {
                System.out.println("REQUEST_CODE_RECIPE_PIP called");
                if (resultCode == -1 && intent != null && intent.getBooleanExtra("is_recipe_pip_playing", false)) {
                    binding.videoPreviewLayout.setVisibility(View.GONE);
                }
            }
        } else if (intent != null && intent.getBooleanExtra("bk_is_menu_planned", false)) {
            try {
                Snackbar.make(findViewById(android.R.id.content),
                        R.string.remove_planned_menu_title_msg, 0)
                        .setAction(R.string.open_text_button, this::openMenuPlanner)
                        .setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_color)).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Without ad-free status, every third back press shows an interstitial. Example: counter 0
     * goes to 1 and back, 1 to 2 and back, at 2 the ad shows and its close handler resets the
     * counter and goes back.
     */
    @Override
    public void onBackPressed() {
        if (!GlobalApplication.isAdFree(prefs)) {
            int backCount = prefs.getInt("recipeDetailsInterstitialCount", 0);
            if (backCount >= 2) {
                showInterstitialAd(this::onInterstitialClosed);
            } else {
                backCount++;
                prefsEditor.putInt("recipeDetailsInterstitialCount", backCount).apply();
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The saved locale is applied before any resources are read, and processIntent stops
     * everything if the app must restart. The order that follows matters: the binding before the
     * ViewModels, both before initUi, and listeners only once views and data sources exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applySavedLocale(getBaseContext());
        if (processIntent()) {
            return;
        }
        bindLayout();
        initViewModels();
        initUi();
        setupListeners();
        hideExtraSection();
    }

    /**
     * Drops the static references and stops hands-free mode, then releases the speech engine and
     * the recognizer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityRef = null;
        liveActivity = null;
        errorDialog = null;
        stopAndClearAll();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
    }

    /**
     * Reuses this screen for another recipe from the new extras. The previous recipe's count is
     * closed through lastRecipeId, which also clears lastViewedRecipeId so the new emission
     * counts. A refreshed-recipe intent only reloads reviews; otherwise the stored observers are
     * attached to fresh recipe, detail and related queries, which requires initUi to have run
     * before.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            activityRef = this;
            liveActivity = this;
            recipeIdList = (arguments = intent.getExtras()).getIntegerArrayList("recipe_id_list");
            selectedPosition = arguments.getInt("selectedRecipePos");
            ArrayList<Integer> list = recipeIdList;
            if (list != null && list.size() > 0) {
                // A list that is not empty must still contain selectedPosition.
                MainNavActivity.currentRecipeId = recipeId = recipeIdList.get(selectedPosition).intValue();
            } else {
                finish();
            }
            finishViewCount(lastRecipeId);
            if (arguments.getBoolean("is_recipe_refreshed")) {
                refreshReview(true);
            } else {
                (recipeLiveData = recipeViewModel.getRecipeDetail(recipeId)).observe(this, recipeObserver);
                (recipeDetailLiveData = recipeViewModel.getNutrition(recipeId, getString(R.string.app_name))).observe(this, recipeDetailObserver);
                ArrayList<Integer> recipeIds = new ArrayList<>();
                recipeIds.add(Integer.valueOf(recipeId));
                recipeListViewModel.getRecipesByIds(recipeIds).observe(this, relatedObserver);
                refreshReview(true);
                hideExtraSection();
            }
            new Handler().postDelayed(this::countKetoViewOnNewIntent, 100L);
            new Handler().postDelayed(this::requestInAppReviewOnNewIntent, 150L);
            if (!GlobalApplication.isAdFree(prefs)) {
                loadAd();
            }
            AnalyticsTracker.getInstance(this).logEvent("Recipe Detail Page");
        } else {
            System.out.println("intent null");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 2022 is the microphone request made by this screen. The answer is saved as the voice-command
     * setting either way, a denial may show the permission message, and hands-free mode then
     * carries on through the refresh listener if one is set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 2022) {
            // grantResults[0] == 0 is a granted permission.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                prefsEditor.putBoolean("firstTimeStartCooking", false).putBoolean("enableVoiceCommand", true).apply();
            } else {
                prefsEditor.putBoolean("firstTimeStartCooking", false).putBoolean("enableVoiceCommand", false).apply();
                if (AppUtils.isMarshmallowOrLater()) {
                    AppUtils.handlePermissionDenied(this, "record_audio_permission_deny_count",
                            R.string.permission_record_audio_msg);
                }
            }
            RefreshListener listener = refreshListener;
            if (listener != null) {
                listener.onRefresh();
            }
        }
    }

    /**
     * Sets up the toolbar and the speech engine on every resume. A sign-in, or a guest account
     * that became registered, since initUi reloads the screen after 1.2 s with lastViewedRecipeId
     * cleared so the view counts again. A count closed while away is reopened here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            ActivityRecipeDetailBinding layout = binding;
            setupGradientToolbar("", true, layout.drawerLayout, layout.toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupTextToSpeech();
        if (!wasLoggedIn) {
            if (isFirebaseLoggedIn()) {
                lastViewedRecipeId = 0;
                new Handler().postDelayed(this::reloadAfterLogin, 1200L);
            }
        } else if (!wasRegisteredUser && !ChefApi.isGuestUser()) {
            lastViewedRecipeId = 0;
            new Handler().postDelayed(this::reloadAfterUpgrade, 1200L);
        }
        if (viewCountPending) {
            incrementViewCount(recipe.getId());
            viewCountPending = false;
        }
    }

    /**
     * Every trim level closes the view count; since decrementViewCount leaves it pending, onResume
     * reopens it when the user returns.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        decrementViewCount(MainNavActivity.currentRecipeId);
    }

    /**
     * Callable from background callbacks; the stop runs on the UI thread.
     */
    public void stopVoiceInput() {
        runOnUiThread(this::stopVoiceRecognition);
    }

    /**
     * The summary flag is true only if every ingredient is marked as in the shopping list; an
     * empty list counts as all marked.
     */
    public void updateShoppingState(ArrayList<Ingredient> list) {
        boolean allInShoppingList = true;
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isOptional()) {
                allInShoppingList = false;
            }
        }
        summaryIngredient.setOptional(allInShoppingList);
        updateShoppingButton(summaryIngredient);
    }

    /**
     * Report menu: the item option reports the review itself, the user option asks to report its
     * author.
     */
    private class ReportMenuListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.option_report_item:
                    RecipeDetailActivity.this.reportItem();
                    return true;
                case R.id.option_report_user:
                    RecipeDetailActivity.this.showReportDialog();
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Builds a plain-text share message in the background: a header, the recipe name, numbered
     * ingredients with amounts converted to the chosen unit system, the method with double line
     * breaks collapsed, and a store link. It then opens the system share chooser. The progress
     * dialog is created with activityRef when the task is built.
     */
    private class ShareRecipeTask extends BackgroundTask {
        private String shareText;
        ProgressDialog progressDialog = new ProgressDialog(RecipeDetailActivity.this.activityRef);

        @Override
        protected void doInBackground() {
            StringBuilder builder = new StringBuilder("");
            String recipeName = RecipeDetailActivity.this.recipe.getName();
            builder.append(RecipeDetailActivity.this.getString(R.string.app_share_msg));
            builder.append(" : ");
            builder.append("\n\n");
            builder.append(" ------ ");
            builder.append(RecipeDetailActivity.this.getString(R.string.recipe_title));
            builder.append(" ------ ");
            builder.append("\n");
            builder.append(recipeName);
            Language language = LanguageRegistry.languages.get(RecipeDetailActivity.this.prefs.getString("sp_selected_app_language_path_part",
                    "english"));
            ArrayList unitTranslations = language != null && !language.getName().equalsIgnoreCase("english")
                    ? DatabaseHelper.getInstance(RecipeDetailActivity.this.activityRef).getUnitTranslations() : null;
            if (RecipeDetailActivity.this.ingredients != null && RecipeDetailActivity.this.ingredients.size() > 0) {
                StringBuilder ingredientsText = new StringBuilder("");
                ingredientsText.append("\n\n");
                ingredientsText.append(" ------ ");
                ingredientsText.append(RecipeDetailActivity.this.getString(R.string.ingredients_tab_name));
                ingredientsText.append(" ------ ");
                ingredientsText.append("\n");
                boolean mksEnabled = RecipeDetailActivity.this.prefs.getBoolean("mks_system_enabled", false);
                IngredientFormatter converter = new IngredientFormatter();
                int number = 1;
                for (Ingredient ingredient : RecipeDetailActivity.this.ingredients) {
                    ingredientsText.append(number);
                    ingredientsText.append(". ");
                    ingredientsText.append(AppUtils.toTitleCaseWords(ingredient.getRawText(), ""));
                    ingredientsText.append("\t\t  -  ");
                    // Amounts are converted with the stored unit system and, for non-English
                    // languages, the loaded unit translations.
                    ingredientsText.append(converter.convertIngredientAmount(mksEnabled, ingredient.getMeasure(), ingredient.getNote(), unitTranslations));
                    ingredientsText.append("\n");
                    number++;
                }
                builder.append(ingredientsText.toString());
            }
            StringBuilder methodSection = builder.append("\n").append(" ------ ")
                    .append(RecipeDetailActivity.this.getString(R.string.method_tab_name))
                    .append(" ------ ").append("\n");
            RecipeDetailActivity activity = RecipeDetailActivity.this;
            shareText = methodSection.append(activity.formatMethodText(activity.recipeDetail.getMethod()).replaceAll("\n\n", "\n")).append("\n\n")
                    .append("__________________________\n")
                    .append(RecipeDetailActivity.this.getString(R.string.recipe_share_app_link_title))
                    .append("\n").append("https://play.google.com/store/apps/details?id=")
                    .append(RecipeDetailActivity.this.getPackageName()).append("\n").toString();
        }

        @Override
        protected void onPostExecute() {
            progressDialog.dismiss();
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.SUBJECT",
                    RecipeDetailActivity.this.getResources().getString(R.string.app_name));
            intent.putExtra("android.intent.extra.TEXT", shareText);
            intent.setType("text/plain");
            Context context = RecipeDetailActivity.this;
            context.startActivity(Intent.createChooser(intent,
                    context.getString(R.string.share_options_menu)));
            AnalyticsTracker.getInstance(RecipeDetailActivity.this.binding.shareButton.getContext()).logEvent("Recipe share clicked");
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(RecipeDetailActivity.this.getString(R.string.loading_data));
            progressDialog.show();
        }
    }

    /**
     * Maps the recipe's tags to database ids and uploads them as user tags. Only six tag keys are
     * kept, values are matched to items by trimmed name ignoring case, and a key is saved only
     * when at least one value matched. onPreExecute must create the result list before
     * doInBackground adds to it.
     */
    private class RecipeTagsTask extends BackgroundTask {
        private ArrayList<TagsKeyVal> tagsToSave;
        private final Context context;
        private final ArrayList<TagsKeyVal> tags;

        public RecipeTagsTask(Context context, ArrayList<TagsKeyVal> tags) {
            this.context = context;
            this.tags = tags;
        }

        @Override
        protected void doInBackground() {
            ArrayList<TagsKeyVal> source = tags;
            if (source != null && source.size() > 0) {
                for (TagsKeyVal tag : tags) {
                    if (tag != null) {
                        // The trimmed, lower-cased key is also the key for the database lookup and
                        // for the saved tag.
                        String key = tag.getKey().trim().toLowerCase();
                        if (!key.equalsIgnoreCase("taste_bud") && !key.equalsIgnoreCase("type_of_diet")
                                && !key.equalsIgnoreCase("course") && !key.equalsIgnoreCase("eating_time")
                                && !key.equalsIgnoreCase("food_type") && !key.equalsIgnoreCase("action")) {
                            continue;
                        }
                        ArrayList<String> values = (ArrayList<String>) tag.getItems();
                        if (values != null && values.size() > 0) {
                            ArrayList<CourseFilter> items = DatabaseHelper.getInstance(context).getTagItems(key);
                            ArrayList<String> matchedIds = new ArrayList<>();
                            for (String value : values) {
                                for (CourseFilter item : items) {
                                    // Only the first item with a matching name is used for each
                                    // value.
                                    if (value.trim().equalsIgnoreCase(item.getName().trim())) {
                                        matchedIds.add(String.valueOf(item.getId()));
                                        break;
                                    }
                                }
                            }
                            if (matchedIds.size() > 0) {
                                tagsToSave.add(new TagsKeyVal(matchedIds, key));
                            }
                        }
                    }
                }
            }
        }

        @Override
        protected void onPostExecute() {
            // The upload runs after the background step, and only when something matched.
            if (tagsToSave.size() > 0) {
                try {
                    ChefApi.updateUserTags(tagsToSave);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            tagsToSave = new ArrayList<>();
        }
    }
}
