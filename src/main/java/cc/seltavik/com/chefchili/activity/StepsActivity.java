package cc.seltavik.com.chefchili.activity;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ads.MainNavActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import com.seltavik.cc.desserts.R;

import java.util.Locale;

/**
 * Today's steps from the Google Fit history against the steps goal (8000 unless one is saved).
 */
public class StepsActivity extends MainNavActivity {

    private TextView stepsText;
    private ProgressBar stepsProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.steps_activity);
        Bundle extras = getIntent().getExtras();
        setupToolbarTitle(extras != null && extras.getString("title") != null ? extras.getString("title") : getString(R.string.home_steps_text));
        stepsText = findViewById(R.id.tv_steps_today);
        stepsProgress = findViewById(R.id.steps_progress);
        int goal = getSharedPrefs(this).getInt("sp_steps_current_goal", 8000);
        stepsProgress.setMax(goal);
        ((TextView) findViewById(R.id.tv_steps_goal)).setText(getString(R.string.total_goal_prep) + " " + goal);
        stepsText.setText("0");
        Fitness.getHistoryClient(this, GoogleSignIn.getLastSignedInAccount(this))
                .readDailyTotal(DataType.TYPE_STEP_COUNT_DELTA)
                .addOnSuccessListener(dataSet -> showSteps(dataSet.isEmpty() ? 0
                        : dataSet.getDataPoints().get(0).getValue(Field.FIELD_STEPS).asInt()))
                .addOnFailureListener(e -> System.out.println("Google Fit : steps read failed " + e));
    }

    private void showSteps(int steps) {
        stepsText.setText(String.format(Locale.ENGLISH, "%d", steps));
        stepsProgress.setProgress(steps);
        setResult(RESULT_OK);
    }
}
