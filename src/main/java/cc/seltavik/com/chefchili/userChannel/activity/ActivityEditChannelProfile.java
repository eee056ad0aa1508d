/*
 * A screen for editing the channel name and description: onCreate fills two fields from the
 * launching intent's extras and wires the save button to save. save trims both values, packs them
 * into the result intent and picks one of two backend calls by the "channel_repost_status"
 * preference. Either way, the static savedThenBack callback returns that result and closes the
 * screen only after the backend reports success. ActivitySeeDescription reuses savedThenBack for
 * its own description edits.
 */
package cc.seltavik.com.chefchili.userChannel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import app.ads.MainNavActivity;

import cc.seltavik.com.chefchili.utils.AppUtils;
import cc.seltavik.com.chefchili.utils.ChefApi;
import cc.seltavik.com.chefchili.utils.FirestoreDataHelper;

import com.seltavik.cc.desserts.R;

import uploads.OperationCallback;

/**
 * Edits the channel name and description. While the channel is reworked for a repost they are
 * saved to the channel at once and UserChannel shows the result ("channel_name",
 * "channel_description" with RESULT_OK); otherwise the change is sent as a change request for
 * verification.
 */
public class ActivityEditChannelProfile extends MainNavActivity {
    private EditText nameEdit;
    private EditText descriptionEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_channel_profile);
        // The extras bundle is captured by the click lambda, so save reads the same user id and
        // user name the screen was opened with.
        Bundle extras = getIntent().getExtras();
        setupToolbarTitle(getString(R.string.text_your_channel));
        nameEdit = findViewById(R.id.et_channel_name);
        descriptionEdit = findViewById(R.id.et_channel_description);
        nameEdit.setText(extras.getString("channel_name"));
        descriptionEdit.setText(extras.getString("channel_description"));
        findViewById(R.id.btn_save).setOnClickListener(view -> save(extras));
    }

    private void save(Bundle extras) {
        // The trimmed values go both to the backend and into the result, so the caller sees
        // exactly what was saved.
        String name = nameEdit.getText().toString().trim();
        String description = descriptionEdit.getText().toString().trim();
        Intent result = new Intent();
        result.putExtra("channel_name", name);
        result.putExtra("channel_description", description);
        String userId = extras.getString("other_users_user_id");
        if (getSharedPrefs(this).getBoolean("channel_repost_status", false)) {
            // the channel is being reworked for review: its details change at once
            ChefApi.updateChannelDetails(userId, name, description, savedThenBack(this, result, false));
            return;
        }
        // The change request carries the description before the name, plus the owner's user name
        // from the extras.
        FirestoreDataHelper.submitChannelChange(userId, description, name, extras.getString("other_users_user_name"),
                savedThenBack(this, result, true));
    }

    /**
     * Hands the edit back (RESULT_OK with result) once it is saved; a change request first says
     * that it waits for verification. A failed save keeps the screen, with a toast.
     */
    static OperationCallback savedThenBack(Activity activity, Intent result, boolean changeRequest) {
        return new OperationCallback() {
            @Override
            public void onSuccess() {
                // Only a change request shows the verification notice; a direct repost save
                // returns without one.
                if (changeRequest) {
                    AppUtils.showToastResId(activity, R.string.channel_changes_verification_in_progress);
                }
                activity.setResult(RESULT_OK, result);
                activity.finish();
            }

            @Override
            public void onFailure(Exception e) {
                // The activity is neither finished nor given a result here, so the user can retry
                // the save with the text still in place.
                AppUtils.showToastResId(activity, R.string.upload_photo_video_failed_text);
            }
        };
    }
}
