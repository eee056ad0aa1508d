/*
 * Shows the selectable app languages as a list and, once the user picks one, hands the choice to
 * LanguageLoader. setupLanguageList builds Language entries from the registry in the order named
 * by the language_list resource, ranks the device language first, and routes item clicks through
 * an animation callback to onSelectionResult. applyLanguage then runs ResetTask to clear cached
 * language data, resets the module extraction flag and starts LanguageLoader with the new language
 * in its extras. The close button is shown only once a locale has been saved in preferences.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import androidx.core.os.ConfigurationCompat;
import androidx.databinding.DataBindingUtil;

import app.binding.DialogSelectLanguageBinding;

import model.Language;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import app.adapters.LanguageAdapter;

import app.tasks.BackgroundTask;

import config.LanguageRegistry;
import app.ads.MainNavActivity;

public class LanguageSelectionActivity extends MainNavActivity {

    /**
     * Preferences and their editor are set in setupLanguageList; applyLanguage writes through
     * prefsEditor, so it relies on that setup having run first.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private boolean isFirstRun;
    /**
     * Locale saved by an earlier selection, or null when none has been stored yet; it decides
     * whether the close button shows and whether a pick counts as a change.
     */
    private String selectedLocale;

    private DialogSelectLanguageBinding binding;

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.dialog_select_language);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Called by the click animation with its state: state 1 disables the list so no second item
     * can be picked meanwhile, and state 2 re-enables it, applies the picked language only when
     * AppUtils reports a connection, and finishes the screen in either case. Any other state value
     * does nothing.
     */
    private void onSelectionResult(ArrayList languageList, int pos, int state) {
        if (state == 1) {
            binding.languageListView.setEnabled(false);
        } else if (state == 2) {
            binding.languageListView.setEnabled(true);
            if (AppUtils.hasInternetConnection(LanguageSelectionActivity.this, true)) {
                Language languageItem = (Language) languageList.get(pos);
                applyLanguage(languageItem);
            }
            finish();
        }
    }

    private void onItemClicked(ArrayList languageList, AdapterView parent, View view, int pos, long id) {
        AppUtils.animateClick(view, state -> {
            onSelectionResult(languageList, pos, state);
        });
    }

    private void setupLanguageList() {
        prefs = GlobalApplication.getPreferences(LanguageSelectionActivity.this);
        prefsEditor = prefs.edit();
        selectedLocale = prefs.getString("sp_selected_app_language_locale", null);

        // Language of the device's system configuration rather than of this app's resources, so an
        // earlier in-app choice does not change which entry is ranked first.
        Locale currentLocale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        String currentLanguage = currentLocale.getLanguage();

        // The device language gets order 1, all others follow from 3 on
        int languageId = 2;
        ArrayList<Language> languageList = new ArrayList<>();
        String[] languageJsonNames = getResources().getStringArray(R.array.language_list);
        for (String languageName : languageJsonNames) {

            // Names in the resource array without a registry entry are skipped, so the list can be
            // shorter than the array.
            Language languageRegItem = (Language) LanguageRegistry.languages.get(languageName);

            if (languageRegItem != null) {
                if (languageRegItem.getLocale().equalsIgnoreCase(currentLanguage)) {
                    languageList.add(new Language(languageRegItem.getName(), languageRegItem.getLocale(), languageRegItem.getPathPart(), languageRegItem.getNativeName(), languageRegItem.getFlagImage(), languageRegItem.getDescription(), 1));
                } else {
                    // Every other language takes the next number from 3 upward in array order; for
                    // an array English, German, French on a German device the keys come out as 3,
                    // 1, 4.
                    languageList.add(new Language(languageRegItem.getName(), languageRegItem.getLocale(), languageRegItem.getPathPart(), languageRegItem.getNativeName(), languageRegItem.getFlagImage(), languageRegItem.getDescription(), ++languageId));
                }
            }

        }
        // Ascending by sort key puts the device language first and keeps array order for the rest,
        // giving German, English, French in the example above.
        Collections.sort(languageList, Comparator.comparing(languageItem -> (long) languageItem.getSortKey()));

        // While nothing has been chosen yet the close button is hidden, so this screen offers no
        // close control until a language is picked.
        if (selectedLocale == null) {
            binding.closeButton.setVisibility(View.GONE);
        } else {
            binding.closeButton.setVisibility(View.VISIBLE);
        }

        binding.closeButton.setOnClickListener(view -> onCloseClick(view));
        LanguageAdapter adapter = new LanguageAdapter(LanguageSelectionActivity.this, languageList, selectedLocale, currentLanguage);
        binding.languageListView.setAdapter(adapter);

        // The listener captures the sorted list, so pos indexes the same order the adapter shows.
        binding.languageListView.setOnItemClickListener((parent, view, pos, id) -> onItemClicked(languageList, parent, view, pos, id));
    }

    /**
     * Resets the current data and starts LanguageLoader for the selected language.
     *
     * @param languageItem language data
     */
    private void applyLanguage(Language languageItem) {

        //Apply language only if user selects a language other than the one already set.
        if (!languageItem.getLocale().equalsIgnoreCase(selectedLocale)) {
            // equalsIgnoreCase(null) is false, so when no locale was saved yet any selection
            // reaches this branch.
            System.out.println("Selected language:" + languageItem.getName() + " & locale:" + languageItem.getLocale());

            // Exceptions thrown by the reset are caught inside the task, so they do not stop the
            // preference write and the LanguageLoader launch below.
            ResetTask resetTask = new ResetTask();
            resetTask.execute();

            prefsEditor.putBoolean("sp_module_extracted", false).apply();

            Bundle bundleData = new Bundle();
            bundleData.putString("sp_selected_app_language", languageItem.getName());
            bundleData.putString("sp_selected_app_language_path_part", languageItem.getPathPart());
            bundleData.putString("sp_selected_app_language_locale", languageItem.getLocale());
            bundleData.putLong("sp_cross_app_last_check_time", -1);
            // The path part is passed twice, once as the language path part and once as the module
            // key.
            bundleData.putString("bk_language_module_key", languageItem.getPathPart());

            Intent intent = new Intent().setClass(LanguageSelectionActivity.this, LanguageLoader.class);
            intent.putExtras(bundleData);
            startActivity(intent);

            AnalyticsTracker.getInstance(this).logEvent("user_action",
                    "Language selected", languageItem.getName());
        }
    }

    private void trackScreenView() {
        AnalyticsTracker.getInstance(this).logScreen("SelectLanguage page");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is set, so it precedes super.onCreate and
        // initBinding; initBinding in turn must precede setupLanguageList, which uses binding.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        trackScreenView();
        initBinding();
        setupLanguageList();
    }

    /**
     * Runs the cache reset for applyLanguage, printing and swallowing any exception;
     * GlobalApplication's language data is cleared and reloaded only when isFirstRun is false.
     */
    private class ResetTask extends BackgroundTask {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void doInBackground() {
            try {
                resetLanguageCache();
                if (!isFirstRun) {
                    GlobalApplication.getInstance().clearLanguageData();
                    GlobalApplication.getInstance().reloadLanguageData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute() {

        }
    }
}
