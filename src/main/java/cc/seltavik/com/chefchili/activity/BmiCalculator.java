/*
 * Prefills the two fields from the About You values when both are saved. On Calculate it parses
 * the fields, divides the weight by the square of the height in metres, and shows the value with
 * its band. It then stores the one-decimal text with the current time. Nothing is written back to
 * the profile height or weight.
 */
package cc.seltavik.com.chefchili.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.desserts.R;

import java.util.Locale;

/**
 * BMI from height (cm) and weight (kg), prefilled from the profile. The last result and its time
 * are kept under sp_bmi_last_calculated_value / _time, which the home BMI card shows.
 */
public class BmiCalculator extends MainNavActivity {

    private SharedPreferences prefs;
    private EditText heightInput;
    private EditText weightInput;
    private TextView bmiValue;
    private TextView bmiBand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi_calculator);
        setupToolbarTitle(getString(R.string.bmi_calc));
        prefs = getSharedPrefs(this);
        heightInput = findViewById(R.id.et_height);
        weightInput = findViewById(R.id.et_weight);
        bmiValue = findViewById(R.id.tv_bmi_value);
        bmiBand = findViewById(R.id.tv_bmi_band);
        float height = prefs.getFloat("sp_user_height", 0f);
        float weight = prefs.getFloat("sp_user_weight", 0f);
        // Both values must be saved; if one is missing, both fields stay empty.
        if (height > 0 && weight > 0) {
            heightInput.setText(String.format(Locale.ENGLISH, "%.0f", height));
            weightInput.setText(String.format(Locale.ENGLISH, "%.1f", weight));
        }
        findViewById(R.id.button_calculate).setOnClickListener(this::calculate);
    }

    private void calculate(View view) {
        float height;
        float weight;
        try {
            height = Float.parseFloat(heightInput.getText().toString().trim());
            weight = Float.parseFloat(weightInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            height = 0f;
            weight = 0f;
        }
        if (height <= 0 || weight <= 0) {
            AppUtils.showToastResId(this, R.string.calculator_check_value);
            return;
        }
        // Height is in cm, so it is turned into metres first: 170 cm and 70 kg give 70 / (1.7 *
        // 1.7) = 24.22.
        float bmi = weight / ((height / 100f) * (height / 100f));
        // Stored as this one-decimal text, 24.2 in the example, so the home card shows the same
        // figure as this screen.
        String bmiText = String.format(Locale.ENGLISH, "%.1f", bmi);
        bmiValue.setText(bmiText + " " + getString(R.string.bmi_key));
        bmiBand.setText(getBandRes(bmi));
        prefs.edit().putString("sp_bmi_last_calculated_value", bmiText)
                .putLong("sp_bmi_last_calculated_time", System.currentTimeMillis()).apply();
        // Set after each successful calculation; the screen stays open for more.
        setResult(RESULT_OK);
    }

    // WHO adult bands
    private static int getBandRes(float bmi) {
        // Each bound belongs to the band above it: 18.5 is normal, 25 is overweight and 30 is
        // obese, while 24.22 falls in normal.
        if (bmi < 18.5f) {
            return R.string.bmi_underweight;
        } else if (bmi < 25f) {
            return R.string.bmi_normal;
        } else if (bmi < 30f) {
            return R.string.bmi_overweight;
        }
        return R.string.bmi_obese;
    }
}
