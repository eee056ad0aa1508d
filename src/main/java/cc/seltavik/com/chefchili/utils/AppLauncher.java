/*
 * Keeps a static flag telling whether the content database exists in this process, and restarts
 * the app through the splash screen.
 */
package cc.seltavik.com.chefchili.utils;

import android.content.Context;

import database.DatabaseHelper;

/**
 * Whether this process was started through the splash screen. A screen restored straight after the
 * process was killed finds launchState 0 and restarts the app from the splash screen, which sets
 * up the content database again.
 */
public class AppLauncher {
    public static int launchState;

    public static void refreshState() {
        // launchState is only as fresh as the last refreshState call; 1 means a DatabaseHelper
        // instance exists.
        launchState = DatabaseHelper.hasInstance() ? 1 : 0;
    }

    public static void restartApp(Context context) {
        AppUtils.startSplashActivity(context);
    }
}
