/*
 * Settings screen whose three rows each open a dialog: theme, language and get-in-touch.
 */
package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;

import app.ads.MainNavActivity;
import app.network.LanguageSelectDialog;
import app.network.SocialDialog;
import app.network.ThemeSelectDialog;

import com.seltavik.cc.desserts.R;

/**
 * Opened from the navigation drawer: theme, language and get-in-touch, each through its dialog.
 * The theme dialog stores the choice, and every screen applies it when it starts.
 */
public class SettingsActivity extends MainNavActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        setupToolbarTitle(getString(R.string.settings_title));
        findViewById(R.id.settings_theme).setOnClickListener(v ->
                new ThemeSelectDialog().show(getSupportFragmentManager(), "bottomSheetThemeDialog"));
        // The language dialog is shown through the platform fragment manager, as on the splash
        // screen; the other two use the support manager.
        findViewById(R.id.settings_language).setOnClickListener(v ->
                new LanguageSelectDialog().show(getFragmentManager(), "langSelection"));
        findViewById(R.id.settings_get_in_touch).setOnClickListener(v ->
                SocialDialog.newInstance().show(getSupportFragmentManager(), "GET_IN_TOUCH_DIALOG"));
    }
}
