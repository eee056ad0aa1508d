/*
 * Loads the saved height and weight, seeds the pickers from them (or from 170 cm and 70 kg when
 * none are saved), and shows them as text. Tapping a row opens its picker and closes the other
 * one. A picker's confirm copies its value into height or weight and refreshes the text, while its
 * cancel only closes it. Submit refuses until both values are above zero, so a first-time user
 * must confirm both pickers even when the defaults suit them.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import app.ads.MainNavActivity;
import app.binding.NumberPickerBinding;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;

import com.seltavik.cc.desserts.R;

import java.util.Locale;

/**
 * The user's height (cm) and weight (kg), picked with number pickers. Submit keeps them in
 * sp_user_height / sp_user_weight, sets is_user_height_submitted and, for a signed-in user, saves
 * them in the login info document; RESULT_OK lets the caller resume the screen that needed them.
 */
public class AboutYouActivity extends MainNavActivity {

    private NumberPickerBinding binding;
    private SharedPreferences prefs;
    /**
     * Zero means not yet chosen; showValues then shows the hint instead of a number.
     */
    private float height;
    private float weight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.home_about_you_activity);
        setupToolbarTitle(getString(R.string.about_you_title));
        prefs = getSharedPrefs(this);
        height = prefs.getFloat("sp_user_height", 0f);
        weight = prefs.getFloat("sp_user_weight", 0f);

        binding.sixthTextView.setText(R.string.about_you_title);
        binding.fifthTextView.setText(R.string.about_you_info);
        binding.saveButton.setText(R.string.about_you_submit);
        binding.numberPicker.setMinValue(50);
        binding.numberPicker.setMaxValue(250);
        binding.numberPicker.setValue(height > 0 ? Math.round(height) : 170);
        binding.secondNumberPicker.setMinValue(20);
        binding.secondNumberPicker.setMaxValue(250);
        // Whole kilograms only; the tenths go to firstNumberPicker below.
        binding.secondNumberPicker.setValue(weight > 0 ? (int) weight : 70);
        binding.firstNumberPicker.setMinValue(0);
        binding.firstNumberPicker.setMaxValue(9);
        // The tenths of the saved weight: 72.5 gives (0.5 * 10) rounded, which is 5, so the
        // pickers read 72 and 5.
        binding.firstNumberPicker.setValue(weight > 0 ? Math.round((weight - (int) weight) * 10) % 10 : 0);
        showValues();

        binding.secondLayout.setOnClickListener(v -> showPicker(binding.firstLayout));
        binding.thirdLayout.setOnClickListener(v -> showPicker(binding.fourthLayout));
        binding.firstTextView.setOnClickListener(v -> binding.firstLayout.setVisibility(View.GONE));
        binding.secondTextView.setOnClickListener(v -> binding.fourthLayout.setVisibility(View.GONE));
        binding.thirdTextView.setOnClickListener(this::onHeightSelected);
        binding.fourthTextView.setOnClickListener(this::onWeightSelected);
        binding.saveButton.setOnClickListener(this::onSubmit);
    }

    /**
     * Both layouts are hidden before the chosen one is shown, so only one picker is ever open.
     */
    private void showPicker(View pickerLayout) {
        binding.firstLayout.setVisibility(View.GONE);
        binding.fourthLayout.setVisibility(View.GONE);
        pickerLayout.setVisibility(View.VISIBLE);
    }

    private void onHeightSelected(View view) {
        height = binding.numberPicker.getValue();
        binding.firstLayout.setVisibility(View.GONE);
        showValues();
    }

    private void onWeightSelected(View view) {
        // Whole kilograms plus tenths: 72 and 5 give 72.5.
        weight = binding.secondNumberPicker.getValue() + binding.firstNumberPicker.getValue() / 10f;
        binding.fourthLayout.setVisibility(View.GONE);
        showValues();
    }

    private void showValues() {
        // The ENGLISH locale keeps the digits and the decimal point the same whatever the device
        // language is.
        binding.seventhTextView.setText(height > 0 ? String.format(Locale.ENGLISH, "%.0f %s", height, getString(R.string.unit_cm)) : getString(R.string.bmi_height_hint));
        binding.eighthTextView.setText(weight > 0 ? String.format(Locale.ENGLISH, "%.1f %s", weight, getString(R.string.unit_kg)) : getString(R.string.bmi_weight_hint));
    }

    private void onSubmit(View view) {
        // Both values must have been confirmed; 0 is what loads when nothing is saved.
        if (height <= 0 || weight <= 0) {
            AppUtils.showToastResId(this, R.string.calculator_check_value);
            return;
        }
        prefs.edit().putFloat("sp_user_height", height).putFloat("sp_user_weight", weight)
                .putBoolean("is_user_height_submitted", true).apply();
        // Only a signed-in user gets the values saved remotely; the prefs are written either way,
        // and the null callback means this screen does not wait for that save.
        if (ChefApi.getCurrentUserId() != null) {
            ChefApi.saveUserHeightWeight(height, weight, null);
        }
        setResult(RESULT_OK);
        finish();
    }
}
