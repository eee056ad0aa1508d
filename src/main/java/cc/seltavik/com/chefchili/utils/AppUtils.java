/*
 * Static helpers for an Android recipe app: version checks, toasts and dialogs, network checks,
 * date, number and text formatting, activity and tag lookups, download and notification control,
 * view animations, image loading, in-app purchase queries and filter-selection restore. Most state
 * lives in the SharedPreferences returned by GlobalApplication.getPreferences, read and written
 * under string keys such as sp_theme_mode, downLoadId and the per-permission counters. Screens
 * that need the network (premium, custom tabs, image downloads) first pass through checkNetwork,
 * which shows an error toast when offline. Purchase restore runs queryPurchasedInApps, then
 * queryInAppPurchases, then the caller's callback; a granted benefit runs applyPurchaseBenefit and
 * then finishAfterPurchase, which restarts the app. Filter selections from Firestore, legacy JSON
 * or Gson preferences are all reduced to id lists and resolved by resolveFilterSelections against
 * DatabaseHelper.
 */
package cc.seltavik.com.chefchili.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import cc.seltavik.com.chefchili.activity.PremiumActivity;
import cc.seltavik.com.chefchili.activity.SplashActivity;
import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.dto.FilterSelection;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.bumptech.glide.Glide;
import com.seltavik.cc.desserts.R;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.firebase.firestore.DocumentSnapshot;

import database.DatabaseHelper;

import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Pattern;

import model.ActivityItem;
import model.CourseFilter;
import model.ImagePackageRequest;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uploads.AnimationCallback;
import uploads.ImageLoadListener;
import uploads.PurchaseCallback;
import uploads.UserBlockCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

/**
 * Has no fields and no instance members; every method is static and works only on its arguments,
 * the platform and shared preferences.
 */
public class AppUtils {

    /**
     * Shared comparison for the Marshmallow, Nougat and Oreo checks; the Q, R and S checks below
     * compare SDK_INT directly and give the same kind of answer.
     */
    private static boolean isSdkAtLeast(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isMarshmallowOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.M);
    }

    public static boolean isNougatOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.N);
    }

    public static boolean isOreoOrLater() {
        return isSdkAtLeast(Build.VERSION_CODES.O);
    }

    public static boolean isQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isROrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isSOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * Exact complement of isMarshmallowOrLater; setDrawableBackground uses it to pick the
     * vector-compat loading path on older releases.
     */
    public static boolean isBelowMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * PremiumActivity reads the purchase id under the extra key in_app_purchase_id, so the key
     * here and the one read there must match.
     */
    public static Intent createPremiumIntent(Context context, String purchaseId) {
        Intent intent = new Intent(context, (Class<?>) PremiumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("in_app_purchase_id", purchaseId);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Only valid when context is an Activity, because of the cast before finish. Order matters:
     * the session is reset before the screen closes, and launchState is cleared before restartApp,
     * so the restarted app starts from state 0.
     */
    private static void finishAfterPurchase(Context context) {
        System.out.println("InApp: resetAndFinishAfterBenefit: success");
        GlobalApplication.resetSession();
        ((Activity) context).finish();
        AppLauncher.launchState = 0;
        AppLauncher.restartApp(context);
    }

    /**
     * Both showToast variants go through showToastFromRes with duration 1, and from there to
     * showCustomToast with gravity 17 and style 0.
     */
    public static void showToast(Context context, String message) {
        showToastFromRes(context, message, 1);
    }

    public static void showToastResId(Context context, int messageRes) {
        showToastFromRes(context, messageRes, 1);
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(R.string.ok_all_caps, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Writes the list as Gson JSON; readFilterSelections and resolveSavedFilterSelections parse
     * that same form back, so the FilterSelection fields must stay Gson-compatible.
     */
    public static void saveFilterSelections(SharedPreferences sharedPreferences, String key, ArrayList<FilterSelection> selections) {
        sharedPreferences.edit().putString(key, new Gson().toJson(selections)).apply();
    }

    public static void startSplashActivity(Context context) {
        context.startActivity(createSplashIntent(context, 1));
    }

    /**
     * Mode 1 and mode 2 each add their own fixed flag set; any other mode returns a plain intent
     * to SplashActivity with no flags. startSplashActivity always uses mode 1.
     */
    public static Intent createSplashIntent(Context context, int mode) {
        Intent intent = new Intent().setClass(context, SplashActivity.class);
        if (mode == 1) {
            intent.addFlags(268468224);
        } else if (mode == 2) {
            intent.addFlags(872448000);
        }
        return intent;
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged, so "ice CREAM" becomes
     * "Ice CREAM". Null returns null; the input must hold at least one character for substring(0,
     * 1).
     */
    public static String capitalizeFirstLetter(String text) {
        if (text == null) {
            return null;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Title-cases the first non-space character after each space and keeps every other character
     * as it is: "ice cream" becomes "Ice Cream", and "mACARON" becomes "MACARON".
     */
    public static String capitalizeWords(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        char[] charArray = text.toCharArray();
        boolean capitalizeNext = true;
        for (char character : charArray) {
            // Character.isSpaceChar matches Unicode space, line and paragraph separators but not
            // tab or newline control characters, so a letter after a tab is not capitalized.
            if (Character.isSpaceChar(character)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                character = Character.toTitleCase(character);
                capitalizeNext = false;
            }
            sb.append(character);
        }
        return sb.toString();
    }

    /**
     * Inclusive on both ends: min 3, max 5 gives nextInt(3), which is 0 to 2, plus 3, so 3 to 5.
     * When max is below min the bound is not positive and Random.nextInt throws
     * IllegalArgumentException.
     */
    public static int randomInRange(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }

    public static int getNotificationIcon() {
        return R.drawable.logo_notification;
    }

    /**
     * Id 0 is never cancelled, and nothing happens when the manager is unavailable.
     */
    public static void cancelNotification(Context context, int notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (notificationManager == null || notificationId == 0) {
            return;
        }
        notificationManager.cancel(notificationId);
    }

    /**
     * Scans the flags imagePackage1 to imagePackage18 in order and returns the first index whose
     * flag is false or missing. When all 18 are true the loop finds nothing and the result stays
     * 1.
     */
    public static int getFirstFreeImagePackage(Context context) {
        SharedPreferences preferences = GlobalApplication.getPreferences(context);
        int firstFree = 1;
        for (int index = 1; index <= 18; index++) {
            if (!preferences.getBoolean("imagePackage" + index, false)) {
                firstFree = index;
                break;
            }
        }
        return firstFree;
    }

    /**
     * Date part is fixed to year-month-day and the time part follows the device 12/24-hour setting
     * through getTimePattern; Locale.ENGLISH keeps digits and the AM/PM marker in English whatever
     * the app language.
     */
    public static SimpleDateFormat createDateTimeFormat(Context context) {
        return new SimpleDateFormat("yyyy-MM-dd " + getTimePattern(context), Locale.ENGLISH);
    }

    public static String getTimePattern(Context context) {
        return DateFormat.is24HourFormat(context) ? "HH:mm" : "hh:mm a";
    }

    /**
     * Pattern letter k counts hours 1 to 24, so in 24-hour mode midnight prints as 24, unlike HH
     * in createDateTimeFormat, which prints 00.
     */
    public static SimpleDateFormat createIsoDateTimeFormat(Context context) {
        return new SimpleDateFormat(DateFormat.is24HourFormat(context) ? "yyyy-MM-dd kk:mm" : "yyyy-MM-dd hh:mm aaa", Locale.ENGLISH);
    }

    public static SimpleDateFormat createLocalizedTimeFormat(Context context) {
        return new SimpleDateFormat(getTimePattern(context), getCurrentLocale(context));
    }

    /**
     * Keeps at most two decimals and truncates toward zero, with English grouping: 2.679 formats
     * as "2.67" and 1234.5 as "1,234.5".
     */
    public static DecimalFormat createDecimalFormat() {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.ENGLISH);
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat;
    }

    public static void applySavedLocale(Context context) {
        setAppLocale(context, getSavedLanguageLocale(context));
    }

    /**
     * A stored mode other than 0 is returned as is. For 0, the night bits of uiMode (mask 48)
     * decide: 16 gives 1, 32 gives 2, and any other value falls through to 0.
     */
    public static int getThemeMode(Context context) {
        int themeMode = GlobalApplication.getPreferences(context).getInt("sp_theme_mode", 0);
        if (themeMode == 0) {
            int nightMode = context.getResources().getConfiguration().uiMode & 48;
            return nightMode != 16 ? nightMode != 32 ? themeMode : 2 : 1;
        }
        return themeMode;
    }

    /**
     * Exact, case-sensitive match on process name against the running-process list; a null list
     * from ActivityManager gives false.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses != null) {
            Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
            while (it.hasNext()) {
                if (it.next().processName.equals(processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * When no view has focus a new unattached View stands in, so hideSoftInputFromWindow still has
     * a view to take a token from instead of failing on null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
        if (inputMethodManager != null) {
            View currentFocus = activity.getCurrentFocus();
            inputMethodManager.hideSoftInputFromWindow((currentFocus == null ? new View(activity) : currentFocus).getWindowToken(), 0);
        }
    }

    /**
     * With the 128dp rule below, a screen with density 3.0 needs the view bottom to sit more than
     * 384 pixels below the visible frame's bottom.
     */
    public static boolean isKeyboardVisible(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics displayMetrics = view.getResources().getDisplayMetrics();
        // a gap of more than 128dp below the visible frame is taken as an open keyboard
        return view.getBottom() - rect.bottom > displayMetrics.density * 128.0f;
    }

    /**
     * The premium screen opens only when online; when offline checkNetwork(context, true) posts
     * the network error toast instead.
     */
    public static void startPremiumActivity(Context context, String purchaseId) {
        if (checkNetwork(context, true)) {
            context.startActivity(createPremiumIntent(context, purchaseId));
        }
    }

    /**
     * Returns true at once when sp_user_block_status is 0. Otherwise it shows the block dialog and
     * returns false without waiting; the callback gets onResult(1) only when the user presses OK.
     */
    public static boolean checkUserNotBlocked(Context context, UserBlockCallback userBlockCallback) {
        if (GlobalApplication.getPreferences(context).getInt("sp_user_block_status", 0) == 0) {
            return true;
        }
        new AlertDialog.Builder(context).setMessage(R.string.user_block_message).setPositiveButton(R.string.ok_title_case, (dialogInterface, which) -> {
            if (userBlockCallback != null) {
                userBlockCallback.onResult(1);
            }
            dialogInterface.dismiss();
        }).show();
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        return checkNetwork(context, false);
    }

    public static boolean checkNetwork(Context context, boolean showError) {
        return checkNetworkWithMessage(context, showError, null);
    }

    /**
     * A null context returns false without a toast. Any exception from the connectivity service is
     * printed and leaves the result false. The answer requires the active network to be both
     * connected and available.
     */
    public static boolean checkNetworkWithMessage(Context context, boolean showError, String message) {
        boolean connected = false;
        if (context != null) {
            try {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                connected = activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
                if (!connected && showError) {
                    // The toast is posted to the main looper so this check can run on a background
                    // thread without touching UI from that thread.
                    new Handler(Looper.getMainLooper()).post(() -> showNetworkError(context, message));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return connected;
    }

    /**
     * Counts only an active network of type 1 as a match. Unlike checkNetworkWithMessage, the
     * error is shown on the calling thread, not posted, and a null context ends up in the catch
     * and returns false.
     */
    public static boolean isWifiConnected(Context context, boolean showError, String message) {
        boolean connected = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1) {
                connected = true;
            } else if (showError) {
                showNetworkError(context, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * A null or whitespace-only message is replaced by the net_error_msg string, so callers may
     * pass null for the default text.
     */
    public static void showNetworkError(Context context, String message) {
        if (message == null || message.trim().length() <= 0) {
            message = context.getResources().getString(R.string.net_error_msg);
        }
        showToast(context, message);
    }

    /**
     * Package 101 sets the purchase flag, premium and ad removal; 102 sets the purchase flag and
     * ad removal only. Any other id changes nothing and does not restart. Both known ids log two
     * analytics events and then run finishAfterPurchase, so context must be an Activity.
     */
    public static void applyPurchaseBenefit(Context context, int packageId) {
        SharedPreferences.Editor edit = GlobalApplication.getPreferences(context).edit();
        System.out.println("InApp: setPreferenceAfterBenefit package:" + packageId);
        if (packageId == 101) {
            System.out.println("InApp: setPreferenceAfterBenefit benefit: premium");
            edit.putBoolean("purchase_successful", true).apply();
            GlobalApplication.setPremiumUnlocked(edit, true);
            GlobalApplication.setAdsRemoved(edit, true);
            AnalyticsTracker.getInstance(context).logEvent("Premium full purchase success");
            AnalyticsTracker.getInstance(context).logEvent("user_action", "Premium purchased", "full purchase");
            finishAfterPurchase(context);
        } else if (packageId == 102) {
            System.out.println("InApp: setPreferenceAfterBenefit benefit: ads");
            edit.putBoolean("purchase_successful", true).apply();
            GlobalApplication.setAdsRemoved(edit, true);
            AnalyticsTracker.getInstance(context).logEvent("Premium ad purchase success");
            AnalyticsTracker.getInstance(context).logEvent("user_action", "Premium purchased", "Ad purchase");
            finishAfterPurchase(context);
        }
    }

    /**
     * From Nougat on, the first entry of the configuration's locale list is used; earlier releases
     * read the single legacy locale field.
     */
    public static Locale getCurrentLocale(Context context) {
        return isNougatOrLater() ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
    }

    private static String getSavedLanguageLocale(Context context) {
        return GlobalApplication.getPreferences(context).getString("sp_selected_app_language_locale", "en");
    }

    /**
     * Builds a Locale from the saved language code, which falls back to "en" when
     * sp_selected_app_language_locale is unset.
     */
    public static Locale getAppLocale(Context context) {
        return new Locale(getSavedLanguageLocale(context));
    }

    /**
     * Null or empty codes leave the configuration untouched. Otherwise the resources'
     * configuration is changed in place and pushed back, so strings loaded later from this
     * context's resources use the new language; failures are only printed.
     */
    public static void setAppLocale(Context context, String languageCode) {
        if (languageCode == null || languageCode.equalsIgnoreCase("")) {
            return;
        }
        try {
            Resources resources = context.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(new Locale(languageCode));
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastFromRes(Context context, int messageRes, int duration) {
        showToastFromRes(context, context.getResources().getString(messageRes), duration);
    }

    public static void showToastFromRes(Context context, String message, int duration) {
        showCustomToast(context, message, 17, duration, 0);
    }

    /**
     * Style 0 uses the toast colours, 1 black on light gray, 2 white on dark grey; any other style
     * falls back to style 0 colours. Gravity is applied only inside the styling block.
     */
    public static void showCustomToast(Context context, String message, int gravity, int duration, int style) {
        Toast makeText = Toast.makeText(context, message, duration);
        View view = makeText.getView();
        // getView can return null on newer platforms; then no colour or gravity is applied and the
        // toast is shown with system styling.
        if (view != null) {
            int textColor = R.color.toast_text_color;
            int backgroundColor = R.color.toast_bg;
            if (style == 1) {
                textColor = R.color.black;
                backgroundColor = R.color.light_gray;
            } else if (style == 2) {
                textColor = R.color.white;
                backgroundColor = R.color.darkGrey;
            }
            // If the background or message view is missing the exception is printed and the toast
            // still shows, possibly half styled.
            try {
                view.getBackground().setColorFilter(context.getResources().getColor(backgroundColor), PorterDuff.Mode.SRC_IN);
                ((TextView) view.findViewById(android.R.id.message)).setTextColor(context.getResources().getColor(textColor));
                makeText.setGravity(gravity, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        makeText.show();
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Integer division of the display width: 1080 pixels in 3 columns gives 360. The scaled
     * variants multiply that and truncate: 1.15 gives 414, 1.2 gives 432, 1.6 gives 576.
     */
    public static int getColumnWidth(Activity activity, int columns) {
        return getScreenWidth(activity) / columns;
    }

    public static int getWideColumnWidth(Activity activity, int columns) {
        return (int) (getColumnWidth(activity, columns) * 1.15d);
    }

    public static int getMediumColumnWidth(Activity activity, int columns) {
        return (int) (getColumnWidth(activity, columns) * 1.2d);
    }

    public static int getExtraWideColumnWidth(Activity activity, int columns) {
        return (int) (getColumnWidth(activity, columns) * 1.6d);
    }

    /**
     * Builds year-month-day with zero-padded month and day, for example month 3 and day 7 become
     * "03" and "07", ignoring the time and zone parts.
     */
    public static String formatDate(ZonedDateTime zonedDateTime) {
        return zonedDateTime.getYear() + "-" + padTwoDigits(zonedDateTime.getMonth().getValue()) + "-" + padTwoDigits(zonedDateTime.getDayOfMonth());
    }

    /**
     * Prefixes "0" only for values below 10: 7 gives "07", 12 gives "12".
     */
    public static String padTwoDigits(int value) {
        return (value < 10 ? "0" : "") + value;
    }

    /**
     * "3/4" gives 0.75 and "2" gives 2.0. Only the first two parts of a split are used, and a
     * mixed value such as "1 1/2" throws NumberFormatException because "1 1" is not a number.
     * "1/0" yields Infinity.
     */
    public static double parseFraction(String value) {
        if (value.contains("/")) {
            String[] split = value.split("/");
            return Double.parseDouble(split[0]) / Double.parseDouble(split[1]);
        }
        return Double.parseDouble(value);
    }

    public static String getDatePattern(boolean withTime) {
        return withTime ? "yyyyMMdd_HHmmss" : "yyyyMMdd";
    }

    /**
     * Formats in GMT, not the device zone, with English digits; withTime adds an underscore and
     * hour-minute-second to the compact date.
     */
    public static String formatUtcDate(Date date, boolean withTime) {
        String datePattern = getDatePattern(withTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(datePattern, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(date);
    }

    public static boolean isValidEmail(CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence) && Patterns.EMAIL_ADDRESS.matcher(charSequence).matches();
    }

    /**
     * Accepts 6 to 24 characters, each an ASCII letter, a digit or one of ! @ # $; a space or any
     * other symbol fails the whole match.
     */
    public static boolean isValidPassword(CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence) && Pattern.compile("[a-zA-Z0-9\\!\\@\\#\\$]{6,24}").matcher(charSequence).matches();
    }

    public static ZoneId getSystemZone() {
        return ZoneId.systemDefault();
    }

    /**
     * Runs from local midnight of today to now, both in the system default zone, so the span grows
     * through the day and restarts at zero after midnight.
     */
    public static TimeRange getTodayRange() {
        ZonedDateTime from = ZonedDateTime.from(LocalDateTime.of(LocalDate.now(getSystemZone()), LocalTime.MIDNIGHT).atZone(getSystemZone()));
        return new TimeRange(from, LocalDateTime.now().atZone(getSystemZone()));
    }

    /**
     * Null, empty, whitespace-only and the literal text "null" in any letter case are all
     * rejected.
     */
    public static boolean isValidString(String text) {
        return (text == null || text.trim().equalsIgnoreCase("") || text.trim().equalsIgnoreCase("null")) ? false : true;
    }

    /**
     * Below Q the thumbnail comes from the file path with kind 1; if that fails the path is looked
     * up in the content provider's _data column and a kind 3 thumbnail is built. Any failure in
     * that fallback returns null.
     */
    public static Bitmap loadVideoThumbnail(Context context, Uri uri, String path) {
        Bitmap createVideoThumbnail = null;
        try {
            if (!isQOrLater()) {
                createVideoThumbnail = ThumbnailUtils.createVideoThumbnail(path, 1);
                if (createVideoThumbnail == null) {
                    // fall back to the file path stored in the media provider
                    try {
                        String[] projection = {"_data"};
                        Cursor query = context.getContentResolver().query(uri, projection, null, null, null);
                        query.moveToFirst();
                        String filePath = query.getString(query.getColumnIndex(projection[0]));
                        query.close();
                        return ThumbnailUtils.createVideoThumbnail(filePath, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return createVideoThumbnail;
            }
            // From Q on, a frame near 1000 microseconds is taken through MediaMetadataRetriever
            // with option 2, and the retriever is released in finally even when extraction throws;
            // failures leave the result null.
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(context, uri);
                createVideoThumbnail = mediaMetadataRetriever.getFrameAtTime(1000L, 2);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mediaMetadataRetriever != null) {
                    mediaMetadataRetriever.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createVideoThumbnail;
    }

    /**
     * Parses the day-month-year text with d-MM-yyyy and reprints it as year-month-day. A null
     * parse result returns an empty string, while a parse failure returns the raw unpadded
     * day-month-year text.
     */
    public static String formatDateFromParts(Context context, int day, int month, int year) {
        String text = day + "-" + month + "-" + year;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d-MM-yyyy", getCurrentLocale(context));
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", getCurrentLocale(context));
        try {
            Date parse = simpleDateFormat.parse(text);
            if (parse == null) {
                return "";
            }
            return simpleDateFormat2.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * Parses hour and minute as H:mm, then reformats with the device 12/24-hour pattern: "14" and
     * "30" give "14:30" or "02:30" plus the locale's PM marker. On a parse failure the raw
     * hour:minute text is returned.
     */
    public static String formatTimeString(Context context, String hour, String minute) {
        String text = hour + ":" + minute;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("H:mm", getCurrentLocale(context));
        try {
            return createLocalizedTimeFormat(context).format(simpleDateFormat.parse(text));
        } catch (ParseException e) {
            e.printStackTrace();
            return text;
        }
    }

    /**
     * Picks one unit and truncates: 45 gives seconds, 90000 gives 1 day, 1209600 gives 2 weeks. A
     * missing string resource yields an empty result.
     */
    public static String formatElapsedTime(Context context, long seconds) {
        String formatted;
        try {
            if (seconds < 60) {
                formatted = (int) seconds + " " + context.getResources().getString(R.string.second_short);
            } else if (seconds < 3600) {
                formatted = (int) (seconds / 60) + " " + context.getResources().getString(R.string.minute_short);
            } else if (seconds < 86400) {
                formatted = (int) (seconds / 60 / 60) + " " + context.getResources().getString(R.string.hour_short);
            } else if (seconds < 604800) {
                formatted = (int) (seconds / 60 / 60 / 24) + " " + context.getResources().getString(R.string.day_short);
            } else if (seconds <= 604800 * 4.28571d) {
                formatted = (int) (seconds / 60 / 60 / 24 / 7) + " " + context.getResources().getString(R.string.week_short);
            } else if (seconds < 31104000) {
                // Months are 30-day blocks up to 31104000 seconds, which is 360 days; a value just
                // past the week tier divides to 1. Beyond that, years are 360-day blocks.
                int months = (int) (seconds / 60 / 60 / 24 / 30);
                formatted = (months < 1 ? 1 : months) + " " + context.getResources().getString(R.string.month_short);
            } else {
                formatted = (int) (seconds / 60 / 60 / 24 / 30 / 12) + " " + context.getResources().getString(R.string.year_short);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            formatted = "";
        }
        return formatted;
    }

    /**
     * Combines hours and minutes and, below one hour, seconds; 125 gives "2 min 5 s" with the
     * app's short unit strings, and 3725 gives "1 h 2 min" because the 5 seconds are dropped once
     * an hour is reached.
     */
    public static String formatDuration(Context context, float seconds) {
        int totalSeconds = (int) seconds;
        int hours = totalSeconds / 3600;
        int minutes = totalSeconds % 3600 / 60;
        int remainingSeconds = totalSeconds % 60;
        String hourPart = hours > 0 ? hours + " " + context.getString(R.string.hour_short) : "";
        String minutePart = " " + (minutes > 0 ? minutes + " " + context.getString(R.string.minute_short) : "") + " ";
        // Empty parts leave extra spaces only at the ends or between the parts, and trim removes
        // the outer ones, so zero seconds gives an empty string.
        return (hourPart + minutePart + (totalSeconds < 3600 && remainingSeconds > 0 ? remainingSeconds + " " + context.getString(R.string.second_short) : "")).trim();
    }

    /**
     * Matches the trimmed, lower-cased key; null, "running" and any unknown key all give the
     * running icon. The keys are the same ones getActivityItems stores.
     */
    public static int getActivityIconRes(String activityKey) {
        if (activityKey == null) {
            return R.drawable.icn_activity_running;
        }
        String lowerCase = activityKey.trim().toLowerCase();
        switch (lowerCase) {
            case "p90x exercises":
                return R.drawable.icn_activity_p90x_training;
            case "elliptical exercises":
                return R.drawable.icn_activity_elliptical_exercises;
            case "meditation":
                return R.drawable.icn_activity_meditation;
            case "weight lifting":
                return R.drawable.icn_activity_weight_lifting;
            case "crossfit exercises":
                return R.drawable.icn_activity_crossfit_exercises;
            case "biking mountain":
                return R.drawable.icn_biking_mountain;
            case "pilates exercises":
                return R.drawable.icn_activity_pilates_exercises;
            case "calisthenic exercises":
                return R.drawable.icn_activity_calisthenic_exercises;
            case "swimming open water":
                return R.drawable.icn_activity_swimming_open_water;
            case "high intensity interval training":
                return R.drawable.icn_activity_high_intensity_interval_training;
            case "swimming pool":
                return R.drawable.icn_activity_swimming_pool;
            case "yoga":
                return R.drawable.icn_activity_yoga;
            case "curling exercises":
                return R.drawable.icn_activity_curling_exercises;
            case "circuit training":
                return R.drawable.icn_activity_circuit_training;
            case "aerobics":
                return R.drawable.icn_activity_aerobics;
            case "stair climbing machine":
                return R.drawable.icn_activity_stair_climbing_machine;
            case "zumba":
                return R.drawable.icn_activity_zumba;
            case "ergometer exercises":
                return R.drawable.icn_activity_ergometer_exercises;
            case "jump rope":
                return R.drawable.icn_activity_jump_rope;
            case "biking road":
                return R.drawable.icn_biking_road;
            case "running treadmill":
                return R.drawable.icn_activity_running_treadmill;
            case "walking":
                return R.drawable.icn_activity_walking;
            case "gardening":
                return R.drawable.icn_activity_gardening;
            case "kettlebell training":
                return R.drawable.icn_activity_kettlebell_training;
            case "running jogging":
                return R.drawable.icn_activity_running_jogging;
            case "running":
            default:
                return R.drawable.icn_activity_running;
        }
    }

    /**
     * Same key scheme as getActivityIconRes plus "steps(google fit)", which has its own name but,
     * having no icon case, gets the running icon. Null gives an empty string and unknown keys give
     * the running name.
     */
    public static String getActivityName(Context context, String activityKey) {
        if (activityKey == null) {
            return "";
        }
        String lowerCase = activityKey.trim().toLowerCase();
        switch (lowerCase) {
            case "p90x exercises":
                return context.getString(R.string.activity_p90x_exercises);
            case "elliptical exercises":
                return context.getString(R.string.activity_elliptical_exercises);
            case "meditation":
                return context.getString(R.string.activity_meditation);
            case "weight lifting":
                return context.getString(R.string.activity_weight_lifting);
            case "crossfit exercises":
                return context.getString(R.string.activity_crossfit_exercises);
            case "biking mountain":
                return context.getString(R.string.activity_biking_mountain);
            case "pilates exercises":
                return context.getString(R.string.activity_pilates_exercises);
            case "calisthenic exercises":
                return context.getString(R.string.activity_calisthenic_exercises);
            case "swimming open water":
                return context.getString(R.string.activity_swimming_open_water);
            case "high intensity interval training":
                return context.getString(R.string.activity_high_intensity_interval_training);
            case "swimming pool":
                return context.getString(R.string.activity_swimming_pool);
            case "steps(google fit)":
                return context.getString(R.string.activity_steps_google_fit);
            case "yoga":
                return context.getString(R.string.activity_yoga);
            case "curling exercises":
                return context.getString(R.string.activity_curling_exercises);
            case "circuit training":
                return context.getString(R.string.activity_circuit_training);
            case "aerobics":
                return context.getString(R.string.activity_aerobics);
            case "stair climbing machine":
                return context.getString(R.string.activity_stair_climbing_machine);
            case "zumba":
                return context.getString(R.string.activity_zumba);
            case "ergometer exercises":
                return context.getString(R.string.activity_ergometer_exercises);
            case "jump rope":
                return context.getString(R.string.activity_jump_rope);
            case "biking road":
                return context.getString(R.string.activity_biking_road);
            case "running treadmill":
                return context.getString(R.string.activity_running_treadmill);
            case "walking":
                return context.getString(R.string.activity_walking);
            case "gardening":
                return context.getString(R.string.activity_gardening);
            case "kettlebell training":
                return context.getString(R.string.activity_kettlebell_training);
            case "running jogging":
                return context.getString(R.string.activity_running_jogging);
            case "running":
            default:
                return context.getString(R.string.activity_running);
        }
    }

    /**
     * The view must already be measured and laid out with a non-zero size, since the copy takes
     * view width and height from the drawing cache. The cache is destroyed after copying so it
     * does not stay allocated.
     */
    public static Bitmap captureViewBitmap(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        Rect rect = new Rect();
        Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, rect.top, view.getWidth(), view.getHeight() - rect.top);
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * A bitmap icon is returned directly. An adaptive icon is flattened by drawing its background
     * then foreground into a new ARGB bitmap at the layer's intrinsic size. Any other drawable
     * type, or an unknown package, returns null.
     */
    public static Bitmap getAppIconBitmap(PackageManager packageManager, String packageName) {
        try {
            Drawable applicationIcon = packageManager.getApplicationIcon(packageName);
            if (applicationIcon instanceof BitmapDrawable) {
                return ((BitmapDrawable) applicationIcon).getBitmap();
            }
            if (applicationIcon instanceof AdaptiveIconDrawable) {
                Drawable[] layers = {((AdaptiveIconDrawable) applicationIcon).getBackground(), ((AdaptiveIconDrawable) applicationIcon).getForeground()};
                LayerDrawable layerDrawable = new LayerDrawable(layers);
                Bitmap bitmap = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                layerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                layerDrawable.draw(canvas);
                return bitmap;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Renders the drawable at its intrinsic size, so vector drawables come out at their declared
     * dp size in pixels for the current density.
     */
    public static Bitmap getBitmapFromDrawable(Context context, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Up to 100 returns the plain number. From 101 to 1000 it rounds down to hundreds and adds
     * "+": 450 gives "400+", 1000 gives "1000+". Exceptions fall back to the plain number.
     */
    public static String formatCompactCount(int count) {
        try {
            if (count <= 100) {
                return count + "";
            }
            int rounded = 100;
            if (count <= 1000) {
                if (count % 100 == 0) {
                    return count + "+";
                }
                if (count % 100 != 0) {
                    rounded = (count / 100) * 100;
                }
                return rounded + "+";
            }
            // Larger counts use the power of 1000 found by the logarithm and a no-decimal format:
            // 2700 gives 2.7, shown as "3", then "k+". An int reaches at most exponent 3, the "B"
            // suffix.
            double value = count;
            int exponent = (int) (Math.log(value) / Math.log(1000.0d));
            StringBuilder sb = new StringBuilder();
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
            sb.append(String.format(Locale.ENGLISH, "%s%c", new DecimalFormat("0", decimalFormatSymbols).format(value / Math.pow(1000.0d, exponent)), Character.valueOf("kMBTPE".charAt(exponent - 1))));
            sb.append("+");
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return count + "";
        }
    }

    /**
     * Builds localized diet labels from the stored food preference; an unmatched preference adds
     * none of them. Beef and pork labels are lower-cased and appended after, whenever their flags
     * are set.
     */
    public static ArrayList<String> getDietPreferenceLabels(Context context) {
        SharedPreferences preferences = GlobalApplication.getPreferences(context);
        String foodPreference = GlobalApplication.getFoodPreference(preferences);
        ArrayList<String> labels = new ArrayList<>();
        switch (foodPreference) {
            case "foodPrefNonVeg":
                labels.add(context.getString(R.string.type_of_diet_vegan));
                labels.add(context.getString(R.string.type_of_diet_vegetarian));
                break;
            case "foodPrefVeg":
                labels.add(context.getString(R.string.type_of_diet_vegetarian));
                labels.add(context.getString(R.string.type_of_diet_meat));
                labels.add(context.getString(R.string.type_of_diet_poultry));
                labels.add(context.getString(R.string.type_of_diet_gamers));
                labels.add(context.getString(R.string.type_of_diet_seafood));
                break;
            case "foodPrefVegan":
                labels.add(context.getString(R.string.type_of_diet_vegan));
                labels.add(context.getString(R.string.type_of_diet_vegetarian));
                labels.add(context.getString(R.string.type_of_diet_meat));
                labels.add(context.getString(R.string.type_of_diet_poultry));
                labels.add(context.getString(R.string.type_of_diet_gamers));
                labels.add(context.getString(R.string.type_of_diet_seafood));
                break;
            default:
                break;
        }
        if (GlobalApplication.isBeefPreferenceEnabled(preferences)) {
            labels.add(context.getString(R.string.beef_preference_text).toLowerCase());
        }
        if (GlobalApplication.isPorkPreferenceEnabled(preferences)) {
            labels.add(context.getString(R.string.pork_preference_text).toLowerCase());
        }
        return labels;
    }

    /**
     * Non-positive ratings return null. Below 1 two decimals are kept (0.456 gives "0.46"), below
     * 10 one decimal (4.26 gives "4.3"), and 10 or more round to a whole number (12.6 gives "13").
     */
    public static String formatRating(float rating) {
        String formatted = null;
        if (rating > 0.0f) {
            try {
                if (rating < 10.0f) {
                    if (rating < 1.0f) {
                        formatted = String.format(Locale.ENGLISH, "%.2f", Float.valueOf(rating));
                    } else {
                        formatted = String.format(Locale.ENGLISH, "%.1f", Float.valueOf(rating));
                    }
                } else {
                    formatted = String.valueOf(Math.round(rating));
                }
                formatted = formatted.replaceAll(",", ".");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return formatted;
    }

    /**
     * Below 2 is bad, 2 up to below 4.5 moderate, 4.5 and above good.
     */
    public static void setRatingBarColor(Context context, RatingBar ratingBar, float rating) {
        ratingBar.setProgressTintList(ContextCompat.getColorStateList(context,
                rating < 2.0f ? R.color.ratingbar_color_bad
                : rating < 4.5d ? R.color.ratingbar_color_moderate
                : R.color.ratingbar_color_good));
    }

    /**
     * Below 1000 returns the number. Otherwise it scales by powers of 1000 with up to one decimal:
     * 1234 gives "1.2k" and 2500000 gives "2.5M". Unlike formatCompactCount, there is no "+" and
     * hundreds are not rounded.
     */
    public static String formatCompactNumber(int count) {
        try {
            if (count < 1000) {
                return count + "";
            }
            double value = count;
            int exponent = (int) (Math.log(value) / Math.log(1000.0d));
            StringBuilder sb = new StringBuilder();
            Locale locale = Locale.ENGLISH;
            DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(locale);
            sb.append(String.format(locale, "%s%c", new DecimalFormat("0.#", decimalFormatSymbols).format(value / Math.pow(1000.0d, exponent)), Character.valueOf("kMBTPE".charAt(exponent - 1))));
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return count + "";
        }
    }

    /**
     * Squashes the view vertically to 0.1 and back over 450ms, repeating forever in repeat mode 2.
     * The 4000ms repeat delay pauses between cycles, and because it never ends the caller must
     * cancel the returned animator.
     */
    public static ObjectAnimator startPulseAnimation(View view, AnimationCallback animationCallback) {
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.1f, 1.0f));
        ofPropertyValuesHolder.setDuration(450L);
        ofPropertyValuesHolder.setInterpolator(new LinearInterpolator());
        ofPropertyValuesHolder.setRepeatCount(-1);
        ofPropertyValuesHolder.setRepeatMode(2);
        addAnimationCallback(ofPropertyValuesHolder, animationCallback, 4000L);
        ofPropertyValuesHolder.start();
        return ofPropertyValuesHolder;
    }

    /**
     * Before Marshmallow, runtime permissions are not asked for, so these checks return true
     * there; storage needs both read and write.
     */
    public static boolean hasCameraPermission(Context context) {
        return !isMarshmallowOrLater() || hasPermission(context, "android.permission.CAMERA");
    }

    public static boolean hasRecordAudioPermission(Context context) {
        return !isMarshmallowOrLater() || hasPermission(context, "android.permission.RECORD_AUDIO");
    }

    public static boolean hasStoragePermissions(Context context) {
        return !isMarshmallowOrLater() || (hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE") && hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE"));
    }

    /**
     * A result of 0 from checkSelfPermission is counted as granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == 0;
    }

    /**
     * Joins with "#@#" and no trailing separator: ["a","b"] gives "a#@#b". An empty list gives "",
     * and an item holding "#@#" splits into two items when read back.
     */
    public static String joinWithHashSeparator(ArrayList<String> items) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        for (int index = 0; index < items.size(); index++) {
            if (index > 0) {
                sb.append("#@#");
            }
            sb.append(items.get(index));
        }
        return sb.toString();
    }

    /**
     * Reverses joinWithHashSeparator, but an empty string gives a one-item list holding "" rather
     * than an empty list, because String.split keeps one empty element.
     */
    public static ArrayList<String> splitHashList(String text) {
        if (text == null) {
            return null;
        }
        return new ArrayList<>(Arrays.asList(text.split("#@#")));
    }

    /**
     * Matching is exact and case-sensitive against the English tag names; any other tag gives an
     * empty label.
     */
    public static String getTagLabel(Context context, String tag) {
        String label = "";
        switch (tag) {
            case "High-fiber":
                return context.getResources().getString(R.string.tag_high_fiber);
            case "Lactose-free":
                return context.getResources().getString(R.string.tag_lactose_free);
            case "Ketogenic":
                return context.getResources().getString(R.string.tag_ketogenic);
            case "Detox":
                return context.getResources().getString(R.string.tag_detox);
            case "Gluten-free":
                return context.getResources().getString(R.string.tag_gluten_free);
            case "Vegan":
                return context.getResources().getString(R.string.tag_vegan);
            case "Vegetarian":
                return context.getResources().getString(R.string.tag_vegetarian);
            case "Poultry":
                return context.getResources().getString(R.string.tag_poultry);
            case "Seafood":
                return context.getResources().getString(R.string.tag_seafood);
            case "Meat":
                return context.getResources().getString(R.string.tag_meat);
            default:
                return label;
        }
    }

    /**
     * Returns all 26 selectable activities, sorted by key, each pairing a localized name with the
     * lower-case key that getActivityIconRes and getActivityName expect.
     */
    public static ArrayList<ActivityItem> getActivityItems(Context context) {
        ArrayList<ActivityItem> arrayList = new ArrayList<>();
        arrayList.add(new ActivityItem(context.getString(R.string.activity_aerobics), "aerobics"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_biking_mountain), "biking mountain"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_biking_road), "biking road"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_calisthenic_exercises), "calisthenic exercises"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_circuit_training), "circuit training"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_crossfit_exercises), "crossfit exercises"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_curling_exercises), "curling exercises"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_elliptical_exercises), "elliptical exercises"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_ergometer_exercises), "ergometer exercises"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_gardening), "gardening"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_high_intensity_interval_training), "high intensity interval training"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_jump_rope), "jump rope"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_kettlebell_training), "kettlebell training"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_meditation), "meditation"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_p90x_exercises), "p90x exercises"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_pilates_exercises), "pilates exercises"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_running), "running"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_running_jogging), "running jogging"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_running_treadmill), "running treadmill"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_stair_climbing_machine), "stair climbing machine"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_swimming_open_water), "swimming open water"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_swimming_pool), "swimming pool"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_walking), "walking"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_weight_lifting), "weight lifting"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_yoga), "yoga"));
        arrayList.add(new ActivityItem(context.getString(R.string.activity_zumba), "zumba"));
        return arrayList;
    }

    /**
     * Saves into the app-specific external files folder root under fileName, titled with the app
     * name. The returned id is what DownloadManager needs to query or remove the download.
     */
    public static long enqueueDownload(Context context, String url, CharSequence description, String fileName) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(description);
        request.setTitle(context.getString(R.string.app_name));
        request.setDestinationInExternalFilesDir(context, null, fileName);
        return downloadManager.enqueue(request);
    }

    /**
     * Removes the download with the given id; DownloadManager also deletes any partly or fully
     * downloaded file.
     */
    public static void cancelDownload(Context context, long downloadId) {
        ((DownloadManager) context.getSystemService("download")).remove(downloadId);
    }

    /**
     * Looks up the download id stored under downLoadId (default 0). TRUE when no row matches, when
     * its status is none of 4, 1 or 2, or when anything throws; FALSE only for those three
     * statuses.
     */
    public static Boolean isDownloadNotInProgress(Context context) {
        Boolean result = Boolean.TRUE;
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(GlobalApplication.getPreferences(context).getLong("downLoadId", 0L));
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("status");
                // Statuses 4, 1 and 2 are the set both download checks treat as still active.
                if (4 == cursor.getInt(columnIndex) || 1 == cursor.getInt(columnIndex) || 2 == cursor.getInt(columnIndex)) {
                    result = Boolean.FALSE;
                }
            }
            cursor.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Inverse of isDownloadNotInProgress for the same stored id and status set; defaults to FALSE
     * when no row matches or an error occurs.
     */
    public static Boolean isDownloadInProgress(Context context) {
        Boolean result = Boolean.FALSE;
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(GlobalApplication.getPreferences(context).getLong("downLoadId", 0L));
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("status");
                if (4 == cursor.getInt(columnIndex) || 1 == cursor.getInt(columnIndex) || 2 == cursor.getInt(columnIndex)) {
                    result = Boolean.TRUE;
                }
            }
            cursor.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Starts only when online (offline shows the network toast) and no stored download is active,
     * so a second tap while downloading does nothing. Any exception is printed and the user sees
     * no toast.
     */
    public static void downloadImagesPackage(Context context) {
        try {
            if (checkNetwork(context, true) && isDownloadNotInProgress(context).booleanValue()) {
                AnalyticsTracker.getInstance(context).logEvent("custom_event_misc", "Image download", "CustomPackagesDownload Start");
                // The file name is the URL text from index 52 on, and the notification text is the
                // app name followed by the package message.
                new ImageDownloader(context).download(new ImagePackageRequest(0, "https://files.recipes-app.example/image_packages_01/cc_dessert_recipe.zip", "https://files.recipes-app.example/image_packages_01/cc_dessert_recipe.zip".substring(52), context.getString(R.string.app_name) + " " + context.getString(R.string.images_package_notifcation_text), "", 0, false));
                showToastResId(context, R.string.image_extraction_app_behavior_msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on any of the delimiter characters and rebuilds the words separated by single spaces:
     * "hello WORLD" with " " gives "Hello World", and "a-b" with "-" gives "A B". Null returns
     * null; any error returns an empty string.
     */
    public static String toTitleCaseWords(String text, String delimiters) {
        if (text != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(text, delimiters);
            try {
                StringBuilder sb = new StringBuilder("");
                while (stringTokenizer.hasMoreElements()) {
                    String word = stringTokenizer.nextElement().toString();
                    sb.append(String.valueOf(word.charAt(0)).toUpperCase(Locale.US) + word.substring(1, word.length()).toLowerCase(Locale.US) + " ");
                }
                return sb.toString().trim();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return text;
    }

    /**
     * Strips every leading and then every trailing copy of affix: "--ab--" with "-" gives "ab",
     * and "---" gives "". The affix must be non-empty, since startsWith("") is always true and the
     * first loop would never end.
     */
    public static String trimRepeatedAffix(String text, String affix) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        int start = 0;
        while (text.substring(start, end).startsWith(affix)) {
            start += affix.length();
        }
        while (text.substring(start, end).endsWith(affix)) {
            end -= affix.length();
        }
        return text.substring(start, end);
    }

    /**
     * Builds the Google Fit access set the app requests: raw and aggregate step counts, calories,
     * distance deltas and move minutes.
     */
    public static FitnessOptions createFitnessOptions() {
        return FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE).addDataType(DataType.TYPE_STEP_COUNT_DELTA).addDataType(DataType.AGGREGATE_STEP_COUNT_DELTA).addDataType(DataType.TYPE_CALORIES_EXPENDED).addDataType(DataType.AGGREGATE_CALORIES_EXPENDED).addDataType(DataType.TYPE_DISTANCE_DELTA).addDataType(DataType.TYPE_DISTANCE_DELTA).addDataType(DataType.TYPE_MOVE_MINUTES).addDataType(DataType.AGGREGATE_MOVE_MINUTES).build();
    }

    /**
     * The result reaches the activity's permission-result callback with this requestCode, which
     * the caller uses to tell requests apart.
     */
    public static void requestCameraPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, requestCode);
    }

    public static void requestRecordAudioPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, requestCode);
    }

    public static void requestStoragePermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
    }

    /**
     * S and later get one flag value and earlier releases another; showDailyNotification passes
     * the result to PendingIntent.getActivity.
     */
    public static int getPendingIntentFlags() {
        return isSOrLater() ? 67108864 : 134217728;
    }

    /**
     * Below Marshmallow vector resources are inflated through VectorDrawableCompat with the
     * context theme; later releases use AppCompatResources.
     */
    public static void setDrawableBackground(Context context, View view, int drawableRes) {
        if (isBelowMarshmallow()) {
            view.setBackground(VectorDrawableCompat.create(context.getResources(), drawableRes, context.getTheme()));
        } else {
            view.setBackground(AppCompatResources.getDrawable(context, drawableRes));
        }
    }

    /**
     * Animates to an absolute angle, 180 or 0, over 200ms, so repeated calls with the same flag
     * leave the view still rather than spinning further.
     */
    public static void rotateView(View view, boolean rotated) {
        view.animate().setDuration(200L).rotation(rotated ? 180.0f : 0.0f);
    }

    /**
     * Progress 0 posts a plain, auto-cancelling message; a positive progress shows a determinate
     * bar out of 100 and marks the notification ongoing. Reusing notificationId updates the same
     * notification.
     */
    public static void showDailyNotification(Context context, String message, int notificationId, int progress, boolean silent) {
        // The saved app language is applied first so the channel name and titles come out in that
        // language.
        if (progress == 0) {
            applySavedLocale(context);
        }
        PendingIntent activity = PendingIntent.getActivity(context, 0, new Intent(), getPendingIntentFlags());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // The channel is created on every call with the same id. The platform keeps a channel's
        // sound once it exists, so the silent flag only affects the call that first creates the
        // channel.
        if (isOreoOrLater()) {
            NotificationChannel notificationChannel = new NotificationChannel(" chefchili_daily_notifications", context.getResources().getString(R.string.app_name) + " Daily Notifications", 3);
            if (silent) {
                notificationChannel.setSound(null, null);
            }
            notificationChannel.setDescription("Pristine Recipe of the day to make your taste buds tingle!");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(context.getResources().getColor(R.color.headerColor));
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, " chefchili_daily_notifications");
        builder.setContentIntent(activity).setSmallIcon(getNotificationIcon()).setTicker(context.getString(R.string.app_name)).setAutoCancel(true).setColor(ContextCompat.getColor(context, R.color.headerColor)).setContentTitle(context.getString(R.string.app_name)).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setContentText(message);
        if (progress > 0) {
            builder.setProgress(100, progress, false);
            builder.setOngoing(true);
        } else {
            builder.setProgress(0, 0, false);
        }
        try {
            notificationManager.notify(notificationId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When offline, the network toast is shown and nothing opens. When launching fails, for
     * example with no browser installed, a toast says there is no default web app.
     */
    public static void openCustomTab(Context context, String url) {
        if (checkNetwork(context, true)) {
            try {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(context, R.color.headerColor)).setSecondaryToolbarColor(ContextCompat.getColor(context, R.color.action_bar_color)).setShowTitle(true);
                builder.build().launchUrl(context, Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
                showToastResId(context, R.string.no_default_web_app_msg);
            }
        }
    }

    /**
     * Fades alpha from 0.3 to 1 linearly; duration 0 means 300ms.
     */
    public static void startFadeInAnimation(View view, int duration, AnimationCallback animationCallback) {
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.ALPHA, 0.3f, 1.0f));
        ofPropertyValuesHolder.setDuration(duration == 0 ? 300L : duration).setInterpolator(new LinearInterpolator());
        addAnimationCallback(ofPropertyValuesHolder, animationCallback);
        ofPropertyValuesHolder.start();
    }

    /**
     * Dims alpha to 0.1 and back to 1; duration 0 means 300ms, so the view ends fully opaque.
     */
    public static void startFadeAnimation(View view, long duration, AnimationCallback animationCallback) {
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.1f, 1.0f));
        ofPropertyValuesHolder.setDuration(duration == 0L ? 300L : duration).setInterpolator(new LinearInterpolator());
        addAnimationCallback(ofPropertyValuesHolder, animationCallback);
        ofPropertyValuesHolder.start();
    }

    /**
     * Shrinks both axes to 0.8 and back over 800ms.
     */
    public static void startScaleAnimation(View view, AnimationCallback animationCallback) {
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.8f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.8f, 1.0f));
        ofPropertyValuesHolder.setDuration(800L).setInterpolator(new LinearInterpolator());
        addAnimationCallback(ofPropertyValuesHolder, animationCallback);
        ofPropertyValuesHolder.start();
    }

    /**
     * A repeat count of 0 or below means repeat forever, so the caller must cancel the returned
     * animator; no callback is attached.
     */
    public static ObjectAnimator startBounceAnimation(View view, int repeatCount, int duration) {
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.95f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.95f, 1.0f));
        ofPropertyValuesHolder.setDuration(duration);
        ofPropertyValuesHolder.setRepeatCount(repeatCount > 0 ? repeatCount : -1);
        ofPropertyValuesHolder.start();
        return ofPropertyValuesHolder;
    }

    /**
     * One full turn over 450ms with a decelerating curve; the view ends at 360, which looks the
     * same as 0.
     */
    public static void startRotationAnimation(View view, AnimationCallback animationCallback) {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, View.ROTATION, 0.0f, 360.0f);
        ofFloat.setDuration(450L).setInterpolator(new DecelerateInterpolator(2.0f));
        addAnimationCallback(ofFloat, animationCallback);
        ofFloat.start();
    }

    /**
     * Tilts 5 degrees each way and back over 650ms, ending at 0.
     */
    public static void startWobbleAnimation(View view, AnimationCallback animationCallback) {
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(view, View.ROTATION, 0.0f, 5.0f, 0.0f, -5.0f, 0.0f);
        ofFloat.setDuration(650L).setInterpolator(new AccelerateInterpolator(2.0f));
        addAnimationCallback(ofFloat, animationCallback);
        ofFloat.start();
    }

    /**
     * Shrinks both axes to 0.92 and back over 450ms, as a press effect.
     */
    public static void startPressAnimation(View view, AnimationCallback animationCallback) {
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.92f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.92f, 1.0f));
        ofPropertyValuesHolder.setDuration(450L).setInterpolator(new LinearInterpolator());
        addAnimationCallback(ofPropertyValuesHolder, animationCallback);
        ofPropertyValuesHolder.start();
    }

    /**
     * Grows both axes to 1.1 and back over 250ms, using the animator's default interpolator,
     * unlike the linear siblings.
     */
    public static void startBumpAnimation(View view, AnimationCallback animationCallback) {
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.1f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.1f, 1.0f));
        ofPropertyValuesHolder.setDuration(250L);
        addAnimationCallback(ofPropertyValuesHolder, animationCallback);
        ofPropertyValuesHolder.start();
    }

    /**
     * Shrinks width to 0.97 and height to 0.95, so the view flattens slightly more than it
     * narrows.
     */
    public static void startSquashAnimation(View view, AnimationCallback animationCallback) {
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.97f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.95f, 1.0f));
        ofPropertyValuesHolder.setDuration(350L).setInterpolator(new LinearInterpolator());
        addAnimationCallback(ofPropertyValuesHolder, animationCallback);
        ofPropertyValuesHolder.start();
    }

    /**
     * Stretches height more than width (1.3 against 1.2) over 1200ms; a repeat count of 0 or below
     * repeats forever.
     */
    public static ObjectAnimator startHeartbeatAnimation(View view, int repeatCount) {
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.2f, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.3f, 1.0f));
        ofPropertyValuesHolder.setDuration(1200L);
        ofPropertyValuesHolder.setRepeatCount(repeatCount > 0 ? repeatCount : -1);
        ofPropertyValuesHolder.start();
        return ofPropertyValuesHolder;
    }

    /**
     * Animates the weight property of LinearWeightReader from its current value to 0, so the view
     * gives up its share of a weighted layout; ObjectAnimator finds the setter by the name
     * "weight".
     */
    public static void startWeightAnimation(View view, int duration, AnimationCallback animationCallback) {
        LinearWeightReader linearWeightReader = new LinearWeightReader(view);
        ObjectAnimator ofFloat = ObjectAnimator.ofFloat(linearWeightReader, "weight", linearWeightReader.getWeight(), 0.0f);
        ofFloat.setDuration(duration);
        addAnimationCallback(ofFloat, animationCallback);
        ofFloat.start();
    }

    /**
     * Collapses height to 0 while fading alpha from 0.7 to 0.2; the view keeps its layout space.
     */
    public static void startCollapseAnimation(View view, int duration, AnimationCallback animationCallback) {
        ObjectAnimator ofPropertyValuesHolder = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f), PropertyValuesHolder.ofFloat(View.ALPHA, 0.7f, 0.2f));
        ofPropertyValuesHolder.setDuration(duration);
        addAnimationCallback(ofPropertyValuesHolder, animationCallback);
        ofPropertyValuesHolder.start();
    }

    /**
     * A repeat delay of 0 turns off the pause between repetitions.
     */
    private static void addAnimationCallback(ObjectAnimator objectAnimator, AnimationCallback animationCallback) {
        addAnimationCallback(objectAnimator, animationCallback, 0L);
    }

    /**
     * Relays start and end to the optional callback, which may be null.
     */
    private static void addAnimationCallback(ObjectAnimator objectAnimator, final AnimationCallback animationCallback, final long repeatDelay) {
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            // Animator also calls end after a cancel, so callers get onAnimationEnd in both cases.
            @Override
            public void onAnimationEnd(Animator animator) {
                AnimationCallback callback = animationCallback;
                if (callback != null) {
                    callback.onAnimationEnd();
                }
            }

            // With a delay, each repetition pauses the animator and resumes it after the delay,
            // which is how startPulseAnimation waits between cycles.
            @Override
            public void onAnimationRepeat(Animator animator) {
                if (repeatDelay > 0) {
                    // hold each repetition for the given delay
                    animator.pause();
                    // Handler() binds to the looper of the thread running the animator's
                    // callbacks, so the resume runs on that same thread.
                    new Handler().postDelayed(() -> {
                        animator.resume();
                    }, repeatDelay);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                AnimationCallback callback = animationCallback;
                if (callback != null) {
                    callback.onAnimationStart();
                }
            }
        });
    }

    /**
     * Glide loads the URL without disk caching, so each load fetches again; circular adds
     * circleCrop. The listener only reports success or failure.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes, boolean circular, ImageLoadListener imageLoadListener) {
        if (circular) {
            Glide.with(context).load(url).circleCrop().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(placeholderRes).listener(createImageLoadListener(imageLoadListener)).into(imageView);
        } else {
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(placeholderRes).listener(createImageLoadListener(imageLoadListener)).into(imageView);
        }
    }

    /**
     * Prefers the local copy at the image storage path plus fileName and falls back to baseUrl
     * plus fileName. With no file and an empty base URL, the view is left untouched.
     */
    public static void loadImageFromFile(Context context, String baseUrl, String fileName, ImageView imageView, boolean circular) {
        if (fileName == null || fileName.equalsIgnoreCase("")) {
            return;
        }
        File file = new File(GlobalApplication.getImageStoragePath(context) + fileName);
        if (file.exists()) {
            loadImageFile(context, file, imageView, circular ? R.drawable.default_image_circular : R.drawable.default_image, circular);
        } else if (baseUrl == null || baseUrl.equalsIgnoreCase("")) {
        } else {
            loadImageUrl(context, baseUrl + fileName, imageView, circular ? R.drawable.default_image_circular : R.drawable.default_image, circular);
        }
    }

    /**
     * Same lookup as loadImageFromFile, but only a remote load reports to the listener; a local
     * file loads without any listener call.
     */
    public static void loadImageWithListener(Context context, String baseUrl, String fileName, ImageView imageView, boolean circular, ImageLoadListener imageLoadListener) {
        if (fileName == null || fileName.equalsIgnoreCase("")) {
            return;
        }
        File file = new File(GlobalApplication.getImageStoragePath(context) + fileName);
        if (file.exists()) {
            loadImageFile(context, file, imageView, circular ? R.drawable.default_image_circular : R.drawable.default_image, circular);
        } else if (baseUrl == null || baseUrl.equalsIgnoreCase("")) {
        } else {
            loadImageUrlWithListener(context, baseUrl + fileName, imageView, circular ? R.drawable.default_image_circular : R.drawable.default_image, circular, imageLoadListener);
        }
    }

    /**
     * NetworkPolicy.OFFLINE keeps Picasso from going to the network for this local file.
     */
    public static void loadImageFile(Context context, File file, ImageView imageView, int placeholderRes, boolean circular) {
        if (circular) {
            Picasso.with(context).load(file).transform(new CircleTransform()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(placeholderRes).into(imageView);
        } else {
            Picasso.with(context).load(file).networkPolicy(NetworkPolicy.OFFLINE).placeholder(placeholderRes).into(imageView);
        }
    }

    /**
     * Network load with placeholder; circular applies CircleTransform before display.
     */
    public static void loadImageUrl(Context context, String url, ImageView imageView, int placeholderRes, boolean circular) {
        if (circular) {
            Picasso.with(context).load(url).transform(new CircleTransform()).placeholder(placeholderRes).into(imageView);
        } else {
            Picasso.with(context).load(url).placeholder(placeholderRes).into(imageView);
        }
    }

    /**
     * Both callbacks return false so Glide still sets the image or error drawable itself.
     */
    private static RequestListener<Drawable> createImageLoadListener(final ImageLoadListener imageLoadListener) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                ImageLoadListener listener = imageLoadListener;
                if (listener != null) {
                    listener.onLoadFailed();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ImageLoadListener listener = imageLoadListener;
                if (listener != null) {
                    listener.onLoadSuccess();
                }
                return false;
            }
        };
    }

    /**
     * Loads a drawable resource through Picasso, optionally circular, with no placeholder.
     */
    public static void loadImageResource(Context context, int drawableRes, ImageView imageView, boolean circular) {
        if (circular) {
            Picasso.with(context).load(drawableRes).transform(new CircleTransform()).into(imageView);
        } else {
            Picasso.with(context).load(drawableRes).into(imageView);
        }
    }

    /**
     * Same as loadImageUrl but reports through createDownloadCallback.
     */
    public static void loadImageUrlWithListener(Context context, String url, ImageView imageView, int placeholderRes, boolean circular, ImageLoadListener imageLoadListener) {
        if (circular) {
            Picasso.with(context).load(url).transform(new CircleTransform()).placeholder(placeholderRes).into(imageView, createDownloadCallback(imageLoadListener));
        } else {
            Picasso.with(context).load(url).placeholder(placeholderRes).into(imageView, createDownloadCallback(imageLoadListener));
        }
    }

    private static Callback createDownloadCallback(final ImageLoadListener imageLoadListener) {
        return new Callback() {
            @Override
            public void onError() {
                ImageLoadListener listener = imageLoadListener;
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }

            @Override
            public void onSuccess() {
                ImageLoadListener listener = imageLoadListener;
                if (listener != null) {
                    listener.onLoadSuccess();
                }
            }
        };
    }

    /**
     * Shrinks by scale first and blurs the small bitmap with radius 7.5: a 400x200 input at 0.25
     * gives a 100x50 output. The output stays at the reduced size, and the caller must stretch it
     * for display.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float scale) {
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), false);
        Bitmap createBitmap = Bitmap.createBitmap(createScaledBitmap);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, createScaledBitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, createBitmap);
        blurScript.setRadius(7.5f);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(createBitmap);
        return createBitmap;
    }

    /**
     * Builds a new BillingClient each call and queries purchases once setup succeeds. If setup
     * fails or the service disconnects, only a log line is printed and the callback never fires.
     */
    public static void queryPurchasedInApps(final Context context, final PurchaseCallback purchaseCallback) {
        // The update listener is empty because this path only reads existing purchases;
        // BillingClient still requires one at build time.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
        };
        final BillingClient billingClient = BillingClient.newBuilder(context).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is treated as a successful setup.
                if (billingResult.getResponseCode() == 0) {
                    System.out.println("Inapp: getPurchasedInAppsFromPlay at Home Activity onBillingSetupFinished() response: " + billingResult.getResponseCode());
                    AppUtils.queryInAppPurchases(context, billingClient, purchaseCallback);
                    return;
                }
                System.out.println("Inapp: getPurchasedInAppsFromPlay at Home Activity  onBillingSetupFinished() error code: " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("Inapp: getPurchasedInAppsFromPlay at Home Activity onBillingServiceDisconnected()");
            }
        });
    }

    public static void fetchInAppPurchases(Context context, final PurchaseCallback purchaseCallback) {
        // Purchases are queried only when isGuestUser returns false, whatever the log text
        // says. Otherwise nothing is queried and purchaseCallback is never invoked, so callers
        // must not wait on it.
        if (!ChefApi.isGuestUser()) {
            System.out.println("Inapp current user login with main id. inapp data get from billing client.");
            // The wrapper only forwards the list and skips a null purchaseCallback.
            queryPurchasedInApps(context, new PurchaseCallback() {
                @Override
                public void onPurchasesRestored(List<Purchase> list) {
                    PurchaseCallback callback = purchaseCallback;
                    if (callback != null) {
                        callback.onPurchasesRestored(list);
                    }
                }
            });
            return;
        }
        System.out.println("Inapp current user login with guest id. no inapp data get from billing client.");
    }

    /**
     * Called from queryPurchasedInApps after setup and from its own retry path below.
     */
    private static void queryInAppPurchases(Context context, final BillingClient billingClient, final PurchaseCallback purchaseCallback) {
        final SharedPreferences preferences = GlobalApplication.getPreferences(context);
        // On success the callback gets the list and the client's endConnection() is called. On any other
        // result code the same query is sent again on the same client, and keeps being resent
        // until it succeeds, unless get_purchased_inapp_billing_client is true. In that case endConnection()
        // is called and the callback never fires.
        billingClient.queryPurchasesAsync("inapp", (billingResult, list) -> {
            if (billingResult.getResponseCode() == 0) {
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchasesRestored(list);
                }
                billingClient.endConnection();
            } else {
                System.out.println("Inapp listOfPurchased at home Activity is respone code not get ");
                if (preferences.getBoolean("get_purchased_inapp_billing_client", false)) {
                    billingClient.endConnection();
                } else {
                    AppUtils.queryInAppPurchases(context, billingClient, purchaseCallback);
                }
            }
        });
    }

    /**
     * Negative-button action for handlePermissionDenied.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Opens the system details screen for this app's own package and then closes the dialog.
     */
    private static void openAppSettings(Context context, DialogInterface dialogInterface, int which) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.addFlags(268435456);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
        dialogInterface.dismiss();
    }

    /**
     * Increments the stored counter on every call. The first denial returns false with no dialog;
     * from the second on, a dialog offering settings appears and true is returned. The counter is
     * not reset here.
     */
    public static boolean handlePermissionDenied(final Context context, String counterKey, int messageRes) {
        SharedPreferences preferences = GlobalApplication.getPreferences(context);
        int deniedCount = preferences.getInt(counterKey, 0) + 1;
        preferences.edit().putInt(counterKey, deniedCount).apply();
        if (deniedCount >= 2) {
            new AlertDialog.Builder(context).setCancelable(false).setMessage(messageRes).setPositiveButton(R.string.open_setting, (dialogInterface, which) -> {
                openAppSettings(context, dialogInterface, which);
            }).setNegativeButton(R.string.cancel_button_alert_text, (dialogInterface, which) -> {
                dismissDialog(dialogInterface, which);
            }).show();
            return true;
        }
        return false;
    }

    /**
     * A missing field or any read error leaves the id list null, which resolveFilterSelections
     * turns into an empty result.
     */
    public static ArrayList<FilterSelection> loadFilterSelections(Context context, DocumentSnapshot documentSnapshot, String field, String category, boolean loadAll) {
        ArrayList<Integer> filterIds = null;
        try {
            if (documentSnapshot.get(field) != null) {
                // Firestore returns whole numbers as Long, so the list really holds Longs despite
                // its declared type; resolveFilterSelections reads them through Number for that
                // reason.
                filterIds = (ArrayList) documentSnapshot.get(field);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolveFilterSelections(context, category, loadAll, filterIds);
    }

    /**
     * Reads the legacy JSON array of tag objects and turns it into ids. A value that fails to
     * parse gives an empty id list and so an empty result.
     */
    public static ArrayList<FilterSelection> loadLegacyTagSelections(SharedPreferences sharedPreferences, String key, Context context, String category, boolean loadAll) {
        String stored = sharedPreferences.getString(key, "");
        System.out.println("Pref old key:" + key + " :" + stored);
        ArrayList<Integer> filterIds = new ArrayList<>();
        if (stored != null) {
            try {
                if (stored.trim().length() > 0) {
                    // Double quotes become single quotes and the array is wrapped as the tag field
                    // of an object so org.json can read it; a quote inside a value changes the
                    // parse.
                    JSONArray jSONArray = new JSONObject("{'tag':" + stored.replaceAll("\"", "'") + "}").getJSONArray("tag");
                    for (int index = 0; index < jSONArray.length(); index++) {
                        try {
                            JSONObject jSONObject = jSONArray.getJSONObject(index);
                            Iterator<String> keys = jSONObject.keys();
                            int position = 0;
                            int filterId = 0;
                            // the first key holds the id, the second the name
                            while (keys.hasNext()) {
                                String next = keys.next();
                                try {
                                    if (position == 0) {
                                        filterId = jSONObject.getInt(next);
                                    } else if (position == 1) {
                                        jSONObject.getString(next);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                position++;
                            }
                            // Takes the first key's integer as the id, depending on the order
                            // keys() yields, and skips ids of 0 or below: [{"a":5,"b":"Soup"}]
                            // yields 5.
                            if (filterId > 0) {
                                filterIds.add(Integer.valueOf(filterId));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resolveFilterSelections(context, category, loadAll, filterIds);
    }

    /**
     * Returns the list written by saveFilterSelections; with nothing stored Gson parses an empty
     * string to null, so callers must handle null.
     */
    public static ArrayList<FilterSelection> readFilterSelections(SharedPreferences sharedPreferences, String key) {
        String stored = sharedPreferences.getString(key, "");
        Type type = new TypeToken<ArrayList<FilterSelection>>() {
        }.getType();
        return (ArrayList) new Gson().fromJson(stored, type);
    }

    /**
     * Keeps only each saved selection's id and resolves them again against the database, so names
     * and image values come from current data.
     */
    public static ArrayList<FilterSelection> resolveSavedFilterSelections(SharedPreferences sharedPreferences, String key, Context context, String category, boolean loadAll) {
        Iterator<FilterSelection> it = ((ArrayList) new Gson().fromJson(sharedPreferences.getString(key, ""), new TypeToken<ArrayList<FilterSelection>>() {
        }.getType())).iterator();
        ArrayList<Integer> filterIds = new ArrayList<>();
        while (it.hasNext()) {
            filterIds.add(Integer.valueOf(it.next().getFilterType()));
        }
        return resolveFilterSelections(context, category, loadAll, filterIds);
    }

    /**
     * Returns ids in input order, each resolved to its first matching filter from all filters or
     * the category's filters; ids with no match are dropped and repeated ids give repeated
     * entries. A null or empty id list returns an empty list without touching the database.
     */
    public static ArrayList<FilterSelection> resolveFilterSelections(Context context, String category, boolean loadAll, ArrayList<Integer> filterIds) {
        ArrayList<FilterSelection> selections = new ArrayList<>();
        if (filterIds == null || filterIds.size() <= 0) {
            return selections;
        }
        ArrayList<CourseFilter> filters = loadAll ? DatabaseHelper.getInstance(context).getAllFilters() : DatabaseHelper.getInstance(context).getFilters(category);
        for (int index = 0; index < filterIds.size(); index++) {
            for (CourseFilter filter : filters) {
                try {
                    // Casting to Number accepts the Long values Firestore supplies as well as
                    // Integers.
                    if (((Number) filterIds.get(index)).intValue() != filter.getId()) {
                        continue;
                    }
                    FilterSelection filterSelection = new FilterSelection();
                    filterSelection.setFilterType(filter.getId());
                    filterSelection.setFilterName(filter.getName());
                    filterSelection.setFilterValue(filter.getImageName());
                    selections.add(filterSelection);
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // Stops scanning filters once a match is added, so each id yields at most one
                // selection.
                break;
            }
        }
        return selections;
    }
}
