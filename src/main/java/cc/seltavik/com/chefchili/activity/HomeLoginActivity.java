/*
 * Shows the sign-in screen, or forwards at once to the home or filter screen when a Firebase user
 * is already signed in. The primary button goes through launchAuthUi, while the guest, skip and
 * back-key routes use signInAnonymously. Both routes report to one ActivityFlowCallback: start()
 * locks the screen, onProgress marks the step icons, onFailure unlocks it, and onSuccess logs the
 * login type and then calls openHomeOrFilter. onCreate must bind the layout before setupLoginPage
 * and setClickListeners, because both use loginBinding. finish() tells the caller to exit the app
 * whenever the activity closes with no signed-in user.
 */
package cc.seltavik.com.chefchili.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import app.ads.MainNavActivity;
import app.binding.ActivityHomeLoginBinding;

import uploads.ActivityFlowCallback;

import cc.seltavik.com.chefchili.notifications.fcmNotification.FcmIntentService;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import database.DatabaseHelper;

public class HomeLoginActivity extends MainNavActivity {

    /**
     * These three values are constant variables because they are final and set from literals. That
     * is why the onSuccess switch can use them as case labels.
     */
    private final int primaryLoginType = 1;
    private final int guestLoginType = 2;
    private final int skipLoginType = 3;
    /**
     * loginInProgress blocks the back key while a sign-in runs. skipDialogDismissed tells the skip
     * dialog's dismiss listener whether a choice was made.
     */
    private boolean loginInProgress, skipDialogDismissed;
    private Bundle intentExtras;
    private SharedPreferences preferences;
    private ActivityHomeLoginBinding loginBinding;

    /**
     * Runs both on a fresh start with an existing sign-in and after a successful login. It depends
     * on preferences already being loaded by setupLoginPage.
     */
    private void openHomeOrFilter() {
        System.out.println("HomeLoginActivity: callHomeFilter()");
        // Until "sp_home_filter_applied" is true, the user goes to the allergy and cuisine filter
        // screen. After that the user goes straight to HomeActivity.
        Intent intent = new Intent(
                this,
                !preferences.getBoolean("sp_home_filter_applied", false)
                        ? cc.seltavik.com.chefchili.activity.HomeFilterAllergyCuisineActivity.class
                        : cc.seltavik.com.chefchili.activity.HomeActivity.class);
        // The launching intent may carry no extras. An empty Bundle is created so that the extras
        // can always be forwarded and reused later.
        if (intentExtras == null) {
            intentExtras = new Bundle();
        }
        intent.putExtras(intentExtras);
        // The current user id is used as the FCM topic, and the subscription is made only when a
        // Firebase user exists.
        if (isFirebaseLoggedIn()) {
            FcmIntentService.subscribeTopic(ChefApi.getCurrentUserId());
        }
        startActivityForResult(intent, 310);
        // Finishing here removes the login screen from the back stack. Because a user is signed in
        // at this point, finish() adds no exit flag.
        finish();
    }

    /**
     * loginType picks the back end. Type 1 uses the auth UI; types 2 and 3 both sign in
     * anonymously and differ only in the analytics label. hide is forwarded only to launchAuthUi.
     */
    private void startLogin(int loginType, boolean hide) {
        ActivityFlowCallback activityFlowCallback = new ActivityFlowCallback() {
            private void proceedToHome() {
                loginInProgress = false;
                openHomeOrFilter();
            }

            // Codes 101, 102 and 103 map to step one, two and three. Each swaps its spinner for
            // its icon, and a negative progress turns that icon into a cross.
            @Override
            public void onProgress(int stepCode, int progress) {
                switch (stepCode) {
                    case 101:
                        loginBinding.stepOneProgress.setVisibility(View.GONE);
                        loginBinding.stepOneIcon.setVisibility(View.VISIBLE);
                        if (progress < 0) {
                            loginBinding.stepOneIcon.setImageResource(R.drawable.cross);
                        }
                        break;

                    case 102:
                        loginBinding.stepTwoProgress.setVisibility(View.GONE);
                        loginBinding.stepTwoIcon.setVisibility(View.VISIBLE);
                        if (progress < 0) {
                            loginBinding.stepTwoIcon.setImageResource(R.drawable.cross);
                        }
                        break;

                    case 103:
                        loginBinding.stepThreeProgress.setVisibility(View.GONE);
                        loginBinding.stepThreeIcon.setVisibility(View.VISIBLE);
                        if (progress < 0) {
                            loginBinding.stepThreeIcon.setImageResource(R.drawable.cross);
                        }
                        break;
                }
            }

            @Override
            public void onFailure() {
                // Clears the in-progress flag and restores the buttons, so the user can pick
                // another option.
                loginInProgress = false;
                updateLoginViews(true, loginType);
            }

            // For example, loginType 2 logs the event and sets the user property to "Guest".
            // Opening the next screen is posted 100 ms later on the main looper, so it runs on the
            // UI thread even if the callback arrives elsewhere.
            @Override
            public void onSuccess() {
                String loginTypeName = "";
                switch (loginType) {
                    case primaryLoginType:
                        loginTypeName = "Primary";
                        break;

                    case guestLoginType:
                        loginTypeName = "Guest";
                        break;

                    case skipLoginType:
                        loginTypeName = "Login skip";
                        break;
                }
                AnalyticsTracker.getInstance(HomeLoginActivity.this)
                        .logEvent("login_behaviour", "Login type", loginTypeName);
                AnalyticsTracker.getInstance(HomeLoginActivity.this)
                        .setUserProperty("Login type", loginTypeName);
                System.out.println("HomeLoginActivity: calling callHomeFilter() after login success");
                new Handler(Looper.getMainLooper()).postDelayed(this::proceedToHome, 100);
            }

            @Override
            public void start() {
                // Setting the flag first makes onBackPressed show a toast instead of starting a
                // second login.
                loginInProgress = true;
                updateLoginViews(false, loginType);
            }
        };
        if (loginType == primaryLoginType) {
            launchAuthUi(true, true, true, hide, activityFlowCallback);
        } else {
            // For anonymous sign-in, the step icons are flipped to done on timers rather than from
            // real progress. The progress bar hides at 10 ms, then step three at 30 ms, step two
            // at 50 ms and step one at 70 ms, each with progress 100 so no cross appears.
            signInAnonymously(false, false, false, activityFlowCallback);
            new Handler().postDelayed(
                    () -> activityFlowCallback.onProgress(103, 100),
                    30L);
            new Handler().postDelayed(
                    () -> activityFlowCallback.onProgress(102, 100),
                    50L);
            new Handler().postDelayed(
                    () -> activityFlowCallback.onProgress(101, 100),
                    70L);
            new Handler().postDelayed(
                    this::hideProgressBar,
                    10L);
        }
    }

    private void bindViews() {
        loginBinding = DataBindingUtil.setContentView(this, R.layout.activity_home_login);
    }

    private void hideProgressBar() {
        loginBinding.loginProgressBar.setVisibility(View.GONE);
    }

    private void onPrimaryLoginClicked(View view) {
        if (AppUtils.checkNetwork(this, true)) {
            startLogin(primaryLoginType, false);
        }
    }

    private void onPrimaryLoginWithPromptClicked(View view) {
        if (AppUtils.checkNetwork(this, true)) {
            startLogin(primaryLoginType, true);
        }
    }

    private void onGuestLoginClicked(View view) {
        if (AppUtils.checkNetwork(this, true)) {
            startLogin(guestLoginType, false);
        }
    }

    /**
     * The options row is shown again only when the dialog closed without a choice, such as by the
     * back key or an outside tap. After a choice, updateLoginViews controls the options instead.
     */
    private void onSkipDialogDismissed(DialogInterface dialogInterface) {
        if (!skipDialogDismissed) {
            loginBinding.loginOptionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When there is no network, the flag stays false and the dialog stays open. The flag must be
     * set before dismiss() so the dismiss listener sees it.
     */
    private void onSkipDialogEmailClicked(Dialog dialog, View view) {
        if (AppUtils.checkNetwork(this, true)) {
            skipDialogDismissed = true;
            startLogin(primaryLoginType, false);
            dialog.dismiss();
        }
    }

    private void onSkipDialogGuestClicked(Dialog dialog, View view) {
        if (AppUtils.checkNetwork(this, true)) {
            skipDialogDismissed = true;
            startLogin(guestLoginType, false);
            dialog.dismiss();
        }
    }

    /**
     * "Later" still signs in, anonymously, but is logged as "Login skip".
     */
    private void onSkipDialogLaterClicked(Dialog dialog, View view) {
        if (AppUtils.checkNetwork(this, true)) {
            skipDialogDismissed = true;
            startLogin(skipLoginType, false);
            dialog.dismiss();
        }
    }

    /**
     * Hides the options behind the dialog and resets the flag for this showing. Each tap builds a
     * new Dialog with its own listeners bound to that instance.
     */
    private void onSkipButtonClicked(View view) {
        loginBinding.loginOptionsLayout.setVisibility(View.INVISIBLE);
        skipDialogDismissed = false;
        Dialog loginDialog = new Dialog(new ContextThemeWrapper(
                this,
                R.style.dialogThemeWithParentWidth
        ));
        loginDialog.setContentView(R.layout.dialog_firebase_login_skip);
        loginDialog.setOnDismissListener(this::onSkipDialogDismissed);
        LinearLayout loginEmailLayout
                = loginDialog.findViewById(R.id.login_email_ll);
        LinearLayout loginGuestLayout
                = loginDialog.findViewById(R.id.login_guest_ll);
        LinearLayout loginLaterLayout
                = loginDialog.findViewById(R.id.login_later_ll);
        loginEmailLayout.setOnClickListener(
                view1 -> onSkipDialogEmailClicked(loginDialog, view1)
        );
        loginGuestLayout.setOnClickListener(
                view1 -> onSkipDialogGuestClicked(loginDialog, view1)
        );
        loginLaterLayout.setOnClickListener(
                view1 -> onSkipDialogLaterClicked(loginDialog, view1)
        );
        loginDialog.show();
    }

    /**
     * Extras and preferences are read first because openHomeOrFilter needs both. The login texts
     * and the screen analytics event are set up only when no user is signed in.
     */
    private void setupLoginPage() {
        intentExtras = getIntent().getExtras();
        preferences = getSharedPrefs(this);
        System.out.println("HomeLoginActivity called");
        if (isFirebaseLoggedIn()) {
            System.out.println("HomeLoginActivity: calling callHomeFilter() isFirebaseLogin already");
            openHomeOrFilter();
        } else {
            applyTypefaces();
            // The compact recipe count from the database is put in front of the login message
            // text.
            String appLoginMessage = AppUtils.formatCompactCount(
                    DatabaseHelper.getInstance(this)
                            .getRecipeCount(false))
                    + " "
                    + getString(R.string.app_login_message);
            loginBinding.loginMessageText.setText(appLoginMessage);
            loginBinding.byLineText.setText(
                    getResources().getBoolean(R.bool.isChefchiliApp)
                            ? R.string.by_edu_ven
                            : R.string.by_chefchili
            );
            AnalyticsTracker.getInstance(this).logScreen("Login Page");
        }
    }

    /**
     * Launch state 0 means the app has to be restarted. The method restarts it, finishes this
     * activity and returns true, so onCreate stops before touching any views.
     */
    private boolean handleRestartIfNeeded() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
            return true;
        }
        return false;
    }

    private void applyTypefaces() {
        // The font is loaded from the assets "font/" folder, using the file name held in a string
        // resource.
        Typeface tf = Typeface.createFromAsset(
                getAssets(),
                "font/" + getString(R.string.font_berkshire_swash));
        loginBinding.appNameText.setTypeface(tf);
        // Four leading spaces are added in front of the app name when it is shown in the display
        // font.
        String mDance = "    " + getString(R.string.app_name);
        loginBinding.appNameText.setText(mDance);
        loginBinding.trademarkText.setTypeface(tf);
        loginBinding.trademarkText.setText(R.string.trademark_text);
    }

    private void setClickListeners() {
        loginBinding.primaryLoginButton.setOnClickListener(this::onPrimaryLoginClicked);
        loginBinding.primaryLoginPromptButton.setOnClickListener(this::onPrimaryLoginWithPromptClicked);
        loginBinding.guestLoginButton.setOnClickListener(this::onGuestLoginClicked);
        loginBinding.skipLoginButton.setOnClickListener(this::onSkipButtonClicked);
    }

    /**
     * With enable true, the options and skip button show and the spinner and step list hide. With
     * enable false, the spinner shows, and the step list shows only for non-primary logins; for
     * example, guest start() gives enable false and type 2, so the steps become visible.
     */
    private void updateLoginViews(boolean enable, int loginType) {
        loginBinding.loginProgressBar.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
        loginBinding.loginOptionsLayout.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        loginBinding.skipLoginButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        loginBinding.loginStepsLayout.setVisibility(
                (loginType == primaryLoginType || enable) ? View.GONE : View.VISIBLE
        );
    }

    /**
     * With no signed-in user, RESULT_OK is returned with "is_to_app_exit" set to true, so the
     * caller can close the app too.
     */
    @Override
    public void finish() {
        if (!isFirebaseLoggedIn()) {
            Intent isAppExit = new Intent();
            isAppExit.putExtra("is_to_app_exit", true);
            setResult(Activity.RESULT_OK, isAppExit);
        }
        super.finish();
    }

    /**
     * Back on this screen counts as a skip and starts an anonymous login when online. Offline, it
     * falls back to the default back behaviour, which goes through finish() and its exit flag.
     */
    @Override
    public void onBackPressed() {
        if (!loginInProgress) {
            System.out.println("HomeLogin: onBackPressed- applying firebase login skip algo");
            AnalyticsTracker
                    .getInstance(this)
                    .logEvent("login_behaviour", "Login page skip",
                            "back key");
            if (AppUtils.checkNetwork(this, true)) {
                startLogin(skipLoginType, false);
            } else {
                super.onBackPressed();
            }
        } else {
            AppUtils.showToastResId(this, R.string.firebase_getting_detail_msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requesting to turn the title OFF
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // requestFeature must come before any content view is set, which is why it runs ahead of
        // bindViews.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        //handle app restart
        if (handleRestartIfNeeded()) {
            return;
        }
        // The saved locale is applied before the layout inflates, so the strings appear in the
        // chosen language.
        AppUtils.applySavedLocale(getBaseContext());
        bindViews();
        setupLoginPage();
        setClickListeners();
    }

    /**
     * Every memory-trim callback is logged as a "recent key" skip of the login page.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        System.out.println("HomeLogin: onTrimMemory");
        AnalyticsTracker
                .getInstance(this)
                .logEvent("login_behaviour", "Login page skip",
                        "recent key");
    }
}
