/*
 * Shows two in-app products, full premium and ad removal, plus a restore action; runs Play Billing
 * purchases and writes the resulting flags to shared preferences. onCreate passes the AppLauncher
 * check, binds the layout and calls setupViews, which opens a billing connection; once it is
 * ready, the product details are queried and cached in premiumSkuDetails and removeAdsSkuDetails,
 * and the prices are shown. A button tap runs a press animation whose callback calls
 * startPurchase. startPurchase first looks the product up through ChefApi.queryInAppDetails and
 * launches the Play flow only when nothing matched. Play results go through onPurchasesUpdated to
 * handlePurchases and applyBenefit, which grants only when selectedPackage and pendingPurchaseId
 * name the same product, then finishes and restarts the app.
 */
package cc.seltavik.com.chefchili.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.ads.MainNavActivity;
import app.binding.ActivityPremiumBinding2;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.seltavik.cc.desserts.R;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import uploads.FirestoreListCallback;
import uploads.PurchaseCallback;

public class PremiumActivity extends MainNavActivity implements PurchasesUpdatedListener {
    /**
     * Maps a Play product type to the product IDs to query; only "inapp" is filled, so getSkus
     * returns null for any other type.
     */
    private static final HashMap<String, List<String>> HashMap_SKUS;

    /**
     * Assigned in initBinding; the callback classes in this package read its views, so it must be
     * set before any tap can reach them.
     */
    ActivityPremiumBinding2 binding;
    /**
     * prefs5 and prefsEditor3 are created together in setupViews and stay null before it;
     * applyBenefit and the restore checks read and write through them.
     */
    private SharedPreferences prefs5;
    private SharedPreferences.Editor prefsEditor3;
    /**
     * Filled by handleSkuDetails when the product query returns; while null, startPurchase does
     * not open the Play flow for that product.
     */
    SkuDetails premiumSkuDetails;
    SkuDetails removeAdsSkuDetails;
    /**
     * Created in setupViews and passed to every acknowledgePurchase call in handlePurchases.
     */
    private AcknowledgePurchaseResponseListener acknowledgeListener;
    private BillingClient billingClient;
    private Dialog restoreDialog;
    /**
     * Product ID set by startPurchase and read by applySelectedBenefit; each button tap and
     * finish() reset it to empty.
     */
    private String selectedPackage = "";
    /**
     * Set in finish(); billing callbacks check it so they neither reconnect nor launch a purchase
     * after the activity has closed.
     */
    private boolean finished;
    /**
     * applyBenefit grants only when this equals the purchased product. setupViews uses it briefly
     * to pick which button bounces, then clears it.
     */
    private String pendingPurchaseId = "";
    private SkuDetailsResponseListener skuDetailsListener;
    /**
     * Bounce animator started by startBlinkFor; stopBlinkAnimation ends it and clears the field
     * 600 ms later.
     */
    private ObjectAnimator blinkAnimator;

    static {
        HashMap_SKUS = new HashMap<>();
        HashMap_SKUS.put("inapp", Arrays.asList("com.ma.chefchili.premium", "com.ma.chefchili.removeads"));
    }

    /**
     * Both the argument and pendingPurchaseId must name the same product, ignoring case. For
     * example, val "com.ma.chefchili.removeads" with pendingPurchaseId "" grants nothing. Either
     * grant ends in resetAfterBenefit, which finishes the activity and restarts the app.
     */
    private void applyBenefit(String val) {
        System.out.println("InApp: setPreferenceAfterBenefit package:" + val);
        if ("com.ma.chefchili.premium".equalsIgnoreCase(val) && "com.ma.chefchili.premium".equalsIgnoreCase(pendingPurchaseId)) {
            System.out.println("InApp: setPreferenceAfterBenefit benefit: premium");
            this.prefsEditor3.putBoolean("purchase_successful", true).apply();
            // Premium also sets the ads-removed flag, while the remove-ads branch below sets only
            // that flag.
            GlobalApplication.setPremiumUnlocked(this.prefsEditor3, true);
            GlobalApplication.setAdsRemoved(this.prefsEditor3, true);
            AnalyticsTracker.getInstance(this).logEvent("Premium full purchase success");
            AnalyticsTracker.getInstance(this).logEvent(
                    "user_action",
                    "Premium purchased",
                    "full purchase"
            );
            // Called after both flags and the analytics events are written, so the restart sees
            // the new state.
            resetAfterBenefit();
        } else if ("com.ma.chefchili.removeads".equalsIgnoreCase(val) && "com.ma.chefchili.removeads".equalsIgnoreCase(pendingPurchaseId)) {
            System.out.println("InApp: setPreferenceAfterBenefit benefit: ads");
            this.prefsEditor3.putBoolean("purchase_successful", true).apply();
            GlobalApplication.setAdsRemoved(this.prefsEditor3, true);
            AnalyticsTracker.getInstance(this).logEvent("Premium ad purchase success");
            AnalyticsTracker.getInstance(this).logEvent(
                    "user_action",
                    "Premium purchased",
                    "Ad purchase"
            );
            resetAfterBenefit();
        }
    }

    /**
     * Runs on the UI thread through runOnUiThread in handleSkuDetails, because the billing
     * response may arrive on another thread.
     */
    private void setPremiumPrice(SkuDetails skuDetails) {
        this.binding.premiumPrice.setText(skuDetails.getPrice());
    }

    private void setRemoveAdsPrice(SkuDetails skuDetails) {
        this.binding.removeAdsPrice.setText(skuDetails.getPrice());
    }

    /**
     * Restore path used by startPurchase when a restore finds no ChefApi match or the lookup
     * fails. It asks AppUtils for the Play purchases and grants at most one benefit through
     * AppUtils.applyPurchaseBenefit.
     */
    private void appPurchaseRestore() {
        AppUtils.queryPurchasedInApps(this, new PurchaseCallback() {
            private void showRestoredMessage(int benefit) {
                AppUtils.showCustomToast(PremiumActivity.this, PremiumActivity.this.getString(R.string.setting_restored_), 17, 1, AppUtils.getThemeMode(PremiumActivity.this));
                AppUtils.applyPurchaseBenefit(PremiumActivity.this, benefit);
            }

            private void showNoPurchaseMessage() {
                AppUtils.showCustomToast(PremiumActivity.this, PremiumActivity.this.getString(R.string.inapp_no_purchase_to_restore_msg), 17, 1, AppUtils.getThemeMode(PremiumActivity.this));
            }

            @Override
            public void onPurchasesRestored(List<Purchase> list) {
                if (list != null) {
                    // The returned list is handed to ChefApi for storage before any benefit is
                    // chosen.
                    PremiumActivity.this.acknowledgePurchases(list);
                }
                // Collects 101 for premium and 102 for ad removal, and skips products whose flag
                // is already set in prefs5.
                ArrayList<Integer> benefitPriority = new ArrayList();
                for (Purchase next : list) {
                    // Only the first SKU of each purchase is checked.
                    String sku = next.getSkus().get(0);
                    if (sku != null && sku.trim().length() > 0) {
                        if (sku.equalsIgnoreCase("com.ma.chefchili.premium") && !GlobalApplication.isPremiumUnlocked(PremiumActivity.this.prefs5)) {
                            benefitPriority.add(101);
                        } else if (sku.equalsIgnoreCase("com.ma.chefchili.removeads") && !GlobalApplication.isAdsRemoved(PremiumActivity.this.prefs5)) {
                            benefitPriority.add(102);
                        }
                    }
                }
                // Ascending sort puts 101 first. For example, [102, 101] becomes [101, 102], so
                // premium is granted and the loop returns after one pass.
                if (benefitPriority.size() > 0) {
                    Collections.sort(benefitPriority);
                    for (int i : benefitPriority) {
                        System.out.println("Inapp: purchage/restore setting Benefit of app for id:" + i);
                        //Only one benefit to be set, we need the one with highest priority
                        final int priorityId = i;
                        // The purchase callback may run off the main thread, so the toast and the
                        // grant are posted to the UI thread.
                        PremiumActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRestoredMessage(priorityId);
                            }
                        });
                        return;
                    }
                    return;
                }
                // Reached when no purchase gives a new benefit, including a non-empty list whose
                // products are already granted.
                PremiumActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showNoPurchaseMessage();
                    }
                });
            }
        });
    }

    /**
     * Opened by onPurchasesUpdated for the already-owned response. It shows a non-cancelable
     * dialog that offers to restore.
     */
    private void appPurchaseRestore(List<Purchase> list) {
        System.out.println("InApp: Already purchased the item, appPurchaseRestore dialog");
        try {
            //This is bad we can't show the dialog
            if (isFinishing()) {
                System.out.println("InApp: appPurchaseRestore: activity finished");
                return;
            }
            // Keeps a second dialog from stacking if the already-owned response arrives again
            // while one is open.
            if (this.restoreDialog != null && this.restoreDialog.isShowing()) {
                System.out.println("InApp: appPurchaseRestore: restore dialog already showing");
                return;
            }
            if (AppUtils.isMarshmallowOrLater()) {
                // A blurred snapshot of the content is placed behind the dialog, with 0.30f passed
                // to blurBitmap; both dialog buttons clear it again.
                Bitmap captureViewBitmap = AppUtils.captureViewBitmap(this.binding.contentLayout);
                Bitmap blurBitmap = AppUtils.blurBitmap(this, captureViewBitmap, 0.30f);
                binding.blurImageView.setImageBitmap(blurBitmap);
            }

            this.restoreDialog = new Dialog(new ContextThemeWrapper(this, R.style.dialogThemeWithParentWidth));
            this.restoreDialog.setContentView(R.layout.dialog_inapp_restore);
            // Not cancelable, so the only ways out are the two buttons, and both reset the blur
            // image.
            this.restoreDialog.setCancelable(false);
            CardView cardView = this.restoreDialog.findViewById(R.id.main_parent_layout);
            TextView textView = this.restoreDialog.findViewById(R.id.restore_msg);
            TextView textView2 = this.restoreDialog.findViewById(R.id.cancel_button);
            TextView textView3 = this.restoreDialog.findViewById(R.id.ok_button);
            int theme = AppUtils.getThemeMode(this);
            // Theme mode 2 gets the dark grey card with light grey text; every other mode gets the
            // white card.
            if (theme == 2) {
                cardView.setBackgroundColor(ContextCompat.getColor(this, R.color.darkGrey));
                textView.setTextColor(ContextCompat.getColor(this, R.color.light_gray));

            } else {
                cardView.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                textView.setTextColor(ContextCompat.getColor(this, R.color.darkGrey));

            }
            // The theme is passed on so the later restore-result toast uses the same mode.
            textView3.setOnClickListener(view -> onRestoreConfirmed(theme, view));
            textView2.setOnClickListener(PremiumActivity.this::onRestoreCancelled);
            this.restoreDialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each purchase in state 1 (PURCHASED), an acknowledgement is sent if it is still missing,
     * and the purchase is kept. Any other state, such as pending, shows the error toast and is not
     * granted.
     */
    private void handlePurchases(List<Purchase> list) {
        List<Purchase> successfulPurchases = new ArrayList();
        for (Purchase next : list) {
            if (next.getPurchaseState() == 1) {
                if (!next.isAcknowledged()) {
                    AcknowledgePurchaseParams aknParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(next.getPurchaseToken()).build();
                    this.billingClient.acknowledgePurchase(aknParams, this.acknowledgeListener);
                }
                successfulPurchases.add(next);
            } else {
                showPurchaseError("Purchase not successful", true);
            }
        }
        // The kept purchases go to ChefApi, and the benefit is applied once for selectedPackage,
        // whatever products the list holds.
        if (successfulPurchases.size() > 0) {
            acknowledgePurchases(successfulPurchases);
            applySelectedBenefit();
        }
    }

    /**
     * Package-private so RestoreResultCallback can grant through the same selectedPackage check.
     */
    final void applySelectedBenefit() {
        applyBenefit(this.selectedPackage);
    }

    private void initBinding() {
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_premium);
    }

    /**
     * With showToast false the error is only printed; true also shows the toast and logs a failure
     * event.
     */
    private void showPurchaseError(String msg, boolean showToast) {
        System.out.println("InApp: Purchase Error : " + msg);
        if (showToast) {
            AppUtils.showToastResId(this, R.string.inapp_purchase_error);
            AnalyticsTracker.getInstance(this).logEvent("Premium purchase fail");
        }
    }

    /**
     * skuDetailsListener must be assigned before the query, because onSkuDetailsResponse forwards
     * to it; the reverse order would leave it null when the reply comes.
     */
    private void onBillingReady() {
        try {
            this.skuDetailsListener = (billingResult, list) -> PremiumActivity.this.onSkuDetailsResult(billingResult, list);
            List<String> skuList = getSkus("inapp");
            System.out.println("InApp: handleManagerAndUIReady : skus : " + skuList);
            querySkuDetails("inapp", skuList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> getSkus(String purchaseType) {
        return HashMap_SKUS.get(purchaseType);
    }

    /**
     * Builds a new client on every call; setListener(this) routes purchase results to
     * onPurchasesUpdated.
     */
    private void startBillingConnection() {
        this.billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Results that arrive after finish() are ignored.
                if (!PremiumActivity.this.finished) {
                    // A null result or any response code other than 0 leaves the prices unset and
                    // both product-detail fields null.
                    if (billingResult == null || billingResult.getResponseCode() != 0) {
                        System.out.println("InApp: Billing V3 : User initialized with google billing with error");
                    } else {
                        System.out.println("InApp: Billing V3 : User initialized with google billing without error");
                        onBillingReady();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("InApp: Billing V3 : User not initialized with google billing");
                // Reconnects after every disconnect until finish() sets finished, with no delay
                // between tries.
                if (!PremiumActivity.this.finished) {
                    startBillingConnection();
                }
            }
        });
    }

    private void setupViews() {
        // The editor is created from the same preferences instance that the checks below read.
        this.prefsEditor3 = (this.prefs5 = getSharedPrefs(this)).edit();
        setupToolbar(getString(R.string.in_app_settings_heading), true, null, this.binding.toolbar);
        AppUtils.applySavedLocale(getBaseContext());

        // The premium button is hidden for users with the no-daily-limit flag; the "ispremium"
        // flag below hides the remove-ads button.
        if (this.prefs5.getBoolean("no_daily_limit_premium_user", false)) {
            this.binding.premiumButton.setVisibility(View.GONE);
        }

        if (this.prefs5.getBoolean("ispremium", false)) {
            this.binding.removeAdsButton.setVisibility(View.GONE);
        }

        // The launching intent must carry an extras bundle. A missing ID defaults to empty, so no
        // button bounces.
        pendingPurchaseId = getIntent().getExtras().getString("in_app_purchase_id", "");
        startBlinkFor(pendingPurchaseId);
        // Cleared right away, so the intent's ID only chooses the bounce and can never satisfy
        // applyBenefit's check.
        pendingPurchaseId = "";

        //Initiate billing client
        startBillingConnection();

        //Initiate acknowledge callback
        this.acknowledgeListener = billingResult -> PremiumActivity.this.onAcknowledged(billingResult);

        //Restore option visibility depends on the user's sign-in state
        this.binding.restoreButton.setVisibility(ChefApi.isGuestUser() ? View.GONE : View.VISIBLE);

        //Set click listeners
        setClickListeners();
    }

    /**
     * Refreshes AppLauncher's state. Launch state 0 restarts the app, finishes this activity and
     * returns true so onCreate stops; otherwise it logs the page view.
     */
    private boolean exitIfNoBenefit() {
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
            return true;
        }
        AnalyticsTracker.getInstance(this).logEvent("Premium page");
        return false;
    }
    
    /**
     * The reply goes to onSkuDetailsResponse, which forwards it through skuDetailsListener to
     * handleSkuDetails. Exceptions from the request are printed and swallowed.
     */
    private void querySkuDetails(String skuType, List<String> skuList) {
        try {
            SkuDetailsParams.Builder skuDetailsParams = SkuDetailsParams.newBuilder();
            skuDetailsParams.setSkusList(skuList).setType(skuType);
            System.out.println("InApp: Billing : send request for inApp detail from google play store ");
            this.billingClient.querySkuDetailsAsync(skuDetailsParams.build(), (billingResult, list) -> PremiumActivity.this.onSkuDetailsResponse(billingResult, list));
        } catch (Exception e) {
            System.out.println("InApp: Billing : Error in listener for getting inApp data ");
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared purchase state, then waits 200 ms before finishAfterBenefit. The Handler
     * uses the calling thread's Looper.
     */
    private void resetAfterBenefit() {
        System.out.println("InApp: resetAndFinishAfterBenefit: success");
        GlobalApplication.resetPurchaseState();
        new Handler().postDelayed(() -> PremiumActivity.this.finishAfterBenefit(), 200);
    }

    /**
     * Taps on the layouts and restore text or link forward to the matching button's performClick,
     * so each action has a single handler.
     */
    private void setClickListeners() {
        this.binding.removeAdsLayout.setOnClickListener(view -> PremiumActivity.this.onRemoveAdsTapped(view));
        this.binding.removeAdsButton.setOnClickListener(view -> PremiumActivity.this.onRemoveAdsClicked(view));
        this.binding.premiumLayout.setOnClickListener(view -> PremiumActivity.this.onPremiumTapped(view));
        this.binding.premiumButton.setOnClickListener(view -> PremiumActivity.this.onPremiumClicked(view));
        this.binding.restoreText.setOnClickListener(view -> PremiumActivity.this.onRestoreTextClicked(view));
        this.binding.restoreLink.setOnClickListener(view -> PremiumActivity.this.onRestoreLinkClicked(view));
        this.binding.restoreButton.setOnClickListener(view -> PremiumActivity.this.onRestoreClicked(view));
    }

    /**
     * Shown to guest users instead of starting a purchase or restore; the positive button opens
     * the account-link dialog.
     */
    final void showGuestLoginDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.premium_purchase_guest_login_msg)
                .setPositiveButton(R.string.login_with_email, (dialog, which) -> PremiumActivity.this.onLoginConfirmed(dialog, which))
                .setNegativeButton(R.string.cancel_button_alert_text, (dialog, which) -> PremiumActivity.onDialogDismissed(dialog, which))
                .show();
    }

    /**
     * A null details object shows the error toast. The isReady check only logs, and the flow is
     * launched unless finish() has run.
     */
    private void launchBillingFlow(SkuDetails details) {
        System.out.println("InApp: Call for purchase.");
        if (details != null) {
            if (this.billingClient.isReady()) {
                System.out.println("InApp: startPurchaseFlowFromPlay : Service Connected : " + this.billingClient.isReady());
            }
            BillingFlowParams mPurchaseParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
            if (!this.finished) {
                this.billingClient.launchBillingFlow(this, mPurchaseParams);
            }
        } else {
            showPurchaseError("Sku details are null", true);
        }
    }

    /**
     * Both IDs are set before the network check, so a later onPurchasesUpdated can grant this
     * product. Without a network connection nothing else happens and the IDs stay set. A null
     * packageName marks a restore request.
     */
    final void startPurchase(final SkuDetails packageSkuDetails, final String packageName, final boolean restore) {
        System.out.println("InApp: startPurchasePackage package: " + packageName);
        pendingPurchaseId = packageName;
        selectedPackage = packageName;
        if (AppUtils.checkNetwork(this, true)) {
            final String appName = getString(R.string.app_name_english_sort);
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.inapp_getting_detail_msg));
            progressDialog.setCancelable(false);
            progressDialog.show();
            ChefApi.queryInAppDetails(appName, new FirestoreListCallback() {
                @Override
                public void onSuccess(ArrayList<String> availableList) {
                    progressDialog.dismiss();
                    System.out.println("Inapp: purchage/restore success using firestore");
                    // The product list is matched against "food_" + appName + "_" + product ID,
                    // for example "food_<appName>_com.ma.chefchili.premium", ignoring case.
                    String selectedPackageName = "food_" + appName + "_";
                    ArrayList<Integer> benefitPriority = new ArrayList();
                    for (String next : availableList) {
                        // With a product ID, matching stops at the first entry for that product.
                        // With a null or blank ID (restore), every entry is checked, so both
                        // products can be collected.
                        if (packageName != null && packageName.trim().length() > 0) {
                            if (packageName.equalsIgnoreCase("com.ma.chefchili.premium")) {
                                if ((selectedPackageName + packageName).equalsIgnoreCase(next) && !GlobalApplication.isPremiumUnlocked(PremiumActivity.this.prefs5)) {
                                    benefitPriority.add(101);
                                    break;
                                }
                            } else if (packageName.equalsIgnoreCase("com.ma.chefchili.removeads")) {
                                if ((selectedPackageName + packageName).equalsIgnoreCase(next) && !GlobalApplication.isAdsRemoved(PremiumActivity.this.prefs5)) {
                                    benefitPriority.add(102);
                                    break;
                                }
                            }
                        } else if ((selectedPackageName + "com.ma.chefchili.premium").equalsIgnoreCase(next) && !GlobalApplication.isPremiumUnlocked(PremiumActivity.this.prefs5)) {
                            benefitPriority.add(101);
                        } else if ((selectedPackageName + "com.ma.chefchili.removeads").equalsIgnoreCase(next) && !GlobalApplication.isAdsRemoved(PremiumActivity.this.prefs5)) {
                            benefitPriority.add(102);
                        }
                    }
                    // After sorting, 101 comes first and only one benefit is applied; a restore
                    // that matches both products grants premium.
                    if (benefitPriority.size() > 0) {
                        Collections.sort(benefitPriority);
                        for (int i : benefitPriority) {
                            System.out.println("Inapp: purchage/restore setting Benefit of app for id:" + i);
                            //Only one benefit to be set, we need the one with highest priority
                            AppUtils.applyPurchaseBenefit(PremiumActivity.this, i);
                            return;
                        }
                    } else if (restore) {
                        PremiumActivity.this.appPurchaseRestore();
                    } else {
                        // For a purchase, Play is opened only if the client is ready and details
                        // are cached; otherwise the progress dialog just closes.
                        System.out.println("Inapp: purchage/restore item not available on firestore, calling billing client");
                        if (PremiumActivity.this.billingClient.isReady() && packageSkuDetails != null) {
                            launchBillingFlow(packageSkuDetails);
                        }
                    }
                }

                @Override
                public void onFailure() {
                    // The progress dialog is closed first; then the same restore-or-launch choice
                    // is made as when nothing matched.
                    progressDialog.dismiss();
                    if (restore) {
                        PremiumActivity.this.appPurchaseRestore();
                    } else {
                        System.out.println("Inapp: purchage/restore not available on firestore, calling billing client");
                        if (PremiumActivity.this.billingClient.isReady() && packageSkuDetails != null) {
                            launchBillingFlow(packageSkuDetails);
                        }
                    }
                }
            });
        }
    }

    /**
     * Listeners are removed first so end() and cancel() fire no callbacks.
     */
    private void stopBlinkAnimation() {
        if (blinkAnimator != null) {//If the animation is null it may have been stopped even cancelled
            try {
                blinkAnimator.removeAllListeners();
                blinkAnimator.end();
                blinkAnimator.cancel();
                //Clear the animator reference after a short delay
                new Handler().postDelayed(() -> clearBlinkAnimator(), 600);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does not call Play's acknowledge; it only passes the list to ChefApi.storeInAppPurchases
     * under the app name. The Play acknowledgement is sent in handlePurchases.
     */
    final void acknowledgePurchases(List<Purchase> list) {
        ChefApi.storeInAppPurchases(getString(R.string.app_name_english_sort), list);
    }

    /**
     * Any other ID, including empty, starts no animation and leaves blinkAnimator as it was.
     */
    private void startBlinkFor(String id) {
        if ("com.ma.chefchili.premium".equalsIgnoreCase(id)) {
            blinkAnimator = AppUtils.startBounceAnimation(binding.premiumButton, 2, 2200);
        } else if ("com.ma.chefchili.removeads".equalsIgnoreCase(id)) {
            blinkAnimator = AppUtils.startBounceAnimation(binding.removeAdsButton, 2, 2200);
        }
    }

    /**
     * The IDs are reset so that applyBenefit grants nothing from callbacks that arrive after
     * closing.
     */
    @Override
    public void finish() {
        super.finish();
        finished = true;
        pendingPurchaseId = "";
        selectedPackage = "";
    }

    /**
     * Caches the details of each known product and posts its price to the UI thread; unknown SKUs
     * are ignored. Each item has its own try block, so one bad entry does not stop the rest.
     */
    public void handleSkuDetails(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        System.out.println("InApp: SkuDetailListener : BillingResult Response Code: " + billingResult.getResponseCode() + " Debug Message: " + billingResult.getDebugMessage());
        try {
            if (billingResult.getResponseCode() != 0 || skuDetailsList == null) {// 0 means ok : success
                System.out.println("InApp: Billing : InApp response failed");
            } else {
                //If successful continue
                System.out.println("InApp: Billing : InApp response successful");
                for (final SkuDetails inAppDetails : skuDetailsList) {
                    try {
                        String sku = inAppDetails.getSku();
                        System.out.println("Inapp: sku detail: " + inAppDetails.getSku() + " price:" + inAppDetails.getPrice() + " getOriginalPrice:" + inAppDetails.getOriginalPrice() + " getIntroductoryPrice:" + inAppDetails.getIntroductoryPrice());
                        if ("com.ma.chefchili.premium".equalsIgnoreCase(sku)) {
                            premiumSkuDetails = inAppDetails;
                            runOnUiThread(() -> setPremiumPrice(inAppDetails));
                        } else if ("com.ma.chefchili.removeads".equalsIgnoreCase(sku)) {
                            removeAdsSkuDetails = inAppDetails;
                            runOnUiThread(() -> setRemoveAdsPrice(inAppDetails));

                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            }
        } catch (Exception e4) {
            String str3 = "InApp: SkuDetailListener : Exception : ";
            System.out.println(str3 + e4);
        }
    }

    /**
     * Error codes whose showPurchaseError flag is false are only printed. Code 1 (user cancelled)
     * is printed without a toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        String msg = null;
        System.out.println("InApp: onPurchasesUpdated : Response Code : " + billingResult.getResponseCode());
        switch (billingResult.getResponseCode()) {
            case -3://Service timeout
                msg = "Error(-3) : Service timeout";
                showPurchaseError(msg, true);
                break;
            case -2://Feature not supported on the device
                msg = "Error(-2) : Feature not supported on the device";
                showPurchaseError(msg, false);
                break;
            case -1://Service disconnected
                msg = "Error(-1) : Service disconnected";
                // A new connection is started before the error is reported.
                startBillingConnection();
                showPurchaseError(msg, true);
                break;
            case 0://Success
                if (list != null) {
                    handlePurchases(list);
                }
                break;
            case 1://User cancelled
                System.out.println("InApp: Error(1) : User Cancelled");
                break;
            case 2://Network connection is down
                msg = "Error(2) : Network connection is down";
                showPurchaseError(msg, true);
                break;
            case 3://Billing Unavailable
                msg = "Error(3) : Billing Unavailable";
                showPurchaseError(msg, false);
                break;
            case 4://Item unavailable on play store
                msg = "Error(4) : Item unavailable on play store";
                showPurchaseError(msg, false);
                break;
            case 5://Developer Error
                msg = "Error(5) : Developer Error";
                showPurchaseError(msg, false);
                break;
            case 6://Fatal error during the API action
                msg = "Error(6) : Fatal error during the API action";
                showPurchaseError(msg, true);
                break;
            case 7://Already Owned
                // Already-owned opens the restore dialog instead of an error toast.
                appPurchaseRestore(list);
                break;
            case 8://Item not owned
                msg = "Error(8) : Item not owned";
                showPurchaseError(msg, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before initBinding, so no layout or billing client is created for an activity
        // that is restarting.
        if (exitIfNoBenefit()) return;
        initBinding();
        setupViews();
    }

    /**
     * The blur is cleared before dismissing, or the blurred snapshot would stay over the page.
     */
    private void onRestoreCancelled(View v) {
        binding.blurImageView.setImageBitmap(null);
        this.restoreDialog.dismiss();
    }

    /**
     * Queries Play purchases; RestoreResultCallback then grants through applySelectedBenefit, that
     * is, for the product in selectedPackage.
     */
    private void onRestoreConfirmed(int theme, View v) {
        binding.blurImageView.setImageBitmap(null);
        this.restoreDialog.dismiss();
        AnalyticsTracker.getInstance(this).logEvent("Premium restore purchase called");
        AppUtils.queryPurchasedInApps(this, new RestoreResultCallback(this, theme));
    }

    private void onSkuDetailsResult(BillingResult billingResult, List list) {
        handleSkuDetails(billingResult, list);
    }

    /**
     * Runs for each acknowledgement sent by handlePurchases and shows the success toast with the
     * current theme mode.
     */
    private void onAcknowledged(BillingResult billingResult) {
        System.out.println("InApp: Premium purchase successful");
        AppUtils.showCustomToast(this, getString(R.string.purchase_successful_msg), 17, 1, AppUtils.getThemeMode(this));
    }

    /**
     * Forwards to skuDetailsListener, which onBillingReady assigns before the query is sent.
     */
    private void onSkuDetailsResponse(BillingResult billingResult, List list) {
        System.out.println("InApp: onSkuDetailsResponse : Billing Result " + billingResult);
        skuDetailsListener.onSkuDetailsResponse(billingResult, list);
    }

    /**
     * finish() runs first so finished is set and the IDs are cleared; then launchState is set to 0
     * and the app is restarted.
     */
    private void finishAfterBenefit() {
        finish();
        AppLauncher.launchState = 0;
        AppLauncher.restartApp(this);
    }

    private void onRemoveAdsTapped(View v) {
        this.binding.removeAdsButton.performClick();
    }

    /**
     * Restores both buttons when the 2000 ms tap lock set in onRemoveAdsClicked ends.
     */
    private void enableButtons() {
        this.binding.premiumButton.setEnabled(true);
        this.binding.removeAdsButton.setEnabled(true);
    }

    /**
     * Guests get the login dialog. Otherwise both IDs are cleared, both buttons are locked for
     * 2000 ms so quick taps cannot start two purchases, and the purchase begins when the press
     * animation ends.
     */
    private void onRemoveAdsClicked(View v) {
        if (ChefApi.isGuestUser()) {
            showGuestLoginDialog();
        } else {
            pendingPurchaseId = "";
            selectedPackage = "";
            if (this.binding.removeAdsButton.isEnabled()) {
                this.binding.premiumButton.setEnabled(false);
                this.binding.removeAdsButton.setEnabled(false);
                new Handler().postDelayed(() -> enableButtons(), 2000);
                stopBlinkAnimation();
                AppUtils.startPressAnimation(v, new AdRemovalPurchaseCallback(this));
            }
        }
    }

    /**
     * Same as enableButtons; used by the premium button's 2000 ms lock.
     */
    private void enableButtonsAfterDelay() {
        this.binding.premiumButton.setEnabled(true);
        this.binding.removeAdsButton.setEnabled(true);
    }

    private void onPremiumTapped(View v) {
        this.binding.premiumButton.performClick();
    }

    /**
     * Same flow as onRemoveAdsClicked, but PremiumPurchaseCallback starts the premium purchase.
     */
    private void onPremiumClicked(View v) {
        if (ChefApi.isGuestUser()) {
            showGuestLoginDialog();
        } else {
            pendingPurchaseId = "";
            selectedPackage = "";
            if (this.binding.premiumButton.isEnabled()) {
                this.binding.premiumButton.setEnabled(false);
                this.binding.removeAdsButton.setEnabled(false);
                new Handler().postDelayed(() -> enableButtonsAfterDelay(), 2000);
                stopBlinkAnimation();
                AppUtils.startPressAnimation(v, new PremiumPurchaseCallback(this));
            }
        }
    }

    private void onRestoreTextClicked(View v) {
        binding.restoreButton.performClick();
    }

    private void onRestoreLinkClicked(View v) {
        binding.restoreButton.performClick();
    }

    /**
     * RestorePurchaseCallback disables the restore controls while the press animation runs.
     */
    private void onRestoreClicked(View v) {
        AppUtils.startPressAnimation(v, new RestorePurchaseCallback(this, v));
    }

    /**
     * Opens the account-link dialog inherited from the parent activity, then dismisses the prompt.
     */
    private void onLoginConfirmed(DialogInterface dialog, int which) {
        showLinkAccountDialog(null);
        dialog.dismiss();
    }

    /**
     * Static because it needs no activity state.
     */
    private static void onDialogDismissed(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Runs 600 ms after stopBlinkAnimation has ended the animator.
     */
    private void clearBlinkAnimator() {
        blinkAnimator = null;
    }
}
