/*
 * Handles the end of the press animation on one row of the language list. While the animation
 * runs, the list is locked; afterwards the callback either just closes the dialog or switches the
 * app language. For English it writes every setting straight into the dialog's preferences editor
 * and restarts through the splash screen. Any other language needs a network check and is handed
 * as extras to LanguageLoader. In both switching paths the dialog's LanguageChangeTask runs first,
 * and the pick is logged to analytics before the dialog is dismissed.
 */
package app.network;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cc.seltavik.com.chefchili.activity.LanguageLoader;
import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;

import java.util.ArrayList;

import uploads.AnimationCallback;

import model.Language;

class LanguageItemCallback implements AnimationCallback {
    final LanguageSelectDialog dialog;
    final ListView listView;
    /**
     * Raw list of Language objects, the same sorted list the dialog's adapter shows, so position
     * indexes it directly; each read needs a cast.
     */
    final ArrayList languages;
    final int position;
    /**
     * Locale saved in preferences when the dialog opened; null before any language was chosen.
     */
    final String currentLocale;

    LanguageItemCallback(LanguageSelectDialog dialog, ListView listView, ArrayList languages, int position, String currentLocale) {
        this.dialog = dialog;
        this.listView = listView;
        this.languages = languages;
        this.position = position;
        this.currentLocale = currentLocale;
    }

    @Override
    public void onAnimationStart() {
        // Disabled so a second tap cannot start another selection while this one is still
        // animating.
        this.listView.setEnabled(false);
    }

    @Override
    public void onAnimationEnd() {
        this.listView.setEnabled(true);
        // equalsIgnoreCase(null) is false, so with no saved locale every pick counts as a change;
        // picking the saved locale again only closes the dialog.
        if (!((Language) this.languages.get(this.position)).getLocale().equalsIgnoreCase(this.currentLocale)) {
            System.out.println("Selected language:" + ((Language) this.languages.get(this.position)).getName() + " & locale:" + ((Language) this.languages.get(this.position)).getLocale());
            if (((Language) this.languages.get(this.position)).getPathPart().equalsIgnoreCase("english")) {
                this.dialog.new LanguageChangeTask().execute();
                // For English, every selection key is written here at once: the module flag is
                // cleared, the cross-app check time is reset to -1 and the post-change flag is
                // set, all before the splash screen starts.
                this.dialog.prefsEditor.putBoolean("sp_module_extracted", false).putString("sp_selected_app_language", ((Language) this.languages.get(this.position)).getName()).putString("sp_selected_app_language_path_part", ((Language) this.languages.get(this.position)).getPathPart()).putString("sp_selected_app_language_locale", ((Language) this.languages.get(this.position)).getLocale()).putBoolean("is_post_language_change_call", true).putLong("sp_cross_app_last_check_time", -1L).putBoolean("is_user_language_added_to_firebase", false).apply();
                System.out.println("Post language selection calling SplashActivity");
                AppUtils.startSplashActivity(this.dialog.getActivity().getApplicationContext());
                this.dialog.getActivity().finish();
            } else if (AppUtils.checkNetwork(this.dialog.getActivity(), true)) {
                this.dialog.new LanguageChangeTask().execute();
                // Only the module flag is saved now. The chosen name, path part and locale travel
                // as extras, and the path part is also sent as bk_language_module_key.
                this.dialog.prefsEditor.putBoolean("sp_module_extracted", false).apply();
                Bundle bundle = new Bundle();
                bundle.putString("sp_selected_app_language", ((Language) this.languages.get(this.position)).getName());
                bundle.putString("sp_selected_app_language_path_part", ((Language) this.languages.get(this.position)).getPathPart());
                bundle.putString("sp_selected_app_language_locale", ((Language) this.languages.get(this.position)).getLocale());
                bundle.putLong("sp_cross_app_last_check_time", -1L);
                bundle.putString("bk_language_module_key", ((Language) this.languages.get(this.position)).getPathPart());
                Intent intent = new Intent().setClass(this.dialog.getActivity(), LanguageLoader.class);
                intent.putExtras(bundle);
                this.dialog.startActivity(intent);
            }
            AnalyticsTracker.getInstance(this.dialog.getActivity()).logEvent("user_action", "Language selected", ((Language) this.languages.get(this.position)).getName());
            this.dialog.dismiss();
            return;
        }
        this.dialog.dismiss();
    }
}
