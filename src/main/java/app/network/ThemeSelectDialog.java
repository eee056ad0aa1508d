/*
 * Bottom sheet with three radio choices for the app theme: follow the system, light or dark. On
 * creation it derives the stored mode from two boolean preferences and checks the matching radio.
 * Tapping a radio writes the flags and the mode number, updates the application's dark-mode flag
 * for light or dark, then asks a MainNavActivity instance to apply the theme from preferences. The
 * host must implement ThemeListener, which declares no methods, and onAttach enforces this.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.application.GlobalApplication;

import com.seltavik.cc.desserts.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ThemeSelectDialog extends BottomSheetDialogFragment {


    private ThemeSelectDialog.ThemeListener listener;
    private MainNavActivity themeStore;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private RadioGroup themeGroup;
    private RadioButton systemRadio, lightRadio, darkRadio;

    public interface ThemeListener {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (ThemeSelectDialog.ThemeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement BottomSheetThemeListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // preferences must exist before bindViews reads them, and listeners are attached after
        // bindViews checks the initial radio, so restoring the saved choice neither fires the
        // handlers nor reapplies the theme.
        initPrefs();
        View view = inflateLayout(inflater, container);
        bindViews(view);
        bindListeners();
        return view;
    }

    private View inflateLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.theme_select_layout, container, false);
    }

    /**
     * Sends a change of checked radio to that radio's click handler, so a selection made by
     * checking a button runs the same update as a tap.
     */
    private static void selectOption(RadioGroup group, int checkedId) {
        ((RadioButton) group.findViewById(checkedId)).performClick();
    }

    private void bindViews(View view) {
        themeGroup = view.findViewById(R.id.theme_radio_group);
        systemRadio = view.findViewById(R.id.theme_system_default);
        lightRadio = view.findViewById(R.id.theme_lite);
        darkRadio = view.findViewById(R.id.theme_dark);

        // Theme mode: 0 = system default, 1 = light, 2 = dark
        if (prefs.getBoolean("is_theme_system_default", true)) {
            prefsEditor.putInt("sp_theme_mode"
                    , 0).apply();
            systemRadio.setChecked(true);
        } else {
            // The dark flag is read only when the system-default flag is false; that flag defaults
            // to true, so with nothing saved the result is mode 0.
            if (prefs.getBoolean("is_dark_mode_enabled", false)) {
                prefsEditor.putInt("sp_theme_mode"
                        , 2).apply();
                darkRadio.setChecked(true);
            } else {
                prefsEditor.putInt("sp_theme_mode"
                        , 1).apply();
                lightRadio.setChecked(true);
            }
        }
    }

    private void initPrefs() {
        themeStore = new MainNavActivity();
        prefs = GlobalApplication.getPreferences(getContext());
        prefsEditor = prefs.edit();
    }

    private void bindListeners() {
        themeGroup.setOnCheckedChangeListener((group, checkedId) ->
                selectOption(group, checkedId));

        systemRadio.setOnClickListener(v -> onSystemDefaultClick(v));
        lightRadio.setOnClickListener(v -> onLightClick(v));
        darkRadio.setOnClickListener(v -> onDarkClick(v));
    }

    private void onSystemDefaultClick(View v) {
        prefsEditor
                .putBoolean("is_theme_system_default", true)
                .putInt("sp_theme_mode", 0)
                .apply();
        // The writes are applied before this call, and apply updates the in-memory preferences at
        // once, so applyThemeMode reads the new values.
        themeStore.applyThemeMode(prefs, getContext());
    }

    private void onLightClick(View v) {
        prefsEditor
                .putBoolean("is_theme_system_default", false)
                .putInt("sp_theme_mode", 1)
                .apply();
        // Light and dark also set the application-wide dark flag; system default leaves it as it
        // was.
        GlobalApplication.getInstance().setDarkModeEnabled(false);
        themeStore.applyThemeMode(prefs, getContext());
    }

    private void onDarkClick(View v) {
        prefsEditor
                .putBoolean("is_theme_system_default", false)
                .putInt("sp_theme_mode", 2)
                .apply();
        GlobalApplication.getInstance().setDarkModeEnabled(true);
        themeStore.applyThemeMode(prefs, getContext());
    }
}
