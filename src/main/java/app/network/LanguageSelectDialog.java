/*
 * Shows a dialog listing the languages named in the language_list resource that LanguageRegistry
 * knows, with the device language first. Each row tap is handed to a LanguageItemCallback through
 * a press animation. That callback uses the package-visible prefsEditor and starts the inner
 * LanguageChangeTask, so onActivityCreated must have run before any tap. Opened with
 * is_from_splash, the dialog cannot be cancelled and the task skips reloading app data. A listener
 * set through setDismissListener is told of every dismissal.
 */
package app.network;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.ads.MainNavActivity;

import app.adapters.LanguageAdapter;

import androidx.core.os.ConfigurationCompat;

import config.LanguageRegistry;

import app.tasks.BackgroundTask;

import model.Language;

public class LanguageSelectDialog extends DialogFragment {
    private DialogInterface.OnDismissListener dismissListener;
    private SharedPreferences prefs;
    /**
     * Package-visible so LanguageItemCallback can write the new language settings; created in
     * onActivityCreated.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Set from the is_from_splash argument; stays false when the dialog has no arguments.
     */
    private boolean fromSplash = false;

    /**
     * Boxes the int sort key so Comparator.comparing can order languages by it.
     */
    private static Long toSortKey(Language language) {
        return (long) language.getSortKey();
    }

    private void dismissOnClick(View view) {
        dismiss();
    }

    private void onLanguageItemClick(ListView listView, ArrayList languages, String currentLocale, AdapterView parent, View view, int position, long id) {
        AppUtils.startPressAnimation(view, new LanguageItemCallback(this, listView, languages, position, currentLocale));
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The window feature must be requested before super.onActivityCreated, which sets the
        // dialog's content view; requestFeature fails once content is added.
        getDialog().getWindow().requestFeature(1);
        super.onActivityCreated(savedInstanceState);
        if (getArguments()!=null) this.fromSplash = getArguments().getBoolean("is_from_splash", false);
        if (fromSplash) {
            // Opened from the splash screen, the dialog ignores back presses and outside taps, so
            // a language has to be picked.
            setCancelable(false);
        }
        prefs = GlobalApplication.getPrefs(getActivity());
        prefsEditor = prefs.edit();
        // Null until a language has been saved. Besides hiding the close button below, it is
        // handed to the adapter and to each row's callback.
        final String selectedAppLanguageLocale = prefs.getString("sp_selected_app_language_locale", null);
        String deviceLanguage = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        final ArrayList<Language> languageList = new ArrayList<>();
        // Starts at 2 and is raised before each use, so other languages get 3, 4, 5 and so on,
        // after the device language's 1. For entries fr, de, en on a German device: fr gets 3, de
        // gets 1, en gets 4, and the sorted order is de, fr, en.
        int tempSortKey = 2;
        for (String key : getResources().getStringArray(R.array.language_list)) {
            // Keys with no registry entry are skipped.
            Language language = LanguageRegistry.languages.get(key);
            if (language != null) {
                // The device language is listed first, the others keep the order of the array
                int sortKey;
                if (language.getLocale().equalsIgnoreCase(deviceLanguage)) {
                    sortKey = 1;
                } else {
                    tempSortKey++;
                    sortKey = tempSortKey;
                }
                // A new Language carries the computed sort key; the registry entry itself is left
                // unchanged.
                languageList.add(new Language(language.getName(), language.getLocale(), language.getPathPart(), language.getNativeName(), sortKey));
            }
        }
        // Collections.sort is stable, so entries sharing a key, such as two matching the device
        // language, keep their array order.
        Collections.sort(languageList, Comparator.comparing(LanguageSelectDialog::toSortKey));
        ImageView closeButton = (ImageView) getView().findViewById(R.id.close);
        // No saved language means this is a first choice, so the dialog offers no close button.
        if (selectedAppLanguageLocale == null) {
            closeButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
        }
        final LanguageSelectDialog languageSelectDialog = this;
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                languageSelectDialog.dismissOnClick(view);
            }
        });
        final ListView listView = (ListView) getView().findViewById(R.id.selection_list);
        listView.setAdapter(new LanguageAdapter(getActivity(), languageList, selectedAppLanguageLocale, deviceLanguage));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                languageSelectDialog.onLanguageItemClick(listView, languageList, selectedAppLanguageLocale, parent, view, position, id);
            }
        });
        final ImageView bgImage = (ImageView) getView().findViewById(R.id.bg);
        bgImage.setVisibility(View.GONE);
        final RelativeLayout relativeLayout = (RelativeLayout) getView().findViewById(R.id.rl_select_base_language);
        // Size the background to the measured height of the layout once it is laid out
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the height is applied only once, on the first layout pass.
                relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = relativeLayout.getMeasuredHeight();
                // The background stays hidden until here so it is never shown at its unsized
                // height.
                bgImage.setVisibility(View.VISIBLE);
                bgImage.getLayoutParams().height = height;
                bgImage.requestLayout();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent; the dialog window hosts the view.
        return layoutInflater.inflate(R.layout.dialog_select_language, null, false);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The listener is optional; with none set, dismissal only runs the framework's own
        // handling.
        DialogInterface.OnDismissListener appLaunchState = this.dismissListener;
        if (appLaunchState != null) {
            appLaunchState.onDismiss(dialogInterface);
        }
    }

    /**
     * Started by LanguageItemCallback before the new language is applied. Only doInBackground does
     * work, and it reads fromSplash from the enclosing dialog.
     */
    class LanguageChangeTask extends BackgroundTask {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void doInBackground() {
            try {
                MainNavActivity.resetLanguageCache();
                // When opened from the splash screen, the data reload and cache refresh are
                // skipped; only the language cache is reset.
                if (!fromSplash) {
                    GlobalApplication.getInstance().reloadData();
                    GlobalApplication.getInstance().refreshCache();
                }
            } catch (Exception e) {
                // Failures are printed and swallowed, so the language switch carries on
                // regardless.
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute() {
        }
    }
}
