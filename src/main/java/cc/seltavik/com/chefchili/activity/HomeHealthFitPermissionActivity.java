/*
 * Requests fine location and activity recognition permissions when the connect button is tapped,
 * and reports whether both were granted. onCreate checks the launch state, applies the saved
 * locale, inflates the layout and sets the title before wiring the button. The permission callback
 * sets permissionGranted, and finish returns it to the caller under
 * bk_google_fit_permission_granted.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import app.ads.MainNavActivity;
import app.binding.DialogGoogleFitPermissionBinding;

import cc.seltavik.com.chefchili.utils.AppLauncher;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

public class HomeHealthFitPermissionActivity extends MainNavActivity {

    private DialogGoogleFitPermissionBinding binding;
    /**
     * Stays false unless the result callback sees both permissions granted.
     */
    private boolean permissionGranted;


    private void bindButtonClicks() {
        binding.connectButton.setOnClickListener(this::requestFitPermissions);
    }

    private void initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.dialog_google_fit_permission);
    }

    private void requestFitPermissions(View view) {
        // Request code 815 ties this request to the check in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACTIVITY_RECOGNITION
        }, 815);
    }

    private void setupTitle() {
        setupToolbarTitle(getString(R.string.connect_to_google_fit));
    }

    private void ensureAppInitialized() {
        // launchState 0 restarts the app and finishes this page; onCreate still runs on
        // afterwards.
        AppLauncher.refreshState();
        if (AppLauncher.launchState == 0) {
            AppLauncher.restartApp(this);
            finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureAppInitialized();
        AppUtils.applySavedLocale(getBaseContext());
        initBinding();
        setupTitle();
        bindButtonClicks();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results follow request order: index 0 is fine location, index 1 is activity recognition.
        // On denial, only on R or later is handlePermissionDenied called with a counter key and a
        // message, and the page stays open.
        if (requestCode == 815 && grantResults.length >= 0) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                finish();
            } else if (AppUtils.isROrLater()) {
                AppUtils.handlePermissionDenied(
                        this,
                        "location_and_activity_permission_deny_count",
                        R.string.google_fit_permission_location_physical_activity
                );
            }
        }
    }

    @Override
    public void finish() {
        // Every finish returns RESULT_OK; the extra carries the actual outcome, which is false
        // after a back press or a denial.
        Intent intent = new Intent();
        intent.putExtra("bk_google_fit_permission_granted", permissionGranted);
        setResult(RESULT_OK, intent);
        super.finish();

    }

}
