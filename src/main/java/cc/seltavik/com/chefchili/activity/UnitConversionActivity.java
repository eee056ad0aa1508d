/*
 * Shows a list of units for the selected measurement system together with their saved settings,
 * and closes on the close button. onCreate first asks AppLauncher whether the screen may open and
 * otherwise restarts the app and stops. After that the layout is bound, the built-in mks or
 * default unit names are matched against saved units, and the resulting items feed a RecyclerView
 * adapter.
 */
package cc.seltavik.com.chefchili.activity;

import database.UnitPrefsHelper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding.DialogUnitConversionBinding;

import model.UnitItem;

import cc.seltavik.com.chefchili.utils.AnalyticsTracker;
import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.UnitList;

import com.seltavik.cc.desserts.R;

import java.util.ArrayList;
import java.util.Iterator;

import adapter.UnitConversionAdapter;
import app.ads.MainNavActivity;

public class UnitConversionActivity extends MainNavActivity {
    /**
     * Units loaded from UnitPrefsHelper, or null when default units are in use; the adapter
     * receives this list as well as the matched items.
     */
    private ArrayList units;
    private SharedPreferences prefs;

    private DialogUnitConversionBinding binding;

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.dialog_unit_conversion);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void setupUnitList() {
        prefs = getSharedPrefs(this);
        // Saved units are loaded only when AppUtils says defaults are not to be used; otherwise
        // units stays null and the loop below builds bare items holding only a name.
        if (!AppUtils.shouldUseDefaultUnits(prefs)) {
            UnitPrefsHelper unitPreferences = UnitPrefsHelper.getInstance(this);
            units = unitPreferences.getUnits();
        }
        boolean isWorldUnit = prefs.getBoolean(
                "mks_system_enabled", false);
        UnitList unitList = new UnitList();
        ArrayList names = isWorldUnit ? unitList.getMksUnitNames() : unitList
                .getDefaultUnitNames();
        ArrayList unitItemList = new ArrayList();
        // With saved units, each built-in name takes the first saved unit whose name matches
        // ignoring case, and names without a match are left out: names Cup, Gram with a saved unit
        // gram alone yield one item.
        for (int i = 0; i < names.size(); i++) {
            if (units != null) {
            /*
             * check for matching unit from units
             */
                for (Iterator qunit = units.iterator(); qunit.hasNext(); ) {
                    UnitItem ui = (UnitItem) qunit.next();
                    if (((String) names.get(i)).equalsIgnoreCase(ui.getName())) {
                        unitItemList.add(ui);
                        break;
                    }
                }
            } else { // no loaded units, so add a unit holding only the built-in name
                UnitItem temp = new UnitItem();
                temp.setName((String) names.get(i));
                unitItemList.add(temp);
            }
        }
        binding.unitRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.unitRecyclerView.setAdapter(new UnitConversionAdapter(unitItemList, this,
                units, isWorldUnit));
    }

    /**
     * Checks access to this screen and redirects the user if there is none.
     *
     * @return true if(redirected) else false
     */
    private boolean checkAndRedirect() {
        boolean redirect = false;
        AppLauncher.refreshState();
        // A launch state of 0 restarts the app and finishes this screen; the screen view is logged
        // only when the screen is allowed to open.
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
            redirect = true;
        } else {
            AnalyticsTracker.getInstance(this).logScreen("Unit conversion page");
        }
        return redirect;
    }

    private void setupListeners() {
        binding.closeButton.setOnClickListener(view -> onCloseClick(view));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        // After a redirect the layout is never bound, so none of the view setup below may run.
        if (checkAndRedirect()) {
            return;
        }
        initBinding();
        setupUnitList();
        setupListeners();
    }
}
