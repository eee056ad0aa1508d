/*
 * Decides how the app starts. Without a stored language, it shows only the language dialog.
 * Otherwise it records whether the database is missing or out of date and starts
 * DatabaseSetupTask; onSetupComplete then picks the next screen from two stored flags and closes
 * this one. The reminder is scheduled on every start, before either branch.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import app.binding.ActivitySplashBinding;
import app.network.LanguageSelectDialog;
import app.tasks.DatabaseSetupTask;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.io.File;

import reminders.ReminderScheduler;

/**
 * Launcher. On the first run the language is chosen first; picking it restarts this screen. Then
 * DatabaseSetupTask prepares the content database, and the user goes on to the login screen (which
 * leads through the home filters) or, once signed in with filters applied, straight home. Each
 * start schedules the first recipe of the day, keeping one that already waits.
 */
public class SplashActivity extends AppCompatActivity {
    public ActivitySplashBinding binding;
    private SharedPreferences prefs;
    private boolean freshInstall;
    private boolean dbUpdateAvailable;
    private boolean helpFilesRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        prefs = GlobalApplication.getPreferences(this);
        // the first recipe of the day; each run schedules the next
        new ReminderScheduler(this).scheduleFirst();

        // A null locale marks the first run. Returning here skips database setup until the
        // dialog's choice restarts this screen.
        if (prefs.getString("sp_selected_app_language_locale", null) == null) {
            LanguageSelectDialog languageDialog = new LanguageSelectDialog();
            Bundle args = new Bundle();
            args.putBoolean("is_from_splash", true);
            languageDialog.setArguments(args);
            languageDialog.show(getFragmentManager(), "langSelection");
            return;
        }

        // Read before the task runs, since the task stores the new version code.
        freshInstall = !new File(getFilesDir(), "chefchili.db").exists();
        // Only an existing database can need an update. Stored version 3 with app version 4 gives
        // true, and a missing stored value counts as 1.
        dbUpdateAvailable = !freshInstall && getAppVersionCode() > prefs.getInt("currentAppVersion", 1);
        // Gets the stored language path part (english when there is none) and whether this start
        // follows a language change.
        new DatabaseSetupTask(this,
                prefs.getString("sp_selected_app_language_path_part", "english"),
                prefs.getBoolean("is_post_language_change_call", false)).start();
    }

    /**
     * Public so the setup task, which is handed this activity, can read the flags set before it
     * started.
     */
    public boolean isFreshInstall() {
        return freshInstall;
    }

    public boolean isDbUpdateAvailable() {
        return dbUpdateAvailable;
    }

    public void setHelpFilesRequired(boolean helpFilesRequired) {
        this.helpFilesRequired = helpFilesRequired;
    }

    public int getAppVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back to 1, the same as the default stored version, so an unreadable code never
            // reports an update.
            return 1;
        }
    }

    public void onSetupComplete() {
        // a language change that the signed-in user's profile doesn't hold yet goes there
        ChefApi.syncUserLanguage(prefs);
        // Cleared once setup has run, so the next start isn't treated as following a language
        // change.
        prefs.edit().putBoolean("is_post_language_change_call", false).apply();
        // Home needs both a login and applied filters; missing either one leads to the login
        // screen.
        boolean setupDone = prefs.getBoolean("is_firebase_login", false)
                && prefs.getBoolean("sp_home_filter_applied", false);
        startActivity(new Intent(this, setupDone ? HomeActivity.class : HomeLoginActivity.class));
        // Finished so that back does not return to the splash.
        finish();
    }
}
