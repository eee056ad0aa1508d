/*
 * A process-wide singleton that writes screen views, events and user properties as debug log
 * lines, each prefixed with the app's package name.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;
import android.util.Log;

/**
 * Records screen views and user events. No analytics service is linked into this build, so every
 * record goes to the log under the tag "Analytics".
 */
public class AnalyticsTracker {
    private static final String TAG = "Analytics";
    private static AnalyticsTracker instance;

    private final String packageName;

    private AnalyticsTracker(Context context) {
        // Only the package name string is kept, read through the application context, so the
        // singleton holds no activity.
        this.packageName = context.getApplicationContext().getPackageName();
    }

    /**
     * synchronized keeps two first callers from making two instances; the context passed on later
     * calls is ignored.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void logScreen(String screenName) {
        Log.d(TAG, packageName + " screen: " + screenName);
    }

    public void logEvent(String eventName) {
        Log.d(TAG, packageName + " event: " + eventName);
    }

    public void logEvent(String category, String action, String label) {
        Log.d(TAG, packageName + " event: " + category + " / " + action + " / " + label);
    }

    public void setUserProperty(String name, String value) {
        Log.d(TAG, packageName + " user property: " + name + " = " + value);
    }
}
